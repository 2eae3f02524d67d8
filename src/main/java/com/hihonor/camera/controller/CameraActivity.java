/*
 * Runs the camera's main activity. At launch it reads shortcut, voice-assistant, smart-assistant,
 * store-show, rapid-start and waterproof-case triggers, plus the stored mode checks, and writes
 * the chosen camera id and mode into PreferencesUtil before CameraApi2Module is created, so the
 * module starts from that saved choice. Lifecycle callbacks, keys, touches and results are
 * forwarded to the module, a CameraStateTracker and an optional CameraSessionHelper, and most
 * lifecycle tasks return early when isAppSupported is false. A launch shows a welcome page, a user
 * guide or the camera directly; in the first two cases the module is created in stage and finished
 * later by resumeCreatedModule. Secure lock-screen launches register receivers that finish the
 * activity, and CameraStartTimer flags set at create or resume are closed on the first preview
 * frame or on pause.
 */
package com.hihonor.camera.controller;

import splitloader.AssetPathRegistry;
import bundle.BundleArgs;
import camerastate.CameraModeStateHelper;
import startup.StartupWarmUpHelper;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.camera.R;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.CacheFileService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.controller.CameraApplication;
import com.hihonor.camera2.controller.CameraEventHelper;
import com.hihonor.camera2.controller.OverTemperatureController;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.externalflash.ExternalFlashManager;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.function.resolution.uiservice.EffectResolutionProvider;
import com.hihonor.camera2.ui.UiModelManager;
import com.hihonor.camera2.ui.container.modeswitch.presenter.MoreSwitchPresenter;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.element.UserGuideLayout;
import com.hihonor.camera2.ui.element.selectitemview.WelcomePageLayout;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.model.HwResourceModel;
import com.hihonor.camera2.ui.model.NotchType;
import com.hihonor.camera2.ui.model.UiInfo;
import com.hihonor.camera2.uiservice.UiServiceImpl;
import com.hihonor.camera2.uiservice.container.FunctionAreaPanelController;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraPerformanceRadar;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.FoldScreenManager;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.HnPcModeUtil;
import com.hihonor.camera2.utils.LocationUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PermissionUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.SimConfigurationUtil;
import com.hihonor.camera2.utils.SlowmotionUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.camera2.utils.radar.CameraBusinessRadar;
import com.hihonor.camera2.utils.radar.CameraDftReporter;
import com.hihonor.gallery.app.ICameraInteractService;
import com.hihonor.secure.android.common.intent.SafeIntent;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwlayoutpattern.widget.WelcomePageLinearLayout;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.util.AppSupportDialog;
import com.hihonor.util.CameraStartTimer;
import com.hihonor.util.FeatureGateUtil;
import com.hihonor.util.ProcessUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

public class CameraActivity extends com.hihonor.camera2.controller.CameraBaseActivity implements BusController
{
    /**
     * Log tag passed to Logger and Log.begin throughout the class; some calls spell the same text
     * inline instead.
     */
    private static final String CAMERA_ACTIVITY = "CameraActivity";

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Request code for the camera-extension result: onActivityResult matches it to read "cameraId"
     * and "mode" back from the returned intent.
     */
    private static final int REQUEST_CODE_FOR_CAMERA2EXT = 1002;

    /**
     * Location request code shared by requestLocationPermissionIfNeeded and agreeWelcomePage, so
     * one branch in onRequestPermissionsResult handles the answer from either path.
     */
    private static final int PERMISSIONS_REQUEST_FOR_LOCATION = 20000;

    /**
     * Mode class names whose group state persistCameraIdAndMode saves through
     * persistModeGroupState; the static block below fills the seven entries once per class load.
     */
    private static final ArrayList<String> groupModeList
            = new ArrayList<>(10);
    /**
     * Monitor held while restoreAssetPath adds asset paths, so two threads calling getResources do
     * not add paths at the same time.
     */
    private Object resourceLock = new Object();

    /**
     * Becomes true only when AppUtil.appSupport returns -1 in onCreateTasks; while false, destroy,
     * pause, stop, resume and start tasks return at once.
     */
    private boolean isAppSupported = false;
    /**
     * Created in onCreateTasks and set to null in onDestroyTasks, so each use below checks for
     * null first.
     */
    private CameraStateTracker stateTracker = null;

    // for timer
    private long createTime = 0;
    /**
     * Set by onNewIntentTasks and cleared in onPauseTasks, so it is true only between a new intent
     * and the next pause.
     */
    boolean hasNewIntent;
    /**
     * Last focus state from onWindowFocusChanged, replayed to a module created or resumed after
     * focus already arrived, as in onModuleResume and userGuideListener.
     */
    private boolean hasWindowFocus;
    /**
     * Posts receiver work and the delayed initWindow onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Background looper handler used only to log memory at the end of onResumeTasks, so the log
     * call stays off the main thread.
     */
    private Handler backgroundHandler = new Handler(HandlerThreadUtil.getLooper());
    /**
     * Package-private; null until onModuleCreateCommon or onModuleResume builds it, so the getters
     * below return null before then.
     */
    CameraApi2Module cameraModule;
    /**
     * Built by onModuleCreateCommon only for entry types whose bits all lie inside 0x30; every
     * call site checks for null.
     */
    private CameraSessionHelper sessionHelper;
    /**
     * True from onPauseTasks until onResumeTasks clears it; exposed through isPaused().
     */
    private boolean isPaused = false;
    /**
     * While true, touches take the default view path, keys other than back are swallowed and the
     * module's pause and resume are skipped.
     */
    private boolean isUserGuideShowing = false;
    /**
     * Set only when initWindow adds FLAG_SHOW_WHEN_LOCKED; while false, each onResumeTasks runs
     * initWindow again.
     */
    private boolean isWindowInitialized = false;
    /**
     * Entry type read once in onCreateTasks; bit tests such as (entryType & 7) choose the guide
     * and preference paths.
     */
    private int entryType;
    /**
     * Created in onCreateTasks, handed to every CameraApi2Module built here, and released in
     * onDestroyTasks.
     */
    private OverTemperatureController overTemperatureController;
    /**
     * AssetManager for which registered asset paths were last restored; getResources compares
     * against it to spot a replaced AssetManager.
     */
    private AssetManager lastAssets;
    /**
     * Created lazily on the first preview frame, then told about pause in onPauseTasks.
     */
    private CameraEventHelper cameraEventHelper;
    /**
     * Set only for the standard welcome layout; continueWelcomePage hides it after showing the
     * guide.
     */
    private WelcomePageLayout welcomePageLayout;

    // values parsed from the third-party camera intent
    private String defaultMode;
    /**
     * Persisted camera id read when a default mode is supplied; onPauseTasks and onStopTasks write
     * start ids only while it differs from defaultCameraId.
     */
    private String lastCameraId;
    private String defaultCameraId;

    /**
     * Starts true and then holds the result of createModule or createModuleInStage; onPauseTasks
     * skips module pause and later steps when it is false.
     */
    private boolean isModuleCreated = true;

    /**
     * True after a staged create behind the welcome page or user guide; resumeCreatedModule clears
     * it once the module is resumed.
     */
    private boolean isModuleCreateDeferred = false;

    /**
     * multi window.
     */
    private boolean multiWindowStarted = false;

    /**
     * onCreateTasks sets this after handling the smart-assistant intent so the first onResumeTasks
     * skips it; that resume clears the flag so later resumes handle the intent again.
     */
    private boolean hasHandledShortcut = false;

    /**
     * Same one-resume skip as hasHandledShortcut, for the voice-assistant intent.
     */
    private boolean hasHandledVoiceIntent = false;

    /**
     * Same one-resume skip, for the rapid-start persist that onCreateTasks already did.
     */
    private boolean hasHandledStoreIntent = false;

    /**
     * Set when a shortcut or smart-assistant target needs the fold flip tip; onModuleResume passes
     * it once to the module and resets it, and onPauseTasks also clears it.
     */
    private boolean shouldShowFlipTip = false;

    /**
     * Guards registerHomeKeyReceivers against double registration and onDestroyTasks against
     * unregistering receivers that were never added.
     */
    private boolean isReceiversRegistered = false;

    /**
     * Becomes true in hideSurfaceViewLeakCover; isSurfaceReadyForLandscape reads it and nothing
     * here resets it.
     */
    private boolean isSurfaceCoverHidden = false;

    static
    {
        // Each add runs once in the static initializer, so the list is complete before any
        // instance calls persistCameraIdAndMode.
        groupModeList.add("com.hihonor.camera2.mode.livephoto.LivePhotoMode");
        groupModeList.add("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");
        groupModeList.add("com.hihonor.camera2.mode.whiteblack.WhiteBlackMode");
        groupModeList.add("com.hihonor.camera2.mode.prophoto.ProPhotoMode");
        groupModeList.add("com.hihonor.camera2.mode.video.VideoMode");
        groupModeList.add("com.hihonor.camera2.mode.photo.PhotoMode");
        groupModeList.add("com.hihonor.camera2.mode.movie.MovieMode");
    }

    /**
     * handle screen off.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver()
    {
        // Registered only by registerHomeKeyReceivers for secure launches, listening for
        // ACTION_SCREEN_OFF.
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // The work is posted to the main looper rather than done inside onReceive. The
            // underwater mode keeps running with the screen off.
            mainHandler.post(() -> {
                if (!isUnderWaterMode(CameraActivity.this))
                {
                    SecurityUtil.safeFinishActivity(CameraActivity.this);
                }
            });
        }
    };

    /**
     * Stops onResumeTasks from calling showUserGuide again once onCreateTasks or
     * continueWelcomePage has shown it.
     */
    private boolean isUserGuideShown = false;

    /**
     * Called when the user leaves the guide: hard-start timing ends, the staged module is resumed,
     * the focus seen while the guide showed is replayed, then onModuleResume runs the module's
     * resume.
     */
    private UserGuideLayout.UserGuideStateChangedListener userGuideListener =
            new UserGuideLayout.UserGuideStateChangedListener()
    {
        @Override
        public final void onUserGuideExit()
        {
            isUserGuideShowing = false;

            // Only entries with none of the low three bits set record the general guide as done;
            // for example entryType 16 gives 16 & 7 = 0 and writes "done", while 1 gives 1 and
            // skips it.
            if ((entryType & 7) == 0)
            {
                PreferencesUtil.writeString("persist_never_restore", "user_guidance",
                        "done");
            }

            finishCameraHardStart(CameraActivity.this);
            // Must run before onModuleResume: it clears isModuleCreateDeferred, so onModuleResume
            // takes its logging branch instead of resuming the staged module twice.
            resumeCreatedModule(CameraActivity.this);
            if (cameraModule != null)
            {
                cameraModule.onWindowFocusChanged(hasWindowFocus);
            }
            onModuleResume();
        }
    };

