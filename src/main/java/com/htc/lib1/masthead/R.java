package com.htc.lib1.masthead;

public final class R {
    public static final class styleable {

        public static final int AbsCrabWalkView_android_cacheColorHint = 2;
        public static final int[] AbsCrabWalkView;
        public static final int AbsCrabWalkView_android_drawSelectorOnTop = 0;
        public static final int AbsCrabWalkView_android_scrollingCache = 1;

        public static final int AbsTableView_android_stackFromBottom = 2;
        public static final int AbsTableView_android_cacheColorHint = 6;
        public static final int AbsTableView_android_drawSelectorOnTop = 1;
        public static final int AbsTableView_android_listSelector = 0;
        public static final int AbsTableView_android_scrollingCache = 3;
        public static final int AbsTableView_android_textFilterEnabled = 4;
        public static final int[] AbsTableView;
        public static final int AbsTableView_android_transcriptMode = 5;

        public static final int ActionBarSize_android_actionBarSize = 0;
        public static final int[] ActionBarSize;

        public static final int ActionBarTextView_android_maxLines = 1;
        public static final int[] ActionBarTextView;
        public static final int ActionBarTextView_android_textAppearance = 0;

        public static final int AlertDialog_android_actionMenuTextColor = 10;
        public static final int AlertDialog_android_bottomBright = 7;
        public static final int AlertDialog_android_bottomDark = 3;
        public static final int AlertDialog_android_bottomMedium = 8;
        public static final int AlertDialog_android_centerBright = 6;
        public static final int AlertDialog_android_centerDark = 2;
        public static final int AlertDialog_android_centerMedium = 9;
        public static final int AlertDialog_android_fullBright = 4;
        public static final int AlertDialog_android_fullDark = 0;
        public static final int AlertDialog_android_topBright = 5;
        public static final int[] AlertDialog;
        public static final int AlertDialog_android_topDark = 1;

        public static final int[] AscentAlignLayout_Layout;
        public static final int AscentAlignLayout_Layout_layout_alignType = 0;
        public static final int AscentAlignLayout_Layout_layout_alignView = 1;

        public static final int CommonTexture_android_headerBackground = 2;
        public static final int[] CommonTexture;
        public static final int CommonTexture_android_panelBackground = 1;
        public static final int CommonTexture_android_windowBackground = 0;

        public static final int[] CompoundButton;
        public static final int CompoundButton_android_checked = 0;
        public static final int CompoundButton_android_button = 1;

        public static final int DatePicker_android_calendarViewShown = 5;
        public static final int DatePicker_android_endYear = 1;
        public static final int DatePicker_android_internalLayout = 6;
        public static final int DatePicker_android_maxDate = 3;
        public static final int DatePicker_android_minDate = 2;
        public static final int DatePicker_android_spinnersShown = 4;
        public static final int DatePicker_android_startYear = 0;
        public static final int[] DatePicker;

        public static final int DividerDrawable_android_drawable = 7;
        public static final int DividerDrawable_android_height = 5;
        public static final int DividerDrawable_android_orientation = 0;
        public static final int DividerDrawable_android_paddingBottom = 4;
        public static final int DividerDrawable_android_paddingLeft = 1;
        public static final int DividerDrawable_android_paddingRight = 3;
        public static final int DividerDrawable_android_paddingTop = 2;
        public static final int[] DividerDrawable;
        public static final int DividerDrawable_android_width = 6;

        public static final int[] FrameLayout;
        public static final int FrameLayout_android_foreground = 0;
        public static final int FrameLayout_android_measureAllChildren = 1;
        public static final int FrameLayout_android_foregroundGravity = 2;
        public static final int[] FrameLayout_Layout;
        public static final int FrameLayout_Layout_android_layout_gravity = 0;

        public static final int HtcActionBar_android_panelFullBackground = 0;
        public static final int[] HtcActionBar;
        public static final int HtcActionBar_android_background = 1;
        public static final int HtcActionBar_android_drawable = 2;

        public static final int HtcActionBarBackup_android_drawable = 1;
        public static final int HtcActionBarBackup_android_src = 0;
        public static final int[] HtcActionBarBackup;

        public static final int HtcActionBarDropDown_android_drawable = 1;
        public static final int HtcActionBarDropDown_android_src = 0;
        public static final int[] HtcActionBarDropDown;

        public static final int HtcActionBarRefresh_android_src = 0;
        public static final int[] HtcActionBarRefresh;

        public static final int HtcActionBarSearch_android_src = 0;
        public static final int[] HtcActionBarSearch;

        public static final int[] HtcAnimationButtonMode;
        public static final int HtcAnimationButtonMode_backgroundMode = 0;
        public static final int HtcAnimationButtonMode_extAnimationMode = 1;

        public static final int HtcAutoCompleteTextView_android_dropDownHorizontalOffset = 8;
        public static final int HtcAutoCompleteTextView_android_dropDownVerticalOffset = 9;
        public static final int HtcAutoCompleteTextView_android_dropDownWidth = 7;
        public static final int HtcAutoCompleteTextView_android_entries = 0;
        public static final int HtcAutoCompleteTextView_android_padding = 1;
        public static final int HtcAutoCompleteTextView_android_paddingBottom = 5;
        public static final int HtcAutoCompleteTextView_android_paddingLeft = 2;
        public static final int HtcAutoCompleteTextView_android_paddingRight = 4;
        public static final int HtcAutoCompleteTextView_android_paddingTop = 3;
        public static final int HtcAutoCompleteTextView_android_popupBackground = 6;
        public static final int HtcAutoCompleteTextView_backgroundMode = 10;
        public static final int[] HtcAutoCompleteTextView;

        public static final int[] HtcButtonStyle;
        public static final int HtcButtonStyle_android_drawable = 0;

        public static final int[] HtcCompoundButtonMode;
        public static final int HtcCompoundButtonMode_hasOnState = 1;
        public static final int HtcCompoundButtonMode_isContentMultiply = 0;

        public static final int[] HtcDateTimePickerStyle;
        public static final int HtcDateTimePickerStyle_android_drawable = 0;

        public static final int[] HtcDivider;
        public static final int HtcDivider_android_dividerHorizontal = 1;
        public static final int HtcDivider_android_dividerVertical = 0;

        public static final int[] HtcDrawer;
        public static final int HtcDrawer_android_background = 1;
        public static final int HtcDrawer_android_childIndicator = 2;
        public static final int HtcDrawer_android_divider = 3;
        public static final int HtcDrawer_android_dividerHeight = 4;
        public static final int HtcDrawer_android_scrollbarSize = 0;
        public static final int HtcDrawer_android_verticalGap = 5;

        public static final int HtcEditText_android_background = 1;
        public static final int HtcEditText_android_entries = 0;
        public static final int HtcEditText_android_padding = 2;
        public static final int HtcEditText_android_paddingBottom = 6;
        public static final int HtcEditText_android_paddingLeft = 3;
        public static final int HtcEditText_android_paddingRight = 5;
        public static final int HtcEditText_android_paddingTop = 4;
        public static final int HtcEditText_backgroundMode = 7;
        public static final int[] HtcEditText;

        public static final int HtcEmptyView_android_text = 0;
        public static final int[] HtcEmptyView;

        public static final int HtcFakescreen_android_initialLayout = 0;
        public static final int[] HtcFakescreen;
        public static final int HtcFakescreen_fakescreenDisable = 1;

        public static final int HtcFooter_android_background = 0;
        public static final int HtcFooter_android_divider = 2;
        public static final int HtcFooter_android_src = 1;
        public static final int HtcFooter_backgroundMode = 3;
        public static final int HtcFooter_def_child_weight = 4;
        public static final int HtcFooter_footer_display_mode = 5;
        public static final int[] HtcFooter;

        public static final int HtcFooterButton_android_singleLine = 1;
        public static final int HtcFooterButton_android_src = 0;
        public static final int HtcFooterButton_backgroundMode = 2;
        public static final int[] HtcFooterButton;

        public static final int HtcIndicatorButton_indicatorMode = 0;
        public static final int[] HtcIndicatorButton;

        public static final int HtcListItem2LineText_indicator = 0;
        public static final int[] HtcListItem2LineText;

        public static final int HtcListItem_android_background = 0;
        public static final int HtcListItem_android_childDivider = 2;
        public static final int HtcListItem_android_childIndicator = 1;
        public static final int HtcListItem_android_divider = 4;
        public static final int HtcListItem_android_drawable = 5;
        public static final int HtcListItem_android_src = 3;
        public static final int HtcListItem_itemMode = 6;
        public static final int[] HtcListItem;

        public static final int[] HtcListItem_Layout;
        public static final int HtcListItem_Layout_layout_type = 0;

        public static final int[] HtcListItemBubbleCount;
        public static final int HtcListItemBubbleCount_android_repeatCount = 0;

        public static final int HtcListItemSeparator_android_drawable = 1;
        public static final int HtcListItemSeparator_android_icon = 0;
        public static final int HtcListItemSeparator_leftIcon = 5;
        public static final int HtcListItemSeparator_leftText = 2;
        public static final int HtcListItemSeparator_middleText = 3;
        public static final int HtcListItemSeparator_rightText = 4;
        public static final int[] HtcListItemSeparator;

        public static final int HtcListItemSerialNumber_android_background = 0;
        public static final int[] HtcListItemSerialNumber;

        public static final int HtcListItemTextComponentMode_isMarquee = 1;
        public static final int HtcListItemTextComponentMode_textMode = 0;
        public static final int[] HtcListItemTextComponentMode;

        public static final int HtcListView_android_drawable = 0;
        public static final int[] HtcListView;

        public static final int HtcPreferenceList_android_divider = 1;
        public static final int HtcPreferenceList_android_listSelector = 0;
        public static final int[] HtcPreferenceList;

        public static final int HtcPreferenceSeekBar_android_drawable = 0;
        public static final int[] HtcPreferenceSeekBar;

        public static final int HtcProgressBar_android_entries = 0;
        public static final int HtcProgressBar_displayMode = 1;
        public static final int[] HtcProgressBar;

        public static final int[] HtcRailingLayout;
        public static final int HtcRailingLayout_displayMode = 0;

        public static final int HtcReorderListView_android_drawable = 0;
        public static final int[] HtcReorderListView;

        public static final int HtcRosieWidget_date = 2;
        public static final int HtcRosieWidget_id = 0;
        public static final int HtcRosieWidget_label = 1;
        public static final int[] HtcRosieWidget;

        public static final int HtcSeekBar_android_entries = 0;
        public static final int HtcSeekBar_android_paddingLeft = 1;
        public static final int HtcSeekBar_android_paddingRight = 2;
        public static final int HtcSeekBar_android_thumb = 3;
        public static final int HtcSeekBar_android_thumbOffset = 4;
        public static final int HtcSeekBar_displayMode = 5;
        public static final int[] HtcSeekBar;

        public static final int HtcSpinner_android_drawable = 1;
        public static final int HtcSpinner_android_prompt = 0;
        public static final int HtcSpinner_overlay_color = 2;
        public static final int[] HtcSpinner;

        public static final int HtcSwitch_android_checked = 0;
        public static final int HtcSwitch_android_textOff = 2;
        public static final int HtcSwitch_android_textOn = 1;
        public static final int HtcSwitch_android_thumb = 3;
        public static final int HtcSwitch_backgroundMode = 4;
        public static final int[] HtcSwitch;

        public static final int HtcTheme_alertDialogStyle = 0;
        public static final int HtcTheme_attr_progress_dialog_drawable = 7;
        public static final int HtcTheme_buttonStyle = 1;
        public static final int HtcTheme_dateTimePickerStyle = 2;
        public static final int HtcTheme_dropDownExpandableListViewStyle = 5;
        public static final int HtcTheme_dropDownListViewStyle = 6;
        public static final int HtcTheme_footerButtonStyle = 20;
        public static final int HtcTheme_footerStyle = 19;
        public static final int HtcTheme_htcAutoCompleteTextViewStyle = 17;
        public static final int HtcTheme_htcEditTextStyle = 18;
        public static final int HtcTheme_htcListItemSeparatorStyle = 15;
        public static final int HtcTheme_htcListItemSerialNumberStyle = 33;
        public static final int HtcTheme_htcListItemStyle = 9;
        public static final int HtcTheme_htcListViewStyle = 16;
        public static final int HtcTheme_htcPopupContainerStyle = 27;
        public static final int HtcTheme_htcProgressBarStyle = 22;
        public static final int HtcTheme_htcProgressBarStyleHorizontalFull = 25;
        public static final int HtcTheme_htcProgressBarStyleIndeterminate = 23;
        public static final int HtcTheme_htcProgressBarStyleIndeterminateSmall = 24;
        public static final int HtcTheme_htcReorderListViewStyle = 13;
        public static final int HtcTheme_htcSeekBarStyle = 26;
        public static final int HtcTheme_listPopupBubbleWindowStyle = 4;
        public static final int HtcTheme_popupBubbleWindowStyle = 3;
        public static final int HtcTheme_quickContactBadgeStyle = 14;
        public static final int HtcTheme_skin_b_button_primary = 8;
        public static final int HtcTheme_skin_color = 12;
        public static final int HtcTheme_spinnerStyle = 10;
        public static final int HtcTheme_tabbarStyle = 11;
        public static final int HtcTheme_actionBarBackupStyle = 29;
        public static final int HtcTheme_actionBarDropDownStyle = 32;
        public static final int HtcTheme_actionBarRefreshStyle = 31;
        public static final int HtcTheme_actionBarSearchStyle = 30;
        public static final int HtcTheme_actionBarStyle = 28;
        public static final int HtcTheme_HtcPreferenceSeekBarAttr = 21;
        public static final int[] HtcTheme;

        public static final int ImageView_android_scaleType = 0;
        public static final int[] ImageView;

        public static final int LinearLayout_Layout_android_layout_weight = 0;
        public static final int[] LinearLayout_Layout;

        public static final int MastheadMaskImageView_MaskStyle;
        public static final int MastheadMaskImageView_MastheadMask;
        public static final int[] MastheadMaskImageView;

        public static final int[] MastheadView;
        public static final int MastheadView_DisplayMode;

        public static final int OverlayDrawable_android_color = 1;
        public static final int OverlayDrawable_android_drawable = 0;
        public static final int OverlayDrawable_android_key = 2;
        public static final int OverlayDrawable_category_color = 4;
        public static final int OverlayDrawable_dark_category_color = 5;
        public static final int OverlayDrawable_light_category_color = 3;
        public static final int OverlayDrawable_multiply_color = 6;
        public static final int OverlayDrawable_overlay_color = 7;
        public static final int[] OverlayDrawable;

        public static final int PopupBubbleWindow_android_drawable = 1;
        public static final int PopupBubbleWindow_android_drawableLeft = 0;
        public static final int PopupBubbleWindow_popupBubbleAnimationStyle = 5;
        public static final int PopupBubbleWindow_popupBubbleBackground = 2;
        public static final int PopupBubbleWindow_popupBubbleLeftTriangle = 4;
        public static final int PopupBubbleWindow_popupBubbleTriangle = 3;
        public static final int[] PopupBubbleWindow;

        public static final int[] QuickContactBadge;
        public static final int QuickContactBadge_android_drawable = 0;

        public static final int SlidingUpPanelLayout_dragView = 5;
        public static final int SlidingUpPanelLayout_fadeColor = 3;
        public static final int SlidingUpPanelLayout_flingVelocity = 4;
        public static final int SlidingUpPanelLayout_overlay = 6;
        public static final int SlidingUpPanelLayout_paralaxOffset = 2;
        public static final int SlidingUpPanelLayout_panelHeight = 0;
        public static final int SlidingUpPanelLayout_shadowHeight = 1;
        public static final int SlidingUpPanelLayout_anchorPoint = 7;
        public static final int SlidingUpPanelLayout_initialState = 8;
        public static final int[] SlidingUpPanelLayout;

        public static final int TabBar_android_color = 1;
        public static final int TabBar_android_drawable = 0;
        public static final int[] TabBar;

        public static final int TableView_android_columnWidth = 4;
        public static final int TableView_android_gravity = 0;
        public static final int TableView_android_horizontalSpacing = 1;
        public static final int TableView_android_numColumns = 5;
        public static final int TableView_android_stretchMode = 3;
        public static final int TableView_android_verticalSpacing = 2;
        public static final int[] TableView;

