/*
 * Keeps one process-wide cache of UI layout data for each UiStyle and picks the active style from
 * the hardware type in UiInfo. updateUiData maps that type to a style and builds and initializes
 * the matching UiData the first time the style is seen. If initialization leaves the data invalid
 * it returns an empty sentinel; otherwise it binds stent or flip button callbacks and records the
 * result as currentUiStyle and currentUiData. Later calls such as getContainerRect(Location, int),
 * resetStentsImageButtonVisible and updateSwipeInfo read that shared current pair, so updateUiData
 * or updateUiStyle should run first. Layout helpers turn a style's container motion rectangles
 * into start and end ViewLayoutInfo states inside a LayoutInfo. Orientation and sensor readings
 * are forwarded to a lazily created stent switcher, which also drives the reported stent type.
 */
package com.hihonor.camera2.ui.deviceadapter;

import android.graphics.Rect;
import android.util.Log;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.MotionScene;
import androidx.constraintlayout.motion.widget.OnSwipe;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.deviceadapter.flip.FlipUiData;
import com.hihonor.camera2.ui.deviceadapter.flip.FullScreenSwitcher;
import com.hihonor.camera2.ui.deviceadapter.flipstents.FlipStentsSwitcher;
import com.hihonor.camera2.ui.deviceadapter.flipstents.FlipStentsUiData;
import com.hihonor.camera2.ui.deviceadapter.pcdesk.PcDeskUiData;
import com.hihonor.camera2.ui.deviceadapter.phone.PhoneUiData;
import com.hihonor.camera2.ui.deviceadapter.tahfullorpad.TahFullUiData;
import com.hihonor.camera2.ui.deviceadapter.tahfullstents.StentsSwitcher;
import com.hihonor.camera2.ui.deviceadapter.tahfullstents.StentsUiData;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.HnPcModeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the UiData of every UiStyle and the UiData of the current style.
 */
public class UiDataModel {
    private static final String TAG = UiDataModel.class.getSimpleName();

    private static final int DEFAULT_TRANSITION_ID = -1;

    /**
     * 非支架状态。
     */
    private static final int OTHER_ASPECT = 0;

    /**
     * 横向支架定义。
     */
    private static final int HORIZONTALLY_STENT_ASPECT = 1;

    /**
     * 纵向支架定义。
     */
    private static final int VERTICALLY_STENT_ASPECT = 2;

    /**
     * 折叠屏展开定义。
     */
    private static final int UNFOLD_ASPECT = 3;

    /**
     * Starts as UiInfo(null) and is replaced on each updateUiData call; createViewLayoutInfo reads
     * its main view size to compute the right and bottom margins.
     */
    private UiInfo uiInfo = new UiInfo(null);

    /**
     * Cache of built data per style; updateUiData adds an entry only after its data passes
     * isValid, so a lookup finds initialized data or falls back to emptyUiData or a fresh
     * uninitialized object.
     */
    private Map<UiStyle, UiData> uiDataMap = new HashMap<>();

    /**
     * Set by updateUiData, updateUiStyle or the setter; resetStentsImageButtonVisible passes it to
     * the stents data when recomputing button visibility.
     */
    private UiStyle currentUiStyle;

    /**
     * Null until first set; updateSwipeInfo reads it without a check, while
     * getContainerRect(Location, int) guards against null.
     */
    private UiData currentUiData;

    private FullScreenSwitcher fullScreenSwitcher = new FullScreenSwitcher();

    /**
     * Last value given to setOrientation; it forms part of the swipe-info key and is passed to
     * checkShowImageButton.
     */
    private int orientation;

    /**
     * Created lazily by getStentsSwitcher. setOrientation, onSensorChanged,
     * setAbnormalSensorValueTag and getReportedStentsType use the field directly, so
     * getStentsSwitcher must already have run when they are called.
     */
    private StyleSwitcherInterface stentsSwitcher;

    /**
     * Last raw sensor reading, kept only so getReportedSensorValue can round it.
     */
    private float sensorValue = 0f;

    /**
     * Sentinel returned when a style is missing or its data fails initialization. It is built from
     * the initial UiInfo(null), is never put into the map, and answers every rect query with an
     * empty Rect, so callers get an object instead of null.
     */
    private UiData emptyUiData = new UiData(uiInfo, UiStyle.UNKNOWN) {

        @Override
        public UiData init() {
            return this;
        }

        @Override
        public void createPreviewAreaRect() {

        }

        @Override
        public Rect getIntelligenceRect(float previewAspect, int aspectRatio) {
            return new Rect();
        }

        @Override
        public Rect getWaterMarkRect(float previewAspect, int aspectRatio) {
            return new Rect();
        }

        @Override
        public Rect getTipScreenRect(float previewAspect, int aspectRatio) {
            return new Rect();
        }
    };

    /**
     * Returned by getContainerMotionInfo for a style that is not cached; both rects are empty, so
     * createViewLayoutInfo builds zero-sized states from it.
     */
    private UiSkeleton.ContainerMotionInfo emptyContainerMotionInfo = new UiSkeleton.ContainerMotionInfo(new Rect(), new Rect());

