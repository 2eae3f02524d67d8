package com.hihonor.camera2.api.plugin.core;

import android.hardware.camera2.CaptureRequest;

import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;

/**
 * The interface of capture flow service provided by CaptureFlowService
 *
 */
public interface ServiceHostCaptureFlowInterface {
    /**
     * Whether capture is available
     *
     * @return true for available
     */
    boolean isCaptureAvailable();

    /**
     * Capture picture
     */
    void capture();

    /**
     * Active burst capture when rapid trigger
     */
    void active();

    /**
     * Notify on capture process finished
     * <p>
     * dependency:before onJpegImageProcessEnd
     */
    void notifyOnCaptureProcessFinished();

    /**
     * Process on capture failed
     */
    void processOnCaptureFailed();

    /**
     * Call to register quick thumbnail listener
     */
    void registerPostViewThumbnailListener();

    /**
     * 为捕获请求设置参数
     *
     * @param key   参数
     * @param value 值
     * @return 是否设置成功
     */
    <T> boolean setParameterInternal(final CaptureRequest.Key<T> key, final T value);

    /**
     * Process and transmit thumbnail data to the thumbnail service for update.
     *
     * <p>dependency: after postViewProcessFinished</p>
     *
     * @param requestBuilder Information required to process thumbnails.
     * */
    void handleQuickThumbnail(CaptureRequestBuilder requestBuilder);
}
