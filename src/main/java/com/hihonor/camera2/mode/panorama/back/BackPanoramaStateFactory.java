/*
 * Maps a generic panorama state class to its back-camera subclass. The state machine asks for
 * PanoramaPreviewState, PanoramaCapturingState or PanoramaSavingState and receives the back
 * variant. Matching uses equals on the class, so subclasses of these keys do not match.
 */
package com.hihonor.camera2.mode.panorama.back;

import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.state.AbstractPanoramaState;
import com.hihonor.camera2.mode.panorama.state.PanoramaCapturingState;
import com.hihonor.camera2.mode.panorama.state.PanoramaPreviewState;
import com.hihonor.camera2.mode.panorama.state.PanoramaSavingState;
import com.hihonor.camera2.mode.panorama.state.PanoramaStateChangerInterface;
import com.hihonor.camera2.mode.panorama.state.PanoramaStateFactory;
import com.hihonor.camera2.utils.AssertUtil;

/**
 * The type Back panorama state factory.
 *
 */
public class BackPanoramaStateFactory implements PanoramaStateFactory {
    @Override
    public AbstractPanoramaState getState(PanoramaMode mode, PanoramaModeContextInterface context, PanoramaStateChangerInterface stateChanger, Class state) {
        if (PanoramaPreviewState.class.equals(state)) {
            return new BackPanoramaPreviewState(mode, context, stateChanger);
        }

        if (PanoramaCapturingState.class.equals(state)) {
            return new BackPanoramaCapturingState(mode, context, stateChanger);
        }

        if (PanoramaSavingState.class.equals(state)) {
            return new BackPanoramaSavingState(mode, context, stateChanger);
        }

        // Any other class fails the assertion and then returns null, so callers must pass one of
        // the three supported state classes.
        AssertUtil.assertTrue(false);
        return null;
    }
}
