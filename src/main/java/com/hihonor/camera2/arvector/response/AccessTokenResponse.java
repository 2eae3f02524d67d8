package com.hihonor.camera2.arvector.response;

/**
 * Result of one access-token refresh: the HTTP code and, on success, the new token.
 */
public class AccessTokenResponse extends BaseResponse {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
