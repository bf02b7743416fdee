package com.htc.tasklib.columndef;

import android.net.Uri;

public class TaskListColumn extends ModelColumn {
    public static final String TABLE_NAME = "TaskList";
    /**
     * Resolves to the base URI plus one TaskList path segment.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(ModelColumn.CONTENT_URI, TABLE_NAME);

    /**
     * This column is used when complying with the standard of CalendarContract/ContactContract.RawContact. There is no practical effect in taskbase.
     */
    public static final String COLUMN_ADD = "_add";
    /**
     *可辨識此List的唯一碼
     */
    public static final String COLUMN_LISTNAME = "ListName";

    /**
     * 此List屬於哪個帳號
     */
    public static final String COLUMN_ACCOUNT_ID = "AccountId";

    /**
     * 此List是否為刪除狀態，真的刪除前需要呼叫apk
     */
    public static final String COLUMN_IS_DELETED = "IsDeleted";

    /**
     * 此List是否於Sync中
     */
    public static final String COLUMN_IS_DIRTY = "IsDirty";

    /**
     * Reserved1 to Reserved8 carry no meaning in this code.
     */
    public static final String COLUMN_RESERVED1 = "Reserved1";
    public static final String COLUMN_RESERVED2 = "Reserved2";
    public static final String COLUMN_RESERVED3 = "Reserved3";
    public static final String COLUMN_RESERVED4 = "Reserved4";
    public static final String COLUMN_RESERVED5 = "Reserved5";
    public static final String COLUMN_RESERVED6 = "Reserved6";
    public static final String COLUMN_RESERVED7 = "Reserved7";
    public static final String COLUMN_RESERVED8 = "Reserved8";

    public TaskListColumn() {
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