        public static final int TextAppearance_android_fontFamily = 12;
        public static final int TextAppearance_android_shadowColor = 7;
        public static final int TextAppearance_android_shadowDx = 8;
        public static final int TextAppearance_android_shadowDy = 9;
        public static final int TextAppearance_android_shadowRadius = 10;
        public static final int TextAppearance_android_textAllCaps = 11;
        public static final int TextAppearance_android_textColor = 3;
        public static final int TextAppearance_android_textColorHighlight = 4;
        public static final int TextAppearance_android_textColorHint = 5;
        public static final int TextAppearance_android_textColorLink = 6;
        public static final int TextAppearance_android_textSize = 0;
        public static final int TextAppearance_android_textStyle = 2;
        public static final int TextAppearance_android_typeface = 1;
        public static final int[] TextAppearance;

        public static final int TextView_android_gravity = 0;
        public static final int TextView_android_minHeight = 2;
        public static final int TextView_android_minWidth = 1;
        public static final int TextView_android_text = 3;
        public static final int TextView_android_textAllCaps = 4;
        public static final int[] TextView;

        public static final int ThemeColor_active_color = 27;
        public static final int ThemeColor_all_hyperlink_color = 9;
        public static final int ThemeColor_ap_background_color = 23;
        public static final int ThemeColor_category_color = 6;
        public static final int ThemeColor_dark_ap_background_color = 24;
        public static final int ThemeColor_dark_category_color = 7;
        public static final int ThemeColor_dark_primaryfont_color = 14;
        public static final int ThemeColor_dark_primaryfont_disable_color = 15;
        public static final int ThemeColor_dark_secondaryfont_color = 16;
        public static final int ThemeColor_focused_color = 25;
        public static final int ThemeColor_highlight_color = 22;
        public static final int ThemeColor_light_category_color = 5;
        public static final int ThemeColor_light_primaryfont_color = 11;
        public static final int ThemeColor_light_primaryfont_disable_color = 12;
        public static final int ThemeColor_light_secondaryfont_color = 13;
        public static final int ThemeColor_light_separatorfont_color = 18;
        public static final int ThemeColor_list_item_bg_bottom_color = 21;
        public static final int ThemeColor_list_item_bg_center_color = 19;
        public static final int ThemeColor_list_item_bg_top_color = 20;
        public static final int ThemeColor_multiply_color = 8;
        public static final int ThemeColor_overlay_color = 10;
        public static final int ThemeColor_progress_track_center_color = 3;
        public static final int ThemeColor_progress_track_end_color = 4;
        public static final int ThemeColor_progress_track_start_color = 2;
        public static final int ThemeColor_standard_color = 26;
        public static final int ThemeColor_tabfont_color = 17;
        public static final int ThemeColor_text_selection_color = 1;
        public static final int ThemeColor_text_selection_opacity_color = 0;
        public static final int[] ThemeColor;

        public static final int View_android_background = 0;
        public static final int View_android_clickable = 7;
        public static final int View_android_focusable = 6;
        public static final int View_android_padding = 1;
        public static final int View_android_paddingBottom = 5;
        public static final int View_android_paddingLeft = 2;
        public static final int View_android_paddingRight = 4;
        public static final int View_android_paddingTop = 3;
        public static final int[] View;

        // Declared blank above: the app and the common controls hold the same styleables.
        static {
            AbsCrabWalkView = com.htc.task.R.styleable.AbsCrabWalkView;
            AbsTableView = com.htc.task.R.styleable.AbsTableView;
            ActionBarSize = com.htc.task.R.styleable.ActionBarSize;
            ActionBarTextView = com.htc.task.R.styleable.ActionBarTextView;
            AlertDialog = com.htc.task.R.styleable.AlertDialog;
            AscentAlignLayout_Layout = com.htc.task.R.styleable.AscentAlignLayout_Layout;
            CommonTexture = com.htc.task.R.styleable.CommonTexture;
            CompoundButton = com.htc.task.R.styleable.CompoundButton;
            DatePicker = com.htc.task.R.styleable.DatePicker;
            DividerDrawable = com.htc.task.R.styleable.DividerDrawable;
            FrameLayout = com.htc.task.R.styleable.FrameLayout;
            FrameLayout_Layout = com.htc.task.R.styleable.FrameLayout_Layout;
            HtcActionBar = com.htc.task.R.styleable.HtcActionBar;
            HtcActionBarBackup = com.htc.task.R.styleable.HtcActionBarBackup;
            HtcActionBarDropDown = com.htc.task.R.styleable.HtcActionBarDropDown;
            HtcActionBarRefresh = com.htc.task.R.styleable.HtcActionBarRefresh;
            HtcActionBarSearch = com.htc.task.R.styleable.HtcActionBarSearch;
            HtcAnimationButtonMode = com.htc.task.R.styleable.HtcAnimationButtonMode;
            HtcAutoCompleteTextView = com.htc.task.R.styleable.HtcAutoCompleteTextView;
            HtcButtonStyle = com.htc.task.R.styleable.HtcButtonStyle;
            HtcCompoundButtonMode = com.htc.task.R.styleable.HtcCompoundButtonMode;
            HtcDateTimePickerStyle = com.htc.task.R.styleable.HtcDateTimePickerStyle;
            HtcDivider = com.htc.task.R.styleable.HtcDivider;
            HtcDrawer = com.htc.task.R.styleable.HtcDrawer;
            HtcEditText = com.htc.task.R.styleable.HtcEditText;
            HtcEmptyView = com.htc.task.R.styleable.HtcEmptyView;
            HtcFakescreen = com.htc.task.R.styleable.HtcFakescreen;
            HtcFooter = com.htc.task.R.styleable.HtcFooter;
            HtcFooterButton = com.htc.task.R.styleable.HtcFooterButton;
            HtcIndicatorButton = com.htc.task.R.styleable.HtcIndicatorButton;
            HtcListItem2LineText = com.htc.task.R.styleable.HtcListItem2LineText;
            HtcListItem = com.htc.task.R.styleable.HtcListItem;
            HtcListItem_Layout = com.htc.task.R.styleable.HtcListItem_Layout;
            HtcListItemBubbleCount = com.htc.task.R.styleable.HtcListItemBubbleCount;
            HtcListItemSeparator = com.htc.task.R.styleable.HtcListItemSeparator;
            HtcListItemSerialNumber = com.htc.task.R.styleable.HtcListItemSerialNumber;
            HtcListItemTextComponentMode = com.htc.task.R.styleable.HtcListItemTextComponentMode;
            HtcListView = com.htc.task.R.styleable.HtcListView;
            HtcPreferenceList = com.htc.task.R.styleable.HtcPreferenceList;
            HtcPreferenceSeekBar = com.htc.task.R.styleable.HtcPreferenceSeekBar;
            HtcProgressBar = com.htc.task.R.styleable.HtcProgressBar;
            HtcRailingLayout = com.htc.task.R.styleable.HtcRailingLayout;
            HtcReorderListView = com.htc.task.R.styleable.HtcReorderListView;
            HtcRosieWidget = com.htc.task.R.styleable.HtcRosieWidget;
            HtcSeekBar = com.htc.task.R.styleable.HtcSeekBar;
            HtcSpinner = com.htc.task.R.styleable.HtcSpinner;
            HtcSwitch = com.htc.task.R.styleable.HtcSwitch;
            HtcTheme = com.htc.task.R.styleable.HtcTheme;
            ImageView = com.htc.task.R.styleable.ImageView;
            LinearLayout_Layout = com.htc.task.R.styleable.LinearLayout_Layout;
            MastheadMaskImageView_MaskStyle = com.htc.task.R.styleable.MastheadMaskImageView_MaskStyle;
            MastheadMaskImageView_MastheadMask = com.htc.task.R.styleable.MastheadMaskImageView_MastheadMask;
            MastheadMaskImageView = com.htc.task.R.styleable.MastheadMaskImageView;
            MastheadView = com.htc.task.R.styleable.MastheadView;
            MastheadView_DisplayMode = com.htc.task.R.styleable.MastheadView_DisplayMode;
            OverlayDrawable = com.htc.lib1.cc.R.styleable.OverlayDrawable;
            PopupBubbleWindow = com.htc.lib1.cc.R.styleable.PopupBubbleWindow;
            QuickContactBadge = com.htc.lib1.cc.R.styleable.QuickContactBadge;
            SlidingUpPanelLayout = com.htc.lib1.cc.R.styleable.SlidingUpPanelLayout;
            TabBar = com.htc.lib1.cc.R.styleable.TabBar;
            TableView = com.htc.lib1.cc.R.styleable.TableView;
            TextAppearance = com.htc.lib1.cc.R.styleable.TextAppearance;
            TextView = com.htc.lib1.cc.R.styleable.TextView;
            ThemeColor = com.htc.lib1.cc.R.styleable.ThemeColor;
            View = com.htc.lib1.cc.R.styleable.View;
        }
    }

    public static final class style {

