/*
 * Groups tag-task link rows by tag id. summary runs GetGroupingQuery, which counts TagTodoTask
 * rows per tagId, and stores each tag id with its count in mGroups. getGroupQuery returns the
 * links for the tag at a given index, so summary must run first. The grouping and group queries
 * are built from TagTodoTask.all and not from getQuery.
 */
package com.htc.task.dm;

import android.content.Context;
import android.database.Cursor;

import com.htc.orm.GroupEnumerator;
import com.htc.orm.util.IterableCursor;
import com.htc.shared.orm.Query;
import com.htc.task.util.MyLog;

class TagGroupEnumerator extends GroupEnumerator {

    public TagGroupEnumerator(final Context context, final Query query) {
        super(context, query);
    }

    @Override
    public Query getQuery() {
        Query q = null;
        try {
            // Cloning keeps later changes off the caller's query; if cloning fails, null is
            // returned.
            if (mQuery != null)
                q = (Query) mQuery.clone();
            else
                q = TagTodoTask.all(mContext);

        } catch (CloneNotSupportedException e) {
            MyLog.logException(e);
        }
        return q;
    }

    @Override
    public void summary() {

        final Query q = GetGroupingQuery();
        final Cursor mCursor = q.fetch();
        final IterableCursor iterCursor = new IterableCursor(mCursor);
        try {
            mGroups.clear();
            for (final Cursor cur : iterCursor) {
                final int columnIndex = cur.getColumnIndex(TagTodoTask.COLUMN_TAG_ID);
                final long tagId =  cur.getLong(columnIndex);
                final QueryGroupInfo gInfo = new QueryGroupInfo();
                // The key is stored as a boxed Long, which the cast in getGroupQuery depends on.
                gInfo.mGroupKey = tagId;
                gInfo.mCount = cur.getInt(cur.getColumnIndex("COUNT"));
                mGroups.add(gInfo);
            }
        } finally {
            if (iterCursor!= null)
                iterCursor.close();
        }

    }

    @Override
    public Query GetGroupingQuery() {
        final Query q = TagTodoTask.all(mContext);
        q.select("_id");
        q.select(TagTodoTask.COLUMN_TAG_ID);
        q.select("count(*) as COUNT");
        // Produces one row per distinct tagId, with the number of links to that tag in COUNT.
        q.groupBy(TagTodoTask.COLUMN_TAG_ID);
        return q;
    }

    @Override
    public Query getGroupQuery(int gIdx) {

        final Query q = TagTodoTask.all(mContext);
        QueryGroupInfo gInfo = mGroups.get(gIdx);
        // gIdx must index the groups from the last summary call.
        final long tagId = (Long)gInfo.mGroupKey;
        q.filter(TagTodoTask.COLUMN_TAG_ID, "=", tagId);
        return q;
    }

}
