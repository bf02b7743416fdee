/*
 * Runs one sync pass per account between the device's task store and the Google Tasks service.
 * onPerformSync finds or creates the account's CachedStore, exits if it has no auth token, builds
 * the Tasks client and records the sync time in the account row. It then calls
 * GTaskSyncer.startSync and doSync, followed by LocalSyncer.doSync, checking the cancel flag after
 * each step. onSyncCanceled runs on another thread: it sets that flag and cancels whichever syncer
 * is current, which is why those fields are volatile. Every exit from the try, errors included,
 * clears the syncers and reports the result through onSyncFinish.
 */
package com.htc.task.gtask.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TimingLogger;

import com.google.api.client.extensions.android2.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.tasks.Tasks;
import com.htc.task.gtask.CachedStore;
import com.htc.task.gtask.Constants;
import com.htc.task.gtask.GTaskSyncer;
import com.htc.task.gtask.LocalSyncer;
import com.htc.task.gtask.accountservice.GoogleAccountManager;
import com.htc.tasklib.TaskContract;
import com.htc.tasklib.source.TaskAppHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * <p>
 * The sync adapter for syncing the tasks and lists between gtask server and client.
 * </p>
 *
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * The single OAuth2 scope requested for the Tasks client in getService.
     */
    private static final String[] SCOPES = { "https://www.googleapis.com/auth/tasks" };

    private static final String TAG = "SyncAdapter";

    private final Context mContext;

    /**
     * Cache of per-account stores keyed by account name; the weak references let an unused store
     * be collected, after which the next sync creates a new one.
     */
    HashMap<String, WeakReference<CachedStore>> mStoreMap = new HashMap<String, WeakReference<CachedStore>>();

    /**
     * Set by onSyncCanceled and reset at the start of each sync. onPerformSync only reads it
     * between steps, so a step that is already running stops only through that syncer's own
     * cancelSync.
     */
    volatile boolean mCancel = false;

    volatile GTaskSyncer mGTaskSyncer;
    volatile LocalSyncer mLocalSyncer;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;
        if (Constants._DEBUG) {
            Log.d("MyGoogleTaskPlugin", TAG + " SyncAdapter c'tor");
        }
    }

    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();

        if (Constants._DEBUG) {
            Log.d("MyGoogleTaskPlugin", TAG + " onSyncCanceled");
        }

        // set flag to cancel sync
        mCancel = true;

        // Each volatile field is read once into a local, so the null check and the call use the
        // same object even if onPerformSync clears the field at that moment.
        GTaskSyncer gTaskSyncer = mGTaskSyncer;
        if (gTaskSyncer != null) {
            gTaskSyncer.cancelSync();
        }
        LocalSyncer localSyncer = mLocalSyncer;
        if (localSyncer != null) {
            localSyncer.cancelSync();
        }
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
            ContentProviderClient provider, SyncResult syncResult) {
        TimingLogger tLogger = new TimingLogger("MyGoogleTaskPlugin", TAG);

        // Each run starts uncanceled, so a flag set during an earlier sync does not stop this one.
        mCancel = false;

        if (Constants._DEBUG) {
            // Logs a hash of the lowercased account name rather than the name itself.
            Log.d("MyGoogleTaskPlugin", TAG + " performSync: "
                    + account.name.toLowerCase().hashCode());
        }

        if (extras != null && Constants._DEBUG) {
            Log.d("MyGoogleTaskPlugin", TAG + " extras: " + extras.toString());
        }

        // Reuse the cached store of this account while it is still referenced.
        CachedStore ch = null;
        WeakReference<CachedStore> sr = mStoreMap.get(account.name);
        if (sr != null) {
            ch = sr.get();
        }
        // Covers both the first sync for this account and a store whose weak reference has already
        // been cleared; the new reference replaces the old map entry.
        if (ch == null) {
            ch = new CachedStore(mContext, account.name);
            sr = new WeakReference<CachedStore>(ch);
            mStoreMap.put(account.name, sr);
        }

        try {
            String authToken = ch.getAuthToken();
            // Without a token no sync is attempted and the account check is triggered instead. The
            // finally block still runs onSyncFinish, which reports 200 because no error was
            // counted.
            if (authToken == null) {
                if (Constants._DEBUG) {
                    Log.d("MyGoogleTaskPlugin", TAG + " no token. exit.");
                }

                if (Constants._DEBUG) {
                    Log.d("MyGoogleTaskPlugin", TAG
                            + " Check missing account or not!!");
                }
                GoogleAccountManager.triggerCheckAccounts(mContext);
                return;
            }

            Tasks service = getService(mContext, account.name);
            // Both syncers share the same service and cached store; they are stored in fields so
            // that onSyncCanceled can reach them.
            mGTaskSyncer = new GTaskSyncer(mContext, account, service, ch);
            mLocalSyncer = new LocalSyncer(mContext, account, service, ch);

            // update last sync time
            ContentResolver cr = mContext.getContentResolver();
            ContentProviderClient acquireContentProviderClient = null;
            Uri accountUri = TaskContract.getAccountUri("com.google",
                    account.name);
            // The recorded time is the start of this sync, taken before any data moves.
            long lastSyncTime = Calendar.getInstance().getTimeInMillis();
            // A failure in this bookkeeping update is printed and swallowed so it does not stop
            // the sync; the client is released in finally whether or not the update ran.
            try {
                acquireContentProviderClient = cr
                        .acquireUnstableContentProviderClient(accountUri);
                ContentValues contentValues = new ContentValues();
                contentValues.put("LastSyncTime", lastSyncTime);

                int result = 0;
                // When no provider serves the account URI the client is null, so the time is not
                // stored and result stays 0.
                if (acquireContentProviderClient != null) {
                    result = acquireContentProviderClient.update(accountUri, contentValues, null,
                            null);
                    if (Constants._DEBUG) {
                        Log.d("MyGoogleTaskPlugin",
                                TAG + " Is Store LAST_SYNC_TIME: " + result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (acquireContentProviderClient != null) {
                    acquireContentProviderClient.release();
                }
            }

            if (Constants._DEBUG) {
                tLogger.addSplit("initialize");
            }

            // The steps run in a fixed order: startSync, then GTaskSyncer.doSync, then
            // LocalSyncer.doSync. The cancel flag is checked between steps, so a cancel skips only
            // the steps that have not yet begun.
            mGTaskSyncer.startSync();

            if (mCancel) {
                if (Constants._DEBUG) {
                    Log.v("MyGoogleTaskPlugin", TAG + " performSync: Cancel");
                }
                return;
            }

            mGTaskSyncer.doSync();

            if (Constants._DEBUG) {
                tLogger.addSplit("sync from server");
            }

            if (mCancel) {
                if (Constants._DEBUG) {
                    Log.v("MyGoogleTaskPlugin", TAG
                            + " performSync: Cancel sync from server");
                }
                return;
            }
            mLocalSyncer.doSync();

            if (Constants._DEBUG) {
                tLogger.addSplit("sync to server");
            }

            // Nothing is left to run after this check, so a cancel here changes only which log
            // line is written.
            if (mCancel) {
                if (Constants._DEBUG) {
                    Log.v("MyGoogleTaskPlugin", TAG
                            + " performSync: Cancel sync to server");
                }
                return;
            }

            if (Constants._DEBUG) {
                Log.v("MyGoogleTaskPlugin", TAG + " performSync: END");
            }
        } catch (final GoogleJsonResponseException e) {
            if (Constants._DEBUG) {
                Log.w("MyGoogleTaskPlugin", e.toString());
            }
            // A JSON error response from the API is counted as a parse exception, which makes
            // hasError true, so onSyncFinish reports 402.
            syncResult.stats.numParseExceptions++;
        } catch (final UserRecoverableAuthIOException e) {
            // This catch must come before the IOException catch because the auth exception is a
            // subclass of it. The resolution intent is broadcast to the task app's package
            // together with the account name and type, limited to receivers that hold the named
            // permission. No stat is counted, so onSyncFinish still reports 200.
            if (e != null && e.getIntent() != null) {
                Intent loginUI = new Intent("com.htc.task.ACTION_USER_AUTH_REQUEST");
                loginUI.putExtra("authAccount", account.name);
                loginUI.putExtra("accountType", account.type);
                loginUI.setPackage("com.htc.task");
                loginUI.putExtra("extra_intent", e.getIntent());
                mContext.sendBroadcast(loginUI, "com.htc.task");
            }
        } catch (final IOException e) {
            if (Constants._DEBUG) {
                Log.e("MyGoogleTaskPlugin", e.toString());
            }
            // SyncResult.hasError also counts I/O exceptions, so this path reports 402 as well.
            syncResult.stats.numIoExceptions++;
        } catch (final Exception e) {
            Log.e("MyGoogleTaskPlugin", e.toString());
            syncResult.stats.numParseExceptions++;
        } finally {
            if (Constants._DEBUG) {
                Log.d("MyGoogleTaskPlugin", "reset variables.");
            }
            // Once these fields are cleared, a later onSyncCanceled finds no syncer to cancel.
            mGTaskSyncer = null;
            mLocalSyncer = null;

            onSyncFinish(syncResult, account.name);
        }

        if (Constants._DEBUG) {
            tLogger.dumpToLog();
        }
    }

    /**
     * Notify sync complete
     * @param syncResult {@link SyncResult}
     * @param accountName {@link String}
     */
    void onSyncFinish(SyncResult syncResult, String accountName) {
        // Maps the whole result to one status: 402 if any error was counted, otherwise 200. The
        // last two arguments are 0 and null in both cases.
        if (syncResult.hasError()) {
            if (Constants._DEBUG) {
                Log.d("MyGoogleTaskPlugin", TAG + " notify sync error");
            }
            TaskAppHelper.onSyncCompleted(mContext, accountName,
                    "com.google",
                    402, 0, null);
        } else {
            if (Constants._DEBUG) {
                Log.d("MyGoogleTaskPlugin", TAG + " notify sync success");
            }
            TaskAppHelper.onSyncCompleted(mContext, accountName,
                    "com.google",
                    200, 0, null);
        }
    }

    /*
     * Prepare the authenticated Google Tasks client service.
     */
    Tasks getService(final Context ctx, String accountName) {
        // The credential is bound to the given account name and uses exponential back-off.
        GoogleAccountCredential mCredential = GoogleAccountCredential
                .usingOAuth2(ctx, Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff())
                .setSelectedAccountName(accountName);

        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        Tasks.Builder builder = new Tasks.Builder(transport, jsonFactory, mCredential)
                .setApplicationName("HTC-MyTask-v1");
        // root URL of a local Tasks server stand-in, if set; else the library's default
        String rootUrl = System.getProperty("gtask.rootUrl");
        // The property is read on every call, so a change affects only services that are built
        // afterwards.
        return (rootUrl == null ? builder : builder.setRootUrl(rootUrl)).build();
    }

}
