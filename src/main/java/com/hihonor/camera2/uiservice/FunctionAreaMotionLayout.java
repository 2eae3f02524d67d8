/*
 * Hosts the camera function area panel as a MotionLayout that moves between a start and an end
 * constraint state, and decides for every touch whether the gesture drags that panel or goes to
 * another container. dispatchTouchEvent sorts each ACTION_DOWN by where it lands, blocks
 * directions during moves, settles taps and cancels on release, and forwards unclaimed touches to
 * the fast function bar, the stent layout or the preview area. onInterceptTouchEvent and
 * onTouchEvent then accept or refuse the drag itself. The down copy, the transition source and the
 * enable and pending flags are shared across these handlers, so ACTION_DOWN must pass through
 * dispatchTouchEvent before onTouchEvent can compare directions. Mode changes register a capture
 * callback that turns transitions off while a capture runs and restores them when it ends.
 */
package com.hihonor.camera2.uiservice;

import mode.CameraMode;
import captureflow.CaptureFlowUtil;
import support.LogMessageBuilder;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.TotalCaptureResult;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.MotionScene;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.ui.container.modeswitch.view.ModeIndicator;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.Util;
import com.hihonor.util.TouchHitChecker;

import java.util.ArrayList;

/**
 * Function area motion layout
 *
 */
public class FunctionAreaMotionLayout extends MotionLayout implements PluginManagerInterface.CurrentModeChangedListener {
    private static final String TAG = "FunctionAreaMotionLayout";
    /**
     * Last progress reported by the transition listener. A non-tap ACTION_CANCEL reads it to pick
     * the nearer side.
     */
    private float motionProgress = 0f;
    /**
     * Set when a transition starts and cleared when it completes. It decides whether forwarded
     * gestures also reach MotionLayout and whether onTouchEvent refuses an event.
     */
    private boolean transitionRunning = false;
    private boolean touchEnabled = true;
    private boolean edgeCheckEnabled = true;
    /**
     * Direction gates read by transitionToStart and transitionToEnd, which do nothing while their
     * flag is false.
     */
    private boolean startTransitionEnabled = true;
    private boolean endTransitionEnabled = true;
    /**
     * Set only by lockCurrentTransition when it blocks a direction for the rest of one gesture.
     * ACTION_UP, ACTION_CANCEL or an accepted drag in onInterceptTouchEvent re-enables the
     * direction and clears the flag.
     */
    private boolean startTransitionPending = false;
    private boolean endTransitionPending = false;
    /**
     * Set on ACTION_DOWN for non-phone UI types only and reset on UP or CANCEL. On TAH full, pad
     * and TAH full landscape, a move that starts outside the function area locks the current
     * transition.
     */
    private boolean touchInFunctionArea = false;
    /**
     * Computed on ACTION_DOWN. When true, dispatchTouchEvent skips forwarding to other containers
     * and lets MotionLayout handle the gesture.
     */
    private boolean touchOnPanel = false;
    private boolean touchOnPreview = false;
    /**
     * Hit results cached at ACTION_DOWN. isTouchOnToggle and isTouchOnTabBarHolder recompute them
     * only on a down, so later events of the gesture return the cached value.
     */
    private boolean toggleTouched = false;
    private boolean tabBarTouched = false;
    private boolean fastBarTouched = false;

    // -1: none, 0: preview area tap, 1: toggle tap, 2: touch drag
    private int transitionSource = -1;
    /**
     * Set through setFunctionBarState. On phone, stents and flip UIs, a nonzero value locks the
     * transition during moves that did not start on the panel.
     */
    private int functionBarState;
    /**
     * Set when transitionToState has already reported a jump, so onTransitionCompleted skips the
     * second report. It is cleared on completion.
     */
    private boolean reportSuppressed = false;

    /**
     * Per-axis slop for isSameTap. The down and up points must stay within 5dp on both X and Y to
     * count as a tap.
     */
    private final int touchSlopX = AppUtil.dpToPixel(5); // 5dp
    private final int touchSlopY = AppUtil.dpToPixel(5); // 5dp
    /**
     * Copy of the latest ACTION_DOWN, taken in dispatchTouchEvent and recycled when the next down
     * arrives. onTouchEvent reads its raw coordinates, so it is null until a first down has passed
     * dispatch.
     */
    private MotionEvent downEvent;
    ArrayList<View> focusableViewList = new ArrayList<>();

    /**
     * Start point stored when onInterceptTouchEvent sees a down in a drag region. Moves measure dx
     * and dy from here.
     */
    private float downX = 0f;
    private float downY = 0f;

