/*
 * Holds the camera UI's pixel dimensions as static constants, resolved from dimension resources
 * through AppUtil when the class is first initialized, plus one shared, observable gallery size.
 * Java runs these static initializers in declaration order, so each derived constant may only read
 * constants declared above it. A few constants pick an outward-fold resource by calling
 * CustomConfigurationUtil.isOutwardFoldProduct() once, at that time. The gallery size lives in a
 * MutableLiveData: setGallerySize replaces it, observers of getGallerySizeLiveData receive the new
 * value, and the width and height getters read the current rects on every call.
 */
package com.hihonor.camera2.ui.deviceadapter;

import android.graphics.Rect;

import androidx.lifecycle.MutableLiveData;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

/**
 * Every member is static and the constructor is private, so the class is only a holder. Touching
 * any field the first time runs all the initializers below, which means the resource lookups must
 * already work at that moment.
 */
public class UiDesignData
{

    /**
     * A plain opacity factor in the 0 to 1 range, not a resource lookup, so it is the same on
     * every device.
     */
    public static final float FUNCTION_OPEN_BUTTON_DEFAULT_ALPHA = 0.38f;

    /**
     * The vertical and horizontal variants below come from separate resources, so each orientation
     * can be tuned without touching the other.
     */
    public static final int TAB_BAR_MARGIN_BOTTOM_FROM_CENTER_SCREEN_VERTICAL = AppUtil
            .getDimensionPixelSize( R.dimen.tab_bar_margin_bottom_from_center_screen_vertical );

    public static final int TAB_BAR_MARGIN_BOTTOM_FROM_CENTER_SCREEN_HORIZONTAL = AppUtil
            .getDimensionPixelSize( R.dimen.tab_bar_margin_bottom_from_center_screen_horizontal );

    public static final int DISTINGUISH_FROM_PREVIEW = AppUtil
            .getDimensionPixelSize( R.dimen.threshold_distinguish_from_the_preview );

    public static final int DISTINGUISH_TAB_BAR_FROM_FAST_FUNCTION_CENTER = AppUtil
            .getDimensionPixelSize( R.dimen.distinguish_tab_bar_from_fast_function_center );

    public static final int DISTINGUISH_FOOTER_BAR_FROM_PREVIEW_BOTTOM = AppUtil
            .getDimensionPixelSize( R.dimen.distinguish_footer_bar_from_preview_bottom );

    /**
     * Stents区分大小屏的阈值，比较的是屏幕较短的边
     */
    public static final int DISTINGUISH_COMMON = AppUtil
            .getDimensionPixelSize( R.dimen.threshold_distinguish_the_screen );

    /**
     * Stents区分uui和magic UI的阈值，比较的是屏幕较短的边
     */
    public static final int DISTINGUISH_COMMON_PAD = AppUtil.getDimensionPixelSize(R.dimen.threshold_distinguish_the_screen_pad);

    /**
     * Stents区分横纵向折叠屏的阈值，比较的是屏幕较长的边
     */
    public static final int DISTINGUISH_HORIZONTAL = AppUtil
            .getDimensionPixelSize( R.dimen.threshold_distinguish_the_screen_horizontal );

    /**
     * This value and the _MIN one below are read from two separate resources. Nothing here forces
     * the minimum to be the smaller of the two.
     */
    public static final int DISTANCE_FROM_THE_SCREEN = AppUtil
            .getDimensionPixelSize( R.dimen.threshold_distinguish_from_the_screen );

    public static final int DISTANCE_FROM_THE_SCREEN_MIN = AppUtil
            .getDimensionPixelSize( R.dimen.threshold_distinguish_from_the_screen_min );

    public static final int PHONE_STYLE_DIFFERENTIATION_THRESHOLD = AppUtil
            .getDimensionPixelSize( R.dimen.phone_style_differentiation_threshold );

    public static final int PHONE_FOOTER_BAR_MARGIN_BOTTOM_MIN = AppUtil
            .getDimensionPixelSize( R.dimen.phone_footer_bar_margin_bottom_min );

    public static final int PHONE_TAB_BAR_DISTANCE_FROM_NOTCH_AREA = AppUtil
            .getDimensionPixelSize( R.dimen.phone_tab_bar_distance_from_notch_area );

    public static final int STENTS_LANDSCAPE_TAB_BAR_BASE_LINE = AppUtil
            .getDimensionPixelSize( R.dimen.stents_landscape_tab_bar_baseline );

