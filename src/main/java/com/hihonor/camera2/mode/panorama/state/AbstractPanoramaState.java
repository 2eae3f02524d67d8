/*
 * Supplies default behaviour for every panorama state, so a concrete state overrides only the
 * events it reacts to. Each default either logs with the runtime class name or does nothing, and
 * onCapture and onInterrupt report false. Subclasses move the mode along by passing a state class
 * to the shared stateChanger, and act on the mode through currentMode.
 */
package com.hihonor.camera2.mode.panorama.state;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.mode.panorama.PanoramaEventListenerInterface;
import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;

/**
 * Base class of the panorama states.
 *
 */
public abstract class AbstractPanoramaState implements PanoramaStateInterface, PanoramaEventListenerInterface {
    private static final String TAG = AbstractPanoramaState.class.getSimpleName();

    protected PanoramaMode currentMode;

    protected PanoramaModeContextInterface context;

    protected PanoramaStateChangerInterface stateChanger;

    /**
     * AbstractPanoramaState class Constructor.
     *
     * @param currentMode  PanoramaMode
     * @param context      PanoramaModeContextInterface
     * @param stateChanger PanoramaStateChangerInterface
     */
    public AbstractPanoramaState(PanoramaMode currentMode, PanoramaModeContextInterface context,
                                 PanoramaStateChangerInterface stateChanger) {
        super();
        this.stateChanger = stateChanger;
        this.context = context;
        this.currentMode = currentMode;
    }

    /**
     * Uses the runtime subclass name, so the base-class log lines show which state received the
     * event.
     */
    protected String getClassName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCaptureAvailable() {
        Logger.d(TAG, "Call onCaptureAvailable in " + getClassName());
    }

    /**
     * Default for states that ignore a capture event: nothing happens and false is returned.
     */
    public boolean onCapture() {

        return false;
    }

    @Override
    public void onPanoramaStopped() {
        Logger.d(TAG, "Call onPanoramaStopped in " + getClassName());
    }

    @Override
    public void onPanoramaCanceled() {
        Logger.d(TAG, "Call onPanoramaCanceled in " + getClassName());
    }

    @Override
    public void onPanoramaFinished() {
        Logger.d(TAG, "Call onPanoramaFinished in " + getClassName());
    }

    public void onFocusLost() {
        Logger.d(TAG, "onFocusLost in " + getClassName());
    }

    /**
     * Default ignores the interrupt, whether forced or not, and returns false.
     */
    public boolean onInterrupt(boolean forced) {
        Logger.d(TAG, "Call onInterrupt in " + getClassName());
        return false;
    }
}
