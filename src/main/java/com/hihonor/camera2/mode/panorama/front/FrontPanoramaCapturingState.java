package com.hihonor.camera2.mode.panorama.front;

import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.state.PanoramaCapturingState;
import com.hihonor.camera2.mode.panorama.state.PanoramaStateChangerInterface;

/**
 * Class : front panorama capture state
 */
public class FrontPanoramaCapturingState extends PanoramaCapturingState {
    /**
     * Constructor
     *
     * @param panoramaMode           panorama mode
     * @param panoramaModeContext    panorama mode context
     * @param panoramaStateChangerinterface panorama state changer
     */
    public FrontPanoramaCapturingState(PanoramaMode panoramaMode, PanoramaModeContextInterface panoramaModeContext,
                                       PanoramaStateChangerInterface panoramaStateChangerinterface) {
        super(panoramaMode, panoramaModeContext, panoramaStateChangerinterface);
    }

    /**
     * Overrides onStop but adds nothing, so stopping behaves exactly as in PanoramaCapturingState.
     * Any front-specific stop work placed here must keep the super.onStop() call so the base
     * teardown still runs.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
