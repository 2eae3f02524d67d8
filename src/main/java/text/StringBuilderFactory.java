package text;

/**
 * Starts the string builders the log lines are built in.
 */
public final class StringBuilderFactory {
    private StringBuilderFactory() {
    }

    /**
     * Returns a new builder holding the given text.
     */
    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }
}
