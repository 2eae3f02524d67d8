/*
 * Reacts to a capture event in preview. A successful start of the panorama algorithm moves the
 * mode into the capturing state, and a failed start leaves it here.
 */
package com.hihonor.camera2.mode.panorama.state;

import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.back.BackPanoramaMode;

/**
 * Panorama preview state.
 *
 */
public class PanoramaPreviewState extends AbstractPanoramaState {
    /**
     * PanoramaPreviewState Constructor.
     *
     * @param currentMode  PanoramaMode
     * @param context      PanoramaModeContextInterface
     * @param stateChanger PanoramaStateChangerInterface
     */
    public PanoramaPreviewState(PanoramaMode currentMode, PanoramaModeContextInterface context,
                                PanoramaStateChangerInterface stateChanger) {
        super(currentMode, context, stateChanger);
    }

    @Override
    public boolean onCapture() {
        // Example: if algoStart returns true, the state changes to PanoramaCapturingState and true
        // is returned; if it returns false, the state stays and false is returned.
        boolean algoStartSuccess = this.currentMode.algoStart();
        if (algoStartSuccess) {
            stateChanger.changeState(PanoramaCapturingState.class);
            return algoStartSuccess;
        }

        // After a failed start, a back panorama mode is marked capture-available again through
        // setCaptureAvailable(true); other modes are left unchanged.
        if (this.currentMode instanceof BackPanoramaMode) {
            ((BackPanoramaMode) this.currentMode).setCaptureAvailable(true);
        }
        return algoStartSuccess;
    }

    @Override
    public boolean onInterrupt(boolean forced) {
        // A non-forced interrupt runs onStop, which is inherited here as a no-op; in both cases
        // false is returned.
        if (!forced) {
            onStop();
        }
        return false;
    }
}
