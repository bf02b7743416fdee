package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.htc.lib1.upm.HtcUPManager;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.TodoTask;
import com.htc.xps.pomelo.andrlib.LogLib;
import com.htc.xps.pomelo.log.DeviceInfo;
import com.htc.xps.pomelo.log.HandsetAppPolicyItem;
import com.htc.xps.pomelo.log.HandsetLogPKT;
import com.htc.xps.pomelo.log.HandsetPolicyItem;
import com.htc.xps.pomelo.log.HandsetPolicyRequestPKT;
import com.htc.xps.pomelo.log.HandsetPolicyResponsePKT;
import com.htc.xps.pomelo.log.LogPayload;
import com.htc.xps.pomelo.server.LocalLogServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

    /** Another program's provider (device wipe, operator customisation): keeps what it is given. */
    public static class OtherProgramProvider extends ContentProvider {
        final List<ContentValues> inserted = new ArrayList<>();
        MatrixCursor rows;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { inserted.add(v); return uri; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.freshDatabase();
        // and on its own usage log
        Field upm = HtcUPManager.class.getDeclaredField("sInstance");
        upm.setAccessible(true);
        upm.set(null, null);
    }

    /**
     * Runs the main looper's pending work, which is where the broadcast receivers run.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers a broadcast to the manifest's TodoReceiver and runs the TodoService it starts. */
    private void throughTodoService(Intent broadcast) {
        app.sendBroadcast(broadcast);
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Skips started services whose action differs from the broadcast. If none matches,
        // getNextStartedService returns null and started.getAction() throws NullPointerException.
        while (!broadcast.getAction().equals(started.getAction())) {
            started = shadowOf(app).getNextStartedService();
        }
        // onHandleIntent is called directly, so the service's work has finished before the test's
        // assertions run.
        Robolectric.buildIntentService(TodoService.class, started).create().get().onHandleIntent(started);
    }

    /**
     * Returns the lowest account _id and asserts that at least one account row exists. Tests that
     * ignore the result still get that assertion before the service runs.
     */
    private long localAccountId() {
        try (Cursor c = app.getContentResolver().query(DatabaseSchema.TABLE_ACCOUNT_URI,
                new String[] { "_id" }, null, null, "_id")) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    @Test
    public void deviceWipeQueryGetsTheTaskCountOnlyWhenTheRomEnablesIt() {
        // Makes AsyncTask work run at once on the calling thread, so idle() is enough for the
        // reply to reach the provider.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        OtherProgramProvider wipe = Robolectric.buildContentProvider(OtherProgramProvider.class)
                .create("com.htc.devicewipe.provider.data").get();
        ContentValues task = new ContentValues();
        task.put(TodoTask.COLUMN_TITLE, "t");
        task.put(TodoTask.COLUMN_ACCOUNT_ID, localAccountId());
        task.put(TodoTask.COLUMN_TASKLIST_ID, 1);
        app.getContentResolver().insert(TodoTask.CONTENT_URI, task);
        Intent query = new Intent("com.htc.devicewipe.action.QUERY_DATA_TASKS")
                .putExtra("QUERY_ID", "q1").putExtra("QUERY", "tasks");

        // Without the ROM property the query gets no reply, so nothing is inserted.
        app.sendBroadcast(query);
        idle();
        assertTrue(wipe.inserted.isEmpty());

        ShadowSystemProperties.override("ro.customization.Device_Wipe.Enabled_ADW", "true");
        app.sendBroadcast(query);
        idle();
        assertEquals(1, wipe.inserted.size());
        assertEquals("q1", wipe.inserted.get(0).getAsString("QUERY_ID"));
        try (Cursor c = app.getContentResolver().query(TodoTask.CONTENT_URI, null, null, null, null)) {
            // RESULT is the task count as text, compared against the count the provider returns
            // now.
            assertEquals(String.valueOf(c.getCount()), wipe.inserted.get(0).getAsString("RESULT"));
        }

        // the preference query adds this package to the answer and writes each setting, then DONE
        OtherProgramProvider settings = Robolectric.buildContentProvider(OtherProgramProvider.class)
                .create("com.htc.devicewipe.provider.settings").get();
        Bundle answer = new Bundle();
        // The ordered broadcast starts with an empty PACKAGE_LIST. The final receiver reads the
        // result extras after the app's receiver has added this package to that list.
        answer.putStringArrayList("PACKAGE_LIST", new ArrayList<String>());
        final Bundle[] result = new Bundle[1];
        app.sendOrderedBroadcast(new Intent("com.htc.devicewipe.action.QUERY_PREFERENCE_SETTINGS")
                .putExtra("QUERY_ID", "q2"), null, new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context c, Intent i) {
                        result[0] = getResultExtras(true);
                    }
                }, null, 0, null, answer);
        idle();
        assertEquals(Collections.singletonList(Constants.PKG_NAME), result[0].getStringArrayList("PACKAGE_LIST"));
        // The DONE row has to be the last insert. Some earlier row has to name the snooze
        // preference and carry the same QUERY_ID, q2.
        ContentValues done = settings.inserted.get(settings.inserted.size() - 1);
        assertEquals("DONE", done.getAsString("PREFERENCE_NAME"));
        assertTrue(settings.inserted.stream().anyMatch(v -> app.getString(R.string.key_snooze_time)
                .equals(v.getAsString("PREFERENCE_NAME")) && "q2".equals(v.getAsString("QUERY_ID"))));
    }

    @Test
    public void operatorCustomisationSetsPreferencesListsAndPresetTasks() throws Exception {
        Bundle setting = new Bundle();
        setting.putString(app.getString(R.string.key_refresh), "0");
        setting.putString(app.getString(R.string.key_snooze_time), "15");
        Bundle lists = new Bundle();
        lists.putString("l1", "Errands");
        Bundle known = new Bundle();
        known.putString("ListName", "Errands");
        known.putString("Title", "Pick up parcel");
        known.putString("Priority", "2");
        Bundle unknown = new Bundle();
        unknown.putString("ListName", "No such list");
        unknown.putString("Title", "Lost task");
        Bundle tasks = new Bundle();
        tasks.putBundle("t1", known);
        tasks.putBundle("t2", unknown);
        // The customisation module has three keys: "setting" for preferences, "com.htc.task.list"
        // for list names and "com.htc.task.task" for preset tasks. Each task bundle names its list
        // by ListName.
        Bundle module = new Bundle();
        module.putBundle("setting", setting);
        module.putBundle("com.htc.task.list", lists);
        module.putBundle("com.htc.task.task", tasks);
        Parcel p = Parcel.obtain();
        module.writeToParcel(p, 0);
        OtherProgramProvider sie = Robolectric.buildContentProvider(OtherProgramProvider.class)
                .create("customization_settings").get();
        sie.rows = new MatrixCursor(new String[] { "key", "value" });
        sie.rows.addRow(new Object[] { "application.com.htc.task", p.marshall() });
        localAccountId();

        throughTodoService(new Intent(TodoService.ACTION_CUSTOMIZATION_FORCE_CHANGE));

        android.content.SharedPreferences prefs =
                app.getSharedPreferences(Constants.PREF_FILENAME, 0);
        // The refresh setting arrives as "0" and is stored as a boolean. Because the getBoolean
        // default is true, reading false shows a value was written. Snooze stays the string "15".
        assertEquals(false, prefs.getBoolean(app.getString(R.string.key_refresh), true));
        assertEquals("15", prefs.getString(app.getString(R.string.key_snooze_time), null));
        try (Cursor c = app.getContentResolver().query(TodoTask.CONTENT_URI,
                new String[] { "Priority", "TaskListId" }, "Title=?", new String[] { "Pick up parcel" }, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(0));
            // The task's list is found through its TaskListId, which shows it was put in the list
            // named Errands.
            try (Cursor l = app.getContentResolver().query(DatabaseSchema.TABLE_TASKLIST_URI,
                    new String[] { "ListName" }, "_id=?", new String[] { c.getString(1) }, null)) {
                assertTrue(l.moveToFirst());
                assertEquals("Errands", l.getString(0));
            }
        }
        // the task of an unknown list is not inserted
        try (Cursor c = app.getContentResolver().query(TodoTask.CONTENT_URI,
                null, "Title=?", new String[] { "Lost task" }, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void appUpdateRequestAsksTheUpdaterForThisPackage() {
        app.sendBroadcast(new Intent("com.htc.task.ACTION_APP_UPDATE")
                .putExtra("show_download_dialog", true));
        idle();
        // Looks for the updater broadcast among every broadcast the application has sent, and
        // asserts it names this package.
        Intent fota = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.htc.updater.FOTA_SETTING_INDIVIDUAL".equals(i.getAction()))
                .findFirst().orElse(null);
        assertNotNull(fota);
        assertEquals(Constants.PKG_NAME, fota.getStringExtra("package_name"));
    }

    @Test
    public void usageLogIsWrittenOnScanFinishAndOnTheDailyAlarm() throws Exception {
        localAccountId();
        throughTodoService(new Intent(TodoService.ACTION_SCAN_FINISH));
        File events = new File(app.getFilesDir(), "upm_events");
        // A scan-finish service run writes a usage event containing "default_account" to
        // files/upm_events and schedules an alarm.
        assertTrue(new String(Files.readAllBytes(events.toPath())).contains("default_account"));
        assertNotNull(shadowOf((android.app.AlarmManager) app.getSystemService(
                android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // the daily alarm, when due, logs the field counts of each account
        app.getSharedPreferences(Constants.PREF_TASK_STATISTICS_DATA, 0).edit()
                .putLong(app.getString(R.string.key_last_alarm_time), 1).commit();
        // Setting the stored last alarm time to 1 places it long before now, so this run counts as
        // due. It then appends the per-account field counts, including "incomplete_task_count".
        throughTodoService(new Intent(Constants.ACTION_STATISTICS_DATA));
        assertTrue(new String(Files.readAllBytes(events.toPath())).contains("incomplete_task_count"));
    }

    @Test
    public void logLibraryPostsPacketsThatTheServerDecodes() throws Exception {
        LocalLogServer server = new LocalLogServer(0);
        // Both log-library endpoints are redirected through JVM system properties. The finally
        // block clears them and stops the server even when an assertion fails, so later tests do
        // not inherit them.
        System.setProperty("pomelo.logServer", server.url());
        System.setProperty("pomelo.policyServer", server.url());
        try {
            LogLib lib = new LogLib(app, false, false);
            DeviceInfo device = new DeviceInfo.Builder().region("EU").city("Oslo").time_zone(1)
                    .model_id("m").device_id("d").device_SN("sn").cid("c").rom_version("1")
                    .sense_version("6").privacy_statement_version("2").build();
            LogPayload payload = new LogPayload.Builder().app_id("com.htc.task")
                    .category("account_info").timestamp(5L).data("Title=1").build();
            HandsetLogPKT packet = new HandsetLogPKT.Builder().version("1.0").device_info(device)
                    .payload(Collections.singletonList(payload)).lookup(1).check_sum(0).build();

            // 200 is the HTTP status the library returns. The server keeps the decoded packet,
            // which must equal the one sent.
            assertEquals(200, lib.sendLogEnvelope(packet));
            assertEquals(Collections.singletonList(packet), server.logs);

            HandsetPolicyItem item = new HandsetPolicyItem.Builder().policy_group_id("g")
                    .app_policy_item(Collections.singletonList(new HandsetAppPolicyItem.Builder()
                            .app_id("com.htc.task").end_time(9L).build())).build();
            server.setPolicies(Collections.singletonList(item));
            LogLib.PolicyResponse policy = lib.getLogPolicy(new HandsetPolicyRequestPKT.Builder()
                    .version("1.0").device_info(device).last_update(0L).build());
            assertEquals(200, policy.statusCode);
            assertEquals(HandsetPolicyResponsePKT.PolicyStatus.NEW_POLICIES, policy.policyResponse.status);
            assertEquals(Collections.singletonList(item), policy.policyResponse.policy);

            // a packet whose device info lacks a field is refused before anything is sent
            HandsetLogPKT partial = new HandsetLogPKT.Builder().version("1.0")
                    .device_info(new DeviceInfo.Builder().region("EU").build()).build();
            // DeviceInfo here sets only region, so the library returns INVALIDPARAM. The server's
            // log list stays at the one earlier packet, so nothing was posted.
            assertEquals(LogLib.SendResult.INVALIDPARAM.getValue(), lib.sendLogEnvelope(partial));
            assertEquals(1, server.logs.size());
        } finally {
            System.clearProperty("pomelo.logServer");
            System.clearProperty("pomelo.policyServer");
            server.stop();
        }
    }
}