        public static final int weather_clock_4x1_comma_layout_params=0x7f03001c;
        public static final int weather_clock_4x1_date_layout_params=0x7f03001d;
        public static final int weather_clock_4x1_digital_layout_params=0x7f03001e;
        public static final int weather_clock_4x1_separatrix_layout_params=0x7f03001f;
        public static final int weather_clock_4x1_sun_layout_params=0x7f030020;
        public static final int weather_clock_4x1_temp_info_block_layout_params=0x7f030021;
        public static final int weather_clock_4x1_temp_layout_params=0x7f030022;
        public static final int weather_clock_am_pm=0x7f030023;
        public static final int weather_clock_error_text=0x7f030024;
        public static final int weather_clock_week_date_city_temp=0x7f030025;
        public static final int masthead_01=0x7f030012;
        public static final int masthead_02=0x7f030013;
        public static final int masthead_03=0x7f030014;
        public static final int masthead_04=0x7f030015;
        public static final int masthead_05=0x7f030016;
        public static final int masthead_06=0x7f030017;
        public static final int masthead_07=0x7f030018;
        public static final int masthead_08=0x7f030019;
        public static final int masthead_09=0x7f03001a;
        public static final int masthead_10=0x7f03001b;
        public static final int fixed_masthead_01=0x7f030008;
        public static final int fixed_masthead_02=0x7f030009;
        public static final int fixed_masthead_03=0x7f03000a;
        public static final int fixed_masthead_04=0x7f03000b;
        public static final int fixed_masthead_05;
        public static final int fixed_masthead_06=0x7f03000d;
        public static final int fixed_masthead_07=0x7f03000e;
        public static final int fixed_masthead_08=0x7f03000f;
        public static final int fixed_masthead_09=0x7f030010;
        public static final int fixed_masthead_10=0x7f030011;
        public static final int custom_fixed_masthead_01=0x7f0300fe;
        public static final int custom_fixed_masthead_02;
        public static final int custom_fixed_masthead_03=0x7f030100;
        public static final int custom_fixed_masthead_04=0x7f030101;
        public static final int custom_fixed_masthead_08=0x7f030102;
        public static final int custom_fixed_masthead_09=0x7f030103;
        public static final int custom_fixed_masthead_10=0x7f030104;
        public static final int custom_fixed_simple_launcher_03=0x7f030105;
        public static final int custom_fixed_simple_launcher_04=0x7f030106;
        public static final int custom_fixed_simple_launcher_05=0x7f030107;
        public static final int darklist_primary_l=0x7f030109;
        public static final int darklist_primary_l_bold=0x7f03010a;
        public static final int darklist_primary_m=0x7f03010b;
        public static final int darklist_primary_m_bold=0x7f03010c;
        public static final int darklist_primary_s=0x7f03010d;
        public static final int darklist_primary_s_bold=0x7f03010e;
        public static final int darklist_primary_xl=0x7f03010f;
        public static final int darklist_primary_xl_bold=0x7f030110;
        public static final int darklist_primary_xs=0x7f030111;
        public static final int darklist_primary_xs_bold=0x7f030112;
        public static final int darklist_primary_xxs=0x7f030113;
        public static final int darklist_primary_xxs_bold=0x7f030114;
        public static final int darklist_secondary=0x7f030115;
        public static final int darklist_secondary_l=0x7f030116;
        public static final int darklist_secondary_m=0x7f030117;
        public static final int darklist_secondary_s=0x7f030118;
        public static final int darklist_secondary_xl=0x7f030119;
        public static final int darklist_secondary_xs=0x7f03011a;
        public static final int darklist_secondary_xxs=0x7f03011b;
        public static final int fixed_darklist_primary_l=0x7f03015c;
        public static final int fixed_darklist_primary_l_bold=0x7f03015d;
        public static final int fixed_darklist_primary_m=0x7f03015e;
        public static final int fixed_darklist_primary_m_bold=0x7f03015f;
        public static final int fixed_darklist_primary_s=0x7f030160;
        public static final int fixed_darklist_primary_s_bold=0x7f030161;
        public static final int fixed_darklist_primary_xl=0x7f030162;
        public static final int fixed_darklist_primary_xl_bold=0x7f030163;
        public static final int fixed_darklist_primary_xs=0x7f030164;
        public static final int fixed_darklist_primary_xs_bold=0x7f030165;
        public static final int fixed_darklist_primary_xxs=0x7f030166;
        public static final int fixed_darklist_primary_xxs_bold=0x7f030167;
        public static final int fixed_darklist_secondary=0x7f030168;
        public static final int fixed_darklist_secondary_l=0x7f030169;
        public static final int fixed_darklist_secondary_m=0x7f03016a;
        public static final int fixed_darklist_secondary_s=0x7f03016b;
        public static final int fixed_darklist_secondary_xl=0x7f03016c;
        public static final int fixed_darklist_secondary_xs=0x7f03016d;
        public static final int fixed_darklist_secondary_xxs=0x7f03016e;
        public static final int fixed_simple_launcher_05=0x7f0301db;
        public static final int fixed_automotive_random_access_m=0x7f03013e;
        public static final int fixed_automotive_random_access_s=0x7f03013f;
        public static final int fixed_automotive_07=0x7f030121;
        public static final int fixed_automotive_08=0x7f030122;
        public static final int fixed_automotive_09=0x7f030123;
        public static final int fixed_automotive_10=0x7f030124;
        public static final int fixed_automotive_11=0x7f030125;
        public static final int fixed_automotive_12=0x7f030126;
        public static final int fixed_automotive_13=0x7f030127;
        public static final int fixed_automotive_14=0x7f030128;
        public static final int fixed_automotive_15=0x7f030129;
        public static final int fixed_automotive_16=0x7f03012a;
        public static final int fixed_automotive_17=0x7f03012b;
        public static final int fixed_automotive_18=0x7f03012c;
        public static final int fixed_lockscreen_12=0x7f0301a8;
        public static final int fixed_lockscreen_21=0x7f0301b1;
        public static final int fixed_automotive_unit_m=0x7f030144;
        public static final int fixed_automotive_unit_s=0x7f030145;
        public static final int fixed_automotive_unit_l=0x7f030143;
        public static final int fixed_automotive_title_primary_m=0x7f030140;
        public static final int fixed_automotive_title_primary_s=0x7f030141;
        public static final int zero_dummy_style=0x7f030276;
        public static final int regular=0x7f030253;
        public static final int medium=0x7f030248;
        public static final int medium_italic=0x7f030249;
        public static final int fixed_title_primary_xl=0x7f0301e4;
        public static final int fixed_title_primary_l=0x7f0301e1;
        public static final int fixed_title_primary_m=0x7f0301e2;
        public static final int fixed_title_primary_s=0x7f0301e3;
        public static final int fixed_title_primary_xs=0x7f0301e5;
        public static final int fixed_title_secondary_xl=0x7f0301e9;
        public static final int fixed_title_secondary_l=0x7f0301e6;
        public static final int fixed_title_secondary_m=0x7f0301e7;
        public static final int fixed_title_secondary_s=0x7f0301e8;
        public static final int fixed_title_secondary_xs=0x7f0301ea;
        public static final int fixed_list_body_primary_xl=0x7f030180;
        public static final int fixed_list_body_primary_l=0x7f03017d;
        public static final int fixed_list_body_primary_m=0x7f03017e;
        public static final int fixed_list_body_primary_s=0x7f03017f;
        public static final int fixed_list_body_primary_xs=0x7f030181;
        public static final int fixed_list_body_secondary_xl=0x7f030186;
        public static final int fixed_list_body_secondary_l=0x7f030183;
        public static final int fixed_list_body_secondary_m=0x7f030184;
        public static final int fixed_list_body_secondary_s=0x7f030185;
        public static final int fixed_list_body_secondary_xs=0x7f030187;
        public static final int fixed_list_primary_xl=0x7f030190;
        public static final int fixed_list_primary_l=0x7f03018a;
        public static final int fixed_list_primary_m=0x7f03018c;
        public static final int fixed_list_primary_s=0x7f03018e;
        public static final int fixed_list_primary_xs=0x7f030192;
        public static final int fixed_list_primary_xxs=0x7f030194;
        public static final int fixed_list_secondary_xl=0x7f03019a;
        public static final int fixed_list_secondary_l=0x7f030197;
        public static final int fixed_list_secondary_m=0x7f030198;
        public static final int fixed_list_secondary_s=0x7f030199;
        public static final int fixed_list_secondary_xs=0x7f03019b;
        public static final int fixed_list_secondary_xxs=0x7f03019c;
        public static final int fixed_list_secondary=0x7f030196;
        public static final int fixed_separator_primary_xl=0x7f0301ce;
        public static final int fixed_separator_primary_l=0x7f0301cb;
        public static final int fixed_separator_primary_xs=0x7f0301cf;
        public static final int fixed_separator_primary_m=0x7f0301cc;
        public static final int fixed_separator_primary_s=0x7f0301cd;
        public static final int fixed_separator_secondary_xl=0x7f0301d3;
        public static final int fixed_separator_secondary_l=0x7f0301d0;
        public static final int fixed_separator_secondary_xs=0x7f0301d4;
        public static final int fixed_separator_secondary_m=0x7f0301d1;
        public static final int fixed_separator_secondary_s=0x7f0301d2;
        public static final int fixed_list_body_l=0x7f03017b;
        public static final int fixed_list_body_m=0x7f03017c;
        public static final int fixed_list_body_s=0x7f030182;
        public static final int fixed_list_body_xl=0x7f030188;
        public static final int fixed_list_body_xs=0x7f030189;
        public static final int fixed_info_primary_xl=0x7f030172;
        public static final int fixed_info_primary_l=0x7f03016f;
        public static final int fixed_info_primary_m=0x7f030170;
        public static final int fixed_info_primary_s=0x7f030171;
        public static final int fixed_info_primary_xs=0x7f030173;
        public static final int fixed_shortcut_label_l=0x7f0301d5;
        public static final int fixed_shortcut_label_m=0x7f0301d6;
        public static final int fixed_notification_info_m=0x7f0301c3;
        public static final int fixed_notification_info_s=0x7f0301c4;
        public static final int fixed_notification_info_xs=0x7f0301c5;
        public static final int fixed_list_primary_l_bold=0x7f03018b;
        public static final int fixed_list_primary_xl_bold=0x7f030191;
        public static final int fixed_list_primary_m_bold=0x7f03018d;
        public static final int fixed_list_primary_s_bold=0x7f03018f;
        public static final int fixed_list_primary_xs_bold=0x7f030193;
        public static final int fixed_list_primary_xxs_bold=0x7f030195;
        public static final int fixed_primary_focused_m=0x7f0301c6;
        public static final int fixed_primary_focused_s=0x7f0301c8;
        public static final int fixed_primary_focused_m_bold=0x7f0301c7;
        public static final int fixed_random_access_m=0x7f0301ca;
        public static final int fixed_random_access_l=0x7f0301c9;
        public static final int fixed_source_label_m=0x7f0301dc;
        public static final int fixed_time_info_m=0x7f0301dd;
        public static final int fixed_time_pick_primary_m=0x7f0301de;
        public static final int fixed_label_on_m=0x7f03017a;
        public static final int fixed_label_off_m=0x7f030179;
        public static final int fixed_time_pick_primary_s=0x7f0301df;
        public static final int fixed_time_pick_primary_xs=0x7f0301e0;
        public static final int fixed_button_primary_m=0x7f030157;
        public static final int fixed_button_primary_l=0x7f030156;
        public static final int fixed_button_primary_s=0x7f030158;
        public static final int fixed_button_primary_xl=0x7f030159;
        public static final int fixed_button_primary_xs=0x7f03015a;
        public static final int fixed_toggle_primary_m=0x7f0301eb;
        public static final int fixed_dark_source_label_m=0x7f03015b;
        public static final int fixed_input_default_m=0x7f030175;
        public static final int fixed_input_default_xl=0x7f030177;
        public static final int fixed_input_default_l=0x7f030174;
        public static final int fixed_input_default_s=0x7f030176;
        public static final int fixed_input_default_xs=0x7f030178;
        public static final int fixed_simple_launcher_04=0x7f0301da;
        public static final int fixed_simple_launcher_03=0x7f0301d9;
        public static final int fixed_simple_launcher_02=0x7f0301d8;
        public static final int fixed_simple_launcher_01=0x7f0301d7;
        public static final int fixed_automotive_title_secondary_m=0x7f030142;
        public static final int fixed_automotive_list_body_primary_m=0x7f03013d;
        public static final int fixed_automotive_label_primary_m=0x7f03013a;
        public static final int fixed_automotive_label_primary_s=0x7f03013b;
        public static final int fixed_automotive_label_primary_xs=0x7f03013c;
        public static final int fixed_automotive_b_separator_primary_m=0x7f03012d;
        public static final int fixed_automotive_b_separator_primary_s=0x7f03012e;
        public static final int fixed_automotive_darklist_primary_m=0x7f03012f;
        public static final int fixed_automotive_darklist_primary_s=0x7f030130;
        public static final int fixed_automotive_darklist_primary_xs=0x7f030131;
        public static final int fixed_automotive_darklist_secondary_l=0x7f030132;
        public static final int fixed_b_toggle_primary_m=0x7f030155;
        public static final int fixed_b_button_primary_l=0x7f030146;
        public static final int fixed_b_button_primary_m=0x7f030147;
        public static final int fixed_b_button_primary_s=0x7f030148;
        public static final int fixed_b_button_primary_xl=0x7f030149;
        public static final int fixed_b_separator_secondary_xl=0x7f030153;
        public static final int fixed_b_button_primary_xs=0x7f03014a;
        public static final int fixed_b_separator_secondary_s=0x7f030152;
        public static final int fixed_b_separator_secondary_l=0x7f030150;
        public static final int fixed_b_separator_primary_s=0x7f03014d;
        public static final int fixed_b_separator_primary_m=0x7f03014c;
        public static final int fixed_b_separator_primary_l=0x7f03014b;
        public static final int fixed_b_separator_primary_xl=0x7f03014e;
        public static final int fixed_b_separator_secondary_m=0x7f030151;
        public static final int fixed_b_separator_secondary_xs=0x7f030154;
        public static final int fixed_automotive_dialer_primary_l=0x7f030136;
        public static final int fixed_automotive_dialer_primary_m=0x7f030137;
        public static final int fixed_automotive_dialer_secondary_m=0x7f030138;
        public static final int dark_source_label_m=0x7f030108;
        public static final int dialogAlertTheme=0x7f03005b;
        public static final int fixed_automotive_01=0x7f03011c;
        public static final int fixed_automotive_02=0x7f03011d;
        public static final int fixed_automotive_03=0x7f03011e;
        public static final int fixed_automotive_04=0x7f03011f;
        public static final int fixed_automotive_05=0x7f030120;
        public static final int fixed_automotive_darklist_secondary_m=0x7f030133;
        public static final int fixed_automotive_darklist_secondary_s=0x7f030134;
        public static final int fixed_automotive_darklist_secondary_xs=0x7f030135;
        public static final int fixed_automotive_input_default_m=0x7f030139;
        public static final int fixed_b_separator_primary_xs=0x7f03014f;
        public static final int fixed_lockscreen_01=0x7f03019d;
        public static final int hTC_ShadowText1=0x7f0301ec;
        public static final int htcAutoCompleteTextViewStyleDefault=0x7f0301ed;
        public static final int htcAutoCompleteTextViewStyleDefault_Dark=0x7f0301ee;
        public static final int htcEditTextStyleDefault=0x7f0301ef;
        public static final int htcEditTextStyleDefault_Dark=0x7f0301f0;
        public static final int htcListItem=0x7f0301f1;
        public static final int htcListItem_Dark=0x7f0301f2;
        public static final int info_primary_l=0x7f0301f3;
        public static final int info_primary_m=0x7f0301f4;
        public static final int info_primary_s=0x7f0301f5;
        public static final int info_primary_xl=0x7f0301f6;
        public static final int info_primary_xs=0x7f0301f7;
        public static final int input_default_l=0x7f0301f8;
        public static final int input_default_m=0x7f0301f9;
        public static final int input_default_s=0x7f0301fa;
        public static final int input_default_xl=0x7f0301fb;
        public static final int input_default_xs=0x7f0301fc;
        public static final int label_off_m=0x7f0301fd;
        public static final int label_on_m=0x7f0301fe;
        public static final int light=0x7f0301ff;
        public static final int list_body_l=0x7f030200;
        public static final int list_body_m=0x7f030201;
        public static final int list_body_primary_l=0x7f030202;
        public static final int list_body_primary_m=0x7f030203;
        public static final int list_body_primary_s=0x7f030204;
        public static final int list_body_primary_xl=0x7f030205;
        public static final int list_body_primary_xs=0x7f030206;
        public static final int list_body_s=0x7f030207;
        public static final int list_body_secondary_l=0x7f030208;
        public static final int list_body_secondary_m=0x7f030209;
        public static final int list_body_secondary_s=0x7f03020a;
        public static final int list_body_secondary_xl=0x7f03020b;
        public static final int list_body_secondary_xs=0x7f03020c;
        public static final int list_body_xl=0x7f03020d;
        public static final int list_body_xs=0x7f03020e;
        public static final int list_primary_l=0x7f03020f;
        public static final int list_primary_l_bold=0x7f030210;
        public static final int list_primary_m=0x7f030211;
        public static final int list_primary_m_bold=0x7f030212;
        public static final int list_primary_s=0x7f030213;
        public static final int list_primary_s_bold=0x7f030214;
        public static final int list_primary_xl=0x7f030215;
        public static final int list_primary_xl_bold=0x7f030216;
        public static final int list_primary_xs=0x7f030217;
        public static final int list_primary_xs_bold=0x7f030218;
        public static final int list_primary_xxs=0x7f030219;
        public static final int list_primary_xxs_bold=0x7f03021a;
        public static final int list_secondary=0x7f03021b;
        public static final int list_secondary_l=0x7f03021c;
        public static final int list_secondary_m=0x7f03021d;
        public static final int list_secondary_s=0x7f03021e;
        public static final int list_secondary_xl=0x7f03021f;
        public static final int list_secondary_xs=0x7f030220;
        public static final int list_secondary_xxs=0x7f030221;
        public static final int notification_info_m=0x7f03024b;
        public static final int notification_info_s=0x7f03024c;
        public static final int notification_info_xs=0x7f03024d;
        public static final int primary_focused_m=0x7f03024e;
        public static final int primary_focused_m_bold=0x7f03024f;
        public static final int primary_focused_s=0x7f030250;
        public static final int random_access_l=0x7f030251;
        public static final int random_access_m=0x7f030252;
        public static final int separator_primary_l=0x7f030254;
        public static final int separator_primary_m=0x7f030255;
        public static final int separator_primary_s=0x7f030256;
        public static final int separator_primary_xl=0x7f030257;
        public static final int separator_primary_xs=0x7f030258;
        public static final int separator_secondary_l=0x7f030259;
        public static final int separator_secondary_m=0x7f03025a;
        public static final int separator_secondary_s=0x7f03025b;
        public static final int separator_secondary_xl=0x7f03025c;
        public static final int separator_secondary_xs=0x7f03025d;
        public static final int shortcut_label_l=0x7f03025e;
        public static final int shortcut_label_m=0x7f03025f;
        public static final int simple_launcher_01=0x7f030260;
        public static final int simple_launcher_02=0x7f030261;
        public static final int simple_launcher_03=0x7f030262;
        public static final int simple_launcher_04=0x7f030263;
        public static final int simple_launcher_05=0x7f030264;
        public static final int source_label_m=0x7f030265;
        public static final int time_info_m=0x7f030267;
        public static final int time_pick_primary_m=0x7f030268;
        public static final int time_pick_primary_s=0x7f030269;
        public static final int time_pick_primary_xs=0x7f03026a;
        public static final int title_primary_l=0x7f03026b;
        public static final int title_primary_m=0x7f03026c;
        public static final int title_primary_s=0x7f03026d;
        public static final int title_primary_xl=0x7f03026e;
        public static final int title_primary_xs=0x7f03026f;
        public static final int title_secondary_l=0x7f030270;
        public static final int title_secondary_m=0x7f030271;
        public static final int title_secondary_s=0x7f030272;
        public static final int title_secondary_xl=0x7f030273;
        public static final int title_secondary_xs=0x7f030274;
        public static final int toggle_primary_m=0x7f030275;

        // Assigned at class initialization, so these two are not compile-time constants.
        static {
            custom_fixed_masthead_02=0x7f0300ff;
            fixed_masthead_05=0x7f03000c;
        }
     
    }

    public static final class string {

        public static final int reminderview_common_unlock_hint_icon=0x7f0a013d;
        public static final int reminderview_common_unlock_hint_up=0x7f0a013e;

        public static final int ls_edit_number_before_calling=0x7f0a00e0;
        public static final int ls_open_in_map=0x7f0a00e1;
        public static final int ls_tablet_storage_error=0x7f0a00e2;
        public static final int ls_doubletap_drag = 0x7f0a00df;

        public static final int menu_slideshow=0x7f0a00f4;
        public static final int menu_settings=0x7f0a00f1;
        public static final int menu_properties=0x7f0a00ec;
        public static final int menu_view_full=0x7f0a00f5;
        public static final int menu_view_video=0x7f0a00f6;
        public static final int menu_set_as=0x7f0a00f0;
        public static final int menu_crop=0x7f0a00ea;
        public static final int menu_show_on_map=0x7f0a00f3;
        public static final int menu_delete=0x7f0a00eb;
        public static final int menu_share=0x7f0a00f2;
        public static final int meun_rotate=0x7f0a00f7;
        public static final int menu_protect_info=0x7f0a00ed;
        public static final int menu_save_to_my_favorite=0x7f0a00ee;
        public static final int menu_send_photo_link_by_email=0x7f0a00ef;

        public final static int accessibility_tap_action = 0x7f0a0021;

        public final static int add_comments = 0x7f0a0027;

        public final static int am = 0x7f0a003e;

        public static final int app_name_htccalendarframwork = 0x7f0a01bb;

        public static final int button_hide_caption=0x7f0a0044;

        public static final int button_hide_description = 0x7f0a0045;

        public static final int button_show_caption=0x7f0a0046;

        public static final int button_show_description = 0x7f0a0047;

        public static final int carousel_title = 0x7f0a0048;

        public static final int comma = 0x7f0a01c4;

        public final static int common_string_hint_search_people = 0x7f0a004d;
        public final static int common_string_save_to_people = 0x7f0a0050;
        public final static int common_string_save_to_existing_contact = 0x7f0a004f;
        public final static int common_string_open_contact = 0x7f0a004e;
        public final static int common_string_share_title = 0x7f0a0051;

        public static final int dash = 0x7f0a01c5;

        public static final int done = 0x7f0a0070;

        public static final int every_weekday = 0x7f0a0076;

        public static final int htc_private_app = 0x7f0a01c7;

        public static final int htc_private_app_weather = 0x7f0a01c8;

        public static final int label_day = 0x7f0a00a1;

        public static final int label_hour = 0x7f0a00a2;

        public static final int label_minute = 0x7f0a00a3;

        public static final int label_month = 0x7f0a00a4;

        public static final int label_second = 0x7f0a00a5;

        public static final int label_year = 0x7f0a00a6;

        public static final int masthead_st_am = 0x7f0a00e4;
        public static final int masthead_st_auto_sync_off = 0x7f0a00e5;
        public static final int masthead_st_current_location = 0x7f0a00e6;
        public static final int masthead_st_location_service_off = 0x7f0a00e7;
        public static final int masthead_st_pm = 0x7f0a00e8;
        public static final int masthead_st_weather_unavailable = 0x7f0a00e9;

        public static final int monthly = 0x7f0a00f9;

        public static final int monthly_on_day_count = 0x7f0a00fa;

        public static final int nn_unknown_error = 0x7f0a0104;

        public static final int no = 0x7f0a0105;

