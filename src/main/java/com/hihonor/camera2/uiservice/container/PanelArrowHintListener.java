package com.hihonor.camera2.uiservice.container;

import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;

/**
 * Once the user has opened the function panel fully (not as the fast function bar), the open
 * arrow's move hint has done its job: the stored hint counter is raised to 3, so from then on the
 * arrow only pulses.
 */
final class PanelArrowHintListener implements PanelControllerInterface.AnimationListenerEx {
    private final FunctionAreaPanelController controller;

    private boolean isHintDone = false;

    PanelArrowHintListener(FunctionAreaPanelController controller) {
        this.controller = controller;
    }

    @Override
    public void changeEx(int type, float value, boolean showToBottom, boolean isNosmoth) {
        if (isHintDone || type != 1 || !Util.floatEqual(value, 1.0f) || !controller.isVisionShown()) {
            return;
        }
        isHintDone = true;
        PreferencesUtil.writeString("persist_never_restore", "panel_arrow_animation_shown", "3");
    }
}
