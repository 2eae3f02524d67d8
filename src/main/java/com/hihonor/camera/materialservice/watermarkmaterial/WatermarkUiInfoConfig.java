/*
 * Maps each watermark UI element id to its title string id, its operation type and its display
 * order, and answers lookups by id. A static block fills one private map once, at class load.
 * getWatermarkUiInfo is the only way to read it, and it returns an Optional so callers need no
 * null check for blank or unknown ids. Results are WatermarkUiInfo holders whose getters expose
 * the three stored values.
 */
package com.hihonor.camera.materialservice.watermarkmaterial;

import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.BACKGROUND_WM_ELEMENT_ID;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.BACKGROUND_WM_ORDER;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.BACKGROUND_WM_TITLE_ID_STR;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.CAPTION_WM_ELEMENT_ID;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.CAPTION_WM_ORDER;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.CAPTION_WM_TITLE_ID_STR;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.DEVICE_WM_ELEMENT_ID;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.DEVICE_WM_ORDER;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.DEVICE_WM_TITLE_ID_STR;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.LENS_WM_ELEMENT_ID;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.LENS_WM_ORDER;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.LENS_WM_TITLE_ID_STR;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.LOCATION_WM_ELEMENT_ID;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.LOCATION_WM_ORDER;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.LOCATION_WM_TITLE_ID_STR;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.LOGO_WM_ELEMENT_ID;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.LOGO_WM_ORDER;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.LOGO_WM_TITLE_ID_STR;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.SEAL_WM_ELEMENT_ID;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.SEAL_WM_ORDER;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.SEAL_WM_TITLE_ID_STR;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.TIME_WM_ELEMENT_ID;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.TIME_WM_ORDER;
import static com.hihonor.camera.materialservice.watermarkmaterial.WmConstantValue.TIME_WM_TITLE_ID_STR;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * watermark UI info config
 */
public class WatermarkUiInfoConfig {
    /**
     * Keyed by element id. A HashMap keeps no insertion order, so a list built from it must sort
     * on getOrder rather than on the put sequence below. Only the static block writes to it, so
     * after class load it holds a fixed set of eight entries.
     */
    private static final Map<String, WatermarkUiInfo> WATERMARK_UI_INFO_MAP = new HashMap<>();
    static {
        // Five entries (device, time, location, lens, logo) are TYPE_SWITCH and three (caption,
        // background, seal) are TYPE_CUSTOM; none uses TYPE_UNEDITABLE. YG_WM_ELEMENT_ID has no
        // entry, so looking it up returns empty.
        WATERMARK_UI_INFO_MAP.put(DEVICE_WM_ELEMENT_ID,
            new WatermarkUiInfo(DEVICE_WM_TITLE_ID_STR,
                UiOperationType.TYPE_SWITCH, DEVICE_WM_ORDER));
        WATERMARK_UI_INFO_MAP.put(TIME_WM_ELEMENT_ID,
            new WatermarkUiInfo(TIME_WM_TITLE_ID_STR,
                UiOperationType.TYPE_SWITCH, TIME_WM_ORDER));
        WATERMARK_UI_INFO_MAP.put(LOCATION_WM_ELEMENT_ID,
            new WatermarkUiInfo(LOCATION_WM_TITLE_ID_STR,
                UiOperationType.TYPE_SWITCH, LOCATION_WM_ORDER));
        WATERMARK_UI_INFO_MAP.put(LENS_WM_ELEMENT_ID,
            new WatermarkUiInfo(LENS_WM_TITLE_ID_STR,
                UiOperationType.TYPE_SWITCH, LENS_WM_ORDER));
        WATERMARK_UI_INFO_MAP.put(LOGO_WM_ELEMENT_ID,
            new WatermarkUiInfo(LOGO_WM_TITLE_ID_STR,
                UiOperationType.TYPE_SWITCH, LOGO_WM_ORDER));
        // Caption is put before seal but ordered after it: caption is 8, background 7 and seal 6.
        // Sorting by order therefore gives seal, background, caption.
        WATERMARK_UI_INFO_MAP.put(CAPTION_WM_ELEMENT_ID,
            new WatermarkUiInfo(CAPTION_WM_TITLE_ID_STR,
                UiOperationType.TYPE_CUSTOM, CAPTION_WM_ORDER));
        WATERMARK_UI_INFO_MAP.put(BACKGROUND_WM_ELEMENT_ID,
            new WatermarkUiInfo(BACKGROUND_WM_TITLE_ID_STR,
                UiOperationType.TYPE_CUSTOM, BACKGROUND_WM_ORDER));
        WATERMARK_UI_INFO_MAP.put(SEAL_WM_ELEMENT_ID,
            new WatermarkUiInfo(SEAL_WM_TITLE_ID_STR,
                UiOperationType.TYPE_CUSTOM, SEAL_WM_ORDER));
    }

    /**
     * The private constructor blocks instances, since the class only holds the static map and its
     * lookup.
     */
    private WatermarkUiInfoConfig() {

    }

    /**
     * get watermark UI info
     *
     * @param watermarkUiId watermark UI id
     * @return watermark UI info
     */
    public static Optional<WatermarkUiInfo> getWatermarkUiInfo(String watermarkUiId) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both return empty
        // before the map is read.
        if (TextUtils.isEmpty(watermarkUiId)) {
            return Optional.empty();
        }
        // For an id missing from the map, such as yg, get returns null, which ofNullable turns
        // into Optional.empty.
        return Optional.ofNullable(WATERMARK_UI_INFO_MAP.get(watermarkUiId));
    }

    /**
     * Immutable: all three fields are final and set once in the constructor.
     */
    static class WatermarkUiInfo {
        private final String titleId;
        private final UiOperationType type;
        private final int order;

        WatermarkUiInfo(String titleId, UiOperationType type, int order) {
            this.titleId = titleId;
            this.type = type;
            this.order = order;
        }

        /**
         * Lower values come first, running from device at 1 to caption at 8.
         */
        public int getOrder() {
            return order;
        }

        public String getTitleId() {
            return titleId;
        }

        public UiOperationType getType() {
            return type;
        }
    }
}
