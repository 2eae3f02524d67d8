package dualvideo;

import android.content.Context;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.ui.guide.DualVideoGuideService;

/**
 * What the two-camera video modes do with the dual video guide as they become active and inactive:
 * leaving the mode while its guide runs ends the guide, not completed.
 */
public class DualVideoOperationManager {
    private static final String TAG = "PhysicalTwinsRealDevice";

    private final DualVideoGuideService guideService;

    private Mode activeMode;

    public DualVideoOperationManager(Context context, DualVideoGuideService guideService) {
        this.guideService = guideService;
    }

    public void onModeActive(Mode mode, SilentCameraCharacteristics characteristics) {
        Logger.d(TAG, "onModeActive");
        activeMode = mode;
    }

    public void onModeDeactive(Mode mode) {
        Logger.d(TAG, "onModeDeactive");
        if (mode != activeMode) {
            return;
        }
        activeMode = null;
        if (guideService != null && guideService.isInGuide()) {
            guideService.finishDualVideoGuide(false);
        }
    }
}
