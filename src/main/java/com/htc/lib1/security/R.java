package com.htc.lib1.security;

public final class R {
    public static final class attr {
        public static final int circleCrop = 2130772060;
        public static final int imageAspectRatio = 2130772059;
        public static final int imageAspectRatioAdjust = 2130772058;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131755143;
        public static final int common_signin_btn_dark_text_default = 2131755144;
        public static final int common_signin_btn_dark_text_disabled = 2131755145;
        public static final int common_signin_btn_dark_text_focused = 2131755146;
        public static final int common_signin_btn_dark_text_pressed = 2131755147;
        public static final int common_signin_btn_default_background = 2131755148;
        public static final int common_signin_btn_light_text_default = 2131755149;
        public static final int common_signin_btn_light_text_disabled = 2131755150;
        public static final int common_signin_btn_light_text_focused = 2131755151;
        public static final int common_signin_btn_light_text_pressed = 2131755152;
        public static final int common_signin_btn_text_dark = 2131755206;
        public static final int common_signin_btn_text_light = 2131755207;
    }

    public static final class drawable {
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

    public static final class id {
        public static final int adjust_height = 2131820620;
        public static final int adjust_width = 2131820621;
        public static final int none = 2131820573;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558470;
    }

    public static final class raw {
    }

    public static final class string {
        public static final int common_android_wear_notification_needs_update_text = 2131361792;
        public static final int common_android_wear_update_text = 2131361793;
        public static final int common_android_wear_update_title = 2131361794;
        public static final int common_google_play_services_enable_button = 2131361796;
        public static final int common_google_play_services_enable_text = 2131361797;
        public static final int common_google_play_services_enable_title = 2131361798;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131361799;
        public static final int common_google_play_services_install_button = 2131361800;
        public static final int common_google_play_services_install_text_phone = 2131361801;
        public static final int common_google_play_services_install_text_tablet = 2131361802;
        public static final int common_google_play_services_install_title = 2131361803;
        public static final int common_google_play_services_invalid_account_text = 2131361804;
        public static final int common_google_play_services_invalid_account_title = 2131361805;
        public static final int common_google_play_services_needs_enabling_title = 2131361806;
        public static final int common_google_play_services_network_error_text = 2131361807;
        public static final int common_google_play_services_network_error_title = 2131361808;
        public static final int common_google_play_services_notification_needs_update_title = 2131361809;
        public static final int common_google_play_services_notification_ticker = 2131361810;
        public static final int common_google_play_services_unknown_issue = 2131361813;
        public static final int common_google_play_services_unsupported_text = 2131361814;
        public static final int common_google_play_services_unsupported_title = 2131361815;
        public static final int common_google_play_services_update_button = 2131361816;
        public static final int common_google_play_services_update_text = 2131361817;
        public static final int common_google_play_services_update_title = 2131361818;
        public static final int common_open_on_phone = 2131361821;
        public static final int common_signin_button_text = 2131361822;
        public static final int common_signin_button_text_long = 2131361823;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{attr.imageAspectRatioAdjust, attr.imageAspectRatio, attr.circleCrop};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
}
