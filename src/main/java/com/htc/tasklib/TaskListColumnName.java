package com.htc.tasklib;

/**
 * Define the column name of tasklist table
 */
@Deprecated
public class TaskListColumnName {
  /** 
   * The internal foreign key refer to account table
   * <P>Type: INTEGER (long from accounts db)</P>
   */
  public static final String COLUMN_ACCOUNT_ID = "AccountId";
  
  /**
   * The list name of the task list <P>Type: TEXT</P>
   */
  public static final String COLUMN_LISTNAME = "ListName";

}
