package com.hihonor.camera2.ui.menu.item;

import com.hihonor.camera2.api.plugin.configuration.MenuConfiguration;

/**
 * Interfaces for the option view in the Menu.
 */
public interface OptionView {
    /**
     * initView
     *
     * @param lvl1Configuration lvl1Conf
     * @param lvl2Configuration lvl2Conf
     */
    void initView(MenuConfiguration lvl1Configuration, MenuConfiguration lvl2Configuration);

    /**
     * update the view with the current value
     */
    void update();

    /**
     * setChooseState
     *
     * @param isChoose isChoose
     */
    void setChooseState(boolean isChoose);

    /**
     * set the visibility change listener for the lvl2 container.
     *
     * @param visibilityChangeListener the listener to notify
     */
    void setOnLevel2ConfigurationVisibilityChangeListener(VisibilityChangeListener visibilityChangeListener);


    /**
     * interface to listen visibility changes.
     */
    interface VisibilityChangeListener {

        /**
         * called on visibility changes.
         *
         * @param isVisible boolean , true if view is visible.
         */
        void onVisibilityChanged(boolean isVisible);
    }
}
