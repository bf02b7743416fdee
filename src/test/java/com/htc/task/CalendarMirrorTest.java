/*
 * Robolectric tests that tasks with a due date are copied into the device calendar. A provider
 * backed by SQLite is registered under the com.android.calendar authority. Tasks are inserted
 * through the app's provider, and runTodoService drains the services the app's receivers start, so
 * the copying runs synchronously. The tests then read calendars and events back: one app-owned
 * calendar, and one event per dated task holding the task's URI in sync_data7. They also check
 * that events are removed, added or rebuilt as tasks are deleted or updated, or when the calendar
 * data is wiped.
 */
package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.htc.task.dm.DatabaseSchema;

import java.util.HashSet;
import java.util.Set;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CalendarMirrorTest {

    /** The device's calendar provider (test stand-in): calendars and events tables, columns made as written. */
    public static class CalendarStandIn extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            // An in-memory database; setUp registers a new provider for each test, so no rows
            // carry over between tests.
            mDb = SQLiteDatabase.create(null);
            // Only the columns the tests read are declared. Any other column the app writes is
            // added by addColumns the first time it appears.
            mDb.execSQL("CREATE TABLE calendars(_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT, cal_sync1 TEXT, ownerAccount TEXT)");
            mDb.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, dtstart INTEGER, sync_data7 TEXT)");
            return true;
        }

        private void addColumns(String table, ContentValues values) {
            Set<String> columns = new HashSet<String>();
            try (Cursor c = mDb.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (c.moveToNext()) columns.add(c.getString(1));
            }
            for (String key : values.keySet()) {
                if (!columns.contains(key)) mDb.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key);
            }
        }

        private static String where(Uri uri, String selection) {
            // A URI with one path segment, such as .../events, addresses the whole table. With
            // two, such as .../events/7, the rows are narrowed to "_id=7", giving "(title='x') AND
            // _id=7" when a selection is also passed.
            if (uri.getPathSegments().size() < 2) return selection;
            String id = "_id=" + ContentUris.parseId(uri);
            return selection == null ? id : "(" + selection + ") AND " + id;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment names the table, so the calendars and events URIs map
            // straight onto the two tables.
            return mDb.query(uri.getPathSegments().get(0), projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = uri.getPathSegments().get(0);
            addColumns(table, values);
            // The returned URI ends with the new row id, so callers can parse the id from it.
            return ContentUris.withAppendedId(uri, mDb.insert(table, null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return mDb.delete(uri.getPathSegments().get(0), where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            String table = uri.getPathSegments().get(0);
            addColumns(table, values);
            return mDb.update(table, values, where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static final Uri CALENDARS = Uri.parse("content://com.android.calendar/calendars");
    private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        TestHost.freshDatabase();
        mApp = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(CalendarStandIn.class, "com.android.calendar");
    }

    /** Lets the app's receivers take the pending broadcasts and runs the TodoService intents they start. */
    private void runTodoService() {
        // Delivering the pending broadcasts first lets the receivers start the service intents
        // that this loop then drains.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = Shadows.shadowOf(mApp).getNextStartedService()) != null) {
            // the plug-in check that creating the database asks for belongs to TaskSourceTest
            if (TodoService.class.getName().equals(started.getComponent().getClassName())
                    && !TodoService.ACTION_CHECK_PLUGINS.equals(started.getAction())) {
                // Runs the intent service's handling on this thread instead of a worker thread, so
                // its effects are visible when the call returns.
                Robolectric.buildIntentService(TodoService.class, started).create().handleIntent();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private Uri insertTask(String title, Long dueSeconds) {
        ContentValues v = new ContentValues();
        v.put("Title", title);
        v.put("AccountId", 1L);
        v.put("TaskListId", 1L);
        // The due date is in seconds since the epoch, matching the callers' currentTimeMillis() /
        // 1000. Null leaves the task undated.
        v.put("DueDate", dueSeconds);
        return mApp.getContentResolver().insert(DatabaseSchema.TABLE_TODOTASK_URI, v);
    }

    private int count(Uri uri, String selection) {
        try (Cursor c = mApp.getContentResolver().query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void dueTaskIsMirroredIntoTheAccountsCalendar() {
        // The task is due one day (86400 s) from now.
        Uri task = insertTask("Pay rent", System.currentTimeMillis() / 1000 + 86400);
        runTodoService();

        try (Cursor c = mApp.getContentResolver().query(CALENDARS, new String[] {"_id", "account_name", "account_type"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("My task", c.getString(1));
            assertEquals("com.htc.task/task", c.getString(2));
            try (Cursor e = mApp.getContentResolver().query(EVENTS, new String[] {"title", "calendar_id", "sync_data7"}, null, null, null)) {
                assertEquals(1, e.getCount());
                e.moveToFirst();
                assertEquals("Pay rent", e.getString(0));
                assertEquals(c.getLong(0), e.getLong(1));
                // sync_data7 links the event back to its task through the task's content URI.
                assertEquals(task.toString(), e.getString(2));
            }
        }

        // deleting the task removes its event
        mApp.getContentResolver().delete(task, null, null);
        runTodoService();
        assertEquals(0, count(EVENTS, null));
    }

    @Test
    public void oneUpdateOfSeveralTasksMirrorsTheTaskThatNewlyGotADueDate() {
        long due = System.currentTimeMillis() / 1000 + 86400;
        insertTask("Pay rent", due);
        insertTask("Someday", null);
        runTodoService();
        assertEquals(1, count(EVENTS, null));

        // one update moves both tasks to the same day
        ContentValues v = new ContentValues();
        v.put("DueDate", due + 3600);
        // With a null selection, one call updates every task and moves both to due + 3600 s. The
        // undated "Someday" gains a due date and must get an event, while "Pay rent" keeps its
        // single event, which gives two events in total.
        mApp.getContentResolver().update(DatabaseSchema.TABLE_TODOTASK_URI, v, null, null);
        runTodoService();
        assertEquals(1, count(EVENTS, "title='Someday'"));
        assertEquals(2, count(EVENTS, null));
    }

    @Test
    public void undatedTaskIsNotMirroredAndResyncRebuildsAMissingCalendar() {
        insertTask("Someday", null);
        insertTask("Dentist", System.currentTimeMillis() / 1000 + 3600);
        runTodoService();
        assertEquals(1, count(EVENTS, null));

        // the user's calendar data was wiped: the launcher start checks and re-inserts all
        mApp.getContentResolver().delete(CALENDARS, null, null);
        mApp.getContentResolver().delete(EVENTS, null, null);
        mApp.sendBroadcast(new Intent(TodoService.ACTION_LOADING_COMPLETE));
        runTodoService();

        assertEquals(1, count(CALENDARS, null));
        assertEquals(1, count(EVENTS, "title='Dentist'"));
        // Still exactly one event, because the undated task stays out of the calendar after the
        // rebuild.
        assertEquals(1, count(EVENTS, null));
    }
}
