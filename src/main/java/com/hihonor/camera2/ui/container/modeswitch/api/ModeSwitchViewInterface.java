package com.hihonor.camera2.ui.container.modeswitch.api;

import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;

/**
 * ModeSwitchViewInterface.
 *
 */
public interface ModeSwitchViewInterface {
    /**
     * Enumerates the possible values for {@link #getType()}.
     */
    enum Type {
        /**
         * A toggle that directly switches between key modes, consisting of an active mode displayed in large text,
         * with the adjacent modes displayed in a smaller, faded style.
         */
        MODE_SWITCHER,

        /**
         * A less featured indicator that provides the user status information about the mode, without the option to
         * directly modify the mode.
         */
        MODE_INDICATOR,

        /**
         * A text view with arrow to indicate the mode menu displayed on top of the shutter.
         */
        MORE_MENU,

        /**
         * mode edit page .
         */
        MODE_EDIT_PAGE,

        /**
         * mode menu info
         */
        MODE_MENU_INFO,

        /**
         * more menu group mode page, extends from {@link #MORE_MENU}.
         */
        GROUP_MORE_MENU
    }

    /**
     * init.
     *
     * @param uiController uiController
     * @param service      PlatformService
     */
    void init(UiController uiController, PlatformService service);

    /**
     * show.
     */
    void show();

    /**
     * hide.
     */
    void hide();

    /**
     * get type.
     *
     * @return Type
     */
    Type getType();

    /**
     * Sets {@link ModeSwitchPresenterInterface}.
     *
     * @param modeSwitchPresenter modeSwitchPresenter
     */
    void setModeSwitchPresenter(ModeSwitchPresenterInterface modeSwitchPresenter);

    /**
     * Updates the current mode that is shown.
     *
     * @param previousModeGroupName previousGroupModeName
     * @param currentModeGroupName  currentModeGroupName
     */
    void updateUiForModeChanged(String previousModeGroupName, String currentModeGroupName);

    /**
     * Updates the current list of modes when the modes that can be displayed are batched in a single call.
     *
     * @return true, if it consumes the update event and completes the UI refresh
     */
    boolean updateUiForAvailableModesChanged();

    /**
     * If some operations is still undergoing, make UI operate automatically.
     *
     * @return true, if it consumes the update event and completes the UI refresh
     */
    boolean updateUiForManualOperation();
}
