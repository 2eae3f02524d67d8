/*
 * Runs a template-driven story recording mode, in which each template lists segments that are
 * recorded one clip at a time. active() loads the templates, restores any persisted draft and
 * registers callbacks with the mode-switch, lifecycle, black-screen, gimbal and UI services;
 * deactive() removes them. capture() either opens the time-axis view for the chosen template or
 * records the current segment through SegmentCaptureCallback, which plays music, runs movements
 * and posts an automatic stop. When a clip is saved, onVideoSaved picks the next unsaved clip
 * through showSegmentPreview, and opens the editor once every clip exists. Most methods share
 * clipIndex, isInRecording, isClipsTimeAxisShown and the template precedence draftTemplate, then
 * engagedTemplate, then userSelectedTemplate; active() must run first because it sets mode and
 * attributes.
 */
package com.hihonor.camera2.shared.story;

import logging.DebugLog;
import format.StringFormatter;

import useraction.UserActionServiceImpl;

import gimbalmovement.GimbalMovementExecutor;
import com.hihonor.camera2.shared.story.NoGimbalMovementExecutor;

import logtext.FlagLog;
import logging.LogFormatter;

import storyplayer.ClipProgressUiUpdater;
import storyplayer.StoryClipPlayer;
import storyplayer.StoryDemoPlayer;

import logging.DebugLogger;

import filterDirectory.LogMessageBuilder;

import storyclip.ClipInfo;
import storyclip.ClipManager;

import timeaxis.ClipTimeRunnable;
import captureflow.CaptureFlowUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.TotalCaptureResult;
import android.media.MediaPlayer;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.avs.AvsManager;
import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.controller.FlipController;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.internal.BaseMultiFlow;
import com.hihonor.camera2.api.internal.OrientationFreezer;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.internal.video.OneTakeNormalVideoFlow;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.gimbal.GimbalCommandInterface;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.platform.service.CountDownService;
import com.hihonor.camera2.api.platform.service.GimbalSdkService;
import com.hihonor.camera2.api.platform.service.ModeIndicatorService;
import com.hihonor.camera2.api.platform.service.ModeSwitchService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.plugin.function.impl.extra.Loadable;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.OnUiTypeChangedCallback;
import com.hihonor.camera2.api.uiservice.PanelControllerInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiStyleChangedCallback;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.controller.ModeTabBarController;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.shared.story.executor.MovementExecutor;
import com.hihonor.camera2.shared.story.template.Segment;
import com.hihonor.camera2.shared.story.template.StoryTemplate;
import com.hihonor.camera2.shared.story.template.StoryTemplateParser;
import com.hihonor.camera2.shared.story.ui.ClipsReviewPage;
import com.hihonor.camera2.shared.story.ui.ClipsTimeAxis;
import com.hihonor.camera2.storageservice.MediaSaveManager;
import com.hihonor.camera2.ui.container.modeswitch.IndicatorBar;
import com.hihonor.camera2.ui.element.drawable.layer.CompositeDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseShutterButtonAnimatableDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.CaptureDrawable;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.uiservice.FunctionAreaMotionLayout;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.util.ActionBuilder;
import com.hihonor.util.FeatureGateUtil;
import com.hihonor.util.VideoEditorUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

class StoryCaptureController implements VideoEditorUtil.VideoEditorDialogCallback, OnUiTypeChangedCallback {
    /**
     * Alpha values for the demo player and the time-axis parent: hidden while a UI style changes
     * or another mode group takes over, shown again after a preview layout change.
     */
    private static final float ALPHA_HIDE = 0.0f;
    private static final float ALPHA_SHOW = 1.0f;
    /**
     * Returned by getNextClipIndex when no unsaved clip is left, and rejected by the review page's
     * restart handler.
     */
    private static final int INVALID_CLIP_INDEX = -1;
    private static final int INVALIED_VALUE = -1;
    /**
     * Key in the "persist_never_restore" preferences for the directory of the last draft's clips.
     * goToVideoView writes it, and every draft probe reads it back.
     */
    private static final String LAST_DRAFT_SAVE_PATH = "last_draft_save_path";
    /**
     * Key for the story id of the last draft. getPersistTemplate uses it to find the template that
     * owns the saved clips.
     */
    private static final String LAST_DRAFT_STORY_ID = "last_story_id";
    /**
     * Message code handled by handler below; it attaches the time axis to the full-page area after
     * SHOW_CLIP_TIME_AXIS_DELAY_TIME.
     */
    private static final int MSG_DELAY_SHOW_CLIP_TIME_AXIS = 1;
    /**
     * Extra time added to a segment's duration, both for the shutter countdown and for the
     * automatic stop. A 3000 ms segment is stopped after 3300 ms.
     */
    private static final long RECORD_DURATION_OFFSET_MS = 300;
    /**
     * Used only when shouldDelayShowClipTimeAxis is set, which active() does while restoring a
     * draft.
     */
    private static final int SHOW_CLIP_TIME_AXIS_DELAY_TIME = 200;
    private static final int SHOW_CONNECTED_STATUS_DELAY = 300;
    static final String TAG = "StoryCaptureController";
    private static final int TEMPLATE_DEFAULT_SEGMENT_INDEX = 0;
    /**
     * Status value passed to reportTemplateUse after a clip finishes post-processing.
     */
    private static final String TEMPLATE_USE_SUCCESS = "1";
    /**
     * Upper bound in ms on how long deactive() waits on showResultLock for a clip being saved.
     */
    private static final long WAIT_SEGMENT_SAVED_TIMEOUT = 2000;
    private static final int TIME_AXIS_MARGIN_TIP_BOTTOM = AppUtil.dpToPixel(50);
    /**
     * Static, so it is shared by every instance. Set when the first clip of a story is recorded
     * or a draft is restored, and reused for each later segment started on a BaseMultiFlow.
     */
    private static int firstOrientation = 0;
    /**
     * Mode configuration handed in by active(). It holds the shutter drawable that this class
     * swaps and later restores, and the back-to mode name.
     */
    ModeConfiguration attributes;
    private ClipsReviewPage clipsReviewPage;
    private ClipsTimeAxis clipsTimeAxis;
    private AlertDialog dialog;
    /**
     * Template whose clips are persisted on disk. It has the highest precedence in
     * getCurrentTemplate and is cleared by giveUpDraft.
     */
    private StoryTemplate draftTemplate;
    /**
     * Snapshot of userSelectedTemplate taken on entering the time axis, so the template being
     * recorded stays fixed while the axis is shown. exitTimeAxisStatus clears it.
     */
    private StoryTemplate engagedTemplate;
    private FunctionEnvironmentInterface env;
    GimbalCommandInterface gimbalCommand;
    /**
     * Set to false when a clip result is shown and to true by confirm or restart. If the review is
     * hidden with no response, the next segment is previewed instead.
     */
    private boolean hasUserResponsedInReviewPage;
    boolean isActive;
    /**
     * True between enterTimeAxisStatus and exitTimeAxisStatus. Many paths branch on it to tell
     * template selection apart from clip recording.
     */
    private boolean isClipsTimeAxisShown;
    /**
     * Set to true by startSegment and overwritten by stopSegment. onVideoSaved deletes the clip
     * while it is true and then resets it, so only a stop through stopSegment(false) keeps a clip.
     */
    private boolean isDiscardVideoResult;
    private UiType lastType;
    /**
     * Last orientation received through onOrientationChanged; updateLayoutParentParams uses it to
     * look up the footer bar rectangle.
     */
    private int mCurrentOrientation;
    Mode mode;
    /**
     * Loading listener from updateTemplate that plays the selected template's demo once it has
     * loaded. The field is kept so that the listener can be detached when the selection changes.
     */
    private Loadable.OnLoadingFinishListener playAndReset;
    /**
     * Callback for the segment being recorded. startSegment removes the previous one before adding
     * a new one, so at most one stays on the capture flow.
     */
    private CameraCaptureProcessCallback playMusicAndDoMovementsDuringRecording;
    /**
     * Music player for the recording. It is recreated for every capture start and released before
     * a new one is built.
     */
    private MediaPlayer player;
    /**
     * Last preview layout event, applied to a review page that is created after the event arrived.
     */
    private GlobalChangeEvent.PreviewLayoutSizeChanged previewChangeEvent;
    private int previewMarginTop;
    private ProgressDialog progressDialog;
    /**
     * Set by active() during a draft restore so that the time axis is attached 200 ms later
     * instead of at once. The delayed message and deactive() clear it.
     */
    private boolean shouldDelayShowClipTimeAxis;
    private Runnable showProgressBarRunnable;
    /**
     * Shutter drawable the mode had before activation; deactive() puts it back.
     */
    private ModeConfiguration.ShutterButtonAnimatable stashedShutterDrawable;
    private StoryClipPlayer storyClipPlayer;
    StoryDemoPlayer storyDemoPlayer;
    /**
     * Runnable created on first use that switches to the story mode group. It is kept so that
     * onPause can remove a pending post of it.
     */
    private Runnable switchStoryMode;
    private List<StoryTemplate> templates;
    private StoryTemplate userSelectedTemplate;
    /**
     * Barrier that blocks every user action. It is inserted while a clip is post-processed or
     * while the video editor installs, and removed when either finishes or fails.
     */
    private final UserActionBarrier allEventBarrier = new UserActionBarrier(UserActionBarrier.Type.ALL);
    private boolean isInRecording = false;
    private boolean isPreviewInited = false;
    /**
     * Index of the segment being previewed or recorded. It indexes both the template's segments
     * and the ClipManager's clips, and is reset to 0 by giveUpDraft.
     */
    private int clipIndex = TEMPLATE_DEFAULT_SEGMENT_INDEX;
    /**
     * Main-looper handler. Besides the delayed axis message it carries the auto-stop runnable, the
     * gimbal countdown runnable and the delayed progress dialog.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            if (message.what == MSG_DELAY_SHOW_CLIP_TIME_AXIS) {
                Logger.d(TAG, "showClipTimesAxisView");
                addViewInFullPageArea();
                shouldDelayShowClipTimeAxis = false;
            }
        }
    };
    private ClipProgressUiUpdater clipProgressUiUpdater = new ClipProgressUiUpdater();
    /**
     * No-gimbal executor by default. updateMovementExecutorByGimbalStatus swaps it for a gimbal
     * executor when a gimbal command interface becomes available.
     */
    MovementExecutor movementExecutor = new NoGimbalMovementExecutor();
    /**
     * Starts open. It is closed when a capture starts and opened by onVideoSaved, by a cancel or
     * by a failure, which lets deactive() wait for a save in progress to finish.
     */
    private ConditionVariable showResultLock = new ConditionVariable(true);
    /**
     * Given to the demo player so that it can start a draft restore through the static wrapper.
     */
    private Runnable restoreDraftRunnable = () -> restoreDraftFrom(this);
    /**
     * Set when the user enters the download page and cleared at the end of a mode switch. While it
     * is set, resetMovementPositionAhead only persists the camera id instead of switching mode.
     */
    private boolean isEnterDownloadPage = false;
    /**
     * Inserted by stopSegment while recording and removed once post-processing completes or fails,
     * so the back key cannot act on a clip in the middle of saving.
     */
    private UserActionBarrier backKeyBarrier = new UserActionBarrier(UserActionBarrier.Type.BACK_KEY);
    /**
     * Lifecycle hooks. On destroy the callback detaches itself and the other listeners; on pause
     * it stops the demo, persists the camera for the current clip and cancels a pending mode
     * switch.
     */
    private ActivityLifeCycleService.LifeCycleCallback lifeCycleCallback = new ActivityLifeCycleService.LifeCycleCallback() {
        @Override
        public final void onDestroy() {
            Logger.d(TAG, "onActivityDestroy");
            platformService.getService(ActivityLifeCycleService.class).removeCallback(lifeCycleCallback);
            videoEditorJumper.unregisterListeners();
            if (flipController != null) {
                flipController.removeScreenDisplayModeListener(screenDisplayModeChangeListener);
            }
            screenDisplayModeChangeListener = null;
        }

        @Override
        public final void onPause() {
            Logger.d(TAG, "onActivityPause");
            if (storyDemoPlayer != null) {
                storyDemoPlayer.stop();
            }
            // switchStoryMode exists only after resetMovementPositionAhead has created it, so a
            // null value means no switch can be pending.
            if (switchStoryMode != null) {
                updatePersistCameraId(clipIndex);
                HandlerThreadUtil.removeCallbacksOnMainHandler(switchStoryMode);
            }
        }

        @Override
        public final void onResume() {
        }

        @Override
        public final void onWindowFocusChanged(boolean hasFocus) {
        }
    };
    /**
     * Mode-switch hook registered in active(). When the target is outside the story group it
     * leaves the time axis while keeping the draft, stops the demo, and removes itself, the
     * storage path customizer and the lifecycle callback.
     */
    private ModeSwitchService.ModeSwitchCallback2 exitTimeAxisStatusWhenSwitchOut = new ModeSwitchService.ModeSwitchCallback2() {
        @Override
        public final void onSwitchModeBegin(@NonNull ModeSwitchService.ModeParam from,
                @NonNull ModeSwitchService.ModeParam to, boolean isUserTriggered) {
            Logger.i(TAG, "onSwitchModeBegin");
            unfreezeOrientation();
            DynamicModeGroup dynamicGroup = to.dynamicGroup;
            // A switch inside the dynamic story group keeps the time axis and its registrations in
            // place, so the next segment's mode inherits them.
            if (dynamicGroup == null || !"DynamicStoryModeGroup".equals(dynamicGroup.getName())) {
                androidx.appcompat.widget.LogAndDimensionHelper.appendAndLog(LogMessageBuilder.create("exitTimeAxisStatus, when switching to "),
                        to.name, TAG);
                // Neither gives up the draft nor resets the shutter, so the saved clips can be
                // restored when the mode is entered again.
                exitTimeAxisStatus(false, false);
                storyDemoPlayer.stop();
                setModeIndicator(null, false);
                platformService.getService(ModeSwitchService.class)
                        .removeModeSwitchCallback2(exitTimeAxisStatusWhenSwitchOut);
                platformService.getService(StorageService.class).setPathCustomizer(null);
                platformService.getService(ActivityLifeCycleService.class).removeCallback(lifeCycleCallback);
                uiService.showContainer(Location.FAST_FUNCTION_BAR, "Story");
                DynamicModeGroup dynamicGroup2 = to.dynamicGroup;
                // A switch to the vlog group leaves the demo player visible and active; every
                // other target hides it and deactivates it with true.
                if (dynamicGroup2 == null || !"DynamicVlogModeGroup".equals(dynamicGroup2.getName())) {
                    HandlerThreadUtil.runOnMainThread(() -> storyDemoPlayer.setAlpha(ALPHA_HIDE));
                    HandlerThreadUtil.runOnMainThread(() -> storyDemoPlayer.deactivate(true));
                }
            }
            // The axis cannot be tapped during the switch; onSwitchModeEnd makes it clickable
            // again.
            if (clipsTimeAxis != null) {
                clipsTimeAxis.setClickable(false);
            }
        }

        @Override
        public final void onSwitchModeEnd() {
            Logger.i(TAG, "onSwitchModeEnd");
            showFirstEntryToast();
            AppUtil.runOnUiThread(() -> {
                // The new mode's UI may have dropped the axis; it is put back while shown.
                if (isClipsTimeAxisShown && clipsTimeAxis != null && !clipsTimeAxis.getContainer().isShown()) {
                    addViewInFullPageArea();
                }
            });
            // The download page has been left once a switch has ended, so later movement resets
            // may switch mode again.
            isEnterDownloadPage = false;
            if (clipsTimeAxis != null) {
                clipsTimeAxis.setClickable(true);
            }
        }
    };
    /**
     * Records only entry into the download page; other user actions are ignored.
     */
    private UserActionService.ActionCallback operationCallback = new UserActionService.ActionCallback() {
        @Override
        public final void onAction(UserActionService.UserAction userAction, Object obj) {
            if (userAction == UserActionService.UserAction.ACTION_ENTER_DOWNLOAD) {
                isEnterDownloadPage = true;
            }
        }
    };
    private UiServiceInterface.OnFeatureValueChangedListener onStoryTemplateChangedListener;
    private Runnable stopSegmentOnDelayed;
    private Runnable discardAllRunnable;
    private Runnable discardAllFormVideoEditerRunnable;
    private CameraCaptureSession.CaptureCallback printAlgoStatus;
    private ModeIndicatorService.ExitBarrier exitModeBarrier;
    private final GimbalSdkService.GimbalConnectionListener gimbalConnectionListener;
    private CountDownService.CountDownCallback setGimbalDuringCountDown;
    private BlackScreenService.BlackScreenStateCallback blackScreenStateCallback;
    private Mode.CaptureFlow.CaptureProcessCallback setDynamicRecordSpeedCallback;
    private UiStyleChangedCallback uiStyleChangedCallback;
    private final Mode.CaptureFlow.PreCaptureHandler preCaptureHandler;
    final Context context;
    private final StoryTemplateParser templateParser;
    private final CameraService cameraService;
    final PlatformService platformService;
    private final UiServiceInterface uiService;
    private PanelControllerInterface panelController;
    private FunctionAreaMotionLayout functionAreaMotionLayout;
    private final UserActionService userActionService;
    private ClipManager clipManager;
    private FrameLayout axisLayoutParent;
    private VideoEditorJumper videoEditorJumper;
    private GimbalSdkService gimbalSdkService;
    private ModeConfiguration.ShutterButtonAnimatable shutterDrawableStart;
    private CaptureDrawable shutterDrawablePreview;
    private FlipController.ScreenDisplayModeChangeListener screenDisplayModeChangeListener;
    private FlipController flipController;

