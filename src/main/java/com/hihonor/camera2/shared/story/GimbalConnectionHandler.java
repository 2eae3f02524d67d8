/*
 * Reacts to gimbal SDK connection events on behalf of a StoryCaptureController. It updates the
 * controller's UI, its gimbal command object and its movement executor, shows tips and reports
 * each state. A successful connection is not applied at once: onConnected posts a task on the
 * controller's handler that runs 300 ms later. A newer connect, a failure or a disconnect removes
 * that pending task first. UI changes and tips happen only while the controller is active. With a
 * non-null context, failure and disconnect clear the command object and executor whether or not it
 * is active.
 */
package com.hihonor.camera2.shared.story;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.gimbal.GimbalCommandInterface;
import com.hihonor.camera2.api.platform.service.GimbalSdkService;
import com.hihonor.camera2.utils.ReporterWrap;

final class GimbalConnectionHandler extends GimbalSdkService.GimbalConnectionListener {
    /**
     * The latest delayed connect task, kept so that later events can cancel it before it runs.
     */
    private Runnable pendingConnectTask;
    final StoryCaptureController controller;

    GimbalConnectionHandler(StoryCaptureController storyCaptureController) {
        this.controller = storyCaptureController;
    }

    /**
     * Runs on the handler after the delay. It marks the UI connected, stores the command object on
     * the controller, passes it to the movement executor and reports status 1. In these handlers,
     * 0 is connecting, 1 connected, 2 disconnected and 3 connect failed.
     */
    public static void applyConnectedGimbal(GimbalConnectionHandler gimbalConnectionHandler,
            GimbalCommandInterface gimbalCommandInterface) {
        gimbalConnectionHandler.controller.updateUiByGimbalStatus(true);
        gimbalConnectionHandler.controller.gimbalCommand = gimbalCommandInterface;
        StoryCaptureController storyCaptureController = gimbalConnectionHandler.controller;
        storyCaptureController.updateMovementExecutorByGimbalStatus(storyCaptureController.gimbalCommand);
        ReporterWrap.reportGimbalConnectionStatus(gimbalConnectionHandler.controller.mode.getModeName(), 1);
        gimbalConnectionHandler.controller.handler.removeCallbacks(gimbalConnectionHandler.pendingConnectTask);
    }

    @Override // com.hihonor.camera2.api.platform.service.GimbalSdkService.GimbalConnectionListener
    public final void onConnectFailed() {
        if (this.controller.context == null) {
            return;
        }
        // Cancels a connect still waiting out its 300 ms delay, so the connect cannot apply a
        // command object after this failure.
        this.controller.handler.removeCallbacks(this.pendingConnectTask);
        if (this.controller.isActive) {
            this.controller.platformService.getService(TipsPlatformService.class)
                    .showToast(this.controller.context.getString(R.string.gimbal_connect_fail), 3000);
            this.controller.updateUiByGimbalStatus(false);
            ReporterWrap.reportGimbalConnectionStatus(this.controller.mode.getModeName(), 3);
        }
        // Cleared even when the controller is inactive, so no command object from the failed
        // attempt stays on it.
        this.controller.gimbalCommand = null;
        this.controller.updateMovementExecutorByGimbalStatus(null);
    }

    @Override // com.hihonor.camera2.api.platform.service.GimbalSdkService.GimbalConnectionListener
    public final void onConnected(GimbalCommandInterface gimbalCommandInterface) {
        if (this.controller.context == null || !this.controller.isActive) {
            return;
        }
        // A repeated connect within 300 ms replaces the earlier task, so only the latest command
        // object is applied.
        if (this.pendingConnectTask != null) {
            this.controller.handler.removeCallbacks(this.pendingConnectTask);
        }
        this.pendingConnectTask = () -> applyConnectedGimbal(this, gimbalCommandInterface);
        this.controller.handler.postDelayed(this.pendingConnectTask, 300L);
    }

    @Override // com.hihonor.camera2.api.platform.service.GimbalSdkService.GimbalConnectionListener
    public final void onConnecting() {
        if (this.controller.context == null || !this.controller.isActive) {
            return;
        }
        // Connecting only shows a tip text and reports status 0; the controller's gimbal state is
        // left as it is.
        this.controller.platformService.getService(TipsPlatformService.class)
                .showTipText(this.controller.context.getString(R.string.gimbal_connecting));
        ReporterWrap.reportGimbalConnectionStatus(this.controller.mode.getModeName(), 0);
    }

    @Override // com.hihonor.camera2.api.platform.service.GimbalSdkService.GimbalConnectionListener
    public final void onDisconnected() {
        if (this.controller.context == null) {
            return;
        }
        // As on failure, a connect still waiting out its delay is cancelled so it cannot reapply a
        // command object after the disconnect.
        this.controller.handler.removeCallbacks(this.pendingConnectTask);
        if (this.controller.isActive) {
            this.controller.platformService.getService(TipsPlatformService.class)
                    .showToast(this.controller.context.getString(R.string.gimbal_disconnected), 3000);
            ReporterWrap.reportGimbalConnectionStatus(this.controller.mode.getModeName(), 2);
            this.controller.updateUiByGimbalStatus(false);
        }
        this.controller.gimbalCommand = null;
        this.controller.updateMovementExecutorByGimbalStatus(null);
    }
}
