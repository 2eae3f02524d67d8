/*
 * Routes animation actions to one of two managers: the five blur actions go to a
 * BlurStatusManager, the three control-bar actions go to a SwitchStatusManager, and any other
 * action is only logged. Both managers are created in the constructor. Each must be given its
 * views through its own init method before actions reach it. A state set from outside is passed
 * straight to the switch manager.
 */
package com.hihonor.camera2.ui.page.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.ui.element.RotateImageView;
import com.hihonor.camera2.ui.page.PreviewListener;
import com.hihonor.camera2.ui.page.blur.listener.AnimatorManagerInterface;
import com.hihonor.camera2.ui.page.blur.state.BaseState;
import com.hihonor.camera2.uiservice.UiServiceImpl;

import java.util.Arrays;
import java.util.List;

/**
 * 模式切换动画管理
 */
public class SwitchModeAnimManager implements AnimatorManagerInterface {

    /**
     * Control-bar actions (update, hide, show), checked only after the blur list.
     */
    private final List<AnimatorAction> switchAnimActionList;

    private final List<AnimatorAction> blurAnimActionList;

    private final String TAG = "SwitchModeAnimManager";

    private final BlurStatusManager blurManager;

    private final SwitchStatusManager switchManager;

    public SwitchModeAnimManager() {
        blurManager = new BlurStatusManager();
        switchManager = new SwitchStatusManager();
        // Arrays.asList gives fixed-size lists, so the routing sets are fixed once the constructor
        // has run.
        blurAnimActionList = Arrays.asList(AnimatorAction.DEFAULT, AnimatorAction.SWITCH_CAMERA_START,
                AnimatorAction.SWITCH_MODE_PREPARE, AnimatorAction.SWITCH_MODE_START,
                AnimatorAction.FIRST_FRAME_ARRIVE);

        switchAnimActionList = Arrays.asList(AnimatorAction.UPDATE_SWITCH_CONTROL_BAR,
                AnimatorAction.HIDE_SWITCH_CONTROL_BAR, AnimatorAction.SHOW_SWITCH_CONTROL_BAR);
    }

    @Override
    public void dealAction(AnimParams animParams) {
        Logger.i(TAG, "deal action action is " + animParams.getAction());
        // The blur list is checked first, so an action listed in both would go to the blur
        // manager; none of the current actions are in both lists.
        if (blurAnimActionList.contains(animParams.getAction())) {
            blurManager.dealAction(animParams);
        } else if (switchAnimActionList.contains(animParams.getAction())) {
            switchManager.dealAction(animParams);
        } else {
            // An action in neither list, for example one added to AnimatorAction later, is
            // silently dropped here.
            Logger.pass();
        }
    }

    @Override
    public void initBlurManager(ViewGroup animLayout, View stickyView, UiServiceImpl uiService,
                                PreviewListener photoPreviewSurfaceView, Bus mBus) {
        Logger.i(TAG, "init blur manager");
        blurManager.initBlurStatusManager(animLayout, stickyView, uiService, photoPreviewSurfaceView, mBus);
    }

    @Override
    public void initSwitchManager(FrameLayout switchControlBar, RotateImageView switchIconView) {
        Logger.i(TAG, "init switch manager");
        switchManager.initAnimationManager(switchControlBar, switchIconView);
    }

    public boolean isBlurShowing() {
        return blurManager == null ? false : blurManager.isBlurShowing();
    }

    /**
     * Setting null here makes the switch manager build a new state on its next hide or show.
     */
    public void setCurrentState(BaseState state) {
        switchManager.setCurrentState(state);
    }
}
