package com.hihonor.camera2.api.plugin.core;

/**
 * The interface of capture flow service provided by PreviewFlowService
 *
 */
public interface ServiceHostPreviewFlowInterface {

    /**
     * Capture picture
     *
     * @param captureParameter capture parameter
     */
    void capture(CaptureParameter captureParameter);

    /**
     * Active burst capture when rapid trigger
     */
    void active();
}
