package com.hihonor.camera2.function.voicecapture.parameter;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

import java.util.ArrayList;

/**
 * 语音拍照方案类型 参数
 */
public final class VoiceCaptureModeParameter {
    private ArrayList<String> titles = new ArrayList<>(10);
    private ArrayList<Enum> modes = new ArrayList<>(10);

    /**
     * Gets modes.
     *
     * @return the modes
     */
    public final ArrayList<Enum> getModes() {
        return modes;
    }

    /**
     * Fills the titles and modes lists.
     */
    public final void populate() {
        // Both lists are cleared first, so calling this again rebuilds them instead of appending
        // duplicate entries.
        titles.clear();
        modes.clear();
        // Titles and modes are added in pairs, so index i of titles labels index i of modes. Keep
        // new entries paired.
        titles.add(AppUtil.getString(R.string.voice_capture_recognition));
        modes.add(VoiceCaptureMode.RECOGNITION);
        titles.add(AppUtil.getString(R.string.voice_capture_volume));
        modes.add(VoiceCaptureMode.VOLUME);
    }

    /**
     * The enum Voice capture mode.
     */
    public enum VoiceCaptureMode {
        /**
         * 语音拍照方案 语音识别
         */
        RECOGNITION(R.string.voice_capture_recognition),

        /**
         * 语音拍照方案 音量键
         */
        VOLUME(R.string.voice_capture_volume);

        /**
         * Holds the string resource id of the mode's title. This is the same id populate uses for
         * the matching title.
         */
        private int mMode;

        VoiceCaptureMode(int mode) {
            this.mMode = mode;
        }

        /**
         * 语音拍照方案 获取模式
         *
         * @return mode
         */
        public final int getMode() {
            return mMode;
        }
    }
}
