/*
 * Opens a task's detail screen the way a list row tap does, through DetailDispatcher. It checks
 * what the field rows show and what tapping rows or menu items writes to the provider or starts.
 * Helpers from TaskEditTest clear data, insert tasks, read rows, click dialog items and wait on
 * conditions. field() finds a row's view from its adapter position minus the first visible
 * position, so rows must be laid out. Each test seeds a task with a fixed due day, opens it, acts
 * and checks the database through cursors.
 */
package com.htc.task.detailview;

import static com.htc.task.TaskEditTest.clickItem;
import static com.htc.task.TaskEditTest.find;
import static com.htc.task.TaskEditTest.firstId;
import static com.htc.task.TaskEditTest.insertTask;
import static com.htc.task.TaskEditTest.latestDialog;
import static com.htc.task.TaskEditTest.num;
import static com.htc.task.TaskEditTest.row;
import static com.htc.task.TaskEditTest.str;
import static com.htc.task.TaskEditTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.TaskEditTest;
import com.htc.task.dm.Attendee;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.TaskList;
import com.htc.task.field.adapter.TaskFieldsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // every row on screen
public class DetailViewTest {
    private Application app;
    private ContentResolver cr;
    private long listId;
    private Calendar due;
    /**
     * The controller is kept so a test can drive lifecycle steps, such as pause, after the screen
     * is open.
     */
    private org.robolectric.android.controller.ActivityController<? extends Activity> detail;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Each test starts from cleared data and files its tasks under the first remaining task
        // list.
        TaskEditTest.clearData(cr);
        listId = firstId(cr, DatabaseSchema.TABLE_TASKLIST_URI);
        due = Calendar.getInstance();
        // clear() zeroes every field, so due is the start of that day in the default zone;
        // postponesByADay compares against this value.
        due.clear();
        due.set(2031, Calendar.MARCH, 12);
    }

    private long waterPlants() {
        long id = insertTask(cr, listId, "Water plants", due, false);
        ContentValues v = new ContentValues();
        v.put("Description", "Balcony first");
        // Priority 1 is expected to show as the medium label.
        v.put("Priority", 1);
        cr.update(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, id), v, null, null);
        return id;
    }

    /** A row's tap: the list asks DetailDispatcher which detail screen to start, then that one runs. */
    private Activity open(long id) throws Exception {
        return open(id, DetailViewWithoutMap.class);
    }

    private Activity open(long id, Class<? extends Activity> screen) throws Exception {
        Intent view = new Intent(Constants.ACTION_VIEW_TASK, ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, id));
        view.putExtra("launchFrom", 1);
        // The dispatcher must start exactly the expected screen and finish itself.
        Activity dispatcher = Robolectric.buildActivity(DetailDispatcher.class, view).setup().get();
        Intent started = shadowOf(dispatcher).getNextStartedActivity();
        assertTrue(dispatcher.isFinishing());
        assertEquals(screen.getName(), started.getComponent().getClassName());
        detail = Robolectric.buildActivity(screen, started).setup();
        Activity a = detail.get();
        ListView list = a.findViewById(R.id.listView);
        // Waits until the adapter is set and rows exist; the following 200 ms idle runs delayed
        // posts so row text is filled.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return a;
    }

    private static TaskFieldsAdapter fields(Activity a) {
        return (TaskFieldsAdapter) ((ListView) a.findViewById(R.id.listView)).getAdapter();
    }

    private static View field(Activity a, String column) {
        ListView list = a.findViewById(R.id.listView);
        // getColumnPos gives the row's adapter position; subtracting the first visible position
        // gives the child index, and a row off screen yields null, which shows() treats as not
        // shown.
        return list.getChildAt(fields(a).getColumnPos(column) - list.getFirstVisiblePosition());
    }

    private static void tapField(Activity a, String column) {
        ListView list = a.findViewById(R.id.listView);
        int pos = fields(a).getColumnPos(column);
        // The click goes through the ListView with the row's view and position, then idling runs
        // the dialog or update it triggers.
        list.performItemClick(field(a, column), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first for any TextView whose text contains the string.
     */
    private static boolean shows(View v, String text) {
        if (v == null) {
            return false;
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().contains(text);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Cursor task(long id) {
        return row(cr, DatabaseSchema.TABLE_TODOTASK_URI, "_id=" + id);
    }

    @Test
    public void showsTheTaskAndSavesAnInlineEdit() throws Exception {
        long id = waterPlants();
        Activity a = open(id);
        assertTrue(shows(field(a, "Title"), "Water plants"));
        assertTrue(shows(field(a, "Description"), "Balcony first"));
        assertTrue(shows(field(a, "Priority"), app.getString(R.string.priority_medium)));

        // The priority chooser's first item is expected to store 2 and show the high label.
        tapField(a, "Priority");
        clickItem(0);
        try (Cursor c = task(id)) {
            assertEquals(2, num(c, "Priority"));
        }
        assertTrue(shows(field(a, "Priority"), app.getString(R.string.local_st_high)));
    }

    @Test
    public void editsTheTaskInTheEditorAndShowsTheChange() throws Exception {
        long id = waterPlants();
        Activity a = open(id);
        // The edit button must start the editor for a result, with the edit action and this task's
        // URI.
        a.findViewById(R.id.action_edit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Constants.ACTION_EDIT_TASK, edit.getAction());
        assertEquals(id, ContentUris.parseId(edit.getData()));

        com.htc.task.TaskEditActivity editor = Robolectric.buildActivity(com.htc.task.TaskEditActivity.class, new Intent(edit)).setup().get();
        waitFor(() -> editor.findViewById(R.id.action_save).hasOnClickListeners()); // set once the task has loaded
        // The first EditText in the editor's list holds the title.
        android.widget.EditText title = find(editor.findViewById(R.id.listView), android.widget.EditText.class);
        assertEquals("Water plants", title.getText().toString());
        title.setText("Water all plants");
        editor.findViewById(R.id.action_save).performClick();
        waitFor(editor::isFinishing);

        // Hands the editor's result back to the detail screen, which must then show the new title.
        shadowOf(a).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> shows(field(a, "Title"), "Water all plants"));
    }

    @Test
    public void deletesAfterConfirmation() throws Exception {
        long id = waterPlants();
        Activity a = open(id);
        shadowOf(a).clickMenuItem(R.id.menu_delete);
        // Confirming deletion closes the screen; afterwards no live row with this id may remain.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        detail.pause();
        try (Cursor c = cr.query(DatabaseSchema.TABLE_TODOTASK_URI, null, "_id=" + id + " AND IsDeleted=0", null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void postponesByADay() throws Exception {
        long id = waterPlants();
        Activity a = open(id);
        shadowOf(a).clickMenuItem(R.id.menu_postpone);
        // The first postpone option adds one day; UTCDueDate is stored in seconds, hence the
        // division of milliseconds by 1000.
        clickItem(0);
        due.add(Calendar.DAY_OF_MONTH, 1);
        try (Cursor c = task(id)) {
            assertEquals(due.getTimeInMillis() / 1000, num(c, "UTCDueDate"));
        }
    }

    @Test
    public void movesToAnotherList() throws Exception {
        long id = waterPlants();
        // A second list, Home, is added under the first account; the move dialog's second item is
        // expected to be it.
        ContentValues home = new ContentValues();
        home.put(TaskList.COLUMN_ACCOUNT_ID, firstId(cr, DatabaseSchema.TABLE_ACCOUNT_URI));
        home.put(TaskList.COLUMN_LISTNAME, "Home");
        long homeId = ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_TASKLIST_URI, home));
        Activity a = open(id);
        shadowOf(a).clickMenuItem(R.id.menu_move);
        clickItem(1);
        try (Cursor c = task(id)) {
            assertEquals(homeId, num(c, "TaskListId"));
        }
        waitFor(() -> shows(field(a, "TaskListId"), "Home"));
    }

    @Test
    public void opensAnAttendeesContact() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // A contacts fixture under the contacts authority holds contact 7, Ann Lee, with raw
        // contact 70.
        TaskEditTest.ContactsFixture contacts = Robolectric.buildContentProvider(TaskEditTest.ContactsFixture.class).create(info).get();
        contacts.db.execSQL("INSERT INTO contacts (_id, display_name, photo_id) VALUES (7, 'Ann Lee', 0)");
        contacts.db.execSQL("INSERT INTO raw_contacts (_id, contact_id) VALUES (70, 7)");
        long id = waterPlants();
        // The attendee stores raw contact 70 and its own name, which also keys the field row.
        ContentValues att = new ContentValues();
        att.put("todoTaskId", id);
        att.put("contactRowId", 70);
        att.put("attendeeName", "Ann");
        cr.insert(Attendee.CONTENT_URI, att);

        Activity a = open(id);
        // the stored name gives way to the contact's
        waitFor(() -> shows(field(a, "Ann"), "Ann Lee"));
        // Tapping the attendee must open the card of contact 7, reached through raw contact 70.
        tapField(a, "Ann");
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, card.getAction());
        assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7), card.getData());
    }

    @Test
    public void opensTheAppTheTaskCameFrom() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        TaskEditTest.ContactsFixture contacts = Robolectric.buildContentProvider(TaskEditTest.ContactsFixture.class).create(info).get();
        contacts.db.execSQL("INSERT INTO contacts (_id, display_name, photo_id) VALUES (7, 'Ann Lee', 0)");
        Uri source = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);

        // another app creates the task through the editor, with a field linking back to it
        android.os.Bundle link = new android.os.Bundle();
        link.putString("com.htc.task.ADDED_TITLE", "Created from");
        link.putString("com.htc.task.ADDED_BODY", "Ann Lee");
        link.putString("com.htc.task.EXTRA_ADDED_TITLE_STR_RES", "");
        link.putString("com.htc.task.EXTRA_ADDED_TITLE_PACKAGENAME", "");
        link.putString("com.htc.task.EXTRA_ADDED_BODY_STR_RES", "");
        link.putString("com.htc.task.EXTRA_ADDED_BODY_PACKAGENAME", "");
        // This action and data are what tapping the added field must start again.
        link.putString("com.htc.task.ADDED_PINTENT_ACTION", Intent.ACTION_VIEW);
        link.putString("com.htc.task.ADDED_PINTENT_DATA", source.toString());
        android.os.Bundle fields = new android.os.Bundle();
        // The bundle key contact becomes the added field's key on the detail screen.
        fields.putBundle("contact", link);
        Intent create = new Intent(Constants.ACTION_CREATE_TASK);
        create.putExtra("com.htc.task.TASK_TITLE", "Call Ann");
        create.putExtra("com.htc.task.ADDED_FIELDS_BUNDLE", fields);
        com.htc.task.TaskEditActivity editor = Robolectric.buildActivity(com.htc.task.TaskEditActivity.class, create).setup().get();
        waitFor(() -> editor.findViewById(R.id.action_save).hasOnClickListeners()); // set once the task has loaded
        editor.findViewById(R.id.action_save).performClick();
        waitFor(editor::isFinishing);
        long id;
        // The editor saved the task, so its id is found by title.
        try (Cursor c = row(cr, DatabaseSchema.TABLE_TODOTASK_URI, "Title='Call Ann'")) {
            id = num(c, "_id");
        }

        Activity a = open(id);
        assertTrue(shows(field(a, "contact"), "Created from"));
        tapField(a, "contact");
        // Here the start is recorded on the application, so its queue is polled instead of the
        // activity's.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, back.getAction());
        assertEquals(source, back.getData());
    }

    @Test
    public void opensThePlaceOnTheMap() throws Exception {
        // With a location picker installed the dispatcher is expected to choose the map screen;
        // finally removes it so later tests start without one.
        TaskEditTest.installLocationPicker(app);
        try {
            ContentValues place = new ContentValues();
            place.put(com.htc.task.dm.Place.COLUMN_POI, "Garden centre");
            place.put(com.htc.task.dm.Place.COLUMN_LATITUDE, 25033000L);
            place.put(com.htc.task.dm.Place.COLUMN_LONGITUDE, 121565400L);
            long placeId = ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_PLACE_URI, place));
            long id = waterPlants();
            ContentValues v = new ContentValues();
            // Links the task to the new place by id and stores the place name on the task.
            v.put("PlaceId", placeId);
            v.put("PlacePOI", "Garden centre");
            cr.update(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, id), v, null, null);

            Activity a = open(id, DetailViewWithMap.class);
            assertTrue(shows(field(a, "PlaceId"), "Garden centre"));
            // The map row is keyed MapViewBinder; tapping it must start a view intent built from
            // the place's coordinates.
            tapField(a, "MapViewBinder");
            Intent map = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            assertEquals("http://maps.google.com/maps?q=25.033000,121.565400", map.getDataString());
        } finally {
            TaskEditTest.removeLocationPicker(app);
        }
    }

    @Test
    public void closesWhenTheTaskIsGone() throws Exception {
        long id = waterPlants();
        // The task is deleted before opening; the detail screen must then finish by itself.
        cr.delete(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, id), null, null);
        Intent view = new Intent(Constants.ACTION_VIEW_TASK, ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, id));
        Intent started = shadowOf(Robolectric.buildActivity(DetailDispatcher.class, view).setup().get()).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(DetailViewWithoutMap.class, started).setup().get();
        waitFor(a::isFinishing);
    }
}
