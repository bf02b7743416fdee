/*
 * Takes the time chosen in a time picker, joins it to a date fixed at construction and stores it
 * as the reminder of one task field, then marks the reminder set and redraws the ReminderTime row.
 */
package com.htc.task.field.viewbinder;

import com.htc.lib1.cc.widget.HtcTimePicker;
import com.htc.lib1.cc.widget.HtcTimePickerDialog;
import com.htc.task.field.adapter.TaskFieldsAdapter;

import java.util.Calendar;

class RedminerTimeChangeListener implements HtcTimePickerDialog.OnTimeSetListener{
	
	TaskFieldsAdapter mAdapter = null;
	String mColumnName;
	int mSetYear;
	int mSetMonth;
	int mSetDay;
	
	public RedminerTimeChangeListener(TaskFieldsAdapter adapter, String columnName,int yy, int mm, int dd){
		mAdapter = adapter;
		mColumnName = columnName;
		mSetYear = yy;
		mSetMonth = mm;
		mSetDay = dd;
	}
	
	public void onTimeSet(HtcTimePicker view, int hourOfDay, int minute, int second) {
		Calendar d = Calendar.getInstance();
		d.set(Calendar.YEAR, mSetYear);
		d.set(Calendar.MONTH, mSetMonth);
		d.set(Calendar.DATE, mSetDay);
		d.set(Calendar.HOUR_OF_DAY, hourOfDay);
		d.set(Calendar.MINUTE, minute);
		// The picker's seconds argument is ignored, and seconds and milliseconds are zeroed so the
		// stored time is a whole minute.
		d.set(Calendar.SECOND, 0);
		d.set(Calendar.MILLISECOND, 0);

		mAdapter.set(mColumnName, d);	
		mAdapter.set("ReminderSet", true);				
		mAdapter.refreshView("ReminderTime");
		
	}
	
	
	
}
