/*
 * CameraSession is never instantiated and serves only to hold SessionCallback, which passes each
 * capture session event (configured, configure failed, surface prepared) on to the flow's state
 * callback given at construction. Events arrive and leave in the same order, with nothing kept
 * between them.
 */
package camerasession;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.HnCallback;

/**
 * A capture session asked for by a flow.
 */
public final class CameraSession {
    private CameraSession() {
    }

    /**
     * Hands the states of the session to the flow's session callback.
     */
    public static class SessionCallback {
        /**
         * May be null; each forwarding method then drops its event, so the flow gets no session
         * states.
         */
        private final HnCallback.HnCaptureSessionStateCallback stateCallback;

        public SessionCallback(HnCallback.HnCaptureSessionStateCallback stateCallback) {
            this.stateCallback = stateCallback;
        }

        /**
         * Returns the callback given at construction, null included, for callers that need it
         * directly.
         */
        public HnCallback.HnCaptureSessionStateCallback getStateCallback() {
            return stateCallback;
        }

        public void onConfigured(@NonNull CameraCaptureSession session) {
            if (stateCallback != null) {
                stateCallback.onConfigured(session);
            }
        }

        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            if (stateCallback != null) {
                stateCallback.onConfigureFailed(session);
            }
        }

        public void onSurfacePrepared(@NonNull CameraCaptureSession session, @NonNull Surface surface) {
            if (stateCallback != null) {
                stateCallback.onSurfacePrepared(session, surface);
            }
        }
    }
}
