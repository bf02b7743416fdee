/*
 * Loads every task list or task row from a content provider into a HashMap, keyed either by the
 * server-side id or by the local _ID depending on remoteFlag. Both methods follow the same steps:
 * acquire an unstable provider client for the URI, query all rows with a fixed projection, walk
 * the cursor building one model object per row, and close the cursor and release the client in
 * finally. A RemoteException is logged and whatever was collected before it is returned, so
 * callers get an empty or partial map rather than an exception.
 */
package com.htc.task.gtask.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.htc.task.gtask.Constants;
import com.htc.task.gtask.dm.Task;
import com.htc.task.gtask.dm.TaskList;

import java.util.HashMap;

public class DataGetTools {
    static final String TAG = DataGetTools.class.getSimpleName();

    /**
     * Key choice example: with remoteFlag true a row with _ID "5" and remote id "abc" is stored
     * under "abc", otherwise under "5"; a later row with the same key replaces the earlier one.
     */
    public static HashMap<String, TaskList> getDeviceTaskLists(Context mContext, Uri mTaskListUri, boolean remoteFlag) {
        HashMap<String, TaskList> deviceTaskLists = new HashMap<String, TaskList>();
        ContentResolver resolver = mContext.getContentResolver();
        String[] PROJECTION = { Constants.TASKLIST_REMOTE_ID, BaseColumns._ID, "ListName", Constants.LAST_UPDATED };
        Cursor cursor = null;
        ContentProviderClient client = null;
        String key;
        try {
            // With an unstable client, the death of the provider process surfaces as an error on
            // the call instead of taking this process down; a null client means no provider
            // matched, so the cursor stays null and an empty map is returned.
            client = resolver.acquireUnstableContentProviderClient(mTaskListUri);
            if (client != null) {
                cursor = client.query(mTaskListUri, PROJECTION, null, null, null);
            }
            if (null != cursor && 0 != cursor.getCount()) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    if (remoteFlag) {
                        key = cursor.getString(cursor.getColumnIndex(Constants.TASKLIST_REMOTE_ID));
                    } else {
                        key = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                    }
                    // The TaskList constructor takes local id, remote id, name and last-updated
                    // time in that order, so the argument order must match it.
                    deviceTaskLists.put(key, new TaskList(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)),
                            cursor.getString(cursor.getColumnIndex(Constants.TASKLIST_REMOTE_ID)), cursor.getString(cursor.getColumnIndex("ListName")),
                            cursor.getLong(cursor.getColumnIndex(Constants.LAST_UPDATED))));
                    cursor.moveToNext();
                }
            }
        } catch (RemoteException e) {
            if (!TextUtils.isEmpty(e.getMessage()))
                Log.d(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != client) {
                client.release();
            }
        }

        return deviceTaskLists;
    }

    /**
     * Same flow as getDeviceTaskLists, but keyed by the ServerId column when remoteFlag is true
     * and by _ID otherwise.
     */
    public static HashMap<String, Task> getDeviceTasks(Context mContext, Uri mTaskUri, String listId, boolean remoteFlag) {
        HashMap<String, Task> deviceTasks = new HashMap<String, Task>();
        ContentResolver resolver = mContext.getContentResolver();
        String[] PROJECTION = { BaseColumns._ID, "ServerId", "Title", Constants.TASK_REMOTE_ETAG, Constants.TASK_LIST_ID, Constants.TASKLIST_REMOTE_ID,
                Constants.LAST_UPDATED, "IsDirty" };
        Cursor cursor = null;
        ContentProviderClient client = null;
        String key;
        try {
            client = resolver.acquireUnstableContentProviderClient(mTaskUri);
            if (client != null) {
                cursor = client.query(mTaskUri, PROJECTION, null, null, null);
            }
            if (null != cursor && 0 != cursor.getCount()) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    if (remoteFlag) {
                        key = cursor.getString(cursor.getColumnIndex("ServerId"));
                    } else {
                        key = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
                    }
                    // The dirty flag is true only when the IsDirty column text is exactly "1"; for
                    // example "0" or "true" gives false.
                    deviceTasks.put(key, new Task(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)), cursor.getString(cursor.getColumnIndex("ServerId")),
                            cursor.getString(cursor.getColumnIndex("Title")), cursor.getString(cursor.getColumnIndex(Constants.TASK_REMOTE_ETAG)),
                            cursor.getString(cursor.getColumnIndex(Constants.TASK_LIST_ID)), cursor.getString(cursor.getColumnIndex(Constants.TASKLIST_REMOTE_ID)), cursor.getLong(cursor
                                    .getColumnIndex(Constants.LAST_UPDATED)), cursor.getString(cursor.getColumnIndex("IsDirty")).equals("1")));
                    cursor.moveToNext();
                }
            }
        } catch (RemoteException e) {
            if (!TextUtils.isEmpty(e.getMessage()))
                Log.d(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != client) {
                client.release();
            }
        }
        return deviceTasks;
    }
}
