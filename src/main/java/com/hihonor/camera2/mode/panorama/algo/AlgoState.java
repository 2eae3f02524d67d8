/*
 * Base of the panorama state machine. Every event handler here only logs the call with the
 * concrete state's class name, so each subclass overrides just the events it reacts to. In the
 * shown states, Idle leads to Prepare and then Preview. Preview goes to Capture, and Capture goes
 * back to Preview, to Save or to Cancel. Save and Cancel both lead to Finish, and the
 * AlgoProcessor finish task returns to Idle.
 */
package com.hihonor.camera2.mode.panorama.algo;

import com.hihonor.camera.utils.Logger;

import java.util.Locale;

public class AlgoState
{
    private static final String TAG = AlgoState.class.getSimpleName();
    /**
     * Every shown transition goes through onAlgoStateChanged on this interface with a newly
     * created state object.
     */
    protected AlgoInterface algoInterface;

    public AlgoState(AlgoInterface algoInterface)
    {
        this.algoInterface = algoInterface;
    }

    /**
     * CaptureState overrides this to drop its pending timeout; the other shown states only log.
     */
    public void cleanTakePictureTimeOutMessage()
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call cleanTakePictureTimeOutMessage in %s.", new Object[] { getClassName() }));
    }

    /**
     * Uses the runtime subclass name, so the shared log lines show which state received the event.
     */
    protected String getClassName()
    {
        return getClass().getSimpleName();
    }

    public void handlImageReaderData(byte[] data)
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call handlImageReaderData in %s.", new Object[] { getClassName() }));
    }

    public void onCancelAlgo()
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call onCancelAlgo in %s.", new Object[] { getClassName() }));
    }

    /**
     * Returning false reports that the capture request was not taken up. IdleState, PreviewState
     * and CaptureState override this.
     */
    public boolean onCapture()
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call onCapture in %s.", new Object[] { getClassName() }));
        return false;
    }

    public void onCaptureEnabled(StillImageDataInterface stillImageData)
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call onCaptureEnabled in %s.", new Object[] { getClassName() }));
    }

    public void onCloseAlgo()
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call closeAlgo in %s.", new Object[] { getClassName() }));
    }

    public void onException()
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call onException in %s.", new Object[] { getClassName() }));
    }

    public void onInterrupt()
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call onInterrupt in %s.", new Object[] { getClassName() }));
    }

    public void onOrientationChanged(int orientation)
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call onOrientationChanged in %s.", new Object[] { getClassName() }));
    }

    public void onOutOfBounder()
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call onOutOfBounder in %s.", new Object[] { getClassName() }));
    }

    public void onPause()
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call onPause in %s.", new Object[] { getClassName() }));
    }

    public void onPictureSaved()
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call onPictureSaved in %s.", new Object[] { getClassName() }));
    }

    public void onResume()
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call onResume in %s.", new Object[] { getClassName() }));
    }

    public void switchState()
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call switchState in %s.", new Object[] { getClassName() }));
    }

    public void transferFrame(byte[] data)
    {
        Logger.d(TAG, String.format(Locale.ENGLISH, "Call transferFrame in %s.", new Object[] { getClassName() }));
    }
}
