package com.hihonor.camera2.mode.videotrack;

public final class R {
    private R() { }

    public static final class dimen {
        public static final int tracking_view_corner_length = -1828519920;
        public static final int tracking_view_half_width = -1828519916;
        public static final int tracking_view_half_height = -1828519919;
        public static final int tracking_view_half_min_width = -1828519917;
        public static final int tracking_view_half_min_height = -1828519918;
        public static final int tracking_view_center_half_width = -1828519921;
        public static final int tracking_view_center_half_height = -1828519922;
        public static final int tracking_view_stroke_width = -1828519915;

        public static final int close_up_view_default_max_width = -1828519929;
        public static final int close_up_view_default_max_height = -1828519930;
        public static final int close_up_view_default_height = -1828519932;
        public static final int close_up_view_default_width = -1828519928;
        public static final int close_up_view_default_left_margin = -1828519931;
        public static final int close_up_button_margin = -1828519936;
        public static final int close_up_button_size = -1828519934;
        public static final int close_up_button_padding = -1828519935;
        public static final int close_up_tip_margin = -1828519933;
        public static final int closeup_timer_dot_width = -1828519924;
        public static final int closeup_timer_dot_height = -1828519925;
        public static final int closeup_timer_text_size = -1828519923;
        public static final int closeup_stop_button_size = -1828519926;
        public static final int closeup_stop_button_margin = -1828519927;

        private dimen() { }
    }

    public static final class color {
        public static final int color_tracking_view_idle = -1828585471;
        public static final int color_tracking_view_tracking = -1828585470;

        public static final int color_close_up_btn_bg = -1828585472;

        private color() { }
    }

    public static final class string {
        public static final int accessibility_closeup_orientation_parallel = -1828257792;
        public static final int accessibility_closeup_orientation_unparallel = -1828257791;
        public static final int track_video_vertical_des = -1828257774;
        public static final int track_video_horizontal_des = -1828257775;
        public static final int close_up_view_des = -1828257789;
        public static final int close_up_view_close_des = -1828257790;
        public static final int close_up_view_record_timer_des = -1828257787;
        public static final int close_up_view_stop_recording_des = -1828257786;
        public static final int close_up_view_horizontal_to_vert_des = -1828257788;
        public static final int close_up_view_vert_to_horizontal_des = -1828257785;
        public static final int tip_for_video_track = -1828257782;
        public static final int tip_closeup_switch_orientation = -1828257784;
        public static final int tip_for_apply_video_track = -1828257783;
        public static final int tip_track_reselect_target = -1828257781;
        public static final int tip_track_target_lost = -1828257780;
        public static final int tip_track_target_lost_to_dismiss = -1828257779;
        public static final int tip_track_target_lost_to_pause = -1828257778;
        public static final int toast_for_show_video_tracking_view = -1828257776;
        public static final int tip_track_video_pause = -1828257777;

        private string() { }
    }

    public static final class id {
        public static final int close_up_close = -1828388864;
        public static final int close_up_rotate = -1828388863;
        public static final int close_up_tip = -1828388862;
        public static final int close_up_tip_container = -1828388861;
        public static final int iv_preview = -1828388855;
        public static final int iv_preview_blur = -1828388854;
        public static final int closeup_view = -1828388856;
        public static final int closeup_timer_layout = -1828388857;
        public static final int closeup_timer_dot = -1828388858;
        public static final int closeup_timer = -1828388859;
        public static final int closeup_stop_button = -1828388860;

        private id() { }
    }

    public static final class drawable {
        public static final int ic_vert_to_horizontal = -1828454390;
        public static final int ic_horizontal_to_vert = -1828454391;
        public static final int ic_close_up_cancel = -1828454398;

        public static final int close_up_bg = -1828454400;
        public static final int close_up_btn_bg = -1828454399;

        public static final int ic_closeup_orientation_parallel = -1828454397;
        public static final int ic_closeup_orientation_unparallel = -1828454395;
        public static final int ic_closeup_orientation_parallel_small = -1828454396;
        public static final int ic_closeup_orientation_unparallel_small = -1828454394;

        public static final int ic_closeup_startbutton = -1828454393;
        public static final int ic_closeup_stopbutton = -1828454392;

        private drawable() { }
    }

    public static final class animator {
        public static final int closeup_view_show_animator = -1828651007;
        public static final int closeup_view_dismiss_animator = -1828651008;

        private animator() { }
    }

    public static final class layout {

        public static final int close_up_view = -1828323328;

        private layout() { }
    }
}
