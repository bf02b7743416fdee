/*
 * Describes this app's own built-in task source and keeps its stored record current.
 * getLatestConfig builds a TaskSource from fixed strings plus the installed package's version.
 * updateIfNecessary compares that against the single stored record for this package and writes any
 * changes back, including the account-table columns. onFirstOOBEFinish runs that sync first, then
 * renames the list with id 1 to the localized default name.
 */
package com.htc.task.sm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.htc.shared.orm.Query;
import com.htc.task.Constants;
import com.htc.task.R;
import com.htc.task.dm.TaskList;
import com.htc.task.dm.TaskSource;
import com.htc.task.util.QueryHelper;

public class LocalTaskSource {
    private static final String TAG = "TodoTask";
    private static final String TAG_SUB = "SM: ";
    private static final boolean _DEBUG = Constants._DEBUG;

    public static long getDescriptionResId() {
        return 2131362199L;
    }

    public static String getDescriptionResName() {
        return "@string/tasksrc_local";
    }

    public static String getAccountType() {
        return "com.htc.task";
    }

    public static String getTaskSourceIcon() {
        return "@drawable/icon_launcher_todo_task";
    }

    public static void onFirstOOBEFinish(Context ctx)
    {
        // updateIfNecessary catches its own exceptions, so the rename below still runs even if the
        // sync fails.
        updateIfNecessary(ctx);

        // After OOBE, update taskList with real name
        try
        {
            // Any exception while fetching, renaming or saving the list is only printed, and the
            // list keeps its old name.
            Query q = TaskList.all(ctx);
            q.filter("_id", "=", 1L);  // Default task list
            TaskList taskList = QueryHelper.fetchOne(ctx, q, TaskList.class);
            taskList.mListName = ctx.getResources().getString(R.string.default_list_name);
            taskList.put();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void updateIfNecessary(Context ctx)
    {
        try
        {
            TaskSource[] localTaskSrcs = TaskSource.specificPkg(ctx, ctx.getPackageName(), getAccountType());
            // The sync goes ahead only when exactly one record matches. With zero or several
            // matches, nothing is changed.
            if(localTaskSrcs == null || 1 != localTaskSrcs.length)
            {
                return;
            }

            TaskSource dbTaskSrc = localTaskSrcs[0];

            // This can be null if the package lookup failed. In that case only the account refresh
            // below checks for it.
            TaskSource taskSrc = LocalTaskSource.getLatestConfig(ctx);

            if (null == dbTaskSrc)
            {
                Log.e(TAG, "Default taskSrc is not exist!!");
            }
            else if (!dbTaskSrc.equals(taskSrc))
            {
                // The config is saved only when update accepts the new values. Otherwise the
                // stored row is left as it was.
                if (dbTaskSrc.update(taskSrc))
                {
                    dbTaskSrc.put();

                    if (taskSrc != null) {
                        // Account rows are rewritten from the fresh config's package context, and
                        // the return value is the number of rows changed.
                        int modifyCount = dbTaskSrc.updateAccountTableTaskSrcColumns(taskSrc.getPkgContext());
                        if (_DEBUG) Log.i(TAG, TAG_SUB + "Also update " + modifyCount + " accounts");
                    } else {
                        Log.w(TAG, "LocalTaskSource.getLatestConfig return null");
                    }
                }
                else
                {
                    Log.e(TAG, TAG_SUB + "Fail update local DB, please check the default value");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of a partial object when any step throws, for example when the package
     * lookup finds no such package.
     */
    public static TaskSource getLatestConfig(Context ctx) {
        TaskSource taskSrc = null;
        try {
            taskSrc = new TaskSource(ctx);
            taskSrc.mPackageName        = LocalTaskSource.getAccountType();
            taskSrc.mServiceClassPath   = null;
            taskSrc.mDescription        = LocalTaskSource.getDescriptionResName();
            taskSrc.mIcon               = LocalTaskSource.getTaskSourceIcon();
            taskSrc.mAccountType        = ctx.getPackageName();
            taskSrc.mSupportedColumns   = 0xffff;  // support all
            taskSrc.mIsTimePrecision2Sec = false;

            PackageManager pm = ctx.getPackageManager();
            // The lookup uses mPackageName, which holds the getAccountType() value set above.
            PackageInfo info = pm.getPackageInfo(taskSrc.mPackageName, 0);
            taskSrc.mVersionName = info.versionName;
            taskSrc.mVersionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            taskSrc = null;
        }
        return taskSrc;
    }
}
