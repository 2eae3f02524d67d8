package com.hihonor.camera2.function.smartcapturescene;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.SmartAssistantUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The resources of the scenes the camera reports in its smart suggest hint (the low byte): for each
 * scene the icon, the title and the message of its tip. A scene without resources is not valid and
 * shows no tip.
 */
public final class TipResourceUtil {
    private static final Map<Integer, int[]> SCENE_RESOURCES = new HashMap<>();

    private TipResourceUtil() {
    }

    /**
     * Fills the scene table once; the lookups fill it too when nothing called this first.
     */
    public static synchronized void init() {
        if (!SCENE_RESOURCES.isEmpty()) {
            return;
        }
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_PORTRAIT, R.drawable.ic_ai_scene_mode_portrait,
                R.string.scene_tips_portrait, R.string.smart_capture_tip_msg_portrait);
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_NIGHT, R.drawable.ic_ai_scene_mode_night,
                R.string.scene_tips_night, R.string.ai_smart_capture_night_tip);
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_FOOD, R.drawable.camera_icsvg_hncamera_ai_food,
                R.string.scene_tips_food, R.string.smart_capture_tip_msg_colour);
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_SUNSET, R.drawable.camera_icsvg_hncamera_ai_sunset,
                R.string.scene_tips_sun, R.string.smart_capture_tip_msg_colour);
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_GROUPPHOTO, R.drawable.scene_mode_portrait,
                R.string.scene_tips_portrait, R.string.smart_capture_tip_msg_group);
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_SAND, R.drawable.camera_icsvg_hncamera_ai_sand,
                R.string.scene_tips_beach, R.string.smart_capture_tip_msg_colour);
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_SKY, R.drawable.camera_icsvg_hncamera_ai_sky,
                R.string.scene_tips_sky, R.string.smart_capture_tip_msg_colour);
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_FLOWER, R.drawable.camera_icsvg_hncamera_ai_flower,
                R.string.scene_tips_flower, R.string.smart_capture_tip_msg_colour);
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_PLANT, R.drawable.camera_icsvg_hncamera_ai_plant,
                R.string.scene_tips_plant, R.string.smart_capture_tip_msg_colour);
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_SNOW, R.drawable.camera_icsvg_hncamera_ai_snow,
                R.string.scene_tips_snow, R.string.smart_capture_tip_msg_colour);
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_STAGE, R.drawable.camera_icsvg_hncamera_ai_stage,
                R.string.scene_tips_stage, R.string.smart_capture_tip_msg_colour);
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_CAT, R.drawable.camera_icsvg_hncamera_ai_cat,
                R.string.scene_tips_cat, R.string.smart_capture_tip_msg_pet);
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_DOG, R.drawable.camera_icsvg_hncamera_ai_dog,
                R.string.scene_tips_dog, R.string.smart_capture_tip_msg_pet);
        put(SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_TEXT, R.drawable.scene_mode_text,
                R.string.scene_tips_text, R.string.smart_capture_tip_msg_text);
    }

    private static void put(int scene, int icon, int title, int message) {
        SCENE_RESOURCES.put(scene, new int[] {icon, title, message});
    }

    public static boolean isValidScene(int scene) {
        init();
        return SCENE_RESOURCES.containsKey(scene);
    }

    /**
     * The night scene is the one whose super night suggestion switches the mode instead of showing
     * the card.
     */
    public static boolean isModeSwitchScene(int scene) {
        return scene == SmartAssistantUtil.HIHONOR_SMART_SUGGEST_MODE_NIGHT;
    }

    /**
     * Icon drawable, title string and message string of the scene, or null for a scene that is not
     * valid.
     */
    public static int[] getIconAndPromptIds(int scene) {
        init();
        int[] ids = SCENE_RESOURCES.get(scene);
        return ids == null ? null : ids.clone();
    }

    /**
     * The same three ids as {@link #getIconAndPromptIds(int)}, for the indicator bar.
     */
    public static int[] getTipData(int scene) {
        return getIconAndPromptIds(scene);
    }
}