    /**
     * Finishes the activity when ACTION_CLOSE_SYSTEM_DIALOGS arrives with reason "homekey"; other
     * reasons are ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (intent == null)
            {
                return;
            }
            // The action and extra are read through a SafeIntent wrapper, not the raw intent.
            SafeIntent safeIntent = new SafeIntent(intent);
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(safeIntent.getAction())
                    && "homekey".equals(safeIntent.getStringExtra("reason")))
            {
                SecurityUtil.safeFinishActivity(CameraActivity.this);
            }
        }
    };

    /**
     * Finishes the activity on the "com.hihonor.action.HOME_PRESSED" broadcast; other actions only
     * produce the log line.
     */
    private BroadcastReceiver homePressedReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, @NonNull Intent intent)
        {
            if (intent == null)
            {
                Logger.e(CAMERA_ACTIVITY, "intent is null");
                return;
            }
            String action = intent.getAction();
            Logger.i(CAMERA_ACTIVITY, "received is security camera homeKey broadcast!");
            if ("com.hihonor.action.HOME_PRESSED".equals(action))
            {
                Logger.i(CAMERA_ACTIVITY, "camera is exit!");
                SecurityUtil.safeFinishActivity(CameraActivity.this);
            }
        }
    };

    /**
     * Null until showUserGuide inflates the guide layout; pause, resume and configuration handling
     * check it before use.
     */
    private UserGuideLayout userGuideLayout;

    /**
     * Set by setSurfaceViewStatusCallback and told once relayout is possible when
     * hideSurfaceViewLeakCover runs.
     */
    private SurfaceViewStatusCallback surfaceViewStatusCallback;


    @Override
    public final boolean dispatchTouchEvent(MotionEvent arg0)
    {
        // While the guide shows, touches take the normal view path so the guide's own views
        // receive them.
        if (isUserGuideShowing)
        {
            return super.dispatchTouchEvent(arg0);
        }

        // With no module the event is reported as not consumed and views never see it.
        if (cameraModule == null)
        {
            Logger.d(CAMERA_ACTIVITY, "cameraModule is null");
            return false;
        }
        // Outside the guide every touch goes to the module first; it can reach the views through
        // superDispatchTouchEvent.
        return cameraModule.handleTouchEvent(arg0);
    }

    /**
     * Gives the module the framework's default dispatch, which the override above bypasses.
     */
    public final boolean superDispatchTouchEvent(MotionEvent arg0)
    {
        return super.dispatchTouchEvent(arg0);
    }

    @Override
    protected void onCreateTasks(Bundle savedInstanceState)
    {
        Log log = Log.begin("CameraActivity", "onCreateTasks");

        // requestFeature must be called before setContentView
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        // Runs before the support check, so a pending alarm for this activity is cancelled even
        // when the app turns out unsupported.
        cancelAlarmManagerForProcessKilling();
        int appResult = AppUtil.appSupport();
        // Any result other than -1 shows the support dialog and returns with isAppSupported still
        // false, which turns the other lifecycle tasks into no-ops.
        if (appResult != -1)
        {
            AppSupportDialog.create(this, appResult).show();
            return;
        }
        else
        {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // The display decoration mode is set on the window's own attributes through the
            // LayoutParamsEx wrapper.
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(attrs);
            layoutParamsEx.setDisplayDecoMode(1);
            isAppSupported = true;

            // used for camera start time monitor begin
            createTime = System.currentTimeMillis();
            CameraStartTimer.setStartTime(createTime);

            AppUtil.setIsActivityRunning(true);
            Application application = this.getApplication();
            // With no CameraApplication or no hard start in progress this launch is timed as cold;
            // otherwise hard-start timing continues and the cold flag is not set.
            if (!(application instanceof CameraApplication)
                    || !((CameraApplication) application).isHardStart())
            {
                CameraPerformanceRadar.reportCameraColdStartBegin();
                CameraStartTimer.setStartTime(System.currentTimeMillis());
                CameraStartTimer.setColdStart(true);
            }
            else
            {
                CameraPerformanceRadar.reportPerformanceRadar(
                        "JLID_CAMERA_ONCREATE", "JLID_CAMERA_ONCREATE");
                CameraPerformanceRadar.reportCameraHardStartBegin();
                CameraStartTimer.setHardStart(true);
            }
            AppUtil.setColdStart(true);
            if (Util.isStartingFromRapid())
            {
                this.overridePendingTransition(0, 0);
            }
            SafeIntent intent = new SafeIntent(this.getIntent());
            // For a bot launch over the secure lock, a VIEW action is rewritten on the activity's
            // own intent, so every later isSecureCameraIntent call, which reads getIntent(),
            // returns true.
            if (ActivityUtil.isCalledFromBotAndSecureLock(this, intent))
            {
                boolean hasCurrentIntent = true;
                if (Intent.ACTION_VIEW.equals(intent.getAction()))
                {
                    Logger.i(CAMERA_ACTIVITY, "set action from view to secure");
                    SecureCameraActivity.finishCachedActivity();
                    Intent newIntent = this.getIntent();
                    if (newIntent == null)
                    {
                        hasCurrentIntent = false;
                    }
                    else
                    {
                        newIntent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
                        // the copy handled below is set back as the activity's intent: it stays secure too
                        intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
                    }
                }
                if (hasCurrentIntent)
                {
                    // registerHomeKeyReceivers may run both here and below; the second call
                    // returns early on isReceiversRegistered.
                    if (isSecureCameraIntent())
                    {
                        this.setShowWhenLocked(true);
                        this.setTurnScreenOn(true);
                        registerHomeKeyReceivers();
                    }
                    handleBotSecureLaunch();
                }
            }
            ProcessUtil.attach(this);
            stateTracker = new CameraStateTracker(this);

            Log sublog = Log.begin(CAMERA_ACTIVITY, "new OverTemperatureController");
            overTemperatureController = new OverTemperatureController(this);
            sublog.end();

            // init entrytype
            int entryMode = ActivityUtil.getCameraEntryType(this);
            entryType = entryMode;
            ActivityUtil.setEntryType(entryMode);
            if (isSecureCameraIntent())
            {
                Window window = getWindow();
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                // Secure launches show over the keyguard through the legacy window flag as well as
                // the setShowWhenLocked call above.
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
                window.setAttributes(localLayoutParams);
                registerHomeKeyReceivers();
            }

            // Shortcut parsing must come before the isCalledFromShortcut check, which reads what
            // it parsed.
            ActivityUtil.parsShortcutAction(intent);
            if (ActivityUtil.isCalledFromShortcut())
            {
                if (CameraUtil.isSimplePattern())
                {
                    ActivityUtil.setIsShowDialogFromShortCutsHnVoice(true);
                }
                Logger.i(CAMERA_ACTIVITY, "called from shortcut");
                String newCameraId = com.hihonor.util.RearSelfieUiHelper.getCameraId(intent);
                String newMode = com.hihonor.util.RearSelfieUiHelper.getMode(intent);
                if (isFoldDisplayTarget(newCameraId))
                {
                    shouldShowFlipTip = true;
                }
                String originMode = PreferencesUtil.getPersistMode();
                // A shortcut mode different from the persisted one writes "false" for the
                // indicator preference.
                if (newMode != null && !newMode.equals(originMode))
                {
                    PreferencesUtil.writeModeShowAsIndicator(this, "false");
                }
                boolean isDualButtonShown = false;
                // Dual-button path: not simple pattern, rear selfie supported, display mode 2,
                // outward fold, guide not needed, setting on, beauty mode. Then display mode
                // becomes 3 in every holder and the back camera is used.
                if (!CameraUtil.isSimplePattern()
                        && CameraUtil.isSupportRearCamSelfie()
                        && AppUtil.getDisplayMode() == 2
                        && CustomConfigurationUtil.isOutwardFoldProduct())
                {
                    boolean isPersistRearSelfieDualButtonOn = PreferencesUtil.isShowRearSelfieDualButton();
                    if (!needShowUserGuide(this.entryType) && isPersistRearSelfieDualButtonOn
                            && "com.hihonor.camera2.mode.beauty.BeautyMode".equals(newMode))
                    {
                        // show dual button
                        CameraModeStateHelper.setDualButtonShown(true);
                        CameraModeStateHelper.setDisplayModeState(3, true);
                        AppUtil.setDisplayMode(3);
                        FoldScreenManager.setDisplayMode(3);
                        RearCamSelfieManager.getInstance().setExtensionState(true);
                        newCameraId = ConstantValue.CAMERA_BACK_NAME;
                        isDualButtonShown = true;
                    }
                }
                // Without the dual button, beauty mode uses the back camera when rear selfie is
                // available in display mode 2, and otherwise the front camera.
                if (!isDualButtonShown)
                {
                    if (RearCamSelfieManager.getInstance().isRearSelfieAvailable() &&
                            "com.hihonor.camera2.mode.beauty.BeautyMode".equals(newMode)
                            && AppUtil.getDisplayMode() == 2)
                    {
                        newCameraId = ConstantValue.CAMERA_BACK_NAME;
                    }
                    else if (!ConstantValue.CAMERA_FRONT_NAME.equals(newCameraId)
                            && "com.hihonor.camera2.mode.beauty.BeautyMode".equals(newMode))
                    {
                        newCameraId = ConstantValue.CAMERA_FRONT_NAME;
                    }
                }

                // Rear-selfie override: for example a shortcut for a mode outside
                // REAR_CAM_SELFIE_MODE_LIST in display mode 2 becomes PhotoMode on the back
                // camera, while a listed mode is kept with the back camera.
                if (RearCamSelfieManager.getInstance().isRearSelfieAvailable()
                        && AppUtil.getDisplayMode() == 2)
                {
                    if (!ConstantValue.REAR_CAM_SELFIE_MODE_LIST.contains(newMode))
                    {
                        newMode = "com.hihonor.camera2.mode.photo.PhotoMode";
                    }
                    newCameraId = ConstantValue.CAMERA_BACK_NAME;
                }

                // Nothing is written when the shortcut gave no camera id or no mode, since
                // persistCameraIdAndMode returns on either null.
                persistCameraIdAndMode(newCameraId, newMode);
                ActivityUtil.setEntryTpyeForReport(ActivityUtil.EntryTypeReport.SHORTCUT.getValue());
            }
            handleSmartAssistantIntent(intent);
            // The flags are set even when the intent was not from an assistant, so only the first
            // onResumeTasks skips handling.
            hasHandledShortcut = true;
            handleVoiceAssistantIntent(intent);
            hasHandledVoiceIntent = true;
            // A rapid start always opens back-camera PhotoMode for the current entry type.
            if (ActivityUtil.isHandleRapid(this))
            {
                String cameraId = ConstantValue.CAMERA_BACK_NAME;
                PreferencesUtil.writePersistCameraId(ActivityUtil.getEntryType(), cameraId,
                        true);
                PreferencesUtil.writePersistMode(ActivityUtil.getEntryType(), "com.hihonor.camera2.mode.photo.PhotoMode",
                        true);
            }
            hasHandledStoreIntent = true;
            // The waterproof-case flag is consumed once: underwater mode on the back camera is
            // saved and the flag is cleared.
            if (Util.isStartFromWaterProofCase())
            {
                persistCameraIdAndMode(ConstantValue.CAMERA_BACK_NAME, "com.hihonor.camera2.mode.underwater.UnderWaterMode");
                Util.setStartFromWaterProofCase(false);
            }

            ActivityUtil.parseStoreShowAction(intent);
            if (ActivityUtil.isCalledFromStoreShow())
            {
                Logger.i(CAMERA_ACTIVITY, " called from store show ");
                String newCameraId = com.hihonor.util.StoreShowIntentParser.getCameraId(intent);
                String newMode = com.hihonor.util.StoreShowIntentParser.getMode(intent);
                // In simple pattern only modes listed in SIMPLE_PATTERN_MODE_LIST are accepted;
                // any other store-show request is ignored completely.
                if (!CameraUtil.isSimplePattern() || ConstantValue.SIMPLE_PATTERN_MODE_LIST.contains(newMode))
                {
                    List<com.hihonor.util.StoreShowIntentParser.StoreShowConfigItem> storeShowSettings = com.hihonor.util.StoreShowIntentParser.getConfigItems(intent);
                    AppUtil.setIsStoreShowSupport(true);
                    persistCameraIdAndMode(newCameraId, newMode);
                    if (storeShowSettings != null && !storeShowSettings.isEmpty())
                    {
                        for (com.hihonor.util.StoreShowIntentParser.StoreShowConfigItem item : storeShowSettings)
                        {
                            // Each config item becomes one preference write, applied after the
                            // camera id and mode are saved.
                            PreferencesUtil.writeString(item.getScenario(), item.getKey(), item.getCameraType(),
                                    item.getTag(), item.getValue());
                        }
                    }
                }
            }

            // Read after all launch-source writes above, so it reflects the shortcut, assistant
            // and store-show choices.
            String modeToStart = PreferencesUtil.readPersistMode(entryType, null);
            // A tailored-away mode is replaced by the entry type's default mode while the saved
            // camera id is kept; modeToStart keeps the value read before this reset.
            if (modeToStart != null && AppUtil.isTailorMode(modeToStart))
            {
                Logger.d(CAMERA_ACTIVITY, "reduce mode , delete default modename = " + modeToStart);
                String cameraIdToStart = PreferencesUtil.readPersistCameraId(entryType,
                        ConstantValue.CAMERA_BACK_NAME);
                String defaultMode = PreferencesUtil.getDefaultMode(entryType);
                persistCameraIdAndMode(cameraIdToStart, defaultMode);
            }
            // Modes barred from the secure camera fall back to the default mode with the indicator
            // cleared; the test uses modeToStart as read above.
            if (isSecureCameraIntent() && modeToStart != null &&
                    (MoreSwitchPresenter.getKeyGuardModes().contains(modeToStart) || FeatureGateUtil.isRestrictedMode(modeToStart)
                            || "com.hihonor.camera2.mode.superslowmotion.FreedomCreationSlowMotion".equals(modeToStart)
                            || "com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse".equals(modeToStart)
                            || "com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode".equals(modeToStart)))
            {
                Logger.debug(CAMERA_ACTIVITY, "{} is not Support SecureCamera", modeToStart);
                String cameraIdToStart = PreferencesUtil.readPersistCameraId(entryType,
                        ConstantValue.CAMERA_BACK_NAME);
                String defaultMode = PreferencesUtil.getDefaultMode(entryType);
                PreferencesUtil.writeModeShowAsIndicator(this, "false");
                persistCameraIdAndMode(cameraIdToStart, defaultMode);
            }
            SimConfigurationUtil.getCustomSimContryPath(this);

            PreferencesUtil.syncAllFromOldIfNeed();

            // Exactly one branch runs: welcome page, direct start, or user guide. Each creates the
            // module through onModuleCreateCommon, and both guarded branches create it only in
            // stage.
            if (needShowWelcomePage())
            {
                Logger.d(CAMERA_ACTIVITY, "need show dialog");
                getWindow().setFormat(PixelFormat.TRANSLUCENT);
                // The flip welcome layout is used on that fold product only in display mode 2; its
                // text, icons and buttons are filled once the view is attached to the window.
                if (CustomConfigurationUtil.isInwardFoldProductV()
                        && HwFoldScreenManagerEx.getDisplayMode() == 2)
                {
                    setContentView(R.layout.flip_welcome_page);
                    WelcomePageLinearLayout welcomePageView = (WelcomePageLinearLayout) findViewById(R.id.flip_welcome_page);
                    welcomePageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
                    {
                        @Override
                        public void onViewAttachedToWindow(View view)
                        {
                            setupWelcomePageText(welcomePageView);
                            setupWelcomeIcons(welcomePageView);
                            setupWelcomeButtons(welcomePageView);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View view)
                        {
                        }
                    });
                }
                else
                {
                    setContentView(R.layout.welcome_page);
                    welcomePageLayout = (WelcomePageLayout) findViewById(R.id.welcome_page_root);
                    welcomePageLayout.initLayout();
                    setupWelcomeContinueButtons();
                }
                onModuleCreateCommon();
                // A staged create leaves the module to be finished later by resumeCreatedModule
                // through onModuleResume.
                isModuleCreated = cameraModule.createModuleInStage(savedInstanceState, isSecureCameraIntent(), true);
                isModuleCreateDeferred = true;
                // Zeroing createTime keeps time spent on the welcome page out of the
                // create-to-first-frame measurement.
                createTime = 0;
            }
            else if (!needShowUserGuide(entryType))
            {
                Logger.d(CAMERA_ACTIVITY, "no need show dialog");
                isUserGuideShowing = false;
                requestLocationPermissionIfNeeded();

                onModuleCreateCommon();
                isModuleCreated = cameraModule.createModule(savedInstanceState, isSecureCameraIntent());
            }
            else
            {
                Logger.d(CAMERA_ACTIVITY, "no need show dialog");
                // Marking the guide as shown keeps onResumeTasks from inflating it again on this
                // first resume.
                isUserGuideShown = true;
                onModuleCreateCommon();
                isModuleCreated = cameraModule.createModuleInStage(savedInstanceState, isSecureCameraIntent(), true);
                isModuleCreateDeferred = true;
                showUserGuide();
            }
            // Called on every supported launch, after the content view has been set by whichever
            // branch ran.
            initWindow();
            ActivityUtil.setImmersiveProductNavigationBar(this);

            if (CustomConfigurationUtil.isExternalFlashSupported())
            {
                ExternalFlashManager.getInstance().setFunctionEnvironment(getFunctionEnvironment());
            }
            ReporterWrap.atSimplePatterEntryType(modeToStart, !ActivityUtil.isCalledFromHwVoiceAssistant(intent));

            // Prescan start
            FunctionEnvironmentInterface funEnvironment = getFunctionEnvironment();
            if (funEnvironment != null)
            {
                CacheFileService fileService = funEnvironment.getPlatformService().getService(CacheFileService.class);
                if (fileService != null)
                {
                    fileService.scan(this);
                }
            }
        }
        log.end();
    }

    @Override
    protected final void onDestroyTasks()
    {
        // An unsupported launch never built its module, receivers or helpers, so there is nothing
        // to release.
        if (!isAppSupported)
        {
            Logger.d(CAMERA_ACTIVITY, "app not support");
            return;
        }
        Log log = Log.begin(CAMERA_ACTIVITY, "onDestroyTasks");
        ExternalFlashManager.getInstance().release();

        // Receivers are unregistered only when they were registered, which happens only for secure
        // intents.
        if (isSecureCameraIntent() && isReceiversRegistered)
        {
            ActivityUtil.unregisterReceiver(this, screenOffReceiver);
            ActivityUtil.unregisterReceiver(this, homeKeyReceiver);
            ActivityUtil.unregisterReceiver(this, homePressedReceiver);
            this.isReceiversRegistered = false;
        }

        if (cameraModule != null)
        {
            // The module sees activity destroy first, then its own destroy tasks.
            cameraModule.onActivityDestroy();
            cameraModule.onDestroyTasks();
        }
        stateTracker = null;

        if (sessionHelper != null)
        {
            sessionHelper.onDestroy();
        }
        sessionHelper = null;
        // Unless the cold-start mode is remembered, entry types 16 and 32 reset to back-camera
        // PhotoMode, and AI is turned off for back and front cameras.
        if (!CustomConfigurationUtil.isRememberColdStartmode())
        {
            int entryTypeForModule = ActivityUtil.getCameraEntryType(this);
            if (entryTypeForModule == 16
                    || entryTypeForModule == 32)
            {
                persistCameraIdAndMode(ConstantValue.CAMERA_BACK_NAME, "com.hihonor.camera2.mode.photo.PhotoMode");
            }
            if (CustomConfigurationUtil.isAiSwitchOn(ConstantValue.CAMERA_BACK_ID))
            {
                int cameraid = ConstantValue.CAMERA_BACK_ID;
                Logger.i(CAMERA_ACTIVITY, "turn off ai with camera " + cameraid);
                PreferencesUtil.setAiSwitchOn(cameraid, "off");
            }

            if (CustomConfigurationUtil.isAiSwitchOn(ConstantValue.CAMERA_FRONT_ID))
            {
                int cameraid = ConstantValue.CAMERA_FRONT_ID;
                Logger.i(CAMERA_ACTIVITY, "turn off ai with camera " + cameraid);
                PreferencesUtil.setAiSwitchOn(cameraid, "off");
            }
        }
        if (overTemperatureController != null)
        {
            overTemperatureController.onDestroy();
        }
        log.end();
    }

    public final void setSurfaceViewStatusCallback(SurfaceViewStatusCallback callback)
    {
        this.surfaceViewStatusCallback = callback;
    }

    @Override
    protected final void onNewIntentTasks(Intent intent)
    {
        // hasNewIntent stays true until the next onPauseTasks.
        SafeIntent safeIntent = new SafeIntent(intent);
        hasNewIntent = true;
        if (ActivityUtil.isCalledFromBotAndSecureLock(this, safeIntent))
        {
            // A VIEW intent over the secure lock finishes this activity and restarts the camera in
            // a new cleared task with the same intent, limited to this package; a missing target
            // is only logged.
            if (Intent.ACTION_VIEW.equals(safeIntent.getAction()))
            {
                Logger.i(CAMERA_ACTIVITY, "set action from view to secure");
                SecureCameraActivity.finishCachedActivity();
                SecurityUtil.safeFinishActivity(this);
                Logger.i(CAMERA_ACTIVITY, "from bot current activity is finish ");
                safeIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                safeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                safeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                safeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                safeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                safeIntent.setPackage("com.hihonor.camera");
                try
                {
                    startActivity(safeIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    Logger.e(CAMERA_ACTIVITY, CameraUtil.getExceptionMessage(e));
                }
            }
        }

        // The module and tracker still get the new intent, even in the restart case just above.
        if (cameraModule != null)
        {
            cameraModule.handleNewIntent(safeIntent);
        }
        if (stateTracker != null)
        {
            stateTracker.onNewIntent();
        }
    }

    @Override
    protected void onPauseTasks()
    {
        Log log = Log.begin("CameraActivity", "onPauseTasks");
        // Runs before the support check, so show-when-locked is dropped for non-secure intents
        // even when unsupported.
        if (!isSecureCameraIntent())
        {
            this.setShowWhenLocked(false);
        }
        if (!isAppSupported)
        {
            return;
        }
        hasNewIntent = false;
        isPaused = true;
        hasHandledShortcut = false;
        hasHandledVoiceIntent = false;

        // Fold products save the current display mode as a string so the next launch can read it.
        if (CustomConfigurationUtil.isFoldDispProduct())
        {
            PreferencesUtil.writeString("persist_forever",
                    "camera_product_display_mode", String.valueOf(AppUtil.getDisplayMode()));
            Logger.i(CAMERA_ACTIVITY, "write lastDisplayMode=" + AppUtil.getDisplayMode());
        }

        // All start-timing flags close here, so a pause before the first preview frame leaves
        // onFirstFrameDraw with the "start type error" branch.
        CameraStartTimer.setHardStart(false);
        Application application = this.getApplication();
        CameraPerformanceRadar.reportCameraHardStartEnd();
        if (application instanceof CameraApplication)
        {
            CameraApplication controlView = (CameraApplication) application;
            controlView.finishHardStart();
        }
        CameraStartTimer.setColdStart(false);
        CameraStartTimer.setHotStart(false);

        com.hihonor.util.BusUtil.reset();
        ActivityUtil.onPause();
        boolean isLcdCompensate = false;
        Log sublog = Log.begin("CameraActivity", "LcdCompensateChanged");
        getBus().post(new GlobalChangeEvent.LcdCompensateChanged(isLcdCompensate, -1));
        sublog.end();

        // For third-party launches that changed camera, the last camera id is written with tag "0"
        // here, and onStopTasks writes defaultCameraId with tag "1".
        if (null != defaultMode && null != lastCameraId && !lastCameraId.equals(defaultCameraId))
        {
            PreferencesUtil.writeStartCameraId(entryType, lastCameraId, "0");
        }
        // With no module created, the module pause and every step after it are skipped, including
        // PreferencesUtil.onPause.
        if (!isModuleCreated)
        {
            return;
        }
        // While the guide shows, the module was never resumed, so it is not paused either.
        if (cameraModule != null && !isUserGuideShowing)
        {
            cameraModule.onPauseTasks();
        }
        else
        {
            Logger.d(CAMERA_ACTIVITY, "cameraModule is null, or isUserGuideShowing is true.");
        }
        if (cameraEventHelper != null)
        {
            cameraEventHelper.onPause();
        }
        sublog = Log.begin("CameraActivity", "PreferencesUtil.onPause");
        PreferencesUtil.onPause();
        sublog.end();

        if (sessionHelper != null)
        {
            sessionHelper.onPause();
        }
        if (stateTracker != null)
        {
            stateTracker.onPause();
        }

        Util.setHasShowLowTempDialog(false);
        AppUtil.setIsActivityRunning(false);
        AppUtil.printDebugInfo();
        VoiceAssistantController.Holder.INSTANCE.release();
        if (userGuideLayout != null)
        {
            userGuideLayout.clearMessage();
        }
        shouldShowFlipTip = false;
        if (!ActivityUtil.isInMultiWindow(this))
        {
            multiWindowStarted = false;
        }
        // Movie and supernight video persist modes are reset for this entry type on every pause.
        PreferencesUtil.resetMovieVideoPersistMode(entryType, this, false);
        PreferencesUtil.resetSupernightVideoPersistMode(entryType, this);
        // Guide media playback is stopped while the guide shows. Otherwise the function-area panel
        // is hidden, but only for UiServiceImpl.
        if (isUserGuideShowing && userGuideLayout != null)
        {
            userGuideLayout.stopMediaPlayer();
        }
        else if (getFunctionEnvironment() != null && getFunctionEnvironment().getUiService() instanceof UiServiceImpl)
        {
            ((FunctionAreaPanelController) ((UiServiceImpl) getFunctionEnvironment().getUiService())
                    .getPanelController()).hide(false);
        }
        log.end();
        Logger.dmem(CAMERA_ACTIVITY, "onPauseTasks");
    }

    @Override
    protected final void onStopTasks()
    {
        if (!isAppSupported)
        {
            return;
        }
        // Writes defaultCameraId with tag "1" under the same condition onPauseTasks uses.
        if (null != defaultMode && null != lastCameraId && !lastCameraId.equals(defaultCameraId))
        {
            PreferencesUtil.writeStartCameraId(entryType, defaultCameraId, "1");
        }
        if (null != cameraModule)
        {
            cameraModule.onStopTasks();
        }
        // Stop halts the create-to-first-frame clock. Restart starts it again, so the next first
        // frame measures time from the restart.
        createTime = 0;
    }

    @Override
    protected void onResumeTasks()
    {
        Log log = Log.begin("CameraActivity", "onResumeTasks");
        if (!isAppSupported)
        {
            return;
        }
        // The guide is shown here only when the welcome page is done and the guide has not already
        // been shown for this activity.
        boolean showWelcome = needShowWelcomePage();
        if (!showWelcome && needShowUserGuide(entryType) && !isUserGuideShown)
        {
            isUserGuideShown = true;
            showUserGuide();
        }
        // Location permission is asked only once both the welcome page and the guide are finished.
        if (!needShowWelcomePage() && !needShowUserGuide(entryType))
        {
            requestLocationPermissionIfNeeded();
        }

        // Non-secure launches drop show-when-locked under a secure keyguard or an external capture
        // intent, except in underwater mode, and add it otherwise.
        if (!isSecureCameraIntent())
        {
            if (Util.isSecureKeyguard(this) || ActivityUtil.isExternalCaptureIntent(this))
            {
                if (!"com.hihonor.camera2.mode.underwater.UnderWaterMode".equals(PreferencesUtil.readPersistMode(entryType,
                        null)))
                {
                    Logger.d(CAMERA_ACTIVITY, "clear FLAG_SHOW_WHEN_LOCKED flag");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                }
            }
            else
            {
                Logger.d(CAMERA_ACTIVITY, "set FLAG_SHOW_WHEN_LOCKED flag");
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }

        // Skipped once right after onCreateTasks handled the intent, then cleared so later resumes
        // handle it again.
        if (!hasHandledShortcut)
        {
            handleSmartAssistantIntent(new SafeIntent(getIntent()));
        }
        else
        {
            hasHandledShortcut = false;
        }
        if (!hasHandledVoiceIntent)
        {
            handleVoiceAssistantIntent(new SafeIntent(getIntent()));
        }
        else
        {
            hasHandledVoiceIntent = false;
        }
        if (Util.isStartFromWaterProofCase())
        {
            persistCameraIdAndMode(ConstantValue.CAMERA_BACK_NAME, "com.hihonor.camera2.mode.underwater.UnderWaterMode");
            Util.setStartFromWaterProofCase(false);
        }
        // Skipped only on the first resume after create, which already saved the rapid-start
        // choice.
        if (!hasHandledStoreIntent)
        {
            if (ActivityUtil.isHandleRapid(this))
            {
                String cameraId = ConstantValue.CAMERA_BACK_NAME;
                PreferencesUtil.writePersistCameraId(ActivityUtil.getEntryType(), cameraId,
                        true);
                PreferencesUtil.writePersistMode(ActivityUtil.getEntryType(), "com.hihonor.camera2.mode.photo.PhotoMode",
                        true);
            }
        }
        else
        {
            hasHandledStoreIntent = false;
        }
        CameraPerformanceRadar.reportCameraOnResume();
        // initWindow is retried on each resume until it has added the lock-screen flag.
        if (!isWindowInitialized)
        {
            initWindow();
            ActivityUtil.setImmersiveProductNavigationBar(this);
        }
        AppUtil.setIsActivityRunning(true);
        Application application = this.getApplication();
        // Counted as a hot start only when neither a hard start nor a cold start is still being
        // timed.
        if (application instanceof CameraApplication)
        {
            if (!((CameraApplication) application).isHardStart()
                    && !CameraStartTimer.isColdStart())
            {
                CameraPerformanceRadar.reportCameraHotStartBegin();
                CameraStartTimer.setStartTime(System.currentTimeMillis());
                CameraStartTimer.setHotStart(true);
            }
        }
        CameraPerformanceRadar.reportPerformanceRadar("JLID_CAMERA_ONRESUME",
                "JLID_CAMERA_ONRESUME");
        // The persisted camera id, defaulting to back, is copied into the last-camera-id
        // preference on each resume.
        int entryTypeForModule = ActivityUtil.getCameraEntryType(this);
        String currentId = PreferencesUtil.readPersistCameraId(entryTypeForModule,
                ConstantValue.CAMERA_BACK_NAME);
        PreferencesUtil.writeLastCameraId(entryTypeForModule, currentId);

        Log sublog = Log.begin("CameraActivity", "persistDefaultZoomIfNeed");
        Intent intent = getIntent();
        // When custom default zoom is enabled, a "setDefaultZoom" string extra replaces the stored
        // default zoom.
        if (intent != null && CustomConfigurationUtil.diyDefaultZoomRatio())
        {
            SafeIntent safeIntent = new SafeIntent(intent);
            String zoom = safeIntent.getStringExtra("setDefaultZoom");
            if (zoom != null)
            {
                PreferencesUtil.writeDefaultZoomValue(zoom);
            }
        }
        sublog.end();
        this.isPaused = false;
        if (stateTracker != null)
        {
            stateTracker.onResume();
        }

        Util.setLowTemp(CustomConfigurationUtil.isLowTempToFlash());
        if (Util.isStartingFromRapid())
        {
            this.overridePendingTransition(0, 0);
        }

        // With the guide still needed the module is not resumed; the tracker is told the first
        // frame is ready since no preview frame will arrive.
        if (!needShowUserGuide(entryTypeForModule))
        {
            isUserGuideShowing = false;
            onModuleResume();
        }
        else
        {
            if (stateTracker != null)
            {
                stateTracker.onFirstFrameReady();
            }
            isUserGuideShowing = true;
        }

        sublog = Log.begin("CameraActivity", "dismissKeyguardIfNeed");
        try
        {
            // The keyguard dismiss call is made through reflection, and any failure in it is only
            // logged.
            KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
            // dismiss keyguard if necessary
            if (shouldDismissKeyguard(keyguardManager))
            {
                Class<?> cls = Class.forName("android.app.KeyguardManager");
                Class<?> keyguardDismissCallbackCls = Class.forName(
                        "android.app.KeyguardManager$KeyguardDismissCallback");
                Method method = cls.getMethod("requestDismissKeyguard", Activity.class,
                        keyguardDismissCallbackCls);
                method.invoke(keyguardManager, this, null);
            }
        }
        catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException
                | ClassNotFoundException e)
        {
            Logger.d(CAMERA_ACTIVITY, "requestDismissKeyguard error " + CameraUtil.getExceptionMessage(e));
        }
        sublog.end();
        backgroundHandler.post(() -> Logger.dmem(CAMERA_ACTIVITY, "onResumeTasks"));

        // Fold products refresh the UI model on each resume, as onStartTasks does.
        if (CustomConfigurationUtil.isFoldDispProduct())
        {
            UiModelManager.getInstance(this).update();
        }
        // Update external flash key state
        ExternalFlashManager.getInstance().updateFlashKeyState();

        // A guide left open across a pause is laid out again for the current screen.
        if (isUserGuideShowing && userGuideLayout != null)
        {
            userGuideLayout.updateLayoutAndContent();
        }
        StartupWarmUpHelper.warmUp();
        log.end();
    }

    @Override
    protected final void onStartTasks()
    {
        if (!isAppSupported)
        {
            return;
        }
        if (CustomConfigurationUtil.isFoldDispProduct())
        {
            UiModelManager.getInstance(this).update();
        }

        if (null != cameraModule)
        {
            cameraModule.onStartTasks();
        }

        if (cameraModule != null)
        {
            // On that product check the activity leaves multi-window as soon as it starts,
            // provided the module exists.
            if (CustomConfigurationUtil.isDocomoProduct() && ActivityUtil.isInMultiWindow(this))
            {
                exitMultiWindow();
            }
        }
    }

    @Override
    protected final void onRestartTasks()
    {
        // Restarts the create-to-first-frame clock that onStopTasks zeroed.
        createTime = System.currentTimeMillis();
        StartupWarmUpHelper.warmUp();
    }

    @Override
    public final boolean onSearchRequested()
    {
        // Always returns false.
        boolean pressed = false;
        return pressed;
    }

    @Override
    public final void onBackPressed()
    {
        // The module gets the first chance; when it consumes back nothing else runs.
        if (cameraModule != null && cameraModule.handleBackPressed(isUserGuideShowing))
        {
            return;
        }
        FoldCollaborationManager.exitCollaborationMode(false);
        // On outward-fold products with rear selfie available, back only leaves rear selfie and
        // the activity stays.
        if (RearCamSelfieManager.getInstance().isRearSelfieAvailable()
                && CustomConfigurationUtil.isOutwardFoldProduct())
        {
            RearCamSelfieManager.getInstance().exitRearCamSelfie(4);
            return;
        }
        // As task root the activity moves its task to back instead of finishing; when it is not
        // root or the move fails, the default back handling runs.
        if (!isTaskRoot() || !moveTaskToBack(false))
        {
            super.onBackPressed();
        }
    }

    @Override
    public final void onEnterAnimationComplete()
    {
        super.onEnterAnimationComplete();
        Logger.d(CAMERA_ACTIVITY, "onEnterAnimationComplete.");
        StartupWarmUpHelper.warmUp();
        // The first enter animation inside multi-window, outside PC desk mode, triggers one exit
        // attempt and hides the surface cover on the main thread.
        if (ActivityUtil.isInMultiWindow(this) && !multiWindowStarted
                && !HnPcModeUtil.isInPcDeskCurrent())
        {
            Logger.d(CAMERA_ACTIVITY, "CameraActivity has entered multi window, waiting fully started.");
            exitMultiWindow();
            HandlerThreadUtil.runOnMainThread(() -> hideSurfaceViewLeakCover(this));
        }
    }

    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode,
                                          final Intent data)
    {
        // for camera2 cameraext -start
        if (requestCode == REQUEST_CODE_FOR_CAMERA2EXT)
        {
            // Only RESULT_OK with returned data changes the saved camera id or mode.
            if (resultCode == RESULT_OK)
            {
                int entryTypeForExt = ActivityUtil.getCameraEntryType(this);
                if (data != null)
                {
                    SafeIntent safeIntent = new SafeIntent(data);
                    String cameraIdForExt = safeIntent.getStringExtra("cameraId");
                    String modeForExt = safeIntent.getStringExtra("mode");
                    if (!TextUtils.isEmpty(cameraIdForExt))
                    {
                        // Only "front" selects the front camera; any other non-empty value, such
                        // as "back", maps to the back camera name.
                        int currentCameraId = 2;
                        if ("front".equals(cameraIdForExt))
                        {
                            currentCameraId = 1;
                        }
                        String need2ChangeCameraId = (currentCameraId == 2)
                                ? ConstantValue.CAMERA_BACK_NAME : ConstantValue.CAMERA_FRONT_NAME;
                        PreferencesUtil.writePersistCameraId(entryTypeForExt, need2ChangeCameraId, false);
                    }

                    // A non-empty mode is saved as returned.
                    if (!TextUtils.isEmpty(modeForExt))
                    {
                        PreferencesUtil.writePersistMode(entryTypeForExt, modeForExt, false);
                    }
                }
            }
        }
        // for camera2 cameraext -end
        if (cameraModule != null)
        {
            // The module receives every result, including the camera-extension one handled above.
            cameraModule.onActivityResultTasks(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        // While the guide shows, every key except back is reported as handled so it never reaches
        // the module or the framework.
        if (isUserGuideShowing && keyCode != KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        if (cameraModule != null
                && cameraModule.handleKeyDown(keyCode, event,
                UserActionService.KeyEventFrom.KEY_EVENT_FROM_PHYSICAL))
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(final int keyCode, final KeyEvent event)
    {
        // Same guide rule as onKeyDown, so key-up events stay paired with their key-downs.
        if (isUserGuideShowing && keyCode != KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        if (cameraModule != null
                && cameraModule.handleKeyUp(keyCode, event,
                UserActionService.KeyEventFrom.KEY_EVENT_FROM_PHYSICAL))
        {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == PERMISSIONS_REQUEST_FOR_LOCATION)
        {
            // Either fine or coarse location counts as granted; the location answer then returns
            // without reaching the module.
            if (PermissionUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    || PermissionUtil.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                // The same run-mode rule as applyLocationExtension: location extension is on only
                // in "normal" run mode.
                if ("normal".equals(CustomConfigurationUtil.getRunmode()))
                {
                    PreferencesUtil.writeString("persist_forever",
                            "location_extension", "on");
                    LocationUtil.openLocationAccess(this);
                }
                else
                {
                    PreferencesUtil.writeString("persist_forever",
                            "location_extension", "off");
                }
                // The current intent is passed again to the smart-assistant and voice-assistant
                // helpers, called only for their effects.
                SafeIntent newIntent = new SafeIntent(getIntent());
                if (ActivityUtil.isCalledFromSmartAssistantInterface(newIntent))
                {
                    com.hihonor.util.BusUtil.getMode(newIntent);
                }
                if (ActivityUtil.isCalledFromHwVoiceAssistant(newIntent))
                {
                    VoiceAssistantController.Holder.INSTANCE.isValidIntent(newIntent);
                }
                return;
            }
        }
        // Other request codes, and a denied location request, are passed to the module.
        if (null != cameraModule)
        {
            cameraModule.handlePermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void cancelAlarmManagerForProcessKilling()
    {
        Logger.i(CAMERA_ACTIVITY, "cancelAlarmManagerForProcessKilling start.");
        // The PendingIntent must match the alarm's intent for cancel to find it: the same
        // component and request code 0.
        final Intent intent = new Intent();
        final ComponentName component = new ComponentName("com.hihonor.camera",
                "com.hihonor.camera.controller.CameraActivity");
        intent.setComponent(component);
        final PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);
        final Object service = getSystemService(ALARM_SERVICE);
        // The system service is type-checked before use, so a missing AlarmManager means nothing
        // is cancelled.
        if (service instanceof AlarmManager)
        {
            final AlarmManager alarmManager = (AlarmManager) service;
            Log sublog = Log.begin("CameraActivity", "cancel alarmManager.");
            alarmManager.cancel(pendingIntent);
            sublog.end();
        }
    }

    @Override
    public final void onUserInteraction()
    {
        if (cameraModule != null)
        {
            cameraModule.notifyUserInteraction();
        }
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus)
    {
        // Cached before forwarding so a module created later can be given the current focus.
        this.hasWindowFocus = hasFocus;
        if (cameraModule != null)
        {
            cameraModule.onWindowFocusChanged(hasFocus);
        }
        if (stateTracker != null)
        {
            stateTracker.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        Logger.i(CAMERA_ACTIVITY, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // The display mode is refreshed from FoldScreenManager before the module handles the new
        // configuration, so the module sees the new mode.
        AppUtil.setDisplayMode(FoldScreenManager.getDisplayMode());
        Logger.d(CAMERA_ACTIVITY, "onConfigurationChanged displayMode " + AppUtil.getDisplayMode());
        FoldCollaborationManager.handleCollaborateStateWhenConfigurationChanged();
        if (cameraModule != null)
        {
            cameraModule.handleConfigurationChanged(newConfig);
        }
        // On that inward-fold product the welcome page is inflated again for the new fold state:
        // the flip layout in display mode 2 and the standard one otherwise.
        if (needShowWelcomePage() && CustomConfigurationUtil.isInwardFoldProductV())
        {
            if (HwFoldScreenManagerEx.getDisplayMode() == 2)
            {
                setContentView(R.layout.flip_welcome_page);
                WelcomePageLinearLayout welcomePageView = (WelcomePageLinearLayout) findViewById(R.id.flip_welcome_page);
                setupWelcomePageText(welcomePageView);
                setupWelcomeIcons(welcomePageView);
                setupWelcomeButtons(welcomePageView);
            }
            else
            {
                setContentView(R.layout.welcome_page);
                welcomePageLayout = (WelcomePageLayout) findViewById(R.id.welcome_page_root);
                welcomePageLayout.initLayout();
                setupWelcomeContinueButtons();
            }
        }
        if (userGuideLayout != null)
        {
            // In flip style an open guide is closed; otherwise it is laid out again.
            if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP)
            {
                userGuideLayout.handleExitUserGuide();
            }
            else
            {
                userGuideLayout.updateLayoutAndContent();
            }
        }
        if (isSecureCameraIntent())
        {
            // Secure launches rerun initWindow 100 ms later on the main thread.
            mainHandler.postDelayed(this::initWindow, 100L);
        }
    }

    final void setupWelcomePageText(final WelcomePageLinearLayout welcomePageView)
    {
        final HwTextView appNameView = (HwTextView) welcomePageView.findViewById(R.id.app_name);
        appNameView.setText(R.string.welcome_page_title);
        appNameView.setTextColor(getColor(R.color.magic_color_primary_dark));

        Resources resources;
        int resourceId;
        // Both branches use the activity's resources; only the explanation string differs by
        // region.
        if (CustomConfigurationUtil.isChinaProductLocaleRegion())
        {
            resources = getResources();
            resourceId = R.string.welcome_allow_service_explain_new;
        }
        else
        {
            resources = getResources();
            resourceId = R.string.welcome_allow_service_explain_overseas_new;
        }
        String welcomePageString = resources.getString(resourceId);
        SpannableStringBuilder welcomePageSpan = new SpannableStringBuilder(welcomePageString);
        // The six numbered placeholders are each replaced by their string, set bold and colored.
        highlightPlaceholder(welcomePageSpan, "%1$s", R.string.welcome_page_title);
        highlightPlaceholder(welcomePageSpan, "%2$s", R.string.welcome_microphone);
        highlightPlaceholder(welcomePageSpan, "%3$s", R.string.welcome_photo_and_video);
        highlightPlaceholder(welcomePageSpan, "%4$s", R.string.welcome_music_and_audio);
        highlightPlaceholder(welcomePageSpan, "%5$s", R.string.welcome_location);
        highlightPlaceholder(welcomePageSpan, "%6$s", R.string.plugin_market_network_permission);
        final HwTextView privacyStatementLayout = (HwTextView) welcomePageView.findViewById(R.id.privacy_statement);
        privacyStatementLayout.setText(welcomePageSpan);
        // LinkMovementMethod lets clickable spans in the statement react to taps.
        privacyStatementLayout.setMovementMethod(LinkMovementMethod.getInstance());
    }

    static void setupWelcomeIcons(final WelcomePageLinearLayout welcomePageView)
    {
        final HwCheckBox cloudBox = (HwCheckBox) welcomePageView.findViewById(R.id.hwcheckbox);
        // The checkbox is hidden on this page.
        cloudBox.setVisibility(View.GONE);

        final HwImageView appIconView = (HwImageView) welcomePageView.findViewById(R.id.app_icon);
        appIconView.setImageResource(R.drawable.welcome_page_camera_icon);
        final HwImageView privacyIconView = (HwImageView) welcomePageView.findViewById(R.id.privacy_icon);
        privacyIconView.setImageResource(R.drawable.camera_icsvg_public_privacy_filled);
    }

    final void setupWelcomeButtons(final WelcomePageLinearLayout welcomePageView)
    {
        HwButton agreeButton = (HwButton) findViewById(R.id.hwagreebutton);
        agreeButton.setText(R.string.m_AGREE);
        agreeButton.setBackgroundResource(R.drawable.welcome_page_confirm_button_selector);
        agreeButton.setTextColor(getColor(R.color.colorBlack));
        agreeButton.setWaitIconColor(getColor(R.color.magic_color_fg_inverse_disable));
        // Agree records consent and hides the page; cancel finishes the activity.
        agreeButton.setOnClickListener(view -> agreeWelcomePage(this, welcomePageView));

        HwButton cancelButton = (HwButton) findViewById(R.id.hwcancelbutton);
        cancelButton.setText(R.string.m_CANCEL);
        cancelButton.setTextColor(getColor(R.color.magic_camera_activated));
        cancelButton.setOnClickListener(view -> SecurityUtil.safeFinishActivity(this));
    }

    private void setupWelcomeContinueButtons()
    {
        com.hihonor.uikit.phone.hwbutton.widget.HwButton continueButton =
                findViewById(R.id.welcome_page_btn_continue);
        // Continue moves from the welcome page straight into the user guide.
        continueButton.setOnClickListener(view -> continueWelcomePage(this));

        com.hihonor.uikit.phone.hwbutton.widget.HwButton cancelButton =
                findViewById(R.id.welcome_page_btn_cancel);
        cancelButton.setOnClickListener(view -> SecurityUtil.safeFinishActivity(this));
    }

    private void highlightPlaceholder(
            final SpannableStringBuilder welcomePageSpan, final String placeholder, final int stringId)
    {
        // A missing placeholder is skipped, and only its first occurrence is replaced.
        if (!welcomePageSpan.toString().contains(placeholder))
        {
            return;
        }
        String replacement = getString(stringId);
        int placeholderIndex = welcomePageSpan.toString().indexOf(placeholder);
        int replacementLength = replacement == null ? 0 : replacement.length();
        // Example: in "Use %2$s now" the placeholder starts at 4; replacing it with "Mic" fills
        // [4,7), and both spans cover exactly those three characters.
        int replacementEndIndex = placeholderIndex + replacementLength;
        welcomePageSpan.replace(placeholderIndex, placeholderIndex + placeholder.length(), replacement);
        welcomePageSpan.setSpan(new StyleSpan(Typeface.BOLD), placeholderIndex,
                replacementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color comes from a fixed resource id, not from an R constant.
        welcomePageSpan.setSpan(new ForegroundColorSpan(getColor(33882488)),
                placeholderIndex, replacementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private boolean needShowWelcomePage()
    {
        String welcomeState = PreferencesUtil.readString(
                "persist_never_restore", "welcome_page", null);
        // The page is shown until "welcome_page" is "done"; a finished guide also marks the page
        // done so later checks stop at the first test.
        if ("done".equals(welcomeState))
        {
            return false;
        }
        String guideState = PreferencesUtil.readString(
                "persist_never_restore", "user_guidance", null);
        if ("done".equals(guideState))
        {
            PreferencesUtil.writeString(
                    "persist_never_restore", "welcome_page", "done");
            return false;
        }
        // Demo builds that already have location apply the location extension and skip the page;
        // this check can write preferences each time it runs.
        if (CustomConfigurationUtil.isDemoVersion() && CameraUtil.hasLocationPermission(this))
        {
            applyLocationExtension();
            return false;
        }
        return true;
    }

    private void requestLocationPermissionIfNeeded()
    {
        // Nothing is asked until both camera and audio permissions are held.
        if (!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)
                || !PermissionUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO))
        {
            Logger.i(CAMERA_ACTIVITY, "missing necessary permissions.");
            return;
        }
        String hasRequestLocationPermission = PreferencesUtil.readString(
                "persist_forever",
                "has_request_location_permission", null);
        // The request is made at most once for main normal entry: the flag is written before the
        // dialog, so a dismissed dialog is not shown again.
        if (ActivityUtil.isEntryMainNormal(this) && !CameraUtil.hasLocationPermission(this)
                && !"true".equals(hasRequestLocationPermission))
        {
            PreferencesUtil.writeString("persist_forever",
                    "has_request_location_permission", "true");
            PermissionUtil.requestPermissions(this,
                    new String[]
                            {
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            },
                    PERMISSIONS_REQUEST_FOR_LOCATION);
        }
    }

    private void showUserGuide()
    {
        // The guide replaces the whole content view; the camera layout is not shown while it is
        // up.
        setContentView(R.layout.user_guide);
        userGuideLayout = (UserGuideLayout) findViewById(R.id.user_guide_layout);
        Logger.logD(CAMERA_ACTIVITY, "needShowUserGuide entryType = " + entryType);
        // Entries with any of the low three bits set use the third-party guide variant and
        // initialize before the flag is set; the config variant sets its flag first.
        if ((entryType & 7) != 0)
        {
            userGuideLayout.initLayout(userGuideListener);
            userGuideLayout.setGuideStartFrom3rd();
        }
        else
        {
            userGuideLayout.setGuideStartFromConfig();
            userGuideLayout.initLayout(userGuideListener);
        }

        // Binding to HwResourceModel lets the guide react to UI model updates.
        UiModelManager.getInstance(this)
                .bindModel(userGuideLayout, HwResourceModel.class);
    }

    private boolean needShowUserGuide(int entryType)
    {
        String welcomeState = PreferencesUtil.readString(
                "persist_never_restore", "welcome_page", null);
        String guideState = PreferencesUtil.readString(
                "persist_never_restore", "user_guidance", null);
        // In flip style a finished welcome page also ends the guide.
        if (UiDataModel.getInstance().getCurrentUiStyle() == UiStyle.FLIP
                && "done".equals(welcomeState))
        {
            return false;
        }
        if ("done".equals(guideState))
        {
            return false;
        }
        // Demo builds with location skip the guide after applying the location extension, the same
        // rule as needShowWelcomePage.
        if (CustomConfigurationUtil.isDemoVersion() && CameraUtil.hasLocationPermission(this))
        {
            applyLocationExtension();
            return false;
        }

        // For entries with any low bit set, for example entryType 2 (2 & 7 = 2), only the separate
        // "user_gps_guidance" key decides.
        if ((entryType & 7) != 0)
        {
            return !"done".equals(PreferencesUtil.readString(
                    "persist_never_restore", "user_gps_guidance", null));
        }

        return true;
    }

    private void onModuleCreateCommon()
    {
        Log log = Log.begin(CAMERA_ACTIVITY, "onModuleCreateCommon");
        // Preferences are initialized before the module is built, since the module starts from the
        // values saved above.
        PreferencesUtil.onCreate(this);
        Log sublog = Log.begin(CAMERA_ACTIVITY, "new CameraApi2Module");
        cameraModule = new CameraApi2Module(this);
        sublog.end();
        // Each module built here gets the shared over-temperature controller.
        cameraModule.setOverTemperatureController(overTemperatureController);

        // The test holds only when entryType has no bits outside 0x30: 0, 16, 32 and 48 pass,
        // while 17 fails. An existing helper is kept.
        if (sessionHelper == null && (entryType & 0x30) == entryType)
        {
            sessionHelper = new CameraSessionHelper(this);
        }
        log.end();
    }

    private void onModuleResume()
    {
        Log log = Log.begin(CAMERA_ACTIVITY, "onModuleResume");
        if (Util.isStartingFromRapid())
        {
            this.overridePendingTransition(0, 0);
        }
        PreferencesUtil.onResume(this);

        // A missing module is created and resumed now; when createModule reports false the resume
        // stops before onResumeTasks.
        if (cameraModule == null)
        {
            Logger.i(CAMERA_ACTIVITY, "onModuleResume mCameraModule == null");
            cameraModule = new CameraApi2Module(this);
            cameraModule.setOverTemperatureController(overTemperatureController);
            boolean callOnCreate = cameraModule.createModule(null, isSecureCameraIntent());
            Logger.i(CAMERA_ACTIVITY, "onModuleResume call onCreateTasks: " + callOnCreate);
            if (!callOnCreate)
            {
                log.end();
                return;
            }
            cameraModule.onWindowFocusChanged(hasWindowFocus);
        }
        else if (isModuleCreateDeferred)
        {
            resumeCreatedModule(this);
        }
        else
        {
            Logger.i(CAMERA_ACTIVITY, "cameraModule != null and isCreateInStage != true");
        }
        // Fold products pass the flip tip to the module once, then reset it so later resumes do
        // not repeat it.
        if (CustomConfigurationUtil.isFoldDispProduct())
        {
            cameraModule.setShowFlipTipOnResume(shouldShowFlipTip);
            Logger.debug(CAMERA_ACTIVITY, "on resume setShowFlipTipOnResume {}", shouldShowFlipTip);
            shouldShowFlipTip = false;
        }
        cameraModule.onResumeTasks();
        if (sessionHelper != null)
        {
            sessionHelper.onResume();
        }

        // The resume time is recorded after the module and session helper have resumed.
        Util.setResumeTime();
        log.end();
    }

    private void handleSmartAssistantIntent(SafeIntent safeIntent)
    {
        if (safeIntent.getAction() == null || !ActivityUtil.isCalledFromSmartAssistantInterface(safeIntent))
        {
            return;
        }

        // Camera id and mode are saved on every call; only the fold tip below is limited to the
        // first handling of an intent.
        String mode = com.hihonor.util.BusUtil.getMode(safeIntent);
        String cameraId = com.hihonor.util.BusUtil.getCameraId();

        persistCameraIdAndMode(cameraId, mode);
        // The "ga_intent" extra marks an intent already handled, so the fold tip and gesture flag
        // are set only the first time.
        if (new BundleArgs(safeIntent.getExtras()).getString("ga_intent") == null)
        {
            if (isFoldDisplayTarget(cameraId))
            {
                shouldShowFlipTip = true;
                com.hihonor.util.BusUtil.setGaFlag(true);
            }
            else
            {
                com.hihonor.util.BusUtil.setGaFlag(false);
            }
        }
        safeIntent.putExtra("ga_intent", "ga_flag");
        // The marked intent is kept as the activity's intent, so later resumes see the marker.
        setIntent(safeIntent);
    }

    private static boolean isFoldDisplayTarget(String cameraId)
    {
        if (!CustomConfigurationUtil.isFoldDispProduct())
        {
            return false;
        }

        boolean isFrontTarget = ConstantValue.CAMERA_FRONT_NAME.equals(cameraId);
        boolean isBackTarget = ConstantValue.CAMERA_BACK_NAME.equals(cameraId);

        // Only outward-fold products qualify: front is the target when unfolded and back when
        // folded. For example display mode 3 with a back id returns true, and a front id returns
        // false.
        if (CustomConfigurationUtil.isOutwardFoldProduct())
        {
            boolean isFolded = AppUtil.getDisplayMode() == 3;
            return (isFrontTarget && !isFolded) || (isBackTarget && isFolded);
        }
        return false;
    }

    private void handleVoiceAssistantIntent(SafeIntent safeIntent)
    {
        if (safeIntent.getAction() == null)
        {
            return;
        }
        boolean isCalledFromBot = ActivityUtil.isCalledFromHwVoiceAssistant(safeIntent);
        Logger.i(CAMERA_ACTIVITY, "isCalledFromBot = " + isCalledFromBot);
        if (!isCalledFromBot)
        {
            return;
        }
        if (CameraUtil.isSimplePattern())
        {
            ActivityUtil.setIsShowDialogFromShortCutsHnVoice(true);
        }

        String istart = new BundleArgs(safeIntent.getExtras())
                .getString("voice_assistant_capture_intent");
        // A marked intent was already handled, so it is not applied again.
        if (istart != null)
        {
            Logger.e(CAMERA_ACTIVITY, "HwVoiceAssistant safeIntent has finished");
            return;
        }
        Logger.i(CAMERA_ACTIVITY, "isCalledFromHwVoiceAssistant");
        if (!VoiceAssistantController.Holder.INSTANCE.isValidIntent(safeIntent))
        {
            Logger.e(CAMERA_ACTIVITY, "HwVoiceAssistant Intent is invalid");
            return;
        }
        String mode = VoiceAssistantController.Holder.INSTANCE.getMode();
        String cameraId = VoiceAssistantController.Holder.INSTANCE.getCameraId();
        Logger.i(CAMERA_ACTIVITY, "HwVoiceAssistant mode is " + mode + " , cameraID is " + cameraId);
        // The controller's intent is cleared once mode and camera id have been read from it.
        VoiceAssistantController.Holder.INSTANCE.clearIntent();
        // Super slow motion is not used with the front camera; that request becomes regular slow
        // motion.
        if (ConstantValue.CAMERA_FRONT_NAME.equals(cameraId)
                && "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode".equals(mode))
        {
            mode = "com.hihonor.camera2.mode.slowmotion.SlowMotionMode";
        }
        // With rear selfie available the back camera is always used, here for any display mode,
        // and modes outside the rear-selfie list become PhotoMode.
        if (RearCamSelfieManager.getInstance().isRearSelfieAvailable())
        {
            if (!ConstantValue.REAR_CAM_SELFIE_MODE_LIST.contains(mode))
            {
                mode = "com.hihonor.camera2.mode.photo.PhotoMode";
            }
            cameraId = ConstantValue.CAMERA_BACK_NAME;
        }
        persistCameraIdAndMode(cameraId, mode);
        // The marker extra set here is the one tested above.
        safeIntent.putExtra("voice_assistant_capture_intent",
                "voice_assistant_capture_flag");
        setIntent(safeIntent);

        AppUtil.setIsFromBot(isCalledFromBot);
        ReporterWrap.atCameraEntryFrom("botcapture", getCallingPackage());
        ActivityUtil.setEntryTpyeForReport(ActivityUtil.EntryTypeReport.VOICEASSISTANT.getValue());
        ReporterWrap.atSimplePatterEntryType(mode, true);
    }

    private void persistCameraIdAndMode(String cameraId, String mode)
    {
        // A missing id or mode writes nothing, including the mode-specific preferences below.
        if (cameraId == null || mode == null)
        {
            return;
        }

        Logger.w(CAMERA_ACTIVITY, "persistCameraIdAndMode");
        // Both values are saved for the current entry type, so each entry keeps its own start
        // camera and mode.
        PreferencesUtil.writePersistCameraId(ActivityUtil.getCameraEntryType(this), cameraId, true);
        PreferencesUtil.writePersistMode(ActivityUtil.getCameraEntryType(this), mode, true);
        if ("com.hihonor.camera2.mode.video.VideoMode".equals(mode))
        {
            PreferencesUtil.writeString("persist_on_awhile",
                "bokeh_video_toggle_state_bokeh_aperture",
                2, 55, "false");
        }

        // Video-family modes turn off both the mode-switch extension and the super-stabilizer
        // entry; the two modes below turn one of them back on.
        if ("com.hihonor.camera2.mode.video.VideoMode".equals(mode) || CameraUtil.isMovieMode(mode)
                || "com.hihonor.camera2.mode.video.SingleVideoMode".equals(mode)
                || "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode".equals(mode))
        {
            PreferencesUtil.writeString("persist_on_awhile",
                    "button_mode_switch_extension_name",
                    2, 48, "off");
            PreferencesUtil.writeString(
                    "persist_on_awhile",
                    "super_stabilizer_entry_function",
                    2, 48, "off");
        }
        if ("com.hihonor.camera2.mode.smartfollow.SmartFollowMode".equals(mode))
        {
            PreferencesUtil.writeString("persist_on_awhile",
                    "button_mode_switch_extension_name",
                    2, 48, "on");
        }
        if ("com.hihonor.camera2.mode.superstabilizer.SuperStabilizerMode".equals(mode))
        {
            PreferencesUtil.writeString("persist_on_awhile",
                    "super_stabilizer_entry_function",
                    2, 48, "on");
        }
        // Only the modes in groupModeList save group state with true; the slow-motion branches
        // below save false.
        if (groupModeList.contains(mode))
        {
            PreferencesUtil.persistModeGroupState(mode, this, true);
        }
        // Super slow motion saves its default back fps only when supported and not disabled;
        // otherwise it falls through to the "not in slow motion" log.
        if ("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode".equals(mode)
                && CameraUtil.isSuperSlowMotionSupported(CameraUtil.getBackCameraCharacteristics())
                && !AppUtil.isSuperSlowMotionDisable(0))
        {
            PreferencesUtil.persistModeGroupState("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode", this, false);
            SlowmotionUtil.writePersistModeAndVideoFps("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode",
                    CameraUtil.getDefaultBackSlowMotionFps());
            EffectResolutionProvider.reset();
        }
        else if ("com.hihonor.camera2.mode.slowmotion.SlowMotionMode".equals(mode))
        {
            // Slow motion is saved at 120 fps, with front-camera state and size added for the
            // front camera and 1920x1080 written for the back camera.
            PreferencesUtil.persistModeGroupState("com.hihonor.camera2.mode.slowmotion.SlowMotionMode", this, false);
            SlowmotionUtil.writePersistModeAndVideoFps("com.hihonor.camera2.mode.slowmotion.SlowMotionMode",
                    String.valueOf(120));
            if (ConstantValue.CAMERA_FRONT_NAME.equals(cameraId))
            {
                PreferencesUtil.writeString(
                        "persist_on_awhile",
                        "slowmotion_video_state",
                        1, 48,
                        "com.hihonor.camera2.mode.slowmotion.SlowMotionMode");
                PreferencesUtil.writeString(
                        "persist_on_awhile",
                        "high_speed_video_resolution_extension",
                        1, 48,
                        CameraUtil.getDefaultFrontSlowMotionSize());
            }
            int resolutionIndex = EffectResolutionProvider.resolutionIndex;
            PreferencesUtil.writeString(
                    "persist_on_awhile",
                    "high_speed_video_resolution_extension",
                    2, 48, "1920x1080");
        }
        else
        {
            Logger.d(CAMERA_ACTIVITY, "Not in slow motion.");
        }
    }

    /**
     * A voice assistant launch over the secure lock screen is marked as the bot's, as one that
     * comes through BotResponseActivity.
     */
    private void handleBotSecureLaunch()
    {
        ActivityUtil.setFromBotV2(true);
    }

    private void registerHomeKeyReceivers()
    {
        // Called from two places in onCreateTasks; the flag makes the second call return.
        if (isReceiversRegistered)
        {
            return;
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // The receivers are registered exported, so broadcasts from other apps can reach them.
        ActivityUtil.registerReceiver(this, screenOffReceiver, filter, Context.RECEIVER_EXPORTED);

        IntentFilter systemReceiver = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ActivityUtil.registerReceiver(this, homeKeyReceiver, systemReceiver, Context.RECEIVER_EXPORTED);
        Logger.i(CAMERA_ACTIVITY, "register security camera homeKey broadcast Receiver");

        IntentFilter intentFilter = new IntentFilter("com.hihonor.action.HOME_PRESSED");
        ActivityUtil.registerReceiver(this, homePressedReceiver, intentFilter, Context.RECEIVER_EXPORTED);

        this.isReceiversRegistered = true;
    }

    private void applyLocationExtension()
    {
        // Location extension is on only in "normal" run mode, which also opens location access;
        // any other run mode saves "off".
        if ("normal".equals(CustomConfigurationUtil.getRunmode()))
        {
            PreferencesUtil.writeString("persist_forever",
                    "location_extension", "on");
            LocationUtil.openLocationAccess(this);
        }
        else
        {
            PreferencesUtil.writeString("persist_forever",
                    "location_extension", "off");
        }
    }

    public final void handleThirdCameraIntent()
    {
        Log log = Log.begin("CameraActivity", "thirdCameraCreate");
        // The three third-party fields are reset first, so values from an earlier intent never
        // carry over.
        defaultCameraId = null;
        defaultMode = null;
        lastCameraId = null;

        SafeIntent safeIntent = new SafeIntent(getIntent());
        BundleArgs bundleWrapper = new BundleArgs(safeIntent.getExtras());
        defaultCameraId = bundleWrapper.getString("default_camera");
        defaultMode = bundleWrapper.getString("default_mode");

        String thirdCameraTag = PreferencesUtil.readThirdCameraTag(ConstantValue.CAMERA_BACK_NAME);

        if (null != defaultMode)
        {
            lastCameraId = PreferencesUtil.readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
            Logger.i(CAMERA_ACTIVITY, "lastCameraId=" + lastCameraId);
            // A default camera other than back or front is replaced by the last saved camera, so
            // no start id is written below for it.
            if (!ConstantValue.CAMERA_BACK_NAME.equals(defaultCameraId)
                    && !ConstantValue.CAMERA_FRONT_NAME.equals(defaultCameraId))
            {
                defaultCameraId = lastCameraId;
            }
            if (!lastCameraId.equals(defaultCameraId))
            {
                PreferencesUtil.writeStartCameraId(
                        entryType, defaultCameraId, "1");
            }
        }
        else if ("1".equals(thirdCameraTag))
        {
            lastCameraId = PreferencesUtil.readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
            String currentId;
            if ("0".endsWith(lastCameraId))
            {
                currentId = "1";
            }
            else
            {
                currentId = "0";
            }
            PreferencesUtil.writeStartCameraId(entryType, currentId, "0");
        }
        else
        {
            Logger.i(CAMERA_ACTIVITY, "defaultModeInIntent == null and thirdCameraTag != 1");
        }
        log.end();
    }

    public final CameraPluginManager getCameraModule()
    {
        // Returns the same module cast to CameraPluginManager, or null before a module exists.
        return cameraModule == null ? null : (CameraPluginManager) cameraModule;
    }

    public final CameraPluginManager getCameraPluginManager()
    {
        return getCameraModule();
    }

    public final UiController getUiController()
    {
        // Same cast pattern as getCameraModule, for the UiController view of the module.
        return cameraModule == null ? null : (UiController) cameraModule;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_VACUOUS_INSTANCEOF")
    public final FunctionEnvironmentInterface getFunctionEnvironment()
    {
        return cameraModule == null ? null : cameraModule.getFunctionEnvironment();
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_VACUOUS_INSTANCEOF")
    public final CameraEnvironment getCameraEnvironment()
    {
        return cameraModule == null ? null : cameraModule.getEnvironmentManager();
    }

    @Override
    public final Resources getResources()
    {
        AssetManager assets = getAssets();
        // Paths are restored only when getAssets returns a different AssetManager instance than
        // last time; lastAssets is updated after restoring, so restoreAssetPath's own check
        // passes.
        if (lastAssets != assets)
        {
            HashSet<String> resourcePaths = AssetPathRegistry.getAssetPaths();
            // restore asset path from resource registry
            synchronized (resourceLock)
            {
                restoreAssetPath(resourcePaths);
            }
            lastAssets = assets;
        }
        return super.getResources();
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_VACUOUS_INSTANCEOF")
    public final Bus getBus()
    {
        return cameraModule == null ? null : cameraModule.getBus();
    }

    private void restoreAssetPath(final HashSet<String> resourcePaths)
    {
        Logger.i(CAMERA_ACTIVITY, "restoreAssetPath");
        AssetManager assets = getAssets();
        // Repeats the getResources check, so direct calls for the same AssetManager do nothing.
        if (lastAssets == assets)
        {
            return;
        }

        AssetManager currentAssets = getAssets();
        AssetManager appAssets = AppUtil.getContext().getAssets();
        try
        {
            // addAssetPath is called through reflection on both the activity's and the
            // application's AssetManager for each registered path; a failure stops the loop and is
            // logged.
            Method method = currentAssets.getClass().getMethod(
                    "addAssetPath", String.class);
            for (String path : resourcePaths)
            {
                Logger.i(CAMERA_ACTIVITY, "restore asset path: " + path);
                method.invoke(currentAssets, path);
                method.invoke(appAssets, path);
            }
        }
        catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e)
        {
            Logger.e(CAMERA_ACTIVITY, "restoreAssetPath failed, " + CameraUtil.getExceptionMessage(e));
        }
    }

    public final void handleCurrentIntent()
    {
        // Runs the smart-assistant handling on the current intent; an already-marked intent only
        // saves camera and mode again.
        handleSmartAssistantIntent(new SafeIntent(getIntent()));
    }

    public final boolean isPaused()
    {
        return this.isPaused;
    }

    public final boolean isSecureCameraIntent()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            return false;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        String action = safeIntent.getAction();
        // Three secure actions qualify; any other intent counts only when its "secure_camera"
        // boolean extra is true.
        if (MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action)
                || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action)
                || "com.hihonor.media.action.VIDEO_CAPTURE_SECURE".equals(action))
        {
            return true;
        }
        return safeIntent.getBooleanExtra("secure_camera", false);
    }

    private void exitMultiWindow()
    {
        // The flag is set before the finishing check, so even a skipped attempt counts as the one
        // exit.
        multiWindowStarted = true;
        if (isFinishing() || isDestroyed())
        {
            Logger
                    .d(CAMERA_ACTIVITY,
                            "CameraActivity has entered multi window and is finishing, there is no need to exit multi window.");
            return;
        }
        Logger.d(CAMERA_ACTIVITY,
                "CameraActivity has entered multi window and fully started, trying to exit multi window once.");
        Intent intent = new Intent();
        // A helper activity started in a new task pushes the camera out of multi-window; the
        // camera task is then moved back to front.
        intent.setClass(this, ExitMultiWindowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Logger.e(CAMERA_ACTIVITY, CameraUtil.getExceptionMessage(e));
        }
        Logger.d(CAMERA_ACTIVITY, "Move current task to front.");
        Object am = getSystemService(Context.ACTIVITY_SERVICE);
        if (!(am instanceof ActivityManager))
        {
            return;
        }
        ActivityManager activityManager = (ActivityManager) am;
        activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
    }

    private boolean shouldDismissKeyguard(KeyguardManager keyguardManager)
    {
        boolean isExternalCaptureIntent = ActivityUtil.isExternalCaptureIntent(this)
                || isSecureCameraIntent();
        // The keyguard is dismissed only for normal launches on a locked keyguard that is not
        // secure.
        return !isExternalCaptureIntent && !Util.isSecureKeyguard(this)
                && keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    private void initWindow()
    {
        Log log = Log.begin(CAMERA_ACTIVITY, "initWindow");
        // The lock-screen flag and isWindowInitialized are set only for normal launches without a
        // secure keyguard.
        if (!ActivityUtil.isExternalCaptureIntent(this) && !isSecureCameraIntent() && !Util.isSecureKeyguard(this))
        {
            isWindowInitialized = true;
            Logger.d(CAMERA_ACTIVITY, "initWindow success");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        getWindow().setAttributes(windowParams);
        // Notch type decides cutout handling: an outside-activity notch is checked again, and an
        // in-activity notch or any inward-fold product uses the short-edges cutout mode.
        UiInfo uiInfo = BaseUiModel.from(this).getUiInfo().get();

        if (uiInfo.notchType == NotchType.NOTCH_OUTSIDE_ACTIVITY)
        {
            uiInfo.recheckIfNotchInMainView(this);
        }
        if (uiInfo.notchType == NotchType.NOTCH_IN_ACTIVITY
                || CustomConfigurationUtil.isInwardFoldProduct())
        {
            Logger.i(CAMERA_ACTIVITY, "set LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(localLayoutParams);
        }
        Logger.d(CAMERA_ACTIVITY, "set displaycutout LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,end");
        log.end();
    }

    public final boolean isSurfaceReadyForLandscape()
    {
        // True when entryType has no bits above the low three: for example 3 gives 3 & 7 = 3 and
        // must wait for the cover to be hidden on landscape products, while 16 gives 0 and is
        // ready at once.
        boolean isInService = ((entryType & 7) == entryType);
        return !isInService || !CustomConfigurationUtil.isLandScapeProduct() || isSurfaceCoverHidden;
    }

    public final void onFirstFrameDraw()
    {
        Log log = Log.begin(CAMERA_ACTIVITY, "onFirstFrameDraw");
        CameraPerformanceRadar.reportPerformanceRadar("JLID_CAMERA_LAUNCH_END",
                "JLID_CAMERA_LAUNCH_END");
        ReporterWrap.initialize();

        // Start types are checked in order hard, cold, hot; only the first set one is reported and
        // cleared.
        if (CameraStartTimer.isHardStart())
        {
            Application application = this.getApplication();
            CameraPerformanceRadar.reportCameraHardStartEnd();
            if (application instanceof CameraApplication)
            {
                CameraApplication controlView = (CameraApplication) application;
                controlView.finishHardStart();
                long cost = System.currentTimeMillis() - controlView.getHardStartTime();
                ReporterWrap.reportCameraStartTime("Hard", cost);
                Logger.i("v", "camera hard start cost " + cost + "ms");
            }
            CameraStartTimer.setHardStart(false);
        }
        else if (CameraStartTimer.isColdStart())
        {
            CameraPerformanceRadar.reportCameraColdStartEnd();
            long cost = System.currentTimeMillis() - CameraStartTimer.getStartTime();
            ReporterWrap.reportCameraStartTime("Cold", cost);
            Logger.i("v", "camera cold start cost " + cost + "ms");
            CameraStartTimer.setColdStart(false);
        }
        else if (CameraStartTimer.isHotStart())
        {
            CameraPerformanceRadar.reportCameraHotStartEnd();
            long cost = System.currentTimeMillis() - CameraStartTimer.getStartTime();
            ReporterWrap.reportCameraStartTime("Hot", cost);
            Logger.i("v", "camera hot start cost " + cost + "ms");
            CameraStartTimer.setHotStart(false);
        }
        else
        {
            Logger.i(CAMERA_ACTIVITY, "Camera start type error");
        }

        // Measured only while createTime is nonzero, so one first frame per create or restart is
        // timed; above 4000 ms it is also reported as abnormal.
        if (createTime != 0)
        {
            long duration = System.currentTimeMillis() - createTime;
            Logger.v(CAMERA_ACTIVITY,
                    "Camera from onCreate to first preview frame cost time = " + duration + " ms");
            if (duration > 4000L)
            {
                CameraDftReporter.reportAbnormalPerformanceEvent("show_1st_preview",
                        "show first preview from create costs:" + duration);
                CameraBusinessRadar.saveRadarWithLog("104",
                        "1103",
                        "show first preview from create:" + duration);
            }
            createTime = 0;
        }

        if (stateTracker != null)
        {
            stateTracker.onFirstFrameReady();
        }
        // The cover is hidden on the main thread, and the event helper is created on the first
        // frame if missing.
        HandlerThreadUtil.runOnMainThread(() -> hideSurfaceViewLeakCover(this));
        if (null == cameraEventHelper)
        {
            cameraEventHelper = new CameraEventHelper(this);
        }
        cameraEventHelper.onFirstFrame();
        log.end();
    }

    public final Optional<ICameraInteractService> getGalleryInteractService()
    {
        // cameraModule is declared as CameraApi2Module, so the check holds whenever a module
        // exists.
        if (cameraModule instanceof CameraApi2Module)
        {
            return Optional.ofNullable(CameraApi2Module.getGalleryInteractService());
        }
        Logger.w(CAMERA_ACTIVITY, "get galleryInteractService empty");
        return Optional.empty();
    }

    public final PluginManagerInterface getPluginManager()
    {
        // Null until a module exists.
        return cameraModule != null ? cameraModule.getPluginManager() : null;
    }

    public static void continueWelcomePage(CameraActivity activity)
    {
        // Only the welcome page is marked done; the guide is shown next and records its own
        // completion on exit.
        PreferencesUtil.writeString("persist_never_restore", "welcome_page", "done");
        activity.isUserGuideShown = true;
        activity.showUserGuide();
        activity.welcomePageLayout.setVisibility(View.GONE);
    }

    public static void hideSurfaceViewLeakCover(CameraActivity activity)
    {
        Log log = Log.begin(CAMERA_ACTIVITY, "hideSurfaceViewLeakCover");
        // The cover is looked up on each call and hidden only while visible.
        View cover = activity.findViewById(R.id.surface_view_leak_cover);
        if (cover != null)
        {
            if (cover.getVisibility() == View.VISIBLE)
            {
                cover.setVisibility(View.GONE);
            }
        }
        else
        {
            Logger.e(CAMERA_ACTIVITY, "hideSurfaceViewLeakCover failed, cover view can not be found");
        }
        // Marked hidden even when the cover view is missing, so landscape readiness does not wait
        // on a view that does not exist.
        activity.isSurfaceCoverHidden = true;
        SurfaceViewStatusCallback callback = activity.surfaceViewStatusCallback;
        if (callback != null)
        {
            callback.onRelayoutAbilityChanged(true);
        }
        log.end();
    }

    public static void agreeWelcomePage(CameraActivity activity, WelcomePageLinearLayout welcomePageView)
    {
        // Both keys are marked done, so neither the page nor the guide shows again.
        PreferencesUtil.writeString("persist_never_restore", "welcome_page", "done");
        PreferencesUtil.writeString("persist_never_restore", "user_guidance", "done");
        if (!activity.isSecureCameraIntent())
        {
            // With location already held the module resumes now; otherwise the one-time location
            // request is sent and the module resumes on a later onResumeTasks, since no page or
            // guide is needed anymore.
            if (CameraUtil.hasLocationPermission(activity))
            {
                activity.applyLocationExtension();
                activity.onModuleResume();
            }
            else
            {
                PreferencesUtil.writeString("persist_forever",
                        "has_request_location_permission", "true");
                PermissionUtil.requestPermissions(activity,
                        new String[]
                                {
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                },
                        PERMISSIONS_REQUEST_FOR_LOCATION);
            }
        }
        else
        {
            // Secure launches skip the location request, save the extension as off and resume the
            // module at once.
            PreferencesUtil.writeString("persist_forever",
                    "location_extension", "off");
            activity.onModuleResume();
        }
        welcomePageView.setVisibility(View.GONE);
    }

    static boolean isUnderWaterMode(CameraActivity activity)
    {
        // Reads the persisted mode for this activity's entry type; the screen-off receiver uses it
        // to keep underwater mode running.
        return "com.hihonor.camera2.mode.underwater.UnderWaterMode".equals(
                PreferencesUtil.readPersistMode(activity.entryType, null));
    }

    static void finishCameraHardStart(CameraActivity activity)
    {
        // Closes hard-start timing and clears the cold and hot flags, the same steps as in
        // onPauseTasks.
        CameraStartTimer.setHardStart(false);
        Application application = activity.getApplication();
        CameraPerformanceRadar.reportCameraHardStartEnd();
        if (application instanceof CameraApplication)
        {
            CameraApplication controlView1 = (CameraApplication) application;
            controlView1.finishHardStart();
        }
        CameraStartTimer.setColdStart(false);
        CameraStartTimer.setHotStart(false);
    }

    static boolean resumeCreatedModule(CameraActivity activity)
    {
        // Requires a module created in stage; resuming it clears the deferred flag and marks the
        // module created, and the method always returns true.
        CameraApi2Module module = activity.cameraModule;
        activity.isSecureCameraIntent();
        module.resumeModuleInStage(true);
        activity.isModuleCreated = true;
        activity.isModuleCreateDeferred = false;
        return true;
    }
}
