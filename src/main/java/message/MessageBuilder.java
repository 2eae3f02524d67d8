package message;

/**
 * Starts the string builders the log lines are built in.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    /**
     * Returns a new builder holding text, value and next, in that order.
     */
    public static StringBuilder build(String text, Object value, String next) {
        return new StringBuilder(text).append(value).append(next);
    }
}
