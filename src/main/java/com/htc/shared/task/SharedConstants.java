/*
 * Collects app-wide constants: broadcast action names, intent extra keys, a preferences file name,
 * the local account id and launch-source codes. It also has small locale helpers that decide
 * whether date text should be upper-cased. DateStrCache and AccountColorGetter read _DEBUG to gate
 * their debug logging, and DueDateStringConverter calls isCaptalDateString to choose between
 * all-caps and normal strings.
 */
package com.htc.shared.task;

import android.content.Context;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.util.res.HtcResUtil;

public class SharedConstants
{
    public static final boolean _SECURITY_DEBUG = false;
    /**
     * Read once from HtcWrapHtcDebugFlag when the class loads and fixed afterwards.
     */
    public static final boolean _DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    public static final String PREF_FILENAME3 = "com.htc.task_widget";
    public static final String ACTION_TASK_SORT_CHANGE = "com.htc.task.task_sort_changed";
    public static final String ACTION_COMPLETE_TASK = "com.htc.task.complete_task";

    public static final String ACTION_USER_AUTH_REQUEST = "com.htc.task.ACTION_USER_AUTH_REQUEST";
    public static final String EXTRA_IS_SET_TO_INCOMPLETE = "extra_is_set_to_incomplete";

    public static final long LOCAL_ACCOUNT_ID = 1;
    public static final String EXTRA_TASK_DEFAULT_ACCOUNT = "com.htc.task.TASK_DEFAULT_ACCOUNT";
    public static final String EXTRA_TASK_ACCOUNT_ID = "com.htc.task.TASK_ACCOUNT_ID";

    /**
     * All three isCaptal helpers end in HtcResUtil.isInAllCapsLocale, so they always return the
     * same answer for a given Context.
     */
    static public boolean isCaptalLocale (Context context) {
        return HtcResUtil.isInAllCapsLocale(context);
    }

    public static final String TASK_PKG_NAME = "com.htc.task";

    static public boolean isCaptalSepartator (Context context) {
        return isCaptalLocale(context);
    }

    static public boolean isCaptalDateString (Context context) {
        return isCaptalLocale(context);
    }

    // Intent Extra Field name constants
    // when check the complete status when user enter the task detail
    public static final String EXTRA_COMPLETE_TASK_IDS = "extra_complete_task_ids";

    public static final String EXTRA_CHANGE_COMPLETE_STATUS_WHEN_ENTER_DETAIL = "change_complete_status_when_enter_detail";

    // launch from keys
    public static final String INTENT_KEY_LAUNCH_FROM                  = "launchFrom";
    // launch from values
    public static final int INTENT_VALUE_LAUNCH_FROM_OTHERS            = 0;
    /**
     * These values are stored under INTENT_KEY_LAUNCH_FROM. OTHERS is 0 and each named source
     * takes the next integer up to 7, so a receiver can switch on them.
     */
    public static final int INTENT_VALUE_LAUNCH_FROM_TASKLISTVIEW      = 1;
    public static final int INTENT_VALUE_LAUNCH_FROM_TASKMAPVIEW       = 2;
    public static final int INTENT_VALUE_LAUNCH_FROM_TASKWIDGET        = 3;
    public static final int INTENT_VALUE_LAUNCH_FROM_DETAILVIEW        = 4;
    public static final int INTENT_VALUE_LAUNCH_FROM_TASKEDITVIEW      = 5;
    public static final int INTENT_VALUE_LAUNCH_FROM_NOTIFYLISTVIEW    = 6;
    public static final int INTENT_VALUE_LAUNCH_FROM_LOCATIONMANAGER   = 7;

    // Intent
    public static final String EXTRA_INTENT = "extra_intent";


}
