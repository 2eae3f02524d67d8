package com.hihonor.camera2.ui.menu.list;

/**
 * Class/Interface SettingMenuItemInterface description: Interface SettingMenuItemInterface description: the interface
 * should implemented by the setting menu item if need some interaction with other view.
 */
public interface SettingMenuItemInterface {

    /**
     * set exit setting menu Exit setting menu.
     *
     * @param controller the controller
     */
    void setExitSettingMenuController(ExitSettingMenuControllerInterface controller);

    /**
     * The interface Exit setting menu controller interface.
     */
    interface ExitSettingMenuControllerInterface {
        /**
         * Exit self.
         */
        void exitSelf();
    }

}
