package com.hihonor.camera2.utils;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.service.DownloadProgressListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

class HttpClientHelper {
    private HttpClientHelper() {
    }

    /**
     * addDownloadProgressListener
     *
     * @param downloadProgressListener downloadProgressListener
     * @return OkHttpClient
     */
    static OkHttpClient addDownloadProgressListener(
            DownloadProgressListener downloadProgressListener) {
        // Each call builds a new client whose interceptor reports to the listener given here.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                // Status and headers are kept. Only the body is replaced with a
                // DownloadResponseBody around originalResponse.body(), so progress is reported only
                // as the caller reads the body.
                Response originalResponse = chain.proceed(chain.request());
                return new Response.Builder(originalResponse).body(new DownloadResponseBody(originalResponse.body(),
                        downloadProgressListener)).build();
            }
        });
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        builder.writeTimeout(5, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }
}
