/*
 * Keeps a queue of anchored tip bubbles for the camera UI and shows them one at a time. showBubble
 * adds an ActiveBubble to pendingBubbles, and showNextBubble takes the head of the queue once the
 * layout is ready and no full-screen page or dialog is up. It then finds the AnchorParam with the
 * same id in the table that buildAnchorParams rebuilds on every UI type or style change, and adds
 * the inflated bubble to the bubble_tip_holder container. While a bubble is current, the
 * controller listens for touches, more-menu and back-key actions and preview animations, and
 * hideBubble removes those listeners again. ActiveBubble places itself on orientation events: it
 * chooses an arrow direction indexed by orientation / 90, and layoutBubble turns the anchor rect
 * into clamped margins. BubbleRestoreState separately records in preferences whether a tip may
 * appear again.
 */
package com.hihonor.camera2.uiservice.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;


import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.TouchEventService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.uiservice.FullScreenViewControllerInterface;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.commonui.DialogRotateWrapper;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.container.modeswitch.view.more.MoreMenuUtils;
import com.hihonor.camera2.ui.deviceadapter.DynamicEngine;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.bubbleview.BubbleFrameLayout;
import com.hihonor.camera2.ui.element.bubbleview.BubbleStyle;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.renderer.view.VerticalTextView;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.LocalizeUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.PreviewMarginCalculator;
import com.hihonor.camera2.utils.StringUtil;

import format.StringFormatter;

import logging.MessageLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.Subscribe;

import uiinfo.UiInfoProvider;

/**
 * As a touch listener it is added to the touch service only while a bubble is on screen. The UI
 * type and UI style callbacks rebuild the anchor table and then retry the queue on the main
 * thread.
 */
