/*
 * Builds and serves layout geometry for a camera UI split into two equal side-by-side panes with a
 * safe gap between them, on top of the single-screen phone layout it extends. init derives one
 * pane's size from the main view. transformStentsUiData then reads the parent's current container
 * rects, preview rects and view layout entries and derives from them parallel sets keyed by
 * orientation: a normal set, a vertically switched set that swaps the panes used in portrait, and
 * a horizontally switched container set. updateDataMap installs one set into the parent according
 * to the switch buttons, and switchStentsType reinstalls it when the stents type changes. The
 * overridden getters swap 90 and 270 for preview-like areas while a real horizontal switch is
 * active.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullstents;

import uiinfo.UiInfoProvider;

import util.KeyJoiner;

import android.graphics.Rect;

import androidx.appcompat.app.LogAndLayoutInfoHelper;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.ViewConflictFilter;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.data.ImageButtonData.SwitchType;
import com.hihonor.camera2.ui.deviceadapter.StentsType;
import com.hihonor.camera2.ui.deviceadapter.StyleSwitcherInterface;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData.GallerySize;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton.ContainerMotionInfo;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton.InitData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton.OperatorEx;
import com.hihonor.camera2.ui.deviceadapter.phone.PhoneUiData;
import com.hihonor.camera2.ui.deviceadapter.phone.containerrect.ContainerMotionInfoPhoneCreator;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.containerrect.ContainerMotionInfoCreator;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;

import filterDirectory.LogMessageBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Summary: stentsUiDataClass.
 * Description: 用于存储可折叠屏幕的UI测量相关信息
 */
public class StentsUiData extends PhoneUiData {
    private static final String TAG = StentsUiData.class.getSimpleName();

    /**
     * Preference value that readButtonState treats as "on". writeButtonState and
     * writeButtonStateEx write this same constant, so a stored value only has to match itself to
     * round-trip.
     */
    private static final String VALUE_TURE = "ture";

    /**
     * Default that readButtonState passes when nothing is stored, so a missing preference reads as
     * "off".
     */
    private static final String VALUE_FALSE = "false";

    /**
     * Stored for the horizontal switch button when its manual switch status is inactive. On
     * reading it back, readButtonStateEx leaves the button state untouched and marks manual
     * switching inactive.
     */
    private static final String DEFAULT_VALUE_AUTO = "auto";

    /**
     * Last value passed to switchStentsType. It is assigned before the early-return checks, so it
     * changes even when the call rebuilds nothing. It is null until the first call.
     */
    private StentsType stentsType;

    /**
     * Shared switcher taken once from the UiDataModel singleton at construction. Only its manual
     * switch status is read and written here.
     */
    private final StyleSwitcherInterface stentsSwitcher =
        UiDataModel.getInstance().getStentsSwitcher();

    /**
     * Locations whose static rects transformStentsUiData derives for all four orientations. init
     * fills it.
     */
    private List<Location> locationList = new ArrayList<>();

    /**
     * Locations that updateContainerMotionInfo builds motion info for. It is the bar subset of
     * locationList, without the footer, the indicator and the three area locations.
     */
    private List<Location> locationMotionList = new ArrayList<>();

    /**
     * Container rects used when neither switch button is on, keyed by KeyJoiner from location and
     * orientation. Each transformStentsUiData call replaces the map. initDataPhone and
     * initDataTahFull read it through this field.
     */
    private Map<String, Rect> containerRectMap;

    /**
     * Container rects used when the vertical switch button is on. For 0 and 180 the panes are
     * swapped relative to containerRectMap. The 90 and 270 entries match containerRectMap's.
     */
    private Map<String, Rect> containerRectSwitchMap;

    /**
     * Container rects used when only the horizontal switch button is on. They equal
     * containerRectMap's, except that the indicator bar's landscape rects are shortened by the
     * switch dimension and kept vertically centred.
     */
    private Map<String, Rect> containerRectSwitchHorizenMap;

    /**
     * Parent container map captured by transformStentsUiData before updateDataMap replaces it, so
     * it still holds the single-screen phone rects.
     */
    private Map<String, Rect> phoneContainerRectMap;

    /**
     * Motion info for the normal layout, built by updateContainerMotionInfo from containerRectMap.
     */
    private Map<String, ContainerMotionInfo> containerMotionInfoMap;

    /**
     * Motion info for the vertically switched layout, built from containerRectSwitchMap.
     */
    private Map<String, ContainerMotionInfo> containerMotionInfoSwitchMap;

    private Map<String, ContainerMotionInfo> phoneContainerMotionInfoMap;

    /**
     * Orientation-0 preview rect per ratio for the normal layout: the parent's preview rect moved
     * into the right pane, and moved down when the tab bar overlaps a full-screen preview.
     */
    private Map<Float, Rect> previewRectMap0 = new HashMap<>(16);

    /**
     * Orientation-90 preview rect per ratio, centred in the left pane by createCenterPreviewArea.
     * updateDataMap installs it for both layouts.
     */
    private Map<Float, Rect> previewRectMap90 = new HashMap<>(16);

    /**
     * Orientation-270 preview rect per ratio: the 90 rect moved into the right pane.
     */
    private Map<Float, Rect> previewRectMap270 = new HashMap<>(16);

    /**
     * Orientation-180 preview rect per ratio for the normal layout: the parent's rect mirrored top
     * to bottom in the left pane, and moved up when the tab bar overlaps.
     */
    private Map<Float, Rect> previewRectMap180 = new HashMap<>(16);

    /**
     * Orientation-0 preview rect per ratio for the vertical switch: an unchanged copy of the
     * parent's rect, which stays in the left pane.
     */
    private Map<Float, Rect> previewRectSwitchMap0 = new HashMap<>(16);

    /**
     * Orientation-180 preview rect per ratio for the vertical switch: the parent's rect mirrored
     * and moved into the right pane.
     */
    private Map<Float, Rect> previewRectSwitchMap180 = new HashMap<>(16);

    /**
     * View layout entries for the normal layout, keyed by UiInfoProvider.getLayoutKey. The map is
     * never recreated, so a later transformStentsUiData call overwrites entries instead of
     * clearing them.
     */
    private Map<String, ViewLayoutInfo> viewLayoutInfoMap = new HashMap<>(16);

    /**
     * View layout entries for the vertically switched layout. It is filled alongside
     * viewLayoutInfoMap and has the same overwrite-only lifetime.
     */
    private Map<String, ViewLayoutInfo> viewLayoutInfoSwitchMap = new HashMap<>(16);

    /**
     * True only when the last horizontal stents type was HORIZONTAL_REVERSE. It is set through
     * setRealHorizontalSwitch and drives the 90/270 swap in the getters and in getViewLayoutInfo.
     * It is volatile, so a read on another thread sees the latest write.
     */
    private volatile boolean isRealHorizontalSwitch = false;

    /**
     * Last type for which switchStentsType rebuilt the maps; it holds horizontal types as well.
     * Starting at UN_KNOWN means the first real type always triggers updateDataMap.
     */
    private StentsType lastVerticalStentsType = StentsType.UN_KNOWN;

    /**
     * Rect supplier for the phone motion operators in the normal layout. It ignores its ui data
     * argument and reads containerRectMap at call time, so it returns real rects only after
     * transformStentsUiData has filled that map.
     */
    private InitData<Rect, PhoneUiData, Location, Integer> initDataPhone =
        new InitData<Rect, PhoneUiData, Location, Integer>() {
            @Override
            public Rect init(PhoneUiData phoneUiData, Location containerName, Integer integer) {
                return getContainerRectInter(containerName, integer, containerRectMap);
            }
        };

    /**
     * Same supplier as initDataPhone, but reading containerRectSwitchMap for the vertically
     * switched motion info.
     */
    private InitData<Rect, PhoneUiData, Location, Integer> initDataPhoneSwitch =
        new InitData<Rect, PhoneUiData, Location, Integer>() {
            @Override
            public Rect init(PhoneUiData phoneUiData, Location containerName, Integer integer) {
                return getContainerRectInter(containerName, integer, containerRectSwitchMap);
            }
        };

    /**
     * Tah-full supplier reading containerRectMap. Because it ignores its first argument, callers
     * such as processUnFunctionFixed can pass null.
     */
    private InitData<Rect, TahFullUiData, Location, Integer> initDataTahFull =
        new InitData<Rect, TahFullUiData, Location, Integer>() {

            @Override
            public Rect init(TahFullUiData tahFullUiData, Location containerName,
                Integer integer) {
                return getContainerRectInter(containerName, integer, containerRectMap);
            }
        };

    /**
     * Tah-full supplier reading containerRectSwitchMap, used only for
     * containerMotionInfoSwitchMap.
     */
    private InitData<Rect, TahFullUiData, Location, Integer> initDatTahFullSwitch =
        new InitData<Rect, TahFullUiData, Location, Integer>() {
            @Override
            public Rect init(TahFullUiData tahFullUiData, Location containerName,
                Integer integer) {
                return getContainerRectInter(containerName, integer, containerRectSwitchMap);
            }
        };



    /**
     * Only hands its inputs to the parent. Pane sizes come later from init, and the derived maps
     * from transformStentsUiData.
     */
    public StentsUiData(UiInfo uiInfo, UiStyle uiStyle) {
        super(uiInfo, uiStyle);
    }

