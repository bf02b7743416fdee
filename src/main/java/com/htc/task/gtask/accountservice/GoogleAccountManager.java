/*
 * Keeps the gtask plugin's Google account table in step with the Google accounts registered on the
 * device, running on the IntentService worker thread whenever one of the handled intents arrives.
 * checkAccounts first deletes plugin account rows whose names no longer exist on the device. It
 * then sets up local data, automatic sync and a cleared cache for device accounts that have no row
 * yet. For accounts that already have rows, a one-time check driven by a shared-preference flag
 * re-creates default lists for any account that has no TaskList rows and requests a sync for it.
 */
package com.htc.task.gtask.accountservice;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.htc.task.gtask.CachedStore;
import com.htc.task.gtask.Constants;
import com.htc.task.gtask.MyTaskFacade;
import com.htc.task.gtask.util.MyLog;
import com.htc.task.gtask.util.QueryArgs;
import com.htc.tasklib.TaskContract;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * IntentService that runs every account check on its single background thread, one intent at a
 * time.
 */
public class GoogleAccountManager extends IntentService {

    private static final String TAG = GoogleAccountManager.class.getSimpleName();

    /**
     * Private action used by triggerCheckAccounts; onHandleIntent treats it as a plain request to
     * run checkAccounts.
     */
    private static final String ACCOUNT_RECHECK_ACTION = "com.htc.task.ACTION_ACCOUNT_RECHECK";

    /**
     * Starts this service with an explicit component in package com.htc.task, so the recheck
     * intent reaches only this class.
     */
    public static void triggerCheckAccounts(Context ctx) {
        Intent i = new Intent(ACCOUNT_RECHECK_ACTION);
        i.setClassName("com.htc.task", GoogleAccountManager.class.getName());
        ctx.startService(i);
    }

    public GoogleAccountManager() {
        super("GoogleAccountManager");
    }

    @Override
    public void onDestroy() {
        if (Constants._DEBUG)
            Log.d("MyGoogleTaskPlugin", TAG + " onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Constants._DEBUG)
            Log.d("MyGoogleTaskPlugin", TAG + " onStart");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if (Constants._DEBUG)
            Log.d("MyGoogleTaskPlugin", TAG + " onHandleIntent , action : " + action);
        // Only four actions lead to checkAccounts: the account-change broadcast, a plugin scan
        // finish that carries the package-replaced extra, the permission-granted action addressed
        // to package com.htc.task, and the private recheck action; all others are ignored.
        if (!TextUtils.isEmpty(action)) {
            if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(action)) {
                if (Constants._DEBUG)
                    Log.d("MyGoogleTaskPlugin", TAG + " AccountManager account changed");
                checkAccounts();
            } else if ("com.htc.plugin.ACTION_SCAN_FINISH".equals(action)
                    && intent.hasExtra("com.htc.plugin.EXTRA_PKG_REPLACED")) {
                checkAccounts();
            } else if ("com.htc.task.permission.TaskSource.ACTION_GRANTED".equals(action)) {
                if ("com.htc.task".equals(intent.getPackage())) {
                    checkAccounts();
                }
            } else if (action.equals(ACCOUNT_RECHECK_ACTION)) {
                checkAccounts();
            }
        }
    }

