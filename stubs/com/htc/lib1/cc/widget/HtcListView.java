// Stand-in for HTC's common-controls HtcListView: a plain ListView that also draws dividers where an
// IDividerController asks for them and reports pull-down-to-refresh from the list's top. It adds
// and removes rows without HTC's animations.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class HtcListView extends ListView {
    private IDividerController mDividerController;
    private Drawable mControlledDivider;
    private OnPullDownListener mOnPullDownListener;
    private RefreshGestureDetector mRefreshGestureDetector;
    private boolean mPullingDown;

    public HtcListView(Context context) {
        super(context);
    }

    public HtcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns one of HTC's list animations on or off; this stand-in has none to turn. */
    public void enableAnimation(int animation, boolean enable) {
    }

    /** Keeps touch out while a delete animation runs; none runs here. */
    public void disableTouchEventInAnim() {
    }

    /** Positions whose removal HTC's list animates; here the rows simply go on the next refresh. */
    public void setDelPositionsList(ArrayList<Integer> positions) {
    }

    /** With a controller, the list's divider is drawn only below items the controller names. */
    public void setDividerController(IDividerController controller) {
        if (controller != null && mDividerController == null) {
            mControlledDivider = getDivider();
            setDivider(null);
        } else if (controller == null && mDividerController != null) {
            setDivider(mControlledDivider);
        }
        mDividerController = controller;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDividerController == null || mControlledDivider == null) {
            return;
        }
        int height = Math.max(1, mControlledDivider.getIntrinsicHeight());
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position < 0 || position >= getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                continue;
            }
            if (mDividerController.getDividerType(position) != 0) {
                View child = getChildAt(i);
                mControlledDivider.setBounds(getPaddingLeft(), child.getBottom() - height,
                        getWidth() - getPaddingRight(), child.getBottom());
                mControlledDivider.draw(canvas);
            }
        }
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        mOnPullDownListener = listener;
        if (listener != null && mRefreshGestureDetector == null) {
            mRefreshGestureDetector = new RefreshGestureDetector(getContext(),
                    new RefreshGestureDetector.RefreshListener() {
                        @Override
                        public void onBoundary() {
                            mOnPullDownListener.onPullDownToBoundary();
                        }

                        @Override
                        public void onFinish() {
                            mOnPullDownListener.onPullDownFinish();
                        }

                        @Override
                        public void onCancel() {
                            mOnPullDownListener.onPullDownCancel();
                        }

                        @Override
                        public void onGapChanged(int gap, int refreshGap) {
                            mOnPullDownListener.onGapChanged(gap, refreshGap);
                        }
                    });
        }
    }

    private boolean isAtTop() {
        return getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOnPullDownListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mPullingDown = isAtTop();
            }
            if (mPullingDown) {
                if (action == MotionEvent.ACTION_UP) {
                    mOnPullDownListener.onPullDownRelease();
                }
                mRefreshGestureDetector.onTouchEvent(ev);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mPullingDown = false;
            }
        }
        return super.onTouchEvent(ev);
    }
}
