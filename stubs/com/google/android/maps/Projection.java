// Stand-in for Google Maps v1 Projection (com.google.android.maps, not served by any registry):
// converts between geo points and pixels of a MapView at its current centre and zoom.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
    /** Pixel position of the point in the map view; fills out (or a new Point if out is null) and returns it. */
    Point toPixels(GeoPoint in, Point out);

    /** Geo point shown at pixel (x, y) of the map view. */
    GeoPoint fromPixels(int x, int y);
}
