/*
 * Maps one row of the task table onto annotated public fields and writes it through the content
 * provider, keeping paired dates, recurrence data, completion state and tags consistent along the
 * way. Callers change columns through set(), which derives companion date fields, rebuilds the
 * recurrence rule when the due date moves, stages completion in mPendingComplete, and sends names
 * that are not columns into the mExtras bundle. Both put() and partialPut() first run
 * prepareToPut(), which applies a staged completion and, for a recurring task, may write a
 * completed copy and advance this task to its next occurrence. partialPut() sends only columns
 * that differ from the snapshot taken by setPartialPutCache(), so a put or a snapshot must come
 * first. Tags are staged in two sets and written separately by putTags().
 */
package com.htc.task.dm;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.calendarcommon.EventRecurrence;
import com.htc.orm.GroupEnumerator;
import com.htc.orm.Model;
import com.htc.orm.ORMException;
import com.htc.orm.annotation.DBField;
import com.htc.orm.annotation.DBTable;
import com.htc.orm.util.IterableCursor;
import com.htc.orm.util.ReflectionHelper;
import com.htc.shared.orm.Query;
import com.htc.shared.task.util.TimezoneUtil;
import com.htc.task.Constants;
import com.htc.task.util.Helper;
import com.htc.task.util.MyLog;
import com.htc.task.util.QueryHelper;
import com.htc.task.util.RRuleHelper;
import com.htc.tasklib.DateConvertHelper;
import com.htc.tasklib.columndef.TodoTaskColumn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * @brief TodoTask 's Class . Model of the main task table .
 * 
 */
@DBTable
public class TodoTask extends Model implements Cloneable {
    /**
     * Returned by getTableName(); CONTENT_URI below is returned by getContentUri() and is the base
     * for all() and BulkInsert().
     */
    public final static String    TABLE_NAME                 = "TodoTask";
    public final static Uri       CONTENT_URI                = TodoTaskColumn.CONTENT_URI;

    /**
     * TAG_SUB adds a trailing dot to this tag and is used as a prefix inside some debug messages.
     */
    private final static String   TAG                        = "TodoTask";
    private final static String   TAG_SUB                    = TAG + ".";

    /**
     * Gates debug logging; with it on, getRecurrenceStartDate() also throws once it has repaired a
     * task that has a rule but no date.
     */
    private final static boolean  _DEBUG                     = Constants._DEBUG;

    // column name
    public final static String    COLUMN_ACCOUNT_ID          = "AccountId";
    public final static String    COLUMN_TITLE               = "Title";
    public final static String    COLUMN_TASKLIST_ID         = "TaskListId";
    public final static String    COLUMN_PRIORITY            = "Priority";
    public final static String    COLUMN_DUEDATE             = "DueDate";
    public final static String    COLUMN_DUETIME_SET         = "DueTimeSet";
    public final static String    COLUMN_PLACE_ID            = "PlaceId";
    public final static String    COLUMN_PLACE_POI           = "PlacePOI";
    public final static String    COLUMN_REMINDER_SET        = "ReminderSet";
    public final static String    COLUMN_REMINDER_TIME       = "ReminderTime";
    public final static String    COLUMN_DESCRIPTION         = "Description";
    public final static String    COLUMN_RESERVED1           = "Reserved1";
    public final static String    COLUMN_RESERVED2           = "Reserved2";
    public final static String    COLUMN_RESERVED3           = "Reserved3";
    public final static String    COLUMN_RESERVED4           = "Reserved4";
    public final static String    COLUMN_RESERVED5           = "Reserved5";
    public final static String    COLUMN_RESERVED6           = "Reserved6";
    public final static String    COLUMN_RESERVED7           = "Reserved7";
    public final static String    COLUMN_RESERVED8           = "Reserved8";
    public final static String    COLUMN_SERVER_ID           = "ServerId";
    public final static String    COLUMN_RECURRENCE          = "Recurrence";
    public final static String    COLUMN_START_DATE          = "StartDate";
    public final static String    COLUMN_UTC_START_DATE      = "UTCStartDate";
    public final static String    COLUMN_UTC_DUEDATE         = "UTCDueDate";
    public final static String    COLUMN_COMPLETE            = "Complete";
    public final static String    COLUMN_IS_DELETED          = "IsDeleted";
    public final static String    COLUMN_IS_DIRTY            = "IsDirty";

    /**
     * These underscore columns hold recurrence bookkeeping: the dead-occurrence flag marks the
     * completed copy made by prepareToPut(), regen is read by isRecurRegenTask(), and the recur
     * start date is the anchor passed to RRuleHelper.getNext().
     */
    public final static String    COLUMN_RECUR_DEAD_OCCUR    = "_recur_dead_occur";
    public final static String    COLUMN_RECUR_REGEN         = "_recur_regen";
    public final static String    COLUMN_RECUR_START_DATE    = "_recur_start_date";
    public final static String    COLUMN_DATE_COMPLETED      = "DateCompleted";

    public final static String    COLUMN_IS_SYNCING          = "IsSyncing";
    public final static String    COLUMN_IMPORTER            = "Importer";
    public final static String    COLUMN_STATUS              = "Status";
    public final static String    COLUMN_PROGRESS            = "Progress";
    /**
     * Backs mComplyAdd, whose column default is 1 and which clone() resets to 1 on every copy.
     */
    public final static String    COLUMN_COMPLY_ADD          = "_add";
    /**
     * Bundle of extra fields that have no fixed column
     */
    public final static String    COLUMN_EXTRAS              = "Extras";

    //Task priority level
    public static final int       PRIORITY_LOW               = 0;
    /**
     * PRIORITY_DEFAULT has the same value as PRIORITY_MEDIUM, which is what createTodoTask()
     * assigns.
     */
    public static final int       PRIORITY_MEDIUM     	     = 1;
    public static final int       PRIORITY_HIGH       		 = 2;
    public static final int       PRIORITY_DEFAULT           = 1;

