/*
 * Bundles a context, a preview starter, the platform, camera and device services, an event bus and
 * a preview flow into one mutable holder passed to video flows as a single object. Fields are set
 * and read through plain accessors with no checks, so each getter returns null until its setter
 * has run. The video mode's initFlow reads the camera service and preview starter from the holder.
 * It then stores the new preview flow back through setPreviewFlow and passes the same holder on to
 * VideoFlow.
 */
package com.hihonor.camera2.api.internal;

import android.content.Context;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

/**
 * VideoFlowPro is a middleware class for transferring commonly used variables to VideoFlow.
 */

public class VideoFlowPro {
    private Context context;
    private StartPreviewInterface startPreviewInterface;
    private PlatformService platformService;
    private CameraService cameraService;
    private CameraDeviceService cameraDeviceService;
    private Bus bus;
    /**
     * Written back by the video mode after it builds its preview flow, so VideoFlow, created
     * afterwards, can read it. It is replaced each time initFlow runs.
     */
    private Mode.CaptureFlow previewFlow;

    public Bus getBus() {
        return bus;
    }

    public CameraDeviceService getCameraDeviceService() {
        return cameraDeviceService;
    }

    public CameraService getCameraService() {
        return cameraService;
    }

    public Context getContext() {
        return context;
    }

    public PlatformService getPlatformService() {
        return platformService;
    }

    /**
     * Null until setPreviewFlow has been called.
     */
    public Mode.CaptureFlow getPreviewFlow() {
        return previewFlow;
    }

    public StartPreviewInterface getStartPreviewInterface() {
        return startPreviewInterface;
    }

    /**
     * set event bus.
     *
     * @param bus event bus.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NM_CONFUSING")
    public void setBus(Bus bus) {
        this.bus = bus;
    }

    /**
     * set camera device service.
     *
     * @param cameraDeviceService CameraDeviceService
     */
    public void setCameraDeviceService(CameraDeviceService cameraDeviceService) {
        this.cameraDeviceService = cameraDeviceService;
    }

    /**
     * set camera service.
     *
     * @param cameraService cameraService
     */
    public void setCameraService(CameraService cameraService) {
        this.cameraService = cameraService;
    }

    /**
     * set context.
     *
     * @param context context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * set platform service.
     *
     * @param platformService PlatformService.
     */
    public void setPlatformService(PlatformService platformService) {
        this.platformService = platformService;
    }

    /**
     * set preview flow.
     */
    public void setPreviewFlow(Mode.CaptureFlow previewFlow) {
        this.previewFlow = previewFlow;
    }

    public void setStartPreviewInterface(StartPreviewInterface startPreviewInterface) {
        this.startPreviewInterface = startPreviewInterface;
    }
}
