/*
 * Holds the layout data for the camera UI of one device: view size and ratios, preview rectangles
 * keyed by aspect ratio (optionally per sensor), container rectangles and motion info keyed by
 * location-and-index strings, child view layout info, swipe info and image button data. Subclasses
 * supply the geometry through the abstract methods such as createPreviewAreaRect and init, and
 * this base class answers lookups from the maps they fill. Container side lengths come from
 * uiInfo.uiType, the uiStyle field, the view size and dimension resources. getPreviewAreaRect
 * depends on createPreviewAreaRect adding an entry for the current previewRatio when no stored
 * ratio is close enough. Most lookups log a miss and return a placeholder object rather than null.
 */
package com.hihonor.camera2.ui.deviceadapter;

import android.graphics.Rect;

import androidx.constraintlayout.motion.widget.OnSwipe;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.deviceadapter.UiSkeleton.ContainerMotionInfo;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * UI显示管理 - 数据
 */
public abstract class UiData {
    private static final String TAG = UiData.class.getSimpleName();

    /**
     * Shared instance returned by getViewLayoutInfo on every miss, so every caller and every
     * UiData gets this same object.
     */
    private static final ViewLayoutInfo DEFAULT_VIEW_LAYOUT_INFO = new ViewLayoutInfo();

    /**
     * Placeholder only; the constructor overwrites it with its argument.
     */
    private UiInfo uiInfo = new UiInfo(null);

    /**
     * Starts at 1080 until a setter runs. Several side-length methods return this value directly
     * for the vertical PHONE case.
     */
    private int viewWidth = 1080;

    private int viewHeight = 1080;

    private float viewRatio = 1.0f;

    private float previewRatio = 1.0f;

    /**
     * Built once from the initial 1080 values; later calls to setViewWidth or setViewHeight do not
     * resize it.
     */
    private Rect previewRect = new Rect(0, 0, viewWidth, viewHeight);

    /**
     * Preview rectangles keyed by aspect ratio. getPreviewRectMap(int) falls back to this map when
     * there is no entry for the sensor.
     */
    private Map<Float, Rect> previewRectMap = new HashMap<>(16);

    /**
     * Per-sensor preview maps, keyed by sensor id. When an entry exists it takes priority over
     * previewRectMap.
     */
    private Map<Integer, Map<Float, Rect>> previewRectHoloMap = new HashMap<>(16);

    /**
     * Keyed by the location's string form followed by the index, the same format that
     * getContainerRect builds.
     */
    private Map<String, Rect> containerRectMap = new HashMap<>(16);

    /**
     * Per-aspect-ratio container maps. getContainerRatioRectMap(float) returns a fresh empty map
     * on a miss.
     */
    private Map<Float, Map<String, Rect>> containerRatioRectMap = new HashMap<>(16);

    /**
     * Uses the same location-plus-index key format as containerRectMap.
     */
    private Map<String, ContainerMotionInfo> containerMotionInfoMap = new HashMap<>(16);

    private Map<String, OnSwipe> swipeInfoMap = new HashMap<>(16);

    /**
     * Keyed by the view label's string form followed by the sensor id.
     */
    private Map<String, ViewLayoutInfo> viewLayoutInfoMap = new HashMap<>(16);

    /**
     * Only stored and read here; its meaning is set by whoever calls setValid.
     */
    private boolean isValid = false;

    /**
     * Set only by the constructor, since there is no setter. The side-length methods combine it
     * with uiInfo.uiType to pick a dimension.
     */
    private UiStyle uiStyle;

    /**
     * Keyed by ViewLabel. setImageButtonForcedHide and setImageButtonSwitchType change the stored
     * entries in place.
     */
    private HashMap<ViewLabel, ImageButtonData> imageButtonDataHashMap = new HashMap<>();

    public UiData(UiInfo uiInfo, UiStyle uiStyle) {
        // Replaces the placeholder UiInfo created by the field initializer.
        this.uiInfo = uiInfo;
        this.uiStyle = uiStyle;
    }

