package com.htc.task.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

/**
 * The task list grouped by a key (due day or list): each group row is bound by a GroupViewBinder
 * from the group's cursor row (its key columns and COUNT).
 */
public class TaskGroupViewAdapter {

	public interface GroupViewBinder {
		void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded);
	}
}
