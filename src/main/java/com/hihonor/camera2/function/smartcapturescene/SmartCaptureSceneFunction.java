/*
 * Turns the smart-suggest hint found in each preview capture result into on-screen scene guidance.
 * The hint is an int whose low byte is the scene and whose bits 16 to 23 (mask 16711680) are the
 * aided flags. A scene change refreshes one of two UIs, chosen by isOldProductUi: the tip card or
 * the SceneDetectView indicator bar. The same change also updates the group-photo guide, the flash
 * conflict and, on algo arch 1, the AI scene hint request key. When front zoom is supported,
 * status changes go through the main-looper handler as delayed MSG_PROCESS_CONTINUOUS messages,
 * which drive the wide/normal composition buttons and an automatic zoom step. attach registers the
 * callbacks, views and services, and detach undoes them.
 */
package com.hihonor.camera2.function.smartcapturescene;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.OpticalZoomSwitchService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.CustomUiElement;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.scenedetect.intf.photo.PhotoSceneDetectContract;
import com.hihonor.camera2.ui.element.TextTransparentTextView;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReadMockInfo;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.camera2.utils.SmartAssistantUtil;
import com.hihonor.camera2.utils.SmartStatusPersister;
import com.hihonor.camera2.utils.Util;

import logging.DebugLog;
import helpers.StringFormatter;

import java.util.Arrays;
import java.util.Locale;

import logging.LogFormatter;

import org.greenrobot.eventbus.Subscribe;

import sceneview.SceneDetectView;

import filterDirectory.LogMessageBuilder;

public class SmartCaptureSceneFunction extends FunctionBase {
    public static final int ALPHA = 255;
    private static final int ANIMATION_DURATION = 300;
    /**
     * Converted from 12 dp to pixels once, when the class loads; prepareFunctionUi adds it to each
     * button's measured text width.
     */
    private static final int BUTTON_MARGIN = AppUtil.dpToPixel(12);
    private static final int DATA_INDEX_2 = 2;
    private static final int DATA_LENGTH = 3;
    private static final int DEFAULT = 0;
    /**
     * Fade length refreshui uses for the tip card; hideChildViews fades the card out with a
     * duration of 0 instead.
     */
    public static final int FADE_DURATION = 250;
    private static final int FADE_OUT_DELAY = 2000;
    private static final String ILLEGAL_STRING = "illegal_string";
    private static final int INIT_ARRAY_SIZE = 5;
    /**
     * The only message code processHandlerMessage acts on; analyzeIdentifiedStatus sends it with
     * the literal 100.
     */
    private static final int MSG_PROCESS_CONTINUOUS = 100;
    private static final double OFFSET = 1.0E-5d;
    private static final float PIVOT_X_SELF = 0.5f;
    private static final float PIVOT_Y_SELF = 0.7f;
    private static final int REMOVE_BARRIER_DELAY = 200;
    private static final float SCALE_X_SELF = 0.85f;
    private static final float SCALE_Y_SELF = 0.85f;
    private static final int SMART_CAPTURE_SCENE_UTIL_VALUE_SIZE = 4;
    private static final String TAG = "SmartCaptureSceneFunction";
    /**
     * Values held by currentTipsMode: -1 until a button is first selected, 1 once the normal
     * button is selected, 2 once the wide button is.
     */
    private static final int TIPS_MODE_INVALIDE = -1;
    private static final int TIPS_MODE_NOMAL = 1;
    private static final int TIPS_MODE_SUGGEST = 2;
    private static final int WAIT_HAL_FRAME_DELAY = 100;
    private BlackScreenService blackScreenService;
    private CaptureStartedCallback captureStartedCallback;
    private DocScanCoordsController docScanCoordsController;
    private ImageView groupPhotoImageView;
    private LinearLayout groupPhotoLayout;
    private ImageView imageViewIcon;
    /**
     * Copied from mCurrentScene whenever the indicator reports being shown or hidden; tip clicks
     * read this copy, not mCurrentScene, so a click acts on the scene the indicator last
     * displayed.
     */
    private int lastDetectScene;
    private LinearLayout linearLayout;
    private MenuConfigurationService menuConfigurationService;
    /**
     * Created once in prepareFunctionUi and kept across later attaches; only onActivityDestroy
     * releases it.
     */
    private SceneDetectView photoSceneDetectView;
    // the indicator's place on the effect bar, which shows each control it places; the indicator shows by the scene
    private FrameLayout photoSceneDetectPlace;
    private SmartCaptureTip smartCaptureTip;
    private TextTransparentTextView tipsButtonGoToNormal;
    private TextTransparentTextView tipsButtonGoToWide;
    private LinearLayout tipsButtonLayout;
    private UiController uiController;
    private OpticalZoomSwitchService zoomSwitchService;
    /**
     * Preview width divided by height, 4:3 until a PreviewSizeChanged event arrives; it is
     * narrowed to float before being passed to getPreviewAreaRect.
     */
    protected double currentPreviewRatio = 1.3333333333333333d;
    /**
     * Gates capture-result processing and refreshui; set in attach and cleared in detach before
     * the views are hidden.
     */
    private boolean isAttached = false;
    /**
     * Low byte of the last smart-suggest hint; 0 means no scene, and attach resets it so the first
     * non-zero scene counts as a change.
     */
    private int mCurrentScene = 0;
    /**
     * Bound to the main looper, so every post and message here runs on the UI thread; refreshui
     * and hideChildViews clear its whole queue, including pending status messages and the delayed
     * margin animation.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            SmartCaptureSceneFunction.this.processHandlerMessage(msg);
        }
    };
    /**
     * Picks the tip-card UI (true) or the indicator-bar UI (false); isAvailable sets it to true
     * only when the back camera's HAL reports both master AI and smart capture.
     */
    protected boolean isOldProductUi = true;
    /**
     * Last status taken in from the hint. It is read and written only through the synchronized
     * accessors, because both the capture callback path and the main-looper handler touch it.
     */
    private int continuousStatus = 0;
    private UserActionService userActionService = null;
    /**
     * One shared barrier object, so each insert is matched by removeBarrier on the same instance
     * 200 ms later.
     */
    private final UserActionBarrier pendingBarrier = new UserActionBarrier(UserActionBarrier.Type.PENDING_MASTER_AI_SWITCH_MODE);
    /**
     * Status last applied on the handler; processHandlerMessage compares against it so a repeated
     * status does no UI or zoom work.
     */
    private int currentAiStatus = 0;
    private int currentTipsMode = -1;
    /**
     * Updated by every zoom event; a ratio below 1.0 marks the wide button as selected when the
     * tips become visible.
     */
    private float currentZoomRatio = 1.0f;
    /**
     * Recomputed on every hint from the aided bits, but applied only when checkGroupPhotoLayout
     * runs, on a scene change or a preview size change.
     */
    private boolean isGroupLayoutNeedGone = false;
    /**
     * True only until the first showIndicator call; nothing shown here sets it back, so later
     * indicators skip the symbol animation.
     */
    private boolean isShowSymbolAnim = true;
    private boolean isAiSuperNightSuggestSupportedForSH = false;
    private ActivityLifeCycleService activityLifeCycleService = null;
    /**
     * Also guards every use of docScanCoordsController, which exists only while this flag is true.
     */
    private Boolean isTextCoordDetectionSupport = Boolean.FALSE;
    /**
     * When true, attach and detach skip writing the master AI enable key.
     */
    private Boolean isNoConfigureStreamMasterAi = Boolean.FALSE;
    /**
     * Tags every still capture with the current scene under the "sceneRecognition" parameter, as a
     * decimal string, e.g. scene 10 becomes "10", then completes the promise at once so the
     * capture flow continues.
     */
    private final Mode.CaptureFlow.PreCaptureHandler mPreCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public final int getRank() {
            return 115;
        }