    /**
     * Reuses a generic element-spacing resource. Changing that resource also moves every other
     * constant here that reads it, such as STENTS_LITE_GALLERY_MARGIN_TOP.
     */
    public static final int STENTS_LANDSCAPE_FOOTER_BAR_BASE_LINE = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_vertical_large_2 );

    public static final int STENTS_LANDSCAPE_INDICATOR_BAR_BASE_LINE = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_large_2 );

    /**
     * The product check runs only once, during class initialization. If its answer could change
     * later, this value would keep the first result.
     */
    public static final int STENTS_CONTAINER_SAFE_DISTANCE = CustomConfigurationUtil.isOutwardFoldProduct() ?
            AppUtil.getDimensionPixelSize(R.dimen.outward_fold_stents_container_safe_distance) :
            AppUtil.getDimensionPixelSize(R.dimen.stents_container_safe_distance);

    public static final int FLIP_STENTS_CONTAINER_SAFE_DISTANCE = AppUtil
            .getDimensionPixelSize( R.dimen.flip_stents_container_safe_distance );

    /**
     * The top, bottom and right item distances all read the same vertical_small resource, so they
     * are always equal.
     */
    public static final int STENTS_LITE_GALLERY_ITEM_DISTANCE_TOP = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_vertical_small );

    public static final int STENTS_LITE_GALLERY_ITEM_DISTANCE_BOTTOM = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_vertical_small );

    public static final int STENTS_LITE_GALLERY_ITEM_DISTANCE_RIGHT = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_vertical_small );

    public static final int PANEL_ITEM_DISTANCE = AppUtil.getDimensionPixelSize(
             R.dimen.magic_dimens_element_vertical_middle_2 );

    public static final int PANEL_ITEM_DISTANCE_LEVEL2_VERTICAL = AppUtil.getDimensionPixelSize(
            R.dimen.panel_view_level2_item_gap_vertical );

    public static final int PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_LARGE = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_large );

    public static final int PANEL_ITEM_DISTANCE_LEVEL2_HORIZONTAL_SMALL = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_small );

    public static final int STENTS_SWITCH_SCREEN_BUTTON_MARGIN_TOP = AppUtil.getDimensionPixelSize(
            R.dimen.stents_switch_screen_button_margin_top
    );

    public static final int OUTWARD_FOLD_STENTS_SWITCH_SCREEN_BUTTON_MARGIN_TOP = AppUtil.getDimensionPixelSize(
            R.dimen.outward_fold_stents_switch_screen_button_margin
    );

    public static final int STENTS_SWITCH_SCREEN_BUTTON_MARGIN_RIGHT = AppUtil.getDimensionPixelSize(
            R.dimen.stents_switch_screen_button_margin_right
    );

    public static final int STENTS_SWITCH_SCREEN_BUTTON_PADDING = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_middle
    );

    public static final int STENTS_SWITCH_SCREEN_BUTTON_SIZE = AppUtil.getDimensionPixelSize(
            R.dimen.stents_switch_screen_button_size
    );

    /**
     * Top and bottom margins share one resource and are therefore always equal.
     */
    public static final int STENTS_LITE_GALLERY_MARGIN_TOP = AppUtil
            .getDimensionPixelSize( R.dimen.magic_dimens_element_horizontal_large_2 );

    public static final int STENTS_LITE_GALLERY_MARGIN_BOTTOM = AppUtil
            .getDimensionPixelSize( R.dimen.magic_dimens_element_horizontal_large_2 );

    public static final int STENTS_LITE_GALLERY_MARGIN_TOP_SMALL = AppUtil
            .getDimensionPixelSize( R.dimen.stents_lite_gallery_small_margin_top );

    public static final int STENTS_LITE_GALLERY_HEIGHT = AppUtil
            .getDimensionPixelSize( R.dimen.stents_lite_gallery_height );

    /**
     * The left and right margins take the same outward_fold resource on an outward-fold product,
     * but separate left and right resources otherwise.
     */
    public static final int STENTS_LITE_GALLERY_MARGIN_LEFT = CustomConfigurationUtil.isOutwardFoldProduct() ?
            AppUtil.getDimensionPixelSize( R.dimen.outward_fold_stents_lite_gallery_margin ) :
            AppUtil.getDimensionPixelSize( R.dimen.stents_lite_gallery_margin_left );
    public static final int STENTS_LITE_GALLERY_MARGIN_RIGHT = CustomConfigurationUtil.isOutwardFoldProduct() ?
            AppUtil.getDimensionPixelSize( R.dimen.outward_fold_stents_lite_gallery_margin ) :
            AppUtil.getDimensionPixelSize( R.dimen.stents_lite_gallery_margin_right );
    /**
     * Only the width is used to build the default GallerySize square, not
     * STENTS_LITE_GALLERY_SMALL_HEIGHT. This constant must stay declared above
     * gallerySizeLiveData.
     */
    public static final int STENTS_LITE_GALLERY_SMALL_WIDTH = AppUtil
            .getDimensionPixelSize( R.dimen.stents_lite_gallery_small_width );

    public static final int STENTS_LITE_GALLERY_SMALL_HEIGHT = AppUtil
            .getDimensionPixelSize( R.dimen.stents_lite_gallery_small_height );

    public static final int STENTS_LITE_GALLERY_FADING_EDGE_LENGTH = AppUtil.getDimensionPixelSize(
            R.dimen.stents_lite_gallery_fading_edge_length );

    public static final int STENTS_LITE_GALLERY_FADING_EDGE_LENGTH_SMALL = AppUtil.getDimensionPixelSize(
            R.dimen.stents_lite_gallery_fading_edge_length_small );

    public static final int FLIP_LITE_GALLERY_FADING_EDGE_LENGTH = AppUtil.getDimensionPixelSize(
            R.dimen.flip_lite_gallery_fading_edge_length );

    public static final int FLIP_STENTS_LITE_GALLERY_FADING_EDGE_LENGTH = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_large_2 );

    public static final int STENTS_LITE_GALLERY_SMALL_HEIGHT_DIFF_SCREEN = AppUtil.getDimensionPixelSize(
            R.dimen.stents_lite_gallery_small_height_diff_screen );

    public static final int STENTS_LITE_GALLERY_CENTER_ITEM_MAX_WIDTH = AppUtil.getDimensionPixelSize(
            R.dimen.stents_lite_gallery_center_item_max_width );
    public static final int STENTS_LITE_GALLERY_SIDE_ITEM_HEIGHT = AppUtil.getDimensionPixelSize(
            R.dimen.stents_lite_gallery_side_item_height );

    public static final int STENTS_LITE_GALLERY_PLAY_BUTTON_HEIGHT = AppUtil.getDimensionPixelSize(
            R.dimen.stents_lite_gallery_play_button_height );

    public static final int PHONE_MORE_MENU_MARGIN_BOTTOM_FORM_4_3_PREVIEW = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_xlarge );

    public static final int PANEL_VIEW_ICON_SIZE = AppUtil
            .getDimensionPixelSize( R.dimen.panel_view_icon_size );

    public static final int PANEL_VIEW_WIDTH = AppUtil
            .getDimensionPixelSize( R.dimen.panel_view_width );

    public static final int PANEL_VIEW_WIDTH_FLIP = AppUtil
            .getDimensionPixelSize( R.dimen.panel_view_width_flip );

    public static final int PANEL_VIEW_WIDTH_TAH_FULL = AppUtil
            .getDimensionPixelSize( R.dimen.function_bar_short_side_length_tah_full );

    /**
     * Half the extra width of the full panel over the normal one, rounded down by integer
     * division. For example, widths of 100 and 75 give 25 / 2 = 12.
     */
    public static final int PANEL_VIEW_WIDTH_TAH_FULL_PADDING = (PANEL_VIEW_WIDTH_TAH_FULL - PANEL_VIEW_WIDTH) / 2;

    public static final int PANEL_VIEW_HEIGHT = AppUtil
            .getDimensionPixelSize( R.dimen.panel_view_height );

    public static final int PANEL_VIEW_HEIGHT_FLIP = AppUtil
            .getDimensionPixelSize( R.dimen.panel_view_height_flip );

    public static final int PANEL_VIEW_VERTICAL_MARGIN_FLIP = AppUtil
            .getDimensionPixelSize( R.dimen.magic_dimens_element_vertical_middle );

    public static final int FUNCTION_BAR_LONG_SIZE_LENGTH = AppUtil
            .getDimensionPixelSize( R.dimen.function_bar_long_side_length_tah_full );

    public static final int FUNCTION_BAR_SHORT_SIZE_LENGTH_PHONE = AppUtil
            .getDimensionPixelSize( R.dimen.function_bar_short_side_length_phone );

    public static final int FUNCTION_TOGGLE_VISION_MARGIN_TOP_TAH_FULL = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_vertical_middle_2 );

    public static final int FUNCTION_TOGGLE_VISION_WIDTH = AppUtil
            .getDimensionPixelSize( R.dimen.function_toggle_vision_width );

    public static final int FUNCTION_TOGGLE_VISION_HEIGHT = AppUtil
            .getDimensionPixelSize( R.dimen.function_toggle_vision_height );

    /**
     * Toggle height plus one vertical_middle_2 spacing. Both terms are positive resources, so the
     * sum is always taller than the toggle alone.
     */
    public static final int FUNCTION_BAR_VISION_HEIGHT_EXPEND_FOR_TAB_BAR = FUNCTION_TOGGLE_VISION_HEIGHT
            + AppUtil.getDimensionPixelSize( R.dimen.magic_dimens_element_vertical_middle_2 );

    /**
     * Half the difference between toggle height and width, rounded toward zero. Height 40 and
     * width 30 give 5. The result is negative if the width exceeds the height.
     */
    public static final int FUNCTION_TOGGLE_VISION_DIFF_HEIGHT_AND_WIDTH =
            (FUNCTION_TOGGLE_VISION_HEIGHT - FUNCTION_TOGGLE_VISION_WIDTH) / 2;

    public static final int FUNCTION_LEVEL2_TOGGLE_VISION_WIDTH = AppUtil
            .getDimensionPixelSize( R.dimen.function_level2_toggle_vision_width );

    public static final int FUNCTION_LEVEL2_TOGGLE_VISION_HEIGHT = AppUtil
            .getDimensionPixelSize( R.dimen.function_level2_toggle_vision_height );

    public static final int FUNCTION_TOGGLE_PADDING = AppUtil
            .getDimensionPixelSize( R.dimen.magic_dimens_element_vertical_middle_2 );

    public static final int FUNCTION_PANEL_PADDING = AppUtil
            .getDimensionPixelSize( R.dimen.magic_dimens_element_vertical_middle_2 );

    // 适配折叠屏，tab bar折到下面的情况下，tab bar内图标往上偏移这么多像素
    public static final int ITEM_DIFF =
            AppUtil.getDimensionPixelSize( R.dimen.tab_bar_item_width_small )
                    - ((AppUtil.getDimensionPixelSize( R.dimen.tab_bar_item_width_small ) - UiDesignData.FUNCTION_TOGGLE_VISION_HEIGHT
                    - FUNCTION_TOGGLE_PADDING * 2) / 2 ) - FUNCTION_BAR_VISION_HEIGHT_EXPEND_FOR_TAB_BAR;

    /**
     * tab在下方 panel 的平移距离
     */
    public static final int FUNCTION_PANEL_TRANSLATE_Y_PHONE_180 =
            -AppUtil.getDimensionPixelSize(R.dimen.function_bar_panel_translation_y_phone_180);

    /**
     * tab在上方 Function功能区域 的平移距离
     */
    public static int FUNCTION_AREA_TRANSLATE_Y =
            AppUtil.getDimensionPixelSize( R.dimen.function_bar_indicator_bar_margin );

    /**
     * Toggle height with FUNCTION_TOGGLE_PADDING added on both sides. For example, a height of 40
     * and padding of 8 give 56.
     */
    public static final int FUNCTION_TOGGLE_VISION_HEIGHT_TAH_FULL_HOLO =
            UiDesignData.FUNCTION_TOGGLE_VISION_HEIGHT + 2 * FUNCTION_TOGGLE_PADDING;

    /**
     * 为了提示用户做的左右滑动动画，要求toggle左右滑动的长度
     */
    public static final int FUNCTION_TOGGLE_BUTTON_SWIPE_LENGTH = AppUtil
            .getDimensionPixelSize( R.dimen.function_toggle_button_swipe_length );

    /**
     * Reads the same resource as the final FUNCTION_TOGGLE_BUTTON_SWIPE_LENGTH, but is not final,
     * so another class may reassign it. The two can then differ.
     */
    public static int FUNCTION_TOGGLE_BUTTON_SWIPE_LENGTH_PHONE = AppUtil
            .getDimensionPixelSize( R.dimen.function_toggle_button_swipe_length );

    /**
     * A mutable static starting at 0. Nothing in this class writes it, so any other value comes
     * from elsewhere.
     */
    public static int EFFECT_BAR_MARGIN_FLIP_STENTS = 0;

    /**
     * Like EFFECT_BAR_MARGIN_FLIP_STENTS, it starts at 0 and is never written in this class.
     */
    public static int VLOG_TEMPLATE_MARGIN_FLIP_STENTS = 0;

    /**
     * 适配4比3时，tab和功能区分开
     */
    public static final int PREVIEW_4_3_MARGIN_BOTTOM_INDICATOR_BAR_PHONE = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_vertical_large_2);

    /**
     * 二级菜单toggle普通状态逻辑上的内部边距
     */
    public static final int FUNCTION_LEVEL_2_TOGGLE_PADDING = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_middle_2 );

    /**
     * 二级菜单toggle第一个 margin left
     */
    public static final int FUNCTION_LEVEL_2_TOGGLE_MARGIN_LEFT_PHONE = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_large ) - AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_middle_2 );

    /**
     * 二级菜单toggle被选中背景有内部填充
     */
    public static final int FUNCTION_LEVEL2_TOGGLE_VISION_WIDTH_REAL = FUNCTION_LEVEL2_TOGGLE_VISION_WIDTH
            + 2 * AppUtil.getDimensionPixelSize( R.dimen.magic_dimens_element_horizontal_middle_2 );

    /**
     * Logical height plus horizontal_middle_2 on both sides, mirroring the _WIDTH_REAL sum above.
     */
    public static final int FUNCTION_LEVEL2_TOGGLE_VISION_HEIGHT_REAL = FUNCTION_LEVEL2_TOGGLE_VISION_HEIGHT
            + 2 * AppUtil.getDimensionPixelSize( R.dimen.magic_dimens_element_horizontal_middle_2 );

    /**
     * Twice the vertical_xsmall spacing. This feeds FUNCTION_PANEL_MARGIN_TOP_PHONE below, so
     * changing it shifts the top margin by the same amount in the other direction.
     */
    public static final int FUNCTION_PANEL_MARGIN_BOTTOM_PHONE = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_vertical_xsmall ) * 2;

    /**
     * Whatever the bar's short side leaves above the panel once its height and bottom margin are
     * taken. For example, 200 - 16 - 120 = 64. It turns negative if the panel and margin exceed
     * the bar.
     */
    public static final int FUNCTION_PANEL_MARGIN_TOP_PHONE =
            FUNCTION_BAR_SHORT_SIZE_LENGTH_PHONE - FUNCTION_PANEL_MARGIN_BOTTOM_PHONE - PANEL_VIEW_HEIGHT;

    /**
     * Derived from the phone top margin minus vertical_small, so it tracks every change to that
     * value.
     */
    public static final int FUNCTION_PANEL_MARGIN_TOP_FLIP_STENTS = FUNCTION_PANEL_MARGIN_TOP_PHONE
            - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_small);

    public static final int FUNCTION_PANEL_MARGIN_TOP_FLIP = AppUtil
            .getDimensionPixelSize( R.dimen.panel_view_margin_top_flip );

    /**
     * Level-2 toggle width plus the large and middle_2 horizontal spacings. The flip variant below
     * swaps the large term for a second middle_2.
     */
    public static final int LEVEL_2_TOGGLE_HOLO_SIZE_PHONE =
            AppUtil.getDimensionPixelSize(R.dimen.function_level2_toggle_vision_width)
                    + AppUtil.getDimensionPixelSize( R.dimen.magic_dimens_element_horizontal_large ) + AppUtil.getDimensionPixelSize(
                    R.dimen.magic_dimens_element_horizontal_middle_2 );

    /**
     * Level-2 toggle width plus middle_2 twice.
     */
    public static final int LEVEL_2_TOGGLE_HOLO_SIZE_FLIP =
            AppUtil.getDimensionPixelSize(R.dimen.function_level2_toggle_vision_width)
                    + AppUtil.getDimensionPixelSize( R.dimen.magic_dimens_element_horizontal_middle_2 ) + AppUtil.getDimensionPixelSize(
                    R.dimen.magic_dimens_element_horizontal_middle_2 );

    /**
     * 一级菜单toggle第一个 margin left
     */
    public static final int FUNCTION_LEVEL_1_TOGGLE_MARGIN_LEFT = AppUtil.getDimensionPixelSize(
            R.dimen.function_toggle_margin_phone ) + AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_vertical_small );

    /**
     * The same sum as FUNCTION_LEVEL_1_TOGGLE_MARGIN_LEFT, computed from the same two resources,
     * so the two constants are always equal.
     */
    public static final int FUNCTION_TOGGLE_MARGIN = AppUtil.getDimensionPixelSize(
            R.dimen.function_toggle_margin_phone ) + AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_vertical_small );

    /**
     * Uses the phone indicator bar's short side length as the padding, so the effect bar leaves
     * exactly that much room at its bottom.
     */
    public static final int EFFECT_BAR_PADDING_BOTTOM_PHONE = AppUtil.getDimensionPixelSize(
            R.dimen.indicator_bar_short_side_length_phone );

    public static final int EFFECT_BAR_MARGIN_FLIP = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_middle );

    public static final int FUNCTION_BAR_FADING_EDGE_LENGTH = AppUtil.getDimensionPixelSize(
            R.dimen.function_bar_fading_edge_length );

    public static final int FLIP_FULL_SCREEN_MARGIN = AppUtil.getDimensionPixelSize(
            R.dimen.flip_full_screen_margin );

    public static final int FLIP_LITE_GALLERY_MARGIN_LEFT = AppUtil.getDimensionPixelSize(
            R.dimen.magic_dimens_element_horizontal_large );

    // Initialized last so that GallerySize sees the gallery dimensions above
    private static MutableLiveData<GallerySize> gallerySizeLiveData = new MutableLiveData<>( new GallerySize() );

    /**
     * Private, so no instance can be created; all access goes through the static members.
     */
    private UiDesignData()
    {
    }

    /**
     * Reads the current value on each call. It throws NullPointerException if setGallerySize was
     * given null or a GallerySize whose rect is null.
     */
    public static int getGalleryHeight()
    {
        return gallerySizeLiveData.getValue().rect.height();
    }

    /**
     * Returns the single shared holder, not a copy. Observers registered on it are notified when
     * setGallerySize replaces the value.
     */
    public static MutableLiveData<GallerySize> getGallerySizeLiveData()
    {
        return gallerySizeLiveData;
    }

    /**
     * Has the same precondition as getGalleryHeight: the stored value and its rect must be
     * non-null.
     */
    public static int getGalleryWidth()
    {
        return gallerySizeLiveData.getValue().rect.width();
    }

    /**
     * With the default value, both rects are the same object. This then equals getGalleryHeight,
     * which is the small width.
     */
    public static int getSmallRectGalleryHeight()
    {
        return gallerySizeLiveData.getValue().smallRect.height();
    }

    /**
     * LiveData.setValue must run on the main thread and throws otherwise. The object is stored as
     * given, so later edits to its rects show up in the getters without notifying observers.
     */
    public static void setGallerySize( GallerySize gallerySize )
    {
        gallerySizeLiveData.setValue( gallerySize );
    }

    /**
     * Pairs the full gallery bounds with the small gallery bounds. Both fields are public and
     * mutable.
     */
    public static class GallerySize
    {
        public Rect rect;

        public Rect smallRect;

        public GallerySize()
        {
            // Both fields point to one shared square Rect of STENTS_LITE_GALLERY_SMALL_WIDTH per
            // side. Changing one field's bounds changes the other's as well.
            smallRect = rect = new Rect( 0, 0, STENTS_LITE_GALLERY_SMALL_WIDTH, STENTS_LITE_GALLERY_SMALL_WIDTH );
        }

        /**
         * Keeps the given rects as references, without copying or checking them. Passing null is
         * accepted here, but the gallery getters then throw.
         */
        public GallerySize(Rect rect, Rect smallRect)
        {
            new Rect(0, 0, STENTS_LITE_GALLERY_SMALL_WIDTH, STENTS_LITE_GALLERY_SMALL_WIDTH);
            this.rect = rect;
            this.smallRect = smallRect;
        }

        @Override
        public String toString()
        {
            // Relies on Rect.toString for each field, which prints "null" for a missing rect.
            return "GallerySize{" + "rect=" + rect + ", smallRect=" + smallRect + '}';
        }
    }
}
