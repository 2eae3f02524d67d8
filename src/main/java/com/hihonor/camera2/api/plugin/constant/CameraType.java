/*
 * Defines the two camera type codes and maps each to a logical camera id.
 */
package com.hihonor.camera2.api.plugin.constant;

/**
 * 摄像头Type信息定义
 *
 */
public class CameraType {
    private CameraType() {

    }

    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_BACK = 2;

    /**
     * 把相机type转换为相机逻辑标识
     *
     * @param cameraType cameraType
     * @return 相机逻辑标识
     */
    public static int toLogicalId(int cameraType) {
        // Front (1) maps to 1; back (2) and any other value, such as 7, fall through to 0, so an
        // unknown type reads as back.
        switch (cameraType) {
            case CAMERA_FRONT:
                return 1;
            case CAMERA_BACK:
                return 0;
            default:
                return 0;
        }
    }
}
