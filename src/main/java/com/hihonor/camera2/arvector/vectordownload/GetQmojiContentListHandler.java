/*
 * Fetches the qmoji content list from the vector server. buildNspParameter serialises the
 * request's paging fields and some fixed values into a JSON string, and callVectorService sends
 * the prepared parameter map through the shared vector service. doPostProcess then turns the raw
 * Retrofit response into one GetQmojiContentListResponse. An HTTP failure becomes a new response
 * carrying the HTTP code, and a successful call passes its body on after each content item builds
 * its app and qmoji extensions. A successful call with no body is emitted as an IOException.
 */
package com.hihonor.camera2.arvector.vectordownload;

import android.util.Log;

import com.hihonor.camera2.arvector.bean.ServerContentInfoBean;
import com.hihonor.camera2.arvector.bean.VectorDownloadConst;
import com.hihonor.camera2.arvector.request.BaseRequest;
import com.hihonor.camera2.arvector.response.GetQmojiContentListResponse;
import com.hihonor.camera2.arvector.utils.GsonUtils;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * class for get qmoji content list
 */
class GetQmojiContentListHandler extends BaseHandler<GetQmojiContentListResponse> {
    private static final String TAG = "arvector" + GetQmojiContentListHandler.class.getSimpleName();

    /**
     * Five entries are put into the map. A HashMap asked for capacity 5 rounds up to 8 buckets
     * with a resize threshold of 6, so all five fit without a resize.
     */
    private static final int INIT_HASH_MAP_CAPACITY = 5;

    @Override
    String buildNspParameter(BaseRequest baseRequest) {
        Log.d(TAG, "buildNspParameter");
        int capacity = INIT_HASH_MAP_CAPACITY;
        Map<String, Object> nspDataMap = new HashMap<>(capacity);
        nspDataMap.put("appId", VectorDownloadConst.getApplicationTitle());
        // The signature comes from the shared VectorInstance, so it must already be set there when
        // a request is built.
        nspDataMap.put("certificate", VectorInstance.getInstance().mSignature);
        nspDataMap.put("pageCount", baseRequest.getPageCount());
        nspDataMap.put("maxReqCount", baseRequest.getMaxReqCount());
        nspDataMap.put("fileType", "rsdz");
        return GsonUtils.objectToString(nspDataMap);
    }

    @Override
    String getNspInterface() {
        return VectorDownloadConst.getQmojiContentListInterface();
    }

    @Override
    Observable<Response<GetQmojiContentListResponse>> callVectorService(Map<String, String> nspDataMap) {
        return VectorInstance.getInstance().getVectorService().getQmojiContentList(nspDataMap);
    }

    @Override
    GetQmojiContentListResponse getNewResponse() {
        return new GetQmojiContentListResponse();
    }

    @Override
    Observable<GetQmojiContentListResponse> doPostProcess(
                    Response<GetQmojiContentListResponse> response) {
        return Observable.create(emitter -> {
            GetQmojiContentListResponse result = null;
            if (response == null) {
                Log.w(TAG, "response is null");
                return;
            }
            Log.d(TAG, "response.body");
            if (!response.isSuccessful()) {
                result = new GetQmojiContentListResponse();
                // The response carries the HTTP status so subscribers can read it through
                // getResultCode, as QmojiNetworkProcesser does when it logs a failure.
                result.setResultCode(response.code());
            } else {
                GetQmojiContentListResponse infoListResponse = response.body();
                if (infoListResponse != null) {
                    Log.d(TAG, "infoListResponse is not null");
                }

                // Extensions are built only for a successful body; an unsuccessful body is still
                // passed on unchanged below.
                if (infoListResponse != null && infoListResponse.isSuccessful()) {
                    List<ServerContentInfoBean> infoList = infoListResponse.getContentInfoList();
                    if (infoList != null) {
                        for (ServerContentInfoBean info : infoList) {
                            info.buildAppExtension();
                            info.buildQmojiExtension();
                        }
                    }
                }
                result = infoListResponse;
            }
            // A null result here means the HTTP call succeeded but returned no body, so it is
            // reported as an error rather than emitted.
            if (result == null) {
                emitter.onError(new IOException());
            } else {
                emitter.onNext(result);
            }
        });
    }
}
