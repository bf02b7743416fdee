/*
 * Sets the title of a task group header from a cursor row grouped by task list. A row with a null
 * TaskListId gets a fixed title. Otherwise the list's name is loaded from the content provider for
 * each bind.
 */
package com.htc.task.adapter.viewbinder;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.htc.task.R;
import com.htc.task.adapter.TaskGroupViewAdapter;
import com.htc.task.dm.TaskList;
import com.htc.task.util.QueryHelper;

public class GroupByListViewBinder implements TaskGroupViewAdapter.GroupViewBinder {
	public GroupByListViewBinder() {
		
    }

	@Override
	public void bindGroupView(View view, Context context, Cursor cursor,
			boolean isExpanded) {
		
		String title = null;
		
		
		int idxListId = cursor.getColumnIndex("TaskListId");
		boolean bNoGroup = cursor.isNull(idxListId);
		
		int idxCount = cursor.getColumnIndex("COUNT");
		int taskCount = cursor.getInt(idxCount);
		
		// A null TaskListId marks the group of tasks that have no list.
		if(bNoGroup)
		{
			//TODO: how to get default list' name?
			title = "default list";
		}
		else
		{
			idxListId = cursor.getColumnIndex("TaskListId");
			long listId = cursor.getLong(idxListId);
			
			// Looks up the TaskList row by appending the list id to the list content URI; the
			// result's name becomes the title.
			TaskList taskList = QueryHelper.fromUri(context, TaskList.class, ContentUris.withAppendedId(TaskList.CONTENT_URI, listId));
			
			title = taskList.mListName;
		}
		
		TextView textViewTitle = (TextView) (view.findViewById(R.id.taskitem_title));
		textViewTitle.setText(title);
	}

}
