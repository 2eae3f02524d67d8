package com.hihonor.camera2.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Helpers for resolving theme attributes to resource values.
 */
public class ThemeUtils {

    /**
     * 0 serves both as "no resource id" and as the fallback result. As a color, 0 is fully
     * transparent and cannot be told apart from a real transparent color.
     */
    private static final int DEFAULT_VALUE = 0;

    private ThemeUtils() {

    }

    /**
     * Resolves the activated background indicator of the theme.
     *
     * @param theme Resources.Theme.
     * @return int
     */
    public static int getActivatedBackground(Resources.Theme theme) {
        return getAttribute(theme, android.R.attr.activatedBackgroundIndicator);
    }

    /**
     * Resolves the resource id of a theme attribute.
     *
     * @param theme Resources.Theme.
     * @param attributeId int.
     * @return int
     */
    public static int getAttribute(Resources.Theme theme, int attributeId) {
        // A fresh TypedValue has resourceId 0. A null theme or an unresolved attribute therefore
        // yields 0.
        TypedValue value = new TypedValue();
        if (theme != null) {
            // resolveRefs is true, so reference chains are followed to the final resource. An
            // attribute holding an inline value, not a reference, still leaves resourceId at 0.
            theme.resolveAttribute(attributeId, value, true);
        }
        return value.resourceId;
    }

    /**
     * Resolves a color from a theme attribute.
     *
     * @param resources Resources.
     * @param theme Resources.Theme.
     * @param attributeId int.
     * @return int
     */
    public static int getColor(Resources resources, Resources.Theme theme, int attributeId) {
        if (resources == null || theme == null) {
            return DEFAULT_VALUE;
        }
        int resourceId = getAttribute(theme, attributeId);

        // Resolving id 0 through Resources throws NotFoundException, so the missing case returns
        // early.
        if (resourceId == DEFAULT_VALUE) {
            return DEFAULT_VALUE;
        }

        // This overload, which takes a Theme, requires API level 23 or later.
        return resources.getColor(resourceId, theme);
    }

    /**
     * Resolves a dimension from a theme attribute.
     *
     * @param resources Resources.
     * @param theme Resources.Theme.
     * @param attributeId int.
     * @return float
     */
    public static float getDimension(Resources resources, Resources.Theme theme, int attributeId) {
        if (resources == null || theme == null) {
            return DEFAULT_VALUE;
        }
        int resourceId = getAttribute(theme, attributeId);

        if (resourceId == DEFAULT_VALUE) {
            return DEFAULT_VALUE;
        }
        // Returns unrounded pixels as a float, for example 10.6.
        return resources.getDimension(resourceId);
    }

    /**
     * Resolves a dimension pixel offset from a theme attribute.
     *
     * @param resources Resources.
     * @param theme Resources.Theme.
     * @param attributeId int.
     * @return int
     */
    public static int getDimensionPixelOffset(Resources resources, Resources.Theme theme,
        int attributeId) {
        if (resources == null || theme == null) {
            return DEFAULT_VALUE;
        }
        int resourceId = getAttribute(theme, attributeId);
        if (resourceId == DEFAULT_VALUE) {
            return DEFAULT_VALUE;
        }
        // Truncates to whole pixels, so 10.6 becomes 10.
        return resources.getDimensionPixelOffset(resourceId);
    }

    /**
     * Resolves a dimension pixel size from a theme attribute.
     *
     * @param resources Resources.
     * @param theme Resources.Theme.
     * @param attributeId int.
     * @return int
     */
    public static int getDimensionPixelSize(Resources resources, Resources.Theme theme,
        int attributeId) {
        if (resources == null || theme == null) {
            return DEFAULT_VALUE;
        }
        int resourceId = getAttribute(theme, attributeId);
        if (resourceId == DEFAULT_VALUE) {
            return DEFAULT_VALUE;
        }
        // Rounds to whole pixels and gives at least 1 for any nonzero size, so 10.6 becomes 11.
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Resolves the selectable item background of the theme.
     *
     * @param theme Resources.Theme.
     * @return int
     */
    public static int getSelectableItemBackground(Resources.Theme theme) {
        return getAttribute(theme, android.R.attr.selectableItemBackground);
    }

}
