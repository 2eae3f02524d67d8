/*
 * Runs the front-camera panorama session. Lifecycle and capture events go to a replaceable
 * AlgoState object, while FrontAlgo does the per-frame and per-shot work. An AlgoProcessor joins
 * once the algorithm has started successfully. New states arrive through onAlgoStateChanged, which
 * pauses the old state before resuming the new one. Preview frames reach whichever state is
 * current on a handler thread through captureFrameHandle. takePicture and onPictureHasTaken keep a
 * request count and a result count so allRequestHasBeenTaken can tell when every requested shot
 * has come back.
 */
package com.hihonor.camera2.mode.panorama.algo.front;

import android.media.ImageReader;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.mode.panorama.PanoramaEventListenerInterface;
import com.hihonor.camera2.mode.panorama.PanoramaInterface;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.algo.AlgoInterface;
import com.hihonor.camera2.mode.panorama.algo.AlgoProcessor;
import com.hihonor.camera2.mode.panorama.algo.AlgoState;
import com.hihonor.camera2.mode.panorama.algo.CaptureState;
import com.hihonor.camera2.mode.panorama.algo.IdleState;
import com.hihonor.camera2.mode.panorama.algo.PrepareState;
import com.hihonor.camera2.mode.panorama.algo.PreviewState;
import com.hihonor.camera2.mode.panorama.algo.StillImageDataInterface;
import com.hihonor.camera2.mode.panorama.front.FrontPanoramaParameter;
import com.hihonor.camera2.mode.panorama.mode.PanoramaCaptureFlowImpl;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import java.util.Locale;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
public class FrontPanorama implements PanoramaInterface, AlgoInterface {
    private static final String TAG = "OSGI_NCAM_" + FrontPanorama.class.getSimpleName();

    /**
     * Starts as an IdleState bound to this object and is replaced only in onAlgoStateChanged.
     */
    private AlgoState algoState = new IdleState(this);

    private PanoramaModeContextInterface modeContext;

    private AlgoProcessor algoProcessor;

    private FrontAlgo frontAlgo;

    private PanoramaEventListenerInterface panoramaEventListener;

    /**
     * Holds the last CaptureState entered and is not cleared when the state moves on, so
     * onPanoramaCanceled can still clear that state's pending take-picture timeout.
     */
    private AlgoState currentCaptureState;

    /**
     * Counts front still images returned through onPictureHasTaken; reset to 0 with
     * pictureRequestNum in doFinishAlgo.
     */
    private int pictureHasBeenTakenNum = 0;

    /**
     * Counts takePicture calls that got past the cap; the cap lets values 0 to 3 through, so at
     * most four requests are made between resets.
     */
    private int pictureRequestNum = 0;

    /**
     * Keeps the post-capture handler from being added twice; isStartAlgo sets it after adding and
     * deactive clears it after removing.
     */
    private boolean hasRegisterDataHandle = false;

    /**
     * frontAlgo 处理handler
     */
    private Handler handler = new Handler(HandlerThreadUtil.getLooper());

    /**
     * 倒计时是否已开始
     */
    private boolean isCountdownStart = false;

    /**
     * The FrontAlgo receives the same mode context and this object as its callback target.
     */
    public FrontPanorama(PanoramaModeContextInterface modeContext,
                         PanoramaEventListenerInterface panoramaEventListener) {
        this.modeContext = modeContext;
        frontAlgo = new FrontAlgo(modeContext, this);
        this.panoramaEventListener = panoramaEventListener;
        hasRegisterDataHandle = false;
    }

    /**
     * The processor is created lazily and then reused, but initialize runs again on every
     * successful start, including after destroy or deactive released it.
     */
    private void initializeAlgoProcessor() {
        if (algoProcessor == null) {
            algoProcessor = new AlgoProcessor(this, modeContext);
        }

        algoProcessor.initialize();
    }

    /**
     * Does nothing before the first successful start, because no processor exists yet.
     */
    private void finishStillImageProcessor() {
        if (algoProcessor != null) {
            algoProcessor.waitAllStillImageProcessed();
        }
    }

