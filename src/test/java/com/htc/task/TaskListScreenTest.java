/*
 * Robolectric tests drive the task-list screen end to end, checking both what the list shows and
 * what the content provider stores. setUp resets the tasks and lists, and the helpers insert rows
 * straight through the ContentResolver. launch() starts the screen and dismisses its first-start
 * dialog. The list fills asynchronously, so each test waits with waitFor or waitShown before it
 * asserts. shown() turns the adapter's rows into titles and marks separators with brackets, and
 * the helpers that read views, menus and dialogs all work on the activity that launch() returned.
 */
package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcListItemSeparator;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;
import com.htc.task.widget.InputFieldWithButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Robolectric supplies the Android framework, so the activity, its dialogs and the main looper all
 * run in this JVM, and the looper only advances when a test idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListScreenTest {
    /**
     * The application context; every helper reaches the provider through its resolver.
     */
    private Application app;
    private ContentResolver cr;
    /**
     * The ids of the lowest account row and task-list row found in setUp; every task and list the
     * tests insert belongs to this account.
     */
    private long accountId;
    private long listId;

    /**
     * The ids are read before the deletes, so the list that survives the cleanup is exactly the
     * one whose id is kept in listId.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        accountId = firstId(DatabaseSchema.TABLE_ACCOUNT_URI);
        listId = firstId(DatabaseSchema.TABLE_TASKLIST_URI);
        // the database outlives a test: start each one with no tasks and only the default list
        cr.delete(DatabaseSchema.TABLE_TODOTASK_URI, null, null);
        cr.delete(DatabaseSchema.TABLE_TASKLIST_URI, "_id<>?", new String[] { String.valueOf(listId) });
    }

    /**
     * The query sorts by _id ascending, so the first row has the lowest id. The assertion fails
     * the test if the table is empty.
     */
    private long firstId(Uri uri) {
        try (Cursor c = cr.query(uri, new String[] { "_id" }, null, null, "_id")) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    /** Due dates are whole days, stored as seconds at UTC midnight. */
    private static long day(int fromToday) {
        // Two calls one day apart differ by exactly 86400 seconds, so day(3) - day(2) = 86400,
        // which the postpone test relies on.
        return LocalDate.now().plusDays(fromToday).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    /**
     * A null due date leaves both due-date columns unset, which puts the task under the never-due
     * separator. When a date is given, both columns get the same value. The new row's id is parsed
     * from the Uri that insert returns.
     */
    private long addTask(String title, long list, Long dueDate) {
        ContentValues v = new ContentValues();
        v.put(TodoTask.COLUMN_TITLE, title);
        v.put(TodoTask.COLUMN_ACCOUNT_ID, accountId);
        v.put(TodoTask.COLUMN_TASKLIST_ID, list);
        if (dueDate != null) {
            v.put(TodoTask.COLUMN_DUEDATE, dueDate);
            v.put(TodoTask.COLUMN_UTC_DUEDATE, dueDate);
        }
        return ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_TODOTASK_URI, v));
    }

    /**
     * Inserts a list under the test account and returns its id from the inserted Uri.
     */
    private long addList(String name) {
        ContentValues v = new ContentValues();
        v.put(TaskList.COLUMN_LISTNAME, name);
        v.put(TaskList.COLUMN_ACCOUNT_ID, accountId);
        return ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_TASKLIST_URI, v));
    }

    /**
     * Reads one task row into ContentValues; it returns null once the row is gone, which is how
     * the deletion checks detect removal.
     */
    private ContentValues row(long taskId) {
        try (Cursor c = cr.query(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, taskId),
                null, null, null, null)) {
            if (!c.moveToFirst()) return null;
            ContentValues v = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, v);
            return v;
        }
    }

    /**
     * A null where clause counts every task; the args fill the ? placeholders in order.
     */
    private int count(String where, String... args) {
        try (Cursor c = cr.query(DatabaseSchema.TABLE_TODOTASK_URI, new String[] { "_id" }, where, args, null)) {
            return c.getCount();
        }
    }

    /**
     * Polls for up to 15 seconds of real time and checks the condition before waiting, so an
     * already-true condition returns at once. Each round advances the main looper by 100 ms of
     * virtual time, which runs posted and delayed work, then sleeps 10 ms of real time so work on
     * other threads can progress. Past the deadline the assertion fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Set by launch(); some tests pause it, and they check the database only after the pause.
     */
    private ActivityController<TaskListViewActivity> controller;

    private TaskListViewActivity launch() {
        // Uses the package's launcher intent, so the activity starts with the same intent a
        // home-screen tap would give it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.htc.task");
        controller = Robolectric.buildActivity(TaskListViewActivity.class, launch).setup();
        TaskListViewActivity activity = controller.get();
        // the first start tells the user that the app is discontinued
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list(activity).getAdapter() != null);
        return activity;
    }

    private static HtcListView list(TaskListViewActivity activity) {
        return activity.findViewById(R.id.listView);
    }

    /** Titles the list shows, separators in brackets. */
    private static List<String> shown(TaskListViewActivity activity) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = activity.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Cursor c = (Cursor) adapter.getItem(i);
            String title = c.getString(c.getColumnIndex("Title"));
            titles.add(adapter.getItemId(i) == 0 ? "[" + title + "]" : title);
        }
        return titles;
    }

    /**
     * Titles must match in order and number. On timeout the list is compared again with
     * assertEquals, so the failure shows the expected and actual titles instead of only "timed
     * out".
     */
    private static void waitShown(TaskListViewActivity activity, String... titles) {
        List<String> expected = Arrays.asList(titles);
        try {
            waitFor(() -> expected.equals(shown(activity)));
        } catch (AssertionError e) {
            assertEquals(expected, shown(activity));
        }
    }

    /** The row of the task with this title, laid out by the list. */
    private static View rowOf(TaskListViewActivity activity, String title) {
        HtcListView listView = list(activity);
        shadowOf(Looper.getMainLooper()).idle();
        int pos = shown(activity).indexOf(title) + listView.getHeaderViewsCount();
        return listView.getChildAt(pos - listView.getFirstVisiblePosition());
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the first drop-down that a depth-first walk of the action bar's custom container
     * meets.
     */
    private static View findDropDown(TaskListViewActivity activity) {
        List<View> found = new ArrayList<>();
        collect(activity.mActionBar.getCustomContainer(), ActionBarDropDown.class, found);
        return found.get(0);
    }

    /**
     * Pre-order depth-first walk: a group is added before its children, and children are visited
     * in index order.
     */
    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), type, out);
        }
    }

    /**
     * The first ListView inside the dialog's window, found with the same walk.
     */
    private static ListView listOf(Dialog dialog) {
        List<View> lists = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), ListView.class, lists);
        return (ListView) lists.get(0);
    }

    /** Clicks the row of a dialog's list that shows this text. */
    private static void clickItem(Dialog dialog, String text) {
        ListView listView = listOf(dialog);
        for (int i = 0; i < listView.getCount(); i++) {
            if (text.equals(String.valueOf(listView.getItemAtPosition(i)))) {
                listView.performItemClick(null, i, listView.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    /** Long-presses the task's row and picks an entry of its context menu. */
    private static void contextMenu(TaskListViewActivity activity, String title, int entry) {
        list(activity).showContextMenuForChild(rowOf(activity, title));
        shadowOf(Looper.getMainLooper()).idle();
        clickItem(ShadowDialog.getLatestDialog(), activity.getString(entry));
    }

    /** The entries of the task's context menu. */
    private static List<String> contextMenuOf(TaskListViewActivity activity, String title) {
        list(activity).showContextMenuForChild(rowOf(activity, title));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView listView = listOf(menu);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < listView.getCount(); i++) entries.add(String.valueOf(listView.getItemAtPosition(i)));
        menu.dismiss();
        return entries;
    }

    /**
     * Child 0 of the footer is the text field and child 1 is the add button, as the quick-add
     * tests use them.
     */
    private InputFieldWithButton footer(TaskListViewActivity activity) {
        return activity.findViewById(R.id.newtaskfooter);
    }

    /**
     * Takes the next started intent off the queue, so successive calls check the intents in the
     * order they were started. The intent is resolved through the package manager, so an implicit
     * intent is also compared by the class it reaches.
     */
    private void assertScreen(TaskListViewActivity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void browseSwitchesListFromActionBarDropDown() {
        long work = addList("Work");
        addTask("Milk", listId, null);
        addTask("Report", work, null);
        TaskListViewActivity activity = launch();
        String noDue = activity.getString(R.string.due_neverdue);
        waitFor(() -> shown(activity).containsAll(Arrays.asList("Milk", "Report")));

        View dropDown = findDropDown(activity);
        // The click is repeated on every poll until a popup is showing, so a click that did not
        // open it is tried again.
        waitFor(() -> {
            dropDown.performClick();
            return ShadowListPopupWindow.getLatestListPopupWindow() != null
                    && ShadowListPopupWindow.getLatestListPopupWindow().isShowing();
        });
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        ListAdapter lists = popup.getListView().getAdapter();
        int workRow = -1;
        // Only enabled cursor rows are considered, and a row matches on its ListName column; if
        // several match, the last one wins.
        for (int i = 0; i < lists.getCount(); i++) {
            Object item = lists.getItem(i);
            if (item instanceof Cursor && lists.isEnabled(i)
                    && "Work".equals(((Cursor) item).getString(((Cursor) item).getColumnIndex("ListName")))) {
                workRow = i;
            }
        }
        assertTrue(workRow >= 0);
        popup.performItemClick(workRow);

        waitShown(activity, "[" + noDue + "]", "Report");
        assertEquals(work, app.getSharedPreferences("com.htc.task_preferences", 0)
                .getLong(activity.getString(R.string.key_last_list_id), 0));

        // the drop-down's first row is "All tasks"
        dropDown.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reuses the popup found earlier rather than looking it up again.
        popup.performItemClick(0);
        waitFor(() -> shown(activity).containsAll(Arrays.asList("Milk", "Report")));
    }

    @Test
    public void tasksAreGroupedUnderDueDaySeparators() {
        addTask("Later one", listId, day(30));
        addTask("Tomorrow one", listId, day(1));
        addTask("Overdue one", listId, day(-3));
        addTask("Today one", listId, day(0));
        addTask("Someday", listId, null);
        TaskListViewActivity activity = launch();
        waitShown(activity,
                "[" + activity.getString(R.string.due_overdue) + "]", "Overdue one",
                "[" + activity.getString(R.string.local_tm_today) + "]", "Today one",
                "[" + activity.getString(R.string.local_tm_tomorrow) + "]", "Tomorrow one",
                "[" + activity.getString(R.string.later) + "]", "Later one",
                "[" + activity.getString(R.string.due_neverdue) + "]", "Someday");

        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        clickItem(latestDialog(), "Due date, latest first");
        // With the latest date first, the task 30 days ahead must come before the one 3 days
        // overdue.
        waitFor(() -> shown(activity).indexOf("Later one") < shown(activity).indexOf("Overdue one"));
    }

    @Test
    public void quickAddFromFooterCreatesTaskInCurrentList() {
        TaskListViewActivity activity = launch();
        InputFieldWithButton footer = footer(activity);
        ((EditText) footer.getChildAt(0)).setText("Call mom");
        footer.getChildAt(1).performClick();

        waitFor(() -> count("Title=?", "Call mom") == 1);
        waitFor(() -> shown(activity).contains("Call mom"));
        assertEquals("", footer.getText());
    }

    @Test
    public void quickAddGoesToTheListChosenLastTime() {
        long work = addList("Work");
        // Both the account and list ids are preset before launch, so the screen opens on Work and
        // the new task must land there.
        app.getSharedPreferences("com.htc.task_preferences", 0).edit()
                .putLong(app.getString(R.string.key_last_account_id), accountId)
                .putLong(app.getString(R.string.key_last_list_id), work).commit();
        TaskListViewActivity activity = launch();
        InputFieldWithButton footer = footer(activity);
        ((EditText) footer.getChildAt(0)).setText("Slides");
        footer.getChildAt(1).performClick();

        waitFor(() -> count("Title=? AND TaskListId=?", "Slides", String.valueOf(work)) == 1);
    }

    @Test
    public void quickAddRefusesBlankTitle() {
        TaskListViewActivity activity = launch();
        InputFieldWithButton footer = footer(activity);
        View add = footer.getChildAt(1);
        assertFalse(add.isEnabled());

        ((EditText) footer.getChildAt(0)).setText("   ");
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, count(null));
        assertEquals("", footer.getText());
    }

    @Test
    public void checkboxCompletesAndShowCompletedBringsItBack() {
        long id = addTask("Pay rent", listId, null);
        TaskListViewActivity activity = launch();
        waitFor(() -> shown(activity).contains("Pay rent"));

        ((HtcCheckBox) rowOf(activity, "Pay rent").findViewById(R.id.taskitem_checkbox)).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_complete);
        waitFor(() -> row(id).getAsInteger(TodoTask.COLUMN_COMPLETE) == 1);
        waitFor(() -> shown(activity).contains("Pay rent"));

        // un-complete it from the completed view, then go back
        ((HtcCheckBox) rowOf(activity, "Pay rent").findViewById(R.id.taskitem_checkbox)).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_incomplete);
        waitFor(() -> row(id).getAsInteger(TodoTask.COLUMN_COMPLETE) == 0);
        waitFor(() -> shown(activity).contains("Pay rent"));
    }

    @Test
    public void completingRepeatingTaskMovesItToItsNextDate() {
        long id = addTask("Water plants", listId, day(0));
        ContentValues rule = new ContentValues();
        rule.put(TodoTask.COLUMN_RECURRENCE, "FREQ=DAILY;WKST=SU");
        cr.update(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, id), rule, null, null);
        TaskListViewActivity activity = launch();
        waitFor(() -> shown(activity).contains("Water plants"));

        ((HtcCheckBox) rowOf(activity, "Water plants").findViewById(R.id.taskitem_checkbox)).performClick();
        // The checks below run only after the activity is paused.
        controller.pause();
        waitFor(() -> count("Title=? AND Complete=1", "Water plants") == 1);

        ContentValues next = row(id);
        assertEquals(0, (int) next.getAsInteger(TodoTask.COLUMN_COMPLETE));
        assertEquals(day(1), (long) next.getAsLong(TodoTask.COLUMN_DUEDATE));
    }

    @Test
    public void clearCompletedAsksFirst() {
        long done = addTask("Done", listId, null);
        long open = addTask("Open", listId, null);
        ContentValues v = new ContentValues();
        v.put(TodoTask.COLUMN_COMPLETE, 1);
        cr.update(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, done), v, null, null);
        TaskListViewActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_complete);
        waitFor(() -> shown(activity).contains("Done") && !shown(activity).contains("Open"));

        shadowOf(activity).clickMenuItem(R.id.menu_clear);
        // menu_complete is still active here, so the view shows only "Done" while "Open" remains
        // stored.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(done));

        shadowOf(activity).clickMenuItem(R.id.menu_clear);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(done) == null);
        assertNotNull(row(open));
    }

    @Test
    public void searchFiltersByTitle() {
        addTask("Buy milk", listId, null);
        addTask("Book flight", listId, null);
        TaskListViewActivity activity = launch();
        waitFor(() -> shown(activity).containsAll(Arrays.asList("Buy milk", "Book flight")));

        View searchButton = null;
        List<View> buttons = new ArrayList<>();
        collect(activity.mActionBar.getCustomContainer(), ActionBarItemView.class, buttons);
        for (View b : buttons) {
            if (activity.getString(R.string.talkback_search).contentEquals(b.getContentDescription())) searchButton = b;
        }
        searchButton.performClick();
        List<View> fields = new ArrayList<>();
        collect(activity.mActionBar.getSearchContainer(), EditText.class, fields);
        ((EditText) fields.get(0)).setText("milk");
        waitShown(activity, "[" + activity.getString(R.string.due_neverdue) + "]", "Buy milk");

        activity.onBackPressed();
        waitFor(() -> shown(activity).containsAll(Arrays.asList("Buy milk", "Book flight")));
    }

    @Test
    public void sortIsSavedAndReadBackByProvider() {
        addTask("beta", listId, null);
        addTask("alpha", listId, null);
        addTask("gamma", listId, null);
        TaskListViewActivity activity = launch();

        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        clickItem(latestDialog(), activity.getString(R.string.sort_title_a_z));
        waitShown(activity, "alpha", "beta", "gamma");
        // the list's header names the sort order
        List<View> header = new ArrayList<>();
        collect(list(activity), HtcListItemSeparator.class, header);
        List<View> texts = new ArrayList<>();
        collect(header.get(0), TextView.class, texts);
        assertTrue(texts.stream().anyMatch(t -> activity.getString(R.string.sort_title_a_z)
                .contentEquals(((TextView) t).getText())));

        try (Cursor c = cr.query(TaskSpecificProvider.CONTENT_URI_TASL_ORDER, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Title_AZ", c.getString(0));
        }
    }

    @Test
    public void titleSortScrollsByInitial() {
        addTask("Apple", listId, null);
        addTask("Avocado", listId, null);
        addTask("Banana", listId, null);
        TaskListViewActivity activity = launch();

        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        clickItem(latestDialog(), activity.getString(R.string.sort_title_a_z));
        waitShown(activity, "Apple", "Avocado", "Banana");
        // the fast scroller shows each initial once
        assertEquals(Arrays.asList("A", "B"), Arrays.asList(activity.getAdapter().getSections()));
    }

    @Test
    public void contextMenuEditsAndDeletesAfterConfirmation() {
        long id = addTask("Old", listId, null);
        TaskListViewActivity activity = launch();
        waitFor(() -> shown(activity).contains("Old"));

        contextMenu(activity, "Old", R.string.local_va_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskEditActivity.class.getName(),
                app.getPackageManager().resolveActivity(edit, 0).activityInfo.name);
        assertEquals(id, ContentUris.parseId(edit.getData()));

        contextMenu(activity, "Old", R.string.local_va_delete);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(id) == null);
        waitFor(() -> !shown(activity).contains("Old"));
    }

    @Test
    public void contextMenuOffersOnlyWhatTheTaskAllows() {
        long done = addTask("Done", listId, day(1));
        ContentValues v = new ContentValues();
        v.put(TodoTask.COLUMN_COMPLETE, 1);
        cr.update(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, done), v, null, null);
        addTask("Undated", listId, null);
        TaskListViewActivity activity = launch();
        waitFor(() -> shown(activity).contains("Undated"));

        // no due date: nothing to postpone; one list: nowhere to move
        assertEquals(Arrays.asList(activity.getString(R.string.va_open), activity.getString(R.string.local_va_edit),
                activity.getString(R.string.local_va_delete), activity.getString(R.string.action_complete)),
                contextMenuOf(activity, "Undated"));

        // a completed task can't be edited or postponed, only marked incomplete
        shadowOf(activity).clickMenuItem(R.id.menu_complete);
        waitFor(() -> shown(activity).contains("Done"));
        assertEquals(Arrays.asList(activity.getString(R.string.va_open), activity.getString(R.string.local_va_delete),
                activity.getString(R.string.action_incomplete)),
                contextMenuOf(activity, "Done"));
    }

    @Test
    public void contextMenuCompletes() {
        long id = addTask("Stretch", listId, null);
        TaskListViewActivity activity = launch();
        waitFor(() -> shown(activity).contains("Stretch"));

        contextMenu(activity, "Stretch", R.string.action_complete);
        controller.pause();
        waitFor(() -> row(id).getAsInteger(TodoTask.COLUMN_COMPLETE) == 1);
    }

    @Test
    public void contextMenuPostponesAndMoves() {
        long work = addList("Work");
        long id = addTask("Dentist", listId, day(2));
        TaskListViewActivity activity = launch();
        waitFor(() -> shown(activity).contains("Dentist"));

        contextMenu(activity, "Dentist", R.string.action_postpone);
        clickItem(ShadowDialog.getLatestDialog(), activity.getString(R.string.local_tm_1_day));
        waitFor(() -> row(id).getAsLong(TodoTask.COLUMN_DUEDATE) == day(3));

        contextMenu(activity, "Dentist", R.string.local_va_move_to);
        clickItem(ShadowDialog.getLatestDialog(), "Work");
        waitFor(() -> row(id).getAsLong(TodoTask.COLUMN_TASKLIST_ID) == work);
    }

    @Test
    public void deleteSeveralTasks() {
        long a = addTask("One", listId, null);
        long b = addTask("Two", listId, null);
        long c = addTask("Three", listId, null);
        TaskListViewActivity activity = launch();

        shadowOf(activity).clickMenuItem(R.id.menu_delete);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeleteTaskListViewActivity.class.getName(), intent.getComponent().getClassName());
        DeleteTaskListViewActivity delete = Robolectric.buildActivity(DeleteTaskListViewActivity.class, intent)
                .setup().get();
        HtcListView listView = delete.findViewById(R.id.listView);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 4 + listView.getHeaderViewsCount());
        // Idled so the rows are laid out, which lets getChildAt below find the clicked row's view.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < listView.getCount(); i++) {
            long itemId = listView.getItemIdAtPosition(i);
            // Tasks are picked by item id, so "Two" stays unselected and must survive the delete.
            if (itemId == a || itemId == c) {
                listView.performItemClick(listView.getChildAt(i - listView.getFirstVisiblePosition()), i, itemId);
            }
        }
        View deleteButton = delete.findViewById(R.id.delete_action_delete);
        assertTrue(deleteButton.isEnabled());
        deleteButton.performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(a) == null && row(c) == null);
        assertNotNull(row(b));
        // Confirming the delete must also close the delete screen.
        assertTrue(delete.isFinishing());
    }

    @Test
    public void menuOpensTheOtherScreens() {
        TaskListViewActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_list);
        assertScreen(activity, TaskAllListViewActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menu_locations);
        assertScreen(activity, TaskLocationsActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menu_map_view);
        assertScreen(activity, TaskMapViewActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertScreen(activity, Setting.class);

        // import/export: BackupRestoreTest opens it from this menu
    }

    @Test
    public void helpAndTipsOpensShowMeWhenThePhoneHasIt() {
        TaskListViewActivity activity = launch();
        ComponentName showMe = new ComponentName("com.htc.showme", "com.htc.showme.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(showMe);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(showMe, launcher);

        shadowOf(activity).clickMenuItem(R.id.menu_helpandtip);
        assertEquals("com.htc.showme", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

}
