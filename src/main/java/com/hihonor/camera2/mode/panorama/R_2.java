/*
 * Static table of int constants in the layout of an Android R class, grouped into nested classes
 * for colors, dimensions, drawables, view ids, layouts and strings. Within each group, every value
 * shares the same upper four hex digits, and the lower four count up from zero in the listed
 * order. That makes each constant unique across the whole table. Names in each group are sorted by
 * character code, so uppercase names come before lowercase ones. Every class has a private
 * constructor and only static fields.
 */
package com.hihonor.camera2.mode.panorama;

/**
 * 引用R文件格式类
 */
public final class R_2 {
    /**
     * Never instantiated; R_2 only serves as a namespace for the nested classes.
     */
    private R_2() {
    }
    /**
     * Two colors, 0x87010000 and 0x87010001; a third entry would continue at 0x87010002.
     */
    public static final class color {
        private color() {}
        public static final int frame_static_background = 0x87010000;
        public static final int panorama_back_background_color = 0x87010001;
    }
    /**
     * Has 43 dimensions, from 0x87020000 through 0x8702002a, which is 42 in decimal.
     */
    public static final class dimen {
        private dimen() {}

        public static final int back_panorama_bar_margin_bottom = 0x87020000;
        public static final int controlbar_marginbottom = 0x87020001;
        public static final int frame_overlapping_stroke_width = 0x87020002;
        public static final int front_panorama_frame_space = 0x87020003;
        public static final int front_panorama_frame_width = 0x87020004;
        public static final int front_panorama_guidebar_height = 0x87020005;
        public static final int front_panorama_guidebar_width = 0x87020006;
        public static final int front_panorama_help_item_height = 0x87020007;
        public static final int front_panorama_no_tips_marginend = 0x87020008;
        public static final int front_panorama_tips_between_button_bottom_and_top = 0x87020009;
        /**
         * The low part counts in hexadecimal, so the entry after 0x87020009 is 0x8702000a (decimal
         * 10), not 0x87020010.
         */
        public static final int land_controlbar_marginbottom = 0x8702000a;
        public static final int nv_panorama_guidbar_margin_left = 0x8702000b;
        public static final int panorama_arrow_size = 0x8702000c;
        public static final int panorama_arrow_space = 0x8702000d;
        /**
         * The four margin_edge names sort by character, not by number. The bare name comes first,
         * then "_16dp" and "_48dp", then "_4dp", because '8' (0x38) sorts before 'd' (0x64). So
         * "_4dp" gets 0x87020011, after "_48dp" at 0x87020010.
         */
        public static final int panorama_guidbar_margin_edge = 0x8702000e;
        public static final int panorama_guidbar_margin_edge_16dp = 0x8702000f;
        public static final int panorama_guidbar_margin_edge_48dp = 0x87020010;
        public static final int panorama_guidbar_margin_edge_4dp = 0x87020011;
        public static final int panorama_guidbar_margin_vertical_edge = 0x87020012;
        /**
         * The big and small condition variants take consecutive values 0x13 through 0x19. The
         * "_dcm" and "_new" suffixes sort after the bare name of each size.
         */
        public static final int panorama_guide_bar_height_in_big_condition = 0x87020013;
        public static final int panorama_guide_bar_height_in_small_condition = 0x87020014;
        public static final int panorama_guide_bar_height_in_small_condition_new = 0x87020015;
        public static final int panorama_guide_bar_width_in_big_condition = 0x87020016;
        public static final int panorama_guide_bar_width_in_big_condition_dcm = 0x87020017;
        public static final int panorama_guide_bar_width_in_big_condition_new = 0x87020018;
        public static final int panorama_guide_bar_width_in_small_condition = 0x87020019;
        public static final int panorama_guide_bar_width_in_small_condition_dcm = 0x8702001a;
        public static final int panorama_landscape_horizontal_layout_margin_left = 0x8702001b;
        public static final int panorama_margin_offset = 0x8702001c;
        public static final int panorama_portrait_margin_top = 0x8702001d;
        public static final int panorama_tips_margin_long_edge = 0x8702001e;
        public static final int panorama_tips_margin_short_edge = 0x8702001f;
        public static final int panorama_tips_margin_top = 0x87020020;
        public static final int panorama_tips_text_height = 0x87020021;
        public static final int panorama_tips_vertical_height = 0x87020022;
        public static final int panorama_view_jdn_margin_tips = 0x87020023;
        public static final int panorama_view_jdn_vertical_height = 0x87020024;
        public static final int pc_panorama_guidbar_margin_edge = 0x87020025;
        public static final int pc_panorama_guidbar_margin_left = 0x87020026;
        public static final int shutter_button_drawable_width = 0x87020027;
        public static final int text_size_fdp = 0x87020028;
        public static final int toggle_button_image_size = 0x87020029;
        /**
         * The last dimension at 0x8702002a closes the group; count and highest value must stay in
         * step.
         */
        public static final int wide_screen_tablet_margin_top = 0x8702002a;
    }
    /**
     * Has 23 drawables, from 0x87030000 through 0x87030016.
     */
    public static final class drawable {
        private drawable() {}

