package com.hihonor.camera2.ui.container.modeswitch.api;

import android.widget.TextView;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeSwitcher;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.state.ModeSwitchStateInterface;

import java.util.List;

/**
 * SwitchStateControllerInterface.
 *
 */
public interface SwitchStateControllerInterface {
    /**
     * get current index.
     *
     * @return int.
     */
    int getCurrentIndex();

    /**
     * get valid index.
     *
     * @param index int.
     * @return int.
     */
    int getValidIndex(int index);

    /**
     * Get the current model group name by role.
     *
     * @param role role
     * @return group name
     */
    String getCurrentModeGroupNameByTitle(String role);

    /**
     * getChildViews.
     *
     * @return list of views.
     */
    List<TextView> getChildViews();

    /**
     * sendChangeModeTask.
     */
    void sendChangeModeTask();

    /**
     * clearWaitingChangeModeTask.
     */
    void clearWaitingChangeModeTask();

    /**
     * changeState
     *
     * @param modeSwitchState ModeSwitchStateInterface
     */
    void changeState(ModeSwitchStateInterface modeSwitchState);

    /**
     * handleSlide.
     *
     * @param direction SlideDirection.
     */
    void handleSlide(ModeSwitcher.SlideDirection direction);

    /**
     * restartAnimation.
     *
     * @param appTag appTag
     */
    void restartAnimation(String appTag);

    /**
     * handleSingleTapUp.
     *
     * @param role              role
     * @param triggerListenable triggerListenable
     */
    void handleSingleTapUp(String role, boolean triggerListenable);
}
