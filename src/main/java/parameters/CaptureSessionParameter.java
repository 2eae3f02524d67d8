package parameters;

import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.plugin.core.Mode;

/**
 * The capture intent of the request a mode's session starts with: video recording for the video
 * modes, preview for the others.
 */
public class CaptureSessionParameter extends ParameterValuePair<Integer> {
    public CaptureSessionParameter() {
        super(CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW);
    }

    @Override
    public void apply(@NonNull Mode mode) {
        int intent = mode.getCaptureFlow() instanceof VideoFlow
                ? CaptureRequest.CONTROL_CAPTURE_INTENT_VIDEO_RECORD : CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW;
        mode.getPreviewFlow().setParameter(CaptureRequest.CONTROL_CAPTURE_INTENT, intent);
    }
}