    /**
     * UiDataModel Holder
     */
    private static class UiDataModelHolder {
        /**
         * Created on the first getInstance call, when the JVM initializes this holder class.
         */
        private static final UiDataModel INSTANCE = new UiDataModel();
    }

    /**
     * 获取实例对象
     *
     * @return UiDataModel
     */
    public static UiDataModel getInstance() {
        return UiDataModelHolder.INSTANCE;
    }

    /**
     * Update UI configuration: automatically obtain the corresponding UiData object based on the ui type of the
     * passed info, and do initialization
     *
     * @param info information about the UI, stored by hardware type and function type
     * @return UiData instance
     */
    public UiData updateUiData(UiInfo info) {
        // Stored before anything else so the getters and the fallback constructors used below see
        // the new info.
        setUiInfo(info);
        // Select block based on hardware type
        UiStyle uiStyle;
        // Each branch follows the same pattern: build the style's data only if it is not cached,
        // call init, return emptyUiData if isValid is false, run the style's Init helper, then
        // cache it. An early return leaves currentUiData as it was.
        switch (uiInfo.uiType) {
            case TAH_FULL:
                uiStyle = UiStyle.TAH_FULL;
                if (!uiDataMap.containsKey(uiStyle)) {
                    TahFullUiData uiData = new TahFullUiData(info, uiStyle);
                    uiData.init();
                    // If initialization data fails, the invalid UiData is returned
                    if (!uiData.isValid()) {
                        return emptyUiData;
                    }
                    new TahFullOrPadInit().init(uiData);
                    uiDataMap.put(uiStyle, uiData);
                }
                // The stents data is built alongside the plain TAH_FULL data so either can become
                // current later without a rebuild; transformStentsUiData runs after PhoneInit and
                // before caching.
                if (CustomConfigurationUtil.isStentStateSupported()) {
                    if (!uiDataMap.containsKey(UiStyle.TAH_FULL_STENTS)) {
                        Logger.i(TAG, "updateUiData UiMark create TahFullStentsUiData: " + UiStyle.TAH_FULL_STENTS);
                        StentsUiData uiData = new StentsUiData(info, UiStyle.TAH_FULL_STENTS);
                        uiData.init();
                        // If initialization data fails, the invalid UiData is returned
                        if (!uiData.isValid()) {
                            return emptyUiData;
                        }
                        new PhoneInit().init(uiData);
                        uiData.transformStentsUiData();
                        uiDataMap.put(UiStyle.TAH_FULL_STENTS, uiData);
                    }
                } else {
                    currentUiStyle = UiStyle.TAH_FULL;
                }
                // The stents style is chosen only when stents are supported and either split
                // screen is on or the switcher reports the device folded. Short-circuiting skips
                // getStentsSwitcher when split screen is on, so the switcher can still be null at
                // registration below, and registration then returns early.
                if (!CustomConfigurationUtil.isStentStateSupported() || (!getTahFullStentsUiData().isSplitScreenOn()
                    && !getStentsSwitcher().isDeviceFold())) {
                    uiStyle = UiStyle.TAH_FULL;
                } else {
                    uiStyle = UiStyle.TAH_FULL_STENTS;
                }
                // Runs on every TAH_FULL update, even when the data came from the cache, binding
                // the split and switch-screen buttons to the current switcher's callbacks.
                registerTahFullButtonCallBack();
                break;
            case LAND_PAD:
                // A landscape pad in PC desk mode gets its own PC_DESK data; otherwise it uses
                // TahFullUiData under the PAD style. Both go through TahFullOrPadInit.
                if (HnPcModeUtil.isInPcDeskCurrent()) {
                    uiStyle = UiStyle.PC_DESK;
                    if (!uiDataMap.containsKey(uiStyle)) {
                        PcDeskUiData uiData = new PcDeskUiData(info, uiStyle);
                        uiData.init();
                        // If initialization data fails, the invalid UiData is returned
                        if (!uiData.isValid()) {
                            return emptyUiData;
                        }
                        new TahFullOrPadInit().init(uiData);
                        uiDataMap.put(uiStyle, uiData);
                    }
                    break;
                } else {
                    uiStyle = UiStyle.PAD;
                    if (!uiDataMap.containsKey(uiStyle)) {
                        TahFullUiData uiData = new TahFullUiData(info, uiStyle);
                        uiData.init();
                        // If initialization data fails, the invalid UiData is returned
                        if (!uiData.isValid()) {
                            return emptyUiData;
                        }
                        new TahFullOrPadInit().init(uiData);
                        uiDataMap.put(uiStyle, uiData);
                    }
                    break;
                }
            case FLIP:
                uiStyle = UiStyle.FLIP;
                // 主视图宽度与已有uiData不同时，需要重新init
                if (!uiDataMap.containsKey(uiStyle) || getUiInfo().mainViewWidth != getFlipUiData().getViewWidth()) {
                    // Reached on first use or when the width changed. For example, a cached width
                    // of 1080 with a new mainViewWidth of 720 rebuilds the data, and the new
                    // object replaces the map entry.
                    FlipUiData uiData = new FlipUiData(info, uiStyle);
                    uiData.init();
                    // If initialization data fails, the invalid UiData is returned
                    if (!uiData.isValid()) {
                        return emptyUiData;
                    }
                    new FlipInit().init(uiData);
                    Logger.i(TAG, "updateUiData: UiMark isValid:" + uiData.isValid());

                    // Runs after FlipInit and before caching, so the stored data already holds
                    // what readButtonState loads.
                    uiData.readButtonState();
                    uiDataMap.put(uiStyle, uiData);
                }
                // Bound on every FLIP update so that rebuilt FlipUiData also gets the full-screen
                // click callback.
                registerFlipButtonCallBack();
                break;
            default:
                // Every other hardware type, including any not listed above, uses PHONE data.
                uiStyle = UiStyle.PHONE;
                if (!uiDataMap.containsKey(uiStyle)) {
                    PhoneUiData uiData = new PhoneUiData(info, uiStyle);

                    uiData.init();
                    // If initialization data fails, the invalid UiData is returned
                    if (!uiData.isValid()) {
                        return emptyUiData;
                    }
                    new PhoneInit().init(uiData);
                    Logger.i(TAG, "updateUiData: UiMark isValid:" + uiData.isValid());

                    uiDataMap.put(uiStyle, uiData);
                }
                // V折叠屏增加FLIP_STENTS单独处理
                if (CustomConfigurationUtil.isInwardFoldProductV()) {
                    // V inward fold products also cache FLIP_STENTS data. PHONE stays the style
                    // unless stents are supported and the switcher reports the device folded.
                    uiStyle = UiStyle.PHONE;
                    if (!uiDataMap.containsKey(UiStyle.FLIP_STENTS)) {
                        Logger.i(TAG, "updateUiData UiMark create FlipStentsUiData: " + UiStyle.FLIP_STENTS);
                        FlipStentsUiData uiData = new FlipStentsUiData(info, UiStyle.FLIP_STENTS);
                        uiData.init();
                        if (!uiData.isValid()) {
                            return emptyUiData;
                        }
                        new FlipStentsInit().init(uiData);
                        uiData.transformStentsUiData();
                        uiDataMap.put(UiStyle.FLIP_STENTS, uiData);
                    }
                    // Called before getStentsSwitcher on the next line, so on a first pass the
                    // switcher can still be null and no callback is bound.
                    registerFlipStentsButtonCallBack();
                    if (CustomConfigurationUtil.isStentStateSupported() && getStentsSwitcher().isDeviceFold()) {
                        uiStyle = UiStyle.FLIP_STENTS;
                    } else {
                        uiStyle = UiStyle.PHONE;
                    }

                }
                break;

        }

        // The style is recorded even when the map has no entry for it; in that case emptyUiData
        // becomes current.
        currentUiStyle = uiStyle;
        Logger.i(TAG, "updateUiData: uiStyle:" + uiStyle);
        if (uiDataMap.containsKey(uiStyle)) {
            currentUiData = uiDataMap.get(uiStyle);
        } else {
            // If the key value is not included in the map, the invalid UiData is returned
            currentUiData = emptyUiData;
        }
        return currentUiData;
    }

