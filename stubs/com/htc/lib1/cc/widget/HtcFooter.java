// Stand-in for HTC's common-controls HtcFooter: a bar of footer buttons, a LinearLayout laid out in
// a row in portrait and in a column in landscape (optionally in reverse order there), with optional
// dividers between the buttons.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class HtcFooter extends LinearLayout {
    private boolean mReverseInLandscape;
    private boolean mReversed;

    public HtcFooter(Context context) {
        this(context, null);
    }

    public HtcFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.dividerVertical });
        setDividerDrawable(a.getDrawable(0));
        a.recycle();
        setDividerEnabled(true);
        applyOrientation(getResources().getConfiguration());
    }

    public void setDividerEnabled(boolean enabled) {
        setShowDividers(enabled ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
    }

    /** In landscape, lists the buttons in reverse order. */
    public void ReverseLandScapeSequence(boolean reverse) {
        mReverseInLandscape = reverse;
        applyOrientation(getResources().getConfiguration());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyOrientation(getResources().getConfiguration());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    private void applyOrientation(Configuration config) {
        boolean landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        setOrientation(landscape ? VERTICAL : HORIZONTAL);
        if (mReversed != (landscape && mReverseInLandscape)) {
            mReversed = !mReversed;
            for (int i = getChildCount() - 1; i > 0; i--) {
                View child = getChildAt(0);
                removeViewAt(0);
                addView(child, i);
            }
        }
    }
}
