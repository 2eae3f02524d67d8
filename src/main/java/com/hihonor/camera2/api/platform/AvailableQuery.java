package com.hihonor.camera2.api.platform;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

/**
 *  用于回调通知当前cameraCharacteristics是否可用.
 */
public interface AvailableQuery {
    /**
     *
     * @param cameraCharacteristics the camera characteristics to check.
     * @return boolean Whether the information of this cameraCharacteristics is available ，true if available,otherwise.
     */
    boolean isAvailable(SilentCameraCharacteristics cameraCharacteristics);
}
