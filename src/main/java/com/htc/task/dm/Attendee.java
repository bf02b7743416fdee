package com.htc.task.dm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.htc.orm.Model;
import com.htc.orm.annotation.DBField;
import com.htc.orm.annotation.DBTable;
import com.htc.shared.orm.Query;
import com.htc.tasklib.columndef.AttendeeColumn;

@DBTable
public class Attendee extends Model {
	
	public final static String TABLE_NAME = "Attendee";
	
	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	public static final Uri CONTENT_URI = AttendeeColumn.CONTENT_URI;
	
	public static final String COLUMN_TODOTASK_ID = "todoTaskId";
	@DBField(name = COLUMN_TODOTASK_ID, extra = "NOT NULL", fk_table = "TodoTask", fk_column = "_id", fk_delete = "CASCADE")
	public Long mTodoTaskId;

	public static final String COLUMN_ATTENDEE_NAME = "attendeeName";
	@DBField(name = COLUMN_ATTENDEE_NAME)
	public String mAttendeeName;

	public static final String COLUMN_CONTACT_ROW_ID = "contactRowId";
	@DBField(name = COLUMN_CONTACT_ROW_ID)
	public Long mContactRowId;

	public static final String COLUMN_ATTENDEE_PHOTO_ID = "attendeePhotoId";
	@DBField(name = COLUMN_ATTENDEE_PHOTO_ID)
	public Long mAttendeePhotoId;

	
	
	
	/**
	 * Only mContactRowId is set. mTodoTaskId is still null but NOT NULL in the table, so it must
	 * be set before saving.
	 */
	public static Attendee createAttendee(Context context, Long contactId) {
		Attendee attendee = new Attendee(context);
		attendee.mContactRowId = contactId;
		return attendee;
	}

	public static Query all(Context c) {
		return all(c, CONTENT_URI);
	}
	
	/**
	 * Returns an open Cursor over every column of this task's attendees. The caller owns it and
	 * must close it.
	 */
	public static Cursor Query(Context context, long Taskid)
	{
		SQLiteDatabase database = DatabaseHelper.getReadableDB(context);
		// Taskid is a long, so the concatenation always yields a plain numeric literal.
		String strWhere = "SELECT * FROM Attendee WHERE Attendee.todoTaskId = " + String.valueOf(Taskid);
		Cursor cursor = database.rawQuery(strWhere, null);

		return cursor;
	}
	
	public Attendee(Context context) {
		super(context);
	}
	
}
