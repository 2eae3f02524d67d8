package com.hihonor.camera2.api.uiservice;

/**
 * The class that represents the {@code ViewLabel} class enumeration.
 *
 */
public enum ViewLabel {
    /**
     * Overflow menu area.
     */
    MORE_MENU_AREA,

    /**
     * Demo play area.
     */
    DEMO_PLAY_AREA,

    /**
     * Similar to watermark list.
     */
    WATER_MARK_LIST,

    /**
     * Bubble bar area panel.
     */
    BUBBLE_TIP_AREA,

    /**
     * Lite gallery panel.
     */
    LITE_GALLERY,

    /**
     * Split screen.
     */
    SPLIT_SCREEN,

    /**
     * Switch the screen horizontally.
     */
    SWITCH_SCREEN_HORIZONTAL,

    /**
     * Switch the screen vertically.
     */
    SWITCH_SCREEN_VERTICAL,

    /**
     * Fold the vertical screen window to switch the screen vertically.
     */
    FLIP_SWITCH_SCREEN_VERTICAL,

    /**
     * Fold the vertical screen window to switch to a full screen.
     */
    FLIP_FULL_SCREEN,

    /**
     * The control bar is open.
     */
    FUNCTION_TOGGLE_OPEN,

    /**
     * The button that opens and closes the function bar.
     */
    FUNCTION_TOGGLE_BUTTON,

    /**
     * Function toggle view.
     */
    FUNCTION_TOGGLE_VIEW,

    /**
     * Function test tip view.
     */
    FUNCTION_TEST_TIP_VIEW,

    /**
     * The control bar is closed.
     */
    FUNCTION_TOGGLE_CLOSE,

    /**
     * A button that returns to the first level panel.
     */
    FUNCTION_LEVEL2_BACK_TOGGLE,

    /**
     * First level panel layout.
     */
    FUNCTION_LEVEL1_PANEL,

    /**
     * Secondary panel layout.
     */
    FUNCTION_LEVEL2_PANEL,

    /**
     * Function Bar Bg.
     */
    FUNCTION_BAR_BG,

    /**
     * Effect Bar.
     */
    EFFECT_BAR
}
