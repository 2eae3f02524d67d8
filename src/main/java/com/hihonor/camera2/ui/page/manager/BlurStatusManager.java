/*
 * Drives the camera preview blur overlay through a state machine of show and hide states, each
 * built around an animator chosen by AnimatorAction. Requests enter through dealAction from
 * resolution callbacks, UI callbacks or other callers. They run at once on the main thread, or are
 * posted to the main handler, where a newer request cancels the pending one of its kind. The
 * states call back through BlurAnimatorStateListener, which blurs or unblurs the preview and
 * notifies BlurStatusService, and through StateChangeListener.switchState, which replaces
 * mCurrentState. initBlurStatusManager must run first, because it inflates the views, fills the
 * animator map and registers the callbacks.
 */
package com.hihonor.camera2.ui.page.manager;

import platform.BlurStatusServiceImpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.BlurStatusService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.controller.CameraApplication;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.page.MainViewPage;
import com.hihonor.camera2.ui.page.PreviewListener;
import com.hihonor.camera2.ui.page.blur.BlurViewAnimUtil;
import com.hihonor.camera2.ui.page.blur.animator.AnimatorBase;
import com.hihonor.camera2.ui.page.blur.animator.AnimatorState;
import com.hihonor.camera2.ui.page.blur.animator.BlurCameraSwitch;
import com.hihonor.camera2.ui.page.blur.animator.BlurDefault;
import com.hihonor.camera2.ui.page.blur.animator.BlurHide;
import com.hihonor.camera2.ui.page.blur.animator.BlurSwitchMode;
import com.hihonor.camera2.ui.page.blur.listener.BlurAnimatorStateListener;
import com.hihonor.camera2.ui.page.blur.listener.StateChangeListener;
import com.hihonor.camera2.ui.page.blur.state.BaseState;
import com.hihonor.camera2.ui.page.blur.state.BlurHideState;
import com.hihonor.camera2.ui.page.blur.state.BlurShowState;
import com.hihonor.camera2.ui.page.blur.state.StateParams;
import com.hihonor.camera2.uiservice.container.PreviewArea;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldScreenManager;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * @brief blur view show status manager
 */
public class BlurStatusManager implements BlurAnimatorStateListener, StateChangeListener {
    private static final String TAG = "BlurStatusManager";

    /**
     * SWITCH_MODE_PREPARE and SWITCH_MODE_START map to one shared BlurSwitchMode instance. The
     * control bar and shutter drawable actions have no entry, so generateBlurAnimator returns null
     * for them.
     */
    private final Map<AnimatorAction, AnimatorBase> mAnimatorMap = new HashMap<>();

    /**
     * Current blur view animation status
     */
    private BaseState mCurrentState;

