package com.htc.gmapview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * A class that provides control of a map view. You can use this to set the map's center, pan it, and
 * zoom it.
 */
public interface HtcGMapController {

	/**
	 * Sets the center of the map view to the specified point.
	 * @param point The GeoPoint where the map should center
	 * @return void
	 */
	public void setCenter(HtcGMapGeoPoint point);

	/**
	 * Sets the center of the map view to the specified point.
	 * @param latitude The latitude
	 * @param longitude The longitude
	 * @return void
	 */
	public void setCenter(double latitude, double longitude);

	
	/**
	 * Animates the center of the map view to the new position.
	 * @param to The GeoPoint where the map should animates to
	 * @return void
	 * @see HtcGMapController#animateTo(HtcGMapGeoPoint, Runnable)
	 * @see HtcGMapController#setCenter(HtcGMapGeoPoint)
	 * @see HtcGMapController#setCenter(double, double)
	 */
	public void animateTo(HtcGMapGeoPoint to);

	/**
	 * Animates the center of the map view to the new position.
	 * @param to The GeoPoint where the map should animates to
	 * @param finish The runnable to be executed when animation is finished.
	 * @return void
	 * @see HtcGMapController#animateTo(HtcGMapGeoPoint)
	 * @see HtcGMapController#setCenter(HtcGMapGeoPoint)
	 * @see HtcGMapController#setCenter(double, double)
	 */
	public void animateTo(HtcGMapGeoPoint to, Runnable finish);

	
	/**
	 * Sets the zoom level of the map view to a new zoom level, closest to the zoomLevel parameter.\n
	 * Returns the zoom level the map view actually was set to.
	 * @param zoomLevel The new zoom level to be set to
	 * @return The zoom level actually set
	 * @see HtcGMapController#getZoomLevel()
	 * @see HtcGMapController#zoomToSpan(double, double)
	 */
	public int setZoom(int zoomLevel);
	
	/**
	 * Increments the zoom level of the map view.
	 * @return true if the zoom level can be incremented.
	 * @see HtcGMapController#zoomInFixing(int, int)
	 * @see HtcGMapController#zoomOut()
	 * @see HtcGMapController#setZoom(int)
	 */
	public boolean zoomIn();
	
	/**
	 * Decrements the zoom level of the map view.
	 * @return true if the zoom level can be decremented.
	 * @see HtcGMapController#zoomOutFixing(int, int)
	 * @see HtcGMapController#zoomIn()
	 * @see HtcGMapController#setZoom(int)
	 */
	public boolean zoomOut();
	
	/**
	 * Increments the zoom level of the map view, and the geographical coordinate that is associated 
	 * with the center of the map view would be associated with pixel (screenX, screenY) instead 
	 * after zoom-in.
	 * @param screenX the x coordinate of the pixel on screen
	 * @param screenY the y coordinate of the pixel on screen
	 * @return true if the zoom level can be incremented.
	 * @see HtcGMapController#zoomOutFixing(int, int)
	 * @see HtcGMapController#setZoom(int)
	 */
	public boolean zoomInFixing(int screenX, int screenY);

	/**
	 * Decrements the zoom level of the map view, and the geographical coordinate that is associated 
	 * with the center of the map view would be associated with pixel (screenX, screenY) instead 
	 * after zoom-out.
	 * @param screenX the x coordinate of the pixel on screen
	 * @param screenY the y coordinate of the pixel on screen
	 * @return true if the zoom level can be decremented.
	 * @see HtcGMapController#zoomInFixing(int, int)
	 * @see HtcGMapController#setZoom(int)
	 */
	public boolean zoomOutFixing(int screenX, int screenY);

	
	/**
	 * Shows/hides built-in zoom controls.
	 * @param enable True to show, false to hide
	 * @return void
	 * @see HtcGMapController#displayZoomControls(boolean)
	 */
	public void setBuiltInZoomControls(boolean enable);

	/**
	 * Displays/dismisses built-in zoom controls.
	 * @param show True to display, false to dismiss
	 * @return void
	 * @see HtcGMapController#setBuiltInZoomControls(boolean)
	 */
	public void displayZoomControls(boolean show);
	
