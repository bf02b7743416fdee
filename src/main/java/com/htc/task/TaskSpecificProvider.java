package com.htc.task;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.htc.shared.task.util.BundleCursor;
import com.htc.task.dm.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class TaskSpecificProvider extends ContentProvider {
	/**
	 * URI matching in query is exact equality, so a URI with extra path segments or parameters
	 * falls through to the database branch.
	 */
	public static final Uri      CONTENT_URI      = Uri.parse("content://com.htc.task.dm.specific/contactRowId2task");
	public static final Uri      CONTENT_URI_GTASK      = Uri.parse("content://com.htc.task.dm.specific/googleTaskAuthority");
	public static final Uri      CONTENT_URI_TASL_ORDER      = Uri.parse("content://com.htc.task.dm.specific/taskSortOrder");
	private static final String TAG = "TaskSpecificProvider";
	
	@Override
    public boolean onCreate() {
	    return true;
    }
	
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

    	Cursor c = null;
    	
    	if (CONTENT_URI_GTASK.equals(uri)){
    	    
			// Falls back to Constants.PRIVACY_UNPERMIT when the key was never written, so the
			// cursor always has one row, under a column named after the same key.
			SharedPreferences preferences = getContext().getSharedPreferences("com.htc.task_global", 0);
			String status = preferences.getString(Constants.PRIVACY_PERMIT,
					Constants.PRIVACY_UNPERMIT);

			BundleCursor bc = new BundleCursor(new String[] { Constants.PRIVACY_PERMIT });
			c = bc;
			Bundle bd = new Bundle();
			bd.putString(Constants.PRIVACY_PERMIT, status);
			bc.Insert(bd);
			
			if (Constants._DEBUG)
				Log.w(TAG, "Load GoogleTaskPlugin permit status by TaskSpecificProvider , status = " + status);

    		
    	}else if (CONTENT_URI_TASL_ORDER.equals(uri)){
        	
    		// The key comes from a string resource and also names the cursor's single column;
    		// "Duedate_Asc" is returned when no order is stored.
    		String TASK_ORDER_KEY = getContext().getResources().getString(R.string.key_last_order_string);
    		BundleCursor bc = new BundleCursor(new String[] { TASK_ORDER_KEY });
			c = bc;
			SharedPreferences prefs =getContext().getSharedPreferences("com.htc.task_widget", 0);
        	String order = prefs.getString(TASK_ORDER_KEY, "Duedate_Asc");
        	Bundle bd = new Bundle();
			bd.putString(TASK_ORDER_KEY, order);
			bc.Insert(bd);
        		
			if (Constants._DEBUG)
				Log.w(TAG, "Load Task sort order by TaskSpecificProvider , order = " + order);
        			
    	}else{
			
			// selection and sortOrder are ignored; the WHERE conditions, ordering and one-row
			// limit are fixed, and only projection and selectionArgs vary.
			String strProjection = "";
			String strSelectionArgs = "";
			String strWhere = "";
			List<String> queryArgs = new ArrayList<String>();
			
			// Each column is quoted and joined with commas; a null or empty projection selects
			// every column of both joined tables.
			if (projection != null && projection.length > 0) {
				StringBuilder strProjectionTemp = new StringBuilder(strProjection);
				
				for (int i = 0; i < projection.length; ++i) {
					strProjectionTemp.append(quoteColumn(projection[i]));
					if(i < (projection.length - 1) )
						strProjectionTemp.append(",");
				}
				strProjection = strProjectionTemp.toString();
			} else {
				strProjection = "*";
			}
			
			// selectionArgs are contact row ids for the IN list; {"5", null, "7"} gives IN
			// (?,NULL,?) with bound args ["5","7"], and SQL's IN never matches on the NULL entry.
			if (selectionArgs != null && selectionArgs.length > 0) {
				StringBuilder strSelectionArgsTemp = new StringBuilder(strSelectionArgs);
				for (int i = 0; i < selectionArgs.length; ++i) {
					// Bind each contact row id as a parameter instead of inlining it
					if (selectionArgs[i] != null) {
						strSelectionArgsTemp.append("?");
						queryArgs.add(selectionArgs[i]);
					} else {
						strSelectionArgsTemp.append("NULL");
					}
					if(i < (selectionArgs.length - 1) )
						strSelectionArgsTemp.append(",");
				}
				strSelectionArgs = strSelectionArgsTemp.toString();
				
				strWhere = "WHERE " 
								+ "Attendee.contactRowId IN (" 
								+ strSelectionArgs 
								+ ") "
								+ "AND Attendee.todoTaskId = TodoTask._id "
								+ "AND TodoTask.DueDate <> 0  AND TodoTask.DueDate IS NOT NULL AND TodoTask.Complete <> 1  AND TodoTask.IsDeleted <> 1";
			} else {
				// With no ids, contactRowId is compared with -1 while the join and task conditions
				// stay the same.
				strWhere = "WHERE " 
						  	+ "Attendee.contactRowId = -1 "
						  	+ "AND Attendee.todoTaskId = TodoTask._id "
						  	+ " AND TodoTask.DueDate <> 0 AND TodoTask.DueDate IS NOT NULL AND TodoTask.Complete <> 1  AND TodoTask.IsDeleted <> 1";
			}
			
			SQLiteDatabase db = DatabaseHelper.getReadableDB(getContext());
			
			// ORDER BY DueDate with LIMIT 1 yields the earliest-due task that is not complete or
			// deleted, or an empty cursor; queryArgs holds exactly one value per ? placed above.
			c = db.rawQuery("SELECT " + strProjection + " FROM Attendee, TodoTask " + strWhere + " ORDER BY TodoTask.DueDate LIMIT 1",
					queryArgs.toArray(new String[0]));
    	}
		
		return c;
    }

    private static String quoteColumn(String column) {
    	if (column == null)
    		return "NULL";
    	String[] parts = column.trim().split("\\.", -1);
    	StringBuilder sb = new StringBuilder();
    	for (int i = 0; i < parts.length; ++i) {
    		if (i > 0)
    			sb.append('.');
    		String part = parts[i].trim();
    		if ("*".equals(part))
    			sb.append(part);
    		else
    			sb.append('"').append(part.replace("\"", "\"\"")).append('"');
    	}
    	return sb.toString();
    }

    @Override
    public String getType(Uri uri) {
	    return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
	    return null;
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
	    return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] selectionArgs) {
	    return 0;
    }
}
