package com.hihonor.mcs.intelligence.vision.data;

import androidx.annotation.Keep;

/**
 * compute capability info for vision result.
 *
 */
@Keep
public class VisionResult<T> {

    private T result;

    /**
     * With the no-arg constructor, resultCode starts at 0 and result at null. Nothing here ties a
     * particular code to whether a result is present.
     */
    private int resultCode;

    /**
     * compute capability constructor.
     */
    public VisionResult() {
    }

    /**
     * compute capability constructor.
     * @param resultCode : result code
     * @param result : result data
     */
    public VisionResult(int resultCode, T result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    /**
     * get compute capability result.
     * @return compute capability result
     */
    public T getResult() {
        return result;
    }

    /**
     * get compute capability result code.
     * @return compute capability result code
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * set compute capability result.
     * @param result : compute capability result
     */
    public void setResult(T result) {
        this.result = result;
    }

    /**
     * set compute capability result code.
     * @param resultCode : compute capability result code
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