    /**
     * Fits a rect whose height-to-width ratio is previewRatio inside one pane and centres it.
     * Example: a 1000x2000 pane (viewRatio 2.0) with previewRatio 1.5 takes the first branch,
     * giving height 1500, width 1000, top 250 and so (0,250,1000,1750). A previewRatio above 2.0
     * fills the height instead and centres horizontally. Integer casts and halving drop fractional
     * pixels.
     */
    private Rect createCenterPreviewArea(float previewRatio) {
        int previewAreaWidth;
        int previewAreaHeight;
        int previewAreaTop;
        int previewAreaLeft;
        float viewRatio = getViewRatio();
        if (viewRatio > previewRatio) {
            previewAreaHeight = (int) (getViewWidth() * previewRatio);
            previewAreaWidth = getViewWidth();
            previewAreaTop = (getViewHeight() - previewAreaHeight) / 2;
            previewAreaLeft = 0;
        } else {
            previewAreaHeight = getViewHeight();
            // 预览高/（预览比例）
            previewAreaWidth = (int) (getViewHeight() / previewRatio);
            previewAreaTop = 0;
            previewAreaLeft = (getViewWidth() - previewAreaWidth) / 2;
        }
        return new Rect(
            previewAreaLeft,
            previewAreaTop,
            previewAreaLeft + previewAreaWidth,
            previewAreaTop + previewAreaHeight);
    }

