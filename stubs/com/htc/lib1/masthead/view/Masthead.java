/*
 * Stands in for HTC's masthead (com.htc.lib1.masthead.view.Masthead), the clock header of
 * lock-screen views: a vertical LinearLayout showing the current time (in the user's 12/24-hour
 * format) and date, kept current by the system's time broadcasts while attached, until stop().
 */
package com.htc.lib1.masthead.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

public class Masthead extends LinearLayout {
    private final TextView mTime;
    private final TextView mDate;
    private boolean mStopped = false;
    private boolean mReceiverRegistered = false;

    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public Masthead(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mTime = new TextView(context);
        mDate = new TextView(context);
        addView(mTime);
        addView(mDate);
        update();
    }

    /**
     * The look of a masthead on top of a reminder view: centred, with a large clock.
     */
    public void applyReminderViewSetting() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        mTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        mDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    /**
     * Stops following the time for good.
     */
    public void stop() {
        mStopped = true;
        unregisterTimeReceiver();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mStopped && !mReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(mTimeReceiver, filter);
            mReceiverRegistered = true;
            update();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterTimeReceiver();
        super.onDetachedFromWindow();
    }

    private void unregisterTimeReceiver() {
        if (mReceiverRegistered) {
            getContext().unregisterReceiver(mTimeReceiver);
            mReceiverRegistered = false;
        }
    }

    private void update() {
        long now = System.currentTimeMillis();
        mTime.setText(DateFormat.getTimeFormat(getContext()).format(new Date(now)));
        mDate.setText(DateUtils.formatDateTime(getContext(), now,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
    }
}