    /**
     * Runnable to unblur preview
     */
    private final Runnable mTimingUnBlurPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            // Fallback unblur posted by blurPreview. Its delay is 0 and it runs on the main
            // thread, so dealAction handles it immediately.
            AnimParams params = new AnimParams()
                    .setAction(AnimatorAction.FIRST_FRAME_ARRIVE)
                    .setDuration(200);
            dealAction(params);
        }
    };

    /**
     * Every posted request runs on the main thread. Because each one is kept in a field, a later
     * request can cancel it with removeCallbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable blurRunnable;

    private Runnable resolutionRunnable;
    private Runnable hideBlurRunnable;

    private HwImageView inBlurView;
    private HwImageView outBlurView;
    private Context context;

    /**
     * Whether the blur view is showing
     */
    private boolean isBlurShowing = false;

    private ViewGroup mainView;
    private BlurStatusServiceImpl blurStatusService;

    /**
     * preview UI listener
     */
    private PreviewListener previewListener;

    /**
     * Layoutparams of preview view
     */
    private RelativeLayout.LayoutParams previewLayoutParams;

    /**
     * whether need set blur layoutParams
     */
    private boolean isSetBlurViewLayoutNeed;

    private ActivityLifeCycleService activityLifeCycleService;

    /**
     * Recomputes the layout from the full-screen-aware ratio and applies it directly. It neither
     * checks whether the blur is showing nor uses the pending flag.
     */
    private final OnUiTypeChangedCallback updateBlurViewSize = new OnUiTypeChangedCallback() {
        @Override
        public void onUiType(UiType uiType, boolean isBanner) {
            HandlerThreadUtil.runOnMainThread(() -> {
                RelativeLayout.LayoutParams newLayoutParameter = getNewLayoutParameter(true);
                updateBlurViewLayout(newLayoutParameter);
            });
        }
    };

    private final ResolutionService.ResolutionCallback resolutionCallback = new ResolutionService.ResolutionCallback() {
        @Override
        public void onPreChangeResolution(String resolution, boolean isFromUser) {
            Logger.d(TAG, "onPreChangeResolution " + resolution + " , isFromUser is " + isFromUser);
            // A user-initiated resolution change shows a plain blur: action DEFAULT, 300 ms, no
            // delay.
            if (isFromUser) {
                AnimParams animParams = new AnimParams().setDuration(300);
                dealAction(animParams);
                return;
            }
            // A system-initiated change defers the switch to the main thread. The task is kept in
            // resolutionRunnable so that a first-frame event can cancel it.
            resolutionRunnable = () -> startModeSwitchAnimator(resolution);
            mainHandler.post(resolutionRunnable);
        }

        @Override
        public void onPostChangeResolution(String resolution, boolean isFromUser) {
        }

        @Override
        public void onRestartFirstPreviewArrived(boolean isBack) {
            // The delay is 200 ms when isBack is true and 500 ms otherwise. Being nonzero, it
            // always takes the posted hideBlurRunnable path.
            AnimParams params = new AnimParams()
                    .setAction(AnimatorAction.FIRST_FRAME_ARRIVE)
                    .setDelay(isBack ? 200 : 500)
                    .setDuration(200);
            dealAction(params);
        }
    };

    private RelativeLayout.LayoutParams getNewLayoutParameter(boolean isPreview) {
        // With isPreview false, the preview ratio is always used. With true, the main view ratio
        // is used in full screen, and the preview ratio otherwise.
        if (!isPreview) {
            return PreviewArea.createLayoutParams(BaseUiModel.from(context).getPreviewRatio(), context);
        }
        BaseUiModel be = BaseUiModel.from(context);
        if (be.isFullScreen()) {
            return PreviewArea.createLayoutParams(be.getUiInfo().get().mainViewRatio, context);
        }
        return PreviewArea.createLayoutParams(BaseUiModel.from(context).getPreviewRatio(), context);
    }

    /**
     * @brief handle an animation action
     * @param params animation parameters
     */
    public synchronized void dealAction(AnimParams params) {
        Logger.i(TAG, "dealAction action is " + params.getAction());
        if (!isNeedDealAction(params)) {
            return;
        }
        // Synchronized because callers such as resolution callbacks may run off the main thread,
        // as this check allows for.
        boolean fromMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        // Runs inline only on the main thread with a zero delay, after cancelling pending blur and
        // timing tasks. For example, onRestartFirstPreviewArrived(true) has a 200 ms delay, so it
        // is posted even on the main thread.
        if (fromMainThread && params.getDelay() == 0) {
            removeCallbacks(params);
            dealActionOfState(params);
        } else {
            Logger.i(TAG, " post blurRunnable is " + params.getAction() + " delay is " + params.getDelay());
            mainHandler.removeCallbacks(mTimingUnBlurPreviewRunnable);
            // A first frame uses its own slot and also drops a pending mode switch, but it leaves
            // a pending blurRunnable in place. Any other action replaces only blurRunnable.
            if (params.getAction() == AnimatorAction.FIRST_FRAME_ARRIVE) {
                // the arrival state of the first frame takes precedence over other states.
                mainHandler.removeCallbacks(hideBlurRunnable);
                mainHandler.removeCallbacks(resolutionRunnable);
                hideBlurRunnable = () -> dealActionOfState(params);
                mainHandler.postDelayed(hideBlurRunnable, params.getDelay());
            } else {
                mainHandler.removeCallbacks(blurRunnable);
                blurRunnable = () -> dealActionOfState(params);
                mainHandler.postDelayed(blurRunnable, params.getDelay());
            }
        }
    }

    /**
     * The checks run in order: blur disabled in config drops everything, and non-first-frame
     * actions always pass. A first frame with no state yet is hidden directly, outside the state
     * machine. A first frame while the activity is paused is dropped.
     */
    private boolean isNeedDealAction(AnimParams params) {
        if (!CustomConfigurationUtil.needDoBlur()) {
            Logger.i(TAG, "dealAction ignored, not need do blur");
            return false;
        }
        if (params.getAction() != AnimatorAction.FIRST_FRAME_ARRIVE) {
            return true;
        }
        if (mCurrentState == null) {
            handleFirstFrameArrive(params);
            return false;
        }
        if (activityLifeCycleService != null && activityLifeCycleService.isActivityPaused()) {
            Logger.i(TAG, "dealAction ignored, activity is paused");
            return false;
        }
        return true;
    }

    /**
     * @brief just remove the task that not dealt with before the dealing task
     * @param params parameters
     */
    private void removeCallbacks(AnimParams params) {
        Logger.i(TAG, "remove blurRunnable and timeoutRunnable");
        mainHandler.removeCallbacks(mTimingUnBlurPreviewRunnable);
        mainHandler.removeCallbacks(blurRunnable);
        // A first frame means the resolution change has already finished, so a pending mode switch
        // started by it is stale.
        if (params.getAction() == AnimatorAction.FIRST_FRAME_ARRIVE) {
            Logger.i(TAG, "remove resolutionRunnable");
            mainHandler.removeCallbacks(resolutionRunnable);
        }
    }

    private void handleFirstFrameArrive(AnimParams params) {
        HandlerThreadUtil.runOnMainThread(() -> hideBlur(params));
    }

    private void hideBlur(AnimParams params) {
        // No state or animator exists here, so the non-zero path fires the start and end callbacks
        // back to back without animating.
        if (params.getDuration() == 0) {
            onHideBlurWithoutAnimation();
        } else {
            onHideBlurStart();
            onHideBlurEnd();
        }
    }

    private void dealActionOfState(AnimParams params) {
        Log animatorLog = Log.begin(TAG, "start dealAction action is " + params.getAction());
        // The very first handled action always builds a show state. Later actions go to the
        // current state, which may call switchState to replace itself.
        if (mCurrentState == null) {
            switchShowState(new StateParams().setAnimParams(params));
        } else {
            mCurrentState.dealAction(params);
        }
        animatorLog.end();
    }

    private AnimatorBase generateBlurAnimator(StateParams params) {
        AnimParams animParams = params.getAnimParams();
        // The animator instances are shared and reinitialised on each use. PREPARE passes the
        // preview size and the interrupt flag, START passes only the size, and every other action
        // passes no arguments.
        AnimatorBase animator = mAnimatorMap.get((animParams.getAction()));
        if (animator != null) {
            if (AnimatorAction.SWITCH_MODE_PREPARE == animParams.getAction()) {
                animator.initAnimator(animParams.getPreviewSize(), params.isInterruptAnimator());
            } else if (AnimatorAction.SWITCH_MODE_START == animParams.getAction()) {
                animator.initAnimator(animParams.getPreviewSize());
            } else {
                animator.initAnimator();
            }
        }
        return animator;
    }

    private void startModeSwitchAnimator(String resolution) {
        Logger.i(TAG, "start mode switch animator onPreChangeResolution");
        // Proceeds only if the current state is still in mode-switch preparation. Otherwise the
        // switch start never happened and this resolution change is ignored.
        if (mCurrentState == null
                || AnimatorAction.SWITCH_MODE_PREPARE != mCurrentState.getCurrentAnimatorAction()) {
            // the switch mode start does not happen, and the ready state need to be ignored
            return;
        }
        AnimParams currentAnimParams = mCurrentState.getCurrentAnimParams();
        if (currentAnimParams == null) {
            return;
        }
        // Mutates the params object the current state already holds, turning it into
        // SWITCH_MODE_START with the new preview size parsed from the resolution string.
        currentAnimParams.setAction(AnimatorAction.SWITCH_MODE_START);
        Size previewSize = SizeUtil.convertSizeStringToSize(resolution);
        currentAnimParams.setPreviewSize(previewSize);
        StateParams stateParams = new StateParams().setAnimParams(currentAnimParams);
        AnimatorBase animator = generateBlurAnimator(stateParams);
        if (animator == null) {
            return;
        }
        // The state transition is skipped while the fold rear state is changing, but the page's
        // size-change animator still starts below.
        if (!FoldScreenManager.isRearStateChanging()) {
            dealAction(currentAnimParams);
        }
        if (mainView instanceof MainViewPage) {
            MainViewPage pageContainer = (MainViewPage)(mainView);
            pageContainer.startModeSwitchSizeChangeAnimator(resolution);
        }
    }

    /**
     * A sticky subscription, so the last posted layout event is delivered as soon as bus.register
     * is called in registerCallback.
     */
    @Subscribe(sticky = true)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        HandlerThreadUtil.runOnMainThread(() -> invokeOnPreviewLayoutSizeChanged(event));
    }

    private void invokeOnPreviewLayoutSizeChanged(GlobalChangeEvent.PreviewLayoutSizeChanged event) {
        previewLayoutParams = event.getPreviewLayout();
        // The layout is recorded and marked pending first, so a deferred update can still reach
        // onHideBlurEnd or onHideBlurWithoutAnimation.
        isSetBlurViewLayoutNeed = true;
        if (isShowingBlurView()) {
            // blur view is blurring now, never change layout of blur view
            return;
        }
        RelativeLayout.LayoutParams newLayoutParams = previewLayoutParams;
        // On fold-display products, the blur view gets params rebuilt from the preview ratio
        // instead of the event's params. A deferred update applies the event's params instead.
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            newLayoutParams = getNewLayoutParameter(false);
        }
        adjustBlurView(newLayoutParams);
    }

    private boolean isShowingBlurView() {
        if (mCurrentState == null) {
            return false;
        }
        // Any state other than the hide animation end counts as showing, including a show state
        // that has not started yet.
        return mCurrentState.getCurrentAnimState() != AnimatorState.HIDE_ANIMATOR_END;
    }

    private void adjustBlurView(RelativeLayout.LayoutParams blurViewParams) {
        Logger.i(TAG, "adjust blur view");
        // Applies once per pending layout. Repeated hide ends do not re-apply an already applied
        // layout.
        if (isSetBlurViewLayoutNeed) {
            updateBlurViewLayout(blurViewParams);
            isSetBlurViewLayoutNeed = false;
        }
    }

    private void updateBlurViewLayout(RelativeLayout.LayoutParams blurViewParams) {
        // The image views exist only after initBlurStatusManager, so calls made earlier do
        // nothing.
        if (inBlurView == null
                || outBlurView == null
                || blurViewParams == null) {
            return;
        }
        BaseUiModel.from(context).updateBlur(blurViewParams);
    }

    @Override
    public void switchState(StateParams params) {
        // Called by the states through the listener passed to them. A next state that is neither
        // SHOW nor HIDE only logs.
        if (StateParams.ActionState.SHOW == params.getNextState()) {
            switchShowState(params);
        } else if (StateParams.ActionState.HIDE == params.getNextState()) {
            switchHideState(params);
        } else {
            Logger.pass();
        }
    }

    private void switchShowState(StateParams params) {
        Logger.i(TAG, "switch to show state");
        AnimatorBase animator = generateBlurAnimator(params);
        if (animator != null) {
            // The new state replaces the previous one. This manager is passed for both listener
            // interfaces it implements.
            mCurrentState = new BlurShowState(context, this, this, animator);
            mCurrentState.dealAction(params.getAnimParams());
        }
    }

    private void switchHideState(StateParams params) {
        Logger.i(TAG, "switch to hide state");
        AnimatorBase animator = generateBlurAnimator(params);
        if (animator != null) {
            mCurrentState = new BlurHideState(this, this, animator);
            mCurrentState.dealAction(params.getAnimParams());
        }
    }

    private void blurPreview() {
        Logger.i(TAG, "blurPreview");
        // Relies on mCurrentState being set. It is reached from onBeforeShowBlur, which a state
        // raises.
        AnimParams animParams = mCurrentState.getCurrentAnimParams();
        // Schedules the 5000 ms fallback unblur when the request asked for timed unblurring.
        if (animParams.isTimingUnBlur()) {
            mainHandler.postDelayed(mTimingUnBlurPreviewRunnable, 5000);
        }
        startCollaborationBlur(animParams.getDuration());
    }

    private void unBlurPreview() {
        Logger.i(TAG, "unBlurPreview");
        // previewListener comes from initBlurStatusManager and is dereferenced without a null
        // check.
        previewListener.showPreviewOverlay();
        unCollaborationBlur();
    }

    private void initAnimatorMap(View blurView, View controlBar) {
        // One instance backs both mode-switch actions, so what PREPARE initialises is still there
        // at START.
        BlurSwitchMode switchMode = new BlurSwitchMode(blurView);
        mAnimatorMap.put(AnimatorAction.SWITCH_MODE_PREPARE, switchMode);
        mAnimatorMap.put(AnimatorAction.SWITCH_MODE_START, switchMode);
        mAnimatorMap.put(AnimatorAction.SWITCH_CAMERA_START, new BlurCameraSwitch(blurView, controlBar));
        mAnimatorMap.put(AnimatorAction.DEFAULT, new BlurDefault(blurView));
        mAnimatorMap.put(AnimatorAction.FIRST_FRAME_ARRIVE, new BlurHide(blurView, controlBar));
    }

    /**
     * @brief init operation
     * @param rootView root view
     * @param controlBar camera control bar
     */
    public void initBlurStatusManager(ViewGroup rootView, View controlBar,
                                      UiServiceImpl uiService, PreviewListener listener, Bus bus) {
        // Must run before any request is handled. Until then the map is empty, so
        // generateBlurAnimator returns null and no state is ever created.
        mainView = rootView;
        previewListener = listener;
        context = rootView.getContext();
        ViewStub blurViewStub = rootView.findViewById(R.id.blur_view);
        ViewStub blurViewOutStub = rootView.findViewById(R.id.blur_view_out);
        View blurView = blurViewStub.inflate();
        View blurViewOut = blurViewOutStub.inflate();
        UiModelManager.getInstance(context).bindModel(blurView, BaseUiModel.class);
        UiModelManager.getInstance(context).bindModel(blurViewOut, BaseUiModel.class);
        inBlurView = rootView.findViewById(R.id.blur_image_view);
        outBlurView = rootView.findViewById(R.id.blur_image_view_out);
        // Both blur containers start fully transparent after inflation.
        blurView.setAlpha(0.0f);
        blurViewOut.setAlpha(0.0f);
        initAnimatorMap(blurView, controlBar);
        registerCallback(uiService, bus);
    }

    private void registerCallback(UiServiceImpl uiService, Bus bus) {
        PlatformService service = ActivityUtil.getCameraEnvironment(context).get(PlatformService.class);
        // The platform service is used without a null check. Only the resolution service and the
        // bus are optional.
        activityLifeCycleService = service.getService(ActivityLifeCycleService.class);
        BlurStatusService blurService = service.getService(BlurStatusService.class);
        // Notifications go out only when the service is this concrete implementation. Otherwise
        // blurStatusService stays null and every notify call below is skipped.
        if (blurService instanceof BlurStatusServiceImpl) {
            blurStatusService = (BlurStatusServiceImpl) blurService;
        }
        ResolutionService resolutionService = service.getService(ResolutionService.class);
        if (resolutionService != null) {
            resolutionService.addResolutionCallback(resolutionCallback);
        }
        if (bus != null) {
            bus.register(this);
        }
        uiService.addUiTypeCallback(updateBlurViewSize);
    }

    /**
     * @brief blur preview if supported
     * @param duration time consumed by show blur animation
     */
    private void startCollaborationBlur(long duration) {
        Context context = AppUtil.getApplicationContext();
        // Does nothing unless the application context is a CameraApplication. The same holds for
        // unCollaborationBlur.
        if (context instanceof CameraApplication) {
            CameraApplication application = (CameraApplication) (context);
            application.startCollaborationBlur2(duration);
        }
    }

    private void unCollaborationBlur() {
        Context context = AppUtil.getApplicationContext();
        if (context instanceof CameraApplication) {
            CameraApplication application = (CameraApplication) (context);
            application.stopCollaborationBlur();
        }
    }

    @Override
    public void onBeforeShowBlur() {
        Logger.i(TAG, "onBeforeShowBlur");
        // The flag is reset before blurring. It becomes true only once the show animation actually
        // starts.
        isBlurShowing = false;
        blurPreview();
    }

    @Override
    public void onBeforeHideBlur() {
        Logger.i(TAG, "onBeforeHideBlur");
        unBlurPreview();
    }

    @Override
    public void onShowBlurStart() {
        Logger.i(TAG, "onShowBlurStart");
        isBlurShowing = true;
        if (blurStatusService != null) {
            blurStatusService.onBlurShown();
        }
    }

    @Override
    public void onShowBlurEnd() {
        Logger.i(TAG, "onShowBlurEnd");
        isBlurShowing = false;
        // On devices that support rear-camera selfie, the end of the show waits for the blurred
        // preview to open before reporting completion.
        if (CameraUtil.isSupportRearCamSelfie()) {
            BlurViewAnimUtil.waitBlurPreviewOpen();
        }
        if (blurStatusService != null) {
            blurStatusService.onBlurShownCompleted();
        }
    }

    @Override
    public void onHideBlurStart() {
        Logger.i(TAG, "onHideBlurStart");
        if (blurStatusService != null) {
            blurStatusService.onBlurHidden();
        }
    }

    @Override
    public void onHideBlurEnd() {
        Logger.i(TAG, "onHideBlurEnd");
        // Applies any layout that invokeOnPreviewLayoutSizeChanged deferred while the blur was
        // visible.
        adjustBlurView(previewLayoutParams);
        if (blurStatusService != null) {
            blurStatusService.onBlurHiddenCompleted();
        }
    }

    @Override
    public void onHideBlurWithoutAnimation() {
        Logger.i(TAG, "onHideBlurWithoutAnimation");
        // Applies any deferred layout here as well, since no end callback follows a hide without
        // animation.
        adjustBlurView(previewLayoutParams);
        if (blurStatusService != null) {
            blurStatusService.hideBlurWithoutAnimation();
        }
    }

    /**
     * Reports true only during the show animation itself, not while the blur stays on screen
     * afterwards.
     */
    public boolean isBlurShowing() {
        return isBlurShowing;
    }
}
