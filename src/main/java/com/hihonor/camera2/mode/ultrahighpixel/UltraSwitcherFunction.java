/*
 * Provides the ULTRA_MODE_SWITCHER feature, which maps the values fusion_hd, mono_hd and normal_hd
 * to three ultra-high-pixel mode class names. get derives the current value from env's mode name,
 * so it follows whatever mode is running. set with needChangeMode persists the chosen group state,
 * switches the mode, shows a toast and queues a delayed preview tip; without needChangeMode it
 * only queues a short-delay tip. getUiElements builds one element per value, choosing each icon
 * from the capture sizes the relevant camera lists. Tips go through the static
 * UltraSwitcherTipHelper, whose queue UltraHighPixelMonoMode.deactive clears.
 */
package com.hihonor.camera2.mode.ultrahighpixel;

import com.hihonor.camera.R;
import android.content.Context;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.TipsPlatformService;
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
import com.hihonor.camera2.utils.PreferencesUtil;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ultra Switcher Function.
 */
public class UltraSwitcherFunction extends FunctionBase {
    private static final String TAG = "UltraSwitcherFunction";

    /**
     * The capture sizes the icon lookups check, from largest to smallest; the first match decides
     * the icon. Two different sizes both count as 50M.
     */
    private final Size RESOLUTION_64M = new Size(9216, 6912);

    private final Size RESOLUTION_50M = new Size(8192, 6144);

    private final Size RESOLUTION_50M_1 = new Size(8160, 6112);

    private final Size RESOLUTION_48M = new Size(8000, 6000);

