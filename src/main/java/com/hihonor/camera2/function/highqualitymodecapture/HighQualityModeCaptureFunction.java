/*
 * Provides an on/off setting, where "" means on and "off" means off, that writes the remosaic HD
 * mode request key to both the capture and preview flows. While the setting is on, it watches
 * preview results and shows a full-screen saving bar while remosaic processing runs. set persists
 * the choice, adds or removes the capture callback, writes the key and notifies listeners. Each
 * completed preview result then reaches processCaptureResult, which shows the bar when the status
 * goes from 0 to 1 and hides it when it goes from 1 to 0. Show and hide are posted to the UI
 * thread through UiController; attach resets the tracked status and detach drops the callback.
 */
package com.hihonor.camera2.function.highqualitymodecapture;

import uiinfo.UiInfoProvider;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.plugin.core.Mode;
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
import com.hihonor.camera2.commonui.SavingBar;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

/**
 * HighQualityModeCaptureFunction
 */
public class HighQualityModeCaptureFunction extends FunctionBase {
    private static final String TAG = HighQualityModeCaptureFunction.class.getSimpleName();

    /**
     * UI控制
     */
    protected UiController uiController;

    /**
     * Inflated lazily from R.layout.saving_bar on the first show and reused afterwards; stays null
     * if the inflated view is not a SavingBar.
     */
    private SavingBar savingBar;

    /**
     * Last REMOSAIC_PROCESS_STATUS seen, so the bar reacts to transitions rather than to every
     * result.
     */
    private int oldRemosaicProcessStatus;

    /**
     * Set and cleared inside the UI-thread runnables, so it reflects the last show or hide that
     * reached UiController, not the last request.
     */
    private boolean isSavingViewShowing;

