/*
 * Robolectric tests of the account list screen, reached by clicking the accounts entry on the
 * settings screen. Each test seeds the account table through the content resolver, opens the
 * screen, reads the rows back as "primary|secondary" strings and taps them. Tapping an account
 * opens the system account sync settings. For an account of type com.google, the tap first shows a
 * consent dialog, and the answer is stored in the provider row that privacyStatus reads. The last
 * test shows that the screen finishes itself when no account has been seeded.
 */
package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.task.dm.DatabaseSchema;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountsScreenTest {
    private Application app;
    private ShowAccountActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.freshDatabase();
        app = RuntimeEnvironment.getApplication();
        // Runs AsyncTask work at once on the calling thread, so database work the screen starts is
        // done before the next assertion. tearDown undoes this so that other test classes get
        // normal scheduling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Runs every task already posted to the main looper, such as click handlers and the results of
     * async work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long addAccount(String name, String type, String sourceName) {
        ContentValues v = new ContentValues();
        v.put("accountName", name);
        v.put("accountType", type);
        v.put("TaskSourceName", sourceName);
        v.put("TaskSourceId", 1);
        // The new row id is parsed from the last path segment of the URI the insert returns.
        return ContentUris.parseId(app.getContentResolver().insert(DatabaseSchema.TABLE_ACCOUNT_URI, v));
    }

    /** Opens the accounts screen from the settings screen's Accounts entry. */
    private void openFromSettings() {
        Setting setting = Robolectric.buildActivity(Setting.class, new Intent(app, Setting.class)).setup().get();
        SettingFragment fragment = (SettingFragment) setting.getFragmentManager().findFragmentById(R.id.settingfragment);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter a = list.getAdapter();
        Preference accounts = fragment.findPreference(app.getString(R.string.key_accounts));
        // Finds the row whose adapter item is the accounts preference and clicks it as a user
        // would. The intent this starts is then used to build the activity, so the test also
        // checks that the settings entry is wired up.
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) == accounts) {
                list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
            }
        }
        Intent started = shadowOf(setting).getNextStartedActivity();
        assertNotNull(started);
        activity = Robolectric.buildActivity(ShowAccountActivity.class, started).setup().get();
    }

    private List<String> shown() {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            HtcListItem2LineText text = (HtcListItem2LineText) row.findViewById(R.id.account_info);
            rows.add(text.getPrimaryCharSequence() + (text.getSecondaryTextView().getVisibility() == View.VISIBLE
                    ? "|" + text.getSecondaryTextView().getText() : ""));
        }
        return rows;
    }

    private void tapAccount(int pos) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        idle();
    }

    private String privacyStatus() {
        try (Cursor c = app.getContentResolver().query(TaskSpecificProvider.CONTENT_URI_GTASK, null, null, null, null)) {
            // moveToFirst is asserted so that an empty table fails here rather than throwing when
            // the column is read.
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndex(Constants.PRIVACY_PERMIT));
        }
    }

    @Test
    public void listsTheSyncedAccountsAndOpensAnAccountsSyncSettings() {
        addAccount("me@work.example", "com.htc.android.mail.exchange", "Exchange");
        openFromSettings();

        assertEquals(List.of("Exchange|me@work.example"), shown());
        tapAccount(0);
        // No dialog appears, so an account of a type other than com.google goes straight to the
        // sync settings.
        assertNull(ShadowDialog.getLatestDialog());
        Intent sync = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.ACCOUNT_SYNC_SETTINGS", sync.getAction());
        android.accounts.Account account = sync.getParcelableExtra("account");
        assertEquals(new android.accounts.Account("me@work.example", "com.htc.android.mail.exchange"), account);
    }

    @Test
    public void aGoogleAccountAsksForPrivacyConsentFirst() {
        addAccount("someone@gmail.com", "com.google", "Google");
        openFromSettings();
        // Before any tap, the stored status is PRIVACY_UNPERMIT.
        assertEquals(Constants.PRIVACY_UNPERMIT, privacyStatus());

        tapAccount(0);
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.privacy_title), shadowOf(privacy).getTitle().toString());
        // While the dialog is showing, no activity has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // the consent reaches the Google task plug-in through TaskSpecificProvider
        assertEquals(Constants.PRIVACY_ACCEPT, privacyStatus());
        Intent sync = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.ACCOUNT_SYNC_SETTINGS", sync.getAction());

        // once accepted, it is not asked again
        ShadowDialog.reset();
        tapAccount(0);
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void declinedConsentIsStoredAndTheSettingsStillOpen() {
        addAccount("someone@gmail.com", "com.google", "Google");
        openFromSettings();
        tapAccount(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Constants.PRIVACY_DECLINE, privacyStatus());
        // Declining still opens the sync settings; only the stored value differs from accepting.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withOnlyThePhoneAccountTheScreenCloses() {
        activity = Robolectric.buildActivity(ShowAccountActivity.class,
                new Intent("com.htc.task.ACTION_VIEW_ACCOUNT_LIST").setPackage("com.htc.task")).setup().get();
        // Started by action with no account seeded, the screen is already finishing once setup
        // completes.
        assertTrue(activity.isFinishing());
    }
}
