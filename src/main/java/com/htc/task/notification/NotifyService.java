/*
 * Runs task-reminder work on a background looper. Each start command hands its intent extras to a
 * handler thread. That thread reads an action string and an update code, rewrites TaskAlert rows
 * (reminder timers, alarm times, states), then rebuilds or clears the one reminder notification
 * and schedules the next alarm. checkDisplayTitleAndStringBody is the central query: it collects
 * due alerts in state 1 and state 0, packs a five-slot summary array, and switches the state-0
 * rows to 1, so a later call in the same pass sees them as already fired. postNotification turns
 * that summary into a notification with optional sound and vibration, a reminder broadcast and, on
 * the lock screen, a start of TaskLockscreenService. After every handled message the start id is
 * reported back to NotifyReceiver.
 */
package com.htc.task.notification;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.orm.ORMException;
import com.htc.shared.orm.Query;
import com.htc.shared.task.vm.TaskQueryUtil;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.TaskNotifyListViewActivity;
import com.htc.task.detailview.DetailDispatcher;
import com.htc.task.dm.Account;
import com.htc.task.dm.TaskAlert;
import com.htc.task.dm.TaskSource;
import com.htc.task.dm.TodoTask;
import com.htc.task.lockscreen.TaskLockscreenService;
import com.htc.task.util.QueryHelper;
import com.htc.task.vm.TaskListViewModel;
import com.htc.task.widget.HtcStyleActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class NotifyService extends Service {
    public static final String TAG = "TodoTaskNotifyService";

    /**
     * The only message code the handler acts on; any other code skips processing but still reaches
     * finishStartingService.
     */
    private static final int MSG_NOTIFICATION = 1;

    /**
     * Sentinel written into title[2] of the summary array in place of an alert id to mark the
     * multiple-alert case; postNotification compares against it case-insensitively.
     */
    private static final String mutipleIncompleted = "-1";

    static final boolean _DEBUG = Constants._DEBUG;

    /**
     * One fixed id, so every notify call replaces the single reminder notification and every
     * cancel removes it.
     */
    public static final int TASK_NOTIFICATION_ID = 1;
    /**
     * Preferences file read for the sound and vibrate switches; onAlarmTimerChanged and onNewTask
     * open the same file through the literal name.
     */
    private static final String preferenceName = "com.htc.task_preferences";

    /**
     * Volatile so the looper and handler written by initHandler are seen by onStartCommand and
     * onDestroy without further locking.
     */
    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;

    /**
     * Holds the newest start id seen; finishStartingService reports this value rather than the id
     * carried in msg.arg1.
     */
    private int mStartId = 0;

    /**
     * Static cache shared by all instances, filled on first use by getTelephonyManager.
     */
    private static TelephonyManager mTelephonyManager;

    /**
     * Task ids of every due alert (fired ones first, then newly scheduled ones), rebuilt on each
     * non-null summary pass; openTask uses its size to choose between the detail view and the
     * list.
     */
    private ArrayList<String> mTaskIdGroup;
    /**
     * Task id of the lone due alert, or "-1" when the summary pass found zero or several alerts.
     */
    private String mSingleTaskId;

    /**
     * Runs on the background looper, so messages are handled one at a time in the order they were
     * queued.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            if(_DEBUG) {
                Log.i(TAG, Thread.currentThread() + " handleMessage. ");
            }

            // Catching every exception keeps a failed pass from ending the looper thread, so later
            // start commands are still handled.
            try
            {
                switch(msg.what)
                {
                    case MSG_NOTIFICATION:
                        processMessage(msg);
                        break;
                    default:
                        break;
                }
            }
            catch(Exception e)
            {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }
            finally
            {
                // Runs on success and on failure, so the receiver is told about the start id
                // either way.
                finishStartingService();
            }
        }
    }

    /**
     * Reset to true at the start of each message and set to false for actions that came from the
     * lock screen; when false, postNotification neither takes the lock-screen branch nor posts the
     * notification.
     */
    private boolean sendToLockscreen = true;

    /**
     * Starts equal to the debug flag and gates the hands-free title query in
     * checkDisplayTitleAndStringBody.
     */
    public boolean mEnableHandFreeMode = _DEBUG;
    /**
     * Index into TaskQueryUtil.ORDERBY_RES_MAP_WITH_LOCATION that chooses the sort order for the
     * hands-free title query.
     */
    private static int sOrderIdx = 0;

    @Override
    public void onDestroy() {
        if(_DEBUG)
        {
            Log.d(TAG, "onDestroy");
        }
        // Quitting the looper ends the background thread; messages still queued are discarded.
        mServiceLooper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent queues no message, so no finishStartingService call follows for that start
        // id.
        if (intent != null) {
            if(_DEBUG)
            {
                Log.d(TAG, "The start Id for service is , " + startId);
            }
            Message msg = mServiceHandler.obtainMessage();
            msg.what = MSG_NOTIFICATION;
            msg.arg1 = startId;
            // Only the extras travel to the handler; processMessage expects them to carry an
            // "action" string and the NotifyReceiver.more code.
            msg.obj = intent.getExtras();
            mServiceHandler.sendMessage(msg);
            // Recorded after queuing, so a message that is still running reports this newer id
            // when it finishes.
            mStartId = startId;
        }
        if(_DEBUG) Log.d(TAG, "Flag:"+flags+"Start ID: "+startId);

        return Service.START_NOT_STICKY;
    }


   private void finishStartingService() {
       // Hands the service and the latest start id to NotifyReceiver, which decides how the
       // started work is wound down.
       NotifyReceiver.finishStartingService(this, mStartId);
   }

   /**
    * Cancels the fixed notification id and clears the singleton flag, so postNotification will not
    * re-post until a new alert arrives. Callers pass false when the current action is itself
    * ClearTASKReminder, so that broadcast is not sent back out.
    */
   private void clearNotification(boolean sendClearIntent) {
       NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
       mNotificationManager.cancel(TASK_NOTIFICATION_ID);
       if (sendClearIntent)
       {
           Log.i(TAG, "Send com.htc.intent.lockscreen.ClearTASKReminder to DotMatrix when clearNotification");
           Intent intent = new Intent("com.htc.intent.lockscreen.ClearTASKReminder");
           sendBroadcast(intent);
       }
       NotificationSingleton.getInstance().setHasNotification(false);
   }

    /**
     * Order matters: time or boot changes first, then lock-screen actions, then the update-code
     * branch, and updateAlertNotification always last. For boot and time-changed actions
     * doTimeChanged already ran the notification pass, so the final pass finds the due alerts in
     * state 1 and title[4] becomes "0", which means no sound and no new lock-screen start.
     */
    void processMessage(Message msg) throws ORMException, Exception {

        Bundle bundle = (Bundle) msg.obj;
        String action = bundle.getString("action");
        // getInt yields 0 when the key is missing.
        int extra = bundle.getInt(NotifyReceiver.more);
        sendToLockscreen = true;

        if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals(Intent.ACTION_TIME_CHANGED)) {
            doTimeChanged(action);
        }
        // Both actions come from the lock-screen side, so sendToLockscreen is cleared to stop this
        // pass from pushing the reminder back to it.
        if (action.equals("com.htc.intent.lockscreen.ClearTASKReminder") || action.equals("com.htc.intent.lockscreen.open_task")) {
            if(_DEBUG) Log.d(TAG, "reminder on lockscreen");
            sendToLockscreen = false;

            if("dismiss".equals(bundle.getString("task_action")) ){
                if(_DEBUG) Log.d(TAG, "dismiss lockscreen");
                // The clear broadcast goes out only when the action was open_task; a
                // ClearTASKReminder action already carries that signal.
                clearNotification(!"com.htc.intent.lockscreen.ClearTASKReminder".equals(action));
                TaskNotifyListViewActivity.dismissTasks(getApplicationContext(), null);
            }else if("snooze".equals(bundle.getString("task_action"))){
                if(_DEBUG) Log.d(TAG, "snooze lockscreen");
                clearNotification(!"com.htc.intent.lockscreen.ClearTASKReminder".equals(action));
                TaskNotifyListViewActivity.snoozeTasks(getApplicationContext(), null);
            }else if("com.htc.intent.lockscreen.open_task".equals(action)){
                if(_DEBUG) Log.d(TAG, "open lockscreen");
                openTask();
            }
        }

        // The update codes are compared as sums, so the offset and precise variants are two
        // distinct values built on NotifyReceiver.OnUpdateTimer.
        if (extra == (NotifyReceiver.OnUpdateTimer + NotifyReceiver.TimerOffset)) {
            if (_DEBUG) {
                Log.d(TAG, "On Time offset changed.");
            }

            if (_DEBUG) {
                Log.d(TAG, "Offset Timer: " + bundle.getInt(NotifyReceiver.offSet));
            }
            onAlarmTimerChanged(this, true);

        } else if (extra == (NotifyReceiver.OnUpdateTimer + NotifyReceiver.TimerPrecise)) {
            if (_DEBUG) {
                Log.d(TAG, "On Time specified changed.");
            }
            if (_DEBUG) {
                Log.d(TAG, "Offset Timer: " + bundle.getInt(NotifyReceiver.offSet));
            }
            // With isOffset false, onAlarmTimerChanged reads the reminder preference but rewrites
            // no alerts.
            onAlarmTimerChanged(this, false);
        } else if (extra == NotifyReceiver.OnUpdateTask) {
            // onNewTask runs first to fill missing timers and alarm times; onUpdateTask then
            // returns states 2 and 1 with a future alarm time to 0.
            onNewTask(this);
            onUpdateTask(this);
        } else if (extra == NotifyReceiver.OnNewTask) {
            onNewTask(this);
        } else if (extra == NotifyReceiver.OnDeleteTask) {
            // Rebuilds the notification from the alerts left after a deletion, or cancels it when
            // none are due.
            onResetNotification(this,action);
        }
        // Runs for every message, so the notification always reflects the current alert table once
        // this pass ends.
        updateAlertNotification(this, action);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        initHandler();
    }

    void initHandler() {
        // A background-priority thread keeps database and notification work off the main thread;
        // onCreate runs this before any onStartCommand needs mServiceHandler.
        HandlerThread thread = new HandlerThread("NotifyService",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    /**
     * show fixed time and number view on a Notification
     */
    private void postNotification(String action) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
        // A null summary means no due alerts; otherwise title[2] holds either the multiple
        // sentinel or the alert id of the single due alert.
        String[] title = checkDisplayTitleAndStringBody();

        // 0:display title, 1:number of tasks to be displayed, 2:task alert id, 3:task id,
        // 4:send notification or not

        if (title == null) {
            // No due alerts, so the notification is removed; the clear broadcast is skipped when
            // the action is ClearTASKReminder.
            clearNotification(!"com.htc.intent.lockscreen.ClearTASKReminder".equals(action));
        } else {
            String tickerTitle = title[0];
            String tickerText = title[1];
            boolean multipleIncompleted = title[2].equalsIgnoreCase(mutipleIncompleted);

            if (multipleIncompleted == true) {
                // title[1] is the count minus one. For example, three due alerts give "2" and the
                // plural more_reminders text with 2, while two due alerts give "1" and the
                // singular text.
                int taskReminder = Integer.parseInt(tickerText);
                if (taskReminder > 1) {
                    tickerText = String.format(getResources().getString(R.string.more_reminders),
                            taskReminder);
                } else {
                    tickerText = String.format(getResources().getString(R.string.more_reminder),
                            taskReminder);
                }
            } else {
                // In the single case the body is the current moment formatted by
                // DateUtils.formatDateRange with equal start and end.
                long ts = System.currentTimeMillis();
                int flags = 17;
                tickerText = DateUtils.formatDateRange(getApplicationContext(), ts, ts, flags).toString();
            }

            String s = title[2];
            String task_id = title[3];

            Notification notification = makeNewAlertNotification(getApplicationContext(), tickerTitle,
                    tickerText, multipleIncompleted, task_id);

            SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                    preferenceName, 0);
            // Sound is set only when the preference is on and title[4] is "1", which means an
            // alert in state 0 became due on this pass; later repeats stay silent.
            if(preferences.getBoolean(getResources().getString(R.string.key_notification), false) && title[4] != null && title[4].equalsIgnoreCase("1")) {
                String notificationSoundString = NotifyUtil.getNotificationSound(getApplicationContext(), preferences);
                // For the system default notification sound, RingtoneManager is asked first; if it
                // cannot resolve a ringtone, no sound is set.
                if (notificationSoundString.equals("content://settings/system/notification_sound")) {
                    Ringtone ring = RingtoneManager.getRingtone(getApplicationContext(),
                            Uri.parse(notificationSoundString));
                    if (ring == null)
                        notification.sound = null;
                    else
                        notification.sound = Uri.parse(notificationSoundString);
                } else if (notificationSoundString.equals("Silent")) {
                    notification.sound = null;
                } else {
                    notification.sound = Uri.parse(notificationSoundString);
                }
            }

            // Vibration follows the same gate as sound: preference on and a newly due alert.
            if(preferences.getBoolean(getResources().getString(R.string.key_notification_vibrate), false) && title[4] != null && title[4].equalsIgnoreCase("1")) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }

            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

            // True while the keyguard restricts input; combined with an idle call state it selects
            // the lock-screen branch.
            boolean isLockScreenExist = km.inKeyguardRestrictedInputMode();
            boolean isCanShowLockScreen = isCanShowLockScreen(getApplicationContext());

            // Lock-screen branch. It needs a locked screen, no active or ringing call, and a pass
            // that did not come from the lock screen itself.
            if ((isLockScreenExist && isCanShowLockScreen) && sendToLockscreen) {
                long timeInSecond;
                String lockScreen_due;
                String lockScreen_title;
                Intent intent = new Intent("com.htc.intent.action.task_reminder");
                if (multipleIncompleted == false) {
                    /* if has accurate time, send Intent to lockscreen for display */
                    timeInSecond = System.currentTimeMillis()/1000;
                    lockScreen_due = getLockScreenDueTime(timeInSecond, false);
                    lockScreen_title = title[0];
                } else {
                    /* if no accurate time, send Intent to lockscreen for display */
                    timeInSecond = Calendar.getInstance().getTimeInMillis()/1000;
                    lockScreen_due = getLockScreenDueTime(timeInSecond, false);
                    // Adds back the one subtracted in the summary: title[1] "2" becomes 3 in the
                    // lock-screen title.
                    Integer reminders = Integer.valueOf(Integer.parseInt(title[1])).intValue() + 1;
                    lockScreen_title = String.format(getResources().getString(R.string.notifications_multiple_lockScreen), reminders.toString());
                }

                intent.putExtra("event_id", task_id);
                intent.putExtra("task_duedate", lockScreen_due);
                // Seconds are multiplied back to milliseconds, so the value is the current time
                // truncated to the second.
                intent.putExtra("task_duedate_long", timeInSecond*1000);
                intent.putExtra("task_title", lockScreen_title);

                // Broadcast and service start happen only for a newly due alert, so repeated
                // passes do not raise the lock-screen reminder again.
                if(title[4]!=null && title[4].equalsIgnoreCase("1")){
                    if(_DEBUG) Log.d(TAG, "reminder count " + title[4]);
                    getApplicationContext().sendBroadcast(intent);
                    // Clearing the action and setting the class reuses the same extras as an
                    // explicit intent for TaskLockscreenService.
                    intent.setAction(null);
                    intent.setClass(NotifyService.this, TaskLockscreenService.class);
                    startService(intent);

                }

                mHasShowTaskView = true;
            } else {
                // Unlocked branch. It broadcasts the reminder on every pass that reaches it,
                // whatever title[4] holds.
                Intent intent = new Intent("com.htc.intent.action.task_reminder");
                String unlockScreen_title;
                String unlockScreen_due;
                long timeInSecond;
                if (multipleIncompleted == false) {
                    /* if has accurate time, send Intent to unlockscreen for display */
                    unlockScreen_title = title[0];
                    timeInSecond = System.currentTimeMillis()/1000;
                    unlockScreen_due = getLockScreenDueTime(timeInSecond,false);
                } else {
                    /* if no accurate time, send Intent to unlockscreen for display */
                    timeInSecond = Calendar.getInstance().getTimeInMillis()/1000;
                    unlockScreen_due = getLockScreenDueTime(timeInSecond,false);
                    // Same count as the lock-screen branch: the summary count plus one.
                    Integer reminders = Integer.valueOf(Integer.parseInt(title[1])).intValue() + 1;
                    unlockScreen_title = String.format(getResources().getString(R.string.notifications_multiple_lockScreen), reminders.toString());
                }

                intent.putExtra("event_id", task_id);
                intent.putExtra("task_title", unlockScreen_title);
                intent.putExtra("task_duedate", unlockScreen_due);
                intent.putExtra("task_duedate_long", timeInSecond*1000);

                getApplicationContext().sendBroadcast(intent);

            }

            /**
             * Post the notification only when not triggered from the lockscreen and
             * either a new alert is due or a notification is already shown.
             */
            if(sendToLockscreen && (title[4]!=null && title[4].equalsIgnoreCase("1") || NotificationSingleton.getInstance().isHasNotification() )) {
                // Setting the flag lets later passes keep re-posting even when title[4] is "0", so
                // the content is refreshed in place under the same id until clearNotification
                // resets the flag.
                NotificationSingleton.getInstance().setHasNotification(true);
                mNotificationManager.notify(TASK_NOTIFICATION_ID, notification);

                if (_DEBUG) {
                    Log.d(TAG, "postNotification");
                }
            }

        }
    }
    private static TelephonyManager getTelephonyManager(Context context) {
        // The first context passed fills the static cache; later calls reuse that manager whatever
        // context they pass.
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        return mTelephonyManager;
    }

    private boolean isCanShowLockScreen(Context context){
        TelephonyManager  telphonyManager = NotifyService.getTelephonyManager(context);
        // True only when a TelephonyManager is available and no call is ringing or in progress.
        return (telphonyManager != null && telphonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE);
    }

    /**
     * dueTime is in seconds. In the non-all-day case the returned text is the current clock time
     * formatted with FORMAT_SHOW_TIME, and both outcomes of the same-day check return that same
     * string; every caller here passes the current time and false.
     */
    private String getLockScreenDueTime(long dueTime, boolean isAllDayTask){
        Date date = new Date(1000*dueTime);
        String showTime;

        if(isAllDayTask == false){
            Date today = new Date();
            SimpleDateFormat sdfInput = new SimpleDateFormat("yyyyMMdd");
            // Formatting both days as yyyyMMdd and parsing them to ints lets two dates on the same
            // calendar day compare equal as plain integers.
            int due = new Integer(sdfInput.format(date));
            int todayFormat = new Integer(sdfInput.format(today));

            DateFormat.getDateFormat(NotifyService.this);
            Calendar now = Calendar.getInstance();
            long ts = now.getTimeInMillis();
            TimeDisplayUtils.fetchSystemDateFormat(this);
            String str = TimeDisplayUtils.formatDateRange(NotifyService.this, ts, ts, android.text.format.DateUtils.FORMAT_SHOW_TIME);

            if(due == todayFormat){
                showTime = str;
            }else{
                showTime = str;
            }
        }else{
            DateFormat.getDateFormat(NotifyService.this);
            // All-day tasks show only the date, in the default locale's medium date style.
            showTime = java.text.DateFormat.getDateInstance().format(date);
        }

        return showTime;
    }

    boolean mHasShowTaskView = false;
    /**
     * Creates an intent that will run when the user deletes the notification.
     */
    private static PendingIntent createDismissIntent(Context context) {
        // processMessage branches on this same action and task_action value. Request codes 1 here
        // and 0 for snooze keep the two PendingIntents apart, because extras do not take part in
        // PendingIntent matching; FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        Intent intent = new Intent("com.htc.intent.lockscreen.ClearTASKReminder");
        intent.putExtra("task_action", "dismiss");
        return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent createSnoozeIntent(Context context) {
        Intent intent = new Intent("com.htc.intent.lockscreen.ClearTASKReminder");
        intent.putExtra("task_action", "snooze");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Add display title and string body
     */
    public Notification makeNewAlertNotification(Context context, String title, String text,
            boolean multiple, String id) {

        // In the single case id is a task id and must parse as a long. If the task row no longer
        // exists, the click falls back to the same list view used for several alerts.
        Resources res = context.getResources();

        Intent clickIntent;
        if (multiple == false) {
            clickIntent = DetailDispatcher.getStartDetailViewIntent(null, context);
            TodoTask tk = QueryHelper.fromId(context, TodoTask.class, new Long(id));
            if (tk != null) {
                clickIntent.setData(tk.getUri());
            } else {
                clickIntent = new Intent(context, TaskNotifyListViewActivity.class);
                clickIntent.setAction("com.htc.task.mutiple");
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }else{
            clickIntent = new Intent(context, TaskNotifyListViewActivity.class);
            clickIntent.setAction("com.htc.task.mutiple");
            clickIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // The extra marks the launch as coming from the notification, and NEW_TASK is needed
        // because the activity is started outside an activity context.
        clickIntent.putExtra("com.htc.task.invoked_by_notification", true);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // With flags 0 an existing matching PendingIntent is reused unchanged; detail intents for
        // different tasks differ in their data URI, so they do not collide.
        PendingIntent pendingClickIntent = PendingIntent.getActivity(context, 0, clickIntent, 0);
        PendingIntent pendingDismissIntent = createDismissIntent(context);
        PendingIntent pendingSnoozeIntent = createSnoozeIntent(context);
        Notification notification;
        Notification.Builder notificationBuilder = new Notification.Builder(context);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        notificationBuilder.setSmallIcon(R.drawable.stat_notify_todo_task);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentIntent(pendingClickIntent);
        // Swiping the notification away sends the dismiss broadcast, so it is handled the same way
        // as tapping Dismiss.
        notificationBuilder.setDeleteIntent(pendingDismissIntent);
        // Only above API 21 is the accent colour taken from the themed context.
        if (Build.VERSION.SDK_INT > 21) {
            Context themeContext = new ContextThemeWrapper(context, R.style.HtcDeviceDefault);
            HtcCommonUtil.initTheme(themeContext, 3);
            notificationBuilder.setColor(HtcStyleActivity.HtcUIStyler.getThemeMultiplyColor(context));
        }
        // A single alert gets Dismiss and Snooze actions, high priority and an expandable big-text
        // body; the multiple summary gets none of these and default priority.
        if (multiple == false) {
            if(pendingSnoozeIntent != null && pendingDismissIntent != null){
                notificationBuilder.addAction(R.drawable.icon_btn_cancel_light_s, res.getString(R.string.local_va_dismiss), pendingDismissIntent);
                notificationBuilder.addAction(R.drawable.icon_btn_snooze_light_s, res.getString(R.string.local_snooze), pendingSnoozeIntent);
                notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
            }
            Notification.BigTextStyle expandedBuilder = new Notification.BigTextStyle(notificationBuilder);
            expandedBuilder.bigText(text);
            notification = expandedBuilder.build();

        } else {
            notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            notification = notificationBuilder.build();
        }

        return notification;
    }

    private void openTask() {

        // Run for its side effects: it refreshes mTaskIdGroup and mSingleTaskId, and it also
        // switches any newly due state-0 alerts to state 1.
        checkDisplayTitleAndStringBody();
        Intent intentDetailsView;

        ArrayList<String> notifyTaskId = mTaskIdGroup;
        TodoTask tk = null;
        // The detail view is used only when exactly one alert is due and its task still exists;
        // every other case opens the list.
        if (notifyTaskId != null && notifyTaskId.size() == 1) {
            tk = QueryHelper.fromId(getApplicationContext(), TodoTask.class, new Long(mSingleTaskId));
        }
        if (tk != null) {
            intentDetailsView = DetailDispatcher.getStartDetailViewIntent(null, getApplicationContext());
            intentDetailsView.setData(tk.getUri());
            intentDetailsView.putExtra("com.htc.task.invoked_by_notification", true);
        } else {
            intentDetailsView = new Intent(getApplicationContext(), TaskNotifyListViewActivity.class);
            intentDetailsView.setAction("com.htc.task.mutiple");
            intentDetailsView.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intentDetailsView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intentDetailsView);
    }

    private void SendNotifyTask(String[] tasks) {

        // Titles are gathered into a local list sized for 100 entries; the list grows past that if
        // needed.
        ArrayList<String> notifyTask = null;

        if (notifyTask == null) {
            notifyTask = new ArrayList<String>(100);
        } else {
            notifyTask.clear();
        }

        String[] taskIdGroup = tasks;

        Query q = TodoTask.all(getApplicationContext());
        q.select("Title");

        // An order entry is a column and direction pair, applied only when both parts are present;
        // otherwise the query keeps its default order.
        String[] orderParams = TaskListViewModel.getOrderByMap(this).get(TaskQueryUtil.ORDERBY_RES_MAP_WITH_LOCATION[sOrderIdx]);
        if(orderParams != null && orderParams.length >1) {
            q.orderBy(orderParams[0], orderParams[1]);
        }

        // Restricts the title query to the given task ids.
        q.filter("_id", "IN", taskIdGroup);

        Cursor cursor = null;

        try {

            cursor = q.fetch();
            if (cursor != null && cursor.moveToFirst()) {

                int columnIndex = cursor.getColumnIndexOrThrow("Title");
                int count = 0;
                while (!cursor.isAfterLast()) {
                    String str = cursor.getString(columnIndex);
                    if (Constants._SECURITY_DEBUG) {
                        Log.d(TAG, "send task " + str);
                    }
                    notifyTask.add(count, str);
                    count++;
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds the five-slot summary from alerts whose alarm time is at or before now in seconds.
     * State 1 rows count as already fired and state 0 rows as newly due. Returns null when there
     * are no due alerts or when either query result is null.
     */
    private String[] checkDisplayTitleAndStringBody() {

        Resources res = getResources();
        String[] title = new String[5];

        /**
         * Get alerted task
         */
        {
            Query q1 = TaskAlert.all(getApplicationContext());
            q1.filter("alarmTime", "<=", System.currentTimeMillis() / 1000);
            q1.filter("state", "=", 1);
            q1.orderBy("alarmTime", "ASC");
            TaskAlert[] firedTasks = QueryHelper.fetch(this, q1, TaskAlert.class);

            Query q2 = TaskAlert.all(getApplicationContext());
            q2.filter("alarmTime", "<=", System.currentTimeMillis() / 1000);
            q2.filter("state", "=", 0);
            q2.orderBy("alarmTime", "ASC");
            TaskAlert[] scheduleTasks = QueryHelper.fetch(this, q2, TaskAlert.class);

            if ((firedTasks != null) && (scheduleTasks != null))
            {
                int amountFired = firedTasks.length;
                int amountThis = scheduleTasks.length;
                int amountTotal = amountFired + amountThis;

                mSingleTaskId = "-1";
                // One newly due alert and nothing fired before gives a single summary with
                // title[4] "1", which later enables sound, vibration and the lock-screen start.
                if ((amountThis == 1) && (amountFired == 0)) /*single alarm exactly*/
                {
                    title[0] = scheduleTasks[0].mTaskTitle;
                    title[1] = res.getString(R.string.tap_notification_task);
                    title[2] = scheduleTasks[0].mId.toString();
                    title[3] = scheduleTasks[0].mTaskId.toString();
                    mSingleTaskId = title[3];
                    title[4] = "1";
                }
                else if ((amountThis == 0) && (amountFired == 1)) /*one fired alarm*/
                {
                    title[0] = firedTasks[0].mTaskTitle;
                    title[1] = res.getString(R.string.tap_notification_task);
                    title[2] = firedTasks[0].mId.toString();
                    title[3] = firedTasks[0].mTaskId.toString();
                    mSingleTaskId = title[3];
                    title[4] = "0";
                }
                else if (amountTotal >= 2) /*multiple alarm exactly*/
                {
                    if(amountThis > 0){
                        title[0] = scheduleTasks[0].mTaskTitle;
                    }else{
                        title[0] = firedTasks[0].mTaskTitle;
                    }

                    title[1] = String.valueOf(amountTotal - 1);
                    title[2] = mutipleIncompleted;
                    title[3] = "0";

                    if(amountThis == 0){
                        if(_DEBUG) Log.d(TAG, "No current notification.");
                        title[4] = "0";
                    }else{
                        title[4] = "1";
                    }
                }
                else
                {
                    if(_DEBUG){
                        Log.d(TAG, "alarm count 0");
                    }
                    return null;
                }
                /**
                 * Send tasks for hand-free voice query.
                 */
                if ((amountThis > 0) && mEnableHandFreeMode) {
                    String[] taskIdGroup = new String[amountTotal];
                    for (int i = 0; i < amountFired; i++)
                    {
                        taskIdGroup[i] = firedTasks[i].mTaskId.toString();
                    }
                    for (int i = 0; i < amountThis; i++)
                    {
                        taskIdGroup[amountFired + i] = scheduleTasks[i].mTaskId.toString();
                        if (Constants._SECURITY_DEBUG)
                        {
                            Log.d(TAG, "current alarm " + scheduleTasks[i].mTaskTitle);
                        }
                    }
                    SendNotifyTask(taskIdGroup);
                }

                /**
                 * To open detail view of a single alarming event.
                 */
                mTaskIdGroup = new ArrayList<String>();
                if (amountTotal > 0) {
                    for (int i = 0; i < amountFired; i++)
                    {
                        mTaskIdGroup.add(firedTasks[i].mTaskId.toString());
                    }
                    for (int i = 0; i < amountThis; i++)
                    {
                        mTaskIdGroup.add(scheduleTasks[i].mTaskId.toString());
                        if (Constants._SECURITY_DEBUG)
                        {
                            Log.d(TAG, "current alarm " + scheduleTasks[i].mTaskTitle);
                        }
                    }
                }
                /*
                 * Mark scheduled alarms as fired in this waking up.
                 */
                for (int i = 0; i < amountThis; i++)
                {
                    try
                    {
                        scheduleTasks[i].mState = 1L;
                        scheduleTasks[i].put();
                    }
                    catch (ORMException e)
                    {
                        Log.e(TAG, "ORMException, while updating alert state ");
                        e.printStackTrace();
                        break;
                    }
                }

                if(_DEBUG) Log.d(TAG, "alarm count " + title[1]);
                return title;
            }
        }

        return null;

    }

    /**
     * Time is changed from deviece or sending from cmd
     *
     * @param action
     */
    private void doTimeChanged(String action) throws ORMException, Exception {

        // Missed alarms are rescheduled through AlarmSchedule before the notification pass, so the
        // summary sees the adjusted alerts.
        Object service = getSystemService(ALARM_SERVICE);
        AlarmManager manager = (AlarmManager) service;
        AlarmSchedule.rescheduleMissedAlarms(this, manager);
        updateAlertNotification(this, action);
    }

    /**
     * update alert and try to show a notification.
     *
     * @param context
     * @return True if update alert successful
     */
    private boolean updateAlertNotification(Context context, String action) throws ORMException {

        long l = System.currentTimeMillis() / 1000;

        // The notification pass runs first; it switches due state-0 alerts to 1, so the state-0
        // rows left with an alarm time are normally ones that are not yet due.
        postNotification(action);

        Query q = TaskAlert.all(context);
        q.filter("state", "=", 0);
        q.filter("alarmTime", "IS NOT", "NULL");
        TaskAlert tasks[] = QueryHelper.fetch(context, q, TaskAlert.class);
        if (tasks != null && tasks.length > 0) {
            // The next alarm is scheduled only while some state-0 alert with an alarm time
            // remains.
            OnReSchedule(this);
        }
        // Always returns true; a database failure leaves the method as a thrown ORMException.
        return true;
    }

    public HashMap<String, Long> getSourceIncompletedTasks() {
        HashMap<String, Long> source_count = new HashMap<String, Long>();

        // Query for source
        Query q = TaskAlert.all(getApplicationContext());

        // Groups due alerts by source; cursor column 0 is the source id and column 1 the number of
        // alerts for it.
        q = q.filter("alarmTime", "<=", System.currentTimeMillis() / 1000);
        q.groupBy("sourceId");
        q.select("sourceId");
        q.select("COUNT(*)");
        Cursor c = q.fetch();

        if ((c != null) && (c.getCount() > 0)) {
            Cursor c2;
            String sourceName;
            Long sourceId, count;

            while (c.moveToNext()) {
                sourceId = new Long(c.getLong(0));
                // A source with no matching row is counted under an empty name.
                sourceName = "";
                c2 = TaskSource.all(getApplicationContext()).filter("_id", "=", sourceId)
                        .fetch();
            try {
                if ((c2 != null) && c2.moveToNext()) {
                    TaskSource ts = QueryHelper.fromCursor(getApplicationContext(),
                            TaskSource.class, c2);
                        sourceName = ts.getDescriptionString(getApplicationContext());
                    }
            } finally {
                if (c2 != null && !c2.isClosed()) {
                    c2.close();
                }
            }

                count = new Long(c.getInt(1));
                // Keys are display names, so two sources with the same description share one entry
                // and the later count replaces the earlier one.
                source_count.put(sourceName, count);
            }
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }

        return source_count;
    }

    public void onAlarmTimerChanged(Context context, boolean isOffset) {

        Long alarmTime = new Long(0);
        SharedPreferences preferences = context.getSharedPreferences(
                "com.htc.task_preferences", 0);

        String keyReminderTime = context.getString(R.string.key_reminder_time);
        String defaultValueReminderTime = context.getResources().getString(
                R.string.reminder_time_default_value);

        // The preference holds minutes as a string and is converted to seconds: "15" becomes 900.
        // A non-numeric value throws NumberFormatException.
        long alarmvalue = (new Long(preferences.getString(keyReminderTime,
                defaultValueReminderTime))).longValue() * 60;

        // Example: with 900 seconds, every non-all-day alert with a due date gets reminder timer
        // 900 and alarm time due date minus 900. A failed write is logged and the loop continues.
        if (isOffset) {
            alarmTime = alarmTime + alarmvalue;
            Query q = TaskAlert.all(context);
            q.filter("duedate", "IS NOT", "NULL");
            q.filter("isAllDayTask", "=", 0);

            TaskAlert[] tasks = QueryHelper.fetch(context, q, TaskAlert.class);
            if (tasks != null && tasks.length > 0) {
                for (int j = 0; j < tasks.length; j++) {
                    tasks[j].mReminderTimer = alarmTime;
                    try {
                        if(tasks[j].mDueDate != null){
                            tasks[j].mAlarmTime = tasks[j].mDueDate - alarmTime;
                        }
                        tasks[j].put();
                    } catch (ORMException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Fills timers in two passes. The first covers alerts with neither a due date nor a reminder
     * timer; the second covers alerts with a due date but no alarm time. Returns false at the
     * first failed write, leaving the rows after it unchanged.
     */
    private boolean onNewTask(Context context) {

        if (_DEBUG) {
            Log.d(TAG, "OnNewTask");
        }
        SharedPreferences preferences = context.getSharedPreferences(
                "com.htc.task_preferences", 0);
        String keyReminderTime = context.getString(R.string.key_reminder_time);
        String defaultValueReminderTime = context.getResources().getString(
                R.string.reminder_time_default_value);

        long alarmvalue = (new Long(preferences.getString(keyReminderTime,
                defaultValueReminderTime))).longValue() * 60;

        /*
         * should update never due tasks' reminder timer for the cases that:
         * account reminder timer is changed tasks are edited/saved
         */
        Query q_neverdue = TaskAlert.all(context);
        q_neverdue.filter("duedate", "IS", "NULL");
        q_neverdue.filter("reminderTimer", "IS", "NULL");
        TaskAlert[] neverDueTasks = QueryHelper.fetch(context, q_neverdue, TaskAlert.class);

        if (neverDueTasks != null) {
            for (int j = 0; j < neverDueTasks.length; j++) {

                try {

                    /**
                     * Workaround for task alert table not been synced with
                     * increamental UTC
                     */
                    TodoTask taskInfo;
                    if (neverDueTasks[j].mAccountId == null) {
                        Query q = TodoTask.all(context);
                        q.filter("_id", "=", neverDueTasks[j].mTaskId);
                        taskInfo = QueryHelper.fetchOne(context, q, TodoTask.class);
                        if (taskInfo == null) {
                            continue;
                        }
                        neverDueTasks[j].mAccountId = taskInfo.mAccountId;
                    }

                    Long[] sourceRelated = updateTaskTypeAndSource(context,
                            neverDueTasks[j].mAccountId);

                    // When the account lookup fails, the alert keeps its existing source and
                    // all-day values.
                    if (sourceRelated != null) {
                        neverDueTasks[j].mSourceId = sourceRelated[0];
                        neverDueTasks[j].mAllDayTask = sourceRelated[1];
                    }

                    neverDueTasks[j].mReminderTimer = alarmvalue;
                    neverDueTasks[j].put();
                } catch (ORMException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        /**
         * Should update all due tasks' reminder timer for the cases that:
         * account reminder timer/task duedate are changed tasks are
         * edited/saved
         */
        Query q = TaskAlert.all(context);
        q.filter("duedate", "IS NOT", "NULL");
        q.filter("alarmTime", "IS", "NULL");
        TaskAlert[] tasks = QueryHelper.fetch(context, q, TaskAlert.class);

        if (tasks != null) {
            for (int i = 0; i < tasks.length; i++) {
                try {

                    /**
                     * Workaround for task alert table not been synced with
                     * increamental UTC
                     */
                    if (tasks[i].mAccountId == null) {
                        Query q2 = TodoTask.all(context);
                        q2.filter("_id", "=", tasks[i].mTaskId);
                        TodoTask taskInfo = QueryHelper.fetchOne(context, q2, TodoTask.class);
                        if (taskInfo == null) {
                            continue;
                        }
                        tasks[i].mAccountId = taskInfo.mAccountId;
                    }

                    Long[] sourceRelated = updateTaskTypeAndSource(context, tasks[i].mAccountId);

                    if (sourceRelated != null) {
                        tasks[i].mSourceId = sourceRelated[0];
                        tasks[i].mAllDayTask = sourceRelated[1];
                    }

                    tasks[i].mReminderTimer = alarmvalue;
                    // Alarm time is due date minus lead time in seconds: a due time of 1000000
                    // with a 30-minute setting (1800) gives 998200.
                    tasks[i].mAlarmTime = tasks[i].mDueDate - alarmvalue;

                    tasks[i].put();
                } catch (ORMException e) {
                    e.printStackTrace();
                    Log.d(TAG, " " + e.getMessage());
                    return false;
                }
            }
        }

        return true;
    }

    private boolean onUpdateTask(Context context) {
        if (_DEBUG)
            Log.d(TAG, "OnUpdateTask");
        // Alerts in states 2 and 1 whose alarm time is still in the future go back to state 0, so
        // they count as newly due once that time passes.
        Long[] cases = { new Long(2L),
                new Long(1L) };

        /**
         * Todo : should be dismissed, should be checked later 1. snoozed with
         * future time (alarm time is changed), should be reset 2. due date is
         * changed, should be reset to 0 3. the alarm time of dismissed or
         * snoozed is passed, should be moved to acked
         */
        Query q = TaskAlert.all(context);
        q.filter("state", "IN", cases);
        q.filter("alarmTime", ">", System.currentTimeMillis() / 1000);
        TaskAlert[] tasks = QueryHelper.fetch(context, q, TaskAlert.class);
        if (tasks != null) {
            for (int i = 0; i < tasks.length; i++) {
                try {
                    tasks[i].mState = 0L;
                    tasks[i].put();
                } catch (ORMException e) {
                    e.printStackTrace();
                    // Stops at the first failed write; alerts after it keep their old state.
                    return false;
                }
            }
        }

        return true;
    }

    private Long[] updateTaskTypeAndSource(Context context, long accountid) {
        Long value[];

        // The array holds the source id and an all-day flag; null tells callers to leave those
        // fields as they are.
        if (context == null) {
            return null;
        } else {
            value = new Long[2];
        }

        // Query and set account
        Query q = Account.all(context);
        q.filter("_id", "=", accountid);
        Account[] accounts = QueryHelper.fetch(context, q, Account.class);
        // Exactly one matching account is required. value[1] is 0 when the account is due on time
        // and 1 otherwise.
        if (accounts != null && accounts.length == 1) {
            value[0] = accounts[0].mTaskSourceId;
            value[1] = accounts[0].isDueOnTime() ? 0L : 1L;
        } else {
            return null;
        }

        return value;
    }

    private void OnReSchedule(Context context) {

        // Delegates to AlarmSchedule to set the next alarm.
        AlarmSchedule.scheduleLatestAlarm(context);
    }

    /**
     * Counts alerts with an alarm time strictly before now, in any state. More than one gives the
     * summary notification, exactly one gives the single-task notification, and none cancels it. A
     * null fetch result builds nothing and posts nothing.
     */
    private void onResetNotification(Context context,String action) {

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification n = null;

        Query q = TaskAlert.all(context);
        q.filter("alarmTime", "<", System.currentTimeMillis() / 1000);
        TaskAlert[] taskalerts = QueryHelper.fetch(context, q, TaskAlert.class);
        if (taskalerts != null) {
            int size = taskalerts.length;
            if (size > 1) {
                n = makeNewAlertNotification(context, context
                        .getString(R.string.task_notification), size
                        + " "
                        + context
                        .getString(R.string.task_reminders),
                        true, "0");
            } else if (size == 1) {
                n = makeNewAlertNotification(context, taskalerts[0].mTaskTitle, context
                        .getString(R.string.tap_notification_task),
                        false, taskalerts[0].mTaskId.toString());
            } else {
                // With no alerts left, the clear broadcast is skipped when the action is already
                // ClearTASKReminder.
                if (!"com.htc.intent.lockscreen.ClearTASKReminder".equals(action)){
                    Log.i(TAG, "Send com.htc.intent.lockscreen.ClearTASKReminder to DotMatrix when onResetNotification");
                    Intent intent = new Intent("com.htc.intent.lockscreen.ClearTASKReminder");
                    sendBroadcast(intent);
                }

                // size = 0
                nm.cancel(TASK_NOTIFICATION_ID);
                return;
            }
        }
        // The rebuilt notification replaces the current one only if one is shown; auto-cancel
        // makes a tap remove it. processMessage then runs updateAlertNotification, which may
        // replace it again.
        if (NotificationSingleton.getInstance().isHasNotification() && n != null) {
            n.flags |=Notification.FLAG_AUTO_CANCEL;
            nm.notify(TASK_NOTIFICATION_ID, n);
        }
    }
}
