package com.welravia.ui;

public final class R
{

    public static final class anim
    {

        public static final int dialog_enter_anim = 0x7f040003;
        public static final int dialog_exit_anim = 0x7f040004;
        public static final int slide_back = 0x7f04000d;
        public static final int slide_close = 0x7f04000e;
        public static final int slide_in = 0x7f04000f;
        public static final int slide_out = 0x7f040010;

    }

    public static final class attr
    {

        public static final int border_color = 0x7f010033;
        public static final int border_overlay = 0x7f010034;
        public static final int border_width = 0x7f010032;
        public static final int content_bkg = 0x7f01002e;
        public static final int dividerWidth = 0x7f010031;
        public static final int empty_layout = 0x7f010030;
        public static final int et_txt_color = 0x7f010025;
        public static final int et_txt_digits = 0x7f010024;
        public static final int et_txt_hint = 0x7f010029;
        public static final int et_txt_hint_color = 0x7f010028;
        public static final int et_txt_marginleft = 0x7f01002a;
        public static final int et_txt_pwd = 0x7f010027;
        public static final int et_txt_size = 0x7f010026;
        public static final int footer_layout = 0x7f01002f;
        public static final int indicator_height = 0x7f01001c;
        public static final int indicator_margin_left = 0x7f01001a;
        public static final int indicator_margin_top = 0x7f010019;
        public static final int indicator_normal_bkg = 0x7f010017;
        public static final int indicator_selected_bkg = 0x7f010018;
        public static final int indicator_width = 0x7f01001b;
        public static final int iv_btn_clear_background = 0x7f01002b;
        public static final int iv_btn_clear_height = 0x7f01002d;
        public static final int iv_btn_clear_width = 0x7f01002c;
        public static final int iv_left_background = 0x7f01001d;
        public static final int iv_left_height = 0x7f01001f;
        public static final int iv_left_width = 0x7f01001e;
        public static final int ptr_content = 0x7f01000f;
        public static final int ptr_duration_to_close = 0x7f010012;
        public static final int ptr_duration_to_close_header = 0x7f010013;
        public static final int ptr_header = 0x7f01000e;
        public static final int ptr_keep_header_when_refresh = 0x7f010015;
        public static final int ptr_pull_to_fresh = 0x7f010014;
        public static final int ptr_ratio_of_header_height_to_refresh = 0x7f010011;
        public static final int ptr_resistance = 0x7f010010;
        public static final int ptr_rotate_ani_time = 0x7f010016;
        public static final int tv_left_color = 0x7f010021;
        public static final int tv_left_marginleft = 0x7f010023;
        public static final int tv_left_size = 0x7f010022;
        public static final int tv_left_txt = 0x7f010020;

    }

    public static final class color
    {

        public static final int color_black = 0x7f06002d;
        public static final int color_blue = 0x7f06003b;
        public static final int color_gold = 0x7f060031;
        public static final int color_gray = 0x7f060036;
        public static final int color_green = 0x7f06003a;
        public static final int color_maroon = 0x7f060039;
        public static final int color_olive = 0x7f060037;
        public static final int color_orange = 0x7f060033;
        public static final int color_pink = 0x7f060032;
        public static final int color_purple = 0x7f060038;
        public static final int color_red = 0x7f060034;
        public static final int color_silver = 0x7f060035;
        public static final int color_transparent = 0x7f06002f;
        public static final int color_white = 0x7f06002e;
        public static final int color_yellow = 0x7f060030;
        public static final int transparent = 0x7f06003c;
        public static final int white_e9e9e9 = 0x7f06003d;

    }

    public static final class dimen
    {

        public static final int common_input_margin_left = 0x7f070022;
        public static final int h0 = 0x7f070025;
        public static final int h1 = 0x7f070026;
        public static final int h2 = 0x7f070027;
        public static final int h3 = 0x7f070028;
        public static final int h4 = 0x7f070029;
        public static final int h5 = 0x7f07002a;
        public static final int h6 = 0x7f07002b;
        public static final int vp_indicator_point_marginleft = 0x7f070024;
        public static final int vp_indicator_point_size = 0x7f070023;

    }

