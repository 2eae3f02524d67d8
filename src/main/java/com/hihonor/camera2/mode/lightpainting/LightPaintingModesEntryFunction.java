/*
 * Offers the light painting sub-modes car, light, water and star as one selectable feature. A
 * choice is applied by sending a numeric mode byte to both the capture and preview flows,
 * recording the mode class name and, optionally, persisting the value. get reads back the value
 * stored under the same persist keys and falls back to car when it is not in the supported list.
 * Choosing star shows a keep-steady toast and choosing light shows a flash help dialog; the toast
 * is hidden on detach, and the LP_FLASH feature is disabled and hidden for every value except
 * light.
 */
package com.hihonor.camera2.mode.lightpainting;

import com.hihonor.camera.R;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.hihonor.camera.controller.SteadyToastController;
import com.hihonor.camera.utils.Logger;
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
import com.hihonor.camera2.utils.CameraSceneModeUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.ReporterWrap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureKeys;

/**
 * LightPaintingModesEntryFunction
 */
public class LightPaintingModesEntryFunction extends FunctionBase {

    private static final String TAG = LightPaintingModesEntryFunction.class.getSimpleName();

    /**
     * Serves both as the supported value set and as the check in get that rejects any persisted
     * value not among these four.
     */
    private final List<String> supportedModeList = Arrays.asList(
            "car", "light", "water", "star");

    /**
     * Bound to the main looper, so the flash help dialog is built and shown on the UI thread
     * whatever thread calls set.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily on the first star selection and then reused; it stays null until then, which
     * stopSteadyToastShow tolerates.
     */
    private SteadyToastController steadyToastController;

    /**
     * Created lazily on the first light selection and reused for later dialogs.
     */
    private LightPaintingFlashTipDialog dialogController;

    //开启静止建议提示
    private void beginSteadyToastShow() {
        if (steadyToastController == null) {
            steadyToastController = new SteadyToastController(env.getContext(), env.getPlatformService());
        }
        // Keeps repeated star selections from showing again a toast that is already visible.
        if (!steadyToastController.isShowing()) {
            steadyToastController.show();
        }
    }
    //显示闪光灯提示对话框
    private void processFlashTipDialogShow(String value) {
        if (!"light".equals(value)) {
            return;
        }
        if (dialogController == null) {
            dialogController = new LightPaintingFlashTipDialog();
        }
        // The dialog is built inside the posted task, so this runs after set has returned; a null
        // dialog means nothing is bound to the dialog wrapper.
        handler.post(() -> {
            AlertDialog lightDialog = dialogController.showLightHelp(env.getContext(),
                    env.getPlatformService(), env.getCharacteristics());
            if (lightDialog != null) {
                Logger.logD(TAG, "show dialog in lightpainting");
                env.getUiService().getDialogWrapper().bind(lightDialog, null, true);
            }
        });
    }
    //保持静止建议提示
    private void processSteadyToastShow(String currentValue) {
        // Any value other than star, light included, hides a visible toast, so switching away from
        // star clears it.
        if ("star".equals(currentValue)) {
            beginSteadyToastShow();
        } else {
            stopSteadyToastShow();
        }
    }
    //结束静止建议提示
    private void stopSteadyToastShow() {
        if (steadyToastController != null && steadyToastController.isShowing()) {
            steadyToastController.hide();
        }
    }

    @Override
    public void detach(boolean detach) {
        super.detach(detach);
        // Only a true flag hides the toast; a false call just goes to the base class.
        if (detach) {
            stopSteadyToastShow();
        }
    }


    @Nullable
    @Override
    public String get(@NonNull ConflictParamInterface params) {
        // Uses the same key pair as persist in set, so a value saved with tryCount true is what
        // comes back here on the next read.
        String value = read("persist_on_awhile", "light_painting_menu", true,
                true, "car");
        // Check whether the obtained value supports it
        if (supportedModeList.contains(value)) {
            return value;
        }
        // If the read value is incorrect, the default value is returned.
        return "car";
    }