        public static final int pm = 0x7f0a0130;

        public final static int quickselection_share = 0x7f0a0138;

        public static final int refresh = 0x7f0a0139;

        public final static int st_action_bar_pull_down = 0x7f0a016d;
        public final static int st_action_bar_updating = 0x7f0a016e;

        public final static int st_draggable_item = 0x7f0a016f;
        public final static int st_loading = 0x7f0a0170;
        public final static int st_more = 0x7f0a0171;

        public final static int st_pull_down_refresh = 0x7f0a0172;

        public final static int switch_off = 0x7f0a01bc;

        public final static int switch_on = 0x7f0a01bd;

        public final static int tab_remove_dialog_message = 0x7f0a0173;

        public static final int temp_degree = 0x7f0a01e5;

        public static final int tm_daily = 0x7f0a019b;

        public static final int unremovable_warning_text = 0x7f0a01a2;

        public final static int va_back = 0x7f0a01a3;

        public final static int va_call = 0x7f0a01a4;

        public final static int va_cancel = 0x7f0a01a5;

        public final static int va_clear = 0x7f0a01a6;

        public final static int va_close = 0x7f0a01a7;

        public final static int va_copy = 0x7f0a01a8;

        public final static int va_download = 0x7f0a01a9;

        public final static int va_downloading = 0x7f0a01aa;

        public final static int va_finish = 0x7f0a01ab;

        public final static int va_hide = 0x7f0a01ac;

        public final static int va_move_above = 0x7f0a01ad;

        public final static int va_move_below = 0x7f0a01ae;

        public final static int va_next = 0x7f0a01af;

        public final static int va_ok = 0x7f0a01b0;

        public final static int va_open = 0x7f0a01b1;

        public final static int va_reset = 0x7f0a01b2;

        public final static int va_send_mail = 0x7f0a01b3;

        public final static int va_send_message = 0x7f0a01b4;

        public final static int va_show_all = 0x7f0a01b5;

        public static final int yearly_plain = 0x7f0a01b8;

        public static final int yes = 0x7f0a01b9;

        public static final int zero_dummy_string = 0x7f0a01ba;
    
    }

    public static final class plurals {

        public static final int endByCount=0x7f0c0000;
        public static final int recurrence_interval_daily=0x7f0c0001;
        public static final int recurrence_interval_monthly=0x7f0c0002;
        public static final int recurrence_interval_weekly=0x7f0c0003;
        public static final int recurrence_interval_yearly=0x7f0c0004;
        public static final int weekly=0x7f0c0005;
    
    }

    public static final class raw {

        public final static int fallbackring_htc = 0x7f080000;

        public static final int pulldown = 0x7f080003;

        public static final int sound_clouds = 0x7f080004;

        public static final int sound_cold = 0x7f080005;

        public static final int sound_fog = 0x7f080006;

        public static final int sound_hot = 0x7f080007;

        public static final int sound_showers = 0x7f080008;

        public static final int sound_snow = 0x7f080009;

        public static final int sound_sunny = 0x7f08000a;

        public static final int sound_thunder = 0x7f08000b;

        public static final int sound_windy = 0x7f08000c;

        public static final int updating = 0x7f08000d;
    
    }

    public static final class menu {

        public static final int common_gallery_single_photo_menu=0x7f120000;
        public static final int common_gallery_single_photo_menu_online=0x7f120001;
    
    }

    public static final class layout {

        public static final int action_dropdown=0x7f040000;
        public static final int action_itemview=0x7f040001;
        public static final int action_refresh=0x7f040002;
        public static final int activity_htcshareactivity=0x7f040003;
        public static final int activity_htcshareactivity_dark=0x7f040004;
        public static final int adapteritem_resolveinfo=0x7f040005;
        public static final int adapteritem_resolveinfo_dark=0x7f040006;
        public static final int alert_dialog=0x7f040007;
        public static final int alert_dialog_automotive=0x7f040008;
        public static final int alert_dialog_progress=0x7f040009;
        public static final int compose_recipient_block=0x7f04001a;
        public static final int dialog_checkpanel=0x7f04001b;
        public static final int dialog_checkpanel_automotive=0x7f04001c;
        public static final int dialog_listitem=0x7f04001d;
        public static final int dialog_listitem_automotive=0x7f04001e;
        public static final int dialog_listitem_check=0x7f04001f;
        public static final int dialog_listitem_check_automotive=0x7f040020;
        public static final int dialog_listitem_radio=0x7f040021;
        public static final int dialog_listitem_radio_automotive=0x7f040022;
        public static final int dontuse_preference=0x7f040023;
        public static final int dontuse_preference_category=0x7f040024;
        public static final int dontuse_preference_child=0x7f040025;
        public static final int dontuse_preference_dialog_edittext=0x7f040026;
        public static final int dontuse_preference_information=0x7f040027;
        public static final int dontuse_preference_widget_checkbox=0x7f040028;
        public static final int dontuse_preference_widget_seekbar=0x7f040029;
        public static final int dontuse_preference_widget_switch=0x7f04002a;
        public static final int htc_date_picker_dialog=0x7f04002b;
        public static final int htc_grid_item_image_2text=0x7f04002c;
        public static final int htc_reorder_list_drag_item=0x7f04002d;
        public static final int htc_time_picker_dialog=0x7f04002e;
        public static final int htc_vcard=0x7f04002f;
        public static final int layout_quicktips=0x7f040030;
        public static final int main_lockscreen_reminderview=0x7f040033;
        public static final int more_expandable_list_indicator=0x7f04003c;
        public static final int multiple_seekbar_dialog=0x7f04003d;
        public static final int number_picker=0x7f04003e;
        public static final int photo_button=0x7f04003f;
        public static final int preference_header_item=0x7f040040;
        public static final int preference_widget_seekbar=0x7f040041;
        public static final int preference_widget_switch=0x7f040042;
        public static final int progress_dialog=0x7f040043;
        public static final int recipient_item=0x7f040044;
        public static final int select_dialog=0x7f040045;
        public static final int select_dialog_automotive=0x7f040046;
        public static final int specific_common_no_weather_text_view=0x7f040048;
        public static final int specific_lockscreen_buttonpanel_2=0x7f04004b;
        public static final int specific_lockscreen_buttonpanel_3=0x7f04004c;
        public static final int specific_lockscreen_buttonpanel_4=0x7f04004d;
        public static final int specific_theme0_weather_clock_4x1=0x7f040059;
        public static final int specific_theme0_weather_clock_4x1_digital=0x7f04005a;
        public static final int specific_theme0_weather_clock_4x1_digital_body=0x7f04005b;
        public static final int specific_theme0_weather_clock_4x1_info=0x7f04005c;
        public static final int specific_theme0_weather_clock_4x1_mode_large=0x7f04005d;
        public static final int specific_theme0_weather_clock_4x1_mode_large2line=0x7f04005e;
        public static final int specific_theme0_weather_clock_4x1_mode_simple=0x7f04005f;
        public static final int specific_theme0_weather_clock_4x1_temp=0x7f040060;
        public static final int specific_theme1_weather_clock_4x1=0x7f040061;
        public static final int specific_theme1_weather_clock_4x1_digital=0x7f040062;
        public static final int specific_theme1_weather_clock_4x1_digital_body=0x7f040063;
        public static final int specific_theme1_weather_clock_4x1_info=0x7f040064;
        public static final int specific_theme1_weather_clock_4x1_temp=0x7f040065;
        public static final int specific_theme2_weather_clock_4x1=0x7f040066;
        public static final int specific_theme2_weather_clock_4x1_digital=0x7f040067;
        public static final int specific_theme2_weather_clock_4x1_digital_body=0x7f040068;
        public static final int specific_theme2_weather_clock_4x1_info=0x7f040069;
        public static final int specific_theme2_weather_clock_4x1_temp=0x7f04006a;
        public static final int specific_theme_weather_clock_4x1_city=0x7f04006b;
        public static final int specific_theme_weather_clock_4x1_date=0x7f04006c;
        public static final int specific_theme_weather_clock_4x1_info=0x7f04006d;
        public static final int specific_theme_weather_clock_4x1_location=0x7f04006e;
        public static final int specific_theme_weather_clock_4x1_temp=0x7f04006f;
        public static final int timer_table2=0x7f040072;
        public static final int timer_table3=0x7f040073;
        public static final int weeklayout=0x7f040074;
        public static final int wizard_activity=0x7f040075;
        public static final int wizard_button_activity=0x7f040076;
        public static final int wizard_radio_list_activity=0x7f040077;
        public static final int wizard_radio_listitem=0x7f040078;
        public static final int zero_dummy_layout=0x7f040079;
    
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

        public final static int columnNum_htcShareActivity = 0x7f0d0001;

        public static final int duration_slide_from_expand_to_hide = 0x7f0d0002;

        public static final int duration_slide_from_hide_to_collapse = 0x7f0d0003;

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

        public final static int config_activityDefaultDur = 0x7f0d0044;
        public final static int config_activityShortDur = 0x7f0d0045;
    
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

        public static final int Large = 2131820625;
        public static final int Large2line = 2131820626;
        public static final int Lower = 2131820622;
        public static final int Normal = 2131820623;
        public static final int Powersaving = 2131820627;
        public static final int Simple = 2131820628;
        public static final int Upper = 2131820624;
        public static final int actionBarOverflowView = 2131820544;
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
        public static final int arrow = 2131820634;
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
        public static final int city_name;
        public static final int collapsed = 2131820630;
        public static final int colorful = 2131820564;
        public static final int comma;
        public static final int compose_recipient_block = 2131820688;
        public static final int contentPanel = 2131820647;
        public static final int content_layout = 2131820878;
        public static final int counter = 2131820633;
        public static final int custom = 2131820651;
        public static final int customPanel = 2131820650;
        public static final int customizedMode = 2131820580;
        public static final int dark = 2131820565;
        public static final int darkMode = 2131820577;
        public static final int darklist = 2131820585;
        public static final int datePicker = 2131820700;
        public static final int day = 2131820849;
        public static final int day_28 = 2131820852;
        public static final int day_29 = 2131820851;
        public static final int day_31 = 2131820850;
        public static final int day_coat = 2131820848;
        public static final int day_label = 2131820853;
        public static final int defaultMode = 2131820578;
        public static final int default_height_center_vertical = 2131820596;
        public static final int desc = 2131820881;
        public static final int digital_am_pm;
        public static final int digital_clock;
        public static final int digital_dot;
        public static final int digital_hour_tens;
        public static final int digital_hour_tens_lower;
        public static final int digital_hour_tens_lower_flip;
        public static final int digital_hour_tens_upper;
        public static final int digital_hour_tens_upper_flip;
        public static final int digital_hour_units;
        public static final int digital_hour_units_lower;
        public static final int digital_hour_units_lower_flip;
        public static final int digital_hour_units_upper;
        public static final int digital_hour_units_upper_flip;
        public static final int digital_minute_tens;
        public static final int digital_minute_tens_lower;
        public static final int digital_minute_tens_lower_flip;
        public static final int digital_minute_tens_upper;
        public static final int digital_minute_tens_upper_flip;
        public static final int digital_minute_units;
        public static final int digital_minute_units_lower;
        public static final int digital_minute_units_lower_flip;
        public static final int digital_minute_units_upper;
        public static final int digital_minute_units_upper_flip;
        public static final int divider = 2131820880;
        public static final int divider_end = 2131820597;
        public static final int divider_start = 2131820598;
        public static final int dragView = 2131820638;
        public static final int drag_item_cache = 2131820705;
        public static final int edittext_container = 2131820697;
        public static final int end = 2131820599;
        public static final int expanded = 2131820631;
        public static final int first_line = 2131820600;
        public static final int footer = 2131820738;
        public static final int footer_line = 2131820601;
        public static final int foreground_container = 2131820725;
        public static final int from = 2131820671;
        public static final int full = 2131820566;
        public static final int gridview = 2131820641;
        public static final int hidden = 2131820632;
        public static final int hintlabel = 2131820729;
        public static final int hintview = 2131820728;
        public static final int holiday = 2131820838;
        public static final int holiday_name;
        public static final int hour_label = 2131820858;
        public static final int hour_table_view = 2131820857;
        public static final int htc_expandable_indicator = 2131820547;
        public static final int htc_list_item_bottom_round = 2131820548;
        public static final int htc_list_item_top_round = 2131820549;
        public static final int icon = 2131820635;
        public static final int image = 2131820694;
        public static final int imageButton = 2131820618;
        public static final int image_layout = 2131820879;
        public static final int img_1x1 = 2131820702;
        public static final int img_base = 2131820701;
        public static final int info_block = 2131820804;
        public static final int info_temp_area;
        public static final int info_weather_text;
        public static final int input_field = 2131820690;
        public static final int keepMediumHeightMode = 2131820581;
        public static final int label = 2131820689;
        public static final int left = 2131820754;
        public static final int leftSpacer = 2131820550;
        public static final int light = 2131820567;
        public static final int lightFull = 2131820568;
        public static final int list_divider = 2131820883;
        public static final int main = 2131820639;
        public static final int mask = 2131820884;
        public static final int menu_comments = 2131820902;
        public static final int menu_crop = 2131820896;
        public static final int menu_delete = 2131820895;
        public static final int menu_hide_caption = 2131820904;
        public static final int menu_hide_description = 2131820906;
        public static final int menu_properties = 2131820897;
        public static final int menu_properties_for_protection = 2131820893;
        public static final int menu_refresh = 2131820901;
        public static final int menu_rotate = 2131820894;
        public static final int menu_save_to_my_favorite = 2131820892;
        public static final int menu_setas = 2131820891;
        public static final int menu_settings = 2131820899;
        public static final int menu_share = 2131820890;
        public static final int menu_share_photo_link = 2131820900;
        public static final int menu_show_caption = 2131820903;
        public static final int menu_show_description = 2131820905;
        public static final int menu_show_on_map = 2131820898;
        public static final int menu_slideshow = 2131820889;
        public static final int menu_view_photo = 2131820887;
        public static final int menu_view_video = 2131820888;
        public static final int message = 2131820649;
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
        public static final int next = 2131820877;
        public static final int noRimMultiply = 2131820572;
        public static final int no_weather_data_area = 2131820839;
        public static final int no_weather_text;
        public static final int none = 2131820573;
        public static final int overflowView = 2131820551;
        public static final int overlap_layout = 2131820872;
        public static final int padding1 = 2131820654;
        public static final int padding2 = 2131820552;
        public static final int padding3 = 2131820656;
        public static final int parentPanel = 2131820642;
        public static final int photo = 2131820755;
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
        public static final int receiverList_img_to = 2131820553;
        public static final int receiverList_inputfield_to = 2131820691;
        public static final int recipientBtn = 2131820756;
        public static final int recipient_container_to = 2131820692;
        public static final int reminder_panel = 2131820724;
        public static final int rightSpacer = 2131820554;
        public static final int scrollView = 2131820648;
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
        public static final int separatrix;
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
        public static final int stamp = 2131820695;
        public static final int start = 2131820615;
        public static final int sun;
        public static final int sun_block;
        public static final int switchWidget = 2131820699;
        public static final int temp_block;
        public static final int temparature;
        public static final int temparature_degree_c_f;
        public static final int temparature_degree_symbol;
        public static final int text = 2131820680;
        public static final int textButton = 2131820619;
        public static final int tile_container = 2131820727;
        public static final int timePicker = 2131820706;
        public static final int tip = 2131820875;
        public static final int title = 2131820640;
        public static final int titleDivider = 2131820646;
        public static final int title_template = 2131820644;
        public static final int topPanel = 2131820643;
        public static final int transparent = 2131820571;
        public static final int tumblers = 2131820751;
        public static final int two_tile_middle_gap = 2131820730;
        public static final int txt_1x1 = 2131820703;
        public static final int txt_2x1 = 2131820704;
        public static final int vcard_mask_photo = 2131820708;
        public static final int vcard_photo = 2131820707;
        public static final int vertical_divider = 2131820750;
        public static final int visible_panel = 2131820710;
        public static final int week_date;
        public static final int whitelist = 2131820586;
        public static final int widget_layout = 2131820797;
        public static final int year = 2131820855;
        public static final int year_coat = 2131820854;
        public static final int year_label = 2131820856;
        public static final int zero_dummy_asset = 2131820555;
        public static final int zero_dummy_id = 2131820556;

