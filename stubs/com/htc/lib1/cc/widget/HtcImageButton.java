// Stand-in for HTC's common-controls HtcImageButton: an ImageButton whose icon is tinted with the
// overlay colour at rest and the category colour while pressed, when those are set.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class HtcImageButton extends ImageButton {
    private Integer mOverlayColor;
    private Integer mCategoryColor;

    public HtcImageButton(Context context) {
        super(context);
    }

    public HtcImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int resId) {
        setImageResource(resId);
    }

    public void setCustomOverlayColor(int color) {
        mOverlayColor = color;
        updateTint();
    }

    public void setCustomCategoryColor(int color) {
        mCategoryColor = color;
        updateTint();
    }

    private void updateTint() {
        int rest = mOverlayColor != null ? mOverlayColor : mCategoryColor;
        int pressed = mCategoryColor != null ? mCategoryColor : rest;
        setImageTintList(new ColorStateList(
                new int[][] { { android.R.attr.state_pressed }, {} },
                new int[] { pressed, rest }));
    }
}
