package com.htc.task;

public final class R {
    public static final class styleable {

        public static final int[] AbsCrabWalkView = {
                16843004, 16843006, 16843009
        };
        public static final int AbsCrabWalkView_android_drawSelectorOnTop = 0;
        public static final int AbsCrabWalkView_android_scrollingCache = 1;
        public static final int AbsCrabWalkView_android_cacheColorHint = 2;

        public static final int[] AbsTableView = {
                16843003, 16843004, 16843005,
                16843006, 16843007, 16843008,
                16843009
        };
        public static final int AbsTableView_android_listSelector = 0;
        public static final int AbsTableView_android_drawSelectorOnTop = 1;
        public static final int AbsTableView_android_stackFromBottom = 2;
        public static final int AbsTableView_android_scrollingCache = 3;
        public static final int AbsTableView_android_textFilterEnabled = 4;
        public static final int AbsTableView_android_transcriptMode = 5;
        public static final int AbsTableView_android_cacheColorHint = 6;

        public static final int[] ActionBarSize = {
                16843499
        };
        public static final int ActionBarSize_android_actionBarSize = 0;

        public static final int[] ActionBarTextView = {
                16842804, 16843091
        };
        public static final int ActionBarTextView_android_textAppearance = 0;
        public static final int ActionBarTextView_android_maxLines = 1;

        public static final int[] AlertDialog = {
                16842950, 16842951, 16842952, 16842953,
                16842954, 16842955, 16842956, 16842957,
                16842958, 16842959, 16843617
        };
        public static final int AlertDialog_android_fullDark = 0;
        public static final int AlertDialog_android_topDark = 1;
        public static final int AlertDialog_android_centerDark = 2;
        public static final int AlertDialog_android_bottomDark = 3;
        public static final int AlertDialog_android_fullBright = 4;
        public static final int AlertDialog_android_topBright = 5;
        public static final int AlertDialog_android_centerBright = 6;
        public static final int AlertDialog_android_bottomBright = 7;
        public static final int AlertDialog_android_bottomMedium = 8;
        public static final int AlertDialog_android_centerMedium = 9;
        public static final int AlertDialog_android_actionMenuTextColor = 10;

        public static final int[] AscentAlignLayout_Layout = {
                2130772001, 2130772002
        };
        public static final int AscentAlignLayout_Layout_layout_alignType = 0;
        public static final int AscentAlignLayout_Layout_layout_alignView = 1;

        public static final int[] CommonTexture = {
                16842836, 16842846, 16843055
        };
        public static final int CommonTexture_android_windowBackground = 0;
        public static final int CommonTexture_android_panelBackground = 1;
        public static final int CommonTexture_android_headerBackground = 2;

        public static final int[] CompoundButton = {
                16843014, 16843015
        };
        public static final int CompoundButton_android_checked = 0;
        public static final int CompoundButton_android_button = 1;

        public static final int[] DatePicker = {
                16843132, 16843133, 16843583, 16843584,
                16843595, 16843596, 18219105
        };
        public static final int DatePicker_android_startYear = 0;
        public static final int DatePicker_android_endYear = 1;
        public static final int DatePicker_android_minDate = 2;
        public static final int DatePicker_android_maxDate = 3;
        public static final int DatePicker_android_spinnersShown = 4;
        public static final int DatePicker_android_calendarViewShown = 5;
        public static final int DatePicker_android_internalLayout = 6;

        public static final int[] DividerDrawable = {
                16842948, 16842966, 16842967, 16842968,
                16842969, 16843093, 16843097, 16843161
        };
        public static final int DividerDrawable_android_orientation = 0;
        public static final int DividerDrawable_android_paddingLeft = 1;
        public static final int DividerDrawable_android_paddingTop = 2;
        public static final int DividerDrawable_android_paddingRight = 3;
        public static final int DividerDrawable_android_paddingBottom = 4;
        public static final int DividerDrawable_android_height = 5;
        public static final int DividerDrawable_android_width = 6;
        public static final int DividerDrawable_android_drawable = 7;

        public static final int[] FrameLayout = {
                16843017, 16843018, 16843264
        };
        public static final int FrameLayout_android_foreground = 0;
        public static final int FrameLayout_android_measureAllChildren = 1;
        public static final int FrameLayout_android_foregroundGravity = 2;

        public static final int[] FrameLayout_Layout = {
                16842931
        };
        public static final int FrameLayout_Layout_android_layout_gravity = 0;

        public static final int[] HtcActionBar = {
                16842847, 16842964, 16843161
        };
        public static final int HtcActionBar_android_panelFullBackground = 0;
        public static final int HtcActionBar_android_background = 1;
        public static final int HtcActionBar_android_drawable = 2;

        public static final int[] HtcActionBarBackup = {
                16843033, 16843161
        };
        public static final int HtcActionBarBackup_android_src = 0;
        public static final int HtcActionBarBackup_android_drawable = 1;

        public static final int[] HtcActionBarDropDown = {
                16843033, 16843161
        };
        public static final int HtcActionBarDropDown_android_src = 0;
        public static final int HtcActionBarDropDown_android_drawable = 1;

        public static final int[] HtcActionBarRefresh = {
                16843033
        };
        public static final int HtcActionBarRefresh_android_src = 0;

        public static final int[] HtcActionBarSearch = {
                16843033
        };
        public static final int HtcActionBarSearch_android_src = 0;

        public static final int[] HtcAnimationButtonMode = {
                2130772003, 2130772004
        };
        public static final int HtcAnimationButtonMode_backgroundMode = 0;
        public static final int HtcAnimationButtonMode_extAnimationMode = 1;

        public static final int[] HtcAutoCompleteTextView = {
                16842930, 16842965, 16842966, 16842967,
                16842968, 16842969, 16843126,
                16843362, 16843436, 16843437,
                2130772003
        };
        public static final int HtcAutoCompleteTextView_android_entries = 0;
        public static final int HtcAutoCompleteTextView_android_padding = 1;
        public static final int HtcAutoCompleteTextView_android_paddingLeft = 2;
        public static final int HtcAutoCompleteTextView_android_paddingTop = 3;
        public static final int HtcAutoCompleteTextView_android_paddingRight = 4;
        public static final int HtcAutoCompleteTextView_android_paddingBottom = 5;
        public static final int HtcAutoCompleteTextView_android_popupBackground = 6;
        public static final int HtcAutoCompleteTextView_android_dropDownWidth = 7;
        public static final int HtcAutoCompleteTextView_android_dropDownHorizontalOffset = 8;
        public static final int HtcAutoCompleteTextView_android_dropDownVerticalOffset = 9;
        public static final int HtcAutoCompleteTextView_backgroundMode = 10;

        public static final int[] HtcButtonStyle = {
                16843161
        };
        public static final int HtcButtonStyle_android_drawable = 0;

        public static final int[] HtcCompoundButtonMode = {
                2130772005, 2130772006
        };
        public static final int HtcCompoundButtonMode_isContentMultiply = 0;
        public static final int HtcCompoundButtonMode_hasOnState = 1;

        public static final int[] HtcDateTimePickerStyle = {
                16843161
        };
        public static final int HtcDateTimePickerStyle_android_drawable = 0;

        public static final int[] HtcDivider = {
                16843530, 16843564
        };
        public static final int HtcDivider_android_dividerVertical = 0;
        public static final int HtcDivider_android_dividerHorizontal = 1;

        public static final int[] HtcDrawer = {
                16842851, 16842964, 16843020, 16843049,
                16843050, 16843328
        };
        public static final int HtcDrawer_android_scrollbarSize = 0;
        public static final int HtcDrawer_android_background = 1;
        public static final int HtcDrawer_android_childIndicator = 2;
        public static final int HtcDrawer_android_divider = 3;
        public static final int HtcDrawer_android_dividerHeight = 4;
        public static final int HtcDrawer_android_verticalGap = 5;

        public static final int[] HtcEditText = {
                16842930, 16842964, 16842965, 16842966,
                16842967, 16842968, 16842969, 2130772003
        };
        public static final int HtcEditText_android_entries = 0;
        public static final int HtcEditText_android_background = 1;
        public static final int HtcEditText_android_padding = 2;
        public static final int HtcEditText_android_paddingLeft = 3;
        public static final int HtcEditText_android_paddingTop = 4;
        public static final int HtcEditText_android_paddingRight = 5;
        public static final int HtcEditText_android_paddingBottom = 6;
        public static final int HtcEditText_backgroundMode = 7;

        public static final int[] HtcEmptyView = {
                16843087
        };
        public static final int HtcEmptyView_android_text = 0;

        public static final int[] HtcFakescreen = {
                16843345, 2130772007
        };
        public static final int HtcFakescreen_android_initialLayout = 0;
        public static final int HtcFakescreen_fakescreenDisable = 1;

        public static final int[] HtcFooter = {
                16842964, 16843033, 16843049,
                2130772003, 2130772008, 2130772009
        };
        public static final int HtcFooter_android_background = 0;
        public static final int HtcFooter_android_src = 1;
        public static final int HtcFooter_android_divider = 2;
        public static final int HtcFooter_backgroundMode = 3;
        public static final int HtcFooter_def_child_weight = 4;
        public static final int HtcFooter_footer_display_mode = 5;

        public static final int[] HtcFooterButton = {
                16843033, 16843101, 2130772003
        };
        public static final int HtcFooterButton_android_src = 0;
        public static final int HtcFooterButton_android_singleLine = 1;
        public static final int HtcFooterButton_backgroundMode = 2;

        public static final int[] HtcIndicatorButton = {
                2130772010
        };
        public static final int HtcIndicatorButton_indicatorMode = 0;

        public static final int[] HtcListItem = {
                16842964, 16843020, 16843025, 16843033,
                16843049, 16843161, 2130772011
        };
        public static final int HtcListItem_android_background = 0;
        public static final int HtcListItem_android_childIndicator = 1;
        public static final int HtcListItem_android_childDivider = 2;
        public static final int HtcListItem_android_src = 3;
        public static final int HtcListItem_android_divider = 4;
        public static final int HtcListItem_android_drawable = 5;
        public static final int HtcListItem_itemMode = 6;

        public static final int[] HtcListItem_Layout = {
                2130772019
        };
        public static final int HtcListItem_Layout_layout_type = 0;

        public static final int[] HtcListItem2LineText = {
                2130772012
        };
        public static final int HtcListItem2LineText_indicator = 0;

        public static final int[] HtcListItemBubbleCount = {
                16843199
        };
        public static final int HtcListItemBubbleCount_android_repeatCount = 0;

        public static final int[] HtcListItemSeparator = {
                16842754, 16843161, 2130772013, 2130772014,
                2130772015, 2130772016
        };
        public static final int HtcListItemSeparator_android_icon = 0;
        public static final int HtcListItemSeparator_android_drawable = 1;
        public static final int HtcListItemSeparator_leftText = 2;
        public static final int HtcListItemSeparator_middleText = 3;
        public static final int HtcListItemSeparator_rightText = 4;
        public static final int HtcListItemSeparator_leftIcon = 5;

        public static final int[] HtcListItemSerialNumber = {
                16842964
        };
        public static final int HtcListItemSerialNumber_android_background = 0;

        public static final int[] HtcListItemTextComponentMode = {
                2130772017, 2130772018
        };
        public static final int HtcListItemTextComponentMode_textMode = 0;
        public static final int HtcListItemTextComponentMode_isMarquee = 1;

        public static final int[] HtcListView = {
                16843161
        };
        public static final int HtcListView_android_drawable = 0;

        public static final int[] HtcPreferenceList = {
                16843003, 16843049
        };
        public static final int HtcPreferenceList_android_listSelector = 0;
        public static final int HtcPreferenceList_android_divider = 1;

        public static final int[] HtcPreferenceSeekBar = {
                16843161
        };
        public static final int HtcPreferenceSeekBar_android_drawable = 0;

        public static final int[] HtcProgressBar = {
                16842930, 2130771997
        };
        public static final int HtcProgressBar_android_entries = 0;
        public static final int HtcProgressBar_displayMode = 1;

        public static final int[] HtcRailingLayout = {
                2130771997
        };
        public static final int HtcRailingLayout_displayMode = 0;

        public static final int[] HtcReorderListView = {
                16843161
        };
        public static final int HtcReorderListView_android_drawable = 0;

        public static final int[] HtcRosieWidget = {
                2130772020, 2130772021, 2130772022
        };
        public static final int HtcRosieWidget_id = 0;
        public static final int HtcRosieWidget_label = 1;
        public static final int HtcRosieWidget_date = 2;

        public static final int[] HtcSeekBar = {
                16842930, 16842966, 16842968, 16843074,
                16843075, 2130771997
        };
        public static final int HtcSeekBar_android_entries = 0;
        public static final int HtcSeekBar_android_paddingLeft = 1;
        public static final int HtcSeekBar_android_paddingRight = 2;
        public static final int HtcSeekBar_android_thumb = 3;
        public static final int HtcSeekBar_android_thumbOffset = 4;
        public static final int HtcSeekBar_displayMode = 5;

        public static final int[] HtcSpecificInputField = {
                2130772023
        };
        public static final int HtcSpecificInputField_mode = 0;

        public static final int[] HtcSpinner = {
                16843131, 16843161, 2130771978
        };
        public static final int HtcSpinner_android_prompt = 0;
        public static final int HtcSpinner_android_drawable = 1;
        public static final int HtcSpinner_overlay_color = 2;

        public static final int[] HtcSwitch = {
                16843014, 16843044, 16843045, 16843074,
                2130772003
        };
        public static final int HtcSwitch_android_checked = 0;
        public static final int HtcSwitch_android_textOn = 1;
        public static final int HtcSwitch_android_textOff = 2;
        public static final int HtcSwitch_android_thumb = 3;
        public static final int HtcSwitch_backgroundMode = 4;

        public static final int[] HtcTheme = {
                2130772024, 2130772025, 2130772026,
                2130772027, 2130772028,
                2130772029, 2130772030,
                2130772031, 2130772032,
                2130772033, 2130772034, 2130772035,
                2130772036, 2130772037,
                2130772038, 2130772039,
                2130772040, 2130772041,
                2130772042, 2130772043, 2130772044,
                2130772045, 2130772046,
                2130772047, 2130772048,
                2130772049, 2130772050,
                2130772051, 2130772052, 2130772053,
                2130772054, 2130772055,
                2130772056, 2130772057
        };
        public static final int HtcTheme_alertDialogStyle = 0;
        public static final int HtcTheme_buttonStyle = 1;
        public static final int HtcTheme_dateTimePickerStyle = 2;
        public static final int HtcTheme_popupBubbleWindowStyle = 3;
        public static final int HtcTheme_listPopupBubbleWindowStyle = 4;
        public static final int HtcTheme_dropDownExpandableListViewStyle = 5;
        public static final int HtcTheme_dropDownListViewStyle = 6;
        public static final int HtcTheme_attr_progress_dialog_drawable = 7;
        public static final int HtcTheme_skin_b_button_primary = 8;
        public static final int HtcTheme_htcListItemStyle = 9;
        public static final int HtcTheme_spinnerStyle = 10;
        public static final int HtcTheme_tabbarStyle = 11;
        public static final int HtcTheme_skin_color = 12;
        public static final int HtcTheme_htcReorderListViewStyle = 13;
        public static final int HtcTheme_quickContactBadgeStyle = 14;
        public static final int HtcTheme_htcListItemSeparatorStyle = 15;
        public static final int HtcTheme_htcListViewStyle = 16;
        public static final int HtcTheme_htcAutoCompleteTextViewStyle = 17;
        public static final int HtcTheme_htcEditTextStyle = 18;
        public static final int HtcTheme_footerStyle = 19;
        public static final int HtcTheme_footerButtonStyle = 20;
        public static final int HtcTheme_HtcPreferenceSeekBarAttr = 21;
        public static final int HtcTheme_htcProgressBarStyle = 22;
        public static final int HtcTheme_htcProgressBarStyleIndeterminate = 23;
        public static final int HtcTheme_htcProgressBarStyleIndeterminateSmall = 24;
        public static final int HtcTheme_htcProgressBarStyleHorizontalFull = 25;
        public static final int HtcTheme_htcSeekBarStyle = 26;
        public static final int HtcTheme_htcPopupContainerStyle = 27;
        public static final int HtcTheme_actionBarStyle = 28;
        public static final int HtcTheme_actionBarBackupStyle = 29;
        public static final int HtcTheme_actionBarSearchStyle = 30;
        public static final int HtcTheme_actionBarRefreshStyle = 31;
        public static final int HtcTheme_actionBarDropDownStyle = 32;
        public static final int HtcTheme_htcListItemSerialNumberStyle = 33;

        public static final int[] ImageView = {
                16843037
        };
        public static final int ImageView_android_scaleType = 0;

        public static final int[] LinearLayout_Layout = {
                16843137
        };
        public static final int LinearLayout_Layout_android_layout_weight = 0;

        public static final int[] LoadingImageView = {
                2130772058, 2130772059, 2130772060
        };
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;

        public static final int[] MastheadMaskImageView = {
                2130772061, 2130772062
        };
        public static final int MastheadMaskImageView_MastheadMask = 0;
        public static final int MastheadMaskImageView_MaskStyle = 1;

        public static final int[] MastheadView = {
                2130772063
        };
        public static final int MastheadView_DisplayMode = 0;

        public static final int OverlayDrawable_android_drawable = 0;
        public static final int OverlayDrawable_android_color = 1;
        public static final int OverlayDrawable_android_key = 2;
        public static final int OverlayDrawable_light_category_color = 3;
        public static final int OverlayDrawable_category_color = 4;
        public static final int OverlayDrawable_dark_category_color = 5;
        public static final int OverlayDrawable_multiply_color = 6;
        public static final int OverlayDrawable_overlay_color = 7;

