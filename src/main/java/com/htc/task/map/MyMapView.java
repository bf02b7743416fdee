package com.htc.task.map;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.htc.gmapview.HtcGMapGeoPoint;
import com.htc.gmapview.HtcGMapView;
import com.htc.lib1.cc.util.ActionBarUtil;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.task.permission.RequestPermissionUtil;
import com.htc.task.permission.RequestPermissionsActivity;
import com.htc.task.widget.HtcStyleActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * MyMapView: simple wraper of MapView, replace MapView wherever it's used.
 * because it may need to get additional data from Overlays or MapActivity. to support that, we need to hack the APIs
 * so that we could pass all additional parameters to APIs( APIs should not depend on class that implements it, that's why
 * we have abstract class MyOverlay and abstract class MyMapActivity). just like the following example. so, we define new class
 * MyOverlay and pass it to MyMapView. MyOverlay could have the additional protected members that store the necessary data
 * so that you could add it to MyOverlay in your code. And these members could be simple accessed in actual onTap API
 * Example:
 *  MyOverlay.onTap(GeoPoint p, MapView mapView){//it's OK, it's original. unused here
 *  	...
 *  }
 *
 *  //hack it
 *  MyOverlay.onTap(MyGeoPoint p, MyMapView mapView){//it's OK, it's your code, used!
 *  	...
 *  }
 */
public class MyMapView extends MapView{
	public MyMapView(Context context, String apiKey) {
		super(context, apiKey);
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**class MyOverlayItem, wraper for OverlayItem
	 */
	public static class MyOverlayItem extends OverlayItem {
		public MyOverlayItem(final GeoPoint point, final String title, final String snippet) {
			super(point, title, snippet);
		}
	};
	/**class MyMyLocationOverlay: wraper for MyLocationOverlay
	 */
	public static class MyMyLocationOverlay extends MyLocationOverlay{
		public MyMyLocationOverlay(Context context, MapView mapView){
			super(context, mapView);
		}
	}
	/**Class Overlay: wraper
	 */
	public static abstract class MyOverlay  extends Overlay{
		//hack Overlay callback API onTap(GeoPoint p, MapView mapView)
		/* (non-Javadoc)
		 * @see com.google.android.maps.Overlay#onTap(com.google.android.maps.GeoPoint, com.google.android.maps.MapView)
		 */
		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			MyGeoPoint newP = new MyGeoPoint(p);
			return (mapView instanceof MyMapView)?onTap(newP, (MyMapView)mapView):super.onTap(p, mapView);
		}

		/**Override this API.
		 * after onTap(GeoPoint p, MapView mapView) API is hacked, it will always pass MyMapView as second parameter if it's possible
		 * so, if onTap callback is called, it will always call
		 */
		public boolean onTap(MyGeoPoint p, MyMapView mapView){
			return super.onTap(p, mapView);
		}

		//hack Overlay callback API draw(Canvas canvas, MapView mapView, boolean shadow)
		/* (non-Javadoc)
		 * @see com.google.android.maps.Overlay#draw(android.graphics.Canvas, com.google.android.maps.MapView, boolean)
		 */
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			if(mapView instanceof MyMapView) draw(canvas, (MyMapView)mapView, shadow); else super.draw(canvas, mapView, shadow);
		}
		public void draw(Canvas canvas, MyMapView mapView, boolean shadow){
			super.draw(canvas, mapView, shadow);
		}
		//hack Overlay callback API onTouchEvent(MotionEvent e, MapView mapView);
		/* (non-Javadoc)
		 * @see com.google.android.maps.Overlay#onTouchEvent(android.view.MotionEvent, com.google.android.maps.MapView)
		 */
		@Override
		public boolean onTouchEvent(MotionEvent e, MapView mapView) {
			return (mapView instanceof MyMapView)?onTouchEvent(e, (MyMapView)mapView):super.onTouchEvent(e, mapView);
		}

