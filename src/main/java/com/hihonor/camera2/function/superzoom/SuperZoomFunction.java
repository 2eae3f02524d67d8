/*
 * Shows a hold-steady tip when a photo capture starts at or above the super zoom ratio. The latest
 * zoom ratio comes in through sticky bus events; the subscription starts in init and ends in
 * destroy, so the value stays current across attach and detach. The capture-process callback is
 * added to the mode's capture flow only while the function is attached. At each capture start, the
 * callback compares the stored ratio with the threshold and asks the tips service to show the
 * configured toast.
 */
package com.hihonor.camera2.function.superzoom;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.ui.render.zoom.ZoomMetaConversion;

import org.greenrobot.eventbus.Subscribe;

/**
 * The super zoom function of the back camera's photo modes: a photo taken at a super zoom ratio
 * (10x and above), where the least shake blurs the picture, is taken with a tip asking the user to
 * hold the phone steady.
 */
public class SuperZoomFunction extends FunctionBase {
    private static final String TAG = "SuperZoomFunction";

    private static final float SUPER_ZOOM_RATIO = ZoomMetaConversion.ZOOM_RATIO_TEN;

    private static final int TIP_SHOW_TIME = 3000;

    private TipsPlatformService tipService;

    /**
     * Volatile because the bus handler writes it and the capture callback reads it, possibly on
     * different threads. It starts at 1.0, so no tip shows until a zoom event arrives.
     */
    private volatile float zoomRatio = 1.0f;

    private final CameraCaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessStarted(Mode.UserEventType cause) {
            // A ratio exactly at the threshold also shows the tip. The isDetach check drops a
            // callback that arrives after detach.
            if (zoomRatio >= SUPER_ZOOM_RATIO && !isDetach) {
                showSteadyTip();
            }
        }
    };

    public SuperZoomFunction(FunctionConfiguration functionConfiguration) {
        super(null, functionConfiguration);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        super.init(environment);
        // The tip configuration and the service are resolved once here and reused on every
        // capture; showSteadyTip does nothing if either is null.
        tipConfiguration = initTipConfiguration();
        if (platformService != null) {
            tipService = platformService.getService(TipsPlatformService.class);
        }
        if (bus != null) {
            bus.register(this);
        }
    }

    @Override
    protected TipConfiguration initTipConfiguration() {
        return getBaseTipConfigurationBuilder()
                .tipShowType("tip_show_always")
                .tipToast();
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        mode.getCaptureFlow().addCaptureProcessCallback(captureProcessCallback);
    }

    @Override
    public void detach() {
        // Relies on attach having run first, so that mode is the one the callback was added to.
        mode.getCaptureFlow().removeCaptureProcessCallback(captureProcessCallback);
        super.detach();
    }

    @Override
    public void destroy() {
        if (bus != null) {
            bus.unregister(this);
        }
        super.destroy();
    }

    /**
     * Keeps the zoom ratio the zoom function last set.
     *
     * @param event the zoom change
     */
    @Subscribe(sticky = true)
    public void onZoomRatioChanged(@NonNull GlobalChangeEvent.ZoomRatioChanged event) {
        // With sticky registration, the last posted ratio is delivered as soon as init registers.
        zoomRatio = event.getRatio();
    }

    private void showSteadyTip() {
        // A missing service, configuration or context only skips the tip; the capture goes on.
        if (tipService == null || tipConfiguration == null || context == null) {
            return;
        }
        Logger.d(TAG, "super zoom photo at " + zoomRatio + "x");
        tipService.show(tipConfiguration,
                context.getString(R.string.super_zoom_keep_phone_stable_hint_Toast), TIP_SHOW_TIME);
    }
}
