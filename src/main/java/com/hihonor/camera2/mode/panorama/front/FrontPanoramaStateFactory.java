/*
 * Maps a requested panorama state class to a new front camera state object. This lets the shared
 * state machine ask for the generic preview, capturing and saving states and get their front
 * versions. The help state is produced only when requested by its own front class.
 */
package com.hihonor.camera2.mode.panorama.front;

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
 * Class : front panorama stateFactory
 */
public class FrontPanoramaStateFactory implements PanoramaStateFactory {
    @Override
    public AbstractPanoramaState getState(PanoramaMode panoramaMode,
                                          PanoramaModeContextInterface panoramaModeContext,
                                          PanoramaStateChangerInterface panoramaStateChanger,
                                          Class clazz) {
        // Matching uses equals on the exact class object, so passing a subclass such as
        // FrontPanoramaPreviewState does not match and falls through to the assertion.
        if (PanoramaPreviewState.class.equals(clazz)) {
            return new FrontPanoramaPreviewState(panoramaMode, panoramaModeContext, panoramaStateChanger);
        } else if (PanoramaCapturingState.class.equals(clazz)) {
            return new FrontPanoramaCapturingState(panoramaMode, panoramaModeContext, panoramaStateChanger);
        } else if (PanoramaSavingState.class.equals(clazz)) {
            return new FrontPanoramaSavingState(panoramaMode, panoramaModeContext, panoramaStateChanger);
        } else if (FrontPanoramaHelpState.class.equals(clazz)) {
            return new FrontPanoramaHelpState(panoramaMode, panoramaModeContext, panoramaStateChanger);
        }

        // Any other class, including null, reaches the failed assertion, and the caller gets null
        // if that call returns.
        AssertUtil.assertTrue(false);
        return null;
    }
}
