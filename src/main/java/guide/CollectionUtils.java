package guide;

import com.hihonor.camera2.utils.PreferencesUtil;

/**
 * The guide of the camera switch bar's slide-out button: its arrow hint is shown a few times and
 * then no more. The count survives restarts and restores.
 */
public final class CollectionUtils {
    private static final String PREFERENCES_NAME = "persist_never_restore";

    private static final String ARROW_ANIMATION_SHOWN_KEY = "switch_control_arrow_animation_shown";

    private static final int MAX_SHOWN_TIMES = 3;

    private CollectionUtils() {
    }

    /**
     * Whether the arrow hint may show now; each true answer counts as one showing. A stored value
     * that is no number counts as shown enough.
     */
    public static synchronized boolean shouldShowArrowAnimation() {
        int shownTimes;
        try {
            shownTimes = Integer.parseInt(PreferencesUtil.readString(PREFERENCES_NAME, ARROW_ANIMATION_SHOWN_KEY, "0"));
        } catch (NumberFormatException e) {
            return false;
        }
        if (shownTimes >= MAX_SHOWN_TIMES) {
            return false;
        }
        PreferencesUtil.writeString(PREFERENCES_NAME, ARROW_ANIMATION_SHOWN_KEY, String.valueOf(shownTimes + 1));
        return true;
    }
}
