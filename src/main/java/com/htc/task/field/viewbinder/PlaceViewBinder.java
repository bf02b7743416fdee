/*
 * Shows a task's place as a pinned map inside the detail fields list, and can pass the place's
 * coordinates to an external map viewer. newView inflates the map layout once and keeps it.
 * bindView reads the place from the adapter, then zooms, centers and pins the map. refresh rebinds
 * into the kept view. The map view found on the first bind is reused by later binds, and release
 * drops it along with the context and wrapper.
 */
package com.htc.task.field.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.maps.MapView;
import com.htc.gmapview.HtcGMapController;
import com.htc.gmapview.HtcGMapGeoPoint;
import com.htc.gmapview.HtcGMapView;
import com.htc.task.R;
import com.htc.task.detailview.DetailViewWrapper;
import com.htc.task.dm.Place;
import com.htc.task.field.adapter.TaskFieldsAdapter;

import java.util.Locale;

public class PlaceViewBinder implements TaskFieldsAdapter.ViewBinder {
	
	public static final String BINDER_NAME = "MapViewBinder";
	static final String TAG="TodoTaskplace";
	private Context mContext = null;
	private Place mPlace = null;
    private HtcGMapView mMapView = null;
    private ImageView mMapmarker = null;
    
    private View mView = null;
    
    final static int mMapZoomLevel = 17;
    
    private DetailViewWrapper mViewWrapper = null;
	
	public PlaceViewBinder(DetailViewWrapper viewWrapper) {
		super();
		mViewWrapper = viewWrapper;
	}
	
	public static PlaceViewBinder getInstance(DetailViewWrapper viewWrapper)
	{
		return new PlaceViewBinder(viewWrapper);
	}

	@Override
	public void bindView(final TaskFieldsAdapter adapter, int position, View view) {
		
		adapter.getColumnName(position);
        
        mPlace = adapter.getPlace();
		
        // The map view is looked up only once, so later binds reuse it even when a different row
        // view is passed in.
        if (mMapView == null)
        {
        	mMapView = (HtcGMapView) view.findViewById(R.id.mapview);
        }
        HtcGMapController mapControl=mMapView.getHtcGMapController();        
        // Zoom to a proper level
        mapControl.setZoom(mMapZoomLevel);
        // Hide map zooming buttons
        mMapView.setBuiltInZoomControls(false);

    	
        double lat = mPlace.getLatitudeInDouble();
    	 		
        double lon = mPlace.getLongitudeInDouble();
        
        // A coordinate of exactly zero on either axis counts as no location, so the map is neither
        // centered nor pinned. For example, latitude 0 with longitude 30 leaves the map as it was.
        if (lat!=0 && lon!=0)
        {
        	HtcGMapGeoPoint p = new HtcGMapGeoPoint(lat, lon);
        	mapControl.setCenter(p);
	        mMapView.preLoad();
	        // Anchors the pin's bottom center at the geo point, so the tip of the icon marks the
	        // place.
	        MapView.LayoutParams markerParms =new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
							p.toGeoPoint(),
                            Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);  
            // Removes the pin from an earlier bind, so repeated binds leave only one pin.
            if (mMapmarker !=null)
    		{
    			mMapView.removeView(mMapmarker);			
    		}
	        mMapmarker=new ImageView(view.getContext());
	        mMapmarker.setImageResource(R.drawable.icon_category_pin_location);
	        mMapView.addView(mMapmarker, markerParms);
	        mMapView.invalidate();
        }
	}
	
	public void refresh(TaskFieldsAdapter adapter, int position) {
		bindView(adapter, position, mView);
	}
	
	/**
	Start google map with the coordinate of the given place
	@param place: <b>Place</b> holding the coordinate
	@param context: <b>Context</b> used to start the activity
	*/
	public static void startGoogleMap(Place place, Context context)
	{
		try{
				double lat = place.getLatitudeInDouble();
				
		        double lon = place.getLongitudeInDouble();
		    
				  // Locale.US keeps the decimal separator a dot whatever the device locale, and
				  // %.6f gives six decimals, so 25.033 and 121.5654 become "25.033000,121.565400".
				  String geoUri = String.format(Locale.US, "http://maps.google.com/maps?q=%.6f,%.6f", lat, lon);
				  Uri uri = Uri.parse(geoUri);
				  Intent it = new Intent(Intent.ACTION_VIEW, uri);		  
    		  
				  context.startActivity(it);
	  	  
		   }catch (Exception e){
	  		
				   // Any failure, such as no installed app able to open the link, is only printed
				   // and is not reported to the caller.
				   e.printStackTrace();
					  
		   }
	  	  
	}

	@Override
	public View newView(ViewGroup parent) {
		return newView(parent.getContext());
	}
	
	public View newView(Context context) {		
		mContext = context;
		// The layout is inflated once per binder, and every call returns that same view.
		if (mView == null)
		{
			mView = View.inflate(mContext, R.layout.specific_taskfield_placeview, null);
		}
		return mView;
	}

	@Override
	public void release() {
		mMapView = null;
		mContext = null;
		mViewWrapper = null;
	}

}
