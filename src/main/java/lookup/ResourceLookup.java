package lookup;

import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ResourceUtil;

/**
 * Resources the app looks up by number rather than by name: number n is the app's string
 * resource named "lookup_n". A number the app holds no such resource for gives 0 as id and null as
 * text.
 */
public final class ResourceLookup {
    private static final String NAME_PREFIX = "lookup_";

    private ResourceLookup() {
    }

    /**
     * The id of the string resource of a number, 0 when there is none.
     *
     * @param index the number
     * @return the resource id
     */
    public static int getResId(int index) {
        return ResourceUtil.getStringId(AppUtil.getContext(), NAME_PREFIX + index);
    }

    /**
     * The text of the string resource of a number, null when there is none.
     *
     * @param index the number
     * @return the text
     */
    public static String getResString(int index) {
        int resId = getResId(index);
        return resId == 0 ? null : AppUtil.getString(resId);
    }
}