    private void onStillImageRequested() {
        if (algoProcessor != null) {
            algoProcessor.onStillImageRequested();
        }
    }

    @Override
    public void onCaptureAvailable() {
        panoramaEventListener.onCaptureAvailable();
    }

    /**
     * The front path supplies no ImageReader or image listeners, so these getters return null and
     * the matching setters and startPreview do nothing.
     */
    @Override
    public ImageReader.OnImageAvailableListener getCaptureImageAvailableListener() {
        return null;
    }

    @Override
    public ImageReader getCaptureImageReader() {
        return null;
    }

    @Override
    public ImageReader.OnImageAvailableListener getImageAvailableListener() {
        return null;
    }

    @Override
    public void setCaptureImageReader(ImageReader previewImageReader) {
    }

    @Override
    public void setCanCaptureFrame(boolean canCaptureFrame) {
    }

    @Override
    public void startPreview() {
    }

    /**
     * The shared parameters are cleared before the listener hears of the stop, so anything it
     * reads back is already empty.
     */
    @Override
    public void onPanoramaStopped() {
        clearSuccessRect();
        panoramaEventListener.onPanoramaStopped();
    }

    /**
     * 清空前置全景参数及动画信息
     */
    public void clearSuccessRect() {
        // Besides clearing the parameters, drops the animation info and turns the animation off,
        // then notifies with the "clean_parameter" key and no class.
        FrontPanoramaParameter parameter = modeContext.getFrontPanoramaParameter();
        parameter.clear();
        parameter.setAnimationInfo(null);
        parameter.setNeedShowAnimation(false);
        parameter.notifyParameterChanged(null, "clean_parameter");
    }

    /**
     * Resetting both counters here restarts the four-request cap and makes allRequestHasBeenTaken
     * false until new shots arrive.
     */
    @Override
    public void doFinishAlgo() {
        FrontPanoramaParameter parameter = modeContext.getFrontPanoramaParameter();
        // 提示语资源id
        parameter.setHintId(-2029649918);
        parameter.clear();
        parameter.notifyParameterChanged(FrontPanoramaParameter.class, null);
        frontAlgo.finishAlgo();
        pictureRequestNum = 0;
        pictureHasBeenTakenNum = 0;
    }

    @Override
    public void doSave() {
        frontAlgo.savePanoramaPicture();
    }

    @Override
    public void doEndAlgo() {

    }

    @Override
    public void onAlgoFinished() {

    }

    /**
     * Releases the processor but keeps the reference, so a later isStartAlgo reinitializes the
     * same object.
     */
    @Override
    public void destroy() {
        Logger.d(TAG, "destroy release");
        if (algoProcessor != null) {
            algoProcessor.release();
        }
    }

    @Override
    public synchronized void closeAlgo() {
        algoState.onCloseAlgo();
    }

    /**
     * The processor is set up only when FrontAlgo starts. The preview callback is registered
     * whatever the start result is, once per activation.
     */
    @Override
    public boolean isStartAlgo() {
        Logger.d(TAG, "startAlgo");
        boolean start = frontAlgo.start();
        if (start) {
            initializeAlgoProcessor();
        }

        // 注册预览数据回调
        if (!hasRegisterDataHandle) {
            frontAlgo.setHandlePreviewFlag(false);
            Logger.e(TAG, "hasRegisterDataHandle == false");
            realRegisterPreviewCallback();
            hasRegisterDataHandle = true;
        }
        return start;
    }

    @Override
    public void savePanoramaPicture() {
        frontAlgo.savePanoramaPicture();
    }

    /**
     * FrontAlgo is told to ignore preview before the processor is finished, so no new frames feed
     * the algorithm while it winds down.
     */
    @Override
    public void finishAlgo() {
        frontAlgo.setIgnorPreview();
        if (algoProcessor != null) {
            algoProcessor.finishAlgo();
        }
    }

    @Override
    public synchronized void endAlgo() {
        finishStillImageProcessor();
    }