    public static final class drawable
    {

        public static final int btn_clear_selector = 0x7f02000c;
        public static final int common_et_bkg = 0x7f020021;
        public static final int common_white_bkg_nor = 0x7f020022;
        public static final int common_white_bkg_press = 0x7f020023;
        public static final int common_white_bkg_selector = 0x7f020024;
        public static final int empty_content = 0x7f02002d;
        public static final int ic_clear_normal = 0x7f02003f;
        public static final int ic_clear_pressed = 0x7f020040;
        public static final int ic_launcher = 0x7f020046;
        public static final int ic_loading = 0x7f020047;
        public static final int ic_search = 0x7f02005a;
        public static final int point_nor = 0x7f020088;
        public static final int point_selected = 0x7f020089;
        public static final int progressbar_img_bkg = 0x7f02008c;
        public static final int ptr_rotate_arrow = 0x7f02008d;

    }

    public static final class id
    {

        public static final int eplv_content = 0x7f0800d5;
        public static final int et_input = 0x7f0801ec;
        public static final int flv_content = 0x7f0800d6;
        public static final int gv_content = 0x7f0800bf;
        public static final int iv_clear = 0x7f0801ed;
        public static final int iv_empty = 0x7f0800d7;
        public static final int iv_left = 0x7f0801ea;
        public static final int ll_content = 0x7f080059;
        public static final int ll_indicaror = 0x7f0801f1;
        public static final int lv_content = 0x7f080074;
        public static final int ptr_classic_header_rotate_view = 0x7f08004f;
        public static final int ptr_classic_header_rotate_view_header_last_update = 0x7f08004e;
        public static final int ptr_classic_header_rotate_view_header_text = 0x7f08004c;
        public static final int ptr_classic_header_rotate_view_header_title = 0x7f08004d;
        public static final int ptr_classic_header_rotate_view_progressbar = 0x7f080050;
        public static final int ptr_frame = 0x7f0800d2;
        public static final int pull_to_refresh_progress = 0x7f08005a;
        public static final int rl_content = 0x7f0800d3;
        public static final int rl_empty_container = 0x7f0800d4;
        public static final int tv_left = 0x7f0801eb;
        public static final int tv_name = 0x7f08005b;
        public static final int vp_content = 0x7f080070;

    }

    public static final class layout
    {

        public static final int cube_ptr_classic_default_header = 0x7f030011;
        public static final int cube_ptr_simple_loading = 0x7f030012;
        public static final int main = 0x7f03002e;
        public static final int ptr_base = 0x7f030045;
        public static final int ptr_default_header = 0x7f030046;
        public static final int ptr_expnd_listview = 0x7f030047;
        public static final int ptr_flexi_l_listview = 0x7f030048;
        public static final int ptr_gridview = 0x7f030049;
        public static final int ptr_gv_headerfooter = 0x7f03004a;
        public static final int ptr_listview = 0x7f03004b;
        public static final int ptr_listview1 = 0x7f03004c;
        public static final int ptr_listview_empty = 0x7f03004d;
        public static final int ptr_load_more_listview_footer = 0x7f03004e;
        public static final int view_common_input = 0x7f030099;
        public static final int viewpager_point_indicator = 0x7f03009b;

    }

    public static final class string
    {

        public static final int app_name = 0x7f090011;
        public static final int cube_ptr_hours_ago = 0x7f0900b4;
        public static final int cube_ptr_last_update = 0x7f0900b1;
        public static final int cube_ptr_minutes_ago = 0x7f0900b3;
        public static final int cube_ptr_pull_down = 0x7f0900ac;
        public static final int cube_ptr_pull_down_to_refresh = 0x7f0900ad;
        public static final int cube_ptr_refresh_complete = 0x7f0900b0;
        public static final int cube_ptr_refreshing = 0x7f0900af;
        public static final int cube_ptr_release_to_refresh = 0x7f0900ae;
        public static final int cube_ptr_seconds_ago = 0x7f0900b2;
        public static final int last_update = 0x7f0900b5;

    }

