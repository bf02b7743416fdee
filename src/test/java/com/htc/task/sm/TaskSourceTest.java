package com.htc.task.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;

import com.htc.task.TestHost;
import com.htc.task.TodoService;
import com.htc.task.dm.TaskSource;

import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TaskSourceTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        TestHost.freshDatabase();
        // the host binds the app's own plug-in services for real
        System.setProperty("robolectric.bindRealServices", "true");
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Cleared so tests outside this class run without real service binding.
        System.clearProperty("robolectric.bindRealServices");
    }

    /** TaskSource rows as account type -> package name. */
    private Map<String, String> sources() {
        // Sorted by account type. Two rows with the same type would leave only the last package
        // read.
        Map<String, String> rows = new TreeMap<String, String>();
        try (Cursor c = mApp.getContentResolver().query(TaskSource.CONTENT_URI,
                new String[] {"AccountType", "PackageName"}, null, null, null)) {
            while (c.moveToNext()) {
                rows.put(c.getString(0), c.getString(1));
            }
        }
        return rows;
    }

    /** Runs TodoService on the intent, then lets the plug-in binding and its worker finish. */
    private void runService(Intent intent, int expectedSources) {
        // handleIntent runs the intent service's work once on the test thread. The binding and
        // worker it starts finish later, which the loop below waits for.
        Robolectric.buildIntentService(TodoService.class, intent).create().handleIntent();
        // Polling stops once the table has the expected number of rows, the uptime clock is 10000
        // ms past the start, or a sleep is interrupted.
        long end = SystemClock.uptimeMillis() + 10000;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } while (sources().size() < expectedSources && SystemClock.uptimeMillis() < end && sleep());
    }

    private static boolean sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Returning false ends the polling loop at once after an interrupt.
            return false;
        }
        return true;
    }

    @Test
    public void checkPluginsRegistersLocalAndGoogleSources() {
        // creating the database registers the local source and asks TodoService to check the plug-ins
        assertEquals("com.htc.task", sources().get("com.htc.task"));
        Intent check = Shadows.shadowOf(mApp).getNextStartedService();
        assertNotNull(check);
        assertEquals(TodoService.ACTION_CHECK_PLUGINS, check.getAction());

        runService(check, 2);

        Map<String, String> rows = sources();
        assertEquals(2, rows.size());
        assertEquals("com.htc.task", rows.get("com.htc.task"));
        // The google account type is also registered under the app's own package.
        assertEquals("com.htc.task", rows.get("com.google"));
    }

    /** The VersionName of the source row of this account type. */
    private String version(String accountType) {
        try (Cursor c = mApp.getContentResolver().query(TaskSource.CONTENT_URI, new String[] {"VersionName"},
                "AccountType=?", new String[] {accountType}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void scanFinishAfterAnAppUpdateBringsTheLocalSourceToTheNewVersion() {
        assertEquals("1.0", version("com.htc.task"));
        // Runs the queued plug-in check first, so both rows exist before the version is lowered.
        runService(Shadows.shadowOf(mApp).getNextStartedService(), 2);
        ContentValues old = new ContentValues();
        old.put("VersionName", "0.9");
        mApp.getContentResolver().update(TaskSource.CONTENT_URI, old, "AccountType=?", new String[] {"com.htc.task"});
        assertEquals("0.9", version("com.htc.task"));

        // the plug-in scan's broadcast reaches both receivers; TodoService is to get it as sent
        mApp.sendBroadcast(new Intent(TodoService.ACTION_SCAN_FINISH));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent scan = null;
        for (Intent started; (started = Shadows.shadowOf(mApp).getNextStartedService()) != null; ) {
            if (TodoService.class.getName().equals(started.getComponent().getClassName()))
                scan = started;
        }
        assertNotNull(scan);
        runService(scan, 2);
        // Handling the scan-finish intent restores the local row from 0.9 to 1.0.
        assertEquals("1.0", version("com.htc.task"));
    }

    @Test
    public void checkPluginsDropsAStaleTypeOfThePluginPackageButKeepsTheLocalSource() {
        ContentValues stale = new ContentValues();
        // The stale row belongs to the same package as the plug-in but has an account type it does
        // not provide.
        stale.put("PackageName", "com.htc.task");
        stale.put("AccountType", "com.example.retired");
        stale.put("Description", "@string/plugin_description_english");
        stale.put("VersionName", "0.9");
        mApp.getContentResolver().insert(TaskSource.CONTENT_URI, stale);
        // Before the check: the local row plus the stale one, with no google row yet.
        assertEquals(2, sources().size());

        Intent check = new Intent(TodoService.ACTION_CHECK_PLUGINS).setClass(mApp, TodoService.class);
        Robolectric.buildIntentService(TodoService.class, check).create().handleIntent();
        long end = SystemClock.uptimeMillis() + 10000;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } while ((sources().containsKey("com.example.retired") || !sources().containsKey("com.google"))
                && SystemClock.uptimeMillis() < end && sleep());

        Map<String, String> rows = sources();
        assertEquals(2, rows.size());
        assertEquals("com.htc.task", rows.get("com.htc.task"));
        assertEquals("com.htc.task", rows.get("com.google"));
    }
}
