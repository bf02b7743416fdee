package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.htc.task.dm.DBProvider;
import com.htc.task.dm.DatabaseSchema;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class TodoIntentTest {

    /** The device's contacts, which the create-task intent names by contact id (test stand-in). */
    public static class Contacts extends ContentProvider {
        /**
         * Each provider instance owns its own in-memory database; a table is picked by the URI's
         * last path segment, so a URI ending in /raw_contacts reads and writes raw_contacts.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            // Passing null opens an in-memory database, so contacts last only as long as this
            // provider and start empty after each setUp registration.
            mDb = SQLiteDatabase.create(null);
            // Only the columns the tests use; raw_contacts maps a raw contact row id to its
            // contact id, which the create-task test relies on.
            mDb.execSQL("CREATE TABLE contacts(_id INTEGER PRIMARY KEY, display_name TEXT, photo_id INTEGER)");
            mDb.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, contact_id INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No grouping or having clauses, so callers get plain filtered rows in the requested
            // order.
            return mDb.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The inserted row id is appended to the request URI; a failed SQLite insert yields
            // -1, which would be appended the same way.
            return Uri.withAppendedPath(uri, String.valueOf(mDb.insert(uri.getLastPathSegment(), null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Gives access to the resolver, broadcasts and the queue of started services that deliver
     * drains.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // Must come before any provider access so this test's first query creates a new database
        // rather than reusing an earlier test's.
        TestHost.freshDatabase();
        mApp = RuntimeEnvironment.getApplication();
        // Registers the Contacts class under the contacts authority, so resolver calls to that
        // authority reach it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    /** Delivers the broadcast to the app's manifest receivers and runs the TodoService intents they start. */
    private void deliver(Intent broadcast) {
        // sendBroadcast only queues delivery; idling the main looper is what runs the receivers.
        mApp.sendBroadcast(broadcast);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        boolean handled = false;
        Intent started;
        // Polls until the shadow's started-service queue is empty, so intents started while
        // handling an earlier one are also run.
        while ((started = Shadows.shadowOf(mApp).getNextStartedService()) != null) {
            // the plug-in check that creating the database asks for belongs to TaskSourceTest
            if (TodoService.class.getName().equals(started.getComponent().getClassName())
                    && !TodoService.ACTION_CHECK_PLUGINS.equals(started.getAction())) {
                handled |= broadcast.getAction().equals(started.getAction());
                // The IntentService's handleIntent runs on the test thread; the idle afterwards
                // runs anything it posted to the main looper.
                Robolectric.buildIntentService(TodoService.class, started).create().handleIntent();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue(handled);
    }

    @Test
    public void createTaskBroadcastAddsTaskWithAttendee() {
        // Contact 7 has raw contact 70; the attendee row is later expected to hold 70, not 7.
        mApp.getContentResolver().insert(Uri.parse("content://com.android.contacts/contacts"), values("_id", 7L, "display_name", "Ann", "photo_id", 0L));
        mApp.getContentResolver().insert(Uri.parse("content://com.android.contacts/raw_contacts"), values("_id", 70L, "contact_id", 7L));

        Intent create = new Intent("com.htc.task.ACTION_CREATE_TASK");
        create.putExtra("com.htc.task.TASK_TITLE", "Call Ann");
        create.putExtra("com.htc.task.TASK_DESCRIPTION", "about lunch");
        ArrayList<Long> contacts = new ArrayList<Long>();
        contacts.add(7L);
        // The contact ids go in as a Serializable list extra.
        create.putExtra("com.htc.task.TASK_CONTACT_ID", contacts);
        deliver(create);

        try (Cursor c = mApp.getContentResolver().query(DatabaseSchema.TABLE_TODOTASK_URI,
                new String[] {"_id", "Title", "Description"}, null, null, null)) {
            // Exactly one task, since the database was created new in setUp and only this
            // broadcast added to it.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Call Ann", c.getString(1));
            assertEquals("about lunch", c.getString(2));
            // Attendee rows are looked up by the new task's id, read from column 0 of the task
            // cursor.
            try (Cursor a = mApp.getContentResolver().query(Uri.withAppendedPath(DatabaseSchema.CONTENT_URI, "Attendee"),
                    new String[] {"contactRowId", "attendeeName"}, "todoTaskId=?", new String[] {c.getString(0)}, null)) {
                assertTrue(a.moveToFirst());
                assertEquals(70L, a.getLong(0));
                assertEquals("Ann", a.getString(1));
            }
        }
    }

    private long insertTask(String title) {
        // Account 1 and list 1 are the ids the fallback test expects for the default account and
        // its default list.
        ContentValues v = values("Title", title, "AccountId", 1L, "TaskListId", 1L);
        return ContentUris.parseId(mApp.getContentResolver().insert(DatabaseSchema.TABLE_TODOTASK_URI, v));
    }

    private String column(Uri uri, String column) {
        // Fails unless at least one row matches; the integer Complete column reads back as the
        // string "1" or "0".
        try (Cursor c = mApp.getContentResolver().query(uri, new String[] {column}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    @Test
    public void createTaskFallsBackToTheDefaultAccountAndItsDefaultList() {
        Intent create = new Intent("com.htc.task.ACTION_CREATE_TASK");
        create.putExtra("com.htc.task.TASK_TITLE", "Nowhere");
        // Nothing matches this account type, name or list id 99 in a new database, so the task is
        // expected under account 1 and list 1.
        create.putExtra("com.htc.task.TASK_ACCOUNT_TYPE", "com.example");
        create.putExtra("com.htc.task.TASK_ACCOUNT_NAME", "nobody");
        create.putExtra("com.htc.task.TASK_TASKLIST_ID", 99L);
        deliver(create);

        try (Cursor c = mApp.getContentResolver().query(DatabaseSchema.TABLE_TODOTASK_URI,
                new String[] {"AccountId", "TaskListId"}, "Title='Nowhere'", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1L, c.getLong(0));
            assertEquals(1L, c.getLong(1));
        }
    }

    @Test
    public void completeTaskBroadcastCompletesAndReopensTasks() {
        long first = insertTask("One");
        long second = insertTask("Two");
        Intent complete = new Intent("com.htc.task.complete_task");
        // Both ids go in one long array, so a single broadcast completes two tasks.
        complete.putExtra("extra_complete_task_ids", new long[] {first, second});
        deliver(complete);
        assertEquals("1", column(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, first), "Complete"));
        assertEquals("1", column(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, second), "Complete"));

        Intent reopen = new Intent("com.htc.task.complete_task");
        reopen.putExtra("extra_complete_task_ids", new long[] {second});
        // The boolean extra turns the same action into reopening; only the second id is listed, so
        // the first stays at 1.
        reopen.putExtra("extra_is_set_to_incomplete", true);
        deliver(reopen);
        assertEquals("1", column(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, first), "Complete"));
        assertEquals("0", column(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, second), "Complete"));
    }

    @Test
    public void timeChangeArmsTheDateChangeAlarmForNextMidnight() {
        deliver(new Intent(Intent.ACTION_TIME_CHANGED));

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // Takes the first alarm the time-change handling scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm's pending intent must wrap the date-change action.
        assertEquals(TodoService.ACTION_TODO_DATE_CHANGE, Shadows.shadowOf(alarm.operation).getSavedIntent().getAction());
        // Trigger time is read in the default time zone: hour 0, minute 0 and later than now means
        // the coming local midnight, e.g. a change at 15:20 arms 00:00 the next day.
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(0, midnight.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, midnight.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void localeChangeRenamesTheLocalAccountFromItsSource() {
        // Both name columns of account 1 are first set to another value, so the test can see the
        // locale broadcast overwrite them.
        mApp.getContentResolver().update(ContentUris.withAppendedId(DatabaseSchema.TABLE_ACCOUNT_URI, 1),
                values("accountName", "Telefon", "TaskSourceName", "Telefon"), null, null);
        deliver(new Intent(Intent.ACTION_LOCALE_CHANGED));
        Uri local = ContentUris.withAppendedId(DatabaseSchema.TABLE_ACCOUNT_URI, 1);
        assertEquals(mApp.getString(R.string.tasksrc_local), column(local, "accountName"));
        assertEquals(mApp.getString(R.string.tasksrc_local), column(local, "TaskSourceName"));
    }

    @Test
    public void upgradeJobNotifiesAccountChangesOnlyForAKnownSchema() {
        Intent noSchema = new Intent(TodoService.INTENT_UPGRADE_DB_RELATED).setClass(mApp, TodoService.class);
        Robolectric.buildIntentService(TodoService.class, noSchema).create().handleIntent();
        // With no schema extra, no account UPDATE notification is expected.
        int before = accountUpdates().size();
        assertEquals(0, before);

        // Copies the intent and adds schema 61; since none were logged before, exactly one update
        // for account id 1 must come from this run.
        Intent schema61 = new Intent(noSchema).putExtra(TodoService.EXTRA_UPGRADE_DB_RELATED_SCHEMA, 61);
        Robolectric.buildIntentService(TodoService.class, schema61).create().handleIntent();
        List<Intent> updates = accountUpdates();
        assertEquals(1, updates.size());
        assertEquals(1L, updates.get(0).getLongArrayExtra(DBProvider.NOTIFY_INTENT_EXTRA_KEY_ID)[0]);
    }

    private List<Intent> accountUpdates() {
        List<Intent> result = new ArrayList<Intent>();
        // The shadow logs every broadcast sent so far; only account changes whose SQL extra is
        // UPDATE count.
        for (Intent i : Shadows.shadowOf(mApp).getBroadcastIntents()) {
            if (TodoService.ACTION_ACCOUNT_DM_CHANGE.equals(i.getAction())
                    && "UPDATE".equals(i.getStringExtra(DBProvider.NOTIFY_INTENT_KEY_SQL))) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Arguments must come in key-value pairs; a Long value is stored as long, any other value goes
     * through a String cast, which fails for types such as Integer.
     */
    private static ContentValues values(Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Long) v.put((String) kv[i], (Long) kv[i + 1]);
            else v.put((String) kv[i], (String) kv[i + 1]);
        }
        return v;
    }
}
