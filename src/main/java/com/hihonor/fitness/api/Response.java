package com.hihonor.fitness.api;

import health.sdk.util.HealthLog;

import androidx.annotation.Keep;

import app.health.ResponseHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回体
 *
 */
@Keep
public class Response<T> {
    private static final String TAG = "Response";
    // 错误码
    private int errorCode;
    // 请求的数据
    private T data;
    // 是否请求成功的值
    private boolean success;

    /**
     * 构建报错的Response
     *
     * @param errorCode 错误码
     * @return 返回报错的Response
     */
    public Response setUpError(int errorCode) {
        // Only the code and the flag change. Any data already set is kept, and this instance is
        // returned so the call can be chained.
        this.errorCode = errorCode;
        this.success = false;
        return this;
    }

    /**
     * A null string gives a null Response, not an error Response.
     */
    public static Response<List<Integer>> jsonToIntegerListResponse(String json) {
        if (json == null) {
            return null;
        }
        return jsonToListResponse(json, Integer.class);
    }

    /**
     * jsonToBeanResponse
     *
     * @param json json
     * @param clazz clazz
     * @param <T> response的范型
     * @return response
     */
    public static <T> Response<T> jsonToBeanResponse(String json, Class<T> clazz) {
        return ResponseHelper.parseResponse(clazz, json);
    }

    /**
     * jsonToListResponse
     *
     * @param json json
     * @param entityClass entityClass
     * @param <T> 范型
     * @return response
     */
    public static <T> Response<List<T>> jsonToListResponse(String json, Class<T> entityClass) {
        if (json == null) {
            HealthLog.logWarn("ResponseHelper", "null json string");
            return null;
        }
        // The response is created before parsing, so a parse failure still returns it with
        // whatever fields were set before the failure, but marked as not successful.
        Response<List<T>> response = new Response<>();
        try {
            JSONObject object = new JSONObject(json);
            response.setErrorCode(object.getInt("errorCode"));
            response.setSuccess(object.getBoolean("success"));
            // The simple-list parse is tried first. The typed parse with entityClass runs only
            // when the simple parse gives null or an empty list.
            List<T> list = ResponseHelper.<T>parseSimpleList(json);
            if (list == null || list.size() == 0) {
                list = ResponseHelper.<T>parseList(entityClass, json);
                // An empty typed result is stored as null data, so callers never see an empty list
                // from this path.
                if (list.size() == 0) {
                    list = null;
                }
            }
            response.setData(list);
            return response;
        } catch (JSONException | NullPointerException ex) {
            HealthLog.logError("ResponseHelper", ex.getMessage());
            response.setSuccess(false);
        }
        return response;
    }

    /**
     * jsonToResponse
     *
     * @param json json
     * @return response
     */
    public static Response jsonToResponse(String json) {
        return new Gson().fromJson(json, Response.class);
    }

    /**
     * 获取错误码
     *
     * @return 返回错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取data
     *
     * @return 返回data字段
     */
    public T getData() {
        return data;
    }

    /**
     * 是否成功
     *
     * @return 返回是否成功字段
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 设置data字段
     *
     * @param data 请求的数据
     */
    public void setData(T data) {
        this.data = data;
    }

    /**
     * 设置错误码
     *
     * @param errorCode 错误码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 设置是否成功字段
     *
     * @param success 是否成功
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
