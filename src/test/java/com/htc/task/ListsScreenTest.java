/*
 * Drives TaskAllListViewActivity, the list picker, through its adapter, action dialogs and result
 * intent. Rows are built with content-provider helpers before open() starts the activity. shown()
 * reads back the names the adapter shows, and clicks go through the adapter's own views.
 * AsyncTasks run at once and the main looper is idled after each click, so each database change
 * and dialog can be seen right after the call that causes it.
 */
package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.task.dm.DatabaseSchema;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsScreenTest {
    private ContentResolver cr;
    private TaskAllListViewActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.freshDatabase();
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Makes AsyncTask work run inline. tearDown resets this so the override does not leak into
        // other test classes.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private void open() {
        // as TaskListViewActivity's list menu does: startActivityForResult(ACTION_VIEW_TASKLIST)
        Intent intent = new Intent(Constants.ACTION_VIEW_TASKLIST).setPackage("com.htc.task");
        // setup() takes the activity through create, start, resume and visible, so its list
        // adapter is filled before any test reads it.
        activity = Robolectric.buildActivity(TaskAllListViewActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts the most recent dialog, and throws ClassCastException if that dialog is not an
     * AlertDialog.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that checks the root itself before its children in order. It returns the
     * first view of the type, or null when none exists.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void clickItem(ListView list, int pos) {
        ListAdapter a = list.getAdapter();
        // Builds the row view fresh from the adapter and passes the adapter's item id, so the
        // click listener gets the same position and id as a real tap would.
        list.performItemClick(a.getView(pos, null, list), pos, a.getItemId(pos));
        idle();
    }

    private static void clickItem(Dialog dialog, int pos) {
        // Clicks in the first ListView found under the dialog's decor view, such as the account
        // chooser or the list-actions menu.
        clickItem(find(dialog.getWindow().getDecorView(), ListView.class), pos);
    }

    /**
     * Sets the name field, presses the positive button, then idles so the resulting insert, update
     * or refusal dialog is in place.
     */
    private static void typeAndOk(AlertDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.editText1)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Names shown by the screen's adapter, in order; separators as "[account]". */
    private List<String> shown() {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        ListAdapter a = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            Cursor c = (Cursor) a.getItem(i);
            // A negative item id marks an account header, whose name comes from accountName; other
            // rows use ListName. The cursor belongs to the adapter, so it is not closed here.
            String name = c.getString(c.getColumnIndex(a.getItemId(i) < 0 ? "accountName" : "ListName"));
            names.add(a.getItemId(i) < 0 ? "[" + name + "]" : name);
        }
        return names;
    }

    /**
     * Returns -1 when the name is not shown, and openActions then fails in getView.
     */
    private int positionOf(String listName) {
        return shown().indexOf(listName);
    }

    private void openActions(String listName) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        int pos = positionOf(listName);
        // The action button is taken from a freshly built row view for that position, not from the
        // on-screen child.
        View row = list.getAdapter().getView(pos, null, list);
        row.findViewById(R.id.actionButton).performClick();
        idle();
    }

    private long googleAccount(String name) {
        ContentValues v = new ContentValues();
        v.put("accountName", name);
        v.put("accountType", "com.google");
        v.put("TaskSourceName", "Google");
        // Every account made here uses TaskSourceId 1.
        v.put("TaskSourceId", 1);
        return ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_ACCOUNT_URI, v));
    }

    private long list(long accountId, String name) {
        ContentValues v = new ContentValues();
        v.put("AccountId", accountId);
        v.put("ListName", name);
        return ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_TASKLIST_URI, v));
    }

    private long task(long accountId, long listId, String title) {
        ContentValues v = new ContentValues();
        v.put("Title", title);
        v.put("AccountId", accountId);
        v.put("TaskListId", listId);
        return ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_TODOTASK_URI, v));
    }

    private int intColumn(Uri table, long id, String column) {
        try (Cursor c = cr.query(table, new String[] { column }, "_id=?", new String[] { Long.toString(id) }, null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    private String listName(long id) {
        try (Cursor c = cr.query(DatabaseSchema.TABLE_TASKLIST_URI, new String[] { "ListName" }, "_id=?",
                new String[] { Long.toString(id) }, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    @Test
    public void pickingAListReturnsItsAccountAndList() {
        // Account 1 is the phone account, whose header is row 0. Work appears at index 2, after
        // the account's first list.
        long work = list(1, "Work");
        open();
        assertEquals("[Phone]", shown().get(0));
        assertEquals("Work", shown().get(2));

        ListView list = (ListView) activity.findViewById(R.id.listView);
        // an account's header is not a list
        clickItem(list, 0);
        assertFalse(activity.isFinishing());

        clickItem(list, positionOf("Work"));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the account id and the list id under the two extras the caller reads.
        assertEquals(1L, result.getLongExtra("com.htc.task.TASK_ACCOUNT_ID", -1));
        assertEquals(work, result.getLongExtra("com.htc.task.TASK_TASKLIST_ID", -1));
    }

    @Test
    public void createsAListInThePickedAccountAndRefusesADuplicateName() {
        open();
        activity.mAddListImageItem.performClick();
        idle();
        // Item 0 of the account chooser is the phone account, as the dialog text confirms.
        clickItem(latestDialog(), 0);
        AlertDialog create = latestDialog();
        assertEquals("The list is added to Phone.",
                ((TextView) create.findViewById(R.id.taskalllistview_db_body)).getText().toString());
        // The name is saved trimmed and marked dirty (IsDirty 1).
        typeAndOk(create, "  Groceries ");

        assertTrue(shown().contains("Groceries"));
        try (Cursor c = cr.query(DatabaseSchema.TABLE_TASKLIST_URI, new String[] { "AccountId", "IsDirty" },
                "ListName=?", new String[] { "Groceries" }, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getLong(0));
            assertEquals(1, c.getInt(1));
        }

        // the same name again in the same account is refused
        activity.mAddListImageItem.performClick();
        idle();
        clickItem(latestDialog(), 0);
        typeAndOk(latestDialog(), "Groceries");
        AlertDialog refused = latestDialog();
        // A refused duplicate shows a dialog with the taskalllistview_db_hint title and the name
        // in its message. The table still holds one row of that name.
        assertEquals(activity.getString(R.string.alert_newlist_dup_body, "Groceries"),
                shadowOf(refused).getMessage().toString());
        assertEquals(activity.getString(R.string.taskalllistview_db_hint), shadowOf(refused).getTitle().toString());
        try (Cursor c = cr.query(DatabaseSchema.TABLE_TASKLIST_URI, null, "ListName=?", new String[] { "Groceries" }, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void aBlankNameCreatesNothing() {
        open();
        int before = shown().size();
        activity.mAddListImageItem.performClick();
        idle();
        clickItem(latestDialog(), 0);
        typeAndOk(latestDialog(), "   ");
        assertEquals(before, shown().size());
        try (Cursor c = cr.query(DatabaseSchema.TABLE_TASKLIST_URI, null, null, null, null)) {
            // After the blank entry the table still has only the single list present from the
            // start.
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void renamesAListUnlessTheNameIsTaken() {
        long work = list(1, "Work");
        list(1, "Home");
        open();

        openActions("Work");
        // Item 1 of the actions dialog is rename.
        clickItem(latestDialog(), 1); // open, rename, delete
        typeAndOk(latestDialog(), "Office");
        assertEquals("Office", listName(work));
        assertTrue(shown().contains("Office"));

        openActions("Office");
        clickItem(latestDialog(), 1);
        typeAndOk(latestDialog(), "Home");
        // Renaming to a name already used in the account leaves the row unchanged and shows the
        // alert_renamelist_title dialog.
        assertEquals("Office", listName(work));
        AlertDialog refused = latestDialog();
        assertEquals(activity.getString(R.string.alert_renamelist_title), shadowOf(refused).getTitle().toString());
        assertEquals(activity.getString(R.string.alert_newlist_dup_body, "Home"), shadowOf(refused).getMessage().toString());
    }

    @Test
    public void deletesAListAndItsTasksAfterConfirmation() {
        long account = googleAccount("someone@gmail.com");
        list(account, "My Tasks");
        long work = list(account, "Work");
        long report = task(account, work, "Write report");
        open();

        openActions("Work");
        AlertDialog actions = latestDialog();
        assertEquals(3, find(actions.getWindow().getDecorView(), ListView.class).getAdapter().getCount());
        // Item 2 is delete, and nothing is removed until the confirmation's positive button is
        // pressed.
        clickItem(actions, 2);
        AlertDialog confirm = latestDialog();
        assertEquals(activity.getString(R.string.alert_delete_list_body), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Deleting only flags rows: the list gets IsDeleted and IsDirty set to 1, and its task
        // gets IsDeleted set to 1. The flagged list no longer appears on the screen, while its
        // sibling does.
        assertEquals(1, intColumn(DatabaseSchema.TABLE_TASKLIST_URI, work, "IsDeleted"));
        assertEquals(1, intColumn(DatabaseSchema.TABLE_TASKLIST_URI, work, "IsDirty"));
        assertEquals(1, intColumn(DatabaseSchema.TABLE_TODOTASK_URI, report, "IsDeleted"));
        assertFalse(shown().contains("Work"));
        assertTrue(shown().contains("My Tasks"));
    }

    @Test
    public void theFirstListOfAGoogleAccountAndAnOnlyListCannotBeDeleted() {
        long account = googleAccount("someone@gmail.com");
        list(account, "My Tasks");
        list(account, "Work");
        open();

        openActions("My Tasks");
        // Two actions instead of three means the menu leaves out delete for the account's first
        // list.
        assertEquals(2, find(latestDialog().getWindow().getDecorView(), ListView.class).getAdapter().getCount());
        latestDialog().dismiss();

        // the phone account has only its default list
        openActions(activity.getString(R.string.default_list_name));
        assertEquals(2, find(latestDialog().getWindow().getDecorView(), ListView.class).getAdapter().getCount());
    }
}
