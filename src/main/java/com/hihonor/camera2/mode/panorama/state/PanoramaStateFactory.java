package com.hihonor.camera2.mode.panorama.state;

import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;

/**
 * Turns a state class token into a state instance. The states request PanoramaPreviewState,
 * PanoramaCapturingState and PanoramaSavingState.
 */
public interface PanoramaStateFactory {
    /**
     * get state.
     *
     * @param currentMode  PanoramaMode
     * @param context      PanoramaModeContextInterface
     * @param stateChanger PanoramaStateChangerInterface
     * @param clazz        stateClazz
     * @return AbstractPanoramaState
     */
    AbstractPanoramaState getState(PanoramaMode currentMode, PanoramaModeContextInterface context,
                                   PanoramaStateChangerInterface stateChanger, Class clazz);
}
