/*
 * Holds the fixed catalogue of dual-video mode items and the translations between item ids,
 * feature values and list positions. The static block fills an insertion-ordered map with five
 * items, and a second map that sends seven feature values to those five ids, so two pairs of
 * values share an item. Positions are indexes into the list built from the first map.
 * getDualVideoModeItemList can drop the back-back item from that shared static map, which shifts
 * every later position down by one for all callers.
 */
package com.hihonor.camera2.mode.dualvideo;

import com.hihonor.camera.R;
import android.content.Context;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DualVideoUtil {
    private static final String SINGLE_BACK_MODE_ITEM_ID = "single_back_mode_item";

    private static final String BACK_BACK_MODE_ITEM_ID = "back_back_mode_item";

    private static final String PIC_IN_PIC_MODE_ITEM_ID = "pic_in_pic_mode_item";

    private static final String SINGLE_FRONT_MODE_ITEM_ID = "single_front_mode_item";

    private static final String FRONT_BACK_MODE_ITEM_ID = "front_back_mode_item";

    /**
     * Insertion order here is the display order: picture-in-picture, back-back, front-back,
     * single-back, single-front, giving positions 0 to 4 while all five are present.
     */
    private static final Map<String, DualVideoModeItem> DUAL_VIDEO_MODE_ITEM_MAP;

    /**
     * Many-to-one: picture_in_picture_swap shares the picture-in-picture item, and companion_back
     * shares the single-back item.
     */
    private static final Map<String, String> FEATURE_VALUE_TO_IMAGE_LAYOUT_MAP;

    static {
        DUAL_VIDEO_MODE_ITEM_MAP = new LinkedHashMap<>(16);
        DUAL_VIDEO_MODE_ITEM_MAP.put(
                PIC_IN_PIC_MODE_ITEM_ID,
                new DualVideoModeItem()
                        .setItemId(PIC_IN_PIC_MODE_ITEM_ID)
                        .setHorizontalIcon(R.drawable.ic_material_dual_view_horizontal)
                        .setVerticalIcon(R.drawable.ic_material_dual_view_vertical)
                        .setHorizontalTabBar(R.drawable.ic_tab_bar_dual_view_horizontal)
                        .setVerticalTabBar(R.drawable.ic_tab_bar_dual_view_vertical)
                        .setModeNameResId(R.string.camera_picture_in_picture)
                        .setContentDescriptionResId(R.string.picture_in_picture_desc));
        DUAL_VIDEO_MODE_ITEM_MAP.put(
                BACK_BACK_MODE_ITEM_ID,
                new DualVideoModeItem()
                        .setItemId(BACK_BACK_MODE_ITEM_ID)
                        .setHorizontalIcon(R.drawable.ic_material_dual_back_horizontal)
                        .setVerticalIcon(R.drawable.ic_material_dual_back_vertical)
                        .setHorizontalTabBar(R.drawable.ic_tab_bar_dual_back_horizontal)
                        .setVerticalTabBar(R.drawable.ic_tab_bar_dual_back_vertical)
                        .setModeNameResId(R.string.dual_back)
                        .setContentDescriptionResId(R.string.back_to_back_desc));
        DUAL_VIDEO_MODE_ITEM_MAP.put(
                FRONT_BACK_MODE_ITEM_ID,
                new DualVideoModeItem()
                        .setItemId(FRONT_BACK_MODE_ITEM_ID)
                        .setHorizontalIcon(R.drawable.ic_material_front_back_horizontal)
                        .setVerticalIcon(R.drawable.ic_material_front_back_vertical)
                        .setHorizontalTabBar(R.drawable.ic_tab_bar_front_back_horizontal)
                        .setVerticalTabBar(R.drawable.ic_tab_bar_front_back_vertical)
                        .setModeNameResId(R.string.front_back)
                        .setContentDescriptionResId(R.string.front_to_back_desc));
        DUAL_VIDEO_MODE_ITEM_MAP.put(
                SINGLE_BACK_MODE_ITEM_ID,
                new DualVideoModeItem()
                        .setItemId(SINGLE_BACK_MODE_ITEM_ID)
                        .setHorizontalIcon(R.drawable.ic_material_main_horizontal)
                        .setVerticalIcon(R.drawable.ic_material_main_vertical)
                        .setHorizontalTabBar(R.drawable.ic_tab_bar_main_horizontal)
                        .setVerticalTabBar(R.drawable.ic_tab_bar_main_vertical)
                        .setModeNameResId(R.string.triple_camera_main)
                        .setContentDescriptionResId(R.string.camera_switch_to_main_desc));
        DUAL_VIDEO_MODE_ITEM_MAP.put(
                SINGLE_FRONT_MODE_ITEM_ID,
                new DualVideoModeItem()
                        .setItemId(SINGLE_FRONT_MODE_ITEM_ID)
                        .setHorizontalIcon(R.drawable.ic_material_front_horizontal)
                        .setVerticalIcon(R.drawable.ic_material_front_vertical)
                        .setHorizontalTabBar(R.drawable.ic_tab_bar_front_horizontal)
                        .setVerticalTabBar(R.drawable.ic_tab_bar_front_vertical)
                        .setModeNameResId(R.string.switch_camera_front)
                        .setContentDescriptionResId(R.string.camera_switch_to_front_desc));
        FEATURE_VALUE_TO_IMAGE_LAYOUT_MAP = new HashMap<>(16);
        FEATURE_VALUE_TO_IMAGE_LAYOUT_MAP.put(
                "picture_in_picture", PIC_IN_PIC_MODE_ITEM_ID);
        FEATURE_VALUE_TO_IMAGE_LAYOUT_MAP.put(
                "picture_in_picture_swap", PIC_IN_PIC_MODE_ITEM_ID);
        FEATURE_VALUE_TO_IMAGE_LAYOUT_MAP.put(
                "dual_back", BACK_BACK_MODE_ITEM_ID);
        FEATURE_VALUE_TO_IMAGE_LAYOUT_MAP.put(
                "front_back", FRONT_BACK_MODE_ITEM_ID);
        FEATURE_VALUE_TO_IMAGE_LAYOUT_MAP.put(
                "single_back", SINGLE_BACK_MODE_ITEM_ID);
        FEATURE_VALUE_TO_IMAGE_LAYOUT_MAP.put(
                "companion_back", SINGLE_BACK_MODE_ITEM_ID);
        FEATURE_VALUE_TO_IMAGE_LAYOUT_MAP.put(
                "single_front", SINGLE_FRONT_MODE_ITEM_ID);
    }

    private DualVideoUtil() {
    }

    /** get Dual Video Mode Item List */
    public static List<DualVideoModeItem> getDualVideoModeItemList() {
        // The removal changes the static map itself, so once made it holds for every later call
        // and for getModeItemByFeatureValue too; each call still returns a fresh list copy.
        if (!CameraUtil.isDualBackVideoSupported()) {
            DUAL_VIDEO_MODE_ITEM_MAP.remove(BACK_BACK_MODE_ITEM_ID);
        }
        return new ArrayList<>(DUAL_VIDEO_MODE_ITEM_MAP.values());
    }

    /** get feature value by mode item id */
    public static String getFeatureValueByImageLayoutId(final String id, Context context, SilentCameraCharacteristics characteristics) {
        // Ids matching no case fall through the default branch and return an empty string.
        String featureName = "";
        switch (id) {
            case PIC_IN_PIC_MODE_ITEM_ID:
                featureName = "picture_in_picture";
                break;
            case BACK_BACK_MODE_ITEM_ID:
                featureName = "dual_back";
                break;
            case FRONT_BACK_MODE_ITEM_ID:
                featureName = "front_back";
                break;
            case SINGLE_BACK_MODE_ITEM_ID:
                // The single-back item is the only one whose value depends on configuration:
                // companion_back when one-take gesture recognition is enabled, single_back
                // otherwise. No id produces picture_in_picture_swap.
                boolean state = CustomConfigurationUtil.isOneTakeGestureRecognitionEnabled(context, characteristics);
                if (state) {
                    featureName = "companion_back";
                } else {
                    featureName = "single_back";
                }
                break;
            case SINGLE_FRONT_MODE_ITEM_ID:
                featureName = "single_front";
                break;
            default:
                break;
        }
        return featureName;
    }

    private static String getItemIdByFeatureValue(String value) {
        // Null becomes an empty id, while a value missing from the map yields null from
        // HashMap.get.
        return value == null ? "" : FEATURE_VALUE_TO_IMAGE_LAYOUT_MAP.get(value);
    }

    /** search DualVideo ModeItem by featureValue */
    public static DualVideoModeItem getModeItemByFeatureValue(String value) {
        // Returns null for null or unknown values, and for dual_back once the back-back item has
        // been removed.
        return DUAL_VIDEO_MODE_ITEM_MAP.get(getItemIdByFeatureValue(value));
    }

    /** get position by feature value */
    public static int getModeItemPositionByFeatureValue(String value) {
        // Scans the same list the adapter uses, so the index matches the gallery. Example:
        // single_front maps to the single-front item at index 4, or 3 once back-back is removed. A
        // value with no matching item, including null, returns 0, the picture-in-picture slot.
        String itemId = getItemIdByFeatureValue(value);
        List<DualVideoModeItem> modeItemList = getDualVideoModeItemList();
        for (int i = 0; i < modeItemList.size(); i++) {
            if (modeItemList.get(i).getItemId().equals(itemId)) {
                return i;
            }
        }
        return 0;
    }
}