        public static final int PopupBubbleWindow_android_drawableLeft = 0;
        public static final int PopupBubbleWindow_android_drawable = 1;
        public static final int PopupBubbleWindow_popupBubbleBackground = 2;
        public static final int PopupBubbleWindow_popupBubbleTriangle = 3;
        public static final int PopupBubbleWindow_popupBubbleLeftTriangle = 4;
        public static final int PopupBubbleWindow_popupBubbleAnimationStyle = 5;

        public static final int QuickContactBadge_android_drawable = 0;

        public static final int[] RetrieveTheme = {
                0x7f010008, 0x7f01000a
        };
        public static final int RetrieveTheme_multiply_color = 0;
        public static final int RetrieveTheme_overlay_color = 1;

        public static final int SlidingUpPanelLayout_panelHeight = 0;
        public static final int SlidingUpPanelLayout_shadowHeight = 1;
        public static final int SlidingUpPanelLayout_paralaxOffset = 2;
        public static final int SlidingUpPanelLayout_fadeColor = 3;
        public static final int SlidingUpPanelLayout_flingVelocity = 4;
        public static final int SlidingUpPanelLayout_dragView = 5;
        public static final int SlidingUpPanelLayout_overlay = 6;
        public static final int SlidingUpPanelLayout_anchorPoint = 7;
        public static final int SlidingUpPanelLayout_initialState = 8;

        public static final int TabBar_android_drawable = 0;
        public static final int TabBar_android_color = 1;

        public static final int TableView_android_gravity = 0;
        public static final int TableView_android_horizontalSpacing = 1;
        public static final int TableView_android_verticalSpacing = 2;
        public static final int TableView_android_stretchMode = 3;
        public static final int TableView_android_columnWidth = 4;
        public static final int TableView_android_numColumns = 5;

        public static final int TextAppearance_android_textSize = 0;
        public static final int TextAppearance_android_typeface = 1;
        public static final int TextAppearance_android_textStyle = 2;
        public static final int TextAppearance_android_textColor = 3;
        public static final int TextAppearance_android_textColorHighlight = 4;
        public static final int TextAppearance_android_textColorHint = 5;
        public static final int TextAppearance_android_textColorLink = 6;
        public static final int TextAppearance_android_shadowColor = 7;
        public static final int TextAppearance_android_shadowDx = 8;
        public static final int TextAppearance_android_shadowDy = 9;
        public static final int TextAppearance_android_shadowRadius = 10;
        public static final int TextAppearance_android_textAllCaps = 11;
        public static final int TextAppearance_android_fontFamily = 12;

        public static final int TextView_android_gravity = 0;
        public static final int TextView_android_minWidth = 1;
        public static final int TextView_android_minHeight = 2;
        public static final int TextView_android_text = 3;
        public static final int TextView_android_textAllCaps = 4;

        public static final int ThemeColor_text_selection_opacity_color = 0;
        public static final int ThemeColor_text_selection_color = 1;
        public static final int ThemeColor_progress_track_start_color = 2;
        public static final int ThemeColor_progress_track_center_color = 3;
        public static final int ThemeColor_progress_track_end_color = 4;
        public static final int ThemeColor_light_category_color = 5;
        public static final int ThemeColor_category_color = 6;
        public static final int ThemeColor_dark_category_color = 7;
        public static final int ThemeColor_multiply_color = 8;
        public static final int ThemeColor_all_hyperlink_color = 9;
        public static final int ThemeColor_overlay_color = 10;
        public static final int ThemeColor_light_primaryfont_color = 11;
        public static final int ThemeColor_light_primaryfont_disable_color = 12;
        public static final int ThemeColor_light_secondaryfont_color = 13;
        public static final int ThemeColor_dark_primaryfont_color = 14;
        public static final int ThemeColor_dark_primaryfont_disable_color = 15;
        public static final int ThemeColor_dark_secondaryfont_color = 16;
        public static final int ThemeColor_tabfont_color = 17;
        public static final int ThemeColor_light_separatorfont_color = 18;
        public static final int ThemeColor_list_item_bg_center_color = 19;
        public static final int ThemeColor_list_item_bg_top_color = 20;
        public static final int ThemeColor_list_item_bg_bottom_color = 21;
        public static final int ThemeColor_highlight_color = 22;
        public static final int ThemeColor_ap_background_color = 23;
        public static final int ThemeColor_dark_ap_background_color = 24;
        public static final int ThemeColor_focused_color = 25;
        public static final int ThemeColor_standard_color = 26;
        public static final int ThemeColor_active_color = 27;

        public static final int Translucent_android_actionBarSize = 0;

        public static final int View_android_background = 0;
        public static final int View_android_padding = 1;
        public static final int View_android_paddingLeft = 2;
        public static final int View_android_paddingTop = 3;
        public static final int View_android_paddingRight = 4;
        public static final int View_android_clickable = 7;
        public static final int View_android_focusable = 6;
        public static final int View_android_paddingBottom = 5;
    
    }

    public static final class raw {

        public static final int fallbackring_htc = 2131230720;
        public static final int google_api_terms_url = 2131230721;
        public static final int htc_privacy_url = 2131230722;
        public static final int pulldown = 2131230723;
        public static final int sound_clouds = 2131230724;
        public static final int sound_cold = 2131230725;
        public static final int sound_fog = 2131230726;
        public static final int sound_hot = 2131230727;
        public static final int sound_showers = 2131230728;
        public static final int sound_snow = 2131230729;
        public static final int sound_sunny = 2131230730;
        public static final int sound_thunder = 2131230731;
        public static final int sound_windy = 2131230732;
        public static final int updating = 2131230733;
    
    }

    public static final class plurals {

        public static final int endByCount = 2131492864;
        public static final int recurrence_interval_daily = 2131492865;
        public static final int recurrence_interval_monthly = 2131492866;
        public static final int recurrence_interval_weekly = 2131492867;
        public static final int recurrence_interval_yearly = 2131492868;
        public static final int weekly = 2131492869;
    
    }

    public static final class menu {

        public static final int common_gallery_single_photo_menu = 2131886080;
        public static final int common_gallery_single_photo_menu_online = 2131886081;
        public static final int deletetasklistview_menu = 2131886082;
        public static final int taskdetailview_menu = 2131886083;
        public static final int tasklistview_menu = 2131886084;
        public static final int taskmapview_menu = 2131886085;
    
    }

    public static final class string {

        public static final int common_string_open_contact = 2131361870;
        public static final int common_string_save_to_existing_contact = 2131361871;
        public static final int common_string_save_to_people = 2131361872;
        public static final int common_string_share_title = 2131361873;
        public static final int contact_not_exist = 2131361874;
        public static final int contacts_hint_to = 2131361875;
        public static final int contacts_no_name = 2131361876;
        public static final int contacts_saving = 2131361877;
        public static final int coworkers_group = 2131361878;
        public static final int dash = 2131362245;
        public static final int default_account_id_default_value = 2131362246;
        public static final int default_account_pref_title = 2131361879;
        public static final int default_list_name = 2131361880;
        public static final int default_list_name_gtask = 2131361881;
        public static final int default_notification_sound_summary = 2131361882;
        public static final int default_reminder_time_hm_pref_title = 2131361883;
        public static final int default_reminder_time_pref_title = 2131361884;
        public static final int default_snooze_time_pref_title = 2131361885;
        public static final int delete = 2131361886;
        public static final int delete_location_dialog_body = 2131361887;
        public static final int delete_location_dialog_title = 2131361888;
        public static final int delete_tasks = 2131361889;
        public static final int dialog_new_account_message = 2131361890;
        public static final int dialog_title_postpone_task = 2131361891;
        public static final int dialog_title_select_account = 2131361892;
        public static final int dialog_title_set_filter = 2131361893;
        public static final int dialog_title_set_filter_due = 2131361894;
        public static final int dialog_title_set_filter_location = 2131361895;
        public static final int dialog_title_set_filter_people = 2131361896;
        public static final int dialog_title_set_filter_priority = 2131361897;
        public static final int dialog_title_set_import_export = 2131361898;
        public static final int discard_editing = 2131361899;
        public static final int discard_editing_message = 2131361900;
        public static final int discontinued_message = 2131361901;
        public static final int discontinued_title = 2131361902;
        public static final int dismiss_all = 2131361903;
        public static final int done = 2131361904;
        public static final int due_neverdue = 2131361905;
        public static final int due_neverdue_u = 2131361906;
        public static final int due_overdue = 2131361907;
        public static final int due_overdue_u = 2131361908;
        public static final int empty_view_pull_down_to_refresh = 2131361909;
        public static final int every_weekday = 2131361910;
        public static final int export_fail = 2131361911;
        public static final int export_progress_dialog_msg = 2131361912;
        public static final int export_progress_dialog_msg_50mr = 2131361913;
        public static final int export_progress_dialog_msg_50mr_with_location = 2131361914;
        public static final int export_progress_dialog_title = 2131361915;
        public static final int export_success = 2131361916;
        public static final int family_group = 2131361917;
        public static final int favorite_group = 2131361918;
        public static final int fifteen_minutes = 2131361919;
        public static final int filter_due = 2131361920;
        public static final int filter_due_today = 2131361921;
        public static final int filter_due_tomorrow = 2131361922;
        public static final int filter_over_due = 2131361923;
        public static final int filter_priority = 2131361924;
        public static final int filter_reminder = 2131361925;
        public static final int filter_with_due = 2131361926;
        public static final int five_minutes = 2131361927;
        public static final int four_hours = 2131361928;
        public static final int frequent_group = 2131361929;
        public static final int friends_group = 2131361930;
        public static final int google_privacy_statement = 2131361931;
        public static final int googleplay_description = 2131361932;
        public static final int googleplay_description_app = 2131361933;
        public static final int googleplay_description_legal = 2131361934;
        public static final int googleplay_description_short = 2131361935;
        public static final int googleplay_description_supportingScope = 2131361936;
        public static final int googleplay_title = 2131361937;
        public static final int googleplay_whatsnew = 2131361938;
        public static final int high = 2131361939;
        public static final int high_priority = 2131361940;
        public static final int hint_task_description = 2131361941;
        public static final int hint_task_location = 2131361942;
        public static final int hint_task_title = 2131361943;
        public static final int htc_private_app = 2131362247;
        public static final int htc_private_app_weather = 2131362248;
        public static final int import_fail = 2131361944;
        public static final int import_one_vtodo_file = 2131361945;
        public static final int import_progress_dialog_msg = 2131361946;
        public static final int import_progress_dialog_msg_50mr = 2131361947;
        public static final int import_progress_dialog_msg_50mr_with_location = 2131361948;
        public static final int import_progress_dialog_title = 2131361949;
        public static final int import_success = 2131361950;
        public static final int import_vtodo_file_fail = 2131361951;
        public static final int import_vtodo_files = 2131361952;
        public static final int key_accounts = 2131362249;
        public static final int key_default_account_id = 2131362250;
        public static final int key_enable_invalid_eas_reminder = 2131362251;
        public static final int key_last_account_id = 2131362252;
        public static final int key_last_alarm_time = 2131362253;
        public static final int key_last_filter_id = 2131362254;
        public static final int key_last_filter_place_id = 2131362255;
        public static final int key_last_filtergroup_id = 2131362256;
        public static final int key_last_list_id = 2131362257;
        public static final int key_last_mapview_latitude = 2131362258;
        public static final int key_last_mapview_longitude = 2131362259;
        public static final int key_last_mapview_zoomlevel = 2131362260;
        public static final int key_last_order_id = 2131362261;
        public static final int key_last_order_string = 2131362262;
        public static final int key_last_sync_time = 2131362263;
        public static final int key_notification = 2131362264;
        public static final int key_notification_sound_name = 2131362265;
        public static final int key_notification_vibrate = 2131362266;
        public static final int key_postpone_time = 2131362267;
        public static final int key_refresh = 2131362268;
        public static final int key_reminder_time = 2131362269;
        public static final int key_show_complete_mode = 2131362270;
        public static final int key_snooze_time = 2131362271;
        public static final int label_day = 2131361953;
        public static final int label_hour = 2131361954;
        public static final int label_minute = 2131361955;
        public static final int label_month = 2131361956;
        public static final int label_second = 2131361957;
        public static final int label_year = 2131361958;
        public static final int landingpage_content = 2131361959;
        public static final int landingpage_give_permission = 2131361960;
        public static final int later = 2131361961;
        public static final int list_no_tasks = 2131361962;
        public static final int list_no_tasks_in_complete = 2131361963;
        public static final int local_nn_account = 2131361964;
        public static final int local_nn_accounts = 2131361965;
        public static final int local_nn_all_accounts = 2131361966;
        public static final int local_nn_description = 2131361967;
        public static final int local_nn_list = 2131361968;
        public static final int local_nn_location = 2131361969;
        public static final int local_nn_notification_sound = 2131361970;
        public static final int local_nn_options = 2131361971;
        public static final int local_nn_people = 2131361972;
        public static final int local_nn_settings = 2131361973;
        public static final int local_nn_sort = 2131361974;
        public static final int local_nn_sort_by = 2131361975;
        public static final int local_nn_tips_help = 2131361976;
        public static final int local_nn_title = 2131361977;
        public static final int local_sdcard_is_busy = 2131361978;
        public static final int local_sdcard_missing = 2131361979;
        public static final int local_snooze = 2131361980;
        public static final int local_st_high = 2131361981;
        public static final int local_st_low = 2131361982;
        public static final int local_st_none = 2131361983;
        public static final int local_st_silent = 2131361984;
        public static final int local_tm_10_minutes = 2131361985;
        public static final int local_tm_12_hours = 2131361986;
        public static final int local_tm_1_day = 2131361987;
        public static final int local_tm_1_hour = 2131361988;
        public static final int local_tm_1_week = 2131361989;
        public static final int local_tm_30_minutes = 2131361990;
        public static final int local_tm_daily = 2131361991;
        public static final int local_tm_today = 2131361992;
        public static final int local_tm_tomorrow = 2131361993;
        public static final int local_va_accept = 2131361994;
        public static final int local_va_cancel_sync = 2131361995;
        public static final int local_va_decline = 2131361996;
        public static final int local_va_delete = 2131361997;
        public static final int local_va_deselect_all = 2131361998;
        public static final int local_va_dismiss = 2131361999;
        public static final int local_va_edit = 2131362000;
        public static final int local_va_import = 2131362001;
        public static final int local_va_move_to = 2131362002;
        public static final int local_va_remove = 2131362003;
        public static final int local_va_rename = 2131362004;
        public static final int local_va_save = 2131362005;
        public static final int local_va_select_all = 2131362006;
        public static final int local_va_view = 2131362007;
        public static final int locateme_disabled_dialog_body = 2131362008;
        public static final int locateme_disabled_dialog_title = 2131362009;
        public static final int location_edit_option = 2131362010;
        public static final int location_selection = 2131362011;
        public static final int lockscreen_task_todo = 2131362012;
        public static final int low = 2131362013;
        public static final int low_priority = 2131362014;
        public static final int ls_doubletap_drag = 2131362015;
        public static final int ls_edit_number_before_calling = 2131362016;
        public static final int ls_open_in_map = 2131362017;
        public static final int ls_tablet_storage_error = 2131362018;
        public static final int map_long_press_bubble_more = 2131362019;
        public static final int masthead_st_am = 2131362020;
        public static final int masthead_st_auto_sync_off = 2131362021;
        public static final int masthead_st_current_location = 2131362022;
        public static final int masthead_st_location_service_off = 2131362023;
        public static final int masthead_st_pm = 2131362024;
        public static final int masthead_st_weather_unavailable = 2131362025;
        public static final int menu_crop = 2131362026;
        public static final int menu_delete = 2131362027;
        public static final int menu_properties = 2131362028;
        public static final int menu_protect_info = 2131362029;
        public static final int menu_save_to_my_favorite = 2131362030;
        public static final int menu_send_photo_link_by_email = 2131362031;
        public static final int menu_set_as = 2131362032;
        public static final int menu_settings = 2131362033;
        public static final int menu_share = 2131362034;
        public static final int menu_show_on_map = 2131362035;
        public static final int menu_slideshow = 2131362036;
        public static final int menu_view_full = 2131362037;
        public static final int menu_view_video = 2131362038;
        public static final int meun_rotate = 2131362039;
        public static final int missing_required_permission = 2131362040;
        public static final int monthly = 2131362041;
        public static final int monthly_on_day_count = 2131362042;
        public static final int more_reminder = 2131362043;
        public static final int more_reminders = 2131362044;
        public static final int network_disabled_dialog_body = 2131362045;
        public static final int network_disabled_dialog_title = 2131362046;
        public static final int new_task = 2131362047;
        public static final int newlocationview_db_hint = 2131362048;
        public static final int newlocationview_duplicated = 2131362049;
        public static final int newlocationview_title = 2131362050;
        public static final int next_week = 2131362051;
        public static final int nn_unknown_error = 2131362052;
        public static final int no = 2131362053;
        public static final int no_address = 2131362054;
        public static final int no_address_with_brackets = 2131362055;
        public static final int no_location = 2131362056;
        public static final int no_locations = 2131362057;
        public static final int no_reminder = 2131362058;
        public static final int no_task = 2131362059;
        public static final int normal = 2131362060;
        public static final int normal_priority = 2131362061;
        public static final int not_impl = 2131362272;
        public static final int not_set_due_date = 2131362062;
        public static final int not_set_due_time = 2131362063;
        public static final int notification_multiple_lockScreen = 2131362064;
        public static final int notification_sound_title = 2131362065;
        public static final int notification_summary = 2131362066;
        public static final int notification_vibrate_summary = 2131362067;
        public static final int notification_vibrate_title = 2131362068;
        public static final int notifications_multiple_lockScreen = 2131362069;
        public static final int ordinal_label_fifth = 2131362070;
        public static final int ordinal_label_first = 2131362071;
        public static final int ordinal_label_fourth = 2131362072;
        public static final int ordinal_label_last = 2131362073;
        public static final int ordinal_label_second = 2131362074;
        public static final int ordinal_label_sixth = 2131362075;
        public static final int ordinal_label_third = 2131362076;
        public static final int permdesc_task = 2131362077;
        public static final int permission_landing_contact = 2131362078;
        public static final int permlab_task = 2131362079;
        public static final int phone_type_assistant_short = 2131362080;
        public static final int phone_type_callback_short = 2131362081;
        public static final int phone_type_car_short = 2131362082;
        public static final int phone_type_custom_short = 2131362083;
        public static final int phone_type_fax_short = 2131362084;
        public static final int phone_type_home_short = 2131362085;
        public static final int phone_type_isdn_short = 2131362086;
        public static final int phone_type_main_short = 2131362087;
        public static final int phone_type_mms_short = 2131362088;
        public static final int phone_type_mobile_short = 2131362089;
        public static final int phone_type_other_short = 2131362090;
        public static final int phone_type_pager_short = 2131362091;
        public static final int phone_type_radio_short = 2131362092;
        public static final int phone_type_telex_short = 2131362093;
        public static final int phone_type_tty_tdd_short = 2131362094;
        public static final int phone_type_work_short = 2131362095;
        public static final int plugin_description_english = 2131362273;
        public static final int pm = 2131362096;
        public static final int poi_to_address = 2131362097;
        public static final int pop_up_export = 2131362098;
        public static final int pop_up_export_phone = 2131362099;
        public static final int pop_up_import = 2131362100;
        public static final int pop_up_import_phone = 2131362101;
        public static final int postpone_time_default_value = 2131362274;
        public static final int priority_medium = 2131362102;
        public static final int privacy_title = 2131362103;
        public static final int quickselection_share = 2131362104;
        public static final int refresh = 2131362105;
        public static final int refresh_on_open_pref_title = 2131362106;
        public static final int refresh_on_open_summary = 2131362107;
        public static final int reminder = 2131362108;
        public static final int reminder_time_default_value = 2131362275;
        public static final int reminderview_common_unlock_hint_icon = 2131362109;
        public static final int reminderview_common_unlock_hint_up = 2131362110;
        public static final int remove_recipient = 2131362111;
        public static final int repeat_customized = 2131362112;
        public static final int repeat_every_base = 2131362113;
        public static final int repeat_every_weekday_first = 2131362114;
        public static final int repeat_every_weekday_second = 2131362115;
        public static final int repeat_monthly_day_first = 2131362116;
        public static final int repeat_monthly_day_second = 2131362117;
        public static final int repeat_monthly_day_second_xliff = 2131362118;
        public static final int repeat_monthly_weekday_first = 2131362119;
        public static final int repeat_monthly_weekday_second = 2131362120;
        public static final int repeat_monthly_weekday_second_xliff = 2131362121;
        public static final int repeat_one_time = 2131362122;
        public static final int repeat_weekly_first = 2131362123;
        public static final int repeat_weekly_second = 2131362124;
        public static final int repeat_weekly_second_xliff = 2131362125;
        public static final int repeat_yearly_first = 2131362126;
        public static final int repeat_yearly_second = 2131362127;
        public static final int repeat_yearly_second_xliff = 2131362128;
        public static final int request_permission_calendar = 2131362129;
        public static final int request_permission_contacts = 2131362130;
        public static final int request_permission_content = 2131362131;
        public static final int request_permission_location = 2131362132;
        public static final int request_permission_message = 2131362133;
        public static final int request_permission_multiple = 2131362134;
        public static final int request_permission_storage = 2131362135;
        public static final int request_permission_telephone = 2131362136;
        public static final int request_permission_title = 2131362137;
        public static final int request_permission_with_setting_calendar = 2131362138;
        public static final int request_permission_with_setting_contacts = 2131362139;
        public static final int request_permission_with_setting_location = 2131362140;
        public static final int request_permission_with_setting_message = 2131362141;
        public static final int request_permission_with_setting_multiple = 2131362142;
        public static final int request_permission_with_setting_storage = 2131362143;
        public static final int request_permission_with_setting_telephone = 2131362144;
        public static final int search_hint = 2131362145;
        public static final int showAll = 2131362146;
        public static final int six_hours = 2131362147;
        public static final int snooze_all = 2131362148;
        public static final int snooze_time_default_value = 2131362276;
        public static final int sort_due_date_most_recent = 2131362149;
        public static final int sort_due_date_oldest = 2131362150;
        public static final int sort_location_a_z = 2131362151;
        public static final int sort_location_z_a = 2131362152;
        public static final int sort_priority_highest = 2131362153;
        public static final int sort_priority_lowest = 2131362154;
        public static final int sort_title_a_z = 2131362155;
        public static final int sort_title_z_a = 2131362156;
        public static final int st_action_bar_pull_down = 2131362157;
        public static final int st_action_bar_updating = 2131362158;
        public static final int st_draggable_item = 2131362159;
        public static final int st_loading = 2131362160;
        public static final int st_more = 2131362161;
        public static final int st_pull_down_refresh = 2131362162;
        public static final int switch_off = 2131362236;
        public static final int switch_on = 2131362237;
        public static final int tab_remove_dialog_message = 2131362163;
        public static final int talkback_add_location = 2131362164;
        public static final int talkback_add_people = 2131362165;
        public static final int talkback_add_task = 2131362166;
        public static final int talkback_create_list = 2131362167;
        public static final int talkback_create_task = 2131362168;
        public static final int talkback_edit_list = 2131362169;
        public static final int talkback_remove_due = 2131362170;
        public static final int talkback_remove_reminder = 2131362171;
        public static final int talkback_search = 2131362172;
        public static final int tap_notification_task = 2131362173;
        public static final int task = 2131362174;
        public static final int task_notification = 2131362175;
        public static final int task_notifications = 2131362176;
        public static final int task_reminders = 2131362177;
        public static final int taskalllistview_db_body = 2131362178;
        public static final int taskalllistview_db_hint = 2131362179;
        public static final int taskalllistview_db_instruction = 2131362180;
        public static final int taskalllistview_db_title = 2131362181;
        public static final int taskcontract_new_task = 2131362182;
        public static final int taskeditview_title_existed_task = 2131362183;
        public static final int taskeditview_title_new_task = 2131362184;
        public static final int tasklistview_menu_filter = 2131362185;
        public static final int tasklistview_menu_import_export = 2131362186;
        public static final int tasklistview_menu_manage_list = 2131362187;
        public static final int tasklistview_menu_manage_locations = 2131362188;
        public static final int tasklistview_menu_map_view = 2131362189;
        public static final int tasklistview_menu_view_complete = 2131362190;
        public static final int tasklistview_menu_view_incomplete = 2131362191;
        public static final int tasklistview_toast_new_task_added = 2131362192;
        public static final int tasklocationview_title = 2131362193;
        public static final int taskmapview_btn_locate_me = 2131362194;
        public static final int taskmapview_menu_list_view = 2131362195;
        public static final int taskmapview_menu_locate_me = 2131362196;
        public static final int taskmapview_menu_new_task = 2131362197;
        public static final int tasks = 2131362198;
        public static final int tasksrc_local = 2131362199;
        public static final int temp_degree = 2131362277;
        public static final int this_week = 2131362200;
        public static final int title_detail = 2131362201;
        public static final int title_setting = 2131362202;
        public static final int tm_daily = 2131362203;
        public static final int tm_today_u = 2131362204;
        public static final int tm_tomorrow_u = 2131362205;
        public static final int toast_item_removed = 2131362206;
        public static final int toast_postponed = 2131362207;
        public static final int toast_task_saved = 2131362208;
        public static final int two_hours = 2131362209;
        public static final int unremovable_warning_text = 2131362210;
        public static final int va_back = 2131362211;
        public static final int va_call = 2131362212;
        public static final int va_cancel = 2131362213;
        public static final int va_clear = 2131362214;
        public static final int va_close = 2131362215;
        public static final int va_copy = 2131362216;
        public static final int va_download = 2131362217;
        public static final int va_downloading = 2131362218;
        public static final int va_finish = 2131362219;
        public static final int va_hide = 2131362220;
        public static final int va_move_above = 2131362221;
        public static final int va_move_below = 2131362222;
        public static final int va_next = 2131362223;
        public static final int va_ok = 2131362224;
        public static final int va_open = 2131362225;
        public static final int va_reset = 2131362226;
        public static final int va_send_mail = 2131362227;
        public static final int va_send_message = 2131362228;
        public static final int va_show_all = 2131362229;
        public static final int vcalendar_account = 2131362230;
        public static final int view_contact = 2131362231;
        public static final int vip_group = 2131362278;
        public static final int yearly_plain = 2131362232;
        public static final int yes = 2131362233;
        public static final int zero_dummy_string = 2131362234;
        public static final int Dialog_button_setting = 2131362279;
        public static final int action_complete = 2131362280;
        public static final int action_incomplete = 2131362281;
        public static final int action_postpone = 2131362282;
        public static final int add_new_location = 2131362283;
        public static final int alert_delete_all_completed_task_body = 2131362284;
        public static final int alert_delete_list_body = 2131362285;
        public static final int alert_delete_list_title = 2131362286;
        public static final int alert_delete_task_body = 2131362287;
        public static final int alert_delete_task_title = 2131362288;
        public static final int alert_delete_tasks_body = 2131362289;
        public static final int alert_eas_export_body = 2131362290;
        public static final int alert_eas_export_title = 2131362291;
        public static final int alert_eas_import_body = 2131362292;
        public static final int alert_eas_import_title = 2131362293;
        public static final int alert_import_err_version_body = 2131362294;
        public static final int alert_import_err_version_title = 2131362295;
        public static final int alert_newlist_dup_body = 2131362296;
        public static final int alert_renamelist_body = 2131362297;
        public static final int alert_renamelist_title = 2131362298;
        public static final int all_lists = 2131362299;
        public static final int all_tasks = 2131362300;
        public static final int app_name = 2131362301;
        public static final int attendee_exceed_dialog_body_new = 2131362302;
        public static final int attendee_exceed_dialog_title = 2131362303;
        public static final int bubble_loading = 2131362304;
        public static final int calendar_display_account_name_exchange = 2131362305;
        public static final int calendar_display_account_name_google = 2131362306;
        public static final int calendar_display_account_name_hotmail = 2131362307;
        public static final int calendar_display_account_name_local = 2131362308;
        public static final int column_recurrence = 2131362309;
        public static final int invalid_eas_dialog_message = 2131362310;
        public static final int invalid_eas_dont_remind = 2131362311;
    
    }

