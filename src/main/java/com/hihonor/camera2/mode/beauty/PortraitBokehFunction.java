/*
 * Implements the on/off portrait bokeh switch for modes that list PORTRAIT_BOKEH. get resolves the
 * stored or default value. set pushes the value into the preview and capture flows, updates the
 * menu's zoom state, shows a toast, persists the choice and, on request, rebuilds the camera
 * session. The rear camera also receives a bokeh mode and a fixed level, and while rear bokeh is
 * on, flash is disabled and hidden through conflict parameters. Platform services are cached on
 * attach and reused by set.
 */
package com.hihonor.camera2.mode.beauty;

import com.hihonor.camera.R;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import camerakeys.CaptureKeys;

/**
 * PortraitBokehFunction
 *
 */
public class PortraitBokehFunction extends FunctionBase {
    /**
     * Blur strength written to both flows when rear-camera bokeh turns on. Front bokeh never
     * writes a level.
     */
    private static final int BACK_BOKEH_LEVEL = 4;

    private static final String TAG = "PortraitBokehFunction";

    private TipsPlatformService tipService;

    private MenuConfigurationService menuConfigurationService;

    /**
     * True only on the front camera when the platform reports that bokeh needs a resolution
     * change. In that case zoom follows the bokeh state and the preview is not restarted after a
     * session reset.
     */
    private boolean isNeedHideZoom() {
        return env.isFrontCamera()
                && ServiceHostCameraUtil.isResolutionNeedChangeForBokeh(env.getCharacteristics());
    }

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface env) {
        super.attach(env);
        // Each service is looked up once. A later attach keeps the first instances, even with a
        // different environment.
        if (tipService == null) {
            tipService = env.getPlatformService().getService(TipsPlatformService.class);
        }
        if (menuConfigurationService == null) {
            menuConfigurationService = env.getPlatformService()
                    .getService(MenuConfigurationService.class);
        }
    }

    @Override
    public FeatureId getFeatureId() {
        return FeatureId.PORTRAIT_BOKEH;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Arrays.asList("off", "on"));
    }

    @Override
    public String get(@NonNull ConflictParamInterface param) {
        // The default is on only for a rear camera whose characteristics report bokeh on by
        // default. For example, the front camera always defaults to off.
        String value = "off";
        if (!env.isFrontCamera() && CameraUtil
                .isOnBokehDefault(env.getCharacteristics())) {
            value = "on";
        }
        // A disabled or restore-default request returns that default without consulting the stored
        // value.
        if (param.isDisabled() || param.isRestoreDefault()) {
            return value;
        }
        // Otherwise the value stored under portrait_bokeh is read, with the computed default
        // passed as the fallback.
        return read("persist_forever", "portrait_bokeh", true, true, value);
    }

    @Override
    public boolean set(@NonNull String value, boolean rememberInPreference, boolean resetCamera, boolean init) {
        CameraService cameraService = ActivityUtil.getCameraEnvironment(env.getContext())
                .get(CameraService.class);
        byte beautyValue = (byte) 1;
        // The lock is taken before any parameter changes, and the matching forced session rebuild
        // comes at the end of set.
        if (resetCamera) {
            cameraService.setWaitCreateSessionStateLock(true);
        }
        boolean isPortraitBokehOn = "on".equals(value);
        // Rear camera only: bokeh mode 1 plus level 4 when on, and mode 0 when off. The level is
        // left as it was when turning off.
        if (!env.isFrontCamera()) {
            if (isPortraitBokehOn) {
                env.getMode().getPreviewFlow().setParameter(CaptureKeys.BOKEH_MODE, beautyValue);
                env.getMode().getCaptureFlow().setParameter(CaptureKeys.BOKEH_MODE, beautyValue);
                env.getMode().getCaptureFlow().setParameter(CaptureKeys.BOKEH_LEVEL, BACK_BOKEH_LEVEL);
                env.getMode().getPreviewFlow().setParameter(CaptureKeys.BOKEH_LEVEL, BACK_BOKEH_LEVEL);
            } else {
                env.getMode().getPreviewFlow().setParameter(CaptureKeys.BOKEH_MODE, (byte) 0);
                env.getMode().getCaptureFlow().setParameter(CaptureKeys.BOKEH_MODE, (byte) 0);
            }
        }

        // The switch flag is written for both cameras and to both flows, so preview and capture
        // carry the same state.
        if (isPortraitBokehOn) {
            env.getMode().getPreviewFlow().setParameter(CaptureKeys.BOKEH_SWITCH, beautyValue);
            env.getMode().getCaptureFlow().setParameter(CaptureKeys.BOKEH_SWITCH, beautyValue);
        } else {
            env.getMode().getPreviewFlow().setParameter(CaptureKeys.BOKEH_SWITCH, (byte) 0);
            env.getMode().getCaptureFlow().setParameter(CaptureKeys.BOKEH_SWITCH, (byte) 0);
        }

        // Tell the menu that zoom has to follow the bokeh state
        if (CameraUtil.isPortraitBokehZoomUnSupported() || isNeedHideZoom()) {
            // The callback fires only if the service object also implements
            // MenuConfigurationListener. Otherwise the zoom state is not reported.
            if ((Object) menuConfigurationService instanceof MenuConfigurationService.MenuConfigurationListener) {
                ((MenuConfigurationService.MenuConfigurationListener) (Object) menuConfigurationService)
                        .onConfigurationChanged(3, "portrait_bokeh_on", value);
            }
        }

        // A preview request is sent after all parameters are set, before any toast, persistence or
        // session reset.
        env.getMode().getPreviewFlow().capture(null);
        // Toast only for user-driven changes. Initial restores (init true) stay silent.
        if (!init) {
            int id = isPortraitBokehOn ? R.string.portrait_bokeh_enable : R.string.portrait_bokeh_disable;
            String text = env.getContext().getString(id);
            if (tipService != null) {
                tipService.showToast(LocalizeUtil.getStringInLocalDirection(text), "portrait_boken_toast",
                        3000);
            }
        }

        // Turning bokeh on clears smart scene mode on the capture flow. Turning it off leaves that
        // value unchanged.
        if (isPortraitBokehOn) {
            env.getMode().getCaptureFlow().setParameter(Key.SMART_SCENE_MODE, 0);
        }

        // On flagged devices, and only while in BeautyMode, the menu also receives the bokeh value
        // for its 3x zoom handling.
        if (ServiceHostCameraUtil.isShUnSupportBokehBeauty3XZoom()
                && "com.hihonor.camera2.mode.beauty.BeautyMode".equals(env.getMode().getModeName())
                && (Object) menuConfigurationService instanceof MenuConfigurationService.MenuConfigurationListener) {
            ((MenuConfigurationService.MenuConfigurationListener) (Object) menuConfigurationService)
                    .onConfigurationChanged(3, "CONFIG_PORTRAIT_BOKEH_BEAUTY_MODE_3X_ZOOM", value);
        }
        // Stores the normalised value, so any text other than "on" is stored as "off".
        if (rememberInPreference) {
            persist("persist_forever", "portrait_bokeh", true, true,
                    isPortraitBokehOn ? "on" : "off");
        }
        // The camera service gets the bokeh state before the forced session rebuild, and the
        // preview then restarts unless isNeedHideZoom holds.
        if (resetCamera) {
            cameraService.setBokehValue(isPortraitBokehOn, env.isFrontCamera());
            cameraService.forceCreateSession();
            if (!isNeedHideZoom()) {
                env.getMode().getPreviewFlow().restart();
            }
        }
        return true;
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        return new FixedUiElements()
                .add(new UiElement().setValue("off").setAnimationPath("beauty-white-on-off.json"))
                .add(new UiElement().setValue("on").setAnimationPath("beauty-white-off-on.json"))
                .setViewId(R.id.portrait_bokeh_view)
                .setDescId(R.string.portrait_bokeh_cls_description);
    }

    @Nullable
    @Override
    public Map<FeatureId, ConflictParamInterface> getConflictParams(@NonNull String value) {
        // Rear camera with bokeh on means flash is disabled and hidden. Every other case returns
        // null, so no conflicts are imposed.
        if (!env.isFrontCamera() && "on".equals(value)) {
            Map<FeatureId, ConflictParamInterface> conflictMap = new HashMap<>(16);
            conflictMap.put(FeatureId.FLASH, new ConflictParam().disable().hide());
            return conflictMap;
        }
        return null;
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        // Requires both the current mode supporting the feature and the main entry.
        return env.getModePlugin().getSupportedFeatures(env).contains(getFeatureId()) && env.isEntryMain();
    }
}
