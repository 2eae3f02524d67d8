/*
 * Holds layout data for full-screen TAH and pad UIs: screen types per classification scheme,
 * container location and offset info keyed by location and position, vision baselines with their
 * constraints, and preview rects cached per ratio. init sorts the main view into a short width and
 * a long height and is the only place here that marks the data valid; preview rects come from the
 * tahfullorpad PreviewRectOperator. Tip areas follow the preview rect in certain ratio and
 * rotation cases, otherwise the main view. Lookups of absent keys return defaults such as COMMON,
 * zero, a default location, a zero offset or an empty Rect.
 */
package com.hihonor.camera2.ui.deviceadapter.tahfullorpad;

import util.KeyJoiner;

import android.graphics.Rect;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.previewrect.PreviewRectOperator;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TAH Full Screen和Pad UI数据描述类
 */
@SuppressWarnings({"LineLength", "magicnumber", "SystemOut"})
public class TahFullUiData extends UiData {
    private static final String TAG = "TahFullUiData";

    private List<UiSkeleton.ScreenClassifyData> screenClassifyDataList = new ArrayList<>();

    // Screen type per classification scheme; getSchemeType treats absent schemes as COMMON.
    private Map<UiSkeleton.ClassificationScheme, UiSkeleton.ScreenType> classificationSchemeMap = new HashMap<>();

    private List<Location> containerAutoCreateList = new ArrayList<>();

    // Keyed by the VisionLocation name directly followed by the position, e.g.
    // SCREEN_HORIZONTAL_LEFT with pos 1 gives SCREEN_HORIZONTAL_LEFT1.
    private Map<String, UiSkeleton.VisionBaseLineInfo> visionBaseLineInfoMap = new HashMap<>(16);

    // Uses the same name-plus-position key as the baseline info map.
    private Map<String, Integer> visionBaseLineConstraintMap = new HashMap<>(16);
    /**
     * Container位置信息
     * key由location和pos组成
     */
    private Map<String, UiSkeleton.ContainerLocationInfo> containerLocationInfoMap = new HashMap<>(16);

    // Keyed through KeyJoiner from location and pos, like the location info map.
    private Map<String, UiSkeleton.ContainerOffsetInfo> containerOffsetInfoMap = new HashMap<>(16);

    // Searched by nearest ratio in getPreviewAreaRectForBaseline.
    private Map<Float, Rect> previewRectMapForBaseLine = new HashMap<>(16);

    // Set once by init from the footer bar's short side.
    private int footerBarShortSideLength;

    private int visionMarginLeft;

    private int visionMarginRight;

    /**
     * TahFullUi数据描述类构造对象
     *
     * @param uiInfo  Ui信息
     * @param uiStyle Ui风格
     */
    public TahFullUiData(UiInfo uiInfo, UiStyle uiStyle) {
        super(uiInfo, uiStyle);
    }

    // For rotations 0 and 180 the tip area stops above the navigation bar and, on LAND_PAD, starts
    // at the pad tip margin; any other rotation gets the whole main view.
    private Rect createTipAreaDefaultRect(UiInfo uiInfo, int rotation) {
        return (rotation == 180
                || rotation == 0)
                ? new Rect(0, uiInfo.uiType == UiType.LAND_PAD ? getPadTipMarginTop(rotation) : 0,
                uiInfo.mainViewWidth, uiInfo.mainViewHeight - uiInfo.navigationHeight)
                : new Rect(0, 0, uiInfo.mainViewWidth, uiInfo.mainViewHeight);
    }

    private Rect createTipAreaVerticalRectByPreview(float previewRatio, int rotation) {
        Rect previewRect = getPreviewAreaRect(previewRatio, rotation);
        if (previewRect.bottom > getUiInfo().mainViewHeight - getUiInfo().navigationHeight) {
            // 预览框底部超出导航栏上沿时，截止到导航栏上沿
            return new Rect(previewRect.left, previewRect.top, previewRect.right,
                    getUiInfo().mainViewHeight - getUiInfo().navigationHeight);
        } else {
            return previewRect;
        }
    }

