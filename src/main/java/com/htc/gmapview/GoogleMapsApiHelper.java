/*
 * Declares two setters that each receive a list of map overlays, for above and under groups.
 */
package com.htc.gmapview;

import com.htc.task.map.MyMapView;

import java.util.List;

public interface GoogleMapsApiHelper {
    public abstract void setOverlaysAboveGroups(List<MyMapView.MyOverlay> list);
    public abstract void setOverlaysUnderGroups(List<MyMapView.MyOverlay> list);
}
