// Stand-in for HTC's common-controls HtcListItem2LineText: a list item component, a vertical
// LinearLayout with two real TextViews for the primary and the secondary text.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HtcListItem2LineText extends LinearLayout {
    private final TextView mPrimary;
    private final TextView mSecondary;

    public HtcListItem2LineText(Context context) {
        this(context, (AttributeSet) null);
    }

    /** The item mode picks a look on the real control; this stand-in has one look for all modes. */
    public HtcListItem2LineText(Context context, int itemMode) {
        this(context, (AttributeSet) null);
    }

    public HtcListItem2LineText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mPrimary = new TextView(context);
        mPrimary.setTextAppearance(android.R.style.TextAppearance_Medium);
        mPrimary.setSingleLine();
        mPrimary.setEllipsize(TextUtils.TruncateAt.END);
        addView(mPrimary);
        mSecondary = new TextView(context);
        mSecondary.setTextAppearance(android.R.style.TextAppearance_Small);
        mSecondary.setSingleLine();
        mSecondary.setEllipsize(TextUtils.TruncateAt.END);
        addView(mSecondary);
    }

    public TextView getPrimaryTextView() {
        return mPrimary;
    }

    public TextView getSecondaryTextView() {
        return mSecondary;
    }

    public CharSequence getPrimaryCharSequence() {
        return mPrimary.getText();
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

    public void setPrimaryTextVisibility(int visibility) {
        mPrimary.setVisibility(visibility);
    }

    public void setSecondaryTextVisibility(int visibility) {
        mSecondary.setVisibility(visibility);
    }

    public void setPrimaryTextStyle(int styleId) {
        mPrimary.setTextAppearance(styleId);
    }

    public void setSecondaryTextStyle(int styleId) {
        mSecondary.setTextAppearance(styleId);
    }
}
