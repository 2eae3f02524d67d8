/*
 * Handles events while the panorama algorithm runs. A capture event stops the algorithm, a stop
 * moves to the saving state, and a cancel returns to preview. Focus loss and any interrupt are
 * passed to the mode's onInterrupt.
 */
package com.hihonor.camera2.mode.panorama.state;

import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;

/**
 * Panorama capturing state.
 *
 */
public class PanoramaCapturingState extends AbstractPanoramaState {
    /**
     * PanoramaCapturingState Constructor.
     *
     * @param currentMode  PanoramaMode
     * @param context      PanoramaModeContextInterface
     * @param stateChanger PanoramaStateChangerInterface
     */
    public PanoramaCapturingState(PanoramaMode currentMode, PanoramaModeContextInterface context,
                                  PanoramaStateChangerInterface stateChanger) {
        super(currentMode, context, stateChanger);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stops the algorithm but stays in this state; the move to saving happens only when
     * onPanoramaStopped arrives.
     */
    @Override
    public boolean onCapture() {
        this.currentMode.algoStop();
        return false;
    }

    @Override
    public void onPanoramaStopped() {
        stateChanger.changeState(PanoramaSavingState.class);
    }

    @Override
    public void onPanoramaCanceled() {
        stateChanger.changeState(PanoramaPreviewState.class);
    }

    @Override
    public void onFocusLost() {
        // Because the field is declared as PanoramaMode, this test fails only for a null mode.
        if (this.currentMode instanceof PanoramaMode) {
            this.currentMode.onInterrupt();
        }
    }

    @Override
    public boolean onInterrupt(boolean forced) {
        // Interrupts the mode whether forced or not, and is the only state here that answers true
        // in both cases.
        currentMode.onInterrupt();
        return true;
    }
}
