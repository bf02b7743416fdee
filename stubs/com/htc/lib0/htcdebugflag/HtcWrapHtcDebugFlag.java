/*
 * Stands in for HTC's debug flag (com.htc.lib0.htcdebugflag): Htc_DEBUG_flag is on for debug
 * builds of the system (build type "eng" or "userdebug") and off otherwise.
 */
package com.htc.lib0.htcdebugflag;

import android.os.Build;

public class HtcWrapHtcDebugFlag {
    public static final boolean Htc_DEBUG_flag = "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
}
