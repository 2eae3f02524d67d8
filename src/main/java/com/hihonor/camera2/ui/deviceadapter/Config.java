/*
 * Builds per-device layout data for the camera's full-screen and pad user interfaces by filling a
 * shared TahFullUiData instance. Two classifiers measure the view and append a ScreenClassifyData
 * entry with aspect and length flags. The offset initializers compute pixel offsets from view size
 * and dimension resources and store them in the data's container offset map, under keys joined
 * from a Location and an angle of 0, 90, 180 or 270. ContainerLocationConfig assigns each
 * container a vision location and align edge, then runs an optional offset initializer on the same
 * data. Each initializer except PadBaseLineConstraint logs and returns on null data without
 * touching it.
 */
package com.hihonor.camera2.ui.deviceadapter;

import util.KeyJoiner;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.baseline.BaseContainerLocation;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Config class The unique configuration class of the unique solution contains the division of
 * multiple areas, the layout of the container, and the ui list.
 */
public class Config {
    /**
     * The order of line of sight direction.
     * List the viewing direction from the front end to the back end, and arrange
     * the display order, stacking order, etc. from front to back.
     */
    public static final List<ViewLabel> VIEW_DIRECTION = Arrays.asList();

    /**
     * Classifies a horizontal-scheme screen by comparing the room left around a 4:3 area and the
     * footer bar with UiDesignData thresholds, and appends the result to the data's classification
     * list.
     */
    public static class HorizontalClassifierConfig implements UiSkeleton.InfoInit<TahFullUiData> {
        private final static String TAG = HorizontalClassifierConfig.class.getSimpleName();

        /**
         * Initialize the screen ui data.
         *
         * @param data UiData
         */
        @Override
        public void init(TahFullUiData data) {
            // Null data is logged and skipped, so no ScreenClassifyData entry is appended for this
            // scheme.
            if (data == null) {
                Logger.e(TAG, "init: input information error.");
                return;
            }
            UiSkeleton.ScreenClassifyData screenClassifyData = new UiSkeleton.ScreenClassifyData(
                    UiSkeleton.ClassificationScheme.TAH_FULL_HORIZONTAL);
            float mViewRatio = data.getViewRatio();
            // The comparison is inclusive, so a ratio of exactly 4:3 also sets the flag.
            boolean isRatioGreaterThan4To3 = mViewRatio >= (4.0F / 3.0F);
            screenClassifyData.setRatioGreaterThan4To3(isRatioGreaterThan4To3);
            // Half the height left over after a 4:3 area across the full width, minus the footer
            // bar. For example, width 1080, height 2400 and footer 300 give (2400 - 1440) / 2 -
            // 300 = 180. The (int) cast truncates the 4:3 height before the subtraction.
            int threshold = (data.getViewHeight()
                    - (int) (data.getViewWidth() * (4.0F / 3.0F))) / 2
                    - data.getFooterBarShortSideLength();
            // The full UI type and any other type are compared against different design constants,
            // so the same threshold can classify differently on the two.
            if (data.getUiInfo().uiType == UiType.TAH_FULL) {
                screenClassifyData.setSupperLongType(threshold > UiDesignData.DISTINGUISH_COMMON);
            } else {
                screenClassifyData.setSupperLongType(threshold > UiDesignData.DISTINGUISH_COMMON_PAD);
            }

            // Half the difference between height and width. With 1080 by 2400 this is 660, which
            // the common and short flags below compare against.
            int mCornerSpaceWidth = (data.getViewHeight() - data.getViewWidth()) / 2;
            screenClassifyData.setCommonType(mCornerSpaceWidth > data.getFooterBarShortSideLength()
                    + UiDesignData.DISTINGUISH_HORIZONTAL);
            // Short needs more than the horizontal constant but no more than the footer length
            // plus the common constant. Because these bounds use different constants from the
            // common test above, the code does not force the two flags to be exclusive.
            screenClassifyData.setShortType(mCornerSpaceWidth > UiDesignData.DISTINGUISH_HORIZONTAL
                    && mCornerSpaceWidth <= data.getFooterBarShortSideLength() + UiDesignData.DISTINGUISH_COMMON);
            // Appends rather than replaces, so running init twice leaves two entries for this
            // scheme in the list.
            data.getScreenClassifyDataList().add(screenClassifyData);
        }
    }

