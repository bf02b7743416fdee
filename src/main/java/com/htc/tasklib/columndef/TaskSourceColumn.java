/*
 * Names the TaskSource table, with one row per source package. Its columns hold the service class
 * path, account type, package name, version, description and icon, a time-precision flag, and a
 * bitmask of TaskColumnMask flags giving the task fields the source supports. The table name and
 * URI come back through the ModelColumn overrides.
 */
package com.htc.tasklib.columndef;

import android.net.Uri;

public class TaskSourceColumn extends ModelColumn {
    public static final String TABLE_NAME = "TaskSource";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(ModelColumn.CONTENT_URI, TABLE_NAME);

    /**
     * apk於meta data所提供ServiceClassPath
     */
    public static final String COLUMN_SERVICE_CLASS_PATH = "ServiceClassPath";

    /**
     * account type
     */
    public static final String COLUMN_ACCOUNT_TYPE = "AccountType";

    /**
     * Version code and version name of the source package.
     */
    public static final String COLUMN_VERSION_CODE = "VersionCode";
    public static final String COLUMN_VERSION_NAME = "VersionName";

    /**
     * apk之Package name
     */
    public static final String COLUMN_PACKAGE_NAME = "PackageName";

    /**
     * apk於meta data所提供Description
     */
    public static final String COLUMN_DESCRIPTION = "Description";
    public static final String COLUMN_ICON = "Icon";

    /**
     * Flag for whether the source's times are precise to the second.
     */
    public static final String COLUMN_IS_TIME_PRECISION_TO_SECOND = "IsTimePrecision2Sec";

    /**
     * @see com.htc.tasklib.source.TaskColumnMask
     */
    public static final String COLUMN_SUPPORTED_COLUMNS = "SupportedColumns";

    public TaskSourceColumn() {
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
