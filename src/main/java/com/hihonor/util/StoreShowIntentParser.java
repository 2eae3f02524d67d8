package com.hihonor.util;

import android.content.Intent;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a launch from the store show: its action names the camera and the mode to start in, and
 * its "config_items" extra lists the settings to write first, each as
 * "scenario,key,cameraType,tag,value".
 */
public final class StoreShowIntentParser {
    private static final String TAG = "StoreShowIntentParser";

    private static final String ACTION_PREFIX = "com.hihonor.camera.store.show.";

    private static final String EXTRA_CONFIG_ITEMS = "config_items";

    private static final int CONFIG_ITEM_FIELDS = 5;

    private static final Map<String, String> MODES = new HashMap<>();

    static {
        MODES.put("FRONT_BEAUTY", "com.hihonor.camera2.mode.beauty.BeautyMode");
        MODES.put("BACK_APERTURE", "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");
        MODES.put("BACK_WHITE_BLACK", "com.hihonor.camera2.mode.whiteblack.WhiteBlackMode");
        MODES.put("BACK_BEAUTY", "com.hihonor.camera2.mode.beauty.BeautyMode");
        MODES.put("BACK_LIVE_PHOTO", "com.hihonor.camera2.mode.livephoto.LivePhotoMode");
        MODES.put("BACK_PANORAMA3D", "com.hihonor.camera2.mode.panorama3d.Panorama3dMode");
        MODES.put("BACK_PANORAMA", "com.hihonor.camera2.mode.panorama.PanoramaMode");
        MODES.put("BACK_DOCUMENT_RECOGNITION", "com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode");
        MODES.put("NIGHT_SCENE", "com.hihonor.camera2.mode.supernight.SuperNightMode");
        MODES.put("SUPER_CAMERA_SCENE", "com.hihonor.camera2.mode.supercamera.SuperCameraMode");
        MODES.put("FRONT_SUPER_NIGHT_SCENE", "com.hihonor.camera2.mode.supercamera.FrontSuperNightMode");
        MODES.put("FRONT_RECORD", "com.hihonor.camera2.mode.video.VideoMode");
        MODES.put("BACK_RECORD", "com.hihonor.camera2.mode.video.VideoMode");
        MODES.put("BACK_PRO_PHOTO", "com.hihonor.camera2.mode.prophoto.ProPhotoMode");
        MODES.put("BACK_TIME_LAPSE", "com.hihonor.camera2.mode.timelapse.TimeLapseMode");
        MODES.put("BACK_LIGHT_PAINTING", "com.hihonor.camera2.mode.lightpainting.LightPaintingMode");
        MODES.put("BACK_ULTRA_HIGH_PIXEL", "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode");
        MODES.put("BACK_UNDER_WATER", "com.hihonor.camera2.mode.underwater.UnderWaterMode");
        MODES.put("SUPER_SLOW_ACTION", "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode");
        MODES.put("AI_TRACKING", "com.hihonor.camera2.mode.videotrack.VideoTrackMode");
        MODES.put("SUPER_MACRO", "com.hihonor.camera2.mode.supermacro.SuperMacroMode");
        MODES.put("MOVIE_MODE", "com.hihonor.camera2.mode.movie.MovieMode");
        MODES.put("STORY_MODE", "com.hihonor.camera2.mode.story.StoryMode");
        MODES.put("WBTWINS_VIDEO", "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode");
        MODES.put("TRACK_VIDEO", "com.hihonor.camera2.mode.videotrack.VideoTrackMode");
        MODES.put("SLOW_MOTION", "com.hihonor.camera2.mode.slowmotion.SlowMotionMode");
        MODES.put("SUPERNIGHT_VIDEO", "com.hihonor.camera2.mode.supernight.SuperNightVideoMode");
        MODES.put("STAGGER_HDR_VIDEO", "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode");
        MODES.put("PRO_VIDEO", "com.hihonor.camera2.mode.provideo.ProVideoMode");
    }

    private StoreShowIntentParser() {
    }

    /**
     * A setting that a store show launch writes.
     */
    public static final class StoreShowConfigItem {
        private final String scenario;

        private final String key;

        private final int cameraType;

        private final int tag;

        private final String value;

        StoreShowConfigItem(String scenario, String key, int cameraType, int tag, String value) {
            this.scenario = scenario;
            this.key = key;
            this.cameraType = cameraType;
            this.tag = tag;
            this.value = value;
        }

        public String getScenario() {
            return scenario;
        }

        public String getKey() {
            return key;
        }

        public int getCameraType() {
            return cameraType;
        }

        public int getTag() {
            return tag;
        }

        public String getValue() {
            return value;
        }
    }

    private static String getShowName(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null || !action.startsWith(ACTION_PREFIX)) {
            return null;
        }
        return action.substring(ACTION_PREFIX.length());
    }

    /**
     * The camera of a store show launch: the front camera for the front shows, else the back one.
     *
     * @param intent the launch intent
     * @return the camera name, or null when the intent is no store show
     */
    public static String getCameraId(Intent intent) {
        String name = getShowName(intent);
        if (name == null) {
            return null;
        }
        return name.startsWith("FRONT_") ? ConstantValue.CAMERA_FRONT_NAME : ConstantValue.CAMERA_BACK_NAME;
    }

    /**
     * The mode of a store show launch; the shows of a photo setting start in the photo mode.
     *
     * @param intent the launch intent
     * @return the mode name, or null when the intent is no store show
     */
    public static String getMode(Intent intent) {
        String name = getShowName(intent);
        if (name == null) {
            return null;
        }
        String mode = MODES.get(name);
        return mode == null ? "com.hihonor.camera2.mode.photo.PhotoMode" : mode;
    }

    /**
     * The settings the launch carries; a malformed entry is left out.
     *
     * @param intent the launch intent
     * @return the settings, empty when there are none
     */
    public static List<StoreShowConfigItem> getConfigItems(Intent intent) {
        if (intent == null) {
            return Collections.emptyList();
        }
        ArrayList<String> entries = new SafeIntent(intent).getStringArrayListExtra(EXTRA_CONFIG_ITEMS);
        if (entries == null) {
            return Collections.emptyList();
        }
        List<StoreShowConfigItem> items = new ArrayList<>(entries.size());
        for (String entry : entries) {
            String[] fields = entry == null ? new String[0] : entry.split(",", CONFIG_ITEM_FIELDS);
            if (fields.length != CONFIG_ITEM_FIELDS) {
                Logger.w(TAG, "skip config item " + entry);
                continue;
            }
            try {
                items.add(new StoreShowConfigItem(fields[0], fields[1], Integer.parseInt(fields[2].trim()),
                        Integer.parseInt(fields[3].trim()), fields[4]));
            } catch (NumberFormatException e) {
                Logger.w(TAG, "skip config item " + entry);
            }
        }
        return items;
    }
}