    /**
     * The annotation requests a cascading foreign key to Account._id; the task list and place keys
     * below request no delete action.
     */
    @DBField(name = COLUMN_ACCOUNT_ID, extra = "NOT NULL", fk_table = "Account", fk_column = "_id", fk_delete = "CASCADE")
    public Long                   mAccountId;
    @DBField(name = COLUMN_TASKLIST_ID, extra = "NOT NULL", fk_table = "TaskList", fk_column = "_id")
    public Long                   mTaskListId;
    @DBField(name = COLUMN_PLACE_ID, fk_table = "Place", fk_column = "_id")
    public Long                   mPlaceId;
    @DBField(name = COLUMN_PLACE_POI)
    public String                 mPlacePOI;
    @DBField(name = COLUMN_IMPORTER)
    public String                 mImporter;
    @DBField(name = COLUMN_STATUS)
    public String                 mStatus;
    @DBField(name = COLUMN_PRIORITY)
    public Integer                mPriority;
    @DBField(name = COLUMN_COMPLETE, extra = "DEFAULT 0")
    public Boolean                mIsCompleted;
    @DBField(name = COLUMN_RECURRENCE)
    public String                 mRRule;
    /**
     * Each reserved field, like the server id, gets an explicit null in getValues() when it is
     * unset, so an update clears the stored value.
     */
    @DBField(name = COLUMN_RESERVED1)
    public String                 mReserved1;
    @DBField(name = COLUMN_RESERVED2)
    public String                 mReserved2;
    @DBField(name = COLUMN_RESERVED3)
    public String                 mReserved3;
    @DBField(name = COLUMN_RESERVED4)
    public String                 mReserved4;
    @DBField(name = COLUMN_RESERVED5)
    public Integer                mReserved5;
    @DBField(name = COLUMN_RESERVED6)
    public Integer                mReserved6;
    @DBField(name = COLUMN_RESERVED7)
    public Integer                mReserved7;
    @DBField(name = COLUMN_RESERVED8)
    public Integer                mReserved8;
    @DBField(name = COLUMN_SERVER_ID)
    public String                 mServerId;
    /**
     * mIsDirty is set to true by every set() call except the one for the completion column, and by
     * clone(); partialPut() always sends it.
     */
    @DBField(name = COLUMN_IS_DELETED, extra = "DEFAULT 0")
    public Boolean                mIsDeleted;
    @DBField(name = COLUMN_IS_DIRTY, extra = "DEFAULT 0")
    public Boolean                mIsDirty;
    @DBField(name = COLUMN_DUETIME_SET, extra = "DEFAULT 0")
    public Boolean                mIsDueTimeSet;
    @DBField(name = COLUMN_REMINDER_SET, extra = "DEFAULT 0")
    public Boolean                mIsReminderSet;
    /**
     * set() keeps each date pair together: the UTC-named field holds a clone of the value as
     * passed, and the other holds that clone run through TimezoneUtil.switchCalendarToUTCTimezone.
     */
    @DBField(name = COLUMN_UTC_START_DATE)
    public Calendar               mUTCStartDate;
    @DBField(name = COLUMN_UTC_DUEDATE)
    public Calendar               mUTCDueDate;
    @DBField(name = COLUMN_TITLE, extra = "NOT NULL")
    public String                 mTitle;
    @DBField(name = COLUMN_DESCRIPTION)
    public String                 mDescription;
    @DBField(name = COLUMN_START_DATE)
    public Calendar               mStartDate;
    /**
     * get(COLUMN_DUEDATE) returns this field, not mUTCDueDate; getDueDate() falls back to
     * mUTCDueDate only when this one is null.
     */
    @DBField(name = COLUMN_DUEDATE)
    public Calendar               mDueDate;
    /**
     * set() passes a non-null reminder through TimezoneUtil with the UTC zone; prepareToPut()
     * moves it to keep its distance from the due date.
     */
    @DBField(name = COLUMN_REMINDER_TIME)
    public Calendar               mReminderTime;
    @DBField(name = COLUMN_RECUR_START_DATE)
    public Calendar               mRecurStartDate;
    @DBField(name = COLUMN_DATE_COMPLETED)
    public Calendar               mDateCompleted;
    @DBField(name = COLUMN_IS_SYNCING, extra = "DEFAULT 0")
    public Boolean                mIsSyncing;
    @DBField(name = COLUMN_PROGRESS, extra = "DEFAULT 0")
    public Integer                mProgress;
    /**
     * Reset to 1 by clone(), so each regenerated copy starts with the column default again.
     */
    @DBField(name = COLUMN_COMPLY_ADD, extra = "DEFAULT 1")
    public Integer                mComplyAdd;
    /**
     * Only read here, by isRecurRegenTask(); a null value counts as false.
     */
    @DBField(name = COLUMN_RECUR_REGEN, extra = "DEFAULT 0")
    public Boolean                mRecurRegen;
    /**
     * True on the completed copy written by prepareToPut(); cleared when the task is uncompleted
     * or advanced to its next occurrence.
     */
    @DBField(name = COLUMN_RECUR_DEAD_OCCUR, extra = "DEFAULT 0")
    public Boolean                mRecurDeadOccur;

    /**
     * Holds values whose names are not columns; created lazily by setExtraField() and null until
     * the first such value is stored.
     */
    @DBField(name = COLUMN_EXTRAS)
    public Bundle                 mExtras;


    /**
     * Snapshot of getValues() taken by setPartialPutCache(); null until put() or an explicit call,
     * in which case partialPut() does a full put instead.
     */
    private ContentValues         mOriTaskValues             = null;

    /**
     * Set by prepareToPut() when a recurring task is completed and its next occurrence falls on
     * another day; the same call consumes it and resets it.
     */
    boolean                       mGenRecurTask              = false;
    /**
     * Completion staged by set(COLUMN_COMPLETE); null means nothing is pending, and isCompleted()
     * and isDirty() read it before mIsCompleted.
     */
    Boolean                       mPendingComplete           = null;

    HashMap<String, Tag>          mTags                      = new HashMap<String, Tag>();
    /**
     * Tag names staged by addTag() and removeTag(); as sets they collapse duplicate names, and
     * putTags() empties each set after writing it.
     */
    HashSet<String>               mTagToBeAdd                = new HashSet<String>();
    HashSet<String>               mTagToBeDel                = new HashSet<String>();

    /*
     * Grouping Enumeration Define
     */
    public static final int       GROUPBY_ACCOUNT            = 0;
    public static final int       GROUPBY_DUEDATE            = 1;
    public static final int       GROUPBY_TAG                = 2;
    public static final int       GROUPBY_LIST               = 3;
    public static final int       GROUPBY_PLACE              = 4;

    /*
     * Group by support List
     */
    public static HashSet<Integer> GROUPBY                    = new HashSet<Integer>();

    /*
     * Used fields
     */
    public static HashSet<String> sFixFields                  = new HashSet<String>();

    static {
            // Collects the column name of every @DBField field, inherited ones included, so
            // isFixField() can tell columns from extras.
            List<Field> fields = ReflectionHelper
                    .getInheritedFields(TodoTask.class);
            for (Field f : fields) {
                    DBField dbfield = f.getAnnotation(DBField.class);
                    if (dbfield != null) {
                            sFixFields.add(dbfield.name());
                    }
            }

            // GROUPBY lists each grouping key that GetGroupEnumerator() handles with a real
            // enumerator; any other key returns null there.
            GROUPBY.add(GROUPBY_ACCOUNT);
            GROUPBY.add(GROUPBY_DUEDATE);
            GROUPBY.add(GROUPBY_TAG);
            GROUPBY.add(GROUPBY_LIST);
            GROUPBY.add(GROUPBY_PLACE);
    }

    public TodoTask(Context context) {
            super(context);
    }

    public Uri getContentUri() {
            return CONTENT_URI;
    }

    public String getTableName() {
            return TABLE_NAME;
    }

    /**
     * Decides in set() and get() whether a name is stored in a field or in mExtras.
     */
    public static boolean isFixField(String field) {
            return sFixFields.contains(field);
    }

