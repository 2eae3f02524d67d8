/*
 * Turns finger touches and shutter key events into one stream of press, release, cancel and
 * long-click calls for a capture listener. It also drives a swappable animatable drawable that
 * shows the button's state. Key events arrive over the bus as sticky ShutterEvents; after
 * filtering, they are replayed as synthetic ACTION_DOWN and ACTION_UP MotionEvents at the button
 * centre on the UI thread. Both sources therefore share onTouchEvent and the doAction helpers,
 * which in turn share per-press flags and the captureTrigger string passed to the
 * OnStateChangedListener. Touches do nothing until both a listener and a drawable are set, and the
 * bus is registered only while the view is attached.
 */
package com.hihonor.camera2.ui.element;

import cameramode.CameraModeContext;

import mode.CameraMode;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.internal.CaptureFlowImpl;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.FullScreenPageService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.plugin.ModePlugin;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.modebase.AbstractPhotoMode;
import com.hihonor.camera2.modebase.ShutterPostPhotoMode;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.drawable.OnVoiceCaptureStateChangedListener;
import com.hihonor.camera2.ui.element.drawable.layer.BaseLoadingDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.CaptureDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.SlowShutterModeDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.TimeLapseVideoDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.ui.page.manager.AnimParams;
import com.hihonor.camera2.ui.page.manager.AnimatorAction;
import com.hihonor.camera2.ui.utils.LongClickProcessor;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraPerformanceRadar;
import com.hihonor.camera2.utils.CameraPerformanceRecorder;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.util.ShotReporter;
import com.hihonor.util.CameraStartTimer;

import org.greenrobot.eventbus.Subscribe;

/**
 * Shutter button shared by the capture modes; its look comes from the current
 * {@link ModeConfiguration.ShutterButtonAnimatable}.
 */
public class ShutterButton extends AntiColorImageView implements OnVoiceCaptureStateChangedListener {
    private static final float DEFAULT_ALPHA = 1.0f;
    /**
     * Alpha used while pressed, but only while the one-take video encoder reports it is encoding;
     * see setPressed.
     */
    private static final float DEFAULT_PRESS_ALPHA = 0.85f;

    private static final String TAG = "ShutterButton";
    /**
     * Window in milliseconds after a key press during which a second key of the paired kind is
     * dropped. Example: a press at 10000 and a new event at 10600 give a difference of 600, which
     * is under 1000, so the pair is filtered.
     */
    private static final long TWO_SHUTTER_ABS = 1000L;

    private static final String RESET_MSG = "currentDrawableNew.reset";

    /**
     * Trigger name of the current press. It is handed to onTouchDown, onClick and onLongClick, and
     * it decides shouldDoAutoAnimation on release. Finger presses set it to "shutterButton".
     */
    private String captureTrigger;

    /**
     * Trigger name of the key event being replayed. It is non-null only during handlePressedTouch,
     * so doActionDown can tell a key press from a finger press.
     */
    private String specificCaptureTrigger;

    private boolean isInOnClick = false;

    /**
     * Together with isEnabledFromMoreMenu, the button is re-enabled only when both flags are true.
     */
    private boolean isEnabledFromMdm = true;

    private boolean isEnabledFromMoreMenu = true;

    /**
     * Remembers whether voice capture is showing, so that setDrawable can replay the state onto a
     * newly set drawable and so that pause and resume are forwarded only while it shows.
     */
    private boolean isVoiceCaptureDrawableShowing = false;

    private ModePlugin currentModePlugin;

    private ShutterAccessibilityDelegate shutterAccessibilityDelegate;

    /**
     * Trigger of the key that pressed the button. Only a release from the same trigger is
     * accepted, and the release then clears it.
     */
    private String downTrigger = null;

    /**
     * Time of the last key press only; finger touches never set it. onShutterEvent uses it for the
     * paired-key window, and the synthetic up event reuses it as its down time.
     */
    private long downTime;

    /**
     * Last visibility reported by onRecordingControlBarChanged. A slide-capture press is still
     * accepted while this bar is visible, even if the button itself is hidden.
     */
    private int recordingControlBarVisible = View.INVISIBLE;

    /**
     * Read once at construction. When true, each non-cancelled release sends its time through
     * sendCaptureTimeForSH.
     */
    private boolean isShQuickShotSupported = ServiceHostCameraUtil.isQuickShotSupported();

    /**
     * Drawable that animates the current press and recording state. It is replaced only through
     * setDrawable, which resets it and sets it as the image drawable.
     */
    private ModeConfiguration.ShutterButtonAnimatable currentDrawableNew;

    /**
     * True once a long click has been accepted by the listener.
     */
    private boolean isHasBeenLongClicked;

    /**
     * Mode of the current mode plugin, set by {@link #setCurrentMode}.
     */
    private Mode currentMode;

    /**
     * False when the last down event was not accepted.
     */
    private boolean isDownEventSuccess = true;

    /**
     * True once the current press has been cancelled.
     */
    private boolean isHasCancelled;

    private OnStateChangedListener listener;

    private PlatformService platformService;

    private OnPressChangedListener onPressChangedListener;

    private LongClickProcessor longClickProcessor;

    private Bus bus;

    /**
     * Time of the last accepted down in the super slow motion mode. onWindowFocusChanged resets it
     * to zero, so the first press after a focus change always passes.
     */
    private long lastClickTime = 0L;

    /**
     * Minimum gap between accepted downs in the super slow motion mode; see isLimitClickInterval.
     */
    private static final long MIN_CLICK_DELAY_TIME = 400L;

    private static final long PASSIVE_SHUTTER_DELAY_TIME = 50L;

