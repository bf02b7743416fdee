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

    /**
     * Sorts the table at uri by _id and returns the first row's id. If the table is empty,
     * assertTrue fails the test, so callers depend on rows that exist from schema creation.
     * Try-with-resources closes the cursor even when the assertion throws.
     */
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
        // The ids are looked up rather than hard-coded. The insert below needs both, and a task
        // without an account id is refused (see taskWithoutAccountIsNotInserted).
        long accountId = firstId(cr, DatabaseSchema.TABLE_ACCOUNT_URI);
        long listId = firstId(cr, DatabaseSchema.TABLE_TASKLIST_URI);

        ContentValues values = new ContentValues();
        values.put(TodoTask.COLUMN_TITLE, "Buy milk");
        values.put(TodoTask.COLUMN_ACCOUNT_ID, accountId);
        values.put(TodoTask.COLUMN_TASKLIST_ID, listId);
        // insert returns the row Uri with the new id appended. The update, query and delete below
        // all address that row Uri directly, so they pass no selection.
        Uri task = cr.insert(DatabaseSchema.TABLE_TODOTASK_URI, values);
        assertNotNull(task);

        Intent change = Shadows.shadowOf((android.app.Application) context).getBroadcastIntents()
                .stream().filter(i -> "com.htc.task.dm.TodoTask.change".equals(i.getAction()))
                .reduce((a, b) -> b).orElse(null);
        assertNotNull(change);
        // The NOTIFY_INTENT_KEY_SQL extra names the kind of write; for this insert it must be the
        // insert marker.
        assertEquals(DBProvider.NOTIFY_INTENT_EXTRA_SQL_EXTRA_INSERT,
                change.getStringExtra(DBProvider.NOTIFY_INTENT_KEY_SQL));

        ContentValues rename = new ContentValues();
        rename.put(TodoTask.COLUMN_TITLE, "Buy oat milk");
        // An update through a row Uri must report exactly one affected row.
        assertEquals(1, cr.update(task, rename, null, null));
        try (Cursor c = cr.query(task, new String[] { TodoTask.COLUMN_TITLE }, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Buy oat milk", c.getString(0));
        }

        assertEquals(1, cr.delete(task, null, null));
        // After the delete, querying the same row Uri yields an empty cursor, not null, so
        // getCount is 0.
        try (Cursor c = cr.query(task, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void rejectsInsertOnARowUriAndUnknownTables() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(TodoTask.COLUMN_TITLE, "x");
        // Both a row Uri (table plus id) and a path naming an unknown table make insert return
        // null rather than throw.
        assertNull(cr.insert(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, 1), values));
        assertNull(cr.insert(Uri.withAppendedPath(DatabaseSchema.CONTENT_URI, "NoSuchTable"), values));
    }

    @Test
    public void taskWithoutAccountIsNotInserted() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(TodoTask.COLUMN_TITLE, "orphan");
        // The row has only a title and no AccountId, so the provider refuses it and insert returns
        // null.
        assertNull(cr.insert(DatabaseSchema.TABLE_TODOTASK_URI, values));
    }

    @Test
    public void bulkInsertAddsNewRowsUpdatesRowsWithAnIdAndBroadcastsEach() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver cr = context.getContentResolver();
        long accountId = firstId(cr, DatabaseSchema.TABLE_ACCOUNT_URI);
        long listId = firstId(cr, DatabaseSchema.TABLE_TASKLIST_URI);
        ContentValues first = new ContentValues();
        first.put(TodoTask.COLUMN_TITLE, "first");
        first.put(TodoTask.COLUMN_ACCOUNT_ID, accountId);
        first.put(TodoTask.COLUMN_TASKLIST_ID, listId);
        // This local firstId holds the id parsed from the new row's Uri; it is separate from the
        // helper method of the same name.
        long firstId = ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_TODOTASK_URI, first));

        // added copies first's columns with a new title and no _id, so bulkInsert must create a
        // row for it. renamed has only _id and a title, so bulkInsert must update the existing row
        // instead.
        ContentValues added = new ContentValues(first);
        added.put(TodoTask.COLUMN_TITLE, "second");
        ContentValues renamed = new ContentValues();
        renamed.put("_id", firstId);
        renamed.put(TodoTask.COLUMN_TITLE, "first, renamed");
        // Counts the broadcasts recorded so far, so the loop below looks only at intents sent by
        // the bulk insert.
        int before = Shadows.shadowOf((android.app.Application) context).getBroadcastIntents().size();
        // The count of 2 includes the updated row as well as the inserted one.
        assertEquals(2, cr.bulkInsert(DatabaseSchema.TABLE_TODOTASK_URI, new ContentValues[] {added, renamed}));

        java.util.List<Intent> sent = Shadows.shadowOf((android.app.Application) context).getBroadcastIntents();
        // Keyed by SQL kind. Exactly two entries means one insert broadcast and one update
        // broadcast, each with the affected row id first in its id array.
        java.util.Map<String, long[]> changes = new java.util.HashMap<String, long[]>();
        for (Intent i : sent.subList(before, sent.size())) {
            if ("com.htc.task.dm.TodoTask.change".equals(i.getAction())) {
                changes.put(i.getStringExtra(DBProvider.NOTIFY_INTENT_KEY_SQL), i.getLongArrayExtra(DBProvider.NOTIFY_INTENT_EXTRA_KEY_ID));
            }
        }
        assertEquals(2, changes.size());
        assertEquals(firstId, changes.get(DBProvider.NOTIFY_INTENT_EXTRA_SQL_EXTRA_UPDATE)[0]);
        long secondId = changes.get(DBProvider.NOTIFY_INTENT_EXTRA_SQL_EXTRA_INSERT)[0];
        // Ordered by _id, and the test expects the older, renamed row first, then the row added by
        // bulkInsert.
        try (Cursor c = cr.query(DatabaseSchema.TABLE_TODOTASK_URI, new String[] { "_id", TodoTask.COLUMN_TITLE },
                "_id IN (?,?)", new String[] { "" + firstId, "" + secondId }, "_id")) {
            assertTrue(c.moveToFirst());
            assertEquals("first, renamed", c.getString(1));
            assertTrue(c.moveToNext());
            assertEquals("second", c.getString(1));
        }
    }
}
