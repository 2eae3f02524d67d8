/*
 * Retrofit GET endpoint that takes its whole path per call through @Url and decodes a JSON array
 * into FileConfig objects.
 */
package com.hihonor.camera2.network;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 获取APIConfig的配置信息；
 * 在不使用host情况下，使用全量路径；
 */
public interface GetConfigAPI {


    @GET
    Call<List<FileConfig>> getConfig(@Url String path);

}
