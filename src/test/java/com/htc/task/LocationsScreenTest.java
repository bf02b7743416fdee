/*
 * Tests the saved-places screen against a fresh database, with Robolectric standing in for the
 * device. Each test seeds places and tasks through the content resolver, opens
 * TaskLocationsActivity with the same intent the task list's menu sends, and then acts through
 * list rows, the long-press menu, the header add button and a faked location-picker reply. Results
 * are checked two ways. shown() reads what the list rows render, and placesInDb() reads the place
 * table in id order, so a test can tell the screen apart from the stored rows. Every interaction
 * is followed by idling the main looper, so that posted dialogs, saves and list reloads finish
 * before anything is asserted.
 */
package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.map.LocationPickerConst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationsScreenTest {
    /**
     * Resolver of the Robolectric application, which is the same provider the activity reads, so
     * rows inserted here are what the screen lists.
     */
    private ContentResolver cr;
    /**
     * Set only by open(); helpers that reach the list, the header bar or dialogs through it need
     * open() to have run first.
     */
    private TaskLocationsActivity activity;

    @Before
    public void setUp() throws Exception {
        // Rebuilds the database before every test. Assertions on exact row lists, such as an empty
        // list right after open(), depend on no rows carrying over.
        TestHost.freshDatabase();
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Granted before any activity is built, so the screen starts with location access already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void open() {
        // as TaskListViewActivity's locations menu does
        Intent intent = new Intent("com.htc.task.ACTION_VIEW_LOCATIONS").setPackage("com.htc.task");
        intent.putExtra("launchFrom", 1);
        // setup() drives create, start, resume and visible, so the list adapter is in place when
        // open() returns.
        activity = Robolectric.buildActivity(TaskLocationsActivity.class, intent).setup().get();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as dialog shows and list reloads posted
        // by clicks, so assertions see their results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        // The cast assumes the most recent dialog is an AlertDialog; any other dialog type throws
        // ClassCastException here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Inserts one place row and returns its id. Coordinates are stored as integer microdegrees,
     * for example 25.0 becomes (long) (25.0 * 1E6) = 25000000, which is the number placesInDb()
     * prints after the '@'.
     */
    private long place(String poi, String address, double lat, double lon) {
        ContentValues v = new ContentValues();
        v.put("POI", poi);
        v.put("Address", address);
        v.put("Latitude", (long) (lat * 1E6));
        v.put("Longitude", (long) (lon * 1E6));
        // parseId takes the numeric last path segment of the row uri the provider returns.
        return ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_PLACE_URI, v));
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listView);
    }

    /** "POI|address|count" for each row the screen shows, one row view reused as a list does. */
    private List<String> shown() {
        ListView list = list();
        ListAdapter a = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // The previous row view goes back in as convertView, so one view is rebound for every
        // position. Stale text would therefore leak into the next row, for example Office's
        // address showing under Gym, unless binding resets each field.
        View row = null;
        for (int i = 0; i < a.getCount(); i++) {
            row = a.getView(i, row, list);
            HtcListItem2LineText text = (HtcListItem2LineText) row.findViewById(R.id.place_address);
            TextView address = text.getSecondaryTextView();
            // getItem gives the adapter's cursor moved to row i; the Count column is read from
            // that data, not from any view.
            Cursor c = (Cursor) a.getItem(i);
            // A hidden secondary line is recorded as an empty address, which is how a place
            // without an address appears as "Gym||0".
            rows.add(text.getPrimaryCharSequence() + "|" + (address.getVisibility() == View.VISIBLE ? address.getText() : "")
                    + "|" + c.getInt(c.getColumnIndex("Count")));
        }
        return rows;
    }

    private List<String> placesInDb() {
        List<String> rows = new ArrayList<>();
        // Sorted by _id so rows come back in insertion order. Latitude is read as a long, giving
        // text such as "Home@25000000".
        try (Cursor c = cr.query(DatabaseSchema.TABLE_PLACE_URI, new String[] { "POI", "Latitude" }, null, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "@" + c.getLong(1));
            }
        }
        return rows;
    }

    /** Long-presses the row showing poi and picks the context menu entry with the given title. */
    private void contextMenu(String poi, int titleRes) {
        // populateItems makes the shadow ListView create its child views. Without it
        // getChildCount() is zero and no row could be long-pressed.
        shadowOf(list()).populateItems();
        ListView list = list();
        View row = null;
        // The loop does not stop at the first match, so if two rows carry the same name, the last
        // one found is pressed.
        for (int i = 0; i < list.getChildCount(); i++) {
            HtcListItem2LineText t = (HtcListItem2LineText) list.getChildAt(i).findViewById(R.id.place_address);
            if (poi.equals(t.getPrimaryCharSequence().toString())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(poi, row);
        // performLongClick returns true only when something handled the long press, so this fails
        // if the row has no context menu wiring.
        assertTrue(row.performLongClick());
        idle();
        // The context menu is read back as the latest AlertDialog. Entries are matched by their
        // visible title, so their order does not matter.
        AlertDialog menu = latestDialog();
        ListView items = menu.getListView();
        String title = activity.getString(titleRes);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                // Clicks the entry with its own view, position and id, as a tap on that item
                // would.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, items.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Reached when no entry's text equals the requested title.
        throw new AssertionError("no menu entry " + title);
    }

    /** The action bar's add button (add_new_location). */
    private View addButton() {
        ArrayList<View> found = new ArrayList<>();
        // Searches only the header bar's custom container by content description. Exactly one
        // match is required, so a second view with the same description fails the test instead of
        // being picked at random.
        activity.mHeaderBar.getCustomContainer().findViewsWithText(found, activity.getString(R.string.add_new_location),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** Answers the location picker the screen started, as the picker app would. */
    private Intent answerPicker(String address, double lat, double lon) {
        // Takes the next activity the screen started for a result. The action check makes sure it
        // is the location picker being answered and not some other request.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(LocationPickerConst.ACTION_LOCATION_PICKER, started.intent.getAction());
        Intent data = new Intent();
        // The reply carries the address plus latitude and longitude as doubles, which the screen
        // stores as microdegrees (25.05 becomes 25050000).
        data.putExtra("RETURN_ADDRESS", address);
        data.putExtra("RETURN_LATITUDE", lat);
        data.putExtra("RETURN_LONGITUDE", lon);
        // receiveResult matches the intent to the request code it was started with and calls
        // onActivityResult with RESULT_OK and this data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle();
        // Returns the outgoing picker intent, so a test can check what the screen sent, such as
        // the current place's latitude on edit.
        return started.intent;
    }

    private static void nameAndOk(AlertDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.newlocationview_editText)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void listsThePlacesWithTheirDueTaskCounts() {
        // Office's id is kept to link the task below to it.
        long office = place("Office", "1 Main St", 25.03, 121.56);
        place("Gym", "", 25.04, 121.57);
        place("Pool", "9 Lake Rd", 25.05, 121.58);
        ContentValues t = new ContentValues();
        t.put("Title", "Hand in report");
        t.put("AccountId", 1);
        t.put("TaskListId", 1);
        t.put("PlaceId", office);
        // DueDate is in seconds; one hour before now makes this a task that is already due,
        // counted on Office's row.
        t.put("DueDate", System.currentTimeMillis() / 1000 - 3600);
        cr.insert(DatabaseSchema.TABLE_TODOTASK_URI, t);
        open();

        // Only Office has a task, so only it shows 1. The expected order matches insertion order
        // rather than name order, since Gym would sort before Office by name.
        assertEquals(List.of("Office|1 Main St|1", "Gym||0", "Pool|9 Lake Rd|0"), shown());

        // tapping a place shows it on the map
        ListView list = list();
        // Row 0 is Office; its view comes from the adapter and is clicked with its real position
        // and id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.htc.task.ACTION_VIEW_TASK_MAPVIEW", map.getAction());
        assertEquals(office, map.getLongExtra("initial_place_id", -1));
        // The map intent carries the place id, and the latitude converted back from microdegrees:
        // 25030000 gives 25.03 within 1e-6.
        assertEquals(25.03, map.getDoubleExtra("initial_latitude", 0), 1e-6);
    }

    @Test
    public void addsAPlaceFromThePickerUnderTheNameGiven() {
        open();
        // The fresh database holds no places, so the list starts empty.
        assertTrue(shown().isEmpty());

        addButton().performClick();
        // The picker reply supplies the address and coordinates; the screen then asks for a name
        // in a dialog.
        answerPicker("5 Park Ave", 25.05, 121.5);
        AlertDialog name = latestDialog();
        // the OK button stays off while the name is empty
        assertFalse(name.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((EditText) name.findViewById(R.id.newlocationview_editText)).setText("   ");
        // Whitespace-only text counts as empty, so OK stays disabled.
        assertFalse(name.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // The padded name " Park " is stored and shown trimmed as "Park", as the next two
        // assertions require.
        nameAndOk(name, " Park ");

        assertEquals(List.of("Park|5 Park Ave|0"), shown());
        assertEquals(List.of("Park@25050000"), placesInDb());
    }

    @Test
    public void aTakenNameIsAskedForAgain() {
        place("Home", "", 25.0, 121.0);
        open();

        addButton().performClick();
        // "Home" is already the seeded place's name, so saving under it must be refused.
        answerPicker("Elsewhere", 24.0, 120.0);
        nameAndOk(latestDialog(), "Home");

        // A fresh name dialog appears with the duplicate message made visible, and the place table
        // still holds only Home.
        AlertDialog again = latestDialog();
        TextView body = (TextView) again.findViewById(R.id.newlocationview_db_body);
        assertEquals(View.VISIBLE, body.getVisibility());
        assertEquals(activity.getString(R.string.newlocationview_duplicated, "Home"), body.getText().toString());
        assertEquals(List.of("Home@25000000"), placesInDb());

        // A free name saves the picked place after Home, with its latitude 24.0 stored as
        // 24000000.
        nameAndOk(again, "Cabin");
        assertEquals(List.of("Home@25000000", "Cabin@24000000"), placesInDb());
    }

    @Test
    public void editRenamesAndMovesThePlace() {
        place("Office", "1 Main St", 25.03, 121.56);
        open();

        // Choosing Edit from the long-press menu opens the location picker for that place.
        contextMenu("Office", R.string.local_va_edit);
        Intent picker = answerPicker("2 New Rd", 25.1, 121.6);
        // The picker starts at the place's current latitude, 25.03, not the new 25.1 it answers
        // with.
        assertEquals(25.03, picker.getDoubleExtra(LocationPickerConst.EXTRA_PICKER_LATITUDE, 0), 1e-6);
        AlertDialog name = latestDialog();
        // The name dialog is prefilled with the place's current name.
        assertEquals("Office", ((EditText) name.findViewById(R.id.newlocationview_editText)).getText().toString());
        nameAndOk(name, "New office");

        assertEquals(List.of("New office|2 New Rd|0"), shown());
        // The existing row is updated rather than a new one added: one row, with latitude 25.1
        // stored as 25100000.
        assertEquals(List.of("New office@25100000"), placesInDb());
    }

    @Test
    public void deleteAsksFirstThenRemovesThePlace() {
        place("Office", "1 Main St", 25.03, 121.56);
        long gym = place("Gym", "", 25.04, 121.57);
        ContentValues t = new ContentValues();
        t.put("Title", "Swim");
        t.put("AccountId", 1);
        t.put("TaskListId", 1);
        t.put("PlaceId", gym);
        // The task stores both the place id and a copy of its name; both are expected to be
        // cleared when the place is deleted.
        t.put("PlacePOI", "Gym");
        long swim = ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_TODOTASK_URI, t));
        open();

        contextMenu("Gym", R.string.local_va_delete);
        AlertDialog confirm = latestDialog();
        // The confirmation message names the place being deleted.
        assertEquals(activity.getString(R.string.delete_location_dialog_body, "Gym"), shadowOf(confirm).getMessage().toString());
        // The negative button cancels, so both places remain.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, placesInDb().size());

        contextMenu("Gym", R.string.local_va_delete);
        // The second attempt confirms with the positive button.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Office@25030000"), placesInDb());
        assertEquals(List.of("Office|1 Main St|0"), shown());
        // the task stays, without its place
        try (Cursor c = cr.query(DatabaseSchema.TABLE_TODOTASK_URI,
                new String[] { "PlaceId", "PlacePOI", "IsDeleted" }, "_id=?", new String[] { Long.toString(swim) }, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.isNull(0));
            assertTrue(c.isNull(1));
            // IsDeleted 0 shows the task itself was not marked deleted along with its place.
            assertEquals(0, c.getInt(2));
        }
    }
}
