// Stand-in for HTC's common-controls ActionBarText: a vertical LinearLayout with a primary and a
// secondary TextView for an action bar title.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarText extends LinearLayout {
    private final TextView mPrimary;
    private final TextView mSecondary;

    public ActionBarText(Context context) {
        this(context, null);
    }

    public ActionBarText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mPrimary = new TextView(context);
        mPrimary.setTextAppearance(android.R.style.TextAppearance_Medium);
        mPrimary.setSingleLine();
        addView(mPrimary);
        mSecondary = new TextView(context);
        mSecondary.setTextAppearance(android.R.style.TextAppearance_Small);
        mSecondary.setSingleLine();
        mSecondary.setVisibility(GONE);
        addView(mSecondary);
    }

    public void setPrimaryText(CharSequence text) {
        mPrimary.setText(text);
    }

    public void setPrimaryText(int resId) {
        mPrimary.setText(resId);
    }

    public void setSecondaryText(CharSequence text) {
        mSecondary.setText(text);
    }

    public void setSecondaryText(int resId) {
        mSecondary.setText(resId);
    }

    public void setPrimaryVisibility(int visibility) {
        mPrimary.setVisibility(visibility);
    }

    public void setSecondaryVisibility(int visibility) {
        mSecondary.setVisibility(visibility);
    }
}
