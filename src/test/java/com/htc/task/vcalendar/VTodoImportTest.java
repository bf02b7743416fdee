/*
 * Tests the vTodo import path: an IMPORT_TASK broadcast carries a list of ContentValues, and its
 * receiver starts ShowDialogActivity. With a single account the activity imports at once into that
 * account's list and finishes. With several accounts it shows a radio-button account picker before
 * importing. setUp() deletes every account except _id 1, and the tests read the imported rows back
 * by title through task(). The tests pin how the import maps priority, status and due time into
 * the task columns.
 */
package com.htc.task.vcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.htc.task.R;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.TaskList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VTodoImportTest {
    private Application app;
    private ContentResolver cr;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        // Leaves only account 1, so a test sees a single account unless it adds one.
        cr.delete(DatabaseSchema.TABLE_ACCOUNT_URI, "_id<>1", null);
    }

    private static ContentValues vTodo(String title, String status, int priority) {
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("description", "from the calendar");
        // Due time is in milliseconds; the imported row stores it in seconds (1700000000000 →
        // 1700000000).
        cv.put("due", 1700000000000L);
        cv.put("priority", priority);
        cv.put("eventStatus", status);
        return cv;
    }

    /** Sends IMPORT_TASK to the receiver and builds the activity the receiver starts. */
    private ShowDialogActivity sendImport(String accountType, ContentValues... items) {
        Intent broadcast = new Intent("com.htc.task.IMPORT_TASK").setPackage("com.htc.task");
        broadcast.putExtra("todo", new ArrayList<ContentValues>(java.util.Arrays.asList(items)));
        broadcast.putExtra("account_type", accountType);
        app.sendBroadcast(broadcast);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // Resolving through the package manager checks the activity the intent reaches, whether it
        // names a class or only an action.
        assertEquals(ShowDialogActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        ShowDialogActivity activity = Robolectric.buildActivity(ShowDialogActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Title to [AccountId, Priority, Complete, DueDate, list name] of an imported task. */
    private Object[] task(String title) {
        // Reads the first row with the title, failing with the title as message if none exists. A
        // second query turns TaskListId into the list's name, or null when no list has that id.
        try (Cursor c = cr.query(DatabaseSchema.TABLE_TODOTASK_URI,
                new String[] { "AccountId", "Priority", "Complete", "DueDate", "TaskListId" },
                "Title=?", new String[] { title }, null)) {
            assertTrue(title, c.moveToFirst());
            String list;
            try (Cursor l = cr.query(DatabaseSchema.TABLE_TASKLIST_URI, new String[] { TaskList.COLUMN_LISTNAME },
                    "_id=" + c.getLong(4), null, null)) {
                list = l.moveToFirst() ? l.getString(0) : null;
            }
            return new Object[] { c.getLong(0), c.getInt(1), c.getInt(2), c.getLong(3), list };
        }
    }

    /**
     * The new account reuses account 1's TaskSourceId and gets one task list with the given name;
     * the account's row id is returned.
     */
    private long addAccount(String type, String name, String listName) {
        ContentValues account = new ContentValues();
        account.put("accountType", type);
        account.put("accountName", name);
        account.put("TaskSourceName", name);
        try (Cursor c = cr.query(DatabaseSchema.TABLE_ACCOUNT_URI, new String[] { "TaskSourceId" }, "_id=1", null, null)) {
            assertTrue(c.moveToFirst());
            account.put("TaskSourceId", c.getLong(0));
        }
        long id = ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_ACCOUNT_URI, account));
        ContentValues list = new ContentValues();
        list.put(TaskList.COLUMN_ACCOUNT_ID, id);
        list.put(TaskList.COLUMN_LISTNAME, listName);
        cr.insert(DatabaseSchema.TABLE_TASKLIST_URI, list);
        return id;
    }

    private static RadioButton radioAt(ListView list, int row) {
        // Measuring and laying out at 480×800 makes the ListView create its row views, so the rows
        // and their radio buttons can be read. Exactly two rows are expected.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        return (RadioButton) list.getChildAt(row).findViewById(R.id.radioButton);
    }

    @Test
    public void withOneAccountTheItemsGoStraightIntoItsDefaultList() {
        ShowDialogActivity activity = sendImport("com.htc.pcsc", vTodo("Pay rent", "NEEDS-ACTION", 1),
                vTodo("Old chore", "COMPLETED", 8));
        // With one account there is no dialog: the activity imports both items and finishes during
        // setup.
        assertTrue(activity.isFinishing());

        assertEquals(app.getString(R.string.import_vtodo_files, 2), ShadowToast.getTextOfLatestToast());
        Object[] rent = task("Pay rent");
        assertEquals(1L, rent[0]);
        // Priority 1 is stored as 2 and priority 8 as 0. NEEDS-ACTION is stored as not complete
        // and COMPLETED as complete.
        assertEquals(2, rent[1]);
        assertEquals(0, rent[2]);
        assertEquals(1700000000L, rent[3]);
        Object[] chore = task("Old chore");
        assertEquals(0, chore[1]);
        assertEquals(1, chore[2]);
    }

    @Test
    public void aMissingOrBadTodoExtraClosesTheScreen() {
        Intent missing = new Intent(app, ShowDialogActivity.class);
        assertTrue(Robolectric.buildActivity(ShowDialogActivity.class, missing).setup().get().isFinishing());
        Intent bad = new Intent(app, ShowDialogActivity.class).putExtra("todo", "not a list");
        assertTrue(Robolectric.buildActivity(ShowDialogActivity.class, bad).setup().get().isFinishing());
    }

    @Test
    public void withSeveralAccountsTheUserPicksOneInTheDialog() {
        long work = addAccount("com.example.work", "Work", "Work inbox");

        // The sender's account type preselects the matching account; the user picks another.
        sendImport("com.example.work", vTodo("Send report", "IN-PROCESS", 5));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView accounts = (ListView) shadowOf(dialog).getView();
        assertEquals(2, accounts.getAdapter().getCount());
        // The row order is not fixed, so the work account's row is found by comparing the first
        // row's id column with the id addAccount returned.
        int workRow = ((Cursor) accounts.getAdapter().getItem(0)).getLong(0) == work ? 0 : 1;
        assertTrue(radioAt(accounts, workRow).isChecked());
        // Clicks the row that is not the work account, which is account 1.
        accounts.performItemClick(null, 1 - workRow, accounts.getAdapter().getItemId(1 - workRow));
        shadowOf(Looper.getMainLooper()).idle();
        // The rows are drawn again with the radio button on the picked account.
        assertTrue(radioAt(accounts, 1 - workRow).isChecked());
        assertFalse(radioAt(accounts, workRow).isChecked());
        // The positive button imports the single item into the picked account.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.import_one_vtodo_file), ShadowToast.getTextOfLatestToast());
        Object[] report = task("Send report");
        assertEquals(1L, report[0]);
        // Priority 5 is stored as 1, and the task goes to account 1, not the preselected work
        // account.
        assertEquals(1, report[1]);
    }
}
