/*
 * Handles one still capture in the panorama flow. onResume enables reading, requests a picture,
 * restarts preview and arms a timeout on the main looper. Image bytes arrive through
 * handlImageReaderData or transferFrame and are queued to the algorithm. An accepted image leads
 * to SaveState or back to PreviewState, and a timeout, exception or interrupt leads to
 * CancelState.
 */
package com.hihonor.camera2.mode.panorama.algo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.camera.utils.Logger;

public class CaptureState extends AlgoState {
    private static final String TAG = "OSGI_NCAM_CaptureState";
    /**
     * Milliseconds from onResume until the timeout message fires.
     */
    private static final int PICTURE_TAKEN_TIME_OUT = 4000;
    private StillImageDataInterface stillImageDataInterface;
    /**
     * Set by onCapture, onCloseAlgo and onOrientationChanged. The next accepted image then ends
     * capturing instead of returning to preview.
     */
    private boolean isStopCapture = false;
    /**
     * Written by onInterrupt and read when an image arrives, both under this object's lock.
     */
    private boolean isCaptureCanceled = false;

    private MainHandler mainHandler;
    /**
     * Set by the timeout message; once it is true, later images are dropped.
     */
    private boolean isTimeout = false;
    /**
     * Images are accepted only after onResume and until onPause, onException or onInterrupt.
     */
    private boolean isCanReadImager = false;
    private static final int MSG_PICTURE_TAKEN_TIME_OUT = 1;

    public CaptureState(AlgoInterface algoInterface, StillImageDataInterface data) {
        super(algoInterface);
        this.stillImageDataInterface = data;
    }

    @Override
    public void cleanTakePictureTimeOutMessage() {
        Logger.d(TAG, "cleanTakePictureTimeOutMessage");
        if (mainHandler != null) {
            mainHandler.removeMessages(MSG_PICTURE_TAKEN_TIME_OUT);
        }
    }

    @Override
    public void handlImageReaderData(byte[] bytes) {
        // Images that arrive while reading is disabled, after a timeout, or with null data are
        // rejected without touching the state.
        if (!isCanReadImager) {
            Logger.e(TAG, "isCanReadImager == false");
            return;
        }
        if (isTimeout || bytes == null) {
            if (bytes == null) {
                Logger.e(TAG, "onPictureTaken,bytes is null!");
            }
            return;
        }
        Logger.d(TAG, "onPictureTaken,size of bytes == " + bytes.length);
        isTimeout = false;
        if (mainHandler != null) {
            mainHandler.removeMessages(MSG_PICTURE_TAKEN_TIME_OUT);
        }
        stillImageDataInterface.setStillImageData(bytes);
        algoInterface.addStillImage(stillImageDataInterface);
        // An interrupted capture still queues the bytes, but it reports null to onPictureHasTaken
        // and skips both the Save and Preview transitions.
        synchronized (this) {
            if (isCaptureCanceled) {
                Logger.d(TAG, "onPictureTaken: isCaptureCanceled");
                algoInterface.onPictureHasTaken(null);
                return;
            }
        }
        if (algoInterface.onPictureHasTaken(stillImageDataInterface) || isStopCapture) {
            algoInterface.unRegisterPreviewCallBack();
            Logger.d(TAG, "handlImageReaderData SaveState before");
            // Another event may already have moved the state machine on, so the switch to
            // SaveState happens only while a CaptureState is still current.
            if (algoInterface.getCurrentAlgoState() instanceof CaptureState) {
                Logger.d(TAG, "handlImageReaderData SaveState instanceof CaptureState");
                algoInterface.onAlgoStateChanged(new SaveState(algoInterface));
            } else {
                Logger.d(TAG, "handlImageReaderData SaveState instanceof !CaptureState");
            }
        } else {
            if (!(algoInterface.getCurrentAlgoState() instanceof CaptureState)) {
                return;
            }
            algoInterface.registerPreviewCallback();
            algoInterface.onAlgoStateChanged(new PreviewState(algoInterface));
        }
    }

    @Override
    public boolean onCapture() {
        // Returning true reports the request as handled. The stop itself happens when the next
        // image arrives.
        isStopCapture = true;
        return true;
    }

    @Override
    public void onCloseAlgo() {
        isStopCapture = true;
    }

    @Override
    public void onException() {
        algoInterface.clearStillImageData();
        algoInterface.onAlgoStateChanged(new CancelState(algoInterface));
        isCanReadImager = false;
    }

    @Override
    public void onInterrupt() {
        synchronized (this) {
            isCaptureCanceled = true;
        }
        algoInterface.clearStillImageData();
        algoInterface.onAlgoStateChanged(new CancelState(algoInterface));
        isCanReadImager = false;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        isStopCapture = true;
    }

    @Override
    public void onPause() {
        isCanReadImager = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mainHandler == null) {
            mainHandler = new MainHandler(Looper.getMainLooper());
        }
        isCanReadImager = true;
        algoInterface.takePicture();
        algoInterface.startPreview();
        isTimeout = false;
        isStopCapture = false;
        // If no image clears it within 4000 ms, MainHandler moves the flow to CancelState.
        mainHandler.sendEmptyMessageDelayed(MSG_PICTURE_TAKEN_TIME_OUT, PICTURE_TAKEN_TIME_OUT);
    }

    @Override
    public void switchState() {
        Logger.d(TAG, "Switch to SaveState");
        algoInterface.onAlgoStateChanged(new SaveState(algoInterface));
    }

    @Override
    public void transferFrame(byte[] bytes) {
        if (mainHandler != null) {
            mainHandler.removeMessages(MSG_PICTURE_TAKEN_TIME_OUT);
        }
        stillImageDataInterface.setStillImageData(bytes);
        algoInterface.addStillImage(stillImageDataInterface);
    }

    private class MainHandler
        extends Handler
    {
        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                // A timeout that fires after the flow has returned to IdleState is ignored, so a
                // finished run is not cancelled.
                if ((algoInterface.getCurrentAlgoState() instanceof IdleState)) {
                    Logger.d(TAG, "IdleState need not to CancelState.");
                    return;
                }
                isTimeout = true;
                algoInterface.clearStillImageData();
                Logger.d(TAG, "MSG_PICTURE_TAKEN_TIME_OUT onAlgoStateChanged CancelState");
                algoInterface.onAlgoStateChanged(new CancelState(algoInterface));
            }
        }
    }
}
