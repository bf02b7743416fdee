/*
 * Posts task-list work as delayed Message codes to a TaskListHandler, which performs the work.
 * Callback declares the completion hooks for each operation. 4402 and 4403 are queries, 4404
 * completes tasks, 4405 clears completed tasks, 4406 deletes tasks and 4401 releases.
 */
package com.htc.shared.task.vm;

import android.database.Cursor;
import android.os.Message;

import com.htc.shared.task.util.AlphabetIndexer;
import com.htc.shared.task.util.DateStrCache;

public class TaskListAsyncHelper {

	public static interface Callback {
		public void onQueryTasksFinished(Cursor taskCursor, boolean newQuery, SeparatorIndexer separatorIndexer,AlphabetIndexer alphabetIndexer, DateStrCache dateStrCache);
		public void onCompleteTasksFinished();
		public void onClearCompletedTasksFinished();
		public void onDeleteTasksFinished();
	}

	private TaskListHandler mHandler = null;

	public TaskListAsyncHelper(TaskListHandler handler) {
		mHandler = handler;
	}
	
	final public void queryTasks(boolean isAll, long delayMillis){
		queryTasks(isAll, delayMillis, null);
	}

	/**
	 * Removing pending messages with the same code first means repeated requests within the delay
	 * collapse into one query. The DateStrCache, when given, travels as msg.obj.
	 */
	final public void queryTasks(boolean isAll, long delayMillis, DateStrCache dateStrCache){
		int what;
		if (isAll) {
			// query all tasks
			what = TaskListHandler.MSG_QUERY_ALL_TASKS;
		} else {
			// query tasks
			what = TaskListHandler.MSG_QUERY_FIRST_PAGE_TASKS;
		}
		
		mHandler.removeMessages(what);
		
		if(dateStrCache != null){
			Message msg = new Message();
			msg.what = what;
			msg.obj = dateStrCache;
			mHandler.sendMessageDelayed(msg,delayMillis);
		}else{
			mHandler.sendEmptyMessageDelayed(what, delayMillis);
		}
	}


	final public void completeTasks(Long[] taskIds, boolean isCompleted, int delay){
		Message msg = new Message();
		// complete tasks
		msg.what = TaskListHandler.MSG_COMPLETE_TASKS;
		msg.obj = taskIds;
		// The flag travels as arg1, with 1 for completed and 0 otherwise.
		msg.arg1 = isCompleted ? 1 : 0;
		mHandler.sendMessageDelayed(msg, delay);
	}
	final public void clearCompletedTasks(int delay) {
		// clear completed tasks
		mHandler.sendEmptyMessageDelayed(TaskListHandler.MSG_CLEAR_COMPLETED_TASKS, delay);
	}
	final public void deleteTasks(Long[] taskIds, int delay) {
		Message msg = new Message();
		// delete tasks
		msg.what = TaskListHandler.MSG_DELETE_TASKS;
		msg.obj = taskIds;
		mHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * Pending queries are dropped before the release message is sent. The handler reference is
	 * then cleared, so every later call on this helper dereferences null.
	 */
	public void release() {
		mHandler.removeMessages(TaskListHandler.MSG_QUERY_FIRST_PAGE_TASKS);
		mHandler.removeMessages(TaskListHandler.MSG_QUERY_ALL_TASKS);
		// release
		mHandler.sendEmptyMessage(TaskListHandler.MSG_ACTIVITY_DESTROY);
		
		mHandler = null;
	}
}
