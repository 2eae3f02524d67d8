package com.hihonor.mcs.intelligence.vision;

/**
 * vision capability callback.
 *
 */
public interface IVisionResultCallback<T> {
    /**
     * return result.
     * @param result value is the result
     */
    void onSuccess(T result);
    /**
     * return fail info.
     * @param resultCode value is the fail info
     */
    void onFail(int resultCode);
}