    public static final class style
    {

        public static final int ActTheme = 0x7f0a0032;
        public static final int Animation = 0x7f0a0033;
        public static final int AppBaseTheme = 0x7f0a001b;
        public static final int CustomerApp = 0x7f0a0031;
        public static final int bottomDlgAnim = 0x7f0a0037;
        public static final int bottom_animation_dlg = 0x7f0a0036;
        public static final int commonDlgAnim = 0x7f0a0035;
        public static final int common_dlg = 0x7f0a0034;
        public static final int common_gridview = 0x7f0a0039;
        public static final int common_listview = 0x7f0a0038;

    }

    public static final class styleable
    {

        public static final int CircleImageView_border_color = 0x00000001;
        public static final int CircleImageView_border_overlay = 0x00000002;
        public static final int CircleImageView_border_width = 0x00000000;
        public static final int HorizontalListView_android_divider = 0x00000001;
        public static final int HorizontalListView_android_fadingEdgeLength = 0x00000000;
        public static final int HorizontalListView_android_requiresFadingEdge = 0x00000002;
        public static final int HorizontalListView_dividerWidth = 0x00000003;
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0x00000000;
        public static final int PtrFrameLayout_ptr_content = 0x00000001;
        public static final int PtrFrameLayout_ptr_duration_to_close = 0x00000004;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 0x00000005;
        public static final int PtrFrameLayout_ptr_header = 0x00000000;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 0x00000007;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 0x00000006;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 0x00000003;
        public static final int PtrFrameLayout_ptr_resistance = 0x00000002;
        public static final int common_input_et_txt_color = 0x00000008;
        public static final int common_input_et_txt_digits = 0x00000007;
        public static final int common_input_et_txt_hint = 0x0000000c;
        public static final int common_input_et_txt_hint_color = 0x0000000b;
        public static final int common_input_et_txt_marginleft = 0x0000000d;
        public static final int common_input_et_txt_pwd = 0x0000000a;
        public static final int common_input_et_txt_size = 0x00000009;
        public static final int common_input_iv_btn_clear_background = 0x0000000e;
        public static final int common_input_iv_btn_clear_height = 0x00000010;
        public static final int common_input_iv_btn_clear_width = 0x0000000f;
        public static final int common_input_iv_left_background = 0x00000000;
        public static final int common_input_iv_left_height = 0x00000002;
        public static final int common_input_iv_left_width = 0x00000001;
        public static final int common_input_tv_left_color = 0x00000004;
        public static final int common_input_tv_left_marginleft = 0x00000006;
        public static final int common_input_tv_left_size = 0x00000005;
        public static final int common_input_tv_left_txt = 0x00000003;
        public static final int ptr_content_bkg = 0x00000000;
        public static final int ptr_empty_layout = 0x00000002;
        public static final int ptr_footer_layout = 0x00000001;
        public static final int viewpager_point_indicator_height = 0x00000005;
        public static final int viewpager_point_indicator_margin_left = 0x00000003;
        public static final int viewpager_point_indicator_margin_top = 0x00000002;
        public static final int viewpager_point_indicator_normal_bkg = 0x00000000;
        public static final int viewpager_point_indicator_selected_bkg = 0x00000001;
        public static final int viewpager_point_indicator_width = 0x00000004;
        public static final int CircleImageView[] = {
            0x7f010032, 0x7f010033, 0x7f010034
        };
        public static final int HorizontalListView[] = {
            0x10100e0, 0x1010129, 0x10103a5, 0x7f010031
        };
        public static final int PtrClassicHeader[] = {
            0x7f010016
        };
        public static final int PtrFrameLayout[] = {
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015
        };
        public static final int common_input[] = {
            0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 
            0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d
        };
        public static final int ptr[] = {
            0x7f01002e, 0x7f01002f, 0x7f010030
        };
        public static final int viewpager_point[] = {
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c
        };

    }

}
