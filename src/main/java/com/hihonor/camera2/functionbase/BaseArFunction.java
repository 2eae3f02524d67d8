/*
 * Runs an AR camera function that sends the camera preview through a GL render thread drawing onto
 * a SurfaceView, and tracks which AR material is applied. init gathers platform services and
 * builds the broadcast filter. preAttach installs createSurfaceCallback, so the camera service
 * asks this class for its preview surface. attach registers the local broadcast receiver, whose
 * click and reset actions lead to setMaterial. detach undoes these steps, waits for any surface
 * creation still running and releases the render thread. Two ConditionVariables coordinate
 * threads: one keeps setMaterial and detach behind onCreatePreviewSurface, the other makes a
 * worker thread wait for a SurfaceView refresh on the UI thread.
 */
package com.hihonor.camera2.functionbase;

import bundle.BundleArgs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CaptureRequest;
import android.location.Location;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.exception.BindingNotFoundException;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.ArRecorderService;
import com.hihonor.camera2.api.platform.service.BlackScreenService;
import com.hihonor.camera2.api.platform.service.MaterialDataService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.plugin.configuration.Configuration;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uicontroller.UiElement;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.processer.BaseGlRenderThread;
import com.hihonor.camera2.processer.ValuePersisterInterface;
import com.hihonor.camera2.processer.DefaultValuePersister;
import com.hihonor.camera2.processer.MaterialFileResolver;
import com.hihonor.camera2.processer.ImportedMaterialListener;
import com.hihonor.camera2.ui.element.armaterialdownloader.util.ArMaterialUtil;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReflectClass;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.secure.android.common.intent.SafeIntent;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseArFunction extends FunctionBase {
    /**
     * Assigned to currentMaterial when a new preview surface is built, and passed as both path and
     * name when the material is reset.
     */
    public static final String NULL_STRING = "";

    /**
     * Timeout in milliseconds for the ConditionVariable wait inside setGlRenderThread.
     */
    public static final long WAIT_INIT_GL_TIMEOUT = 2000;
    /**
     * Shared by all instances; init adds it as an activity-result callback and destroy removes it.
     */
    protected static final ImportedMaterialListener SAVE_IMPORTED_MATERIAL_LISTENER = new ImportedMaterialListener();
    private static final String TAG = "BaseArFunction";
    /**
     * Action strings added to glFilter in init and dispatched by broadcastReceiver.
     */
    private static final String ON_ITEM_CLICKED = "onItemClicked";
    private static final String ON_ITEM_RESET = "onReset";
    private static final String ON_ITEM_TABVISIBILITYCHANGED = "isTabVisibilityChanged";
    private static final String ON_ITEM_DOWNLOADREADY = "onItemDownloadReady";
    private static final String ON_ITEM_UPDATEREMIND = "onItemUpdateRemind";
    private static final String ON_ITEM_UPDATEREMIND_SHOWN = "onItemUpdateRemindShown";
    private static final String ON_ITEM_UPDATEREMIND_TABNAME = "onItemUpdateRemindTabName";
    private static final int BLUR_PREVIEW_TIMEOUT = 200;
    /**
     * Upper bound in milliseconds that a non-UI caller of updateSurfaceView waits for the refresh
     * it posted to the view.
     */
    private static final int SURFACE_VIEW_UPDATE_TIMEOUT = 1800;
    /**
     * -1 marks startTime as "no material being timed"; orientationChanged also compares against it
     * to drop invalid orientations.
     */
    private static final int INVALID_TIME = -1;
    /**
     * Divisor that turns elapsed milliseconds into whole seconds, e.g. 61500 ms becomes 61 s.
     */
    private static final int MILLISEC_UNIT = 1000;
    /**
     * Bound for waiting on waitCreatePreviewSurfaceDone in setMaterial and detach.
     */
    private static final long WAIT_CREATE_PREVIEW_SURFACE_TIMEOUT = 2000;
    private static ConcurrentHashMap<String, List<MaterialItem>> materialMap = MaterialFileResolver.getMaterialItemsMap();
    /**
     * Starts as the back camera and is replaced in attach by the persisted choice from
     * getCameraId.
     */
    protected int cameraId = ConstantValue.CAMERA_BACK_ID;
    /**
     * Main-looper handler; detach posts the tip-hiding work here.
     */
    protected Handler glMainHandler = new Handler(Looper.getMainLooper());
    /**
     * AR模式UI触摸位置监听器
     */
    protected View.OnTouchListener touchListener = null;
    protected Size displayResolution;
    protected UserActionService.ActionCallback userActionCallback;
    /**
     * Delegates the first rendered frame to doInFirstFrame, so subclasses react by overriding that
     * method.
     */
    protected BaseGlRenderThread.FrameUpdateListener frameUpdateListener = () -> {
        Logger.d(TAG, "onFirstFrameUpdate");
        return doInFirstFrame();
    };
    /**
     * Name of the applied material; cleared on each new preview surface, read by
     * addCaptureParameter and by the usage-time reports.
     */
    protected String currentMaterial;
    /**
     * Created by initGlRenderThread and set back to null by releaseGlRenderThread; the listeners
     * and setters check it for null before use.
     */
    protected BaseGlRenderThread baseGlRenderThread;
    /**
     * Cached from the render thread in initGlRenderThread; null when the thread is absent.
     */
    BaseGlRenderThread.GlPreCaptureHandler glPreCaptureHandler;
    BaseGlRenderThread.GlCaptureHandler glCaptureHandler;
    ArRecorderService arRecorderService;
    protected ThumbnailService thumbnailService;
    protected StorageService glStorageService;
    protected BlackScreenService blackScreenService;
    protected TipsPlatformService tipService;
    protected ActivityLifeCycleService activityLifeCycleService;
    protected ValuePersisterInterface persistValueWriter = null;
    protected Size displayPreviewSize;
    protected Location currentLocation;
    protected int currentOrientation;
    /**
     * startTime and endTime bracket how long the current material has been in use, for
     * ACTION_MATERIAL_USED_TIME reports.
     */
    private long startTime = INVALID_TIME;
    private long endTime = Long.MAX_VALUE;
    private MaterialDataService materialDataService;
    private IntentFilter glFilter = new IntentFilter();
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Closed before a refresh is posted to the SurfaceView and opened by that posted runnable.
     */
    private ConditionVariable waitSurfaceViewUpdate = new ConditionVariable();
    /**
     * Starts open, so setMaterial and detach do not wait when no surface creation is running.
     */
    private ConditionVariable waitCreatePreviewSurfaceDone = new ConditionVariable(true);
    /**
     * True only while detach runs; it makes updateSurfaceView on a worker thread return without
     * posting a refresh and waiting on it.
     */
    private boolean isDetachWaitCreatePreviewSurfaceDone = false;
    private CameraEnvironment cameraEnvironment;
    private ResolutionService resolutionService;
    /**
     * Handles the local broadcasts named by glFilter; only click and reset change state, and the
     * other registered actions are only logged.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                SafeIntent safeIntent = new SafeIntent(intent);
                String action = safeIntent.getAction();
                if (action == null) {
                    return;
                }
                Logger.d(TAG, "onReceive action is " + safeIntent.getAction());
                BundleArgs bundleArgs = new BundleArgs(safeIntent.getExtras());
                // The optional "Flag" extra is only logged.
                if (bundleArgs.get("Flag") != null) {
                    Logger.d(TAG, bundleArgs.get("Flag"));
                }
                switch (action) {
                    case ON_ITEM_CLICKED:
                        // The "path" and "value" extras carry the material location and name; an
                        // empty name is ignored in onItemClicked.
                        String path = bundleArgs.get("path");
                        String materialName = bundleArgs.get("value");
                        onItemClicked(path, materialName);
                        break;
                    case ON_ITEM_RESET:
                        onItemReset();
                        break;
                    case ON_ITEM_TABVISIBILITYCHANGED:
                        break;
                    case ON_ITEM_DOWNLOADREADY:
                        break;
                    case ON_ITEM_UPDATEREMIND:
                        break;
                    default:
                        Logger.d(TAG, "Not support action:" + action);
                        break;
                }
            }// end of (intent != null)
        }
    };
    /**
     * Only onPostChangeResolution acts; it keeps displayResolution in step with the resolution
     * string the service reports.
     */
    private ResolutionService.ResolutionCallback resolutionCallback = new ResolutionService.ResolutionCallback() {
        @Override
        public void onPostChangeResolution(String resolution, boolean isInRecording) {
            displayResolution = SizeUtil.convertSizeStringToSize(resolution);
        }

        @Override
        public void onRestartFirstPreviewArrived(boolean isInRecording) {

        }

        @Override
        public void onPreChangeResolution(String resolution, boolean isInRecording) {

        }

    };
    /**
     * The camera service calls this to get the surface the preview goes to; returning the render
     * thread's surface sends frames through GL, and the camera's own surface is returned when that
     * is not possible.
     */
    private CameraService.CreateSurfaceCallback createSurfaceCallback = new CameraService.CreateSurfaceCallback() {
        @Override
        public Surface onCreatePreviewSurface(Surface previewSurface, Size previewSize,
                Map<Integer, Surface> parallelSurfaceMap) {
            Log log = Log.begin(TAG, "onCreatePreviewSurface " + previewSize + " " + waitCreatePreviewSurfaceDone.hashCode());
            // Closing makes setMaterial and detach wait; both branches reopen it before returning,
            // so a waiter is released either way.
            waitCreatePreviewSurfaceDone.close();
            updateSurfaceView();
            // A new render thread is about to be built and has no material, so the name is cleared
            // to match.
            currentMaterial = NULL_STRING;
            SurfaceView surfaceView = getSurfaceView();
            // The render thread is only built when the SurfaceView exists and its holder's surface
            // is valid.
            if (surfaceView != null && surfaceView.getHolder().getSurface().isValid()) {
                initGlRenderThread(previewSize);
                // Passes the music and head-tracking listeners to uiService for the new render
                // thread.
                uiService.getFeatureValue(FeatureId.AR_MUSIC, updateMusicStatusListener);
                uiService.getFeatureValue(FeatureId.ANIMOJI_TRACKING_HEAD, updateAnimojiTrackingHeadStatusListener);
                Surface returnSurface = baseGlRenderThread.getSurface();
                waitCreatePreviewSurfaceDone.open();
                log.end();
                // Falls back to the camera's surface if the render thread supplied none.
                return returnSurface == null ? previewSurface : returnSurface;
            } else {
                Logger.e(TAG, "surface was not valid ");
                waitCreatePreviewSurfaceDone.open();
                return previewSurface;
            }
        }

        @Override
        public boolean useServiceHost() {
            return false;
        }
    };
    /**
     * Entering the black-screen state releases the render thread; exiting only logs, and a new
     * thread comes from the next onCreatePreviewSurface.
     */
    private BlackScreenService.BlackScreenStateCallback blackScreenStateCallback = new BlackScreenService.BlackScreenStateCallback() {
        @Override
        public void onEnter() {
            Logger.d(TAG, "onEnter BlackScreenState");
            releaseGlRenderThread();
        }

        @Override
        public void onExit() {
            Logger.d(TAG, "onExit BlackScreenState");
        }
    };
    private MaterialDataService.MaterailDataCallback materialDataCallback = new MaterialDataService.MaterailDataCallback() {
        @Override
        public void onMaterialDataChanged(String materialsPath) {

        }

        @Override
        public void onNewMessageArrived(String message) {

        }
    };

    /**
     * "on" opens the render thread's volume and any other value, including null, closes it; it
     * does nothing while no render thread exists.
     */
    private UiServiceInterface.OnFeatureValueChangedListener updateMusicStatusListener =
            new UiServiceInterface.OnFeatureValueChangedListener() {
                @Override
                public void onValueChanged(String newValue, boolean withAutoValue) {
                    if (baseGlRenderThread == null) {
                        return;
                    }
                    if ("on".equals(newValue)) {
                        baseGlRenderThread.openVolume();
                    } else {
                        baseGlRenderThread.closeVolume();
                    }
                }
            };

    private UiServiceInterface.OnFeatureValueChangedListener updateAnimojiTrackingHeadStatusListener =
            new UiServiceInterface.OnFeatureValueChangedListener() {
                @Override
                public void onValueChanged(@Nullable String value, boolean appliedByPlugin) {
                    if (baseGlRenderThread == null) {
                        return;
                    }
                    if ("on".equals(value)) {
                    } else {
                    }
                }
            };

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param function Function
     */
    public BaseArFunction(Context context,
            FunctionConfiguration function) {
        super(context, function);
    }

    /**
     * Reads the camera persisted for this activity's entry type, defaulting to the back camera
     * name; returns 1 for the front name and 0 otherwise. Needs context to be an Activity because
     * of the cast.
     */
    private int getCameraId() {
        int entryType = ActivityUtil.getCameraEntryType((Activity) context);
        String savedCamera = PreferencesUtil.readPersistCameraId(entryType, ConstantValue.CAMERA_BACK_NAME);
        if (ConstantValue.CAMERA_FRONT_NAME.equals(savedCamera)) {
            return 1;
        }
        return 0;
    }

    /**
     * Reads the static COSPLAY_TYPE_DEFAULT through reflection; returns an empty string when the
     * field is missing or not a String.
     */
    private String getCosplayTypeDefault() {
        ReflectClass reflectClass = new ReflectClass("com.hihonor.camera2.function.arcosplayservice.ARCosplayUtil");
        Object cosplayTypeDefault = reflectClass.getStaticField("COSPLAY_TYPE_DEFAULT");
        if (cosplayTypeDefault != null && cosplayTypeDefault instanceof String) {
            return (String) cosplayTypeDefault;
        } else {
            Logger.d(TAG, "ARcosplay is not compiled in superlite");
            return "";
        }
    }

    /**
     * 上报用的当前素材名
     *
     * @return String
     */
    private String getCurrentReportName() {
        return currentMaterial;
    }

    private BaseGlRenderThread.GlCaptureHandler getGlCaptureHandler() {
        if (baseGlRenderThread != null) {
            return baseGlRenderThread.getCaptureHandler();
        }
        return null;
    }

    private BaseGlRenderThread.GlPreCaptureHandler getGlPreCaptureHandler() {
        if (baseGlRenderThread != null) {
            return baseGlRenderThread.getCaptureState();
        }
        return null;
    }

    /**
     * 初始化GL环境
     *
     * @param previewSize previewSize
     */
    private void initGlRenderThread(Size previewSize) {
        // Releases any existing render thread first, so only one thread is held by this function
        // at a time.
        Log log = Log.begin(TAG, "initGLRenderThread");
        /*
         * 谁创建，谁销毁。防止重复创建线程
         */
        if (baseGlRenderThread != null) {
            releaseGlRenderThread();
        }
        displayPreviewSize = previewSize;
        baseGlRenderThread = setGlRenderThread();
        // The handlers are fetched after the new thread is assigned, so they belong to it and not
        // to the released one.
        glPreCaptureHandler = getGlPreCaptureHandler();
        glCaptureHandler = getGlCaptureHandler();
        log.end();
    }

    /**
     * initHWArClient
     */
    protected void initHwArClient() {
    }

    /**
     * Only an explicit "off" counts as muted; a null or other value means sound is on.
     */
    protected boolean isMusicMute() {
        return "off".equals(uiService.getFeatureValue(FeatureId.AR_MUSIC, null));
    }

    /**
     * A click with an empty name is dropped; clearing goes through onItemReset instead.
     */
    private void onItemClicked(String path, String value) {
        if (StringUtil.isEmptyString(value)) {
            return;
        }
        setMaterial(path, value);
    }

    private void onItemReset() {
        setMaterial(NULL_STRING, NULL_STRING);
    }

    /**
     * deInitHWArClient
     */
    protected void deInitHwArClient() {
    }

    /**
     * Toggles visibility GONE then VISIBLE; this touches the view, so it must run on the UI
     * thread, which updateSurfaceView ensures.
     */
    private void refreshSurfaceView(SurfaceView surfaceView) {
        surfaceView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Synchronized so concurrent callers such as the black-screen callback and detach do not
     * release the same thread twice. Quits the looper safely, then joins; the field is set to null
     * only after a successful join, so an interrupt leaves it set.
     */
    private synchronized void releaseGlRenderThread() {
        Log log = Log.begin(TAG, "releaseGLRenderThread");
        if (baseGlRenderThread == null) {
            Logger.e(TAG, "releaseGLRenderThread=null");
            return;
        }
        try {
            baseGlRenderThread.postToHandler();
            if (baseGlRenderThread.getLooper() != null) {
                baseGlRenderThread.getLooper().quitSafely();
            }
            baseGlRenderThread.join();
            baseGlRenderThread = null;
        } catch (InterruptedException e) {
            Logger.d(TAG, "GLCosplayRenderThread exit error");
        }
        log.end();
    }

    private void setMaterial(String materialsPath, String materialName) {
        // Blocks up to 2000 ms for an ongoing onCreatePreviewSurface to finish, so the material
        // lands on the new render thread.
        Log log = Log.begin(TAG, "setMaterial=" + materialName);
        //等待onCreatePreviewSurface执行完再设置素材
        waitCreatePreviewSurfaceDone.block(WAIT_CREATE_PREVIEW_SURFACE_TIMEOUT);

        // Reports the previous material before switching: start 10000 and end 75500 give
        // (65500)/1000 = 65 s under the old name, because setCurrentMaterial runs only afterwards.
        // No report when startTime is -1.
        endTime = System.currentTimeMillis();
        if (startTime > 0) {
            final String format = "{materialName:%s, materialTime:%ds}";
            long timeLong = (endTime - startTime) / MILLISEC_UNIT;
            String headValue = String.format(Locale.ENGLISH, format, getCurrentReportName(), timeLong);
            userActionCallback.onAction(UserActionService.UserAction.ACTION_MATERIAL_USED_TIME, headValue);
        }

        // The name is kept only if a render thread exists, but the timer restarts and the path and
        // name are persisted regardless.
        setCurrentMaterial(materialsPath, materialName);
        startTime = System.currentTimeMillis();
        /*
         * 持久化当前素材路径和名称
         */

        persistValueWriter.persistMaterialPath(materialsPath);
        // persistValueWriter is created in init, so setMaterial requires init to have run.
        persistValueWriter.persistMaterial(materialName);

        log.end();
    }

    /**
     * On the UI thread the refresh runs directly; on another thread it is posted to the view and
     * the caller blocks up to 1800 ms for it, except during detach, when it returns at once.
     */
    private void updateSurfaceView() {
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView == null) {
            Logger.w(TAG, "updateSurfaceView surfaceView=null");
            return;
        }
        Log log = Log.begin(TAG, "updateSurfaceView");
        // A context that is not an Activity is treated as a non-UI thread.
        boolean isUiThread = context instanceof Activity && ActivityUtil.isInUiThread((Activity) context);
        if (isUiThread) {
            refreshSurfaceView(surfaceView);
        } else {
            if (isDetachWaitCreatePreviewSurfaceDone) {
                Logger.d(TAG, "mDetachWaitCreatePreviewSurfaceDone is true!");
                return;
            }
            // Closed before posting, so if the runnable opens it before block is reached, block
            // still returns at once.
            waitSurfaceViewUpdate.close();
            surfaceView.post(() -> {
                Log log1 = Log.begin(TAG, "refreshSurfaceView");
                refreshSurfaceView(surfaceView);
                log1.end();
                waitSurfaceViewUpdate.open();
            });
            Log log1 = Log.begin(TAG, "mWaitSurfaceViewUpdate.block");
            waitSurfaceViewUpdate.block(SURFACE_VIEW_UPDATE_TIMEOUT);
            log1.end();
        }
        log.end();
    }

    /**
     * Tags a capture with the mode name, current material, "on" when music is muted, and the
     * material type when ArMaterialUtil does not treat it as null. Does nothing without a
     * parameter or mode.
     */
    public void addCaptureParameter(CaptureParameter parameter) {
        if (parameter == null || mode == null) {
            return;
        }
        parameter.addParameter("ARMode", mode.getModeName());
        parameter.addParameter("ARMaterial", currentMaterial);
        parameter.addParameter("cosplay-mute", isMusicMute() ? "on" : "off");
        String currentMaterialType = getCurrentMaterialType();
        if (!ArMaterialUtil.isNull(currentMaterialType)) {
            parameter.addParameter("cosplay-type", currentMaterialType);
        }
    }

    /**
     * Sets the key on both capture and preview flows, then calls capture(null) on the preview flow
     * once both hold the value.
     */
    public <T> void applyRequest(CaptureRequest.Key<T> key, T value) {
        if (mode == null) {
            return;
        }
        Logger.d(TAG, "applyRequest start key = " + key + ", value = " + value);
        mode.getCaptureFlow().setParameter(key, value);
        mode.getPreviewFlow().setParameter(key, value);
        mode.getPreviewFlow().capture(null);
        Logger.d(TAG, "applyRequest end key = " + key + ", value = " + value);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        // Registers the receiver with the filter filled in init, so init must precede attach; also
        // refreshes cameraId and adds the black-screen callback.
        Log log = Log.begin(TAG, "attach " + toString());
        super.attach(mode);

        localBroadcastManager.registerReceiver(broadcastReceiver, glFilter);
        Logger.d(TAG, "registerReceiver broadcastReceiver");
        cameraId = getCameraId();
        if (blackScreenService != null) {
            blackScreenService.addCallback(blackScreenStateCallback);
        }
        log.end();
    }

    @Override
    public void destroy() {
        // Removes the resolution and activity-result callbacks that init added.
        if (resolutionService != null) {
            resolutionService.removeResolutionCallback(resolutionCallback);
        }
        activityLifeCycleService.removeActivityResultCallback(SAVE_IMPORTED_MATERIAL_LISTENER);
        super.destroy();
    }

    /**
     * 退出前状态处理
     */
    @Override
    public void detach() {
        // Order matters: the final usage report and unregistering stop new material changes, then
        // it waits for surface creation before removing callbacks and releasing the render thread.
        Log log = Log.begin(TAG, "detach " + waitCreatePreviewSurfaceDone.hashCode() + " in " + hashCode());

        //切换到另外一个功能后，引导文本应该不再显示
        this.glMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tipService != null) {
                    tipService.hideTipText();
                }
            }
        });
        // Final usage report for the current material; startTime is then reset so the next
        // setMaterial does not count time across the detach.
        endTime = System.currentTimeMillis();
        if (startTime > 0) {
            long timeLong = (endTime - startTime) / MILLISEC_UNIT;
            final String format = "{materialName:%s, materialTime:%ds}";
            String headValue = String.format(Locale.ENGLISH, format, getCurrentReportName(), timeLong);
            userActionCallback.onAction(UserActionService.UserAction.ACTION_MATERIAL_USED_TIME, headValue);
        }
        startTime = INVALID_TIME;

        if (localBroadcastManager != null && broadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
            Logger.d(TAG, "unregisterReceiver localBroadcastManager");
        }
        // Set before waiting so a surface creation on another thread does not post a refresh to
        // the UI thread and block on it while detach holds that thread.
        isDetachWaitCreatePreviewSurfaceDone = true;
        // 等待正在进行的预览Surface创建完成
        waitCreatePreviewSurfaceDone.block(WAIT_CREATE_PREVIEW_SURFACE_TIMEOUT);

        if (blackScreenService != null) {
            blackScreenService.removeCallback(blackScreenStateCallback);
        }
        // Clearing the callback before releasing the thread keeps the camera service from building
        // a new render thread for this function.
        cameraService.setCreateSurfaceCallback(null);
        deInitHwArClient();
        releaseGlRenderThread();
        bus.unregister(this);
        log.end();
        // Cleared only after release, so surface creations during the whole detach skip the
        // SurfaceView refresh wait.
        isDetachWaitCreatePreviewSurfaceDone = false;
        super.detach();
    }

    /**
     * 首帧更新时回调
     *
     * @return 默认false
     */
    public boolean doInFirstFrame() {
        return false;
    }

    @Override
    public Configuration getConfiguration() {
        // Adds tipConfiguration to the base configuration.
        Configuration configuration = super.getConfiguration();
        configuration.add(tipConfiguration);
        return configuration;
    }

    @Override
    public List<UiElement> getUiElements() {
        return null;
    }

    /**
     * 获取当前素材类型
     */
    protected String getCurrentMaterialType() {
        // Reads the persisted material type, falling back to the reflective cosplay default.
        String defaultType = getCosplayTypeDefault();
        return persistValueWriter.readMaterialType(defaultType);
    }

    /**
     * Looks up the SurfaceView bound in the camera environment; any failure is logged and gives
     * null, which every caller here checks.
     */
    public SurfaceView getSurfaceView() {
        try {
            return cameraEnvironment.get(SurfaceView.class);
        } catch (BindingNotFoundException e) {
            Logger.e(TAG, "get arSurfaceView failed, BindingNotFoundException!");
        } catch (Exception e) {
            Logger.e(TAG, "get arSurfaceView failed!");
        }
        return null;
    }

    protected void gpsLocationChanged(@NonNull GlobalChangeEvent.GpsLocationChanged event) {
        // Keeps the latest GPS location for subclasses.
        currentLocation = event.getLocation();
    }

    /**
     * 初始化方法
     *
     * @param env 环境
     */
    @Override
    public void init(@NonNull CameraEnvironment env) {
        super.init(env);
        Logger.d(TAG, "init in" + toString());
        // Filter actions must be added before attach registers the receiver.
        glFilter.addAction(ON_ITEM_CLICKED);
        glFilter.addAction(ON_ITEM_RESET);
        glFilter.addAction(ON_ITEM_TABVISIBILITYCHANGED);
        glFilter.addAction(ON_ITEM_DOWNLOADREADY);
        glFilter.addAction(ON_ITEM_UPDATEREMIND);
        // Services are looked up once here and reused by attach, detach and destroy.
        materialDataService = platformService.getService(MaterialDataService.class);
        if (materialDataService != null) {
            materialDataService.addMaterialDataCallback(materialDataCallback);
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        this.cameraEnvironment = env;
        glStorageService = platformService.getService(StorageService.class);
        arRecorderService = platformService.getService(ArRecorderService.class);
        thumbnailService = platformService.getService(ThumbnailService.class);
        blackScreenService = platformService.getService(BlackScreenService.class);
        tipService = platformService.getService(TipsPlatformService.class);
        activityLifeCycleService = platformService.getService(ActivityLifeCycleService.class);
        resolutionService = platformService.getService(ResolutionService.class);
        if (resolutionService != null) {
            resolutionService.addResolutionCallback(resolutionCallback);
        }
        uiController = env.get(UiController.class);
        Object userActionService = platformService.getService(UserActionService.class);
        // userActionCallback is set only when the user action service also implements
        // ActionCallback; otherwise it keeps its previous value.
        if (userActionService instanceof UserActionService.ActionCallback) {
            userActionCallback = (UserActionService.ActionCallback) userActionService;
        }
        activityLifeCycleService.addActivityResultCallback(SAVE_IMPORTED_MATERIAL_LISTENER);
        persistValueWriter = new DefaultValuePersister();
    }

    @Override
    public void onCameraOpened(@NonNull SilentCameraCharacteristics characteristics) {
        super.onCameraOpened(characteristics);
    }

    protected void orientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        // Ignores -1 so an invalid event does not overwrite the last known orientation.
        if (event.getOrientationChanged() == INVALID_TIME) {
            return;
        }
        currentOrientation = event.getOrientationChanged();
    }

    /**
     * 开始第一帧之前执行的代码
     *
     * @param mode Mode
     */
    @Override
    public void preAttach(@NonNull Mode mode) {
        // Registers on the bus and installs the surface callback ahead of the first frame; detach
        // undoes each of these.
        Log log = Log.begin(TAG, "preAttach " + toString());
        super.preAttach(mode);
        bus.register(this);
        initHwArClient();
        cameraService.setCreateSurfaceCallback(createSurfaceCallback);
        log.end();
    }

    @Override
    protected void prepareFunctionUi() {
        super.prepareFunctionUi();
    }

    public void setCurrentMaterial(String materialPath, String currentMaterial) {
        Logger.i(TAG, "setCurrentMaterial=" + currentMaterial);
        // Without a render thread the name is not stored, so currentMaterial keeps its previous
        // value.
        if (baseGlRenderThread == null) {
            Logger.w(TAG, "setCurrentMaterial ignored, baseGlRenderThread is null");
            return;
        }
        this.currentMaterial = currentMaterial;
    }

    /**
     * Factory for the render thread used by initGlRenderThread; subclasses override it to provide
     * their own thread.
     */
    public BaseGlRenderThread setGlRenderThread() {
        ConditionVariable conditionVariable = new ConditionVariable(true);
        SurfaceView surfaceView = getSurfaceView();
        BaseGlRenderThread glRenderThread = new BaseGlRenderThread();
        conditionVariable.block(WAIT_INIT_GL_TIMEOUT);
        return glRenderThread;
    }

    public void updateMuteStatus() {
        Logger.d(TAG, "updateMuteStatus");
        // Re-reads the music feature value and applies it to the render thread, if one exists.
        boolean isMute = isMusicMute();
        if (baseGlRenderThread != null) {
            if (isMute) {
                baseGlRenderThread.closeVolume();
            } else {
                baseGlRenderThread.openVolume();
            }
        }
    }
}
