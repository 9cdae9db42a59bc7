package com.google.android.gms.appinvite;

public final class R {

    public static final class attr {
        public static final int imageAspectRatio = 2130772080;
        public static final int imageAspectRatioAdjust = 2130772079;
        public static final int circleCrop = 2130772081;
        public static final int buttonSize = 2130772137;
        public static final int colorScheme = 2130772138;
        public static final int scopeUris = 2130772139;
        public static final int zOrderOnTop = 2130772097;
        public static final int mapType = 2130772083;
        public static final int liteMode = 2130772089;
        public static final int cameraBearing = 2130772084;
        public static final int cameraTargetLat = 2130772085;
        public static final int cameraTilt = 2130772087;
        public static final int cameraTargetLng = 2130772086;
        public static final int cameraZoom = 2130772088;
        public static final int uiCompass = 2130772090;
        public static final int uiRotateGestures = 2130772091;
        public static final int uiScrollGestures = 2130772092;
        public static final int uiTiltGestures = 2130772093;
        public static final int uiZoomControls = 2130772094;
        public static final int uiZoomGestures = 2130772095;
        public static final int useViewLifecycle = 2130772096;
        public static final int uiMapToolbar = 2130772098;
        public static final int ambientEnabled = 2130772099;
    }

    public static final class id {
        public static final int adjust_height = 2131427377;
        public static final int adjust_width = 2131427378;
        public static final int auto = 2131427393;
        public static final int dark = 2131427394;
        public static final int hybrid = 2131427379;
        public static final int icon_only = 2131427390;
        public static final int light = 2131427395;
        public static final int none = 2131427347;
        public static final int normal = 2131427343;
        public static final int satellite = 2131427380;
        public static final int standard = 2131427391;
        public static final int terrain = 2131427381;
        public static final int wide = 2131427392;
        public static final int wrap_content = 2131427398;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131034174;
        public static final int auth_google_play_services_client_google_display_name = 2131034175;
        public static final int common_android_wear_notification_needs_update_text =
                2131034131;
        public static final int common_android_wear_update_text = 2131034132;
        public static final int common_android_wear_update_title = 2131034133;
        public static final int common_google_play_services_api_unavailable_text =
                2131034134;
        public static final int common_google_play_services_enable_button = 2131034135;
        public static final int common_google_play_services_enable_text = 2131034136;
        public static final int common_google_play_services_enable_title = 2131034137;
        public static final int common_google_play_services_error_notification_requested_by_msg =
                2131034138;
        public static final int common_google_play_services_install_button = 2131034139;
        public static final int common_google_play_services_install_text_phone =
                2131034140;
        public static final int common_google_play_services_install_text_tablet =
                2131034141;
        public static final int common_google_play_services_install_title = 2131034142;
        public static final int common_google_play_services_invalid_account_text =
                2131034143;
        public static final int common_google_play_services_invalid_account_title =
                2131034144;
        public static final int common_google_play_services_needs_enabling_title =
                2131034145;
        public static final int common_google_play_services_network_error_text = 2131034146;
        public static final int common_google_play_services_network_error_title =
                2131034147;
        public static final int common_google_play_services_notification_needs_update_title =
                2131034148;
        public static final int common_google_play_services_notification_ticker = 2131034149;
        public static final int common_google_play_services_sign_in_failed_text =
                2131034150;
        public static final int common_google_play_services_sign_in_failed_title =
                2131034151;
        public static final int common_google_play_services_unknown_issue = 2131034152;
        public static final int common_google_play_services_unsupported_text = 2131034153;
        public static final int common_google_play_services_unsupported_title =
                2131034154;
        public static final int common_google_play_services_update_button = 2131034155;
        public static final int common_google_play_services_update_text = 2131034156;
        public static final int common_google_play_services_update_title = 2131034157;
        public static final int common_google_play_services_updating_text = 2131034158;
        public static final int common_google_play_services_updating_title = 2131034159;
        public static final int common_open_on_phone = 2131034160;
        public static final int common_signin_button_text = 2131034161;
        public static final int common_signin_button_text_long = 2131034162;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296261;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131361812;
        public static final int common_google_signin_btn_text_dark = 2131361902;
        public static final int common_google_signin_btn_text_dark_default = 2131361813;
        public static final int common_google_signin_btn_text_dark_disabled = 2131361814;
        public static final int common_google_signin_btn_text_dark_focused = 2131361815;
        public static final int common_google_signin_btn_text_dark_pressed = 2131361816;
        public static final int common_google_signin_btn_text_light = 2131361903;
        public static final int common_google_signin_btn_text_light_default = 2131361817;
        public static final int common_google_signin_btn_text_light_disabled = 2131361818;
        public static final int common_google_signin_btn_text_light_focused = 2131361819;
        public static final int common_google_signin_btn_text_light_pressed = 2131361820;
        public static final int common_plus_signin_btn_text_dark = 2131361904;
        public static final int common_plus_signin_btn_text_dark_default = 2131361821;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131361822;
        public static final int common_plus_signin_btn_text_dark_focused = 2131361823;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131361824;
        public static final int common_plus_signin_btn_text_light = 2131361905;
        public static final int common_plus_signin_btn_text_light_default = 2131361825;
        public static final int common_plus_signin_btn_text_light_disabled = 2131361826;
        public static final int common_plus_signin_btn_text_light_focused = 2131361827;
        public static final int common_plus_signin_btn_text_light_pressed = 2131361828;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837584;
        public static final int common_google_signin_btn_icon_dark = 2130837585;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837586;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837587;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837588;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837589;
        public static final int common_google_signin_btn_icon_light = 2130837590;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837591;
        public static final int common_google_signin_btn_icon_light_focused = 2130837592;
        public static final int common_google_signin_btn_icon_light_normal = 2130837593;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837594;
        public static final int common_google_signin_btn_text_dark = 2130837595;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837596;
        public static final int common_google_signin_btn_text_dark_focused = 2130837597;
        public static final int common_google_signin_btn_text_dark_normal = 2130837598;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837599;
        public static final int common_google_signin_btn_text_light = 2130837600;
        public static final int common_google_signin_btn_text_light_disabled = 2130837601;
        public static final int common_google_signin_btn_text_light_focused = 2130837602;
        public static final int common_google_signin_btn_text_light_normal = 2130837603;
        public static final int common_google_signin_btn_text_light_pressed = 2130837604;
        public static final int common_ic_googleplayservices = 2130837605;
        public static final int common_plus_signin_btn_icon_dark = 2130837606;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837607;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837608;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837609;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837610;
        public static final int common_plus_signin_btn_icon_light = 2130837611;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837612;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837613;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837614;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837615;
        public static final int common_plus_signin_btn_text_dark = 2130837616;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837617;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837618;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837619;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837620;
        public static final int common_plus_signin_btn_text_light = 2130837621;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837622;
        public static final int common_plus_signin_btn_text_light_focused = 2130837623;
        public static final int common_plus_signin_btn_text_light_normal = 2130837624;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837625;
        public static final int powered_by_google_dark = 2130837664;
        public static final int powered_by_google_light = 2130837665;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130772079, 2130772080, 2130772081};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = {2130772083, 2130772084, 2130772085, 2130772086, 2130772087, 2130772088,
                2130772089, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095, 2130772096,
                2130772097, 2130772098, 2130772099};
        public static final int MapAttrs_ambientEnabled = 16;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
        public static final int[] SignInButton = {2130772137, 2130772138, 2130772139};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class style {

    }

    public static final class raw {

    }

}
