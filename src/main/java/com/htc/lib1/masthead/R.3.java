package com.htc.lib1.masthead;

public final class R {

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
}
