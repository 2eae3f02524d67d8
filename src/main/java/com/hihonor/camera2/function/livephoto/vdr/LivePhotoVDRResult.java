/*
 * Holds the id and integer state of a finished VDR job, exposed through getters only.
 */
package com.hihonor.camera2.function.livephoto.vdr;

/**
 * 视频VDR处理结果
 *
 */
public class LivePhotoVDRResult {
    private String id;
    private int state;

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }
}