    /**
     * On Android M and later, stores pref_need_resync_gtask as true when READ_CONTACTS is not
     * granted and false when it is; earlier versions leave the preference untouched.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean bHasPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            sp.edit().putBoolean("pref_need_resync_gtask", bHasPermission).apply();
            Log.w(TAG, "checkPermissions result, has permission = " + !bHasPermission);
        }
    }

    /**
     * Query account table, get name for current system account, and get name from task plugin
     * account table. Then delete names from task plugin account table if they does not exist in
     * system account
     */
    private void checkAccounts() {
        // Two passes share existNames: the first deletes stale rows by the device names, and the
        // second removes names that already have rows, leaving only the new accounts.
        if (Constants._DEBUG)
            Log.d("MyGoogleTaskPlugin", TAG + " check accounts");

    	checkPermissions();

        AccountManager am = AccountManager.get(getApplicationContext());
        Account[] accounts = am.getAccountsByType("com.google");
        HashSet<String> existNames = new HashSet<String>();
        for (Account a : accounts) {
            existNames.add(a.name);
        }
        // The where clause matches Google-type rows whose accountName is not among the device's
        // Google accounts, so only rows for removed accounts are deleted.
        QueryArgs qaa = QueryArgs.create("Account");
        qaa.where("accountType").EQUAL("com.google");
        qaa.where("accountName").NOT_IN(existNames.toArray(new String[0]));
        Uri accountUri = TaskContract.getTaskSourceAccountUri("com.htc.task");
        ContentResolver cr = getContentResolver();
        ContentProviderClient client = null;
        try {
            // The client is acquired on the com.htc.task account URI, but the delete is sent to
            // the com.htc.task.gtask account URI.
            client = cr.acquireUnstableContentProviderClient(accountUri);
            if (client != null) {
                int deleteRet = client.delete(TaskContract.getTaskSourceAccountUri("com.htc.task.gtask"),
                        qaa.getWhere(), qaa.getWhereArgs());
                if (deleteRet > 0 && Constants._DEBUG)
                    Log.d("MyGoogleTaskPlugin", "delete account #" + deleteRet);
            }
        } catch (IllegalArgumentException e) {
            if (Constants._DEBUG) {
                MyLog.e("MyGoogleTaskPlugin", e);
            }
            // If the delete fails, the method returns before the second pass, so no new accounts
            // are set up and no default lists are checked during this run.
            return;
        } catch (RemoteException e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.d(TAG, e.getMessage());
            }
            e.printStackTrace();
            return;
        } finally {
            if (client != null) {
                client.release();
                client = null;
            }
        }

        // A second query is built from the same device names to find the plugin rows that already
        // exist for them.
        qaa = QueryArgs.create("Account");
        qaa.where("accountType").EQUAL("com.google");
        qaa.where("accountName").IN(existNames.toArray(new String[0]));

        // Logs device account names in plain text only when the security debug flag is set; the
        // normal debug paths log only hash codes of names.
        if (Constants._SECURITY_DEBUG && existNames.size() > 0) {
            Iterator<String> it = existNames.iterator();
            String tempName = null;
            while (it.hasNext()) {
                tempName = it.next();
                Log.d("MyGoogleTaskPlugin", TAG + "existNames : " + tempName);
            }
        }