    public static Query all(Context context) {
            return Model.all(context, CONTENT_URI);
    }

    /**
     * Converts each task with getValues(), which includes explicit nulls, and inserts all rows in
     * one provider call; prepareToPut() is not run, so staged completion and recurrence handling
     * are not applied. An empty list gives an empty array.
     */
    public static int BulkInsert(Context context, List<TodoTask> tasks) {
            ContentValues[] cvs = new ContentValues[tasks.size()];
            int i = 0;
            for (TodoTask task : tasks) {
                    cvs[i++] = task.getValues();
            }
            return BulkInsert(context, CONTENT_URI, cvs);
    }

    /**
     * Builds an unsaved task with medium priority; nothing is written until the caller puts it,
     * and isValid() rejects it if the title is null or empty.
     */
    public static TodoTask createTodoTask(Context context, String title, Long accountId,
                    Long taskListId) {
            TodoTask res = new TodoTask(context);
            res.mTitle = title;
            res.mAccountId = accountId;
            res.mTaskListId = taskListId;
            res.mPriority = PRIORITY_MEDIUM;

            return res;
    }

    public Boolean getPendingComplete() {
            return mPendingComplete;
    }

    /**
     * Clone the Task Object. This clone is used for recur task creation, so mServerId, mId and mComplyAdd should be re-prepared.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The copy loses its row id and server id, so it is no longer tied to the original row,
        // and it is marked dirty as a whole.
        TodoTask newTodoTask = (TodoTask) super.clone();
        newTodoTask.mId = null;
        newTodoTask.mServerId = null;
        newTodoTask.mComplyAdd = 1;

        // important!!! cloned new instance must set mIsDirty be true, since all contents are dirty now
        newTodoTask.mIsDirty = true;
        return newTodoTask;
    }

    /**
     * //@brief isValid for TodoTask . Apply mTitle is not Null .
     */
    @Override
    public boolean isValid() {
        // A null or empty title makes the task invalid before the base checks are consulted.
        if( this.mTitle == null || this.mTitle.isEmpty() ){
            return false;
        } else {
            return super.isValid();
        }
    }

    @Override
    public void put() throws ORMException {
            // prepareToPut(true) may first write a completed copy of a recurring task; the base
            // put then writes this row, and the snapshot afterwards lets a later partialPut() diff
            // against what was just stored.
            prepareToPut(true);

            super.put();

            setPartialPutCache();

            // Security-debug logging of the recurrence dates; each date is divided by 1000 because
            // getDateString is given seconds.
            if (Constants._SECURITY_DEBUG) {
                    if (!TextUtils.isEmpty(this.mRRule)) {
                            StringBuilder sb = new StringBuilder();

                            sb.append("Recur Task");
                            sb.append("\n  ");

                            long longTime = 0;
                            String sDate = null;
                            if (mDueDate != null) {
                                    longTime = mDueDate.getTimeInMillis() / 1000;
                                    sDate = DateConvertHelper.getDateString(longTime,
                                                    TimeZone.getDefault());
                                    sb.append("DueDate: " + sDate);
                                    sb.append("\n  ");
                            }

                            if (mStartDate != null) {
                                    longTime = mStartDate.getTimeInMillis() / 1000;
                                    sDate = DateConvertHelper.getDateString(longTime,
                                                    TimeZone.getDefault());
                                    sb.append("StartDate: " + sDate);
                                    sb.append("\n  ");
                            }

                            if (mRecurStartDate != null) {
                                    longTime = mRecurStartDate.getTimeInMillis() / 1000;
                                    sDate = DateConvertHelper.getDateString(longTime,
                                                    TimeZone.getDefault());
                                    sb.append("RecurStartDate: " + sDate);
                                    sb.append("\n  ");
                            }

                            Log.d(TAG, sb.toString());
                    } else {
                            Log.d(TAG, "Normal Task");
                    }
            }
    }

    /**
     * Returns a clone, so callers may change it without touching the task; null when both due
     * fields are null.
     */
    public Calendar getDueDate() {
        Calendar curDueDate = null;
        if (mDueDate != null) {
            curDueDate = (Calendar) mDueDate.clone();
        } else if (mUTCDueDate != null) {
            if (Constants._DEBUG) {
                Log.w(TAG, "Rare case , DueDate = NULL but UTCDueDate != NULL .");
            }
            curDueDate = (Calendar) mUTCDueDate.clone();
        }
        return curDueDate;
    }

