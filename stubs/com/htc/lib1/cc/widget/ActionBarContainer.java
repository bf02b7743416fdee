// Stand-in for HTC's common-controls ActionBarContainer: a horizontal LinearLayout with an optional
// back-up button, left/center/right slots, an "updating" view (progress + text) that takes the
// center's place while updating, and a refresh icon turned by pull-down progress.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ActionBarContainer extends LinearLayout {
    private final ImageView mBackUp;
    private final LinearLayout mLeft;
    private final FrameLayout mCenterFrame;
    private final LinearLayout mCenter;
    private final LinearLayout mUpdating;
    private final TextView mUpdatingText;
    private final LinearLayout mRight;
    private final ImageView mRefresh;
    private final SparseArray<String> mUpdatingTexts = new SparseArray<String>();
    private int mUpdatingState = 0;
    private int mRotationMax = 100;

    public ActionBarContainer(Context context) {
        this(context, null);
    }

    public ActionBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mBackUp = new ImageView(context);
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.homeAsUpIndicator });
        mBackUp.setImageDrawable(a.getDrawable(0));
        a.recycle();
        mBackUp.setVisibility(GONE);
        addView(mBackUp, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mLeft = newSlot(context);
        addView(mLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mCenterFrame = new FrameLayout(context);
        mCenter = newSlot(context);
        mCenterFrame.addView(mCenter, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mUpdating = newSlot(context);
        mUpdating.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        mUpdatingText = new TextView(context);
        mUpdating.addView(mUpdatingText);
        mUpdating.setVisibility(GONE);
        mCenterFrame.addView(mUpdating, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mCenterFrame, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        mRefresh = new ImageView(context);
        mRefresh.setImageResource(android.R.drawable.ic_popup_sync);
        mRefresh.setVisibility(GONE);
        addView(mRefresh, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mRight = newSlot(context);
        addView(mRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private static LinearLayout newSlot(Context context) {
        LinearLayout slot = new LinearLayout(context);
        slot.setOrientation(HORIZONTAL);
        slot.setGravity(Gravity.CENTER_VERTICAL);
        return slot;
    }

    public void setBackUpEnabled(boolean enabled) {
        mBackUp.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setBackUpOnClickListener(View.OnClickListener listener) {
        mBackUp.setOnClickListener(listener);
    }

    public void addLeftView(View view) {
        mLeft.addView(view);
    }

    public void addCenterView(View view) {
        mCenter.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void addRightView(View view) {
        mRight.addView(view);
    }

    public void setUpdatingViewClickListener(View.OnClickListener listener) {
        mUpdating.setOnClickListener(listener);
    }

    /** Text the updating view shows while in the given updating state. */
    public void setUpdatingViewText(int state, String text) {
        mUpdatingTexts.put(state, text);
        if (state == mUpdatingState) {
            mUpdatingText.setText(text);
        }
    }

    /** 0 shows the center views; any other state shows the updating view in their place. */
    public void setUpdatingState(int state) {
        mUpdatingState = state;
        mUpdatingText.setText(mUpdatingTexts.get(state));
        mUpdating.setVisibility(state != 0 ? VISIBLE : GONE);
        mCenter.setVisibility(state != 0 ? INVISIBLE : VISIBLE);
        if (state != 0) {
            mRefresh.setVisibility(GONE);
        }
    }

    public void setRotationMax(int max) {
        mRotationMax = max;
    }

    public int getRotationMax() {
        return mRotationMax;
    }

    /** Shows the refresh icon turned by progress/max of a full turn; 0 hides it. */
    public void setRotationProgress(int progress) {
        mRefresh.setVisibility(progress > 0 && mUpdatingState == 0 ? VISIBLE : GONE);
        mRefresh.setRotation(mRotationMax > 0 ? 360f * progress / mRotationMax : 0f);
    }
}
