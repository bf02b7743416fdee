/*
 * Drives the Google Tasks sync adapter end to end against an in-process LocalTasksServer, while a
 * second Tasks client makes changes on the server side. setUp starts the server, publishes its
 * root URL in the gtask.rootUrl system property, and registers the Google task source built from
 * GTaskProxy when no stored source matches. tearDown clears the property and stops the server.
 * Each test creates a local account with MyTaskFacade.initLocalAccount and runs onPerformSync
 * through the sync helper, which judges success from the SYNC_COMPLETE broadcast. The test then
 * compares provider rows, read by the rows helper, with what the other client sees on the server.
 */
package com.htc.task.gtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;
import com.google.api.services.tasks.server.LocalTasksServer;
import com.htc.task.dm.DatabaseSchema;
import com.htc.task.dm.TaskSource;
import com.htc.task.dm.TodoTask;
import com.htc.task.gtask.accountservice.GoogleAccountManager;
import com.htc.task.gtask.syncadapter.SyncAdapter;
import com.htc.task.gtask.syncadapter.SyncService;
import com.htc.task.util.QueryHelper;
import com.htc.tasklib.source.ITaskSourceProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {

    private Application mContext;
    /**
     * A new server is started before each test and stopped after it. Its root URL is shared with
     * the adapter, through the system property, and with mOtherDevice.
     */
    private LocalTasksServer mServer;
    private Tasks mOtherDevice;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mServer = new LocalTasksServer(0);
        mServer.start();
        // The property is JVM-wide. It is set before any sync runs and cleared in tearDown, so a
        // later test never sees the URL of a stopped server.
        System.setProperty("gtask.rootUrl", mServer.getRootUrl());
        // another client of the same Google account, to change the server side
        mOtherDevice = new Tasks.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(),
                request -> request.getHeaders().setAuthorization("Bearer other-device"))
                .setRootUrl(mServer.getRootUrl()).setApplicationName("test").build();

        // the Google task source, as the plug-in scan stores it from SyncService's proxy
        TaskSource[] sources = TaskSource.specificPkg(mContext, mContext.getPackageName(), "com.google");
        // Registers a source only when specificPkg finds none for this package and the com.google
        // account type, so repeated setUp runs add no duplicates. The description, account type,
        // supported columns and time precision are copied from the proxy's answers; the version
        // name is fixed at "1".
        if (sources == null || sources.length == 0) {
            // GTaskProxy's binder is wrapped in the ITaskSourceProxy interface, and the source
            // fields are read through that interface's methods.
            ITaskSourceProxy proxy = ITaskSourceProxy.Stub.asInterface(new GTaskProxy(mContext).asBinder());
            TaskSource source = new TaskSource(mContext);
            source.mPackageName = mContext.getPackageName();
            source.mServiceClassPath = SyncService.class.getName();
            source.mDescription = proxy.getDescription();
            source.mAccountType = proxy.getAccountType();
            source.mSupportedColumns = proxy.getSupportColumns();
            source.mIsTimePrecision2Sec = proxy.isTimePrecision2Second();
            source.mVersionName = "1";
            source.put();
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("gtask.rootUrl");
        mServer.stop();
    }

    @Test
    public void pullsFromTheServerThenPushesLocalChanges() throws Exception {
        Account account = new Account("round.trip@gmail.com", "com.google");
        // The account is added to the shadow AccountManager here. The missing-token test leaves
        // this step out to reach the failing path.
        shadowOf(AccountManager.get(mContext)).addAccount(account);
        // Creates the provider rows for this account and returns its id, which must not be null.
        // The account's default list starts with no remote id.
        Long accountId = MyTaskFacade.initLocalAccount(mContext, account.name);
        assertNotNull(accountId);

        // Takes the server's first list, the one that the account's default local list is expected
        // to be mapped onto.
        String myTasksId = mOtherDevice.tasklists().list().execute().getItems().get(0).getId();
        mOtherDevice.tasks().insert(myTasksId, new Task().setTitle("Buy milk")).execute();
        TaskList work = mOtherDevice.tasklists().insert(new TaskList().setTitle("Work")).execute();
        mOtherDevice.tasks().insert(work.getId(), new Task().setTitle("Call Bob").setNotes("about the trip")
                .setDue("2024-05-01T00:00:00.000Z")).execute();

        // round 1: the server's lists and tasks come down
        assertTrue(sync(account));

        // Sorted by _id, so the default list made with the account comes before the list pulled
        // from the server.
        List<String[]> lists = rows(DatabaseSchema.TABLE_TASKLIST_URI, accountId,
                new String[] { "_id", "ListName", Constants.TASKLIST_REMOTE_ID }, "_id");
        assertEquals(2, lists.size());
        // the account's default list is mapped onto the server's first list
        assertEquals("My Tasks", lists.get(0)[1]);
        assertEquals(myTasksId, lists.get(0)[2]);
        assertEquals("Work", lists.get(1)[1]);
        assertEquals(work.getId(), lists.get(1)[2]);
        long workLocalId = Long.parseLong(lists.get(1)[0]);

        List<String[]> tasks = rows(DatabaseSchema.TABLE_TODOTASK_URI, accountId,
                new String[] { "_id", "Title", "Description", "DueDate", "TaskListId", "ServerId" }, "Title");
        assertEquals(2, tasks.size());
        assertEquals("Buy milk", tasks.get(0)[1]);
        assertEquals(lists.get(0)[0], tasks.get(0)[4]);
        assertEquals("Call Bob", tasks.get(1)[1]);
        assertEquals("about the trip", tasks.get(1)[2]);
        // DueDate is stored in whole seconds: the RFC 3339 time is parsed to milliseconds and
        // divided by 1000. For example, 1714521600000 ms becomes "1714521600".
        assertEquals(Long.toString(DateTime.parseRfc3339("2024-05-01T00:00:00Z").getValue() / 1000), tasks.get(1)[3]);
        assertEquals(lists.get(1)[0], tasks.get(1)[4]);
        // Kept so that, after the push, the test can check that the server marks this task
        // deleted.
        String callBobRemoteId = tasks.get(1)[5];

        // the app edits one task, deletes another and adds one, as its screens do
        TodoTask milk = QueryHelper.fromId(mContext, TodoTask.class, Long.parseLong(tasks.get(0)[0]));
        milk.set("Title", "Buy oat milk");
        milk.put();
        TodoTask bob = QueryHelper.fromId(mContext, TodoTask.class, Long.parseLong(tasks.get(1)[0]));
        // This is a soft delete: IsDeleted is set and the row stays. Round 2 must turn it into a
        // delete on the server.
        bob.set("IsDeleted", true);
        bob.put();
        // A new task in the Work list with no ServerId yet, so round 2 has to insert it on the
        // server.
        TodoTask rent = TodoTask.createTodoTask(mContext, "Pay rent", accountId, workLocalId);
        rent.put();

        // round 2: the app's changes go up
        assertTrue(sync(account));

        // The other client must see the rename and a status of needsAction, so the push did not
        // mark the task completed.
        List<Task> myTasks = mOtherDevice.tasks().list(myTasksId).execute().getItems();
        assertEquals(1, myTasks.size());
        assertEquals("Buy oat milk", myTasks.get(0).getTitle());
        assertEquals("needsAction", myTasks.get(0).getStatus());
        List<Task> workTasks = mOtherDevice.tasks().list(work.getId()).execute().getItems();
        assertEquals(1, workTasks.size());
        assertEquals("Pay rent", workTasks.get(0).getTitle());
        // The deleted task can still be fetched by id, with its deleted flag set.
        assertTrue(mOtherDevice.tasks().get(work.getId(), callBobRemoteId).execute().getDeleted());

        // After the push, only two local rows remain: the soft-deleted row is gone. The new task
        // carries the server's id, with IsDirty and _add both cleared to "0".
        tasks = rows(DatabaseSchema.TABLE_TODOTASK_URI, accountId,
                new String[] { "Title", "ServerId", "IsDirty", "_add" }, "Title");
        assertEquals(2, tasks.size());
        assertEquals("Buy oat milk", tasks.get(0)[0]);
        assertEquals("Pay rent", tasks.get(1)[0]);
        assertEquals(workTasks.get(0).getId(), tasks.get(1)[1]);
        assertEquals("0", tasks.get(1)[2]);
        assertEquals("0", tasks.get(1)[3]);
    }

    @Test
    public void withoutATokenTheSyncStopsAndTheGoneAccountIsRemoved() throws Exception {
        // the account is in the provider, but AccountManager no longer holds it
        Account account = new Account("gone.user@gmail.com", "com.google");
        // No addAccount call here, so the adapter cannot get a token for this account.
        Long accountId = MyTaskFacade.initLocalAccount(mContext, account.name);
        assertNotNull(accountId);

        // The return value is ignored; only the side effects of the failed sync are checked.
        sync(account);

        // nothing was pulled: the default list is still unmapped
        List<String[]> lists = rows(DatabaseSchema.TABLE_TASKLIST_URI, accountId,
                new String[] { Constants.TASKLIST_REMOTE_ID }, null);
        assertEquals(1, lists.size());
        assertNull(lists.get(0)[0]);

        // Takes started services in order until the account recheck request appears. If the queue
        // runs out first, assertNotNull fails the test.
        Intent recheck;
        do {
            recheck = shadowOf(mContext).getNextStartedService();
            assertNotNull(recheck);
        } while (!"com.htc.task.ACTION_ACCOUNT_RECHECK".equals(recheck.getAction()));
        assertEquals(GoogleAccountManager.class.getName(), recheck.getComponent().getClassName());

        // Runs GoogleAccountManager's handler on the recheck intent synchronously. Afterwards this
        // account's row must be gone while the account table still holds at least one row.
        Robolectric.buildIntentService(GoogleAccountManager.class, recheck).create().handleIntent();
        assertTrue(rows(DatabaseSchema.TABLE_ACCOUNT_URI, null, new String[] { "_id" }, null).stream()
                .noneMatch(r -> r[0].equals(accountId.toString())));
        assertFalse(rows(DatabaseSchema.TABLE_ACCOUNT_URI, null, new String[] { "_id" }, null).isEmpty());
    }

    @Test
    public void aListDeletedBeforeItsFirstSyncIsNotCreatedOnTheServer() throws Exception {
        Account account = new Account("new.list@gmail.com", "com.google");
        shadowOf(AccountManager.get(mContext)).addAccount(account);
        Long accountId = MyTaskFacade.initLocalAccount(mContext, account.name);

        // the app adds a list and removes it again before any sync
        com.htc.task.dm.TaskList trip = new com.htc.task.dm.TaskList(mContext);
        trip.mAccountId = accountId;
        trip.mListName = "Trip";
        trip.mAdd = true;
        trip.mIsDirty = true;
        trip.put();
        trip.mIsDeleted = true;
        trip.put();

        assertTrue(sync(account));
        // The server still holds only its default list, so the deleted list was never created
        // remotely.
        assertEquals(1, mOtherDevice.tasklists().list().execute().getItems().size());
        // A second sync still leaves one list for the account locally, the default one, so the
        // deleted list row is dropped rather than pushed later.
        assertTrue(sync(account));
        assertEquals(1, rows(DatabaseSchema.TABLE_TASKLIST_URI, accountId, new String[] { "_id" }, null).size());
    }

    /** Runs one sync as the sync framework does; true if it reported success. */
    private boolean sync(Account account) {
        // Clears earlier broadcasts so that the SYNC_COMPLETE found below belongs to this run.
        shadowOf(mContext).clearBroadcastIntents();
        // Passes "com.htc.task.dm" as the authority and null as the provider client, with a fresh
        // Bundle and SyncResult.
        new SyncAdapter(mContext, true).onPerformSync(account, new Bundle(), "com.htc.task.dm", null,
                new SyncResult());
        Intent done = null;
        // Keeps the last SYNC_COMPLETE broadcast. It must name this account, and only a
        // STATUS_CODE of 200 counts as success; a missing code reads as 0.
        for (Intent i : shadowOf(mContext).getBroadcastIntents()) {
            if ("com.htc.task.SYNC_COMPLETE".equals(i.getAction())) {
                done = i;
            }
        }
        assertNotNull(done);
        assertEquals(account.name, done.getStringExtra("ACCOUNT"));
        return done.getIntExtra("STATUS_CODE", 0) == 200;
    }

    /**
     * Returns every row as strings in the order of columns. A null accountId queries with no
     * selection; otherwise rows are filtered on AccountId=?. An empty result gives an empty list.
     */
    private List<String[]> rows(android.net.Uri uri, Long accountId, String[] columns, String order) {
        ContentResolver cr = mContext.getContentResolver();
        List<String[]> rows = new ArrayList<String[]>();
        try (Cursor c = cr.query(uri, columns, accountId == null ? null : "AccountId=?",
                accountId == null ? null : new String[] { accountId.toString() }, order)) {
            while (c.moveToNext()) {
                String[] row = new String[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = c.getString(i);
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
