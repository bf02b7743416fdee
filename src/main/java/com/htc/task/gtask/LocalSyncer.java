/*
 * Pushes local task and task-list changes to Google Tasks and writes the resulting server state
 * back into the local content provider. doSync first checks whether any task or list row is
 * flagged dirty or newly added. If so, it runs the steps in a fixed order: fetch remote list
 * timestamps, push lists, push tasks, store the root etag, then delete rows marked deleted. The
 * list and task passes queue rows that clear the sync flags in mLists and mTasks, then write them
 * back with bulkInsert. A network IOException is kept in mSyncError and rethrown by doSync after
 * the pass that hit it has saved its queued rows.
 */
package com.htc.task.gtask;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;
import com.google.api.services.tasks.model.TaskLists;
import com.htc.task.gtask.util.DataGetTools;
import com.htc.task.gtask.util.MyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalSyncer extends BaseSyncer {

	static final String TAG = LocalSyncer.class.getSimpleName();

	private final ContentResolver mResolver;
	/**
	 * Rows queued by updateTaskList and updateTask, each holding a local _id with IsDirty and _add
	 * set to 0, plus a last-updated time in seconds; they are written back with bulkInsert after
	 * each pass.
	 */
	private List<ContentValues> mLists;
	private List<ContentValues> mTasks;
	/**
	 * Set by updateAllTaskLists or updateAllTasks when a remote call fails; doSync throws it after
	 * the pass returns, unless the sync was cancelled.
	 */
	private IOException mSyncError;

	public LocalSyncer(Context context, Account account, Tasks gService,
			CachedStore cached) {
		super(context, account, gService, cached);
		mResolver = mContext.getContentResolver();
		mLists = new ArrayList<ContentValues>();
		mTasks = new ArrayList<ContentValues>();
	}

	@Override
	public void doSync() throws IOException {
		if (Constants._DEBUG)
			Log.d("MyGoogleTaskPlugin", TAG + " doSync");
		boolean isDirty = false;
		Cursor cursorTask = null;
		Cursor cursorTaskList = null;
		ContentProviderClient taskProvider = null;
		ContentProviderClient taskListProvider = null;
		try {
			taskProvider = mResolver.acquireUnstableContentProviderClient(mTaskUri);
			taskListProvider = mResolver.acquireUnstableContentProviderClient(mTaskListUri);
			final String[] projection = { "_id" };
			// A row needs pushing when it was edited (IsDirty) or created locally (_add); the same
			// test is used again by the list and task passes.
			final String where = "IsDirty" + " = 1 OR "
					+ "_add" + " = 1 ";
			if (taskProvider != null)
				cursorTask = taskProvider.query(
                        mTaskUri, 
                        projection,
                        where, 
                        null/* selectionArgs */, 
                        null /* sortOrder */);
			if (cursorTask != null && cursorTask.getCount() > 0) {
				isDirty = true;
				if (Constants._DEBUG)
					Log.d(TAG, "task is dirty");
			}
			// Lists are queried only when no task is dirty, because one dirty row of either kind
			// is enough to start a full sync.
			if (isDirty == false) {
				if (taskListProvider != null)
					cursorTaskList = taskListProvider.query(
                            mTaskListUri,
                            projection, 
                            where, 
                            null /* selectionArgs */,
                            null /* sortOrder */);
				if (cursorTaskList != null && cursorTaskList.getCount() > 0) {
					isDirty = true;
					if (Constants._DEBUG)
						Log.d(TAG, "tasklist is dirty");
				}
			}
		} catch (RemoteException e) {
			if(!TextUtils.isEmpty(e.getMessage())){
				Log.d(TAG,e.getMessage());
			}
			e.printStackTrace();
		} finally {
			if (cursorTask != null) {
				cursorTask.close();
			}
			if (cursorTaskList != null) {
				cursorTaskList.close();
			}
			if (taskProvider != null) {
				taskProvider.release();
			}
			if (taskListProvider != null) {
				taskListProvider.release();
			}
		}
		if (isDirty) {
			HashMap<String, Long> lists = getRemoteTaskLists();
			updateAllTaskLists(lists);
			// Cancellation is checked before the stored error, so a cancelled sync returns quietly
			// even if a remote call failed.
			if (isCancel())
				return;
			if (mSyncError != null)
				throw mSyncError;
			// Tasks run after lists so that lists created in this run already have remote ids
			// written back for the task pass to use.
			updateAllTasks();
			if (isCancel()) return;
			if (mSyncError != null)
				throw mSyncError;

			setRootEtagToDB();

			// Local rows with IsDeleted = 1 are removed only after both push passes, since those
			// passes still need the rows to delete their remote copies.
			deleteMarkedListAndTask();
		}
		if (Constants._DEBUG)
			Log.d("MyGoogleTaskPlugin", TAG + " doSync END");
	}

	/**
	 * Deletes every task row and then every list row with IsDeleted = 1. A provider that cannot be
	 * acquired is skipped, and a RemoteException is only logged.
	 */
	private void deleteMarkedListAndTask() {
		String sWhere = "IsDeleted" + " = 1";
		ContentProviderClient taskProvider = null;
		ContentProviderClient taskListProvider = null;
		try {
			taskProvider = mResolver.acquireUnstableContentProviderClient(mTaskUri);
			taskListProvider = mResolver.acquireUnstableContentProviderClient(mTaskListUri);
			if (taskProvider != null) {
				int rows = taskProvider.delete(mTaskUri, sWhere, null);
				if (Constants._DEBUG && rows < 0)
					Log.e(TAG, "delete tasks error");

			}
			if (taskListProvider != null) {
				int rows = taskListProvider.delete(mTaskListUri, sWhere, null);
				if (Constants._DEBUG && rows < 0)
					Log.e(TAG, "delete tasklists error");
			}
		} catch (RemoteException e) {
			if(!TextUtils.isEmpty(e.getMessage())){
				Log.d(TAG,e.getMessage());
			}
			e.printStackTrace();
		} finally {
			if (taskProvider != null) {
				taskProvider.release();
			}
			if (taskListProvider != null) {
				taskListProvider.release();
			}
		}
	}

	/**
	 * Builds a map from remote list id to its updated time in seconds, reading every page of the
	 * remote task lists.
	 */
	private HashMap<String, Long> getRemoteTaskLists() throws IOException {
		HashMap<String, Long> remoteLists = new HashMap<String, Long>();
		String nextPageToken = null;
		Tasks.Tasklists.List request = mGService.tasklists().list();
        request.setFields(null);
		do {
			TaskLists tasklist = request.execute();
			nextPageToken = tasklist.getNextPageToken();
			// The token is set before the items are read; on the last page it is null, which also
			// ends the loop.
			request.setPageToken(nextPageToken);
			for (TaskList list : tasklist.getItems()) {
				// The RFC 3339 time parses to milliseconds, and dividing by 1000 gives seconds to
				// match LAST_UPDATED; for example, 1,700,000,000,500 ms becomes 1,700,000,000.
				remoteLists.put(list.getId(), DateTime.parseRfc3339(list.getUpdated()).getValue()/ 1000);
			}
		} while (nextPageToken != null);
		return remoteLists;
	}

	/**
	 * Pushes each dirty or new local list whose remote copy is missing or older than the local
	 * one, then writes the queued result rows back in one bulkInsert. Errors from the remote
	 * service are stored in mSyncError instead of being thrown.
	 */
	public void updateAllTaskLists(HashMap<String, Long> remoteLists) {
		Cursor cur = null;
		ContentProviderClient taskListProvider = null;
		try {
			taskListProvider = mResolver.acquireUnstableContentProviderClient(mTaskListUri);
			String where = "IsDirty" + " = 1 or "
					+ "_add" + " = 1 ";
			if (taskListProvider != null)
				cur = taskListProvider.query(
                        mTaskListUri,
						null /* projection */, 
						where, 
                        null /* selectionArgs */,
						Constants.LAST_UPDATED);

			if (cur != null && cur.moveToFirst()) {
				do {
					// sync each entry
					Long col = cur.getLong(cur.getColumnIndex("_id"));
					String remoteId = cur.getString(cur.getColumnIndex(Constants.TASKLIST_REMOTE_ID));
					String listName = cur.getString(cur.getColumnIndex("ListName"));
					boolean isDeleted = cur.getInt(cur.getColumnIndex("IsDeleted")) == 1;
					long lastseen = cur.getLong(cur.getColumnIndex(Constants.LAST_UPDATED));
					// This is null when the list was never uploaded (remoteId null) or when its id
					// is not among the remote lists.
					Long remoteUpdated = remoteLists.get(remoteId);

					// Local wins only if it is newer: with a remote time of 100 and a local time
					// of 120, the list is pushed; with a remote time of 130, it is skipped. A
					// skipped row keeps its flags because no pending row is queued for it.
					if (remoteUpdated == null || remoteUpdated.compareTo(Long.valueOf(lastseen)) < 0) {
						updateTaskList(col, remoteId, listName, isDeleted);
					}
					if (isCancel())
						break;
				} while (cur.moveToNext());
				// This runs even when the loop stopped on cancellation, so lists already pushed
				// keep their remote ids and cleared flags.
				taskListProvider.bulkInsert(mTaskListUri, mLists.toArray(new ContentValues[mLists.size()]));
			} else {
				if (Constants._DEBUG)
					Log.d("MyGoogleTaskPlugin", TAG + " Lists no changes");
			}
		} catch (IOException e) {
			if (Constants._DEBUG)
				MyLog.e("MyGoogleTaskPlugin", e);
			// Rows queued before the failure are still written back, so a list that was already
			// created remotely is not created again on the next sync.
			mSyncError = e;
			try {
				taskListProvider.bulkInsert(mTaskListUri, mLists.toArray(new ContentValues[mLists.size()]));
			} catch (RemoteException re) {
				re.printStackTrace();
			}
		}
		catch (RemoteException e) {
			if(!TextUtils.isEmpty(e.getMessage())){
				Log.d(TAG,e.getMessage());
			}
			e.printStackTrace();
		}finally {
			if (cur != null && !cur.isClosed())
				cur.close();
			if (taskListProvider != null) {
				taskListProvider.release();
			}
		}
	}

	/**
	 * Works in one of three ways. A list that was deleted before it was ever uploaded is ignored.
	 * A list with no remote id is created remotely and its new id is queued. Any other list is
	 * fetched, then either deleted remotely or renamed with a patch.
	 */
	private void updateTaskList(Long id, String remoteId, String listName,
			boolean isDeleted) throws IOException {
		try {
			if (remoteId == null && isDeleted) {
				if (Constants._DEBUG)
					Log.i("MyGoogleTaskPlugin", TAG + " skip deleted tasklist which never sync to remote");
			} else if (remoteId == null) {
				// new list
				TaskList content = new TaskList();
				content.setTitle(listName);
				TaskList insertTaskList = mGService.tasklists().insert(content).execute();
				String insertListID = insertTaskList.getId();
				ContentValues pendingValues = createPendingTaskList(insertTaskList, id);
				pendingValues.put(Constants.TASKLIST_REMOTE_ID, insertListID);
				mLists.add(pendingValues);
				if (Constants._DEBUG)
					Log.d("MyGoogleTaskPlugin", TAG + " tasklist inserted");
			} else {
				// existing list
				TaskList content = mGService.tasklists().get(remoteId).execute();
				if (isDeleted) {
					// No pending row is queued here; the local row is removed later by
					// deleteMarkedListAndTask because IsDeleted is 1.
					mGService.tasklists().delete(remoteId).execute();
					if (Constants._DEBUG)
						Log.d("MyGoogleTaskPlugin", TAG + " tasklist deleted");
				} else {
					content.setTitle(listName);
					TaskList updateTaskList = mGService.tasklists().patch(remoteId, content).execute();
					ContentValues pendingValues = createPendingTaskList(updateTaskList, id);
					mLists.add(pendingValues);
					if (Constants._DEBUG)
						Log.d("MyGoogleTaskPlugin", TAG + " tasklist updated");
				}
			}
		} catch (IOException e) {
			if (Constants._DEBUG)
				MyLog.e("MyGoogleTaskPlugin", e);
			throw e;
		}
		if (Constants._DEBUG)
			Log.v("MyGoogleTaskPlugin", TAG + " tasklist <<< ");
	}

	/**
	 * Builds the write-back row for one list: its local _id, both sync flags cleared, and the
	 * server's updated time converted from milliseconds to seconds.
	 */
	private ContentValues createPendingTaskList(TaskList ret, Long id){
		ContentValues pendingValues = new ContentValues();
		pendingValues.put("_id", id);
		pendingValues.put("IsDirty", Integer.valueOf(0));
		pendingValues.put("_add", Integer.valueOf(0));
		pendingValues.put(Constants.LAST_UPDATED, DateTime.parseRfc3339(ret.getUpdated()).getValue()/ 1000);
		return pendingValues;
	}

	public void updateAllTasks() {
		Cursor cur = null;
		ContentProviderClient taskProvider = null;

		// Build a map of local list id -> device list for every local list. We'll use
		// this to lookup the remote list id for every task.
		HashMap<String, com.htc.task.gtask.dm.TaskList> lists = DataGetTools.getDeviceTaskLists(
				mContext, mTaskListUri, false);

		// The map comes from the provider after updateAllTaskLists has written back its rows, so
		// lists created in this run can already carry remote ids.
		try {
			final HashMap<String, com.htc.task.gtask.dm.TaskList> listSet = lists;
			// Iterate over tasks that we changed
			taskProvider = mResolver.acquireUnstableContentProviderClient(mTaskUri);
			final String where = String.format("%s=1 OR %s=1",
					"IsDirty", "_add");
			if (taskProvider != null) {
				cur = taskProvider.query(
						mTaskUri, 
						null , 
						where,
						null  /* selectionArgs */, 
						null /* sortOrder */);
			}
			if (cur != null && cur.moveToFirst()) {
				do {
					updateTask(mTaskUri, cur, listSet);
					if (isCancel()) break;
				} while (cur.moveToNext());
				// As in the list pass, queued rows are written even after cancellation or, in the
				// catch below, after a failed remote call.
				taskProvider.bulkInsert(mTaskUri, mTasks.toArray(new ContentValues[mTasks.size()]));
			} else {
				if (Constants._DEBUG)
					Log.d("MyGoogleTaskPlugin", TAG + " Tasks no changes");
			}
		} catch (IOException e) {
			if (Constants._DEBUG)
				MyLog.e("MyGoogleTaskPlugin", e);
			mSyncError = e;
			try {
				taskProvider.bulkInsert(mTaskUri, mTasks.toArray(new ContentValues[mTasks.size()]));
			} catch (RemoteException re) {
				re.printStackTrace();
			}
		} catch (RemoteException e) {
			if(!TextUtils.isEmpty(e.getMessage())){
				Log.d(TAG,e.getMessage());
			}
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			if (taskProvider != null) {
				taskProvider.release();
			}
		}
	}

	/**
	 * Pushes the task at the cursor's current row. It skips tasks deleted before they were ever
	 * uploaded, and tasks whose local list is not in listSet; those rows stay dirty.
	 */
	private void updateTask(Uri task, Cursor cur, HashMap<String, com.htc.task.gtask.dm.TaskList> listSet) throws IOException {
			Long id = cur.getLong(cur.getColumnIndex("_id"));
			String title = cur.getString(cur.getColumnIndex("Title"));
			boolean isDeleted = cur.getInt(cur.getColumnIndex("IsDeleted")) == 1;
			String localListId = cur.getString(cur.getColumnIndex("TaskListId"));
			String lastSeenRemoteListId = cur.getString(cur.getColumnIndex(Constants.TASKLIST_REMOTE_ID));

			if (Constants._DEBUG)
				Log.d("MyGoogleTaskPlugin", TAG + " Task START SYNC >>> ");
			// This reads the same TaskListId column as localListId, but as a number; it is used
			// only in the warning when the list is missing.
			Long listId = cur.getLong(cur.getColumnIndex("TaskListId"));
			String notes = cur.getString(cur.getColumnIndex("Description"));
			boolean isComplete = cur.getInt(cur.getColumnIndex("Complete")) == 1;
			Long utcDateCompleted = cur.getLong(cur.getColumnIndex("DateCompleted"));
			Long utcDue = null;
			final int dueIndex = cur.getColumnIndex("DueDate");
			if (!cur.isNull(dueIndex)) {
				utcDue = cur.getLong(dueIndex);
			}
			String remoteId = cur.getString(cur.getColumnIndex("ServerId"));

			if(remoteId == null  && isDeleted){
				if(Constants._DEBUG)
					Log.i("MyGoogleTaskPlugin",TAG+" skip deleted tasks which never sync to remote");
			}else if (listSet.get(localListId)!=null) {
				String listRemoteId = listSet.get(localListId).mRemoteId;
				try {
					if (remoteId != null) {
						// If the list the task was last uploaded to differs from its current
						// list's remote id, the task is deleted from the old list. Clearing
						// remoteId then makes the code below insert it into the new list.
						if (!lastSeenRemoteListId.equals(listRemoteId)) {
							// The task moved to another list, so delete it from
							// the old list and insert it anew below
							try {
								mGService.tasks().delete(lastSeenRemoteListId, remoteId).execute();
							} catch (GoogleJsonResponseException e) {
								if (Constants._DEBUG)
									Log.e("MyGoogleTaskPlugin", e.toString());
								throw e;
							}
							if (Constants._DEBUG)
								Log.d("MyGoogleTaskPlugin", TAG + " task deleted.");
							remoteId = null;
						} else if (isDeleted) {
							mGService.tasks().delete(listRemoteId, remoteId).execute();
							if (Constants._DEBUG)
								Log.d("MyGoogleTaskPlugin", TAG + " Task <<< END SYNC");
							return;
						}
					}
					Task content;
					// Updates start from the fetched server copy, so remote fields not set below
					// are sent back unchanged in the patch.
					if (remoteId == null) {
						content = new Task();
					} else {
						content = mGService.tasks().get(listRemoteId, remoteId).execute();
					}

					content.setTitle(title);

					if (notes != null) {
						content.setNotes(notes);
					}
					if (isComplete) {
						// Local times are in seconds, so they are multiplied by 1000 and formatted
						// with a zero offset; for example, 1,700,000,000 s becomes
						// 1,700,000,000,000 ms in UTC.
						content.setCompleted(new DateTime(utcDateCompleted * 1000, 0).toStringRfc3339());
						content.setStatus(Constants.TASK_IS_COMPLETED);
					} else {
						// If it isn't complete, clear the date completed
						content.setCompleted(Data.NULL_STRING);
						content.setStatus(Constants.TASK_NEEDS_ACTION);
					}
					if (utcDue != null) {
						content.setDue(new DateTime(utcDue * 1000, 0).toStringRfc3339());
					}
					// isDeleted can be true here only on the move path, so the copy inserted into
					// the new list is marked deleted. Otherwise the flag is sent only when it
					// differs from the server's value.
					if (content.getDeleted() == null) {
						if (isDeleted) {
							content.setDeleted(isDeleted);
						}
					} else if (content.getDeleted().booleanValue() != isDeleted) {
						content.setDeleted(isDeleted);
					}
					try {
						if (remoteId == null) {
							Task insertTask = mGService.tasks().insert(listRemoteId, content).execute();
							remoteId = insertTask.getId();
							ContentValues pendingValues = createPendingTask(insertTask, id);
							// Only inserts record the remote list id and ServerId; later moves are
							// detected by comparing against this stored remote list id.
							pendingValues.put(Constants.TASKLIST_REMOTE_ID, listRemoteId);
							pendingValues.put("ServerId", remoteId);
							mTasks.add(pendingValues);
							if (Constants._DEBUG)
								Log.d("MyGoogleTaskPlugin", TAG + " task inserted");
						} else {
							Task updateTask = mGService.tasks().patch(listRemoteId, remoteId, content).execute();
							ContentValues pendingValues = createPendingTask(updateTask, id);
							mTasks.add(pendingValues);
							if (Constants._DEBUG)
								Log.d("MyGoogleTaskPlugin", TAG + " task updated");
						}
					} catch (GoogleJsonResponseException e) {
						throw e;
					}		
				} catch (IOException e) {
					if (Constants._DEBUG)
						MyLog.e("MyGoogleTaskPlugin", e);
					throw e;
				}
				if (Constants._DEBUG)
					Log.d("MyGoogleTaskPlugin", TAG + " Task <<< END SYNC");
			} else if(Constants._DEBUG){
				Log.w("MyGoogleTaskPlugin", TAG + " fail to get remoteListId. id:"+listId);
			}
		}
	/**
	 * Builds the write-back row for one task in the same way as createPendingTaskList: local _id,
	 * cleared flags, and the updated time in seconds.
	 */
	private ContentValues createPendingTask(Task ret, Long id){
		ContentValues pendingValues = new ContentValues();
		pendingValues.put("_id", id);
		pendingValues.put("IsDirty", Integer.valueOf(0));
		pendingValues.put("_add", Integer.valueOf(0));
		pendingValues.put(Constants.LAST_UPDATED, DateTime.parseRfc3339(ret.getUpdated()).getValue()/ 1000);
		return pendingValues;
	}
}
