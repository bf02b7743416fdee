package com.htc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.DatabaseSchema;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {
    private Context mContext;
    private ContentResolver mCr;

    private static void forgetHelper() throws Exception {
        TestHost.freshDatabase();
    }

    @Before
    public void setUp() throws Exception {
        forgetHelper();
        mContext = RuntimeEnvironment.getApplication();
        mCr = mContext.getContentResolver();
    }

    private long insert(Uri table, Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            v.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return ContentUris.parseId(mCr.insert(table, v));
    }

    private int count(Uri table) {
        try (Cursor c = mCr.query(table, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void upgradeFromVersion66KeepsTheDataAndDropsTheOldGoogleSource() throws Exception {
        // a version 66 database: the local account with a task, and the old separate Google plug-in's rows
        long task = insert(DatabaseSchema.TABLE_TODOTASK_URI, "Title", "Keep me", "AccountId", 1, "TaskListId", 1);
        long source = insert(DatabaseSchema.TABLE_TASKSOURCE_URI, "PackageName", "com.htc.task.gtask",
                "AccountType", "com.google", "Description", "@string/plugin_description_english", "VersionName", "1.0");
        long google = insert(DatabaseSchema.TABLE_ACCOUNT_URI, "accountType", "com.google", "accountName", "a@example.com",
                "TaskSourceName", "Google", "TaskSourceId", source);
        long list = insert(DatabaseSchema.TABLE_TASKLIST_URI, "ListName", "Inbox", "AccountId", google);
        insert(DatabaseSchema.TABLE_TODOTASK_URI, "Title", "Synced", "AccountId", google, "TaskListId", list);
        DatabaseHelper.getInstance(mContext).close();
        forgetHelper();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(mContext.getDatabasePath("MyDB.db").getPath(), null, 0);
        old.setVersion(66);
        old.close();

        assertEquals(1, count(DatabaseSchema.TABLE_TODOTASK_URI));
        try (Cursor c = mCr.query(ContentUris.withAppendedId(DatabaseSchema.TABLE_TODOTASK_URI, task),
                new String[] {"Title"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Keep me", c.getString(0));
        }
        assertEquals(67, DatabaseHelper.getReadableDB(mContext).getVersion());
        assertEquals(1, count(DatabaseSchema.TABLE_ACCOUNT_URI));
        assertEquals(1, count(DatabaseSchema.TABLE_TASKLIST_URI));
        assertEquals(1, count(DatabaseSchema.TABLE_TASKSOURCE_URI));
        // and the Google accounts are checked again
        boolean recheck = false;
        Intent started;
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            recheck |= "com.htc.task.ACTION_ACCOUNT_RECHECK".equals(started.getAction());
        }
        assertTrue(recheck);
    }
}
