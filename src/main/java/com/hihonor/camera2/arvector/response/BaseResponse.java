/*
 * Base for parsed replies: the message and resultCode read by Gson, plus a success test that every
 * response subclass inherits.
 */
package com.hihonor.camera2.arvector.response;

import com.google.gson.annotations.SerializedName;

/**
 * 响应基类
 */
public abstract class BaseResponse {
    @SerializedName("message")
    private String message;

    /**
     * Starts at 200, so a body without resultCode still counts as successful.
     */
    @SerializedName("resultCode")
    private int resultCode = 200;

    public String getMessage() {
        return message;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * 判断请求是否成功
     *
     * @return 是否
     */
    public boolean isSuccessful() {
        // Both 0 and any 2xx code pass; for example 204 succeeds, while 300 and -1 fail.
        return resultCode == 0 || resultCode >= 200 && resultCode < 300;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