		public boolean onTouchEvent(MotionEvent e, MyMapView mapView){
			return super.onTouchEvent(e, mapView);
		}
	}
	/**class MyGeoPoint: wraper of GeoPoint
	 */
	public static class MyGeoPoint extends GeoPoint{
		public MyGeoPoint(int latitudeE6, int longitudeE6) {
			super(latitudeE6, longitudeE6);
		}
		public MyGeoPoint(GeoPoint point) {
			super(point.getLatitudeE6(), point.getLongitudeE6());
		}
		/**Converts a screen pixel position of the map view to a geo point.
		 */
		public static MyGeoPoint fromPixel(HtcGMapView mapView, int x, int y) {
			GeoPoint p = mapView.getProjection().fromPixels(x, y);
			return new MyGeoPoint(p);
		}
	}
	/**abstract class MyMapActivity
	 * add additional APIs for MapActivity
	 *
	 * */
	public static abstract class MyMapActivity extends MapActivity implements RequestPermissionUtil.RuntimePermissionHelper {
		private HtcStyleActivity.HtcUIStyler mHtcStyler = new HtcStyleActivity.HtcUIStyler();

        /* (non-Javadoc)
         * @see android.app.Activity#onCreate(android.os.Bundle)
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            mHtcStyler.onCreate(this);

            super.onCreate(savedInstanceState);

            final String[] requiredPermissions = getRequiredPermissions();
            final String[] desiredPermissions = getDesiredPermissions();
            final boolean permissionNotAllow = RequestPermissionsActivity.startPermissionActivity(this, requiredPermissions, desiredPermissions, false);
            if (permissionNotAllow) {
                Log.d("MyMapActivity", "Permission not allow, then return");
            }
        }

        /* (non-Javadoc)
         * @see com.google.android.maps.MapActivity#onStart()
         */
        @Override
        protected void onStart() {
            setupActionBarBackground();
            super.onStart();
        }

        /* (non-Javadoc)
         * @see com.google.android.maps.MapActivity#onDestroy()
         */
        @Override
        protected void onDestroy() {
            super.onDestroy();
            mHtcStyler.onDestroy();
        }

        /* (non-Javadoc)
         * @see com.google.android.maps.MapActivity#setContentView(int)
         */
        @Override
        public void setContentView(final int layoutResID) {
            mHtcStyler.setupTranslucentContentView(this, layoutResID);
        }

        /* (non-Javadoc)
         * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            mHtcStyler.onConfigurationChanged(newConfig, this);
        }

        @Override
        protected void onResume() {
            super.onResume();

            mHtcStyler.onResume(this);
        }

        protected void setupActionBarForTheme(ActionBarExt actionBar, int orientation) {
            mHtcStyler.setupActionBar(actionBar, orientation);
        }

        protected abstract void setupActionBarBackground();
        protected boolean isRouteDisplayed(){
        	return false;
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            ActionBarUtil.setActionModeBackground(this, mode, mHtcStyler.getActionBarBackgroundDrawable(getResources().getConfiguration().orientation));
        }

        public HtcStyleActivity.HtcUIStyler getHtcUIStyler() {
            return mHtcStyler;
        }
        
        protected String[] getRequiredPermissions() {
            return null;
        }

        protected String[] getDesiredPermissions() {
            return null;
        }
        
        @Override
        public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            mHtcStyler.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

        @Override
        public void addPendingPermissionTask(int requestCode, RequestPermissionUtil.PendingPermissionTask task) {
            mHtcStyler.addPendingPermissionTask(requestCode, task);
        }

        @Override
        public boolean isRequestingPermission(int requestCode) {
            return mHtcStyler.isRequestingPermission(requestCode);
        }

        @Override
        public void setIsRequestingPermission(int requestCode, boolean isRequesting) {
            mHtcStyler.setIsRequestingPermission(requestCode, isRequesting);
        }
    }


	/**
	 * Remove all Overlays from the MapView.
	 */
	public void clearOverlays() {
		getOverlays().clear();
	}

	/**
	 * Add a collection of Overlays to the MapView.
	 * 
	 * @param overlays A List of Overlays, objects which will be drawn onto the
	 *            MapView.
	 */
	public void addAllOverlays(final List<MyOverlay> overlays) {
		getOverlays().addAll(overlays);
	}

	/**
	 * Add a single Overlay to the MapView.
	 */
	public void addOverlay(final MyOverlay overlays) {
		getOverlays().add(overlays);
	}


    public void addMyLocationOverlay(final MyMyLocationOverlay overlay) {
    	getOverlays().add(overlay);
    }
    
    /**
     * Convert a geographic point to a screen pixel point. This is a 
     * convenience that allows for the composing class to call this method
     * on mapview instead of having to first call getProjection, then
     * calling Projection.toPixels. Nothing is done if either argument is null.
     * 
     * @param pinPoint The geo point to convert to pixels
     * @param pt Reusable point object to store the resulting pixel
     * coordinates
     */
    public void toPixel(HtcGMapGeoPoint pinPoint, Point pt) {
        if (pinPoint != null && pt != null) {
            getProjection().toPixels(pinPoint.toGeoPoint(), pt);
        }
    }
    
    /**
     * 
     * @return the MyOverlay instances among the overlays of this MyMapView, or null
     */
    public ArrayList<MyOverlay> getMyOverlays() {
    	List<Overlay> overlays = getOverlays();
    	ArrayList<MyOverlay> overlays2 = null;
    	
        if( overlays != null) {
        	overlays2 = new ArrayList<MyOverlay>();
	        for(Overlay overlay : overlays) {
	        	if(overlay instanceof MyOverlay) {
	        		overlays2.add((MyOverlay)overlay);
	        	}
	        }
        }
        return overlays2;
    	
    }

}
