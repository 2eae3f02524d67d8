/*
 * Coordinates live-photo capture. It picks a YUV stream size whose aspect ratio matches the
 * requested surface and hands frames to a VideoBuffer, starting the AudioBuffer when the first
 * frame arrives. For each file name, prepareTask registers a LiveEncoder and a storage entry, and
 * setCaptureTimestamp attaches a timestamp or keeps it pending. onCaptureStarted then runs the
 * encoder over both buffers. Encoder callbacks pass results to LivePhotoStorage and drop the
 * encoder from encoderMap. Capture is refused while the lens is switching or while storage holds
 * maxSaveTasks tasks.
 */
package com.hihonor.camera2.mode.livephoto;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.text.TextUtils;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class LivePhotoProc implements EncodeStateCallback
{
    private static final String TAG = "LVP-LivePhotoProc";

    /**
     * Starting value of maxSaveTasks, which caps how many storage tasks may be pending before
     * isCaptureAvailable refuses capture.
     */
    protected static final int DEFAULT_MAX_SUPPORTED_VE_INSTANCES = 1;

    /**
     * Accepted short-side values: chooseSize checks the height on a rotated sensor and the width
     * otherwise.
     */
    private static final List<Integer> PREFERRED_RESOLUTIONS = new ArrayList<>(Arrays.asList(720, 768));

    /**
     * Tolerance on long-to-short ratios: 1280x720 (1.778) against 1080x1920 (1.778) passes, while
     * 4:3 (1.333) against 16:9 differs by 0.444 and fails.
     */
    private static final float RATIO_DVALUE = 0.09F;

    /**
     * Static, so every instance gives its encoders the same app files directory.
     */
    private static String filePath = AppUtil.getApplicationContext().getFilesDir().toString();

    private static int maxSaveTasks = DEFAULT_MAX_SUPPORTED_VE_INSTANCES;

    private OpticalZoomSwitchService opticalZoomSwitchService;

    private VideoBuffer videoBuffer;

    private AudioBuffer audioBuffer;

    private LivePhotoStorage livePhotoStorage;

    private boolean isVerbose = true;

    /**
     * Keyed by file name; an entry lives from prepareTask until onFinish, onEncoderTimeOut or
     * onCaptureFailed removes it.
     */
    Map<String, LiveEncoder> encoderMap = new ConcurrentHashMap<>(16);

    /**
     * Timestamp that arrived before its encoder existed; zero means none is pending, and the next
     * onCaptureStarted consumes it.
     */
    private long captureTimestamp = 0L;

    /**
     * Returns the first output size, in the order getOutputSizes gives them, whose short side is
     * 720 or 768 and whose ratio matches surfaceSize. Example: with a 90-degree sensor and a
     * 1080x1920 surface, 1280x720 qualifies because its height is 720 and both ratios are 1.778.
     * Returns null if none match.
     */
    private Size chooseSize(SilentCameraCharacteristics characteristics, int format, Size surfaceSize)
    {
        if (characteristics== null)
        {
            return null;
        }

        StreamConfigurationMap streamMap =
                characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        // Unboxes the Integer, so a missing orientation value would throw here.
        int orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // A sensor mounted at 90 or 270 degrees delivers sizes with width and height swapped
        boolean isRotate = ((orientation == 90)
                || (characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION).intValue() == 270));

        Size[] sizes = streamMap.getOutputSizes(format);
        Size supportedSize = null;

        for (Size size : sizes)
        {
            if (isRotate)
            {
                if (PREFERRED_RESOLUTIONS.contains(size.getHeight()) && sizeRatioEqual(size, surfaceSize))
                {
                    supportedSize = size;
                    break;
                }
            }
            else
            {
                if (PREFERRED_RESOLUTIONS.contains(size.getWidth()) && sizeRatioEqual(size, surfaceSize))
                {
                    supportedSize = size;
                    break;
                }
            }
        }

        if (isVerbose)
        {
            Logger.i(TAG, supportedSize != null ? "ChooseSize: " + supportedSize.toString() : "ChooseSize = null ");
        }

        return supportedSize;
    }

    protected static int getMaxSaveTasks()
    {
        return maxSaveTasks;
    }

    /**
     * True when the buffer is within 0.1 of the wide sensor ratio and the zoom disagrees with the
     * buffer's lens: zoom below 1.0 on a non-wide lens, or 1.0 and above on a wide lens. The
     * height check keeps the division from dividing by zero.
     */
    private boolean is4to3LensSwitching()
    {
        if ((CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported())
            && opticalZoomSwitchService != null
            && videoBuffer.getHeight() != 0
            && Math.abs(videoBuffer.getWidth() / ((float) videoBuffer.getHeight())
            - CameraUtil.getWideSensorRatio()) < 0.1f)
        {
            float currentZoomValue = opticalZoomSwitchService.getCurrentZoom();
            Logger.d(TAG, "isCaptureAvailable currentZoomValue = " + currentZoomValue);

            return (currentZoomValue < 1.0f && !videoBuffer.isCurrentLensWide())
                || (currentZoomValue >= 1.0f && videoBuffer.isCurrentLensWide());
        }

        return false;
    }

    protected static void setMaxSaveTasks(int maxSaveTasks)
    {
        LivePhotoProc.maxSaveTasks = maxSaveTasks;
    }

    /**
     * Compares long-to-short ratios, so 1920x1080 and 1080x1920 count as equal.
     */
    private boolean sizeRatioEqual(Size sizeOne, Size sizeTwo)
    {
        int sizeOneWidth = sizeOne.getWidth();
        int sizeOneHeight = sizeOne.getHeight();
        int sizeTwoWidth = sizeTwo.getWidth();
        int sizeTwoHeight = sizeTwo.getHeight();

        float ratio;
        if (sizeOneWidth > sizeOneHeight)
        {
            ratio = (sizeOneWidth * 1.0f) / sizeOneHeight;
        }
        else
        {
            ratio = (sizeOneHeight * 1.0f) / sizeOneWidth;
        }

        float ratio2;
        if (sizeTwoWidth > sizeTwoHeight)
        {
            ratio2 = (sizeTwoWidth * 1.0f) / sizeTwoHeight;
        }
        else
        {
            ratio2 = (sizeTwoHeight * 1.0f) / sizeTwoWidth;
        }

        return Math.abs(ratio - ratio2) < RATIO_DVALUE;
    }

    /**
     * Ties the start of audio recording to the first video frame delivered to the surface.
     */
    private VideoBuffer.DataArrivedCallback dataArrivedCallback = new VideoBuffer.DataArrivedCallback()
    {
        @Override
        public void onFirstDataArrived()
        {
            if (audioBuffer != null)
            {
                audioBuffer.start();
            }
        }
    };

    /**
     * Audio is torn down before video; both buffers are always set by the constructor.
     */
    void deInit()
    {
        Logger.i(TAG, "deInit");
        deInitAudio();
        deInitVideo();
    }

    void deInitAudio()
    {
        Logger.i(TAG, "deInitAudio");
        audioBuffer.deInit();
    }

    void deInitVideo()
    {
        Logger.i(TAG, "deInitVideo");
        videoBuffer.deInit();
    }

    public LivePhotoProc(@NonNull Context context, @NonNull LivePhotoStorage livePhotoStorage,
                         @NonNull PlatformService platformService)
    {
        this.livePhotoStorage = livePhotoStorage;
        opticalZoomSwitchService =
                platformService.getService(OpticalZoomSwitchService.class);
        videoBuffer = new VideoBuffer();
        audioBuffer = new AudioBuffer(platformService);
    }

    /**
     * Empty when either argument is null or no size matches; otherwise wraps createSurface's
     * result, which ofNullable also turns into empty if it is null.
     */
    public Optional<Surface> init(SilentCameraCharacteristics characteristics, Size size)
    {
        if (characteristics != null && size != null)
        {
            Size choose = chooseSize(characteristics, ImageFormat.YUV_420_888, size);
            if (choose == null)
            {
                Logger.i(TAG, "No supported resolution supported");
                return Optional.empty();
            }

            Logger.i(TAG, "The format is " + ImageFormat.YUV_420_888 + ", the resolution is " + choose.toString());
            return Optional.ofNullable(videoBuffer.createSurface(choose.getWidth(), choose.getHeight(),
                ImageFormat.YUV_420_888, dataArrivedCallback));
        }

        return Optional.empty();
    }

    /**
     * With the default cap of 1, a single pending storage task blocks the next capture.
     */
    public boolean isCaptureAvailable()
    {
        Logger.i(TAG, "isCaptureAvailable lps task size : " + livePhotoStorage.getTasksSize());
        if (is4to3LensSwitching())
        {
            Logger.d(TAG, "Lens changing not support capture");
            return false;
        }

        return audioBuffer.isCaptureAvailable() && videoBuffer.isCaptureAvailable()
                && livePhotoStorage.getTasksSize() < maxSaveTasks;
    }

    /**
     * A null name is ignored; otherwise both the encoder and the storage task are dropped.
     */
    public void onCaptureFailed(String fileName)
    {
        Logger.i(TAG, "onCaptureFailed : " + fileName);
        if (fileName == null)
        {
            return;
        }

        encoderMap.remove(fileName);
        livePhotoStorage.removeTask(fileName);
    }

    /**
     * A null name returns true without work. An unknown name is cleaned up and returns false.
     * After a failed capture it cleans up but still returns true.
     */
    public boolean onCaptureStarted(String fileName)
    {
        Logger.i(TAG, "onCaptureStarted : " + fileName);
        if (fileName == null)
        {
            return true;
        }

        LiveEncoder encoder = encoderMap.get(fileName);
        if (encoder == null)
        {
            onCaptureFailed(fileName);
            Logger.i(TAG, "no task prepare for : " + fileName);
            return false;
        }

        livePhotoStorage.setEncodingTaskState(fileName);

        // Applies a timestamp that setCaptureTimestamp could not attach earlier, then clears it so
        // it is used once.
        if (captureTimestamp != 0)
        {
            encoder.setCaptureTimestamp(captureTimestamp);
            captureTimestamp = 0;
        }

        encoder.init();

        // Registered before capture, so callbacks raised during capture reach this object.
        encoder.registerCallback(this);
        if (!encoder.capture(videoBuffer, audioBuffer))
        {
            onCaptureFailed(fileName);
        }

        Logger.i(TAG, "capture end : " + fileName);
        return true;
    }

    @Override
    public void onDataCollectionFinish(String fileName)
    {
        Logger.i(TAG, "onDataCollectionFinish : " + fileName);
        livePhotoStorage.onDataCollectionFinish(fileName);
    }

    @Override
    public void onEncoderTimeOut(String fileName)
    {
        // Storage is told about the timeout first, then the encoder is dropped.
        livePhotoStorage.onEncoderTimeOut(fileName);
        encoderMap.remove(fileName);
    }

    @Override
    public void onFinish(String path, String fileName, long start, long duration)
    {
        Logger.i(TAG, "onFinish : " + fileName + ", start : " + start + ", duration : " + duration);
        // Storage records the result before the encoder entry is removed.
        livePhotoStorage.onFinish(path, fileName, start, duration);
        encoderMap.remove(fileName);
    }

    @Override
    public void onPartialFinish()
    {
        Logger.i(TAG, "onPartialFinish");
    }

    @Override
    public void onStart()
    {
        Logger.i(TAG, "onStart");
    }

    /**
     * A null name does nothing. A repeated name replaces the earlier encoder in the map.
     */
    public void prepareTask(String fileName, int width, int height, boolean enableAudio)
    {
        Logger.i(TAG, "prepareTask : " + fileName);
        if (fileName == null)
        {
            return;
        }

        LiveEncoder encoder = new LiveEncoder(filePath, fileName, width, height, enableAudio);
        encoderMap.put(fileName, encoder);
        livePhotoStorage.createSaveImageInfo(fileName);
    }

    /**
     * If the named encoder exists, the timestamp goes to it and any pending value is cleared. If
     * not, including an empty name, it is kept and applied to whichever file next reaches
     * onCaptureStarted.
     */
    public void setCaptureTimestamp(String fileName, long captureTimestamp)
    {
        Logger.i(TAG, "setCaptureTimestamp start fileName:captureTimestamp = " + fileName + ":" + captureTimestamp);

        LiveEncoder encoder = null;
        if (!TextUtils.isEmpty(fileName))
        {
            encoder = encoderMap.get(fileName);
        }

        if (encoder != null)
        {
            encoder.setCaptureTimestamp(captureTimestamp);
            this.captureTimestamp = 0;
        }
        else
        {
            this.captureTimestamp = captureTimestamp;
        }

        Logger.i(TAG, "setCaptureTimestamp end");
    }

    public void setCurrentLensType(int currentType)
    {
        // Guards against a null buffer, although the constructor always creates one.
        if (videoBuffer != null)
        {
            videoBuffer.setCurrentLensType(currentType);
        }
    }
}
