// Stand-in for Google Maps v1 Overlay (com.google.android.maps, not served by any registry):
// a layer that MapView draws over the map and passes touches and taps to.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public abstract class Overlay {
    private static final float SHADOW_SKEW_X = -0.9f;
    private static final float SHADOW_SCALE_Y = 0.5f;
    private static final int SHADOW_COLOR = Color.argb(0x60, 0, 0, 0);

    /** Called by MapView for every frame, first with shadow true, then with shadow false. */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** A tap at p; return true if handled, and the overlays below will not see it. */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }

    /** Every touch event on the map; return true if handled, and the overlays below and the map will not see it. */
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        return false;
    }

    /** Draws the drawable with its bounds taken relative to pixel (x, y); the shadow is slanted, flattened and dark. */
    protected static void drawAt(Canvas canvas, Drawable drawable, int x, int y, boolean shadow) {
        canvas.save();
        canvas.translate(x, y);
        if (shadow) {
            canvas.skew(SHADOW_SKEW_X, 0f);
            canvas.scale(1f, SHADOW_SCALE_Y);
            drawable.setColorFilter(SHADOW_COLOR, PorterDuff.Mode.SRC_IN);
        }
        drawable.draw(canvas);
        if (shadow) {
            drawable.clearColorFilter();
        }
        canvas.restore();
    }
}
