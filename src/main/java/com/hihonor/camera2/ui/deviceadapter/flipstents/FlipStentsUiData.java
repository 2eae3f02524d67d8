/*
 * Builds and keeps two sets of layout data for a split screen on a flip stand: a default set and a
 * switched set. init sizes one half of the main view. transformStentsUiData copies the inherited
 * container, motion and layout maps as the default set, fills the switched layout map for each
 * handled ViewLabel and rotation, then calls updateDataMap. updateDataMap installs one set as the
 * inherited active maps, chosen by the vertical switch button. The button's on/off or auto state
 * is saved to and read from preferences as a string, through writeButtonState and readButtonState.
 */
package com.hihonor.camera2.ui.deviceadapter.flipstents;

import android.graphics.Rect;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.deviceadapter.StentsType;
import com.hihonor.camera2.ui.deviceadapter.StyleSwitcherInterface;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.ViewLayoutUtil;
import com.hihonor.camera2.ui.deviceadapter.flipstents.previewrect.PreviewRectOperator;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于生成和维护分体UI数据
 *
 */
public class FlipStentsUiData extends UiData {
    private static final String TAG = FlipStentsUiData.class.getSimpleName();

    /**
     * Stored when a manual switch is active and the button is on; readButtonState compares against
     * this exact literal, so both methods must keep using the same constant.
     */
    private static final String VALUE_TURE = "ture";

    private static final String VALUE_FALSE = "false";

    /**
     * Means no manual choice was saved, so the layout follows the stand automatically; it is also
     * the default passed to the preferences read.
     */
    private static final String DEFAULT_VALUE_AUTO = "auto";

    /**
     * Shared switcher from the UiDataModel singleton; the active flag of its manual switch status
     * separates manual mode from auto mode.
     */
    private final StyleSwitcherInterface stentsSwitcher;

    /**
     * Keys are a label or location name plus a rotation, e.g. "EFFECT_BAR90"; filled by copying
     * the inherited map in transformStentsUiData.
     */
    private Map<String, ViewLayoutInfo> viewLayoutInfoDefaultMap = new HashMap<>(16);

    /**
     * Holds entries only for the labels handled in initViewLabelInfo, so other labels are absent
     * from the switched layout.
     */
    private Map<String, ViewLayoutInfo> viewLayoutInfoSwitchMap = new HashMap<>(16);

    private Map<String, Rect> containerRectDefaultMap = new HashMap<>(16);

    /**
     * Never written in this class; it is exposed through getContainerRectSwitchMap and must be
     * filled before transformStentsUiData, since the function-bar and effect-bar math reads it.
     */
    private Map<String, Rect> containerRectSwitchMap = new HashMap<>(16);

    private Map<String, UiSkeleton.ContainerMotionInfo> containerMotionInfoDefaultMap = new HashMap<>(16);

    /**
     * Not filled in this class, but installed as the active motion map whenever the switch is on.
     */
    private Map<String, UiSkeleton.ContainerMotionInfo> containerMotionInfoSwitchMap = new HashMap<>(16);

    private StentsType lastVerticalStentsType = StentsType.UN_KNOWN;

    public FlipStentsUiData(UiInfo mUiInfo, UiStyle uiStyle) {
        super(mUiInfo, uiStyle);
        stentsSwitcher = UiDataModel.getInstance().getStentsSwitcher();
    }

    @Override
    public UiData init() {
        // If any input is zero, this only logs, leaves the object invalid and still returns this.
        if (getUiInfo().mainViewHeight == 0 || getUiInfo().mainViewWidth == 0 || getUiInfo().mainViewRatio == 0) {
            Logger.e(TAG, "init: input information error");
        } else {
            // Landscape main view: its width is split into two halves stacked along the long side,
            // with a safe gap between them. The short side becomes the width.
            if (getUiInfo().mainViewHeight < getUiInfo().mainViewWidth) {
                setViewHeight((getUiInfo().mainViewWidth - UiDesignData.FLIP_STENTS_CONTAINER_SAFE_DISTANCE) / 2);
                setViewWidth(getUiInfo().mainViewHeight);
            } else {
                // Portrait case, e.g. 1080x2400 with a safe distance of 40 gives height
                // (2400-40)/2 = 1180 and width 1080.
                setViewHeight((getUiInfo().mainViewHeight - UiDesignData.FLIP_STENTS_CONTAINER_SAFE_DISTANCE) / 2);
                setViewWidth(getUiInfo().mainViewWidth);
            }
            // Float cast avoids integer division; for 1180/1080 the ratio is about 1.093.
            setViewRatio((float) getViewHeight() / getViewWidth());
            setValid(true);
        }
        Logger.i(TAG, "init: UiMark UiStyle:" + getUiStyle());
        return this;
    }

