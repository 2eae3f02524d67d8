/*
 * Runs a tap-to-track focus mode for video, driven by the focus service, the preview results and a
 * lock indicator drawn over the preview. A user touch-focus is mapped from UI to driver
 * coordinates, and after it succeeds a lock indicator appears; tapping the indicator posts start,
 * reset or stop messages to a main-looper handler. Starting and resetting write SMART_FOCUS_MODE
 * and SMART_FOCUS_POINT into the preview and capture requests. While the mode is on, each preview
 * result's three-int SMART_FOCUS_RESULT is mapped back to the UI to move a tracking frame, toggle
 * touch focus or open a failure dialog. Menu conflicts, zoom ratio and a finished or failed
 * recording gate or end the mode, and a shared monitor guards the tracking flags.
 */
package com.hihonor.camera2.function.smartfocus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.FocusService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TipConfiguration;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.commonui.DevkitUiUtil;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.ReporterWrap;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
public class SmartFocusExtension extends FunctionBase {
    protected static final String TAG = "SmartFocusExtension";

    /**
     * Status codes read from the third element of SMART_FOCUS_RESULT into statusFromAlgo. 0 and 3
     * with a positive point draw a frame, 2 opens the failure dialog, 1 restores touch focus, and
     * 4 makes processResult return before any state changes.
     */
    private static final int OBJECTFOUND = 0;

    private static final int OBJECTOUTOFVIEW = 1;

    private static final int OBJECTRECOGNIZEDFAILED = 2;

    private static final int OBJECTGOINGOUT = 3;

    private static final int OBJECTINIT = 4;

    /**
     * The result array must hold exactly three ints in the order x, y, status; a null array or any
     * other length is logged and the frame is skipped.
     */
    private static final int RECEIVED_MESSAGE_LENGTH = 3;

    /**
     * Codes for FocusMessageHandler, which maps 1, 2 and 3 to startFocusing, resetFocusing and
     * stopFocusing on the main looper.
     */
    private static final int MSG_PROCESS_MODE_ON = 1;

    private static final int MSG_PROCESS_RESET = 2;

    private static final int MSG_PROCESS_MODE_OFF = 3;

    /**
     * Compared with == against the zoom event ratio, so only exactly 1.0 keeps the feature usable;
     * a ratio of 1.01 already counts as zoomed.
     */
    private static final float MINZOOMRATIO = 1.0f;

    // Quit mode by manual operation
    private static final int QUIT_BY_USER = 0;

    // Quit mode when video capture completes
    private static final int QUIT_BY_VIDEO = 1;

    /**
     * Monitor held by onFocused, processOnStart and syncResultData, and by the flag resets in
     * resetFocusing and stopFocusing.
     */
    private final Object lock = new Object();

    /**
     * Last user touch in driver coordinates, allocated in init and overwritten in place by
     * processOnStart; startFocusing and resetFocusing send it as SMART_FOCUS_POINT.
     */
    private Point startPoint;

    /**
     * UI position of the last user touch; the lock indicator is shown there after focus succeeds.
     */
    private Point previewPoint;

    /**
     * Last tracked UI point; the posted UI runnables re-read it and draw nothing if it was cleared
     * to null before they ran.
     */
    private Point currentPoint;

    private Coordinate coordinateCalculator;

    private TipsPlatformService tipService;

    private FocusService focusService;

    private ActivityLifeCycleService activityLifeCycleService;

    private MenuConfigurationService.MenuConfigurationListener menuConfigurationListener;

    /**
     * Allows the entry toast once; reset to true on every activity pause, so the toast can show
     * again after resume.
     */
    private boolean isFirstTime = true;

    /**
     * Copied from every focus start, including ones not from the user, and checked by onFocused.
     */
    private boolean isFocusFromUser = false;

    /**
     * Set by startFocusing and cleared by stopFocusing; the preview callback parses results only
     * while it is true.
     */
    private boolean isSmartFocusModeOn = false;

    /**
     * Keeps the failure dialog from being opened again for each failed frame until a start, reset
     * or negative answer clears it.
     */
    private boolean isDialogShowing = false;

    /**
     * Decides the next indicator tap: false starts or resets the mode, true stops it. Each handled
     * tap flips it, a successful user focus while the mode is on sets it, and a new user focus
     * start clears it.
     */
    private boolean isFocusLocked = false;

    /**
     * Set when status says found but the point is not positive; cleared when a valid point returns
     * after the object was found and no manual reset is pending.
     */
    private boolean isGettingLost = false;

    /**
     * Cleared by reset and stop; the first valid tracked point after either sets it in
     * handleValidPoint.
     */
    private boolean isFoundObject = false;

    /**
     * Set by resetFocusing; if still false when an active session stops, a no-reset count is
     * reported.
     */
    private boolean isResetFocus = false;

    /**
     * Set by a manual reset so a regained target is not reported as an automatic refocus;
     * handleValidPoint clears it on the next fresh find.
     */
    private boolean isManualReFocused = false;

