package stringbuild;

/**
 * Starts the string builders the log lines are built in.
 */
public final class BuilderFactory {
    private BuilderFactory() {
    }

    /**
     * Returns a new builder holding the given text.
     */
    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }
}
