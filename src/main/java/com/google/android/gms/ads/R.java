package com.google.android.gms.ads;

public final class R {
    private R() {}

    public static final class attr {
        public static final int adSize = 2130903074;
        public static final int adSizes = 2130903075;
        public static final int adUnitId = 2130903076;
        public static final int circleCrop = 2130903122;
        public static final int imageAspectRatio = 2130903202;
        public static final int imageAspectRatioAdjust = 2130903203;

        private attr() {}
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131034161;
        public static final int common_signin_btn_dark_text_default = 2131034162;
        public static final int common_signin_btn_dark_text_disabled = 2131034163;
        public static final int common_signin_btn_dark_text_focused = 2131034164;
        public static final int common_signin_btn_dark_text_pressed = 2131034165;
        public static final int common_signin_btn_default_background = 2131034166;
        public static final int common_signin_btn_light_text_default = 2131034167;
        public static final int common_signin_btn_light_text_disabled = 2131034168;
        public static final int common_signin_btn_light_text_focused = 2131034169;
        public static final int common_signin_btn_light_text_pressed = 2131034170;
        public static final int common_signin_btn_text_dark = 2131034171;
        public static final int common_signin_btn_text_light = 2131034172;

        private color() {}
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165284;
        public static final int common_ic_googleplayservices = 2131165285;
        public static final int common_signin_btn_icon_dark = 2131165286;
        public static final int common_signin_btn_icon_disabled_dark = 2131165287;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2131165288;
        public static final int common_signin_btn_icon_disabled_focus_light = 2131165289;
        public static final int common_signin_btn_icon_disabled_light = 2131165290;
        public static final int common_signin_btn_icon_focus_dark = 2131165291;
        public static final int common_signin_btn_icon_focus_light = 2131165292;
        public static final int common_signin_btn_icon_light = 2131165293;
        public static final int common_signin_btn_icon_normal_dark = 2131165294;
        public static final int common_signin_btn_icon_normal_light = 2131165295;
        public static final int common_signin_btn_icon_pressed_dark = 2131165296;
        public static final int common_signin_btn_icon_pressed_light = 2131165297;
        public static final int common_signin_btn_text_dark = 2131165298;
        public static final int common_signin_btn_text_disabled_dark = 2131165299;
        public static final int common_signin_btn_text_disabled_focus_dark = 2131165300;
        public static final int common_signin_btn_text_disabled_focus_light = 2131165301;
        public static final int common_signin_btn_text_disabled_light = 2131165302;
        public static final int common_signin_btn_text_focus_dark = 2131165303;
        public static final int common_signin_btn_text_focus_light = 2131165304;
        public static final int common_signin_btn_text_light = 2131165305;
        public static final int common_signin_btn_text_normal_dark = 2131165306;
        public static final int common_signin_btn_text_normal_light = 2131165307;
        public static final int common_signin_btn_text_pressed_dark = 2131165308;
        public static final int common_signin_btn_text_pressed_light = 2131165309;
        public static final int ic_plusone_medium_off_client = 2131165414;
        public static final int ic_plusone_small_off_client = 2131165415;
        public static final int ic_plusone_standard_off_client = 2131165416;
        public static final int ic_plusone_tall_off_client = 2131165417;

        private drawable() {}
    }

    public static final class id {
        public static final int adjust_height = 2131230751;
        public static final int adjust_width = 2131230752;
        public static final int none = 2131231067;
        public static final int normal = 2131231068;
        public static final int wrap_content = 2131231304;

        private id() {}
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296267;

        private integer() {}
    }

    public static final class raw {
        public static final int gtm_analytics = 2131427328;

        private raw() {}
    }

    public static final class string {
        public static final int accept = 2131492883;
        public static final int common_android_wear_notification_needs_update_text = 2131492914;
        public static final int common_android_wear_update_text = 2131492915;
        public static final int common_android_wear_update_title = 2131492916;
        public static final int common_google_play_services_enable_button = 2131492917;
        public static final int common_google_play_services_enable_text = 2131492918;
        public static final int common_google_play_services_enable_title = 2131492919;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131492920;
        public static final int common_google_play_services_install_button = 2131492921;
        public static final int common_google_play_services_install_text_phone = 2131492922;
        public static final int common_google_play_services_install_text_tablet = 2131492923;
        public static final int common_google_play_services_install_title = 2131492924;
        public static final int common_google_play_services_invalid_account_text = 2131492925;
        public static final int common_google_play_services_invalid_account_title = 2131492926;
        public static final int common_google_play_services_needs_enabling_title = 2131492927;
        public static final int common_google_play_services_network_error_text = 2131492928;
        public static final int common_google_play_services_network_error_title = 2131492929;
        public static final int common_google_play_services_notification_needs_installation_title = 2131492930;
        public static final int common_google_play_services_notification_needs_update_title = 2131492931;
        public static final int common_google_play_services_notification_ticker = 2131492932;
        public static final int common_google_play_services_sign_in_failed_text = 2131492933;
        public static final int common_google_play_services_sign_in_failed_title = 2131492934;
        public static final int common_google_play_services_unknown_issue = 2131492935;
        public static final int common_google_play_services_unsupported_text = 2131492936;
        public static final int common_google_play_services_unsupported_title = 2131492937;
        public static final int common_google_play_services_update_button = 2131492938;
        public static final int common_google_play_services_update_text = 2131492939;
        public static final int common_google_play_services_update_title = 2131492940;
        public static final int common_open_on_phone = 2131492941;
        public static final int common_signin_button_text = 2131492942;
        public static final int common_signin_button_text_long = 2131492943;
        public static final int commono_google_play_services_api_unavailable_text = 2131492944;
        public static final int create_calendar_message = 2131492945;
        public static final int create_calendar_title = 2131492946;
        public static final int decline = 2131492947;
        public static final int store_picture_message = 2131493129;
        public static final int store_picture_title = 2131493130;

        private string() {}
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131558662;

        private style() {}
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] AdsAttrs = {2130903074, 2130903075, 2130903076};
        public static final int[] LoadingImageView = {2130903122, 2130903202, 2130903203};

        private styleable() {}
    }
}
