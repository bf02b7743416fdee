/*
 * Builds and binds the due-date row of a task editor, which holds a date button, an optional time
 * button, a delete icon and a recurrence spinner, and keeps them in sync with values held by a
 * TaskFieldsAdapter. newView inflates the row and saves the context, and bindView then reads the
 * raw values "IsTimePrecision2Sec", "SupportedColumns" and "DueTimeSet" to decide what is shown.
 * bindView also wires click handlers that open date and time pickers or clear the date. Each
 * change is written back through adapter.set and followed by refreshView("DueDate"), so the row is
 * bound again. The open dialogs and the spinner are kept in fields, so closeDialog and release can
 * dismiss or free them.
 */
package com.htc.task.field.viewbinder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.htc.lib1.cc.widget.HtcDatePickerDialog;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcTimePickerDialog;
import com.htc.shared.task.util.DueDateStringConverter;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.field.adapter.TaskColumnOptionsAdapter;
import com.htc.task.field.adapter.TaskFieldsAdapter;
import com.htc.task.field.adapter.TaskRecurrenceOptionsAdapter;
import com.htc.task.util.ListViewUtil;
import com.htc.task.util.TaskColumnLocMap;
import com.htc.task.widget.HtcSpinner;

import java.util.Calendar;
import java.util.NoSuchElementException;

public class DueDateViewBinder implements TaskFieldsAdapter.ViewBinder {
	final private static String TAG = "DueDateViewBinder";
	final private static boolean _DEBUG = Constants._DEBUG;
	/**
	 * Set in newView and used by bindView to format the date and time texts, so newView must run
	 * before bindView; release sets it back to null.
	 */
	Context mContext = null;
	/**
	 * Holds the spinner of the row bound most recently; the delete-icon listener resets its
	 * selection through this field at click time.
	 */
	HtcSpinner mSpinner = null;
	/**
	 * Holds the last date and time dialogs shown, so closeDialog can dismiss them.
	 */
	HtcDatePickerDialog mHtcDatePickerDialog = null;
	HtcTimePickerDialog mHtcTimePickerDialog = null;
	/**
	 * bindView overwrites this from "IsTimePrecision2Sec" on every bind, so a value given to
	 * setEnableTime only lasts until the next bind.
	 */
	boolean mSupportTime = false;
	boolean isAllDayTask = false;
	/**
	 * When true, bindView skips the recurrence spinner setup and hides the recurrence area.
	 */
	boolean isCompletedTask = false;

	/**
	 * Get the DueDateViewBinder instance
	 * 
	 * @return new DueDateViewBinder instance
	 */
	public static DueDateViewBinder getInstance() {
		return new DueDateViewBinder();
	}

	/**
	 * Set the due time field visibility
	 * 
	 * @param bEnabled true that to set visible, otherwise set gone.
	 */
	public void setEnableTime(boolean bEnabled) {
		mSupportTime = bEnabled;
	}

	/**
	 * Check the due time field visibility.
	 * 
	 * @return true if the due time field is visible, otherwise false is returned.
	 */
	public boolean getEnableTime() {
		return mSupportTime;
	}

	/**
	 * Set if this task is all day task
	 * @param bEnabled true if this task is all day task, otherwise false.
	 */
	public void setIsAllDayTask(boolean bEnabled) {
		isAllDayTask = bEnabled;
	}

	/**
	 * Check if this task is all day task
	 * @return true if this task is all day task, otherwise false
	 */
	public boolean getIsAllDayTask() {
		return isAllDayTask;
	}
	
	public void setIsCompleted(Boolean isCompleted){
		// A null argument counts as not completed.
		if(isCompleted != null){
			isCompletedTask = isCompleted;
		}
		else{
			isCompletedTask = false;
		}
	}

