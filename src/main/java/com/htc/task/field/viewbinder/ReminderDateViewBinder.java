/*
 * Binds the reminder row of a task's detail fields, which has a date button, an optional time
 * button and a clear button. bindView relies on the context stored by newView, which it uses to
 * format text and to compute a default. bindView reads the reminder and its flags from the
 * adapter, sets texts and enabled states, and wires the buttons to picker dialogs. Each dialog's
 * listener writes the chosen value back through the adapter and refreshes the row. With no stored
 * reminder, the pickers open at a default taken from the due date and a stored minute offset. The
 * last opened dialogs are kept so that release can dismiss them.
 */
package com.htc.task.field.viewbinder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import com.htc.task.field.adapter.TaskFieldsAdapter;
import com.htc.task.util.ListViewUtil;
import com.htc.task.util.TaskColumnLocMap;

import java.util.Calendar;
import java.util.NoSuchElementException;
import java.util.TimeZone;

public class ReminderDateViewBinder implements TaskFieldsAdapter.ViewBinder{
	private static final String TAG = "ReminderDateViewBinder";
    private static final boolean _DEBUG = Constants._DEBUG;
	Context mContext = null;
	
	HtcDatePickerDialog mHtcDatePickerDialog = null;
	HtcTimePickerDialog mHtcTimePickerDialog = null;
	
	/**
	 * Set from outside. When false, the time button is hidden and no time picker is wired.
	 */
	boolean mSupportTime = false;//whether support time or not
	/**
	 * Recomputed on every bind from IsTimePrecision2Sec, and read by the default reminder
	 * calculation.
	 */
	boolean isAllDayTask = false;
	
	public static ReminderDateViewBinder getInstance() {
		return new ReminderDateViewBinder();
	}

	public void setEnableTime(boolean bEnabled) {
		mSupportTime = bEnabled;
	}

	public boolean getEnableTime() {
		return mSupportTime;
	}
	
	public void setIsAllDayTask(boolean bEnabled) {
		isAllDayTask = bEnabled;
	}

	public boolean getIsAllDayTask() {
		return isAllDayTask;
	}

