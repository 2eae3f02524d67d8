/*
 * Ends an aborted panorama on resume: stops preview callbacks, ends the algorithm, reports the
 * cancel and hands over to FinishState for the usual finish.
 */
package com.hihonor.camera2.mode.panorama.algo;

public class CancelState extends AlgoState
{
    public CancelState(AlgoInterface algoInterface)
    {
        super(algoInterface);
    }

    @Override
    public void onResume()
    {
        this.algoInterface.unRegisterPreviewCallBack();
        this.algoInterface.endAlgo();
        this.algoInterface.onPanoramaCanceled();
        AlgoInterface currentInterface = this.algoInterface;
        currentInterface.onAlgoStateChanged(new FinishState(currentInterface));
    }
}