        static {
            city_name = 2131820823;
            comma = 2131820836;
            digital_am_pm = 2131820805;
            digital_clock = 2131820799;
            digital_dot = 2131820809;
            digital_hour_tens = 2131820827;
            digital_hour_tens_lower = 2131820812;
            digital_hour_tens_lower_flip = 2131820819;
            digital_hour_tens_upper = 2131820807;
            digital_hour_tens_upper_flip = 2131820815;
            digital_hour_units = 2131820828;
            digital_hour_units_lower = 2131820813;
            digital_hour_units_lower_flip = 2131820820;
            digital_hour_units_upper = 2131820808;
            digital_hour_units_upper_flip = 2131820816;
            digital_minute_tens = 2131820829;
            digital_minute_tens_lower = 2131820814;
            digital_minute_tens_lower_flip = 2131820821;
            digital_minute_tens_upper = 2131820810;
            digital_minute_tens_upper_flip = 2131820817;
            digital_minute_units = 2131820830;
            digital_minute_units_lower = 2131820806;
            digital_minute_units_lower_flip = 2131820822;
            digital_minute_units_upper = 2131820811;
            digital_minute_units_upper_flip = 2131820818;
            holiday_name = 2131820826;
            info_temp_area = 2131820802;
            info_weather_text = 2131820835;
            no_weather_text = 2131820759;
            separatrix = 2131820824;
            sun = 2131820801;
            sun_block = 2131820800;
            temp_block = 2131820803;
            temparature = 2131820831;
            temparature_degree_c_f = 2131820833;
            temparature_degree_symbol = 2131820832;
            week_date = 2131820825;
        }
    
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
        public static final int common_dialogbox_top_dark = 2130837571;
        public static final int common_div = 2130837572;
        public static final int common_div_footer = 2130837573;
        public static final int common_dropdown_background = 2130837574;
        public static final int common_expand = 2130837575;
        public static final int common_expand_small = 2130837576;
        public static final int common_flag_on = 2130837577;
        public static final int common_flag_rest = 2130837578;
        public static final int common_footer = 2130837580;
        public static final int common_footer_divider = 2130837581;
        public static final int common_footer_update = 2130837879;
        public static final int common_gridview_delete = 2130837583;
        public static final int common_header = 2130837584;
        public static final int common_header_l = 2130837880;
        public static final int common_inputfield_full_pressed = 2130837586;
        public static final int common_inputfield_full_rest = 2130837587;
        public static final int common_inputfield_pressed = 2130837588;
        public static final int common_inputfield_rest = 2130837589;
        public static final int common_list = 2130837881;
        public static final int common_list_divider = 2130837590;
        public static final int common_list_divider_overlay = 2130837591;
        public static final int common_list_item_background = 2130837592;
        public static final int common_list_item_background_activated = 2130837593;
        public static final int common_list_item_gradient = 2130837594;
        public static final int common_list_item_vertical_divider = 2130837595;
        public static final int common_panel = 2130837882;
        public static final int common_panel_dark = 2130837883;
        public static final int common_panel_small = 2130837884;
        public static final int common_panel_small_dark = 2130837885;
        public static final int common_panel_white = 2130837886;
        public static final int common_panel_white_radius = 2130837887;
        public static final int common_photo_bg = 2130837888;
        public static final int common_photo_frame = 2130837596;
        public static final int common_photo_frame_quick_contact_mask = 2130837597;
        public static final int common_popupmenu = 2130837598;
        public static final int common_popupmenu_arrow = 2130837599;
        public static final int common_popupmenu_arrow_land = 2130837600;
        public static final int common_popupmenu_left_triangle = 2130837601;
        public static final int common_popupmenu_top = 2130837602;
        public static final int common_popupmenu_triangle = 2130837603;
        public static final int common_radio_rest_dark = 2130837604;
        public static final int common_radio_rest_light = 2130837605;
        public static final int common_rating_rest = 2130837606;
        public static final int common_rearrange_frame = 2130837607;
        public static final int common_rearrange_rest = 2130837608;
        public static final int common_scroller = 2130837609;
        public static final int common_scroller_grip = 2130837610;
        public static final int common_settings_1x1 = 2130837889;
        public static final int common_settings_3section_on_1 = 2130837890;
        public static final int common_settings_3section_on_2 = 2130837891;
        public static final int common_settings_3section_on_3 = 2130837892;
        public static final int common_settings_btn = 2130837893;
        public static final int common_settings_panel = 2130837894;
        public static final int common_settings_panel_on = 2130837895;
        public static final int common_stroke = 2130837896;
        public static final int common_switch_outer = 2130837635;
        public static final int common_switch_outer_dark = 2130837636;
        public static final int common_switch_rest = 2130837637;
        public static final int common_switch_rest_dark = 2130837638;
        public static final int common_switch_thumb = 2130837639;
        public static final int common_tab_div = 2130837640;
        public static final int common_tab_two_left = 2130837897;
        public static final int common_tab_two_right = 2130837898;
        public static final int common_three_center = 2130837899;
        public static final int common_three_left = 2130837900;
        public static final int common_three_right = 2130837901;
        public static final int common_timer_tumblers = 2130837641;
        public static final int common_updates_dark = 2130837642;
        public static final int common_updates_light = 2130837643;
        public static final int common_widget_inputfield_bar = 2130837902;
        public static final int common_widget_outline_dark = 2130837903;
        public static final int common_widget_outline_dark_lg = 2130837904;
        public static final int footerbkg = 2130837644;
        public static final int grid_selector_dark = 2130837647;
        public static final int grid_selector_light = 2130837648;
        public static final int homepersonalize_icon_btn_selected_dark = 2130837649;
        public static final int htcdatetimepicker_background = 2130837650;
        public static final int htcdrawer_arrow = 2130837651;
        public static final int htcedittext_inputfield_dark = 2130837652;
        public static final int htcedittext_inputfield_light = 2130837653;
        public static final int htclistitemseparator = 2130837654;
        public static final int htcpreference_seekbar_progress = 2130837655;
        public static final int htcprogress = 2130837656;
        public static final int htcprogress_actionbar = 2130837657;
        public static final int htcprogress_b = 2130837658;
        public static final int htcprogress_b_category_four = 2130837659;
        public static final int htcprogress_b_category_one = 2130837660;
        public static final int htcprogress_b_category_three = 2130837661;
        public static final int htcprogress_b_category_two = 2130837662;
        public static final int htcprogress_category_four = 2130837663;
        public static final int htcprogress_category_one = 2130837664;
    

        public static final int htcprogress_category_three=0x7f0200a1;
        public static final int htcprogress_category_two=0x7f0200a2;
        public static final int htcprogress_full=0x7f0200a3;
        public static final int htcprogress_full_category_four=0x7f0200a4;
        public static final int htcprogress_full_category_one=0x7f0200a5;
        public static final int htcprogress_full_category_three=0x7f0200a6;
        public static final int htcprogress_full_category_two=0x7f0200a7;
        public static final int htcprogress_medium=0x7f0200a8;
        public static final int htcprogress_small=0x7f0200a9;
        public static final int htcspinner=0x7f0200aa;
        public static final int htcthumb=0x7f0200ab;
        public static final int htcthumb_b=0x7f0200ac;
        public static final int icon_btn_cancel_dark_s=0x7f0200b3;
        public static final int icon_btn_contact_card_dark=0x7f0200b7;
        public static final int icon_btn_done_dark=0x7f0200b8;
        public static final int icon_btn_menu_dark=0x7f0200bc;
        public static final int icon_btn_people_light=0x7f0200be;
        public static final int icon_btn_previous_dark=0x7f0200c0;
        public static final int icon_btn_up_dark_xl=0x7f0200c5;
        public static final int icon_indicator_loading=0x7f0200c9;
        public static final int icon_indicator_loading_s=0x7f0200ca;
        public static final int icon_indicator_scroll_up_dark_s=0x7f0200ce;
        public static final int inset_list_divider=0x7f0200d0;
        public static final int inset_list_divider_dark=0x7f0200d1;
        public static final int list_selector_background_pressed=0x7f020191;
        public static final int list_selector_dark=0x7f0200d2;
        public static final int list_selector_light=0x7f0200d3;
        public static final int listview_listbackground=0x7f02016f;
        public static final int lockscreen_panel=0x7f0200d4;
        public static final int lockscreen_shadow=0x7f0200d5;
        public static final int mask_bitmap_repeat=0x7f0200d7;
        public static final int mask_bitmap_repeat_alpha=0x7f0200d8;
        public static final int penmenu_fan_action_panel_bg=0x7f020192;
        public static final int penmenu_fan_action_panel_pressed01=0x7f020193;
        public static final int penmenu_fan_base_panel_bg=0x7f020194;
        public static final int penmenu_fan_ic_action_clear=0x7f020195;
        public static final int penmenu_fan_ic_action_clear_disable=0x7f020196;
        public static final int penmenu_fan_ic_action_clear_pressed=0x7f020197;
        public static final int penmenu_fan_ic_action_invisible=0x7f020198;
        public static final int penmenu_fan_ic_action_invisible_disable=0x7f020199;
        public static final int penmenu_fan_ic_action_invisible_pressed=0x7f02019a;
        public static final int penmenu_fan_ic_action_redo=0x7f02019b;
        public static final int penmenu_fan_ic_action_redo_disable=0x7f02019c;
        public static final int penmenu_fan_ic_action_redo_pressed=0x7f02019d;
        public static final int penmenu_fan_ic_action_undo=0x7f02019e;
        public static final int penmenu_fan_ic_action_undo_disable=0x7f02019f;
        public static final int penmenu_fan_ic_action_undo_pressed=0x7f0201a0;
        public static final int penmenu_fan_ic_action_visible=0x7f0201a1;
        public static final int penmenu_fan_ic_action_visible_disable=0x7f0201a2;
        public static final int penmenu_fan_ic_action_visible_pressed=0x7f0201a3;
        public static final int penmenu_fan_ic_menu_color=0x7f0201a4;
        public static final int penmenu_fan_ic_menu_color_disable=0x7f0201a5;
        public static final int penmenu_fan_ic_menu_color_pressed=0x7f0201a6;
        public static final int penmenu_fan_ic_menu_size=0x7f0201a7;
        public static final int penmenu_fan_ic_menu_size_disable=0x7f0201a8;
        public static final int penmenu_fan_ic_menu_size_pressed=0x7f0201a9;
        public static final int penmenu_fan_ic_menu_style=0x7f0201aa;
        public static final int penmenu_fan_ic_menu_style_disable=0x7f0201ab;
        public static final int penmenu_fan_ic_menu_style_pressed=0x7f0201ac;
        public static final int penmenu_fan_ink_ripple_black_00000=0x7f0201ad;
        public static final int penmenu_fan_ink_ripple_black_00001=0x7f0201ae;
        public static final int penmenu_fan_ink_ripple_black_00002=0x7f0201af;
        public static final int penmenu_fan_ink_ripple_black_00003=0x7f0201b0;
        public static final int penmenu_fan_ink_ripple_black_00004=0x7f0201b1;
        public static final int penmenu_fan_ink_ripple_black_00005=0x7f0201b2;
        public static final int penmenu_fan_ink_ripple_black_00006=0x7f0201b3;
        public static final int penmenu_fan_ink_ripple_black_00007=0x7f0201b4;
        public static final int penmenu_fan_ink_ripple_black_00008=0x7f0201b5;
        public static final int penmenu_fan_ink_ripple_black_00009=0x7f0201b6;
        public static final int penmenu_fan_ink_ripple_black_00010=0x7f0201b7;
        public static final int penmenu_fan_ink_ripple_black_00011=0x7f0201b8;
        public static final int penmenu_fan_ink_ripple_black_00012=0x7f0201b9;
        public static final int penmenu_fan_ink_ripple_black_00013=0x7f0201ba;
        public static final int penmenu_fan_ink_ripple_black_00014=0x7f0201bb;
        public static final int penmenu_fan_ink_ripple_black_00015=0x7f0201bc;
        public static final int penmenu_fan_ink_ripple_black_00016=0x7f0201bd;
        public static final int penmenu_fan_ink_ripple_black_00017=0x7f0201be;
        public static final int penmenu_fan_ink_ripple_black_00018=0x7f0201bf;
        public static final int penmenu_fan_ink_ripple_black_00019=0x7f0201c0;
        public static final int penmenu_fan_ink_ripple_black_00020=0x7f0201c1;
        public static final int penmenu_fan_ink_ripple_black_00021=0x7f0201c2;
        public static final int penmenu_fan_ink_ripple_black_00022=0x7f0201c3;
        public static final int penmenu_fan_ink_ripple_black_00023=0x7f0201c4;
        public static final int penmenu_fan_ink_ripple_black_00024=0x7f0201c5;
        public static final int penmenu_fan_ink_ripple_black_00025=0x7f0201c6;
        public static final int penmenu_fan_ink_ripple_black_00026=0x7f0201c7;
        public static final int penmenu_fan_ink_ripple_black_00027=0x7f0201c8;
        public static final int penmenu_fan_ink_ripple_black_00028=0x7f0201c9;
        public static final int penmenu_fan_ink_ripple_black_00029=0x7f0201ca;
        public static final int penmenu_fan_ink_ripple_black_00030=0x7f0201cb;
        public static final int penmenu_fan_menu_panel_bg=0x7f0201cc;
        public static final int penmenu_fan_menu_panel_pressed01=0x7f0201cd;
        public static final int penmenu_fan_option_panel_bg=0x7f0201ce;
        public static final int penmenu_palette_action_delete=0x7f0201cf;
        public static final int penmenu_palette_action_eraser=0x7f0201d0;
        public static final int penmenu_palette_action_highlight=0x7f0201d1;
        public static final int penmenu_palette_action_invisible=0x7f0201d2;
        public static final int penmenu_palette_action_menu_bkg=0x7f0201d3;
        public static final int penmenu_palette_action_redo=0x7f0201d4;
        public static final int penmenu_palette_action_undo=0x7f0201d5;
        public static final int penmenu_palette_action_unhighlight=0x7f0201d6;
        public static final int penmenu_palette_action_visible=0x7f0201d7;
        public static final int penmenu_palette_color_shadow=0x7f0201d8;
        public static final int penmenu_palette_current_pen_view_ring_bkg=0x7f0201d9;
        public static final int penmenu_palette_current_pen_view_ring_outer=0x7f0201da;
        public static final int penmenu_palette_current_pen_view_ring_pressed=0x7f0201db;
        public static final int penmenu_palette_current_pen_view_ring_rest=0x7f0201dc;
        public static final int penmenu_palette_divider=0x7f0201dd;
        public static final int penmenu_palette_highlight_color=0x7f0201de;
        public static final int penmenu_palette_highlight_color_pressed=0x7f0201df;
        public static final int penmenu_palette_highlight_color_rest=0x7f0201e0;
        public static final int penmenu_palette_highlight_text=0x7f0201e1;
        public static final int penmenu_palette_indicator_lock=0x7f0201e2;
        public static final int penmenu_palette_indicator_scrolling_button=0x7f0201e3;
        public static final int penmenu_palette_indicator_unlock=0x7f0201e4;
        public static final int penmenu_palette_lock_indicator=0x7f0201e5;
        public static final int penmenu_palette_menu_btn_base_outer=0x7f0201e6;
        public static final int penmenu_palette_menu_btn_base_pressed=0x7f0201e7;
        public static final int penmenu_palette_menu_btn_base_rest=0x7f0201e8;
        public static final int penmenu_palette_menu_color=0x7f0201e9;
        public static final int penmenu_palette_menu_color_pressed=0x7f0201ea;
        public static final int penmenu_palette_menu_color_rest=0x7f0201eb;
        public static final int penmenu_palette_menu_size=0x7f0201ec;
        public static final int penmenu_palette_menu_size_pressed=0x7f0201ed;
        public static final int penmenu_palette_menu_size_rest=0x7f0201ee;
        public static final int penmenu_palette_menu_style=0x7f0201ef;
        public static final int penmenu_palette_menu_style_pressed=0x7f0201f0;
        public static final int penmenu_palette_menu_style_rest=0x7f0201f1;
        public static final int penmenu_palette_option_decrease=0x7f0201f2;
        public static final int penmenu_palette_option_increase=0x7f0201f3;
        public static final int penmenu_palette_option_menu_bkg=0x7f0201f4;
        public static final int penmenu_palette_option_size_bkg=0x7f0201f5;
        public static final int penmenu_palette_option_tools_bkg=0x7f0201f6;
        public static final int penmenu_prompt_bubble=0x7f0201f7;
        public static final int people_detail_photo=0x7f0200d9;
        public static final int phone_photo_mask=0x7f0200da;
        public static final int popupbg_inset=0x7f0200db;
        public static final int popupwindow_bubbledrawable=0x7f0200dc;
        public static final int popupwindow_drawable=0x7f0200dd;
        public static final int pressed_frame=0x7f0200de;
        public static final int section_b_divider=0x7f0200df;
        public static final int section_b_divider_top=0x7f0200e0;
        public static final int section_divider_top=0x7f0200e1;
        public static final int seekbar_trim=0x7f0200e2;
        public static final int spinner=0x7f0200e3;
        public static final int tips_arrow_shadow=0x7f0200eb;
        public static final int tips_panel_shadow=0x7f0200ec;
        public static final int vector_drawable_htcprogressbar_actionbar=0x7f0200ee;
        public static final int vector_drawable_htcprogressbar_medium=0x7f0200ef;
        public static final int vector_drawable_htcprogressbar_small=0x7f0200f0;
        public static final int weather_clock_centered_0=0x7f0200f1;
        public static final int weather_clock_centered_1=0x7f0200f2;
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
    

