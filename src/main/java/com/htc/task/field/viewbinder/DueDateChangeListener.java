/*
 * Receives the date picked in the date dialog and stores it in the adapter column given at
 * construction, as a Calendar at local midnight of that day (at the kept due time when one is set),
 * then asks the adapter to redraw the DueDate row.
 */
package com.htc.task.field.viewbinder;

import com.htc.lib1.cc.widget.HtcDatePicker;
import com.htc.lib1.cc.widget.HtcDatePickerDialog;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.task.field.adapter.TaskFieldsAdapter;

import java.util.Calendar;
import java.util.Locale;

class DueDateChangeListener implements HtcDatePickerDialog.OnDateSetListener {

	TaskFieldsAdapter mAdapter = null;
	HtcImageButton mDateDeleteBtn = null;
	boolean mSupportTime = false;
	String mColumnName;
	int mSetHour;
	int mSetMin;

	public DueDateChangeListener(TaskFieldsAdapter adapter, String columnName,
			boolean SupportTime, int hh, int mm, HtcImageButton deleteButton) {
		mAdapter = adapter;
		mColumnName = columnName;
		mSupportTime = SupportTime;
		mSetHour = hh;
		mSetMin = mm;
		mDateDeleteBtn = deleteButton;
	}

	@Override
	public void onDateSet(HtcDatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Object isDueTimeSetObject = mAdapter.getRawValue("DueTimeSet");
		Boolean isDueTimeSet = isDueTimeSetObject == null ? false : (Boolean) isDueTimeSetObject;
		// Starts from the current time in the default locale, then overwrites the date and every
		// time field; monthOfYear is zero-based, as Calendar.MONTH expects.
		Calendar newCalendar = Calendar.getInstance(Locale.getDefault());
		newCalendar.set(Calendar.YEAR, year);
		newCalendar.set(Calendar.MONTH, monthOfYear);
		newCalendar.set(Calendar.DATE, dayOfMonth);
		newCalendar.set(Calendar.HOUR_OF_DAY, (mSupportTime && isDueTimeSet) ? mSetHour : 0);
		newCalendar.set(Calendar.MINUTE, (mSupportTime && isDueTimeSet) ? mSetMin : 0);
		newCalendar.set(Calendar.SECOND, 0);
		newCalendar.set(Calendar.MILLISECOND, 0);
		mAdapter.set(mColumnName, newCalendar);
		mAdapter.refreshView("DueDate");
	}
}
