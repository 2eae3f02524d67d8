/*
 * Wraps a capture failure reason code fixed at construction; CLICK_DOWN_CAPTURE_CANCELLED is the
 * only code defined here.
 */
package com.hihonor.camera2.api.plugin.core;

/**
 * 拍摄结果通知数据类
 *
 */
public class CaptureFailure {
    /**
     * CLICK_DOWN_CAPTURE_CANCELLED
     */
    public static final int CLICK_DOWN_CAPTURE_CANCELLED = 0X000A;
    private int reason;

    public CaptureFailure(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
