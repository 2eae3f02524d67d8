/*
 * Process-wide application object that starts the camera app's shared services and passes events
 * between camera logic and UI listeners. onCreate does the quick setup on the main thread:
 * utilities, the package receiver, the sound table, preferences and the start timestamp. It hands
 * the camera service host init to a serial background task, guarded by the asyncInitialized
 * barrier that waitAsyncInitialized blocks on. Collaboration, blur, frame, timer, animation and
 * mode-switch events go through notify methods that forward to the one registered listener of each
 * kind, or do nothing when none is set. Plugin info calls go to a PluginInfoManager.
 */
package com.hihonor.camera2.controller;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraAccessException;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.os.Process;
import android.util.ArrayMap;
import android.view.Surface;

import androidx.multidex.MultiDexApplication;

import capturesession.CaptureSessionManager;

import com.hihonor.camera.R;
import com.hihonor.camera.materialservice.MaterialServiceManager;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ability.HnPostStorageInterface;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.service.JpegPreprocessBarrierService;
import com.hihonor.camera2.api.platform.service.JpegProcessService;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.plugin.CameraExternalPluginInfoManagerInterface;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraPerformanceRadar;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FyuseSdkUtils;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PermissionUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ShadowUtil;
import com.hihonor.camera2.utils.TemplateWatermarkCapacityUtil;
import com.hihonor.camera2.utils.UserManagerUtil;
import com.hihonor.util.CameraStartTimer;
import com.hihonor.util.RearSelfieUiHelper;

import locale.LocaleResourceHelper;
import logging.LogFormatter;
import pluginmanager.PackageChangeReceiver;
import com.hihonor.pluginmarket.model.PluginInfo;
import pluginmanager.PluginInfoManager;
import servicehost.CameraServiceHost;
import sound.BurstSoundUtil;

import java.util.List;

/**
 * Camera Application class
 */
public class CameraApplication extends MultiDexApplication implements CameraExternalPluginInfoManagerInterface {
    /**
     * Key 0 in soundResMap, which maps to one of the two shutter click sounds chosen in the static
     * block.
     */
    public static final int DEFAULT_SOUND_INDEX = 0;
    private static final String TAG = "CameraApplication";
    /**
     * Maps sound index to raw resource id and is handed to BurstSoundUtil in onCreate. Its 18
     * entries (keys 0 to 17) fit within the initial capacity of 20. Keys 3 and 12 both map to the
     * same timer sound.
     */
    private static final ArrayMap<Integer, Integer> soundResMap = new ArrayMap<>(20);
    private CameraServiceHost cameraServiceHost;
    private PluginInfoManager pluginInfoManager;
    /**
     * Barrier for the background init. It is created open, so waitAsyncInitialized does not block
     * before onCreate. onCreate closes it just before posting the task, and initInBackground opens
     * it once the service host is initialized.
     */
    private ConditionVariable asyncInitialized;
    /**
     * Wall-clock millis taken in onCreate after the sound player is set up, and zero until then.
     * Both getStartTime and getHardStartTime return it.
     */
    private long startTime;
    /**
     * Volatile so that a finishHardStart call on one thread is seen by isHardStart on any other.
     * It goes from true to false once and is never set back in this class.
     */
    private volatile boolean hardStart = true;
    /**
     * Starts true. Only setNotEnabled changes it, and only to false.
     */
    private boolean enabled = true;
    private CollaborateListener collaborateListener;
    private CollaborateSurfaceChangeListener collaborateSurfaceChangeListener;
    private ModeSwitchChangeListener modeSwitchChangeListener;
    private CollaborationBlurListener collaborationBlurListener;
    private CollaborateFrameListener collaborateFrameListener;
    private CollaborateCaptureAnimationListener collaborateCaptureAnimationListener;

    private CollaborateTimerCaptureListener collaborateTimerCaptureListener;