		public static final int common_focused = 0x7f02004b;
		public static final int weather_icon_no_info_code = 0x7f020239;

		public static final int weather_clock_hour_0_code = 0x7f020224;
		public static final int weather_clock_minute_0_code = 0x7f02022e;
		public static final int weather_clock_hour_1_code = 0x7f020225;
		public static final int weather_clock_minute_1_code = 0x7f02022f;
		public static final int weather_clock_hour_2_code = 0x7f020226;
		public static final int weather_clock_minute_2_code = 0x7f020230;
		public static final int weather_clock_hour_3_code = 0x7f020227;
		public static final int weather_clock_minute_3_code = 0x7f020231;
		public static final int weather_clock_hour_4_code = 0x7f020228;
		public static final int weather_clock_minute_4_code = 0x7f020232;
		public static final int weather_clock_hour_5_code = 0x7f020229;
		public static final int weather_clock_minute_5_code = 0x7f020233;
		public static final int weather_clock_hour_6_code = 0x7f02022a;
		public static final int weather_clock_minute_6_code = 0x7f020234;
		public static final int weather_clock_hour_7_code = 0x7f02022b;
		public static final int weather_clock_minute_7_code = 0x7f020235;
		public static final int weather_clock_hour_8_code = 0x7f02022c;
		public static final int weather_clock_minute_8_code = 0x7f020236;
		public static final int weather_clock_hour_9_code = 0x7f02022d;
		public static final int weather_clock_minute_9_code = 0x7f020237;
		public static final int weather_clock_point_code = 0x7f020238;

		public static final int theme1_weather_clock_hour_0_code = 0x7f0201f8;
		public static final int theme1_weather_clock_minute_0_code = 0x7f020202;
		public static final int theme1_weather_clock_hour_1_code = 0x7f0201f9;
		public static final int theme1_weather_clock_minute_1_code = 0x7f020203;
		public static final int theme1_weather_clock_hour_2_code = 0x7f0201fa;
		public static final int theme1_weather_clock_minute_2_code = 0x7f020204;
		public static final int theme1_weather_clock_hour_3_code = 0x7f0201fb;
		public static final int theme1_weather_clock_minute_3_code = 0x7f020205;
		public static final int theme1_weather_clock_hour_4_code = 0x7f0201fc;
		public static final int theme1_weather_clock_minute_4_code = 0x7f020206;
		public static final int theme1_weather_clock_hour_5_code = 0x7f0201fd;
		public static final int theme1_weather_clock_minute_5_code = 0x7f020207;
		public static final int theme1_weather_clock_hour_6_code = 0x7f0201fe;
		public static final int theme1_weather_clock_minute_6_code = 0x7f020208;
		public static final int theme1_weather_clock_hour_7_code = 0x7f0201ff;
		public static final int theme1_weather_clock_minute_7_code = 0x7f020209;
		public static final int theme1_weather_clock_hour_8_code = 0x7f020200;
		public static final int theme1_weather_clock_minute_8_code = 0x7f02020a;
		public static final int theme1_weather_clock_hour_9_code = 0x7f020201;
		public static final int theme1_weather_clock_minute_9_code = 0x7f02020b;
		public static final int theme1_weather_clock_point_code = 0x7f02020c;

		public static final int theme2_weather_clock_hour_0_code = 0x7f02020d;
		public static final int theme2_weather_clock_minute_0_code = 0x7f020218;
		public static final int theme2_weather_clock_hour_1_code = 0x7f02020e;
		public static final int theme2_weather_clock_minute_1_code = 0x7f020219;
		public static final int theme2_weather_clock_hour_2_code = 0x7f02020f;
		public static final int theme2_weather_clock_minute_2_code = 0x7f02021a;
		public static final int theme2_weather_clock_hour_3_code = 0x7f020210;
		public static final int theme2_weather_clock_minute_3_code = 0x7f02021b;
		public static final int theme2_weather_clock_hour_4_code = 0x7f020211;
		public static final int theme2_weather_clock_minute_4_code = 0x7f02021c;
		public static final int theme2_weather_clock_hour_5_code = 0x7f020212;
		public static final int theme2_weather_clock_minute_5_code = 0x7f02021d;
		public static final int theme2_weather_clock_hour_6_code = 0x7f020213;
		public static final int theme2_weather_clock_minute_6_code = 0x7f02021e;
		public static final int theme2_weather_clock_hour_7_code = 0x7f020214;
		public static final int theme2_weather_clock_minute_7_code = 0x7f02021f;
		public static final int theme2_weather_clock_hour_8_code = 0x7f020215;
		public static final int theme2_weather_clock_minute_8_code = 0x7f020220;
		public static final int theme2_weather_clock_hour_9_code = 0x7f020216;
		public static final int theme2_weather_clock_minute_9_code = 0x7f020221;
		public static final int theme2_weather_clock_point_code = 0x7f020223;

		public static final int theme2_weather_clock_hour_mask_code = 0x7f020217;
		public static final int theme2_weather_clock_minute_mask_code = 0x7f020222;

	
    }

    public static final class dimen {


		public static final int ab_automotive_height = 0x7f090000;
		public static final int ab_height = 0x7f090001;
		public static final int ab_photoframe_size = 0x7f090002;
		public static final int action_button_min_width = 0x7f090003;
		public static final int automotive_01 = 0x7f0901ef;
		public static final int automotive_02 = 0x7f0901f0;
		public static final int automotive_03 = 0x7f0901f1;
		public static final int automotive_07 = 0x7f0901f2;
		public static final int automotive_08 = 0x7f0901f3;
		public static final int automotive_11 = 0x7f0901f4;
		public static final int automotive_13 = 0x7f0901f5;
		public static final int automotive_14 = 0x7f0901f6;
		public static final int automotive_15 = 0x7f0901f7;
		public static final int automotive_16 = 0x7f0901f8;
		public static final int automotive_17 = 0x7f0901f9;
		public static final int automotive_18 = 0x7f0901fa;
		public static final int automotive_b_separator_primary_m = 0x7f0901fb;
		public static final int automotive_b_separator_primary_s = 0x7f0901fc;
		public static final int automotive_darklist_primary_m = 0x7f0901fd;
		public static final int automotive_darklist_primary_s = 0x7f0901fe;
		public static final int automotive_darklist_primary_xs = 0x7f0901ff;
		public static final int automotive_darklist_secondary_l = 0x7f090200;
		public static final int automotive_darklist_secondary_m = 0x7f090201;
		public static final int automotive_darklist_secondary_s = 0x7f090202;
		public static final int automotive_darklist_secondary_xs = 0x7f090203;
		public static final int automotive_dialer_primary_l = 0x7f090204;
		public static final int automotive_dialer_primary_m = 0x7f090205;
		public static final int automotive_dialer_secondary_m = 0x7f090206;
		public static final int automotive_input_default_m = 0x7f090207;
		public static final int automotive_label_primary_m = 0x7f090208;
		public static final int automotive_label_primary_s = 0x7f090209;
		public static final int automotive_label_primary_xs = 0x7f09020a;
		public static final int automotive_list_body_primary_m = 0x7f09020b;
		public static final int automotive_random_access_m = 0x7f09020c;
		public static final int automotive_random_access_s = 0x7f09020d;
		public static final int automotive_title_primary_m = 0x7f09020e;
		public static final int automotive_title_primary_s = 0x7f09020f;
		public static final int automotive_title_secondary_m = 0x7f090210;
		public static final int automotive_unit_l = 0x7f090211;
		public static final int automotive_unit_m = 0x7f090212;
		public static final int automotive_unit_s = 0x7f090213;
		public static final int b_button_primary_l = 0x7f090214;
		public static final int b_button_primary_m = 0x7f090215;
		public static final int b_button_primary_s = 0x7f090216;
		public static final int b_button_primary_xl = 0x7f090217;
		public static final int b_button_primary_xs = 0x7f090218;
		public static final int b_separator_primary_l = 0x7f090219;
		public static final int b_separator_primary_m = 0x7f09021a;
		public static final int b_separator_primary_s = 0x7f09021b;
		public static final int b_separator_primary_xl = 0x7f09021c;
		public static final int b_separator_primary_xs = 0x7f09021d;
		public static final int b_separator_secondary_l = 0x7f09021e;
		public static final int b_separator_secondary_m = 0x7f09021f;
		public static final int b_separator_secondary_s = 0x7f090220;
		public static final int b_separator_secondary_xl = 0x7f090221;
		public static final int b_separator_secondary_xs = 0x7f090138;
		public static final int b_toggle_primary_m = 0x7f090139;
		public static final int background_color_status_bar_height = 0x7f090150;
		public static final int background_color_widget_height = 0x7f090151;
		public static final int bubble_herizontal_offset = 0x7f090152;
		public static final int bubble_land_herizontal_offset = 0x7f090153;
		public static final int bubble_land_vertical_offset = 0x7f090154;
		public static final int bubble_max_width = 0x7f090155;
		public static final int bubble_min_width = 0x7f090156;
		public static final int bubble_vertical_offset = 0x7f090157;
		public static final int button_panel_button_icon_height = 0x7f090158;
		public static final int button_panel_button_icon_margin_bottom = 0x7f090159;
		public static final int button_panel_button_icon_width = 0x7f09015a;
		public static final int button_panel_button_title_height = 0x7f09015b;
		public static final int button_panel_four_button_title_margin_left = 0x7f09015c;
		public static final int button_panel_four_button_title_margin_right = 0x7f09015d;
		public static final int button_panel_four_button_width = 0x7f09015e;
		public static final int button_panel_height = 0x7f09015f;
		public static final int button_panel_three_button_height = 0x7f090160;
		public static final int button_panel_three_button_icon_margin_bottom = 0x7f090161;
		public static final int button_panel_three_button_margin_left = 0x7f090162;
		public static final int button_panel_three_button_margin_right = 0x7f090163;
		public static final int button_panel_three_button_title_height = 0x7f090164;
		public static final int button_panel_three_button_title_margin_left = 0x7f090165;
		public static final int button_panel_three_button_title_margin_right = 0x7f090166;
		public static final int button_panel_three_button_width = 0x7f090167;
		public static final int button_panel_two_button_title_margin_left = 0x7f090168;
		public static final int button_panel_two_button_title_margin_right = 0x7f090169;
		public static final int button_panel_two_button_width = 0x7f09016a;
		public static final int button_primary_l = 0x7f090222;
		public static final int button_primary_m = 0x7f090223;
		public static final int button_primary_s = 0x7f090224;
		public static final int button_primary_xl = 0x7f090225;
		public static final int button_primary_xs = 0x7f090226;
		public static final int color_button_border_width = 0x7f09016b;
		public static final int colorpicker_frame_border_width = 0x7f090227;
		public static final int common_dialogbox_header_height = 0x7f090004;
		public static final int common_dimen_m1 = 0x7f09016c;
		public static final int common_dimen_m1_2 = 0x7f09016d;
		public static final int common_dimen_m2 = 0x7f09016e;
		public static final int common_list_divider_margin = 0x7f090228;
		public static final int dark_source_label_m = 0x7f09022a;
		public static final int darklist_primary_l = 0x7f09022b;
		public static final int darklist_primary_l_bold = 0x7f09022c;
		public static final int darklist_primary_m = 0x7f09022d;
		public static final int darklist_primary_m_bold = 0x7f09022e;
		public static final int darklist_primary_s = 0x7f09022f;
		public static final int darklist_primary_s_bold = 0x7f090230;
		public static final int darklist_primary_xl = 0x7f090231;
		public static final int darklist_primary_xl_bold = 0x7f090232;
		public static final int darklist_primary_xs = 0x7f090233;
		public static final int darklist_primary_xs_bold = 0x7f090234;
		public static final int darklist_primary_xxs = 0x7f090235;
		public static final int darklist_primary_xxs_bold = 0x7f090236;
		public static final int darklist_secondary = 0x7f090237;
		public static final int darklist_secondary_l = 0x7f090238;
		public static final int darklist_secondary_m = 0x7f090239;
		public static final int darklist_secondary_s = 0x7f09023a;
		public static final int darklist_secondary_xl = 0x7f09023b;
		public static final int darklist_secondary_xs = 0x7f09023c;
		public static final int darklist_secondary_xxs = 0x7f09023d;
		public static final int drawablePadding_shareGridItem = 0x7f09023f;
		public static final int expand_divider_height = 0x7f090007;
		public static final int fixed_automotive_01 = 0x7f090008;
		public static final int fixed_automotive_02 = 0x7f090009;
		public static final int fixed_automotive_03 = 0x7f09000a;
		public static final int fixed_automotive_07 = 0x7f09000b;
		public static final int fixed_automotive_08 = 0x7f09000c;
		public static final int fixed_automotive_11 = 0x7f09000d;
		public static final int fixed_automotive_13 = 0x7f09000e;
		public static final int fixed_automotive_14 = 0x7f09000f;
		public static final int fixed_automotive_15 = 0x7f090010;
		public static final int fixed_automotive_16 = 0x7f090011;
		public static final int fixed_automotive_17 = 0x7f090012;
		public static final int fixed_automotive_18 = 0x7f090013;
		public static final int fixed_automotive_b_separator_primary_m = 0x7f090014;
		public static final int fixed_automotive_b_separator_primary_s = 0x7f090015;
		public static final int fixed_automotive_darklist_primary_m = 0x7f090016;
		public static final int fixed_automotive_darklist_primary_s = 0x7f090017;
		public static final int fixed_automotive_darklist_primary_xs = 0x7f090018;
		public static final int fixed_automotive_darklist_secondary_l = 0x7f090019;
		public static final int fixed_automotive_darklist_secondary_m = 0x7f09001a;
		public static final int fixed_automotive_darklist_secondary_s = 0x7f09001b;
		public static final int fixed_automotive_darklist_secondary_xs = 0x7f09001c;
		public static final int fixed_automotive_dialer_primary_l = 0x7f09001d;
		public static final int fixed_automotive_dialer_primary_m = 0x7f09001e;
		public static final int fixed_automotive_dialer_secondary_m = 0x7f09001f;
		public static final int fixed_automotive_input_default_m = 0x7f090020;
		public static final int fixed_automotive_label_primary_m = 0x7f090021;
		public static final int fixed_automotive_label_primary_s = 0x7f090022;
		public static final int fixed_automotive_label_primary_xs = 0x7f090023;
		public static final int fixed_automotive_list_body_primary_m = 0x7f090024;
		public static final int fixed_automotive_random_access_m = 0x7f090025;
		public static final int fixed_automotive_random_access_s = 0x7f090026;
		public static final int fixed_automotive_title_primary_m = 0x7f090027;
		public static final int fixed_automotive_title_primary_s = 0x7f090028;
		public static final int fixed_automotive_title_secondary_m = 0x7f090029;
		public static final int fixed_automotive_unit_l = 0x7f09002a;
		public static final int fixed_automotive_unit_m = 0x7f09002b;
		public static final int fixed_automotive_unit_s = 0x7f09002c;
		public static final int fixed_b_button_primary_l = 0x7f09002d;
		public static final int fixed_b_button_primary_m = 0x7f09002e;
		public static final int fixed_b_button_primary_s = 0x7f09002f;
		public static final int fixed_b_button_primary_xl = 0x7f090030;
		public static final int fixed_b_button_primary_xs = 0x7f090031;
		public static final int fixed_b_separator_primary_l = 0x7f090032;
		public static final int fixed_b_separator_primary_m = 0x7f090033;
		public static final int fixed_b_separator_primary_s = 0x7f090034;
		public static final int fixed_b_separator_primary_xl = 0x7f090035;
		public static final int fixed_b_separator_primary_xs = 0x7f090036;
		public static final int fixed_b_separator_secondary_l = 0x7f090037;
		public static final int fixed_b_separator_secondary_m = 0x7f090038;
		public static final int fixed_b_separator_secondary_s = 0x7f090039;
		public static final int fixed_b_separator_secondary_xl = 0x7f09003a;
		public static final int fixed_b_separator_secondary_xs = 0x7f09003b;
		public static final int fixed_b_toggle_primary_m = 0x7f09003c;
		public static final int fixed_button_primary_l = 0x7f09003d;
		public static final int fixed_button_primary_m = 0x7f09003e;
		public static final int fixed_button_primary_s = 0x7f09003f;
		public static final int fixed_button_primary_xl = 0x7f090040;
		public static final int fixed_button_primary_xs = 0x7f090041;
		public static final int fixed_dark_source_label_m = 0x7f090042;
		public static final int fixed_darklist_primary_l = 0x7f090043;
		public static final int fixed_darklist_primary_l_bold = 0x7f090044;
		public static final int fixed_darklist_primary_m = 0x7f090045;
		public static final int fixed_darklist_primary_m_bold = 0x7f090046;
		public static final int fixed_darklist_primary_s = 0x7f090047;
		public static final int fixed_darklist_primary_s_bold = 0x7f090048;
		public static final int fixed_darklist_primary_xl = 0x7f090049;
		public static final int fixed_darklist_primary_xl_bold = 0x7f09004a;
		public static final int fixed_darklist_primary_xs = 0x7f09004b;
		public static final int fixed_darklist_primary_xs_bold = 0x7f09004c;
		public static final int fixed_darklist_primary_xxs = 0x7f09004d;
		public static final int fixed_darklist_primary_xxs_bold = 0x7f09004e;
		public static final int fixed_darklist_secondary = 0x7f09004f;
		public static final int fixed_darklist_secondary_l = 0x7f090050;
		public static final int fixed_darklist_secondary_m = 0x7f090051;
		public static final int fixed_darklist_secondary_s = 0x7f090052;
		public static final int fixed_darklist_secondary_xl = 0x7f090053;
		public static final int fixed_darklist_secondary_xs = 0x7f090054;
		public static final int fixed_darklist_secondary_xxs = 0x7f090055;
		public static final int fixed_info_primary_l = 0x7f090056;
		public static final int fixed_info_primary_m = 0x7f090057;
		public static final int fixed_info_primary_s = 0x7f090058;
		public static final int fixed_info_primary_xl = 0x7f090059;
		public static final int fixed_info_primary_xs = 0x7f09005a;
		public static final int fixed_input_default_l = 0x7f09005b;
		public static final int fixed_input_default_m = 0x7f09005c;
		public static final int fixed_input_default_s = 0x7f09005d;
		public static final int fixed_input_default_xl = 0x7f09005e;
		public static final int fixed_input_default_xs = 0x7f09005f;
		public static final int fixed_label_off_m = 0x7f090060;
		public static final int fixed_label_on_m = 0x7f090061;
		public static final int fixed_list_body_l = 0x7f090062;
		public static final int fixed_list_body_m = 0x7f090063;
		public static final int fixed_list_body_primary_l = 0x7f090064;
		public static final int fixed_list_body_primary_m = 0x7f090065;
		public static final int fixed_list_body_primary_s = 0x7f090066;
		public static final int fixed_list_body_primary_xl = 0x7f090067;
		public static final int fixed_list_body_primary_xs = 0x7f090068;
		public static final int fixed_list_body_s = 0x7f090069;
		public static final int fixed_list_body_secondary_l = 0x7f09006a;
		public static final int fixed_list_body_secondary_m = 0x7f09006b;
		public static final int fixed_list_body_secondary_s = 0x7f09006c;
		public static final int fixed_list_body_secondary_xl = 0x7f09006d;
		public static final int fixed_list_body_secondary_xs = 0x7f09006e;
		public static final int fixed_list_body_xl = 0x7f09006f;
		public static final int fixed_list_body_xs = 0x7f090070;
		public static final int fixed_list_primary_l = 0x7f090071;
		public static final int fixed_list_primary_l_bold = 0x7f090072;
		public static final int fixed_list_primary_m = 0x7f090073;
		public static final int fixed_list_primary_m_bold = 0x7f090074;
		public static final int fixed_list_primary_s = 0x7f090075;
		public static final int fixed_list_primary_s_bold = 0x7f090076;
		public static final int fixed_list_primary_xl = 0x7f090077;
		public static final int fixed_list_primary_xl_bold = 0x7f090078;
		public static final int fixed_list_primary_xs = 0x7f090079;
		public static final int fixed_list_primary_xs_bold = 0x7f09007a;
		public static final int fixed_list_primary_xxs = 0x7f09007b;
		public static final int fixed_list_primary_xxs_bold = 0x7f09007c;
		public static final int fixed_list_secondary = 0x7f09007d;
		public static final int fixed_list_secondary_l = 0x7f09007e;
		public static final int fixed_list_secondary_m = 0x7f09007f;
		public static final int fixed_list_secondary_s = 0x7f090080;
		public static final int fixed_list_secondary_xl = 0x7f090081;
		public static final int fixed_list_secondary_xs = 0x7f090082;
		public static final int fixed_list_secondary_xxs = 0x7f090083;
		public static final int fixed_lockscreen_01 = 0x7f090084;
		public static final int fixed_lockscreen_12 = 0x7f09008e;
		public static final int fixed_lockscreen_21 = 0x7f090097;