    @Override
    public synchronized void onInterrupt() {
        algoState.onInterrupt();
    }

    public synchronized void onCaptureEnabled(StillImageDataInterface stillImageData) {
        algoState.onCaptureEnabled(stillImageData);
    }

    @Override
    public void saveAlgo() {
        // Unlike most delegating methods here, this call has no null check, so a successful
        // isStartAlgo must have created the processor first.
        algoProcessor.saveAlgo();
    }

    @Override
    public synchronized void onAlgoStateChanged(@NonNull AlgoState algoState) {
        Logger.d(TAG, String.format(Locale.ENGLISH, "AlgoState: %s -> %s",
                this.algoState.getClass().getSimpleName(),
                algoState.getClass().getSimpleName()));

        // A move into PreviewState is dropped unless the old state is CaptureState or
        // PrepareState. Idle to Preview returns early, while Capture to Preview and Prepare to
        // Preview go through. Idle to Capture also goes through and is recorded in
        // currentCaptureState.
        boolean dontNeedPreviewState = (algoState instanceof PreviewState)
                && !(this.algoState instanceof CaptureState);
        if (dontNeedPreviewState && !(this.algoState instanceof PrepareState)) {
            return;
        }

        this.algoState.onPause();
        this.algoState = algoState;

        if (algoState instanceof CaptureState) {
            Logger.d(TAG, "currentCaptureState");
            currentCaptureState = algoState;
        }

        this.algoState.onResume();
    }

    @Override
    public synchronized AlgoState getCurrentAlgoState() {
        return algoState;
    }

    @Override
    public synchronized boolean onCapture() {
        return algoState.onCapture();
    }

    /**
     * The state sees the rotation first. If a countdown is running and the state is then
     * IdleState, the session is cancelled.
     */
    @Override
    public synchronized void onOrientationChanged(int uiRotation) {
        algoState.onOrientationChanged(uiRotation);
        if (isCountdownStart && algoState instanceof IdleState) {
            onPanoramaCanceled();
        }
    }

    public synchronized void onOutOfBounder() {
        algoState.onOutOfBounder();
    }

    public synchronized void onPanoramaSaved() {
        algoState.onPictureSaved();
    }

    @Override
    public void onCountdownStart() {
        isCountdownStart = true;
    }

    @Override
    public void onCountdownEnd() {
        isCountdownStart = false;
    }

    /**
     * The last capture state's timeout message is cleared before the listener is told, so a late
     * timeout does not act on a cancelled session.
     */
    @Override
    public void onPanoramaCanceled() {
        Logger.d(TAG, "cleanTakePictureTimeOutMessage");
        if (currentCaptureState != null) {
            currentCaptureState.cleanTakePictureTimeOutMessage();
        }

        panoramaEventListener.onPanoramaCanceled();
    }

    @Override
    public void onPanoramaFinished() {
        panoramaEventListener.onPanoramaFinished();
    }

    @Override
    public void addStillImage(StillImageDataInterface stillImageData) {
        // Has no null check, so a successful isStartAlgo must have created the processor.
        algoProcessor.addStillImage(stillImageData);
    }

    @Override
    public void algoAddStillImage(StillImageDataInterface stillImageData) {
        // Goes straight to FrontAlgo, without the processor.
        frontAlgo.addStillImage(stillImageData);
    }

    @Override
    public void onDetectSuccess() {
        frontAlgo.onDetectSuccess();
    }

    @Override
    public void onDetectFailed() {
        frontAlgo.onDetectFailed();
    }

