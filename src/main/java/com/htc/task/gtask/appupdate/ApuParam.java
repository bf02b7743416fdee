package com.htc.task.gtask.appupdate;

/**
 * This class defines all the constants which are parameters between task app
 * and app update. For example keys of intent extras or bundle.
 *
 */
public class ApuParam {

    public static final String APK_PACKAGE_NAME = "com.htc.task";

    /**
     * Check in server will send this intent with what action.
     */
    public static final String APP_STATUS = "ApStatus";
    public static final String APP_DETAIL = "Detail";

    public static final String UPDATE_TYPE = "update_type";
    public static final String INDIVIDUAL_APPUPDATE = "individual_appupdate";

    public static final String APU_SUCESS = "success";
    public static final String APU_ERROR_CODE = "ErrCode";
    public static final String APU_NOTIFY_TYPE = "NotifyType";

    /**
     * If start app update with intent
     * com.htc.task.ACTION_APP_UPDATE
     */
    public static final String SHOW_DOWNLOAD_DIALOG = "show_download_dialog";

    public static final String PACKAGE_NAME = "package_name";
    public static final String FEEDBACK_STATUS = "status";
}