    private final Size RESOLUTION_40M = new Size(7296, 5472);

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.ULTRA_MODE_SWITCHER;
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        // The feature is offered if either fusion or mono is available. normal_hd is always in the
        // value set, so that set is never empty.
        return CameraUtil.isUltraFusionModeAvailable() || CameraUtil.isUltraMonoSupported(env.getCharacteristics());
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        ArrayList<String> values = new ArrayList<String>() {

        };
        // Values are listed in this order: fusion, then mono, then normal.
        if (CameraUtil.isUltraFusionModeAvailable()) {
            values.add("fusion_hd");
        }
        if (CameraUtil.isUltraMonoSupported(env.getCharacteristics())) {
            values.add("mono_hd");
        }
        values.add("normal_hd");
        return new ValueSet().setValues(values);
    }

    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        // conflictParam is ignored. Any mode name other than the two checked, including
        // UltraHighPixelMode and unrelated modes, maps to normal_hd.
        String currentMode = env.getModeName();
        if ("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode".equals(currentMode)) {
            return "fusion_hd";
        } else if ("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode".equals(currentMode)) {
            return "mono_hd";
        }
        return "normal_hd";
    }

    @Override
    public boolean set(@NonNull String value, boolean needSave, boolean needChangeMode, boolean broadcast) {
        // Each case persists the group state before comparing names, so reselecting the current
        // value still persists it but returns before the toast.
        if (needChangeMode) {
            switch (value) {
                case "fusion_hd":
                    PreferencesUtil.persistModeGroupState(
                            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode", env.getContext(), true);
                    if (!"com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode".equals(env.getModeName())) {
                        env.setCurrentMode("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode");
                        // The true flag delays the tip by 3600 ms, past the toast shown just
                        // below.
                        showFusionPreviewTips(true);
                    } else {
                        // The mode is already fusion, so no switch happens and no toast or tip is
                        // shown.
                        return true;
                    }
                    break;
                case "mono_hd":
                    PreferencesUtil.persistModeGroupState(
                            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode", env.getContext(), true);
                    if (!"com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode".equals(env.getModeName())) {
                        env.setCurrentMode("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode");
                        // Same 3600 ms delay as the fusion case, so the tip appears after the
                        // toast.
                        showMonoPreviewTips(true);
                    } else {
                        return true;
                    }
                    break;
                case "normal_hd":
                    PreferencesUtil.persistModeGroupState(
                            "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode", env.getContext(), true);
                    if (!"com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode".equals(env.getModeName())) {
                        // normal_hd has no preview tip; only the toast follows.
                        env.setCurrentMode("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode");
                    } else {
                        return true;
                    }
                    break;
                default:
                    // An unknown value persists nothing and changes nothing, yet still reports
                    // success.
                    return true;
            }
            // The toast names the value switched to and is shown at once: setCurrentMode runs the
            // switch on the mode switch thread, so env.getModeName() may still give the mode
            // switched from, and the old variant's deactive clears the tip helper's queue.
            showUltraSwitcherToast(value);
        } else {
            // Without a mode change, the tip is posted after 300 ms. normal_hd and unknown values
            // show nothing.
            if ("mono_hd".equals(value)) {
                showMonoPreviewTips(false);
            } else if ("fusion_hd".equals(value)) {
                showFusionPreviewTips(false);
            }
        }
        // Every path through set returns true.
        return true;
    }

    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        // Returns null, meaning no switcher UI, when the characteristics list no extra capture
        // sizes.
        if (!isSuperResAvailable()) {
            return null;
        }
        FixedUiElements fixedUiElements = new FixedUiElements();
        int noramlDrawablId = getNormalDrawableId();
        // An element is added only when its icon lookup matched a known size. A camera listing
        // none of the five sizes therefore gets no normal_hd entry.
        if (noramlDrawablId != 0) {
            fixedUiElements.add(new UiElement()
                    .setValue("normal_hd")
                    .setIconId(noramlDrawablId)
                    .setTitleId(-2113798137)
                    .setDescId(-2113798141)
                    .setViewId(R.id.icon_text_udf_item_ultra_normal));
        }
        int fusionDrawablId = getFusionDrawableId();
        if (fusionDrawablId != 0) {
            fixedUiElements.add(new UiElement()
                    .setValue("fusion_hd")
                    .setIconId(fusionDrawablId)
                    .setTitleId(-2113798139)
                    .setDescId(-2113798143)
                    .setViewId(R.id.icon_text_udf_item_ultra_fusion));
        }
        int monoDrawableId = getMonoDrawableId();
        if (monoDrawableId != 0) {
            fixedUiElements.add(new UiElement()
                    .setValue("mono_hd")
                    .setIconId(monoDrawableId)
                    .setTitleId(-2113798138)
                    .setDescId(-2113798142)
                    .setViewId(R.id.icon_text_udf_item_ultra_mono));
        }
        // The container view id is set after all elements are added and returned with them.
        return fixedUiElements.setViewId(R.id.icon_text_udf_item_ultra_patent);
    }

    private boolean isSuperResAvailable() {
        List<Size> sizeList = CameraUtil.getCaptureSupportsList(env.getCharacteristics());
        // Checks only the extra capture size list from env's characteristics, which
        // getDeviceCaptureSupports also merges in.
        return sizeList != null && sizeList.size() != 0;
    }

    private List<Size> getDeviceCaptureSupports(String cameraId) {
        // When the id lookup gives no characteristics, the back camera's characteristics are used
        // instead. If both are null, an empty list is returned and every icon lookup gives 0.
        SilentCameraCharacteristics cameraCharacteristics = CameraUtil.getChracteristicsByCamId(cameraId);
        if (cameraCharacteristics == null) {
            cameraCharacteristics = CameraUtil.getBackCameraCharacteristics();
        }
        if (cameraCharacteristics == null) {
            return new ArrayList<>();
        }
        List<Size> list = new ArrayList<>();
        // The ordinary capture sizes are copied first, and the extra list is appended after them.
        // Duplicates are kept, which does not affect the contains checks.
        List<Size> normalSizeList = new ArrayList<>(Arrays.asList(CameraUtil.getCaptureSupports(cameraCharacteristics)));
        if (normalSizeList != null) {
            list.addAll(normalSizeList);
            normalSizeList.clear();
        }
        list.addAll(CameraUtil.getCaptureSupportsList(cameraCharacteristics));
        return list;
    }

    private int getNormalDrawableId() {
        // Uses the physical back camera. For example, a list holding both 8000x6000 and 8192x6144
        // gets the 50M icon, because 50M is tested before 48M.
        List<Size> list = getDeviceCaptureSupports(CameraUtil.getPhysicalBackCameraId());
        if (list == null || list.size() == 0) {
            return 0;
        }
        if (list.contains(RESOLUTION_64M)) {
            return -2113863660;
        } else if (list.contains(RESOLUTION_50M) || list.contains(RESOLUTION_50M_1)) {
            return -2113863677;
        } else if (list.contains(RESOLUTION_48M)) {
            return -2113863669;
        } else if (list.contains(RESOLUTION_40M)) {
            return -2113863673;
        }
        return 0;
    }

    private int getFusionDrawableId() {
        // Same size chain as the normal icon, but probed on the mono camera id.
        List<Size> list = getDeviceCaptureSupports(CameraUtil.getMonoCameraId());
        if (list == null || list.size() == 0) {
            return 0;
        }
        if (list.contains(RESOLUTION_64M)) {
            return -2113863679;
        } else if (list.contains(RESOLUTION_50M) || list.contains(RESOLUTION_50M_1)) {
            return -2113863666;
        } else if (list.contains(RESOLUTION_48M)) {
            return -2113863670;
        } else if (list.contains(RESOLUTION_40M)) {
            return -2113863674;
        }
        return 0;
    }

    private int getMonoDrawableId() {
        // Only 9216x6912 is tested, so mono_hd gets an element only when the probed camera lists
        // that exact size.
        List<Size> list = getDeviceCaptureSupports(CameraUtil.getMonoCameraId());
        if (list == null || list.size() == 0) {
            return 0;
        }
        if (list.contains(RESOLUTION_64M)) {
            return -2113863661;
        }
        return 0;
    }

    private void showFusionPreviewTips(boolean delay) {
        TipsPlatformService tipsService = env.getPlatformService()
                .getService(TipsPlatformService.class);
        // Passing true makes the helper wait 3600 ms, false 300 ms. A newer tip cancels this one
        // if it is still pending.
        UltraSwitcherTipHelper.showTips(tipsService, env.getContext(), 2131821380,
                delay);
    }

    private void showMonoPreviewTips(boolean delay) {
        TipsPlatformService tipsService = env.getPlatformService()
                .getService(TipsPlatformService.class);
        UltraSwitcherTipHelper.showTips(tipsService, env.getContext(), 2131821776,
                delay);
    }

    private void showUltraSwitcherToast(String value) {
        TipsPlatformService tipsService = env.getPlatformService()
                .getService(TipsPlatformService.class);
        // The text ids are the same ones used as the element titles in getUiElements. Any value
        // other than fusion_hd and mono_hd falls back to the normal_hd title.
        int textId;
        if ("fusion_hd".equals(value)) {
            textId = -2113798139;
        } else if ("mono_hd".equals(value)) {
            textId = -2113798138;
        } else {
            textId = -2113798137;
        }
        // Called directly rather than through UltraSwitcherTipHelper, so the helper's handler
        // clearing does not cancel it. All three values share the ultra_fusion key and the 3000
        // argument.
        tipsService.showToast(env.getContext().getString(textId), "ultra_fusion", 3000);
    }

}
