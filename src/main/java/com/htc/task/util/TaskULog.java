/*
 * Gathers per-account task statistics and the default account's type and writes them through
 * HtcUPManager, on a schedule kept with AlarmManager. checkAlarmTime compares the current time
 * with an alarm time stored in the com.htc.task_statistics_data preferences. It calls uLogField
 * when that time has passed or lies more than one interval ahead, re-arms the alarm with
 * setAlarmTime, and saves any newly chosen time. uLogField runs one count query per field for each
 * account through getRawQuery. checkDefaultAccount reads the default account ID from the app
 * preferences and passes it to uLogDefaultAccount.
 */
package com.htc.task.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib1.upm.HtcUPManager;
import com.htc.task.R;
import com.htc.task.dm.DatabaseHelper;

public class TaskULog {
    private static final String        TAG             = "TaskULog";
    private static final boolean       DEBUG_ULOG_TIME = false;

    private static final String        mApp_Id         = "com.htc.task";
    /**
     * Category names for the writes: index 0 for the per-account field counts in uLogField, index
     * 1 for the default account in uLogDefaultAccount.
     */
    private static final String[]      mCategory       = {
           "account_info",
           "default_account"
    };
    /**
     * Only entries 1 and 3 are referenced, as the first two FIELDS keys.
     */
    private static final String[]      mKey0           = {
           "account_type",
           "incomplete_task_count",
           "field_count",
           "list_count"
    };
    private static final String[]      mKey1           = {
           "account_type"
    };
    /**
     * Keys written by uLogField. Their order must match the fieldCounts array built there entry
     * for entry, because the two arrays are passed side by side in one write.
     */
    private static String[] FIELDS = {
        mKey0[1],
        mKey0[3],
        "Title",
        "Description",
        "DueDate",
        "Recurrence",
        "ReminderSet",
        "People",
        "Location" };
    
    private static final boolean _DEBUG = false;
    
    /**
     * One day is 24*60*60*1000 = 86,400,000 ms, which fits in the int product before it is widened
     * to long.
     */
    private static final long ALARM_TRIGGER_TIME_NORMAL = 1*24*60*60*1000;//one day
    private static final long ALARM_TRIGGER_TIME_DEBUG = 3*60*1000;//three minutes
    
    /**
     * Always returns the one-day interval, which sets both the next alarm time and the window that
     * checkAlarmTime compares against.
     */
    private static long getAlarmTirggerTime(){
        return ALARM_TRIGGER_TIME_NORMAL;
    }
    
    /**
     * With interval D, stored time T and current time N: a missing T (T<=0) schedules N+D and
     * saves it. N < T-D, a stored time more than a day ahead, logs fields and re-arms at T. T-D <=
     * N < T only re-arms at T. N >= T logs fields, then schedules and saves N+D. For example,
     * T=1,000,000,000 and N=950,000,000 fall between 913,600,000 and T, so only the alarm is
     * re-armed.
     */
    public static void checkAlarmTime(Context context, AlarmManager manager){
        final long nowTime = System.currentTimeMillis();
        long alarmTime = loadAlarmTimeSetting(context);
        if(alarmTime <= 0){
            alarmTime = nowTime + getAlarmTirggerTime();
            setAlarmTime(context, manager, alarmTime);
            saveAlarmTimeSetting(context, alarmTime);
        }
        else  if(nowTime < (alarmTime - getAlarmTirggerTime())){
            uLogField(context);
            setAlarmTime(context, manager, alarmTime);
        }
        else  if(nowTime >= (alarmTime - getAlarmTirggerTime()) && nowTime < alarmTime){
            setAlarmTime(context, manager, alarmTime);
        }
        else  if(nowTime >= alarmTime){
            uLogField(context);
            alarmTime = nowTime + getAlarmTirggerTime();
            setAlarmTime(context, manager, alarmTime);
            saveAlarmTimeSetting(context, alarmTime);
        }
    }

