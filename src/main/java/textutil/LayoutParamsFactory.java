package textutil;

import android.widget.RelativeLayout;

/**
 * Starts log builders from two texts, builds log tags from a prefix and a class, and builds the
 * relative layout parameters of a size with its rules.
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

    /**
     * Returns the tag made of the prefix in the builder followed by the class's simple name.
     */
    public static String buildTag(Class<?> clazz, StringBuilder prefix) {
        return prefix.append(clazz.getSimpleName()).toString();
    }

    public static String appendClassName(Class<?> clazz, StringBuilder prefix) {
        return buildTag(clazz, prefix);
    }

    public static String appendSimpleName(Class<?> clazz, StringBuilder prefix) {
        return buildTag(clazz, prefix);
    }

    /**
     * Returns relative layout parameters of the width and height with each of the rules added.
     */
    public static RelativeLayout.LayoutParams create(int width, int height, int... rules) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        for (int rule : rules) {
            params.addRule(rule);
        }
        return params;
    }

    public static RelativeLayout.LayoutParams createParams(int width, int height, int... rules) {
        return create(width, height, rules);
    }

    public static RelativeLayout.LayoutParams createParamsWithRules(int width, int height, int... rules) {
        return create(width, height, rules);
    }

    public static RelativeLayout.LayoutParams createWithRule(int width, int height, int rule) {
        return create(width, height, rule);
    }

    public static RelativeLayout.LayoutParams newLayoutParams(int width, int height, int... rules) {
        return create(width, height, rules);
    }
}
