/*
 * Attaches scroll and touch behaviour to list and button views. dumpScrollingLogIfDebug installs
 * one of two scroll listeners. ScrollFlingHelper reports entering and leaving the fling state to
 * an optional OnFlingStatusChangeListener. Its subclass ScrollingLogHelper also writes start and
 * finish markers for fling and touch scrolling under the "AutoTest" log tag. The touch-delegate
 * helpers post their work to the main view's queue, convert the target's hit rectangle into the
 * main view's coordinates through getOffsetBetweenParentViews, and enlarge it into a
 * TouchDelegate.
 */
package com.htc.task.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;

import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib2.opensense.internal.SystemWrapper;
import com.htc.task.Constants;

public class ListViewUtil {
    /**
     * This is listener to get current scroll status(or FLING?)
     */
    public interface OnFlingStatusChangeListener{
        /**
         * When list view scroll status change, we will get where it's FLING or not.
         * @param isFling Tell you is it in FLING status
         */
        public void onFlingStatusChange(boolean isFling);
    }
    private static final String TAG = "ListViewUtil";
    /**
     * Uses OnFlingStatusChangeListener to notify who care about the list view starting or stopping to fling.
     */
    private static class ScrollFlingHelper implements AbsListView.OnScrollListener{

        /**
         * Holds the state from the previous onScrollStateChanged call, so a change out of a state
         * can be detected. It starts idle, so the first event can never look like the end of a
         * fling.
         */
        protected int mPreviousScrollStatus = SCROLL_STATE_IDLE;
        protected String mActivityName = null;
        protected OnFlingStatusChangeListener mOnFlingStatusChangeListener = null;

        /**
         * Constructor in which you must specific a string to identify current activity.
         * @param activityname Current string name for which activity use this scroll.
         */
        public ScrollFlingHelper(String activityname){
            mActivityName = activityname;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        /**
         * Calls the listener with true every time the reported state is fling, and with false
         * once, on the first non-fling state after a fling. For IDLE, TOUCH_SCROLL, FLING, IDLE,
         * the listener gets true at FLING and false at the last IDLE.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            final int FLING = SCROLL_STATE_FLING;

            if(scrollState == FLING){
                if(mOnFlingStatusChangeListener != null)
                    mOnFlingStatusChangeListener.onFlingStatusChange(true);
            }
            if(mPreviousScrollStatus == FLING && scrollState != FLING){
                if(mOnFlingStatusChangeListener != null)
                    mOnFlingStatusChangeListener.onFlingStatusChange(false);
            }
            //update
            mPreviousScrollStatus = scrollState;
        }


        /**
         * Set OnFlingStatusChangeListener
         * @param listener A OnFlingStatusChangeListener object
         */
        public void setOnFlingStatusChangeListener(OnFlingStatusChangeListener listener)
        {
            mOnFlingStatusChangeListener = listener;
        }
    };

    /**
     * This Class use to Ableist to get scroll state framerate(fps).<p>
     * Usually, only working in DEBUG mode or system property "profiler.performance" is true.
     */
    private static class ScrollingLogHelper extends ScrollFlingHelper{

