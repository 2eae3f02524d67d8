/*
 * Takes one JPEG still from the first listed camera and saves it to the gallery; subclasses supply
 * only the aspect ratio. openCamera opens the device on a background handler, and a condition
 * variable makes startPreview wait until that open succeeds or fails. startPreview builds a
 * session over an ImageReader, plus the preview surface unless fast capture is supported. Once the
 * session is configured, it either captures at once or starts autofocus and captures when focus
 * locks or a five-second timer fires. SaveImageTask copies the JPEG, reports it to the Listener,
 * cancels pending timers and writes it through MediaStore, and closeCamera releases everything.
 */
package com.hihonor.rapidcapture;

import android.Manifest;
import android.content.Context;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LandscapeUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.Size;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.TempCameraPerformanceRadar;
import com.hihonor.camera2.utils.constant.ConstantValue;

import filterDirectory.LogMessageBuilder;
import camerakeys.CaptureRequestKeys;
import sound.BurstSoundUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Fields are read and written from the main looper (surface callbacks, timers, shutter sound) and
 * from the postHandler looper (camera, focus and image callbacks); only closeCamera is
 * synchronized.
 */
abstract class AbstractCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "RapidCaptureServiceAPI";

    /**
     * Back-camera JPEG output sizes as android.util.Size, filled in the constructor;
     * setupImageReader picks the reader size from them.
     */
    ArrayList pictureSizes = new ArrayList(0);

    /**
     * Surfaces handed to createCaptureSession. startPreview appends to the list and closeCamera
     * releases and clears it, so entries from an earlier startPreview remain unless closeCamera
     * ran in between.
     */
    private ArrayList outputSurfaces = new ArrayList(0);

    /**
     * Gets onTakePictureSuccess then onMediaSaved for a picture, or onTakePictureFailure for an
     * open, session, capture or timeout failure; every use checks it for null.
     */
    Listener listener;

    /**
     * Holds room for one JPEG. setupImageReader creates it in each startPreview and closeCamera
     * closes it; it stays null when no size could be chosen.
     */
    private ImageReader imageReader;

    private CameraCaptureSession captureSession;

    /**
     * Preview request builder, created only when fast capture is off; both the repeating request
     * and the AF trigger are built from it.
     */
    private CaptureRequestBuilder captureRequestBuilder;

    /**
     * Set and cleared by the surface callbacks; startPreview defers itself while this is null.
     */
    SurfaceHolder surfaceHolder = null;

    private Context context;

    private CameraManager cameraManager;
    /**
     * Camera IDs in service order; only index 0 is opened and used for rotation.
     */
    private final ArrayList cameraIds = new ArrayList(0);
    /**
     * Back-camera characteristics; when they are null the constructor stops before registering the
     * surface callback.
     */
    private CameraCharacteristics cameraCharacteristics;

    /**
     * Starts open, so closeCamera does not wait when nothing was opened. openCamera closes it, and
     * onOpened, onDisconnected, onError, a denied permission or an open exception reopen it.
     * startPreview blocks on it with no limit while the release comes from the postHandler looper,
     * so startPreview must not run on that looper.
     */
    private final ConditionVariable cameraOpenCloseLock = new ConditionVariable(true);
    /**
     * Set when AF reports a locked state or the focus timer fires; each startPreview resets it.
     */
    private boolean focusFinished = false;
    /**
     * False only while a startPreview call waits for a surface; surfaceCreated then replays that
     * call and sets this back to true.
     */
    private boolean waitForPreview = true;
    private boolean waitForAFResult = false;
    /**
     * Ensures that AF results and the focus timer together start at most one capture per session;
     * startRepeatingRequest clears it for each new session.
     */
    private boolean captureRunning = false;
    /**
     * When true, the session has no preview surface and the capture does not wait for AF.
     */
    private boolean fastCaptureSupported = false;
    /**
     * Main-looper handler for the capture and focus timers; SaveImageTask drops all of its pending
     * posts once a picture arrives.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by openCamera; camera state, session, AF and image callbacks and the image
     * saving all run on its looper.
     */
    private Handler postHandler = null;
    /**
     * Start time in milliseconds for the capture-duration report; stays -1 until a fast capture or
     * an AF trigger sets it.
     */
    private long af_start_time = -1L;

    /**
     * Kept separate from mainHandler because removeCallbacksAndMessages only drops the calling
     * handler's own posts, so clearing the timers cannot cancel the shutter sound.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    // The shutter sound as the capture starts.
    private Runnable captureStartedTask = () -> ensureCameraPermission(this);
    /**
     * Set by onOpened and cleared by onDisconnected, onError and closeCamera.
     */
    private CameraDevice cameraDevice;

    /**
     * Sends one still-capture request to the ImageReader, and the JPEG comes back through
     * imageAvailableListener. Every caller here has either set focusFinished or relies on
     * fastCaptureSupported, so the deferral branch only holds the request until onAfResult or
     * onFocusTimeout calls back.
     */
    private void doCapture() {
        Log log = Log.begin(TAG, "doCapture");
        if (!focusFinished && !fastCaptureSupported) {
            // Focus not done yet; the AF callback captures once it is
            waitForAFResult = true;
            return;
        }
        try {
            // The device may have been dropped by onDisconnected, onError or closeCamera; the
            // listener is copied to a local before its null check.
            if (cameraDevice == null) {
                Logger.e(TAG, "mCameraDevice is null!");
                Listener listener1 = listener;
                if (listener1 != null) {
                    listener1.onTakePictureFailure();
                }
                return;
            }

            // The JPEG ImageReader is the still-capture request's only target.
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            // In fast mode no preview request exists, so the vendor keys and AF mode 1 (auto) go
            // on the still request itself.
            if (fastCaptureSupported) {
                builder.set(CaptureRequestKeys.FAST_CAPTURE_MODE, Byte.valueOf((byte) 1));
                builder.set(CaptureRequestKeys.FAST_CAPTURE_ENABLE, Byte.valueOf((byte) 1));
                builder.set(CaptureRequest.CONTROL_AF_MODE, 1);
            }

            // The thumbnail size comes from SizeUtil given the view ratio and the device's listed
            // thumbnail sizes; null sizes are passed when characteristics were never read.
            builder.set(CaptureRequest.JPEG_THUMBNAIL_SIZE, SizeUtil.getThumbnailMaxSizeForRatio(getAspectRatio(),
                    cameraCharacteristics == null ? null
                            : cameraCharacteristics.get(CameraCharacteristics.JPEG_AVAILABLE_THUMBNAIL_SIZES)));
            builder.set(CaptureRequest.JPEG_ORIENTATION, Integer.valueOf(getJpegRotation()));
            if (captureSession == null) {
                Logger.e(TAG, "mCaptureSession is null!");
                return;
            }

            // A null handler makes camera2 deliver captureCallback on the calling thread's looper,
            // and all callers here run on the postHandler looper.
            captureSession.capture(builder.build(), captureCallback, null);
        } catch (CameraAccessException e) {
            // After an access error captureRunning stays true, so later locked AF results do not
            // retry the capture.
            Listener listener2 = listener;
            if (listener2 != null) {
                listener2.onTakePictureFailure();
            }
            Logger.e(TAG, LogMessageBuilder.create("doCapture error! msg = ")
                    .append(CameraUtil.getExceptionMessage(e))
                    .toString());
        }
        log.end();
    }

    /**
     * Each callback reopens cameraOpenCloseLock to wake a waiting startPreview or closeCamera;
     * onOpened stores the device before opening the lock, so the woken thread sees it.
     */
    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {

        // Losing the device also drops the session reference; the caller learns of it only through
        // onTakePictureFailure.
        @Override
        public final void onDisconnected(@NonNull CameraDevice device) {
            Logger.i(TAG, Logger.Domain.WKF, "onDisconnected");
            cameraOpenCloseLock.open();
            device.close();
            cameraDevice = null;
            captureSession = null;
            if (listener != null) {
                listener.onTakePictureFailure();
            }
        }

        // Same teardown as a disconnect; the error code is only logged.
        @Override
        public final void onError(@NonNull CameraDevice device, int error) {
            Logger.i(TAG, Logger.Domain.WKF, "onError! error=" + error);
            cameraOpenCloseLock.open();
            device.close();
            cameraDevice = null;
            captureSession = null;
            if (listener != null) {
                listener.onTakePictureFailure();
            }
        }

        @Override
        public final void onOpened(@NonNull CameraDevice device) {
            cameraDevice = device;
            Logger.i(TAG, Logger.Domain.WKF, "onOpened");
            TempCameraPerformanceRadar.reportPerformanceRadar("JLID_CAMERA_OPENCAMERA_END", "JLID_CAMERA_OPENCAMERA_END");
            cameraOpenCloseLock.open();
        }
    };

    /**
     * Runs on postHandler, the handler given in setupImageReader, and queues saving on that same
     * looper. The reader holds one image, so no further JPEG can be acquired until SaveImageTask
     * closes this one.
     */
    private final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public final void onImageAvailable(@NonNull ImageReader reader) {
            Logger.i(TAG, "get jpeg data");
            postHandler.post(new SaveImageTask(reader.acquireNextImage(), context));
        }
    };


    /**
     * Receives results from both the repeating preview and the AF trigger request; either kind of
     * result can end focus.
     */
    private HnCaptureCallback afCallback = new HnCaptureCallback() {

        private void onAfResult(CaptureResult captureResult) {
            // A null state counts as finished, so a device that reports no AF state does not wait
            // for the timer.
            Integer afState = captureResult.get(CaptureResult.CONTROL_AF_STATE);
            // 4 and 5 are the locked AF states (focused or not)
            if (afState == null || afState.intValue() == 4 || afState.intValue() == 5) {
                focusFinished = true;
                // Captures only if a capture was requested and none has started yet; the repeating
                // request keeps delivering locked states, and those later results do nothing.
                if (waitForAFResult && !captureRunning) {
                    captureRunning = true;
                    doCapture();
                }
            }
        }

        @Override
        public final void onCaptureCompleted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest captureRequest, @NonNull TotalCaptureResult totalCaptureResult) {
            super.onCaptureCompleted(cameraCaptureSession, captureRequest, totalCaptureResult);
            onAfResult(totalCaptureResult);
        }

        @Override
        public final void onCaptureProgressed(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest captureRequest, @NonNull CaptureResult captureResult) {
            super.onCaptureProgressed(cameraCaptureSession, captureRequest, captureResult);
            onAfResult(captureResult);
        }
    };

    private HnCaptureCallback captureCallback = new HnCaptureCallback() {

        @Override
        public final void onCaptureCompleted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest captureRequest, @NonNull TotalCaptureResult totalCaptureResult) {
            super.onCaptureCompleted(cameraCaptureSession, captureRequest, totalCaptureResult);
            // Elapsed time from af_start_time to completion; for example, a start at 1000 ms and
            // completion at 1350 ms reports 350.
            ReporterWrap.reportRapidCaptureTimeConsuming(System.currentTimeMillis() - af_start_time);
        }

        @Override
        public final void onCaptureFailed(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest captureRequest, @NonNull CaptureFailure captureFailure) {
            super.onCaptureFailed(cameraCaptureSession, captureRequest, captureFailure);
            if (listener != null) {
                listener.onTakePictureFailure();
            }
        }

        @Override
        public final void onCaptureStarted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest captureRequest, long timestamp, long frameNumber) {
            super.onCaptureStarted(cameraCaptureSession, captureRequest, timestamp, frameNumber);
            // The shutter sound is posted to the main looper rather than played on this callback's
            // thread.
            uiHandler.post(captureStartedTask);
            RapidSettings.recordCaptureTime();
        }
    };


    /**
     * Copies the JPEG out, reports it, cancels timers and then saves it, all on postHandler.
     */
    private final class SaveImageTask implements Runnable {
        private final Image image;

        private final Context context;

        SaveImageTask(Image image, Context context) {
            this.image = image;
            this.context = context;
        }

        @Override
        public final void run() {
            Log log = Log.begin(TAG, "save image");
            // A JPEG Image has one plane whose buffer holds the whole compressed file, and
            // remaining() gives its byte length.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            // Closed before any callback, so a slow listener or a slow save cannot hold the
            // reader's only slot.
            image.close();
            // Without a listener nothing is saved and no success is reported, although the image
            // is already released.
            if (listener == null) {
                Logger.e(TAG, "uriCleanUpListener is null!");
                return;
            }

            listener.onTakePictureSuccess(data);
            // Drops the capture and focus timers still queued on mainHandler, so no timeout
            // failure follows the success.
            mainHandler.removeCallbacksAndMessages(null);
            // Saving follows onTakePictureSuccess, so the listener has the bytes before the disk
            // write; onMediaSaved is called even after saveToGallery has logged a failure.
            saveToGallery(context, data);
            listener.onMediaSaved();
            log.end();
        }
    }

    /**
     * Writes the JPEG into the gallery's camera folder under the time it was taken.
     */
    private static void saveToGallery(Context context, byte[] data) {
        // Uses the local time to the second after an IMG_ prefix, so two captures in the same
        // second ask for the same display name.
        String title = new SimpleDateFormat("'IMG_'yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        ContentResolver resolver = context.getContentResolver();
        // insert creates the row before any bytes are written; null means no row exists and
        // nothing is written.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            Logger.e(TAG, "save image: no gallery entry");
            return;
        }
        // try-with-resources closes the stream on every path, and on an IOException the row is
        // deleted so no empty entry is left.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("no output stream");
            }
            out.write(data);
        } catch (IOException e) {
            Logger.e(TAG, "save image failed: " + e.getMessage());
            resolver.delete(uri, null, null);
        }
    }

    /**
     * Calls arrive on the postHandler looper, on the main looper for the capture timeout, or on
     * startPreview's thread when session creation throws.
     */
    public interface Listener {
        void onMediaSaved();

        void onTakePictureFailure();

        void onTakePictureSuccess(byte[] data);
    }

    /**
     * Width divided by height of the wanted picture; setupImageReader compares it with each size's
     * width/height, and it also guides the thumbnail choice.
     */
    protected abstract double getAspectRatio();

    /**
     * Returns before registering the surface callback when there is no camera service, no camera
     * ID or no back characteristics, so surfaceCreated never reaches startPreview. An ID-list
     * access error is only logged and setup continues with cameraIds empty, so openCamera then
     * returns false.
     */
    AbstractCameraSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        Log log = Log.begin(TAG, "init");
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            Logger.e(TAG, "manager is null");
            return;
        }

        try {
            this.cameraIds.addAll(Arrays.asList(cameraManager.getCameraIdList()));
            if (this.cameraIds.size() <= 0) {
                Logger.e(TAG, "cameraIds size 0");
                return;
            }
        } catch (CameraAccessException e) {
            Logger.e(TAG, LogMessageBuilder.create("CameraManager get camera id list failed ! msg = ")
                    .append(CameraUtil.getExceptionMessage(e))
                    .toString());
        }
        SilentCameraCharacteristics backCharacteristics = CameraUtil.getBackCameraCharacteristics();
        cameraCharacteristics = backCharacteristics == null ? null : backCharacteristics.getCharacteristics();
        if (cameraCharacteristics == null) {
            return;
        }
        StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Decided once here, so every later session uses the same mode.
        fastCaptureSupported = CameraState.isFastCaptureSupported(new SilentCameraCharacteristics(cameraCharacteristics));
        // The field starts empty, so here it is filled from the format-256 (JPEG) output sizes.
        if (this.pictureSizes.size() == 0) {
            this.pictureSizes = new ArrayList(0);
            this.pictureSizes.addAll(Arrays.asList(streamConfigurationMap.getOutputSizes(256)));
        }

        this.context = context;
        // Registered last, so surfaceCreated can only reach startPreview after the fields above
        // are set.
        getHolder().addCallback(this);
        log.end();
    }

    /**
     * Runs on the main looper through captureStartedTask each time a still capture starts.
     */
    public static void ensureCameraPermission(AbstractCameraSurfaceView abstractCameraSurfaceView) {
        // Plays sound 0 only when isSoundEnabled returns true.
        if (BurstSoundUtil.isSoundEnabled(abstractCameraSurfaceView.context)) {
            BurstSoundUtil.playSound(0, abstractCameraSurfaceView.context);
        }
    }

    /**
     * 准备好的预览函数
     */
    static void startRepeatingRequest(AbstractCameraSurfaceView abstractCameraSurfaceView, CameraCaptureSession cameraCaptureSession) {
        // Called from onConfigured on postHandler. In fast mode it captures at once and arms a
        // 5000 ms failure timer. Otherwise it starts the repeating preview with afCallback and
        // then sends the AF trigger.
        if (abstractCameraSurfaceView.cameraDevice == null) {
            Logger.e(TAG, "mCameraDevice is null!");
            if (abstractCameraSurfaceView.listener != null) {
                abstractCameraSurfaceView.listener.onTakePictureFailure();
                return;
            }
            return;
        }

        // Cleared before the session is stored, so the first locked AF result of this session may
        // capture.
        abstractCameraSurfaceView.captureRunning = false;
        abstractCameraSurfaceView.captureSession = cameraCaptureSession;
        if (abstractCameraSurfaceView.fastCaptureSupported) {
            abstractCameraSurfaceView.af_start_time = System.currentTimeMillis();
            abstractCameraSurfaceView.doCapture();
            // 5000 ms after the request, onCaptureTimeout runs on the main looper unless
            // SaveImageTask has removed it.
            abstractCameraSurfaceView.mainHandler.postDelayed(abstractCameraSurfaceView::onCaptureTimeout, 5000L);
            return;
        }

        try {
            abstractCameraSurfaceView.captureRequestBuilder.set(CaptureRequestKeys.FAST_CAPTURE_MODE, Byte.valueOf((byte) 1));
            abstractCameraSurfaceView.captureRequestBuilder.set(CaptureRequestKeys.FAST_CAPTURE_ENABLE, Byte.valueOf((byte) 1));
            // AF mode 1 (auto) makes the following trigger run one focus scan that ends in a
            // locked state.
            abstractCameraSurfaceView.captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, Integer.valueOf(1));
            CaptureRequest request = abstractCameraSurfaceView.captureRequestBuilder.build();
            // afCallback runs on postHandler for every preview frame, so onAfResult sees each AF
            // state change.
            abstractCameraSurfaceView.captureSession.setRepeatingRequest(request, abstractCameraSurfaceView.afCallback, abstractCameraSurfaceView.postHandler);
            abstractCameraSurfaceView.triggerAutoFocus();
        } catch (CameraAccessException e) {
            if (abstractCameraSurfaceView.listener != null) {
                abstractCameraSurfaceView.listener.onTakePictureFailure();
            }
            Logger.e(TAG, LogMessageBuilder.create("setRepeatingRequest error! msg = ")
                    .append(CameraUtil.getExceptionMessage(e))
                    .toString());
        }
    }

    /**
     * No picture came within the time after a fast capture: the capture failed.
     */
    private void onCaptureTimeout() {
        // Runs on the main looper and only reports the failure; the camera stays open.
        Logger.e(TAG, "capture timeout");
        if (listener != null) {
            listener.onTakePictureFailure();
        }
    }

    /**
     * Focus did not settle within the time after its trigger: a capture waiting for it is taken
     * as it is.
     */
    private void onFocusTimeout() {
        // Reached through mainHandler and then postHandler.post, so it runs on the same looper as
        // onAfResult, and both touch these flags from one thread.
        focusFinished = true;
        if (waitForAFResult && !captureRunning) {
            captureRunning = true;
            doCapture();
        }
    }

    /**
     * Sends one AF_TRIGGER_START request and arms a 5000 ms timer. If no locked state has arrived
     * by then, onFocusTimeout marks focus done and captures anyway.
     */
    private void triggerAutoFocus() {
        Logger.i(TAG, "autoFocus");
        try {
            // In this mode timing starts at the trigger, so the reported duration covers focus
            // plus capture.
            af_start_time = System.currentTimeMillis();
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            captureSession.capture(captureRequestBuilder.build(), afCallback, postHandler);
        } catch (CameraAccessException e) {
            Logger.e(TAG, LogMessageBuilder.create("session capture error! msg=")
                    .append(CameraUtil.getExceptionMessage(e))
                    .toString());
            if (listener != null) {
                listener.onTakePictureFailure();
                return;
            }
            return;
        }
        // Posted on mainHandler so SaveImageTask can cancel it, then handed to postHandler to run;
        // a trigger that failed to send returns above, so no timer is armed.
        mainHandler.postDelayed(() -> postHandler.post(this::onFocusTimeout), 5000L);
        Logger.i(TAG, "autoFocus success");
    }

    /**
     * Example with view ratio 1.333 and tolerance 0.19: sizes 4000x3000, 4000x2250 and 3000x3000
     * have ratios 1.333, 1.778 and 1.0, so the differences are 0, 0.444 and 0.333 and only
     * 4000x3000 qualifies.
     */
    private void setupImageReader() {
        // Prefer the configured size, then the tallest size matching the view ratio, then the tallest size overall
        android.util.Size optimalSize = null;
        Size configuredSize = CustomConfigurationUtil.getRapidCapturePictureSize();
        if (configuredSize != null && this.pictureSizes != null) {
            for (android.util.Size size : (ArrayList<android.util.Size>) this.pictureSizes) {
                // A configured size counts only if width and height both exactly equal a device
                // size.
                if (configuredSize.getWidth() == size.getWidth() && configuredSize.getHeight() == size.getHeight()) {
                    optimalSize = size;
                    break;
                }
            }
        }
        if (optimalSize == null) {
            double aspectRatio = getAspectRatio();
            if (this.pictureSizes != null) {
                int maxHeight = 0;
                for (android.util.Size size : (ArrayList<android.util.Size>) this.pictureSizes) {
                    double ratio = (double) size.getWidth() / size.getHeight();
                    double threshold = CustomConfigurationUtil.isInwardFoldProductH() ? 0.19f
                            : ConstantValue.RATIO_THRESHOLDS;
                    // The strict comparison keeps the first-listed size among equal heights; the
                    // tolerance depends on the product type.
                    if (Math.abs(ratio - aspectRatio) > threshold || size.getHeight() <= maxHeight) {
                        continue;
                    }
                    maxHeight = size.getHeight();
                    optimalSize = size;
                }
            }
            if (optimalSize == null && this.pictureSizes != null) {
                int maxHeight = 0;
                for (android.util.Size size : (ArrayList<android.util.Size>) this.pictureSizes) {
                    if (size.getHeight() > maxHeight) {
                        maxHeight = size.getHeight();
                        optimalSize = size;
                    }
                }
            }
        }
        // Without a size no reader is made, and startPreview configures the session without a JPEG
        // target.
        if (optimalSize == null) {
            Logger.e(TAG, "optimalSize is null!");
            return;
        }

        // Allows one JPEG at a time, and its listener runs on postHandler.
        this.imageReader = ImageReader.newInstance(optimalSize.getWidth(), optimalSize.getHeight(), 256, 1);
        this.imageReader.setOnImageAvailableListener(this.imageAvailableListener, this.postHandler);
    }

    /**
     * Waits up to 1000 ms for a pending open, then tears down either way: the session first, then
     * the surfaces, the reader and the device.
     */
    final synchronized void closeCamera() {
        Log log = Log.begin(TAG, "close");
        if (this.cameraOpenCloseLock.block(1000)) {
            Logger.i(TAG, "get condition and close camera.");
        }
        if (this.captureSession != null) {
            try {
                Logger.i(TAG, "abortCaptures");
                // An abort error is only logged, and the finally block still closes the session.
                this.captureSession.abortCaptures();
            } catch (CameraAccessException e) {
                Logger.debug(TAG, "CaptureSession abortCaptures failed! msg = {}", CameraUtil.getExceptionMessage(e));
            } finally {
                this.captureSession.close();
                this.captureSession = null;
            }
        }
        // Releases every surface handed to the session, including the holder's surface and the
        // reader's surface.
        Iterator it = this.outputSurfaces.iterator();
        while (it.hasNext()) {
            Surface surface = (Surface) it.next();
            Logger.debug(TAG, "release surface: {}", Integer.toHexString(surface.hashCode()));
            surface.release();
        }
        this.outputSurfaces.clear();
        if (this.imageReader != null) {
            // The listener is detached before close, so no image callback reaches a closed reader.
            this.imageReader.setOnImageAvailableListener(null, null);
            this.imageReader.close();
            this.imageReader = null;
        }
        // The field is cleared here directly; no state callback is needed for that.
        if (this.cameraDevice != null) {
            Logger.i(TAG, "close device");
            this.cameraDevice.close();
            this.cameraDevice = null;
        }
        log.end();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Size changes are only logged, and the session keeps its configured surfaces.
        Logger.info(TAG, "Surface Changed to: {}x{}", width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logger.i(TAG, "enter: surfaceCreated");
        this.surfaceHolder = surfaceHolder;
        // Replays a startPreview that found no holder, using the AF flag it stored.
        if (!this.waitForPreview) {
            startPreview(this.waitForAFResult);
            this.waitForPreview = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logger.i(TAG, "enter: surfaceDestroyed");
        // A later startPreview will then defer; an open session is not closed here.
        this.surfaceHolder = null;
    }

    final boolean isFastCaptureEnabled() {
        return this.fastCaptureSupported;
    }

    /**
     * Returns true as soon as the open is queued, not when it succeeds; the outcome arrives
     * through the lock and onTakePictureFailure. It returns false only when there is no camera ID.
     */
    final boolean openCamera() {
        if (this.cameraIds.size() <= 0) {
            Logger.e(TAG, "cameraIds size 0");
            return false;
        }
        Log log = Log.begin(TAG, "open");
        // Closed before the open is posted, so a startPreview called right after blocks until a
        // state callback or a failure reopens it.
        this.cameraOpenCloseLock.close();
        if (this.postHandler == null) {
            // Created once and reused by later opens.
            this.postHandler = new Handler(HandlerThreadUtil.getLooper());
        }
        this.postHandler.post(new Runnable() {

            @Override
            public final void run() {
                try {
                    // A result other than PERMISSION_GRANTED reports failure and releases the
                    // lock, since no state callback will come.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        cameraOpenCloseLock.open();
                        if (listener != null) {
                            listener.onTakePictureFailure();
                        }
                    } else {
                        // Device callbacks are delivered on this same looper.
                        cameraManager.openCamera((String) cameraIds.get(0), cameraStateCallback, postHandler);
                    }
                } catch (CameraAccessException e) {
                    cameraOpenCloseLock.open();
                    if (listener != null) {
                        listener.onTakePictureFailure();
                    }
                    Logger.e(TAG, LogMessageBuilder.create("open camera error! msg = ")
                            .append(CameraUtil.getExceptionMessage(e))
                            .toString());
                }
            }
        });
        log.end();
        return true;
    }

    /**
     * z becomes waitForAFResult, deciding whether a capture follows focus in non-fast mode.
     * Without a holder the call is parked and surfaceCreated repeats it.
     */
    final void startPreview(boolean z) {
        Log log = Log.begin(TAG, "startPreview");
        this.waitForAFResult = z;
        if (this.surfaceHolder != null) {
            // Reset so a focus lock from an earlier session cannot let this one capture before AF
            // runs.
            this.focusFinished = false;
            // Failures reopen the lock too, so cameraDevice may still be null afterwards.
            this.cameraOpenCloseLock.block();
            Log log2 = Log.begin(TAG, "createCameraPreviewSession");
            if (this.cameraDevice == null) {
                Logger.e(TAG, "mCameraDevice is null");
            } else {
                try {
                    // In fast mode the preview surface is left out, so the session has only the
                    // reader.
                    if (!this.fastCaptureSupported) {
                        Surface surface = this.surfaceHolder.getSurface();
                        this.outputSurfaces.add(surface);
                        CaptureRequest.Builder[] builders = new CaptureRequest.Builder[]{this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)};
                        this.captureRequestBuilder = new CaptureRequestBuilder(builders);
                        this.captureRequestBuilder.addTarget(surface);
                    }
                    setupImageReader();
                    if (this.imageReader != null) {
                        this.outputSurfaces.add(this.imageReader.getSurface());
                    }
                    Logger.info(TAG, "create capture session, surfaces: [ {} ]", this.outputSurfaces);
                    // The state callback below receives the session state; the configured session is what
                    // startRepeatingRequest uses.
                    this.cameraDevice.createCaptureSession(this.outputSurfaces, new CameraCaptureSession.StateCallback() {
                        // Runs on postHandler, the handler passed with this callback.
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            startRepeatingRequest(AbstractCameraSurfaceView.this, session);
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            Logger.e(TAG, "capture session configure failed");
                            if (listener != null) {
                                listener.onTakePictureFailure();
                            }
                        }
                    }, this.postHandler);
                } catch (CameraAccessException e) {
                    if (this.listener != null) {
                        this.listener.onTakePictureFailure();
                    }
                    Logger.e(TAG, LogMessageBuilder.create("createCaptureSession error! msg = ")
                            .append(CameraUtil.getExceptionMessage(e))
                            .toString());
                }
                log2.end();
            }
        } else {
            Logger.e(TAG, "holder not ready");
            this.waitForPreview = false;
        }
        log.end();
    }

    /**
     * Chooses front or back characteristics by whether cameraIds[0] is back-facing, then lets
     * CameraUtil combine them with the UI rotation converted by LandscapeUtil.
     */
    private int getJpegRotation() {
        SilentCameraCharacteristics characteristics;
        if (CameraController3.getInstance().isBackFacingCamera((String) this.cameraIds.get(0))) {
            characteristics = CameraUtil.getBackCameraCharacteristics();
        } else {
            characteristics = CameraUtil.getFrontCameraCharacteristics();
        }

        int uiRotateDegreeToPost = LandscapeUtil.getUiRotateDegreeToPost(RapidConfig.getUiRotation());
        int jpegRotation = CameraUtil.getJpegRotation(uiRotateDegreeToPost, characteristics);
        Logger.info(TAG, "jpegOrientation = {}", jpegRotation);
        return jpegRotation;
    }

}
