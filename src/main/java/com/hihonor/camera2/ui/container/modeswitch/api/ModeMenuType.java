package com.hihonor.camera2.ui.container.modeswitch.api;

/**
 * Mode menu type.
 *
 */
public enum ModeMenuType {
    /**
     * Mode switcher mode
     */
    MODE_SWITCHER_MODE,

    /**
     * More menu.
     */
    MORE_MENU_MODE,

    /**
     * Mode edit page.
     */
    MODE_EDIT_PAGE,

    /**
     * Group mode edit page.
     */
    GROUP_MODE_EDIT_PAGE,

    /**
     * Mode menu info.
     */
    MODE_MENU_INFO
}