        /**
         * Constructor in which you must specific a string to identify current activity.
         * @param activityName Current string name for which activity use this scroll.
         */
        public ScrollingLogHelper(String activityName){
            super(activityName);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        /**
         * Logs before delegating, because super both fires the fling callbacks and overwrites
         * mPreviousScrollStatus. The start and finish checks are separate, so a move from touch
         * scroll to fling logs FLING START and then PAN FINISH in one call.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            final int FLING = SCROLL_STATE_FLING;
            final int PAN = SCROLL_STATE_TOUCH_SCROLL;

            if(scrollState == FLING){
                Log.v("AutoTest", "[AutoProf](2101) [FPS][MYTASK][" + mActivityName + "][FLING][START]\u00a1K");
            }else if(scrollState == PAN){
                Log.v("AutoTest", "[AutoProf](2101) [FPS][MYTASK][" + mActivityName + "][PAN][START]\u00a1K");
            }

            if(mPreviousScrollStatus == FLING && scrollState != FLING){
                Log.v("AutoTest", "[AutoProf](2102) [FPS][MYTASK][" + mActivityName + "][FLING][FINISH]\u00a1K");
            }else if(mPreviousScrollStatus == PAN && scrollState != PAN){
                Log.v("AutoTest", "[AutoProf](2102) [FPS][MYTASK][" + mActivityName + "][PAN][FINISH]\u00a1K");
            }
            super.onScrollStateChanged(view, scrollState);
        }
    }


    /**
     * dumpScrollingLogIfDebug with out{@link OnFlingStatusChangeListener}<p>
     * @param list        A list view you what to listening it's FLING status
     * @param activityName A String name to identify current activity.
     */
    public static void dumpScrollingLogIfDebug(HtcListView list, String activityName){
        // With no listener, the list gets a listener only in debug or profiling mode and is left
        // unchanged otherwise.
        dumpScrollingLogIfDebug(list, activityName, null);
    }

    /**
     * Dump WI scorlling log data to logger. Usually, this API is only in DEBUG mode or
     * system property "profiler.performance" is true. <p>
     * Besides, you can specific a {@link OnFlingStatusChangeListener} to notify you in product mode.<p>
     * Because mode in non-debug target, you need to use this API to notify you about listview's scrolling stuff happen such as still or moving.
     * @param list A list view you what to listening it's FLING status
     * @param activityName A String name to identify current activity.
     * @param flingListener A OnFlingStatusChangeListener, let you to get scrolling state happened.
     */
    public static void dumpScrollingLogIfDebug(HtcListView list, String activityName, OnFlingStatusChangeListener flingListener){
        // Does nothing when list or activityName is null. When Constants._DEBUG is set or
        // "profiler.performance" equals 1, the logging helper is installed with the listener,
        // which may be null. Otherwise a plain fling helper is installed only if a listener was
        // given. Installing replaces any scroll listener the list already had.
        if(list != null && activityName != null){
            if (Constants._DEBUG || SystemWrapper.SystemProperties.getInt("profiler.performance", 0) == 1) {
                ScrollingLogHelper loghelper = new ScrollingLogHelper(activityName);
                loghelper.setOnFlingStatusChangeListener(flingListener);
                list.setOnScrollListener(loghelper);
            }else{
                //Use ScrollFlingHelper instead of scrolling logging stuff when we don't need to log data.
                if(flingListener != null){
                    ScrollFlingHelper helper = new ScrollFlingHelper(activityName);
                    helper.setOnFlingStatusChangeListener(flingListener);
                    list.setOnScrollListener(helper);
                }
            }
        }
    }

    /**
     * Setting view's TouchDelegate area, the area of enlarge size will base on element's height.<p>
     * <b>Notice: This API must be called from UI Thread.</b><p>
     * @param mainView Parent view of "taskComplete" and "element" view.
     * @param targetView The View you want to setting TouchDelegate area.
     * @param element Enalrge height source
     * @param enlargeWidth  Enlarge width size.
     */
    public static void setBtnTouchDelegateWithElementHeight(final View mainView, final View targetView, final View element, final int enlargeWidth){
        if (mainView != null && targetView != null && element != null){
            // Posting lets the element's hit rectangle be read when the queued runnable runs, not
            // during the call. Its height becomes the total target height, and setBtnTouchDelegate
            // then posts a second runnable that measures targetView.
            mainView.post(new Runnable() {
                public void run() {
                    Rect elementRect = new Rect();
                    element.getHitRect(elementRect);

                    setBtnTouchDelegate(mainView, targetView, new Point(enlargeWidth, elementRect.height()));
                }
            });
        }else{
            if(Constants._DEBUG){
                Log.w(TAG, "Can't setBtnTouchDelegateWithElementHeight because mainView or element or taskComplete is null");
            }
        }
    }

    /**
     * Setting view's TouchDelegate area, area will base on your give size.<p>
     *
     * <b>Notice: This API must be called from UI Thread.</b><p>
     * @param mainView Parent view of "taskComplete"
     * @param targetView The view you want to setting TouchDelegate area.
     * @param enlargeSize The size you have enlarge to TouchDelegate.
     */
    public static void setBtnTouchDelegate(final View mainView, final View targetView, final Point enlargeSize){
        if (mainView != null && targetView != null){
            mainView.post(new Runnable() {
                public void run() {
                    Rect actualRect = new Rect();
                    targetView.getHitRect(actualRect);

                    //Extra size to add on each side of the hit area.
                    int enlargeSizeWidth = (enlargeSize.x - actualRect.width())/2;
                    // enlargeSize is the desired total size, not a margin. A button with hit rect
                    // (10,10,50,50) and enlargeSize (100,80) gets 30 extra on each horizontal side
                    // and 20 on each vertical side, giving (-20,-10,80,70) before the offset. A
                    // target smaller than the button makes the extra negative and shrinks the
                    // area.
                    int enlargeSizeHeight = (enlargeSize.y - actualRect.height())/2;

                    Point offset = getOffsetBetweenParentViews(mainView, targetView);
                    // A null offset means targetView's ancestors left the View hierarchy before
                    // reaching mainView, and then no delegate is set.
                    if(offset != null){
                        Rect delegateRect = new Rect(actualRect.left-enlargeSizeWidth+offset.x,
                                actualRect.top-enlargeSizeHeight+offset.y,
                                actualRect.right+enlargeSizeWidth+offset.x,
                                actualRect.bottom+enlargeSizeHeight+offset.y);

                        // Only the left and top edges are clamped to mainView's origin. With a
                        // zero offset, the example above becomes (0,0,80,70).
                        if(delegateRect.left < 0){
                            delegateRect.left = 0;
                        }
                        if(delegateRect.top < 0){
                            delegateRect.top = 0;
                        }

                        //Only set a delegate for a non-empty area.
                        if(delegateRect.width() > 0 && delegateRect.height() > 0){
                            TouchDelegate delegate = new TouchDelegate(delegateRect, targetView);
                            // This replaces any delegate mainView already had, so one main view
                            // can enlarge only one target this way.
                            mainView.setTouchDelegate(delegate);
                        }
                    }
                }
            });
        }else{
            if(Constants._DEBUG){
                Log.w(TAG, "Can't setBtnTouchDelegate because mainView or taskComplete is null");
            }
        }
    }

    /**
     * Get offset between two view, and neither of views can be null
     * @param rootView The view put in parent
     * @param targetView  The view put in the "rootView"
     * @return The offset if success, otherwise it will null
     */
    public static Point getOffsetBetweenParentViews(View rootView, View targetView){
        // getHitRect is relative to the parent, so the offset is the sum of the left and top of
        // every ancestor strictly between targetView and rootView. A target in a row placed at
        // (0,120) inside rootView gives (0,120), and a direct child of rootView gives (0,0).
        Point point = new Point(0, 0);
        // A null parent ends the loop and returns the sum so far. A parent that is not a View
        // returns null, which happens when rootView is not an ancestor.
        while(targetView.getParent() != null && targetView.getParent() != rootView){
            View parentView = null;
            if(targetView.getParent() instanceof View)
                parentView = (View)targetView.getParent();
            else
                return null;

            Rect rect = new Rect();
            parentView.getHitRect(rect);
            point.x += rect.left;
            point.y += rect.top;

            targetView = parentView;
        }

        return point;
    }
}