    /**
     * Update uistyle configuration
     *
     * @param style UiStyle
     * @return UiData instance
     */
    public UiData updateUiStyle(UiStyle style) {
        Logger.d(TAG, "updateUiStyle UiMark : " + style);
        // The check reads the requested style. The returned data always follows the requested
        // style.
        if (!CustomConfigurationUtil.isStentStateSupported() && style == UiStyle.TAH_FULL_STENTS) {
            this.currentUiStyle = UiStyle.TAH_FULL;
        } else {
            this.currentUiStyle = style;
        }
        // Looks up the requested style, not the possibly downgraded currentUiStyle. On a miss,
        // currentUiData keeps its previous value while emptyUiData is returned.
        if (uiDataMap.containsKey(style)) {
            currentUiData = uiDataMap.get(style);
            return currentUiData;
        } else {
            Log.e(TAG, "updateUiStyle: UiMark ,is return emptyUiData:" + style);
            return emptyUiData;
        }
    }

    /**
     * Fills the start and end states of layoutInfo from the style's container motion info, then
     * lets ViewLayoutInfoUtil.maskInfo adjust them. maskInfo runs last so it works on both new
     * states. A style that is not cached yields zero-sized states.
     */
    public void createViewLayoutMotionInfo(final UiStyle uiStyle, Location location,
                                           int orientation, LayoutInfo layoutInfo) {
        UiSkeleton.ContainerMotionInfo containerMotionInfo = getContainerMotionInfo(uiStyle, location, orientation);
        // start
        layoutInfo.getViewLayoutInfo().getStartViewLayoutInfo().set(createViewLayoutInfo(layoutInfo, containerMotionInfo, true));
        // end
        layoutInfo.getViewLayoutInfo().getEndViewLayoutInfo().set(createViewLayoutInfo(layoutInfo, containerMotionInfo, false));
        ViewLayoutInfoUtil.maskInfo(location, uiStyle, orientation, layoutInfo.getViewLayoutInfo());
    }

