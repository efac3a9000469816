package tv.danmaku.ijk.media.player;

public final class R {
    public static final class array {
        public static final int pref_entries_pixel_format = 2131427330;
        public static final int pref_entries_player = 2131427331;
        public static final int pref_entry_summaries_pixel_format = 2131427332;
        public static final int pref_entry_summaries_player = 2131427333;
        public static final int pref_entry_values_pixel_format = 2131427334;
        public static final int pref_entry_values_player = 2131427335;
    }

    public static final class attr {
        public static final int entrySummaries = 2130771968;
    }

    public static final class color {
        public static final int black_overlay = 2131296260;
        public static final int ijk_color_blue_100 = 2131296277;
        public static final int ijk_color_blue_200 = 2131296278;
        public static final int ijk_color_blue_300 = 2131296279;
        public static final int ijk_color_blue_400 = 2131296280;
        public static final int ijk_color_blue_50 = 2131296281;
        public static final int ijk_color_blue_500 = 2131296282;
        public static final int ijk_color_blue_600 = 2131296283;
        public static final int ijk_color_blue_700 = 2131296284;
        public static final int ijk_color_blue_800 = 2131296285;
        public static final int ijk_color_blue_900 = 2131296286;
        public static final int ijk_color_blue_main = 2131296287;
        public static final int ijk_transparent_dark = 2131296288;
        public static final int transparent = 2131296317;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165263;
        public static final int ijk_horizontal_margin = 2131165293;
        public static final int ijk_vertical_margin = 2131165294;
    }

    public static final class drawable {
        public static final int ic_action_dark_aspect_ratio = 2130837645;
        public static final int ic_action_dark_filter = 2130837646;
        public static final int ic_action_dark_settings = 2130837647;
        public static final int ic_launcher = 2130837649;
        public static final int ic_theme_description = 2130837654;
        public static final int ic_theme_folder = 2130837655;
        public static final int ic_theme_play_arrow = 2130837656;
    }

    public static final class id {
        public static final int body = 2131492887;
        public static final int drawer_layout = 2131492892;
        public static final int file_list_view = 2131493121;
        public static final int hud_view = 2131492895;
        public static final int icon = 2131493122;
        public static final int name = 2131493123;
        public static final int path_view = 2131493120;
        public static final int render_view = 2131492864;
        public static final int right_drawer = 2131492896;
        public static final int table = 2131493280;
        public static final int toast_text_view = 2131492894;
        public static final int toolbar = 2131493299;
        public static final int track_list_view = 2131493125;
        public static final int value = 2131493281;
        public static final int video_view = 2131492893;
    }

    public static final class layout {
        public static final int activity_app = 2130903040;
        public static final int activity_main = 2130903042;
        public static final int activity_player = 2130903043;
        public static final int fragment_file_list = 2130903106;
        public static final int fragment_file_list_item = 2130903107;
        public static final int fragment_track_list = 2130903109;
        public static final int table_media_info = 2130903180;
        public static final int table_media_info_row1 = 2130903181;
        public static final int table_media_info_row2 = 2130903182;
        public static final int table_media_info_section = 2130903183;
        public static final int widget_toolbar = 2130903193;
    }

