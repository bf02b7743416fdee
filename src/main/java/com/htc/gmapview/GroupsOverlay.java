/*
 * Draws map groups and two lists of extra geo points as markers, hit-tests touches against them,
 * and steps animated markers frame by frame. Extra points are drawn under list, then groups, then
 * above list, each extra list in reverse index order; hit testing checks above list, groups, then
 * under list, each extra list in forward order. A touch-down on a marker records it as the pressed
 * group, moves and failed releases drop it, and onTap hands what is left to the view's tap
 * listeners. The view is held weakly. A reusable runnable on the view's UI handler drives
 * animation between activate and deactivate.
 */
package com.htc.gmapview;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.htc.gmapview.HtcGMapView.HtcGMapGroupImpl;
import com.htc.gmapview.HtcGMapView.TriState;
import com.htc.task.map.MyMapView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

class GroupsOverlay extends MyMapView.MyOverlay {

    private static final String TAG = "HtcGMapView";

    /**
     * Given to setState when a group is not pressed.
     */
    private static final int[] DRAWABLE_STATE_NONE = null;
    private static final int[] DRAWABLE_STATE_PRESSED = {android.R.attr.state_pressed};

    /**
     * Distance in pixels from the touch-down point at which a press is dropped; the check uses >=,
     * so a move of exactly 20 px already cancels.
     */
    private static final float PRESSED_MOVE_BOUND_X = 20; // value in pixel
    private static final float PRESSED_MOVE_BOUND_Y = 20; // value in pixel

    /**
     * Clamp for the delay before the next animation check: a computed 3 ms becomes 10 and 5000 ms
     * becomes 1000.
     */
    private static final int ANIMATION_INTERVAL_MIN = 10; // value in ms
    private static final int ANIMATION_INTERVAL_MAX = 1000; // value in ms

    // -------------------------------------------------------------------------
    // Variables
    // -------------------------------------------------------------------------
    private WeakReference<HtcGMapView> m_mapview = null;
    /**
     * Sorted by the view's grouping comparator and guarded by locking the set itself, which
     * addAll, removeAll, clear, hitTest, draw and the animation runnable all do; each member gets
     * a reference taken in addAll.
     */
    private TreeSet<HtcGMapGroupImpl> m_groups = null;
    /**
     * Fallback for groups without their own drawable; a group with neither is skipped when
     * drawing, hit testing and animating.
     */
    Drawable m_marker = null;
    /**
     * One marker shared by every extra geo point; while it is null those points are neither drawn,
     * hit-tested nor animated.
     */
    Drawable m_markerExtra = null;
    /**
     * Filled by setExtraGeoPointsAbove with groups of type 1; unlike m_groups it is not locked.
     */
    private ArrayList<HtcGMapGroupImpl> m_groupsExtraAbove = null;
    private ArrayList<HtcGMapGroupImpl> m_groupsExtraUnder = null;
    /**
     * Set by activate and cleared by deactivate; the animation runnable reposts itself only while
     * it is true.
     */
    boolean m_bActive = false;

    /**
     * Group under the current press, holding a reference of its own from ACTION_DOWN that
     * resetGroupTapping releases.
     */
    HtcGMapGroupImpl m_groupTapping = null;
    /**
     * Touch-down position, kept to measure later moves against PRESSED_MOVE_BOUND_X/Y.
     */
    float m_fTouchDownX = 0;
    float m_fTouchDownY = 0;

    Rect m_rect = null;

    /**
     * A single instance, so removeCallbacks can drop a pending post before it is reposted and at
     * most one stays queued.
     */
    Runnable m_runnableCheckAnimation = new Runnable_CheckAnimation();

    // -------------------------------------------------------------------------
    // Functions
    // -------------------------------------------------------------------------
    public GroupsOverlay(HtcGMapView mapview)
    {
        // Held weakly so the overlay does not keep the view alive; each entry point returns early
        // once get() yields null.
        m_mapview = new WeakReference<HtcGMapView>(mapview);
        m_groups =  new TreeSet<HtcGMapView.HtcGMapGroupImpl>(HtcGMapView.m_comparatorGroupGrouping);
        m_groupsExtraAbove = new ArrayList<HtcGMapView.HtcGMapGroupImpl>(32);
        m_groupsExtraUnder = new ArrayList<HtcGMapView.HtcGMapGroupImpl>(32);
    }