	/**
	 * Scrolls the map view by moving the focus.
	 * @param x The number of pixels to scroll
	 * @param y The number of pixels to scroll
	 * @return void
	 */
	public void scrollMapBy(int x, int y);
	
	/**
	 * Gets the GeoPoint of the map view's current center.
	 * @return The current center of the map view
	 * @see HtcGMapController#getZoomLevel()
	 */
	public HtcGMapGeoPoint getMapCenter();
	
	/**
	 * Gets the current zoom level of the map view.
	 * @return The current zoom level
	 * @see HtcGMapController#getMaxZoomLevel()
	 * @see HtcGMapController#setZoom(int)
	 */
	public int getZoomLevel();
	
	/**
	 * Gets the maximum zoom level of the map view.
	 * @return The maximum zoom level
	 * @see HtcGMapController#getZoomLevel()
	 */
	public int getMaxZoomLevel();
	
	/**
	 * If enabled, the map view would display the traffic information 
	 * @return void
	 * @param enable True to enable, false to disable
	 */
	public void setTraffic(boolean enable);
	
	/**
	 * @return Returns true if the map view is displaying traffic information
	 */
	public boolean isTraffic();
	
	/**
	 * @return Returns true if the map view's mode is set to satellite
	 */
	public boolean isSatellite();

	/**
	 * If enabled, the map view would display the street view
	 * @return void
	 * @param enable True to enable, false to disable
	 */
	public void setStreetView(boolean enable);
	
	/**
	 * @return Returns true if the map view is displaying street view
	 */
	public boolean isStreetView();
	
	/**
	 * Sets the map view to display the satellite view if true, or 
	 * the normal view if false.
	 * @return void
	 * @param enable True for satellite view, or false for normal view
	 */
	public void setSatellite(boolean enable);
	
	/**
	 * Make the map view zoom to fit the latitude :[-latitudeSpan/2, latitudeSpan/2] and the
	 * longitude: [-longitudeSpan/2, longitudeSpan/2] around the center. 
	 * <br/><br/><b> NOTE: To achieve the desired effect, this
	 * method should be called <u>AFTER</u> this map view has been laid out, e.g. by calling this
	 * method in its <code>onResume()</code> event handler.
	 * @return void
	 */
	public void zoomToSpan(double latitudeSpan, double longitudeSpan);

	/**
	 * You need not push the points into the map view if the grouping is disabled.<br/><br/>
	 * This method erases all group-by points added by
	 * <code>addGeoPoint</code>.
	 * <p>
	 *     <font color="red"><strong>IMPORTANT: When adding point objects to <code>HtcGMapGroup</code> objects, the 
	 * point objects must be unique. Failure to do so would result in unexpected behavior.</strong></font>
	 * </p>
	 * @see HtcGMapController#populate()
	 * @see HtcGMapController#setGroupingEnabled(boolean, int, int)
	 */
	public void removeAllGeoPoints();
	
	/**
	 *  This method erases the first found group-by point added by <code>addGeoPoint</code>.
	 * @param pt The GeoPoint which belongs to one of the groups currently loaded to map view
	 * @see HtcGMapController#removeAllGeoPoints()
	 */
	public void removeGeoPoint(HtcGMapGeoPoint pt);

	/**
	 *  You need not push the points into the map view if the grouping is disabled.<br/><br/>
	 * This method adds an HtcGMapGeoPoint to a set of points, which would be <br/>
	 * regrouped into groups and displayed on the map view when invoking 
	 * <code>HtcGMapController.populate()</code>.
	 * <p>
	 *     <font color="red"><strong>IMPORTANT: When adding point objects to <code>HtcGMapGroup</code> objects, the
	 * point objects must be unique. Failure to do so would result in unexpected behavior.</strong></font>
	 * </p>
	 * @param pt The HtcGMapGeoPoint which would be scheduled to be added to a group for displaying on the map view
	 * @see HtcGMapController#populate()
	 * @see HtcGMapController#setGroupingEnabled(boolean, int, int)
	 * @see HtcGMapController#removeAllGeoPoints()
	 */
	public void addGeoPoint(HtcGMapGeoPoint pt);

