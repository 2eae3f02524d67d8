package filterDirectory;

import android.util.Log;

/**
 * Starts the string builders the log lines are built in, joins short strings, and logs a message
 * followed by an exception's message.
 */
public class LogMessageBuilder {
    protected LogMessageBuilder() {
    }

    /**
     * Returns a new builder holding the given text.
     */
    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    /**
     * Same as {@link #create(String)}.
     */
    public static StringBuilder newBuilder(String text) {
        return create(text);
    }

    /**
     * Same as {@link #create(String)}.
     */
    public static StringBuilder newStringBuilder(String text) {
        return create(text);
    }

    /**
     * Same as {@link #create(String)}.
     */
    public static StringBuilder builderOf(String text) {
        return create(text);
    }

    /**
     * Same as {@link #create(String)}.
     */
    public static StringBuilder start(String text) {
        return create(text);
    }

    /**
     * Same as {@link #create(String)}.
     */
    public static StringBuilder startWith(String text) {
        return create(text);
    }

    /**
     * Same as {@link #create(String)}.
     */
    public static StringBuilder of(String text) {
        return create(text);
    }

    /**
     * Same as {@link #create(String)}.
     */
    public static StringBuilder begin(String text) {
        return create(text);
    }

    /**
     * Returns first, separator and second joined in that order.
     */
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }

    /**
     * Returns the three parts joined in order, with nothing between them.
     */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends label, value and end to the builder, in that order.
     */
    public static void appendAll(StringBuilder builder, String label, String value, String end) {
        builder.append(label).append(value).append(end);
    }

    /**
     * Appends the message to the builder and logs the result as an error.
     */
    public static void logMessage(StringBuilder builder, String message, String tag) {
        Log.e(tag, builder.append(message).toString());
    }

    /**
     * Logs the message followed by the exception's message as an error.
     */
    public static void logException(StringBuilder builder, String message, Throwable throwable,
            String tag) {
        Log.e(tag, builder.append(message).append(throwable.getMessage()).toString());
    }

    /**
     * Same as {@link #logException(StringBuilder, String, Throwable, String)}.
     */
    public static void logError(StringBuilder builder, String message, Throwable throwable,
            String tag) {
        logException(builder, message, throwable, tag);
    }

    /**
     * Same as {@link #logException(StringBuilder, String, Throwable, String)}.
     */
    public static void appendAndLog(StringBuilder builder, String message, Throwable throwable,
            String tag) {
        logException(builder, message, throwable, tag);
    }

    /**
     * Logs the message followed by the exception's message at debug level.
     */
    public static void logExceptionDebug(StringBuilder builder, String message,
            Throwable throwable, String tag) {
        Log.d(tag, builder.append(message).append(throwable.getMessage()).toString());
    }
}
