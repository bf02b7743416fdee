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
import com.htc.gmapview.HtcGMapGroup;
import com.htc.gmapview.HtcGMapView;
import com.htc.task.R;
import com.htc.task.TaskMapViewActivity;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.Place;
import com.htc.task.dm.TodoTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TaskMapViewTest {
    private static final double CENTER_LAT = 25.0330;
    private static final double CENTER_LON = 121.5654;

    private Application app;
    private ContentResolver cr;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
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
        place.put(Place.COLUMN_LATITUDE, (long) (lat * 1E6));
        place.put(Place.COLUMN_LONGITUDE, (long) (lon * 1E6));
        long placeId = ContentUris.parseId(cr.insert(DatabaseSchema.TABLE_PLACE_URI, place));
        ContentValues task = new ContentValues();
        task.put(TodoTask.COLUMN_TITLE, title);
        task.put(TodoTask.COLUMN_ACCOUNT_ID, firstId(DatabaseSchema.TABLE_ACCOUNT_URI));
        task.put(TodoTask.COLUMN_TASKLIST_ID, firstId(DatabaseSchema.TABLE_TASKLIST_URI));
        task.put(TodoTask.COLUMN_PLACE_ID, placeId);
        assertNotNull(cr.insert(DatabaseSchema.TABLE_TODOTASK_URI, task));
        return placeId;
    }

    private TaskMapViewActivity openMap() {
        Intent intent = new Intent(app, TaskMapViewActivity.class);
        intent.putExtra(TaskMapViewActivity.EXTRA_INITIAL_LATITUDE, CENTER_LAT);
        intent.putExtra(TaskMapViewActivity.EXTRA_INITIAL_LONGITUDE, CENTER_LON);
        intent.putExtra(TaskMapViewActivity.EXTRA_INITIAL_ZOOMLEVEL, 17);
        return Robolectric.buildActivity(TaskMapViewActivity.class, intent).setup().get();
    }

    /** Runs the main looper (its clock too) while the map's worker threads group the points. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void touch(View view, int action, float x, float y, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private static int[] groupSizes(HtcGMapView mapView) {
        HtcGMapGroup[] groups = mapView.getHtcGMapController().getGroupsCopy();
        if (groups == null) {
            return new int[0];
        }
        int[] sizes = new int[groups.length];
        for (int i = 0; i < groups.length; i++) {
            sizes[i] = groups[i].size();
        }
        Arrays.sort(sizes);
        return sizes;
    }

    @Test
    public void showsTasksWithPlacesAsMarkersGroupingCloseOnes() throws Exception {
        long nearA = addTaskAt("Buy stamps", CENTER_LAT, CENTER_LON);
        long nearB = addTaskAt("Post parcel", CENTER_LAT + 0.00003, CENTER_LON + 0.00003);
        addTaskAt("Pick up shoes", CENTER_LAT + 0.01, CENTER_LON);

        TaskMapViewActivity activity = openMap();
        HtcGMapView mapView = activity.getMapView();
        assertTrue(mapView.getWidth() > 0);

        // The two tasks a few metres apart share one marker at zoom 17, the far one has its own.
        waitFor(() -> Arrays.equals(new int[] { 1, 2 }, groupSizes(mapView)));

        HtcGMapGroup pair = null;
        for (HtcGMapGroup group : mapView.getHtcGMapController().getGroupsCopy()) {
            if (group.size() == 2) {
                pair = group;
            }
        }
        Point pin = new Point();
        mapView.toPixel(pair.getPinPoint(), pin);
        float x = pin.x;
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
        long[] placeIds = list.getLongArrayExtra(TaskMapViewActivity.EXTRAS_PLACE_ID_SET);
        Arrays.sort(placeIds);
        assertArrayEquals(new long[] { Math.min(nearA, nearB), Math.max(nearA, nearB) }, placeIds);
    }

    @Test
    public void longPressCreatesTaskAtThatPlace() throws Exception {
        TaskMapViewActivity activity = openMap();
        HtcGMapView mapView = activity.getMapView();
        float x = mapView.getWidth() / 2f + 40;
        float y = mapView.getHeight() / 2f + 60;
        GeoPoint pressed = mapView.getProjection().fromPixels((int) x, (int) y);

        long down = SystemClock.uptimeMillis();
        touch(mapView, MotionEvent.ACTION_DOWN, x, y, down);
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
        long tap = SystemClock.uptimeMillis();
        touch(mapView, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), tap);
        touch(mapView, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), tap);
        shadowOf(Looper.getMainLooper()).idle();

        // No place lies there yet: the new place is named, then the editor opens with it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newlocationview_editText)).setText("Post office");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.htc.task.ACTION_CREATE_TASK", create.getAction());
        long placeId = create.getLongExtra("extra_task_place_id", -1);
        try (Cursor c = cr.query(ContentUris.withAppendedId(DatabaseSchema.TABLE_PLACE_URI, placeId),
                new String[] { Place.COLUMN_POI, Place.COLUMN_LATITUDE, Place.COLUMN_LONGITUDE }, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Post office", c.getString(0));
            assertEquals(pressed.getLatitudeE6(), c.getLong(1));
            assertEquals(pressed.getLongitudeE6(), c.getLong(2));
        }
    }
}
