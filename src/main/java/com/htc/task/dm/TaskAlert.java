/*
 * Model for an alert tied to a task. It holds the owning account, source and task ids, plus alarm,
 * creation, due, notification, received and reminder times. All three foreign keys cascade, so
 * deleting the account, source or task removes its alerts. No column is declared NOT NULL, so any
 * field may be null when read. Storage and queries go through the base Model on the TaskAlert
 * content URI.
 */
package com.htc.task.dm;

import android.content.Context;
import android.net.Uri;

import com.htc.orm.Model;
import com.htc.orm.annotation.DBField;
import com.htc.orm.annotation.DBTable;
import com.htc.shared.orm.Query;
import com.htc.tasklib.columndef.TaskAlertColumn;

import java.util.Calendar;

@DBTable
public class TaskAlert extends Model{
	public static final String TABLE_NAME = "TaskAlert";
    public static final Uri CONTENT_URI = TaskAlertColumn.CONTENT_URI;
    
    /**
     * Three separate int codes, 0 to 2; mState is a Long, so comparing it with them requires
     * unboxing.
     */
    public static final int SCHEDULED = 0;
    public static final int FIRED = 1;
    public static final int DISMISSED = 2;

	/**
	 * accountId
	 */
	public static final String COLUMN_ACCOUNTID = "accountId";

	/**
	 * Deleting the account removes its alerts.
	 */
	@DBField(name = COLUMN_ACCOUNTID, fk_table = "Account", fk_column = "_id", fk_delete = "CASCADE")
	public Long mAccountId;

	/**
	 * alarm time value
	 */
	public static final String COLUMN_ALARMTIME = "alarmTime";

	@DBField(name = COLUMN_ALARMTIME)
	public Long mAlarmTime;

    /**
     * create time value
     */
    public static final String COLUMN_CREATETIME = "createTime";

    @DBField(name = COLUMN_CREATETIME)
    public Long mCreateTime;

	/**
	 * dueDate
	 */
	public static final String COLUMN_DUEDATE = "duedate";

	@DBField(name = COLUMN_DUEDATE)
	public Long mDueDate;

	/**
	 * IsAllDayTask
	 */
	public static final String COLUMN_ISALLDAYTASK = "isAllDayTask";

	/**
	 * Stored as a Long rather than a Boolean.
	 */
	@DBField(name = COLUMN_ISALLDAYTASK)
	public Long mAllDayTask;

	/**
	 * notify time value
	 */
	public static final String COLUMN_NOTIFYTIME = "notifyTime";

	@DBField(name = COLUMN_NOTIFYTIME)
	public Long mNotifyTime;

	/**
	 * received time value
	 */
	public static final String COLUMN_RECEIVEDTIME = "receivedTime";

	@DBField(name = COLUMN_RECEIVEDTIME)
	public Long mReceivedTime;


	/**
	 * 	reminder set
	 */
	public static final String COLUMN_REMINDER_SET = "reminderSet";

	@DBField(name = COLUMN_REMINDER_SET)
	public Integer mReminderSet;

	/**
	 * reminder time;
	 */
	public static final String COLUMN_REMINDER_TIME = "reminderTime";

	/**
	 * The only Calendar field here; every other time is a Long.
	 */
	@DBField(name = COLUMN_REMINDER_TIME)
	public Calendar mReminderTime;

	/**
	 * reminder timer
	 */
	public static final String COLUMN_REMINDERTIMER = "reminderTimer";
	
	@DBField(name = COLUMN_REMINDERTIMER)
	public Long mReminderTimer;

	/**
	 * sourceId
	 */
	public static final String COLUMN_SOURCEID = "sourceId";

	/**
	 * Deleting the task source removes its alerts.
	 */
	@DBField(name = COLUMN_SOURCEID, fk_table = "TaskSource", fk_column = "_id", fk_delete = "CASCADE")
	public Long mSourceId;

	/**
	 * state
	 */
	public static final String COLUMN_STATE = "state";

	@DBField(name = COLUMN_STATE)
	public Long mState;

	/**
	 * task_id
	 */
	public static final String COLUMN_TASKID = "task_Id";
	
	/**
	 * The column name is "task_Id" with a capital I, so refer to it through this constant.
	 */
	@DBField(name = COLUMN_TASKID, fk_table = "TodoTask", fk_column = "_id", fk_delete = "CASCADE")
	public Long mTaskId;

	/**
	 * taskTitle
	 */
	public static final String COLUMN_TASKTITLE = "taskTitle";

	@DBField(name = COLUMN_TASKTITLE)
	public String mTaskTitle;
	
    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	static public Query all(final Context context) {
        return all(context, CONTENT_URI);
    }
	
	public TaskAlert(final Context context) {
		super(context);
	}
}
