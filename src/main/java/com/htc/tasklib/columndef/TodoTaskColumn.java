package com.htc.tasklib.columndef;

import android.net.Uri;

public class TodoTaskColumn extends ModelColumn {
    public static final String TABLE_NAME = "TodoTask";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(ModelColumn.CONTENT_URI, TABLE_NAME);

    /**
     * This column is used when complying with the standard of CalendarContract/ContactContract.Event. There is no practical effect in taskbase.
     */
    public static final String COLUMN_COMPLY_ADD = "_add";
    /**
     * This column is used when complying with the standard of CalendarContract/ContactContract.Event. There is no practical effect in taskbase.
     */
    public static final String COLUMN_RECUR_DEAD_OCCUR = "_recur_dead_occur";
    /**
     * This column is used when complying with the standard of CalendarContract/ContactContract.Event. There is no practical effect in taskbase.
     */
    public static final String COLUMN_RECUR_REGEN = "_recur_regen";
    /**
     * This column is used when complying with the standard of CalendarContract/ContactContract.Event. There is no practical effect in taskbase.
     */
    public static final String COLUMN_RECUR_START_DATE = "_recur_start_date";

    /**
     * 本地來還是遠端來 , 是否寫入遠端
     */
    public static final String COLUMN_IMPORTER = "Importer";

    /**
     * Link to {@link TaskListColumn#COLUMN_ID}
     */
    public static final String COLUMN_TASKLIST_ID = "TaskListId";

    public static final String COLUMN_TITLE = "Title";
    public static final String COLUMN_DESCRIPTION = "Description";
    public static final String COLUMN_START_DATE = "StartDate";
    public static final String COLUMN_DUEDATE = "DueDate";

    public static final String COLUMN_STATUS = "Status";
    public static final String COLUMN_DATE_COMPLETED = "DateCompleted";
    public static final String COLUMN_PROGRESS = "Progress";
    public static final String COLUMN_PRIORITY = "Priority";

    public static final String COLUMN_COMPLETE = "Complete";

    /**
     * Has reminder set or not.
     */
    public static final String COLUMN_REMINDER_SET = "ReminderSet";
    /**
     * Reminder of the task should be notified early or later. Unit is millisecond
     */
    public static final String COLUMN_REMINDER_TIME = "ReminderTime";

    /**
     * Server ID for updating server side data.
     *
     * @see TaskSourceColumn#COLUMN_PACKAGE_NAME
     */
    public static final String COLUMN_SERVER_ID = "ServerId";
    public static final String COLUMN_RECURRENCE = "Recurrence";
    public static final String COLUMN_UTC_DUEDATE = "UTCDueDate";
    public static final String COLUMN_DUETIME_SET = "DueTimeSet";
    public static final String COLUMN_UTC_START_DATE = "UTCStartDate";

    /**
     * If a Task was deleted , it will be marked as deleted and won't return when query.
     */
    public static final String COLUMN_IS_DELETED = "IsDeleted";

    /**
     * If a Task is being modified , it will be backed up before the modification in some cases , and will be marked as dirty until the backup has been restored again.
     */
    public static final String COLUMN_IS_DIRTY = "IsDirty";

    /**
     * Is the task being synced, is it necessary to restore the backup task.
     */
    public static final String COLUMN_IS_SYNCING = "IsSyncing";

    /**
     * @see PlaceColumn#COLUMN_ID
     * @see PlaceColumn#ID_OF_ADD_NEW_LOCATION
     */
    public static final String COLUMN_PLACE_ID = "PlaceId";

    /**
     * POI(Point of Interest) user presents
     *
     * @see PlaceColumn#COLUMN_POI
     */
    public static final String COLUMN_PLACE_POI = "PlacePOI";

    /**
     * Link to {@link AccountColumn#COLUMN_ID}
     */
    public static final String COLUMN_ACCOUNT_ID = "AccountId";

    public static final String COLUMN_EXTRAS = "Extras";
    public static final String COLUMN_RESERVED1 = "Reserved1";
    public static final String COLUMN_RESERVED2 = "Reserved2";
    public static final String COLUMN_RESERVED3 = "Reserved3";
    public static final String COLUMN_RESERVED4 = "Reserved4";
    public static final String COLUMN_RESERVED5 = "Reserved5";
    public static final String COLUMN_RESERVED6 = "Reserved6";
    public static final String COLUMN_RESERVED7 = "Reserved7";
    public static final String COLUMN_RESERVED8 = "Reserved8";

    /**
     * Low priority task , compared to other task.
     */
    public static final int PRIORITY_LOW = 0;

    /**
     * Medium priority task , compared to other task.
     */
    public static final int PRIORITY_MEDIUM = 1;

    /**
     * Default priority when adding.
     */
    public static final int PRIORITY_DEFAULT = PRIORITY_MEDIUM;

    /**
     * High priority task , compared to other task.
     */
    public static final int PRIORITY_HIGH = 2;

    public TodoTaskColumn() {
        super();
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