    public static final class layout {

        public static final int action_dropdown = 0x7f040000;
        public static final int action_itemview = 0x7f040001;
        public static final int action_refresh = 0x7f040002;
        public static final int activity_htcshareactivity = 0x7f040003;
        public static final int activity_htcshareactivity_dark = 0x7f040004;
        public static final int adapteritem_resolveinfo = 0x7f040005;
        public static final int adapteritem_resolveinfo_dark = 0x7f040006;
        public static final int alert_dialog = 0x7f040007;
        public static final int alert_dialog_automotive = 0x7f040008;
        public static final int alert_dialog_progress = 0x7f040009;
        public static final int common_dialog_message_with_listview = 0x7f04000a;
        public static final int common_dialog_new_list = 0x7f04000b;
        public static final int common_dialog_new_location = 0x7f04000c;
        public static final int common_groupby_alllistitem = 0x7f04000d;
        public static final int common_groupby_listitem = 0x7f04000e;
        public static final int common_htc_photo_button = 0x7f04000f;
        public static final int common_invalid_eas_dialog = 0x7f040010;
        public static final int common_listitem_account_count = 0x7f040011;
        public static final int common_listitem_locations_count = 0x7f040012;
        public static final int common_listitem_with_2linetext = 0x7f040013;
        public static final int common_listitem_with_2linetext_and_radio = 0x7f040014;
        public static final int common_listview = 0x7f040015;
        public static final int common_taskfield_attendeeview = 0x7f040016;
        public static final int common_taskfield_edittext = 0x7f040017;
        public static final int common_taskfield_input_with_button = 0x7f040018;
        public static final int common_tasklistview_listheader = 0x7f040019;
        public static final int compose_recipient_block = 0x7f04001a;
        public static final int dialog_checkpanel = 0x7f04001b;
        public static final int dialog_checkpanel_automotive = 0x7f04001c;
        public static final int dialog_listitem = 0x7f04001d;
        public static final int dialog_listitem_automotive = 0x7f04001e;
        public static final int dialog_listitem_check = 0x7f04001f;
        public static final int dialog_listitem_check_automotive = 0x7f040020;
        public static final int dialog_listitem_radio = 0x7f040021;
        public static final int dialog_listitem_radio_automotive = 0x7f040022;
        public static final int dontuse_preference = 0x7f040023;
        public static final int dontuse_preference_category = 0x7f040024;
        public static final int dontuse_preference_child = 0x7f040025;
        public static final int dontuse_preference_dialog_edittext = 0x7f040026;
        public static final int dontuse_preference_information = 0x7f040027;
        public static final int dontuse_preference_widget_checkbox = 0x7f040028;
        public static final int dontuse_preference_widget_seekbar = 0x7f040029;
        public static final int dontuse_preference_widget_switch = 0x7f04002a;
        public static final int htc_date_picker_dialog = 0x7f04002b;
        public static final int htc_grid_item_image_2text = 0x7f04002c;
        public static final int htc_reorder_list_drag_item = 0x7f04002d;
        public static final int htc_time_picker_dialog = 0x7f04002e;
        public static final int htc_vcard = 0x7f04002f;
        public static final int layout_quicktips = 0x7f040030;
        public static final int main_deletetasklistview = 0x7f040031;
        public static final int main_landingpage_activity = 0x7f040032;
        public static final int main_lockscreen_reminderview = 0x7f040033;
        public static final int main_notifytasklistview = 0x7f040034;
        public static final int main_setting_activity_layout = 0x7f040035;
        public static final int main_show_account = 0x7f040036;
        public static final int main_taskdetailview = 0x7f040037;
        public static final int main_taskeditview = 0x7f040038;
        public static final int main_tasklistview = 0x7f040039;
        public static final int main_tasklocationview = 0x7f04003a;
        public static final int main_taskmapview = 0x7f04003b;
        public static final int more_expandable_list_indicator = 0x7f04003c;
        public static final int multiple_seekbar_dialog = 0x7f04003d;
        public static final int number_picker = 0x7f04003e;
        public static final int photo_button = 0x7f04003f;
        public static final int preference_header_item = 0x7f040040;
        public static final int preference_widget_seekbar = 0x7f040041;
        public static final int preference_widget_switch = 0x7f040042;
        public static final int progress_dialog = 0x7f040043;
        public static final int recipient_item = 0x7f040044;
        public static final int select_dialog = 0x7f040045;
        public static final int select_dialog_automotive = 0x7f040046;
        public static final int specific_alertview = 0x7f040047;
        public static final int specific_common_no_weather_text_view = 0x7f040048;
        public static final int specific_input_field_with_button = 0x7f040049;
        public static final int specific_lockscreen_3_lines_with_action = 0x7f04004a;
        public static final int specific_lockscreen_buttonpanel_2 = 0x7f04004b;
        public static final int specific_lockscreen_buttonpanel_3 = 0x7f04004c;
        public static final int specific_lockscreen_buttonpanel_4 = 0x7f04004d;
        public static final int specific_taskdetailview_header = 0x7f04004e;
        public static final int specific_taskfield_base = 0x7f04004f;
        public static final int specific_taskfield_date = 0x7f040050;
        public static final int specific_taskfield_duedate = 0x7f040051;
        public static final int specific_taskfield_location = 0x7f040052;
        public static final int specific_taskfield_placeview = 0x7f040053;
        public static final int specific_taskfield_recurrence = 0x7f040054;
        public static final int specific_taskfield_spinner = 0x7f040055;
        public static final int specific_taskfield_text2 = 0x7f040056;
        public static final int specific_taskfield_title = 0x7f040057;
        public static final int specific_taskmapview_newtask = 0x7f040058;
        public static final int specific_theme0_weather_clock_4x1 = 0x7f040059;
        public static final int specific_theme0_weather_clock_4x1_digital = 0x7f04005a;
        public static final int specific_theme0_weather_clock_4x1_digital_body = 0x7f04005b;
        public static final int specific_theme0_weather_clock_4x1_info = 0x7f04005c;
        public static final int specific_theme0_weather_clock_4x1_mode_large = 0x7f04005d;
        public static final int specific_theme0_weather_clock_4x1_mode_large2line = 0x7f04005e;
        public static final int specific_theme0_weather_clock_4x1_mode_simple = 0x7f04005f;
        public static final int specific_theme0_weather_clock_4x1_temp = 0x7f040060;
        public static final int specific_theme1_weather_clock_4x1 = 0x7f040061;
        public static final int specific_theme1_weather_clock_4x1_digital = 0x7f040062;
        public static final int specific_theme1_weather_clock_4x1_digital_body = 0x7f040063;
        public static final int specific_theme1_weather_clock_4x1_info = 0x7f040064;
        public static final int specific_theme1_weather_clock_4x1_temp = 0x7f040065;
        public static final int specific_theme2_weather_clock_4x1 = 0x7f040066;
        public static final int specific_theme2_weather_clock_4x1_digital = 0x7f040067;
        public static final int specific_theme2_weather_clock_4x1_digital_body = 0x7f040068;
        public static final int specific_theme2_weather_clock_4x1_info = 0x7f040069;
        public static final int specific_theme2_weather_clock_4x1_temp = 0x7f04006a;
        public static final int specific_theme_weather_clock_4x1_city = 0x7f04006b;
        public static final int specific_theme_weather_clock_4x1_date = 0x7f04006c;
        public static final int specific_theme_weather_clock_4x1_info = 0x7f04006d;
        public static final int specific_theme_weather_clock_4x1_location = 0x7f04006e;
        public static final int specific_theme_weather_clock_4x1_temp = 0x7f04006f;
        public static final int specific_todotask_list_item = 0x7f040070;
        public static final int specific_todotask_notify_list_item = 0x7f040071;
        public static final int timer_table2 = 0x7f040072;
        public static final int timer_table3 = 0x7f040073;
        public static final int weeklayout = 0x7f040074;
        public static final int wizard_activity = 0x7f040075;
        public static final int wizard_button_activity = 0x7f040076;
        public static final int wizard_radio_list_activity = 0x7f040077;
        public static final int wizard_radio_listitem = 0x7f040078;
        public static final int zero_dummy_layout = 0x7f040079;
    
    }

