/*
 * Routes camera app logging to android.util.Log under caller tags. INFO and DEBUG output is gated
 * by flags read once at class load, while error and warning output only needs a non-null tag and
 * message. Paired begin and end calls log " begin." and " end." markers and, while isTraceEnable
 * is set, open and close a systrace section through reflective calls on android.os.Trace. The
 * Logger returned by begin remembers its thread and closes at most once; the static begin and end
 * forms keep no state. Helpers turn "{}" templates into String.format calls and map some throwable
 * types to fixed text.
 */
package com.hihonor.camera.utils;

import textutil.LayoutParamsFactory;
import logging.LogFormatter;

import android.os.Debug;
import android.os.SystemClock;
import android.util.Log;

import androidx.constraintlayout.core.LogAndTextHelper;

import edu.umd.cs.findbugs.annotations.CheckReturnValue;

import stringbuild.BuilderFactory;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.sql.SQLException;
import java.util.ConcurrentModificationException;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.jar.JarException;
import java.util.regex.PatternSyntaxException;

public class Logger {
    private static final int ERR_CODE = -1;

    protected static final String LOG_TAG = "HnCamera";

    protected static final String TRACE_LOG_BEGIN = " begin.";

    protected static final String TRACE_LOG_END = " end.";

    /**
     * Camera trace category passed to traceBegin and traceEnd: 1 << 10 is 1024.
     */
    protected static final long TRACE_TAG_CAMERA = 1 << 10;

    protected static final String TRACE_BEGIN = "traceBegin";

    protected static final String TRACE_END = "traceEnd";

    /**
     * Read on every begin and end call, so changing it takes effect at once.
     */
    protected static boolean isTraceEnable = true;
    // Reflective access to hidden framework classes
    private static StaticInvoker traceClass =
            new StaticInvoker("android.os.Trace");

    /**
     * Computed once at class initialization from Log.isLoggable for the fixed tag, so later
     * changes to the log level property are not seen by this process.
     */
    protected static boolean isDlogCanPrint = isNormalLogCanPrint(Log.DEBUG);
    protected static boolean isIlogCanPrint = isNormalLogCanPrint(Log.INFO);

    private static StaticInvoker properties =
            new StaticInvoker("android.os.SystemProperties");

    private static final String PARAMS_DUMP_MEMORY = "persist.hwcamera.dump_memory";

    private static final String METHOD_NAME_GET_BOOLEAN = "getBoolean";

    private static final int TRACE_TAG_SHIFT = 10;

    /**
     * Set only by the instance end() after it closes on its own thread, so a second end() cannot
     * emit another traceEnd.
     */
    protected boolean isClosed = false;

    /**
     * Thread id captured in begin so end() can refuse to close from another thread.
     */
    protected long beginThreadId;

    protected String tag;

    protected String msg;

    protected Domain domain;

    /**
     * Tag prefixes. EMPTY has an empty label and leaves the tag unchanged; toString returns the
     * label so a Domain can be concatenated directly.
     */
    public enum Domain {
        GUI("[GUI]"),
        WKF("[WKF]"),
        SET("[SET]"),
        OPS("[OPS]"),
        RPT("[RPT]"),
        MISC("[MISC]"),
        EMPTY("");

        private String label;

        Domain(String label) {
            this.label = label;
        }

        public final String getLabel() {
            return this.label;
        }

        @Override
        public final String toString() {
            return this.label;
        }
    }

    public static void pass() {
    }

    /**
     * Marked so callers keep the returned Logger; without it end() cannot be called and the trace
     * section opened here stays open.
     */
    @CheckReturnValue
    public static Logger begin(String tag, String msg) {
        return begin(tag, Domain.EMPTY, msg);
    }

    @CheckReturnValue
    public static Logger begin(String tag, Domain domain, String msg) {
        Logger logger = new Logger();
        logger.tag = tag;
        logger.msg = msg;
        logger.domain = domain;
        logger.beginThreadId = Thread.currentThread().getId();

        // A null or EMPTY domain uses the tag as given; any other domain has its label joined with
        // the tag through LogAndTextHelper.joinInto.
        if (isIlogCanPrint) {
            Log.i((domain == null || domain.equals(Domain.EMPTY))
                            ? tag
                            : LogAndTextHelper.joinInto(new StringBuilder(), domain.label, tag),
                    msg + TRACE_LOG_BEGIN);
        }
        // Only traceBegin receives msg; traceEnd takes just the category and ends the most recent
        // section on the calling thread.
        if (isTraceEnable) {
            invokeTrace(TRACE_BEGIN, TRACE_TAG_CAMERA, msg);
        }
        return logger;
    }

