package util;

/**
 * Text checks.
 */
public final class StringUtil2 {
    private StringUtil2() {
    }

    /**
     * Tells whether the text is null or has no characters.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
