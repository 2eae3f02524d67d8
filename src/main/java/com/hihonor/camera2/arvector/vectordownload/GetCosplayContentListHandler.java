/*
 * Implements the cosplay content list request for BaseHandler: it builds a JSON body asking for
 * one page of cosplay scene content and calls the service's list endpoint. Its own doPostProcess
 * follows the base version, but on HTTP success it also calls buildCosplayThumbnailExtension on
 * every returned bean. This happens before the response is emitted, so subscribers receive the
 * beans already prepared.
 */
package com.hihonor.camera2.arvector.vectordownload;

import android.util.Log;

import com.hihonor.camera2.arvector.bean.SceneContentInfoBean;
import com.hihonor.camera2.arvector.bean.VectorDownloadConst;
import com.hihonor.camera2.arvector.request.BaseRequest;
import com.hihonor.camera2.arvector.response.GetCosplayContentListResponse;
import com.hihonor.camera2.arvector.utils.GsonUtils;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

class GetCosplayContentListHandler extends BaseHandler<GetCosplayContentListResponse> {

    private static final String TAG = "arvector"
            + GetCosplayContentListHandler.class.getSimpleName();
    private static final int INIT_HASH_MAP_CAPACITY = 5;

    /**
     * Leaves the beans alone when the response is null, reports failure through its own
     * isSuccessful, or has no content list; otherwise each bean is changed in place.
     */
    private void dealWithResponse(GetCosplayContentListResponse infoListResponse) {
        if (infoListResponse != null) {
            Log.d(TAG, "infoListResponse is not null");
        }
        if (infoListResponse == null || !infoListResponse.isSuccessful()) {
            return;
        }

        List<SceneContentInfoBean> infoBeans = infoListResponse.getContentInfoList();
        if (infoBeans == null) {
            Log.d(TAG, "infoBean is null");
            return;
        }

        for (SceneContentInfoBean infoBean : infoBeans) {
            infoBean.buildCosplayThumbnailExtension();
            Log.d(TAG, "infoBean:" + infoBean);
        }
    }

    @Override
    String buildNspParameter(BaseRequest request) {
        Map<String, Object> nspRequestBodyParameter;
        String nspRequestBodyParameterString;

        Log.d(TAG, "buildNspParameter");
        nspRequestBodyParameter = new HashMap<>(INIT_HASH_MAP_CAPACITY);
        nspRequestBodyParameter.put("appId", VectorDownloadConst.getApplicationTitle());
        nspRequestBodyParameter.put("certificate", VectorInstance.getInstance().mSignature);
        nspRequestBodyParameter.put("pageCount", request.getPageCount());
        nspRequestBodyParameter.put("maxReqCount", request.getMaxReqCount());
        nspRequestBodyParameter.put("sceneType", 2);
        nspRequestBodyParameter.put("groupId", "arcosplay");
        nspRequestBodyParameter.put("fileType", "rsdz");

        nspRequestBodyParameterString = GsonUtils.objectToString(nspRequestBodyParameter);
        return nspRequestBodyParameterString;
    }

    @Override
    Observable<Response<GetCosplayContentListResponse>> callVectorService(Map<String, String> map) {
        return VectorInstance.getInstance().getVectorService().getCosplayContentList(map);
    }

    @Override
    Observable<GetCosplayContentListResponse> doPostProcess(final Response<GetCosplayContentListResponse> response) {
        return Observable.create(emitter -> {
            GetCosplayContentListResponse infoListResponse = null;

            if (response == null) {
                Log.w(TAG, "response is null");
                return;
            } else {
                Log.d(TAG, "response.body");
                if (!response.isSuccessful()) {
                    infoListResponse = new GetCosplayContentListResponse();
                    infoListResponse.setResultCode(response.code());
                } else {
                    infoListResponse = response.body();
                    dealWithResponse(infoListResponse);
                }
            }
            if (infoListResponse == null) {
                emitter.onError(new IOException());
            } else {
                emitter.onNext(infoListResponse);
            }
        });
    }

    @Override
    GetCosplayContentListResponse getNewResponse() {
        return new GetCosplayContentListResponse();
    }

    @Override
    String getNspInterface() {
        return VectorDownloadConst.getCosplayContentListInterface();
    }
}
