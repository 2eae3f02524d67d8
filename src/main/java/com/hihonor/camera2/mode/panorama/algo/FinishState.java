/*
 * Its only action, on resume, is to ask the algorithm interface to finish the panorama.
 */
package com.hihonor.camera2.mode.panorama.algo;

public class FinishState extends AlgoState {
    public FinishState(final AlgoInterface algoInterface) {
        super(algoInterface);
    }

    @Override
    public void onResume() {
        algoInterface.finishAlgo();
    }
}