    /**
     * Starts as out of view; overwritten by each parsed preview result.
     */
    private int statusFromAlgo = OBJECTOUTOFVIEW;

    private AlertDialog smartFocusFailedDialog;

    private SmartFocusLockIndicator smartFocusLockIndicator;

    private SmartFocusTip smartFocusTip;

    private View introduceView;

    /**
     * Bound to the main looper so start, stop and reset always run on the UI thread, whatever
     * thread posts the message.
     */
    private Handler mainHandler = new FocusMessageHandler(Looper.getMainLooper());

    /**
     * When true, resolution changes are ignored by conflictListener, leaving is60Fps and
     * isUhdVideo at their last values.
     */
    private boolean isVideoDynamicFpsSupport = false;

    /**
     * Elapsed-realtime stamp taken in startFocusing; quit reports send the time since it.
     */
    private long smartFocusStarttime = 0;

    /**
     * Starts false and only conflictListener sets it true, so the lock indicator and toast stay
     * off until a watched menu key reports a non-conflicting value.
     */
    private boolean isMenuAvailable = false;

    /**
     * True only while the zoom ratio equals MINZOOMRATIO; with isMenuAvailable it gates both the
     * lock indicator and the entry toast.
     */
    private boolean isZoomRatioAvailable = true;

    /**
     * These four flags come from menu values; any one being true clears isMenuAvailable.
     */
    private boolean is60Fps = false;

    private boolean isUhdVideo = false;

    private boolean isTargetTracking = false;

    private boolean isVideoStabilization = false;

    /**
     * Registered in attach and removed in detach; only onStart and onFocused act, and the other
     * callbacks are left empty.
     */
    private FocusService.FocusStateCallback focusStateCallback =
            new FocusService.FocusStateCallback() {
                @Override
                public void onCancelled() {
                }

                @Override
                public void onStart(Point point, boolean isFocusFromUser) {
                    // Records the touch point before focusing finishes; onFocused later reads what
                    // this stored.
                    processOnStart(point, isFocusFromUser);
                }

                @Override
                public void onManualFocusDistanceChanged(float manualFocusDistance) {
                }

                @Override
                public boolean onFocused(boolean success, boolean manualFocusBackToAf) {
                    synchronized (lock) {
                        // 1.focus event from ui 2.have not been selected in smart focus mode.
                        if (isFocusFromUser && !manualFocusBackToAf && isMenuAvailable
                                && isZoomRatioAvailable) {
                            // With the mode already on, a new user focus schedules a reset to the
                            // new startPoint and marks the indicator locked, so the next indicator
                            // tap stops the mode.
                            if (isSmartFocusModeOn) {
                                // Focus is unlocked in both branches before anything else; the
                                // argument 0 is passed on to the focus service unchanged.
                                focusService.unlockFocus(0);
                                // reset status for restart focus.
                                mainHandler.sendEmptyMessage(MSG_PROCESS_RESET);
                                isFocusLocked = true;
                            } else {
                                // show lock indicator at the focus point.
                                focusService.unlockFocus(0);
                                // Waits for a tap: with isFocusLocked false and the mode off,
                                // tapping this indicator posts MSG_PROCESS_MODE_ON.
                                smartFocusLockIndicator.showLockIndicator(previewPoint);
                            }
                        }
                    }
                    // Always returns false whichever branch ran.
                    return false;
                }

                @Override
                public void onUnLocked() {
                }

                @Override
                public void onFocusModeChanged(FocusService.FocusMode focusMode) {
                }

                @Override
                public void onEnterMeteringSeparate(boolean isSeparate) {
                }
            };

    /**
     * Listens to four menu keys, added in attach and removed in detach, and recomputes
     * isMenuAvailable after each change.
     */
    private MenuConfigurationService.MenuConfigurationListener conflictListener =
            new MenuConfigurationService.MenuConfigurationListener() {
                @Override
                public void onConfigurationChanged(int sceneId, @NonNull String menuKey,
                        @NonNull String newValue) {
                    if ("video_resolution_extension".equals(menuKey)) {
                        if (isVideoDynamicFpsSupport) {
                            return;
                        }
                        // A resolution value ending in "_60" sets the 60 fps flag, and only the
                        // exact string "3840x2160" sets the UHD flag; any other value clears both.
                        is60Fps = newValue.endsWith("_60");
                        isUhdVideo = "3840x2160".equals(newValue);
                    } else if ("target_tracking_extension_video".equals(menuKey)) {
                        isTargetTracking = "on".equals(newValue);
                    } else if ("video_stabilization".equals(menuKey)) {
                        isVideoStabilization = "on".equals(newValue);
                    } else if ("video_fps_extension".equals(menuKey)) {
                        // Writes the same flag as the resolution branch, so whichever of the two
                        // keys changed last decides is60Fps.
                        is60Fps = "60".equals(newValue);
                    } else {
                        // Unwatched keys only log; the availability check below still runs with
                        // the flags unchanged.
                        Logger.e(TAG, "Other change:" + menuKey);
                    }
                    Logger.d(TAG,
                            "is60Fps: " + is60Fps + " isUhdVideo: " + isUhdVideo
                                    + " isTargetTracking: "
                                    + isTargetTracking + " isVideoStabilization: "
                                    + isVideoStabilization);

                    // Disable smart focus
                    if (is60Fps || isUhdVideo || isTargetTracking || isVideoStabilization) {
                        isMenuAvailable = false;
                        // Only a pending indicator shown while the mode is off is hidden here; an
                        // active session is left running.
                        if (!isSmartFocusModeOn && smartFocusLockIndicator != null) {
                            smartFocusLockIndicator.hideImmediately();
                        }
                    } else {
                        // Reached only when none of the four conflicts holds, for example 30 fps,
                        // non-UHD, tracking and stabilization off.
                        isMenuAvailable = true;
                    }
                }

                @Override
                public void onStoredConfigurationChanged(int sceneId, @NonNull String menuKey,
                        @NonNull String value) {
                }
            };