		public static final int fixed_masthead_01 = 0x7f0900a9;
		public static final int fixed_masthead_02 = 0x7f0900aa;
		public static final int fixed_masthead_03 = 0x7f0900ab;
		public static final int fixed_masthead_04 = 0x7f0900ac;
		public static final int fixed_masthead_05 = 0x7f0900ad;
		public static final int fixed_masthead_06 = 0x7f0900ae;
		public static final int fixed_masthead_07 = 0x7f0900af;
		public static final int fixed_masthead_08 = 0x7f0900b0;
		public static final int fixed_masthead_09 = 0x7f0900b1;
		public static final int fixed_masthead_10 = 0x7f0900b2;

		public static final int fixed_notification_info_m = 0x7f0900b3;
		public static final int fixed_notification_info_s = 0x7f0900b4;
		public static final int fixed_notification_info_xs = 0x7f0900b5;
		public static final int fixed_primary_focused_m = 0x7f0900b6;
		public static final int fixed_primary_focused_m_bold = 0x7f0900b7;
		public static final int fixed_primary_focused_s = 0x7f0900b8;
		public static final int fixed_random_access_l = 0x7f0900b9;
		public static final int fixed_random_access_m = 0x7f0900ba;
		public static final int fixed_separator_primary_l = 0x7f0900bb;
	
    }

    public static final class array {

        public static final int HtcDeviceDefault = 0x7f0b0013;
        public static final int autocompletetextview_backgrounds = 0x7f0b0015;
        public static final int categoryFourProgressBarArray = 0x7f0b0016;
        public static final int categoryFour_color_table = 0x7f0b0017;
        public static final int categoryOneProgressBarArray = 0x7f0b0018;
        public static final int categoryOne_color_table = 0x7f0b0019;
        public static final int categoryThreeProgressBarArray = 0x7f0b001a;
        public static final int categoryThree_color_table = 0x7f0b001b;
        public static final int categoryTwoProgressBarArray = 0x7f0b001c;
        public static final int categoryTwo_color_table = 0x7f0b001d;
        public static final int click_vibration = 0x7f0b001e;
        public static final int color_table = 0x7f0b001f;
        public static final int htc_Japanease_Holidays = 0x7f0b0022;
        public static final int htc_Japanease_Holidays_date = 0x7f0b0023;
        public static final int htc_LunarHolidays = 0x7f0b000a;
        public static final int htc_LunarHolidays_date = 0x7f0b0024;
        public static final int htc_SolarHolidays = 0x7f0b000b;
        public static final int htc_SolarHolidays_date = 0x7f0b0025;
        public static final int htc_mCnDays = 0x7f0b000c;
        public static final int htc_mCnDaysSmall = 0x7f0b000d;
        public static final int htc_mCnGans = 0x7f0b000e;
        public static final int htc_mCnMonths = 0x7f0b000f;
        public static final int htc_mCnZhis = 0x7f0b0010;
        public static final int htc_mCnZodiacs = 0x7f0b0011;
        public static final int htc_mSolarTerms = 0x7f0b0012;
        public static final int htc_weather_conditions = 0x7f0b0000;
        public static final int htcbutton_drawables = 0x7f0b0026;
        public static final int multipleColorThemes = 0x7f0b0027;
        public static final int repeat_by_nth_fri = 0x7f0b0001;
        public static final int repeat_by_nth_mon = 0x7f0b0002;
        public static final int repeat_by_nth_sat = 0x7f0b0003;
        public static final int repeat_by_nth_sun = 0x7f0b0004;
        public static final int repeat_by_nth_thurs = 0x7f0b0005;
        public static final int repeat_by_nth_tues = 0x7f0b0006;
        public static final int repeat_by_nth_wed = 0x7f0b0007;
        public static final int skinProgressBarArray = 0x7f0b0028;
        public static final int st_font_size_levels = 0x7f0b0008;
        public static final int tabbar_colors = 0x7f0b002b;
        public static final int tabbar_drawables = 0x7f0b002c;
        public static final int weeklayout_secondary_text = 0x7f0b0009;
    
    }

    public static final class anim {

        public static final int common_gallery_filmstrip_entry = 0x7f050000;
        public static final int fade_in = 0x7f050001;
        public static final int fade_out = 0x7f050002;
        public static final int grow_fade_in = 0x7f050003;
        public static final int leftmost = 0x7f050004;
        public static final int mf_fade_in = 0x7f050005;
        public static final int mf_fade_out = 0x7f050006;
        public static final int mf_window_enter = 0x7f050007;
        public static final int mf_window_exit = 0x7f050008;
        public static final int mf_window_no = 0x7f050009;
        public static final int popup_fade_in = 0x7f05000a;
        public static final int popup_fade_out = 0x7f05000b;
        public static final int progress_indeterminate_material = 0x7f05000c;
        public static final int progress_indeterminate_rotation_material = 0x7f05000d;
        public static final int rightmost = 0x7f05000e;
        public static final int scale_grow_fade_in = 0x7f05000f;
        public static final int scale_grow_fade_in_center = 0x7f050010;
        public static final int scale_grow_fade_in_east = 0x7f050011;
        public static final int scale_grow_fade_in_from_bottom = 0x7f050012;
        public static final int scale_grow_fade_in_from_bottom_east = 0x7f050013;
        public static final int scale_grow_fade_in_from_bottom_west = 0x7f050014;
        public static final int scale_grow_fade_in_left = 0x7f050015;
        public static final int scale_grow_fade_in_right = 0x7f050016;
        public static final int scale_grow_fade_in_west = 0x7f050017;
        public static final int scale_shrink_fade_out = 0x7f050018;
        public static final int scale_shrink_fade_out_center = 0x7f050019;
        public static final int scale_shrink_fade_out_east = 0x7f05001a;
        public static final int scale_shrink_fade_out_from_bottom = 0x7f05001b;
        public static final int scale_shrink_fade_out_from_bottom_east = 0x7f05001c;
        public static final int scale_shrink_fade_out_from_bottom_west = 0x7f05001d;
        public static final int scale_shrink_fade_out_left = 0x7f05001e;
        public static final int scale_shrink_fade_out_right = 0x7f05001f;
        public static final int scale_shrink_fade_out_west = 0x7f050020;
        public static final int shrink_fade_out = 0x7f050021;
        public static final int slide_in_left = 0x7f050022;
        public static final int slide_in_right = 0x7f050023;
        public static final int slide_in_right2 = 0x7f050024;
        public static final int slide_in_up = 0x7f050025;
        public static final int slide_out_down = 0x7f050026;
        public static final int slide_out_down_from_expand = 0x7f050027;
        public static final int tabreorder_enter = 0x7f050028;
        public static final int tabreorder_exit = 0x7f050029;
    
    }

    public static final class attr {

        public static final int DisplayMode = 0x7f01005f;
        public static final int HtcPreferenceSeekBarAttr = 0x7f01004d;
        public static final int MaskStyle = 0x7f01005e;
        public static final int MastheadMask = 0x7f01005d;
        public static final int actionBarBackupStyle = 0x7f010055;
        public static final int actionBarDropDownStyle = 0x7f010058;
        public static final int actionBarRefreshStyle = 0x7f010057;
        public static final int actionBarSearchStyle = 0x7f010056;
        public static final int actionBarStyle = 0x7f010054;
        public static final int active_color = 0x7f01001b;
        public static final int alertDialogStyle = 0x7f010038;
        public static final int all_hyperlink_color = 0x7f010009;
        public static final int anchorPoint = 0x7f01006b;
        public static final int ap_background_color = 0x7f010017;
        public static final int attr_progress_dialog_drawable = 0x7f01003f;
        public static final int backgroundMode = 0x7f010023;
        public static final int buttonStyle = 0x7f010039;
        public static final int category_color = 0x7f010006;
        public static final int dark_ap_background_color = 0x7f010018;
        public static final int dark_category_color = 0x7f010007;
        public static final int dark_primaryfont_color = 0x7f01000e;
        public static final int dark_primaryfont_disable_color = 0x7f01000f;
        public static final int dark_secondaryfont_color = 0x7f010010;
        public static final int date = 0x7f010036;
        public static final int dateTimePickerStyle = 0x7f01003a;
        public static final int def_child_weight = 0x7f010028;
        public static final int displayMode = 0x7f01001d;
        public static final int dragView = 0x7f010069;
        public static final int dropDownExpandableListViewStyle = 0x7f01003d;
        public static final int dropDownListViewStyle = 0x7f01003e;
        public static final int extAnimationMode = 0x7f010024;
        public static final int fadeColor = 0x7f010067;
        public static final int fakescreenDisable = 0x7f010027;
        public static final int flingVelocity = 0x7f010068;
        public static final int focused_color = 0x7f010019;
        public static final int footerButtonStyle = 0x7f01004c;
        public static final int footerStyle = 0x7f01004b;
        public static final int footer_display_mode = 0x7f010029;
        public static final int hasOnState = 0x7f010026;
        public static final int highlight_color = 0x7f010016;
        public static final int htcActionBarProgressBarStyle = 0x7f01001e;
        public static final int htcAutoCompleteTextViewStyle = 0x7f010049;
        public static final int htcDrawerStyle = 0x7f01001f;
        public static final int htcEditTextStyle = 0x7f01004a;
        public static final int htcListItemSeparatorStyle = 0x7f010047;
        public static final int htcListItemSerialNumberStyle = 0x7f010059;
        public static final int htcListItemStyle = 0x7f010041;
        public static final int htcListViewStyle = 0x7f010048;
        public static final int htcPopupContainerStyle = 0x7f010053;
        public static final int htcProgressBarStyle = 0x7f01004e;
        public static final int htcProgressBarStyleHorizontalFull = 0x7f010051;
        public static final int htcProgressBarStyleIndeterminate = 0x7f01004f;
        public static final int htcProgressBarStyleIndeterminateSmall = 0x7f010050;
        public static final int htcReorderListViewStyle = 0x7f010045;
        public static final int htcSeekBarStyle = 0x7f010052;
        public static final int htcSwitchStyle = 0x7f010020;
        public static final int id = 0x7f010034;
        public static final int indicator = 0x7f01002c;
        public static final int indicatorMode = 0x7f01002a;
        public static final int initialState = 0x7f01006c;
        public static final int isContentMultiply = 0x7f010025;
        public static final int isMarquee = 0x7f010032;
        public static final int itemMode = 0x7f01002b;
        public static final int label = 0x7f010035;
        public static final int layout_alignType = 0x7f010021;
        public static final int layout_alignView = 0x7f010022;
        public static final int layout_type = 0x7f010033;
        public static final int leftIcon = 0x7f010030;
        public static final int leftText = 0x7f01002d;
        public static final int light_category_color = 0x7f010005;
        public static final int light_primaryfont_color = 0x7f01000b;
        public static final int light_primaryfont_disable_color = 0x7f01000c;
        public static final int light_secondaryfont_color = 0x7f01000d;
        public static final int light_separatorfont_color = 0x7f010012;
        public static final int listPopupBubbleWindowStyle = 0x7f01003c;
        public static final int list_item_bg_bottom_color = 0x7f010015;
        public static final int list_item_bg_center_color = 0x7f010013;
        public static final int list_item_bg_top_color = 0x7f010014;
        public static final int middleText = 0x7f01002e;
        public static final int multiply_color = 0x7f010008;
        public static final int overlay = 0x7f01006a;
        public static final int overlay_color = 0x7f01000a;
        public static final int panelHeight = 0x7f010064;
        public static final int paralaxOffset = 0x7f010066;
        public static final int popupBubbleAnimationStyle = 0x7f010063;
        public static final int popupBubbleBackground = 0x7f010060;
        public static final int popupBubbleLeftTriangle = 0x7f010062;
        public static final int popupBubbleTriangle = 0x7f010061;
        public static final int popupBubbleWindowStyle = 0x7f01003b;
        public static final int progress_track_center_color = 0x7f010003;
        public static final int progress_track_end_color = 0x7f010004;
        public static final int progress_track_start_color = 0x7f010002;
        public static final int quickContactBadgeStyle = 0x7f010046;
        public static final int rightText = 0x7f01002f;
        public static final int shadowHeight = 0x7f010065;
        public static final int skin_b_button_primary = 0x7f010040;
        public static final int skin_color = 0x7f010044;
        public static final int spinnerStyle = 0x7f010042;
        public static final int standard_color = 0x7f01001a;
        public static final int tabbarStyle = 0x7f010043;
        public static final int tabfont_color = 0x7f010011;
        public static final int text_selection_color = 0x7f010001;
        public static final int text_selection_opacity_color = 0x7f010000;
        public static final int textMode = 0x7f010031;
        public static final int themeTexture = 0x7f01001c;
    
    }

