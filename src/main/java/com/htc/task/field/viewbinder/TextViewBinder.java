/*
 * Draws a generic two-line field. The label is the column's localized title, or the raw column
 * name when none is mapped, and the value is shown as text. Description values get clickable
 * links, and Priority shows a word, in the highlight color when high.
 */
package com.htc.task.field.viewbinder;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.htc.task.R;
import com.htc.task.field.adapter.TaskFieldsAdapter;
import com.htc.task.util.TaskColumnLocMap;

public class TextViewBinder implements TaskFieldsAdapter.ViewBinder {

	private Integer mTextHighlightColor = null;
	
	/**
	 * Shared by all instances. The first bind records the value line's color and later binds
	 * restore it, so a reused row that once showed high priority does not keep the highlight
	 * color.
	 */
	private static Integer sOriSecondaryColor = null;
	
	public static TextViewBinder getInstance() {
		return new TextViewBinder();
	}

	@Override
	public void bindView(TaskFieldsAdapter adapter, int position, View view) {
		String columnName = adapter.getColumnName(position);
		final TextView textView = (TextView) view.findViewById(R.id.textView1);
		// A result of -1 means the column has no localized title.
		int resid = TaskColumnLocMap.get(columnName);
        if(resid != -1){
        	textView.setText(resid);
        }
        else{
        	textView.setText(columnName);
        }
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		
		if(null==sOriSecondaryColor)
		{
			sOriSecondaryColor = Integer.valueOf(textView2.getCurrentTextColor());	
		}
		else
		{
			textView2.setTextColor(sOriSecondaryColor.intValue());
		}
		
		String value = adapter.getAsString(columnName);
        if(value!=null){
        	if ("Description".equals(columnName)){
        		// convert string which include links-like tags to links.
        		textView2.setText(value.toString());
        		Linkify.addLinks(textView2, Linkify.ALL);
        	}else if ("Priority".equals(columnName)){
        		setTaskPriority(textView2, (Integer)adapter.getRawValue("Priority"));        		
        	}
        	else{
        		textView2.setText(value.toString());
        	}
        }else{
        	textView2.setText("");
        }
        
	}

	
	
	@Override
	public View newView(ViewGroup parent) {
		return View.inflate(parent.getContext(), R.layout.specific_taskfield_text2, null);
	}
	
	private void setTaskPriority(TextView taskPriority, Integer priority){
        // Raw priority 2 is high and 0 is low; any other value, such as 1, reads as normal.
        if (priority == 2) {
        	taskPriority.setTextColor(getHighlightColor(taskPriority.getContext()));                
            taskPriority.setText(R.string.high_priority);
        } else if (priority == 0) {        	
        	taskPriority.setText(R.string.low_priority);
        } else {
        	taskPriority.setText(R.string.normal_priority);
        }
	}
	
	private int getHighlightColor(Context context) {
        // The color is looked up once per binder and then reused.
        if(mTextHighlightColor == null){
        	mTextHighlightColor = context.getResources().getColor(R.color.highlight_color);
        }
        return mTextHighlightColor;
    }

	@Override
	public void release() {
		// Nothing to do
	}
	
}
