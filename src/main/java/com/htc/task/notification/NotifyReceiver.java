/*
 * Turns a fixed set of broadcast actions into start requests for NotifyService while keeping the
 * device awake. onReceive copies the extras and adds the action name and change details. It then
 * passes the intent to a BeginStartingService thread, which holds a temporary wake lock until
 * beginStartingService has taken the shared static lock and started the service.
 * finishStartingService releases that lock and stops the service, and displayDetail separately
 * reports the single fired task.
 */
package com.htc.task.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.htc.shared.orm.Query;
import com.htc.task.Constants;
import com.htc.task.dm.TaskAlert;
import com.htc.task.util.QueryHelper;

public class NotifyReceiver extends BroadcastReceiver {
	
	static String TAG = "NotifyReceiver";
	
	static final boolean _DEBUG = Constants._DEBUG;
	/**
	 * Shared across receiver instances and threads and guarded by mStartingServiceSync. It is
	 * created lazily in beginStartingService and cleared in finishStartingService.
	 */
	static PowerManager.WakeLock mStartingService;	
	static final Object mStartingServiceSync = new Object();	
	
	public String TIME_SET = "android.intent.action.TIME_SET";
	public final static String ALARM_REMINDER_TIME_CHANGED = "com.htc.task.reminder_Time_Changed";
	
	private PendingIntent mAlarmIntent = null;	
	private static final String preferenceName = "com.htc.task_preferences";
	
	public static String more = "more";

	/**
	 * Values for the "more" extra. They are distinct powers of two, though each path in onReceive
	 * puts at most one of them.
	 */
	public static int OnUpdateTimer = 1;
	public static int TimerOffset = 2;
	public static int TimerPrecise = 4;
	public static int OnUpdateTask = 8;
	public static int OnNewTask = 16;
	public static int OnDeleteTask = 32;
	
