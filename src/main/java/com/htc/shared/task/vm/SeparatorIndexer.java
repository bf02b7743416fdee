/*
 * Builds section headers for a sorted task list. setSeparatorIndex picks a grouping from the
 * query's sort option: due-date bucket, priority, or place. It then walks the cursor once and
 * records, in a public map, the id of the first task seen in each group. resultString receives the
 * label of the first group encountered, meaning the group of the cursor's first row. Each run
 * clears only the map of the chosen grouping, so maps for other groupings keep their last
 * contents. Cursor order decides which task id leads each group.
 */
package com.htc.shared.task.vm;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.htc.shared.task.SharedConstants;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.R;

import java.util.Calendar;
import java.util.HashMap;

public class SeparatorIndexer {

    private static final String TAG = "SeparatorIndexer";

    // String resource for separator title
    public String resultString;

    // First task of each due date group
    // KEY:  TaskID, VALUE:  due date group
    public HashMap<Long, Integer> mMinTaskIdForDueDateSet = new HashMap<Long, Integer> ();

    //TaskId -> Priority
    public HashMap<Long, Integer> mMinTaskIdForPrioritySet = new HashMap<Long, Integer> ();

    //TaskId -> Place of POI
    public HashMap<Long, String> mMinTaskIdForPlaceSet = new HashMap<Long, String> ();

    // Due Date List
    public static final int OVER_DUEDATE = 0;
    /**
     * Bucket codes run in chronological order; getLeftTextBasedOnDueDate switches on these ints.
     */
    public static final int TODAY_DUEDATE = 1;
    public static final int TOMORROW_DUEDATE = 2;
    public static final int THISWEEK_DUEDATE = 3;
    public static final int NEXTWEEK_DUEDATE = 4;
    public static final int LATER_DUEDATE = 5;
    public static final int NEVER_DUE = 6;

    /**
     * Boxed counterparts serve as map values, and containsValue compares them with equals.
     */
    public static final Integer OVERDUE = new Integer(OVER_DUEDATE);
    public static final Integer DUETODAY = new Integer(TODAY_DUEDATE);
    public static final Integer DUETOMORROW = new Integer(TOMORROW_DUEDATE);
    public static final Integer DUETHISWEEK = new Integer(THISWEEK_DUEDATE);
    public static final Integer DUENEXTWEEK = new Integer(NEXTWEEK_DUEDATE);
    public static final Integer DUELATER = new Integer(LATER_DUEDATE);
    public static final Integer NEVERDUE = new Integer(NEVER_DUE);

    // Priority List
    public static final int HIGH_PRIORITY = 2;
    public static final int NORMAL_PRIORITY = 1;
    public static final int LOW_PRIORITY = 0;

    public static final Integer HIGH = new Integer(HIGH_PRIORITY);
    public static final Integer NORMAL = new Integer(NORMAL_PRIORITY);
    public static final Integer LOW = new Integer(LOW_PRIORITY);

    /**
     * Returns early when any input is null, which leaves resultString unchanged. Both directions
     * of each sort share one grouping, because only the cursor order differs between them. An
     * unrecognised option sets resultString to an empty string and leaves all maps untouched.
     */
    public void setSeparatorIndex (TaskQueryUtil queryUtil, Cursor taskCursor, Context con) {
        if(queryUtil == null || taskCursor == null || con == null){
            if(SharedConstants._DEBUG) Log.d(TAG, "Can't setSeparatorIndex due to input is null !");
            return;
        }

        int option = queryUtil.getOrderOption();

        if (option == R.string.sort_priority_highest || option == R.string.sort_priority_lowest) {
            resultString = findMinTaskIdOfPrioritySet(taskCursor, con);
        } else if (option == R.string.sort_due_date_most_recent || option == R.string.sort_due_date_oldest) {
            resultString = findMinTaskIdOfDueDateSet(taskCursor, con);
        } else if (option == R.string.sort_location_a_z || option == R.string.sort_location_z_a) {
            resultString = findMinListIdOfPlaceSet(taskCursor, con);
        } else {
            resultString = "";
        }
    }

