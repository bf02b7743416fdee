package com.htc.gmapview;

import java.util.Collection;

/**
 * The interface provides some methods that may be helpful for developers.
 * But it is not recommended to use.
 */
public interface HtcGMapDevelopHelper {
	
	/**
	 * It is recommended to use only in the case when the map view is updated frequently with numerous non-grouped points.
	 * By enabling strict verification, the map view will always display all points whether they are grouped or not.
	 * @param enable True to enable, false to disable
	 */
	public void setEnableStrictVerification(boolean enable);
	
	/**
	 * Returns a collection containing all groups, including the non-group-by groups that are not displayed.
	 * @return The collection containing all groups
	 */
	public Collection<? extends HtcGMapGroup> getAllGroups();
	
	/**
	 * Measures and returns through the callback latitudePerPixel of the zoom level currently set for the map view.
	 * @param measurer The measurer to receive the measurement result
	 */
	public void measureLatitudePerPixel(HtcGMapView.LatitudePerPixelMeasurer measurer);
}