    /**
     * Classifies a vertical-scheme screen from the width left beside 16:9 and 4:3 areas that span
     * the view height, and appends the result to the shared classification list.
     */
    public static class VerticalClassifierConfig implements UiSkeleton.InfoInit<TahFullUiData> {
        private static final String TAG = VerticalClassifierConfig.class.getSimpleName();

        /**
         * Initialize the screen ui data.
         *
         * @param data UiData
         */
        @Override
        public void init(TahFullUiData data) {
            if (data == null) {
                Logger.e(TAG, "init: input information error");
                return;
            }
            UiSkeleton.ScreenClassifyData screenClassifyData = new UiSkeleton.ScreenClassifyData(
                    UiSkeleton.ClassificationScheme.TAH_FULL_VERTICAL);
            float mViewRatio = data.getViewRatio();
            boolean isRatioGreaterThan4To3 = mViewRatio >= (4.0F / 3.0F);
            screenClassifyData.setRatioGreaterThan4To3(isRatioGreaterThan4To3);

            // Half the width left beside a 16:9 area spanning the height, minus the footer bar.
            // For example, width 2400, height 1080 and footer 300 give (2400 - 607) / 2 - 300 =
            // 596. The 607 comes from truncating 607.5.
            int threshold = (data.getViewWidth()
                    - (int) (data.getViewHeight() / (16.0F / 9.0F)))
                    / 2 - data.getFooterBarShortSideLength();
            // Here the flag is set when the threshold is at most the common constant, the opposite
            // direction from the horizontal classifier's comparison.
            screenClassifyData.setSupperLongType(threshold <= UiDesignData.DISTINGUISH_COMMON);
            // Half the width beside a 4:3 area spanning the height. Width 2400 and height 1080
            // give (2400 - 810) / 2 = 795.
            int cornerSpaceWidth = (data.getViewWidth()
                    - (int) (data.getViewHeight() / (4.0F / 3.0F))) / 2;
            screenClassifyData.setCommonType(cornerSpaceWidth <= UiDesignData.DISTINGUISH_COMMON);
            // Short starts just above the common bound, so for one cornerSpaceWidth the common and
            // short flags are never both true.
            screenClassifyData.setShortType(cornerSpaceWidth > UiDesignData.DISTINGUISH_COMMON
                    && cornerSpaceWidth <= data.getFooterBarShortSideLength() + UiDesignData.DISTINGUISH_COMMON);
            data.getScreenClassifyDataList().add(screenClassifyData);
        }
    }

    /**
     * Fills the container offset map for the full-screen UI. Tab bar and fast function bar are
     * written directly, then footer, indicator, pro menu, effect and function bars are written
     * through helpers. Each helper writes different locations, so no helper overwrites another's
     * keys.
     */
    public static class TahFullOffsetInfo implements UiSkeleton.InfoInit<TahFullUiData> {
        private static final String TAG = TahFullOffsetInfo.class.getSimpleName();