    private CollaborateRecorderTimerListener collaborateRecorderTimerListener;
    /**
     * Cached result of the CAMERA permission check in onCreate. setHasCameraPermission can only
     * set it to true, and nothing in this class sets it back to false.
     */
    private boolean hasCameraPermission = false;
    private PackageChangeReceiver packageChangeReceiver;

    /**
     * Assigned and registered in initInBackground, so it stays null until that task has run.
     * onTerminate checks for null before unregistering.
     */
    private UserSwitchingReceiver userSwitchingReceiver;

    static {
        // isDmSupported picks between two variants of the shutter sound here and of the burst up
        // and down sounds at keys 10 and 11. The check runs once, when the class is loaded.
        soundResMap.put(0,
                CustomConfigurationUtil.isDmSupported() ? R.raw.camera_click : R.raw.camera_click_general);
        soundResMap.put(1, R.raw.videorecord);
        soundResMap.put(2, R.raw.mode_gear_slidding);
        soundResMap.put(3, R.raw.timer);
        soundResMap.put(4, R.raw.panorama_start);
        soundResMap.put(5, R.raw.camera_click_livephoto);
        soundResMap.put(6, R.raw.gear_slidding);
        soundResMap.put(7, R.raw.videopause);
        soundResMap.put(8, R.raw.videorecordend);
        soundResMap.put(9, R.raw.panorama_end);
        soundResMap.put(10, CustomConfigurationUtil.isDmSupported() ?
                R.raw.camera_click_continuos_up : R.raw.camera_burst_up);
        soundResMap.put(11, CustomConfigurationUtil.isDmSupported() ?
                R.raw.camera_click_continuos_down : R.raw.camera_burst_down);
        soundResMap.put(12, R.raw.timer);
        soundResMap.put(13, R.raw.movie_timer);
        soundResMap.put(14, R.raw.movie_action);
        soundResMap.put(15, R.raw.videoresume);
        soundResMap.put(16, R.raw.shutter_opt_start); // shutter optimization start
        soundResMap.put(17, R.raw.shutter_opt_end); // shutter optimization end
    }

    /**
     * constructor
     */
    public CameraApplication() {
        super();
        // Created in the constructor, so cameraServiceHost is non-null for every delegating
        // method. Its init() runs later, in initInBackground.
        cameraServiceHost = new CameraServiceHost(this);
        pluginInfoManager = new PluginInfoManager();
        asyncInitialized = new ConditionVariable(true);
    }

    /**
     * Runs on AsyncTask.SERIAL_EXECUTOR, so it waits behind any other task on that executor. Only
     * the host init and the performance report happen before the barrier opens. Post-cam data init
     * and receiver registration come after it, so waitAsyncInitialized does not wait for them.
     */
    private static void initInBackground(CameraApplication application) {
        application.cameraServiceHost.init();

        Log log = Log.begin(TAG, "reportCameraApplicationOnCreate");
        CameraPerformanceRadar.reportCameraApplicationOnCreate();
        log.end();

        // Opening here releases any thread blocked in waitAsyncInitialized. Everything after this
        // line may still be running when those threads resume.
        application.asyncInitialized.open();

        // The user id comes from this process's uid, so post-cam data is set up for the user the
        // process runs as.
        int userId = UserManagerUtil.getUserId(Process.myUid());
        CameraController3.getPostCamDataHandler().initPostCamData(userId);

        IntentFilter filter = new IntentFilter("android.intent.action.USER_SWITCHED");
        application.userSwitchingReceiver = new UserSwitchingReceiver();
        ActivityUtil.registerReceiver(application.getApplicationContext(), application.userSwitchingReceiver,
                filter, Context.RECEIVER_EXPORTED);
        // userSwitchingListener is set by a field initializer, so it already exists when this
        // runs. On a USER_SWITCHED broadcast it forwards the new user id to the host and to the
        // post-cam data handler.
        application.userSwitchingReceiver.addListener(application.userSwitchingListener);
    }

    /**
     * Setters keep one listener per kind. A later call replaces the earlier one, and passing null
     * turns the matching notify methods into no-ops.
     */
    public void setCollaborateListener(CollaborateListener listener) {
        this.collaborateListener = listener;
    }

