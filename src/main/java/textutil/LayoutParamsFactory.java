package textutil;

/**
 * Starts log builders from two texts.
 */
public final class LayoutParamsFactory {
    private LayoutParamsFactory() {
    }

    /**
     * Returns a new builder holding the text followed by the next text.
     */
    public static StringBuilder concatBuilder(String text, String next) {
        return new StringBuilder(text).append(next);
    }

    /**
     * Returns a new builder holding the text followed by the separator.
     */
    public static StringBuilder withSeparator(String text, String separator) {
        return concatBuilder(text, separator);
    }
}
