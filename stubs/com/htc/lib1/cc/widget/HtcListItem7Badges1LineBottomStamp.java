// Stand-in for HTC's common-controls HtcListItem7Badges1LineBottomStamp: a list item component with
// one line of up to seven badge icons (each shown or hidden by its state) over a text stamp.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HtcListItem7Badges1LineBottomStamp extends LinearLayout {
    private final ImageView[] mBadges = new ImageView[7];
    private final TextView mStamp;

    public HtcListItem7Badges1LineBottomStamp(Context context) {
        this(context, null);
    }

    public HtcListItem7Badges1LineBottomStamp(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.TOP);
        LinearLayout badges = new LinearLayout(context);
        badges.setOrientation(HORIZONTAL);
        badges.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        for (int i = 0; i < mBadges.length; i++) {
            mBadges[i] = new ImageView(context);
            mBadges[i].setVisibility(GONE);
            badges.addView(mBadges[i]);
        }
        addView(badges, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mStamp = new TextView(context);
        mStamp.setTextAppearance(android.R.style.TextAppearance_Small);
        mStamp.setGravity(Gravity.END);
        mStamp.setSingleLine();
        mStamp.setVisibility(GONE);
        addView(mStamp, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBadgeImageResource(int index, int resId) {
        mBadges[index].setImageResource(resId);
    }

    public void setBadgeState(int index, boolean on) {
        mBadges[index].setVisibility(on ? VISIBLE : GONE);
    }

    /** Centers the badges vertically in the item instead of keeping them at its top. */
    public void setBadgesVerticalCenter(boolean center) {
        setGravity(Gravity.END | (center ? Gravity.CENTER_VERTICAL : Gravity.TOP));
    }

    public void setTextStamp(String text) {
        mStamp.setText(text);
        mStamp.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