    /**
     * Setting m_nLastFrame to -1 makes the next updateMarker or checkMarker start each group's
     * animation at frame 0 with a fresh timestamp, so frame indices from the old marker are not
     * reused.
     */
    void setDefaultMarker(Drawable marker)
    {
        m_marker = marker;
        for (HtcGMapGroupImpl group : m_groups)
        {
            group.m_nLastFrame = -1;
            group.m_nLastTime = 0;
        }
    }

    void setExtraMarker(Drawable markerExtra)
    {
        m_markerExtra = markerExtra;
    }

    /**
     * Takes one reference per group before inserting, which removeAll later releases through
     * recycle; any pending press is then dropped.
     */
    void addAll(Collection<HtcGMapGroupImpl> groups)
    {
        synchronized (m_groups)
        {
            for (HtcGMapGroupImpl group : groups)
            {
                group.addReference();
            }
            m_groups.addAll(groups);
        }
        resetGroupTapping();
    }

    /**
     * Releases the reference each group got in addAll before removing it from the set, then drops
     * any pending press.
     */
    void removeAll(Collection<HtcGMapGroupImpl> groups)
    {
        synchronized (m_groups)
        {
            for (HtcGMapGroupImpl group : groups)
            {
                group.recycle();
            }
            m_groups.removeAll(groups);
        }
        resetGroupTapping();
    }

    /**
     * Hands the whole set to the static recycle helper under the set's lock, then drops any
     * pending press.
     */
    void clear()
    {
        synchronized (m_groups)
        {
            HtcGMapView.HtcGMapGroupImpl.recycle(m_groups);
        }
        resetGroupTapping();
    }

    /**
     * Hands the old entries to recycle, then obtains one pooled group per point, initialised with
     * the point and false and typed 1 so onTap and ACTION_UP treat it as an extra geo point; null
     * or empty input adds nothing.
     */
    void setExtraGeoPointsAbove(Collection<HtcGMapGeoPoint> listPoints)
    {
        HtcGMapGroupImpl.recycle(m_groupsExtraAbove);
        if (listPoints != null && !listPoints.isEmpty())
        {
            for (HtcGMapGeoPoint gpt : listPoints)
            {
                HtcGMapGroupImpl group = (HtcGMapGroupImpl)HtcGMapGroupImpl.obtain().init(gpt, false);
                group.m_nGroupType = 1;
                m_groupsExtraAbove.add(group);
            }
        }
    }

    /**
     * Same as setExtraGeoPointsAbove, for the list drawn beneath the groups.
     */
    void setExtraGeoPointsUnder(Collection<HtcGMapGeoPoint> listPoints)
    {
        HtcGMapGroupImpl.recycle(m_groupsExtraUnder);
        if (listPoints != null && !listPoints.isEmpty())
        {
            for (HtcGMapGeoPoint gpt : listPoints)
            {
                HtcGMapGroupImpl group = (HtcGMapGroupImpl)HtcGMapGroupImpl.obtain().init(gpt, false);
                group.m_nGroupType = 1;
                m_groupsExtraUnder.add(group);
            }
        }
    }

