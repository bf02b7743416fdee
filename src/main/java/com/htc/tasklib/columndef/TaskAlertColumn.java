package com.htc.tasklib.columndef;

import android.net.Uri;

public class TaskAlertColumn extends ModelColumn {
    public static final String TABLE_NAME = "TaskAlert";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(ModelColumn.CONTENT_URI, TABLE_NAME);

    /**
     * @see TodoTaskColumn#COLUMN_DUEDATE
     */
    public static final String COLUMN_DUEDATE = "duedate";

    /**
     * @see TodoTaskColumn#COLUMN_REMINDER_TIME
     */
    public static final String COLUMN_REMINDER_TIME = "reminderTime";

    /**
     * Indicate if alarm set for this task.
     */
    public static final String COLUMN_REMINDER_SET = "reminderSet";

    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_CREATETIME = "createTime";
    public static final String COLUMN_RECEIVEDTIME = "receivedTime";
    public static final String COLUMN_ALARMTIME = "alarmTime";
    public static final String COLUMN_NOTIFYTIME = "notifyTime";
    public static final String COLUMN_REMINDERTIMER = "reminderTimer";
    /**
     * @see TodoTaskColumn#COLUMN_SERVER_ID
     */
    public static final String COLUMN_SOURCEID = "sourceId";

    /**
     * Link to {@link AccountColumn#COLUMN_ID}
     */
    public static final String COLUMN_ACCOUNTID = "accountId";

    public static final String COLUMN_TASKID = "task_Id";
    public static final String COLUMN_TASKTITLE = "taskTitle";
    public static final String COLUMN_ISALLDAYTASK = "isAllDayTask";
    /**
     * Alarm scheduled, but hasn't been fired yet.
     */
    public static final int SCHEDULED = 0;

    /**
     * Alarm was fired, but hasn't been dismissed.
     */
    public static final int FIRED = 1;

    /**
     * Dismissed alarm, can not be shown again.
     */
    public static final int DISMISSED = 2;

    public TaskAlertColumn() {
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
