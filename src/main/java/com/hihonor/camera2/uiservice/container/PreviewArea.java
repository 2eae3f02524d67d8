/*
 * Manages the camera preview container. It records the preview size from bus events, computes the
 * preview layout params and valid touch band, posts them as a GlobalChangeEvent and pushes a fresh
 * PreviewAreaInfo to its listener. It also hosts external overlay views inside the preview layout,
 * registers Conflictable ones with a ConflictManager, and hides or shows them by alpha. On outward
 * fold products shown full screen under full stents, it shifts the preview and its companion views
 * vertically as a panel animates through move, change and end. The layout steps must run in order:
 * onPreviewSizeChanged sets previewSizeReady, then setPreviewLayout builds the params, then
 * setPreviewAdjusting(true) and adjustPreview apply them.
 */
package com.hihonor.camera2.uiservice.container;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.uicontroller.ViewAnimation;
import com.hihonor.camera2.api.uiservice.ContainerAdapterInterface;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.PreviewAreaChangedListener;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.PreviewAreaOverlapInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.commonui.Conflictable;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.ContentStringUtil;
import com.hihonor.camera2.ui.container.ConflictManager;
import com.hihonor.camera2.ui.container.PreviewLayout;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.page.MainViewPage;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.UiLayoutManager;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FullscreenSizeUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.HnPcModeUtil;
import com.hihonor.camera2.utils.LandscapeUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.WideSensorUiUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.LogFormatter;
import mode.CameraMode;
import org.greenrobot.eventbus.Subscribe;
import uiinfo.UiInfoProvider;

/**
 * PreviewArea Container.
 *
 */
