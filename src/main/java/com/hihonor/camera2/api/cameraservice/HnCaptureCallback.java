package com.hihonor.camera2.api.cameraservice;

import android.hardware.camera2.CameraCaptureSession;

public class HnCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public static final int RANK_TYPE_DEFAULT = 0;
    public static final int RANK_TYPE_LCD = 1;
    public static final int SOURCE_TYPE_NORMAL = 0;
    public static final int SOURCE_TYPE_SERVICE_HOST = 1;
    private int rank;
    private int sourceType;

    /**
     * Defaults the source type to SOURCE_TYPE_NORMAL (0).
     */
    public HnCaptureCallback() {
        this(0);
    }

    /**
     * rank always starts at RANK_TYPE_DEFAULT (0). sourceType has no setter, so it is fixed once
     * the object is constructed.
     */
    public HnCaptureCallback(int sourceType) {
        this.rank = 0;
        this.sourceType = sourceType;
    }

    public int getRank() {
        return this.rank;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    /**
     * Returns this so calls can chain, e.g. new
     * HnCaptureCallback(SOURCE_TYPE_SERVICE_HOST).setRank(RANK_TYPE_LCD).
     */
    public HnCaptureCallback setRank(int rank) {
        this.rank = rank;
        return this;
    }
}
