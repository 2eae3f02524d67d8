package com.hihonor.camera2.mode.livephoto;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * this class is for video buffer mainly
 */
class VideoBuffer extends AbstractBufferQueue
        implements ImageReader.OnImageAvailableListener, ImageBufferProvider {
    private static final String TAG = "LVP-VideoBuffer";

    /**
     * maxImages of the ImageReader. Each image is closed right after copying or dropping, which
     * keeps a slot free for the next frame.
     */
    private static final int BUFFER_QUEUE_SIZE = 4;

    private static final int MAX_VIDEO_BUFFER_SIZE = 120;

    // surface widths that are cut to the 4:3 width
    private static final int ORIGIN_16_TO_9_720P_SURFACE_WIDTH = 1280;

    private static final int ORIGIN_3_TO_2_720P_SURFACE_WIDTH = 1088;
    private static final int CUT_TO_4_TO_3_720P_SURFACE_WIDTH = 960;
    /**
     * Maps a stream width to the width getWidth reports when the 4:3 cut applies. Both 1088 and
     * 1280 map to 960.
     */
    private static Map<Integer, Integer> wideSizeNeedToCutWideList = new HashMap<>(16);

    static {
        wideSizeNeedToCutWideList.put(ORIGIN_3_TO_2_720P_SURFACE_WIDTH, CUT_TO_4_TO_3_720P_SURFACE_WIDTH);
        wideSizeNeedToCutWideList.put(ORIGIN_16_TO_9_720P_SURFACE_WIDTH, CUT_TO_4_TO_3_720P_SURFACE_WIDTH);
    }

    // frames arriving within 200ms after a lens switch are dropped
    private static final long TIME_WAIT_FOR_HAL = 200;

    private ImageReader imageReader;

    private HandlerThread backgroundThread;

    private long frameNum;

    private DataArrivedCallback dataArrivedCallback =null;

    private boolean isFirstInit = true;

    private int currentLensType = 0;

    private long lensChangeTimestamp = 0;

    /**
     * create work caller thread
     *
     * @return handler of thread, need not null
     */
    private Handler createWorkThread() {
        // The thread is created once and reused across createSurface calls until deInit quits it.
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("LP_VideoBufferThread");
            backgroundThread.start();
        }
        return new Handler(backgroundThread.getLooper());
    }

    @Nullable
    private RawImageBuffer getRawImageBuffer() {
        BufferInterface bufferInterface = getOneBuffer();
        if (bufferInterface instanceof RawImageBuffer) {
            return (RawImageBuffer) bufferInterface;
        }
        return null;
    }

    /**
     * judge the format in 3:2 scene and should it cut to 4:3.
     * Because we couldn't modify the open stream by cut when preview, we should cut preview source
     *
     * @return true if the preview should be cut to 4:3
     */
    private boolean is3to2PreviewNeedCutTo4to3() {
        // Guards the width / height division below against a zero height.
        if (imageReader.getHeight() == 0) {
            return false;
        }
        boolean is3to2PreviewScreen = CameraUtil.isWide3to2Supported()
                || CameraUtil.isWideSixteenToNineSupported();
        // Example: a 1280x720 stream has a ratio of about 1.78 and matches only if the wide sensor
        // ratio is within 0.1 of that.
        boolean isWideResolution = Math
                .abs((float) imageReader.getWidth() / imageReader.getHeight() - CameraUtil.getWideSensorRatio()) < 0.1F;
        // The cut never applies while the lens type is 1, the value isCurrentLensWide reports as
        // wide.
        return is3to2PreviewScreen && isWideResolution
                && wideSizeNeedToCutWideList.containsKey(imageReader.getWidth())
                && this.currentLensType != 1;
    }

    /**
     * check whether the last lens change happened less than TIME_WAIT_FOR_HAL ago
     *
     * @return true if we are still in the TIME_WAIT_FOR_HAL
     */
     private boolean isTimeInLensChangeGap() {
        // Example: after a switch at time t, a frame at t + 150 ms is dropped, and a frame at t +
        // 200 ms is kept.
        return System.currentTimeMillis() - this.lensChangeTimestamp < TIME_WAIT_FOR_HAL;
     }

    /**
     * create surface for video-filling
     *
     * @param width  surface width
     * @param height surface height
     * @param format surface format
     * @return the Surface, need not null
     */
    public synchronized Surface createSurface(int width, int height, int format, DataArrivedCallback dataArrivedCallback) {
        // Resets the frame counter and the first-frame flag, so a new stream numbers frames from 1
        // and fires onFirstDataArrived again.
        Handler handler = createWorkThread();
        if (imageReader != null) {
            imageReader.close();
        }
        imageReader = ImageReader.newInstance(width, height, format, BUFFER_QUEUE_SIZE);
        imageReader.setOnImageAvailableListener(this, handler);
        this.dataArrivedCallback = dataArrivedCallback;
        isFirstInit = true;
        frameNum = 0;
        setDynamicQueueStopped(false);
        return imageReader.getSurface();
    }

    public synchronized void deInit() {
        if (imageReader != null) {
            Logger.i(TAG, "deInit close image reader");
            imageReader.close();
            imageReader = null;
        }
        if (backgroundThread != null) {
            Logger.i(TAG, "deInit quitSafely backgroundThread");
            backgroundThread.quitSafely();
            backgroundThread = null;
        }
        // Marks the queue stopped before trimming, after the reader and thread that feed it are
        // gone.
        setDynamicQueueStopped(true);
        trimBuffer();
    }

    @Override
    protected synchronized long elapsed(@NonNull BufferInterface first, @NonNull BufferInterface last) {
        // Positive when first is newer than last. The result is in Image timestamp units,
        // nanoseconds.
        return first.getTimeStamp() - last.getTimeStamp();
    }

    @Override
    public synchronized int getHeight() {
        return imageReader == null ? 0 : imageReader.getHeight();
    }

    @Override
    public synchronized int getWidth() {
        if (imageReader == null) {
            return 0;
        }
        // When the cut applies, the reported width is 960 while the height stays the reader's.
        // Frames are copied at this width.
        return is3to2PreviewNeedCutTo4to3()
                ? wideSizeNeedToCutWideList.get(imageReader.getWidth())
                : imageReader.getWidth();
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public boolean isCaptureAvailable() {
        int videoBufferSize = getBufferSize();
        Logger.i(TAG, "isCaptureAvailable video size : " + videoBufferSize);
        // Capture is allowed only with 1 to 119 buffered frames.
        return videoBufferSize >= 1 && videoBufferSize < MAX_VIDEO_BUFFER_SIZE;
    }

    public boolean isCurrentLensWide() {
        return this.currentLensType == 1;
    }

    @Override
    public synchronized void onImageAvailable(@NonNull ImageReader reader) {
        if (imageReader == null) {
            Logger.w(TAG, "onImageAvailable imageReader == null just return");
            return;
        }
        // Fires before any drop check, so it fires even when that first frame is then discarded.
        if (isFirstInit) {
            isFirstInit = false;
            dataArrivedCallback.onFirstDataArrived();
        }
        // should close to free queue in ImageReader, else it will throw ISE exceptions.
        Image image = reader.acquireNextImage();
        long timestamp = image.getTimestamp();
        Logger.d(TAG, "get a image : " + timestamp);
        // Every early return closes the image first, which frees the reader slot.
        if (isBufferInIntervalGap(timestamp)) {
            Logger.d(TAG, "isBufferInIntervalGap : true, abandon this image");
            image.close();
            return;
        }
        // When 3:2 or 16:9 wide is supported, drop frames arriving right after a lens switch
        if ((CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported())
                && isTimeInLensChangeGap()) {
            Logger.d(TAG, "isTimeInLensChangeGap : true, abandon this image");
            image.close();
            return;
        }
        // Reuses a pooled buffer when one is available, otherwise allocates one. If the pool
        // returns another type, the frame is dropped and frameNum is not incremented.
        if (isBufferAvailable(0)) {
            RawImageBuffer buffer = getRawImageBuffer();
            if (buffer != null) {
                buffer.setImage(image, ++frameNum, getWidth());
                addBuffer(buffer);
                notifyDataUpdated(buffer);
                Logger.d(TAG, "add image to last 1");
            }
        } else {
            Logger.d(TAG, "add image to last 2");
            RawImageBuffer buffer = (new RawImageBuffer(image, ++frameNum, getWidth()));
            addBuffer(buffer);
            notifyDataUpdated(buffer);
        }
        // The NV12 copy already holds the data, so the image can be released here.
        image.close();
    }

    /**
     * when lens change, clear all before data
     *
     * @param lensType current lens type
     */
    public void setCurrentLensType(int lensType) {
         // A lens change clears buffered frames and starts the drop window. Setting the same type
         // again does nothing.
         if (this.currentLensType != lensType) {
            Logger.d(TAG, "setCurrentLensType lensType = " + lensType);
            clearBuffers();
            this.lensChangeTimestamp = System.currentTimeMillis();
            this.currentLensType = lensType;
         }
    }

    interface DataArrivedCallback {
        /**
         * when first frame data arrived, callback
         */
        void onFirstDataArrived();
    }
}