        @Override
        public final void handle(@NonNull CaptureParameter captureParameter, @NonNull Promise promise) {
            DebugLog.appendAndLog(LogMessageBuilder.create("current scene is "), SmartCaptureSceneFunction.this.mCurrentScene, SmartCaptureSceneFunction.TAG);
            captureParameter.addParameter("sceneRecognition", String.valueOf(SmartCaptureSceneFunction.this.mCurrentScene));
            promise.done();
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Each button jumps the zoom, restyles both buttons and reports the current AI status
            // split into mode (low byte) and aided bits. Clicks do nothing when the zoom service
            // is missing.
            if (view == SmartCaptureSceneFunction.this.tipsButtonGoToWide) {
                if (SmartCaptureSceneFunction.this.zoomSwitchService != null) {
                    SmartCaptureSceneFunction.this.zoomSwitchService.setZoomValue(0.0f);
                    SmartCaptureSceneFunction.this.setCompositionTipsButtonTextColor(false);
                    // Example: currentAiStatus 0x30005 reports mode 5 and aided 196608.
                    int aided = SmartCaptureSceneFunction.this.currentAiStatus & 16711680;
                    int mode = SmartCaptureSceneFunction.this.currentAiStatus & 255;
                    ReporterWrap.atSmartAssistantGoToWideAngle(String.format(Locale.ENGLISH, "{mode:%d,aided:%d}", Integer.valueOf(mode), Integer.valueOf(aided)));
                    return;
                }
                return;
            }
            if (view == SmartCaptureSceneFunction.this.tipsButtonGoToNormal) {
                if (SmartCaptureSceneFunction.this.zoomSwitchService != null) {
                    // Returns to the main lens zoom the service reports, and marks the normal
                    // button as selected.
                    SmartCaptureSceneFunction.this.zoomSwitchService.setZoomValue(SmartCaptureSceneFunction.this.zoomSwitchService.getMainLensZoom());
                    SmartCaptureSceneFunction.this.setCompositionTipsButtonTextColor(true);
                    int aided = SmartCaptureSceneFunction.this.currentAiStatus & 16711680;
                    int mode = SmartCaptureSceneFunction.this.currentAiStatus & 255;
                    ReporterWrap.atSmartAssistantGoToWideNormal(String.format(Locale.ENGLISH, "{mode:%d,aided:%d}", Integer.valueOf(mode), Integer.valueOf(aided)));
                    return;
                }
                return;
            }
            Logger.w(SmartCaptureSceneFunction.TAG, "invalid button to click");
        }
    };
    protected HnCaptureCallback mCaptureCallback = new HnCaptureCallback(getSourceType()) {
        @Override
        public final void onCaptureCompleted(@NonNull CameraCaptureSession cameraCaptureSession, @NonNull CaptureRequest captureRequest, @NonNull TotalCaptureResult totalCaptureResult) {
            // Results are dropped while detached. Hints are read only from non-null results, then
            // document coordinates are analyzed when text-coordinate detection is supported and
            // the current scene is 23.
            if (!SmartCaptureSceneFunction.this.isNeedSwitchMode()) {
                Logger.d(SmartCaptureSceneFunction.TAG, "switching mode");
                return;
            }
            if (totalCaptureResult != null) {
                SmartCaptureSceneFunction.this.processCaptureResult(totalCaptureResult);
            }
            if (SmartCaptureSceneFunction.this.isTextCoordDetectionSupport.booleanValue() && SmartCaptureSceneFunction.this.mCurrentScene == 23) {
                SmartCaptureSceneFunction.this.docScanCoordsController.analyze(SmartCaptureSceneFunction.this.env);
            }
        }
    };
    /**
     * Entering the black screen fades the tip card out and clears pending handler work; leaving it
     * restores nothing.
     */
    private BlackScreenService.BlackScreenStateCallback mBlackScreenStateCallback = new BlackScreenService.BlackScreenStateCallback() {
        @Override
        public final void onEnter() {
            SmartCaptureSceneFunction.this.hideChildViews();
        }

        @Override
        public final void onExit() {
        }
    };
    /**
     * The indicator's callbacks: show and hide snapshot the scene, and a tip click dispatches on
     * that snapshot.
     */
    private final PhotoSceneDetectContract.IPhotoSceneDetectView sceneDetectCallback = new PhotoSceneDetectContract.IPhotoSceneDetectView() {
        @Override
        public final void onSceneDetectViewHidden(boolean isHidden) {
            if (isHidden) {
                SmartCaptureSceneFunction smartCaptureSceneFunction = SmartCaptureSceneFunction.this;
                smartCaptureSceneFunction.lastDetectScene = smartCaptureSceneFunction.mCurrentScene;
            }
        }

        @Override
        public final void onSceneDetectViewShown(boolean isShown) {
            if (isShown) {
                SmartCaptureSceneFunction smartCaptureSceneFunction = SmartCaptureSceneFunction.this;
                smartCaptureSceneFunction.lastDetectScene = smartCaptureSceneFunction.mCurrentScene;
            }
        }

        @Override
        public final void onSceneTipClick(int tipIndex, Rect rect, int tipType) {
            // Scene 2 (with the service-host night suggestion) and scene 23 first grab the current
            // frame for a blur and then switch mode or mode group. Scene 3 toggles the switchable
            // night setting; any other scene resets the switch state with value 0.
            if (SmartCaptureSceneFunction.this.lastDetectScene == 2 && SmartCaptureSceneFunction.this.isAiSuperNightSuggestSupportedForSH) {
                CapturePreviewUtil.obtainCurrentFrameForBlur(SmartCaptureSceneFunction.this.env.getContext(), false, true);
                SmartCaptureSceneFunction.this.env.setCurrentMode("com.hihonor.camera2.mode.supernight.SuperNightMode");
            } else if (SmartCaptureSceneFunction.this.lastDetectScene == 23) {
                CapturePreviewUtil.obtainCurrentFrameForBlur(SmartCaptureSceneFunction.this.env.getContext(), false, true);
                SmartCaptureSceneFunction.this.env.setCurrentModeGroup("DocScan");
            } else if (SmartCaptureSceneFunction.this.lastDetectScene == 3) {
                SmartCaptureSceneFunction.this.switchableNight();
            } else {
                SmartCaptureSceneFunction.this.photoSceneDetectView.updateSwitchState(DEFAULT, -1, true, false);
            }
        }
    };
    /**
     * Only onDestroy does work here; pause, resume and focus changes are ignored.
     */
    private final ActivityLifeCycleService.LifeCycleCallback mLifeCycleListener = new ActivityLifeCycleService.LifeCycleCallback() {
        @Override
        public final void onDestroy() {
            SmartCaptureSceneFunction.this.onActivityDestroy();
        }

        @Override
        public final void onPause() {
        }

        @Override
        public final void onResume() {
        }

        @Override
        public final void onWindowFocusChanged(boolean hasFocus) {
        }
    };
    /**
     * Initialized in attach and destroyed in onActivityDestroy.
     */
    protected SmartStatusPersister persister = new SmartStatusPersister();

    /**
     * Blocks user actions for 200 ms when either the new status or the still-stored previous
     * status maps to a mode in the smart mode list. It must run before setContinuousStatus, or
     * getContinuousStatus would already return the new status.
     */
    private void addPendingBarrier(int status) {
        if (SmartAssistantUtil.getSmartModeList().contains(SmartAssistantUtil.getModeNameByStatus(status)) || SmartAssistantUtil.getSmartModeList().contains(SmartAssistantUtil.getModeNameByStatus(getContinuousStatus()))) {
            UserActionService userActionService = this.userActionService;
            if (userActionService != null) {
                userActionService.insertBarrier(this.pendingBarrier);
                // Removal is time based, not tied to the mode switch finishing; nothing is
                // inserted when the user action service is absent.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        SmartCaptureSceneFunction.this.userActionService.removeBarrier(SmartCaptureSceneFunction.this.pendingBarrier);
                        Logger.d(SmartCaptureSceneFunction.TAG, "run: remove PendingMasterAiSwitchMode!");
                    }
                }, 200L);
            }
        }
    }

    /**
     * Entry point for status changes, called from processCaptureResult only on front-zoom
     * products; an unchanged status returns at once, so each distinct status is stored, queued and
     * reported only once.
     */
    private void analyzeIdentifiedStatus(int status) {
        if (status == getContinuousStatus()) {
            return;
        }
        Logger.i(TAG, StringFormatter.join("analyzeIdentifiedStatus status changed newStatus = ", status, ", oldStatus = ").append(getContinuousStatus()).toString());
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            // Fold-display products need the barrier, which must be inserted while the old status
            // is still stored.
            addPendingBarrier(status);
        }
        // Stored right away so later frames with the same status return early, while the UI work
        // waits for the handler.
        setContinuousStatus(status);
        // Queues MSG_PROCESS_CONTINUOUS with the status boxed as obj, to run 100 ms later on the
        // main looper.
        sendProcessMessage(100, status, 100);
        // Example: status 0x40003 reports mode 3 and aided 262144.
        ReporterWrap.reportSmartAssistant(1216, String.format(Locale.ENGLISH, "{mode:%d,aided:%d}", Integer.valueOf(status & 255), Integer.valueOf(16711680 & status)));
    }

    /**
     * Posted so the visibility change happens on the main thread, after anything already queued.
     */
    private void detachGroupPhotoLayout() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                SmartCaptureSceneFunction.this.groupPhotoLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Two seconds after the card fades in, drops the card's start margin to 0 and starts the
     * circle color animation. If refreshui or hideChildViews clears the handler first, this never
     * runs.
     */
    private void doMarginAnimation() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                ViewGroup.LayoutParams layoutParams = SmartCaptureSceneFunction.this.linearLayout.getLayoutParams();
                RelativeLayout.LayoutParams relativeParams = layoutParams instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) layoutParams : null;
                if (relativeParams == null) {
                    return;
                }
                relativeParams.setMarginStart(DEFAULT);
                SmartCaptureSceneFunction.this.linearLayout.setLayoutParams(relativeParams);
                CircleColorAnimator.start(SmartCaptureSceneFunction.this.linearLayout, SmartCaptureSceneFunction.this.smartCaptureTip);
                Logger.i(SmartCaptureSceneFunction.TAG, "do animator!");
            }
        }, 2000L);
    }

    /**
     * Synchronized to pair with setContinuousStatus across threads.
     */
    private synchronized int getContinuousStatus() {
        return this.continuousStatus;
    }

    /**
     * Gives the accessibility text for a scene from element 2 of its tip data; invalid scenes,
     * missing data or data whose length is not 3 all yield ILLEGAL_STRING.
     */
    private String getTipsString(int scene) {
        if (!TipResourceUtil.isValidScene(scene)) {
            Logger.d(TAG, "get illegal string, not show tips");
            return ILLEGAL_STRING;
        }
        int[] tipData = TipResourceUtil.getTipData(scene);
        if (tipData == null || tipData.length != 3) {
            Logger.e(TAG, "datas length error.");
            return ILLEGAL_STRING;
        }
        // Element 2 is used as a string resource id.
        return this.env.getContext().getResources().getString(Integer.valueOf(tipData[2]).intValue());
    }

    /**
     * Clears every pending post and message first, so no queued fade-in or margin animation can
     * replay after the card is hidden.
     */
    private void hideChildViews() {
        this.handler.removeCallbacksAndMessages(null);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Logger.d(SmartCaptureSceneFunction.TAG, "hide smartCaptureTip");
                if (SmartCaptureSceneFunction.this.smartCaptureTip != null) {
                    UiUtil.fadeScaleOut(SmartCaptureSceneFunction.this.smartCaptureTip, new UiUtil.ScaleAnimationWrap(0.5f, 0.7f, 0.85f, 0.85f, 0), true);
                }
            }
        });
    }

    /**
     * Tells the indicator whether the scene's auto state is on: false for scene 23 and for scene 2
     * with the night suggestion, the stored switchable night value for scene 3, and true for any
     * other scene.
     */
    private boolean isAutoOn() {
        int scene = this.mCurrentScene;
        if (scene != 2 || !this.isAiSuperNightSuggestSupportedForSH) {
            if (scene != 23) {
                if (scene == 3) {
                    // A missing preference counts as "on".
                    return "on".equals(PreferencesUtil.readString("persist_on_awhile", "ai_switchable_night_key", "on"));
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Scenes in which the flash is disabled through a conflict parameter; see refreshFlashStatus.
     */
    private boolean isInFlashOffScene() {
        int scene = this.mCurrentScene;
        return scene == 19 || scene == 20 || scene == 1 || scene == 24 || scene == 10;
    }

    /**
     * Logs only when it returns false.
     */
    private boolean isNeedSwitchMode() {
        if (!this.isAttached) {
            androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(LogMessageBuilder.create("mIsAlModeAttached = "), this.isAttached, TAG);
        }
        return this.isAttached;
    }

    /**
     * The arrow shows for exactly the scenes whose tip click switches mode: scene 2 with the night
     * suggestion, and scene 23.
     */
    private boolean isShowArrow() {
        int scene = this.mCurrentScene;
        return (scene == 2 && this.isAiSuperNightSuggestSupportedForSH) || scene == 23;
    }

    /**
     * Only sets isOldProductUi; both checks read the back camera's characteristics, whichever
     * camera is active.
     */
    private void isSupportMasterAiAndSmartCapture() {
        boolean isHalMasterAiSupported = CameraUtil.isHalMasterAiSupported(CameraUtil.getBackCameraCharacteristics());
        boolean isHalSmartCaptureSupported = CameraUtil.isHalSmartCaptureSupported(CameraUtil.getBackCameraCharacteristics());
        if (isHalMasterAiSupported && isHalSmartCaptureSupported) {
            this.isOldProductUi = true;
        } else {
            this.isOldProductUi = false;
        }
    }

    /**
     * True when any of bits 16 to 18 is set: 262144 is bit 18 and 196608 covers bits 16 and 17.
     * Example: 0x10005 gives true, 0x00005 gives false.
     */
    private boolean isWideAngleSuggestOrAutoSwitch(int status) {
        return (262144 & status) != 0 || (status & 196608) != 0;
    }

    /**
     * Fits the group-photo indicator inside the preview rect with proportional margins. Example,
     * portrait product with a 1080x1440 rect: horizontal 0.1 x 1080 = 108, vertical 0.085 x 1440 =
     * 122, so the view is 864x1196. Landscape products swap the two factors.
     */
    private void layoutGroupPhoto() {
        Rect previewAreaRect = BaseUiModel.from(this.env.getContext()).getPreviewAreaRect((float) this.currentPreviewRatio);
        ViewGroup.LayoutParams layoutParams = this.groupPhotoImageView.getLayoutParams();
        LinearLayout.LayoutParams linearParams = layoutParams instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) layoutParams : null;
        if (linearParams == null) {
            return;
        }
        int width = previewAreaRect.width();
        int height = previewAreaRect.height();
        boolean isLandScapeProduct = CustomConfigurationUtil.isLandScapeProduct();
        int horizontalMargin = (int) ((isLandScapeProduct ? 0.085f : 0.1f) * width);
        linearParams.leftMargin = horizontalMargin;
        linearParams.rightMargin = horizontalMargin;
        int verticalMargin = (int) (height * (isLandScapeProduct ? 0.1f : 0.085f));
        linearParams.topMargin = verticalMargin;
        linearParams.bottomMargin = verticalMargin;
        // Width and height are what remains after subtracting both margins, so the view stays
        // centered in the preview rect.
        linearParams.width = (width - horizontalMargin) - horizontalMargin;
        linearParams.height = (height - verticalMargin) - verticalMargin;
        StringBuilder widthLog = LogMessageBuilder.create("layoutGroupPhoto, lp.width = ");
        widthLog.append(linearParams.width);
        Logger.d(TAG, widthLog.toString());
        DebugLog.appendAndLog(new StringBuilder().append("layoutGroupPhoto, lp.height = "), linearParams.height, TAG);
        this.groupPhotoImageView.setLayoutParams(linearParams);
    }

    /**
     * Sends the stored switchable night state on attach: "on" (also the default) sends 0, anything
     * else sends 1.
     */
    private void preSetParameter() {
        String readString = PreferencesUtil.readString("persist_on_awhile", "ai_switchable_night_key", "on");
        applyRequest(CaptureRequestKeys.AI_SWITCHABLE_NIGHT, Integer.valueOf("on".equals(readString) ? 0 : 1));
    }

    /**
     * Inflates the tip card, the group-photo layout and the composition buttons, and creates the
     * indicator once. Each step returns early if the inflated root has an unexpected type, which
     * leaves the later fields null.
     */
    private void prepareFunctionUi() {
        View inflate = LayoutInflater.from(this.env.getContext()).inflate(R.layout.smart_capture_tip, (ViewGroup) null, false);
        if (inflate instanceof SmartCaptureTip) {
            this.smartCaptureTip = (SmartCaptureTip) inflate;
        }
        if (this.smartCaptureTip == null) {
            return;
        }
        ImageView imageView = (ImageView) this.smartCaptureTip.findViewById(R.id.iv_tip);
        this.imageViewIcon = imageView;
        imageView.setClickable(true);
        this.linearLayout = (LinearLayout) this.smartCaptureTip.findViewById(R.id.ll_smart_capture);
        Context context = this.env.getContext();
        View groupPhotoView = LayoutInflater.from(context).inflate(R.layout.smart_capture_scene_group_photo, (ViewGroup) null, false);
        if (groupPhotoView instanceof LinearLayout) {
            this.groupPhotoLayout = (LinearLayout) groupPhotoView;
        }
        if (this.groupPhotoLayout == null) {
            return;
        }
        this.groupPhotoImageView = (ImageView) this.groupPhotoLayout.findViewById(R.id.group_indicator);
        // Kept across detach and attach, so the indicator and its place frame are built only on
        // the first call.
        if (this.photoSceneDetectView == null) {
            this.photoSceneDetectView = new SceneDetectView(context, this.sceneDetectCallback);
            this.photoSceneDetectPlace = new FrameLayout(context);
            this.photoSceneDetectPlace.addView(this.photoSceneDetectView);
        }
        Context tipsContext = this.env.getContext();
        View tipsView = LayoutInflater.from(tipsContext).inflate(R.layout.smart_assitant_composition_tip, (ViewGroup) null, false);
        if (tipsView instanceof LinearLayout) {
            this.tipsButtonLayout = (LinearLayout) tipsView;
        }
        if (this.tipsButtonLayout == null) {
            return;
        }
        this.tipsButtonGoToWide = (TextTransparentTextView) this.tipsButtonLayout.findViewById(R.id.button_go_to_suggest);
        this.tipsButtonGoToWide.enableRotate(false);
        this.tipsButtonGoToNormal = (TextTransparentTextView) this.tipsButtonLayout.findViewById(R.id.button_go_to_normal);
        this.tipsButtonGoToNormal.enableRotate(false);
        // Example: at 3x density the margin is 36 px; texts of 100 and 120 px give 136 and 156,
        // and both buttons get a minimum width of 156.
        int wideTextWidth = (int) UiUtil.measureSingleLineTextWidth(this.tipsButtonGoToWide);
        int buttonMargin = BUTTON_MARGIN;
        int minWidth = wideTextWidth + buttonMargin;
        int normalWidth = ((int) UiUtil.measureSingleLineTextWidth(this.tipsButtonGoToNormal)) + buttonMargin;
        // Both buttons share the width of the wider one
        if (normalWidth >= minWidth) {
            minWidth = normalWidth;
        }
        LogFormatter.log("initView: ", minWidth, TAG);
        this.tipsButtonGoToNormal.setMinWidth(minWidth);
        this.tipsButtonGoToWide.setMinWidth(minWidth);
        this.tipsButtonGoToWide.setOnClickListener(this.onClickListener);
        this.tipsButtonGoToNormal.setOnClickListener(this.onClickListener);
    }

    /**
     * Skips the indicator only when the scene has tip data of length 4 whose first element is 0 or
     * less; in every other case it shows the indicator.
     */
    private void processAnimationUpdate(int processStatus) {
        Logger.d(TAG, "processAnimationUpdate processStatus = " + processStatus);
        int[] tipData = TipResourceUtil.getTipData(processStatus);
        if (tipData != null && tipData.length == 4 && tipData[0] <= 0) {
            return;
        }
        LogFormatter.log("processAnimationUpdate 100 processStatus = ", processStatus, TAG);
        showIndicatorBarLayout(processStatus);
    }

    /**
     * Reads the hint once per completed preview frame and stops when the key is absent. Only a
     * changed scene triggers the UI, flash and request updates, while the full status goes to
     * analyzeIdentifiedStatus on every frame.
     */
    private void processCaptureResult(CaptureResult captureResult) {
        Integer hint = captureResult.get(CaptureResultKeys2.SMART_SUGGEST_HINT);
        if (hint == null) {
            return;
        }
        int status = hint.intValue();
        int scene = status & 255;
        // Uses the full status, not the possibly mocked scene.
        this.isGroupLayoutNeedGone = isWideAngleSuggestOrAutoSwitch(status);
        // In test mock builds a readable mocked value replaces only the scene; "mock_read_null"
        // means no value, and an unparsable value keeps the scene from the hint.
        if (CustomConfigurationUtil.testMockEnable()) {
            String mockedValue = new ReadMockInfo("mock_master_ai.txt", "HIHONOR_SMART_SUGGEST_HINT").getMockedValue();
            if (!"mock_read_null".equals(mockedValue)) {
                try {
                    scene = Integer.parseInt(mockedValue);
                } catch (NumberFormatException e) {
                    Logger.e(TAG, "NumberFormatException when read the mock file");
                }
            }
        }
        if (this.mCurrentScene != scene) {
            DebugLog.appendAndLog(StringFormatter.join("scene has changed, new scene is: ", scene, " old scene is: "), this.mCurrentScene, TAG);
            this.mCurrentScene = scene;
            // On algo arch 1 the new scene is written to both flows, and a preview capture is
            // issued right away.
            if (Util.isAlgoArch1()) {
                this.env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.AI_SCENE_HINT, Integer.valueOf(this.mCurrentScene));
                this.env.getMode().getCaptureFlow().setParameter(CaptureRequestKeys.AI_SCENE_HINT, Integer.valueOf(this.mCurrentScene));
                this.env.getMode().getPreviewFlow().capture(null);
                DebugLog.appendAndLog(new StringBuilder().append("ai scene hint: "), this.mCurrentScene, TAG);
            }
            int currentScene = this.mCurrentScene;
            // Scene 0 is not reported, but it still refreshes the UI, which then hides the tip or
            // the bar if 0 is not a valid scene.
            if (currentScene != 0) {
                ReporterWrap.reportSmartAssistant(1226, String.format(Locale.ENGLISH, "{mode:%d}", Integer.valueOf(currentScene)));
            }
            refreshui(this.mCurrentScene);
            checkGroupPhotoLayout(this.mCurrentScene);
            refreshFlashStatus();
        }
        // Composition tips and zoom stepping run only on products where front camera zoom is
        // supported.
        if (CustomConfigurationUtil.isFrontCameraSupportZoom()) {
            analyzeIdentifiedStatus(status);
        }
    }

    /**
     * Handles only MSG_PROCESS_CONTINUOUS carrying an Integer status, and applies it only when it
     * differs from currentAiStatus.
     */
    private void processHandlerMessage(Message message) {
        if (message.what != 100) {
            return;
        }
        Object obj = message.obj;
        if (obj == null) {
            return;
        }
        int processStatus = ((Integer) obj).intValue();
        int currentStatus = this.currentAiStatus;
        Logger.i(TAG, "handle MSG_PROCESS_CONTINUOUS processStatus = " + processStatus + ", currentStatus = " + currentStatus);
        if (processStatus != currentStatus) {
            // When the aided byte is exactly 262144, the zoom steps just below the main lens.
            // Example: a main lens zoom of 1.0 gives 0.99.
            if ((processStatus & 16711680) == 262144) {
                OpticalZoomSwitchService opticalZoomSwitchService = this.zoomSwitchService;
                if (opticalZoomSwitchService != null) {
                    opticalZoomSwitchService.setZoomValue(opticalZoomSwitchService.getMainLensZoom() * 0.99f);
                }
            }
            // Buttons update first, then both status fields record the applied status.
            updateCompositionTips(processStatus);
            this.currentAiStatus = processStatus;
            setContinuousStatus(processStatus);
        }
    }

    /**
     * Flash-off scenes post "on" to the menu configuration and disable FLASH under MASTER_AI; any
     * other scene posts "off" and passes a null conflict to clear it. Both steps are skipped when
     * the menu service is absent.
     */
    private void refreshFlashStatus() {
        StringBuilder sb;
        String str;
        if (isInFlashOffScene()) {
            if (this.menuConfigurationService != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        ((MenuConfigurationService.MenuConfigurationListener) SmartCaptureSceneFunction.this.menuConfigurationService).onConfigurationChanged(3, "config_ai_switch", "on");
                        SmartCaptureSceneFunction.this.env.getUiService().setConflictParam(FeatureId.FLASH, new ConflictParam().disable(), FeatureId.MASTER_AI);
                    }
                });
            }
            sb = new StringBuilder();
            str = "refreshFlashStatus: ON ";
        } else {
            if (this.menuConfigurationService != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        MenuConfigurationService menuConfigurationService = SmartCaptureSceneFunction.this.menuConfigurationService;
                        if (menuConfigurationService instanceof MenuConfigurationService.MenuConfigurationListener) {
                            ((MenuConfigurationService.MenuConfigurationListener) menuConfigurationService).onConfigurationChanged(3, "config_ai_switch", "off");
                        }
                        SmartCaptureSceneFunction.this.env.getUiService().setConflictParam(FeatureId.FLASH, null, FeatureId.MASTER_AI);
                    }
                });
            }
            sb = new StringBuilder();
            str = "refreshFlashStatus: OFF ";
        }
        DebugLog.appendAndLog(sb.append(str), this.mCurrentScene, TAG);
    }

    /**
     * Posts the whole update to the main thread after clearing the queue, so only the latest
     * scene's refresh runs. While detached it does nothing, which keeps the views hidden after
     * detach.
     */
    private void refreshui(final int scene) {
        if (!this.isAttached) {
            return;
        }
        this.handler.removeCallbacksAndMessages(null);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                String str;
                if (TipResourceUtil.isValidScene(scene)) {
                    androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(LogMessageBuilder.create("refreshUi(): isOldProductUi = "), SmartCaptureSceneFunction.this.isOldProductUi, SmartCaptureSceneFunction.TAG);
                    SmartCaptureSceneFunction smartCaptureSceneFunction = SmartCaptureSceneFunction.this;
                    // The new UI shows the indicator bar; the old UI resets the card, fades it in,
                    // sets its description and action, and schedules the margin animation.
                    if (!smartCaptureSceneFunction.isOldProductUi) {
                        smartCaptureSceneFunction.startLoading(scene);
                    } else {
                        smartCaptureSceneFunction.resetCaptureCard();
                        UiUtil.fadeScaleIn(SmartCaptureSceneFunction.this.smartCaptureTip, new UiUtil.ScaleAnimationWrap(0.5f, 0.7f, 0.85f, 0.85f, SmartCaptureSceneFunction.FADE_DURATION), true);
                        SmartCaptureSceneFunction.this.imageViewIcon.setContentDescription(SmartCaptureSceneFunction.this.getTipsString(scene));
                        SmartCaptureSceneFunction.this.smartCaptureTip.setActionName(scene);
                        SmartCaptureSceneFunction.this.doMarginAnimation();
                    }
                    // Both UIs then ask the move manager to refresh, through a further post.
                    SmartCaptureSceneFunction.this.uiControllerRefresh();
                    str = LogMessageBuilder.create("show scene icon when refresh UI, current scene is: ").append(scene).toString();
                } else {
                    SmartCaptureSceneFunction smartCaptureSceneFunction2 = SmartCaptureSceneFunction.this;
                    if (!smartCaptureSceneFunction2.isOldProductUi) {
                        smartCaptureSceneFunction2.hideIndicatorBar();
                    } else {
                        UiUtil.fadeScaleOut(smartCaptureSceneFunction2.smartCaptureTip, new UiUtil.ScaleAnimationWrap(0.5f, 0.7f, 0.85f, 0.85f, SmartCaptureSceneFunction.FADE_DURATION), true);
                    }
                    str = "hide smartCaptureTip when refresh UI";
                }
                Logger.d(SmartCaptureSceneFunction.TAG, str);
            }
        });
    }

    /**
     * Returns the tip card to its initial state: wrap_content width, the resource start
     * margin, an opaque background and layout, and INVISIBLE, which it stays until the fade in.
     */
    @TargetApi(11)
    private void resetCaptureCard() {
        // Stops the color animation started by doMarginAnimation before the card's layout and
        // alpha are restored.
        CircleColorAnimator.cancel();
        ViewGroup.LayoutParams layoutParams = this.linearLayout.getLayoutParams();
        RelativeLayout.LayoutParams relativeParams = layoutParams instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) layoutParams : null;
        if (relativeParams == null) {
            return;
        }
        relativeParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        relativeParams.setMarginStart(this.env.getContext().getResources().getDimensionPixelSize(R.dimen.smart_capture_scene_tips_text_marginStart));
        this.linearLayout.setLayoutParams(relativeParams);
        // Background alpha 255 is fully opaque.
        this.smartCaptureTip.getBackground().setAlpha(255);
        this.smartCaptureTip.setVisibility(View.INVISIBLE);
        this.linearLayout.setAlpha(1.0f);
        Logger.d(TAG, "resetCaptureCard: ");
    }

    /**
     * Boxes the status as the message obj, which processHandlerMessage unboxes.
     */
    private void sendProcessMessage(int what, int status, int delay) {
        Logger.i(TAG, "sendProcessMessage msg = " + what + ", status = " + status);
        this.handler.sendMessageDelayed(this.handler.obtainMessage(what, Integer.valueOf(status)), delay);
    }

    /**
     * The selected button gets transparent text and a "_sel" background, the other a "_nor" one.
     * In right-to-left layouts the left and right drawables swap, and currentTipsMode records the
     * choice.
     */
    private void setCompositionTipsButtonTextColor(boolean isNormalSelected) {
        if (isNormalSelected) {
            this.tipsButtonGoToNormal.setTextTransparent(true);
            this.tipsButtonGoToWide.setTextTransparent(false);
            if (AppUtil.isLayoutDirectionRtl()) {
                this.tipsButtonGoToNormal.setBackgroundResource(R.drawable.wide_angle_tab_right_sel);
                this.tipsButtonGoToWide.setBackgroundResource(R.drawable.wide_angle_tab_left_nor);
            } else {
                this.tipsButtonGoToNormal.setBackgroundResource(R.drawable.wide_angle_tab_left_sel);
                this.tipsButtonGoToWide.setBackgroundResource(R.drawable.wide_angle_tab_right_nor);
            }
            this.currentTipsMode = 1;
            return;
        }
        this.tipsButtonGoToNormal.setTextTransparent(false);
        this.tipsButtonGoToWide.setTextTransparent(true);
        if (AppUtil.isLayoutDirectionRtl()) {
            this.tipsButtonGoToNormal.setBackgroundResource(R.drawable.wide_angle_tab_right_nor);
            this.tipsButtonGoToWide.setBackgroundResource(R.drawable.wide_angle_tab_left_sel);
        } else {
            this.tipsButtonGoToNormal.setBackgroundResource(R.drawable.wide_angle_tab_left_nor);
            this.tipsButtonGoToWide.setBackgroundResource(R.drawable.wide_angle_tab_right_sel);
        }
        this.currentTipsMode = 2;
    }

    private synchronized void setContinuousStatus(int status) {
        this.continuousStatus = status;
        Logger.i(TAG, "setToContinuousStatus status = " + this.continuousStatus);
    }

    /**
     * The arrow and auto flags come from mCurrentScene, not from the status passed in.
     */
    private void showIndicatorBarLayout(int status) {
        int[] tipData = TipResourceUtil.getTipData(status);
        boolean isShowArrow = isShowArrow();
        boolean isAutoOn = isAutoOn();
        this.photoSceneDetectView.showIndicator(tipData, this.isShowSymbolAnim, isAutoOn, isShowArrow);
        this.isShowSymbolAnim = false;
    }

    private void startLoading(int status) {
        Logger.i(TAG, "startLoading");
        processAnimationUpdate(status);
    }

    // Toggles the stored switchable night setting; 1 means it was off and is now turned on
    private void switchableNight() {
        int isTurningOn = PreferencesUtil.readString("persist_on_awhile", "ai_switchable_night_key", "on").equals("off") ? 1 : 0;
        // Example: stored "off" gives 1, sends 0 and stores "on". Request 0 is the same value
        // preSetParameter sends for "on".
        applyRequest(CaptureRequestKeys.AI_SWITCHABLE_NIGHT, isTurningOn ^ 1);
        PreferencesUtil.writeString("persist_on_awhile", "ai_switchable_night_key", isTurningOn == 0 ? "off" : "on");
        this.photoSceneDetectView.updateSwitchState(isTurningOn, -1, false, false);
    }

    /**
     * Posted, so it runs after the UI changes already queued by refreshui.
     */
    private void uiControllerRefresh() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                if (SmartCaptureSceneFunction.this.uiController != null && SmartCaptureSceneFunction.this.uiController.getMoveManager() != null) {
                    SmartCaptureSceneFunction.this.uiController.getMoveManager().refresh();
                }
            }
        });
    }

    /**
     * Shows the buttons only when the aided byte is exactly 196608, and hides them (INVISIBLE) for
     * any other value. Nothing changes when the layout is null or already in the required state.
     */
    private void updateCompositionTips(final int status) {
        AppUtil.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                int aided = status & 16711680;
                Logger.i(SmartCaptureSceneFunction.TAG, "updateCompositionTips");
                if (SmartCaptureSceneFunction.this.tipsButtonLayout != null) {
                    // The selection on showing follows the zoom: below 1.0 the wide button is
                    // selected, otherwise the normal one.
                    if (aided == 196608 && SmartCaptureSceneFunction.this.tipsButtonLayout.getVisibility() != View.VISIBLE) {
                        SmartCaptureSceneFunction.this.tipsButtonLayout.setVisibility(View.VISIBLE);
                        if (SmartCaptureSceneFunction.this.currentZoomRatio < 1.0f) {
                            SmartCaptureSceneFunction.this.setCompositionTipsButtonTextColor(false);
                        } else {
                            SmartCaptureSceneFunction.this.setCompositionTipsButtonTextColor(true);
                        }
                        Logger.i(SmartCaptureSceneFunction.TAG, "updateCompositionTips go to visible");
                        return;
                    }
                    if (aided != 196608 && SmartCaptureSceneFunction.this.tipsButtonLayout.getVisibility() == View.VISIBLE) {
                        Logger.i(SmartCaptureSceneFunction.TAG, "updateCompositionTips go to invisible");
                        SmartCaptureSceneFunction.this.tipsButtonLayout.setVisibility(View.INVISIBLE);
                        return;
                    }
                    Logger.w(SmartCaptureSceneFunction.TAG, "no change");
                }
            }
        });
    }

    /**
     * Sets the key on the capture flow and then the preview flow before calling the preview flow's
     * capture, so stills and preview carry the same value. Does nothing when the mode or either
     * flow is absent.
     */
    protected <T> void applyRequest(CaptureRequest.Key<T> key, T value) {
        if (this.env.getMode() != null && this.env.getMode().getPreviewFlow() != null && this.env.getMode().getCaptureFlow() != null) {
            Logger.d(TAG, "applyRequest start key = " + key + ", value = " + value);
            this.env.getMode().getCaptureFlow().setParameter(key, value);
            this.env.getMode().getPreviewFlow().setParameter(key, value);
            this.env.getMode().getPreviewFlow().capture(null);
            Logger.d(TAG, "applyRequest end key = " + key + ", value = " + value);
        }
    }

    /**
     * Order matters here: the UI is prepared before its views are tagged and added, and the
     * requests are sent before the result callbacks start. The indicator itself is not added here;
     * it reaches the screen through getUiElements inside photoSceneDetectPlace.
     */
    @Override
    public void attach(@NonNull FunctionEnvironmentInterface functionEnvironmentInterface) {
        super.attach(functionEnvironmentInterface);
        this.isAttached = true;
        this.mCurrentScene = 0;
        this.isAiSuperNightSuggestSupportedForSH = ServiceHostCameraUtil.isAiSuperNightSuggestSupportedForSH(CameraUtil.getBackCameraCharacteristics());
        this.isNoConfigureStreamMasterAi = Boolean.valueOf(ServiceHostCameraUtil.isShMasterAiNoReconfigureSupported(this.env.getCharacteristics()));
        prepareFunctionUi();
        // Enabling master AI is skipped when the service host supports master AI without
        // reconfiguring the stream; detach mirrors this with value 0.
        if (!this.isNoConfigureStreamMasterAi.booleanValue()) {
            applyRequest(Key.MASTER_AI_ENABLE, (byte) 1);
        }
        preSetParameter();
        // The pre-capture handler and the still capture callback go on the capture flow; the hint
        // callback goes on the preview flow.
        this.env.getMode().getCaptureFlow().addPreCaptureHandler(this.mPreCaptureHandler);
        this.env.getMode().getPreviewFlow().addCaptureCallback(this.mCaptureCallback);
        this.captureStartedCallback = new CaptureStartedCallback();
        this.env.getMode().getCaptureFlow().addCaptureCallback(this.captureStartedCallback);
        this.env.getUiService().addViewIn(this.groupPhotoLayout, Location.PREVIEW_AREA);
        this.smartCaptureTip.setTag("view_tag_intelligence_smart_assistant_tips");
        this.env.getUiService().addViewIn(this.smartCaptureTip, Location.INTELLIGENCE_AREA);
        this.photoSceneDetectView.setTag("view_tag_intelligence_smart_assistant_indicatorbar");
        this.tipsButtonLayout.setTag("view_tag_intelligence_smart_assistant_composition_tip");
        this.env.getUiService().addViewIn(this.tipsButtonLayout, Location.INTELLIGENCE_AREA);
        this.blackScreenService = this.env.getPlatformService().getService(BlackScreenService.class);
        this.userActionService = this.env.getPlatformService().getService(UserActionService.class);
        this.zoomSwitchService = this.env.getPlatformService().getService(OpticalZoomSwitchService.class);
        this.menuConfigurationService = this.env.getPlatformService().getService(MenuConfigurationService.class);
        BlackScreenService blackScreenService = this.blackScreenService;
        if (blackScreenService != null) {
            blackScreenService.addCallback(this.mBlackScreenStateCallback);
        }
        this.persister.init(this.env.getContext(), this.env.getPlatformService());
        this.env.getBus().register(this);
        ActivityLifeCycleService activityLifeCycleService = this.env.getPlatformService().getService(ActivityLifeCycleService.class);
        this.activityLifeCycleService = activityLifeCycleService;
        if (activityLifeCycleService != null) {
            activityLifeCycleService.addCallback(this.mLifeCycleListener);
        }
        this.env.getUiService().addUiTypeCallback(this.photoSceneDetectView);
        this.persister.init(this.env.getContext(), this.env.getPlatformService());
        this.uiController = StringFormatter.getService(this.env, UiController.class);
        // The doc-scan controller exists only when text-coordinate detection is supported; detach
        // releases it under the same flag.
        Boolean isSupported = Boolean.valueOf(ServiceHostCameraUtil.isTextCoordDetectionSupport(this.env.getCharacteristics()));
        this.isTextCoordDetectionSupport = isSupported;
        if (isSupported.booleanValue()) {
            this.docScanCoordsController = new DocScanCoordsController();
            this.docScanCoordsController.init(this.env.getContext());
        }
    }

    /**
     * Shows the group-photo guide only for scene 10, sized to the preview, and hides it whenever
     * the aided bits flag a wide suggestion or auto switch. Nothing runs until both views exist.
     */
    protected void checkGroupPhotoLayout(final int scene) {
        if (this.groupPhotoLayout != null && this.groupPhotoImageView != null) {
            HandlerThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    androidx.constraintlayout.core.LogAndTextHelper.appendAndLog(LogMessageBuilder.create("isGroupLayoutNeedGone: "), SmartCaptureSceneFunction.this.isGroupLayoutNeedGone, SmartCaptureSceneFunction.TAG);
                    if (SmartCaptureSceneFunction.this.isGroupLayoutNeedGone) {
                        SmartCaptureSceneFunction.this.groupPhotoLayout.setVisibility(View.GONE);
                        return;
                    }
                    if (scene == 10) {
                        SmartCaptureSceneFunction.this.layoutGroupPhoto();
                        SmartCaptureSceneFunction.this.groupPhotoLayout.setVisibility(View.VISIBLE);
                    } else {
                        SmartCaptureSceneFunction.this.groupPhotoLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Unregisters in roughly the reverse of attach. Clearing isAttached before hiding keeps a late
     * capture result or refreshui from showing the views again.
     */
    @Override
    public void detach(boolean isRemoved) {
        DebugLog.appendAndLog(LogMessageBuilder.create("detach mCurrentScene="), this.mCurrentScene, TAG);
        if (this.env.getMode() != null) {
            this.env.getMode().getCaptureFlow().removePreCaptureHandler(this.mPreCaptureHandler);
            this.env.getMode().getPreviewFlow().removeCaptureCallback(this.mCaptureCallback);
            if (this.captureStartedCallback != null) {
                this.env.getMode().getCaptureFlow().removeCaptureCallback(this.captureStartedCallback);
                this.captureStartedCallback = null;
            }
        }
        if (this.blackScreenService != null) {
            this.blackScreenService.removeCallback(this.mBlackScreenStateCallback);
        }
        this.isAttached = false;
        // The new UI clears pending handler work and hides the bar; the old UI fades the card and
        // hides the group layout, both through the handler.
        if (!this.isOldProductUi) {
            this.handler.removeCallbacksAndMessages(null);
            hideIndicatorBar();
        } else {
            hideChildViews();
            detachGroupPhotoLayout();
        }
        // Runs on the main thread so that clearing both statuses comes after any status update
        // already running there.
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                if (SmartCaptureSceneFunction.this.tipsButtonLayout != null) {
                    SmartCaptureSceneFunction.this.tipsButtonLayout.setVisibility(View.GONE);
                }
                SmartCaptureSceneFunction.this.setContinuousStatus(0);
                SmartCaptureSceneFunction.this.currentAiStatus = 0;
            }
        });
        if (!this.isNoConfigureStreamMasterAi.booleanValue()) {
            applyRequest(Key.MASTER_AI_ENABLE, (byte) 0);
        }
        this.env.getUiService().removeViewIn(this.groupPhotoLayout, Location.PREVIEW_AREA);
        this.env.getUiService().removeViewIn(this.smartCaptureTip, Location.INTELLIGENCE_AREA);
        this.env.getUiService().removeViewIn(this.tipsButtonLayout, Location.INTELLIGENCE_AREA);
        this.env.getBus().unregister(this);
        // Uses the same flag that guarded the controller's creation in attach.
        if (this.isTextCoordDetectionSupport.booleanValue()) {
            this.docScanCoordsController.release();
            this.docScanCoordsController = null;
        }
        super.detach(isRemoved);
    }

    @Override
    @NonNull
    public FeatureId getFeatureId() {
        return FeatureId.PHOTO_SMART_CAPTURESCENE_SH;
    }

    /**
     * Called while this class's fields are being initialized, to build mCaptureCallback; an
     * override therefore runs before a subclass's own fields are set.
     */
    protected int getSourceType() {
        return DEFAULT;
    }

    /**
     * The feature offers only "on" and "off".
     */
    @Override
    @Nullable
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(Arrays.asList("on", "off"));
    }

    /**
     * The indicator's place frame is the view offered to the UI, always with the value "on".
     */
    @Override
    @Nullable
    public UiElementInterface getUiElements(@NonNull Context context) {
        return new CustomUiElement().setView(this.photoSceneDetectPlace).setValue("on");
    }

    /**
     * Runs on the main thread; used by the new UI in refreshui and detach.
     */
    protected void hideIndicatorBar() {
        HandlerThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                SmartCaptureSceneFunction.this.photoSceneDetectView.setIndicatorShown(false);
            }
        });
    }

    /**
     * Also refreshes isOldProductUi as a side effect. A back camera with AI2 available is never
     * offered this feature; any other camera depends on isAiAvailable.
     */
    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface functionEnvironmentInterface) {
        SilentCameraCharacteristics characteristics = functionEnvironmentInterface.getCharacteristics();
        isSupportMasterAiAndSmartCapture();
        if (!CameraUtil.isFrontCamera(characteristics) && CustomConfigurationUtil.isAi2Available(functionEnvironmentInterface.getContext(), characteristics)) {
            return false;
        }
        return CustomConfigurationUtil.isAiAvailable(functionEnvironmentInterface.getContext(), characteristics);
    }

    /**
     * Undoes what outlives detach: the lifecycle callback, the UI type callback, the indicator
     * view and the persister.
     */
    protected void onActivityDestroy() {
        ActivityLifeCycleService activityLifeCycleService = this.activityLifeCycleService;
        if (activityLifeCycleService != null) {
            activityLifeCycleService.removeCallback(this.mLifeCycleListener);
        }
        this.env.getUiService().removeUiTypeCallback(this.photoSceneDetectView);
        this.photoSceneDetectView.release();
        this.persister.destroy();
    }

    /**
     * Sticky, so the last preview size is also delivered when the bus registration in attach
     * happens. Sizes are ignored when missing.
     */
    @Subscribe(sticky = true)
    public void onPreviewSizeChanged(@NonNull CameraEvent.PreviewSizeChanged previewSizeChanged) {
        Size size = previewSizeChanged.getSize();
        if (size == null) {
            return;
        }
        // Example: 1440x1080 gives 1.333; the guide is then laid out again for the current scene
        // on the handler.
        this.currentPreviewRatio = (double) size.getWidth() / size.getHeight();
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                SmartCaptureSceneFunction smartCaptureSceneFunction = SmartCaptureSceneFunction.this;
                smartCaptureSceneFunction.checkGroupPhotoLayout(smartCaptureSceneFunction.mCurrentScene);
            }
        });
        Logger.d(TAG, "layoutGroupPhoto, currentPreviewRatio = " + this.currentPreviewRatio);
    }

    /**
     * Sticky event; the ratio is always stored, but the buttons are restyled only while visible.
     */
    @Subscribe(sticky = true)
    public void onZoomRatioChanged(@NonNull GlobalChangeEvent.ZoomRatioChanged zoomRatioChanged) {
        this.currentZoomRatio = zoomRatioChanged.getRatio();
        boolean isTipsVisible = false;
        LinearLayout linearLayout = this.tipsButtonLayout;
        if (linearLayout != null && linearLayout.getVisibility() == View.VISIBLE) {
            isTipsVisible = true;
        }
        if (isTipsVisible) {
            HandlerThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // currentTipsMode avoids restyling when the selection already matches the side
                    // of 1.0 the zoom is on. Example: 0.6 with mode 1 selects wide.
                    if (SmartCaptureSceneFunction.this.currentZoomRatio < 1.0f && SmartCaptureSceneFunction.this.currentTipsMode != 2) {
                        SmartCaptureSceneFunction.this.setCompositionTipsButtonTextColor(false);
                    } else if (SmartCaptureSceneFunction.this.currentZoomRatio >= 1.0f && SmartCaptureSceneFunction.this.currentTipsMode != 1) {
                        SmartCaptureSceneFunction.this.setCompositionTipsButtonTextColor(true);
                    } else {
                        Logger.w(SmartCaptureSceneFunction.TAG, "no change");
                    }
                }
            });
        }
    }

    /**
     * Sets the scene without any UI, flash or request update, so the next hint with this scene
     * counts as no change.
     */
    protected void setCurrentScene(int scene) {
        this.mCurrentScene = scene;
    }
}
