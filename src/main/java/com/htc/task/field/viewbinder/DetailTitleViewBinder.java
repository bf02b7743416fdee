/*
 * Fills the header of the task detail view: the title in the account's color, struck through when
 * the task is complete, the due date text, and a completion checkbox. bindView reads values from
 * the adapter by column name and keeps the date TextView so that refreshDueDate can update it
 * later. The checkbox writes the new state back to the adapter and asks it to redraw the footer
 * and the title row.
 */
package com.htc.task.field.viewbinder;

import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.shared.task.util.DueDateStringConverter;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.field.adapter.TaskFieldsAdapter;
import com.htc.task.util.AccountColorUtil;
import com.htc.task.util.ListViewUtil;

import java.util.Calendar;
import java.util.NoSuchElementException;

public class DetailTitleViewBinder implements TaskFieldsAdapter.ViewBinder {
	private static final String TAG = "DetailTitleViewBinder";

	/**
	 * Set by bindView and cleared by release; refreshDueDate does nothing while it is null.
	 */
	private TextView mTaskDuedate = null;

	public static DetailTitleViewBinder getInstance() {
		return new DetailTitleViewBinder();
	}

	@Override
	public void bindView(final TaskFieldsAdapter adapter, int pos, View view) {
		final TextView taskTitle = (TextView) view.findViewById(R.id.task_title);
		mTaskDuedate = (TextView) view.findViewById(R.id.task_date);
		final HtcCheckBox taskComplete = (HtcCheckBox) view.findViewById(R.id.task_complete);
		HtcListItem listItem = (HtcListItem) view.findViewById(R.id.listitem);

		// The layout must supply all four views; otherwise binding fails at once with
		// NoSuchElementException.
		if (taskTitle == null || mTaskDuedate == null || taskComplete == null || listItem == null)
			throw new NoSuchElementException("UI Element not found");

		int size = (int) view.getContext().getResources()
				.getDimension(R.dimen.htc_list_item_height);
		// Enlarges the checkbox's touch area to a square as tall as a list item.
		ListViewUtil.setBtnTouchDelegate(view, taskComplete, new Point(size, size));

		Long accountId = (Long) adapter.getRawValue("AccountId");
		int color = AccountColorUtil.getColorLabelResMainColor(view.getContext(), accountId);
		taskTitle.setTextColor(color);
		final String title = adapter.getAsString("Title");
		final boolean isComplete = adapter.isTaskCompleted();
		//		Title
		taskTitle.setText(title);
		if (isComplete)
			taskTitle.setPaintFlags(taskTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		else taskTitle.setPaintFlags(taskTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		//		DueDate
		Calendar dueDate = (Calendar) adapter.getRawValue("DueDate");
		Boolean isDueTimeSet = (Boolean) adapter.getRawValue("DueTimeSet");
		// A missing DueTimeSet value is treated as date only.
		boolean isWithTime = isDueTimeSet == null ? false : isDueTimeSet;
		refreshDueDate(dueDate, isWithTime);
		//		Complete Button
		taskComplete.setChecked(isComplete);
		taskComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the checkbox's current checked state to the Complete column, then redraws
				// the footer and the Title row so they reflect it.
				adapter.set("Complete", taskComplete.isChecked());
				adapter.refreshDetailFooter();
				adapter.refreshView("Title");
			}
		});
		// Keeps the checkbox from taking focus from its list row.
		taskComplete.setFocusable(false);
	}

	public void refreshDueDate(Calendar duedate, boolean isDatetime) {
		if (mTaskDuedate == null) {
			if (Constants._DEBUG)
				Log.d(TAG, "Not get mTaskDate yet , and can't refreshDueDate");
			return;
		}
		// No due date shows the never-due string; otherwise isDatetime is passed to the converter
		// to choose whether the time is included.
		if (duedate == null) {
			mTaskDuedate.setText(R.string.due_neverdue);
		} else {
			long duedateMillis = duedate.getTimeInMillis();
			String date = DueDateStringConverter.convertTimeToString(duedateMillis, isDatetime,
					mTaskDuedate.getContext());
			mTaskDuedate.setText(date);
		}
	}

	@Override
	public View newView(ViewGroup parent) {
		return ViewGroup.inflate(parent.getContext(), R.layout.specific_taskdetailview_header,
				null);
	}

	@Override
	public void release() {
		mTaskDuedate = null;
	}
}