    /**
     * set collaborate surface change listener
     */
    public void setCollaborateSurfaceChangeListener(CollaborateSurfaceChangeListener listener) {
        this.collaborateSurfaceChangeListener = listener;
    }

    public void setCollaborationBlurListener(CollaborationBlurListener listener) {
        this.collaborationBlurListener = listener;
    }

    /**
     * One-way: it only sets the cached flag to true.
     */
    public void setHasCameraPermission() {
        this.hasCameraPermission = true;
    }

    /**
     * Passes straight through to cameraServiceHost, which holds the callback, as do the other
     * post-process and storage methods below.
     */
    public void setJpegPreprocessBarrierCallback(
            JpegPreprocessBarrierService.JpegPreprocessBarrierCallback callback) {
        cameraServiceHost.setJpegPreprocessBarrierCallback(callback);
    }

    /**
     * set post process callback
     *
     * @param callback JpegProcessCallback
     */
    public void setPostProcessCallback(JpegProcessService.JpegProcessCallback callback) {
        cameraServiceHost.setPostProcessCallback(callback);
    }

    public void setModeSwitchChangeListener(ModeSwitchChangeListener changeListener) {
        this.modeSwitchChangeListener = changeListener;
    }

    /**
     * get post process callback
     *
     * @return JpegProcessCallback
     */
    public JpegProcessService.JpegProcessCallback getPostProcessCallback() {
        return cameraServiceHost.getJpegProcessCallback();
    }

    /**
     * init storage service
     *
     * @param service StorageService
     */
    public void initStorageService(StorageService service) {
        cameraServiceHost.initStorageService(service);
    }

    /**
     * reset post process callback
     */
    public void resetPostProcess() {
        cameraServiceHost.resetPostProcess();
    }

    /**
     * set post thumbnail callback
     *
     * @param cb PostThumbnailCallback
     */
    public void setPostThumbnailCallback(HnPostStorageInterface.PostThumbnailCallback cb) {
        this.cameraServiceHost.setPostThumbnailCallback(cb);
    }

    public void setCollaborateTimerCaptureListener(CollaborateTimerCaptureListener collaborateTimerCaptureListener) {
        this.collaborateTimerCaptureListener = collaborateTimerCaptureListener;
    }

    public void setCollaborateRecorderTimerListener(CollaborateRecorderTimerListener collaborateRecorderTimerListener) {
        this.collaborateRecorderTimerListener = collaborateRecorderTimerListener;
    }

    /**
     * start blur in visible background
     *
     * @param delayTime 延时时间
     */
    public void startCollaborationBlur2(long delayTime) {
        // Like every notify method in this class, this is a no-op when no listener is set. The
        // listener used is whatever the last setter call stored.
        if (collaborationBlurListener != null) {
            collaborationBlurListener.startCollaborationBlur(delayTime);
            Logger.d(TAG, "startBlurTemporary");
        }
    }

    /**
     * notify surface change
     *
     * @param width width
     * @param height height
     */
    public void notifySurfaceChanged(int width, int height) {
        if (collaborateSurfaceChangeListener != null) {
            collaborateSurfaceChangeListener.surfaceChanged(width, height);
        }
    }

    /**
     * stop blur
     */
    public void stopCollaborationBlur() {
        if (collaborationBlurListener != null) {
            collaborationBlurListener.unCollaborationBlur();
            Logger.d(TAG, "startBlurTemporary");
        }
    }

    /**
     * Waits at most 3000 ms for initInBackground to open the barrier, then returns either way, so
     * a caller can go on before the host init finishes. If called before onCreate it returns at
     * once, because the barrier starts open.
     */
    public void waitAsyncInitialized() {
        Log log = Log.begin(TAG, "waitAsyncInitialized");
        asyncInitialized.block(3000);
        log.end();
    }

    // ##########operation for plugin info manager#############