    public static final class interpolator {

        public static final int accelerate_cubic = 0x7f060000;
        public static final int decelerate_cubic = 0x7f060001;
        public static final int decelerate_quint = 0x7f060002;
        public static final int trim_end_interpolator = 0x7f060003;
        public static final int trim_start_interpolator = 0x7f060004;
    
    }

    public static final class integer {

        public static final int carousel_pool_line_width = 0x7f0d0000;
        public static final int columnNum_htcShareActivity = 0x7f0d0001;
        public static final int config_activityDefaultDur = 0x7f0d0044;
        public static final int config_activityShortDur = 0x7f0d0045;
        public static final int duration_slide_from_expand_to_hide = 0x7f0d0002;
        public static final int duration_slide_from_hide_to_collapse = 0x7f0d0003;
        public static final int google_play_services_version = 0x7f0d0046;
        public static final int header_bar_bubble_offset = 0x7f0d0004;
        public static final int header_bar_bubble_size = 0x7f0d0005;
        public static final int header_bar_dropdown_bubble_size = 0x7f0d0006;
        public static final int header_bar_dropdown_indicator_offset = 0x7f0d0007;
        public static final int header_bar_dropdown_progress_offset = 0x7f0d0008;
        public static final int header_bar_dropdown_progress_size = 0x7f0d0009;
        public static final int header_bar_dropdown_text_lpadding = 0x7f0d000a;
        public static final int header_bar_dropdown_text_rpadding = 0x7f0d000b;
        public static final int header_bar_image_button_size = 0x7f0d000c;
        public static final int header_bar_image_frame_button_size = 0x7f0d000d;
        public static final int header_bar_image_frame_ipadding = 0x7f0d000e;
        public static final int header_bar_image_frame_lpadding = 0x7f0d000f;
        public static final int header_bar_image_frame_size = 0x7f0d0010;
        public static final int header_bar_image_label_rmargin = 0x7f0d0011;
        public static final int header_bar_image_label_size = 0x7f0d0012;
        public static final int header_bar_image_label_uoffset = 0x7f0d0013;
        public static final int header_bar_image_select_height = 0x7f0d0014;
        public static final int header_bar_image_select_width = 0x7f0d0015;
        public static final int header_bar_input_close_size = 0x7f0d0016;
        public static final int header_bar_input_height = 0x7f0d0017;
        public static final int header_bar_input_ipadding = 0x7f0d0018;
        public static final int header_bar_input_lpadding = 0x7f0d0019;
        public static final int header_bar_input_progress_size = 0x7f0d001a;
        public static final int header_bar_input_rpadding = 0x7f0d001b;
        public static final int header_bar_lpadding = 0x7f0d001c;
        public static final int header_bar_mheight = 0x7f0d001d;
        public static final int header_bar_progress_offset = 0x7f0d001e;
        public static final int header_bar_progress_size = 0x7f0d001f;
        public static final int header_bar_rpadding = 0x7f0d0020;
        public static final int header_bar_sheight = 0x7f0d0021;
        public static final int header_bar_text_2text_gap = 0x7f0d0022;
        public static final int header_bar_text_lpadding = 0x7f0d0023;
        public static final int header_bar_text_rpadding = 0x7f0d0024;
        public static final int header_bar_theight = 0x7f0d0025;
        public static final int header_bar_unit_width = 0x7f0d0026;
        public static final int hvga_width = 0x7f0d0027;
        public static final int listview_blade_padding = 0x7f0d0028;
        public static final int listview_border_height = 0x7f0d0029;
        public static final int listview_fastscroller_automotive_big_height = 0x7f0d002a;
        public static final int listview_fastscroller_automotive_big_textsize = 0x7f0d002b;
        public static final int listview_fastscroller_automotive_big_width = 0x7f0d002c;
        public static final int listview_fastscroller_automotive_textsize = 0x7f0d002d;
        public static final int listview_fastscroller_big_height = 0x7f0d002e;
        public static final int listview_fastscroller_big_textmargin = 0x7f0d002f;
        public static final int listview_fastscroller_big_textsize = 0x7f0d0030;
        public static final int listview_fastscroller_big_width = 0x7f0d0031;
        public static final int listview_fastscroller_height = 0x7f0d0032;
        public static final int listview_fastscroller_textmargin = 0x7f0d0033;
        public static final int listview_fastscroller_textsize = 0x7f0d0034;
        public static final int listview_fastscroller_width = 0x7f0d0035;
        public static final int listview_scalex_difference = 0x7f0d0036;
        public static final int listview_scaley_difference = 0x7f0d0037;
        public static final int min_dropdown_width = 0x7f0d0038;
        public static final int tab_customize_flag = 0x7f0d0039;
        public static final int tab_switch_fade_in_duration = 0x7f0d003a;
        public static final int tab_switch_fade_in_duration_move = 0x7f0d003b;
        public static final int tab_switch_fade_out_duration = 0x7f0d003c;
        public static final int tab_switch_item_height = 0x7f0d003d;
        public static final int tab_switch_item_padding_end = 0x7f0d003e;
        public static final int tab_switch_item_padding_start = 0x7f0d003f;
        public static final int tab_switch_item_width = 0x7f0d0040;
        public static final int tab_switch_text_large = 0x7f0d0041;
        public static final int tab_switch_text_small = 0x7f0d0042;
        public static final int theme_error_text_max_lines = 0x7f0d0043;
        public static final int unlock_distance_mm = 0x7f0d0047;
    
    }

    public static final class drawable {

        public static final int above_shadow = 2130837504;
        public static final int action_bar_progress_spinner = 2130837505;
        public static final int actionbar_item_background = 2130837506;
        public static final int automotive_common_app_bkg_top_src = 2130837507;
        public static final int automotive_common_arrow_down = 2130837508;
        public static final int automotive_common_b_checkbox_rest = 2130837509;
        public static final int automotive_common_b_circle_outer = 2130837510;
        public static final int automotive_common_checkbox_on = 2130837511;
        public static final int automotive_common_checkbox_rest = 2130837512;
        public static final int automotive_common_circle_outer = 2130837513;
        public static final int automotive_common_circle_pressed = 2130837514;
        public static final int automotive_common_collect_rest = 2130837515;
        public static final int automotive_common_delete_on = 2130837516;
        public static final int automotive_common_dialogbox_bottom_dark = 2130837517;
        public static final int automotive_common_dialogbox_bottom_medium = 2130837518;
        public static final int automotive_common_dialogbox_center_dark = 2130837519;
        public static final int automotive_common_dialogbox_top_dark = 2130837520;
        public static final int automotive_common_radio_rest_dark = 2130837521;
        public static final int automotive_common_radio_rest_light = 2130837522;
        public static final int background = 2130837523;
        public static final int below_shadow = 2130837524;
        public static final int button_selector_dark = 2130837525;
        public static final int button_selector_light = 2130837526;
        public static final int clock_weather_icon_location_dark_s = 2130837527;
        public static final int colorpicke_dialog_mosaics = 2130837528;
        public static final int colorpicker_checked = 2130837529;
        public static final int common_app_bkg = 2130837872;
        public static final int common_app_bkg_dark = 2130837873;
        public static final int common_app_bkg_down_dark_src = 2130837530;
        public static final int common_app_bkg_down_full = 2130837531;
        public static final int common_app_bkg_down_full_land = 2130837532;
        public static final int common_app_bkg_down_land_dark_src = 2130837533;
        public static final int common_app_bkg_down_land_light_src = 2130837534;
        public static final int common_app_bkg_down_land_purelight_src = 2130837535;
        public static final int common_app_bkg_down_land_src = 2130837536;
        public static final int common_app_bkg_down_light_src = 2130837537;
        public static final int common_app_bkg_down_purelight_src = 2130837538;
        public static final int common_app_bkg_down_src = 2130837539;
        public static final int common_app_bkg_down_src_dark = 2130837874;
        public static final int common_app_bkg_top_full = 2130837540;
        public static final int common_app_bkg_top_full_land = 2130837541;
        public static final int common_app_bkg_top_src = 2130837875;
        public static final int common_app_panel_bkg = 2130837876;
        public static final int common_arrow_down = 2130837542;
        public static final int common_b_button_rest = 2130837543;
        public static final int common_b_checkbox_rest = 2130837544;
        public static final int common_b_circle_outer = 2130837545;
        public static final int common_b_collapse = 2130837546;
        public static final int common_b_div = 2130837547;
        public static final int common_b_div_footer = 2130837548;
        public static final int common_b_div_land = 2130837549;
        public static final int common_b_div_land_overlay = 2130837550;
        public static final int common_b_expand = 2130837551;
        public static final int common_b_inputfield_pressed = 2130837552;
        public static final int common_b_inputfield_rest = 2130837553;
        public static final int common_btn = 2130837877;
        public static final int common_btn_l = 2130837878;
        public static final int common_button_rest = 2130837554;
        public static final int common_checkbox_on = 2130837555;
        public static final int common_checkbox_rest = 2130837556;
        public static final int common_circle_outer = 2130837557;
        public static final int common_circle_pressed = 2130837558;
        public static final int common_collapse = 2130837559;
        public static final int common_collapse_small = 2130837560;
        public static final int common_collect_rest = 2130837561;
        public static final int common_delete_on = 2130837562;
        public static final int common_dialogbox_bottom_bright = 2130837563;
        public static final int common_dialogbox_bottom_dark = 2130837564;
        public static final int common_dialogbox_bottom_medium = 2130837565;
        public static final int common_dialogbox_center_bright = 2130837566;
        public static final int common_dialogbox_center_dark = 2130837567;
        public static final int common_dialogbox_full_bright = 2130837568;
        public static final int common_dialogbox_full_dark = 2130837569;
        public static final int common_dialogbox_top_bright = 2130837570;
    

        public static final int weather_clock_centered_2=0x7f0200f3;
        public static final int weather_clock_centered_3=0x7f0200f4;
        public static final int weather_clock_centered_4=0x7f0200f5;
        public static final int weather_clock_centered_5=0x7f0200f6;
        public static final int weather_clock_centered_6=0x7f0200f7;
        public static final int weather_clock_centered_7=0x7f0200f8;
        public static final int weather_clock_centered_8=0x7f0200f9;
        public static final int weather_clock_centered_9=0x7f0200fa;
        public static final int weather_clock_centered_colon=0x7f0200fb;
        public static final int weather_clock_default_0_dark=0x7f0200fc;
        public static final int weather_clock_default_1_dark=0x7f0200fd;
        public static final int weather_clock_default_2_dark=0x7f0200fe;
        public static final int weather_clock_default_3_dark=0x7f0200ff;
        public static final int weather_clock_default_4_dark=0x7f020100;
        public static final int weather_clock_default_5_dark=0x7f020101;
        public static final int weather_clock_default_6_dark=0x7f020102;
        public static final int weather_clock_default_7_dark=0x7f020103;
        public static final int weather_clock_default_8_dark=0x7f020104;
        public static final int weather_clock_default_9_dark=0x7f020105;
        public static final int weather_clock_default_colon_dark=0x7f020106;
        public static final int weather_clock_hour_0_code=0x7f020224;
        public static final int weather_clock_hour_1_code=0x7f020225;
        public static final int weather_clock_hour_2_code=0x7f020226;
        public static final int weather_clock_hour_3_code=0x7f020227;
        public static final int weather_clock_hour_4_code=0x7f020228;
        public static final int weather_clock_hour_5_code=0x7f020229;
        public static final int weather_clock_hour_6_code=0x7f02022a;
        public static final int weather_clock_hour_7_code=0x7f02022b;
        public static final int weather_clock_hour_8_code=0x7f02022c;
        public static final int weather_clock_hour_9_code=0x7f02022d;
        public static final int weather_clock_minute_0_code=0x7f02022e;
        public static final int weather_clock_minute_1_code=0x7f02022f;
        public static final int weather_clock_minute_2_code=0x7f020230;
        public static final int weather_clock_minute_3_code=0x7f020231;
        public static final int weather_clock_minute_4_code=0x7f020232;
        public static final int weather_clock_minute_5_code=0x7f020233;
        public static final int weather_clock_minute_6_code=0x7f020234;
        public static final int weather_clock_minute_7_code=0x7f020235;
        public static final int weather_clock_minute_8_code=0x7f020236;
        public static final int weather_clock_minute_9_code=0x7f020237;
        public static final int weather_clock_point_code=0x7f020238;
        public static final int weather_clock_slash_colon_dark=0x7f020107;
        public static final int weather_clock_slash_hour_0=0x7f020108;
        public static final int weather_clock_slash_hour_1=0x7f020109;
        public static final int weather_clock_slash_hour_2=0x7f02010a;
        public static final int weather_clock_slash_hour_3=0x7f02010b;
        public static final int weather_clock_slash_hour_4=0x7f02010c;
        public static final int weather_clock_slash_hour_5=0x7f02010d;
        public static final int weather_clock_slash_hour_6=0x7f02010e;
        public static final int weather_clock_slash_hour_7=0x7f02010f;
        public static final int weather_clock_slash_hour_8=0x7f020110;
        public static final int weather_clock_slash_hour_9=0x7f020111;
        public static final int weather_clock_slash_mask_01=0x7f020112;
        public static final int weather_clock_slash_mask_02=0x7f020113;
        public static final int weather_clock_slash_slash=0x7f020114;
        public static final int weather_icon_no_info_code=0x7f020239;
        public static final int weather_icon_no_info_dark=0x7f020115;
        public static final int weather_vectorgraphic_dark_xl_01=0x7f020116;
        public static final int weather_vectorgraphic_dark_xl_02=0x7f020117;
        public static final int weather_vectorgraphic_dark_xl_03=0x7f020118;
        public static final int weather_vectorgraphic_dark_xl_04=0x7f020119;
        public static final int weather_vectorgraphic_dark_xl_05=0x7f02011a;
        public static final int weather_vectorgraphic_dark_xl_06=0x7f02011b;
        public static final int weather_vectorgraphic_dark_xl_07=0x7f02011c;
        public static final int weather_vectorgraphic_dark_xl_08=0x7f02011d;
        public static final int weather_vectorgraphic_dark_xl_11=0x7f02011e;
        public static final int weather_vectorgraphic_dark_xl_12=0x7f02011f;
        public static final int weather_vectorgraphic_dark_xl_13=0x7f020120;
        public static final int weather_vectorgraphic_dark_xl_14=0x7f020121;
        public static final int weather_vectorgraphic_dark_xl_15=0x7f020122;
        public static final int weather_vectorgraphic_dark_xl_16=0x7f020123;
        public static final int weather_vectorgraphic_dark_xl_17=0x7f020124;
        public static final int weather_vectorgraphic_dark_xl_18=0x7f020125;
        public static final int weather_vectorgraphic_dark_xl_19=0x7f020126;
        public static final int weather_vectorgraphic_dark_xl_20=0x7f020127;
        public static final int weather_vectorgraphic_dark_xl_21=0x7f020128;
        public static final int weather_vectorgraphic_dark_xl_22=0x7f020129;
        public static final int weather_vectorgraphic_dark_xl_23=0x7f02012a;
        public static final int weather_vectorgraphic_dark_xl_24=0x7f02012b;
        public static final int weather_vectorgraphic_dark_xl_25=0x7f02012c;
        public static final int weather_vectorgraphic_dark_xl_26=0x7f02012d;
        public static final int weather_vectorgraphic_dark_xl_29=0x7f02012e;
        public static final int weather_vectorgraphic_dark_xl_30=0x7f02012f;
        public static final int weather_vectorgraphic_dark_xl_31=0x7f020130;
        public static final int weather_vectorgraphic_dark_xl_32=0x7f020131;
        public static final int weather_vectorgraphic_dark_xl_33=0x7f020132;
        public static final int weather_vectorgraphic_dark_xl_34=0x7f020133;
        public static final int weather_vectorgraphic_dark_xl_35=0x7f020134;
        public static final int weather_vectorgraphic_dark_xl_36=0x7f020135;
        public static final int weather_vectorgraphic_dark_xl_37=0x7f020136;
        public static final int weather_vectorgraphic_dark_xl_38=0x7f020137;
        public static final int weather_vectorgraphic_dark_xl_39=0x7f020138;
        public static final int weather_vectorgraphic_dark_xl_40=0x7f020139;
        public static final int weather_vectorgraphic_dark_xl_41=0x7f02013a;
        public static final int weather_vectorgraphic_dark_xl_42=0x7f02013b;
        public static final int weather_vectorgraphic_dark_xl_43=0x7f02013c;
        public static final int weather_vectorgraphic_dark_xl_44=0x7f02013d;
        public static final int weather_vectorgraphic_dark_xl_51=0x7f02013e;
        public static final int weather_vectorgraphic_dark_xl_52=0x7f02013f;
        public static final int weather_vectorgraphic_dark_xl_53=0x7f020140;
        public static final int weather_vectorgraphic_dark_xl_54=0x7f020141;
        public static final int weather_vectorgraphic_light_xl_01=0x7f020142;
        public static final int weather_vectorgraphic_light_xl_02=0x7f020143;
        public static final int weather_vectorgraphic_light_xl_03=0x7f020144;
        public static final int weather_vectorgraphic_light_xl_04=0x7f020145;
        public static final int weather_vectorgraphic_light_xl_05=0x7f020146;
        public static final int weather_vectorgraphic_light_xl_06=0x7f020147;
        public static final int weather_vectorgraphic_light_xl_07=0x7f020148;
        public static final int weather_vectorgraphic_light_xl_08=0x7f020149;
        public static final int weather_vectorgraphic_light_xl_11=0x7f02014a;
        public static final int weather_vectorgraphic_light_xl_12=0x7f02014b;
        public static final int weather_vectorgraphic_light_xl_13=0x7f02014c;
        public static final int weather_vectorgraphic_light_xl_14=0x7f02014d;
        public static final int weather_vectorgraphic_light_xl_15=0x7f02014e;
        public static final int weather_vectorgraphic_light_xl_16=0x7f02014f;
        public static final int weather_vectorgraphic_light_xl_17=0x7f020150;
        public static final int weather_vectorgraphic_light_xl_18=0x7f020151;
        public static final int weather_vectorgraphic_light_xl_19=0x7f020152;
        public static final int weather_vectorgraphic_light_xl_20=0x7f020153;
        public static final int weather_vectorgraphic_light_xl_21=0x7f020154;
        public static final int weather_vectorgraphic_light_xl_22=0x7f020155;
        public static final int weather_vectorgraphic_light_xl_23=0x7f020156;
        public static final int weather_vectorgraphic_light_xl_24=0x7f020157;
        public static final int weather_vectorgraphic_light_xl_25=0x7f020158;
        public static final int weather_vectorgraphic_light_xl_26=0x7f020159;
        public static final int weather_vectorgraphic_light_xl_29=0x7f02015a;
        public static final int weather_vectorgraphic_light_xl_30=0x7f02015b;
        public static final int weather_vectorgraphic_light_xl_31=0x7f02015c;
        public static final int weather_vectorgraphic_light_xl_32=0x7f02015d;
        public static final int weather_vectorgraphic_light_xl_33=0x7f02015e;
        public static final int weather_vectorgraphic_light_xl_34=0x7f02015f;
        public static final int weather_vectorgraphic_light_xl_35=0x7f020160;
        public static final int weather_vectorgraphic_light_xl_36=0x7f020161;
        public static final int weather_vectorgraphic_light_xl_37=0x7f020162;
        public static final int weather_vectorgraphic_light_xl_38=0x7f020163;
        public static final int weather_vectorgraphic_light_xl_39=0x7f020164;
        public static final int weather_vectorgraphic_light_xl_40=0x7f020165;
        public static final int weather_vectorgraphic_light_xl_41=0x7f020166;
        public static final int weather_vectorgraphic_light_xl_42=0x7f020167;
        public static final int weather_vectorgraphic_light_xl_43=0x7f020168;
        public static final int weather_vectorgraphic_light_xl_44=0x7f020169;
        public static final int weather_vectorgraphic_light_xl_51=0x7f02016a;
        public static final int weather_vectorgraphic_light_xl_52=0x7f02016b;
        public static final int weather_vectorgraphic_light_xl_53=0x7f02016c;
        public static final int weather_vectorgraphic_light_xl_54=0x7f02016d;
        public static final int zero_dummy_asset=0x7f02016e;
        public static final int common_list_divider=0x7f02023a;
        public static final int gallery_b_circle_s_outer=0x7f02023b;
        public static final int gallery_b_circle_s_rest=0x7f02023c;
        public static final int icon_btn_add_dark=0x7f02023d;
        public static final int icon_btn_cancel_light=0x7f02023e;
        public static final int icon_btn_cancel_light_s=0x7f02023f;
        public static final int icon_btn_check_in_light=0x7f020240;
        public static final int icon_btn_enter_light=0x7f020241;
        public static final int icon_btn_lockscreen_cancel_dark_xl=0x7f020242;
        public static final int icon_btn_more_light=0x7f020243;
        public static final int icon_btn_people_light=0x7f020244;
        public static final int icon_btn_postpone_dark_xl=0x7f020245;
        public static final int icon_btn_search_dark=0x7f020246;
        public static final int icon_btn_snooze_light_s=0x7f020247;
        public static final int icon_category_photo=0x7f020248;
        public static final int icon_category_pin_location=0x7f020249;
        public static final int icon_indicator_highpriority=0x7f02024a;
        public static final int icon_indicator_lowpriority=0x7f02024b;
        public static final int icon_indicator_reminder=0x7f02024c;
        public static final int icon_indicator_repeat=0x7f02024d;
        public static final int icon_launcher_todo_task=0x7f02024e;
        public static final int stat_notify_todo_task=0x7f02024f;
        public static final int task_arrow_down=0x7f020250;
        public static final int task_arrow_left=0x7f020251;
        public static final int task_arrow_right=0x7f020252;
        public static final int task_arrow_up=0x7f020253;
        public static final int task_b_circle_outer=0x7f020254;
        public static final int task_b_circle_rest=0x7f020255;
    
    }

