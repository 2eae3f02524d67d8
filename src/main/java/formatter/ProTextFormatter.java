package formatter;

import android.content.Context;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.FeatureValue;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import interval.IntervalItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The texts and tables of the time-lapse panel: the interval options with the scene each suits,
 * the interval and the duration as shown and read out, the duration icons, and the key the chosen
 * interval is stored under. An interval is counted in frames at 30 per second ("AUTO" lets the
 * camera choose); a duration in minutes, with the infinity sign for no limit.
 */
public final class ProTextFormatter {
    private static final String AUTO = FeatureValue.TOGGLE_BUTTON_VALUE_AUTO;

    private static final int FRAMES_PER_SECOND = 30;

    private static final String[] INTERVALS = {"15", "30", "60", "90", "120", "150", "600", "750", "900", "1800"};

    private static List<IntervalItem> intervalOptions;

    private ProTextFormatter() {
    }

    public static String getPreferenceKey() {
        return ConstantValue.CONFIG_TIME_LAPSE_INTERVAL;
    }

    /**
     * AUTO first, then each interval with its scene. The same list is returned on every call, so
     * the scroll bar sees no change when it is set again.
     */
    public static synchronized List<IntervalItem> getIntervalOptions() {
        if (intervalOptions == null) {
            List<IntervalItem> items = new ArrayList<>(INTERVALS.length + 1);
            items.add(new IntervalItem(AUTO, R.drawable.btn_camera_public_auto, R.string.param_auto,
                    getAssetPath(AUTO)));
            for (String interval : INTERVALS) {
                items.add(new IntervalItem(interval, getSceneIcon(interval), getSceneName(interval),
                        getAssetPath(interval)));
            }
            intervalOptions = Collections.unmodifiableList(items);
        }
        return intervalOptions;
    }

    /**
     * The interval alone, e.g. "2s" for 60 frames.
     */
    public static String getIntervalText(Context context, String value) {
        if (AUTO.equals(value)) {
            return context.getString(R.string.param_auto);
        }
        return String.format(Locale.ROOT, context.getString(R.string.big_text_s), getSeconds(value));
    }

    /**
     * The scene with its interval, e.g. the cloud scene every 2 s for 60 frames; AUTO gives its name
     * alone.
     */
    public static String formatSceneName(Context context, String value) {
        if (AUTO.equals(value)) {
            return context.getString(R.string.param_auto);
        }
        return String.format(Locale.ENGLISH, context.getString(R.string.scene_interval),
                context.getString(getSceneName(value)), getSeconds(value));
    }

    /**
     * The duration as read out: no limit, or the minutes.
     */
    public static String getDurationDescription(Context context, String value) {
        if (value == null || FeatureValue.DURATION_NO_LIMIT.equals(value)) {
            return context.getString(R.string.interval_no_limit);
        }
        int minutes = SecurityUtil.parseInt(value);
        return context.getResources().getQuantityString(R.plurals.time_lapse_duration_minutes, minutes,
                minutes);
    }

    /**
     * The duration as the big text shows it: the no-limit label, or the minutes unchanged.
     */
    public static String format(Context context, String text) {
        if (FeatureValue.DURATION_NO_LIMIT.equals(text)) {
            return context.getString(R.string.interval_no_limit);
        }
        return text;
    }

    /**
     * The duration toggle's icon per duration; only no limit has its own icon.
     */
    public static Map<String, Integer> getDurationIcons() {
        Map<String, Integer> icons = new HashMap<>(1);
        icons.put(FeatureValue.DURATION_NO_LIMIT, R.drawable.ic_camera_time_unlimited);
        return icons;
    }

    private static String getSeconds(String value) {
        int frames = SecurityUtil.parseInt(value);
        return frames % FRAMES_PER_SECOND == 0
                ? LocalizeUtil.getLocalizeDigits(String.valueOf(frames / FRAMES_PER_SECOND), 0)
                : LocalizeUtil.getLocalizeDigits(new DecimalFormat("0.00").format(
                        frames / (float) FRAMES_PER_SECOND), 1);
    }

    /**
     * Short intervals suit traffic and crowds, then clouds, the sun, the night sky, and the longest
     * flowers.
     */
    private static int getSceneName(String value) {
        int frames = SecurityUtil.parseInt(value);
        if (frames <= 30) {
            return R.string.scene_traffic_crowd;
        } else if (frames <= 90) {
            return R.string.scene_cloud_tip;
        } else if (frames <= 150) {
            return R.string.scene_sun_tip;
        } else if (frames <= 900) {
            return R.string.scene_galaxy_tip;
        } else {
            return R.string.scene_flowers_tip;
        }
    }

    private static int getSceneIcon(String value) {
        int scene = getSceneName(value);
        if (scene == R.string.scene_traffic_crowd) {
            return R.drawable.ic_time_lapse_scene_traffic;
        } else if (scene == R.string.scene_cloud_tip) {
            return R.drawable.ic_time_lapse_scene_cloud;
        } else if (scene == R.string.scene_sun_tip) {
            return R.drawable.ic_time_lapse_scene_sun;
        } else if (scene == R.string.scene_galaxy_tip) {
            return R.drawable.ic_time_lapse_scene_galaxy;
        } else {
            return R.drawable.ic_time_lapse_scene_flowers;
        }
    }

    private static String getAssetPath(String value) {
        return "timelapse/interval_" + value.toLowerCase(Locale.ROOT) + ".mp4";
    }
}
