/*
 * Stands in for HTC's customization reader (com.htc.lib0.customization): reads typed values of one
 * customization section. The values are the system properties "ro.customization.<section>.<key>";
 * a key the device doesn't set reads as the given default.
 */
package com.htc.lib0.customization;

import android.os.SystemProperties;

public class HtcWrapCustomizationReader {
    private final String mName;

    HtcWrapCustomizationReader(String name) {
        mName = name;
    }

    public int readInteger(String key, int defaultValue) {
        return SystemProperties.getInt(propertyName(key), defaultValue);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return SystemProperties.getBoolean(propertyName(key), defaultValue);
    }

    private String propertyName(String key) {
        return "ro.customization." + mName + "." + key;
    }
}