        public static final int bg_panorama_thumbnail_bar = 0x87030000;
        public static final int camera_icsvg_hncamera_operate_pano_arrow_cross = 0x87030001;
        public static final int camera_icsvg_hncamera_operate_pano_arrow_vertical = 0x87030002;
        public static final int camera_icsvg_hncamera_operate_pano_por = 0x87030003;
        public static final int camera_icsvg_hncamera_operate_pano_ver = 0x87030004;
        public static final int frame_dynamic = 0x87030005;
        public static final int frame_overlapping = 0x87030006;
        public static final int frame_static = 0x87030007;
        public static final int guide_captured = 0x87030008;
        public static final int guide_in = 0x87030009;
        public static final int guide_out = 0x8703000a;
        public static final int guide_out_failed = 0x8703000b;
        public static final int ic_btn_shootmode_panorama_horizontal = 0x8703000c;
        public static final int ic_btn_shootmode_panorama_vertical = 0x8703000d;
        public static final int ic_camera_panorama_shutterbutton = 0x8703000e;
        public static final int ic_camera_panorama_shutterbutton_normal = 0x8703000f;
        public static final int ic_par_arrow_down = 0x87030010;
        public static final int ic_par_arrow_left = 0x87030011;
        public static final int ic_par_arrow_right = 0x87030012;
        public static final int ic_par_arrow_up = 0x87030013;
        /**
         * The three phone pictures take consecutive values 0x14, 0x15 and 0x16, so they can be
         * told apart only by their own constants.
         */
        public static final int pic_phone_1 = 0x87030014;
        public static final int pic_phone_2 = 0x87030015;
        public static final int pic_phone_3 = 0x87030016;
    }
    /**
     * Has 30 view ids, from 0x87040000 through 0x8704001d. PanoFrameH, PanoFrameV and
     * ScrollView_step lead because uppercase letters sort first.
     */
    public static final class id {
        private id() {}

