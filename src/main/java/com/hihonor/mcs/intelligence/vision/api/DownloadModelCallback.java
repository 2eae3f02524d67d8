package com.hihonor.mcs.intelligence.vision.api;

/**
 * download model callback
 *
 */
public interface DownloadModelCallback {
    /**
     * model file download result
     *
     * @param ret download result code
     */
    void onResult(int ret);
}
