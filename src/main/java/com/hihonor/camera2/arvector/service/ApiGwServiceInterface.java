package com.hihonor.camera2.arvector.service;

import com.hihonor.camera2.arvector.bean.AccessTokenBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * ApiGw接口
 * Qmoji，Cosplay项目公共的接口
 */
public interface ApiGwServiceInterface {
    /**
     * 获取accessToken
     *
     * @param params 请求参数
     * @return 异步请求的信息
     */
    @FormUrlEncoded
    @POST("oauth2/v2/token") @Headers({"Accept-Encoding:gzip", "Content-Type: application/x-www-form-urlencoded"})
    Call<AccessTokenBean> getAccessToken(@FieldMap Map<String, String> params);
}