    public static final class string {
        public static final int N_A = 2131558400;
        public static final int TrackType_audio = 2131558401;
        public static final int TrackType_metadata = 2131558402;
        public static final int TrackType_subtitle = 2131558403;
        public static final int TrackType_timedtext = 2131558404;
        public static final int TrackType_unknown = 2131558405;
        public static final int TrackType_video = 2131558406;
        public static final int VideoView_ar_16_9_fit_parent = 2131558407;
        public static final int VideoView_ar_4_3_fit_parent = 2131558408;
        public static final int VideoView_ar_aspect_fill_parent = 2131558409;
        public static final int VideoView_ar_aspect_fit_parent = 2131558410;
        public static final int VideoView_ar_aspect_wrap_content = 2131558411;
        public static final int VideoView_ar_match_parent = 2131558412;
        public static final int VideoView_error_button = 2131558413;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131558414;
        public static final int VideoView_error_text_unknown = 2131558415;
        public static final int VideoView_player_AndroidMediaPlayer = 2131558416;
        public static final int VideoView_player_IjkExoMediaPlayer = 2131558417;
        public static final int VideoView_player_IjkMediaPlayer = 2131558418;
        public static final int VideoView_player_none = 2131558419;
        public static final int VideoView_render_none = 2131558420;
        public static final int VideoView_render_surface_view = 2131558421;
        public static final int VideoView_render_texture_view = 2131558422;
        public static final int a_cache = 2131558423;
        public static final int app_name = 2131558434;
        public static final int bit_rate = 2131558448;
        public static final int close = 2131558488;
        public static final int exit = 2131558586;
        public static final int fps = 2131558600;
        public static final int load_cost = 2131558650;
        public static final int media_information = 2131558684;
        public static final int mi__selected_audio_track = 2131558686;
        public static final int mi__selected_subtitle_track = 2131558687;
        public static final int mi__selected_video_track = 2131558688;
        public static final int mi_bit_rate = 2131558689;
        public static final int mi_channels = 2131558690;
        public static final int mi_codec = 2131558691;
        public static final int mi_frame_rate = 2131558692;
        public static final int mi_language = 2131558693;
        public static final int mi_length = 2131558694;
        public static final int mi_media = 2131558695;
        public static final int mi_pixel_format = 2131558696;
        public static final int mi_player = 2131558697;
        public static final int mi_profile_level = 2131558698;
        public static final int mi_resolution = 2131558699;
        public static final int mi_sample_rate = 2131558700;
        public static final int mi_stream_fmt1 = 2131558701;
        public static final int mi_type = 2131558702;
        public static final int pref_key_enable_background_play = 2131558851;
        public static final int pref_key_enable_detached_surface_texture = 2131558852;
        public static final int pref_key_enable_no_view = 2131558853;
        public static final int pref_key_enable_surface_view = 2131558854;
        public static final int pref_key_enable_texture_view = 2131558855;
        public static final int pref_key_last_directory = 2131558856;
        public static final int pref_key_media_codec_handle_resolution_change = 2131558857;
        public static final int pref_key_pixel_format = 2131558858;
        public static final int pref_key_player = 2131558859;
        public static final int pref_key_using_android_player = 2131558860;
        public static final int pref_key_using_media_codec = 2131558861;
        public static final int pref_key_using_media_codec_auto_rotate = 2131558862;
        public static final int pref_key_using_mediadatasource = 2131558863;
        public static final int pref_key_using_opensl_es = 2131558864;
        public static final int pref_summary_enable_background_play = 2131558865;
        public static final int pref_summary_enable_detached_surface_texture = 2131558866;
        public static final int pref_summary_enable_no_view = 2131558867;
        public static final int pref_summary_enable_surface_view = 2131558868;
        public static final int pref_summary_enable_texture_view = 2131558869;
        public static final int pref_summary_media_codec_handle_resolution_change = 2131558870;
        public static final int pref_summary_using_android_player = 2131558871;
        public static final int pref_summary_using_media_codec = 2131558872;
        public static final int pref_summary_using_media_codec_auto_rotate = 2131558873;
        public static final int pref_summary_using_mediadatasource = 2131558874;
        public static final int pref_summary_using_opensl_es = 2131558875;
        public static final int pref_title_enable_background_play = 2131558876;
        public static final int pref_title_enable_detached_surface_texture = 2131558877;
        public static final int pref_title_enable_no_view = 2131558878;
        public static final int pref_title_enable_surface_view = 2131558879;
        public static final int pref_title_enable_texture_view = 2131558880;
        public static final int pref_title_general = 2131558881;
        public static final int pref_title_ijkplayer_audio = 2131558882;
        public static final int pref_title_ijkplayer_video = 2131558883;
        public static final int pref_title_media_codec_handle_resolution_change = 2131558884;
        public static final int pref_title_misc = 2131558885;
        public static final int pref_title_pixel_format = 2131558886;
        public static final int pref_title_player = 2131558887;
        public static final int pref_title_render_view = 2131558888;
        public static final int pref_title_using_android_player = 2131558889;
        public static final int pref_title_using_media_codec = 2131558890;
        public static final int pref_title_using_media_codec_auto_rotate = 2131558891;
        public static final int pref_title_using_mediadatasource = 2131558892;
        public static final int pref_title_using_opensl_es = 2131558893;
        public static final int recent = 2131558910;
        public static final int sample = 2131558933;
        public static final int seek_cost = 2131558964;
        public static final int seek_load_cost = 2131558965;
        public static final int settings = 2131558968;
        public static final int show_info = 2131558976;
        public static final int tcp_speed = 2131558990;
        public static final int toggle_player = 2131559011;
        public static final int toggle_ratio = 2131559012;
        public static final int toggle_render = 2131559013;
        public static final int tracks = 2131559014;
        public static final int v_cache = 2131559045;
        public static final int vdec = 2131559046;
    }

    public static final class styleable {
        public static final int IjkListPreference_entrySummaries = 0;
        public static final int[] IjkListPreference = new int[]{2130771968};
    }

    public static final class xml {
        public static final int settings = 2131034112;
    }
}
