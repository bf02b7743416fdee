// Stand-in for HTC's common-controls ActionBarExt: puts two ActionBarContainers (the normal one and
// the search one, one shown at a time) into the activity's real ActionBar as its custom view.
package com.htc.lib1.cc.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class ActionBarExt {
    private final ActionBar mActionBar;
    private final ActionBarContainer mCustomContainer;
    private final ActionBarContainer mSearchContainer;

    public ActionBarExt(Activity activity, ActionBar actionBar) {
        this((Context) activity, actionBar);
    }

    public ActionBarExt(Window window, ActionBar actionBar) {
        this(window.getContext(), actionBar);
    }

    private ActionBarExt(Context context, ActionBar actionBar) {
        mActionBar = actionBar;
        mCustomContainer = new ActionBarContainer(context);
        mSearchContainer = new ActionBarContainer(context);
        mSearchContainer.setVisibility(View.GONE);
        FrameLayout root = new FrameLayout(context);
        root.addView(mCustomContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mSearchContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(root, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public ActionBarContainer getCustomContainer() {
        return mCustomContainer;
    }

    public ActionBarContainer getSearchContainer() {
        return mSearchContainer;
    }

    /** Shows the search container in place of the normal one, or back. */
    public void switchContainer() {
        boolean toSearch = mSearchContainer.getVisibility() != View.VISIBLE;
        mSearchContainer.setVisibility(toSearch ? View.VISIBLE : View.GONE);
        mCustomContainer.setVisibility(toSearch ? View.GONE : View.VISIBLE);
    }

    public void setBackgroundDrawable(Drawable d) {
        if (mActionBar != null) {
            mActionBar.setBackgroundDrawable(d);
        }
    }
}
