package com.htc.tasklib;

/**
 *  Define the column name of account table
 */
@Deprecated
public class AccountColumnName {

  /**
   * The unique ID for a row. <P>Type: INTEGER (long)</P>
   */
  public static final String COLUMN_ID = "_id";

   
  /**
   * The last sync result.
   * <P>Type: INTEGER (int)</P>
   */
  public static final String COLUMN_LAST_SYNC_RESULT = "LastSyncResult";

  /**
   * The last sync error code.
   * <P>Type: INTEGER (int)</P>
   */
  public static final String COLUMN_LAST_SYNC_ERROR_CODE = "LastSyncErrorCode";
  
  /**
   * The last sync time.
   * <P>Type: INTEGER (long)</P>
   */
  public static final String COLUMN_LAST_SYNC_TIME = "LastSyncTime";

  /**
   * The sync key for the latest sync request.
   * <P>Type: INTEGER (long)</P>
   */
  public static final String COLUMN_SYNCKEY = "synckey";
  
  /**
   * The account name<br>
   * <P>Type: TEXT</P>
   */
  public static final String COLUMN_ACCOUNT_NAME = "accountName";
  /**
   * The account type<br>
   * <P>Type: TEXT</P>
   */
  public static final String COLUMN_ACCOUNT_TYPE = "accountType";
  
  /**
   * Whether the account is enable or not
   * <P>Type: INTEGER (boolean)</P>
   */
  public static final String COLUMN_ENABLE = "Enable";
  
  /**
   * The account color
   * <P>Type: INTEGER </P>
   */
  public static final String COLUMN_ACCOUNT_COLOR = "AccountColor";
  /**
   * The foreign key for TaskSource.
   * <P>Type: INTEGER (long)</P>
   */
  public static final String COLUMN_TASKSOURCE_ID = "TaskSourceId";
  
  /**
   * The collection ID.
   */
  public static final String COLUMN_COLLECTION_ID = "CollID";
  
  public static final String COLUMN_TASKSOURCE_NAME = "TaskSourceName";
}
