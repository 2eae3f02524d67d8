/*
 * Connects camera images and gyroscope readings to a panorama stitching algorithm, sending capture
 * events through whichever AlgoState is current. Capture ImageReader images become byte arrays,
 * are counted, and are posted to a handler thread where the current state receives them; preview
 * images go straight to arcsoftAlgo. Gyroscope events get a corrected timestamp and are passed to
 * algoProcessor. State changes all go through onAlgoStateChanged, which pauses the old state,
 * records whether the new one is a CaptureState so its take-picture timeout can later be cleared,
 * and resumes the new one. algoProcessor is created only once arcsoftAlgo.start() succeeds in
 * isStartAlgo, so calls guarded by a null check do nothing before then.
 */
package com.hihonor.camera2.mode.panorama.algo.back;

import sound.BurstSoundUtil;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.SystemClock;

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
import com.hihonor.camera2.mode.panorama.algo.SaveState;
import com.hihonor.camera2.mode.panorama.algo.StillImageDataInterface;
import com.hihonor.camera2.mode.panorama.back.BackPanoramaParameter;
import com.hihonor.camera2.mode.panorama.mode.PanoramaCaptureFlowImpl;
import com.hihonor.camera2.mode.panorama.ui.back.BackPanoramaGuideBar;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;

import java.nio.BufferUnderflowException;
import java.util.Locale;

/**
 * Panorama class.
 *
 */
