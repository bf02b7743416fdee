/*
 * Shared base for table descriptors: the provider authority, the root content URI, and the _id and
 * last_update columns every subclass inherits.
 */
package com.htc.tasklib.columndef;

import android.net.Uri;

public abstract class ModelColumn {
    public static final String AUTHORITY = "com.htc.task.dm";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_LASTUPDATED = "last_update";

    public abstract String getTableName();

    public abstract Uri getContentUri();
}
