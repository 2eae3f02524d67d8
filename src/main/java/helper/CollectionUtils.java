package helper;

/**
 * Switches of the passive focus indicator. Nothing in the app turns them, so focus moves are always
 * followed and the indicator is neither hidden nor disabled.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isFocusMoveIgnored() {
        return false;
    }

    public static boolean isIndicatorHidden() {
        return false;
    }

    public static boolean isIndicatorDisabled() {
        return false;
    }
}
