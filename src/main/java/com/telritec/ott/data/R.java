package com.telritec.ott.data;

public final class R {

  
    public static final class styleable {
        public styleable() {}

        public static final int[] TwoWayAbsListView = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 
            0x7f01000b
        };
        public static final int TwoWayAbsListView_listSelector = 0;
        public static final int TwoWayAbsListView_drawSelectorOnTop = 1;
        public static final int TwoWayAbsListView_stackFromBottom = 2;
        public static final int TwoWayAbsListView_scrollingCache = 3;
        public static final int TwoWayAbsListView_transcriptMode = 4;
        public static final int TwoWayAbsListView_cacheColorHint = 5;
        public static final int TwoWayAbsListView_smoothScrollbar = 6;
        public static final int TwoWayAbsListView_scrollDirectionPortrait = 7;
        public static final int TwoWayAbsListView_scrollDirectionLandscape = 8;
        public static final int[] TwoWayGridView = {
            0x7f010001, 0x7f01000c, 0x7f01000d, 0x7f01000e, 
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012
        };
        public static final int TwoWayGridView_gravity = 0;
        public static final int TwoWayGridView_horizontalSpacing = 1;
        public static final int TwoWayGridView_verticalSpacing = 2;
        public static final int TwoWayGridView_stretchMode = 3;
        public static final int TwoWayGridView_columnWidth = 4;
        public static final int TwoWayGridView_rowHeight = 5;
        public static final int TwoWayGridView_numColumns = 6;
        public static final int TwoWayGridView_numRows = 7;
    }
    public static final class style {
        public style() {}

        public static final int AppBaseTheme = 0x7f0a0001;
        public static final int AppTheme = 0x7f0a0002;
        public static final int DialogStyle = 0x7f0a0006;
        public static final int DialogStyle1 = 0x7f0a0007;
        public static final int DlgAnimStyle = 0x7f0a0008;
        public static final int DlgBtnStyle = 0x7f0a0009;
        public static final int EditTextStyle = 0x7f0a000b;
        public static final int LoadingDialogStyle = 0x7f0a000e;
        public static final int WaitingDialogStyle = 0x7f0a0014;
        public static final int dialog_default_style = 0x7f0a0016;
        public static final int dlgBtnFullStyle = 0x7f0a0017;
        public static final int dlgBtnLeftStyle = 0x7f0a0018;
        public static final int dlgBtnRightStyle = 0x7f0a0019;
        public static final int dlgBtnStyle = 0x7f0a001a;
        public static final int dlgCntTextStyle = 0x7f0a001b;
        public static final int dlgEditBottomStyle = 0x7f0a001c;
        public static final int dlgEditStyle = 0x7f0a001d;
        public static final int dlgEditTopStyle = 0x7f0a001e;
    }
    public static final class string {
        public string() {}

        public static final int activation_code = 0x7f0d0019;
        public static final int activation_code_hint = 0x7f0d001a;
        public static final int activation_code_null = 0x7f0d001b;
        public static final int app_lestv_activity_name = 0x7f0d001e;
        public static final int app_lestv_package_name = 0x7f0d001f;
        public static final int app_lestv_pad_activity_name = 0x7f0d0020;
        public static final int app_lestv_pad_package_name = 0x7f0d0021;
        public static final int app_name = 0x7f0d0022;
        public static final int app_sohu_activity_name = 0x7f0d0023;
        public static final int app_sohu_package_name = 0x7f0d0024;
        public static final int app_sohu_pad_activity_name = 0x7f0d0025;
        public static final int app_sohu_pad_package_name = 0x7f0d0026;
        public static final int app_tencent_activity_name = 0x7f0d0027;
        public static final int app_tencent_package_name = 0x7f0d0028;
        public static final int back = 0x7f0d002b;
        public static final int cancel = 0x7f0d0038;
        public static final int crash_tip = 0x7f0d005b;
        public static final int dialog_button_back = 0x7f0d0063;
        public static final int dialog_button_cancel = 0x7f0d0064;
        public static final int dialog_button_close = 0x7f0d0065;
        public static final int dialog_button_delete = 0x7f0d0066;
        public static final int dialog_button_know = 0x7f0d0067;
        public static final int dialog_button_no = 0x7f0d0069;
        public static final int dialog_button_ok = 0x7f0d006a;
        public static final int dialog_button_save = 0x7f0d006c;
        public static final int dialog_button_yes = 0x7f0d006e;
        public static final int dialog_dowload_app_content = 0x7f0d006f;
        public static final int dialog_dowload_app_title = 0x7f0d0070;
        public static final int dialog_jump_app_content = 0x7f0d007e;
        public static final int dialog_jump_app_title = 0x7f0d007f;
        public static final int dialog_lestv_msg = 0x7f0d0080;
        public static final int dialog_lestv_title = 0x7f0d0081;
        public static final int dialog_sohu_msg = 0x7f0d0090;
        public static final int dialog_sohu_title = 0x7f0d0091;
        public static final int dialog_tencent_msg = 0x7f0d0092;
        public static final int dialog_tencent_title = 0x7f0d0093;
        public static final int dialog_title_default = 0x7f0d0097;
        public static final int done = 0x7f0d00a2;
        public static final int dowload = 0x7f0d00a7;
        public static final int edit = 0x7f0d00a9;
        public static final int epg_network_err1 = 0x7f0d00ae;
        public static final int epg_network_err2 = 0x7f0d00af;
        public static final int exit_dialog_negative = 0x7f0d00bb;
        public static final int exit_dialog_positive = 0x7f0d00bc;
        public static final int exit_dialog_title = 0x7f0d00bd;
        public static final int exit_hint = 0x7f0d00be;
        public static final int index_lestv_path = 0x7f0d00e3;
        public static final int index_sohu_path = 0x7f0d00e4;
        public static final int index_tencent_path = 0x7f0d00e5;
        public static final int know = 0x7f0d00f0;
        public static final int les = 0x7f0d00f4;
        public static final int load_data_hint = 0x7f0d00fb;
        public static final int network_err = 0x7f0d0137;
        public static final int network_err_title = 0x7f0d0139;
        public static final int ok = 0x7f0d0141;
        public static final int pull_to_refresh_footer_pull_label = 0x7f0d01f3;
        public static final int pull_to_refresh_footer_refreshing_label = 0x7f0d01f4;
        public static final int pull_to_refresh_footer_release_label = 0x7f0d01f5;
        public static final int pull_to_refresh_pull_label = 0x7f0d01f6;
        public static final int pull_to_refresh_refreshing_label = 0x7f0d01f7;
        public static final int pull_to_refresh_release_label = 0x7f0d01f8;
        public static final int qrcode_err_format = 0x7f0d01fc;
        public static final int report_areacode = 0x7f0d0202;
        public static final int report_err_net = 0x7f0d0203;
        public static final int report_failed = 0x7f0d0204;
        public static final int report_man_acount = 0x7f0d0205;
        public static final int report_message = 0x7f0d0206;
        public static final int report_phone = 0x7f0d0207;
        public static final int report_success = 0x7f0d0208;
        public static final int report_wlan_acount = 0x7f0d0209;
        public static final int sohu = 0x7f0d0243;
        public static final int tencent = 0x7f0d0252;
        public static final int user_center_unlogin_remind_new = 0x7f0d0283;
        public static final int web_les = 0x7f0d028a;
        public static final int web_qq = 0x7f0d028b;
        public static final int network_success = 0x7f0d02a5;
        public static final int network_fail = 0x7f0d02a6;
        public static final int connect_reconnect = 0x7f0d02a7;
    }
    public static final class raw {
        public raw() {}

        public static final int archive = 0x7f060000;
    }
    public static final class layout {
        public layout() {}

        public static final int choose_rate_dialog = 0x7f03000a;
        public static final int dialoag_rootview_default = 0x7f03000e;
        public static final int dialog_no_net_layout = 0x7f030012;
        public static final int dlg_layout = 0x7f03001b;
        public static final int dlg_layout_ios_info = 0x7f03001e;
        public static final int dlg_layout_ios_input = 0x7f03001f;
        public static final int dlg_layout_ios_message_input = 0x7f030020;
        public static final int epg_dlg_jump_app_layout = 0x7f030027;
        public static final int epg_quit_dialog_layout = 0x7f030038;
        public static final int exit_dialog_layout = 0x7f030041;
        public static final int horizontal_scroll_menu = 0x7f03004b;
        public static final int horizontal_scroll_menu_item = 0x7f03004c;
        public static final int list_load_hint = 0x7f03004e;
        public static final int main = 0x7f030056;
        public static final int main_test_layout = 0x7f030059;
        public static final int network_dialog_layout = 0x7f03005e;
        public static final int quit_dialog_layout = 0x7f03007d;
        public static final int rate_item = 0x7f03007e;
        public static final int refresh_footer = 0x7f030081;
        public static final int refresh_header = 0x7f030082;
        public static final int toast_layout = 0x7f030095;
        public static final int waiting_dlg_layout = 0x7f030097;
    }
    public static final class integer {
        public integer() {}

        public static final int hugeDisplay = 0x7f080000;
        public static final int landDisplay = 0x7f080001;
        public static final int portDisplay = 0x7f080002;
    }
    public static final class id {
        public static final int tv_tips = 0x7f0c0026;
        public static final int loading = 0x7f0c01dd;
        public static final int play = 0x7f0c01de;
        public static final int sound = 0x7f0c01df;
        public id() {}

        public static final int ButtonOk = 0x7f0c0086;
        public static final int alwaysScroll = 0x7f0c000d;
        public static final int auto_fit = 0x7f0c0016;
        public static final int bottom = 0x7f0c0001;
        public static final int buttonBack = 0x7f0c0082;
        public static final int buttonCancel = 0x7f0c0084;
        public static final int buttonEdit = 0x7f0c0083;
        public static final int buttonsPanel = 0x7f0c0059;
        public static final int center = 0x7f0c0002;
        public static final int center_horizontal = 0x7f0c0003;
        public static final int center_vertical = 0x7f0c0004;
        public static final int clip_horizontal = 0x7f0c0005;
        public static final int clip_vertical = 0x7f0c0006;
        public static final int columnWidth = 0x7f0c0012;
        public static final int content = 0x7f0c005d;
        public static final int dialogContext = 0x7f0c005a;
        public static final int disabled = 0x7f0c000e;
        public static final int dlg_content = 0x7f0c009e;
        public static final int dlg_no_btn = 0x7f0c009f;
        public static final int dlg_ok_btn = 0x7f0c00a0;
        public static final int dlg_title = 0x7f0c009d;
        public static final int edt_login_user_name = 0x7f0c006d;
        public static final int exit_no_btn = 0x7f0c00e6;
        public static final int exit_ok_btn = 0x7f0c00e5;
        public static final int fill = 0x7f0c0007;
        public static final int fill_horizontal = 0x7f0c0008;
        public static final int fill_vertical = 0x7f0c0009;
        public static final int galleryFlow = 0x7f0c0130;
        public static final int gridView = 0x7f0c00a7;
        public static final int hLine = 0x7f0c0058;
        public static final int hintTextView = 0x7f0c0110;
        public static final int horizontal = 0x7f0c0010;
        public static final int hsv_menu = 0x7f0c010a;
        public static final int imageView = 0x7f0c0042;
        public static final int layoutContent = 0x7f0c0055;
        public static final int layoutTitle = 0x7f0c0056;
        public static final int left = 0x7f0c000a;
        public static final int listView = 0x7f0c002f;
        public static final int net_error_img = 0x7f0c0066;
        public static final int net_error_ok = 0x7f0c006a;
        public static final int net_error_show_text_00 = 0x7f0c0068;
        public static final int net_error_show_text_01 = 0x7f0c0069;
        public static final int net_error_title = 0x7f0c0067;
        public static final int network_err_ok = 0x7f0c013a;
        public static final int none = 0x7f0c0013;
        public static final int normal = 0x7f0c000f;
        public static final int progressBar = 0x7f0c010f;
        public static final int pull_to_load_image = 0x7f0c0184;
        public static final int pull_to_load_progress = 0x7f0c0183;
        public static final int pull_to_load_text = 0x7f0c0185;
        public static final int pull_to_refresh_header = 0x7f0c0182;
        public static final int pull_to_refresh_image = 0x7f0c0187;
        public static final int pull_to_refresh_progress = 0x7f0c0186;
        public static final int pull_to_refresh_text = 0x7f0c0188;
        public static final int pull_to_refresh_updated_at = 0x7f0c0189;
        public static final int rate = 0x7f0c0049;
        public static final int relativeLayout1 = 0x7f0c0081;
        public static final int rg_items = 0x7f0c010b;
        public static final int right = 0x7f0c000b;
        public static final int spacingWidth = 0x7f0c0014;
        public static final int spacingWidthUniform = 0x7f0c0015;
        public static final int textView = 0x7f0c00a2;
        public static final int textViewTitle = 0x7f0c003d;
        public static final int title = 0x7f0c0057;
        public static final int toast_txt = 0x7f0c01af;
        public static final int top = 0x7f0c000c;
        public static final int vertical = 0x7f0c0011;
        public static final int vp_content = 0x7f0c010c;
    }
    public static final class drawable {
        public drawable() {}

        public static final int background_alpha0 = 0x7f020007;
        public static final int btn_bright_draw = 0x7f020010;
        public static final int btn_bright_nor = 0x7f020011;
        public static final int btn_bright_sel = 0x7f020012;
        public static final int btn_user_center_operation = 0x7f02001f;
        public static final int btn_user_center_operation_down = 0x7f020020;
        public static final int button_select = 0x7f020025;
        public static final int center_draw_opt = 0x7f020029;
        public static final int dialog_button_background_default = 0x7f020030;
        public static final int dialog_button_background_selected = 0x7f020031;
        public static final int dialog_button_background_selector = 0x7f020032;
        public static final int dialog_button_default = 0x7f020033;
        public static final int dialog_button_focus = 0x7f020034;
        public static final int dialog_shape_bg = 0x7f020036;
        public static final int dlg_bg = 0x7f020038;
        public static final int dlg_bg_draw = 0x7f020039;
        public static final int dlg_bg_gray = 0x7f02003b;
        public static final int dlg_btn = 0x7f02003c;
        public static final int dlg_btn_back = 0x7f02003d;
        public static final int dlg_btn_back_draw = 0x7f02003e;
        public static final int dlg_btn_back_sel = 0x7f02003f;
        public static final int dlg_btn_draw = 0x7f020040;
        public static final int dlg_btn_full = 0x7f020041;
        public static final int dlg_btn_full_bg = 0x7f020042;
        public static final int dlg_btn_full_bg_on = 0x7f020043;
        public static final int dlg_btn_left = 0x7f020044;
        public static final int dlg_btn_left_bg = 0x7f020045;
        public static final int dlg_btn_left_bg_on = 0x7f020046;
        public static final int dlg_btn_middle = 0x7f020047;
        public static final int dlg_btn_middle_bg = 0x7f020048;
        public static final int dlg_btn_middle_bg_on = 0x7f020049;
        public static final int dlg_btn_right = 0x7f02004a;
        public static final int dlg_btn_right_bg = 0x7f02004b;
        public static final int dlg_btn_right_bg_disable = 0x7f02004c;
        public static final int dlg_btn_right_bg_on = 0x7f02004d;
        public static final int dlg_btn_sel = 0x7f02004e;
        public static final int dlg_edt_bottom_bg = 0x7f02004f;
        public static final int dlg_edt_full = 0x7f020050;
        public static final int dlg_edt_full_bg = 0x7f020051;
        public static final int dlg_edt_full_bg_disable = 0x7f020052;
        public static final int dlg_edt_middle_bg = 0x7f020053;
        public static final int dlg_edt_top_bg = 0x7f020054;
        public static final int dlg_title_draw = 0x7f020055;
        public static final int dlg_title_text = 0x7f020056;
        public static final int epg_negative_button_shape = 0x7f020072;
        public static final int epg_ok_button_shape = 0x7f020073;
        public static final int epg_positve_button_shape = 0x7f020075;
        public static final int ic_launcher = 0x7f020091;
        public static final int ic_pulltorefresh_arrow = 0x7f020094;
        public static final int ic_pulltorefresh_arrow_up = 0x7f020095;
        public static final int icon = 0x7f020099;
        public static final int icon_alert = 0x7f0200be;
        public static final int icon_del = 0x7f0200cc;
        public static final int line = 0x7f02012e;
        public static final int progressbar = 0x7f020167;
        public static final int spinner_black_76 = 0x7f02018e;
        public static final int text_select = 0x7f02019d;
        public static final int toast_bg = 0x7f0201b2;
        public static final int waiting_dlg_01 = 0x7f0201c4;
        public static final int waiting_dlg_02 = 0x7f0201c5;
        public static final int waiting_dlg_03 = 0x7f0201c6;
        public static final int waiting_dlg_04 = 0x7f0201c7;
        public static final int waiting_dlg_05 = 0x7f0201c8;
        public static final int waiting_dlg_06 = 0x7f0201c9;
        public static final int waiting_dlg_07 = 0x7f0201ca;
        public static final int waiting_dlg_08 = 0x7f0201cb;
    }
    public static final class dimen {
        public dimen() {}

        public static final int FontLargeSize = 0x7f070000;
        public static final int FontMiddleSize = 0x7f070002;
        public static final int FontNormalSize = 0x7f070004;
        public static final int FontSmallSize = 0x7f070006;
        public static final int FontTinySize = 0x7f070008;
        public static final int FontTitleSize = 0x7f07000a;
        public static final int bigPostLayoutHeight = 0x7f07000d;
        public static final int button_height_default = 0x7f070050;
        public static final int button_height_default1 = 0x7f070051;
        public static final int button_horizontal_margin = 0x7f07000e;
        public static final int button_horizontal_padding = 0x7f07000f;
        public static final int button_padding_horizontal = 0x7f070052;
        public static final int button_padding_vertical = 0x7f070053;
        public static final int button_textsize_default = 0x7f070054;
        public static final int button_vertical_margin = 0x7f070010;
        public static final int button_vertical_padding = 0x7f070011;
        public static final int button_width_default = 0x7f070055;
        public static final int button_width_default1 = 0x7f070056;
        public static final int dialog_default_height = 0x7f070057;
        public static final int dialog_default_width = 0x7f070058;
        public static final int dialog_height_big = 0x7f070059;
        public static final int dialog_height_middle = 0x7f07005a;
        public static final int dialog_margin_bottom_defualt = 0x7f07005b;
        public static final int dialog_margin_bottom_exit = 0x7f07005c;
        public static final int dialog_margin_left_defualt = 0x7f07005d;
        public static final int dialog_margin_right_defualt = 0x7f07005e;
        public static final int dialog_margin_top_defualt = 0x7f07005f;
        public static final int dialog_margin_top_exit = 0x7f070060;
        public static final int dialog_message_default_size = 0x7f070061;
        public static final int dialog_textsize = 0x7f070062;
        public static final int dialog_title_layout_height = 0x7f070063;
        public static final int dialog_title_layout_image_marginright = 0x7f070064;
        public static final int dialog_title_layout_padding_bottom = 0x7f070065;
        public static final int dialog_title_layout_padding_top = 0x7f070066;
        public static final int dialog_title_textsize = 0x7f070067;
        public static final int dialog_width_big = 0x7f070068;
        public static final int dialog_width_middle = 0x7f070069;
        public static final int dlgBtnVerticalPadding = 0x7f070040;
        public static final int dlgCntBottomMargin = 0x7f070041;
        public static final int dlgCntHorizontalMargin = 0x7f070042;
        public static final int dlgCntTopMargin = 0x7f070043;
        public static final int dlgEdtHorizontalMargin = 0x7f070044;
        public static final int dlgEdtVerticalMargin = 0x7f070045;
        public static final int dlgFontBtn = 0x7f070046;
        public static final int dlgFontBtn2 = 0x7f07004c;
        public static final int dlgFontCtx = 0x7f070047;
        public static final int dlgFontCtx2 = 0x7f07004d;
        public static final int dlgFontProgress = 0x7f07006a;
        public static final int dlgFontTitle = 0x7f070048;
        public static final int dlgFontTitle2 = 0x7f07004e;
        public static final int dlgPrgBarHeight = 0x7f07006b;
        public static final int dlgTilteTopMargin = 0x7f070049;
        public static final int edit_horizontal_margin = 0x7f070012;
        public static final int edit_horizontal_padding = 0x7f070013;
        public static final int edit_vertical_margin = 0x7f070014;
        public static final int edit_vertical_padding = 0x7f070015;
        public static final int head_image_horizontal_padding = 0x7f070016;
        public static final int head_image_vertical_padding = 0x7f070017;
        public static final int hideHeight = 0x7f07006c;
        public static final int image_horizontal_gap = 0x7f070018;
        public static final int image_horizontal_padding = 0x7f070019;
        public static final int image_vertical_gap = 0x7f07001a;
        public static final int image_vertical_padding = 0x7f07001b;
        public static final int layout_horizontal_margin = 0x7f07001c;
        public static final int layout_vertical_margin = 0x7f07001d;
        public static final int radius = 0x7f07004a;
    }
    public static final class color {
        public color() {}

        public static final int black = 0x7f090002;
        public static final int blue = 0x7f090005;
        public static final int blue_bright = 0x7f090006;
        public static final int blue_light = 0x7f090007;
        public static final int dialog_button_textcolor_selector = 0x7f090045;
        public static final int dlgFontColor = 0x7f09000f;
        public static final int dlgHintColor = 0x7f090010;
        public static final int epg_dlgHintColor = 0x7f090011;
        public static final int gray = 0x7f090012;
        public static final int white = 0x7f090041;
        public static final int white_bright = 0x7f090042;
        public static final int white_light = 0x7f090043;
    }
    public static final class attr {
        public attr() {}

        public static final int cacheColorHint = 0x7f010008;
        public static final int columnWidth = 0x7f01000f;
        public static final int drawSelectorOnTop = 0x7f010004;
        public static final int gravity = 0x7f010001;
        public static final int gridViewStyle = 0x7f010002;
        public static final int horizontalSpacing = 0x7f01000c;
        public static final int listSelector = 0x7f010003;
        public static final int numColumns = 0x7f010011;
        public static final int numRows = 0x7f010012;
        public static final int rowHeight = 0x7f010010;
        public static final int scrollDirectionLandscape = 0x7f01000b;
        public static final int scrollDirectionPortrait = 0x7f01000a;
        public static final int scrollingCache = 0x7f010006;
        public static final int smoothScrollbar = 0x7f010009;
        public static final int stackFromBottom = 0x7f010005;
        public static final int stretchMode = 0x7f01000e;
        public static final int transcriptMode = 0x7f010007;
        public static final int verticalSpacing = 0x7f01000d;
    }
    public static final class anim {
        public anim() {}

        public static final int fade_in = 0x7f04000a;
        public static final int fade_out = 0x7f04000b;
        public static final int slide_in_left = 0x7f04000e;
        public static final int slide_in_right = 0x7f04000f;
        public static final int slide_out_left = 0x7f040010;
        public static final int slide_out_right = 0x7f040011;
        public static final int waiting_dlg_anim = 0x7f040015;
    }
}
