/*
 * Back-camera variant of the panorama saving state, created by BackPanoramaStateFactory; it only
 * forwards its mode, context and state changer to PanoramaSavingState.
 */
package com.hihonor.camera2.mode.panorama.back;

import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.state.PanoramaSavingState;
import com.hihonor.camera2.mode.panorama.state.PanoramaStateChangerInterface;

public class BackPanoramaSavingState extends PanoramaSavingState {


    public BackPanoramaSavingState(PanoramaMode mode, PanoramaModeContextInterface context, PanoramaStateChangerInterface stateChanger) {
        super(mode, context, stateChanger);
    }
}