	@Override
	public void bindView(final TaskFieldsAdapter adapter, int position,
			View view) {
		LinearLayout htcListItem = (LinearLayout)view.findViewById(R.id.htcListItem1);
		Button btn1 = (Button) view.findViewById(R.id.button1);
		Button btn2 = (Button) view.findViewById(R.id.button2);
		if(btn1==null || btn2==null)
            throw new NoSuchElementException("UI Element not found");
        btn1.setVisibility(View.VISIBLE);
        btn2.setVisibility(View.VISIBLE);
        
        // The flag is stored as a Long. Only the value 1 marks a task due at a set time; a missing
        // value or any other value makes it an all-day task.
        Long tempLong = (Long)adapter.getRawValue("IsTimePrecision2Sec");
        long tsIsTimePrecision2Sec = 0L;
        if(tempLong != null){
        	tsIsTimePrecision2Sec = tempLong.longValue();
        }
        boolean isDueOntime = false;
        if(tsIsTimePrecision2Sec == 1L){
        	isDueOntime = true;
        }
        else{
        	isDueOntime = false;
        }
        this.setIsAllDayTask(!isDueOntime);
        
        if (!mSupportTime){
			btn2.setVisibility(View.GONE);
        }
        else
        {
        	btn2.setVisibility(View.VISIBLE);
        }
        
        
        final String columnName = adapter.getColumnName(position);
        
        TaskColumnLocMap.setColumnName(view, columnName);
        
		final HtcImageButton checkBox = (HtcImageButton) view.findViewById(R.id.reminder_time_set_checkbox);
		if(checkBox==null)
            throw new NoSuchElementException("UI Element not found");
		
		checkBox.setContentDescription(checkBox.getContext().getString(R.string.talkback_remove_reminder));
		
		int iconWidth = (int) view.getContext().getResources().getDimension(R.dimen.list_item_icon_width);
		ListViewUtil.setBtnTouchDelegateWithElementHeight(view, checkBox, btn1, iconWidth);
		
		checkBox.setClickable(true);
		checkBox.setEnabled(true);
		
		// A missing ReminderSet value counts as not set.
		Boolean reminderSet = (Boolean)adapter.getRawValue("ReminderSet");
		
		boolean bReminderSet = (reminderSet!=null && reminderSet);
		
		// Both branches show the same buttons and differ only in whether the clear button can be
		// pressed.
		if(bReminderSet)
		{
			checkBox.setClickable(true);
			checkBox.setEnabled(true);
			htcListItem.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(mSupportTime ? View.VISIBLE : View.GONE);
		}
		else
		{
			checkBox.setClickable(false);
			checkBox.setEnabled(false);
			htcListItem.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(mSupportTime ? View.VISIBLE : View.GONE);
		}
		
		
		// Clearing removes both the stored reminder and its flag, disables the button at once and
		// asks the adapter to redraw the ReminderTime row.
		checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adapter.set(columnName, null);		
				adapter.set("ReminderSet", false);
				
				checkBox.setClickable(false);
				checkBox.setEnabled(false);
				adapter.refreshView("ReminderTime");
			}
		});
		Object value = adapter.getItem(position);
		long ts = 0;	
		// The text and the clear button's state need both a stored value and the flag, so a value
		// with the flag false still shows the not-set text.
		if(value != null && bReminderSet)
		{
			Calendar date = (Calendar)value;
	        ts = date.getTimeInMillis();
            String txt = DueDateStringConverter.convertReminderTimeToString(ts, false, mContext);
            btn1.setText(txt);
			checkBox.setClickable(true);
			checkBox.setEnabled(true);
            
		}else
		{
            btn1.setText(R.string.not_set_due_date);
			checkBox.setClickable(false);
			checkBox.setEnabled(false);
		}
	
		
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				 
		        // The stored Calendar is cloned, so the object passed to TimezoneUtil with the
		        // default zone is a copy and not the adapter's own value. The picker fields are
		        // then read from the Calendar it returns.
		        Calendar l_date = (Calendar)adapter.getRawValue(columnName);
		        if (l_date == null)
		        {
		        	l_date = countReminderTimeBasedOnDueTime(adapter);
		        }else{
		        	l_date = (Calendar)l_date.clone();
					l_date = TimezoneUtil.setTimeZoneAndNotChangeTIMS(l_date, TimeZone.getDefault());
		        }		         
        		
				int y = l_date.get(Calendar.YEAR);
		    	int m = l_date.get(Calendar.MONTH);
		    	int d = l_date.get(Calendar.DATE);
		    	int hh = l_date.get(Calendar.HOUR_OF_DAY);
		    	int mm = l_date.get(Calendar.MINUTE);				    						    	
                // The listener carries over the current hour and minute, so picking a date keeps
                // the time. The dialog is kept for closeDialog.
                ReminderDateChangeListener l = new ReminderDateChangeListener(adapter, columnName, mSupportTime, hh, mm);		
                HtcDatePickerDialog dialog = new HtcDatePickerDialog(context, l, y, m, d);
                dialog.show();
                mHtcDatePickerDialog = dialog;
			}

			
		});
        
        if (mSupportTime){

            if(value != null && bReminderSet)
            {
                Calendar date = (Calendar)value;
                ts = date.getTimeInMillis();
            	String  txt = DueDateStringConverter.convertTimeToString(ts, mContext);
                btn2.setText(txt);

            }else
            {
            	btn2.setText(R.string.not_set_due_time);
            }
        
            btn2.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
                    Context context = v.getContext();
                             
                    Calendar l_date = (Calendar)adapter.getRawValue(columnName);
		            if (l_date == null)
		            {
		            	l_date = countReminderTimeBasedOnDueTime(adapter);
		            }else{
		            	l_date = (Calendar)l_date.clone();
						l_date = TimezoneUtil.setTimeZoneAndNotChangeTIMS(l_date, TimeZone.getDefault());
		            }
    				int year = l_date.get(Calendar.YEAR);
			    	int month = l_date.get(Calendar.MONTH);
			    	int day = l_date.get(Calendar.DATE);
			    	int hh = l_date.get(Calendar.HOUR_OF_DAY);
			    	int mm = l_date.get(Calendar.MINUTE);
			    	// This mirrors the date button: the listener keeps the current year, month and
			    	// day, so only the time changes.
			    	RedminerTimeChangeListener l = new RedminerTimeChangeListener(adapter, columnName, year, month, day);
		            HtcTimePickerDialog dialog = new HtcTimePickerDialog(context, l, hh, mm, true);
		            dialog.show();
		            mHtcTimePickerDialog = dialog;
    			}
    		});
        }//end of if (mSupportTime)
        
	}	

	@Override
	public View newView(ViewGroup parent) {
		mContext = parent.getContext();
		View result = TaskFieldsAdapter.inflateWithBaseListItem(parent, R.layout.specific_taskfield_date, null, true);
		HtcImageButton checkBox = (HtcImageButton) result.findViewById(R.id.reminder_time_set_checkbox);
		if(checkBox==null)
            throw new NoSuchElementException("UI Element not found");
		checkBox.setIconResource(R.drawable.icon_btn_cancel_light);
        
		return result;
	}
	
	@Override
	public void release() { 
		closeDialog(); 
	}
	
	/**
	 * A dialog is dismissed only if it is still showing. Its field is cleared in finally even when
	 * dismiss throws, so a second call does nothing.
	 */
	public void closeDialog(){
		if (mHtcDatePickerDialog != null){
	        if(_DEBUG) Log.d(TAG, "close mHtcDatePickerDialog");
	        try { 
	        	if (mHtcDatePickerDialog.isShowing() )
	        		mHtcDatePickerDialog.dismiss(); 
	        } finally {
	        	mHtcDatePickerDialog = null; 
	        }
		}
		if (mHtcTimePickerDialog != null){
	        if(_DEBUG) Log.d(TAG, "close mHtcTimePickerDialog");
	        try { 
	        	if (mHtcTimePickerDialog.isShowing() )
	        		mHtcTimePickerDialog.dismiss(); 
	        } finally {
	        	mHtcTimePickerDialog = null; 
	        }
		}		
	}

	/**
	 * Computes where the pickers open when no reminder is stored. With a due date, the reminder
	 * falls minuteOffset minutes before the due time. It falls before the midnight that starts the
	 * due date when no due time is set or the task is all-day. The lenient Calendar carries
	 * negative minutes back, so a due date with no time and an offset of 10 gives 23:50 on the day
	 * before. The result depends on isAllDayTask from the last bindView and on mContext from
	 * newView.
	 */
	private Calendar countReminderTimeBasedOnDueTime(TaskFieldsAdapter adapter) {
        Calendar date = (Calendar)adapter.getRawValue("DueDate");
        Object isDueTimeSet = adapter.getRawValue("DueTimeSet"); 
        if (isDueTimeSet == null)
        {
        	isDueTimeSet = false;
        }
        Calendar d = Calendar.getInstance();
        d.set(Calendar.SECOND, 0);
        int minuteOffset = 10; // default offset in minutes when no preference is stored
        Resources res = mContext.getResources();
        String Key = res.getString(R.string.key_reminder_time);
        String reminder_time_default_value = res.getString(R.string.reminder_time_default_value);
        SharedPreferences sp = mContext.getSharedPreferences("com.htc.task_preferences", Context.MODE_PRIVATE);
        if (sp.contains(Key) ){    	

            // The preference holds the minutes as text. A stored value that is not an integer
            // makes parseInt throw, and a missing key keeps 10.
            minuteOffset = Integer.parseInt(sp.getString(Key, reminder_time_default_value));
            if(_DEBUG) Log.d(TAG, "minuteOffset " + minuteOffset);        
        }
        if (date != null)
        {
        	if (!isAllDayTask)
        	{
        		d.set(Calendar.YEAR, date.get(Calendar.YEAR));
		        d.set(Calendar.MONTH, date.get(Calendar.MONTH));
		        d.set(Calendar.DATE, date.get(Calendar.DATE));
		        
		        if ((Boolean)isDueTimeSet)
		        {
		        	d.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY));
		        	// Due at 09:05 with an offset of 10 sets the minute to -5, which rolls back to
		        	// 08:55.
		        	d.set(Calendar.MINUTE, date.get(Calendar.MINUTE) - minuteOffset); // show minuteOffset minutes earlier than due time
		        }else
		        {
		        	d.set(Calendar.HOUR_OF_DAY, 0); // use 12AM if user does not set time.
		        	d.set(Calendar.MINUTE, 0 - minuteOffset); // show minuteOffset minutes earlier than due time
		        }
        	}
        	else
        	{
		        d.set(Calendar.YEAR, date.get(Calendar.YEAR));
		        d.set(Calendar.MONTH, date.get(Calendar.MONTH));
		        d.set(Calendar.DATE, date.get(Calendar.DATE));  
		        d.set(Calendar.HOUR_OF_DAY, 0);
		        d.set(Calendar.MINUTE, 0 - minuteOffset); // show minuteOffset minutes earlier than due time
        	}
        	
        	// a reminder time in the past falls back to the next full hour
	    	Calendar tempNow = Calendar.getInstance();
	    	tempNow.set(Calendar.SECOND, 0);
	    	// The comparison ignores seconds. A past result becomes the start of the next hour, so
	    	// at 14:37 the reminder opens at 15:00, and at 23:37 it rolls to midnight of the next
	    	// day.
	    	if(d.getTimeInMillis() < tempNow.getTimeInMillis())
	    	{
	    		tempNow.set(Calendar.HOUR_OF_DAY, tempNow.get(Calendar.HOUR_OF_DAY) + 1);
	    		tempNow.set(Calendar.MINUTE, 0);
	    		d = tempNow;
	    	}
        }else
        {
        	// Calendar.HOUR is the 12-hour field, but adding one lets the lenient Calendar
        	// normalise to the next hour. For example, 11:37 becomes 12:37 and 23:37 becomes 00:37
        	// on the next day.
        	d.set(Calendar.HOUR, d.get(Calendar.HOUR) + 1);//next hour
        	
        	// default reminder time is the next hour at 0 minute
        	d.set(Calendar.MINUTE, 0);
        }
        
        return d;
	}
}
