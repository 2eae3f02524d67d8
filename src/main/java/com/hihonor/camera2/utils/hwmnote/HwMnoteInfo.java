/*
 * Pairs a capture-mode code with a front/back flag stored as 1 or 0, the same values as
 * FRONT_CAMERA and BACK_CAMERA.
 */
package com.hihonor.camera2.utils.hwmnote;

/**
 * 拍照模式与前后摄信息
 */
public class HwMnoteInfo {
    public static final int BACK_CAMERA = 0;
    public static final int FRONT_CAMERA = 1;
    private int mCaptureMode;
    private int mIsFrontCamera;

    public HwMnoteInfo(boolean isFrontCamera, int captureMode) {
        this.mIsFrontCamera = -1;
        this.mCaptureMode = -1;
        // The -1 placeholders set above are always overwritten, so getIsFrontCamera only returns 1
        // or 0, while the mode is stored unchecked.
        mIsFrontCamera = isFrontCamera ? 1 : 0;
        this.mCaptureMode = captureMode;
    }

    public int getCaptureMode() {
        return this.mCaptureMode;
    }

    public int getIsFrontCamera() {
        return this.mIsFrontCamera;
    }
}