    public static final class bool {

        public static final int config_flip_animation = 0x7f0f0001;
        public static final int listview_separate_section = 0x7f0f0000;
    
    }

    public static final class color {

        public static final int CategoryFour_active_color = 0x7f100002;
        public static final int CategoryFour_all_hyperlink_color = 0x7f100003;
        public static final int CategoryFour_ap_background_color = 0x7f100004;
        public static final int CategoryFour_category_color = 0x7f100005;
        public static final int CategoryFour_dark_ap_background_color = 0x7f100006;
        public static final int CategoryFour_dark_category_color = 0x7f100007;
        public static final int CategoryFour_dark_primaryfont_color = 0x7f100008;
        public static final int CategoryFour_dark_primaryfont_disable_color = 0x7f100009;
        public static final int CategoryFour_dark_secondaryfont_color = 0x7f10000a;
        public static final int CategoryFour_dark_secondaryfont_disable_color = 0x7f10000b;
        public static final int CategoryFour_focused_color = 0x7f10000c;
        public static final int CategoryFour_highlight_color = 0x7f10000d;
        public static final int CategoryFour_light_category_color = 0x7f10000e;
        public static final int CategoryFour_light_primaryfont_color = 0x7f10000f;
        public static final int CategoryFour_light_primaryfont_disable_color = 0x7f100010;
        public static final int CategoryFour_light_secondaryfont_color = 0x7f100011;
        public static final int CategoryFour_light_secondaryfont_disable_color = 0x7f100012;
        public static final int CategoryFour_light_separatorfont_color = 0x7f100013;
        public static final int CategoryFour_light_tabfont_disable_color = 0x7f100014;
        public static final int CategoryFour_list_item_bg_bottom_color = 0x7f100015;
        public static final int CategoryFour_list_item_bg_center_color = 0x7f100016;
        public static final int CategoryFour_list_item_bg_top_color = 0x7f100017;
        public static final int CategoryFour_multiply_color = 0x7f100018;
        public static final int CategoryFour_overlay_color = 0x7f100019;
        public static final int CategoryFour_progress_track_center_color = 0x7f10001a;
        public static final int CategoryFour_progress_track_end_color = 0x7f10001b;
        public static final int CategoryFour_progress_track_start_color = 0x7f10001c;
        public static final int CategoryFour_standard_color = 0x7f10001d;
        public static final int CategoryFour_tabfont_color = 0x7f10001e;
        public static final int CategoryFour_text_selection_color = 0x7f10001f;
        public static final int CategoryFour_text_selection_opacity_color = 0x7f100020;
        public static final int CategoryOne_active_color = 0x7f100021;
        public static final int CategoryOne_all_hyperlink_color = 0x7f100022;
        public static final int CategoryOne_ap_background_color = 0x7f100023;
        public static final int CategoryOne_category_color = 0x7f100024;
        public static final int CategoryOne_dark_ap_background_color = 0x7f100025;
        public static final int CategoryOne_dark_category_color = 0x7f100026;
        public static final int CategoryOne_dark_primaryfont_color = 0x7f100027;
        public static final int CategoryOne_dark_primaryfont_disable_color = 0x7f100028;
        public static final int CategoryOne_dark_secondaryfont_color = 0x7f100029;
        public static final int CategoryOne_dark_secondaryfont_disable_color = 0x7f10002a;
        public static final int CategoryOne_focused_color = 0x7f10002b;
        public static final int CategoryOne_highlight_color = 0x7f10002c;
        public static final int CategoryOne_light_category_color = 0x7f10002d;
        public static final int CategoryOne_light_primaryfont_color = 0x7f10002e;
        public static final int CategoryOne_light_primaryfont_disable_color = 0x7f10002f;
        public static final int CategoryOne_light_secondaryfont_color = 0x7f100030;
        public static final int CategoryOne_light_secondaryfont_disable_color = 0x7f100031;
        public static final int CategoryOne_light_separatorfont_color = 0x7f100032;
        public static final int CategoryOne_light_tabfont_disable_color = 0x7f100033;
        public static final int CategoryOne_list_item_bg_bottom_color = 0x7f100034;
        public static final int CategoryOne_list_item_bg_center_color = 0x7f100035;
        public static final int CategoryOne_list_item_bg_top_color = 0x7f100036;
        public static final int CategoryOne_multiply_color = 0x7f100037;
        public static final int CategoryOne_overlay_color = 0x7f100038;
        public static final int CategoryOne_progress_track_center_color = 0x7f100039;
        public static final int CategoryOne_progress_track_end_color = 0x7f10003a;
        public static final int CategoryOne_progress_track_start_color = 0x7f10003b;
        public static final int CategoryOne_standard_color = 0x7f10003c;
        public static final int CategoryOne_tabfont_color = 0x7f10003d;
        public static final int CategoryOne_text_selection_color = 0x7f10003e;
        public static final int CategoryOne_text_selection_opacity_color = 0x7f10003f;
        public static final int CategoryThree_active_color = 0x7f100040;
        public static final int CategoryThree_all_hyperlink_color = 0x7f100041;
        public static final int CategoryThree_ap_background_color = 0x7f100042;
        public static final int CategoryThree_category_color = 0x7f100043;
        public static final int CategoryThree_dark_ap_background_color = 0x7f100044;
        public static final int CategoryThree_dark_category_color = 0x7f100045;
        public static final int CategoryThree_dark_primaryfont_color = 0x7f100046;
        public static final int CategoryThree_dark_primaryfont_disable_color = 0x7f100047;
        public static final int CategoryThree_dark_secondaryfont_color = 0x7f100048;
        public static final int CategoryThree_dark_secondaryfont_disable_color = 0x7f100049;
        public static final int CategoryThree_focused_color = 0x7f10004a;
        public static final int CategoryThree_highlight_color = 0x7f10004b;
        public static final int CategoryThree_light_category_color = 0x7f10004c;
        public static final int CategoryThree_light_primaryfont_color = 0x7f10004d;
        public static final int CategoryThree_light_primaryfont_disable_color = 0x7f10004e;
        public static final int CategoryThree_light_secondaryfont_color = 0x7f10004f;
        public static final int CategoryThree_light_secondaryfont_disable_color = 0x7f100050;
        public static final int CategoryThree_light_separatorfont_color = 0x7f100051;
        public static final int CategoryThree_light_tabfont_disable_color = 0x7f100052;
        public static final int CategoryThree_list_item_bg_bottom_color = 0x7f100053;
        public static final int CategoryThree_list_item_bg_center_color = 0x7f100054;
        public static final int CategoryThree_list_item_bg_top_color = 0x7f100055;
        public static final int CategoryThree_multiply_color = 0x7f100056;
        public static final int CategoryThree_overlay_color = 0x7f100057;
        public static final int CategoryThree_progress_track_center_color = 0x7f100058;
        public static final int CategoryThree_progress_track_end_color = 0x7f100059;
        public static final int CategoryThree_progress_track_start_color = 0x7f10005a;
        public static final int CategoryThree_standard_color = 0x7f10005b;
        public static final int CategoryThree_tabfont_color = 0x7f10005c;
        public static final int CategoryThree_text_selection_color = 0x7f10005d;
        public static final int CategoryThree_text_selection_opacity_color = 0x7f10005e;
        public static final int CategoryTwo_active_color = 0x7f10005f;
        public static final int CategoryTwo_all_hyperlink_color = 0x7f100060;
        public static final int CategoryTwo_ap_background_color = 0x7f100061;
        public static final int CategoryTwo_category_color = 0x7f100062;
        public static final int CategoryTwo_dark_ap_background_color = 0x7f100063;
        public static final int CategoryTwo_dark_category_color = 0x7f100064;
        public static final int CategoryTwo_dark_primaryfont_color = 0x7f100065;
        public static final int CategoryTwo_dark_primaryfont_disable_color = 0x7f100066;
        public static final int CategoryTwo_dark_secondaryfont_color = 0x7f100067;
        public static final int CategoryTwo_dark_secondaryfont_disable_color = 0x7f100068;
        public static final int CategoryTwo_focused_color = 0x7f100069;
        public static final int CategoryTwo_highlight_color = 0x7f10006a;
        public static final int CategoryTwo_light_category_color = 0x7f10006b;
        public static final int CategoryTwo_light_primaryfont_color = 0x7f10006c;
        public static final int CategoryTwo_light_primaryfont_disable_color = 0x7f10006d;
        public static final int CategoryTwo_light_secondaryfont_color = 0x7f10006e;
        public static final int CategoryTwo_light_secondaryfont_disable_color = 0x7f10006f;
        public static final int CategoryTwo_light_separatorfont_color = 0x7f100070;
        public static final int CategoryTwo_light_tabfont_disable_color = 0x7f100071;
        public static final int CategoryTwo_list_item_bg_bottom_color = 0x7f100072;
        public static final int CategoryTwo_list_item_bg_center_color = 0x7f100073;
        public static final int CategoryTwo_list_item_bg_top_color = 0x7f100074;
        public static final int CategoryTwo_multiply_color = 0x7f100075;
        public static final int CategoryTwo_overlay_color = 0x7f100076;
        public static final int CategoryTwo_progress_track_center_color = 0x7f100077;
        public static final int CategoryTwo_progress_track_end_color = 0x7f100078;
        public static final int CategoryTwo_progress_track_start_color = 0x7f100079;
        public static final int CategoryTwo_standard_color = 0x7f10007a;
        public static final int CategoryTwo_tabfont_color = 0x7f10007b;
        public static final int CategoryTwo_text_selection_color = 0x7f10007c;
        public static final int CategoryTwo_text_selection_opacity_color = 0x7f10007d;
        public static final int active_color = 0x7f10007e;
        public static final int all_hyperlink_color = 0x7f10007f;
        public static final int ap_background_color = 0x7f100080;
        public static final int automotive_b_separator_primary = 0x7f1000b9;
        public static final int automotive_darklist_primary = 0x7f1000ba;
        public static final int automotive_darklist_secondary = 0x7f1000bb;
        public static final int automotive_input_default = 0x7f1000bc;
        public static final int automotive_list_body_primary = 0x7f1000bd;
        public static final int automotive_title_primary = 0x7f1000be;
        public static final int automotive_title_secondary = 0x7f1000bf;
        public static final int b_button_primary = 0x7f1000c0;
        public static final int b_separator_primary = 0x7f1000c1;
        public static final int b_separator_secondary = 0x7f1000c2;
        public static final int b_toggle_primary = 0x7f1000c3;
        public static final int bright_text_dark_focused = 0x7f1000c4;
        public static final int button_primary = 0x7f1000c5;
        public static final int category_color = 0x7f100081;
        public static final int dark_ap_background_color = 0x7f100091;
        public static final int dark_category_color = 0x7f100092;
        public static final int dark_primaryfont = 0x7f1000c8;
        public static final int dark_primaryfont_color = 0x7f100093;
        public static final int dark_primaryfont_disable_color = 0x7f100094;
        public static final int dark_secondaryfont_color = 0x7f100095;
        public static final int dark_secondaryfont_disable_color = 0x7f100096;
        public static final int darklist_primary = 0x7f1000c9;
        public static final int darklist_secondary = 0x7f1000ca;
        public static final int expand_list_child_color = 0x7f100000;
        public static final int focused_color = 0x7f100097;
        public static final int grid_pressed_dark = 0x7f100098;
        public static final int grid_pressed_light = 0x7f100099;
        public static final int highlight_color = 0x7f10009a;
        public static final int htcdrawer_background = 0x7f10009b;
        public static final int htcdrawer_divider = 0x7f10009c;
        public static final int htcspinner = 0x7f10009d;
        public static final int info_primary = 0x7f1000cc;
        public static final int input_default = 0x7f1000cd;
        public static final int label_off = 0x7f1000ce;
        public static final int label_on = 0x7f1000cf;
        public static final int light_category_color = 0x7f10009e;
        public static final int light_primaryfont = 0x7f1000d0;
        public static final int light_primaryfont_color = 0x7f10009f;
        public static final int light_primaryfont_disable_color = 0x7f1000a0;
        public static final int light_secondaryfont_color = 0x7f1000a1;
        public static final int light_secondaryfont_disable_color = 0x7f1000a2;
        public static final int light_separatorfont_color = 0x7f1000a3;
        public static final int light_tabfont = 0x7f1000d1;
        public static final int light_tabfont_disable_color = 0x7f1000a4;
        public static final int list_body = 0x7f1000d2;
        public static final int list_body_read = 0x7f1000d3;
        public static final int list_item_bg_bottom_color = 0x7f1000a5;
        public static final int list_item_bg_center_color = 0x7f1000a6;
        public static final int list_item_bg_top_color = 0x7f1000a7;
        public static final int list_item_primary_text = 0x7f1000d4;
        public static final int list_pressed_dark = 0x7f1000a8;
        public static final int list_pressed_light = 0x7f1000a9;
        public static final int list_primary = 0x7f1000d5;
        public static final int list_secondary = 0x7f1000d6;
        public static final int list_tab = 0x7f1000d7;
        public static final int listview_app_background = 0x7f100001;
        public static final int mask_bitmap_background = 0x7f1000aa;
        public static final int multiply_color = 0x7f1000ab;
        public static final int name_bar_background = 0x7f1000ac;
        public static final int notification_info = 0x7f1000d8;
        public static final int overlay_color = 0x7f1000ad;
        public static final int progress_track_center_color = 0x7f1000ae;
        public static final int progress_track_end_color = 0x7f1000af;
        public static final int progress_track_start_color = 0x7f1000b0;
        public static final int random_access = 0x7f1000d9;
        public static final int ripple_material_dark = 0x7f1000b1;
        public static final int ripple_material_light = 0x7f1000b2;
        public static final int separator_primary = 0x7f1000da;
        public static final int separator_secondary = 0x7f1000db;
        public static final int shortcut_label = 0x7f1000dc;
        public static final int small_photo_background = 0x7f1000b3;
        public static final int standard_color = 0x7f1000b4;
        public static final int starting_window_header = 0x7f1000b5;
        public static final int tabfont_color = 0x7f1000b6;
        public static final int text_selection_color = 0x7f1000b7;
        public static final int text_selection_opacity_color = 0x7f1000b8;
        public static final int time_info = 0x7f1000dd;
        public static final int title_primary = 0x7f1000de;
        public static final int title_secondary = 0x7f1000df;
        public static final int toggle_primary = 0x7f1000e0;
    
    }

}
