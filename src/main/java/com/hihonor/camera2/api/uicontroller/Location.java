package com.hihonor.camera2.api.uicontroller;

/**
 * Location.
 */
public enum Location {
    /**
     * All fixed views are placed at the bottom
     * of the specific [AbstractUiTab].
     */
    TAB_BAR,

    /**
     * All indicator views are placed at
     * the bottom of the specific [AbstractUiTab].
     */
    INDICATOR_BAR,

    CAPTURE_STATE_BAR,

    /**
     * All effect items are placed at
     * the bottom of the specific [AbstractUiTab].
     */
    EFFECT_BAR,
    /**
     * Like the constants above, these serve as grouping keys in UiControllerUtil.
     */
    PRO_MENU,
    CURVE_BAR
}