    @Override
    public void addPluginInfo(PluginInfo pluginInfo) {
        pluginInfoManager.addPluginInfo(pluginInfo);
    }

    @Override
    public List<PluginInfo> filterNotExistPluginInfoList(String symbolicName, String version) {
        return pluginInfoManager.filterNotExistPluginInfoList(symbolicName, version);
    }

    @Override
    public long getPluginId(String version) {
        return pluginInfoManager.getPluginId(version);
    }

    @Override
    public PluginInfo getPluginInfo(String version) {
        return pluginInfoManager.getPluginInfo(version);
    }

    @Override
    public PluginInfo getPluginInfoBySymbolicName(String version) {
        // Locks the shared manager but performs no lookup. The method returns null for every
        // argument.
        synchronized (pluginInfoManager) {
            // lookup by symbolic name yields no plugin
        }
        return null;
    }

    @Override
    public List<PluginInfo> getPluginInfoList() {
        return pluginInfoManager.getPluginInfoList();
    }

    @Override
    public void removePluginInfo(String version) {
        pluginInfoManager.removePluginInfo(version);
    }

    /**
     * Does nothing for any input.
     */
    @Override
    public void clearPluginInfo(Context context, PluginInfo pluginInfo) {
        // nothing to clear
    }

    public void setNotEnabled() {
        enabled = false;
    }

    /**
     * Notify render process of other process status
     *
     * @param ownerName surface channel owner name
     * @param processName surface channel status
     */
    public void notifyOtherRenderProcess(String ownerName, String processName) {
        if (collaborateFrameListener != null) {
            collaborateFrameListener.onOtherRenderProcess(ownerName, processName);
        }
    }

    /**
     * Goes to the same frame listener as notifyOtherRenderProcess and notifyRestartFirstPreview.
     */
    public void notifyResolutionChangeBegin() {
        if (collaborateFrameListener != null) {
            collaborateFrameListener.onResolutionChangeBegin();
        }
    }

    /**
     * set capture animation listener
     *
     * @param listener CaptureAnimationListener
     */
    public void setCaptureAnimationListener(CollaborateCaptureAnimationListener listener) {
        collaborateCaptureAnimationListener = listener;
    }

    /**
     * set collaborate frame listener
     *
     * @param listener listener
     */
    public void setCollaborateFrameListener(CollaborateFrameListener listener) {
        collaborateFrameListener = listener;
    }

    /**
     * notify collaborate frame listener when first frame coming
     *
     */
    public void notifyRestartFirstPreview() {
        if (collaborateFrameListener != null) {
            collaborateFrameListener.onRestartFirstPreviewArrived();
        }
    }

    /**
     * Both collaborate notifications and exitCollaborate2 go to the single CollaborateListener.
     * The state value is passed on unchanged.
     */
    public void notifyCollaborateStateChange(int state) {
        if (collaborateListener != null) {
            collaborateListener.collaborateStateChange(state);
        }
    }

    public void notifyCollaborate(Surface surface) {
        if (collaborateListener != null) {
            collaborateListener.collaborate(surface);
        }
    }

    /**
     * cancel timer count down
     */
    public void cancelTimerCountDown() {
        if (collaborateTimerCaptureListener != null) {
            collaborateTimerCaptureListener.cancelCountDown();
        }
    }

    /**
     * showCountDownText
     *
     * @param environment environment
     * @param cameraId cameraId
     * @param type TextType
     * @param isTimeMode Boolean
     */
    public void showCountDownText2(FunctionEnvironmentInterface environment, String cameraId, TipType type,
                                   Boolean isTimeMode) {
        if (collaborateTimerCaptureListener != null) {
            collaborateTimerCaptureListener.showCountDownText(environment, cameraId, type, isTimeMode);
        }
    }

    /**
     * notify recorder timer pause
     */
    public void pauseRecorderTimer() {
        if (collaborateRecorderTimerListener != null) {
            collaborateRecorderTimerListener.pause();
        }
    }

