/*
 * On resume, switches to PreviewState first and only then registers the preview callback.
 */
package com.hihonor.camera2.mode.panorama.algo;

public class PrepareState extends AlgoState {
    public PrepareState(final AlgoInterface algoInterface) {
        super(algoInterface);
    }

    @Override
    public void onResume() {
        algoInterface.onAlgoStateChanged(new PreviewState(algoInterface));
        algoInterface.registerPreviewCallback();
    }
}
