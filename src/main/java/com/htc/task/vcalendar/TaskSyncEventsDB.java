/*
 * Mirrors to-do tasks into the device calendar provider as events, each keyed by an iCalendar UID
 * made of the task table URI plus the task id. syncEventsDB is the entry point: it reloads the
 * given task ids from the task database and sends INSERT, UPDATE or DELETE to doInsert, doUpdate
 * or doDelete. Those three look up each task's account and that account's calendar, then write
 * through unstable ContentProviderClient instances that are released after each call. doUpdate
 * rewrites events that already exist, can remove events of tasks that no longer qualify, and then
 * runs doInsert for tasks that have no event yet. Inserts and deletes are batched per account
 * event URI. reinsertAllEvents wipes all task calendars and rebuilds calendars and events when a
 * preference flag asks for it.
 */
package com.htc.task.vcalendar;

import android.Manifest;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.htc.shared.orm.Query;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.Constants;
import com.htc.task.dm.Account;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.TodoTask;
import com.htc.task.permission.RequestPermissionUtil;
import com.htc.task.util.QueryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TimeZone;

/**
 * All members are static and no state is kept between calls; each entry point re-reads tasks and
 * accounts from the database before touching the calendar provider.
 */
public class TaskSyncEventsDB {
    static final String TAG = "TaskSyncEventsDB";
    static final String ID = "ID";
    static final String SQL_ACTION = "SQL";

    /**
     * Calendars whose account_type ends with "/" plus this key count as task calendars; it forms
     * the LIKE pattern '%/task', which is used both to find them and to delete them.
     */
    static final String SYNC_ACCOUNT_TYPE_KEY = "task";

    /**
     * Boxed copy of the app debug flag; it only gates verbose logging and is unboxed at each
     * check.
     */
    private static final Boolean _DEBUG = Constants._DEBUG;

    /**
     * rows is not read here, and accountIds is used only by deletes, to find the calendar account
     * of tasks that no longer exist in the task table. The action must equal "INSERT", "UPDATE" or
     * "DELETE" exactly; any other value does nothing after the task lookup. sqlAction must be
     * non-null once the early checks pass, since equals is called on it.
     */
    public static void syncEventsDB(Context context,String sqlAction,int rows, long[] ids,long [] accountIds, boolean callerIsSyncAdapter){

        // An empty id list could not form the IN filter below, so the method stops before even
        // checking permission.
        if (ids == null || ids.length == 0) {
            Log.e(TAG, "No ID in ids , abort syncEventsDB");
            return;
        } else if(!RequestPermissionUtil.haveCalendarPermission(context)){
            Log.w(TAG, "Doesn't grant Calendar pemission , sync abort");
            return;
        }

        // The query filter takes boxed values, so the primitive ids are copied into a Long array.
        int idslen = ids.length;
        Long[] tmpIds =new Long[idslen];
        for(int i=0;i<idslen;i++)
            tmpIds[i] = ids[i];

        Query q = TodoTask.all(context);
        q.filter("_id", "IN", tmpIds);
        TodoTask[] tasks = QueryHelper.fetch(context, q, TodoTask.class);

        // No matching rows remain: only a delete can still act, because it can fall back to
        // accountIds to find the calendar that held the events, while insert and update need the
        // task data itself.
        if(tasks == null || tasks.length == 0){
            if(sqlAction.equals("DELETE"))
                doDelete(context,rows,ids,accountIds,callerIsSyncAdapter);
            return;
        }

        if(sqlAction.equals("INSERT")){
            doInsert(context,tasks,rows,ids,callerIsSyncAdapter);
        } else if(sqlAction.equals("UPDATE")){
            doUpdate(context,tasks,rows,ids,callerIsSyncAdapter);
        } else if(sqlAction.equals("DELETE")){
            doDelete(context,rows,ids,accountIds,callerIsSyncAdapter);
        }
    }

    /**
     * Fills startAndEndTime with the start of the due date's calendar day and the start of the
     * next day, as millisecond instants for an all-day event. dueDate is cloned, so the caller's
     * Calendar is not changed.
     */
    private static void changeTimeToAllDayEvent(java.util.Calendar dueDate,long [] startAndEndTime){
        java.util.Calendar time = (java.util.Calendar) dueDate.clone();
        time = TimezoneUtil.setTimeZoneAndNotChangeTIMS(time,TimeZone.getTimeZone("UTC"));
        // Year, month and day are read from dueDate in its own zone, so the local calendar day is
        // kept even when the same instant falls on another day in UTC; hour, minute and second are
        // set to zero.
        time.set(dueDate.get(java.util.Calendar.YEAR),dueDate.get(java.util.Calendar.MONTH),dueDate.get(java.util.Calendar.DAY_OF_MONTH),0,0,0);
        startAndEndTime[0]=time.getTimeInMillis();
        // The end is the next midnight, one day after the start; events written with these values
        // are tagged with the UTC zone.
        time.add(java.util.Calendar.DAY_OF_MONTH,1);
        startAndEndTime[1]=time.getTimeInMillis();
    }

