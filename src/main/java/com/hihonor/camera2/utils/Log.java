package com.hihonor.camera2.utils;

import com.hihonor.camera.utils.Logger;

import edu.umd.cs.findbugs.annotations.CheckReturnValue;

/**
 * The camera2 name of the begin/end log: a Logger whose begin returns this type. The debug pair
 * writes at DEBUG level and opens no trace section.
 */
public class Log extends Logger {
    private boolean isDebugLog = false;

    @CheckReturnValue
    public static Log begin(String tag, String msg) {
        return begin(tag, Domain.EMPTY, msg);
    }

    @CheckReturnValue
    public static Log begin(String tag, Domain domain, String msg) {
        Log log = new Log();
        log.tag = tag;
        log.msg = msg;
        log.domain = domain;
        log.beginThreadId = Thread.currentThread().getId();
        if (isIlogCanPrint) {
            android.util.Log.i(domain == null ? tag : domain.getLabel() + tag, msg + TRACE_LOG_BEGIN);
        }
        if (isTraceEnable) {
            invokeTrace(TRACE_BEGIN, TRACE_TAG_CAMERA, msg);
        }
        return log;
    }

    @CheckReturnValue
    public static Log beginWithDebug(String tag, String msg) {
        Log log = new Log();
        log.tag = tag;
        log.msg = msg;
        log.domain = Domain.EMPTY;
        log.beginThreadId = Thread.currentThread().getId();
        log.isDebugLog = true;
        if (isDlogCanPrint) {
            android.util.Log.d(tag, msg + TRACE_LOG_BEGIN);
        }
        return log;
    }

    /**
     * Closes a log opened by beginWithDebug; a log opened by begin is closed with end().
     */
    public void endWithDebug() {
        if (!this.isDebugLog) {
            end();
            return;
        }
        if (this.isClosed) {
            return;
        }
        if (isDlogCanPrint) {
            android.util.Log.d(this.tag, this.msg + TRACE_LOG_END);
        }
        this.isClosed = true;
    }
}
