/*
 * Holds the column names and data type tag for stored account rows; it has no instances or logic,
 * so callers read and write account records by these keys. COLUMN_ID reuses the platform's
 * standard _id column name, which cursor-based adapters expect.
 */
package com.htc.task.gtask.dm;

import android.provider.BaseColumns;

public class Account {

    public static final int VERSION = 1;

    public static final String COLUMN_ID = BaseColumns._ID;

    // Local account name
    public static final String COLUMN_ACCOUNT_NAME = "accountName";
    public static final String COLUMN_ACCOUNT_TYPE = "accountType";
    public static final String COLUMN_TASKSOURCE_NAME = "TaskSourceName";
    public static final String COLUMN_TASKSOURCE_ID = "TaskSourceId";
    public static final String COLUMN_AUTH_TOKEN = "AuthToken";
    public static final String COLUMN_ENABLED = "Enabled";
    public static final String COLUMN_NEED_OAUTH = "NeedOAuth";
    public static final String COLUMN_LASTUPDATED = "last_update";

    public final static String DATATYPE = "Account";

}
