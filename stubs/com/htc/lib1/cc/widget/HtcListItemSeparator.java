// Stand-in for HTC's common-controls HtcListItemSeparator: a list section header, a horizontal
// LinearLayout with left (0), middle (1) and right (2) TextViews.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HtcListItemSeparator extends LinearLayout {
    private final TextView[] mTexts = new TextView[3];

    public HtcListItemSeparator(Context context) {
        this(context, null);
    }

    public HtcListItemSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < mTexts.length; i++) {
            mTexts[i] = new TextView(context);
            mTexts[i].setTextAppearance(android.R.style.TextAppearance_Small);
            mTexts[i].setSingleLine();
            mTexts[i].setEllipsize(TextUtils.TruncateAt.END);
        }
        addView(mTexts[0], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTexts[1], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTexts[2], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(int index, String text) {
        mTexts[index].setText(text);
    }

    public void setText(int index, int resId) {
        setText(index, getContext().getString(resId));
    }

    /** 0: the light (default) separator; 1: the dark one, for lists over dark backgrounds. */
    public void setBackgroundStyle(int style) {
        setBackgroundColor(style == 1 ? Color.DKGRAY : Color.LTGRAY);
        for (TextView text : mTexts) {
            text.setTextColor(style == 1 ? Color.WHITE : Color.BLACK);
        }
    }
}
