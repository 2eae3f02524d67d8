package com.hihonor.camera2.mode.panorama.algo.back;

/**
 * The stitched panorama the library hands back when it succeeds: its NV21 data and size.
 */
public class ArcsoftPanoramaResultOutput extends ArcsoftPanoramaOutput {
    private byte[] resultData;

    ArcsoftPanoramaResultOutput() {
    }

    public void setResultData(byte[] resultData) {
        this.resultData = resultData;
    }

    public byte[] getResultData() {
        return this.resultData;
    }
}
