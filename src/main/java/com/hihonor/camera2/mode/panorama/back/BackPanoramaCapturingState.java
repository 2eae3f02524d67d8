/*
 * Back-camera variant of the panorama capturing state, built by BackPanoramaStateFactory; its
 * constructor and onStop only delegate to PanoramaCapturingState.
 */
package com.hihonor.camera2.mode.panorama.back;

import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.state.PanoramaCapturingState;
import com.hihonor.camera2.mode.panorama.state.PanoramaStateChangerInterface;

public class BackPanoramaCapturingState extends PanoramaCapturingState {

    public BackPanoramaCapturingState(PanoramaMode mode, PanoramaModeContextInterface context,
                                      PanoramaStateChangerInterface stateChanger) {
        super(mode, context, stateChanger);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
