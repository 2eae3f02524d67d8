package com.hihonor.camera2.videotag;

/**
 * Constants of the video tags.
 */
public final class VideoTagConstant {
    private VideoTagConstant() {
    }

    /**
     * Why a new lens segment starts with the current frame; DEFAULT means it starts none.
     */
    public enum LensSwitchType {
        DEFAULT,
        START_RECORDING,
        RESUME_RECORDING,
        SWITCH_MODE
    }
}