    public static final class fraction {

        public static final int ab_automotive_item_width_percent = 2131623937;
        public static final int ab_item_width_percent = 2131623936;
        public static final int listitem_automotive_bottom_margin_percent = 2131623938;
        public static final int listitem_automotive_top_margin_percent = 2131623939;
        public static final int listitem_bottom_margin_percent = 2131623940;
        public static final int listitem_popupmenu_bottom_margin_percent = 2131623941;
        public static final int listitem_popupmenu_top_margin_percent = 2131623942;
        public static final int listitem_top_margin_percent = 2131623943;
    
    }

    public static final class id {

        public static final int Attendee = 2131820682;
        public static final int Large = 2131820625;
        public static final int Large2line = 2131820626;
        public static final int Lower = 2131820622;
        public static final int Normal = 2131820623;
        public static final int Powersaving = 2131820627;
        public static final int Simple = 2131820628;
        public static final int Upper = 2131820624;
        public static final int accountLabelImage = 2131820667;
        public static final int account_info = 2131820668;
        public static final int actionBarOverflowView = 2131820544;
        public static final int actionButton = 2131820670;
        public static final int action_cancel = 2131820743;
        public static final int action_dismiss = 2131820740;
        public static final int action_edit = 2131820739;
        public static final int action_save = 2131820744;
        public static final int action_snooze = 2131820741;
        public static final int address = 2131820795;
        public static final int address_area = 2131820785;
        public static final int address_main = 2131820793;
        public static final int adjust_height = 2131820620;
        public static final int adjust_width = 2131820621;
        public static final int alarmicon = 2131820844;
        public static final int alertTitle = 2131820645;
        public static final int align_base = 2131820834;
        public static final int align_base2 = 2131820837;
        public static final int align_basic = 2131820560;
        public static final int align_end_147_edge = 2131820587;
        public static final int align_end_default_height_edge = 2131820588;
        public static final int align_end_edge = 2131820589;
        public static final int align_start_147_edge = 2131820590;
        public static final int align_start_default_height_edge = 2131820591;
        public static final int align_start_edge = 2131820592;
        public static final int align_top_edge = 2131820593;
        public static final int ampm_label = 2131820864;
        public static final int ampm_table_view = 2131820863;
        public static final int anchored = 2131820629;
        public static final int app_bg_color = 2131820886;
        public static final int arrow = 2131820634;
        public static final int autocompletetextview = 2131820684;
        public static final int automotiveDark = 2131820562;
        public static final int automotiveLight = 2131820563;
        public static final int automotiveMode = 2131820579;
        public static final int automotive_darklist = 2131820583;
        public static final int automotive_whitelist = 2131820584;
        public static final int back = 2131820876;
        public static final int background_block = 2131820798;
        public static final int background_color_status_bar = 2131820726;
        public static final int base_layout = 2131820873;
        public static final int basic = 2131820561;
        public static final int btn_enter = 2131820762;
        public static final int btn_permission = 2131820723;
        public static final int bubble_icon_image = 2131820545;
        public static final int bubble_icon_text = 2131820546;
        public static final int button = 2131820882;
        public static final int button1 = 2131820657;
        public static final int button2 = 2131820653;
        public static final int button3 = 2131820655;
        public static final int buttonPanel = 2131820652;
        public static final int buttonpanel_icon = 2131820768;
        public static final int buttonpanel_left_1 = 2131820766;
        public static final int buttonpanel_left_2 = 2131820771;
        public static final int buttonpanel_middle_1 = 2131820770;
        public static final int buttonpanel_middle_gap = 2131820773;
        public static final int buttonpanel_right_1 = 2131820769;
        public static final int buttonpanel_right_2 = 2131820772;
        public static final int buttonpanel_title = 2131820767;
        public static final int center_horizontal = 2131820594;
        public static final int center_vertical = 2131820595;
        public static final int checkBoxDivider = 2131820693;
        public static final int checkbox = 2131820673;
        public static final int city_name = 2131820823;
        public static final int collapsed = 2131820630;
        public static final int colorful = 2131820564;
        public static final int comma = 2131820836;
        public static final int compose_recipient_block = 2131820688;
        public static final int contentPanel = 2131820647;
        public static final int content_layout = 2131820878;
        public static final int count = 2131820669;
        public static final int counter = 2131820633;
        public static final int custom = 2131820651;
        public static final int customPanel = 2131820650;
        public static final int customizedEditor = 2131820616;
        public static final int customizedMode = 2131820580;
        public static final int dark = 2131820565;
        public static final int darkMode = 2131820577;
        public static final int darklist = 2131820585;
        public static final int dateButton = 2131820782;
        public static final int datePicker = 2131820700;
        public static final int date_ImageButton = 2131820784;
        public static final int day = 2131820849;
        public static final int day_28 = 2131820852;
        public static final int day_29 = 2131820851;
        public static final int day_31 = 2131820850;
        public static final int day_coat = 2131820848;
        public static final int day_label = 2131820853;
        public static final int defaultEditor = 2131820617;
        public static final int defaultMode = 2131820578;
        public static final int default_height_center_vertical = 2131820596;
        public static final int delete_action_cancel = 2131820719;
        public static final int delete_action_delete = 2131820720;
        public static final int delete_location = 2131820787;
        public static final int deleteemptyView = 2131820716;
        public static final int deletenoTasksTextView = 2131820717;
        public static final int deleteviewfooter = 2131820718;
        public static final int desc = 2131820881;
        public static final int dialog_taskitem_title = 2131820674;
        public static final int digital_am_pm = 2131820805;
        public static final int digital_clock = 2131820799;
        public static final int digital_dot = 2131820809;
        public static final int digital_hour_tens = 2131820827;
        public static final int digital_hour_tens_lower = 2131820812;
        public static final int digital_hour_tens_lower_flip = 2131820819;
        public static final int digital_hour_tens_upper = 2131820807;
        public static final int digital_hour_tens_upper_flip = 2131820815;
        public static final int digital_hour_units = 2131820828;
        public static final int digital_hour_units_lower = 2131820813;
        public static final int digital_hour_units_lower_flip = 2131820820;
        public static final int digital_hour_units_upper = 2131820808;
        public static final int digital_hour_units_upper_flip = 2131820816;
        public static final int digital_minute_tens = 2131820829;
        public static final int digital_minute_tens_lower = 2131820814;
        public static final int digital_minute_tens_lower_flip = 2131820821;
        public static final int digital_minute_tens_upper = 2131820810;
        public static final int digital_minute_tens_upper_flip = 2131820817;
        public static final int digital_minute_units = 2131820830;
        public static final int digital_minute_units_lower = 2131820806;
        public static final int digital_minute_units_lower_flip = 2131820822;
        public static final int digital_minute_units_upper = 2131820811;
        public static final int digital_minute_units_upper_flip = 2131820818;
        public static final int divider = 2131820880;
        public static final int divider_end = 2131820597;
        public static final int divider_start = 2131820598;
        public static final int dragView = 2131820638;
        public static final int drag_item_cache = 2131820705;
        public static final int eas_item = 2131820672;
        public static final int editText1 = 2131820663;
        public static final int edittext_container = 2131820697;
        public static final int emptyView = 2131820746;
        public static final int end = 2131820599;
        public static final int expanded = 2131820631;
        public static final int first_line = 2131820600;
        public static final int footer = 2131820738;
        public static final int footer_line = 2131820601;
        public static final int foreground_container = 2131820725;
        public static final int from = 2131820671;
        public static final int full = 2131820566;
        public static final int gridview = 2131820641;
        public static final int headerItemCore = 2131820686;
        public static final int hidden = 2131820632;
        public static final int hintlabel = 2131820729;
        public static final int hintview = 2131820728;
        public static final int holiday = 2131820838;
        public static final int holiday_name = 2131820826;
        public static final int hour_label = 2131820858;
        public static final int hour_table_view = 2131820857;
        public static final int htcListItem1 = 2131820780;
        public static final int htc_expandable_indicator = 2131820547;
        public static final int htc_list_item_bottom_round = 2131820548;
        public static final int htc_list_item_top_round = 2131820549;
        public static final int htclistitem = 2131820666;
        public static final int icon = 2131820635;
        public static final int image = 2131820694;
        public static final int imageButton = 2131820618;
        public static final int image_layout = 2131820879;
        public static final int imagebutton = 2131820685;
        public static final int img_1x1 = 2131820702;
        public static final int img_base = 2131820701;
        public static final int info_block = 2131820804;
        public static final int info_temp_area = 2131820802;
        public static final int info_weather_text = 2131820835;
        public static final int inputHeaderBar = 2131820760;
        public static final int input_field = 2131820690;
        public static final int keepMediumHeightMode = 2131820581;
        public static final int label = 2131820689;
        public static final int ladingpage_main = 2131820721;
        public static final int layout_body = 2131820779;
        public static final int layout_main = 2131820778;
        public static final int left = 2131820754;
        public static final int leftSpacer = 2131820550;
        public static final int light = 2131820567;
        public static final int lightFull = 2131820568;
        public static final int listView = 2131820660;
        public static final int listViewLinearLayout = 2131820745;
        public static final int list_divider = 2131820883;
        public static final int list_header = 2131820687;
        public static final int list_item = 2131820675;
        public static final int listitem = 2131820774;
        public static final int loading = 2131820792;
        public static final int location_address = 2131820786;
        public static final int main = 2131820639;
        public static final int mainlayout = 2131820791;
        public static final int mapview = 2131820749;
        public static final int mask = 2131820884;
        public static final int menu_clear = 2131820913;
        public static final int menu_comments = 2131820902;
        public static final int menu_complete = 2131820914;
        public static final int menu_crop = 2131820896;
        public static final int menu_delete = 2131820895;
        public static final int menu_deselect_all = 2131820908;
        public static final int menu_edit = 2131820912;
        public static final int menu_helpandtip = 2131820920;
        public static final int menu_hide_caption = 2131820904;
        public static final int menu_hide_description = 2131820906;
        public static final int menu_import_export = 2131820919;
        public static final int menu_incomplete = 2131820915;
        public static final int menu_list = 2131820909;
        public static final int menu_locateme = 2131820923;
        public static final int menu_locations = 2131820918;
        public static final int menu_map_view = 2131820917;
        public static final int menu_move = 2131820910;
        public static final int menu_newtask = 2131820922;
        public static final int menu_postpone = 2131820911;
        public static final int menu_properties = 2131820897;
        public static final int menu_properties_for_protection = 2131820893;
        public static final int menu_refresh = 2131820901;
        public static final int menu_rotate = 2131820894;
        public static final int menu_save_to_my_favorite = 2131820892;
        public static final int menu_select_all = 2131820907;
        public static final int menu_setas = 2131820891;
        public static final int menu_settings = 2131820899;
        public static final int menu_share = 2131820890;
        public static final int menu_share_photo_link = 2131820900;
        public static final int menu_show_caption = 2131820903;
        public static final int menu_show_description = 2131820905;
        public static final int menu_show_on_map = 2131820898;
        public static final int menu_slideshow = 2131820889;
        public static final int menu_sort = 2131820916;
        public static final int menu_stop = 2131820921;
        public static final int menu_view_photo = 2131820887;
        public static final int menu_view_video = 2131820888;
        public static final int message = 2131820649;
        public static final int message_body = 2131820659;
        public static final int minute_label = 2131820860;
        public static final int minute_table_view = 2131820859;
        public static final int mode_alwaysbottom = 2131820574;
        public static final int mode_alwaysright = 2131820575;
        public static final int mode_dark = 2131820557;
        public static final int mode_default = 2131820576;
        public static final int mode_full = 2131820558;
        public static final int mode_light = 2131820559;
        public static final int month = 2131820846;
        public static final int month_coat = 2131820845;
        public static final int month_label = 2131820847;
        public static final int my_table_view = 2131820752;
        public static final int newlocationview_db_body = 2131820665;
        public static final int newlocationview_editText = 2131820664;
        public static final int newtaskfooter = 2131820748;
        public static final int next = 2131820877;
        public static final int noRimMultiply = 2131820572;
        public static final int noTasksTextView = 2131820747;
        public static final int no_weather_data_area = 2131820839;
        public static final int no_weather_text = 2131820759;
        public static final int none = 2131820573;
        public static final int notifyEmptyView = 2131820732;
        public static final int notifyListViewStub = 2131820731;
        public static final int notifyNoTasksTextView = 2131820733;
        public static final int notify_action_dismiss_all = 2131820735;
        public static final int notify_action_snooze_all = 2131820736;
        public static final int notifyviewfooter = 2131820734;
        public static final int overflowView = 2131820551;
        public static final int overlap_layout = 2131820872;
        public static final int overlay = 2131820796;
        public static final int overlay_color = 2131820885;
        public static final int padding1 = 2131820654;
        public static final int padding2 = 2131820552;
        public static final int padding3 = 2131820656;
        public static final int parentPanel = 2131820642;
        public static final int phone = 2131820794;
        public static final int photo = 2131820755;
        public static final int place_address = 2131820678;
        public static final int popupMenuMode = 2131820582;
        public static final int primary = 2131820602;
        public static final int progress = 2131820636;
        public static final int progress_bar = 2131820874;
        public static final int progress_percent = 2131820658;
        public static final int pureLight = 2131820569;
        public static final int quicktip_close_image = 2131820713;
        public static final int quicktip_close_text = 2131820715;
        public static final int quicktip_frame = 2131820709;
        public static final int quicktip_image = 2131820712;
        public static final int quicktip_image_section = 2131820711;
        public static final int quicktip_text = 2131820714;
        public static final int radio = 2131820681;
        public static final int radioButton = 2131820677;
        public static final int receiverList_img_to = 2131820553;
        public static final int receiverList_inputfield_to = 2131820691;
        public static final int recipientBtn = 2131820756;
        public static final int recipient_container_to = 2131820692;
        public static final int recur_area = 2131820788;
        public static final int reminder_panel = 2131820724;
        public static final int reminder_time_set_checkbox = 2131820781;
        public static final int rightSpacer = 2131820554;
        public static final int scrollView = 2131820648;
        public static final int scrollview = 2131820742;
        public static final int second_label = 2131820862;
        public static final int second_table_view = 2131820861;
        public static final int secondary = 2131820603;
        public static final int secondary1 = 2131820865;
        public static final int secondary2 = 2131820866;
        public static final int secondary3 = 2131820867;
        public static final int secondary4 = 2131820868;
        public static final int secondary5 = 2131820869;
        public static final int secondary6 = 2131820870;
        public static final int secondary7 = 2131820871;
        public static final int secondary_line = 2131820604;
        public static final int seekbar = 2131820698;
        public static final int select_dialog_listview = 2131820757;
        public static final int sep_0 = 2131820696;
        public static final int separatrix = 2131820824;
        public static final int settingfragment = 2131820737;
        public static final int shadow = 2131820753;
        public static final int size_147 = 2131820605;
        public static final int size_1_3_rest = 2131820606;
        public static final int size_2_3_rest = 2131820607;
        public static final int size_3_10_rest = 2131820608;
        public static final int size_4_10_rest = 2131820609;
        public static final int size_auto_1_3_rest = 2131820610;
        public static final int size_auto_2_3_rest = 2131820611;
        public static final int size_default_height = 2131820612;
        public static final int size_rest = 2131820613;
        public static final int size_wrap_content = 2131820614;
        public static final int sliding_layout = 2131820637;
        public static final int smallLight = 2131820570;
        public static final int spinner1 = 2131820789;
        public static final int stamp = 2131820695;
        public static final int start = 2131820615;
        public static final int sun = 2131820801;
        public static final int sun_block = 2131820800;
        public static final int switchWidget = 2131820699;
        public static final int task_complete = 2131820777;
        public static final int task_count = 2131820679;
        public static final int task_count_m = 2131820676;
        public static final int task_date = 2131820776;
        public static final int task_title = 2131820775;
        public static final int taskalllistview_db_body = 2131820661;
        public static final int taskalllistview_text_primary = 2131820662;
        public static final int taskitem_badges = 2131820842;
        public static final int taskitem_checkbox = 2131820840;
        public static final int taskitem_delete = 2131820843;
        public static final int taskitem_title = 2131820841;
        public static final int temp_block = 2131820803;
        public static final int temparature = 2131820831;
        public static final int temparature_degree_c_f = 2131820833;
        public static final int temparature_degree_symbol = 2131820832;
        public static final int test_reminder_view = 2131820758;
        public static final int text = 2131820680;
        public static final int text1 = 2131820763;
        public static final int text2 = 2131820764;
        public static final int text3 = 2131820765;
        public static final int textButton = 2131820619;
        public static final int textView1 = 2131820683;
        public static final int textView2 = 2131820790;
        public static final int text_input = 2131820761;
        public static final int tile_container = 2131820727;
        public static final int timeButton = 2131820783;
        public static final int timePicker = 2131820706;
        public static final int tip = 2131820875;
        public static final int title = 2131820640;
        public static final int titleDivider = 2131820646;
        public static final int title_template = 2131820644;
        public static final int topPanel = 2131820643;
        public static final int transparent = 2131820571;
        public static final int tumblers = 2131820751;
        public static final int tv_content = 2131820722;
        public static final int two_tile_middle_gap = 2131820730;
        public static final int txt_1x1 = 2131820703;
        public static final int txt_2x1 = 2131820704;
        public static final int vcard_mask_photo = 2131820708;
        public static final int vcard_photo = 2131820707;
        public static final int vertical_divider = 2131820750;
        public static final int visible_panel = 2131820710;
        public static final int week_date = 2131820825;
        public static final int whitelist = 2131820586;
        public static final int widget_layout = 2131820797;
        public static final int year = 2131820855;
        public static final int year_coat = 2131820854;
        public static final int year_label = 2131820856;
        public static final int zero_dummy_asset = 2131820555;
        public static final int zero_dummy_id = 2131820556;
    
    }