    /**
     * Turns one end of the motion into a ViewLayoutInfo: size comes from the rect, and margins are
     * measured from each edge of the main view. Example: a 1080x2400 main view and rect (0, 200,
     * 1080, 1640) give size 1080x1440 and margins left 0, top 200, right 0, bottom 760.
     */
    private ViewLayoutInfo createViewLayoutInfo(LayoutInfo layoutInfo, UiSkeleton.ContainerMotionInfo containerMotionInfo, boolean fromStart) {
        Rect rect;
        float alpha;
        float scale;
        if (fromStart) {
            rect = containerMotionInfo.getStartRect();
            alpha = containerMotionInfo.getStartAlpha();
            scale = containerMotionInfo.getStartScale();
        } else {
            rect = containerMotionInfo.getEndRect();
            alpha = containerMotionInfo.getEndAlpha();
            scale = containerMotionInfo.getEndScale();
        }
        ViewLayoutInfo layoutInfoTemp = new ViewLayoutInfo(rect.width(), rect.height());
        // Uses the model's current uiInfo, the last one passed to updateUiData or setUiInfo, not
        // necessarily the info the style's data was built from.
        layoutInfoTemp.setMargins(rect.left, rect.top, uiInfo.mainViewWidth - rect.right,
                uiInfo.mainViewHeight - rect.bottom);
        layoutInfoTemp.getAlpha().set(alpha);
        layoutInfoTemp.getScale().set(scale);
        int conditionSize = layoutInfo.getViewLayoutInfo().getConditionList().size();
        if (conditionSize > 0) {
            layoutInfoTemp.getConditionList().addAll(layoutInfo.getViewLayoutInfo().getConditionList());
        }
        // Direction and alignment are copied from the base info so the start and end states share
        // them.
        layoutInfoTemp.getLayoutDirection().set(layoutInfo.getLayoutDirection());
        layoutInfoTemp.setAlign(layoutInfo.getViewLayoutInfo().getAlignHorizontal().get(),
                layoutInfo.getViewLayoutInfo().getAlignVertical().get());
        return layoutInfoTemp;
    }

    /**
     * Writes one size to the base info and to both motion states so all three agree; a dimension
     * equal to the marker is left untouched. The start and end states must already be set, since
     * their get() results are dereferenced.
     */
    public void maskSize(LayoutInfo layoutInfo, int width, int height) {
        ViewLayoutInfo viewLayoutInfo = layoutInfo.getViewLayoutInfo();
        // -10000 marks an unset value
        if (width != -10000) {
            viewLayoutInfo.getWidth().set(width);
            viewLayoutInfo.getEndViewLayoutInfo().get().getWidth().set(width);
            viewLayoutInfo.getStartViewLayoutInfo().get().getWidth().set(width);
        }
        if (height != -10000) {
            viewLayoutInfo.getHeight().set(height);
            viewLayoutInfo.getEndViewLayoutInfo().get().getHeight().set(height);
            viewLayoutInfo.getStartViewLayoutInfo().get().getHeight().set(height);
        }
    }

    /**
     * Writes the same value to the base info and both states; as in maskSize, the states must have
     * been set, for example by createViewLayoutMotionInfo.
     */
    public void setViewLayoutDiyValue(LayoutInfo layoutInfo, int diyValue) {
        layoutInfo.getViewLayoutInfo().setDiyValue(diyValue);
        layoutInfo.getViewLayoutInfo().getStartViewLayoutInfo().get().setDiyValue(diyValue);
        layoutInfo.getViewLayoutInfo().getEndViewLayoutInfo().get().setDiyValue(diyValue);
    }

    /**
     * Like maskSize, writes a single top margin to the base info and to both motion states.
     */
    public void setMarginTop(LayoutInfo layoutInfo, int marginTop) {
        ViewLayoutInfo viewLayoutInfo = layoutInfo.getViewLayoutInfo();
        viewLayoutInfo.getMarginTop().set(marginTop);
        viewLayoutInfo.getEndViewLayoutInfo().get().getMarginTop().set(marginTop);
        viewLayoutInfo.getStartViewLayoutInfo().get().getMarginTop().set(marginTop);
    }

    /**
     * Same three-way write as setMarginTop, applied to the bottom margin.
     */
    public void setMarginBottom(LayoutInfo layoutInfo, int marginBottom) {
        ViewLayoutInfo viewLayoutInfo = layoutInfo.getViewLayoutInfo();
        viewLayoutInfo.getMarginBottom().set(marginBottom);
        viewLayoutInfo.getEndViewLayoutInfo().get().getMarginBottom().set(marginBottom);
        viewLayoutInfo.getStartViewLayoutInfo().get().getMarginBottom().set(marginBottom);
    }

