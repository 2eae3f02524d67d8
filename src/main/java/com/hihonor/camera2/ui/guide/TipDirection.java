package com.hihonor.camera2.ui.guide;

/**
 * 显示提示方向
 * Display prompt direction
 *
 */
public enum TipDirection {
    RIGHT_CENTER,

    /**
     * Has no placement case in GuideView, so the tip stays where it was laid out.
     */
    RIGHT_TOP,

    RIGHT_BOTTOM,
}