    /**
     * notify recorder timer resume
     */
    public void resumeRecorderTimer() {
        if (collaborateRecorderTimerListener != null) {
            collaborateRecorderTimerListener.resume();
        }
    }

    /**
     * notify recorder timer start
     */
    public void startRecorderTimer() {
        if (collaborateRecorderTimerListener != null) {
            collaborateRecorderTimerListener.start();
        }
    }

    /**
     * notify recorder timer stop
     */
    public void stopRecorderTimer() {
        if (collaborateRecorderTimerListener != null) {
            collaborateRecorderTimerListener.stop();
        }
    }

    /**
     * notify capture animation starts
     */
    public void notifyCaptureAnimation() {
        if (collaborateCaptureAnimationListener != null) {
            collaborateCaptureAnimationListener.onCapture();
        }
    }

    /**
     * The log line is written only when a listener was actually notified.
     */
    public void notifySwitchModeBegin(String oldMode, String newMode) {
        if (modeSwitchChangeListener != null) {
            modeSwitchChangeListener.onSwitchModeBegin(oldMode, newMode);
            Logger.d(TAG, "onSwitchModeBegin: ");
        }
    }

    public void notifySwitchModeEnd() {
        if (modeSwitchChangeListener != null) {
            modeSwitchChangeListener.onSwitchModeEnd();
            Logger.d(TAG, "onSwitchModeEnd: ");
        }
    }

