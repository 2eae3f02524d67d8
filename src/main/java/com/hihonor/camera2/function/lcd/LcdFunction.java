/*
 * Runs the front-screen (LCD) fill-light feature of the camera. It decides when the feature is
 * offered, which values ("auto", "off", "torch", "soft") it offers, and which UI entries show
 * them. get returns the value stored under a mode-dependent key. set stores a new value and turns
 * it into AE, flash and LCD-flash request parameters for both the capture and preview flows. set
 * then opens or closes an LcdController and may drive a FlashController. set passes the
 * PreFlashPrompt built in attach to any new fill-light controller; before attach that field is
 * null.
 */
package com.hihonor.camera2.function.lcd;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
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
import com.hihonor.camera2.function.flash.FlashController;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.util.PreFlashPrompt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys2;
import uiinfo.UiInfoProvider;

/**
 * The type Lcd function.
 * LCD补光功能
 */
public final class LcdFunction extends FunctionBase {
    /**
     * Value strings shared by get, getSupportedValueSet, getUiElements and set; the fourth value,
     * "soft", is written inline wherever it is used.
     */
    private static final String autoMode = "auto";

    private static final String offMode = "off";

    private static final String torchMode = "torch";

    /**
     * Modes, compared against env.getModeName(), where the fill-light variant applies: only these
     * get torch/soft values, fill-light titles and a FillLightLcdController. The anonymous
     * ArrayList subclass fills itself in an instance initializer at class load, so the two device
     * checks inside run once before the list is wrapped read-only.
     */
    public static final List<String> supportedModes = Collections.unmodifiableList(new ArrayList<String>(10) {
        {
            add("com.hihonor.camera2.mode.photo.PhotoMode");
            add("com.hihonor.camera2.mode.beauty.BeautyMode");
            add("com.hihonor.camera2.mode.beauty.SmartBeautyMode");
            add("com.hihonor.camera2.mode.supernight.SuperNightMode");
            add("com.hihonor.camera2.mode.supercamera.FrontSuperNightMode");
            add("com.hihonor.camera2.mode.video.VideoMode");
            add("com.hihonor.camera2.mode.video.SingleVideoMode");
            add("com.hihonor.camera2.mode.dualvideo.CompanionVideoMode");
            add("com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode");
            // UltraHighPixelMode joins only when remosaic flash is not reported unsupported.
            if (!CameraUtil.isRemosaicFlashNotSupported()) {
                add("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode");
            }
            // LivePhotoMode joins only with best-moment live photo support; set uses the same
            // check to switch away from that mode.
            if (CameraUtil.isLivePhotoBestMomentSupported()) {
                add("com.hihonor.camera2.mode.livephoto.LivePhotoMode");
            }
            add("com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode");
            add("DynamicVlogModeGroup");
            add("com.hihonor.camera2.mode.watermark.WaterMarkMode");
        }
    });

    /**
     * Current screen-light controller, created lazily in set and replaced when switching between
     * listed and unlisted modes; detach closes it but keeps the instance for reuse.
     */
    private LcdController lcdController;

    /**
     * Created on the first attach and kept across detach, so later attaches only re-attach it
     * under the FRONT_LCD feature id.
     */
    private PreFlashPrompt preFlashPrompt;

