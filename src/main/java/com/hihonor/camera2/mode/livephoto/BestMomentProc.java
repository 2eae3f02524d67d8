/*
 * Runs the video and audio side of a best-moment live photo capture. It owns a YUV frame buffer
 * and an audio buffer, keeps one encoder per file name, and passes encoder results on to storage.
 * The expected order is: init creates the buffers; prepareTask registers an encoder and a storage
 * entry under a file name; onCaptureStarted looks that encoder up, prepares it against both
 * buffers and starts encoding; the encoder callbacks then remove the entry and notify storage;
 * deInit releases both buffers. initLocker guards only creation and release of the buffers, and
 * isCaptureAvailable caps pending storage tasks at the static maxSaveTasks.
 */
package com.hihonor.camera2.mode.livephoto;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Best Mode image process
 *
 */
public class BestMomentProc implements EncodeStateCallback {
    private static final String TAG = "LVP-BestMomentProc";

    /**
     * Largest width or height accepted for the YUV stream; getRealSize skips any supported size
     * above it, and chooseSize uses it to decide when a back-camera size must be replaced.
     */
    private static final int MAX_YUV_RESOLUTION = 4096;
    /**
     * Fallback 1920x1080 size returned by getRealSize when no supported size matches.
     */
    private static final int WIDE_WIDTH = 1920;
    private static final int WIDE_HEIGHT = 1080;
    /**
     * Multiplier that forces float division in sizeRatioEqual.
     */
    private static final float INT_TO_FLOAT = 1.0f;

    /**
     * Tolerance for two aspect ratios to count as equal.
     */
    private static final float RATIO_DVALUE = 0.0000001f;
    protected static final int DEFAULT_MAX_SUPPORTED_VE_INSTANCES = 1;
    /**
     * Static, so every instance shares it; isCaptureAvailable compares the storage task count
     * against it.
     */
    private static int maxSaveTasks = DEFAULT_MAX_SUPPORTED_VE_INSTANCES;
    /**
     * Directory handed to every encoder; it is evaluated once, when the class loads, from the
     * application context.
     */
    private static String filePath =
            AppUtil.getApplicationContext().getFilesDir().toString();
    /**
     * Set by update and passed to the audio encoder in prepareAudioEncoder.
     */
    private Long firstYuvTimestamp;
    /**
     * Used only by prepareAudioEncoder; it is set through setFileName, not by prepareTask.
     */
    private String fileName;

    /**
     * Encoders keyed by file name; a ConcurrentHashMap, so adds and removals here are not guarded
     * by initLocker.
     */
    private Map<String, BestMomentEncoder> encoderMap = new ConcurrentHashMap<>(16);
    private BestMomentAudioBuffer audioBuffer;
    private BestMomentVideoBuffer bestMomentVideoBuffer;
    /**
     * Only logs; the video buffer calls it on its first frame and then drops its reference.
     */
    private BestMomentVideoBuffer.DataArrivedCallback dataArrivedCallback = () -> {
        Logger.d(TAG, "first yuv arrived");
    };
    private LivePhotoStorage livePhotoStorage;
    /**
     * Serializes init and the deInit methods, so buffers are never replaced while they are being
     * released.
     */
    private final Object initLocker = new Object();
    private PlatformService platformService;
    private OpticalZoomSwitchService opticalZoomSwitchService;

    private BestMomentModeImpl.BestModeCaptureProcess captureProcess;

    public BestMomentProc(@NonNull Context context,
                          @NonNull LivePhotoStorage livePhotoStorage,
                          @NonNull PlatformService platformService,
                          @NonNull BestMomentModeImpl.BestModeCaptureProcess captureProcess) {
        this.livePhotoStorage = livePhotoStorage;
        this.platformService = platformService;
        this.opticalZoomSwitchService =
                platformService.getService(OpticalZoomSwitchService.class);
        this.captureProcess = captureProcess;
    }