    /**
     * Assigns each row to one of seven buckets by comparing DueDate, in seconds, against bucket
     * boundaries. Those boundaries are computed from today's midnight after it passes through
     * TimezoneUtil.getCurrentDateInUTC.
     */
    private String findMinTaskIdOfDueDateSet(Cursor taskCursor, Context con) {

        if(mMinTaskIdForDueDateSet == null){
            mMinTaskIdForDueDateSet = new HashMap<Long, Integer> ();
        }else{
            mMinTaskIdForDueDateSet.clear();
        }

        long today_begin;
        long tomorrow_begin;
        long after_tomorrow_begin;
        long firstDayOfNextWeek;
        long firstDayOfNextTwoWeek;

        Calendar cal = TimezoneUtil.getCurrentDateInUTC();
        // Dividing by 1000 puts the boundaries into the same seconds unit as the DueDate column.
        today_begin = cal.getTimeInMillis()/1000L;
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) +1);
        tomorrow_begin = cal.getTimeInMillis()/1000L;
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) +1);
        after_tomorrow_begin = cal.getTimeInMillis()/1000L;

        // Weeks start on Sunday
        cal = TimezoneUtil.getCurrentDateInUTC();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so 8 - dayOfWeek is the number of days
        // to the next Sunday. Wednesday (4) gives +4, and Sunday (1) gives +7. On Saturday, next
        // week begins tomorrow, and on Friday it begins the day after tomorrow. In both cases the
        // this-week bucket can never match, because the earlier boundaries are tested first.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int difference = 8 - dayOfWeek;
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + difference );
        firstDayOfNextWeek = cal.getTimeInMillis()/1000L;
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 7 );
        firstDayOfNextTwoWeek = cal.getTimeInMillis()/1000L;

        int _idCol = taskCursor.getColumnIndex("_id");
        // priorityCol holds the DueDate column index in this method.
        int priorityCol = taskCursor.getColumnIndex("DueDate");
        String result = "";
        boolean hasSetResult = false;

        if (taskCursor != null && taskCursor.moveToFirst()) {
            while (!taskCursor.isAfterLast()) {
                Long taskId = new Long(taskCursor.getLong(_idCol));
                // A NULL DueDate falls into the never-due bucket; any other value is compared as
                // seconds.
                if(!taskCursor.isNull(priorityCol)) {
                    long dueDateInSec = taskCursor.getLong(priorityCol);
                    // The checks run from earliest to latest boundary, so each row lands in the
                    // first bucket whose upper bound exceeds it. Everything at or after the start
                    // of the week after next goes to DUELATER.
                    if (dueDateInSec < today_begin) {
                        // containsValue keeps only the first task of each bucket, so later rows in
                        // the same bucket are skipped. The map holds at most seven entries.
                        // hasSetResult makes the first bucket seen, not the earliest in time,
                        // supply the header text.
                        if (!mMinTaskIdForDueDateSet.containsValue(OVERDUE)) {
                            mMinTaskIdForDueDateSet.put(new Long(taskId.longValue()), OVERDUE);
                            if (!hasSetResult) {
                                result = getLeftTextBasedOnDueDate(OVERDUE, con);
                                hasSetResult = true;
                            }
                        }
                    } else if (dueDateInSec < tomorrow_begin) {
                        if (!mMinTaskIdForDueDateSet.containsValue(DUETODAY)) {
                            mMinTaskIdForDueDateSet.put(new Long(taskId.longValue()), DUETODAY);

                            if (!hasSetResult) {
                                result = getLeftTextBasedOnDueDate(DUETODAY, con);
                                hasSetResult = true;
                            }
                        }
                    } else if (dueDateInSec < after_tomorrow_begin) {
                        if (!mMinTaskIdForDueDateSet.containsValue(DUETOMORROW)) {
                            mMinTaskIdForDueDateSet.put(new Long(taskId.longValue()), DUETOMORROW);

                            if (!hasSetResult) {
                                result = getLeftTextBasedOnDueDate(DUETOMORROW, con);
                                hasSetResult = true;
                            }
                        }
                    } else if (dueDateInSec < firstDayOfNextWeek) {
                        if (!mMinTaskIdForDueDateSet.containsValue(DUETHISWEEK)) {
                            mMinTaskIdForDueDateSet.put(new Long(taskId.longValue()), DUETHISWEEK);
                            if (!hasSetResult) {
                                result = getLeftTextBasedOnDueDate(DUETHISWEEK, con);
                                hasSetResult = true;
                            }
                        }
                    } else if (dueDateInSec < firstDayOfNextTwoWeek) {
                        if (!mMinTaskIdForDueDateSet.containsValue(DUENEXTWEEK)) {
                            mMinTaskIdForDueDateSet.put(new Long(taskId.longValue()), DUENEXTWEEK);
                            if (!hasSetResult) {
                                result = getLeftTextBasedOnDueDate(DUENEXTWEEK, con);
                                hasSetResult = true;
                            }
                        }
                    } else {
                        if (!mMinTaskIdForDueDateSet.containsValue(DUELATER)) {
                            mMinTaskIdForDueDateSet.put(new Long(taskId.longValue()), DUELATER);
                            if (!hasSetResult) {
                                result = getLeftTextBasedOnDueDate(DUELATER, con);
                                hasSetResult = true;
                            }
                        }
                    }
                }
                else {
                    // Never-due rows follow the same first-wins rule, with its own single map
                    // entry.
                    if (!mMinTaskIdForDueDateSet.containsValue(NEVERDUE)) {
                        mMinTaskIdForDueDateSet.put(new Long(taskId.longValue()), NEVERDUE);
                        if (!hasSetResult) {
                            result = getLeftTextBasedOnDueDate(NEVERDUE, con);
                            hasSetResult = true;
                        }
                    }
                }
                taskCursor.moveToNext();
            }
        }
        return result;
    }

    /**
     * Maps a bucket code to its localized label. Any value outside 0 to 6 yields an empty string.
     */
    public String getLeftTextBasedOnDueDate(Integer currentCase, Context con){
        String dueString = "";
        switch(currentCase){
            case OVER_DUEDATE:
                dueString = con.getResources().getString(R.string.due_overdue);
                break;
            case TODAY_DUEDATE:
                dueString = con.getResources().getString(R.string.local_tm_today);
                break;
            case TOMORROW_DUEDATE:
                dueString = con.getResources().getString(R.string.local_tm_tomorrow);
                break;
            case THISWEEK_DUEDATE:
                dueString = con.getResources().getString(R.string.this_week);
                break;
            case NEXTWEEK_DUEDATE:
                dueString = con.getResources().getString(R.string.next_week);
                break;
            case LATER_DUEDATE:
                dueString = con.getResources().getString(R.string.later);
                break;
            case NEVER_DUE:
                dueString = con.getResources().getString(R.string.due_neverdue);
                break;
        }

        return dueString;
    }

    /**
     * Groups rows by the integer Priority column and records the first task of each level. Level 1
     * is labeled with the priority_medium string.
     */
    private String findMinTaskIdOfPrioritySet(Cursor taskCursor, Context con) {
        if(mMinTaskIdForPrioritySet == null){
            mMinTaskIdForPrioritySet = new HashMap<Long, Integer>();
        } else {
            mMinTaskIdForPrioritySet.clear();
        }
        String result = "";
        boolean hasSetResult = false;
        int _idCol = taskCursor.getColumnIndex("_id");
        int priorityCol = taskCursor.getColumnIndex("Priority");

        if (taskCursor != null && taskCursor.moveToFirst()) {
        while (!taskCursor.isAfterLast()) {
            Long taskId = new Long(taskCursor.getLong(_idCol));
            //get priority from cursor
            int prioNum = taskCursor.getInt(priorityCol);

            // Priority values other than 0, 1 and 2 are ignored and get no separator entry.
            switch(prioNum) {
                case LOW_PRIORITY:
                    if (!mMinTaskIdForPrioritySet.containsValue(LOW)) {
                        mMinTaskIdForPrioritySet.put(new Long(taskId.longValue()), LOW);

                        if (!hasSetResult) {
                            result = con.getResources().getString(R.string.local_st_low);
                            hasSetResult = true;
                        }
                    }
                    break;

                case NORMAL_PRIORITY:
                    if(!mMinTaskIdForPrioritySet.containsValue(NORMAL)){
                        mMinTaskIdForPrioritySet.put(new Long(taskId.longValue()), NORMAL);
                        if (!hasSetResult) {
                            result = con.getResources().getString(R.string.priority_medium);
                            hasSetResult = true;
                        }
                    }
                    break;

                case HIGH_PRIORITY:
                    if(!mMinTaskIdForPrioritySet.containsValue(HIGH)){
                        mMinTaskIdForPrioritySet.put(new Long(taskId.longValue()), HIGH);
                        if (!hasSetResult) {
                            result = con.getResources().getString(R.string.local_st_high);
                            hasSetResult = true;
                        }
                    }
                    break;
                default:
                    break;
            }
            taskCursor.moveToNext();
        }
        }
        return result;
    }


    /**
     * Groups rows by the PlacePOI text. Each distinct string becomes its own group, and the first
     * task id with that string is recorded.
     */
    private String findMinListIdOfPlaceSet(Cursor taskCursor, Context con) {
        if(mMinTaskIdForPlaceSet == null){
            mMinTaskIdForPlaceSet = new HashMap<Long, String> ();
        } else {
            mMinTaskIdForPlaceSet.clear();
        }
        String result = "";
        boolean hasSetResult = false;

        if(taskCursor != null) {
            int _idCol = taskCursor.getColumnIndex("_id");
            int placeCol = taskCursor.getColumnIndex("PlacePOI");

            if (taskCursor.moveToFirst()) {
                while (!taskCursor.isAfterLast()) {
                    Long taskId = taskCursor.getLong(_idCol);
                    String placeOfPoi;
                    // Rows with no place share one group under the localized no_location label.
                    if (taskCursor.isNull(placeCol)) {
                        placeOfPoi = con.getResources().getString(R.string.no_location);
                    } else {
                        placeOfPoi = taskCursor.getString(placeCol);

                        if(SharedConstants.isCaptalSepartator(con)){
                            // Uppercasing uses the default locale and merges places that differ
                            // only in case, so "Home" and "home" form one group.
                            placeOfPoi = placeOfPoi.toUpperCase();
                        }
                    }

                    // Values are compared with String.equals, so two rows start the same group
                    // only when their text matches exactly after any uppercasing.
                    if (!mMinTaskIdForPlaceSet.containsValue(placeOfPoi)) {
                        mMinTaskIdForPlaceSet.put(taskId, placeOfPoi);
                        if (!hasSetResult) {
                            result = placeOfPoi;
                            hasSetResult = true;
                        }
                    }
                    taskCursor.moveToNext();
                }
            }
        }
        return result;
    }
}
