/*
 * Adds point grouping to a map view. Callers edit geo points in a working copy, and populate
 * publishes that copy. A background HandlerThread then clusters the published points into
 * latitude-sorted groups, each covering a fixed pixel box around its head point. A second
 * background pass picks the groups near the map center, compares them with the groups shown
 * before, and hands the arrivals and departures to the groups overlay, while a UI-thread runnable
 * rebuilds the overlay stack. Two locks split the shared state: m_lockInitHtcFeature guards the
 * handlers and thread that startHtcFeature creates and stopHtcFeature tears down, and
 * m_lockGrouping guards the group collections. Groups and temporary points come from static object
 * pools and carry reference counts, so whatever is obtained has to be recycled.
 */
package com.htc.gmapview;

import static com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;

import com.htc.task.map.MyMapView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.NavigableSet;
import java.util.SortedSet;
import java.util.TreeSet;

public class HtcGMapView extends MyMapView{
    private static final String TAG="HtcGMapView";
    /**
     * Longitude covered by one screen pixel, indexed by zoom level. Static-projection grouping
     * multiplies the entry for m_nPrevZoomLevel by the region width in pixels to get a group's
     * half-width in degrees. The array has 22 entries, so that zoom level must stay between 0 and
     * 21. Example: zoom 10 with a 40 pixel width gives 0.00274658203125 * 40 = 0.10986328125
     * degrees.
     */
    protected static final double[] LONGITUDE_PER_PIXEL = {0.0, 1.40625, 0.703125, 0.3515625, 0.17578125, 0.087890625,
            0.0439453125, 0.02197265625, 0.010986328125, 0.0054931640625, 0.00274658203125, 0.001373291015625,
            0.0006866455078125, 0.00034332275390625, 0.000171661376953125, 8.58306884765625e-05, 4.291534423828125e-05,
            2.1457672119140625e-05, 1.0728836059570312e-05, 5.364418029785156e-06, 2.682208934956523e-06,
            1.3411044674782614e-06};
    public static final double LONGITUDE_MIN = -180.0; //180W
    public static final double LONGITUDE_MAX = 180.0; //180E
    public static final double LATITUDE_MIN = -80.0; //80S
    public static final double LATITUDE_MAX = 80.0; //80N
    /**
     * Full longitude span. Adding or subtracting it brings a longitude that ran past 180W or 180E
     * back into range, for example 181 becomes -179.
     */
    public static final double LONGITUDE_MAX_DISTANCE = 360.0;
    public static final double LATITUDE_MAX_DISTANCE = 160.0;
    
    /**
     * Scale between degrees and the integer E6 values that MyGeoPoint works with. Multiplying by
     * it and casting truncates toward zero, so 25.5 degrees becomes 25500000 and 12.3456789
     * becomes 12345678.
     */
    static final double E6=1000000.0;
    /**
     * E6 forms of the latitude and longitude bounds; the auto measurer compares measured latitudes
     * against the latitude ones to clamp its results.
     */
    static final int LONGITUDE_MIN_E6=-180000000;
    static final int LATITUDE_MIN_E6=-80000000;
    static final int LONGITUDE_MAX_E6=180000000;
    static final int LATITUDE_MAX_E6=80000000;