    public static final class dimen {

        public static final int ab_automotive_height=0x7f090000;
        public static final int ab_height=0x7f090001;
        public static final int ab_photoframe_size=0x7f090002;
        public static final int action_button_min_width=0x7f090003;
        public static final int automotive_01=0x7f0901ef;
        public static final int automotive_02=0x7f0901f0;
        public static final int automotive_03=0x7f0901f1;
        public static final int automotive_07=0x7f0901f2;
        public static final int automotive_08=0x7f0901f3;
        public static final int automotive_11=0x7f0901f4;
        public static final int automotive_13=0x7f0901f5;
        public static final int automotive_14=0x7f0901f6;
        public static final int automotive_15=0x7f0901f7;
        public static final int automotive_16=0x7f0901f8;
        public static final int automotive_17=0x7f0901f9;
        public static final int automotive_18=0x7f0901fa;
        public static final int automotive_b_separator_primary_m=0x7f0901fb;
        public static final int automotive_b_separator_primary_s=0x7f0901fc;
        public static final int automotive_darklist_primary_m=0x7f0901fd;
        public static final int automotive_darklist_primary_s=0x7f0901fe;
        public static final int automotive_darklist_primary_xs=0x7f0901ff;
        public static final int automotive_darklist_secondary_l=0x7f090200;
        public static final int automotive_darklist_secondary_m=0x7f090201;
        public static final int automotive_darklist_secondary_s=0x7f090202;
        public static final int automotive_darklist_secondary_xs=0x7f090203;
        public static final int automotive_dialer_primary_l=0x7f090204;
        public static final int automotive_dialer_primary_m=0x7f090205;
        public static final int automotive_dialer_secondary_m=0x7f090206;
        public static final int automotive_input_default_m=0x7f090207;
        public static final int automotive_label_primary_m=0x7f090208;
        public static final int automotive_label_primary_s=0x7f090209;
        public static final int automotive_label_primary_xs=0x7f09020a;
        public static final int automotive_list_body_primary_m=0x7f09020b;
        public static final int automotive_random_access_m=0x7f09020c;
        public static final int automotive_random_access_s=0x7f09020d;
        public static final int automotive_title_primary_m=0x7f09020e;
        public static final int automotive_title_primary_s=0x7f09020f;
        public static final int automotive_title_secondary_m=0x7f090210;
        public static final int automotive_unit_l=0x7f090211;
        public static final int automotive_unit_m=0x7f090212;
        public static final int automotive_unit_s=0x7f090213;
        public static final int b_button_primary_l=0x7f090214;
        public static final int b_button_primary_m=0x7f090215;
        public static final int b_button_primary_s=0x7f090216;
        public static final int b_button_primary_xl=0x7f090217;
        public static final int b_button_primary_xs=0x7f090218;
        public static final int b_separator_primary_l=0x7f090219;
        public static final int b_separator_primary_m=0x7f09021a;
        public static final int b_separator_primary_s=0x7f09021b;
        public static final int b_separator_primary_xl=0x7f09021c;
        public static final int b_separator_primary_xs=0x7f09021d;
        public static final int b_separator_secondary_l=0x7f09021e;
        public static final int b_separator_secondary_m=0x7f09021f;
        public static final int b_separator_secondary_s=0x7f090220;
        public static final int b_separator_secondary_xl=0x7f090221;
        public static final int b_separator_secondary_xs=0x7f090138;
        public static final int b_toggle_primary_m=0x7f090139;
        public static final int background_color_status_bar_height=0x7f090150;
        public static final int background_color_widget_height=0x7f090151;
        public static final int bubble_herizontal_offset=0x7f090152;
        public static final int bubble_land_herizontal_offset=0x7f090153;
        public static final int bubble_land_vertical_offset=0x7f090154;
        public static final int bubble_max_width=0x7f090155;
        public static final int bubble_min_width=0x7f090156;
        public static final int bubble_vertical_offset=0x7f090157;
        public static final int button_panel_button_icon_height=0x7f090158;
        public static final int button_panel_button_icon_margin_bottom=0x7f090159;
        public static final int button_panel_button_icon_width=0x7f09015a;
        public static final int button_panel_button_title_height=0x7f09015b;
        public static final int button_panel_four_button_title_margin_left=0x7f09015c;
        public static final int button_panel_four_button_title_margin_right=0x7f09015d;
        public static final int button_panel_four_button_width=0x7f09015e;
        public static final int button_panel_height=0x7f09015f;
        public static final int button_panel_three_button_height=0x7f090160;
        public static final int button_panel_three_button_icon_margin_bottom=0x7f090161;
        public static final int button_panel_three_button_margin_left=0x7f090162;
        public static final int button_panel_three_button_margin_right=0x7f090163;
        public static final int button_panel_three_button_title_height=0x7f090164;
        public static final int button_panel_three_button_title_margin_left=0x7f090165;
        public static final int button_panel_three_button_title_margin_right=0x7f090166;
        public static final int button_panel_three_button_width=0x7f090167;
        public static final int button_panel_two_button_title_margin_left=0x7f090168;
        public static final int button_panel_two_button_title_margin_right=0x7f090169;
        public static final int button_panel_two_button_width=0x7f09016a;
        public static final int button_primary_l=0x7f090222;
        public static final int button_primary_m=0x7f090223;
        public static final int button_primary_s=0x7f090224;
        public static final int button_primary_xl=0x7f090225;
        public static final int button_primary_xs=0x7f090226;
        public static final int color_button_border_width=0x7f09016b;
        public static final int colorpicker_frame_border_width=0x7f090227;
        public static final int common_dialogbox_header_height=0x7f090004;
        public static final int common_dimen_m1=0x7f09016c;
        public static final int common_dimen_m1_2=0x7f09016d;
        public static final int common_dimen_m2=0x7f09016e;
        public static final int common_list_divider_margin=0x7f090228;
        public static final int common_side_padding=0x7f090229;
        public static final int dark_source_label_m=0x7f09022a;
        public static final int darklist_primary_l=0x7f09022b;
        public static final int darklist_primary_l_bold=0x7f09022c;
        public static final int darklist_primary_m=0x7f09022d;
        public static final int darklist_primary_m_bold=0x7f09022e;
        public static final int darklist_primary_s=0x7f09022f;
        public static final int darklist_primary_s_bold=0x7f090230;
        public static final int darklist_primary_xl=0x7f090231;
        public static final int darklist_primary_xl_bold=0x7f090232;
        public static final int darklist_primary_xs=0x7f090233;
        public static final int darklist_primary_xs_bold=0x7f090234;
        public static final int darklist_primary_xxs=0x7f090235;
        public static final int darklist_primary_xxs_bold=0x7f090236;
        public static final int darklist_secondary=0x7f090237;
        public static final int darklist_secondary_l=0x7f090238;
        public static final int darklist_secondary_m=0x7f090239;
        public static final int darklist_secondary_s=0x7f09023a;
        public static final int darklist_secondary_xl=0x7f09023b;
        public static final int darklist_secondary_xs=0x7f09023c;
        public static final int darklist_secondary_xxs=0x7f09023d;
        public static final int deail_title_bottom_margin=0x7f090005;
        public static final int detail_checkbox_width=0x7f090006;
        public static final int detail_top_bottom_padding=0x7f09023e;
        public static final int drawablePadding_shareGridItem=0x7f09023f;
        public static final int expand_divider_height=0x7f090007;
        public static final int fixed_automotive_01=0x7f090008;
        public static final int fixed_automotive_02=0x7f090009;
        public static final int fixed_automotive_03=0x7f09000a;
        public static final int fixed_automotive_07=0x7f09000b;
        public static final int fixed_automotive_08=0x7f09000c;
        public static final int fixed_automotive_11=0x7f09000d;
        public static final int fixed_automotive_13=0x7f09000e;
        public static final int fixed_automotive_14=0x7f09000f;
        public static final int fixed_automotive_15=0x7f090010;
        public static final int fixed_automotive_16=0x7f090011;
        public static final int fixed_automotive_17=0x7f090012;
        public static final int fixed_automotive_18=0x7f090013;
        public static final int fixed_automotive_b_separator_primary_m=0x7f090014;
        public static final int fixed_automotive_b_separator_primary_s=0x7f090015;
        public static final int fixed_automotive_darklist_primary_m=0x7f090016;
        public static final int fixed_automotive_darklist_primary_s=0x7f090017;
        public static final int fixed_automotive_darklist_primary_xs=0x7f090018;
        public static final int fixed_automotive_darklist_secondary_l=0x7f090019;
        public static final int fixed_automotive_darklist_secondary_m=0x7f09001a;
        public static final int fixed_automotive_darklist_secondary_s=0x7f09001b;
        public static final int fixed_automotive_darklist_secondary_xs=0x7f09001c;
        public static final int fixed_automotive_dialer_primary_l=0x7f09001d;
        public static final int fixed_automotive_dialer_primary_m=0x7f09001e;
        public static final int fixed_automotive_dialer_secondary_m=0x7f09001f;
        public static final int fixed_automotive_input_default_m=0x7f090020;
        public static final int fixed_automotive_label_primary_m=0x7f090021;
        public static final int fixed_automotive_label_primary_s=0x7f090022;
        public static final int fixed_automotive_label_primary_xs=0x7f090023;
        public static final int fixed_automotive_list_body_primary_m=0x7f090024;
        public static final int fixed_automotive_random_access_m=0x7f090025;
        public static final int fixed_automotive_random_access_s=0x7f090026;
        public static final int fixed_automotive_title_primary_m=0x7f090027;
        public static final int fixed_automotive_title_primary_s=0x7f090028;
        public static final int fixed_automotive_title_secondary_m=0x7f090029;
        public static final int fixed_automotive_unit_l=0x7f09002a;
        public static final int fixed_automotive_unit_m=0x7f09002b;
        public static final int fixed_automotive_unit_s=0x7f09002c;
        public static final int fixed_b_button_primary_l=0x7f09002d;
        public static final int fixed_b_button_primary_m=0x7f09002e;
        public static final int fixed_b_button_primary_s=0x7f09002f;
        public static final int fixed_b_button_primary_xl=0x7f090030;
        public static final int fixed_b_button_primary_xs=0x7f090031;
        public static final int fixed_b_separator_primary_l=0x7f090032;
        public static final int fixed_b_separator_primary_m=0x7f090033;
        public static final int fixed_b_separator_primary_s=0x7f090034;
        public static final int fixed_b_separator_primary_xl=0x7f090035;
        public static final int fixed_b_separator_primary_xs=0x7f090036;
        public static final int fixed_b_separator_secondary_l=0x7f090037;
        public static final int fixed_b_separator_secondary_m=0x7f090038;
        public static final int fixed_b_separator_secondary_s=0x7f090039;
        public static final int fixed_b_separator_secondary_xl=0x7f09003a;
        public static final int fixed_b_separator_secondary_xs=0x7f09003b;
        public static final int fixed_b_toggle_primary_m=0x7f09003c;
        public static final int fixed_button_primary_l=0x7f09003d;
        public static final int fixed_button_primary_m=0x7f09003e;
        public static final int fixed_button_primary_s=0x7f09003f;
        public static final int fixed_button_primary_xl=0x7f090040;
        public static final int fixed_button_primary_xs=0x7f090041;
        public static final int fixed_dark_source_label_m=0x7f090042;
        public static final int fixed_darklist_primary_l=0x7f090043;
        public static final int fixed_darklist_primary_l_bold=0x7f090044;
        public static final int fixed_darklist_primary_m=0x7f090045;
        public static final int fixed_darklist_primary_m_bold=0x7f090046;
        public static final int fixed_darklist_primary_s=0x7f090047;
        public static final int fixed_darklist_primary_s_bold=0x7f090048;
        public static final int fixed_darklist_primary_xl=0x7f090049;
        public static final int fixed_darklist_primary_xl_bold=0x7f09004a;
        public static final int fixed_darklist_primary_xs=0x7f09004b;
        public static final int fixed_darklist_primary_xs_bold=0x7f09004c;
        public static final int fixed_darklist_primary_xxs=0x7f09004d;
        public static final int fixed_darklist_primary_xxs_bold=0x7f09004e;
        public static final int fixed_darklist_secondary=0x7f09004f;
        public static final int fixed_darklist_secondary_l=0x7f090050;
        public static final int fixed_darklist_secondary_m=0x7f090051;
        public static final int fixed_darklist_secondary_s=0x7f090052;
        public static final int fixed_darklist_secondary_xl=0x7f090053;
    

