package common;

/**
 * Log tags made of a prefix and the class's simple name ("UI_" and RadioListRenderer give
 * "UI_RadioListRenderer").
 */
public final class TagHelper {
    private TagHelper() {
    }

    public static String createTag(Class<?> cls, StringBuilder prefix) {
        return prefix.append(cls.getSimpleName()).toString();
    }
}
