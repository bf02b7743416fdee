package com.htc.tasklib.source;

import android.content.Context;
import android.content.Intent;

public class TaskAppHelper {

    /**
     * @return always 0
     */
    public static int getTaskDBVersion(Context context){
        return 0;
    }

    /**
     * Notifies task base the completion of sync when all of todo tasks were synced. This API has been deprecated, please use {@link #onSyncCompleted(Context context, String , String , int , int , String )}
     *
     * @param status
     * The overall status code of the sync. The value can be 200(SYNCED), 401(UNAUTHORIZED) or other status code you defined.
     *
     *
     * @deprecated use the overload that takes an account type
     */
    @Deprecated
    public static void onSyncCompleted(final Context context, final String account, final int status, final int errorCode, final String errorMessage) {
        Intent i = new Intent("com.htc.task.SYNC_COMPLETE");
        i.putExtra("PKG_NAME", context.getPackageName());
        i.putExtra("ACCOUNT", account);
        i.putExtra("STATUS_CODE", status);
        i.putExtra("ERROR_CODE", errorCode);
        i.putExtra("ERROR_MSG", errorMessage);
        context.sendBroadcast(i);
    }

    /**
     * Notifies task base the completion of sync when all of todo tasks of a specified account type and name were synced.
     *
     * @param account
     * This account name must be the same as {@link com.htc.tasklib.columndef.AccountColumn#COLUMN_ACCOUNT_NAME}.
     * @param accountType
     * The account type, sent as ACCOUNT_TYPE.
     * @param status
     * The overall status code of the sync. The value can be 200(SYNCED), 401(UNAUTHORIZED) or other status code you defined.
     */
    public static void onSyncCompleted(final Context context, final String account, final String accountType, final int status, final int errorCode, final String errorMessage) {
        Intent i = new Intent("com.htc.task.SYNC_COMPLETE");

        String pkgName = context.getPackageName();
        i.putExtra("PKG_NAME", pkgName);
        i.putExtra("ACCOUNT", account);
        i.putExtra("ACCOUNT_TYPE", accountType);
        i.putExtra("STATUS_CODE", status);
        i.putExtra("ERROR_CODE", errorCode);
        i.putExtra("ERROR_MSG", errorMessage);
        context.sendBroadcast(i);

    }

}
