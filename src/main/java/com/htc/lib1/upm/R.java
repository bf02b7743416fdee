package com.htc.lib1.upm;

public final class R
{
    public final static class id
    {
        public final static int adjust_height = 0x7f11004c;
        public final static int adjust_width = 0x7f11004d;
        public final static int none = 0x7f11001d;
    }
    
    public final static class raw
    {
    }
    
    public final static class attr
    {
        public final static  int circleCrop = 0x7f01005c;
        public final static  int imageAspectRatio = 0x7f01005b;
        public final static  int imageAspectRatioAdjust = 0x7f01005a;
    }    

    public final static class string
    {
        public final static  int common_android_wear_notification_needs_update_text = 0x7f0a0000;
        public final static  int common_android_wear_update_text = 0x7f0a0001;
        public final static  int common_android_wear_update_title = 0x7f0a0002;
        public final static  int common_google_play_services_enable_button = 0x7f0a0004;
        public final static  int common_google_play_services_enable_text = 0x7f0a0005;
        public final static  int common_google_play_services_enable_title = 0x7f0a0006;
        public final static  int common_google_play_services_error_notification_requested_by_msg = 0x7f0a0007;
        public final static  int common_google_play_services_install_button = 0x7f0a0008;
        public final static  int common_google_play_services_install_text_phone = 0x7f0a0009;
        public final static  int common_google_play_services_install_text_tablet = 0x7f0a000a;
        public final static  int common_google_play_services_install_title = 0x7f0a000b;
        public final static  int common_google_play_services_invalid_account_text = 0x7f0a000c;
        public final static  int common_google_play_services_invalid_account_title = 0x7f0a000d;
        public final static  int common_google_play_services_needs_enabling_title = 0x7f0a000e;
        public final static  int common_google_play_services_network_error_text = 0x7f0a000f;
        public final static  int common_google_play_services_network_error_title = 0x7f0a0010;
        public final static  int common_google_play_services_notification_needs_update_title = 0x7f0a0011;
        public final static  int common_google_play_services_notification_ticker = 0x7f0a0012;
        public final static  int common_google_play_services_unknown_issue = 0x7f0a0015;
        public final static  int common_google_play_services_unsupported_text = 0x7f0a0016;
        public final static  int common_google_play_services_unsupported_title = 0x7f0a0017;
        public final static  int common_google_play_services_update_button = 0x7f0a0018;
        public final static  int common_google_play_services_update_text = 0x7f0a0019;
        public final static  int common_google_play_services_update_title = 0x7f0a001a;
        public final static  int common_open_on_phone = 0x7f0a001d;
        public final static  int common_signin_button_text = 0x7f0a001e;
        public final static  int common_signin_button_text_long = 0x7f0a001f;
    }
    
    public final static class integer
    {
        public final static  int google_play_services_version = 0x7f0d0046;
    }
    
    public final static class styleable
    {	  
    	public final static int LoadingImageView_circleCrop = 2;
    	public final static int LoadingImageView_imageAspectRatio = 1;
    	public final static int LoadingImageView_imageAspectRatioAdjust = 0;
    	public final static int[]LoadingImageView=new int[]{
    	          com.htc.lib1.upm.R.attr.imageAspectRatioAdjust,
    	          com.htc.lib1.upm.R.attr.imageAspectRatio,
    	          com.htc.lib1.upm.R.attr.circleCrop
    	};
    }
    
    public final static class drawable
    {
        public static final int common_full_open_on_phone = 2130837582;
        public static final int common_ic_googleplayservices = 2130837585;
        public static final int common_signin_btn_icon_dark = 2130837611;
        public static final int common_signin_btn_icon_disabled_dark = 2130837612;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837613;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837614;
        public static final int common_signin_btn_icon_disabled_light = 2130837615;
        public static final int common_signin_btn_icon_focus_dark = 2130837616;
        public static final int common_signin_btn_icon_focus_light = 2130837617;
        public static final int common_signin_btn_icon_light = 2130837618;
        public static final int common_signin_btn_icon_normal_dark = 2130837619;
        public static final int common_signin_btn_icon_normal_light = 2130837620;
        public static final int common_signin_btn_icon_pressed_dark = 2130837621;
        public static final int common_signin_btn_icon_pressed_light = 2130837622;
        public static final int common_signin_btn_text_dark = 2130837623;
        public static final int common_signin_btn_text_disabled_dark = 2130837624;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837625;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837626;
        public static final int common_signin_btn_text_disabled_light = 2130837627;
        public static final int common_signin_btn_text_focus_dark = 2130837628;
        public static final int common_signin_btn_text_focus_light = 2130837629;
        public static final int common_signin_btn_text_light = 2130837630;
        public static final int common_signin_btn_text_normal_dark = 2130837631;
        public static final int common_signin_btn_text_normal_light = 2130837632;
        public static final int common_signin_btn_text_pressed_dark = 2130837633;
        public static final int common_signin_btn_text_pressed_light = 2130837634;
        public static final int ic_plusone_medium_off_client = 2130837677;
        public static final int ic_plusone_small_off_client = 2130837678;
        public static final int ic_plusone_standard_off_client = 2130837679;
        public static final int ic_plusone_tall_off_client = 2130837680;
    }
    public final static class color
    {
        public final static  int common_action_bar_splitter = 0x7f100087;
        public final static  int common_signin_btn_dark_text_default = 0x7f100088;
        public final static  int common_signin_btn_dark_text_disabled = 0x7f100089;
        public final static  int common_signin_btn_dark_text_focused = 0x7f10008a;
        public final static  int common_signin_btn_dark_text_pressed = 0x7f10008b;
        public final static  int common_signin_btn_default_background = 0x7f10008c;
        public final static  int common_signin_btn_light_text_default = 0x7f10008d;
        public final static  int common_signin_btn_light_text_disabled = 0x7f10008e;
        public final static  int common_signin_btn_light_text_focused = 0x7f10008f;
        public final static  int common_signin_btn_light_text_pressed = 0x7f100090;
        public final static  int common_signin_btn_text_dark = 0x7f1000c6;
        public final static  int common_signin_btn_text_light = 0x7f1000c7;
    }
}
