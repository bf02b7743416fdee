package com.htc.task.dm;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.htc.orm.GroupEnumerator;
import com.htc.orm.util.IterableCursor;
import com.htc.shared.orm.Query;
import com.htc.task.util.MyLog;

import java.util.Locale;

class TodoTaskFKeyGroupEnumerator extends GroupEnumerator {
  private static final String TAG = "TodoTaskFKeyGroupEnumerator";
	/**
	 * Set only by the three-argument groupBy; when both are present, each group's label comes from
	 * mExtColumn of mExtTable.
	 */
	String mExtTable;
	String mExtColumn;

	public TodoTaskFKeyGroupEnumerator(Context c, Query query) {
		super(c, query);
	}

	public void groupBy(String column, String extTable, String extColumn){
		mGroupBy = column;
		mExtTable = extTable;
		mExtColumn = extColumn;
	}

	public void groupBy(String column){
		mGroupBy = column;
	}

	/**
	 * Cloning keeps the select, groupBy and filter calls from changing mQuery; returns null if
	 * cloning fails.
	 */
	protected Query getQuery() {

		Query q = null;
		try {
			if (mQuery != null)
				q = (Query) mQuery.clone();
			else
				q = TodoTask.all(mContext);
		} catch (CloneNotSupportedException e) {
			MyLog.logException(e);
		}
		return q;
	}

	public void summary() {
		Query q = GetGroupingQuery();

		Cursor cursor = q.fetch();
		IterableCursor iCursor = new IterableCursor(cursor);
		try {
			mGroups.clear();
			for (Cursor cur : iCursor) {

				QueryGroupInfo gInfo = new QueryGroupInfo();
				int i = cur.getColumnIndex(mGroupBy);
				// A null key becomes the "none" group with mGroupKey unset, which getGroupQuery
				// turns into an IS NULL filter.
				if (cur.isNull(i)) {
					gInfo.mGroupDesc = "none";
				} else {
					long id = cur.getLong(cur.getColumnIndex(mGroupBy));
					gInfo.mGroupKey = id;

					if (mExtColumn != null) {
						int col = cur.getColumnIndex(mExtColumn);
						gInfo.mGroupDesc = cur.getString(col);
					} else {
						// With no label source, key 7 is described as "FOREGIN KEY:7".
						gInfo.mGroupDesc = String.format(Locale.US,
								"FOREGIN KEY:%d", id);
					}

				}
				// COUNT is the alias that GetGroupingQuery gives to count(*).
				gInfo.mCount = cur.getInt(cur.getColumnIndex("COUNT"));
				mGroups.add(gInfo);
			}

		} finally {
			if (iCursor != null)
				iCursor.close();
		}
	}

	public Query GetGroupingQuery() {
		Query q = getQuery();
		if (q == null) {
			Log.e(TAG,"getQuery() return null ! Abort GetGroupingQuery");
			return null;
		}
		q.select("_id");
		q.select(mGroupBy);
		q.select("count(*) as COUNT");
		q.groupBy(mGroupBy);

		if (mExtTable != null && mExtColumn != null) {
			final String subQ="(SELECT %s FROM %s WHERE _id=%s) AS %s";
			// Example: columns Col, Tbl, Label give "(SELECT Label FROM Tbl WHERE _id=Col) AS
			// Label".
			String subSelect = String.format(subQ, mExtColumn,mExtTable,mGroupBy, mExtColumn);
			q.select(subSelect);
		}
		return q;
	}

	public Query getGroupQuery(int idx) {

		Query q = getQuery();
		if (q == null)
			return null;

		// idx indexes mGroups as filled by the most recent summary call.
		QueryGroupInfo gInfo = mGroups.get(idx);

		if (gInfo.mGroupKey == null) {

			q.filter(mGroupBy, "IS", "NULL");
		} else {
			long id = (Long)gInfo.mGroupKey;
			q.filter(mGroupBy, "=", id);
		}

		return q;

	}
}