public final class PreviewArea implements Container, ContainerAdapterInterface,
        PanelControllerInterface.AnimationListener, PreviewAreaOverlapInterface.AnimationListener {
    /**
     * Root view; companion views such as the blur images and black backgrounds are looked up in it
     * by id.
     */
    private final ViewGroup parentView;

    private final PreviewLayout previewLayout;

    /**
     * May be null after construction; onOrientationChanged retries the lookup.
     */
    private MainViewPage mainViewPage;

    private final Bus bus;

    private final Context context;

    /**
     * This view and the five after it are looked up lazily on the first applyPreviewTranslation
     * and then cached; any of them stays null if the id is absent.
     */
    private View blurImageView;

    private View blurImageViewOut;

    private View headBlackBackground;

    private View footBlackBackground;

    private View portraitFocusView;

    private View realPreviewHolder;

    /**
     * Built by setPreviewLayout and applied by adjustPreview; null until the first successful
     * setPreviewLayout.
     */
    private RelativeLayout.LayoutParams previewLayoutParams;

    /**
     * In pixels, from the layout params or the screen size; applyPreviewTranslation compares width
     * and height to detect a square preview.
     */
    private int previewWidth;

    private int previewHeight;

    private PreviewAreaChangedListener previewAreaListener;

    private PreviewAreaInfo previewAreaInfo;

    /**
     * One-shot gate: set via setPreviewAdjusting and cleared at the end of adjustPreview.
     */
    private boolean previewAdjusting = false;

    /**
     * Set only by onPreviewSizeChanged with a non-null size; setPreviewLayout does nothing until
     * then.
     */
    private boolean previewSizeReady;

    private Size previewSize = null;

    /**
     * Overlay views hosted in previewLayout; addExternalViews keeps duplicates out.
     */
    private ArrayList<View> externalViews = new ArrayList<>(10);

    private ConflictManager conflictManager = new ConflictManager();

    private UiStyle uiStyle = UiStyle.UNKNOWN;

    /**
     * Last isZoomRuleAppear passed to end(); updateFoldTranslation reapplies the fold offset only
     * when it is true.
     */
    private boolean ended = false;

    /**
     * Create a PreviewArea with the given params.
     * @param context android application context
     * @param root root view to inflate the UI on
     * @param bus Event bus instance
     */
    public PreviewArea(@NonNull Context context, @NonNull ViewGroup root, @NonNull Bus bus) {
        this.context = context;
        this.parentView = root;
        this.bus = bus;
        previewLayout = root.findViewById(R.id.preview_area);
        mainViewPage = root.findViewById(R.id.main_view);
        // Registers this object so that its @Subscribe method receives preview size events.
        bus.register(this);
    }

    @Override
    public View getView() {
        return previewLayout;
    }

    /**
     * onOrientationChanged callback.
     *
     * @param orientation Device orientation
     */
    @Override
    public void onOrientationChanged(int orientation, boolean isEnterAR) {
        android.util.Log.i("PreviewArea", "onOrientationChanged: UiMark:orientation:" + orientation);
        if (mainViewPage == null) {
            mainViewPage = parentView.findViewById(R.id.main_view);
        }
        if (mainViewPage != null) {
            // Reapplies the style last stored by onUiStyleChanged, because the orientation has
            // changed.
            mainViewPage.onUiStyleChanged(uiStyle, true);
        }

        // Same stents condition as in onUiStyleChanged, but without the main-entry check.
        if (CustomConfigurationUtil.isStentStateSupported()
            && CustomConfigurationUtil.isInwardFoldProductWithFullDisp() && UiUtil.isTahFullStents(context)) {
            showStentsTipBubble();
        }
    }

    @Override
    public void onUiStyleChanged(UiStyle uiStyle, DynamicEngine.AnimatorInfo animatorInfo) {
        // Stored so that onOrientationChanged can reapply it to mainViewPage.
        this.uiStyle = uiStyle;
        if (CustomConfigurationUtil.isStentStateSupported()
            && CustomConfigurationUtil.isInwardFoldProductWithFullDisp()
            && UiUtil.isTahFullStents(context)
            && ActivityUtil.isEntryTypeMain()) {
            showStentsTipBubble();
        }
    }

    @Override
    public void onUiType(UiType uiType, boolean isTransient) {

    }

    @Override
    public void onPreviewAreaChanged(PreviewAreaInfo preview) {
    }

    /**
     * Post a task to the main thread and, if requested, disable touch events of the preview layout.
     *
     * @param isForbiddenTouchEvent disable touch event
     */
    public void setTouchDisabled(boolean isForbiddenTouchEvent) {
        // The alpha change goes through runOnMainThread, while setDisableTouchEvent is called
        // directly on the current thread.
        HandlerThreadUtil.runOnMainThread(() -> hideViews(this));
        if (isForbiddenTouchEvent && previewLayout != null) {
            previewLayout.setDisableTouchEvent(true);
        }
    }

    /**
     * Post a task to the main thread and enable touch events of the preview layout again.
     */
    public void restoreTouchEvent() {
        HandlerThreadUtil.runOnMainThread(() -> showViews(this));
        if (previewLayout != null) {
            previewLayout.setDisableTouchEvent(false);
        }
    }

    @Override
    public void start() {
        Logger.d("PreviewArea", "start: UiMark2");
    }

    @Override
    public void move(float fraction) { // Apply the preview translation if the bottom gap is within the length
        Logger.logD("PreviewArea", "move: UiMark 2 " + fraction);
        // The threshold here is the zoom ruler seek bar height, while change and end use the
        // function bar short side.
        int shortLength = AppUtil.getDimensionPixelSize(R.dimen.zoom_ruler_seek_bar_height);
        if (isBottomGapWithin(shortLength)) {
            applyPreviewTranslation(computeTranslationOffset(fraction));
        }
    }

    @Override
    public void change(float fraction) { // Apply the preview translation if the bottom gap is within the length
        Logger.d("PreviewArea", "Change: UiMark 2 " + fraction);
        int shortLength = AppUtil.getDimensionPixelSize(R.dimen.function_bar_short_side_length_phone);
        if (isBottomGapWithin(shortLength)) {
            applyPreviewTranslation(computeTranslationOffset(fraction));
        }
    }

    @Override
    public void end(boolean isZoomRuleAppear) { // Apply the preview translation if the bottom gap is within the length
        Logger.d("PreviewArea", "end: UiMark2");
        // Kept so that updateFoldTranslation can restore the full offset after a later preview
        // size change.
        this.ended = isZoomRuleAppear;
        int shortLength = AppUtil.getDimensionPixelSize(R.dimen.function_bar_short_side_length_phone);
        if (isBottomGapWithin(shortLength)) {
            // Snaps to the final state: fraction 1 when the ruler appears and 0 otherwise, so the
            // offset is either the full tab width or a reset to zero.
            applyPreviewTranslation(computeTranslationOffset(isZoomRuleAppear ? 1.0f : 0.0f));
        }
    }

    /**
     * Update the preview area when the preview size changes.
     *
     * @param previewSizeChanged preview size changed event
     */
    @Subscribe(sticky = true)
    public void onPreviewSizeChanged(@NonNull CameraEvent.PreviewSizeChanged previewSizeChanged) {
        // A null size is stored as well, and setPreviewLayout then returns early; the steps below
        // are skipped.
        previewSize = previewSizeChanged.getSize();
        if (previewSize == null) {
            return;
        }
        // Reapplies the fold offset for the new size before the preview area is recomputed.
        updateFoldTranslation();
        float uiPreviewLayoutRatio = LandscapeUtil.getPreviewLayoutRatio(previewSize);
        // In PC desk mode, in photo mode and outside the main entry, the layout ratio is forced to
        // 4:3 whatever the preview size is.
        if (context instanceof Activity && HnPcModeUtil.isInPcDeskCurrent()
            && "com.hihonor.camera2.mode.photo.PhotoMode".equals(ActivityUtil.getUiService(context).
            getFunctionEnvironment().getModeName()) && !ActivityUtil.isEntryMain((Activity) context)) {
            uiPreviewLayoutRatio = 1.3333334F;
        }
        BaseUiModel.from(context).updatePreviewArea(uiPreviewLayoutRatio);
        // Unlocks setPreviewLayout.
        previewSizeReady = true;
    }

    /**
     * update translation for fold product.
     */
    private void updateFoldTranslation() {
        if (!CustomConfigurationUtil.isOutwardFoldProduct()) {
            return;
        }

        // Applies the full offset only under full stents, full screen and an orientation that is a
        // multiple of 180; otherwise it resets to 0. When ended is false, the translation is left
        // untouched.
        if (ended) {
            BaseUiModel from = BaseUiModel.from(context);
            int orientation = from.getCurrentOrientation();
            applyPreviewTranslation(
                UiUtil.isTahFullStents(context) && FullscreenSizeUtil.isShownAsFullScreen(context, previewSize)
                    && orientation % 180 == 0
                    ? computeTranslationOffset(1.0f)
                    : 0);
        }
    }

    /**
     * Compute the preview layout params and post the new preview layout size.
     *
     * @param screenWidth  Screen Width
     * @param screenHeight Screen Height
     * @param offsetY offset added to the preview top margin
     * @param adjustToFourThree whether the preview is laid out as 4:3
     */
    public void setPreviewLayout(int screenWidth, int screenHeight, int offsetY, boolean adjustToFourThree) {
        Logger.i("PreviewArea", "setPreviewArea UiMark start");
        // Both checks are needed, because previewSize alone can be set by an event whose size is
        // null.
        if (previewSize == null || !previewSizeReady) {
            return;
        }
        float previewRatio = BaseUiModel.from(context).getPreviewRatio();
        // The compound assignment truncates back to int, e.g. a screen width of 1080 becomes 972.
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp() && Util.floatEqual(1 / previewRatio, 1.2222222F)) {
            screenWidth *= 0.9f;
            screenHeight *= 0.9f;
        }
        // The top of the returned rect becomes the preview top margin.
        Rect pRect = BaseUiModel.from(context).updatePreviewArea(previewRatio);
        int marginTop = pRect.top;
        previewLayoutParams = createLayoutParams(previewRatio, context);
        BaseUiModel.from(context).getPreviewAreaRect(previewRatio);
        int previewMarginTop = marginTop;
        // The layout params get the margin without offsetY; offsetY only changes the margin that
        // is posted on the bus.
        previewLayoutParams.topMargin = previewMarginTop;
        previewMarginTop += offsetY;
        Logger.d("PreviewArea", "setPreviewLayout: parent layout size(" + screenWidth + " , "
            + screenHeight + ") preview size( " + previewSize.getWidth() + ", "
            + previewSize.getHeight() + ") previewMarginTop " + previewMarginTop);
        // Negative values are the LayoutParams MATCH_PARENT and WRAP_CONTENT constants, so the
        // screen size is used instead.
        previewWidth = previewLayoutParams.width >= 0 ? previewLayoutParams.width : screenWidth;
        previewHeight = previewLayoutParams.height >= 0 ? previewLayoutParams.height : screenHeight;
        float wideSensorRatio;
        // The sensor ratio caps the touch band below; it is 4:3 unless a wide 3:2 or 16:9 sensor
        // is supported.
        if (CameraUtil.isWide3to2Supported() || CameraUtil.isWideSixteenToNineSupported()) {
            wideSensorRatio = CameraUtil.getWideSensorRatio();
        } else {
            wideSensorRatio = 1.3333334F;
        }
        if (adjustToFourThree) {
            // Lay the preview out as 4:3.
            previewMarginTop = UiUtil.getPreviewAreaAlignTop(this.context, 1.3333334F);
            previewMarginTop += WideSensorUiUtil.getPreviewMarginTopOffset(1.3333334F, this.context) + offsetY;
            // For example, a width of 1080 gives a height of 1440.
            previewHeight = (int)(previewWidth * 1.3333334F);
            previewRatio = 1.3333334F;
        }
        int validTouchAreaBottom;
        int validTouchAreaTop;
        // A preview taller than the sensor gets a band aligned as 4:3 and as tall as screenWidth
        // times the sensor ratio; otherwise the band starts at the margin, e.g. top 200 with width
        // 1080 at 4:3 gives bottom 1640.
        if (previewRatio > wideSensorRatio) {
            validTouchAreaTop = UiUtil.getPreviewAreaAlignTop(this.context, 1.3333334F);
            validTouchAreaBottom = (int) (screenWidth * wideSensorRatio) + validTouchAreaTop;
        } else {
            validTouchAreaTop = previewMarginTop;
            validTouchAreaBottom = (int) (screenWidth * previewRatio) + validTouchAreaTop;
        }
        // Runs after previewWidth and previewHeight are updated, because applyPreviewTranslation
        // reads them for its square check.
        updateFoldTranslation();
        Logger.i("PreviewArea", "setPreviewArea UiMark start bus.post(new GlobalChangeEvent.PreviewLayoutSizeChanged "
            + "validTouchAreaTop=" + validTouchAreaTop + ", validTouchAreaBottom=" + validTouchAreaBottom);
        bus.post(new GlobalChangeEvent.PreviewLayoutSizeChanged(
            new Size(previewWidth, previewHeight), previewLayoutParams, previewMarginTop,
            previewSize, validTouchAreaTop, validTouchAreaBottom));
        // the layout manager hands the new preview area to the containers and the UI service's listeners
        notifyPreviewAreaChanged(this);
    }

    /**
     * Create PreviewArea layoutParams by previewAndWindowRatio.
     *
     * @param previewAndWindowRatio ratio of previewSize and windowSize
     * @param context android application context
     * @return The layoutParams of PreviewArea for adjusting.
     */
    public static RelativeLayout.LayoutParams createLayoutParams(
        float previewAndWindowRatio, Context context) {
        // The right margin is whatever is left of the main view width, e.g. a main width of 1080,
        // left 0 and width 1080 give 0.
        Rect previewRectInfo = BaseUiModel.from(context).getPreviewAreaRect(previewAndWindowRatio);
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(previewRectInfo.width(), previewRectInfo.height());
        params.leftMargin = previewRectInfo.left;
        params.rightMargin =
            UiInfoProvider.get(context).mainViewWidth
                - previewRectInfo.left
                - previewRectInfo.width();
        params.topMargin = previewRectInfo.top;
        return params;
    }

    /**
     * onLayoutChanged callback to adjust preview area.
     *
     * @param modeName name of the current mode
     */
    public void adjustPreview(String modeName) {
        // Params exist only after setPreviewLayout, and the flag must be set through
        // setPreviewAdjusting before each adjustment.
        if (previewLayoutParams == null || !previewAdjusting) {
            return;
        }
        Logger.i("PreviewArea",
            "adjustPreview UiMark start previewLayout.setLayoutParams, "
                + "set preview layout params: (" + previewLayoutParams.width + ","
                + previewLayoutParams.height + ")");
        BaseUiModel.from(context).updateContainerLayoutInfo(Location.PREVIEW_AREA);
        // Posted to the view's queue; the lambda reads the field when it runs, so the latest
        // params are the ones applied.
        previewLayout.post(() -> previewLayout.setLayoutParams(previewLayoutParams));
        View headblackBackground = parentView.findViewById(R.id.head_black_background_3danimojigif);
        View footblackBackground = parentView.findViewById(R.id.foot_black_background_3danimojigif);
        if (headblackBackground.getLayoutParams() != null
            && headblackBackground.getLayoutParams() != null) {
            Logger.d("PreviewArea", "update3DAnimojiGifBackground 2");
            // Outside this mode the bars are hidden. Inside it, they fill the space around a
            // square of side params.width: for 1080x1440 with topMargin 100, head = 180 + 100 =
            // 280, and with a main height of 2340, foot = 2340 - 280 - 1080 = 980.
            if (!"com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode".equals(modeName)) {
                headblackBackground.setVisibility(View.GONE);
                footblackBackground.setVisibility(View.GONE);
            } else if (previewLayoutParams != null) {
                RelativeLayout.LayoutParams params = previewLayoutParams;
                int headblackHeight = (params.height - params.width) / 2;
                headblackBackground.getLayoutParams().height
                    = headblackHeight + previewLayoutParams.topMargin;
                footblackBackground.getLayoutParams().height
                    = UiInfoProvider.get(context).mainViewHeight
                    - headblackBackground.getLayoutParams().height - previewLayoutParams.width;
                headblackBackground.setVisibility(View.VISIBLE);
                footblackBackground.setVisibility(View.VISIBLE);
            }
        }
        // Cleared so that the next adjustment needs another setPreviewAdjusting(true).
        previewAdjusting = false;
    }

    /**
     * Set the preview adjusting tag.
     *
     * @param adjusting whether preview layout is adjusted
     */
    public void setPreviewAdjusting(Boolean adjusting) {
        previewAdjusting = adjusting;
    }

    /**
     * Set preview area change listener.
     */
    public void setPreviewAreaListener(UiLayoutManager previewAreaInfoListener) {
        // A single listener; each call replaces the previous one.
        previewAreaListener = previewAreaInfoListener;
    }

    /**
     * Notify the listener through {@link PreviewAreaChangedListener#onChanged(
     *PreviewAreaInfo)} with the current preview area.
     *
     * @param previewArea the preview area
     */
    public static void notifyPreviewAreaChanged(PreviewArea previewArea) {
        // The info is rebuilt and cached only when a listener is set, so getPreviewAreaInfo keeps
        // its old value, or null, without one.
        float previewRatio = LandscapeUtil.getPreviewLayoutRatio(previewArea.previewSize);
        if (previewArea.previewAreaListener != null) {
            previewArea.previewAreaInfo =
                new PreviewAreaInfo(BaseUiModel.from(previewArea.context)
                                        .getPreviewAreaRect(previewRatio),
                    previewRatio);
            previewArea.previewAreaListener.onChanged(previewArea.previewAreaInfo);
        }
    }

    /**
     * GetPreviewAreaInfo.
     *
     * @return previewAreaInfo
     */
    public PreviewAreaInfo getPreviewAreaInfo() {
        // Null until notifyPreviewAreaChanged has run with a listener set.
        return previewAreaInfo;
    }

    /**
     * hide Views.
     */
    public static void hideViews(PreviewArea previewArea) {
        // Alpha 0 hides the views but keeps them attached and laid out; showViews restores them.
        if (previewArea.previewLayout != null) {
            previewArea.previewLayout.setAlpha(0f);
        }
        for (View view : previewArea.externalViews) {
            view.setAlpha(0f);
        }
    }

    /**
     * show Views.
     */
    public static void showViews(PreviewArea previewArea) {
        if (previewArea.previewLayout != null) {
            previewArea.previewLayout.setAlpha(1f);
        }
        for (View view : previewArea.externalViews) {
            view.setAlpha(1f);
        }
    }

    /**
     * hide Views Exclude View For Horizontal Bar.
     */
    public static void hideViewsForHorizontalBar(PreviewArea previewArea) {
        // Views tagged with this marker under the tag id stay as they are; the preview layout
        // itself is not touched.
        for (View view : previewArea.externalViews) {
            if (!"view_need_to_show_when_slide_horizontal_bar"
                     .equals(view.getTag(R.id.tag_view_need_to_show_when_slide_horizontal_bar))) {
                view.setAlpha(0f);
            }
        }
    }

    /**
     * hide Zoom Switch Views.
     */
    public static void hideZoomSwitchViews(PreviewArea previewArea) {
        // Same as the horizontal bar variant, with the zoom switch marker.
        for (View view : previewArea.externalViews) {
            if (!"view_need_to_show_when_switch_zoom"
                     .equals(view.getTag(R.id.tag_view_need_to_show_when_switch_zoom))) {
                view.setAlpha(0f);
            }
        }
    }

    /**
     * Show the tip bubble of the horizontal switch button on stents.
     */
    private void showStentsTipBubble() {
        // Only when the orientation is not a multiple of 180. Any stored preference value means
        // the tip was shown, and a real horizontal switch makes it unnecessary.
        if (BaseUiModel.from(context).getCurrentOrientation() % 180 != 0) {
            String isShown = PreferencesUtil.readString("persist_never_restore",
                "stents_switch_hori_button_tip_shown", null);
            if (isShown != null || UiDataModel.getInstance().getTahFullStentsUiData().isRealHorizontalSwitch()) {
                return;
            }
            // The slide callback writes the shown marker, so later calls stop at the check above.
            ActivityUtil.getUiService(context).showBubbleText(
                "stents_switch_hori_button_tip",
                context.getString(R.string.stents_horizontal_swtich_button_tip),
                () -> slideBubbleTip(this),
                () -> resetBubbleTipTranslation(this));
        }
    }

    /**
     * slide Bubble Tip.
     */
    public static void slideBubbleTip(PreviewArea previewArea) {
        // For example, a screen width of 1080 with an 800-pixel bubble area gives 280, applied as
        // -280 at orientation 90 and +280 otherwise. The context must be an Activity for the cast.
        int bubbleTipHeightDiff = AppUtil.getScreenWidth() - BaseUiModel.from(previewArea.context)
                                                                 .geUiData()
                                                                 .getViewLayoutInfo(ViewLabel.BUBBLE_TIP_AREA,
                                                                     BaseUiModel.from(
                                                                         previewArea.context)
                                                                         .getCurrentOrientation())
                                                                 .getRect()
                                                                 .width();
        int orientation =
            BaseUiModel.from(previewArea.context).getCurrentOrientation();
        ((Activity)previewArea.context).findViewById(R.id.bubble_tip_holder)
            .setTranslationX((orientation == 90) ? -bubbleTipHeightDiff : bubbleTipHeightDiff);
        PreferencesUtil.writeString("persist_never_restore", "stents_switch_hori_button_tip_shown", "done");
    }

    /**
     * reset Bubble Tip Translation.
     */
    public static void resetBubbleTipTranslation(PreviewArea previewArea) {
        ((Activity)previewArea.context).findViewById(R.id.bubble_tip_holder).setTranslationX(0);
    }

    /**
     * clear External Views.
     */
    public static void clearExternalViews(PreviewArea previewArea) {
        // Passing the field itself empties it through removeAll after the loop.
        previewArea.removeExternalViews(previewArea.externalViews);
    }

    @Override
    public void addExternalView(View external) {
        // Single views are always registered as conflictable.
        addExternalViews(Arrays.asList(external), true);
    }

    @Override
    public void removeExternalView(View external) {
        removeExternalViews(Arrays.asList(external));
    }

    @Override
    public void removeAllExternalViews() {
        HandlerThreadUtil.runOnMainThread(() -> clearExternalViews(this));
    }

    @Override
    public void updateElements(@Nullable List<RadioMenuHolder> elements) {

    }

    /**
     * Show a black background behind the preview layout while the animation runs.
     */
    public static void showScreenBorderMaskViewAnim(PreviewArea previewArea, ViewAnimation animation) {
        // The black background shows only during the animation and is removed in its completion
        // callback.
        previewArea.previewLayout.setBackgroundColor(Color.BLACK);
        animation.start(previewArea.previewLayout, () -> previewArea.previewLayout.setBackground(null));
    }

    /**
     * on Current Mode Changed.
     */
    public static void onCurrentModeChanged(PreviewArea previewArea, CameraMode mode) {
        Log beginLog = Log.begin("PreviewArea", "PreviewArea onCurrentModeChanged");
        // The content description is set only when the mode, its plugin, the plugin's mode and its
        // name are all non-null.
        if (mode != null && mode.getModePlugin() != null) {
            ModePlugin modePlugin = mode.getModePlugin();
            if (modePlugin.getMode() != null && modePlugin.getMode().getModeName() != null) {
                // Entry type 0 is used when the context is not an Activity; the back camera name
                // is the default id.
                boolean isFront = CameraUtil.isFrontCamera(PreferencesUtil.readPersistCameraId(
                    (previewArea.context instanceof Activity) ? ActivityUtil.getCameraEntryType(
                    (Activity) previewArea.context) : 0,
                    ConstantValue.CAMERA_BACK_NAME));
                String contentDescription = ContentStringUtil.getContentDescForPreview(isFront,
                    modePlugin.getMode().getModeName());
                previewArea.previewLayout.setContentDescription(contentDescription);
            }
        }
        beginLog.end();
    }

    /**
     * getter method to get preview layout size.
     *
     * @return previewSize
     */
    public Size getPreviewSize() {
        return previewSize;
    }

    public void addExternalViews(List<View> external, boolean isConflictable) {
        // Only views not already hosted are added, so adding the same view twice has no effect.
        List<View> newViews = CollectionUtil.subtraction(external, externalViews);
        for (View view : newViews) {
            // A view can have only one parent, so it is detached before being added here.
            UiUtil.removeParentView(view);
            if (isConflictable && view instanceof Conflictable) {
                conflictManager.addChildConflictable((Conflictable) view);
            }
            if (previewLayout != null) {
                previewLayout.addView(view);
            }
        }
        // New views are recorded even when previewLayout is null.
        externalViews.addAll(newViews);
    }

    private void removeExternalViews(List<View> external) {
        for (View view : external) {
            if (view instanceof Conflictable) {
                conflictManager.remove((Conflictable) view);
            }
            // Alpha is reset so that a view hidden by hideViews is visible wherever it is reused.
            view.setAlpha(1f);
            if (previewLayout != null) {
                previewLayout.removeView(view);
            }
        }
        externalViews.removeAll(external);
    }

    private int computeTranslationOffset(float fraction) {
        int shortLength = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width);
        int orientation = BaseUiModel.from(context).getCurrentOrientation();
        // Orientation 0 moves up and others move down, e.g. fraction 0.5 with a 200-pixel tab
        // width gives -100 at orientation 0; the int cast truncates.
        return (orientation == 0 ? -1 : 1) * (int) (fraction * shortLength);
    }

    private boolean isBottomGapWithin(int length) {
        //1. Check if it's outward fold product
        if (!CustomConfigurationUtil.isOutwardFoldProduct()) {
            return false;
        }

        //2. if it's not tah full_stents, return
        if (!UiUtil.isTahFullStents(context)) {
            return false;
        }

        //3. if the screen is not full screen under full_stents, return
        if (!FullscreenSizeUtil.isShownAsFullScreen(context, previewSize)) {
            return false;
        }

        //4. check whether the bottom gap is positive and smaller than the given length
        int fullBottom = UiDataModel.getInstance().getTahFullStentsUiData()
            .getPreviewAreaRect(1.3333334F, 0).bottom;
        int previewBottom = UiDataModel.getInstance().getTahFullStentsUiData()
            .getPreviewAreaRect(BaseUiModel.from(context).getPreviewRatio(), 0).bottom;
        // For example, a 4:3 bottom of 1500 and a current bottom of 1420 give 80, which passes for
        // a length of 100; a zero or negative gap fails.
        int bottomGap = fullBottom - previewBottom;
        return bottomGap > 0 && bottomGap < length;
    }

    private void applyPreviewTranslation(int offset) {
        // On square fold products, only move the preview under stents of tah
        int translation = offset;
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp() && !UiUtil.isTahFullStents(context)) {
            translation = 0;
        }

        // 1. If it's not preview area view, return
        if (previewLayout == null) {
            return;
        }
        // At orientations that are not multiples of 180, only a reset to 0 is applied.
        if (BaseUiModel.from(context).getCurrentOrientation() % 180 != 0 && offset != 0) {
            return;
        }
        if (blurImageView == null) {
            blurImageView = parentView.findViewById(R.id.blur_image_view);
        }
        if (blurImageViewOut == null) {
            blurImageViewOut = parentView.findViewById(R.id.blur_image_view_out);
        }
        if (headBlackBackground == null) {
            headBlackBackground = parentView.findViewById(R.id.head_black_background);
        }
        if (footBlackBackground == null) {
            footBlackBackground = parentView.findViewById(R.id.foot_black_background);
        }
        if (portraitFocusView == null) {
            portraitFocusView = parentView.findViewById(R.id.portraitFocusView);
        }
        if (realPreviewHolder == null) {
            realPreviewHolder = parentView.findViewById(R.id.real_preview_holder);
        }
        //2. If it's not 1:1 preview area, return
        boolean is1To1 = previewWidth == previewHeight
            || (UiUtil.isTahFullStents(context) && FullscreenSizeUtil.isShownAsFullScreen(context, previewSize));
        // A non-square preview outside full-screen stents can still be reset to 0, but not moved.
        if (!is1To1 && translation != 0) {
            return;
        }
        LogFormatter.log("update1To1PreviewTranslation:", offset, "PreviewArea");

        //3. Apply the translation
        previewLayout.setTranslationY(translation);
        if (blurImageView != null) {
            blurImageView.setTranslationY(translation);
        }
        if (blurImageViewOut != null) {
            blurImageViewOut.setTranslationY(translation);
        }
        if (portraitFocusView != null) {
            portraitFocusView.setTranslationY(translation);
        }
        if (realPreviewHolder != null) {
            realPreviewHolder.setTranslationY(translation);
        }
        headBlackBackground.setTranslationY(translation);
        footBlackBackground.setTranslationY(translation);
    }

    /**
     * Listener for preview translation changes.
     */
    public interface OnTranslationChangedListener {
        void onTranslationChanged(int translation);
    }
}
