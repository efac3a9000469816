package com.telritec.ott.qrcode;

public final class R {
    public static final class dimen {
        public static final int FontLargeSize_1=0x7f070001;
        public static final int FontMiddleSize_1=0x7f070003;
        public static final int FontNormalSize_1=0x7f070005;
        public static final int FontSmallSize_1=0x7f070007;
        public static final int FontTinySize_1=0x7f070009;
        public static final int FontTitleSize_1=0x7f07000b;
        public static final int TVFontLargeSize_1=0x7f07000c;
        public static final int TvFontLargeSize_1=0x7f07003d;
        public static final int TvFontMiddleSize_1=0x7f07003e;
        public static final int TvTitleFontLargeSize_1=0x7f07003f;
    }
    public static final class string {
        public static final int app_name=0x7f0d0022;
        public static final int scan_text=0x7f0d0217;
        public static final int scan_title=0x7f0d0218;
        public static final int hello_world=0x7f0d00d5;
        public static final int menu_settings=0x7f0d011d;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020091;
        public static final int mm_title_back_btn=0x7f02013f;
        public static final int mm_title_back_focused=0x7f020140;
        public static final int mm_title_back_normal=0x7f020141;
        public static final int mm_title_back_pressed=0x7f020142;
        public static final int mmtitle_bg_alpha=0x7f020143;
        public static final int title_bgd=0x7f0201a0;
        public static final int title_icon_back=0x7f0201a1;
        public static final int title_icon_back_draw_1=0x7f0201a3;
        public static final int title_icon_back_sel=0x7f0201a4;
        public static final int title_line_1=0x7f0201b1;
    }
    public static final class color {
        public static final int possible_result_points=0x7f090032;
        public static final int result_view=0x7f090035;
        public static final int viewfinder_mask=0x7f090040;
    }
    public static final class layout {
        public static final int activity_capture=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int title_layout_1=0x7f030093;
    }
    public static final class raw {
        public static final int beep=0x7f060001;
        public static final int realm_properties=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0001;
        public static final int AppTheme=0x7f0a0002;
    }
    public static final class menu {
        public static final int activity_main=0x7f0e0000;
    }
    public static final class id {
        public static final int button1=0x7f0c001a;
        public static final int ibtn_back=0x7f0c0160;
        public static final int menu_settings=0x7f0c01b4;
        public static final int preview_view=0x7f0c0018;
        public static final int viewfinder_view=0x7f0c0019;
    }
}