    /**
     * Overwrites only margins that differ from the marker. For example, margins with top set to 40
     * and the rest at -10000 change only the top margin.
     */
    private void updateMargins(ViewLayoutInfo viewLayoutInfo, ViewLayoutInfo.Margins margins) {
        // -10000 marks an unset margin
        if (margins.left != -10000) {
            viewLayoutInfo.setMarginLeft(margins.left);
        }
        if (margins.top != -10000) {
            viewLayoutInfo.setMarginTop(margins.top);
        }
        if (margins.right != -10000) {
            viewLayoutInfo.setMarginRight(margins.right);
        }
        if (margins.bottom != -10000) {
            viewLayoutInfo.setMarginBottom(margins.bottom);
        }
    }

    /**
     * Unlike setMarginTop and setMarginBottom, this changes only the start and end states and
     * leaves the base ViewLayoutInfo margins as they were.
     */
    public void updateViewLayoutMotionMargin(LayoutInfo layoutInfo, ViewLayoutInfo.Margins margins) {
        // start
        updateMargins(layoutInfo.getViewLayoutInfo().getStartViewLayoutInfo().get(), margins);
        // end
        updateMargins(layoutInfo.getViewLayoutInfo().getEndViewLayoutInfo().get(), margins);
    }

    /**
     * Get the UiData of a style, or the empty UiData if the style is not present
     *
     * @param style UiStyle
     * @return UiData
     */
    public UiData geUiData(UiStyle style) {

        if (uiDataMap.containsKey(style)) {
            return uiDataMap.get(style);
        } else {
            return emptyUiData;
        }
    }

    public UiData getCurrentUiData() {
        return currentUiData;
    }

    /**
     * Replaces the current data without changing currentUiStyle, so the two can disagree until the
     * next update.
     */
    public void setCurrentUiData(UiData currentUiData) {
        this.currentUiData = currentUiData;
    }

