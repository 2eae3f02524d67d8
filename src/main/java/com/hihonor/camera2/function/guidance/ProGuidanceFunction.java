package com.hihonor.camera2.function.guidance;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.ProMenuService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

/**
 * The pro mode guidance: when the pro menu is laid out, a bubble at its EV item tells the user that
 * a value can be locked by touching and holding it. The guidance is given until the user has seen
 * it through: tapped it, let it time out, or opened a parameter of the menu.
 */
public class ProGuidanceFunction extends FunctionBase {
    private static final String TAG = "ProGuidanceFunction";

    private static final String PERSIST_TYPE = "persist_never_restore";

    private static final String GUIDANCE_DONE = "on";

    private ProMenuService proMenuService;

    private boolean isBubbleShowing = false;

    private final ProMenuService.MenuChangedCallback menuChangedCallback = new ProMenuService.MenuChangedCallback() {
        @Override
        public void onLevelOneClicked(boolean isBubblePartShowing) {
            // A parameter was opened, so the user has found the values.
            if (isBubblePartShowing && isBubbleShowing) {
                if (uiService != null) {
                    uiService.hideBubbles(ConstantValue.VIEW_ANCHOR_PRO_LOCK_TIP);
                }
                onGuidanceSeen();
            }
        }

        @Override
        public void onNotifyShowBubbleText() {
            showGuidance();
        }
    };

    public ProGuidanceFunction(FunctionConfiguration functionConfiguration) {
        super(null, functionConfiguration);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        // The pro menu serves its service while a pro mode shows it.
        proMenuService = platformService == null ? null : platformService.getService(ProMenuService.class);
        if (proMenuService != null) {
            proMenuService.addMenuChangedCallback(menuChangedCallback);
        }
    }

    @Override
    public void detach() {
        if (proMenuService != null) {
            proMenuService.removeMenuChangedCallback(menuChangedCallback);
            proMenuService = null;
        }
        if (isBubbleShowing && uiService != null) {
            uiService.hideBubbles(ConstantValue.VIEW_ANCHOR_PRO_LOCK_TIP);
        }
        isBubbleShowing = false;
        super.detach();
    }

    private void showGuidance() {
        if (isDetach || isBubbleShowing || uiService == null || context == null) {
            return;
        }
        if (GUIDANCE_DONE.equals(PreferencesUtil.readString(PERSIST_TYPE,
                ConstantValue.USER_PRO_CAMERA_GUIDANCE, "off"))) {
            return;
        }
        Logger.d(TAG, "show the pro value lock guidance");
        isBubbleShowing = true;
        uiService.showBubbleText(ConstantValue.VIEW_ANCHOR_PRO_LOCK_TIP,
                context.getString(R.string.promode_parameter_lock_icon_msg), this::onGuidanceSeen, this::onGuidanceSeen);
    }

    private void onGuidanceSeen() {
        isBubbleShowing = false;
        PreferencesUtil.writeString(PERSIST_TYPE, ConstantValue.USER_PRO_CAMERA_GUIDANCE, GUIDANCE_DONE);
    }
}
