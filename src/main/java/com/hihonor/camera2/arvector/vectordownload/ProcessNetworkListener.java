package com.hihonor.camera2.arvector.vectordownload;

import com.hihonor.camera2.arvector.response.BaseResponse;

/**
 * listener for processNet
 * @param <T>
 */
public interface ProcessNetworkListener<T extends BaseResponse> {
    /**
     * process onSuccess
     * @param baseResponse baseResponse
     */
    void onSuccess(T baseResponse);

    /**
     * process onFailure
     */
    void onFailure();
}
