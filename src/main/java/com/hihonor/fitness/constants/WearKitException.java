/*
 * Wraps an integer error code in an unchecked exception whose message is looked up with
 * WearKitErrorCode.messageOf.
 */
package com.hihonor.fitness.constants;

import error.code.WearKitErrorCode;

/**
 * 携带错误码的异常类
 *
 */

public class WearKitException extends RuntimeException {
    private int errorCode;

    /**
     * WearKitException
     *
     * @param errorCode errorCode
     */
    public WearKitException(int errorCode) {
        super(WearKitErrorCode.messageOf(errorCode));
        this.errorCode = errorCode;
    }

    /**
     * fromIllegalState
     *
     * @param e e
     * @return WearKitException
     */
    public static WearKitException fromIllegalState(IllegalStateException e) {
        // Only the message text is mapped back to a code, so the original exception is not kept as
        // the cause.
        return new WearKitException(WearKitErrorCode.codeOf(e.getMessage()));
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
