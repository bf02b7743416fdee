/*
 * Copies one account's Google Tasks task lists and tasks into the device's task content provider.
 * doSync compares a root etag hash with the one stored in the database and, only when they differ,
 * pages through every remote task list. updateDevice writes each changed list and pages through
 * its tasks, and updateTasks converts newer tasks and bulk-inserts them. A per-list "updated
 * since" timestamp is kept in mCached so later runs ask only for newer tasks. After a complete
 * pass with no cancel, local lists missing from the server are deleted with their tasks and the
 * root etag is saved; a cancelled or partial pass calls cancelSync instead, and mListDeleteFailed
 * carries a deletion failure back to doSync.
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

import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;
import com.google.api.services.tasks.model.TaskLists;
import com.htc.task.gtask.util.DataGetTools;
import com.htc.task.gtask.util.MyLog;
import com.htc.task.gtask.util.QueryArgs;
import com.htc.tasklib.TimezoneSwitcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class GTaskSyncer extends BaseSyncer {
	final static String TAG = GTaskSyncer.class.getSimpleName();

	public GTaskSyncer(Context ctx, Account account, Tasks gService, CachedStore cached) {
		super(ctx, account, gService, cached);
	}

	/**
	 * Only the starting capacity of the alive-list id list; more lists than this are still
	 * collected.
	 */
	private static int DEFAULT_TASKLIST_NUMBER = 20;

	/**
	 * Set by deleteNotAliveTasklist on a RemoteException. doSync clears it before deletion and
	 * reads it afterwards, so the root etag is not saved when deletion failed.
	 */
	private boolean mListDeleteFailed = false;

	@Override
	public void doSync() throws IOException {
		if (Constants._DEBUG)
			Log.d("MyGoogleTaskPlugin", TAG + " doSync");

		String eTagHashCode = getEtagHashCode();
		String lastETagHashCode = getRootEtagFromDB();

		// A null stored etag means no full pass has finished yet, so it forces the same full pass
		// as a changed etag.
		if (lastETagHashCode == null || !lastETagHashCode.equals(eTagHashCode)) {
			Tasks.Tasklists.List listsReq = mGService.tasklists().list();
			// With a null fields value no field mask is sent, so the full task list resources are
			// returned.
			listsReq.setFields(null);
			// Collects the id of every remote list that is seen. It is complete only after all
			// pages are processed, which is why deletion below runs only when bAllListSync stays
			// true.
			List<String> taskListAlive = new ArrayList<String>(DEFAULT_TASKLIST_NUMBER);
			TaskLists arList = null;
			String pageToken;
			boolean bAllListSync = true;
		    do {
		        arList = listsReq.execute();
		        pageToken = arList.getNextPageToken();
		        // The next page token is stored before the items are processed. A null token on
		        // the last page ends the loop.
		        listsReq.setPageToken(pageToken);
		        // Because of the short-circuit, no page after a failed one is written to the
		        // device.
		        bAllListSync = bAllListSync && updateDevice(arList.getItems(), taskListAlive);
			    if (isCancel()) {
			    	bAllListSync = false;
			        break;
			    }
		    } while (pageToken != null && bAllListSync);

		    // Deleting after a partial pass would remove local lists that are only on pages that
		    // were never fetched.
		    if (bAllListSync) {
		    	mListDeleteFailed = false;
		    	deleteNotAliveTasklist(taskListAlive);
		    	if (!mListDeleteFailed) {
		    		// The etag is skipped when deletion failed, so the stored value still differs
		    		// from the server hash and the next run repeats the full pass.
		    		setRootEtagToDB();
		    	}
		    } else {
		    	cancelSync();
		    }

			if (Constants._DEBUG)
				Log.d("MyGoogleTaskPlugin", TAG + String.format(" doSync END -- All Synced:%s", bAllListSync));
		} else {
			if (Constants._DEBUG)
				Log.v("MyGoogleTaskPlugin", TAG + " No Changes");
			if (Constants._DEBUG)
				Log.d("MyGoogleTaskPlugin", TAG + " doSync END");
		}
	}

	private void deleteNotAliveTasklist(List<String> taskListAlive) {
		// With an empty alive list this returns without touching anything, so a server answer with
		// no lists never wipes the local lists.
		if (taskListAlive.size() == 0) {
			if (Constants._DEBUG)
				Log.d("MyGoogleTaskPlugin", TAG + " There are no alive tasklists.");
			return;
		}

		if (Constants._DEBUG)
			Log.d("MyGoogleTaskPlugin", TAG + " list number : " + taskListAlive.size());

		Cursor c = null;
		ContentProviderClient clientTaskList = null;
		ContentProviderClient clientTask = null;
		try {
			ContentResolver cr = mContext.getContentResolver();
			clientTaskList = cr.acquireUnstableContentProviderClient(mTaskListUri);
			clientTask = cr.acquireUnstableContentProviderClient(mTaskUri);
			QueryArgs args = QueryArgs.create("TaskList");
			// Selects lists whose remote id was not seen on the server. Rows with _add or IsDirty
			// equal to "1" are kept.
			args.where(Constants.TASKLIST_REMOTE_ID).NOT_IN(taskListAlive.toArray(new String[taskListAlive.size()]));
			args.where("_add").NOT_EQUAL("1");
			args.where("IsDirty").NOT_EQUAL("1");

			String[] projection = { "_id" };
			// query out all need deleted tasklists
			if (clientTaskList != null) {
				// Without a task list client, c stays null and the method returns below.
				c = clientTaskList.query(mTaskListUri, projection, args.getWhere(), args.getWhereArgs(), null);
			}
			if (c == null || c.getCount() == 0) {
				return;
			}
			c.moveToFirst();
			int idIndex = c.getColumnIndex("_id");
			long listId;

			if (Constants._DEBUG)
				Log.d("MyGoogleTaskPlugin", TAG + " list local id : " + c.getLong(idIndex));

			String selection;
			// delete the tasks of each such tasklist, then the tasklist itself
			do {
				listId = c.getLong(idIndex);
				selection = "TaskListId = " + listId;
				if (clientTask != null) {
					clientTask.delete(mTaskUri, selection, null);
				}
				selection = "_id = " + listId;

				// clientTaskList is non-null here because the query above only ran when it was.
				clientTaskList.delete(mTaskListUri, selection, null);
			} while (c.moveToNext());
		} catch (RemoteException e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				Log.d(TAG, e.getMessage());
			}
			e.printStackTrace();
			mListDeleteFailed = true;
			return;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (clientTaskList != null) {
				clientTaskList.release();
			}
			if (clientTask != null) {
				clientTask.release();
			}
		}
	}

	/**
	 * Returns the cached RFC 3339 mark for listId. It returns null when nothing is cached or the
	 * value fails to parse; with null, the task request has no updatedMin and fetches all tasks.
	 */
	private DateTime getUpdatedMin(String listId) {
		DateTime updatedMin = null;
		if (mCached.getValue(listId) != null) {
			try {
				updatedMin = DateTime.parseRfc3339(mCached.getValue(listId));
			} catch (NumberFormatException e) {
				if (Constants._DEBUG)
					Log.e("MyGoogleTaskPlugin", e.toString());
			}
		}
		return updatedMin;
	}

	/**
	 * Handles one page of remote lists. Each list id is added to taskListAlive, and only lists
	 * whose server update time in seconds is newer than the local LastUpdated are written and have
	 * their tasks fetched. Returns false on cancel or when any task page failed.
	 */
	boolean updateDevice(List<TaskList> lists, List<String> taskListAlive) throws IOException {
		if (Constants._DEBUG)
			Log.d("MyGoogleTaskPlugin", TAG + String.format(" #List: %d", lists.size()));
		String listId;
		String localListId;
		String lastUpdated;
		String localListUpdated;

		boolean bAllListSync = true;
		for (TaskList list : lists) {
			listId = list.getId();
			localListId = null;
			// Converts milliseconds to whole seconds to match the stored value; 1700000000123 ms
			// becomes "1700000000".
			lastUpdated = Long.toString(DateTime.parseRfc3339(list.getUpdated()).getValue() / 1000);
			localListUpdated = null;

			// Re-read on every iteration, so it includes list rows written by updateTaskList for
			// earlier lists.
			HashMap<String, com.htc.task.gtask.dm.TaskList> remoteTaskLists = DataGetTools.getDeviceTaskLists(mContext, mTaskListUri, true);
			// Added before the change check, so unchanged lists also count as alive and are not
			// deleted.
			taskListAlive.add(listId);

			if (remoteTaskLists.get(listId) != null) {
				localListUpdated = remoteTaskLists.get(listId).mLastUpdated.toString();
				localListId = remoteTaskLists.get(listId).mLocalId;
			}
			boolean listHasChanges = true;
			if (localListUpdated != null) {
				// Strictly greater: with server 100 and local 100 the list is treated as unchanged
				// and skipped.
				listHasChanges = (Long.valueOf(lastUpdated).compareTo(Long.valueOf(localListUpdated)) > 0);
			}

			if (listHasChanges) {
				updateTaskList(list, localListId);
				// no need to sync if user cancel this action
				if (isCancel()) {
					break;
				}
				Tasks.TasksOperations.List tasksReq = mGService.tasks().list(listId);
				// Deleted and hidden tasks are requested only for lists that already exist
				// locally. A new list gets only visible tasks.
				if (localListUpdated != null) {
					tasksReq.setShowDeleted(true);
					tasksReq.setShowHidden(true);
				}
				DateTime updatedMin = getUpdatedMin(listId);
				if (updatedMin != null) {
					tasksReq.setUpdatedMin(updatedMin.toString());
					if (Constants._DEBUG)
						Log.v("MyGoogleTaskPlugin", TAG + String.format(" Check tasks modified after ts %s", updatedMin.toString()));
				}

				com.google.api.services.tasks.model.Tasks tasks = null;
				String tasksPageToken;
				boolean bAllTasksSync = true;
				do {
					if (isCancel()) {
						bAllTasksSync = false;
						break;
					}

					tasks = tasksReq.execute();
					tasksPageToken = tasks.getNextPageToken();
					tasksReq.setPageToken(tasksPageToken);
					bAllTasksSync = bAllTasksSync && updateTasks(list, tasks.getItems(), updatedMin);
				} while (tasksPageToken != null && bAllTasksSync);

				// A cancel stops the remaining lists. A failed task page only marks the result
				// false, and the next list is still processed.
				if (isCancel()) {
					bAllListSync = false;
					break;
				} else if (!(bAllListSync && bAllTasksSync)) {
					bAllListSync = false;
				}
			} // if(listHasChanges)
		}

		if (Constants._DEBUG)
			Log.v("MyGoogleTaskPlugin", TAG + " tasklist <<< ");

		return bAllListSync;
	}

	/**
	 * Handles one page of tasks for a list. Each task newer than its local row is converted by
	 * updateTask, and all results go to the provider in one bulkInsert. The list's cached mark
	 * advances only if nothing failed or was cancelled. A null task page counts as success.
	 */
	boolean updateTasks(TaskList list, List<Task> tasks, DateTime updatedMin) throws IOException {
		String taskId;
		Long taskLastUpdated;
		Long taskLocalUpdated;
		Long taskLocalId;

		boolean bAllTasksSync = true;
		if (tasks == null) {
			return bAllTasksSync;
		}
		if (Constants._DEBUG)
			Log.v("MyGoogleTaskPlugin", TAG + String.format(" modified tasks #%d", tasks.size()));

		ArrayList<ContentValues> cvs_insert = new ArrayList<ContentValues>(
				tasks.size());

		// Starts from the previous mark and is raised only by newer converted tasks. A newest
		// update of 1000000 ms is saved as 1000001 ms in UTC, so that task is not fetched again.
		DateTime maxTaskLastUpdate = updatedMin;

		// Both maps are loaded once per page, not once per task.
		HashMap<String, com.htc.task.gtask.dm.Task> deviceTasks = DataGetTools.getDeviceTasks(mContext, mTaskUri,  list.getId(), true);
		HashMap<String, com.htc.task.gtask.dm.TaskList> deviceTaskLists = DataGetTools.getDeviceTaskLists(mContext, mTaskListUri, true);
		for (Task task : tasks) {
			taskId = task.getId();
			DateTime taskLastUpdatedTime = DateTime.parseRfc3339(task.getUpdated());
			taskLastUpdated = taskLastUpdatedTime.getValue() / 1000;

			taskLocalUpdated = null;
			taskLocalId = null;
			if (deviceTasks.get(taskId) != null) {
				taskLocalUpdated = deviceTasks.get(taskId).mLastUpdated;
				taskLocalId = Long.valueOf(deviceTasks.get(taskId).mLocalId);
			}

			boolean bTaskUnSync = true;
			// if local is has datetime then compare datetime
			if (taskLocalUpdated != null) {
				// Same strict seconds comparison as for lists: equal times mean the local row is
				// current.
				bTaskUnSync = (Long.valueOf(taskLastUpdated).compareTo(Long.valueOf(taskLocalUpdated)) > 0);
			}

			if (bTaskUnSync) {

				Long listLocalId = null;
				String listFromRemote = null;
				if (deviceTaskLists.get(list.getId()) != null) {
					listLocalId = Long.valueOf(deviceTaskLists.get(list.getId()).mLocalId);
					listFromRemote = deviceTaskLists.get(list.getId()).mRemoteId;
				}

				// Tasks whose list has no local row are skipped, because a task row needs a local
				// TaskListId.
				if (listLocalId != null) {
					ContentValues cv = updateTask(list, task, taskLocalId,
							listLocalId, listFromRemote);
					if (cv != null) {
						cvs_insert.add(cv);
						// Only tasks that were actually converted move the mark, so skipped tasks
						// do not advance it.
						if (maxTaskLastUpdate == null) {
							maxTaskLastUpdate = taskLastUpdatedTime;
						} else if (maxTaskLastUpdate.getValue() < taskLastUpdatedTime.getValue()) {
							maxTaskLastUpdate = taskLastUpdatedTime;
						}
					}
				}
			}

			// Tasks converted before a cancel are still inserted below, but the mark is not
			// advanced.
			if (isCancel()) {
				bAllTasksSync = false;
				break;
			}
		}



		ContentResolver cr = mContext.getContentResolver();
		// Update database
		int count = -1;
		ContentProviderClient client = null;
		try {
			client = cr.acquireUnstableContentProviderClient(mTaskUri);
			if (client != null) {
				count = client.bulkInsert(mTaskUri, cvs_insert.toArray(new ContentValues[cvs_insert.size()]));
			}
		} catch (RemoteException e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				Log.d(TAG, e.getMessage());
			}
			e.printStackTrace();
			// A failed insert leaves the mark unchanged, so the same tasks are requested again
			// next time.
			bAllTasksSync = false;
		} finally {
			if (client != null) {
				client.release();
			}
		}
		if (Constants._DEBUG)
			Log.v("MyGoogleTaskPlugin", TAG + " insert/update # task: " + count);
		// record the last sync point
		if (bAllTasksSync && (maxTaskLastUpdate != null)) {
			// next sync starts 1 ms after the newest update
			mCached.setValue(list.getId(), new DateTime(maxTaskLastUpdate.getValue()+1,0).toString());
		}
		return bAllTasksSync;
	}

	/**
	 * Writes one server list into the local list table. An existing local row is updated by _id.
	 * For an unknown list, when "synckey" is not cached yet, the values go onto the account's
	 * local default list instead of a new row. Exactly one match stores "synckey" in the account
	 * provider and the cache, and after that unknown lists are inserted as new rows.
	 */
	private void updateTaskList(TaskList arItems, String localId) {
		ContentResolver cr = mContext.getContentResolver();
		ContentValues cv = cvtTaskList(arItems);
		ContentProviderClient client = null;
		ContentProviderClient clientAccount = null;
		try {
			client = cr.acquireUnstableContentProviderClient(mTaskListUri);
			clientAccount = cr.acquireUnstableContentProviderClient(mAccountUri);
			if (localId == null) {

				if (mCached.getValue("synckey") == null) { // not yet mapped onto the local default list
					cv.put(Constants.TASKLIST_DEFAULT, "");

					if (client != null) {
						int count = client.update(mTaskListUri, cv,Constants.TASKLIST_DEFAULT + " = '1' AND AccountId = " + mAccountId, null);
						// Nothing is written for this list, and "synckey" stays unset, so the next
						// unknown list tries the default mapping again.
						if (count == 0) {
							// There is no default tasklist
							if (Constants._DEBUG)
								Log.w("MyGoogleTaskPlugin", "There is no default list in google account.");
						} else if (count == 1) {
							ContentValues flagCV = new ContentValues();
							flagCV.put("synckey", "isSynced");
							if (clientAccount != null) {
								clientAccount.update(mAccountUri, flagCV, null,null);
							}
							mCached.setValue("synckey", "isSynced");
						} else {
							// The number of default lists must be "1"
							if (Constants._DEBUG)
								Log.w("MyGoogleTaskPlugin", "Failed to update.");
							// More than one updated default row cancels the whole sync.
							cancelSync();
							return;
						}
					}
				} else if (client != null) {
					Uri insertUri = client.insert(mTaskListUri, cv);
					if (insertUri != null) {
						if (Constants._DEBUG)
							Log.v("MyGoogleTaskPlugin", TAG + "   tasklist inserted.");

					} else {
						if (Constants._DEBUG)
							Log.v("MyGoogleTaskPlugin", TAG + " Sync failed.");
						// A null insert URI cancels the sync instead of continuing without the
						// list row.
						cancelSync();
						return;
					}
				}
			} else {
				// record already exists, update it
				String selection = String.format("_id=%s", localId);
				if (client != null) {
					int rows = client.update(mTaskListUri, cv, selection, null);
					if (Constants._DEBUG && (rows < 0)) {
						Log.e(TAG, "update tasklists error");
					}
					if (Constants._DEBUG)
						Log.v("MyGoogleTaskPlugin", TAG + "   tasklist updated");
				}
			}
		} catch (RemoteException e) {
			if (!TextUtils.isEmpty(e.getMessage())) {
				Log.d(TAG, e.getMessage());
			}
			e.printStackTrace();
		} finally {
			if (client != null){
				client.release();
			}
			if(clientAccount != null){
				clientAccount.release();
			}
		}


	}

	/**
	 * Returns the values for one task, or null when the task is skipped. Tasks are skipped when
	 * they have an empty title or a parent, or when they are deleted and either never stored
	 * locally or the local list's remote id differs from this list's id. A RuntimeException from
	 * cvtTask is logged and also gives null.
	 */
	private ContentValues updateTask(TaskList taskListFromRemote, Task t,
			Long taskId, Long taskListLocalId, String taskListRemoteId) {
		ContentValues cv = null;
		// skip empty title task
		if (t.getTitle().length() == 0) {
			if (Constants._DEBUG)
				Log.d("MyGoogleTaskPlugin", TAG + " skip empty title");
			return cv;
		}

		// skip nested tasks
		if (t.getParent() != null) {
			if (Constants._DEBUG)
				Log.d("MyGoogleTaskPlugin", TAG + " skip nested tasks");
			return cv;
		}

		String taskRemoteId = t.getId();

		Boolean deleted = t.getDeleted();
		if (deleted != null && deleted) {
			if (taskId == null) {
				if (Constants._DEBUG)
					Log.d("MyGoogleTaskPlugin", TAG + " skip deleted tasks which never sync to local");
				return cv;
			} else if ((taskListRemoteId != null && !(taskListFromRemote.getId().equals(taskListRemoteId)))) {
				if (Constants._DEBUG)
					Log.d("MyGoogleTaskPlugin", TAG + " skip move case deleted tasks");
				return cv;
			}
		}

		try {
			cv = cvtTask(taskListFromRemote, t, taskId, taskListLocalId);
			// Marks the row as a server row and records its remote id for later matching.
			cv.put("_add", false);
			cv.put("ServerId", taskRemoteId);
		} catch (java.lang.RuntimeException e) {
			if (Constants._DEBUG)
				MyLog.e("MyGoogleTaskPlugin", e);
		}
		return cv;
	}

	/**
	 * The update time is stored in seconds, the same unit that updateDevice compares against.
	 */
	ContentValues cvtTaskList(TaskList list) {
		ContentValues cv = new ContentValues();
		cv.put("AccountId", MyTaskFacade.getAccountId(mContext, mAccountName));
		cv.put("ListName", list.getTitle());
		cv.put(Constants.TASKLIST_REMOTE_ID, list.getId());
		cv.put(Constants.LAST_UPDATED, DateTime.parseRfc3339(list.getUpdated()).getValue() / 1000);

		return cv;
	}

	/**
	 * Maps a server task onto local columns. It throws when taskListLocalId is null, and
	 * updateTask catches that. _id is included only for tasks already on the device.
	 */
	ContentValues cvtTask(TaskList taskListFromRemote, Task t, Long taskId, Long taskListLocalId) {
		ContentValues cv = new ContentValues();

		if (taskListLocalId == null) {
			throw new java.lang.RuntimeException("TaskListId can't be null");
		}
		cv.put("TaskListId", taskListLocalId);

		if (taskId != null) {
			cv.put("_id", taskId);
		}

		cv.put("Title", t.getTitle());
		String notes = t.getNotes();
		if (notes != null) {
			cv.put("Description", notes);
		}
		// No priority in Google Tasks
		cv.put("Priority", Integer.valueOf(1));

		Boolean deleted = t.getDeleted();
		if (deleted != null) {
			cv.put("IsDeleted", deleted);
		} else {
			cv.put("IsDeleted", false);
		}

		String status = t.getStatus();
		// Any status other than TASK_IS_COMPLETED, including null, is stored as not complete.
		if (Constants.TASK_IS_COMPLETED.equals(status)) {
			cv.put("Complete", true);
		} else {
			cv.put("Complete", false);
		}

		DateTime due = t.getDue() == null ? null : DateTime.parseRfc3339(t.getDue());
		if (due != null) {
            long dueDateLongValue = due.getValue();

            // The due instant is placed in a UTC calendar before being passed to
            // TimezoneSwitcher.switchCalendarToLocalTimezone.
            Calendar dueDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            dueDate.setTimeInMillis(dueDateLongValue);
            Calendar UTCdueDate = TimezoneSwitcher.switchCalendarToLocalTimezone(dueDate);

            // DueDate keeps the raw instant in seconds; for example, 86400000 ms is stored as
            // 86400. UTCDueDate holds the switched calendar's time, also in seconds.
            cv.put("DueDate", due.getValue() / 1000);
            cv.put("UTCDueDate", UTCdueDate.getTimeInMillis() / 1000);
        } else {
            cv.putNull("DueDate");
            cv.putNull("UTCDueDate");
        }

		DateTime complete = t.getCompleted() == null ? null : DateTime.parseRfc3339(t.getCompleted());
		if (complete != null) {
			cv.put("DateCompleted", complete.getValue() / 1000);
		} else {
			// Explicit nulls clear an old completion date when the task is reopened on the server.
			cv.putNull("DateCompleted");
		}

		cv.put(Constants.TASKLIST_REMOTE_ID, taskListFromRemote.getId());
		cv.put(Constants.TASK_REMOTE_ETAG, t.getEtag());
		// Stored in seconds so the next run's comparison in updateTasks sees this task as current.
		cv.put(Constants.LAST_UPDATED, DateTime.parseRfc3339(t.getUpdated()).getValue() / 1000);

		return cv;
	}
}
