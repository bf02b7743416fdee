/*
 * Model for a tag with a unique name, read and written through the Tag content URI. getValues
 * gives the row written on save. createTagByName only builds an unsaved instance in memory.
 */
package com.htc.task.dm;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.htc.orm.Model;
import com.htc.orm.annotation.DBField;
import com.htc.orm.annotation.DBTable;
import com.htc.shared.orm.Query;

@DBTable
public class Tag extends Model{
	public static final String TABLE_NAME = "Tag";
    public static final Uri CONTENT_URI = DatabaseSchema.TABLE_TAG_URI;
	public static final String COLUMN_NAME = "name";

	/**
	 * A second tag with the same name breaks the UNIQUE constraint.
	 */
	@DBField(name = COLUMN_NAME, extra = "UNIQUE")
	public String mName;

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

    @Override
    protected ContentValues getValues() {
        final ContentValues result = new ContentValues();
        result.put("_id", this.mId);
        // mTimestamp must be set before saving, because it is dereferenced here; the time is
        // stored in milliseconds.
        result.put("last_update", this.mTimestamp.getTimeInMillis());
        result.put(COLUMN_NAME, this.mName);
        return result;
    }

	public static Tag createTagByName(final Context context, final String name) {
		final Tag tag = new Tag(context);
		tag.mName = name;
		return tag;
	}
	
	public Tag(final Context context){
		super(context);
	}

}