	public static String offSet = "offset";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		if(intent.getAction() == null)
		{
			Log.e(TAG, "intent.getAction() == null!");
			return;
		}
		boolean bTimeChanged = intent.getAction().equals(TIME_SET) ||
								intent.getAction().equals("com.htc.task.dm.TodoTask.change") ||
								intent.getAction().equals("com.htc.task.alarm") ||
								intent.getAction().equals("com.htc.intent.lockscreen.ClearTASKReminder") ||
								intent.getAction().equals("com.htc.launcher.intent.LOADING_COMPLETE") ||
								intent.getAction().equals("com.htc.task.notification.update") || 
								intent.getAction().equals("com.htc.intent.lockscreen.open_task");
		if (bTimeChanged){
			
			final Intent i = new Intent();
			i.setClass(context, NotifyService.class);
	    	i.putExtras(intent);
			i.putExtra("action", intent.getAction());
			
			if (_DEBUG) Log.d(TAG, "receive intent " + intent.getAction());
			
			// A task change that is not DELETE: UPDATE maps to OnUpdateTask, and any other SQL
			// value maps to OnNewTask together with the incoming ID long array.
			if(intent.getAction().equals("com.htc.task.dm.TodoTask.change") && !intent.getStringExtra("SQL").equals("DELETE")){			
				
				if (_DEBUG) Log.d(TAG, intent.getStringExtra("SQL"));
				if(intent.getStringExtra("SQL").equals("UPDATE"))
				{	
					i.putExtra(more, OnUpdateTask);				
				}
				else
				{
					i.putExtra(more, OnNewTask);				
					i.putExtra("ID", intent.getLongArrayExtra("ID"));
				}
			}
			else if(intent.getAction().equals("com.htc.task.dm.TodoTask.change") && "DELETE".equals(intent.getStringExtra("SQL"))){			
				
				i.putExtra(more, OnDeleteTask);
			}
			else if(intent.getAction().equals("com.htc.intent.lockscreen.ClearTASKReminder")){
				
				// Calling equalsIgnoreCase on the literal tolerates a missing task_action.
				// Matching values are forwarded in lower case, and any other value stays as
				// putExtras copied it.
				if( "dismiss".equalsIgnoreCase(intent.getStringExtra("task_action"))){
					i.putExtra("task_action", "dismiss");
				}else if( "snooze".equalsIgnoreCase(intent.getStringExtra("task_action"))){
					i.putExtra("task_action", "snooze");
				}
			}
			BeginStartingService thread = new BeginStartingService(context,i);
			thread.start();
			
		}	
	}

	public static void finishStartingService(Service service, int startId) {
        synchronized (mStartingServiceSync) {
            // The lock is not reference counted, so one release frees it however many times
            // beginStartingService acquired it. Nulling it makes the next start create a fresh
            // lock.
            if (mStartingService != null && mStartingService.isHeld()) {
            	if (_DEBUG) Log.d(TAG,"release wake up.");
                mStartingService.release();
                mStartingService = null;
            }
            else Log.e(TAG, "mStartingService is null");
            // Runs whether or not the lock was held. stopSelfResult stops the service only if
            // startId is its most recent start request.
            boolean ret = service.stopSelfResult(startId);
            Log.w(TAG, "stopSelfResult " + ret);
        }
    }
	
	private class BeginStartingService extends Thread
    {
        Context mContext;
        Intent mIntent;
        PowerManager.WakeLock mTempWakeLock;
        public BeginStartingService(Context context,Intent intent)
        {
            mContext = context;
            mIntent = intent;
            
            // Acquired in the constructor, on the thread running onReceive, so the device stays
            // awake from the broadcast until run has handed over to the shared lock.
            mTempWakeLock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
            											"NotificationThreadCreator_3");
            mTempWakeLock.setReferenceCounted(false);        					 
			mTempWakeLock.acquire();
        }
        
        @Override
        public void run()
        {
            try
            {
            	if (_DEBUG) Log.d(TAG,"beginStartingService");
            	if (_DEBUG && mIntent != null) Log.d(TAG, mIntent.getStringExtra("action"));
                NotifyReceiver.beginStartingService(mContext,mIntent);
            }
            catch (Exception e)
            {
                Log.e(TAG, "BeginStartingService() failed", e);
            }finally{            
                // Released after beginStartingService returns, by which time the shared lock is
                // already held, so the wake period has no gap.
                if (mTempWakeLock != null && mTempWakeLock.isHeld()) {
                	mTempWakeLock.release();
                	mTempWakeLock = null;
                }            	
            }
        };
    };
	
	public static void beginStartingService(Context context,Intent intent) {
        synchronized (mStartingServiceSync) {
            if (mStartingService == null) {
                PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                mStartingService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TaskNotification_3");
                mStartingService.setReferenceCounted(false);
            }
            
            mStartingService.acquire();
            if (_DEBUG) Log.d(TAG,"aquire wake lock and start service.");
            
            if (_DEBUG && intent != null) Log.d(TAG, intent.getStringExtra("action"));
            context.startService(intent);
        }
    }
	
	public static long displayDetail(Context context){
		
			Query q1 = TaskAlert.all(context);
			// Alarm times are in seconds, so the current time is divided by 1000. Rows whose state
			// is not 0 and whose alarm has already passed count as fired.
			q1.filter("alarmTime", "<", (System.currentTimeMillis() / 1000));

			q1.filter("state", "<>", 0);				

			TaskAlert[] firedTasks = QueryHelper.fetch(context, q1, TaskAlert.class);
			int amountFired = 0;
			if (firedTasks != null) {
				amountFired = firedTasks.length;
			}
						
			long processingID;
			// Only exactly one fired task yields its task id; zero tasks, several tasks or a null
			// result all give 0.
			switch (amountFired) {
			case 1:
				processingID = firedTasks[0].mTaskId;
				break;
			default:
				processingID = 0;
			}
			return processingID;		
	}
	
	
}