    /**
     * Record whether each forwarding target accepted the ACTION_DOWN. They are reset on every
     * down, and once one is true that target keeps getting the gesture.
     */
    boolean fastBarDispatched = false;
    boolean previewDispatched = false;
    boolean panelDispatched = false;
    /**
     * When either zoom flag is true, moves on phone-like UIs lock the transition and onTouchEvent
     * does not label the gesture as a drag.
     */
    private boolean zoomActive = false;
    private boolean zoomScale = false;
    /**
     * Updated on each mode change: true when the mode's capture flow is a Recorder.
     */
    boolean recordingMode = false;
    private boolean shouldHideWhenCapture = true;
    /**
     * Registers the listener here so progress, running state and completion reports are tracked
     * from the first transition.
     */
    public FunctionAreaMotionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addTransitionListener(transitionListener);
    }

    /**
     * Blocks the direction leading away from the current resting state for the rest of one
     * gesture. Example: resting at the start state with end enabled, the end direction is disabled
     * and endTransitionPending is set. The pending flag must be set after the setter call, because
     * disabling clears a pending flag.
     */
    private void lockCurrentTransition() {
        if (getCurrentState() == getStartState() && endTransitionEnabled) {
            setTransitionEndEnable(false);
            endTransitionPending = true;
        }
        if (getCurrentState() == getEndState() && startTransitionEnabled) {
            setTransitionStartEnable(false);
            startTransitionPending = true;
        }
    }


    /**
     * Called with false on every move and with true on release. When a direction is disabled while
     * the layout rests at the other state, this also switches the first scene transition touching
     * that blocked state's target, so it cannot be dragged during the gesture.
     */
    private void setTransitionTouchState(boolean isTouchEnable) {
        if (!startTransitionEnabled && getCurrentState() == getEndState()) {
            ArrayList<MotionScene.Transition> transitions = getTransitionsWithState(getStartState());
            if (!CollectionUtil.isEmptyCollection(transitions)) {
                transitions.get(0).setEnable(isTouchEnable);
            }
        }
        if (!endTransitionEnabled && getCurrentState() == getStartState()) {
            ArrayList<MotionScene.Transition> transitions1 = getTransitionsWithState(getEndState());
            if (!CollectionUtil.isEmptyCollection(transitions1)) {
                transitions1.get(0).setEnable(isTouchEnable);
            }
        }
    }

    /**
     * A tap needs both events and a movement within slop on each axis. Example, if dpToPixel(5)
     * gives 15: a down at (100,200) and an up at (110,212) differ by 10 and 12, so it is a tap. An
     * up at (100,220) differs by 20 on Y, so it is not.
     */
    private boolean isSameTap(MotionEvent downEvent, MotionEvent upEvent) {
        if (downEvent == null || upEvent == null) {
            return false;
        }

        float deltaX = Math.abs(downEvent.getX() - upEvent.getX());
        if (deltaX > touchSlopX) {
            return false;
        }

        float deltaY = Math.abs(downEvent.getY() - upEvent.getY());
        return deltaY <= touchSlopY;
    }

    /**
     * Only the first visible, non-transparent child of a shown indicator bar decides the result.
     * If it is a ModeIndicator, the hit test uses that indicator's first child; otherwise it uses
     * the whole bar. A hidden or transparent bar, or one with no such child, falls through to a
     * hit test against null.
     */
    private boolean isTouchOnIndicatorBar(MotionEvent event) {
        UiServiceImpl uiService = (UiServiceImpl) ActivityUtil.getUiService(getContext());
        View target = uiService.getContainerManager().getContainer(Location.INDICATOR_BAR).getView();
        if (target != null && target.getVisibility() == View.VISIBLE
            && !Util.floatEqual(target.getAlpha(), 0f) && target instanceof ViewGroup) {
            ViewGroup layout = (ViewGroup) target;
            for (int i = 0; i < layout.getChildCount(); i++) {
                View view = layout.getChildAt(i);
                if (view != null && view.getVisibility() == View.VISIBLE
                    && !Util.floatEqual(view.getAlpha(), 0f)) {
                    if (view instanceof ModeIndicator) {
                        return TouchHitChecker.isTouchInView(event, ((ModeIndicator) view).getChildAt(0));
                    } else {
                        return TouchHitChecker.isTouchInView(event, target);
                    }
                }
            }

        }

        return TouchHitChecker.isTouchInView(event, null);
    }

    /**
     * True where the touch lands on a shown part of the footer bar (the shutter, the thumbnail, the
     * camera switch, the recording controls).
     */
    private boolean isTouchOnFooterBar(MotionEvent event) {
        UiServiceImpl uiService = (UiServiceImpl) ActivityUtil.getUiService(getContext());
        View target = uiService.getContainerManager().getContainer(Location.FOOTER_BAR).getView();
        // The loop condition checks instanceof on every pass, so a target that is not a ViewGroup
        // gives false without a cast.
        for (int i = 0; target instanceof ViewGroup && i < ((ViewGroup) target).getChildCount(); i++) {
            View view = ((ViewGroup) target).getChildAt(i);
            if (view.isShown() && !Util.floatEqual(view.getAlpha(), 0f) && TouchHitChecker.isTouchInView(event, view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the panel controller reports its vision as shown. Several hit areas count only while
     * it does.
     */
    private boolean isPanelVisionShown() {
      return ActivityUtil.getUiService(getContext()).getPanelController().isVisionShown();
    }


    /**
     * Return whether the touch position is on TabBar
     */
    private boolean isTouchOnTabBarHolder(MotionEvent event) {
        final int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
        // Recomputed only on ACTION_DOWN.
        if (action == MotionEvent.ACTION_DOWN) {
            View tabBarHolder = findViewById(R.id.tab_bar_holder);
            View tabBar = findViewById(R.id.lyt_tab_bar);
            // Needs the holder's alpha to equal 1, the tab bar plus one of its item rows to show a
            // child, and a hit on the bar itself rather than on the holder.
            tabBarTouched = Util.floatEqual(tabBarHolder.getAlpha(), 1f)
                && isTabBarVisible()
                && TouchHitChecker.isTouchInView(event, tabBar);

        }
        return tabBarTouched;
    }

    /**
     * On ACTION_DOWN, counts as a toggle touch only when the down arrow's alpha equals the
     * controller's valid arrow alpha (0.38 if there is no controller) and the hit falls inside the
     * close holder. The alpha is read from one view, while the hit area is another.
     */
    private boolean isTouchOnToggle(MotionEvent event) {
        final int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            View toggleDown = findViewById(R.id.function_toggle_close_holder);
            toggleTouched = Util.floatEqual(findViewById(R.id.function_toggle_down).getAlpha(),
                    ActivityUtil.getUiService(getContext()).getPanelController() != null
                            ? ActivityUtil.getUiService(getContext()).getPanelController().getArrowButtonValidAlpha() : 0.38F)
                    && TouchHitChecker.isTouchInView(event, toggleDown);

        }
        return toggleTouched;
    }

    /**
     * Checks a list of panel regions in order and returns true at the first hit.
     * dispatchTouchEvent uses it to mark panel touches and to keep preview taps from collapsing
     * the panel.
     */
    private boolean isTouchInsideFunctionBar(MotionEvent event) {
        // Add touch range of functionBar
        View functionBarHolder = findViewById(R.id.recyclerview_function_bar_holder);
        // The first-level bar counts only while the panel vision is shown. The level-2 holder
        // below counts in every case.
        if (isPanelVisionShown() && TouchHitChecker.isTouchInView(event, functionBarHolder)) {
            return true;
        }

        View functionBarLevel2Holder = findViewById(R.id.recyclerview_function_bar_level2_holder);
        if (TouchHitChecker.isTouchInView(event, functionBarLevel2Holder)) {
            return true;
        }

        View tabBar = findViewById(R.id.lyt_tab_bar);
        if (isTabBarVisible() && TouchHitChecker.isTouchInView(event, tabBar)) {
            return true;
        }

        View effectBar = findViewById(R.id.effect_bar);
        View effectBarInterHolder = findViewById(R.id.effect_bar_inter_holder);
        // The effect bar counts only when its inner holder shows a child. On FLIP_STENTS with the
        // exclusion flag set, its bottom padding is cut from the screen rect. Example: a rect
        // bottom of 900 with 40 padding becomes 860, so a touch at y 880 misses.
        if (hasVisibleChild(effectBarInterHolder)) {
            boolean isEffectBarTouched;
            if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS
                    && LogMessageBuilder.shouldExcludeEffectBarPadding()) {
                Rect rect = DevkitUiUtil.getLocationOnScreen(effectBar);
                rect.bottom -= effectBar.getPaddingBottom();
                isEffectBarTouched = TouchHitChecker.isTouchInRect(event, rect);
            } else {
                isEffectBarTouched = TouchHitChecker.isTouchInView(event, effectBar);
            }
            if (isEffectBarTouched) {
                return true;
            }
        }

        // On PHONE with the panel shown, every point at or below the toggle holder's bottom edge
        // belongs to the function bar.
        if (BaseUiModel.from(getContext()).getCurrentUiStyle() == UiStyle.PHONE) {
            Rect rect = DevkitUiUtil.getLocationOnScreen(findViewById(R.id.function_toggle_close_holder));
            if (event.getY() >= rect.bottom && isPanelVisionShown()) {
                return true;
            }
        }

        View proMenu = findViewById(R.id.pro_menu);
		if (proMenu.getVisibility() == View.VISIBLE
            && TouchHitChecker.isTouchInView(event, proMenu)) {
            return true;
        }

        // The fast function bar toggles are tested only while that bar shows a child. The side
        // toggles need their own visibility, while the center toggle needs a visible child.
        View fastFunctionBarHolder = findViewById(R.id.fast_function_bar);
        if (hasVisibleChild(fastFunctionBarHolder)) {
            View view = findViewById(R.id.left_toggle_layout);
            if (view.getVisibility() == View.VISIBLE && TouchHitChecker.isTouchInView(event, view)) {
                return true;
            }

            view = findViewById(R.id.fast_function_bar_holder_transient_view);
            if (view.getVisibility() == View.VISIBLE && TouchHitChecker.isTouchInView(event, view)) {
                return true;
            }

            view = findViewById(R.id.right_toggle_layout);
            if (view.getVisibility() == View.VISIBLE && TouchHitChecker.isTouchInView(event, view)) {
                return true;
            }

            view = findViewById(R.id.left_top_toggle_layout);
            if (view.getVisibility() == View.VISIBLE && TouchHitChecker.isTouchInView(event, view)) {
                return true;
            }

            view = findViewById(R.id.right_top_toggle_layout);
            if (view.getVisibility() == View.VISIBLE && TouchHitChecker.isTouchInView(event, view)) {
                return true;
            }

            view = findViewById(R.id.center_toggle_layout);
            if (hasVisibleChild(view) && TouchHitChecker.isTouchInView(event, view)) {
                return true;
            }
        }

        View view = findViewById(R.id.function_bar_level2_back_toggle);
        if (hasVisibleChild(view) && TouchHitChecker.isTouchInView(event, view)) {
            return true;
        }
        return false;
    }
    /**
     * Needs the bar to show a child, and the item row or the flash options row to show a child as
     * well.
     */
    private boolean isTabBarVisible() {
        View tabBar = findViewById(R.id.lyt_tab_bar);
        View tabBarItem = findViewById(R.id.lyt_tab_bar_items);
        View tabBarFlashItem = findViewById(R.id.lyt_tab_bar_flash_options);
        return hasVisibleChild(tabBar) && (hasVisibleChild(tabBarItem) || hasVisibleChild(tabBarFlashItem));
    }
    /**
     * Landscape here means an orientation of 90 or 270 on the TAH full stents device type. The
     * portrait check below uses 0 or 180.
     */
    private boolean isTahFullLandscape() {
        int orientation = BaseUiModel.from(getContext()).getCurrentOrientation();
        return UiUtil.isTahFullStents(getContext()) && (orientation == 90 || orientation == 270);
    }

    private boolean isTahFullPortrait() {
        int orientation = BaseUiModel.from(getContext()).getCurrentOrientation();
        return UiUtil.isTahFullStents(getContext()) && (orientation == ROTATION_0 || orientation == ROTATION_180);
    }

    /**
     * True only for a visible, non-transparent ViewGroup with at least one visible,
     * non-transparent child. Null, non-group or empty views give false.
     */
    private static boolean hasVisibleChild(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE
            && !Util.floatEqual(view.getAlpha(), 0f) && view instanceof ViewGroup) {
            ViewGroup layout = (ViewGroup) view;
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child != null && child.getVisibility() == View.VISIBLE
                    && !Util.floatEqual(child.getAlpha(), 0f)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Always clears the controller's recording state first. It then returns in story mode, when
     * hiding for capture is off, or when no capture hide is pending. Otherwise it undoes
     * hideFunctionAreaForCapture: it clears needRestore, sets the button conflict from the
     * simple-pattern flag, and re-enables transitions unless simple pattern is on.
     */
    void resetFunctionAreaState() {
        Logger.d(TAG, "Reset function area state shouldHideWhenCapture :" + shouldHideWhenCapture
            + ",isNeedRestore:" + needRestore);
        ActivityUtil.getUiService(getContext()).getPanelController().setRecordingState(false);
        if (CameraUtil.isStoryMode(ActivityUtil.getUiService(getContext()).getFunctionEnvironment().getMode())) {
            return;
        }
        if (!shouldHideWhenCapture || !needRestore) {
            return;
        }
        needRestore = false;
        ActivityUtil.getUiService(getContext())
            .getPanelController().setButtonConflict(CameraUtil.isSimplePattern(), false);
        // Transitions are re-enabled on the layout owned by the panel controller, which this cast
        // requires to be a FunctionAreaPanelController.
        FunctionAreaMotionLayout motionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController) ActivityUtil.getUiService(
                getContext()).getPanelController()).getMotionLayout();
        motionLayout.setTransitionEnable(!CameraUtil.isSimplePattern());
    }

    /**
     * Hides the function area for a capture until resetFunctionAreaState restores it.
     */
    private void hideFunctionAreaForCapture() {
        // Set before anything else so the next resetFunctionAreaState knows there is state to
        // undo.
        needRestore = true;
        ActivityUtil.getUiService(getContext()).getPanelController().setButtonConflict(true, false);
        setTransitionEnable(false);
    }

    /**
     * The scene's transitions starting or ending at the given state.
     */
    private ArrayList<MotionScene.Transition> getTransitionsWithState(int stateId) {
        // Returns an empty list when the scene defines no transitions, because the loop then walks
        // the new, empty result list.
        ArrayList<MotionScene.Transition> transitions = new ArrayList<>();
        ArrayList<MotionScene.Transition> defined = getDefinedTransitions();
        for (MotionScene.Transition transition : defined == null ? transitions : defined) {
            if (transition.getStartConstraintSetId() == stateId || transition.getEndConstraintSetId() == stateId) {
                transitions.add(transition);
            }
        }
        return transitions;
    }
    public void setShouldHideWhenCapture(boolean isHide) {
        this.shouldHideWhenCapture = isHide;
    }
    /**
     * Disabling through this method also drops both pending flags, so the disable outlasts the
     * current gesture.
     */
    public void setTransitionEnable(boolean isEnable) {
        setTransitionStartEnable(isEnable);
        setTransitionEndEnable(isEnable);
    }

    /**
     * Change the execution state of transitionToEnd
     */
    public void setTransitionEndEnable(boolean isEnable) {
        // Disabling drops the pending re-enable, so a caller's disable outlasts the current
        // gesture. Enabling also turns touch back on for the first transition looked up for getEndState().
        if (endTransitionPending && !isEnable) {
            endTransitionPending = false;
        }
        this.endTransitionEnabled = isEnable;
        Logger.d(TAG, "setTransitionEndEnable :" + endTransitionEnabled);
        if (endTransitionEnabled) {
            // Disabling only changes the flag read by transitionToEnd and leaves the scene
            // transition as it is. Blocking the drag during a gesture is done by
            // setTransitionTouchState.
            ArrayList<MotionScene.Transition> transitions = getTransitionsWithState(getEndState());
            if (!CollectionUtil.isEmptyCollection(transitions)) {
                transitions.get(0).setEnable(true);
            }
        }
    }

    /**
     * Change the execution state of transitionToStart
     */
    public void setTransitionStartEnable(boolean isEnable) {
        // Mirrors setTransitionEndEnable for the opposite direction, using the transition list
        // looked up for getStartState().
        if (startTransitionPending && !isEnable) {
            startTransitionPending = false;
        }
        this.startTransitionEnabled = isEnable;
        Logger.d(TAG, "setTransitionStartEnable :" + startTransitionEnabled);
        if (startTransitionEnabled) {
            ArrayList<MotionScene.Transition> transitions = getTransitionsWithState(getStartState());
            if (!CollectionUtil.isEmptyCollection(transitions)) {
                transitions.get(0).setEnable(true);
            }
        }
    }

    /**
     * Set whether to zoom
     */
    public void setZoomScale(boolean isZoomed) {
        // Acts only on a change of value. Turning zoom on calls transitionToStart() once; turning it off does
        // nothing further.
        if (zoomScale != isZoomed) {
            Logger.d(TAG, "Set zoom scale current value :" + isZoomed
                    + " , the last time value " + zoomScale);
            this.zoomScale = isZoomed;
            if (zoomScale) {
                transitionToStart();
            }
        }
    }

    /**
     * Tracks progress and running state, reports each finished transition once, and updates the
     * toggle's accessibility text.
     */
    private MotionLayout.TransitionListener transitionListener = new MotionLayout.TransitionListener() {
        /**
         * Listener for transition changes.
         *
         * @param motionLayout the layout that is transitioning
         * @param startId       the id of the start state
         * @param endId         the id of the end state
         * @param progress      value from 0 to 1
         */
        @Override
        public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
            // Kept for the cancel branch of dispatchTouchEvent, which settles on the side nearer
            // this value.
            motionProgress = progress;
            if (getCurrentState() == startId && Util.floatEqual(motionProgress, 0f) &&
                    getCurrentState() == endId && Util.floatEqual(motionProgress, 1f)) {
                reportSuppressed = false;
            }
            Logger.d(TAG, "onTransitionChange motionProgress:" + motionProgress);
        }

        @Override
        public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
            // Cleared again in onTransitionCompleted. While true, forwarded gestures also reach
            // MotionLayout.
            transitionRunning = true;
        }

        @Override
        public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
            // A preview tap (source 0) was already reported when it was handled, and jumps
            // reported from transitionToState() set reportSuppressed, so neither is reported a second time here.
            // The source and running state are then reset for the next gesture.
            if (transitionSource != 0 && !reportSuppressed) {
                // The direction is taken from the resting state after completion: 1 for the end
                // state, 0 for the start state. The source is 1 for a toggle tap, 2 for a drag, or
                // -1.
                boolean isToEnd = motionLayout.getCurrentState() == getEndState();
                ReporterWrap.reportFunctionBarTransitionEvent(isToEnd ? 1 : 0, transitionSource);
            }
            reportSuppressed = false;
            transitionSource = -1;
            transitionRunning = false;
            // Runs after the source has been reset, so the accessibility text follows the final
            // state whatever started the move.
            updateAccTransition(motionLayout.getCurrentState() == getEndState());
        }

        @Override
        public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
            //do nothing
        }

        /**
         * Update function area toggle accessibility description
         *
         * @param isMotionToBottom Motion to the function area bottom
         */
        private void updateAccTransition(boolean isMotionToBottom) {
            // Phone: To top or to bottom;
            // Pad: To top or to bottom;
            // Stents: To top or to bottom;
            // Fold: To top or to bottom.
            if (AppUtil.isInScreenReadMode()) {
                // In screen-read mode the toggle gets the "down" description at the end state and
                // the "up" description otherwise.
                View functionToggleCloseHolder = findViewById(R.id.function_toggle_close_holder);
                functionToggleCloseHolder.setContentDescription(getResources().getString(isMotionToBottom
                        ? R.string.accessibility_function_toggle_down_content_description
                        : R.string.accessibility_function_toggle_up_content_description));
            }
        }
    };

    /**
     * For a drag or an unlabeled source, a jump that actually changes the state is reported right
     * away with source -1, and reportSuppressed blocks the completion report. Example: resting at
     * the end state, transitionToState(getStartState()) reports (0, -1). Toggle and preview-tap
     * sources skip this branch.
     */
    @Override
    public void transitionToState(int startId) {
        if (transitionSource == 2
                || transitionSource == -1) {
            if (startId == getStartState() && getCurrentState() != startId) {
                reportSuppressed = true;
                ReporterWrap.reportFunctionBarTransitionEvent(0, -1);
            }
            if (startId == getEndState() && getCurrentState() != startId) {
                reportSuppressed = true;
                ReporterWrap.reportFunctionBarTransitionEvent(1, -1);
            }
        }
        super.transitionToState(startId);
    }

    @Override
    public void transitionToEnd() {
        // While the end direction is disabled, the call is dropped silently and the layout stays
        // where it is.
        Logger.d(TAG, "transitionToEnd :" + endTransitionEnabled);
        if (endTransitionEnabled) {
            super.transitionToEnd();
        }
    }

    @Override
    public void transitionToStart() {
        Logger.d(TAG, "transitionToStart :" + startTransitionEnabled);
        if (startTransitionEnabled) {
            // A drag source is reset to -1 so the completion of this programmatic move is reported
            // with source -1 rather than as a drag.
            if (transitionSource == 2) {
                transitionSource = -1;
            }
            super.transitionToStart();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean intercept = false;
        int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (BaseUiModel.from(getContext()).getCurrentUiStyle() == UiStyle.TAH_FULL
                        || BaseUiModel.from(getContext()).getCurrentUiStyle() == UiStyle.PAD
                        || isTahFullLandscape()) {
                    // On TAH full, pad and TAH full landscape, a move that did not start in the
                    // function area cannot drive the panel.
                    if (!touchInFunctionArea) {
                        lockCurrentTransition();
                    }
                }
                if ((UiUtil.isPhoneUiType(getContext())
                        || UiUtil.isTahFullStents(getContext())
                        || BaseUiModel.from(getContext()).getCurrentUiStyle() == UiStyle.FLIP)) {
                    // On phone, stents and flip UIs, a nonzero function bar state blocks moves
                    // that did not start on the panel.
                    if (functionBarState != 0 && !touchOnPanel) {
                        lockCurrentTransition();
                    }
                }
                if (UiUtil.isPhoneUiType(getContext())
                        || UiUtil.isTahFullStents(getContext())
                        || BaseUiModel.from(getContext()).getCurrentUiStyle() == UiStyle.FLIP) {
                    // Any active zoom blocks the panel transition during moves on these UIs.
                    if (zoomActive || zoomScale) {
                        lockCurrentTransition();
                    }
                }
                // On TAH full stents, split screen blocks the panel transition for the whole move.
                if (UiUtil.isTahFullStents(getContext())) {
                    UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
                    boolean isSplitScreen = false;
                    if (uiService instanceof UiServiceImpl) {
                        isSplitScreen = ((UiServiceImpl) uiService).isStentsSplitScreen();
                    }
                    if (isSplitScreen) {
                        lockCurrentTransition();
                    }
                }

                // Runs on every move, after the locks above, so that directions locked during this
                // gesture also have their scene transition disabled.
                setTransitionTouchState(false);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Logger.d(TAG, " Function area action up.");
                // Restores directions locked during this gesture. The setter does not clear the
                // pending flag when enabling, hence the explicit reset.
                if (endTransitionPending) {
                    setTransitionEndEnable(true);
                    endTransitionPending = false;
                }
                if (startTransitionPending) {
                    setTransitionStartEnable(true);
                    startTransitionPending = false;
                }
                setTransitionTouchState(true);
                touchInFunctionArea = false;
                // Tap handling compares this up with the stored down copy. A toggle tap flips the
                // panel: at the start state it goes to the end, otherwise to the start.
                if (isSameTap(downEvent, event)) {
                    boolean isTouchOnToggle = isTouchOnToggle(event);
                    if (isTouchOnToggle) {
                        // Set before the transition starts so the completion report names the
                        // toggle as the source.
                        transitionSource = 1;
                        if (getCurrentState() == getStartState()) {
                            transitionToEnd();
                        } else {
                            transitionToStart();
                        }
                    }
                    // A toggle tap is consumed here and reaches neither MotionLayout nor any
                    // forwarded container.
                    if (isTouchOnToggle) {
                        return true;
                    }
                    // A tap inside the preview rect, while not at the start state and not on any
                    // function bar region, collapses the panel through the controller. It is
                    // reported right away as (0, 0), and source 0 keeps the completion from
                    // reporting it again.
                    if (getCurrentState() != getStartState()) {
                        Rect previewArea = BaseUiModel.from(getContext()).getCurrentPreviewAreaRect();
                        // The bounds are inclusive on all four edges.
                        boolean touchPreviewArea = event.getX() >= previewArea.left
                            && event.getX() <= previewArea.right
                            && event.getY() >= previewArea.top
                            && event.getY() <= previewArea.bottom;
                        if (touchPreviewArea && getCurrentState() != getStartState() && !isTouchInsideFunctionBar(event)) {
                            boolean isStentsSplitScreen = false;
                            // On TAH stents layouts, taps on the split-screen or switch-screen
                            // buttons do not collapse the panel.
                            if (BaseUiModel.from(getContext()).getCurrentUiStyle() == UiStyle.TAH_FULL_STENTS
                                    || BaseUiModel.from(getContext()).getCurrentUiStyle() == UiStyle.TAH_FULL) {
                                UiServiceImpl uiService = (UiServiceImpl) ActivityUtil.getUiService(getContext());
                                View stentsView = uiService.getContainerManager().getStentLayout();
                                if (stentsView == null) {
                                    Logger.w(TAG, "stent == null");
                                } else {
                                    View btnSplit = stentsView.findViewById(R.id.stents_split_screen);
                                    View btnSwitchVertical = stentsView.findViewById(R.id.stents_switch_screen_vertical);
                                    View btnSwitchHorizontal = stentsView.findViewById(R.id.stents_switch_screen_horizontal);
                                    isStentsSplitScreen = TouchHitChecker.isTouchInView(event, btnSplit)
                                            || TouchHitChecker.isTouchInView(event, btnSwitchHorizontal)
                                            || TouchHitChecker.isTouchInView(event, btnSwitchVertical);
                                }
                            }

                            boolean isFlipStentsSplitScreen = false;
                            // On FLIP_STENTS, only the vertical switch button is excluded.
                            if (BaseUiModel.from(getContext()).getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
                                UiServiceImpl uiService = (UiServiceImpl) ActivityUtil.getUiService(getContext());
                                View stentsView = uiService.getContainerManager().getStentLayout();
                                if (stentsView != null) {
                                    View btnFlipSwitchVertical = stentsView.findViewById(R.id.flip_stents_switch_vertical);
                                    isFlipStentsSplitScreen = TouchHitChecker.isTouchInView(event, btnFlipSwitchVertical);
                                } else {
                                    Logger.w(TAG, "stent == null");
                                }
                            }

                            if (!isStentsSplitScreen && !isFlipStentsSplitScreen && startTransitionEnabled) {
                                Logger.d(TAG, " Switch to start motion.");
                                transitionSource = 0;
                                ReporterWrap.reportFunctionBarTransitionEvent(0, 0);
                                ActivityUtil.getUiService(getContext())
                                    .getPanelController()
                                    .transitionToStart();

                            }
                        }
                    }
                } else if (MotionEvent.ACTION_CANCEL == action) {
                    // A cancel that is not a tap settles a running transition to the nearer side.
                    // Example: canceling at 0.7 runs transitionToEnd(), while canceling at exactly 0.5 runs
                    // transitionToStart().
                    if (transitionRunning) {
                        Logger.d(TAG, " Function area action cancel.");
                        float progress = motionProgress;
                        Logger.d(TAG, " Switch to target motion motionProgress :" + progress);
                        if (progress > 0.5) {
                            transitionToEnd();
                        } else {
                            transitionToStart();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                Logger.d(TAG, " Function area action down.");
                // The previous copy is recycled before a new one is obtained, so at most one down
                // copy is held.
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(event);
                // Resets the forwarding ownership and the transition source at the start of every
                // gesture.
                fastBarDispatched = false;
                previewDispatched = false;
                panelDispatched = false;
                transitionSource = -1;
                // A toggle down is fed straight to onTouchEvent, and dispatch returns true after
                // the sorting below, so no container receives it.
                if (isTouchOnToggle(event)) {
                    onTouchEvent(event);
                    intercept = true;
                }

                Rect previewArea = BaseUiModel.from(getContext()).getCurrentPreviewAreaRect();
                Rect indicatorBar = BaseUiModel.from(getContext()).getIndicatorBarRect().get();
                Rect fastFunctionBar = BaseUiModel.from(getContext()).getFastFunctionBarRect().get();
                // A touch on the function bar, the toggle or the indicator bar belongs to the
                // panel and is never forwarded.
                touchOnPanel = isTouchInsideFunctionBar(event)
                        || isTouchOnToggle(event)
                        || isTouchOnIndicatorBar(event);
                // A touch on the indicator bar, or on a part of the footer bar (which lies above the
                // preview), is not treated as a preview touch even where the two overlap.
                touchOnPreview = TouchHitChecker.isTouchInRect(event, previewArea) && !isTouchOnIndicatorBar(event)
                        && !isTouchOnFooterBar(event);
                // The fast bar owns the touch only when the point is inside its rect and the bar
                // shows a child.
                fastBarTouched = TouchHitChecker.isTouchInRect(event, fastFunctionBar)
                        && hasVisibleChild(findViewById(R.id.fast_function_bar));
                // On phone UI types the flag is left as reset on the last UP or CANCEL, so it
                // stays false there.
                if (!UiUtil.isPhoneUiType(getContext())) {
                    if (isTahFullLandscape()) {
                        if (isTouchOnToggle(event)) {
                            touchInFunctionArea = true;
                        } else {
                            // In TAH full landscape at getEndState(), a touch on the bar background that
                            // misses the function bar is not a function area touch.
                            boolean isToggleUpRange = getCurrentState() == getEndState()
                                    && TouchHitChecker.isTouchInView(event, findViewById(R.id.function_bar_bg));
                            // Example: at the end state, a touch on the bar background outside
                            // every function bar region gives false. Any other touch gives true.
                            if (!isToggleUpRange || isTouchInsideFunctionBar(event)) {
                                touchInFunctionArea = true;
                            } else {
                                touchInFunctionArea = false;
                            }
                        }
                    } else {
                        if (isTouchOnToggle(event) || isTouchOnTabBarHolder(event)) {
                            touchInFunctionArea = true;
                        } else {
                            touchInFunctionArea = false;
                        }
                    }

                }
                break;

            default:
                break;
        }

        if (intercept) {
            return true;
        }

        // Forwarding runs only for touches off the panel, and a move during a running transition
        // goes straight to MotionLayout. Targets are tried in order (fast bar, stent layout,
        // preview), and each claims the gesture through its answer to the down.
        if (!touchOnPanel && (!transitionRunning || event.getActionMasked() != MotionEvent.ACTION_MOVE)) {
            UiServiceInterface uiService = ActivityUtil.getUiService(getContext());
            if (fastBarTouched) {
                Rect windowArea = BaseUiModel.from(getContext()).getFastFunctionBarRect().get();

                // The copy is moved into the fast bar's local coordinates by subtracting the
                // rect's left and top. Example: with a rect at left 0 and top 200, a touch at
                // (300, 260) becomes (300, 60). The copy is recycled after dispatch.
                float y = event.getY() - windowArea.top;
                float x = event.getX() - windowArea.left;
                MotionEvent ev = MotionEvent.obtain(event);
                ev.setLocation(x, y);
                boolean dispatchResult = ((UiServiceImpl) uiService).getContainerManager()
                        .getContainer(Location.FAST_FUNCTION_BAR).getView()
                        .dispatchTouchEvent(ev);
                ev.recycle();
                if ((event.getActionMasked() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    fastBarDispatched = dispatchResult;
                }
            }
            // Once the fast bar has accepted the down, the gesture ends here unless a transition
            // is running, in which case MotionLayout receives it as well.
            if (fastBarDispatched) {
                if (!transitionRunning) {
                    return true;
                }
                return super.dispatchTouchEvent(event);
            }

            UiServiceImpl uiServiceImpl = (UiServiceImpl) uiService;
            // The stent layout gets the untranslated event and is skipped when it is null.
            View cameraPanelView = uiServiceImpl.getContainerManager().getStentLayout();
            if (cameraPanelView != null) {
                boolean dispatchResult = cameraPanelView.dispatchTouchEvent(event);
                if ((event.getActionMasked() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    panelDispatched = dispatchResult;
                }
            }
            if (panelDispatched) {
                if (!transitionRunning) {
                    return true;
                }
                return super.dispatchTouchEvent(event);
            }

            if (touchOnPreview) {
                // The same local translation as for the fast bar, using the preview rect's origin.
                Rect windowArea = BaseUiModel.from(getContext()).getCurrentPreviewAreaRect();

                float y = event.getY() - windowArea.top;
                float x = event.getX() - windowArea.left;
                MotionEvent ev = MotionEvent.obtain(event);
                ev.setLocation(x, y);
                boolean dispatchResult = uiServiceImpl.getContainerManager()
                        .getContainer(Location.PREVIEW_AREA).getView().dispatchTouchEvent(ev);
                ev.recycle();
                if ((event.getActionMasked() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    previewDispatched = dispatchResult;
                }
            }
            if (previewDispatched) {
                if (!transitionRunning) {
                    return true;
                }
                return super.dispatchTouchEvent(event);
            }

            // No target claimed the touch, so MotionLayout handles it.
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onCurrentModeChanged(@NonNull CameraMode currentMode) {
        // Recomputes recordingMode for the new mode. The panel is reset unless a video is
        // recording or paused, and the same callback object is then added to the new capture flow.
        Mode.CaptureFlow captureFlow = CaptureFlowUtil.getCaptureFlow(currentMode);
        recordingMode = captureFlow instanceof Recorder;
        OneTakeVideoStateService videoStateService = ActivityUtil.getUiService(getContext())
            .getFunctionEnvironment()
            .getPlatformService()
            .getService(OneTakeVideoStateService.class);
        boolean isRecording = recordingMode && videoStateService != null && videoStateService.isVideoRecordingOrPause();
        if (!isRecording) {
            resetFunctionAreaState();
        }
        captureFlow.addCaptureProcessCallback(captureCallback);
    }

    /**
     * Each handler posts its work to this view's message queue, so the panel changes run on the UI
     * thread whatever thread the capture flow calls from.
     */
    private Mode.CaptureFlow.CaptureProcessCallback captureCallback = new CameraCaptureProcessCallback() {
        @Override
        public void onCaptureProcessPrepare() {
            post(() -> ActivityUtil.getUiService(getContext()).getPanelController().setRecordingState(true));
        }

        @Override
        public void onCaptureProcessStarted(Mode.UserEventType eventType) {
            if (!shouldHideWhenCapture) {
                return;
            }
            // Skipped when hiding for capture is turned off. Otherwise transitions stay disabled
            // until a cancel, failure or completion posts resetFunctionAreaState.
            post(FunctionAreaMotionLayout.this::hideFunctionAreaForCapture);
        }

        @Override
        public void onCaptureProcessCanceled() {
            post(FunctionAreaMotionLayout.this::resetFunctionAreaState);
        }

        @Override
        public void onCaptureProcessFailed(CaptureFailure failure) {
            post(FunctionAreaMotionLayout.this::resetFunctionAreaState);
        }

        @Override
        public void onCaptureProcessCompleted(CaptureParameter parameter, TotalCaptureResult totalCaptureResult) {
            post(FunctionAreaMotionLayout.this::resetFunctionAreaState);
        }
    };
    /**
     * Set by hideFunctionAreaForCapture and cleared by resetFunctionAreaState. It keeps the reset
     * from undoing a hide that never happened.
     */
    boolean needRestore = false;
    /**
     * Decides whether a touch lies in a drag region. A qualifying move past the touch slop returns
     * true, which takes the gesture away from the children so MotionLayout drives the panel.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean drag = false;
        Rect panelTopEdge = DevkitUiUtil.getLocationOnScreen(findViewById(R.id.function_toggle_close_holder));

        if (isPanelVisionShown()) {
            UiStyle uiStyle = BaseUiModel.from(getContext()).getCurrentUiStyle();
            // On PHONE, FLIP_STENTS and TAH full portrait with the panel shown, any point at or
            // below the toggle holder's bottom is a drag region.
            if (uiStyle == UiStyle.PHONE || uiStyle == UiStyle.FLIP_STENTS || isTahFullPortrait()) {
                drag = event.getY() >= panelTopEdge.bottom;
            } else if (uiStyle == UiStyle.TAH_FULL || uiStyle == UiStyle.PAD || isTahFullLandscape()) {
                // On TAH full, pad and TAH full landscape, only the toggle and the tab bar are
                // drag regions.
                if (isTouchOnToggle(event) || isTouchOnTabBarHolder(event)) {
                    drag = true;
                }
            } else {
                Logger.pass();
            }
        }
        // On those layouts the tab bar stays a drag region even while the panel vision is hidden.
        if ((BaseUiModel.from(getContext()).getCurrentUiStyle() == UiStyle.TAH_FULL
                || BaseUiModel.from(getContext()).getCurrentUiStyle() == UiStyle.PAD
                || isTahFullLandscape()) && isTouchOnTabBarHolder(event)) {
            drag = true;
        }
        if (drag) {
            final int actionMasked = event.getActionMasked() & MotionEvent.ACTION_MASK;
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    // The down is fed to onTouchEvent here so MotionLayout has the start of the
                    // gesture before any later interception.
                    downX = event.getX();
                    downY = event.getY();
                    onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curX = event.getX();
                    float curY = event.getY();
                    float dx = curX - downX;
                    float dy = curY - downY;
                    // Phones intercept only vertical drags past the slop that lead somewhere: down
                    // while at the end state, up while at the start state. Example with a slop of
                    // 24: dy of +30 at the end state intercepts, while dy of +30 at the start
                    // state does not.
                    if (UiUtil.isPhoneUiType(getContext())) {
                        if (Math.abs(dy) > AppUtil.getScaledTouchSlop()) {
                            // move down
                            if (dy > 0 && getCurrentState() == getEndState()) {
                                return true;
                            }
                            // move up
                            if (dy < 0 && getCurrentState() == getStartState()) {
                                return true;
                            }
                        }
                    } else if (isTahFullLandscape()) {
                        // TAH full landscape drags horizontally. Pending directions are restored
                        // first so the accepted drag can move either way.
                        if (Math.abs(dx) > AppUtil.getScaledTouchSlop() && touchInFunctionArea) {
                            if (endTransitionPending) {
                                setTransitionEndEnable(true);
                                endTransitionPending = false;
                            }
                            if (startTransitionPending) {
                                setTransitionStartEnable(true);
                                startTransitionPending = false;
                            }
                            return true;
                        }
                    } else if (isTahFullPortrait()) {
                        // TAH full portrait intercepts any vertical move past the slop, in either
                        // direction.
                        if (Math.abs(dy) > AppUtil.getScaledTouchSlop()) {
                            return true;
                        }
                    } else if ((Math.abs(dy) > AppUtil.getScaledTouchSlop() || Math.abs(dx) > AppUtil.getScaledTouchSlop())
                            && touchInFunctionArea) {
                        if (endTransitionPending) {
                            setTransitionEndEnable(true);
                            endTransitionPending = false;
                        }
                        if (startTransitionPending) {
                            setTransitionStartEnable(true);
                            startTransitionPending = false;
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    private static final int ROTATION_0 = 0;
    private static final int ROTATION_180 = 180;
    /**
     * Nested scrolling drives the panel only on phones and TAH full portrait. Elsewhere the
     * pre-scroll is ignored and consumed is left untouched.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (UiUtil.isPhoneUiType(getContext()) || isTahFullPortrait()) {
            super.onNestedPreScroll(target, dx, dy, consumed, type);
        }
    }

    /**
     * The panel controller receives every event first, even when the checks below refuse it. A
     * refused event returns false without reaching MotionLayout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Forward the event to the panel controller.
        ActivityUtil.getUiService(getContext()).getPanelController().onTouch(event);
        if (!touchEnabled) {
            return false;
        }

        if (!edgeCheckEnabled) {
            Rect panelTopEdge = DevkitUiUtil.getLocationOnScreen(findViewById(R.id.function_toggle_close_holder));
            if (event.getX() < panelTopEdge.top) {
                return false;
            }
        }
        boolean intercept = false;
        // While a transition runs, any down is refused, and on phones and TAH full portrait every
        // event is refused while zoom is active.
        if (transitionRunning) {
            if ((UiUtil.isPhoneUiType(getContext()) || isTahFullPortrait()) && zoomActive) {
                intercept = true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && transitionRunning) {
                intercept = true;
            }
        } else if (UiUtil.isPhoneUiType(getContext()) || (UiUtil.isFlipUiStyle(getContext()) && !PreferencesUtil.isFullScreenOpened())) {
            // With no transition running, on phones and on non-full-screen flip, two kinds of
            // touch are refused. First, touches at getEndState() while the background alpha is within 0.1 of
            // zero. Second, touches over the footer bar, meaning above its bottom on a rotated
            // flip and below its top otherwise.
            View bgView = findViewById(R.id.function_bar_bg);
            // End state with a fully transparent background view.
            boolean toggleUpRange = getCurrentState() == getEndState()
                    && Util.floatEqual(bgView.getAlpha(), 0f, 0.1f);
            if (toggleUpRange) {
                intercept = true;
            } else {
                // The footer bar rect is read at each event.
                Rect footerBar = BaseUiModel.from(getContext()).getFooterBarRect().get();
                boolean touchArea;
                int orientation = BaseUiModel.from(getContext()).getCurrentOrientation();
                if (UiUtil.isFlipUiStyle(getContext()) && orientation != 0) {
                    touchArea = event.getY() < footerBar.bottom;
                } else {
                    touchArea = event.getY() > footerBar.top;;
                }
                if (touchArea) {
                    intercept = true;
                }
            }
        }
        // Blocks moves along the wrong axis when no transition is running. On phone, TAH full
        // portrait and flip, a move more horizontal than vertical is refused; in TAH full
        // landscape, a move more vertical than horizontal is refused. Example: a raw dx of 40 and
        // dy of 10 on a phone is refused. This uses the down copy stored by dispatchTouchEvent.
        if (!transitionRunning && (((UiUtil.isPhoneUiType(getContext()) || isTahFullPortrait()
                || UiUtil.isFlipUiStyle(getContext()))
                && event.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getRawX() - downEvent.getRawX()) > Math.abs(event.getRawY() - downEvent.getRawY()))
                || (isTahFullLandscape() && event.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getRawX() - downEvent.getRawX()) < Math.abs(event.getRawY() - downEvent.getRawY())))) {
            intercept = true;
        }
        if (intercept) {
            return false;
        }

        // Toggle (1) and preview (0) sources are never overwritten here. An unlabeled gesture
        // becomes a drag unless zoom is active. A tap-up or cancel with no transition running goes
        // back to -1, so nothing gets reported.
        if (transitionSource == -1 || transitionSource == 2) {
            if (!zoomScale && !zoomActive) {
                transitionSource = 2;
            }
            if ((event.getAction() == MotionEvent.ACTION_UP && isSameTap(downEvent, event))
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (!transitionRunning) {
                    transitionSource = -1;
                }
            }

        }

        return super.onTouchEvent(event);
    }


    /**
     * Only read by dispatchTouchEvent on moves. On phone-like UIs, a nonzero value locks the
     * transition for moves that start off the panel.
     */
    public void setFunctionBarState(int state) {
        functionBarState = state;
    }

    /**
     * Set whether to zoom
     */
    public void setZoomActive(boolean isZoomed) {
        // Turning zoom on calls transitionToStart() at once on phones and TAH full portrait. Turning it off only
        // clears the flag.
        this.zoomActive = isZoomed;
        if (zoomActive) {
            if (UiUtil.isPhoneUiType(getContext()) || isTahFullPortrait()) {
                transitionToStart();
            }
        }
    }
}
