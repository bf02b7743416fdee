/*
 * Builds and runs the content-provider queries behind a task list, and keeps the sort and filter
 * choices that shape them. Callers set the account, list, completion, keyword, filter group, mask
 * and place fields, then call getTasks. getTasks goes through getBasicQuery for the base
 * conditions and sort, getFilterQuery for the filter conditions, and setQuerySelection for the
 * columns. The sort is held as an index into mOrderByResMap, whose resource ids key the static
 * ORDERBY_MAP of column and direction; it is saved to and restored from shared preferences as a
 * string, and each change is passed to one listener. The static maps are shared by every instance,
 * and each constructor call rebuilds FILTER_MAP.
 */
package com.htc.shared.task.vm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;
import android.util.Log;

import com.htc.shared.orm.Query;
import com.htc.shared.task.SharedConstants;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.R;
import com.htc.tasklib.columndef.TaskAlertColumn;
import com.htc.tasklib.columndef.TodoTaskColumn;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class TaskQueryUtil {
    private final static String TAG = "TaskQueryUtil";
    /**
     * Set to true by getTasks when the pinned mFilteredTaskId row was merged into the result, and
     * to false otherwise, so it only describes the most recent getTasks call.
     */
    public boolean mHasJustCreatedTask = false;

    private Context mContext;

    // Set by callers outside this class
    public boolean mQueryCompleted;
    /**
     * Matched as a substring of Title with LIKE, so any percent or underscore characters in the
     * keyword act as LIKE wildcards; null or empty adds no condition.
     */
    public String mTextSearchKeyword;

    // Task put at the top of the next query result, even if the other
    // conditions would leave it out
    public Long mFilteredTaskId;

    /**
     * Position in mOrderByResMap, not a resource id; the SORT_ constants line up with the array
     * positions, e.g. 2 gives sort_priority_highest, which maps to Priority DESC.
     */
    public int mOrderIdx = 0;
    /**
     * INVALID_MASK (-1) means no sub-filter; any other value indexes the list that FILTER_MAP
     * holds for mFilterGroup, e.g. group filter_due with mask 3 selects filter_due_today.
     */
    public int mFilterMask = -1;
    /**
     * A filter group's string resource id, or INIT_GROUP (0) when no group has been chosen.
     */
    public int mFilterGroup = INIT_GROUP;
    /**
     * When non-empty, restricts results to tasks whose PlaceId is in this array, on top of any
     * other filter.
     */
    public Long[] mFilterPlaceId = null;

    /**
     * Soft reference so the task package's context can be reused across initVMFromPreference calls
     * but still be reclaimed under memory pressure; a cleared reference just causes the context to
     * be created again.
     */
    private SoftReference<Context> mTaskContext = null;
    /**
     * Cached labels built by getFilterOptions; clearFilterOptions resets it to null so the next
     * call rebuilds it for the current group.
     */
    public String[] mFilterOptions;
    public final static int INIT_GROUP = 0;
    public final static int INVALID_MASK = -1;

    public static final int SORT_DUE_DATE_MOST_RECENT = 0;// Date Time Old to New
    public static final int SORT_DUE_DATE_OLDEST = 1;// Date Time New
    // to Old
    public static final int SORT_PRIORITY_HIGHEST = 2;
    public static final int SORT_PRIORITY_LOWEST = 3;
    public static final int SORT_TITLE_A_Z = 4;
    public static final int SORT_TITLE_Z_A = 5;
    public static final int SORT_LOCATION_A_Z = 6;
    public static final int SORT_LOCATION_Z_A = 7;

    public static final String PRIORITY_HIGH = "Priority_High";
    public static final String PRIORITY_LOW = "Priority_Low";
    public static final String TITLE_AZ = "Title_AZ";
    public static final String TITLE_ZA = "Title_ZA";
    public static final String DUEDATE_ASC = "Duedate_Asc";
    public static final String DUEDATE_DESC = "Duedate_Desc";

    public static final String LOCATION_AZ = "Location_AZ";
    public static final String LOCATION_ZA = "Location_ZA";

    private Long mCurrentAccountId;
    private Long mCurrentListId;

    /**
     * Static, yet replaced by every constructor call, so all instances see the map built by the
     * most recently created one.
     */
    public static HashMap<Integer, ArrayList> FILTER_MAP;

    /**
     * Converts the saved preference strings to SORT_ indexes; ORDER_INDEX_STRING_RES_MAP below is
     * its exact inverse for saving.
     */
    static HashMap<String, Integer> ORDER_STRING_INDEX_RES_MAP = null;
    static HashMap<Integer, String> ORDER_INDEX_STRING_RES_MAP = null;
    /**
     * Keyed by sort-option string resource ids, each mapped to a two-element array of column name
     * and ASC or DESC, read as [0] and [1] by the order getters.
     */
    static HashMap<Integer, String[]> ORDERBY_MAP;

    /**
     * Entry order must match the SORT_ constant values, because mOrderIdx is used directly as an
     * index into this array.
     */
    public static final int[] ORDERBY_RES_MAP_WITH_LOCATION = new int[]{
            R.string.sort_due_date_most_recent,
            R.string.sort_due_date_oldest,
            R.string.sort_priority_highest,
            R.string.sort_priority_lowest,
            R.string.sort_title_a_z,
            R.string.sort_title_z_a,
            R.string.sort_location_a_z,
            R.string.sort_location_z_a
    };

    public static final int[] ORDERBY_RES_MAP_WITHOUT_LOCATION = new int[]{
            R.string.sort_due_date_most_recent,
            R.string.sort_due_date_oldest,
            R.string.sort_priority_highest,
            R.string.sort_priority_lowest,
            R.string.sort_title_a_z,
            R.string.sort_title_z_a
    };

    /**
     * Set to the with-location array by the constructor; an mOrderIdx of 6 or 7 reads past the end
     * if this is switched to the six-entry array.
     */
    public int[] mOrderByResMap;
    private QueryConditionChangeListener mQueryConditionChangeListener = null;

    static {
        ORDER_STRING_INDEX_RES_MAP = new HashMap<String, Integer>();
        ORDER_STRING_INDEX_RES_MAP.put(PRIORITY_HIGH, SORT_PRIORITY_HIGHEST);
        ORDER_STRING_INDEX_RES_MAP.put(PRIORITY_LOW, SORT_PRIORITY_LOWEST);
        ORDER_STRING_INDEX_RES_MAP.put(TITLE_AZ, SORT_TITLE_A_Z);
        ORDER_STRING_INDEX_RES_MAP.put(TITLE_ZA, SORT_TITLE_Z_A);
        ORDER_STRING_INDEX_RES_MAP.put(DUEDATE_ASC, SORT_DUE_DATE_MOST_RECENT);
        ORDER_STRING_INDEX_RES_MAP.put(DUEDATE_DESC, SORT_DUE_DATE_OLDEST);
        ORDER_STRING_INDEX_RES_MAP.put(LOCATION_AZ, SORT_LOCATION_A_Z);
        ORDER_STRING_INDEX_RES_MAP.put(LOCATION_ZA, SORT_LOCATION_Z_A);

        ORDER_INDEX_STRING_RES_MAP = new HashMap<Integer, String>();
        ORDER_INDEX_STRING_RES_MAP.put(SORT_PRIORITY_HIGHEST, PRIORITY_HIGH);
        ORDER_INDEX_STRING_RES_MAP.put(SORT_PRIORITY_LOWEST, PRIORITY_LOW);
        ORDER_INDEX_STRING_RES_MAP.put(SORT_TITLE_A_Z, TITLE_AZ);
        ORDER_INDEX_STRING_RES_MAP.put(SORT_TITLE_Z_A, TITLE_ZA);
        ORDER_INDEX_STRING_RES_MAP.put(SORT_DUE_DATE_MOST_RECENT, DUEDATE_ASC);
        ORDER_INDEX_STRING_RES_MAP.put(SORT_DUE_DATE_OLDEST, DUEDATE_DESC);
        ORDER_INDEX_STRING_RES_MAP.put(SORT_LOCATION_A_Z, LOCATION_AZ);
        ORDER_INDEX_STRING_RES_MAP.put(SORT_LOCATION_Z_A, LOCATION_ZA);

        ORDERBY_MAP = new HashMap<Integer, String[]>();
        ORDERBY_MAP.put(R.string.sort_due_date_most_recent, new String[]{"DueDate", "ASC"});
        ORDERBY_MAP.put(R.string.sort_due_date_oldest, new String[]{"DueDate", "DESC"});
        ORDERBY_MAP.put(R.string.sort_priority_highest, new String[]{"Priority", "DESC"});
        ORDERBY_MAP.put(R.string.sort_priority_lowest, new String[]{"Priority", "ASC"});
        ORDERBY_MAP.put(R.string.sort_title_a_z, new String[]{"Title", "ASC"});
        ORDERBY_MAP.put(R.string.sort_title_z_a, new String[]{"Title", "DESC"});
        // Installs the case-sensitive location entries first; instances later replace them through
        // checkIfAllCaptalSeparator once a Context is available.
        putLocationSortString(false);
    }

    /**
     * Replaces both location sort entries, appending COLLATE NOCASE to the PlacePOI column when
     * the flag is set, so that location sorting ignores case; other entries are untouched.
     */
    private static void putLocationSortString(boolean isCaptal) {
        Log.w(TAG, "putLocationSortString isCaptal = " + isCaptal);
        if (ORDERBY_MAP.containsKey(R.string.sort_location_a_z)) {
            ORDERBY_MAP.remove(R.string.sort_location_a_z);
        }
        if (ORDERBY_MAP.containsKey(R.string.sort_location_z_a)) {
            ORDERBY_MAP.remove(R.string.sort_location_z_a);
        }
        // The collation travels inside the column string, so the ORDER BY clause reads "PlacePOI
        // COLLATE NOCASE ASC" when the flag is on.
        ORDERBY_MAP.put(R.string.sort_location_a_z, new String[]{"PlacePOI" + (isCaptal ? " COLLATE NOCASE" : ""), "ASC"});
        ORDERBY_MAP.put(R.string.sort_location_z_a, new String[]{"PlacePOI" + (isCaptal ? " COLLATE NOCASE" : ""), "DESC"});
    }

    /**
     * Refreshes the location entries from the context before returning the shared static map
     * itself, so callers that change the map change it for every instance.
     */
    public static HashMap<Integer, String[]> getOrderByMap(Context context) {
        checkIfAllCaptalSeparator(context);
        return ORDERBY_MAP;
    }

    public static void checkIfAllCaptalSeparator(Context context) {
        boolean isCaptal = SharedConstants.isCaptalSepartator(context);
        putLocationSortString(isCaptal);
    }

    public interface QueryConditionChangeListener {
        void onQueryConditionChange();
    }

    public void release() {
        mContext = null;
        mQueryConditionChangeListener = null;
    }

    /**
     * The constructor rewrites the static ORDERBY_MAP location entries and FILTER_MAP, so creating
     * a new instance changes state that existing instances also read.
     */
    public TaskQueryUtil(Context context) {
        this.mContext = context;
        checkIfAllCaptalSeparator(context);
        mOrderByResMap = ORDERBY_RES_MAP_WITH_LOCATION;
        initFilterMap();
    }

    public void setAccountId(Long id) {
        mCurrentAccountId = id;
    }

    public void setListId(Long id) {
        mCurrentListId = id;
    }

    /**
     * Returns the string resource id of the current sort option, not the index held in mOrderIdx.
     */
    public int getOrderOption() {
        return mOrderByResMap[mOrderIdx];
    }

    /**
     * Filter groups map to the ordered list of their sub-option resource ids; groups with no
     * sub-options hold null.
     */
    private void initFilterMap() {
        FILTER_MAP = new HashMap<Integer, ArrayList>(6);
        ArrayList due = new ArrayList(5);
        due.add(R.string.due_neverdue);
        due.add(R.string.filter_over_due);
        due.add(R.string.filter_with_due);
        due.add(R.string.filter_due_today);
        due.add(R.string.filter_due_tomorrow);

        ArrayList priority = new ArrayList(3);
        priority.add(R.string.local_st_high);
        priority.add(R.string.priority_medium);
        priority.add(R.string.local_st_low);

        FILTER_MAP.put(R.string.local_st_none, null);
        FILTER_MAP.put(R.string.filter_due, due);
        FILTER_MAP.put(R.string.filter_priority, priority);
        FILTER_MAP.put(R.string.filter_reminder, null);
    }

    /**
     * The limit applies only to the main query; the pinned task row is added on top of it, so the
     * result can hold limitNumber + 1 rows.
     */
    public Cursor getTasks(int limitNumber) {
        Query q = getBasicQuery();
        q.setQueryLimitNumber(limitNumber);
        // getBasicQuery has already excluded mFilteredTaskId, so the pinned row appears only once
        // in the merged result.
        Cursor cusror = setQuerySelection(q).safeFetch();
        // The pinned task is fetched by id without the account, list, keyword or filter
        // conditions, but must still be incomplete, not deleted and not a regenerated recurrence
        // to be returned.
        if (mFilteredTaskId != null) {
            q = Query.CreateQuery(mContext, TodoTaskColumn.CONTENT_URI);
            q.filter("_id", "=", mFilteredTaskId);
            q.filter("Complete", "=", 0);
            q.filter("IsDeleted", "=", 0);
            q.filter("_recur_regen", "=", 0);
            q = setQuerySelection(q);
            // The pinned task's cursor comes first, so that task is placed at the top of the
            // merged result.
            Cursor[] cursors = new Cursor[]{q.safeFetch(), cusror};
            cusror = new MergeCursor(cursors);
            // Cleared after one use, so the pin applies to a single getTasks call; setOrderBy also
            // clears it.
            mFilteredTaskId = null;
            mHasJustCreatedTask = true;
        } else {
            mHasJustCreatedTask = false;
        }

        return cusror;
    }

    /**
     * Base conditions are always applied; completion status picks either completed or active
     * tasks, never both together.
     */
    public Query getBasicQuery() {
        Query q = Query.CreateQuery(mContext,
                TodoTaskColumn.CONTENT_URI);
        q.filter("IsDeleted", "=", 0);
        // Exclude recurring tasks that have been marked as regenerated :
        q.filter("_recur_regen", "=", 0);

        if (mCurrentAccountId != null)
            q.filter("AccountId", "=", mCurrentAccountId);

        if (mCurrentListId != null)
            q.filter("TaskListId", "=", mCurrentListId);

        if (mQueryCompleted) {
            q.filter("Complete", "=", 1);
        } else {
            q.filter("Complete", "=", 0);
        }

        if (mFilteredTaskId != null) {
            q.filter("_id", "<>", mFilteredTaskId);
        }

        // The reminder group ignores the chosen sort and always orders by ReminderTime ascending.
        if (getFilterGroup() != R.string.filter_reminder) {
            String[] orderParams = ORDERBY_MAP.get(mOrderByResMap[mOrderIdx]);
            // A missing map entry or a short array leaves the query without this ordering instead
            // of throwing.
            if (orderParams != null && orderParams.length > 1) {
                q.orderBy(orderParams[0], orderParams[1]);
                if (SharedConstants._DEBUG) {
                    Log.d(TAG, "sort " + orderParams[0] + " " + orderParams[1]);
                }
            }
        } else {
            q.orderBy("ReminderTime", "ASC");
        }
        // Many tasks may share the same reminder time, so also order by row id.
        q.setSortByRowIdDesc(true);
        // Filter conditions are added last, after ordering, onto the same query object.
        return getFilterQuery(q);
    }

    /**
     * Adds the same fixed column list to both the main and the pinned-task query, which keeps the
     * column layouts of the two merged cursors alike.
     */
    private Query setQuerySelection(Query q) {
        q.select("AccountId");
        q.select("_id");
        q.select("Complete");
        q.select("Title");
        q.select("ReminderSet");
        q.select("DueDate");
        q.select("Priority");
        q.select("Recurrence");
        q.select("PlaceId");
        q.select("PlacePOI");
        q.select("ReminderTime");
        return q;
    }

    public int getFilterGroup() {
        return mFilterGroup;
    }

    /**
     * @description init view model from Preference
     */
    public void initVMFromPreference(Context context) {
        // The package name comes from the stored mContext, while the preference key string is read
        // from the context argument.
        String packageName = mContext.getPackageName();
        Context otherAppsContext = context;
        int flag = 0;
        // Outside the task app, preferences are read through the task package's own context in
        // multi-process mode, so values written by that app are visible here.
        if (!"com.htc.task".equals(packageName)) {
            flag = Context.MODE_MULTI_PROCESS;
            otherAppsContext = null;
            if (mTaskContext != null) {
                otherAppsContext = mTaskContext.get();
            }
            if (otherAppsContext == null) {
                try {
                    // If the package cannot be found, the context stays null and the default sort
                    // is used below.
                    otherAppsContext = mContext.createPackageContext("com.htc.task", Context.CONTEXT_IGNORE_SECURITY);
                    mTaskContext = new SoftReference<Context>(otherAppsContext);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d(TAG, "createPackageContext error: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        if (otherAppsContext != null) {
            SharedPreferences sp1 = otherAppsContext.getSharedPreferences("com.htc.task_widget", flag);
            String keyLatestOrderString = context.getResources().getString(R.string.key_last_order_string);
            // A saved string passes through getOrderIndexByString, so an unknown string or a
            // location sort on an account without location support falls back to the due-date
            // default.
            if (sp1.contains(keyLatestOrderString)) {
                String orderString = sp1.getString(keyLatestOrderString,
                        DUEDATE_ASC);
                int orderIndex = getOrderIndexByString(orderString);
                setOrderBy(orderIndex);
            } else {
                // no saved order yet, use the default one
                setOrderBy(getDefaultSortIndex());
            }
        } else {
            setOrderBy(getDefaultSortIndex());
        }
    }

    /**
     * Each call clears the pinned task and notifies the listener, even when the index does not
     * change.
     */
    public void setOrderBy(int which) {
        mFilteredTaskId = null;
        mOrderIdx = which;
        notifyChanged();
    }

    /**
     * Unknown indexes fall back to the string of the default sort, e.g. 42 yields DUEDATE_ASC.
     */
    public static String getOrderStringByIndex(int orderIndex) {
        Integer index = new Integer(orderIndex);
        if (ORDER_INDEX_STRING_RES_MAP.containsKey(index)) {
            return ORDER_INDEX_STRING_RES_MAP.get(index);
        } else {
            return ORDER_INDEX_STRING_RES_MAP.get(getDefaultSortIndex());
        }
    }

    /**
     * Location sorting is allowed only when no account is set or the account id is 1.
     */
    private boolean isCurrentAccountSupportLocation() {
        if (mCurrentAccountId == null || (mCurrentAccountId.longValue() == 1)) {
            return true;
        }
        return false;
    }

    /**
     * A location sort string on an account that fails isCurrentAccountSupportLocation returns the
     * default index instead of 6 or 7.
     */
    public int getOrderIndexByString(String orderString) {
        if (ORDER_STRING_INDEX_RES_MAP.containsKey(orderString)) {
            if ((LOCATION_AZ.equals(orderString) || LOCATION_ZA.equals(orderString)) && !isCurrentAccountSupportLocation()) {
                return getDefaultSortIndex();
            }
            return ORDER_STRING_INDEX_RES_MAP.get(orderString);
        } else {
            return getDefaultSortIndex();
        }
    }

    public static int getDefaultSortIndex() {
        return SORT_DUE_DATE_MOST_RECENT;
    }

    /**
     * Returns the column part of the current order entry, or null when the entry is missing or
     * empty; getOrderDirection below does the same for the direction part.
     */
    public String getOrderString() {
        String[] orderParams = ORDERBY_MAP.get(mOrderByResMap[mOrderIdx]);
        String orderString = null;
        if (orderParams != null && orderParams.length > 0) {
            orderString = orderParams[0];
        }
        return orderString;
    }

    public String getOrderDirection() {
        String[] orderParams = ORDERBY_MAP.get(mOrderByResMap[mOrderIdx]);
        String orderDirection = null;
        if (orderParams != null && orderParams.length > 1) {
            orderDirection = orderParams[1];
        }
        return orderDirection;
    }

    /**
     * @description save current order string to Preference
     */
    public void saveOrderBySetting() {
        // Writes through mContext in private mode to the same preference file initVMFromPreference
        // reads, storing the string form of mOrderIdx so the value still works if index values
        // move.
        SharedPreferences spfs = mContext.getSharedPreferences("com.htc.task_widget",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor spfsEditor = spfs.edit();
        String keyLatestOrderString = mContext.getResources().getString(R.string.key_last_order_string);
        String orderString = getOrderStringByIndex(mOrderIdx);
        spfsEditor.putString(keyLatestOrderString, orderString);
        // apply writes asynchronously, so the broadcast below can reach its receiver before the
        // new value is stored on disk.
        spfsEditor.apply();

        // Broadcast restricted to a single package, telling that app the saved sort has changed.
        Intent intent = new Intent();
        intent.setPackage("com.htc.taskwidget");
        intent.setAction("com.htc.task.task_sort_changed");
        mContext.sendBroadcast(intent);
    }

    public void setQueryConditionChangeListener(QueryConditionChangeListener queryConditionChangeListener) {
        mQueryConditionChangeListener = queryConditionChangeListener;
    }

    /**
     * Only one listener is held; setting another replaces it, and release drops it.
     */
    private void notifyChanged() {
        if (mQueryConditionChangeListener != null) {
            mQueryConditionChangeListener.onQueryConditionChange();
        }
    }

    /**
     * Adds keyword, group and place conditions to the given query and returns the same object.
     */
    private Query getFilterQuery(Query q) {
        final Calendar now = TimezoneUtil.getCurrentDateInUTC();
        // Due dates are compared in seconds; with today_ts at 1000, the today window is [1000,
        // 87400) and the tomorrow window is [87400, 173800).
        final int today_ts = (int) (now.getTimeInMillis() / 1000);
        final int tomorrow_ts = today_ts + 24 * 3600;
        final int after_tomorrow_ts = tomorrow_ts + 24 * 3600;

        // String.format turns %%%s%% into %keyword%, e.g. "milk" becomes %milk%.
        if (!TextUtils.isEmpty(mTextSearchKeyword)) {
            q.filter("Title", "LIKE", String.format("%%%s%%", mTextSearchKeyword));
        }

        // A sub-filter applies only when a mask is set; otherwise only the reminder group is
        // handled, in the else branch.
        if (mFilterMask != INVALID_MASK) {   // if not None
            ArrayList filter = null;
            switch (mFilterGroup) {
                case R.string.filter_due:
                    filter = FILTER_MAP.get(R.string.filter_due);
                    // The mask is used as a list index, so it must lie within the chosen group's
                    // list or get throws.
                    switch ((Integer) filter.get(mFilterMask)) {
                        default:
                            break;
                        case R.string.due_neverdue:
                            // The value is passed as the string NULL with the IS operator, so the
                            // Query class builds the null test.
                            q.filter("DueDate", "IS", "NULL");
                            break;
                        case R.string.filter_over_due:
                            q.filter("DueDate", "<", today_ts);
                            break;
                        case R.string.filter_with_due:
                            q.filter("DueDate", "IS NOT", "NULL");
                            break;
                        case R.string.filter_due_today:
                            q.filter("DueDate", ">=", today_ts);
                            q.filter("DueDate", "<", tomorrow_ts);
                            break;
                        case R.string.filter_due_tomorrow:
                            q.filter("DueDate", ">=", tomorrow_ts);
                            q.filter("DueDate", "<", after_tomorrow_ts);
                            break;
                    }
                    break;
                case R.string.filter_priority:
                    filter = FILTER_MAP.get(R.string.filter_priority);
                    switch ((Integer) filter.get(mFilterMask)) {
                        default:
                            Log.w(TAG, "Invalid filter.");
                            break;
                        case R.string.local_st_high:
                            // Priority is stored as a number: 2 for high, 1 for medium and 0 for
                            // low.
                            q.filter("Priority", "=", 2);
                            break;

                        case R.string.local_st_low:
                            q.filter("Priority", "=", 0);
                            break;

                        case R.string.priority_medium:
                            q.filter("Priority", "=", 1);
                            break;

                    }
                    break;

                // For this group the mask holds a place id rather than a list index; the place is
                // checked for any non-deleted task first.
                case R.string.local_nn_location:
                    Query q1 = Query
                            .CreateQuery(mContext, TodoTaskColumn.CONTENT_URI);
                    q1.filter("PlaceId", "=", mFilterMask);
                    q1.filter("IsDeleted", "<>", 1);
                    Cursor cursor = q1.safeFetch();
                    try {
                        if (cursor != null && cursor.getCount() > 0) {
                            ArrayList<Long> placeId = FILTER_MAP.get(R.string.local_nn_location);
                            if (placeId.contains(Long.parseLong(Integer.toString(mFilterMask)))) {
                                q.filter("PlaceId", "=", mFilterMask);
                            }
                        } else {
                            // When no task uses the place, the filter resets to none and the
                            // cached labels are cleared, so the next getFilterOptions call
                            // rebuilds them.
                            mFilterMask = -1;
                            mFilterGroup = R.string.local_st_none;
                            clearFilterOptions();
                        }
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // With no mask, only the reminder group adds a condition; every other group, including
            // INIT_GROUP, leaves the query unfiltered here.
            if (mFilterGroup != INIT_GROUP) {
                if (R.string.filter_reminder == mFilterGroup) {
                    // Alert times are compared in seconds; alerts with state 1 that are strictly
                    // past and alerts with state 0 that are due now or past are both gathered.
                    Query qExcept = Query.CreateQuery(mContext, TaskAlertColumn.CONTENT_URI);
                    qExcept.select("task_Id");
                    qExcept.filter("alarmTime", "<", System.currentTimeMillis() / 1000);
                    qExcept.filter("state", "=", 1);

                    Query qInclude = Query.CreateQuery(mContext, TaskAlertColumn.CONTENT_URI);
                    qInclude.select("task_Id");
                    qInclude.filter("alarmTime", "<=", System.currentTimeMillis() / 1000);
                    qInclude.filter("state", "=", 0);

                    Cursor c1 = null;
                    Cursor c2 = null;
                    String[] taskId = null;
                    try {
                        c1 = qExcept.safeFetch();
                        c2 = qInclude.safeFetch();
                        int c1Count = 0;
                        if (c1 != null) {
                            c1Count = c1.getCount();
                        }
                        int c2Count = 0;
                        if (c2 != null) {
                            c2Count = c2.getCount();
                        }
                        // The id array is sized from both cursor counts before it is filled, so
                        // every slot is written exactly once.
                        int totalCount = c1Count + c2Count;
                        taskId = new String[totalCount];
                        int columnIndex = 0;
                        if (c1 != null) {
                            // The column index from the first cursor is also used for the second,
                            // which works because both queries select only task_Id.
                            columnIndex = c1.getColumnIndexOrThrow("task_Id");
                        }
                        int group = 0;
                        if (c1 != null && c1.moveToFirst()) {
                            while (!c1.isAfterLast()) {
                                if (SharedConstants._DEBUG) {
                                    Log.d(TAG, "columnIndex " + columnIndex + " cursor " + c1.getInt(columnIndex));
                                }
                                taskId[group] = c1.getString(columnIndex);
                                group++;
                                c1.moveToNext();
                            }
                        }
                        if (c2 != null && c2.moveToFirst()) {
                            while (!c2.isAfterLast()) {
                                if (SharedConstants._DEBUG) {
                                    Log.d(TAG, " cursor " + c2.getInt(columnIndex));
                                }
                                taskId[group] = c2.getString(columnIndex);
                                group++;
                                c2.moveToNext();
                            }
                        }
                    } finally {
                        if (c1 != null) {
                            c1.close();
                        }

                        if (c2 != null) {
                            c2.close();
                        }
                    }
                    // An empty id set becomes a match on id -1 instead of an IN list with no
                    // values.
                    if (taskId.length > 0) {
                        q.filter("_id", "IN", (Object[]) taskId);
                    } else {
                        q.filter("_id", "=", -1);
                    }
                }
            }
        }
        // Applied after every group branch, including the none group and the reminder group.
        if (mFilterPlaceId != null && mFilterPlaceId.length > 0) {
            q.filter("PlaceId", "IN", mFilterPlaceId);
        }
        return q;
    }

    /**
     * The result is cached until clearFilterOptions runs, so a later group change is not reflected
     * until then.
     */
    public String[] getFilterOptions() {
        if (mFilterOptions == null) {
            String[] filters;
            Resources res = mContext.getResources();
            int idx;
            // The reminder and none groups show a single label each; any other group lists every
            // FILTER_MAP key.
            if (mFilterGroup == R.string.filter_reminder) { // show NONE of others
                filters = new String[1];
                filters[0] = res.getString(R.string.filter_reminder);
            } else if (mFilterGroup == R.string.local_st_none) { // show NONE of others
                filters = new String[1];
                filters[0] = res.getString(R.string.local_st_none);
            } else {
                // Labels follow HashMap key order, which is unspecified, so their order need not
                // match the order of insertion in initFilterMap.
                filters = new String[FILTER_MAP.size()];
                idx = 0;

                for (int resid : FILTER_MAP.keySet()) {
                    filters[idx++] = res.getString(resid);
                }
            }
            mFilterOptions = filters;
        }
        return mFilterOptions;
    }

    public void clearFilterOptions() {
        mFilterOptions = null;
    }
}
