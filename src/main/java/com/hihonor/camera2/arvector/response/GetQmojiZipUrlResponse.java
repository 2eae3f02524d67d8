/*
 * Qmoji download reply holding a single zipFilePath string next to the inherited code and message.
 */
package com.hihonor.camera2.arvector.response;

import com.google.gson.annotations.SerializedName;

/**
 * GetQmojiZipUrlResponse
 */
public class GetQmojiZipUrlResponse extends BaseResponse {
    @SerializedName("zipFilePath")
    private String zipFilePath;

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }
}
