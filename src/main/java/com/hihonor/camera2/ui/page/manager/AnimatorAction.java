package com.hihonor.camera2.ui.page.manager;

/**
 * @brief Animation processing actions
 */
public enum AnimatorAction {
    /**
     * Default type
     */
    DEFAULT,

    /**
     * Camera switching animation start event
     */
    SWITCH_CAMERA_START,

    /**
     * Mode switching before animation start event
     */
    SWITCH_MODE_PREPARE,

    /**
     * Mode switching animation start event
     */
    SWITCH_MODE_START,

    /**
     * First frame arrival end event
     */
    FIRST_FRAME_ARRIVE,

    /**
     * Update the shooting bar
     */
    UPDATE_SWITCH_CONTROL_BAR,

    /**
     * Shooting bar hiding
     */
    HIDE_SWITCH_CONTROL_BAR,

    /**
     * Camera bar popup
     */
    SHOW_SWITCH_CONTROL_BAR,

    /**
     * BlurStatusManager registers no animator for this value or the next one, so
     * generateBlurAnimator returns null for them.
     */
    HIDE_SHUTTER_BUTTON_DRAWABLE,

    SHOW_SHUTTER_BUTTON_DRAWABLE;
}
