package util;

import android.content.Context;

/**
 * Looks up view ids by name at run time.
 */
public final class ResourceIdHelper {
    private ResourceIdHelper() {
    }

    /**
     * The id named so in the context's package, or 0 when there is none.
     */
    public static int resolveId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