    /**
     * 获得默认的 View layoutInfo
     *
     * @return 默认 View layout Info
     */
    public static ViewLayoutInfo getDefaultViewLayoutInfo() {
        return DEFAULT_VIEW_LAYOUT_INFO;
    }

    /**
     * 计算预览框
     */
    public abstract void createPreviewAreaRect();

    /**
     * 获取水印
     *
     * @param previewRatio 比例
     * @param sensorId     镜头id
     * @return 变换后目标矩形
     */
    public abstract Rect getWaterMarkRect(float previewRatio, int sensorId);

    /**
     * 获取预览区域矩阵
     *
     * @param aspectRatio 实际比例
     * @param sensorId    镜头id
     * @return 变换后目标矩形
     */
    public Rect getPreviewAreaRect(float aspectRatio, int sensorId) {
        // Picks the per-sensor ratio map when one exists for sensorId, otherwise the shared map,
        // then does the ratio lookup on it.
        return getPreviewAreaRect(aspectRatio, getPreviewRectMap(sensorId));
    }

    /**
     * 获取预览区域矩阵
     *
     * @param aspectRatio 实际比例
     * @param previewRectMap 预览矩形区域信息
     * @return 变换后目标矩形
     */
    protected Rect getPreviewAreaRect(float aspectRatio, Map<Float, Rect> previewRectMap) {
        // Float keys are boxed, so a hit needs exactly the same float value; near-equal ratios
        // fall through to the nearest-match search below.
        if (previewRectMap.containsKey(aspectRatio)) {
            return previewRectMap.get(aspectRatio);
        }
        // 获取最小差距
        float minDiff = 1.0f;
        float lastAspectRatio = 0.0f;
        for (Float mRatio : previewRectMap.keySet()) {
            float mDiff = Math.abs(aspectRatio - mRatio);
            if (mDiff < minDiff) {
                minDiff = mDiff;
                lastAspectRatio = mRatio;
            }
        }
        // 若比例栏位存在，则直接取值获得，否则临时创建处理
        if (minDiff > 0.01f) {
            // previewRatio must be set before createPreviewAreaRect runs, because that method
            // works from the current ratio. The new ratio stays in the field after this call
            // returns.
            setPreviewRatio(aspectRatio);
            createPreviewAreaRect();
        } else if (previewRectMap.containsKey(lastAspectRatio)) {
            return previewRectMap.get(lastAspectRatio);
        }

        // After creation, this second exact-key check picks up the rectangle if
        // createPreviewAreaRect added it to this same map. Otherwise the 1x1 fallback below is
        // returned.
        if (previewRectMap.containsKey(aspectRatio)) {
            return previewRectMap.get(aspectRatio);
        }
        Logger.d(TAG, "getPreviewAreaRect: no available information found");
        return new Rect(0, 0, 1, 1);
    }

    /**
     * 获取SIP屏幕矩阵
     *
     * @param previewRatio 比例
     * @param sensorId     镜头id
     * @return 变换后目标矩形
     */
    public abstract Rect getTipScreenRect(float previewRatio, int sensorId);

    /**
     * 获取智能识别矩阵
     *
     * @param previewRatio 比例
     * @param sensorId     镜头id
     * @return 变换后目标矩形
     */
    public abstract Rect getIntelligenceRect(float previewRatio, int sensorId);

    /**
     * 初始化
     *
     * @return 更新后的UiData
     */
    public abstract UiData init();

    /**
     * 数据异常判断
     *
     * @return true 数据异常 false 数据正常
     */
    public boolean isDataError() {
        // Only an exact zero counts as an error. Negative or otherwise unusual values pass this
        // check.
        return getViewRatio() == 0.0f || getViewHeight() == 0 || getViewWidth() == 0 || getPreviewRatio() == 0.0f;
    }

