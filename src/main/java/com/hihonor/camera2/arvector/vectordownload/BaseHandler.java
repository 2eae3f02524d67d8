/*
 * Template for one vector service request: run builds the form map, sends it through the
 * subclass's callVectorService, and turns the Retrofit Response into a single response object.
 * Subclasses supply the service interface name, the JSON request body and an empty response
 * instance.
 */
package com.hihonor.camera2.arvector.vectordownload;

import android.util.Log;

import com.hihonor.camera2.arvector.request.BaseRequest;
import com.hihonor.camera2.arvector.response.BaseResponse;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

abstract class BaseHandler<T extends BaseResponse> {

    private static final String TAG = "arvector" + BaseHandler.class.getSimpleName();
    private static final int INIT_HASH_MAP_CAPACITY = 3;

    /**
     * Deferred so that the token and request body are read when the chain is subscribed, not when
     * run is called; getTokenString may block on a first token fetch. The map holds access_token,
     * nsp_svc and req.
     */
    private Observable<Map<String, String>> buildRequestMap(final BaseRequest request) {
        return Observable.defer(() -> {
            Map<String, String> map;
            String token;
            String nspService;
            String req;

            map = new HashMap<>(INIT_HASH_MAP_CAPACITY);
            token = AccessTokenManager.getInstance().getTokenString();
            map.put("access_token", token);
            nspService = getNspInterface();
            map.put("nsp_svc", nspService);
            req = buildNspParameter(request);
            map.put("req", req);
            return Observable.just(map);
        });
    }

    abstract String buildNspParameter(BaseRequest baseRequest);

    abstract Observable<Response<T>> callVectorService(Map<String, String> map);

    /**
     * An HTTP failure yields a fresh response carrying only the HTTP code, so the caller still
     * gets an item to inspect; a success with no body becomes an IOException.
     */
    Observable<T> doPostProcess(final Response<T> response) {
        return Observable.create(emitter -> {
            T oneResponse;

            if (!response.isSuccessful()) {
                Log.d(TAG, "response is not Successful");
                oneResponse = getNewResponse();
                oneResponse.setResultCode(response.code());
            } else {
                oneResponse = response.body();
                Log.d(TAG, "oneResponse message:" + response.message() + " oneResponse code:" + response.code());
            }
            if (oneResponse == null) {
                Log.d(TAG, "oneResponse is null");
                emitter.onError(new IOException());
            } else {
                Log.d(TAG, "oneResponse is not null");
                emitter.onNext(oneResponse);
            }
        });
    }

    abstract T getNewResponse();

    abstract String getNspInterface();

    /**
     * The deferred map step, including any blocking token fetch, runs on the thread the caller
     * subscribes on.
     */
    Observable<T> run(BaseRequest request) {
        return buildRequestMap(request).flatMap(map -> callVectorService(map)).flatMap(response -> doPostProcess(response));
    }
}