    /**
     * Builds new events for tasks that qualify and writes them in batches per account URI. Every
     * array below is indexed by position in tasks; rows is not read and the id list actually used
     * is rebuilt from tasks.
     */
    private static void doInsert(Context context,TodoTask[] tasks,int rows,long[] ids, boolean callerIsSyncAdapter){

        if(_DEBUG)
            Log.d(TAG, "Events doInsert");

        if(tasks == null || tasks.length==0)
            return;

        // Ids of the fetched tasks, used to ask the provider which of them already have events.
        long[] addedtaskids =checkIfTaskDeletedFromDB(tasks,ids);
        int tasklen = tasks.length;
        // Equal to tasklen on purpose: all later arrays follow task positions, not the caller's
        // ids.
        int idslen = tasks.length;

        ContentResolver resolver = context.getContentResolver();
        //look up account type and name of each task
        Long[] accIds =new Long[tasklen];
        for(int i=0;i<tasklen;i++)
            accIds[i]=tasks[i].mAccountId;

        Query q = Account.all(context);
        q.filter("_id", "IN", accIds);
        Account[] accounts = QueryHelper.fetch(context, q, Account.class);
        if(accounts == null || accounts.length == 0){
            Log.e(TAG, "Can't get any existing account ! Abort insert !");
            return ;
        }

        // Called before names and types are read from the accounts, so any change it makes to them
        // applies to the calendar lookup and to the event URIs built below.
        Calendar.modifyLocalAccountforCalendarSync(accounts);
        String[] taskAccType=new String[tasklen];
        String[] taskAccName=new String[tasklen];
        int acclen = accounts.length;
        // Nested scan matches each task to its account by id; a task whose account was not found
        // keeps a null name and type.
        for(int i=0;i<tasklen;i++){
            for (int j=0; j<acclen; j++) {
                if(tasks[i].mAccountId != null && tasks[i].mAccountId.equals(accounts[j].mId)){
                    taskAccType[i] = accounts[j].mAccountType;
                    taskAccName[i] = accounts[j].mAccountName;
                    break;
                }
            }
        }

        //find the calendars of the task accounts
        Cursor cCalendars = null;
        ContentProviderClient calendarsProvider = null;
        try{
	        // Unstable client: if the calendar provider process dies, a RemoteException is thrown
	        // here instead of this process being killed; the client is released in finally
	        // whatever happens.
	        calendarsProvider = resolver.acquireUnstableContentProviderClient(Calendar.CALENDARS_URI);
	        if (null != calendarsProvider) {
	        	// Selects every calendar whose account_type ends in '/task'; only _id and
	        	// account_name are read back.
	        	cCalendars = calendarsProvider.query(Calendar.CALENDARS_URI,
	                new String[] {
	                        "_id", "account_name"
	                },
	                "account_type LIKE " + "'%/" + SYNC_ACCOUNT_TYPE_KEY + "'", null, null);
	        }
        } catch (IllegalArgumentException e) {
            cCalendars = null;
            if(Constants._DEBUG)
                e.printStackTrace();
        } catch (RemoteException e) {
        	// A failed query leaves cCalendars null, so the map below stays empty, every task gets
        	// calendar id 0 and nothing is inserted.
        	if (!TextUtils.isEmpty(e.getMessage())) {
        		Log.d(TAG, e.getMessage());
        	}
        	e.printStackTrace();
        } finally {
        	if (null != calendarsProvider) {
        		calendarsProvider.release();
        	}
        }

        // Maps account_name to calendar _id; if two task calendars share an account name, the
        // later row overwrites the earlier one.
        HashMap<String,Long> map = new HashMap<String,Long>();
        if (cCalendars != null && cCalendars.moveToFirst()) {
            map.put(cCalendars.getString(1), cCalendars.getLong(0));
            while (cCalendars.moveToNext()) {
                map.put(cCalendars.getString(1), cCalendars.getLong(0));
            }
        }
        if ( cCalendars!=null && (!cCalendars.isClosed()) )
            cCalendars.close();

        Long[] calIDs = new Long[tasklen];
        for(int i=0;i<tasklen;i++){
            // 0 stands for no calendar and later excludes the task from insertion.
            if(map.containsKey(taskAccName[i])){
                calIDs[i] = map.get(taskAccName[i]);
            }else{
                calIDs[i] = (long) 0;
            }
        }

        ContentValues [] cvs=new ContentValues [idslen];
        Uri[] uris = new Uri[idslen];
        // UIDs that already have events; null when none exist or the query failed, in which case
        // no task is skipped as already synced.
        HashSet<String> existenceSyncTasks = getCalendarSyncedTaskIDs(context,addedtaskids);
        // Timed events are stored in the device's current default zone.
        TimeZone tz = TimeZone.getDefault();
        int iCounter = 0;
        for(int i=0;i<idslen;i++){
            cvs[i]=new ContentValues();
            long dueDate;
            // A missing due date is encoded as 0, which the final guard treats as do not insert.
            if (tasks[i].mDueDate!=null)
                dueDate = tasks[i].mDueDate.getTimeInMillis() ;
            else 
                dueDate = 0;
            
            boolean needToInsertToCalendar = true;
            // completed/deleted event should not shown on calendar
            if (tasks[i].mIsCompleted || tasks[i].mIsDeleted) {
                needToInsertToCalendar = false;
            }
            
            if (calIDs[i] == 0 || tasks[i].isRecurRegenTask()) {
                //no calendar for the account or regenerated recurring task
                //no need to insert to calendar
                needToInsertToCalendar = false;
            } 
            
            String iCalendar_UID = DatabaseSchema.TABLE_TODOTASK_URI.toString() + "/" + tasks[i].mId;

            if (existenceSyncTasks !=null && existenceSyncTasks.contains(iCalendar_UID)) {
                //already synced, do not insert again
                if(Constants._DEBUG)
                    Log.w(TAG, String.format("Event %s already exist!", iCalendar_UID));
                needToInsertToCalendar = false;
            } 

            if (dueDate != 0 && needToInsertToCalendar) {
                cvs[i].put("calendar_id", calIDs[i]);
                cvs[i].put(Calendar.Events.ICALENDAR_UID, iCalendar_UID);
                cvs[i].put("title",tasks[i].mTitle);
                // A set due time gives a zero-length timed event, with start and end both at the
                // due instant; a null flag counts as no time set.
                if(tasks[i].mIsDueTimeSet!=null&&tasks[i].mIsDueTimeSet) {
                    cvs[i].put("allDay", 0);
                    cvs[i].put("dtstart", dueDate);
                    cvs[i].put("dtend", dueDate);
                    cvs[i].put("eventTimezone", tz.getID());
                } else {
                	// Without a due time the event covers the whole calendar day from
                	// changeTimeToAllDayEvent, and the zone is UTC.
                	long [] times = new long[2];
                	changeTimeToAllDayEvent(tasks[i].mDueDate,times);
                    cvs[i].put("allDay", 1);
                    cvs[i].put("dtstart", times[0]);
                    if (TextUtils.isEmpty(tasks[i].mRRule)) {
                        // we can't set both DTEND and DURATION
                        cvs[i].put("dtend", times[1]);
                    }
                    cvs[i].put("eventTimezone", TimeZone.getTimeZone("UTC").getID());
                }
                cvs[i].put("description",tasks[i].mDescription);
                cvs[i].put("eventLocation", "");
                cvs[i].put("eventStatus", 0);
                cvs[i].put("hasAlarm",0);
                cvs[i].put("organizer",taskAccName[i]);
                // This extra column is written only below Lollipop; rows for later versions are
                // built without it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Log.i("Task_Calendar", "put MeetingStatus due to SDK_INT is " + Build.VERSION.SDK_INT);
                    cvs[i].put("MeetingStatus", 0);
                }
                // A recurring task repeats a one-day event: rrule plus duration P1D takes the
                // place of dtend.
                if(!TextUtils.isEmpty(tasks[i].mRRule)) {
                    cvs[i].put("rrule", tasks[i].mRRule);
                    cvs[i].put("duration", "P1D");
                }
                // From Lollipop on, the parameter is forced to true and stays true for the rest of
                // the loop, so every later task in this call is also written in sync-adapter mode
                // through the URI built below.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    if (!callerIsSyncAdapter) {
                        Log.i(TAG, "Set callerIsSyncAdapter = true due to SDK_INT is " + Build.VERSION.SDK_INT);
                    }
                    callerIsSyncAdapter = true;
                }
                if (Constants._SECURITY_DEBUG) {
                    Log.d(TAG, "Insert rows:" + i + ", _id: " + tasks[i].mId 
                           + ", duedate: " + dueDate 
                           + ", rrule: " + (TextUtils.isEmpty(tasks[i].mRRule) ? "" : tasks[i].mRRule)
                           + ", title: " + tasks[i].mTitle 
                           + ", caller_is_syncadapter: " + callerIsSyncAdapter);
                }
                // Counts filled entries; entries left empty have no dtstart and are dropped next.
                iCounter++;
                // Each filled entry gets the event URI of its account; equal URIs are grouped into
                // one bulk insert later.
                uris[i] = Calendar.getEventCalenderURIWithAccount(taskAccName[i], taskAccType[i], callerIsSyncAdapter);
            }
        }
        //Remove useless item
        ContentValues [] tmpcvs = new ContentValues [iCounter];
        Uri[] tempUris = new Uri[iCounter];
        if (iCounter > 0) {
        	int ii = 0;
	        for (int i = 0; i < idslen; i ++) {
                // dtstart exists only in entries filled above, so it marks which rows to keep;
                // surviving rows keep their order in both arrays, so values and URIs stay paired.
                if( cvs[i].getAsLong("dtstart") != null){
		            tmpcvs[ii] = cvs[i];
		            tempUris[ii] = uris[i];
		            ii++;
                }
	        }
	        doInsertWithAccountInfo(resolver, tmpcvs, tempUris);
        }
    }

    /**
     * Groups rows by destination URI and sends one bulkInsert per distinct URI. Both arrays must
     * be the same length, or nothing is done. Example: URIs A, B, A send rows 0 and 2 to A on the
     * first pass and row 1 to B on the second, and row 2 is skipped on the third pass because it
     * was set to null when sent.
     */
    private static void doInsertWithAccountInfo(ContentResolver resolver, ContentValues[] tmpcvs, Uri[] tempUris) {
    	if (tmpcvs == null || tmpcvs.length <= 0 || tempUris == null || tmpcvs.length != tempUris.length) {
    		return;
    	}
    	for (int i = 0; i < tmpcvs.length; i ++) {
    		if (tmpcvs[i] == null || tempUris[i] == null) {
    			continue;
    		}
    		Uri currentUri= tempUris[i];
    		// Scans only from i onward; earlier rows were either already sent or were null.
    		ArrayList<Integer> table = new ArrayList<Integer>(tmpcvs.length);
    		for (int k = i; k < tmpcvs.length; k ++) {
    			if (currentUri.equals(tempUris[k])) {
    				table.add(k);
    			}
    		}
    		if (table.size() > 0) {
    			ContentValues[] insertValues = new ContentValues[table.size()];
	    		for (int j = 0; j < table.size(); j ++) {
	    			insertValues[j] = tmpcvs[table.get(j)];
	    			// Setting the row to null marks it as sent, so the outer loop skips it later.
	    			tmpcvs[table.get(j)] = null;
	    		}

	    		ContentProviderClient calendarsProvider = null;
	            try {
	            	calendarsProvider = resolver.acquireUnstableContentProviderClient(currentUri);
	    	        if (null != calendarsProvider) {
	    	        	// A failure for one URI is only logged and the loop goes on to the next
	    	        	// group, so rows for other accounts are still written.
	    	        	calendarsProvider.bulkInsert(currentUri, insertValues);
	    	        }
	    		} catch (IllegalArgumentException e) {
	                if(Constants._DEBUG)
	                    e.printStackTrace();
	            } catch (RemoteException e) {
	            	if (!TextUtils.isEmpty(e.getMessage())) {
	            		Log.d(TAG, e.getMessage());
	            	}
	            	e.printStackTrace();
	            } finally {
	            	if (null != calendarsProvider) {
	            		calendarsProvider.release();
	            	}
	            }

                table.clear();
    		}
    	}
    }
    
    /**
     * Returns the mId of each fetched task in task order, or null for a null or empty array; the
     * ids parameter is not read.
     */
    private static long[] checkIfTaskDeletedFromDB(TodoTask[] tasks,long [] ids){

        long[] addedtaskids = null ;
        if(tasks != null && tasks.length>0){
            addedtaskids=new long[tasks.length];
            for(int i =0;i<tasks.length;i++){
                addedtaskids[i]=tasks[i].mId;
            }
        }
        return addedtaskids ;
    }

    /**
     * Returns the event UIDs already present for the given task ids, or null when none match or
     * the query could not run; ids must not be null. Example: ids {3, 7} give the selection UID IN
     * ('<task uri>/3','<task uri>/7').
     */
    private static HashSet<String> getCalendarSyncedTaskIDs(Context context,long [] ids) {
        String inCase = "";
        StringBuilder inCaseTemp = new StringBuilder(inCase);
        for(int i=0;i<ids.length;i++) {
            inCaseTemp.append("'").append(DatabaseSchema.TABLE_TODOTASK_URI.toString())
                    .append("/").append(ids[i]).append("',");
        }
        inCase = inCaseTemp.toString();
        // Drops the trailing comma left by the loop.
        if(!TextUtils.isEmpty(inCase))
            inCase = inCase.substring(0,inCase.length()-1);
        // find the events already synced for these tasks
        Cursor cEventID = null;
        ContentProviderClient eventsProvider = null;
        try {
        	eventsProvider = context.getContentResolver().acquireUnstableContentProviderClient(Calendar.EVENTS_URI);
            if (null != eventsProvider) {
                cEventID = eventsProvider.query(Calendar.EVENTS_URI,
                new String[]{Calendar.Events.ICALENDAR_UID},
                Calendar.Events.ICALENDAR_UID + " IN (" + inCase + ")", null, null);
            }
        } catch (IllegalArgumentException e) {
            if(Constants._DEBUG)
                e.printStackTrace();
        } catch (RemoteException e) {
        	if (!TextUtils.isEmpty(e.getMessage())) {
        		Log.d(TAG, e.getMessage());
        	}
        	e.printStackTrace();
        } finally {
        	if (null != eventsProvider) {
        		eventsProvider.release();
        	}
        }
        HashSet<String> tasktocalendarids = null;
        // Holds the UID strings themselves, which doInsert compares against the UIDs it builds for
        // each task.
        if(cEventID!=null&&cEventID.moveToFirst()){
            tasktocalendarids = new HashSet<String>(cEventID.getCount());
            do {
                tasktocalendarids.add(cEventID.getString(0));
            } while (cEventID.moveToNext());
        }
        if (cEventID != null && !cEventID.isClosed()) {
            cEventID.close();
        }
        return tasktocalendarids;
    }
    
    /**
     * Updates events that already exist for the tasks, removes events of tasks that no longer
     * qualify, then calls doInsert so tasks without an event get one. The qualifying rules match
     * doInsert: open, with a due date, and not isRecurRegenTask.
     */
    private static void doUpdate(Context context, TodoTask[] tasks, int rows, long[] ids, boolean callerIsSyncAdapter){

        if(_DEBUG)
            Log.d(TAG, "Events doUpdate");

        if(tasks == null || tasks.length==0)
            return;

        // Task ids handed to doInsert at the end; ids itself is not used further.
        long[] addedtaskids = checkIfTaskDeletedFromDB(tasks,ids);
        int idslen = tasks.length;
        int tasklen = tasks.length;
        //look up account type and name of each task
        Long[] accIds =new Long[tasklen];
        for(int i=0;i<tasklen;i++)
            accIds[i]=tasks[i].mAccountId;
        Query q = Account.all(context);
        q.filter("_id", "IN", accIds);
        Account[] accounts = QueryHelper.fetch(context, q, Account.class);
        if(accounts == null || accounts.length == 0){
            Log.e(TAG, "Can't get any existing account ! Abort doUpdate !");
            return;
        }

        Calendar.modifyLocalAccountforCalendarSync(accounts);
        String[] taskAccType = new String[tasklen];
        String[] taskAccName = new String[tasklen];
        int acclen = accounts.length;
        for(int i=0;i<tasklen;i++){
            for (int j=0; j<acclen; j++) {
                if(tasks[i].mAccountId != null && tasks[i].mAccountId.equals(accounts[j].mId)){
                    taskAccType[i] = accounts[j].mAccountType;
                    taskAccName[i] = accounts[j].mAccountName;
                    break;
                }
            }
        }
        
        ContentResolver resolver = context.getContentResolver();

        String inCase = "";
        StringBuilder inCaseTemp = new StringBuilder(inCase);
        ArrayList<Long> deleteIds = new ArrayList<Long>();
        ArrayList<Long> deleteIdsAccount = new ArrayList<Long>();
        // One pass builds the UID list for the event query and collects tasks whose event must go:
        // completed, deleted, undated or isRecurRegenTask. Their account ids go into a parallel
        // list so doDelete can still find the calendar.
        for(int i=0;i<idslen;i++){
            inCaseTemp.append("'").append(DatabaseSchema.TABLE_TODOTASK_URI.toString()).append("/")
                    .append(tasks[i].mId).append("',");
            boolean needToRemoveFromCalendar = false;
            if (tasks[i].mIsCompleted || tasks[i].mIsDeleted) 
                needToRemoveFromCalendar = true;
            
            if (tasks[i].mDueDate==null || tasks[i].isRecurRegenTask())
                needToRemoveFromCalendar = true;
                
            if (needToRemoveFromCalendar){
                deleteIds.add(tasks[i].mId);
                deleteIdsAccount.add(tasks[i].mAccountId);
            }
        }
        inCase = inCaseTemp.toString();
        if(!TextUtils.isEmpty(inCase))
            inCase = inCase.substring(0,inCase.length()-1);
        Cursor cEventID = null;
        ContentProviderClient eventsProvider = null;
        try {
	        eventsProvider = resolver.acquireUnstableContentProviderClient(Calendar.EVENTS_URI);
	        if (null != eventsProvider) {
	        	// Reads the event _id together with its UID so each task can be mapped to the row
	        	// to update.
	        	cEventID = eventsProvider.query(Calendar.EVENTS_URI,
	                new String[]{
	                "_id", Calendar.Events.ICALENDAR_UID},
	                Calendar.Events.ICALENDAR_UID + " IN (" + inCase + ")", null, null);
	        }
        } catch (IllegalArgumentException e) {
            if(Constants._DEBUG)
                e.printStackTrace();
        } catch (RemoteException e) {
        	if (!TextUtils.isEmpty(e.getMessage())) {
        		Log.d(TAG, e.getMessage());
        	}
        	e.printStackTrace();
        } finally {
        	if (null != eventsProvider) {
        		eventsProvider.release();
        	}
        }

        // This branch runs only when at least one event matched; with no cursor or no rows, only
        // doInsert runs.
        if(cEventID!=null&&cEventID.moveToFirst()){
            // Parallel arrays: position j holds an event row id and the UID it belongs to.
            String[] eventId = new String[cEventID.getCount()];
            String[] tasktocalendarids = new String[cEventID.getCount()];
            eventId[0] = cEventID.getString(0);
            int jj = 0;
            do {
                tasktocalendarids[jj] = cEventID.getString(1);
                eventId[jj] = cEventID.getString(0);
                jj++;
            } while (cEventID.moveToNext());

            if(_DEBUG)
                Log.w(TAG,"taskAccType length:" + taskAccType.length
                        + ", taskAccName length:" + taskAccName.length
                        + ", eventId length:" + eventId.length );

        // One ContentValues is reused for every update; each pass puts every key it uses, with
        // null clearing a column, so no value carries over from a previous task.
        ContentValues cvs=new ContentValues();
        for(int i = 0; i < tasklen; i++) {
        	String synceventId = "";
            String currentId = DatabaseSchema.TABLE_TODOTASK_URI.toString() + "/" + tasks[i].mId;
            // Linear search over the events; if several events carry the same UID, the last one
            // wins.
            for (int j = 0;j < tasktocalendarids.length; j ++) {
                if (tasktocalendarids[j].equals(currentId)) {
                    synceventId = eventId[j];
                }
            }
            if (tasks[i].mDueDate==null || tasks[i].isRecurRegenTask()) // Schedule task only sync when has duedate
                continue;
            
            long dueDate = tasks[i].mDueDate.getTimeInMillis();
            
            // completed event should not shown on calendar
            if (tasks[i].mIsCompleted || tasks[i].mIsDeleted)
                continue;

            // No event for this task yet; the doInsert call at the end handles it.
            if (synceventId.equals(""))
                continue;
            cvs.put("title",tasks[i].mTitle);
            cvs.put("description",tasks[i].mDescription);
            if(!TextUtils.isEmpty(tasks[i].mRRule)) {
            	cvs.put("rrule", tasks[i].mRRule);
                cvs.put("duration", "P1D");
            } else {
                // Explicit nulls clear the recurrence, so a task that stopped repeating becomes a
                // single event.
                cvs.put("rrule", (String) null);
                cvs.put("duration", (String) null);
            }

            if(tasks[i].mIsDueTimeSet!=null&&tasks[i].mIsDueTimeSet) {
                cvs.put("allDay", 0);
                cvs.put("dtstart",dueDate);
                cvs.put("dtend",dueDate);
                cvs.put("eventTimezone", TimeZone.getDefault().getID());
            } else {
                cvs.put("allDay", 1);
                long [] times = new long[2];
                changeTimeToAllDayEvent(tasks[i].mDueDate,times);
                cvs.put("dtstart", times[0]);
                if (TextUtils.isEmpty(tasks[i].mRRule)) {
                    // we can't set both DTEND and DURATION
                    cvs.put("dtend", times[1]);
                } else {
                    // A recurring all-day event keeps its duration, so dtend is cleared.
                    cvs.put("dtend", (String) null);
                }
                cvs.put("eventTimezone", TimeZone.getTimeZone("UTC").getID());
            }

            Uri path= Calendar.getEventCalenderURIWithAccount(taskAccName[i],taskAccType[i], callerIsSyncAdapter);
            if(path == null){
                continue;
            }
            // The event row id is appended to the account event URI, so the update targets that
            // one row.
            Uri updateUri = Uri.withAppendedPath(path, synceventId);

            if (Constants._SECURITY_DEBUG) {
                Log.w(TAG, "Update rows:" + i + ", _id:" + synceventId + ", duedate:" + dueDate 
                			+ ", rrule: " + (TextUtils.isEmpty(tasks[i].mRRule) ? "" : tasks[i].mRRule)
                			+ ", title: " + tasks[i].mTitle
                			+ ", caller_is_syncadapter: " + callerIsSyncAdapter);
            }
            
            ContentProviderClient contentProvider = null;
            try {
            	contentProvider = resolver.acquireUnstableContentProviderClient(updateUri);
                if (null != contentProvider) {
                    // No selection is given, since the URI already names a single row.
                    contentProvider.update(updateUri, cvs, null, null);
                }
            } catch (IllegalArgumentException e) {
                if(Constants._DEBUG)
                    e.printStackTrace();
            } catch (RemoteException e) {
            	if (!TextUtils.isEmpty(e.getMessage())) {
            		Log.d(TAG, e.getMessage());
            	}
            	e.printStackTrace();
            } finally {
            	if (null != contentProvider) {
            		contentProvider.release();
            	}
            }

        }

            // Removals are sent after the updates and are applied only on this branch, where at
            // least one event exists.
            if(deleteIds.size() > 0){
                long[] delIds = new long[deleteIds.size()];
                long[] delIdsAccount = new long[deleteIds.size()];
                for(int i=0; i<delIds.length; i++) {
                    delIds[i] = deleteIds.get(i);
                    delIdsAccount[i] = deleteIdsAccount.get(i);
                }
                doDelete(context,delIds.length, delIds, delIdsAccount, callerIsSyncAdapter);
            }
            if (cEventID != null && !cEventID.isClosed()) {
                cEventID.close();
            }
            //tasks without events yet may need to be synced
            doInsert(context,tasks,idslen,addedtaskids,callerIsSyncAdapter);
        } else {
            //no event need to update ,then need to check if tasks need to sync
            if (cEventID != null && !cEventID.isClosed()) {
                cEventID.close();
            }
            doInsert(context,tasks,idslen,addedtaskids,callerIsSyncAdapter);

        }
        //close cursor
        if ( cEventID!=null && (!cEventID.isClosed()) ) {
            cEventID.close();
        }
    }

    /**
     * Deletes the events of the given task ids, resolving each id's calendar account from the task
     * rows still in the database or, when none remain, from accountIds through the package's
     * Calendar class. rows is not read.
     */
    private static void doDelete(Context context,int rows, long[] ids, long [] accountIds, boolean callerIsSyncAdapter){

        if(_DEBUG)
            Log.d(TAG, "Events doDelete");
        
        ContentResolver resolver = context.getContentResolver();
        int tasklen = ids.length;

        Query q1 = TodoTask.all(context);
        Long[] lIds = new Long[ids.length];
        for(int i=0;i<lIds.length;i++)
            lIds[i] = ids[i];

        q1.filter("_id", "IN", lIds);
        // Tasks that still exist, such as those doUpdate collected as deleted or completed, give
        // their account directly.
        TodoTask[] tasks = QueryHelper.fetch(context, q1, TodoTask.class);
        //check account type and name 
        if (tasks != null && tasks.length > 0) {
            Long[] accIds =new Long[tasks.length];
            for(int i=0;i<tasks.length;i++)
                accIds[i]=tasks[i].mAccountId;
            Query q = Account.all(context);
            q.filter("_id", "IN", accIds);
            Account[] accounts = QueryHelper.fetch(context, q, Account.class);
            if(accounts == null || accounts.length == 0){
                Log.e(TAG, "Can't get any existing account ! Abort doDelete !");
                return;
            }

            Calendar.modifyLocalAccountforCalendarSync(accounts);
            // Indexed like ids: slot i stays null when id i has no task or its account was not
            // found, and doDeleteWithAccountInfo skips such slots.
            Calendar.SyncAccountInfo [] accountData = new Calendar.SyncAccountInfo [tasklen];
            int acclen = accounts.length;
            for(int i=0;i<tasklen;i++){
                TodoTask task = null;
                for (TodoTask t : tasks) {
                    // Ids are matched to tasks by value, because the query result order need not
                    // follow ids.
                    if (t.mId == ids[i]) {
                        task = t;
                        break;
                    }
                }
                if (task == null)
                    continue;
                for (int j=0; j<acclen; j++) {
                    if (task.mAccountId != null && task.mAccountId.equals(accounts[j].mId)) {
                        accountData[i] = new Calendar.SyncAccountInfo(accounts[j].mAccountName,accounts[j].mAccountType);
                    }
                }
            }
            doDeleteWithAccountInfo(resolver, ids, accountData, callerIsSyncAdapter);
        } else {
            // No task rows remain, so the account name and type come from accountIds instead.
            Calendar.SyncAccountInfo[] accountData = Calendar.getAccountNameAndTypeFromCalendar(context,accountIds);
            doDeleteWithAccountInfo(resolver, ids, accountData, callerIsSyncAdapter);
        }
    }

    /**
     * Groups ids by account name and type and sends one delete per account, matching events by
     * UID. accountData must be at least as long as ids, with slot i describing id i. Each id sent
     * is overwritten with -1 in place, which changes the caller's array, and an id already equal
     * to -1 counts as done. Example: ids {5, 6, 7} with accounts A, B, A send one delete for UIDs
     * ending /5 and /7 under A, one for /6 under B, and skip index 2.
     */
    private static void doDeleteWithAccountInfo(ContentResolver resolver, long[] ids, Calendar.SyncAccountInfo[] accountData, boolean callerIsSyncAdapter) {
    	if (accountData == null || accountData.length < 1 || ids == null || ids.length <= 0) {
    		return;
    	}

    	for (int i = 0; i < ids.length; i ++) {
    		if (ids[i] == -1 || accountData[i] == null) {
    			continue;
    		}
    		String inCase = "";
            StringBuilder inCaseTemp = new StringBuilder(inCase);
            String currentAccName = accountData[i].mAccountName;
            String currentAccType = accountData[i].mAccountType;
            // Starts at i so the current id is included; the -1 mark keeps each id from being sent
            // twice.
            for(int j = i; j< ids.length; j++) {
            	if (accountData[j] != null && currentAccName.equals(accountData[j].mAccountName) 
            			&& currentAccType.equals(accountData[j].mAccountType) 
            			&& ids[j] != -1) {
            		inCaseTemp.append("'").append(DatabaseSchema.TABLE_TODOTASK_URI.toString())
            		.append("/").append(ids[j]).append("',");
            		ids[j] = -1;
            	}
            }
	        inCase = inCaseTemp.toString();
	        if(!TextUtils.isEmpty(inCase))
	            inCase = inCase.substring(0,inCase.length()-1);
	        else
	        	continue;
	        // With a null URI the group is dropped; its ids are already marked -1 and are not
	        // retried.
	        Uri uri = Calendar.getEventCalenderURIWithAccount(currentAccName,currentAccType, callerIsSyncAdapter);
	        if(uri == null){
	            continue;
	        }
	        String where = Calendar.Events.ICALENDAR_UID + " IN (" + inCase + ")";
	        ContentProviderClient eventCalenderProvider = null;
	        try {
	        	eventCalenderProvider = resolver.acquireUnstableContentProviderClient(uri);
	        	if (null != eventCalenderProvider) {
	        		// Deletes every event of this account whose UID is in the group; the values
	        		// are inline, so no selection arguments are passed.
	        		eventCalenderProvider.delete(uri, where, null);
	        	}
	        } catch (IllegalArgumentException e) {
	            if(Constants._DEBUG)
	                e.printStackTrace();
	        } catch (RemoteException e) {
	        	if (!TextUtils.isEmpty(e.getMessage())) {
	        		Log.d(TAG, e.getMessage());
	        	}
	        	e.printStackTrace();
	        } finally {
	        	if (null != eventCalenderProvider) {
	        		eventCalenderProvider.release();
	        	}
	        }
	        if (_DEBUG) {
	            Log.w(TAG, "Delete _sync_event in (" + inCase + "), caller_is_syncadapter: " + callerIsSyncAdapter);
	        }
    	}
    }

    /**
     * Rebuilds all task calendars and events only while the preference pref_unsync_with_calendar
     * is true: it clears the flag, deletes every task calendar, re-creates calendars for all
     * accounts and re-inserts events for all tasks with a due date.
     */
    public static void reinsertAllEvents(Context context) {
        // Below Android M permissions are granted at install time, so the runtime check applies
        // only from M on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "Doesn't grant Calendar permission , sync abort");
            return ;
        }
        Log.w(TAG, "Get Calendar permission , start re-sync");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // check if had already sync all calendar related information
        if (!sp.getBoolean("pref_unsync_with_calendar", false)) {
            Log.w(TAG, "Already sync with Calendar.");
        } else {
            // The flag is cleared before the work starts, so if a later step fails the next call
            // will not repeat the rebuild.
            sp.edit().putBoolean("pref_unsync_with_calendar", false).apply();
            //delete the calendar
            ContentProviderClient calendarsProvider = null;
            try {
            	calendarsProvider = context.getContentResolver().acquireUnstableContentProviderClient(Calendar.CALENDARS_URI);
            	if (null != calendarsProvider) {
            		int num = calendarsProvider.delete(Calendar.CALENDARS_URI,"account_type LIKE "+"'%/"+ SYNC_ACCOUNT_TYPE_KEY +"'",null);
            		Log.d(TAG,String.format("%d Task synced accounts deleted", num));
            	}
            } catch (IllegalArgumentException e) {
                if(Constants._DEBUG)
                    e.printStackTrace();
            } catch (RemoteException e) {
            	if (!TextUtils.isEmpty(e.getMessage())) {
            		Log.d(TAG, e.getMessage());
            	}
            	e.printStackTrace();
            } finally {
            	if (null != calendarsProvider) {
            		calendarsProvider.release();
            	}
            }

            Query q = Account.all(context);
            Account[] accounts = QueryHelper.fetch(context, q, Account.class);
            if(accounts != null && accounts.length > 0){
                long[] ids = new long[accounts.length];
                for(int i=0; i<accounts.length; i++)
                    ids[i] = accounts[i].mId;
                // Calendars are created before events, because doInsert gives a task no event
                // unless its account has a task calendar.
                TaskSyncCalendarsDB.syncCalendarsDB(context, "INSERT", ids.length, ids, false);
            }

            Query queryTask = TodoTask.all(context);
            // Asks only for tasks whose DueDate is set, since undated tasks never become events.
            queryTask.filter("DueDate", "IS NOT", "NULL");
            TodoTask[] tasks = QueryHelper.fetch(context, queryTask, TodoTask.class);

            if(tasks != null && tasks.length > 0){
                long[] ids = new long[tasks.length];
                for(int i=0; i<tasks.length; i++)
                    ids[i] = tasks[i].mId;
                // Passed as a normal caller; on Lollipop and later doInsert switches to
                // sync-adapter mode anyway. accountIds is null because the insert path never reads
                // it.
                TaskSyncEventsDB.syncEventsDB(context, "INSERT", ids.length, ids,null, false);
            }
        }
    }
}
