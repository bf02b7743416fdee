/*
 * Long presses on the map become a bubble listing nearby places. onTouchEvent feeds each event to
 * a GestureDetector, whose onLongPress turns the touch pixel into a geo point, looks up places
 * inside a square of ±mSearchRange pixels around it, and shows them in one CreateTaskOverlayView.
 * That view is created once and then reused. onTap then decides whether a tap is swallowed or
 * hides the bubble. The activity is held weakly, so each entry point gives up when it has been
 * released.
 */
package com.htc.task.map;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.MapView;
import com.htc.gmapview.HtcGMapGeoPoint;
import com.htc.gmapview.HtcGMapView;
import com.htc.task.TaskMapViewActivity;
import com.htc.task.dm.Place;

import java.lang.ref.WeakReference;

/**
 * The Overlay will be triggered by longtap on the MapView.
 * The pop up overlay will be shown at the tapped location.
 */
public class NewTaskOverlay extends MyMapView.MyOverlay implements GestureDetector.OnGestureListener{
	private static final String TAG = "NewTaskOverlay";
	private WeakReference<TaskMapViewActivity> mActivity = null;
	private GestureDetector mGestureDetector;
	/**
	 * Set by onLongPress and cleared by the next onTap, so the tap that ends a long press does not
	 * hide the bubble it just opened.
	 */
	private boolean mLongPressed = false;
	/**
	 * Null until the first bubble; the first call adds its layout to the map view, and later calls
	 * only move it with new layout params.
	 */
	private CreateTaskOverlayView mView = null;
	/**
	 * Half the side, in screen pixels, of the search square; a touch at (100,200) searches from
	 * (80,180) to (120,220).
	 */
	private int mSearchRange = 20;
	
	/**
	 * The constructor.
	 * @param inActivity
	 */
	public NewTaskOverlay(TaskMapViewActivity inActivity) {
		super();
		mGestureDetector = new GestureDetector(inActivity.getApplicationContext(), this);
		mActivity = new WeakReference<TaskMapViewActivity>(inActivity);
	}   
	
	@Override
	public boolean onTouchEvent( MotionEvent e, MyMapView inMapView) {
		// While the bubble is pressed, touches are forwarded to it, but the gesture detector still
		// receives every event.
		if ((mView != null) && (mView.getPressedStatus())) {
			mView.onTouchEvent(e);
		}
		return mGestureDetector.onTouchEvent(e);
	}
	
	
	@Override
	public boolean onTap(MyMapView.MyGeoPoint p, MyMapView mapView) {
		if (mLongPressed) {
			mLongPressed = false;
			return true;
		}
		
		// A pressed bubble consumes the tap; a visible one is hidden and false is returned, so the
		// tap still reaches the map.
		if (mView != null) {
			if (mView.getPressedStatus()) {
				return true;
			} else if (mView.getVisibility() == View.VISIBLE) {
				mView.setVisibility(View.GONE);
			}
		}
		
		return false;
	}
	
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
		mLongPressed = true;
		TaskMapViewActivity activity = mActivity.get();
		if (null == activity) {
			Log.d(TAG, "mActivity is released!");
			return;
		}
		HtcGMapView mapView = activity.getMapView();
		final MyMapView.MyGeoPoint point = MyMapView.MyGeoPoint.fromPixel(mapView, (int) e.getX(), (int) e.getY());
		// Screen y grows downward, so the first corner maps to the upper-left and the second to
		// the lower-right of the searched area.
		final MyMapView.MyGeoPoint leftupperPoint = MyMapView.MyGeoPoint.fromPixel(mapView, 
				(int) e.getX() - mSearchRange, (int) e.getY() - mSearchRange);
		final MyMapView.MyGeoPoint rightbuttomPoint = MyMapView.MyGeoPoint.fromPixel(mapView, 
				(int) e.getX() + mSearchRange, (int) e.getY() + mSearchRange);
		Place[] places = Place.getPlacesByGeoRange(leftupperPoint.getLatitudeE6(), 
				leftupperPoint.getLongitudeE6(), 
				rightbuttomPoint.getLatitudeE6(), 
				rightbuttomPoint.getLongitudeE6(), activity);
		
		createAndDisplayBalloonOverlay(null, null, null, null, point, places);
		
		// E6 integers are divided by 1E6 to get degrees, e.g. 25033000 becomes 25.033.
		final HtcGMapGeoPoint tappedPoint = new HtcGMapGeoPoint(
				(double)point.getLatitudeE6()/ 1E6, 
				(double)point.getLongitudeE6()/ 1E6);
		mapView.getHtcGMapController().animateTo(
				tappedPoint, new TaskMapViewActivity.AnimateRunnable(mActivity.get()));
		activity.cancelPressingStatus(e);
	}
	
	/**
	 * Shows the bubble for the given place.
	 * @param inPlace
	 */
	public void showLongPressBubbleByPlace(Place inPlace) {
		TaskMapViewActivity activity = mActivity.get();
		if (activity == null) {
			return;
		}
		activity.getMapView();
		// The place's mLatitude and mLongitude integer values are used directly as E6 coordinates.
		MyMapView.MyGeoPoint point = new MyMapView.MyGeoPoint(
				inPlace.mLatitude.intValue(), 
				inPlace.mLongitude.intValue());	
		createAndDisplayBalloonOverlay(null, null, null, null, point, new Place[]{inPlace});
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	/**
	 * Create the CreateTaskOverlayView or reuse the mView to show the bubble.  
	 * @param title
	 * @param address
	 * @param previewImage
	 * @param arror
	 * @param point
	 * @param places
	 * @return true if the existing view was reused
	 */
	public boolean createAndDisplayBalloonOverlay(String title, String address,
			final Drawable previewImage, final Drawable arror, 
			final MyMapView.MyGeoPoint point, final Place[] places) {
		boolean isInitialized = false;
		final TaskMapViewActivity activity = mActivity.get();
		if (activity == null) {
			return isInitialized;
		}
		HtcGMapView owner = activity.getMapView();

		if (mView == null) {		
			mView = new CreateTaskOverlayView(activity);
		} else { 
			mView.setPressState(false);
			isInitialized = true;
		}
		// The view stays hidden while its data is replaced and is made visible again once the new
		// layout params are built.
		mView.setVisibility(View.GONE);

		mView.setData(title, address, previewImage, arror, point, places, false);

		MapView.LayoutParams layoutParams = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, 
				MapView.LayoutParams.WRAP_CONTENT, 
				point, 
				MapView.LayoutParams.BOTTOM_CENTER);
		
		// MODE_MAP ties the bubble to the geo point, so it pans with the map, and BOTTOM_CENTER
		// puts its bottom edge at that point.
		layoutParams.mode = MapView.LayoutParams.MODE_MAP;
		
		mView.setVisibility(View.VISIBLE);
		
		if (isInitialized) {
			mView.getMainLayout().setLayoutParams(layoutParams);
		} else {
			owner.addView(mView.getMainLayout(), layoutParams);
		}
		
		return isInitialized;
	}
		
}
