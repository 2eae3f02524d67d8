/*
 * Runs an AI video effect on top of a camera mode: it takes material choices from local
 * broadcasts, passes them to a GL render thread, and sets the body-shape request keys on the
 * capture and preview flows. The lifecycle is init (services, broadcast filter, persister), then
 * preAttach (camera id, event bus, surface callback), then attach (receiver, body-shape enable),
 * then detach, which undoes these. The render thread is built inside the camera service's
 * preview-surface callback once the SurfaceView has been refreshed. Detach waits on a condition
 * variable so it cannot tear the thread down while that callback is still running. Chosen
 * materials are persisted so a body-shape material can be restored later.
 */
package com.hihonor.camera2.functionbase;

import com.hihonor.camera2.processer.AiVideoValuePersister;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CaptureRequest;
import android.location.Location;
import android.os.ConditionVariable;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.exception.BindingNotFoundException;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.AiVideoRecorderService;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.platform.service.MaterialDataService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.processer.AiVideoValuePersisterInterface;
import com.hihonor.camera2.processer.BaseAIVideoRenderThread;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.secure.android.common.intent.SafeIntent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureRequestKeys;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BaseAIVideoFunction extends FunctionBase {
    private static final String TAG = BaseAIVideoFunction.class.getSimpleName();

    /**
     * Upper bound in milliseconds on how long updateSurfaceView blocks for the posted SurfaceView
     * refresh before it carries on anyway.
     */
    private static final int SURFACE_VIEW_UPDATE_TIMEOUT = 1800;
    private static final String BUNDLE_KEY_PATH = "path";
    private static final String BUNDLE_VALUE = "value";
    private static final String BLANK = " ";
    private static final String ON_ITEM_CLICKED = "onItemClicked";
    private static final String ON_ITEM_DELETED = "onItemDeleted";
    private static final String ON_ITEM_DOWNLOADREADY = "onItemDownloadReady";
    private static final String ON_ITEM_RESET = "onReset";
    private static final String ON_ITEM_TABVISIBILITYCHANGED = "isTabVisibilityChanged";
    private static final String ON_ITEM_UPDATEREMIND = "onItemUpdateRemind";
    private static final String ON_ITEM_UPDATEREMIND_TABNAME = "onItemUpdateRemindTabName";
    private static final String ON_ITEM_UPDATEREMIND_SHOWN = "onItemUpdateRemindShown";
    /**
     * Strength written to BODY_SHAPE_VALUE on both flows when the chosen material contains
     * "bodyshape"; any other material writes 0 instead.
     */
    private static final byte BODY_SHAPE_VALUE_SETTING = 100;
    /**
     * Upper bound in milliseconds on how long detach waits for an in-flight onCreatePreviewSurface
     * to finish before it releases the render thread.
     */
    private static final long WAIT_CREATE_PREVIEW_SURFACE_TIMEOUT = 3000;

    protected static final String NULL_STRING = "";
    protected static final float SHOW_VISIBLE = 1;
    protected static final float SHOW_INVISIBLE = 0;
    protected static final long WAIT_INIT_GL_TIMEOUT = 2000;
    protected static final int SHORT_VIDEO_DELAYTIME = 3000;

    private CameraEnvironment cameraEnvironment;
    private LocalBroadcastManager localBroadcastManager;

    private BlackScreenService blackScreenService;

    protected TipsPlatformService tipService;

    protected UserActionService.ActionCallback userActionCallback;

    protected Size previewSize;

    protected Size videoResolution;

    protected int videoOrientation;

    protected Location currentLocation;

    /**
     * Only 0 or 1 after getCameraId runs; 1 means front, and several paths skip body-shape work
     * when it is 1.
     */
    protected int cameraId = ConstantValue.CAMERA_BACK_ID;

    protected ThumbnailService thumbnailService;

    protected StorageService storageService;

    protected AiVideoRecorderService aiVideoRecorderService;

    /**
     * Created in init, so setMaterial and onReset must not run before init.
     */
    protected AiVideoValuePersisterInterface persistValueWriter = null;

    /**
     * A single shared barrier object, so the same instance that is inserted when recording starts
     * is the one removed when recording stops.
     */
    protected final UserActionBarrier barrierAllEvent =
            new UserActionBarrier(UserActionBarrier.Type.ALL);

    /**
     * Forwards the render thread's first-frame notification to doInFirstFrame, which returns false
     * here and is meant to be overridden.
     */
    protected BaseAIVideoRenderThread.FrameUpdateListener frameUpdateListener =
            () -> {
                Logger.d(TAG, "onFirstFramUpdate");
                return doInFirstFrame();
            };

    protected ActivityLifeCycleService activityLifeCycleService;

    /**
     * Name of the material last handed to the render thread; cleared to empty each time a new
     * render thread is created.
     */
    protected String currentMaterial;

    private IntentFilter filter = new IntentFilter();

    /**
     * Closed before a refresh is posted to the UI thread and opened by refreshSurfaceView, letting
     * a background caller wait for the refresh.
     */
    private ConditionVariable waitSurfaceViewUpdate = new ConditionVariable();

    /**
     * Starts open so a detach that happens without any surface creation does not wait; it is
     * closed only while onCreatePreviewSurface runs.
     */
    private ConditionVariable waitCreatePreviewSurfaceDone = new ConditionVariable(true);
    /**
     * Set true by detach and reset to false before each refresh wait, so updateSurfaceView reports
     * true if detach happened while it was waiting.
     */
    private boolean isReleasedWhenGetSurface = false;

    private OrientationChangeListener orientationChangeListener = new OrientationChangeListener();

    private MaterialDataService materialDataService;

    private ResolutionService resolutionService;

    protected BaseAIVideoRenderThread glRenderThread;

    protected BaseAIVideoRenderThread.GlPreCaptureHandler glPreCaptureHandler;

    private BaseAIVideoRenderThread.GlCaptureHandler glCaptureHandler;

    private MaterialDataService.MaterailDataCallback materialDataCallback =
            new MaterialDataService.MaterailDataCallback() {
                @Override
                public void onMaterialDataChanged(String materialResourceListDtoJsonString) {}

                @Override
                public void onNewMessageArrived(String msgId) {}
            };

    /**
     * Handles material panel broadcasts; intents with no action or no extras are dropped before
     * anything is read from them.
     */
    private BroadcastReceiver broadcastReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, @NonNull Intent intent) {

                    SafeIntent safeIntent = new SafeIntent(intent);

                    String action = safeIntent.getAction();

                    if (action == null || safeIntent.getExtras() == null) {
                        return;
                    }

                    Logger.d(TAG, "onReceive action is " + safeIntent.getAction());
                    // Path and value are read for every action, even when the matched handler
                    // ignores one or both of them.
                    bundle.BundleArgs bundleArgs = new bundle.BundleArgs(safeIntent.getExtras());

                    if (bundleArgs.getString("Flag") != null) {
                        Logger.d(TAG, bundleArgs.getString("Flag"));
                    }
                    String path = bundleArgs.getString(BUNDLE_KEY_PATH);
                    String value = bundleArgs.getString(BUNDLE_VALUE);

                    // The action strings are all different, so at most one of these independent
                    // checks matches a given intent.
                    if (ON_ITEM_CLICKED.equals(action)) {

                        onItemClicked(path, value);
                    }
                    if (ON_ITEM_DELETED.equals(action)) {
                        onItemDeleted(path, value);
                    }
                    if (ON_ITEM_RESET.equals(action)) {
                        onReset(value);
                    }
                    if (ON_ITEM_TABVISIBILITYCHANGED.equals(action)) {
                        // Any value other than exactly "VISIBLE", including a missing extra, is
                        // treated as hidden.
                        if ("VISIBLE".equals(bundleArgs.getString(ON_ITEM_TABVISIBILITYCHANGED))) {
                            onTabVisibilityChanged(true);
                        } else {
                            onTabVisibilityChanged(false);
                        }
                    }

                    if (ON_ITEM_DOWNLOADREADY.equals(action)) {
                        onItemDownloadReady(value);
                    }
                    if (ON_ITEM_UPDATEREMIND.equals(action)) {
                        String tabname = bundleArgs.getString(ON_ITEM_UPDATEREMIND_TABNAME);
                        // As with tab visibility, only the exact string "VISIBLE" counts as shown;
                        // a missing extra gives false.
                        if ("VISIBLE".equals(bundleArgs.getString(ON_ITEM_UPDATEREMIND_SHOWN))) {
                            onItemUpdateRemind(tabname, true);
                        } else {
                            onItemUpdateRemind(tabname, false);
                        }
                    }
                }
            };

    private void onItemUpdateRemind(String tabName, boolean shown) {}

    private void onItemDownloadReady(String value) {}

    private void onTabVisibilityChanged(boolean isShown) {}

    private ResolutionService.ResolutionCallback resolutionCallback =
            new ResolutionService.ResolutionCallback() {
                // Only the post-change step updates videoResolution, so the stored size matches
                // the resolution that is actually in effect, not the requested one.
                @Override
                public void onPostChangeResolution(String resolution, boolean isSwitchRatio) {
                    videoResolution = SizeUtil.convertSizeStringToSize(resolution);
                }

                @Override
                public void onPreChangeResolution(String resolution, boolean isSwitchRatio) {}

                @Override
                public void onRestartFirstPreviewArrived(boolean isSwitchRatio) {}
            };

    private CameraService.CreateSurfaceCallback createSurfaceCallback =
            new CameraService.CreateSurfaceCallback() {
                // Returning false here tells the camera service this callback does not use the
                // service host.
                @Override
                public boolean useServiceHost() {
                    return false;
                }

                @Override
                public Surface onCreatePreviewSurface(
                        Surface previewSurface, Size videoSize, Map<Integer, Surface> surfaces) {
                    Log log =
                            Log.begin(
                                    TAG,
                                    "onCreatePreviewSurface "
                                            + videoSize
                                            + " "
                                            + waitCreatePreviewSurfaceDone.hashCode());
                    // Closed for the whole setup so that detach, blocking on this variable, waits
                    // until the new render thread is complete.
                    waitCreatePreviewSurfaceDone.close();
                    // True means getting the SurfaceView failed or detach ran during the refresh
                    // wait; the variable is reopened and the original surface returned without
                    // building a render thread.
                    if (updateSurfaceView()) {
                        Logger.w(TAG, "isReleased, return original surface");
                        waitCreatePreviewSurfaceDone.open();
                        return previewSurface;
                    }

                    currentMaterial = NULL_STRING;
                    // Replaces any existing render thread, then asks for the current music feature
                    // value so the new thread starts with the right volume state.
                    initGlRenderThread(videoSize);
                    uiService.getFeatureValue(FeatureId.AR_MUSIC, updateMusicStatusListener);
                    PreferencesUtil.writeLastSwitchTime("0");
                    glRenderThread.setRecorderListener(
                            new AiVideoRecorderService.RecorderListener() {
                                // Blocks all user actions for the length of a recording by
                                // inserting the shared barrier into the user action service.
                                public void onRecordStarted() {
                                    if (userActionCallback != null) {
                                        Logger.d(TAG, "insertBarrier all");
                                        ((UserActionService) userActionCallback)
                                                .insertBarrier(
                                                        barrierAllEvent);
                                    }
                                }

                                public void onRecordFinish(String path) {}

                                // Removes the barrier added in onRecordStarted, only when the
                                // callback really is a UserActionService.
                                public void onRecordStopped() {

                                    if (userActionCallback != null) {
                                        Logger.d(TAG, "removeBarrier all");
                                        if (userActionCallback instanceof UserActionService) {
                                            ((UserActionService) userActionCallback)
                                                    .removeBarrier(
                                                            barrierAllEvent);
                                        }
                                    }
                                }

                                public void onRecordEdit() {}
                            });
                    // Reopened only after the recorder listener is attached, so detach cannot
                    // release the thread before it is fully set up.
                    waitCreatePreviewSurfaceDone.open();
                    log.end();
                    return null;
                }
            };

    private BlackScreenService.BlackScreenStateCallback blackScreenStateCallback =
            new BlackScreenService.BlackScreenStateCallback() {
                @Override
                public void onEnter() {
                    Logger.d(TAG, "onEnter BlackScreenState");
                }

                @Override
                public void onExit() {
                    Logger.d(TAG, "onExit BlackScreenState");
                }
            };

    private UiServiceInterface.OnFeatureValueChangedListener updateMusicStatusListener =
            new UiServiceInterface.OnFeatureValueChangedListener() {

                @Override
                public void onValueChanged(String value, boolean show) {
                    // Ignored when no render thread exists or the value is null or empty; "on"
                    // opens the volume and any other non-empty value closes it.
                    if (glRenderThread != null && !StringUtil.isEmptyString(value)) {
                        if ("on".equals(value)) {
                            glRenderThread.openVolume();
                        } else {
                            glRenderThread.closeVolume();
                        }
                    }
                }
            };

    public BaseAIVideoFunction(Context context, FunctionConfiguration configuration) {
        super(context, configuration);
    }

    /**
     * Runs on the UI thread via post; toggling GONE then VISIBLE makes the view recreate its
     * surface, after which the waiting caller is released.
     */
    private void refreshSurfaceView(SurfaceView surfaceView) {
        surfaceView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        waitSurfaceViewUpdate.open();
    }

    /**
     * Reads the persisted camera name for this entry type, defaulting to the back camera; only the
     * front camera name gives 1, and any other stored value gives 0.
     */
    private void getCameraId() {
        String lastCameraId =
                PreferencesUtil.readPersistCameraId(
                        ActivityUtil.getCameraEntryType((Activity) context),
                        ConstantValue.CAMERA_BACK_NAME);
        // 1 stands for the front camera, 0 for the back camera
        cameraId =
                (ConstantValue.CAMERA_FRONT_NAME.equals(lastCameraId)
                        ? 1
                        : 0);
    }

    protected static String getMaterialToastString(
            String materialValue, Context context, boolean isFrontCamera) {
        return getMaterialToastStringIntl(materialValue, context, isFrontCamera);
    }

    /**
     * Matches substrings in a fixed order and the first match wins, so "nightsky_bigv" yields the
     * night-sky tip; null material or context, or no match, gives null.
     */
    private static String getMaterialToastStringIntl(
            String materialValue, Context context, boolean isFrontCamera) {
        if (materialValue == null) {
            Logger.e(TAG, "getMaterialToastString: materialValue is null!");
            return null;
        }
        int id = -1;

        if (context == null) {
            Logger.e(TAG, "getMaterialToastString: context is null!");
            return null;
        }

        if (materialValue.contains("wuyun")) {
            id = R.string.aivideo_magicsky_tip_wuyun;
        } else if (materialValue.contains("nightsky")) {
            id = R.string.aivideo_magicsky_tip_nightsky;
        } else if (materialValue.contains("pinkcat")) {
            id = R.string.aivideo_magicsky_tip_pinkcat;
        } else if (materialValue.contains("handsrainbow")) {
            id = R.string.aivideo_magicsky_tip_handsrainbow;
        } else if (materialValue.contains("switchsky")) {
            id = R.string.aivideo_magicsky_tip_switchsky;
        } else if (materialValue.contains("bodyshape")) {
            if (isFrontCamera) {
                return context.getString(R.string.aivideo_magicsky_tip_bodyshape);
            } else {
                return null;
            }
        } else if (materialValue.contains("bigv")) {
            id = R.string.aivideo_magicsky_tip_bigv;
        } else if (materialValue.contains("okgesture")) {
            id = R.string.aivideo_magicsky_tip_okgesture;
        } else {
            return null;
        }

        return context.getString(id);
    }

    /**
     * Any previous thread is stopped and joined first. The handlers are fetched after the new
     * thread is assigned because both getters read glRenderThread.
     */
    private void initGlRenderThread(Size videoSize) {
        Log log = Log.begin(TAG, "initGLRenderThread");
        if (glRenderThread != null) {
            releaseGlRenderThread();
        }
        previewSize = videoSize;
        glRenderThread = setGlRenderThread();
        glPreCaptureHandler = setGlPreCaptureHandler();
        glCaptureHandler =  setGlCaptureHandler();
        log.end();
    }

    /**
     * Despite the name, this only returns the running thread's frame state, or null when no thread
     * exists.
     */
    public BaseAIVideoRenderThread.GlPreCaptureHandler setGlPreCaptureHandler() {
        return glRenderThread != null ? glRenderThread.getFrameState() : null;
    }

    public BaseAIVideoRenderThread.GlCaptureHandler setGlCaptureHandler() {
        return glRenderThread != null ? glRenderThread.getCaptureHandler() : null;
    }

    @Override
    protected void prepareFunctionUi() {
        super.prepareFunctionUi();
    }

    /**
     * Starts a new render thread and returns it without assigning the field; the caller stores it.
     * The condition is created open, so the block returns without waiting for the timeout.
     */
    public BaseAIVideoRenderThread setGlRenderThread() {
        ConditionVariable waitGLInitCondition = new ConditionVariable(true);
        // The result is discarded; the call only logs an error when no SurfaceView is bound.
        getSurfaceView();

        BaseAIVideoRenderThread renderThread = new BaseAIVideoRenderThread();
        renderThread.start();

        Log log = Log.begin(TAG, "waitGLInitCondition.block");

        waitGLInitCondition.block(WAIT_INIT_GL_TIMEOUT);
        log.end();
        return renderThread;
    }

    /**
     * Empty or null values are ignored, so clicking an item with no value leaves the current
     * material in place.
     */
    private void onItemClicked(String path, String value) {
        if (!StringUtil.isEmptyString(value)) {
            setMaterial(path, value);
        }
    }

    /**
     * Deletion always clears the material to empty, whatever path or value the broadcast carried.
     */
    private void onItemDeleted(String path, String value) {
        setMaterial("", "");
    }

    /**
     * Clears and persists an empty material first, then overwrites the persisted material with the
     * reset value when one is given, e.g. reset to "wuyun" leaves "wuyun" stored but nothing
     * applied.
     */
    private void onReset(String value) {
        setMaterial("", "");
        if (value != null && !value.isEmpty()) {
            persistValueWriter.persistMaterial(value);
        }
    }

    public String getCurrentReportName() {
        return currentMaterial;
    }

    /**
     * Back camera only: writes 100 or 0 to both flows, then sends one preview capture so the new
     * value takes effect without a restart. The value must be non-null because contains is called
     * on it.
     */
    private void setBodyShape(String value) {
        Logger.i(TAG, "set BodyShape");
        if (cameraId == 1) {
            Logger.i(TAG, "Front is not support");
            return;
        }

        if (value.contains("bodyshape")) {
            mode.getCaptureFlow()
                    .setParameter(
                            CaptureRequestKeys.BODY_SHAPE_VALUE, BODY_SHAPE_VALUE_SETTING);

            mode.getPreviewFlow()
                    .setParameter(
                            CaptureRequestKeys.BODY_SHAPE_VALUE, BODY_SHAPE_VALUE_SETTING);

        } else {
            mode.getCaptureFlow().setParameter(CaptureRequestKeys.BODY_SHAPE_VALUE, (byte) 0);
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.BODY_SHAPE_VALUE, (byte) 0);
        }

        mode.getPreviewFlow().capture(null);
    }

    /**
     * Writes 1 or 0 to BODY_SHAPE_ENABLE on both flows and pushes a preview capture; attach and
     * detach call it only for the back camera.
     */
    private static void setBodyShapeEnable(Mode mode, boolean enable) {
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.BODY_SHAPE_ENABLE, (byte) (enable ? 1 : 0));
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.BODY_SHAPE_ENABLE, (byte) (enable ? 1 : 0));
        mode.getPreviewFlow().capture(null);
    }

    /**
     * Body shape is set from the requested value before the front-camera substitution below, so
     * the restored value does not reach setBodyShape.
     */
    private void setMaterial(String path, String value) {
        Log log = Log.begin(TAG, "setMaterial" + value);
        setBodyShape(value);

        // On the front camera, clearing the material while a body-shape material is persisted
        // restores that material under the preset material directory instead of leaving nothing
        // applied.
        if ((cameraId == 1)
                && (persistValueWriter.readMaterial(NULL_STRING).contains("bodyshape"))
                && (NULL_STRING.equals(value))) {
            path =
                    ArUtil.getPresetMaterialPath()
                            + "AIMagicSkyMode/material/aimagicsky/"
                            + persistValueWriter.readMaterial(NULL_STRING);
            value = persistValueWriter.readMaterial(NULL_STRING);
        }

        // The path and value are persisted even when setCurrentMaterial ignores them because no
        // render thread exists.
        setCurrentMaterial(path, value);
        persistValueWriter.persistMaterialPath(path);
        persistValueWriter.persistMaterial(value);
        log.end();
    }

    public void setCurrentMaterial(String file, String currentMaterialTemp) {
        Log log = Log.begin(TAG, "setCurrentMaterial=" + currentMaterialTemp);
        // Without a render thread the call is dropped and currentMaterial keeps its old value.
        if (glRenderThread == null) {
            Logger.w(TAG, "setMaterial ignored, mGLRenderThread is null");
            return;
        }
        currentMaterial = currentMaterialTemp;
        log.end();
        glRenderThread.setMaterial(file, currentMaterialTemp);
    }

    public boolean doInFirstFrame() {
        return false;
    }

    /**
     * Returns null instead of throwing when the environment has no SurfaceView binding; several
     * callers treat null as "not usable".
     */
    public SurfaceView getSurfaceView() {
        SurfaceView surfaceView;
        try {
            surfaceView = cameraEnvironment.get(SurfaceView.class);
        } catch (BindingNotFoundException exception) {
            surfaceView = null;
            Logger.e(TAG, "get surfaceView failed!");
        }
        return surfaceView;
    }

    /**
     * Returns true when the view is missing, or when detach set the release flag during the wait.
     * The UI-thread branch toggles visibility directly and always returns false.
     */
    private boolean updateSurfaceView() {
        Log log = Log.begin(TAG, "updateSurfaceView");
        final SurfaceView surfaceView = getSurfaceView();
        if (surfaceView == null) {
            Logger.w(TAG, "updateSurfaceView mSurfaceView == null");
            return true;
        }
        // Off the UI thread the refresh must be posted, and this thread blocks up to 1800 ms for
        // it; blocking on the UI thread itself would stop the posted refresh from ever running.
        if (!(context instanceof Activity) || !ActivityUtil.isInUiThread((Activity) context)) {
            waitSurfaceViewUpdate.close();
            surfaceView.post(() -> refreshSurfaceView(surfaceView));

            Log log1 = Log.begin(TAG, "waitSurfaceViewUpdate.block");
            // Reset just before waiting so only a detach during this wait can make the method
            // report a release.
            isReleasedWhenGetSurface = false;
            waitSurfaceViewUpdate.block(SURFACE_VIEW_UPDATE_TIMEOUT);
            log1.end();

        } else {
            isReleasedWhenGetSurface = false;
            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
        }
        log.end();
        return isReleasedWhenGetSurface;
    }

    @Override
    public void init(@NonNull CameraEnvironment cameraEnvironment) {
        super.init(cameraEnvironment);
        Logger.d(TAG, "init in" + this.toString());
        this.cameraEnvironment = cameraEnvironment;
        // The filter lists every action the broadcast receiver handles; it is registered in attach
        // and unregistered in detach.
        filter.addAction(ON_ITEM_CLICKED);
        filter.addAction(ON_ITEM_DELETED);
        filter.addAction(ON_ITEM_RESET);
        filter.addAction(ON_ITEM_TABVISIBILITYCHANGED);
        filter.addAction(ON_ITEM_DOWNLOADREADY);
        filter.addAction(ON_ITEM_UPDATEREMIND);
        materialDataService = platformService.getService(MaterialDataService.class);
        if (materialDataService != null) {
            materialDataService.addMaterialDataCallback(materialDataCallback);
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        storageService = platformService.getService(StorageService.class);
        aiVideoRecorderService = platformService.getService(AiVideoRecorderService.class);
        thumbnailService = platformService.getService(ThumbnailService.class);
        blackScreenService = platformService.getService(BlackScreenService.class);
        tipService = platformService.getService(TipsPlatformService.class);
        resolutionService = platformService.getService(ResolutionService.class);
        activityLifeCycleService = platformService.getService(ActivityLifeCycleService.class);
        if (resolutionService != null) {
            resolutionService.addResolutionCallback(resolutionCallback);
        }

        UiController uiController = this.cameraEnvironment.get(UiController.class);
        Object service = platformService.getService(UserActionService.class);

        this.uiController = uiController;
        // The user action callback is kept only when the service implements ActionCallback;
        // otherwise it stays null and the recording barrier is skipped.
        if (service instanceof UserActionService.ActionCallback) {
            userActionCallback = (UserActionService.ActionCallback) service;
        }
        persistValueWriter = new AiVideoValuePersister();
    }

    protected boolean isMusicMute() {
        return false;
    }

    @Override
    public void destroy() {
        if (resolutionService != null) {
            resolutionService.removeResolutionCallback(resolutionCallback);
        }
        super.destroy();
    }

    @Override
    public void preAttach(@NonNull Mode mode) {

        Log log = Log.begin(TAG, "preAttach in " + this.toString());
        super.preAttach(mode);
        // The camera id has to be read here, before attach and detach use it to decide whether
        // body shape is enabled.
        getCameraId();
        bus.register(this);
        bus.register(orientationChangeListener);
        // From here on, preview surface creation goes through this function's callback, which
        // builds the render thread.
        cameraService.setCreateSurfaceCallback(createSurfaceCallback);
        log.end();
    }

    protected void gpsLocationChanged(@NonNull GlobalChangeEvent.GpsLocationChanged location) {
        currentLocation = location.getLocation();
    }

    @Override
    public void attach(@NonNull Mode mode) {
        Log log = Log.begin(TAG, "attach in " + this.toString());
        super.attach(mode);
        // The receiver is registered only while attached, so material broadcasts have no effect
        // before attach or after detach.
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
        Logger.d(TAG, "registerReceiver broadcastReceiver");
        if (blackScreenService != null) {
            blackScreenService.addCallback(blackScreenStateCallback);
        }

        // Body shape is enabled only on the back camera, and detach disables it under the same
        // condition.
        if (cameraId != 1) {
            Logger.i(TAG, "Enable in back camera");
            setBodyShapeEnable(mode, true);
        }
        log.end();
    }

    @Override
    public void detach() {
        Log log =
                Log.begin(
                        TAG,
                        "detach "
                                + waitCreatePreviewSurfaceDone.hashCode()
                                + " in "
                                + this.hashCode());

        // Unregistered first so no material change can reach the render thread while it is being
        // torn down.
        if (localBroadcastManager != null) {
            if (broadcastReceiver != null) {
                localBroadcastManager.unregisterReceiver(broadcastReceiver);
                Logger.d(TAG, "unregisterReceiver broadcastReceiver");
            }
        }
        Log log1 = Log.begin(TAG, "detach mWaitCreatePreviewSurfaceDone.block");
        // Waits up to 3000 ms for a running onCreatePreviewSurface to finish; returns at once when
        // none is in progress because the variable is open.
        waitCreatePreviewSurfaceDone.block(WAIT_CREATE_PREVIEW_SURFACE_TIMEOUT);
        log1.end();
        if (blackScreenService != null) {
            blackScreenService.removeCallback(blackScreenStateCallback);
        }
        // Clearing the callback before releasing the thread stops a new render thread from being
        // created after this point.
        cameraService.setCreateSurfaceCallback(null);
        releaseGlRenderThread();

        if (cameraId != 1) {
            Logger.i(TAG, "Disable in back camera");
            setBodyShapeEnable(mode, false);
        }

        bus.unregister(this);
        bus.unregister(orientationChangeListener);
        // Lets a concurrent updateSurfaceView wait report that the function was released, so that
        // surface callback returns the original surface.
        isReleasedWhenGetSurface = true;
        log.end();
        super.detach();
    }

    /**
     * Stops the thread's looper once already queued messages are handled and joins it; the field
     * is cleared only when the join finishes, so an interrupt leaves it set.
     */
    private void releaseGlRenderThread() {
        Log log = Log.begin(TAG, "releaseGLRenderThread");
        if (glRenderThread == null) {
            Logger.w(TAG, "releaseGLRenderThread=null");
            return;
        }
        try {
            glRenderThread.clearFrameListener();
            glRenderThread.getLooper().quitSafely();
            glRenderThread.join();
            glRenderThread = null;

        } catch (InterruptedException e) {
            Logger.e(TAG, "mGLRenderThread exit error");
        }
        log.end();
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics boundCharacteristics) {
        super.onCameraOpened(boundCharacteristics);
    }

    /**
     * The function is offered only when a SurfaceView is bound, since the render thread setup
     * depends on refreshing it.
     */
    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics boundCharacteristics) {
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView == null) {
            Logger.d(TAG, "can't get surface view");
            return false;
        }
        return true;
    }

    @Override
    public List<UiElement> getUiElements() {
        return null;
    }

    @Override
    public Configuration getConfiguration() {
        Configuration configuration = super.getConfiguration();
        configuration.add(tipConfiguration);
        return configuration;
    }

    /**
     * Subscribed as a separate object on the event bus alongside the function itself, and
     * unregistered with it in detach.
     */
    public class OrientationChangeListener {
        public OrientationChangeListener() {}

        /**
         * Sticky, so the last posted orientation is delivered as soon as this listener registers
         * in preAttach.
         */
        @Subscribe(sticky = true)
        public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
            Logger.debug(BaseAIVideoFunction.TAG, "onOrientationChanged in the AiVideo.");
            // ORIENTATION_UNKNOWN is skipped so the last known orientation is kept.
            if (event.getOrientationChanged() == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            BaseAIVideoFunction.this.videoOrientation = event.getOrientationChanged();
            // The orientation is stored even without a render thread, so later work can still read
            // the latest value.
            if (BaseAIVideoFunction.this.glRenderThread != null) {
                BaseAIVideoFunction.this.glRenderThread.updateVideoOrientation(
                        BaseAIVideoFunction.this.videoOrientation);
            } else {
                Logger.debug(
                        BaseAIVideoFunction.TAG,
                        "The glRenderThread is null, and the orientation is {}.",
                        BaseAIVideoFunction.this.videoOrientation);
            }
        }
    }
}