    public FullScreenSwitcher getFullScreenSwitcher() {
        return fullScreenSwitcher;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Set the orientation information
     *
     * @param orientation int
     */
    public void setOrientation(int orientation) {
        Logger.i(TAG, "setOrientation: UiMark");
        // Forwarded only on stent-capable products, and before the field is stored; the switcher
        // must exist by then.
        if (CustomConfigurationUtil.isStentStateSupported()) {
            stentsSwitcher.onOrientationChanged(orientation);
        }
        this.orientation = orientation;
    }

    /**
     * Replaces the whole cache; updateUiData will build any style that is missing from the new
     * map.
     */
    public void setUiDataMap(Map<UiStyle, UiData> uiDataMap) {
        this.uiDataMap = uiDataMap;
    }

    /**
     * Returns the live map, so changes made by a caller affect every lookup in this model.
     */
    public Map<UiStyle, UiData> getUiDataMap() {
        return uiDataMap;
    }

    public void setUiInfo(UiInfo uiInfo) {
        this.uiInfo = uiInfo;
    }

    public UiInfo getUiInfo() {
        return uiInfo;
    }

    public UiStyle getCurrentUiStyle() {
        return currentUiStyle;
    }

    public void setCurrentUiStyle(UiStyle currentUiStyle) {
        this.currentUiStyle = currentUiStyle;
    }

    private void registerFlipButtonCallBack() {

        // Expects the FLIP data to hold a FLIP_FULL_SCREEN button entry; the callback comes from
        // the single fullScreenSwitcher, so rebuilt data is bound to the same switcher.
        getFlipUiData().getImageButtonDataHashMap()
            .get(ViewLabel.FLIP_FULL_SCREEN)
            .setClickCallBack(fullScreenSwitcher.getClickCallBackFullScreenDisplay());
    }

    /**
     * Skipped when stents are unsupported or when the switcher is null or of another type, because
     * only StentsSwitcher supplies these three callbacks.
     */
    private void registerTahFullButtonCallBack() {
        if (!CustomConfigurationUtil.isStentStateSupported()) {
            return;
        }
        if (!(stentsSwitcher instanceof StentsSwitcher)) {
            return;
        }
        // When stents are supported, updateUiData has cached the TAH_FULL_STENTS data before this
        // runs, so each getter call returns that same cached object.
        getTahFullStentsUiData().getImageButtonDataHashMap()
            .get(ViewLabel.SPLIT_SCREEN)
            .setClickCallBack(((StentsSwitcher) stentsSwitcher).getClickCallBackSplitScreen());
        getTahFullStentsUiData().getImageButtonDataHashMap()
            .get(ViewLabel.SWITCH_SCREEN_HORIZONTAL)
            .setClickCallBack(((StentsSwitcher) stentsSwitcher).getClickCallBackSwitchScreenHorizontal());
        getTahFullStentsUiData().getImageButtonDataHashMap()
            .get(ViewLabel.SWITCH_SCREEN_VERTICAL)
            .setClickCallBack(((StentsSwitcher) stentsSwitcher).getClickCallBackSwitchScreenVertical());

    }

    /**
     * Same gate as the TAH_FULL version but for FlipStentsSwitcher; it binds only the vertical
     * switch button.
     */
    private void registerFlipStentsButtonCallBack() {
        if (!CustomConfigurationUtil.isStentStateSupported()) {
            return;
        }
        if (!(stentsSwitcher instanceof FlipStentsSwitcher)) {
            return;
        }
        getFlipStentsUiData().getImageButtonDataHashMap()
            .get(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL)
            .setClickCallBack(((FlipStentsSwitcher) stentsSwitcher).getClickCallBackSwitchScreenVertical());
    }

    /**
     * Get the PhoneUiData object in the container, and return an invalid object if not
     *
     * @return PhoneUiData instance
     */
    public PhoneUiData getPhoneUiData() {
        UiStyle uiStyle = UiStyle.PHONE;
        UiData uiData = uiDataMap.containsKey(uiStyle) ? uiDataMap.get(uiStyle) : null;
        if (uiData != null && uiData instanceof PhoneUiData) {
            return (PhoneUiData) uiData;
        }
        // On a miss, the returned object is neither initialized nor stored in the map, so each
        // call creates a new one and changes made to it are not kept.
        Logger.e(TAG, "getPhoneUiData: uiDataMap not contains is key");
        return new PhoneUiData(uiInfo, uiStyle);
    }

    /**
     * Get the StentsUiData object of TAH_FULL_STENTS in the container, and return a new object if not
     *
     * @return StentsUiData instance
     */
    public StentsUiData getTahFullStentsUiData() {
        UiStyle uiStyle = UiStyle.TAH_FULL_STENTS;
        UiData uiData = uiDataMap.containsKey(uiStyle) ? uiDataMap.get(uiStyle) : null;
        if (uiData != null && uiData instanceof StentsUiData) {
            return (StentsUiData) uiData;
        }
        // Same fallback as getPhoneUiData: a new, uncached and uninitialized object.
        Logger.i(TAG, "getTahFullStentsUiData: uiDataMap not contains is key");
        return new StentsUiData(uiInfo, uiStyle);
    }

    /**
     * Get the FlipStentsUiData object of FLIP_STENTS in the container, and return a new object if not
     *
     * @return FlipStentsUiData instance
     */
    public FlipStentsUiData getFlipStentsUiData() {
        UiStyle uiStyle = UiStyle.FLIP_STENTS;
        UiData uiData = uiDataMap.containsKey(uiStyle) ? uiDataMap.get(uiStyle) : null;
        if (uiData != null && uiData instanceof FlipStentsUiData) {
            return (FlipStentsUiData) uiData;
        }
        // Same uncached, uninitialized fallback for the FLIP_STENTS style.
        Logger.i(TAG, "getTahFullStentsUiData: uiDataMap not contains is key");
        return new FlipStentsUiData(uiInfo, uiStyle);
    }

    /**
     * Get the TahFullUiData object of TAH_FULL or PAD in the container, and return a new TAH_FULL object if not
     *
     * @return TahFullUiData instance
     */
    public TahFullUiData getTahFullOrPadUiData() {
        UiStyle uiStyle = UiStyle.TAH_FULL;
        UiData uiData = null;
        // TAH_FULL takes priority over PAD when both are cached; the fallback object always uses
        // the TAH_FULL style.
        if (uiDataMap.containsKey(uiStyle)) {
            uiData = uiDataMap.get(uiStyle);
        } else if (uiDataMap.containsKey(UiStyle.PAD)) {
            uiData = uiDataMap.get(UiStyle.PAD);
        } else {
            // If the key value is not included in the map, the invalid UiData is returned
            Logger.pass();
        }
        if (uiData != null && uiData instanceof TahFullUiData) {
            return (TahFullUiData) uiData;
        }
        Logger.e(TAG, "getTahFullOrPadUiData: uiDataMap not contains is key");
        return new TahFullUiData(uiInfo, uiStyle);
    }

    /**
     * Get the FlipUiData object in the container, and return a new object if not.
     *
     * @return FlipUiData instance
     */
    public FlipUiData getFlipUiData() {
        UiStyle uiStyle = UiStyle.FLIP;
        UiData uiData = uiDataMap.containsKey(uiStyle) ? uiDataMap.get(uiStyle) : null;
        if (uiData != null && uiData instanceof FlipUiData) {
            return (FlipUiData) uiData;
        }
        // Same uncached, uninitialized fallback, here for the FLIP style.
        Logger.i(TAG, "getTahFullStentsUiData: uiDataMap not contains is key");
        return new FlipUiData(uiInfo, uiStyle);
    }

    /**
     * 获取指定样式下容器的动效信息
     *
     * @param style       UI样式
     * @param location    容器位置
     * @param orientation 方向
     * @return 容器动效信息，样式不存在时返回空信息
     */
    public UiSkeleton.ContainerMotionInfo getContainerMotionInfo(
        UiStyle style,
        Location location,
        int orientation) {
        // Delegates to the cached data for the given style instead of currentUiData, so callers
        // can query a style that is not current.
        if (uiDataMap.containsKey(style)) {
            UiData uiData = uiDataMap.get(style);
            UiSkeleton.ContainerMotionInfo containerMotionInfo = uiData.getContainerMotionInfo(location, orientation);
            Logger.d(TAG, "getContainerMotionInfo: UiMark " + containerMotionInfo.toString());
            return containerMotionInfo;
        }
        Logger.w(TAG, "getContainerMotionInfo: UiMark uiDataMap is not contain this style:***" + style);
        return emptyContainerMotionInfo;
    }

    /**
     * 获取指定样式下容器的区域
     *
     * @param style       UI样式
     * @param location    容器位置
     * @param orientation 方向
     * @return 容器区域，样式不存在时返回空区域
     */
    public Rect getContainerRect(
        UiStyle style,
        Location location,
        int orientation) {
        // Same lookup as getContainerMotionInfo; a missing style yields a new empty Rect on each
        // call.
        if (uiDataMap.containsKey(style)) {
            UiData uiData = uiDataMap.get(style);
            Rect rect = uiData.getContainerRect(location, orientation);
            Logger.logD(TAG, "getContainerRect: UiMark {}, location = {}, orientation = {}",
                    rect, location, orientation);
            return rect;
        }
        Logger.w(TAG, "getContainerRect: UiMark uiDataMap is not contain this style:***" + style);
        return new Rect();
    }

    /**
     * Returns the container rect of the current UiData
     *
     * @return Rect
     */
    public Rect getContainerRect(Location location, int orientation) {
        // Uses whatever data is current, including emptyUiData, and returns an empty Rect before
        // any data has been set.
        return currentUiData != null ? currentUiData.getContainerRect(location, orientation) : new Rect();
    }

    /**
     * Stores the reading and then forwards it; the switcher must already have been created.
     */
    public void onSensorChanged(float sensorValue) {
        this.sensorValue = sensorValue;
        stentsSwitcher.onSensorChanged(sensorValue);
    }

    /**
     * Get the sensor value rounded for reporting
     *
     * @return rounded sensor value
     */
    public int getReportedSensorValue() {
        // Math.round rounds halves up, so 12.5 is reported as 13 and 12.4 as 12.
        return Math.round(sensorValue);
    }

    /**
     * Get the type of the report stent
     *
     * @return type of stent
     */
    public int getReportedStentsType() {
        // Fold products with a main display always report the non-stent value, whatever the
        // switcher's state.
        if (CustomConfigurationUtil.isFoldProductWithMainDisp()) {
            return OTHER_ASPECT;
        }
        int reportedStentsType;
        // Example: a switcher in VERTICAL_REVERSE reports 2, HORIZONTAL_NORMAL reports 1, TAH_FULL
        // reports 3, and any other type reports 0.
        switch (stentsSwitcher.getStentsType()) {
            case TAH_FULL:
                reportedStentsType = UNFOLD_ASPECT;
                break;
            case VERTICAL_NORMAL:
            case VERTICAL_REVERSE:
                reportedStentsType = VERTICALLY_STENT_ASPECT;
                break;
            case HORIZONTAL_NORMAL:
            case HORIZONTAL_REVERSE:
                reportedStentsType = HORIZONTALLY_STENT_ASPECT;
                break;
            default:
                reportedStentsType = OTHER_ASPECT;
                break;
        }
        return reportedStentsType;
    }

    /**
     * Get the corresponding StentsSwitcher instance according to the different product forms
     * Special products return separately
     *
     * @return StentsSwitcher
     */
    public StyleSwitcherInterface getStentsSwitcher() {
        // The type is chosen once, by product form, and kept; later calls return the same
        // instance.
        if (stentsSwitcher == null) {
            if (CustomConfigurationUtil.isInwardFoldProductV()) {
                stentsSwitcher = new FlipStentsSwitcher();
            } else {
                stentsSwitcher = new StentsSwitcher();
            }
        }
        return stentsSwitcher;
    }

    /**
     * Pass the abnormal sensor value tag to the stents switcher
     */
    public void setAbnormalSensorValueTag(boolean tag) {
        // Needs the switcher to exist, as onSensorChanged does.
        stentsSwitcher.setAbnormalSensorValueTag(tag);
    }

    /**
     * 隐藏支架态按钮
     */
    public void hideStentsImageButton() {
        // Each stent button gets forced hide plus switch type GONE. resetStentsImageButtonVisible
        // clears the forced flag and lets the data recompute visibility rather than restoring a
        // switch type.
        UiStyle uiStyle = UiStyle.TAH_FULL_STENTS;
        if (uiDataMap.containsKey(uiStyle)) {
            UiData uiData = uiDataMap.get(uiStyle);
            uiData.setImageButtonForcedHide(ViewLabel.SPLIT_SCREEN, true);
            uiData.setImageButtonForcedHide(ViewLabel.SWITCH_SCREEN_HORIZONTAL, true);
            uiData.setImageButtonForcedHide(ViewLabel.SWITCH_SCREEN_VERTICAL, true);
            uiData.setImageButtonSwitchType(ViewLabel.SPLIT_SCREEN, ImageButtonData.SwitchType.GONE);
            uiData.setImageButtonSwitchType(ViewLabel.SWITCH_SCREEN_HORIZONTAL, ImageButtonData.SwitchType.GONE);
            uiData.setImageButtonSwitchType(ViewLabel.SWITCH_SCREEN_VERTICAL, ImageButtonData.SwitchType.GONE);
        }
        UiStyle uiStyle2 = UiStyle.FLIP_STENTS;
        // FLIP_STENTS data has a single stent button to hide.
        if (uiDataMap.containsKey(uiStyle2)) {
            UiData uiData = uiDataMap.get(uiStyle2);
            uiData.setImageButtonForcedHide(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL, true);
            uiData.setImageButtonSwitchType(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL, ImageButtonData.SwitchType.GONE);
        }
    }

    /**
     * 恢复支架态按钮可见性
     */
    public void resetStentsImageButtonVisible() {
        UiStyle uiStyle = UiStyle.TAH_FULL_STENTS;
        if (uiDataMap.containsKey(uiStyle)) {
            UiData uiData = uiDataMap.get(uiStyle);
            // Returning here also skips the FLIP_STENTS part below.
            if (!(uiData instanceof StentsUiData)) {
                Logger.w(TAG, "data is not StentsUiData");
                return;
            }
            StentsUiData stentsUiData = (StentsUiData) uiData;
            stentsUiData.setImageButtonForcedHide(ViewLabel.SPLIT_SCREEN, false);
            stentsUiData.setImageButtonForcedHide(ViewLabel.SWITCH_SCREEN_HORIZONTAL, false);
            stentsUiData.setImageButtonForcedHide(ViewLabel.SWITCH_SCREEN_VERTICAL, false);
            // Visibility is recomputed from currentUiStyle, the stored orientation and uiInfo's
            // type after the forced flags are cleared, so those fields must be up to date.
            stentsUiData.checkShowImageButton(currentUiStyle, orientation);
            stentsUiData.checkShowSplitScreenButton(uiInfo.uiType);
        }
        UiStyle uiStyle2 = UiStyle.FLIP_STENTS;
        if (uiDataMap.containsKey(uiStyle2)) {
            UiData uiData = uiDataMap.get(uiStyle2);
            uiData.setImageButtonForcedHide(ViewLabel.FLIP_SWITCH_SCREEN_VERTICAL, false);
            uiData.setImageButtonForcedHide(ViewLabel.SWITCH_SCREEN_HORIZONTAL, false);
            uiData.setImageButtonForcedHide(ViewLabel.SWITCH_SCREEN_VERTICAL, false);
        }
    }

    private static void logAndApplySwipeInfo(MotionLayout motionLayout, OnSwipe swipeInfo) {
        Log.d(TAG, "updateSwipeInfo: UiMark 2***kxr");
        // Nothing is applied without a current transition.
        MotionScene.Transition transition = getCurrentTransition(motionLayout);
        if (transition != null) {
            transition.setOnSwipe(swipeInfo);
        }
    }

    /**
     * The layout's scene transition between its current start and end states, or null without
     * a scene or such a transition.
     */
    public static MotionScene.Transition getCurrentTransition(MotionLayout motionLayout) {
        // Returns the first defined transition whose start and end constraint set ids match the
        // layout's current start and end states; the list can be null when the layout has no
        // scene.
        List<MotionScene.Transition> transitions = motionLayout.getDefinedTransitions();
        if (transitions != null) {
            for (MotionScene.Transition transition : transitions) {
                if (transition.getStartConstraintSetId() == motionLayout.getStartState()
                        && transition.getEndConstraintSetId() == motionLayout.getEndState()) {
                    return transition;
                }
            }
        }
        return null;
    }

    public void updateSwipeInfo(MotionLayout motionLayout) {
        // The key is the label name followed by the orientation number; for example, orientation
        // 90 gives FUNCTION_TOGGLE_BUTTON90.
        String key = ViewLabel.FUNCTION_TOGGLE_BUTTON.name() + orientation;
        // currentUiData must be set before this runs; nothing happens when the current data has no
        // swipe info for the key.
        if (currentUiData.getSwipeInfoMap().containsKey(key)) {
            OnSwipe swipeInfo = currentUiData.getSwipeInfoMap().get(key);
            // The swipe info is captured now but applied later on the main thread, so it goes onto
            // whichever transition is current when the posted task runs.
            HandlerThreadUtil.runOnMainThread(() -> logAndApplySwipeInfo(motionLayout, swipeInfo));
        }
    }
}
