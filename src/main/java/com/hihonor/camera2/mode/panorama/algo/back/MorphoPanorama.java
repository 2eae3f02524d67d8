/*
 * Adapts the Morpho panorama algorithm to the panorama mode: it holds a MorphoAlgo for frame and
 * picture work, an AlgoProcessor created on the first successful start, and a current AlgoState
 * that many lifecycle events are forwarded to. State switches go through onAlgoStateChanged, which
 * pauses the old state and resumes the new one; that method and the state-forwarding calls are
 * synchronized on this object. Preview frames reach MorphoAlgo through the post-capture handler
 * registered in the constructor or through imageAvailableListener, while capture frames are posted
 * to a handler thread and given to whichever state is current when they run. takePicture and
 * onPictureHasTaken count requests and results, and doFinishAlgo resets both counts.
 */
package com.hihonor.camera2.mode.panorama.algo.back;

import sound.BurstSoundUtil;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.mode.panorama.PanoramaEventListenerInterface;
import com.hihonor.camera2.mode.panorama.PanoramaInterface;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.algo.AlgoInterface;
import com.hihonor.camera2.mode.panorama.algo.AlgoProcessor;
import com.hihonor.camera2.mode.panorama.algo.AlgoState;
import com.hihonor.camera2.mode.panorama.algo.CancelState;
import com.hihonor.camera2.mode.panorama.algo.CaptureState;
import com.hihonor.camera2.mode.panorama.algo.IdleState;
import com.hihonor.camera2.mode.panorama.algo.StillImageDataInterface;
import com.hihonor.camera2.mode.panorama.back.BackPanoramaParameter;
import com.hihonor.camera2.mode.panorama.mode.PanoramaCaptureFlowImpl;
import com.hihonor.camera2.mode.panorama.ui.back.BackPanoramaGuideBar;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import java.nio.BufferUnderflowException;
import java.util.Locale;