    /**
     * A front camera always goes through getRealSize; a back camera does so only if either side
     * exceeds 4096. Otherwise the requested size is kept: for example 4000x3000 stays as is, while
     * 8192x6144 is searched for a smaller match.
     */
    private Size chooseSize(SilentCameraCharacteristics characteristics, int pictureFormat, Size defaultSize) {
        if (characteristics == null) {
            return null;
        }
        if (CameraUtil.isFrontCamera(characteristics)) {
            // real size should be one of supports size and its ratio equal to previewSize's
            return getRealSize(characteristics, defaultSize, pictureFormat);

        }
        // back camera && preview size's width or height larger than max_yuv_resolution
        if (defaultSize.getWidth() > MAX_YUV_RESOLUTION || defaultSize.getHeight() > MAX_YUV_RESOLUTION) {
            return getRealSize(characteristics, defaultSize, pictureFormat);
        }
        return defaultSize;
    }

    protected static int getMaxSaveTasks() {
        return maxSaveTasks;
    }

    /**
     * Scans the supported sizes in listed order, skips any over 4096, and takes the first that
     * equals the default or has the same aspect ratio. For a default of 8192x6144 (ratio 1.333), a
     * listed 4032x3024 would be chosen. If nothing matches, the result is 1920x1080.
     */
    private Size getRealSize(SilentCameraCharacteristics characteristics, Size defaultSize, int pictureFormat) {
        Size[] sizes = characteristics.get(
            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(pictureFormat);
        Size realSize = new Size(WIDE_WIDTH, WIDE_HEIGHT);
        Logger.d(TAG, "support sizes:" + Arrays.toString(sizes));
        for (Size size : sizes) {
            if (size.getHeight() > MAX_YUV_RESOLUTION ||
                    size.getWidth() > MAX_YUV_RESOLUTION) {
                continue;
            }
            if (size.equals(defaultSize) || sizeRatioEqual(size, defaultSize)) {
                realSize = size;
                break;
            }
        }
        Logger.d(TAG, "real size:" + realSize);
        return realSize;
    }

    /**
     * The height check keeps the ratio from dividing by zero before the buffer is initialized.
     * Since && binds tighter than ||, this returns true when zoom is below 1.0 but the lens is not
     * wide, or zoom is 1.0 or more but the lens is still wide. It applies only on 3:2 or 16:9
     * wide-preview devices whose buffer ratio is within 0.1 of the wide sensor ratio.
     */
    private boolean is4to3LensSwitching() {
        if (bestMomentVideoBuffer == null || bestMomentVideoBuffer.getHeight() == 0) {
            return false;
        }

        boolean needWide3to2Preview =
                CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported();
        boolean is4to3Camera = needWide3to2Preview &&
                opticalZoomSwitchService != null &&
                Math.abs((float) bestMomentVideoBuffer.getWidth() / (float) bestMomentVideoBuffer.getHeight() -
                        CameraUtil.getWideSensorRatio()) < 0.1f;
        if (is4to3Camera) {
            float currentZoomValue = opticalZoomSwitchService.getCurrentZoom();
            Logger.d(TAG, "isCaptureAvailable currentZoomValue = " + currentZoomValue);
            if (currentZoomValue < 1.0f &&
                    !bestMomentVideoBuffer.isCurrentLensWide() ||
                    currentZoomValue >= 1.0f &&
                    bestMomentVideoBuffer.isCurrentLensWide()) {
                return true;
            }
        }
        return false;
    }

    protected static void setMaxSaveTasks(int num) {
        maxSaveTasks = num;
    }

    /**
     * Divides the longer side by the shorter, so orientation does not matter: 4000x3000 and
     * 480x640 both give 1.3333 and compare equal.
     */
    private boolean sizeRatioEqual(Size size, Size pictureSize) {
        int width = size.getWidth(), height = size.getHeight();
        int pictureWidth = pictureSize.getWidth(), pictureHeight = pictureSize.getHeight();
        float ratio = width > height ? width * INT_TO_FLOAT / height
                : height * INT_TO_FLOAT / width;
        float pictureRatio = pictureWidth > pictureHeight ? pictureWidth * INT_TO_FLOAT / pictureHeight
                : pictureHeight * INT_TO_FLOAT / pictureWidth;
        return Math.abs(ratio - pictureRatio) < RATIO_DVALUE;
    }

    /**
     * Drops the queued frames but leaves the reader and its surface open.
     */
    public void clearEncoderBuffer() {
        if (bestMomentVideoBuffer != null) {
            bestMomentVideoBuffer.clearBufferQueue();
        }
    }

    /**
     * Releases audio first, then video; the nested synchronized blocks re-enter the same lock.
     */
    void deInit() {
        synchronized (initLocker) {
            Logger.i(TAG, "deInit");
            deInitAudio();
            deInitVideo();
        }
    }

    void deInitAudio() {
        synchronized (initLocker) {
            Logger.i(TAG, "deInitAudio");
            if (audioBuffer != null) {
                audioBuffer.deInit();
            }
        }
    }

    void deInitVideo() {
        synchronized (initLocker) {
            Logger.i(TAG, "deInitVideo");
            if (bestMomentVideoBuffer != null) {
                bestMomentVideoBuffer.deInit();
            }
        }
    }

    public Surface getSurface() {
        if (bestMomentVideoBuffer != null) {
            return bestMomentVideoBuffer.getSurface();
        }
        return null;
    }

    /**
     * Both arguments are required. An audio start failure is only logged, and video setup still
     * proceeds. The data callback is set before the buffer's init, so it is in place before any
     * frame can arrive.
     */
    public void init(SilentCameraCharacteristics characteristics, Size size) {
        if (characteristics == null || size == null) {
            return;
        }

        synchronized (initLocker) {
            audioBuffer = new BestMomentAudioBuffer(platformService);
            boolean isAudioStartSuccess = audioBuffer.start();
            if (isAudioStartSuccess) {
                Logger.i(TAG, "audioBuffer start");
            } else {
                Logger.e(TAG, "audioBuffer start failed");
            }
            Size realSize = chooseSize(characteristics, ImageFormat.YUV_420_888, size);
            int formatHal = ImageFormat.YUV_420_888;
            Logger.i(TAG, "The format is " + formatHal + ", the resolution is " + realSize.toString());
            bestMomentVideoBuffer = new BestMomentVideoBuffer();
            bestMomentVideoBuffer.setDataArrivedCallback(dataArrivedCallback);
            bestMomentVideoBuffer.init(realSize.getWidth(), realSize.getHeight(), formatHal);
        }
    }

    /**
     * With the default limit of 1, a second capture is refused until storage removes the first
     * task.
     */
    public boolean isCaptureAvailable() {
        Logger.i(TAG, "isCaptureAvailable lps task size : " + livePhotoStorage.getTasksSize());
        if (is4to3LensSwitching()) {
            Logger.d(TAG, "Lens changing not support capture");
            return false;
        }
        return livePhotoStorage.getTasksSize() < maxSaveTasks;
    }


    /**
     * Null names are ignored; otherwise both the encoder entry and the storage task are dropped.
     */
    public void onCaptureFailed(String fileName) {
        Logger.i(TAG, "onCaptureFailed : " + fileName);
        if (fileName == null) {
            return;
        }
        encoderMap.remove(fileName);
        livePhotoStorage.removeTask(fileName);
    }

    /**
     * A null name returns true and does nothing, while an unknown name counts as a failure. The
     * order is: mark storage as encoding, init the encoder, register for callbacks, then restart
     * the buffer's frame numbering before prepare reads from both buffers. init must have run
     * first, since the video buffer is used directly.
     */
    public boolean onCaptureStarted(String fileName) {
        Logger.i(TAG, "onCaptureStarted : " + fileName);
        if (fileName == null) {
            return true;
        }
        BestMomentEncoder encoder = encoderMap.get(fileName);
        if (encoder == null) {
            onCaptureFailed(fileName);
            Logger.i(TAG, "no video task prepare for : " + fileName);
            return false;
        }
        livePhotoStorage.setEncodingTaskState(fileName);
        encoder.init();
        encoder.registerCallback(this);
        bestMomentVideoBuffer.resetFrameNum();
        boolean ready = encoder.prepare(bestMomentVideoBuffer, audioBuffer);
        if (!ready) {
            onCaptureFailed(fileName);
            return false;
        }
        Logger.i(TAG, "capture end : " + fileName);
        encoder.encodeVideo();
        encoder.encodeAudio();

        return true;
    }


    /**
     * Forwards to storage only; the encoder entry stays in the map.
     */
    @Override
    public void onDataCollectionFinish(String fileName) {
        Logger.i(TAG, "onDataCollectionFinish : " + fileName);
        livePhotoStorage.onDataCollectionFinish(fileName);
    }

    /**
     * Storage is told first, then the encoder entry is dropped.
     */
    @Override
    public void onEncoderTimeOut(String fileName) {
        livePhotoStorage.onEncoderTimeOut(fileName);
        encoderMap.remove(fileName);
    }

    /**
     * Storage receives the result and the capture process is told it has finished; the map entry
     * keyed by the slow-motion file name is then removed.
     */
    @Override
    public void onFinish(String fileName, String slowMotionVideoFileName, long videoStartMillis, long videoDuration) {
        Logger.i(TAG, "onFinish : " + slowMotionVideoFileName + ", start : " + videoStartMillis +
                ", duration : " + videoDuration);
        livePhotoStorage.onFinish(fileName, slowMotionVideoFileName, videoStartMillis, videoDuration);
        captureProcess.onCaptureProcessFinished();
        encoderMap.remove(slowMotionVideoFileName);
    }

    @Override
    public void onPartialFinish() {
        Logger.i(TAG, "onPartialFinish");
    }

    @Override
    public void onStart() {
        Logger.i(TAG, "onStart");
    }


    /**
     * Relies on setFileName and update having been called first, because it reads the fileName and
     * firstYuvTimestamp fields instead of taking parameters. A null fileName returns true without
     * doing anything.
     */
    public boolean prepareAudioEncoder() {
        Logger.i(TAG, "prepareAudioEncoder: " + fileName);
        if (fileName == null) {
            return true;
        }
        BestMomentEncoder encoder = encoderMap.get(fileName);
        if (encoder == null) {
            onCaptureFailed(fileName);
            Logger.i(TAG, "no audio task prepare for : " + fileName);
            return false;
        }
        encoder.prepareAudioEncoder(audioBuffer, firstYuvTimestamp);
        return true;
    }


    /**
     * A repeated name replaces the earlier encoder in the map. count, capacity and shouldRotate go
     * to the encoder unchanged.
     */
    public void prepareTask(String fileName, int count, int capacity, boolean shouldRotate) {
        Logger.i(TAG, "prepareTask : " + fileName);
        if (fileName == null) {
            return;
        }
        BestMomentEncoder encoder = new BestMomentEncoder(filePath, fileName, count, capacity, shouldRotate);
        encoderMap.put(fileName, encoder);
        livePhotoStorage.createSaveImageInfo(fileName);
    }

    /**
     * set current live photo capture lens type
     * @param lensType lens wide or main
     */
    public void setCurrentLensType(int lensType) {
        // Ignored before init; the buffer records when the lens changes so that it can drop frames
        // in the gap that follows.
        if (bestMomentVideoBuffer != null) {
            bestMomentVideoBuffer.setCurrentLensType(lensType);
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The stored value is used by the next prepareAudioEncoder call.
     */
    public void update(Long timestamp) {
        this.firstYuvTimestamp = timestamp;
    }
}