        /**
         * Differs only in case and prefix from frameHDirections, which is a separate constant with
         * value 0x87040009.
         */
        public static final int PanoFrameHDirections = 0x87040000;
        public static final int PanoFrameVDirections = 0x87040001;
        public static final int ScrollView_step = 0x87040002;
        public static final int back_guide_bar_layout = 0x87040003;
        /**
         * The same name also exists in layout, as 0x87050000. The two are distinct values, so
         * references must be qualified with R_2.id or R_2.layout.
         */
        public static final int backpanorama_guide_bar = 0x87040004;
        public static final int capture_circle = 0x87040005;
        public static final int capture_circle_parent = 0x87040006;
        public static final int capture_stop = 0x87040007;
        public static final int capture_stop_layout = 0x87040008;
        public static final int frameHDirections = 0x87040009;
        /**
         * Shares its name with a layout entry (0x87050001) but has its own value, 0x8704000a.
         */
        public static final int front_panorama_help_component = 0x8704000a;
        public static final int front_panorama_help_step1 = 0x8704000b;
        public static final int front_panorama_help_step2 = 0x8704000c;
        public static final int front_panorama_help_step3 = 0x8704000d;
        public static final int front_panorama_hint = 0x8704000e;
        public static final int front_panorama_tips_button = 0x8704000f;
        public static final int front_panorama_tips_checkbox = 0x87040010;
        /**
         * Shares its name with layout's frontpanorama_guide_bar, but the values differ (0x87040011
         * here, 0x87050003 there).
         */
        public static final int frontpanorama_guide_bar = 0x87040011;
        public static final int imageDown = 0x87040012;
        public static final int imageFrontPanoramaPreview = 0x87040013;
        public static final int imageLeft = 0x87040014;
        public static final int imageRight = 0x87040015;
        public static final int imageUp = 0x87040016;
        public static final int image_step = 0x87040017;
        public static final int panorama_camera_tips = 0x87040018;
        public static final int panorama_guide_image_view = 0x87040019;
        public static final int panorama_hint = 0x8704001a;
        public static final int radioButtonView = 0x8704001b;
        public static final int text_remind = 0x8704001c;
        public static final int text_step = 0x8704001d;
    }
    /**
     * Five layouts, from 0x87050000 through 0x87050004. Three of them share names with entries in
     * id.
     */
    public static final class layout {
        private layout() {}

        public static final int backpanorama_guide_bar = 0x87050000;
        public static final int front_panorama_help_component = 0x87050001;
        public static final int front_panorama_help_item = 0x87050002;
        public static final int frontpanorama_guide_bar = 0x87050003;
        public static final int panorama_capture_view = 0x87050004;
    }
    /**
     * Has 20 strings, from 0x87060000 through 0x87060013.
     */
    public static final class string {
        private string() {}

        /**
         * Names starting with uppercase F and T sort before lowercase ones such as
         * accessibility_switch_to_panorama_horizontal, which lands at 0x8706000c.
         */
        public static final int FrontCameraPanorama_SecondPhotoTakenPrompt = 0x87060000;
        public static final int FrontCameraPanorama_ThirdPhotoTakenPrompt = 0x87060001;
        public static final int Toast_FrontCameraPanorama_FirstPhotoTakenPrompt = 0x87060002;
        public static final int Toast_FrontCameraPanorama_LandscapePrompt = 0x87060003;
        public static final int Toast_FrontCameraPanorama_SecondPhotoTakenPrompt = 0x87060004;
        public static final int Toast_FrontCameraPanorama_ThirdtPhotoTakenPrompt = 0x87060005;
        /**
         * The Toast_Panorama_ names follow all Toast_FrontCameraPanorama_ names, because 'F' sorts
         * before 'P'.
         */
        public static final int Toast_Panorama_MovingFastPrompt = 0x87060006;
        public static final int Toast_Panorama_OffsetDownPrompt = 0x87060007;
        public static final int Toast_Panorama_OffsetLeftPrompt = 0x87060008;
        public static final int Toast_Panorama_OffsetRightPrompt = 0x87060009;
        public static final int Toast_Panorama_OffsetUpPrompt = 0x8706000a;
        public static final int Toast_Panorama_VerticalPoint = 0x8706000b;
        public static final int accessibility_switch_to_panorama_horizontal = 0x8706000c;
        public static final int accessibility_switch_to_panorama_vertical = 0x8706000d;
        public static final int back_panorama_direction_title = 0x8706000e;
        public static final int hint_when_enter_panorama = 0x8706000f;
        public static final int hint_when_enter_panorama_follow_arrow = 0x87060010;
        public static final int mode_desc_front_panorama = 0x87060011;
        public static final int view_backpanorama_guidebar = 0x87060012;
        /**
         * The last string is 0x87060013, decimal 19, the twentieth entry counting from zero.
         */
        public static final int view_frontpanorama_guidebar = 0x87060013;
    }
}