    /**
     * Returns the tasks that belong in the store: the completed copy, when one is generated,
     * followed by this task, which is always last. With putClonedTask false the copy is only
     * returned, so the caller must write it.
     */
    public ArrayList<TodoTask> prepareToPut(boolean putClonedTask) throws ORMException {
            ArrayList<TodoTask> tasks = new ArrayList<TodoTask>();

            // A staged completion is applied only when it differs from the stored flag; applying
            // it clears the stage and marks the row dirty.
            if (mPendingComplete != null && mPendingComplete != mIsCompleted) {
                    mIsCompleted = mPendingComplete;
                    mPendingComplete = null;
                    mIsDirty = true;

                    // Regeneration needs a due date and a next occurrence on a different calendar
                    // day. Example: a daily rule due on day 5 gives a next date on day 6, so a
                    // copy is made; if getNext returns null or a date on the same day, no copy is
                    // made.
                    if (mIsCompleted && !TextUtils.isEmpty(mRRule)) {
                            // only regenerate when the next occurrence falls on another day
                            Calendar next = null;
                            Calendar curDueDate = getDueDate();
                            if (curDueDate != null) {
                        next = RRuleHelper.getNext(curDueDate, mRRule, mRecurStartDate);
                        if (next != null
                                && (next.get(Calendar.YEAR) != curDueDate.get(Calendar.YEAR)
                                        || next.get(Calendar.MONTH) != curDueDate
                                                        .get(Calendar.MONTH) || next
                                        .get(Calendar.DAY_OF_MONTH) != curDueDate
                                        .get(Calendar.DAY_OF_MONTH))) {
                                mGenRecurTask = true;
                        } else {
                                if (_DEBUG)
                            Log.d(TAG, String.format("%s %s", TAG_SUB,
                                        "put() reach the recurrsive task end!!"));
                        }
                    }
                    }

                    // Completion stamps the current time; a plain task also loses its reminder.
                    if (mIsCompleted) {
                            mDateCompleted = Calendar.getInstance();
                            if (TextUtils.isEmpty(mRRule)) {
                                    mIsReminderSet = false;
                                    mReminderTime = null;
                            } else {
                                    // A recurring task that has no later occurrence on another day
                                    // is turned into a finished plain task: its rule, recurrence
                                    // anchor and reminder are dropped.
                                    if (!mGenRecurTask) {
                                            mIsReminderSet = false;
                                            mReminderTime = null;
                                            mRecurDeadOccur = false;
                                            mRecurStartDate = null;
                                            mRRule = null;
                                    }
                            }
                    } else {
                            // Uncompleting clears the completion time and the dead-occurrence flag
                            // but leaves the rule in place.
                            mDateCompleted = null;
                            mRecurDeadOccur = false;
                    }
            }

            if (mGenRecurTask) {
                    // Reset before cloning, so the copy carries false and its own put() cannot
                    // regenerate again; the copy also has no rule.
                    mGenRecurTask = false;

                    try {
                            // clone completed recur
                            TodoTask completedTask = (TodoTask) this.clone();
                            completedTask.mIsReminderSet = false;
                            completedTask.mReminderTime = null;
                            completedTask.mRecurStartDate = null;
                            completedTask.mRRule = null;
                            completedTask.mRecurDeadOccur = true;

                            tasks.add(completedTask);
                            if (putClonedTask) {
                                    completedTask.put();
                            }

                            // update current recur to next recurrence
                            mIsCompleted = false;
                            mDateCompleted = null;
                            mRecurDeadOccur = false;

                            // keep the distance between reminder and due date
                            long OffsetValue = 0;
                            if (mDueDate != null && mReminderTime != null) {
                                    OffsetValue = mDueDate.getTimeInMillis()
                                                    - mReminderTime.getTimeInMillis();
                            }

                            if (mDueDate != null) {
                                    // The next date is shifted to the local zone and its time of
                                    // day is stripped before set() stores it; that set() call also
                                    // resets the UTC due date and the start dates and rebuilds the
                                    // rule around the new date, keeping its count.
                                    Calendar tmpHTCDueDate = RRuleHelper.getNext(mDueDate, mRRule,
                                                    mRecurStartDate);
                                    // reset the time of day
                                    tmpHTCDueDate = TimezoneUtil
                                                    .switchCalendarToLocalTimezone(tmpHTCDueDate);
                                    tmpHTCDueDate = TimezoneUtil.removeCalendarTime(tmpHTCDueDate);

                                    set(COLUMN_DUEDATE, tmpHTCDueDate);
                            }

                            // Reads mDueDate after set() has replaced it, so the reminder follows
                            // the new due date; the reminder Calendar is changed in place.
                            if (mReminderTime != null && mDueDate != null) {
                                    long tmpReminderTime = mDueDate.getTimeInMillis()
                                                    - OffsetValue;
                                    mReminderTime.setTimeInMillis(tmpReminderTime);
                            }

                            // Runs on the rule that set() has just rebuilt with the old count.
                            if (mRRule != null) {
                                    mRRule = RRuleHelper.updateCountIfNecessary(mRRule);
                            }
                    } catch (CloneNotSupportedException e) {
                            MyLog.logException(e);
                            // The clone failure is logged and surfaced as an ORMException before
                            // anything has been written.
                            throw new ORMException("CloneNotSupportedException");
                    }
            }
            tasks.add(this);
            return tasks;
    }

    /**
     * Cache the current values so that partialPut can write only the changed fields.
     */
    public void setPartialPutCache() {
            // getValues() includes explicit nulls, so the snapshot also records cleared columns
            // for later diffs.
            mOriTaskValues = this.getValues();
    }

