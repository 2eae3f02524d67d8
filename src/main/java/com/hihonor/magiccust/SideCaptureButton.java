/*
 * Implements a draggable side shutter capsule that rests at a screen edge and takes a photo on a
 * short tap. bind wires it to the plugin manager and to the lifecycle, user action and full-screen
 * services, restores its saved position scaled for screen density, and leaves it hidden. Later
 * mode, menu and full-screen events check shouldShowButton, then run showButton or hideButton on
 * the main thread. A press starts the capsule drawable's press animation, a drag moves it
 * vertically, and a release sends it back to the nearest edge through animateToEdge. The flags
 * released, pressCancelled, ignoreNextUp and isAnimating are shared by touch, lifecycle and
 * animation code, and decide whether a release captures.
 */
package com.hihonor.magiccust;

import format.BuilderLogger;
import format.StringFormatter;

import logging.DebugLogger;
import modeutil.LayoutParamsFactory;
import logging.LogFormatter;

import mode.CameraMode;

import uiinfo.UiInfoProvider;

import busevent.DebugLog;

import filterDirectory.LogMessageBuilder;

import sidecapture.CapsuleLocation;
import sidecapture.SlideHelper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.element.AntiColorImageView;
import com.hihonor.camera2.ui.element.drawable.configuration.CapsuleDrawableConfiguration;
import com.hihonor.camera2.ui.element.drawable.unit.CapsuleDrawable;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * Side capture capsule view. It stays hidden until bind has run and a later event finds
 * shouldShowButton true.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("ICAST_IDIV_CAST_TO_DOUBLE")
public class SideCaptureButton extends AntiColorImageView {
    public static final int DEFAULT_VALUE = 0;
    private Bus bus;
    private SlideHelper slideHelper;
    private CameraController cameraController;
    /**
     * Time of the last ACTION_DOWN. Move events measure against it for the 50 ms drag and 250 ms
     * cancel limits.
     */
    private long pressStartTime = 0L;
    /**
     * Time of the last ACTION_UP. A down within 200 ms of it is swallowed.
     */
    private long releaseTime = 0L;
    /**
     * When set, the next onCaptureRelease returns without capturing. A down that comes too soon
     * after an up sets it.
     */
    private boolean ignoreNextUp = false;
    /**
     * True while the capsule is at rest, false from an accepted down until animateToEdge or
     * cancelPress runs. While false, touches outside the drawn region snap the capsule back.
     */
    private boolean released = true;
    private boolean isCaptureMode = true;
    private boolean isUnderWaterMode = false;
    private boolean isUnderWaterBurstMode = false;
    /**
     * Set by cancel, by a press held over 250 ms and by cancelPress. A set flag stops
     * onCaptureRelease from sending the capture.
     */
    private boolean pressCancelled = false;
    private Handler handler;
    /**
     * Upper drag limit, in base dimension units. A dragged circle may not rise above it.
     */
    private int minTop;
    /**
     * Lower drag limit: the main view height less the bottom margin. A dragged capsule's bottom
     * edge is kept at or above it.
     */
    private int maxBottom;
    /**
     * The bottom and right values last passed to updateBounds. animateToEdge starts from lastX and
     * holds lastY as the vertical position.
     */
    private int lastY = 0;
    private int lastX = 0;
    private PluginManagerInterface pluginManager;
    private UserActionService userActionService;
    private FullScreenPageService fullScreenPageService;
    private ImageView guideImage;
    private AnimationDrawable guideAnimation;
    private ActivityLifeCycleService lifeCycleService;
    /**
     * Package-visible flag, true while the edge animator runs. onTouchEvent consumes every event
     * then, and a second animateToEdge call starts no animator.
     */
    boolean isAnimating = false;
    private boolean isMoreMenuShown = false;
    private boolean isPaused = false;
    private CapsuleDrawable capsuleDrawable;
    /**
     * Master switch set only through setCaptureEnabled. Changing it does not show or hide the
     * button itself; the next event that checks shouldShowButton applies it.
     */
    private boolean captureEnabled = false;
    private Context context;
    private Interpolator interpolator = DevkitUiUtil.getInterpolator(R.anim.cubic_bezier_interpolator_33_33);