    /**
     * Constructor with XML layout.
     */
    public HtcGMapView(Context context, AttributeSet attrs) {
        // The groups overlay is created once per view and kept across attach and detach; only the
        // handlers and the background thread are recreated.
        super(context, attrs);

        m_overlayGroups = new GroupsOverlay(this);
        // The cast requires the hosting context to be an HtcGMapViewActivity; any other context
        // throws ClassCastException here. A weak reference is used, so the view itself does not
        // keep the activity reachable.
        m_refActivity = new WeakReference<HtcGMapViewActivity>((HtcGMapViewActivity)context);
        // Only this constructor creates the UI handler up front. The other two leave it null, and
        // startHtcFeature creates it on attach when it is still null.
        m_objUIThreadHandler = new Handler(context.getMainLooper());
    }
    /**
     * Constructor with XML layout and style.
     */
    public HtcGMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        m_overlayGroups = new GroupsOverlay(this);
        m_refActivity = new WeakReference<HtcGMapViewActivity>((HtcGMapViewActivity)context);
    }
    
    /**
     * Constructor with API key.
     */
    public HtcGMapView(Context context, String apiKey) {
        super(context, apiKey);

        m_overlayGroups = new GroupsOverlay(this);
        m_refActivity = new WeakReference<HtcGMapViewActivity>((HtcGMapViewActivity)context);
    }

    /**
     * Location overlay that updateOverlays re-adds on every rebuild, ahead of the caller-supplied
     * and group overlays.
     */
    protected MyMapView.MyMyLocationOverlay mMyLocation = null;

    /**
     * Set MyLocationOverlay to draw current location on MapView.
     */
    public void setMyLocationOverlay(MyMapView.MyMyLocationOverlay overlay) {
        // Only stored here; it reaches the map the next time Runnable_UpdateOverlays rebuilds the
        // overlay list.
        mMyLocation = overlay;
    }

    /**
     * Get MyLocationOverlay from MapView.
     */
    public MyMapView.MyMyLocationOverlay getMyLocationOverlay() {
        return mMyLocation;
    }

    // ------------------------------------------------------------------
    // [Lifecycle & Interfaces]
    // ------------------------------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(Htc_DEBUG_flag)
        	Log.d(TAG, "HtcGMapView::onAttachedToWindow()");
        // Starting is redone on every attach. An IllegalArgumentException thrown during the start
        // is logged and swallowed so that attaching still completes.
        try{
            startHtcFeature();
        }
        catch(IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException during HtcGMapView");
            e.printStackTrace();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        if(Htc_DEBUG_flag) Log.d(TAG, "HtcGMapView::onDetachedFromWindow()");
        // Tears down the handlers and the background thread before the base class detaches, so
        // pending grouping and overlay callbacks are removed first.
        stopHtcFeature();
        super.onDetachedFromWindow();
    }
    
    // -------------------------------------------------------------------
    // [Htc Feature]
    // -------------------------------------------------------------------
    
    protected class Runnable_OnZoomLevelChanged implements Runnable {
        /**
         * Reads the zoom level when it runs, not when it is posted, and calls the listener on the
         * UI thread. populate posts it the first time it records m_nPrevZoomLevel.
         */
        @Override
        public void run() {
            if(m_listenerOnZoomLevelChanged != null)
                m_listenerOnZoomLevelChanged.onZoomLevelChanged(getZoomLevel());
        }
    }
    protected class Runnable_OnGroupComplete implements Runnable {
        /**
         * Posted to the UI handler by a grouping pass that finished without being aborted, so the
         * completion listener runs on the UI thread.
         */
        @Override
        public void run() {
            if(m_listenerOnGroupComplete != null)
                m_listenerOnGroupComplete.onGroupComplete();
        }
    }
    /**
     * Rebuilds the map's overlay list on the UI thread. Requests are coalesced: removing the
     * callback before posting leaves one pending run. While a forced run is pending, new requests
     * only set m_bUpdateAfterForceUpdating, and updateOverlays posts itself once more when it
     * finishes.
     */
    protected class Runnable_UpdateOverlays implements Runnable {
        protected boolean m_bForceUpdating = false;
        protected boolean m_bUpdateAfterForceUpdating = false;
        
        public void startUpdateOverlays() {
            startUpdateOverlays(false);
        }
        public void startUpdateOverlays(boolean bForceUpdate) {
            synchronized(m_lockInitHtcFeature) {
                if(m_objUIThreadHandler != null) {
                    // A forced run is already queued. Replacing it would drop the force flag, so
                    // the request is only remembered and replayed after that run completes.
                    if(m_bForceUpdating) {
                        m_bUpdateAfterForceUpdating = true;
                    }
                    else {
                        m_bForceUpdating = bForceUpdate;
                        // Removing before posting means several quick calls to
                        // setOverlaysUnderGroups or setOverlaysAboveGroups lead to a single
                        // rebuild.
                        m_objUIThreadHandler.removeCallbacks(this);
                        m_objUIThreadHandler.post(this);
                    }
                }
            }
        }
        /**
         * Rebuilds at once on the calling thread and discards any pending posted run and any
         * follow-up. startHtcFeature uses it so the overlays are in place right after attach.
         */
        public void startUpdateOverlaysImmediately() {
            m_bForceUpdating = false;
            m_bUpdateAfterForceUpdating = false;
            if(m_objUIThreadHandler != null)
                m_objUIThreadHandler.removeCallbacks(Runnable_UpdateOverlays.this);
            updateOverlays();
        }
        @Override
        public void run() {
            // Unforced runs do nothing while a background grouping pass has m_bIsGrouping set;
            // forced runs rebuild regardless.
            if(m_bForceUpdating || !m_bIsGrouping) {
                updateOverlays();
            }
        }
        
        /**
         * Clears every overlay and adds them back in a fixed order: location overlay, caller
         * overlays under the groups, the groups overlay, then caller overlays above. The
         * base-class methods are called through HtcGMapView.super.
         */
        protected void updateOverlays() {
            HtcGMapView.super.clearOverlays();
            if(mMyLocation != null) {
                addMyLocationOverlay(mMyLocation);
            }

            if(m_listOverlaysUnderGroups != null)
                HtcGMapView.super.addAllOverlays(m_listOverlaysUnderGroups);
            // The groups overlay is added under the grouping lock, and it is activated only while
            // the view is in the foreground, the same rule setIsForeground applies.
            synchronized(m_lockGrouping) {
                if(m_overlayGroups != null) {
                    HtcGMapView.super.addOverlay(m_overlayGroups);
                    if(m_bIsForeground)
                        m_overlayGroups.activate();
                }
            }
            if(m_listOverlaysAboveGroups != null)
            	HtcGMapView.super.addAllOverlays(m_listOverlaysAboveGroups);
            postInvalidate();
            // Clearing the force flag lets later startUpdateOverlays calls post again. A request
            // recorded during the forced run is replayed exactly once.
            m_bForceUpdating = false;
            if(m_bUpdateAfterForceUpdating){
                m_bUpdateAfterForceUpdating = false;
                m_objUIThreadHandler.post(Runnable_UpdateOverlays.this);
            }
        }
    }

    // -------------------------------------------------------------------
    // [Initialization]
    // -------------------------------------------------------------------
    
    protected WeakReference<HtcGMapViewActivity> m_refActivity = null;
    /**
     * Looper thread that runs Runnable_UpdateGroups and Runnable_UpdateGroupOverlay; it is created
     * in startHtcFeature and quit in stopHtcFeature.
     */
    protected HandlerThread m_BGThread = null;
    /**
     * Handler on the main looper. It becomes null after stopHtcFeature, so code that posts to it
     * checks for null, mostly while holding m_lockInitHtcFeature.
     */
    protected Handler m_objUIThreadHandler = null;
    /**
     * Handler for m_BGThread; it is set and cleared together with that thread.
     */
    protected Handler m_objBGThreadHandler = null;

    public interface OnGroupTapListener {
        void onTap(HtcGMapGroup group);
    }
    /**
     * Called with the group's pin icon and its anchor position in screen pixels; the result is
     * three-valued.
     */
    public interface OnGroupHitTestListener {
        TriState onHitTest(HtcGMapGroup group, Drawable drawablePinIcon, int nAnchorScreenX, int nAnchorScreenY);
    }
    public interface OnZoomLevelChangedListener {
        void onZoomLevelChanged(int nNewZoomLevel);
    }
    public interface OnGroupCompleteListener {
        void onGroupComplete();
    }
    public interface OnExtraGeoPointTapListener {
        void onTap(HtcGMapGeoPoint geoPointTapped);
    }
    public interface OnExtraGeoPointHitTestListener {
    	TriState onHitTest(HtcGMapGeoPoint geoPointTested, Drawable drawablePinIcon, int nAnchorScreenX, int nAnchorScreenY);
    }
    /**
     * Receives the groups entering view, the groups staying and the groups leaving.
     * updateGroupOverlay calls it on the background thread before it changes the overlay. Any of
     * the lists may be null: the first fill passes null for staying and leaving, and an empty
     * grouping passes only the leaving list.
     */
    public interface OnPrepareGroupsListener {
        void onPrepareGroups(
                ArrayList<? extends HtcGMapGroup> listComingGroups,
                ArrayList<? extends HtcGMapGroup> listPersistGroups,
                ArrayList<? extends HtcGMapGroup> listLeavingGroups
                                );
    }
    /**
     * Called with the canvas, the group, its icon and its anchor in screen pixels.
     */
    public interface OnPostDrawGroupListener {
        void draw(Canvas canvas, HtcGMapGroup group, Drawable drawablePinIcon, int nAnchorScreenX, int nAnchorScreenY);
    }
    /**
     * Three-valued answer returned by the hit-test listeners.
     */
    public enum TriState {TS_FALSE, TS_TRUE, TS_UNDETERMINED};
    /**
     * Gives the factor that static-projection grouping uses to widen the latitude band searched
     * for candidate groups. It is called per point with m_nPrevZoomLevel and the point's latitude;
     * with dynamic projection the factor stays 1.2.
     */
    public interface CandidateRangeMultiplier {
        public double getCandidateRangeMultiplier(int nPreviousZoomLevel, double dLatitude);
    }
    /**
     * Callback used by Runnable_AutoMeasurer. It supplies the latitudes to sample on each
     * hemisphere plus the box height and pin offset in pixels. It then receives, per sampled
     * latitude, the degrees per pixel (in the argument named arrayCandidateRangeMultipliers) and
     * the latitude at the bottom of the box.
     */
    public interface LatitudePerPixelMeasurer {
        double[] getPositiveArrayToMeasure();
        double[] getNegativeArrayToMeasure();
        int getGroupingHeight();
        int getPinPointOffsetY();
        void onResult(boolean bMeasurePositive, double[] arrayCandidateRangeMultipliers, double[] arrayLatitudesTemp);
    }

    /**
     * Public controller. Every method forwards to the view through a weak reference, so holding
     * the controller does not keep the view reachable.
     */
    protected static class HtcGMapControllerImpl implements HtcGMapController {
    	WeakReference<HtcGMapView> m_refMapView = null;

    	HtcGMapControllerImpl(HtcGMapView mapView) {
    		m_refMapView = new WeakReference<HtcGMapView>(mapView);
    	}

		@Override
		public void setGroupingEnabled(boolean bEnabled, int nRegionWidth, int nRegionHeight) {
			m_refMapView.get().setGroupingEnabled(bEnabled, nRegionWidth, nRegionHeight);
		}
		@Override
		public void setNeedGroupDetails(boolean bEnabled) {
			m_refMapView.get().setNeedGroupDetails(bEnabled);
		}
		@Override
		public void setClearScreenBeforeRegroup(boolean bEnabled) {
			m_refMapView.get().setClearScreenBeforeRegroup(bEnabled);
		}
        @Override
        public void setStaticProjection(boolean bEnabled, double[][] arrayPositiveLatitudePerPixel, double[][] arrayNegativeLatitudePerPixel, CandidateRangeMultiplier objMultiplier) {
        	m_refMapView.get().setStaticProjection(bEnabled, arrayPositiveLatitudePerPixel, arrayNegativeLatitudePerPixel, objMultiplier);
        }
        @Override
        public void setDefaultDrawable(Drawable drawablePinIcon) {
        	m_refMapView.get().setDefaultDrawable(drawablePinIcon);
        }
        @Override
        public void setNeedDrawShadow(boolean bNeedDrawShadow) {
        	m_refMapView.get().setNeedDrawShadow(bNeedDrawShadow);
        }
        @Override
        public void addGeoPoint(HtcGMapGeoPoint point) {
        	m_refMapView.get().addGeoPoint(point);
        }
        @Override
        public void removeGeoPoint(HtcGMapGeoPoint point) {
        	m_refMapView.get().removeGeoPoint(point);
        }
        @Override
        public void removeAllGeoPoints() {
        	m_refMapView.get().removeAllGeoPoints();
        }
        @Override
        public void populate() {
        	m_refMapView.get().populate();
        }
        @Override
        public void setOnGroupTapListener(OnGroupTapListener listenerOnGroupTap) {
        	m_refMapView.get().setOnGroupTapListener(listenerOnGroupTap);
        }
        @Override
        public void setOnGroupHitTestListener(OnGroupHitTestListener listenerOnGroupHitTest) {
        	m_refMapView.get().setOnGroupHitTestListener(listenerOnGroupHitTest);
        }
        @Override
        public void setOnGroupCompleteListener(OnGroupCompleteListener listenerOnGroupComplete) {
        	m_refMapView.get().setOnGroupCompleteListener(listenerOnGroupComplete);
        }
        @Override
        public void setOnPrepareGroups(OnPrepareGroupsListener listenerOnPrepareGroups) {
        	m_refMapView.get().setOnPrepareGroups(listenerOnPrepareGroups);
        }
        @Override
        public void setOnPostDrawGroupListener(OnPostDrawGroupListener listenerOnPostDrawGroup) {
        	m_refMapView.get().setOnPostDrawGroupListener(listenerOnPostDrawGroup);
        }
        @Override
        public ArrayList<RectD> getExclusiveRects(HtcGMapGroup group) {
			// Casts to HtcGMapGroupImpl, so only groups produced by this view can be passed in.
			return m_refMapView.get().getExclusiveRects((HtcGMapGroupImpl)group);
		}
        @Override
        public void    setExtraGeoPointDrawable(Drawable drawableExtraIcon) {
        	m_refMapView.get().setExtraGeoPointDrawable(drawableExtraIcon);
		}
        @Override
        public void    setNeedDrawExtraGeoPointShadow(boolean bNeedDrawShadow) {
        	m_refMapView.get().setNeedDrawExtraGeoPointShadow(bNeedDrawShadow);
		}
        @Override
        public void    addExtraGeoPoint(HtcGMapGeoPoint point, boolean bUnderMainOverlay) {
        	m_refMapView.get().addExtraGeoPoint(point, bUnderMainOverlay);
		}
        @Override
        public void    removeExtraGeoPoint(HtcGMapGeoPoint point) {
        	m_refMapView.get().removeExtraGeoPoint(point);
		}
        @Override
        public void    removeAllExtraGeoPoint() {
        	m_refMapView.get().removeAllExtraGeoPoint();
		}
        @Override
        public void    populateExtraGeoPoints() {
        	m_refMapView.get().populateExtraGeoPoints();
		}
        @Override
        public void    setOnExtraGeoPointTapListener(OnExtraGeoPointTapListener listenerOnExtraGeoPointTap) {
        	m_refMapView.get().setOnExtraGeoPointTapListener(listenerOnExtraGeoPointTap);
		}
        @Override
        public void    setOnExtraGeoPointHitTestListener(OnExtraGeoPointHitTestListener listenerOnExtraGeoPointHitTest) {
        	m_refMapView.get().setOnExtraGeoPointHitTestListener(listenerOnExtraGeoPointHitTest);
		}
        @Override
        public void    setOnZoomLevelChangedListener(OnZoomLevelChangedListener listenerOnZoomLevelChanged) {
        	m_refMapView.get().setOnZoomLevelChangedListener(listenerOnZoomLevelChanged);
		}
        @Override
        public void    setSatellite(boolean on) {
        	m_refMapView.get().setSatellite(on);
		}
        @Override
        public void    setStreetView(boolean on) {
        	m_refMapView.get().setStreetView(on);
		}
        @Override
        public void    setTraffic(boolean on) {
        	m_refMapView.get().setTraffic(on);
		}
        @Override
        public boolean isSatellite() {
			return m_refMapView.get().isSatellite();
		}
        @Override
        public boolean isStreetView() {
			return m_refMapView.get().isStreetView();
		}
        @Override
        public boolean isTraffic() {
			return m_refMapView.get().isTraffic();
		}
        @Override
        public HtcGMapGeoPoint getMapCenter() {
			// Wraps the current center in a pooled point. animateToCross180 and updateGroupOverlay
			// recycle the point they get from here once they are done with it.
			return PoolableGeoPoint.obtain().setLocation(new MyGeoPoint(m_refMapView.get().getMapCenter()));
		}
        
        @Override
        public void animateTo(HtcGMapGeoPoint point) {
        	// Goes through animateToCross180 so that an animation whose target lies across
        	// 180W/180E on screen takes the boundary route.
        	m_refMapView.get().animateToCross180(point, null);
        }
        @Override
        public void animateTo(HtcGMapGeoPoint point, Runnable runnableTarget) {
        	m_refMapView.get().animateToCross180(point, runnableTarget);
        }
        @Override
        public void scrollMapBy(int dx, int dy) {
        	m_refMapView.get().getController().scrollBy(dx, dy);
        }
        @Override
        public void setCenter(HtcGMapGeoPoint point) {
        	m_refMapView.get().getController().setCenter(point.toGeoPoint());
        }
        @Override
        public void setCenter(double dLatitude, double dLongitude) {
        	// Degrees are converted to E6 by truncation, for example latitude 12.3456789 becomes
        	// 12345678.
        	m_refMapView.get().getController().setCenter(new MyGeoPoint((int)(dLatitude*E6), (int)(dLongitude*E6)));
        }
        @Override
        public int getMaxZoomLevel() {
			return m_refMapView.get().getMaxZoomLevel();
		}
        @Override
        public int getZoomLevel() {
			return m_refMapView.get().getZoomLevel();
		}
        @Override
        public int setZoom(int zoomLevel) {
			return m_refMapView.get().getController().setZoom(zoomLevel);
		}
        @Override
        public boolean zoomIn() {
			return m_refMapView.get().getController().zoomIn();
		}
        @Override
        public boolean zoomInFixing(int xPixel, int yPixel) {
			return m_refMapView.get().getController().zoomInFixing(xPixel, yPixel);
		}
        @Override
        public boolean zoomOut() {
			return m_refMapView.get().getController().zoomOut();
		}
        @Override
        public boolean zoomOutFixing(int xPixel, int yPixel) {
			return m_refMapView.get().getController().zoomOutFixing(xPixel, yPixel);
		}
        @Override
        public void zoomToSpan(double dLatitudeSpan, double dLongitudeSpan) {
        	// Spans are converted to E6 the same way as setCenter, by truncation toward zero.
        	m_refMapView.get().getController().zoomToSpan((int)(dLatitudeSpan*E6), (int)(dLongitudeSpan*E6));
        }
        @Override
        public void displayZoomControls(boolean takeFocus) {
			m_refMapView.get().displayZoomControls(takeFocus);
		}
        @Override
        public void setBuiltInZoomControls(boolean on) {
			m_refMapView.get().setBuiltInZoomControls(on);
		}
        @Override
        public HtcGMapGroup[] getGroupsCopy() {
        	return m_refMapView.get().getGroupsCopy();
        }
    }
    /**
     * Field initializers run after the super constructor and before the constructor body, so the
     * controller exists by the time the body runs.
     */
    protected HtcGMapController m_controller = new HtcGMapControllerImpl(this);

    /**
     * Lets callers supply their own overlays to stack below or above the groups overlay; setting
     * either list schedules an unforced overlay rebuild on the UI thread.
     */
    public static class GoogleMapsApiHelperImpl implements GoogleMapsApiHelper {
        WeakReference<HtcGMapView> m_refMapView = null;

        GoogleMapsApiHelperImpl(HtcGMapView mapView) {
            m_refMapView = new WeakReference<HtcGMapView>(mapView);
        }

        @Override
        public void setOverlaysUnderGroups(List<MyOverlay> listOverlaysUnderGroups) {
            m_refMapView.get().setOverlaysUnderGroups(listOverlaysUnderGroups);
        }
        @Override
        public void setOverlaysAboveGroups(List<MyOverlay> listOverlaysAboveGroups) {
            m_refMapView.get().setOverlaysAboveGroups(listOverlaysAboveGroups);
        }
    }
    protected GoogleMapsApiHelper m_googleHelper = new GoogleMapsApiHelperImpl(this);

    /**
     * Debug-only helper; getHtcGMapDevelopHelper hands it out only while Htc_DEBUG_flag is set and
     * returns null otherwise.
     */
    protected static class HtcGMapDevelopHelperImpl implements HtcGMapDevelopHelper {
    	WeakReference<HtcGMapView> m_refMapView = null;
    	
    	HtcGMapDevelopHelperImpl(HtcGMapView mapView) {
    		m_refMapView = new WeakReference<HtcGMapView>(mapView);
    	}
    	
    	public void measureLatitudePerPixel(LatitudePerPixelMeasurer objMeasurer) {
        	// Each call creates a new measurer bound to the view. The measurer drives the zoom
        	// levels itself through the UI handler, so the view must have been started.
        	m_refMapView.get().new Runnable_AutoMeasurer().start(objMeasurer);
        }
        public void setEnableStrictVerification(boolean bEnableStrictVerification) {
        	m_refMapView.get().setEnableStrictVerification(bEnableStrictVerification);
        }
        public Collection<?extends HtcGMapGroup> getAllGroups() {
        	return m_refMapView.get().getAllGroups();
        }
    }
    protected HtcGMapDevelopHelper m_developHelper = new HtcGMapDevelopHelperImpl(this);

    public HtcGMapController getHtcGMapController() {
    	return m_controller;
    }
    public GoogleMapsApiHelper getGoogleMapsHelper() {
        return m_googleHelper;
    }
    public HtcGMapDevelopHelper getHtcGMapDevelopHelper() {
        return Htc_DEBUG_flag ? m_developHelper : null;
    }

    // ==================================================================
    //                          Settings & Geo Points .....
    // ==================================================================

    protected void setGroupingEnabled(boolean bEnabled, int nWidth, int nHeight) {
        // Only stored here; group() reads the width and height each time it runs, so they take
        // effect on the next populate.
        m_bGroupingEnabled = bEnabled;
        m_nGroupingWidth = nWidth;
        m_nGroupingHeight = nHeight;
    }
    /**
     * When enabled, group() reads the two tables as follows: row 0 holds latitude breakpoints and
     * row z holds latitude per pixel at zoom z for each breakpoint. group() also calls the
     * multiplier for every point, so it must be non-null. Disabling keeps the earlier tables, and
     * group() ignores them while the flag is false.
     */
    protected void setStaticProjection(boolean bEnabled, double[][] arrayPositiveLatitudePerPixel, double[][] arrayNegativeLatitudePerPixel, CandidateRangeMultiplier objMultiplier) {
        m_bStaticProjectionEnabled = bEnabled;
        if(m_bStaticProjectionEnabled) {
            m_arrayPositiveLatitudePerPixel = arrayPositiveLatitudePerPixel;
            m_arrayNegativeLatitudePerPixel = arrayNegativeLatitudePerPixel;
            m_objCandidateRangeMultiplier = objMultiplier;
        }
    }
    protected void setDefaultDrawable(Drawable drawablePinIcon) {
        m_drawablePinIcon = drawablePinIcon;
        // Also hands the icon to the groups overlay as its default marker.
        m_overlayGroups.setDefaultMarker(m_drawablePinIcon);
    }
    protected void setNeedDrawShadow(boolean bNeedDrawShadow) {
        m_bNeedDrawShadow = bNeedDrawShadow;
    }
    protected void addGeoPoint(HtcGMapGeoPoint point) {
        // Edits go into the working copy that beginEditGeoPoints makes, so the set a background
        // pass is grouping stays unchanged until populate swaps in the new one.
        beginEditGeoPoints();
        m_setGeoPointEditing.add(point);
    }
    protected void removeGeoPoint(HtcGMapGeoPoint point) {
        beginEditGeoPoints();
        m_setGeoPointEditing.remove(point);
    }
    protected void removeAllGeoPoints() {
        beginEditGeoPoints();
        m_setGeoPointEditing.clear();
    }
    /**
     * Publishes the edited set as the shown one, then regroups. With grouping enabled the
     * regrouping happens in the background. Otherwise it happens at once, with one group per
     * point.
     */
    protected void populate() {
        synchronized(m_lockGrouping) {
            // Makes sure an editing set exists even when nothing was edited, so populate can
            // republish a copy of the current points; startHtcFeature relies on this.
            beginEditGeoPoints();
            if(m_setGeoPointShowing != null) {
                m_setGeoPointShowing = null;
            }
            // After the swap the editing set is null, and the next edit clones the shown set
            // again.
            m_setGeoPointShowing = m_setGeoPointEditing;
            m_setGeoPointEditing = null;
            if(Htc_DEBUG_flag) Log.i(TAG, String.format("Populated %d GeoPoints", m_setGeoPointShowing.size()));
        }
        // m_nPrevZoomLevel is assigned only here, and only while it is still 0. group() reads it
        // as the zoom level to group for, and the zoom listener is notified once.
        if(m_nPrevZoomLevel == 0) {
            m_nPrevZoomLevel = getZoomLevel();
            synchronized(m_lockInitHtcFeature) {
                if(m_objUIThreadHandler != null) {
                    m_objUIThreadHandler.removeCallbacks(m_runnableOnZoomLevelChanged);
                    m_objUIThreadHandler.post(m_runnableOnZoomLevelChanged);
                }
            }
        }
        if(m_bGroupingEnabled) {
            // A delay of 0 queues the pass right away on the background thread; any pass already
            // running is aborted first.
            startUpdateGroupsInBackground(0);
        }
        else {
            // Without grouping every geo point becomes its own group
            TreeSet<HtcGMapGroupImpl> workingGroups = new TreeSet<HtcGMapGroupImpl>(m_comparatorGroupGrouping);
            for(HtcGMapGeoPoint gpt : m_setGeoPointShowing) {
                // Each point becomes its own group head; the TreeSet order then matches the order
                // the grouping pass would produce.
                HtcGMapGroupImpl groupNew = (HtcGMapGroupImpl)HtcGMapGroupImpl.obtain().init(gpt, m_bNeedGroupDetails);
                workingGroups.add(groupNew);
            }
            // The old groups go back to the pool before the new set replaces them. The swap
            // happens under the lock, so readers that also take the lock see either the old set or
            // the new one.
            synchronized(m_lockGrouping) {
                if(m_setAllGroups != null) {
                    HtcGMapGroupImpl.recycle(m_setAllGroups);
                    m_setAllGroups = null;
                }
                m_setAllGroups = workingGroups;
            }
            // No Runnable_UpdateGroups runs on this path, so overlay selection is queued directly
            // on the background thread.
            m_runnableUpdateGroupOverlay.startUpdateGroupOverlay();
        }
    }

    protected void setOnGroupTapListener(OnGroupTapListener listenerOnGroupTap) {
        m_listenerOnGroupTap = listenerOnGroupTap;
    }
    protected void setOnGroupHitTestListener(OnGroupHitTestListener listenerOnGroupHitTest) {
        m_listenerOnGroupHitTest = listenerOnGroupHitTest;
    }
    protected void setOnGroupCompleteListener(OnGroupCompleteListener listenerOnGroupComplete) {
        m_listenerOnGroupComplete = listenerOnGroupComplete;
    }
    protected void setOnPrepareGroups(OnPrepareGroupsListener listenerOnPrepareGroups) {
        m_listenerOnPrepareGroups = listenerOnPrepareGroups;
    }
    protected void setOnPostDrawGroupListener(OnPostDrawGroupListener listenerOnPostDrawGroup) {
        m_listenerOnPostDrawGroup = listenerOnPostDrawGroup;
    }

    /**
     * Collects the overlaps of the group's region with the regions of groups sorted before it,
     * dropping rects that are contained in another one.
     */
    protected ArrayList<RectD> getExclusiveRects(HtcGMapGroupImpl group) {
        // Regions only exist when grouping has computed them, so null is returned while grouping
        // is disabled.
        if(!m_bGroupingEnabled)
            return null;

        ArrayList<RectD> listOverlapRect = new ArrayList<RectD>(16);
        synchronized(m_lockGrouping) {
            double fLatitude = group.m_gptHead.getLatitude();
            double fLongitude = group.m_gptHead.getLongitude();
            // m_setAllGroups is ordered by head latitude and then longitude. The scan covers only
            // groups ordered before the given group, and it skips those whose region lies entirely
            // below the given group's region.
            for(HtcGMapGroupImpl groupTest : m_setAllGroups) {
                if(groupTest.m_fRegionTop < group.m_fRegionBottom)
                    continue;
                // Stops at the first group whose head sorts at or after the given group's head,
                // which includes the given group itself.
                if(groupTest.m_gptHead.getLatitude() > fLatitude
                        || (groupTest.m_gptHead.getLatitude() == fLatitude && groupTest.m_gptHead.getLongitude() >= fLongitude))
                    break;
                RectD rectOverlap = intersectGroupRegion(group, groupTest);
                if(rectOverlap != null) {
                    if(Htc_DEBUG_flag) Log.i(TAG, String.format("intersected with (%f, %f, %f, %f) --> (%f, %f, %f, %f)"
                            , groupTest.m_fRegionTop, groupTest.m_fRegionBottom, groupTest.m_fRegionLeft, groupTest.m_fRegionRight
                            , rectOverlap.top, rectOverlap.bottom, rectOverlap.left, rectOverlap.right));
                    listOverlapRect.add(rectOverlap);
                }
            }
        }
        if(Htc_DEBUG_flag) Log.i(TAG, String.format("getExclusiveRects(): %d rects found", listOverlapRect.size()));

        // Drops any rect contained in another. When rect j lies inside rect i, j is removed and
        // the same j index is checked again. When rect i lies inside rect j, i is removed, and the
        // decrement makes the outer loop revisit that index. Example: [A, B] with A inside B
        // becomes [B].
        int nSize = listOverlapRect.size();
        for(int nChecki=0; nChecki<nSize; ++nChecki) {
            int nCheckj = nChecki + 1;
            while(nCheckj < nSize) {
                if(isRectSubSetOf(listOverlapRect.get(nCheckj), listOverlapRect.get(nChecki))) {
                    listOverlapRect.remove(nCheckj);
                    --nSize;
                    continue;
                }
                if(isRectSubSetOf(listOverlapRect.get(nChecki), listOverlapRect.get(nCheckj))) {
                    listOverlapRect.remove(nChecki);
                    --nSize;
                    --nChecki;
                    break;
                }
                ++nCheckj;
            }
        }
        if(Htc_DEBUG_flag) Log.i(TAG, String.format("getExclusiveRects(): %d rects rest", listOverlapRect.size()));
        return listOverlapRect;
    }

    protected void setExtraGeoPointDrawable(Drawable drawableExtraIcon) {
        m_drawableExtraIcon = drawableExtraIcon;
        // Also hands the icon to the groups overlay as its extra-point marker.
        m_overlayGroups.setExtraMarker(m_drawableExtraIcon);
    }
    protected void setNeedDrawExtraGeoPointShadow(boolean bNeedDrawShadow) {
        m_bNeedDrawExtraGeoPointShadow = bNeedDrawShadow;
    }
    protected void addExtraGeoPoint(HtcGMapGeoPoint point, boolean bUnderMainOverlay) {
        // The flag picks which list the point joins. Nothing is drawn until populateExtraGeoPoints
        // passes the lists to the overlay.
        if(bUnderMainOverlay)
            m_listGeoPointUnderGroups.add(point);
        else
            m_listGeoPointAboveGroups.add(point);
    }
    protected void removeExtraGeoPoint(HtcGMapGeoPoint point) {
        // Removed from both lists, because the caller does not say which list holds the point.
        m_listGeoPointUnderGroups.remove(point);
        m_listGeoPointAboveGroups.remove(point);
    }
    protected void removeAllExtraGeoPoint() {
        m_listGeoPointUnderGroups.clear();
        m_listGeoPointAboveGroups.clear();
    }
    protected void populateExtraGeoPoints() {
        // Passes both lists to the groups overlay and requests a redraw from any thread via
        // postInvalidate.
        m_overlayGroups.setExtraGeoPointsAbove(m_listGeoPointAboveGroups);
        m_overlayGroups.setExtraGeoPointsUnder(m_listGeoPointUnderGroups);
        postInvalidate();
    }
    protected void setOnExtraGeoPointTapListener(OnExtraGeoPointTapListener listenerOnExtraGeoPointTap) {
        m_listenerOnExtraGeoPointTap = listenerOnExtraGeoPointTap;
    }
    protected void setOnExtraGeoPointHitTestListener(OnExtraGeoPointHitTestListener listenerOnExtraGeoPointHitTest) {
        m_listenerOnExtraGeoPointHitTest = listenerOnExtraGeoPointHitTest;
    }
    protected void setOverlaysUnderGroups(List<MyOverlay> listOverlaysUnderGroups) {
        m_listOverlaysUnderGroups = listOverlaysUnderGroups;
        // Schedules an unforced rebuild, which is skipped while a grouping pass is running.
        m_runnableUpdateOverlays.startUpdateOverlays();
    }
    protected void setOverlaysAboveGroups(List<MyOverlay> listOverlaysAboveGroups) {
        m_listOverlaysAboveGroups = listOverlaysAboveGroups;
        m_runnableUpdateOverlays.startUpdateOverlays();
    }
    protected void setOnZoomLevelChangedListener(OnZoomLevelChangedListener listenerOnZoomLevelChanged) {
        m_listenerOnZoomLevelChanged = listenerOnZoomLevelChanged;
    }
    protected void setEnableStrictVerification(boolean bEnableStrictVerification) {
        m_bEnableStrictVerification = bEnableStrictVerification;
    }
    protected Collection<? extends HtcGMapGroup> getAllGroups() {
        // Returns the live group set without copying it, unlike getGroupsCopy.
        return m_setAllGroups;
    }
    protected void setIsForeground(boolean bIsForeground) {
        // Only a change of state activates or deactivates the groups overlay, and the stored flag
        // also decides activation in updateOverlays.
        if(m_bIsForeground != bIsForeground) {
            m_bIsForeground = bIsForeground;
            if(m_bIsForeground) {
                if(m_overlayGroups != null)
                    m_overlayGroups.activate();
            }
            else if(m_overlayGroups != null) {
                m_overlayGroups.deactivate();
            }
        }
    }

    /**
     * Animates to the point; when the shorter way crosses 180W/180E on screen,
     * animates to the boundary first and continues from the other side.
     */
    protected void animateToCross180(HtcGMapGeoPoint point, Runnable runnable) {
        // The center comes from the pool and is recycled at the end of this method.
        PoolableGeoPoint gptMapCenter = (PoolableGeoPoint)m_controller.getMapCenter();
        // Center west of 0 and target east of 0: the animation goes through 180W only when the
        // target projects into the left half of the view. Otherwise it animates straight to the
        // target.
        if(gptMapCenter.getLongitude() < 0.0 && point.getLongitude() >= 0.0) {
            Point pt = getProjection().toPixels(point.toGeoPoint(), null);
            int nHalfWidth = getWidth() >> 1;
            if(pt.x < nHalfWidth) {
                // The first leg is the distance from the center west to 180W; the whole trip is
                // 360 + center - target degrees.
                double fLongiSpanBeforeMiddle = gptMapCenter.getLongitude() - LONGITUDE_MIN;
                double fLongiSpan = LONGITUDE_MAX_DISTANCE + gptMapCenter.getLongitude() - point.getLongitude();
                // Keeps the divisor away from zero when the remaining span is under 0.001 degrees.
                if(fLongiSpan < 0.001)
                    fLongiSpan = fLongiSpanBeforeMiddle / 1000.0;
                double dRatioBeforeMiddle = fLongiSpanBeforeMiddle / fLongiSpan;
                // Latitude at the boundary, interpolated in proportion to the first leg. Example:
                // center (10, -170) and target (30, 170) give a first leg of 10 and a span of 20,
                // so the ratio is 0.5 and the middle latitude is 10 - (10 - 30) * 0.5 = 20.
                double fMiddleLatitude = gptMapCenter.getLatitude() - (gptMapCenter.getLatitude() - point.getLatitude()) * dRatioBeforeMiddle;
                MyGeoPoint gptMiddle1 = new MyGeoPoint((int)(E6 * fMiddleLatitude), -179999990);
                MyGeoPoint gptMiddle2 = new MyGeoPoint((int)(E6 * fMiddleLatitude), 179999990);
                // Animates to the near edge first. Runnable_AnimateCross180 then jumps to the
                // matching point on the far edge and animates on to the target, and the caller's
                // runnable runs only after this second leg.
                getController().animateTo(gptMiddle1, new Runnable_AnimateCross180(gptMiddle2, point.toGeoPoint(), runnable));
            }
            else if(runnable == null)
                getController().animateTo(point.toGeoPoint());
            else
                getController().animateTo(point.toGeoPoint(), runnable);
        }
        else if(gptMapCenter.getLongitude() >= 0.0 && point.getLongitude() < 0.0) {
            // Mirror case: center east of 0 and target west of 0, with the route crossing 180E
            // when the target projects into the right half. The first leg is 180 - center and the
            // whole trip is 360 - center + target.
            Point pt = getProjection().toPixels(point.toGeoPoint(), null);
            int nHalfWidth = getWidth() >> 1;
            if(pt.x > nHalfWidth) {
                double fLongiSpanBeforeMiddle = LONGITUDE_MAX - gptMapCenter.getLongitude();
                double fLongiSpan = LONGITUDE_MAX_DISTANCE - gptMapCenter.getLongitude() + point.getLongitude();
                if(fLongiSpan < 0.001)
                    fLongiSpan = fLongiSpanBeforeMiddle / 1000.0;
                double dRatioBeforeMiddle = fLongiSpanBeforeMiddle / fLongiSpan;
                double fMiddleLatitude = gptMapCenter.getLatitude() - (gptMapCenter.getLatitude() - point.getLatitude()) * dRatioBeforeMiddle;
                MyGeoPoint gptMiddle1 = new MyGeoPoint((int)(E6 * fMiddleLatitude), 179999990);
                MyGeoPoint gptMiddle2 = new MyGeoPoint((int)(E6 * fMiddleLatitude), -179999990);
                getController().animateTo(gptMiddle1, new Runnable_AnimateCross180(gptMiddle2, point.toGeoPoint(), runnable));
            }
            else if(runnable == null)
                getController().animateTo(point.toGeoPoint());
            else
                getController().animateTo(point.toGeoPoint(), runnable);
        }
        else if(runnable == null)
            getController().animateTo(point.toGeoPoint());
        else
            getController().animateTo(point.toGeoPoint(), runnable);
        // The center point goes back to the pool on every branch.
        gptMapCenter.recycle();
    }

    protected void startHtcFeature() {
        // Without the activity nothing starts, and m_bIsStopped stays true.
        HtcGMapViewActivity activity = m_refActivity.get();
        if(activity == null)
            return;

        // A thread that is still set here means stopHtcFeature has not run since the last start;
        // the case is only logged, and the field is then overwritten.
        if(m_BGThread != null)
            Log.e(TAG, "Previous HTC feature is not stopped well!!!");
        // Handlers and thread are created under the same lock that posting code and stopHtcFeature
        // use, so they see the handlers set as a whole or cleared as a whole.
        synchronized(m_lockInitHtcFeature) {
            if(m_objUIThreadHandler == null)
                m_objUIThreadHandler = new Handler(activity.getMainLooper());
            m_BGThread = new HandlerThread("HtcGMapView_BGThread");
            m_BGThread.start();
            m_objBGThreadHandler = new Handler(m_BGThread.getLooper());
            m_bIsStopped = false;
        }
        // Registers with the activity, rebuilds the overlays synchronously, and then republishes
        // the current points so grouping restarts on the new background thread.
        activity.registerMapView(this);
        m_runnableUpdateOverlays.startUpdateOverlaysImmediately();
        beginEditGeoPoints();
        populate();
    }
    protected void stopHtcFeature() {
        synchronized(m_lockInitHtcFeature) {
            // Aborting first makes a running pass leave its loop at the next check, and abort
            // makes it drop its results instead of swapping them in.
            m_bIsStopped = true;
            if(m_runnableUpdateGroups != null)
                m_runnableUpdateGroups.abort();
            if(m_objUIThreadHandler != null) {
                m_objUIThreadHandler.removeCallbacks(m_runnableUpdateOverlays);
                m_objUIThreadHandler.removeCallbacks(m_runnableOnZoomLevelChanged);
                m_objUIThreadHandler.removeCallbacks(m_runnableOnGroupComplete);
                // Nulling the handlers makes later start and post calls skip posting until the
                // next startHtcFeature.
                m_objUIThreadHandler = null;
            }
            if(m_objBGThreadHandler != null) {
                m_objBGThreadHandler.removeCallbacks(m_runnableUpdateGroups);
                m_objBGThreadHandler.removeCallbacks(m_runnableUpdateGroupOverlay);
                m_objBGThreadHandler = null;
            }
            if(m_BGThread != null) {
                // quit stops the looper, and messages still queued on it are not delivered.
                m_BGThread.quit();
                m_BGThread = null;
            }
        }
        HtcGMapViewActivity activity = m_refActivity.get();
        if(activity != null)
            activity.unregisterMapView(this);
    }

    // ==================================================================
    //                          Helpers .....
    // ==================================================================

    protected boolean isGeoPointInRect(HtcGMapGeoPoint gpt, RectD rect) {
        // Latitude must lie in (bottom, top] and longitude in [left, right). A rect with equal top
        // and bottom, or equal left and right, contains nothing, which is how the all-zero rect
        // set by resetOverlay forces updateGroupOverlay to run.
        if(rect.top != rect.bottom && rect.left != rect.right
                && !(gpt.getLatitude() <= rect.bottom) && !(gpt.getLatitude() > rect.top)) {
            // A rect with left > 0 and right < 0 wraps across 180, so it contains both ends.
            // Example: left 170 and right -170 contain 175 and -175 but not 0.
            if(rect.left > 0.0 && rect.right < 0.0) { // Rect across 180W/180E
                return gpt.getLongitude() >= rect.left || gpt.getLongitude() < rect.right;
            }
            else {
                return gpt.getLongitude() >= rect.left && gpt.getLongitude() < rect.right;
            }
        }
        return false;
    }
    protected boolean isRectSubSetOf(RectD rect1, RectD rect2) {
        // Latitude containment is strict, so rects that share a top or bottom edge never count as
        // subsets; a rect is treated as wrapping when left > right.
        if(rect1.top < rect2.top && rect1.bottom > rect2.bottom) {
            // A wrapped rect1 can only lie inside a wrapped rect2; against a plain rect2 it falls
            // through to false.
            if(rect1.left > rect1.right) {
                if(rect2.left > rect2.right)
                    return rect1.left >= rect2.left && rect1.right <= rect2.right;
            }
            else if(rect2.left > rect2.right) {
                // A plain rect1 lies inside a wrapped rect2 when it sits on either side of the
                // boundary.
                return rect1.left >= rect2.left || rect1.right <= rect2.right;
            }
            else {
                return rect1.left >= rect2.left && rect1.right <= rect2.right;
            }
        }
        return false;
    }
    protected double getLongitudeDiff(double fLongitudeLeft, double fLongitudeRight) {
        // Eastward span from left to right, wrapping across 180. Example: left 170 and right -170
        // give 360 - 170 - 170 = 20, and left -10 and right 10 also give 20.
        return fLongitudeLeft > fLongitudeRight ? LONGITUDE_MAX_DISTANCE + fLongitudeRight - fLongitudeLeft
                : fLongitudeRight - fLongitudeLeft;
    }
    protected RectD intersectGroupRegion(HtcGMapGroupImpl group1, HtcGMapGroupImpl group2) {
        // group1 is the wider one
        if(getLongitudeDiff(group2.m_fRegionLeft, group2.m_fRegionRight) > getLongitudeDiff(group1.m_fRegionLeft, group1.m_fRegionRight)) {
            // The wider region becomes group1, so only group2's edges need testing against
            // group1's span.
            HtcGMapGroupImpl groupTmp = group1;
            group1 = group2;
            group2 = groupTmp;
        }
        RectD rectResult = null;
        // Latitudes overlap when group2's bottom is not above group1's top and group2's top is
        // above group1's bottom. The result runs from the lower of the two tops to the higher of
        // the two bottoms.
        if(!(group2.m_fRegionBottom > group1.m_fRegionTop) && !(group2.m_fRegionTop <= group1.m_fRegionBottom)) {
            if(group1.m_fRegionLeft > group1.m_fRegionRight) { // Region across 180W/180E
                // group1 wraps, and group2's left edge lies in the gap outside group1. An overlap
                // then exists only if group2's right edge reaches into group1. Example: group1
                // [170, -170] and group2 [160, 175] give [170, 175].
                if(!(group2.m_fRegionLeft >= group1.m_fRegionLeft) && !(group2.m_fRegionLeft < group1.m_fRegionRight)) {
                    if(group2.m_fRegionRight > group1.m_fRegionLeft || group2.m_fRegionRight <= group1.m_fRegionRight) {
                        rectResult = new RectD();
                        rectResult.top = Math.min(group1.m_fRegionTop, group2.m_fRegionTop);
                        rectResult.bottom = Math.max(group1.m_fRegionBottom, group2.m_fRegionBottom);
                        rectResult.left = group1.m_fRegionLeft;
                        rectResult.right = group2.m_fRegionRight;
                    }
                }
                else {
                    // group2's left edge lies inside wrapped group1. Example: group2 [172, 178]
                    // keeps 178 as its right edge, while group2 [-178, -175] takes min(-170, -175)
                    // = -175.
                    rectResult = new RectD();
                    rectResult.top = Math.min(group1.m_fRegionTop, group2.m_fRegionTop);
                    rectResult.bottom = Math.max(group1.m_fRegionBottom, group2.m_fRegionBottom);
                    rectResult.left = group2.m_fRegionLeft;
                    if(!(group2.m_fRegionLeft > group2.m_fRegionRight) && !(group2.m_fRegionLeft < group1.m_fRegionRight))
                        rectResult.right = group2.m_fRegionRight;
                    else
                        rectResult.right = Math.min(group1.m_fRegionRight, group2.m_fRegionRight);
                }
            }
            else if(group2.m_fRegionLeft >= group1.m_fRegionLeft && group2.m_fRegionLeft < group1.m_fRegionRight) {
                // Plain group1 with group2's left edge inside it. The overlap runs from that edge
                // to whichever right edge comes first; if group2 wraps, group1's right edge is
                // used.
                rectResult = new RectD();
                rectResult.top = Math.min(group1.m_fRegionTop, group2.m_fRegionTop);
                rectResult.bottom = Math.max(group1.m_fRegionBottom, group2.m_fRegionBottom);
                rectResult.left = group2.m_fRegionLeft;
                if(group2.m_fRegionLeft > group2.m_fRegionRight)
                    rectResult.right = group1.m_fRegionRight;
                else
                    rectResult.right = Math.min(group1.m_fRegionRight, group2.m_fRegionRight);
            }
            else if(group2.m_fRegionRight > group1.m_fRegionLeft && group2.m_fRegionRight <= group1.m_fRegionRight) {
                // Only group2's right edge falls inside plain group1, so the overlap runs from
                // group1's left edge to group2's right edge.
                rectResult = new RectD();
                rectResult.top = Math.min(group1.m_fRegionTop, group2.m_fRegionTop);
                rectResult.bottom = Math.max(group1.m_fRegionBottom, group2.m_fRegionBottom);
                rectResult.left = group1.m_fRegionLeft;
                rectResult.right = group2.m_fRegionRight;
            }
        }
        return rectResult;
    }

    protected HtcGMapGroup[] getGroupsCopy() {
        ArrayList<HtcGMapGroup> listGroups = null;
        // Copies are made under the lock. Each clone is a new object outside the pool, so later
        // recycling does not touch it, and its point list is a shallow copy that shares the point
        // objects.
        synchronized(m_lockGrouping) {
            if(m_setAllGroups != null) {
                int size = m_setAllGroups.size();
                if(size > 0) {
                    listGroups = new ArrayList<HtcGMapGroup>(size);
                    for(HtcGMapGroupImpl group : m_setAllGroups) {
                        listGroups.add((HtcGMapGroupImpl)group.clone());
                    }
                }
            }
        }
        // Returns null rather than an empty array when there are no groups; toArray with a
        // zero-length array allocates an array of the right size.
        return listGroups == null ? null : listGroups.toArray(EMPTY_GROUP_ARRAY);
    }

    // ==================================================================
    //                          Comparators .....
    // ==================================================================
    
    private static final HtcGMapGroup[] EMPTY_GROUP_ARRAY = new HtcGMapGroup[0];
    /**
     * Orders groups by head latitude, then longitude, then the head points' own compareTo. The
     * sentinel groups that group() and updateGroupOverlay build as subSet bounds depend on this
     * order.
     */
    protected static class HtcGMapGroupComparator_ByLatitude implements Comparator<HtcGMapGroupImpl> {
        @Override
        public int compare(HtcGMapGroupImpl object1, HtcGMapGroupImpl object2) {
            // In debug builds, logs when a compared group has no references.
            if (Htc_DEBUG_flag) {
                if(!object1.isReferenced()) Log.e(TAG, "object 1 is not referenced!!!");
                if(!object2.isReferenced()) Log.e(TAG, "object 2 is not referenced!!!");
            }

            if (object1.m_gptHead.m_fLatitude < object2.m_gptHead.m_fLatitude)
                return -1;
            else if (object1.m_gptHead.m_fLatitude > object2.m_gptHead.m_fLatitude)
                return 1;
            else if (object1.m_gptHead.m_fLongitude < object2.m_gptHead.m_fLongitude)
                return -1;
            else if (object1.m_gptHead.m_fLongitude > object2.m_gptHead.m_fLongitude)
                return 1;
            else
                return object1.m_gptHead.compareTo(object2.m_gptHead);
        }
    }
    /**
     * Orders points by latitude, then longitude, then compareTo, so iterating a point set runs
     * from south to north. Two points count as duplicates in the TreeSet only when compareTo
     * returns 0.
     */
    protected static GeoPointComparator_ByLatitude m_comparatorGrouping = new GeoPointComparator_ByLatitude();
    protected static HtcGMapGroupComparator_ByLatitude m_comparatorGroupGrouping = new HtcGMapGroupComparator_ByLatitude();

    // ==================================================================
    //                          Fields .....
    // ==================================================================

    protected boolean m_bGroupingEnabled = true;

    /**
     * Box size in pixels. group() uses these values as half-extents around the head point, so a
     * group's region spans twice the width and twice the height.
     */
    protected int m_nGroupingWidth = 0;
    protected int m_nGroupingHeight = 0;

    /**
     * Published points, read by the background grouping pass. populate replaces the whole set, and
     * edits never change it.
     */
    protected TreeSet<HtcGMapGeoPoint> m_setGeoPointShowing = null;
    /**
     * Working copy for edits, null between populate and the next edit; both point sets are sorted
     * with m_comparatorGrouping.
     */
    protected TreeSet<HtcGMapGeoPoint> m_setGeoPointEditing = null;

    /**
     * All groups from the last pass, sorted with m_comparatorGroupGrouping. The set is replaced
     * under m_lockGrouping, and the old one is recycled.
     */
    protected TreeSet<HtcGMapGroupImpl> m_setAllGroups = null;
    /**
     * Groups currently handed to the overlay. Each received one reference when it arrived; the
     * list is null after an empty grouping.
     */
    protected ArrayList<HtcGMapGroupImpl> m_listShowingGroups = new ArrayList<HtcGMapGroupImpl>(32);

    /**
     * Extra points drawn under or above the groups; they reach the overlay only through
     * populateExtraGeoPoints.
     */
    protected List<HtcGMapGeoPoint> m_listGeoPointUnderGroups = new ArrayList<HtcGMapGeoPoint>();
    protected List<HtcGMapGeoPoint> m_listGeoPointAboveGroups = new ArrayList<HtcGMapGeoPoint>();

    /**
     * Caller overlays that updateOverlays stacks around the groups overlay; null means none.
     */
    protected List<MyOverlay> m_listOverlaysUnderGroups = null;
    protected List<MyOverlay> m_listOverlaysAboveGroups = null;

    protected Drawable m_drawablePinIcon = null;
    protected Drawable m_drawableExtraIcon = null;
    
    /**
     * Picks the table lookup instead of projecting through the live map in group().
     */
    protected boolean m_bStaticProjectionEnabled = false;
    protected double[][] m_arrayPositiveLatitudePerPixel = null;
    protected double[][] m_arrayNegativeLatitudePerPixel = null;
    protected CandidateRangeMultiplier m_objCandidateRangeMultiplier = null;
    
    /**
     * Debug check in group(): when a point founds a new group, every group is scanned and any
     * group whose region would have held the point is logged.
     */
    protected boolean m_bEnableStrictVerification = false;

    protected GroupsOverlay m_overlayGroups = null;
    /**
     * Replaced by a new instance for each background regroup, so abort() marks only the pass it
     * belongs to.
     */
    protected Runnable_UpdateGroups m_runnableUpdateGroups = null; 
    protected Runnable_UpdateOverlays m_runnableUpdateOverlays = new Runnable_UpdateOverlays();
    protected Runnable_UpdateGroupOverlay m_runnableUpdateGroupOverlay = new Runnable_UpdateGroupOverlay();
    protected Runnable_OnZoomLevelChanged m_runnableOnZoomLevelChanged = new Runnable_OnZoomLevelChanged();
    protected Runnable_OnGroupComplete m_runnableOnGroupComplete = new Runnable_OnGroupComplete();

    protected OnGroupTapListener           m_listenerOnGroupTap = null;
    protected OnZoomLevelChangedListener   m_listenerOnZoomLevelChanged = null;
    protected OnGroupCompleteListener      m_listenerOnGroupComplete = null;
    protected OnExtraGeoPointTapListener   m_listenerOnExtraGeoPointTap = null;
    protected OnGroupHitTestListener       m_listenerOnGroupHitTest = null;
    protected OnExtraGeoPointHitTestListener m_listenerOnExtraGeoPointHitTest = null;
    protected OnPrepareGroupsListener      m_listenerOnPrepareGroups = null;
    protected OnPostDrawGroupListener      m_listenerOnPostDrawGroup = null;

    /**
     * Guards the handlers, the thread and m_bIsStopped.
     */
    protected Object m_lockInitHtcFeature = new Object();
    /**
     * Guards m_setAllGroups, the published point set and the shown-groups list.
     */
    protected Object m_lockGrouping = new Object();
    /**
     * Zoom level that grouping is computed for; 0 means not yet recorded.
     */
    protected int m_nPrevZoomLevel = 0;
    /**
     * True while a background pass runs group(); unforced overlay rebuilds are skipped meanwhile.
     */
    protected volatile boolean m_bIsGrouping = false;
    /**
     * True before start and after stop; startHtcFeature clears it under the init lock.
     */
    protected volatile boolean m_bIsStopped = true;
    protected boolean m_bNeedDrawShadow = false;
    protected boolean m_bNeedDrawExtraGeoPointShadow = false;
    protected boolean m_bClearScreenBeforeRegroup = false;
    protected boolean m_bNeedGroupDetails = false;
    
    protected boolean m_bIsForeground = true;
    
	/**
	 * Second leg of a crossing animation. It jumps to the far-side boundary point without
	 * animating, then animates to the target and passes the caller's runnable along.
	 */
	class Runnable_AnimateCross180 implements Runnable {
        MyGeoPoint m_gptStart = null;
        MyGeoPoint m_gptTarget = null;
        Runnable m_runnableTarget = null;
        
        public Runnable_AnimateCross180(MyGeoPoint gptStart, MyGeoPoint gptTarget, Runnable runnable) {
            m_gptStart = gptStart;
            m_gptTarget = gptTarget;
            m_runnableTarget = runnable;
        }
        @Override
        public void run() {
            getController().setCenter(m_gptStart);
            if(m_runnableTarget == null)
                getController().animateTo(m_gptTarget);
            else
                getController().animateTo(m_gptTarget, m_runnableTarget);
        }
    }
	
	/**
	 * Steps the zoom from 1 to 21 with the map centered on the origin, sampling latitude per pixel
	 * for both hemispheres at each level. Sampling happens 5000 ms after the first zoom change and
	 * 3000 ms after each later one.
	 */
	protected class Runnable_AutoMeasurer implements Runnable {
        int m_nLastZoomLevel = 0;
        LatitudePerPixelMeasurer m_measurer = null;
        
        public void start(LatitudePerPixelMeasurer objMeasurer) {
            m_measurer = objMeasurer;
            m_nLastZoomLevel = 1;
            HtcGMapView.this.m_controller.setCenter(0.0, 0.0);
            HtcGMapView.this.m_controller.setZoom(m_nLastZoomLevel);
            // Uses the UI handler, so this only works between startHtcFeature and stopHtcFeature.
            HtcGMapView.this.m_objUIThreadHandler.postDelayed(Runnable_AutoMeasurer.this, 5000L);
        }
        
        @Override
        public void run() {
            measureLatitudePerPixel(true);
            measureLatitudePerPixel(false);
            
            ++m_nLastZoomLevel;
            // Zoom 21 is the last level measured, and the chain ends after it.
            if(m_nLastZoomLevel <= 21) {
                HtcGMapView.this.m_controller.setCenter(0.0, 0.0);
                HtcGMapView.this.m_controller.setZoom(m_nLastZoomLevel);
                HtcGMapView.this.m_objUIThreadHandler.postDelayed(Runnable_AutoMeasurer.this, 3000L);
            }
        }
        
        void measureLatitudePerPixel(boolean m_bMeasurePositive) {
            double[] dArrayLatatudes;
        	if(m_bMeasurePositive) {
                dArrayLatatudes = m_measurer.getPositiveArrayToMeasure();
            }
            else {
                dArrayLatatudes = m_measurer.getNegativeArrayToMeasure();
            }
            double[] dArrayResultLatitudes = new double[dArrayLatatudes.length];
            double[] dArrayLatitudePerPixel = new double[dArrayLatatudes.length];
            // The box extends nOffsetAbove pixels above the projected point and nOffsetBelow below
            // it, so together they add up to the box height.
            int nHeight = m_measurer.getGroupingHeight();
            int nOffsetAbove = m_measurer.getPinPointOffsetY();
            int nOffsetBelow = nHeight - m_measurer.getPinPointOffsetY();
            for(int i=0; i<dArrayLatatudes.length; ++i) {
                // Each latitude is projected at longitude 0. The pixel rows above and below are
                // read back as latitudes, and the bottom one is kept as the result.
                Point pt1 = getProjection().toPixels(new MyGeoPoint((int)(dArrayLatatudes[i]*E6), 0), null);
                MyGeoPoint gpt1 = new MyGeoPoint(getProjection().fromPixels(pt1.x, pt1.y - nOffsetAbove));
                MyGeoPoint gpt2 = new MyGeoPoint(getProjection().fromPixels(pt1.x, pt1.y + nOffsetBelow));
                dArrayResultLatitudes[i] = gpt2.getLatitudeE6()/E6;
                // Degrees per pixel across the box. Example: a 40 pixel box whose edges differ by
                // 0.4 degrees gives 0.01.
                dArrayLatitudePerPixel[i] = Math.abs(gpt2.getLatitudeE6() - gpt1.getLatitudeE6())/E6/nHeight;
                // When the bottom reaches or passes the latitude bounds, the result latitude is
                // clamped. For entries with index 2 and up, the degrees per pixel is copied from
                // the entry before.
                if(gpt2.getLatitudeE6() >= LATITUDE_MAX_E6) {
                    dArrayResultLatitudes[i] = LATITUDE_MAX;
                    if(i > 1)
                        dArrayLatitudePerPixel[i] = dArrayLatitudePerPixel[i-1];
                }
                else if(gpt2.getLatitudeE6() <= LATITUDE_MIN_E6) {
                    dArrayResultLatitudes[i] = LATITUDE_MIN;
                    if(i > 1)
                        dArrayLatitudePerPixel[i] = dArrayLatitudePerPixel[i-1];
                }
            }
            
            if(Htc_DEBUG_flag) {
                Log.i(TAG, String.format("Zoom = %d", getZoomLevel()));
                
                StringBuilder stb = new StringBuilder(100);
                if(m_bMeasurePositive)
                    stb.append("Positive ");
                else
                    stb.append("Negative ");
                stb.append("LatitudePerPxl = {");
                // %a prints hexadecimal floating point, which Java accepts back as an exact double
                // literal.
                stb.append(String.format("%a", dArrayLatitudePerPixel[0]));
                for(int i=1; i<dArrayLatitudePerPixel.length; ++i) {
                    stb.append(", ").append(String.format("%a", dArrayLatitudePerPixel[i]));
                }
                stb.append("},");
                Log.i(TAG, stb.toString());

                StringBuilder stb1 = new StringBuilder(100);
                stb1.append("Ratios = ");
                // Logs the ratio between each sample and the next one.
                for(int i=1; i<dArrayLatitudePerPixel.length; ++i) {
                    stb1.append(String.format(Locale.US, "%.3f, ", dArrayLatitudePerPixel[i-1]/dArrayLatitudePerPixel[i]));
                }
                Log.i(TAG, stb1.toString());
            }
            // Results are delivered on the UI thread from inside run.
            m_measurer.onResult(m_bMeasurePositive, dArrayLatitudePerPixel, dArrayResultLatitudes);
        }
    }
    
    protected class Runnable_UpdateGroups implements Runnable {
        private volatile boolean m_bAborted = false;
        /**
         * Only sets the flag; the pass sees it at its next check.
         */
        void abort() {
            m_bAborted = true;
        }

        @Override
        public void run() {
            // Each step re-checks the flag, so an abort between steps skips the remaining steps.
            if(!m_bAborted) {
                if(Htc_DEBUG_flag) Log.d(TAG, "Runnable_UpdateGroups()");
                // Set before grouping so that unforced overlay rebuilds wait until the pass
                // finishes.
                m_bIsGrouping = true;
            }
            if(!m_bAborted) {
                group(m_nGroupingWidth, m_nGroupingHeight);
                if(Htc_DEBUG_flag) {
                    HtcGMapGroupImpl.dumpStatic();
                    PoolableGeoPoint.dumpStatic();
                }
            }
            if(!m_bAborted) {
                // Zeroing the defense rect makes the next overlay selection run even if the center
                // has not moved, because an empty rect contains no point.
                m_runnableUpdateGroupOverlay.resetOverlay();
                m_bIsGrouping = false;

                // The completion post and the overlay selection are queued under the same lock
                // that stopHtcFeature holds while it removes callbacks and clears the handlers.
                synchronized(m_lockInitHtcFeature) {
                    if(m_objUIThreadHandler != null)
                        m_objUIThreadHandler.post(m_runnableOnGroupComplete);
                    m_runnableUpdateGroupOverlay.startUpdateGroupOverlay();
                }
            }
            else
                m_bIsGrouping = false;

            if(Htc_DEBUG_flag) {
                if(m_bAborted) Log.w(TAG, "Runnable_UpdateGroups aborted");
            }
        }
        
        /**
         * Greedy clustering. Points are visited south to north, and each one joins the first
         * candidate group whose region holds it; otherwise it founds a new group with a box around
         * itself. The new set replaces m_setAllGroups only when the pass was not aborted.
         */
        void group(int nRegionWidth, int nRegionHeight) {
            TreeSet<HtcGMapGroupImpl> workingGroups = new TreeSet<HtcGMapGroupImpl>(m_comparatorGroupGrouping);
            // Reads the published set. populate swaps in a new set rather than editing this one,
            // so the pass works on a fixed collection.
            TreeSet<HtcGMapGeoPoint> workingGeoPoints = m_setGeoPointShowing;
            // No points: existing groups are recycled and dropped, and updateGroupOverlay then
            // clears the shown groups.
            if(workingGeoPoints == null || workingGeoPoints.size() == 0) {
                synchronized(m_lockGrouping) {
                    if(m_setAllGroups != null) {
                        HtcGMapGroupImpl.recycle(m_setAllGroups);
                        m_setAllGroups = null;
                    }
                }
                return;
            }

            // At zoom 1 everything forms one group spanning the whole latitude and longitude
            // range. Its head is the southernmost point, and tailSet adds the remaining points.
            if(m_nPrevZoomLevel == 1) {
                HtcGMapGroupImpl groupNew = (HtcGMapGroupImpl)HtcGMapGroupImpl.obtain().init(workingGeoPoints.first(), m_bNeedGroupDetails);
                groupNew.m_fRegionTop = LATITUDE_MAX;
                groupNew.m_fRegionBottom = LATITUDE_MIN;
                groupNew.m_fRegionLeft = LONGITUDE_MIN;
                groupNew.m_fRegionRight = LONGITUDE_MAX;

                workingGroups.add(groupNew);
                groupNew.addAll(workingGeoPoints.tailSet(workingGeoPoints.first(), false));
            }
            else {
                PoolableGeoPoint gptBeginGroup = null;
                HtcGMapGroupImpl groupBegin = null;
                PoolableGeoPoint gptEndGroup = null;
                HtcGMapGroupImpl groupEnd = null;

                Point pt = null;
                Point ptRange =  null;
                double fLatiDiff = 0;
                // Widens the candidate band past the box height; it stays 1.2 unless static
                // projection supplies a value per point.
                double dExtendCandidate = 1.2;
                
                if(!m_bStaticProjectionEnabled) {
                    pt = new Point();
                    ptRange =  new Point();
                }
                
                for(HtcGMapGeoPoint gpt : workingGeoPoints) {
                    if(m_bAborted)
                        break;

                    double dLatitude = gpt.getLatitude();
                    double dLongitude = gpt.getLongitude();
                    SortedSet<HtcGMapGroupImpl> setCandidate;

                    double fLongiDiff;
                    if(m_bStaticProjectionEnabled) {
                        //===============================================================================================
                        // vvv Static Projection vvv ===================================================================

                        dExtendCandidate = m_objCandidateRangeMultiplier.getCandidateRangeMultiplier(m_nPrevZoomLevel, dLatitude);
                        // Longitude half-width comes from the table, so it is the same at every
                        // latitude.
                        fLongiDiff = LONGITUDE_PER_PIXEL[m_nPrevZoomLevel] * nRegionWidth;
                        // Latitude at or above the first positive breakpoint: the lookup uses the
                        // last breakpoint not above the latitude, or the last column past the end.
                        // Example: breakpoints {0, 20, 40} and latitude 30 stop at index 2 and
                        // read column 1.
                        if(dLatitude >= m_arrayPositiveLatitudePerPixel[0][0]) {
                            int nLatiIndex = 1;
                            for(nLatiIndex=1; nLatiIndex<m_arrayPositiveLatitudePerPixel[0].length; ++nLatiIndex) {
                                if(dLatitude < m_arrayPositiveLatitudePerPixel[0][nLatiIndex])
                                    break;
                            }
                            if(nLatiIndex < m_arrayPositiveLatitudePerPixel[0].length) {
                                fLatiDiff = m_arrayPositiveLatitudePerPixel[m_nPrevZoomLevel][nLatiIndex-1] * nRegionHeight;
                            }
                            else {
                                nLatiIndex = m_arrayPositiveLatitudePerPixel[0].length - 1;
                                fLatiDiff = m_arrayPositiveLatitudePerPixel[m_nPrevZoomLevel][nLatiIndex] * nRegionHeight;
                            }
                        }
                        else {
                            // Otherwise the lookup uses the first negative breakpoint the latitude
                            // is at or above, or the last column when there is none.
                            int nLatiIndex=0;
                            for(nLatiIndex=0; nLatiIndex<m_arrayNegativeLatitudePerPixel[0].length; ++nLatiIndex) {
                                if(dLatitude >= m_arrayNegativeLatitudePerPixel[0][nLatiIndex])
                                    break;
                            }
                            if(nLatiIndex < m_arrayNegativeLatitudePerPixel[0].length) {
                                fLatiDiff = m_arrayNegativeLatitudePerPixel[m_nPrevZoomLevel][nLatiIndex] * nRegionHeight;
                            }
                            else {
                                nLatiIndex = m_arrayNegativeLatitudePerPixel[0].length - 1;
                                fLatiDiff = m_arrayNegativeLatitudePerPixel[m_nPrevZoomLevel][nLatiIndex] * nRegionHeight;
                            }
                        }

                        // ^^^ Static Projection ^^^ ===================================================================
                        //===============================================================================================
                    }
                    else {
                        //===============================================================================================
                        // vvv Dynamic Projection vvv ==================================================================

                        // Use Projection to calculate group range.
                        getProjection().toPixels(gpt.toGeoPoint(), pt);
                        // Offsets the point's pixel by the box size toward longitude 0 and toward
                        // the equator, since screen y grows downward. The differences from the
                        // back-projected corner give the half-extents at this latitude.
                        ptRange.x = pt.x + (dLongitude > 0 ? -nRegionWidth : nRegionWidth);
                        ptRange.y = pt.y + (dLatitude > 0 ? nRegionHeight : -nRegionHeight);
                        PoolableGeoPoint gptCorner = (PoolableGeoPoint)PoolableGeoPoint.obtain().setLocation(new MyGeoPoint(getProjection().fromPixels(ptRange.x, ptRange.y)));

                        // Half-extents in degrees. The corner point goes back to the pool right
                        // after use.
                        fLatiDiff = Math.abs(dLatitude - gptCorner.getLatitude());
                        fLongiDiff = Math.abs(dLongitude - gptCorner.getLongitude());
                        gptCorner.recycle();

                        // ^^^ Dynamic Projection ^^^ ==================================================================
                        //===============================================================================================
                    }

                    // Up to zoom 2 every group is a candidate. Above that, only groups whose head
                    // latitude lies in lat ± fLatiDiff * multiplier are candidates. Example:
                    // latitude 45, fLatiDiff 0.5 and multiplier 1.2 give the band 44.4 to 45.6.
                    if(m_nPrevZoomLevel <= 2) {
                        // Low zoom levels compare against all groups.
                        setCandidate = workingGroups;
                    }
                    else {
                        double fBottomLatitude = dLatitude - fLatiDiff*dExtendCandidate;
                        double fTopLatitude = dLatitude + fLatiDiff*dExtendCandidate;

                        if(fBottomLatitude < LATITUDE_MIN) fBottomLatitude = LATITUDE_MIN;
                        
                        // Sentinel groups at longitude -180 and 180 bound subSet, so the band
                        // includes every head longitude; only the bottom is clamped.
                        gptBeginGroup = (PoolableGeoPoint)PoolableGeoPoint.obtain().setLocation(fBottomLatitude, -180);
                        groupBegin = (HtcGMapGroupImpl)HtcGMapGroupImpl.obtain().init(gptBeginGroup, false);
                        gptEndGroup = (PoolableGeoPoint)PoolableGeoPoint.obtain().setLocation(fTopLatitude, 180);
                        groupEnd = (HtcGMapGroupImpl)HtcGMapGroupImpl.obtain().init(gptEndGroup, false);
                        setCandidate = workingGroups.subSet(groupBegin, groupEnd);
                    } 

                    boolean bGrouped = false;
                    
                    // Candidates come in head order, and the point joins the first one whose
                    // region holds it.
                    Iterator<HtcGMapGroupImpl> iterator = setCandidate.iterator();
                    while(iterator.hasNext()) {
                        if(m_bAborted)
                            break;
                        
                        HtcGMapGroupImpl group = iterator.next();

                        // Stops at the first candidate whose bottom is at or above the point,
                        // because the remaining candidates have heads further north.
                        if(dLatitude <= group.m_fRegionBottom)
                            break;
                        if(dLatitude > group.m_fRegionTop)
                            continue;
                        // A region with left > right wraps across 180 and holds longitudes on both
                        // ends.
                        if(group.m_fRegionLeft > group.m_fRegionRight) { // Overlay at the boundary of 180W/180E
                            if(dLongitude >= group.m_fRegionLeft || dLongitude < group.m_fRegionRight) {
                                bGrouped = true;
                                group.add(gpt);
                                break;
                            }
                        }
                        else {
                            // A plain region holds longitudes in [left, right).
                            if(dLongitude < group.m_fRegionLeft || dLongitude >= group.m_fRegionRight)
                                continue;
                            bGrouped = true;
                            group.add(gpt);
                            break;
                        }
                    }

                    // Sentinels and their points go back to the pools after each point.
                    if(groupBegin != null) {
                        groupBegin.recycle();
                        groupBegin = null;
                    }
                    if(groupEnd != null) {
                        groupEnd.recycle();
                        groupEnd = null;
                    }
                    if(gptBeginGroup != null) {
                        gptBeginGroup.recycle();
                        gptBeginGroup = null;
                    }
                    if(gptEndGroup != null) {
                        gptEndGroup.recycle();
                        gptEndGroup = null;
                    }

                    if(m_bAborted)
                        break;

                    // The point joined no group, so it becomes the head of a new one.
                    if(!bGrouped) {
                        // Check
                        if(Htc_DEBUG_flag && m_bEnableStrictVerification) {
                            iterator = workingGroups.iterator();
                            while(iterator.hasNext()) {
                                HtcGMapGroupImpl group = iterator.next();
                                if(dLatitude <= group.m_fRegionBottom)
                                    continue;
                                if(dLatitude > group.m_fRegionTop)
                                    continue;
                                if(group.m_fRegionLeft > group.m_fRegionRight) { // Overlay at the boundary of 180W/180E
                                    if(dLongitude >= group.m_fRegionLeft || dLongitude < group.m_fRegionRight) {
                                        Log.e(TAG, String.format("Point (%f, %f) is not in group (%f, %f), (%f, %f, %f, %f)"
                                                , dLatitude, dLongitude, group.m_gptHead.getLatitude(), group.m_gptHead.getLongitude()
                                                , group.m_fRegionTop, group.m_fRegionBottom, group.m_fRegionLeft, group.m_fRegionRight));
                                    }
                                }
                                else {
                                    if(dLongitude < group.m_fRegionLeft || dLongitude >= group.m_fRegionRight)
                                        continue;
                                    Log.e(TAG, String.format("Point (%f, %f) is not in group (%f, %f), (%f, %f, %f, %f)"
                                            , dLatitude, dLongitude, group.m_gptHead.getLatitude(), group.m_gptHead.getLongitude()
                                            , group.m_fRegionTop, group.m_fRegionBottom, group.m_fRegionLeft, group.m_fRegionRight));
                                }
                            }
                        }

                        HtcGMapGroupImpl groupNew = (HtcGMapGroupImpl)HtcGMapGroupImpl.obtain().init(gpt, m_bNeedGroupDetails);
                        // Box around the head, with longitudes wrapped past 180. Example: latitude
                        // 45, longitude 179.95 and diffs of 0.5 and 0.1 give top 45.5, bottom
                        // 44.5, left 179.85 and right 180.05, which wraps to -179.95, so left >
                        // right.
                        groupNew.m_fRegionTop = dLatitude + fLatiDiff;
                        groupNew.m_fRegionBottom = dLatitude - fLatiDiff;
                        groupNew.m_fRegionLeft = dLongitude - fLongiDiff;
                        groupNew.m_fRegionRight = dLongitude + fLongiDiff;

                        // Special handles for north pole and boundaries at 180W/180E
                        if(groupNew.m_fRegionTop > LATITUDE_MAX) {
                            groupNew.m_fRegionTop = LATITUDE_MAX;
                        }
                        if(groupNew.m_fRegionLeft < LONGITUDE_MIN) {
                            groupNew.m_fRegionLeft += LONGITUDE_MAX_DISTANCE; 
                        }
                        if(groupNew.m_fRegionRight > LONGITUDE_MAX) {
                            groupNew.m_fRegionRight -= LONGITUDE_MAX_DISTANCE; 
                        }

                        workingGroups.add(groupNew);
                    }
                }
            }
            // An aborted pass recycles its own groups and leaves m_setAllGroups untouched.
            if(m_bAborted){
                HtcGMapGroupImpl.recycle(workingGroups);
            }
            else {
                // The swap happens under the lock, and the previous groups return to the pool.
                synchronized(m_lockGrouping){
                    if(m_setAllGroups != null) {
                        HtcGMapGroupImpl.recycle(m_setAllGroups);
                        m_setAllGroups = null;
                    }
                    m_setAllGroups = workingGroups;

                    if(Htc_DEBUG_flag) {
                        Log.i(TAG, String.format("group(): total %d groups", m_setAllGroups.size()));
                    }
                }
            }
        }
    }

    protected void beginEditGeoPoints() {
        // Starts an edit session lazily. Repeated edits reuse the same set until populate takes
        // it.
        if(m_setGeoPointEditing == null) {
            if(m_setGeoPointShowing == null) {
                m_setGeoPointEditing = new TreeSet<HtcGMapGeoPoint>(m_comparatorGrouping);
            }
            else {
                // A TreeSet clone is shallow: it keeps the comparator and shares the point objects
                // with the shown set.
                m_setGeoPointEditing = (TreeSet<HtcGMapGeoPoint>)m_setGeoPointShowing.clone();
            }
        }
    }
    protected void startUpdateGroupsInBackground(int nMillisec) {
        // Aborts the running pass, if any, before replacing it, so a superseded pass discards its
        // result.
        if(m_runnableUpdateGroups != null) {
            m_runnableUpdateGroups.abort();
        }
        // The new runnable is posted only while the background handler exists, which is between
        // start and stop.
        synchronized(m_lockInitHtcFeature) {
            if(m_objBGThreadHandler != null){
                m_objBGThreadHandler.removeCallbacks(m_runnableUpdateGroups);
                m_runnableUpdateGroups = new Runnable_UpdateGroups();
                m_objBGThreadHandler.postDelayed(m_runnableUpdateGroups, nMillisec);
            }
        }
    }

    // ==================================================================
    //                      Group Overlay .....
    // ==================================================================

    class Runnable_UpdateGroupOverlay implements Runnable {
        /**
         * Latitude and longitude box around the map center, guarded by this object's monitor.
         * While the center stays inside it, updateGroupOverlay returns without work; it starts
         * empty, so the first run selects groups.
         */
        protected RectD m_rectDynOverlayDefenseRange = new RectD(0,0,0,0);

        @Override
        public void run() {
            updateGroupOverlay();
        }

        public void startUpdateGroupOverlay() {
            if(m_objBGThreadHandler != null) {
                // Coalesced: one pending selection at a time on the background thread.
                m_objBGThreadHandler.removeCallbacks(this);
                m_objBGThreadHandler.post(this);
            }
        }

        void resetOverlay() {
            synchronized(this) {
                m_rectDynOverlayDefenseRange.top = 0;
                m_rectDynOverlayDefenseRange.left = 0;
                m_rectDynOverlayDefenseRange.bottom = 0;
                m_rectDynOverlayDefenseRange.right = 0;
            }
        }

        /**
         * Compares by identity with a linear scan, so the group comparison below costs the product
         * of both list sizes.
         */
        private boolean isGroupInList(HtcGMapGroupImpl group, List<HtcGMapGroupImpl> list) {
            int nSize = list.size();
            for(int i=0; i<nSize; ++i) {
                if(group == list.get(i))
                    return true;
            }
            return false;
        }

        /**
         * Rebuilds the shown groups around the map center.
         * Nothing is done while the center stays inside the defense range.
         */
        private boolean updateGroupOverlay() {
            PoolableGeoPoint gptMapCenter = (PoolableGeoPoint)m_controller.getMapCenter();

            synchronized(this) {
                // The center has not left the defense box since the last selection, so the shown
                // groups stay as they are.
                if(isGeoPointInRect(gptMapCenter, m_rectDynOverlayDefenseRange)) {
                    gptMapCenter.recycle();
                    return false;
                }
            }

            if(m_setAllGroups == null || m_setAllGroups.size() == 0) {
                synchronized(this) {
                    // With no groups, the box is set just outside the world bounds so that every
                    // center falls inside it, and later runs return at once until resetOverlay
                    // zeroes it.
                    m_rectDynOverlayDefenseRange.top = (float)(LATITUDE_MAX+0.1);
                    m_rectDynOverlayDefenseRange.left = (float)(LONGITUDE_MIN-0.1);
                    m_rectDynOverlayDefenseRange.bottom = (float)(LATITUDE_MIN-0.1);
                    m_rectDynOverlayDefenseRange.right = (float)(LONGITUDE_MAX+0.1);
                }
                synchronized(m_lockGrouping) {
                    // All shown groups are reported as leaving. The list is recycled and set to
                    // null, so the next fill treats every group as coming.
                    if(m_listenerOnPrepareGroups != null) {
                        m_listenerOnPrepareGroups.onPrepareGroups(null, null, m_listShowingGroups);
                    }

                    m_overlayGroups.clear();
                    if(m_listShowingGroups != null) {
                        HtcGMapGroupImpl.recycle(m_listShowingGroups);
                        m_listShowingGroups = null;
                    }

                    gptMapCenter.recycle();
                    postInvalidate();

                    return true;
                }
            }

            if(Htc_DEBUG_flag) Log.d("HtcGMapView", "updateGroupOverlay");
            // Above zoom 4 only the groups near the view are shown; at zoom 4 or below every group
            // is shown.
            if(getZoomLevel() > 4) {
				// Selection window: the view extended by one view size on every side, from -width
				// to 2 * width and from -height to 2 * height pixels.
				PoolableGeoPoint gptOverlayBottomLeft = (PoolableGeoPoint)PoolableGeoPoint.obtain().setLocation(new MyGeoPoint(getProjection().fromPixels(-HtcGMapView.this.getWidth(), 2*HtcGMapView.this.getHeight())));
                PoolableGeoPoint gptOverlayTopRight = (PoolableGeoPoint)PoolableGeoPoint.obtain().setLocation(new MyGeoPoint(getProjection().fromPixels(2*HtcGMapView.this.getWidth(), -HtcGMapView.this.getHeight())));

                double fOverlayTop = gptOverlayTopRight.getLatitude();
				double fOverlayBottom = gptOverlayBottomLeft.getLatitude();
				double fOverlayLeft = gptOverlayBottomLeft.getLongitude();
				double fOverlayRight = gptOverlayTopRight.getLongitude();
                
                // Defense box: the view grown by 40% of its size on each side, since (w << 2) / 10
                // is 0.4 * w. Example: 1080 gives 432.
                int nWidthDiff = (HtcGMapView.this.getWidth()<<2) / 10;
                int nHeightDiff = (HtcGMapView.this.getHeight()<<2) / 10;
                PoolableGeoPoint gptDefenseTopLeft = (PoolableGeoPoint)PoolableGeoPoint.obtain().setLocation(new MyGeoPoint(getProjection().fromPixels(-nWidthDiff, -nHeightDiff)));
                PoolableGeoPoint gptDefenseBottomRight = (PoolableGeoPoint)PoolableGeoPoint.obtain().setLocation(new MyGeoPoint(getProjection().fromPixels(HtcGMapView.this.getWidth()+nWidthDiff, HtcGMapView.this.getHeight()+nHeightDiff)));

                synchronized(this) {
                    m_rectDynOverlayDefenseRange.top = gptDefenseTopLeft.getLatitude();
                    m_rectDynOverlayDefenseRange.bottom = gptDefenseBottomRight.getLatitude();
                    m_rectDynOverlayDefenseRange.left = gptDefenseTopLeft.getLongitude();
                    m_rectDynOverlayDefenseRange.right = gptDefenseBottomRight.getLongitude();

					// If the projected box does not contain the center, both boxes are rebuilt
					// around the center. Each projected span is used as the half-extent, for
					// example a 2 degree span gives center ± 2, and longitudes are wrapped into
					// range.
					if(!isGeoPointInRect(gptMapCenter, m_rectDynOverlayDefenseRange)) {
                        double dLatiDiff = gptOverlayTopRight.getLatitude() - gptOverlayBottomLeft.getLatitude();
                        double dLongiDiff = getLongitudeDiff(gptOverlayBottomLeft.getLongitude(), gptOverlayTopRight.getLongitude());
                        fOverlayTop = (gptMapCenter.getLatitude() + dLatiDiff);
                        fOverlayBottom = (gptMapCenter.getLatitude() - dLatiDiff);
                        fOverlayLeft = (gptMapCenter.getLongitude() - dLongiDiff);
                        fOverlayRight = (gptMapCenter.getLongitude() + dLongiDiff);

						if(fOverlayLeft < LONGITUDE_MIN) {
							fOverlayLeft += LONGITUDE_MAX_DISTANCE;
						}
						else if(fOverlayLeft > LONGITUDE_MAX) {
							fOverlayLeft -= LONGITUDE_MAX_DISTANCE;
						}
						if(fOverlayRight < LONGITUDE_MIN) {
							fOverlayRight += LONGITUDE_MAX_DISTANCE;
						}
						else if(fOverlayRight > LONGITUDE_MAX) {
							fOverlayRight -= LONGITUDE_MAX_DISTANCE;
						}

                        dLatiDiff = gptDefenseTopLeft.getLatitude() - gptDefenseBottomRight.getLatitude();
                        dLongiDiff = getLongitudeDiff(gptDefenseTopLeft.getLongitude(), gptDefenseBottomRight.getLongitude());
                        m_rectDynOverlayDefenseRange.top = (gptMapCenter.getLatitude() + dLatiDiff);
                        m_rectDynOverlayDefenseRange.bottom = (gptMapCenter.getLatitude() - dLatiDiff);
						m_rectDynOverlayDefenseRange.left = (gptMapCenter.getLongitude() - dLongiDiff);
						m_rectDynOverlayDefenseRange.right = (gptMapCenter.getLongitude() + dLongiDiff);
						if(m_rectDynOverlayDefenseRange.left < LONGITUDE_MIN) {
							m_rectDynOverlayDefenseRange.left += LONGITUDE_MAX_DISTANCE;
						}
						else if(m_rectDynOverlayDefenseRange.left> LONGITUDE_MAX) {
							m_rectDynOverlayDefenseRange.left -= LONGITUDE_MAX_DISTANCE;
						}
						if(m_rectDynOverlayDefenseRange.right < LONGITUDE_MIN) {
							m_rectDynOverlayDefenseRange.right += LONGITUDE_MAX_DISTANCE;
						}
						else if(m_rectDynOverlayDefenseRange.right > LONGITUDE_MAX) {
							m_rectDynOverlayDefenseRange.right -= LONGITUDE_MAX_DISTANCE;
						}
					}

                    // A bottom at or below LATITUDE_MIN moves one more degree south, so a center
                    // on that bound still passes the strict bottom test in isGeoPointInRect.
                    if(m_rectDynOverlayDefenseRange.bottom <= LATITUDE_MIN) {
						m_rectDynOverlayDefenseRange.bottom = m_rectDynOverlayDefenseRange.bottom - 1;
					}
				}

				// Sentinel groups bound an inclusive subSet by head position. TreeSet.subSet
				// throws IllegalArgumentException when the start sorts after the end, and then no
				// group is selected.
				HtcGMapGroupImpl groupBegin = (HtcGMapGroupImpl)HtcGMapGroupImpl.obtain().init(gptOverlayBottomLeft, false);
				HtcGMapGroupImpl groupEnd = (HtcGMapGroupImpl)HtcGMapGroupImpl.obtain().init(gptOverlayTopRight, false);
				NavigableSet<HtcGMapGroupImpl> setSub = null;
				try {
					setSub = m_setAllGroups.subSet(groupBegin, true, groupEnd, true);
				}
				catch(IllegalArgumentException e) {
					if(Htc_DEBUG_flag) e.printStackTrace();
				}

                ArrayList<HtcGMapGroupImpl> listGroups = new ArrayList<HtcGMapGroupImpl>();
				if(setSub != null){
					for(HtcGMapGroupImpl group : setSub) {
						// Keeps heads whose latitude lies in (bottom, top]; the break relies on
						// the set being sorted by latitude.
						if(group.m_gptHead.getLatitude() <= fOverlayBottom)
							continue;
						if(group.m_gptHead.getLatitude() > fOverlayTop)
                            break;
		
						// A window with left > right wraps across 180, so either end matches.
						if(fOverlayLeft > fOverlayRight) {
							if(group.m_gptHead.getLongitude() >= fOverlayLeft || group.m_gptHead.getLongitude() < fOverlayRight) {
								if(Htc_DEBUG_flag && group.getRefCount() > 10)
                                    Log.w(TAG, String.format("Group RefCount = %d", group.getRefCount()));
                                listGroups.add(group);
							}
						}
						else {
							if(group.m_gptHead.getLongitude() >= fOverlayLeft && group.m_gptHead.getLongitude() < fOverlayRight) {
								if(Htc_DEBUG_flag && group.getRefCount() > 10)
                                    Log.w(TAG, String.format("Group RefCount = %d", group.getRefCount()));
                                listGroups.add(group);
							}
						}
					}
				}
                // All sentinels and temporary points go back to their pools.
                groupBegin.recycle();
                groupEnd.recycle();
                gptOverlayBottomLeft.recycle();
                gptOverlayTopRight.recycle();
                gptDefenseTopLeft.recycle();
                gptDefenseBottomRight.recycle();

                ArrayList<HtcGMapGroupImpl> listComingGroups = null;
                ArrayList<HtcGMapGroupImpl> listPersistGroups = null;
                ArrayList<HtcGMapGroupImpl> listLeavingGroups = null;

                // Diff against the shown list. Coming groups are new ones and get one reference
                // each, persisting groups are in both lists, and leaving groups are only in the
                // old one.
                if(m_listShowingGroups != null) {
                    listComingGroups = new ArrayList<HtcGMapGroupImpl>(32);
                    for(HtcGMapGroupImpl group : listGroups) {
                        if(!isGroupInList(group, m_listShowingGroups)) {
                            group.addReference();
                            listComingGroups.add(group);
                        }
                    }
                    listPersistGroups = new ArrayList<HtcGMapGroupImpl>(32);
                    listLeavingGroups = new ArrayList<HtcGMapGroupImpl>(32);
                    for(HtcGMapGroupImpl group : m_listShowingGroups) {
                        // Persistent
                        if(isGroupInList(group, listGroups)) {
                            listPersistGroups.add(group);
                        }
                        else {
                            listLeavingGroups.add(group);
                        }
                    }
                }
                else {
                    // First fill: every selected group is coming and gets its reference.
                    listComingGroups = listGroups;
                    for(HtcGMapGroupImpl group : listGroups) {
                        group.addReference();
                    }
                }

                if(Htc_DEBUG_flag) Log.i(TAG, String.format("Groups change = %d / %d / %d"
                        , listComingGroups.size()
                        , listPersistGroups == null ? 0 : listPersistGroups.size()
                        , listLeavingGroups == null ? 0 : listLeavingGroups.size()
                                ));

                // The listener runs on the background thread before the overlay changes.
                if(m_listenerOnPrepareGroups != null) {
                    m_listenerOnPrepareGroups.onPrepareGroups(listComingGroups, listPersistGroups, listLeavingGroups);
                }

                // Remove first
                if(listLeavingGroups != null) {
                    // Leaving groups leave the overlay and are handed to the pool.
                    m_overlayGroups.removeAll(listLeavingGroups);
                    HtcGMapGroupImpl.recycle(listLeavingGroups);
                }
                m_overlayGroups.addAll(listComingGroups);

                // The old entries now sit in the persist and leaving lists, so the old list is
                // cleared and the selection becomes the shown list.
                synchronized(m_lockGrouping) {
                    if(m_listShowingGroups != null) {
                        m_listShowingGroups.clear();
                    }
                    m_listShowingGroups = listGroups;
                    if(Htc_DEBUG_flag) {
                        Log.i(TAG, String.format("Z = %d, C = (%f, %f), Overlay = (%f, %f, %f, %f), %d groups"
                                , getZoomLevel()
                                , gptMapCenter.getLatitude(), gptMapCenter.getLongitude()
                                , fOverlayTop, fOverlayBottom, fOverlayLeft, fOverlayRight
                                , listGroups.size()));
                    }
                }
            }
            else {
                // Every group is shown. The previous shown list counts as leaving, and there is no
                // persist list.
                ArrayList<HtcGMapGroupImpl> listLeavingGroups = m_listShowingGroups;
                ArrayList<HtcGMapGroupImpl> listComingGroups = new ArrayList<HtcGMapGroupImpl>(m_setAllGroups.size());

                listComingGroups.addAll(m_setAllGroups);
                for(HtcGMapGroupImpl group : listComingGroups) {
                    group.addReference();
                }

                if(m_listenerOnPrepareGroups != null) {
                    m_listenerOnPrepareGroups.onPrepareGroups(listComingGroups, null, listLeavingGroups);
                }

                // The overlay is emptied and then refilled under the grouping lock.
                m_overlayGroups.clear();
                if(listLeavingGroups != null)
                    HtcGMapGroupImpl.recycle(listLeavingGroups);

                synchronized(m_lockGrouping) {
                    m_listShowingGroups = listComingGroups;
                    m_overlayGroups.addAll(m_listShowingGroups);
                }

                // The box is set just outside the world bounds, so panning does not reselect; the
                // next regroup resets it.
                synchronized(this) {
                    m_rectDynOverlayDefenseRange.top = (float)(LATITUDE_MAX+0.1);
                    m_rectDynOverlayDefenseRange.left = (float)(LONGITUDE_MIN-0.1);
                    m_rectDynOverlayDefenseRange.bottom = (float)(LATITUDE_MIN-0.1);
                    m_rectDynOverlayDefenseRange.right = (float)(LONGITUDE_MAX+0.1);
                }

                if(Htc_DEBUG_flag) Log.i(TAG, String.format("%d groups in overlay (%f, %f, %f, %f)"
                        , m_setAllGroups.size()
                        , m_rectDynOverlayDefenseRange.top, m_rectDynOverlayDefenseRange.bottom
                        , m_rectDynOverlayDefenseRange.left, m_rectDynOverlayDefenseRange.right
                        ));
            }

            gptMapCenter.recycle();
			// Lets the overlay check its animation state, then requests a redraw from the
			// background thread.
			m_overlayGroups.checkAnimation();
            HtcGMapView.this.postInvalidate();
            return true;
        }
    }


    // ==================================================================
    //                         Class PoolableGeoPoint ...
    // ==================================================================

    static class PoolableGeoPoint extends HtcGMapGeoPoint implements Poolable<PoolableGeoPoint> {
        /**
         * Static pool shared by every view; initializePool must run before obtain.
         */
        private static ObjectPool<PoolableGeoPoint> ms_pool = null;
        PoolableGeoPoint() {
            super(0.0, 0.0);
        }
        /**
         * Keeps the MyGeoPoint and caches degrees from its E6 values, for example 25500000 becomes
         * 25.5.
         */
        final HtcGMapGeoPoint setLocation(MyGeoPoint gpt) {
            m_gpt = gpt;
            m_fLatitude = m_gpt.getLatitudeE6()/E6;
            m_fLongitude = m_gpt.getLongitudeE6()/E6;
            return this;
        }

        @Override
        public PoolableGeoPoint newInstance() {
            return new PoolableGeoPoint();
        }
        /**
         * Drops only the wrapped point, while the cached degrees keep their old values until the
         * next setLocation.
         */
        @Override
        public void reset() {
            m_gpt = null;
        }
        /**
         * Points from this pool are not reference counted, and isReferenced is always false.
         */
        @Override
        public void addReference() {
        }
        @Override
        public void removeReference() {
        }
        @Override
        public boolean isReferenced() {
            return false;
        }

        /**
         * Creates the pool only once, so repeated calls do nothing.
         */
        static void initializePool() {
            if(ms_pool == null) {
                ms_pool = new ObjectPool<PoolableGeoPoint>(new PoolableGeoPoint());
            }
        }
        static PoolableGeoPoint obtain() {
            return ms_pool.obtain();
        }
        void recycle() {
            ms_pool.recycle(this);
        }
        static void releasePool() {
            ms_pool.releaseAll();
        }
        static void dumpStatic() {
            if(Htc_DEBUG_flag) Log.i(TAG, String.format("HtcGMapGeoPoint Pool: %d / %d / %d, summary = %d, %d"
                    , ms_pool.getPoolSize()
                    , ms_pool.getActualMaxPoolSize()
                    , ms_pool.getMaxPoolSize()
                    , ms_pool.getNewInstanceCount()
                    , ms_pool.getReuseCount()
                    ));
        }
    }

    // ==================================================================
    //                         Class HtcGMapGroup ...
    // ==================================================================

    static class HtcGMapGroupImpl extends HtcGMapGroup implements Poolable<HtcGMapGroupImpl>, Cloneable {
        /**
         * Static pool shared by every view; group() and updateGroupOverlay obtain sentinels and
         * groups from it.
         */
        private static ObjectPool<HtcGMapGroupImpl> ms_pool = null;
        /**
         * Raised when a group joins the shown list and checked by the debug comparator.
         */
        private int m_nRefCount = 0;

        @Override
        public HtcGMapGroupImpl newInstance() {
            return new HtcGMapGroupImpl();
        }
        /**
         * Blanks a pooled group: head, first point, size, references, frame and time, drawable,
         * pressed state and type. The point list is cleared but kept.
         */
        @Override
        public void reset() {
            m_gptFirst = null;
            m_gptHead = null;
            m_nSize = 0;
            m_nRefCount = 0;
            m_nLastFrame = -1;
            m_nLastTime = 0;
            m_drawable = null;
            m_bStatePressed = false;
            m_nGroupType = 0;
            if(m_groupedPoints != null)
                m_groupedPoints.clear();
        }
        /**
         * Builds a new instance outside the pool. Its reference count and drawing state start
         * fresh, and LinkedList.clone copies the point list shallowly.
         */
        @Override
        protected Object clone() {
            HtcGMapGroupImpl tmpGroup = new HtcGMapGroupImpl();
            tmpGroup.m_gptHead = m_gptHead;
            tmpGroup.m_gptFirst = m_gptFirst;
            tmpGroup.m_fRegionTop = m_fRegionTop;
            tmpGroup.m_fRegionBottom = m_fRegionBottom;
            tmpGroup.m_fRegionLeft = m_fRegionLeft;
            tmpGroup.m_fRegionRight = m_fRegionRight;
            tmpGroup.m_nSize = m_nSize;
            tmpGroup.m_bSaveDetails = m_bSaveDetails;
            
            if(m_groupedPoints != null) {
                LinkedList<HtcGMapGeoPoint> tmpPoints = (LinkedList<HtcGMapGeoPoint>)m_groupedPoints.clone();
                tmpGroup.m_groupedPoints = tmpPoints;
            }
            return tmpGroup;
        }

        @Override
        public void addReference() {
            ++m_nRefCount;
        }
        @Override
        public void removeReference() {
            --m_nRefCount;
            // A count below zero is only logged.
            if(m_nRefCount < 0)
                Log.e(TAG, "Reference count < 0!!!!");
        }
        @Override
        public boolean isReferenced() {
            return m_nRefCount > 0;
        }
        
        static void initializePool() {
            if(ms_pool == null) {
                ms_pool = new ObjectPool<HtcGMapGroupImpl>(new HtcGMapGroupImpl());
            }
        }
        /**
         * Declared as HtcGMapGroup, so callers cast the result back to HtcGMapGroupImpl.
         */
        static HtcGMapGroup obtain() {
            return ms_pool.obtain();
        }
        @Override
        public void recycle() {
            ms_pool.recycle(this);
        }
        /**
         * Batch forms used when whole group sets or lists are discarded.
         */
        static void recycle(HtcGMapGroupImpl[] objArray) {
            ms_pool.recycle(objArray);
        }
        static void recycle(Collection<HtcGMapGroupImpl> objCollection) {
            ms_pool.recycle(objCollection);
        }
        static void releasePool() {
            ms_pool.releaseAll();
        }
        static void dumpStatic() {
            if(Htc_DEBUG_flag) Log.i(TAG, String.format("HtcGMapGroupImpl Pool: %d / %d / %d, summary = %d, %d"
                    , ms_pool.getPoolSize()
                    , ms_pool.getActualMaxPoolSize()
                    , ms_pool.getMaxPoolSize()
                    , ms_pool.getNewInstanceCount()
                    , ms_pool.getReuseCount()
                    ));
        }
        int getRefCount() {
            return m_nRefCount;
        }
    }

    /**
     * When coordinates are equal it falls back to compareTo, so two points merge in a TreeSet only
     * when compareTo returns 0.
     */
    protected static class GeoPointComparator_ByLatitude implements Comparator<HtcGMapGeoPoint> {
        @Override
        public int compare(HtcGMapGeoPoint object1, HtcGMapGeoPoint object2) {
            if (object1.getLatitude() < object2.getLatitude())
                return -1;
            else if (object1.getLatitude() > object2.getLatitude()) 
                return 1;
            else if (object1.getLongitude() < object2.getLongitude())
                return -1;
            else if (object1.getLongitude() > object2.getLongitude())
                return 1;
            else
                return object1.compareTo(object2);
        }
    }

    // ==================================================================
    //                          other .....
    // ==================================================================

    protected void setNeedGroupDetails(boolean bEnabled) {
        // Read when groups are created, so it applies from the next populate or regroup.
        m_bNeedGroupDetails = bEnabled;
    }

    protected void setClearScreenBeforeRegroup(boolean bEnabled) {
        m_bClearScreenBeforeRegroup = bEnabled;
    }
}
