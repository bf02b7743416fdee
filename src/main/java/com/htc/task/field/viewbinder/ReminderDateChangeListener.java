/*
 * Takes the date chosen in a date picker, joins it to an hour and minute fixed at construction and
 * stores it as the reminder of one task field, then sets the ReminderSet flag and redraws the
 * ReminderTime row.
 */
package com.htc.task.field.viewbinder;

import com.htc.lib1.cc.widget.HtcDatePicker;
import com.htc.lib1.cc.widget.HtcDatePickerDialog;
import com.htc.task.field.adapter.TaskFieldsAdapter;

import java.util.Calendar;

class ReminderDateChangeListener implements HtcDatePickerDialog.OnDateSetListener{

	TaskFieldsAdapter mAdapter = null;
	String mColumnName;
	boolean mSupportTime = false;
	int mSetHour;
	int mSetMin;
	
	public ReminderDateChangeListener(TaskFieldsAdapter adapter, String columnName, boolean SupportTime, int hh, int mm){
		mAdapter = adapter;
		mColumnName = columnName;
		mSupportTime = SupportTime;
		mSetHour = hh;
		mSetMin = mm;
	}
	
	public void onDateSet(HtcDatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar d = Calendar.getInstance();
		d.set(Calendar.YEAR, year);
		d.set(Calendar.MONTH, monthOfYear);
		d.set(Calendar.DATE, dayOfMonth);
		d.set(Calendar.HOUR_OF_DAY, mSetHour);
		d.set(Calendar.MINUTE, mSetMin);
		// getInstance fills seconds and milliseconds from the current moment, so zeroing them
		// makes the stored time a whole minute.
		d.set(Calendar.SECOND, 0);
		d.set(Calendar.MILLISECOND, 0);

		mAdapter.set(mColumnName, d);	
		mAdapter.set("ReminderSet", true);				
		mAdapter.refreshView("ReminderTime");
	}
	
	
	
}