    /**
     * Returns the first marker containing screen point (x, y), or null. Each test uses the offset
     * from the group's projected pixel position, so bounds are relative to the anchor point. A
     * listener may answer TS_TRUE or TS_FALSE; TS_UNDETERMINED falls back to the bounds, left and
     * top inclusive, right and bottom exclusive. Example: bounds (-10, -20, 10, 0) and a touch 5
     * px right of and 3 px above the point give offset (5, -3), which is inside, so TS_TRUE.
     */
    HtcGMapGroupImpl hitTest(HtcGMapView mapview, int x, int y)
    {
        Point ptGroup = new Point();
        Point ptHit = new Point();

        // Extra points are only tested when an extra marker exists, because its bounds are the hit
        // area.
        if (m_markerExtra != null)
        {
            for (HtcGMapGroupImpl group : m_groupsExtraAbove)
            {
                mapview.getProjection().toPixels(group.m_gptHead.toGeoPoint(), ptGroup);
                ptHit.x = x - ptGroup.x;
                ptHit.y = y - ptGroup.y;

                TriState ts;
                if (mapview.m_listenerOnExtraGeoPointHitTest != null)
                {
                    ts = mapview.m_listenerOnExtraGeoPointHitTest.onHitTest(group.m_gptHead, m_markerExtra, ptHit.x, ptHit.y);
                }
                else
                {
                    ts = TriState.TS_UNDETERMINED;
                }
                if (ts == TriState.TS_UNDETERMINED)
                {
                    Rect rcBounds = m_markerExtra.getBounds();
                    if (ptHit.x >= rcBounds.left &&
                        ptHit.x < rcBounds.right &&
                        ptHit.y >= rcBounds.top &&
                        ptHit.y < rcBounds.bottom)
                    {
                        ts = TriState.TS_TRUE;
                    }
                    else
                    {
                        ts = TriState.TS_FALSE;
                    }
                }
                if (ts == TriState.TS_TRUE)
                {
                    return group;
                }
            }
        }

        synchronized (m_groups)
        {
            for (HtcGMapGroupImpl group : m_groups)
            {
                mapview.getProjection().toPixels(group.m_gptHead.toGeoPoint(), ptGroup);
                // The group's own drawable wins over the default marker; groups with neither
                // cannot be hit.
                Drawable draw = group.m_drawable != null ? group.m_drawable : m_marker;
                if (draw == null)
                {
                    continue;
                }

                ptHit.x = x - ptGroup.x;
                ptHit.y = y - ptGroup.y;

                TriState ts;
                if (mapview.m_listenerOnGroupHitTest != null)
                {
                    ts = mapview.m_listenerOnGroupHitTest.onHitTest(group, draw, ptHit.x, ptHit.y);
                }
                else
                {
                    ts = TriState.TS_UNDETERMINED;
                }
                if (ts == TriState.TS_UNDETERMINED)
                {
                    Rect rcBounds = draw.getBounds();
                    if (ptHit.x >= rcBounds.left &&
                        ptHit.x < rcBounds.right &&
                        ptHit.y >= rcBounds.top &&
                        ptHit.y < rcBounds.bottom)
                    {
                        ts = TriState.TS_TRUE;
                    }
                    else
                    {
                        ts = TriState.TS_FALSE;
                    }
                }

                if (ts == TriState.TS_TRUE)
                {
                    return group;
                }
            }
        }

        // The under list is tested last because draw paints it beneath the groups.
        if (m_markerExtra != null)
        {
            for (HtcGMapGroupImpl group : m_groupsExtraUnder)
            {
                mapview.getProjection().toPixels(group.m_gptHead.toGeoPoint(), ptGroup);
                ptHit.x = x - ptGroup.x;
                ptHit.y = y - ptGroup.y;

                TriState ts;
                if (mapview.m_listenerOnExtraGeoPointHitTest != null)
                {
                    ts = mapview.m_listenerOnExtraGeoPointHitTest.onHitTest(group.m_gptHead, m_markerExtra, ptHit.x, ptHit.y);
                }
                else
                {
                    ts = TriState.TS_UNDETERMINED;
                }
                if (ts == TriState.TS_UNDETERMINED)
                {
                    Rect rcBounds = m_markerExtra.getBounds();
                    if (ptHit.x >= rcBounds.left &&
                        ptHit.x < rcBounds.right &&
                        ptHit.y >= rcBounds.top &&
                        ptHit.y < rcBounds.bottom)
                    {
                        ts = TriState.TS_TRUE;
                    }
                    else
                    {
                        ts = TriState.TS_FALSE;
                    }
                }
                if (ts == TriState.TS_TRUE)
                {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Walks nested DrawableContainers through getCurrent, so one shared drawable shows this
     * group's state at draw time. A StateListDrawable gets the pressed or none state from the
     * group's flag, after which getCurrent returns the matching child; an AnimationDrawable gets
     * the group's saved frame selected. The walk stops at the first drawable that is not a
     * container.
     */
    void updateMarker(Drawable draw, HtcGMapGroupImpl group)
    {
        Drawable drawTemp = draw;
        while (drawTemp instanceof DrawableContainer)
        {
            if (drawTemp instanceof StateListDrawable)
            {
                if (group.m_bStatePressed)
                {
                    drawTemp.setState(DRAWABLE_STATE_PRESSED);
                }
                else
                {
                    drawTemp.setState(DRAWABLE_STATE_NONE);
                }
            }
            else if (drawTemp instanceof AnimationDrawable)
            {
                // A group drawn before the animation runnable has seen it starts at frame 0, timed
                // from now.
                if (group.m_nLastFrame < 0)
                {
                    group.m_nLastFrame = 0;
                    group.m_nLastTime = SystemClock.uptimeMillis();
                }
                AnimationDrawable draw_ani = (AnimationDrawable)drawTemp;
                draw_ani.selectDrawable(group.m_nLastFrame);
            }
            drawTemp = drawTemp.getCurrent();
        }
    }

    @Override
    public void draw(Canvas canvas, MyMapView mapview, boolean shadow)
    {
        // Nothing is drawn once the view has been collected.
        HtcGMapView mapviewReal = m_mapview.get();
        if (mapviewReal == null)
        {
            return;
        }
        // Drawing is skipped until both thread handlers exist; they are read under
        // m_lockInitHtcFeature.
        synchronized (mapviewReal.m_lockInitHtcFeature)
        {
            if (mapviewReal.m_objUIThreadHandler == null ||
                mapviewReal.m_objBGThreadHandler == null)
            {
                return;
            }
        }

        // A zoom change is found by comparing with the saved level. Removing the zoom callback
        // before posting leaves at most one queued, however many frames see the change.
        if (mapviewReal.getZoomLevel() != mapviewReal.m_nPrevZoomLevel)
        {
            mapviewReal.m_nPrevZoomLevel = mapviewReal.getZoomLevel();
            synchronized (mapviewReal.m_lockInitHtcFeature)
            {
                if (mapviewReal.m_objUIThreadHandler != null)
                {
                    mapviewReal.m_objUIThreadHandler.removeCallbacks(mapviewReal.m_runnableOnZoomLevelChanged);
                    mapviewReal.m_objUIThreadHandler.post(mapviewReal.m_runnableOnZoomLevelChanged);
                }
            }

            // With grouping on, a zoom change draws nothing this frame: when clearing first is
            // requested, all groups are recycled and the overlay reset so old groups vanish.
            // Background regrouping is then started with 400, and the grouping flag is raised.
            if (mapviewReal.m_bGroupingEnabled)
            {
                if (mapviewReal.m_bClearScreenBeforeRegroup)
                {
                    synchronized (mapviewReal.m_lockGrouping)
                    {
                        if (mapviewReal.m_setAllGroups != null)
                        {
                            HtcGMapGroupImpl.recycle(mapviewReal.m_setAllGroups);
                            mapviewReal.m_setAllGroups = null;
                        }
                    }
                    mapviewReal.m_runnableUpdateGroupOverlay.resetOverlay();
                    mapviewReal.m_runnableUpdateGroupOverlay.startUpdateGroupOverlay();
                }
                mapviewReal.startUpdateGroupsInBackground(400);
                mapviewReal.m_bIsGrouping = true;
                return;
            }
        }
        // Outside grouping, each draw pass asks the update runnable to refresh the overlay.
        if (!mapviewReal.m_bIsGrouping)
        {
            mapviewReal.m_runnableUpdateGroupOverlay.startUpdateGroupOverlay();
        }

        Point pt = new Point();
        // In the shadow pass extra points are drawn only when the view asks for their shadow.
        if (m_markerExtra != null && (!shadow || mapviewReal.m_bNeedDrawExtraGeoPointShadow))
        {
            // Reverse index order draws index 0 last, on top, and hitTest checks index 0 first.
            for (int i = m_groupsExtraUnder.size() - 1; i >= 0; --i)
            {
                HtcGMapGroupImpl group = m_groupsExtraUnder.get(i);
                updateMarker(m_markerExtra, group);

                mapviewReal.getProjection().toPixels(group.m_gptHead.toGeoPoint(), pt);
                drawAt(canvas, m_markerExtra, pt.x, pt.y, shadow);
            }
        }

        if (!shadow || mapviewReal.m_bNeedDrawShadow)
        {
            synchronized (m_groups)
            {
                for (HtcGMapGroupImpl group : m_groups)
                {
                    // updateMarker must run right before drawAt because the drawable may be
                    // shared, and its state and frame must be this group's.
                    Drawable draw = group.getDrawable() != null ? group.getDrawable() : m_marker;
                    if (draw == null)
                    {
                        continue;
                    }
                    updateMarker(draw, group);

                    mapviewReal.getProjection().toPixels(group.m_gptHead.toGeoPoint(), pt);
                    drawAt(canvas, draw, pt.x, pt.y, shadow);
                    // The post-draw listener runs only in the non-shadow pass, at the same pixel
                    // position as the marker.
                    if (!shadow && mapviewReal.m_listenerOnPostDrawGroup != null)
                    {
                        mapviewReal.m_listenerOnPostDrawGroup.draw(canvas, group, draw, pt.x, pt.y);
                    }
                }
            }
        }

        // The above list is drawn after the groups so it appears over them.
        if (m_markerExtra != null && (!shadow || mapviewReal.m_bNeedDrawExtraGeoPointShadow))
        {
            for (int i = m_groupsExtraAbove.size() - 1; i >= 0; --i)
            {
                HtcGMapGroupImpl group = m_groupsExtraAbove.get(i);
                updateMarker(m_markerExtra, group);

                mapviewReal.getProjection().toPixels(group.m_gptHead.toGeoPoint(), pt);
                drawAt(canvas, m_markerExtra, pt.x, pt.y, shadow);
            }
        }
    }

    /**
     * Clears the pressed look and releases the reference taken on ACTION_DOWN; with no pressed
     * group it does nothing.
     */
    void resetGroupTapping()
    {
        if (m_groupTapping != null)
        {
            m_groupTapping.m_bStatePressed = false;
            m_groupTapping.recycle();
            m_groupTapping = null;
        }
    }

    /**
     * Consumes the tap only when a press survived the touch sequence. Type 0 goes to the group
     * listener, type 1 to the extra point listener with its head point. While grouping or once the
     * view is gone nothing is dispatched, but the press is still released and true returned.
     */
    @Override
    public boolean onTap(MyMapView.MyGeoPoint p, MyMapView mapView)
    {
        if (m_groupTapping != null)
        {
            HtcGMapView mapviewReal = m_mapview.get();
            if (mapviewReal != null && !mapviewReal.m_bIsGrouping)
            {
                switch (m_groupTapping.m_nGroupType)
                {
                    case 0: // normal group
                        if (mapviewReal.m_listenerOnGroupTap != null)
                        {
                            mapviewReal.m_listenerOnGroupTap.onTap(m_groupTapping);
                        }
                        break;
                    case 1: // extra geo point
                        if (mapviewReal.m_listenerOnExtraGeoPointTap != null)
                        {
                            mapviewReal.m_listenerOnExtraGeoPointTap.onTap(m_groupTapping.m_gptHead);
                        }
                        break;
                }
            }
            resetGroupTapping();
            return true;
        }
        return false;
    }

    /**
     * Returns false in every case; it only tracks the pressed group that onTap reads later.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e, MyMapView mapView)
    {
        switch (e.getAction())
        {
        case MotionEvent.ACTION_DOWN:
        {
            // A touch-down with more than one pointer cannot start a press.
            if (e.getPointerCount() != 1)
            {
                resetGroupTapping();
                break;
            }

            HtcGMapView mapviewReal = m_mapview.get();
            // No press is tracked when no tap listener is set, the view is gone, or regrouping is
            // running.
            if (mapviewReal == null ||
                (mapviewReal.m_listenerOnGroupTap == null && mapviewReal.m_listenerOnExtraGeoPointTap == null) ||
                mapviewReal.m_bIsGrouping)
            {
                resetGroupTapping();
                break;
            }

            m_fTouchDownX = e.getX();
            m_fTouchDownY = e.getY();

            HtcGMapGroupImpl groupHitTesting = hitTest(mapviewReal, (int)m_fTouchDownX, (int)m_fTouchDownY);
            if (groupHitTesting != null)
            {
                // The earlier press is released before the new group gets its own reference; the
                // pressed flag makes updateMarker show the pressed state on the next draw.
                resetGroupTapping();
                m_groupTapping = groupHitTesting;
                m_groupTapping.addReference();
                m_groupTapping.m_bStatePressed = true;
            }
            break;
        }
        // The release point is tested only against the pressed marker, with the same listener and
        // bounds rules as hitTest; the press is kept for onTap only when it lands inside.
        case MotionEvent.ACTION_UP:
        {
            if (m_groupTapping != null)
            {
                Point ptGroup = new Point();
                Point ptHit = new Point();
                TriState ts = TriState.TS_UNDETERMINED;

                HtcGMapView mapviewReal = m_mapview.get();

                mapviewReal.getProjection().toPixels(m_groupTapping.m_gptHead.toGeoPoint(), ptGroup);
                ptHit.x = (int)e.getX() - ptGroup.x;
                ptHit.y = (int)e.getY() - ptGroup.y;

                Drawable draw = null;
                switch (m_groupTapping.m_nGroupType)
                {
                    case 0: // normal group
                        draw = m_groupTapping.getDrawable() != null ? m_groupTapping.getDrawable() : m_marker;
                        if (draw != null)
                        {
                            if (mapviewReal.m_listenerOnGroupHitTest != null)
                            {
                                ts = mapviewReal.m_listenerOnGroupHitTest.onHitTest(m_groupTapping, draw, ptHit.x, ptHit.y);
                            }
                        }
                        else
                        {
                            // A normal group with no drawable at all cannot be released on.
                            ts = TriState.TS_FALSE;
                        }
                        break;
                    case 1: // extra geo point
                        if (m_markerExtra != null)
                        {
                            draw = m_markerExtra;
                            if (mapviewReal.m_listenerOnExtraGeoPointHitTest != null)
                            {
                                ts = mapviewReal.m_listenerOnExtraGeoPointHitTest.onHitTest(m_groupTapping.m_gptHead, draw, ptHit.x, ptHit.y);
                            }
                        }
                        else
                        {
                            ts = TriState.TS_FALSE;
                        }
                        break;
                    // Any type other than 0 or 1 fails the release.
                    default:
                        Log.e(TAG, "Invalid group type!!!");
                        ts = TriState.TS_FALSE;
                        break;
                }
                // draw is null here only when ts is already TS_FALSE, so the bounds test is
                // skipped.
                if (ts == TriState.TS_UNDETERMINED && draw != null)
                {
                    Rect rcBounds = draw.getBounds();
                    if (ptHit.x >= rcBounds.left &&
                        ptHit.x < rcBounds.right &&
                        ptHit.y >= rcBounds.top &&
                        ptHit.y < rcBounds.bottom)
                    {
                        ts = TriState.TS_TRUE;
                    }
                    else
                    {
                        ts = TriState.TS_FALSE;
                    }
                }

                if (ts != TriState.TS_TRUE)
                {
                    resetGroupTapping();
                }
            }

            break;
        }
        case MotionEvent.ACTION_MOVE:
            // Example: a touch-down at (100, 100) keeps its press at (119, 100) but loses it at
            // (120, 100), since 20 reaches the bound.
            if (m_groupTapping != null)
            {
                if (Math.abs(e.getX() - m_fTouchDownX) >= PRESSED_MOVE_BOUND_X ||
                    Math.abs(e.getY() - m_fTouchDownY) >= PRESSED_MOVE_BOUND_Y)
                {
                    resetGroupTapping();
                }
            }
            break;
        // Cancel, outside and a second pointer going down all end the press.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
        case MotionEvent.ACTION_POINTER_DOWN:
        {
            resetGroupTapping();
            break;
        }
        // getAction keeps the pointer index bits, so pointer events for indices other than 0
        // arrive here; the pointer count check drops the press for them.
        default:
            if (e.getPointerCount() > 1)
            {
                resetGroupTapping();
            }
            break;
        }
        return false;
    }

    /**
     * Raises the flag and posts the check at once, removing any pending post first so only one is
     * queued; with the view gone the flag is left as it was.
     */
    void activate()
    {
        HtcGMapView mapviewReal = m_mapview.get();
        if (mapviewReal != null)
        {
            m_bActive = true;
            synchronized (mapviewReal.m_lockInitHtcFeature)
            {
                if (mapviewReal.m_objUIThreadHandler != null)
                {
                    mapviewReal.m_objUIThreadHandler.removeCallbacks(m_runnableCheckAnimation);
                    mapviewReal.m_objUIThreadHandler.post(m_runnableCheckAnimation);
                }
            }
        }
    }

    /**
     * Removes the pending check; a run already under way does not repost, because it reads
     * m_bActive.
     */
    void deactivate()
    {
        HtcGMapView mapviewReal = m_mapview.get();
        if (mapviewReal != null)
        {
            m_bActive = false;
            synchronized (mapviewReal.m_lockInitHtcFeature)
            {
                if (mapviewReal.m_objUIThreadHandler != null)
                {
                    mapviewReal.m_objUIThreadHandler.removeCallbacks(m_runnableCheckAnimation);
                }
            }
        }
    }

    /**
     * Restarts the animation loop immediately, but only while active, removing any pending post
     * first.
     */
    void checkAnimation()
    {
        HtcGMapView mapviewReal = m_mapview.get();
        if (mapviewReal != null)
        {
            synchronized (mapviewReal.m_lockInitHtcFeature)
            {
                if (mapviewReal.m_objUIThreadHandler != null)
                {
                    // reset animation
                    if (m_bActive)
                    {
                        mapviewReal.m_objUIThreadHandler.removeCallbacks(m_runnableCheckAnimation);
                        mapviewReal.m_objUIThreadHandler.post(m_runnableCheckAnimation);
                    }
                }
            }
        }
    }

    /**
     * Scans every marker on the UI thread, advances animation frames by elapsed time, and reposts
     * itself for the nearest frame end.
     */
    class Runnable_CheckAnimation implements Runnable
    {
        /**
         * True when any marker is an animation still running; a finished one-shot does not count.
         */
        boolean m_bAnimating = false;
        /**
         * Set when any group's frame changed during this run.
         */
        boolean m_bNeedRedraw = false;
        /**
         * Smallest wait until any frame ends; Integer.MAX_VALUE means none was found.
         */
        int m_nNextDuration = Integer.MAX_VALUE;

        /**
         * Same container walk as updateMarker, but it returns at the first AnimationDrawable after
         * updating this group's frame and folding its wait into m_nNextDuration.
         */
        void checkMarker(Drawable draw, HtcGMapGroupImpl group, long nCurrentTime)
        {
            Drawable drawTemp = draw;
            while (drawTemp instanceof DrawableContainer)
            {
                if (drawTemp instanceof StateListDrawable)
                {
                    if (group.m_bStatePressed)
                    {
                        drawTemp.setState(DRAWABLE_STATE_PRESSED);
                    }
                    else
                    {
                        drawTemp.setState(DRAWABLE_STATE_NONE);
                    }
                }
                else if (drawTemp instanceof AnimationDrawable)
                {
                    AnimationDrawable draw_ani = (AnimationDrawable)drawTemp;
                    // First sight of the group: start at frame 0, redraw, and wait for that
                    // frame's full duration.
                    if (group.m_nLastFrame < 0)
                    {
                        m_bAnimating = true;
                        group.m_nLastFrame = 0;
                        group.m_nLastTime = nCurrentTime;
                        m_bNeedRedraw = true;
                        if (m_nNextDuration > draw_ani.getDuration(group.m_nLastFrame))
                        {
                            m_nNextDuration = draw_ani.getDuration(group.m_nLastFrame);
                        }
                        return;
                    }
                    // A one-shot animation on its last frame stays there and leaves m_bAnimating
                    // unchanged.
                    if (group.m_nLastFrame >= draw_ani.getNumberOfFrames() - 1 && draw_ani.isOneShot())
                    {
                        return;
                    }
                    m_bAnimating = true;
                    // Example: a 100 ms frame started at 1000; at 1040 the difference is 40, so
                    // only the wait shrinks to 60. At 1130 the frame advances. A negative
                    // difference also advances.
                    final int nTimeDiff = (int)(nCurrentTime - group.m_nLastTime);
                    final int nDur = draw_ani.getDuration(group.m_nLastFrame);
                    if (nTimeDiff < nDur && nTimeDiff >= 0)
                    {
                        if (m_nNextDuration > (nDur - nTimeDiff))
                        {
                            m_nNextDuration = nDur - nTimeDiff;
                        }
                        return;
                    }
                    // Steps one frame per run however much time has passed, restarting the frame
                    // timer from now.
                    group.m_nLastFrame++;
                    if (group.m_nLastFrame >= draw_ani.getNumberOfFrames())
                    {
                        group.m_nLastFrame = 0;
                    }
                    group.m_nLastTime = nCurrentTime;
                    m_bNeedRedraw = true;
                    // The wait uses the duration of the frame just left, not the new one.
                    if (m_nNextDuration > nDur)
                    {
                        m_nNextDuration = nDur;
                    }
                    return;
                }
                drawTemp = drawTemp.getCurrent();
            }
        }

        @Override
        public void run()
        {
            // Accumulators are reset each run, and one uptime reading serves every group so they
            // are compared against the same instant.
            HtcGMapView mapviewReal = m_mapview.get();
            if (mapviewReal == null)
            {
                return;
            }
            m_bAnimating = false;
            m_bNeedRedraw = false;
            m_nNextDuration = Integer.MAX_VALUE;

            long nCurrentTime = SystemClock.uptimeMillis();

            if (m_markerExtra != null)
            {
                for (HtcGMapGroupImpl group : m_groupsExtraAbove)
                {
                    checkMarker(m_markerExtra, group, nCurrentTime);
                }
            }

            synchronized (m_groups)
            {
                for (HtcGMapGroupImpl group : m_groups)
                {
                    Drawable draw = group.m_drawable != null ? group.m_drawable : m_marker;
                    if (draw == null)
                    {
                        continue;
                    }
                    checkMarker(draw, group, nCurrentTime);
                }
            }

            if (m_markerExtra != null)
            {
                for (HtcGMapGroupImpl group : m_groupsExtraUnder)
                {
                    checkMarker(m_markerExtra, group, nCurrentTime);
                }
            }

            // Reposts only while something animates and the overlay is active; otherwise the loop
            // stops until activate or checkAnimation posts it again.
            if (m_bAnimating)
            {
                synchronized (mapviewReal.m_lockInitHtcFeature)
                {
                    // Example: a nearest frame end 4 ms away is stretched to 10 ms; no wait is
                    // left above 1000 ms.
                    if (m_nNextDuration < ANIMATION_INTERVAL_MIN)
                    {
                        m_nNextDuration = ANIMATION_INTERVAL_MIN;
                    }
                    else if (m_nNextDuration > ANIMATION_INTERVAL_MAX)
                    {
                        m_nNextDuration = ANIMATION_INTERVAL_MAX;
                    }
                    if (mapviewReal.m_objUIThreadHandler != null && m_bActive)
                    {
                        mapviewReal.m_objUIThreadHandler.removeCallbacks(m_runnableCheckAnimation);
                        mapviewReal.m_objUIThreadHandler.postDelayed(m_runnableCheckAnimation, m_nNextDuration);
                    }
                }
            }

            if (m_bNeedRedraw)
            {
                // postInvalidate requests a redraw so the new frames selected by updateMarker
                // appear.
                mapviewReal.postInvalidate();
            }
        }

    }

}
