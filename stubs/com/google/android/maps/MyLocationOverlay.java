// Stand-in for Google Maps v1 MyLocationOverlay (com.google.android.maps, not served by any registry):
// follows the device's location through LocationManager and draws it as a dot on the map.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Registers one listener with every enabled provider except the passive one, and stores each fix
 * under the overlay's lock. It runs and clears the queued first-fix runnables, then asks the map
 * to redraw the dot.
 */
public class MyLocationOverlay extends Overlay {
    private static final long UPDATE_INTERVAL_MS = 1000;
    private static final float DOT_RADIUS_DP = 8;

    private final MapView mMapView;
    private final LocationManager mLocationManager;
    private final ArrayList<Runnable> mFirstFixRunnables = new ArrayList<Runnable>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private Location mLastFix = null;
    private boolean mEnabled = false;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            ArrayList<Runnable> runnables;
            synchronized (MyLocationOverlay.this) {
                mLastFix = location;
                runnables = new ArrayList<Runnable>(mFirstFixRunnables);
                mFirstFixRunnables.clear();
            }
            for (Runnable runnable : runnables) {
                runnable.run();
            }
            mMapView.postInvalidate();
        }
    };

    public MyLocationOverlay(Context context, MapView mapView) {
        mMapView = mapView;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mDotRadius = DOT_RADIUS_DP * context.getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.rgb(0x33, 0x77, 0xEE));
    }

    /** Asks the enabled location providers for updates; returns false if none is enabled. */
    public synchronized boolean enableMyLocation() {
        mEnabled = false;
        for (String provider : mLocationManager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            mLocationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0f, mListener, Looper.getMainLooper());
            mEnabled = true;
        }
        return mEnabled;
    }

    public synchronized void disableMyLocation() {
        mLocationManager.removeUpdates(mListener);
        mEnabled = false;
    }

    public synchronized boolean isMyLocationEnabled() {
        return mEnabled;
    }

    /** Runs the runnable now if there is a fix, else when the first fix comes; returns whether it ran now. */
    public boolean runOnFirstFix(Runnable runnable) {
        synchronized (this) {
            if (mLastFix == null) {
                mFirstFixRunnables.add(runnable);
                return false;
            }
        }
        runnable.run();
        return true;
    }

    public synchronized GeoPoint getMyLocation() {
        if (mLastFix == null) {
            return null;
        }
        return new GeoPoint((int) Math.round(mLastFix.getLatitude() * 1E6), (int) Math.round(mLastFix.getLongitude() * 1E6));
    }

    /**
     * Only a plain dot is drawn here, whereas the real overlay also draws a circle for the fix's
     * accuracy.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        GeoPoint location = getMyLocation();
        if (shadow || location == null) {
            return;
        }
        Point pt = mapView.getProjection().toPixels(location, null);
        canvas.drawCircle(pt.x, pt.y, mDotRadius, mPaint);
    }
}
