/*
 * Holds the shared constants of the watermark material code. They cover layout size strings and
 * their int forms, template type flags, gravity and on/off values, and element ids with their
 * title ids and display orders. They also cover indexes into rectangle and scale arrays, special
 * position values, and key strings for watermark state. Nothing here computes;
 * WatermarkUiInfoConfig reads the element ids, title ids and orders to build its lookup map.
 */
package com.hihonor.camera.materialservice.watermarkmaterial;

import android.graphics.RectF;

/**
 * watermark constant values
 */
public class WmConstantValue {
    /**
     * These are string forms of layout sizes. The int counterparts below equal Android's
     * ViewGroup.LayoutParams WRAP_CONTENT (-2) and MATCH_PARENT (-1).
     */
    public static final String WRAP_CONTENT = "wrap_content";
    public static final String MATCH_PARENT = "match_parent";
    public static final int WRAP_CONTENT_INT = -2;
    /**
     * MATCH_PARENT_INT, INVALID_INT and POSITION_RANDOM all equal -1, so the int alone cannot show
     * which is meant; the field holding it decides.
     */
    public static final int MATCH_PARENT_INT = -1;
    public static final String LIST_THUMBNAIL_PICTURE_NAME = "thumbnail.webp";
    public static final String VERTICAL = "vertical";
    public static final String HORIZONTAL = "horizontal";
    /**
     * The template types are distinct powers of two (1, 2, 4, 8, 16, 32), so each takes one bit
     * and an OR of several stays separable. For example, 2 | 8 = 10 sets only the bottom and right
     * bits.
     */
    public static final int WM_TEMPLATE_TYPE_EMBEDDED = 1;

    /**
     * type == 2, watermark type: bottom frame wm
     */
    public static final int WM_TEMPLATE_TYPE_BOTTOM_FRAME = 2;

    /**
     * type == 4, watermark type: left frame wm
     */
    public static final int WM_TEMPLATE_TYPE_LEFT_FRAME = 4;

    /**
     * type == 8, watermark type: right frame wm
     */
    public static final int WM_TEMPLATE_TYPE_RIGHT_FRAME = 8;

    /**
     * type == 16, watermark type: top frame wm
     */
    public static final int WM_TEMPLATE_TYPE_TOP_FRAME = 16;

    /**
     * type == 32, watermark type: full frame wm
     */
    public static final int WM_TEMPLATE_TYPE_FULL_FRAME = 32;

    /**
     * The value is an underscore; ID_SLASH further down is a comma.
     */
    public static final String KEY_SLASH = "_";
    public static final String GRAVITY_LEFT = "left";
    public static final String GRAVITY_RIGHT = "right";
    public static final String GRAVITY_TOP = "top";
    public static final String GRAVITY_BOTTOM = "bottom";
    public static final String GRAVITY_CENTER = "center";
    public static final String NEW_TEMPLATE_ID = "newTemplateId";
    public static final String ENTER_WATERMARK_STATE = "enter_watermark_with_new_template_id";
    /**
     * VALUE_NONE is a third state beside on and off, so a check for off does not match none.
     */
    public static final String VALUE_ON = "on";
    public static final String VALUE_OFF = "off";
    public static final String VALUE_NONE = "none";
    /**
     * watermark UI element ids
     */
    public static final String DEVICE_WM_ELEMENT_ID = "device";
    public static final String TIME_WM_ELEMENT_ID = "time";
    public static final String LOCATION_WM_ELEMENT_ID = "location";
    public static final String LENS_WM_ELEMENT_ID = "lens";
    public static final String LOGO_WM_ELEMENT_ID = "logo";
    public static final String CAPTION_WM_ELEMENT_ID = "caption";
    public static final String BACKGROUND_WM_ELEMENT_ID = "background";
    public static final String SEAL_WM_ELEMENT_ID = "seal";
    /**
     * This id is not in WatermarkUiInfoConfig's map, so a lookup of yg returns empty.
     */
    public static final String YG_WM_ELEMENT_ID = "yg";

    public static final String DEVICE_WM_TITLE_ID_STR = "wm_device";
    public static final String TIME_WM_TITLE_ID_STR = "wm_time";
    public static final String LOCATION_WM_TITLE_ID_STR = "wm_location";
    public static final String LENS_WM_TITLE_ID_STR = "water_mark_lens";
    public static final String LOGO_WM_TITLE_ID_STR = "wm_logo";
    public static final String CAPTION_WM_TITLE_ID_STR = "wm_caption";
    public static final String BACKGROUND_WM_TITLE_ID_STR = "wm_background";
    public static final String SEAL_WM_TITLE_ID_STR = "wm_seal";