    StoryCaptureController(@NonNull Context context) {
        // Template picker listener. It ignores changes while the mode is inactive and otherwise
        // swaps the selected template through updateTemplate.
        onStoryTemplateChangedListener = (storyId, fromUser) -> {
            androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(LogMessageBuilder.create("onStoryTemplateChangedListener, isActive:"),
                    isActive, TAG);
            if (!isActive) {
                return;
            }
            updateTemplate(storyId);
        };
        // Posted when a capture starts and fired after duration + 300 ms. It keeps the clip
        // through stopSegment(false), but does nothing when the activity is paused or recording
        // has already ended.
        stopSegmentOnDelayed = () -> {
            if (isActivityPaused()) {
                Logger.d(TAG, "stopSegmentOnTimeoutReached ignored, isActivityPaused=true");
                return;
            }
            if (isInRecording) {
                Logger.d(TAG, "stopSegmentOnTimeoutReached");
                stopSegment(false);
            }
        };
        // Clears all clips and resets the shutter. The draft dialog's discard button uses it, as
        // does active() when no persisted template exists.
        discardAllRunnable = () -> discardAllDraft(true);
        // Same as discardAllRunnable but leaves the shutter drawable alone; it is used when the
        // video editor asks to discard everything.
        discardAllFormVideoEditerRunnable = () -> discardAllDraftSilently(this);
        printAlgoStatus = new CaptureStatusCallback();
        // Decides whether leaving the mode is allowed; true means the exit was handled here. Order
        // of cases: a super slow motion recording is ignored; any other recording is stopped and
        // discarded; with no saved clips and the axis shown, it goes back to the template view;
        // with saved clips it asks keep or discard.
        exitModeBarrier = new ModeIndicatorService.ExitBarrier() {
            @Override
            public final boolean check(@NonNull ModeIndicatorService.ExitModeRunnable exitModeRunnable,
                    boolean isBackPressed) {
                if (isInRecording) {
                    // A super slow motion segment cannot be interrupted from here; the exit
                    // request is swallowed.
                    if (getCurrentTemplate().isSuperSlowMotionSegment(clipIndex)) {
                        return true;
                    }
                    // The clip is discarded, and the back-press flag makes a multi flow stop with
                    // the BACKPRESS type.
                    stopSegment(true, isBackPressed);
                    return true;
                }
                List<ClipInfo> clips = clipManager.getClips();
                if (!hasClipSaved(clips)) {
                    if (isClipsTimeAxisShown) {
                        exitTimeAxisStatus(true, true);
                        if (storyClipPlayer != null) {
                            storyClipPlayer.stop();
                        }
                        storyDemoPlayer.play(getCurrentTemplate());
                        resetMovementPositionAhead(0, true);
                        return true;
                    }
                } else {
                    // A keep/discard dialog already on screen absorbs repeated exit requests.
                    if (dialog != null && dialog.isShowing()) {
                        return true;
                    }
                    // Keeping the draft just leaves the mode; the persisted clips stay for the
                    // next entry.
                    Runnable draftKeepRunnable = () -> exitStoryMode(exitModeRunnable);
                    if (getCurrentTemplate() != null && isClipsTimeAxisShown) {
                        dialog = DialogUtil.initDialog(context,
                                new DialogUtil.ResWrap(R.string.story_mode_draft_keep,
                                        R.string.story_mode_draft_discard, 0, 0, R.string.story_mode_draft_tip),
                                new DialogUtil.DialogRunnableWrap(draftKeepRunnable, discardAllRunnable,
                                        null, null, null));
                        uiService.getDialogWrapper().bind(dialog, null, true);
                        dialog.show();
                        return true;
                    }
                }
                // Reached with no saved clips and no axis, or with saved clips but no axis or no
                // template; the exit then proceeds.
                return exitStoryMode(exitModeRunnable);
            }
        };
        gimbalConnectionListener = new GimbalConnectionHandler(this);
        // Countdown hook that updateUiByGimbalStatus registers only while a gimbal is active. It
        // schedules the current segment's movement reset so that it finishes relative to the shot.
        setGimbalDuringCountDown = new CountDownService.CountDownCallback() {
            private Runnable segmentDelayRunnable;

            @Override
            public final void onCountDownStart(int count) {
                StoryTemplate currentTemplate = getCurrentTemplate();
                // Skips templates that have not loaded yet and a clipIndex past the segment list.
                if (currentTemplate != null && currentTemplate.isLoaded()
                        && clipIndex < currentTemplate.getSegments().get().size()) {
                    Segment segment = currentTemplate.getSegments().get().get(clipIndex);
                    Segment.GimbalPlan gimbalPlan = segment.getGimbal();
                    if (gimbalPlan == null) {
                        return;
                    }
                    // A restarted countdown replaces the earlier pending reset, so at most one
                    // stays queued.
                    if (segmentDelayRunnable != null) {
                        handler.removeCallbacks(segmentDelayRunnable);
                    }
                    segmentDelayRunnable = () -> movementExecutor.resetMovement(segment);
                    // With delayBeforeShoot 0.5 s the reset runs after 2000 − 500 = 1500 ms.
                    // Handler clamps a negative delay to zero, so 2.5 s runs it at once.
                    long delay = 2000L - (long) (gimbalPlan.getDelayBeforeShoot() * 1000.0);
                    handler.postDelayed(segmentDelayRunnable, delay);
                }
            }

            @Override
            public final void onCountDownStop(int count, boolean isCanceled) {
                // A stopped or canceled countdown drops the pending movement reset.
                if (segmentDelayRunnable != null) {
                    handler.removeCallbacks(segmentDelayRunnable);
                }
            }
        };
        // Stops the clip player and the demo player when the black screen comes on; nothing is
        // restarted when it goes off.
        blackScreenStateCallback = new BlackScreenService.BlackScreenStateCallback() {
            @Override
            public final void onEnter() {
                if (storyClipPlayer != null) {
                    storyClipPlayer.stop();
                }
                storyDemoPlayer.stop();
            }

            @Override
            public final void onExit() {
            }
        };
        // Sets the recording speed before each capture and sets it back to 1.0 on cancel, failure
        // or finish. The one-take slow mode uses 0.5; otherwise the segment's speed is used, and a
        // speed of 0.0 counts as unset and becomes 1.0.
        setDynamicRecordSpeedCallback = new CameraCaptureProcessCallback() {
            private void restoreNaturalSpeed() {
                AvsManager.changeSpeed(Float.parseFloat("1.0"));
                Logger.d(TAG, LogMessageBuilder.create("restore speed to ONETAKE_SPEED_NATURAL, ")
                        .append(mode.getModeName()).toString());
            }

            @Override
            public final void onCaptureProcessCanceled() {
                restoreNaturalSpeed();
            }

            @Override
            public final void onCaptureProcessFailed(CaptureFailure captureFailure) {
                restoreNaturalSpeed();
            }

            @Override
            public final void onCaptureProcessFinished() {
                restoreNaturalSpeed();
            }

            @Override
            public final void onCaptureProcessPrepare() {
                String tag;
                StringBuilder builder;
                String suffix;
                if ("com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode".equals(mode.getModeName())) {
                    AvsManager.changeSpeed(Float.parseFloat("0.5"));
                    tag = TAG;
                    builder = new StringBuilder();
                    suffix = "changes speed to ONETAKE_SPEED_SLOW, ";
                } else {
                    StoryTemplate currentTemplate = getCurrentTemplate();
                    if (currentTemplate == null || !currentTemplate.getSegments().isPresent()
                            || currentTemplate.getSegments().get().isEmpty()) {
                        return;
                    }
                    // Reads the segment at clipIndex without a bounds check, so clipIndex must be
                    // within the template's segments here.
                    double speed = currentTemplate.getSegments().get().get(clipIndex).getSpeed();
                    float recordSpeed = Float.parseFloat("1.0");
                    // A segment with speed 2.0 records at 2.0; one with 0.0 falls back to the
                    // natural 1.0.
                    if (speed != 0.0) {
                        recordSpeed = (float) speed;
                    }
                    AvsManager.changeSpeed(recordSpeed);
                    tag = TAG;
                    builder = new StringBuilder();
                    builder.append("changes speed to ");
                    builder.append(recordSpeed);
                    suffix = ", ";
                }
                Logger.d(tag, builder.append(suffix).append(mode.getModeName()).toString());
            }
        };
        // Hides the axis container only at the start of a style change; onPreviewLayoutSizeChanged
        // makes it visible again.
        uiStyleChangedCallback = (uiStyle, isChanging) -> {
            if (isChanging) {
                axisLayoutParent.setAlpha(ALPHA_HIDE);
                if (storyClipPlayer != null) {
                    storyClipPlayer.onUiStyleChanged(uiStyle, isChanging);
                }
            }
        };
        // Adds the story parameters to every capture request at rank 125. For storyId "s1",
        // clipIndex 2 and a connected gimbal the request gets type=s1, para=3, status=0.
        preCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
            @Override
            public final int getRank() {
                return 125;
            }

            @Override
            public final void handle(@NonNull CaptureParameter captureParameter, @NonNull Promise promise) {
                captureParameter.addParameter("type", getCurrentTemplate().getStoryId());
                captureParameter.addParameter("para", String.valueOf(clipIndex + 1));
                captureParameter.addParameter("status", gimbalCommand != null ? "0" : "1");
                // The capture chain continues only after the promise is done.
                promise.done();
            }
        };
        this.context = context;
        // Templates, camera, platform and UI services all come from the activity's camera
        // environment, so the context must be the camera activity.
        this.templateParser = StoryTemplateParser.getInstance(context.getApplicationContext());
        this.cameraService = ActivityUtil.getCameraEnvironment(context).get(CameraService.class);
        this.platformService = ActivityUtil.getCameraEnvironment(context).get(PlatformService.class);
        this.uiService = ActivityUtil.getCameraEnvironment(context).get(UiServiceInterface.class);
        this.panelController = this.uiService.getPanelController();
        // Assumes the panel controller is a FunctionAreaPanelController. Later methods fetch the
        // motion layout again if it was still null here.
        this.functionAreaMotionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController) this.panelController)
                .getMotionLayout();
        this.userActionService = this.platformService.getService(UserActionService.class);
        this.clipManager = new ClipManager(context);
        this.axisLayoutParent = new FrameLayout(context);
        // The editor jumper works on the shared ClipManager, so clips loaded here are the ones
        // sent to the editor.
        this.videoEditorJumper = new VideoEditorJumper((Activity) context, this.clipManager);
        // Editor callbacks. Each first persists the camera for the clip that will be shown next:
        // index 0 after discard, exit or save, and the given index after a refresh.
        this.videoEditorJumper.setRefreshListener(new VideoEditorJumper.OnRefreshListener() {
            @Override
            public final void discardAll() {
                updatePersistCameraId(0);
                discardAllFormVideoEditerRunnable.run();
            }

            @Override
            public final void onExitTimeAxisStatus() {
                updatePersistCameraId(0);
                exitTimeAxisStatus(true, false);
            }

            // Re-records the clip the editor asked for by selecting it on the review page and
            // running its restart action.
            @Override
            public final void onRefresh(int index) {
                if (clipsReviewPage != null) {
                    updatePersistCameraId(index);
                    clipsReviewPage.setSelectedClip(index);
                    clipsReviewPage.onRestartClicked();
                }
            }

            @Override
            public final void stopWithSave() {
                updatePersistCameraId(0);
                doStopWithSave(false);
            }
        });
        this.gimbalSdkService = this.platformService.getService(GimbalSdkService.class);
        // Two shutter looks: the start drawable for the time axis and the preview drawable for
        // template selection. The preview one is kept only if it is a CaptureDrawable.
        this.shutterDrawableStart = this.uiService.createAnimateDrawable(DrawableModeType.MODE_STORY);
        ModeConfiguration.ShutterButtonAnimatable previewDrawable =
                this.uiService.createAnimateDrawable(DrawableModeType.MODE_STORY_PREVIEW);
        if (previewDrawable instanceof CaptureDrawable) {
            this.shutterDrawablePreview = (CaptureDrawable) previewDrawable;
        }
        // Foldable displays only. On a display mode change it detaches the axis parent while the
        // axis is meant to be shown but the preview has not been laid out and the container is off
        // screen.
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            this.screenDisplayModeChangeListener = displayMode -> {
                if (isClipsTimeAxisShown && !isPreviewInited) {
                    if (clipsTimeAxis != null && !clipsTimeAxis.getContainer().isShown()) {
                        Logger.i(TAG, "onScreenDisplayModeChange remove clipsTimeAxis view.");
                        uiService.removeViewIn(axisLayoutParent, Location.FULL_PAGE_AREA);
                    }
                }
            };
            Object service = this.platformService.getService(FlipController.class);
            if (service instanceof FlipController) {
                this.flipController = (FlipController) service;
                this.flipController.addScreenDisplayModeListener(this.screenDisplayModeChangeListener);
            }
        }
    }

    /**
     * Removes all children first so that the axis container is never attached twice, then applies
     * the current layout params before adding the parent to the full-page area.
     */
    private void addViewInFullPageArea() {
        if (this.clipsTimeAxis != null && this.uiService != null && this.axisLayoutParent != null) {
            this.axisLayoutParent.removeAllViews();
            updateLayoutParentParams();
            this.axisLayoutParent.addView(this.clipsTimeAxis.getContainer());
            this.axisLayoutParent.setVisibility(View.VISIBLE);
            this.uiService.addViewIn(this.axisLayoutParent, Location.FULL_PAGE_AREA);
        }
    }

    /**
     * Static wrappers like this one are the targets of the lambdas posted to the UI thread.
     */
    public static void applyPreviewLayoutSize(StoryCaptureController controller,
            GlobalChangeEvent.PreviewLayoutSizeChanged changed) {
        controller.runPreviewLayoutSizeChanged(changed);
    }

    /**
     * Returns to template selection while keeping the draft. It resets the shutter, replays the
     * demo and moves to segment 0.
     */
    private void backToTemplateView() {
        exitTimeAxisStatus(false, true);
        if (this.storyClipPlayer != null) {
            this.storyClipPlayer.stop();
        }
        if (this.storyDemoPlayer != null) {
            this.storyDemoPlayer.play(getCurrentTemplate());
        }
        resetMovementPositionAhead(TEMPLATE_DEFAULT_SEGMENT_INDEX, true);
    }

    /**
     * The first argument tells the restore dialog which case it is: 3 here for the draft view, 2
     * for the video view, 1 when starting from capture().
     */
    private void checkVideoEditorInDraftView() {
        if (!VideoEditorUtil.isVideoEditorInstalled(this.context)) {
            VideoEditorUtil.showRestoreDialog(3, this.context, this.mode, this, null);
        }
    }

    private void checkVideoEditorInVideoView() {
        if (!VideoEditorUtil.isVideoEditorInstalled(this.context)) {
            VideoEditorUtil.showRestoreDialog(2, this.context, this.mode, this, null);
        }
    }

    /**
     * Builds the review page and puts in the thumbnails of the clips already saved. Confirm moves
     * on to the following clip and restart re-records the clip shown.
     */
    private ClipsReviewPage createClipReviewPage(ClipManager manager, List<ClipInfo> list) {
        StoryTemplate currentTemplate = getCurrentTemplate();
        ClipsReviewPage reviewPage = new ClipsReviewPage(this.context, currentTemplate.getStoryId());
        reviewPage.setClips(list);
        for (int i = 0; i < list.size(); i++) {
            ClipInfo clipInfo = list.get(i);
            if (clipInfo.isSaved()) {
                reviewPage.setClip(i, clipInfo.getThumbnail(), clipInfo.getPath());
            }
        }
        reviewPage.setResultListener(new ClipsReviewPage.OnResultListener() {
            @Override
            public final void onConfirm(int index) {
                hasUserResponsedInReviewPage = true;
                // Confirming clip 1 of 4 searches from index 2 and wraps around. If no unsaved
                // clip is left, showSegmentPreview returns true and the editor opens.
                int nextIndex = index + 1;
                ReporterWrap.reportStoryModeConfirm(nextIndex, getCurrentTemplateName());
                if (showSegmentPreview(nextIndex, true)) {
                    videoEditorJumper.gotoVideoEditor(reviewPage.getLayoutBounds(), getCurrentTemplate());
                } else {
                    if (clipsReviewPage != null) {
                        clipsReviewPage.showUiAfterPreview();
                    }
                    uiService.hideFullScreenView();
                }
            }

            @Override
            public final void onRestart(int index) {
                if (index == INVALID_CLIP_INDEX) {
                    Logger.e(TAG, "onRestart index init value");
                    return;
                }
                hasUserResponsedInReviewPage = true;
                manager.deleteClip(index);
                // With no saved clip left, the orientation is unfrozen so that the next first clip
                // freezes at the orientation of that moment.
                if (!hasClipSaved(manager.getClips())) {
                    unfreezeOrientation();
                }
                if (clipsTimeAxis != null) {
                    HandlerThreadUtil.runOnMainThread(() -> ClipsTimeAxis.setClipBitmap(clipsTimeAxis, index, null));
                }
                // The draft marker is dropped once the last saved clip is deleted, so the next
                // activation does not restore an empty draft.
                if (clipManager != null && !clipManager.hasSavedClips() && draftTemplate != null) {
                    draftTemplate.removeDraft();
                }
                showSegmentPreview(index, true);
                if (clipsReviewPage != null) {
                    clipsReviewPage.showUiAfterPreview();
                }
                uiService.hideFullScreenView();
            }
        });
        return reviewPage;
    }

    /**
     * Builds the axis with one slot per clip. Tapping a saved slot shows its result; tapping an
     * unsaved one previews that segment. Durations and thumbnails are set on the main thread.
     */
    private ClipsTimeAxis createClipsTimeAxis(ClipManager manager, List<ClipInfo> list) {
        ClipsTimeAxis timeAxis = new ClipsTimeAxis(this.context);
        timeAxis.setClipCount(list.size());
        timeAxis.setOnSelectedListener(index -> {
            ClipInfo selectedClip = manager.getClip(index);
            if (selectedClip != null && selectedClip.isSaved()) {
                showSegmentResult(index);
                ReporterWrap.reportStoryModeVideoPreview(index + 1, getCurrentTemplateName());
            } else {
                showSegmentPreview(index, true);
            }
        });
        for (int i = 0; i < list.size(); i++) {
            ClipInfo clipInfo = list.get(i);
            String milliSecondsString = StringUtil.getMilliSecondsString(this.context, clipInfo.getDuration());
            HandlerThreadUtil.runOnMainThread(new ClipTimeRunnable(timeAxis, i, milliSecondsString));
            if (clipInfo.isSaved()) {
                Bitmap thumbnail = clipInfo.getThumbnail();
                // The loop index is copied because the posted lambda runs later, when i has moved
                // on.
                int slot = i;
                HandlerThreadUtil.runOnMainThread(() -> ClipsTimeAxis.setClipBitmap(timeAxis, slot, thumbnail));
            }
        }
        return timeAxis;
    }

    /**
     * Clears every clip, gives up the draft and leaves the time axis. The demo and the movement
     * reset to segment 0 happen only while the mode is active.
     */
    private void discardAllDraft(boolean isResetShutter) {
        ReporterWrap.reportStoryModeClearChoice(0, getCurrentTemplateName());
        if (this.clipManager != null) {
            this.clipManager.clear();
        }
        exitTimeAxisStatus(true, isResetShutter);
        if (this.storyClipPlayer != null) {
            this.storyClipPlayer.stop();
        }
        if (this.isActive) {
            if (this.storyDemoPlayer != null) {
                this.storyDemoPlayer.play(getCurrentTemplate());
            }
            resetMovementPositionAhead(TEMPLATE_DEFAULT_SEGMENT_INDEX, true);
        }
    }

    /**
     * With isDiscard false nothing is stopped, so a super slow motion segment that is kept runs to
     * its own end.
     */
    private void discardSuperSlowMotionSegment(boolean isDiscard, VideoFlow videoFlow) {
        if (videoFlow == null) {
            return;
        }
        if (isDiscard) {
            videoFlow.forcePauseState();
            videoFlow.stop();
        }
    }

    /**
     * Leaves the time axis without giving up the draft, then replays the demo only if the mode is
     * still active.
     */
    final void doStopWithSave(boolean isResetShutter) {
        exitTimeAxisStatus(false, isResetShutter);
        if (this.storyClipPlayer != null) {
            this.storyClipPlayer.stop();
        }
        if (this.isActive) {
            this.storyDemoPlayer.play(getCurrentTemplate());
        }
    }

    /**
     * The guarded part runs once per entry. It fixes engagedTemplate, builds the views, hides the
     * mode tab bar, shows the indicator and swaps the shutter. The tail runs on every call,
     * because showSegmentPreview calls this for each segment.
     */
    private void enterTimeAxisStatus() {
        if (!this.isClipsTimeAxisShown) {
            this.engagedTemplate = this.userSelectedTemplate;
            Logger.d(TAG, "enterTimeAxisStatus");
            initView(this.clipManager);
            // During a draft restore in active(), the axis is attached by
            // MSG_DELAY_SHOW_CLIP_TIME_AXIS after 200 ms instead of right away.
            if (this.shouldDelayShowClipTimeAxis) {
                this.handler.removeMessages(MSG_DELAY_SHOW_CLIP_TIME_AXIS);
                this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_DELAY_SHOW_CLIP_TIME_AXIS),
                        SHOW_CLIP_TIME_AXIS_DELAY_TIME);
            } else {
                addViewInFullPageArea();
            }
            ModeTabBarController modeTabBarController = ActivityUtil.getCameraEnvironment(this.context)
                    .get(ModeTabBarController.class);
            if (modeTabBarController != null) {
                HandlerThreadUtil.runOnMainThread(() -> ModeTabBarController.hide(modeTabBarController));
            }
            // Devices with vlog mode show the story effect name; the others show the story creator
            // name.
            int modeNameId = CustomConfigurationUtil.isSupportVlogMode()
                    ? R.string.effect_mode_bar_name_story : R.string.mode_name_storycreator;
            setModeIndicator(this.context.getString(modeNameId), true);
            // While recording a story, the settings entry is disabled and the template picker
            // hidden; exitTimeAxisStatus clears both.
            this.uiService.setConflictParam(FeatureId.SETTING_ENTRY, CaptureFlowUtil.createDisableParam(),
                    FeatureId.CAPTURE_PROCESS);
            this.uiService.setConflictParam(FeatureId.STORY_TEMPLATE, new ConflictParam().hide(),
                    FeatureId.CAPTURE_PROCESS);
            HandlerThreadUtil.runOnMainThread(() -> applyTimeAxisShutter(this));
            this.isClipsTimeAxisShown = true;
        }
        this.panelController.setButtonConflict(true, false, true);
        if (this.functionAreaMotionLayout == null) {
            this.functionAreaMotionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController) this.panelController)
                    .getMotionLayout();
        }
        if (this.functionAreaMotionLayout != null) {
            this.functionAreaMotionLayout.setTransitionEnable(false);
        }
        // Dynamic record speed is disabled on each call; deactive(true) lifts it.
        this.uiService.setConflictParam(FeatureId.DYNAMIC_RECORD_SPEED, CaptureFlowUtil.createDisableParam(),
                FeatureId.CAPTURE_PROCESS);
    }

    /**
     * The exit barrier is cleared first, otherwise onBackPressed would be caught by
     * exitModeBarrier again.
     */
    final void exitMode() {
        this.platformService.getService(ModeIndicatorService.class).setExitModeBarrier(null);
        this.env.getModePlugin().onBackPressed();
    }

    /**
     * A null runnable reports true with nothing done. Otherwise it clears the indicator, writes
     * the vlog_music flag and returns whatever the runnable returns.
     */
    final boolean exitStoryMode(ModeIndicatorService.ExitModeRunnable exitModeRunnable) {
        if (exitModeRunnable == null) {
            return true;
        }
        setModeIndicator(null, false);
        PreferencesUtil.writeString("persist_on_awhile", "vlog_music", "on");
        return exitModeRunnable.run();
    }

    /**
     * isGiveUpDraft deletes the persisted clips; engagedTemplate is cleared either way. The view
     * teardown runs only if the axis is shown, and isResetShutter decides whether the preview
     * shutter comes back.
     */
    private void exitTimeAxisStatus(boolean isGiveUpDraft, boolean isResetShutter) {
        if (isGiveUpDraft) {
            giveUpDraft();
        }
        this.engagedTemplate = null;
        if (this.isClipsTimeAxisShown) {
            Logger.d(TAG, "exitTimeAxisStatus");
            if (this.functionAreaMotionLayout == null) {
                this.functionAreaMotionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController) this.panelController)
                        .getMotionLayout();
            }
            if (this.functionAreaMotionLayout != null) {
                this.functionAreaMotionLayout.setTransitionEnable(true);
            }
            this.panelController.setViewConflict("function_bar_level2_back_toggle", true);
            if (this.clipsTimeAxis != null) {
                this.uiService.removeViewIn(this.axisLayoutParent, Location.FULL_PAGE_AREA);
                ClipsTimeAxis timeAxis = this.clipsTimeAxis;
                // The bus is unregistered on the main thread through a local copy, because the
                // field is set to null on the next line.
                HandlerThreadUtil.runOnMainThread(true, () -> ClipsTimeAxis.unregisterBus(timeAxis));
                this.clipsTimeAxis = null;
            }
            ModeTabBarController modeTabBarController = ActivityUtil.getCameraEnvironment(this.context)
                    .get(ModeTabBarController.class);
            if (modeTabBarController != null) {
                HandlerThreadUtil.runOnMainThread(() -> ModeTabBarController.show(modeTabBarController));
            }
            setModeIndicator(this.context.getString(R.string.mode_name_storycreator), false);
            if (this.clipsReviewPage != null) {
                this.clipsReviewPage.showUiAfterPreview();
                this.clipsReviewPage.release();
                this.clipsReviewPage = null;
            }
            // Leaving the axis always releases the orientation freeze that the first clip set.
            unfreezeOrientation();
            this.uiService.setConflictParam(FeatureId.SETTING_ENTRY, null, FeatureId.CAPTURE_PROCESS);
            this.uiService.setConflictParam(FeatureId.STORY_TEMPLATE, null, FeatureId.CAPTURE_PROCESS);
            HandlerThreadUtil.runOnMainThread(() -> {
                uiService.showThumbnailView();
                if (isResetShutter) {
                    setShutterDrawable(shutterDrawablePreview);
                    notifyShutterButtonDrawableChanged(shutterDrawablePreview.getDrawableModeType());
                }
            });
            this.isClipsTimeAxisShown = false;
            this.uiService.hideFullScreenView();
        }
    }

    /**
     * On square full-display folds a multi flow and the editor get orientation % 360, so 450
     * becomes 90 and 360 becomes 0. The movement executor always gets the raw value.
     */
    private void freezeOrientation(int orientation) {
        Mode.CaptureFlow captureFlow = this.mode.getCaptureFlow();
        if (captureFlow instanceof OrientationFreezer) {
            int freezeOrientation = CustomConfigurationUtil.isFoldProdSquareFullDisp()
                    && captureFlow instanceof BaseMultiFlow ? orientation % 360 : orientation;
            ((OrientationFreezer) captureFlow).freezeOrientation(freezeOrientation);
        }
        this.movementExecutor.setOrientation(orientation);
        int shotOrientation = CustomConfigurationUtil.isFoldProdSquareFullDisp() ? orientation % 360 : orientation;
        this.videoEditorJumper.setShotOrientation(shotOrientation);
    }

    /**
     * Template precedence is draft, then engaged, then user-selected, so a restored draft takes
     * over whatever the picker shows.
     */
    private StoryTemplate getCurrentTemplate() {
        if (this.draftTemplate != null) {
            return this.draftTemplate;
        }
        if (this.engagedTemplate != null) {
            return this.engagedTemplate;
        }
        return this.userSelectedTemplate;
    }

    /**
     * Returns the literal "null" for reports when there is no template.
     */
    final String getCurrentTemplateName() {
        StoryTemplate currentTemplate = getCurrentTemplate();
        return currentTemplate != null ? currentTemplate.getStoryId() : "null";
    }

    /**
     * Finds the first unsaved clip at or after startIndex, then wraps to the first unsaved one
     * before it, else returns -1. For [saved, unsaved, saved, saved] and start 2, indexes 2 and 3
     * are saved, 4 is out of range, and the wrap finds 1.
     */
    private int getNextClipIndex(ClipManager manager, int startIndex) {
        List<ClipInfo> clips = manager == null ? this.clipManager.getClips() : manager.getClips();
        int nextIndex = startIndex;
        while (true) {
            // A negative start or one past the end stops the forward scan at once; a null clip
            // entry is stepped over like a saved one.
            if (nextIndex <= INVALID_CLIP_INDEX || nextIndex >= clips.size()) {
                nextIndex = INVALID_CLIP_INDEX;
                break;
            }
            ClipInfo clipInfo = clips.get(nextIndex);
            if (clipInfo != null && !clipInfo.isSaved()) {
                break;
            }
            nextIndex++;
        }
        if (nextIndex == INVALID_CLIP_INDEX) {
            // Wrap around and look for an unsaved clip before the start index.
            for (int i = 0; i < startIndex && i < clips.size(); i++) {
                ClipInfo clipInfo = clips.get(i);
                if (clipInfo != null && !clipInfo.isSaved()) {
                    return i;
                }
            }
        }
        return nextIndex;
    }

    /**
     * Returns null when no id is stored or when the id is not among the loaded templates, so
     * templates must be set before this is called.
     */
    private StoryTemplate getPersistTemplate() {
        String storyId = PreferencesUtil.readString("persist_never_restore", LAST_DRAFT_STORY_ID, null);
        return storyId != null ? getTemplateByStoryId(storyId) : null;
    }

    /**
     * Linear search; a null id matches nothing.
     */
    private StoryTemplate getTemplateByStoryId(String storyId) {
        for (StoryTemplate storyTemplate : this.templates) {
            if (storyId != null && storyId.equals(storyTemplate.getStoryId())) {
                return storyTemplate;
            }
        }
        return null;
    }

    /**
     * Loads the draft's slots into the shared ClipManager with a null save path, resets that
     * directory and drops the draft marker. If the draft has no segments, draftTemplate stays;
     * clipIndex is reset to 0 in every case.
     */
    private void giveUpDraft() {
        if (this.draftTemplate != null) {
            Optional<List<Segment>> segments = this.draftTemplate.getSegments();
            if (segments.isPresent()) {
                this.clipManager.load(null, this.draftTemplate.getStoryId(), segments.get());
                ClipManager.resetDirectory(this.clipManager.getSavePath());
                this.draftTemplate.removeDraft();
                this.draftTemplate = null;
            }
        }
        this.clipIndex = TEMPLATE_DEFAULT_SEGMENT_INDEX;
    }

    /**
     * Starts a new story from the selected template. It hides the demo, sets up fresh clip slots,
     * persists the story id and save path for later restores, and previews segment 0 without
     * moving.
     */
    private void goToVideoView(StoryTemplate storyTemplate) {
        this.storyDemoPlayer.stop();
        HandlerThreadUtil.runOnMainThread(() -> storyDemoPlayer.setAlpha(ALPHA_HIDE));
        HandlerThreadUtil.runOnMainThread(() -> storyDemoPlayer.deactivate(false));
        this.clipManager.load(null, storyTemplate.getStoryId(), storyTemplate.getSegments().get());
        ClipManager.resetDirectory(this.clipManager.getSavePath());
        PreferencesUtil.writeString("persist_never_restore", LAST_DRAFT_STORY_ID, storyTemplate.getStoryId());
        PreferencesUtil.writeString("persist_never_restore", LAST_DRAFT_SAVE_PATH, this.clipManager.getSavePath());
        // The preview runs before draftTemplate is set, so enterTimeAxisStatus takes
        // engagedTemplate from the user selection.
        showSegmentPreview(TEMPLATE_DEFAULT_SEGMENT_INDEX, false);
        this.platformService.getService(TipsPlatformService.class).hideToast();
        this.draftTemplate = storyTemplate;
        ReporterWrap.reportStoryModeActionClicked(storyTemplate.getReportName());
    }

    private boolean hasClipSaved(@NonNull List<ClipInfo> list) {
        for (ClipInfo clipInfo : list) {
            if (clipInfo.isSaved()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns audio off on the capture flow, because segment music is played separately. Each
     * recording is routed to the path of clip clipIndex and kept out of the media store; the
     * precapture handler and the speed callback are added as well.
     */
    private void initCaptureFlow(Mode.CaptureFlow captureFlow) {
        if (captureFlow instanceof VideoFlow) {
            ((VideoFlow) captureFlow).setNeedAudio(false);
        } else if (captureFlow instanceof BaseMultiFlow) {
            ((BaseMultiFlow) captureFlow).setNeedAudio(false);
        } else {
            Logger.pass();
        }
        this.platformService.getService(StorageService.class)
                .setPathCustomizer(new StorageService.VideoStorePathCustomizer() {
            @Override
            @Nullable
            public final String getVideoStorePath() {
                // The path is read when the file is stored, so it follows clipIndex at that
                // moment; with no clip at that index it returns null.
                ClipInfo clipInfo = clipManager.getClip(clipIndex);
                if (clipInfo != null) {
                    return clipInfo.getPath();
                }
                return null;
            }

            @Override
            public final boolean isAddToMediaStore() {
                return false;
            }
        });
        this.mode.getCaptureFlow().addPreCaptureHandler(this.preCaptureHandler);
        this.mode.getCaptureFlow().addCaptureProcessCallback(this.setDynamicRecordSpeedCallback);
    }

    /**
     * Probes the persisted save path with its own ClipManager. Only a loaded template with at
     * least one saved clip becomes the draft; otherwise the probe is cleared and false is
     * returned.
     */
    private boolean initDraftTemplate(StoryTemplate storyTemplate) {
        if (storyTemplate != null && storyTemplate.isLoaded()) {
            String savePath = PreferencesUtil.readString("persist_never_restore", LAST_DRAFT_SAVE_PATH, null);
            ClipManager draftClipManager = new ClipManager(this.context);
            draftClipManager.load(savePath, storyTemplate.getStoryId(), storyTemplate.getSegments().get());
            if (draftClipManager.hasSavedClips()) {
                this.draftTemplate = storyTemplate;
                storyTemplate.saveAsDraft();
                return true;
            }
            draftClipManager.clear();
        }
        return false;
    }

    /**
     * Created only once and reused, so handler.removeCallbacks can cancel the same instance later.
     */
    private void initProgressBarRunnable() {
        if (this.showProgressBarRunnable == null) {
            this.showProgressBarRunnable = () -> showProgressDialog(this);
        }
    }

    /**
     * The axis and review page are built once per time-axis session, because exitTimeAxisStatus
     * sets them to null. A preview layout event that arrived earlier is applied to the new review
     * page.
     */
    private void initView(ClipManager manager) {
        List<ClipInfo> clips = manager.getClips();
        if (this.clipsTimeAxis == null) {
            this.clipsTimeAxis = createClipsTimeAxis(manager, clips);
            ClipsTimeAxis timeAxis = this.clipsTimeAxis;
            HandlerThreadUtil.runOnMainThread(true, () -> ClipsTimeAxis.registerBus(timeAxis));
        }
        if (this.clipsReviewPage == null) {
            this.clipsReviewPage = createClipReviewPage(manager, clips);
            if (this.previewChangeEvent != null) {
                this.clipsReviewPage.onPreviewLayoutChanged(this.previewChangeEvent);
            }
            if (CameraUtil.isStoryTempleteUseGeneral()) {
                this.clipsReviewPage.setTemplateOffsetY(this.previewMarginTop);
            }
            ClipsReviewPage reviewPage = this.clipsReviewPage;
            HandlerThreadUtil.runOnMainThread(true, () -> ClipsReviewPage.registerBus(reviewPage));
        }
        HandlerThreadUtil.runOnMainThread(() -> resumeClipPlayer(this));
    }

    private boolean isActivityPaused() {
        return this.platformService.getService(ActivityLifeCycleService.class).isActivityPaused();
    }

    /**
     * Returns false only when both indexes are inside the segment list and share shot mode and
     * camera facing. A missing template or an index out of range counts as a switch.
     */
    private boolean isNeedSwitchMode(int fromIndex, int toIndex) {
        StoryTemplate currentTemplate = getCurrentTemplate();
        if (currentTemplate != null) {
            Optional<List<Segment>> segments = currentTemplate.getSegments();
            if (segments.isPresent() && segments.get().size() > fromIndex && segments.get().size() > toIndex) {
                Segment fromSegment = segments.get().get(fromIndex);
                String fromShotMode = fromSegment.getShotMode();
                int fromFacing = fromSegment.getCameraFacing();
                Segment toSegment = segments.get().get(toIndex);
                String toShotMode = toSegment.getShotMode();
                int toFacing = toSegment.getCameraFacing();
                // Two back-facing "story" segments in a row need no switch, so showSegmentPreview
                // plays the demo excerpt directly.
                if (fromShotMode.equals(toShotMode) && fromFacing == toFacing) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A clip counts as recorded only if its file exists and is not empty.
     */
    private boolean isVideoValid() {
        ClipInfo clipInfo = this.clipManager.getClip(this.clipIndex);
        if (clipInfo == null) {
            Logger.w(TAG, "invalid clip");
            return false;
        }
        File file = new File(clipInfo.getPath());
        return file.exists() && file.length() > 0;
    }

    public static void showProgressDialog(StoryCaptureController controller) {
        controller.runInitProgressBarRunnable();
    }

    public static void applyTimeAxisShutter(StoryCaptureController controller) {
        controller.runEnterTimeAxisStatus();
    }

    /**
     * Hides the thumbnail and announces the change, taking the start drawable's mode type as the
     * changed-from value, before installing the start drawable.
     */
    private void runEnterTimeAxisStatus() {
        this.uiService.hideThumbnailView();
        if (this.shutterDrawableStart instanceof BaseShutterButtonAnimatableDrawable) {
            notifyShutterButtonDrawableChanged(((BaseShutterButtonAnimatableDrawable) this.shutterDrawableStart)
                    .getDrawableModeType());
        }
        setShutterDrawable(this.shutterDrawableStart);
    }

    /**
     * Not cancelable. The dialog is bound to the UI dialog wrapper so that it follows the camera
     * UI.
     */
    private void runInitProgressBarRunnable() {
        this.progressDialog = ProgressDialog.show(this.context, "",
                this.context.getString(R.string.video_editor_recovering));
        this.progressDialog.setCancelable(false);
        // Consume the volume keys so they do not trigger a capture while the dialog is shown.
        this.progressDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == 25 || keyCode == 24);
        this.uiService.getDialogWrapper().bind(this.progressDialog, null, false);
    }

    private void runInitView() {
        if (this.storyClipPlayer != null) {
            this.storyClipPlayer.resume();
        }
    }

    private void runOnInstallVideoEditorFinished() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Resizes both players and makes the demo visible again. It reads the current template's
     * display mode, so a template must be present when it runs.
     */
    private void runPreviewLayoutSizeChanged(GlobalChangeEvent.PreviewLayoutSizeChanged changed) {
        updateLayoutParentParams();
        this.storyDemoPlayer.setPreviewSize(changed.getSize());
        this.storyDemoPlayer.setAlpha(1.0f);
        StoryTemplate currentTemplate = getCurrentTemplate();
        this.storyClipPlayer.setPreviewSize(changed.getSize());
        this.storyClipPlayer.setDisplayParams(currentTemplate.getDisplayMode(), currentTemplate.getDisplayRatio());
        this.storyClipPlayer.refreshLayout();
    }

    /**
     * Only the built-in UserActionServiceImpl is notified; the builder passes the drawable type as
     * the changed-from value.
     */
    private void notifyShutterButtonDrawableChanged(DrawableModeType drawableModeType) {
        if (this.userActionService instanceof UserActionServiceImpl) {
            UserActionServiceImpl userActionServiceImpl = (UserActionServiceImpl) this.userActionService;
            ActionBuilder actionBuilder = new ActionBuilder();
            actionBuilder.setAction(UserActionService.UserAction.ACTION_SHUTTER_BUTTON_DRAWABLE_CHANGED);
            actionBuilder.setChangedFrom(drawableModeType);
            userActionServiceImpl.onAction(actionBuilder.getAction(), actionBuilder);
        }
    }

    public static void restoreDraftFrom(StoryCaptureController controller) {
        controller.restoreDraft();
    }

    /**
     * An empty or missing file resets the movement for the same clip. A valid file that is kept
     * while the activity runs gets its thumbnail, the draft marker and a move to the next clip.
     * Every other case deletes the file and resets.
     */
    private void onVideoSaved() {
        Log log = Log.begin(TAG, "onVideoSaved");
        if (!isVideoValid()) {
            Logger.d(TAG, "onVideoSaved: video file is invalid reset position.");
            resetMovementPositionAhead(this.clipIndex, true);
        } else {
            // The media saver's temporary path comes first; the clip's own path is the fallback.
            String tempVideoFilePath = MediaSaveManager.instance().getTempVideoFilePath();
            if (tempVideoFilePath == null) {
                ClipInfo clipInfo = this.clipManager.getClip(this.clipIndex);
                if (clipInfo != null) {
                    tempVideoFilePath = clipInfo.getPath();
                }
            }
            androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(LogMessageBuilder.create("onVideoSaved: isActivityPaused= ")
                    .append(isActivityPaused()).append(" isDiscardVideoResult= "), this.isDiscardVideoResult, TAG);
            if (tempVideoFilePath != null && !isActivityPaused() && !this.isDiscardVideoResult) {
                ControllerLogger.log("onVideoSaved: Show video result ", tempVideoFilePath, TAG);
                Bitmap videoFrame = Util.getVideoFrame(tempVideoFilePath, null, ClipManager.THUMBNAIL_SIZE);
                ClipsTimeAxis timeAxis = this.clipsTimeAxis;
                if (timeAxis != null) {
                    // The index is captured before the post, because showSegmentPreview below
                    // moves clipIndex on.
                    int savedIndex = this.clipIndex;
                    HandlerThreadUtil.runOnMainThread(() -> ClipsTimeAxis.setClipBitmap(timeAxis, savedIndex, videoFrame));
                }
                if (this.clipManager.hasSavedClips() && this.draftTemplate != null) {
                    this.draftTemplate.saveAsDraft();
                }
                if (this.clipsReviewPage != null) {
                    this.clipsReviewPage.setClip(this.clipIndex, videoFrame, tempVideoFilePath);
                    // true means no unsaved clip remains, so the full story goes to the editor.
                    if (showSegmentPreview(this.clipIndex + 1, true)) {
                        this.videoEditorJumper.gotoVideoEditor(this.clipsReviewPage.getLayoutBounds(),
                                getCurrentTemplate());
                    }
                }
            } else {
                Logger.d(TAG, "onVideoSaved: Discard video result " + tempVideoFilePath);
                FileUtil.deleteFile(tempVideoFilePath);
                resetMovementPositionAhead(this.clipIndex, true);
            }
        }
        // Opening the lock releases a deactive() that may be waiting for this save.
        this.showResultLock.open();
        this.isDiscardVideoResult = false;
        log.end();
    }

    /**
     * Maps a template's shot-mode key to a mode class name. Any unknown key, as well as the story
     * mode name itself, maps to the story mode.
     */
    public static String parseShotMode(@NonNull String shotMode) {
        switch (shotMode) {
            case "dual_video":
                return "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode";
            case "normal_video":
                return "com.hihonor.camera2.mode.video.VideoMode";
            case "beauty_super_slow_mo":
                return "com.hihonor.camera2.mode.superslowmotion.StoryFrontSuperSlowMotionMode";
            case "dual_back_video":
                return "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode";
            case "dual_video_picture_in_picture":
                return "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode";
            case "one_take_slow_mode":
                return "com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode";
            case "single_video":
                return "com.hihonor.camera2.mode.video.SingleVideoMode";
            case "com.hihonor.camera2.mode.story.StoryMode":
            default:
                return "com.hihonor.camera2.mode.story.StoryMode";
        }
    }

    /**
     * Refreshes the duration label of the selected axis slot. When isResetMovement is set, it
     * resets movement for "story" segments and posts the switch to the story group; if blocked, it
     * only persists the camera for that index.
     */
    private void resetMovementPositionAhead(int index, boolean isResetMovement) {
        Logger.d(TAG, "resetMovementPositionAhead," + index + "," + isResetMovement);
        StoryTemplate currentTemplate = getCurrentTemplate();
        // Does nothing for an unloaded template or an index past the segments.
        if (currentTemplate != null && currentTemplate.isLoaded() && index < currentTemplate.getSegments().get().size()) {
            Segment segment = currentTemplate.getSegments().get().get(index);
            ClipsTimeAxis timeAxis = this.clipsTimeAxis;
            long duration = segment.getDuration();
            if (timeAxis != null) {
                String milliSecondsString = StringUtil.getMilliSecondsString(timeAxis.getContainer().getContext(),
                        duration);
                HandlerThreadUtil.runOnMainThread(new ClipTimeRunnable(timeAxis, timeAxis.getSelectedIndex(),
                        milliSecondsString));
            }
            if (isResetMovement) {
                if ("story".equals(segment.getShotMode())) {
                    this.movementExecutor.resetMovement(segment);
                }
                boolean hasBarrier = this.userActionService.hasBarrier(UserActionBarrier.Type.STORY_SWITCH_MODE);
                androidx.constraintlayout.core.LogAndTextHelper.appendAndLogValue(DebugLogger.flagBuilder("hasStorySwitchModeBarrier=", hasBarrier,
                        ",isEnterDownloadPage=").append(this.isEnterDownloadPage).append(",isActivityPaused="),
                        isActivityPaused(), TAG);
                // The download page, a paused activity or a story-switch barrier all block the
                // switch; the camera id is persisted instead, so the next start opens the right
                // camera.
                if (!this.isEnterDownloadPage && !isActivityPaused() && !hasBarrier) {
                    if (this.switchStoryMode == null) {
                        this.switchStoryMode = () -> {
                            ModeSwitchService modeSwitchService = platformService.getService(ModeSwitchService.class);
                            // The barrier is checked again inside the runnable because the
                            // runnable is posted and may run after a barrier was added.
                            boolean hasSwitchBarrier =
                                    userActionService.hasBarrier(UserActionBarrier.Type.STORY_SWITCH_MODE);
                            DebugLogger.logFlag("get hasStorySwitchModeBarrier again:", hasSwitchBarrier, TAG);
                            if (modeSwitchService != null && !hasSwitchBarrier) {
                                modeSwitchService.setCurrentModeGroup("DynamicStoryModeGroup");
                            }
                        };
                    }
                    HandlerThreadUtil.runOnMainThread(this.switchStoryMode);
                } else {
                    updatePersistCameraId(index);
                }
            }
        }
    }

    /**
     * Reloads the draft's clips from the persisted path. If any clip is saved, it freezes the
     * saved orientation, stops the demo and previews from clipIndex; if every clip is saved it
     * shows the last clip's result instead. Returns true when it restored something or the axis is
     * already shown.
     */
    private boolean restoreDraft() {
        if (this.draftTemplate != null && this.draftTemplate.isLoaded()) {
            String savePath = PreferencesUtil.readString("persist_never_restore", LAST_DRAFT_SAVE_PATH, null);
            this.clipManager.load(savePath, this.draftTemplate.getStoryId(), this.draftTemplate.getSegments().get());
            if (this.clipManager.hasSavedClips()) {
                Logger.d(TAG, LogMessageBuilder.create("Data restored from draft, template=")
                        .append(this.draftTemplate.getStoryId()).toString());
                for (ClipInfo clipInfo : this.clipManager.getClips()) {
                    if (!clipInfo.isSaved()) {
                        continue;
                    }
                    // The orientation is stored as text and defaults to "0". An unparsable value
                    // is logged and leaves the orientation unfrozen.
                    String orientation = PreferencesUtil.readString("persist_never_restore",
                            "last_freezed_orientation", "0");
                    try {
                        firstOrientation = Integer.parseInt(orientation);
                        freezeOrientation(firstOrientation);
                    } catch (NumberFormatException e) {
                        Logger.e(TAG, LogMessageBuilder.create("NumberFormatException").append(e.getMessage()).toString());
                    }
                    // Only the first saved clip is needed; the orientation is the same for the
                    // whole draft.
                    break;
                }
                this.storyDemoPlayer.stop();
                if (showSegmentPreview(this.clipIndex, true)) {
                    enterTimeAxisStatus();
                    // All clips are recorded, so the review opens on the last one, at size − 1.
                    showSegmentResult(this.clipManager.getClips().size() - 1);
                } else {
                    if (this.clipsReviewPage != null) {
                        this.clipsReviewPage.showUiAfterPreview();
                    }
                    this.uiService.hideFullScreenView();
                }
                HandlerThreadUtil.runOnMainThread(() -> storyDemoPlayer.setAlpha(ALPHA_HIDE));
                HandlerThreadUtil.runOnMainThread(() -> storyDemoPlayer.deactivate(false));
                return true;
            }
            // With nothing saved but the axis already open, it only resumes the segment demo.
            if (this.isClipsTimeAxisShown) {
                if (this.storyClipPlayer != null) {
                    this.storyClipPlayer.play();
                }
                return true;
            }
            // The empty draft load is cleared so that the shared ClipManager holds no stale slots.
            this.clipManager.clear();
        }
        return false;
    }

    /**
     * Posted to the main thread. It only takes effect when the UI service is UiServiceImpl and
     * the indicator container holds an IndicatorBar.
     */
    private void setModeIndicator(String modeName, boolean isForceShow) {
        HandlerThreadUtil.runOnMainThread(() -> {
            if (uiService instanceof UiServiceImpl) {
                View view = ((UiServiceImpl) uiService).getContainerManager().getContainer(Location.INDICATOR_BAR)
                        .getView();
                if (view instanceof IndicatorBar) {
                    ((IndicatorBar) view).forceShowModeIndicator(modeName, isForceShow);
                }
            }
        });
    }

    /**
     * Acts only on a VideoPreviewFlowImpl preview flow: active() turns audio off and deactive()
     * turns it back on.
     */
    private void setNeedAudio(boolean needAudio) {
        Mode.CaptureFlow previewFlow = this.mode.getPreviewFlow();
        if (previewFlow instanceof VideoPreviewFlowImpl) {
            FlagLog.log("setNeedAudio:", needAudio, TAG);
            ((VideoPreviewFlowImpl) previewFlow).setNeedAudio(needAudio);
        }
    }

    /**
     * Animates from the current drawable to the new one when the shutter is an ImageView and a
     * current drawable exists; the new drawable is stored in either case.
     */
    private void setShutterDrawable(ModeConfiguration.ShutterButtonAnimatable shutterButtonAnimatable) {
        View shutterButton = this.uiService.getShutterButton();
        ModeConfiguration.ShutterButtonAnimatable shutterButtonDrawable = this.attributes.getShutterButtonDrawable();
        if (shutterButton instanceof ImageView && shutterButtonDrawable != null) {
            shutterButtonDrawable.switchTo((ImageView) shutterButton, shutterButtonDrawable, shutterButtonAnimatable);
        }
        this.attributes.setShutterButtonDrawable(shutterButtonAnimatable);
    }

    /**
     * Full-screen wrapper around the review page. It stays up across pause, and a back press goes
     * through exitModeBarrier with the back-pressed flag set.
     */
    private SimpleFullScreenView setSimpleFullScreenView(int index) {
        return new SimpleFullScreenView(this.clipsReviewPage.getRootView()) {
            @Override
            public final boolean isHideOnPause() {
                return false;
            }

            @Override
            public final boolean onBackPressed() {
                exitModeBarrier.check(() -> {
                    exitMode();
                    return true;
                }, true);
                return true;
            }

            @Override
            public final void onVisibilityChanged(int visibility) {
                // Visibility 0 is View.VISIBLE; the full-screen view is held on screen only while
                // the review is visible.
                uiService.setRetainFullScreenViewCallBack(visibility == 0 ? () -> true : null);
                if (visibility != 0) {
                    // A review closed without confirm or restart still moves on to the next
                    // segment while the axis is active.
                    if (!hasUserResponsedInReviewPage && isClipsTimeAxisShown && isActive) {
                        showSegmentPreview(index + 1, true);
                    }
                    if (clipsReviewPage != null) {
                        clipsReviewPage.stopPlayback();
                    }
                } else if ((isPreviewInited || !CustomConfigurationUtil.isFoldDispProduct())
                        && clipsReviewPage != null) {
                    clipsReviewPage.setSelectedClip(index);
                }
                if (clipsReviewPage != null) {
                    clipsReviewPage.setReviewVisible(visibility == 0);
                }
            }
        };
    }

    /**
     * Shows the auto-shoot toast for 3000 ms at most once. The flag is written before the scan, so
     * a template with no auto-shoot segment also uses up that one time.
     */
    private void showFirstEntryToast() {
        if (this.userSelectedTemplate == null) {
            return;
        }
        if ("true".equals(PreferencesUtil.readString("persist_never_restore", "auto_shoot_video_tip", null))) {
            return;
        }
        Optional<List<Segment>> segments = this.userSelectedTemplate.getSegments();
        if (!segments.isPresent()) {
            return;
        }
        PreferencesUtil.writeString("persist_never_restore", "auto_shoot_video_tip", "true");
        for (Segment segment : segments.get()) {
            if (segment.isAutoShoot()) {
                this.platformService.getService(TipsPlatformService.class)
                        .showToast(this.context.getString(R.string.auto_shoot_video), 3000);
                break;
            }
        }
    }

    /**
     * Returns true when every clip is saved, in which case it stops the clip player and leaves
     * clipIndex alone. Otherwise it moves clipIndex to the next unsaved clip, enters the axis,
     * plays the segment's demo excerpt if no mode switch is needed, and resets movement.
     */
    private boolean showSegmentPreview(int index, boolean isResetMovement) {
        int nextClipIndex = getNextClipIndex(this.clipManager, index);
        StringBuilder builder = LogMessageBuilder.create("showSegmentPreview:clipIndex=");
        LogFormatter.appendIndexes(builder, this.clipIndex, ", index= ", index, ", nextIndex=");
        DebugLog.appendAndLog(builder, nextClipIndex, TAG);
        if (nextClipIndex == INVALID_CLIP_INDEX) {
            if (this.storyClipPlayer != null) {
                this.storyClipPlayer.stop();
            }
            return true;
        }
        // Compared against the old clipIndex before it changes. Going from clip 0 back-facing to
        // clip 1 front-facing needs a switch, so no excerpt plays here and
        // resetMovementPositionAhead posts the switch.
        boolean needSwitchMode = isNeedSwitchMode(this.clipIndex, nextClipIndex);
        FlagLog.log("showSegmentPreview:isNeedSwitchMode = ", needSwitchMode, TAG);
        this.clipIndex = nextClipIndex;
        enterTimeAxisStatus();
        if (this.clipsTimeAxis != null) {
            this.clipsTimeAxis.selectIndex(this.clipIndex);
        }
        if (!needSwitchMode) {
            StoryTemplate currentTemplate = getCurrentTemplate();
            if (this.storyClipPlayer != null && currentTemplate != null) {
                Optional<List<Segment>> segments = currentTemplate.getSegments();
                if (segments.isPresent() && segments.get().size() > this.clipIndex) {
                    Segment segment = segments.get().get(this.clipIndex);
                    this.storyClipPlayer.setSource(currentTemplate.getDemoVideoPath(), segment.getDemoStart(),
                            segment.getDemoEnd());
                    this.storyClipPlayer.setDisplayParams(currentTemplate.getDisplayMode(),
                            currentTemplate.getDisplayRatio());
                    this.storyClipPlayer.refreshLayout();
                    this.storyClipPlayer.setSegment(segment);
                    this.storyClipPlayer.play();
                }
            }
        }
        resetMovementPositionAhead(this.clipIndex, isResetMovement);
        return false;
    }

    /**
     * Needs a review page. It stops the demo excerpt and clears the response flag before showing
     * clip index full screen.
     */
    private void showSegmentResult(int index) {
        if (this.clipsReviewPage == null) {
            return;
        }
        if (this.storyClipPlayer != null) {
            this.storyClipPlayer.stop();
        }
        this.hasUserResponsedInReviewPage = false;
        SimpleFullScreenView simpleFullScreenView = setSimpleFullScreenView(index);
        // The view is tagged with the story group unless the mode is the plain video mode and no
        // template is present.
        if (!"com.hihonor.camera2.mode.video.VideoMode".equals(this.mode.getModeName()) || getCurrentTemplate() != null) {
            simpleFullScreenView.setTag("DynamicStoryModeGroup");
        }
        HandlerThreadUtil.runOnMainThread(() -> ClipsReviewPage.showReviewViews(this.clipsReviewPage));
        this.uiService.showFullScreenView(simpleFullScreenView);
    }

    /**
     * The shutter counts down duration + 300 ms. The first clip of a story freezes the orientation
     * and persists it, the previous segment callback is swapped for this one, and the flow type
     * decides how to start.
     */
    private void startSegment(String musicPath, int musicStartPosition, Segment segment, CaptureParameter captureParameter) {
        Logger.d(TAG, "startSegment musicPath=" + musicPath + ", segment=" + segment);
        ModeConfiguration.ShutterButtonAnimatable shutterButtonDrawable = this.attributes.getShutterButtonDrawable();
        if (shutterButtonDrawable instanceof CompositeDrawable) {
            ((CompositeDrawable) shutterButtonDrawable).setCountDownTime(segment.getDuration() + RECORD_DURATION_OFFSET_MS);
        }
        // Only the first clip takes the orientation from the sticker orientation event; later
        // clips reuse firstOrientation.
        if (!hasClipSaved(this.clipManager.getClips())) {
            int orientationChanged = RotationUtil.getStickerOrientationEvent(ActivityUtil.getBus(this.context))
                    .getOrientationChanged();
            freezeOrientation(orientationChanged);
            firstOrientation = orientationChanged;
            PreferencesUtil.writeString("persist_never_restore", "last_freezed_orientation", "" + orientationChanged);
        }
        if (this.playMusicAndDoMovementsDuringRecording != null) {
            this.mode.getCaptureFlow().removeCaptureProcessCallback(this.playMusicAndDoMovementsDuringRecording);
            this.playMusicAndDoMovementsDuringRecording = null;
        }
        this.playMusicAndDoMovementsDuringRecording = new SegmentCaptureCallback(musicPath, musicStartPosition, segment);
        this.mode.getCaptureFlow().addCaptureProcessCallback(this.playMusicAndDoMovementsDuringRecording);
        // Stays true unless stopSegment(false) runs, so a recording that ends another way is
        // deleted in onVideoSaved.
        this.isDiscardVideoResult = true;
        Mode.CaptureFlow captureFlow = this.mode.getCaptureFlow();
        if (captureFlow instanceof OneTakeNormalVideoFlow) {
            OneTakeNormalVideoFlow oneTakeNormalVideoFlow = (OneTakeNormalVideoFlow) captureFlow;
            oneTakeNormalVideoFlow.setStopType(OneTakeNormalVideoFlow.StopType.STORY);
            oneTakeNormalVideoFlow.start(captureParameter);
        } else if (captureFlow instanceof BaseMultiFlow) {
            // A multi flow is frozen again to the story's first orientation before each segment
            // starts.
            freezeOrientation(firstOrientation);
            BaseMultiFlow baseMultiFlow = (BaseMultiFlow) captureFlow;
            baseMultiFlow.setStopType(BaseMultiFlow.StopType.STORY);
            baseMultiFlow.start(captureParameter);
        } else if (captureFlow instanceof VideoFlow) {
            ((VideoFlow) captureFlow).start(captureParameter);
        } else {
            Logger.pass();
        }
    }

    private void stopSegment(boolean isDiscardVideoResult) {
        stopSegment(isDiscardVideoResult, false);
    }

    /**
     * Stores the discard choice for onVideoSaved. It shows loading for a super slow motion clip
     * that is kept, blocks the back key while recording, and then stops the flow by its type.
     */
    private void stopSegment(boolean isDiscardVideoResult, boolean isBackPressed) {
        FlagLog.log("stopSegment discard=", isDiscardVideoResult, TAG);
        this.isDiscardVideoResult = isDiscardVideoResult;
        boolean isSuperSlowMotion = getCurrentTemplate().isSuperSlowMotionSegment(this.clipIndex);
        if (!isDiscardVideoResult && isSuperSlowMotion) {
            HandlerThreadUtil.runOnMainThread(() -> attributes.getShutterButtonDrawable().startLoading());
        }
        if (this.isInRecording && !this.userActionService.hasBarrier(UserActionBarrier.Type.BACK_KEY)) {
            this.userActionService.insertBarrier(this.backKeyBarrier);
        }
        Mode.CaptureFlow captureFlow = this.mode.getCaptureFlow();
        if (captureFlow instanceof VideoFlow) {
            // A VideoFlow is stopped on the capture-callback handler instead of the caller's
            // thread.
            BaseFlow.getCaptureCallbackHandler().post(() -> {
                VideoFlow videoFlow = (VideoFlow) captureFlow;
                if (isSuperSlowMotion) {
                    discardSuperSlowMotionSegment(isDiscardVideoResult, videoFlow);
                } else {
                    videoFlow.stop();
                }
            });
        } else if (captureFlow instanceof BaseMultiFlow) {
            BaseMultiFlow.StopType stopType = isBackPressed ? BaseMultiFlow.StopType.BACKPRESS : BaseMultiFlow.StopType.STORY;
            BaseMultiFlow baseMultiFlow = (BaseMultiFlow) captureFlow;
            baseMultiFlow.setStopType(stopType);
            // If a multi flow declines to stop, the algorithm status callback and the auto-stop
            // timer stay in place.
            if (!baseMultiFlow.stop()) {
                return;
            }
        } else {
            Logger.pass();
        }
        this.mode.getPreviewFlow().removeCaptureCallback(this.printAlgoStatus);
        this.handler.removeCallbacks(this.stopSegmentOnDelayed);
    }

    public static void discardAllDraftSilently(StoryCaptureController controller) {
        controller.discardAllDraft(false);
    }

    /**
     * Unfreezes only when no saved clip remains, so an ongoing story keeps its orientation.
     */
    private void unFreeOrientationIfNeed() {
        if (this.clipManager == null) {
            return;
        }
        if (!hasClipSaved(this.clipManager.getClips())) {
            unfreezeOrientation();
        }
    }

    /**
     * Also resets the clip player's orientation so that the demo follows the device again.
     */
    private void unfreezeOrientation() {
        Mode.CaptureFlow captureFlow = this.mode.getCaptureFlow();
        if (captureFlow instanceof OrientationFreezer) {
            ((OrientationFreezer) captureFlow).unfreezeOrientation();
        }
        if (this.storyClipPlayer != null) {
            this.storyClipPlayer.resetOrientation();
        }
    }

    /**
     * On a TAH full stents style the parent is as wide as the footer bar and shifted to its
     * center. With screen width 1080 and a center x of 700 the shift is 700 − 540 = 160. Otherwise
     * it fills the area unshifted.
     */
    private void updateLayoutParentParams() {
        FrameLayout.LayoutParams layoutParams;
        if (UiUtil.isTahFullStents(this.context)) {
            Rect containerRect = BaseUiModel.from(this.context)
                    .getContainerRect(UiStyle.TAH_FULL_STENTS, Location.FOOTER_BAR, this.mCurrentOrientation);
            if (containerRect == null) {
                Logger.w(TAG, "Can't get footer bar rect");
                // Without a footer rectangle the previous layout params are kept.
                return;
            }
            layoutParams = new FrameLayout.LayoutParams(containerRect.width(), FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            this.axisLayoutParent.setTranslationX(containerRect.centerX() - AppUtil.getScreenWidth() * 0.5f);
        } else {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.axisLayoutParent.setTranslationX(0.0f);
        }
        this.axisLayoutParent.setLayoutParams(layoutParams);
    }

    /**
     * Swaps the executor type only when the gimbal state changes, but always calls init again, so
     * mode must already be set.
     */
    final void updateMovementExecutorByGimbalStatus(GimbalCommandInterface gimbalCommandInterface) {
        if (gimbalCommandInterface == null) {
            if (this.movementExecutor instanceof GimbalMovementExecutor) {
                this.movementExecutor = new NoGimbalMovementExecutor();
            }
        } else if (this.movementExecutor instanceof NoGimbalMovementExecutor) {
            this.movementExecutor = new GimbalMovementExecutor(gimbalCommandInterface);
        }
        this.movementExecutor.init(this.mode, this.cameraService.getCameraCharacteristics());
    }

    /**
     * Persists the camera for segment index of the persisted template: facing 0 gives the back
     * camera, any other value the front one. Single video mode takes its front id from the
     * single-video camera lookup.
     */
    private void updatePersistCameraId(int index) {
        StoryTemplate persistTemplate = getPersistTemplate();
        if (persistTemplate != null && persistTemplate.getSegments().isPresent()
                && persistTemplate.getSegments().get().size() > index) {
            int cameraFacing = persistTemplate.getSegments().get().get(index).getCameraFacing();
            if (this.context instanceof Activity) {
                Mode currentMode = this.mode;
                String frontCameraId = currentMode != null
                        && "com.hihonor.camera2.mode.video.SingleVideoMode".equals(currentMode.getModeName())
                        ? CameraUtil.getSingleVideoCameraId(1)
                        : CameraController3.getInstance().getFrontCameraName();
                PreferencesUtil.writePersistCameraId(ActivityUtil.getCameraEntryType((Activity) this.context),
                        cameraFacing == 0 ? CameraController3.getInstance().getBackCameraName() : frontCameraId, true);
            }
            return;
        }
        Logger.w(TAG, "Template is illegal");
    }

    /**
     * Detaches the loading listener from the old selection first. An unknown id leaves
     * userSelectedTemplate null. While the axis is shown only the selection changes; otherwise a
     * template other than the persisted one drops the draft and plays its demo.
     */
    private void updateTemplate(String storyId) {
        if (this.userSelectedTemplate != null) {
            this.userSelectedTemplate.removeOnLoadingFinishListener(this.playAndReset);
        }
        this.userSelectedTemplate = getTemplateByStoryId(storyId);
        if (this.userSelectedTemplate == null) {
            return;
        }
        if (!this.isClipsTimeAxisShown) {
            if (!this.userSelectedTemplate.equals(getPersistTemplate())) {
                giveUpDraft();
            }
            // Plays the demo once loaded and active, and resets movement to segment 0 only when no
            // draft is in charge of the position.
            this.playAndReset = isLoaded -> {
                if (isLoaded && isActive) {
                    storyDemoPlayer.play(userSelectedTemplate);
                    if (draftTemplate == null) {
                        resetMovementPositionAhead(0, true);
                    }
                }
            };
            if (this.userSelectedTemplate.isLoaded()) {
                this.playAndReset.onLoadingFinish(true);
            } else {
                this.userSelectedTemplate.addOnLoadingFinishListener(this.playAndReset);
            }
        }
    }

    /**
     * With a gimbal it shows a 3000 ms toast, limits the water-drop timer to the single value "2"
     * as not modifiable, and adds the countdown hook. Without one it lifts the limit and removes
     * the hook.
     */
    final void updateUiByGimbalStatus(boolean isGimbalActive) {
        FlagLog.log("updateUiByGimbalStatus: isGimbalActive = ", isGimbalActive, TAG);
        if (isGimbalActive) {
            this.platformService.getService(TipsPlatformService.class).hideTipText();
            this.platformService.getService(TipsPlatformService.class)
                    .showToast(this.context.getString(R.string.gimbal_connected), 3000);
            this.uiService.setConflictParam(FeatureId.WATER_DROP_TIMER_CAPTURE,
                    new ConflictParam().setLimitedValueSet(new ValueSet().setValues(Collections.singletonList("2")))
                            .disableModifiable(0), FeatureId.EXTERNAL_CONFLICT);
            this.platformService.getService(CountDownService.class).addCallback(this.setGimbalDuringCountDown);
        } else {
            this.platformService.getService(TipsPlatformService.class).hideTipText();
            this.uiService.setConflictParam(FeatureId.WATER_DROP_TIMER_CAPTURE, null, FeatureId.EXTERNAL_CONFLICT, false);
            this.platformService.getService(CountDownService.class).removeCallback(this.setGimbalDuringCountDown);
        }
    }

    public static void dismissProgressDialog(StoryCaptureController controller) {
        controller.runOnInstallVideoEditorFinished();
    }

    public static void resumeClipPlayer(StoryCaptureController controller) {
        controller.runInitView();
    }

    /**
     * Order matters: mode and attributes come first because the gimbal, shutter and capture-flow
     * steps read them. The demo and clip players are built once per controller and reused across
     * activations.
     */
    public void active(@NonNull Mode mode, @NonNull ModeConfiguration modeConfiguration) {
        Logger.d(TAG, "active");
        this.mode = mode;
        this.attributes = modeConfiguration;
        this.attributes.setBackToModeName("com.hihonor.camera2.mode.photo.PhotoMode");
        this.stashedShutterDrawable = this.attributes.getShutterButtonDrawable();
        this.isActive = true;
        setNeedAudio(false);
        this.isPreviewInited = false;
        if (this.storyDemoPlayer == null) {
            this.storyDemoPlayer = new StoryDemoPlayer(this.context, this.uiService);
            this.storyDemoPlayer.setRestoreDraftRunnable(this.restoreDraftRunnable);
        }
        this.storyDemoPlayer.activate();
        setTemplates(this.templateParser.getTemplates(false));
        if (this.storyClipPlayer == null) {
            this.storyClipPlayer = new StoryClipPlayer(this.context, this.uiService, this.platformService);
        }
        updateMovementExecutorByGimbalStatus(null);
        updateUiByGimbalStatus(false);
        this.platformService.getService(ModeSwitchService.class).addModeSwitchCallback2(this.exitTimeAxisStatusWhenSwitchOut);
        this.platformService.getService(ModeIndicatorService.class).setExitModeBarrier(this.exitModeBarrier);
        this.platformService.getService(BlackScreenService.class).addCallback(this.blackScreenStateCallback);
        this.platformService.getService(ActivityLifeCycleService.class).addCallback(this.lifeCycleCallback);
        initProgressBarRunnable();
        this.uiService.hideContainer(Location.FAST_FUNCTION_BAR, "Story");
        // Volume keys 25 and 24 bypass the UI here; deactive() clears the list.
        this.uiService.setBypassedKeys(Arrays.asList(new Integer[]{25, 24}));
        StoryTemplate persistTemplate = getPersistTemplate();
        if (persistTemplate == null) {
            // Without a persisted template any clips left over are discarded, and since isActive
            // is already true the demo of the current template plays.
            this.discardAllRunnable.run();
        }
        if (initDraftTemplate(persistTemplate) && !FeatureGateUtil.isDisabled("com.hihonor.camera2.mode.story.StoryMode")) {
            // The axis is attached later only if it was not already shown from an earlier
            // activation.
            this.shouldDelayShowClipTimeAxis = !this.isClipsTimeAxisShown;
            restoreDraft();
        }
        if (this.isClipsTimeAxisShown) {
            this.attributes.setShutterButtonDrawable(this.shutterDrawableStart);
            if (this.shutterDrawableStart instanceof BaseShutterButtonAnimatableDrawable) {
                notifyShutterButtonDrawableChanged(((BaseShutterButtonAnimatableDrawable) this.shutterDrawableStart)
                        .getDrawableModeType());
            }
            // true here means every clip exists, so the last result is shown and the editor check
            // runs for the draft view.
            if (showSegmentPreview(this.clipIndex, true)) {
                showSegmentResult(this.clipManager.getClips().size() - 1);
                checkVideoEditorInDraftView();
            } else {
                if (this.clipsReviewPage != null) {
                    this.clipsReviewPage.showUiAfterPreview();
                }
                this.uiService.hideFullScreenView();
                checkVideoEditorInVideoView();
            }
            // Records that the mode should show as an indicator while a story is under way.
            PreferencesUtil.writeModeShowAsIndicator(this.context, "true");
        } else {
            this.uiService.showThumbnailView();
            this.attributes.setShutterButtonDrawable(this.shutterDrawablePreview);
            notifyShutterButtonDrawableChanged(this.shutterDrawablePreview.getDrawableModeType());
            if (!this.platformService.getService(ModeSwitchService.class).isMoreMenuShow()) {
                setModeIndicator(this.context.getString(R.string.mode_name_storycreator), false);
            }
        }
        this.uiService.getFeatureValue(FeatureId.STORY_TEMPLATE, this.onStoryTemplateChangedListener);
        initCaptureFlow(this.mode.getCaptureFlow());
        if (this.gimbalSdkService != null) {
            this.gimbalSdkService.registerGimbalService(this.gimbalConnectionListener);
        }
        this.platformService.getService(UserActionService.class).addActionCallback(this.operationCallback);
        // The axis starts unclickable; onSwitchModeEnd enables it once the mode switch settles.
        if (this.clipsTimeAxis != null) {
            this.clipsTimeAxis.setClickable(false);
        }
        this.uiService.getFunctionEnvironment().getBus().register(this);
        this.uiService.addUiTypeCallback(this);
        this.uiService.addUiStyleChangedCallback(this.uiStyleChangedCallback);
    }

    /**
     * Always returns true. While recording it stops and discards unless the segment is super slow
     * motion; outside the axis it tries to restore a draft, then starts a new story; inside the
     * axis it records the current segment.
     */
    public boolean capture(@NonNull CaptureParameter captureParameter) {
        if (this.isInRecording) {
            if (getCurrentTemplate().isSuperSlowMotionSegment(this.clipIndex)) {
                return true;
            }
            stopSegment(true);
            ReporterWrap.reportStoryModeRecordingAbandon(this.clipIndex + 1, getCurrentTemplateName());
            if (!hasClipSaved(this.clipManager.getClips())) {
                unfreezeOrientation();
            }
            return true;
        }
        // A persisted draft takes priority over starting a fresh story from the picker.
        if (!this.isClipsTimeAxisShown && restoreDraft()) {
            return true;
        }
        StoryTemplate currentTemplate = getCurrentTemplate();
        if (currentTemplate != null && currentTemplate.isLoaded()) {
            if (!this.isClipsTimeAxisShown) {
                if (VideoEditorUtil.isVideoEditorInstalled(this.context)) {
                    goToVideoView(currentTemplate);
                } else {
                    // Without the editor a restore dialog of type 1 is shown, and the story starts
                    // only through its callback.
                    VideoEditorUtil.showRestoreDialog(1, this.context, this.mode, this,
                            () -> goToVideoView(currentTemplate));
                }
                return true;
            }
            if (this.storyClipPlayer != null) {
                this.storyClipPlayer.stop();
            }
            // Reads the segment at clipIndex; the music offset is cast to int for
            // MediaPlayer.seekTo.
            Segment segment = currentTemplate.getSegments().get().get(this.clipIndex);
            startSegment(currentTemplate.getMusicPath(), (int) segment.getMusicOffset(), segment, captureParameter);
        }
        return true;
    }

    /**
     * Tears down what active() set up. A running segment is stopped and discarded first, then it
     * waits up to 2000 ms for its save so that the shutter and callbacks are not removed during
     * the save.
     */
    public void deactive(boolean isExit) {
        FlagLog.log("deactive,isExit:", isExit, TAG);
        this.isActive = false;
        setNeedAudio(true);
        this.isPreviewInited = false;
        VideoEditorUtil.dismissDialogOnMainThread();
        this.storyDemoPlayer.deactivate(isExit);
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        updateUiByGimbalStatus(false);
        if (this.isInRecording) {
            stopSegment(true);
            this.isInRecording = false;
        }
        // onVideoSaved, a canceled capture and a failure all open the lock; otherwise block
        // returns after the timeout.
        this.showResultLock.block(WAIT_SEGMENT_SAVED_TIMEOUT);
        if (this.clipsReviewPage != null) {
            this.clipsReviewPage.stopPlayback();
        }
        if (isExit) {
            // A non-negative result means an unsaved clip is left, so the review page is put away
            // before exiting.
            if (getNextClipIndex(this.clipManager, 0) >= 0) {
                if (this.clipsReviewPage != null) {
                    this.clipsReviewPage.showUiAfterPreview();
                }
                this.uiService.hideFullScreenView();
            }
            this.uiService.setConflictParam(FeatureId.DYNAMIC_RECORD_SPEED, null, FeatureId.CAPTURE_PROCESS, false);
            this.panelController.setViewConflict("function_bar_level2_back_toggle", false);
            if (this.functionAreaMotionLayout == null) {
                this.functionAreaMotionLayout = (FunctionAreaMotionLayout) ((FunctionAreaPanelController) this.panelController)
                        .getMotionLayout();
            }
            if (this.functionAreaMotionLayout != null) {
                this.functionAreaMotionLayout.setTransitionEnable(true);
            }
        }
        if (this.storyClipPlayer != null) {
            this.storyClipPlayer.stop();
        }
        this.platformService.getService(ModeIndicatorService.class).setExitModeBarrier(null);
        this.platformService.getService(BlackScreenService.class).removeCallback(this.blackScreenStateCallback);
        if (this.gimbalSdkService != null) {
            this.gimbalSdkService.unregisterGimbalService();
        }
        this.attributes.setShutterButtonDrawable(this.stashedShutterDrawable);
        this.attributes.setBackToModeName(null);
        this.platformService.getService(UserActionService.class).removeActionCallback(this.operationCallback);
        this.handler.removeCallbacks(this.showProgressBarRunnable);
        this.mode.getCaptureFlow().removeCaptureProcessCallback(this.setDynamicRecordSpeedCallback);
        this.uiService.setBypassedKeys(null);
        this.shouldDelayShowClipTimeAxis = false;
        this.uiService.getFunctionEnvironment().getBus().unregister(this);
        this.userActionService.removeBarrier(this.allEventBarrier);
        this.uiService.removeUiTypeCallback(this);
        this.uiService.removeUiStyleChangedCallback(this.uiStyleChangedCallback);
    }

    /**
     * Picks the segment the camera should prepare for. With saved draft clips it is the next
     * unsaved one from clipIndex, or the last segment; with an empty draft it is clipIndex while
     * the axis is shown; otherwise the template for storyId, then the first template's first
     * segment.
     */
    @Nullable
    public Segment getCurrentSegment(String storyId) {
        if (this.templates == null) {
            this.templates = this.templateParser.getTemplates(false);
        }
        StoryTemplate persistTemplate = getPersistTemplate();
        if (persistTemplate != null) {
            String savePath = PreferencesUtil.readString("persist_never_restore", LAST_DRAFT_SAVE_PATH, null);
            Optional<List<Segment>> segments = persistTemplate.getSegments();
            if (!segments.isPresent()) {
                return null;
            }
            ClipManager draftClipManager = new ClipManager(this.context);
            draftClipManager.load(savePath, persistTemplate.getStoryId(), segments.get());
            if (draftClipManager.hasSavedClips()) {
                int nextClipIndex = getNextClipIndex(draftClipManager, this.clipIndex);
                // A discarded result means the same clip will be recorded again, so clipIndex wins
                // over the next unsaved index.
                if (this.isDiscardVideoResult && nextClipIndex != this.clipIndex) {
                    DebugLog.appendAndLog(StringFormatter.create("getCurrentSegment:change index:", nextClipIndex,
                            ", to index:"), this.clipIndex, TAG);
                    nextClipIndex = this.clipIndex;
                }
                int size = segments.get().size();
                if (nextClipIndex >= 0 && nextClipIndex < size) {
                    return segments.get().get(nextClipIndex);
                }
                if (size > 0) {
                    return segments.get().get(size - 1);
                }
            } else {
                if (this.isClipsTimeAxisShown) {
                    // Reads clipIndex without a bounds check, so it must lie inside the persisted
                    // template's segments.
                    return segments.map(list -> list.get(clipIndex)).orElse(null);
                }
                Logger.pass();
            }
        }
        StoryTemplate templateByStoryId = getTemplateByStoryId(storyId);
        if (templateByStoryId != null) {
            return templateByStoryId.getSegments().map(list -> list.get(isClipsTimeAxisShown ? clipIndex : 0))
                    .orElse(null);
        }
        if (this.templates.size() <= 0) {
            return null;
        }
        return this.templates.get(0).getSegments().map(list -> list.get(0)).orElse(null);
    }

    /**
     * Loads the persisted draft into the shared ClipManager as a side effect. The fallback
     * templates.get(0) requires at least one template.
     */
    public StoryTemplate getCurrentTemplate(String storyId) {
        if (this.templates == null) {
            this.templates = this.templateParser.getTemplates(false);
        }
        StoryTemplate persistTemplate = getPersistTemplate();
        if (persistTemplate != null && persistTemplate.isLoaded()) {
            String savePath = PreferencesUtil.readString("persist_never_restore", LAST_DRAFT_SAVE_PATH, null);
            this.clipManager.load(savePath, persistTemplate.getStoryId(), persistTemplate.getSegments().get());
            if (this.clipManager.hasSavedClips()) {
                return persistTemplate;
            }
        }
        StoryTemplate templateByStoryId = getTemplateByStoryId(storyId);
        if (templateByStoryId != null) {
            return templateByStoryId;
        }
        return this.templates.get(0);
    }

    /**
     * With nothing saved, a shown axis returns to the template view. With saved clips the mode is
     * left, and the draft is kept for later.
     */
    @Override
    public void onInstallVideoEditorCanceled() {
        if (!hasClipSaved(this.clipManager.getClips())) {
            if (this.isClipsTimeAxisShown) {
                backToTemplateView();
            }
        } else {
            exitStoryMode(() -> {
                exitMode();
                return true;
            });
        }
    }

    /**
     * Cancels the pending dialog, then shows an error toast that depends on whether clips are
     * saved, releases the action barrier, and finishes as a cancel.
     */
    @Override
    public void onInstallVideoEditorFailed() {
        this.handler.removeCallbacks(this.showProgressBarRunnable);
        this.handler.post(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            VideoEditorUtil.showErrorToast(context, hasClipSaved(clipManager.getClips()) ? 16 : 17, platformService);
        });
        this.userActionService.removeBarrier(this.allEventBarrier);
        onInstallVideoEditorCanceled();
    }

    @Override
    public void onInstallVideoEditorFinished() {
        this.handler.removeCallbacks(this.showProgressBarRunnable);
        this.handler.post(() -> dismissProgressDialog(this));
        this.userActionService.removeBarrier(this.allEventBarrier);
    }

    /**
     * The progress dialog appears only if the install takes more than 500 ms; every user action is
     * blocked until the install finishes or fails.
     */
    @Override
    public void onInstallVideoEditorStarted() {
        this.handler.removeCallbacks(this.showProgressBarRunnable);
        this.handler.postDelayed(this.showProgressBarRunnable, 500);
        this.userActionService.insertBarrier(this.allEventBarrier);
    }

    /**
     * Sticky, so the latest orientation arrives on registration. A repeated value is ignored, and
     * on TAH full stents the axis is hidden while the review is off screen.
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        if (this.mCurrentOrientation == orientationChanged.getOrientationChanged()) {
            return;
        }
        this.mCurrentOrientation = orientationChanged.getOrientationChanged();
        if (UiUtil.isTahFullStents(this.context) && this.clipsReviewPage != null
                && !this.clipsReviewPage.isReviewVisible()) {
            this.axisLayoutParent.setVisibility(View.INVISIBLE);
        }
        updateLayoutParentParams();
    }

    /**
     * On foldables it marks the preview as laid out, relayouts the axis for the current style,
     * re-selects the clip and re-attaches a detached axis. Other devices only store the preview's
     * top margin for the template offset.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onPreviewLayoutSizeChanged(@NonNull GlobalChangeEvent.PreviewLayoutSizeChanged previewLayoutSizeChanged) {
        this.previewChangeEvent = previewLayoutSizeChanged;
        if (CustomConfigurationUtil.isFoldDispProduct() && previewLayoutSizeChanged != null) {
            this.isPreviewInited = true;
            if (CustomConfigurationUtil.isFoldProdSquareFullDisp()
                    && BaseUiModel.from(this.context).getCurrentUiStyle() != UiStyle.TAH_FULL_STENTS) {
                if (this.clipsTimeAxis != null && this.clipsReviewPage != null) {
                    this.clipsTimeAxis.updateLayout(this.clipsReviewPage.isReviewVisible());
                }
            } else {
                if (this.clipsTimeAxis != null) {
                    this.clipsTimeAxis.layoutDefault();
                }
                this.axisLayoutParent.setVisibility(View.VISIBLE);
            }
            if (this.clipsReviewPage != null) {
                this.clipsReviewPage.onPreviewLayoutChanged(previewLayoutSizeChanged);
                this.clipsReviewPage.setSelectedClip(this.clipIndex);
            }
            if (this.isClipsTimeAxisShown && this.clipsTimeAxis != null
                    && !this.clipsTimeAxis.getContainer().isShown()) {
                addViewInFullPageArea();
            }
        } else if (previewLayoutSizeChanged != null) {
            this.previewMarginTop = previewLayoutSizeChanged.getPreviewMarginTop();
            if (this.clipsReviewPage != null && CameraUtil.isStoryTempleteUseGeneral()) {
                this.clipsReviewPage.setTemplateOffsetY(this.previewMarginTop);
            }
        }
        // Applies the new size to both players on the UI thread and brings back the axis that a
        // style change hid.
        AppUtil.runOnUiThread(() -> applyPreviewLayoutSize(this, previewLayoutSizeChanged));
        this.axisLayoutParent.setAlpha(ALPHA_SHOW);
    }

    /**
     * Foldables only. The review page sees each UI type change after the first, and a change to
     * TAH_FULL relayouts the axis.
     */
    @Override
    public void onUiType(UiType uiType, boolean changed) {
        if (CustomConfigurationUtil.isFoldDispProduct() && uiType != this.lastType) {
            if (this.lastType != null && this.clipsReviewPage != null) {
                this.clipsReviewPage.onUiTypeChanged(uiType);
            }
            this.lastType = uiType;
            if (uiType == UiType.TAH_FULL && this.clipsTimeAxis != null && this.clipsReviewPage != null) {
                this.clipsTimeAxis.updateLayout(this.clipsReviewPage.isReviewVisible());
            }
        }
    }

    void setFunctionEnvironment(FunctionEnvironmentInterface env) {
        this.env = env;
    }

    /**
     * Also passes the list to the demo player once it exists; active() calls this after creating
     * the player.
     */
    public void setTemplates(List<StoryTemplate> list) {
        this.templates = list;
        if (this.storyDemoPlayer != null) {
            this.storyDemoPlayer.setTemplates(list);
        }
    }

    /**
     * Persists the camera for the next unsaved clip of the persisted draft, counting from 0, or
     * for the last segment when all are saved. Nothing happens without saved clips.
     */
    public void updateSegmentPersistCameraId() {
        if (this.templates == null) {
            this.templates = this.templateParser.getTemplates(false);
        }
        StoryTemplate persistTemplate = getPersistTemplate();
        if (persistTemplate == null) {
            return;
        }
        persistTemplate.getSegments().ifPresent(list -> {
            String savePath = PreferencesUtil.readString("persist_never_restore", LAST_DRAFT_SAVE_PATH, null);
            ClipManager draftClipManager = new ClipManager(context);
            draftClipManager.load(savePath, persistTemplate.getStoryId(), list);
            if (draftClipManager.hasSavedClips()) {
                int nextClipIndex = getNextClipIndex(draftClipManager, 0);
                int size = list.size();
                if (nextClipIndex >= 0 && nextClipIndex < size) {
                    updatePersistCameraId(nextClipIndex);
                } else if (size > 0) {
                    updatePersistCameraId(size - 1);
                } else {
                    Logger.pass();
                }
            }
        });
    }

    /**
     * Per-segment recording lifecycle: prepare, then started, then completed, then post-processing
     * completed, with cancel and failure exits. It shares isInRecording, showResultLock, the music
     * player and the barriers with the controller.
     */
    final class SegmentCaptureCallback extends CameraCaptureProcessCallback {
        private final String musicPath;
        private final int musicStartPosition;
        private final Segment segment;

        SegmentCaptureCallback(String musicPath, int musicStartPosition, Segment segment) {
            this.musicPath = musicPath;
            this.musicStartPosition = musicStartPosition;
            this.segment = segment;
        }

        /**
         * Stops the progress bar, then runs the completed path so that onVideoSaved still runs and
         * keeps or deletes the file.
         */
        @Override
        public final void onCapturePostProcessCanceled() {
            Logger.d(TAG, Logger.Domain.WKF, "onCapturePostProcessCanceled");
            clipProgressUiUpdater.stop(true);
            onCapturePostProcessCompleted();
        }

        /**
         * Saves or discards the clip, reports template use, lifts both barriers, re-enables the
         * axis and finishes the shutter loading animation.
         */
        @Override
        public final void onCapturePostProcessCompleted() {
            onVideoSaved();
            StoryTemplate currentTemplate = getCurrentTemplate();
            if (currentTemplate.getUsageInfo() != null) {
                templateParser.reportTemplateUse(TEMPLATE_USE_SUCCESS, currentTemplate.getUsageInfo().getId());
            }
            userActionService.removeBarrier(allEventBarrier);
            if (clipsTimeAxis != null) {
                clipsTimeAxis.setClickable(true);
            }
            HandlerThreadUtil.runOnMainThread(() -> attributes.getShutterButtonDrawable().completeLoading());
            unFreeOrientationIfNeed();
            userActionService.removeBarrier(backKeyBarrier);
        }

        /**
         * Clears the recording flag, opens the save lock and resumes the demo excerpt if active.
         * It also hides the tip and resets the shutter.
         */
        @Override
        public final void onCaptureProcessCanceled() {
            Logger.d(TAG, Logger.Domain.WKF, "onCaptureProcessCanceled");
            isInRecording = false;
            showResultLock.open();
            if (isActive && storyClipPlayer != null) {
                storyClipPlayer.play();
            }
            platformService.getService(TipsPlatformService.class).hideTipText();
            unFreeOrientationIfNeed();
            clipProgressUiUpdater.stop(true);
            HandlerThreadUtil.runOnMainThread(() -> attributes.getShutterButtonDrawable().reset());
        }

        /**
         * Stops the music and progress, cancels the auto-stop and blocks all actions until
         * post-processing completes. A discarded clip resumes the segment demo right away.
         */
        @Override
        public final void onCaptureProcessCompleted(CaptureParameter captureParameter, TotalCaptureResult totalCaptureResult) {
            Logger.d(TAG, Logger.Domain.WKF, "onCaptureProcessCompleted");
            platformService.getService(TipsPlatformService.class).hideTipText();
            AppUtil.abandonAudioFocus();
            if (musicPath != null && player != null) {
                try {
                    player.stop();
                } catch (IllegalStateException e) {
                    Logger.e(TAG, LogMessageBuilder.create("Player stop Error").append(e.getMessage()).toString());
                }
            }
            clipProgressUiUpdater.stop(false);
            HandlerThreadUtil.runOnMainThread(() -> attributes.getShutterButtonDrawable().startLoading());
            handler.removeCallbacks(stopSegmentOnDelayed);
            userActionService.insertBarrier(allEventBarrier);
            if (isDiscardVideoResult && storyClipPlayer != null) {
                storyClipPlayer.play();
            }
            isInRecording = false;
        }

        /**
         * Undoes the recording state and both barriers. Unlike the other paths it does not catch
         * an IllegalStateException from player.stop().
         */
        @Override
        public final void onCaptureProcessFailed(CaptureFailure captureFailure) {
            Logger.d(TAG, Logger.Domain.WKF, "onCaptureProcessFailed");
            showResultLock.open();
            platformService.getService(TipsPlatformService.class).hideTipText();
            AppUtil.abandonAudioFocus();
            if (clipsTimeAxis != null) {
                clipsTimeAxis.setClickable(true);
            }
            if (musicPath != null && player != null) {
                player.stop();
            }
            clipProgressUiUpdater.stop(true);
            HandlerThreadUtil.runOnMainThread(() -> attributes.getShutterButtonDrawable().completeLoading());
            handler.removeCallbacks(stopSegmentOnDelayed);
            isInRecording = false;
            userActionService.removeBarrier(allEventBarrier);
            userActionService.removeBarrier(backKeyBarrier);
        }

        /**
         * isInRecording is set here so that a capture() during the countdown stops the segment.
         * The auto-shoot tip appears only without a gimbal.
         */
        @Override
        public final void onCaptureProcessPrepare() {
            Logger.d(TAG, Logger.Domain.WKF, "onCaptureProcessPrepare");
            isInRecording = true;
            if (!segment.isAutoShoot()) {
                return;
            }
            if (!(movementExecutor instanceof NoGimbalMovementExecutor)) {
                return;
            }
            platformService.getService(TipsPlatformService.class)
                    .showTipText(context.getString(R.string.auto_shoot_video));
        }

        /**
         * Closes the save lock, then starts the music at the segment offset after releasing any
         * earlier player. It also starts the progress bar and "story" movements, and schedules the
         * auto-stop for duration + 300 ms.
         */
        @Override
        public final void onCaptureProcessStarted(Mode.UserEventType userEventType) {
            Logger.d(TAG, Logger.Domain.WKF, "onCaptureProcessStarted");
            showResultLock.close();
            if (clipsTimeAxis != null) {
                clipsTimeAxis.setClickable(false);
            }
            AppUtil.requestAudioFocus();
            if (player != null) {
                player.release();
                player = null;
            }
            if (musicPath != null) {
                try {
                    player = new MediaPlayer();
                    player.setDataSource(musicPath);
                    player.prepare();
                    player.seekTo(musicStartPosition);
                    player.start();
                } catch (IOException e) {
                    Logger.d(TAG, LogMessageBuilder.create("play music failed. ")
                            .append(CameraUtil.getExceptionMessage(e)).toString());
                }
            }
            clipProgressUiUpdater.start(clipsTimeAxis, segment.getDuration());
            if ("story".equals(segment.getShotMode())) {
                movementExecutor.startMovement(segment);
            }
            mode.getPreviewFlow().addCaptureCallback(printAlgoStatus);
            handler.removeCallbacks(stopSegmentOnDelayed);
            handler.postDelayed(stopSegmentOnDelayed, segment.getDuration() + RECORD_DURATION_OFFSET_MS);
        }
    }
}
