/*
 * Offers the light painting flash setting as five string values: off, manual and three timed ones.
 * Each value is paired with an icon, title, description and view id for the selector. The setting
 * is available only on cameras that are not front-facing and that report a flash unit. Reads
 * return the persisted choice, or "off" when the parameter is disabled or restored to default, and
 * writes persist only when the change comes from the UI.
 */
package com.hihonor.camera2.mode.lightpainting;

import com.hihonor.camera.R;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.Arrays;

/**
 * flash function of photo
 *
 */
public class LightPaintingFlashFunction extends FunctionBase {
    /**
     * Seconds shown in the timed titles; each is passed both as the plural quantity and as the
     * format argument.
     */
    private static final int FLASH_FIVE_SECONDS = 5;
    private static final int FLASH_TEN_SECONDS = 10;
    private static final int FLASH_FIFTEEN_SECONDS = 15;

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.LP_FLASH;
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        // Element order and values match getSupportedValueSet, and the container itself carries
        // the root view id.
        return new FixedUiElements()
            .add(new UiElement()
                .setValue("off")
                .setIconId(R.drawable.feature_device_ic_camera_night_off_shutter)
                .setTitleId(ResourceUtil.getStringId(context, "flash_turned_off"))
                .setDescId(R.string.accessibility_flash_mode_off)
                .setViewId(R.id.camera_item_flash_mode_off))
            .add(new UiElement()
                .setValue("manual")
                .setIconId(R.drawable.feature_camera_capture_mode_night_flash_manual_selector)
                .setTitleId(R.string.accessibility_flash_mode_manual)
                .setDescId(R.string.accessibility_flash_mode_manual)
                .setViewId(R.id.camera_item_flash_mode_manual))
            .add(new UiElement()
                .setValue("five")
                .setIconId(R.drawable.feature_camera_capture_mode_night_flash_five_selector)
                .setTitleString(context.getResources().getQuantityString(R.plurals.flashSeconds, FLASH_FIVE_SECONDS,
                    FLASH_FIVE_SECONDS))
                .setDescId(R.string.accessibility_flash_mode_five)
                .setViewId(R.id.camera_item_flash_mode_five))
            .add(new UiElement()
                .setValue("ten")
                .setIconId(R.drawable.feature_camera_capture_mode_night_flash_ten_selector)
                .setTitleString(context.getResources().getQuantityString(R.plurals.flashSeconds, FLASH_TEN_SECONDS,
                    FLASH_TEN_SECONDS))
                .setDescId(R.string.accessibility_flash_mode_ten)
                .setViewId(R.id.camera_item_flash_mode_ten))
            .add(new UiElement()
                .setValue("fifteen")
                .setIconId(R.drawable.feature_camera_capture_mode_night_flash_fifteen_selector)
                .setTitleString(context.getResources().getQuantityString(R.plurals.flashSeconds, FLASH_FIFTEEN_SECONDS,
                    FLASH_FIFTEEN_SECONDS))
                .setDescId(R.string.accessibility_flash_mode_fifteen)
                .setViewId(R.id.camera_item_flash_mode_fifteen))
            .setViewId(R.id.camera_item_flash_mode_root);
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Arrays.asList("off", "manual", "five", "ten", "fifteen"));
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface environment) {
        SilentCameraCharacteristics characteristics = environment.getCharacteristics();
        // Front cameras are excluded before the flash check, whatever they report.
        if (CameraUtil.isFrontCamera(characteristics)) {
            return false;
        }
        // For other cameras the answer is the FLASH_INFO_AVAILABLE characteristic itself.
        return characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
    }

    @Override
    public String get(@NonNull ConflictParamInterface param) {
        // A disabled or restoring parameter reports "off" without touching the stored value;
        // otherwise the stored value is read, with "off" as the default when nothing has been
        // saved.
        return param.isDisabled() || param.isRestoreDefault() ? "off"
            : read("persist_on_awhile", "light_painting_flash_extension", true, true, "off");
    }

    @Override
    public boolean set(@NonNull String value, boolean uiSync, boolean runtime, boolean readBack) {
        // Only UI-driven changes are saved; runtime and read-back calls change nothing here, and
        // every call reports success.
        if (uiSync) {
            persist("persist_on_awhile", "light_painting_flash_extension", true, true, value);
        }
        return true;
    }
}