    @Override
    public Rect getPreviewAreaRect(float previewAreaRatio, int orientation) {
        // The orientation is ignored; only the vertical switch state decides which half the
        // preview sits in.
        return getPreviewAreaRect(previewAreaRatio, isVerticalSwitch());
    }

    public Rect getPreviewAreaRect(float previewAreaRatio, boolean isSwitched) {
        // Always asks the parent for orientation 0 and copies the Rect, so the offset below cannot
        // change the Rect the parent returned.
        Rect previewRect = new Rect(super.getPreviewAreaRect(previewAreaRatio, 0));
        if (isSwitched) {
            // Moves the preview into the second half: down by one half height plus the gap, e.g.
            // 1180+40 = 1220 px.
            previewRect.offset(0, getViewHeight() + UiDesignData.FLIP_STENTS_CONTAINER_SAFE_DISTANCE);
        }
        return previewRect;
    }

    @Override
    public Rect getIntelligenceRect(float previewAreaRatio, int orientation) {
        // The int orientation resolves to the inherited int overload, not the boolean overload
        // declared below.
        return getContainerRect(Location.INTELLIGENCE_AREA, orientation);
    }

    @Override
    public Rect getWaterMarkRect(float previewAreaRatio, int orientation) {
        return getContainerRect(Location.WATER_MARK_AREA, orientation);
    }

    @Override
    public Rect getTipScreenRect(float previewAreaRatio, int orientation) {
        return getContainerRect(Location.TIP_AREA, orientation);
    }

    @Override
    public void createPreviewAreaRect() {
        // A new operator is created on every call and given this object to read from and update.
        PreviewRectOperator previewRectOperator = new PreviewRectOperator();
        previewRectOperator.calculate(this);
    }

    public int getPreviewAreaHeight(float mPreviewAreaRatio) {
        // Preview height is the width times the ratio, capped at the half height; e.g. 1080 × 4/3
        // = 1440 is capped to 1180.
        return Math.min((int) (getViewWidth() * mPreviewAreaRatio), getViewHeight());
    }

    /**
     * 获取指定容器的大小
     *
     * @param forSwitch true 获取切换状态下的大小，否则获取默认状态下的大小
     */
    public Rect getContainerRect(Location location, boolean forSwitch) {
        // Always reads the rotation-0 entry, so the same Rect is returned whatever the device
        // rotation.
        Map<String, Rect> containerRectMap = forSwitch ? containerRectSwitchMap : containerRectDefaultMap;

        String uiMark = location.name() + 0;
        if (containerRectMap.containsKey(uiMark)) {
            return containerRectMap.get(uiMark);
        } else {
            Logger.e(TAG, "getContainerRect : no available information is found," + "UiMark key:" + uiMark + " UiStyle:" + getUiStyle());
            // A missing key yields an empty Rect at zero, not null.
            return new Rect();
        }
    }

    public void transformStentsUiData() {
        // Copies the inherited maps before any switch so they become the default set. If this runs
        // again after updateDataMap, it copies whichever set is active at that moment.
        containerRectDefaultMap = new HashMap<>(getContainerRectMap());
        containerMotionInfoDefaultMap = new HashMap<>(getContainerMotionInfoMap());
        viewLayoutInfoDefaultMap = new HashMap<>(getViewLayoutInfoMap());

        // Must run after the copies, because the create methods read the inherited layout map, and
        // before updateDataMap so the switched entries exist when that map is installed.
        initViewLabelInfo();
        updateDataMap();
    }