public class ArcsoftPanorama implements PanoramaInterface, AlgoInterface,
        BackPanoramaGuideBar.OnWindowFocusStatusListenerInterface {
    private static final String TAG = "ArcsoftPanorama";

    /**
     * Passed to registerListener as the sampling period in microseconds: 10000 µs is 10 ms, about
     * 100 gyroscope events per second.
     */
    private static final int LISTENER_REPORT_FREQUENCY = 10000;

    /**
     * An event needs at least this many values (x, y, z) to be forwarded.
     */
    private static final int GYROSCOPE_AXIS_NUMBER = 3;

    /**
     * Stays null until the first successful start; later starts reuse the same instance.
     */
    private AlgoProcessor algoProcessor;

    private ArcsoftAlgo arcsoftAlgo;

    private boolean isHorizontalShot = false;

    /**
     * Set true on a successful start and cleared in deactive.
     */
    private boolean hasRegisterDataHandle = false;

    private SensorManager sensorManager;

    private GyroscopeSensorListener gyroscopeListener;

    /**
     * Incremented once per capture frame in captureFrameHandle; compared with
     * pictureHasBeenTakenNum and reset to 0 in doFinishAlgo.
     */
    private int pictureRequestNum = 0;

    /**
     * Incremented when a FrameProcessor runs and in onPictureHasTaken; reset to 0 in doFinishAlgo.
     */
    private int pictureHasBeenTakenNum = 0;

    /**
     * Starts as IdleState and is replaced only through onAlgoStateChanged.
     */
    private AlgoState algoState = new IdleState(this);

    /**
     * Gates the capture listener: when false, images are closed without conversion. It is cleared
     * on exception and interrupt.
     */
    private boolean canHandleFrame;

    private PanoramaEventListenerInterface panoramaListener;

    private android.media.ImageReader captureImageReader;

    private PanoramaModeContextInterface panoramaModeContext;

    /**
     * Runs FrameProcessor tasks one after another on the shared looper, in the order
     * captureFrameHandle posts them.
     */
    private Handler captureFrameHandler = new Handler(HandlerThreadUtil.getLooper());

    /**
     * Non-null only while algoState is a CaptureState, so timeout cleanup can reach that state
     * after other code has moved on.
     */
    private AlgoState currentCaptureState;

    /**
     * Set true when the algo starts, then updated by the guide bar focus callback; endAlgo plays
     * its sound only while it is true.
     */
    private boolean isHasFocus;

    /**
     * Wires this object as the callback target of a new ArcsoftAlgo and starts that algo with
     * take-picture off.
     */
    public ArcsoftPanorama(PanoramaModeContextInterface panoramaModeContextInterface,
            PanoramaEventListenerInterface panoramaEventListenerInterface,
            SilentCameraCharacteristics silentCameraCharacteristics) {
        panoramaModeContext = panoramaModeContextInterface;
        arcsoftAlgo = new ArcsoftAlgo(panoramaModeContextInterface, this);
        arcsoftAlgo.setTakePicture(false);
        panoramaListener = panoramaEventListenerInterface;
    }

    @Override
    public void setCanCaptureFrame(boolean ableToHandleFrame) {
        this.canHandleFrame = ableToHandleFrame;
    }

    /**
     * Uses whichever clock base lies closer to the sensor timestamp and returns nanoTime minus
     * that gap. For example, with nanoTime 5000, elapsedRealtime 9000 and sensor 8990, the gaps
     * are 3990 and 10, so the result is 5000 - 10 = 4990.
     */
    private long getTimestamp(SensorEvent event) {
        long currentTimestamp = System.nanoTime();
        long elapsedRealtimeData = SystemClock.elapsedRealtimeNanos();
        long sensorTimestamp = event.timestamp;
        long correction = currentTimestamp - sensorTimestamp;
        long bootData = elapsedRealtimeData - sensorTimestamp;
        correction = Math.abs(correction);
        bootData = Math.abs(bootData);
        return currentTimestamp - ((correction > bootData) ? bootData : correction);
    }

    /**
     * The request count rises here, before the frame is posted, so allRequestHasBeenTaken stays
     * false until the handler thread has processed every posted frame.
     */
    @Override
    public void captureFrameHandle(byte[] data) {
        onStillImageRequested();
        pictureRequestNum++;
        captureFrameHandler.post(new FrameProcessor(data));
    }

    /**
     * frame process.
     *
     */
    private class FrameProcessor implements Runnable {
        /**
         * The converted bytes of one capture image, handed unchanged to the state.
         */
        private byte[] frameBuffer;

        FrameProcessor(byte[] data) {
            frameBuffer = data;
        }

        /**
         * Counts the frame as taken before the state consumes it; the state is read at run time,
         * not at post time.
         */
        @Override
        public void run() {
            Logger.d(TAG, "Transfer frames to panorama algo.");
            pictureHasBeenTakenNum++;
            algoState.transferFrame(frameBuffer);
        }
    }

    /**
     * Creates the processor once, but re-initializes it on every successful start.
     */
    private void initializeAlgoProcessor() {
        if (algoProcessor == null) {
            algoProcessor = new AlgoProcessor(this, panoramaModeContext);
        }
        algoProcessor.initialize();
    }

    private void setIsHorizontalShot(boolean horizontalShot) {
        this.isHorizontalShot = horizontalShot;
    }

    public boolean isHorizontalShot() {
        return isHorizontalShot;
    }

    /**
     * Silently dropped if no start has succeeded yet.
     */
    @Override
    public void addStillImage(StillImageDataInterface data) {
        if (algoProcessor != null) {
            algoProcessor.addStillImage(data);
        }
    }

    /**
     * Goes straight to the algorithm, bypassing algoProcessor.
     */
    @Override
    public void algoAddStillImage(StillImageDataInterface data) {
        arcsoftAlgo.addStillImage(data);
    }

    /**
     * Also clears the pending take-picture timeout if a capture is in progress.
     */
    @Override
    public void clearStillImageData() {
        if (algoProcessor != null) {
            algoProcessor.clearStillImageData();
        }
        if (currentCaptureState != null) {
            currentCaptureState.cleanTakePictureTimeOutMessage();
        }
    }

    /**
     * Stops frame handling in the algorithm first, then ends the run through the processor, then
     * drops any pending capture timeout.
     */
    @Override
    public void closeAlgo() {
        arcsoftAlgo.setCanHandleFrame(false);
        Logger.d(TAG, "Stop arcsoft panorama algo manually");
        stopAlgoManually();
        if (currentCaptureState != null) {
            currentCaptureState.cleanTakePictureTimeOutMessage();
        }
    }

    /**
     * Releases the processor only when the state is idle; during any other state the processor is
     * left alive.
     */
    @Override
    public void deactive() {
        hasRegisterDataHandle = false;
        Log mLog = Log.begin(TAG, "Deactive release algoProcessor");
        if (algoProcessor != null && algoState instanceof IdleState) {
            Logger.d(TAG, "Do release");
            algoProcessor.release();
        }
        if (currentCaptureState != null) {
            currentCaptureState.cleanTakePictureTimeOutMessage();
        }
        mLog.end();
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
        arcsoftAlgo.endAlgo();
    }

    /**
     * Resets both frame counters, so the next run compares fresh counts from zero.
     */
    @Override
    public void doFinishAlgo() {
        arcsoftAlgo.finishAlgo();
        pictureHasBeenTakenNum = 0;
        pictureRequestNum = 0;
    }

    @Override
    public void doSave() {
        savePanoramaPicture();
    }

    @Override
    public void endAlgo() {
        boolean isCancelState;
        // Only the state check is locked; the end sound plays outside the lock.
        synchronized (this) {
            isCancelState = algoState instanceof CancelState;
        }
        // A cancelled run plays no end sound, and neither does an unfocused window.
        if (isCancelState) {
            Logger.d(TAG, "isCancelState == " + isCancelState);
        } else if (isHasFocus) {
            BurstSoundUtil.playSound(9, panoramaModeContext.getContext());
        } else {
            Logger.d(TAG, "isCancelState is false And isHasFocus false ");
        }
    }

    @Override
    public void finishAlgo() {
        if (algoProcessor != null) {
            algoProcessor.finishAlgo();
        }
    }

    /**
     * Listener for capture images; see arcsoftImageAvailableListener.
     */
    @Override
    public android.media.ImageReader.OnImageAvailableListener getCaptureImageAvailableListener() {
        return arcsoftImageAvailableListener;
    }

    @Override
    public ImageReader getCaptureImageReader() {
        return captureImageReader;
    }

    @Override
    public android.media.ImageReader.OnImageAvailableListener getImageAvailableListener() {
        return imageAvailableListener;
    }

    @Override
    public int getSaveProgress() {
        return arcsoftAlgo.getSaveProgress();
    }

    /**
     * Plays the start sound, assumes the window has focus, and subscribes to guide bar focus
     * changes before starting the algorithm. On failure it returns false and leaves algoProcessor
     * untouched.
     */
    @Override
    public boolean isStartAlgo() {
        BurstSoundUtil.playSound(4, panoramaModeContext.getContext());
        isHasFocus = true;
        if (panoramaModeContext.getBackPanoramaGuideBar() != null) {
            panoramaModeContext.getBackPanoramaGuideBar().setWindowFocusStatusListener(this);
        }
        boolean startSuccess = arcsoftAlgo.start();
        if (startSuccess) {
            initializeAlgoProcessor();
            if (!hasRegisterDataHandle) {
                hasRegisterDataHandle = true;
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
     * Synchronized with the other state readers so that pausing the old state, swapping it and
     * resuming the new one happen as a single step.
     */
    @Override
    public synchronized void onAlgoStateChanged(@NonNull AlgoState newAlgoState) {
        Logger.d(TAG, String.format(Locale.ENGLISH, "AlgoState: %s -> %s",
                algoState.getClass().getSimpleName(),
                newAlgoState.getClass().getSimpleName()));
        algoState.onPause();
        algoState = newAlgoState;
        if (algoState instanceof CaptureState) {
            Logger.d(TAG, "currentCaptureState");
            currentCaptureState = algoState;
        } else {
            currentCaptureState = null;
        }
        algoState.onResume();
    }

    /**
     * Re-reads the shot orientation from BackPanoramaParameter on each capture before the current
     * state decides.
     */
    @Override
    public synchronized boolean onCapture() {
        Logger.d(TAG, "onCapture: " + algoState);
        setIsHorizontalShot(BackPanoramaParameter.instance().isHorizontalShot(panoramaModeContext));
        return algoState.onCapture();
    }

    @Override
    public void onCaptureAvailable() {
        panoramaListener.onCaptureAvailable();
    }

    /**
     * Passes still image data to the current algo state.
     *
     * @param data : still image frame data.
     */
    public synchronized void onCaptureEnabled(StillImageDataInterface data) {
        algoState.onCaptureEnabled(data);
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

    /**
     * Clears canHandleFrame before anything else so the capture listener stops converting frames,
     * then stops gyroscope input, then lets the state react.
     */
    public synchronized void onException() {
        Logger.d(TAG, "Enter exception flow, alogState is " + algoState.getClass().getSimpleName());
        canHandleFrame = false;
        unRegisterSensor();
        algoState.onException();
    }

    /**
     * Unlike onException, the state reacts before frame handling is turned off, and the method is
     * not synchronized.
     */
    @Override
    public void onInterrupt() {
        Logger.d(TAG, "Enter interrupt flow, alogState is " + algoState.getClass().getSimpleName());
        unRegisterSensor();
        algoState.onInterrupt();
        canHandleFrame = false;
    }

    /**
     * During capture, an orientation change ends the run through the normal stop path; in any
     * other state it goes through the exception path.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        Logger.e(TAG, "Orientation changed, so stop arcsoft panorama algo");
        if (algoState instanceof CaptureState) {
            Logger.d(TAG, "The algo state is capture state, so enter stop flow");
            closeAlgo();
        } else {
            Logger.d(TAG, "The algo state is not capture state, so enter the exception flow");
            onException();
        }
    }

    @Override
    public void onPanoramaCanceled() {
        Logger.d(TAG, "cleanTakePictureTimeOutMessage");
        if (currentCaptureState != null) {
            currentCaptureState.cleanTakePictureTimeOutMessage();
        }
        panoramaListener.onPanoramaCanceled();
    }

    /**
     * The listener is told first; the algorithm's resources are cleared afterwards.
     */
    @Override
    public void onPanoramaFinished() {
        panoramaListener.onPanoramaFinished();
        arcsoftAlgo.clearResources();
    }

    /**
     * Targets the dedicated saveState instance, not necessarily the current algoState.
     */
    public synchronized void onPanoramaSaved() {
        saveState.onPictureSaved();
    }

    @Override
    public void onPanoramaStopped() {
        panoramaListener.onPanoramaStopped();
    }

    /**
     * Counts the picture and always returns false.
     */
    @Override
    public boolean onPictureHasTaken(StillImageDataInterface data) {
        pictureHasBeenTakenNum++;
        return false;
    }

    public void onStillImageRequested() {
        if (algoProcessor != null) {
            algoProcessor.onStillImageRequested();
        }
    }

    @Override
    public void startPreview() {

    }

    @Override
    public void registerPreviewCallback() {

    }

    @Override
    public void unRegisterPreviewCallBack() {

    }

    @Override
    public void setCaptureImageReader(ImageReader captureImageReader) {
        this.captureImageReader = captureImageReader;
    }

    /**
     * Gets the SensorManager from the plugin context and registers a new gyroscope listener each
     * call. Nothing happens if the plugin context is null.
     */
    public void registerSensor() {
        Log mLog = Log.begin(TAG, "ArcsoftPanorama.registerSensor");
        if (panoramaModeContext.getPluginContext() != null) {
            sensorManager = (SensorManager) ((Context) panoramaModeContext.getPluginContext())
                    .getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                gyroscopeListener = new GyroscopeSensorListener();
                Logger.d(TAG, "Register sensor");
                sensorManager.registerListener(gyroscopeListener, gyroscope, LISTENER_REPORT_FREQUENCY);
            }
        }
        mLog.end();
    }

    /**
     * Requires a prior successful isStartAlgo, since algoProcessor is used without a null check.
     */
    @Override
    public void saveAlgo() {
        algoProcessor.saveAlgo();
    }

    @Override
    public void savePanoramaPicture() {
        arcsoftAlgo.savePanoramaPicture();
    }

    @Override
    public void sendGyroscopeData(float[] values, long timestamp, int type) {
        arcsoftAlgo.sendGyroscopeData(values, timestamp, type);
    }

    /**
     * Stores the progress and notifies observers under the "save_progress_parameter" key.
     */
    @Override
    public void setSaveProgress(int progress) {
        BackPanoramaParameter.instance().setSaveProgress(progress);
        BackPanoramaParameter.instance().notifyParameterChanged(null,
                "save_progress_parameter");
    }

    /**
     * Like saveAlgo, this assumes algoProcessor already exists.
     */
    public void stopAlgoManually() {
        algoProcessor.endAlgo();
    }

    public void switchAlgoState() {
        algoState.switchState();
    }

    /**
     * Only raises the start-take-picture flag when the mode's capture flow is a
     * PanoramaCaptureFlowImpl; otherwise it does nothing.
     */
    @Override
    public void takePicture() {
        Mode.CaptureFlow flow = null;
        if (panoramaModeContext != null && panoramaModeContext.getMode() != null) {
            flow = panoramaModeContext.getMode().getCaptureFlow();
        }
        if (flow instanceof PanoramaCaptureFlowImpl) {
            PanoramaCaptureFlowImpl captureFlow = (PanoramaCaptureFlowImpl) flow;
            captureFlow.setStartTakePicture(true);
        }
    }

    /**
     * Nulling sensorManager makes repeat calls do nothing until registerSensor runs again.
     */
    public synchronized void unRegisterSensor() {
        if (sensorManager != null) {
            Log mLog = Log.begin(TAG, "ArcsoftPanorama.unRegisterSensor");
            sensorManager.unregisterListener(gyroscopeListener);
            sensorManager = null;
            mLog.end();
        }
    }

    /**
     * Needs at least one frame and equal counts: 0/0 gives false, 2 taken of 3 requested gives
     * false, and 3 of 3 gives true.
     */
    @Override
    public boolean allRequestHasBeenTaken() {
        return pictureHasBeenTakenNum > 0 && pictureHasBeenTakenNum == pictureRequestNum;
    }

    @Override
    public void onWindowFocusChanged(boolean isHasFocus1) {
        Logger.d(TAG, "In ArcsoftPanorama.onWindowFocusChanged, the isHasFocus is " + isHasFocus1);
        this.isHasFocus = isHasFocus1;
    }

    /**
     * acquireLatestImage discards older queued images, so only the newest capture is used. The
     * image is closed in finally whether or not it was converted.
     */
    private ImageReader.OnImageAvailableListener arcsoftImageAvailableListener = new
            ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader acImageReader) {
                    Logger.i(TAG, "onImageAvailable for Arcsoft panorama");
                    Image image = acImageReader.acquireLatestImage();
                    if (image == null) {
                        Logger.d(TAG, "image is null in image capture");
                        return;
                    }
                    try {
                        if (canHandleFrame) {
                            Logger.d(TAG, "The image width is " + image.getWidth() + ", the height is " + image
                                    .getHeight() + ", the format is " + image.getFormat());
                            Log mLog = Log.begin(TAG, "captureFrameHandle for Arcsoft panorama");
                            byte[] data = CameraUtil.getDataFromImage(image);
                            captureFrameHandle(data);
                            mLog.end();
                        }
                    } catch (IllegalStateException e) {
                        Logger.e(TAG, "image is already closed");
                    } catch (Exception e) {
                        Logger.e(TAG, "image is invalid");
                    } finally {
                        try {
                            image.close();
                        } catch (IllegalStateException e) {
                            Logger.e(TAG, "image close exception.");
                        }
                    }
                }
            };

    /**
     * Declared after the constructor, but as a field initializer it is still set before the
     * constructor body runs.
     */
    private SaveState saveState = new SaveState(this);

    /**
     * acquireNextImage takes preview images in arrival order; the image's width and height go with
     * its bytes.
     */
    private ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(@NonNull ImageReader reader) {
            Image image = reader.acquireNextImage();
            if (image == null) {
                return;
            }
            try {
                byte[] data = CameraUtil.getDataFromImage(image);
                arcsoftAlgo.handlePreviewData(data, image.getWidth(), image.getHeight()); // 将prevew数据传到算法层
            } catch (IllegalStateException exception) {
                Logger.e(TAG, "close image IllegalStateException." + exception.getMessage());
            } catch (BufferUnderflowException exception) {
                Logger.e(TAG, "close image BufferUnderflowException." + exception.getMessage());
            } catch (IllegalArgumentException exception) {
                Logger.e(TAG, "close image IllegalArgumentException." + exception.getMessage());
            } finally {
                try {
                    image.close();
                } catch (IllegalStateException exception) {
                    Logger.e(TAG, "close image IllegalStateException." + exception.getMessage());
                } catch (BufferUnderflowException exception) {
                    Logger.e(TAG, "close image BufferUnderflowException." + exception.getMessage());
                } catch (IllegalArgumentException exception) {
                    Logger.e(TAG, "close image IllegalArgumentException." + exception.getMessage());
                }
            }
        }

    };

    /**
     * GyroscopeSensorLister.
     */
    private class GyroscopeSensorListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        /**
         * Drops null events and events with fewer than three values, then forwards the sensor type
         * together with the corrected timestamp.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event == null) {
                Logger.d(TAG, "The sensorEvent is null in the GyroscopeSensorListener.");
                return;
            }
            if (event.values == null || event.values.length < GYROSCOPE_AXIS_NUMBER) {
                return;
            }
            int sensorType = event.sensor.getType();
            long timeStamp = getTimestamp(event);
            if (algoProcessor != null) {
                algoProcessor.sendGyroscopeData(event.values, timeStamp, sensorType);
            }
        }
    }

    /**
     * Synchronized so that callers see the state most recently set by onAlgoStateChanged.
     */
    @Override
    public synchronized AlgoState getCurrentAlgoState() {
        return algoState;
    }
}
