package com.hihonor.camera2.api.platform.service;

/**
 * ModeCustomServiceInterface.
 *
 */
public interface ModeCustomServiceInterface {
    /**
     * Mode custom enter type indicating entering by clicking the mode button.
     */
    int ENTER_TYPE_BUTTON = 0;

    /**
     * Mode custom enter type indicating entering by long-clicking the mode button.
     */
    int ENTER_TYPE_LONG_CLICK = 1;

    /**
     * ModeCustomCallback.
     *
     */
    interface ModeCustomCallback {
        /**
         * Called when entering mode custom.
         *
         * @param type preTrigger 进入方式
         * @param preHideModeName preHideModeName
         * @param orientation orientation
         */
        default void onEnterModeCustom(int type, String preHideModeName, int orientation) {

        }

        /**
         * Called when exiting mode custom.
         *
         * @param selectMode true if a mode is selected
         */
        default void onExitModeCustom(boolean selectMode) {

        }

        /**
         * Called when the mode custom page changes.
         *
         * @param page new page
         */
        default void onPageChanged(int page) {

        }
    }

    /**
     * Add a {@link ModeCustomCallback} instance.
     *
     * @param callback callback
     */
    void addCallback(ModeCustomCallback callback);

    /**
     * Remove a {@link ModeCustomCallback} instance.
     *
     * @param callback callback
     */
    void removeCallback(ModeCustomCallback callback);
}
