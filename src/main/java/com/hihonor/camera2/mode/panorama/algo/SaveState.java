/*
 * On resume, ends the panorama run and starts the save; it moves to FinishState once the picture
 * is saved.
 */
package com.hihonor.camera2.mode.panorama.algo;

import com.hihonor.camera2.utils.CustomConfigurationUtil;

public class SaveState extends AlgoState {
    public SaveState(final AlgoInterface algoInterface) {
        super(algoInterface);
    }

    /**
     * Overridden empty, so a pause during saving does nothing, not even the base class log.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onPictureSaved() {
        algoInterface.onAlgoStateChanged(new FinishState(algoInterface));
    }

    @Override
    public void onResume() {
        algoInterface.unRegisterPreviewCallBack();
        // The Arcsoft path ends the algorithm before reporting the stop; the other path reports
        // first.
        if (CustomConfigurationUtil.isSupportArcsoftPanorama()) {
            algoInterface.endAlgo();
            algoInterface.onPanoramaStopped();
        } else {
            algoInterface.onPanoramaStopped();
            algoInterface.endAlgo();
        }
        algoInterface.saveAlgo();
    }
}
