package com.hihonor.camera2.ui.page.blur.animator;

/**
 * the state of animator
 */
public enum AnimatorState {
    /**
     * show animator start
     */
    SHOW_ANIMATOR_START,

    /**
     * show animator end
     */
    SHOW_ANIMATOR_END,

    /**
     * hide animator start
     */
    HIDE_ANIMATOR_START,

    /**
     * hide animator end
     */
    HIDE_ANIMATOR_END
}
