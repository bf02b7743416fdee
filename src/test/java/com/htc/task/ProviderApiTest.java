/*
 * Uses the task content provider the way an outside client does, through the URIs TaskContract
 * builds from an account type and name. setUp reads the single account that the fresh database
 * lists for this package's task source and keeps its type and name. Every test then builds task,
 * list and account URIs from that pair. The tests cover insert, query, update and delete scoped to
 * one account, the refusal of unknown accounts and account types, and the specific provider's
 * queries for a contact's next due task, the sort order and the privacy flag.
 */
package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.htc.task.dm.DatabaseSchema;
import com.htc.tasklib.TaskContract;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderApiTest {
    private Context mContext;
    private ContentResolver mCr;
    /**
     * Type and name of the one account found in setUp; every test builds its URIs from these.
     */
    private String mType;
    private String mName;

    @Before
    public void setUp() throws Exception {
        TestHost.freshDatabase();
        mContext = RuntimeEnvironment.getApplication();
        mCr = mContext.getContentResolver();
        // a client finds the accounts of a task source under TS/<package>/Account
        try (Cursor c = mCr.query(TaskContract.getTaskSourceAccountUri("com.htc.task"),
                new String[] {"accountType", "accountName"}, null, null, null)) {
            // The fresh database has exactly one account for this package; setUp stops here if
            // that is not so.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            mType = c.getString(0);
            mName = c.getString(1);
        }
    }

    /**
     * Queries one column and requires exactly one row, returning its value as a long. Used for
     * ids, so an account with a second list or a duplicate account fails here rather than
     * returning an arbitrary row.
     */
    private long one(Uri uri, String column, String selection) {
        try (Cursor c = mCr.query(uri, new String[] {column}, selection, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private static ContentValues title(String title) {
        ContentValues v = new ContentValues();
        v.put("Title", title);
        return v;
    }

    @Test
    public void clientWorksOnTasksThroughItsAccountUris() {
        Uri tasks = TaskContract.getTaskUri(mType, mName);
        // Only Title is given; the provider fills AccountId and TaskListId from the account named
        // in the uri, which is checked below against that account's id and its one list.
        Uri task = mCr.insert(tasks, title("From a client"));
        assertNotNull(task);

        long accountId = one(TaskContract.getAccountUri(mType, mName), "_id", null);
        long listId = one(TaskContract.getTasklistUri(mType, mName), "_id", null);
        assertEquals(accountId, one(task, "AccountId", null));
        assertEquals(listId, one(task, "TaskListId", null));

        // The item uri is the account's task uri with the new row id appended; update, query and
        // delete all go through it.
        Uri item = ContentUris.withAppendedId(tasks, ContentUris.parseId(task));
        // update returns the number of rows changed, so 1 shows exactly that task was renamed.
        assertEquals(1, mCr.update(item, title("Renamed"), null, null));
        try (Cursor c = mCr.query(item, new String[] {"Title"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Renamed", c.getString(0));
        }
        assertEquals(1, mCr.delete(item, null, null));
        // A null projection returns all columns; after the delete the account has no task rows
        // left.
        try (Cursor c = mCr.query(tasks, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }

        // The customized-list uri for this package reports the default list under the name from
        // resources.
        try (Cursor c = mCr.query(TaskContract.getSIECustomizedList("com.htc.task"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(mContext.getString(R.string.default_list_name), c.getString(c.getColumnIndex("ListName")));
        }
    }

    @Test
    public void anAccountUriReachesOnlyThatAccountsRows() {
        ContentValues work = new ContentValues();
        work.put("accountType", mType);
        work.put("accountName", "work");
        work.put("TaskSourceName", "Phone");
        // Accepted because mType is a type the registered task source serves, unlike the foreign
        // account in the refusal test.
        assertNotNull(mCr.insert(TaskContract.getTaskSourceAccountUri("com.htc.task"), work));
        // a task goes to its account's default list, so the new account needs one first
        assertNull(mCr.insert(TaskContract.getTaskUri(mType, "work"), title("Work task")));
        ContentValues list = new ContentValues();
        list.put("ListName", "Work");
        assertNotNull(mCr.insert(TaskContract.getTasklistUri(mType, "work"), list));
        assertNotNull(mCr.insert(TaskContract.getTaskUri(mType, "work"), title("Work task")));
        assertNotNull(mCr.insert(TaskContract.getTaskUri(mType, mName), title("Home task")));

        // Deleting through the home account's task uri removes only that account's one row; the
        // unscoped table query shows the work task survives.
        assertEquals(1, mCr.delete(TaskContract.getTaskUri(mType, mName), null, null));
        try (Cursor c = mCr.query(DatabaseSchema.TABLE_TODOTASK_URI, new String[] {"Title"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Work task", c.getString(0));
        }
    }

    @Test
    public void unknownAccountsAndSourcesAreRefused() {
        // For an unknown account, insert gives null, query gives null and delete removes nothing.
        assertNull(mCr.insert(TaskContract.getTaskUri("com.example", "nobody"), title("x")));
        assertNull(mCr.query(TaskContract.getTaskUri("com.example", "nobody"), null, null, null, null));
        assertEquals(0, mCr.delete(TaskContract.getTasklistUri("com.example", "nobody"), null, null));
        // an account of a type no registered task source serves
        ContentValues foreign = new ContentValues();
        foreign.put("accountType", "com.example");
        foreign.put("accountName", "x");
        foreign.put("TaskSourceName", "x");
        // The insert returns null because the type is not served, even though the request goes to
        // a known package's account uri.
        assertNull(mCr.insert(TaskContract.getTaskSourceAccountUri("com.htc.task"), foreign));
    }

    @Test
    public void specificProviderGivesAContactsNextOpenDueTask() {
        // Due dates are in seconds since the epoch.
        long now = System.currentTimeMillis() / 1000;
        long later = insertDue("Later", now + 7200, false);
        long sooner = insertDue("Sooner", now + 3600, false);
        // Done has the earliest due time, now + 60, but is complete, so it must not be the answer.
        long done = insertDue("Done", now + 60, true);
        // Each task gets an attendee row pointing at contact row 70, so all three are candidates
        // for that contact.
        for (long id : new long[] {later, sooner, done}) {
            ContentValues a = new ContentValues();
            a.put("contactRowId", 70L);
            a.put("attendeeName", "Ann");
            a.put("todoTaskId", id);
            mCr.insert(DatabaseSchema.TABLE_ATTENDEE_URI, a);
        }

        // The contact row id goes in as the first selection argument. The result is one row: the
        // open task with the nearest due date, Sooner at now + 3600, ahead of Later at now + 7200.
        try (Cursor c = mCr.query(TaskSpecificProvider.CONTENT_URI, new String[] {"TodoTask._id", "TodoTask.Title"},
                null, new String[] {"70"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getCount());
            assertEquals("Sooner", c.getString(1));
        }
        // Contact 71 has no attendee rows, so the cursor is empty.
        try (Cursor c = mCr.query(TaskSpecificProvider.CONTENT_URI, null, null, new String[] {"71"}, null)) {
            assertEquals(0, c.getCount());
        }

        String key = mContext.getString(R.string.key_last_order_string);
        // The task-order uri reports the stored sort order in a column named by the
        // key_last_order_string resource; here it is Duedate_Asc.
        try (Cursor c = mCr.query(TaskSpecificProvider.CONTENT_URI_TASL_ORDER, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Duedate_Asc", c.getString(c.getColumnIndex(key)));
        }
        try (Cursor c = mCr.query(TaskSpecificProvider.CONTENT_URI_GTASK, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The GTASK uri returns a row whose PRIVACY_PERMIT column holds PRIVACY_UNPERMIT.
            assertEquals(Constants.PRIVACY_UNPERMIT, c.getString(c.getColumnIndex(Constants.PRIVACY_PERMIT)));
        }
    }

    /**
     * Inserts through the account's task uri, so each row gets that account and its list; Complete
     * is stored as 1 or 0.
     */
    private long insertDue(String title, long dueSeconds, boolean complete) {
        ContentValues v = title(title);
        v.put("DueDate", dueSeconds);
        v.put("Complete", complete ? 1 : 0);
        return ContentUris.parseId(mCr.insert(TaskContract.getTaskUri(mType, mName), v));
    }
}