    /**
     * Created only on the first "auto" set where soft flash with LCD and both special-torch checks
     * hold.
     */
    private FlashController flashController;

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface env) {
        super.attach(env);
        if (preFlashPrompt == null) {
            preFlashPrompt = new PreFlashPrompt();
        }
        if (preFlashPrompt != null) {
            preFlashPrompt.attach(env, FeatureId.FRONT_LCD);
        }
    }

    @Override
    public void detach(boolean actively) {
        super.detach(actively);
        // Closing releases what open switched on; the instance stays in the field so a later set
        // in a matching mode can reopen it.
        if (lcdController != null) {
            lcdController.close();
        }
        if (preFlashPrompt != null) {
            preFlashPrompt.detach();
        }
    }

    @Override
    public String get(@NonNull ConflictParamInterface var) {
        // Resolution order: a disabled state forces "off", a restore-default request forces
        // "auto", and only otherwise is the stored value used.
        if (var.isDisabled()) {
            return offMode;
        }
        if (var.isRestoreDefault()) {
            return autoMode;
        }
        // Video mode keeps its own stored value, apart from every other mode, so a choice made in
        // video does not carry over to photo and the reverse.
        String key = "com.hihonor.camera2.mode.video.VideoMode".equals(env.getModeName())
                ? "video_raider_lcd_extension"
                : "raider_lcd_extension";
        // The third argument is false on inward-fold V products and true elsewhere; "auto" is the
        // fallback when nothing is stored.
        return read("persist_forever", key, !CustomConfigurationUtil.isInwardFoldProductV(), true, autoMode);
    }

    @Override
    public FeatureId getFeatureId() {
        return FeatureId.FRONT_LCD;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        // Only an LCD_TYPE of 3 in a listed mode offers more than auto and off. For example, type
        // 3 in PhotoMode on a soft-flash-and-LCD device gives four values; a null type, or type 3
        // in an unlisted mode, gives just auto and off.
        Byte lcdType = env.getCharacteristics().get(CharacteristicKeys2.LCD_TYPE);
        Logger.info("LcdFunction", "getSupportedValueSet lcdType:" + lcdType);
        List<String> values;
        boolean isSupportModes = supportedModes.contains(env.getModeName());
        if (lcdType != null && lcdType == 3 && isSupportModes) {
            // "soft" is added for an outward-fold product with rear selfie available, or for any
            // device that supports soft flash together with the LCD.
            if ((RearCamSelfieManager.getInstance().isRearSelfieAvailable() && CustomConfigurationUtil.isOutwardFoldProduct())
                    || CustomConfigurationUtil.isSupportedSoftFlashAndLcd()) {
                values = Arrays.asList(autoMode, offMode, torchMode, "soft");
            } else {
                values = Arrays.asList(autoMode, offMode, torchMode);
            }
        } else {
            values = Arrays.asList(autoMode, offMode);
        }
        return new ValueSet().setValues(values);
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        // Uses the front camera's characteristics, not env's, so the titles follow the front
        // sensor's LCD_TYPE; a null result leaves the plain LCD titles.
        SilentCameraCharacteristics info = CameraUtil.getFrontCameraCharacteristics();
        boolean isFillLight = false;
        if (null != info) {
            Byte lcdType = info.get(CharacteristicKeys2.LCD_TYPE);
            isFillLight = (lcdType != null && lcdType == 3);
        }
        // Fill-light titles need both a front LCD_TYPE of 3 and a listed mode; otherwise the plain
        // LCD titles are used for auto and off.
        boolean isFillLightMode = isFillLight && supportedModes.contains(env.getModeName());
        // Define the multipurpose values.
        FixedUiElements fixedUIs = new FixedUiElements()
                .add(new UiElement()
                        .setValue(autoMode)
                        .setIconId(R.drawable.camera_icsvg_hncamera_flash_auto_small)
                        .setTitleId(isFillLightMode ? R.string.fill_light_turned_auto : R.string.lcd_turned_auto)
                        .setDescId(R.string.accessibility_falsh_mode_auto)
                        .setViewId(R.id.feature_lcd_auto)
                        .setFunctionBarElement(
                                new UiElement()
                                        .setValue(autoMode)
                                        .setIconId(R.drawable.camera_icsvg_hncamera_flash_auto)
                                        .setTitleId(isFillLightMode ? R.string.fill_light_turned_auto : R.string.lcd_turned_auto)
                                        .setDescId(R.string.accessibility_falsh_mode_auto)
                                        .setViewId(R.id.feature_lcd_auto)

                                        .setNameId(R.string.pop_item_auto)
                        )
                )
                .add(new UiElement()
                        .setValue(offMode)
                        .setIconId(R.drawable.camera_icsvg_hncamera_flash_off_small)
                        .setTitleId(isFillLightMode ? R.string.fill_light_turned_off : R.string.lcd_turned_off)
                        .setDescId(R.string.accessibility_falsh_mode_off)
                        .setViewId(R.id.feature_lcd_off)
                        .setFunctionBarElement(
                                new UiElement()
                                        .setValue(offMode)
                                        .setIconId(R.drawable.camera_icsvg_hncamera_flash_off)
                                        .setTitleId(isFillLightMode ? R.string.fill_light_turned_off : R.string.lcd_turned_off)
                                        .setDescId(R.string.accessibility_falsh_mode_off)
                                        .setViewId(R.id.feature_lcd_off)

                                        .setNameId(R.string.function_off_title)
                        )
                )
                .add(new UiElement()
                        .setValue(torchMode)
                        .setIconId(R.drawable.camera_icsvg_hncamera_flash_always_on_small)
                        .setTitleId(R.string.fill_light_turned_torch)
                        .setDescId(R.string.accessibility_front_flash_mode_torch)
                        .setViewId(R.id.feature_lcd_torch)
                        .setFunctionBarElement(
                                new UiElement()
                                        .setValue(torchMode)
                                        .setIconId(R.drawable.camera_icsvg_hncamera_flash_always_on)
                                        .setTitleId(R.string.fill_light_turned_torch)
                                        .setDescId(R.string.accessibility_front_flash_mode_torch)
                                        .setViewId(R.id.feature_lcd_torch)
                                        .setNameId(R.string.pop_item_always_on)
                        )
                ).add(new UiElement()
                        .setValue("soft")
                        .setIconId(R.drawable.camera_icsvg_hncamera_front_soft_light_small)
                        .setTitleId(CustomConfigurationUtil.isSupportedSoftFlashAndLcd() ?
                                R.string.accessibility_soft_light_on :
                                R.string.accessibility_front_flash_mode_super_fill_light)
                        .setDescId(CustomConfigurationUtil.isSupportedSoftFlashAndLcd() ?
                                R.string.accessibility_soft_light_on :
                                R.string.accessibility_front_flash_mode_super_fill_light)
                        .setViewId(R.id.feature_flash_soft_light)
                        .setFunctionBarElement(
                                new UiElement()
                                        .setValue("soft")
                                        .setIconId(R.drawable.camera_icsvg_hncamera_front_soft_light)
                                        .setTitleId(CustomConfigurationUtil.isSupportedSoftFlashAndLcd() ?
                                                R.string.accessibility_soft_light_on :
                                                R.string.accessibility_front_flash_mode_super_fill_light)
                                        .setDescId(CustomConfigurationUtil.isSupportedSoftFlashAndLcd() ?
                                                R.string.accessibility_soft_light_on :
                                                R.string.accessibility_front_flash_mode_super_fill_light)
                                        .setViewId(R.id.feature_flash_soft_light)
                                        .setNameId(R.string.pop_item_always_on)
                        )
                );
        // Sets the view, icon and name for the feature entry itself; entries for all four values
        // are built whatever getSupportedValueSet returns.
        fixedUIs.setViewId(R.id.feature_lcd).setIconId(R.drawable.camera_icsvg_hncamera_flash_auto_small)
                .setNameId(R.string.falsh_title_name);

        return fixedUIs;
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        // && binds tighter than ||, so an outward-fold product with rear selfie available, or an
        // inward-fold V product with rear selfie on, makes the feature available on any camera
        // before the other checks.
        if (RearCamSelfieManager.getInstance().isRearSelfieAvailable() && CustomConfigurationUtil.isOutwardFoldProduct()
                || CustomConfigurationUtil.isInwardFoldProductVWithRearSelfieOn()) {
            return true;
        }
        // Only support front camera.
        if (!env.isFrontCamera()) {
            return false;
        }

        // Only support lcd flash.
        Boolean flashA = env.getCharacteristics().get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // A camera with a real flash unit is excluded unless the device supports soft flash
        // together with the LCD, in which case the remaining checks decide.
        if (flashA && !CustomConfigurationUtil.isSupportedSoftFlashAndLcd()) {
            return false;
        }
        SilentCameraCharacteristics info = CameraUtil.getFrontCameraCharacteristics();
        boolean isFillLight = false;
        if (null != info) {
            Byte frontLcdType = info.get(CharacteristicKeys2.LCD_TYPE);
            isFillLight = (frontLcdType != null && frontLcdType == 3);
        }
        // In video mode, the feature is withheld when the front camera's LCD_TYPE is not 3 or
        // cannot be read.
        if (!isFillLight && "com.hihonor.camera2.mode.video.VideoMode".equals(env.getModeName())) {
            return false;
        }
        Byte lcdType = env.getCharacteristics().get(CharacteristicKeys2.LCD_TYPE);
        // The current camera must report a nonzero LCD_TYPE; for example, a front camera with a
        // real flash on a soft-flash-and-LCD device with type 3 passes every check.
        if (lcdType == null || lcdType == 0) {
            return false;
        }

        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean set(@NonNull String var, boolean persist, boolean active, boolean restart) {
        // Writes under the same mode-dependent key and flags that get reads, so the choice comes
        // back in later sessions.
        if (persist) {
            String key = "com.hihonor.camera2.mode.video.VideoMode".equals(env.getModeName())
                    ? "video_raider_lcd_extension"
                    : "raider_lcd_extension";
            persist("persist_forever", key, !CustomConfigurationUtil.isInwardFoldProductV(),
                    true, var);
        }

        // -1 marks a value the switch does not know: then no request parameters change, and the
        // later branch closes the controller.
        int aeMode = -1;
        int flashMode = -1;
        int aeModeLcd = -1;
        switch (var) {
            case "auto":
                aeMode = CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH;
                flashMode = CameraMetadata.FLASH_MODE_OFF;
                // In auto, LCD_FLASH_MODE is 0 only on soft-flash-and-LCD devices outside video
                // mode. For example, auto in PhotoMode there sends AE ON_AUTO_FLASH, FLASH_MODE
                // OFF and LCD_FLASH_MODE 0.
                if (!CustomConfigurationUtil.isSupportedSoftFlashAndLcd() ||
                        "com.hihonor.camera2.mode.video.VideoMode".equals(env.getModeName())) {
                    aeModeLcd = 1;
                } else {
                    aeModeLcd = 0;
                }
                break;
            case "off":
                aeMode = CameraMetadata.CONTROL_AE_MODE_ON;
                flashMode = CameraMetadata.FLASH_MODE_OFF;
                aeModeLcd = 1;
                break;
            case "torch":
                aeMode = CameraMetadata.CONTROL_AE_MODE_ON;
                flashMode = CameraMetadata.FLASH_MODE_TORCH;
                aeModeLcd = 1;
                break;
            // "soft" matches torch in AE and flash mode and differs only by sending LCD_FLASH_MODE
            // 0.
            case "soft":
                aeMode = CameraMetadata.CONTROL_AE_MODE_ON;
                flashMode = CameraMetadata.FLASH_MODE_TORCH;
                aeModeLcd = 0;
                break;
            default:
        }
        if (-1 != aeMode && -1 != flashMode) {
            // The same three values go to both capture and preview so they agree, and are applied
            // in one step afterwards.
            env.getMode().getCaptureFlow().setParameter(CaptureRequest.CONTROL_AE_MODE, aeMode);
            env.getMode().getCaptureFlow().setParameter(CaptureRequest.FLASH_MODE, flashMode);
            env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.LCD_FLASH_MODE, aeModeLcd);

            env.getMode().getPreviewFlow().setParameter(CaptureRequest.CONTROL_AE_MODE, aeMode);
            env.getMode().getPreviewFlow().setParameter(CaptureRequest.FLASH_MODE, flashMode);
            env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.LCD_FLASH_MODE, aeModeLcd);

            UiInfoProvider.applyParameters(env, null);
        }

        // && binds tighter than ||, so torch and auto always open a controller, while soft opens
        // one only on devices without soft flash plus LCD. Off, soft on such devices, and unknown
        // values close it.
        if (torchMode.equals(var) || autoMode.equals(var) ||
                "soft".equals(var) && !CustomConfigurationUtil.isSupportedSoftFlashAndLcd()) {
            if (supportedModes.contains(env.getModeName())) {
                // A listed mode needs the fill-light subtype: an existing one is reused, and any
                // other controller or null is replaced.
                if (!(lcdController instanceof FillLightLcdController)) {
                    lcdController = new FillLightLcdController(env.getUiService(), preFlashPrompt);
                }
            } else {
                // Outside the listed modes, an existing plain LcdController is reused, while null
                // or a fill-light controller is replaced by a new plain one.
                if (lcdController == null || lcdController instanceof FillLightLcdController) {
                    lcdController = new LcdController();
                } else {
                    Logger.d("LcdFunction", "Ignore this case.");
                }
            }
            // The second argument is true only when the value is "auto".
            lcdController.open(env, autoMode.equals(var));
        } else {
            if (lcdController != null) {
                lcdController.close();
            }
        }
        // The FlashController is driven only when soft flash with LCD and both special-torch
        // checks hold: activated for auto, deactivated for every other value if one exists.
        boolean setSpecial = CameraUtil.isSpecialTorchModeSupported() &&
                CustomConfigurationUtil.isSpecialFlashSupported();
        if (CustomConfigurationUtil.isSupportedSoftFlashAndLcd() && setSpecial) {
            if ("auto".equals(var)) {
                if (flashController == null) {
                    flashController = new FlashController();
                }
                flashController.active(env, var);
            } else {
                if (flashController != null) {
                    flashController.deactive();
                }
            }
        }
        // The controller keeps its type after close, so this notifies whenever a fill-light
        // controller was last used, or when the value is off, whatever the mode.
        if (lcdController instanceof FillLightLcdController || offMode.equals(var)) {
            notifyConfigurationChanged(restart, active, "circle_lcd_extension", var);
        }

        // Choosing any value other than off in LivePhotoMode leaves that mode: the photo mode
        // group state is persisted and the current mode switches to PhotoMode.
        if (CameraUtil.isLivePhotoBestMomentSupported() && !offMode.equals(var)
                && "com.hihonor.camera2.mode.livephoto.LivePhotoMode".equals(env.getModeName())) {
            PreferencesUtil.persistModeGroupState("com.hihonor.camera2.mode.photo.PhotoMode", env.getContext(), true);
            env.setCurrentMode("com.hihonor.camera2.mode.photo.PhotoMode");
        }
        // Returns true for every input, including values the switch ignores.
        return true;
    }
}
