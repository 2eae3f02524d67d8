package util;

/**
 * Joins map keys from a name and an angle or position, and log texts from a text, a value and
 * the next text.
 */
public final class KeyJoiner {
    private KeyJoiner() {
    }

    /**
     * Returns the key of the name at the angle or position, e.g. "TAB_BAR90", built in the builder.
     */
    public static String join(Enum<?> name, StringBuilder builder, int angle) {
        return builder.append(name).append(angle).toString();
    }

    /**
     * Same as {@link #join(Enum, StringBuilder, int)}.
     */
    public static String joinKey(Enum<?> name, StringBuilder builder, int angle) {
        return join(name, builder, angle);
    }

    /**
     * Same as {@link #join(Enum, StringBuilder, int)}.
     */
    public static String buildKey(Enum<?> name, StringBuilder builder, int angle) {
        return join(name, builder, angle);
    }

    /**
     * Returns a new builder holding the text, the value and the next text, in that order.
     */
    public static StringBuilder join(String text, Object value, String next) {
        return new StringBuilder(text).append(value).append(next);
    }
}