    /**
     * A null manager is replaced by the system AlarmManager. The same action and request code 0
     * yield an equal PendingIntent, so cancel removes any earlier alarm for it before set
     * schedules the new one, leaving a single pending alarm. RTC fires on wall-clock time without
     * waking the device.
     */
    public static void setAlarmTime(Context context, AlarmManager manager, long alarmTime) {
        if (manager == null) {
            manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        Intent intent = new Intent("com.htc.task.statistics");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        manager.cancel(pi);
        manager.set(AlarmManager.RTC, alarmTime, pi);
    }

    /**
     * save alarm time to shared preference
     */
    public static void saveAlarmTimeSetting(Context context, long alarmTime){
        SharedPreferences spfs = context.getSharedPreferences("com.htc.task_statistics_data", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor spfsEditor = spfs.edit();
        // The key comes from a string resource that loadAlarmTimeSetting also reads, so saves and
        // loads use the same key.
        String keyLatestAlarmString = context.getResources().getString(R.string.key_last_alarm_time);
        spfsEditor.putLong(keyLatestAlarmString, alarmTime);
        spfsEditor.apply();
    }
    
    /**
     * load alarm time setting from shared preference
     */
    public static long loadAlarmTimeSetting(Context context) {
        // Returns 0 when nothing is saved or reading fails, which checkAlarmTime treats as no
        // alarm set.
        long alarmTime = 0;
        try{
            SharedPreferences spfs = context.getSharedPreferences("com.htc.task_statistics_data", Context.MODE_MULTI_PROCESS);
            String keyLatestAlarmString = context.getResources().getString(R.string.key_last_alarm_time);
            alarmTime = spfs.getLong(keyLatestAlarmString, 0);
        }catch(Exception e){
            Log.d(TAG, "SharedPreferences error: " + e.getMessage());
            e.printStackTrace();
        }
        return alarmTime;
    }
    /**
     * For each account with a non-null type, counts its tasks by field and writes the nine counts
     * in one call under the account's type. Task counts leave out rows with IsDeleted set or
     * _recur_regen equal to 1, while the list count takes every list of the account.
     */
    public static void uLogField(Context context){
       SQLiteDatabase database = null;
       database = DatabaseHelper.getReadableDB(context);
       
       // query account list
       String strWhere = "SELECT DISTINCT Account._id, Account.accountType FROM Account WHERE Account.accountType IS NOT NULL";
       long accountID = 0;
       String accountType = null;
       Cursor accountCursor = database.rawQuery(strWhere, null);
       if (accountCursor != null) {
           try{
               // A failing write is caught inside the loop so the next account is still processed;
               // any other exception ends the loop, and the cursor is closed in finally.
               while(accountCursor.moveToNext()){
                   accountID = accountCursor.getLong(0);
                   accountType = accountCursor.getString(1);
                   
                   strWhere = "SELECT COUNT(TodoTask.Complete) FROM TodoTask"
                           + " WHERE TodoTask.Complete=0 AND TodoTask.IsDeleted=0"
                           + " AND TodoTask._recur_regen!=1 AND TodoTask.AccountId=" + accountID;
                   int inCompleteTaskCount = getRawQuery(database, strWhere);
                   
                   strWhere = "SELECT COUNT(TodoTask.Description) FROM TodoTask"
                           + " WHERE TodoTask.Description IS NOT NULL AND TodoTask.Description IS NOT \"\""
                           + " AND TodoTask.IsDeleted=0 AND TodoTask._recur_regen!=1 AND TodoTask.AccountId=" + accountID;
                   int descriptionCount = getRawQuery(database, strWhere); 
                   
                   strWhere = "SELECT COUNT(TodoTask.DueDate) FROM TodoTask"
                           + " WHERE TodoTask.DueDate IS NOT NULL AND TodoTask.IsDeleted=0"
                           + " AND TodoTask._recur_regen!=1 AND TodoTask.AccountId=" + accountID;
                   int duedateCount = getRawQuery(database, strWhere); 
                   
                   strWhere = "SELECT COUNT(TodoTask.Title) FROM TodoTask"
                           + " WHERE TodoTask.Title IS NOT NULL AND TodoTask.Title IS NOT \"\""
                           + " AND TodoTask.IsDeleted=0 AND TodoTask._recur_regen!=1 AND TodoTask.AccountId=" + accountID;
                   int titleCount = getRawQuery(database, strWhere); 
                   
                   // Joins tasks with Attendee and counts distinct task IDs, so a task with three
                   // attendees counts once.
                   strWhere = "SELECT COUNT(DISTINCT TodoTask._id) FROM TodoTask,Attendee"
                           + " WHERE TodoTask._id=Attendee.todoTaskId AND TodoTask.IsDeleted=0"
                           + " AND TodoTask._recur_regen!=1 AND TodoTask.AccountId=" + accountID;
                   int peopleCount = getRawQuery(database, strWhere); 
                   
                   strWhere = "SELECT COUNT(TodoTask.PlaceId) FROM TodoTask"
                           + " WHERE TodoTask.PlaceId IS NOT NULL"
                           + " AND TodoTask.IsDeleted=0"
                           + " AND TodoTask._recur_regen!=1"
                           + " AND TodoTask.AccountId=" + accountID;
                   int locationCount = getRawQuery(database, strWhere); 
                   
                   strWhere = "SELECT COUNT(DISTINCT TaskList._id) FROM TaskList"
                           + " WHERE TaskList._id IS NOT NULL"
                           + " AND TaskList.AccountId=" + accountID;
                   int listCount = getRawQuery(database, strWhere); 
                   
                   strWhere = "SELECT COUNT(TodoTask.ReminderSet) FROM TodoTask"
                           + " WHERE TodoTask.ReminderSet=1 AND TodoTask.IsDeleted=0"
                           + " AND TodoTask._recur_regen!=1 AND TodoTask.AccountId=" + accountID;
                    int reminderCount = getRawQuery(database, strWhere); 
                    
                    strWhere = "SELECT COUNT(TodoTask.Recurrence) FROM TodoTask"
                            + " WHERE TodoTask.Recurrence IS NOT NULL AND TodoTask.Recurrence IS NOT \"\""
                            + " AND TodoTask.IsDeleted=0 AND TodoTask._recur_regen!=1 AND TodoTask.AccountId=" + accountID;
                     int recurrenceCount = getRawQuery(database, strWhere); 
                     
                     String fieldCountsString = "Title="+titleCount+", " + "Description="+descriptionCount+", "+"DueDate="+duedateCount+", "+"Recurrence="+recurrenceCount+", "
                             +"ReminderSet="+reminderCount+", " + "People="+peopleCount+", " + "Location="+locationCount+"";
                     
                     // Values follow FIELDS order: incomplete tasks, lists, then Title through
                     // Location.
                     String[] fieldCounts = new String[] {
                             String.format("%d", inCompleteTaskCount),
                             String.format("%d", listCount),
                             String.format("%d", titleCount),
                             String.format("%d", descriptionCount),
                             String.format("%d", duedateCount),
                             String.format("%d", recurrenceCount),
                             String.format("%d", reminderCount),
                             String.format("%d", peopleCount),
                             String.format("%d", locationCount),
                     };
                       
                     try{
                         HtcUPManager manager = HtcUPManager.getInstance(context); 
                         manager.write(mApp_Id, mCategory[0], accountType, FIELDS, fieldCounts);
                     }catch(Exception e){
                         Log.e(TAG, "Exception during uLogDefaultAccount");
                         e.printStackTrace();
                     }
               }
           }catch(Exception e){
               if (!TextUtils.isEmpty(e.getMessage())) {
                  Log.d(TAG, e.getMessage());
               }
               e.printStackTrace();
           }finally{
               accountCursor.close();
           }
       }
    }

    
    /**
     * The default account ID is kept as a string preference, with a string resource as its
     * fallback value, and is parsed to a long before logging.
     */
    public static void checkDefaultAccount(Context context){
        final SharedPreferences pref = context.getSharedPreferences("com.htc.task_preferences", Context.MODE_PRIVATE);
        final String keyAccId = context.getString(R.string.key_default_account_id);
        final String valueAccId = context.getString(R.string.default_account_id_default_value);
        final long defaultAccountId = Long.parseLong(pref.getString(keyAccId, valueAccId));
        uLogDefaultAccount(context,defaultAccountId);
    }
    
    /**
     * Writes the type of the given account under the default-account category. If no Account row
     * has that ID, value stays null and is still written.
     */
    public static void uLogDefaultAccount(Context context,long accountID){
        String value = null;
        SQLiteDatabase database = null;
        database = DatabaseHelper.getReadableDB(context);
       
        String strWhere = "SELECT DISTINCT Account.accountType FROM Account WHERE Account._id=" + accountID;
        Cursor accountCursor = database.rawQuery(strWhere, null);
        if (accountCursor != null) {
            try{
                if(accountCursor.moveToFirst()){
                    value = accountCursor.getString(0);
                }
            }catch(Exception e){
                if (!TextUtils.isEmpty(e.getMessage())) {
                   Log.d(TAG, e.getMessage());
                }
                e.printStackTrace();
            }finally{
                accountCursor.close();
            }
        }
        
        try{
            HtcUPManager manager = HtcUPManager.getInstance(context);
            manager.write(mApp_Id, mCategory[1], mKey1[0], value, -1);
        }catch(Exception e){
            Log.e(TAG, "Exception during uLogDefaultAccount");
            e.printStackTrace();
        }
    }
    
    /**
     * Runs a single-value query and returns its first column as an int, or 0 when the cursor is
     * null or empty or reading throws.
     */
    private static int getRawQuery(SQLiteDatabase database, String strWhere){
        Cursor cursor = database.rawQuery(strWhere, null);
        int countNum = 0;
        if(cursor != null){
            try{
                if(cursor.moveToFirst()){
                    countNum = cursor.getInt(0);
                }
            }catch(Exception e){
                if (!TextUtils.isEmpty(e.getMessage())) {
                   Log.d(TAG, e.getMessage());
                }
                e.printStackTrace();
            }finally{
                cursor.close();
            }
        }
        return countNum;
    }
}
