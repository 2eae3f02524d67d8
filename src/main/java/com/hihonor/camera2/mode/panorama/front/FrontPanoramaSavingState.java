package com.hihonor.camera2.mode.panorama.front;

import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.state.PanoramaSavingState;
import com.hihonor.camera2.mode.panorama.state.PanoramaStateChangerInterface;

/**
 * Class : front panorama saving state, saving as the back panorama does
 */
public class FrontPanoramaSavingState extends PanoramaSavingState {
    /**
     * Constructor
     *
     * @param panoramaMode           panorama mode
     * @param panoramaModeContext    panorama mode context
     * @param panoramaStateChangerInterface panorama state changer
     */
    public FrontPanoramaSavingState(PanoramaMode panoramaMode, PanoramaModeContextInterface panoramaModeContext,
                                    PanoramaStateChangerInterface panoramaStateChangerInterface) {
        super(panoramaMode, panoramaModeContext, panoramaStateChangerInterface);
    }
}
