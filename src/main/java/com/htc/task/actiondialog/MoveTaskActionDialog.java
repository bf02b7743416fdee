/*
 * Offers the account's lists that aren't marked deleted as single-choice items, with the task's
 * current list checked; picking another list rewrites the task's TaskListId and saves it.
 */
package com.htc.task.actiondialog;

import android.content.Context;
import android.content.DialogInterface;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.orm.ORMException;
import com.htc.shared.orm.Query;
import com.htc.task.R;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.MyLog;
import com.htc.task.util.QueryHelper;

/**
 * Moves a task to another list of its account.
 */
public class MoveTaskActionDialog extends ActionDialogBase {
	TodoTask mTask;
	TaskList[] mTaskLists;

	public MoveTaskActionDialog(Context context, TodoTask task) {
		super(context);
		mTask = task;
	}

	@Override
	protected void release() {
		mTask = null;
		mTaskLists = null;
	}

	@Override
	protected void onInitDialog(HtcAlertDialog.Builder builder) {
		builder.setTitle(R.string.local_va_move_to);

		Query q = TaskList.all(mContext);
		q.filter("AccountId", "=", mTask.mAccountId);
		q.filter("IsDeleted", "<>", "1");
		mTaskLists = QueryHelper.fetch(mContext, q, TaskList.class);
		// A null fetch becomes an empty array, so the dialog shows no items.
		if (mTaskLists == null) {
			mTaskLists = new TaskList[0];
		}

		String[] names = new String[mTaskLists.length];
		// Stays -1, meaning nothing is checked, when the task's list isn't among the fetched
		// lists.
		int checked = -1;
		for (int i = 0; i < mTaskLists.length; i++) {
			names[i] = mTaskLists[i].mListName;
			if (mTaskLists[i].mId.equals(mTask.mTaskListId)) {
				checked = i;
			}
		}
		builder.setSingleChoiceItems(names, checked, this);
	}

	@Override
	protected void onSetDialogCallback(HtcAlertDialog db) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes mTaskLists because names was built in the same order.
		Long listId = mTaskLists[which].mId;
		// Picking the current list saves nothing, an ORM failure is only logged, and the dialog
		// closes either way.
		if (!listId.equals(mTask.mTaskListId)) {
			try {
				mTask.set("TaskListId", listId);
				mTask.put();
			} catch (ORMException e) {
				MyLog.logException(e);
			}
		}
		dialog.dismiss();
	}

}
