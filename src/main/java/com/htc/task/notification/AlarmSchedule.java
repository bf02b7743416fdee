/*
 * Keeps one pending exact wake-up alarm for task reminders. scheduleAlarm takes epoch
 * milliseconds, cancels the alarm any earlier call set and sets the new one. scheduleLatestAlarm
 * and rescheduleMissedAlarms select unfinished TaskAlert rows, whose alarm times are in seconds,
 * and multiply by 1000 before calling it.
 */
package com.htc.task.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.util.Log;

import com.htc.shared.orm.Query;
import com.htc.task.Constants;
import com.htc.task.dm.TaskAlert;
import com.htc.task.util.QueryHelper;

public class AlarmSchedule {
	
	static String TAG = "AlarmSchedule";
	
	/**
	 * Expects mAlarmTime in epoch milliseconds. A null manager is looked up from the context, and
	 * the formatted time only feeds the debug log.
	 */
	public static void scheduleAlarm(Context context, AlarmManager manager, Long mAlarmTime){
		Time time = new Time(); 
        time.set(mAlarmTime); 
        String schedTime = time.format(" %a, %b %d, %Y %I:%M%P"); 
        
        if(Constants._SECURITY_DEBUG)
        	Log.d(TAG, "Schedule alarm at " + mAlarmTime + " " + schedTime);
        
        if(manager == null){
        	manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);        	
        }
        Intent intent = new Intent("com.htc.task.alarm");
        // Request code 0 and an intent carrying only this action give every call a matching
        // PendingIntent, so the cancel below removes whatever alarm an earlier call set.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        manager.cancel(pi);
        if(Constants._SECURITY_DEBUG)
        	Log.d(TAG,"The alarm will be fired at "+mAlarmTime);        
        manager.setExact(AlarmManager.RTC_WAKEUP, mAlarmTime, pi);
	}
	
	public static void scheduleLatestAlarm(Context context){
		TaskAlert tk = getLatestTaskToAlarm(context);
		if (tk != null) {
			if(Constants._SECURITY_DEBUG)
				Log.d(TAG, "The latest alarm title, " + tk.mTaskTitle + " will be alarm at " + tk.mAlarmTime);
			// alarm times are stored in seconds
			scheduleAlarm(context, null, tk.mAlarmTime*1000L);
		}
	}

	private static TaskAlert getLatestTaskToAlarm(Context context) {

		if (Constants._DEBUG)
			Log.d(TAG, "Get the latest Task to alarm");
		Query q = TaskAlert.all(context);
		q = q.filter("state", "=", 0);
		q.filter("alarmTime", "IS NOT", "NULL");
		q.orderBy("alarmTime", "ASC");

		TaskAlert taskalert = QueryHelper.fetchOne(context, q, TaskAlert.class);

		if (taskalert != null) {
			if (Constants._SECURITY_DEBUG)
				Log.d(TAG, "The fetched latest alarm to reset duedate is "
						+ taskalert.mDueDate + " _id is " + taskalert.mTaskId
						+ " the renew alarm time is " + taskalert.mAlarmTime);
			return taskalert;
		} else {
			return null;
		}
	}
	
	public static final void rescheduleMissedAlarms(Context context, AlarmManager manager) throws Exception {
		 
		 long now = System.currentTimeMillis() / 1000;
		 // One day back: 86400000 ms / 1000 = 86400 seconds, so only alarms missed within the last
		 // 24 hours are picked up.
		 long ancient = now - 86400000L / 1000;
		 
		 	Query q = TaskAlert.all(context);
		 	q = q.filter("alarmTime", "<", now);
		 	q = q.filter("alarmTime", ">", ancient);
			q = q.filter("state", "=", 0);
			q.orderBy("alarmTime", "asc");
	         
		 TaskAlert[] taskalerts;
		try
		{
			taskalerts = QueryHelper.fetch(context, q, TaskAlert.class);
			 long alarmTime = -1;
			 if(taskalerts != null && taskalerts.length != 0)
			 {				 
				 for (int i = 0; i < taskalerts.length; i++) {
					 long newAlarmTime = taskalerts[i].mAlarmTime;
					 long alarm_id = taskalerts[i].mId;
					 // Rows arrive sorted by alarmTime, so equal times sit next to each other and
					 // comparing with the previous time skips repeats; for example, times 100,
					 // 100, 200 schedule 100 and then 200.
					 if (alarmTime == newAlarmTime) {
						 continue;
					 } else {
						 alarmTime = newAlarmTime;
					 }
					 
					 if (Constants._SECURITY_DEBUG)
						 Log.w(TAG, "rescheduling missed alarm. " + "alarmId: " + alarm_id + " alarm time is " + newAlarmTime );
					 	
					 // Each call cancels the previous one, so the alarm left pending is the last
					 // distinct time in the list.
					 scheduleAlarm(context, manager, newAlarmTime*1000L);
				 }
			 }
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.d(TAG, "Unpredictable Exception, " + e.getMessage());
			throw e;			
		}	 
	}
}
