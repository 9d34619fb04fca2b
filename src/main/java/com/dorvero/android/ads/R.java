package com.dorvero.android.ads;

public final class R {
    public static final class attr {
        public static final int vmax_UX_type = 2130772334;
        public static final int vmax_adspot_id = 2130772333;
    }

    public static final class color {
        public static final int vmax_black = 2131427417;
        public static final int vmax_cta_not_selected = 2131427418;
        public static final int vmax_cta_selected = 2131427419;
        public static final int vmax_dark_gray = 2131427420;
        public static final int vmax_white = 2131427421;
    }

    public static final class drawable {
        public static final int vmax_adchoices = 2130837658;
        public static final int vmax_browser_bkgrnd = 2130837659;
        public static final int vmax_browser_leftarrow = 2130837660;
        public static final int vmax_browser_leftarrow_disabled = 2130837661;
        public static final int vmax_browser_refresh = 2130837662;
        public static final int vmax_browser_rightarrow = 2130837663;
        public static final int vmax_browser_rightarrow_disabled = 2130837664;
        public static final int vmax_browser_unrightarrow = 2130837665;
        public static final int vmax_btn_enabled = 2130837666;
        public static final int vmax_button = 2130837667;
        public static final int vmax_cancel_button = 2130837668;
        public static final int vmax_close_advertisement = 2130837669;
        public static final int vmax_close_advertisement_video = 2130837670;
        public static final int vmax_fullscreen_icon = 2130837671;
        public static final int vmax_inline_bg = 2130837672;
        public static final int vmax_inline_skip = 2130837673;
        public static final int vmax_minimize_icon = 2130837674;
        public static final int vmax_mute = 2130837675;
        public static final int vmax_progress = 2130837676;
        public static final int vmax_replay = 2130837677;
        public static final int vmax_rotate_to_landscape = 2130837678;
        public static final int vmax_rotate_to_portrait = 2130837679;
        public static final int vmax_skip = 2130837680;
        public static final int vmax_skipbg = 2130837681;
        public static final int vmax_unmute = 2130837682;
        public static final int vmax_video_progress_drawable = 2130837683;
        public static final int vmax_wv_btn_selector = 2130837684;
        public static final int vmax_wv_left_arrow_selector = 2130837685;
        public static final int vmax_wv_right_arrow_selector = 2130837686;
    }

    public static final class id {
        public static final int fl_video_container = 2131493089;
        public static final int fullscreenLayout = 2131493096;
        public static final int fullscreen_content = 2131493068;
        public static final int incontentDialogFragmentVideo = 2131493079;
        public static final int iv_backward = 2131493071;
        public static final int iv_cancel_button = 2131493075;
        public static final int iv_close_button = 2131493077;
        public static final int iv_close_button_bg = 2131493086;
        public static final int iv_close_button_bg1 = 2131493084;
        public static final int iv_forward = 2131493072;
        public static final int iv_orientation = 2131493074;
        public static final int iv_reload = 2131493073;
        public static final int iv_replay_video = 2131493094;
        public static final int iv_skipcircle_button = 2131493098;
        public static final int iv_sound_button = 2131493099;
        public static final int iv_vmax_fullscreen = 2131493097;
        public static final int iv_vmax_smallscreen = 2131493080;
        public static final int iv_web_close_button = 2131493070;
        public static final int mVideoContainer = 2131493078;
        public static final int mediacontroller_progress = 2131493087;
        public static final int pb_billBoard_progress = 2131493076;
        public static final int pb_loading = 2131493067;
        public static final int pb_video_loading = 2131493090;
        public static final int progressCount = 2131493081;
        public static final int progressLayout = 2131493092;
        public static final int replayLayout = 2131493093;
        public static final int skipLayout = 2131493083;
        public static final int skipdelayLayout = 2131493085;
        public static final int smallscreenLayout = 2131493095;
        public static final int tv_skip_text = 2131493088;
        public static final int video_errortext = 2131493091;
        public static final int vmaxAdPlayer = 2131493100;
        public static final int vv_vast_video = 2131493082;
        public static final int wv_secondary_view = 2131493069;
    }

    public static final class layout {
        public static final int vmax_activity_web_view_fullscreen = 2130903130;
        public static final int vmax_billboard_layout = 2130903131;
        public static final int vmax_incontent_dialog_fragment = 2130903132;
        public static final int vmax_native_mediaview_layout = 2130903133;
        public static final int vmax_vast_bilboard_layout = 2130903134;
        public static final int vmax_vast_inline_layout = 2130903135;
    }

    public static final class string {
        public static final int vmax_advertisment_text = 2131099796;
    }

    public static final class style {
        public static final int style_vmax_button = 2131231129;
        public static final int style_vmax_button_480 = 2131231130;
        public static final int style_vmax_button_infeed = 2131231131;
        public static final int vmax_iconPopup = 2131231133;
    }

    public static final class styleable {
        public static final int[] VmaxAdView = new int[]{2130772333, 2130772334};
        public static final int VmaxAdView_vmax_UX_type = 1;
        public static final int VmaxAdView_vmax_adspot_id = 0;
    }
}