    // Only a current ratio matching 1.7777778 under floatEqual's default tolerance yields a
    // margin: that preview's top minus the tip button header margin.
    private int getPadTipMarginTop(int rotation) {
        if (Util.floatEqual(getPreviewRatio(), 1.7777778F)) {
            return getPreviewAreaRect(1.7777778F, rotation).top
                    - AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_header);
        }
        return 0;
    }

    /**
     * 获取旋转270°后的矩形坐标.
     *
     * @param rect 待旋转的矩形
     * @return 旋转后矩形信息
     */
    public Rect convert270(Rect rect) {
        // The rect's top and bottom become left and right, and its right and left mirrored against
        // the view width become top and bottom; e.g. width 1080 and (10,20,110,220) give
        // (20,970,220,1070).
        if (rect != null) {
            return new Rect(
                    rect.top,
                    getViewWidth() - rect.right,
                    rect.bottom,
                    getViewWidth() - rect.left
            );
        }
        // A null input is logged and answered with an empty Rect rather than an exception.
        Logger.e(TAG, "convert270: input rect is null");
        return new Rect();
    }

    @Override
    public void createPreviewAreaRect() {
        // Computes the rect for the ratio currently set on this data.
        new PreviewRectOperator().calculate(this);
    }

    public Map<UiSkeleton.ClassificationScheme, UiSkeleton.ScreenType> getClassificationSchemeMap() {
        return classificationSchemeMap;
    }

    public List<Location> getContainerAutoCreateList() {
        return containerAutoCreateList;
    }

    public UiSkeleton.ContainerLocationInfo getContainerLocationInfo(Location location, int pos) {
        // Absent keys get a fresh default that is not stored in the map.
        String locationInfoKey = KeyJoiner.joinKey(location, new StringBuilder(), pos);
        if (containerLocationInfoMap.containsKey(locationInfoKey)) {
            return containerLocationInfoMap.get(locationInfoKey);
        } else {
            // 默认返回屏幕水平左侧基准线、居中对齐的位置信息
            return new UiSkeleton.ContainerLocationInfo(
                    UiSkeleton.VisionLocation.SCREEN_HORIZONTAL_LEFT, UiSkeleton.AlignEdge.CENTER);
        }
    }

    public Map<String, UiSkeleton.ContainerLocationInfo> getContainerLocationInfoMap() {
        return containerLocationInfoMap;
    }

    public UiSkeleton.ContainerOffsetInfo getContainerOffsetInfo(Location location, int pos) {
        String containerOffsetKey = KeyJoiner.joinKey(location, new StringBuilder(), pos);
        if (containerOffsetInfoMap.containsKey(containerOffsetKey)) {
            return containerOffsetInfoMap.get(containerOffsetKey);
        } else {
            // Absent entries mean no offset, given as a fresh (0, 0) object that is not stored.
            return new UiSkeleton.ContainerOffsetInfo(0, 0);
        }
    }

    public Map<String, UiSkeleton.ContainerOffsetInfo> getContainerOffsetInfoMap() {
        return containerOffsetInfoMap;
    }

    public int getFooterBarShortSideLength() {
        return footerBarShortSideLength;
    }

    @Override
    public Rect getIntelligenceRect(float previewRatio, int rotation) {
        // Covers the full main view regardless of ratio and rotation, like the watermark rect.
        return new Rect(0, 0, getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
    }

    /**
     * 获取预览区域信息.
     *
     * @param previewRatio 预览比例
     * @return 预览区域信息
     */
    public Rect getPreviewAreaRectForBaseline(float previewRatio) {
        // minDiff starts at 1.0, so cached ratios 1.0 or more away from the request never count as
        // a match.
        float bestMatchRatio = 0;
        float minDiff = 1.0f;
        for (Float ratio : previewRectMapForBaseLine.keySet()) {
            float realDiff = Math.abs(previewRatio - ratio);
            if (realDiff < minDiff) {
                bestMatchRatio = ratio;
                minDiff = realDiff;
            }
        }

        // Beyond 0.01 from every cached ratio, or with an empty cache, the request becomes the
        // current preview ratio and is recalculated, then looked up by exact key; e.g. 1.5 with
        // only 1.3333334 cached (diff about 0.167) recalculates.
        if (minDiff > 0.01f) {
            setPreviewRatio(previewRatio);
            new PreviewRectOperator().calculate(this);
        } else {
            // Within 0.01 the nearest cached rect is returned, e.g. a request of 1.3333 gets the
            // 1.3333334 entry.
            if (previewRectMapForBaseLine.containsKey(bestMatchRatio)) {
                return previewRectMapForBaseLine.get(bestMatchRatio);
            }
        }

        if (previewRectMapForBaseLine.containsKey(previewRatio)) {
            return previewRectMapForBaseLine.get(previewRatio);
        }
        // Reached when the calculation left no entry under this exact ratio either.
        Logger.d(TAG, "getPreviewAreaRectForBaseLine: no available information found");
        return new Rect();
    }

    public Map<Float, Rect> getPreviewRectMapForBaseLine() {
        return previewRectMapForBaseLine;
    }

    /**
     * 获取分类方案对应的View形态类型.
     *
     * @param scheme 分类方案
     * @return View形态
     */
    public UiSkeleton.ScreenType getSchemeType(UiSkeleton.ClassificationScheme scheme) {
        if (classificationSchemeMap.containsKey(scheme)) {
            return classificationSchemeMap.get(scheme);
        } else {
            return UiSkeleton.ScreenType.COMMON;
        }
    }

    public List<UiSkeleton.ScreenClassifyData> getScreenClassifyDataList() {
        return screenClassifyDataList;
    }

    @Override
    public Rect getTipScreenRect(float previewRatio, int rotation) {
        UiInfo uiInfo = getUiInfo();
        // The tip area follows the preview only for a ratio near 1.3333334 on a SHORT vertical
        // scheme in portrait, or near 1.0 on a SHORT horizontal scheme in landscape.
        boolean isModeRatio = Util.floatEqualWideThreshold(previewRatio, 1.3333334F)
                && getSchemeType(UiSkeleton.ClassificationScheme.TAH_FULL_VERTICAL) == UiSkeleton.ScreenType.SHORT;
        boolean isFullRatio = Util.floatEqualWideThreshold(previewRatio, 1.0F)
                && getSchemeType(UiSkeleton.ClassificationScheme.TAH_FULL_HORIZONTAL) == UiSkeleton.ScreenType.SHORT;
        // Rotations other than 0, 90, 180 and 270 set neither flag and fall through to the default
        // rect.
        boolean isPortraitDegree =
                rotation == 0 || rotation == 180;
        boolean isLandscapeDegree =
                rotation == 90 || rotation == 270;
        if (isModeRatio && isPortraitDegree) {
            return createTipAreaVerticalRectByPreview(previewRatio, rotation);
        }
        if (isFullRatio && isLandscapeDegree) {
            return getPreviewAreaRect(previewRatio, rotation);
        }
        return createTipAreaDefaultRect(uiInfo, rotation);
    }

    public Map<String, Integer> getVisionBaseLineConstraintMap() {
        return visionBaseLineConstraintMap;
    }

    /**
     * 获取记录的基准线距离边界的约束信息.
     *
     * @param location 基准线位置信息
     * @param pos      基准线编号
     * @return 基准线距离边界的约束信息
     */
    public int getVisionBaseLineConstraintValue(UiSkeleton.VisionLocation location, int pos) {
        // Same key scheme as the baseline map; a missing key is logged and yields 0.
        String key = location.name() + pos;
        if (visionBaseLineConstraintMap.containsKey(key)) {
            return visionBaseLineConstraintMap.get(key);
        }
        Logger.d(TAG, "getVisionBaseLineConstraintValue: no available information is found.");
        return 0;
    }

    public Map<String, UiSkeleton.VisionBaseLineInfo> getVisionBaseLineInfoMap() {
        return visionBaseLineInfoMap;
    }

    /**
     * 获取基准线的值.
     *
     * @param location 基准线位置信息
     * @param pos      基准线编号
     * @return 基准线的值
     */
    public int getVisionBaseLineValue(UiSkeleton.VisionLocation location, int pos) {
        // A missing key is logged and yields 0, so callers can't tell it apart from a baseline at
        // 0.
        String key = location.name() + pos;
        if (visionBaseLineInfoMap.containsKey(key)) {
            return visionBaseLineInfoMap.get(key).getValue();
        }
        Logger.d(TAG, "getVisionBaseLineValue: no available information is found.");
        return 0;
    }

    public int getVisionMarginLeft() {
        return visionMarginLeft;
    }

    public void setVisionMarginLeft(int visionMarginLeft) {
        this.visionMarginLeft = visionMarginLeft;
    }

    public int getVisionMarginRight() {
        return visionMarginRight;
    }

    public void setVisionMarginRight(int visionMarginRight) {
        this.visionMarginRight = visionMarginRight;
    }

    @Override
    public Rect getWaterMarkRect(float previewRatio, int rotation) {
        // Covers the full main view regardless of ratio and rotation.
        return new Rect(0, 0, getUiInfo().mainViewWidth, getUiInfo().mainViewHeight);
    }

    @Override
    public UiData init() {
        // Any zero dimension or ratio returns early without setValid, leaving the data invalid.
        if (getUiInfo().mainViewHeight == 0 || getUiInfo().mainViewWidth == 0 || getUiInfo().mainViewRatio == 0f) {
            Logger.e(TAG, "init: input information error");
            return this;
        }
        // view宽/高为屏幕宽高正确赋值
        if (getUiInfo().mainViewHeight > getUiInfo().mainViewWidth) {
            // Width takes the shorter main view side and height the longer, so 2400x1080 and
            // 1080x2400 both give width 1080 and height 2400.
            setViewWidth(getUiInfo().mainViewWidth);
            setViewHeight(getUiInfo().mainViewHeight);
        } else {
            setViewWidth(getUiInfo().mainViewHeight);
            setViewHeight(getUiInfo().mainViewWidth);
        }
        setViewRatio(getUiInfo().mainViewRatio);
        // Cached here once for getFooterBarShortSideLength.
        footerBarShortSideLength = getContainerSideLength(Location.FOOTER_BAR, false);

        // Marked valid only after the view size, ratio and footer length above are set.
        setValid(true);
        return this;
    }
}
