/*
 * Maps column names to the binders that draw them, falling back to a new text binder for any name
 * that is not mapped. parseExtraFields registers every extra field of a task.
 */
package com.htc.task.field.viewbinder;

import com.htc.task.dm.TodoTask;
import com.htc.task.field.adapter.TaskFieldsAdapter;

import java.util.HashMap;

public class TaskFieldViewBinderFactory {

	HashMap<String, TaskFieldsAdapter.ViewBinder> mViewBinderMap = new HashMap<String, TaskFieldsAdapter.ViewBinder>();
	
	public String setViewBinder(String columnName, TaskFieldsAdapter.ViewBinder binder){
		String copyName = columnName;
		int i = 0;
		// A taken name gets a counter suffix. With Note and Note1 present, a new Note is stored as
		// Note2, and that key is returned.
		while(mViewBinderMap.containsKey(copyName)){
			i++;
			copyName = columnName +i;
		}
		mViewBinderMap.put(copyName, binder);
		return copyName;
	}
	
	public TaskFieldsAdapter.ViewBinder getViewBinder(String columnName){
		return mViewBinderMap.containsKey(columnName) ? mViewBinderMap.get(columnName)
				:TextViewBinder.getInstance();
	}

	public void parseExtraFields(TodoTask task) {
        String[] extraFieldNames = task.getExtraFieldNames();
        if (extraFieldNames != null) {
        	// One attached-field binder instance is shared by every extra field.
        	TaskFieldsAdapter.ViewBinder binder = AttachedFieldViewBinder.getInstance();
        	for (String fieldName : extraFieldNames) {
               setViewBinder(fieldName, binder);
        	}
    	}
	}
}
