package com.hihonor.camera2.function.overhot;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.OverTemperatureUtil;
import com.hihonor.camera2.utils.constant.CapturePreHandlerConstant;

/**
 * The video counterpart of {@link OverHotExtension}: while the phone is hot enough to turn 4K off,
 * a recording asked for at a 4K resolution does not start; the 4K resolutions are disabled, the
 * video resolution falls back to 1080p with a toast, and the next recording starts at 1080p.
 */
public class VideoOverHotExtension extends FunctionBase {
    private static final String TAG = "VideoOverHotExtension";

    private final Mode.CaptureFlow.PreCaptureHandler overHotHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter request, @NonNull Promise promise) {
            if (switchTo1080PIfOverHot()) {
                Logger.w(TAG, "too hot for 4K, recording is not started");
                promise.cancel();
                return;
            }
            promise.done();
        }

        @Override
        public int getRank() {
            return CapturePreHandlerConstant.VIDEO_OVER_HOT;
        }
    };

    public VideoOverHotExtension(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void attach(@NonNull Mode newMode) {
        super.attach(newMode);
        newMode.getCaptureFlow().addPreCaptureHandler(overHotHandler);
    }

    @Override
    public void detach() {
        mode.getCaptureFlow().removePreCaptureHandler(overHotHandler);
        super.detach();
    }

    private boolean switchTo1080PIfOverHot() {
        if (platformService == null) {
            return false;
        }
        ResolutionService resolutionService = platformService.getService(ResolutionService.class);
        String resolution = resolutionService == null ? null : resolutionService.getCurrentResolution();
        if (!OverTemperatureUtil.isOverHotSwitchTo1080P(resolution)) {
            return false;
        }
        return OverTemperatureUtil.switchTo1080P(context, platformService.getService(TipsPlatformService.class),
                uiService);
    }
}
