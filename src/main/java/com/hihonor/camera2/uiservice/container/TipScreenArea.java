/*
 * Manages the camera's tip screen, which shows tips, a hint button, a reset-hint button and
 * externally supplied views. It places these around the preview as orientation, UI style, UI type,
 * preview size, mode and capture state change. The constructor inflates the area from a stub and
 * registers bus, mode-switch, UI-style, preview-animation and panel callbacks, and each of those
 * funnels into refreshLayout, updateHintButtonLayout, updateResetButtonLayout and
 * updateTipAreaLayout. These methods share mutable state: orientation, uiType, the last
 * PreviewLayoutSizeChanged event, currentModeName, captureInProgress, flipTopMargin and the
 * offsets set by updateTipAreaOffsets. updateTipAreaLayout does nothing until both the
 * preview-size event and a UI type have arrived. The reset button copies the hint button's layout
 * params, so the hint button must be laid out first.
 */
package com.hihonor.camera2.uiservice.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.LogAndLayoutInfoHelper;

import captureflow.CaptureFlowUtil;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.TipManager;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.PreviewChangedAnimatorUpdateListener;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.api.uiservice.ContainerAdapterInterface;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.PreviewAreaInfo;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.commonui.Conflictable;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.pro.ResetHintManager;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.ui.container.ConflictManager;
import com.hihonor.camera2.ui.container.TipLayout;
import com.hihonor.camera2.ui.container.TipScreenLayout;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.element.CustTipsLayout;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.ui.element.VisibleConflictable;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.ui.utils.processor.PositionRelativeToPreviewUpdater;
import com.hihonor.camera2.uiservice.Container;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.HnPcModeUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.Util;
import com.hihonor.util.HnVectorDrawableUtils;

import cameramode.CameraModeContext;
import logging.LogConcat;
import mode.CameraMode;
import support.LogMessageBuilder;
import tips.TipServiceProvider;
import uiinfo.UiInfoProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 提示区域管理类
 */
public final class TipScreenArea implements Container, ContainerAdapterInterface {
    /**
     * Shared literal 0, used as an alpha value, a post delay, a sentinel comparison and the
     * rotation argument passed to the tip layout.
     */
    public static final int zeroValue;

    /**
     * Default flip-style top margin for the tip area, 118 dp in pixels, computed once in the
     * static block. flipTopMargin falls back to this value when capture ends or the function panel
     * closes.
     */
    private static final int defaultHintMargin;

    /**
     * Distance the reset button is pushed past the hint button when both may be visible:
     * toggle-button image width plus a large vertical element spacing.
     */
    private static final int hintButtonOffset;

    /**
     * 提示区始终保持显示的模式列表
     */
    private static final ArrayList specialModeNames;

    /**
     * Log tag, also used as the owner key when showing or hiding the tip container and when
     * registering the panel listener.
     */
    private static final String TAG = "TipScreenArea";

    /**
     * Context that all BaseUiModel and UiInfoProvider lookups are taken from;
     * updateTipAreaVisibility casts it to Activity.
     */
    private final Context context;

    /**
     * Fully qualified mode class name. It is set at mode switch begin and again from the mode
     * config in onModeChanged, and compared against literal class names throughout.
     */
    String currentModeName;

    /**
     * Tip text layout found inside the inflated stub; it stays null when the stub is absent.
     */
    private TipLayout tipLayout;

    /**
     * Hint button view. The listener and layout code check it for null because it is only found
     * when the stub inflates.
     */
    ImageView hintButton;

    /**
     * Stays null until onUiType runs or onOrientationChanged reads it from the UI service.
     * updateTipAreaLayout returns early while it is null.
     */
    UiType uiType = null;

    /**
     * Current rotation in degrees (0, 90, 180 or 270). It is only updated by onOrientationChanged,
     * which rejects -1.
     */
    int orientation = 0;

    /**
     * Root view group in which the stub and every child view are looked up by id.
     */
    private final ViewGroup containerGroup;

    private UiServiceImpl uiService;

    private PlatformService platformService;

    /**
     * Root of the inflated tip screen; getView returns it and the move manager moves it.
     */
    private TipScreenLayout tipScreenLayout;

    /**
     * Parent that receives every external view except the mode-introduce view.
     */
    private ViewGroup externalViewHolder;

    /**
     * Tip manager, obtained only when the tips platform service is a TipServiceProvider; otherwise
     * it stays null and no TipHintManager is built.
     */
    private TipManager tipManager;

    /**
     * Drives the hint button. It is null when tipManager is null, so most callers check it first.
     */
    private TipHintManager hintManager;

    /**
     * Callback registered with the UI service that forwards style changes to
     * onTahStentsStyleChanged; it is held in a field so it keeps a stable reference.
     */
    private UiStyleChangedCallback uiStyleCallback;

    /**
     * Collects Conflictable external views; addExternalView and removeExternalView keep it in step
     * with externalViewHolder.
     */
    private ConflictManager conflictManager = new ConflictManager();

    /**
     * Last vertical-switch flag read from the TahFullStents UI data. onTahStentsStyleChanged only
     * refreshes the layout when the flag flips.
     */
    private boolean verticalSwitch = false;

    /**
     * Controls visibility and confirmation of the reset-hint button.
     */
    private ResetHintManager resetHintManager;

    private FunctionalImageView resetHintButton;

    /**
     * Menu holders whose views were added during the previous updateElements call; they are
     * removed before the next list is added.
     */
    private List<RadioMenuHolder> elements = Collections.emptyList();

    /**
     * Becomes true once updateResetButtonLayout has run, so handleModeChanged only places the
     * reset button on its first pass.
     */
    private boolean resetLocationSet = false;

    /**
     * The tip text area whose width, margins and translation updateTipAreaLayout and
     * updateTipAreaTranslation set.
     */
    private View tipAreaLayout;
    private View tipAreaHolder;

    /**
     * Full-size layer holding the hint button. Its layout params and X translation depend on
     * lastUiStyle and orientation.
     */
    private RelativeLayout hintButtonArea;

    /**
     * Applied as the tip area's Y translation only when the orientation is 90 or 270.
     */
    private int tipAreaTranslationY;

    /**
     * Minimum horizontal inset for the tip area, set by updateTipAreaOffsets and compared with
     * dimension defaults via Math.max.
     */
    private int horizontalMargin;

    /**
     * Lower bound for the tip area's top margin. It is stored relative to the TIP_AREA container
     * top, or as an absolute value in FLIP style.
     */
    private int topMarginMin;

    /**
     * Main-looper handler used by postHintBtnUpdate to delay refreshLayout.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Integer.MIN_VALUE means no hint-button animation is pending. Otherwise it holds the
     * animation's target top margin, so listeners learn the final position rather than an
     * intermediate one.
     */
    int pendingTopMargin = Integer.MIN_VALUE;

    /**
     * Latest mode from onModeChanged. The capture callback and isNeedDisplayInNewLine read it to
     * check for video modes.
     */
    private CameraMode currentMode;

    /**
     * Single external listener told the hint button's top margin, orientation and UI type after
     * layout changes.
     */
    private HintBtnLayoutChangeListener hintLayoutListener;

    /**
     * Set once updateHintButtonLayout has finished one pass. postHintBtnUpdate ignores requests
     * before that, and handleModeChanged uses it to do the first placement.
     */
    private boolean layoutReady;

    /**
     * Gallery layout type from updateStentsGalleryLayout. The value 2 hides toasts during
     * animations and changes the TahFullStents top margin.
     */
    private int galleryMode = 1;
    // 沉浸式悬浮效果提示区上边距
    private int flipTopMargin = defaultHintMargin;

    /**
     * Last sticky preview-size event; it is null before the first arrives, and the layout methods
     * skip work while it is null.
     */
    GlobalChangeEvent.PreviewLayoutSizeChanged previewSizeChanged = null;

    /**
     * True between capture start and completion or failure. It moves the tip area in flip style
     * and triggers the new-line placement during phone video capture.
     */
    private boolean captureInProgress = false;

    // update the tips position while the preview changed
    private PositionRelativeToPreviewUpdater previewPositionUpdater = new PositionRelativeToPreviewUpdater();

