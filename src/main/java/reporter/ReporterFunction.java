/*
 * Hooks a mode's capture flow and the focus service when the function attaches, and removes both
 * hooks when it detaches. Reports go out on mode entry, on each completed capture and on each
 * focus the user started. The characteristics stored when the camera opens supply the facing
 * camera id and the capture details; until then the id is 0. One field times a touch focus: a user
 * focus start sets it, and a finished focus, a cancel or a detach clears it.
 */
package reporter;

import android.graphics.Point;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.ReporterWrap;

/**
 * The big data reporter function of the photo and video modes: it reports entering a mode, each
 * capture made in it (with the feature states ReporterWrap adds) and how long each touch focus took
 * and how it ended.
 */
public final class ReporterFunction extends FunctionBase {
    private SilentCameraCharacteristics characteristics;

    /**
     * Start of a pending user focus in milliseconds from System.currentTimeMillis; 0 means none is
     * pending, so no report goes out.
     */
    private long touchFocusStartTime;

    private final Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult result) {
            // Passes the characteristics as onCameraOpened last stored them, which are null until
            // the camera opens.
            ReporterWrap.atCapture(mode.getModeName(), parameter, characteristics);
        }
    };

    private final FocusService.FocusStateCallback focusStateCallback = new FocusService.FocusStateCallback() {
        @Override
        public void onStart(Point focusPoint, boolean isFromUser) {
            // A focus the system starts clears any pending user focus. Example: a tap at 1000 ms
            // that focuses at 1350 ms reports 350 ms.
            touchFocusStartTime = isFromUser ? System.currentTimeMillis() : 0L;
        }

        @Override
        public boolean onFocused(boolean success, boolean locked) {
            if (touchFocusStartTime > 0L) {
                ReporterWrap.atFocused(mode.getModeName(), success ? "success" : "fail",
                        System.currentTimeMillis() - touchFocusStartTime, cameraId());
                // Cleared so that a second onFocused for the same focus reports nothing.
                touchFocusStartTime = 0L;
            }
            return false;
        }

        @Override
        public void onCancelled() {
            touchFocusStartTime = 0L;
        }

        @Override
        public void onUnLocked() {
        }

        @Override
        public void onFocusModeChanged(FocusService.FocusMode focusMode) {
        }

        @Override
        public void onManualFocusDistanceChanged(float focusDistance) {
        }

        @Override
        public void onEnterMeteringSeparate(boolean isEnter) {
        }
    };

    public ReporterFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics cameraCharacteristics) {
        super.onCameraOpened(cameraCharacteristics);
        // Stored after super so that later capture and focus reports use this camera.
        characteristics = cameraCharacteristics;
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        // Mode entry is reported once per attach, before the capture and focus hooks are added.
        ReporterWrap.atEnterMode(mode.getModeName(), cameraId(), false, ReporterWrap.getModeGroup(mode));
        mode.getCaptureFlow().addCaptureProcessCallback(captureProcessCallback);
        FocusService focusService = focusService();
        if (focusService != null) {
            focusService.addStateCallback(focusStateCallback);
        }
    }

    @Override
    public void detach() {
        mode.getCaptureFlow().removeCaptureProcessCallback(captureProcessCallback);
        FocusService focusService = focusService();
        if (focusService != null) {
            focusService.removeStateCallback(focusStateCallback);
        }
        // Clears any pending start so that a focus begun before detach is never reported after a
        // later attach.
        touchFocusStartTime = 0L;
        super.detach();
    }

    private FocusService focusService() {
        // Without a platform service no focus callback is added or removed, so no focus reports go
        // out.
        return platformService == null ? null : platformService.getService(FocusService.class);
    }

    private int cameraId() {
        return characteristics == null ? 0 : ReporterWrap.getFacingCameraId(characteristics);
    }
}
