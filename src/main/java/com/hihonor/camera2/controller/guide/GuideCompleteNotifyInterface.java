package com.hihonor.camera2.controller.guide;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.Mode;

/**
 * Removal takes only the mode and tag, so pass the same mode and tag that were used when
 * registering the listener.
 */
public interface GuideCompleteNotifyInterface {
    /**
     * Register a bubble show listener.
     *
     * @param mode      Mode object.
     * @param cameraId  Camera characteristics.
     * @param tag       Tag.
     */
    void registerBubbleShowListener(Mode mode, SilentCameraCharacteristics cameraId, String tag);

    /**
     * Remove callback.
     *
     * @param mode      Mode object.
     * @param tag       Tag.
     */
    void removeBubbleShowListener(Mode mode, String tag);
}
