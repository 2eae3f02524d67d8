package com.hihonor.camera2.uiservice.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.MotionScene;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.PreviewChangedAnimatorUpdateListener;
import com.hihonor.camera2.api.uiservice.ActivityCallbackInterface;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.PanelHelper;
import com.hihonor.camera2.api.uiservice.TestCallback;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.ViewLabel;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.ui.ViewConflictFilter;
import com.hihonor.camera2.ui.container.panel.model.PanelItemData;
import com.hihonor.camera2.ui.container.panel.view.PanelRecyclerViewAdapter;
import com.hihonor.camera2.ui.deviceadapter.UiData;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarController;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarTransientViewHolder;
import com.hihonor.camera2.uiservice.container.effectbar.EffectMarginHelper;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import interpolator.SmoothInterpolator;
import support.CommonUtil;

public final class FunctionAreaPanelController implements PanelControllerInterface, TestCallback {
    public static final int DEFAULT_ZERO = 0;
    /**
     * Keys into buttonViews (level 1) and level2Views (level 2) for setViewAlpha; several of these
     * strings also appear as plain literals, such as "function_toggle_up" in ButtonStack and
     * ItemAnimator, so changing one value means changing its literal copies too.
     */
    private static final String LEVEL_1_VIEW_KEY_FUNCTION_BAR_BG = "function_bar_bg";
    private static final String LEVEL_1_VIEW_KEY_FUNCTION_BAR_PANEL = "recyclerview_function_bar";
    private static final String LEVEL_1_VIEW_KEY_FUNCTION_BAR_TOGGLE_DOWN = "function_toggle_down";
    private static final String LEVEL_1_VIEW_KEY_FUNCTION_BAR_TOGGLE_OPEN = "function_toggle_up";
    private static final String LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL = "effect_bar";
    private static final String LEVEL_2_VIEW_KEY_FUNCTION_BAR_LEVEL2_BACK_TOGGLE = "function_bar_level2_back_toggle";
    private static final String LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL = "recyclerview_function_bar_level2";
    private static final String TAG = "FunctionAreaPanelController";
    /**
     * Type string from the latest startLevel2Panel; the level 2 toggle compares it with == against
     * the two level 2 constants to pick which toggle callback key to fire.
     */
    private volatile String currentLevel2Type;
    private PanelHelper.PositionHelper panelPositionHelper;
    private PanelControllerInterface.PanelModelListener panelModelListener;
    private PanelControllerInterface.ForbidAnimatorListener forbidAnimatorListener;
    private MotionLayout motionLayout;
    private View scrollbarTipHolder;
    private UiServiceInterface uiService;
    /**
     * Filled by init with the four level 1 views; setViewAlphaWithDelay looks keys up here before
     * level2Views.
     */
    private HashMap<String, View> buttonViews = new HashMap<>();
    /**
     * Filled by init with the back toggle, the level 2 function bar and the effect bar holder.
     */
    private HashMap<String, View> level2Views = new HashMap<>();
    private RecyclerView functionBarRecyclerView;
    /**
     * Level 2 close callbacks, stored under the effect bar key or under the feature's enum name;
     * the level 2 toggle fires a callback once and then removes it.
     */
    private HashMap<String, PanelControllerInterface.ToggleCallback> toggleCallbacks = new HashMap<>();
    private HashMap<String, PanelControllerInterface.AnimationListener> animationListeners = new HashMap<>();
    private HashMap<String, PanelControllerInterface.AnimationListenerEx> animationListenersEx = new HashMap<>();
    private HashMap<String, PanelControllerInterface.SizeAnimationListener> sizeAnimationListeners = new HashMap<>();
    /**
     * Alpha animator last started for each view key; a new fade on the same key cancels and
     * replaces it, so two fades never drive one view at once.
     */
    private HashMap<String, ObjectAnimator> objectAnimators = new HashMap<>();
    /**
     * Other containers to notify; updateTabBarAnimation calls operate(0) on the TAB_BAR entry when
     * the tab bar groups have just been hidden.
     */
    private HashMap<String, PanelControllerInterface.ContainerInteroperate> interoperateMap = new HashMap<>();
    /**
     * True while the panel counts as open. Transition progress above 0.6 sets it and progress
     * below 0.4 clears it, and handleEndStatus, reset, resetPanelHide and startLevel2Panel then
     * settle it.
     */
    private volatile boolean isAutoShow = false;
    /**
     * isLevel2Show marks the level 2 function bar as shown and isEffectBarShow the effect bar.
     * isLevel2Active stays true from startLevel2Panel until hideLevel2PanelInternal or a fast
     * function feature clears it, and while it is set a back press closes level 2 first.
     */
    private volatile boolean isLevel2Show = false;
    private volatile boolean isLevel2Active = false;
    private volatile boolean isEffectBarShow = false;
    /**
     * isTabBarActiveEffectBar and isFastFunctionBarActive mark effect bar modes that keep the
     * panel open: transitionToStart and the settings-menu hideLevel2Panel do nothing while either
     * is set.
     */
    private volatile boolean isTabBarActiveEffectBar = false;
    private volatile boolean isFastFunctionBarActive = false;
    /**
     * Conflict sources; any of these four being true makes hasActiveConflict report a conflict,
     * which sets both arrows to alpha 0.
     */
    private volatile boolean buttonConflictValue = false;
    private volatile boolean containerConflictValue = false;
    private volatile boolean isAnimatorForbidden = false;
    private volatile boolean switchConflictValue = false;
    /**
     * Named conflicts; each entry that is both flagged and enabled also counts in
     * hasActiveConflict. setOrientation and setUiStyle push new values into every entry and call
     * update on it, and the constructor adds the "popupButton" entry.
     */
    private ConcurrentHashMap<String, PanelConflict> conflictMap = new ConcurrentHashMap<>();
    private View toggleView;
    /**
     * Panel openness taken from the toggle view's alpha, not from MotionLayout's own progress: 0
     * is closed and 1 open. Margins, listeners, resetAuto and the state checks read it.
     */
    private volatile float motionLayoutProgress;
    /**
     * 1 when the preview ratio is within 0.05 of 4:3 or 5:4, 0 otherwise, and between the two
     * while a preview ratio change animates; it scales the function area shift.
     */
    private volatile float previewRatioFactor;
    /**
     * Last distance computed by updateFunctionAreaMargin, in the same units as
     * functionAreaTranslateY.
     */
    private volatile float translationDistance;
    /**
     * True while touchUpTask is posted after a touch up or cancel, so a new down or move knows to
     * remove it.
     */
    private volatile boolean isResetPending = false;
    /**
     * Conflict flag per view key as last set by applyButtonConflict, with true meaning in
     * conflict; init seeds the back toggle key with false, and isLevel2BackToggleVisible returns
     * this stored flag.
     */
    private HashMap<String, Boolean> buttonVisibilityMap = new HashMap<>();
    private ItemAnimator itemAnimator = new ItemAnimator();
    private OpenArrowAnimator openArrowAnimator = new OpenArrowAnimator();
    private UiStyle uiStyle;
    /**
     * Both fields start as UNKNOWN in one chained assignment; setUiStyle later sets uiStyle only.
     */
    private UiStyle lastUiStyle = uiStyle = UiStyle.UNKNOWN;
    /**
     * Degrees from setOrientation, with -1 until the first call; updateUiStyleValue and
     * updateTabBarAnimation compare it against 0 and 180.
     */
    private int orientation = -1;
    private ContainerAnimator containerAnimator = new ContainerAnimator();
    private PanelControllerAlphaAnimator alphaAnimator = new PanelControllerAlphaAnimator();
    private boolean isRecording = false;
    private boolean isNeedFilterLevel1Show = false;
    /**
     * Plays the open arrow hint. resetPanelHide removes any pending post before posting it again
     * 500 ms later, so back-to-back hides leave a single pending run.
     */
    private Runnable arrowRunnable = () -> animateOpenArrowIfNeeded(this);
    private ButtonStack buttonStack = new ButtonStack();
    private MixAnimatorHolder mixAnimatorHolder = new MixAnimatorHolder();
    /**
     * Direction of the function area shift, set by updateUiStyleValue. Values 1 and -1 pick the
     * bottom or top margin and the sign of the ±500 tab bar offset, and 0 means no shift.
     */
    private int uiStyleValue = 0;
    /**
     * Shift height for a fully matched preview ratio and a fully open panel; setOrientation and
     * setUiStyle set it to computeTranslateY() with the sign of uiStyleValue, or to 0.
     */
    private int functionAreaTranslateY = UiDesignData.FUNCTION_AREA_TRANSLATE_Y;
    private EffectBarController effectBarController = new EffectBarController();
    private EffectMarginHelper effectMarginHelper = new EffectMarginHelper();
    private PanelTouchRecorder touchRecorder = new PanelTouchRecorder();
    /**
     * Both flags are true only while startLevel2Panel closes a previous level 2 panel through the
     * toggle; they are passed to the toggle callback so it can tell that close apart.
     */
    private boolean isFromEffectBar = false;
    private boolean isFromFunctionBar = false;
    /**
     * Feature of the latest level 2 panel; the level 2 toggle and hideLevel2PanelInternal read it.
     */
    private FeatureId level2FeatureId;
    private PanelShownHelper panelShownHelper = new PanelShownHelper();
    private ZoomViewAnimator zoomViewAnimator = new ZoomViewAnimator();
    private Context context;
    private PanelArrowHintListener panelArrowHintListener = new PanelArrowHintListener(this);
    /**
     * Lets ItemAnimator read uiStyleValue when choosing the tab bar hide offset.
     */
    private ItemAnimator.UiStyleValueCallback uiStyleValueCallback = () -> getUiStyleValue(this);
    private View.OnClickListener onClickListenerLevel1Toggle;
    private View.OnClickListener onClickListenerLevel2Toggle;
    /**
     * Target of ButtonStack. The no-argument form recomputes the open arrow alpha from the current
     * conflict state after a hint that held no request, and the keyed form applies a request held
     * during the hint.
     */
    private ButtonStack.CallBack buttonStackCallBack = new ButtonStack.CallBack() {
        @Override
        public void onSetValue() {
            setViewAlpha("function_toggle_up", hasActiveConflict() ? 0.0f : getArrowButtonValidAlpha(), 100L, false);
        }

        @Override
        public void onSetValue(String key, float value, long durationTime, boolean isGone) {
            setViewAlpha(key, value, durationTime, isGone);
        }
    };
    private StartStatus startStatusHandler;
    private TouchEventStatus.TouchCheckerCallBack touchCheckerCallback;
    private TouchEventStatus touchEventStatus;
    private TransitionStatusChecker.StateChangedCallBack transitionCheckerCallback;
    private TransitionStatusChecker transitionStatusChecker;
    private PanelStatus panelStatus;
    private boolean isForceUpdate;
    /**
     * Runs resetAuto; onTouch posts it 500 ms after a touch up or cancel, and a later down or move
     * removes it.
     */
    Runnable touchUpTask;
    private MotionLayout.TransitionListener transitionListener;
    private PreviewChangedAnimatorUpdateListener previewChangedListener;
    private ActivityCallbackInterface.OnBackPressedListener backPressedListener;

