package util;

import java.util.Map;

/**
 * Checks on collections.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * A null map counts as empty.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
