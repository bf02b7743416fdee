/*
 * Checks the database upgrade path. Each test first writes rows through the content provider at
 * the current schema, then closes the helper and forgets it. It rewinds the file on disk to an
 * older schema through raw SQLite and lowers its version number. The next provider call then opens
 * the old file, and the test asserts what the upgrade to version 67 keeps, removes, sets or
 * restores.
 */
package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.TaskAlert;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {
    private Context mContext;
    private ContentResolver mCr;

    /**
     * Delegates to TestHost.freshDatabase. setUp calls it before each test, and the tests call it
     * again after closing the helper, so the next provider call finds no helper left over.
     */
    private static void forgetHelper() throws Exception {
        TestHost.freshDatabase();
    }

    @Before
    public void setUp() throws Exception {
        forgetHelper();
        mContext = RuntimeEnvironment.getApplication();
        mCr = mContext.getContentResolver();
    }

    /**
     * kv alternates column names and values, and each value is stored as its String.valueOf text,
     * so numbers go in as text. An odd-length kv array throws ArrayIndexOutOfBoundsException at
     * kv[i + 1]. The new row id is parsed from the Uri the provider returns.
     */
    private long insert(Uri table, Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            v.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return ContentUris.parseId(mCr.insert(table, v));
    }

    /**
     * Counts every row the provider returns for the table; the cursor is closed by
     * try-with-resources.
     */
    private int count(Uri table) {
        try (Cursor c = mCr.query(table, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void upgradeFromVersion66KeepsTheDataAndDropsTheOldGoogleSource() throws Exception {
        // a version 66 database: the local account with a task, and the old separate Google plug-in's rows
        long task = insert(DatabaseSchema.TABLE_TODOTASK_URI, "Title", "Keep me", "AccountId", 1, "TaskListId", 1);
        long source = insert(DatabaseSchema.TABLE_TASKSOURCE_URI, "PackageName", "com.htc.task.gtask",
                "AccountType", "com.google", "Description", "@string/plugin_description_english", "VersionName", "1.0");
        long google = insert(DatabaseSchema.TABLE_ACCOUNT_URI, "accountType", "com.google", "accountName", "a@example.com",
                "TaskSourceName", "Google", "TaskSourceId", source);
        long list = insert(DatabaseSchema.TABLE_TASKLIST_URI, "ListName", "Inbox", "AccountId", google);
        insert(DatabaseSchema.TABLE_TODOTASK_URI, "Title", "Synced", "AccountId", google, "TaskListId", list);
        // Closing the helper and then forgetting it comes before the raw open. The version set on
        // the file below is then the one seen when the provider next opens it, and the version-67
        // assertion depends on that.
        DatabaseHelper.getInstance(mContext).close();
        forgetHelper();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(mContext.getDatabasePath("MyDB.db").getPath(), null, 0);
        old.setVersion(66);
        old.close();

        // Of the two tasks, only the local one is left after the upgrade. The Google account, its
        // list and the task in that list are gone, which leaves one row each in Account, TaskList
        // and TaskSource.
        assertEquals(1, count(DatabaseSchema.TABLE_TODOTASK_URI));
        try (Cursor c = mCr.query(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, task),
                new String[] {"Title"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Keep me", c.getString(0));
        }
        assertEquals(67, DatabaseHelper.getReadableDB(mContext).getVersion());
        assertEquals(1, count(DatabaseSchema.TABLE_ACCOUNT_URI));
        assertEquals(1, count(DatabaseSchema.TABLE_TASKLIST_URI));
        assertEquals(1, count(DatabaseSchema.TABLE_TASKSOURCE_URI));
        // and the Google accounts are checked again
        boolean recheck = false;
        Intent started;
        // Drains every queued started service rather than taking only the first. The |= keeps a
        // match found anywhere in the queue.
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            recheck |= "com.htc.task.ACTION_ACCOUNT_RECHECK".equals(started.getAction());
        }
        assertTrue(recheck);
    }

    @Test
    public void upgradeFromVersion28SetsAlarmsAndKeepsPlaceNamesFollowingThePlace() throws Exception {
        long task = insert(DatabaseSchema.TABLE_TODOTASK_URI, "Title", "Dentist", "AccountId", 1, "TaskListId", 1);
        DatabaseHelper.getInstance(mContext).close();
        forgetHelper();
        // a version 28 database: what the later steps add is taken away again
        SQLiteDatabase old = SQLiteDatabase.openDatabase(mContext.getDatabasePath("MyDB.db").getPath(), null, 0);
        // Removes the triggers that later versions add. An empty NewAlertOnTask is then created in
        // its place, so the raw TaskAlert insert below runs against a bare trigger of that name.
        for (String trigger : new String[] {"NewAlertOnTask", "reminderSetChange", "reminderSetUpdate", "PlacePOIChange"})
            old.execSQL("DROP TRIGGER " + trigger);
        old.execSQL("CREATE TRIGGER NewAlertOnTask after INSERT on TodoTask begin select 1; end;");
        old.execSQL("DROP TABLE Attendee");
        String[][] added = {{"TaskAlert", "reminderSet", "reminderTime"},
                {"Account", "AuthToken", "NeedOAuth", "etag", "checkDefault", "AccountColor"},
                {"TaskList", "IsDeleted", "Reserved1", "Reserved2", "Reserved3", "Reserved4", "Reserved5", "Reserved6",
                        "Reserved7", "Reserved8", "_add", "IsDirty"},
                {"TodoTask", "DueTimeSet", "PlacePOI"}};
        // In each row of added, index 0 is the table and the rest are its columns, hence the loop
        // from 1.
        for (String[] table : added)
            for (int i = 1; i < table.length; i++)
                old.execSQL("ALTER TABLE " + table[0] + " DROP COLUMN " + table[i]);
        // The alert row is written in raw SQL because the reminder columns it would need no longer
        // exist. The provider queries below run the upgrade from 28.
        old.execSQL("INSERT INTO TaskAlert(task_id, duedate, state, sourceId) VALUES (?, 1900000000, 0, 1)",
                new Object[] {task});
        old.setVersion(28);
        old.close();

        // an all-day alert gets the reminder preference (10 minutes) before its due date
        try (Cursor c = mCr.query(TaskAlert.CONTENT_URI, new String[] {"reminderTimer", "AlarmTime"},
                "task_id=" + task, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(600, c.getLong(0));
            // Worked numbers: with reminderTimer at 600, duedate 1900000000 plus 600 gives the
            // asserted AlarmTime of 1900000600.
            assertEquals(1900000600, c.getLong(1));
        }
        assertEquals(67, DatabaseHelper.getReadableDB(mContext).getVersion());
        // renaming a place renames it on its tasks
        long gym = insert(DatabaseSchema.TABLE_PLACE_URI, "POI", "Gym", "Latitude", 25000000, "Longitude", 121000000);
        ContentValues v = new ContentValues();
        v.put("PlaceId", gym);
        v.put("PlacePOI", "Gym");
        mCr.update(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, task), v, null, null);
        v = new ContentValues();
        v.put("POI", "Fitness club");
        mCr.update(ContentUris.withAppendedId(DatabaseSchema.TABLE_PLACE_URI, gym), v, null, null);
        try (Cursor c = mCr.query(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, task),
                new String[] {"PlacePOI"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Fitness club", c.getString(0));
        }
    }
}
