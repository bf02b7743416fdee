/*
 * Hosts two binders in one service: the shared SyncAdapter's sync binder and a GTaskProxy binder
 * for task-source clients. Both are process-wide statics built once under a lock in onCreate, so
 * every instance of the service hands out the same objects, and onBind picks between them by the
 * intent's action. onCreate also starts a one-time cleanup of old preference files, tracked by a
 * flag kept in its own preferences file.
 */
package com.htc.task.gtask.syncadapter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.htc.task.gtask.Constants;
import com.htc.task.gtask.GTaskProxy;

import java.io.File;

/**
 * Service running the SyncAdapter code.
 *
 */
public class SyncService extends Service {
    private static final String TAG = SyncService.class.getSimpleName();

    /**
     * Static, so the adapter and its per-account store cache outlive any single service instance.
     */
    private static SyncAdapter sSyncAdapter = null;
    private static GTaskProxy sTaskProxy = null;
    private static final Object sSyncAdapterLock = new Object();

    @Override
    public void onCreate() {
        if (Constants._DEBUG) {
            Log.d("MyGoogleTaskPlugin", TAG + " onCreate");
        }
        checkOldPref();
        // The lock stops two concurrent onCreate calls from each building an adapter or proxy;
        // once set, neither is replaced.
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
            if (sTaskProxy == null) {
                sTaskProxy = new GTaskProxy(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (Constants._DEBUG) {
            Log.d("MyGoogleTaskPlugin", TAG + " onBind");
        }
        final String action = intent.getAction();
        // A bind with no action gets no binder.
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        // Only the two task-source actions get the proxy; every other non-empty action, including
        // the sync adapter's own, gets the sync binder.
        if (action.equals("com.htc.task.source")
                || action.equals("com.htc.task.source.com.google")) {
            return sTaskProxy.asBinder();
        } else {
            return sSyncAdapter.getSyncAdapterBinder();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (Constants._DEBUG) {
            Log.d("MyGoogleTaskPlugin", TAG + " onUnbind");
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        if (Constants._DEBUG) {
            Log.d("MyGoogleTaskPlugin", TAG + " onDestroy");
        }
        super.onDestroy();
    }

    /**
     * Removes the old "gtask_" preference files from the app's shared_prefs
     * folder once, on a background thread. If the folder does not exist,
     * nothing is removed.
     */
    public void checkOldPref() {
        SharedPreferences spfs = getApplicationContext()
                .getSharedPreferences("com.htc.gtask_preferences",
                        Context.MODE_PRIVATE);

        // A missing flag reads as false, so on a fresh install the cleanup runs on the first
        // onCreate.
        boolean isOldPrefRemoved = spfs.getBoolean(
                "isOldPrefRemoved", false);

        if (!isOldPrefRemoved) {
            // The file scan runs on its own thread so that onCreate does not wait on disk I/O.
            Thread t = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        PackageManager packageManager = getPackageManager();
                        String packageName = getPackageName();
                        PackageInfo pinfo = null;
                        // Starts as the package name, so if the package lookup fails, the scan
                        // uses the package name itself as a relative path.
                        String apPath = packageName;
                        try {
                            pinfo = packageManager.getPackageInfo(packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (pinfo != null) {
                            // dataDir is the app's private data directory, and the platform keeps
                            // the shared_prefs folder under it.
                            apPath = pinfo.applicationInfo.dataDir;
                            if (Constants._SECURITY_DEBUG) {
                                Log.i(TAG, "Get ap path : " + apPath);
                            }
                        }
                        if (!TextUtils.isEmpty(apPath)) {
                            File prefPath = new File(apPath + "/shared_prefs");
                            if (prefPath.exists()) {
                                File [] list = prefPath.listFiles();
                                // listFiles returns null on an I/O error or when the path is not a
                                // directory.
                                if (list != null) {
                                    for (File item : list) {
                                        if (Constants._SECURITY_DEBUG) {
                                            Log.d("MyGoogleTaskPlugin", TAG + " Check file:" + item.getPath() + item.getName());
                                        }
                                        // Only files whose names begin with gtask_ are deleted;
                                        // every other preference file in the folder is left alone.
                                        if (item.getName().startsWith("gtask_")) {
                                            item.delete();
                                            if (Constants._SECURITY_DEBUG) {
                                                Log.d("MyGoogleTaskPlugin", TAG + " Remove file:" + item.getPath() + item.getName());
                                            }
                                        }
                                    }
                                } else {
                                    if (Constants._SECURITY_DEBUG) {
                                        Log.i(TAG, "No file found in path : " + apPath + "/shared_prefs");
                                    }
                                }
                            } else {
                                if (Constants._SECURITY_DEBUG) {
                                    Log.i(TAG, "Dir not exist : " + apPath + "/shared_prefs");
                                }
                            }
                        }
                    }
                }
            );
            t.start();
            // apply saves the flag asynchronously, right after the thread is started, so the
            // cleanup does not run on later creations even if it deleted nothing.
            spfs.edit().putBoolean("isOldPrefRemoved", true).apply();
        }
    }
}
