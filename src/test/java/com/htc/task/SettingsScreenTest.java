package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.Preference;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.htc.task.dm.DatabaseSchema;
import com.htc.task.notification.NotifyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private Application app;
    /**
     * Set by open(), together with fragment; every helper that reads preferences from the screen
     * needs open() first.
     */
    private Setting activity;
    private SettingFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestHost.freshDatabase();
        app = RuntimeEnvironment.getApplication();
    }

    private void open() {
        // as TaskListViewActivity's settings menu does
        activity = Robolectric.buildActivity(Setting.class, new Intent(app, Setting.class)).setup().get();
        // The fragment is found by its layout id; pref() and tap() go through it.
        fragment = (SettingFragment) activity.getFragmentManager().findFragmentById(R.id.settingfragment);
        // Idles once more so summaries and enabled states set by posted work are current.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; this is the same file the screen saves to.
        return app.getSharedPreferences("com.htc.task_preferences", 0);
    }

    private Preference pref(int keyRes) {
        // Preference keys are string resources, so a preference is looked up by the resolved
        // string.
        return fragment.findPreference(app.getString(keyRes));
    }

    /** Taps the preference's row on the settings screen. */
    private void tap(int keyRes) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter a = list.getAdapter();
        Preference target = pref(keyRes);
        for (int i = 0; i < a.getCount(); i++) {
            // Identity comparison: the adapter's items are the preference objects themselves.
            if (a.getItem(i) == target) {
                list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row for " + target.getKey());
    }

    /**
     * Clicks the item at pos in the most recent dialog's list, as a tap on that choice would.
     */
    private static void pickInLatestDialog(int pos) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(pos, null, items), pos, items.getAdapter().getItemId(pos));
        idle();
    }

    /**
     * Adds an account under task source 1 plus an Inbox list for it, and returns the account id. A
     * second account is what enables the accounts preference.
     */
    private long addAccount(String name, String type, String sourceName) {
        ContentValues v = new ContentValues();
        v.put("accountName", name);
        v.put("accountType", type);
        v.put("TaskSourceName", sourceName);
        v.put("TaskSourceId", 1);
        long id = ContentUris.parseId(app.getContentResolver().insert(DatabaseSchema.TABLE_ACCOUNT_URI, v));
        ContentValues l = new ContentValues();
        l.put("AccountId", id);
        l.put("ListName", "Inbox");
        app.getContentResolver().insert(DatabaseSchema.TABLE_TASKLIST_URI, l);
        return id;
    }

    /** Delivers the provider's change broadcast and runs the NotifyService its receiver starts. */
    private void runNotifyService() throws InterruptedException {
        // Delivers the provider's pending change broadcast; its receiver begins starting the
        // service.
        idle();
        // Joins helper threads whose class name ends in BeginStartingService, so their start
        // requests are recorded before the queue of started services is read.
        for (Thread th : Thread.getAllStackTraces().keySet()) {
            if (th.getClass().getName().endsWith("BeginStartingService")) {
                th.join();
            }
        }
        Intent started = null;
        // Drains started services until NotifyService's intent is found; other services queued
        // before it are skipped.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null && started == null;
                next = shadowOf(app).getNextStartedService()) {
            if (NotifyService.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        // Threads alive before the start, so only the handler thread this start creates is idled
        // below, not one left over from earlier.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // create() then startCommand with flags 0 and start id 1, as the system would start the
        // service.
        Robolectric.buildService(NotifyService.class, started).create().startCommand(0, 1);
        for (Thread th : Thread.getAllStackTraces().keySet()) {
            if (th instanceof HandlerThread && "NotifyService".equals(th.getName()) && !before.contains(th)) {
                // Idling that thread's looper runs the service's queued work before the alert
                // table is read.
                shadowOf(((HandlerThread) th).getLooper()).idle();
            }
        }
    }

    @Test
    public void screenShowsTheStoredValues() {
        prefs().edit().putString(app.getString(R.string.key_reminder_time), "60")
                .putBoolean(app.getString(R.string.key_notification), false).apply();
        open();

        assertEquals(app.getString(R.string.local_tm_1_hour), pref(R.string.key_reminder_time).getSummary().toString());
        // The snooze time was not set, so its summary shows the five-minute default.
        assertEquals(app.getString(R.string.five_minutes), pref(R.string.key_snooze_time).getSummary().toString());
        // The fresh database's single account is the phone account, shown as the default.
        assertEquals("Phone", pref(R.string.key_default_account_id).getSummary().toString());
        assertEquals(app.getString(R.string.local_st_silent), pref(R.string.key_notification_sound_name).getSummary().toString());
        // With notifications off, the sound row is disabled even though the silent summary still
        // shows.
        assertFalse(pref(R.string.key_notification_sound_name).isEnabled());
        // one account only: nothing to manage
        assertFalse(pref(R.string.key_accounts).isEnabled());
    }

    @Test
    public void reminderAndSnoozeTimesAreSavedWhereTheRemindersReadThem() throws Exception {
        open();
        tap(R.string.key_reminder_time);
        // List position 4 saves "60", shown as one hour.
        pickInLatestDialog(4); // 1 hour
        assertEquals("60", prefs().getString(app.getString(R.string.key_reminder_time), null));
        assertEquals(app.getString(R.string.local_tm_1_hour), pref(R.string.key_reminder_time).getSummary().toString());

        tap(R.string.key_snooze_time);
        // List position 3 saves "30".
        pickInLatestDialog(3); // 30 minutes
        assertEquals("30", prefs().getString(app.getString(R.string.key_snooze_time), null));

        // a new task with a reminder but no due date gets the chosen offset from the reminder service
        ContentValues t = new ContentValues();
        t.put("Title", "Renew passport");
        t.put("AccountId", 1);
        t.put("TaskListId", 1);
        // A reminder with no due date, so the reminder service has to supply the offset itself.
        t.put("ReminderSet", 1);
        app.getContentResolver().insert(DatabaseSchema.TABLE_TODOTASK_URI, t);
        runNotifyService();
        try (Cursor c = app.getContentResolver().query(DatabaseSchema.TABLE_TASKALERT_URI,
                new String[] { "reminderTimer" }, "taskTitle=?", new String[] { "Renew passport" }, null)) {
            assertTrue(c.moveToFirst());
            // The stored offset is in seconds: the saved 60 minutes times 60 gives 3600.
            assertEquals(3600, c.getLong(0));
        }

        // the screen opened again shows the saved choice checked
        activity.finish();
        open();
        tap(R.string.key_reminder_time);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The reopened list shows the saved choice, position 4, as checked.
        assertEquals(4, items.getCheckedItemPosition());
    }

    @Test
    public void checkBoxesAreSavedAndTheSoundNameFollowsTheSoundSwitch() {
        open();
        // Notifications default to on, so the sound row starts enabled.
        assertTrue(pref(R.string.key_notification_sound_name).isEnabled());

        // Each checkbox defaults to true, so one tap saves false; turning notifications off also
        // disables the sound row.
        tap(R.string.key_notification);
        assertFalse(prefs().getBoolean(app.getString(R.string.key_notification), true));
        assertFalse(pref(R.string.key_notification_sound_name).isEnabled());

        tap(R.string.key_notification_vibrate);
        assertFalse(prefs().getBoolean(app.getString(R.string.key_notification_vibrate), true));
        tap(R.string.key_refresh);
        assertFalse(prefs().getBoolean(app.getString(R.string.key_refresh), true));
    }

    @Test
    public void soundPickerChoiceIsSavedAndShown() {
        open();
        tap(R.string.key_notification_sound_name);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        // Tapping the sound row starts the sound picker for a result.
        assertEquals("com.htc.soundpicker.SoundPicker", picker.intent.getAction());

        Uri chime = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(chime));
        idle();
        assertEquals(chime.toString(), prefs().getString(app.getString(R.string.key_notification_sound_name), null));

        // the picker's "silent" answer comes back without a sound
        tap(R.string.key_notification_sound_name);
        picker = shadowOf(activity).getNextStartedActivityForResult();
        // The second launch passes the current choice as SDMDefStrUri.
        assertEquals(chime.toString(), picker.intent.getStringExtra("SDMDefStrUri"));
        // A result with no data uri counts as silent and is saved as the literal "Silent".
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("Silent", prefs().getString(app.getString(R.string.key_notification_sound_name), null));
        assertEquals(app.getString(R.string.local_st_silent), pref(R.string.key_notification_sound_name).getSummary().toString());
    }

    @Test
    public void defaultAccountChoiceGetsNewTasksAndFallsBackWhenTheAccountGoes() {
        long work = addAccount("me@work.example", "com.htc.android.mail.exchange", "Exchange");
        open();
        assertTrue(pref(R.string.key_accounts).isEnabled());

        tap(R.string.key_default_account_id);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The phone account at position 0 is checked as the current default, and the new account
        // at position 1 is not.
        assertTrue(((CompoundButton) choices.getAdapter().getView(0, null, choices).findViewById(R.id.radioButton)).isChecked());
        assertFalse(((CompoundButton) choices.getAdapter().getView(1, null, choices).findViewById(R.id.radioButton)).isChecked());
        pickInLatestDialog(1);
        // The preference stores the account id as a decimal string.
        assertEquals(Long.toString(work), prefs().getString(app.getString(R.string.key_default_account_id), null));
        assertEquals("me@work.example", pref(R.string.key_default_account_id).getSummary().toString());

        // a task created by intent without an account goes to the default account
        ShadowApplication shadowApp = shadowOf(app);
        // Drains services started earlier, so the next one read is the one the broadcast starts.
        while (shadowApp.getNextStartedService() != null) { }
        Intent create = new Intent("com.htc.task.ACTION_CREATE_TASK");
        create.putExtra("com.htc.task.TASK_TITLE", "Send the invoice");
        app.sendBroadcast(create);
        idle();
        Intent started = shadowApp.getNextStartedService();
        assertNotNull(started);
        // handleIntent runs the intent service's work on the test thread, so the task exists when
        // the query runs.
        Robolectric.buildIntentService(TodoService.class, started).create().handleIntent();
        try (Cursor c = app.getContentResolver().query(DatabaseSchema.TABLE_TODOTASK_URI, new String[] { "AccountId" },
                "Title=?", new String[] { "Send the invoice" }, null)) {
            assertTrue(c.moveToFirst());
            // The new task was filed under the chosen default account.
            assertEquals(work, c.getLong(0));
        }

        // the account is removed: the screen falls back to the phone account
        app.getContentResolver().delete(ContentUris.withAppendedId(DatabaseSchema.TABLE_ACCOUNT_URI, work), null, null);
        // Idling lets the screen react to the account's deletion before it is checked.
        idle();
        assertEquals("Phone", pref(R.string.key_default_account_id).getSummary().toString());
        // The stored default falls back to "1", the phone account's id in this database, and the
        // summary shows Phone.
        assertEquals("1", prefs().getString(app.getString(R.string.key_default_account_id), null));
        // Only one account remains again, so the accounts row is disabled.
        assertFalse(pref(R.string.key_accounts).isEnabled());
    }
}