    /**
     * Takes the parent's portrait rect for one location and stores three variants per portrait
     * orientation. For 0, the normal and horizontal sets move it into the right pane and the
     * vertical-switch set keeps the left pane. For 180 the choice flips: the normal and horizontal
     * sets mirror it in the left pane, and the switch set mirrors it into the right pane.
     */
    private void transform0Or180(Location containerName) {
        // The override is called, but orientation 0 is never remapped, so this reads the parent's
        // installed map. That map must still hold phone rects, which is why transformStentsUiData
        // runs this before updateDataMap.
        Rect rect = getContainerRect(containerName, 0);
        containerRectMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 0), shiftRectX(rect));
        containerRectSwitchMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 0), new Rect(rect));
        containerRectSwitchHorizenMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 0), shiftRectX(rect));

        containerRectMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 180),
            reversalRect(rect));
        containerRectSwitchMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 180),
            shiftAndReversalRect(rect));
        containerRectSwitchHorizenMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 180),
            reversalRect(rect));
    }

    private Rect unShiftAndReversalRect(Rect originRect) {
        Rect rect = new Rect(originRect);
        rect.offset(-getViewWidth() - UiDesignData.STENTS_CONTAINER_SAFE_DISTANCE, 0);
        rect.bottom = getViewHeight() - originRect.top;
        rect.top = getViewHeight() - originRect.bottom;
        return rect;
    }

    /**
     * Combines shiftRectX and reversalRect on a copy. The horizontal offset leaves top and bottom
     * alone, so the order of the two steps doesn't matter. The input rect is not modified.
     */
    private Rect shiftAndReversalRect(Rect originRect) {
        Rect rect = new Rect(originRect);
        rect.offset(getViewWidth() + UiDesignData.STENTS_CONTAINER_SAFE_DISTANCE, 0);
        rect.bottom = getViewHeight() - originRect.top;
        rect.top = getViewHeight() - originRect.bottom;
        return rect;
    }

    /**
     * Moves a copy one pane to the right, by the pane width plus the safe gap. Example: with
     * viewWidth 580 and a gap of 40, left 10 becomes 630. Every right-pane rect in this class goes
     * through this offset.
     */
    private Rect shiftRectX(Rect originRect) {
        Rect rect = new Rect(originRect);
        rect.offset(getViewWidth() + UiDesignData.STENTS_CONTAINER_SAFE_DISTANCE, 0);
        return rect;
    }

    /**
     * Mirrors a copy top to bottom within the pane height and keeps left and right. Example: with
     * viewHeight 2000, top 100 and bottom 300 become top 1700 and bottom 1900. Both new edges are
     * computed from originRect, so the order of the two assignments is irrelevant.
     */
    private Rect reversalRect(Rect originRect) {
        Rect rect = new Rect(originRect);
        rect.bottom = getViewHeight() - originRect.top;
        rect.top = getViewHeight() - originRect.bottom;
        return rect;
    }

    /**
     * Moves a copy vertically. A negative distance moves it up, which createPreviewRectHoloMap
     * uses for the mirrored 180 rect.
     */
    private Rect shiftRectY(Rect originRect, int pixelDistance) {
        Rect rect = new Rect(originRect);
        rect.offset(0, pixelDistance);
        return rect;
    }

    /**
     * Builds the landscape rect for a bar location from design constants and hands it to
     * fillContainerRectMap. EFFECT_BAR and FAST_FUNCTION_BAR both use createFastFunctionBarRect,
     * so they get identical rects. Any other location only logs and stores nothing.
     * transformStentsUiData sends indicator and area locations elsewhere before reaching here.
     */
    private void transform9Or270(Location location) {
        Location containerName;
        Rect rect;
        {
            switch (location) {
                case FUNCTION_BAR:
                    containerName = Location.FUNCTION_BAR;
                    rect = createFunctionBarRect(this);
                    break;
                case TAB_BAR:
                    containerName = Location.TAB_BAR;
                    rect = createStatusBarRect(this);
                    break;
                case EFFECT_BAR:
                    containerName = Location.EFFECT_BAR;
                    rect = createFastFunctionBarRect(this);
                    break;
                case FAST_FUNCTION_BAR:
                    containerName = Location.FAST_FUNCTION_BAR;
                    rect = createFastFunctionBarRect(this);
                    break;
                case PRO_MENU_BAR:
                    containerName = Location.PRO_MENU_BAR;
                    rect = createProMenuBarRect(this);
                    break;
                case FOOTER_BAR:
                    containerName = Location.FOOTER_BAR;
                    rect = createFooterBarRect(this);
                    break;
                default:
                    Logger.i(TAG, "transform9Or270: location is not yet developed ");
                    return;
            }
        }
        fillContainerRectMap(containerName, rect);
    }

    /**
     * Pane-wide band starting at the tab-bar base line. Its height is the side length returned by
     * getContainerSideLength(TAB_BAR, false).
     */
    private Rect createStatusBarRect(PhoneUiData uiData) {
        int statusBarWidth = uiData.getContainerSideLength(Location.TAB_BAR, false);
        int statusBarTop = UiDesignData.STENTS_LANDSCAPE_TAB_BAR_BASE_LINE;
        return new Rect(0, statusBarTop, uiData.getViewWidth(), statusBarTop + statusBarWidth);
    }

    private Rect createFunctionBarRect(PhoneUiData uiData) {
        int functionBarHeight =
            AppUtil.getDimensionPixelSize(R.dimen.function_bar_short_side_length_tah_full);
        int functionBarTop =
            (uiData.getContainerSideLength(Location.TAB_BAR, false) - functionBarHeight) / 2
                + UiDesignData.STENTS_LANDSCAPE_TAB_BAR_BASE_LINE;
        return new Rect(
            0,
            functionBarTop,
            uiData.getViewWidth(),
            functionBarHeight + functionBarTop);
    }

    /**
     * 快速功能栏区域
     *
     * @param uiData 小灰条数据
     */
    private Rect createFastFunctionBarRect(PhoneUiData uiData) {
        int containerSideLengthFooter = getContainerSideLength(Location.FOOTER_BAR, false);
        int bottom = getViewHeight() - UiDesignData.STENTS_LANDSCAPE_FOOTER_BAR_BASE_LINE
            - containerSideLengthFooter;
        int fastFunctionBarShortSide = AppUtil.getDimensionPixelSize(
            R.dimen.fast_function_bar_short_side_length_phone);
        int top = bottom - fastFunctionBarShortSide;
        return new Rect(0, top, uiData.getViewWidth(), bottom);
    }

    /**
     * Uses the same anchor as createFastFunctionBarRect, directly above the footer, but takes its
     * height from the pro menu dimen. The two bars therefore share a bottom edge.
     */
    private Rect createProMenuBarRect(PhoneUiData uiData) {
        int containerSideLengthFooter = getContainerSideLength(Location.FOOTER_BAR, false);
        int bottom = getViewHeight() - UiDesignData.STENTS_LANDSCAPE_FOOTER_BAR_BASE_LINE
            - containerSideLengthFooter;
        int proMenuBarShortSide = AppUtil.getDimensionPixelSize(R.dimen.pro_menu_bar_short_side_length);
        int top = bottom - proMenuBarShortSide;
        return new Rect(0, top, uiData.getViewWidth(), bottom);
    }

    /**
     * Footer band whose bottom lies the footer base line above the pane bottom. Both bars above it
     * derive their bottom from this top edge.
     */
    private Rect createFooterBarRect(PhoneUiData uiData) {
        int bottom = getViewHeight() - UiDesignData.STENTS_LANDSCAPE_FOOTER_BAR_BASE_LINE;
        int containerSideLengthFooter = uiData.getContainerSideLength(Location.FOOTER_BAR, false);
        int top = bottom - containerSideLengthFooter;
        return new Rect(0, top, uiData.getViewWidth(), bottom);
    }

    /**
     * Stores the landscape rect in all three sets. For 270 the same Rect instance is shared by all
     * three maps, so mutating one entry changes them all. For 90 each set gets its own shifted and
     * mirrored copy. The switch buttons therefore never move landscape bars.
     */
    private void fillContainerRectMap(Location containerName, Rect rect) {
        containerRectMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 270), rect);
        containerRectSwitchMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 270), rect);
        containerRectSwitchHorizenMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 270), rect);

        containerRectMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 90),
            shiftAndReversalRect(rect));
        containerRectSwitchMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 90),
            shiftAndReversalRect(rect));
        containerRectSwitchHorizenMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 90),
            shiftAndReversalRect(rect));
    }

    /**
     * Lookup behind the InitData suppliers. A missing key is logged with the UiStyle and yields an
     * empty Rect, never null, so the motion operators always receive a rect.
     */
    private Rect getContainerRectInter(Location containerName, int orientation, Map<String, Rect> rectMap) {
        String key = KeyJoiner.buildKey(containerName, new StringBuilder(), orientation);
        if (rectMap.containsKey(key)) {
            return rectMap.get(key);
        }
        Logger.e(
            TAG,
            "getContainerRect : no available information is found,UiMark key:"
                + key
                + " UiStyle:"
                + getUiStyle());
        return new Rect();
    }

    /**
     * Indicator rect for landscape, vertically centred in the pane and starting at the indicator
     * base line. The normal and vertical-switch sets share it. The horizontal-switch set gets a
     * shortened version built further down.
     */
    private void createIndicatorLandScapeRect(Location containerName) {
        int top = (getViewHeight() - getContainerSideLength(Location.INDICATOR_BAR, true)) / 2;
        int bottom = top + getContainerSideLength(Location.INDICATOR_BAR, true);
        int left = UiDesignData.STENTS_LANDSCAPE_INDICATOR_BAR_BASE_LINE;
        int right = left + getContainerSideLength(Location.INDICATOR_BAR, false);
        Rect rect = new Rect(left, top, right, bottom);
        containerRectMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 270), rect);
        containerRectSwitchMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 270), rect);

        Rect rectShifted = new Rect(rect);
        // Mirrors the rect left to right across the whole double width (two panes plus the gap).
        // New left = 2W+S-left-width and new right = 2W+S-left. Example: W 580, S 40, left 20,
        // width 60 gives left 1120 and right 1180.
        rectShifted.offset(getViewWidth() + getViewWidth() + UiDesignData.STENTS_CONTAINER_SAFE_DISTANCE - rect.left - rect.left - rect.width(), 0);
        containerRectMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 90), rectShifted);
        containerRectSwitchMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 90), rectShifted);

        // The horizontal-switch rect is shorter by the switch dimen and stays centred. Example:
        // viewHeight 2000, length 800, dimen 100 gives top (2000-800+100)/2 = 650 and bottom
        // 650+800-100 = 1350, centred on 1000.
        int switchTop =
            getViewHeight() - getContainerSideLength(Location.INDICATOR_BAR, true);

        switchTop =
            switchTop
                + AppUtil.getDimensionPixelSize(R.dimen.indicator_bar_long_side_length_tah_full_stents_switch);
        switchTop = switchTop / 2;

        int switchBottom =
            switchTop
                + getContainerSideLength(Location.INDICATOR_BAR, true);
        switchBottom =
            switchBottom
                - AppUtil.getDimensionPixelSize(R.dimen.indicator_bar_long_side_length_tah_full_stents_switch);

        int switchLeft = UiDesignData.STENTS_LANDSCAPE_INDICATOR_BAR_BASE_LINE;
        int switchRight = switchLeft + getContainerSideLength(Location.INDICATOR_BAR, false);
        Rect rectSwitch = new Rect(switchLeft, switchTop, switchRight, switchBottom);
        containerRectSwitchHorizenMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 270), rectSwitch);
        Rect rectShiftSwitch = new Rect(rectSwitch);

        rectShiftSwitch.offset(getViewWidth() + getViewWidth() + UiDesignData.STENTS_CONTAINER_SAFE_DISTANCE - rectSwitch.left - rectSwitch.left - rectSwitch.width(), 0);
        containerRectSwitchHorizenMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 90), rectShiftSwitch);
    }

    /**
     * Full-pane rects for the tip, intelligence and watermark areas. Here 90 takes the left pane
     * and 270 the right, the opposite of the bars, in all three sets. Because
     * getHorizontalSwitchOrientation swaps 90 and 270 for exactly these areas, a real horizontal
     * switch makes them follow the other pane.
     */
    private void createAreaLandScapeRect(Location containerName) {
        Rect rectTemp = new Rect(0, 0, getViewWidth(), getViewHeight());
        Rect shiftRect = shiftRectX(rectTemp);
        containerRectMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 90), rectTemp);
        containerRectSwitchMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 90), rectTemp);
        containerRectSwitchHorizenMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 90), rectTemp);
        containerRectMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 270), shiftRect);
        containerRectSwitchMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 270), shiftRect);
        containerRectSwitchHorizenMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), 270), shiftRect);
    }

    /**
     * Gallery entries for both layout maps. Landscape uses a horizontally centred column of the
     * small gallery size with equal top and bottom margins: 90 uses the right pane and 270 the
     * left, identically in both maps. Portrait uses two margin rects that the normal and switch
     * maps pick in opposite ways for 0 and 180.
     */
    private void createLiteGalleryLayoutInfo(ViewLabel viewLabel) {
        int top =
            UiDesignData.STENTS_LITE_GALLERY_MARGIN_TOP_SMALL;
        // Centres a column of width STENTS_LITE_GALLERY_SMALL_HEIGHT. Example: pane 580, size 300
        // gives left 140 and right 440.
        int left = (getViewWidth() - UiDesignData.STENTS_LITE_GALLERY_SMALL_HEIGHT) / 2;
        int right = getViewWidth() - left;
        int bottom = getViewHeight() - top;

        Rect originRect = new Rect(left, top, right, bottom);

        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90),
            new ViewLayoutInfo()
                .setRect(shiftRectX(originRect))
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90),
            new ViewLayoutInfo()
                .setRect(shiftRectX(originRect))
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));

        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));

        // Left-pane portrait rect: left, right and bottom margins from the design data, with its
        // top at the view's top offset.
        Rect originRectNew =
            new Rect(
                UiDesignData.STENTS_LITE_GALLERY_MARGIN_LEFT,
                getUiInfo().viewRectTop,
                getViewWidth() - UiDesignData.STENTS_LITE_GALLERY_MARGIN_RIGHT,
                getViewHeight() - UiDesignData.STENTS_LITE_GALLERY_MARGIN_BOTTOM);
        // Right-pane portrait rect, built with the left and right margins swapped and with no
        // bottom margin, then shifted one pane over.
        Rect originRectSwitch =
            shiftRectX(new Rect(
                UiDesignData.STENTS_LITE_GALLERY_MARGIN_RIGHT,
                getUiInfo().viewRectTop,
                getViewWidth() - UiDesignData.STENTS_LITE_GALLERY_MARGIN_LEFT,
                getViewHeight()));
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRectNew)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRectSwitch)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRectSwitch)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRectNew)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));

        // Publishes the portrait and landscape rects through the static
        // UiDesignData.setGallerySize, so every reader of UiDesignData sees the values from the
        // last call.
        UiDesignData.setGallerySize(
            new GallerySize(originRectNew, originRect));
    }

    private void createFullScreenLayoutInfo(ViewLabel viewLabel) {
        Rect originRect =
            new Rect(0, 0, getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        ViewLayoutInfo fullScreenInfo =
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0), fullScreenInfo);
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90), fullScreenInfo);
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180), fullScreenInfo);
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270), fullScreenInfo);
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0), fullScreenInfo);
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90), fullScreenInfo);
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180), fullScreenInfo);
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270), fullScreenInfo);
    }

    private void createMoreMenuLayoutInfoTemp(ViewLabel viewLabel) {
        Rect originRect =
            new Rect(0, 0, getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        ViewLayoutInfo fullScreenInfo =
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90), fullScreenInfo);
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270), fullScreenInfo);

        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90), fullScreenInfo);
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270), fullScreenInfo);

        Rect originRectNew = new Rect(0, 0, getViewWidth(), getViewHeight());
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0),
            new ViewLayoutInfo()
                .setRect(shiftRectX(originRectNew))
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0),
            new ViewLayoutInfo()
                .setRect(new Rect(originRectNew))
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180),
            new ViewLayoutInfo()
                .setRect(reversalRect(originRectNew))
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180),
            new ViewLayoutInfo()
                .setRect(shiftAndReversalRect(originRectNew))
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
    }

    private void createMoreMenuLayoutInfo(ViewLabel viewLabel) {
        Rect originRect = new Rect(0, 0, getViewWidth(), getViewHeight());
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0),
            new ViewLayoutInfo()
                .setRect(shiftRectX(originRect))
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0),
            new ViewLayoutInfo()
                .setRect(new Rect(originRect))
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180),
            new ViewLayoutInfo()
                .setRect(reversalRect(originRect))
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180),
            new ViewLayoutInfo()
                .setRect(shiftAndReversalRect(originRect))
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        Rect shiftedRect = shiftRectX(originRect);
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90),
            LogAndLayoutInfoHelper
                .layoutInfoOf(shiftedRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90),
            LogAndLayoutInfoHelper
                .layoutInfoOf(shiftedRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
    }

    /**
     * Restores one button's on state. Anything other than VALUE_TURE, including a missing value,
     * reads as off. If the button data doesn't exist, updateSwitchButtonStatus does nothing, and
     * the log shows the resulting state, which is false.
     */
    private void readButtonState(ViewLabel viewLabel) {
        boolean switchOn =
            PreferencesUtil.readStentsButtonState(viewLabel.name(), VALUE_FALSE)
                .equals(VALUE_TURE);
        updateSwitchButtonStatus(viewLabel, switchOn);
        String s = TAG;
        StringBuilder builder = LogMessageBuilder.begin("readButtonState:UiMark viewLabel ");
        builder.append(isSwitchButtonOn(viewLabel));
        Logger.d(s, builder.toString());
    }

    /**
     * Three-state restore for the horizontal switch. The value "auto" marks manual switching
     * inactive and keeps the current button state. Any other value sets the button from VALUE_TURE
     * and marks manual switching active.
     */
    private void readButtonStateEx(ViewLabel viewLabel) {
        boolean isActive;
        String valueTemp =
            PreferencesUtil.readStentsButtonState(viewLabel.name(), DEFAULT_VALUE_AUTO);
        if (valueTemp.equals(DEFAULT_VALUE_AUTO)) {
            isActive = false;
        } else {
            updateSwitchButtonStatus(viewLabel, valueTemp.equals(VALUE_TURE));
            isActive = true;
        }
        stentsSwitcher.getManuallySwitchStatus().setActive(isActive);
        Logger.d(TAG,
            LogMessageBuilder.begin("readButtonState:UiMark viewLabel ")
                .append(isSwitchButtonOn(viewLabel))
                .append(" isActive ")
                .append(isActive)
                .append(" valueTemp:")
                .append(valueTemp)
                .toString());
    }

    /**
     * Must run after createSwitchScreenButtonData has created the button data, as
     * transformStentsUiData arranges; otherwise each restore is lost. The horizontal switch alone
     * uses the three-state form.
     */
    public void readButtonState() {
        readButtonState(ViewLabel.SPLIT_SCREEN);
        readButtonStateEx(ViewLabel.SWITCH_SCREEN_HORIZONTAL);
        readButtonState(ViewLabel.SWITCH_SCREEN_VERTICAL);
    }

    /**
     * Persists the button's current state as VALUE_TURE or VALUE_FALSE. A missing button is read
     * as off and stored as VALUE_FALSE.
     */
    private void writeButtonState(ViewLabel viewLabel) {
        PreferencesUtil.writeStentsButtonState(
            viewLabel.name(), isSwitchButtonOn(viewLabel) ? VALUE_TURE : VALUE_FALSE);
    }

    /**
     * Writes "auto" whenever manual switching is inactive, whatever the button shows, so
     * readButtonStateEx will not force the button state on the next start.
     */
    private void writeButtonStateEx(ViewLabel viewLabel) {
        String value;
        boolean active = stentsSwitcher.getManuallySwitchStatus().isActive();
        if (active) {
            value = isSwitchButtonOn(viewLabel) ? VALUE_TURE : VALUE_FALSE;
        } else {
            value = DEFAULT_VALUE_AUTO;
        }
        PreferencesUtil.writeStentsButtonState(viewLabel.name(), value);
    }

    /**
     * Counterpart of readButtonState, with the same per-label forms.
     */
    public void writeButtonState() {
        writeButtonState(ViewLabel.SPLIT_SCREEN);
        writeButtonStateEx(ViewLabel.SWITCH_SCREEN_HORIZONTAL);
        writeButtonState(ViewLabel.SWITCH_SCREEN_VERTICAL);
    }

    /**
     * After the parent computes preview rects for the current ratio, the per-pane variants for
     * that ratio are refreshed too. The new entries take effect through the per-orientation maps
     * that updateDataMap installed into the preview holo map.
     */
    @Override
    public void createPreviewAreaRect() {
        super.createPreviewAreaRect();
        createPreviewRectHoloMap(getPreviewRatio());
    }

    /**
     * Derives the six per-orientation preview rects for one ratio from the parent's preview rect
     * of that ratio. 0 and 180 come from the parent's rect: the normal set uses the right pane for
     * 0 and a mirrored left-pane copy for 180, and the switch set does the reverse. 90 and 270 are
     * recomputed centred in the pane.
     */
    private void createPreviewRectHoloMap(float aspectRatio) {
        Rect previewRectOrigin = getPreviewRectMap().get(aspectRatio);
        Rect previewRectShifted = shiftRectX(previewRectOrigin);
        Rect previewRectReverse = reversalRect(previewRectOrigin);

        // Only for a full-screen ratio whose top edge falls inside the tab-bar icon span are the
        // normal-layout rects moved by that distance: down for 0, up for the mirrored 180. The
        // switch-layout rects are never moved.
        if (FullscreenSizeUtil.isFullScreenRatio(getUiInfo(), aspectRatio)
            && isTabBarOverPreview(aspectRatio)) {
            int overPreviewDistance = getTabBarPreviewDistance(aspectRatio);
            previewRectShifted = shiftRectY(previewRectShifted, overPreviewDistance);
            previewRectReverse = shiftRectY(previewRectReverse, -1 * overPreviewDistance);
        }

        previewRectMap0.put(aspectRatio, previewRectShifted);
        previewRectSwitchMap0.put(aspectRatio, new Rect(previewRectOrigin));
        previewRectMap180.put(aspectRatio, previewRectReverse);
        previewRectSwitchMap180.put(aspectRatio, shiftAndReversalRect(previewRectOrigin));
        // The landscape rects ignore the parent's portrait geometry and depend only on the pane
        // size and the ratio.
        Rect centerRect90 = createCenterPreviewArea(aspectRatio);
        previewRectMap90.put(aspectRatio, centerRect90);
        previewRectMap270.put(aspectRatio, shiftRectX(centerRect90));
    }

    /**
     * True when the top-edge distance lies strictly inside the icon part of a tab item. Example:
     * item width 100 and icon width 60 give overView 20, so only distances 21 to 79 qualify. A
     * distance of 0, returned when either rect is missing, never qualifies.
     */
    private boolean isTabBarOverPreview(float aspectRatio) {
        int tabBarPreviewDistance = getTabBarPreviewDistance(aspectRatio);
        float overView =
            0.5f
                * (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width)
                - AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_icon_width));
        if (tabBarPreviewDistance > overView
            && tabBarPreviewDistance < AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width) - overView) {
            return true;
        }
        return false;
    }

    /**
     * Distance between the top of the parent's 1.3333334f preview rect and the top of the rect for
     * mainPreviewRatio. It is 0 when either ratio has no rect, and negative when the main rect
     * starts lower.
     */
    private int getTabBarPreviewDistance(float mainPreviewRatio) {
        int tabBarPreviewDistance = 0;
        Rect mainPreviewRect = getPreviewRectMap().get(mainPreviewRatio);
        Rect previewRect43 = getPreviewRectMap().get(1.3333334f);
        if (mainPreviewRect != null && previewRect43 != null) {
            tabBarPreviewDistance = previewRect43.top - mainPreviewRect.top;
        }
        return tabBarPreviewDistance;
    }

    /**
     * Rebuilds the installed maps only when the type differs from the last one that triggered a
     * rebuild. A repeated type, or any type that is neither vertical nor horizontal, returns
     * without calling updateDataMap.
     */
    public void switchStentsType(StentsType stentsType) {
        Logger.i(TAG, "switchStentsType UiMark  stentsType:" + stentsType);
        this.stentsType = stentsType;
        switch (this.stentsType) {
            case VERTICAL_NORMAL:
            case VERTICAL_REVERSE:
                if (stentsType == lastVerticalStentsType) {
                    return;
                }
                this.lastVerticalStentsType = stentsType;
                Logger.i(TAG, "switchStentsType: UiMark:stentsType:" + stentsType);
                break;
            case HORIZONTAL_REVERSE:
            case HORIZONTAL_NORMAL:
                if (stentsType == lastVerticalStentsType) {
                    return;
                }
                this.lastVerticalStentsType = stentsType;
                // HORIZONTAL_REVERSE turns the real horizontal switch on and HORIZONTAL_NORMAL
                // turns it off. Vertical types leave the flag as it was.
                setRealHorizontalSwitch(stentsType == StentsType.HORIZONTAL_REVERSE);

                break;
            default:
                return;
        }
        updateDataMap();
    }

    /**
     * Requires nonzero main view width, height and ratio. In that case the pane width is half the
     * short side minus the safe gap, and the pane height is the full long side. Example: a
     * 2000x1200 main view with a gap of 40 gives width (1200-40)/2 = 580, height 2000 and ratio
     * about 3.45. On bad input the sizes keep their previous values and the object is not marked
     * valid. It returns this either way.
     */
    @Override
    public UiData init() {
        if (getUiInfo().mainViewHeight != 0
            && getUiInfo().mainViewWidth != 0
            && getUiInfo().mainViewRatio != 0) {
            int sideLength;
            // Picks the short side whatever the orientation, so the pane is always the narrow
            // half.
            if (getUiInfo().mainViewHeight > getUiInfo().mainViewWidth) {
                setViewWidth(
                    (getUiInfo().mainViewWidth - UiDesignData.STENTS_CONTAINER_SAFE_DISTANCE)
                        / 2);
                sideLength = getUiInfo().mainViewHeight;
            } else {
                setViewWidth(
                    (getUiInfo().mainViewHeight - UiDesignData.STENTS_CONTAINER_SAFE_DISTANCE)
                        / 2);
                sideLength = getUiInfo().mainViewWidth;
            }
            // 设置长边
            setViewHeight(sideLength);
            setViewRatio((float) getViewHeight() / getViewWidth());
            setValid(true);
        } else {
            Logger.e(TAG, "init: input information error");
        }
        // The location lists are appended to here, not reset. transformStentsUiData and
        // updateContainerMotionInfo iterate them in this order.
        locationList.add(Location.TAB_BAR);
        locationList.add(Location.FAST_FUNCTION_BAR);
        locationList.add(Location.FUNCTION_BAR);
        locationList.add(Location.EFFECT_BAR);
        locationList.add(Location.FOOTER_BAR);
        locationList.add(Location.INDICATOR_BAR);
        locationList.add(Location.PRO_MENU_BAR);
        locationList.add(Location.TIP_AREA);
        locationList.add(Location.INTELLIGENCE_AREA);
        locationList.add(Location.WATER_MARK_AREA);

        locationMotionList.add(Location.TAB_BAR);
        locationMotionList.add(Location.FAST_FUNCTION_BAR);
        locationMotionList.add(Location.FUNCTION_BAR);
        locationMotionList.add(Location.PRO_MENU_BAR);
        locationMotionList.add(Location.EFFECT_BAR);

        Logger.i(TAG, LogMessageBuilder.begin("init: UiMark UiStyle:").append(getUiStyle()).toString());
        return this;
    }

    /**
     * Swaps 90 and 270 only when isHorizontal is true and the location is one of the preview-like
     * areas. Example: WATER_MARK_AREA at 90 becomes 270, while TAB_BAR at 90 and any location at 0
     * or 180 stay unchanged.
     */
    private int getHorizontalSwitchOrientation(
        Location containerName, int orientation, boolean isHorizontal) {
        if (isHorizontal && isHorizontalSwitchContainer(containerName)) {
            if (orientation == 90) {
                orientation = 270;
            } else {
                if (orientation == 270) {
                    orientation = 90;
                }
            }
        }
        return orientation;
    }

    /**
     * These four are the locations whose landscape rects createAreaLandScapeRect and
     * createPreviewRectHoloMap place opposite to the bars.
     */
    private boolean isHorizontalSwitchContainer(Location containerName) {
        boolean isHorizontalSwitchContainer =
            containerName == Location.PREVIEW_AREA
                || containerName == Location.WATER_MARK_AREA
                || containerName == Location.TIP_AREA
                || containerName == Location.INTELLIGENCE_AREA;
        return isHorizontalSwitchContainer;
    }

    /**
     * Ignores previewRatio. Going through the getContainerRect override means the
     * horizontal-switch swap applies.
     */
    @Override
    public Rect getIntelligenceRect(float previewRatio, int orientation) {
        return getContainerRect(Location.INTELLIGENCE_AREA, orientation);
    }

    @Override
    public Rect getWaterMarkRect(float previewRatio, int orientation) {
        // Ignores previewRatio and, like the intelligence rect, gets the horizontal-switch swap
        // through the override.
        return getContainerRect(Location.WATER_MARK_AREA, orientation);
    }

    /**
     * Ratios equal to 1.3333334f (within the threshold) or below it use the preview rect itself
     * for tips. Larger ratios use the dedicated TIP_AREA rect. Example: a ratio of 1.0 returns the
     * preview rect, and 2.0 returns the tip area.
     */
    @Override
    public Rect getTipScreenRect(float previewRatio, int orientation) {
        if (Util.floatEqualWideThreshold(previewRatio, 1.3333334f)
            || previewRatio < 1.3333334f) {
            return getPreviewAreaRect(previewRatio, orientation);
        } else {
            return getContainerRect(Location.TIP_AREA, orientation);
        }
    }

    /**
     * Reads from whichever motion map updateDataMap last installed. The orientation is remapped
     * first, although no motion-info location is a preview-like area.
     */
    @Override
    public ContainerMotionInfo getContainerMotionInfo(Location containerName, int orientation) {
        return super.getContainerMotionInfo(
            containerName,
            getHorizontalSwitchOrientation(containerName, orientation, isRealHorizontalSwitch));
    }

    // 根据orientation返回container的Rect
    @Override
    public Rect getContainerRect(Location containerName, int orientation) {
        // Reads from the container map that updateDataMap last installed. For the four
        // preview-like areas, 90 and 270 are swapped while the real horizontal switch is on.
        return super.getContainerRect(
            containerName,
            getHorizontalSwitchOrientation(containerName, orientation, isRealHorizontalSwitch));
    }

    @Override
    public Rect getPreviewAreaRect(float previewRatio, int orientation) {
        // PREVIEW_AREA is a preview-like location, so the preview rect for 90 and 270 comes from
        // the opposite orientation's map during a real horizontal switch.
        return super.getPreviewAreaRect(
            previewRatio,
            getHorizontalSwitchOrientation(Location.PREVIEW_AREA, orientation, isRealHorizontalSwitch));
    }

    /**
     * Fills one motion map for every location in locationMotionList, using the suppliers for one
     * layout. isSwitch decides how transformRect places the function bar in portrait.
     */
    private void process(
        Map<String, ContainerMotionInfo> containerMotionInfoMap
            , InitData<Rect, PhoneUiData, Location, Integer> initDataPhone
            , InitData<Rect, TahFullUiData, Location, Integer> initDataTahFull
            , boolean isSwitch) {

        for (Location containerName : locationMotionList) {
            processContainer(
                containerName, containerMotionInfoMap, initDataPhone, initDataTahFull, isSwitch);
        }
    }

    /**
     * Chooses an operator per location and orientation. Portrait orientations mostly use the phone
     * operators and move the result into a pane. Landscape orientations use the tah-full
     * operators, or the nested ones here, on the stents landscape rects. The tab bar uses the
     * fixed tah-full operator for all four orientations. Locations without a case get no motion
     * info.
     */
    private void processContainer(
        Location containerName
        , Map<String, ContainerMotionInfo> containerMotionInfoMap
        , InitData<Rect, PhoneUiData, Location, Integer> initDataPhone
        , InitData<Rect, TahFullUiData, Location, Integer> initDataTahFull
        , boolean isSwitch) {

        switch (containerName) {
            case TAB_BAR: {
                processUnFunctionFixed(
                    containerName, 0, containerMotionInfoMap, initDataTahFull);
                processUnFunctionFixed(
                    containerName, 180, containerMotionInfoMap, initDataTahFull);
                processUnFunctionFixed(
                    containerName, 90, containerMotionInfoMap, initDataTahFull);
                processUnFunctionFixed(
                    containerName, 270, containerMotionInfoMap, initDataTahFull);
                break;
            }
            case FAST_FUNCTION_BAR: {
                process0Or180UnFunctionFixed(
                    containerName, 0, containerMotionInfoMap, initDataPhone);
                process0Or180UnFunctionFixed(
                    containerName, 180, containerMotionInfoMap, initDataPhone);

                processUnFunctionFixed(
                    containerName, 90, containerMotionInfoMap, initDataTahFull);
                processUnFunctionFixed(
                    containerName, 270, containerMotionInfoMap, initDataTahFull);
                break;
            }
            case EFFECT_BAR: {
                process0Or180UnFunction(
                    containerName, 0, containerMotionInfoMap, initDataPhone);
                process0Or180UnFunction(
                    containerName, 180, containerMotionInfoMap, initDataPhone);

                process90Or270Function(
                    containerName, 90, containerMotionInfoMap, initDataTahFull);
                process90Or270Function(
                    containerName, 270, containerMotionInfoMap, initDataTahFull);
                break;
            }
            case PRO_MENU_BAR: {
                process0Or180UnFunction(
                    containerName, 0, containerMotionInfoMap, initDataPhone);
                process0Or180UnFunction(
                    containerName, 180, containerMotionInfoMap, initDataPhone);

                processUnFunctionFixed(
                    containerName, 90, containerMotionInfoMap, initDataTahFull);
                processUnFunctionFixed(
                    containerName, 270, containerMotionInfoMap, initDataTahFull);
                break;
            }
            case FUNCTION_BAR: {
                process0Function(
                    containerName, 0, containerMotionInfoMap, initDataPhone, isSwitch);
                process180Function(
                    containerName, 180, containerMotionInfoMap, initDataPhone, isSwitch);
                process90Or270Function(
                    containerName, 90, containerMotionInfoMap, initDataTahFull);
                process90Or270Function(
                    containerName, 270, containerMotionInfoMap, initDataTahFull);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs the phone un-function operator with this as the data source and tags the result
     * TAH_FULL_STENTS before storing it under the location and orientation key.
     */
    private void process0Or180UnFunction(Location containerName
        , int orientation
        , Map<String, ContainerMotionInfo> containerMotionInfoMap
        , InitData<Rect, PhoneUiData, Location, Integer> initDataPhone) {
        ContainerMotionInfo info =
            new ContainerMotionInfoPhoneCreator.UnFunctionBarMotionOperator()
            .calculate(this, containerName, orientation, initDataPhone);
        info.setUiStyle(UiStyle.TAH_FULL_STENTS);
        containerMotionInfoMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), orientation), info);
    }

    /**
     * Same as process0Or180UnFunction, but with the phone fixed operator.
     */
    private void process0Or180UnFunctionFixed(Location containerName
        , int orientation
        , Map<String, ContainerMotionInfo> containerMotionInfoMap
        , InitData<Rect, PhoneUiData, Location, Integer> initDataPhone) {
        ContainerMotionInfo info =
            new ContainerMotionInfoPhoneCreator.UnFunctionBarFixedMotionOperator()
            .calculate(this, containerName, orientation, initDataPhone);
        info.setUiStyle(UiStyle.TAH_FULL_STENTS);
        containerMotionInfoMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), orientation), info);
    }

    /**
     * The tah-full fixed operator gets null as its data because the suppliers read this object's
     * maps directly. For the tab bar and pro menu bar the end alpha is set to 1 - 0.000003f
     * instead of whatever the operator chose.
     */
    private void processUnFunctionFixed(Location containerName
        , int orientation
        , Map<String, ContainerMotionInfo> containerMotionInfoMap
        , InitData<Rect, TahFullUiData, Location, Integer> initDataTahFull) {
        ContainerMotionInfo info =
            new ContainerMotionInfoCreator.UnFunctionBarFixedMotionOperator()
            .calculate(null, containerName, orientation, initDataTahFull);
        if (containerName == Location.TAB_BAR || containerName == Location.PRO_MENU_BAR) {
            info.setEndAlpha(1 - 0.000003f);
        }
        containerMotionInfoMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), orientation), info);
    }

    /**
     * The phone function-bar operator computes the motion at orientation 0. transformRect then
     * moves both rects into the right pane for the normal layout, or keeps them in the left pane
     * for the switch layout.
     */
    private void process0Function(Location containerName
        , int orientation
        , Map<String, ContainerMotionInfo> containerMotionInfoMap
        , InitData<Rect, PhoneUiData, Location, Integer> initDataPhone
        , boolean isSwitch) {
        ContainerMotionInfo info =
            new ContainerMotionInfoPhoneCreator.FunctionBarMotionOperator()
            .calculate(
                this,
                containerName,
                orientation,
                initDataPhone);
        transformRect(isSwitch, orientation, info);
        containerMotionInfoMap.put(containerName.name() + orientation, info);
    }

    /**
     * The motion is computed from orientation-0 geometry, not 180. transformRect then mirrors it,
     * in the left pane for the normal layout or in the right pane for the switch layout, and
     * stores it under 180.
     */
    private void process180Function(Location containerName
        , int orientation
        , Map<String, ContainerMotionInfo> containerMotionInfoMap
        , InitData<Rect, PhoneUiData, Location, Integer> initDataPhone
        , boolean isSwitch) {
        ContainerMotionInfo info =
            new ContainerMotionInfoPhoneCreator.FunctionBarMotionOperator()
            .calculate(
                this,
                containerName,
                0,
                initDataPhone);
        transformRect(isSwitch, orientation, info);
        containerMotionInfoMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), orientation), info);
    }

    private void process90Or270UnFunction(Location containerName
        , int orientation
        , Map<String, ContainerMotionInfo> containerMotionInfoMap
        , InitData<Rect, TahFullUiData, Location, Integer> initDataTahFull) {
        ContainerMotionInfo info =
            new UnFunctionBarMotionOperator()
            .calculate(
                null,
                containerName,
                orientation,
                initDataTahFull);
        containerMotionInfoMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), orientation), info);
    }

    /**
     * Uses the nested FunctionBarMotionOperator: the bar keeps its landscape rect and fades in
     * from alpha 0.
     */
    private void process90Or270Function(Location containerName
        , int orientation
        , Map<String, ContainerMotionInfo> containerMotionInfoMap
        , InitData<Rect, TahFullUiData, Location, Integer> initDataTahFull) {
        ContainerMotionInfo info =
            new FunctionBarMotionOperator()
            .calculate(
                null,
                containerName,
                orientation,
                initDataTahFull);

        containerMotionInfoMap.put(
            KeyJoiner.buildKey(containerName, new StringBuilder(), orientation), info);
    }

    /**
     * Replaces the start and end rects with pane-placed copies. For 180, switch gives shifted and
     * mirrored and normal gives mirrored only. For 0, switch gives plain copies and normal gives
     * right-pane shifts. Any other orientation leaves info untouched and only logs.
     */
    private void transformRect(
        boolean isSwitch
        , int orientation
        , ContainerMotionInfo info) {

        Rect startRect = info.getStartRect();
        Rect endRect = info.getEndRect();
        Rect startRect2;
        Rect endRect2;

        if (orientation == 180) {
            if (isSwitch) {
                startRect2 = shiftAndReversalRect(startRect);
                endRect2 = shiftAndReversalRect(endRect);
            } else {
                startRect2 = reversalRect(startRect);
                endRect2 = reversalRect(endRect);
            }
        } else if (orientation == 0){
            if (isSwitch) {
                startRect2 = new Rect(startRect);
                endRect2 = new Rect(endRect);
            } else {
                startRect2 = shiftRectX(startRect);
                endRect2 = shiftRectX(endRect);
            }
        } else {
            Logger.d(TAG, "transformRect: ");
            return;
        }

        info.setStartRect(startRect2);
        info.setEndRect(endRect2);
    }

    public boolean isRealHorizontalSwitch() {
        return isRealHorizontalSwitch;
    }

    /**
     * Keeps ViewConflictFilter's singleton flag in step with this object. Setting the field
     * directly would leave the two disagreeing.
     */
    public void setRealHorizontalSwitch(boolean realHorizontalSwitch) {
        isRealHorizontalSwitch = realHorizontalSwitch;
        ViewConflictFilter.getInstance().setHorizontalSwitch(isRealHorizontalSwitch);
    }

    /**
     * Reflects the button data's on state, not the real horizontal switch flag set by
     * switchStentsType.
     */
    public boolean isHorizontalSwitch() {
        return isSwitchButtonOn(ViewLabel.SWITCH_SCREEN_HORIZONTAL);
    }

    public boolean isVerticalSwitch() {
        return isSwitchButtonOn(ViewLabel.SWITCH_SCREEN_VERTICAL);
    }

    public boolean isSplitScreenOn() {
        return isSwitchButtonOn(ViewLabel.SPLIT_SCREEN);
    }

    /**
     * Returns false when the button data is missing, for example when createSwitchScreenButtonData
     * returned early because stent state isn't supported.
     */
    public boolean isSwitchButtonOn(ViewLabel viewLabel) {
        ImageButtonData buttonData;
        if (getImageButtonDataHashMap().containsKey(viewLabel)) {
            buttonData = getImageButtonDataHashMap().get(viewLabel);
        } else {
            buttonData = null;
        }
        if (buttonData == null) {
            return false;
        }
        return buttonData.isOn().get();
    }

    /**
     * Silently does nothing for a missing button, so the state only sticks after
     * createSwitchScreenButtonData has run.
     */
    public void updateSwitchButtonStatus(ViewLabel viewLabel, boolean isSwitchOn) {
        ImageButtonData buttonData;
        if (getImageButtonDataHashMap().containsKey(viewLabel)) {
            buttonData = getImageButtonDataHashMap().get(viewLabel);
        } else {
            buttonData = null;
        }
        if (buttonData == null) {
            return;
        }
        buttonData.isOn().set(isSwitchOn);
    }

    /**
     * Reinstalls the map sets from the current button states, so the vertical switch button should
     * be updated before this is called.
     */
    public void updateVerticalSwitchState() {
        updateDataMap();
    }

    // 更新所有数据
    private void updateDataMap() {
        // The vertical switch takes priority. When it is on, the horizontal button is not
        // consulted and the switch sets are installed. Otherwise the horizontal button only
        // chooses the container rects, and motion info and layout entries stay normal. The holo
        // map is cleared first so no stale orientation remains, and 90 and 270 always get the
        // shared landscape preview maps.
        Map<String, ViewLayoutInfo> viewLayoutInfoMap;
        getPreviewRectHoloMap().clear();
        if (isVerticalSwitch()) {
            setContainerRectMap(containerRectSwitchMap);
            setContainerMotionInfoMap(containerMotionInfoSwitchMap);
            getPreviewRectHoloMap().put(0, previewRectSwitchMap0);
            getPreviewRectHoloMap().put(180, previewRectSwitchMap180);
            viewLayoutInfoMap = viewLayoutInfoSwitchMap;
        } else {
            setContainerRectMap(
                isHorizontalSwitch() ? containerRectSwitchHorizenMap : containerRectMap);
            setContainerMotionInfoMap(containerMotionInfoMap);
            getPreviewRectHoloMap().put(0, previewRectMap0);
            getPreviewRectHoloMap().put(180, previewRectMap180);
            viewLayoutInfoMap = this.viewLayoutInfoMap;
        }
        setViewLayoutInfoMap(viewLayoutInfoMap);
        getPreviewRectHoloMap().put(90, previewRectMap90);
        getPreviewRectHoloMap().put(270, previewRectMap270);
    }

    /**
     * orientation-based: isVerticalSwitch is true for 90 and 270 here. It updates the split-screen
     * icon and shows exactly one of the two switch buttons.
     */
    private void switchImageButtonOrientation(boolean isVerticalSwitch) {
        updateSplitScreenButtonOrientation(ViewLabel.SPLIT_SCREEN, isVerticalSwitch);
        updateSwitchScreenButtonOrientation(isVerticalSwitch);
    }

    /**
     * Landscape shows the split_1 icon and portrait the split_2 icon. A missing button is skipped.
     */
    private void updateSplitScreenButtonOrientation(
        ViewLabel viewLabel, boolean isVerticalSwitch) {
        if (getImageButtonDataHashMap().containsKey(viewLabel)) {
            getImageButtonDataHashMap()
                .get(viewLabel)
                .setCurrentResource(
                    isVerticalSwitch
                    ? R.drawable.ic_hncamera_split_1_regular
                    : R.drawable.ic_hncamera_split_2_regular);
        }
    }

    /**
     * Places the switch-screen buttons for all orientations. On outward-fold products only the
     * split-screen button is placed, with its own portrait top margin. Other products place all
     * three buttons with the same margins, so they share one position per orientation.
     */
    private void createSwitchScreenLayoutInfo() {
        Rect rect = new Rect(
            0, 0, UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE, UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE);
        if (CustomConfigurationUtil.isOutwardFoldProduct()) {
            createVerticalImageButtonLayoutInfo(ViewLabel.SPLIT_SCREEN, rect,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE,
                UiDesignData.OUTWARD_FOLD_STENTS_SWITCH_SCREEN_BUTTON_MARGIN_TOP,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_RIGHT);
            createHorizontalImageButtonLayoutInfo(ViewLabel.SPLIT_SCREEN, rect,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_TOP,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_RIGHT);
        } else {
            createVerticalImageButtonLayoutInfo(ViewLabel.SPLIT_SCREEN, rect,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_TOP,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_RIGHT);

            createHorizontalImageButtonLayoutInfo(ViewLabel.SPLIT_SCREEN, rect,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_TOP,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_RIGHT);
            createVerticalImageButtonLayoutInfo(ViewLabel.SWITCH_SCREEN_HORIZONTAL, rect,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_TOP,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_RIGHT);
            createHorizontalImageButtonLayoutInfo(ViewLabel.SWITCH_SCREEN_HORIZONTAL, rect,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_TOP,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_RIGHT);
            createVerticalImageButtonLayoutInfo(ViewLabel.SWITCH_SCREEN_VERTICAL, rect,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_TOP,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_RIGHT);
            createHorizontalImageButtonLayoutInfo(ViewLabel.SWITCH_SCREEN_VERTICAL, rect,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_SIZE,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_TOP,
                UiDesignData.STENTS_SWITCH_SCREEN_BUTTON_MARGIN_RIGHT);
        }
    }

    /**
     * For 90 the rect is offset by (marginTop, marginRight), so the two margins swap axes. For 270
     * it goes to the opposite corner of the main view, with the margin beside the navigation area
     * widened when needed.
     */
    private void createHorizontalImageButtonLayoutInfo(
        ViewLabel viewLabel, Rect rect, int buttonSize, int marginTop, int marginRight) {
        // 横向时上边距和右边距互换
        Rect rectHorizontalSwitch = new Rect(rect);
        rectHorizontalSwitch.offset(marginTop, marginRight);
        ViewLayoutInfo layoutInfo1 =
            LogAndLayoutInfoHelper
            .layoutInfoOf(rectHorizontalSwitch)
            .transitionMarginValue(
                getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);

        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90), layoutInfo1);
        this.viewLayoutInfoSwitchMap.put(viewLabel.name() + 90, layoutInfo1);

        Rect rectHorizontalSwitchReverse = new Rect(rect);
        // When navigationHeight leaves room, marginRight grows to navigationHeight minus the
        // dimen. Example: navigation 150, dimen 40 and marginRight 60 give space 50, so
        // marginRight becomes 110 and the button's top is mainViewHeight - size - 110. A negative
        // or zero space keeps the given margin.
        float marginRightSpace =
            getUiInfo().navigationHeight
                - AppUtil.getDimensionPixelSize(R.dimen.stents_switch_screen_button_margin_top)
                - marginRight;
        if (marginRightSpace > 0) {
            marginRight += marginRightSpace;
        }
        rectHorizontalSwitchReverse.offset(
            getUiInfo().mainViewWidth - buttonSize - marginTop,
            getUiInfo().mainViewHeight - buttonSize - marginRight);

        ViewLayoutInfo layoutInfo2 =
            new ViewLayoutInfo()
            .setRect(rectHorizontalSwitchReverse)
            .transitionMarginValue(
                getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270), layoutInfo2);
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270), layoutInfo2);
    }

    /**
     * For 0 the button goes to the top-right corner of the main view: x = width - size -
     * marginRight and y = marginTop. For 180 it goes to the point-mirrored bottom-left position.
     * Both layout maps receive the same instances.
     */
    private void createVerticalImageButtonLayoutInfo(
        ViewLabel viewLabel, Rect rect, int buttonSize, int marginTop, int marginRight) {
        // verticalSwitch
        Rect rectVerticalSwitch =
            new Rect(rect);
        rectVerticalSwitch.offset(
            getUiInfo().mainViewWidth - buttonSize - marginRight, marginTop);
        ViewLayoutInfo layoutInfo1 =
            new ViewLayoutInfo()
            .setRect(rectVerticalSwitch)
            .transitionMarginValue(
                getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0), layoutInfo1);
        this.viewLayoutInfoSwitchMap.put(viewLabel.name() + 0, layoutInfo1);
        Rect rectVerticalSwitchReverse =
            new Rect(rect);
        rectVerticalSwitchReverse.offset(
            marginRight, getUiInfo().mainViewHeight - buttonSize - marginTop);
        ViewLayoutInfo layoutInfo2 =
            new ViewLayoutInfo()
            .setRect(rectVerticalSwitchReverse)
            .transitionMarginValue(
                getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180), layoutInfo2);
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180), layoutInfo2);
    }

    /**
     * Treats 90 and 270 as landscape. In the stents style one switch button is shown, chosen by
     * orientation. In any other style both switch buttons are hidden and only the split-screen
     * icon follows the orientation.
     */
    public void checkShowImageButton(UiStyle uiStyle, int orientation) {
        Logger.i(TAG, "checkShowImageButton: UiMark uiStyle:" + uiStyle);
        boolean isVerticalSwitch = (orientation == 90 || orientation == 270);
        if (uiStyle == UiStyle.TAH_FULL_STENTS) {
            switchImageButtonOrientation(isVerticalSwitch);
        } else {
            setImageButtonSwitchType(ViewLabel.SWITCH_SCREEN_HORIZONTAL, SwitchType.GONE);
            setImageButtonSwitchType(ViewLabel.SWITCH_SCREEN_VERTICAL, SwitchType.GONE);
            updateSplitScreenButtonOrientation(ViewLabel.SPLIT_SCREEN, isVerticalSwitch);
        }
    }

    /**
     * Acts on the stents ui data held by the UiDataModel singleton, not necessarily on this
     * instance. The split-screen button is shown only for UiType.TAH_FULL.
     */
    public void checkShowSplitScreenButton(UiType uiType) {
        UiDataModel.getInstance()
            .getTahFullStentsUiData()
            .setImageButtonSwitchType(
                ViewLabel.SPLIT_SCREEN,
                uiType == UiType.TAH_FULL ? SwitchType.SHOW : SwitchType.GONE);
    }

    /**
     * Landscape shows the horizontal switch button and portrait shows the vertical one; the other
     * is hidden each time.
     */
    private void updateSwitchScreenButtonOrientation(boolean isVerticalSwitch) {
        if (isVerticalSwitch) {
            setImageButtonSwitchType(ViewLabel.SWITCH_SCREEN_VERTICAL, SwitchType.GONE);
            setImageButtonSwitchType(ViewLabel.SWITCH_SCREEN_HORIZONTAL, SwitchType.SHOW);
        } else {
            setImageButtonSwitchType(ViewLabel.SWITCH_SCREEN_VERTICAL, SwitchType.SHOW);
            setImageButtonSwitchType(ViewLabel.SWITCH_SCREEN_HORIZONTAL, SwitchType.GONE);
        }
    }

    /**
     * Creates the three button entries that every switch query depends on. When stent state isn't
     * supported, nothing is created and all switch buttons read as off. The split-screen button
     * alone gets on and off resources; the others get only a current icon.
     */
    private void createSwitchScreenButtonData() {
        if (!CustomConfigurationUtil.isStentStateSupported()) {
            return;
        }
        ViewLabel viewLabel;
        viewLabel = ViewLabel.SPLIT_SCREEN;
        getImageButtonDataHashMap()
            .put(
                viewLabel,
                new ImageButtonData(viewLabel)
                    .setButtonOnResource(R.drawable.ic_hncamera_split_1_regular)
                    .setButtonOffResource(R.drawable.ic_hncamera_split_2_regular)
                    .setCurrentResource(R.drawable.ic_hncamera_split_1_regular));

        viewLabel = ViewLabel.SWITCH_SCREEN_HORIZONTAL;
        getImageButtonDataHashMap()
            .put(
                viewLabel,
                new ImageButtonData(viewLabel)
                    .setCurrentResource(
                        R.drawable.ic_hncamera_preview_adjust_1_regular));
        viewLabel = ViewLabel.SWITCH_SCREEN_VERTICAL;
        getImageButtonDataHashMap()
            .put(
                viewLabel,
                new ImageButtonData(viewLabel)
                    .setCurrentResource(
                        R.drawable.ic_hncamera_preview_adjust__2_regular));
    }

    /**
     * During a real horizontal switch the gallery's landscape layout reuses its portrait-0
     * entries: 90 from the normal map and 270 from the switch map. These are this class's own
     * maps, not the installed one, and a missing key yields the default. Every other case goes to
     * the parent.
     */
    @Override
    public ViewLayoutInfo getViewLayoutInfo(
        ViewLabel viewLabel, int orientation, float previewRatio) {
        if (viewLabel == ViewLabel.LITE_GALLERY && isRealHorizontalSwitch
            && (orientation == 90 || orientation == 270)) {
            String key = UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0);
            if (orientation == 90) {
                return viewLayoutInfoMap.containsKey(key)
                    ? viewLayoutInfoMap.get(key)
                    : getDefaultViewLayoutInfo();
            } else {
                return viewLayoutInfoSwitchMap.containsKey(key)
                    ? viewLayoutInfoSwitchMap.get(key)
                    : getDefaultViewLayoutInfo();
            }
        }
        return super.getViewLayoutInfo(viewLabel, orientation, previewRatio);
    }

    public StentsType getStentsType() {
        return stentsType;
    }

    /**
     * Derives layout entries for a fixed set of labels, then button layouts and button data.
     * Because the function-bar labels copy the parent's installed entries, this must run before
     * updateDataMap swaps in this class's maps.
     */
    private void initViewLabelInfo() {
        for (ViewLabel viewLabel : ViewLabel.values()) {
            switch (viewLabel) {
                case WATER_MARK_LIST:
                case BUBBLE_TIP_AREA:
                case DEMO_PLAY_AREA:
                    createInPreviewLayoutInfo(viewLabel);
                    break;
                case MORE_MENU_AREA:
                    createMoreMenuLayoutInfoTemp(viewLabel);
                    break;
                case FUNCTION_TOGGLE_OPEN:
                case FUNCTION_TOGGLE_CLOSE:
                case FUNCTION_TOGGLE_BUTTON:
                case FUNCTION_TOGGLE_VIEW:
                case FUNCTION_TEST_TIP_VIEW:
                case FUNCTION_LEVEL1_PANEL:
                case FUNCTION_LEVEL2_PANEL:
                case FUNCTION_LEVEL2_BACK_TOGGLE:
                case FUNCTION_BAR_BG:
                case EFFECT_BAR: {
                    createFunctionBarViewLayoutInfo(viewLabel);
                    break;
                }
                case LITE_GALLERY: {
                    createLiteGalleryLayoutInfo(viewLabel);
                    break;
                }
                default:
                    break;
            }
        }
        createSwitchScreenLayoutInfo();
        createSwitchScreenButtonData();
    }

    /**
     * Copies the parent's installed entry for each orientation into both maps unchanged, so the
     * function bar keeps its single-screen layout. A key the parent lacks is stored with a null
     * value.
     */
    private void createFunctionBarViewLayoutInfo(ViewLabel viewLabel) {
        // 沿用当前viewLayoutInfoMap中的布局信息
        String keyTemp = UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0);
        this.viewLayoutInfoMap.put(
            keyTemp, getViewLayoutInfoMap().get(keyTemp));
        this.viewLayoutInfoSwitchMap.put(
            keyTemp, getViewLayoutInfoMap().get(keyTemp));

        String keyTemp90 = UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90);
        this.viewLayoutInfoMap.put(
            keyTemp90, getViewLayoutInfoMap().get(keyTemp90));
        this.viewLayoutInfoSwitchMap.put(
            keyTemp90, getViewLayoutInfoMap().get(keyTemp90));

        String keyTemp180 = UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180);
        this.viewLayoutInfoMap.put(
            keyTemp180, getViewLayoutInfoMap().get(keyTemp180));
        this.viewLayoutInfoSwitchMap.put(
            keyTemp180, getViewLayoutInfoMap().get(keyTemp180));

        String keyTemp270 = UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270);
        this.viewLayoutInfoMap.put(
            keyTemp270, getViewLayoutInfoMap().get(keyTemp270));
        this.viewLayoutInfoSwitchMap.put(
            keyTemp270, getViewLayoutInfoMap().get(keyTemp270));
    }

    /**
     * Full-pane entries for views drawn over the preview. 0 uses the right pane in the normal map
     * and the left pane in the switch map, and 180 does the reverse. 90 is always the right pane
     * and 270 always the left.
     */
    private void createInPreviewLayoutInfo(ViewLabel viewLabel) {
        Rect originRect = new Rect(0, 0, getViewWidth(), getViewHeight());
        Rect originRect270 = shiftRectX(originRect);
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect270)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));

        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect270)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));

        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect270)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect270)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));

        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
    }

    private void createOutPreviewLayoutInfo(ViewLabel viewLabel) {
        Rect originRect = new Rect(0, 0, getViewWidth(), getViewHeight());
        Rect originRect270 = shiftRectX(originRect);
        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 0),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect270)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));

        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect270)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 180),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));

        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect270)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 90),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect270)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));

        this.viewLayoutInfoMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
        this.viewLayoutInfoSwitchMap.put(
            UiInfoProvider.getLayoutKey(viewLabel, new StringBuilder(), 270),
            LogAndLayoutInfoHelper
                .layoutInfoOf(originRect)
                .transitionMarginValue(
                    getUiInfo().mainViewWidth, getUiInfo().mainViewHeight));
    }

    /**
     * Main rebuild, to be run after init and after the parent holds its phone rects and preview
     * rects. It builds fresh container maps from the parent's rects, derives preview and motion
     * data, snapshots the parent's map, creates layout entries and button data, restores the
     * button states, and finally installs the chosen sets. Changing this order lets later steps
     * read maps that are empty or already replaced.
     */
    public void transformStentsUiData() {
        containerRectMap = new HashMap<>();
        containerRectSwitchMap = new HashMap<>();
        containerRectSwitchHorizenMap = new HashMap<>();
        for (Location containerName : locationList) {
            transform0Or180(containerName);

            // The indicator and the three area locations get their own landscape builders. Every
            // other location takes the bar path through transform9Or270.
            if (containerName == Location.INDICATOR_BAR) {
                createIndicatorLandScapeRect(containerName);
            } else if (containerName == Location.TIP_AREA
                || containerName == Location.INTELLIGENCE_AREA
                || containerName == Location.WATER_MARK_AREA) {
                createAreaLandScapeRect(containerName);
            } else {
                transform9Or270(containerName);
            }
        }
        // Covers every ratio the parent knows, not just the current one that createPreviewAreaRect
        // refreshes.
        for (float previewRatio : getPreviewRectMap().keySet()) {
            createPreviewRectHoloMap(previewRatio);
        }

        // Needs the container maps filled above, because the suppliers read them at call time.
        updateContainerMotionInfo();
        // Still the parent's phone maps, because updateDataMap hasn't run yet.
        phoneContainerRectMap = getContainerRectMap();
        phoneContainerMotionInfoMap = getContainerMotionInfoMap();
        initViewLabelInfo();
        // buttonState
        readButtonState();
        updateDataMap();
    }

    /**
     * Fresh maps on each call. The normal and switch motion sets differ only in their rect
     * suppliers and in how transformRect places the portrait function bar.
     */
    private void updateContainerMotionInfo() {
        containerMotionInfoMap = new HashMap<>();
        containerMotionInfoSwitchMap = new HashMap<>();
        process(
            containerMotionInfoMap,
            initDataPhone,
            initDataTahFull,
            false);
        process(
            containerMotionInfoSwitchMap,
            initDataPhoneSwitch,
            initDatTahFullSwitch,
            true);
    }

    public Map<String, Rect> getPhoneContainerRectMap() {
        return phoneContainerRectMap;
    }

    /**
     * Explicit lookup that ignores the installed maps and the stored flags. isSwitch selects the
     * vertical-switch set and overrides isHorizontalSwitch. isHorizontalSwitch still swaps 90 and
     * 270 for preview-like areas. A missing key is logged and yields an empty Rect.
     */
    public Rect getContainerRect(
        Location containerName, int orientation, boolean isHorizontalSwitch, boolean isSwitch) {
        Map<String, Rect> rectMap;
        if (isSwitch) {
            rectMap = containerRectSwitchMap;
        } else {
            rectMap =
                isHorizontalSwitch ? containerRectSwitchHorizenMap : containerRectMap;
        }
        String key =
            KeyJoiner.buildKey(
                containerName, new StringBuilder(), getHorizontalSwitchOrientation(containerName,
                    orientation,
                    isHorizontalSwitch));
        if (rectMap.containsKey(key)) {
            return rectMap.get(key);
        } else {
            Logger.e(
                TAG,
                "getContainerRect : no available information is found,UiMark key:"
                    + key
                    + " UiStyle:"
                    + getUiStyle());
            return new Rect();
        }
    }

    /**
     * Explicit preview lookup. 90 and 270 swap maps when isHorizontalSwitch is set, whatever
     * isSwitch says. isSwitch only affects 180 and the final branch, so any orientation outside
     * 90, 180 and 270 is treated as 0.
     */
    public Rect getPreviewAreaRect(
        float previewRatio, int orientation, boolean isHorizontalSwitch, boolean isSwitch) {
        Map<Float, Rect> previewRectMapTemp;
        if (orientation == 90) {
            if (isHorizontalSwitch) {
                previewRectMapTemp = previewRectMap270;
            } else {
                previewRectMapTemp = previewRectMap90;
            }
        } else if (orientation == 180) {
            previewRectMapTemp = isSwitch ? previewRectSwitchMap180 : previewRectMap180;
        } else if (orientation == 270) {
            if (isHorizontalSwitch) {
                previewRectMapTemp = previewRectMap90;
            } else {
                previewRectMapTemp = previewRectMap270;
            }
        } else {
            previewRectMapTemp = isSwitch ? previewRectSwitchMap0 : previewRectMap0;
        }

        return getPreviewAreaRect(previewRatio, previewRectMapTemp);
    }

    /**
     * Landscape function-bar motion: the start and end rects are the same supplier rect, so the
     * bar doesn't move and only fades in from alpha 0.
     */
    public static class FunctionBarMotionOperator
        implements
        OperatorEx<
            ContainerMotionInfo,
            TahFullUiData,
            Location,
            Rect,
            Integer> {
        @Override
        public ContainerMotionInfo calculate(
            TahFullUiData tahFullUiData
            , Location containerName
            , Integer orientation
            , InitData<Rect, TahFullUiData, Location, Integer> initData) {
            Rect rect = initData.init(tahFullUiData, containerName, orientation);
            ContainerMotionInfo info = new ContainerMotionInfo(rect, rect);
            info.setStartAlpha(0.0f);
            return info;
        }
    }

    /**
     * Landscape motion that keeps the bar in place and fades it out to alpha 0; start and end
     * share one Rect instance.
     */
    public static class UnFunctionBarMotionOperator
        implements
        OperatorEx<
            ContainerMotionInfo,
            TahFullUiData,
            Location,
            Rect,
            Integer> {
        @Override
        public ContainerMotionInfo calculate(
            TahFullUiData tahFullUiData
            , Location containerName
            , Integer orientation
            , InitData<Rect, TahFullUiData, Location, Integer> initData) {
            Rect rect = initData.init(tahFullUiData, containerName, orientation);
            ContainerMotionInfo info = new ContainerMotionInfo(rect, rect);
            info.setEndAlpha(0.0f);
            return info;
        }
    }
}
