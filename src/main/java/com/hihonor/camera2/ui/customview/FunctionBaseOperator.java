/*
 * Listens to option-view events by logging each one. It also gives subclasses helpers that route
 * through the function environment: one writes a capture request parameter to the current mode,
 * one persists and reads back strings, and one shows a toast. Subclasses override the event
 * methods that need real behavior and call the helpers from them. The env passed in at
 * construction is the only shared state, and every helper reaches the mode, the preferences store
 * or the platform service through it.
 */
package com.hihonor.camera2.ui.customview;

import android.hardware.camera2.CaptureRequest;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.math.BigDecimal;

import logging.StateLogger;
import helpers.FunctionHelper;

public class FunctionBaseOperator implements FunctionOptionView.OptionViewEventListener {
    /**
     * Log tag shared by every event method in this class.
     */
    private final String TAG = "FunctionBaseOperator";
    protected final FunctionEnvironmentInterface env;

    public FunctionBaseOperator(FunctionEnvironmentInterface environment) {
        this.env = environment;
    }

    @Override // com.hihonor.camera2.ui.customview.FunctionOptionView.OptionViewEventListener
    public void onSeekBarScrollEnd() {
        Logger.i(this.TAG, "on seekbar scroll end");
    }

    @Override // com.hihonor.camera2.ui.customview.FunctionOptionView.OptionViewEventListener
    public void updateSeekBarValue(String value) {
        FunctionHelper.logWithValue("update seekbar value on state changed, value is ", value, this.TAG);
    }

    @Override // com.hihonor.camera2.ui.customview.FunctionOptionView.OptionViewEventListener
    public void onSeekBarValueChanged(String value) {
        FunctionHelper.logWithValue("on seekbar value changed, value is ", value, this.TAG);
    }

    @Override // com.hihonor.camera2.ui.customview.FunctionOptionView.OptionViewEventListener
    public void onSeekBarValueChanged(BigDecimal value) {
        Logger.i(this.TAG, "on seekbar value changed, value is " + value);
    }

    @Override // com.hihonor.camera2.ui.customview.FunctionOptionView.OptionViewEventListener
    public void onViewStateChanged(boolean currentState) {
        StateLogger.logState("on state changed, current state is on ", currentState, this.TAG);
    }

    /**
     * The same key and value go to both the capture flow and the preview flow, so the preview
     * matches what will be captured. Parameters are pushed to the environment only when
     * needRefresh is true; otherwise they take effect whenever something else refreshes.
     */
    protected <V> void setModeParameter(CaptureRequest.Key<V> key, V value, boolean needRefresh) {
        this.env.getMode().getCaptureFlow().setParameter(key, value);
        this.env.getMode().getPreviewFlow().setParameter(key, value);
        if (needRefresh) {
            FunctionHelper.refreshParameters(this.env, null);
        }
    }

    protected void savePreferencesData(String key, String value) {
        // Writes and reads use the same store name and the same numeric arguments, so a value
        // saved here is found again by readPreferencesData under the same key.
        PreferencesUtil.writeString("persist_on_awhile", key, 2, 48, value);
    }

    protected String readPreferencesData(String key, String defaultValue) {
        return PreferencesUtil.readString("persist_on_awhile", key, 2, 48, defaultValue);
    }

    protected void showStateChangeToast(String contenet) {
        // When the tips service is not available the toast is skipped without any error.
        TipsPlatformService service = this.env.getPlatformService().getService(TipsPlatformService.class);
        if (service != null) {
            service.showToast(contenet, "high_light_portrait_toast", 3000);
        }
    }
}
