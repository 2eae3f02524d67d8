/*
 * Holds the mode after the panorama has stopped and returns it to the preview state when the
 * finish event arrives.
 */
package com.hihonor.camera2.mode.panorama.state;

import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;

/**
 * Panorama saving state.
 *
 */
public class PanoramaSavingState extends AbstractPanoramaState {
    /**
     * PanoramaSavingState Constructor.
     *
     * @param currentMode  PanoramaMode
     * @param context      PanoramaModeContextInterface
     * @param stateChanger PanoramaStateChangerInterface
     */
    public PanoramaSavingState(PanoramaMode currentMode, PanoramaModeContextInterface context,
                               PanoramaStateChangerInterface stateChanger) {
        super(currentMode, context, stateChanger);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPanoramaFinished() {
        // The only exit this state defines; stop, cancel and capture events keep the base
        // defaults.
        stateChanger.changeState(PanoramaPreviewState.class);
    }

    @Override
    public boolean onInterrupt(boolean forced) {
        // Non-forced interrupts get the base answer, which logs and returns false; forced ones
        // return true without touching the mode.
        if (!forced) {
            return super.onInterrupt(forced);
        }
        return true;
    }
}
