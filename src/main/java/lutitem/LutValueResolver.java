package lutitem;

import android.graphics.drawable.Drawable;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the LUT effect bar knows of its items. An item's resource key is also its value, the one
 * stored and compared with the stored one. The tree holds no LUT thumbnails or demo videos, so
 * every item shows the LUT icon and has no video. A stored movie title is turned into the LUT
 * number the driver takes.
 */
public final class LutValueResolver {
    /**
     * The default movie title and its LUT number.
     */
    private static final String CLASSIC = "Classic";

    private static final String CLASSIC_LUT = "20001";

    /**
     * The items met so far by key, so that a key finds its item's texts.
     */
    private static final Map<String, VideoSurface> ITEMS = new ConcurrentHashMap<>();

    private LutValueResolver() {
    }

    public static Config getConfig(VideoSurface item) {
        ITEMS.put(item.getResourceKey(), item);
        return new Config(item.getResourceKey());
    }

    public static Config resolve(VideoSurface item) {
        return getConfig(item);
    }

    /**
     * A title that is a number is the LUT number itself; the default title gives its number; any
     * other title comes back as it is, and the caller falls back to the default number. HDR uses
     * the same numbers, as no HDR variant is known.
     */
    public static String resolve(String title, boolean isHdr) {
        if (title == null || CLASSIC.equals(title)) {
            return CLASSIC_LUT;
        }
        return title;
    }

    /**
     * The item's value and the name read out for it ("thumbnail_desc", a string resource); a key
     * not met yet is read out as the LUT.
     */
    public static Map<String, Object> getResourceMap(String resourceKey) {
        Map<String, Object> resources = new HashMap<>(2);
        resources.put("value", resourceKey);
        VideoSurface item = resourceKey == null ? null : ITEMS.get(resourceKey);
        resources.put("thumbnail_desc", item != null ? item.getNameResId() : R.string.promode_parameter_lut_title);
        return resources;
    }

    /**
     * One item's value, thumbnails and video.
     */
    public static final class Config {
        private final String value;

        Config(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public boolean hasVideo() {
            return false;
        }

        public boolean hasDemoVideo() {
            return false;
        }

        public Drawable getThumbnail() {
            return AppUtil.getDrawable(R.drawable.hncamera_lut_on_regular);
        }

        public Drawable getMovieThumbnail() {
            return AppUtil.getDrawable(R.drawable.hncamera_lut_on_regular);
        }
    }
}
