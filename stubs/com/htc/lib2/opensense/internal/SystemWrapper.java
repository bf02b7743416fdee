/*
 * Stands in for HTC's wrapper of hidden system APIs (com.htc.lib2.opensense.internal.SystemWrapper):
 * SystemProperties reads the system properties through android.os.SystemProperties.
 */
package com.htc.lib2.opensense.internal;

public class SystemWrapper {

    public static class SystemProperties {
        public static int getInt(String key, int def) {
            return android.os.SystemProperties.getInt(key, def);
        }
    }
}