    private void initViewLabelInfo() {
        // Labels not listed fall to default and get no switched entry.
        for (ViewLabel viewLabel : ViewLabel.values()) {
            switch (viewLabel) {

                case MORE_MENU_AREA:
                case WATER_MARK_LIST:
                case DEMO_PLAY_AREA:
                    createInPreviewLayoutInfo(viewLabel);
                    break;

                case BUBBLE_TIP_AREA:
                    createBubbleTipAreaLayoutInfo(viewLabel);
                    break;

                case LITE_GALLERY:
                    createLiteGalleryLayoutInfo(viewLabel);
                    break;

                case FUNCTION_TOGGLE_OPEN:
                case FUNCTION_TOGGLE_CLOSE:
                case FUNCTION_TOGGLE_BUTTON:
                case FUNCTION_TOGGLE_VIEW:
                case FUNCTION_TEST_TIP_VIEW:
                case FUNCTION_LEVEL1_PANEL:
                case FUNCTION_LEVEL2_PANEL:
                case FUNCTION_LEVEL2_BACK_TOGGLE:
                    createFunctionBarViewLayoutInfo(viewLabel);
                    break;

                case FUNCTION_BAR_BG:
                    createFunctionBgLayoutInfo(viewLabel);
                    break;

                case EFFECT_BAR:
                    createEffectBarViewLayoutInfo(viewLabel);
                    break;

                case FLIP_SWITCH_SCREEN_VERTICAL:
                    createSwitchScreenLayoutInfo(viewLabel);
                    break;

                default:
                    break;
            }
        }
    }

    private void createLiteGalleryLayoutInfo(ViewLabel viewLabel) {
        // Default gallery band: stacked from the vertical middle of the main view, each step
        // adding a resource dimension, and ending at moreMenuBottom.
        int moreMenuTop = (getUiInfo().mainViewHeight) / 2 + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
        int wiTop = moreMenuTop + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
        int watermarkMenuTop = wiTop + AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width_small);
        int moreMenuBottom = watermarkMenuTop + AppUtil.getDimensionPixelSize(R.dimen.dp_96);

