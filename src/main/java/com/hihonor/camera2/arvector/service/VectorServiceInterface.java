package com.hihonor.camera2.arvector.service;

import com.hihonor.camera2.arvector.response.GetCosplayContentListResponse;
import com.hihonor.camera2.arvector.response.GetCosplayZipUrlResponse;
import com.hihonor.camera2.arvector.response.GetQmojiContentListResponse;
import com.hihonor.camera2.arvector.response.GetQmojiZipUrlResponse;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 向量项目的接口
 */
public interface VectorServiceInterface {
    /**
     * 获取Cosplay内容列表接口
     *
     * @param params 请求参数
     * @return 异步请求的信息
     */
    @FormUrlEncoded
    @POST("rest.php")
    Observable<Response<GetCosplayContentListResponse>> getCosplayContentList(@FieldMap Map<String, String> params);

    /**
     * 获取Cosplay模型下载地址接口
     *
     * @param params 请求参数
     * @return 异步请求的信息
     */
    @FormUrlEncoded
    @POST("rest.php")
    Observable<Response<GetCosplayZipUrlResponse>> getCosplayZipUrl(@FieldMap Map<String, String> params);

    /**
     * 获取Qmoji内容列表接口
     *
     * @param params 请求参数
     * @return 异步请求的信息
     */
    @FormUrlEncoded
    @POST("rest.php")
    Observable<Response<GetQmojiContentListResponse>> getQmojiContentList(@FieldMap Map<String, String> params);

    /**
     * 获取Qmoji下载地址接口
     *
     * @param params 请求参数
     * @return 异步请求的信息
     */
    @FormUrlEncoded
    @POST("rest.php")
    Observable<Response<GetQmojiZipUrlResponse>> getQmojiZipUrl(@FieldMap Map<String, String> params);
}
