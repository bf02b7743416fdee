/*
 * Maps a Google account name to the id of its local account row in the task content provider, and
 * keeps ids it has found in a static in-memory cache. getAccountId looks in the cache first and,
 * on a miss, queries the provider as a sync adapter. initLocalAccount inserts a new account row
 * under the task source, caches the returned id, and then creates a default list for that account.
 * Failures are logged, and callers see them as a null id.
 */
package com.htc.task.gtask;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.htc.task.R;
import com.htc.tasklib.TaskContract;

import java.util.HashMap;
import java.util.Map;

public class MyTaskFacade {

    static final String TAG = MyTaskFacade.class.getSimpleName();
    /**
     * Shared by all callers for the life of the process; only ids that were actually found or
     * inserted are stored, so a missing account is looked up again on each call.
     */
    static Map<String,Long> mAccountIdMap = new HashMap<String,Long>();

    public static boolean isAccountReady(Context context,String accountName){
        return (getAccountId(context,accountName)!=null);
    }

    /**
     * Returns the cached id, or else the _id of the first row from the account URI for type
     * "com.google". It returns null when no row exists, no provider is available, or the query
     * throws a RemoteException.
     */
    static Long getAccountId(final Context context,final String accountName) {
        Long acocuntId = mAccountIdMap.get(accountName);
        if(acocuntId==null) {
            Cursor cursor = null;
            ContentProviderClient accountCP = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                Uri uri = TaskContract.getAccountUri(
                        "com.google",
                        accountName).buildUpon().appendQueryParameter(
                                "caller_is_syncadapter",
                                "true").build();
                accountCP = resolver.acquireUnstableContentProviderClient(uri);
                if (accountCP != null)
                    cursor = accountCP.query(uri, null, null, null,null);
                if (cursor != null && cursor.moveToFirst()) {
                    acocuntId = cursor.getLong(cursor.getColumnIndex("_id"));
                    cursor.close();
                    mAccountIdMap.put(accountName, acocuntId);
                }else{
                    Log.d(TAG,"No mapping local account.");
                }
            } catch (RemoteException e) {
                if(!TextUtils.isEmpty(e.getMessage())){
                    Log.d(TAG,e.getMessage());
                }
                e.printStackTrace();
            }finally{
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                if (accountCP != null)
                    accountCP.release();
            }
        }
        return acocuntId;
    }

    static void setAccountId(String accountName,Long id){
            mAccountIdMap.put(accountName, id);
    }

    /**
     * Inserts the account row and, only if the provider returns a URI, takes the id from it,
     * caches it, and creates the default list. It returns null when no provider is available or
     * the insert fails.
     */
    public static Long initLocalAccount(final Context context,final String accountName){
        Long localAccountId;
        final ContentResolver resolver = context.getContentResolver();
        Uri insertedAccountUri;
        final Uri taskSource = TaskContract.getTaskSourceAccountUri("com.htc.task")
                        .buildUpon()
                        .appendQueryParameter(
                                "caller_is_syncadapter",
                                "true").build();
        ContentValues values = new ContentValues();
        values.put("accountType", "com.google");
        values.put("accountName", accountName);
        values.put("TaskSourceName", context.getResources().getString(R.string.plugin_description_english));
        values.put("NeedOAuth", 1);
        ContentProviderClient cp = null;
        try {
            cp = resolver.acquireUnstableContentProviderClient(taskSource);
            if (cp != null) {
                insertedAccountUri = cp.insert(taskSource, values);
            } else {
                insertedAccountUri = null;
            }
        } catch (RemoteException e) {
            insertedAccountUri = null;
            if(!TextUtils.isEmpty(e.getMessage())){
                Log.d(TAG,e.getMessage());
            }
            e.printStackTrace();
        }finally{
           if (cp != null) {
                cp.release();
            }
        }

        if (insertedAccountUri != null) {
            // parseId reads the id from the last path segment of the URI that the insert returned.
            localAccountId = ContentUris.parseId(insertedAccountUri);
            setAccountId(accountName,localAccountId);
            // The id is cached before the default list is created.
            createDefaultLists(context,accountName);
            if(Constants._DEBUG)
                Log.d(TAG, "initLocalAccount finished , uri = " + insertedAccountUri.toString());
        } else {
            localAccountId = null;
            if(Constants._DEBUG)
                Log.d(TAG, "Do not grant "+ "com.google" +" Tasksource, fail to create account");
        }
        return localAccountId;
    }
    /**
     * Creates the default task list for the given account.
     */
    public static void createDefaultLists(final Context context,final String accountName){
        if(Constants._DEBUG)Log.d(TAG, "createDefaultLists");
        final ContentResolver cResolver = context.getContentResolver();
        final String defName = context.getString(R.string.default_list_name_gtask);

        ContentValues values = new ContentValues();
        values.put("ListName", defName);
        // The default flag is stored as the string "1" instead of an integer.
        values.put(Constants.TASKLIST_DEFAULT, "1");
        final Uri accountUri = TaskContract.getTasklistUri("com.google",accountName);
        ContentProviderClient cp = null;
        try {
            cp = cResolver.acquireUnstableContentProviderClient(accountUri);
            // If no provider is available, the list is silently not created; a RemoteException is
            // only logged.
            if (cp != null)
                cp.insert(accountUri,values);
        } catch (RemoteException e) {
            if(!TextUtils.isEmpty(e.getMessage())){
                Log.d(TAG,e.getMessage());
            }
            e.printStackTrace();
        }finally{
            if (cp != null) {
                cp.release();
            }
        }
    }
}
