package outline;

/**
 * Starts the string builders the log lines are built in.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    /**
     * Returns a new builder holding the given text.
     */
    public static StringBuilder begin(String text) {
        return new StringBuilder(text);
    }
}