    /**
     * 计算容器的尺寸，根据容器类型
     *
     * @param location 容器类型
     * @param isVertical 是否竖屏
     * @return  尺寸
     */
    public int getContainerSideLength(Location location, boolean isVertical) {
        int sideLength;
        // A null location throws NullPointerException at this switch. A location without a case is
        // logged and gives 0.
        switch (location) {
            case TAB_BAR:
                sideLength = getStatusBarSideLength(uiInfo, isVertical);
                break;
            case FAST_FUNCTION_BAR:
                sideLength = getFastFunctionBarSideLength(uiInfo, isVertical);
                break;
            case FUNCTION_BAR:
                sideLength = getFunctionBarSideLength(uiInfo, isVertical);
                break;
            case EFFECT_BAR:
                sideLength = getEffectBarSideLength(uiInfo, isVertical);
                break;
            case FOOTER_BAR:
                sideLength = getFooterBarSideLength(uiInfo, isVertical);
                break;
            case INDICATOR_BAR:
                sideLength = getIndicatorBarSideLength(uiInfo, isVertical);
                break;
            case PRO_MENU_BAR:
                sideLength = getProMenuBarSideLength(uiInfo, isVertical);
                break;
            default:
                // 未指定栏位
                Logger.w(TAG, "getContainerSideLength: no available information is found.");
                sideLength = 0;
        }
        return sideLength;
    }