	/**
	 * @return Returns an array containing references to the copies of the groups currently put into the map view.
	 */
	public HtcGMapGroup[] getGroupsCopy();
	
	/**
	 * Updates the map view so that the points and groups you pushed into are correctly displayed.</p>
	 * <br><br>
	 * You need not invoke this method if the grouping is disabled.<br/><br/> 
	 * @return void
	 * No effect by invoking this method is you did not invoke <code>setGroupingEnabled(true, maxWidth, maxHeight)</code> first,
	 * in which case <code>populateExtraGeoPoints</code> should be called instead
	 * @see HtcGMapController#populateExtraGeoPoints()
	 * @see HtcGMapController#addGeoPoint(HtcGMapGeoPoint)
	 * @see HtcGMapController#removeAllGeoPoints()
	 */
	public void populate();

	/**
	 * Enables or disables grouping the points. 
	 * You need enable the grouping if there are numerous points and you want to save CPU time.
	 * @param enable True to enable, false to disable
	 * @param maxWidth The max width of the group. You need take into consideration the max drawable width of the group
	 * @param maxHeight The max height of the group. You need take into consideration the max drawable height of the group
	 * @return void
	 * @see HtcGMapController#populate()
	 */
	public void setGroupingEnabled(boolean enable, int maxWidth, int maxHeight);
	
	/**
	 *  Specify whether to save detailed points within a group. The points can be saved as <code>HtcGMapGeoPoint</code> objects.
	 * You may invoke <code>HtcGMapController.setGroupingEnabled(true, maxWidth, maxHeight)</code> and
	 * <code>HtcGMapController.setNeedGroupDetails(true)</code> to enable grouping with details saved.
	 * @param need Whether need to save detailed points
	 * @return void
	 * @see HtcGMapController#setGroupingEnabled(boolean, int, int)
	 */
	public void setNeedGroupDetails(boolean need);
	
	/**
	 *  You need not invoke this method if you did not invoke <code>HtcGMapController.setGroupingEnabled(true, maxWidth, maxHeight)</code> first.<br/><br/> 
	 * Set the map view to clear all pixels on screen before drawing the regrouped groups
	 * @param clear Whether need to clear all pixels on screen
	 * @return void
	 * @see HtcGMapController#setGroupingEnabled(boolean, int, int)
	 * @see HtcGMapController#populate()
	 */
	public void setClearScreenBeforeRegroup(boolean clear);

	
	/**
	 * Specify a drawable to the group as default
	 * @param drawable The drawable to be set to the group, null for using default map pin
	 * @return void
	 * @see HtcGMapController#setExtraGeoPointDrawable(Drawable)
	 */
	public void setDefaultDrawable(Drawable drawable);

	/**
	 * Returns an array of rects which are actually displayed on screen. The caller may retrive the rectangles derived from a group.
	 * @param group The group which would return the rectangles
	 * @return The array of the rectangles represented by <code>RectD</code> objects
	 */
	public ArrayList<RectD> getExclusiveRects(HtcGMapGroup group);

	/**
	 * You need not push the extra points into the map view if the grouping is disabled.<br/><br/>
	 * This method erases all extra (non-group-by) points added by
	 * <code>addExtraGeoPoint</code>.
	 * <br><br>
	 * When to call this method:
	 * 1. When you are sure the points pushed into the map view should not be displayed.
	 * 2. When you have calculated a new set of points and ready to push to map view.
	 * @see #populateExtraGeoPoints()
	 * @see #addExtraGeoPoint(HtcGMapGeoPoint, boolean)
	 */
	public void removeAllExtraGeoPoint();
	
	/**
	 *  You need not push the extra points into the map view if the grouping is disabled.<br/><br/>
	 * This method removes the given extra (non-group-by) point if it exists.
	 * <br><br>
	 * When to call this method:
	 * 1. When you are sure the points pushed into the map view should not be displayed.
	 * 2. When you have calculated a new set of points and ready to push to map view.
	 * @see #populateExtraGeoPoints()
	 * @see #removeAllExtraGeoPoint()
	 * @see #addExtraGeoPoint(HtcGMapGeoPoint, boolean)
	 */
	public void removeExtraGeoPoint(HtcGMapGeoPoint pt);

