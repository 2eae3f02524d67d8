package com.hihonor.camera2.ui.container.modeswitch.api;

import mode.CameraMode;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * ModeSwitchModelInterface.
 *
 */
public interface ModeSwitchModelInterface {
    /**
     * init.
     */
    void init();

    /**
     * set current mode.
     *
     * @param modeGroupName modeGroupName
     * @return index
     */
    int setCurrentMode(String modeGroupName);

    /**
     * get current mode groupName.
     *
     * @return groupName
     */
    String getCurrentModeGroupName();

    /**
     * get groupName by title.
     *
     * @param title title
     * @return groupName.
     */
    String getModeGroupNameByTitle(String title);

    /**
     * get title by groupName.
     *
     * @param groupName groupName
     * @return title
     */
    String getTitleByModeGroupName(String groupName);

    /**
     * list of showing modes.
     *
     * @param type menu type
     * @return list of modeinfo.
     */
    List<ModeInfo> getShowingModes(ModeMenuType type);

    /**
     * remove modes.
     *
     * @param removeList a list of modes will be removed.
     */
    void removeModes(List<ModeInfo> removeList);

    /**
     * save modes.
     *
     * @param modesList a list of modes will be saved.
     */
    void saveModeOrder(@NonNull List<ModeInfo> modesList);

    /**
     * restore default mode list.
     */
    void restoreDefaultModeList();

    /**
     * switch to default mode
     */
    void switchToDefaultMode();

    /**
     * on current mode changed
     */
    void onCurrentModeChanged(@NonNull CameraMode mode);

    /**
     * set events listener.
     *
     * @param listener CustomizedButtonActiveListener
     */
    void setMoreMenuEventListener(CustomizedButtonActiveListener listener);
}
