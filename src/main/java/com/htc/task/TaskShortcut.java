/*
 * Counts incomplete, undeleted, non-regenerated tasks due before tomorrow and publishes that count
 * to the launcher badge and, when changed, as a sticky broadcast.
 */
package com.htc.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.htc.lib1.home.NotificationHelper;
import com.htc.shared.orm.Query;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.dm.TodoTask;

import java.util.Calendar;

public class TaskShortcut {
    static final String TAG = "TodoTaskshortcut";
    
    public static String EXTRA_COUNT = "count";
    
    public static final String ACTION_UPDATE_COUNT = "com.htc.task.action.idlescreen.update_count";   
    
	private static Bitmap bmp;

	/**
	 * Starts at -1, so the first call in a process always broadcasts, since a count is never
	 * negative.
	 */
	private static int sPreviousCount = -1;
	 
	public static Bitmap getNewIcon() {
		return bmp;
	}

	public static void generateIcon(Context context) {
	    Log.d(TAG, "update TASK shortcut>");

	    int unCompleteTasks = 0;
	    Calendar tomorrow = TimezoneUtil.getTomorrowCalendarInUTC(); 
	    // DueDate is compared in seconds, hence the division by 1000.
	    long tomorrowTime = tomorrow.getTimeInMillis() / 1000L;
	    
	    Query q = TodoTask.all(context);
	    
	    q.filter("Complete", "=", 0);
	    q.filter("IsDeleted", "=", 0);
	    q.filter("_recur_regen", "=", 0);
	    
	    // Tasks without a due date are excluded before the date comparison.
	    q.filter("DueDate", "IS NOT", "NULL");
	    q.filter("DueDate", "<", tomorrowTime);

	    Cursor cursor = null;
	    
	    try {
	    	cursor = q.fetch();
	    	
	        if (null != cursor) {
	            unCompleteTasks = cursor.getCount();
	        }
	    } finally {
	        if (null != cursor && cursor.isClosed() == false) {
	        	cursor.close();
	        }
	    }
	    
	    // The sticky broadcast is skipped when the count is unchanged, while the badge update
	    // below runs on every call.
	    if (sPreviousCount != unCompleteTasks) {
	        Intent lockscreenCase = new Intent(ACTION_UPDATE_COUNT);
	        lockscreenCase.putExtra(EXTRA_COUNT, unCompleteTasks);
	        context.sendStickyBroadcast(lockscreenCase);
	        sPreviousCount = unCompleteTasks;
	    } else {
	        if (Constants._DEBUG) {
	            Log.d(TAG, "Block "+ACTION_UPDATE_COUNT+" due to bubble count haven't changed ! Count = " + sPreviousCount);
	        }
	    }
	    
	    NotificationHelper.setCount(context, new ComponentName(context, TaskListViewActivity.class.getName()), unCompleteTasks);
	}
}
