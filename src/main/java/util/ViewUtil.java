package util;

import android.widget.RelativeLayout;

/**
 * View helpers.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    /**
     * Remove rules from relative layout params.
     *
     * @param params the layout params
     * @param verbs the rules to remove
     */
    public static void removeRules(RelativeLayout.LayoutParams params, int... verbs) {
        if (params == null || verbs == null) {
            return;
        }
        for (int verb : verbs) {
            params.removeRule(verb);
        }
    }
}
