/*
 * Names the Attendee table, whose rows tie a contact, its photo and its display name to one to-do
 * task row, and exposes the table name and content URI through the ModelColumn overrides.
 */
package com.htc.tasklib.columndef;

import android.net.Uri;

public class AttendeeColumn extends ModelColumn {
    public static final String TABLE_NAME = "Attendee";
    /**
     * Base URI plus the Attendee path segment.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(ModelColumn.CONTENT_URI, TABLE_NAME);

    /**
     * Link to {@link TodoTaskColumn#COLUMN_ID}
     */
    public static final String COLUMN_TODOTASK_ID = "todoTaskId";
    public static final String COLUMN_CONTACT_ROW_ID = "contactRowId";
    public static final String COLUMN_ATTENDEE_PHOTO_ID = "attendeePhotoId";
    public static final String COLUMN_ATTENDEE_NAME = "attendeeName";

    public AttendeeColumn() {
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