        // Bottom edge of the switch-screen button row near the top; used as the upper bound of the
        // switched gallery gap.
        int palyerTop =
            AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large) + AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width_small);
        int demoPlayBottom = palyerTop + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2)
            + UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE;

        // Centers the gallery in the gap between demoPlayBottom and a point above the middle: top
        // = demoPlayBottom + (gap - galleryHeight)/2. E.g. a 600 px gap and a 200 px gallery give
        // demoPlayBottom + 200.
        int galleryTop = (getUiInfo().mainViewHeight / 2 - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2)
            - AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width_small) - AppUtil.getDimensionPixelSize(R.dimen.function_level2_toggle_vision_width)
            - demoPlayBottom - AppUtil.getDimensionPixelSize(R.dimen.flip_stents_switched_lite_gallery_height)) / 2
            + demoPlayBottom;

        Rect galleryRect =
            new Rect(0, galleryTop, getUiInfo().mainViewWidth, galleryTop + AppUtil.getDimensionPixelSize(R.dimen.flip_stents_switched_lite_gallery_height));
        Rect rect = new Rect(0, watermarkMenuTop, getUiInfo().mainViewWidth, moreMenuBottom);

        // 0度拍摄方向
        ViewLayoutInfo viewLayoutInfoLite = new ViewLayoutInfo().setRect(rect).transitionMarginValue(getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        this.viewLayoutInfoDefaultMap.put(viewLabel.name() + 0, viewLayoutInfoLite);

        ViewLayoutInfo viewLayoutInfoLiteSwitch =
            new ViewLayoutInfo().setRect(galleryRect).transitionMarginValue(getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        this.viewLayoutInfoSwitchMap.put(viewLabel.name() + 0, viewLayoutInfoLiteSwitch);

        // 90度拍摄方向
        this.viewLayoutInfoDefaultMap.put(viewLabel.name() + 90, viewLayoutInfoLite);
        this.viewLayoutInfoSwitchMap.put(viewLabel.name() + 90, viewLayoutInfoLiteSwitch);

        // 180度拍摄方向
        this.viewLayoutInfoDefaultMap.put(viewLabel.name() + 180, viewLayoutInfoLite);
        this.viewLayoutInfoSwitchMap.put(viewLabel.name() + 180, viewLayoutInfoLiteSwitch);

        // 270度拍摄方向
        this.viewLayoutInfoDefaultMap.put(viewLabel.name() + 270, viewLayoutInfoLite);
        this.viewLayoutInfoSwitchMap.put(viewLabel.name() + 270, viewLayoutInfoLiteSwitch);

        // 刷新高度信息数据
        UiDesignData.GallerySize gallerySize = new UiDesignData.GallerySize(rect, galleryRect);
        UiDesignData.setGallerySize(gallerySize);
    }

    private void createInPreviewLayoutInfo(ViewLabel viewLabel) {
        // Covers the whole main view; setViewLayoutInfo moves the switched copy up.
        Rect rect = new Rect(0, 0, getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        setViewLayoutInfo(viewLabel, rect);
    }

    private void setViewLayoutInfo(ViewLabel viewLabel, Rect rect) {
        ViewLayoutInfo viewLayoutInfo =
            new ViewLayoutInfo().setRect(rect).transitionMarginValue(getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        viewLayoutInfoDefaultMap.put(viewLabel.name() + 0, viewLayoutInfo);
        viewLayoutInfoDefaultMap.put(viewLabel.name() + 90, viewLayoutInfo);
        viewLayoutInfoDefaultMap.put(viewLabel.name() + 180, viewLayoutInfo);
        viewLayoutInfoDefaultMap.put(viewLabel.name() + 270, viewLayoutInfo);

        // 切换状态下区域上移一个视图高度
        ViewLayoutInfo viewLayoutInfoSwitch =
            new ViewLayoutInfo().setRect(shiftRectY(rect)).transitionMarginValue(getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        viewLayoutInfoSwitchMap.put(viewLabel.name() + 0, viewLayoutInfoSwitch);
        viewLayoutInfoSwitchMap.put(viewLabel.name() + 90, viewLayoutInfoSwitch);
        viewLayoutInfoSwitchMap.put(viewLabel.name() + 180, viewLayoutInfoSwitch);
        viewLayoutInfoSwitchMap.put(viewLabel.name() + 270, viewLayoutInfoSwitch);
    }

    private void createBubbleTipAreaLayoutInfo(ViewLabel viewLabel) {
        Rect rect = new Rect(0, 0, getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        // Bubble tips use the full view in both states, so the same unshifted object goes into
        // both maps.
        ViewLayoutInfo viewLayoutInfoBubble =
            new ViewLayoutInfo().setRect(rect).transitionMarginValue(getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        viewLayoutInfoDefaultMap.put(viewLabel.name() + 0, viewLayoutInfoBubble);
        viewLayoutInfoDefaultMap.put(viewLabel.name() + 90, viewLayoutInfoBubble);
        viewLayoutInfoDefaultMap.put(viewLabel.name() + 180, viewLayoutInfoBubble);
        viewLayoutInfoDefaultMap.put(viewLabel.name() + 270, viewLayoutInfoBubble);

        viewLayoutInfoSwitchMap.put(viewLabel.name() + 0, viewLayoutInfoBubble);
        viewLayoutInfoSwitchMap.put(viewLabel.name() + 90, viewLayoutInfoBubble);
        viewLayoutInfoSwitchMap.put(viewLabel.name() + 180, viewLayoutInfoBubble);
        viewLayoutInfoSwitchMap.put(viewLabel.name() + 270, viewLayoutInfoBubble);
    }

    private void createSwitchScreenLayoutInfo(ViewLabel viewLabel) {
        // Square button near the top-right of the half view: its right edge is inset by the large
        // horizontal margin, and it spans STENTS_SWITCH_SCREEN_BUTTON_SIZE in both directions.
        int left = getViewWidth() - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        int top = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        Rect rect = new Rect(left - UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE, top, left, top + UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE);

        ViewLayoutInfo viewLayoutInfoScreen =
            new ViewLayoutInfo().setRect(rect).transitionMarginValue(getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);

        viewLayoutInfoDefaultMap.put(viewLabel.name() + 0, viewLayoutInfoScreen);
        viewLayoutInfoDefaultMap.put(viewLabel.name() + 90, viewLayoutInfoScreen);
        viewLayoutInfoDefaultMap.put(viewLabel.name() + 180, viewLayoutInfoScreen);
        viewLayoutInfoDefaultMap.put(viewLabel.name() + 270, viewLayoutInfoScreen);

        viewLayoutInfoSwitchMap.put(viewLabel.name() + 0, viewLayoutInfoScreen);
        viewLayoutInfoSwitchMap.put(viewLabel.name() + 90, viewLayoutInfoScreen);
        viewLayoutInfoSwitchMap.put(viewLabel.name() + 180, viewLayoutInfoScreen);
        viewLayoutInfoSwitchMap.put(viewLabel.name() + 270, viewLayoutInfoScreen);

        // Registers the button data that isSwitchButtonOn looks up; until this runs,
        // isVerticalSwitch returns false and updateSwitchButtonStatus does nothing.
        ImageButtonData imageButtonData = new ImageButtonData(viewLabel);
        imageButtonData.setCurrentResource(R.drawable.ic_hncamera_flip_switch_vertical);
        getImageButtonDataHashMap().put(viewLabel, imageButtonData);
    }

    private void createFunctionBgLayoutInfo(ViewLabel viewLabel) {
        int zeroRotation = 0;
        String key = viewLabel.name() + zeroRotation;
        // Needs the inherited map to hold the rotation-0 entry, and clones it so the default entry
        // stays untouched.
        ViewLayoutInfo viewLayoutInfoFunctionBg =
            new ViewLayoutInfo().clone(getViewLayoutInfoMap().get(key));
        // In the switched layout, the bottom margin is the switched function bar bottom minus the
        // half height.
        viewLayoutInfoFunctionBg
            .setMarginBottom(getContainerSwitchedRect(Location.FUNCTION_BAR, zeroRotation).bottom - getViewHeight());

        ViewLayoutInfo viewLayoutInfoFunctionStartData = new ViewLayoutInfo().clone(viewLayoutInfoFunctionBg);
        // The start state uses the negated margin and alpha 0 and the end state alpha 1, so the
        // background fades in while moving from the mirrored offset.
        viewLayoutInfoFunctionStartData.setMarginBottom(getViewHeight() - getContainerSwitchedRect(Location.FUNCTION_BAR, zeroRotation).bottom);
        viewLayoutInfoFunctionStartData.getAlpha().set(0f);
        ViewLayoutInfo viewLayoutInfoFunctionEndData = new ViewLayoutInfo().clone(viewLayoutInfoFunctionBg);
        viewLayoutInfoFunctionEndData.getAlpha().set(1f);
        viewLayoutInfoFunctionBg.getStartViewLayoutInfo().set(viewLayoutInfoFunctionStartData);
        viewLayoutInfoFunctionBg.getEndViewLayoutInfo().set(viewLayoutInfoFunctionEndData);
        ViewLayoutUtil.alignView(ViewLabel.FUNCTION_BAR_BG, viewLayoutInfoFunctionBg, R.id.function_bar, R.id.function_bar, R.id.function_bar,
            R.id.function_bar);
        // The default entries stay the inherited objects for each rotation. The switched map
        // shares one modified object across all four rotations.
        viewLayoutInfoDefaultMap.put(key, getViewLayoutInfoMap().get(key));
        viewLayoutInfoSwitchMap.put(key, viewLayoutInfoFunctionBg);

        int ninetyRotation = 90;
        viewLayoutInfoDefaultMap.put(viewLabel.name() + ninetyRotation, getViewLayoutInfoMap().get(viewLabel.name() + ninetyRotation));
        viewLayoutInfoSwitchMap.put(viewLabel.name() + ninetyRotation, viewLayoutInfoFunctionBg);

        int oneEightyRotation = 180;
        viewLayoutInfoDefaultMap.put(viewLabel.name() + oneEightyRotation, getViewLayoutInfoMap().get(viewLabel.name() + oneEightyRotation));
        viewLayoutInfoSwitchMap.put(viewLabel.name() + oneEightyRotation, viewLayoutInfoFunctionBg);

        int twoSeventyRotation = 270;
        viewLayoutInfoDefaultMap.put(viewLabel.name() + twoSeventyRotation, getViewLayoutInfoMap().get(viewLabel.name() + twoSeventyRotation));
        viewLayoutInfoSwitchMap.put(viewLabel.name() + twoSeventyRotation, viewLayoutInfoFunctionBg);

    }

    private void createEffectBarViewLayoutInfo(ViewLabel viewLabel) {
        int index = 0;
        int zeroRotation = 0;
        int ninetyRotation = 90;
        int oneEightyRotation = 180;
        int twoSeventyRotation = 270;

        String key = viewLabel.name() + zeroRotation;

        ViewLayoutInfo viewLayoutInfo = new ViewLayoutInfo().clone(getViewLayoutInfoMap().get(key));

        // Index 0 is used as the rotation suffix, so only rotation-0 switched containers are read.
        int fastBarM = getContainerSwitchedRect(Location.FAST_FUNCTION_BAR, index).bottom;
        int description = UiDesignData.EFFECT_BAR_PADDING_BOTTOM_PHONE;
        int functionBarM = getContainerSwitchedRect(Location.FUNCTION_BAR, index).bottom;
        // Gap between the fast bar and function bar bottoms in the switched layout; e.g. 900-700 =
        // 200, and with a padding of 30 the margin is -230 and the padding 230.
        int effectMargin = fastBarM - functionBarM;
        viewLayoutInfo.setMarginBottom(-(description + effectMargin));
        viewLayoutInfo.setPaddingBottom(description + effectMargin);

        // Writes static fields on UiDesignData. The VLOG value is the default function bar bottom
        // minus the switched one.
        UiDesignData.EFFECT_BAR_MARGIN_FLIP_STENTS = effectMargin;
        UiDesignData.VLOG_TEMPLATE_MARGIN_FLIP_STENTS = getContainerRect(Location.FUNCTION_BAR, index).bottom
            - getContainerSwitchedRect(Location.FUNCTION_BAR, index).bottom;

        // Must come after the margins are set, because the start and end states are clones of the
        // current values.
        createMotionViewLayoutData(viewLayoutInfo);
        ViewLayoutUtil.alignView(ViewLabel.EFFECT_BAR, viewLayoutInfo, R.id.function_bar_level2_back_toggle_holder, R.id.function_area, R.id.function_bar,
            R.id.function_bar);

        // Default entries stay the inherited objects; the switched map gets the one modified clone
        // for every rotation.
        viewLayoutInfoDefaultMap.put(key, getViewLayoutInfoMap().get(key));
        viewLayoutInfoSwitchMap.put(key, viewLayoutInfo);

        this.viewLayoutInfoDefaultMap.put(viewLabel.name() + ninetyRotation, getViewLayoutInfoMap().get(viewLabel.name() + ninetyRotation));
        this.viewLayoutInfoSwitchMap.put(viewLabel.name() + ninetyRotation, viewLayoutInfo);

        this.viewLayoutInfoDefaultMap.put(viewLabel.name() + oneEightyRotation, getViewLayoutInfoMap().get(viewLabel.name() + oneEightyRotation));
        this.viewLayoutInfoSwitchMap.put(viewLabel.name() + oneEightyRotation, viewLayoutInfo);

        this.viewLayoutInfoDefaultMap.put(viewLabel.name() + twoSeventyRotation, getViewLayoutInfoMap().get(viewLabel.name() + twoSeventyRotation));
        this.viewLayoutInfoSwitchMap.put(viewLabel.name() + twoSeventyRotation, viewLayoutInfo);
    }

    private void createFunctionBarViewLayoutInfo(ViewLabel viewLabel) {
        // Function bar views use the same inherited object in both maps, so a change through
        // either map shows in both states.
        String key = viewLabel.name() + 0;
        // 常规模式下用原始的model来填充
        viewLayoutInfoDefaultMap.put(key, getViewLayoutInfoMap().get(key));
        // 分体模式下同样用原始的model来填充
        viewLayoutInfoSwitchMap.put(key, getViewLayoutInfoMap().get(key));

        key = viewLabel.name() + 90;
        viewLayoutInfoDefaultMap.put(key, getViewLayoutInfoMap().get(key));
        viewLayoutInfoSwitchMap.put(key, getViewLayoutInfoMap().get(key));

        key = viewLabel.name() + 180;
        viewLayoutInfoDefaultMap.put(key, getViewLayoutInfoMap().get(key));
        viewLayoutInfoSwitchMap.put(key, getViewLayoutInfoMap().get(key));

        key = viewLabel.name() + 270;
        viewLayoutInfoDefaultMap.put(key, getViewLayoutInfoMap().get(key));
        viewLayoutInfoSwitchMap.put(key, getViewLayoutInfoMap().get(key));

    }

    /**
     * 获取切换状态下指定容器的大小
     */
    public Rect getContainerSwitchedRect(Location location, int rotation) {
        // A missing key returns a new empty Rect, so callers read bottom 0 rather than failing.
        String uiMark = location.name() + rotation;
        if (getContainerRectSwitchMap().containsKey(uiMark)) {
            return getContainerRectSwitchMap().get(uiMark);
        } else {
            return new Rect();
        }
    }

    /**
     * 判断前拍/后拍是否切换
     *
     * @return true 切换； 反之
     */
    public boolean isVerticalSwitch() {
        // Reflects only the button data, so it is false until createSwitchScreenLayoutInfo has
        // registered the button.
        return isSwitchButtonOn(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL);
    }

    /**
     * Whether the stents switch follows the stand automatically, that is no manual switch is active.
     */
    public boolean isFlipStentsAuto() {
        // Auto exactly when the manual switch status is inactive.
        return !stentsSwitcher.getManuallySwitchStatus().isActive();
    }

    public Map<String, UiSkeleton.ContainerMotionInfo> getContainerMotionInfoSwitchMap() {
        // Returns the live map, not a copy; entries added through it are what updateDataMap
        // installs.
        return containerMotionInfoSwitchMap;
    }

    public Map<String, Rect> getContainerRectSwitchMap() {
        return containerRectSwitchMap;
    }

    public Map<String, ViewLayoutInfo> getViewLayoutInfoSwitchMap() {
        return viewLayoutInfoSwitchMap;
    }

    private void createMotionViewLayoutData(ViewLayoutInfo viewLayoutInfo) {
        // Cloned before the alpha is set, so the passed object keeps its own alpha; only its start
        // and end states change.
        ViewLayoutInfo viewLayoutInfoStartData = new ViewLayoutInfo().clone(viewLayoutInfo);
        viewLayoutInfoStartData.getAlpha().set(0f);
        ViewLayoutInfo viewLayoutInfoEndData = new ViewLayoutInfo().clone(viewLayoutInfo);
        viewLayoutInfoEndData.getAlpha().set(1f);
        viewLayoutInfo.getStartViewLayoutInfo().set(viewLayoutInfoStartData);
        viewLayoutInfo.getEndViewLayoutInfo().set(viewLayoutInfoEndData);
    }

    /**
     * 根据上次保存的值刷新按钮状态
     */
    public void readButtonState() {
        boolean autoFlag = false;
        // A missing preference reads as "auto"; any other value counts as a manual choice.
        String valueTemp = PreferencesUtil.readStentsButtonState(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL.name(), DEFAULT_VALUE_AUTO);
        if (!valueTemp.equals(DEFAULT_VALUE_AUTO)) {
            // Only the exact VALUE_TURE literal turns the button on; "false" or any unexpected
            // string leaves it off.
            boolean isSwitch = valueTemp.equals(VALUE_TURE);
            // Has no effect if the button data is not registered yet, so this should run after
            // transformStentsUiData.
            updateSwitchButtonStatus(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL, isSwitch);
            autoFlag = true;
        }
        // Marks manual mode active only when a non-auto value was stored; otherwise it is reset to
        // inactive.
        stentsSwitcher.getManuallySwitchStatus().setActive(autoFlag);

        Logger.d(TAG, "readButtonState:UiMark " + "viewLabel " + isSwitchButtonOn(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL) + " isActive " + autoFlag + " valueTemp:" + valueTemp);
    }

    /**
     * 获取翻转按钮的状态
     *
     * @return true 表示翻转；反之
     */
    public boolean isSwitchButtonOn(ViewLabel viewLabel) {
        ImageButtonData buttonData = null;
        // A missing or null entry counts as off.
        if (getImageButtonDataHashMap().containsKey(viewLabel)) {
            buttonData = getImageButtonDataHashMap().get(viewLabel);
        }
        if (buttonData == null) {
            return false;
        } else {
            return buttonData.isOn().get();
        }
    }

    /**
     * 更新图标状态
     */
    public void updateSwitchButtonStatus(ViewLabel viewLabel, boolean isOn) {
        ImageButtonData buttonData = null;
        // A missing entry is ignored without logging, so the state change is lost.
        if (getImageButtonDataHashMap().containsKey(viewLabel)) {
            buttonData = getImageButtonDataHashMap().get(viewLabel);
        }
        if (buttonData == null) {
            return;
        }
        buttonData.isOn().set(isOn);
    }

    public Rect shiftRectY(Rect rect) {
        // Works on a copy, so the caller's Rect is unchanged; the move is upward by one half
        // height.
        Rect tempRect = new Rect(rect);
        tempRect.offset(0, -getViewHeight());
        return tempRect;
    }

    /**
     * 切换前后拍UI元素信息
     */
    public void updateDataMap() {
        Logger.logD(TAG, "updateDataMap: " + isVerticalSwitch());
        // Installs the map objects themselves, not copies, so later edits through the inherited
        // setters or getters land in the chosen set. Call again after each switch change.
        if (isVerticalSwitch()) {
            setContainerRectMap(containerRectSwitchMap);
            setContainerMotionInfoMap(containerMotionInfoSwitchMap);
            setViewLayoutInfoMap(viewLayoutInfoSwitchMap);
        } else {
            setContainerRectMap(containerRectDefaultMap);
            setContainerMotionInfoMap(containerMotionInfoDefaultMap);
            setViewLayoutInfoMap(viewLayoutInfoDefaultMap);
        }
    }

    /**
     * 将转屏按钮的状态写入到sp中
     */
    public void writeButtonState() {
        // Saves "auto" unless a manual switch is active; then it saves the current button state.
        String value = DEFAULT_VALUE_AUTO;
        if (stentsSwitcher.getManuallySwitchStatus().isActive()) {
            boolean isFrontScreenOn = isSwitchButtonOn(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL);
            if (isFrontScreenOn) {
                value = VALUE_TURE;
            } else {
                value = VALUE_FALSE;
            }
        }
        PreferencesUtil.writeStentsButtonState(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL.name(), value);
    }

    /**
     * 刷新图库的大小
     */
    public void setGallerySize(ViewLabel galleryViewLabel) {
        String key = galleryViewLabel.name() + 0;
        // Requires entries under rotation 0 in both maps. For the lite gallery, one object backs
        // all rotations, so this makes it visible for every rotation.
        viewLayoutInfoDefaultMap.get(key).setVisible(View.VISIBLE);
        Rect defaultRect = viewLayoutInfoDefaultMap.get(key).getRect();
        Rect switchRect = viewLayoutInfoSwitchMap.get(key).getRect();
        // Republishes the two current rects to the static UiDesignData, the same as
        // createLiteGalleryLayoutInfo does.
        UiDesignData.GallerySize gallerySize = new UiDesignData.GallerySize(defaultRect, switchRect);
        UiDesignData.setGallerySize(gallerySize);
    }

}
