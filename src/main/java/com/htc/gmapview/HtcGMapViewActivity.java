/*
 * Base activity that keeps registered map views told whether it is in the foreground, and ties the
 * pools of geo points and groups to its lifecycle. The constructor initializes both pools.
 * onResume and onPause push the new foreground flag to each registered view, and onPause and
 * onLowMemory release both pools. A view registered at any point is handed the current flag at
 * once, so registration may happen before or after resume.
 */
package com.htc.gmapview;

import android.os.Bundle;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.task.map.MyMapView;

import java.util.ArrayList;

/**
 * An abstract class implemented by the activity containing <code>HtcGMapView</code>.<br/><br/>
 * You should extend this class in your GMapView-featured activity, instead of the normal 
 * <code>MapActivity</code> class.
 */
public abstract class HtcGMapViewActivity extends MyMapView.MyMapActivity {

//SUPPRESS CHECKSTYLE Header
    private static final String TAG = "HtcGMapView";
    
    private ArrayList<HtcGMapView> m_listMapViews = new ArrayList<HtcGMapView>();
    /**
     * Last state set by onResume or onPause; it starts false and is copied to each view as it
     * registers.
     */
    private boolean m_bIsForeground = false;
    
	public HtcGMapViewActivity() {
		HtcGMapView.PoolableGeoPoint.initializePool();
        HtcGMapView.HtcGMapGroupImpl.initializePool();
	}

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (HtcWrapHtcDebugFlag.Htc_DEBUG_flag) Log.d(TAG, "HtcGMapViewActivity::onCreate()");
    }

    @Override
    public void onResume() {
        if (HtcWrapHtcDebugFlag.Htc_DEBUG_flag) Log.d(TAG, "HtcGMapViewActivity::onResume()");
        // The flag and every view are updated before the superclass resume runs.
        m_bIsForeground = true;
        for (HtcGMapView view : m_listMapViews) {
            view.setIsForeground(m_bIsForeground);
        }
        
        super.onResume();
    }

    @Override
    public void onPause() {
        if (HtcWrapHtcDebugFlag.Htc_DEBUG_flag) Log.d(TAG, "HtcGMapViewActivity::onPause()");
        m_bIsForeground = false;
        for (HtcGMapView view : m_listMapViews) {
            view.setIsForeground(m_bIsForeground);
        }
        
        // Both pools are emptied on every pause, so pooled objects are dropped while in the
        // background; nothing in onResume initializes them again.
        HtcGMapView.PoolableGeoPoint.releasePool();
        HtcGMapView.HtcGMapGroupImpl.releasePool();
        
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        if (HtcWrapHtcDebugFlag.Htc_DEBUG_flag) Log.d(TAG, "HtcGMapViewActivity::onDestroy()");
        // Drops the view references, so later lifecycle calls no longer reach those views.
        m_listMapViews.clear();
        super.onDestroy();
    }
    
    @Override
    public void onLowMemory() {
        HtcGMapView.PoolableGeoPoint.releasePool();
        HtcGMapView.HtcGMapGroupImpl.releasePool();
        super.onLowMemory();
    }
    
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }
    
    //SUPPRESS CHECKSTYLE JavadocMethod
    protected void registerMapView(HtcGMapView mapView) {
        m_listMapViews.add(mapView);
        mapView.setIsForeground(m_bIsForeground);
    }
    
    protected void unregisterMapView(HtcGMapView mapView) {
        m_listMapViews.remove(mapView);
    }
}
