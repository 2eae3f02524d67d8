package com.hihonor.camera2.function.magicmomentService;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;

/**
 * While magic moment is on, hands each preview result to the tag manager, which collects the
 * magic moment tags of the video being recorded.
 */
final class MagicMomentTagHelper {
    private static final String TAG = "MagicMomentTagHelper";

    private FunctionEnvironmentInterface env;

    private Mode.CaptureFlow listenedFlow;

    private final HnCaptureCallback tagCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            MagicMomentTagManager.getInstance().scanTagInfo(result);
        }
    };

    /**
     * The environment of the mode now attached; a flow listened to before is left.
     */
    void attachEnvironment(FunctionEnvironmentInterface environment) {
        stopListening();
        this.env = environment;
    }

    /**
     * "off" stops collecting tags; any other value ("" is on) collects them from the mode's preview.
     */
    void setMagicMomentValue(String value, boolean isFromUser) {
        Logger.d(TAG, "magic moment value " + value + ", from user " + isFromUser);
        stopListening();
        if (env == null || "off".equals(value)) {
            return;
        }
        listenedFlow = env.getMode().getPreviewFlow();
        listenedFlow.addCaptureCallback(tagCallback);
    }

    private void stopListening() {
        if (listenedFlow != null) {
            listenedFlow.removeCaptureCallback(tagCallback);
            listenedFlow = null;
        }
    }
}
