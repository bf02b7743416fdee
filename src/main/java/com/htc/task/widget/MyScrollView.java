/*
 * A scroll view that calls an optional listener each time a fling starts, before the normal fling
 * scrolling runs.
 */
package com.htc.task.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its FlingListener when the user flings it.
 */
public class MyScrollView extends ScrollView {

	public interface FlingListener {
		void onFling();
	}

	private FlingListener mFlingListener = null;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlingListener(FlingListener listener) {
		mFlingListener = listener;
	}

	@Override
	public void fling(int velocityY) {
		// With no listener set, which is the default null, the fling runs without any
		// notification.
		if (mFlingListener != null) {
			mFlingListener.onFling();
		}
		super.fling(velocityY);
	}
}
