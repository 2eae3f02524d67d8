package com.hihonor.camera2.controller.guide;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.core.Mode;

/**
 * Module the guide view function interface.
 *
 */
public interface OperationGuideViewInterface {
    /**
     * Show the guide view.
     *
     * @param mode      Mode object.
     * @param cameraId  Camera characteristics.
     * @param tag       Tag.
     */
    void guideViewShow(Mode mode, SilentCameraCharacteristics cameraId, String tag);

    /**
     * Hide the guide view.
     *
     * @param mode      Mode object.
     * @param tag       Tag.
     */
    void guideViewHide(Mode mode, String tag);

    /**
     * Whether the guide view needs to be shown.
     *
     * @param mode      Mode object.
     * @param cameraId  Camera characteristics.
     * @param tag       Tag.
     * @return true if the guide view needs to be shown
     */
    boolean isNeedShow(Mode mode, SilentCameraCharacteristics cameraId, String tag);
}
