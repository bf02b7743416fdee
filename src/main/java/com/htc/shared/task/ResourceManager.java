/*
 * Holds fixed integer identifiers, grouped by name into due-date labels, filter labels,
 * relative-period labels, sort-option labels and a last-order key, as public constants that other
 * code can compare or pass around without a Context. The values are plain literals, so nothing
 * links them to the R.string fields that DueDateStringConverter reads directly.
 */
package com.htc.shared.task;

/**
 * Has only static constants and no methods or instance state.
 */
public class ResourceManager
{
    /**
     * Several due labels come in pairs whose second name ends in _U. DueDateStringConverter
     * chooses between similar plain and _u string resources using
     * SharedConstants.isCaptalDateString.
     */
    public static final int LOCAL_STRING_ID_DUE_NEVERDUE                   = 2131361905;
    public static final int LOCAL_STRING_ID_DUE_NEVERDUE_U                 = 2131361906;
    public static final int LOCAL_STRING_ID_DUE_OVERDUE                    = 2131361907;
    public static final int LOCAL_STRING_ID_DUE_OVERDUE_U                  = 2131361908;
    public static final int LOCAL_STRING_ID_FILTER_DUE                     = 2131361920;
    public static final int LOCAL_STRING_ID_FILTER_DUE_TODAY               = 2131361921;
    public static final int LOCAL_STRING_ID_FILTER_DUE_TOMORROW            = 2131361922;
    public static final int LOCAL_STRING_ID_FILTER_OVER_DUE                = 2131361923;
    public static final int LOCAL_STRING_ID_FILTER_PRIORITY                = 2131361924;
    public static final int LOCAL_STRING_ID_FILTER_REMINDER                = 2131361925;
    public static final int LOCAL_STRING_ID_FILTER_WITH_DUE                = 2131361926;
    public static final int LOCAL_STRING_ID_LATER                          = 2131361961;
    public static final int LOCAL_STRING_ID_NEXT_WEEK                      = 2131362051;
    public static final int LOCAL_STRING_ID_NO_LOCATION                    = 2131362056;
    public static final int LOCAL_STRING_ID_PRIORITY_MEDIUM                = 2131362102;
    /**
     * The sort labels come in opposite-direction pairs, and each pair holds consecutive values.
     */
    public static final int LOCAL_STRING_ID_SORT_DUE_DAET_MOST_RECENT      = 2131362149;
    public static final int LOCAL_STRING_ID_SORT_DUE_DAET_OLDEST           = 2131362150;
    public static final int LOCAL_STRING_ID_SORT_LOCATION_A_Z              = 2131362151;
    public static final int LOCAL_STRING_ID_SORT_LOCATION_Z_A              = 2131362152;
    public static final int LOCAL_STRING_ID_SORT_PRIORITY_HIGHEST          = 2131362153;
    public static final int LOCAL_STRING_ID_SORT_PRIORITY_LOWEST           = 2131362154;
    public static final int LOCAL_STRING_ID_SORT_TITLE_A_Z                 = 2131362155;
    public static final int LOCAL_STRING_ID_SORT_TITLE_Z_A                 = 2131362156;
    public static final int LOCAL_STRING_ID_THIS_WEEK                      = 2131362200;
    public static final int LOCAL_STRING_ID_tm_today_u                     = 2131362204;
    public static final int LOCAL_STRING_ID_tm_tomorrow_u                  = 2131362205;
    public static final int LOCAL_STRING_ID_KEY_LAST_ORDER_STRING          = 2131362262;
}
