/*
 * Live preview between captures. An enabled capture moves to CaptureState. A capture request, an
 * orientation change, going out of bounds, or closing once all requests are taken moves to
 * SaveState. Exceptions and interrupts move to CancelState.
 */
package com.hihonor.camera2.mode.panorama.algo;

import com.hihonor.camera.utils.Logger;

public class PreviewState extends AlgoState
{
    private static final String TAG = PreviewState.class.getSimpleName();

    public PreviewState(AlgoInterface algoInterface)
    {
        super(algoInterface);
    }

    @Override
    public void onCancelAlgo()
    {
        super.onCancelAlgo();
    }

    @Override
    public boolean onCapture()
    {
        Logger.d(TAG, "onCapture()");
        this.algoInterface.onAlgoStateChanged(new SaveState(this.algoInterface));
        return true;
    }

    @Override
    public void onCaptureEnabled(StillImageDataInterface stillImageData)
    {
        // The still image object is handed to the new CaptureState, which fills it with the
        // picture bytes.
        this.algoInterface.onAlgoStateChanged(new CaptureState(this.algoInterface, stillImageData));
    }

    @Override
    public void onCloseAlgo()
    {
        // Closing ends in SaveState only once allRequestHasBeenTaken is true; otherwise the call
        // is ignored and the state stays.
        if (this.algoInterface.allRequestHasBeenTaken())
        {
            Logger.d(TAG, "onCloseAlgo.");
            this.algoInterface.onAlgoStateChanged(new SaveState(this.algoInterface));
        }
    }

    @Override
    public void onException()
    {
        // Unlike onInterrupt, an exception also clears pending still image requests before
        // cancelling.
        this.algoInterface.clearStillImageData();
        Logger.d(TAG, "onException onAlgoStateChanged(new CancelState");
        this.algoInterface.onAlgoStateChanged(new CancelState(algoInterface));
    }

    @Override
    public void onInterrupt()
    {
        Logger.d(TAG, "onInterrupt onAlgoStateChanged(new CancelState");
        this.algoInterface.onAlgoStateChanged(new CancelState(algoInterface));
    }

    @Override
    public void onOrientationChanged(int orientation)
    {
        Logger.d(TAG, "onOrientationChanged.");
        this.algoInterface.onAlgoStateChanged(new SaveState(this.algoInterface));
    }

    @Override
    public void onOutOfBounder()
    {
        Logger.d(TAG, "onOutOfBounder.");
        this.algoInterface.onAlgoStateChanged(new SaveState(this.algoInterface));
    }
}