    public SideCaptureButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Bound to the main looper so the guide runnables and showButtonRunnable run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    private PluginManagerInterface.CurrentModeChangedListener modeChangedListener =
            new PluginManagerInterface.CurrentModeChangedListener() {

        @Override
        public void onCurrentModeChanged(@NonNull CameraMode mode) {
            // A mode counts only when its plugin, configuration and mode configuration are all
            // present. Otherwise the visibility state stays as it was.
            boolean isSideCaptureAvailable = mode != null && mode.getModePlugin() != null
                    && mode.getModePlugin().getConfiguration() != null
                    && mode.getModePlugin().getConfiguration().getModeConfiguration() != null;
            if (!isSideCaptureAvailable) {
                return;
            }
            // Updates are taken only when the controller is a CameraService. A null controller
            // also returns here.
            if (!(cameraController instanceof CameraService)) {
                return;
            }
            // This reads isUnderWaterMode before the next statement changes it. So the burst flag
            // is set only when the mode before was underwater and the new mode is burst.
            isUnderWaterBurstMode = isUnderWaterMode && LayoutParamsFactory
                    .isMode(mode, "com.hihonor.camera2.mode.burst.BurstMode");
            isUnderWaterMode = LayoutParamsFactory
                    .isMode(mode, "com.hihonor.camera2.mode.underwater.UnderWaterMode");
            androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(new StringBuilder().append("currentMode ").append(mode)
                    .append("is capture mode? "), isCaptureMode, "SideCaptureButtonLayout");
            // Showing runs on the main thread. The else branch also hides on the main thread,
            // through updateButtonState.
            if (shouldShowButton()) {
                HandlerThreadUtil.runOnMainThread(() -> showButton(SideCaptureButton.this));
            } else {
                updateButtonState();
            }
        }
    };

    /**
     * Runs 100 ms after the guide animation starts. It saves the guide as shown only if the
     * animation is still running then, so a guide hidden sooner is shown again next time.
     */
    private Runnable markGuideShownRunnable = new Runnable() {
        @Override
        public void run() {
            if (guideAnimation != null && guideAnimation.isRunning()) {
                PreferencesUtil
                        .writeString("persist_never_restore", "side_capture_guide_animator", "has_shown");
            }
        }
    };

