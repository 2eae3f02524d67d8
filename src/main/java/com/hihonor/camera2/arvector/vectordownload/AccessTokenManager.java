/*
 * Obtains and caches a client-credentials access token for the vector download requests, through a
 * single lazily created instance. refreshAccessToken posts grant_type, client_id and client_secret
 * with a blocking Retrofit call. It stores the returned AccessTokenBean in mTokenBean, stamped
 * with the local receipt time. getTokenString, used when BaseHandler builds each request map,
 * refreshes only while no bean is held and otherwise falls back to a placeholder token.
 * getTokenLocked refreshes once shouldRefreshToken finds the token expired or near expiry. Both
 * entry points are synchronized on the instance, so their refreshes do not overlap.
 */
package com.hihonor.camera2.arvector.vectordownload;

import ssl.HostnameVerifiers;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.arvector.adapter.AdapterFactory;
import com.hihonor.camera2.arvector.bean.AccessTokenBean;
import com.hihonor.camera2.arvector.bean.VectorDownloadConst;
import com.hihonor.camera2.arvector.response.AccessTokenResponse;
import com.hihonor.camera2.arvector.service.ApiGwServiceInterface;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import serverroute.ArResourceLoader;

class AccessTokenManager {

    private static final String TAG = "arvector" + AccessTokenManager.class.getSimpleName();
    private static final String GRANT_TYPE_STRING = "grant_type";
    private static final String GRANT_TYPE_VALUE = "client_credentials";
    private static final String CLIENT_ID_STRING = "client_id";
    private static final String CLIENT_SECRET_STRING = "client_secret";
    private static final String ACCESS_TOKEN_DEFAULT_VALUE = "invalidToken";
    private static final int ACCESS_TOKEN_EXPIRE_IN_DEFAULT = 0;

    private static final long ACCESS_TOKEN_LAST_REQUEST_TIMESTAMP_DEFAULT = 0;

    /**
     * Refresh margin of five minutes in milliseconds: a token is treated as expired this long
     * before its real expiry.
     */
    private static final long AHEAD_OF_TIME = 5 * 60 * 1000;

    private static final long MILLIS_PER_SECOND = 1000L;
    private static final int DEFAULT_MAP_SIZE = 3;

    /**
     * Built once, on the first refresh, from mRetrofitBuilder; later refreshes reuse it, so the
     * base URL read at that moment stays in effect.
     */
    private Retrofit mRetrofitClient;
    private Retrofit.Builder mRetrofitBuilder;

    /**
     * Last token fetched; null until the first refresh gets a body, and set back to null when a
     * successful response has an empty body.
     */
    private AccessTokenBean mTokenBean;