	/**
	 * You need not push the extra points into the map view if the grouping is disabled.<br/><br/>
	 * This method adds an extra (non-group-by) point to a set of points to make a map view to show it directly.<br/>
	 * The pushed point would be displayed after you invoke <code>populateExtraGeoPoints</code> 
	 * then you won't get OnExtraGeoPointTapListener callback until re-calling populateExtraGeoPoints() after 
	 * addExtraGeoPoint().
	 * <p>
	 *     <font color="red"><strong>IMPORTANT: When adding point objects to <code>HtcGMapGroup</code> objects, the
	 * point objects must be unique. Failure to do so would result in unexpected behavior.</strong></font>
	 * </p>
	 * <br><br>
	 * When to call this method:
	 * 1. When you have created a GeoPoint and ready to display the point on the map.
	 * Don't use this if you have not added all points and calls populateExtraGeoPoints yet.
	 * @param pt The HtcGMapGeoPoint to be displayed
	 * @param needHitTest True to enable hit-testing, false to disable
	 * @see #setOnExtraGeoPointTapListener(OnExtraGeoPointTapListener)
	 * @see #populateExtraGeoPoints()
	 * @see #removeAllExtraGeoPoint()
	 */
	public void addExtraGeoPoint(HtcGMapGeoPoint pt, boolean needHitTest);
	
	
	/**
	 * You need not invoke this method if you did not push the extra points into the map view.<br/><br/>
	 * Updates the map view so that the points and extra (non-group-by) points you pushed into are correctly displayed.</p>
	 * @return void
	 * @see #addExtraGeoPoint(HtcGMapGeoPoint, boolean)
	 * @see #setOnExtraGeoPointTapListener(OnExtraGeoPointTapListener)
	 */
	public void populateExtraGeoPoints();
	
	/**
	 * Set the drawable for extra points.
	 * @return void
	 * @param d The drawable to be set to the extra points
	 * @see #addExtraGeoPoint(HtcGMapGeoPoint, boolean)
	 */
	public void setExtraGeoPointDrawable(Drawable d);

	/**
	 * Whether to show the shadow of the extra point
	 * @return void
	 * @param needShadow True to need shadow, false to disable
	 * @see #setExtraGeoPointDrawable(Drawable)
	 */
	public void setNeedDrawExtraGeoPointShadow(boolean needShadow);

	/**
	 * Whether to show the shadow of the group if there isn't any second/third pin
	 * @return void
	 * @param needShadow True to need shadow, false to disable
	 * @see #setExtraGeoPointDrawable(Drawable)
	 */
	public void setNeedDrawShadow(boolean needShadow);
	
	/**
	 * Sets a static projection method to let map view project geographical coordinates to screen coordinates directly. 
	 * After setting, the auto-grouping is disabled and you need to manage pins on map yourself.
	 * You can call this to allow auto-grouping again.
	 * @param enable True to enable, false to disable
	 * @param pXGrid The table containing projection
	 * @param pYGrid The table containing projection
	 * @param multiplier The multiplier for the candidate range
	 */
	public void setStaticProjection(boolean enable, double[][] pXGrid, double[][] pYGrid, HtcGMapView.CandidateRangeMultiplier multiplier);

	//=====================Listener Callbacks========================
	public void setOnZoomLevelChangedListener(HtcGMapView.OnZoomLevelChangedListener listener);

	public void setOnGroupTapListener(HtcGMapView.OnGroupTapListener listener);

	public void setOnGroupHitTestListener(HtcGMapView.OnGroupHitTestListener listener);
	
	public void setOnExtraGeoPointTapListener(HtcGMapView.OnExtraGeoPointTapListener listener);

	public void setOnExtraGeoPointHitTestListener(HtcGMapView.OnExtraGeoPointHitTestListener listener);
	
	public void setOnPrepareGroups(HtcGMapView.OnPrepareGroupsListener listener);
	
	public void setOnPostDrawGroupListener(HtcGMapView.OnPostDrawGroupListener listener);
	
	public void setOnGroupCompleteListener(HtcGMapView.OnGroupCompleteListener listener);
}
