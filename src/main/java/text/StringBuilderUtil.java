package text;

/**
 * Starts the string builders the log lines are built in.
 */
public final class StringBuilderUtil {
    private StringBuilderUtil() {
    }

    /**
     * Returns a new builder holding the given text.
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Same as {@link #newBuilder(String)}.
     */
    public static StringBuilder create(String text) {
        return newBuilder(text);
    }
}