    /**
     * In portrait, PHONE takes the full view width, LAND_PAD takes the pad dimension and every
     * other type takes the tah_full_seven dimension. In landscape, the TAH_FULL_STENTS and FLIP
     * styles share the phone short-side dimension, and all other non-phone cases use the
     * tah_full_max dimension. The type comes from the uiInfo parameter, while the style comes from
     * the field.
     */
    private int getStatusBarSideLength(UiInfo uiInfo, boolean isVertical) {
        int stateBarSideLength;
        UiType currentUiType = uiInfo.uiType;
        if (isVertical) {
            if (currentUiType == UiType.PHONE) {
                stateBarSideLength = viewWidth;
            } else {
                if (currentUiType == UiType.LAND_PAD) {
                    stateBarSideLength = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_long_side_length_pad);
                } else {
                    stateBarSideLength = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_long_side_length_tah_full_seven);
                }
            }
        } else {
            if (currentUiType == UiType.PHONE) {
                stateBarSideLength = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_short_side_length_phone);
            } else if (uiStyle == UiStyle.TAH_FULL_STENTS || uiStyle == UiStyle.FLIP) {
                stateBarSideLength = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_short_side_length_phone);
            } else {
                stateBarSideLength = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_short_side_length_tah_full_max);
            }
        }
        return stateBarSideLength;
    }

    private int getFastFunctionBarSideLength(UiInfo uiInfo, boolean isVertical) {
        int fastFunctionBarSideLength;
        UiType currentUiType = uiInfo.uiType;
        if (isVertical) {
            if (currentUiType == UiType.PHONE) {
                fastFunctionBarSideLength = viewWidth;
            } else {
                // For non-phone portrait the longer view edge is used. For example, a 1600x2560
                // view yields 2560, and a 2560x1600 view also yields 2560.
                if (viewHeight > viewWidth) {
                    // 屏幕高大于宽度，取较长边
                    fastFunctionBarSideLength = viewHeight;
                } else {
                    fastFunctionBarSideLength = viewWidth;
                }
            }
        } else {
            if (currentUiType == UiType.PHONE) {
                fastFunctionBarSideLength =
                    AppUtil.getDimensionPixelSize(R.dimen.fast_function_bar_short_side_length_phone);
            } else {
                fastFunctionBarSideLength =
                    AppUtil.getDimensionPixelSize(R.dimen.fast_function_bar_short_side_length_tah_full);
            }
        }
        return fastFunctionBarSideLength;
    }

    /**
     * In landscape the style checks come before the type check, so their order decides the result.
     * A FLIP device whose style is FLIP_STENTS gets the flip_stents dimension, not the flip one.
     */
    private int getFunctionBarSideLength(UiInfo uiInfo, boolean isVertical) {
        int functionBarSideLength;
        UiType currentUiType = uiInfo.uiType;
        if (isVertical) {
            if (currentUiType == UiType.PHONE) {
                functionBarSideLength = viewWidth;
            } else {
                functionBarSideLength =
                    AppUtil.getDimensionPixelSize(R.dimen.function_bar_long_side_length_tah_full);
            }
        } else {
            if (uiStyle == UiStyle.PHONE) {
                    functionBarSideLength =
                        AppUtil.getDimensionPixelSize(R.dimen.function_bar_short_side_length_phone);
            } else if (uiStyle == UiStyle.FLIP_STENTS){
                    functionBarSideLength =
                            AppUtil.getDimensionPixelSize(R.dimen.function_bar_short_side_length_flip_stents);
            } else if (currentUiType == UiType.FLIP) {
                functionBarSideLength =
                    AppUtil.getDimensionPixelSize(R.dimen.function_bar_short_side_length_flip);
            } else {
                // Within the remaining non-flip landscape cases, the TAH_FULL_STENTS style reuses
                // the phone short-side dimension; all other styles use tah_full.
                if (uiStyle == UiStyle.TAH_FULL_STENTS){
                        functionBarSideLength =
                                AppUtil.getDimensionPixelSize(R.dimen.function_bar_short_side_length_phone);
                }else{
                        functionBarSideLength =
                                AppUtil.getDimensionPixelSize(R.dimen.function_bar_short_side_length_tah_full);
                }
            }
        }
        return functionBarSideLength;
    }

    /**
     * Unlike the other bars, PHONE uses viewWidth in both orientations. Non-phone devices use
     * separate long-side and short-side dimensions.
     */
    private int getEffectBarSideLength(UiInfo uiInfo, boolean isVertical) {
        int effectBarSideLength;
        UiType currentUiType = uiInfo.uiType;
        if (isVertical) {
            if (currentUiType == UiType.PHONE) {
                effectBarSideLength = viewWidth;
            } else {
                effectBarSideLength =
                    AppUtil.getDimensionPixelSize(R.dimen.effect_bar_long_side_length_tah_full);
            }
        } else {
            if (currentUiType == UiType.PHONE) {
                effectBarSideLength = viewWidth;
            } else {
                effectBarSideLength =
                    AppUtil.getDimensionPixelSize(R.dimen.effect_bar_short_side_length_tah_full);
            }
        }
        return effectBarSideLength;
    }

    /**
     * Non-phone portrait reuses the effect bar long-side dimension. Landscape uses one dimension
     * for every device type.
     */
    private int getProMenuBarSideLength(UiInfo uiInfo, boolean isVertical) {
        int proMenuBarSideLength;
        UiType currentUiType = uiInfo.uiType;
        if (isVertical) {
            if (currentUiType == UiType.PHONE) {
                proMenuBarSideLength = viewWidth;
            } else {
                proMenuBarSideLength =
                        AppUtil.getDimensionPixelSize(R.dimen.effect_bar_long_side_length_tah_full);
            }
        } else {
            proMenuBarSideLength =
                    AppUtil.getDimensionPixelSize(R.dimen.pro_menu_bar_short_side_length);
        }
        return proMenuBarSideLength;
    }

    /**
     * Unlike most bars, the phone portrait value comes from a dimension resource rather than
     * viewWidth.
     */
    private int getFooterBarSideLength(UiInfo uiInfo, boolean isVertical) {
        int footerBarSideLength;
        UiType currentUiType = uiInfo.uiType;
        if (isVertical) {
            if (currentUiType == UiType.PHONE) {
                footerBarSideLength = AppUtil.getDimensionPixelSize(R.dimen.foot_bar_long_side_length_phone);
            } else {
                footerBarSideLength =
                    AppUtil.getDimensionPixelSize(R.dimen.foot_bar_long_side_length_tah_full);
            }
        } else {
            if (currentUiType == UiType.PHONE){
                footerBarSideLength = AppUtil.getDimensionPixelSize(R.dimen.foot_bar_short_side_length_phone);
            } else if (currentUiType == UiType.LAND_PAD){
                footerBarSideLength =
                        AppUtil.getDimensionPixelSize(R.dimen.foot_bar_short_side_length_landPad);
            } else if (currentUiType == UiType.FLIP){
                footerBarSideLength = AppUtil.getDimensionPixelSize(R.dimen.foot_bar_short_side_length_flip);
            } else {
                footerBarSideLength = AppUtil.getDimensionPixelSize(R.dimen.foot_bar_short_side_length_tah_full);
            }
        }
        return footerBarSideLength;
    }

    private int getIndicatorBarSideLength(UiInfo uiInfo, boolean isVertical) {
        int indicatorBarSideLength;
        UiType currentUiType = uiInfo.uiType;
        if (isVertical) {
            if (currentUiType == UiType.PHONE) {
                indicatorBarSideLength = viewWidth;
            } else {
                if (uiStyle == UiStyle.TAH_FULL_STENTS) {
                    indicatorBarSideLength =
                            AppUtil.getDimensionPixelSize(R.dimen.indicator_bar_long_side_length_tah_full_stents);
                } else {
                    indicatorBarSideLength =
                            AppUtil.getDimensionPixelSize(R.dimen.indicator_bar_long_side_length_tah_full);
                }
            }
        } else {
            // This first branch matches PHONE and also any type whose style is TAH_FULL_STENTS, so
            // a LAND_PAD or FLIP device with that style gets the phone dimension.
            if (currentUiType == UiType.PHONE || uiStyle == UiStyle.TAH_FULL_STENTS) {
                indicatorBarSideLength =
                    AppUtil.getDimensionPixelSize(R.dimen.indicator_bar_short_side_length_phone);
            } else if (currentUiType == UiType.LAND_PAD) {
                indicatorBarSideLength =
                    AppUtil.getDimensionPixelSize(R.dimen.indicator_bar_short_side_length_landPad);
            } else if (currentUiType == UiType.FLIP) {
                indicatorBarSideLength =
                    AppUtil.getDimensionPixelSize(R.dimen.indicator_bar_short_side_length_flip);
            } else {
                indicatorBarSideLength =
                    AppUtil.getDimensionPixelSize(R.dimen.indicator_bar_short_side_length_tah_full);
            }
        }
        return indicatorBarSideLength;
    }

    /**
     * 获取镜像矩阵
     *
     * @param rect 矩阵信息
     * @return 反转后的矩阵
     */
    public Rect getVerticalReverseRect(Rect rect) {
        // Mirrors the rectangle top-to-bottom within the view and keeps left and right. For
        // example, with viewHeight 2000, top 100 and bottom 300 become top 1700 and bottom 1900,
        // so top stays less than or equal to bottom.
        return new Rect(rect.left, getViewHeight() - rect.bottom,
            rect.right, getViewHeight() - rect.top);
    }

    /**
     * 获取容器项大小
     *
     * @param location 容器位置
     * @param index 镜头id
     * @return 容器区域大小(Rect)
     */
    public Rect getContainerRect(Location location, int index) {
        // The key is the location's string form followed by the index and must match how the map
        // was filled. A hit returns the stored Rect itself, so changing it changes the map entry.
        String uiMark = location + "" + index;
        if (getContainerRectMap().containsKey(uiMark)) {
            return getContainerRectMap().get(uiMark);
        } else {
            Logger.e(TAG, "getContainerRect : no available information is found,"
                + "UiMark key:" + uiMark + " UiStyle:" + getUiStyle());
            // A miss gives a new all-zero Rect each time, so changes to it are not kept.
            return new Rect();
        }
    }

    /**
     * 获取容器滑动动画效果
     *
     * @param location 容器位置
     * @param index 镜头id
     * @return 容器区域 动画信息
     */
    public ContainerMotionInfo getContainerMotionInfo(Location location, int index) {
        String uiMark = location + "" + index;
        if (getContainerMotionInfoMap().containsKey(uiMark)) {
            return getContainerMotionInfoMap().get(uiMark);
        } else {
            Logger.e(TAG, "getContainerMotionInfo : no available information is found,"
                + "UiMark key:" + uiMark + " UiStyle:" + getUiStyle());
            // The same empty Rect object is passed as both constructor arguments.
            Rect rect = new Rect();
            return new ContainerMotionInfo(rect, rect);
        }
    }

    /**
     * 获取容器 矩阵尺寸map
     *
     * @return 矩阵尺寸map
     */
    public Map<String, Rect> getContainerRectMap() {
        return containerRectMap;
    }

    /**
     * 获取容器 矩阵尺寸map
     *
     * @return 矩阵尺寸map
     */
    public Map<Float, Map<String, Rect>> getContainerRatioRectMap() {
        return containerRatioRectMap;
    }

    /**
     * 获取指定比例的 某容器尺寸map
     *
     * @param aspectRatio 目标比例
     * @return 矩阵尺寸map
     */
    public Map<String, Rect> getContainerRatioRectMap(float aspectRatio) {
        if (containerRatioRectMap.containsKey(aspectRatio)) {
            return containerRatioRectMap.get(aspectRatio);
        }
        // The empty map is not stored, so anything put into it is lost.
        return new HashMap<>();
    }

    /**
     * 设置容器 矩阵尺寸map
     *
     * @param containerRectMap 矩阵尺寸map
     */
    public void setContainerRectMap(Map<String, Rect> containerRectMap) {
        // Stores the caller's map reference as given; later changes the caller makes to that map
        // show through getContainerRect.
        this.containerRectMap = containerRectMap;
    }

    /**
     * 获取容器 滑动动画效果map
     *
     * @return 容器 滑动动画效果map
     */
    public Map<String, ContainerMotionInfo> getContainerMotionInfoMap() {
        return containerMotionInfoMap;
    }

    /**
     * 设置容器 滑动动画效果map
     *
     * @param infoMap 容器 滑动动画效果map
     */
    public void setContainerMotionInfoMap(Map<String, ContainerMotionInfo> infoMap) {
        this.containerMotionInfoMap = infoMap;
    }

    // ///////////////////////        get set       /////////////////////////////////
    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public float getViewRatio() {
        return viewRatio;
    }

    public void setViewRatio(float viewRatio) {
        this.viewRatio = viewRatio;
    }

    public float getPreviewRatio() {
        return previewRatio;
    }

    /**
     * Also written by getPreviewAreaRect just before it calls createPreviewAreaRect.
     */
    public void setPreviewRatio(float previewRatio) {
        this.previewRatio = previewRatio;
    }

    public Rect getPreviewRect() {
        return previewRect;
    }

    public void setPreviewRect(Rect previewRect) {
        this.previewRect = previewRect;
    }

    public Map<Float, Rect> getPreviewRectMap() {
        return previewRectMap;
    }

    public Map<Float, Rect> getPreviewRectMap(int sensorId) {
        // A sensor id with no per-sensor entry falls back to the shared ratio map, so callers
        // always get a map from one of the two sources.
        if (!previewRectHoloMap.isEmpty() && previewRectHoloMap.containsKey(sensorId)) {
            return previewRectHoloMap.get(sensorId);
        }

        return previewRectMap;
    }

    public Map<Integer, Map<Float, Rect>> getPreviewRectHoloMap() {
        return previewRectHoloMap;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public Map<String, OnSwipe> getSwipeInfoMap() {
        return swipeInfoMap;
    }

    public void setSwipeInfoMap(Map<String, OnSwipe> swipeInfoMap) {
        this.swipeInfoMap = swipeInfoMap;
    }

    public UiInfo getUiInfo() {
        return uiInfo;
    }

    public void setUiInfo(UiInfo uiInfo) {
        this.uiInfo = uiInfo;
    }

    public UiStyle getUiStyle() {
        return uiStyle;
    }

    /**
     * 获取容器 Child Layout 相关信息 map 参数 key:为UiSkeleton中Uimark
     *
     * @return 容器 Layout map
     */
    public Map<String, ViewLayoutInfo> getViewLayoutInfoMap() {
        return viewLayoutInfoMap;
    }

    /**
     * 设置容器 Child Layout 相关信息 map 参数 key:为UiSkeleton中Uimark
     *
     * @param viewLayoutInfoMap 容器 Layout map
     */
    public void setViewLayoutInfoMap(Map<String, ViewLayoutInfo> viewLayoutInfoMap) {
        this.viewLayoutInfoMap = viewLayoutInfoMap;
    }

    /**
     * 获取某个View在View Group中的Layout信息
     *
     * @param viewLabel 目标label
     * @param sensorId  镜头Id
     * @return 目标区域矩形
     */
    public ViewLayoutInfo getViewLayoutInfo(ViewLabel viewLabel, int sensorId) {
        // Uses a 4:3 preview ratio (1.3333334f) when the caller gives none.
        return getViewLayoutInfo(viewLabel, sensorId, 1.3333334f);
    }

    /**
     * 获取某个View在View Group中的Layout信息
     *
     * @param viewLabel 目标label
     * @param sensorId  镜头Id
     * @param previewRatio  预览比例
     * @return 目标区域矩形
     */
    public ViewLayoutInfo getViewLayoutInfo(ViewLabel viewLabel, int sensorId, float previewRatio) {
        // The key is the label's string form followed by the sensor id. previewRatio plays no part
        // in the lookup.
        String uiMark = viewLabel + "" + sensorId;
        if (getViewLayoutInfoMap().containsKey(uiMark)) {
            return getViewLayoutInfoMap().get(uiMark);
        } else {
            Logger.e(TAG, "getContainerRect : no available information is found,"
                    + "UiMark key:" + uiMark + " UiStyle:" + getUiStyle());
            // Returns the shared default instance, so changing what comes back here affects every
            // later miss.
            return DEFAULT_VIEW_LAYOUT_INFO;
        }
    }

    /**
     * 获取 ImageButton 的数据信息
     *
     * @return 返回数据信息map
     */
    public HashMap<ViewLabel, ImageButtonData> getImageButtonDataHashMap() {
        return imageButtonDataHashMap;
    }

    /**
     * 设置ImageButton是否强制隐藏
     *
     * @param viewLabel  指定ImageButton
     * @param isHide true 强制隐藏 false 不强制隐藏
     */
    public void setImageButtonForcedHide(ViewLabel viewLabel, boolean isHide) {
        // An unknown label is ignored silently; only buttons already in the map can be hidden.
        if (getImageButtonDataHashMap().containsKey(viewLabel)) {
            getImageButtonDataHashMap().get(viewLabel).setForcedHiding(isHide);
        }
    }

    /**
     * 设置Imagebutton / ImageView 的参数
     *
     * @param imageButtonDataHashMap 参数对象
     */
    public void setImageButtonDataHashMap(HashMap<ViewLabel, ImageButtonData> imageButtonDataHashMap) {
        this.imageButtonDataHashMap = imageButtonDataHashMap;
    }

    /**
     * 设置ImageButton 当前切换方式
     *
     * @param viewLabel 指定ImageButton
     * @param switchType 切换方式
     */
    public void setImageButtonSwitchType(ViewLabel viewLabel, ImageButtonData.SwitchType switchType) {
        // As with forced hiding, a label that is not in the map leaves everything unchanged.
        if (getImageButtonDataHashMap().containsKey(viewLabel)) {
            getImageButtonDataHashMap().get(viewLabel).setSwitchType(switchType);
        }
    }

    @Override
    public String toString() {
        // Prints the size, ratio, preview and container-rect fields. The ratio container map,
        // motion, swipe, layout-info and image button maps are left out.
        return "UiData{" +
                "uiInfo=" + uiInfo +
                ", viewWidth=" + viewWidth +
                ", viewHeight=" + viewHeight +
                ", viewRatio=" + viewRatio +
                ", previewRatio=" + previewRatio +
                ", previewRect=" + previewRect +
                ", previewRectMap=" + previewRectMap +
                ", previewRectHoloMap=" + previewRectHoloMap +
                ", containerRectMap=" + containerRectMap +
                ", isValid=" + isValid +
                ", uiStyle=" + uiStyle +
                '}';
    }
}
