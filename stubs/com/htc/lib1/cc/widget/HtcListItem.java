// Stand-in for HTC's common-controls HtcListItem: a horizontal LinearLayout whose children are the
// list item's components (the text component takes the room the others leave); it can sit its
// first/last component flush against the edge and draw a vertical divider before the last one.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class HtcListItem extends LinearLayout {
    private final int mEdgePadding;
    private boolean mFirstComponentAlign;
    private boolean mLastComponentAlign;
    private Drawable mVerticalDivider;

    public HtcListItem(Context context) {
        this(context, null);
    }

    public HtcListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listPreferredItemPaddingStart });
        mEdgePadding = a.getDimensionPixelSize(0, 0);
        a.recycle();
        updateEdgePadding();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof HtcListItem2LineText || child instanceof HtcListItem7Badges1LineBottomStamp) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.weight == 0) {
                lp.width = 0;
                lp.weight = 1;
            }
        }
    }

    private void updateEdgePadding() {
        setPaddingRelative(mFirstComponentAlign ? 0 : mEdgePadding, getPaddingTop(),
                mLastComponentAlign ? 0 : mEdgePadding, getPaddingBottom());
    }

    public void setFirstComponentAlign(boolean align) {
        mFirstComponentAlign = align;
        updateEdgePadding();
    }

    public void setLastComponentAlign(boolean align) {
        mLastComponentAlign = align;
        updateEdgePadding();
    }

    public void setVerticalDividerEnabled(boolean enabled) {
        if (enabled) {
            TypedArray a = getContext().obtainStyledAttributes(new int[] { android.R.attr.dividerVertical });
            mVerticalDivider = a.getDrawable(0);
            a.recycle();
        } else {
            mVerticalDivider = null;
        }
        setWillNotDraw(mVerticalDivider == null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View last = null;
        for (int i = getChildCount() - 1; i >= 0 && last == null; i--) {
            if (getChildAt(i).getVisibility() != GONE) {
                last = getChildAt(i);
            }
        }
        if (mVerticalDivider != null && last != null && indexOfChild(last) > 0) {
            int width = Math.max(1, mVerticalDivider.getIntrinsicWidth());
            int inset = getHeight() / 4;
            mVerticalDivider.setBounds(last.getLeft() - width, inset, last.getLeft(), getHeight() - inset);
            mVerticalDivider.draw(canvas);
        }
    }
}
