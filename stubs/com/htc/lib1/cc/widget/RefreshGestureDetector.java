// Stand-in for HTC's common-controls RefreshGestureDetector: follows a downward drag and reports the
// pulled distance, reaching the refresh distance, and a release past it (finish) or short of it
// (cancel).
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.view.MotionEvent;

public class RefreshGestureDetector {

    public interface RefreshListener {
        void onBoundary();

        void onFinish();

        void onCancel();

        void onGapChanged(int gap, int refreshGap);
    }

    private static final int REFRESH_GAP_DP = 96;
    private final RefreshListener mListener;
    private final int mRefreshGap;
    private float mStartY;
    private int mGap;
    private boolean mAtBoundary;

    public RefreshGestureDetector(Context context, RefreshListener listener) {
        mListener = listener;
        mRefreshGap = (int) (REFRESH_GAP_DP * context.getResources().getDisplayMetrics().density);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mStartY = ev.getY();
            mGap = 0;
            mAtBoundary = false;
            break;
        case MotionEvent.ACTION_MOVE:
            int gap = Math.min(mRefreshGap, Math.max(0, (int) (ev.getY() - mStartY)));
            if (gap != mGap) {
                mGap = gap;
                mListener.onGapChanged(gap, mRefreshGap);
            }
            if (gap >= mRefreshGap && !mAtBoundary) {
                mAtBoundary = true;
                mListener.onBoundary();
            } else if (gap < mRefreshGap) {
                mAtBoundary = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (mAtBoundary) {
                mListener.onFinish();
            } else if (mGap > 0) {
                mListener.onCancel();
            }
            mGap = 0;
            mAtBoundary = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            if (mGap > 0) {
                mListener.onCancel();
            }
            mGap = 0;
            mAtBoundary = false;
            break;
        }
        return true;
    }
}
