/*
 * FrameLayout that turns system-window insets into its own margins and, when it holds a visible
 * HtcFooter, docks that footer and pads the other children around it. fitSystemWindows records the
 * status bar, right and bottom inset sizes. adjustLayout then rebuilds this view's margins from
 * those sizes and the four inset flags, and adjustChildLayoutParameters rearranges the children.
 * The action bar height is read from the theme on each use, so it follows configuration changes.
 */
package com.htc.task.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.htc.lib1.cc.widget.HtcFooter;

public final class MyFrameLayout extends FrameLayout {

	/**
	 * Top inset minus the action bar height; stays 0 until a positive value is seen.
	 */
	private int mStatusBarHeight = 0;

	private int mRightSystemWindowWidth = 0;
	private int mBottomSystemWindowHeight = 0;

	/**
	 * Each flag chooses whether adjustLayout adds that inset to this view's margin; a change takes
	 * effect only at the next adjustLayout call.
	 */
	private boolean insetActionBar = true;
	private boolean insetStatusBar = true;
	private boolean insetBottomSystemWindow = true;
	private boolean insetRightSystemWindow = true;

	
	public MyFrameLayout(Context context) {

		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean fitSystemWindows (Rect insets)
	{
		super.fitSystemWindows (insets);

		// Example: a top inset of 210 px with a 147 px action bar gives 63 px for the status bar.
		final int statusBarHeight = insets.top - getActionBarHeight();
		final int bottomSystemWindowHeight = insets.bottom;
		final int rightSystemWindowWidth = insets.right;
		

		// newer insets may not include the panel status bar. To prevent it from 'jumping'
		// on size change, we keep the old one.
		if (mStatusBarHeight == 0 && statusBarHeight > 0
				&& statusBarHeight != mStatusBarHeight) {
			mStatusBarHeight = statusBarHeight;
			
		}
		
		// Unlike the status bar, the bottom and right sizes follow every non-negative reading,
		// including a drop back to 0.
		if (bottomSystemWindowHeight>= 0 && bottomSystemWindowHeight!= mBottomSystemWindowHeight) {
			mBottomSystemWindowHeight= bottomSystemWindowHeight;
			
		}
		if (rightSystemWindowWidth>= 0 && rightSystemWindowWidth!= mRightSystemWindowWidth) {
			mRightSystemWindowWidth= rightSystemWindowWidth;
			
		}

		adjustLayout();

		// Returning false leaves the insets marked as not consumed.
		return false;
	}

	private int mActionBarHeight;

	/**
	 * Resolves android.R.attr.actionBarSize against the current theme and also stores it in
	 * mActionBarHeight. Index 0 is that single attribute, and 0 is returned when the theme does
	 * not define it. The array is recycled before returning, as TypedArray requires.
	 */
	private int getActionBarHeight() {
		int result = 0;
		TypedArray a = getContext().obtainStyledAttributes(attrs);
		mActionBarHeight = a.getDimensionPixelSize(0, 0);
		result = mActionBarHeight;
		a.recycle();
		return result;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Refreshes mActionBarHeight for the new configuration; the return value is not needed
		// here.
		getActionBarHeight();
	}
	static final int[] attrs = { 
        android.R.attr.actionBarSize 
        };

	public final void setInsetActionBar(boolean value) {
		insetActionBar = value;
	}
	public final void setInsetStatusBar(boolean value) {
		insetStatusBar = value;
	}
	public final void setInsetBottomSystemWindow(boolean value) {
		insetBottomSystemWindow = value;
	}
	public final void setInsetRightSystemWindow(boolean value) {
		insetRightSystemWindow = value;
	}
	
	/**
	 * Falls back to portrait (false) when resources or configuration are unavailable.
	 */
	private boolean isHorizontal() {
		if (getResources() != null && getResources().getConfiguration() != null){
			return getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		}else{
			return false;
		}
	}
	
	public void adjustLayout ()
	{
		// The cast assumes the parent supplies margin-capable layout params.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getLayoutParams ();

		if (mlp == null) {
			mlp = new ViewGroup.MarginLayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		mlp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
		mlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		// Margins are reset before being summed so repeated calls do not accumulate; the left
		// margin is kept as it is.
		mlp.topMargin = 0;
		mlp.bottomMargin = 0;
		mlp.rightMargin = 0;
		
		if(insetStatusBar){
		
			// With both flags set and the numbers above, topMargin is 63 + 147 = 210.
			mlp.topMargin += (mStatusBarHeight > 0) ? mStatusBarHeight : 0;
		}
		if(insetActionBar)
		{
			mlp.topMargin += getActionBarHeight();
		}
		if(insetRightSystemWindow)
		{
			mlp.rightMargin = mRightSystemWindowWidth;
		}
		if(insetBottomSystemWindow)
		{
		mlp.bottomMargin = mBottomSystemWindowHeight;
		}

		setLayoutParams (mlp);
		adjustChildLayoutParameters();
		requestLayout ();
	}
	
	private void adjustChildLayoutParameters() {
		int childCount = getChildCount();
		// Only the first visible (non-GONE) HtcFooter counts; any later one is treated as an
		// ordinary child.
		HtcFooter footer= null;
		boolean isHorizontal = isHorizontal();
		for (int i= 0; i < childCount; i++) {
			View item= getChildAt(i);
			if (item != null && View.GONE != item.getVisibility()) {
				if (item instanceof HtcFooter) {
					footer= (HtcFooter) item;
					break;
				}
			}
		}
		// With no footer, each child goes back to filling the frame with zero top, bottom and
		// right margins; gravity is not touched.
		if (footer == null) {
			for (int i = 0; i < childCount; i++) {
				View child= getChildAt(i);
				LayoutParams param= (LayoutParams) child.getLayoutParams();
				if	(param != null){
					param.width = ViewGroup.LayoutParams.MATCH_PARENT;
					param.height = ViewGroup.LayoutParams.MATCH_PARENT;
					param.topMargin = 0;
					param.bottomMargin = 0;
					param.rightMargin = 0;
				}
			}
		}else{
			// An UNSPECIFIED spec lets the footer report its natural size, which becomes the other
			// children's margin.
			int spec= MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			footer.measure(spec, spec);
			for (int i = 0; i < childCount; i++) {
				View child= getChildAt(i);
				LayoutParams param= (LayoutParams) child.getLayoutParams();
				if	(param != null){
					// Landscape docks the footer on the right edge and portrait docks it at the
					// bottom. For example, a portrait footer measuring 144 px tall gives every
					// other child bottomMargin 144 and rightMargin 0.
					if (isHorizontal) {
						if (footer == child) {
							param.gravity = Gravity.RIGHT;
						}else {
							param.gravity = Gravity.LEFT;
							param.width = ViewGroup.LayoutParams.MATCH_PARENT;
							param.height = ViewGroup.LayoutParams.MATCH_PARENT;
							param.rightMargin = footer.getMeasuredWidth();
							param.bottomMargin = 0;
						}
					}else {
						if (footer == child) {
							param.gravity = Gravity.BOTTOM;
						}else {
							param.gravity = Gravity.TOP;
							param.width = ViewGroup.LayoutParams.MATCH_PARENT;
							param.height = ViewGroup.LayoutParams.MATCH_PARENT;
							param.bottomMargin = footer.getMeasuredHeight();
							param.rightMargin = 0;
						}
					}
					child.requestLayout();
				}
			}
		}
	}	

}
