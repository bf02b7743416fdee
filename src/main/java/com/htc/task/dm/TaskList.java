/*
 * Model for a task list that belongs to an account. It has dirty, deleted and add flags that
 * default to 0, and spare columns: four String and four Integer. Static helpers query all lists,
 * bulk insert many lists by converting each one with getValues, and check whether an account owns
 * more than one list.
 */
package com.htc.task.dm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.htc.orm.Model;
import com.htc.orm.annotation.DBField;
import com.htc.orm.annotation.DBTable;
import com.htc.shared.orm.Query;
import com.htc.tasklib.columndef.TaskListColumn;

import java.util.List;

@DBTable
public class TaskList extends Model {
    public static final String TABLE_NAME = "TaskList";

    public static final Uri CONTENT_URI = TaskListColumn.CONTENT_URI;

    /**
     * account id
     */
    public static final String COLUMN_ACCOUNT_ID = "AccountId";

	/**
	 * mAccountId must be set before insert. Deleting the account deletes its lists.
	 */
	@DBField(name = COLUMN_ACCOUNT_ID, fk_table = "Account", fk_column = "_id", fk_delete= "CASCADE", extra = "NOT NULL")
	public Long mAccountId;

    /**
     * list name
     */
    public static final String COLUMN_LISTNAME = "ListName";

    @DBField(name = COLUMN_LISTNAME, extra = "NOT NULL")
    public String mListName;

    /**
     * is dirty
     */
    public static final String COLUMN_IS_DIRTY = "IsDirty";

    /**
     * When the flag is left unset on insert, the column default of 0 (false) applies.
     */
    @DBField(name = COLUMN_IS_DIRTY, extra = "DEFAULT 0")
    public Boolean mIsDirty;

    /**
     * is deleted
     */
    public static final String COLUMN_IS_DELETED = "IsDeleted";

    @DBField(name = COLUMN_IS_DELETED, extra = "DEFAULT 0")
    public Boolean mIsDeleted;

    /**
     * add is exist list or not
     */
    public static final String COLUMN_ADD = "_add";

    @DBField(name = COLUMN_ADD, extra = "DEFAULT 0")
    public Boolean mAdd;

    /**
     * reserved
     */
    public static final String COLUMN_RESERVED1 = "Reserved1";

    @DBField(name = COLUMN_RESERVED1)
    public String mReserved1;

    /**
     * reserved
     */
    public static final String COLUMN_RESERVED2 = "Reserved2";

    @DBField(name = COLUMN_RESERVED2)
    public String mReserved2;

    /**
     * reserved
     */
    public static final String COLUMN_RESERVED3 = "Reserved3";

    @DBField(name = COLUMN_RESERVED3)
    public String mReserved3;

    /**
     * reserved
     */
    public static final String COLUMN_RESERVED4 = "Reserved4";

    @DBField(name = COLUMN_RESERVED4)
    public String mReserved4;

    /**
     * reserved
     */
    public static final String COLUMN_RESERVED5 = "Reserved5";

    @DBField(name = COLUMN_RESERVED5)
    public Integer mReserved5;

    /**
     * reserved
     */
    public static final String COLUMN_RESERVED6 = "Reserved6";

    @DBField(name = COLUMN_RESERVED6)
    public Integer mReserved6;

    /**
     * reserved
     */
    public static final String COLUMN_RESERVED7 = "Reserved7";

    @DBField(name = COLUMN_RESERVED7)
    public Integer mReserved7;

    /**
     * reserved
     */
    public static final String COLUMN_RESERVED8 = "Reserved8";

    @DBField(name = COLUMN_RESERVED8)
    public Integer mReserved8;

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

    public static int BulkInsert(final Context context, final List<TaskList> entities) {
        // The array has exactly one slot per entity and follows the list's order. An empty list
        // sends an empty array.
        int idx = 0;
        final ContentValues[] list = new ContentValues[entities.size()];

        for (final TaskList entity : entities) {
            list[idx++] = entity.getValues();
        }
        // Returns whatever the base bulk insert returns for this URI.
        return Model.BulkInsert(context, CONTENT_URI, list);
    }

    public static boolean isMoreThan1List(final Context context, final Long accountId){
        boolean result = false;
    	final Query q = TaskList.all(context);
    	// Only the lists of the given account are counted.
    	q.filter(TaskList.COLUMN_ACCOUNT_ID, "=", accountId);
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = DatabaseHelper.getReadableDB(context);
            // The query runs against the readable database directly, not through the content URI.
            cursor = q.fetch(db);
            // Needs at least two matching rows. Example: 2 lists gives true, and 1 or 0 gives
            // false.
            if (cursor != null && cursor.getCount() > 1) {
                result = true;
            }
        } finally {
            // The cursor is closed on every path, including when fetch throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    
	public TaskList(final Context context){
		super(context);
	}
}
