/*
 * Keeps stored task sources in step with installed "TaskSource" plugins. addPkg and reloadAll pass
 * plugins to PluginUpdatedServiceConnection, which binds each plugin's service in turn and writes
 * its record. delPkg deletes the stored records of an uninstalled package, except this app's own.
 * updateAllAccountTaskSrcNameColumn refreshes the account-table columns from every stored source.
 */
package com.htc.task.sm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib2.opensense.plugin.Plugin;
import com.htc.lib2.opensense.plugin.PluginRegistryHelper;
import com.htc.task.Constants;
import com.htc.task.dm.DatabaseHelper;
import com.htc.task.dm.TaskSource;
import com.htc.task.util.QueryHelper;

public class TaskSourceManager {
    private Context mContext = null;

    private static final String TAG = "TodoTask";
    private static final String TAG_SUB = "SM: ";
    private static final boolean _DEBUG = Constants._DEBUG;

    public TaskSourceManager(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    /**
     * A null or empty array binds nothing. Otherwise each plugin is wrapped and the first is
     * bound, and each finished connection binds the next, so plugins are processed one at a time
     * in array order.
     */
    private void handleUpdatedPlugins(Plugin[] updatedPlugins) {
        if (updatedPlugins == null || 0 == updatedPlugins.length) {
            return;
        }

        PluginUpdatedServiceConnection.updateDB(mContext ,updatedPlugins);
    }

    /**
     * process when a application newly has been installed
     */
    public void addPkg(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            Log.e(TAG, TAG_SUB + "addPkg pkg is null");
            return;
        }

        Plugin[] plugins = null;

        try {
            // A lookup failure is swallowed and leaves plugins null, which ends the call below.
            plugins = PluginRegistryHelper.getPlugins(mContext, "TaskSource");
        } catch (Exception e) {
            if (_DEBUG) e.printStackTrace();
        }

        if (plugins == null || 0 == plugins.length) {
            if (_DEBUG) Log.i(TAG, TAG_SUB + pkg + " do not have task plugin for add");
            return;
        }

        for (Plugin p : plugins) {
            // Only the first plugin of the package is handled, because return stops the loop after
            // it.
            if (p.getComponentName().getPackageName().equals(pkg)) {
                Plugin[] pluginsToBeHandled = new Plugin[1];
                pluginsToBeHandled[0] = p;
                handleUpdatedPlugins(pluginsToBeHandled);
                return;
            }
        }
    }

    /**
     * process when a application newly has been uninstalled
     */
    public void delPkg(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            Log.e(TAG, TAG_SUB + "delPkg pkg is null");
            return;
        }

        // Skipping this app's own package keeps the local task source record from being deleted
        // here.
        if (pkg.equals(mContext.getPackageName())) {
            return;
        }

        TaskSource[] taskSrcs = TaskSource.specificPkg(mContext, pkg);

        if (taskSrcs == null || 0 == taskSrcs.length) {
            if (_DEBUG) Log.i(TAG, TAG_SUB + pkg + " do not have task plugin for remove");
            return;
        }

        for (TaskSource ts : taskSrcs) {
            try {
                // A failed delete is only printed, and the remaining records are still deleted.
                ts.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void reloadAll() {
        if (!DatabaseHelper.isDatabaseCreated(mContext)) {
            // The fetched row is discarded, and this call returns without syncing anything;
            // syncing waits for a later reloadAll.
            QueryHelper.fetchOne(mContext, TaskSource.all(mContext), TaskSource.class); // trigger DB creation
            return;
        }

        // The local source is synced before the plugins. Its exceptions are caught inside
        // updateIfNecessary, so the plugin reload still runs.
        LocalTaskSource.updateIfNecessary(mContext);

        try {
            Plugin[] plugins = PluginRegistryHelper.getPlugins(mContext, "TaskSource");
            handleUpdatedPlugins(plugins);
        } catch (Exception e) {
            if (_DEBUG) e.printStackTrace();
        }
    }

    public void updateAllAccountTaskSrcNameColumn() {
        // Update account table taskSecrName for all accounts
        TaskSource[] tss = QueryHelper.fetch(mContext, TaskSource.all(mContext), TaskSource.class);
        if (tss == null) {
            Log.w(TAG, "Can't get any TaskSource when query !");
        } else {
            for (TaskSource ts : tss) {
                if (ts != null) {
                    Context c = ts.getPkgContext();
                    // Sources whose package context is null are skipped, so their account rows
                    // keep their current values.
                    if (c != null)
                        ts.updateAccountTableTaskSrcColumns(c);
                }
            }
        }

    }
}
