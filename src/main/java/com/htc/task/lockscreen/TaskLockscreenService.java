/*
 * Waits in the background until the lock screen switches to task view mode 9000, then opens
 * TaskLockscreenActivity with the intent this service was started with and stops itself.
 * onStartCommand stores the latest start intent and registers with HtcReminderManager once;
 * START_REDELIVER_INTENT has the system hand the intent back if the process is killed. onDestroy,
 * reached through stopSelf on mode 9000 or on unlock, unregisters the mode and callback and cleans
 * up the manager.
 */
package com.htc.task.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.htc.lib1.lockscreen.reminder.HtcReminderClient;
import com.htc.lib1.lockscreen.reminder.HtcReminderManager;
import com.htc.task.Constants;

public class TaskLockscreenService extends Service {
	
    private static final String TAG = "TaskLockscreenService";
    private Intent mIntent = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Constants._DEBUG)
			Log.v(TAG, "onStartCommand");
        // Each start replaces the stored intent, so only the latest reminder is launched when mode
        // 9000 arrives.
        mIntent = intent;
        if (null == mHtcReminderManager) {
            mHtcReminderManager = new HtcReminderManager(getApplicationContext());
            mHtcReminderManager.registerCallback(mHtcReminderClient);

            // 9000: task view mode
            mHtcReminderManager.registerViewMode(9000);
        }
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (Constants._DEBUG)
			Log.v(TAG, "onDestroy");
        if (null != mHtcReminderManager) {
            mHtcReminderManager.unregisterViewMode(9000);
            mHtcReminderManager.unregisterCallback(mHtcReminderClient);
            mHtcReminderManager.cleanUp();
            mHtcReminderManager = null;
        }
	}
	
	private HtcReminderManager mHtcReminderManager = null;
    private HtcReminderClient mHtcReminderClient = new HtcReminderClient() {
        @Override
        public void onViewModeChange(int viewMode) {
            Log.d(TAG, "onViewModeChange:" + viewMode);
            showViewMode(viewMode);

            // Starting the activity comes before stopSelf, and stopSelf leads to onDestroy, which
            // releases the manager this callback belongs to.
            if (viewMode == 9000) {
                startLockscreenActivity();
                stopSelf();
            }
        }

        @Override
        public void unlock() {
            Log.d(TAG, "unlock");
            stopSelf();
        }
        
		@Override
		public Bundle sendCommand(String action, Bundle extras) {
			return super.sendCommand(action, extras);
		}
    };

    /**
     * Reusing the start intent carries its task_title and task_duedate extras to the activity;
     * class and action are overwritten, and setFlags replaces any existing flags with NEW_TASK,
     * which starting an activity from a service context requires.
     */
    private void startLockscreenActivity() {
    	Log.d(TAG, "startLockscreenActivity mIntent = " + mIntent);
    	
        if (mIntent != null) {
        	mIntent.setClass(this, TaskLockscreenActivity.class);
        	 mIntent.setAction("com.htc.task.ACTION_VIEW_TASK_ALERT_VIEW");
             mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent);
                 
        }else{
        	Log.w(TAG, "mIntent is null");
        }
    }

    /**
     * Maps lock screen mode codes to readable names for the debug log only; it does not affect
     * behaviour.
     */
    private void showViewMode(int viewMode) {
        switch (viewMode) {
            case 1000:
                Log.d(TAG, "lock screen mode : DUAL_CALL_MODE");
                break;
            case 2000:
                Log.d(TAG, "lock screen mode : CALL_MODE");
                break;
            case 3000:
                Log.d(TAG, "lock screen mode : DECLINE_MODE");
                break;
            case 4000:
                Log.d(TAG, "lock screen mode : CMAS_EMERGENCY_MODE");
                break;
            case 5000:
                Log.d(TAG, "lock screen mode : ALARM_MODE");
                break;
            case 6000:
                Log.d(TAG, "lock screen mode : TIMER_MODE");
                break;
            case 7000:
                Log.d(TAG, "lock screen mode : BLUETOOTH_MODE");
                break;
            case 8000:
                Log.d(TAG, "lock screen mode : CALENDAR_MODE");
                break;
            case 9000:
                Log.d(TAG, "lock screen mode : TASK_MODE");
                break;
            case 50000:
                Log.d(TAG, "lock screen mode : UNKNOWN_MODE");
                break;
            case 999999999:
                Log.d(TAG, "lock screen mode : INVALID_MODE");
                break;
            default:
                Log.d(TAG, "locksscreen mode : Not defined, mode = " + viewMode);
                break;
        }
    }
}