    /**
     * Shared long-click callback, used either by the view's own long-click handling or by the
     * LongClickProcessor; both routes end in processLongClick.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            return ShutterButton.this.processLongClick(view);
        }
    };

    /**
     * Constructor.
     *
     * @param context the context
     */
    public ShutterButton(Context context) {
        super(context);
        listener = null;
        // Each constructor resolves the bus from a BusController context and builds the custom
        // long-click processor when one is configured.
        initBus();
        initLongClickProcessor();
    }

    /**
     * Constructor.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBus();
        initLongClickProcessor();
    }

    /**
     * Constructor.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the style
     */
    public ShutterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBus();
        initLongClickProcessor();
    }

    /**
     * Constructor.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the style
     * @param defStyleRes  the res
     */
    public ShutterButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBus();
        initLongClickProcessor();
    }

    /**
     * Called on every ACTION_DOWN in a ShutterPostPhotoMode to swap in the mode's press drawable.
     * It does nothing when the mode offers none, when that drawable is already current, or when
     * the flow is not a CaptureFlowImpl.
     */
    private void changeDrawable(ShutterPostPhotoMode mode) {
        ModeConfiguration.ShutterButtonAnimatable next = mode.getShutterButtonDrawable();
        if (next == null) {
            return;
        }
        if (currentDrawableNew == next) {
            return;
        }
        if (!(currentMode.getCaptureFlow() instanceof CaptureFlowImpl)) {
            return;
        }
        // The press is marked failed while a capture is still processing or when the new drawable
        // refuses onPressed. Because of the short-circuit, onPressed is only probed when no
        // capture is processing.
        if (((CaptureFlowImpl) currentMode.getCaptureFlow()).isInCaptureProcessing() || !next.onPressed()) {
            isDownEventSuccess = false;
        }
        // setDrawable resets the drawable and so clears the pressed state that the probe applied.
        // The second onPressed puts it back after the mode has been told of the change.
        if (isDownEventSuccess) {
            setDrawable(next);
            mode.onShutterButtonDrawableChange();
            next.onPressed();
        }
    }

    /**
     * Ends a press: an accepted long click is interrupted, the drawable is cancelled, and
     * onCancelled is reported at most once per press.
     */
    private void doActionCancel() {
        Logger.i(TAG, Logger.Domain.OPS, "Shutter button doActionCancel");
        if (isHasBeenLongClicked) {
            listener.onInterrupted();
            isHasBeenLongClicked = false;
        }
        currentDrawableNew.onCancel();
        // onCancelled is reported here only when the camera characteristics support click-down
        // capture, and only if this press has not already reported a cancel.
        if (!isHasCancelled && CameraUtil
            .isClickDownCaptureSupported(ActivityUtil.getCameraEnvironment(getContext())
                .get(CameraModeContext.class).getCharacteristics())) {
            Logger.d(TAG, "listener.onCancel");
            listener.onCancelled();
        }
        // Set even when nothing was reported, so a later move or up in the same gesture does not
        // cancel again.
        isHasCancelled = true;
    }

    /**
     * Runs the acceptance checks in order and returns false at the first one that fails; the
     * caller stores the result in isDownEventSuccess. Only a down that passes every check notifies
     * onTouchDown and clears the long-click and cancel flags for the new press.
     */
    private boolean doActionDown(MotionEvent event) {
        Logger.i(TAG, Logger.Domain.OPS, "shutter button pressed");
        if (isCaptureAbnormal()) {
            Logger.d(TAG, "doActionDown: isCaptureAbnormal！");
            return false;
        }
        if (isPanoramaMode()) {
            Logger.d(TAG, "doActionDown: panorama reset circle state.");
            resetCircle();
        }
        if (isTouchOutside(event.getX(), event.getY()) || !isEnabled()) {
            Logger.d(TAG, "doActionDown: isEnabled = " + isEnabled());
            return false;
        }
        if (isLimitClickInterval()) {
            Logger.d(TAG, "doActionDown: isLimitClickInterval！");
            return false;
        }
        Logger.d(TAG, "currentDrawableNew.onPressed");
        // A drawable that is still loading refuses the press. This call also puts an accepting
        // drawable into its pressed state before the last check runs.
        if (!currentDrawableNew.onPressed()) {
            Logger.w(TAG, "doActionDown failed, in loading state.");
            return false;
        }
        if (isArGifLongClicking()) {
            Logger.d(TAG, "doActionDown: ArGif isHasBeenLongClicked");
            return false;
        }
        CameraPerformanceRecorder.onTouchDown();
        // A replayed key press reports its own trigger; a finger press reports "shutterButton".
        captureTrigger = (specificCaptureTrigger != null) ? specificCaptureTrigger : "shutterButton";
        listener.onTouchDown(captureTrigger);
        isHasBeenLongClicked = false;
        isHasCancelled = false;
        return true;
    }

    /**
     * Handles the finger leaving the button bounds during a press. An accepted long click is
     * interrupted; otherwise the first exit cancels the press, and later exits are only logged.
     */
    private void doActionMove(MotionEvent event) {
        if (isTouchOutside(event.getX(), event.getY())) {
            Logger.i(TAG, Logger.Domain.OPS, "shutter button touchOutside");
            if (isHasBeenLongClicked) {
                setPressed(false);
                listener.onInterrupted();
                isHasBeenLongClicked = false;
            } else {
                if (!isHasCancelled) {
                    Logger.d(TAG, "currentDrawableNew.onCancel");
                    currentDrawableNew.onCancel();
                    isHasCancelled = true;
                    setPressed(false);
                    listener.onCancelled();
                } else {
                    Logger.e(TAG, "doActionMove: not long click or cancel");
                }
            }
        }
    }

    /**
     * Release path shared by real touches, replayed key releases and performDoActionUp. The
     * capture and animation work runs only for a press that was not cancelled, while the shot
     * reporting and the long-click interruption run for every release.
     */
    private void doActionUp() {
        Logger.i(TAG, Logger.Domain.OPS, "Shutter button released, isHasCancelled: "
            + isHasCancelled);
        CameraPerformanceRecorder.onTouchUp();
        boolean reset = false;
        if (!isHasCancelled) {
            if (isShQuickShotSupported) {
                sendCaptureTimeForSH();
            }
            // A failed down or an abnormal capture state gets a cancelled drawable instead of the
            // release animation.
            if (isDownEventSuccess && !isCaptureAbnormal()) {
                if (currentDrawableNew != null) {
                    if ((currentModePlugin instanceof AbstractPhotoMode) && ((AbstractPhotoMode) currentModePlugin)
                        .isNeedFilterShutterAnimation()) {
                        Logger.d(TAG, "ShutterOptimizationController.onCancel");
                        currentDrawableNew.onCancel();
                        // When the photo mode filters the shutter animation, the drawable is only
                        // cancelled. If the photo is not a foreground one, reset is set, which
                        // also suppresses the auto animation below.
                        reset = !((AbstractPhotoMode) currentModePlugin).isForegroundPhoto();
                    } else {
                        showAnimation();
                    }
                }
            } else {
                Logger.d(TAG, "currentDrawableNew.onCancel");
                currentDrawableNew.onCancel();
            }
        }
        CameraPerformanceRadar.reportShot2SeeBegin();
        CameraStartTimer.setShotTime(System.currentTimeMillis());
        ShotReporter.getInstance().onShutterReleased();
        Logger.i(TAG, Logger.Domain.OPS, "Shutter button released");
        // Auto animation applies only to the triggers listed in shouldDoAutoAnimation. Example: a
        // bluetooth key release with a successful down starts it, but a finger release (trigger
        // "shutterButton") does not.
        if (shouldDoAutoAnimation() && !isCaptureAbnormal() && isDownEventSuccess && !reset) {
            currentDrawableNew.startAutoAnimation();
        }
        // Releasing always ends an accepted long click, even one whose press was cancelled.
        if (isHasBeenLongClicked) {
            listener.onInterrupted();
            isHasBeenLongClicked = false;
        }
    }

    /**
     * Adapter so the key-event switch can cancel with the event. The event itself is not used, and
     * the result is always true.
     */
    private boolean doShutterButtonCancel(CameraKeyEvent.ShutterEvent shutterEvent) {
        doShutterButtonCancel();
        return true;
    }

    /**
     * Replays a key press as a touch. A press is refused while a long click is capturing, so a
     * second key cannot start a new press in the middle of it.
     */
    private boolean doShutterButtonPressed(CameraKeyEvent.ShutterEvent shutterEvent) {
        if (isHasBeenLongClicked) {
            Logger.d(TAG, "Can not press in long click capturing.");
            return false;
        }
        downTime = System.currentTimeMillis();
        downTrigger = shutterEvent.getTrigger();
        // Builds a down event at the centre of the view, so the isTouchOutside check passes. The
        // event is recycled after dispatch in handlePressedTouch.
        MotionEvent downEvent = MotionEvent
            .obtain(downTime, System.currentTimeMillis(), MotionEvent.ACTION_DOWN, getWidth() * 0.5f, getHeight() * 0.5f,
                0);
        Context context = getContext();
        // The dispatch happens only for an Activity context. downTime and downTrigger are recorded
        // before this check either way.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, getHandler(),
                () -> handlePressedTouch(shutterEvent, downEvent));
        }
        return true;
    }

    private void initBus() {
        Context context = getContext();
        if (bus == null && context instanceof BusController) {
            BusController busController = (BusController) context;
            bus = busController.getBus();
        }
    }

    /**
     * A LongClickProcessor is built only when a custom long-click time is configured. With it in
     * place, setOnStateChangedListener skips the view's built-in long-click listener.
     */
    private void initLongClickProcessor() {
        if (CustomConfigurationUtil.diyLongClickTime()) {
            if (longClickProcessor == null) {
                longClickProcessor = new LongClickProcessor(this, longClickListener, CustomConfigurationUtil
                    .getLongClickTime(), true);
            }
        }
    }

    /**
     * True only during an accepted long click in one of the three GIF modes named here.
     * doActionDown then refuses a new down.
     */
    private boolean isArGifLongClicking() {
        if (currentMode == null) {
            return false;
        }
        return isHasBeenLongClicked && ("com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode"
            .equals(currentMode.getModeName())
            || "com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode".equals(currentMode.getModeName())
            || "com.hihonor.camera2.mode.animoji.AnimojiGIFMode".equals(currentMode.getModeName()));
    }

    /**
     * A capture is abnormal when the capture flow says so or when the drawable has not finished
     * loading. Otherwise the camera mode context decides through isCaptureAvailable, and with no
     * environment or context the answer is false.
     */
    private boolean isCaptureAbnormal() {
        boolean isCaptureAbnormalFlag = false;
        if (currentMode != null) {
            isCaptureAbnormalFlag = currentMode.getCaptureFlow().isCaptureAbnormal();
        }
        if (isCaptureAbnormalFlag || !isCompleteLoading()) {
            return true;
        }

        if (ActivityUtil.getCameraEnvironment(getContext()) != null) {
            CameraModeContext cameraModeContext = ActivityUtil.getCameraEnvironment(getContext())
                .get(CameraModeContext.class);
            if (cameraModeContext != null) {
                return !cameraModeContext.isCaptureAvailable();
            }
        }

        return false;
    }

    /**
     * Only the two listed drawable kinds can report an incomplete load. A slow shutter drawable
     * counts as loaded only at type 0, and a time-lapse drawable at any type except 3. Every other
     * drawable counts as loaded.
     */
    private boolean isCompleteLoading() {
        if (currentDrawableNew instanceof SlowShutterModeDrawable) {
            int type = ((SlowShutterModeDrawable) currentDrawableNew).getType();
            return type == 0;
        } else if (currentDrawableNew instanceof TimeLapseVideoDrawable) {
            int type = ((TimeLapseVideoDrawable) currentDrawableNew).getType();
            return type != 3;
        }
        return true;
    }

    /**
     * Limits the click rate in super slow motion mode.
     *
     * @return true while in an interval of 400ms
     */
    private boolean isLimitClickInterval() {
        // Example: lastClickTime is 5000 and a down comes at 5300. The gap of 300 is under 400, so
        // the down is refused and lastClickTime stays 5000. A down at 5450 then passes, and
        // lastClickTime becomes 5450.
        if (currentMode != null
            && currentMode.getModeName().equals("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode")) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                Logger.d(TAG, "capture: return! ");
                return true;
            }
            lastClickTime = currentTime;
        }
        return false;
    }

    private boolean isPanoramaMode() {
        return "com.hihonor.camera2.mode.panorama.back.BackPanoramaMode".equals(currentMode.getModeName())
            || "com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode".equals(currentMode.getModeName());
    }

    /**
     * Coordinates are relative to the view. Points exactly on the width or height edge count as
     * inside.
     */
    private boolean isTouchOutside(float x, float y) {
        return x < 0 || x > getWidth() || y < 0 || y > getHeight();
    }

    /**
     * The key trigger is held only for the duration of the synchronous dispatch, so doActionDown
     * reports it as captureTrigger. It is cleared afterwards so later finger presses fall back to
     * "shutterButton".
     */
    private void handlePressedTouch(CameraKeyEvent.ShutterEvent shutterEvent, MotionEvent downEvent) {
        this.specificCaptureTrigger = shutterEvent.getTrigger();
        onTouchEvent(downEvent);
        this.specificCaptureTrigger = null;
        downEvent.recycle();
    }

    private void handleReleaseTouch(MotionEvent upEvent) {
        onTouchEvent(upEvent);
        upEvent.recycle();
    }

    private void resetCircle() {
        if (currentDrawableNew instanceof BaseLoadingDrawable) {
            ((BaseLoadingDrawable) currentDrawableNew).resetOutCircle();
        }
    }

    /**
     * Returns true for the six listed key or gesture triggers. A null trigger, or the finger
     * trigger "shutterButton", returns false.
     */
    private boolean shouldDoAutoAnimation() {
        if (captureTrigger == null) {
            return false;
        }
        if (captureTrigger.equals("bluetooth")) {
            return true;
        }
        if (captureTrigger.equals("voiceLevel")) {
            return true;
        }
        if (captureTrigger.equals("voiceRecognition")) {
            return true;
        }
        if (captureTrigger.equals("touch")) {
            return true;
        }
        if (captureTrigger.equals("fingerprint")) {
            return true;
        }
        if (captureTrigger.equals("slideCapture")) {
            return true;
        }
        return false;
    }

    private void showAnimation() {
        // A video drawable shows its release animation only while the video capture flow is
        // active.
        if (currentDrawableNew instanceof VideoDrawable) {
            if (!((BaseFlow) currentMode.getCaptureFlow()).isFlowActive()) {
                Logger.i(TAG, "videoflow is not active");
                return;
            }
        }
        Logger.d(TAG, "currentDrawableNew.show");
        currentDrawableNew.show();
    }

    public void animateCaptureAdjust() {
        if (currentDrawableNew == null) {
            return;
        }

        if (currentDrawableNew instanceof ModeConfiguration.ShutterButtonAnimatableEx) {
            ((ModeConfiguration.ShutterButtonAnimatableEx) currentDrawableNew).animateCaptureAdjust();
        }
    }

    /**
     * Like animateCaptureStart and animateCaptureReset, this forwards without a null check, so a
     * drawable must already be set.
     */
    public void animateCaptureEnd() {
        Logger.d(TAG, "currentDrawableNew.stop");
        currentDrawableNew.stop();
    }

    public void animateCapturePause() {
        if (currentDrawableNew == null) {
            return;
        }

        if (currentDrawableNew instanceof ModeConfiguration.ShutterButtonAnimatableEx) {
            ((ModeConfiguration.ShutterButtonAnimatableEx) currentDrawableNew).animateCapturePause();
        }
    }

    public void animateCaptureReset() {
        Logger.d(TAG, RESET_MSG);
        currentDrawableNew.reset();
    }

    public void animateCaptureResume() {
        if (currentDrawableNew == null) {
            return;
        }

        if (currentDrawableNew instanceof ModeConfiguration.ShutterButtonAnimatableEx) {
            ((ModeConfiguration.ShutterButtonAnimatableEx) currentDrawableNew).animateCaptureResume();
        }
    }

    /**
     * The drawable that was current before the swap is captured first. After the new drawable is
     * set, animateResumeRecordInfo runs on that earlier instance.
     */
    public void animateCaptureResumeRecord(ModeConfiguration.ShutterButtonAnimatable shutterButton) {
        if (currentDrawableNew == null) {
            return;
        }

        if (currentDrawableNew instanceof ModeConfiguration.ShutterButtonAnimatableEx) {
            ModeConfiguration.ShutterButtonAnimatableEx shutterButtonAnimatableEx = (ModeConfiguration.ShutterButtonAnimatableEx) currentDrawableNew;
            setDrawable(shutterButton);
            shutterButtonAnimatableEx.animateResumeRecordInfo();
        }
    }

    public void animateCaptureStart() {
        Logger.d(TAG, "currentDrawableNew.start");
        currentDrawableNew.start();
    }

    public void animateSaveRecordInfo() {
        if (currentDrawableNew == null) {
            return;
        }

        if (currentDrawableNew instanceof ModeConfiguration.ShutterButtonAnimatableEx) {
            ((ModeConfiguration.ShutterButtonAnimatableEx) currentDrawableNew).animateSaveRecordInfo();
        }
    }

    public void animateStopVideoCounting() {
        if (currentDrawableNew == null) {
            return;
        }
        // Capture drawables keep their state here; every other drawable is reset.
        if (!(currentDrawableNew instanceof CaptureDrawable)) {
            Logger.d(TAG, RESET_MSG);
            currentDrawableNew.reset();
        }
    }

    /**
     * A switch during a press cancels it first. With no drawable yet, the target's drawable is
     * adopted at once. Otherwise the current drawable is animated out toward the target's only for
     * the dynamic story or vlog mode groups, and nothing happens for other modes.
     */
    public void animateSwitchMode(CameraMode targetMode) {
        if (isPressed()) {
            doShutterButtonCancel();
        }
        ModeConfiguration.ShutterButtonAnimatable nextDrawableNew = targetMode.getModeConfiguration()
            .getShutterButtonDrawable();
        if (currentDrawableNew == null) {
            setDrawable(nextDrawableNew);
            return;
        }
        if (isChangeDrawableAfterFunctionAttach(targetMode)) {
            currentDrawableNew.hideCurrentDrawable(currentDrawableNew, nextDrawableNew);
        } else {
            Logger.pass();
        }
    }

    /**
     * Unlike the private overload, this swaps without any check on the capture flow, then runs the
     * release animation and presses the new drawable.
     */
    public void changeDrawable(ModeConfiguration.ShutterButtonAnimatable drawableNew) {
        if (drawableNew == null) {
            Logger.w(TAG, "ShutterAnimateOptimization shutterButtonDrawable == null");
            return;
        }
        Logger.d(TAG, "ShutterAnimateOptimization changeDrawable");
        setDrawable(drawableNew);
        showAnimation();
        drawableNew.onPressed();
    }

    /**
     * Second stage of a mode animation, driven by the AnimParams action. Hiding animates the
     * current drawable out toward previousMode's drawable, except in the dynamic story or vlog
     * groups. Showing installs previousMode's drawable and animates it in from the old one.
     */
    public void dealAction(AnimParams params, CameraMode previousMode) {
        if (currentDrawableNew == null) {
            return;
        }
        ModeConfiguration.ShutterButtonAnimatable shutterButton = previousMode.getModeConfiguration()
            .getShutterButtonDrawable();
        if (AnimatorAction.HIDE_SHUTTER_BUTTON_DRAWABLE == params.getAction() && !isChangeDrawableAfterFunctionAttach(
            previousMode)) {
            currentDrawableNew.hideCurrentDrawable(currentDrawableNew, shutterButton);
        } else if (AnimatorAction.SHOW_SHUTTER_BUTTON_DRAWABLE == params.getAction()) {
            ModeConfiguration.ShutterButtonAnimatable oldDrawable = currentDrawableNew;
            setDrawable(shutterButton);
            currentDrawableNew.showNextDrawable(currentDrawableNew, oldDrawable);
        } else {
            Logger.pass();
        }
    }

    /**
     * To cancel this shutter button.
     */
    public void doShutterButtonCancel() {
        doActionCancel();
        // Marking the down as failed makes the next release cancel the drawable rather than
        // animate, and skips the auto animation.
        isDownEventSuccess = false;
        Logger.d(TAG, "doShutterButtonCancel, set isDownEventSuccess is false.");
        if (longClickProcessor != null) {
            longClickProcessor.cancelLongPress();
        }
        setPressed(false);
    }

    /**
     * To release this shutter button.
     *
     * @param shutterEvent shutter event
     * @return true if the event comes from the trigger that pressed the button, else false.
     */
    public boolean doShutterButtonRelease(@NonNull CameraKeyEvent.ShutterEvent shutterEvent) {
        // Only the trigger that pressed the button can release it. Example: a press from volumeKey
        // followed by a release from bluetooth is refused, and the press stays open.
        if (downTrigger != null && downTrigger.equals(shutterEvent.getTrigger())) {
            downTrigger = null;
            MotionEvent upEvent = MotionEvent.obtain(downTime, System.currentTimeMillis(), MotionEvent.ACTION_UP,
                getWidth() * 0.5f, getHeight() * 0.5f, 0);
            Context context = getContext();
            if (context instanceof Activity) {
                ActivityUtil.runOnUiThread((Activity) context, getHandler(),
                    () -> handleReleaseTouch(upEvent));
            }
            return true;
        }
        Logger.e(TAG, "Can not release from different button, downTrigger = " + downTrigger);
        return false;
    }

    public Drawable[] getAnimateDrawables(ModeConfiguration.FooterCenterAnimatable.FooterCenterAnimatableCallBack callBack,
        ModeConfiguration.FooterCenterAnimatable.AnimatableDependency animatableDependency) {
        return currentDrawableNew.getAnimateDrawables(callBack, animatableDependency);
    }

    public CircleDrawable getOutCircleDrawable() {
        if (currentDrawableNew instanceof CaptureDrawable) {
            return ((CaptureDrawable) currentDrawableNew).getOutDrawable();
        }
        return null;
    }

    /**
     * True only when the mode's group exists and is named DynamicStoryModeGroup or
     * DynamicVlogModeGroup.
     */
    public boolean isChangeDrawableAfterFunctionAttach(CameraMode previousMode) {
        DynamicModeGroup modeGroup = previousMode.getModeGroup();
        return modeGroup != null && ("DynamicStoryModeGroup".equals(modeGroup.getName()) || "DynamicVlogModeGroup"
            .equals(modeGroup.getName()));
    }

    /**
     * Get if pointer pressed.
     * isInOnClick is set while the click listener runs.
     *
     * @return if pointer pressed.
     */
    public boolean isPointerPressed() {
        // A press is not reported while the click callback is running.
        if (super.isPressed()) {
            return !isInOnClick;
        } else {
            return false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here delivers the most recent sticky ShutterEvent right away, as greenrobot
        // EventBus does for sticky subscribers. The bus is unregistered in onDetachedFromWindow,
        // so a detached view receives no key events.
        bus.register(this);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        UiDataModel model = UiDataModel.getInstance();
        if (model.getCurrentUiStyle() == UiStyle.FLIP_STENTS) {
            // In the flip-stents style, a vertical switch turns the anti-colour background off.
            // Because of the &&, it stays off until something else sets the field back to true.
            isAntiBackground = isAntiBackground && !model.getFlipStentsUiData().isVerticalSwitch();
        }
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bus.unregister(this);
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        if (event == null) {
            return;
        }
        Logger.d(TAG, "onPopulateAccessibilityEvent, eventType:" + event.getEventType());
        // A delegate that returns true consumes the event, and the default click handling below is
        // skipped.
        if (shutterAccessibilityDelegate != null) {
            if (shutterAccessibilityDelegate.performAccessibilityAction(this, event)) {
                return;
            }
        }
        // For a click reported through accessibility, this repeats the release-time animation
        // choice of doActionUp.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            CameraPerformanceRecorder.onTouchUp();
            if (!isHasCancelled && (currentDrawableNew != null)) {
                if ((currentModePlugin instanceof AbstractPhotoMode) && ((AbstractPhotoMode) currentModePlugin)
                    .isNeedFilterShutterAnimation()) {
                    Logger.d(TAG, "ShutterOptimizationController.onCancel");
                    currentDrawableNew.onCancel();
                } else {
                    showAnimation();
                }
            }
        }
    }

    public void onRecordingControlBarChanged(int visibility) {
        recordingControlBarVisible = visibility;
    }

    /**
     * Shutter event.
     *
     * @param shutterEvent the shutter event
     */
    @Subscribe(sticky = true)
    public void onShutterEvent(@NonNull CameraKeyEvent.ShutterEvent shutterEvent) {
        // Only a volume key and the paired answer key are filtered against each other within one
        // second; other triggers are not affected by this window.
        long timeDiff = Math.abs(downTime - System.currentTimeMillis());
        if (timeDiff < TWO_SHUTTER_ABS) {
            if ("playAnswerKey".equals(captureTrigger) && "volumeKey".equals(shutterEvent.getTrigger())) {
                Logger.d(TAG, "shutter event too fast , ignore next event.");
                return;
            } else if ("playAnswerKey".equals(shutterEvent.getTrigger()) && "volumeKey".equals(captureTrigger)) {
                Logger.d(TAG, "shutter event too fast , ignore next event.");
                return;
            }
        }
        // A slide-capture press is dropped when neither the button nor the recording control bar
        // is visible.
        if ("slideCapture".equals(shutterEvent.getTrigger()) && shutterEvent
            .getState() == 0 && getVisibility() != VISIBLE
            && recordingControlBarVisible != VISIBLE) {
            return;
        }
        // A slide-capture release is dropped when its press was refused.
        if ("slideCapture".equals(shutterEvent.getTrigger()) && shutterEvent
            .getState() == 1 && !isDownEventSuccess) {
            return;
        }
        if (listener == null) {
            Logger.e(TAG, "onShutterEvent ignored, listener is null");
            return;
        }
        // A shown full screen view that blocks capture (a request's review) keeps the keys as it keeps the touches.
        FullScreenView shownView = ActivityUtil.getCameraEnvironment(getContext()).get(PlatformService.class)
            .getService(FullScreenPageService.class).getShownFullScreenView();
        if (shownView != null && !shownView.isEnableCapture()) {
            return;
        }
        // 0: pressed, 1: released, 2: cancelled
        switch (shutterEvent.getState()) {
            case 0:
                doShutterButtonPressed(shutterEvent);
                break;
            case 1:
                doShutterButtonRelease(shutterEvent);
                break;
            case 2:
                doShutterButtonCancel(shutterEvent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or a drawable, every touch is consumed and ignored.
        if (listener != null && currentDrawableNew != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Every down replaces isDownEventSuccess. The mode hooks below may still turn
                    // a successful down into a failed one (changeDrawable) or observe the down
                    // even when it failed (shutterButtonDown).
                    isDownEventSuccess = doActionDown(event);
                    ModePlugin currentModePlugin = this.currentModePlugin;
                    if (currentModePlugin instanceof ShutterPostPhotoMode) {
                        changeDrawable((ShutterPostPhotoMode) currentModePlugin);
                    }
                    if (currentModePlugin instanceof AbstractPhotoMode) {
                        ((AbstractPhotoMode) currentModePlugin).shutterButtonDown();
                    }
                    if (longClickProcessor != null) {
                        longClickProcessor.postCheckForLongPress();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    doActionMove(event);
                    // Only a move that leaves the bounds stops the pending long-press check.
                    if (longClickProcessor != null && isTouchOutside(event.getX(), event.getY())) {
                        longClickProcessor.cancelLongPress();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    doActionUp();
                    if (longClickProcessor != null) {
                        longClickProcessor.cancelLongPress();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    doActionCancel();
                    if (longClickProcessor != null) {
                        longClickProcessor.cancelLongPress();
                    }
                    break;
                default:
                    break;
            }
            Logger.d(TAG, "onTouchEvent, isDownEventSuccess: " + isDownEventSuccess);
            // A failed down consumes the event without passing it to the view. No pressed state or
            // click is produced for the rest of that gesture unless isDownEventSuccess changes.
            return !isDownEventSuccess || super.onTouchEvent(event);
        } else {
            Logger.w(TAG, "listener or currentDrawableNew is null");
            return true;
        }
    }

    @Override
    public void onVoiceCapturePause() {
        // Pause and resume reach the drawable only while voice capture is showing.
        if (isVoiceCaptureDrawableShowing && currentDrawableNew != null) {
            ((OnVoiceCaptureStateChangedListener) currentDrawableNew).onVoiceCapturePause();
        }
    }

    @Override
    public void onVoiceCaptureResume() {
        if (isVoiceCaptureDrawableShowing && currentDrawableNew != null) {
            ((OnVoiceCaptureStateChangedListener) currentDrawableNew).onVoiceCaptureResume();
        }
    }

    @Override
    public void onVoiceCaptureStart() {
        Logger.d(TAG, Logger.Domain.GUI, "Show voice capture drawable");
        // The flag is updated before forwarding, so setDrawable can replay start or stop onto the
        // next drawable.
        isVoiceCaptureDrawableShowing = true;
        if (currentDrawableNew != null) {
            ((OnVoiceCaptureStateChangedListener) currentDrawableNew).onVoiceCaptureStart();
        }
    }

    @Override
    public void onVoiceCaptureStartFailure() {
        isVoiceCaptureDrawableShowing = false;
        if (currentDrawableNew != null) {
            ((OnVoiceCaptureStateChangedListener) currentDrawableNew).onVoiceCaptureStartFailure();
        }
    }

    @Override
    public void onVoiceCaptureStop() {
        Logger.d(TAG, Logger.Domain.GUI, "Stop voice capture drawable");
        isVoiceCaptureDrawableShowing = false;
        if (currentDrawableNew != null) {
            ((OnVoiceCaptureStateChangedListener) currentDrawableNew).onVoiceCaptureStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        lastClickTime = 0L;
        // Losing window focus ends an accepted long click, because the matching release may never
        // arrive.
        if (!hasFocus) {
            if (isHasBeenLongClicked) {
                Logger.i(TAG, Logger.Domain.OPS, "Shutter button onWindowFocusChanged and isHasBeenLongClicked.");
                listener.onInterrupted();
                isHasBeenLongClicked = false;
            }
        }
    }

    /**
     * Simulates an ACTION_UP with the given press state.
     *
     * @param isDownSuccess isDownEventSuccess
     * @param isHasCancelled isHasCancelled
     */
    public void performDoActionUp(boolean isDownSuccess, boolean isHasCancelled) {
        // Forces the press flags and then runs the normal release path. With isDownSuccess false
        // or isHasCancelled true, the drawable is cancelled rather than animated.
        isDownEventSuccess = isDownSuccess;
        Logger.d(TAG, "performDoActionUp, set isDownEventSuccess: " + isDownEventSuccess);
        this.isHasCancelled = isHasCancelled;
        doActionUp();
    }

    /**
     * Process long click.
     *
     * @param view the v
     * @return whether the long click was accepted
     */
    public boolean processLongClick(View view) {
        // The listener decides whether a long click is accepted. Once accepted, it is not asked
        // again until an up, a cancel, a move out of bounds or a focus loss clears the flag. An
        // accepted long click also suppresses the next onClick.
        if (!isHasBeenLongClicked && listener != null) {
            isHasBeenLongClicked = listener.onLongClick(captureTrigger, view);
        }

        Logger.i(TAG, Logger.Domain.OPS, "on long clicked, isHasBeenLongClicked=" + isHasBeenLongClicked);
        return isHasBeenLongClicked;
    }

    /**
     * Resets the shutter animation.
     */
    public void resetAnimator() {
        if (currentDrawableNew != null) {
            currentDrawableNew.reset();
        }
    }

    /**
     * Sends the capture time, split into two ints, for the service host quick shot.
     */
    public void sendCaptureTimeForSH() {
        // Elapsed realtime is sent with command 33 as two ints, the high 32 bits first and then
        // the low 32 bits kept by the int cast. Example: 0x100000005 is sent as 1 and 5.
        long timeMillis = SystemClock.elapsedRealtime();
        CameraController3.getInstance().sendCommandWithArgs(33, new Object[] {(int) (timeMillis >> 32), (int) (timeMillis
            & 0xFFFFFFFF)});
    }

    public void setCurrentMode(CameraMode mode) {
        currentModePlugin = mode.getModePlugin();
        this.currentMode = currentModePlugin.getMode();
    }

    /**
     * Sets the drawable of the shutter button.
     *
     * @param shutterButtonDrawable shutterButtonDrawable
     */
    public void setDrawable(ModeConfiguration.ShutterButtonAnimatable shutterButtonDrawable) {
        if (shutterButtonDrawable == null) {
            Logger.w(TAG, "setDrawable ignored");
            return;
        }
        // Voice capture is stopped on the drawable being replaced, so it does not keep animating
        // off screen.
        if (currentDrawableNew != null && currentDrawableNew instanceof OnVoiceCaptureStateChangedListener) {
            // when setDrawable, stop voice capture on the old drawable.
            ((OnVoiceCaptureStateChangedListener) currentDrawableNew).onVoiceCaptureStop();
        }
        this.currentDrawableNew = shutterButtonDrawable;
        Logger.d(TAG, RESET_MSG);
        // Every new drawable starts from its reset state. Callers that want it pressed call
        // onPressed afterwards.
        currentDrawableNew.reset();
        // update size
        if (currentDrawableNew instanceof ModeConfiguration.ShutterButtonAnimatableEx) {
            ((ModeConfiguration.ShutterButtonAnimatableEx) currentDrawableNew)
                .animateSetLayoutSize(getWidth(), getHeight());
        }
        // The animatable is cast to Drawable, so each ShutterButtonAnimatable passed here must
        // also be a Drawable.
        setImageDrawable((Drawable) currentDrawableNew);
        Logger.d(TAG, "setImageDrawable drawable = " + shutterButtonDrawable);
        // The current voice-capture state is replayed onto the new drawable through the listener
        // callbacks.
        if (isVoiceCaptureDrawableShowing) {
            onVoiceCaptureStart();
        } else {
            onVoiceCaptureStop();
        }
    }

    /**
     * 设置MDM管理或者更多菜单工程模式的快门禁用
     * @param user  MDM || MORE_MENU
     * @param isEnabled isEnabled
     */
    public void setEnabled(EnableUser user, boolean isEnabled) {
        // Each user owns one flag. Disabling by either user always disables the button; enabling
        // works only when both flags allow it. Example: MDM disables, then MORE_MENU enables, and
        // the button stays disabled with an error log. Only when MDM enables again does the button
        // turn on and voice capture resume.
        if (user == EnableUser.MDM) {
            isEnabledFromMdm = isEnabled;
        } else {
            isEnabledFromMoreMenu = isEnabled;
        }
        if (!isEnabled) {
            setEnabled(false);
            onVoiceCapturePause();
        } else {
            if (isEnabledFromMdm && isEnabledFromMoreMenu) {
                setEnabled(true);
                onVoiceCaptureResume();
            } else {
                Logger.e(TAG, "setEnabled failure, please check the status");
            }
        }
    }

    /**
     * Set on press changed listener.
     *
     * @param onPressedChangedListener the onPressed changed listener
     */
    public void setOnPressChangedListener(OnPressChangedListener onPressedChangedListener) {
        this.onPressChangedListener = onPressedChangedListener;
    }

    /**
     * Set on state changed listener.
     *
     * @param listener the listener
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        Logger.d(TAG, "setOnStateChangedListener " + listener);
        this.listener = listener;
        // A click is forwarded only when no long click was accepted during the press, so a
        // long-click capture does not also fire a normal capture.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d(TAG, "ShutterButton onClick, isHasBeenLongClicked= " + isHasBeenLongClicked);
                isInOnClick = true;
                if (!isHasBeenLongClicked) {
                    Log log = Log.begin(TAG, "ShutterButton onClick");
                    ShutterButton.this.listener.onClick(captureTrigger);
                    log.end();
                }
                isInOnClick = false;
            }
        });

        // With a custom LongClickProcessor in place, long clicks come from it instead, so the
        // view's own listener is not installed.
        if (longClickProcessor == null) {
            setOnLongClickListener(longClickListener);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        Logger.d(TAG, "setPressed, isPressed: " + pressed);

        // The platform service is looked up again on each call. This needs a camera environment
        // holding a CameraModeContext.
        platformService = ActivityUtil.getCameraEnvironment(getContext())
            .get(CameraModeContext.class).getPlatformService();

        // Example: a press while the encoder is not encoding keeps alpha 1.0; a press while it is
        // encoding uses 0.85.
        setAlpha(pressed && (platformService.getService(OneTakeVideoStateService.class)).isEnCoderEncoding()
            ? DEFAULT_PRESS_ALPHA : DEFAULT_ALPHA);
        if (onPressChangedListener != null) {
            onPressChangedListener.onPressed(pressed);
        }
    }

    /**
     * Set to null to restore the default accessibility click handling.
     */
    public void setShutterAccessibilityDelegate(ShutterAccessibilityDelegate delegate) {
        shutterAccessibilityDelegate = delegate;
    }

    public void switchButtonStatus(boolean status) {
        Logger.d(TAG, "currentDrawableNew.switchButtonStatus " + status);
        currentDrawableNew.switchButtonStatus(status);
    }

    /**
     * The interface Shutter accessibility delegate.
     */
    public interface ShutterAccessibilityDelegate {
        /**
         * Perform accessibility action boolean.
         *
         * @param button the button
         * @param event  the event
         * @return the boolean
         */
        boolean performAccessibilityAction(ShutterButton button, AccessibilityEvent event);
    }

    /**
     * The interface On pressed changed listener.
     */
    public interface OnPressChangedListener {
        /**
         * On pressed.
         *
         * @param isPressed is pressed
         */
        void onPressed(boolean isPressed);
    }

    /**
     * The interface On state changed listener.
     */
    public interface OnStateChangedListener {
        /**
         * On cancelled.
         */
        void onCancelled();

        /**
         * On click.
         *
         * @param trigger capture trigger
         */
        void onClick(String trigger);

        /**
         * On interrupted.
         */
        void onInterrupted();

        /**
         * On long click.
         *
         * @param trigger capture trigger
         * @param view the long clicked view
         * @return result result
         */
        boolean onLongClick(String trigger, View view);

        /**
         * On touch down.
         *
         * @param trigger capture trigger
         */
        void onTouchDown(String trigger);
    }

    /**
     * 可使用MDM管理或者更多菜单工程模式的使用者
     */
    public enum EnableUser {
        /**
         * mobile device management
         */
        MDM,
        /**
         * more menu engineer mode
         */
        MORE_MENU
    }
}
