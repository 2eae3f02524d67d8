/*
 * Preview state for the front camera panorama. It keeps the shared preview behaviour and, on each
 * start, notifies the front panorama parameter's listeners with the id "show_Parameter".
 */
package com.hihonor.camera2.mode.panorama.front;

import com.hihonor.camera2.mode.panorama.PanoramaMode;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.state.PanoramaPreviewState;
import com.hihonor.camera2.mode.panorama.state.PanoramaStateChangerInterface;

/**
 * PanoramaPreviewState
 */
public class FrontPanoramaPreviewState extends PanoramaPreviewState {
    /**
     * FrontPanoramaPreviewState
     *
     * @param panoramaMode           panoramaMode
     * @param panoramaModeContext    panoramaModeContext
     * @param panoramaStateChangerInterface stateChanger
     */
    public FrontPanoramaPreviewState(PanoramaMode panoramaMode, PanoramaModeContextInterface panoramaModeContext,
                                     PanoramaStateChangerInterface panoramaStateChangerInterface) {
        super(panoramaMode, panoramaModeContext, panoramaStateChangerInterface);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fired only after the base start has finished, and with a null class, so listeners can
        // tell this event apart only by its id.
        context.getFrontPanoramaParameter().notifyParameterChanged(null, "show_Parameter");
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
