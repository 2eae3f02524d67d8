/*
 * Wraps one Retrofit instance whose base URL is the host and whose OkHttp client has 5-second
 * connect, read and write timeouts plus an interceptor that adds headers. getConfigFile sends an
 * asynchronous GET through GetConfigAPI and maps the outcome onto a ParserListener. HTTP 200 goes
 * to parseFinished with the decoded list. Any other code goes to parseFail with that code and the
 * path, and a transport or conversion failure goes to parseFail with -1. Nothing changes after
 * construction, so one instance serves repeated requests.
 */
package com.hihonor.camera2.network;

import android.content.Context;

import com.hihonor.camera.utils.Logger;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络连接
 *
 */
public class NetworkClient {

    private static final String TAG = "NetworkClient";

    private static final String ERROR_RESPONSE_NULL =TAG+" response is null";

    private static final int CONNECT_TIME_OUT = 5;
    private static final int READ_TIME_OUT = 5;
    private static final int WRITE_TIME_OUT = 5;

    private static final int NETWORK_CODE_200 = 200;

    private static final int NETWORK_CODE_FAILURE = -1;

    private Retrofit.Builder builder;

    private Retrofit retrofit;

    public NetworkClient(Context context, String host) {
        // Sets App-ID and Device-ID on every request, both to the package name; header() replaces
        // any existing value of the same name. An IOException from proceed is logged and rethrown,
        // so Retrofit still reaches onFailure.
        Interceptor interceptor = chain -> {
            Request originalRequest = chain.request();
            Request.Builder builder = new Request.Builder(originalRequest);
            builder.header("App-ID", context.getPackageName());
            builder.header("Device-ID", context.getPackageName());
            // Carries over the original method and body, so the rebuilt request differs only in
            // its headers.
            builder.method(originalRequest.method(), originalRequest.body());
            Request finalRequest = builder.build();
            Response response = null;
            try {
                response = chain.proceed(finalRequest);
            } catch (IOException e) {
                Logger.e(TAG, "chain proceed Exception");
                throw e;
            }
            return response;
        };

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.addInterceptor(interceptor);

        httpBuilder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS);
        httpBuilder.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS);
        httpBuilder.retryOnConnectionFailure(true);
        OkHttpClient client = new OkHttpClient(httpBuilder);

        builder = new Retrofit.Builder();

        // Retrofit throws IllegalArgumentException here if the host is not a valid http or https
        // URL, or has path segments without a trailing "/".
        builder.baseUrl(host);

        // Gson decodes the response array into List<FileConfig> using the @SerializedName keys.
        builder.addConverterFactory(GsonConverterFactory.create());

        builder.client(client);

        retrofit = builder.build();

    }

    /**
     * Suppresses the FindBugs report that the anonymous callback could be static; the callback
     * reads listener and path from this call.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    void getConfigFile(String path, ParserListener listener) {

        Callback<List<FileConfig>> callback = new Callback<List<FileConfig>>() {
            @Override
            public void onResponse(Call<List<FileConfig>> call, retrofit2.Response<List<FileConfig>> response) {
                // In this case the request ends with only a log line and no listener callback.
                if (response == null) {
                    Logger.e(TAG, ERROR_RESPONSE_NULL);
                    return;
                }
                // Only exactly 200 counts as success; 201 or 204 go to parseFail.
                if (response.code() == NETWORK_CODE_200) {
                    listener.parseFinished(response.body());
                } else {
                    listener.parseFail(response.code(), path);
                    Logger.e(TAG, "NetworkClient network error:code:" + response.code() + " path:" + path);
                }
            }

            // Transport and conversion errors have no response code, so they go to parseFail with
            // -1 and the request path.
            @Override
            public void onFailure(Call<List<FileConfig>> call, Throwable t) {
                listener.parseFail(NETWORK_CODE_FAILURE, path);
                Logger.e(TAG, "NetworkClient network Failure");
            }
        };

        GetConfigAPI getConfigAPI = retrofit.create(GetConfigAPI.class);

        // enqueue runs the call off the calling thread, and on Android Retrofit delivers the
        // callback on the main thread.
        getConfigAPI.getConfig(path).enqueue(callback);

    }

}