    /**
     * Runs 4600 ms after the guide animation starts. It stops and hides the guide, then tries the
     * bubble tip. showGuideTip returns while the animation runs, so stopping it first lets the tip
     * appear.
     */
    private Runnable hideGuideRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("SideCaptureButtonLayout", "animationEndRunnable");
            if (guideImage != null && guideAnimation != null) {
                guideAnimation.stop();
            }
            if (guideImage != null) {
                guideImage.setVisibility(View.INVISIBLE);
            }
            showGuideTip();
        }
    };

    private FullScreenPageService.FullScreenPageCallBack fullScreenCallback =
            new FullScreenPageService.FullScreenPageCallBack() {
        @Override
        public void onShow(FullScreenView screenView) {
            Logger.d("SideCaptureButtonLayout", "screen view = " + screenView);
            if (screenView == null) {
                return;
            }
            // Full-screen pages that hide every area except the shutter leave the capsule visible.
            // Any other page hides it.
            List<FullScreenView.MainUiAreas> areas = screenView.needHideAreas();
            if (areas != null && areas.contains(
                    FullScreenView.MainUiAreas.MAIN_UI_AREAS_EXCEPT_SHUTTER_BUTTON)) {
                Logger.d("SideCaptureButtonLayout", "no need to hide side capture button");
                return;
            }
            updateButtonState();
        }

        @Override
        public void onHide() {
            if (shouldShowButton()) {
                HandlerThreadUtil.runOnMainThread(() -> showButton(SideCaptureButton.this));
            }
        }
    };

    private UserActionService.ActionCallback actionCallback = new UserActionService.ActionCallback() {
        @Override
        public void onAction(UserActionService.UserAction action, Object value) {
            // Only more-menu visibility changes matter here. A non-Boolean value is logged and
            // then ignored.
            if (!UserActionService.UserAction.ACTION_MORE_MENU_SHOW.equals(action)) {
                return;
            }
            Logger.d("SideCaptureButtonLayout", "onMoreShown " + value);
            if (value instanceof Boolean) {
                isMoreMenuShown = (boolean) value;
                if (shouldShowButton()) {
                    HandlerThreadUtil.runOnMainThread(() -> showButton(SideCaptureButton.this));
                } else {
                    updateButtonState();
                }
            }
        }
    };

    private ActivityLifeCycleService.LifeCycleCallback lifeCycleCallback =
            new ActivityLifeCycleService.LifeCycleCallback() {
        @Override
        public void onDestroy() {
            if (fullScreenPageService != null) {
                fullScreenPageService.removeFullScreenPageCallBack(fullScreenCallback);
            }
            // Sync mode uses a 16 ms animator, so the capsule snaps to the edge almost at once
            // before the press state is reset.
            animateToEdge(true);
            cancelPress();
            handler.removeCallbacks(markGuideShownRunnable);
            handler.removeCallbacks(hideGuideRunnable);
            if (slideHelper != null) {
                slideHelper.hide();
                AppUtil.runOnUiThread(slideHelper::hideOpmVoiceIcon);
            }
        }

        @Override
        public void onPause() {
            // Blocks showButton until onResume. The more-menu flag is cleared because that menu
            // state is not carried across a pause.
            isPaused = true;
            isMoreMenuShown = false;
            if (fullScreenPageService != null) {
                fullScreenPageService.removeFullScreenPageCallBack(fullScreenCallback);
            }
            animateToEdge(true);
            cancelPress();
            handler.removeCallbacks(markGuideShownRunnable);
            handler.removeCallbacks(hideGuideRunnable);
            // Drops a pending resume re-layout so it cannot run while paused.
            handler.removeCallbacks(showButtonRunnable);
            if (slideHelper != null) {
                slideHelper.hide();
                AppUtil.runOnUiThread(slideHelper::hideOpmVoiceIcon);
            }
        }

        @Override
        public void onResume() {
            isPaused = false;
            // After 500 ms only the capsule's position is re-snapped to the edge. Visibility still
            // waits for a mode, menu or full-screen event.
            handler.postDelayed(showButtonRunnable, 500L);
            animateToEdge(true);
            if (fullScreenPageService != null) {
                // Restores the full-screen callback that onPause removed. Add and remove calls
                // stay paired across pause and resume.
                fullScreenPageService.addFullScreenPageCallBack(fullScreenCallback);
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            LogFormatter.log("on window focus change to ", hasFocus, "SideCaptureButtonLayout");
        }
    };

    /**
     * All five conditions must hold: capture enabled, no full-screen page, more menu closed, and
     * neither underwater flag set. The page check is a live query on the UI service, not a cached
     * flag.
     */
    private boolean shouldShowButton() {
        androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(LogMessageBuilder.start("isMoreMenuShown = ").append(isMoreMenuShown)
                .append(" isUnderWaterMode = ").append(isUnderWaterMode).append(" isUnderWaterBurstMode = ")
                .append(isUnderWaterBurstMode).append(" isFunctionOn = "), captureEnabled,
                "SideCaptureButtonLayout");
        return captureEnabled && !ActivityUtil.getUiService(context).isFullScreenPageShowing()
                && !isMoreMenuShown && !isUnderWaterMode && !isUnderWaterBurstMode;
    }

    /**
     * Despite its name, it always hides the button, by posting hideButton to the main thread.
     */
    public final void updateButtonState() {
        HandlerThreadUtil.runOnMainThread(() -> hideButton(this));
    }

    /**
     * Must run before the button can show. It creates slideHelper, registers the listeners, sets
     * the drag limits and the capsule drawable, then sizes the views and hides the button on the
     * main thread.
     */
    public final void bind(@NonNull Bus bus, @NonNull PluginManagerInterface pluginManager,
                     @NonNull PlatformService platformService, CameraController cameraController,
                     ImageView guideImage) {
        Logger.d("SideCaptureButtonLayout", LogMessageBuilder.start("context = ").append(context).toString());
        this.bus = bus;
        this.cameraController = cameraController;
        this.pluginManager = pluginManager;
        this.guideImage = guideImage;
        slideHelper = new SlideHelper(context.getApplicationContext());
        if (pluginManager != null) {
            pluginManager.addCurrentModeChangedListener(modeChangedListener);
        }
        lifeCycleService = platformService.getService(ActivityLifeCycleService.class);
        if (lifeCycleService != null) {
            lifeCycleService.addCallback(lifeCycleCallback);
        }
        userActionService = platformService.getService(UserActionService.class);
        if (userActionService != null) {
            userActionService.addActionCallback(actionCallback);
        }
        fullScreenPageService = platformService.getService(FullScreenPageService.class);
        // minTop and maxBottom bound the vertical drag in onTouchEvent.
        minTop = AppUtil
                .toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_min_margin_top));
        maxBottom = UiInfoProvider.get(context).mainViewHeight - AppUtil
                .getDimensionPixelSize(R.dimen.side_capture_min_margin_bottom);
        int[] location = null;
        if (context == null) {
            location = new int[]{0, 0, 0, 0};
        } else {
            // Default right edge sits half the curved side padding past the screen width. The
            // default left is that right minus the view width: defaultLeft equals viewWidth minus
            // half the padding, and defaultRight adds screenWidth to half the padding.
            int defaultLeft = AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_view_width))
                    - CustomConfigurationUtil.getCurvedSidePadding(context) / 2;
            int defaultTop = AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_view_width)) / 2;
            int screenWidth = AppUtil.getScreenWidth();
            int defaultRight = CustomConfigurationUtil.getCurvedSidePadding(context) / 2 + screenWidth;
            int marginTop = AppUtil
                    .toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_default_margin_top));
            int defaultBottom = AppUtil.toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_view_width)) / 2
                    + marginTop;
            Locale locale = Locale.ENGLISH;
            String defaultString = String.format(locale, "%d,%d,%d,%d", Integer.valueOf(defaultLeft),
                    Integer.valueOf(defaultTop), Integer.valueOf(defaultRight), Integer.valueOf(defaultBottom));
            Logger.d("e", "defaultString = " + defaultString);
            // The saved value is a "left,top,right,bottom" string. The default string built above
            // is parsed the same way, so first use takes the same path.
            String locationString = PreferencesUtil.readString("persist_forever", "capsule_location", defaultString);
            ControllerLogger.log("locationString = ", locationString, "e");
            String currentRatio = String.format(locale, "%.2f", Float.valueOf(CapsuleLocation.getDensityRatio(context)));
            Logger.d("e", "currentDensityRatio = " + currentRatio);
            // The ratio of the last bind is read before the current one overwrites it. With no
            // stored value it defaults to the current ratio, which scales by exactly 1.
            String lastRatioString = PreferencesUtil.readString("persist_forever", "last_density_ratio", currentRatio);
            PreferencesUtil.writeString("persist_forever", "last_density_ratio", currentRatio);
            ControllerLogger.log("lastDensityRatio = ", lastRatioString, "e");
            String error = "arrar index out of bounds";
            // The saved location is scaled by the change of the density ratio since it was stored
            try {
                float lastRatio = Float.parseFloat(lastRatioString);
                String[] parts = locationString.split(",");
                // Only the saved right and bottom are used. Example: stored right 1000, last ratio
                // 2.00, current 2.50 gives 1000 × 2.00 / 2.50 = 800. Left and top are then derived
                // by keeping the default width and height.
                int savedRight = (int) (Integer.parseInt(parts[2]) * lastRatio / CapsuleLocation.getDensityRatio(context));
                int savedLeft = (int) (Integer.parseInt(parts[2]) * lastRatio / CapsuleLocation.getDensityRatio(context)
                        - defaultRight + defaultLeft);
                int savedBottom = (int) (Integer.parseInt(parts[3]) * lastRatio / CapsuleLocation.getDensityRatio(context));
                location = new int[]{savedLeft, (int) (Integer.parseInt(parts[3]) * lastRatio
                        / CapsuleLocation.getDensityRatio(context) - defaultBottom + defaultTop), savedRight, savedBottom};
            } catch (NumberFormatException e) {
                error = "number not found";
            } catch (ArrayIndexOutOfBoundsException e) {
                // error already describes this case
            }
            // location stays null only when parsing threw. The four defaults are used then.
            if (location == null) {
                Logger.d("e", error);
                location = new int[]{defaultLeft, defaultTop, defaultRight, defaultBottom};
            }
        }
        final int left = location[0];
        final int top = location[1];
        final int right = location[2];
        final int bottom = location[3];
        // The capsule drawable becomes the view's background. Hit testing, press animation and
        // bounds updates all go through it.
        capsuleDrawable = new CapsuleDrawable(context, R.drawable.side_capture_button);
        setBackground(capsuleDrawable);
        HandlerThreadUtil.runOnMainThread(() -> {
            updateBounds(left, top, right, bottom, true);
            ViewParent parent = getParent();
            // The parent FrameLayout, when inside a RelativeLayout, is made a square of the side
            // capture view width. The view itself gets the same square.
            if (parent instanceof FrameLayout) {
                FrameLayout container = (FrameLayout) parent;
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) layoutParams;
                    layoutParam.height = AppUtil
                            .toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_view_width));
                    layoutParam.width = AppUtil
                            .toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_view_width));
                    container.setLayoutParams(layoutParam);
                }
            }
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) layoutParams;
                layoutParam.height = AppUtil
                        .toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_view_width));
                layoutParam.width = AppUtil
                        .toBaseDimension(AppUtil.getDimensionPixelSize(R.dimen.side_capture_view_width));
                SideCaptureButton.this.setLayoutParams(layoutParam);
            }
        });
        // Posted after the layout task, so the button is first placed and sized, then hidden.
        HandlerThreadUtil.runOnMainThread(() -> hideButton(this));
    }

    public final void setCaptureEnabled(boolean enabled) {
        captureEnabled = enabled;
    }

    /**
     * Needs the button showable, a guide image and a guide animation that exists but is not
     * running. So the tip can appear only after a guide animation has been assigned and stopped.
     */
    private void showGuideTip() {
        if ((context == null) || !shouldShowButton() || guideImage == null || guideAnimation == null
                || guideAnimation.isRunning()) {
            return;
        }
        String hasShown = PreferencesUtil
                .readString("persist_never_restore", "side_button_tips", "should_show");
        // The preference is written as shown only in the bubble's callback. Until that callback
        // runs, later calls may show the tip again.
        if ("should_show".equals(hasShown)) {
            ActivityUtil.getUiService(context)
                    .showBubbleText("anchor_side_capture_button_tip", context.getString(R.string.side_button_tips),
                            () -> PreferencesUtil.writeString("persist_never_restore", "side_button_tips", "has_shown"), null);
        }
    }

    /**
     * Static entry used from the listeners. A paused button stays as it is, and a new resume needs
     * another event to show it.
     */
    public static void showButton(SideCaptureButton button) {
        if (button.isPaused) {
            androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(LogMessageBuilder.start("isPaused = "), button.isPaused,
                    "SideCaptureButtonLayout");
            return;
        }
        String hasShown = PreferencesUtil
                .readString("persist_never_restore", "side_capture_guide_animator", "should_show");
        // The guide animation plays only until the 100 ms runnable saves it as shown. A running
        // animation is not restarted.
        if ("should_show".equals(hasShown) && button.guideImage != null) {
            button.guideImage.setImageResource(R.drawable.side_capture_guide_animator);
            Drawable drawable = button.guideImage.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                button.guideAnimation = (AnimationDrawable) drawable;
            }
            if (button.guideAnimation != null && !button.guideAnimation.isRunning()) {
                button.guideImage.setVisibility(View.VISIBLE);
                Logger.d("SideCaptureButtonLayout", "animator show");
                button.guideAnimation.start();
                button.handler.postDelayed(button.markGuideShownRunnable, 100L);
                button.handler.postDelayed(button.hideGuideRunnable, 4600L);
            }
        }
        // Tried right away as well. It returns when the guide has just started, and
        // hideGuideRunnable tries again at 4600 ms.
        button.showGuideTip();
        button.setVisibility(View.VISIBLE);
        button.slideHelper.show();
        SlideHelper slideHelper = button.slideHelper;
        if (slideHelper != null) {
            // The slide helper update is posted to the UI thread with the button as anchor.
            AppUtil.runOnUiThread(() -> SlideHelper.update(slideHelper, false, button, true));
        }
    }

    /**
     * Stops and hides the guide, hides the capsule and hides the slide helper, including its voice
     * icon. It does not clear any saved preference.
     */
    public static void hideButton(SideCaptureButton button) {
        if (button.guideAnimation != null && button.guideAnimation.isRunning()) {
            Logger.d("SideCaptureButtonLayout", "animator hide");
            button.guideAnimation.stop();
        }
        if (button.guideImage != null) {
            button.guideImage.setVisibility(View.INVISIBLE);
        }
        button.setVisibility(View.INVISIBLE);
        button.slideHelper.hide();
        if (button.slideHelper != null) {
            AppUtil.runOnUiThread(button.slideHelper::hideOpmVoiceIcon);
        }
    }

    /**
     * Posted 500 ms after onResume and removed in onPause. It only re-snaps the capsule to its
     * edge.
     */
    private Runnable showButtonRunnable = new Runnable() {
        @Override
        public void run() {
            animateToEdge(true);
        }
    };

    /**
     * The result decides touch routing: true consumes the event, false lets it pass to views
     * below. A missing user action service, an all-action barrier or a touch outside the drawn
     * capsule while released all return false.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            Logger.e("SideCaptureButtonLayout", "onTouchEvent: event is null!");
            return false;
        }
        if (userActionService == null) {
            return false;
        }
        if (userActionService.hasBarrier(UserActionBarrier.Type.ALL))
        {
            Logger.d("SideCaptureButtonLayout", "disable all");
            return false;
        }
        // While the edge animator runs, every event is consumed and ignored.
        if (isAnimating) {
            return true;
        }
        // Touches outside the capsule shape are tested in view coordinates. While pressed, they
        // end the press by snapping back to the edge.
        if (capsuleDrawable == null || !capsuleDrawable.isPressInDrawRegion((int) event.getX(),
                (int) event.getY())) {
            Logger.d("SideCaptureButtonLayout", "not in touch region");
            if (ignoreNextUp) {
                ignoreNextUp = false;
            }
            androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(LogMessageBuilder.start("isReleased = "), released,
                    "SideCaptureButtonLayout");
            if (!released) {
                animateToEdge(false);
                return true;
            } else {
                return false;
            }
        }
        Logger.d("SideCaptureButtonLayout", LogMessageBuilder.start("Slide capture button onTouchEvent ")
                .append(event.getActionMasked()).append(" at ").append(event.getRawX()).append(",")
                .append(event.getRawY()).toString());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down within 200 ms of the last up is swallowed. It sets ignoreNextUp, so the
                // next onCaptureRelease to run sends no capture.
                if (System.currentTimeMillis() - releaseTime < 200) {
                    Logger.w("SideCaptureButtonLayout", "side capture button ignore down!");
                    ignoreNextUp = true;
                    return true;
                }
                // The press animation starts only from rest. It shrinks with a ratio floor of 0
                // over 150 ms.
                if (released) {
                    if (capsuleDrawable != null) {
                        released = false;
                        capsuleDrawable.getConfiguration().setMinRatio(0F).setZoomType(1)
                                .setZoomDuration(150L).setFadeType(2)
                                .setFadeDuration(150L).setInterpolator(interpolator)
                                .updateIsZoomMain();
                        capsuleDrawable.start();
                    }
                }
                ignoreNextUp = false;
                pressCancelled = false;
                pressStartTime = System.currentTimeMillis();
                // The two values set here are undone by the (0, 0) call in animateToEdge.
                setGestureNavMode(2, 2);
                break;
            case MotionEvent.ACTION_UP:
                // The capture is delayed 200 ms so a quick second down inside that window can set
                // ignoreNextUp first.
                releaseTime = System.currentTimeMillis();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onCaptureRelease(SideCaptureButton.this);
                    }
                }, 200);
                return true;
            case MotionEvent.ACTION_CANCEL:
                Logger.d("SideCaptureButtonLayout", "cancel Press");
                // A cancel never captures. It returns the capsule to the edge at normal speed.
                pressCancelled = true;
                animateToEdge(false);
                return true;
            default:
                long curTime = System.currentTimeMillis();
                // Moves in the first 50 ms do nothing. Later moves drag the capsule, and any move
                // after 250 ms also cancels the capture, so a long hold or drag only repositions.
                if ((curTime - pressStartTime) > 50.0f) {
                    SlideHelper slideHelper = this.slideHelper;
                    if (slideHelper != null) {
                        AppUtil.runOnUiThread(() -> SlideHelper.update(slideHelper, true, this, false));
                    }
                    if ((curTime - pressStartTime) > 250.0f) {
                        Logger.d("SideCaptureButtonLayout", "cancel Press");
                        pressCancelled = true;
                    }
                    // Example with circle width 100, minTop 50, rawY 120: circleTop 20 is under
                    // 50, so shouldTop becomes 150. With maxBottom 2000, shouldBottom is 150,
                    // extraHeight is 30, and the top passed is event y plus 30.
                    int shouldTop = (int) event.getRawY();
                    int circleTop = shouldTop - AppUtil.toBaseDimension(
                            AppUtil.getDimensionPixelSize(R.dimen.side_capture_circle_width));
                    if (circleTop < minTop) {
                        shouldTop = AppUtil.toBaseDimension(
                                AppUtil.getDimensionPixelSize(R.dimen.side_capture_circle_width)) + minTop;
                    }
                    // Keep the capsule above the bottom limit
                    int shouldBottom = maxBottom;
                    // Only when shouldTop is past maxBottom does the bottom stay at maxBottom;
                    // otherwise it follows the clamped top.
                    if (shouldTop <= shouldBottom) {
                        shouldBottom = shouldTop;
                    }
                    int extraHeight = shouldBottom - ((int) event.getRawY());
                    updateBounds((int) event.getX(), (int) event.getY() + extraHeight, (int) event.getRawX(), shouldBottom, false);
                }
                break;
        }
        return true;
    }

    /**
     * Ends a press and slides the capsule to the nearer screen edge. sync picks a 16 ms animator
     * instead of 300 ms. The release animation runs even when an edge animator is already active.
     */
    private void animateToEdge(boolean sync) {

        setGestureNavMode(0, 0);
        SlideHelper slideHelper = this.slideHelper;
        if (slideHelper != null) {
            AppUtil.runOnUiThread(() -> SlideHelper.update(slideHelper, false, this, true));
        }
        // Only a pressed capsule plays the release animation. released is set first so a second
        // call skips this block.
        if (!released && capsuleDrawable != null) {
            released = true;
            long duration = 150L;
            CapsuleDrawableConfiguration config = capsuleDrawable.getConfiguration();
            // The release runs only for the zoom still left. Example: max ratio 1, min 0, current
            // ratio 0.4 gives (1 − 0.4) / 1 × 150 = 90 ms. When max is not above min, the full 150
            // ms is kept.
            if (config.getMaxRatio() > config.getMinRatio()) {
                duration = (long) (Util.clamp(
                        (config.getMaxRatio() - capsuleDrawable.getRatio())
                        / (config.getMaxRatio() - config.getMinRatio()), 0F, 1F)
                        * 150L);
            }
            capsuleDrawable.getConfiguration().setMaxRatio(1F)
                    .setZoomType(2).setZoomDuration(duration)
                    .setFadeType(1).setFadeDuration(duration)
                    .setInterpolator(interpolator);
            capsuleDrawable.start();
        }
        int sidePadding = CustomConfigurationUtil.getCurvedSidePadding(context) / 2;
        DebugLogger.log("side padding ", sidePadding, "SideCaptureButtonLayout");
        // The capsule goes to the right edge when its last right value is at or past mid-screen.
        // Example: width 1080, padding 20 gives sidePadding 10, and lastX 700 makes the end 1090;
        // otherwise it ends at 10.
        if (lastX >= AppUtil.getScreenWidth() / 2) {
            sidePadding += AppUtil.getScreenWidth();
        }
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        int startX = lastX;
        int viewHalfSize = AppUtil.toBaseDimension(
                AppUtil.getDimensionPixelSize(R.dimen.side_capture_view_width)) / 2;
        final int endX = sidePadding;
        ValueAnimator animator = ValueAnimator.ofInt(startX, endX);


            animator.setDuration(sync ? 16 : 300);

        animator.addUpdateListener(animation -> {
            int animatorX = (int) animation.getAnimatedValue();
            BuilderLogger.log(StringFormatter.format("curVal x:", animatorX, " y:"), lastY,
                    "SideCaptureButtonLayout");
            // Each frame moves only the right edge. Passing lastY as the bottom keeps the height,
            // while updateBounds stores the frame's x in lastX.
            updateBounds(viewHalfSize, viewHalfSize, animatorX, lastY, true);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The capsule rests at the edge again, so touches are taken once more.
                isAnimating = false;
            }
        });
        animator.start();
    }

    /**
     * Positions the capsule relative to the parent view and redraws it. Does nothing before bind
     * creates the drawable. A parent that is not a View skips placement but still records lastX
     * and lastY.
     */
    private void updateBounds(int left, int top, int right, int bottom, boolean animate) {
        if (capsuleDrawable != null) {
            capsuleDrawable.updateSideWidth(animate);
            capsuleDrawable.updateSideHeight(animate);
            ViewParent parent = getParent();
            if (parent instanceof View) {
                capsuleDrawable.onUpdate(left, top, right, bottom, (View) parent);
            }
            // These are the values animateToEdge later reads as its start point and vertical
            // position.
            lastY = bottom;
            lastX = right;
            capsuleDrawable.invalidateSelf();
        }
    }

    /**
     * Runs 200 ms after an up. A pending ignoreNextUp is used up without snapping, since the
     * swallowed down never started a press. Otherwise the capsule returns to the edge and a
     * capture is sent only when the press was not cancelled.
     */
    public static void onCaptureRelease(SideCaptureButton button) {
        if (button.ignoreNextUp) {
            Logger.w("SideCaptureButtonLayout", "side capture button ignore up!");
            button.ignoreNextUp = false;
            return;
        }
        button.animateToEdge(false);
        androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(LogMessageBuilder.start("isPressCancel = "), button.pressCancelled,
                "SideCaptureButtonLayout");
        if (!button.pressCancelled) {
            if (button.bus != null) {
                Logger.d("SideCaptureButtonLayout", "do side capture");
                // Two DebugLog events with codes 0 and 1 are sent on the bus, in that order.
                DebugLog.send(0, "slideCapture", button.bus);
                DebugLog.send(1, "slideCapture", button.bus);
            }
        }
    }

    /**
     * Resets the press at once, without animation. It is used on pause and destroy, after the sync
     * snap to the edge.
     */
    private void cancelPress() {
        Logger.d("SideCaptureButtonLayout", "cancel Press");
        pressCancelled = true;
        released = true;
        capsuleDrawable.reset();
    }

    /**
     * Calls the static setGestureNavMode on the platform window manager class through reflection,
     * with a trailing 0. When that class or method is not present, the error is only logged and
     * touch handling goes on.
     */
    private void setGestureNavMode(int mode, int set) {
        if (context == null) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("com.hihonor.android.app.WindowManagerEx");
            Method setGestureNavModeMethod = clazz.getMethod("setGestureNavMode", Context.class, int.class, int.class, int.class);
            setGestureNavModeMethod.invoke(null, context, mode, set, 0);
            Logger.d("SideCaptureButtonLayout", "setGestureNavMode " + mode + ", " + set + ", " + 0);
        } catch (NoSuchMethodException e) {
            Logger.e("SideCaptureButtonLayout", "setGestureNavMode NoSuchMethodExceptionet" + e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            Logger.e("SideCaptureButtonLayout", "setGestureNavMode IllegalAccessException" + e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            Logger.e("SideCaptureButtonLayout", "setGestureNavMode InvocationTargetException" + e.getLocalizedMessage());
        } catch (ClassNotFoundException e) {
            Logger.e("SideCaptureButtonLayout", "setGestureNavMode ClassNotFoundException" + e.getLocalizedMessage());
        }
    }
}
