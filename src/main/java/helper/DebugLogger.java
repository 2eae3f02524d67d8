package helper;

import com.hihonor.camera2.api.plugin.function.impl.UiElement;

/**
 * The logging helpers of {@link logging.DebugLogger}, plus a maker of fixed option elements.
 */
public class DebugLogger extends logging.DebugLogger {
    private DebugLogger() {
    }

    /**
     * Returns an option element with the given value, icon, title, accessibility description and
     * view id.
     */
    public static UiElement createUiElement(String value, int iconId, int titleId, int descId,
            int viewId) {
        return new UiElement()
                .setValue(value)
                .setIconId(iconId)
                .setTitleId(titleId)
                .setDescId(descId)
                .setViewId(viewId);
    }
}
