/*
 * Presents a task cursor as one list with header rows placed before the task that starts each
 * group, when the sort option is by priority, due date or location. At construction the task
 * cursor is walked once to build mTaskCursorPos, which maps every visible position either to a
 * task row or to a header row held in a BundleCursor. onMove decodes that mapping and points
 * mCurrentCursor at the matching backing cursor. Every getter then reads from it, so a move must
 * come before reads. close releases both backing cursors.
 */
package com.htc.shared.task.vm;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.os.Bundle;

import com.htc.shared.task.util.BundleCursor;
import com.htc.task.R;

import java.util.ArrayList;

class TaskSeparatorCursor extends AbstractCursor {
    // PlainCursor -->SeparatorCursor-->PlainCursor
    private Cursor mCurrentCursor = null;
    /**
     * Task cursor received at construction; this object closes it in close(), or in setCursor when
     * it is replaced.
     */
    private Cursor mOriCursor = null;
    /**
     * One row per group header, in insertion order; header row k is reached through the position
     * entry -(k+1).
     */
    private BundleCursor mSeparatorCursor = null;
    private Context mContext = null;
    /**
     * Last accepted visible position, set only by a successful range check in onMove.
     */
    private int mCurrentPos = 0;
    /**
     * True only once addAllListsToCursor has built a grouped list; while false, count and moves
     * pass straight to the task cursor.
     */
    private boolean mShowSeparator = false;
    /**
     * Visible position to backing row: n >= 0 is task row n, n < 0 is header row -n-1. For
     * example, three tasks with headers before the first and third give [-1, 0, 1, -2, 2].
     */
    private ArrayList<Integer> mTaskCursorPos = new ArrayList<Integer>();
    private TaskQueryUtil mTaskQueryUtil;
    private SeparatorIndexer mSeparatorIndexer;

    /**
     * Column indices read from the task cursor; they stay 0 if it was empty, and a missing column
     * gives -1.
     */
    private int mPriorityIndex;
    private int mIdIndex;
    private int mDueDateIndex;
    private int mPleacPOIIndex;

    public TaskSeparatorCursor(Cursor cursor, SeparatorIndexer separatorIndexer,
            TaskQueryUtil taskQueryUtil, Context context) {
        super();
        mContext = context;
        mSeparatorIndexer = separatorIndexer;
        mTaskQueryUtil = taskQueryUtil;

        setCursor(cursor);
    }

    @Override
    public void close() {
        // Both backing cursors are closed and dropped, but mCurrentCursor still refers to one of
        // them afterwards.
        if (null != mOriCursor && !mOriCursor.isClosed())
            mOriCursor.close();
        mOriCursor = null;

        if (null != mSeparatorCursor && !mSeparatorCursor.isClosed())
            mSeparatorCursor.close();
        mSeparatorCursor = null;

        mTaskQueryUtil = null;
        mSeparatorIndexer = null;
        mContext = null;

        super.close();
    }

    @Override
    public boolean requery() {
        // Reports failure without touching either backing cursor, so the merged list is never
        // rebuilt here.
        return false;
    }

    private void setCursor(Cursor cursor) {
        if (mOriCursor != null && !mOriCursor.isClosed())
            mOriCursor.close();

        // Until the first move, getters read from the task cursor.
        mCurrentCursor = cursor;
        mOriCursor = cursor;

        // Indices must be read before the grouping pass, because the header walks and
        // insertCursorToSeparatorCursor read columns through them.
        getColumeIndexes(cursor);
        addAllListsToCursor(cursor);
    }

