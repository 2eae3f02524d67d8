package com.hihonor.camera2.mode.livephoto;

import com.hihonor.camera.utils.Logger;

/**
 * Describes an exception thrown when an error is encountered in live encoding.
 *
 */
class LiveEncodeException extends RuntimeException {

    private static final String TAG = "LiveEncodeException";

    /**
     * Create the exception with the message and log it
     *
     * @param message
     */
    LiveEncodeException(String message) {
        super(message);
        // Every construction logs a warning, even if the exception is later caught.
        Logger.w(TAG, message);
    }
}