    @Nullable
    @Override
    public Map<FeatureId, ConflictParamInterface> getConflictParams(@NonNull String value) {
        Map<FeatureId, ConflictParamInterface> map = new HashMap<>(16);
        // For light the map stays empty and no conflict is reported; every other value both
        // disables and hides the flash feature.
        if (!"light".equals(value)) {
            map.put(FeatureId.LP_FLASH, new ConflictParam().disable().hide());
        }
        return map;
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.LP_MODES_ENTRY;
    }

    @Nullable
    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(supportedModeList);
    }
    //返回UI元素接口 包括R.id.asc_ble_power等元素
    @Nullable
    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        Map<String, Object> itemInfo = new ArrayMap<>();
        itemInfo.put("needShowTips", true);
        itemInfo.put("needUpdateScrollBar", true);

        // The four child values match supportedModeList, so every selectable value has its own
        // element and view id.
        return new FixedUiElements().add(new UiElement().setValue("car")
                        .setTitleId(-2046164977)
                        .setIconId(-2046492645).setViewId(R.id.asc_ble_power))
                .add(new UiElement().setValue("light").setTitleId(-2046164976)
                        .setIconId(-2046492650).setViewId(R.id.asc_ble_state))
                .add(new UiElement().setValue("water").setTitleId(-2046164974)
                        .setIconId(-2046492647).setViewId(R.id.asc_ble_title))
                .add(new UiElement().setValue("star").setTitleId(-2046164975)
                        .setIconId(-2046492646).setViewId(R.id.asc_ble_subtitle))
                .setIconId(2131232551)
                .setExtraObject(itemInfo)
                .setDescId(2131820780)
                .setViewId(R.id.accessibility_description_mode_lp);
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        boolean isInLite = CustomConfigurationUtil.isQcomMagicLite();
        // Unavailable on the lite configuration, whatever the characteristics report.
        return !isInLite && CameraUtil.isSupportedLightPainting(env.getCharacteristics());
    }
    //设置模式
    @Override
    public boolean set(@NonNull String value, boolean tryCount, boolean playSound, boolean updateTips) {
        // Starts at 3 because the light case never assigns modeType; unknown values fall to 0 with
        // a null mode name. Example: water gives byte 4 and the water mode class, while light
        // keeps 3. These bytes are the ones LightPaintingReporterHelper maps back to names.
        int modeType = 3;
        String modeName = null;
        switch (value) {
            case "car":
                modeType = 2;
                modeName = "com.hihonor.camera2.mode.lightpainting.LightPaintingCarMode";
                break;
            case "light":
                modeName = "com.hihonor.camera2.mode.lightpainting.LightPaintingLightMode";
                break;
            case "water":
                modeType = 4;
                modeName = "com.hihonor.camera2.mode.lightpainting.LightPaintingWaterMode";
                break;
            case "star":
                modeType = 5;
                modeName = "com.hihonor.camera2.mode.lightpainting.LightPaintingStarMode";
                break;
            default:
                modeType = 0;
                break;
        }
        // Tips are refreshed only when the caller asks for sound or tip updates, so a silent call
        // applies the mode without showing a toast or dialog.
        if (playSound || updateTips) {
            processSteadyToastShow(value);
            processFlashTipDialogShow(value);
        }

        //设置Preview lp_mode
        env.getMode()
                .getCaptureFlow()
                .setParameter(CaptureKeys.LIGHT_PAINTING_MODE, (byte) modeType);
        // The preview flow gets the same byte as the capture flow, so preview and capture use one
        // sub-mode.
        env.getMode()
                .getPreviewFlow()
                .setParameter(CaptureKeys.LIGHT_PAINTING_MODE, (byte) modeType);
        // Issued only after both parameters are set, so the preview request it sends carries the
        // new mode byte.
        env.getMode().getPreviewFlow().capture(null);

        //写入模式名
        CameraSceneModeUtil.writeModeName(env.getMode(), modeName, env.getContext());
        // 需要进行持久化存储的功能需要将value转存到Persist
        if (tryCount) {
            // Only calls with tryCount true are saved; otherwise the next get still returns the
            // earlier persisted value.
            persist("persist_on_awhile", "light_painting_menu", true,
                    true, value);
        }
        // Reports and returns true for any value, including one that fell to the default branch.
        ReporterWrap.atLightPaintingModesEntry(value);
        return true;
    }
}
