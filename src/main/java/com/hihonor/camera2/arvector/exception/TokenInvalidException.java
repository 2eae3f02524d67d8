/*
 * IOException raised when the token is no longer valid; it carries no message or cause and logs a
 * warning whenever created.
 */
package com.hihonor.camera2.arvector.exception;

import com.hihonor.camera.utils.Logger;

import java.io.IOException;

/**
 * token失效异常
 */
public class TokenInvalidException extends IOException {

    private static final String TAG = TokenInvalidException.class.getName();

    public TokenInvalidException() {
        Logger.w(TAG, "TokenInvalidException");
    }
}
