package tagutil;

/**
 * Builds log tags from a prefix and a class name.
 */
public final class TagBuilder {
    private TagBuilder() {
    }

    /**
     * Returns the prefix in the builder followed by the class's simple name.
     */
    public static String build(Class<?> cls, StringBuilder prefix) {
        return prefix.append(cls.getSimpleName()).toString();
    }
}