/**
 * Back panorama implementation driven by the Morpho algorithm.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
public class MorphoPanorama
        implements PanoramaInterface, AlgoInterface, BackPanoramaGuideBar.OnWindowFocusStatusListenerInterface {
    private static final String TAG = "MorphoPanorama";

    private PanoramaModeContextInterface panoramaModeContext;

    private AlgoProcessor algoProcessor;

    private MorphoAlgo morphoAlgo;

    private PanoramaEventListenerInterface panoramaListener;

    private SilentCameraCharacteristics cameraCharacteristics;

    /**
     * Refreshed from BackPanoramaParameter on every onCapture call and read back through
     * isHorizontalShot().
     */
    private boolean isHorizontalShot = false;

    /**
     * Starts idle and is replaced only through onAlgoStateChanged; deactive releases the processor
     * only while this is still an IdleState.
     */
    private AlgoState algoState = new IdleState(this);

    /**
     * Makes isStartAlgo enable preview handling once per activation; deactive clears it so the
     * next start enables it again.
     */
    private boolean isRegisterDataHandle = false;

    /**
     * Set true when a start is attempted and then updated by the guide bar's focus listener;
     * endAlgo plays its sound only while this is true.
     */
    private boolean isHasFocus;

    /**
     * Incremented for every onPictureHasTaken call, including ones with a null image, and compared
     * with pictureRequestNum in allRequestHasBeenTaken.
     */
    private int pictureHasBeenTakenNum = 0;

    /**
     * Incremented at the end of each takePicture call; doFinishAlgo resets this and the taken
     * count to zero.
     */
    private int pictureRequestNum = 0;

    /**
     * Last state that was a capture state.
     */
    private AlgoState currentCaptureState;

    /**
     * frame data handle thread.
     */
    private Handler captureFrameHandler = new Handler(HandlerThreadUtil.getLooper());

    // <editor-fold desc="privately Inner class">
    private class FrameProcessor implements Runnable {
        private byte[] frameBuffer;

        FrameProcessor(byte[] frameBuffer) {
            this.frameBuffer = frameBuffer;
        }

        @Override
        public void run() {
            Logger.d(TAG, "currentCaptureState handlImageReaderData");
            // algoState is read when the task runs on the handler thread, not when the frame was
            // posted, so a state change in between routes the buffer to the new state.
            algoState.handlImageReaderData(frameBuffer);
        }
    }
    // </editor-fold>

    /**
     * Creates the Morpho algorithm and registers the preview callback.
     *
     * @param panoramaModeContextInterface panoramaModeContextInterface
     * @param eventListener                eventListener
     * @param silentCameraCharacteristics  cameraCharacteristics
     */
    public MorphoPanorama(PanoramaModeContextInterface panoramaModeContextInterface,
                          PanoramaEventListenerInterface eventListener, SilentCameraCharacteristics
                                  silentCameraCharacteristics) {
        panoramaModeContext = panoramaModeContextInterface;
        // MorphoAlgo has to exist before the registration at the end of the constructor, because
        // that call reads its preview callback.
        morphoAlgo = new MorphoAlgo(panoramaModeContext, this);
        morphoAlgo.setTakePicture(false);
        panoramaListener = eventListener;
        cameraCharacteristics = silentCameraCharacteristics;

        realRegisterPreviewCallback();
    }

    /**
     * The processor is created once and reused across starts, but initialize runs on every
     * successful start.
     */
    private void initializeAlgoProcessor() {
        if (algoProcessor == null) {
            algoProcessor = new AlgoProcessor(this, panoramaModeContext);
        }
        algoProcessor.initialize();
    }

    private void realRegisterPreviewCallback() {
        // With no context or no mode nothing is added; unRealRegisterPreviewCallback has the same
        // guard, so the two stay paired.
        if (panoramaModeContext != null && panoramaModeContext.getMode() != null) {
            panoramaModeContext.getMode().getPreviewFlow().addPostCaptureHandler(morphoAlgo.getPreviewCallback());
        }
    }

    private void setIsHorizontalShot(boolean isHorizontalShot) {
        this.isHorizontalShot = isHorizontalShot;
    }

    @Override
    public void addStillImage(StillImageDataInterface imageData) {
        // Needs algoProcessor, which exists only after a successful isStartAlgo; before that this
        // dereferences null.
        algoProcessor.addStillImage(imageData);
    }

    @Override
    public void algoAddStillImage(StillImageDataInterface imageData) {
        // Passes the image straight to MorphoAlgo, unlike addStillImage, which hands it to the
        // AlgoProcessor.
        morphoAlgo.addStillImage(imageData);
    }

    @Override
    public boolean allRequestHasBeenTaken() {
        // At least one result is required, so 0 taken against 0 requested is false; 3 requested
        // and 3 taken gives true, 3 requested and 2 taken gives false.
        return pictureHasBeenTakenNum > 0 && pictureHasBeenTakenNum == pictureRequestNum;
    }

    @Override
    public void captureFrameHandle(byte[] buffer) {
        // The array reference itself is queued, not a copy, so later writes to the same array are
        // seen when the task runs.
        captureFrameHandler.post(new FrameProcessor(buffer));
    }

    @Override
    public void clearStillImageData() {
        // Does nothing until a successful start has created the processor.
        if (algoProcessor != null) {
            algoProcessor.clearStillImageData();
        }
    }

    /**
     * Closes the algorithm in the current state.
     */
    @Override
    public synchronized void closeAlgo() {
        algoState.onCloseAlgo();
    }

    @Override
    public void deactive() {
        // Removes the post-capture handler added in the constructor and clears the flag so the
        // next start enables preview handling again.
        unRealRegisterPreviewCallback();
        isRegisterDataHandle = false;
        // The processor is released here only when idle; in any other state it stays alive, and
        // destroy still releases it unconditionally.
        boolean isNotBusy = algoProcessor != null && algoState instanceof IdleState;
        if (isNotBusy) {
            Logger.d(TAG, "algoProcessor != null and algoState instanceof IdleState");
            algoProcessor.release();
        }
    }

    @Override
    public void destroy() {
        Logger.d(TAG, "destroy release");
        if (algoProcessor != null) {
            algoProcessor.release();
        }
    }

    @Override
    public int detectPreview() {
        return 0;
    }

    @Override
    public void doEndAlgo() {
        morphoAlgo.endAlgo();
    }

    @Override
    public void doFinishAlgo() {
        morphoAlgo.finishAlgo();
        // With both counts back at zero, allRequestHasBeenTaken stays false until a new picture is
        // both requested and taken.
        pictureHasBeenTakenNum = 0;
        pictureRequestNum = 0;
    }

    @Override
    public void doSave() {
        savePanoramaPicture();
    }

    /**
     * Call END algorithm function when stop take picture.
     */
    @Override
    public void endAlgo() {
        boolean isCancelState;
        // Only the state check holds the lock; the sound and the processor call below run outside
        // it.
        synchronized (this) {
            isCancelState = algoState instanceof CancelState;
        }
        if (isCancelState) {
            Logger.d(TAG, "isCancelState == " + isCancelState);
        } else if (isHasFocus) {
            // The sound plays only when the capture was not cancelled and the window has focus;
            // the processor's endAlgo runs in every branch.
            BurstSoundUtil.playSound(9, panoramaModeContext.getContext());
        } else {
            Logger.d(TAG, "isCancelState == false And isHasFocus false ");
        }
        algoProcessor.endAlgo();
    }

    /**
     * Finishes the algorithm.
     */
    @Override
    public void finishAlgo() {
        // Like endAlgo, this needs the processor created by a successful start.
        algoProcessor.finishAlgo();
    }

    @Override
    public ImageReader.OnImageAvailableListener getCaptureImageAvailableListener() {
        // No capture ImageReader is used here, so both capture-reader getters return null.
        return null;
    }

    @Override
    public ImageReader getCaptureImageReader() {
        return null;
    }

    @Override
    public synchronized AlgoState getCurrentAlgoState() {
        return algoState;
    }

    @Override
    public ImageReader.OnImageAvailableListener getImageAvailableListener() {
        // Returns the preview listener defined at the end of the class, which feeds decoded frames
        // to MorphoAlgo.
        return imageAvailableListener;
    }

    @Override
    public int getSaveProgress() {
        return morphoAlgo.getSaveProgress();
    }

    public boolean isHorizontalShot() {
        return isHorizontalShot;
    }

    public boolean isNeedFinishByAlgo(int status) {
        return morphoAlgo.isNeedFinishByAlgo(status);
    }

    @Override
    public boolean isStartAlgo() {
        // The sound and focus flag are set before the start is attempted, so they take effect even
        // when start fails.
        BurstSoundUtil.playSound(4, panoramaModeContext.getContext());
        isHasFocus = true;
        // Registers this object so guide-bar focus changes update isHasFocus while capturing.
        if (panoramaModeContext.getBackPanoramaGuideBar() != null) {
            panoramaModeContext.getBackPanoramaGuideBar().setWindowFocusStatusListener(this);
        }

        // Processor setup and preview handling happen only when MorphoAlgo reports a successful
        // start; on false the processor is neither created nor initialized on this attempt.
        if (morphoAlgo.start()) {
            initializeAlgoProcessor();
            if (!isRegisterDataHandle) {
                morphoAlgo.setCanHandlePreview(true);
                isRegisterDataHandle = true;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onAlgoFinished() {
        panoramaListener.onCaptureAvailable();
    }

    /**
     * Switches to the given algorithm state.
     *
     * @param newState newState.
     */
    @Override
    public synchronized void onAlgoStateChanged(AlgoState newState) {
        // A null state is ignored and the current state stays active without a pause or resume.
        if (newState == null) {
            return;
        }
        Logger.d(TAG, String.format(Locale.ENGLISH, "AlgoState: %s -> %s",
                algoState.getClass().getSimpleName(), newState.getClass().getSimpleName()));
        // The old state is paused before the swap and the new one resumed after it, so the resume
        // runs with algoState already pointing at the new state.
        algoState.onPause();
        algoState = newState;
        // Remembers the latest capture state so onPanoramaCanceled can clear its timeout message
        // even after the state has moved on.
        if (algoState instanceof CaptureState) {
            Logger.d(TAG, "currentCaptureState");
            currentCaptureState = algoState;
        }
        algoState.onResume();
    }

    /**
     * onCapture.
     *
     * @return algoState.onCapture
     */
    @Override
    public synchronized boolean onCapture() {
        // The shot direction is sampled at each capture request, before the state decides whether
        // capture proceeds.
        setIsHorizontalShot(BackPanoramaParameter.instance().isHorizontalShot(panoramaModeContext));
        return algoState.onCapture();
    }

    @Override
    public void onCaptureAvailable() {
        panoramaListener.onCaptureAvailable();
    }

    public synchronized void onCaptureEnabled(StillImageDataInterface imageData) {
        algoState.onCaptureEnabled(imageData);
    }

    @Override
    public void onCountdownEnd() {
    }

    @Override
    public void onCountdownStart() {
    }

    @Override
    public void onDetectFailed() {
    }

    @Override
    public void onDetectSuccess() {
    }

    public synchronized void onException() {
        algoState.onException();
    }

    @Override
    public synchronized void onInterrupt() {
        algoState.onInterrupt();
    }

    @Override
    public synchronized void onOrientationChanged(int orientation) {
        algoState.onOrientationChanged(orientation);
    }

    public synchronized void onOutOfBounder() {
        algoState.onOutOfBounder();
    }

    /**
     * Called when the picture is cancelled.
     */
    @Override
    public void onPanoramaCanceled() {
        Logger.d(TAG, "cleanTakePictureTimeOutMessage");
        // Stays null until some CaptureState has been entered, and keeps the last one afterwards.
        if (currentCaptureState != null) {
            currentCaptureState.cleanTakePictureTimeOutMessage();
        }
        panoramaListener.onPanoramaCanceled();
    }

    @Override
    public void onPanoramaFinished() {
        panoramaListener.onPanoramaFinished();
    }

    public synchronized void onPanoramaSaved() {
        algoState.onPictureSaved();
    }

    @Override
    public void onPanoramaStopped() {
        panoramaListener.onPanoramaStopped();
    }

    @Override
    public boolean onPictureHasTaken(StillImageDataInterface imageData) {
        // The count rises even for a null image, so a failed delivery still counts toward
        // allRequestHasBeenTaken.
        pictureHasBeenTakenNum = pictureHasBeenTakenNum + 1;
        // A null image returns false and skips re-registering the preview callback.
        if (imageData == null) {
            return false;
        }
        boolean isNeedFinishAlgo = isNeedFinishByAlgo(imageData.getStatus());
        restartPreview();
        // With ZSL off, the preview callback removed in takePicture is registered again here; with
        // ZSL on it stays unregistered.
        if (!CameraUtil.isZslOn()) {
            registerPreviewCallback();
        }
        return isNeedFinishAlgo;
    }

    public void onStillImageRequested() {
        // Needs the processor from a successful isStartAlgo; takePicture reaches this too.
        algoProcessor.onStillImageRequested();
    }

    @Override
    public void onWindowFocusChanged(boolean isHasFocus) {
        this.isHasFocus = isHasFocus;
    }

    @Override
    public void registerPreviewCallback() {
        morphoAlgo.registerPreviewCallbackHandle();
    }

    public void restartPreview() {

    }

    @Override
    public void saveAlgo() {
        algoProcessor.saveAlgo();
    }

    @Override
    public void savePanoramaPicture() {
        morphoAlgo.savePanoramaPicture();
    }

    @Override
    public void sendGyroscopeData(float[] radious, long timestamp, int accuracy) {

    }

    @Override
    public void setCanCaptureFrame(boolean isCanCaptureFrame) {
    }

    @Override
    public void setCaptureImageReader(ImageReader reader) {
    }

    /**
     * Stores the save progress and notifies the parameter listeners.
     *
     * @param progress progress
     */
    @Override
    public void setSaveProgress(int progress) {
        // The value is stored before the notification so listeners reading the parameter see the
        // new progress.
        BackPanoramaParameter.instance().setSaveProgress(progress);
        BackPanoramaParameter.instance().notifyParameterChanged(null, "save_progress_parameter");
    }

    @Override
    public void startPreview() {
        morphoAlgo.startPreview();
    }

    /**
     * Capture picture.
     */
    @Override
    public void takePicture() {
        // With no mode the flow stays null and the instanceof check fails, so the start flag is
        // set only on a PanoramaCaptureFlowImpl.
        Mode.CaptureFlow captureFlow = null;
        if (panoramaModeContext.getMode() != null) {
            captureFlow = panoramaModeContext.getMode().getCaptureFlow();
        }
        if (captureFlow instanceof PanoramaCaptureFlowImpl) {
            ((PanoramaCaptureFlowImpl)captureFlow).setStartTakePicture(true);
        }
        // Preview frame handling is stopped before the picture is taken; onPictureHasTaken
        // restores it when ZSL is off.
        unRegisterPreviewCallBack();
        morphoAlgo.takePicture();

        onStillImageRequested();

        // Counted after the processor is notified; two takePicture calls with one result so far
        // leave allRequestHasBeenTaken false.
        pictureRequestNum++;
    }

    public void unRealRegisterPreviewCallback() {
        if (panoramaModeContext != null && panoramaModeContext.getMode() != null) {
            panoramaModeContext.getMode().getPreviewFlow().removePostCaptureHandler(morphoAlgo.getPreviewCallback());
        }
    }

    @Override
    public void unRegisterPreviewCallBack() {
        morphoAlgo.unRegisterPreviewCallbackHandle();
    }

    /**
     * When the ImageReader surface receives the image data, it starts to process the original image data.
     */
    private ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(@NonNull ImageReader reader) {
            // acquireNextImage returns null when no new image is queued, and there is then nothing
            // to close.
            Image image = reader.acquireNextImage();
            if (image == null) {
                return;
            }
            try {
                // The image is copied to a byte array and passed with its size to MorphoAlgo; each
                // of the three listed exceptions is logged and dropped so the callback does not
                // throw.
                byte[] dataBuf = CameraUtil.getDataFromImage(image);
                morphoAlgo.handlePreviewData(dataBuf, image.getWidth(), image.getHeight());
            } catch (IllegalStateException stateCatch) {
                Logger.e(TAG, "close image IllegalStateException." + stateCatch.getMessage());
            } catch (BufferUnderflowException bufCatch) {
                Logger.e(TAG, "close image BufferUnderflowException." + bufCatch.getMessage());
            } catch (IllegalArgumentException argCatch) {
                Logger.e(TAG, "close image IllegalArgumentException." + argCatch.getMessage());
            } finally {
                // Closing in finally returns the image to the reader even when conversion failed;
                // without it, acquired images would pile up until the reader refuses new ones.
                try {
                    image.close();
                } catch (IllegalStateException stateCatch) {
                    Logger.e(TAG, "close image IllegalStateException." + stateCatch.getMessage());
                } catch (BufferUnderflowException bufCatch) {
                    Logger.e(TAG, "close image BufferUnderflowException." + bufCatch.getMessage());
                } catch (IllegalArgumentException argCatch) {
                    Logger.e(TAG, "close image IllegalArgumentException." + argCatch.getMessage());
                }
            }
        }
    };
}
