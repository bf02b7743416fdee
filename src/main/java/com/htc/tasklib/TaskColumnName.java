package com.htc.tasklib;

/**
 * Define the task database's table and column name. 
 */
@Deprecated
public class TaskColumnName {
  /**
   * The unique ID for a row. <P>Type: INTEGER (long)</P>
   */
  public static final String COLUMN_ID = "_id";
  
  /**
   * The complete state of the task.
   * <P>Type: INTEGER (0 for ordinary, 1 for complete)</P>
   */
  public static final String COLUMN_COMPLETE = "Complete";

  /**
   * The date when the task is completed. 
   * <P>Type: INTEGER (long from System.curentTimeMillis())</P>
   */
  public static final String COLUMN_DATE_COMPLETED = "DateCompleted";
  
  /**
   * The start date of task
   * <P>Type: INTEGER (long from System.curentTimeMillis())</P>
   */
  public static final String COLUMN_START_DATE = "StartDate";
  
  /**
   * The start date of task in UTC format.
   * <P>Type: INTEGER (long from System.curentTimeMillis())</P>
   */
  public static final String COLUMN_UTC_START_DATE = "UTCStartDate";

  /**
   * The due date of task. 
   * <P>Type: INTEGER (long from System.curentTimeMillis())</P>
   */
  public static final String COLUMN_DUEDATE = "DueDate";
  
  /**
   * The due date of task in UTC format.
   * <P>Type: INTEGER (long from System.curentTimeMillis())</P>
   */
  public static final String COLUMN_UTC_DUEDATE = "UTCDueDate";
  
  /**
   * The title of the task. <P>Type: TEXT</P>
   */
  public static final String COLUMN_TITLE = "Title";
  
  /**
   * The description of the task. <P>Type: TEXT</P>
   */
  public static final String COLUMN_DESCRIPTION = "Description";

  /**
   * The foreign key for TaskList.
   * <P>Type: INTEGER (long)</P>
   */
  public static final String COLUMN_TASKLIST_ID = "TaskListId";
  
  /**
   * The flag indicating that the task was deleted.
   * <P>Type: INTEGER (0 for ordinary, 1 for deleted)</P>
   */
  public static final String COLUMN_IS_DELETED = "IsDeleted";

  /**
   * The flag indicating that the task has been modifed locally without
   * sync.
   * <P>Type: INTEGER (0 for ordinary, 1 for dirty)</P>
   */
  public static final String COLUMN_IS_DIRTY = "IsDirty";

  /**
   * The flag indicating the task is syncing process. <P>Type:
   * INTEGER (0 for ordinary, 1 for syncing)</P>
   */
  public static final String COLUMN_IS_SYNCING = "IsSyncing";
  
  /** 
   * The priority of the task.  <P>Type: INTEGER </P>
   */
  public static final String COLUMN_PRIORITY = "Priority";
  
  /**
   * The recurrence rule of the task.  <P>Type: TEXT </P>
   */
  public static final String COLUMN_RECURRENCE = "Recurrence";

  /**
   * The reminder time of this task.
   * <P>Type: INTEGER (long)</P>
   */
  public static final String COLUMN_REMINDER_TIME = "ReminderTime";
  
  
  /**
   * Whether the task has reminder.
   */
  public static final String COLUMN_REMINDER_SET = "ReminderSet";
  
  /**
   * The server ID.
   * <P>Type: TEXT </P>
   */
  public static final String COLUMN_SERVER_ID = "ServerId";
  
  /**
   * The priority enumeration for default, low, medium, high
   */
  public static final int PRIORITY_LOW = 0;
  public static final int PRIORITY_MEDIUM = 1;
  public static final int PRIORITY_HIGH= 2;
  public static final int PRIORITY_DEFAULT = PRIORITY_MEDIUM;
  
  /**The start date of recurrence rule, the time is 00:00 of this date.
   * <P>Type: INTEGER (long) </P>
   */
  public static final String COLUMN_RECUR_START_DATE = "_recur_start_date";
  /**The dead occurrence number, the occurrence whose number is dead won't appear.
   * <P>Type: Text </P>
   */
  public static final String COLUMN_RECUR_DEAD_OCCUR = "_recur_dead_occur";
  /**The regeneration flag: 0 means no need to regenerate the recurrence instance,
   * since this might be a change exception.
   * <P>Type: INTEGER </P>
   */
  public static final String COLUMN_RECUR_REGEN = "_recur_regen";
  /**
   * The task's comply time,e.g, the result of evaluate(now())
   */
  public static final String COLUMN_COMPLY_ADD = "_add";
  
  /**
   * Reserved column names.
   */
  public static final String COLUMN_RESERVED1 = "Reserved1";
  public static final String COLUMN_RESERVED2 = "Reserved2";
  public static final String COLUMN_RESERVED3 = "Reserved3";
  public static final String COLUMN_RESERVED4 = "Reserved4";
  public static final String COLUMN_RESERVED5 = "Reserved5";
  public static final String COLUMN_RESERVED6 = "Reserved6";
  public static final String COLUMN_RESERVED7 = "Reserved7";
  public static final String COLUMN_RESERVED8 = "Reserved8";
}
