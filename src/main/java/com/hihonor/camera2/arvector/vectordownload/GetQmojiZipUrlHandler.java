/*
 * Fetches the zip download address for one piece of qmoji content. The request's content id and
 * the shared signature are serialised to JSON and sent through the vector service's zip-url call,
 * and a fresh GetQmojiZipUrlResponse is supplied when the base class asks for one. Unlike the
 * content-list handler it does not override doPostProcess, so BaseHandler's post-processing
 * applies.
 */
package com.hihonor.camera2.arvector.vectordownload;

import com.hihonor.camera2.arvector.bean.VectorDownloadConst;
import com.hihonor.camera2.arvector.request.BaseRequest;
import com.hihonor.camera2.arvector.response.GetQmojiZipUrlResponse;
import com.hihonor.camera2.arvector.utils.GsonUtils;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * qmoji handler
 */
class GetQmojiZipUrlHandler extends BaseHandler<GetQmojiZipUrlResponse> {
    private static final String TAG = "arvector" + GetQmojiZipUrlHandler.class.getSimpleName();

    /**
     * Two entries go in; capacity 3 rounds up to 4 buckets with a threshold of 3, which is enough
     * without a resize.
     */
    private static final int INIT_HASH_MAP_CAPACITY = 3;

    @Override
    String buildNspParameter(BaseRequest baseRequest) {
        int capacity = INIT_HASH_MAP_CAPACITY;
        Map<String, Object> nspDataMap = new HashMap<>(capacity);
        nspDataMap.put("certificate", VectorInstance.getInstance().mSignature);
        nspDataMap.put("contentId", baseRequest.getContentId());
        return GsonUtils.objectToString(nspDataMap);
    }

    @Override
    String getNspInterface() {
        return VectorDownloadConst.getQmojiZipUrlInterface();
    }

    @Override
    Observable<Response<GetQmojiZipUrlResponse>> callVectorService(Map<String, String> nspDataMap) {
        return VectorInstance.getInstance().getVectorService().getQmojiZipUrl(nspDataMap);
    }

    @Override
    GetQmojiZipUrlResponse getNewResponse() {
        return new GetQmojiZipUrlResponse();
    }
}