        Uri gtaskAccountUri = TaskContract.getTaskSourceAccountUri("com.htc.task.gtask");
        Cursor c = null;
        try {
            client = cr.acquireUnstableContentProviderClient(gtaskAccountUri);
            if (client != null) {
                c = client
                        .query(gtaskAccountUri, null, qaa.getWhere(), qaa.getWhereArgs(), null);
            }
            if (c != null && c.moveToFirst()) {
                do {
                    int nameColIdx = c.getColumnIndex("accountName");
                    String name = c.getString(nameColIdx);
                    if (Constants._SECURITY_DEBUG)
                        Log.d("MyGoogleTaskPlugin", TAG + "Query names : " + name);
                    // Each name found in the table is removed, so whatever remains in existNames
                    // after the loop has no row yet.
                    existNames.remove(name);
                } while (c.moveToNext());

                // check missing default list , and re-add it.
                checkMissingDefaultList(c, cr);
            }
            // For example, if the device has a and b and only a has a row, only b gets a local
            // account, automatic com.htc.task.dm sync and a cleared CachedStore.
            for (String name : existNames) {
                if (Constants._DEBUG)
                    Log.d("MyGoogleTaskPlugin", "new account. " + name.toLowerCase().hashCode());
                MyTaskFacade.initLocalAccount(getApplicationContext(), name);

                Account a = new Account(name, "com.google");
                ContentResolver.setSyncAutomatically(a, "com.htc.task.dm", true);
                new CachedStore(getApplicationContext(), name).clear();
            }

        } catch (IllegalArgumentException e) {
            if (Constants._DEBUG)
                MyLog.e("MyGoogleTaskPlugin", e);
        } catch (RemoteException e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.d(TAG, e.getMessage());
            }
            e.printStackTrace();
        } finally {
            // The cursor is closed before the client is released; the release also runs on the
            // error paths.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (client != null) {
                client.release();
                client = null;
            }
        }

    }

    /**
     * Runs while key_have_check_missing_default_list is true, and that flag defaults to true. A
     * null result means the list query failed, so the method returns without clearing the flag and
     * the check runs again on a later call.
     */
    private void checkMissingDefaultList(Cursor c, ContentResolver cr) throws RemoteException {
        SharedPreferences preferences = getSharedPreferences("com.htc.gtask_preferences",
                MODE_PRIVATE);
        boolean needToCheckExistenceList = preferences.getBoolean("key_have_check_missing_default_list",
                true);
        if (needToCheckExistenceList) {
            HashSet<String> recheckedAndFixedAccounts = recheckAndReinsertDefaultList(c);
            if (recheckedAndFixedAccounts == null) {
                return;
            }
            if (recheckedAndFixedAccounts.size() > 0) {
                Iterator<String> it = recheckedAndFixedAccounts.iterator();
                while (it.hasNext()) {
                    String accName = it.next();
                    // clear the Etag and trigger task dm sync.
                    ContentValues updateEtag = new ContentValues();
                    // Putting a null etag and sending the update with caller_is_syncadapter=true
                    // resets the account's sync state, so the next task dm sync starts without the
                    // old etag.
                    updateEtag.put("etag", (String) null);
                    Uri accountUri = TaskContract.getAccountUri(
                            "com.google",
                            accName)
                            .buildUpon()
                            .appendQueryParameter(
                                    "caller_is_syncadapter", "true")
                            .build();
                    ContentProviderClient accountProvider = null;
                    try {
                        accountProvider = cr
                                .acquireUnstableContentProviderClient(accountUri);
                        if (accountProvider != null) {
                            accountProvider.update(accountUri, updateEtag,
                                    null, null);
                        }
                    } catch (RemoteException e) {
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            Log.d(TAG, e.getMessage());
                        }
                        e.printStackTrace();
                    } finally {
                        if (accountProvider != null) {
                            accountProvider.release();
                            accountProvider = null;
                        }
                    }

                    Account a = new Account(accName, "com.google");
                    ContentResolver
                            .setSyncAutomatically(a, "com.htc.task.dm",
                                    true);
                    new CachedStore(getApplicationContext(), accName)
                            .clear();
                    // requestSync is called after automatic sync is enabled and the cache is
                    // cleared, so the sync starts from an empty CachedStore.
                    requestSync(a);
                }
            }

            // set a new config to check next time starts will not be checked
            // (exist missing list).
            SharedPreferences.Editor spEditor = preferences.edit();
            spEditor.putBoolean("key_have_check_missing_default_list", false);
            spEditor.apply();
        }
    }

    /**
     * Requests a (non-forced) task dm sync for the given account.
     */
    public void requestSync(Account account) throws RemoteException {
        if (Constants._DEBUG)
            Log.d(TAG, "RequestSync: " + account.name.toLowerCase().hashCode());

        Bundle requset = new Bundle();
        requset.putBoolean("force", false);
        ContentResolver.requestSync(account, "com.htc.task.dm", requset);
        if (Constants._DEBUG)
            Log.d(TAG, "RequestSync: END");
    }

    /**
     * reCheck task account data which there's no default lists exists. then re-insert default
     * lists for it.
     */
    private HashSet<String> recheckAndReinsertDefaultList(Cursor c) {
        HashSet<String> recheckedAndFixedAccounts = new HashSet<String>();
        if (c == null || !c.moveToFirst()) {
            return recheckedAndFixedAccounts;
        }
        HashSet<Long> accountIds = new HashSet<Long>();
        // Keeps a mapping from each _id to its accountName, because the TaskList lookup works on
        // ids while createDefaultLists needs the name.
        HashMap<Long, String> accountIdAndNames = new HashMap<Long, String>();
        int accountIdIdx = c.getColumnIndex("_id");
        int accountNameIdx = c.getColumnIndex("accountName");
        do {
            Long accountId = c.getLong(accountIdIdx);
            String accountName = c.getString(accountNameIdx);
            accountIds.add(accountId);
            accountIdAndNames.put(accountId, accountName);
        } while (c.moveToNext());

        // got account without any lists. then create default list for it.
        accountIds = getAccountIdsWithNoList(accountIds);
        if (accountIds == null) {
            return null;
        }
        if (accountIds.size() <= 0) {
            return recheckedAndFixedAccounts;
        }
        String accountName = null;
        Iterator<Long> it = accountIds.iterator();
        while (it.hasNext()) {
            Long accountId = it.next();
            accountName = accountIdAndNames.get(accountId);
            // An id whose name is empty is skipped and left out of the result, so it gets no
            // default lists and no sync.
            if (TextUtils.isEmpty(accountName)) {
                continue;
            }
            MyTaskFacade.createDefaultLists(GoogleAccountManager.this, accountName);
            recheckedAndFixedAccounts.add(accountName);
        }

        return recheckedAndFixedAccounts;
    }

    /**
     * Joins the ids with commas for a SQL IN clause and drops the trailing comma. For example, {5,
     * 9} becomes "5,9," and then "5,9", in HashSet iteration order. A null or empty set gives "".
     */
    private String getIdInArgs(HashSet<Long> accountIds) {
        StringBuilder inCaseTemp = new StringBuilder();
        String inCase = "";
        if (accountIds != null && accountIds.size() > 0) {
            Iterator<Long> it = accountIds.iterator();
            while (it.hasNext()) {
                Long l = it.next();
                inCaseTemp.append(l.toString() + ",");
            }
            inCase = inCaseTemp.toString();
            if (!TextUtils.isEmpty(inCase)) {
                inCase = inCase.substring(0, inCase.length() - 1);
            }
        }

        return inCase;
    }

    /**
     * return AccountId which has no record in TaskList DB table.
     */
    private HashSet<Long> getAccountIdsWithNoList(HashSet<Long> accountIds) {
        if (accountIds == null || accountIds.size() <= 0) {
            if (Constants._DEBUG) {
                Log.d(TAG, "accountIds is empty , no need to do getAccountIdsWithNoList .");
            }
            return null;
        }

        HashSet<Long> accountIdsWithNoList = new HashSet<Long>(accountIds);
        HashSet<Long> listAccountIds = null;
        String inCase = getIdInArgs(accountIds);
        Cursor cursorList = null;

        ContentResolver cr = this.getContentResolver();

        Uri listUri = Uri.withAppendedPath(TaskContract.AUTHORITY_URI, "TaskList");
        ContentProviderClient listProvider = null;
        try {
            listProvider = cr.acquireUnstableContentProviderClient(listUri);
            if (listProvider != null) {
                // The ids are placed into the selection text itself rather than passed as
                // selection arguments, so the selection args are null.
                cursorList = listProvider.query(listUri, null, "AccountId" + " IN ("
                        + inCase + ")", null, null);
            }
            // When the query returns no rows, listAccountIds stays null and every input id is
            // returned as having no list.
            if (cursorList != null && cursorList.moveToFirst()) {
                listAccountIds = new HashSet<Long>();
                int accountIdIdx = cursorList.getColumnIndex("AccountId");
                try {
                    do {
                        Long accountId = cursorList.getLong(accountIdIdx);
                        listAccountIds.add(accountId);
                    } while (cursorList.moveToNext());
                } catch (IllegalArgumentException e) {
                    if (Constants._DEBUG)
                        MyLog.e("MyGoogleTaskPlugin", e);
                }
            }
        } catch (IllegalArgumentException e) {
            if (Constants._DEBUG)
                MyLog.e("MyGoogleTaskPlugin", e);
            return null;
        } catch (RemoteException e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.d(TAG, e.getMessage());
            }
            if (Constants._DEBUG) {
                e.printStackTrace();
            }
            return null;
        } finally {
            if (cursorList != null && !cursorList.isClosed()) {
                cursorList.close();
            }
            if (listProvider != null) {
                listProvider.release();
                listProvider = null;
            }
        }
        // Example: input {1, 2, 3} with list rows for 1 and 3 removes those ids and returns {2}.
        if (listAccountIds != null && listAccountIds.size() > 0) {
            Iterator<Long> it = accountIds.iterator();
            while (it.hasNext()) {
                Long l = it.next();
                if (listAccountIds.contains(l)) {
                    accountIdsWithNoList.remove(l);
                }
            }
        }

        return accountIdsWithNoList;
    }
}
