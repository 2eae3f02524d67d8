/*
 * Drives the rapid-capture camera service through a small state machine. parseCommand reads the
 * command extra of each incoming intent and applies the gating checks in canStartRapid. It then
 * moves the manager into a State whose handle method opens the camera, starts preview, holds a
 * short wake lock or launches the capture activity through the shared RapidCameraHelper. The same
 * object also listens for call-state changes, falling back to IdleState when a call rings, and for
 * display changes, launching the activity on the first screen-on in start-only mode. A main-thread
 * timeout stops the hosting Service unless a later command reschedules it.
 */
package com.hihonor.rapidcapture;

import format.StringFormatter;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import bundle.BundleArgs;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.secure.android.common.intent.SafeIntent;

import java.util.List;

import logging.DebugLog;
import filterDirectory.LogMessageBuilder;

/**
 * Implements the phone-state, display and helper callbacks itself, so this one object is what gets
 * registered with the telephony and display services.
 */
final class RapidStateManager extends PhoneStateListener
        implements AbstractCameraHelper.Listener, DisplayManager.DisplayListener {
    private Context context;
    /**
     * Started on the wake-up and full-schedule paths and stopped whenever IdleState is handled.
     */
    private RapidConfig dozeHelper;
    /**
     * Starts as IdleState and is normally replaced through transitionTo, so the instanceof checks
     * in parseCommand see the latest state, including one reached by a nested transition.
     */
    private State state;
    /**
     * Created lazily by the command paths and handed to every State.handle call; stopService
     * closes its camera.
     */
    private RapidCameraHelper helper = null;
    /**
     * Set only by StartOnlyState so onDisplayChanged can launch the activity later with the same
     * helper.
     */
    private AbstractCameraHelper cameraHelper;
    /**
     * True from ringing or off-hook until the call returns to idle.
     */
    private boolean inCall = false;
    /**
     * Non-null only from StartOnlyState until destroy; the flip command checks it to ignore
     * further flips while a launch waits for the screen.
     */
    private DisplayManager displayManager;
    /**
     * Lets onDisplayChanged launch the activity once per registration: registerDisplay sets it,
     * while the first screen-on and destroy clear it.
     */
    private boolean isFirst = true;
    /**
     * Bound to the main looper so the timeout runs on the UI thread and removeCallbacks can cancel
     * it from here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // Stops the service once it stayed idle for the timeout.
    private Runnable timeoutTask = () -> stopService(this);

    /**
     * The field is assigned before handle runs, so a handler that transitions again, such as
     * FullScheduleState moving on to CapturingState, leaves the later state stored. Handlers run
     * synchronously and may nest.
     */
    private void transitionTo(State state) {
        this.state = state;
        state.handle(this.helper);
    }

    /**
     * The initial IdleState is only stored, not handled, so construction touches no listeners or
     * helpers.
     */
    RapidStateManager(Context context_) {
        this.context = context_;
        this.dozeHelper = new RapidConfig(context_);
        this.state = new IdleState();
    }

    /**
     * Closes the camera if a helper exists, then stops the service; the context must be a Service,
     * or the cast throws ClassCastException.
     */
    public static void stopService(RapidStateManager rapidStateManager) {
        if (rapidStateManager.helper != null) {
            rapidStateManager.helper.closeCamera();
        }
        ((Service) rapidStateManager.context).stopSelf();
    }

    /**
     * Mask 32 is the call-state flag, which feeds onCallStateChanged; mask 0 removes all
     * subscriptions for this listener.
     */
    static void listenPhoneState(RapidStateManager rapidStateManager, boolean listen) {
        if (listen) {
            ((TelephonyManager) rapidStateManager.context.getSystemService(Context.TELEPHONY_SERVICE)).listen(
                    rapidStateManager, 32);
        } else {
            ((TelephonyManager) rapidStateManager.context.getSystemService(Context.TELEPHONY_SERVICE)).listen(
                    rapidStateManager, 0);
        }
    }

    /**
     * Returns false at the first blocking condition, checked in order: test or factory build, a
     * ringing call, a secure keyguard with an activity whose class name contains Secure on top,
     * then mode-specific checks. With isLaunch true it refuses when the screen is on and unlocked
     * and the camera app is on top. With false it refuses in rapidoff mode or when the screen is
     * on and unlocked.
     */
    private boolean canStartRapid(boolean isLaunch) {
        if (CameraState.isMmiTest(this.context) || CameraState.isFactoryVersion()) {
            return false;
        }
        if (AppUtil.isCalledRinging()) {
            Logger.w("RapidCaptureService", "is ringing, no response to it");
            return false;
        }
        // The top task is inspected only when the screen is on and the keyguard is secure.
        if (CameraState.isScreenOn(this.context) && ((KeyguardManager) this.context.getSystemService(
                "keyguard")).isKeyguardSecure()) {
            ActivityManager activityManager = (ActivityManager) this.context.getSystemService(
                    "activity");
            List<ActivityManager.RunningTaskInfo> list = null;
            // On SecurityException the list stays null, the class-name check is skipped and
            // evaluation continues.
            try {
                list = activityManager.getRunningTasks(1);
            } catch (SecurityException e) {
                Logger.e("RapidUtil", "getRunningTasks SecurityException " + e.getMessage());
            }
            boolean secureForeground = false;
            if (!(list == null || list.size() == 0 || list.get(
                    0).topActivity == null)) {
                secureForeground = list.get(0).topActivity.getClassName().contains(
                        "Secure");
                Logger.info("RapidUtil", "isHwCameraForeground : {}", Boolean.valueOf(secureForeground));
            }
            if (secureForeground) {
                Logger.e("RapidCaptureService",
                        "command start when isScreenOn() && isKeyguard() && isHwCameraOrMmiTestForeground()");
                return false;
            }
        }
        if (isLaunch) {
            if (CameraState.isScreenOn(this.context) && !((KeyguardManager) this.context.getSystemService(
                    "keyguard")).isKeyguardLocked() && CameraState.isHwCameraOnTop(
                    this.context)) {
                Logger.e("RapidCaptureService", "command start when hwCamera is open");
                return false;
            }
        } else {
            // An unset preference falls back to the resource default.
            String string = PreferenceManager.getDefaultSharedPreferences(
                    this.context).getString(
                    "pref_camera_rapid_capture_key", this.context.getString(
                            R.string.pref_camera_rapid_capture_default));
            Logger.info("RapidCaptureService", "RapidMode : {}", string);
            if ("rapidoff".equalsIgnoreCase(string)) {
                Logger.i("RapidCaptureService", "command start just return when rapid off");
                return false;
            }
            if (CameraState.isScreenOn(this.context)
                    && !((KeyguardManager) this.context.getSystemService(
                    "keyguard")).isKeyguardLocked()) {
                Logger.e("RapidCaptureService", "commandStart when isScreenOn() && !isKeyguard()");
                return false;
            }
        }
        return true;
    }

    /**
     * Continues only when the flip-open preference is on, which is its default. A non-zero int
     * read from the reply parcel counts as busy. When not busy it creates the helper if needed and
     * enters StartOnlyState; otherwise it only logs.
     */
    private void startUpHwCamera() {
        Log instance = Log.begin("RapidCaptureService", "startUpHwCamera");
        String string = PreferenceManager.getDefaultSharedPreferences(
                this.context).getString("menu_flip_camera_open_key", "on");
        if ("on".equalsIgnoreCase(string)) {
            int status = CameraState.status;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean busy = false;
            try {
                data.writeInterfaceToken("android.hardware.ICameraService");
                reply.readException();
                int readInt = reply.readInt();
                Logger.debug("RapidUtil", "Call remote camera busy value : {}", Integer.valueOf(readInt));
                if (readInt != 0) {
                    busy = true;
                }
            } finally {
                reply.recycle();
                data.recycle();
            }
            if (!busy) {
                if (this.helper == null) {
                    this.helper = new RapidCameraHelper(this.context, this);
                }
                transitionTo(new StartOnlyState());
                instance.end();
                return;
            }
        }
        Logger.debug("RapidCaptureService",
                "startUpHwCamera , camera is {} or camera is busy ",
                string);
    }

    final void parseCommand(SafeIntent safeIntent) {
        // Every command cancels and reposts the 10000 ms timeout, so the service stops 10 s after
        // the last command; destroy later shortens this to 5000 ms.
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.postDelayed(this.timeoutTask, 10000);
        String cmd = new BundleArgs(safeIntent.getExtras()).getString("command");
        Logger.d("RapidCaptureService", "parseCommand: cmd is " + cmd);
        // Cleared on every command so that only a flip command leaves the flag true.
        Util.setStartFromFlip(false);
        if ("flip".equalsIgnoreCase(cmd)) {
            Util.setStartFromFlip(true);
            // A non-null displayManager means a start-only launch is already waiting for the
            // screen, so this flip is ignored.
            if (canStartRapid(false) && this.displayManager == null) {
                Logger.d("RapidCaptureService", "commandFlip , receive flip camera.");
                startUpHwCamera();
            }
        } else if ("global".equalsIgnoreCase(cmd)) {
            String str;
            if (CameraState.isMmiTest(this.context) || CameraState.isFactoryVersion()) {
                str = "is MMI test or factory version, no response to command global";
                Logger.w("RapidCaptureService", str);
            } else if (!AppUtil.isCalledRinging()) {
                Logger.d("RapidCaptureService", "commandGlobal, start rapid capture.");
                if (this.helper == null) {
                    this.helper = new RapidCameraHelper(this.context, this);
                }
                State current = this.state;
                if (current instanceof WokenState) {
                    transitionTo(new StartPreviewState());
                } else if (current instanceof IdleState) {
                    transitionTo(new FullScheduleState());
                } else if (current != null) {
                    StringBuilder message = LogMessageBuilder.create("commandGlobal called in fault state :");
                    message.append(this.state.toString());
                    Logger.e("RapidCaptureService", message.toString());
                }
            } else {
                str = "is ringing, no response to command global";
                Logger.w("RapidCaptureService", str);
            }
            Util.setStartFromGlobal(true);
        } else if ("launchHwCamera".equalsIgnoreCase(cmd)) {
            if (canStartRapid(true)) {
                Logger.d("RapidCaptureService", "commandLaunch, launch the camera");
                startUpHwCamera();
            }
            Util.setStartFromGlobal(true);
        } else if ("launchUnderWaterCamera".equalsIgnoreCase(cmd)) {
            if (canStartRapid(true)) {
                Logger.d("RapidCaptureService", "commandLaunch, launch the camera");
                startUpHwCamera();
            }
            Util.setStartFromWaterProofCase(true);
            String str2 = "lockscreen";
            int i = 1;
            ReporterWrap.reportUnderWaterStart(Util.isKeyguardLocked(this.context) ? str2 : "launcher", i, "waterproof");
        } else {
            // Every unmatched command is logged as strange first, then tried as wakeup or start,
            // and only on devices that support rapid capture.
            Logger.e("RapidCaptureService", "parseCommand strange command:" + cmd);
            if (CustomConfigurationUtil.isSupportedRapidCapture()) {
                Util.setStartFromGlobal(false);
                Util.setStartFromWaterProofCase(false);
                // Pre-opens the camera while the screen is off, without preview on bind, but only
                // in startwithtake mode, with the camera app not on top and the state null or
                // idle. It leaves WokenState for a later start or global command to continue from.
                if ("wakeup".equalsIgnoreCase(cmd)) {
                    if (!CameraState.isMmiTest(this.context) && !CameraState.isFactoryVersion()) {
                        if (AppUtil.isCalledRinging()) {
                            Logger.w("RapidCaptureService", "is ringing , no response to it");
                        } else if (CameraState.isScreenOn(this.context)) {
                            Logger.e("RapidCaptureService", "commandWakeup when isScreenOn(), no need wakeup");
                        } else {
                            String string = PreferenceManager.getDefaultSharedPreferences(
                                    this.context).getString(
                                    "pref_camera_rapid_capture_key", this.context.getString(
                                            R.string.pref_camera_rapid_capture_default));
                            Logger.info("RapidCaptureService", "RapidMode : {}", string);
                            if ("startwithtake".equalsIgnoreCase(string)) {
                                if (!CameraState.isHwCameraOnTop(this.context)) {
                                    State current = this.state;
                                    if (current == null || (current instanceof IdleState)) {
                                        // A fresh helper replaces any existing one here, unlike
                                        // the other paths, which reuse it.
                                        this.helper = new RapidCameraHelper(this.context, this);
                                        // The service timeout is cancelled and the helper's own
                                        // timeout takes over while the camera waits.
                                        this.handler.removeCallbacks(this.timeoutTask);
                                        AbstractCameraHelper rapidHelper = this.helper;
                                        if (rapidHelper != null) {
                                            rapidHelper.scheduleTimeout();
                                        }
                                        transitionTo(new WakeUpState());
                                        return;
                                    }
                                    Logger.e("RapidCaptureService",
                                            "commandWakeup when camera was not in idle state");
                                    RapidSettings.reset();
                                    return;
                                }
                                Logger.e("RapidCaptureService",
                                        "commandWakeup hwcamera is just on top stack, no need wakeup");
                            } else {
                                Logger.i("RapidCaptureService", "commandWakeup not rapid capture, no need wakeup");
                            }
                        }
                    }
                } else if ("start".equalsIgnoreCase(cmd)) {
                    // Settings are reset before gating, so they are reset even when canStartRapid
                    // refuses.
                    RapidSettings.reset();
                    if (canStartRapid(false)) {
                        if (AppUtil.isTabletProduct()) {
                            ((Service) this.context).startForeground(-1,
                                    new Notification(), 64);
                        }
                        if (this.helper == null) {
                            this.helper = new RapidCameraHelper(this.context, this);
                        }
                        String string2 = PreferenceManager.getDefaultSharedPreferences(
                                this.context).getString(
                                "pref_camera_rapid_capture_key",
                                this.context.getString(
                                        R.string.pref_camera_rapid_capture_default));
                        Logger.info("RapidCaptureService", "RapidMode : {}", string2);
                        // Start-only mode skips the preview path and goes straight to launching
                        // the activity.
                        if ("startonly".equalsIgnoreCase(string2)) {
                            Logger.i("RapidCaptureService", "commandStart hwcamera mode is start only");
                            transitionTo(new StartOnlyState());
                            return;
                        }
                        // Same dispatch as the global command: WokenState starts preview,
                        // IdleState runs the full schedule, and other states are logged.
                        State current = this.state;
                        if (current instanceof WokenState) {
                            transitionTo(new StartPreviewState());
                        } else if (current instanceof IdleState) {
                            transitionTo(new FullScheduleState());
                        } else if (current != null) {
                            StringBuilder message = LogMessageBuilder.create("commandStart called in fault state :");
                            message.append(this.state.toString());
                            Logger.e("RapidCaptureService", message.toString());
                        }
                    }
                } else {
                    Logger.w("RapidCaptureService", "parse command cannot support current parameter.");
                }
            }
        }
    }

    /**
     * Uses TelephonyManager call states: 0 idle, 1 ringing, 2 off-hook. Only ringing tears down a
     * non-idle session. It removes the helper's view, finishes the placeholder activity if one
     * exists and returns to IdleState, which also unsubscribes this listener.
     */
    @Override
    public final void onCallStateChanged(int i, String str) {
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    this.inCall = true;
                    Logger.i("RapidCaptureService", "onCallHook");
                    return;
                }
                return;
            }
            this.inCall = true;
            Logger.i("RapidCaptureService", "onCallRing");
            State current = this.state;
            if (current != null && !(current instanceof IdleState)) {
                this.helper.postRemoveView();
                if (RapidPlaceHolderActivity.getInstance() != null) {
                    SecurityUtil.safeFinishActivity(RapidPlaceHolderActivity.getInstance());
                }
                transitionTo(new IdleState());
            }
        } else if (this.inCall) {
            Logger.i("RapidCaptureService", "onhangup");
            this.inCall = false;
        } else {
            this.inCall = false;
        }
    }

    @Override
    public final void destroy() {
        Logger.logD("RapidCaptureService", "destroy");
        if (AppUtil.isTabletProduct()) {
            Context context_ = this.context;
            if (context_ instanceof Service) {
                ((Service) context_).stopForeground(true);
            }
        }
        transitionTo(new IdleState());
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.postDelayed(this.timeoutTask, 5000);
        this.isFirst = false;
        DisplayManager displayManager_ = this.displayManager;
        if (displayManager_ != null) {
            displayManager_.unregisterDisplayListener(this);
            this.displayManager = null;
        }
    }

    /**
     * Null until a command has created the helper.
     */
    final IBinder getBinder() {
        if (this.helper == null) {
            return null;
        }
        return this.helper.getBinder();
    }

    /**
     * Re-arms isFirst; the listener is registered only if StartOnlyState already obtained the
     * display manager.
     */
    static void registerDisplay(RapidStateManager rapidStateManager) {
        rapidStateManager.isFirst = true;
        DisplayManager displayManager_ = rapidStateManager.displayManager;
        if (displayManager_ != null) {
            displayManager_.registerDisplayListener(rapidStateManager, null);
        }
    }

    @Override
    public final void onDisplayAdded(int i) {
    }

    @Override
    public final void onDisplayRemoved(int i) {
    }

    @Override
    public final void onDisplayChanged(int i) {
        StringBuilder message = StringFormatter.concat("onDisplayChanged displayId: ", i, " isFirst:");
        message.append(this.isFirst);
        Logger.logD("RapidCaptureService", message.toString());
        if (i == 0) {
            DisplayManager displayManager_ = this.displayManager;
            if (displayManager_ != null && displayManager_.getDisplay(i).getState() == 2
                    && this.isFirst) {
                this.isFirst = false;
                AbstractCameraHelper current = this.cameraHelper;
                if (current != null) {
                    RapidCameraHelper rapidHelper = (RapidCameraHelper) current;
                    RapidActivityLauncher.launchActivity(rapidHelper.context, new LaunchCallback(rapidHelper), true);
                }
            }
        }
    }

    /**
     * Each handle runs synchronously inside transitionTo and may chain another transition.
     */
    interface State {
        void handle(AbstractCameraHelper helper);
    }

    /**
     * Stops call-state listening and the doze helper, then asks the helper, if any, to prepare
     * capture.
     */
    public final class IdleState implements State {
        @Override
        public final void handle(AbstractCameraHelper helper) {
            RapidStateManager.listenPhoneState(RapidStateManager.this, false);
            RapidStateManager.this.dozeHelper.stop();
            if (helper != null) {
                helper.prepareCapture();
            }
        }
    }

    /**
     * Full path from idle: initialises the controller, listens for calls, starts dozing support,
     * holds a 3000 ms wake lock and resets settings. It then opens the camera with preview on
     * bind, moving to CapturingState on success or IdleState on failure. With a null helper it
     * stays in this state.
     */
    public final class FullScheduleState implements State {
        @Override
        public final void handle(AbstractCameraHelper helper) {
            Util.recordStartTime();
            CameraController3.init();
            AppUtil.initialize(RapidStateManager.this.context);
            RapidStateManager.listenPhoneState(RapidStateManager.this, true);
            RapidStateManager.this.dozeHelper.start();
            Context ctx = RapidStateManager.this.context;
            int status = CameraState.status;
            PowerManager.WakeLock newWakeLock = ((PowerManager) ctx.getSystemService(
                    "power")).newWakeLock(1, "com.hihonor.camera:RapidCapture");
            newWakeLock.acquire(3000);
            newWakeLock.setReferenceCounted(false);
            RapidSettings.reset();
            if (helper != null) {
                helper.setPreviewOnBind(true);
                helper.setHighQuality();
                if (helper.openAndStartPreview()) {
                    RapidStateManager.this.transitionTo(new CapturingState());
                } else {
                    Logger.i("RapidCaptureService", "FullScheduleState startCamera failed");
                    RapidStateManager.this.transitionTo(new IdleState());
                }
            }
        }
    }

    /**
     * Marker state after wakeup opened the camera; start or global then moves on to
     * StartPreviewState.
     */
    public static final class WokenState implements State {
        @Override
        public final void handle(AbstractCameraHelper helper) {
        }
    }

    /**
     * Marker state once preview is running; no further work is done on entry.
     */
    public static final class CapturingState implements State {
        @Override
        public final void handle(AbstractCameraHelper helper) {
        }
    }

    /**
     * Entered from WokenState, where the camera is already open, so only preview is started. A
     * null helper or failed preview returns to IdleState.
     */
    public final class StartPreviewState implements State {
        @Override
        public final void handle(AbstractCameraHelper helper) {
            Util.recordStartTime();
            CameraController3.init();
            AppUtil.initialize(RapidStateManager.this.context);
            if (helper != null) {
                helper.setHighQuality();
            }
            if (helper == null || !helper.startPreview()) {
                Logger.i("RapidCaptureService", "StartPreviewAndTakePictureState startPreview failed");
                RapidStateManager.this.transitionTo(new IdleState());
                return;
            }
            RapidStateManager.this.transitionTo(new CapturingState());
        }
    }

    /**
     * Stores the helper for onDisplayChanged, then checks display 0. If it is already in state 2
     * and a helper exists, the activity launches at once under a 3000 ms wake lock. Otherwise the
     * listener is registered and the screen is woken, leaving the launch to onDisplayChanged.
     * Nothing happens if the display service is not a DisplayManager.
     */
    public final class StartOnlyState implements State {
        @Override
        public final void handle(AbstractCameraHelper helper) {
            RapidStateManager.this.cameraHelper = helper;
            Util.recordStartTime();
            AppUtil.initialize(RapidStateManager.this.context);
            Object systemService = RapidStateManager.this.context.getSystemService(
                    "display");
            if (systemService instanceof DisplayManager) {
                RapidStateManager.this.displayManager = (DisplayManager) systemService;
                int i = RapidStateManager.this.displayManager.getDisplay(
                        0).getState();
                DebugLog.print("screenState: ", i, "RapidCaptureService");
                // 268435466: screen-bright wake lock that also wakes the device
                if (i == 2 && helper != null) {
                    Context context = RapidStateManager.this.context;
                    String str = "com.hihonor.camera:RapidCapture";
                    int status = CameraState.status;
                    PowerManager.WakeLock newWakeLock = ((PowerManager) context.getSystemService(
                            "power")).newWakeLock(268435466, str);
                    newWakeLock.acquire(3000);
                    RapidCameraHelper rapidHelper = (RapidCameraHelper) helper;
                    RapidActivityLauncher.launchActivity(rapidHelper.context, new LaunchCallback(rapidHelper), true);
                    return;
                }
                // Registration comes before the wake lock wakes the screen, so the resulting
                // display change reaches onDisplayChanged.
                RapidStateManager.registerDisplay(RapidStateManager.this);
                Context ctx = RapidStateManager.this.context;
                String str2 = "com.hihonor.camera:RapidCapture";
                int status2 = CameraState.status;
                PowerManager.WakeLock newWakeLock2 = ((PowerManager) ctx.getSystemService(
                        "power")).newWakeLock(268435466, str2);
                newWakeLock2.acquire(3000);
            }
        }
    }

    /**
     * Requires a non-null helper. It opens the camera without preview on bind, ending in
     * WokenState on success or IdleState on failure.
     */
    public final class WakeUpState implements State {
        @Override
        public final void handle(@NonNull AbstractCameraHelper helper) {
            Util.recordStartTime();
            RapidStateManager.listenPhoneState(RapidStateManager.this, true);
            RapidStateManager.this.dozeHelper.start();
            Context ctx = RapidStateManager.this.context;
            int status = CameraState.status;
            PowerManager.WakeLock newWakeLock = ((PowerManager) ctx.getSystemService(
                    "power")).newWakeLock(1, "com.hihonor.camera:RapidCapture");
            newWakeLock.acquire(3000);
            newWakeLock.setReferenceCounted(false);
            helper.setPreviewOnBind(false);
            if (helper.openAndStartPreview()) {
                RapidStateManager.this.transitionTo(new WokenState());
                return;
            }
            Logger.i("RapidCaptureService", "WakeUpState startCamera failed");
            RapidStateManager.this.transitionTo(new IdleState());
        }
    }
}