    /**
     * Closes the section opened by begin; once it has closed, further calls return immediately.
     */
    public void end() {
        if (this.isClosed) {
            return;
        }
        long curThreadId = Thread.currentThread().getId();
        // Trace sections belong to the thread that opened them, so ending from another thread only
        // warns and returns without setting isClosed; a later end() on the original thread can
        // still close it.
        if (this.beginThreadId != curThreadId) {
            w(this.tag,
                    BuilderFactory.of("Log ended with different thread:")
                            .append(this.beginThreadId)
                            .append("->")
                            .append(curThreadId)
                            .append(" for ")
                            .append(this.tag)
                            .append(" ")
                            .append(this.msg)
                            .toString());
            return;
        }
        if (isIlogCanPrint) {
            // Example: domain GUI and tag "Preview" give the tag "[GUI]Preview"; a null domain
            // uses the bare tag.
            String logTag = this.domain == null ? this.tag : this.domain.label + this.tag;
            Log.i(logTag, this.msg + TRACE_LOG_END);
        }
        if (isTraceEnable) {
            invokeTrace(TRACE_END, TRACE_TAG_CAMERA);
        }
        this.isClosed = true;
    }

    /**
     * Static form that discards the Logger, so the section must be closed with a static end.
     * Format and msg go through LogFormatter.concat unless either is null, in which case msg is
     * used alone.
     */
    public static void begin(String tag, String format, String msg) {
        begin(tag, Domain.EMPTY, (format == null || msg == null) ? msg : LogFormatter.concat(format, msg));
    }

    /**
     * Applies the same null rule as the static begin; the result goes to end(tag, message), which
     * neither checks the thread nor tracks closing.
     */
    public static void end(String tag, String format, String msg) {
        String message;
        if (format == null || msg == null) {
            message = msg;
        } else {
            message = LogFormatter.concat(format, msg);
        }
        end(tag, message);
    }

    /**
     * Fills "{}" placeholders through getMsgStringWithPlaceholder and sends the result down the d
     * path, which writes at INFO.
     */
    @Deprecated
    public static <T> int debug(String tag, String fmt, T... params) {
        return d(tag, getMsgStringWithPlaceholder(fmt, params));
    }

    /**
     * A null object returns -1 without logging; otherwise its toString() is logged.
     */
    @Deprecated
    public static <T> int d(String tag, T msg) {
        if (msg == null) {
            return -1;
        }
        return d(tag, msg.toString());
    }

    /**
     * Writes at INFO and is gated by isIlogCanPrint; logD is the variant that writes at DEBUG.
     */
    @Deprecated
    public static int v(String tag, String msg) {
        if (tag == null || msg == null || !isIlogCanPrint) {
            return -1;
        }
        return Log.i(tag, msg);
    }

    /**
     * Example: tag "Cap" with OPS becomes "[OPS]Cap".
     */
    @Deprecated
    public static int v(String tag, Domain domain, String msg) {
        return v(domain.label + tag, msg);
    }

    @Deprecated
    public static int d(String tag, Domain domain, String msg) {
        return d(domain.label + tag, msg);
    }

    /**
     * Returns -1 when tag or msg is null or INFO is off; otherwise returns Log.i's result.
     */
    @Deprecated
    public static int d(String tag, String msg) {
        if (tag == null || msg == null || !isIlogCanPrint) {
            return -1;
        }
        return Log.i(tag, msg);
    }

    @Deprecated
    public static int d(String tag, String format, String msg) {
        return d(tag, (format == null || msg == null) ? msg : LogFormatter.concat(format, msg));
    }

    /**
     * Appends getExceptionMessage(t) directly after msg with no separator, so a caller wanting one
     * must end msg with it.
     */
    @Deprecated
    public static int d(String tag, String msg, Throwable t) {
        return d(tag, BuilderFactory.of(msg).append(getExceptionMessage(t)).toString());
    }

    /**
     * Returns -1 early when fmt is null, before any placeholder is filled.
     */
    @Deprecated
    public static <T> int verbose(String tag, String fmt, T... args) {
        if (tag == null || fmt == null || !isIlogCanPrint) {
            return -1;
        }
        return Log.i(tag, getMsgStringWithPlaceholder(fmt, args));
    }

