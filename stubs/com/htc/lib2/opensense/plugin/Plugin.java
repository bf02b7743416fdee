/*
 * Stands in for HTC's plug-in record (com.htc.lib2.opensense.plugin.Plugin): a plug-in service
 * found by PluginRegistryHelper, with its component and its meta, a resource reference written as
 * "@type/name" (null when the plug-in declares none).
 */
package com.htc.lib2.opensense.plugin;

import android.content.ComponentName;

public class Plugin {
    private final ComponentName mComponentName;
    private final String mPluginMeta;

    Plugin(ComponentName componentName, String pluginMeta) {
        mComponentName = componentName;
        mPluginMeta = pluginMeta;
    }

    public ComponentName getComponentName() {
        return mComponentName;
    }

    public String getPluginMeta() {
        return mPluginMeta;
    }
}