    /**
     * Added to the preview flow only while the value is on; every completed result is handed to
     * processCaptureResult.
     */
    HnCaptureCallback captureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            processCaptureResult(result);
        }
    };

    /**
     * 图像处理中提示信息的view信息
     */
    private FullScreenView savingFullScreenView = new FullScreenView() {
        @Override
        public View getView() {
            return savingBar;
        }

        @Override
        public List<MainUiAreas> needHideAreas() {
            // Only the main UI area is hidden while the saving bar is up.
            List<MainUiAreas> areas = new ArrayList<>(10);
            areas.add(FullScreenView.MainUiAreas.MAIN_UI_AREAS);
            return areas;
        }

        @Override
        public boolean hasPreview() {
            return false;
        }

        // The bar accepts no events, disables capture, hides on pause and returns true from
        // onBackPressed, so the user waits for processing to finish.
        @Override
        public boolean canAcceptEvent() {
            return false;
        }

        @Override
        public void onVisibilityChanged(int visibility) {
        }

        @Override
        public boolean isEnableCapture() {
            return false;
        }

        @Override
        public boolean isHideOnPause() {
            return true;
        }

        @Override
        public boolean onBackPressed() {
            return true;
        }

        @Override
        public boolean isNeedDisableFlash() {
            return false;
        }
    };

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface functionEnvironmentInterface) {
        super.attach(functionEnvironmentInterface);
        // A bar still shown from an earlier attachment is hidden here.
        if (isSavingViewShowing) {
            hideSavingView();
        }
        // Starting from 0 means the next result with status 1 shows the bar again.
        oldRemosaicProcessStatus = 0;
    }

    @Override
    public void detach(boolean simultaneousExit) {
        super.detach(simultaneousExit);
        // Removing the callback stops results from reaching processCaptureResult once detached;
        // the bar itself is not hidden here.
        env.getMode().getPreviewFlow().removeCaptureCallback(captureCallback);
    }

    /**
     * 解析状态
     */
    private void processCaptureResult(CaptureResult result) {
        Byte remosaicProcessStatus = result.get(CaptureResultKeys2.REMOSAIC_PROCESS_STATUS);
        // A result without this key leaves both the bar and the tracked status unchanged.
        if (remosaicProcessStatus == null) {
            return;
        }
        // Example: statuses 0, 1, 1, 0 show the bar on the second result, ignore the third and
        // hide it on the fourth.
        if (remosaicProcessStatus == 1 &&
            oldRemosaicProcessStatus == 0) {
            // 0-->1
            showSavingView();
        } else if (remosaicProcessStatus == 0 &&
            oldRemosaicProcessStatus == 1) {
            // 1-->0
            hideSavingView();
        } else {
            Logger.d(TAG, "Ignore this case.");
        }
        // Every reported value is stored, so the sequence 0, 2, 1 never shows the bar because its
        // last step is 2 to 1, not 0 to 1.
        oldRemosaicProcessStatus = remosaicProcessStatus.byteValue();
    }

    /**
     * 设置
     */
    @Override
    public boolean set(@NonNull String value, boolean hexagonalSetting, boolean isPersistOnly, boolean useTempParams) {
        // Only hexagonal settings write the value to storage, under the same store and key that
        // get reads back.
        if (hexagonalSetting) {
            persist("persist_on_awhile", "high_quality_mdoe_capture_extension", false, true,
                value);
        }

        // When the inherited isOnlyPersistStatus flag is set, it returns before touching the
        // callback, the request key, notifications or super.set.
        if (isOnlyPersistStatus) {
            return true;
        }

        // Any value other than "", including "off", removes the callback.
        if ("".equals(value)) {
            env.getMode().getPreviewFlow().addCaptureCallback(captureCallback);
        } else {
            env.getMode().getPreviewFlow().removeCaptureCallback(captureCallback);
        }

        processRemosaicHdMode(value);
        notifyConfigurationChanged(useTempParams, isPersistOnly, "high_quality_mdoe_capture_extension", value);
        return super.set(value, hexagonalSetting, isPersistOnly, useTempParams);
    }

    private void processRemosaicHdMode(String value) {
        // Example: "" gives 1 and "off" gives 0, and the same byte goes to both flows so preview
        // and still capture agree.
        int val = "".equals(value) ? 1 : 0;

        //更新拍照流和预览流
        Mode.CaptureFlow cf = env.getMode().getCaptureFlow();
        cf.setParameter(CaptureRequestKeys.REMOSAIC_HD_MODE, (byte) val);

        Mode.CaptureFlow pf = env.getMode().getPreviewFlow();
        pf.setParameter(CaptureRequestKeys.REMOSAIC_HD_MODE, (byte) val);

        UiInfoProvider.refresh(env, null);
    }

    /**
     * 从持久化获取值
     */

    @Override
    @Nullable
    public String get(@NonNull ConflictParamInterface conflictParam) {
        // Disabled or restore-default conflicts force "off"; otherwise the stored value is read,
        // with "off" when nothing has been stored.
        if (conflictParam.isDisabled() || conflictParam.isRestoreDefault()) {
            return "off";
        } else {
            return read("persist_on_awhile", "high_quality_mdoe_capture_extension", false, true, "off");
        }
    }

    /**
     * 冲突处理
     */

    @Override
    @Nullable
    public Map<FeatureId, ConflictParamInterface> getConflictParams(@NonNull String value) {
        Map<FeatureId, ConflictParamInterface> conflictParamMap = null;
        // Only the on value has a conflict: it disables and hides the portrait mode feature, while
        // "off" returns null.
        if ("".equals(value)) {
            conflictParamMap = new HashMap<>(16);
            conflictParamMap.put(FeatureId.PORTRAIT_MODE, new ConflictParam().disable().hide());
        }
        return conflictParamMap;
    }

    /**
     * 功能ID
     */

    @Override
    public FeatureId getFeatureId() {
        return FeatureId.HIGH_QUALITY_MODE_CAPTURE;
    }

    /**
     * 功能支持的参数
     */

    @Override
    @Nullable
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet()
                .setValues(Arrays.asList("",
                        "off"
                ));
    }

    /**
     * ui元素配置
     */
    @Override
    @Nullable
    public UiElementInterface getUiElements(@NonNull Context ctx) {
        // The two UI elements use the same values as getSupportedValueSet, so each selectable
        // entry maps to a value set accepts.
        return new FixedUiElements()
                .add(new UiElement().setValue("").setTitleId(R.string.menu_on))
                .add(new UiElement().setValue("off").setTitleId(R.string.menu_off))
                .setIconId(R.drawable.ic_camera_setting_high_quality)
                .setTitleId(R.string.menu_item_high_quality_mode_capture)
                .setRemarkId(R.string.menu_item_high_quality_mode_capture_tip)
                .setViewId(R.id.feature_highquality);
    }

    /**
     * 功能是否支持判断
     */

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface env) {
        if (!env.isEntryMain()) {
            return false;
        }
        // Available only from the main entry and only when the current camera reports
        // REMOSAIC_SUPPORTED equal to 1; every other case, front or back, returns false.
        Byte value = env.getCharacteristics().get(CharacteristicKeys2.REMOSAIC_SUPPORTED);
        if (value != null && value == 1) {
            return true;
        }
        if (env.isFrontCamera()) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * 功能是否支持判断
     */

    @Override
    public boolean isDeviceSupport(@NonNull FunctionEnvironmentInterface env) {
        if (!env.isEntryMain()) {
            return false;
        }
        // Unlike isAvailable, this checks both the back and the front camera, so the device counts
        // as supported if either reports 1.
        SilentCameraCharacteristics backCharacteristics = CameraUtil.getBackCameraCharacteristics();
        if (backCharacteristics != null) {
            Byte value = backCharacteristics.get(CharacteristicKeys2.REMOSAIC_SUPPORTED);
            if (value != null) {
                if (value == 1) {
                    return true;
                }
            }
        }
        SilentCameraCharacteristics frontCharacteristics = CameraUtil.getFrontCameraCharacteristics();
        if (frontCharacteristics != null) {
            Byte value = frontCharacteristics.get(CharacteristicKeys2.REMOSAIC_SUPPORTED);
            if (value != null) {
                if (value == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showSavingView() {
        Logger.d(TAG, "showSavingView = ");
        if (savingBar == null) {
            View savingView = View.inflate(env.getContext(), R.layout.saving_bar, null);
            if (savingView instanceof SavingBar) {
                savingBar = (SavingBar) savingView;
            }
            // If inflation did not yield a SavingBar, nothing is shown and the next call tries to
            // inflate again.
            if (savingBar == null) {
                Logger.e(TAG, "showSavingView: ");
                return;
            }
            savingBar.init(env.getBus());
        }

        // The controller is fetched once and cached; only this method fetches it.
        if (uiController == null) {
            uiController = env.getPlatformService().getService(UiController.class);
        }
        Context context = env.getContext();
        // Without an Activity context there is nothing to post to, so the bar is not shown and
        // isSavingViewShowing stays false.
        if (!(context instanceof Activity)) {
            return;
        }
        // Showing is posted to the UI thread because this can be reached from the capture
        // callback.
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    Logger.d(TAG, "uiController.showFullScreenView = ");
                    uiController.showFullScreenView(savingFullScreenView);
                    isSavingViewShowing = true;
                }
            }
        });
    }

    private void hideSavingView() {
        Logger.d(TAG, "hideSavingView = ");
        Context context = env.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                // Because uiController is fetched only when showing, a hide that comes before any
                // show changes nothing on screen and leaves isSavingViewShowing as it was.
                if (uiController != null) {
                    Logger.d(TAG, "uiController.hideFullScreenView = ");
                    uiController.hideFullScreenView();
                    isSavingViewShowing = false;
                }
            }
        });
    }
}
