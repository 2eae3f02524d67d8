/*
 * Receives YUV frames from an ImageReader on a dedicated handler thread and wraps each one as a
 * RawImageBuffer in a small bounded queue that the encoder reads from. It tracks the current lens
 * type and the time of the last change; on 3:2 or 16:9 wide-preview devices it drops frames that
 * arrive within 200 ms of a change and reports listed widths as 960. init must run before
 * getSurface returns a surface, and deInit closes the reader, quits the thread and clears the
 * queue. imageReaderLocker guards the reader across these calls and the frame callback.
 */
package com.hihonor.camera2.mode.livephoto;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

class BestMomentVideoBuffer implements ImageReader.OnImageAvailableListener {

    private static final String TAG = "LVP-BestMomentVideoBuffer";
    private static final int ORIGIN_16_TO_9_720P_SURFACE_WIDTH = 1280;
    private static final int CUT_TO_4_TO_3_720P_SURFACE_WIDTH = 960;
    private static final int ORIGIN_3_TO_2_720P_SURFACE_WIDTH = 1088;
    /**
     * Maximum number of images the reader holds at once.
     */
    private static final int BUFFER_QUEUE_SIZE = 4;
    /**
     * Queue capacity; when the queue is full, offer waits up to QUEUE_POLL_TIMEOUT milliseconds
     * and then leaves the frame out.
     */
    private static final int YUV_BUFFER_QUEUE_SIZE = 3;
    private static final int QUEUE_POLL_TIMEOUT = 100;
    /**
     * Milliseconds after a lens change during which frames are discarded.
     */
    private static final long TIME_WAIT_FOR_HAL = 200;

    private final Object imageReaderLocker = new Object();

    private ImageReader imageReader;
    private HandlerThread videoHandleHandlerThread;
    private BlockingQueue<BufferInterface> bufferQueue;
    private DataArrivedCallback dataArrivedCallback;
    /**
     * Frame index given to each buffer; onImageAvailable wraps it back to 0 at 40, and
     * resetFrameNum restarts it.
     */
    private AtomicLong frameNum = new AtomicLong(0);
    /**
     * The value 1 means the wide lens, as isCurrentLensWide reads it.
     */
    private int currentLensType = 0;
    /**
     * Maps the 1088 and 1280 stream widths to 960; getWidth reports 960 when the cut conditions
     * hold.
     */
    private static Map<Integer, Integer> wideSizeNeedToCutWideList = new HashMap<>(16);
    private long lensChangeTimestamp = 0L;
    static {
        wideSizeNeedToCutWideList.put(ORIGIN_3_TO_2_720P_SURFACE_WIDTH, CUT_TO_4_TO_3_720P_SURFACE_WIDTH);
        wideSizeNeedToCutWideList.put(ORIGIN_16_TO_9_720P_SURFACE_WIDTH, CUT_TO_4_TO_3_720P_SURFACE_WIDTH);
    }

    /**
     * The reader must be non-null, and each caller checks this first. The lock re-enters safely
     * from getWidth. A width missing from the table, such as 1920, never triggers the cut.
     */
    private boolean is3to2PreviewNeedCutTo4to3() {
        synchronized (imageReaderLocker) {
            boolean needWide3to2Preview =
                    CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported();
            return needWide3to2Preview &&
                    Math.abs((float) imageReader.getWidth() / (float) imageReader.getHeight() -
                            CameraUtil.getWideSensorRatio()) < 0.1f &&
                    wideSizeNeedToCutWideList.containsKey(imageReader.getWidth()) &&
                    currentLensType != 1;
        }
    }

    /**
     * Uses wall-clock time, compared against the timestamp set in setCurrentLensType.
     */
    private boolean isTimeInLensChangeGap() {
        return System.currentTimeMillis() - lensChangeTimestamp < TIME_WAIT_FOR_HAL;
    }

    public void clearBufferQueue() {
        if (bufferQueue != null) {
            try {
                bufferQueue.clear();
                Logger.i(TAG, "clear the encoder buffer queue");
            } catch (UnsupportedOperationException e) {
                Logger.e(TAG, "can't clear video buffer:" + e.getMessage());
            }
        }
    }

    public void deInit() {
        synchronized (this.imageReaderLocker) {
            if (imageReader != null) {
                Logger.i(TAG, "deInit close image reader");
                imageReader.close();
                imageReader = null;
            }

            if (videoHandleHandlerThread != null) {
                Logger.i(TAG, "deInit quit backgroundThread");
                videoHandleHandlerThread.quit();
                videoHandleHandlerThread = null;
            }

            if (bufferQueue != null) {
                bufferQueue.clear();
                Logger.i(TAG, "bufferQueue clear");
            }
        }
    }

