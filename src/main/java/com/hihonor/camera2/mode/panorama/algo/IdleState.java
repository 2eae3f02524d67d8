/*
 * Waits for a capture request. When isStartAlgo reports the algorithm started, it moves to
 * PrepareState and reports the request as handled.
 */
package com.hihonor.camera2.mode.panorama.algo;

public class IdleState extends AlgoState {
    public IdleState(final AlgoInterface algoInterface) {
        super(algoInterface);
    }

    @Override
    public boolean onCapture() {
        if (algoInterface.isStartAlgo()) {
            algoInterface.onAlgoStateChanged(new PrepareState(algoInterface));
            return true;
        }
        return false;
    }
}
