/*
 * ScrollView that hands its touch events to a RefreshGestureDetector and relays the detector's
 * pull-down callbacks to an optional OnPullDownListener. Every constructor creates the detector
 * with this view as its listener, and release() drops both the detector and the listener.
 */
package com.htc.task.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.htc.lib1.cc.widget.OnPullDownListener;
import com.htc.lib1.cc.widget.RefreshGestureDetector;

public class RefreshableEmptyView extends ScrollView implements com.htc.lib1.cc.widget.RefreshGestureDetector.RefreshListener{
	private RefreshGestureDetector mRefreshGestureDetector;
	private OnPullDownListener mOnPullDownListener;
	
	public RefreshableEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RefreshableEmptyView(Context context) {
		super(context);
		init(context);
	}

	public RefreshableEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}
	
	private void init(Context context) {
		mRefreshGestureDetector= new RefreshGestureDetector(context, this);
	}
	
	public void release() {
		mRefreshGestureDetector= null;
		setOnPullDownListener(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While the detector exists, ScrollView's own touch handling is skipped; after release()
		// touches fall back to normal scrolling.
		return mRefreshGestureDetector != null ? mRefreshGestureDetector.onTouchEvent(ev) : super.onTouchEvent(ev);
	}
	
	public void setOnPullDownListener (OnPullDownListener listener)
	{
		mOnPullDownListener = listener;
	}

	/**
	 * Each callback does nothing until a listener is set.
	 */
	@Override
	public void onBoundary() {
		if (null != mOnPullDownListener)
			mOnPullDownListener.onPullDownToBoundary();
	}

	@Override
	public void onFinish() {
		if (null != mOnPullDownListener)
			mOnPullDownListener.onPullDownFinish();
	}

	@Override
	public void onCancel() {
		if (null != mOnPullDownListener)
			mOnPullDownListener.onPullDownCancel();
	}

	@Override
	public void onGapChanged(int gap, int refreshGap) {
		if (null != mOnPullDownListener)
			mOnPullDownListener.onGapChanged(gap, refreshGap);
	}
}
