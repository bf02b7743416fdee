/*
 * Drives the task editor under Robolectric through create, edit, missing-task, priority, discard,
 * list-choice and place flows, and checks the rows saved through the app's content provider. Each
 * test starts from clearData. It then opens the editor with open(), which waits on the real clock
 * until the adapter exists, and reaches fields with row(), which maps a column name to a child of
 * the editor's LinearLayout. pickDate, pickTime, pickItem and clickItem all act on the most
 * recently shown dialog and then idle the main looper. Tests that need the contacts fixture, a
 * fake people picker or a fake location picker register them first; the two fake pickers are
 * removed afterwards and the Constants check is run again.
 */
package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.htc.task.dm.Attendee;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.TaskAlert;
import com.htc.task.dm.TodoTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TaskEditTest {
    private Application app;
    private ContentResolver cr;

    /** The device's contacts: one table per path, enough for the editor's attendee queries. */
    public static class ContactsFixture extends ContentProvider {
        /**
         * Public so the test can seed rows straight into it after create().
         */
        public SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so the rows live only as
            // long as this provider instance.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_id INTEGER, lookup TEXT)");
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_type TEXT, data_set TEXT)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, data15 BLOB)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment picks the table, so contacts, raw_contacts and data URIs read
            // the like-named tables; any id or further segments are ignored.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new rowid to the URI; db.insert returns -1 on failure, and that value
            // would be appended as is.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // update, delete and getType do nothing and return 0 or null, so seeded contacts
            // change only through db directly.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_CONTACTS);
        // Runs before every test, after the permissions are granted.
        clearData(cr);
    }

    /**
     * The app's database outlives a test in this host: start each from the local account alone.
     * This also starts the app's provider on the main thread, as at process start.
     */
    public static void clearData(ContentResolver cr) {
        // Tasks and places are emptied outright; lists, accounts and sources are deleted only by
        // the list names, account type and package name used here, so other rows stay for firstId.
        cr.delete(DatabaseSchema.TABLE_TODOTASK_URI, null, null);
        cr.delete(DatabaseSchema.TABLE_PLACE_URI, null, null);
        cr.delete(DatabaseSchema.TABLE_TASKLIST_URI, "ListName IN ('Home', 'Office')", null);
        cr.delete(DatabaseSchema.TABLE_ACCOUNT_URI, "accountType='com.example.work'", null);
        cr.delete(DatabaseSchema.TABLE_TASKSOURCE_URI, "PackageName='com.example.work'", null);
    }

    /**
     * Polls on the real clock for up to 10 s. Each pass advances the paused main looper by 50 ms
     * of fake time and sleeps 10 ms of real time so other threads can progress. Once real time
     * passes the deadline, the assertion fails with "timed out". Example: a condition that turns
     * true after three passes has advanced fake time by about 150 ms.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    public static long firstId(ContentResolver cr, Uri uri) {
        // The lowest _id wins by sort; the assertion fails the test on an empty table.
        try (Cursor c = cr.query(uri, new String[] { "_id" }, null, null, "_id")) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    private TaskEditActivity open(Intent intent) throws Exception {
        // mAdapter may still be null when setup() returns, so the wait covers its build; the extra
        // 200 ms idle lets delayed posts that follow it run.
        TaskEditActivity a = Robolectric.buildActivity(TaskEditActivity.class, intent).setup().get();
        waitFor(() -> a.mAdapter != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return a;
    }

    private View row(TaskEditActivity a, String column) {
        LinearLayout list = a.findViewById(R.id.listView);
        // Relies on the layout holding one child per adapter position, in order; getChildAt
        // returns null for a position out of range.
        return list.getChildAt(a.mAdapter.getColumnPos(column));
    }

    public static AlertDialog latestDialog() {
        // DatePickerDialog and TimePickerDialog extend AlertDialog, so the cast holds for the
        // pickers as well as for list dialogs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first pre-order search that checks the root itself first and returns the first
        // match, or null when there is none.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button, sets the date in the picker dialog it opens and presses OK. */
    public static void pickDate(View button, int y, int m, int d) {
        button.performClick();
        AlertDialog dialog = latestDialog();
        // updateDate takes a zero-based month, like the Calendar constants the callers pass; the
        // positive button then fires the dialog's date-set listener.
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pickTime(View button, int h, int min) {
        button.performClick();
        AlertDialog dialog = latestDialog();
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        // setHour takes 0 to 23 whatever the picker's 12- or 24-hour display.
        picker.setHour(h);
        picker.setMinute(min);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the latest list dialog. */
    public static void clickItem(int which) {
        AlertDialog dialog = latestDialog();
        assertNotNull("no dialog", dialog);
        android.widget.ListView list = find(dialog.getWindow().getDecorView(), android.widget.ListView.class);
        // Clicking through the ListView makes the dialog's item listener fire with the adapter's
        // id for that position.
        list.performItemClick(null, which, list.getAdapter().getItemId(which));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a spinner-like button and picks an item of the list dialog it opens. */
    public static void pickItem(View button, int which) {
        // performClick returns false when no click listener is set, so the assertion catches a
        // dead button; idling lets the dialog show before clickItem reads it.
        assertTrue(button.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        clickItem(which);
    }

    public static Cursor row(ContentResolver cr, Uri uri, String selection) {
        // Returns the cursor on its first match; the caller must close it, and every caller here
        // does so with try-with-resources.
        Cursor c = cr.query(uri, null, selection, null, null);
        assertTrue("no row in " + uri + " where " + selection, c.moveToFirst());
        return c;
    }

    public static String str(Cursor c, String column) {
        // getColumnIndexOrThrow fails with IllegalArgumentException on a missing column instead of
        // reading index -1.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    public static long num(Cursor c, String column) {
        return c.getLong(c.getColumnIndexOrThrow(column));
    }

    @Test
    public void createsATaskWithEveryField() throws Exception {
        // Registers ContactsFixture under the contacts authority, so contacts URIs resolve to its
        // in-memory tables.
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        ContactsFixture contacts = Robolectric.buildContentProvider(ContactsFixture.class).create(info).get();
        // Contact 7 has raw contact 70. The picker result below returns 7, while the saved
        // attendee is expected to hold 70.
        contacts.db.execSQL("INSERT INTO contacts (_id, display_name, photo_id) VALUES (7, 'Ann Lee', 0)");
        contacts.db.execSQL("INSERT INTO raw_contacts (_id, contact_id) VALUES (70, 7)");
        android.content.ComponentName picker = new android.content.ComponentName("com.htc.contacts", "com.htc.contacts.Picker");
        // A fake activity that takes the pick-multiple action on content URIs of the contacts
        // authority; hasPeoplePicker(app, true) must then report it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        android.content.IntentFilter filter = new android.content.IntentFilter("com.htc.contacts.ACTION_PICK_MULTIPLE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataAuthority(ContactsContract.AUTHORITY, null);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        assertTrue(Constants.hasPeoplePicker(app, true));

        // the "+" button's intent: the current account and list
        Intent intent = new Intent(Constants.ACTION_CREATE_TASK);
        intent.putExtra("com.htc.task.TASK_ACCOUNT_ID", firstId(cr, DatabaseSchema.TABLE_ACCOUNT_URI));
        intent.putExtra("com.htc.task.TASK_TASKLIST_ID", firstId(cr, DatabaseSchema.TABLE_TASKLIST_URI));
        TaskEditActivity a = open(intent);
        View save = a.findViewById(R.id.action_save);
        // Save is disabled until a title is entered; the check after the two fields are filled
        // expects it enabled.
        assertFalse(save.isEnabled());

        ((EditText) row(a, "Title").findViewById(R.id.editText1)).setText("Plan the trip");
        ((EditText) row(a, "Description").findViewById(R.id.editText1)).setText("Book the flights");
        assertTrue(save.isEnabled());

        View dueRow = row(a, "DueDate");
        // Months are zero-based Calendar constants, so this is 12 March 2031, a Wednesday.
        pickDate(dueRow.findViewById(R.id.dateButton), 2031, Calendar.MARCH, 12);
        // the local account keeps dates only
        assertEquals(View.GONE, dueRow.findViewById(R.id.timeButton).getVisibility());
        // With the due date a Wednesday, the weekly rule is checked below as FREQ=WEEKLY;BYDAY=WE.
        pickItem(dueRow.findViewById(R.id.spinner1), 3); // weekly
        View reminder = row(a, "ReminderTime");
        // The reminder is one day before the due date, at 18:00 local time.
        pickDate(reminder.findViewById(R.id.button1), 2031, Calendar.MARCH, 11);
        pickTime(reminder.findViewById(R.id.button2), 18, 0);
        // Priority item 0 is expected to be stored as 2.
        pickItem(row(a, "Priority").findViewById(R.id.spinner1), 0);

        // attendees: the people picker returns contact ids
        View people = row(a, "Contacts");
        assertEquals(View.VISIBLE, people.getVisibility());
        // The picker starts for a result, which the shadow records instead of launching anything.
        find(people, com.htc.lib1.cc.widget.recipientblock.RecipientBlock.class).getPickerButton().performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.htc.contacts.ACTION_PICK_MULTIPLE", pick.getAction());
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(7);
        // Simulates the picker returning contact id 7 in the SELECTED_ID integer list.
        shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("SELECTED_ID", ids));
        // Saving waits until the attendee list, resolved through the fixture tables, holds exactly
        // one entry.
        waitFor(() -> a.mContactsViewBinder.getAttendees() != null && a.mContactsViewBinder.getAttendees().size() == 1);

        save.performClick();
        // The editor is expected to finish once the save completes, so isFinishing marks the end
        // of the write.
        waitFor(a::isFinishing);

        Calendar due = Calendar.getInstance();
        // clear() zeroes every field, so only the date, and for remind the hour and minute, are
        // set and the expected values are exact.
        due.clear();
        due.set(2031, Calendar.MARCH, 12);
        Calendar remind = Calendar.getInstance();
        remind.clear();
        remind.set(2031, Calendar.MARCH, 11, 18, 0);
        try (Cursor c = row(cr, DatabaseSchema.TABLE_TODOTASK_URI, "Title='Plan the trip'")) {
            long id = num(c, "_id");
            assertEquals("Book the flights", str(c, "Description"));
            // DueDate is compared as wall-clock seconds from wallClock, while alarmTime below is
            // plain epoch seconds.
            assertEquals(wallClock(due), num(c, "DueDate"));
            assertEquals("FREQ=WEEKLY;BYDAY=WE", str(c, "Recurrence"));
            assertEquals(2, num(c, "Priority"));
            assertEquals(1, num(c, "ReminderSet"));
            try (Cursor alert = row(cr, TaskAlert.CONTENT_URI, "task_Id=" + id)) {
                assertEquals(remind.getTimeInMillis() / 1000, num(alert, "alarmTime"));
            }
            try (Cursor att = row(cr, Attendee.CONTENT_URI, "todoTaskId=" + id)) {
                // The attendee keeps the raw contact id and the display name from the contacts
                // table.
                assertEquals(70, num(att, "contactRowId"));
                assertEquals("Ann Lee", str(att, "attendeeName"));
            }
        }
        // Removes the fake picker and runs the check again with true, so later tests find no
        // picker.
        shadowOf(app.getPackageManager()).removeActivity(picker);
        Constants.hasPeoplePicker(app, true);
    }

    /** An account whose task source keeps due times, with one list; returns the list id. */
    public static long timedAccountList(ContentResolver cr) {
        // Source, account and list are inserted in that order because each row stores the id of
        // the row before it; clearData removes all three by the package, type and list name used
        // here.
        ContentValues src = new ContentValues();
        src.put(com.htc.task.dm.TaskSource.COLUMN_DESCRIPTION, "Work");
        src.put(com.htc.task.dm.TaskSource.COLUMN_PACKAGE_NAME, "com.example.work");
        src.put(com.htc.task.dm.TaskSource.COLUMN_VERSION_NAME, "1");
        src.put(com.htc.task.dm.TaskSource.COLUMN_IS_TIME_PRECISION_TO_SECOND, 1);
        src.put(com.htc.task.dm.TaskSource.COLUMN_SUPPORTED_COLUMNS, 0xffff);
        long srcId = ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_TASKSOURCE_URI, src));
        ContentValues acc = new ContentValues();
        acc.put(com.htc.task.dm.Account.COLUMN_ACCOUNT_TYPE, "com.example.work");
        acc.put(com.htc.task.dm.Account.COLUMN_ACCOUNT_NAME, "me@example.com");
        acc.put(com.htc.task.dm.Account.COLUMN_TASKSOURCE_NAME, "Work");
        acc.put(com.htc.task.dm.Account.COLUMN_TASKSOURCE_ID, srcId);
        acc.put(com.htc.task.dm.Account.COLUMN_ENABLED, 1);
        long accId = ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_ACCOUNT_URI, acc));
        ContentValues list = new ContentValues();
        list.put(com.htc.task.dm.TaskList.COLUMN_ACCOUNT_ID, accId);
        list.put(com.htc.task.dm.TaskList.COLUMN_LISTNAME, "Office");
        return ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_TASKLIST_URI, list));
    }

    /** DueDate keeps the device's date and time as if they were UTC, in seconds. */
    public static long wallClock(Calendar local) {
        // Adds the zone's offset at that instant to the UTC millis, then truncates to seconds.
        // Example: 09:30 local in a UTC+8 zone is 01:30 UTC; adding 8 h gives 09:30 read as UTC.
        return (local.getTimeInMillis() + local.getTimeZone().getOffset(local.getTimeInMillis())) / 1000;
    }

    /**
     * The account id is read from the list row, so the task's account matches its list; with a
     * null due date no due columns are written.
     */
    public static long insertTask(ContentResolver cr, long listId, String title, Calendar due, boolean dueTimeSet) {
        long accId;
        try (Cursor c = row(cr, DatabaseSchema.TABLE_TASKLIST_URI, "_id=" + listId)) {
            accId = num(c, "AccountId");
        }
        ContentValues task = new ContentValues();
        task.put(TodoTask.COLUMN_TITLE, title);
        task.put(TodoTask.COLUMN_ACCOUNT_ID, accId);
        task.put(TodoTask.COLUMN_TASKLIST_ID, listId);
        if (due != null) {
            task.put("DueDate", wallClock(due));
            // UTCDueDate holds true epoch seconds beside the wall-clock DueDate.
            task.put("UTCDueDate", due.getTimeInMillis() / 1000);
            task.put("DueTimeSet", dueTimeSet ? 1 : 0);
        }
        return ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_TODOTASK_URI, task));
    }

    @Test
    public void editsATaskKeepingItsDueTimeWhenTheDateChanges() throws Exception {
        Calendar due = Calendar.getInstance();
        due.clear();
        due.set(2031, Calendar.MARCH, 12, 9, 30);
        long id = insertTask(cr, timedAccountList(cr), "Call Bob", due, true);

        Intent intent = new Intent(Constants.ACTION_EDIT_TASK,
                ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, id));
        intent.putExtra("launchFrom", 1);
        TaskEditActivity a = open(intent);
        EditText title = row(a, "Title").findViewById(R.id.editText1);
        assertEquals("Call Bob", title.getText().toString());

        title.setText("Call Bob back");
        View dueRow = row(a, "DueDate");
        String time = ((TextView) dueRow.findViewById(R.id.timeButton)).getText().toString();
        // A containment check, so both "9:30" and "09:30" formats pass.
        assertTrue(time, time.contains("9:30"));
        // The time changes before the date; the expected value holds both, showing that the date
        // change keeps the picked time.
        pickTime(dueRow.findViewById(R.id.timeButton), 10, 15);
        pickDate(dueRow.findViewById(R.id.dateButton), 2031, Calendar.MARCH, 14);
        a.findViewById(R.id.action_save).performClick();
        waitFor(a::isFinishing);

        // Reuses due with a new date and time; its seconds and millis stay zero from the earlier
        // clear().
        due.set(2031, Calendar.MARCH, 14, 10, 15);
        try (Cursor c = row(cr, DatabaseSchema.TABLE_TODOTASK_URI, "_id=" + id)) {
            assertEquals("Call Bob back", str(c, "Title"));
            assertEquals(wallClock(due), num(c, "DueDate"));
            assertEquals(1, num(c, "DueTimeSet"));
        }
        // The editor is expected to return RESULT_OK with the task's id in its result intent.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(id, shadowOf(a).getResultIntent().getLongExtra("com.htc.task.TASK_TASK_ID", -1));
    }

    @Test
    public void aTaskThatNoLongerExistsClosesTheEditor() throws Exception {
        Intent intent = new Intent(Constants.ACTION_EDIT_TASK,
                ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, 999999));
        // Built with setup() directly, not open(), so the test does not wait for mAdapter; waitFor
        // fails after 10 s if the editor stays open.
        TaskEditActivity a = Robolectric.buildActivity(TaskEditActivity.class, intent).setup().get();
        waitFor(a::isFinishing);
    }

    @Test
    public void setsThePriorityOfATaskStoredWithoutOne() throws Exception {
        // Inserted with no due date and no priority value.
        long id = insertTask(cr, firstId(cr, DatabaseSchema.TABLE_TASKLIST_URI), "Water plants", null, false);
        Intent intent = new Intent(Constants.ACTION_EDIT_TASK,
                ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, id));
        intent.putExtra("launchFrom", 1);
        TaskEditActivity a = open(intent);
        pickItem(row(a, "Priority").findViewById(R.id.spinner1), 0);
        a.findViewById(R.id.action_save).performClick();
        waitFor(a::isFinishing);
        try (Cursor c = row(cr, DatabaseSchema.TABLE_TODOTASK_URI, "_id=" + id)) {
            assertEquals(2, num(c, "Priority"));
        }
    }

    @Test
    public void aNewTaskWithoutTitleIsDiscardedAfterConfirmation() throws Exception {
        // Opened without account or list extras.
        TaskEditActivity a = open(new Intent(Constants.ACTION_CREATE_TASK));
        assertFalse(a.findViewById(R.id.action_save).isEnabled());
        ((EditText) row(a, "Description").findViewById(R.id.editText1)).setText("no title yet");

        // With a description but no title, back is expected to ask for confirmation rather than
        // finish.
        a.onBackPressed();
        AlertDialog confirm = latestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(a.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(a.isFinishing());
        // clearData emptied the task table, so zero rows shows nothing was saved.
        try (Cursor c = cr.query(DatabaseSchema.TABLE_TODOTASK_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void savesIntoTheListPickedInTheActionBar() throws Exception {
        // Adds a second account whose source keeps due times, so picking its list changes the due
        // row.
        long timedList = timedAccountList(cr);
        TaskEditActivity a = open(new Intent(Constants.ACTION_CREATE_TASK));
        ((EditText) row(a, "Title").findViewById(R.id.editText1)).setText("Report hours");

        View dropDown = find(a.getActionBar().getCustomView(), com.htc.lib1.cc.widget.ActionBarDropDown.class);
        // The click is repeated inside the poll until a showing popup exists, since one click may
        // not open it at once.
        waitFor(() -> {
            dropDown.performClick();
            return shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing();
        });
        android.widget.ListView lists = find(shadowOf(app).getLatestPopupWindow().getContentView(), android.widget.ListView.class);
        int pos = -1;
        // Keeps the row whose cursor holds the new list's id and has an AccountId column.
        for (int i = 0; i < lists.getAdapter().getCount(); i++) {
            Cursor c = (Cursor) lists.getAdapter().getItem(i);
            if (c != null && c.getColumnIndex("_id") >= 0 && !c.isNull(c.getColumnIndex("_id"))
                    && c.getLong(c.getColumnIndex("_id")) == timedList && c.getColumnIndex("AccountId") >= 0) {
                pos = i;
            }
        }
        assertTrue(pos >= 0);
        // Clicking through the ListView makes the drop-down's item listener fire with that row's
        // adapter id.
        lists.performItemClick(null, pos, lists.getAdapter().getItemId(pos));
        shadowOf(Looper.getMainLooper()).idle();
        // the other account keeps due times
        assertEquals(View.VISIBLE, row(a, "DueDate").findViewById(R.id.timeButton).getVisibility());

        a.findViewById(R.id.action_save).performClick();
        waitFor(a::isFinishing);
        try (Cursor c = row(cr, DatabaseSchema.TABLE_TODOTASK_URI, "Title='Report hours'")) {
            // The saved task takes the picked list and that list's account.
            assertEquals(timedList, num(c, "TaskListId"));
            try (Cursor l = row(cr, DatabaseSchema.TABLE_TASKLIST_URI, "_id=" + timedList)) {
                assertEquals(num(l, "AccountId"), num(c, "AccountId"));
            }
        }
    }

    /** A device with the location picker and the app in its system image. */
    public static void installLocationPicker(Application app) {
        // Installs a stub package under the picker's name and marks the app itself as a system
        // app; hasLocationPicker(app, true) must then report true.
        android.content.pm.PackageManager pm = app.getPackageManager();
        android.content.pm.PackageInfo picker = new android.content.pm.PackageInfo();
        picker.packageName = "com.htc.android.locationpicker";
        picker.applicationInfo = new android.content.pm.ApplicationInfo();
        picker.applicationInfo.packageName = picker.packageName;
        shadowOf(pm).installPackage(picker);
        // getInternalMutablePackageInfo edits the app's registered package info in place, so later
        // package lookups see the system flag.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags
                |= android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        assertTrue(Constants.hasLocationPicker(app, true));
    }

    public static void removeLocationPicker(Application app) {
        shadowOf(app.getPackageManager()).deletePackage("com.htc.android.locationpicker");
        // Runs the check again with true after deleting, so later tests do not see the stub.
        Constants.hasLocationPicker(app, true);
    }

    @Test
    public void savesThePlacePickedOnTheMap() throws Exception {
        installLocationPicker(app);
        // The finally block removes the stub even when an assertion fails.
        try {
            TaskEditActivity a = open(new Intent(Constants.ACTION_CREATE_TASK));
            ((EditText) row(a, "Title").findViewById(R.id.editText1)).setText("Buy seeds");
            row(a, "PlaceId").findViewById(R.id.imagebutton).performClick();
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals("com.htc.android.locationpicker", pick.getAction());
            // Simulates the picker's result with latitude, longitude and address extras; the
            // editor then asks for a place name in a dialog.
            shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent()
                    .putExtra("RETURN_LATITUDE", 25.033).putExtra("RETURN_LONGITUDE", 121.5654)
                    .putExtra("RETURN_ADDRESS", "7 Xinyi Road"));
            AlertDialog name = latestDialog();
            find(name.getWindow().getDecorView(), EditText.class).setText("Garden centre");
            name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            a.findViewById(R.id.action_save).performClick();
            waitFor(a::isFinishing);
            try (Cursor c = row(cr, DatabaseSchema.TABLE_TODOTASK_URI, "Title='Buy seeds'");
                    Cursor p = row(cr, DatabaseSchema.TABLE_PLACE_URI, "POI='Garden centre'")) {
                // The task links to the new place row and copies its POI name.
                assertEquals(num(p, "_id"), num(c, "PlaceId"));
                assertEquals("Garden centre", str(c, "PlacePOI"));
                assertEquals("7 Xinyi Road", str(p, "Address"));
                // Latitude is stored as an integer of degrees times one million: 25.033 becomes
                // 25033000.
                assertEquals(25033000, num(p, "Latitude"));
            }
        } finally {
            removeLocationPicker(app);
        }
    }
}
