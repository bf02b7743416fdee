/*
 * Drives TaskMapViewActivity under Robolectric on tasks written through the provider. It checks
 * that nearby places share one marker at zoom 17, that tapping a shared marker opens the task list
 * with both place ids, and that a long press leads to naming a new place and creating a task
 * there. addTaskAt writes a Place row in microdegrees and a task pointing at it. openMap starts
 * the activity centred on given coordinates. waitFor pumps the main looper while the map's worker
 * threads group points, and touch sends synthetic motion events. setUp grants the location
 * permissions, and tearDown shuts the activity down.
 */
package com.htc.task.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;
import com.htc.gmapview.HtcGMapGeoPoint;
import com.htc.gmapview.HtcGMapGroup;
import com.htc.gmapview.HtcGMapView;
import com.htc.task.R;
import com.htc.task.TaskMapViewActivity;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.Place;
import com.htc.task.dm.TodoTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TaskMapViewTest {
    // The database outlives a test in this JVM, so each test keeps to its own stretch of map.
    private static final double CENTER_LAT = 47.3769;
    private static final double CENTER_LON = 8.5417;
    /**
     * The second test's area lies 0.0317 degrees of longitude from the first. That is more than
     * the 0.02-degree window in groupSizesNear, so the second test's tasks are never counted among
     * the first test's groups.
     */
    private static final double OTHER_LAT = 47.3900;
    private static final double OTHER_LON = 8.5100;

    private Application app;
    private ContentResolver cr;
    /**
     * Kept so tearDown can pause, stop and destroy the activity; it stays null when a test never
     * opens the map.
     */
    private ActivityController<TaskMapViewActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private long firstId(Uri uri) {
        try (Cursor c = cr.query(uri, new String[] { "_id" }, null, null, "_id")) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    private long addTaskAt(String title, double lat, double lon) {
        ContentValues place = new ContentValues();
        place.put(Place.COLUMN_POI, title + " place");
        // Latitude and longitude are stored as integer microdegrees. The long cast drops any
        // fraction, so 47.3769 becomes about 47376900.
        place.put(Place.COLUMN_LATITUDE, (long) (lat * 1E6));
        place.put(Place.COLUMN_LONGITUDE, (long) (lon * 1E6));
        long placeId = ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_PLACE_URI, place));
        ContentValues task = new ContentValues();
        task.put(TodoTask.COLUMN_TITLE, title);
        // Uses the first account and list so that the provider accepts the task.
        task.put(TodoTask.COLUMN_ACCOUNT_ID, firstId(DatabaseSchema.TABLE_ACCOUNT_URI));
        task.put(TodoTask.COLUMN_TASKLIST_ID, firstId(DatabaseSchema.TABLE_TASKLIST_URI));
        task.put(TodoTask.COLUMN_PLACE_ID, placeId);
        assertNotNull(cr.insert(DatabaseSchema.TABLE_TODOTASK_URI, task));
        // Returns the place id, which is what a tap on the marker is expected to report.
        return placeId;
    }

    private TaskMapViewActivity openMap(double lat, double lon) {
        Intent intent = new Intent(app, TaskMapViewActivity.class);
        intent.putExtra(TaskMapViewActivity.EXTRA_INITIAL_LATITUDE, lat);
        intent.putExtra(TaskMapViewActivity.EXTRA_INITIAL_LONGITUDE, lon);
        intent.putExtra(TaskMapViewActivity.EXTRA_INITIAL_ZOOMLEVEL, 17);
        // setup() takes the activity through create, start, resume and visible, so the map view is
        // laid out with a size.
        controller = Robolectric.buildActivity(TaskMapViewActivity.class, intent).setup();
        return controller.get();
    }

    /** Runs the main looper (its clock too) while the map's worker threads group the points. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The wait is limited to 30 seconds of wall-clock time. Each pass advances the looper's
        // clock by 100 ms, then sleeps 20 ms of real time so the worker threads can run.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void touch(View view, int action, float x, float y, long downTime) {
        // Builds a single-pointer event at (x, y). The caller passes the down time so that the
        // DOWN and UP events of one gesture share it. The event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The sizes of the groups whose points all lie within 0.02 degrees of (lat, lon). */
    private static int[] groupSizesNear(HtcGMapView mapView, double lat, double lon) {
        // Before grouping the copy can be null, which is treated here as no groups.
        HtcGMapGroup[] groups = mapView.getHtcGMapController().getGroupsCopy();
        ArrayList<Integer> sizes = new ArrayList<Integer>();
        for (HtcGMapGroup group : groups == null ? new HtcGMapGroup[0] : groups) {
            boolean near = true;
            for (HtcGMapGeoPoint p : group.getAllPoints()) {
                // A group counts only if every one of its points lies inside the window, so a
                // group that straddles the edge is skipped; an empty group passes.
                near &= Math.abs(p.getLatitude() - lat) < 0.02 && Math.abs(p.getLongitude() - lon) < 0.02;
            }
            if (near) {
                sizes.add(group.size());
            }
        }
        // Sorted so callers can compare against {1, 2} whatever order the groups come in.
        Collections.sort(sizes);
        return sizes.stream().mapToInt(Integer::intValue).toArray();
    }

    @Test
    public void showsTasksWithPlacesAsMarkersGroupingCloseOnes() throws Exception {
        long nearA = addTaskAt("Buy stamps", CENTER_LAT, CENTER_LON);
        // An offset of 0.00003 degrees is only a few metres, while the third task is 0.01 degrees
        // north, about a kilometre.
        long nearB = addTaskAt("Post parcel", CENTER_LAT + 0.00003, CENTER_LON + 0.00003);
        addTaskAt("Pick up shoes", CENTER_LAT + 0.01, CENTER_LON);

        TaskMapViewActivity activity = openMap(CENTER_LAT, CENTER_LON);
        HtcGMapView mapView = activity.getMapView();
        assertTrue(mapView.getWidth() > 0);

        // The two tasks a few metres apart share one marker at zoom 17, the far one has its own.
        waitFor(() -> Arrays.equals(new int[] { 1, 2 }, groupSizesNear(mapView, CENTER_LAT, CENTER_LON)));

        // Picks the two-point group whose pin is within 0.001 degrees of the centre. If none
        // matches, pair stays null and toPixel cannot be used.
        HtcGMapGroup pair = null;
        for (HtcGMapGroup group : mapView.getHtcGMapController().getGroupsCopy()) {
            HtcGMapGeoPoint pin = group.getPinPoint();
            if (group.size() == 2 && Math.abs(pin.getLatitude() - CENTER_LAT) < 0.001
                    && Math.abs(pin.getLongitude() - CENTER_LON) < 0.001) {
                pair = group;
            }
        }
        Point pin = new Point();
        mapView.toPixel(pair.getPinPoint(), pin);
        float x = pin.x;
        // The tap point is the pin's pixel, moved up by a quarter of the marker's height.
        float y = pin.y - activity.getMarkerHeight() / 4f;

        // Tapping the shared marker lists the tasks of both places.
        waitFor(() -> {
            long down = SystemClock.uptimeMillis();
            touch(mapView, MotionEvent.ACTION_DOWN, x, y, down);
            touch(mapView, MotionEvent.ACTION_UP, x, y, down);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.htc.task.TaskListViewActivity", list.getComponent().getClassName());
        // EXTRAS_PLACE_ID_SET must hold both places' ids. It is sorted before comparing because
        // the test does not depend on their order.
        long[] placeIds = list.getLongArrayExtra(TaskMapViewActivity.EXTRAS_PLACE_ID_SET);
        Arrays.sort(placeIds);
        assertArrayEquals(new long[] { Math.min(nearA, nearB), Math.max(nearA, nearB) }, placeIds);
    }

    @Test
    public void longPressCreatesTaskAtThatPlace() throws Exception {
        // This task lies 0.01 degrees north, so the map has a marker, but not at the pressed
        // point.
        addTaskAt("Return library book", OTHER_LAT + 0.01, OTHER_LON);
        TaskMapViewActivity activity = openMap(OTHER_LAT, OTHER_LON);
        HtcGMapView mapView = activity.getMapView();
        // The press is 40 px right of and 60 px below the centre, so a bubble found at the centre
        // later shows that the map moved.
        float x = mapView.getWidth() / 2f + 40;
        float y = mapView.getHeight() / 2f + 60;
        // The geo point under the press is taken before the map moves; it is compared at the end
        // with the saved place.
        GeoPoint pressed = mapView.getProjection().fromPixels((int) x, (int) y);

        long down = SystemClock.uptimeMillis();
        touch(mapView, MotionEvent.ACTION_DOWN, x, y, down);
        // Advances the looper past the long-press timeout plus 100 ms while the finger is still
        // down, so the long press fires before UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(mapView, MotionEvent.ACTION_UP, x, y, down);
        shadowOf(Looper.getMainLooper()).idle();

        // The bubble stands on the pressed point, which the map has moved to its centre.
        View bubble = mapView.findViewById(R.id.overlay);
        assertNotNull(bubble);
        assertEquals(View.VISIBLE, ((View) bubble.getParent()).getVisibility());
        Rect r = new Rect();
        bubble.getDrawingRect(r);
        mapView.offsetDescendantRectToMyCoords(bubble, r);
        // The bubble must be horizontally centred within 1 px, with its bottom edge at the map's
        // mid-height.
        assertEquals(mapView.getWidth() / 2f, r.exactCenterX(), 1f);
        assertEquals(mapView.getHeight() / 2, r.bottom, 1);
        long tap = SystemClock.uptimeMillis();
        touch(mapView, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), tap);
        touch(mapView, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), tap);
        shadowOf(Looper.getMainLooper()).idle();

        // No place lies there yet: the new place is named, then the editor opens with it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newlocationview_editText)).setText("Kiosk by the lake");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.htc.task.ACTION_CREATE_TASK", create.getAction());
        // Falls back to -1 when the extra is missing, and then the query below finds no row.
        long placeId = create.getLongExtra("extra_task_place_id", -1);
        try (Cursor c = cr.query(ContentUris.withAppendedId(DatabaseSchema.TABLE_PLACE_URI, placeId),
                new String[] { Place.COLUMN_POI, Place.COLUMN_LATITUDE, Place.COLUMN_LONGITUDE }, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Kiosk by the lake", c.getString(0));
            // The saved place's coordinates must equal the pressed point's microdegrees exactly.
            assertEquals(pressed.getLatitudeE6(), c.getLong(1));
            assertEquals(pressed.getLongitudeE6(), c.getLong(2));
        }
    }
}
