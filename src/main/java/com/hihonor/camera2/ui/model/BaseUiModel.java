/*
 * Holds the camera UI's data-binding layout state: observable rectangles for each preview ratio
 * and each bar, plus maps of observable layout, color, click, user and margin data keyed by view
 * label, container location or string. update(context) is the main entry point. It rebuilds
 * UiInfo, fills the maps once, pulls the UiData for the current style from the UiDataModel
 * singleton, then recomputes every rect and view layout through updateRect. updateOrientation,
 * updateUiStyle and updatePreviewArea later refresh what a new orientation, style or preview ratio
 * affects. DynamicEngine animation callbacks push intermediate rects and alphas into the same
 * fields. Methods that read currentUiData or the map entries depend on update having run first.
 */
package com.hihonor.camera2.ui.model;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.MarginData;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.UiUpdateListener;
import com.hihonor.camera2.api.uiservice.UserData;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.ViewConflictFilter;
import com.hihonor.camera2.ui.data.ImageButtonData;
import com.hihonor.camera2.ui.data.PreviewBlackEdge;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.deviceadapter.ViewColorInfo;
import com.hihonor.camera2.uiservice.container.effectbar.EffectMarginHelper;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.HnPcModeUtil;
import com.hihonor.camera2.utils.LandscapeUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lives as one instance per UiModelManager (see from) and acts as the DataBindingModel whose
 * update hook rebuilds all layout state for a context.
 */
public class BaseUiModel implements DataBindingModel {
    private static final String TAG = BaseUiModel.class.getSimpleName();

    /**
     * Gets the first chance to claim each view label in updateObservableData, and receives the
     * generic refresh in notifyUiUpdate; it may be null, and both call sites check for that.
     */
    private UiUpdateListener uiUpdateListener;

    /**
     * Starts as UiInfo(null) until update replaces it with UiInfo(context); screen width, height,
     * ratio and uiType are read from whatever instance is current.
     */
    private ObservableField<UiInfo> uiInfo = new ObservableField<>(new UiInfo(null));

    /**
     * 1:1的预览框和预览区域layout
     */
    private ObservableField<Rect> rect1to1 = new ObservableField<>(new Rect());
    /**
     * 4:3的预览框和预览区域layout
     */
    private ObservableField<Rect> rect4to3 = new ObservableField<>(new Rect());
    /**
     * 3:2的预览框和预览区域layout
     */
    private ObservableField<Rect> rect3to2 = new ObservableField<>(new Rect());
    /**
     * 16:9的预览框和预览区域layout
     */
    private ObservableField<Rect> rect16to9 = new ObservableField<>(new Rect());
    /**
     * 21:9的预览框和预览区域layout
     */
    private ObservableField<Rect> rect21to9 = new ObservableField<>(new Rect());
    /**
     * 当前预览区域矩形
     */
    private ObservableField<Rect> previewAreaRect = new ObservableField<>(new Rect());
    /**
     * 状态栏 layout
     */
    private ObservableField<Rect> statusBarRect = new ObservableField<>(new Rect());
    /**
     * 顶部指示栏 layout
     */
    private ObservableField<Rect> indicatorBarRect = new ObservableField<>(new Rect());
    /**
     * 功能模式选择层级 layout
     */
    private ObservableField<Rect> functionAreaRect = new ObservableField<>(new Rect());

    /**
     * 常用设置区域 layout
     */
    private ObservableField<Rect> fastFunctionBarRect = new ObservableField<>(new Rect());
    /**
     * 专业模式的menu层级 layout
     */
    private ObservableField<Rect> proMenuAreaRect = new ObservableField<>(new Rect());
    /**
     * 功能区 layout
     */
    private ObservableField<Rect> functionBarRect = new ObservableField<>(new Rect());
    /**
     * 固定的预览占位区域layout
     */
    private ObservableField<Rect> fixedPreviewPlaceHolderRect = new ObservableField<>(new Rect());
    /**
     * 动态滚动变化的预览区域layout
     */
    private ObservableField<Rect> dynamicPreviewPlaceHolderRect = new ObservableField<>(new Rect());
    /**
     * 底部区域 layout
     */
    private ObservableField<Rect> footerBarRect = new ObservableField<>(new Rect());

    /**
     * 所有的页面容器
     */
    private HashMap<Location, ObservableField<ViewLayoutInfo>> containerLayoutInfoMap = new HashMap<>();
    /**
     * UI数据信息
     */
    private HashMap<String, ObservableField<UserData>> userDataInfoMap = new HashMap<>();
    /**
     * UI边距信息
     */
    private HashMap<String, ObservableField<MarginData>> marginDataInfoMap = new HashMap<>();
    /**
     * 所有view的布局信息
     */
    private HashMap<ViewLabel, ObservableField<ViewLayoutInfo>> viewLayoutInfoMap = new HashMap<>();
    /**
     * 所有的view的颜色
     */
    private HashMap<ViewLabel, ObservableField<ViewColorInfo>> viewColorInfoMap = new HashMap<>();
    /**
     * 所有的view的点击事件
     */
    private HashMap<ViewLabel, ObservableField<View.OnClickListener>> viewOnClickListenerMap = new HashMap<>();

    /**
     * Replaced as a whole by setImageButtonDataHashMap, never merged, so the last style processed
     * in setImageButtonDataByUiType decides its content.
     */
    private ObservableField<HashMap<ViewLabel, ImageButtonData>> imageButtonDataHashMap =
            new ObservableField<>(new HashMap<>());

    /**
     * Starts at 0 and is only exposed through its getter here.
     */
    private ObservableField<Integer> galleryFadingEdgeLength = new ObservableField<>(0);

    /**
     * Maps a preview aspect ratio (as a float key) to its preview rect for the current
     * orientation; updateRect replaces the whole map on each call.
     */
    private Map<Float, Rect> previewRectMap = new HashMap<>(16);

    /**
     * Stays null until update or updateUiStyle assigns it. getContainerRect, getPreviewAreaRect
     * and the container updates dereference it without a null check.
     */
    private UiData currentUiData;

    /**
     * Serves as the default ratio in the getContainerRect and view layout lookups. Only
     * updatePreviewArea changes it.
     */
    private float previewRatio = 1f;
    /**
     * Is used only as the key into currentUiData's container ratio rect map in
     * updateContainerLayoutInfo(Location, ViewLayoutInfo). It is set separately from previewRatio,
     * so it can differ while an animation runs.
     */
    private float previewAnimatorRatio = 1f;
    /**
     * Is recomputed in updatePreviewArea by comparing the preview ratio with the main view ratio.
     */
    private boolean isFullScreen = true;
    /**
     * Stays UNKNOWN until update copies the style chosen by UiDataModel; updateUiStyle overwrites
     * it on a style switch.
     */
    private UiStyle currentUiStyle = UiStyle.UNKNOWN;
    private PreviewBlackEdge previewBlackEdge = new PreviewBlackEdge();

