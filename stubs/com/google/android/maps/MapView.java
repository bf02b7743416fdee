// Stand-in for Google Maps v1 MapView (com.google.android.maps, not served by any registry):
// a ViewGroup with a plain background instead of map tiles. Its Projection is Web Mercator at the
// current centre and zoom (the world is 256 pixels wide at zoom 1 and doubles with each level), so
// overlays and child views sit where the real map would show them. It draws its overlays, passes
// every touch to them (top one first), pans on a drag, and reports a tap (a touch that did not
// move) to their onTap. Child views with MapView.LayoutParams are pinned to their geo point.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the map centre as Web Mercator world fractions plus a zoom level, which MapController
 * changes through setCenter, setZoom and scrollMapBy. Each change requests a new layout and a
 * redraw, and the projection and onLayout then read that state to place overlays and pinned child
 * views. Overlays are copied out of the synchronized list before each draw or touch pass, so the
 * list can change while the copy is in use.
 */
public class MapView extends ViewGroup {
    static final int MIN_ZOOM_LEVEL = 1;
    private static final int MAX_ZOOM_LEVEL = 21;
    private static final int TILE_SIZE = 256;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final int BACKGROUND_COLOR = Color.rgb(0xE8, 0xE6, 0xE0);

    /** Position of a child view: pinned by its alignment to a geo point. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int MODE_MAP = 0;
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public int mode = MODE_MAP;
        public GeoPoint point;
        /** Gravity flags saying which point of the view lies on the geo point. */
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }

    // Centre as Web Mercator fractions of the world: x from 180W (0) eastwards, y from the north edge (0) southwards.
    private volatile double mCenterX = 0.5;
    private volatile double mCenterY = 0.5;
    private volatile int mZoomLevel = MIN_ZOOM_LEVEL;

    private final List<Overlay> mOverlays = Collections.synchronizedList(new ArrayList<Overlay>());
    private final MapController mController = new MapController(this);
    private final Projection mProjection = new MercatorProjection();

    private boolean mSatellite = false;
    private boolean mStreetView = false;
    private boolean mTraffic = false;
    private ZoomControls mZoomControls = null;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mTapping = false;

    /**
     * The API key is ignored here, whereas the real MapView uses it to obtain its map tiles.
     */
    public MapView(Context context, String apiKey) {
        // No check is made that the context is a MapActivity, while the real MapView refuses to be
        // created outside one.
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(BACKGROUND_COLOR);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(BACKGROUND_COLOR);
    }

    public MapController getController() {
        return mController;
    }

    public Projection getProjection() {
        return mProjection;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }

    /**
     * A fixed level is returned here, whereas the real MapView reports the highest level that has
     * tiles at the current centre.
     */
    public int getMaxZoomLevel() {
        return MAX_ZOOM_LEVEL;
    }

    public GeoPoint getMapCenter() {
        return new GeoPoint((int) Math.round(yToLatitude(mCenterY) * 1E6), (int) Math.round(xToLongitude(mCenterX) * 1E6));
    }

    /**
     * Only the flag is stored, and the plain background looks the same in every mode, whereas the
     * real map changes its imagery.
     */
    public void setSatellite(boolean on) {
        mSatellite = on;
    }

    public boolean isSatellite() {
        return mSatellite;
    }

    public void setStreetView(boolean on) {
        mStreetView = on;
    }

    public boolean isStreetView() {
        return mStreetView;
    }

    public void setTraffic(boolean on) {
        mTraffic = on;
    }

    public boolean isTraffic() {
        return mTraffic;
    }

    /** Shows zoom-in/zoom-out buttons at the bottom of the map, or removes them. */
    public void setBuiltInZoomControls(boolean on) {
        if (on && mZoomControls == null) {
            mZoomControls = new ZoomControls(getContext());
            mZoomControls.setOnZoomInClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mController.zoomIn();
                }
            });
            mZoomControls.setOnZoomOutClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mController.zoomOut();
                }
            });
            addView(mZoomControls, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (!on && mZoomControls != null) {
            removeView(mZoomControls);
            mZoomControls = null;
        }
    }

    public void displayZoomControls(boolean takeFocus) {
        if (mZoomControls != null) {
            mZoomControls.show();
            if (takeFocus) {
                mZoomControls.requestFocus();
            }
        }
    }

    /** Fetches the tiles of the current view ahead; there are no tiles here, so there is nothing to fetch. */
    public void preLoad() {
    }

    // ------------------------------------------------------------------
    // Position (used by MapController and the projection)
    // ------------------------------------------------------------------

    static double worldSize(int zoomLevel) {
        return TILE_SIZE * Math.pow(2, zoomLevel - 1);
    }

    static double longitudeToX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double latitudeToY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double xToLongitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double yToLatitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    void setCenter(double x, double y) {
        mCenterX = x - Math.floor(x);
        mCenterY = Math.max(0.0, Math.min(1.0, y));
        onMapMoved();
    }

    void setZoom(int zoomLevel) {
        mZoomLevel = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, zoomLevel));
        onMapMoved();
    }

    void scrollMapBy(int x, int y) {
        double size = worldSize(mZoomLevel);
        setCenter(mCenterX + x / size, mCenterY + y / size);
    }

    private void onMapMoved() {
        requestLayout();
        invalidate();
    }

    private class MercatorProjection implements Projection {
        @Override
        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) {
                out = new Point();
            }
            double size = worldSize(mZoomLevel);
            double dx = longitudeToX(in.getLongitudeE6() / 1E6) - mCenterX;
            dx -= Math.floor(dx + 0.5); // the nearest copy of the world
            double dy = latitudeToY(in.getLatitudeE6() / 1E6) - mCenterY;
            out.x = (int) Math.round(dx * size + getWidth() / 2.0);
            out.y = (int) Math.round(dy * size + getHeight() / 2.0);
            return out;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double size = worldSize(mZoomLevel);
            double mx = mCenterX + (x - getWidth() / 2.0) / size;
            mx -= Math.floor(mx);
            double my = Math.max(0.0, Math.min(1.0, mCenterY + (y - getHeight() / 2.0) / size));
            return new GeoPoint((int) Math.round(yToLatitude(my) * 1E6), (int) Math.round(xToLongitude(mx) * 1E6));
        }
    }

    // ------------------------------------------------------------------
    // Layout and drawing
    // ------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point pt = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int alignment;
            if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).point != null) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                mProjection.toPixels(lp.point, pt);
                alignment = lp.alignment;
            } else if (child == mZoomControls) {
                pt.set(getWidth() / 2, getHeight());
                alignment = LayoutParams.BOTTOM_CENTER;
            } else {
                pt.set(0, 0);
                alignment = Gravity.TOP | Gravity.LEFT;
            }
            int left;
            switch (alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL: left = pt.x - w / 2; break;
                case Gravity.RIGHT: left = pt.x - w; break;
                default: left = pt.x; break;
            }
            int top;
            switch (alignment & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL: top = pt.y - h / 2; break;
                case Gravity.BOTTOM: top = pt.y - h; break;
                default: top = pt.y; break;
            }
            child.layout(left, top, left + w, top + h);
        }
    }

    private Overlay[] snapshotOverlays() {
        synchronized (mOverlays) {
            return mOverlays.toArray(new Overlay[mOverlays.size()]);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Overlay[] overlays = snapshotOverlays();
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, true);
        }
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }

    // ------------------------------------------------------------------
    // Touch
    // ------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Overlay[] overlays = snapshotOverlays();
        for (int i = overlays.length - 1; i >= 0; i--) {
            if (overlays[i].onTouchEvent(event, this)) {
                mTapping = false;
                return true;
            }
        }
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mTapping = event.getPointerCount() == 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTapping && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
                    mTapping = false;
                }
                if (!mTapping) {
                    int dx = Math.round(mLastX - x);
                    int dy = Math.round(mLastY - y);
                    mController.scrollBy(dx, dy);
                    mLastX -= dx;
                    mLastY -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTapping) {
                    mTapping = false;
                    GeoPoint p = mProjection.fromPixels((int) x, (int) y);
                    for (int i = overlays.length - 1; i >= 0; i--) {
                        if (overlays[i].onTap(p, this)) {
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                mTapping = false;
                break;
        }
        return true;
    }
}
