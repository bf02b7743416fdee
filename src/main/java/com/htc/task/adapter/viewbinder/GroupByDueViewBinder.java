/*
 * Sets the title of a task group header from a cursor row grouped by due date. A null DueDate gets
 * the never-due label. Otherwise the row's "days" value is compared with today's day number, taken
 * once when the binder is built, to choose overdue, today or tomorrow. Any other date is shown as
 * MM/dd/yyyy.
 */
package com.htc.task.adapter.viewbinder;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.R;
import com.htc.task.adapter.TaskGroupViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class GroupByDueViewBinder implements TaskGroupViewAdapter.GroupViewBinder {
	int mToday = 0;
    public GroupByDueViewBinder() {
		
    	Calendar c = TimezoneUtil.getCurrentDateInUTC();
    	// Whole days since the epoch, so it can be compared with the cursor's "days" column. For
    	// example, 172800000 ms / 1000 / 86400 gives 2.
    	mToday = (int)( c.getTimeInMillis() / 1000 / (60*60*24)); 
    }

	@Override
	public void bindGroupView(View view, Context context, Cursor cursor,
			boolean isExpanded) {
		
		
		int idxDueDate = cursor.getColumnIndex("DueDate");
		boolean bNoDueDate = cursor.isNull(idxDueDate);
		
		int idxCount = cursor.getColumnIndex("COUNT");
		int taskCount = cursor.getInt(idxCount);
		
		TextView textViewTitle = (TextView) (view.findViewById(R.id.taskitem_title));
		if(bNoDueDate)
		{
			textViewTitle.setText(R.string.due_neverdue);
		}
		else
		{
			idxDueDate = cursor.getColumnIndex("days");
			int days = cursor.getInt(idxDueDate);
			if(days==0)
			{
				// A "days" value of exactly 0 always takes the overdue label, ahead of the today
				// and tomorrow checks.
				textViewTitle.setText(R.string.due_overdue);
			}
			else
			if(days-mToday==0)
			{
				textViewTitle.setText(R.string.local_tm_today);
			}
			else
			if(days-mToday==1)
			{
				textViewTitle.setText(R.string.local_tm_tomorrow);
			}
			else
			{
				
				SimpleDateFormat fomatter = new SimpleDateFormat("MM/dd/yyyy");
				Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				idxDueDate = cursor.getColumnIndex("DueDate");
				long l = cursor.getLong(idxDueDate);
				// DueDate is read as seconds, so it is multiplied by 1000 to get the milliseconds
				// that Calendar expects.
				c.setTimeInMillis(l*1000);
				String s = fomatter.format(c.getTime());
				textViewTitle.setText(s);
			}
		}
		
		
	}

}