    /**
     * The constructor creates callbacks before the objects that take them: the start and end
     * handlers exist before PanelStatus is built, and each checker callback exists before its
     * checker, so reordering these steps would pass nulls.
     */
    public FunctionAreaPanelController() {
        onClickListenerLevel1Toggle = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClickListenerLevel1Toggle onClick: UiMark 2 isAutoShow " + isAutoShow);
                // Opens only from the exact start state; from the end state, or from any point
                // mid-transition, it closes.
                if (motionLayout.getCurrentState() == motionLayout.getStartState()) {
                    Log.d(TAG, "onClick: UiMark 2 transitionToEnd");
                    motionLayout.transitionToEnd();
                } else {
                    Log.d(TAG, "onClick: UiMark 2 transitionToStart");
                    motionLayout.transitionToStart();
                }
            }
        };
        onClickListenerLevel2Toggle = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String message;
                // A tap on a fully transparent toggle is ignored; programmatic closes pass a null
                // view and so skip the alpha check.
                if (view != null && Util.floatEqual(view.getAlpha(), 0.0F)) {
                    message = "onClick: onClickListenerLevel2Toggle alpha 0 do nothing";
                } else {
                    Log.d(TAG, "onClickListenerLevel2Toggle onClick: UiMark 2 isAutoShow " + isAutoShow);
                    String key;
                    // Effect bars store their callback under the type and level 2 function bars
                    // under the feature name, matching the keys used by startLevel2Panel.
                    if (currentLevel2Type == LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL) {
                        key = currentLevel2Type;
                    } else if (currentLevel2Type == LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL) {
                        // When startLevel2Panel closes a previous panel, level2FeatureId still
                        // holds that previous feature, because it is replaced only after this
                        // click.
                        key = level2FeatureId.name();
                    } else {
                        key = "";
                    }
                    // Each stored callback fires once: it is removed after the call, so a second
                    // close does nothing until a new level 2 panel registers one.
                    if (toggleCallbacks.containsKey(key)) {
                        toggleCallbacks.get(key).onClickBack(level2FeatureId, isFromEffectBar, isFromFunctionBar);
                        toggleCallbacks.remove(key);
                    }
                    message = "onClick: onClickListenerLevel2Toggle UiMark end";
                }
                Log.d(TAG, message);
            }
        };
        startStatusHandler = (status, transitionStatus) -> handleStartStatus(this, status, transitionStatus);
        touchCheckerCallback = () -> onTouchCheckerChanged(this);
        touchEventStatus = new TouchEventStatus(touchCheckerCallback);
        transitionCheckerCallback = status -> updatePanelUiForTransition(this, status);
        transitionStatusChecker = new TransitionStatusChecker(transitionCheckerCallback);
        EndStatus endStatusHandler = status -> handleEndStatus(this, status);
        panelStatus = new PanelStatus(this, startStatusHandler, endStatusHandler);
        isForceUpdate = false;
        touchUpTask = this::resetAuto;

        transitionListener = new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
                // A new transition allows checkStateInForce to force one more reset.
                isForceUpdate = false;
                updateMotionProgress();
                transitionStatusChecker.markStart();

                Log.d(TAG, "start onTransitionStarted: UiMark 2motionLayout.getCurrentState()： " + motionLayout.getCurrentState());
                Log.d(TAG, "onTransitionStarted: startId " + startId);
                Log.d(TAG, "onTransitionStarted: endId " + endId);
                long startTime = System.currentTimeMillis();
                // Status 0 marks a transition start: PanelStatus records the start alpha and
                // classifies the direction, or returns its stored value when that is already
                // decided.
                int currentState = panelStatus.checkStatus(motionLayout, 0);
                // Iterates a copy, so a listener may add or remove listeners during its callback
                // without breaking the loop over the map.
                for (PanelControllerInterface.AnimationListener animationListener : copyAnimationListeners().values()) {
                    animationListener.start();
                }
                notifyAnimationListenersEx(currentState, false, true);
                // Reports the function area as shown to the view conflict filter at each start,
                // before the direction is known; the completion later reports isAutoShow.
                updateViewConflictStatus(true);
                Log.d(TAG, "end onTransitionStarted:  motionLayoutProgress " + motionLayoutProgress + " buttonAlpha " + getButtonAlpha() + " UiMark 2 isAutoShow " + isAutoShow + "time " + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
                updateMotionProgress();
                transitionStatusChecker.refreshTime();
                long startTime = System.currentTimeMillis();
                Log.d(TAG, "start onTransitionChange: motionLayoutProgress " + motionLayoutProgress + " buttonAlpha " + getButtonAlpha());
                // Status 1 marks a change frame; PanelStatus samples the toggle alpha on the first
                // and later frames to infer the direction.
                int executeValue = panelStatus.checkStatus(motionLayout, 1);
                panelStatus.checkVerifyMotionLayout(motionLayout, motionLayoutProgress);
                // Hysteresis: between 0.4 and 0.6 isAutoShow keeps its last value, so a drag
                // hovering near the middle does not flip it on each frame. For example, 0.7
                // followed by 0.55 stays true, while a drop to 0.35 turns it false.
                if (progress > 0.6f) {
                    Log.d(TAG, "onTransitionChange: UiMark 2 isAutoShow = true");
                    isAutoShow = true;
                } else if (progress < 0.4f) {
                    Log.d(TAG, "onTransitionChange: UiMark 2 isAutoShow = false");
                    isAutoShow = false;
                }

                for (PanelControllerInterface.AnimationListener animationListener : copyAnimationListeners().values()) {
                    animationListener.change(progress);
                }
                notifyAnimationListenersEx(executeValue, false, false);
                Log.d(TAG, "end onTransitionChange:  time " + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                Log.d(TAG, "start onTransitionCompleted: motionLayout currentId " + currentId);
                long currentTimeMillis = System.currentTimeMillis();
                updateMotionProgress();
                Log.d(TAG, "onTransitionCompleted: UiMark motionLayoutProgress " + motionLayoutProgress + " buttonAlpha " + getButtonAlpha());

                // Status 2 runs handleEndStatus inside checkStatus, which settles isAutoShow, so
                // the conflict update and the end callbacks below see the settled value.
                int transitionValue = panelStatus.checkStatus(motionLayout, 2);
                updateViewConflictStatus(isAutoShow);
                for (PanelControllerInterface.AnimationListener animationListener : copyAnimationListeners().values()) {
                    animationListener.end(isAutoShow);
                }
                notifyAnimationListenersEx(transitionValue, false, false);
                Log.d(TAG, "onTransitionCompleted: UiMark 2 isAutoShow" + isAutoShow + " motionLayoutProgress " + motionLayoutProgress);
                // Posts the duration update, so the next transition uses 200 ms or 300 ms
                // according to the new isAutoShow.
                refreshPanelUi();
                // Clears the per-transition samples after every consumer of this transition's
                // status has run; startOrEndValueVerify survives for verifyPanelUi.
                panelStatus.resetStatus();
                transitionStatusChecker.postCompleted(toggleView, transitionValue);
                Log.d(TAG, "end onTransitionCompleted: time " + (System.currentTimeMillis() - currentTimeMillis));
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
                Log.d(TAG, "onTransitionTrigger: UiMark 2 progress: " + progress);
            }
        };

        previewChangedListener = new PreviewChangedAnimatorUpdateListener() {
            // Ratio at the last completed preview change; it starts at 0 and is updated only in
            // onAnimationEnd.
            private float previewRatioBefore;

            @Override
            public void onAnimationStart(float previewRatio, Animator animation) {
                Log.d(TAG, "onAnimationStart: UiMark ");
            }

            @Override
            public void onAnimationUpdate(float previewRatio, float progress) {
                // A ratio within 0.05 of the last completed one is no change, so the frame is
                // skipped.
                if (Util.floatEqual(previewRatio, previewRatioBefore, 0.05f)) {
                    return;
                }
                Log.d(TAG, "onAnimationUpdate: UiMark ");
                // Toward 4:3 or 5:4 the factor follows progress, and away from them it follows 1
                // minus progress. Nothing moves when the factor already sits at that side's end
                // value; for example, leaving 4:3 at progress 0.3 gives a factor of 0.7.
                if (isPreviewRatioMatch(previewRatio)) {
                    if (!Util.floatEqual(previewRatioFactor, 1.0F)) {
                        setMotionProgress(progress);
                    }
                } else if (!Util.floatEqual(previewRatioFactor, 0.0F)) {
                    setMotionProgress(1.0F - progress);
                }
            }

            @Override
            public void onAnimationEnd(float previewRatio, Animator animation) {
                if (Util.floatEqual(previewRatio, previewRatioBefore, 0.05f)) {
                    return;
                }
                // The end snaps the factor to exactly 1 or 0 and records the ratio, so later
                // frames for the same ratio are skipped.
                if (isPreviewRatioMatch(previewRatio)) {
                    setMotionProgress(1.0f);
                } else {
                    setMotionProgress(0.0f);
                }
                previewRatioBefore = previewRatio;
            }

            // Stores the factor and reapplies the margins at once.
            private void setMotionProgress(float motionProgress) {
                previewRatioFactor = motionProgress;
                updateFunctionAreaMargin();
            }

            // 4:3 and 5:4 previews shift the function area
            private boolean isPreviewRatioMatch(float previewRatio) {
                return Util.floatEqual(previewRatio, 1.3333334F, 0.05f) || Util.floatEqual(previewRatio, 1.25F, 0.05f);
            }
        };

        backPressedListener = new ActivityCallbackInterface.OnBackPressedListener() {
            @Override
            public boolean isExecuteLast() {
                return true;
            }

            @Override
            public boolean onBackPressed() {
                // An active level 2 panel closes first and consumes the press, so a second press
                // closes the panel itself; false lets other handlers act when the panel is already
                // closed.
                if (isLevel2Active) {
                    Log.d(TAG, "onBackPressed:  onClickListenerLevel2Toggle.onClick");
                    onClickListenerLevel2Toggle.onClick(null);
                    return true;
                }

                if (isVisionShown()) {
                    motionLayout.transitionToStart();
                    return true;
                }
                return false;
            }
        };
        // zoomViewAnimator classifies with this same PanelStatus instance.
        zoomViewAnimator.setPanelStatus(panelStatus);
        // The only PanelConflict entry created here; setConflict updates flags only for keys
        // present in conflictMap.
        conflictMap.put("popupButton", new PopupButtonConflict());
    }

    private float getButtonAlpha() {
        // Toggle alpha, or 0 before init finds the view; PanelStatus uses it as the measure of
        // openness.
        return toggleView == null ? 0.0f : toggleView.getAlpha();
    }

    private void updateMotionProgress() {
        View view = toggleView;
        // Reads openness from the toggle alpha and refreshes the margins immediately, so the
        // margins follow each transition frame.
        motionLayoutProgress = view == null ? 0.0f : view.getAlpha();
        updateFunctionAreaMargin();
    }

    static float getFoldScale() {
        // Scale for tab bar children at rest: 1.2 on a fold product with a second display,
        // otherwise 1.
        return CustomConfigurationUtil.isFoldProductWithSecondDisp() ? 1.2F : 1.0F;
    }

    private boolean isEffectBarFeature(FeatureId featureId) {
        // True for fast function features except STORY_TEMPLATE, VLOG_TEMPLATE and LP_MODES_ENTRY;
        // zoomViewAnimator receives the result when level 2 opens or closes.
        boolean isFastFunction = EffectMarginHelper.isFastFunctionFeature(featureId);
        if (isFastFunction && featureId != FeatureId.STORY_TEMPLATE && featureId != FeatureId.VLOG_TEMPLATE
                && featureId != FeatureId.LP_MODES_ENTRY) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized with the add and remove methods, so those cannot change the map during the
     * loop; every listener receives the shared motionLayoutProgress.
     */
    private synchronized void notifyAnimationListenersEx(int status, boolean isToStart, boolean isToEnd) {
        for (PanelControllerInterface.AnimationListenerEx animationListenerEx : animationListenersEx.values()) {
            animationListenerEx.changeEx(status, motionLayoutProgress, isToStart, isToEnd);
        }
    }

    /**
     * Animates the opening panel in three parts: a root animator staggers per-item pop-ins over
     * the visible function bar items, showAnimator slides the level 1 views into place, and
     * MixAnimatorCallback fades, scales and offsets the tab bar groups. Item animators are keyed
     * by offset from startPos into itemViews, and each one finds its view by identity on every
     * frame.
     */
    static final class ItemAnimator {
        /**
         * Offset of the next item animator to start; it is reset to 0 when the root animator
         * starts.
         */
        int itemIndex;
        /**
         * Maps an offset from startPos to its animator. Five exist from the constructor, and
         * startItemAnimation adds more when a run needs them; none are removed.
         */
        private HashMap<Integer, ValueAnimator> itemAnimators = new HashMap<>();
        private Context context;
        private ViewGroup tabBarItems;
        private MixAnimatorHolder mixAnimatorHolder;
        private UiStyleValueCallback uiStyleValueCallback;
        /**
         * Installed into MixAnimatorHolder by setMixAnimatorHolder, which is how
         * updateTabBarAnimator reaches the tab bar groups.
         */
        private MixAnimatorCallback mixAnimatorCallback = new MixAnimatorCallback() {
            @Override
            public ValueAnimator getShowAnimator() {
                return showAnimator;
            }

            @Override
            public void onTranslation(float progress) {
                // Progress 1 shows the tab bar groups fully and progress 0 hides and offsets them.
                updateItemGroupTranslation(ItemAnimator.this, tabBarItems, progress);
                updateItemGroupTranslation(ItemAnimator.this, tabBarFlashOptions, progress);
            }

            @Override
            public boolean resetTabBarAnimator() {
                Log.d(TAG, "resetTabBarAnimator: UiMark ");
                resetTabBarGroup(ItemAnimator.this, tabBarItems);
                return resetTabBarGroup(ItemAnimator.this, tabBarFlashOptions);
            }

            @Override
            public boolean resetTabBarUnAnimator() {
                Log.d(TAG, "resetTabBarUnAnimator: UiMark");
                resetTabBarGroupUnAnimated(tabBarItems);
                return resetTabBarGroupUnAnimated(tabBarFlashOptions);
            }
        };
        private ValueAnimator itemRootAnimator;
        private ValueAnimator showAnimator;
        private LinkedList<View> level1ViewList;
        private List<View> itemViews = new LinkedList<>();
        /**
         * startPos to endPos are the item positions in itemViews for the current run; itemCount is
         * the number of items the root animator staggers.
         */
        private int startPos;
        private int endPos;
        private int itemCount;
        private ViewGroup tabBarFlashOptions;
        private boolean isTabBarHidden = false;

        public ItemAnimator() {
            // Runs 200 ms with linear timing, so each frame starts items in proportion to elapsed
            // time.
            this.itemRootAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.itemRootAnimator.setDuration(200L);
            this.itemRootAnimator.setInterpolator(new LinearInterpolator());
            this.itemRootAnimator.addUpdateListener(valueAnimator -> {
                float value = (Float) valueAnimator.getAnimatedValue();
                // Number of items that should have started by now, rounded. With itemCount 6 and
                // value 0.5, limit is (int)(3.5) = 3, so items 0 to 2 are started by this frame.
                int limit = (int) (itemCount * value + 0.5f);
                int index = itemIndex;
                // Later frames start every item from itemIndex up to limit. The first frame, with
                // itemIndex 0, starts only the first item, and only when element 0 of itemViews
                // exists.
                if (index != 0) {
                    for (; index < limit; index++) {
                        int position = startPos + index;
                        // A missing view stops this frame without advancing itemIndex, so the next
                        // frame retries the same item.
                        if (position >= itemViews.size() || itemViews.get(position) == null) {
                            Log.d(TAG, "initItemRootAnimator: UiMark continue");
                            return;
                        }
                        itemAnimators.get(index).start();
                        itemIndex = index + 1;
                    }
                    return;
                }
                if (itemViews.size() != 0 && itemViews.get(0) != null) {
                    itemAnimators.get(itemIndex).start();
                    itemIndex++;
                }
            });
            this.itemRootAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Every run starts again from item 0.
                    itemIndex = 0;
                }
            });

            // 300 ms slide of the level 1 views driven by moveLevelPanel, from an offset of one
            // panel height to 0.
            this.showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.showAnimator.setDuration(300L);
            this.showAnimator.setInterpolator(DevkitUiUtil.getInterpolator(com.hihonor.camera.R.anim.cubic_bezier_interpolator_type_33_33));
            this.showAnimator.addUpdateListener(animation -> moveLevelPanel(this, animation));
            this.showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ended or cancelled, the level 1 views are left in place.
                    clearLevelPanelTranslation(ItemAnimator.this);
                }
            });
            // Creates five item animators up front; startItemAnimation creates more when a run
            // needs more than exist.
            for (int i = 0; i < 5; i++) {
                itemAnimators.put(i, createItemAnimator());
            }
        }

        /**
         * Each item grows from half size and transparent to full over 250 ms, looking up its view
         * on every frame.
         */
        private ValueAnimator createItemAnimator() {
            final ValueAnimator itemAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            itemAnimator.setDuration(250L);
            itemAnimator.setInterpolator(DevkitUiUtil.getInterpolator(com.hihonor.camera.R.anim.cubic_bezier_interpolator_type_33_33));
            itemAnimator.addUpdateListener(animation -> {
                float value = (Float) animation.getAnimatedValue();
                View view = findItemViewForAnimator(itemAnimator);
                if (view != null) {
                    // Scale runs from 0.5 to 1 with the value; for example, value 0.4 gives scale
                    // 0.7 and alpha 0.4.
                    float scaleValue = value * 0.5f + 0.5f;
                    view.setScaleX(scaleValue);
                    view.setScaleY(scaleValue);
                    view.setAlpha(value);
                }
            });

            itemAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    // Snaps the item to full size and alpha. Android also calls onAnimationEnd
                    // after a cancel, so resetItemViewStates can cancel a running item and still
                    // have it restored.
                    View view = findItemViewForAnimator(itemAnimator);
                    if (view != null) {
                        view.setScaleX(1.0F);
                        view.setScaleY(1.0F);
                        view.setAlpha(1.0F);
                        Log.d(TAG, "onAnimationEnd: UiMark view.setAlpha(1.0f)");
                    }
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    Log.d(TAG, "onAnimationCancel: UiMark initItemAnimator onAnimationCancel");
                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {
                }
            });
            return itemAnimator;
        }

        /**
         * Scans linearly for the key whose animator is this one and returns the view at startPos
         * plus that key, or null when that position is past the end of itemViews.
         */
        private View findItemViewForAnimator(ValueAnimator animator) {
            View matchedView = null;
            for (Integer key : itemAnimators.keySet()) {
                int index = key;
                int currentPosition = startPos + index;
                if (itemAnimators.get(index) == animator && index >= 0 && currentPosition < itemViews.size()) {
                    matchedView = itemViews.get(currentPosition);
                }
            }
            return matchedView;
        }

        /**
         * Offsets each level 1 view by (1 − value) × PANEL_VIEW_HEIGHT. The offset is downward on
         * PHONE and on TAH_FULL_STENTS at 0°, upward on TAH_FULL_STENTS at 180°, and absent on
         * other styles or orientations. For value 0.25, the offset is 0.75 of the panel height.
         */
        public static void moveLevelPanel(ItemAnimator itemAnimator, ValueAnimator animation) {
            float value = (Float) animation.getAnimatedValue();
            Log.d(TAG, "initItemRootAnimator: UiMark value" + value);
            float animValue = 1.0F - value;
            BaseUiModel uiModel = BaseUiModel.from(itemAnimator.context);
            UiStyle uiStyle = uiModel.getCurrentUiStyle();
            int length = 0;
            boolean isValid = false;
            if (uiStyle != UiStyle.PHONE) {
                if (uiModel.getCurrentUiStyle() == UiStyle.TAH_FULL_STENTS) {
                    int currentOrientation = uiModel.getCurrentOrientation();
                    if (currentOrientation == 0) {
                        length = (int) (animValue * UiDesignData.PANEL_VIEW_HEIGHT);
                        isValid = true;
                    } else if (currentOrientation == 180) {
                        length = (int) (-animValue * UiDesignData.PANEL_VIEW_HEIGHT);
                        isValid = true;
                    }
                }
            } else {
                length = (int) (animValue * UiDesignData.PANEL_VIEW_HEIGHT);
                isValid = true;
            }
            if (itemAnimator.level1ViewList != null && isValid) {
                Log.d(TAG, "moveLevelPanel: UiMark length " + length);
                for (View view : itemAnimator.level1ViewList) {
                    if (view != null) {
                        float translation = length;
                        // Sets the translation only when it changed, skipping the setter when the
                        // value is already in place.
                        if (view.getTranslationY() != translation) {
                            view.setTranslationY(translation);
                        }
                    }
                }
            }
        }

        public final void setContext(Context context) {
            this.context = context;
        }

        /**
         * Collects the parent of each level 1 view except the open arrow, so the slide moves the
         * bar and its frame while the arrow stays. Every other key must map to a found view, since
         * getParent is called on it.
         */
        public final void setLevel1ViewList(ViewGroup viewGroup, HashMap<String, View> views) {
            level1ViewList = new LinkedList<>();
            for (String key : views.keySet()) {
                if (key.equals("function_toggle_up")) {
                    Log.d(TAG, "setLevel1ViewList:LEVEL_1_VIEW_KEY_FUNCTION_BAR_TOGGLE_OPEN  Pass");
                    continue;
                }
                level1ViewList.add((View) views.get(key).getParent());
            }
            // Tab bar groups moved by updateTabBarAnimator; either may be null, which the group
            // methods accept.
            this.tabBarItems = (ViewGroup) viewGroup.findViewById(com.hihonor.camera.R.id.lyt_tab_bar_items);
            this.tabBarFlashOptions = (ViewGroup) viewGroup.findViewById(com.hihonor.camera.R.id.lyt_tab_bar_flash_options);
        }

        /**
         * Binds both ways: the holder gets this animator's callback and calls it from
         * updateTabBarAnimator.
         */
        public final void setMixAnimatorHolder(MixAnimatorHolder holder) {
            mixAnimatorHolder = holder;
            holder.mixAnimatorCallback = mixAnimatorCallback;
        }

        public final void setUiStyleValueCallback(UiStyleValueCallback callback) {
            uiStyleValueCallback = callback;
        }

        /**
         * Starts a staggered pop-in of count items, beginning at view. The start position is
         * searched in the itemViews kept from the previous call, before list replaces it, and is 0
         * when view is not found. endPos is clamped to the new list, so firstIndex 2, count 5 and
         * a list of 6 give positions 2 to 5.
         */
        public final void startItemAnimation(List<View> list, View view, int count) {
            itemCount = count;
            // Grows the animator map so each of the count offsets has its own animator.
            if (count > itemAnimators.size()) {
                for (int size = itemAnimators.size(); size < count; size++) {
                    itemAnimators.put(size, createItemAnimator());
                }
            }
            int firstIndex = 0;
            for (int index = 0; index < itemViews.size(); index++) {
                if (view.equals(itemViews.get(index))) {
                    firstIndex = index;
                    break;
                }
            }
            startPos = firstIndex;
            endPos = firstIndex + count;
            if (endPos > list.size()) {
                endPos = list.size();
            }
            Log.d(TAG, "updateData: startPos:" + startPos + " endPos:" + endPos);
            itemViews = list;
            // Presets the items to their first frame, so they do not show at full size before
            // their animator starts.
            for (int position = startPos; position < endPos; position++) {
                list.get(position).setScaleX(0.5f);
                list.get(position).setScaleY(0.5f);
                list.get(position).setAlpha(0.0f);
            }
            this.itemRootAnimator.start();
        }

        /**
         * Makes each item of the last run whole. Running item animators are cancelled, and their
         * end listener restores full size and alpha; idle items below full alpha are restored
         * directly.
         */
        final void resetItemViewStates() {
            for (int i = 0; i < itemCount; i++) {
                if (itemAnimators.containsKey(i) && itemAnimators.get(i).isRunning()) {
                    itemAnimators.get(i).cancel();
                } else {
                    int position = startPos + i;
                    if (position < itemViews.size()) {
                        View view = itemViews.get(position);
                        if (!Util.floatEqual(view.getAlpha(), 1.0F)) {
                            view.setScaleX(1.0F);
                            view.setScaleY(1.0F);
                            view.setAlpha(1.0F);
                        }
                    }
                }
            }
        }

        /**
         * Maps open progress to the tab bar. isReset restores both groups at once, progress 1
         * hides them, 0 restores them, and other values fade and scale them with 1 − progress, so
         * 0.25 gives children at alpha 0.75 and scale 0.9. Returns true only at progress 1 when
         * the hide found children, which triggers the TAB_BAR interoperate call.
         */
        public final boolean updateTabBarAnimator(float progress, boolean isReset) {
            boolean result;
            if (isReset) {
                resetTabBarGroupUnAnimated(tabBarItems);
                result = resetTabBarGroupUnAnimated(tabBarFlashOptions);
            } else if (Util.floatEqual(progress, 1.0f)) {
                Log.d(TAG, "updateTabBarAnimator: UiMark resetTabBarAnimator force ");
                result = mixAnimatorHolder.resetTabBarAnimator2();
            } else {
                if (Util.floatEqual(progress, 0.0f)) {
                    mixAnimatorHolder.resetTabBarUnAnimator2();
                } else {
                    MixAnimatorHolder.applyTranslation(mixAnimatorHolder, progress);
                }
                result = false;
            }
            if (Util.floatEqual(progress, 1.0f) && result) {
                Log.i(TAG, "updateTabBarAnimator: UiMark isNeedHideLevel2");
                return true;
            }
            return false;
        }

        /**
         * Applies one frame to a tab bar group. Each child gets alpha equal to progress, or 0.3 ×
         * progress when its tag_enable tag is false, and scale 0.6 + 0.4 × progress, so progress
         * 0.5 gives scale 0.8. At progress 0 the group moves off by 500 in the direction set by
         * uiStyleValue, and at any other progress it moves back to 0.
         */
        static void updateItemGroupTranslation(ItemAnimator itemAnimator, ViewGroup viewGroup, float progress) {
            if (viewGroup != null) {
                if (viewGroup.getAlpha() != 1.0F) {
                    viewGroup.setAlpha(1.0F);
                }
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = viewGroup.getChildAt(i);
                    Object tag = childAt.getTag(com.hihonor.camera.R.id.tag_enable);
                    childAt.setAlpha((tag instanceof Boolean && !((Boolean) tag).booleanValue() ? 0.3f : 1.0F) * progress);
                    float scale = 0.39999998f * progress + 0.6f;
                    childAt.setScaleX(scale);
                    childAt.setScaleY(scale);
                }
                ObjectAnimator translationAnimator;
                if (Util.floatEqual(progress, 0.0f)) {
                    itemAnimator.isTabBarHidden = true;
                    int offset = 0;
                    UiStyleValueCallback callback = itemAnimator.uiStyleValueCallback;
                    if (callback != null) {
                        int styleValue = callback.onUiStyleValue();
                        // uiStyleValue 1 moves the group up by 500 and -1 moves it down by 500; 0
                        // leaves no offset.
                        if (styleValue == 1) {
                            offset = -500;
                        } else if (styleValue == -1) {
                            offset = 500;
                        }
                    }
                    translationAnimator = ObjectAnimator.ofFloat(viewGroup, "translationY", 0.0f, (float) offset);
                } else {
                    itemAnimator.isTabBarHidden = false;
                    translationAnimator = ObjectAnimator.ofFloat(viewGroup, "translationY", 0.0f, 0.0f);
                }
                // A zero-duration ObjectAnimator applies translationY at once through the
                // property.
                translationAnimator.setDuration(0L).start();
            } else {
                itemAnimator.isTabBarHidden = false;
            }
        }

        /**
         * Restores a group at rest: full group alpha, child alpha of 1 (or 0.3 for disabled
         * children), fold scale and translation 0. Returns whether the group has children.
         */
        private boolean resetTabBarGroupUnAnimated(ViewGroup viewGroup) {
            if (viewGroup != null) {
                if (viewGroup.getAlpha() != 1.0F) {
                    viewGroup.setAlpha(1.0F);
                }
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = viewGroup.getChildAt(i);
                    Object tag = childAt.getTag(com.hihonor.camera.R.id.tag_enable);
                    float alpha;
                    if (tag instanceof Boolean && !(Boolean) tag) {
                        alpha = 0.3f;
                    } else {
                        alpha = 1.0F;
                    }
                    if (childAt.getAlpha() != alpha) {
                        childAt.setAlpha(alpha);
                    }
                    if (childAt.getScaleX() != getFoldScale()) {
                        childAt.setScaleX(getFoldScale());
                    }
                    if (childAt.getScaleY() != getFoldScale()) {
                        childAt.setScaleY(getFoldScale());
                    }
                }
                ObjectAnimator.ofFloat(viewGroup, "translationY", 0.0f, 0.0f).setDuration(0L).start();
                this.isTabBarHidden = false;
                return childCount > 0;
            }
            this.isTabBarHidden = false;
            return false;
        }

        /**
         * Hides a group: children are reset to full alpha and fold scale, while the group alpha
         * drops to 0 and the group is offset as in updateItemGroupTranslation. Returns whether the
         * group has children.
         */
        static boolean resetTabBarGroup(ItemAnimator itemAnimator, ViewGroup viewGroup) {
            if (viewGroup != null) {
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = viewGroup.getChildAt(i);
                    childAt.setAlpha(1.0F);
                    childAt.setScaleX(getFoldScale());
                    childAt.setScaleY(getFoldScale());
                }
                if (viewGroup.getAlpha() != 0.0f) {
                    viewGroup.setAlpha(0.0f);
                }
                itemAnimator.isTabBarHidden = true;
                int offset = 0;
                UiStyleValueCallback callback = itemAnimator.uiStyleValueCallback;
                if (callback != null) {
                    int styleValue = callback.onUiStyleValue();
                    if (styleValue == 1) {
                        offset = -500;
                    } else if (styleValue == -1) {
                        offset = 500;
                    }
                }
                ObjectAnimator.ofFloat(viewGroup, "translationY", 0.0f, (float) offset).setDuration(0L).start();
                return childCount > 0;
            }
            itemAnimator.isTabBarHidden = false;
            return false;
        }

        interface UiStyleValueCallback {
            int onUiStyleValue();
        }

        /**
         * Puts the level 1 views back at translation 0.
         */
        static void clearLevelPanelTranslation(ItemAnimator itemAnimator) {
            if (itemAnimator.level1ViewList != null) {
                for (View view : itemAnimator.level1ViewList) {
                    if (view != null) {
                        view.setTranslationY(0.0f);
                    }
                }
            }
        }

        /**
         * Cancels the root animator first so no further item animator starts, then restores every
         * item, then cancels the slide.
         */
        static void cancelItemAnimations(ItemAnimator itemAnimator) {
            ValueAnimator rootAnimator = itemAnimator.itemRootAnimator;
            if (rootAnimator != null && rootAnimator.isRunning()) {
                Log.d(TAG, "updateData: UiMark itemRootAnimator.cancel()");
                itemAnimator.itemRootAnimator.cancel();
            }
            itemAnimator.resetItemViewStates();
            ValueAnimator showAnimator = itemAnimator.showAnimator;
            if (showAnimator != null && showAnimator.isRunning()) {
                itemAnimator.showAnimator.cancel();
            }
        }
    }

    /**
     * Indirection from ItemAnimator.updateTabBarAnimator back to its own callback; each call is a
     * no-op until setMixAnimatorHolder installs the callback.
     */
    private static final class MixAnimatorHolder {
        private MixAnimatorCallback mixAnimatorCallback;

        MixAnimatorHolder() {
        }

        /**
         * Converts open progress to tab bar progress; for example, progress 0.3 passes 0.7 to
         * onTranslation.
         */
        static void applyTranslation(MixAnimatorHolder holder, float progress) {
            MixAnimatorCallback callback = holder.mixAnimatorCallback;
            if (callback != null) {
                callback.onTranslation(1.0f - progress);
            }
        }

        public final boolean resetTabBarAnimator2() {
            MixAnimatorCallback callback = mixAnimatorCallback;
            if (callback == null) {
                return false;
            }
            return callback.resetTabBarAnimator();
        }

        public final void resetTabBarUnAnimator2() {
            MixAnimatorCallback callback = mixAnimatorCallback;
            if (callback == null) {
                return;
            }
            callback.resetTabBarUnAnimator();
        }
    }

    interface MixAnimatorCallback {
        ValueAnimator getShowAnimator();

        void onTranslation(float progress);

        boolean resetTabBarAnimator();

        boolean resetTabBarUnAnimator();
    }

    /**
     * Classifies each MotionLayout transition as heading to the start (0), to the end (1) or
     * unknown (-1) from the layout state and toggle alpha samples, and sends the result to the
     * StartStatus and EndStatus handlers. checkStatus receives transitionStatus 0 for a start, 1
     * for a change and 2 for a completion, and resetStatus clears the per-transition samples after
     * each completion.
     */
    protected static final class PanelStatus {
        private FunctionAreaPanelController controller;
        private StartStatus startStatus;
        private EndStatus endStatus;
        private Context context;
        private MotionLayout mainLayout;
        private long downTime;
        private Bundle transitionState;
        /**
         * Each of these is -1 until sampled in the current transition; they are only read by
         * toString.
         */
        private float startProcess = -1.0f;
        private float currentProcess = -1.0f;
        private float changedProcessOne = -1.0f;
        private float changedProcessTwo = -1.0f;
        private boolean isFirstInChanged = true;
        private int count = 0;
        private int currentState;
        public boolean isDown;
        public boolean isMove;
        public boolean isUp;
        public float starTargetPosition;
        public float startCloseButtonAlpha = 0.0f;
        public float currentCloseButtonAlphaOne = 0.0f;
        public float currentCloseButtonAlphaTwo = 0.0f;
        public float endCloseButtonAlpha = 0.0f;
        public float targetPosition;
        public boolean isVerifyTransition = false;
        /**
         * -1 until the direction is decided; otherwise it holds the phase that decided it (0
         * start, 1 change, 2 completion). While it is set, start and change calls return this
         * stored value without sampling again.
         */
        public int startStatusVerifyValue = -1;
        /**
         * Last decided direction; it is kept after resetStatus so verifyPanelUi can compare the
         * final toggle alpha with it.
         */
        public int startOrEndValueVerify = -1;
        /**
         * Set by reset(false, false) around an instant jump, so a start classified during the jump
         * reports its end state.
         */
        public JumpState jumpState = new JumpState();
        /**
         * False while a delayed recheck of an unknown status is pending; runVerify does its work
         * only in that case.
         */
        private volatile boolean isVerifyComplete = true;
        Runnable verifyRunnable = () -> runVerify(this);

        public PanelStatus(FunctionAreaPanelController controller, StartStatus startStatus, EndStatus endStatus) {
            this.controller = controller;
            this.startStatus = startStatus;
            this.endStatus = endStatus;
        }

        public final void setContext(Context context) {
            this.context = context;
        }

        /**
         * Delayed recheck posted by checkError for an unknown status. If it is still pending, it
         * classifies by the completion rules and sends the result to both handlers; before the
         * first checkStatus has captured mainLayout, it only logs.
         */
        public static void runVerify(PanelStatus panelStatus) {
            String message;
            if (panelStatus.mainLayout != null && panelStatus.startStatus != null && panelStatus.endStatus != null) {
                if (!panelStatus.isVerifyComplete) {
                    panelStatus.isVerifyComplete = true;
                    int status = panelStatus.processVerifyComplete(panelStatus.mainLayout);
                    Log.w(TAG, "UiMark run runnableCheckVerify: " + status);
                    panelStatus.startStatus.onStartStatusValue(status, 2);
                    panelStatus.endStatus.onEndStatusValue(status);
                    return;
                }
                message = "run: UiMark isVerify Complete";
            } else {
                message = "UiMark: motionLayout == null";
            }
            Log.d(TAG, message);
        }

        /**
         * Finishes a transition that started midway: touchAnimateTo receives the layout's target
         * position and a velocity that peaks at the middle of progress and is signed toward the
         * target.
         */
        public static void animateToTarget(PanelStatus panelStatus, MotionLayout motionLayout, int state, float progress) {
            float target = motionLayout.getTargetPosition();
            Context context = panelStatus.context;
            float targetPosition = panelStatus.targetPosition;
            UiStyle currentUiStyle = BaseUiModel.from(context).getCurrentUiStyle();
            int currentOrientation = BaseUiModel.from(context).getCurrentOrientation();
            int swipeLength;
            if (currentUiStyle != UiStyle.PHONE && currentUiStyle != UiStyle.FLIP_STENTS && (currentUiStyle
                    != UiStyle.TAH_FULL_STENTS || currentOrientation != 0 && currentOrientation != 180)) {
                swipeLength = UiDesignData.FUNCTION_TOGGLE_BUTTON_SWIPE_LENGTH;
            } else {
                swipeLength = UiDesignData.FUNCTION_TOGGLE_BUTTON_SWIPE_LENGTH_PHONE;
            }
            int swipeVelocity = targetPosition == 1.0F ? swipeLength / 18 : swipeLength / 12;
            Log.d(TAG, "getCurrentVelocity: UiMark velocity " + swipeVelocity);
            // Velocity is 5, plus up to 5 more near the middle of progress: progress 0.5 gives 10,
            // 0.1 gives 6, and 0 or 1 gives 5. The sign is positive only when the target is the
            // end.
            int velocity = (int) ((0.5F - Math.abs(progress - 0.5F)) * 10.0F) + 5;
            Log.d(TAG, "getCurrentVelocity: UiMark velocity " + velocity);
            // state is a touch up mode: MotionLayout treats 1 as complete to start and 2 as
            // complete to end.
            motionLayout.touchAnimateTo(state, target, targetPosition == 1.0F ? (float) velocity : -velocity);
        }

        /**
         * At a transition start, a layout still in the end state gives 1 and one in the start
         * state gives 0, both recording phase 0; any other state is unknown. A valid JumpState
         * overrides a known result with its end state.
         */
        private int processVerifyStart(MotionLayout motionLayout) {
            int status = 1;
            if (motionLayout.getCurrentState() == motionLayout.getEndState()) {
                Log.d(TAG, "processVerifyStart: UiMark  -> START_STATUS_START_TO_END");
                startStatusVerifyValue = 0;
            } else if (motionLayout.getCurrentState() == motionLayout.getStartState()) {
                Log.d(TAG, "processVerifyStart: UiMark  -> START_STATUS_END_TO_START");
                startStatusVerifyValue = 0;
                status = 0;
            } else {
                Log.d(TAG, "processVerifyStart: UiMark  -> START_STATUS_VERIFY_UNKNOWN");
                startStatusVerifyValue = -1;
                status = -1;
            }
            if (status != -1 && jumpState.isValid) {
                Log.w(TAG, "processVerifyStart: UiMark startOrEndValue " + status + " jumpState " + jumpState);
                int endState = jumpState.endState;
                if (status != endState) {
                    status = endState;
                }
            }
            return status;
        }

        /**
         * An unknown status schedules runVerify 300 ms later, removing any pending one first so
         * that only one waits; any known status removes the pending recheck.
         */
        private void checkError(int status) {
            Log.i(TAG, "checkError: UiMark:" + status);
            if (status == -1) {
                isVerifyComplete = false;
                Log.d(TAG, "checkError: post runnable isVerifyComplete = false");
                HandlerThreadUtil.removeCallbacksOnMainHandler(verifyRunnable);
                HandlerThreadUtil.runOnMainThreadDelay(verifyRunnable, 300L);
            } else {
                isVerifyComplete = true;
                Log.d(TAG, "checkError: remove runnable isVerifyComplete = true");
                HandlerThreadUtil.removeCallbacksOnMainHandler(verifyRunnable);
            }
        }

        /**
         * At completion, the end state gives 1 and the start state gives 0. A layout stopped
         * between them is judged by the final toggle alpha, so 0.7 gives 1 and 0.3 gives 0. A null
         * layout gives -1, and phase 2 is recorded.
         */
        private int processVerifyComplete(MotionLayout motionLayout) {
            if (motionLayout == null) {
                return -1;
            }
            startStatusVerifyValue = 2;
            if (motionLayout.getCurrentState() != motionLayout.getEndState()) {
                if (motionLayout.getCurrentState() == motionLayout.getStartState()) {
                    Log.d(TAG, "processVerifyComplete: UiMark  -> START_STATUS_END_TO_START");
                    return 0;
                }
                float endAlpha = endCloseButtonAlpha;
                if (endAlpha >= 0.5f) {
                    Log.d(TAG, "processVerifyComplete: UiMark  -> START_STATUS_START_TO_END ButtonAlpha" + endCloseButtonAlpha);
                    return 1;
                }
                if (endAlpha < 0.5f) {
                    Log.d(TAG, "processVerifyComplete: UiMark  -> START_STATUS_END_TO_START ButtonAlpha" + endCloseButtonAlpha);
                    return 0;
                }
                if (!(motionLayout.getProgress() > 0.5f)) {
                    Log.d(TAG, "processVerifyComplete: UiMark  -> START_STATUS_END_TO_START");
                    return 0;
                }
            }
            Log.d(TAG, "processVerifyComplete: UiMark  -> START_STATUS_START_TO_END");
            return 1;
        }

        /**
         * During a change, the end or start state decides directly. Otherwise, the first change
         * frame compares its alpha with the start alpha; later frames compare the newest alpha
         * with the start alpha, and then with the first frame's alpha when those two are equal.
         */
        private int processVerifyChanged(MotionLayout motionLayout) {
            int status = 1;
            if (motionLayout.getCurrentState() == motionLayout.getEndState()) {
                Log.d(TAG, "processVerifyChanged: UiMark  -> START_STATUS_START_TO_END");
                startStatusVerifyValue = 1;
            } else if (motionLayout.getCurrentState() == motionLayout.getStartState()) {
                Log.d(TAG, "processVerifyChanged: UiMark  -> START_STATUS_END_TO_START");
                startStatusVerifyValue = 1;
                status = 0;
            } else {
                Log.d(TAG, "processVerifyChanged: UiMark isFirstInChanged " + isFirstInChanged);
                if (isFirstInChanged) {
                    Log.d(TAG, "processVerifyChanged: currentCloseButtonAlphaOne, startCloseButtonAlpha");
                    status = processVerifyChangedAlpha(currentCloseButtonAlphaOne, startCloseButtonAlpha);
                    isFirstInChanged = false;
                } else {
                    Log.d(TAG, "processVerifyChanged: currentCloseButtonAlphaTwo, startCloseButtonAlpha");
                    status = processVerifyChangedAlpha(currentCloseButtonAlphaTwo, startCloseButtonAlpha);
                    if (status == -1) {
                        Log.d(TAG, "processVerifyChanged: currentCloseButtonAlphaTwo, currentCloseButtonAlphaOne");
                        status = processVerifyChangedAlpha(currentCloseButtonAlphaTwo, currentCloseButtonAlphaOne);
                    }
                }
            }
            return status;
        }

        /**
         * Entry point from the transition listener. The first call captures the layout for
         * runVerify, and every call records progress, state and target. Start and change frames
         * classify only until a direction is decided, then report it to StartStatus. Completion
         * reclassifies, notifies StartStatus when nothing was decided or the result changed, and
         * always notifies EndStatus; other transitionStatus values return -1.
         */
        public final int checkStatus(MotionLayout motionLayout, int transitionStatus) {
            if (mainLayout == null) {
                mainLayout = motionLayout;
            }
            count = count + 1;
            currentProcess = motionLayout.getProgress();
            currentState = motionLayout.getCurrentState();
            targetPosition = motionLayout.getTargetPosition();
            transitionState = motionLayout.getTransitionState();

            if (transitionStatus == 0) {
                downTime = System.currentTimeMillis();
            }
            if (transitionStatus == 0 || transitionStatus == 1) {
                if (startStatusVerifyValue != -1) {
                    return startStatusVerifyValue;
                }
                Log.d(TAG, "checkStatus: UiMark transitionStatus " + transitionStatus);
                int status;
                if (transitionStatus == 0) {
                    startProcess = motionLayout.getProgress();
                    starTargetPosition = motionLayout.getTargetPosition();
                    // The toggle alpha at the start is the baseline for the change-frame
                    // comparisons.
                    startCloseButtonAlpha = controller.getButtonAlpha();
                    Log.d(TAG, "checkStatus: UiMark startCloseButtonAlpha " + startCloseButtonAlpha);
                    status = processVerifyStart(motionLayout);
                } else {
                    Log.d(TAG, "checkStatus: UiMark isFirstInChanged " + isFirstInChanged);
                    if (isFirstInChanged) {
                        currentCloseButtonAlphaOne = controller.getButtonAlpha();
                        Log.d(TAG, "checkStatus: UiMark currentCloseButtonAlphaOne " + currentCloseButtonAlphaOne);
                        changedProcessOne = motionLayout.getProgress();
                    } else {
                        currentCloseButtonAlphaTwo = controller.getButtonAlpha();
                        Log.d(TAG, "checkStatus: UiMark currentCloseButtonAlphaTwo " + currentCloseButtonAlphaTwo);
                        changedProcessTwo = motionLayout.getProgress();
                    }
                    status = processVerifyChanged(motionLayout);
                }
                Log.d(TAG, "UiMark checkStatus:  " + this);
                startOrEndValueVerify = status;
                checkError(status);
                startStatus.onStartStatusValue(status, transitionStatus);
                return status;
            } else if (transitionStatus == 2) {
                Log.d(TAG, "checkStatus: UiMark " + transitionStatus);
                endCloseButtonAlpha = controller.getButtonAlpha();
                int verifyValue = startStatusVerifyValue;
                int status;
                // No direction was decided during the transition, so the completion result goes to
                // StartStatus now.
                if (verifyValue == -1) {
                    Log.d(TAG, "checkStatus: UiMark startStatusVerifyValue " + startStatusVerifyValue);
                    status = processVerifyComplete(motionLayout);
                    checkError(startOrEndValueVerify);
                    startStatus.onStartStatusValue(status, transitionStatus);
                } else {
                    status = processVerifyComplete(motionLayout);
                    // The completion agrees with the earlier decision, so StartStatus is not
                    // called again.
                    if (startOrEndValueVerify == status) {
                        Log.i(TAG, "checkStatus: UiMark normal ");
                        startStatusVerifyValue = verifyValue;
                    } else {
                        startOrEndValueVerify = status;
                        Log.i(TAG, "checkStatus: (startOrEndValueVerify != startOrEndValue :" + startOrEndValueVerify);
                        checkError(startOrEndValueVerify);
                        startStatus.onStartStatusValue(status, transitionStatus);
                    }
                }
                endStatus.onEndStatusValue(status);
                return status;
            } else {
                Log.d(TAG, "checkStatus: transitionStatus  :" + transitionStatus);
                return -1;
            }
        }

        /**
         * A rising toggle alpha gives 1 and a falling one gives 0; for example, 0.2 to 0.35 gives
         * 1. Equal values give -1 and clear the stored phase, so the next frame classifies again.
         */
        private int processVerifyChangedAlpha(final float currentCloseButtonAlpha, final float startCloseButtonAlpha) {
            Log.d(TAG, "processVerifyChangedAlpha: UiMark endValue： " + currentCloseButtonAlpha + " startValue： " + startCloseButtonAlpha);
            int status = -1;
            if (currentCloseButtonAlpha > startCloseButtonAlpha) {
                Log.d(TAG, "processVerifyChanged: UiMark  -> START_STATUS_START_TO_END end > start Alpha");
                startStatusVerifyValue = 1;
                status = 1;
            } else if (currentCloseButtonAlpha < startCloseButtonAlpha) {
                Log.d(TAG, "processVerifyChanged: UiMark  -> START_STATUS_END_TO_START start > end Alpha");
                startStatusVerifyValue = 1;
                status = 0;
            } else {
                startStatusVerifyValue = -1;
            }
            return status;
        }

        // Drives the layout to its target once a transition that started midway reaches a target position
        public final void checkVerifyMotionLayout(MotionLayout motionLayout, float progress) {
            float target = motionLayout.getTargetPosition();
            targetPosition = target;
            float startTarget = starTargetPosition;
            String message;
            // Applies only when the transition started strictly between 0 and 1 and has not
            // already been driven in this transition. Once the target reaches 0 or 1,
            // animateToTarget is posted with touch up mode 1 or 2; any other target is checked
            // again on the next frame.
            if (startTarget != 0.0F && startTarget != 1.0 && !isVerifyTransition) {
                int state;
                if (target == 0.0F) {
                    isVerifyTransition = true;
                    Log.d(TAG, "checkStatus: UiMark 2 motionLayout.transitionToStart()");
                    state = 1;
                } else if (target == 1.0F) {
                    state = 2;
                    isVerifyTransition = true;
                    Log.d(TAG, "checkStatus: UiMark2 motionLayout.transitionToEnd()");
                } else {
                    isVerifyTransition = false;
                    state = 1;
                }
                if (isVerifyTransition) {
                    Log.d(TAG, "checkTransitionStatus: UiMark targetPosition " + targetPosition);
                    final int targetState = state;
                    HandlerThreadUtil.runOnMainThread(true, () -> animateToTarget(this, motionLayout, targetState, progress));
                }
                message = "checkStatus: this " + this;
            } else {
                message = "checkTransitionStatus: no need verify";
            }
            Log.d(TAG, message);
        }

        /**
         * Clears the per-transition samples and the phase, so the next transition classifies from
         * scratch; startOrEndValueVerify, the button alpha fields and the jump state are kept.
         */
        public final void resetStatus() {
            isVerifyTransition = false;
            isDown = false;
            isMove = false;
            isUp = false;
            startStatusVerifyValue = -1;
            isFirstInChanged = true;
            startProcess = -1.0f;
            changedProcessOne = -1.0f;
            changedProcessTwo = -1.0f;
            count = 0;
        }

        @Override
        public final String toString() {
            return "PanelStatus{" + "isDown=" + isDown + ", isMove=" + isMove + ", isUp=" + isUp + ", starTargetPosition=" + starTargetPosition + ", startCloseButtonAlpha=" + startCloseButtonAlpha + ", currentCloseButtonAlphaOne=" + currentCloseButtonAlphaOne + ", currentCloseButtonAlphaTwo=" + currentCloseButtonAlphaTwo + ", endCloseButtonAlpha=" + endCloseButtonAlpha + ", targetPosition=" + targetPosition + ", isVerifyTransition=" + isVerifyTransition + ", startStatusVerifyValue=" + startStatusVerifyValue + ", startStatus=" + startStatus + ", endStatus=" + endStatus + ", startProcess=" + startProcess + ", currentProcess=" + currentProcess + ", changedProcessOne=" + changedProcessOne + ", changedProcessTwo=" + changedProcessTwo + ", isFirstInChanged=" + isFirstInChanged + ", count=" + count + ", currentState=" + currentState + ", transitionState=" + transitionState + '}';
        }

        /**
         * Time of the last transition start, recorded by checkStatus for status 0.
         */
        public final long getDownTime() {
            return downTime;
        }
    }

    interface StartStatus {
        void onStartStatusValue(int status, int transitionStatus);
    }

    interface EndStatus {
        void onEndStatusValue(int status);
    }

    /**
     * Forced direction for an instant jump; isValid is true only inside reset(false, false).
     */
    private static final class JumpState {
        boolean isValid = false;
        long startTime = 0L;
        int endState = -1;

        JumpState() {
        }

        @Override
        public final String toString() {
            return "JumpState{" + "isValid=" + isValid + ", startTime=" + startTime + ", endState=" + endState + '}';
        }
    }

    /**
     * Plays a hint on the open arrow: either a move out and back with an alpha rise and fall, or,
     * once a stored counter reaches 3, an alpha pulse. Each step starts the next through onEnd,
     * and the last step releases ButtonStack so arrow alpha requests held in the meantime apply.
     */
    static final class OpenArrowAnimator {
        private Context context;
        private View arrowView;
        private View arrowParent;
        ValueAnimator moveAnimator;
        ValueAnimator delayAnimator;
        private ObjectAnimator openAlphaAnimator;
        ObjectAnimator closeAlphaAnimator;
        private int moveDistance;
        ButtonStack buttonStack;
        private String translationProperty = "translationY";
        boolean isArrowMoved = false;
        /**
         * Set when a hint finishes without being cancelled; later calls on this instance then play
         * nothing.
         */
        boolean isOpenArrowAnimatorShown = false;

        public OpenArrowAnimator() {
        }

        public final void setContext(Context context) {
            this.context = context;
        }

        public final void setButtonStack(ButtonStack buttonStack) {
            this.buttonStack = buttonStack;
        }

        public final void setArrowView(View view) {
            this.arrowView = view;
            if (view != null) {
                // The move animates this parent, while alpha animates the arrow itself.
                this.arrowParent = (View) view.getParent();
            }
        }

        /**
         * Sets the move to half the arrow height along translationY or translationX, with a sign
         * per style and orientation. With an 80 px arrow, PHONE and FLIP_STENTS move -40 on Y, and
         * FLIP moves -40 on Y at 0° and +40 on Y otherwise. TAH_FULL_STENTS moves +40 on X at 90°,
         * +40 on Y at 180°, -40 on X at 270° and -40 on Y otherwise. Other styles move +40 on X at
         * 90°, -40 on Y at 180°, -40 on X at 270° and +40 on Y otherwise, and nothing changes
         * while arrowView is null.
         */
        static void updateMoveDirection(OpenArrowAnimator openArrowAnimator) {
            BaseUiModel uiModel = BaseUiModel.from(openArrowAnimator.context);
            UiStyle uiStyle = uiModel.getCurrentUiStyle();
            int currentOrientation = uiModel.getCurrentOrientation();
            View arrow = openArrowAnimator.arrowView;
            if (arrow != null) {
                openArrowAnimator.moveDistance = -arrow.getHeight() / 2;
                switch (uiStyle) {
                    case PHONE:
                    case FLIP_STENTS:
                        break;
                    case FLIP:
                        if (currentOrientation != 0) {
                            openArrowAnimator.moveDistance = -openArrowAnimator.moveDistance;
                        }
                        break;
                    case TAH_FULL_STENTS:
                        if (currentOrientation != 90) {
                            if (currentOrientation != 180) {
                                if (currentOrientation != 270) {
                                    break;
                                }
                                openArrowAnimator.translationProperty = "translationX";
                                return;
                            }
                            openArrowAnimator.moveDistance = -openArrowAnimator.moveDistance;
                            break;
                        }
                        openArrowAnimator.translationProperty = "translationX";
                        openArrowAnimator.moveDistance = -openArrowAnimator.moveDistance;
                        return;
                    default:
                        if (currentOrientation != 90) {
                            if (currentOrientation != 180) {
                                if (currentOrientation != 270) {
                                    openArrowAnimator.translationProperty = "translationY";
                                    openArrowAnimator.moveDistance = -openArrowAnimator.moveDistance;
                                    return;
                                }
                                openArrowAnimator.translationProperty = "translationX";
                                return;
                            }
                            break;
                        }
                        openArrowAnimator.translationProperty = "translationX";
                        openArrowAnimator.moveDistance = -openArrowAnimator.moveDistance;
                        return;
                }
                openArrowAnimator.translationProperty = "translationY";
            }
        }

        /**
         * Skips once a hint has finished. Otherwise it reads a counter persisted under
         * "panel_arrow_animation_shown": an empty value is stored as "0", a value below 3 is
         * stored incremented, and both cases play the move; from 3 on, the alpha pulse plays
         * instead. With the counter at 0, the move plays for three hints, storing 1, 2 and 3, and
         * the pulse plays from then on.
         */
        public final void playOpenArrowAnimation() {
            Log.d(TAG, "start: UiMark start OpenArrowAnimator");
            if (isOpenArrowAnimatorShown) {
                Log.d(TAG, "start: UiMark isOpenArrowAnimatorShown");
                return;
            }
            String readString = PreferencesUtil.readString("persist_never_restore", "panel_arrow_animation_shown", "0");
            boolean isEmpty = readString.isEmpty();
            boolean isShownEnough = true;
            if (isEmpty) {
                PreferencesUtil.writeString("persist_never_restore", "panel_arrow_animation_shown", "0");
                isShownEnough = false;
            } else {
                int parseInt = Integer.parseInt(readString);
                Log.d(TAG, "isPanelArrowAnimationShown: UiMark integerValue " + parseInt);
                if (parseInt < 3) {
                    PreferencesUtil.writeString("persist_never_restore", "panel_arrow_animation_shown", String.valueOf(parseInt + 1));
                    isShownEnough = false;
                }
            }
            if (isShownEnough) {
                this.openAlphaAnimator = null;
                if (this.arrowView != null) {
                    // The pulse brightens the arrow from 0.38 to full over 700 ms; its end starts
                    // the fade back to 0.38, whose end releases ButtonStack.
                    this.openAlphaAnimator = ObjectAnimator.ofFloat(this.arrowView, "alpha", 0.38f, 1.0f);
                    this.openAlphaAnimator.setDuration(700L);
                    this.openAlphaAnimator.setInterpolator(new SmoothInterpolator());
                    this.openAlphaAnimator.addListener(onEnd(() -> {
                        isOpenArrowAnimatorShown = true;
                        closeAlphaAnimator.start();
                    }));
                }
                this.closeAlphaAnimator = null;
                if (this.arrowView != null) {
                    this.closeAlphaAnimator = ObjectAnimator.ofFloat(this.arrowView, "alpha", 1.0f, 0.38f);
                    this.closeAlphaAnimator.setDuration(700L);
                    this.closeAlphaAnimator.setInterpolator(DevkitUiUtil.getInterpolator(com.hihonor.camera.R.anim.cubic_bezier_interpolator_type_33_33));
                    this.closeAlphaAnimator.addListener(onEnd(() -> popArrowStack(this)));
                }
                if (this.openAlphaAnimator != null) {
                    this.openAlphaAnimator.start();
                }
                return;
            }
            updateMoveDirection(this);
            // The move goes out over 700 ms while the arrow brightens from 0.38 to 1, then
            // delayAnimator brings both back over 700 ms; value 0.5 gives alpha 0.69 and half the
            // move distance.
            this.moveAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.moveAnimator.setDuration(700L);
            this.moveAnimator.setInterpolator(new SmoothInterpolator());
            this.moveAnimator.addUpdateListener(valueAnimator -> {
                if (context != null && arrowView != null && arrowParent != null) {
                    float floatValue = (Float) valueAnimator.getAnimatedValue();
                    arrowView.setAlpha(0.62f * floatValue + 0.38f);
                    if (translationProperty.equals("translationY")) {
                        arrowParent.setTranslationY(moveDistance * floatValue);
                    } else if (translationProperty.equals("translationX")) {
                        arrowParent.setTranslationX(moveDistance * floatValue);
                    } else {
                        Log.d(TAG, "initMoveAnimator: pass");
                    }
                    Log.d(TAG, "moveAnimator: UiMark value" + floatValue);
                }
            });
            this.moveAnimator.addListener(onEnd(() -> {
                isArrowMoved = true;
                delayAnimator.start();
            }));
            this.delayAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.delayAnimator.setDuration(700L);
            this.delayAnimator.setInterpolator(DevkitUiUtil.getInterpolator(com.hihonor.camera.R.anim.cubic_bezier_interpolator_type_33_33));
            this.delayAnimator.addUpdateListener(valueAnimator -> {
                if (context != null && arrowView != null && arrowParent != null) {
                    float floatValue = (Float) valueAnimator.getAnimatedValue();
                    float reverseValue = 1.0f - floatValue;
                    arrowView.setAlpha(0.62f * reverseValue + 0.38f);
                    if (translationProperty.equals("translationY")) {
                        arrowParent.setTranslationY(moveDistance * reverseValue);
                    } else if (translationProperty.equals("translationX")) {
                        arrowParent.setTranslationX(moveDistance * reverseValue);
                    } else {
                        Log.d(TAG, "initMoveAnimator: pass");
                    }
                    Log.d(TAG, "moveAnimator: UiMark value" + floatValue);
                }
            });
            this.delayAnimator.addListener(onEnd(() -> {
                isOpenArrowAnimatorShown = true;
                popArrowStack(this);
            }));
            this.moveAnimator.start();
        }

        /**
         * The hint plays its animators one after another: a finished one starts the next, and the
         * last gives back the arrow alpha requests stored meanwhile. A cancelled one ends the hint.
         */
        private static Animator.AnimatorListener onEnd(Runnable next) {
            return new AnimatorListenerAdapter() {
                private boolean isCanceled = false;

                @Override
                public void onAnimationCancel(Animator animation) {
                    isCanceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isCanceled) {
                        next.run();
                    }
                }
            };
        }

        /**
         * Releases the held arrow request at the end of a hint; a cancelled hint never reaches
         * this call.
         */
        static void popArrowStack(OpenArrowAnimator openArrowAnimator) {
            if (openArrowAnimator.buttonStack != null) {
                ButtonStack.popStack(openArrowAnimator.buttonStack);
            }
        }

        /**
         * Puts the arrow's parent back at zero on both axes.
         */
        static void resetArrowTranslation(OpenArrowAnimator openArrowAnimator) {
            View parent = openArrowAnimator.arrowParent;
            if (parent != null) {
                parent.setTranslationY(0.0f);
                openArrowAnimator.arrowParent.setTranslationX(0.0f);
            }
        }

        /**
         * Cancelling marks the chain's onEnd listener, so no later step starts and this hint does
         * not release ButtonStack.
         */
        static void cancelAnimators(OpenArrowAnimator openArrowAnimator) {
            if (openArrowAnimator.moveAnimator != null && openArrowAnimator.moveAnimator.isRunning()) {
                openArrowAnimator.moveAnimator.cancel();
            }
            if (openArrowAnimator.delayAnimator != null && openArrowAnimator.delayAnimator.isRunning()) {
                openArrowAnimator.delayAnimator.cancel();
            }
            if (openArrowAnimator.openAlphaAnimator != null && openArrowAnimator.openAlphaAnimator.isRunning()) {
                openArrowAnimator.openAlphaAnimator.cancel();
            }
            if (openArrowAnimator.closeAlphaAnimator != null && openArrowAnimator.closeAlphaAnimator.isRunning()) {
                openArrowAnimator.closeAlphaAnimator.cancel();
            }
        }

        /**
         * True while any step of either hint variant runs; ButtonStack holds arrow requests during
         * that time.
         */
        static boolean isAnimating(OpenArrowAnimator openArrowAnimator) {
            return (openArrowAnimator.moveAnimator != null && openArrowAnimator.moveAnimator.isRunning())
                    || (openArrowAnimator.delayAnimator != null && openArrowAnimator.delayAnimator.isRunning())
                    || (openArrowAnimator.openAlphaAnimator != null && openArrowAnimator.openAlphaAnimator.isRunning())
                    || (openArrowAnimator.closeAlphaAnimator != null && openArrowAnimator.closeAlphaAnimator.isRunning());
        }

        interface AnimatorCallBack {
            void onEnd();
        }
    }

    /**
     * Holds the latest open arrow alpha request while the arrow hint runs, so the request does not
     * fight the hint's own alpha animation; a newer request replaces the held one. popStack then
     * runs the end callbacks and applies the held request, or recomputes the arrow alpha when none
     * was held.
     */
    static final class ButtonStack {
        private OpenArrowAnimator openArrowAnimator;
        private CallBack callBack;
        private String key;
        private float value;
        private long durationTime;
        private boolean isGone;
        private boolean isValid = false;
        private HashMap<String, PanelControllerInterface.ArrowAnimationEndCallback> arrowAnimationEndCallbacks = new HashMap<>();
        /**
         * Guards arrowAnimationEndCallbacks between popStack and addArrowAnimationEndCallBack.
         */
        private Object lock = new Object();

        public ButtonStack() {
        }

        /**
         * Callbacks run under the lock, then AppUtil's cold start flag is set false. A held
         * request is applied as stored; otherwise the callback recomputes the arrow alpha from the
         * conflict state.
         */
        static void popStack(ButtonStack buttonStack) {
            synchronized (buttonStack.lock) {
                for (PanelControllerInterface.ArrowAnimationEndCallback arrowAnimationEndCallback : buttonStack.arrowAnimationEndCallbacks.values()) {
                    arrowAnimationEndCallback.onEnd();
                }
            }
            AppUtil.setColdStart(false);
            if (buttonStack.callBack != null) {
                if (buttonStack.isValid) {
                    Log.d(TAG, "popStack: UiMark " + buttonStack);
                    buttonStack.callBack.onSetValue(buttonStack.key, buttonStack.value, buttonStack.durationTime, buttonStack.isGone);
                } else {
                    Log.d(TAG, "popStack: UiMark 2 isValid = false");
                    buttonStack.callBack.onSetValue();
                }
            }
        }

        public final void setArrowAnimator(OpenArrowAnimator openArrowAnimator) {
            this.openArrowAnimator = openArrowAnimator;
        }

        public final void setCallBack(CallBack callBack) {
            this.callBack = callBack;
        }

        /**
         * While a hint runs, this only records the request under the open arrow key; otherwise it
         * applies the request at once and drops any held one.
         */
        static void setArrowAlpha(ButtonStack buttonStack, float value, long durationTime) {
            OpenArrowAnimator arrowAnimator = buttonStack.openArrowAnimator;
            if (arrowAnimator != null && OpenArrowAnimator.isAnimating(arrowAnimator)) {
                buttonStack.key = "function_toggle_up";
                buttonStack.value = value;
                buttonStack.durationTime = durationTime;
                buttonStack.isGone = false;
                buttonStack.isValid = true;
                Log.d(TAG, "setAlphaInter: UiMark ButtonStack " + buttonStack);
            } else {
                if (buttonStack.callBack != null) {
                    buttonStack.callBack.onSetValue("function_toggle_up", value, durationTime, false);
                }
                buttonStack.isValid = false;
            }
        }

        @Override
        public final String toString() {
            return "ButtonStack{" + "isValid=" + isValid + ", key='" + key + '\'' + ", value=" + value + ", durationTime=" + durationTime + ", isGone=" + isGone + '}';
        }

        interface CallBack {
            void onSetValue();

            void onSetValue(String key, float value, long durationTime, boolean isGone);
        }
    }

    /**
     * Binds the controller to the inflated layout and must run before other calls. A null
     * viewGroup returns early with nothing bound, and a missing function area layout leaves the
     * views found but registers no listeners. Calling again replaces the views and adds nothing
     * new for the same listener objects.
     */
    @Override
    public final void init(final ViewGroup viewGroup, UiServiceInterface uiService) {
        if (viewGroup == null) {
            Log.e(TAG, "init: UiMark 2 rootView == null");
            return;
        }
        context = viewGroup.getContext();
        panelStatus.setContext(context);
        this.uiService = uiService;
        motionLayout = (MotionLayout) viewGroup.findViewById(com.hihonor.camera.R.id.function_area);

        functionBarRecyclerView = (RecyclerView) viewGroup.findViewById(com.hihonor.camera.R.id.recyclerview_function_bar);
        toggleView = viewGroup.findViewById(com.hihonor.camera.R.id.function_toggle_view);
        scrollbarTipHolder = viewGroup.findViewById(com.hihonor.camera.R.id.scrollbar_tip_holder);
        objectAnimators.clear();
        buttonViews.clear();
        buttonViews.put("function_bar_bg", viewGroup.findViewById(com.hihonor.camera.R.id.function_bar_bg));
        buttonViews.put("function_toggle_up", viewGroup.findViewById(com.hihonor.camera.R.id.function_toggle_up));
        buttonViews.put("function_toggle_down", viewGroup.findViewById(com.hihonor.camera.R.id.function_toggle_down));
        buttonViews.put("recyclerview_function_bar", viewGroup.findViewById(com.hihonor.camera.R.id.recyclerview_function_bar));
        itemAnimator.setContext(context);
        // Needs the level 1 views already in buttonViews, since it collects their parents.
        itemAnimator.setLevel1ViewList(viewGroup, buttonViews);
        itemAnimator.setMixAnimatorHolder(mixAnimatorHolder);
        itemAnimator.setUiStyleValueCallback(uiStyleValueCallback);
        openArrowAnimator.setContext(context);
        // The open arrow is both the hint target and the view behind the ButtonStack key, which
        // links the two.
        openArrowAnimator.setArrowView(buttonViews.get("function_toggle_up"));
        openArrowAnimator.setButtonStack(buttonStack);
        buttonStack.setArrowAnimator(openArrowAnimator);
        buttonStack.setCallBack(buttonStackCallBack);
        level2Views.put(LEVEL_2_VIEW_KEY_FUNCTION_BAR_LEVEL2_BACK_TOGGLE, viewGroup.findViewById(com.hihonor.camera.R.id.function_bar_level2_back_toggle));
        level2Views.put(LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL, viewGroup.findViewById(com.hihonor.camera.R.id.recyclerview_function_bar_level2));
        level2Views.put(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL, viewGroup.findViewById(com.hihonor.camera.R.id.effect_bar_inter_holder));

        buttonVisibilityMap.put(LEVEL_2_VIEW_KEY_FUNCTION_BAR_LEVEL2_BACK_TOGGLE, Boolean.FALSE);
        effectBarController.setTransientViewHolder((EffectBarTransientViewHolder) viewGroup.findViewById(com.hihonor.camera.R.id.effect_bar_holder_transient_view));

        effectMarginHelper.init(context);

        BaseUiModel.from(context).setEffectMarginHelper(effectMarginHelper);
        effectMarginHelper.setEffectBarController(effectBarController);
        panelShownHelper.init(context, viewGroup);

        if (motionLayout != null) {
            motionLayout.addTransitionListener(transitionListener);

            // Reuses an existing ObservableField and sets the listener on it, so views already
            // bound to that field get the new listener.
            if (BaseUiModel.from(context).getViewOnClickListenerMap().get(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE) == null) {
                BaseUiModel.from(context).getViewOnClickListenerMap().put(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE, new ObservableField<>(onClickListenerLevel2Toggle));
            } else {
                BaseUiModel.from(context).getViewOnClickListenerMap().get(ViewLabel.FUNCTION_LEVEL2_BACK_TOGGLE).set(onClickListenerLevel2Toggle);
            }

            if (BaseUiModel.from(context).getViewOnClickListenerMap().get(ViewLabel.FUNCTION_TOGGLE_OPEN) == null) {
                BaseUiModel.from(context).getViewOnClickListenerMap().put(ViewLabel.FUNCTION_TOGGLE_OPEN, new ObservableField<>(onClickListenerLevel1Toggle));
            } else {
                BaseUiModel.from(context).getViewOnClickListenerMap().get(ViewLabel.FUNCTION_TOGGLE_OPEN).set(onClickListenerLevel1Toggle);
            }

            // Extended listeners keyed by tag; each receives status and progress in
            // notifyAnimationListenersEx.
            addAnimationListenerEx("FunctionAreaPanelController", panelArrowHintListener);
            containerAnimator.init(context, viewGroup);
            zoomViewAnimator.init(context, viewGroup);

            addAnimationListenerEx("ContainerAnimator", containerAnimator);
            addAnimationListenerEx("zoomViewAnimator", zoomViewAnimator);

            if (CustomConfigurationUtil.isInwardFoldProductV()) {
                alphaAnimator.init(context, viewGroup);
                addAnimationListenerEx("PanelControllerAlphaAnimator", alphaAnimator);
            }

            float previewRatio = BaseUiModel.from(context).getPreviewRatio();
            // The starting factor is snapped to 1 or 0 from the current preview ratio, using the
            // same 0.05 tolerance as the preview listener.
            previewRatioFactor = (Util.floatEqual(previewRatio, 1.3333334F, 0.05f) || Util.floatEqual(previewRatio, 1.25F, 0.05f)) ? 1.0f : 0.0f;

            // The back press and preview ratio listeners are added on each init that finds the
            // layout.
            uiService.addOnBackPressListener(backPressedListener);
            ActivityUtil.getCameraEnvironment(context)
                    .get(UiController.class)
                    .addPreviewChangedAnimatorUpdateListener(previewChangedListener);
        } else {
            Log.e(TAG, "init: UiMark 2 functionAreaLayout == null");
        }
    }

    /**
     * True whenever the panel is not fully closed, including when it is fully open.
     */
    @Override
    public final boolean isOpenProgressing() {
        return !Util.floatEqual(motionLayoutProgress, 0.0f);
    }

    /**
     * isPanelShown is true when the panel is open with a level 2 function bar and no effect bar or
     * fast function bar; isVisionShown when it is open without the fast function bar; isRealShown
     * when it is open at all.
     */
    @Override
    public final boolean isPanelShown() {
        return isAutoShow && !isFastFunctionBarActive && !isEffectBarShow && isLevel2Show;
    }

    @Override
    public final boolean isVisionShown() {
        return isAutoShow && !isFastFunctionBarActive;
    }

    @Override
    public final boolean isRealShown() {
        return isAutoShow;
    }

    /**
     * With isAnimation, the layout transitions and the listener callbacks do the rest. Without it,
     * the layout jumps to a state and this method reproduces what those callbacks would do:
     * progress, margins, extended listeners, panel views, isAutoShow, duration, plain listeners
     * and the shown helper. It requires motionLayout from init.
     */
    @Override
    public final void reset(final boolean isAnimation, final boolean isEnd) {
        Log.d(TAG, "reset: UiMark isAnimation " + isAnimation + " isEnd " + isEnd);
        if (isAnimation) {
            if (isEnd) {
                motionLayout.transitionToEnd();
            } else {
                motionLayout.transitionToStart();
            }
        } else {
            if (isEnd) {
                // Opening sets isAutoShow after resetPanel has shown the views for the current
                // mode.
                motionLayout.transitionToState(motionLayout.getEndState());
                motionLayoutProgress = 1.0f;
                updateFunctionAreaMargin();
                notifyAnimationListenersEx(1, false, true);
                resetPanel();
                isAutoShow = true;
            } else {
                logState();
                // The jump state is valid only around the jump, so a transition start reported
                // during it classifies as the start side; resetPanelHide then sets isAutoShow
                // false and closes any level 2 panel.
                panelStatus.jumpState.endState = 0;
                panelStatus.jumpState.startTime = System.currentTimeMillis();
                panelStatus.jumpState.isValid = true;
                motionLayout.transitionToState(motionLayout.getStartState());
                logState();
                motionLayoutProgress = 0.0f;
                updateFunctionAreaMargin();
                notifyAnimationListenersEx(0, true, false);
                Log.d(TAG, "reset: motionLayoutProgress " + motionLayoutProgress);
                resetPanelHide();
                panelStatus.jumpState.isValid = false;
                logState();
                Log.d(TAG, "reset: is start");
            }
            // Posted so the transition duration matches the new isAutoShow.
            HandlerThreadUtil.runOnMainThread(true, () -> updateMotionDurationAndState(this));
            dispatchAnimationListeners();
            panelShownHelper.onPanelShown(isEnd);
        }
        Log.d(TAG, "reset: end ");
    }

    @Override
    public final boolean isTranslationEnd() {
        // True at exactly closed or exactly open, and false mid-transition.
        return Util.floatEqual(motionLayoutProgress, 0.0f) || Util.floatEqual(motionLayoutProgress, 1.0f);
    }

    private void logState() {
        Log.d(TAG, "logState: isAutoShow " + isAutoShow + " isLevel2Show " + isLevel2Show + " isEffectBarShow " + isEffectBarShow + " isTabBarActiveEffectBar " + isTabBarActiveEffectBar + " isFastFunctionBarActiveEffectBar " + isFastFunctionBarActive);
    }

    @Override
    public final void transitionToStart() {
        // Closes only when the panel is open and no effect bar mode holds it open; a null layout
        // is ignored.
        if (isAutoShow && !isTabBarActiveEffectBar && !isFastFunctionBarActive) {
            MotionLayout layout = motionLayout;
            if (layout != null) {
                layout.transitionToStart();
            }
        }
    }

    @Override
    public final void transitionToEnd() {
        // No null check here; init must have found the layout.
        motionLayout.transitionToEnd();
    }

    @Override
    public final synchronized void addAnimationListener(String tag, PanelControllerInterface.AnimationListener animationListener) {
        // The same tag with an equal listener is ignored; a different listener under the same tag
        // replaces the old one.
        if (animationListeners.containsKey(tag) && animationListeners.get(tag).equals(animationListener)) {
            Log.d(TAG, "addAnimationListener: UiMark 2 animationListener is exist,tag " + tag);
            return;
        }
        animationListeners.put(tag, animationListener);
    }

    @Override
    public final synchronized void addAnimationListenerEx(String tag, PanelControllerInterface.AnimationListenerEx animationListener) {
        if (animationListenersEx.containsKey(tag) && animationListenersEx.get(tag).equals(animationListener)) {
            Log.d(TAG, "addAnimationListener: UiMark 2 addAnimationListenerEx is exist,tag " + tag);
            return;
        }
        animationListenersEx.put(tag, animationListener);
    }

    @Override
    public final synchronized void addSizeAnimationListener(String tag, PanelControllerInterface.SizeAnimationListener sizeAnimationListener) {
        if (sizeAnimationListeners.containsKey(tag) && sizeAnimationListeners.get(tag).equals(sizeAnimationListener)) {
            Log.d(TAG, "addAnimationListener: UiMark 2 addAnimationListenerEx is exist,tag " + tag);
            return;
        }
        sizeAnimationListeners.put(tag, sizeAnimationListener);
    }

    @Override
    public final synchronized void removeAnimationListener(String tag, PanelControllerInterface.AnimationListener animationListener) {
        // Removal is by tag alone; the listener argument is not compared.
        if (animationListeners.get(tag) != null) {
            animationListeners.remove(tag);
        }
    }

    @Override
    public final synchronized void removeAnimationListenerEx(String tag, PanelControllerInterface.AnimationListenerEx animationListener) {
        if (animationListenersEx.get(tag) != null) {
            animationListenersEx.remove(tag);
        }
    }

    @Override
    public final synchronized void removeSizeAnimationListener(String tag) {
        if (sizeAnimationListeners.get(tag) != null) {
            sizeAnimationListeners.remove(tag);
        }
    }

    @Override
    public final synchronized void removeInteroperateHashMap(String tag, PanelControllerInterface.ContainerInteroperate interoperate) {
        if (interoperateMap.get(tag) != null) {
            interoperateMap.remove(tag);
        }
    }

    public final float getScaledTranslation() {
        // Full shift for the current preview factor, ignoring open progress; for example, factor
        // 0.5 with a translate of 120 gives 60.
        return previewRatioFactor * 1.0F * functionAreaTranslateY;
    }

    public final MotionLayout getMotionLayout() {
        return motionLayout;
    }

    /**
     * Bottom edge of the function area layout in its parent, or 0 before init has found it.
     */
    public float getFunctionAreaBottom() {
        return motionLayout == null ? 0 : motionLayout.getBottom();
    }

    /**
     * Publishes the function area shift as margins. Distance is factor × progress ×
     * functionAreaTranslateY, or factor × functionAreaTranslateY on FLIP. With uiStyleValue 1 it
     * becomes the bottom margin and the scrollbar tip moves up by it; with -1 the negated distance
     * becomes the top margin and the tip moves by the distance; with 0 both margins and the tip
     * offset are 0. For example, factor 1, progress 0.5 and a translate of 100 give a bottom
     * margin of 50 and a tip offset of -50.
     */
    private void updateFunctionAreaMargin() {
        float distance = (uiStyle == UiStyle.FLIP ? previewRatioFactor : previewRatioFactor * motionLayoutProgress) * functionAreaTranslateY;
        translationDistance = distance;
        int styleValue = uiStyleValue;
        if (styleValue == 1) {
            BaseUiModel.from(context).updateUserData("functionAreaMarginTop", 0);
            BaseUiModel.from(context).updateUserData("functionAreaMarginBottom", (int) distance);
            // While the fast function bar is active, the tip keeps its current offset.
            if (!isFastFunctionBarActive && scrollbarTipHolder != null) {
                scrollbarTipHolder.setTranslationY(-translationDistance);
            }
        } else if (styleValue != -1) {
            BaseUiModel.from(context).updateUserData("functionAreaMarginTop", 0);
            BaseUiModel.from(context).updateUserData("functionAreaMarginBottom", 0);
            if (scrollbarTipHolder != null) {
                scrollbarTipHolder.setTranslationY(0.0F);
            }
        } else {
            BaseUiModel.from(context).updateUserData("functionAreaMarginTop", (int) -distance);
            BaseUiModel.from(context).updateUserData("functionAreaMarginBottom", 0);
            if (!isFastFunctionBarActive && scrollbarTipHolder != null) {
                scrollbarTipHolder.setTranslationY(translationDistance);
            }
        }
    }

    /**
     * On FLIP, the shift is the gap between the function bar container bottom and the 4:3 preview
     * bottom; FLIP_STENTS has no shift, and other styles use the design constant.
     */
    private int computeTranslateY() {
        UiStyle style = uiStyle;
        if (style == UiStyle.FLIP) {
            UiData data = UiDataModel.getInstance().geUiData(uiStyle);
            return data.getContainerRect(Location.FUNCTION_BAR, 0).bottom
                    - data.getPreviewAreaRect(1.3333334F, 0).bottom;
        }
        if (style == UiStyle.FLIP_STENTS) {
            return 0;
        }
        return UiDesignData.FUNCTION_AREA_TRANSLATE_Y;
    }

    /**
     * Orientation changes uiStyleValue on some styles, so the sign and size of the shift are
     * recomputed and every conflict entry is refreshed with the new orientation.
     */
    @Override
    public final void setOrientation(int orientation) {
        this.orientation = orientation;
        containerAnimator.setOrientation(orientation);
        zoomViewAnimator.setOrientation(orientation);
        updateUiStyleValue();
        int styleValue = uiStyleValue;
        // The shift follows uiStyleValue: 1 keeps it positive, -1 negates it and 0 clears it.
        functionAreaTranslateY = styleValue == 1 ? computeTranslateY() : styleValue == -1 ? -computeTranslateY() : 0;
        for (PanelConflict listener : conflictMap.values()) {
            listener.orientation = orientation;
            listener.update();
        }
    }

    /**
     * Performs the same recomputation as setOrientation for a new style; the fold alpha animator
     * gets the style only on inward fold products, matching init, where it is registered only on
     * those products.
     */
    @Override
    public final void setUiStyle(UiStyle uiStyle2) {
        uiStyle = uiStyle2;
        containerAnimator.setUiStyle(uiStyle2);
        zoomViewAnimator.setUiStyle(uiStyle2);
        if (CustomConfigurationUtil.isInwardFoldProductV()) {
            alphaAnimator.setUiStyle(uiStyle2);
        }
        updateUiStyleValue();
        int styleValue = uiStyleValue;
        functionAreaTranslateY = styleValue == 1 ? computeTranslateY() : styleValue == -1 ? -computeTranslateY() : 0;
        for (PanelConflict listener : conflictMap.values()) {
            listener.uiStyle = uiStyle2;
            listener.update();
        }
    }

    /**
     * Gives 1 for PHONE, FLIP_STENTS, TAH_FULL_STENTS at 0° and FLIP at 0°. Gives -1 for
     * TAH_FULL_STENTS at 180° and FLIP at any other orientation. Gives 0 for TAH_FULL_STENTS at
     * any other orientation and for every other style.
     */
    private void updateUiStyleValue() {
        if (UiStyle.PHONE.equals(uiStyle) || UiStyle.FLIP_STENTS.equals(uiStyle)) {
            uiStyleValue = 1;
        } else if (UiStyle.TAH_FULL_STENTS.equals(uiStyle)) {
            int currentOrientation = orientation;
            if (currentOrientation == 0) {
                uiStyleValue = 1;
            } else if (currentOrientation != 180) {
                uiStyleValue = 0;
            } else {
                uiStyleValue = -1;
            }
        } else if (!UiStyle.FLIP.equals(uiStyle)) {
            uiStyleValue = 0;
        } else if (orientation == 0) {
            uiStyleValue = 1;
        } else {
            uiStyleValue = -1;
        }
        Log.d(TAG, "updateUiStyleValue: uiStyleValue " + uiStyleValue);
    }

    public static int getUiStyleValue(FunctionAreaPanelController controller) {
        return controller.uiStyleValue;
    }

    public final EffectBarController getEffectBarController() {
        return effectBarController;
    }

    /**
     * Refreshes the effect bar layout: show is called for either isShow value, and isShow is
     * passed on to the margin helper.
     */
    @Override
    public final synchronized void updateEffectBarShowInfo(final FeatureId featureId, final boolean isShow) {
        Log.d(TAG, "Only update effect layout.");
        if (effectBarController != null) {
            effectBarController.show();
        }
        if (effectMarginHelper != null) {
            effectMarginHelper.updateEffectBar(featureId, isShow);
        }
    }

    @Override
    public final void setRecordingState(boolean isRecording) {
        this.isRecording = isRecording;
    }

    @Override
    public final void setNeedFilterLevel1Show(boolean isNeedFilterLevel1Show) {
        this.isNeedFilterLevel1Show = isNeedFilterLevel1Show;
    }

    @Override
    public final boolean isNeedFilterLevel1Show() {
        return isNeedFilterLevel1Show;
    }

    /**
     * Returns the conflict flag stored for the back toggle, or false when absent; callers show the
     * back toggle only when it is false.
     */
    private boolean isLevel2BackToggleVisible() {
        if (buttonVisibilityMap.containsKey(LEVEL_2_VIEW_KEY_FUNCTION_BAR_LEVEL2_BACK_TOGGLE)) {
            return buttonVisibilityMap.get(LEVEL_2_VIEW_KEY_FUNCTION_BAR_LEVEL2_BACK_TOGGLE).booleanValue();
        }
        return false;
    }

    /**
     * Replays a whole transition to the plain listeners after an instant jump, after updating the
     * conflict filter: all listeners get start, then change with the current progress, then end
     * with isAutoShow.
     */
    public final void dispatchAnimationListeners() {
        updateViewConflictStatus(isAutoShow);
        HashMap<String, PanelControllerInterface.AnimationListener> listeners = copyAnimationListeners();
        for (PanelControllerInterface.AnimationListener start : listeners.values()) {
            start.start();
        }
        for (PanelControllerInterface.AnimationListener change : listeners.values()) {
            change.change(motionLayoutProgress);
        }
        for (PanelControllerInterface.AnimationListener end : listeners.values()) {
            end.end(isAutoShow);
        }
    }

    @Override
    public final synchronized HashMap<String, PanelControllerInterface.SizeAnimationListener> getSizeAnimationListener() {
        // Returns the live map, not a copy.
        return sizeAnimationListeners;
    }

    /**
     * Returns a snapshot, so callbacks can change the listener map during iteration.
     */
    public final synchronized HashMap<String, PanelControllerInterface.AnimationListener> copyAnimationListeners() {
        HashMap<String, PanelControllerInterface.AnimationListener> hashMap = new HashMap<>();
        hashMap.putAll(animationListeners);
        return hashMap;
    }

    @Override
    public final synchronized void addInteroperateHashMap(String tag, PanelControllerInterface.ContainerInteroperate interoperate) {
        if (interoperateMap.containsKey(tag) && interoperateMap.get(tag).equals(interoperate)) {
            Log.d(TAG, "addAnimationListener: UiMark 2 addInteroperateHashMap is exist,tag " + tag);
            return;
        }
        interoperateMap.put(tag, interoperate);
    }

    @Override
    public final synchronized void cancelAnimator() {
        // Cancels the arrow hint only; a cancelled hint does not release ButtonStack.
        OpenArrowAnimator.cancelAnimators(openArrowAnimator);
    }

    @Override
    public final void onEnd(int count) {
        Log.d(TAG, "onEnd: UiMark count:" + count);
        // Makes a hidden function area visible again.
        if (motionLayout != null && motionLayout.getVisibility() != View.VISIBLE) {
            motionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Snaps a panel stopped midway to the nearer side after a touch ends: progress above 0.5 opens
     * and anything else closes, so 0.7 resets to open. Values that Util.floatEqual counts as 0, or
     * within 1e-5 of 1, are left as they are.
     */
    @Override
    public final void resetAuto() {
        Log.i(TAG, "resetAuto: UiMark motionLayoutProgress:" + motionLayoutProgress);
        if (!Util.floatEqual(motionLayoutProgress, 0.0f) && !Util.floatEqual(motionLayoutProgress, 1.0f, 1.0E-5f)) {
            Log.i(TAG, "resetAuto: UiMark reset ");
            reset(false, motionLayoutProgress > 0.5f);
        }
    }

    @Override
    public final void onTouch(MotionEvent motionEvent) {
        touchEventStatus.setTouchEvent(motionEvent);
        // Action codes are MotionEvent's: 0 down, 1 up, 2 move, 3 cancel.
        switch (motionEvent.getAction()) {
            case 0:
                Log.d(TAG, "onTouch: ACTION_DOWN");
                touchRecorder.onTouchDown();
                isForceUpdate = false;
                panelStatus.isDown = true;
                // A new touch cancels the pending snap.
                cancelDelayedReset();
                return;
            case 1:
            case 3:
                Log.d(TAG, "onTouch: ACTION_CANCEL");
                panelStatus.isUp = true;
                // Schedules resetAuto 500 ms after the finger lifts, so a panel left between
                // states is snapped unless another touch comes first.
                HandlerThreadUtil.runOnMainThreadDelay(touchUpTask, 500L);
                isResetPending = true;
                return;
            case 2:
                panelStatus.isMove = true;
                cancelDelayedReset();
                return;
            default:
                return;
        }
    }

    private void cancelDelayedReset() {
        if (isResetPending) {
            HandlerThreadUtil.removeCallbacksOnMainHandler(touchUpTask);
            isResetPending = false;
        }
    }

    private void refreshPanelUi() {
        HandlerThreadUtil.runOnMainThread(true, () -> updateMotionDurationAndState(this));
    }

    /**
     * Forces recovery once, and not again until a transition start or a touch down clears
     * isForceUpdate: it snaps instantly to open when the toggle alpha is at least 0.5, and to
     * closed otherwise.
     */
    private void checkStateInForce() {
        Log.e(TAG, ": checkStateInForce UiMark");
        if (motionLayout == null) {
            Log.d(TAG, "UiMark: motionLayout == null");
            return;
        }
        if (isForceUpdate) {
            Log.i(TAG, "checkStateInForce isForceUpdate: ture");
            return;
        }
        isForceUpdate = true;
        float alpha = toggleView == null ? 0.0f : toggleView.getAlpha();
        Log.d(TAG, "UiMark :checkStateInForce  ButtonAlpha " + alpha);
        int startState = alpha >= 0.5f ? 1 : 0;
        Log.e(TAG, "UiMark :checkStateInForce  startState is error -> reset panel");
        reset(false, startState == 1);
    }

    /**
     * Cancels running view fades and clears the touch count here, then builds the panel on the
     * main thread.
     */
    @Override
    public final synchronized void showLevel2Panel(final boolean isAnimation, final String type, final FeatureId featureId, final PanelControllerInterface.ToggleCallback toggleCallback) {
        Log.i(TAG, "showLevel2Panel:start  UiMark type " + type);
        clearAnimator();
        touchRecorder.touchCount = 0;
        HandlerThreadUtil.runOnMainThread(() -> startLevel2Panel(this, featureId, type, toggleCallback));
        Log.i(TAG, "showLevel2Panel:end  UiMark type " + type);
    }

    /**
     * Cancels without removing, so setViewAlphaWithDelay still finds the entries and removes them
     * later.
     */
    private void clearAnimator() {
        Log.d(TAG, "clearAnimator: start");
        for (ObjectAnimator objectAnimator : objectAnimators.values()) {
            if (objectAnimator.isRunning()) {
                objectAnimator.cancel();
                Log.d(TAG, "setAlpha: objectAnimator.isRunning() ");
            }
        }
        Log.d(TAG, "clearAnimator: end");
    }

    /**
     * Shows a level 2 panel of the given type. The layout first jumps to its end state if it is
     * not fully open, and an existing level 2 panel is closed through the toggle unless the new
     * one may stay alongside it. An effect bar then either fades in over the open panel or appears
     * instantly with the panel jumped open and the listeners replayed; a level 2 function bar
     * fades in and hides the arrows and the effect bar.
     */
    public static void startLevel2Panel(FunctionAreaPanelController controller, final FeatureId featureId, String type, PanelControllerInterface.ToggleCallback toggleCallback) {
        controller.zoomViewAnimator.onLevel2PanelChanged(true, controller.isEffectBarFeature(featureId));
        MotionLayout layout = controller.motionLayout;
        if (layout != null && layout.getProgress() < 1.0) {
            controller.motionLayout.transitionToState(controller.motionLayout.getEndState());
        }
        // Closes the current level 2 panel first, marking which kind replaces it; a level 2
        // function bar is always closed, while an open effect bar stays for another effect bar or
        // for LP_MODES_ENTRY.
        if (controller.isLevel2Show || (controller.isEffectBarShow && !type.equals(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL) && featureId != FeatureId.LP_MODES_ENTRY)) {
            Log.d(TAG, "showLevel2Panel: onClickListenerLevel2Toggle UiMark isLevel2Show " + controller.isLevel2Show + " isEffectBarShow " + controller.isEffectBarShow);
            if (type.equals(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL)) {
                controller.isFromEffectBar = true;
            } else if (type.equals(LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL)) {
                controller.isFromFunctionBar = true;
            }
            controller.onClickListenerLevel2Toggle.onClick(null);

            controller.isFromEffectBar = false;
            controller.isFromFunctionBar = false;
        }
        // Recorded after the close above, so that close still used the previous type and feature.
        controller.isLevel2Active = true;
        controller.currentLevel2Type = type;
        controller.level2FeatureId = featureId;
        Log.d(TAG, "showLevel2Panel: UiMark 2 type " + type + " isAutoShow " + controller.isAutoShow);
        controller.setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_BG, 1.0f, 0L, false);
        if (type.equals(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL)) {
            controller.effectBarController.show();
            if (controller.effectMarginHelper != null) {
                controller.effectMarginHelper.updateEffectBar(featureId, true);
            }
            Log.d(TAG, "showLevel2Panel: UiMark 2 LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL");
            controller.toggleCallbacks.put(type, toggleCallback);
            controller.isEffectBarShow = true;
            // When the panel is visibly open and the feature is not a fast function, the level 1
            // toggles fade out and the effect bar fades in over 100 ms, and the back toggle
            // appears at once unless it is marked in conflict.
            if (controller.isVisionShown() && !EffectMarginHelper.isFastFunctionFeature(featureId)) {
                Log.d(TAG, "showLevel2Panel: UiMark 2 isVisionShown()");
                controller.showLevel1Toggles(100L, true);
                controller.setViewAlpha(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL, 1.0f, 100L, false);
                controller.setViewAlpha(LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL, 0.0f, 100L, true);
                controller.setViewAlpha("function_bar_level2_back_toggle", controller.isLevel2BackToggleVisible() ? 0.0f : 1.0f, controller.isEffectBarShow ? 0L : 100L, false);
                return;
            }
            Log.d(TAG, "showLevel2Panel: UiMark 2  ! isVisionShown()");
            controller.showLevel1Toggles(0L, true);
            controller.setViewAlpha(LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL, 0.0f, 0L, true);
            controller.isLevel2Show = false;
            controller.setViewAlpha(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL, 1.0f, 0L, false);
            // A fast function feature sets isAnimatorForbidden, which makes hasActiveConflict true
            // and keeps the arrows hidden until hideLevel2PanelInternal clears it; isLevel2Active
            // is cleared so a back press skips the level 2 close.
            if (EffectMarginHelper.isFastFunctionFeature(featureId)) {
                Log.d(TAG, "showLevel2Panel: UiMark isFastFunctionFeature(featureId) " + featureId);
                controller.isTabBarActiveEffectBar = false;
                controller.isFastFunctionBarActive = true;
                controller.isAnimatorForbidden = true;
                controller.isLevel2Active = false;
                controller.setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_BG, 0.0f, 0L, false);
                controller.setViewAlpha("function_bar_level2_back_toggle", 0.0f, 0L, false);
            } else {
                Log.d(TAG, "showLevel2Panel: UiMark : ！isFastFunctionFeature " + featureId);
                controller.setViewAlpha("function_bar_level2_back_toggle", 0.0f, 0L, false);
                controller.isTabBarActiveEffectBar = true;
                controller.isFastFunctionBarActive = false;
                controller.setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_BG, 1.0f, 100L, false);
            }
            // Jumps open and replays progress, margins, listeners and duration as reset(false,
            // true) does, without calling resetPanel.
            controller.motionLayout.transitionToState(controller.motionLayout.getEndState());
            controller.motionLayoutProgress = 1.0f;
            controller.updateFunctionAreaMargin();
            controller.notifyAnimationListenersEx(1, false, false);
            controller.isAutoShow = true;
            HandlerThreadUtil.runOnMainThread(true, () -> updateMotionDurationAndState(controller));
            controller.dispatchAnimationListeners();
        } else if (type.equals(LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL)) {
            String levelPanelKey = featureId.name();
            controller.toggleCallbacks.put(levelPanelKey, toggleCallback);
            // The back toggle fades in over 200 ms after a 100 ms delay unless it is marked in
            // conflict, while the effect bar and both arrows fade out over 100 ms.
            controller.setViewAlphaWithDelay("function_bar_level2_back_toggle", controller.isLevel2BackToggleVisible() ? 0.0f : 1.0f, 200L, false, 100L);
            controller.setViewAlpha(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL, 0.0f, 100L, false);
            controller.setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_TOGGLE_OPEN, 0.0f, 100L, false);
            controller.setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_TOGGLE_DOWN, 0.0f, 100L, false);
            controller.isLevel2Show = true;
            controller.isEffectBarShow = false;
        } else {
            Log.d(TAG, "showLevel2Panel: UiMark 2 type is un known");
        }
    }

    /**
     * The current transition eases out, over 200 ms while the panel is shown and 300 ms otherwise.
     */
    public static void updateMotionDurationAndState(FunctionAreaPanelController controller) {
        MotionScene.Transition transition = UiDataModel.getCurrentTransition(controller.motionLayout);
        if (transition != null) {
            transition.setInterpolatorInfo(MotionScene.Transition.INTERPOLATE_EASE_OUT, "", 2);
            transition.setDuration(controller.isAutoShow ? 200 : 300);
        }
    }

    @Override
    public final void updateUiElement(Location location) {
        if (location.equals(Location.TAB_BAR)) {
            Log.d(TAG, "updateUiElement: location " + location);
        }
    }

    @Override
    public final void hideLevel2Panel(Location location) {
        Log.d(TAG, "hideLevel2Panel:  onClickListenerLevel2Toggle.onClick");
        if (location == Location.SETTING_MENU && !isTabBarActiveEffectBar && !isFastFunctionBarActive) {
            onClickListenerLevel2Toggle.onClick(null);
        }
    }

    @Override
    public final synchronized void hideLevel2Panel(final boolean isAnimation, final String type, final FeatureId featureId) {
        Log.d(TAG, "hideLevel2Panel: UiMark 2 type " + type + " isAutoShow " + isAutoShow);
        clearAnimator();
        HandlerThreadUtil.runOnMainThread(() -> hideLevel2PanelInternal(this, featureId, type));
        Log.d(TAG, "hideLevel2Panel: UiMark 2--end");
    }

    /**
     * Records the flag even for keys with no view, then sets the view's alpha instantly to 0 for a
     * conflict or 1 otherwise, outside the per-key animators.
     */
    public static void applyButtonConflict(FunctionAreaPanelController controller, String key, boolean isConflict) {
        controller.buttonVisibilityMap.put(key, isConflict);
        View view;
        if (controller.buttonViews.containsKey(key)) {
            view = controller.buttonViews.get(key);
        } else if (controller.level2Views.containsKey(key)) {
            view = controller.level2Views.get(key);
        } else {
            Log.d(TAG, "setButtonConflict: UiMark2 bot contain key");
            return;
        }
        view.setAlpha(!isConflict ? 1.0F : 0.0F);
    }

    /**
     * Undoes a level 2 panel. For the effect bar, fast function state is judged from
     * level2FeatureId rather than the featureId argument, and the panel returns to level 1 if it
     * was opened normally or closes instantly when an effect bar mode held it open. For the level
     * 2 function bar, the down arrow returns. The back toggle fades out unless a function bar
     * replacement is under way or an effect bar is still shown.
     */
    public static void hideLevel2PanelInternal(FunctionAreaPanelController controller, FeatureId featureId, String type) {
        controller.zoomViewAnimator.onLevel2PanelChanged(false, controller.isEffectBarFeature(featureId));
        if (type.equals(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL)) {
            controller.effectBarController.hide();
            if (controller.effectMarginHelper != null) {
                controller.effectMarginHelper.updateEffectBar(featureId, false);
            }
            boolean isFastFunction = EffectMarginHelper.isFastFunctionFeature(controller.level2FeatureId);
            long duration;
            // Ending a fast function lifts isAnimatorForbidden and removes the effect bar at once.
            if (isFastFunction) {
                controller.isAnimatorForbidden = false;
                duration = 0L;
            } else {
                duration = 100L;
            }
            controller.setViewAlpha(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL, 0.0f, duration, false);
            controller.isEffectBarShow = false;
            if (controller.isAutoShow && !controller.isTabBarActiveEffectBar && !controller.isFastFunctionBarActive) {
                Log.d(TAG, "hideLevel2Panel: UiMark show panel 1");
                controller.showLevel1Panel(100L);
            } else {
                // Returns before the back toggle step and the isLevel2Active reset;
                // startLevel2Panel already cleared isLevel2Active for fast function features.
                if (isFastFunction) {
                    Log.d(TAG, "hideLevel2Panel: UiMark 2 isFastFunctionFeature " + controller.level2FeatureId);
                    controller.isFastFunctionBarActive = false;
                    controller.reset(false, false);
                    return;
                }
                Log.d(TAG, "hideLevel2Panel: UiMark 2 !isFastFunctionFeature " + controller.level2FeatureId);
                controller.isTabBarActiveEffectBar = false;
                controller.setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_BG, 0.0f, 100L, false);
                controller.reset(false, false);
            }
        } else if (type.equals(LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL)) {
            controller.setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_TOGGLE_DOWN, controller.getArrowButtonValidAlpha(), 100L, true);
            controller.isLevel2Show = false;
            Log.d(TAG, "hideLevel2Panel: UiMark 2 LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL ");
        }
        Log.d(TAG, "hideLevel2Panel: UiMark isFormShowFunctionBar： " + controller.isFromFunctionBar + " isEffectBarShow " + controller.isEffectBarShow);
        if (!controller.isFromFunctionBar && !controller.isEffectBarShow) {
            controller.setViewAlpha("function_bar_level2_back_toggle", 0.0f, 100L, true);
        } else {
            Log.d(TAG, "hideLevel2Panel: null ");
        }
        controller.isLevel2Active = false;
    }

    /**
     * Decides whether open progress animates the tab bar or restores it. Only PHONE, FLIP_STENTS
     * and TAH_FULL_STENTS animate, and only without isForce and with no effect bar mode active.
     * The exception is TAH_FULL_STENTS at orientations other than 0° and 180°, which also animates
     * with the fast function bar unless the forbid listener reports a forbid. When the tab bar
     * ends fully hidden, the TAB_BAR interoperate entry gets operate(0).
     */
    public static void updateTabBarAnimation(FunctionAreaPanelController controller, int status, float progress, boolean isForce) {
        UiStyle style = controller.uiStyle;
        boolean isReset = true;
        boolean value = (style == UiStyle.PHONE && controller.lastUiStyle != UiStyle.PHONE)
                || (style != UiStyle.PHONE && controller.lastUiStyle == UiStyle.PHONE);
        boolean stentsValue = (style == UiStyle.TAH_FULL_STENTS && controller.lastUiStyle != UiStyle.TAH_FULL_STENTS)
                || (style != UiStyle.TAH_FULL_STENTS && controller.lastUiStyle == UiStyle.TAH_FULL_STENTS);
        Log.d(TAG, ": value " + value + " stentsValue " + stentsValue);
        if (!isForce) {
            UiStyle currentStyle = controller.uiStyle;
            if (currentStyle == UiStyle.PHONE || currentStyle == UiStyle.FLIP_STENTS) {
                if (!controller.isTabBarActiveEffectBar && !controller.isFastFunctionBarActive) {
                    isReset = false;
                }
            } else if (currentStyle == UiStyle.TAH_FULL_STENTS) {
                int currentOrientation = controller.orientation;
                if (currentOrientation != 0 && currentOrientation != 180) {
                    if (!controller.isTabBarActiveEffectBar) {
                        if (controller.isFastFunctionBarActive) {
                            PanelControllerInterface.ForbidAnimatorListener forbidListener = controller.forbidAnimatorListener;
                            if (forbidListener == null || !forbidListener.isisForbid()) {
                                isReset = false;
                            }
                        } else {
                            isReset = false;
                        }
                    }
                } else if (!controller.isTabBarActiveEffectBar && !controller.isFastFunctionBarActive) {
                    isReset = false;
                }
            }
        }
        if (controller.itemAnimator.updateTabBarAnimator(progress, isReset)) {
            // Locks the controller as the synchronized map methods do, so the lookup does not race
            // with addInteroperateHashMap.
            synchronized (controller) {
                if (controller.interoperateMap.containsKey(Location.TAB_BAR.name())) {
                    controller.interoperateMap.get(Location.TAB_BAR.name()).operate(0);
                }
            }
        }
    }

    /**
     * Only inward fold products report to ViewConflictFilter, and only when the value stored for
     * entry 16 differs; a shown fast function bar on a FLIP_STENTS flip wallpaper is not reported.
     * The entry must already exist in the filter's map.
     */
    private void updateViewConflictStatus(boolean isShow) {
        if (!CustomConfigurationUtil.isInwardFoldProductV()) {
            return;
        }
        if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP_STENTS && CommonUtil.isFlipWallpaper() && isFastFunctionBarActive && isShow) {
            return;
        }
        if (isShow == ViewConflictFilter.getInstance().getFunctionViewShowHashMap().get(Integer.valueOf(16)).booleanValue()) {
            return;
        }
        ViewConflictFilter.getInstance().updateFunctionViewStatus(16, isShow);
    }

    /**
     * Checks a settled panel. If the side given by the toggle alpha differs from the last decided
     * direction, the panel resets to the alpha side. The second test compares progress with alpha
     * and the integer side with progress, so it passes only when both sit exactly at 0 or 1; for
     * example, alpha 0.8 gives side 1 against progress 0.8, which resets to open.
     */
    public static void verifyPanelUi(FunctionAreaPanelController controller) {
        if (controller.motionLayout == null) {
            Log.d(TAG, "UiMark: motionLayout == null");
            return;
        }
        float buttonAlpha = controller.toggleView == null ? 0.0f : controller.toggleView.getAlpha();
        Log.d(TAG, "UiMark : ButtonAlpha " + buttonAlpha);

        int startState = buttonAlpha >= 0.5f ? 1 : 0;
        Log.i(TAG, "UiMark startState： " + startState + " startOrEndValueVerify:" + controller.panelStatus.startOrEndValueVerify);
        if (startState != controller.panelStatus.startOrEndValueVerify) {
            Log.e(TAG, "UiMark : startState is error -> reset panel");
            controller.reset(false, startState == 1);
            return;
        }
        Log.i(TAG, "updatePanelUiForTransition UiMark completed post: state:" + startState + " motionLayoutProgress:" + controller.motionLayoutProgress + " button.getAlpha:" + controller.toggleView.getAlpha());
        if (controller.motionLayoutProgress != controller.toggleView.getAlpha() || startState != controller.motionLayoutProgress) {
            Log.e(TAG, "UiMark : startState is error -> reset panel");
            controller.reset(false, startState == 1);
        }
    }

    /**
     * The hint does not play while recording.
     */
    public static void animateOpenArrowIfNeeded(FunctionAreaPanelController controller) {
        if (!controller.isRecording) {
            controller.openArrowAnimator.playOpenArrowAnimation();
        }
    }

    /**
     * Drops the swipe of the current transition, so a drag no longer moves the panel.
     */
    public static void refreshSwipeInfo(FunctionAreaPanelController controller) {
        Log.d(TAG, "updateSwipeInfo: UiMark 2***qxr");
        MotionScene.Transition transition = UiDataModel.getCurrentTransition(controller.motionLayout);
        if (transition != null) {
            transition.setOnSwipe(null);
        }
    }

    /**
     * Handles a classified transition start. Unknown and closing starts cancel the item pop-in. An
     * opening start restores the open views and cancels the arrow hint and item animations. Then,
     * when the phase stored in PanelStatus is 0 or 1, it collects the item views and starts the
     * staggered pop-in from the first attached child together with the level 1 slide.
     */
    public static void handleStartStatus(FunctionAreaPanelController controller, final int startState, int startStatusVerifyValue) {
        String message;
        Log.d(TAG, "startStatus: UiMark startStatusVerifyValue " + startStatusVerifyValue);
        switch (startState) {
            case -1:
                ItemAnimator.cancelItemAnimations(controller.itemAnimator);
                message = "startStatus:  UiMark 2 CurrentState == PanelStatus.START_STATUS_UNKNOWN ";
                break;
            case 0:
                ItemAnimator.cancelItemAnimations(controller.itemAnimator);
                message = "startStatus: UiMark 2 CurrentState == StartState-> no nothing ";
                break;
            case 1:
                Log.d(TAG, "startStatus: UiMark 2 CurrentState == EndState-> resetPanelShown ");
                controller.resetPanel();
                // Requires the function bar RecyclerView and its layout manager from init.
                final RecyclerView.LayoutManager layoutManager = controller.functionBarRecyclerView.getLayoutManager();
                final int count = layoutManager.getChildCount();
                final View viewFirst = count > 0 ? layoutManager.getChildAt(0) : null;
                // Total items come from the adapter when it is a PanelRecyclerViewAdapter, and
                // from the attached child count otherwise.
                final int totalCount = controller.functionBarRecyclerView.getAdapter() instanceof PanelRecyclerViewAdapter ? ((PanelRecyclerViewAdapter) controller.functionBarRecyclerView.getAdapter()).getItemDataList().size() : count;
                OpenArrowAnimator.cancelAnimators(controller.openArrowAnimator);
                ItemAnimator.cancelItemAnimations(controller.itemAnimator);
                int attachStatus = controller.panelStatus.startStatusVerifyValue;
                if (attachStatus != 0 && (attachStatus != 1 || !(controller.motionLayoutProgress <= 1.0f))) {
                    return;
                }
                LinkedList<View> views = new LinkedList<>();
                List<View> viewList = views;
                // Item views are taken from the model listener's map values when a listener is
                // set, else from each adapter item's view three parents up, else from the attached
                // children.
                if (controller.panelModelListener != null) {
                    Map viewHashMap = controller.panelModelListener.getMap();
                    if (viewHashMap != null) {
                        viewList = (List<View>) viewHashMap.values().stream().collect(Collectors.toList());
                    }
                    Log.d(TAG, "animatorScale: UiMark viewList.size：" + viewList.size());
                } else if (controller.functionBarRecyclerView.getAdapter() instanceof PanelRecyclerViewAdapter) {
                    for (int index = 0; index < totalCount; index++) {
                        View view = ((PanelItemData) ((PanelRecyclerViewAdapter) controller.functionBarRecyclerView.getAdapter())
                                .getItemDataList().get(index)).getView().get();
                        // Climbs three parents from the item's own view; a missing level leaves
                        // null in the list.
                        for (int level = 0; level < 3; level++) {
                            if (view != null) {
                                view = (View) view.getParent();
                            }
                        }
                        views.add(view);
                    }
                } else {
                    for (int index = 0; index < count; index++) {
                        views.add(layoutManager.getChildAt(index));
                    }
                }
                int showCount;
                // On TAH_FULL with more items than attached children, two more items than are
                // attached animate, capped at the total: 4 attached of 7 gives 6, and 4 of 5 gives
                // 5.
                if (controller.uiStyle == UiStyle.TAH_FULL && totalCount > count) {
                    showCount = count + 2;
                    if (totalCount <= showCount) {
                        showCount = totalCount;
                    }
                } else {
                    showCount = count;
                }
                Log.d(TAG, "scale: UiMark count" + totalCount + " showCount :" + count + " size:" + showCount);
                // With no attached child, the pop-in is skipped but the slide still runs.
                if (viewFirst != null) {
                    controller.itemAnimator.startItemAnimation(viewList, viewFirst, showCount);
                }
                controller.itemAnimator.showAnimator.start();
                return;
            default:
                return;
        }
        Log.d(TAG, message);
    }

    /**
     * Settles state after completion. Status 1 marks the panel open, tells the arrow hint listener
     * it is fully open and reports it shown. Status 0 closes through resetPanelHide and reports it
     * hidden, and any other value closes without that report.
     */
    public static void handleEndStatus(FunctionAreaPanelController controller, int endStatusVerifyValue) {
        Log.d(TAG, ": ");
        if (endStatusVerifyValue == 0) {
            controller.isAutoShow = false;
            Log.d(TAG, "endStatus: UiMark 2 CurrentState == StartState-> resetPanelHide");
            controller.resetPanelHide();
            if (controller.panelShownHelper != null) {
                controller.panelShownHelper.onPanelShown(false);
            }
        } else if (endStatusVerifyValue != 1) {
            controller.isAutoShow = false;
            Log.e(TAG, "endStatus:START_STATUS_UNKNOWN-> resetPanelHide");
            controller.resetPanelHide();
        } else {
            Log.d(TAG, "endStatus: UiMark 2 CurrentState == EndState->  do nothing");
            controller.isAutoShow = true;
            controller.panelArrowHintListener.changeEx(1, 1.0f, false, false);
            if (controller.panelShownHelper != null) {
                controller.panelShownHelper.onPanelShown(true);
            }
        }
    }

    /**
     * Closes everything above level 1. An open level 2 panel is closed through its toggle while
     * the flags still say it is open, then all level 2 flags are cleared and the level 2 views
     * fade out. The arrows return to their valid alpha, or 0 in conflict, the level 1 bar hides at
     * once, and the arrow hint is scheduled 500 ms later. The hint is skipped in simple pattern
     * and when called from store show on FLIP with the full screen switch on.
     */
    private void resetPanelHide() {
        isAutoShow = false;
        if (isEffectBarShow || isLevel2Show) {
            Log.d(TAG, "resetPanelHide:  onClickListenerLevel2Toggle.onClick()");
            onClickListenerLevel2Toggle.onClick(null);
        }
        isLevel2Show = false;
        isEffectBarShow = false;
        isTabBarActiveEffectBar = false;
        isFastFunctionBarActive = false;
        clearAnimator();
        Log.d(TAG, "resetStartStatusAndHideLevel1: UiMark 2");
        setViewAlpha("function_bar_level2_back_toggle", 0.0f, 100L, true);
        setViewAlpha(LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL, 0.0f, 100L, true);
        setViewAlpha(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL, 0.0f, 100L, false);
        ButtonStack.setArrowAlpha(buttonStack, hasActiveConflict() ? 0.0f : getArrowButtonValidAlpha(), 0L);
        setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_TOGGLE_DOWN, hasActiveConflict() ? 0.0f : getArrowButtonValidAlpha(), 0L, false);
        setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_PANEL, 0.0f, 0L, true);
        if (!CameraUtil.isSimplePattern() && (!ActivityUtil.isCalledFromStoreShow() || !UiStyle.FLIP.equals(UiDataModel.getInstance().getCurrentUiStyle()) || !UiDataModel.getInstance().getFlipUiData().isSwitchButtonOn(ViewLabel.FLIP_FULL_SCREEN))) {
            Log.i(TAG, "resetStartStatusAndHideLevel1: runnableArrow");
            HandlerThreadUtil.removeCallbacksOnMainHandler(arrowRunnable);
            HandlerThreadUtil.runOnMainThreadDelay(arrowRunnable, 500L);
        }
    }

    /**
     * An alpha of exactly 0 counts as a conflict; the arrows update instantly without closing the
     * panel.
     */
    public static void applyForbidState(FunctionAreaPanelController controller, float alpha) {
        boolean isConflict = alpha == 0.0;
        controller.switchConflictValue = isConflict;
        controller.updateViewAfterSetConflict(isConflict, false, false);
    }

    public static void applyConflict(FunctionAreaPanelController controller, boolean isConflict) {
        controller.updateViewAfterSetConflict(isConflict, false, false);
    }

    /**
     * Shows instantly the views of the current mode, checking in this order: fast function bar,
     * tab bar effect bar, effect bar, level 2 function bar, then plain level 1.
     */
    private void resetPanel() {
        Log.d(TAG, "resetPanel: UiMark 2");
        clearAnimator();
        logState();
        if (isFastFunctionBarActive) {
            showLevel1Toggles(0L, true);
            setViewAlpha(LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL, 0.0f, 0L, true);
            setViewAlpha(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL, 1.0f, 0L, false);
            setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_BG, 0.0f, 0L, false);
            setViewAlpha("function_bar_level2_back_toggle", 0.0f, 0L, false);
        } else if (isTabBarActiveEffectBar) {
            Log.d(TAG, "resetPanel: UiMark 2 reset resetEffectBarShow");
            resetEffectBarShow(true);
        } else if (isEffectBarShow) {
            resetEffectBarShow(false);
        } else if (isLevel2Show) {
            showLevel1Toggles(0L, false);
            setViewAlpha("function_bar_level2_back_toggle", 1.0f, 0L, true);
            setViewAlpha(LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL, 1.0f, 0L, true);
            setViewAlpha(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL, 0.0f, 0L, false);
        } else {
            Log.d(TAG, "resetPanelShown: UiMark resetLevel1Show");
            setViewAlpha("function_bar_level2_back_toggle", 0.0f, 0L, true);
            setViewAlpha(LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL, 0.0f, 0L, true);
            setViewAlpha(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL, 0.0f, 0L, false);
            showLevel1Panel(0L);
        }
    }

    /**
     * The back toggle shows only when it is not marked in conflict and the panel is not in tab bar
     * effect bar mode.
     */
    private void resetEffectBarShow(boolean isHideBackToggle) {
        showLevel1Toggles(0L, true);
        setViewAlpha(LEVEL_2_VIEW_KEY_FUNCTION_BAR_PANEL, 0.0f, 0L, true);
        setViewAlpha(LEVEL_2_VIEW_KEY_EFFECT_BAR_PANEL, 1.0f, 0L, false);
        setViewAlpha("function_bar_level2_back_toggle", !isLevel2BackToggleVisible() && !isHideBackToggle ? 1.0f : 0.0f, 0L, false);
    }

    /**
     * The level 1 bar and background appear at once, while the arrows take duration, with the open
     * arrow routed through ButtonStack.
     */
    private void showLevel1Panel(long duration) {
        setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_BG, 1.0f, 0L, false);
        ButtonStack.setArrowAlpha(buttonStack, hasActiveConflict() ? 0.0f : getArrowButtonValidAlpha(), duration);
        setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_TOGGLE_DOWN, hasActiveConflict() ? 0.0f : getArrowButtonValidAlpha(), duration, false);
        setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_PANEL, 1.0f, 0L, false);
    }

    /**
     * isGone decides whether the hidden bar also becomes INVISIBLE and blocks touch.
     */
    private void showLevel1Toggles(long duration, boolean isGone) {
        ButtonStack.setArrowAlpha(buttonStack, 0.0f, duration);
        setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_TOGGLE_DOWN, 0.0f, duration, false);
        setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_PANEL, 0.0f, 0L, isGone);
    }

    private void setViewAlpha(String key, float alpha, long duration, boolean isGone) {
        setViewAlphaWithDelay(key, alpha, duration, isGone, 0L);
    }

    /**
     * Fades the view under key to alpha after delay. Keys are looked up in buttonViews, then in
     * level2Views; unknown keys and views that were not found do nothing. A running fade on the
     * key is cancelled first, and the new fade starts from the view's current alpha, so an
     * interrupted fade continues from where it stopped.
     */
    private void setViewAlphaWithDelay(String key, float alpha, long duration, boolean isGone, long delay) {
        Log.d(TAG, "setAlpha: key: " + key + " value: " + alpha + " durationTime: " + duration);
        HashMap<String, View> views;
        if (buttonViews.containsKey(key)) {
            views = buttonViews;
        } else if (!level2Views.containsKey(key)) {
            return;
        } else {
            views = level2Views;
        }
        View target = views.get(key);
        if (target == null) {
            return;
        }
        if (objectAnimators.containsKey(key)) {
            if (objectAnimators.get(key).isRunning()) {
                objectAnimators.get(key).cancel();
            }
            objectAnimators.remove(key);
        }
        float startValue = target.getAlpha();
        long durationTime = duration;
        // When the view is already at the target, the change is instant and the delay is dropped;
        // for example, asking for 1.0 on a view already at 1.0 with 200 ms skips the animator.
        if (Util.floatEqual(startValue, alpha)) {
            durationTime = 0L;
            delay = 0L;
        }
        if (durationTime == 0L) {
            target.setAlpha(alpha);
            ViewGroup parent = null;
            // Hiding with isGone makes the view INVISIBLE and blocks touch on a
            // FunctionFrameLayout parent. Any non-zero alpha makes the view VISIBLE, relayouts
            // it if needed and unblocks touch.
            if (Util.floatEqual(alpha, 0.0f)) {
                if (isGone) {
                    if (target.getVisibility() == View.VISIBLE) {
                        target.setVisibility(View.INVISIBLE);
                    }
                    if (target.getParent() instanceof ViewGroup) {
                        parent = (ViewGroup) target.getParent();
                    }
                    if (parent != null && (parent instanceof FunctionFrameLayout)) {
                        ((FunctionFrameLayout) parent).setTouchBlocked(true);
                    }
                }
            } else {
                if (target.getVisibility() != View.VISIBLE) {
                    target.setVisibility(View.VISIBLE);
                    target.requestLayout();
                }
                if (target.getParent() instanceof ViewGroup) {
                    parent = (ViewGroup) target.getParent();
                }
                if (parent != null && (parent instanceof FunctionFrameLayout)) {
                    ((FunctionFrameLayout) parent).setTouchBlocked(false);
                }
            }
        } else {
            ObjectAnimator objectAnimator;
            HashMap<String, ObjectAnimator> animators = objectAnimators;
            // With isGone the hide listener handles the end; without it the view only fades. A
            // show also posts making the view visible before starting.
            objectAnimator = ObjectAnimator.ofFloat(target, "alpha", new float[] {startValue, alpha}).setDuration(durationTime);
            objectAnimator.setStartDelay(delay);
            if (Util.floatEqual(alpha, 0.0f)) {
                if (isGone) {
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        private boolean isCanceled = false;

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isCanceled = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // A finished fade-out ends as the hide without animation does.
                            if (!isCanceled) {
                                if (target.getVisibility() == View.VISIBLE) {
                                    target.setVisibility(View.INVISIBLE);
                                }
                                if (target.getParent() instanceof FunctionFrameLayout) {
                                    ((FunctionFrameLayout) target.getParent()).setTouchBlocked(true);
                                }
                            }
                        }
                    });
                }
                objectAnimator.start();
            } else {
                HandlerThreadUtil.runOnMainThread(false, () -> target.setVisibility(View.VISIBLE));
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // A shown view takes touch again, as with the show without animation.
                        if (target.getParent() instanceof FunctionFrameLayout) {
                            ((FunctionFrameLayout) target.getParent()).setTouchBlocked(false);
                        }
                    }
                });
                objectAnimator.start();
            }
            // Stored so the next call for this key, or clearAnimator, can cancel it.
            animators.put(key, objectAnimator);
        }
    }

    /**
     * An alpha of exactly 0 is a conflict: the open panel closes instantly and the arrows fade
     * over 100 ms.
     */
    @Override
    public final synchronized void setContainerConflict(final float alpha) {
        HandlerThreadUtil.runOnMainThread(() -> {
            boolean isConflict;
            if (alpha == 0.0) {
                isConflict = true;
            } else {
                isConflict = false;
            }
            containerConflictValue = isConflict;
            updateViewAfterSetConflict(isConflict, true, true);
        });
    }

    public static void onTouchCheckerChanged(FunctionAreaPanelController controller) {
        Log.i(TAG, "onChanged:UiMark :TouchCheckerCallBack");
        Log.i(TAG, "updatePanelUiFormTouchChecker:UiMark ");
        controller.panelStatus.isUp = true;
        controller.checkStateInForce();
    }

    /**
     * Checks a completed transition. Progress must equal the toggle alpha, and the integer status
     * must equal the progress, so only an exact 0 or 1 passes; anything else forces a reset
     * through checkStateInForce.
     */
    public static void updatePanelUiForTransition(FunctionAreaPanelController controller, int panelStatus) {
        Log.i(TAG, "updatePanelUiForTransition UiMark completed post: state:" + panelStatus + " motionLayoutProgress:" + controller.motionLayoutProgress + " button.getAlpha:" + controller.toggleView.getAlpha());
        if (controller.motionLayoutProgress != controller.toggleView.getAlpha() || panelStatus != controller.motionLayoutProgress) {
            controller.checkStateInForce();
        }
    }

    /**
     * Delegates with isCancelAnimator set to false.
     */
    @Override
    public final synchronized void setButtonConflict(boolean value, boolean isAnimation) {
        Log.d(TAG, "setButtonConflict: UiMark value " + value + " isAutoShow " + isAutoShow + " conflictValue " + buttonConflictValue);
        setButtonConflict(value, isAnimation, false);
    }

    /**
     * Optionally cancels the arrow hint, then applies the conflict with isNeedHide set, so a
     * conflict closes a visibly open panel.
     */
    @Override
    public final synchronized void setButtonConflict(boolean value, boolean isAnimation, boolean isCancelAnimator) {
        Log.d(TAG, "setButtonConflict: UiMark value " + value + " isAutoShow " + isAutoShow + " conflictValue " + buttonConflictValue);
        if (isCancelAnimator) {
            cancelAnimator();
        }
        setButtonConflict(value, isAnimation, true, isCancelAnimator);
    }

    /**
     * The flag is stored and the views are updated on the main thread, with the arrows fading over
     * 100 ms.
     */
    @Override
    public final synchronized void setButtonConflict(final boolean value, final boolean isAnimation, final boolean isNeedHide, final boolean isCancelAnimator) {
        Log.d(TAG, "setButtonConflict: UiMark value " + value + " isAutoShow " + isAutoShow + " conflictValue " + buttonConflictValue + ", isNeedHide:" + isNeedHide);
        HandlerThreadUtil.runOnMainThread(() -> {
            buttonConflictValue = value;
            updateViewAfterSetConflict(value, isNeedHide, true);
        });
    }

    /**
     * An alpha of exactly 0 sets the switch conflict; the update is instant and leaves the panel
     * open.
     */
    @Override
    public final synchronized void setSwitchConflict(final float alpha) {
        HandlerThreadUtil.runOnMainThread(() -> applyForbidState(this, alpha));
    }

    @Override
    public final synchronized void setViewConflict(final String key, final boolean isConflict) {
        HandlerThreadUtil.runOnMainThread(() -> applyButtonConflict(this, key, isConflict));
    }

    /**
     * The entry flag changes at once on the calling thread, while the arrow refresh is posted;
     * keys without an entry still refresh the arrows.
     */
    @Override
    public final void setConflict(String key, boolean isConflict) {
        if (conflictMap.containsKey(key)) {
            conflictMap.get(key).isConflict = isConflict;
        }
        HandlerThreadUtil.runOnMainThread(() -> applyConflict(this, isConflict));
    }

    /**
     * A conflict with isNeedHide closes a visibly open panel instantly. The open arrow then takes
     * its valid alpha, or 0 in conflict, and the down arrow also stays at 0 while a level 2 bar,
     * an effect bar or a tab bar effect bar is shown.
     */
    private void updateViewAfterSetConflict(boolean isConflict, boolean isNeedHide, boolean needAnimate) {
        if (isConflict && isVisionShown() && isNeedHide) {
            Log.i(TAG, "updateViewAfterSetConflict: UiMark reset hide");
            reset(false, false);
        }
        long duration = !needAnimate ? 0L : 100L;
        ButtonStack.setArrowAlpha(buttonStack, hasActiveConflict() ? 0.0f : getArrowButtonValidAlpha(), duration);
        setViewAlpha(LEVEL_1_VIEW_KEY_FUNCTION_BAR_TOGGLE_DOWN, !hasActiveConflict() && !isLevel2Show && !isEffectBarShow && !isTabBarActiveEffectBar ? getArrowButtonValidAlpha() : 0.0f, duration, false);
    }

    /**
     * Enabling restores the swipe through UiDataModel at once; disabling is posted and clears the
     * current transition's swipe.
     */
    @Override
    public final void setTransitionEnable(final boolean isEnable) {
        if (motionLayout == null) {
            return;
        }
        if (isEnable) {
            UiDataModel.getInstance().updateSwipeInfo(motionLayout);
        } else {
            HandlerThreadUtil.runOnMainThread(() -> refreshSwipeInfo(this));
        }
    }

    /**
     * True when any of the four flags is set or any PanelConflict entry is both flagged and
     * enabled.
     */
    private boolean hasActiveConflict() {
        if (buttonConflictValue || containerConflictValue || isAnimatorForbidden || switchConflictValue) {
            return true;
        }
        for (PanelConflict listener : conflictMap.values()) {
            if (listener.isConflict && listener.isEnabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * False for TAB_BAR only while the tab bar groups are hidden by the open panel; true
     * otherwise.
     */
    @Override
    public final boolean showContainerLevel1(Location location) {
        if (location.equals(Location.TAB_BAR)) {
            ItemAnimator animator = itemAnimator;
            if (animator != null) {
                return !animator.isTabBarHidden;
            }
        }
        return true;
    }

    /**
     * Resting alpha for the arrows: 0.38 when uiStyleValue is 1 or -1, otherwise 1.
     */
    @Override
    public final float getArrowButtonValidAlpha() {
        if (uiStyleValue == 1 || uiStyleValue == -1) {
            return 0.38f;
        }
        return 1.0F;
    }

    @Override
    public final PanelHelper.PositionHelper getPanelPositionHelper() {
        return panelPositionHelper;
    }

    @Override
    public final void setForbidAnimatorListener(PanelControllerInterface.ForbidAnimatorListener listener) {
        forbidAnimatorListener = listener;
    }

    @Override
    public final void setPanelModelListener(PanelControllerInterface.PanelModelListener listener) {
        panelModelListener = listener;
    }

    /**
     * Uses the same lock as popStack, so a callback added during a pop waits for the pop to
     * finish. The same key with an equal callback is ignored, and a different callback replaces
     * the old one.
     */
    @Override
    public final void addArrowAnimationEndCallBack(String key, PanelControllerInterface.ArrowAnimationEndCallback callback) {
        synchronized (buttonStack.lock) {
            if (buttonStack.arrowAnimationEndCallbacks.containsKey(key) && buttonStack.arrowAnimationEndCallbacks.get(key).equals(callback)) {
                Log.d(TAG, "addArrowAnimationEndCallBack: UiMark 2 arrowAnimationEndCallback is exist,tag " + key);
            } else {
                buttonStack.arrowAnimationEndCallbacks.put(key, callback);
            }
        }
    }

    @Override
    public final void setPanelPositionHelper(PanelHelper.PositionHelper positionHelper) {
        panelPositionHelper = positionHelper;
    }

    /**
     * Does nothing before init; the panel closes (reset to its start) on the main thread.
     */
    @Override
    public final synchronized void hide(boolean isAnimation) {
        Log.i(TAG, "hide: isAnimation:" + isAnimation);
        if (this.motionLayout == null) {
            return;
        }
        HandlerThreadUtil.runOnMainThread(() -> reset(isAnimation, false));
    }
}
