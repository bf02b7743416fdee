package com.htc.task.field.viewbinder;

import com.htc.lib1.cc.widget.HtcTimePicker;
import com.htc.lib1.cc.widget.HtcTimePickerDialog;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.field.adapter.TaskFieldsAdapter;

import java.util.Calendar;

/**
 * The listener when selecting the time of due date.
 */
class DueTimeChangeListener implements HtcTimePickerDialog.OnTimeSetListener {

	TaskFieldsAdapter mAdapter = null;
	String mColumnName;

	/**
	 * Constructs one DueTimeChangeListener instance.
	 * 
	 * @param adapter the data provider
	 * @param columnName the column name of one task column
	 */
	public DueTimeChangeListener(TaskFieldsAdapter adapter, String columnName) {
		super();
		this.mAdapter = adapter;
		this.mColumnName = columnName;
	}

	@Override
	public void onTimeSet(HtcTimePicker view, int hourOfDay, int minute, int second) {
		Calendar d = (Calendar) mAdapter.getRawValue(mColumnName);

		if (null == d) {
			d = Calendar.getInstance(); // Date/Time inputting feature for insert task.
		} else {
			// convert the stored date to the local timezone
			d = TimezoneUtil.switchCalendarToLocalTimezone(d);
		}

		d.set(Calendar.HOUR_OF_DAY, hourOfDay);
		d.set(Calendar.MINUTE, minute);
		d.set(Calendar.SECOND, second);
		mAdapter.set(mColumnName, d);
		mAdapter.set("DueTimeSet", true); // set the DueTimeSet flag
		mAdapter.refreshView("DueDate");
	}
}
