/*
 * Names the Account table of the task content provider, derives its content URI from the shared
 * base URI, and lists the column keys used to read and write account rows, including sync
 * bookkeeping and an auth token. Instances carry no state; the two overrides only hand back the
 * static name and URI.
 */
package com.htc.tasklib.columndef;

import android.net.Uri;

public class AccountColumn extends ModelColumn {
    public static final String TABLE_NAME = "Account";
    public static final Uri CONTENT_URI =
            Uri.withAppendedPath(ModelColumn.CONTENT_URI, TABLE_NAME);

    public static final String COLUMN_ACCOUNT_NAME = "accountName";
    public static final String COLUMN_ACCOUNT_TYPE = "accountType";
    public static final String COLUMN_CHECK_DEFAULT = "checkDefault";
    public static final String COLUMN_TASKSOURCE_ID = "TaskSourceId";
    public static final String COLUMN_TASKSOURCE_NAME = "TaskSourceName";
    public static final String COLUMN_COLLECTION_ID = "CollID";
    public static final String COLUMN_ACCOUNT_COLOR = "AccountColor";
    public static final String COLUMN_SYNCKEY = "synckey";
    public static final String COLUMN_ETAG_HASHCODE = "etag";

    public static final String COLUMN_LAST_SYNC_TIME = "LastSyncTime";
    public static final String COLUMN_LAST_SYNC_RESULT = "LastSyncResult";
    public static final String COLUMN_LAST_SYNC_ERROR_CODE = "LastSyncErrorCode";
    public static final String COLUMN_NEED_OAUTH = "NeedOAuth";
    public static final String COLUMN_ENABLED = "Enabled";

    public static final String COLUMN_AUTH_TOKEN = "AuthToken";

    public AccountColumn() {
        super();
    }

    /**
     * Returns the static constant so code holding only a ModelColumn reaches this table.
     */
    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

}