public final class BubbleTextController extends TouchEventService.TouchListener
        implements OnUiTypeChangedCallback, UiStyleChangedCallback {

    /**
     * Minimum inset from the preview top in clampVertical, and the right-edge inset for stents
     * buttons whose arrow points up.
     */
    private static final int edgePadding = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_default_end);

    /**
     * Minimum distance kept between a bubble and the screen, tip-area or preview edges whenever a
     * horizontal or vertical clamp is applied.
     */
    private static final int edgeMargin = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);

    /**
     * Gap between the anchor edge and the bubble when the bubble draws an arrow. layoutBubble and
     * isNearEdge use gapLarge instead for anchors listed in noArrowAnchors.
     */
    private static final int gapMiddle;

    private static final int gapLarge;

    /**
     * Vertical gap used only for the lut movie bubble, which is placed edge-aligned with its
     * anchor instead of centered on it.
     */
    private static final int smallGap;

    /**
     * Initial AnchorParam.maxWidth, which onOrientationChanged applies to the bubble text view.
     */
    private static final int defaultMaxWidth;

    /**
     * Wider text limit, given only to the video switch-mode tip.
     */
    private static final int wideMaxWidth;

    /**
     * Max text width of the lut movie tip on TAH_FULL layouts, so the bubble matches the demo
     * preview width.
     */
    private static final int demoPreviewWidth;

    /**
     * Horizontal correction for lut movie bubbles placed beside their anchor: it is subtracted
     * when the arrow points left and added when it points right.
     */
    private static final int arrowSize;

    /**
     * Added to gapMiddle when ZONE bubbles are pulled back toward their anchor, and kept between
     * the bubble and the more-menu pager on stents.
     */
    private static final int arrowPadding;

    /**
     * Half the difference between the toggle icon background width and the icon height. For
     * example, a 48 px background and a 40 px icon give an inset of 4 px, which the video switch
     * anchors use as their offsets.
     */
    private static final int toggleInset;

    /**
     * Vertical shift that clampVertical applies at 90 and 270 degrees on pad-type layouts; it is
     * also the left padding of the pro lock anchor on phones.
     */
    private static final int rotationOffset;

    /**
     * Padding applied on all four sides of the side capture button anchor, which shrinks its
     * anchor rect before placement.
     */
    private static final int wideSpacing;

    /**
     * Horizontal shift for pad layouts in clampHorizontal, extra space around some anchors, and
     * the bottom overhang of the stents button bubbles.
     */
    private static final int sideOffset;

    /**
     * Padding on each side of the intelligent move capture anchor in the default layouts.
     */
    private static final int highlightPadding;

    /**
     * Per-anchor delay in milliseconds before a layout change is turned into a new bubble
     * position. Anchors that are not listed are repositioned with no delay.
     */
    private static final HashMap<String, Long> anchorShowDelays;

    /**
     * Anchors whose bubble is drawn without an arrow. hasNoArrow checks this list, and the bubble
     * then gets ArrowDirection.None and the larger gap.
     */
    private static final String[] noArrowAnchors;

    /**
     * Only anchors in this list are subject to isNearEdge. For all others the edge check returns
     * false, so they are never refused or dismissed for being near the preview edge.
     */
    private static final String[] edgeCheckAnchors;

    static {
        AppUtil.dpToPixel(80);
        // The pixel sizes are resolved once when the class is loaded. They therefore follow the
        // resources and density that apply at that moment.
        gapMiddle = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        gapLarge = AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);
        AppUtil.dpToPixel(6);
        smallGap = AppUtil.dpToPixel(4);
        AppUtil.dpToPixel(16);
        defaultMaxWidth = AppUtil.dpToPixel(240);
        wideMaxWidth = AppUtil.dpToPixel(260);
        demoPreviewWidth = AppUtil.getDimensionPixelSize(R.dimen.demo_preview_width_big);
        AppUtil.dpToPixel(8);
        arrowSize = AppUtil.dpToPixel(4);
        AppUtil.dpToPixel(12);
        arrowPadding = AppUtil.dpToPixel(4);
        // Integer division rounds the half-difference down. For example, sizes of 49 and 40 give
        // 4, not 4.5.
        toggleInset = (AppUtil.getDimensionPixelSize(R.dimen.toggle_button_icon_bg_width)
                        - AppUtil.getDimensionPixelSize(R.dimen.toggle_button_icon_height))
                / 2;
        rotationOffset = AppUtil.dpToPixel(24);
        wideSpacing = AppUtil.dpToPixel(36);
        sideOffset = AppUtil.dpToPixel(12);
        highlightPadding = AppUtil.dpToPixel(8);
        AppUtil.getColor(R.color.magic_moment_tips_background_color);
        // A double-brace initialiser, so the map is an anonymous HashMap subclass. It is only read
        // afterwards, through postLayoutUpdate.
        anchorShowDelays = new HashMap<String, Long>() {
            {
                put("anchor_best_moment_entry_tip", 200L);
                put("anchor_log_pro", 200L);
                put("anchor_lut_pro", 200L);
                put("anchor_collaborate", 200L);
            }
        };
        // The starred-face anchor is both arrowless and edge-checked, so it is refused when the
        // bubble plus the large gap would cross the preview edge.
        noArrowAnchors = new String[] {"cyber_focus_starred_face"};
        edgeCheckAnchors = new String[] {"cyber_focus_starred_face"};
    }

    /** Anchor area: defines the area/container where the anchor view is located */
    public enum AnchorArea {
        /**
         * layoutBubble clamps these bubbles horizontally on phone and stents, and keeps them below
         * the tab bar on phone. Without a tagged rect, computeAnchorRect shrinks the anchor to its
         * central half.
         */
        ANCHOR_AREA_TABBAR,

        /**
         * layoutBubble moves these bubbles back toward the anchor by arrowPadding plus gapMiddle
         * along the arrow axis, then clamps them horizontally.
         */
        ANCHOR_AREA_ZONE,

        /**
         * No layoutBubble case names this area, so it gets the default horizontal and vertical
         * clamps.
         */
        ANCHOR_AREA_TIPS,

        /**
         * Applies the per-anchor offsets, then clamps the bubble, except for the listed highlight
         * tips on non-stents TAH_FULL.
         */
        ANCHOR_AREA_BOTTOM_ALIGN,

        /**
         * Places the rear selfie guidance tip at fixed dimension values instead of deriving its
         * position from the anchor.
         */
        ANCHOR_AREA_LEFT_ALIGN,

        /** Preview area */
        ANCHOR_AREA_PREVIEW_AREA,

        /**
         * Stents screen buttons. The anchor rect is shrunk to its central half, and the bubble
         * snaps to a screen edge according to the arrow direction.
         */
        ANCHOR_AREA_STENTS_BUTTON,

        /** More menu */
        ANCHOR_AREA_MORE_MENU,

        /**
         * Initial area of every AnchorParam: the bubble is clamped both horizontally and
         * vertically.
         */
        ANCHOR_AREA_DEFAULT
    }

    /**
     * All three services are null when the controller is built without a PlatformService.
     */
    private final TouchEventService touchService;

    private final UserActionService userActionService;

    private final ModeSwitchService modeSwitchService;

    private final Bus bus;

    private final Context context;

    /**
     * Lookup table rebuilt by buildAnchorParams. Searches scan it in order and stop at the first
     * anchorId match, so a bubble whose id has no entry is skipped.
     */
    private ArrayList<AnchorParam> anchorParams;

    /**
     * FIFO queue of bubbles waiting to be shown. It is concurrent because the removal methods edit
     * it directly and post only the UI work to the main thread.
     */
    private ConcurrentLinkedQueue<ActiveBubble> pendingBubbles;

    /**
     * Callers waiting for the tip sequence to pass. dispatchTouchEvent polls one listener per
     * ACTION_DOWN once no bubbles are pending.
     */
    private ConcurrentLinkedQueue<UiServiceInterface.BubbleShownListener> shownListeners;

    /**
     * Set by onLayoutInitialized and never cleared here. Until then showNextBubble returns at once
     * and bubbles stay queued.
     */
    private boolean layoutInitialized;

    /**
     * Non-null exactly while the touch, action and preview-animator listeners are registered.
     * showNextBubble sets it and hideBubble clears it.
     */
    private ActiveBubble currentBubble;

    /**
     * Null until the first onUiType call. It is copied into each new ActiveBubble and read by
     * buildAnchorParams.
     */
    private UiType uiType;

    private DynamicEngine.DynamicAnimatorListener previewAnimatorListener;

    private UserActionService.ActionCallback moreMenuCallback;

    private UserActionService.ActionCallback backKeyCallback;

    public BubbleTextController(
            Context context, Bus bus, PlatformService platformService) {
        this.anchorParams = new ArrayList<>();
        this.pendingBubbles = new ConcurrentLinkedQueue<>();
        this.shownListeners = new ConcurrentLinkedQueue<>();
        this.layoutInitialized = false;
        // Hides the bubble during preview container animations by setting its alpha to 0 on start
        // and back to 1 on end.
        this.previewAnimatorListener =
                new DynamicEngine.DynamicAnimatorListener() {
                    // Starts at 0. The first animation that runs in any other orientation
                    // therefore turns off the fade-in for the next orientation-driven redisplay.
                    private int lastOrientation;

                    @Override
                    public final void onStart(
                            DynamicEngine.AnimatorRect animationType, Object object) {
                        DynamicEngine.AnimatorInfo animatorInfo = (DynamicEngine.AnimatorInfo) object;
                        final int currentOrientation =
                                BaseUiModel.from(context).getCurrentOrientation();
                        // When the orientation differs from the one seen at the previous animation
                        // start, the show animation is turned off. onEnd turns it back on.
                        if (lastOrientation != currentOrientation) {
                            lastOrientation = currentOrientation;
                            currentBubble.setShowAnimated(false);
                        }
                        if (currentBubble != null) {
                            currentBubble.setBubbleAlpha(0.0f);
                        }
                    }

                    @Override
                    public final void onAnimationUpdate(
                            DynamicEngine.AnimatorRect animatorRect, float scale) {
                    }

                    @Override
                    public final void onEnd(DynamicEngine.AnimatorRect animatorRect) {
                        currentBubble.setShowAnimated(true);
                        if (currentBubble != null) {
                            currentBubble.setBubbleAlpha(1.0f);
                        }
                    }

                    @Override
                    public final void onContainerHideEnd(DynamicEngine.AnimatorRect currentRect) {
                    }
                };
        // Hides the bubble when the more menu opens, which the callback recognises by a Boolean
        // true extra. Any other extra leaves the bubble in place.
        moreMenuCallback =
                new UserActionService.ActionCallback() {
                    @Override
                    public final void onAction(UserActionService.UserAction action, Object extra) {
                        if (action == UserActionService.UserAction.ACTION_MORE_MENU_SHOW
                                && extra instanceof Boolean && (Boolean) extra) {
                            Logger.d("BubbleTextController", "more menu shown, hide bubble");
                            hideBubble();
                        }
                    }
                };
        // A back key press hides the current bubble. Pending bubbles remain queued.
        backKeyCallback =
                new UserActionService.ActionCallback() {
                    @Override
                    public final void onAction(UserActionService.UserAction userAction, Object extra) {
                        if (userAction == UserActionService.UserAction.ACTION_PRESS_BACK_KEY) {
                            Logger.d("BubbleTextController", "press back key, hide bubble");
                            hideBubble();
                        }
                    }
                };
        this.context = context;
        this.bus = bus;
        // Subscribes onShutterEvent. release unregisters it.
        bus.register(this);
        ActivityUtil.getUiService(context).addUiStyleChangedCallback(this);
        // Without a platform service the lifecycle and black-screen callbacks are not registered,
        // and the service fields are set to null.
        if (platformService != null) {
            touchService = platformService.getService(TouchEventService.class);
            userActionService = platformService.getService(UserActionService.class);
            modeSwitchService = platformService.getService(ModeSwitchService.class);
            ActivityLifeCycleService lifeCycleService =
                    platformService.getService(ActivityLifeCycleService.class);
            lifeCycleService.addCallback(lifeCycleCallback);
            BlackScreenService blackScreenService =
                    platformService.getService(BlackScreenService.class);
            blackScreenService.addCallback(blackScreenCallback);
        } else {
            touchService = null;
            userActionService = null;
            modeSwitchService = null;
        }
    }

    /**
     * Re-runs positioning only when the shown bubble belongs to anchorId. anchorId must be
     * non-null because equals is called on it.
     */
    public static void updateBubble(BubbleTextController controller, String anchorId) {
        ActiveBubble bubbleText = controller.currentBubble;
        if (bubbleText != null && anchorId.equals(bubbleText.getAnchorId())) {
            androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(new StringBuilder("updateBubble "),
                    controller.currentBubble.getAnchorId(),
                    "BubbleTextController");
            ActiveBubble.sRefreshBubble(controller.currentBubble);
        }
    }

    /**
     * Writes the params only when the top or left margin actually differs. The bubble's layout
     * listener calls back into this method through layoutBubble, and setLayoutParams requests a
     * new layout, so an unconditional write would re-trigger layout endlessly. Right and bottom
     * margins are left as they are, and views without margin params are ignored.
     */
    static void setMarginsIfChanged(int topMargin, View view, int leftMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (layoutParams.topMargin != topMargin || layoutParams.leftMargin != leftMargin) {
                layoutParams.topMargin = topMargin;
                layoutParams.leftMargin = leftMargin;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Rebuilds every anchor definition for the current layout. Direction arrays are ordered by
     * orientation 0, 90, 180 and 270. Some branches test the uiType field and others the type
     * argument. Both callers make them equal: onUiType assigns the field first, and
     * onUiStyleChanged passes the field.
     */
    private void buildAnchorParams(UiType type) {
        anchorParams.clear();
        // On phone the pro lock arrow points down in every orientation. The padding cuts
        // rotationOffset from the left and sideOffset from the top of the anchor rect.
        AnchorParam lut_pro_entry2 =
                new AnchorParam("anchor_pro_lock", R.id.prophoto_menu_item_title);
        if (uiType == UiType.PHONE) {
            lut_pro_entry2.setArrowDirection2(BubbleStyle.ArrowDirection.Down);
            lut_pro_entry2.setPadding(rotationOffset, sideOffset, 0, 0);
        } else if (UiUtil.isTahFullStents(context)) {
            lut_pro_entry2.setArrowDirections(
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Down);
        } else {
            lut_pro_entry2.setArrowDirections(
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down);
        }
        // Moves the arrow to 75% of the bubble width. In clampHorizontal a 400 px bubble is then
        // shifted by (0.75 - 0.5) * 400 = 100 px, to the left, or to the right in Arabic, before
        // clamping.
        lut_pro_entry2.setCompactFactor();
        // The delay decides when the bubble fades in after an orientation event, here 500 ms
        // instead of the default 50.
        lut_pro_entry2.setDelay(500L);
        anchorParams.add(lut_pro_entry2);
        AnchorParam lookCamera = new AnchorParam("look_camera", R.id.look_camera_area);
        lookCamera.setArrowDirection2(BubbleStyle.ArrowDirection.Left);
        anchorParams.add(lookCamera);
        AnchorParam rightToggle = new AnchorParam("anchor_right_toggle", R.id.feature_beauty_makeup);
        rightToggle.setArrowDirection2(BubbleStyle.ArrowDirection.Down);
        anchorParams.add(rightToggle);
        // View id -1 is View.NO_ID, which findViewById never matches. The anchor is therefore
        // found by its anchorId tag under main_view.
        lut_pro_entry2 = new AnchorParam("anchor_slow_motion_detect", -1);
        lut_pro_entry2.setArrowDirections(
                BubbleStyle.ArrowDirection.Up,
                BubbleStyle.ArrowDirection.Right,
                BubbleStyle.ArrowDirection.Up,
                BubbleStyle.ArrowDirection.Left);
        lut_pro_entry2.setDelay(1000L);
        anchorParams.add(lut_pro_entry2);
        AnchorParam lut_pro_entry1 =
                new AnchorParam("anchor_side_capture_button_tip", R.id.side_capture_button);
        lut_pro_entry1.setArrowDirection2(BubbleStyle.ArrowDirection.Right);
        // Shrinks the side capture button rect by wideSpacing on every side before the arrow side
        // is measured.
        lut_pro_entry1.setPadding(wideSpacing, wideSpacing, wideSpacing, wideSpacing);
        lut_pro_entry1.setDelay(200L);
        anchorParams.add(lut_pro_entry1);
        AnchorParam parse_sku_file_3 =
                new AnchorParam("cyber_focus_starred_face", R.id.cyber_focus_tracking_view);
        parse_sku_file_3.setArrowDirections(
                BubbleStyle.ArrowDirection.Down,
                BubbleStyle.ArrowDirection.Right,
                BubbleStyle.ArrowDirection.Up,
                BubbleStyle.ArrowDirection.Left);
        // The preview area confines up or down bubbles horizontally inside the preview on phone.
        // This anchor is also edge-checked and drawn without an arrow.
        parse_sku_file_3.setAnchorArea(AnchorArea.ANCHOR_AREA_PREVIEW_AREA);
        anchorParams.add(parse_sku_file_3);
        AnchorParam anchorParam33 =
                new AnchorParam("more_menu_tip", R.id.more_menu_bubble_tip);
        if (uiType == UiType.PHONE) {
            // The side direction is used at 90 and 270 degrees, and it flips to Up in
            // right-to-left layouts.
            BubbleStyle.ArrowDirection sideDirection = AppUtil.isLayoutDirectionRtl()
                    ? BubbleStyle.ArrowDirection.Up
                    : BubbleStyle.ArrowDirection.Left;
            anchorParam33.setArrowDirections(
                    BubbleStyle.ArrowDirection.Down,
                    sideDirection,
                    BubbleStyle.ArrowDirection.Down,
                    sideDirection);
            anchorParam33.setPadding(0, AppUtil.dpToPixel(0), 0, 0);
            anchorParam33.setAnchorArea(AnchorArea.ANCHOR_AREA_PREVIEW_AREA);
        } else {
            boolean isTahFullStents = UiUtil.isTahFullStents(context);
            anchorParam33.setArrowDirections(
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Left);
            // On stents the more-menu area lets updateLayoutParams widen the holder to the main
            // view in landscape, and layoutBubble place the bubble beside the pager.
            if (isTahFullStents) {
                anchorParam33.setAnchorArea(AnchorArea.ANCHOR_AREA_MORE_MENU);
            }
        }
        anchorParams.add(anchorParam33);
        AnchorParam parse_sku_file_2 =
                new AnchorParam("anchor_video_track_view_tip", R.id.feature_video_track);
        if (uiType == UiType.PHONE) {
            parse_sku_file_2.setArrowDirection2(BubbleStyle.ArrowDirection.Up);
        } else {
            parse_sku_file_2.setArrowDirections(
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up);
        }
        parse_sku_file_2.setAnchorArea(AnchorArea.ANCHOR_AREA_TABBAR);
        anchorParams.add(parse_sku_file_2);
        // The auto highlight tip has three variants: stents, TAH_FULL, and the other non-LAND_PAD
        // types. LAND_PAD gets no entry, so such bubbles are dropped as an unknown anchor.
        if (UiUtil.isTahFullStents(context)) {
            AnchorParam displayOrientationModel3 =
                    new AnchorParam(
                            "view_auto_high_light_bubble_text", R.id.thumbnail_layout);
            displayOrientationModel3.setArrowDirections(
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Down);
            displayOrientationModel3.setBorderColorHighlight();
            displayOrientationModel3.setBorderWidthThick();
            displayOrientationModel3.setAnchorArea(AnchorArea.ANCHOR_AREA_BOTTOM_ALIGN);
            displayOrientationModel3.setDelay(500L);
            anchorParams.add(displayOrientationModel3);
        } else if (type == UiType.TAH_FULL) {
            AnchorParam displayOrientationModel =
                    new AnchorParam(
                            "view_auto_high_light_bubble_text", R.id.thumbnail_layout);
            displayOrientationModel.setArrowDirections(
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down);
            displayOrientationModel.setBorderColorHighlight();
            displayOrientationModel.setBorderWidthThick();
            displayOrientationModel.setAnchorArea(AnchorArea.ANCHOR_AREA_BOTTOM_ALIGN);
            anchorParams.add(displayOrientationModel);
        } else if (type != UiType.LAND_PAD) {
            AnchorParam parse_action_transaction_couple =
                    new AnchorParam(
                            "view_auto_high_light_bubble_text", R.id.thumbnail_layout);
            parse_action_transaction_couple.setArrowDirections(
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Left);
            parse_action_transaction_couple.setBorderColorHighlight();
            parse_action_transaction_couple.setBorderWidthThick();
            parse_action_transaction_couple.setAnchorArea(
                    AnchorArea.ANCHOR_AREA_BOTTOM_ALIGN);
            anchorParams.add(parse_action_transaction_couple);
        } else {
            Logger.pass();
        }
        AnchorParam magic_extend_scan_entry2 =
                new AnchorParam("anchor_closeup_switch_orientation", R.id.feature_closeup_orientation);
        magic_extend_scan_entry2.setArrowDirection2(BubbleStyle.ArrowDirection.Up);
        magic_extend_scan_entry2.setAnchorArea(AnchorArea.ANCHOR_AREA_ZONE);
        anchorParams.add(magic_extend_scan_entry2);
        AnchorParam scene_detect_layout =
                new AnchorParam("anchor_video_suggest_view_tip", R.id.scene_detect_layout);
        scene_detect_layout.setArrowDirection2(BubbleStyle.ArrowDirection.Down);
        // Trims the bottom of the scene detect rect by the middle vertical dimension, so the
        // bubble's arrow lands above that strip.
        scene_detect_layout.setPadding(
                0,
                0,
                0,
                context.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle));
        scene_detect_layout.setAnchorArea(AnchorArea.ANCHOR_AREA_BOTTOM_ALIGN);
        anchorParams.add(scene_detect_layout);
        if (UiUtil.isTahFullStents(context)) {
            AnchorParam parse_sku_file_17 =
                    new AnchorParam("anchor_best_moment_entry_tip", R.id.feature_best_moment);
            // In right-to-left layouts the 90 and 270 degree directions swap sides.
            parse_sku_file_17.setArrowDirections(
                    BubbleStyle.ArrowDirection.Up,
                    AppUtil.isLayoutDirectionRtl()
                            ? BubbleStyle.ArrowDirection.Left
                            : BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Down,
                    AppUtil.isLayoutDirectionRtl()
                            ? BubbleStyle.ArrowDirection.Right
                            : BubbleStyle.ArrowDirection.Left);
            parse_sku_file_17.setDelay(500L);
            anchorParams.add(parse_sku_file_17);
            // Shared lut movie definition. The TAH_FULL branch builds its own instead, with
            // mirrored directions and the demo preview width.
            anchorParams.add(createLutMovieAnchor());
            AnchorParam displayOrientationModel5 =
                    new AnchorParam(
                            "magic_moment_capture_tip", R.id.thumbnail_layout);
            displayOrientationModel5.setArrowDirections(
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Down);
            displayOrientationModel5.setBorderColorHighlight();
            displayOrientationModel5.setBorderWidthThick();
            displayOrientationModel5.setAnchorArea(AnchorArea.ANCHOR_AREA_BOTTOM_ALIGN);
            displayOrientationModel5.setDelay(500L);
            anchorParams.add(displayOrientationModel5);
        } else if (type == UiType.TAH_FULL) {
            AnchorParam parse_sku_file_16 =
                    new AnchorParam("anchor_best_moment_entry_tip", R.id.feature_best_moment);
            parse_sku_file_16.setArrowDirections(
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Right);
            parse_sku_file_16.setDelay(500L);
            anchorParams.add(parse_sku_file_16);
            AnchorParam replace_device_entry =
                    new AnchorParam("anchor_lut_movie", R.id.feature_lut_movie_entry);
            replace_device_entry.setArrowDirections(
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Right);
            replace_device_entry.setMaxWidth(demoPreviewWidth);
            replace_device_entry.setBorderColorHighlight();
            replace_device_entry.setBorderWidthThick();
            anchorParams.add(replace_device_entry);
            AnchorParam displayOrientationModel4 =
                    new AnchorParam(
                            "intelligent_move_capture_button_tip", R.id.metaball_foldscreen_view);
            displayOrientationModel4.setArrowDirections(
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down);
            anchorParams.add(displayOrientationModel4);
            AnchorParam parse_sku_file_18 =
                    new AnchorParam("magic_moment_capture_tip", R.id.thumbnail_layout);
            parse_sku_file_18.setArrowDirections(
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down);
            parse_sku_file_18.setBorderColorHighlight();
            parse_sku_file_18.setBorderWidthThick();
            parse_sku_file_18.setAnchorArea(AnchorArea.ANCHOR_AREA_BOTTOM_ALIGN);
            anchorParams.add(parse_sku_file_18);
        } else if (type != UiType.LAND_PAD) {
            AnchorParam parse_sku_file_163 =
                    new AnchorParam("anchor_best_moment_entry_tip", R.id.feature_best_moment);
            parse_sku_file_163.setArrowDirections(
                    BubbleStyle.ArrowDirection.Up,
                    AppUtil.isLayoutDirectionRtl()
                            ? BubbleStyle.ArrowDirection.Right
                            : BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Up,
                    AppUtil.isLayoutDirectionRtl()
                            ? BubbleStyle.ArrowDirection.Right
                            : BubbleStyle.ArrowDirection.Left);
            parse_sku_file_163.setDelay(500L);
            anchorParams.add(parse_sku_file_163);
            anchorParams.add(createLutMovieAnchor());
            AnchorParam replace_entry_id_ra2anker_server =
                    new AnchorParam(
                            "intelligent_move_capture_button_tip", R.id.metaball_foldscreen_view);
            replace_entry_id_ra2anker_server.setArrowDirections(
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down);
            replace_entry_id_ra2anker_server.setPadding(
                    highlightPadding, highlightPadding, highlightPadding, highlightPadding);
            anchorParams.add(replace_entry_id_ra2anker_server);
            AnchorParam parse_sku_file_162 =
                    new AnchorParam("magic_moment_capture_tip", R.id.thumbnail_layout);
            parse_sku_file_162.setArrowDirections(
                    BubbleStyle.ArrowDirection.Down,
                    AppUtil.isLayoutDirectionRtl()
                            ? BubbleStyle.ArrowDirection.Right
                            : BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down,
                    AppUtil.isLayoutDirectionRtl()
                            ? BubbleStyle.ArrowDirection.Right
                            : BubbleStyle.ArrowDirection.Left);
            parse_sku_file_162.setBorderColorHighlight();
            parse_sku_file_162.setBorderWidthThick();
            parse_sku_file_162.setAnchorArea(AnchorArea.ANCHOR_AREA_BOTTOM_ALIGN);
            anchorParams.add(parse_sku_file_162);
        } else {
            Logger.pass();
        }
        // These five tab-bar entries share a direction scheme for each layout type, and four of
        // them also share delay, area and highlight border.
        AnchorParam replace_entry_id_na =
                new AnchorParam("anchor_log_pro", R.id.feature_log_pro_entry);
        AnchorParam anchor_lut_pro =
                new AnchorParam("anchor_lut_pro", R.id.feature_lut_pro_entry);
        AnchorParam feature_collaborate_entry =
                new AnchorParam("anchor_collaborate", R.id.feature_collaborate_entry);
        AnchorParam feature_audio_noise_reduction =
                new AnchorParam(
                        "anchor_audio_noise_reduction_view_tip", R.id.feature_audio_noise_reduction);
        AnchorParam feature_start_video_edit =
                new AnchorParam(
                        "user_rear_selfie_top_bar_button", R.id.feature_rear_cam_selfie_top_bar);
        // On phone every one of them, except noise reduction, points up in all four orientations.
        if (uiType == UiType.PHONE) {
            BubbleStyle.ArrowDirection arrowDirection = BubbleStyle.ArrowDirection.Up;
            replace_entry_id_na.setArrowDirectionPair(arrowDirection, arrowDirection);
            anchor_lut_pro.setArrowDirectionPair(arrowDirection, arrowDirection);
            feature_collaborate_entry.setArrowDirectionPair(arrowDirection, arrowDirection);
            feature_audio_noise_reduction.setArrowDirections(
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Right);
            feature_start_video_edit.setArrowDirectionPair(arrowDirection, arrowDirection);
        } else if (UiUtil.isTahFullStents(context)) {
            replace_entry_id_na.setArrowDirections(
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Up);
            anchor_lut_pro.setArrowDirections(
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Up);
            feature_collaborate_entry.setArrowDirections(
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Up);
            feature_audio_noise_reduction.setArrowDirections(
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Up);
            feature_start_video_edit.setArrowDirections(
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Up);
        } else {
            replace_entry_id_na.setArrowDirections(
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up);
            anchor_lut_pro.setArrowDirections(
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up);
            feature_collaborate_entry.setArrowDirections(
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up);
            feature_audio_noise_reduction.setArrowDirections(
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up);
            feature_start_video_edit.setArrowDirections(
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up);
        }
        // A 500 ms delay before the fade-in gives the tab bar time to settle after an orientation
        // event.
        replace_entry_id_na.setDelay(500L);
        replace_entry_id_na.setAnchorArea(AnchorArea.ANCHOR_AREA_TABBAR);
        replace_entry_id_na.setBorderColorHighlight();
        replace_entry_id_na.setBorderWidthThick();
        anchorParams.add(replace_entry_id_na);
        anchor_lut_pro.setDelay(500L);
        anchor_lut_pro.setAnchorArea(AnchorArea.ANCHOR_AREA_TABBAR);
        anchor_lut_pro.setBorderColorHighlight();
        anchor_lut_pro.setBorderWidthThick();
        anchorParams.add(anchor_lut_pro);
        feature_collaborate_entry.setDelay(500L);
        feature_collaborate_entry.setAnchorArea(AnchorArea.ANCHOR_AREA_TABBAR);
        feature_collaborate_entry.setBorderColorHighlight();
        feature_collaborate_entry.setBorderWidthThick();
        anchorParams.add(feature_collaborate_entry);
        feature_audio_noise_reduction.setAnchorArea(AnchorArea.ANCHOR_AREA_ZONE);
        anchorParams.add(feature_audio_noise_reduction);
        feature_start_video_edit.setDelay(500L);
        feature_start_video_edit.setAnchorArea(AnchorArea.ANCHOR_AREA_TABBAR);
        feature_start_video_edit.setBorderColorHighlight();
        feature_start_video_edit.setBorderWidthThick();
        anchorParams.add(feature_start_video_edit);
        AnchorParam parse_sku_file_15 =
                new AnchorParam("anchor_close_vlog_music_tip", R.id.feature_vlog_music);
        parse_sku_file_15.setArrowDirection2(BubbleStyle.ArrowDirection.Up);
        parse_sku_file_15.setAnchorArea(AnchorArea.ANCHOR_AREA_ZONE);
        anchorParams.add(parse_sku_file_15);
        AnchorParam replace_entry_id2 =
                new AnchorParam("anchor_change_dual_view_tip", R.id.feature_video_switch);
        replace_entry_id2.setArrowDirection2(BubbleStyle.ArrowDirection.Down);
        replace_entry_id2.setAnchorArea(AnchorArea.ANCHOR_AREA_BOTTOM_ALIGN);
        // setMargins fills the offset fields, not the rect margins. BOTTOM_ALIGN uses them to
        // nudge the bubble horizontally and vertically.
        replace_entry_id2.setMargins(toggleInset);
        anchorParams.add(replace_entry_id2);
        AnchorParam replace_entry_id1 =
                new AnchorParam(
                        "anchor_change_camera_lens_view_tip", R.id.front_and_rear_camera_switch);
        replace_entry_id1.setArrowDirection2(BubbleStyle.ArrowDirection.Up);
        anchorParams.add(replace_entry_id1);
        AnchorParam replace_entry_id3 =
                new AnchorParam("anchor_story_entry_view_tip", R.id.feature_story_mode_entrance);
        replace_entry_id3.setArrowDirection2(BubbleStyle.ArrowDirection.Up);
        replace_entry_id3.setAnchorArea(AnchorArea.ANCHOR_AREA_TABBAR);
        anchorParams.add(replace_entry_id3);
        AnchorParam cutout_rect_bottom =
                new AnchorParam(
                        "anchor_dynamic_record_speed_view_tip", R.id.feature_dynamic_record_speed);
        cutout_rect_bottom.setArrowDirections(
                BubbleStyle.ArrowDirection.Up,
                BubbleStyle.ArrowDirection.Left,
                BubbleStyle.ArrowDirection.Up,
                BubbleStyle.ArrowDirection.Right);
        cutout_rect_bottom.setAnchorArea(AnchorArea.ANCHOR_AREA_ZONE);
        anchorParams.add(cutout_rect_bottom);
        // This anchor uses the same view as the dual-view tip. The two are told apart only by
        // anchorId.
        AnchorParam replace_entry_id1_rolling =
                new AnchorParam("anchor_switch_mode_view_tip", R.id.feature_video_switch);
        replace_entry_id1_rolling.setArrowDirections(
                BubbleStyle.ArrowDirection.Down,
                AppUtil.isLayoutDirectionRtl()
                        ? BubbleStyle.ArrowDirection.Right
                        : BubbleStyle.ArrowDirection.Left,
                BubbleStyle.ArrowDirection.Down,
                AppUtil.isLayoutDirectionRtl()
                        ? BubbleStyle.ArrowDirection.Right
                        : BubbleStyle.ArrowDirection.Left);
        replace_entry_id1_rolling.setAnchorArea(AnchorArea.ANCHOR_AREA_BOTTOM_ALIGN);
        replace_entry_id1_rolling.setMaxWidth(wideMaxWidth);
        replace_entry_id1_rolling.setMargins(toggleInset);
        anchorParams.add(replace_entry_id1_rolling);
        AnchorParam parse_sku_file_11 =
                new AnchorParam("anchor_pic_in_pic_view_tip", R.id.fake_dual_video_small_window);
        BubbleStyle.ArrowDirection arrowDirection = BubbleStyle.ArrowDirection.Up;
        boolean bl = AppUtil.isLayoutDirectionRtl();
        // An initial up-and-side pair. onOrientationChanged replaces it with directions derived
        // from where the small window sits relative to the preview center.
        parse_sku_file_11.setArrowDirectionPair(
                arrowDirection, bl ? BubbleStyle.ArrowDirection.Right : BubbleStyle.ArrowDirection.Left);
        anchorParams.add(parse_sku_file_11);
        AnchorParam parse_sku_file_14 =
                new AnchorParam("anchor_gesture_guide_tip", R.id.btn_show_hint);
        // Checks the UI style from UiDataModel rather than uiType, so the flip stents style gets
        // an upward arrow.
        if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
            parse_sku_file_14.setArrowDirection2(BubbleStyle.ArrowDirection.Up);
        } else {
            parse_sku_file_14.setArrowDirection2(
                    AppUtil.isLayoutDirectionRtl()
                            ? BubbleStyle.ArrowDirection.Left
                            : BubbleStyle.ArrowDirection.Right);
        }
        parse_sku_file_14.setAnchorArea(AnchorArea.ANCHOR_AREA_ZONE);
        anchorParams.add(parse_sku_file_14);
        AnchorParam parse_sku_file_10 =
                new AnchorParam("anchor_photo_suggest_view_tip", R.id.scene_detect_layout);
        // Uses the type argument, while the neighbouring entries test the uiType field.
        if (type == UiType.PHONE) {
            parse_sku_file_10.setArrowDirection2(BubbleStyle.ArrowDirection.Down);
        } else if (UiUtil.isTahFullStents(context)) {
            parse_sku_file_10.setArrowDirections(
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Down);
        } else {
            parse_sku_file_10.setArrowDirections(
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up);
        }
        parse_sku_file_10.setAnchorArea(AnchorArea.ANCHOR_AREA_BOTTOM_ALIGN);
        anchorParams.add(parse_sku_file_10);
        AnchorParam splitButtonTip =
                new AnchorParam("stents_split_button_tip", R.id.stents_split_screen);
        splitButtonTip.setArrowDirections(
                BubbleStyle.ArrowDirection.Up,
                BubbleStyle.ArrowDirection.Left,
                BubbleStyle.ArrowDirection.Down,
                BubbleStyle.ArrowDirection.Right);
        splitButtonTip.setAnchorArea(AnchorArea.ANCHOR_AREA_STENTS_BUTTON);
        anchorParams.add(splitButtonTip);
        AnchorParam platformService1 =
                new AnchorParam(
                        "stents_switch_hori_button_tip", R.id.stents_switch_screen_horizontal);
        platformService1.setArrowDirections(
                BubbleStyle.ArrowDirection.Up,
                BubbleStyle.ArrowDirection.Left,
                BubbleStyle.ArrowDirection.Down,
                BubbleStyle.ArrowDirection.Right);
        platformService1.setAnchorArea(AnchorArea.ANCHOR_AREA_STENTS_BUTTON);
        anchorParams.add(platformService1);
        // The position is fixed by LEFT_ALIGN in layoutBubble, so only the arrow direction comes
        // from this entry.
        AnchorParam lut_pro_entry =
                new AnchorParam("rear_selfie_sight_guidance_tip", R.id.left_black_background);
        lut_pro_entry.setArrowDirection2(BubbleStyle.ArrowDirection.Left);
        lut_pro_entry.setAnchorArea(AnchorArea.ANCHOR_AREA_LEFT_ALIGN);
        anchorParams.add(lut_pro_entry);
        AnchorParam displayOrientationModel;
        if (UiUtil.isTahFullStents(context)) {
            AnchorParam parse_sku_file_133 =
                    new AnchorParam(
                            "switch_control_bar_slide_tip", R.id.switch_control_arrow_animation);
            parse_sku_file_133.setArrowDirections(
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Down);
            displayOrientationModel = parse_sku_file_133;
        } else if (type == UiType.TAH_FULL) {
            AnchorParam parse_sku_file_132 =
                    new AnchorParam(
                            "switch_control_bar_slide_tip", R.id.switch_control_arrow_animation);
            parse_sku_file_132.setArrowDirections(
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down);
            displayOrientationModel = parse_sku_file_132;
        } else {
            AnchorParam parse_sku_file_131 =
                    new AnchorParam(
                            "switch_control_bar_slide_tip", R.id.switch_control_arrow_animation);
            parse_sku_file_131.setArrowDirection2(BubbleStyle.ArrowDirection.Down);
            displayOrientationModel = parse_sku_file_131;
        }
        // All three variants share the preview area, so on phone up or down bubbles stay inside
        // the preview horizontally.
        displayOrientationModel.setAnchorArea(AnchorArea.ANCHOR_AREA_PREVIEW_AREA);
        anchorParams.add(displayOrientationModel);
        AnchorParam parse_sku_file =
                new AnchorParam(
                        "view_anchor_portrait_style_click_to_enable",
                        R.id.feature_portrait_style_entry);
        if (uiType == UiType.PHONE) {
            parse_sku_file.setArrowDirectionPair(BubbleStyle.ArrowDirection.Up, BubbleStyle.ArrowDirection.Up);
        } else if (UiUtil.isTahFullStents(context)) {
            parse_sku_file.setArrowDirections(
                    BubbleStyle.ArrowDirection.Up,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Up);
        } else {
            parse_sku_file.setArrowDirections(
                    BubbleStyle.ArrowDirection.Left,
                    BubbleStyle.ArrowDirection.Down,
                    BubbleStyle.ArrowDirection.Right,
                    BubbleStyle.ArrowDirection.Up);
        }
        parse_sku_file.setAnchorArea(AnchorArea.ANCHOR_AREA_TABBAR);
        anchorParams.add(parse_sku_file);
    }

    /**
     * Anchor param of the lut movie entry.
     *
     * @return anchor param
     */
    private static AnchorParam createLutMovieAnchor() {
        AnchorParam replace_device_entry = new AnchorParam("anchor_lut_movie", R.id.feature_lut_movie_entry);
        replace_device_entry.setArrowDirections(BubbleStyle.ArrowDirection.Up, BubbleStyle.ArrowDirection.Left,
                BubbleStyle.ArrowDirection.Down, BubbleStyle.ArrowDirection.Right);
        replace_device_entry.setBorderColorHighlight();
        replace_device_entry.setBorderWidthThick();
        return replace_device_entry;
    }

    /**
     * Removes the current bubble and every listener registered for it by showNextBubble. The
     * dismissal runs the bubble's dismiss callback. The pending queue is not touched.
     */
    private void hideBubble() {
        if (currentBubble != null) {
            androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(new StringBuilder("hideBubble "), currentBubble.getAnchorId(),
                    "BubbleTextController");
            currentBubble.dismiss();
            currentBubble = null;
            touchService.removeListener(this);
            userActionService.removeActionCallback(moreMenuCallback);
            userActionService.removeActionCallback(backKeyCallback);
            DynamicEngine.getInstance().removePreviewAnimatorListener(previewAnimatorListener);
        }
    }

    /**
     * Compares each AnchorParam's area by its enum name. A pending bubble whose id has no
     * AnchorParam is kept, and only the first matching definition decides. If the visible bubble
     * is in that area, hiding it and showing the next one are posted to the main thread.
     */
    public final void removeBubblesInArea(String anchorArea) {
        ArrayList<ActiveBubble> items = new ArrayList<>();
        for (ActiveBubble activeBubble : pendingBubbles) {
            for (AnchorParam param : anchorParams) {
                if (param.anchorId.equals(activeBubble.anchorId)) {
                    if (param.anchorArea.name().equals(anchorArea)) {
                        items.add(activeBubble);
                    }
                    break;
                }
            }
        }
        // Matches are collected first and removed afterwards, so the queue is not changed during
        // the nested scan.
        for (ActiveBubble activeBubble : items) {
            pendingBubbles.remove(activeBubble);
        }
        ActiveBubble bubble = currentBubble;
        if (bubble != null
                && bubble.anchorParam.anchorArea.name().equals(anchorArea)) {
            HandlerThreadUtil.runOnMainThread(() -> {
                hideBubble();
                showNextBubble(false);
            });
        }
    }

    public final boolean isBubbleShowing() {
        return currentBubble != null;
    }

    /**
     * Tracks whether a tip may be shown again, using the persist_never_restore preferences.
     * bubbleKey holds a timestamp; prefix + user_action records a user dismissal.
     */
    public static final class BubbleRestoreState {

        public final String bubbleKey;

        public final int anchorViewId;

        public final String textKey;

        public final int textResId;

        public final String prefix;

        public boolean dismissed;

        public BubbleRestoreState(
                @NonNull String bubbleKey,
                @NonNull int anchorViewId,
                @NonNull String textKey,
                @NonNull int textResId,
                @NonNull String prefix) {
            // A new state starts as not dismissed.
            this(bubbleKey, anchorViewId, textKey, textResId, prefix, false);
        }

        public BubbleRestoreState(
                @NonNull String bubbleKey,
                @NonNull int anchorViewId,
                @NonNull String textKey,
                @NonNull int textResId,
                @NonNull String prefix,
                boolean dismissed) {
            this.bubbleKey = bubbleKey;
            this.anchorViewId = anchorViewId;
            this.textKey = textKey;
            this.textResId = textResId;
            this.prefix = prefix;
            this.dismissed = dismissed;
        }

        /**
         * Returns true when bubbleKey has no stored value. Once a user_action value exists it
         * returns false. Otherwise it returns true only when the stored time is at least 604800000
         * ms (seven days) old. For example, stored 1000000 and now 605800000 gives exactly
         * 604800000, so the tip shows again. A value that is not a number blocks it.
         */
        public final boolean needShowBubbleText() {
            String value =
                    PreferencesUtil.readString(
                            "persist_never_restore", this.bubbleKey, "invalid_value");
            if ("invalid_value".equals(value)) {
                return true;
            }

            String userAction =
                    PreferencesUtil.readString(
                            "persist_never_restore",
                            prefix + "user_action",
                            "invalid_value");
            if (!"invalid_value".equals(userAction)) {
                return false;
            }
            try {
                return System.currentTimeMillis() - Long.valueOf(value) >= 604800000L;
            } catch (NumberFormatException e) {
                Logger.d("BubbleTextController", "needShowBubbleText NumberFormatException");
                return false;
            }
        }

        /**
         * Stores the current time under the key built from prefix and user_action. From then on
         * needShowBubbleText returns false whenever bubbleKey holds a value.
         */
        public final void saveDismissTime() {
            PreferencesUtil.writeString(
                    "persist_never_restore",
                    androidx.constraintlayout.core.LogAndTextHelper.joinInto(new StringBuilder(), prefix, "user_action"),
                    "" + System.currentTimeMillis());
        }
    }

    /**
     * Shows the next pending bubble.
     *
     * @param showForce true when a pending bubble flagged as persistent must not be shown
     */
    private void showNextBubble(boolean showForce) {
        // Bubbles are kept queued until the layout exists, and onLayoutInitialized retries them.
        if (!layoutInitialized) {
            Logger.d("BubbleTextController",
                    "showNextBubble ignored, hasLayoutInitialized=false");
            return;
        }
        // Peeks first, so a bubble blocked below stays at the head of the queue for the next
        // retry: touch, dialog or page dismissal, pause or black screen.
        ActiveBubble pending = pendingBubbles.peek();
        // No pending bubbles
        if (pending == null) {
            return;
        }

        UiServiceInterface uiService = ActivityUtil.getUiService(context);
        // Only resumeAfterLayout passes showForce true. A persistent head then waits instead of
        // showing.
        if (pending.persistent && showForce) {
            Logger.d("BubbleTextController",
                    "Don't show bubble during recording, during fullScreenPage.");
            return;
        }
        // Don't show while a full screen page is showing
        if (uiService != null && uiService.isFullScreenPageShowing()) {
            Logger.d("BubbleTextController",
                    "Don't show bubble during recording, during fullScreenPage.");
            return;
        }
        if (uiService != null && uiService.isAnyDialogShowing()) {
            Logger.d("BubbleTextController",
                    "Don't show bubble when any dialog is showing.");
            // Marks the rotate dialog wrapper, so the dialog state knows a bubble was held back
            // while it is open.
            if (ActivityUtil.getUiService(
                    context).getDialogWrapper() instanceof DialogRotateWrapper) {
                ((DialogRotateWrapper) ActivityUtil.getUiService(context).getDialogWrapper())
                        .setBlockBubbleTextWhenShowing(true);
            }
            return;
        }
        // Polls only after every check has passed. A null result means the queue was emptied in
        // the meantime.
        ActiveBubble activeBubble = pendingBubbles.poll();
        // No pending bubbles
        if (activeBubble == null) {
            return;
        }
        // Removes whatever bubble is still shown before the new one takes the slot.
        hideBubble();
        boolean isShow = false;
        String anchorId = activeBubble.getAnchorId();
        if (!StringUtil.isEmptyString(anchorId)) {
            AnchorParam anchorParam = null;
            for (AnchorParam param : anchorParams) {
                if (anchorId.equals(param.anchorId)) {
                    anchorParam = param;
                    break;
                }
            }
            if (anchorParam != null) {
                // When the anchor view is missing, the bubble has already been polled and is
                // dropped. The recursion below then tries the next one.
                if (anchorParam.findAnchorView(context) != null) {
                    ControllerLogger.log("showBubble ", anchorId, "BubbleTextController");
                    // show returns false when the bubble already has a view, its anchor vanished,
                    // or an edge-checked anchor is too close to the preview edge.
                    isShow = ActiveBubble.show(activeBubble, anchorParam);
                    if (isShow) {
                        currentBubble = activeBubble;
                        // Capture dispatch touch events
                        touchService.addListener(this);
                        userActionService.addActionCallback(moreMenuCallback);
                        userActionService.addActionCallback(backKeyCallback);
                        DynamicEngine.getInstance().addPreviewAnimatorListener(previewAnimatorListener);
                    }
                }
            } else {
                androidx.appcompat.app.LogAndLayoutInfoHelper.logJoined("showBubble ignored, unknown anchorParam type: ", anchorId,
                        "BubbleTextController");
            }
        }

        // Each failed attempt consumes one bubble. The recursion ends when the queue is empty or a
        // blocking condition returns early, so its depth is at most the queue length.
        if (!isShow) {
            showNextBubble(false);
        }
    }

    /**
     * clearAll
     * @param bubbleTextController BubbleTextController
     */
    public static void clearAll(BubbleTextController bubbleTextController) {
        bubbleTextController.hideBubble();
        bubbleTextController.pendingBubbles.clear();
    }

    /**
     * resumeAfterLayout
     * @param bubbleTextController BubbleTextController
     */
    public static void resumeAfterLayout(BubbleTextController bubbleTextController) {
        bubbleTextController.hideBubble();
        // if there are still pendingBubbles, need to show on the current page
        if (bubbleTextController.pendingBubbles.size() > 0) {
            bubbleTextController.showNextBubble(true);
        }
    }

    /**
     * hideOnRecording
     * @param bubbleTextController BubbleTextController
     */
    public static void hideOnRecording(BubbleTextController bubbleTextController) {
        // hide bubbleText
        bubbleTextController.hideBubble();
    }

    /**
     * hideOnMoreMenu
     * @param bubbleTextController BubbleTextController
     */
    public static void hideOnMoreMenu(BubbleTextController bubbleTextController) {
        bubbleTextController.hideBubble();
    }

    /**
     * Posts the retry to the main thread, because lifecycle and style callbacks may run while a
     * layout or dialog is still changing.
     */
    public final void scheduleShowNext() {
        HandlerThreadUtil.runOnMainThread(
                () -> showNextBubble(false));
    }

    /**
     * ConcurrentLinkedQueue iterators support remove, so matching bubbles are removed during the
     * walk. A removed visible bubble is replaced through the main thread.
     */
    public final void removeBubblesById(List<String> anchorIds) {
        for (Iterator<ActiveBubble> iter = pendingBubbles.iterator(); iter.hasNext();) {
            ActiveBubble bubbleText = iter.next();
            if (anchorIds.contains(bubbleText.anchorId)) {
                iter.remove();
            }
        }
        ActiveBubble bubble = currentBubble;
        if (bubble != null && anchorIds.contains(bubble.anchorId)) {
            HandlerThreadUtil.runOnMainThread(() -> {
                hideBubble();
                showNextBubble(false);
            });
        }
    }

    /**
     * Detaches from the bus, the UI style callbacks, the preview animator and the lifecycle and
     * black-screen services. The services are looked up again from the camera environment. The
     * visible bubble and the queue are not cleared.
     */
    public final void release() {
        bus.unregister(this);
        ActivityUtil.getUiService(context).removeUiStyleChangedCallback(this);
        DynamicEngine.getInstance().removePreviewAnimatorListener(previewAnimatorListener);
        PlatformService services = ActivityUtil.getCameraEnvironment(context).get(
                PlatformService.class);
        if (services != null) {
            ActivityLifeCycleService lifeCycleService =
                    services.getService(ActivityLifeCycleService.class);
            lifeCycleService.removeCallback(lifeCycleCallback);
            BlackScreenService blackScreenService =
                    services.getService(BlackScreenService.class);
            blackScreenService.removeCallback(blackScreenCallback);
        }
    }

    /**
     * Opens the gate that showNextBubble checks and tries the first queued bubble at once.
     */
    public final void onLayoutInitialized() {
        Logger.d("BubbleTextController", "onLayoutInitialized, show next bubble");
        layoutInitialized = true;
        showNextBubble(false);
    }

    /**
     * A null listener, or an empty set, is ignored.
     */
    public final void removeShownListener(UiServiceInterface.BubbleShownListener bubbleShownListener) {
        if (bubbleShownListener == null) {
            return;
        }
        if (shownListeners.size() > 0) {
            shownListeners.remove(bubbleShownListener);
        }
    }

    /**
     * Empty ids or texts, an opening function panel, and an open more menu (except for its own
     * tip) drop the request without queuing it.
     */
    public final void showBubble(String anchorId, String text, Runnable onShow, Runnable onDismiss,
            boolean persistent) {
        if (StringUtil.isEmptyString(anchorId) || StringUtil.isEmptyString(text)) {
            return;
        }
        if (ActivityUtil.getUiService(context).getPanelController().isOpenProgressing()) {
            Logger.w("BubbleTextController", "function panel is not close, don't show bubble");
            return;
        }
        if (modeSwitchService != null && modeSwitchService.isMoreMenuShow() && !"more_menu_tip".equals(anchorId)) {
            Logger.w("BubbleTextController", "Don't show bubble during more menu shown except more menu tip.");
            return;
        }
        boolean isDuplicate = false;
        // In movie mode a bubble whose text matches a queued one is not queued again. The
        // comparison uses text, not anchorId.
        if (pendingBubbles.size() > 0 && CameraUtil.isMovieMode(ActivityUtil.getUiService(context)
                .getFunctionEnvironment().getModeName())) {
            for (ActiveBubble pending : pendingBubbles) {
                if (pending.text.equals(text)) {
                    isDuplicate = true;
                }
            }
        }
        if (!isDuplicate) {
            // The bubble keeps the uiType current at creation. Later UI type changes do not update
            // bubbles already queued.
            ActiveBubble bubble = new ActiveBubble(context, bus, anchorId, text, persistent);
            bubble.uiType = uiType;
            bubble.setCallbacks(onShow, onDismiss);
            pendingBubbles.add(bubble);
        }
        // A show attempt runs only when nothing is visible. Otherwise the new bubble waits for a
        // touch or another retry.
        if (currentBubble == null) {
            showNextBubble(false);
        }
    }

    public final void showNextOnDialogDismiss() {
        Logger.d("BubbleTextController", "showNextBubble when dialog dismiss");
        showNextBubble(false);
    }

    public final void showNextOnFullScreenPageDismiss() {
        Logger.d("BubbleTextController", "showNextBubble when full screen page dismiss");
        showNextBubble(false);
    }

    /**
     * Any ACTION_DOWN outside full-screen pages hides the current bubble. If more bubbles are
     * queued, the next is shown and the event is rewritten to ACTION_CANCEL, so the tap only
     * advances the tips. Without queued bubbles, each down instead releases one waiting shown
     * listener and is also cancelled.
     */
    @Override
    public final void dispatchTouchEvent(@NonNull MotionEvent event) {
        FullScreenViewControllerInterface uiService = ActivityUtil.getUiService(context);
        if (uiService != null && uiService.isFullScreenPageShowing()) {
            return;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            hideBubble();
        }
        if (pendingBubbles.size() > 0) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                showNextBubble(false);
            }
            // setAction changes the shared event object, so later receivers see a cancel instead
            // of the gesture.
            event.setAction(MotionEvent.ACTION_CANCEL);
            return;
        }
        if (shownListeners.size() > 0) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                UiServiceInterface.BubbleShownListener listener = shownListeners.poll();
                if (listener != null) {
                    listener.onBubbleShown();
                }
            }
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
    }

    /**
     * Sticky, so a shutter event posted before registration is still delivered. State 0 hides the
     * bubble on the main thread.
     */
    @Subscribe(sticky = true)
    public void onShutterEvent(@NonNull CameraKeyEvent.ShutterEvent event) {
        if (event.getState() == 0) {
            HandlerThreadUtil.runOnMainThread(() -> hideOnRecording(this));
        }
    }

    @Override
    public final void onUiStyleChanged(UiStyle uiStyle, boolean reStart) {
        // Uses the stored uiType, because a style change does not bring a new type.
        buildAnchorParams(uiType);
        scheduleShowNext();
    }

    @Override
    public final void onUiType(UiType type, boolean isTouched) {
        // The field is assigned before the rebuild, because buildAnchorParams also reads the
        // field.
        uiType = type;
        buildAnchorParams(type);
        scheduleShowNext();
    }

    /**
     * Runs the listener at once when no bubble is visible or queued. Otherwise it is stored, at
     * most once, until a tap releases it.
     */
    public final void addShownListener(UiServiceInterface.BubbleShownListener listener) {
        if (listener == null) {
            return;
        }
        if (currentBubble == null && pendingBubbles.size() == 0) {
            listener.onBubbleShown();
            return;
        }
        if (!shownListeners.contains(listener)) {
            shownListeners.add(listener);
        }
    }

    public final String getCurrentAnchorId() {
        ActiveBubble bubble = currentBubble;
        if (bubble == null) {
            // Returns an empty string rather than null when no bubble is visible.
            return "";
        }
        return bubble.getAnchorId();
    }

    private final ActivityLifeCycleService.LifeCycleCallback lifeCycleCallback =
            new ActivityLifeCycleService.LifeCycleCallback() {
                @Override
                public final void onDestroy() {
                }

                @Override
                public final void onPause() {
                    // Retries the queue on pause, which lets a bubble blocked earlier try again.
                    scheduleShowNext();
                }

                @Override
                public final void onResume() {
                }

                @Override
                public final void onWindowFocusChanged(boolean hasFocus) {
                }
            };

    private final BlackScreenService.BlackScreenStateCallback blackScreenCallback =
            new BlackScreenService.BlackScreenStateCallback() {
                @Override
                public final void onEnter() {
                    // Retries the queue when black-screen mode starts.
                    scheduleShowNext();
                }

                @Override
                public final void onExit() {
                }
            };

    /**
     * One queued tip. show inflates it and adds it to the holder. The orientation event
     * subscription lays it out and attaches layout listeners to the bubble and anchor, which
     * re-place it on every layout. dismiss detaches everything.
     */
    static final class ActiveBubble {
        private final String anchorId;

        private final String text;

        /**
         * One listener instance is added to both the bubble view and the anchor view, and it is
         * removed from both before being replaced.
         */
        private View.OnLayoutChangeListener layoutChangeListener;

        private final Context context;

        private final Bus bus;

        private View bubbleView;

        /**
         * The bubble_tip_holder RelativeLayout. updateLayoutParams sizes it before the bubble is
         * added.
         */
        private RelativeLayout bankCard;

        private UiType uiType;

        private boolean showAnimated;

        /**
         * Starts at -1, so the first orientation event always counts as a change. That value gives
         * arrow index 0 and makes isNearEdge return false.
         */
        private int orientation;

        private AnchorParam anchorParam;

        /**
         * Run by dismiss after the view is removed.
         */
        private Runnable onDismissDialog;

        /**
         * Run by show after the bubble has been added.
         */
        private Runnable onShowDismiss;

        /**
         * A persistent bubble is held back when showNextBubble is forced from resumeAfterLayout.
         */
        private boolean persistent;

        public ActiveBubble(
                Context context, Bus bus, String anchorId, String text, boolean persistent) {
            this.uiType = UiType.PHONE;
            this.showAnimated = true;
            this.orientation = -1;
            this.context = context;
            this.bus = bus;
            this.anchorId = anchorId;
            this.text = text;
            this.persistent = persistent;
        }

        /**
         * The orientation and arrow index are captured when the listener is created. If the
         * bubble's orientation has changed since, the stale runnable does nothing, and the newer
         * listener handles placement.
         */
        public static void postLayoutUpdate(ActiveBubble bubble, View bubbleView, int orientation,
                View anchorView, int arrowIndex, BubbleFrameLayout bubbleLayout) {
            Runnable runnable = () -> {
                if (orientation != bubble.orientation) {
                    ControllerLogger.log(StringFormatter.join("do not updateBubbleLayoutParams, orientation = ",
                            orientation, " ,currentOrientation = "), bubble.orientation, "BubbleTextController");
                } else {
                    Rect rect = bubble.computeAnchorRect(anchorView);
                    bubble.updateLayoutParams(bubble.anchorParam, bubble.bankCard);
                    bubble.layoutBubble(anchorView, bubbleView, rect,
                            bubble.anchorParam.arrowDirections[arrowIndex], bubble.anchorParam.anchorArea);
                    bubbleLayout.setAnchorRect(rect);
                }
            };
            // The delay comes from anchorShowDelays. For example, the log pro tip waits 200 ms,
            // and unlisted anchors run with a 0 ms delay.
            Long delayTime = anchorShowDelays.get(bubble.anchorId);
            bubbleView.postDelayed(runnable, delayTime == null ? 0L : delayTime.longValue());
        }

        /**
         * Returns false when the bubble already has a view. Otherwise it inflates the layout
         * without a parent and subscribes to the bus, which is where orientation-driven layout
         * comes from. It then checks the anchor, sizes the holder and adds the view. Without an
         * Activity context the view is never attached, yet true is still returned.
         */
        static boolean show(ActiveBubble bubbleText, AnchorParam anchorParam) {
            if (bubbleText.bubbleView != null) {
                return false;
            }
            bubbleText.anchorParam = anchorParam;
            bubbleText.bubbleView =
                    LayoutInflater.from(bubbleText.context)
                            .inflate(R.layout.lyt_simple_bubble_text, null);
            VerticalTextView verticalTextView =
                    (VerticalTextView) bubbleText.bubbleView.findViewById(R.id.tv_bubble_text);
            AppUtil.setElementScale(verticalTextView, (int) verticalTextView.getTextSize());
            bubbleText.bus.register(bubbleText);
            View view = bubbleText.anchorParam.findAnchorView(bubbleText.context);
            if (view == null
                    || bubbleText.isNearEdge(
                    bubbleText.computeAnchorRect(view), bubbleText.bubbleView)) {
                Logger.w("BubbleTextController",
                        "anchorView is null or show FlowMoveBubble ignored, anchorParam type: "
                                + bubbleText.anchorId);
                // On failure the bus subscription and any layout listener are undone, but
                // bubbleView stays set, so a later show on the same object returns false.
                bubbleText.bus.unregister(bubbleText);
                if (bubbleText.layoutChangeListener != null) {
                    bubbleText.bubbleView.removeOnLayoutChangeListener(bubbleText.layoutChangeListener);
                    if (view != null) {
                        view.removeOnLayoutChangeListener(bubbleText.layoutChangeListener);
                    }
                }
                return false;
            }
            if (bubbleText.context instanceof Activity) {
                Activity activity = (Activity) bubbleText.context;
                bubbleText.bankCard = (RelativeLayout) activity.findViewById(R.id.bubble_tip_holder);
                bubbleText.updateLayoutParams(bubbleText.anchorParam, bubbleText.bankCard);
                bubbleText.bankCard.addView(bubbleText.bubbleView);
            }
            if (bubbleText.onShowDismiss != null) {
                bubbleText.onShowDismiss.run();
            }
            return true;
        }

        /**
         * Re-places a visible bubble. It needs the anchor and a measured bubble. An edge-checked
         * anchor that has come too close to the preview edge is dismissed instead.
         */
        static void sRefreshBubble(ActiveBubble bubbleText) {
            View view = bubbleText.anchorParam.findAnchorView(bubbleText.context);
            View view2 = bubbleText.bubbleView;
            if (view == null || view2 == null || view2.getWidth() == 0 || view2.getHeight() == 0) {
                Logger.w("BubbleTextController",
                        "updateBubble "
                                + bubbleText.anchorParam.anchorId
                                + " anchorView is null"
                                + " or need wait bubbleLayout show complete");
                return;
            }
            Rect anchorRect = bubbleText.computeAnchorRect(view);
            if (bubbleText.isNearEdge(anchorRect, view2)) {
                MessageLogger.log(
                        new StringBuilder("updateBubble isCloseToUpEdge hide, anchorParam type: "),
                        bubbleText.anchorId,
                        "BubbleTextController");
                bubbleText.dismiss();
                return;
            }
            // Java's % and / truncate toward zero. Orientation 270 gives index 3, and the initial
            // -1 gives -1 / 90 = 0.
            int arrowIndex = bubbleText.orientation % 360 / 90;
            if (arrowIndex >= bubbleText.anchorParam.arrowDirections.length) {
                arrowIndex = 0;
            }
            BubbleFrameLayout bubbleLayout =
                    (BubbleFrameLayout) view2.findViewById(R.id.lyt_bubble_frame_layout);
            // The arrow is redrawn before the margins are computed. Arrowless anchors still pass
            // their configured direction to layoutBubble to pick a side.
            bubbleLayout.setArrowDirection(
                    bubbleText.hasNoArrow()
                            ? BubbleStyle.ArrowDirection.None
                            : bubbleText.anchorParam.arrowDirections[arrowIndex]);
            bubbleText.layoutBubble(view, view2, anchorRect,
                    bubbleText.anchorParam.arrowDirections[arrowIndex],
                    bubbleText.anchorParam.anchorArea);
        }

        final String getAnchorId() {
            return anchorId;
        }

        final void setCallbacks(Runnable onShowDismiss, Runnable onDismissDialog) {
            this.onShowDismiss = onShowDismiss;
            this.onDismissDialog = onDismissDialog;
        }

        /**
         * Does nothing before show or after dismiss, when the view is null.
         */
        public final void setBubbleAlpha(float alpha) {
            if (bubbleView != null) {
                bubbleView.setAlpha(alpha);
            }
        }

        public final void setShowAnimated(boolean showAnimated) {
            this.showAnimated = showAnimated;
        }

        /**
         * Unsubscribes, removes the view from the holder, and detaches the layout listener from
         * both views. Clearing bubbleView lets the dismiss callback run only once per shown view.
         */
        public final void dismiss() {
            if (bubbleView == null) {
                return;
            }
            bus.unregister(this);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ViewGroup rootView = (ViewGroup) activity.findViewById(R.id.bubble_tip_holder);
                rootView.removeView(bubbleView);
                if (layoutChangeListener != null) {
                    bubbleView.removeOnLayoutChangeListener(layoutChangeListener);
                    View anchorView = anchorParam.findAnchorView(context);
                    if (anchorView != null) {
                        anchorView.removeOnLayoutChangeListener(layoutChangeListener);
                    }
                }
            }
            bubbleView = null;
            if (onDismissDialog != null) {
                onDismissDialog.run();
            }
        }

        @Subscribe(sticky = true)
        public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            // Only a real change re-runs layout, so repeated sticky deliveries with the same value
            // do nothing.
            if (orientation != event.getOrientationChanged()) {
                orientation = event.getOrientationChanged();
                View view = bubbleView;
                int newOrientation = event.getOrientationChanged();
                View anchorView = anchorParam.findAnchorView(context);
                if (anchorView == null) {
                    Logger.w("BubbleTextController",
                            "updateBubble " + anchorParam.anchorId + " anchorView is null");
                    return;
                }
                // Points the arrow toward the preview center. For example, a window center left of
                // and above the preview center gives Up at 0 and 180 degrees and Left at 90 and
                // 270.
                if ("anchor_pic_in_pic_view_tip".equals(anchorParam.anchorId)) {
                    Rect anchorLocation = DevkitUiUtil.getLocationInWindow(anchorView);
                    if (anchorLocation != null) {
                        UiServiceInterface uiServiceInterface = ActivityUtil.getUiService(context);
                        if (uiServiceInterface instanceof UiServiceImpl) {
                            Rect previewLocation = DevkitUiUtil.getLocationInWindow(
                                    ((UiServiceImpl) uiServiceInterface).getContainerManager()
                                            .getContainer(Location.PREVIEW_AREA).getView());
                            if (previewLocation != null) {
                                BubbleStyle.ArrowDirection arrowdirlr =
                                        anchorLocation.centerX() <= previewLocation.centerX()
                                                ? BubbleStyle.ArrowDirection.Left
                                                : BubbleStyle.ArrowDirection.Right;
                                BubbleStyle.ArrowDirection arrowdirud =
                                        anchorLocation.centerY() <= previewLocation.centerY()
                                                ? BubbleStyle.ArrowDirection.Up
                                                : BubbleStyle.ArrowDirection.Down;
                                anchorParam.setArrowDirectionPair(arrowdirud, arrowdirlr);
                            }
                        }
                    }
                }
                // Orientation 90 gives index 1. The check guards direction arrays shorter than
                // four entries.
                int arrowIndex = newOrientation % 360 / 90;
                if (arrowIndex >= anchorParam.arrowDirections.length) {
                    return;
                }
                // Shifts the holder sideways by the screen width minus the tip area width. For
                // example, 2000 - 1200 moves it 800 px, or -800 px when the current orientation is
                // 90.
                if ("stents_switch_hori_button_tip".equals(anchorParam.anchorId)) {
                    int translation = AppUtil.getScreenWidth()
                            - BaseUiModel.from(context).geUiData()
                            .getViewLayoutInfo(ViewLabel.BUBBLE_TIP_AREA,
                                    BaseUiModel.from(context).getCurrentOrientation())
                            .getRect().width();
                    View holder;
                    if (BaseUiModel.from(context).getCurrentOrientation() == 90) {
                        holder = ((Activity) context).findViewById(R.id.bubble_tip_holder);
                        translation = -translation;
                    } else {
                        holder = ((Activity) context).findViewById(R.id.bubble_tip_holder);
                    }
                    holder.setTranslationX(translation);
                }
                // The lut movie bubble takes the width of the demo video view, when that view
                // exists.
                if ("anchor_lut_movie".equals(anchorParam.anchorId)) {
                    if (context instanceof Activity) {
                        View viewById =
                                ((Activity) context).findViewById(R.id.lut_effect_demo_video_view);
                        if (viewById != null) {
                            anchorParam.setMaxWidth(viewById.getWidth());
                        } else {
                            Logger.i("BubbleTextController",
                                    "Movie lut player is null "
                                            + "can't set anchorParam max width.");
                        }
                    }
                }
                VerticalTextView verticalTextView =
                        (VerticalTextView) view.findViewById(R.id.tv_bubble_text);
                verticalTextView.setText(text);
                // At 90 and 270 degrees the text runs vertically. At 90 and 180 degrees it is also
                // turned 180 degrees, so 90 gives vertical text upside-down compared with 270.
                verticalTextView.setVertical(newOrientation % 180 != 0);
                verticalTextView.setRotation(
                        (newOrientation != 180 && newOrientation != 90)
                                ? 0.0F
                                : 180.0F);
                verticalTextView.setMaxWidth(anchorParam.getMaxWidth());
                verticalTextView.setGravity(
                        anchorId == "intelligent_move_capture_button_tip"
                                ? Gravity.CENTER
                                : Gravity.START);
                BubbleFrameLayout bubbleLayout =
                        (BubbleFrameLayout) view.findViewById(R.id.lyt_bubble_frame_layout);
                bubbleLayout.setArrowDirection(
                        hasNoArrow()
                                ? BubbleStyle.ArrowDirection.None
                                : anchorParam.arrowDirections[arrowIndex]);
                bubbleLayout.setBorderColor(anchorParam.getBorderColor());
                bubbleLayout.setBorderWidth(anchorParam.getBorderWidth());
                bubbleLayout.setFillColor(anchorParam.getFillColor());
                // Margins are reset to zero so that the first layout pass measures the bubble
                // before the listener computes its real position.
                BubbleTextController.setMarginsIfChanged(0, view, 0);
                // The old listener is removed from both views, so only the current orientation's
                // listener can move the bubble.
                if (layoutChangeListener != null) {
                    view.removeOnLayoutChangeListener(layoutChangeListener);
                    anchorView.removeOnLayoutChangeListener(layoutChangeListener);
                }
                view.addOnLayoutChangeListener(layoutChangeListener = (changed, left, top, right, bottom,
                        oldLeft, oldTop, oldRight, oldBottom) -> postLayoutUpdate(this, view, newOrientation,
                        anchorView, arrowIndex, bubbleLayout));
                anchorView.addOnLayoutChangeListener(layoutChangeListener);
                // Fades in from transparent after anchorParam.delay. The fade is skipped only on
                // stents layouts while a preview animation has turned showAnimated off.
                if (showAnimated || !UiUtil.isTahFullStents(context)) {
                    view.setAlpha(0.0f);
                    view.postDelayed(() -> view.animate().alpha(1.0f).start(), anchorParam.delay);
                }
            }
        }

        /**
         * Sizes and offsets the holder. Stents more-menu bubbles outside portrait get the full
         * main view width with no margins. All other cases use the BUBBLE_TIP_AREA layout info. An
         * orientation of -1 leaves a non-zero remainder and also takes the full-width branch.
         */
        public final void updateLayoutParams(AnchorParam anchorParam, RelativeLayout layout) {
            if (anchorParam == null) {
                return;
            }
            AnchorArea anchorArea = anchorParam.getAnchorArea();
            if (layout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                if (UiUtil.isTahFullStents(context)
                        && anchorArea == AnchorArea.ANCHOR_AREA_MORE_MENU
                        && orientation % 180 != 0) {
                    params1.width = UiInfoProvider.get(context).mainViewWidth;
                    params1.setMargins(0, 0, 0, 0);
                } else {
                    ViewLayoutInfo viewLayoutInfo = (ViewLayoutInfo) ((ObservableField) BaseUiModel.from(context)
                            .getViewLayoutInfoMap().get(ViewLabel.BUBBLE_TIP_AREA)).get();
                    params1.width = viewLayoutInfo.getWidth().get();
                    params1.setMargins(
                            viewLayoutInfo.getMarginLeft().get(),
                            viewLayoutInfo.getMarginTop().get(),
                            viewLayoutInfo.getMarginRight().get(),
                            viewLayoutInfo.getMarginBottom().get());
                }
                layout.setLayoutParams(params1);
            }
        }

        /**
         * Returns the anchor area in holder coordinates. On stents the global rect is shifted by
         * the tip area's left edge. A Rect tag narrows the target to a sub-rect that is mapped
         * through the anchor's rotation. Without a tag, tab-bar and stents-button anchors shrink
         * to their central half, and every anchor shrinks by its margins.
         */
        private Rect computeAnchorRect(View mView) {
            Rect rect = new Rect();
            mView.getGlobalVisibleRect(rect);
            Object object = mView.getTag(R.id.bubble_tip_anchor_rect);
            if (UiUtil.isTahFullStents(context) && !"stents_switch_hori_button_tip".equals(anchorParam.anchorId)) {
                rect.left -= BaseUiModel.from(context)
                        .geUiData()
                        .getViewLayoutInfo(ViewLabel.BUBBLE_TIP_AREA, orientation)
                        .getRect()
                        .left;
                rect.right -= BaseUiModel.from(context)
                        .geUiData()
                        .getViewLayoutInfo(ViewLabel.BUBBLE_TIP_AREA, orientation)
                        .getRect()
                        .left;
            }
            if (object instanceof Rect) {
                Rect tagRect = (Rect) object;
                // Rotation is truncated to a multiple of 90 and reduced mod 360. For example, 450
                // becomes 90, and -90 stays -90 and is treated like 0.
                int anchorRotation = (int) mView.getRotation() / 90 * 90 % 360;
                if (uiType == UiType.TAH_FULL && !UiUtil.isTahFullStents(context)) {
                    anchorRotation = 0;
                }
                // At 90 degrees the tag's vertical extent maps onto x from the right edge. For
                // example, global (100,200,300,400) with tag (10,20,50,60) gives
                // (240,210,280,250).
                if (anchorRotation == 90) {
                    rect.set(
                            rect.right - tagRect.bottom, rect.top + tagRect.left,
                            rect.right - tagRect.top, rect.top + tagRect.right);
                } else if (anchorRotation == 270) {
                    rect.set(
                            rect.left + tagRect.top, rect.bottom - tagRect.right,
                            rect.left + tagRect.bottom, rect.bottom - tagRect.left);
                } else if (anchorRotation == 180) {
                    rect.set(
                            rect.right - tagRect.right, rect.bottom - tagRect.bottom,
                            rect.right - tagRect.left, rect.bottom - tagRect.top);
                } else {
                    rect.set(
                            rect.left + tagRect.left, rect.top + tagRect.top,
                            rect.left + tagRect.right, rect.top + tagRect.bottom);
                }
            } else {
                if (anchorParam.anchorArea == AnchorArea.ANCHOR_AREA_TABBAR
                        || anchorParam.anchorArea == AnchorArea.ANCHOR_AREA_STENTS_BUTTON) {
                    // Keeps the central half of each side. A rect 200 wide centered at x 500
                    // becomes 450 to 550.
                    rect = new Rect(
                            (int) (rect.centerX() - rect.width() * 0.25F),
                            (int) (rect.centerY() - rect.height() * 0.25F),
                            (int) (rect.width() * 0.25F + rect.centerX()),
                            (int) (rect.height() * 0.25F + rect.centerY()));
                }
                rect.left += anchorParam.marginLeft;
                rect.top += anchorParam.marginTop;
                rect.right -= anchorParam.marginRight;
                rect.bottom -= anchorParam.marginBottom;
            }
            return rect;
        }

        private boolean hasNoArrow() {
            String[] arrId = noArrowAnchors;
            for (String id : arrId) {
                if (id.equals(anchorId)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Refuses a bubble that would cross the current preview edge on the side where it is
         * drawn. At 0 degrees it checks the top. For example, anchor top 300, bubble height 200
         * and gap 24 leave 76, which is at or above a preview top of 100, so the result is true.
         * Orientations outside the four right angles return false.
         */
        private boolean isNearEdge(Rect rect, View bubbleLayout) {
            if (bubbleLayout == null) {
                return false;
            }
            boolean isEdgeCheckAnchor = false;
            String[] arrId = edgeCheckAnchors;
            int length = arrId.length;
            for (int i = 0; i < length; i++) {
                if (arrId[i].equals(anchorId)) {
                    isEdgeCheckAnchor = true;
                    break;
                }
            }
            if (!isEdgeCheckAnchor) {
                return false;
            }
            int gap = hasNoArrow() ? gapLarge : gapMiddle;
            switch (orientation) {
                case 0:
                    return rect.top - UiUtil.getMeasureViewHeight(bubbleLayout) - gap
                            <= BaseUiModel.from(context).getCurrentPreviewAreaRect().top;
                case 90:
                    return rect.left - UiUtil.getMeasureViewWidth(bubbleLayout) - gap
                            <= BaseUiModel.from(context).getCurrentPreviewAreaRect().left;
                case 180:
                    return rect.bottom + UiUtil.getMeasureViewHeight(bubbleLayout) + gap
                            >= BaseUiModel.from(context).getCurrentPreviewAreaRect().bottom;
                case 270:
                    return rect.right + UiUtil.getMeasureViewWidth(bubbleLayout) + gap
                            >= BaseUiModel.from(context).getCurrentPreviewAreaRect().right;
                default:
                    return false;
            }
        }

        /**
         * Pad layouts shift the bubble by sideOffset at 0 and 180 degrees without clamping. Phone
         * and stents apply the arrow-position offset and keep the bubble within edgeMargin of the
         * area. For example, with width 1080, bubble 400, margin 24 and left 700, the overflow
         * check gives 1124 > 1080, so left becomes 656.
         */
        private int clampHorizontal(int left, int bubbleWidth) {
            int leftMargin = left;
            if (uiType != UiType.PHONE && !UiUtil.isTahFullStents(context)) {
                switch (orientation) {
                    case 0:
                        leftMargin += sideOffset;
                        break;
                    case 180:
                        leftMargin -= sideOffset;
                        break;
                    default:
                        break;
                }
            } else {
                // Holds exactly when arrowPosition differs from 0.5. Arabic layouts move the
                // bubble the other way.
                if (Math.abs(anchorParam.arrowPosition - 0.5F) > 0.0F) {
                    int arrowOffset = (int) ((anchorParam.arrowPosition - 0.5F) * bubbleWidth);
                    if (LocalizeUtil.isArabic()) {
                        leftMargin += arrowOffset;
                    } else {
                        leftMargin -= arrowOffset;
                    }
                }
                int screenWidth;
                if (UiUtil.isTahFullStents(context)) {
                    screenWidth = BaseUiModel.from(context)
                            .geUiData()
                            .getViewLayoutInfo(ViewLabel.BUBBLE_TIP_AREA, orientation)
                            .getWidth().get();
                } else {
                    screenWidth = AppUtil.getScreenWidth();
                }
                if (leftMargin < edgeMargin) {
                    leftMargin = edgeMargin;
                } else if (leftMargin + bubbleWidth + edgeMargin > screenWidth) {
                    leftMargin = screenWidth - bubbleWidth - edgeMargin;
                } else {
                    Logger.pass();
                }
            }
            return leftMargin;
        }

        /**
         * On phone the top is raised to at least the preview top plus edgePadding, plus the 3:2
         * versus 4:3 half-height difference when wide 3:2 is supported. Stents keep the value.
         * Pads shift it by rotationOffset at 90 and 270 degrees.
         */
        private int clampVertical(int top) {
            int topMargin = top;
            if (uiType == UiType.PHONE) {
                Rect previewRect = BaseUiModel.from(context).getFixedPreviewPlaceHolderRect().get();
                // Throws a NullPointerException when the preview placeholder rect is missing,
                // before the margin is read.
                Objects.requireNonNull(previewRect);
                int minTop = previewRect.top + edgePadding;
                return Math.max(topMargin,
                        CameraUtil.isWide3to2Supported()
                                ? (int) (PreviewMarginCalculator.get3to2Diff4to3HeightHalf() + minTop)
                                : minTop);
            }
            if (UiUtil.isTahFullStents(context)) {
                return topMargin;
            }
            switch (orientation) {
                case 90:
                    topMargin -= rotationOffset;
                    break;
                case 270:
                    topMargin += rotationOffset;
                    break;
                default:
                    break;
            }
            return topMargin;
        }

        /**
         * The arrow direction names the side that faces the anchor: Up places the bubble below the
         * anchor, Left places it to the anchor's right. Lut movie bubbles are edge-aligned and
         * skip the area rules. All others are centered on the anchor axis and then adjusted per
         * area, and the result is written as margins.
         */
        private void layoutBubble(View anchorView,
                                  View bubbleLayout,
                                  Rect anchorRect,
                                  BubbleStyle.ArrowDirection arrowDirection,
                                  AnchorArea anchorArea) {
            boolean isLutMovie = "anchor_lut_movie".equals(anchorParam.anchorId);
            // Rect of the anchor view itself, centered on the anchor rect
            Rect rect = anchorRect;
            // Without a tag, non-tab-bar anchors measure the gap from the view's full size,
            // centered on the possibly shrunken anchor rect. Margins therefore move the center but
            // not the distance.
            if (!(anchorView.getTag(R.id.bubble_tip_anchor_rect) instanceof Rect)
                    && anchorParam.anchorArea != AnchorArea.ANCHOR_AREA_TABBAR
                    && anchorParam.anchorArea != AnchorArea.ANCHOR_AREA_STENTS_BUTTON) {
                rect = new Rect();
                // In TAH_FULL non-stents layouts the intelligent move anchor is grown by
                // sideOffset on each side, which pushes the bubble further out.
                if (anchorParam.anchorId == "intelligent_move_capture_button_tip"
                        && uiType == UiType.TAH_FULL
                        && !UiUtil.isTahFullStents(context)) {
                    rect.top = (int) (anchorRect.centerY() - anchorView.getHeight() * 0.5F - sideOffset);
                    rect.left = (int) (anchorRect.centerX() - anchorView.getWidth() * 0.5F - sideOffset);
                    rect.bottom = (int) (anchorView.getHeight() * 0.5F + anchorRect.centerY() + sideOffset);
                    rect.right = (int) (anchorView.getWidth() * 0.5F + anchorRect.centerX() + sideOffset);
                } else {
                    rect.top = (int) (anchorRect.centerY() - anchorView.getHeight() * 0.5F);
                    rect.left = (int) (anchorRect.centerX() - anchorView.getWidth() * 0.5F);
                    rect.bottom = (int) (anchorView.getHeight() * 0.5F + anchorRect.centerY());
                    rect.right = (int) (anchorView.getWidth() * 0.5F + anchorRect.centerX());
                }
            }
            int dx = 0;
            Rect bubbleRect;
            if (isLutMovie) {
                // Half the curved-side padding, when positive, is subtracted from every left
                // position as dx.
                int halfPadding = CustomConfigurationUtil.getCurvedSidePadding(context) / 2;
                if (halfPadding > 0) {
                    dx = halfPadding;
                }
                bubbleRect = new Rect();
                int gap = hasNoArrow() ? gapLarge : gapMiddle;
                int areaWidth;
                if (UiUtil.isTahFullStents(context)) {
                    areaWidth = BaseUiModel.from(context).getPreviewAreaRect().get().width();
                } else {
                    areaWidth = AppUtil.getScreenWidth();
                }
                switch (arrowDirection) {
                    case Up:
                        bubbleRect.top = anchorRect.bottom + smallGap;
                        // Aligns the bubble to the anchor edge nearer the center. For example,
                        // with area width 1000 and anchor centerX 700 > 500, the bubble's right
                        // edge meets anchorRect.right.
                        bubbleRect.left = anchorRect.centerX() > areaWidth * 0.5F
                                ? anchorRect.right - bubbleLayout.getWidth()
                                : anchorRect.left;
                        break;
                    case Down:
                        bubbleRect.top = anchorRect.top - bubbleLayout.getHeight() - smallGap;
                        bubbleRect.left = anchorRect.centerX() > areaWidth * 0.5F
                                ? anchorRect.right - bubbleLayout.getWidth()
                                : anchorRect.left;
                        break;
                    case Left:
                        // Left-to-right layouts align the bubble top with the anchor top for Left
                        // and the bubble bottom with the anchor bottom for Right. Right-to-left
                        // layouts swap the two.
                        bubbleRect.top = (AppUtil.isLayoutDirectionRtl()
                                ? arrowDirection != BubbleStyle.ArrowDirection.Left
                                : arrowDirection == BubbleStyle.ArrowDirection.Left)
                                ? anchorRect.top
                                : anchorRect.bottom - bubbleLayout.getHeight();
                        bubbleRect.left = rect.right + gap - dx - arrowSize;
                        break;
                    case Right:
                        bubbleRect.top = (AppUtil.isLayoutDirectionRtl()
                                ? arrowDirection != BubbleStyle.ArrowDirection.Left
                                : arrowDirection == BubbleStyle.ArrowDirection.Left)
                                ? anchorRect.top
                                : anchorRect.bottom - bubbleLayout.getHeight();
                        bubbleRect.left = rect.left - bubbleLayout.getWidth() - gap - dx + arrowSize;
                        break;
                    default:
                        break;
                }
            } else {
                int halfPadding = CustomConfigurationUtil.getCurvedSidePadding(context) / 2;
                if (halfPadding > 0) {
                    dx = halfPadding;
                }
                bubbleRect = new Rect();
                int gap = hasNoArrow() ? gapLarge : gapMiddle;
                switch (arrowDirection) {
                    case Up:
                        // For example, a rect bottom of 400 and a gap of 24 give top 424. An
                        // anchor centerX of 540 and a 300 px bubble with dx 0 give left 390.
                        bubbleRect.top = rect.bottom + gap;
                        bubbleRect.left = (int) (anchorRect.centerX() - bubbleLayout.getWidth() * 0.5F - dx);
                        break;
                    case Down:
                        bubbleRect.top = rect.top - bubbleLayout.getHeight() - gap;
                        bubbleRect.left = (int) (anchorRect.centerX() - bubbleLayout.getWidth() * 0.5F - dx);
                        break;
                    case Left:
                        bubbleRect.top = (int) (anchorRect.centerY() - bubbleLayout.getHeight() * 0.5F);
                        bubbleRect.left = rect.right + gap - dx;
                        break;
                    case Right:
                        // Stents split and switch buttons align the bubble bottom with the anchor
                        // bottom plus sideOffset instead of centering it.
                        bubbleRect.top = !"stents_split_button_tip".equals(anchorParam.anchorId)
                                && !"stents_switch_hori_button_tip".equals(anchorParam.anchorId)
                                ? (int) (anchorRect.centerY() - bubbleLayout.getHeight() * 0.5F)
                                : anchorRect.bottom + sideOffset - bubbleLayout.getHeight();
                        bubbleRect.left = rect.left - bubbleLayout.getWidth() - gap - dx;
                        break;
                    default:
                        break;
                }
            }
            int finalTop = bubbleRect.top;
            int finalLeft = bubbleRect.left;
            if (!isLutMovie) {
                int bubbleWidth = bubbleLayout.getWidth();
                switch (anchorArea) {
                    case ANCHOR_AREA_TABBAR:
                        // On phone and stents the bubble is clamped, then kept at least the
                        // tip-button margin away from the right side of the screen or tip area.
                        if (uiType == UiType.PHONE || UiUtil.isTahFullStents(context)) {
                            finalLeft = clampHorizontal(finalLeft, bubbleWidth);
                            int toolbarWidth = AppUtil
                                    .getDimensionPixelSize(R.dimen.tip_button_margin_left_right);
                            int maxLeft = (UiUtil.isTahFullStents(context)
                                    ? BaseUiModel.from(context).geUiData()
                                    .getViewLayoutInfo(ViewLabel.BUBBLE_TIP_AREA, orientation).getWidth().get()
                                    .intValue()
                                    : AppUtil.getScreenWidth()) - bubbleWidth - toolbarWidth;
                            if (finalLeft > maxLeft) {
                                finalLeft = maxLeft;
                            }
                        }
                        break;
                    case ANCHOR_AREA_ZONE:
                        if (BubbleStyle.ArrowDirection.Left.equals(arrowDirection)) {
                            finalLeft -= arrowPadding + gapMiddle;
                        } else if (BubbleStyle.ArrowDirection.Right.equals(arrowDirection)) {
                            finalLeft += arrowPadding + gapMiddle;
                        } else {
                            Logger.pass();
                        }
                        finalLeft = clampHorizontal(finalLeft, bubbleWidth);
                        break;
                    case ANCHOR_AREA_BOTTOM_ALIGN:
                        if (BubbleStyle.ArrowDirection.Left.equals(arrowDirection)) {
                            finalLeft += anchorParam.offsetRight;
                        } else if (BubbleStyle.ArrowDirection.Right.equals(arrowDirection)) {
                            finalLeft -= anchorParam.offsetLeft;
                        } else {
                            Logger.pass();
                        }
                        // Java groups the && terms first. Clamping is skipped only for the three
                        // highlight tips on TAH_FULL non-stents layouts.
                        if (uiType != UiType.TAH_FULL || UiUtil.isTahFullStents(context)
                                || !"magic_moment_capture_tip".equals(anchorParam.anchorId)
                                && !"view_auto_high_light_bubble_text".equals(anchorParam.anchorId)
                                && !"view_high_light_bubble_text".equals(anchorParam.anchorId)) {
                            finalLeft = clampHorizontal(finalLeft, bubbleWidth);
                        }
                        break;
                    case ANCHOR_AREA_LEFT_ALIGN:
                        if ("rear_selfie_sight_guidance_tip".equals(anchorParam.anchorId)) {
                            finalLeft = AppUtil
                                    .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
                        }
                        break;
                    case ANCHOR_AREA_PREVIEW_AREA:
                        // On phone, bubbles with vertical arrows are kept horizontally inside the
                        // preview, edgeMargin in from each side.
                        if ((BubbleStyle.ArrowDirection.Down.equals(arrowDirection)
                                || BubbleStyle.ArrowDirection.Up.equals(arrowDirection))
                                && uiType == UiType.PHONE) {
                            int previewRight = BaseUiModel.from(context).getCurrentPreviewAreaRect().right;
                            int previewLeft = BaseUiModel.from(context).getCurrentPreviewAreaRect().left;
                            if (finalLeft < edgeMargin + previewLeft) {
                                finalLeft = edgeMargin + previewLeft;
                            } else if (finalLeft + bubbleWidth + edgeMargin > previewRight) {
                                finalLeft = previewRight - bubbleWidth - edgeMargin;
                            } else {
                                Logger.pass();
                            }
                        }
                        // On fold square full displays the slide tip moves by the rear selfie
                        // translation distance: left at 0 degrees, right at 180.
                        if ("switch_control_bar_slide_tip".equals(anchorParam.anchorId)
                                && CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
                            if (orientation == 0) {
                                finalLeft -= AppUtil
                                        .getDimensionPixelSize(R.dimen.rear_selfie_translation_distance);
                            } else if (orientation == 180) {
                                finalLeft += AppUtil
                                        .getDimensionPixelSize(R.dimen.rear_selfie_translation_distance);
                            }
                        }
                        break;
                    case ANCHOR_AREA_STENTS_BUTTON:
                        // A left below edgePadding snaps to edgeMargin. An upward arrow pins the
                        // bubble to the right screen edge. The switch button's right-arrow tip is
                        // shifted by the tip area's left edge as measured at 90 degrees.
                        int screenWidth = AppUtil.getScreenWidth();
                        if (finalLeft < edgePadding) {
                            finalLeft = edgeMargin;
                        }
                        if (arrowDirection == BubbleStyle.ArrowDirection.Up) {
                            finalLeft = screenWidth - bubbleWidth - edgePadding;
                        }
                        if ("stents_switch_hori_button_tip".equals(anchorParam.anchorId)
                                && arrowDirection == BubbleStyle.ArrowDirection.Right) {
                            finalLeft -= BaseUiModel.from(context)
                                    .geUiData()
                                    .getViewLayoutInfo(ViewLabel.BUBBLE_TIP_AREA, 90).getRect().left;
                        }
                        break;
                    case ANCHOR_AREA_MORE_MENU:
                        // At 90 degrees on stents the bubble sits left of the centered pager. For
                        // example, main width 2000 and pager 1200 give 400 minus the bubble width
                        // minus arrowPadding.
                        if (UiUtil.isTahFullStents(context) && orientation == 90) {
                            finalLeft = (UiInfoProvider.get(context).mainViewWidth
                                    - MoreMenuUtils.getMoreMenuViewPagerWidth()) / 2 - bubbleWidth
                                    - arrowPadding;
                        }
                        break;
                    default:
                        finalLeft = clampHorizontal(finalLeft, bubbleWidth);
                        break;
                }
                switch (anchorArea) {
                    case ANCHOR_AREA_TABBAR:
                        // On phone the bubble never rises above the tab bar bottom.
                        if (uiType == UiType.PHONE) {
                            int tabBarBottom = BaseUiModel.from(context).getTabBarRect().get().bottom;
                            if (finalTop < tabBarBottom) {
                                finalTop = tabBarBottom;
                            }
                        }
                        break;
                    case ANCHOR_AREA_ZONE:
                        // The bubble moves back toward the anchor by arrowPadding plus gapMiddle:
                        // upward when the arrow points up, downward when it points down.
                        if (BubbleStyle.ArrowDirection.Up.equals(arrowDirection)) {
                            finalTop -= arrowPadding + gapMiddle;
                        } else if (BubbleStyle.ArrowDirection.Down.equals(arrowDirection)) {
                            finalTop += arrowPadding + gapMiddle;
                        } else {
                            Logger.pass();
                        }
                        break;
                    case ANCHOR_AREA_BOTTOM_ALIGN:
                        // The view_high_light_bubble_text tip on TAH_FULL only takes its vertical
                        // offsets. The other highlight tips on TAH_FULL non-stents keep the raw
                        // position.
                        if (uiType == UiType.TAH_FULL && "view_high_light_bubble_text".equals(anchorParam.anchorId)) {
                            if (BubbleStyle.ArrowDirection.Down.equals(arrowDirection)) {
                                finalTop -= anchorParam.offsetTop;
                            } else if (BubbleStyle.ArrowDirection.Up.equals(arrowDirection)) {
                                finalTop += anchorParam.offsetBottom;
                            } else {
                                Logger.pass();
                            }
                        } else if (uiType != UiType.TAH_FULL || UiUtil.isTahFullStents(context)
                                || !"magic_moment_capture_tip".equals(anchorParam.anchorId)
                                && !"view_auto_high_light_bubble_text".equals(anchorParam.anchorId)) {
                            if (arrowDirection != BubbleStyle.ArrowDirection.Left
                                    && arrowDirection != BubbleStyle.ArrowDirection.Right) {
                                finalTop = clampVertical(finalTop);
                                finalTop -= anchorParam.offsetBottom;
                            } else {
                                // Side arrows put the bubble bottom half the anchor width below
                                // the anchor center, which for a square anchor is its bottom edge,
                                // then add offsetRight.
                                finalTop = (int) (anchorRect.width() * 0.5F + anchorRect.centerY()
                                        - bubbleLayout.getHeight());
                                finalTop += anchorParam.offsetRight;
                            }
                        }
                        break;
                    case ANCHOR_AREA_LEFT_ALIGN:
                        if ("rear_selfie_sight_guidance_tip".equals(anchorParam.anchorId)) {
                            finalTop = AppUtil.getDimensionPixelSize(R.dimen.rear_selfie_sight_bubble_top);
                        }
                        break;
                    case ANCHOR_AREA_PREVIEW_AREA:
                        int bubbleHeight = bubbleLayout.getHeight();
                        // On phone, bubbles with side arrows are kept vertically inside the
                        // preview, edgeMargin in from the top and bottom.
                        if ((BubbleStyle.ArrowDirection.Left.equals(arrowDirection)
                                || BubbleStyle.ArrowDirection.Right.equals(arrowDirection))
                                && uiType == UiType.PHONE) {
                            int previewBottom = BaseUiModel.from(context).getCurrentPreviewAreaRect().bottom;
                            int previewTop = BaseUiModel.from(context).getCurrentPreviewAreaRect().top;
                            if (finalTop < edgeMargin + previewTop) {
                                finalTop = edgeMargin + previewTop;
                            } else if (finalTop + bubbleHeight + edgeMargin > previewBottom) {
                                finalTop = previewBottom - bubbleHeight - edgeMargin;
                            } else {
                                Logger.pass();
                            }
                        }
                        break;
                    case ANCHOR_AREA_STENTS_BUTTON:
                        // Stents button bubbles with a left arrow are pinned edgeMargin below the
                        // top.
                        if (arrowDirection == BubbleStyle.ArrowDirection.Left) {
                            finalTop = edgeMargin;
                        }
                        break;
                    default:
                        finalTop = clampVertical(finalTop);
                        break;
                }
            }
            Logger.logD("BubbleTextController",
                    "anchor=" + anchorId
                            + ", anchorRect=" + anchorRect
                            + ", bubbleLayout=" + bubbleLayout.getWidth()
                            + "+" + bubbleLayout.getHeight()
                            + ", arrowDirection=" + arrowDirection
                            + ", topMargin=" + finalTop
                            + ", leftMargin=" + finalLeft);
            // Only top and left are written, and only when they change, so the layout listener
            // settles after one pass.
            BubbleTextController.setMarginsIfChanged(finalTop, bubbleLayout, finalLeft);
        }
    }

    /**
     * Placement settings for one anchor id, rebuilt with the anchor table. The setters fill in
     * defaults that layoutBubble, computeAnchorRect and onOrientationChanged read.
     */
    private static final class AnchorParam {
        /**
         * Four directions indexed by orientation / 90. The field stays null until one of the three
         * direction setters runs.
         */
        private BubbleStyle.ArrowDirection[] arrowDirections;

        /**
         * These margins shrink the untagged anchor rect from each side in computeAnchorRect;
         * setPadding fills them.
         */
        private int marginLeft;

        private int marginTop;

        private int marginRight;

        private int marginBottom;

        /**
         * These offsets move the bubble itself, and only BOTTOM_ALIGN reads them; setMargins fills
         * them.
         */
        private int offsetLeft = 0;

        private int offsetTop = 0;

        private int offsetRight = 0;

        private int offsetBottom = 0;

        /**
         * Milliseconds between an orientation event and the start of the fade-in.
         */
        private long delay = 50L;

        /**
         * Fraction of the bubble width where the arrow points. Values other than 0.5 shift the
         * bubble in clampHorizontal.
         */
        private float arrowPosition = 0.5F;

        /**
         * Applied to the text view on every orientation event. The lut movie anchor overwrites it
         * with the demo video width.
         */
        private int maxWidth = defaultMaxWidth;

        private int borderWidth = 0;

        private int borderColor = -1;

        private int fillColor;

        private String anchorId;

        private int viewId;

        private AnchorArea anchorArea;

        /**
         * A new anchor starts in the default area with the dark foreground fill color and no
         * direction array.
         */
        AnchorParam(String anchorId, int viewId) {
            this.fillColor = AppUtil.getColor(R.color.magic_color_fg_dark);
            this.anchorId = anchorId;
            this.viewId = viewId;
            this.anchorArea = AnchorArea.ANCHOR_AREA_DEFAULT;
        }

        public final void setCompactFactor() {
            arrowPosition = 0.75F;
        }

        /**
         * The name says padding, but it sets the rect margins that shrink the anchor in
         * computeAnchorRect.
         */
        public final void setPadding(int left, int top, int right, int bottom) {
            marginLeft = left;
            marginTop = top;
            marginRight = right;
            marginBottom = bottom;
        }

        public final void setMaxWidth(int width) {
            maxWidth = width;
        }

        final void setDelay(long delay) {
            this.delay = delay;
        }

        /**
         * The same direction is used for all four orientations.
         */
        final void setArrowDirection2(BubbleStyle.ArrowDirection arrowDirection) {
            arrowDirections = new BubbleStyle.ArrowDirection[]
                    {arrowDirection, arrowDirection, arrowDirection, arrowDirection};
        }

        /**
         * The first direction is used at 0 and 180 degrees, the second at 90 and 270.
         */
        final void setArrowDirectionPair(BubbleStyle.ArrowDirection direction,
                                         BubbleStyle.ArrowDirection arrowDirection2) {
            arrowDirections = new BubbleStyle.ArrowDirection[]
                    {direction, arrowDirection2, direction, arrowDirection2};
        }

        final void setArrowDirections(BubbleStyle.ArrowDirection direction0,
                                      BubbleStyle.ArrowDirection direction90,
                                      BubbleStyle.ArrowDirection direction180,
                                      BubbleStyle.ArrowDirection direction270) {
            arrowDirections = new BubbleStyle.ArrowDirection[]{direction0, direction90, direction180, direction270};
        }

        public final AnchorArea getAnchorArea() {
            return anchorArea;
        }

        /**
         * Looks up the view by id. If that fails, it searches main_view for a view tagged with
         * anchorId. Without an Activity context it returns null.
         */
        public final View findAnchorView(@NonNull Context context) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                View resultView = activity.findViewById(viewId);
                if (resultView != null) {
                    return resultView;
                }
                View view = activity.findViewById(R.id.main_view);
                if (view != null) {
                    return view.findViewWithTag(anchorId);
                }
            }
            return null;
        }

        public final int getBorderColor() {
            return borderColor;
        }

        public final int getBorderWidth() {
            return borderWidth;
        }

        public final int getFillColor() {
            return fillColor;
        }

        public final int getMaxWidth() {
            return maxWidth;
        }

        public final void setAnchorArea(AnchorArea area) {
            anchorArea = area;
        }

        /**
         * Replaces the -1 default border color for highlighted tips.
         */
        public final void setBorderColorHighlight() {
            borderColor = 0x40FFFFFF;
        }

        /**
         * Raises the border width from 0 so BubbleFrameLayout draws a border.
         */
        public final void setBorderWidthThick() {
            borderWidth = 2;
        }

        /**
         * All four offsets get the same value. For example, toggleInset on the video switch
         * anchors.
         */
        public final void setMargins(int margin) {
            offsetLeft = margin;
            offsetTop = margin;
            offsetRight = margin;
            offsetBottom = margin;
        }
    }
}