    /**
     * Checks only the INFO flag before building the message.
     */
    @Deprecated
    public static int v(String tag, String msg, Throwable t) {
        if (isIlogCanPrint) {
            return Log.i(tag, BuilderFactory.of(msg).append(getExceptionMessage(t)).toString());
        }
        return -1;
    }

    /**
     * With no args the template goes to d unformatted, so a literal % is logged as is; with args,
     * String.format in the English locale fills standard % specifiers, not "{}".
     */
    @Deprecated
    public static void debugWidthFormat(String tag, String fmt, Object... args) {
        if (args == null || args.length == 0) {
            d(tag, fmt);
        } else {
            d(tag, String.format(Locale.ENGLISH, fmt, args));
        }
    }

    /**
     * Runs only when the persist property reads true, and the property is read anew on every call.
     * The three Log.i lines ignore isIlogCanPrint. getMemoryStat reports sizes in kilobytes, hence
     * the KB suffix.
     */
    public static void dmem(String tlog, String message) {
        if (isDumpMemoryEnabled()) {
            Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memInfo);
            String javaSize = memInfo.getMemoryStat("summary.java-heap");
            Log.i(tlog, LayoutParamsFactory.concatBuilder(message, " java: ").append(javaSize).append("KB").toString());
            String nativeSize = memInfo.getMemoryStat("summary.native-heap");
            Log.i(tlog, message + " native: " + nativeSize + "KB");
            String graphicsSize = memInfo.getMemoryStat("summary.graphics");
            Log.i(tlog, message + " graphics: " + graphicsSize + "KB");
        }
    }

    public static int e(String tag, String format, String msg) {
        return e(tag, (format == null || msg == null) ? msg : LogFormatter.concat(format, msg));
    }

    public static int e(String tag, Domain domain, String msg) {
        return e(domain.label + tag, msg);
    }

    /**
     * e and w log whenever tag and msg are non-null; no level flag gates them.
     */
    public static int e(String tag, String msg) {
        if (tag == null || msg == null) {
            return -1;
        }
        return Log.e(tag, msg);
    }

    public static <T> int e(String tag, String fmt, T... args) {
        return e(tag, getMsgStringWithPlaceholder(fmt, args));
    }

    public static int e(String tag, String msg, Throwable t) {
        return e(tag, BuilderFactory.of(msg).append(getExceptionMessage(t)).toString());
    }

    /**
     * Ends the most recent trace section on the calling thread with no thread or closed check, so
     * each call must pair with one earlier begin on the same thread.
     */
    public static void end(String tag, String msg) {
        if (isIlogCanPrint) {
            Log.i(tag, msg + " end.");
        }
        if (isTraceEnable) {
            invokeTrace(TRACE_END, TRACE_TAG_CAMERA);
        }
    }

    /**
     * Returns fixed text for the listed types, so their own messages are never logged. Other
     * throwables give getMessage(), which may be null; in that case w(tag, t) returns -1 without
     * logging.
     */
    public static String getExceptionMessage(Throwable e) {
        if (e == null) {
            return "Null exception message.";
        }
        if (e instanceof FileNotFoundException) {
            return "Invalid file.";
        }
        if (e instanceof JarException) {
            return "Invalid JAR.";
        }
        if (e instanceof MissingResourceException) {
            return "Invalid resource.";
        }
        // Matched by name: java.security.acl is not in the Java API this builds against.
        if ("java.security.acl.NotOwnerException".equals(e.getClass().getName())) {
            return "Invalid owner.";
        }
        if (e instanceof ConcurrentModificationException) {
            return "Detected concurrent modification.";
        }
        if (e instanceof BindException) {
            return "Bind fail.";
        }
        // Errors match as well because the parameter is Throwable; OutOfMemoryError and
        // StackOverflowError give the same text.
        if (e instanceof OutOfMemoryError) {
            return "Internal error.";
        }
        if (e instanceof StackOverflowError) {
            return "Internal error.";
        }
        if (e instanceof SQLException) {
            return "Database error.";
        }
        // Checked separately because the Android SQLException is a RuntimeException, not a
        // subclass of java.sql.SQLException.
        if (e instanceof android.database.SQLException) {
            return "Database error.";
        }
        return e.getMessage();
    }

    /**
     * Example: "open {} in {}ms" with "2" and 35 becomes "open 2 in 35ms". Each "{}" becomes %s,
     * so a literal % in the template is also parsed as a specifier.
     */
    private static <T> String getMsgStringWithPlaceholder(String msgWithPlaceholder, T... args) {
        try {
            String msg = msgWithPlaceholder.replaceAll("\\{\\}", "%s");
            return String.format(Locale.ENGLISH, msg, args);
        } catch (IllegalFormatException | PatternSyntaxException e) {
            return LogFormatter.concat("Log syntax error : ", msgWithPlaceholder);
        }
    }

    public static int i(String tag, String format, String msg) {
        return i(tag, (format == null || msg == null) ? msg : LogFormatter.concat(format, msg));
    }

    public static int i(String tag, Domain domain, String msg) {
        return i(domain.label + tag, msg);
    }

    public static int i(String tag, String msg) {
        if (tag == null || msg == null || !isIlogCanPrint) {
            return -1;
        }
        return Log.i(tag, msg);
    }

    public static int i(String tag, String msg, Throwable t) {
        return i(tag, BuilderFactory.of(msg).append(getExceptionMessage(t)).toString());
    }

    public static <T> int info(String tag, String fmt, T... args) {
        return i(tag, getMsgStringWithPlaceholder(fmt, args));
    }

    public static int logD(String tag, Domain domain, String msg) {
        return logD(domain.label + tag, msg);
    }

    public static <T> int logD(String tag, T obj) {
        if (obj == null) {
            return -1;
        }
        return logD(tag, obj.toString());
    }

    /**
     * DEBUG level, gated by isDlogCanPrint, which stays off unless the fixed tag's level is set to
     * DEBUG or lower; Android's default is INFO.
     */
    public static int logD(String tag, String msg) {
        if (tag == null || msg == null || !isDlogCanPrint) {
            return -1;
        }
        return Log.d(tag, msg);
    }

    public static int logD(String tag, String msg, Throwable t) {
        return logD(tag, BuilderFactory.of(msg).append(getExceptionMessage(t)).toString());
    }

    public static <T> int logD(String tag, String fmt, T... args) {
        return logD(tag, getMsgStringWithPlaceholder(fmt, args));
    }

    /**
     * Returns the elapsedRealtime start in milliseconds for printBlockTimeLogEnd. The Logger from
     * begin is discarded, so closing goes through the static end.
     */
    public static long printBlockTimeLogBegin(String tlog, String message) {
        begin(tlog, message);
        return SystemClock.elapsedRealtime();
    }

    /**
     * Example: a startTime of 1000 with the clock now at 1250 logs "<message> cost 250" and then
     * ends the trace section. The returned 1250 can serve as the next block's startTime.
     */
    public static long printBlockTimeLogEnd(String tlog, long startTime, String format, String message) {
        long blockTime = SystemClock.elapsedRealtime();
        long costTime = blockTime - startTime;
        i(tlog, format, message + " cost " + costTime);
        end(tlog, message);
        return blockTime;
    }

    public static int w(String tag, String format, String msg) {
        return w(tag, (format == null || msg == null) ? msg : LogFormatter.concat(format, msg));
    }

    public static int w(String tag, Domain domain, String msg) {
        return w(domain.label + tag, msg);
    }

    public static int w(String tag, String msg) {
        if (tag == null || msg == null) {
            return -1;
        }
        return Log.w(tag, msg);
    }

    public static int w(String tag, String msg, Throwable t) {
        return w(tag, BuilderFactory.of(msg).append(getExceptionMessage(t)).toString());
    }

    /**
     * If the mapped text is null, nothing is logged and -1 is returned.
     */
    public static int w(String tag, Throwable t) {
        return w(tag, getExceptionMessage(t));
    }

    /**
     * Calls the named static method of android.os.Trace through StaticInvoker, passing args in
     * order: traceBegin gets the category and message, traceEnd only the category.
     */
    protected static Object invokeTrace(String methodName, Object... args) {
        return traceClass.invoke(methodName, args);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("REC_CATCH_EXCEPTION")
    private static boolean isNormalLogCanPrint(int level) {
        // Uses the fixed tag rather than any caller tag, so one property controls INFO and DEBUG
        // output for all tags.
        return Log.isLoggable("HnCamera", level);
    }

    /**
     * SystemProperties.getBoolean is called with a default of false, and any result that is not a
     * Boolean also yields false.
     */
    private static boolean isDumpMemoryEnabled() {
        Object prop = properties.invoke(METHOD_NAME_GET_BOOLEAN, PARAMS_DUMP_MEMORY, false);
        if (prop instanceof Boolean) {
            return ((Boolean) prop).booleanValue();
        }
        return false;
    }
}
