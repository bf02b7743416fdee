/*
 * Groups to-do tasks into due-date buckets for the GroupEnumerator base. summary runs the query
 * from GetGroupingQuery, reads one row per group and stores each group's count and key in mGroups.
 * getGroupQuery rebuilds the same day expression and filters by the key stored at the given index,
 * so summary must run before it. A key is an epoch day number for tasks due today or later, 0 for
 * all earlier due dates, and null for tasks without a due date.
 */
package com.htc.task.dm;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.htc.orm.GroupEnumerator;
import com.htc.orm.util.IterableCursor;
import com.htc.shared.orm.Query;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.util.MyLog;

import java.util.Locale;

class DueDateGroupEnumerator extends GroupEnumerator
{
    private static final String TAG = "DueDateGroupEnumerator";
    /**
     * Column alias for the computed day key, shared by the select, the groupBy and the group
     * filter, so all three must use the same name.
     */
    String mAliasName = "days";

    public DueDateGroupEnumerator(final Context context, final Query query) {
        super(context, query);
    }

    @Override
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

    @Override
    public void summary() {
        final Query q = GetGroupingQuery();

        final Cursor cursor = q.fetch();

        final IterableCursor iterCursor = new IterableCursor(cursor);

        try {
            mGroups.clear();
            for (final Cursor cur : iterCursor) {
                // The group is added before its key is set, so the no-due-date group is still
                // counted and kept in order.
                final QueryGroupInfo gInfo = new QueryGroupInfo();
                gInfo.mCount = cur.getInt(cur.getColumnIndex("COUNT"));
                mGroups.add(gInfo);

                //check if its a group for a non-null due date
                final int nullIndex = cur.getColumnIndex("UTCDueDate");
                // Undated tasks share one group whose key is null, which getGroupQuery turns into
                // an IS NULL filter.
                if (cur.isNull(nullIndex)) {
                    Log.d("TodoTask", String.format("group ts: %s","null"));
                    gInfo.mGroupKey = null;
                    continue;
                }

                final int tsIndex = cur.getColumnIndex(mAliasName);
                final int ts = cur.getInt(tsIndex);
                Log.d("TodoTask", String.format("group ts: %d",ts));
                // The key is boxed as an Integer here, which is what the cast in getGroupQuery
                // relies on.
                gInfo.mGroupKey = ts;
            }
        } finally {
            if (iterCursor!= null)
                iterCursor.close();
        }
    }

    @Override
    public Query GetGroupingQuery() {
        // The expression is the due day number times a 0/1 test of whether that day is on or after
        // today, with UTCDueDate treated as seconds. Example with today = 19000: a due day of
        // 19002 gives 19002 * 1 = 19002, and a due day of 18990 gives 18990 * 0 = 0. So every
        // overdue task lands in one bucket.
        final String GroupFmt = "(%s /86400 * (%s/86400 - %d >= 0)) AS %s";

        // Today's UTC date, converted from milliseconds to whole days since the epoch.
        final int todaySinceEPOC = (int)(TimezoneUtil.getCurrentDateInUTC().getTimeInMillis()/1000/86400);
        Query q = getQuery();
        if (q == null)
        {
            Log.e(TAG, "getQuery() return null ! Abort GetGroupingQuery");
            return null;
        }
        q.select("_id");
        q.select("UTCDueDate");

        q.select("count(*) as COUNT");
        //due date should be converted to day base and then subtract today(days) and group by it!
        q.select(String.format(Locale.US, GroupFmt, "UTCDueDate", "UTCDueDate",todaySinceEPOC,mAliasName));

        // Dated and undated tasks are grouped apart first, and then grouped by the day key.
        q.groupBy("UTCDueDate IS NOT NULL)");
        q.groupBy("(" + mAliasName);

        return q;
    }

    /**
     * Return query for a group
     * @param gIdx group index, index of QueryGroupInfo, that is, the index from 0 to N-1.
     * @return the query selecting the tasks of that group, or null if no base query is available
     */
    @Override
    public Query getGroupQuery(final int gIdx) {
        // This must match the expression in GetGroupingQuery exactly, or the stored keys will not
        // select the same rows.
        final String GroupFmt = "(%s /86400 * (%s/86400 - %d >= 0)) AS %s";
        final int todaySinceEPOC = (int)(TimezoneUtil.getCurrentDateInUTC().getTimeInMillis()/1000/86400);

        Query q = getQuery();
        if (q == null)
            return null;

        // gIdx must be a valid index into the groups filled by the last summary call.
        QueryGroupInfo gInfo = mGroups.get(gIdx);
        if (gInfo.mGroupKey == null)
        {
            //the group key ==null is ---- "(UTCDueDate IS NULL)" group
            q.select("*");
            q.filter("UTCDueDate", "IS", "NULL");
        }
        else
        {
            final String aliasName = "days";
            final Integer days = (Integer)gInfo.mGroupKey;
            q.select("*");
            q.select(String.format(Locale.US, GroupFmt, "UTCDueDate", "UTCDueDate",todaySinceEPOC,mAliasName));
            // The filter is passed as a raw clause with an empty operator and value. Example: a
            // key of 19002 gives "days=19002".
            final String whereClause = String.format(Locale.US, "%s=%d",aliasName,days);
            q.filter(whereClause,"","");
        }

        return q;
    }



}