    static {
        // Static constants come from resource dimensions, so they are fixed when the class loads.
        zeroValue = 0;
        // Capacity 10 matches the ten mode names added below; these modes keep the tip area shown
        // in setContainerAlpha whatever the shutter alpha.
        specialModeNames = new ArrayList<>(10);
        // Large vertical element spacing, added to the toggle button width to give the reset
        // button's offset from the hint button.
        int tabBarMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2);
        hintButtonOffset = AppUtil.getDimensionPixelSize(R.dimen.toggle_button_image_width) + tabBarMargin;
        defaultHintMargin = AppUtil.dpToPixel(118);
        // 超级夜景相关
        specialModeNames.add("com.hihonor.camera2.mode.supernight.SuperNightMode");
        specialModeNames.add("com.hihonor.camera2.mode.supernight.SmartSuperNightMode");
        specialModeNames.add("com.hihonor.camera2.mode.lightpainting.LightPaintingMode");
        specialModeNames.add("com.hihonor.camera2.mode.panorama3d.Panorama3dMode");
        specialModeNames.add("com.hihonor.camera2.mode.panorama.back.BackPanoramaMode");
        specialModeNames.add("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode");
        specialModeNames.add("com.hihonor.camera2.mode.supercamera.SuperCameraMode");
        specialModeNames.add("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode");
        specialModeNames.add("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode");
        specialModeNames.add("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode");
    }

    /**
     * Each of the three capture callbacks sets captureInProgress first, because
     * updateFlipTopMargin reads it to choose the margin.
     */
    private final CameraCaptureProcessCallback captureCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessStarted(Mode.UserEventType userEventType) {
            Logger.d(TAG, " Capture onCaptureProcessStarted");
            captureInProgress = true;
            updateTipLayoutIfNeeded();
            updateFlipTopMargin();
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter captureParameter,
                                              TotalCaptureResult totalCaptureResult) {
            Logger.d(TAG, " Capture onCaptureProcessCompleted");
            captureInProgress = false;
            updateTipLayoutIfNeeded();
            updateFlipTopMargin();
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure captureFailure) {
            Logger.d(TAG, " Capture onCaptureProcessFailed");
            captureInProgress = false;
            updateTipLayoutIfNeeded();
            updateFlipTopMargin();
        }

        // Only fold-display video modes or movie modes need the tip layout redrawn on capture
        // state changes. The redraw is posted to the UI thread because these callbacks may arrive
        // on another thread.
        private void updateTipLayoutIfNeeded() {
            if (currentMode == null) {
                return;
            }

            if (needsTipLayoutUpdate(TipScreenArea.this, currentMode)) {
                Logger.d(TAG, "needUpdateTipLayout:updateTipLayout");
                AppUtil.runOnUiThread(() -> updateTipLayout(TipScreenArea.this, orientation));
            }
        }

        // In FLIP style, capture moves the tip area to the landscape tab-bar margin and returns it
        // to defaultHintMargin afterwards. The relayout runs on the main thread with the current
        // shared state.
        private void updateFlipTopMargin() {
            if (UiDataModel.getInstance().getCurrentUiStyle() != UiStyle.FLIP) {
                return;
            }
            flipTopMargin = captureInProgress
                    ? AppUtil.getDimensionPixelSize(R.dimen.tab_bar_landscape_margin_for_flip)
                    : defaultHintMargin;
            HandlerThreadUtil.runOnMainThread(() -> updateTipAreaLayout(orientation, previewSizeChanged, uiType,
                    currentModeName));
        }
    };

    /**
     * Records the destination mode name as soon as the switch begins, before onModeChanged, so
     * judgeExitCollaboration checks the new mode.
     */
    private ModeSwitchService.ModeSwitchCallback modeSwitchCallback
            = new ModeSwitchService.ModeSwitchCallback() {
        @Override
        public void onSwitchModeBegin(@NonNull String fromModeName, @Nullable String fromSubModeName,
                                      @NonNull String toModeName, @Nullable String toSubModeName) {
            // 记录模式名称
            currentModeName = toModeName;
            judgeExitCollaboration(TipScreenArea.this);
        }

        @Override
        public void onSwitchModeEnd() {
        }
    };

    /**
     * Follows preview resize animations. The start triggers a relayout of the hint and reset
     * buttons for the target ratio, and updates move the tip area only in movie mode on TAH_FULL
     * portrait.
     */
    private PreviewChangedAnimatorUpdateListener previewAnimatorListener = new PreviewChangedAnimatorUpdateListener() {
        @Override
        public void onAnimationStart(float value, Animator animator) {
            onPreviewAnimationStart(TipScreenArea.this, value);
        }

        @Override
        public void onAnimationUpdate(float value, float fraction) {
            updateMovieTranslation(TipScreenArea.this, value, fraction);
        }

        @Override
        public void onAnimationEnd(float value, Animator animator) {
            // Re-applies the final position with fraction 1 and restores full tip-layout alpha,
            // which the dynamic animator may have set to zero.
            updateMovieTranslation(TipScreenArea.this, value, 1f);
            if (tipLayout.getAlpha() != 1f) {
                tipLayout.setAlpha(1f);
            }
        }
    };

    /**
     * Reacts to UI container animations. It hides the hint area and tips while orientation or
     * style changes, and slides the hint area on TahFullStents in portrait.
     */
    private DynamicEngine.DynamicAnimatorListener dynamicAnimatorListener
            = new DynamicEngine.DynamicAnimatorListener() {
        private boolean updateOnAnimation;
        private boolean hideOnAnimation;

        @Override
        public void onStart(DynamicEngine.AnimatorRect beginRect, Object animatorInfo) {
            // The stored orientation and lastUiStyle still hold the values from before the
            // animation, so comparing them with the model tells whether this animation changes
            // either one.
            boolean orientationChanged = orientation != BaseUiModel.from(context).getCurrentOrientation();
            boolean uiStyleChanged = lastUiStyle != BaseUiModel.from(context).getCurrentUiStyle();
            hideOnAnimation = uiStyleChanged || orientationChanged;
            // Per-frame sliding applies only to TahFullStents at 0 or 180 degrees and only when
            // the views are not being hidden; for example, a pure resize at 0 degrees slides,
            // while a rotation hides instead.
            updateOnAnimation = UiUtil.isTahFullStents(context)
                    && (BaseUiModel.from(context).getCurrentOrientation() % 180 == 0)
                    && !hideOnAnimation;
            if (hideOnAnimation) {
                hintButtonArea.setAlpha(zeroValue);
                tipLayout.setAlpha(zeroValue);
            }
            // Gallery mode 2 hides any toast for the duration of the animation.
            if (galleryMode == 2) {
                platformService.getService(TipsPlatformService.class).hideToast();
            }
        }

        @Override
        public void onAnimationUpdate(DynamicEngine.AnimatorRect endRect, float ratio) {
            if (updateOnAnimation) {
                updateHintButtonTranslation(endRect.getEndRect(), ratio);
            }
        }

        @Override
        public void onContainerHideEnd(DynamicEngine.AnimatorRect animatorRect) {
            // Once the container is hidden the layout is rebuilt for the new orientation or style.
            // The rebuild animates unless this is an inward-fold V product.
            if (hideOnAnimation) {
                refreshLayout(!CustomConfigurationUtil.isInwardFoldProductV());
            }
        }

        @Override
        public void onEnd(DynamicEngine.AnimatorRect endRect) {
            // Restores only the hint-area alpha here. The tip layout's alpha is restored by the
            // preview animator's end callback.
            updateOnAnimation = false;
            if (hideOnAnimation) {
                hintButtonArea.setAlpha(1);
                hideOnAnimation = false;
            }
        }
    };

    /**
     * Registered by updatePanelListener only in FLIP and FLIP_STENTS styles; only the panel-end
     * event is handled.
     */
    private PanelControllerInterface.AnimationListener panelAnimationListener
            = new PanelControllerInterface.AnimationListener() {
        @Override
        public void start() {
        }

        @Override
        public void change(float fraction) {
        }

        @Override
        public void end(boolean open) {
            if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP) {
                if (open) {
                    // In FLIP style an open panel sets the tip area's top margin to the footer
                    // height below the function bar. For example, a main view height of 2400 and a
                    // function bar top of 2000 give 400.
                    int footerBarHeight = UiDataModel.getInstance().getFlipUiData().getUiInfo().mainViewHeight
                            - BaseUiModel.from(context).getContainerRect(Location.FUNCTION_BAR, 0).top;
                    flipTopMargin = footerBarHeight;
                } else {
                    //重置flipTopMargin
                    flipTopMargin = defaultHintMargin;
                }
                HandlerThreadUtil.runOnMainThread(() -> updateTipAreaLayout(orientation, previewSizeChanged,
                        uiType, currentModeName));
            } else if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
                // In FLIP_STENTS the open flag is passed on as hasAnimation, which decides whether
                // Vlog mode hides the tip screen.
                HandlerThreadUtil.runOnMainThread(() -> updateTipAreaVisibility(TipScreenArea.this, open));
            } else {
                // 其它底bar模式, 不做任何操作
                Logger.pass();
            }
        }
    };

    /**
     * Style seen on the previous onUiStyleChanged. The dynamic animator compares against it, and
     * updateHintButtonArea narrows the hint area only when it is TAH_FULL_STENTS.
     */
    private UiStyle lastUiStyle = UiStyle.UNKNOWN;

    /**
     * External views held by tag so later layout passes can reposition them; removeExternalView
     * clears them.
     */
    private View exposureTipView;

    private View superResolutionIconView;

    private View bestMomentIconView;

    /**
     * True for video modes with a plugin on fold-display products, or for any movie mode by name
     * on any product.
     */
    static boolean needsTipLayoutUpdate(TipScreenArea area, CameraMode mode) {
        boolean needUpdate = (CustomConfigurationUtil.isFoldDispProduct()
                && mode.getPlugin() != null
                && mode.isVideoMode()) || CameraUtil.isMovieMode(area.currentModeName);
        return needUpdate;
    }

    /**
     * Vertically centres a default-height element inside the flip full-screen footer, then adds
     * the flip tab-bar margin. For example, a footer of 300, a default height of 120 and a margin
     * of 20 give 90 + 20 = 110.
     */
    private static int calcFlipFullScreenMargin() {
        final int footerBarHeight = UiDataModel.getInstance().getFlipUiData()
                .getViewLayoutInfo(ViewLabel.FLIP_FULL_SCREEN, 0).getHeight().get();
        int tabBarMargin = AppUtil.getDimensionPixelSize(R.dimen.tab_bar_margin_for_flip);
        int heightDefault = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xlarge);
        return (footerBarHeight - heightDefault) / 2 + tabBarMargin;
    }

    /**
     * Uses the last preview size event, or the model's ratio when the size is missing or has a
     * zero side, which also avoids dividing by zero. The ratio is long side over short side:
     * width/height on landscape products and height/width otherwise. For example, 1080x1440 on a
     * phone gives 1.333.
     */
    private float getPreviewRatio2() {
        if (previewSizeChanged == null || previewSizeChanged.getSize() == null
                || previewSizeChanged.getSize().getWidth() == 0 || previewSizeChanged.getSize().getHeight() == 0) {
            return BaseUiModel.from(context).getPreviewRatio();
        }
        if (CustomConfigurationUtil.isLandScapeProduct()) {
            return (float) previewSizeChanged.getSize().getWidth() / previewSizeChanged.getSize().getHeight();
        } else {
            return (float) previewSizeChanged.getSize().getHeight() / previewSizeChanged.getSize().getWidth();
        }
    }

    /**
     * Edge margin for the hint button and related views, chosen by UI style first and then by UI
     * type.
     */
    private int getHintButtonMargin(UiType uiType) {
        final int margin;
        if (UiUtil.isTahFullStents(context)) {
            BaseUiModel uiModel = BaseUiModel.from(context);
            int cameraOrientation = uiModel.getCurrentOrientation();
            float previewRatio = uiModel.getPreviewRatio();
            UiDataModel uiDataModel = UiDataModel.getInstance();
            Rect previewRect = uiDataModel.getTahFullStentsUiData().getPreviewAreaRect(previewRatio,
                    uiModel.getCurrentOrientation());
            // Half the difference between tab-bar item width and icon width, so the button lines
            // up with the icons. For example, 80 and 48 give 16; at 180 degrees the preview's left
            // offset is subtracted.
            int cameraMode = (AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width) - AppUtil
                    .getDimensionPixelSize(R.dimen.tab_bar_item_icon_width)) / 2;
            margin = (cameraOrientation != 180) ? cameraMode : (cameraMode - previewRect.left);
        } else if (UiUtil.isFlipStentsUiStyle(context)) {
            margin = AppUtil.getDimensionPixelSize(R.dimen.foot_bar_height_append_for_elsa_hd);
        } else if (uiType == UiType.TAH_FULL) {
            margin = AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_end_show_hint);
        } else if (uiType == UiType.PHONE) {
            if (CustomConfigurationUtil.isInwardFoldProductV()) {
                margin = AppUtil.getDimensionPixelSize(R.dimen.foot_bar_height_append_for_elsa_hd);
            } else {
                // On ordinary phones the button lines up with the tab bar's inner right edge. For
                // example, a main width of 1080, a tab-bar right of 1040 and a side margin of 24
                // give 1080 - 1016 = 64.
                int tabBarRightDis = BaseUiModel.from(context).getTabBarRect().get().right;
                int rightDis = UiInfoProvider.get(context).mainViewWidth;
                margin = rightDis - (tabBarRightDis - AppUtil.getDimensionPixelSize(R.dimen.tab_bar_margin_left_right));
            }
        } else {
            margin = AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_left_right);
        }
        return margin;
    }

    /**
     * True only on PHONE while a video mode is capturing, and only when a fixed-duration or
     * time-lapse timer is active or the tab bar has at least two rows. The tips then take their
     * own line instead of sitting beside the timer.
     */
    private boolean isNeedDisplayInNewLine(UiType uiType) {
        if (uiType == UiType.PHONE && currentMode != null && currentMode.isVideoMode()
                && captureInProgress) {
            RecorderTimerInterface solution = uiService.getRecorderTimer();
            if (solution != null && solution.isFixedDurationOrTimeLapse()) {
                return true;
            }
            Container con = uiService.getContainerManager().getContainer(Location.TAB_BAR);
            if (con instanceof PluginStateManager && ((PluginStateManager) con).getRowCount() >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置TipScreenArea
     * @param context context
     * @param containerGroup containerGroup
     * @param platformService platformService
     * @param bus bus
     * @param uiService uiService
     */
    public TipScreenArea(@NonNull Context context, @NonNull ViewGroup containerGroup,
                         @NonNull PlatformService platformService, @NonNull Bus bus,
                         @NonNull UiServiceImpl uiService) {
        // Fields are assigned first because the callbacks registered below read them.
        this.containerGroup = containerGroup;
        this.context = context;
        this.uiService = uiService;
        this.platformService = platformService;
        // The whole area exists only if the stub is still in the hierarchy. Without it every view
        // field stays null, but the preview-animator and panel listeners at the end are still
        // registered.
        ViewStub stub = containerGroup.findViewById(R.id.tip_screen_area_stub);
        if (stub != null) {
            // 获取提示区视图
            stub.inflate();
            tipScreenLayout = containerGroup.findViewById(R.id.tip_screen);
            externalViewHolder = containerGroup.findViewById(R.id.external_view_holder);
            this.uiService.getMoveManager().addChildMoveable(tipScreenLayout);
            tipLayout = containerGroup.findViewById(R.id.camera_tips);
            tipAreaLayout = containerGroup.findViewById(R.id.lyt_camera_tips);
            tipAreaHolder = containerGroup.findViewById(R.id.tip_area_holder);
            // Tip layout is initialised with the shared conflict manager, animation off, and
            // 180-degree rotation shown upright.
            tipLayout.init(conflictManager, platformService);
            tipLayout.enableAnimation(false);
            tipLayout.rotateTo0DegreeIn180Degree(true);
            TipsPlatformService tipsPlatformService = platformService.getService(TipsPlatformService.class);
            // 提示管理类初始化
            if (tipsPlatformService instanceof TipServiceProvider) {
                TipServiceProvider tipServiceProvider = (TipServiceProvider) tipsPlatformService;
                tipManager = tipServiceProvider.getTipManager();
                TextView tipsBottomView = containerGroup.findViewById(R.id.tips_bottom_view);
                ViewGroup.LayoutParams layoutParams = tipsBottomView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    // PC desk mode uses a separate bottom margin resource; the pixel value is
                    // passed through toBaseDimension before it is applied.
                    int bottomMargin = AppUtil.getDimensionPixelSize(
                        HnPcModeUtil.isInPcDeskCurrent()
                        ? R.dimen.pc_main_view_bottom_tip_margin_bottom
                        : R.dimen.tips_area_bottom_text_margin_bottom);
                    marginLayoutParams.bottomMargin = AppUtil.toBaseDimension(bottomMargin);
                    tipsBottomView.setLayoutParams(marginLayoutParams);
                    tipManager.bindBottomTipView(tipsBottomView);
                }
                tipManager.bindRecommendTipLayout((CustTipsLayout) containerGroup.findViewById(R.id.cust_tips_layout));
            }
            // 提示按钮的处理逻辑
            hintButtonArea = containerGroup.findViewById(R.id.btn_show_hint_area);
            // lastUiStyle is still UNKNOWN here, so the hint area gets MATCH_PARENT params; the
            // translation call then resets the X offset to 0 unless the style is TahFullStents.
            updateHintButtonArea();
            updateHintButtonTranslation(null, 1);
            hintButton = containerGroup.findViewById(R.id.btn_show_hint);
            // 提示按钮管理
            if (tipManager != null) {
                hintManager = new TipHintManager(hintButton, tipManager, platformService, this.uiService, bus);
            }
            // Hint button starts with its visible flag off; later code such as TipHintManager
            // decides when to show it.
            setHintVisibleFlag(false);
            // 提示按钮重置功能初始化
            resetHintButton = containerGroup.findViewById(R.id.btn_reset_hint);
            resetHintManager = new ResetHintManager(resetHintButton, platformService, this.uiService, context);
            // Reset button starts in state 17 without highlight, the same call onUiStyleChanged
            // makes for flip styles.
            setResetHintState(17, false);
            // 模式切换接口
            ModeSwitchService modeSwitchService = platformService.getService(ModeSwitchService.class);
            if (modeSwitchService != null) {
                modeSwitchService.addModeSwitchCallback(modeSwitchCallback);
            } else {
                Logger.w(TAG, "onInit mModeSwitchService is null!");
            }
            // 事件注册
            bus.register(this);
            // ui样式回调处理
            uiStyleCallback = (style, forcedCapture) -> onTahStentsStyleChanged(this, style);
            // Style changes are routed through the static onTahStentsStyleChanged with this
            // instance.
            this.uiService.addUiStyleChangedCallback(uiStyleCallback);
            // 提示按钮位置更新
            previewPositionUpdater.setContext(context);
            // Watches whether the hint button lies over the preview; the icon drawable is loaded
            // once and reused on every change.
            previewPositionUpdater.bus(bus).start();
            Drawable hintIconDrawable = HnVectorDrawableUtils.getDrawable(
                    R.drawable.camera_icsvg_public_about, context);
            previewPositionUpdater.setListener(
                    hintButton, new PositionRelativeToPreviewUpdater.OnPositionChanged() {
                        @Override
                        public void onChanged(boolean isInPreview) {
                            // The icon's background follows whether it sits over the preview.
                            GradientDrawable background = UiUtil.getMoreButtonBackground();
                            // The background colour comes from UiUtil based on whether the button
                            // is inside the preview, and the same icon is set again with it.
                            background.setColor(UiUtil.getBackgroundColor(isInPreview));
                            hintButton.setImageDrawable(hintIconDrawable);
                            hintButton.setBackground(background);
                        }
                    })
                    .start();
        }

        // The preview animator listener is registered even when the stub was missing.
        ActivityUtil.getCameraEnvironment(context).get(UiController.class)
                .addPreviewChangedAnimatorUpdateListener(previewAnimatorListener);
        // Adds or removes the panel animation listener according to the UI style at construction
        // time.
        updatePanelListener();
    }

    /**
     * Called when the phone hint-button animation ends, so listeners then read the real layout
     * params again.
     */
    static void resetPendingTopMargin(TipScreenArea area) {
        area.pendingTopMargin = Integer.MIN_VALUE;
    }

    /**
     * Decides whether the reset button must be pushed past the hint button. It is true before any
     * mode is known, while the hint button is shown, and in ProPhotoMode or ProVideoMode.
     */
    private boolean needsHintButtonUpdate() {
        if (currentModeName == null) {
            return true;
        }
        if (hintButton.isShown()) {
            return true;
        }
        if ("com.hihonor.camera2.mode.prophoto.ProPhotoMode".equals(currentModeName)
                || "com.hihonor.camera2.mode.provideo.ProVideoMode".equals(currentModeName)) {
            return true;
        }
        return false;
    }

    /**
     * Reports the pending animation target when there is one; otherwise it reads the hint button's
     * current top margin. Nothing is reported without a RelativeLayout parent or a listener.
     */
    final void notifyHintLayoutChanged(int pendingTopMargin, int orientation, UiType uiType) {
        if (hintButton == null || hintLayoutListener == null) {
            return;
        }
        if (pendingTopMargin != Integer.MIN_VALUE) {
            hintLayoutListener.onLayoutChanged(pendingTopMargin, orientation, uiType);
        } else {
            ViewGroup.LayoutParams layoutParams = hintButton.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                int topMargin = ((RelativeLayout.LayoutParams) layoutParams).topMargin;
                hintLayoutListener.onLayoutChanged(topMargin, orientation, uiType);
            }
        }
    }

    /**
     * Order matters: the hint button is laid out before the reset button because
     * updateResetButtonLayout copies the hint button's params.
     */
    static void onPreviewAnimationStart(TipScreenArea area, float toRadio) {
        area.updateHintButtonTranslation(null, 1);
        area.updateHintButtonArea();
        area.updateHintButtonLayout(area.uiType, toRadio, true);
        area.updateResetButtonLayout(area.uiType, toRadio, true);
    }

    /**
     * Slides the hint area horizontally on TahFullStents in every orientation except 90 and 270.
     * For any other style the translation is reset to 0.
     */
    private void updateHintButtonTranslation(Rect endRect, float ratio) {
        if (hintButtonArea == null) {
            return;
        }
        UiDataModel modelUi = UiDataModel.getInstance();
        int orientation = BaseUiModel.from(context).getCurrentOrientation();
        float translationX = 0;
        if (UiUtil.isTahFullStents(context) && (!UiUtil.isTahFullStents(context)
                || (orientation != 90 && orientation != 270))) {
            // With no animation rect, the target preview rect is computed from the model's current
            // ratio and orientation.
            if (endRect == null) {
                float previewRatio = BaseUiModel.from(context).getPreviewRatio();
                endRect = modelUi.getTahFullStentsUiData().getPreviewAreaRect(previewRatio,
                    orientation);
            }
            int screenWidth = UiInfoProvider.get(context).mainViewWidth;
            boolean isSwitchScreenH = UiDataModel.getInstance()
                    .getTahFullStentsUiData().isVerticalSwitch();
            // Ratio runs from 0 to 1. Either the left gap shrinks to zero or the right gap grows
            // to full; for example, a left of 200 and a ratio of 0.25 give -150.
            if (AppUtil.isLayoutDirectionRtl()) {
                if (endRect.left != 0) {
                    translationX = -endRect.left * (1 - ratio);
                } else {
                    translationX = -(screenWidth - endRect.right) * ratio;
                }
            } else {
                if (orientation == 0) {
                    // At 0 degrees a vertical switch slides by the right gap, while at 180 degrees
                    // the choice is reversed. Other orientations keep the translation at 0.
                    if (isSwitchScreenH) {
                        translationX = -((screenWidth - endRect.right) * ratio);
                    } else {
                        translationX = -endRect.left * (1 - ratio);
                    }
                } else if (orientation == 180) {
                    if (!isSwitchScreenH) {
                        translationX = -(screenWidth - endRect.right) * ratio;
                    } else {
                        translationX = -endRect.left * (1 - ratio);
                    }
                }
            }
        }
        hintButtonArea.setTranslationX(translationX);
    }

    /**
     * Stores the mode and its name, adds the capture callback to the new mode's capture flow, and
     * posts the layout and collaboration work to the UI thread.
     */
    public final void onModeChanged(@NonNull CameraMode modePluginWrap) {
        currentMode = modePluginWrap;
        // 记录模式名称
        if (modePluginWrap.getModeConfig() != null) {
            currentModeName = modePluginWrap.getModeConfig().getName();
            Logger.debug(TAG, "onCurrentModeChanged: mCurrentModeName = {}", currentModeName);
        }
        CaptureFlowUtil.from(modePluginWrap).addCaptureProcessCallback(captureCallback);
        AppUtil.runOnUiThread(() -> handleModeChanged(this, modePluginWrap));
        // Clears queued bottom tips so they do not carry over from the previous mode.
        tipManager.clearWaitingTipsBottom();
    }

    /**
     * Showing the more menu hides the hint button and reset states 18 and 0, and leaves fold
     * collaboration if it was entered. Hiding the menu only shows reset state 0 again; the hint
     * button is not shown again here.
     */
    public final void onMoreMenuShown(boolean shown) {
        LogConcat.logBoolean("onMoreMenuShown ", shown, TAG);
        if (hintManager != null && shown) {
            hintManager.onMoreMenuShown();
        }
        if (resetHintManager != null) {
            if (shown) {
                resetHintManager.setButtonVisible(18, false);
                resetHintManager.setButtonVisible(0, false);
            } else {
                resetHintManager.setButtonVisible(0, true);
            }
        }
        if (shown) {
            if (hintButton != null) {
                hintButton.setVisibility(View.GONE);
            }
            if (CustomConfigurationUtil.isFoldDispProduct() && FoldCollaborationManager.isEnteredCollaborationMode()) {
                FoldCollaborationManager.exitCollaborationMode(false);
            }
        } else {
            Logger.pass();
        }
    }

    /**
     * Shifts the hint button left by the margin width carried in the portrait movie event; a width
     * of 0 clears the shift.
     */
    public static void applyPortraitMovieMargin(TipScreenArea tipScreenArea,
                                                GlobalChangeEvent.PortraitMovieEvent portraitMovieEvent) {
        tipScreenArea.hintButton.setTranslationX(-portraitMovieEvent.getMarginWidth());
    }

    /**
     * Only FLIP and FLIP_STENTS styles track panel open and close. Other styles also force the tip
     * screen visible, undoing any hide done by updateTipAreaVisibility.
     */
    private void updatePanelListener() {
        if (UiDataModel.getInstance().getCurrentUiStyle() != UiStyle.FLIP &&
                UiDataModel.getInstance().getCurrentUiStyle() != UiStyle.FLIP_STENTS) {
            tipScreenLayout.setVisibility(View.VISIBLE);
            ((FunctionAreaPanelController) uiService.getPanelController())
                    .removeAnimationListener(TAG, panelAnimationListener);
        } else {
            ((FunctionAreaPanelController) uiService.getPanelController())
                    .addAnimationListener(TAG, panelAnimationListener);
        }
    }

    /**
     * Stores the offsets and relays out at once. The top minimum is made relative to the TIP_AREA
     * container top; for example, 300 with a container top of 200 stores 100. FLIP stores the raw
     * value.
     */
    public static void updateTipAreaOffsets(TipScreenArea tipScreenArea, int horizontalMargin, int topMargin) {
        tipScreenArea.horizontalMargin = horizontalMargin;
        tipScreenArea.topMarginMin = topMargin - BaseUiModel.from(tipScreenArea.context).getContainerRect(Location.TIP_AREA).top;
        if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP) {
            tipScreenArea.topMarginMin = topMargin;
        }

        tipScreenArea.updateTipAreaLayout(tipScreenArea.orientation, tipScreenArea.previewSizeChanged, tipScreenArea.uiType, tipScreenArea.currentModeName);
    }

    /**
     * Returns early only for a non-stents style at 90 or 270 degrees. Otherwise a changed
     * vertical-switch flag triggers an animated refresh, and gallery mode 2 hides toasts.
     */
    public static void onTahStentsStyleChanged(TipScreenArea tipScreenArea, UiStyle currentUiStyle) {
        if (currentUiStyle != UiStyle.TAH_FULL_STENTS
                && tipScreenArea.orientation != 0 && tipScreenArea.orientation != 180) {
            return;
        }
        boolean isSwitchScreenH = UiDataModel.getInstance().getTahFullStentsUiData().isVerticalSwitch();
        if (tipScreenArea.verticalSwitch != isSwitchScreenH) {
            tipScreenArea.verticalSwitch = isSwitchScreenH;
            tipScreenArea.refreshLayout(true);
        }

        if (tipScreenArea.galleryMode == 2) {
            tipScreenArea.platformService.getService(TipsPlatformService.class).hideToast();
        }
    }

    /**
     * Lets outside code drop the capture flag when no completion or failure callback will come.
     */
    public final void clearCaptureState() {
        captureInProgress = false;
    }

    public final void setConfirmResetListener(ResetHintManager.ConfirmResetListener resetListener) {
        if (resetHintManager != null) {
            resetHintManager.setConfirmListener(resetListener);
        }
    }

    /**
     * Places the exposure tip in the top corner. On TAH_FULL without stents it sits at the tab-bar
     * top on the start side; otherwise it sits on the end side, below the hint button when that is
     * shown.
     */
    private void updateExposureTipLayout(View view, UiType uiType) {
        if (view == null) {
            return;
        }
        int topMargin;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
            // Both horizontal anchors are cleared first, because RelativeLayout params are reused
            // and an old rule would otherwise still apply.
            layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_END);
            if (uiType == UiType.TAH_FULL && !UiUtil.isTahFullStents(context)) {
                topMargin = BaseUiModel.from(context).getTabBarRect().get().top;
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams2.setMarginStart(AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_end_exposure));
            } else {
                if (uiType == UiType.LAND_PAD && hintButton.isShown()) {
                    topMargin = DevkitUiUtil.getValidAreaMarginIn4To3Preview(context)
                            + AppUtil.getDimensionPixelSize(R.dimen.recommend_tips_margin_leftright)
                            + AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width);
                } else if (uiType != UiType.LAND_PAD && hintButton.isShown()) {
                    // Below the hint button on non-pad types. If the preview starts further down,
                    // the tip moves down by one more button height and header margin.
                    topMargin = DevkitUiUtil.getValidAreaMarginIn4To3Preview(context)
                            + AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_header)
                            + AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width);
                    int tabBarTop = BaseUiModel.from(uiService.getContext())
                            .getTabBarRect().get().bottom;
                    int preViewTopValue = BaseUiModel.from(context).getPreviewAreaRect(
                            BaseUiModel.from(context).getPreviewRatio()).top;
                    // For example, with a preview top of 500, a spacing of 16, a tab-bar bottom of
                    // 200 and a computed margin of 250, 316 > 250, so 250 + header + button width
                    // is used.
                    if (preViewTopValue + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2)
                            - tabBarTop > topMargin) {
                        topMargin = AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_header)
                                + AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width) + topMargin;
                    }
                } else {
                    topMargin = DevkitUiUtil.getValidAreaMarginIn4To3Preview(context)
                            + AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_header);
                }
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams2.setMarginEnd(getHintButtonMargin(uiType));
            }

            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams2.topMargin = topMargin;
            view.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Sizes super-resolution and best-moment icons to the tip button width. They are anchored at
     * the tab-bar top on the end side for TAH_FULL, otherwise at the start margin below the valid
     * 4:3 area.
     */
    private void updateIconLayout(View view, UiType uiType) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            if ("view_tag_super_resolution_icon".equals(view.getTag())
                    || "view_best_moment_icon".equals(view.getTag())) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
                layoutParams1.width = AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width);
                layoutParams1.height = AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width);
            }
            if (uiType == UiType.TAH_FULL && !UiUtil.isTahFullStents(context)) {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams2.topMargin = BaseUiModel.from(context).getTabBarRect().get().top;
                layoutParams2.setMarginEnd(AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_end_raw));
            } else {
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
                layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams2.setMarginStart(getHintButtonMargin(uiType));
                layoutParams2.topMargin = DevkitUiUtil.getValidAreaMarginIn4To3Preview(context)
                        + AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_header);
            }
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Clears start and end anchors and margins and centres the view horizontally. Landscape
     * layouts that anchored to an edge are undone this way.
     */
    private static void resetRelativeRules(ViewGroup.LayoutParams layoutParams) {
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            relativeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeLayoutParams.setMarginStart(0);
            relativeLayoutParams.setMarginEnd(0);
        }
    }

    /**
     * Sets the tip area's width and margins. Upright orientations work from the top margin, while
     * landscape depends on style and mode, and some devices get a final width override. It returns
     * without changes until a preview size and UI type exist.
     */
    final void updateTipAreaLayout(int orientation, @Nullable GlobalChangeEvent.PreviewLayoutSizeChanged previewSizeChanged, UiType uiType, String currentModeName) {
        if (previewSizeChanged == null || uiType == null) {
            return;
        }
        int topMargin = 0;
        ViewGroup.LayoutParams layoutParams = tipAreaLayout.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        // Portrait branch, for 0 or 180 degrees.
        if (orientation % 180 == 0) {
            if (galleryMode == 2 && UiUtil.isTahFullStents(context)) {
                topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle)
                        + AppUtil.getStatusBarHeight();
            } else if (UiUtil.isFlipStentsUiStyle(context)) {
                // FLIP_STENTS places tips under its tab bar once LogMessageBuilder reports
                // initialised, and under the notch before that.
                if (LogMessageBuilder.isInitialized()) {
                    int tabBarBotDis = UiDataModel.getInstance().getFlipStentsUiData()
                            .getContainerRect(Location.TAB_BAR, true).bottom;
                    topMargin = tabBarBotDis + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2)
                            + AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_header);
                } else {
                    topMargin = UiDataModel.getInstance().getUiInfo().notchHeight
                            + AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_header);
                }
            } else if (this.uiType == UiType.PHONE || UiUtil.isTahFullStents(context)) {
                topMargin = DevkitUiUtil.getValidAreaMarginIn4To3Preview(context)
                        + AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_header);
            } else {
                if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP) {
                    topMargin = calcFlipFullScreenMargin();
                } else {
                    // Uses the preview top when it lies between one and two notch heights,
                    // otherwise the notch height. For example, with a notch of 100, a preview top
                    // of 150 gives 150, and 250 gives 100; the header margin is then added.
                    topMargin = UiInfoProvider.get(context).notchHeight;
                    if (BaseUiModel.from(context).getPreviewAreaRect().get().top
                            > UiInfoProvider.get(context).notchHeight
                            && BaseUiModel.from(context).getPreviewAreaRect().get().top
                            < 2 * UiInfoProvider.get(context).notchHeight) {
                        topMargin = BaseUiModel.from(context).getPreviewAreaRect().get().top;
                    }
                    topMargin += AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_header);
                }
            }

            // Front panorama adds a tab-bar-height toast margin so its tips start lower.
            if ("com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode".equals(currentModeName)) {
                topMargin = topMargin + AppUtil.getDimensionPixelSize(R.dimen.toast_margin_tab_bar_height);
            }

            resetRelativeRules(layoutParams);

            ViewGroup.MarginLayoutParams layoutParamsWithMargins = (ViewGroup.MarginLayoutParams) layoutParams;
            // The computed margin never goes below topMarginMin from updateTipAreaOffsets.
            int topMarginMin = topMargin >= this.topMarginMin ? topMargin : this.topMarginMin;
            layoutParamsWithMargins.topMargin = topMarginMin;

            // On TAH_FULL without stents the bottom margin mirrors the top margin minus the
            // navigation bar height.
            if (this.uiType == UiType.TAH_FULL && !UiUtil.isTahFullStents(context)) {
                layoutParamsWithMargins.bottomMargin = topMarginMin - AppUtil.getNavigationBarHeight(context);
            }
            int width;
            if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP) {
                layoutParamsWithMargins.bottomMargin = topMargin >= topMarginMin ? topMargin : topMarginMin;
                width = previewSizeChanged.getSize().getWidth();
            } else if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
                width = UiDataModel.getInstance().getFlipStentsUiData().getViewWidth()
                        - 2 * Math.max(AppUtil.getDimensionPixelSize(R.dimen.tips_hint_margin_left_right), horizontalMargin);
            } else {
                // Width is the preview width minus the larger side inset on each side. For
                // example, 1080 - 2 * max(48, 0) = 984.
                int maxHorizontalMargin = Math.max(AppUtil.getDimensionPixelSize(R.dimen.tips_hint_margin_left_right),
                    horizontalMargin);
                width = previewSizeChanged.getSize().getWidth() - 2 * maxHorizontalMargin;
            }
            layoutParams.width = width;
        } else {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
            // Landscape branch: the bottom margin is zeroed, then the width comes from
            // style-specific insets.
            int horizontalPadding;
            if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP) {
                // FLIP uses the larger of the stored horizontal margin and the flip footer margin
                // on each side, measured from the preview's left edge.
                int margin = horizontalMargin > (calcFlipFullScreenMargin()) ?
                        horizontalMargin : calcFlipFullScreenMargin();
                horizontalPadding = AppUtil.getScreenWidth() - BaseUiModel.from(context).getPreviewAreaRect().get().left - 2 * margin;
            } else if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
                int horizontalOffset = LogMessageBuilder.isInitialized()
                        ? AppUtil.getDimensionPixelSize(R.dimen.toggle_button_image_width)
                        : Math.max(AppUtil.getDimensionPixelSize(R.dimen.toggle_button_image_width), horizontalMargin);
                horizontalPadding = AppUtil.getScreenWidth() - (2 * horizontalOffset);
            } else if ((AppUtil.isMultiCameraMode(currentModeName)
                && !CustomConfigurationUtil.isFoldProdSquareFullDisp())
                || isNeedDisplayInNewLine(uiType)) {
                // Multi-camera modes (except on square fold displays) and new-line video place the
                // tip area at the hint-button edge margin instead of centring it.
                int margin = getHintButtonMargin(uiType);
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) layoutParams;
                    // At 90 degrees the area anchors to the end (start in RTL); at 270 the sides
                    // are swapped, so it keeps to the same physical edge.
                    if (orientation == 90) {
                        layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        layoutParams3.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        if (AppUtil.isLayoutDirectionRtl()) {
                            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_START);
                            layoutParams3.setMarginStart(margin);
                        } else {
                            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_END);
                            layoutParams3.setMarginEnd(margin);
                        }
                    } else {
                        layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_END);
                        layoutParams3.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        if (!AppUtil.isLayoutDirectionRtl()) {
                            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_START);
                            layoutParams3.setMarginStart(margin);
                        } else {
                            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_END);
                            layoutParams3.setMarginEnd(margin);
                        }
                    }

                }
                // This path takes a tab-bar item width plus a large horizontal spacing off the
                // screen width.
                int horizontalOffset = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large) +
                        AppUtil.getDimensionPixelSize(R.dimen.tab_bar_item_width);

                horizontalPadding = AppUtil.getScreenWidth() - horizontalOffset;
            } else {
                // Default landscape case: centred in the TIP_AREA container with a header margin
                // on both sides.
                resetRelativeRules(layoutParams);
                int horizontalOffset = AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_header);
                horizontalPadding = BaseUiModel.from(context).getContainerRect(Location.TIP_AREA).width() - 2 * horizontalOffset;
            }
            layoutParams.width = horizontalPadding;

            // Top margin for types other than TAH_FULL and LAND_PAD. Phone multi-camera, FLIP,
            // FLIP_STENTS and new-line cases each have their own rule.
            if (uiType != UiType.TAH_FULL && uiType != UiType.LAND_PAD) {
                if (UiUtil.isPhoneUiStyle(context)
                    && AppUtil.isMultiCameraMode(((CameraModeContext) uiService.getFunctionEnvironment()).getModeName())) {
                    ViewGroup.MarginLayoutParams layoutParams4 = (ViewGroup.MarginLayoutParams) layoutParams;
                    // For example, a main height of 2400 gives 1200; an indicator top of 1500
                    // gives (1500-1200)*2 = 600 and a margin of (2400-600)/2 = 900, and a tab-bar
                    // bottom of 200 leaves 700.
                    int marginBottom = UiInfoProvider.get(context).mainViewHeight / 2;
                    int top = (BaseUiModel.from(context).getIndicatorBarRect().get().top - marginBottom) * 2;
                    int margin = (UiInfoProvider.get(context).mainViewHeight - top) / 2;
                    Logger.d(TAG, "margin: " + margin + " tababrButtom: " + BaseUiModel.from(context).getTabBarRect().get().bottom + " height: " + top);
                    layoutParams4.topMargin = margin - BaseUiModel.from(context).getTabBarRect().get().bottom;
                } else if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP) {
                    ViewGroup.MarginLayoutParams layoutParams4 = (ViewGroup.MarginLayoutParams) layoutParams;
                    // When the preview ratio is within 0.05 of the flip view ratio, the tips sit
                    // at the top, and at 90 degrees they clear the display cutout at the bottom;
                    // otherwise flipTopMargin applies.
                    layoutParams4.topMargin = Util.floatEqual(getPreviewRatio2(), UiDataModel.getInstance().getFlipUiData().getViewRatio(), (float) 0.05) ? 0 : flipTopMargin;
                    if (Util.floatEqual(getPreviewRatio2(), UiDataModel.getInstance().getFlipUiData().getViewRatio(), (float) 0.05)
                            && orientation == 90) {
                        layoutParams4.bottomMargin = AppUtil.getDisplayDecoRegion().height();
                    }

                } else if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
                    // 横屏下底边距计算
                    ViewGroup.MarginLayoutParams layoutParams4 = (ViewGroup.MarginLayoutParams) layoutParams;
                    // FLIP_STENTS sets the top margin so the tip area's gap matches the gap below
                    // the lite gallery item (once initialised) or below the preview.
                    Rect tipAreaContainerRect = UiDataModel.getInstance()
                            .getContainerRect(Location.TIP_AREA, 0);
                    if (LogMessageBuilder.isInitialized()) {
                        ViewLayoutInfo styleItemView = UiDataModel.getInstance().getFlipStentsUiData()
                                .getViewLayoutInfo(ViewLabel.LITE_GALLERY, 0);
                        int itemViewBottom = styleItemView.getMarginTop().get() + styleItemView.getHeight().get();
                        layoutParams4.topMargin = styleItemView.getMarginTop().get()
                                - (tipAreaContainerRect.bottom - itemViewBottom);
                    } else {
                        Rect previewRect = BaseUiModel.from(context).getCurrentPreviewAreaRect();
                        layoutParams4.topMargin = previewRect.top
                                - (tipAreaContainerRect.bottom - previewRect.bottom);
                    }
                } else if (isNeedDisplayInNewLine(uiType)) {
                    // New-line video keeps the margins set in the branch above.
                    Logger.i(TAG, "showTipsBelowOfTabBarIfNeed:isNeedDisplayInNewLine");
                } else {
                    int margin;
                    // Multi-camera modes reserve 72 dp plus a device-specific margin on each side.
                    // Other modes use the hint-button margin, and the top margin is clamped to
                    // topMarginMin.
                    if (AppUtil.isMultiCameraMode(((CameraModeContext) uiService.getFunctionEnvironment()).getModeName())
                        && !CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                        int microSize = AppUtil.dpToPixel(72);
                        if (CustomConfigurationUtil.isLandScapeProduct()) {
                            margin = AppUtil.getDimensionPixelSize(R.dimen.record_timer_left_margin) + microSize;
                        } else if (this.uiType == UiType.TAH_FULL && !UiUtil.isTahFullStents(context)) {
                            margin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2) + microSize;
                        } else {
                            Logger.pass();
                            margin = microSize;
                        }
                    } else {
                        margin = getHintButtonMargin(this.uiType);
                    }
                    layoutParams.width = AppUtil.getScreenWidth() - 2 * margin;
                    ViewGroup.MarginLayoutParams layoutParams5 = (ViewGroup.MarginLayoutParams) layoutParams;
                    int microMargin = AppUtil.getDimensionPixelSize(R.dimen.tips_area_top_inside_margin);
                    int topMarginMin = microMargin >= this.topMarginMin ? microMargin : this.topMarginMin;
                    layoutParams5.topMargin = topMarginMin;
                }
            } else {
                // TAH_FULL and LAND_PAD centre the tip area on the preview. For example, a preview
                // height of 1000 and a top of 200 give a centre of 700; with a tip-area centre of
                // 500 the top margin becomes 400, unless topMarginMin is larger.
                float previewMarginTop = previewSizeChanged.getPreviewMarginTop();
                int previewCenterY = (int) (previewSizeChanged.getSize().getHeight() * 0.5F + previewMarginTop);
                int tipAreaCenterY = BaseUiModel.from(context).getContainerRect(Location.TIP_AREA).centerY();
                LogAndLayoutInfoHelper.logTwoValues("tipAreaLayout.setLayoutParams previewCenterY=", previewCenterY, ", tipAreaCenterY=",
                        tipAreaCenterY, TAG);
                ViewGroup.MarginLayoutParams layoutParams4 = (ViewGroup.MarginLayoutParams) layoutParams;
                int centerOffset = (previewCenterY - tipAreaCenterY) * 2;
                layoutParams4.topMargin = centerOffset >= this.topMarginMin ? centerOffset : this.topMarginMin;
            }
        }

        // When the main view is narrower in ratio than the preview on TAH_FULL or LAND_PAD, this
        // width replaces all earlier choices, using at least the middle spacing on each side.
        if (((uiType == UiType.TAH_FULL && !UiUtil.isTahFullStents(context)) || uiType == UiType.LAND_PAD)
                && UiInfoProvider.get(context).mainViewRatio < BaseUiModel.from(context).getPreviewRatio()) {
            int microMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            int horizontalOffset = microMargin >= horizontalMargin ? microMargin : horizontalMargin;
            layoutParams.width = AppUtil.getScreenWidth() - horizontalOffset * 2;
        }

        if (containerGroup != null && context != null) {
            // Tip text is re-laid out for the orientation with rotation argument 0.
            TipLayout cameraTips = containerGroup.findViewById(R.id.camera_tips);
            if (cameraTips != null) {
                cameraTips.updateTipLayout(orientation, 0);
            }
        }

        this.tipAreaLayout.setLayoutParams(layoutParams);
        Logger.d(TAG, "tipAreaLayout.setLayoutParams width=" + layoutParams.width + ", topMargin=" + ((ViewGroup.MarginLayoutParams) layoutParams).topMargin
                + ", orientation=" + orientation);
    }

    /**
     * Only movie modes on TAH_FULL without stents at 0 or 180 degrees follow preview animation
     * frames. Other cases are handled by the size-change event.
     */
    static void updateMovieTranslation(TipScreenArea tipScreenArea, float endRadio, float fraction) {
        boolean isMovieScreenH = tipScreenArea.currentModeName != null && CameraUtil.isMovieMode(tipScreenArea.currentModeName);
        boolean isTahfullScreenH = tipScreenArea.uiType != null && tipScreenArea.uiType == UiType.TAH_FULL && !UiUtil.isTahFullStents(tipScreenArea.context) && (tipScreenArea.orientation == 0 || tipScreenArea.orientation == 180);
        if (isMovieScreenH && isTahfullScreenH) {
            tipScreenArea.updateTipAreaTranslation(endRadio, fraction);
            tipScreenArea.updateTipAreaLayout(tipScreenArea.orientation, tipScreenArea.previewSizeChanged, tipScreenArea.uiType, tipScreenArea.currentModeName);
        }

    }

    /**
     * On TAH_FULL portrait, moves the tip area between screen centre and the centre of the
     * 2.3333333 preview. For example, a width of 1080 and a preview centreX of 600 give -60, so a
     * fraction of 0.5 translates by 30 when animating toward that ratio.
     */
    private void updateTipAreaTranslation(float endRadio, float fraction) {
        if (tipAreaLayout != null) {
            boolean isTahFullScreenH = uiType != null && uiType == UiType.TAH_FULL
                    && !UiUtil.isTahFullStents(context)
                    && (orientation == 0 || orientation == 180);
            if (isTahFullScreenH) {
                BaseUiModel uiModel = BaseUiModel.from(context);
                int screenWidth = uiModel.getUiInfo().get().mainViewWidth;
                int leftMargin = (screenWidth / 2) - uiModel.getPreviewAreaRect(2.3333333F).centerX();
                if (Util.floatEqual(endRadio, 2.3333333F, 0.05f)) {
                    tipAreaLayout.setTranslationX(-leftMargin * fraction);
                } else {
                    tipAreaLayout.setTranslationX(-leftMargin * (1 - fraction));
                }

            } else {
                tipAreaLayout.setTranslationX(0);
            }
        }
        // The TIP_AREA container info is updated for the ratio even when the tip area view is
        // missing.
        BaseUiModel.from(context).updateContainerLayoutInfo(Location.TIP_AREA, orientation, endRadio);
    }

    /**
     * Only hint buttons implementing VisibleConflictable can be shown or hidden with an animation
     * time here; other views are left unchanged.
     */
    public static void setHintButtonVisible(TipScreenArea tipScreenArea, boolean visible, int animationTime) {
        if (tipScreenArea.hintButton instanceof VisibleConflictable) {
            ((VisibleConflictable) tipScreenArea.hintButton).setVisible(visible, animationTime);
        }
    }

    /**
     * addExternalView
     * @param view view
     */
    @Override
    public final void addExternalView(View view) {
        // The tip screen is looked up again when missing, and views are ignored if it still cannot
        // be found.
        if (view == null) {
            return;
        }
        // 查看 tipScreenLayout 是否初始化
        if (tipScreenLayout == null) {
            tipScreenLayout = containerGroup.findViewById(R.id.tip_screen);
        }
        if (tipScreenLayout == null) {
            return;
        }
        // 判断视图是否为模式介绍, 或者是其他视图
        if ("view_tag_mode_introduce".equals(view.getTag())) {
            // 如果是模式介绍, 则给提示按钮管理类添加 视图
            if (hintManager != null) {
                // The mode-introduce view goes to the hint manager and is not added to the view
                // holder.
                hintManager.setHintView(view);
            } else {
                Logger.e(TAG, "setHintView ignored, tipHintManager not prepared.");
            }
        } else {
            // A view that still has a parent cannot be added to another ViewGroup, so it is
            // detached first.
            UiUtil.removeParentView(view);
            if (view instanceof Conflictable) {
                conflictManager.addChildConflictable((Conflictable) view);
            }

            externalViewHolder.addView(view);
            // The tag decides the layout rules and which field keeps the view for later relayouts;
            // untagged views keep their own params.
            if ("view_tag_exposure_tip".equals(view.getTag())) {
                updateExposureTipLayout(view, uiType);
                exposureTipView = view;
            } else if ("view_tag_super_resolution_icon".equals(view.getTag())) {
                updateIconLayout(view, uiType);
                superResolutionIconView = view;
            } else if ("view_best_moment_icon".equals(view.getTag())) {
                updateIconLayout(view, uiType);
                bestMomentIconView = view;
            } else if ("story_clips_progress_view".equals(view.getTag())) {
                // The story clips progress view sits bottom-centre, 8 dp above the edge.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams1.setMargins(0, 0, 0, AppUtil.dpToPixel(8));
                }
            } else {
                Logger.pass();
            }
        }
    }

    /**
     * Hint-button top on phones: just below the tab bar, or just inside the preview when the gap
     * between them is positive but smaller than the tab-bar margin. For example, a tab bottom of
     * 300, a preview top of 340 and a limit of 100 give 340 + spacing.
     */
    private int getPhoneHintTop(float previewRatio) {
        Rect tabbarRect = BaseUiModel.from(uiService.getContext()).getTabBarRect().get();
        int tabbarButtom = tabbarRect.bottom;

        Rect previewRect = BaseUiModel.from(context).getPreviewAreaRect(previewRatio);
        Logger.d(TAG, "updateHintButtonOfPhone previewTop: " + previewRect.top);
        int jianxi = previewRect.top - tabbarButtom;
        int tabbarhight = AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_tabbar);
        int topMargin = tabbarButtom + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
        if (jianxi > 0 && jianxi < tabbarhight) {
            topMargin = previewRect.top + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
        }
        return topMargin;
    }

    /**
     * Under TAH_FULL_STENTS the hint area is only as wide as the preview (half the main width if
     * that is 0) and is pinned to one side; otherwise it fills its parent.
     */
    private void updateHintButtonArea() {
        RelativeLayout.LayoutParams hintButtonAreaLp;
        if (lastUiStyle == UiStyle.TAH_FULL_STENTS) {
            BaseUiModel uiModel = BaseUiModel.from(context);
            float previewRatio = uiModel.getPreviewRatio();
            UiDataModel uiDataModel = UiDataModel.getInstance();
            Rect previewRect = uiDataModel.getTahFullStentsUiData().getPreviewAreaRect(previewRatio,
                    uiModel.getCurrentOrientation());
            int width = previewRect.width() != 0 ? previewRect.width() : UiInfoProvider.get(context).mainViewWidth / 2;
            hintButtonAreaLp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            // 根据旋转角度及镜像状态 获取布局方向
            if ((orientation == 90 ? AppUtil.isLayoutDirectionRtl() : !AppUtil.isLayoutDirectionRtl())) {
                hintButtonAreaLp.addRule(RelativeLayout.ALIGN_PARENT_END);
            } else {
                hintButtonAreaLp.addRule(RelativeLayout.ALIGN_PARENT_START);
            }
        } else {
            hintButtonAreaLp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        hintButtonArea.setLayoutParams(hintButtonAreaLp);
    }

    /**
     * 更新 uiType 提示按钮布局
     */
    public final void updateHintButtonLayout(UiType uiType, float previewRatio, boolean animate) {
        // Builds new hint-button params per style or type, then sets the top margin and applies
        // it, animating on phones. Unknown types return before layoutReady is set.
        if (hintButton == null) {
            return;
        }
        ViewParent parent = hintButton.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) parent;
        RelativeLayout.LayoutParams hintBtnLp;
        // TahFullStents measures the phone margin, and uses the horizontal switch-screen view's
        // side margins at 90 and 270 degrees.
        if (UiUtil.isTahFullStents(context)) {
            container.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            hintBtnLp = new RelativeLayout.LayoutParams(
                    AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width),
                    AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width));
            int marginRight = getHintButtonMargin(UiType.PHONE);
            ViewLayoutInfo viewLayoutInfo = BaseUiModel.from(context).getViewLayoutInfoMap()
                    .get(ViewLabel.SWITCH_SCREEN_HORIZONTAL).get();
            switch (orientation) {
                case 0:
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_END);
                    hintBtnLp.setMarginEnd(marginRight);
                    break;
                case 90:
                    marginRight = viewLayoutInfo.getMarginLeft().get();
                    if (AppUtil.isLayoutDirectionRtl()) {
                        hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_END);
                        hintBtnLp.setMarginEnd(marginRight);
                    } else {
                        hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_START);
                        hintBtnLp.setMarginStart(marginRight);
                    }
                    break;
                case 180:
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_START);
                    hintBtnLp.setMarginStart(marginRight);
                    break;
                case 270:
                    marginRight = viewLayoutInfo.getMarginRight().get();
                    if (!AppUtil.isLayoutDirectionRtl()) {
                        hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_END);
                        hintBtnLp.setMarginEnd(marginRight);
                    } else {
                        hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_START);
                        hintBtnLp.setMarginStart(marginRight);
                    }
                    break;
                default:
                    // Do nothing
                    break;
            }
            hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (UiUtil.isFlipStentsUiStyle(context)) {
            // FLIP_STENTS pins the button top-left with the stents foot-bar margin, whatever the
            // orientation.
            hintBtnLp = new RelativeLayout.LayoutParams(
                    AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width),
                    AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width));
            hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            hintBtnLp.setMargins(getHintButtonMargin(null), 0, 0, 0);
        } else if (uiType == UiType.PHONE) {
            // Phones anchor the button top-end; the top margin is set after the branches.
            container.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            hintBtnLp = new RelativeLayout.LayoutParams(
                    AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width),
                    AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width));
            hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_END);
            hintBtnLp.setMarginEnd(getHintButtonMargin(UiType.PHONE));
        } else if (uiType == UiType.TAH_FULL) {
            // TAH_FULL forces LTR direction, so the left and right rules and margins below refer
            // to physical sides.
            container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            hintBtnLp = new RelativeLayout.LayoutParams(
                    AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width),
                    AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width));
            // The offset centres the button on the split-screen control. For example, a control
            // width of 100, an edge margin of 40 and a button width of 48 give 50 + 40 - 24 = 66,
            // and the button sits just past the control's far edge.
            int margin = AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width) / 2;
            int value;
            int offset;
            switch (orientation) {
                case 0:
                    value = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getMarginRight().get();
                    offset = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getWidth().get() / 2 + value - margin;
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    hintBtnLp.rightMargin = offset;
                    value = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getMarginTop().get();
                    hintBtnLp.topMargin = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getHeight().get() + value;
                    break;
                case 90:
                    value = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getMarginTop().get();
                    offset = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getWidth().get() / 2 + value - margin;
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    hintBtnLp.topMargin = offset;
                    value = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getMarginLeft().get();
                    hintBtnLp.leftMargin = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getHeight().get() + value;
                    break;
                case 180:
                    value = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getMarginLeft().get();
                    offset = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getWidth().get() / 2 + value - margin;
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    hintBtnLp.leftMargin = offset;
                    value = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getMarginBottom().get();
                    hintBtnLp.bottomMargin = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getHeight().get() + value;
                    break;
                case 270:
                    value = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getMarginBottom().get();
                    offset = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getWidth().get() / 2 + value - margin;
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    hintBtnLp.bottomMargin = offset;
                    value = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getMarginRight().get();
                    hintBtnLp.rightMargin = BaseUiModel.from(context).getViewLayoutInfoMap()
                            .get(ViewLabel.SPLIT_SCREEN).get().getHeight().get() + value;
                    break;
                default:
                    Logger.i(TAG, "updateHintButtonOfOthers no orientation");
                    break;
            }
        } else if (uiType == UiType.LAND_PAD) {
            container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            hintBtnLp = new RelativeLayout.LayoutParams(
                    AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width),
                    AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width));
            UiDataModel modeUi = UiDataModel.getInstance();
            // LAND_PAD centres the button on the footer bar's shorter side and places it next to
            // the 16:9 or 4:3 preview edges for each orientation.
            int width = Math.min(modeUi.getTahFullOrPadUiData().getContainerSideLength(Location.FOOTER_BAR, true),
                    UiDataModel.getInstance().getTahFullOrPadUiData().getContainerSideLength(Location.FOOTER_BAR, false));
            int margin = AppUtil.getDimensionPixelSize(R.dimen.tip_hint_width) / 2;
            int value;
            int offset;
            switch (orientation) {
                case 0:
                    value = BaseUiModel.from(uiService.getContext()).createContainerLayoutParams(
                            Location.FOOTER_BAR, 0).rightMargin;
                    offset = width / 2 + value - margin;
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    hintBtnLp.rightMargin = offset;
                    value = BaseUiModel.from(uiService.getContext()).getRect16to9().get().top;
                    hintBtnLp.topMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2) + value;
                    break;
                case 90:
                    value = BaseUiModel.from(uiService.getContext()).createContainerLayoutParams(
                            Location.FOOTER_BAR, 90).topMargin;
                    offset = width / 2 + value - margin;
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    hintBtnLp.topMargin = offset;
                    value = BaseUiModel.from(uiService.getContext()).getRect4to3().get().left;
                    hintBtnLp.leftMargin = value - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2)
                            - AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width);
                    break;
                case 180:
                    value = BaseUiModel.from(uiService.getContext()).createContainerLayoutParams(
                            Location.FOOTER_BAR, 180).leftMargin;
                    offset = width / 2 + value - margin;
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    hintBtnLp.leftMargin = offset;
                    value = BaseUiModel.from(uiService.getContext()).getRect16to9().get().top;
                    hintBtnLp.bottomMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2) + value;
                    break;
                case 270:
                    value = BaseUiModel.from(uiService.getContext()).createContainerLayoutParams(
                            Location.FOOTER_BAR, 270).bottomMargin;
                    offset = width / 2 + value - margin;
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    hintBtnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    hintBtnLp.bottomMargin = offset;
                    value = BaseUiModel.from(uiService.getContext()).getRect4to3().get().left;
                    hintBtnLp.rightMargin = value - AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2)
                            - AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width);
                    break;
                default:
                    Logger.i(TAG, "updateHintButtonOfOthers no orientation");
                    break;
            }
        } else {
            // Unsupported types leave the button and layoutReady unchanged.
            Logger.w(TAG, "the scene is not entered when updatingHintButton");
            return;
        }
        // TahFullStents overrides the top margin: below the tab bar (or the preview top when the
        // gap is small) at 0 degrees, above the tab bar or preview bottom at 180, and at the
        // tab-bar top when landscape.
        if (UiUtil.isTahFullStents(context)) {
            Rect tabbarRect = BaseUiModel.from(uiService.getContext()).getTabBarRect().get();
            Rect previewRect = BaseUiModel.from(context).getPreviewAreaRect(previewRatio);
            int tabbarhight = AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_tabbar);
            int topMargin = 0;
            int bottom = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
            if (orientation == 0) {
                int jianxi = previewRect.top - tabbarRect.bottom;
                topMargin = tabbarRect.bottom + bottom;
                if (jianxi > 0 && jianxi < tabbarhight) {
                    topMargin = previewRect.top + bottom;
                }
            } else if (orientation == 180) {
                // At 180 degrees the button is one spacing plus its height above the preview
                // bottom, or above the tab-bar top when the preview extends past the tab bar by
                // more than the tab-bar margin.
                int jianxi = previewRect.bottom - tabbarRect.top;
                topMargin = previewRect.bottom - bottom - hintBtnLp.height;
                if (jianxi > 0 && jianxi > tabbarhight) {
                    topMargin = tabbarRect.top - bottom - hintBtnLp.height;
                }
            } else if (orientation == 270 || orientation == 90) {
                topMargin = tabbarRect.top;
            } else {
                Logger.pass();
            }
            hintBtnLp.topMargin = topMargin;
            hintButton.setLayoutParams(hintBtnLp);
        } else if (UiUtil.isFlipStentsUiStyle(context)) {
            hintBtnLp.topMargin = AppUtil.getDimensionPixelSize(R.dimen.foot_bar_height_append_for_elsa_hd);
            hintButton.setLayoutParams(hintBtnLp);
        } else if (uiType == UiType.PHONE) {
            // Phones animate from the current top margin to the computed one over 200 ms, reusing
            // the same params object on each frame.
            if (hintButton.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                int startTopMargin = ((RelativeLayout.LayoutParams) hintButton.getLayoutParams()).topMargin;
                int endTopMargin = getPhoneHintTop(previewRatio);
                ValueAnimator animator = ValueAnimator.ofInt(startTopMargin, endTopMargin);
                animator.setDuration(200);
                animator.addUpdateListener(animation -> {
                    int topMargin = (int) animation.getAnimatedValue();
                    hintBtnLp.topMargin = topMargin;
                    hintButton.setLayoutParams(hintBtnLp);
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resetPendingTopMargin(TipScreenArea.this);
                    }
                });
                // A start margin of 0 means the button has not been placed yet, so it jumps
                // straight to the target; equal margins also skip the animation.
                if (animate && !animator.isRunning() && startTopMargin != 0
                    && endTopMargin != startTopMargin) {
                    // While the animation runs, listeners are given the target margin; the end
                    // listener clears it.
                    pendingTopMargin = endTopMargin;
                    hintBtnLp.topMargin = startTopMargin;
                    hintButton.setLayoutParams(hintBtnLp);
                    animator.start();
                } else {
                    hintBtnLp.topMargin = endTopMargin;
                    hintButton.setLayoutParams(hintBtnLp);
                }
            }
        } else {
            hintButton.setLayoutParams(hintBtnLp);
        }
        // The exposure tip depends on whether the hint button is shown, so it is recomputed after
        // every hint-button layout.
        layoutReady = true;
        updateExposureTipLayout(exposureTipView, this.uiType);
    }

    /**
     * getDynamicAnimatorListener
     *
     * @return DynamicEngine.DynamicAnimatorListener
     */
    @Override
    public final DynamicEngine.DynamicAnimatorListener getDynamicAnimatorListener() {
        return dynamicAnimatorListener;
    }

    /**
     * Reset hint state.
     */
    public final void resetHintState() {
        if (hintManager != null) {
            hintManager.reset();
        }
    }

    public final void clearResetHint() {
        if (resetHintManager != null) {
            resetHintManager.updateButtonVisibility();
        }
    }

    /**
     * @return View
     */
    @Override
    public final View getView() {
        return tipScreenLayout;
    }

    /**
     * setContainerAlpha
     *
     * @param alpha alpha
     */
    public final void setContainerAlpha(float alpha) {
        // Special modes, and modes that support shutter optimisation, keep the tip container shown
        // and fade only the external views. Other modes hide the whole tip container when alpha is
        // zero.
        if (specialModeNames.contains(currentModeName)) {
            uiService.showContainer(Location.TIP_AREA, TAG);
            tipAreaLayout.setAlpha(1f);
            externalViewHolder.setAlpha(alpha);
        } else {
            // Camera characteristics are chosen by the current lens direction before checking
            // shutter optimisation.
            SilentCameraCharacteristics mModeCameraCharacteristics = uiService != null
                    && ((CameraModeContext) uiService.getFunctionEnvironment())
                    .isFrontCamera() ? CameraUtil.getFrontCameraCharacteristics() :
                    CameraUtil.getBackCameraCharacteristics();
            if (CameraUtil.isSupportShutterOptimization(currentModeName,
                mModeCameraCharacteristics)) {
                uiService.showContainer(Location.TIP_AREA, TAG);
                tipAreaLayout.setAlpha(1f);
                externalViewHolder.setAlpha(alpha);
            } else {
                if (Util.floatEqual(alpha, 0.0F)) {
                    // 快门透明度为0时，隐藏提示区
                    uiService.hideContainer(Location.TIP_AREA, TAG);
                } else {
                    uiService.showContainer(Location.TIP_AREA, TAG);
                }
                externalViewHolder.setAlpha(1f);
            }
        }

        // In FLIP style the hint and reset buttons are always made fully transparent, whatever
        // alpha was passed.
        if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP) {
            alpha = 0;
        }

        if (hintButton != null) {
            hintButton.setAlpha(alpha);
        }

        if (resetHintButton != null) {
            resetHintButton.setAlpha(alpha);
        }
    }

    public final void setHintVisibleFlag(boolean visible) {
        if (hintManager != null) {
            hintManager.setVisibleFlag(visible);
        }
    }

    @Override
    public final void removeAllExternalViews() {
    }

    /**
     * removeExternalView
     *
     * @param view view
     */
    @Override
    public final void removeExternalView(View view) {
        // Mirrors addExternalView: the mode-introduce view is cleared from the hint manager, and
        // other views leave the conflict manager and the holder.
        if (view == null) {
            return;
        }
        // 查看 tipScreenLayout 是否初始化
        if (tipScreenLayout == null) {
            tipScreenLayout = containerGroup.findViewById(R.id.tip_screen);
        }
        if (tipScreenLayout == null) {
            return;
        }
        // 判断视图是否为模式介绍, 或者是其他视图
        if ("view_tag_mode_introduce".equals(view.getTag())) {
            // 如果是模式介绍, 则清除提示按钮管理类的视图
            if (hintManager != null) {
                hintManager.setHintView(null);
            } else {
                Logger.e(TAG, "setHintView ignored, tipHintManager not prepared.");
            }
        } else {
            if (view instanceof Conflictable) {
                conflictManager.remove((Conflictable) view);
            }
            this.externalViewHolder.removeView(view);

            // Clears the stored reference so later relayouts stop touching the removed view.
            if ("view_tag_exposure_tip".equals(view.getTag())) {
                exposureTipView = null;
            } else if ("view_tag_super_resolution_icon".equals(view.getTag())) {
                superResolutionIconView = null;
            } else if ("view_best_moment_icon".equals(view.getTag())) {
                bestMomentIconView = null;
            } else {
                Logger.d(TAG, "Invalid view to remove.");
            }

        }
    }

    /**
     * Static form of the tip text relayout, used from the capture callback with rotation argument
     * 0.
     */
    static void updateTipLayout(TipScreenArea tipScreenArea, int orientation) {
        if (tipScreenArea.containerGroup != null && tipScreenArea.context != null) {
            TipLayout cameraTips = tipScreenArea.containerGroup.findViewById(R.id.camera_tips);
            if (cameraTips != null) {
                cameraTips.updateTipLayout(orientation, TipScreenArea.zeroValue);
            }
        }
    }

    /**
     * Skipped until the first hint-button layout. When animated it waits 200 ms, the same length
     * as the button animation; FLIP style never animates.
     */
    public final void postHintBtnUpdate(int tag, boolean animate) {
        if (!layoutReady) {
            return;
        }
        boolean hasAnimation = animate && (UiDataModel.getInstance().getCurrentUiStyle() != UiStyle.FLIP);
        long delayMillis = hasAnimation ? 200 : zeroValue;
        mainHandler.postDelayed(() -> refreshLayout(hasAnimation), delayMillis);
    }

    /**
     * updateElements
     *
     * @param menuHolders menuHolders
     */
    @Override
    public final void updateElements(@NonNull List<RadioMenuHolder> menuHolders) {
        // Views from the previous holders are removed first, so re-sent holders are not added
        // twice.
        for (RadioMenuHolder holder : elements) {
            removeExternalView(holder.getView());
        }
        for (RadioMenuHolder holder : menuHolders) {
            // Tags are set before adding, so addExternalView routes these icons to
            // updateIconLayout.
            if (FeatureId.SUPER_RESOLUTION.equals(holder.getFeatureId())) {
                holder.getView().setTag("view_tag_super_resolution_icon");
            }
            if (FeatureId.BUTTON_BEST_MOMENT_ENTRY.equals(holder.getFeatureId())) {
                holder.getView().setTag("view_best_moment_icon");
            }
            addExternalView(holder.getView());
        }
        AppUtil.setElementScale(hintButton, -1);
        AppUtil.setElementScale(resetHintButton, -1);

        // A result of -1 leaves the hint area padding unchanged; any other value becomes its right
        // padding.
        int tabBarRight = AppUtil.getRightPaddingOfLayout(
            AppUtil.getDimensionPixelSize(R.dimen.tab_bar_padding_right));
        if (tabBarRight != -1) {
            hintButtonArea.setPadding(0, 0, tabBarRight, 0);
        }

        // Stores the holders so the next call can remove them.
        elements = menuHolders;
    }

    public final void setResetHintState(int state, boolean highlight) {
        if (resetHintManager != null) {
            resetHintManager.setButtonVisible(state, highlight);
        }
    }

    public final void updateTipAreaIfNeed() {
        // Needs a known orientation and mode name; otherwise it only logs.
        if (orientation == -1 || this.currentModeName == null) {
            Logger.i(TAG, "updateTipAreaIfNeed : error");
            return;
        }

        updateTipAreaLayout(orientation, previewSizeChanged, uiType, currentModeName);
    }

    /**
     * Update stents gallery layout.
     */
    public final void updateStentsGalleryLayout(int modeType) {

        // Only outward-fold products with a non-zero stents macro-block limit change the gallery
        // layout; otherwise galleryMode is left unchanged.
        if (!CustomConfigurationUtil.isOutwardFoldProduct() || CameraUtil.getMaxNumberOfMacroBlocksForStentsRecordVideo() == zeroValue) {
            return;
        }

        galleryMode = modeType;
        RelativeLayout.LayoutParams cameraTipAreaLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (modeType == 2) {
            // In gallery mode 2 the holder spans the gallery plus its margins at full height,
            // anchored opposite the preview, and is offset by the preview width at 0 or 270
            // degrees.
            cameraTipAreaLayoutParams.width = UiDesignData.getGalleryWidth() + UiDesignData.STENTS_LITE_GALLERY_MARGIN_LEFT + UiDesignData.STENTS_LITE_GALLERY_MARGIN_RIGHT;
            cameraTipAreaLayoutParams.height = UiInfoProvider.get(context).mainViewHeight;
            int previewWidth = BaseUiModel.from(context).getPreviewAreaRect().get().width();
            if (AppUtil.isLayoutDirectionRtl()) {
                cameraTipAreaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                if (orientation == 0 || orientation == 270) {
                    cameraTipAreaLayoutParams.setMarginStart(previewWidth);
                }
            } else {
                cameraTipAreaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                if (orientation == 0 || orientation == 270) {
                    cameraTipAreaLayoutParams.setMarginEnd(previewWidth);
                }
            }
        } else {
            // Other modes copy the TIP_AREA container's size and four margins from the model.
            cameraTipAreaLayoutParams.width = BaseUiModel.from(context).getContainerRect(Location.TIP_AREA).width();
            cameraTipAreaLayoutParams.height = BaseUiModel.from(context).getContainerRect(Location.TIP_AREA).height();
            cameraTipAreaLayoutParams.topMargin = (int) BaseUiModel.from(context).getContainerLayoutInfoMap().get(Location.TIP_AREA).get().getMarginTop().get();
            cameraTipAreaLayoutParams.bottomMargin = (int) BaseUiModel.from(context).getContainerLayoutInfoMap().get(Location.TIP_AREA).get().getMarginBottom().get();
            cameraTipAreaLayoutParams.leftMargin = (int) BaseUiModel.from(context).getContainerLayoutInfoMap().get(Location.TIP_AREA).get().getMarginLeft().get();
            cameraTipAreaLayoutParams.rightMargin = (int) BaseUiModel.from(context).getContainerLayoutInfoMap().get(Location.TIP_AREA).get().getMarginRight().get();
        }

        tipAreaHolder.setLayoutParams(cameraTipAreaLayoutParams);
    }

    public final void setHintBtnLayoutChangeListener(HintBtnLayoutChangeListener listener) {
        hintLayoutListener = listener;
        // The new listener is told the current layout straight away, from the button's params
        // rather than any pending target.
        notifyHintLayoutChanged(Integer.MIN_VALUE, orientation, uiType);
    }

    /**
     * As a sticky subscriber it also receives the last posted event on registration; the margin is
     * applied on the UI thread.
     */
    @Subscribe(sticky = true)
    public void onPortraiMovieModeSwitch(@NonNull GlobalChangeEvent.PortraitMovieEvent portraitMovieEvent) {
        Logger.i(TAG, "onPortraiMovieModeSwitch " + portraitMovieEvent.getMarginWidth());
        AppUtil.runOnUiThread(() -> applyPortraitMovieMargin(this, portraitMovieEvent));
    }

    @Override
    public void onPreviewAreaChanged(PreviewAreaInfo areaInfo) {}

    /**
     * Ignores -1. A real change of orientation refreshes the layout with animation and notifies
     * listeners; translation, Y offset and area layout are then recomputed in every case.
     */
    @Override
    public void onOrientationChanged(int orientation, boolean animated) {
        if (orientation == -1) {
            Logger.w(TAG, "onOrientationChanged, event is null or unknown");
            return;
        }
        // UI type is fetched from the service the first time, so later layout code has a non-null
        // type.
        if (uiType == null) {
            uiType = this.uiService.getUiType();
        }
        if (orientation != this.orientation) {
            this.orientation = orientation;
            refreshLayout(true);
            // The UI type is passed as null here, so the listener gets only the margin and
            // orientation.
            notifyHintLayoutChanged(this.pendingTopMargin, orientation, null);
        }
        if (tipLayout != null) {
            tipLayout.onOrientationChanged(orientation);
        }
        float previewRatio = getPreviewRatio2();
        // Translation uses the last preview size ratio with fraction 1, which places it at its
        // final position.
        updateTipAreaTranslation(previewRatio, 1);
        if (tipAreaLayout != null) {
            tipAreaTranslationY = this.tipAreaTranslationY;
            // Y offset is applied only at 90 or 270 degrees and cleared at 0 or 180.
            float translationY = this.orientation % 180 == 0 ? 0 : tipAreaTranslationY;
            tipAreaLayout.setTranslationY(translationY);
        }
        updateTipAreaLayout(orientation, previewSizeChanged, uiType, currentModeName);
    }

    /**
     * Places the reset button from a copy of the hint button's params, shifted by hintButtonOffset
     * when the hint button may be visible. resetLocationSet is marked even on early returns after
     * the first check.
     */
    private void updateResetButtonLayout(UiType uiType, float mPreviewViewRatioTo, boolean animate) {
        if (resetHintButton == null || hintButton == null || !(resetHintButton.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup.LayoutParams params = hintButton.getLayoutParams();
        if (!(params instanceof RelativeLayout.LayoutParams)) {
            resetLocationSet = true;
            return;
        }

        RelativeLayout.LayoutParams resetBtnLp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params);
        ViewGroup.LayoutParams layoutParams;
        int endTopMargin;
        // FLIP_STENTS ignores the hint button and pins the reset button right, below the stents
        // tab bar, using different formulas before and after initialisation.
        if (UiUtil.isFlipStentsUiStyle(context)) {
            RelativeLayout.LayoutParams flipStentsLp = new RelativeLayout.LayoutParams(
                    AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width),
                    AppUtil.getDimensionPixelSize(R.dimen.tip_button_common_width));
            flipStentsLp.alignWithParent = true;
            flipStentsLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            Rect footBarContainerRect = UiDataModel.getInstance().getFlipStentsUiData()
                    .getContainerRect(Location.TAB_BAR, true);

            int marginTop;
            if (LogMessageBuilder.isInitialized()) {
                marginTop = AppUtil.getDimensionPixelSize(R.dimen.camera_tips_button_height)
                        + footBarContainerRect.height()
                        - AppUtil.getDimensionPixelSize(R.dimen.button_group_item_padding_bottom);
            } else {
                // 初始化时，不依赖拍照区容器
                marginTop = UiDataModel.getInstance().getCurrentUiData().getViewHeight()
                        + AppUtil.getDimensionPixelSize(R.dimen.flip_stents_container_safe_distance)
                        + footBarContainerRect.height();
            }
            int margin = AppUtil.getDimensionPixelSize(R.dimen.foot_bar_height_append_for_elsa_hd);

            flipStentsLp.setMargins(0, marginTop, margin, 0);
            resetHintButton.setLayoutParams(flipStentsLp);
            return;
        } else if (uiType == UiType.PHONE) {
            layoutParams = resetHintButton.getLayoutParams();
            if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
                resetLocationSet = true;
                return;
            }
            RelativeLayout.LayoutParams resetHintLP = (RelativeLayout.LayoutParams) layoutParams;
            int startTopMargin = resetHintLP.topMargin;
            endTopMargin = getPhoneHintTop(mPreviewViewRatioTo);
            if (needsHintButtonUpdate()) {
                endTopMargin += hintButtonOffset;

                Rect tabbarRect = BaseUiModel.from(uiService.getContext()).getTabBarRect().get();
                int tabbarButtom = tabbarRect.bottom;

                Rect previewRect = BaseUiModel.from(context).getPreviewAreaRect(mPreviewViewRatioTo);
                int preViewMargin = previewRect.top;
                int jianxi = preViewMargin - tabbarButtom;
                int tabbarhight = AppUtil.getDimensionPixelSize(R.dimen.tip_button_margin_tabbar);
                // When the preview starts more than the tab-bar margin below the tab bar, the
                // reset button goes just inside the preview instead of being offset.
                if (jianxi > tabbarhight) {
                    endTopMargin = preViewMargin + AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
                }
            }
            ValueAnimator animator = ValueAnimator.ofInt(startTopMargin, endTopMargin);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                int topMargin = (int) animation.getAnimatedValue();
                resetBtnLp.topMargin = topMargin;
                resetHintButton.setLayoutParams(resetBtnLp);
            });
            // Same skip rules as the hint button: no animation when unplaced (margin 0) or already
            // at the target.
            if (animate && !animator.isRunning() && startTopMargin != zeroValue
                    && endTopMargin != startTopMargin) {
                resetBtnLp.topMargin = startTopMargin;
                resetHintButton.setLayoutParams(resetBtnLp);
                animator.start();
            } else {
                resetBtnLp.topMargin = endTopMargin;
                resetHintButton.setLayoutParams(resetBtnLp);
            }
            resetLocationSet = true;

        } else if (!needsHintButtonUpdate()) {
            resetHintButton.setLayoutParams(resetBtnLp);
            resetLocationSet = true;
        } else if (UiUtil.isTahFullStents(context)) {
            // Stents shift along the edge the button is anchored to; at 180 degrees the top margin
            // decreases, because that layout keeps a top anchor.
            switch (orientation) {
                case 0:
                    resetBtnLp.topMargin = resetBtnLp.topMargin + hintButtonOffset;
                    break;
                case 90:
                    resetBtnLp.leftMargin = resetBtnLp.leftMargin + hintButtonOffset;
                    break;
                case 180:
                    resetBtnLp.topMargin = resetBtnLp.topMargin - hintButtonOffset;
                    break;
                case 270:
                    resetBtnLp.rightMargin = resetBtnLp.rightMargin + hintButtonOffset;
                    break;
                default:
                    Logger.i(TAG, "updateResetButtonForStents no orientation");
                    break;
            }
            if (resetHintButton != null) {
                resetHintButton.setLayoutParams(resetBtnLp);
            }
        } else {
            // Pad and full-display layouts shift outward from their anchor edge: top, left, bottom
            // or right depending on the orientation.
            switch (orientation) {
                case 0:
                    resetBtnLp.topMargin = resetBtnLp.topMargin + hintButtonOffset;
                    break;
                case 90:
                    resetBtnLp.leftMargin = resetBtnLp.leftMargin + hintButtonOffset;
                    break;
                case 180:
                    resetBtnLp.bottomMargin = resetBtnLp.bottomMargin + hintButtonOffset;
                    break;
                case 270:
                    resetBtnLp.rightMargin = resetBtnLp.rightMargin + hintButtonOffset;
                    break;
                default:
                    Logger.i(TAG, "updateResetButtonForPadAndFullDisp no orientation");
                    break;
            }
            if (resetHintButton != null) {
                resetHintButton.setLayoutParams(resetBtnLp);
            }
        }
        resetLocationSet = true;
    }

    @Override
    public final void onUiStyleChanged(UiStyle uiStyle, @Nullable DynamicEngine.AnimatorInfo animatorInfo) {
        // Only a real style change triggers a refresh; it animates unless this is an inward-fold V
        // product.
        if (lastUiStyle != uiStyle) {
            lastUiStyle = uiStyle;
            refreshLayout(!CustomConfigurationUtil.isInwardFoldProductV());
        }
        // Orientation -1 and a null type tell the listener that only the margin is meaningful.
        notifyHintLayoutChanged(pendingTopMargin, -1, null);
        if (tipLayout == null) {
            return;
        }
        // Tip text stays upright at 180 degrees only in PHONE and FLIP_STENTS styles.
        tipLayout.rotateTo0DegreeIn180Degree(uiStyle == UiStyle.PHONE
            || uiStyle == UiStyle.FLIP_STENTS);
        // Flip styles turn off the hint button flag and put the reset button in state 17.
        if (UiUtil.isFlipUiStyle(context)) {
            hintManager.setVisibleFlag(false);
            resetHintManager.setButtonVisible(17, false);
        }
        updatePanelListener();
    }

    @Override
    public final void onUiType(UiType uiType, boolean animate) {
        // Repeated calls with the same type do nothing.
        if (this.uiType == uiType) {
            return;
        }

        this.uiType = uiType;
        if (tipLayout != null) {
            tipLayout.onUiType(uiType, animate);
        }
        TipLayout cameraTips = (TipLayout) containerGroup.findViewById(R.id.camera_tips);
        if (this.uiType == UiType.PHONE) {
            cameraTips.rotateTo0DegreeIn180Degree(true);
        } else {
            cameraTips.rotateTo0DegreeIn180Degree(false);
        }
        // Any pending animation target is dropped, because it was computed for the old type.
        pendingTopMargin = Integer.MIN_VALUE;
        refreshLayout(true);
        notifyHintLayoutChanged(pendingTopMargin, -1, this.uiType);
        DevkitUiUtil.setLayoutDirectionLtrWhenLandscape(tipScreenLayout, this.uiType);
        // Tip area and external view layouts for the new type are redone on the main thread after
        // the button refresh.
        HandlerThreadUtil.runOnMainThread(true, () -> {
            updateTipAreaLayout(orientation, previewSizeChanged, uiType, currentModeName);
            updateExposureTipLayout(exposureTipView, uiType);
            updateIconLayout(superResolutionIconView, uiType);
            updateIconLayout(bestMomentIconView, uiType);
        });
        updatePanelListener();
    }

    /**
     * Lays out the hint area, hint button and reset button in that order. The ratio here is
     * width/height of the current preview size, unlike getPreviewRatio2.
     */
    private void refreshLayout(boolean hasAnimation) {
        updateHintButtonTranslation(null, 1);
        updateHintButtonArea();
        if (previewSizeChanged != null) {
            Size size = previewSizeChanged.getCurrentPreviewSize();
            float currentPreviewRatio = (float) size.getWidth() / size.getHeight();
            updateHintButtonLayout(uiType, currentPreviewRatio, hasAnimation);
            updateResetButtonLayout(uiType, currentPreviewRatio, hasAnimation);
        }
    }

    /**
     * On fold-display products, leaves collaboration when the new mode does not support it, or
     * when it is MovieSlowMotionMode while collaboration is active.
     */
    static void judgeExitCollaboration(TipScreenArea tipScreenArea) {
        if (!CustomConfigurationUtil.isFoldDispProduct()) {
            Logger.d(TAG, "judgeShouldExitCollaborateStatus: return!");
        } else if (!FoldCollaborationManager.isCollaborateMode(tipScreenArea.currentModeName) ||
                ("com.hihonor.camera2.mode.movie.MovieSlowMotionMode".equals(tipScreenArea.currentModeName)
                        && FoldCollaborationManager.isEnteredCollaborationMode())) {
            Logger.d(TAG, "onSwitchModeEnd: exitCollaborationMode!");
            FoldCollaborationManager.exitCollaborationMode(false);
        }
    }

    /**
     * Hides the tip screen only in Vlog mode on initialised FLIP_STENTS with the panel open and
     * the preview cover gone; every other case shows it.
     */
    static void updateTipAreaVisibility(TipScreenArea tipScreenArea, boolean hasAnimation) {
        boolean isStoryMode = CameraUtil.isVlogMode(ActivityUtil.getUiService(tipScreenArea.context)
            .getFunctionEnvironment().getMode());
        boolean isStentsAndUnfold = UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS
                && LogMessageBuilder.isInitialized();
        boolean isTipsFrameShow = hasAnimation;
        Activity activity = (Activity) tipScreenArea.context;
        View cover = activity.findViewById(R.id.touchable_preview_cover);
        // Vlog 模式且预览遮罩隐藏时，隐藏提示区域
        if (isStoryMode && isStentsAndUnfold && isTipsFrameShow && cover != null
            && cover.getVisibility() == View.GONE) {
            tipScreenArea.tipScreenLayout.setVisibility(View.GONE);
        } else {
            tipScreenArea.tipScreenLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Relayouts only the reset button using the current preview size ratio; nothing happens before
     * a preview size arrives.
     */
    public static void refreshResetButton(TipScreenArea tipScreenArea, boolean hasAnimation) {
        if (tipScreenArea.resetHintButton == null || tipScreenArea.hintButton == null) {
            return;
        }
        if (tipScreenArea.previewSizeChanged != null) {
            Size currentPreviewSize = tipScreenArea.previewSizeChanged.getCurrentPreviewSize();
            float currentPreviewRatio = (float) currentPreviewSize.getWidth() / currentPreviewSize.getHeight();
            tipScreenArea.updateResetButtonLayout(tipScreenArea.uiType, currentPreviewRatio, hasAnimation);
        }
    }

    /**
     * Runs on the UI thread after a mode change. It does the first placement of both buttons if
     * needed, updates the hint and reset managers, may enter fold collaboration, then relays out
     * the tip area and bottom tip.
     */
    public static void handleModeChanged(TipScreenArea tipScreenArea, CameraMode first) {
        Log log = Log.begin(TAG, "TipScreenArea onCurrentModeChanged");
        if (!tipScreenArea.layoutReady) {
            // Before any size is known the ratio defaults to 4/3; otherwise it is height/width of
            // the preview size, such as 1440/1080 = 1.333.
            float ratio = (float) 4 / 3;
            if (tipScreenArea.previewSizeChanged != null && tipScreenArea.hintButton != null) {
                Size size = tipScreenArea.previewSizeChanged.getSize();
                if (size != null) {
                    ratio = (float) size.getHeight() / size.getWidth();
                }
            }
            Logger.i(TAG, "initHintButtonLocation " + ratio);
            tipScreenArea.updateHintButtonLayout(tipScreenArea.uiService.getUiType(), ratio, true);
        }
        if (tipScreenArea.hintManager != null) {
            tipScreenArea.hintManager.onModeChanged(first);
        }
        if (!tipScreenArea.resetLocationSet) {
            float ratio = (float) 4 / 3;
            if (tipScreenArea.previewSizeChanged != null && tipScreenArea.resetHintButton != null) {
                Size size = tipScreenArea.previewSizeChanged.getSize();
                if (size != null) {
                    ratio = (float) size.getHeight() / size.getWidth();
                }
            }
            Logger.i(TAG, "initResetButtonLocation " + ratio);
            if (tipScreenArea.uiService != null) {
                tipScreenArea.updateResetButtonLayout(tipScreenArea.uiService.getUiType(), ratio, true);
            }
        }
        if (tipScreenArea.resetHintManager != null) {
            tipScreenArea.resetHintManager.initForMode(first);
        }
        // Collaboration is entered only from the main entry (or a non-Activity context) when it is
        // supported and not turned off, no rear selfie or front camera is in use, the mode is not
        // a story mode, and the more menu is closed.
        if (!(tipScreenArea.context instanceof Activity) || ActivityUtil.isEntryMain((Activity) tipScreenArea.context)) {
            if (!CustomConfigurationUtil.isSupportCollaboration()) {
                Logger.d(TAG, "judgeShouldEnterCollaborateStatus: return!");
            } else if ("off".equals(FoldCollaborationManager.getPreferenceCollaborateStatus())) {
                Logger.i(TAG, "judgeShouldEnterCollaborateStatus: getPreferenceCollaborateStatus value" +
                        " if off return!");
            } else if (RearCamSelfieManager.getInstance().isRearSelfieAvailable()) {
                Logger.i(TAG, "judgeShouldEnterCollaborateStatus: rear camera selfie is on, return!");
            } else if (tipScreenArea.uiService != null &&
                ((CameraModeContext) tipScreenArea.uiService.getFunctionEnvironment()).isFrontCamera()) {
                Logger.i(TAG, "judgeShouldEnterCollaborateStatus: isFrontCamera return!");
            } else if (first.getPlugin() != null && first.getPlugin().getMode() != null
                    && CameraUtil.isStoryMode(first.getPlugin().getMode())) {
                Logger.i(TAG, "judgeShouldEnterCollaborateStatus: modePluginWrap return!");
            } else {
                ModeSwitchService modeSwitchService = tipScreenArea.platformService != null
                        ? tipScreenArea.platformService.getService(ModeSwitchService.class) : null;
                if ((modeSwitchService != null) && (modeSwitchService.isMoreMenuShow())) {
                    Logger.i(TAG, "more menu page is shown, do not show dialog.");
                } else if (FoldCollaborationManager.isCollaborateMode(tipScreenArea.currentModeName) &&
                        !"com.hihonor.camera2.mode.movie.MovieSlowMotionMode".equals(tipScreenArea.currentModeName)
                        && FoldCollaborationManager.isExitedCollaborationMode()
                        && !FoldCollaborationManager.getExitBlackScreenTag()) {
                    Logger.i(TAG, "onSwitchModeEnd: enterCollaborationMode!");
                    FoldCollaborationManager.enterCollaborationMode(false);
                }
            }
        }

        tipScreenArea.updateTipAreaLayout(tipScreenArea.orientation, tipScreenArea.previewSizeChanged, tipScreenArea.uiType, tipScreenArea.currentModeName);
        View tipsBottomView = tipScreenArea.containerGroup.findViewById(R.id.tips_bottom_view);
        // In SuperSlowMotionMode the bottom tip cannot be clicked; it is clickable again in every
        // other mode.
        boolean isSuperSlowMdoe = "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode"
                .equals(tipScreenArea.currentModeName);
        if (isSuperSlowMdoe) {
            if (tipsBottomView != null) {
                tipsBottomView.setClickable(false);
            }
        } else {
            if (tipsBottomView != null) {
                tipsBottomView.setClickable(true);
            }
        }
        tipScreenArea.updateExposureTipLayout(tipScreenArea.exposureTipView, tipScreenArea.uiType);
        log.end();
    }

    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged previewLayoutSizeChanged) {
        // The event is stored before any layout, so the methods called below and later layout
        // passes read the new size.
        this.previewSizeChanged = previewLayoutSizeChanged;
        boolean isMovieScreenH = currentModeName != null && CameraUtil.isMovieMode(currentModeName);
        boolean isTahfullScreenH = uiType != null && uiType == UiType.TAH_FULL
                && !UiUtil.isTahFullStents(context)
                && (orientation == 0 || orientation == 180);
        // Movie mode on TAH_FULL portrait is skipped here because updateMovieTranslation moves it
        // frame by frame during the preview animation.
        if (!(isMovieScreenH && isTahfullScreenH)) {
            updateTipAreaTranslation(getPreviewRatio2(), 1f);
            updateTipAreaLayout(orientation, previewLayoutSizeChanged, uiType, currentModeName);
        }
        if (tipLayout != null) {
            tipLayout.updateMessageViewWidth();
        }
    }

    /**
     * Receives the hint button's top margin whenever it is re-laid out; orientation can be -1 and
     * the UI type can be null when not known.
     */
    public interface HintBtnLayoutChangeListener {
        void onLayoutChanged(int top, int orientation, UiType uiType);
    }
}
