/*
 * Stands in for HTC's plug-in registry (com.htc.lib2.opensense.plugin.PluginRegistryHelper): finds
 * the installed plug-ins of a feature through the PackageManager. A plug-in is a service with an
 * intent filter for the action "com.htc.lib2.opensense.plugin.PLUGIN" and the meta-data
 * "com.htc.lib2.opensense.plugin.FEATURE" (the feature name, e.g. TaskSource); its optional
 * meta-data "com.htc.lib2.opensense.plugin.META" (android:resource) becomes the plug-in's meta.
 */
package com.htc.lib2.opensense.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class PluginRegistryHelper {
    private static final String TAG = "PluginRegistryHelper";
    private static final String ACTION_PLUGIN = "com.htc.lib2.opensense.plugin.PLUGIN";
    private static final String META_FEATURE = "com.htc.lib2.opensense.plugin.FEATURE";
    private static final String META_PLUGIN_META = "com.htc.lib2.opensense.plugin.META";

    public static Plugin[] getPlugins(Context context, String feature) {
        PackageManager pm = context.getPackageManager();
        ArrayList<Plugin> plugins = new ArrayList<Plugin>();
        for (ResolveInfo info : pm.queryIntentServices(new Intent(ACTION_PLUGIN), PackageManager.GET_META_DATA)) {
            ServiceInfo service = info.serviceInfo;
            Bundle meta = service.metaData;
            if (meta == null || !feature.equals(meta.getString(META_FEATURE)))
                continue;
            String pluginMeta = null;
            int metaId = meta.getInt(META_PLUGIN_META);
            if (metaId != 0) {
                try {
                    Resources res = pm.getResourcesForApplication(service.applicationInfo);
                    pluginMeta = "@" + res.getResourceTypeName(metaId) + "/" + res.getResourceEntryName(metaId);
                } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                    Log.w(TAG, "No meta resource for " + service.name + ": " + e.getMessage());
                }
            }
            plugins.add(new Plugin(new ComponentName(service.packageName, service.name), pluginMeta));
        }
        return plugins.toArray(new Plugin[plugins.size()]);
    }
}
