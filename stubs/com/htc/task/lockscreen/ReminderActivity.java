/*
 * Stands in for HTC's reminder activity base of the lock-screen reminder library, which
 * TaskLockscreenActivity extends without an import (so it sits in this package): an Activity shown
 * over the lock screen, turning the screen on, that cleans up its ReminderView when destroyed.
 */
package com.htc.task.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.htc.lib1.cc.widget.reminder.ui.ReminderView;

public class ReminderActivity extends Activity {
    private ReminderView mReminderView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public void setReminderView(ReminderView reminderView) {
        mReminderView = reminderView;
    }

    @Override
    protected void onDestroy() {
        if (mReminderView != null) {
            mReminderView.cleanUp();
            mReminderView = null;
        }
        super.onDestroy();
    }
}
