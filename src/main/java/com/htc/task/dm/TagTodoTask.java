package com.htc.task.dm;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.htc.orm.Model;
import com.htc.orm.annotation.DBField;
import com.htc.orm.annotation.DBTable;
import com.htc.shared.orm.Query;

//many to many intersection table
@DBTable
public class TagTodoTask extends Model {
    public static final String COLUMN_TODOTASK_ID = "todoTaskId";

    /**
     * Deleting the task also deletes its tag links.
     */
    @DBField(name = COLUMN_TODOTASK_ID , fk_table = "TodoTask", fk_column = "_id", fk_delete = "CASCADE")
    public Long mTodoTaskId;

    public static final String COLUMN_TAG_ID  = "tagId";
    /**
     * Deleting the tag also deletes its links to tasks.
     */
    @DBField(name = COLUMN_TAG_ID , fk_table = "Tag", fk_column = "_id", fk_delete = "CASCADE")
    public Long mTagId;
    
    public static final String TABLE_NAME = "TagTodoTask";
    
    public static final Uri CONTENT_URI = DatabaseSchema.TABLE_TAGTODOTASK_URI;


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

    public TagTodoTask(final Context context){
		super(context);
	}

    @Override
    protected ContentValues getValues() {
        final ContentValues result = new ContentValues();

        result.put("_id", this.mId);
        // mTimestamp must be set, because it is dereferenced here.
        result.put("last_update", this.mTimestamp.getTimeInMillis());

        result.put(COLUMN_TODOTASK_ID, this.mTodoTaskId);
        result.put(COLUMN_TAG_ID, this.mTagId);

        return result;

    }

    //NOTE: Right now, pls. use it after getValues() is ready!
    public static int BulkInsert(final Context context, final ContentValues[] values) {
        // The values are inserted as given, so build each one with getValues to get matching
        // column names.
        return BulkInsert(context, CONTENT_URI, values);
    }
}
