/*
 * Holds an access-token reply as Gson maps it. The access_token, token_type and expires_in keys
 * are bound by annotation, and the other three fields are matched by their own names or filled
 * through setters.
 */
package com.hihonor.camera2.arvector.bean;

import com.google.gson.annotations.SerializedName;

public class AccessTokenBean
{
    private String mDescription;
    @SerializedName("expires_in")
    private int mExpiresIn;
    /**
     * Has no annotation and nothing here fills it, so it holds whatever a caller passes to
     * setLastRequestTimeStamp. It is kept apart from mExpiresIn; no method in this class combines
     * the two.
     */
    private long mLastRequestTimeStamp;
    private String mReturnCode;
    @SerializedName("access_token")
    private String mAccessToken;
    @SerializedName("token_type")
    private String mTokenType;

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getExpiresIn() {
        return mExpiresIn;
    }

    public long getLastRequestTimeStamp() {
        return mLastRequestTimeStamp;
    }

    public String getReturnCode() {
        return mReturnCode;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setExpiresIn(int expiresIn) {
        mExpiresIn = expiresIn;
    }

    public void setLastRequestTimeStamp(long lastRequestTimeStamp) {
        mLastRequestTimeStamp = lastRequestTimeStamp;
    }

    public void setReturnCode(String returnCode) {
        mReturnCode = returnCode;
    }

    public void setTokenType(String tokenType) {
        mTokenType = tokenType;
    }

}