    @Override
    public int getInt(int columnIndex) {
        // Reads from whichever backing cursor the last in-range onMove selected, passing the
        // column index through unchanged.
        return mCurrentCursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return mCurrentCursor.getLong(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        return mCurrentCursor.getString(columnIndex);
    }

    // ////////////////////////////////////////////////////////////////////////////////
    // query part on separator cursor
    @Override
    public int getCount() {
        // With separators, the count is tasks plus headers: for example, 5 tasks in 2 groups give
        // 7.
        return mShowSeparator ? mTaskCursorPos.size() : mCurrentCursor.getCount();
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        boolean result = false;
        // Out-of-range moves return false and leave mCurrentPos and mCurrentCursor as they were.
        if (newPosition < getCount() && newPosition >= 0) {
            mCurrentPos = newPosition;
            int nActuallyPos = mCurrentPos;
            if (mShowSeparator) {
                nActuallyPos = mTaskCursorPos.get(mCurrentPos);
            }
            // check if pos is under separator cursor
            if (nActuallyPos < 0) {
                mCurrentCursor = mSeparatorCursor;
                // Header entries are stored as -(k+1), so -1 reaches header row 0 and -3 reaches
                // header row 2.
                result = mCurrentCursor.moveToPosition(-nActuallyPos - 1);
            }
            // under task cursor
            else {
                mCurrentCursor = mOriCursor;
                result = mCurrentCursor.moveToPosition(nActuallyPos);
            }
        }
        return result;
    }

    private void getColumeIndexes(Cursor cursor) {
        if (null != cursor && cursor.getCount() > 0) {
            mDueDateIndex = cursor.getColumnIndex("DueDate");
            mIdIndex = cursor.getColumnIndex("_id");
            mPriorityIndex = cursor.getColumnIndex("Priority");
            mPleacPOIIndex = cursor.getColumnIndex("PlacePOI");
        }
    }

    /**
     * Builds a header row with _id 0 and the group text as Title. It copies Priority, plus DueDate
     * and PlacePOI when not null, from the task row the cursor is on.
     */
    private void insertCursorToSeparatorCursor(String separatorText, Cursor cursor) {
        Bundle bundle = new Bundle();
        bundle.putLong("_id", 0);
        bundle.putString("Title", separatorText);

        if (!cursor.isNull(mDueDateIndex))
            bundle.putLong("DueDate", cursor.getLong(mDueDateIndex));

        bundle.putInt("Priority", cursor.getInt(mPriorityIndex));

        if (!cursor.isNull(mPleacPOIIndex))
            bundle.putString("PlacePOI", cursor.getString(mPleacPOIIndex));

        mSeparatorCursor.Insert(bundle);
        // After the insert the count is k+1 for the new row k, so the stored entry is -(k+1). It
        // is added before the task's own entry, which places the header directly above that task.
        mTaskCursorPos.add(-mSeparatorCursor.getCount());
    }

    /**
     * based on value of mMinTaskIdForPrioritySet (taskId, priority), group (separatorText,
     * CursorPos) in the Cursor and inserted the data into BundleCursor .
     *
     * @param context
     * @param cursor
     */
    private void showPriorityGroupHeader(Context context, Cursor cursor) {
        // A header goes before a task only when the task's id is a key of
        // mMinTaskIdForPrioritySet. The mapped priority selects the high or medium text, and any
        // other value selects the low text.
        if (null != cursor) {
            int nPos = 0;
            if (cursor.moveToFirst()) {
                do {
                    long taskId = cursor.getLong(mIdIndex);
                    // show separator
                    if (mSeparatorIndexer.mMinTaskIdForPrioritySet.containsKey(taskId)) {
                        Integer nPriority = mSeparatorIndexer.mMinTaskIdForPrioritySet.get(taskId);
                        String strPriority;
                        if (nPriority.intValue() == SeparatorIndexer.HIGH.intValue())
                            strPriority = context.getResources().getString(
                                    R.string.local_st_high);
                        else if (nPriority.intValue() == SeparatorIndexer.NORMAL.intValue()) {
                            strPriority = context.getResources().getString(
                                    R.string.priority_medium);
                        } else {
                            strPriority = context.getResources().getString(R.string.local_st_low);
                        }
                        insertCursorToSeparatorCursor(strPriority, cursor);
                    }
                    // Every task row gets an entry in cursor order, whether or not a header came
                    // before it.
                    mTaskCursorPos.add(nPos);
                    nPos++;
                } while (cursor.moveToNext());
            }
        }
    }

    /**
     * based on value of mMinTaskIdForDueDateSet (taskId, due date group), group (separatorText,
     * CursorPos) in the Cursor and inserted the data into BundleCursor .
     *
     * @param context
     * @param cursor
     */
    private void showDueDateGroupHeader(Context context, Cursor cursor) {
        if (null != cursor) {
            int nPos = 0;
            if (cursor.moveToFirst()) {
                do {
                    long taskId = cursor.getLong(mIdIndex);

                    // show separator
                    if (mSeparatorIndexer.mMinTaskIdForDueDateSet.containsKey(taskId)) {
                        // The group index from the map becomes header text through
                        // SeparatorIndexer.getLeftTextBasedOnDueDate.
                        Integer nTab = mSeparatorIndexer.mMinTaskIdForDueDateSet.get(taskId);

                        // create Bundle cursor
                        String strTabLeft = mSeparatorIndexer.getLeftTextBasedOnDueDate(nTab,
                                mContext);

                        insertCursorToSeparatorCursor(strTabLeft, cursor);
                    }
                    mTaskCursorPos.add(nPos);
                    nPos++;
                } while (cursor.moveToNext());
            }
        }
    }

    /**
     * based on value of mMinTaskIdForPlaceSet (taskId, separatorText), group (separatorText,
     * CursorPos) in the Cursor and inserted the data into BundleCursor .
     *
     * @param context
     * @param cursor
     */
    private void showPlaceGroupHeader(Context context, Cursor cursor) {
        if (null != cursor) {
            int nPos = 0;
            if (cursor.moveToFirst()) {
                do {
                    long taskId = cursor.getLong(mIdIndex);
                    // show separator
                    if (mSeparatorIndexer.mMinTaskIdForPlaceSet.containsKey(taskId)) {
                        // Here the map value is used directly as the header text.
                        String strPlacePOI = mSeparatorIndexer.mMinTaskIdForPlaceSet.get(taskId);

                        insertCursorToSeparatorCursor(strPlacePOI, cursor);
                    }
                    mTaskCursorPos.add(nPos);
                    nPos++;
                } while (cursor.moveToNext());
            }
        }
    }

    /**
     * create BundleCursor and Insert separator and its nPos information into BundleCursor's
     * content.
     *
     * @param cursor
     */
    private void addAllListsToCursor(Cursor cursor) {
        // A null or empty cursor leaves mShowSeparator false and creates no BundleCursor, so
        // getCount falls back to the task cursor.
        if (cursor != null && cursor.getCount() > 0) {

            // create BundleCursor
            if (null != mSeparatorCursor && !mSeparatorCursor.isClosed())
                mSeparatorCursor.close();

            mSeparatorCursor = new BundleCursor(cursor);
            // clear TaskCursorPos
            mTaskCursorPos.clear();

            mShowSeparator = true;

            // The sort option from TaskQueryUtil decides which map drives the headers; each
            // ascending and descending pair shares one grouping.
            int nOption = mTaskQueryUtil.getOrderOption();
            if (nOption == R.string.sort_priority_highest || nOption == R.string.sort_priority_lowest) {

                // based on value of mMinTaskIdForPrioritySet, group (separatorText, nPos)
                //in the Cursor and inserted the data into BundleCursor .
                showPriorityGroupHeader(mContext, cursor);

            } else if (nOption == R.string.sort_due_date_most_recent
                    || nOption == R.string.sort_due_date_oldest) {

                // based on value of mMinTaskIdForDueDateSet, group (separatorText, nPos)
                //in the Cursor and inserted the data into BundleCursor .
                showDueDateGroupHeader(mContext, cursor);

            } else if (nOption == R.string.sort_location_a_z || nOption == R.string.sort_location_z_a) {

                // based on value of mMinTaskIdForPlaceSet, group (separatorText, nPos)
                //in the Cursor and inserted the data into BundleCursor .
                showPlaceGroupHeader(mContext, cursor);
            } else {
                // Any other sort shows no headers; the empty position list is never consulted,
                // because getCount and onMove then use the task cursor directly.
                mShowSeparator = false;
            }
        }
    }

    @Deprecated
    @Override
    public double getDouble(int columnIndex) {
        return mCurrentCursor.getDouble(columnIndex);
    }

    @Deprecated
    @Override
    public float getFloat(int columnIndex) {
        return mCurrentCursor.getFloat(columnIndex);
    }

    @Deprecated
    @Override
    public short getShort(int columnIndex) {
        return mCurrentCursor.getShort(columnIndex);
    }

    @Override
    @Deprecated
    public String[] getColumnNames() {
        // Names come from whichever backing cursor the last move selected.
        return mCurrentCursor.getColumnNames();
    }

    @Override
    public boolean isNull(int column) {
        return mCurrentCursor.isNull(column);
    }
};