    @Override
    public void sendGyroscopeData(float[] velocityValues, long timestamp, int accuracy) {

    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
    public boolean onPictureHasTaken(StillImageDataInterface stillImageData) {
        // A null result returns false without counting. A result that is not FrontStillImageData
        // still triggers doWhenPictureTaken but is neither counted nor checked for finish.
        if (stillImageData == null) {
            return false;
        }
        frontAlgo.doWhenPictureTaken();
        if (stillImageData instanceof FrontStillImageData) {
            pictureHasBeenTakenNum++;
            return frontAlgo.needFinishAndSave((FrontStillImageData) stillImageData);
        } else {
            return false;
        }
    }

    @Override
    public boolean allRequestHasBeenTaken() {
        // Requires at least one request, so 0 requested and 0 taken gives false, while 2 requested
        // and 2 taken gives true.
        return pictureHasBeenTakenNum == pictureRequestNum && pictureHasBeenTakenNum > 0;
    }

    @Override
    public void takePicture() {
        // With pictureRequestNum at 4 the call returns at once, so no further shot is requested
        // until doFinishAlgo resets the count.
        if(pictureRequestNum > 3){
            return;
        }
        Mode.CaptureFlow captureFlow = null;
        if (modeContext.getMode() != null) {
            captureFlow = modeContext.getMode().getCaptureFlow();
        }

        if (captureFlow instanceof PanoramaCaptureFlowImpl) {
            ((PanoramaCaptureFlowImpl) captureFlow).setStartTakePicture(true);
        }
        // The FrontAlgo preview handle is removed before the shot is taken, and then the processor
        // is told a still image is pending.
        unRegisterPreviewCallBack();
        // 调用frontAlgo的拍照方法
        frontAlgo.takePicture();
        // 通知算法
        onStillImageRequested();
        // 拍照张数自增
        pictureRequestNum++;
    }

    @Override
    public void clearStillImageData() {
        if (algoProcessor != null) {
            algoProcessor.clearStillImageData();
        }
    }

    public void registerSensor() {
        frontAlgo.registerSensor();
    }

    public void unRegisterSensor() {
        frontAlgo.unRegisterSensor();
    }

    @Override
    public void registerPreviewCallback() {
        frontAlgo.registerPreviewCallbackHandle();
    }

    @Override
    public void unRegisterPreviewCallBack() {
        frontAlgo.unRegisterPreviewCallbackHandle();
    }

    @Override
    public void deactive() {
        // Removes the post-capture handler and clears the flag so the next isStartAlgo adds it
        // again. The processor is released here only while the state is IdleState.
        unRealRegisterPreviewCallback();
        hasRegisterDataHandle = false;
        if (algoProcessor != null && (algoState instanceof IdleState)) {
            Logger.d(TAG, "algoProcessor != null and algoState instanceof IdleState");
            algoProcessor.release();
        }
    }

    @Override
    public void setSaveProgress(int progress) {

    }

    @Override
    public int getSaveProgress() {
        return 0;
    }

    public void realRegisterPreviewCallback() {
        // Attaches FrontAlgo's callback as a post-capture handler on the mode's preview flow. This
        // differs from registerPreviewCallback, which toggles a handle inside FrontAlgo. It does
        // nothing when no mode is set.
        if(modeContext != null && modeContext.getMode() != null) {
            modeContext.getMode().getPreviewFlow()
                    .addPostCaptureHandler(frontAlgo.getPreviewCallback());
        }
    }

    public void unRealRegisterPreviewCallback() {
        if (modeContext != null && modeContext.getMode() != null) {
            modeContext.getMode().getPreviewFlow()
                    .removePostCaptureHandler(frontAlgo.getPreviewCallback());
        }
    }

    /**
     * 开始算法检测
     */
    public void startDetect() {
        if (algoProcessor != null) {
            algoProcessor.doDetect();
        }
    }

    @Override
    public int detectPreview() {
        return frontAlgo.detectPreview();
    }

    /**
     * algoState is read when run executes, not when the task is posted, so each frame goes to the
     * state that is current on the handler thread.
     */
    private class FrameProcessor implements Runnable {
        private byte[] buffer;

        FrameProcessor(byte[] buffer) {
            this.buffer = buffer;
        }

        @Override
        public void run() {
            Logger.d(TAG, "currentCaptureState handlImageReaderData");
            algoState.handlImageReaderData(buffer);
        }
    }

    @Override
    public void captureFrameHandle(byte[] buffer) {
        // Returns at once; the frame is handled later on the looper from HandlerThreadUtil.
        handler.post(new FrameProcessor(buffer));
    }
}