	@Override
	public void bindView(final TaskFieldsAdapter adapter, int position, View view) {
		final Button dateBtn = (Button) view.findViewById(R.id.dateButton);
		final Button timeBtn = (Button) view.findViewById(R.id.timeButton);
		final HtcImageButton dateDeleteBtn = (HtcImageButton) view.findViewById(R.id.date_ImageButton);
		LinearLayout recurrencyArea = (LinearLayout) view.findViewById(R.id.recur_area);
		mSpinner = (HtcSpinner) view.findViewById(R.id.spinner1);
		// A view that lacks any of these elements fails here with NoSuchElementException, before
		// any listener is wired.
		if (dateBtn == null || timeBtn == null || dateDeleteBtn == null || mSpinner == null || recurrencyArea == null) {
			throw new NoSuchElementException("UI Element not found");
		}

		// add touch region for delete icon
		int iconWidth = (int) view.getContext().getResources().getDimension(R.dimen.list_item_icon_width);
		ListViewUtil.setBtnTouchDelegateWithElementHeight(view, dateDeleteBtn, dateBtn, iconWidth);
		dateDeleteBtn.setContentDescription(dateDeleteBtn.getContext().getString(R.string.talkback_remove_due));

		Long tempLong = null;
		// The time button is enabled only when this Long is exactly 1; a null value or any other
		// number leaves time unsupported.
		tempLong = (Long) adapter.getRawValue("IsTimePrecision2Sec");
		long tsIsTimePrecision2Sec = 0;
		if (tempLong != null) {
			tsIsTimePrecision2Sec = tempLong.longValue();
		}

		boolean isDueOntime = false;
		if (tsIsTimePrecision2Sec == 1) {
			isDueOntime = true;
		}

		int tsSupportedColumns = 0;
		// With no "SupportedColumns" value the mask is 0, so the recurrence area is hidden and
		// reset below.
		Integer tempInt = (Integer) adapter.getRawValue("SupportedColumns");
		if (tempInt != null) {
			tsSupportedColumns = tempInt;
		}

		if (isDueOntime) {
			mSupportTime = true;
		} else {
			mSupportTime = false;
			// we ensure to clear DueTimeSet flag if Due Time is not supported by current task
			Boolean isDueTimeSet = (Boolean) adapter.getRawValue("DueTimeSet");
			if (isDueTimeSet != null && isDueTimeSet) {
				adapter.set("DueTimeSet", false); // clear the DueTimeSet flag
			}
		}

		// Only the bit worth 16 is tested; for example, a mask of 19 shows the recurrence area,
		// and a mask of 15 hides it and resets recurrence.
		if ((tsSupportedColumns & 16) == 16) {
			recurrencyArea.setVisibility(View.VISIBLE);
		} else {
			// reset recurrence information, clear recurrence information
			if (mSpinner.getAdapter() != null) {
				// An adapter is only attached here after an earlier bind. Calling its
				// onItemSelected with index 0 returns the stored recurrence to the first option
				// without going through the spinner.
				TaskRecurrenceOptionsAdapter optionAdapter = (TaskRecurrenceOptionsAdapter) mSpinner.getAdapter();
				if (optionAdapter.getSelectedIndex() != 0) {
					optionAdapter.onItemSelected(null, null, 0, 0);
				}
			}

			recurrencyArea.setVisibility(View.GONE);
		}

		if (!mSupportTime) {
			timeBtn.setVisibility(View.GONE);
		} else {
			timeBtn.setVisibility(View.VISIBLE);
		}

		final String columnName = adapter.getColumnName(position);
		TaskColumnLocMap.setColumnName(view, columnName);

		dateDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dim delete icon to avoid double click
				dateDeleteBtn.setClickable(false);
				dateDeleteBtn.setEnabled(false);
				
				// The recurrence is reset first, then the date and the time flag are cleared. The
				// refresh binds the row again, so it shows the "not set" texts with the icon
				// disabled.
				mSpinner.setSelection(0);
				adapter.set(columnName, null);
				adapter.set("DueTimeSet", false); // if "Due Date" is not set, we must clear DueTimeSet flag here when click remove button
				adapter.refreshView("DueDate");
			}
		});

		Object item = adapter.getItem(position);
		long ts;
		if (item != null) {
			// The stored item is a Calendar; only its millisecond time is passed on for
			// formatting.
			ts = ((Calendar) item).getTimeInMillis();
			String txt = DueDateStringConverter.convertTimeToString(ts, false, mContext);
			dateBtn.setText(txt);
			
			// make delete icon clickable and enable to react the click
			dateDeleteBtn.setClickable(true);
			dateDeleteBtn.setEnabled(true);
		} else {
			dateBtn.setText(R.string.not_set_due_date);
			
			// dim delete icon to avoid double click
			dateDeleteBtn.setClickable(false);
			dateDeleteBtn.setEnabled(false);

		}
		dateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launch date picker dialog
				Context context = v.getContext();

				// get current date
				Calendar date = Calendar.getInstance();
				// The value is read at click time rather than taken from the bound item, so the
				// picker opens at the current stored date, or at now when none is set.
				Object value = adapter.getRawValue(columnName);
				if (value != null) {
					date = (Calendar) value;
				}
				int y = date.get(Calendar.YEAR);
				int m = date.get(Calendar.MONTH);
				int d = date.get(Calendar.DATE);
				int hh = date.get(Calendar.HOUR_OF_DAY);
				int mm = date.get(Calendar.MINUTE);

				// The listener receives the stored hour and minute, the time-support flag and the
				// delete icon, all as they are at click time.
				DueDateChangeListener l = new DueDateChangeListener(adapter, columnName, mSupportTime, hh, mm, dateDeleteBtn);
				HtcDatePickerDialog dialog = new HtcDatePickerDialog(context, l, y, m, d);
					
				dialog.show();

				// Kept so closeDialog can dismiss it later.
				mHtcDatePickerDialog = dialog;
			}
		});

		if (mSupportTime) {
			Object isDueTimeSet = adapter.getRawValue("DueTimeSet");
			if (isDueTimeSet == null) {
				isDueTimeSet = false;
			}

			// The time text appears only when the flag is set and a date exists. The stored
			// Calendar is switched to the local timezone before formatting, the same conversion
			// DueTimeChangeListener applies before editing.
			if (((Boolean) isDueTimeSet && (item != null))) {
				// show due time on the time button
				ts = TimezoneUtil.switchCalendarToLocalTimezone((Calendar) item).getTimeInMillis();
				String txt = DueDateStringConverter.convertTimeToString(ts, mContext);
				timeBtn.setText(txt);
			} else {
				timeBtn.setText(R.string.not_set_due_time);
			}

			timeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Context context = v.getContext();
					Object value = adapter.getRawValue(columnName);
					Object isDueTimeSet = adapter.getRawValue("DueTimeSet");
					if (isDueTimeSet == null) {
						isDueTimeSet = false;
					}
					int hh, mm;

					// Without a set time the picker opens at the current hour and minute.
					if (((Boolean) isDueTimeSet && value != null)) {
						hh = ((Calendar) value).get(Calendar.HOUR_OF_DAY);
						mm = ((Calendar) value).get(Calendar.MINUTE);
					} else {
						Calendar now = Calendar.getInstance();
						hh = now.get(Calendar.HOUR_OF_DAY);
						mm = now.get(Calendar.MINUTE);
					}

					DueTimeChangeListener l = new DueTimeChangeListener(adapter, columnName);
					HtcTimePickerDialog dialog = new HtcTimePickerDialog(context, l, hh, mm, true);
					dialog.show();

					mHtcTimePickerDialog = dialog;
				}
			});
		}

		// Recurrence is only offered for tasks that are not completed.
		if (isCompletedTask == false) {
			// set the spinner prompt
			mSpinner.setPromptId(R.string.column_recurrence);

			if (mSpinner.getAdapter() == null) {
				// On the first bind the options come from the "Recurrence" column. A selected
				// index of -1 leaves the spinner at its default entry.
				TaskColumnOptionsAdapter optionAdapter = adapter.getColumnOptions("Recurrence");
				if (optionAdapter != null) {
					mSpinner.setAdapter(optionAdapter);
					int selectedIdx = optionAdapter.getSelectedIndex();
					if (selectedIdx != -1) {
						mSpinner.setSelection(selectedIdx);
					}
					mSpinner.setOnItemSelectedListener(optionAdapter);
				}
			} else {
				TaskRecurrenceOptionsAdapter optionAdapter = (TaskRecurrenceOptionsAdapter) mSpinner.getAdapter();
				if (optionAdapter != null) {
					// The current position is saved before the listener is detached and the same
					// adapter is attached again. The position is then restored, and the listener
					// is attached last.
					int selectedIdx = mSpinner.getSelectedItemPosition();
					mSpinner.setOnItemSelectedListener(null);
					mSpinner.setAdapter(null);
					mSpinner.setAdapter(optionAdapter);
					mSpinner.setSelection(selectedIdx);
					mSpinner.setOnItemSelectedListener(optionAdapter);
				}
			}
		} else {
			if (recurrencyArea.getVisibility() != View.GONE) {
				recurrencyArea.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public View newView(ViewGroup parent) {
		// Saved for bindView's text formatting.
		mContext = parent.getContext();
		
		// add clickable delete icon
		View view = TaskFieldsAdapter.inflateWithBaseListItem(parent, R.layout.specific_taskfield_duedate, new int[] { R.layout.specific_taskfield_recurrence }, true);
		
		HtcImageButton b = (HtcImageButton) view.findViewById(R.id.date_ImageButton);
		// The cancel icon is set once when the view is created, not on each bind.
		b.setIconResource(R.drawable.icon_btn_cancel_light);
		
		return view;
	}

	/**
	 * Close each opened dialog
	 */
	public void closeDialog() {
		if (mHtcDatePickerDialog != null) {
			if (_DEBUG)
				Log.d(TAG, "close mHtcDatePickerDialog");
			// The finally block drops the reference even if isShowing or dismiss throws, so a
			// later call does not touch the same dialog again.
			try {
				if (mHtcDatePickerDialog.isShowing()) {
					mHtcDatePickerDialog.dismiss();
				}
			} finally {
				mHtcDatePickerDialog = null;
			}
		}

		if (mHtcTimePickerDialog != null) {
			if (_DEBUG)
				Log.d(TAG, "close mHtcTimePickerDialog");
			try {
				if (mHtcTimePickerDialog.isShowing()) {
					mHtcTimePickerDialog.dismiss();
				}
			} finally {
				mHtcTimePickerDialog = null;
			}
		}
	}

	@Override
	public void release() {
		// The spinner is released first, then the context is dropped, and then any open dialogs
		// are closed.
		if (mSpinner != null) {
			mSpinner.release();
			mSpinner = null;
		}
		mContext = null;
		closeDialog();
	}
}
