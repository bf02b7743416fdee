/*
 * onInitDialog picks one of two label tables depending on whether the task has a due time. onClick
 * adds the matching amount from the parallel minutes or days table to the due date, saves the task
 * and shows a toast.
 */
package com.htc.task.actiondialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.orm.ORMException;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.R;
import com.htc.task.dm.TodoTask;
import com.htc.task.util.MyLog;

import java.util.Calendar;

/**
 * Moves a task's due date later by the amount the user picks: minutes and hours are offered only
 * when the task has a due time.
 */
public class PostponeTaskActionDialog extends ActionDialogBase {
	private static final int[] TIME_OPTIONS_RESID = {
			R.string.local_tm_10_minutes,
			R.string.local_tm_30_minutes,
			R.string.local_tm_1_hour,
			R.string.local_tm_12_hours,
			R.string.local_tm_1_day,
			R.string.local_tm_1_week
		};
	/**
	 * Parallel to TIME_OPTIONS_RESID, so entry i holds the minutes for label i: 12 hours is 720
	 * and 1 week is 10080.
	 */
	private static final int[] TIME_OPTIONS_MINUTES = { 10, 30, 60, 12 * 60, 24 * 60, 7 * 24 * 60 };

	private static final int[] DATE_OPTIONS_RESID = {
			R.string.local_tm_1_day,
			R.string.local_tm_1_week
		};
	/**
	 * Parallel to DATE_OPTIONS_RESID, with each entry given in days.
	 */
	private static final int[] DATE_OPTIONS_DAYS = { 1, 7 };

	TodoTask mTask;
	boolean mIsDueTimeSet;

	public PostponeTaskActionDialog(Context context, TodoTask task, Boolean isDueTimeSet) {
		super(context);
		mTask = task;
		// A null flag counts as false, so only the day and week options are offered.
		mIsDueTimeSet = Boolean.TRUE.equals(isDueTimeSet);
	}

	@Override
	protected void release() {
		mTask = null;
	}

	@Override
	protected void onInitDialog(HtcAlertDialog.Builder builder) {
		builder.setTitle(R.string.dialog_title_postpone_task);

		int[] resIds = mIsDueTimeSet ? TIME_OPTIONS_RESID : DATE_OPTIONS_RESID;
		String[] options = new String[resIds.length];
		for (int i = 0; i < resIds.length; i++) {
			options[i] = mContext.getString(resIds[i]);
		}
		builder.setItems(options, this);
	}

	@Override
	protected void onSetDialogCallback(HtcAlertDialog db) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// When this yields null, nothing is saved and the dialog just closes.
		Calendar due = TimezoneUtil.switchCalendarToLocalTimezone(mTask.getDueDate());
		if (due != null) {
			if (mIsDueTimeSet) {
				// which indexes the same table that onInitDialog showed, since mIsDueTimeSet chose
				// both; which 3, for example, adds 720 minutes.
				due.add(Calendar.MINUTE, TIME_OPTIONS_MINUTES[which]);
			} else {
				// Adding to DAY_OF_MONTH rolls over month ends, so Jan 31 plus 1 day gives Feb 1.
				due.add(Calendar.DAY_OF_MONTH, DATE_OPTIONS_DAYS[which]);
			}
			try {
				mTask.set("DueDate", due);
				mTask.put();
				Toast.makeText(mContext, R.string.toast_postponed, Toast.LENGTH_SHORT).show();
			} catch (ORMException e) {
				MyLog.logException(e);
			}
		}
		dialog.dismiss();
	}

}