    /**
     * Returns lower's timestamp minus upper's, which is positive when lower is the later frame.
     */
    protected long elapsed(@NonNull BufferInterface lower, @NonNull BufferInterface upper) {
        return lower.getTimeStamp() - upper.getTimeStamp();
    }

    public BlockingQueue<BufferInterface> getBufferQueue() {
        return bufferQueue;
    }

    // used for capture to get hal image size
    public int getHeight() {
        synchronized (imageReaderLocker) {
            if (imageReader == null) {
                return 0;
            }
            return imageReader.getHeight();
        }
    }

    public Surface getSurface() {
        synchronized (imageReaderLocker) {
            if (imageReader != null) {
                return imageReader.getSurface();
            }
            return null;
        }
    }

    /**
     * For a 1280-wide reader whose ratio matches the wide sensor, with the lens not wide, this
     * returns 960 instead of 1280.
     */
    public int getWidth() {
        synchronized (imageReaderLocker) {
            if (imageReader == null) {
                return 0;
            }
            int width = imageReader.getWidth();
            if (is3to2PreviewNeedCutTo4to3()) {
                return wideSizeNeedToCutWideList.get(width);
            }
            return width;
        }
    }

    /**
     * The handler thread is reused across calls, but the reader is closed and rebuilt and the
     * queue is replaced on every call.
     */
    public void init(int width, int height, int format) {
        synchronized (this.imageReaderLocker) {
            if (videoHandleHandlerThread == null) {
                videoHandleHandlerThread = new HandlerThread("LP_VideoBufferThread");
                videoHandleHandlerThread.start();
            }
            Handler backgroundHandler = new Handler(videoHandleHandlerThread.getLooper());
            if (imageReader != null) {
                imageReader.close();
            }
            imageReader = ImageReader.newInstance(width, height, format, BUFFER_QUEUE_SIZE);
            imageReader.setOnImageAvailableListener(this, backgroundHandler);
            bufferQueue = new LinkedBlockingQueue<>(YUV_BUFFER_QUEUE_SIZE);
        }
    }

    /**
     * Reflects only the handler thread, which deInit clears.
     */
    public boolean isActive() {
        return videoHandleHandlerThread != null;
    }

    public boolean isCurrentLensWide() {
        return currentLensType == 1;
    }

    /**
     * The first-frame callback fires once and is then cleared. The width passed to RawImageBuffer
     * comes from getWidth, so cut frames carry 960. The counter still advances and the image is
     * still closed when offer fails or throws.
     */
    @Override
    public void onImageAvailable(@NonNull ImageReader reader) {
        synchronized (imageReaderLocker) {
            if (imageReader == null) {
                return;
            }
            if (dataArrivedCallback != null) {
                dataArrivedCallback.onFirstDataArrived();
                dataArrivedCallback = null;
            }
            Image image = imageReader.acquireNextImage();
            if (frameNum.get() == 40L) {
                frameNum.set(0);
            }
            Logger.d(TAG, "frameNum:" + frameNum);
            Logger.d(TAG, "image width:" + image.getWidth());
            Logger.d(TAG, "image height:" + image.getHeight());
            Logger.d(TAG, "get a image : " + image.getTimestamp());

            // wide lens switch: drop frames arriving within the lens change gap
            boolean needWide3to2Preview =
                    CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported();
            if (needWide3to2Preview && isTimeInLensChangeGap()) {
                Logger.d(TAG, "isTimeInLensChangeGap : true, abandon this image");
                image.close();
                return;
            }

            try {
                BufferInterface buffer = new RawImageBuffer(image, frameNum.get(), getWidth());
                bufferQueue.offer(buffer, QUEUE_POLL_TIMEOUT, TimeUnit.MILLISECONDS);
                Logger.d(TAG, "add image to image buffer queue, queue size:" + bufferQueue.size());
            } catch (InterruptedException e) {
                Logger.e(TAG, "bufferDueue offer image timeout");
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "YUV buffer width size error");
            } catch (IllegalStateException e) {
                Logger.e(TAG, "image can't access!");
            }

            frameNum.addAndGet(1);
            image.close();
        }
    }

    public void resetFrameNum() {
        frameNum.set(0);
    }

    /**
     * The change time is recorded only when the type actually changes, so repeated calls with the
     * same type do not extend the drop gap.
     */
    public void setCurrentLensType(int lensType) {
        if (currentLensType != lensType) {
            Logger.d(TAG, "setCurrentLensType lensType = " + lensType);
            lensChangeTimestamp = System.currentTimeMillis();
            currentLensType = lensType;
        }
    }

    public void setDataArrivedCallback(DataArrivedCallback dataArrivedCallback) {
        this.dataArrivedCallback = dataArrivedCallback;
    }

    interface DataArrivedCallback {
        void onFirstDataArrived();
    }

}
