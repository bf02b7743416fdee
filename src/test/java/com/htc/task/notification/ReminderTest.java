package com.htc.task.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.task.R;
import com.htc.task.TaskListViewActivity;
import com.htc.task.TaskNotifyListViewActivity;
import com.htc.task.TaskShortcut;
import com.htc.task.TodoService;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.TaskAlert;
import com.htc.task.dm.TodoTask;
import com.htc.task.lockscreen.TaskLockscreenActivity;
import com.htc.task.lockscreen.TaskLockscreenService;
import com.htc.task.lockscreen.ViewTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reminder jobs, each from its trigger: the alarm and its notification, the due-reminders list,
 * the lock-screen reminder and the launcher badge. Broadcasts reach the manifest's receivers; the
 * services those start are run here as the system would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Only service classes in this list are run by settle(); start intents for any other class are
     * taken off the queue and dropped.
     */
    private List<Class<?>> services = Arrays.<Class<?>>asList(NotifyService.class, TaskLockscreenService.class);
    /**
     * Incremented before each startCommand, so every delivery in a test gets a distinct start id
     * (1, 2, 3, ...).
     */
    private int startId = 0;

    @Before
    @After
    public void emptyTasks() {
        // the database helper outlives a test: start and leave each with no tasks and no notification
        SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase();
        db.delete(TaskAlert.TABLE_NAME, null, null);
        db.delete("TodoTask", null, null);
        // The singleton's flag lives outside the database, so clearing the tables alone would
        // leave it set from the previous test.
        NotificationSingleton.getInstance().setHasNotification(false);
    }

    /**
     * Returns the smallest _id because rows are sorted by _id. The assertion fails the test when
     * the table is empty, so the tests depend on a default account and task list already existing.
     */
    private long firstId(Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, new String[] { "_id" }, null, null, "_id")) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    /**
     * The task is filed under the lowest-numbered account and task list; no reminder or due date
     * is set.
     */
    private ContentValues task(String title) {
        ContentValues values = new ContentValues();
        values.put(TodoTask.COLUMN_TITLE, title);
        values.put(TodoTask.COLUMN_ACCOUNT_ID, firstId(DatabaseSchema.TABLE_ACCOUNT_URI));
        values.put(TodoTask.COLUMN_TASKLIST_ID, firstId(DatabaseSchema.TABLE_TASKLIST_URI));
        return values;
    }

    private Uri insertTask(String title, long reminderSec) {
        ContentValues values = task(title);
        values.put(TodoTask.COLUMN_REMINDER_SET, 1);
        // The reminder time is in seconds; the tests compare it with alarm trigger times as
        // seconds × 1000.
        values.put(TodoTask.COLUMN_REMINDER_TIME, reminderSec);
        return app.getContentResolver().insert(DatabaseSchema.TABLE_TODOTASK_URI, values);
    }

    /**
     * Looks up the TaskAlert row whose task id is the inserted URI's last path segment and returns
     * {state, alarm time in seconds} from the first matching row. The test fails if no alert row
     * exists.
     */
    private long[] alert(Uri task) {
        try (Cursor c = app.getContentResolver().query(TaskAlert.CONTENT_URI,
                new String[] { TaskAlert.COLUMN_STATE, TaskAlert.COLUMN_ALARMTIME },
                TaskAlert.COLUMN_TASKID + "=?", new String[] { task.getLastPathSegment() }, null)) {
            assertTrue(c.moveToFirst());
            return new long[] { c.getLong(0), c.getLong(1) };
        }
    }

    private static long nowSec() {
        // Truncates to whole seconds: at 1000999 ms this gives 1000.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The reminder code reads the wall clock: a reminder a few seconds ahead is set once the
     * services have run once (their classes loaded), then the test waits for it to come due.
     */
    private long dueSoon() throws Exception {
        app.getContentResolver().insert(DatabaseSchema.TABLE_TODOTASK_URI, task("No reminder"));
        // After this settle the services have already been created, so the reminder inserted next
        // is scheduled without the first-run delay eating into its three seconds.
        settle();
        // Example: at 1000400 ms the result is 1003, and the alarm is expected at 1003000 ms.
        return nowSec() + 3;
    }

    /** Waits for the wall clock to pass the given second. */
    private static void waitUntilPast(long sec) throws InterruptedException {
        // Example: for second 1003 at clock 1001200 ms, the wait is 1003050 − 1001200 = 1850 ms.
        // The extra 50 ms puts the clock strictly past the second.
        long wait = sec * 1000 + 50 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
    }

    /**
     * Blocks until every live thread whose class name ends in $BeginStartingService has ended.
     * This way their work is done before settle() looks at loopers and queued services again.
     */
    private void joinStarters() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("$BeginStartingService")) {
                t.join();
            }
        }
    }

    /**
     * Delivers broadcasts and runs the services they start, one running instance of each as the
     * system keeps it, with their worker loopers, until all is quiet.
     */
    private void settle() throws Exception {
        // Each round runs at most one queued service start. After 30 rounds settle() returns even
        // if starts are still queued.
        for (int round = 0; round < 30; round++) {
            // idleFor moves the main looper's clock forward 200 ms, which also runs messages
            // posted with a delay shorter than that.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            joinStarters();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The main looper is idled separately, and loopers of threads that have ended are
                // skipped.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            // Idled again because messages handled on worker loopers may post back to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
            joinStarters();
            Intent started = shadowOf(app).getNextStartedService();
            // An empty start queue after idling means no broadcast or service has anything left to
            // do.
            if (started == null) {
                return;
            }
            Class<?> cls = Class.forName(started.getComponent().getClassName());
            if (services.contains(cls)) {
                ServiceController<? extends Service> running = running(cls);
                // Reusing the cached controller means onCreate runs once per class per test and
                // later intents only reach onStartCommand, as with one running instance.
                running.withIntent(started).startCommand(0, ++startId);
            }
        }
    }

    /**
     * JUnit creates a new test instance for each test, so this cache starts empty in every test.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> mRunning = new HashMap<>();

    private ServiceController<? extends Service> running(Class<?> cls) {
        ServiceController<? extends Service> controller = mRunning.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls.asSubclass(Service.class)).create();
            mRunning.put(cls, controller);
        }
        return controller;
    }

    private Notification posted() {
        // Gives null both before a notification is posted and after it is cancelled.
        return shadowOf(notifications).getNotification(NotifyService.TASK_NOTIFICATION_ID);
    }

    // Job 26/20: the reminder schedules an alarm; its firing posts the task's notification; snooze re-arms it.
    @Test
    public void reminderAlarmPostsNotificationAndSnoozeRearmsIt() throws Exception {
        long due = dueSoon();
        Uri task = insertTask("Call the plumber", due);
        settle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm time is the reminder second in milliseconds, e.g. due 1003 → 1003000.
        assertEquals(due * 1000, alarm.getTriggerAtMs());
        assertEquals("com.htc.task.alarm", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertNull(posted());

        // fireAlarm sends the operation at once, whatever its trigger time. The reminder code
        // compares against the wall clock, so the test first waits for the due second to pass.
        waitUntilPast(due);
        shadowOf(alarms).fireAlarm(alarm);
        settle();
        Notification n = posted();
        assertEquals("Call the plumber", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(TaskAlert.FIRED, alert(task)[0]);

        // actions[1] is the snooze button; sending its PendingIntent is the same as tapping it.
        assertEquals(app.getString(R.string.local_snooze), n.actions[1].title.toString());
        n.actions[1].actionIntent.send();
        settle();
        assertNull(posted());
        long[] snoozed = alert(task);
        assertEquals(TaskAlert.SCHEDULED, snoozed[0]);
        // The snoozed alarm time must lie more than a minute after now, and the scheduled alarm
        // below must match it in milliseconds.
        assertTrue(snoozed[1] > nowSec() + 60);
        assertEquals(snoozed[1] * 1000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
    }

    // The notification's dismiss (also its swipe-away) marks the fired reminder dismissed.
    @Test
    public void dismissFromNotificationClearsIt() throws Exception {
        // A reminder one second in the past comes due during the first settle, so no alarm firing
        // is needed.
        Uri task = insertTask("Water plants", nowSec() - 1);
        settle();
        Notification n = posted();
        assertEquals(app.getString(R.string.local_va_dismiss), n.actions[0].title.toString());
        // actions[0] is the dismiss button. The test sends the deleteIntent instead and expects
        // the same DISMISSED state.
        n.deleteIntent.send();
        settle();
        assertNull(posted());
        assertEquals(TaskAlert.DISMISSED, alert(task)[0]);
    }

    // TIME_SET: a reminder the clock moved past is notified, and the alarm is set at its time (in ms).
    @Test
    public void timeSetNotifiesMissedReminder() throws Exception {
        long due = dueSoon();
        insertTask("Pay rent", due);
        settle();
        assertNull(posted());

        waitUntilPast(due);
        // No alarm is fired here: the reminder becomes due only through the time-change broadcast
        // after the clock has passed it.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        settle();
        assertEquals("Pay rent", posted().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(due * 1000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
    }

    // Job 20: the notification of several reminders opens the due list; dismiss all dismisses them.
    @Test
    public void notificationOpensDueListAndDismissAll() throws Exception {
        // Two reminders already past (10 s and 5 s ago) and one an hour ahead. The notification
        // should name the earliest and count the other one.
        Uri first = insertTask("Water plants", nowSec() - 10);
        Uri second = insertTask("Feed the cat", nowSec() - 5);
        Uri later = insertTask("Book flights", nowSec() + 3600);
        settle();
        Notification n = posted();
        assertEquals("Water plants", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1 more reminder", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The activity is built from the intent saved in the notification's content PendingIntent,
        // as a tap would open it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        ActivityController<TaskNotifyListViewActivity> controller =
                Robolectric.buildActivity(TaskNotifyListViewActivity.class, open).setup();
        settle();
        TaskNotifyListViewActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.listView);
        // Only the two past reminders are listed; the one an hour ahead is not.
        assertEquals(2, list.getAdapter().getCount());

        activity.findViewById(R.id.notify_action_dismiss_all).performClick();
        // Dismiss all finishes the screen before settle() runs the service work that updates the
        // alert rows.
        assertTrue(activity.isFinishing());
        settle();
        assertEquals(TaskAlert.DISMISSED, alert(first)[0]);
        assertEquals(TaskAlert.DISMISSED, alert(second)[0]);
        // The future reminder stays SCHEDULED, so dismiss all only affects the reminders listed.
        assertEquals(TaskAlert.SCHEDULED, alert(later)[0]);
        assertNull(posted());
    }

    // Job 20: on a locked screen the reminder shows there with the task; dismiss clears it.
    @Test
    public void lockScreenReminderShowsTaskAndDismisses() throws Exception {
        // The shadow KeyguardManager reports restricted input mode, which the reminder code takes
        // as a locked screen.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        Uri task = insertTask("Take pills", nowSec() - 1);
        settle();
        // The reminder opens the lock-screen activity instead of only posting a notification; the
        // intent is taken from the started-activities queue.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskLockscreenActivity.class.getName(), shown.getComponent().getClassName());

        TaskLockscreenActivity activity = Robolectric.buildActivity(TaskLockscreenActivity.class, shown).setup().get();
        ViewTask view = activity.findViewById(R.id.test_reminder_view);
        assertEquals("Take pills", ((TextView) view.findViewById(R.id.text2)).getText().toString());

        // Button 0 of the reminder view is the dismiss action.
        view.getButton(0).getView().performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(TaskAlert.DISMISSED, alert(task)[0]);
        assertNull(posted());
    }

    // Dragging the lock-screen tile up opens the task's detail view.
    @Test
    public void lockScreenTileDragOpensTask() throws Exception {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        Uri task = insertTask("Take pills", nowSec() - 1);
        settle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        TaskLockscreenActivity activity = Robolectric.buildActivity(TaskLockscreenActivity.class, shown).setup().get();
        ViewTask view = activity.findViewById(R.id.test_reminder_view);

        android.view.View tile = view.getTile(1);
        // A 10 ms touch on tile 1 from y=500 up to y=0 makes the upward drag.
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 0, 0));
        settle();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(TodoTask.CONTENT_URI.buildUpon().appendPath(task.getLastPathSegment()).build(), detail.getData());
    }

    // Job 27: a change to the tasks updates the launcher badge with the number due by today.
    @Test
    public void taskChangeUpdatesBadgeCount() throws Exception {
        services = Arrays.<Class<?>>asList(NotifyService.class, TodoService.class);
        for (String title : new String[] { "Due now", "Due too" }) {
            ContentValues values = task(title);
            values.put(TodoTask.COLUMN_DUEDATE, nowSec());
            app.getContentResolver().insert(DatabaseSchema.TABLE_TODOTASK_URI, values);
        }
        ContentValues values = task("Next week");
        // 7 × 86400 = 604800 s ahead, past today, so only the two tasks due now are counted.
        values.put(TodoTask.COLUMN_DUEDATE, nowSec() + 7 * 86400);
        app.getContentResolver().insert(DatabaseSchema.TABLE_TODOTASK_URI, values);
        settle();
        Intent badge = lastBroadcast("com.htc.lib1.home.action.SET_COUNT");
        assertEquals(2, badge.getIntExtra("count", -1));
        // The badge names TaskListViewActivity as a flattened component string.
        assertEquals(new android.content.ComponentName(app, TaskListViewActivity.class).flattenToString(),
                badge.getStringExtra("component"));
    }

    // Completing a due task lowers the count; a change that keeps the count sends no new update_count.
    @Test
    public void badgeCountFollowsCompletionAndSkipsUnchangedCount() throws Exception {
        services = Arrays.<Class<?>>asList(NotifyService.class, TodoService.class);
        Uri[] due = new Uri[2];
        for (int i = 0; i < due.length; i++) {
            ContentValues values = task("Due " + i);
            // Both tasks are due an hour ago, so both count from the start.
            values.put(TodoTask.COLUMN_DUEDATE, nowSec() - 3600);
            due[i] = app.getContentResolver().insert(DatabaseSchema.TABLE_TODOTASK_URI, values);
        }
        settle();
        assertEquals(2, lastBroadcast("com.htc.lib1.home.action.SET_COUNT").getIntExtra("count", -1));

        ContentValues complete = new ContentValues();
        complete.put(TodoTask.COLUMN_COMPLETE, 1);
        app.getContentResolver().update(due[0], complete, null, null);
        settle();
        // After completion, the app's own update_count broadcast and the launcher SET_COUNT
        // broadcast both carry 1.
        assertEquals(1, lastBroadcast(TaskShortcut.ACTION_UPDATE_COUNT).getIntExtra(TaskShortcut.EXTRA_COUNT, -1));
        assertEquals(1, lastBroadcast("com.htc.lib1.home.action.SET_COUNT").getIntExtra("count", -1));

        // Clearing the record means the check below sees only broadcasts caused by the rename.
        shadowOf(app).clearBroadcastIntents();
        ContentValues rename = new ContentValues();
        rename.put(TodoTask.COLUMN_TITLE, "Due, renamed");
        app.getContentResolver().update(due[1], rename, null, null);
        settle();
        // SET_COUNT is still sent with the unchanged count of 1, while ACTION_UPDATE_COUNT must be
        // absent.
        assertEquals(1, lastBroadcast("com.htc.lib1.home.action.SET_COUNT").getIntExtra("count", -1));
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            assertTrue(!TaskShortcut.ACTION_UPDATE_COUNT.equals(i.getAction()));
        }
    }

    /**
     * Returns the most recent broadcast with the action. The assertion uses the action as its
     * message, so a failure names what was never sent.
     */
    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                last = i;
            }
        }
        assertNotNull(action, last);
        return last;
    }
}