    /**
     * Added in preAttach; only onPause acts, re-arming the first-entry toast.
     */
    private ActivityLifeCycleService.LifeCycleCallback mLifeCycleCallback =
            new ActivityLifeCycleService.LifeCycleCallback() {
                @Override
                public void onResume() {
                }

                @Override
                public void onPause() {
                    isFirstTime = true;
                    Logger.d(TAG, "onPause isFirstTime: " + isFirstTime);
                }

                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                }

                @Override
                public void onDestroy() {
                }
            };

    public SmartFocusExtension(Context context, FunctionConfiguration configuration) {
        super(context, configuration);
    }

    /**
     * Called last in stopFocusing; restores touch focus and drops the tracked point so pending
     * draw runnables skip drawing.
     */
    private void clearFocusLock() {
        if (focusService != null) {
            focusService.unlockFocus(0);
            focusService.setTouchFocusable(true);
        }
        currentPoint = null;
    }

    @Override
    protected void prepareFunctionUi() {
        // Builds the indicator and tip views; initView must run after them because it installs
        // listeners on both.
        super.prepareFunctionUi();
        smartFocusLockIndicator = new SmartFocusLockIndicator(context);
        View smartFocusTipView =
                LayoutInflater.from(context).inflate(R.layout.smart_focus_tip, null, false);
        // If the inflated root is not a SmartFocusTip, smartFocusTip stays null and tip show, hide
        // and the stop button callback are all skipped.
        if (smartFocusTipView instanceof SmartFocusTip) {
            smartFocusTip = (SmartFocusTip) smartFocusTipView;
        }
        // The introduce view and tip configuration are created once and kept when this method runs
        // again.
        if (introduceView == null) {
            introduceView = DevkitUiUtil
                    .getCommonIntroduceView(context,
                            new int[]{R.animator.smart_focus_guide_animation},
                            new String[]{context.getString(R.string.smart_focus_guide_tip)},
                            DevkitUiUtil.ModeIntroduceType.SINGLE);
        }
        if (tipConfiguration == null) {
            tipConfiguration = initHintTipConfiguration();
        }

        initView();
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // Both the custom configuration switch and the HAL byte must agree; a missing key or any
        // byte other than 1 returns false.
        boolean isCustomConfigurationSupported = CustomConfigurationUtil.isSmartFocusEnabled();
        Logger.logD(TAG, "isCustomConfigurationSupported SmartFocus = " + isCustomConfigurationSupported);

        Byte mSmartFocusHalSupport = characteristics.get(CharacteristicKeys2.SMART_FOCUS_SUPPORTED);
        boolean isHalSupported = mSmartFocusHalSupport != null && mSmartFocusHalSupport == 1;
        Logger.logD(TAG, "isHalSupported SmartFocus = " + isHalSupported);
        return isCustomConfigurationSupported && isHalSupported;
    }

    @Override
    public void preAttach(@NonNull Mode mode) {
        super.preAttach(mode);
        // Services are looked up once per attach cycle; if platformService is null, the fields
        // keep earlier values or stay null.
        if (platformService != null) {
            activityLifeCycleService = platformService.getService(ActivityLifeCycleService.class);
            tipService = platformService.getService(TipsPlatformService.class);
            focusService = platformService.getService(FocusService.class);
            MenuConfigurationService tempMenuConfigurationService = platformService
                    .getService(MenuConfigurationService.class);
            // The menu service is kept as a listener only if the same object implements the
            // listener interface; updateConfiguration uses it to store the on/off value.
            if (tempMenuConfigurationService instanceof MenuConfigurationService
                    .MenuConfigurationListener) {
                menuConfigurationListener = (MenuConfigurationService.MenuConfigurationListener) tempMenuConfigurationService;
            }
        }

        if (activityLifeCycleService != null) {
            activityLifeCycleService.addCallback(mLifeCycleCallback);
        } else {
            Logger.e(TAG, "get activityLifeCycleService fail");
        }
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        // Registers for bus events, undone in destroy; startPoint is allocated here because
        // processOnStart writes into its fields rather than replacing it.
        super.init(environment);
        Logger.d(TAG, "SmartFocusExtension init");
        coordinateCalculator = environment.get(Coordinate.class);
        startPoint = new Point();
        bus.register(this);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        // reset flag
        isDetach = false;
        // isDetach is cleared before super.attach so the !isDetach check below lets the menu
        // listener register.
        super.attach(mode);
        Logger.d(TAG, "SmartFocusExtension attach");
        hideSmartFocusTip();

        if (focusService != null) {
            focusService.addStateCallback(focusStateCallback);
        }

        // Reads dynamic fps support from the back camera characteristics; conflictListener checks
        // it before handling resolution changes.
        isVideoDynamicFpsSupport =
                CameraUtil.isVideoDynamicFpsSupported(CameraUtil.getBackCameraCharacteristics());
        if (menuConfigurationService != null && !isDetach) {
            // monitor conflict listener.
            menuConfigurationService.addMenuConfigurationListener(conflictListener,
                    new String[]{"video_resolution_extension",
                            "target_tracking_extension_video",
                            "video_stabilization", "video_fps_extension"});
        }
        mode.getCaptureFlow().addCaptureCallback(captureCallback);
        // Runs for every preview frame, but results are parsed only while the mode is on, so
        // off-mode frames cost one boolean check.
        mode.getPreviewFlow().addCaptureCallback(new HnCaptureCallback() {
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                    @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                super.onCaptureCompleted(session, request, result);
                if (isSmartFocusModeOn) {
                    syncResultData(result);
                }
            }
        });

        // The indicator joins the preview area here and leaves it in detach, so a tap can only
        // reach it between the two calls.
        uiService.addViewIn(smartFocusLockIndicator, Location.PREVIEW_AREA);
        processWithCaptureProcessCallback(mode);
    }

    @Override
    public void detach() {
        // stopFocusing runs even when the mode is off, so each detach still writes point (0, 0)
        // and mode 0 and lifts the conflicts.
        isDetach = true;
        super.detach();
        stopFocusing();
        // reset
        mainHandler.removeCallbacksAndMessages(null);
        // Pending start, reset or stop messages have already been dropped, so a queued start
        // cannot run after detach.
        if (focusService != null) {
            focusService.removeStateCallback(focusStateCallback);
        }
        // reset monitor conflict listener.
        if (menuConfigurationService != null) {
            menuConfigurationService.removeMenuConfigurationListener(conflictListener,
                    new String[]{"video_resolution_extension",
                            "target_tracking_extension_video",
                            "video_stabilization", "video_fps_extension"});
        }
        uiService.removeViewIn(smartFocusLockIndicator, Location.PREVIEW_AREA);
    }

    @Override
    public void destroy() {
        // The bus registration from init is undone here, and not in detach.
        super.destroy();
        if (bus != null) {
            bus.unregister(this);
        }
    }

    @Override
    public Configuration getConfiguration() {
        // Adds the tip configuration built in prepareFunctionUi to the base configuration.
        final Configuration configuration = super.getConfiguration();
        configuration.add(tipConfiguration);
        return configuration;
    }

    /**
     * Sticky subscription, so the last focus event already posted is also delivered when init
     * registers; any focus key event hides the indicator.
     */
    @Subscribe(sticky = true)
    public void onFocusEvent(@NonNull CameraKeyEvent.FocusEvent focusEvent) {
        if (smartFocusLockIndicator != null) {
            smartFocusLockIndicator.hideImmediately();
        }
    }

    @Subscribe(sticky = true)
    public void onShutterEvent(@NonNull CameraKeyEvent.ShutterEvent shutterEvent) {
        // A shutter key event hides a pending indicator the same way.
        if (smartFocusLockIndicator != null) {
            smartFocusLockIndicator.hideImmediately();
        }
    }

    @Subscribe(sticky = true)
    public void onZoomRatioChanged(
            @NonNull GlobalChangeEvent.ZoomRatioChanged zoomRatioChangedEvent) {
        if (smartFocusLockIndicator != null) {
            smartFocusLockIndicator.hideImmediately();
        }
        // A zoom event both hides the indicator and decides whether later user touches may show it
        // again.
        isZoomRatioAvailable = zoomRatioChangedEvent.getRatio() == MINZOOMRATIO;
    }

    private void processOnStart(Point point, boolean isFocusFromUser) {
        // Stored for every focus start; the points below change only for user touches while the
        // indicator exists.
        this.isFocusFromUser = isFocusFromUser;
        if (smartFocusLockIndicator != null && isFocusFromUser) {
            synchronized (lock) {
                isFocusLocked = false;
                previewPoint = point;

                // Uses a zero-size rect at the touch so uiToDriver maps a single point; its left
                // and top become the driver point.
                Rect rectFromUI = new Rect(previewPoint.x, previewPoint.y, previewPoint.x,
                        previewPoint.y);
                // Map ui coordinate to driver coordinate.
                Rect rectToDriver = coordinateCalculator.uiToDriver(rectFromUI);
                startPoint.x = rectToDriver.left;
                startPoint.y = rectToDriver.top;
                Logger.d(TAG,
                        "previewPoint xPint is : " + previewPoint.x + " previewPoint yPoint is "
                                + previewPoint.y);
                Logger.d(TAG,
                        "startPoint after calculator xPoint is : " + startPoint.x
                                + " calculator yPoint is " + startPoint.y);
                // Shows the entry toast only once per resume, and only when the menu and zoom
                // allow the feature.
                if (isMenuAvailable && isZoomRatioAvailable && isFirstTime) {
                    Logger.d(TAG, "the first time enter SmartFocus, show toast.");
                    tipService.showToast(context.getString(R.string.enter_smart_focus_mode),
                            "smart_focus_toast", 3000);
                    isFirstTime = false;
                }
                // hide indicator when touch to focus selected
                smartFocusLockIndicator.hideImmediately();
            }
        }
    }

    /**
     * Called on the preview result path while the mode is on; the whole parse and state update
     * holds the monitor.
     */
    private void syncResultData(CaptureResult captureResult) {
        synchronized (lock) {
            try {
                // get info from AI
                int[] receivedLocation = captureResult.get(CaptureResultKeys2.SMART_FOCUS_RESULT);
                // A result without the vendor key or with the wrong length is dropped; the
                // tracking state keeps its previous values.
                if (receivedLocation == null
                        || receivedLocation.length != RECEIVED_MESSAGE_LENGTH) {
                    Logger.w(TAG, "receivedLocation is null");
                    return;
                }
                if (coordinateCalculator == null) {
                    return;
                }

                // The driver point becomes a zero-size rect; after driverToUi its center is the UI
                // point, for example driver (600, 400) mapping to a rect whose center is the
                // tracked screen position.
                Rect rect = new Rect(receivedLocation[0], receivedLocation[1], receivedLocation[0],
                        receivedLocation[1]);
                Rect rectToUI = coordinateCalculator.driverToUi(rect);

                Point point = new Point(rectToUI.centerX(), rectToUI.centerY());
                // The status is stored before processResult, which reads it from the field rather
                // than as an argument.
                statusFromAlgo = receivedLocation[2];

                Logger.d(TAG, String.format(Locale.ENGLISH,
                        "calculate point xPoint = (%d), yPoint = (%d), statusFromAlgo = (%d)",
                        point.x, point.y, statusFromAlgo));

                processResult(point);
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException while reading or mapping only drops this frame; the
                // monitor is still released.
                Logger.d(TAG, "IllegalArgumentException");
            }
        }
    }

    private void processResult(Point point) {
        // Runs with the monitor held, from syncResultData.
        Log log = Log.begin(TAG, "processCaptureResult.");
        // getting result from algorithm when smart focus mode on
        if (!isSmartFocusModeOn || statusFromAlgo == OBJECTINIT) {
            // Init status or mode off ends processing before the lost tracking and any UI change.
            return;
        }
        // track whether the target is getting lost.
        if (!isGettingLost) {
            // Lost means status says found while the point is not positive, for example status 0
            // with point (0, 300).
            if (!isValidPoint(point) && statusFromAlgo == OBJECTFOUND) {
                isGettingLost = true;
            }
        } else {
            // Counts as an automatic refocus only if the object had been found and no manual reset
            // is waiting to be cleared.
            if (isValidPoint(point) && isFoundObject && !isManualReFocused) {
                // target is found again.
                ReporterWrap.reportAutoReFocus();
                isGettingLost = false;
            } else {
                Logger.d(TAG, "processResult: Ignore this case.");
            }
        }
        // Runs in every case, whichever branch of the lost tracking ran.
        processResultWithStatusAlgo(point);
        log.end();
    }

    private void processResultWithStatusAlgo(Point point) {
        // For example, status 3 at (120, 40) draws the going-out frame, status 0 at (120, 40) the
        // tracking frame, and status 0 at (0, 40) falls to the hide branch.
        if ((statusFromAlgo == OBJECTFOUND || statusFromAlgo == OBJECTGOINGOUT) && isValidPoint(
                point)) {
            // show smartFocusLockIndicator window.
            handleValidPoint(point);
        } else {
            // Cleared before hiding so any draw runnable still queued from an earlier frame skips
            // drawing.
            currentPoint = null;
            if (smartFocusLockIndicator != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (smartFocusLockIndicator != null) {
                            smartFocusLockIndicator.hideImmediately();
                        }
                    }
                });
            }

            // Failure opens the dialog once; isDialogShowing stays true until a start, reset or
            // negative answer clears it.
            if (statusFromAlgo == OBJECTRECOGNIZEDFAILED && !isDialogShowing) {
                showSmartFocusFailedDialog();
                isDialogShowing = true;
            } else if (statusFromAlgo == OBJECTOUTOFVIEW) {
                // restore touch focus when the object is out of view
                focusService.setTouchFocusable(true);
            } else {
                Logger.d(TAG, "processResultWithStatusAlgo: Ignore this case.");
            }
        }
    }

    /**
     * Both coordinates must be strictly positive, so a point on the left or top edge, x or y equal
     * to 0, counts as invalid.
     */
    private boolean isValidPoint(Point point) {
        return point.x > 0 && point.y > 0;
    }

    private void handleValidPoint(Point point) {
        // A fresh find after start or reset also ends the manual-reset state, so a later regain
        // can be reported as automatic.
        if (!isFoundObject) {
            isFoundObject = true;
            isManualReFocused = false; // reset to default value when object is refound.
        }
        // disable touch focus while tracking
        focusService.setTouchFocusable(false);
        // Touch focus was turned off before this null check, so it stays off even when nothing is
        // drawn.
        if (coordinateCalculator == null) {
            return;
        }
        // Set before posting; the runnable reads the field when it runs, so a newer frame's point
        // or a null from another path wins.
        currentPoint = point;
        // draw view on ui thread.
        if (statusFromAlgo == OBJECTGOINGOUT) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentPoint != null && smartFocusLockIndicator != null) {
                        smartFocusLockIndicator.showGoingOutFrame(currentPoint);
                    }
                }
            });
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentPoint != null && smartFocusLockIndicator != null) {
                        smartFocusLockIndicator.showTrackingFrame(currentPoint);
                    }
                }
            });
        }
    }

    private void initView() {
        // Only an ACTION_DOWN inside the indicator's bounds is handled; other touches return false
        // and pass through.
        smartFocusLockIndicator.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && smartFocusLockIndicator
                        .touchInBounds((int) event.getX(), (int) event.getY())) {
                    // The decision below, by isFocusLocked and mode: not locked and off starts,
                    // not locked and on resets, locked stops and reports a user quit with its
                    // duration.
                    Message message = Message.obtain();
                    if (!isFocusLocked) {
                        if (!isSmartFocusModeOn) {
                            // smart focus mode on when auto focus success.
                            message.what = MSG_PROCESS_MODE_ON;
                        } else {
                            // smart focus mode on and restart smart focus.
                            message.what = MSG_PROCESS_RESET;
                        }
                    } else {
                        // smart focus mode restart, current mode close.
                        message.what = MSG_PROCESS_MODE_OFF;
                        ReporterWrap.reportSmartFocusQuitMethod(String.valueOf(QUIT_BY_USER));
                        ReporterWrap.reportManualQuitSmartFocusTime(
                                String.valueOf(SystemClock.elapsedRealtime() - smartFocusStarttime));
                    }
                    // The flag flips after sending: with isFocusLocked false and the mode off,
                    // this tap starts the mode and sets it true, so the next tap stops it.
                    mainHandler.sendMessage(message);
                    isFocusLocked = !isFocusLocked;
                    return true;
                }
                return false;
            }
        });
        // Without a tip view there is no stop button, so only the indicator tap can end the mode
        // from here.
        if (smartFocusTip == null) {
            return;
        }
        // The tip's stop button posts the same stop message as a locked indicator tap and reports
        // the same quit data.
        smartFocusTip.setOperationCallBack(new SmartFocusTip.OperationCallBack() {
            @Override
            public void operationStop() {
                Logger.d(TAG, "quit mode by touch blue button");
                mainHandler.sendEmptyMessage(MSG_PROCESS_MODE_OFF);
                ReporterWrap.reportSmartFocusQuitMethod(String.valueOf(QUIT_BY_USER));
                ReporterWrap.reportManualQuitSmartFocusTime(
                        String.valueOf(SystemClock.elapsedRealtime() - smartFocusStarttime));
            }
        });
    }

    /**
     * Runs on the main thread through the handler; it resends startPoint as the focus point and
     * leaves SMART_FOCUS_MODE as it was.
     */
    private void resetFocusing() {
        Log log = Log.begin(TAG, "resetFocusing");
        // A reset lets the failure dialog open again for the new target.
        isDialogShowing = false;
        if (startPoint != null) {
            int[] pos = new int[]{startPoint.x, startPoint.y};
            // reset focus
            applyMetadata(CaptureRequestKeys.SMART_FOCUS_POINT, pos);
            Logger.e(TAG,
                    "RepeatFocusing startPoint xPoint is " + startPoint.x + " startPoint yPoint is "
                            + startPoint.y);
        }

        // disable touch focus while tracking
        focusService.setTouchFocusable(false);
        // Clearing isFoundObject makes the next valid point a fresh find in handleValidPoint,
        // which then clears isManualReFocused.
        synchronized (lock) {
            isResetFocus = true;
            isFoundObject = false;
            isGettingLost = false;
            isManualReFocused = true;
        }
        log.end();
    }

    /**
     * true sets three conflicts owned by this feature, disabling the features named here and
     * restoring the volume key default first, and stores "on" under scene 1; false lifts them by
     * passing null and stores "off".
     */
    private void updateConfiguration(boolean onOff) {
        // disable or enable TT
        uiService.setConflictParam(FeatureId.TARGET_TRACKING,
                onOff ? new ConflictParam().disable() : null, FeatureId.SMART_FOCUS);
        // Stop volume_key realization when opening a smart zoom
        uiService.setConflictParam(FeatureId.VOLUME_KEY,
                onOff ? new ConflictParam().restoreDefault().disable() : null, FeatureId.SMART_FOCUS);
        if (onOff) {
            if (menuConfigurationListener != null) {
                menuConfigurationListener.onStoredConfigurationChanged(1,
                        "smart_focus_extension", "on");
            }
            // close stabilizer and disable stabilizer
            uiService.setConflictParam(FeatureId.VIDEO_STABILIZER,
                    new ConflictParam().disable(), FeatureId.SMART_FOCUS);
        } else {
            if (menuConfigurationListener != null) {
                menuConfigurationListener.onStoredConfigurationChanged(1,
                        "smart_focus_extension", "off");
            }
            // enable stabilizer
            uiService.setConflictParam(FeatureId.VIDEO_STABILIZER, null, FeatureId.SMART_FOCUS);
        }
    }

    /**
     * Does nothing without a mode. Otherwise the key goes into both preview and capture flow
     * parameters so later requests on either carry it, then a preview capture is requested.
     */
    private <T> void applyMetadata(CaptureRequest.Key<T> key, T value) {
        if (mode == null) {
            return;
        }

        Logger.d(TAG, "applyMetadata start key = " + key + ", value = " + value);
        mode.getPreviewFlow().setParameter(key, value);
        mode.getCaptureFlow().setParameter(key, value);
        mode.getPreviewFlow().capture(null);
        Logger.d(TAG, "applyMetadata end key = " + key + ", value = " + value);
    }

    private void startFocusing() {
        Log log = Log.begin(TAG, "startFocusing");
        // Set first so the preview callback starts parsing results from the next frame on.
        isSmartFocusModeOn = true;
        isDialogShowing = false;
        // send start focus flag
        applyMetadata(CaptureRequestKeys.SMART_FOCUS_MODE, (byte) 1);
        updateConfiguration(isSmartFocusModeOn);
        // start focus.
        if (startPoint != null) {
            // startPoint holds the last user touch in driver coordinates, or (0, 0) if no user
            // touch came since init.
            int[] pos = new int[]{startPoint.x, startPoint.y};
            // send focus point to hal.
            applyMetadata(CaptureRequestKeys.SMART_FOCUS_POINT, pos);
            Logger.e(TAG,
                    "startFocusing startPoint xPoint is " + startPoint.x
                            + " startPoint yPoint is " + startPoint.y);
        }
        // disable touch focus while tracking
        focusService.setTouchFocusable(false);
        // The tip, which carries the stop button, is shown only after the requests are sent, and
        // the start time is taken last.
        showSmartFocusTip();
        ReporterWrap.reportSmartFocusEnterCount();
        smartFocusStarttime = SystemClock.elapsedRealtime();
        log.end();
    }

    /**
     * Needs an Activity context for the UI thread and the dialog; any other context only logs.
     */
    private void showSmartFocusFailedDialog() {
        Logger.d(TAG, "can not find object, showSmartFocusFailedDialog!");
        if (!(context instanceof Activity)) {
            Logger.e(TAG, "showSmartFocusFailedDialog: Error");
            return;
        }
        // The positive answer keeps tracking on and only restores touch focus on the UI thread.
        Runnable runnablePositive = new Runnable() {
            @Override
            public void run() {
                ActivityUtil.runOnUiThread(((Activity) context), new Runnable() {
                    @Override
                    public void run() {
                        focusService.setTouchFocusable(true);
                    }
                });
            }
        };
        // The negative answer stops the mode through the handler and lets the dialog open again;
        // it fills two of the dialog's action slots.
        Runnable runnableNegative = new Runnable() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(MSG_PROCESS_MODE_OFF);
                isDialogShowing = false;
            }
        };
        // show dialog.
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that is still showing is not rebuilt, even when a new failure is
                // posted.
                if (smartFocusFailedDialog == null || !smartFocusFailedDialog.isShowing()) {
                    smartFocusFailedDialog = DialogUtil.initDialog(context,
                            new DialogUtil.ResWrap(0, 0, 0, 0, R.string.smart_focus_fail),
                            new DialogUtil.DialogRunnableWrap(runnablePositive, runnableNegative,
                                    runnableNegative, null, null));
                    Logger.d(TAG, "show dialog in smart focus");
                    uiService.getDialogWrapper().bind(smartFocusFailedDialog, null, true);
                }
            }
        });
    }

    private void stopFocusing() {
        // Always writes point (0, 0) and mode 0 and lifts the conflicts; the quit toast and the
        // no-reset count happen only when the mode was on.
        Log log = Log.begin(TAG, "stopFocusing");
        // clear
        if (smartFocusLockIndicator != null) {
            smartFocusLockIndicator.hideImmediately();
        }
        if (isSmartFocusModeOn) {
            tipService.showToast(context.getString(R.string.quit_smart_focus_mode),
                    "smart_focus_toast", 3000);
            if (!isResetFocus) {
                ReporterWrap.reportDonotResetFocusCount();
            }
        }
        // reset focus
        int[] pos = new int[]{0, 0};
        applyMetadata(CaptureRequestKeys.SMART_FOCUS_POINT, pos);
        applyMetadata(CaptureRequestKeys.SMART_FOCUS_MODE, (byte) 0);
        // The mode flag is cleared before the conflicts are lifted, so updateConfiguration
        // receives false.
        isSmartFocusModeOn = false;
        synchronized (lock) {
            isFoundObject = false;
            isGettingLost = false;
            isResetFocus = false;
            isManualReFocused = false;
        }
        updateConfiguration(isSmartFocusModeOn);
        hideSmartFocusTip();
        // Runs last: touch focus is restored only after the mode requests and conflict changes are
        // sent.
        clearFocusLock();
        log.end();
    }

    /**
     * Posts to the main looper when called off the main thread, and otherwise sets visibility
     * directly.
     */
    private void showSmartFocusTip() {
        if (smartFocusTip == null) {
            return;
        }
        Logger.d(TAG, "showSmartFocusTip ");
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    smartFocusTip.setVisibility(View.VISIBLE);
                }
            });
        } else {
            smartFocusTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts to the main looper when called off the main thread, and otherwise hides the tip
     * directly.
     */
    private void hideSmartFocusTip() {
        if (smartFocusTip == null) {
            return;
        }
        Logger.d(TAG, "hideSmartFocusTip ");
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    smartFocusTip.setVisibility(View.GONE);
                }
            });
        } else {
            smartFocusTip.setVisibility(View.GONE);
        }
    }

    private void processWithCaptureProcessCallback(Mode mode) {
        // A failed or completed capture process while the mode is on posts a stop; completion also
        // reports a video-triggered quit and its duration.
        mode.getCaptureFlow().addCaptureProcessCallback(new CameraCaptureProcessCallback() {
            @Override
            public void onCaptureProcessPrepare() {
            }

            @Override
            public void onCaptureProcessPrepareFailed() {
            }

            @Override
            public void onCaptureProcessStarted(Mode.UserEventType eventType) {
                Logger.d(TAG, "onCaptureProcessStarted");
            }

            @Override
            public void onCaptureProcessCanceled() {
            }

            @Override
            public void onCaptureProcessFailed(
                    com.hihonor.camera2.api.plugin.core.CaptureFailure captureFailure) {
                if (isSmartFocusModeOn) {
                    mainHandler.sendEmptyMessage(MSG_PROCESS_MODE_OFF);
                }
                Logger.w(TAG, "onCaptureProcessFailed");
            }

            @Override
            public void onCaptureProcessCompleted(CaptureParameter captureParameter,
                    TotalCaptureResult totalCaptureResult) {
                if (isSmartFocusModeOn) {
                    mainHandler.sendEmptyMessage(MSG_PROCESS_MODE_OFF);
                    ReporterWrap.reportSmartFocusFinishVideoCount();
                    ReporterWrap.reportSmartFocusQuitMethod(String.valueOf(QUIT_BY_VIDEO));
                    ReporterWrap.reportAutoQuitSmartFocusTime(String.valueOf(
                            SystemClock.elapsedRealtime() - smartFocusStarttime));
                }
                Logger.d(TAG, "onCaptureProcessCompleted");
            }

            @Override
            public void onCapturePostProcessCompleted() {
            }

            @Override
            public void onCapturePostProcessCanceled() {
            }
        });
    }

    private final class FocusMessageHandler extends Handler {
        FocusMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown codes are ignored; each known code runs its method on the main thread.
            switch (msg.what) {
                case MSG_PROCESS_MODE_ON:
                    Logger.d(TAG, "receive message MSG_PROCESS_MODE_ON");
                    startFocusing();
                    break;
                case MSG_PROCESS_MODE_OFF:
                    Logger.d(TAG, "receive message MSG_PROCESS_MODE_OFF");
                    stopFocusing();
                    break;
                case MSG_PROCESS_RESET:
                    Logger.d(TAG, "receive message MSG_PROCESS_RESET");
                    resetFocusing();
                    break;
                default:
                    break;
            }
        }
    }

    private TipConfiguration initHintTipConfiguration() {
        // Uses introduceView, so it must run after prepareFunctionUi has created that view.
        return getBaseTipConfigurationBuilder().tipHint(introduceView,
                true);
    }

    /**
     * Static, so every instance adds the same object to its capture flow; its methods only log or
     * call the super methods.
     */
    static HnCaptureCallback captureCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            Logger.d(TAG, "onCaptureCompleted");
        }

        @Override
        public void onCaptureFailed(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request,
                @NonNull CaptureFailure failure) {
        }

        @Override
        public void onCaptureSequenceAborted(@NonNull CameraCaptureSession session,
                int sequenceId) {
            super.onCaptureSequenceAborted(session, sequenceId);
        }

        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request,
                long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            Logger.d(TAG, "onCaptureStarted");
        }
    };
}
