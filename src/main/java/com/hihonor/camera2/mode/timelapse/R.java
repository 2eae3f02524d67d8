package com.hihonor.camera2.mode.timelapse;

public final class R {
    private R() {

    }

    public static final class string {
        public static final int capture_mode_timelapse_introduction = -1912537088;
        public static final int file_not_saved_tips = -1912537087;
        public static final int try_ae_show_hint = -1912537086;

        private string() {

        }
    }
}
