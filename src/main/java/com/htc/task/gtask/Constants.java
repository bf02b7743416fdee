package com.htc.task.gtask;

import com.htc.shared.task.SharedConstants;

/**
 * Constants of the Google Tasks sync: debug flags, the columns of the TodoTask /
 * TaskList tables the syncers keep the remote state in, and the task status values
 * of the Google Tasks API.
 */
public class Constants {
    public static final boolean _DEBUG = SharedConstants._DEBUG;
    public static final boolean _SECURITY_DEBUG = SharedConstants._SECURITY_DEBUG;

    /** Remote id of the list: TaskList.Reserved1, and on a task the remote id of its list (TodoTask.Reserved1). */
    public static final String TASKLIST_REMOTE_ID = "Reserved1";
    /** "1" on the default list of a Google account until it is mapped onto a remote list (TaskList.Reserved2). */
    public static final String TASKLIST_DEFAULT = "Reserved2";
    /** Last remote update time in seconds, on TaskList and TodoTask. */
    public static final String LAST_UPDATED = "last_update";
    /** Remote etag of a task (TodoTask.Reserved2). */
    public static final String TASK_REMOTE_ETAG = "Reserved2";
    /** Local list id of a task. */
    public static final String TASK_LIST_ID = "TaskListId";

    /** Task status values of the Google Tasks API. */
    public static final String TASK_IS_COMPLETED = "completed";
    public static final String TASK_NEEDS_ACTION = "needsAction";
}
