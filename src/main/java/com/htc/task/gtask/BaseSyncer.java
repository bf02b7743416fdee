/*
 * Holds what each account syncer shares: the remote Tasks service, the cached store, the local
 * account id and the account's provider Uris, each marked as a sync-adapter call. Subclasses do
 * the work in doSync, while startSync and cancelSync flip a volatile flag that isCancel reads.
 * getEtagHashCode pages through the remote task lists and hashes their joined etags.
 * setRootEtagToDB stores that hash on the account row, and getRootEtagFromDB reads it back.
 */
package com.htc.task.gtask;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.TaskLists;
import com.htc.tasklib.TaskContract;

import java.io.IOException;

/**
 * Base of the syncers of one Google account: the remote service, the cached store and the
 * provider Uris of the account, the cancel flag, and the root etag that tells whether
 * anything changed on the server since the last sync.
 */
public abstract class BaseSyncer {
    static final String TAG = BaseSyncer.class.getSimpleName();

    protected final Context mContext;
    protected final Tasks mGService;
    protected final CachedStore mCached;
    protected final String mAccountName;
    protected final Long mAccountId;
    protected final Uri mTaskUri;
    protected final Uri mTaskListUri;
    protected final Uri mAccountUri;

    /**
     * volatile so that a cancel set on another thread is seen by the next isCancel check of the
     * syncing thread.
     */
    private volatile boolean mCancel = false;

    public BaseSyncer(Context ctx, Account account, Tasks gService, CachedStore cached) {
        mContext = ctx;
        mGService = gService;
        mCached = cached;
        mAccountName = account.name;
        mAccountId = MyTaskFacade.getAccountId(ctx, account.name);
        mTaskUri = asSyncAdapter(TaskContract.getTaskUri(account.type, account.name));
        mTaskListUri = asSyncAdapter(TaskContract.getTasklistUri(account.type, account.name));
        mAccountUri = asSyncAdapter(TaskContract.getAccountUri(account.type, account.name));
    }

    /**
     * Adds caller_is_syncadapter=true to each Uri, which is the Android provider convention for
     * writes made by a sync adapter.
     */
    private static Uri asSyncAdapter(Uri uri) {
        return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();
    }

    public abstract void doSync() throws IOException;

    public void startSync() {
        // Must run before each new sync, or a cancel from the last run stays set.
        mCancel = false;
    }

    public void cancelSync() {
        mCancel = true;
    }

    public boolean isCancel() {
        return mCancel;
    }

    /**
     * @return hash code of the etags of all remote task lists
     */
    public String getEtagHashCode() throws IOException {
        StringBuilder etags = new StringBuilder();
        Tasks.Tasklists.List request = mGService.tasklists().list();
        String pageToken;
        // Each page's etag is appended in order, so two pages "a" and "b" give "ab"; the loop ends
        // when a response has no next page token.
        do {
            TaskLists lists = request.execute();
            etags.append(lists.getEtag());
            pageToken = lists.getNextPageToken();
            request.setPageToken(pageToken);
        } while (pageToken != null);
        // The String.hashCode of the joined etags is returned as decimal text, which may be
        // negative.
        return Integer.toString(etags.toString().hashCode());
    }

    public String getRootEtagFromDB() {
        String etag = null;
        Cursor c = null;
        ContentProviderClient client = null;
        try {
            // With a null client the cursor stays null, and the method returns null.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(mAccountUri);
            if (client != null) {
                c = client.query(mAccountUri, new String[] { "etag" }, null, null, null);
            }
            // Only the first row's etag is read, and an empty result gives null.
            if (c != null && c.moveToFirst()) {
                etag = c.getString(0);
            }
        } catch (RemoteException e) {
            // A provider failure is logged and returns null, the same as when no etag is stored.
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.d(TAG, e.getMessage());
            }
            e.printStackTrace();
        } finally {
            // The cursor and the client are closed in finally, on success and on failure alike.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (client != null) {
                client.release();
            }
        }
        return etag;
    }

    public void setRootEtagToDB() throws IOException {
        ContentValues cv = new ContentValues();
        // The remote lists are fetched before the provider is touched, so an IOException there
        // leaves the stored etag unchanged.
        cv.put("etag", getEtagHashCode());
        ContentResolver cr = mContext.getContentResolver();
        ContentProviderClient client = null;
        try {
            client = cr.acquireUnstableContentProviderClient(mAccountUri);
            if (client != null) {
                // A null selection updates every row behind the account Uri.
                client.update(mAccountUri, cv, null, null);
            }
        } catch (RemoteException e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.d(TAG, e.getMessage());
            }
            e.printStackTrace();
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }
}
