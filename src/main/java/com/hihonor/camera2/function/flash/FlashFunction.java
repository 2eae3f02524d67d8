/*
 * Controls the flash of a rear camera that has a flash unit. The value is read from and written to
 * a permanent store, and turned into an AE mode and a flash mode that are set on both the capture
 * and the preview flows. For "on" and "auto", a new FlashController is activated after the
 * parameters are applied. Any earlier controller is deactivated on every set and on detach, so at
 * most one is ever active.
 */
package com.hihonor.camera2.function.flash;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;

import java.util.Arrays;

import uiinfo.UiInfoProvider;

/**
 * The flash of a camera that has one (the top bar's flash chip): off, auto, on or torch on the preview and
 * capture requests, kept as "single_capture_flash_extension"; {@link FlashController} fires it at a capture in
 * auto and on.
 */
public final class FlashFunction extends FunctionBase {
    private static final String KEY = "single_capture_flash_extension";

    private FlashController flashController;

    @Override
    public void detach(boolean isFinishing) {
        // The controller is dropped on every detach, so the next set must build a new one.
        super.detach(isFinishing);
        deactivate();
    }

    private void deactivate() {
        if (flashController != null) {
            flashController.deactive();
            flashController = null;
        }
    }

    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        // A disabled function reports off, and a restore to default reports auto; both skip the
        // stored value.
        if (conflictParam.isDisabled()) {
            return "off";
        }
        if (conflictParam.isRestoreDefault()) {
            return "auto";
        }
        // Falls back to "auto" when nothing has been stored yet.
        return read("persist_forever", KEY, true, false, "auto");
    }

    @Override
    public FeatureId getFeatureId() {
        return FeatureId.FLASH;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Arrays.asList("off", "auto", "on", "torch"));
    }

    private static UiElement element(String value, int icon, int title, int desc, int name) {
        return new UiElement().setValue(value).setIconId(icon).setTitleId(title).setDescId(desc).setNameId(name);
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        FixedUiElements elements = new FixedUiElements()
                .add(element("off", R.drawable.camera_icsvg_hncamera_flash_off_small, R.string.flash_turned_off,
                        R.string.accessibility_falsh_mode_off, R.string.function_off_title))
                .add(element("auto", R.drawable.camera_icsvg_hncamera_flash_auto_small,
                        R.string.accessibility_falsh_mode_auto, R.string.accessibility_falsh_mode_auto,
                        R.string.pop_item_auto))
                .add(element("on", R.drawable.camera_icsvg_hncamera_flash_on_small, R.string.flash_turned_on,
                        R.string.accessibility_falsh_mode_on, R.string.pop_item_on))
                .add(element("torch", R.drawable.camera_icsvg_hncamera_flash_always_on_small,
                        R.string.flash_turned_torch, R.string.accessibility_falsh_mode_torch,
                        R.string.pop_item_always_on));
        elements.setViewId(R.id.feature_flash).setIconId(R.drawable.camera_icsvg_hncamera_flash_auto_small)
                .setNameId(R.string.falsh_title_name);
        return elements;
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        // Front cameras never offer the flash, and Boolean.TRUE.equals makes a missing
        // FLASH_INFO_AVAILABLE count as no flash.
        return !env.isFrontCamera()
                && Boolean.TRUE.equals(env.getCharacteristics().get(CameraCharacteristics.FLASH_INFO_AVAILABLE));
    }

    /**
     * The value's AE and flash modes on both flows (on and auto as {@link FlashController} restores them after
     * a capture), applied at once.
     */
    @Override
    public boolean set(@NonNull String value, boolean persist, boolean active, boolean restart) {
        // With persist false the value is still applied; it just is not stored.
        if (persist) {
            persist("persist_forever", KEY, true, false, value);
        }
        // Any value other than on, auto or torch keeps these defaults, the same as "off": AE on,
        // flash off. Torch also keeps AE on and only switches the flash mode to TORCH.
        int aeMode = CameraMetadata.CONTROL_AE_MODE_ON;
        int flashMode = CameraMetadata.FLASH_MODE_OFF;
        if ("on".equals(value)) {
            aeMode = CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH;
            flashMode = CameraMetadata.FLASH_MODE_SINGLE;
        } else if ("auto".equals(value)) {
            aeMode = CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH;
            flashMode = CameraMetadata.FLASH_MODE_SINGLE;
        } else if ("torch".equals(value)) {
            flashMode = CameraMetadata.FLASH_MODE_TORCH;
        }
        env.getMode().getCaptureFlow().setParameter(CaptureRequest.CONTROL_AE_MODE, aeMode);
        env.getMode().getCaptureFlow().setParameter(CaptureRequest.FLASH_MODE, flashMode);
        env.getMode().getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_MODE, aeMode);
        env.getMode().getPreviewFlow().setParameter(CaptureRequest.FLASH_MODE, flashMode);
        // Sends the new parameters right away instead of waiting for the next request.
        UiInfoProvider.applyParameters(env, null);
        // The old controller is always deactivated first, so switching from auto to on, for
        // example, never leaves two controllers firing.
        deactivate();
        if ("on".equals(value) || "auto".equals(value)) {
            flashController = new FlashController();
            flashController.active(env, value);
        }
        return true;
    }
}
