package com.hihonor.mcs.intelligence.vision.api;

/**
 * vision prepare callback, use for vision init.
 *
 */
public interface IVisionPrepareCallback {
    /**
     * result for vision init.
     * @param executeRetCode init result code
     */
    void onPrepare(int executeRetCode);
}
