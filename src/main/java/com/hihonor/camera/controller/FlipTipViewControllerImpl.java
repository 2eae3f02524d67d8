/*
 * Decides whether to show the flip tip by comparing the display mode with the camera the plugin
 * manager reports. Fold state changes, display mode changes and the resume hook all go through one
 * check, and a camera switch hides the tip text. The check needs an outward fold product, a plugin
 * manager and a context. It then asks the tips platform service, looked up anew on every call, to
 * show a bottom text tip for TIP_DURATION.
 */
package com.hihonor.camera.controller;

import android.content.Context;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * On an outward fold product, tells the user to flip the phone when the camera in use faces away
 * from the screen shown: the back camera while folded (display mode 3), the front camera while
 * unfolded. A camera switch puts the tip away.
 */
public class FlipTipViewControllerImpl implements FlipTipViewControllerInterface {
    private static final String TAG = "FlipTipViewController";

    /**
     * Display mode value treated as folded; every other value counts as unfolded.
     */
    private static final int FOLDED_DISPLAY_MODE = 3;

    private static final int TIP_DURATION = 3000;

    private final PluginManagerInterface pluginManager;

    private final Context context;

    private final PlatformService platformService;

    public FlipTipViewControllerImpl(PluginManagerInterface pluginManager,
            CameraSwitchControllerInterface cameraSwitchController, Context context, PlatformService platformService,
            Bus bus) {
        this.pluginManager = pluginManager;
        this.context = context;
        this.platformService = platformService;
    }

    @Override
    public void onCameraSwitch() {
        TipsPlatformService tipsService = getTipsService();
        if (tipsService != null) {
            tipsService.hideTipText();
        }
    }

    @Override
    public void onFoldStateChange(int foldState) {
        // The display mode is read again through AppUtil instead of using foldState, so the check
        // sees the current mode.
        showTipIfNeeded(AppUtil.getDisplayMode());
    }

    @Override
    public void onScreenDisplayModeChange(int displayMode) {
        showTipIfNeeded(displayMode);
    }

    @Override
    public void showFlipTipOnResume() {
        showTipIfNeeded(AppUtil.getDisplayMode());
    }

    private void showTipIfNeeded(int displayMode) {
        if (!CustomConfigurationUtil.isOutwardFoldProduct() || pluginManager == null || context == null) {
            return;
        }
        boolean isFolded = displayMode == FOLDED_DISPLAY_MODE;
        boolean isBackCamera = pluginManager.isBackCamera();
        // The tip shows only when both flags agree: folded with the back camera gives (true, true)
        // and unfolded with the front camera gives (false, false); folded with the front camera
        // gives (false, true) and returns here.
        if (isBackCamera != isFolded) {
            return;
        }
        TipsPlatformService tipsService = getTipsService();
        if (tipsService == null) {
            Logger.w(TAG, "no tips service");
            return;
        }
        tipsService.showBottomTextTip(context.getString(R.string.rear_cam_selfie_flip), TIP_DURATION);
    }

    /**
     * Null when there is no platform service or no tips service bound to it; callers then skip the
     * tip.
     */
    private TipsPlatformService getTipsService() {
        return platformService == null ? null : platformService.getService(TipsPlatformService.class);
    }
}
