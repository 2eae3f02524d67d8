package com.hihonor.camera2.function.abnormalsdcarddetect;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;

/**
 * The abnormal SD card warning of the modes that support it: while attached, an SD card that the
 * storage reports as abnormal is told with a toast.
 */
public final class AbnormalSdCardFunction extends FunctionBase {
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.ABNORMAL_SDCARD;
    }

    @Override
    public void attach(@NonNull FunctionEnvironmentInterface env) {
        super.attach(env);
        AbnormalSdCardBroadcastController.setCallback(this::showWarning);
        AbnormalSdCardBroadcastController.setPluginAttached();
    }

    @Override
    public void detach(boolean isFinishing) {
        AbnormalSdCardBroadcastController.setPluginDetached();
        AbnormalSdCardBroadcastController.setCallback(null);
        super.detach(isFinishing);
    }

    private void showWarning() {
        TipsPlatformService tipsService = env.getPlatformService().getService(TipsPlatformService.class);
        if (tipsService != null) {
            tipsService.showToast(env.getContext().getString(R.string.sd_toast_sdcard_abnormal), 3000);
        }
    }
}