    /**
     * exitCollaborate
     */
    public void exitCollaborate2() {
        if (collaborateListener != null) {
            collaborateListener.exitCollaborate();
        }
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * True from the process start until the first screen has reported its hard start.
     */
    public boolean isHardStart() {
        return hardStart;
    }

    public void finishHardStart() {
        hardStart = false;
    }

    /**
     * Same value as getStartTime: the millis recorded in onCreate.
     */
    public long getHardStartTime() {
        return startTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * onCreate
     */
    @Override
    public void onCreate() {
        // Runs on the main thread. The outer log spans the whole method, and the nested logs time
        // AppUtil init and sound setup.
        Log log = Log.begin(TAG, "CameraApplicationOnCreate=" + this);
        super.onCreate();
        Log log1 = Log.begin(TAG, "AppUtil.initialize");
        AppUtil.initialize(this);
        log1.end();
        // Cached once here; see the field for how it can change later.
        this.hasCameraPermission = PermissionUtil.hasPermission(this, Manifest.permission.CAMERA);
        CaptureSessionManager.getInstance().init(this);
        packageChangeReceiver = new PackageChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI in their data. Without this scheme the filter
        // would match none of the three actions.
        filter.addDataScheme("package");
        ActivityUtil.registerReceiver(getApplicationContext(), packageChangeReceiver, filter, Context.RECEIVER_EXPORTED);
        Log log2 = Log.begin(TAG, "initSoundPlayer");
        BurstSoundUtil.initSoundPlayer(soundResMap);
        log2.end();
        // Taken after the sound player is set up, and shared with CameraStartTimer so both report
        // the same start.
        startTime = System.currentTimeMillis();
        CameraStartTimer.setStartTime(startTime);
        FyuseSdkUtils.initDynamicPhotoSdkIfNeeded(this);
        // PreferencesUtil.init must run before the thread below starts, because that thread's
        // run() calls PreferencesUtil config loaders.
        PreferencesUtil.init(this);
        new PreferencesInitThread().start();
        // Closed before the task is posted. If it were closed afterwards, a fast background task
        // could open it first, and the late close would leave it shut. Every waitAsyncInitialized
        // call would then sit out the full timeout.
        asyncInitialized.close();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> CameraApplication.initInBackground(CameraApplication.this));
        pluginInfoManager = new PluginInfoManager();
        RearSelfieUiHelper.updateShortcuts(this, false);
        ShadowUtil.executeInitScriptBlurAsyncTask();
        // The default handler is wrapped only during a monkey test run. The previous handler is
        // captured first, so uncaught errors that do not come from the camera device still reach
        // it.
        if (ActivityManager.isUserAMonkey()) {
            Logger.i(TAG, "ignoreExceptionsCausedByCameraDevice");
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(
                    (thread, throwable) -> ignoreCameraDeviceException(defaultHandler, thread, throwable));
        }
        PreferencesUtil.writeString("persist_on_awhile", "freedom_download_music_datas", "");
        // Material service work happens only when the back camera supports a photo or a video
        // template watermark. The portrait-style flag is handed to the sync manager before
        // syncSelectedMaterial runs.
        SilentCameraCharacteristics cameraCharacteristics = CameraUtil.getBackCameraCharacteristics();
        if (TemplateWatermarkCapacityUtil.isPhotoTemplateWatermarkSupported(cameraCharacteristics)
                || TemplateWatermarkCapacityUtil.isVideoTemplateWatermarkSupported(cameraCharacteristics)) {
            MaterialServiceManager.getInstance().init(this);
            boolean isPortraitStyleSupported = CameraUtil.isPortraitStyleSupported(cameraCharacteristics);
            MaterialServiceManager.getInstance().getSyncManager().setPortraitStyleSupported(isPortraitStyleSupported);
            MaterialServiceManager.getInstance().getSyncManager().syncSelectedMaterial();
        }
        log.end();
    }

    /**
     * An exception thrown from the camera device (the camera2 framework, or a camera access
     * failure) is logged and ignored; any other goes to the previous default handler.
     */
    private static void ignoreCameraDeviceException(Thread.UncaughtExceptionHandler defaultHandler, Thread thread,
            Throwable throwable) {
        // Walks the cause chain from the top. A level counts as coming from the camera device if
        // it is a CameraAccessException or if any of its own stack frames is in a class under
        // android.hardware.camera2. Example: a RuntimeException from app code that wraps an
        // exception thrown inside android.hardware.camera2 fails the check at the first level and
        // matches at the second, so the whole throwable is dropped.
        for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
            boolean isFromCameraDevice = cause instanceof CameraAccessException;
            for (StackTraceElement element : cause.getStackTrace()) {
                // The |= keeps the flag true once any frame matches, while the loop still scans
                // the remaining frames.
                isFromCameraDevice |= element.getClassName().startsWith("android.hardware.camera2.");
            }
            if (isFromCameraDevice) {
                Logger.e(TAG, "ignored exception of the camera device: " + cause);
                // Returning without calling the previous handler keeps the process running.
                return;
            }
        }
        // With no previous handler, the throwable is discarded here and nothing is logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * onTerminate
     */
    @Override
    public void onTerminate() {
        // Undoes the process-level setup: post storage in the service host, the storage service,
        // the user-switch receiver and the material service.
        Logger.v(TAG, "onTerminate!");
        super.onTerminate();
        CameraController3.getPostStorageHandler().deInitServiceHostPostStorage();
        StorageUtil.endService();
        // Null if initInBackground never ran. The receiver is unregistered first and the listener
        // detached afterwards.
        if (userSwitchingReceiver != null) {
            ActivityUtil.unregisterReceiver(getApplicationContext(), userSwitchingReceiver);
            userSwitchingReceiver.removeListener(userSwitchingListener);
        }
        MaterialServiceManager.getInstance().onDestroy();
    }

    public boolean hasCameraPermission() {
        return this.hasCameraPermission;
    }

    /**
     * Set by a field initializer, so it exists before onCreate. The same instance is added in
     * initInBackground and removed in onTerminate.
     */
    private final UserSwitchingReceiver.UserSwitchingReceiverListener userSwitchingListener =
        new UserSwitchingReceiver.UserSwitchingReceiverListener() {
        @Override
        public void onUserSwitchedFinished(int userId) {
            LogFormatter.log("onUserSwitchedFinished: ", userId, TAG);
            if (cameraServiceHost != null) {
                cameraServiceHost.onUserSwitched(userId);
            }
            CameraController3.getPostCamDataHandler().onUserSwitchedFinished(userId);
        }
    };

    /**
     * Shortcut Receiver
     */
    public static class ShortcutReceiver extends BroadcastReceiver {
        private static final String SHORTCUT_TAG = "ShortcutReceiver";

        /**
         * Refreshes the shortcuts when the locale changes, when this app's own package is
         * replaced, or on the clone-restore-completed action. A locale change also notifies
         * LocaleResourceHelper. All other actions are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null context or intent is logged and dropped.
            if ((context == null) || (intent == null)) {
                Logger.e(SHORTCUT_TAG, "onReceive: context=" + context + ", intent=" + intent);
                return;
            }
            String action = intent.getAction();
            // Only the locale action is matched ignoring case; the other two must match exactly.
            if (Intent.ACTION_LOCALE_CHANGED.equalsIgnoreCase(action)
                    || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)
                    || "com.hihonor.android.clone.CLONE_RESTORE_COMPLETED".equals(action)) {
                Logger.d(SHORTCUT_TAG, "ShortcutReceiver onReceive,action:" + action);
                RearSelfieUiHelper.updateShortcuts(context, true);
                if (Intent.ACTION_LOCALE_CHANGED.equalsIgnoreCase(action)) {
                    LocaleResourceHelper.onLocaleChanged();
                }
            }
        }
    }

    /**
     * Receives the collaboration surface, the exit signal and integer state changes sent through
     * the notify methods above.
     */
    public interface CollaborateListener {
        void collaborate(Surface surface);

        void exitCollaborate();

        void collaborateStateChange(int state);
    }

    /**
     * Receives a blur start with a delay and a blur stop, sent by startCollaborationBlur2 and
     * stopCollaborationBlur.
     */
    public interface CollaborationBlurListener {
        void startCollaborationBlur(long delayTime);

        void unCollaborationBlur();
    }

    /**
     * Render process 状态变化监听的回调函数定义
     */
    public interface CollaborateFrameListener {
        /**
         * Callback with the render process state of other modules
         *
         * @param ownerName owner name of surface channel
         * @param processState process state of surface channel
         */
        void onOtherRenderProcess(String ownerName, String processState);

        /**
         * The callback function executed when the resolution changes.
         */
        void onResolutionChangeBegin();

        /**
         * 重启预览后第一帧回来
         */
        void onRestartFirstPreviewArrived();
    }

    /**
     * 采集动画启动的回调函数定义
     */
    public interface CollaborateCaptureAnimationListener {
        /**
         * Callback when the picture is taken
         */
        void onCapture();
    }

    /**
     * 拍照刷新倒计时文字
     */
    public interface CollaborateTimerCaptureListener {

        /**
         * 拍照时间开始后，取消倒计时
         */
        void cancelCountDown();

        /**
         * 开始显示倒计时
         *
         * @param environment environment
         * @param cameraId cameraId
         * @param type TextType
         * @param isTimeMode isTimeMode
         */
        void showCountDownText(FunctionEnvironmentInterface environment, String cameraId, TipType type,
                               Boolean isTimeMode);
    }

    /**
     * 录像刷新计时文字
     */
    public interface CollaborateRecorderTimerListener {

        /**
         * 录像计时停止
         */
        void stop();

        /**
         * 录像计时暂停
         */
        void pause();

        /**
         * 录像计时开始
         */
        void start();

        /**
         * 录像计时恢复
         */
        void resume();
    }

    /**
     * Receives a mode switch start, with the old and new mode names, and a switch end, sent by
     * notifySwitchModeBegin and notifySwitchModeEnd.
     */
    public interface ModeSwitchChangeListener {

        void onSwitchModeBegin(String oldMode, String newMode);

        void onSwitchModeEnd();
    }

    /**
     * Callback for collaborate surface size changes
     */
    public interface CollaborateSurfaceChangeListener {
        /**
         * the callback when surface size changed
         *
         * @param width width
         * @param height height
         */
        void surfaceChanged(int width, int height);
    }
}
