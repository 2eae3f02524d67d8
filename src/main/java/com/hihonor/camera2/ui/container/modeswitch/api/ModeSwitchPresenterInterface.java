package com.hihonor.camera2.ui.container.modeswitch.api;

import mode.CameraMode;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * ModeSwitchPresenterInterface.
 *
 */
public interface ModeSwitchPresenterInterface {
    /**
     * init.
     */
    void init();

    /**
     * add mode swithch view .
     *
     * @param modeSwitchView ModeSwitchViewInterface.
     */
    void addModeSwitchView(ModeSwitchViewInterface modeSwitchView);

    /**
     * list mode to showing.
     *
     * @param menuMode ModeMenuType.
     * @return list of modeInfo.
     */
    List<ModeInfo> getShowingModes(ModeMenuType menuMode);

    /**
     * get current mode group name.
     *
     * @return groupName.
     */
    String getCurrentModeGroupName();

    /**
     * getModeGroupNameByTitle.
     *
     * @param title title
     * @return groupName
     */
    String getModeGroupNameByTitle(String title);

    /**
     * getTitleByGroupName.
     *
     * @param groupName groupName
     * @return title
     */
    String getTitleByModeGroupName(String groupName);

    /**
     * remove modes.
     *
     * @param removeList a list of modes will be removed.
     */
    void removeModes(List<ModeInfo> removeList);

    /**
     * save mode order.
     *
     * @param modesList modesList
     */
    void saveModeOrder(@NonNull List<ModeInfo> modesList);

    /**
     * restoreDefaultMode.
     */
    void restoreDefaultMode();

    /**
     * set current mode
     *
     * @param modeGroupName modeGroupName,
     * @return index
     */
    int setCurrentMode(String modeGroupName);

    /**
     * update more menu and indicator.
     */
    void updateMoreMenuAndIndicator();

    /**
     * switch to default mode
     */
    void switchToDefaultMode();

    /**
     * onCurrentModeChanged
     */
    void onCurrentModeChanged(@NonNull CameraMode mode);

    /**
     * update touch listener by more menu.
     *
     * @param withModeMenu withModeMenu
     */
    void updateTouchListenerByMoreMenu(boolean withModeMenu);
}