    /**
     * Write only the fields changed since the cache was taken. Falls back to put() when there is no cache or no id.
     * 
     * [ Prerequisite ] - The mOriTaskValues must cache after 'get' or 'put' Task . -
     * 
     * @throws ORMException
     */
    public void partialPut(Context context) throws ORMException {
        // Without a snapshot or a row id there is nothing to diff against, so the full put, which
        // also takes a snapshot, is used.
        if (mOriTaskValues == null || mId == null) {
            put(); // use base put function instead !
            return;
        }

        // Runs before the values are read, so completion and recurrence changes, including a
        // written completed copy, are part of the update.
        prepareToPut(true);

        // Locale.US keeps the id in ASCII digits inside the SQL text.
        String where = String.format(Locale.US, "%s=%d", "_id", mId);

        ContentResolver cr = context.getContentResolver();

        // The timestamp is truncated to whole seconds. Example: 12,345,678 ms becomes 12,345 s and
        // is stored back as 12,345,000 ms.
        mTimestamp = Calendar.getInstance();
        // drop the milliseconds
        long oriTime = mTimestamp.getTimeInMillis() / 1000;
        mTimestamp.setTimeInMillis(oriTime * 1000);

        ContentValues newValues = getValues();

        // The key column is not sent in the update.
        newValues.remove("_id");

        // The diff drops only keys present in the snapshot, so removing IsDirty from it makes sure
        // that IsDirty is always sent; the snapshot is then reduced to the columns that changed.
        mOriTaskValues.remove(TodoTask.COLUMN_IS_DIRTY);

        // do compare
        newValues = getDiffContentValues(newValues, mOriTaskValues);

        int n = -1;
        ContentProviderClient todoTaskProvider = null;
        try {
            // An unstable client is acquired for this one update and released in the finally
            // block; a RemoteException is logged and leaves n at -1.
            todoTaskProvider = cr.acquireUnstableContentProviderClient(getUri());
            n = todoTaskProvider.update(getUri(), newValues, where, null);
        } catch (RemoteException e) {
            if (!TextUtils.isEmpty(e.getMessage()))
                Log.d(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            if (todoTaskProvider != null) {
                todoTaskProvider.release();
                todoTaskProvider = null;
            }
        }

        // Exactly one row must change; zero rows or a remote failure throws, and the snapshot is
        // then not refreshed.
        if (n == 1) {
            mIsModelDirty = false;
        } else {
            throw new ORMException("fail to update");
        }

        setPartialPutCache();
    }

    /**
     * Removes from main every key whose value equals the one in compair and returns main itself,
     * so the argument is changed. Keys absent from compair always stay. Calendar values are
     * compared with isSameCalendar, ignoring seconds, and a null in both counts as equal. Example:
     * snapshot Title A and new Title A drops the key; new Title B keeps it.
     */
    private ContentValues getDiffContentValues(ContentValues main, ContentValues compair) {
            ContentValues ret = main;
            boolean isContentDifferent = false;

            // The keys are copied into an array first, because removing entries while iterating
            // the live key set would throw a ConcurrentModificationException.
            String[] keySetArray = main.keySet().toArray(
                            new String[main.keySet().size()]);
            
            for (String key : keySetArray) {
            	if (compair.containsKey(key)) {
                            isContentDifferent = false;
                            Object value1 = compair.get(key);
                            Object value2 = main.get(key);

                            if (value1 != null) {
                                    if (value1 instanceof Calendar) {
                                            isContentDifferent = !isSameCalendar((Calendar) value2,
                                                            (Calendar) value1);
                                    } else {
                                            isContentDifferent = !value1.equals(value2);
                                    }
                            } else {
                                    isContentDifferent = (value2 != null);
                            }

                            if (!isContentDifferent) {
                                    ret.remove(key);
                            }
                    }
            }

            return ret;
    }

    public boolean isDbUpdated(TodoTask task) {
        boolean update = true;
        if (task != null) {
            update = false;

            Object v1 = null;
            Object v2 = null;
            DBField k;
            List<Field> fields = ReflectionHelper.getInheritedFields(this
                    .getClass());
            try {
                for (Field f : fields) {
                    k = f.getAnnotation(DBField.class);
                    if (k != null) {
                        String name = k.name();
                        v1 = f.get(this);
                        v2 = f.get(task);

                        // if only one of them is null or one of them are not equal, then it is updated
                        if ((v1 == null ^ v2 == null) || (v1 != null && !v1.equals(v2))) {
                            update = true;
                            break;
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return update;
    }

    /**
     * Loads the stored row by mId straight from the readable database rather than through the
     * provider; a missing row gives null and so true.
     */
    public boolean isDbUpdated() {
        SQLiteDatabase db = DatabaseHelper.getReadableDB(mContext);
        TodoTask task = QueryHelper.fromId(mContext, TodoTask.class, mId, db);
        return isDbUpdated(task);
    }


    /**
     * A staged completion wins over the stored flag; a null stored flag counts as not completed.
     */
    public boolean isCompleted() {
        if(mPendingComplete != null ) {
            return mPendingComplete.booleanValue();
        } else if(mIsCompleted != null ) {
            return mIsCompleted.booleanValue();
        } else {
            return false;
        }
    }

    @Override
    public boolean isDirty() {
        // A staged completion that differs from the stored flag needs writing even when the base
        // reports nothing changed.
        if( mPendingComplete != null && mPendingComplete != mIsCompleted ) {
            // a pending completion change still needs to be put
            return true;
        } else {
            return super.isDirty();
        }
    }

    /**
     * The base set runs first, then the per-column handling below. The completion column only
     * stages a value for prepareToPut(); every other column marks the row dirty. Some columns
     * trigger further set() calls that keep dates and the rule consistent, and names that are not
     * columns go to mExtras.
     */
    public void set(String fieldName, Object value) {
        if (TextUtils.isEmpty(fieldName)) {
            Log.e(TAG, "fieldName is empty , can't apply 'set' function !");
            return;
        }
        super.set(fieldName, value);

        if (isFixField(fieldName)) {
                if (COLUMN_COMPLETE.equals(fieldName)) {
                        mPendingComplete = (Boolean) value;
                } else {
                    mIsDirty = true;
                    if (COLUMN_TITLE.equals(fieldName)) {
                        mTitle = (String) value;
                    }
                    else if (COLUMN_TASKLIST_ID.equals(fieldName)) {
                        mTaskListId = (Long) value;
                    }
                    else if (COLUMN_PRIORITY.equals(fieldName)) {
                        mPriority = (Integer) value;
                    }
                    else if (COLUMN_DUEDATE.equals(fieldName)) {
                        // A non-null due date stores a clone as mUTCDueDate and the converted form
                        // as mDueDate; the caller's Calendar is not kept.
                        if ((Calendar) value != null) {
                            mUTCDueDate = (Calendar) ((Calendar) value).clone();
                            mDueDate = TimezoneUtil
                                .switchCalendarToUTCTimezone(mUTCDueDate);
                            Calendar tmpHTCDueDate = (Calendar) ((Calendar) value).clone();

                            // For a plain task the start date follows the due date only when a
                            // start date already exists.
                            if (TextUtils.isEmpty(mRRule)) {
                                if (mStartDate != null || mUTCStartDate != null) {
                                    set(COLUMN_START_DATE, tmpHTCDueDate);
                                    if (Constants._SECURITY_DEBUG) {
                                        if (mDueDate != null && mUTCDueDate != null) {
                                            Log.d(TAG, TAG_SUB + "new DueDate is "
                                                            + mDueDate.getTimeInMillis()
                                                            + ", new StartDate is "
                                                            + mStartDate.getTimeInMillis());
                                            Log.d(TAG, TAG_SUB + "new UTCDueDate is "
                                                            + mUTCDueDate.getTimeInMillis()
                                                            + ", new UTCStartDate is "
                                                            + mUTCStartDate.getTimeInMillis());
                                        }
                                    }
                                }
                            } else {

                                // For a recurring task an unrecognised rule type leaves the rule
                                // text unchanged, but the start dates still move below.
                                RRuleHelper.RecurDefs recurDef = RRuleHelper.parseRecurrenceType(mRRule);
                                if (recurDef == null
                                        || RRuleHelper.RecurDefs.UNKNOWN.equals(recurDef)) {
                                    // impossible case
                                } else {
                                    // A new rule is built around the new due date, and the count
                                    // is copied from the old rule so a limited rule keeps the same
                                    // count.
                                    EventRecurrence er = new EventRecurrence();
                                    EventRecurrence erOld = new EventRecurrence();
                                    erOld.parse(mRRule);
                                    er.count = erOld.count;

                                    // rebuild the rule from the new due date, keeping the count
                                    RRuleHelper.setRecurrence(tmpHTCDueDate, null, er, recurDef);
                                    set(COLUMN_RECURRENCE, er.toString());
                                }

                                set(COLUMN_START_DATE, tmpHTCDueDate);
                                set(COLUMN_RECUR_START_DATE, tmpHTCDueDate);
                            }
                        } else {
                                // Without a due date a task cannot recur. The rule is cleared
                                // before the start dates, so the checkRecurrenceData() run by
                                // those nested set() calls never sees a rule with no start date.
                                mDueDate = null;
                                mUTCDueDate = null;
                                set(COLUMN_RECURRENCE, null);
                            set(COLUMN_START_DATE, null);
                            set(COLUMN_RECUR_START_DATE, null);
                        }
                    }
                    else if (COLUMN_DUETIME_SET.equals(fieldName)) {
                        mIsDueTimeSet = (Boolean) value;
                    }
                    else if (COLUMN_PLACE_ID.equals(fieldName)) {
                        mPlaceId = (Long) value;
                    }
                    else if (COLUMN_PLACE_POI.equals(fieldName)) {
                        mPlacePOI = (String) value;
                    }
                    else if (COLUMN_REMINDER_SET.equals(fieldName)) {
                        mIsReminderSet = (Boolean) value;
                    }
                    else if (COLUMN_REMINDER_TIME.equals(fieldName)) {
                        // A null reminder is stored as null as it is; a non-null one is passed
                        // through TimezoneUtil with the UTC zone.
                        mReminderTime = (Calendar) value;
                        if (mReminderTime != null) {
                            mReminderTime = TimezoneUtil.setTimeZoneAndNotChangeTIMS(mReminderTime, TimeZone.getTimeZone("UTC"));
                        }
                    }
                    else if (COLUMN_DESCRIPTION.equals(fieldName)) {
                        mDescription = (String) value;
                    }
                    else if (COLUMN_IS_DELETED.equals(fieldName)) {
                        mIsDeleted = (Boolean) value;
                    }
                    else if (COLUMN_RECURRENCE.equals(fieldName)) {
                        mRRule = (String) value;
                    }
                                else if( COLUMN_START_DATE.equals( fieldName ) ) {
                                        // Same pairing as the due date: a clone in mUTCStartDate
                                        // and the converted form in mStartDate, then the debug
                                        // check that a rule always has a start date.
                                        if (value != null) {
                                                mUTCStartDate = (Calendar) ((Calendar) value)
                                                                .clone();
                                                mStartDate = TimezoneUtil
                                                                .switchCalendarToUTCTimezone(mUTCStartDate);
                                        } else {
                                                mStartDate = null;
                                                mUTCStartDate = null;
                                        }
                                        checkRecurrenceData();
                    }
                                else if( COLUMN_RECUR_START_DATE.equals( fieldName ) ) {
                                        // The value is converted without a null check, unlike the
                                        // start date branch above, and the debug check runs
                                        // afterwards.
                                        mRecurStartDate = (Calendar) value;
                                        mRecurStartDate = TimezoneUtil
                                                        .switchCalendarToUTCTimezone(mRecurStartDate);

                                        checkRecurrenceData();
                    }
                    else if (COLUMN_ACCOUNT_ID.equals(fieldName)) {
                        mAccountId = (Long) value;
                    }else {
                        // Other columns, such as the reserved ones or the server id, get nothing
                        // beyond the base set call and the dirty flag; debug builds log them.
                        if (_DEBUG) {
                            Log.w(TAG, String.format("NOT IMPL. set to %s", fieldName));
                        }
                    }

                }

        } else {
            // not a fixed column, keep it in the extras
            setExtraField(fieldName, value);
        }
    }


    /**
     * //@brief getRecurrenceStartDate . Return the start date of a RRule string.
     * 
     * @return Start date of a RRule string
     */
    public Calendar getRecurrenceStartDate() {
        // Returns the stored Calendar itself, not a copy, taken from the first non-null of: start
        // date, recurrence anchor, UTC start date, due date, UTC due date. An empty rule gives
        // null. When a rule has none of these dates, the rule is blanked and written back with
        // partialPut(), write errors are swallowed, null is returned, and debug builds then throw.
        Calendar res = null;
        if (TextUtils.isEmpty(mRRule)) {
            Log.w(TAG, ""); // return null;
        } else {
            if (mStartDate != null) {
                if (_DEBUG) Log.d(TAG, "View RRule through StartDate");
                res = mStartDate;
            } else if (mRecurStartDate != null) {
                if (_DEBUG) Log.d(TAG, "View RRule through RecurStartDate");
                res = mRecurStartDate;
            } else if (mUTCStartDate != null) {
                if (_DEBUG) Log.d(TAG, "View RRule through UTCStartDate");
                res = mUTCStartDate;
            } else if (mDueDate != null) {
                if (_DEBUG) Log.d(TAG, "View RRule through DueDate");
                res = mDueDate;
            } else if (mUTCDueDate != null) {
                if (_DEBUG) Log.d(TAG, "View RRule through UTCDueDate");
                res = mUTCDueDate;
            } else if (!TextUtils.isEmpty(mRRule)) {
                // Abnormal case
                dumpTaskDateForDebug(mRRule);
                mRRule = "";
                try {
                    partialPut( mContext );
                } catch( ORMException e ) {
                    if( Constants._DEBUG ) {
                        e.printStackTrace();
                    }
                }                
                if( _DEBUG ) {
                    throw new NullPointerException(String.format("Data error! Current Task has RRule but without any Start Date ! RRule : %s",
                                                  mRRule ));
                }
            }
        }
        return res;
    }


    /**
     * Logs the bad task only when debug is on; the account lookup is done for every dump, but
     * account name and type are printed only when security debug is also on.
     */
    private void dumpTaskDateForDebug(String rRule) {

        // abnormal case
        if (_DEBUG) {
                    Log.e(TAG, "Data error! Current Task has RRule but without any Start Date!");
                    Log.e(TAG, String.format("RRule : %s", rRule));
                    Log.e(TAG, "Dump error task info!");
                Query query = Account.all(mContext);
                    query.filter("_id", "=", mAccountId);
                    Account account = QueryHelper.fetchOne(mContext, query, Account.class);
                    if (account != null && Constants._SECURITY_DEBUG) {
                Log.e(TAG, String.format("Account Name : %s", account.mAccountName));
                Log.e(TAG, String.format("Account Type : %s", account.mAccountType));
            }
                    if (mIsDirty != null) {
                Log.e(TAG, String.format("Task.mIsDirty : %s", mIsDirty.toString()));
            } else {
                Log.e(TAG, "task.mIsDirty : null");
            }
                    if (mComplyAdd != null) {
                Log.e(TAG, String.format("task.mComplyAdd : %s", mComplyAdd.toString()));
            } else {
                Log.e(TAG, "task.mComplyAdd : null");
            }
        }
    }

    /**
     * Enforced only in debug builds: a non-empty rule needs at least one of the three start
     * fields, otherwise this throws.
     */
    private void checkRecurrenceData() {
        if (Constants._DEBUG) {
                if (mStartDate == null && mUTCStartDate == null && mRecurStartDate == null
                                && !TextUtils.isEmpty(mRRule)) {
                        Log.w(TAG, "RRule not null , but all start date is null!");
                        throw new NullPointerException("RRule not null , but all start date is null!");
                }
        }
    }

    /**
     * Reads only the columns listed below; any other column returns null and logs in debug builds.
     * The completion column returns the stored flag, not the staged one, unlike isCompleted().
     */
    public Object get(String field) {
        Object res = null;
        if (isFixField(field)) {
            if (COLUMN_TITLE.equals(field)) {
                res = mTitle;
            }
            else if (COLUMN_ACCOUNT_ID.equals(field)) {
                res = mAccountId;
            }
            else if (COLUMN_TASKLIST_ID.equals(field)) {
                res = mTaskListId;
            }
            else if (COLUMN_PRIORITY.equals(field)) {
                res = mPriority;
            }
            else if (COLUMN_DUEDATE.equals(field)) {
                res = mDueDate;
            }
            else if (COLUMN_DUETIME_SET.equals(field)) {
                res = mIsDueTimeSet;
            }
            else if (COLUMN_REMINDER_SET.equals(field)) {
                res = mIsReminderSet;
            }
            else if (COLUMN_PLACE_ID.equals(field)) {
                res = mPlaceId;
            }
            else if (COLUMN_PLACE_POI.equals(field)) {
                res = mPlacePOI;
            }
            else if (COLUMN_REMINDER_TIME.equals(field)) {
                res = mReminderTime;
            }
            else if (COLUMN_DESCRIPTION.equals(field)) {
                res = mDescription;
            }
            else if (COLUMN_RECURRENCE.equals(field)) {
                res = mRRule;
            }
            else if (COLUMN_COMPLETE.equals(field)) {
                res = mIsCompleted;
            }
            else
            {
                res = null;
                if (_DEBUG) {
                        Log.e(TAG, String.format("NOT IMPL. get column %s", field));
                }
            }
        } else {
            // use extra
            res = getExtraField(field);
        }
        return res;
    }

    // names of all extra fields
    public String[] getExtraFieldNames() {
        // Null, not an empty array, when no extra was ever stored; the order follows the bundle's
        // key set.
        if(mExtras == null)
        {
            return null;
        }
        else
        {
            String[] names = new String[mExtras.size()];
            mExtras.keySet().toArray(names);
            return names;
        }
    }

    /**
     * A new key is stored only when its value is a String; other types are logged and dropped. An
     * existing String[] entry is merged with the new array through Helper.mergeArray; an existing
     * key of any other type is left unchanged.
     */
    protected void setExtraField(String field, Object value) {
        if (mExtras == null) {
                mExtras = new Bundle();
        }

        if (mExtras.containsKey(field)) {
                // merge
                Object origin = mExtras.get(field);
                if (origin.getClass() == String[].class) {
                        String[] resultArray = Helper.mergeArray(String.class,
                                        (String[]) origin, (String[]) value);
                        mExtras.putStringArray(field, resultArray);
                }
        } else {
                // new data
                if (value instanceof String) {
                        mExtras.putString(field, (String) value);
                } else {
                        Log.w(TAG, "not impl");
                }
        }
    }

    /**
     * Reads through getString, so only String entries come back as themselves; a missing key or a
     * null bundle gives null.
     */
    protected Object getExtraField(String field) {
        if (mExtras != null && mExtras.containsKey(field)) {
                return mExtras.getString(field);
        } else {
                return null;
        }
    }

    /**
     * Only staged until putTags() runs. Adding and removing the same name stages it in both sets;
     * putTags() handles additions first, so the link is created and then deleted.
     */
    public void addTag(String tag) {
            mTagToBeAdd.add(tag);
    }

    public void removeTag(String tag) {
            mTagToBeDel.add(tag);
    }

    /**
     * Needs a stored task, because each link row and the delete filter use mId. Additions are
     * handled before removals, and each staged set is emptied once it has been processed.
     */
    protected void putTags() throws ORMException {
            // add tag
            if (mTagToBeAdd.size() != 0) {
                    HashSet<Long> tagIds = new HashSet<Long>();

                    // find out existing tag
                    Query query = Tag.all(mContext);
                    // Names that already exist as tags are taken off the staging set, so only the
                    // missing ones are created below.
                    query.filter("name", "IN", mTagToBeAdd.toArray());
                    Cursor cursor = query.fetch();
                    if (cursor != null) {
                            IterableCursor iterableCursor = new IterableCursor(cursor);

                            try {
                        for (Cursor c : iterableCursor) {
                            Tag tag = QueryHelper.fromCursor(mContext, Tag.class, c);
                            tagIds.add(tag.mId);
                            mTagToBeAdd.remove(tag.mName);
                        }
                    } finally {
                        iterableCursor.close();
                    }
            }

                    // create new tag
                    if (mTagToBeAdd.size() > 0) {
                    for (String tagName : mTagToBeAdd) {
                            // Each missing tag is written first, so its id exists before the link
                            // rows are built.
                            Tag tag = Tag.createTagByName(mContext, tagName);
                        tag.put();
                        tagIds.add(tag.mId);
                    }
                    mTagToBeAdd.clear();
                }
			                    // add relationship
                    ContentValues[] cvs = new ContentValues[tagIds.size()];
                    // One link row per tag id, all inserted in a single call.
                    int idx = 0;
                    for (Long id : tagIds) {
                            ContentValues cv = new ContentValues();
                        cv.put("todoTaskId", mId);
                        cv.put("tagId", id);
                        cvs[idx++] = cv;
                    }
                    TagTodoTask.BulkInsert(mContext, cvs);
            }

            // remove tag
            if (mTagToBeDel.size() != 0) {
                    // Names with no tag row are ignored; if none match, nothing is deleted but the
                    // set is still cleared.
                    HashSet<Long> tagIds = new HashSet<Long>();
                    // find out existing tag
                    Query query = Tag.all(mContext);
                    query.filter("name", "IN", mTagToBeDel.toArray());
                    Cursor cursor = query.fetch();
                    if (cursor != null) {
                            IterableCursor iterableCursor = new IterableCursor(cursor);
                        try {
                            for (Cursor c : iterableCursor) {
                                Tag tag = QueryHelper.fromCursor(mContext, Tag.class, c);
                                tagIds.add(tag.mId);
                            }
                        } finally {
                            iterableCursor.close();
                        }
                    }

                    if (!tagIds.isEmpty()) {
                    ContentResolver cr = mContext.getContentResolver();
                String where = "tagId";

                    StringBuilder s = new StringBuilder();
                    // only this task's relationships
                    s.append("todoTaskId").append("=").append(mId).append(" AND ");
                    s.append(where);
                s.append(" IN ( ");
                    for (Long tagId : tagIds) {
                        s.append(tagId.toString());
                    s.append(",");
                }
                    s.deleteCharAt(s.length() - 1);
                s.append(" ) ");
                    where = s.toString();
                    ContentProviderClient todoTaskProvider = null;
                try {
                    // A failed delete throws before the set is cleared, so the staged removals
                    // stay for another attempt; the client is always released.
                    todoTaskProvider = cr.acquireUnstableContentProviderClient(TagTodoTask.CONTENT_URI);
                    todoTaskProvider.delete(TagTodoTask.CONTENT_URI, where, null);
                } catch (RemoteException e) {
                    if (!TextUtils.isEmpty(e.getMessage()))
                        Log.d(TAG, e.getMessage());
                    e.printStackTrace();
                    throw new ORMException("fail to delete tag relationships");
                } finally {
                    if (todoTaskProvider != null) {
                        todoTaskProvider.release();
                        todoTaskProvider = null;
                    }
                }
                    }

                    mTagToBeDel.clear();
            }
        }

        /**
         * Runs two queries: link rows for this task give tag ids, then those ids select the Tag
         * rows. Returns a cursor the caller must close, or null when the first query fails.
         */
        public Cursor getTags() {
                // find out existing tag
                Query query = TagTodoTask.all(mContext);
                query.filter("todoTaskId", "=", mId);

                Cursor cursor = query.fetch();
        if (cursor == null) {
                    return null;
            } else {
                Vector<Long> tagIds = new Vector<Long>();
                    IterableCursor iterableCursor = new IterableCursor(cursor);
                    try {
                        for (Cursor c : iterableCursor) {
                            long tagId = c
                                    .getLong(c.getColumnIndex("tagId"));
                            tagIds.add(tagId);
                    }
                } finally {
                    iterableCursor.close();
                }
                    query = Tag.all(mContext);
                query.filter("_id", "IN", tagIds.toArray());

                cursor = query.fetch();
                    return cursor;
            }
    }

    /**
     * For each listed column whose field is null, puts an explicit null, so the key is present: an
     * update then writes NULL, and the partialPut() diff can detect a cleared value.
     */
    @Override
    protected ContentValues getValues() {
            ContentValues ret = super.getValues();
            if (mRRule == null) {
                    ret.put(COLUMN_RECURRENCE, mRRule);
            }
            if (mDueDate == null) {
                    ret.put(COLUMN_DUEDATE, (Long) null);
            }
            if (mReminderTime == null) {
                    ret.put(COLUMN_REMINDER_TIME, (Long) null);
            }
            if (mStartDate == null) {
                    ret.put(COLUMN_START_DATE, (Long) null);
            }
            if (mUTCStartDate == null) {
                    ret.put(COLUMN_UTC_START_DATE, (Long) null);
            }
            if (mUTCDueDate == null) {
                    ret.put(COLUMN_UTC_DUEDATE, (Long) null);
            }
            if (mRecurStartDate == null) {
                    ret.put(COLUMN_RECUR_START_DATE, (Long) null);
            }
            if (mRecurDeadOccur == null) {
                    ret.put(COLUMN_RECUR_DEAD_OCCUR, mRecurDeadOccur);
            }
            if (mDateCompleted == null) {
                    ret.put(COLUMN_DATE_COMPLETED, (Long) null);
            }
            if (mPlaceId == null) {
                    ret.put(COLUMN_PLACE_ID, (Long) null);
            }
            if (mPlacePOI == null) {
                    ret.put(COLUMN_PLACE_POI, (String) null);
            }
            if (mReserved1 == null) {
                    ret.put(COLUMN_RESERVED1, (String) null);
            }
            if (mReserved2 == null) {
                    ret.put(COLUMN_RESERVED2, (String) null);
            }
            if (mReserved3 == null) {
                    ret.put(COLUMN_RESERVED3, (String) null);
            }
            if (mReserved4 == null) {
                    ret.put(COLUMN_RESERVED4, (String) null);
            }
            if (mReserved5 == null) {
                    ret.put(COLUMN_RESERVED5, (Integer) null);
            }
            if (mReserved6 == null) {
                    ret.put(COLUMN_RESERVED6, (Integer) null);
            }
            if (mReserved7 == null) {
                    ret.put(COLUMN_RESERVED7, (Integer) null);
            }
            if (mReserved8 == null) {
                    ret.put(COLUMN_RESERVED8, (Integer) null);
            }
            if (mServerId == null) {
                    ret.put(COLUMN_SERVER_ID, (String) null);
            }
            return ret;
    }

    /**
     * Get GroupEnumerator object which can be used to get group information or enumerate all childs in a group
     * 
     * @param query
     *            querySQL used to query all children
     * @param groupBy
     *            Group by key
     * @return GroupeEnuerator object
     */
    public static GroupEnumerator GetGroupEnumerator(Context context, Query query, int groupBy) {
            // Three groupings reuse the foreign-key enumerator, each given the task column, the
            // referenced table and a column of that table; due date and tag have their own
            // classes, and an unknown key returns null.
            GroupEnumerator enumerator;

            switch (groupBy) {
            case GROUPBY_ACCOUNT:
                    TodoTaskFKeyGroupEnumerator fkEnumerator = new TodoTaskFKeyGroupEnumerator(
                                    context, query);
                    fkEnumerator.groupBy(COLUMN_ACCOUNT_ID, "Account",
                                    "accountName");
                    enumerator = fkEnumerator;
                    break;
            case GROUPBY_DUEDATE:
                    enumerator = new DueDateGroupEnumerator(context, query);
                    break;
            case GROUPBY_TAG:
                    enumerator = new TagGroupEnumerator(context, query);
                    break;
            case GROUPBY_LIST:
                    fkEnumerator = new TodoTaskFKeyGroupEnumerator(context, query);
                    fkEnumerator.groupBy(COLUMN_TASKLIST_ID, "TaskList",
                                    "ListName");
                    enumerator = fkEnumerator;
                    break;
            case GROUPBY_PLACE:
                    fkEnumerator = new TodoTaskFKeyGroupEnumerator(context, query);
                    fkEnumerator.groupBy(COLUMN_PLACE_ID, "Place", "POI");
                    enumerator = fkEnumerator;
                    break;

            default:
                    if (_DEBUG) {
                            Log.w(TAG, String.format("Unsupport grouping: %d", groupBy));
                    }
                    enumerator = null;
                    break;
            }
            return enumerator;
    }


    /**
     * Check if DueTime changed so that the task would sync with cloud.
     * 
     * @param dueDate
     *            new added value
     * @return true if the due date, or for a recurring task any start date, differs
     */
    public boolean checkIfDueTimeChanged(Calendar dueDate) {
        
        // Converts the new date the same way set() does and compares both forms with the stored
        // pair; for a recurring task the start dates and the anchor, which set() would move to
        // this date, are compared too. Seconds are ignored. Example: the same minute with
        // different seconds reports no change.
        Calendar tmpUTCDueDate = null;
    	Calendar tmpDueDate = null;
    	    	
    	tmpDueDate = dueDate;
    	tmpUTCDueDate = TimezoneUtil.switchCalendarToUTCTimezone(tmpDueDate);
    	    
        if (!isSameCalendar(tmpUTCDueDate, mDueDate)
                || !(isSameCalendar( tmpDueDate , mUTCDueDate) )
                || (!(TextUtils.isEmpty(mRRule)) 
                        && ( !isSameCalendar(tmpUTCDueDate,mStartDate) ||
                             !isSameCalendar(tmpDueDate,mUTCStartDate) || 
                             !isSameCalendar(tmpUTCDueDate,mRecurStartDate) )
                    )
        ) {
                    return true;
            } else {
                    return false;
            }
    }

	/**
	 * Two nulls are equal and one null is not. Otherwise the instants are compared after zeroing
	 * seconds and milliseconds on copies, so the arguments are untouched. Example: 10:15:42.300
	 * and 10:15:05 are equal, while 10:15:59 and 10:16:00 differ, because it truncates rather than
	 * rounds.
	 */
	public static boolean isSameCalendar(Calendar cal1, Calendar cal2) {

        if (cal1 == null || cal2 == null) {
                if (cal1 == cal2) {
                        return true;
                } else {
                        return false;
                }
        }

        Calendar copyCal1 = (Calendar) cal1.clone();
        Calendar copyCal2 = (Calendar) cal2.clone();

        // seconds are ignored when comparing
        copyCal1.set(Calendar.SECOND, 0);
        copyCal2.set(Calendar.SECOND, 0);
        copyCal1.set(Calendar.MILLISECOND, 0);
        copyCal2.set(Calendar.MILLISECOND, 0);

        long copyCal1TimeMills = copyCal1.getTimeInMillis();
        long copyCal2TimeMills = copyCal2.getTimeInMillis();

        if (copyCal1TimeMills == copyCal2TimeMills) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * A null flag counts as not regenerated.
     */
    public boolean isRecurRegenTask() {
        if (mRecurRegen != null) {
            return mRecurRegen.booleanValue();
        } else {
            return false;
        }
    }
}