        public static final int fixed_darklist_secondary_xs=0x7f090054;
        public static final int fixed_darklist_secondary_xxs=0x7f090055;
        public static final int fixed_info_primary_l=0x7f090056;
        public static final int fixed_info_primary_m=0x7f090057;
        public static final int fixed_info_primary_s=0x7f090058;
        public static final int fixed_info_primary_xl=0x7f090059;
        public static final int fixed_info_primary_xs=0x7f09005a;
        public static final int fixed_input_default_l=0x7f09005b;
        public static final int fixed_input_default_m=0x7f09005c;
        public static final int fixed_input_default_s=0x7f09005d;
        public static final int fixed_input_default_xl=0x7f09005e;
        public static final int fixed_input_default_xs=0x7f09005f;
        public static final int fixed_label_off_m=0x7f090060;
        public static final int fixed_label_on_m=0x7f090061;
        public static final int fixed_list_body_l=0x7f090062;
        public static final int fixed_list_body_m=0x7f090063;
        public static final int fixed_list_body_primary_l=0x7f090064;
        public static final int fixed_list_body_primary_m=0x7f090065;
        public static final int fixed_list_body_primary_s=0x7f090066;
        public static final int fixed_list_body_primary_xl=0x7f090067;
        public static final int fixed_list_body_primary_xs=0x7f090068;
        public static final int fixed_list_body_s=0x7f090069;
        public static final int fixed_list_body_secondary_l=0x7f09006a;
        public static final int fixed_list_body_secondary_m=0x7f09006b;
        public static final int fixed_list_body_secondary_s=0x7f09006c;
        public static final int fixed_list_body_secondary_xl=0x7f09006d;
        public static final int fixed_list_body_secondary_xs=0x7f09006e;
        public static final int fixed_list_body_xl=0x7f09006f;
        public static final int fixed_list_body_xs=0x7f090070;
        public static final int fixed_list_primary_l=0x7f090071;
        public static final int fixed_list_primary_l_bold=0x7f090072;
        public static final int fixed_list_primary_m=0x7f090073;
        public static final int fixed_list_primary_m_bold=0x7f090074;
        public static final int fixed_list_primary_s=0x7f090075;
        public static final int fixed_list_primary_s_bold=0x7f090076;
        public static final int fixed_list_primary_xl=0x7f090077;
        public static final int fixed_list_primary_xl_bold=0x7f090078;
        public static final int fixed_list_primary_xs=0x7f090079;
        public static final int fixed_list_primary_xs_bold=0x7f09007a;
        public static final int fixed_list_primary_xxs=0x7f09007b;
        public static final int fixed_list_primary_xxs_bold=0x7f09007c;
        public static final int fixed_list_secondary=0x7f09007d;
        public static final int fixed_list_secondary_l=0x7f09007e;
        public static final int fixed_list_secondary_m=0x7f09007f;
        public static final int fixed_list_secondary_s=0x7f090080;
        public static final int fixed_list_secondary_xl=0x7f090081;
        public static final int fixed_list_secondary_xs=0x7f090082;
        public static final int fixed_list_secondary_xxs=0x7f090083;
        public static final int fixed_lockscreen_01=0x7f090084;
        public static final int fixed_lockscreen_03=0x7f090085;
        public static final int fixed_lockscreen_04=0x7f090086;
        public static final int fixed_lockscreen_05=0x7f090087;
        public static final int fixed_lockscreen_06=0x7f090088;
        public static final int fixed_lockscreen_07=0x7f090089;
        public static final int fixed_lockscreen_08=0x7f09008a;
        public static final int fixed_lockscreen_09=0x7f09008b;
        public static final int fixed_lockscreen_10=0x7f09008c;
        public static final int fixed_lockscreen_11=0x7f09008d;
        public static final int fixed_lockscreen_12=0x7f09008e;
        public static final int fixed_lockscreen_13=0x7f09008f;
        public static final int fixed_lockscreen_14=0x7f090090;
        public static final int fixed_lockscreen_15=0x7f090091;
        public static final int fixed_lockscreen_16=0x7f090092;
        public static final int fixed_lockscreen_17=0x7f090093;
        public static final int fixed_lockscreen_18=0x7f090094;
        public static final int fixed_lockscreen_19=0x7f090095;
        public static final int fixed_lockscreen_20=0x7f090096;
        public static final int fixed_lockscreen_21=0x7f090097;
        public static final int fixed_lockscreen_22=0x7f090098;
        public static final int fixed_lockscreen_23=0x7f090099;
        public static final int fixed_lockscreen_24=0x7f09009a;
        public static final int fixed_lockscreen_25=0x7f09009b;
        public static final int fixed_lockscreen_26=0x7f09009c;
        public static final int fixed_lockscreen_27=0x7f09009d;
        public static final int fixed_lockscreen_28=0x7f09009e;
        public static final int fixed_lockscreen_29=0x7f09009f;
        public static final int fixed_lockscreen_30=0x7f0900a0;
        public static final int fixed_lockscreen_31=0x7f0900a1;
        public static final int fixed_lockscreen_32=0x7f0900a2;
        public static final int fixed_lockscreen_33=0x7f0900a3;
        public static final int fixed_lockscreen_34=0x7f0900a4;
        public static final int fixed_lockscreen_35=0x7f0900a5;
        public static final int fixed_lockscreen_36=0x7f0900a6;
        public static final int fixed_lockscreen_37=0x7f0900a7;
        public static final int fixed_lockscreen_38=0x7f0900a8;
        public static final int fixed_masthead_01=0x7f0900a9;
        public static final int fixed_masthead_02=0x7f0900aa;
        public static final int fixed_masthead_03=0x7f0900ab;
        public static final int fixed_masthead_04=0x7f0900ac;
        public static final int fixed_masthead_05=0x7f0900ad;
        public static final int fixed_masthead_06=0x7f0900ae;
        public static final int fixed_masthead_07=0x7f0900af;
        public static final int fixed_masthead_08=0x7f0900b0;
        public static final int fixed_masthead_09=0x7f0900b1;
        public static final int fixed_masthead_10=0x7f0900b2;
        public static final int fixed_notification_info_m=0x7f0900b3;
        public static final int fixed_notification_info_s=0x7f0900b4;
        public static final int fixed_notification_info_xs=0x7f0900b5;
        public static final int fixed_primary_focused_m=0x7f0900b6;
        public static final int fixed_primary_focused_m_bold=0x7f0900b7;
        public static final int fixed_primary_focused_s=0x7f0900b8;
        public static final int fixed_random_access_l=0x7f0900b9;
        public static final int fixed_random_access_m=0x7f0900ba;
        public static final int fixed_separator_primary_l=0x7f0900bb;
        public static final int fixed_separator_primary_m=0x7f0900bc;
        public static final int fixed_separator_primary_s=0x7f0900bd;
        public static final int fixed_separator_primary_xl=0x7f0900be;
        public static final int fixed_separator_primary_xs=0x7f0900bf;
        public static final int fixed_separator_secondary_l=0x7f0900c0;
        public static final int fixed_separator_secondary_m=0x7f0900c1;
        public static final int fixed_separator_secondary_s=0x7f0900c2;
        public static final int fixed_separator_secondary_xl=0x7f0900c3;
        public static final int fixed_separator_secondary_xs=0x7f0900c4;
        public static final int fixed_shortcut_label_l=0x7f0900c5;
        public static final int fixed_shortcut_label_m=0x7f0900c6;
        public static final int fixed_simple_launcher_01=0x7f09018c;
        public static final int fixed_simple_launcher_02=0x7f09018d;
        public static final int fixed_simple_launcher_03=0x7f09018e;
        public static final int fixed_simple_launcher_04=0x7f09018f;
        public static final int fixed_simple_launcher_05=0x7f090190;
        public static final int fixed_source_label_m=0x7f0900c7;
        public static final int fixed_time_info_m=0x7f0900c8;
        public static final int fixed_time_pick_primary_m=0x7f0900c9;
        public static final int fixed_time_pick_primary_s=0x7f0900ca;
        public static final int fixed_time_pick_primary_xs=0x7f0900cb;
        public static final int fixed_title_primary_l=0x7f0900cc;
        public static final int fixed_title_primary_m=0x7f0900cd;
        public static final int fixed_title_primary_s=0x7f0900ce;
        public static final int fixed_title_primary_xl=0x7f0900cf;
        public static final int fixed_title_primary_xs=0x7f0900d0;
        public static final int fixed_title_secondary_l=0x7f0900d1;
        public static final int fixed_title_secondary_m=0x7f0900d2;
        public static final int fixed_title_secondary_s=0x7f0900d3;
        public static final int fixed_title_secondary_xl=0x7f0900d4;
        public static final int fixed_title_secondary_xs=0x7f0900d5;
        public static final int fixed_toggle_primary_m=0x7f0900d6;
        public static final int footer_two_side_padding=0x7f090240;
        public static final int gridview_gap=0x7f0900d7;
        public static final int gridview_min_overfling_gap=0x7f09016f;
        public static final int headerHeight_htcShareActivity=0x7f090241;
        public static final int height_shareGridItem=0x7f090242;
        public static final int hint_view_height=0x7f090170;
        public static final int hint_view_margin_bottom=0x7f090171;
        public static final int hint_view_margin_left=0x7f090172;
        public static final int hint_view_margin_right=0x7f090173;
        public static final int htc_footer_height=0x7f0900d8;
        public static final int htc_footer_width=0x7f0900d9;
        public static final int htc_list_item_color_bar_bold_width=0x7f0900da;
        public static final int htc_list_item_color_bar_width=0x7f0900db;
        public static final int htc_list_item_color_icon_size=0x7f0900dc;
        public static final int htc_list_item_height=0x7f090137;
        public static final int htc_list_item_height_popup_menu=0x7f0900dd;
        public static final int htc_list_item_left_indent_space=0x7f090243;
        public static final int htc_list_item_map_height=0x7f090244;
        public static final int htc_list_item_separator_automotive_dark_height=0x7f0900de;
        public static final int htc_list_item_separator_with_actionbutton_height=0x7f090174;
        public static final int htc_list_item_separator_with_text_height=0x7f0900df;
        public static final int htc_list_item_vertical_divider_width=0x7f0900e0;
        public static final int htc_progressbar_height=0x7f0900e1;
        public static final int htc_seekbar_min_height=0x7f090175;
        public static final int htc_setupwizard_subtitle_height=0x7f090176;
        public static final int htc_thumbOffset=0x7f0900e2;
        public static final int htc_thumb_size=0x7f0900e3;
        public static final int htcdrawer_bar_size=0x7f090245;
        public static final int htcpopupwindow_margin=0x7f090177;
        public static final int htcpopupwindow_shift=0x7f090178;
        public static final int htcprogress_medium_size=0x7f0900e4;
        public static final int htcprogress_small_size=0x7f0900e5;
        public static final int incoming_call_contactpanel_height=0x7f090246;
        public static final int incoming_call_contactpanel_textview_text1_padding_top=0x7f090247;
        public static final int incoming_call_contactpanel_textview_text2_padding_top=0x7f090248;
        public static final int incoming_call_contactpanel_textview_text3_padding_top=0x7f090249;
        public static final int indicator_top_margin=0x7f090179;
        public static final int info_primary_l=0x7f09024a;
        public static final int info_primary_m=0x7f09024b;
        public static final int info_primary_s=0x7f09024c;
        public static final int info_primary_xl=0x7f09024d;
        public static final int info_primary_xs=0x7f09024e;
        public static final int input_default_l=0x7f09024f;
        public static final int input_default_m=0x7f090250;
        public static final int input_default_s=0x7f090251;
        public static final int input_default_xl=0x7f090252;
        public static final int input_default_xs=0x7f090253;
        public static final int inputbox_max_height=0x7f090254;
        public static final int label_off_m=0x7f09013a;
        public static final int label_on_m=0x7f09013b;
        public static final int large2line_theme0_background_block_margin_top=0x7f090191;
        public static final int large2line_theme0_info_temp_area_degree_margin_top=0x7f090192;
        public static final int large2line_theme0_info_temp_area_degree_symbol_margin_top=0x7f090193;
        public static final int large2line_theme0_info_temp_area_margin_left=0x7f090194;
        public static final int large2line_theme0_info_temp_area_margin_top=0x7f090195;
        public static final int large2line_theme0_sun_margin_left=0x7f090196;
        public static final int large_theme0_am_pm_margin_bottom=0x7f090197;
        public static final int large_theme0_background_block_margin_top=0x7f090198;
        public static final int large_theme0_digit_margin_top=0x7f090199;
        public static final int large_theme0_info_temp_area_degree_margin_top=0x7f09019a;
        public static final int large_theme0_info_temp_area_degree_symbol_margin_top=0x7f09019b;
        public static final int large_theme0_info_temp_area_margin_top=0x7f09019c;
        public static final int large_theme0_sun_margin_left=0x7f09019d;
        public static final int leading=0x7f0900e6;
        public static final int leading_2=0x7f0900e7;
        public static final int leading_3=0x7f0900e8;
        public static final int libmasthead_masthead_height=0x7f09019e;
        public static final int libmasthead_masthead_height_large=0x7f09019f;
        public static final int libmasthead_masthead_height_simple=0x7f0901a0;
        public static final int libmasthead_masthead_height_twoline=0x7f0901a1;
        public static final int libmasthead_masthead_width=0x7f0901a2;
        public static final int list_body_l=0x7f090255;
        public static final int list_body_m=0x7f090256;
        public static final int list_body_primary_l=0x7f090257;
        public static final int list_body_primary_m=0x7f090258;
        public static final int list_body_primary_s=0x7f090259;
        public static final int list_body_primary_xl=0x7f09025a;
        public static final int list_body_primary_xs=0x7f09025b;
        public static final int list_body_s=0x7f09013c;
        public static final int list_body_secondary_l=0x7f09025c;
        public static final int list_body_secondary_m=0x7f09025d;
        public static final int list_body_secondary_s=0x7f09025e;
        public static final int list_body_secondary_xl=0x7f09025f;
        public static final int list_body_secondary_xs=0x7f090260;
        public static final int list_body_xl=0x7f09013d;
        public static final int list_body_xs=0x7f09013e;
        public static final int list_item_height=0x7f09017a;
        public static final int list_item_icon_right_padding=0x7f090261;
        public static final int list_item_icon_width=0x7f0900e9;
        public static final int list_primary_l=0x7f090262;
        public static final int list_primary_l_bold=0x7f090263;
        public static final int list_primary_m=0x7f090264;
        public static final int list_primary_m_bold=0x7f090265;
        public static final int list_primary_s=0x7f090266;
        public static final int list_primary_s_bold=0x7f090267;
        public static final int list_primary_xl=0x7f090268;
        public static final int list_primary_xl_bold=0x7f090269;
        public static final int list_primary_xs=0x7f09026a;
        public static final int list_primary_xs_bold=0x7f09026b;
        public static final int list_primary_xxs=0x7f09026c;
        public static final int list_primary_xxs_bold=0x7f09026d;
        public static final int list_secondary=0x7f09026e;
        public static final int list_secondary_l=0x7f09026f;
        public static final int list_secondary_m=0x7f090270;
        public static final int list_secondary_s=0x7f090271;
        public static final int list_secondary_xl=0x7f090272;
        public static final int list_secondary_xs=0x7f090273;
        public static final int list_secondary_xxs=0x7f090274;
        public static final int listview_max_overfling_gap=0x7f09017b;
        public static final int listview_min_overfling_gap=0x7f09017c;
        public static final int lockscreen_01=0x7f090275;
        public static final int lockscreen_01_shadowDy=0x7f0900ea;
        public static final int lockscreen_01_shadowSize=0x7f0900eb;
        public static final int lockscreen_02_shadowDy=0x7f0900ec;
        public static final int lockscreen_02_shadowSize=0x7f0900ed;
        public static final int lockscreen_03=0x7f090276;
        public static final int lockscreen_03_shadowDy=0x7f0900ee;
        public static final int lockscreen_03_shadowSize=0x7f0900ef;
        public static final int lockscreen_04=0x7f090277;
        public static final int lockscreen_04_shadowDy=0x7f0900f0;
        public static final int lockscreen_04_shadowSize=0x7f0900f1;
        public static final int lockscreen_05=0x7f090278;
        public static final int lockscreen_06=0x7f090279;
        public static final int lockscreen_07=0x7f09027a;
        public static final int lockscreen_08=0x7f09027b;
        public static final int lockscreen_09=0x7f09027c;
        public static final int lockscreen_10=0x7f09027d;
        public static final int lockscreen_11=0x7f09027e;
        public static final int lockscreen_12=0x7f09027f;
        public static final int lockscreen_13=0x7f090280;
        public static final int lockscreen_14=0x7f090281;
        public static final int lockscreen_15=0x7f090282;
        public static final int lockscreen_15_shadowDy=0x7f0900f2;
        public static final int lockscreen_15_shadowSize=0x7f0900f3;
        public static final int lockscreen_16=0x7f090283;
        public static final int lockscreen_16_shadowDy=0x7f0900f4;
        public static final int lockscreen_16_shadowSize=0x7f0900f5;
        public static final int lockscreen_17=0x7f090284;
        public static final int lockscreen_17_shadowDy=0x7f0900f6;
        public static final int lockscreen_17_shadowSize=0x7f0900f7;
        public static final int lockscreen_18=0x7f090285;
        public static final int lockscreen_18_shadowDy=0x7f0900f8;
        public static final int lockscreen_18_shadowSize=0x7f0900f9;
        public static final int lockscreen_19=0x7f090286;
        public static final int lockscreen_19_shadowDy=0x7f0900fa;
        public static final int lockscreen_19_shadowSize=0x7f0900fb;
        public static final int lockscreen_20=0x7f090287;
        public static final int lockscreen_20_shadowDy=0x7f0900fc;
        public static final int lockscreen_20_shadowSize=0x7f0900fd;
        public static final int lockscreen_21=0x7f090288;
        public static final int lockscreen_22=0x7f090289;
        public static final int lockscreen_23=0x7f09028a;
        public static final int lockscreen_24=0x7f09028b;
        public static final int lockscreen_25=0x7f09028c;
        public static final int lockscreen_26=0x7f09028d;
        public static final int lockscreen_27=0x7f09028e;
        public static final int lockscreen_28=0x7f09028f;
        public static final int lockscreen_29=0x7f090290;
        public static final int lockscreen_30=0x7f090291;
        public static final int lockscreen_31=0x7f090292;
        public static final int lockscreen_32=0x7f090293;
        public static final int lockscreen_33=0x7f090294;
        public static final int lockscreen_34=0x7f090295;
        public static final int lockscreen_35=0x7f090296;
        public static final int lockscreen_36=0x7f090297;
        public static final int lockscreen_37=0x7f090298;
        public static final int lockscreen_38=0x7f090299;
        public static final int map_bubble_bottom_height=0x7f09029a;
        public static final int mapview_arrow_offset=0x7f09029b;
        public static final int mapview_bubble_font_offset=0x7f0900fe;
        public static final int mapview_bubble_font_size=0x7f09029c;
        public static final int mapview_bubble_right_gap=0x7f09029d;
        public static final int mapview_samll_bubble_font_x_offset=0x7f0900ff;
        public static final int mapview_samll_bubble_font_y_offset=0x7f090100;
        public static final int margin_l=0x7f090101;
        public static final int margin_l_2=0x7f090102;
        public static final int margin_l_3=0x7f090103;
        public static final int margin_m=0x7f090104;
        public static final int margin_m_2=0x7f090105;
        public static final int margin_m_3=0x7f090106;
        public static final int margin_s=0x7f090107;
        public static final int margin_s_2=0x7f090108;
        public static final int margin_s_3=0x7f090109;
        public static final int margin_xs=0x7f09010a;
        public static final int margin_xs_2=0x7f09010b;
        public static final int margin_xs_3=0x7f09010c;
        public static final int masthead_01=0x7f090146;
        public static final int masthead_01_shadowDy=0x7f09010d;
        public static final int masthead_01_shadowSize=0x7f09010e;
        public static final int masthead_02=0x7f090147;
        public static final int masthead_02_shadowDy=0x7f09010f;
        public static final int masthead_02_shadowSize=0x7f090110;
        public static final int masthead_03=0x7f090148;
        public static final int masthead_03_shadowDy=0x7f090111;
        public static final int masthead_03_shadowSize=0x7f090112;
        public static final int masthead_04=0x7f090149;
        public static final int masthead_04_shadowDy=0x7f090113;
        public static final int masthead_04_shadowSize=0x7f090114;
        public static final int masthead_05=0x7f09014a;
        public static final int masthead_05_shadowDy=0x7f090115;
        public static final int masthead_05_shadowSize=0x7f090116;
        public static final int masthead_06=0x7f09014b;
        public static final int masthead_06_shadowDy=0x7f090117;
        public static final int masthead_06_shadowSize=0x7f090118;
        public static final int masthead_07=0x7f09014c;
        public static final int masthead_07_shadowDy=0x7f090119;
        public static final int masthead_07_shadowSize=0x7f09011a;
        public static final int masthead_08=0x7f09014d;
        public static final int masthead_08_shadowDy=0x7f09011b;
        public static final int masthead_08_shadowSize=0x7f09011c;
        public static final int masthead_09=0x7f09014e;
        public static final int masthead_09_shadowDy=0x7f090142;
        public static final int masthead_09_shadowSize=0x7f090143;
        public static final int masthead_10=0x7f09014f;
        public static final int masthead_10_shadowDy=0x7f090144;
        public static final int masthead_10_shadowSize=0x7f090145;
        public static final int min_editor_height_no_button=0x7f09029e;
        public static final int min_editor_height_one_button=0x7f09029f;
        public static final int notification_info_l=0x7f0902a0;
        public static final int notification_info_m=0x7f0902a1;
        public static final int notification_info_s=0x7f0902a2;
        public static final int notification_info_xl=0x7f0902a3;
        public static final int notification_info_xs=0x7f0902a4;
        public static final int paddingTop_shareGridItem=0x7f0902a5;
        public static final int popup_right_magin=0x7f0902a6;
        public static final int popup_window_max_height=0x7f0902a7;
        public static final int popup_window_max_width=0x7f0902a8;
        public static final int primary_focused_m=0x7f0902a9;
        public static final int primary_focused_m_bold=0x7f0902aa;
        public static final int primary_focused_s=0x7f0902ab;
        public static final int progress_button_diameter_middle=0x7f09011d;
        public static final int progress_button_diameter_small=0x7f09011e;
        public static final int progress_button_stroke_middle=0x7f09011f;
        public static final int progress_button_stroke_small=0x7f090120;
        public static final int pull_down_offset=0x7f09017d;
        public static final int quickcontact_namebar_height=0x7f0902ac;
        public static final int quickcontact_namebar_icon_margin_lr=0x7f0902ad;
        public static final int quickcontact_namebar_icon_margin_tb=0x7f0902ae;
        public static final int quickcontact_smallphoto_padding=0x7f0902af;
        public static final int quickcontact_smallphoto_size=0x7f0902b0;
        public static final int railing_layout_height=0x7f090121;
        public static final int railing_layout_large_height=0x7f090122;
        public static final int random_access_l=0x7f0902b1;
        public static final int random_access_m=0x7f0902b2;
        public static final int random_access_s=0x7f0902b3;
        public static final int screen_margin_bottom=0x7f09017e;
        public static final int separator_primary_l=0x7f0902b4;
        public static final int separator_primary_m=0x7f0902b5;
        public static final int separator_primary_s=0x7f0902b6;
        public static final int separator_primary_xl=0x7f0902b7;
        public static final int separator_primary_xs=0x7f0902b8;
        public static final int sip_show_threshold=0x7f0902b9;
        public static final int spacing=0x7f0902ba;
    
    }

