package textutil;

/**
 * Starts log builders from a text, a value and a following text.
 */
public final class StringConcat {
    private StringConcat() {
    }

    /**
     * Returns a new builder holding text, value and next, in that order.
     */
    public static StringBuilder of(String text, Object value, String next) {
        return new StringBuilder(text).append(value).append(next);
    }
}