    /**
     * Is a full-view layout that the animation listener and updateBlur mutate in place instead of
     * replacing it through set.
     */
    private ObservableField<ViewLayoutInfo> blurLayoutInfo = new ObservableField<>(new ViewLayoutInfo());

    /**
     * Is written only by updateContainerLayoutInfo(Location, ViewLayoutInfo), which stores false
     * after it schedules a UI refresh on a phone layout.
     */
    private HashMap<Location, Boolean> updateUiFlagMap = new HashMap<>();
    private EffectMarginHelper effectMarginHelper;
    private DynamicPreviewPlaceHolderUpdater dynamicPreviewPlaceHolderUpdater;
    /**
     * Receives per-frame values from DynamicEngine once update has registered it, and routes them
     * into the same observable maps that the static layout path fills.
     */
    private DynamicEngine.AnimatorRectListener rectListener = new DynamicEngine.AnimatorRectListener() {
        @Override
        public void onContainerAnimatorRectUpdate(Location location, Rect rect) {
            // Converts the animated rect into margins relative to the main view, so bindings see
            // each intermediate frame.
            updateContainerLayoutInfo(location, rect);
            // Only the preview area also drives the black-edge model and, on TAH_FULL or
            // inward-fold devices, the blur layer. Both then follow the preview frame by frame.
            if (location == Location.PREVIEW_AREA) {
                previewBlackEdge.updateRect(rect, uiInfo.get().mainViewWidth, uiInfo.get().mainViewHeight);
                if (uiInfo.get().uiType == UiType.TAH_FULL || CustomConfigurationUtil.isInwardFoldProductV()) {
                    blurLayoutInfo.get().setRect(rect).transitionMarginValue(
                            uiInfo.get().mainViewWidth, uiInfo.get().mainViewHeight);
                }
            }
        }

        @Override
        public void onViewAnimatorRectUpdate(ViewLabel viewLabel, Rect rect) {
            // The shared rect update also runs ViewConflictFilter after each frame.
            updateViewLayoutInfo(viewLabel, rect);
        }

        @Override
        public void onViewAnimatorAlphaUpdate(ViewLabel viewLabel, float alpha) {
            // Changes alpha on the existing ViewLayoutInfo object rather than replacing it.
            updateViewLayoutInfo(viewLabel, alpha);
        }
    };
    /**
     * Holds the orientation value passed to updateOrientation. It defaults to 0 and is appended to
     * container names when keys such as location.name() + currentOrientation are built.
     */
    private int currentOrientation = 0;
    /**
     * View的默认点击事件
     */
    private View.OnClickListener onClickListenerDefault = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Placeholder listener: it only logs, and initObservableData binds it to the back
            // toggle and the open toggle until someone replaces those entries.
            Logger.d(TAG, "onClick: UiMark 2");
        }
    };

    /**
     * Returns the manager-held instance for this context instead of building a new one, so every
     * caller shares the same observable fields.
     */
    public static BaseUiModel from(Context context) {
        return UiModelManager.getInstance(context).getModel(BaseUiModel.class);
    }

    /**
     * Forces the split-screen and both switch-screen buttons hidden in the TAH_FULL stents data,
     * whatever the current uiType, and then lets that data re-check the split-screen button for
     * the current uiType.
     */
    private void forceTahFullButtons() {
        UiDataModel.getInstance().getTahFullStentsUiData().setImageButtonForcedHide(ViewLabel.SPLIT_SCREEN, true);
        UiDataModel.getInstance().getTahFullStentsUiData().setImageButtonForcedHide(
                ViewLabel.SWITCH_SCREEN_VERTICAL, true);
        UiDataModel.getInstance().getTahFullStentsUiData().setImageButtonForcedHide(
                ViewLabel.SWITCH_SCREEN_HORIZONTAL, true);
        // Runs after the three forced hides, so the check sees them already applied.
        UiDataModel.getInstance().getTahFullStentsUiData().checkShowSplitScreenButton(uiInfo.get().uiType);
    }

    /**
     * Only TAH_FULL has real layouts for these image buttons, looked up by orientation and preview
     * ratio. Every other type gets the default layout info.
     */
    private ViewLayoutInfo getImageButton(ViewLabel viewLabel) {
        if (uiInfo.get().uiType == UiType.TAH_FULL) {
            return UiDataModel.getInstance().getTahFullStentsUiData().getViewLayoutInfo(viewLabel, currentOrientation,
                    previewRatio);
        } else {
            return UiData.getDefaultViewLayoutInfo();
        }
    }

    /**
     * 根据当前的Ui类型获取当前的UiStyle，可有多个样式
     *
     * @param uiType ui类型
     * @return 当前ui类型所支持的样式
     */
    private List<UiStyle> getSupportedUiStyles(UiType uiType) {
        List<UiStyle> styles = new ArrayList<>();
        UiStyle unionDesign;
        // Builds the ordered style list for a UI type. Example: TAH_FULL on a device that supports
        // the stents state gives [TAH_FULL, TAH_FULL_STENTS], and PHONE on an inward-fold V device
        // with stents support gives [PHONE, FLIP_STENTS]. Order matters because
        // setImageButtonDataByUiType lets later entries overwrite earlier ones.
        switch (uiType) {
            case PHONE: {
                unionDesign = UiStyle.PHONE;
                styles.add(unionDesign);
                // Both conditions are needed. An inward-fold device without stents support keeps
                // only PHONE.
                if (CustomConfigurationUtil.isInwardFoldProductV()
                        && CustomConfigurationUtil.isStentStateSupported()) {
                    unionDesign = UiStyle.FLIP_STENTS;
                    styles.add(unionDesign);
                }
                break;
            }
            case FLIP: {
                unionDesign = UiStyle.FLIP;
                styles.add(unionDesign);
                break;
            }
            case TAH_FULL: {
                unionDesign = UiStyle.TAH_FULL;
                styles.add(unionDesign);
                if (CustomConfigurationUtil.isStentStateSupported()) {
                    unionDesign = UiStyle.TAH_FULL_STENTS;
                    styles.add(unionDesign);
                }
                break;
            }
            case LAND_PAD: {
                // A landscape pad yields exactly one style, PC_DESK or PAD, depending on whether
                // PC desk mode is active at call time.
                if (HnPcModeUtil.isInPcDeskCurrent()) {
                    unionDesign = UiStyle.PC_DESK;
                } else {
                    unionDesign = UiStyle.PAD;
                }
                styles.add(unionDesign);
                break;
            }
            // Unlisted UI types fall back to a single UNKNOWN entry, so the list is never empty.
            default:
                styles.add(UiStyle.UNKNOWN);
                break;
        }
        return styles;
    }

    /**
     * Creates the observable entries once. Each map is filled only while it is empty, so repeated
     * update calls keep the same ObservableField instances that bindings already hold, and later
     * code only calls set on them.
     */
    private void initObservableData() {
        // Fills an entry for every ViewLabel. That lets updateObservableData call get(label).set
        // without a null check.
        if (viewLayoutInfoMap.size() == 0) {
            for (ViewLabel viewLabel : ViewLabel.values()) {
                viewLayoutInfoMap.put(viewLabel, new ObservableField<>(UiData.getDefaultViewLayoutInfo()));
            }
        }
        if (viewColorInfoMap.size() == 0) {
            viewColorInfoMap.put(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE,
                    new ObservableField<>(new ViewColorInfo()));
            viewColorInfoMap.put(ViewLabel.FUNCTION_TOGGLE_CLOSE,
                    new ObservableField<>(new ViewColorInfo()));
            viewColorInfoMap.put(ViewLabel.FUNCTION_TOGGLE_OPEN,
                    new ObservableField<>(new ViewColorInfo()));
        }
        if (userDataInfoMap.size() == 0) {
            userDataInfoMap.put("functionBgExpendWidth", new ObservableField<>(new UserData()));
            userDataInfoMap.put("functionBgExpendHeight", new ObservableField<>(new UserData()));
            userDataInfoMap.put("functionBarItemScale", new ObservableField<>(new UserData()));
            userDataInfoMap.put("effectBarMarginTop", new ObservableField<>(new UserData()));
            userDataInfoMap.put("effectBarMarginBottom", new ObservableField<>(new UserData()));
            userDataInfoMap.put("effectBarMarginLeft", new ObservableField<>(new UserData()));
            userDataInfoMap.put("effectBarMarginRight", new ObservableField<>(new UserData()));
            userDataInfoMap.put("functionAreaMarginTop", new ObservableField<>(new UserData()));
            userDataInfoMap.put("functionAreaMarginBottom", new ObservableField<>(new UserData()));
            userDataInfoMap.put("functionTestTip", new ObservableField<>(new UserData()));
            userDataInfoMap.put("zoomViewAlpha", new ObservableField<>(new UserData()));
        }
        if (marginDataInfoMap.size() == 0) {
            marginDataInfoMap.put("typeButton", new ObservableField<>(new MarginData()));
        }
        // Every Location gets an entry, so updateContainerLayoutInfo(location, orientation, ratio)
        // can dereference containerLayoutInfoMap.get(location) for any value.
        if (containerLayoutInfoMap.size() == 0) {
            for (Location location : Location.values()) {
                // The preview area starts as a 1x1 rect converted to margins against the current
                // main view size. The other locations start with the default layout info.
                if (location == Location.PREVIEW_AREA) {
                    containerLayoutInfoMap.put(location,
                            new ObservableField<>(
                                    new ViewLayoutInfo()
                                            .setRect(new Rect(0, 0, 1, 1))
                                            .transitionMarginValue(
                                                    uiInfo.get().mainViewWidth,
                                                    uiInfo.get().mainViewHeight)));
                } else {
                    containerLayoutInfoMap.put(location,
                            new ObservableField<>(UiData.getDefaultViewLayoutInfo()));
                }
            }
            Logger.logD(TAG, "initObservableData: UiMark " + containerLayoutInfoMap.toString());
        }
        // 统一处理View的onClickListener
        if (viewOnClickListenerMap.size() == 0) {
            viewOnClickListenerMap.put(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE,
                    new ObservableField<>(onClickListenerDefault));
            viewOnClickListenerMap.put(ViewLabel.FUNCTION_TOGGLE_OPEN,
                    new ObservableField<>(onClickListenerDefault));
        }
        // Image button data depends on uiType, so it is refreshed on every call, even when all the
        // maps were already filled.
        setImageButtonDataByUiType();
    }

    /**
     * 通知状态更变
     */
    private void notifyUiUpdate() {
        // The listener may be absent, so it is read and checked before the refresh with
        // orientation 0 is sent.
        if (getUiUpdateListener() != null) {
            getUiUpdateListener().onUiUpdate(0, true);
        }
    }

    private void setImageButtonDataByUiType() {
        List<UiStyle> supportedUiStyles = getSupportedUiStyles(uiInfo.get().uiType);
        // Each supported style whose UiData has a non-null button map replaces the whole
        // observable map. With [TAH_FULL, TAH_FULL_STENTS] the stents map wins whenever it is
        // non-null.
        for (UiStyle supportedUiStyle : supportedUiStyles) {
            if (geUiData(supportedUiStyle).getImageButtonDataHashMap() != null) {
                setImageButtonDataHashMap(geUiData(supportedUiStyle).getImageButtonDataHashMap());
            }
        }
    }

    /**
     * 更新缩略图(LITE_GALLERY)的布局信息
     *
     * @param uiStyle    当前的uiStyle
     * @param uiData     当前需要更新的uiData
     */
    private void updateLiteGalleryViewLayoutInfo(UiStyle uiStyle, UiData uiData) {
        // Sets LITE_GALLERY's layout from the given UiData, then forces visibility by style. It is
        // visible for TAH_FULL_STENTS and FLIP, left as the UiData gives it for FLIP_STENTS, and
        // GONE otherwise. The result always ends at alpha 1.
        ViewLabel viewLabel = ViewLabel.LITE_GALLERY;
        Logger.logD(TAG, "updateStentsViewLayoutInfo:UiMark uiStyle " + uiStyle + " viewLabel " + viewLabel
                + " viewLayoutInfoMap " + viewLayoutInfoMap.toString());
        // Guard for a map that has not been filled or was replaced through setViewLayoutInfoMap
        // without this label.
        if (!viewLayoutInfoMap.containsKey(viewLabel)) {
            Logger.e(TAG, "updateLiteGalleryViewLayoutInfo: UiMark viewLayoutInfoMap not have Lite gallery");
            return;
        }

        // 更新动态变化的位置信息
        viewLayoutInfoMap.get(viewLabel).set(uiData.getViewLayoutInfo(viewLabel, currentOrientation, previewRatio)
                .setConflictVisible(viewLayoutInfoMap.get(viewLabel).get()
                        .getConflictVisible()));

        // 更新折叠屏需要的静态数值
        UiDataModel uiDataModel = UiDataModel.getInstance();
        // Visibility is set on the object just stored, after the layout lookup, so it overrides
        // whatever visibility the UiData entry carried.
        if (uiStyle == UiStyle.TAH_FULL_STENTS) {
            viewLayoutInfoMap.get(viewLabel).get().setVisible(View.VISIBLE);
        } else if (uiStyle == UiStyle.FLIP) {
            viewLayoutInfoMap.get(viewLabel).get().setVisible(View.VISIBLE);
            // FLIP takes the gallery rect from the flip UiData at orientation 0 and publishes it
            // as the gallery size with an empty second rect.
            Rect rectLiteGallery = uiDataModel.getFlipUiData().getViewLayoutInfo(viewLabel, 0).getRect();
            UiDesignData.setGallerySize(new UiDesignData.GallerySize(rectLiteGallery, new Rect()));
        } else if (uiStyle == UiStyle.FLIP_STENTS) {
            // FLIP_STENTS hands the gallery size calculation to the flip stents data and leaves
            // visibility unchanged.
            uiDataModel.getFlipStentsUiData().setGallerySize(viewLabel);
        } else {
            Logger.i(TAG, "updateLiteGalleryViewLayoutInfo: UiMark is not stents type ");
            // Styles other than the three handled above (for example PHONE or PAD) hide the
            // gallery.
            viewLayoutInfoMap.get(viewLabel).get().setVisible(View.GONE);
        }
        Logger.i(TAG, "updateStentsViewLayoutInfo:UiMark uiStyle " + uiStyle + " viewLabel " + viewLabel);

        // Resets alpha in place, since an animation may have left the gallery partly faded through
        // the alpha callback.
        viewLayoutInfoMap.get(viewLabel).get().setAlpha(1);
    }

    /**
     * Recomputes every ViewLabel's layout from currentUiData for the current orientation and
     * preview ratio. When isAnimator is true the gallery keeps its position, because the animator
     * batch update places it at the end state.
     */
    private void updateObservableData(@NonNull UiStyle uiStyle, boolean isAnimator) {
        Logger.i(TAG, "updateObservableData: UiMark:" + uiStyle + " hasChanged:" + isAnimator);
        //更新view的布局数据
        for (ViewLabel viewLabel : ViewLabel.values()) {
            // 监听器已处理的View跳过
            if (getUiUpdateListener() != null && getUiUpdateListener()
                    .onUiUpdate(currentOrientation, uiInfo.get().uiType, uiStyle, viewLabel)) {
                // A true return from the listener means it set that label's layout itself, so the
                // default lookup must not overwrite it.
                continue;
            }
            // The split and switch-screen buttons come from getImageButton instead of
            // currentUiData, so they stay at the default layout outside TAH_FULL.
            if (viewLabel == ViewLabel.SPLIT_SCREEN ||
                    viewLabel == ViewLabel.SWITCH_SCREEN_HORIZONTAL ||
                    viewLabel == ViewLabel.SWITCH_SCREEN_VERTICAL) {
                // The conflict filter runs right after each set, so it sees the new layout before
                // the next label is processed.
                viewLayoutInfoMap.get(viewLabel).set(getImageButton(viewLabel));
                ViewConflictFilter.getInstance().execute();
                continue;
            }

            // 变化时不更新LITE_GALLERY的位置信息
            if (viewLabel == ViewLabel.LITE_GALLERY && isAnimator) {
                // Skipping here prevents a jump of the gallery to the new layout while a style
                // transition is animating it.
                continue;
            }
            // Assigns the looked-up layout even if it is null; conflict visibility is copied over
            // only when both the new and old values exist.
            ViewLayoutInfo viewLayoutInfo = currentUiData.getViewLayoutInfo(
                    viewLabel, currentOrientation, previewRatio);
            // Carries the current conflict visibility decided by ViewConflictFilter over to the
            // fresh layout object, which would otherwise reset it.
            if (viewLayoutInfo != null && viewLayoutInfoMap.get(viewLabel) != null
                    && viewLayoutInfoMap.get(viewLabel).get() != null) {
                viewLayoutInfo.setConflictVisible((viewLayoutInfoMap.get(viewLabel)).get()
                        .getConflictVisible());
            }
            viewLayoutInfoMap.get(viewLabel).set(viewLayoutInfo);
            ViewConflictFilter.getInstance().execute();

            if (viewLabel == ViewLabel.LITE_GALLERY) {
                (viewLayoutInfoMap.get(viewLabel)).get().setAlpha(1);
            }
        }
        // Only TAH_FULL re-evaluates its image buttons for the new style and orientation.
        if (uiInfo.get().uiType == UiType.TAH_FULL) {
            UiDataModel.getInstance().getTahFullStentsUiData().checkShowImageButton(uiStyle, currentOrientation);
        }
        // Watermark and intelligence rects depend on preview ratio and orientation through
        // currentUiData, so they are recomputed after every layout pass.
        updateContainerLayoutInfo(Location.WATER_MARK_AREA);
        updateContainerLayoutInfo(Location.INTELLIGENCE_AREA);
    }

    /**
     * Shared by update, updateOrientation and updateUiStyle. It refreshes the per-ratio preview
     * rects and the bar rects for currentOrientation, then every view layout and the effect
     * margins.
     */
    private void updateRect(UiData uiData, UiStyle uiStyle, boolean isAnimator) {
        // A null UiData, for example an updateOrientation call before update, returns early, and
        // nothing is refreshed.
        if (uiData == null) {
            Logger.d(TAG, "updateRect: uiData is null");
            return;
        }
        Logger.logD(TAG, "updateRect: UiMark currentOrientation:" + currentOrientation);
        // Pulls the ratio-to-rect map for the current orientation. The float keys below are the
        // 16:9, 1:1, 3:2, 4:3 and 21:9 ratios, and a missing key sets null into that field.
        previewRectMap = uiData.getPreviewRectMap(currentOrientation);
        rect16to9.set(previewRectMap.get(1.7777778F));
        rect1to1.set(previewRectMap.get(1f));
        rect3to2.set(previewRectMap.get(1.5f));
        rect4to3.set(previewRectMap.get(1.3333334F));
        rect21to9.set(previewRectMap.get(2.3333333F));
        // The TAB_BAR container rect is stored in statusBarRect, so getStatusBarRect and
        // getTabBarRect return the same field.
        statusBarRect.set(uiData.getContainerRect(Location.TAB_BAR, currentOrientation));
        footerBarRect.set(uiData.getContainerRect(Location.FOOTER_BAR, currentOrientation));
        indicatorBarRect.set(uiData.getContainerRect(Location.INDICATOR_BAR, currentOrientation));
        fastFunctionBarRect.set(uiData.getContainerRect(Location.FAST_FUNCTION_BAR, currentOrientation));
        proMenuAreaRect.set(uiData.getContainerRect(Location.PRO_MENU_BAR, currentOrientation));

        // 更新Ui信息
        updateObservableData(uiStyle, isAnimator);

        // Runs last, so the helper reads margins from already updated rects.
        if (effectMarginHelper != null) {
            effectMarginHelper.updateMargin(this);
        }
    }

    /**
     * Turns a container rect into RelativeLayout params sized to the rect, with the right and
     * bottom margins measured from the main view's edges. Example: rect (0,100,1080,1540) in a
     * 1080x2400 view gives a 1080x1440 layout with margins 0,100,0,860.
     */
    public RelativeLayout.LayoutParams createContainerLayoutParams(Location location, int orientation) {
        Rect endRect = getContainerRect(currentUiStyle, location, orientation, previewRatio);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                endRect.width(), endRect.height());
        params.setMargins(endRect.left, endRect.top,
                uiInfo.get().mainViewWidth - endRect.right,
                uiInfo.get().mainViewHeight - endRect.bottom);
        return params;
    }

    /**
     * Same conversion as the overload above, but for an explicit style instead of currentUiStyle.
     */
    public RelativeLayout.LayoutParams createContainerLayoutParams(
            UiStyle uiStyle, Location location, int orientation) {
        Rect endRect = getContainerRect(uiStyle, location, orientation, previewRatio);
        Log.i(TAG, "createContainerLayoutParams: UiMark " + endRect.toString());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                endRect.width(), endRect.height());
        params.setMargins(endRect.left, endRect.top,
                uiInfo.get().mainViewWidth - endRect.right,
                uiInfo.get().mainViewHeight - endRect.bottom);
        return params;
    }

    /**
     * Builds a ViewLayoutInfo with the same size and margin math as createContainerLayoutParams,
     * and also stores the rect itself.
     */
    public ViewLayoutInfo createViewLayoutInfo(
            UiStyle uiStyle, Location location, int orientation) {
        Rect endRect = getContainerRect(uiStyle, location, orientation, previewRatio);
        Log.i(TAG, "createViewLayoutInfo: UiMark " + endRect.toString());
        ViewLayoutInfo info = new ViewLayoutInfo(endRect.width(), endRect.height());
        info.setRect(endRect);
        info.setMargins(endRect.left, endRect.top,
                uiInfo.get().mainViewWidth - endRect.right,
                uiInfo.get().mainViewHeight - endRect.bottom);
        return info;
    }

    /**
     * Resolves the UiData for currentUiStyle from the singleton on each call, which can differ
     * from the cached currentUiData if the singleton changed in between.
     */
    public UiData geUiData() {
        return UiDataModel.getInstance().geUiData(currentUiStyle);
    }

    public UiData geUiData(UiStyle uiStyle) {
        return UiDataModel.getInstance().geUiData(uiStyle);
    }

    public ObservableField<ViewLayoutInfo> getBlurLayoutInfo() {
        return blurLayoutInfo;
    }

    /**
     * Exposes the live map; callers that add or set entries change what bindings observe.
     */
    public HashMap<Location, ObservableField<ViewLayoutInfo>> getContainerLayoutInfoMap() {
        return containerLayoutInfoMap;
    }

    /**
     * 默认获取当前配置的UI位置信息
     */
    public Rect getContainerRect(Location location) {
        // Fills in the current style, orientation and preview ratio.
        return getContainerRect(currentUiStyle, location, currentOrientation, previewRatio);
    }

    /**
     * 默认获取当前配置的UI位置信息
     */
    public Rect getContainerRect(Location location, int orientation) {
        return getContainerRect(currentUiStyle, location, orientation, previewRatio);
    }

    /**
     * 获取当前配置的UI位置信息
     */
    public Rect getContainerRect(Location location, int orientation, float previewRatio) {
        return getContainerRect(currentUiStyle, location, orientation, previewRatio);
    }

    public Rect getContainerRect(UiStyle uiStyle, Location location, int orientation) {
        return getContainerRect(uiStyle, location, orientation, previewRatio);
    }

    /**
     * 获取指定的UIStyle配置的UI位置信息
     */
    public Rect getContainerRect(UiStyle uiStyle, Location location, int orientation, float previewRatio) {
        // Preview, tip, intelligence and watermark rects come from currentUiData and depend on the
        // ratio, and for these the uiStyle argument is ignored. Every other location comes from
        // UiDataModel by style and orientation, and the ratio is ignored.
        switch (location) {
            case PREVIEW_AREA:
                return getPreviewAreaRect(previewRatio);
            case TIP_AREA:
                return currentUiData.getTipScreenRect(previewRatio, orientation);
            case INTELLIGENCE_AREA:
                return currentUiData.getIntelligenceRect(previewRatio, orientation);
            case WATER_MARK_AREA:
                return currentUiData.getWaterMarkRect(previewRatio, orientation);
            default:
                return UiDataModel.getInstance().getContainerRect(uiStyle, location, orientation);
        }
    }

    public int getCurrentOrientation() {
        return this.currentOrientation;
    }

    public Rect getCurrentPreviewAreaRect() {
        return getPreviewAreaRect(previewRatio);
    }

    public UiData getCurrentUiData() {
        return currentUiData;
    }

    public UiStyle getCurrentUiStyle() {
        return currentUiStyle;
    }

    @NonNull
    public ObservableField<Rect> getDynamicPreviewPlaceHolderRect() {
        return dynamicPreviewPlaceHolderRect;
    }

    @Nullable
    public DynamicPreviewPlaceHolderUpdater getDynamicPreviewPlaceHolderUpdater() {
        return this.dynamicPreviewPlaceHolderUpdater;
    }

    public EffectMarginHelper getEffectMarginHelper() {
        return effectMarginHelper;
    }

    @NonNull
    public ObservableField<Rect> getFastFunctionBarRect() {
        return fastFunctionBarRect;
    }

    @NonNull
    public ObservableField<Rect> getFixedPreviewPlaceHolderRect() {
        return fixedPreviewPlaceHolderRect;
    }

    /**
     * Returns the footer bar's vertical center plus a mode-item top margin dimension, or just the
     * center on TAH_FULL or when UiInfo is null. Example: footer top 2000 and bottom 2200 give
     * 2100 plus that dimension. A null context returns 0.
     */
    public int getFootBarCenterPointY(Context context) {
        if (context == null) {
            return 0;
        }
        int modeItemTopMarginTop = 0;
        Rect footRect = footerBarRect.get();
        UiInfo uiInfo = this.uiInfo.get();
        if (uiInfo == null || (uiInfo.uiType == UiType.TAH_FULL)) {
            modeItemTopMarginTop = 0;
        } else {
            modeItemTopMarginTop =
                    context.getResources().getDimensionPixelSize(R.dimen.mode_item_top_marginTop);
        }
        return footRect.centerY() + modeItemTopMarginTop;
    }

    @NonNull
    public ObservableField<Rect> getFooterBarRect() {
        return footerBarRect;
    }

    @NonNull
    public ObservableField<Rect> getFunctionAreaRect() {
        return functionAreaRect;
    }

    public ObservableField<Integer> getGalleryFadingEdgeLength() {
        return galleryFadingEdgeLength;
    }

    public ObservableField<HashMap<ViewLabel, ImageButtonData>> getImageButtonDataHashMap() {
        return imageButtonDataHashMap;
    }

    @NonNull
    public ObservableField<Rect> getIndicatorBarRect() {
        return indicatorBarRect;
    }

    public HashMap<String, ObservableField<MarginData>> getMarginDataInfoMap() {
        return marginDataInfoMap;
    }

    /**
     * Always uses currentOrientation, whatever ratio is passed, and needs currentUiData to be set.
     */
    public Rect getPreviewAreaRect(float previewRatio) {
        return currentUiData.getPreviewAreaRect(previewRatio, currentOrientation);
    }

    @NonNull
    public ObservableField<Rect> getPreviewAreaRect() {
        return previewAreaRect;
    }

    public PreviewBlackEdge getPreviewBlackEdge() {
        return this.previewBlackEdge;
    }

    public float getPreviewRatio() {
        return previewRatio;
    }

    @NonNull
    public ObservableField<Rect> getProMenuAreaRect() {
        return proMenuAreaRect;
    }

    @NonNull
    public ObservableField<Rect> getRect16to9() {
        return rect16to9;
    }

    @NonNull
    public ObservableField<Rect> getRect1to1() {
        return rect1to1;
    }

    @NonNull
    public ObservableField<Rect> getRect21to9() {
        return rect21to9;
    }

    @NonNull
    public ObservableField<Rect> getRect3to2() {
        return rect3to2;
    }

    @NonNull
    public ObservableField<Rect> getRect4to3() {
        return rect4to3;
    }

    @NonNull
    public ObservableField<Rect> getStatusBarRect() {
        // Both this getter and getTabBarRect return the rect that updateRect fills from
        // Location.TAB_BAR.
        return statusBarRect;
    }

    // 这里获取tabBar实际是statusBar的Rect
    @NonNull
    public ObservableField<Rect> getTabBarRect() {
        return statusBarRect;
    }

    @NonNull
    public ObservableField<UiInfo> getUiInfo() {
        return uiInfo;
    }

    public UiUpdateListener getUiUpdateListener() {
        return uiUpdateListener;
    }

    public HashMap<Location, Boolean> getUpdateUiFlagMap() {
        return updateUiFlagMap;
    }

    /**
     * Reads a named integer. An unknown name inserts an entry holding 0 and returns 0, so later
     * updateUserData calls reuse that entry.
     */
    public int getUserData(String type) {
        Logger.d(TAG, "getUserData: wzl*** type " + type);
        if (!this.userDataInfoMap.containsKey(type)) {
            this.userDataInfoMap.put(type, new ObservableField<>(
                    new UserData().setValue(0)
            ));
            return 0;
        } else {
            // Assumes the stored UserData's value holder is not null.
            return this.userDataInfoMap.get(type).get().getValue().get();
        }
    }

    public HashMap<String, ObservableField<UserData>> getUserDataInfoMap() {
        return userDataInfoMap;
    }

    public HashMap<ViewLabel, ObservableField<ViewColorInfo>> getViewColorInfoMap() {
        return viewColorInfoMap;
    }

    public HashMap<ViewLabel, ObservableField<ViewLayoutInfo>> getViewLayoutInfoMap() {
        return viewLayoutInfoMap;
    }

    public HashMap<ViewLabel, ObservableField<View.OnClickListener>> getViewOnClickListenerMap() {
        return viewOnClickListenerMap;
    }

    /**
     * 内容是否需要旋转180度
     */
    public boolean isContentNeedRotate180() {
        // True only for the PHONE UI type; every other type returns false.
        return uiInfo.get().uiType == UiType.PHONE;
    }

    /**
     * 判断当前ui类型是否支持支架形态
     */
    public boolean isCurrentUiTypeSupportsStents() {
        // Stents form is supported only for TAH_FULL on a square fold product, or for PHONE on an
        // inward-fold V product.
        UiType uiType = uiInfo.get().uiType;
        return (uiType == UiType.TAH_FULL && CustomConfigurationUtil.isFoldProdSquare()) ||
                (uiType == UiType.PHONE && CustomConfigurationUtil.isInwardFoldProductV());
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setEffectMarginHelper(EffectMarginHelper effectMarginHelper) {
        this.effectMarginHelper = effectMarginHelper;
    }

    /**
     * Replaces the map object inside the observable field, so observers are notified once rather
     * than per entry.
     */
    public void setImageButtonDataHashMap(HashMap<ViewLabel, ImageButtonData> imageButtonDataHashMap) {
        this.imageButtonDataHashMap.set(imageButtonDataHashMap);
    }

    /**
     * This ratio only selects which container ratio rect map updateContainerLayoutInfo(Location,
     * ViewLayoutInfo) reads; it does not change previewRatio.
     */
    public void setPreviewAnimatorRatio(float previewAnimatorRatio) {
        this.previewAnimatorRatio = previewAnimatorRatio;
    }

    public void setUiUpdateListener(UiUpdateListener uiUpdateListener) {
        this.uiUpdateListener = uiUpdateListener;
    }

    /**
     * Replaces the map reference itself, so bindings that still hold the old map's fields no
     * longer receive updates from this model.
     */
    public void setViewLayoutInfoMap(HashMap<ViewLabel, ObservableField<ViewLayoutInfo>> viewLayoutInfoMap) {
        this.viewLayoutInfoMap = viewLayoutInfoMap;
    }

    /**
     * Order of steps matters here. uiInfo must be replaced before initObservableData, which sizes
     * the preview container from it. The maps must exist and currentUiData must be set before
     * updateRect dereferences them. Image button data is set before forceTahFullButtons overrides
     * visibility in the TAH_FULL stents data. The placeholder rects read rect4to3, which
     * updateRect filled earlier.
     */
    @Override
    public void update(@NonNull Context context) {
        //关闭当前面板
        ActivityUtil.getUiService(context).getPanelController().hide(false);

        // 更新ui状态信息
        uiInfo.set(new UiInfo(context));
        // 设置切换动画矩形变化的监听
        DynamicEngine.getInstance().setAnimatorRectListener(rectListener);

        // 不支持支架时停止支架动画
        if (!isCurrentUiTypeSupportsStents()) {
            // Stops any stents animation still running when the new UI type cannot use stents.
            DynamicEngine.getInstance().stopStentsDynamic(DynamicEngine.AnimatorCancelType.STENTS_OUTSIZE);
        }

        //设置屏幕尺寸
        AppUtil.setScreenWidth(uiInfo.get().mainViewWidth);
        // Publishes the main view size to AppUtil before any layout is computed.
        AppUtil.setScreenHeight(uiInfo.get().mainViewHeight);

        Logger.i(TAG, "update: uiInfo:" + uiInfo.get() + "UiMark");
        // 初始化UI Observable 数据
        initObservableData();
        // 更新ui数据
        currentUiData = UiDataModel.getInstance().updateUiData(uiInfo.get());
        // Takes the style that UiDataModel chose while it built the UiData, rather than deriving
        // one here.
        currentUiStyle = UiDataModel.getInstance().getCurrentUiStyle();
        // Writes a static shared by all ViewLayoutInfo instances, so it must match currentUiData
        // before updateRect builds layouts.
        ViewLayoutInfo.viewHeight = currentUiData.getViewHeight();
        Logger.logD(TAG, "update: UiMark UiStyle:" + currentUiData);

        // 更新Ui Rect信息
        updateRect(currentUiData, currentUiStyle, false);

        // 支持支架时重置支架切换器
        if (isCurrentUiTypeSupportsStents()) {
            // Resets the stents switcher after the layouts have been rebuilt for the new UI type.
            UiDataModel.getInstance().getStentsSwitcher().reset();
            Logger.i(TAG, "update: UiMark StentsSwitcher().reset()");
        }
        Logger.logD(TAG, "update: updateStentsViewLayoutInfo start");
        // 更新缩略图的布局信息
        updateLiteGalleryViewLayoutInfo(currentUiStyle, currentUiData);

        // Conflict parameters are refreshed only for stents-capable types and FLIP.
        if (isCurrentUiTypeSupportsStents() ||
                uiInfo.get().uiType == UiType.FLIP) {
            //刷新冲突参数
            ViewConflictFilter.getInstance().setConflictParams();
        }

        //设置按钮数据
        setImageButtonDataByUiType();
        //屏蔽分屏按钮
        forceTahFullButtons();

        // Passes the new type and style to the conflict filter after all layouts are set, so its
        // next execute uses them.
        ViewConflictFilter.getInstance().setUiType(uiInfo.get().uiType);
        ViewConflictFilter.getInstance().setUiStyle(currentUiStyle);
        // Reads the 4:3 rect's top, which updateRect has just set for this orientation.
        int top = rect4to3.get().top;
        // Devices with wide 3:2 or 16:9 support get a fixed placeholder copied from the 4:3 rect
        // and a dynamic placeholder driven by the updater.
        if (CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()) {
            CameraUtil.getReal3to2PreviewRatio();
            fixedPreviewPlaceHolderRect.set(new Rect(rect4to3.get()));
            // The updater is created lazily once and kept across update calls. Its callback writes
            // each rect it produces into dynamicPreviewPlaceHolderRect, and only its main view
            // size is refreshed here.
            if (dynamicPreviewPlaceHolderUpdater == null) {
                dynamicPreviewPlaceHolderUpdater = new DynamicPreviewPlaceHolderUpdater(context,
                        rect -> dynamicPreviewPlaceHolderRect.set(rect));
            }
            dynamicPreviewPlaceHolderUpdater.setMainViewSize(new Size(uiInfo.get().mainViewWidth, uiInfo.get().mainViewHeight));
        } else {
            // Otherwise the placeholder spans the full width from the 4:3 top, with height equal
            // to the base layout ratio times the width. Example: width 1080 and a ratio of 1.25
            // give a height of 1350.
            fixedPreviewPlaceHolderRect.set(new Rect(0, top, uiInfo.get().mainViewWidth, top +
                    (int) (LandscapeUtil.getBasePreviewLayoutRatio() * uiInfo.get().mainViewWidth)));
            // Sets the same Rect object as the fixed placeholder into the dynamic field, so both
            // fields hold one instance.
            dynamicPreviewPlaceHolderRect.set(fixedPreviewPlaceHolderRect.get());
        }
        Logger.logD(TAG, "update end UiMark" +
                " uiInfo=" + uiInfo.get() +
                ", fixedPreviewPlaceHolderRect=" + fixedPreviewPlaceHolderRect.get() +
                ", footerBarRect=" + footerBarRect.get());
    }

    /**
     * Copies margins and size from layout params into the existing blur layout object. It mutates
     * that object rather than calling set on the field.
     */
    public void updateBlur(RelativeLayout.LayoutParams layoutParams) {
        blurLayoutInfo.get().setMarginLeft(layoutParams.leftMargin);
        blurLayoutInfo.get().setMarginTop(layoutParams.topMargin);
        blurLayoutInfo.get().setMarginRight(layoutParams.rightMargin);
        blurLayoutInfo.get().setMarginBottom(layoutParams.bottomMargin);
        blurLayoutInfo.get().setWidth(layoutParams.width);
        blurLayoutInfo.get().setHeight(layoutParams.height);
    }

    /**
     * Recomputes a container rect from the current orientation and preview ratio.
     */
    public void updateContainerLayoutInfo(Location location) {
        updateContainerLayoutInfo(location, currentOrientation, previewRatio);
    }

    /**
     * Has no containsKey guard. It relies on initObservableData having created an entry for every
     * Location.
     */
    public void updateContainerLayoutInfo(Location location, int orientation, float previewRatio) {
        ViewLayoutInfo info = new ViewLayoutInfo();
        info.setRect(getContainerRect(location, orientation, previewRatio)).transitionMarginValue(
                uiInfo.get().mainViewWidth, uiInfo.get().mainViewHeight);
        containerLayoutInfoMap.get(location).set(info);
    }

    /**
     * Used by the animation listener. Locations without an entry are logged and skipped instead of
     * throwing.
     */
    public void updateContainerLayoutInfo(Location location, Rect rect) {
        if (containerLayoutInfoMap.containsKey(location)) {
            ViewLayoutInfo info = new ViewLayoutInfo();
            info.setRect(rect).transitionMarginValue(uiInfo.get().mainViewWidth,
                    uiInfo.get().mainViewHeight);
            containerLayoutInfoMap.get(location).set(info);
        } else {
            Logger.i(TAG, "updateContainerLayoutInfo: UiMark location,is not observable :" + location);
        }
    }

    /**
     * If currentUiData has a rect for the animator ratio and the key location.name() +
     * currentOrientation, it replaces the incoming info with a clone using that rect and its
     * margins. On a phone layout, a real change schedules a full UI refresh on the main thread.
     */
    public void updateContainerLayoutInfo(Location location, ViewLayoutInfo viewLayoutInfo) {
        if (currentUiData.getContainerRatioRectMap().containsKey(previewAnimatorRatio)
                && currentUiData.getContainerRatioRectMap().get(previewAnimatorRatio)
                .containsKey(location.name() + currentOrientation)) {
            Rect rect = currentUiData.getContainerRatioRectMap().get(previewAnimatorRatio)
                    .get(location.name() + currentOrientation);
            // Works on a clone, so the caller's ViewLayoutInfo is not modified.
            ViewLayoutInfo newViewLayoutInfo = new ViewLayoutInfo().clone(viewLayoutInfo);
            newViewLayoutInfo.updateRectMargin(rect,
                    uiInfo.get().mainViewWidth, uiInfo.get().mainViewHeight);
            viewLayoutInfo = newViewLayoutInfo;
        }
        // Compares with equals before storing; storing an equal value on a phone layout triggers
        // no refresh.
        boolean hasChanged = (containerLayoutInfoMap.get(location)).get() == null
                || !containerLayoutInfoMap.get(location).get().equals(viewLayoutInfo);
        containerLayoutInfoMap.get(location).set(viewLayoutInfo);
        if (hasChanged && uiInfo.get().uiType == UiType.PHONE) {
            Logger.d(TAG, "updateContainerLayoutInfo: UiMark 2 update Ui");
            // The refresh is posted to the main thread because listeners update views.
            HandlerThreadUtil.runOnMainThread(true, this::notifyUiUpdate);
            updateUiFlagMap.put(location, false);
        }
    }

    /**
     * Applies a batch of named rects. Only locations whose name plus current orientation is a key
     * in rectMap are updated, and each keeps the rest of its current info through a clone.
     */
    public void updateContainerLayoutInfo(Map<String, Rect> rectMap) {
        for (Location location : containerLayoutInfoMap.keySet()) {
            if (rectMap.containsKey(location.name() + currentOrientation)) {
                ViewLayoutInfo info = new ViewLayoutInfo().clone(
                        containerLayoutInfoMap.get(location).get()).updateRectMargin(
                        rectMap.get(location.name() + currentOrientation),
                        uiInfo.get().mainViewWidth,
                        uiInfo.get().mainViewHeight);
                containerLayoutInfoMap.get(location).set(info);
            }
        }
    }

    /**
     * Creates the observable entry on first use; later calls set the new MarginData on the
     * existing field.
     */
    public void updateMarginData(String type, MarginData marginData) {
        Logger.d(TAG, "updateMarginData: UiMark*** type " + type + " marginData " + marginData.toString());
        // Logs through marginData.toString first, so a null marginData throws before the map is
        // touched.
        if (!this.marginDataInfoMap.containsKey(type)) {
            this.marginDataInfoMap.put(type, new ObservableField<MarginData>(
                    marginData
            ));
        } else {
            this.marginDataInfoMap.get(type).set(marginData);
        }
    }

    /**
     * UiDataModel gets the orientation before updateRect runs, so lookups made through the
     * singleton use the new value.
     */
    public void updateOrientation(int orientation, boolean hasChanged) {
        Logger.i(TAG, "updateOrientation: UiMark");

        // 重置uiDataModel方向值
        UiDataModel.getInstance().setOrientation(orientation);
        currentOrientation = orientation;
        // rect相关重改写
        updateRect(currentUiData, currentUiStyle, hasChanged);
        // The conflict filter learns the orientation only after the layouts were rebuilt by
        // updateRect.
        ViewConflictFilter.getInstance().setOrientation(orientation);
    }

    /**
     * Stores the ratio, then returns and publishes the preview rect computed for the current
     * orientation. It requires currentUiData.
     */
    public Rect updatePreviewArea(float previewRatio) {
        this.previewRatio = previewRatio;
        // Treats the preview as full screen when its ratio is within 0.05 of the main view's
        // ratio.
        isFullScreen = Util.floatEqual(previewRatio, uiInfo.get().mainViewRatio, 0.05f);
        // 计算预览区域
        Rect endRect = getPreviewAreaRect(previewRatio);
        previewAreaRect.set(endRect);
        // 非TAH_FULL时更新智慧区域
        if (uiInfo.get().uiType != UiType.TAH_FULL) {
            updateContainerLayoutInfo(Location.INTELLIGENCE_AREA);
        }
        return endRect;
    }

    /**
     * Switches style. UiDataModel returns the UiData for that style, the static view height
     * follows it, and all rects and view layouts are rebuilt. hasChanged is passed on as
     * isAnimator, so the gallery is left for the animation.
     */
    public void updateUiStyle(UiStyle uiStyle, boolean hasChanged) {
        Logger.d(TAG, "updateUiStyle UiMark : " + uiStyle + " hasChanged:" + hasChanged);
        this.currentUiStyle = uiStyle;
        currentUiData = UiDataModel.getInstance().updateUiStyle(uiStyle);
        ViewLayoutInfo.viewHeight = currentUiData.getViewHeight();
        // Rect相关
        updateRect(currentUiData, uiStyle, hasChanged);
    }

    /**
     * Always stores a new UserData, so an existing field gets a real set call and its observers
     * are notified.
     */
    public void updateUserData(String type, int value) {
        Logger.d(TAG, "updateUserData: wzl*** type " + type + " value " + value);
        if (!this.userDataInfoMap.containsKey(type)) {
            this.userDataInfoMap.put(type, new ObservableField<>(
                    new UserData().setValue(
                            value)
            ));
        } else {
            this.userDataInfoMap.get(type).set(new UserData().setValue(value)
            );
        }
    }

    /**
     * Refreshes one label from currentUiData. It does nothing if update has not run yet or the
     * label has no entry.
     */
    public void updateViewLayoutInfo(ViewLabel viewLabel) {
        if (currentUiData != null) {
            ViewLayoutInfo viewLayoutInfo = currentUiData.getViewLayoutInfo(viewLabel, currentOrientation, previewRatio);
            ObservableField<ViewLayoutInfo> viewLayoutInfoObservableField = viewLayoutInfoMap.get(viewLabel);
            if (viewLayoutInfoObservableField != null) {
                viewLayoutInfoObservableField.set(viewLayoutInfo);
            }
        }
    }

    /**
     * Changes alpha on the stored object in place; labels without an entry are only logged.
     */
    public void updateViewLayoutInfo(ViewLabel viewLabel, float alpha) {
        if (viewLayoutInfoMap.containsKey(viewLabel)) {
            Logger.d(TAG, "updateViewLayoutInfo:UiMark viewLabel:" + viewLabel + " alpha " + alpha);
            (viewLayoutInfoMap.get(viewLabel)).get().setAlpha(alpha);
        } else {
            Logger.i(TAG, "updateViewLayoutInfo: UiMark location,is not observable :" + viewLabel);
        }
    }

    /**
     * Replaces the label's layout with one built from the rect and the main view size, then runs
     * the conflict filter.
     */
    public void updateViewLayoutInfo(ViewLabel viewLabel, Rect rect) {
        if (viewLayoutInfoMap.containsKey(viewLabel)) {
            ViewLayoutInfo info = new ViewLayoutInfo();
            info.setRect(rect).transitionMarginValue(uiInfo.get().mainViewWidth,
                    uiInfo.get().mainViewHeight);
            viewLayoutInfoMap.get(viewLabel).set(info);
            ViewConflictFilter.getInstance().execute();
        } else {
            Logger.i(TAG, "updateViewLayoutInfo: UiMark location,is not observable :" + viewLabel);
        }
    }

    /**
     * 批量更新一起变化的View的布局信息
     */
    public void updateViewLayoutInfo(List<ViewLabel> viewLabels, DynamicEngine.AnimatorInfo animatorInfo) {
        for (ViewLabel viewLabel : viewLabels) {
            // The gallery goes through updateLiteGalleryViewLayoutInfo with the animation's end
            // style and data, which also applies that style's visibility rules.
            if (viewLabel == ViewLabel.LITE_GALLERY) {
                updateLiteGalleryViewLayoutInfo(animatorInfo.getEndUiStyle(), animatorInfo.getEndUiData());
                continue;
            }
            if (viewLayoutInfoMap.containsKey(viewLabel)) {
                // Uses the animation's end UiData but the current orientation and preview ratio,
                // and skips labels without an entry.
                ViewLayoutInfo viewLayoutInfo = animatorInfo.getEndUiData().getViewLayoutInfo(
                        viewLabel, currentOrientation, previewRatio);
                viewLayoutInfoMap.get(viewLabel).set(viewLayoutInfo);
                ViewConflictFilter.getInstance().execute();
            }
        }
    }
}