    public static final class array {

        public static final int HtcDeviceDefault=0x7f0b0013;
        public static final int account_types=0x7f0b0014;
        public static final int autocompletetextview_backgrounds=0x7f0b0015;
        public static final int categoryFourProgressBarArray=0x7f0b0016;
        public static final int categoryFour_color_table=0x7f0b0017;
        public static final int categoryOneProgressBarArray=0x7f0b0018;
        public static final int categoryOne_color_table=0x7f0b0019;
        public static final int categoryThreeProgressBarArray=0x7f0b001a;
        public static final int categoryThree_color_table=0x7f0b001b;
        public static final int categoryTwoProgressBarArray=0x7f0b001c;
        public static final int categoryTwo_color_table=0x7f0b001d;
        public static final int click_vibration=0x7f0b001e;
        public static final int color_table=0x7f0b001f;
        public static final int entries_list_pref=0x7f0b0020;
        public static final int entryvalues_list_pref=0x7f0b0021;
        public static final int htc_Japanease_Holidays=0x7f0b0022;
        public static final int htc_Japanease_Holidays_date=0x7f0b0023;
        public static final int htc_LunarHolidays=0x7f0b000a;
        public static final int htc_LunarHolidays_date=0x7f0b0024;
        public static final int htc_SolarHolidays=0x7f0b000b;
        public static final int htc_SolarHolidays_date=0x7f0b0025;
        public static final int htc_mCnDays=0x7f0b000c;
        public static final int htc_mCnDaysSmall=0x7f0b000d;
        public static final int htc_mCnGans=0x7f0b000e;
        public static final int htc_mCnMonths=0x7f0b000f;
        public static final int htc_mCnZhis=0x7f0b0010;
        public static final int htc_mCnZodiacs=0x7f0b0011;
        public static final int htc_mSolarTerms=0x7f0b0012;
        public static final int htc_weather_conditions=0x7f0b0000;
        public static final int htcbutton_drawables=0x7f0b0026;
        public static final int multipleColorThemes=0x7f0b0027;
        public static final int repeat_by_nth_fri=0x7f0b0001;
        public static final int repeat_by_nth_mon=0x7f0b0002;
        public static final int repeat_by_nth_sat=0x7f0b0003;
        public static final int repeat_by_nth_sun=0x7f0b0004;
        public static final int repeat_by_nth_thurs=0x7f0b0005;
        public static final int repeat_by_nth_tues=0x7f0b0006;
        public static final int repeat_by_nth_wed=0x7f0b0007;
        public static final int skinProgressBarArray=0x7f0b0028;
        public static final int snooze_entries_list_pref=0x7f0b0029;
        public static final int snooze_entryvalues_list_pref=0x7f0b002a;
        public static final int st_font_size_levels=0x7f0b0008;
        public static final int tabbar_colors=0x7f0b002b;
        public static final int tabbar_drawables=0x7f0b002c;
        public static final int weeklayout_secondary_text=0x7f0b0009;
    
    }

    public static final class anim {

        public static final int common_gallery_filmstrip_entry=0x7f050000;
        public static final int fade_in=0x7f050001;
        public static final int fade_out=0x7f050002;
        public static final int grow_fade_in=0x7f050003;
        public static final int leftmost=0x7f050004;
        public static final int mf_fade_in=0x7f050005;
        public static final int mf_fade_out=0x7f050006;
        public static final int mf_window_enter=0x7f050007;
        public static final int mf_window_exit=0x7f050008;
        public static final int mf_window_no=0x7f050009;
        public static final int popup_fade_in=0x7f05000a;
        public static final int popup_fade_out=0x7f05000b;
        public static final int progress_indeterminate_material=0x7f05000c;
        public static final int progress_indeterminate_rotation_material=0x7f05000d;
        public static final int rightmost=0x7f05000e;
        public static final int scale_grow_fade_in=0x7f05000f;
        public static final int scale_grow_fade_in_center=0x7f050010;
        public static final int scale_grow_fade_in_east=0x7f050011;
        public static final int scale_grow_fade_in_from_bottom=0x7f050012;
        public static final int scale_grow_fade_in_from_bottom_east=0x7f050013;
        public static final int scale_grow_fade_in_from_bottom_west=0x7f050014;
        public static final int scale_grow_fade_in_left=0x7f050015;
        public static final int scale_grow_fade_in_right=0x7f050016;
        public static final int scale_grow_fade_in_west=0x7f050017;
        public static final int scale_shrink_fade_out=0x7f050018;
        public static final int scale_shrink_fade_out_center=0x7f050019;
        public static final int scale_shrink_fade_out_east=0x7f05001a;
        public static final int scale_shrink_fade_out_from_bottom=0x7f05001b;
        public static final int scale_shrink_fade_out_from_bottom_east=0x7f05001c;
        public static final int scale_shrink_fade_out_from_bottom_west=0x7f05001d;
        public static final int scale_shrink_fade_out_left=0x7f05001e;
        public static final int scale_shrink_fade_out_right=0x7f05001f;
        public static final int scale_shrink_fade_out_west=0x7f050020;
        public static final int shrink_fade_out=0x7f050021;
        public static final int slide_in_left=0x7f050022;
        public static final int slide_in_right=0x7f050023;
        public static final int slide_in_right2=0x7f050024;
        public static final int slide_in_up=0x7f050025;
        public static final int slide_out_down=0x7f050026;
        public static final int slide_out_down_from_expand=0x7f050027;
        public static final int tabreorder_enter=0x7f050028;
        public static final int tabreorder_exit=0x7f050029;
    
    }

    public static final class attr {

        public static final int DisplayMode=0x7f01005f;
        public static final int HtcPreferenceSeekBarAttr=0x7f01004d;
        public static final int MaskStyle=0x7f01005e;
        public static final int MastheadMask=0x7f01005d;
        public static final int actionBarBackupStyle=0x7f010055;
        public static final int actionBarDropDownStyle=0x7f010058;
        public static final int actionBarRefreshStyle=0x7f010057;
        public static final int actionBarSearchStyle=0x7f010056;
        public static final int actionBarStyle=0x7f010054;
        public static final int active_color=0x7f01001b;
        public static final int alertDialogStyle=0x7f010038;
        public static final int all_hyperlink_color=0x7f010009;
        public static final int anchorPoint=0x7f01006b;
        public static final int ap_background_color=0x7f010017;
        public static final int attr_progress_dialog_drawable=0x7f01003f;
        public static final int backgroundMode=0x7f010023;
        public static final int buttonStyle=0x7f010039;
        public static final int category_color=0x7f010006;
        public static final int circleCrop=0x7f01005c;
        public static final int dark_ap_background_color=0x7f010018;
        public static final int dark_category_color=0x7f010007;
        public static final int dark_primaryfont_color=0x7f01000e;
        public static final int dark_primaryfont_disable_color=0x7f01000f;
        public static final int dark_secondaryfont_color=0x7f010010;
        public static final int date=0x7f010036;
        public static final int dateTimePickerStyle=0x7f01003a;
        public static final int def_child_weight=0x7f010028;
        public static final int displayMode=0x7f01001d;
        public static final int dragView=0x7f010069;
        public static final int dropDownExpandableListViewStyle=0x7f01003d;
        public static final int dropDownListViewStyle=0x7f01003e;
        public static final int extAnimationMode=0x7f010024;
        public static final int fadeColor=0x7f010067;
        public static final int fakescreenDisable=0x7f010027;
        public static final int flingVelocity=0x7f010068;
        public static final int focused_color=0x7f010019;
        public static final int footerButtonStyle=0x7f01004c;
        public static final int footerStyle=0x7f01004b;
        public static final int footer_display_mode=0x7f010029;
        public static final int hasOnState=0x7f010026;
        public static final int highlight_color=0x7f010016;
        public static final int htcActionBarProgressBarStyle=0x7f01001e;
        public static final int htcAutoCompleteTextViewStyle=0x7f010049;
        public static final int htcDrawerStyle=0x7f01001f;
        public static final int htcEditTextStyle=0x7f01004a;
        public static final int htcListItemSeparatorStyle=0x7f010047;
        public static final int htcListItemSerialNumberStyle=0x7f010059;
        public static final int htcListItemStyle=0x7f010041;
        public static final int htcListViewStyle=0x7f010048;
        public static final int htcPopupContainerStyle=0x7f010053;
        public static final int htcProgressBarStyle=0x7f01004e;
        public static final int htcProgressBarStyleHorizontalFull=0x7f010051;
        public static final int htcProgressBarStyleIndeterminate=0x7f01004f;
        public static final int htcProgressBarStyleIndeterminateSmall=0x7f010050;
        public static final int htcReorderListViewStyle=0x7f010045;
        public static final int htcSeekBarStyle=0x7f010052;
        public static final int htcSwitchStyle=0x7f010020;
        public static final int id=0x7f010034;
        public static final int imageAspectRatio=0x7f01005b;
        public static final int imageAspectRatioAdjust=0x7f01005a;
        public static final int indicator=0x7f01002c;
        public static final int indicatorMode=0x7f01002a;
        public static final int initialState=0x7f01006c;
        public static final int isContentMultiply=0x7f010025;
        public static final int isMarquee=0x7f010032;
        public static final int itemMode=0x7f01002b;
        public static final int label=0x7f010035;
        public static final int layout_alignType=0x7f010021;
        public static final int layout_alignView=0x7f010022;
        public static final int layout_type=0x7f010033;
        public static final int leftIcon=0x7f010030;
        public static final int leftText=0x7f01002d;
        public static final int light_category_color=0x7f010005;
        public static final int light_primaryfont_color=0x7f01000b;
        public static final int light_primaryfont_disable_color=0x7f01000c;
        public static final int light_secondaryfont_color=0x7f01000d;
        public static final int light_separatorfont_color=0x7f010012;
        public static final int listPopupBubbleWindowStyle=0x7f01003c;
        public static final int list_item_bg_bottom_color=0x7f010015;
        public static final int list_item_bg_center_color=0x7f010013;
        public static final int list_item_bg_top_color=0x7f010014;
        public static final int middleText=0x7f01002e;
        public static final int mode=0x7f010037;
        public static final int multiply_color=0x7f010008;
        public static final int overlay=0x7f01006a;
        public static final int overlay_color=0x7f01000a;
        public static final int panelHeight=0x7f010064;
        public static final int paralaxOffset=0x7f010066;
        public static final int popupBubbleAnimationStyle=0x7f010063;
        public static final int popupBubbleBackground=0x7f010060;
        public static final int popupBubbleLeftTriangle=0x7f010062;
        public static final int popupBubbleTriangle=0x7f010061;
        public static final int popupBubbleWindowStyle=0x7f01003b;
        public static final int progress_track_center_color=0x7f010003;
        public static final int progress_track_end_color=0x7f010004;
        public static final int progress_track_start_color=0x7f010002;
        public static final int quickContactBadgeStyle=0x7f010046;
        public static final int rightText=0x7f01002f;
        public static final int shadowHeight=0x7f010065;
        public static final int skin_b_button_primary=0x7f010040;
        public static final int skin_color=0x7f010044;
        public static final int spinnerStyle=0x7f010042;
        public static final int standard_color=0x7f01001a;
        public static final int tabbarStyle=0x7f010043;
        public static final int tabfont_color=0x7f010011;
        public static final int textMode=0x7f010031;
        public static final int text_selection_color=0x7f010001;
        public static final int text_selection_opacity_color=0x7f010000;
        public static final int themeTexture=0x7f01001c;
    
    }

    public static final class bool {

        public static final int config_flip_animation=0x7f0f0001;
        public static final int listview_separate_section=0x7f0f0000;
        public static final int setting_default_key_notification=0x7f0f0002;
        public static final int setting_default_key_notification_vibrate=0x7f0f0003;
        public static final int setting_default_key_refresh=0x7f0f0004;
    
    }

    public static final class color {

        public static final int highlight_color=0x7f030000;
        public static final int light_primaryfont_color=0x7f030001;
        public static final int light_primaryfont_disable_color=0x7f030002;
        public static final int color_marker_neutral=0x7f030003;
        public static final int color_priority_high=0x7f030004;
        public static final int color_priority_low=0x7f030005;
        public static final int color_priority_medium=0x7f030006;
    
    }

    public static final class style {

        public static final int HtcDeviceDefault=0x7f070000;
        public static final int button_primary_l=0x7f070001;
        public static final int darklist_primary_s=0x7f070002;
        public static final int darklist_secondary_s=0x7f070003;
        public static final int fixed_button_primary_s=0x7f070004;
        public static final int fixed_separator_primary_s=0x7f070005;
        public static final int htcEditTextStyleDefault=0x7f070006;
    
    }

    public static final class xml {

        public static final int pref=0x7f100000;
        public static final int syncadapter=0x7f100001;
    
    }

}
