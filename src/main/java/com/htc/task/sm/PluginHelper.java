/*
 * Provides two checks of whether a plugin component corresponds to a stored TaskSource.
 * simpleEquals requires the same package and service class, and also that the installed package's
 * versionName and versionCode equal the stored ones. appPkgNameEquals compares the package only.
 * Both return false for a null plugin or when any step throws.
 */
package com.htc.task.sm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.htc.lib2.opensense.plugin.Plugin;
import com.htc.task.Constants;
import com.htc.task.dm.TaskSource;

public class PluginHelper {
    private static final boolean _DEBUG = Constants._DEBUG;
    private static final String TAG = "TodoTask";
    private static final String TAG_SUB = "SM: ";

    public static boolean simpleEquals(Context context , Plugin p, TaskSource taskSrc) {
        boolean isMatch = false;
        if(p != null){
            try {
                // A null taskSrc, a null stored version code or a null installed versionName
                // throws here or below, is caught, and yields false.
                if (p.getComponentName().getPackageName().equals(taskSrc.mPackageName)
                    && p.getComponentName().getClassName().equals(taskSrc.mServiceClassPath )) {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageInfo(p.getComponentName().getPackageName(), 0);
                    if (info.versionName.equals(taskSrc.mVersionName)
                            && info.versionCode == taskSrc.mVersionCode.intValue()) {
                        isMatch = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isMatch;
    }
    /**
     * Ignores class and version, so a stored source matches any plugin component from the same
     * package.
     */
    public static boolean appPkgNameEquals(Plugin p, TaskSource taskSrc){
        boolean result = false;
        if(p != null){
            try {
                if (p.getComponentName().getPackageName().equals(taskSrc.mPackageName)) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }
}
