/*
 * Drives the task list screen's import/export menu as a user would, then checks the backup file
 * and database rows. setUp grants contacts and storage permissions, marks external storage mounted
 * and routes every AsyncTask through a paused executor. Background export or import therefore only
 * runs when runAsyncTasks drains it. Each test seeds rows, exports, may edit the XML on disk, then
 * imports and compares toasts, dialogs and rows. The activity is built on first use and reused for
 * later menu actions in the same test.
 */
package com.htc.task.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.htc.task.R;
import com.htc.task.TaskListViewActivity;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.Place;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TodoTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private Application app;
    private ContentResolver cr;
    /**
     * Holds AsyncTask background work until runAll; tearDown shuts it down so queued work cannot
     * outlive the test.
     */
    private PausedExecutorService executor;
    private TaskListViewActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cr = app.getContentResolver();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        executor = new PausedExecutorService();
        // Makes the app's AsyncTasks use this executor instead of running on their own.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void tearDown() {
        executor.shutdownNow();
    }

    private long insert(Uri uri, ContentValues cv) {
        // Each insert returns a row URI whose id is parsed out.
        return ContentUris.parseId(cr.insert(uri, cv));
    }

    private long addList(String name) {
        ContentValues cv = new ContentValues();
        cv.put(TaskList.COLUMN_LISTNAME, name);
        // Every row the tests create belongs to account 1.
        cv.put(TaskList.COLUMN_ACCOUNT_ID, 1);
        return insert(DatabaseSchema.TABLE_TASKLIST_URI, cv);
    }

    private long addPlace(String poi) {
        ContentValues cv = new ContentValues();
        cv.put(Place.COLUMN_POI, poi);
        cv.put(Place.COLUMN_LATITUDE, 25033000);
        cv.put(Place.COLUMN_LONGITUDE, 121565400);
        // The returned place id is what addTask links the task to.
        return insert(DatabaseSchema.TABLE_PLACE_URI, cv);
    }

    private void addTask(String title, long listId, long placeId) {
        ContentValues cv = new ContentValues();
        cv.put(TodoTask.COLUMN_TITLE, title);
        cv.put(TodoTask.COLUMN_ACCOUNT_ID, 1);
        cv.put(TodoTask.COLUMN_TASKLIST_ID, listId);
        cv.put(TodoTask.COLUMN_PLACE_ID, placeId);
        insert(DatabaseSchema.TABLE_TODOTASK_URI, cv);
    }

    /** The task's list name and place name, or null when the task isn't there. */
    private String[] taskListAndPlace(String title) {
        // Deleted rows may remain with IsDeleted set, so only live tasks with the exact title
        // count; the first match is used.
        try (Cursor c = cr.query(DatabaseSchema.TABLE_TODOTASK_URI,
                new String[] { TodoTask.COLUMN_TASKLIST_ID, TodoTask.COLUMN_PLACE_ID },
                TodoTask.COLUMN_TITLE + "=? AND IsDeleted=0", new String[] { title }, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // Turns the list and place ids into their names; name gives null for an id with no
            // row, so a dangling link shows as a null entry.
            return new String[] { name(DatabaseSchema.TABLE_TASKLIST_URI, TaskList.COLUMN_LISTNAME, c.getLong(0)),
                    name(DatabaseSchema.TABLE_PLACE_URI, Place.COLUMN_POI, c.getLong(1)) };
        }
    }

    private String name(Uri uri, String column, long id) {
        try (Cursor c = cr.query(uri, new String[] { column }, "_id=" + id, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void runAsyncTasks() {
        // The first idle lets main-thread code hand work to the executor; the second delivers
        // results, dialogs and toasts posted after it runs.
        idle();
        executor.runAll();
        idle();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private File backupFile() {
        // Same path the app writes to, under the external storage root.
        return new File(Environment.getExternalStorageDirectory(), BackupRestoreTask.BACKUP_FILE_PTAH);
    }

    /** Menu import/export, the option with the given text, OK on the confirmation. */
    private void importExport(int option) {
        if (activity == null) {
            // Built from the package's launch intent only once, so an import after an export uses
            // the same activity.
            activity = Robolectric.buildActivity(TaskListViewActivity.class,
                    app.getPackageManager().getLaunchIntentForPackage("com.htc.task")).setup().get();
        }
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_import_export));
        idle();
        // The import/export dialog lists option labels; rows are scanned until one equals the
        // requested string, and an absent label runs getItem past the end and throws.
        ListView options = (ListView) shadowOf(latestAlert()).getView();
        int row = 0;
        while (!app.getString(option).equals(options.getAdapter().getItem(row).toString())) {
            row++;
        }
        options.performItemClick(null, row, row);
        idle();
        // Selecting an option opens a confirmation dialog; its positive button starts the
        // background work.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runAsyncTasks();
    }

    private void export() {
        importExport(R.string.pop_up_export_phone);
        // The success toast shows the export ran to completion.
        assertEquals(app.getString(R.string.export_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportWritesLocalTasksListsAndPlacesWithChecksum() throws Exception {
        long list = addList("Groceries & more");
        addTask("Buy milk", list, addPlace("Market"));

        export();

        String xml = new String(Files.readAllBytes(backupFile().toPath()), StandardCharsets.UTF_8);
        // The file must start with the XML header and DB_VERSION 67 and is read as UTF-8.
        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?><MyDB.db><DB_VERSION>67</DB_VERSION>"));
        // The ampersand in the list name must be written escaped.
        assertTrue(xml.contains("<ListName>Groceries &amp; more</ListName>"));
        assertTrue(xml.contains("<Title>Buy milk</Title>"));
        assertTrue(xml.contains("<POI>Market</POI>"));
        // matches needs the whole string to fit, and "." does not match newlines, so the file must
        // be one line ending in a 32-hex-digit CheckSum right before the root's end tag.
        assertTrue(xml.matches(".*<CheckSum>[0-9a-f]{32}</CheckSum></MyDB.db>"));
    }

    @Test
    public void importBringsBackTasksListsAndPlaces() throws Exception {
        long list = addList("Errands");
        addTask("Buy fish", list, addPlace("Harbour"));
        export();

        // Tasks and places are cleared and a newer task added after the export; the import must
        // bring back the backup and drop the newer task. The list stays, since the backup also
        // holds it.
        cr.delete(DatabaseSchema.TABLE_TODOTASK_URI, null, null);
        cr.delete(DatabaseSchema.TABLE_PLACE_URI, null, null);
        addTask("Made after the backup", list, addPlace("Pier"));

        importExport(R.string.pop_up_import_phone);

        assertEquals(app.getString(R.string.import_success), ShadowToast.getTextOfLatestToast());
        String[] restored = taskListAndPlace("Buy fish");
        assertNotNull(restored);
        assertEquals("Errands", restored[0]);
        assertEquals("Harbour", restored[1]);
        assertEquals(null, taskListAndPlace("Made after the backup"));
    }

    private void replaceInBackup(String from, String to) throws Exception {
        String xml = new String(Files.readAllBytes(backupFile().toPath()), StandardCharsets.UTF_8);
        // Checking first keeps a replace that found nothing from passing unnoticed.
        assertTrue(xml.contains(from));
        Files.write(backupFile().toPath(), xml.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void backupFromANewerDatabaseIsRefused() throws Exception {
        long list = addList("Garden");
        addTask("Water plants", list, addPlace("Greenhouse"));
        export();
        // A version above the 67 this database reports must be refused.
        replaceInBackup("<DB_VERSION>67</DB_VERSION>", "<DB_VERSION>68</DB_VERSION>");
        // Added after export, so it survives only if the refused import left the database alone.
        addTask("Cut hedge", list, addPlace("Lawn"));

        importExport(R.string.pop_up_import_phone);

        AlertDialog warning = latestAlert();
        assertEquals(app.getString(R.string.alert_import_err_version_title), shadowOf(warning).getTitle());
        assertEquals(app.getString(R.string.import_fail), ShadowToast.getTextOfLatestToast());
        assertNotNull(taskListAndPlace("Cut hedge"));
    }

    @Test
    public void backupWhoseChecksumDoesNotMatchIsNotImported() throws Exception {
        long list = addList("Car");
        addTask("Change oil", list, addPlace("Garage"));
        export();
        // The title changes but the stored CheckSum does not, so the import must reject the file.
        replaceInBackup("<Title>Change oil</Title>", "<Title>Change tyres</Title>");
        addTask("Wash car", list, addPlace("Car wash"));

        importExport(R.string.pop_up_import_phone);

        assertEquals(app.getString(R.string.import_fail), ShadowToast.getTextOfLatestToast());
        // The current data must survive and the altered title must not appear.
        assertNotNull(taskListAndPlace("Wash car"));
        assertEquals(null, taskListAndPlace("Change tyres"));
    }
}
