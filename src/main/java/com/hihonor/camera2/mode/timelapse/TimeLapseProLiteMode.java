/*
 * Configures a time-lapse video mode on top of TimeLapseMode. initModeAttributes builds a
 * VideoFlowPro wired to the platform's camera, preview, bus and device services, wraps it in
 * TimeLapseProLiteModeImpl, and registers the mode's name, type, group, opposite-camera mode and
 * shutter texts. getSupportedFeatures extends the parent's feature list with the manual parameter,
 * interval and duration features. Each activation hands the capture flow a new
 * TimeLapseProParamsManager, built from the UI service and the menu service that
 * initModeAttributes fetched.
 */
package com.hihonor.camera2.mode.timelapse;

import timelapsepro.TimeLapseProParamsManager;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.internal.VideoFlowPro;
import com.hihonor.camera2.api.internal.timelapse.TimeLapseProLiteFlowImpl;
import com.hihonor.camera2.api.internal.timelapse.TimeLapseProLiteModeImpl;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The back camera's time-lapse mode on devices with the lite pro parameters: recorded through the
 * lite time-lapse flow, with the interval and duration the user picks in the time-lapse panel.
 * TimeLapseMode is its front camera counterpart.
 */
public class TimeLapseProLiteMode extends TimeLapseMode {
    private static final String TAG = "TimeLapseProLiteMode";

    /**
     * Fetched in initModeAttributes; active passes it to every new params manager, so it stays
     * null until attributes are initialised.
     */
    private MenuConfigurationService menuConfigurationService;

    /**
     * Instantiates a new time lapse pro lite mode.
     *
     * @param context the context
     */
    public TimeLapseProLiteMode(Context context) {
        super(context);
    }

    @Override
    public void active() {
        super.active();
        // Read after the parent's activation. A flow of any other type gets no params manager.
        Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
        // Each activation follows the panel with a new params manager; the flow resets it when it
        // is deactivated.
        if (captureFlow instanceof TimeLapseProLiteFlowImpl) {
            ((TimeLapseProLiteFlowImpl) captureFlow).setTimeLapseProParamsManager(
                new TimeLapseProParamsManager(uiService, menuConfigurationService));
        }
    }

    @Override
    public List<FeatureId> getSupportedFeatures(@NonNull FunctionEnvironmentInterface arguments) {
        // Copied into a new list so the additions never change the list the parent returned.
        // Features already in that list are not checked for, so they would appear twice.
        ArrayList<FeatureId> featureList = new ArrayList<>(super.getSupportedFeatures(arguments));
        featureList.addAll(Arrays.asList(FeatureId.TIME_LAPSE_MANUAL_PARAMETER,
            FeatureId.TIME_LAPSE_INTERVAL,
            FeatureId.TIME_LAPSE_DURATION));
        return featureList;
    }

    @Override
    protected void initModeAttributes() {
        Log.d(TAG, "Init mode attributes.");
        menuConfigurationService = platformService.getService(MenuConfigurationService.class);
        VideoFlowPro videoFlowPro = new VideoFlowPro();
        videoFlowPro.setContext(context);
        videoFlowPro.setCameraService(cameraService);
        videoFlowPro.setStartPreviewInterface(startPreviewInterface);
        videoFlowPro.setBus(bus);
        videoFlowPro.setCameraDeviceService(platformService.getService(CameraDeviceService.class));
        videoFlowPro.setPlatformService(platformService);
        // The mode implementation owns the flow built above; the capture flow that active reads
        // comes from it.
        mode = new TimeLapseProLiteModeImpl(videoFlowPro, false);
        attributes.setModeName("com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode");
        attributes.setModeType(ModeType.VIDEO_CAPTURE);
        attributes.setSupportedEntryType(48);
        attributes.setSupportedCamera(2);
        // The group name is the same string as the mode name, so this mode forms a group of its
        // own.
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode");
        // Switching cameras from this mode leads to TimeLapseMode.
        attributes.setOppositeCameraMode("com.hihonor.camera2.mode.timelapse.TimeLapseMode");
        // The string id is looked up through context, but the text is read through pluginContext.
        attributes.setShutterButtonPreviewDescription(((Context) pluginContext).getString(
            ResourceUtil.getStringId(context, "accessibility_record_video")));
        attributes.setShutterButtonCapturingDescription(((Context) pluginContext).getString(
            ResourceUtil.getStringId(context, "accessibility_stop_recording_video")));
        attributes.setBackToModeName(getBackToModeName());
    }
}
