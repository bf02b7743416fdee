/*
 * Exercises the start path of the task list under Robolectric, each test against a fresh app
 * database. The tests cover listing a task from the provider, refusing the contacts permission and
 * reaching the landing page, privacy consent then default-account choice for a new OAuth account,
 * and turning off the reminder for an account without a task folder. Each test seeds rows through
 * the app's content provider, then launch() builds the list activity from the package's launch
 * intent and records its controller. settle() follows every step that starts list queries or
 * dialogs, because that work runs on a handler thread with delays. closeLists() tears down every
 * recorded controller after each test.
 */
package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.htc.task.dm.DatabaseSchema;
import com.htc.task.permission.LandingPageActivity;
import com.htc.task.permission.RequestPermissionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Field initializers run when JUnit constructs the class for each test method, so each test
     * reads the application of its own run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newDatabase() throws Exception {
        // Runs before every test; the seeding below then relies on firstId finding at least one
        // account, list and task source.
        TestHost.freshDatabase();
    }

    /**
     * Holds every controller launch() builds, in order; launch() returns the newest one by the
     * last index.
     */
    private final List<ActivityController<TaskListViewActivity>> launched = new ArrayList<>();

    @After
    public void closeLists() {
        // ends the list's query thread, so it doesn't query a later test's database
        for (ActivityController<TaskListViewActivity> controller : launched)
            controller.pause().stop().destroy();
        // Settling after destroy makes any work posted during teardown run inside this test.
        settle();
    }

    private TaskListViewActivity launch() {
        // Only the launch intent comes from the manifest; the class built is always
        // TaskListViewActivity.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launched.add(Robolectric.buildActivity(TaskListViewActivity.class, main).setup());
        settle();
        // The activity is returned after settle(), so its first queries and any dialogs have
        // already appeared.
        return launched.get(launched.size() - 1).get();
    }

    /** Runs the list queries (a handler thread, posted with delays) and what they post back. */
    private static void settle() {
        // Three rounds, because work on one looper can post onto another; each round advances the
        // main clock by 200 ms so delayed posts fall due.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            for (Looper looper : ShadowLooper.getAllLoopers())
                shadowOf(looper).idle();
        }
    }

    private long insert(android.net.Uri uri, ContentValues values) {
        // Parses the new row's id from the returned URI; a null URI would make parseId throw.
        return ContentUris.parseId(app.getContentResolver().insert(uri, values));
    }

    private long firstId(android.net.Uri uri) {
        // Sorting by _id returns the lowest id; the assertion fails the test on an empty table
        // instead of returning a default.
        try (android.database.Cursor c = app.getContentResolver().query(uri, new String[] { "_id" }, null, null, "_id")) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        // Each getNextStartedService call removes one recorded intent, so a later call sees only
        // services started since. Entries read as short class name, a space, then the action. This
        // is why the consent test drains the queue once before relaunching.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; )
            started.add(service.getComponent().getShortClassName() + " " + service.getAction());
        return started;
    }

    /**
     * Appends every TextView's text, one per line, in depth-first order; hidden and empty views
     * are included, unlike Start.texts.
     */
    private static void texts(android.view.View view, StringBuilder out) {
        if (view instanceof TextView)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void launcherShowsTasksFromTheProviderAndStartsTheOneTimeChecks() {
        // Contacts permission is held from the start; without it the list activity finishes during
        // create, as the refusal test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContentValues task = new ContentValues();
        task.put("Title", "Buy milk");
        // A task needs an existing account and list, so it uses the first of each in the fresh
        // database.
        task.put("AccountId", firstId(DatabaseSchema.TABLE_ACCOUNT_URI));
        task.put("TaskListId", firstId(DatabaseSchema.TABLE_TASKLIST_URI));
        insert(DatabaseSchema.TABLE_TODOTASK_URI, task);

        TaskListViewActivity activity = launch();

        ListView list = activity.findViewById(R.id.listView);
        StringBuilder rows = new StringBuilder();
        // Starting at the header count renders only adapter rows; a null convertView builds each
        // row fresh.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
            texts(list.getAdapter().getView(i, null, list), rows);
        assertTrue(rows.toString(), rows.toString().contains("Buy milk"));

        // the first start asks for the task-source plug-ins and the Google accounts
        List<String> started = startedServices();
        assertTrue(started.toString(), started.contains(".TodoService com.htc.task.dm.TaskSource.ACTION_CHECK_PLUGINS"));
        assertTrue(started.toString(), started.contains(
                ".gtask.accountservice.GoogleAccountManager com.htc.task.ACTION_ACCOUNT_RECHECK"));
    }

    @Test
    public void refusedContactsPermissionLeadsToTheLandingPage() {
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only create() runs, because the activity is expected to be finishing already once create
        // returns without the permission.
        TaskListViewActivity list = Robolectric.buildActivity(TaskListViewActivity.class, main).create().get();
        assertTrue(list.isFinishing());

        // Pops the oldest recorded activity start, which should be the permission request.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionsActivity.class.getName(), ask.getComponent().getClassName());
        RequestPermissionsActivity request = Robolectric.buildActivity(RequestPermissionsActivity.class, ask).setup().get();
        // The shadow records the requestPermissions call; only its first permission is checked.
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);

        // A single DENIED result for the asked permission stands for the user refusing; the
        // request activity should then finish and start the landing page.
        request.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_DENIED });
        assertTrue(request.isFinishing());
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(LandingPageActivity.class.getName(), landing.getComponent().getClassName());

        LandingPageActivity page = Robolectric.buildActivity(LandingPageActivity.class, landing).setup().get();
        String body = ((TextView) page.findViewById(R.id.tv_content)).getText().toString();
        // A containment check, so the body may hold more text around the contact explanation.
        assertTrue(body, body.contains(page.getString(R.string.permission_landing_contact)));
    }

    @Test
    public void newGoogleAccountAsksPrivacyConsentThenOffersItAsDefaultAccount() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // a Google account as the accounts check adds it: it needs OAuth and has no token yet
        ContentValues account = new ContentValues();
        account.put("accountType", "com.google");
        account.put("accountName", "bob@example.com");
        account.put("TaskSourceName", "Google");
        // Links the account to the first task-source row in the fresh database.
        account.put("TaskSourceId", firstId(DatabaseSchema.TABLE_TASKSOURCE_URI));
        account.put("NeedOAuth", 1);
        // The id is kept because the selection list below is searched by item id, not by position.
        long googleId = insert(DatabaseSchema.TABLE_ACCOUNT_URI, account);

        launch();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.privacy_title), shadowOf(privacy).getTitle().toString());
        // Accepting consent is expected to chain straight into the account dialog, which settle()
        // lets appear.
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Consent is read from the global preferences file; the default account below is read from
        // a separate file.
        assertEquals(Constants.PRIVACY_ACCEPT, app.getSharedPreferences("com.htc.task_global", 0)
                .getString(Constants.PRIVACY_PERMIT, null));

        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_title_select_account), shadowOf(select).getTitle().toString());
        ListView accounts = (ListView) shadowOf(select).getView();
        int row = -1;
        // Scans every row and keeps the last match, so row stays -1 when the account is not
        // offered and the next assertion fails.
        for (int i = 0; i < accounts.getCount(); i++)
            if (accounts.getItemIdAtPosition(i) == googleId)
                row = i;
        assertTrue(row >= 0);
        // The item click reaches the dialog's listener, which is expected to store the chosen id
        // as a string.
        shadowOf(accounts).performItemClick(row);
        settle();
        assertEquals(String.valueOf(googleId), app.getSharedPreferences("com.htc.task_preferences", 0)
                .getString(app.getString(R.string.key_default_account_id), null));

        // with consent given, the next start asks the accounts check to re-add missing default lists
        startedServices();
        // The queue was emptied just before, so the check after this launch sees only services
        // started by the second start.
        launch();
        assertTrue(startedServices().contains(
                ".gtask.accountservice.GoogleAccountManager com.htc.task.permission.TaskSource.ACTION_GRANTED"));
    }

    @Test
    public void exchangeAccountWithoutTaskFolderIsReportedUntilTurnedOff() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContentValues account = new ContentValues();
        account.put("accountType", "com.htc.android.mail.eas");
        account.put("accountName", "work@example.com");
        account.put("TaskSourceName", "Exchange");
        account.put("TaskSourceId", firstId(DatabaseSchema.TABLE_TASKSOURCE_URI));
        insert(DatabaseSchema.TABLE_ACCOUNT_URI, account);

        launch();
        AlertDialog eas = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is identified by its title, which is the account name.
        assertEquals("work@example.com", shadowOf(eas).getTitle().toString());
        ((CompoundButton) shadowOf(eas).getView().findViewById(R.id.checkbox)).setChecked(true);
        // The negative button is pressed with the checkbox ticked. The flag is read with a default
        // of true, so assertFalse passes only if false was actually written.
        eas.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(app.getSharedPreferences("com.htc.task_preferences", 0)
                .getBoolean(app.getString(R.string.key_enable_invalid_eas_reminder), true));
        // then the next check runs: the new account is offered as the default
        assertEquals(app.getString(R.string.dialog_title_select_account),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
