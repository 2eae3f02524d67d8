/*
 * Implements the cosplay zip URL request for BaseHandler: the JSON body names a single scene
 * content id, and the call goes to the service's zip URL endpoint. BaseHandler's doPostProcess
 * turns an HTTP failure into an empty GetCosplayZipUrlResponse from getNewResponse, carrying the
 * HTTP code.
 */
package com.hihonor.camera2.arvector.vectordownload;

import com.hihonor.camera2.arvector.bean.VectorDownloadConst;
import com.hihonor.camera2.arvector.request.BaseRequest;
import com.hihonor.camera2.arvector.response.GetCosplayZipUrlResponse;
import com.hihonor.camera2.arvector.utils.GsonUtils;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

class GetCosplayZipUrlHandler extends BaseHandler<GetCosplayZipUrlResponse> {

    private static final String TAG = "arvector"
            + GetCosplayZipUrlHandler.class.getSimpleName();
    private static final int INIT_HASH_MAP_CAPACITY = 3;

    @Override
    String buildNspParameter(BaseRequest request) {
        Map<String, String> nspRequestBodyParameter;
        String nspRequestBodyParameterString;

        nspRequestBodyParameter = new HashMap<>(INIT_HASH_MAP_CAPACITY);
        nspRequestBodyParameter.put("appId", VectorDownloadConst.getApplicationTitle());
        nspRequestBodyParameter.put("certificate", VectorInstance.getInstance().mSignature);
        nspRequestBodyParameter.put("sceneContentId", request.getsceneContentId());

        nspRequestBodyParameterString = GsonUtils.objectToString(nspRequestBodyParameter);
        return nspRequestBodyParameterString;
    }

    @Override
    Observable<Response<GetCosplayZipUrlResponse>> callVectorService(Map<String, String> map) {
        return VectorInstance.getInstance().getVectorService().getCosplayZipUrl(map);
    }

    @Override
    GetCosplayZipUrlResponse getNewResponse() {
        return new GetCosplayZipUrlResponse();
    }

    @Override
    String getNspInterface() {
        return VectorDownloadConst.getCosplayZipUrlInterface();
    }
}
