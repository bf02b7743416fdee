/*
 * Shows a task reminder on the lock screen: the title and due date come from the launching
 * intent's extras and are shown in a ViewTask. It registers with HtcReminderManager under view
 * mode 9000 and listens for ClearTASKReminder broadcasts, both of which onDestroy undoes. Gestures
 * on the view return through the Callback: opening broadcasts open_task and dismisses the
 * keyguard, while dismiss and snooze broadcast ClearTASKReminder, send the lock screen back to
 * idle and finish. Any loss of window focus also finishes the activity.
 */
package com.htc.task.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.htc.lib1.lockscreen.reminder.HtcReminderClient;
import com.htc.lib1.lockscreen.reminder.HtcReminderManager;
import com.htc.task.Constants;
import com.htc.task.R;

public class TaskLockscreenActivity extends ReminderActivity {

    String TAG = "TaskLockscreenActivity";
    Handler mUIHandler = new Handler();
    ViewTask mReminderView;
    private Context mContext;
    private boolean mReceiverRegistered = false;
    int mViewMode;
    private HtcReminderManager mHtcReminderManager = null;
    /**
     * When the lock screen reports an unlock, the reminder screen simply closes.
     */
    private HtcReminderClient mHtcReminderClient = new HtcReminderClient() {
        @Override
        public void onViewModeChange(int viewMode) {
            Log.d(TAG, "onViewModeChange: " + viewMode);
        }

        @Override
        public void unlock() {
            Log.d(TAG, "unlock");
            finish();
        }

        @Override
        public Bundle sendCommand(String action, Bundle extras) {
            return super.sendCommand(action, extras);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = this;
        // Creates and registers the manager only once per instance; onDestroy nulls it again after
        // cleanup.
        if (null == mHtcReminderManager) {
            mHtcReminderManager = new HtcReminderManager(getApplicationContext());
            mHtcReminderManager.registerCallback(mHtcReminderClient);

            // 9000: task view mode
            mHtcReminderManager.registerViewMode(9000);
        }
        setContentView(R.layout.specific_alertview);
        mReminderView = (ViewTask) findViewById(R.id.test_reminder_view);
        setReminderView(mReminderView);
        Intent intent = getIntent();
        // Missing extras reach the view as null subject or time.
        if (null != intent) {
           String title = intent.getStringExtra("task_title");
           String dueDate = intent.getStringExtra("task_duedate");
           mReminderView.setSubject(title);
           mReminderView.setTime(dueDate);
           mReminderView.updateUI();
        }
        if (null != mReminderView) {
            mViewMode = mReminderView.getViewMode();
            mReminderView.setCallback(mCallback);
        }

        // Task: register broadcast receiver
        if (!mReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.htc.intent.lockscreen.ClearTASKReminder");
            getApplicationContext().registerReceiver(mDotMatrixReceiver, intentFilter, "com.htc.permission.APP_DEFAULT", null);
            Log.d(TAG, "onCreate: mDotMatrixReceiver registerReceiver");
            mReceiverRegistered = true;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Constants._DEBUG)
            Log.v(TAG, "onNewIntent");
        // Storing the new intent makes later getIntent calls return the latest reminder, and the
        // existing view is refreshed in place.
        setIntent(intent);
        if (null != intent && null != mReminderView) {
            mReminderView.setSubject(intent.getStringExtra("task_title"));
            mReminderView.setTime(intent.getStringExtra("task_duedate"));
            mReminderView.updateUI();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is unregistered and cleaned up, then nulled, so later calls such as
        // backToIdleLockScreen or onTileDropEnd take their null-manager branches.
        if (null != mHtcReminderManager) {
            mHtcReminderManager.unregisterViewMode(9000);
            mHtcReminderManager.unregisterCallback(mHtcReminderClient);
            mHtcReminderManager.cleanUp();
            mHtcReminderManager = null;
        }

        if (null != mReminderView) {
            mReminderView.setCallback(null);
        }

        // Task: unregister broadcast receiver
        if (mReceiverRegistered) {
            getApplicationContext().unregisterReceiver(mDotMatrixReceiver);
            Log.d(TAG, "onDestroy: mServiceDisconnectedReceiver unregisterReceiver");
            mReceiverRegistered = false;
        }
    }

    private ViewTask.Callback mCallback = new ViewTask.Callback() {

        public void onTileDrop() {
            Log.i(TAG, "onTileDrop");
        }

        // With a manager, unlock queues the dismiss-keyguard flag on the UI thread and finish is
        // posted 100 ms later rather than run at once; without one the activity finishes
        // immediately.
        public void onTileDropEnd() {
            Intent intent = new Intent("com.htc.intent.lockscreen.open_task");
            intent.putExtra("task_action", "open");
            sendBroadcast(intent);
            if (mHtcReminderManager != null && mContext != null) {
                unlock((Activity)mContext);
                new Handler().postDelayed(new Runnable() {

                  @Override
                  public void run() {
                      finish();
                  }
              }, 100);
          } else {
              finish();
              Log.w(TAG, "onTileDrop but event is null!!!");
          }
            Log.i(TAG, "onTileDropEnd");
        }

        // Task: Category onDismissDropEnd callback method
        public void onDismissDropEnd() {
            Intent intent = new Intent("com.htc.intent.lockscreen.ClearTASKReminder");
            intent.putExtra("task_action", "dismiss");
            intent.putExtra("task_reminder_from_lockscreen", true);
            sendBroadcast(intent);
            backToIdleLockScreen();
            finish();
            Log.i(TAG, "onDismissDropEnd");
        }

        // No lock-screen flag is needed here because the receiver only acts on the "dismiss"
        // action.
        public void onSnoozeDropEnd() {
            Intent intent = new Intent("com.htc.intent.lockscreen.ClearTASKReminder");
            intent.putExtra("task_action", "snooze");
            sendBroadcast(intent);
            backToIdleLockScreen();
            finish();
            Log.i(TAG, "onSnoozeDropEnd");
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);

        // Finishing on focus loss means the reminder does not stay behind whatever window takes
        // focus.
        if (!hasFocus) {
            finish();
        }
    }

    // Back to IdleLockScreen when task reminder comes.
    private void backToIdleLockScreen() {
        if (Constants._DEBUG)
            Log.d(TAG, "backToIdleLockScreen");
        if (mHtcReminderManager != null) {
            mHtcReminderManager.sendCommand("backToLockScreen", null);
        } else {
            Log.w(TAG, "backToIdleLockScreen: mHtcReminderClient == null, it will security screen when back from task notification!");
        }
    }

    // Dismisses the reminder when a dismiss broadcast arrives from elsewhere than this screen
    BroadcastReceiver mDotMatrixReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mDotMatrixReceiver: onReceive Intent = " + intent);
            if (intent == null) {
                return;
            }
            String action = intent.getStringExtra("task_action");
            boolean fromLockscreen = intent.getBooleanExtra("task_reminder_from_lockscreen", false);
            // Example: task_action "dismiss" with the flag absent runs onDismissDropEnd, whose own
            // broadcast carries the flag true and is therefore ignored when it comes back.
            if ("dismiss".equals(action) && !fromLockscreen) {
                Log.d(TAG, "Get Dissmiss intent from DotMatrix");
                if (null != mCallback) {
                    mCallback.onDismissDropEnd();
                } else {
                    Log.w(TAG, "mDotMatrixReceiver: mCallback == null, Can't dismiss task in DotMatrix!");
                }
            }
        }
    };

    /**
     * The window flag is applied through runOnUiThread while notifyInUnlocking runs at once, so
     * the command can be sent before the flag is set when this is called off the UI thread.
     */
    public void unlock(final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Window w = activity.getWindow();
                    if (w != null) {
                        int flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
                            w.addFlags(flags);
                    }
                }
            });
        }
        notifyInUnlocking();
    }

    public void notifyInUnlocking() {
        if (mHtcReminderManager != null) {
            mHtcReminderManager.sendCommand("notifyInUnlocking", null);
        }
    }
}
