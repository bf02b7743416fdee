// Stand-in for Google Maps v1 MapController (com.google.android.maps, not served by any registry):
// moves and zooms its MapView. Moves are made at once (there are no tiles to animate over); the
// runnable of animateTo runs on the main thread afterwards.
package com.google.android.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

public class MapController {
    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        animateTo(point, null);
    }

    public void animateTo(GeoPoint point, Runnable runnable) {
        setCenter(point);
        if (runnable != null) {
            mHandler.post(runnable);
        }
    }

    public void setCenter(GeoPoint point) {
        mMapView.setCenter(MapView.longitudeToX(point.getLongitudeE6() / 1E6),
                MapView.latitudeToY(point.getLatitudeE6() / 1E6));
    }

    /** Sets the zoom level, kept within [1, max]; returns the new level. */
    public int setZoom(int zoomLevel) {
        mMapView.setZoom(zoomLevel);
        return mMapView.getZoomLevel();
    }

    public boolean zoomIn() {
        int zoom = mMapView.getZoomLevel();
        return setZoom(zoom + 1) != zoom;
    }

    public boolean zoomOut() {
        int zoom = mMapView.getZoomLevel();
        return setZoom(zoom - 1) != zoom;
    }

    public boolean zoomInFixing(int xPixel, int yPixel) {
        return zoomFixing(mMapView.getZoomLevel() + 1, xPixel, yPixel);
    }

    public boolean zoomOutFixing(int xPixel, int yPixel) {
        return zoomFixing(mMapView.getZoomLevel() - 1, xPixel, yPixel);
    }

    /** Zooms so that the geo point under pixel (x, y) stays under it. */
    private boolean zoomFixing(int zoomLevel, int xPixel, int yPixel) {
        int zoom = mMapView.getZoomLevel();
        GeoPoint fixed = mMapView.getProjection().fromPixels(xPixel, yPixel);
        if (setZoom(zoomLevel) == zoom) {
            return false;
        }
        Point moved = mMapView.getProjection().toPixels(fixed, null);
        scrollBy(moved.x - xPixel, moved.y - yPixel);
        return true;
    }

    /** Zooms to the closest level at which the spans (in microdegrees) fit into the view. */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        GeoPoint center = mMapView.getMapCenter();
        double lat = center.getLatitudeE6() / 1E6;
        double spanX = Math.abs(lonSpanE6) / 1E6 / 360.0;
        double spanY = Math.abs(MapView.latitudeToY(lat + latSpanE6 / 2E6) - MapView.latitudeToY(lat - latSpanE6 / 2E6));
        int zoom = mMapView.getMaxZoomLevel();
        while (zoom > MapView.MIN_ZOOM_LEVEL
                && (spanX * MapView.worldSize(zoom) > mMapView.getWidth()
                    || spanY * MapView.worldSize(zoom) > mMapView.getHeight())) {
            zoom--;
        }
        setZoom(zoom);
    }

    /** Scrolls the map by the pixel offsets; positive x shows what lies east, positive y what lies south. */
    public void scrollBy(int x, int y) {
        mMapView.scrollMapBy(x, y);
    }
}
