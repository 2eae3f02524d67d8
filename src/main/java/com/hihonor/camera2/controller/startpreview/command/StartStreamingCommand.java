/*
 * The command is filled through its setters and then run by an executor through execute. execute
 * passes the flags in params to the camera service and wraps the flow's own callback in
 * SessionStateForwarder. The flow hears every session state, while the manager hears only
 * configured, configure failed and cancelled. With no service or no params, the manager hears a
 * cancel and the camera service is never called. The forwarder reads sessionStateCallback when
 * each state arrives, so a callback set after execute is the one it uses.
 */
package com.hihonor.camera2.controller.startpreview.command;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;

import surfacechange.SurfacesChangeParams;

/**
 * Applies one surfaces change a flow asked for: the camera service reconfigures the session (and
 * starts the preview) with the flow's flags, and the session's answers go to the flow's callback
 * and to the start preview manager.
 */
public class StartStreamingCommand implements Command {
    private static final String TAG = "StartStreamingCommand";

    /**
     * Volatile, so a state the executor sets is seen by other threads that read it.
     */
    private volatile CommandState commandState = CommandState.IDLE;

    private SurfacesChangeParams params;

    private CameraService cameraService;

    /**
     * May stay null; then only the flow's callback hears the session states.
     */
    private StartPreviewInterface.SessionStateCallback sessionStateCallback;

    public void setParams(SurfacesChangeParams params) {
        this.params = params;
    }

    public void setCameraService(CameraService cameraService) {
        this.cameraService = cameraService;
    }

    public void setSessionStateCallback(StartPreviewInterface.SessionStateCallback sessionStateCallback) {
        this.sessionStateCallback = sessionStateCallback;
    }

    /**
     * The camera service takes the flags in this order: recreate the session, start the preview,
     * collaboration mode, dynamic mode switch.
     */
    @Override
    public void execute() {
        // Only the manager hears this cancel; the flow's callback in params is never reached on
        // this path.
        if (cameraService == null || params == null) {
            Logger.e(TAG, "nothing to apply");
            if (sessionStateCallback != null) {
                sessionStateCallback.onCanceled();
            }
            return;
        }
        Logger.d(TAG, "apply surfaces change, type " + params.getStartPreviewType());
        // A new forwarder is made for each run; the flow's callback in params may be null, and
        // then only the manager is told.
        cameraService.applySurfacesChange(params.isRecreateSession(),
                new SessionStateForwarder(params.getSessionStateCallback()), params.isNeedStartPreview(),
                params.isCollaborationMode(), params.isDynamicSwitchMode());
    }

    @Override
    public CommandState getCommandState() {
        return commandState;
    }

    @Override
    public void setCommandState(CommandState commandState) {
        this.commandState = commandState;
    }

    /**
     * Hands each session state to the flow first, then tells the manager how the configure went.
     */
    private final class SessionStateForwarder extends HnCallback.HnCaptureSessionStateCallback {
        /**
         * May be null; each method checks it before forwarding.
         */
        private final HnCallback.HnCaptureSessionStateCallback flowCallback;

        SessionStateForwarder(HnCallback.HnCaptureSessionStateCallback flowCallback) {
            this.flowCallback = flowCallback;
        }

        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            if (flowCallback != null) {
                // The flow sees the session before the manager is told the configure succeeded, so
                // the flow's work on the session comes first.
                flowCallback.onConfigured(session);
            }
            if (sessionStateCallback != null) {
                sessionStateCallback.onConfigure(true);
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            if (flowCallback != null) {
                flowCallback.onConfigureFailed(session);
            }
            if (sessionStateCallback != null) {
                // The same order as onConfigured: flow first, then the manager, which gets no
                // session.
                sessionStateCallback.onConfigureFailed();
            }
        }

        @Override
        public void onCanceled() {
            if (flowCallback != null) {
                flowCallback.onCanceled();
            }
            if (sessionStateCallback != null) {
                sessionStateCallback.onCanceled();
            }
        }

        /**
         * onReady, onActive, onClosed and onSurfacePrepared go to the flow alone; the manager
         * never hears them.
         */
        @Override
        public void onReady(@NonNull CameraCaptureSession session) {
            if (flowCallback != null) {
                flowCallback.onReady(session);
            }
        }

        @Override
        public void onActive(@NonNull CameraCaptureSession session) {
            if (flowCallback != null) {
                flowCallback.onActive(session);
            }
        }

        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
            if (flowCallback != null) {
                flowCallback.onClosed(session);
            }
        }

        @Override
        public void onSurfacePrepared(@NonNull CameraCaptureSession session, @NonNull Surface surface) {
            if (flowCallback != null) {
                flowCallback.onSurfacePrepared(session, surface);
            }
        }
    }
}