    /**
     * The Retrofit builder gets the VectorInstance socket factory and trust manager here, when both
     * were made. Its base URL is set only on the first refresh, from ArResourceLoader.
     */
    private AccessTokenManager() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        if (VectorInstance.getInstance().mSecureSslSocketFactory != null
                && VectorInstance.getInstance().mSecureX509TrustManager != null) {
            clientBuilder.sslSocketFactory(VectorInstance.getInstance().mSecureSslSocketFactory,
                    VectorInstance.getInstance().mSecureX509TrustManager);
        }
        clientBuilder.hostnameVerifier(HostnameVerifiers.DEFAULT);
        OkHttpClient okHttpClient = new OkHttpClient(clientBuilder);
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(AdapterFactory.init());
        builder.client(okHttpClient);
        mRetrofitBuilder = builder;
    }

    /**
     * The holder class creates the instance on the first call, so the constructor reads
     * VectorInstance's SSL fields at that moment.
     */
    static AccessTokenManager getInstance() {
        return AccessTokenManager.InstanceHolder.HOLDER;
    }

    /**
     * Nothing runs until subscription, and the work then runs on the subscribing thread with no
     * scheduler, so callers in this class see mTokenBean updated as soon as subscribe returns. The
     * emitted result carries the HTTP code and, on success with a body, the token.
     */
    private Observable<AccessTokenResponse> refreshAccessToken() {
        return Observable.create(new ObservableOnSubscribe<AccessTokenResponse>() {
            @Override
            public void subscribe(ObservableEmitter<AccessTokenResponse> emitter) throws IOException {
                if (emitter == null) {
                    return;
                }

                Map<String, String> map;
                Response<AccessTokenBean> response;

                Logger.i(TAG, "Will refresh token.");
                if (mRetrofitClient == null) {
                    mRetrofitBuilder.baseUrl(ArResourceLoader.getInstance().getBaseUrl());
                    mRetrofitClient = mRetrofitBuilder.build();
                }

                ApiGwServiceInterface apiGwServiceInterface =
                        mRetrofitClient.create(ApiGwServiceInterface.class);
                Call<AccessTokenBean> call;

                map = new HashMap<>(DEFAULT_MAP_SIZE);
                map.put(GRANT_TYPE_STRING, GRANT_TYPE_VALUE);
                map.put(CLIENT_ID_STRING, VectorDownloadConst.getApplicationTitle());
                map.put(CLIENT_SECRET_STRING, VectorDownloadConst.getApplicationName());
                call = apiGwServiceInterface.getAccessToken(map);
                // execute blocks the calling thread; an IOException thrown here leaves subscribe,
                // and Observable.create passes it to the observer as an error, with mTokenBean
                // keeping its previous value.
                response = call.execute();
                Logger.d(TAG, "token response :" + response.message());
                AccessTokenResponse result = new AccessTokenResponse();
                result.setResultCode(response.code());
                Logger.d(TAG, "token response :" + response.code());
                if (response.isSuccessful()) {
                    Logger.d(TAG, "token response isSuccessful,cunrrent time:" + System.currentTimeMillis());
                    // A successful response with an empty body sets mTokenBean to null, so
                    // getTokenString installs the placeholder and getTokenLocked retries on its
                    // next call.
                    mTokenBean = response.body();
                    if (mTokenBean != null) {
                        mTokenBean.setLastRequestTimeStamp(System.currentTimeMillis());
                        result.setToken(mTokenBean.getAccessToken());
                    } else {
                        Logger.w(TAG, "tokenBean is null.");
                    }
                } else {
                    Logger.w(TAG, "Refresh token failed with http code " + response.code());
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /**
     * Example: a token with expiresIn 3600 received at time T expires at T + 3,600,000 ms, so this
     * returns true from T + 3,300,000 ms onward. The placeholder bean, with expiry 0 and timestamp
     * 0, always returns true.
     */
    private boolean shouldRefreshToken() {
        if (mTokenBean == null) {
            return true;
        }
        long currentTimeStamp = System.currentTimeMillis();
        long expireInMillis = mTokenBean.getExpiresIn() * MILLIS_PER_SECOND;
        return mTokenBean.getLastRequestTimeStamp() + expireInMillis <= (currentTimeStamp + AHEAD_OF_TIME);
    }

    /**
     * The refresh, when needed, runs synchronously during this call, before the returned
     * observable is subscribed, and the lock is held across the blocking network call. The emitted
     * 1 carries no token; the token itself is read through getTokenString.
     */
    synchronized Observable<?> getTokenLocked() {
        Logger.d(TAG, "getTokenLocked");
        if (shouldRefreshToken()) {
            PublishSubject subject = PublishSubject.create();
            // The PublishSubject has no observers, so the AccessTokenResponse and any error are
            // dropped; only the side effect on mTokenBean matters.
            refreshAccessToken().subscribe(subject);
        }
        return Observable.just(1);
    }

    /**
     * Expiry is not checked here: once any bean is held, including the placeholder, its token is
     * returned unchanged until getTokenLocked replaces it.
     */
    synchronized String getTokenString() {
        if (mTokenBean == null) {
            PublishSubject subject = PublishSubject.create();
            refreshAccessToken().subscribe(subject);
            if (mTokenBean == null) {
                Logger.w(TAG, "First refresh token failed, set to default value.");
                // The placeholder has zero expiry and a zero timestamp, so the next
                // shouldRefreshToken check refreshes it instead of keeping "invalidToken".
                mTokenBean = new AccessTokenBean();
                mTokenBean.setAccessToken(ACCESS_TOKEN_DEFAULT_VALUE);
                mTokenBean.setExpiresIn(ACCESS_TOKEN_EXPIRE_IN_DEFAULT);
                mTokenBean.setLastRequestTimeStamp(ACCESS_TOKEN_LAST_REQUEST_TIMESTAMP_DEFAULT);
            }
        }
        return mTokenBean.getAccessToken();
    }

    private static class InstanceHolder {
        private static final AccessTokenManager HOLDER = new AccessTokenManager();
    }
}
