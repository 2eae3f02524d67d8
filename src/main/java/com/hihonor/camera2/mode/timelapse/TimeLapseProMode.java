/*
 * Pro variant of time-lapse mode: it swaps in an inner implementation built with the flag set to
 * true, adds manual parameter, interval and duration features, and gives try-AE feedback. On
 * active it attaches a try-AE listener and a new parameters manager to the capture flow when that
 * flow is a TimeLapseProFlowImpl, then closes image post-processing. The listener shows and hides
 * a tips hint and starts, resets or completes the shutter drawable animation. initModeAttributes
 * runs inside the inherited init, so the services and drawable it stores are ready before active.
 */
package com.hihonor.camera2.mode.timelapse;

import com.hihonor.camera.R;
import timelapsepro.TimeLapseProParamsManager;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.mode.timelapse.mode.TimeLapseModeImpl;
import com.hihonor.camera2.mode.timelapse.mode.TimeLapseProFlowImpl;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PostProcessUtil;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimeLapseProMode extends TimeLapseMode {
    private static final String TAG = "TimeLapseProMode";

    private TipsPlatformService tipService;
    /**
     * True from showing the AE hint until hiding it, so onTryAeEffected shows the hint once
     * however often it fires, and cancel or done hides it only if shown.
     */
    private boolean isTryAeHintShowing = false;
    private String tryAeTips = AppUtil.getString(R.string.ae_loading_tips);
    /**
     * Taken at the end of initModeAttributes from the drawable that init set before calling it;
     * every use checks for null.
     */
    private ModeConfiguration.ShutterButtonAnimatable timeLapseDrawable;

    private MenuConfigurationService menuConfigurationService;

    private TimeLapseProFlowImpl.TryAeStateListener tryAeStateListener = new TimeLapseProFlowImpl.TryAeStateListener() {
        @Override
        public void onTryAeOn() {
            // Drawable changes are posted to the UI thread, while the hint calls below run
            // directly on the calling thread.
            AppUtil.runOnUiThread(() -> {
                if (timeLapseDrawable != null) {
                    Log.d(TAG, "onTryAeOn, start loading.");
                    timeLapseDrawable.start();
                }
            });
        }

        @Override
        public void onTryAeEffected() {
            if (tipService != null && !isTryAeHintShowing) {
                tipService.showHint(tryAeTips);
                isTryAeHintShowing = true;
            }
        }

        @Override
        public void onTryAeCancel() {
            if (isTryAeHintShowing && tipService != null) {
                Log.d(TAG, "onTryAeCancel, hide try ae hint.");
                tipService.hideHint(tryAeTips);
                isTryAeHintShowing = false;
            }
            // Cancel resets the drawable, whereas done completes its loading animation.
            AppUtil.runOnUiThread(() -> {
                if (timeLapseDrawable != null) {
                    Log.d(TAG, "onTryAeCancel, reset drawable");
                    timeLapseDrawable.reset();
                }
            });
        }

        @Override
        public void onTryAeDone() {
            if (isTryAeHintShowing && tipService != null) {
                Log.d(TAG, "onTryAeDone, hide try ae hint.");
                tipService.hideHint(tryAeTips);
                isTryAeHintShowing = false;
            }
            AppUtil.runOnUiThread(() -> {
                if (timeLapseDrawable != null) {
                    Log.d(TAG, "onTryAeDone, complete loading.");
                    timeLapseDrawable.completeLoading();
                }
            });
        }
    };

    /**
     * Instantiates a new Time lapse pro mode.
     *
     * @param context the context
     */
    public TimeLapseProMode(Context context) {
        super(context);
    }

    @Override
    public void active() {
        super.active();
        Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
        // Only a TimeLapseProFlowImpl gets the listener; a fresh parameters manager is made on
        // each activation from the services fetched in initModeAttributes.
        if (captureFlow instanceof TimeLapseProFlowImpl) {
            TimeLapseProFlowImpl flow = (TimeLapseProFlowImpl) captureFlow;
            flow.setTryAeStateListener(tryAeStateListener);
            flow.setTimeLapseProParamsManager(
                new TimeLapseProParamsManager(uiService, menuConfigurationService));
        }
        // Runs after super.active, so the inner mode is already active when post-processing is
        // closed.
        PostProcessUtil.closeImagePostProcess(mode);
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface arguments) {
        // Copied into an ArrayList because the base list comes from Arrays.asList, which is
        // fixed-size and would reject addAll.
        ArrayList<FeatureId> featureList = new ArrayList<>(super.getSupportedFeatures(arguments));
        featureList.addAll(Arrays.asList(FeatureId.AUTO_WATERMARK,
            FeatureId.WATERMARK_GROUP,
            FeatureId.TIME_LAPSE_MANUAL_PARAMETER,
            FeatureId.TIME_LAPSE_INTERVAL,
            FeatureId.TIME_LAPSE_DURATION,
            FeatureId.TEMPLATE_WATERMARK_ENTRY));
        return featureList;
    }

    @Override
    protected void initModeAttributes() {
        Log.d(TAG, "Init mode attributes.");
        // Fetched here because the inherited init calls this override after platformService is
        // available.
        tipService = platformService.getService(TipsPlatformService.class);
        menuConfigurationService = platformService.getService(MenuConfigurationService.class);
        mode = new TimeLapseModeImpl(cameraService, startPreviewInterface, bus, uiController,
            true, context);
        attributes.setModeName("com.hihonor.camera2.mode.timelapse.TimeLapseProMode");
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        // Fixed camera value 2, with TimeLapseMode as the opposite mode, which mirrors the Pro
        // branch of the base class.
        attributes.setSupportedCamera(2);
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.timelapse.TimeLapseProMode");
        attributes.setOppositeCameraMode("com.hihonor.camera2.mode.timelapse.TimeLapseMode");
        attributes.setShutterButtonPreviewDescription(((Context) pluginContext).getString(
            ResourceUtil.getStringId(context, "accessibility_record_video")));
        attributes.setShutterButtonCapturingDescription(((Context) pluginContext).getString(
            ResourceUtil.getStringId(context, "accessibility_stop_recording_video")));
        attributes.setBackToModeName(getBackToModeName());
        // Set by init just before it called this method; TimeLapseMode.init builds the begin/end
        // handler from the same drawable.
        timeLapseDrawable = attributes.getShutterButtonDrawable();
    }
}