        @Override
        public void init(TahFullUiData data) {
            if (data == null) {
                Logger.e(TAG, "init: input information error");
                return;
            }
            // 垂直样式的舱内布局偏移量
            int tabBarVerticalOffset = -UiDesignData.TAB_BAR_MARGIN_BOTTOM_FROM_CENTER_SCREEN_VERTICAL;
            // Angles 0 and 180 share one value, so both vertical orientations place the tab bar
            // identically. Only the one-argument ContainerOffsetInfo form is used for them.
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.TAB_BAR, new StringBuilder(), 0),
                    new UiSkeleton.ContainerOffsetInfo(tabBarVerticalOffset));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.TAB_BAR, new StringBuilder(), 180),
                    new UiSkeleton.ContainerOffsetInfo(tabBarVerticalOffset));
            // Half the thumbnail long side plus a spacing resource. The fast function bar at 0 and
            // 180 is offset by this sum.
            int thumbnailLength = AppUtil.getDimensionPixelSize(R.dimen.zoom_thumbnail_long_side_length_tah_full) / 2;
            int zoomIndicatorOffsetH = thumbnailLength
                    + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.FAST_FUNCTION_BAR, new StringBuilder(), 0),
                    new UiSkeleton.ContainerOffsetInfo(zoomIndicatorOffsetH));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.FAST_FUNCTION_BAR, new StringBuilder(), 180),
                    new UiSkeleton.ContainerOffsetInfo(zoomIndicatorOffsetH));
            // 横版样式的舱内布局偏移量
            int tabBarHorizontalOffset = -UiDesignData.TAB_BAR_MARGIN_BOTTOM_FROM_CENTER_SCREEN_HORIZONTAL;
            // The second 90/270 offset for the tab bar is the negated horizontal design margin.
            // The first argument comes from a dimension resource shared with the fast function bar
            // entries below.
            int tabBarHorizontalLongOffset = AppUtil
                    .getDimensionPixelSize(R.dimen.function_bar_margin_vision_horizontal_left_offset_tah_full_diff);
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.TAB_BAR, new StringBuilder(), 90),
                    new UiSkeleton.ContainerOffsetInfo(tabBarHorizontalLongOffset, tabBarHorizontalOffset));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.TAB_BAR, new StringBuilder(), 270),
                    new UiSkeleton.ContainerOffsetInfo(tabBarHorizontalLongOffset, tabBarHorizontalOffset));
            // Corner radius plus half the thumbnail length. This is used only as the second
            // argument for the fast function bar at 90 and 270, despite the tab bar name.
            int tabBarHorizontalShortOffset = AppUtil
                    .getDimensionPixelSize(R.dimen.magic_corner_radius_button_large)
                    + AppUtil.getDimensionPixelSize(R.dimen.zoom_thumbnail_long_side_length_tah_full) / 2;
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.FAST_FUNCTION_BAR, new StringBuilder(), 90),
                    new UiSkeleton.ContainerOffsetInfo(tabBarHorizontalLongOffset, tabBarHorizontalShortOffset));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.FAST_FUNCTION_BAR, new StringBuilder(), 270),
                    new UiSkeleton.ContainerOffsetInfo(tabBarHorizontalLongOffset, tabBarHorizontalShortOffset));

            // The helpers run after the direct entries, and the results depend on that order only
            // where the same key is written twice, which the shown helpers do not do.
            initFooterBar(data);
            initIndicatorBar(data);
            initProMenuBar(data);
            initEffectBar(data);
            initFunctionBar(data);
        }

        /**
         * Writes footer offsets only on outward-fold full-display products and only for 90 and
         * 270. Otherwise no footer entry is added here.
         */
        private void initFooterBar(TahFullUiData data) {
            if (CustomConfigurationUtil.isOutwardFoldProductWithFullDisp()) {
                int offsetHorizontal = AppUtil
                        .getDimensionPixelSize(R.dimen.foot_bar_margin_vision_horizontal_right_offset_tah_full);
                data.getContainerOffsetInfoMap().put(
                        KeyJoiner.join(Location.FOOTER_BAR, new StringBuilder(), 90),
                        new UiSkeleton.ContainerOffsetInfo(offsetHorizontal, 0));
                data.getContainerOffsetInfoMap().put(
                        KeyJoiner.join(Location.FOOTER_BAR, new StringBuilder(), 270),
                        new UiSkeleton.ContainerOffsetInfo(offsetHorizontal, 0));
            }
        }

        /**
         * The vertical offset is half the footer bar side length, which getContainerSideLength
         * returns when the flag is true. The horizontal offset stays 0 unless the product is an
         * outward-fold full display, in which case it takes the footer right-offset resource.
         */
        private void initIndicatorBar(TahFullUiData data) {
            int indicatorVerticalOffset = 0;
            int indicatorHorizontalOffset = 0;
            if (CustomConfigurationUtil.isOutwardFoldProductWithFullDisp()) {
                indicatorHorizontalOffset = AppUtil
                        .getDimensionPixelSize(R.dimen.foot_bar_margin_vision_horizontal_right_offset_tah_full);
            }
            // This overwrites the 0 initializer unconditionally, so the earlier value never
            // reaches the map.
            indicatorVerticalOffset = data.getContainerSideLength(Location.FOOTER_BAR, true) / 2;

            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.INDICATOR_BAR, new StringBuilder(), 0),
                    new UiSkeleton.ContainerOffsetInfo(indicatorVerticalOffset));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.INDICATOR_BAR, new StringBuilder(), 180),
                    new UiSkeleton.ContainerOffsetInfo(indicatorVerticalOffset));

            // Horizontal orientations use the two-argument form, with the fold offset first and
            // the same vertical offset second.
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.INDICATOR_BAR, new StringBuilder(), 90),
                    new UiSkeleton.ContainerOffsetInfo(indicatorHorizontalOffset, indicatorVerticalOffset));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.INDICATOR_BAR, new StringBuilder(), 270),
                    new UiSkeleton.ContainerOffsetInfo(indicatorHorizontalOffset, indicatorVerticalOffset));
        }

        /**
         * The pro menu is pulled back by the whole footer side length returned for the false flag.
         * At 90 and 270 the fold offset is added to that first argument, with the second argument
         * fixed at 0.
         */
        private void initProMenuBar(TahFullUiData data) {
            int proMenuVerticalOffset = -data.getContainerSideLength(Location.FOOTER_BAR, false);

            int proMenuHorizontalOffset = 0;
            if (CustomConfigurationUtil.isOutwardFoldProductWithFullDisp()) {
                proMenuHorizontalOffset = AppUtil
                        .getDimensionPixelSize(R.dimen.foot_bar_margin_vision_horizontal_right_offset_tah_full);
            }
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.PRO_MENU_BAR, new StringBuilder(), 0),
                    new UiSkeleton.ContainerOffsetInfo(proMenuVerticalOffset, 0));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.PRO_MENU_BAR, new StringBuilder(), 180),
                    new UiSkeleton.ContainerOffsetInfo(proMenuVerticalOffset, 0));
            // For example, a footer length of 300 and a fold offset of 40 store -260 here, while 0
            // and 180 keep -300.
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.PRO_MENU_BAR, new StringBuilder(), 90),
                    new UiSkeleton.ContainerOffsetInfo(
                            proMenuVerticalOffset + proMenuHorizontalOffset, 0));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.PRO_MENU_BAR, new StringBuilder(), 270),
                    new UiSkeleton.ContainerOffsetInfo(
                            proMenuVerticalOffset + proMenuHorizontalOffset, 0));
        }

        /**
         * Only the 0 and 180 keys are filled, so this initializer adds no function bar entry for
         * 90 or 270.
         */
        private void initFunctionBar(TahFullUiData data) {
            int functionVerticalOffset = AppUtil
                    .getDimensionPixelSize(R.dimen.function_bar_margin_vision_vertical_left_offset_tah_full);
            // 功能按钮栏距离底部控制栏的偏移量
            int zoomIndicatorOffset = functionVerticalOffset;
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.FUNCTION_BAR, new StringBuilder(), 0),
                    new UiSkeleton.ContainerOffsetInfo(zoomIndicatorOffset, 0));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.FUNCTION_BAR, new StringBuilder(), 180),
                    new UiSkeleton.ContainerOffsetInfo(functionVerticalOffset, 0));
        }

        /**
         * As with the function bar, only 0 and 180 are written, both from one dimension resource
         * with 0 as the second argument.
         */
        private void initEffectBar(TahFullUiData data) {
            int effectBarVerticalOffset = AppUtil
                    .getDimensionPixelSize(R.dimen.effect_bar_margin_vision_vertical_left_offset_tah_full);
            int zoomIndicatorOffset = effectBarVerticalOffset;
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.EFFECT_BAR, new StringBuilder(), 0),
                    new UiSkeleton.ContainerOffsetInfo(zoomIndicatorOffset, 0));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.EFFECT_BAR, new StringBuilder(), 180),
                    new UiSkeleton.ContainerOffsetInfo(effectBarVerticalOffset, 0));
        }
    }

    /**
     * Computes pad offsets from the baseline preview rectangles and navigation height. It derives
     * the zoom indicator position first, then the tab bar position from it, and finally a shared
     * offset that footer, indicator, pro menu, effect and function bars all build on.
     */
    public static class PadOffsetInfo implements UiSkeleton.InfoInit<TahFullUiData> {
        private static final String TAG = PadOffsetInfo.class.getSimpleName();

        @Override
        public void init(TahFullUiData data) {
            if (data == null) {
                Logger.e(TAG, "pad offset info init: input information error");
                return;
            }
            // 获取zoom的指示器和fast function bar的偏移量
            int zoomIndicatorH = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_width_others) / 2
                    + AppUtil.getDimensionPixelSize(R.dimen.fast_function_bar_margin_bottom_preview);
            // The bottom of the 4:3 baseline preview, less the indicator size, measured from the
            // vertical center of the view. For example, bottom 1800, indicator 100 and height 2000
            // give 1800 - 100 - 1000 = 700.
            int zoomOffsetVentrual = data.getPreviewAreaRectForBaseline(4.0F / 3.0F).bottom
                    - zoomIndicatorH - data.getViewHeight() / 2;
            // The right edge is the smaller of the 16:9 preview right and the width minus
            // navigation height, so the offset never reaches into that navigation band. For
            // example, right 2750, width 2800, navigation 100 and indicator 100 give min(2750,
            // 2700) - 100 - 1400 = 1200.
            int zoomOffsetHorizontal = Math.min(
                    data.getPreviewAreaRectForBaseline(16.0F / 9.0F).right,
                    data.getViewWidth() - data.getUiInfo().navigationHeight) - zoomIndicatorH
                    - data.getViewWidth() / 2;
            // Moves the vertical zoom offset back by the pad vertical thumbnail length. The tab
            // bar vertical offset adds a spacing resource to this value.
            int zoomIndicatorVerticalPadL = zoomOffsetVentrual
                    - AppUtil.getDimensionPixelSize(R.dimen.zoom_thumbnail_long_side_length_pad_vertical);
            // 舱内布局偏移量
            int tabBarOffsetV = zoomIndicatorVerticalPadL
                    + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
            // The horizontal counterpart: the zoom offset less the pad horizontal thumbnail length
            // plus the same spacing resource.
            int tabBarOffsetH = zoomOffsetHorizontal
                    - AppUtil.getDimensionPixelSize(R.dimen.zoom_thumbnail_long_side_length_pad_horizontal)
                    + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
            initTabBar(data, tabBarOffsetV, tabBarOffsetH);
            // fast function bar
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.FAST_FUNCTION_BAR, new StringBuilder(), 0),
                    new UiSkeleton.ContainerOffsetInfo(zoomOffsetVentrual));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.FAST_FUNCTION_BAR, new StringBuilder(), 180),
                    new UiSkeleton.ContainerOffsetInfo(zoomOffsetVentrual));
            // Horizontal fast function bar entries put the pad tab-bar left-offset resource first
            // and the horizontal zoom offset second.
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.FAST_FUNCTION_BAR, new StringBuilder(), 90),
                    new UiSkeleton.ContainerOffsetInfo(
                            AppUtil.getDimensionPixelSize(R.dimen.tab_bar_margin_vision_horizontal_left_offset_pad),
                            zoomOffsetHorizontal));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.FAST_FUNCTION_BAR, new StringBuilder(), 270),
                    new UiSkeleton.ContainerOffsetInfo(
                            AppUtil.getDimensionPixelSize(R.dimen.tab_bar_margin_vision_horizontal_left_offset_pad),
                            zoomOffsetHorizontal));
            // Starts from the tab bar vertical offset, subtracts the tab bar side length, adds
            // half the footer side length and a spacing resource, and subtracts the fold inner
            // margin. The footer, pro menu, effect and function bars receive this value directly.
            int indicatorBarOffset = tabBarOffsetV - data.getContainerSideLength(Location.TAB_BAR, true)
                    + data.getContainerSideLength(Location.FOOTER_BAR, true) / 2
                    + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2)
                    - AppUtil.getDimensionPixelSize(R.dimen.foot_bar_fold_inner_margin);
            initFooterBar(data, indicatorBarOffset);
            // The indicator is placed half a footer length past the shared offset at 0 and 180,
            // and at half a footer length for 90 and 270.
            initIndicatorBar(data, indicatorBarOffset + data.getContainerSideLength(Location.FOOTER_BAR, true) / 2,
                data.getContainerSideLength(Location.FOOTER_BAR, true) / 2);
            initProMenuBar(data, indicatorBarOffset);
            initEffectBar(data, indicatorBarOffset);
            initFunctionBar(data, indicatorBarOffset);
        }

        /**
         * Writes only angles 0 and 180, so the pad footer has no 90 or 270 entry from this class.
         */
        private void initFooterBar(TahFullUiData data, int offset) {
            data.getContainerOffsetInfoMap().put(
                KeyJoiner.join(Location.FOOTER_BAR, new StringBuilder(), 0),
                new UiSkeleton.ContainerOffsetInfo(offset));
            data.getContainerOffsetInfoMap().put(
                KeyJoiner.join(Location.FOOTER_BAR, new StringBuilder(), 180),
                new UiSkeleton.ContainerOffsetInfo(offset));
        }

        /**
         * Uses the one-argument form for all four angles, with offsetV for the vertical
         * orientations and offsetH for the horizontal ones.
         */
        private void initIndicatorBar(TahFullUiData data, int offsetV, int offsetH) {
            data.getContainerOffsetInfoMap().put(
                KeyJoiner.join(Location.INDICATOR_BAR, new StringBuilder(), 0),
                new UiSkeleton.ContainerOffsetInfo(offsetV));
            data.getContainerOffsetInfoMap().put(
                KeyJoiner.join(Location.INDICATOR_BAR, new StringBuilder(), 180),
                new UiSkeleton.ContainerOffsetInfo(offsetV));

            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.INDICATOR_BAR, new StringBuilder(), 90),
                    new UiSkeleton.ContainerOffsetInfo(offsetH));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.INDICATOR_BAR, new StringBuilder(), 270),
                    new UiSkeleton.ContainerOffsetInfo(offsetH));
        }

        /**
         * At 0 and 180 the shared offset is passed as the second argument after the negated footer
         * length. At 90 and 270 the second argument is 0.
         */
        private void initProMenuBar(TahFullUiData data, int offsetV) {
            int proMenuVerticalOffset = -data.getContainerSideLength(Location.FOOTER_BAR, false);

            data.getContainerOffsetInfoMap().put(
                KeyJoiner.join(Location.PRO_MENU_BAR, new StringBuilder(), 0),
                new UiSkeleton.ContainerOffsetInfo(proMenuVerticalOffset, offsetV));
            data.getContainerOffsetInfoMap().put(
                KeyJoiner.join(Location.PRO_MENU_BAR, new StringBuilder(), 180),
                new UiSkeleton.ContainerOffsetInfo(proMenuVerticalOffset, offsetV));
            data.getContainerOffsetInfoMap().put(
                KeyJoiner.join(Location.PRO_MENU_BAR, new StringBuilder(), 90),
                new UiSkeleton.ContainerOffsetInfo(proMenuVerticalOffset, 0));
            data.getContainerOffsetInfoMap().put(
                KeyJoiner.join(Location.PRO_MENU_BAR, new StringBuilder(), 270),
                new UiSkeleton.ContainerOffsetInfo(proMenuVerticalOffset, 0));
        }

        /**
         * The vertical orientations pair the pad vertical left-offset resource with the shared
         * offset. The horizontal orientations use the horizontal left-offset resource with 0.
         */
        private void initFunctionBar(TahFullUiData data, int offset) {
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.FUNCTION_BAR, new StringBuilder(), 0),
                    new UiSkeleton.ContainerOffsetInfo(
                            AppUtil.getDimensionPixelSize(R.dimen.function_bar_margin_vision_vertical_left_offset_pad),
                            offset));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.FUNCTION_BAR, new StringBuilder(), 180),
                    new UiSkeleton.ContainerOffsetInfo(
                        AppUtil.getDimensionPixelSize(R.dimen.function_bar_margin_vision_vertical_left_offset_pad),
                            offset));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.FUNCTION_BAR, new StringBuilder(), 90),
                new UiSkeleton.ContainerOffsetInfo(
                    AppUtil.getDimensionPixelSize(R.dimen.function_bar_margin_vision_horizontal_left_offset_pad), 0));
            data.getContainerOffsetInfoMap().put(
                KeyJoiner.join(Location.FUNCTION_BAR, new StringBuilder(), 270),
                new UiSkeleton.ContainerOffsetInfo(
                    AppUtil.getDimensionPixelSize(R.dimen.function_bar_margin_vision_horizontal_left_offset_pad), 0));
        }

        /**
         * Mirrors the function bar layout, but reads the effect bar's own vertical and horizontal
         * dimension resources.
         */
        private void initEffectBar(TahFullUiData data, int offset) {
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.EFFECT_BAR, new StringBuilder(), 0),
                    new UiSkeleton.ContainerOffsetInfo(
                            AppUtil.getDimensionPixelSize(R.dimen
                                    .effect_bar_margin_vision_vertical_left_offset_pad), offset));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.EFFECT_BAR, new StringBuilder(), 180),
                    new UiSkeleton.ContainerOffsetInfo(
                            AppUtil.getDimensionPixelSize(R.dimen
                                .effect_bar_margin_vision_vertical_left_offset_pad), offset));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.EFFECT_BAR, new StringBuilder(), 90),
                    new UiSkeleton.ContainerOffsetInfo(
                            AppUtil.getDimensionPixelSize(R.dimen
                                    .effect_bar_margin_vision_horizontal_left_offset_pad), 0));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.EFFECT_BAR, new StringBuilder(), 270),
                    new UiSkeleton.ContainerOffsetInfo(
                            AppUtil.getDimensionPixelSize(R.dimen
                                .effect_bar_margin_vision_horizontal_left_offset_pad), 0));
        }

        /**
         * Angles 0 and 180 take offsetV alone. Angles 90 and 270 take the tab-bar left-offset
         * resource first and offsetH second.
         */
        private void initTabBar(TahFullUiData data, int offsetV, int offsetH) {
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.TAB_BAR, new StringBuilder(), 0),
                    new UiSkeleton.ContainerOffsetInfo(offsetV));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.TAB_BAR, new StringBuilder(), 180),
                    new UiSkeleton.ContainerOffsetInfo(offsetV));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.TAB_BAR, new StringBuilder(), 90),
                    new UiSkeleton.ContainerOffsetInfo(
                            AppUtil.getDimensionPixelSize(R.dimen
                                    .tab_bar_margin_vision_horizontal_left_offset_pad), offsetH));
            data.getContainerOffsetInfoMap().put(
                    KeyJoiner.join(Location.TAB_BAR, new StringBuilder(), 270),
                    new UiSkeleton.ContainerOffsetInfo(
                            AppUtil.getDimensionPixelSize(R.dimen
                                    .tab_bar_margin_vision_horizontal_left_offset_pad), offsetH));
        }
    }

    /**
     * Sets the navigation height as the baseline constraint for the left and right screen vision
     * locations, at 0 and 180 only. The keys are the enum name followed directly by the angle
     * digits. There is no null check, so null data throws on the first put.
     */
    public static class PadBaseLineConstraint implements UiSkeleton.InfoInit<TahFullUiData> {
        @Override
        public void init(TahFullUiData data) {
            data.getVisionBaseLineConstraintMap().put(
                    UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT.name() + "0",
                    data.getUiInfo().navigationHeight);
            data.getVisionBaseLineConstraintMap().put(
                    UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT.name() + "180",
                    data.getUiInfo().navigationHeight);
            data.getVisionBaseLineConstraintMap().put(
                    UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT.name() + "0",
                    data.getUiInfo().navigationHeight);
            data.getVisionBaseLineConstraintMap().put(
                    UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT.name() + "180",
                    data.getUiInfo().navigationHeight);
        }
    }

    /**
     * Assigns every container a vision location and align edge, then optionally applies an offset
     * initializer to the same data. This lets one location setup be paired with either the
     * full-screen or the pad offsets.
     */
    public static class ContainerLocationConfig extends BaseContainerLocation<TahFullUiData> implements UiSkeleton.InfoInit<TahFullUiData> {
        private static final String TAG = ContainerLocationConfig.class.getSimpleName();
        /**
         * Optional; when it is never set, init fills locations only and adds no offsets.
         */
        private UiSkeleton.InfoInit<TahFullUiData> containerOffsetInfo;

        @Override
        public void init(TahFullUiData data) {
            if (data == null) {
                Logger.e(TAG, "init: input information error.");
                return;
            }
            // Locations are set before the delegated offset initializer runs on the same data
            // instance.
            initLocation(data);
            if (containerOffsetInfo != null) {
                containerOffsetInfo.init(data);
            }
        }

        @Override
        public void initLocation(TahFullUiData data) {
            if (data == null) {
                Logger.e(TAG, "initLocation: input information error");
                return;
            }
            // The tab bar, fast function bar, effect bar and function bar go to the left screen
            // location, while footer, indicator and pro menu go to the right. Only the tab bar
            // aligns to the bottom and only the indicator to the top; the rest center.
            initVisionLocation(Location.TAB_BAR,
                    UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT, UiSkeleton.AlignEdge.BOTTOM, data);
            initVisionLocation(Location.FAST_FUNCTION_BAR,
                    UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT, UiSkeleton.AlignEdge.CENTER, data);
            initVisionLocation(Location.EFFECT_BAR,
                    UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT, UiSkeleton.AlignEdge.CENTER, data);
            initVisionLocation(Location.FOOTER_BAR,
                    UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT, UiSkeleton.AlignEdge.CENTER, data);
            initVisionLocation(Location.INDICATOR_BAR,
                    UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT, UiSkeleton.AlignEdge.TOP, data);
            initVisionLocation(Location.PRO_MENU_BAR,
                    UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_RIGHT, UiSkeleton.AlignEdge.CENTER, data);
            initVisionLocation(Location.FUNCTION_BAR,
                    UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT, UiSkeleton.AlignEdge.CENTER, data);
        }

        /**
         * set container offset info.
         *
         * @param containerOffsetInfo container offset info
         * @return ContainerLocationConfig
         */
        public ContainerLocationConfig setContainerOffsetInfo(
            UiSkeleton.InfoInit<TahFullUiData> containerOffsetInfo) {
            // Returns this, so the setter can be chained directly after construction. Passing null
            // turns the offset step off again.
            this.containerOffsetInfo = containerOffsetInfo;
            return this;
        }
    }
}
