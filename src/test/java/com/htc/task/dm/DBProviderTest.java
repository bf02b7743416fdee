package com.htc.task.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {

    private long firstId(ContentResolver cr, Uri uri) {
        try (Cursor c = cr.query(uri, new String[] { "_id" }, null, null, "_id")) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    @Test
    public void createsSchemaAndDoesCrudThroughTheResolver() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver cr = context.getContentResolver();

        // onCreate of the v67 schema makes the local account and its default list
        assertEquals(67, DatabaseHelper.getInstance(context).getReadableDatabase().getVersion());
        long accountId = firstId(cr, DatabaseSchema.TABLE_ACCOUNT_URI);
        long listId = firstId(cr, DatabaseSchema.TABLE_TASKLIST_URI);

        ContentValues values = new ContentValues();
        values.put(TodoTask.COLUMN_TITLE, "Buy milk");
        values.put(TodoTask.COLUMN_ACCOUNT_ID, accountId);
        values.put(TodoTask.COLUMN_TASKLIST_ID, listId);
        Uri task = cr.insert(DatabaseSchema.TABLE_TODOTASK_URI, values);
        assertNotNull(task);

        Intent change = Shadows.shadowOf((android.app.Application) context).getBroadcastIntents()
                .stream().filter(i -> "com.htc.task.dm.TodoTask.change".equals(i.getAction()))
                .reduce((a, b) -> b).orElse(null);
        assertNotNull(change);
        assertEquals(DBProvider.NOTIFY_INTENT_EXTRA_SQL_EXTRA_INSERT,
                change.getStringExtra(DBProvider.NOTIFY_INTENT_KEY_SQL));

        ContentValues rename = new ContentValues();
        rename.put(TodoTask.COLUMN_TITLE, "Buy oat milk");
        assertEquals(1, cr.update(task, rename, null, null));
        try (Cursor c = cr.query(task, new String[] { TodoTask.COLUMN_TITLE }, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Buy oat milk", c.getString(0));
        }

        assertEquals(1, cr.delete(task, null, null));
        try (Cursor c = cr.query(task, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void rejectsInsertOnARowUriAndUnknownTables() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(TodoTask.COLUMN_TITLE, "x");
        assertNull(cr.insert(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, 1), values));
        assertNull(cr.insert(Uri.withAppendedPath(DatabaseSchema.CONTENT_URI, "NoSuchTable"), values));
    }

    @Test
    public void taskWithoutAccountIsNotInserted() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(TodoTask.COLUMN_TITLE, "orphan");
        assertNull(cr.insert(DatabaseSchema.TABLE_TODOTASK_URI, values));
    }
}