    /**
     * Orders run from 1 to 8 with no gaps or repeats. Seal, background and caption are numbered in
     * the reverse of their listing among the element ids.
     */
    public static final int DEVICE_WM_ORDER = 1;
    public static final int TIME_WM_ORDER = 2;
    public static final int LOCATION_WM_ORDER = 3;
    public static final int LENS_WM_ORDER = 4;
    public static final int LOGO_WM_ORDER = 5;
    public static final int SEAL_WM_ORDER = 6;
    public static final int BACKGROUND_WM_ORDER = 7;
    public static final int CAPTION_WM_ORDER = 8;

    public static final String ID_SLASH = ",";

    public static final String ELEMENTS = "elements";
    public static final String RULES = "rules";

    public static final int NUMBER_ONE = 1;
    public static final String DEFAULT_FONT = "/system/fonts/HONORSansVFCN.ttf";
    /**
     * Sample lens text whose four parts are separated by two spaces each.
     */
    public static final String DEFAULT_LENS = "27mm  f/1.9  1/100s  ISO1600";

    /**
     * range values list size
     */
    public static final int RANGE_LIST_SIZE = 2;
    public static final String COLOR_PRE_STR = "#";
    public static final String LOCAL_FRAME_WATERMARK_ID = "local_frame_wm";
    public static final String LOCAL_DEFAULT_WATERMARK_ID = "local_default_wm";

    /**
     * key of the selected template source path
     */
    public static final String SELECTED_TEMPLATE_SOURCE_PATH = "wmSelectedSourcePath";

    /**
     * left index, value: 0
     */
    public static final int LEFT_INDEX = 0;

    /**
     * top index, value: 1
     */
    public static final int TOP_INDEX = 1;

    /**
     * right index, value: 2
     */
    public static final int RIGHT_INDEX = 2;

    /**
     * bottom index, value: 3
     */
    public static final int BOTTOM_INDEX = 3;

    /**
     * invalid int
     */
    public static final int INVALID_INT = -1;

    /**
     * the watermark random position,value: -1
     */
    public static final int POSITION_RANDOM = -1;
    /**
     * watermark off position,value: -2
     */
    public static final int POSITION_OFF = -2;

    /**
     * random value string ,value: "random"
     */
    public static final String RANDOM_VALUE = "random";

    /**
     * scale on height(int,value: 0)
     */
    public static final int SCALE_ON_HEIGHT = 0;

    /**
     * scale on width(int,value: 1)
     */
    public static final int SCALE_ON_WIDTH = 1;

    /**
     * standard height,value: 688
     */
    public static final int STANDARD_HEIGHT = 688;
    // 0.5f
    public static final float HALF = 0.5f;
    // scale width index
    public static final int WIDTH_INDEX = 0;
    // scale height index
    public static final int HEIGHT_INDEX = 1;
    /**
     * crop align left,value: 0
     */
    public static final int CROP_ALIGN_LEFT = 0;

    /**
     * crop align right,value: 1
     */
    public static final int CROP_ALIGN_RIGHT = 1;

    /**
     * crop align center,value: 2
     */
    public static final int CROP_ALIGN_CENTER = 2;

    /**
     * key of the first guide view display
     */
    public static final String FIRST_SHOW_GUIDE_VIEW = "first_show_guide_view";
    public static final String LATEST_TEMPLATE_INFO = "latestTemplateInfo";
    public static final String WATERMARK_QUERY_TIMESTAMP = "wmQueryTimestamp";
    public static final String WATERMARK_TIP_STATE = "show_watermark_tip_state";
    public static final String GUIDE_THUMBNAIL_PICTURE_NAME = "guideThumbnail.webp";

    /**
     * Together these form a reference canvas of 6144 by 8192. BASE_RECTF puts its top-left corner
     * at the origin, with the short side as width and the long side as height.
     */
    public static final int BASED_ON_VALUE_SHORT_SIDE = 6144;

    public static final int BASE_ON_VALUE_LONG_SIDE = 8192;
    public static final RectF BASE_RECTF =
            new RectF(0f, 0f, BASED_ON_VALUE_SHORT_SIDE, BASE_ON_VALUE_LONG_SIDE);

    public static final String MATERIAL_DESCRIPTION_KEY = "materialDescription";

    public static final String FROM_TYPE_WATERMARK_UPDATE = "WatermarkUpdate";
}
