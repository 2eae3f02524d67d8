package com.hihonor.camera2.storageservice;

/**
 * Whether a capture result came from an HDR capture.
 */
public enum CaptureResultMode {
    NORMAL_MODE,
    HDR_MODE
}
