package com.htc.task.adapter;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.htc.shared.orm.Query;

/**
 * Turns a typed constraint into a cursor: a non-empty one adds a Title LIKE filter to the stored
 * query before fetching.
 */
public class TaskFilterQueryProvider implements FilterQueryProvider{
	Query mQuery = null;
	public TaskFilterQueryProvider(Query q){
		mQuery = q;
	}	
	@Override
	public Cursor runQuery(CharSequence constraint) {
		if(constraint!=null&&constraint.length()>0)
			mQuery.filter("Title", "LIKE", constraint);
		
		return mQuery.fetch();
	}

}
