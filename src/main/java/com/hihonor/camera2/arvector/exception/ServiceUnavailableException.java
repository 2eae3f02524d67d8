/*
 * IOException raised when the server cannot be reached; it carries no message or cause and logs a
 * warning each time one is constructed.
 */
package com.hihonor.camera2.arvector.exception;

import com.hihonor.camera.utils.Logger;

import java.io.IOException;

/**
 * 服务器无法访问的异常
 */
public class ServiceUnavailableException extends IOException {

    private static final String TAG = ServiceUnavailableException.class.getName();

    public ServiceUnavailableException() {
        Logger.w(TAG, "ServiceUnavailableException");
    }
}
