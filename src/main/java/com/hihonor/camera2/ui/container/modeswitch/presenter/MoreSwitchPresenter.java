/*
 * Connects the mode-switch views (switcher bar, indicator, more menu, edit page and mode info
 * page) to a ModeSwitcherManager model and to the camera's current mode. Views register by type in
 * a map. Mode-list changes from plugin broadcasts, edits and the plugin manager reload the model
 * and push updates to the views under one lock. On each mode change the presenter shows either the
 * switcher bar or the indicator, hides the more menu, and attaches capture callbacks that hide the
 * shown view during capture and show it again 200 ms later. Hardware key events switch modes
 * through the start-preview manager, so init must run first to fetch the services that path uses.
 */
package com.hihonor.camera2.ui.container.modeswitch.presenter;

import mode.CameraMode;

import captureflow.CaptureFlowUtil;

import modeutil.LayoutParamsFactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.bundle.BundleController;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.mode.ModeConfig;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.event.CameraKeyEvent;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;
import com.hihonor.camera2.impl.cameraservice.utils.CameraDeviceUtil;
import com.hihonor.camera2.ui.container.modeswitch.api.CustomizedButtonActiveListener;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeMenuType;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchModelInterface;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchViewInterface;
import com.hihonor.camera2.ui.container.modeswitch.model.ModeSwitcherManager;
import com.hihonor.camera2.ui.container.modeswitch.receiver.GalleryInOutReceiver;
import com.hihonor.camera2.ui.container.modeswitch.view.ModeIndicator;
import com.hihonor.camera2.ui.container.modeswitch.view.edit.ModeEditPage;
import com.hihonor.camera2.ui.container.modeswitch.view.modeinfo.ModeMenuInfoPage;
import com.hihonor.camera2.ui.container.modeswitch.view.more.MoreMenu;
import com.hihonor.camera2.ui.container.modeswitch.view.switcher.ModeSwitcher;
import com.hihonor.camera2.ui.page.FullScreenPage;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.util.FeatureGateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter of {@link ModeSwitcher}.
 *
 * Presenter的主要执行内容：
 * 1. 对View响应用户的变化，触发Model对数据的刷新，并更新View；
 * 2. 对Model返回的数据，通过调用View的方法来更新View的界面。
 *
 **/
public class MoreSwitchPresenter implements ModeSwitchPresenterInterface,
        PluginManagerInterface.AvailableModesChangedListener, CustomizedButtonActiveListener, BundleController {
    /**
     * Used for logging and also as this presenter's key with the gallery receiver, both in
     * registerReferMap and in isGalleryInOut.
     */
    private static final String TAG = MoreSwitchPresenter.class.getSimpleName();

    /**
     * Filled once in the static block. setCurrentMode consults it only for secure-camera launches,
     * where choosing one of these names persists the mode and finishes the activity instead of
     * switching in place.
     */
    private static final List<String> KEY_GUARD_MODES = new ArrayList<>();

    private PlatformService mPlatformService;

    /**
     * Null until init runs. updateViewVisibility uses it to listen for the super slow motion
     * trigger setting.
     */
    private MenuConfigurationService mMenuConfigurationService;

    private Context mContext;

    private PluginManagerInterface mPluginManager;

    /**
     * Created in the constructor and never replaced. It owns the mode lists, their order and the
     * current mode group name.
     */
    private ModeSwitchModelInterface mModeSwitchModel;

    /**
     * Set to either the switcher bar or the indicator by handleAccordingToIsCurrentModeInSwitcher,
     * and to the indicator by setSpecificModeIndicatorTitle. The capture callbacks and the
     * pre-capture handler read this field when they run, so they act on whichever view is current
     * at that moment.
     */
    private ModeSwitchViewInterface mShownSwitchView;

    /**
     * The map of mode switch views.
     */
    private Map<ModeSwitchViewInterface.Type, ModeSwitchViewInterface> mModeSwitchViewMap =
            new ConcurrentHashMap<>(16);

    /**
     * Bound to the main looper. Capture-flow callbacks post view show and hide calls here so views
     * are touched only on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Snapshot of the switcher-bar modes last applied to the switcher view. It is replaced only
     * when the view's update returns true, so a failed update leaves the old snapshot and the next
     * change tries again.
     */
    private List<ModeInfo> mShowingModes = new ArrayList<>(10);

    // Mode group names shown in the more menu
    private List<String> moreMenuModes = new ArrayList<>(10);
    /**
     * Makes sure the first full mode reload runs exactly once, either in init when the main modes
     * are already loaded or in the first onCurrentModeChanged that gets past its guards.
     */
    private boolean mIsHasNotifyModesChanged = false;

    // 专用于处理onModesChanged时保证原子性的锁对象
    private final Object modesChangeLock = new Object();
    // The hide/show capture callback last added, and the capture flow that carries it.
    private CameraCaptureProcessCallback currentModeCallback;
    /**
     * Remembers which flow holds currentModeCallback, so that callback can be removed from its own
     * flow before a new mode's callback is added.
     */
    private Mode.CaptureFlow currentModeCallbackFlow;
    /**
     * Set only in init. Both key-driven switch paths call it, so a key event that arrives before
     * init would find it null.
     */
    private StartPreviewInterface startPreviewInterface;
    /**
     * Set to true just before a key-driven switch. handleAccordingToIsCurrentModeInSwitcher reads
     * it to play a tap on the new mode in the switcher bar, then clears it.
     */
    private boolean isSwitchingModeByKeyEvent = false;
    /**
     * Set when record info is being saved and cleared when recording starts. While it is true, the
     * delayed re-show in the capture callbacks and the indicator show are skipped.
     * handleAccordingToIsCurrentModeInSwitcher resets it to false at its end.
     */
    private boolean isCaptureProcessPaused = false;
    /**
     * Fetched in init together with videoRecordService. switchToNextMode uses both to decide
     * whether a recording is in progress.
     */
    private OneTakeVideoStateService oneTakeVideoStateService;
    private VideoRecordService videoRecordService;
    /**
     * 监听视频拍摄操作开始，保存录像信息结束.
     */
    private UserActionService.ActionCallback operationCallback =
            new UserActionService.ActionCallback() {
                @Override
                public void onAction(UserActionService.UserAction action, Object extra) {
                    if (action == UserActionService.UserAction.ACTION_SAVE_RECORD_INFO) {
                        isCaptureProcessPaused = true;
                    } else if (action == UserActionService.UserAction.ACTION_START_RECORD) {
                        isCaptureProcessPaused = false;
                    } else {
                        Logger.pass();
                    }
                }
            };

    /**
     * Attached only to the super slow motion capture flow when auto trigger is on. The hide is
     * posted to the main thread, but promise.done() is called at once, so the capture does not
     * wait for the view to disappear.
     */
    private Mode.CaptureFlow.PreCaptureHandler recordCheckStatusPreCaptureHandle = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public int getRank() {
            return 38;
        }

        @Override
        public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mShownSwitchView.hide();
                }
            });
            promise.done();
        }
    };

    /**
     * 监听触发模式类型（手动|自动）改变事件.
     */
    private MenuConfigurationService.MenuConfigurationListener triggerModeListener = new MenuConfigurationService.MenuConfigurationListener() {
        @Override
        public void onConfigurationChanged(int type, @NonNull String key, @NonNull String value) {
            Logger.i(TAG, "trigger mode change. value = " + value);
            if ("trigger_auto".equals(value) && mCurrentMode != null) {
                CaptureFlowUtil.getCaptureFlow(mCurrentMode).addPreCaptureHandler(recordCheckStatusPreCaptureHandle);
            }
            if ("trigger_manual".equals(value) && mCurrentMode != null) {
                CaptureFlowUtil.getCaptureFlow(mCurrentMode).removePreCaptureHandler(recordCheckStatusPreCaptureHandle);
            }
        }
        @Override
        public void onStoredConfigurationChanged(int type, @NonNull String key, @NonNull String value) {
        }
    };

    /**
     * Creates the presenter and registers it on the bus.
     *
     * @param pluginManager        the plugin manager
     * @param context              this context should be the activity.
     * @param bus                  the bus
     * @param platformService      the platformService
     * @param galleryInOutReceiver galleryInOutReceiver
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("UR_UNINIT_READ")
    public MoreSwitchPresenter(@NonNull PluginManagerInterface pluginManager, @NonNull Context context,
                               @NonNull Bus bus, @NonNull PlatformService platformService,
                               @NonNull GalleryInOutReceiver galleryInOutReceiver) {
        mPluginManager = pluginManager;
        mPlatformService = platformService;
        // The model gets this presenter as its more-menu listener, so model events come back
        // through onMoreActive and onEditActive.
        mModeSwitchModel = new ModeSwitcherManager(pluginManager, context);
        mModeSwitchModel.setMoreMenuEventListener(this);
        // From this point the bus can deliver key events. onSwitchModeKeyEvent returns early while
        // mCurrentMode is null, so an early event does no harm.
        bus.register(this);
        mGalleryInOutReceiver = galleryInOutReceiver;
        // Registers TAG with the receiver. isNeedShowMoreMenu later queries the gallery in/out
        // state under the same key.
        mGalleryInOutReceiver.registerReferMap(TAG);
        mContext = context;
        // The receiver registered here lives until the activity's onDestroy callback unregisters
        // it.
        registerPluginModeReceiver(context, platformService);
    }

    /**
     * The plugin market installs or adds a mode plugin (its mode name) while the camera runs behind it; the
     * receiver goes with the activity.
     */
    private void registerPluginModeReceiver(Context context, PlatformService platformService) {
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Both the install and the add action carry the mode name in the modeName extra.
                // If the extra is missing, showPlugin receives null and returns false.
                showPlugin(intent.getStringExtra("modeName"));
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_PLUGIN_INSTALL);
        filter.addAction(ACTION_PLUGIN_ADD);
        broadcastManager.registerReceiver(receiver, filter);
        // The receiver is removed in onDestroy. The pause, resume and focus callbacks are
        // deliberately empty.
        platformService.getService(ActivityLifeCycleService.class).addCallback(
                new ActivityLifeCycleService.LifeCycleCallback() {
                    @Override
                    public void onDestroy() {
                        broadcastManager.unregisterReceiver(receiver);
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onResume() {
                    }

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                    }
                });
    }

    /**
     * A mode that the plugin market installed or added is visible again, and the mode lists are read again.
     */
    @Override
    public boolean showPlugin(String modeName) {
        // A null or empty name makes no change and reports false.
        if (TextUtils.isEmpty(modeName)) {
            return false;
        }
        // The visibility flag is persisted before the reload, so the model's init reads the mode
        // as visible when onModesChanged rebuilds the lists.
        PreferencesUtil.setModePersistVisible(modeName);
        onModesChanged();
        return true;
    }

    /**
     * 在拍摄流程中隐藏并恢复模式切换视图.
     *
     * @param currentMode currentMode
     */
    private void addCurrentModeCallback(CameraMode currentMode) {
        // This runs on every update for a video mode. Removing the earlier callback first keeps at
        // most one hide/show callback registered across all capture flows.
        Mode mode = currentMode.getModeWrapper().getMode();
        if (currentModeCallbackFlow != null) {
            currentModeCallbackFlow.removeCaptureProcessCallback(currentModeCallback);
        }
        currentModeCallbackFlow = mode.getCaptureFlow();
        currentModeCallback = new CameraCaptureProcessCallback() {
            @Override
            public void onCapturePostProcessCanceled() {
                // A cancelled post-process is handled exactly like a completed one, so the same
                // mode-name check decides whether the view comes back.
                onCapturePostProcessCompleted();
            }

            @Override
            public void onCapturePostProcessCompleted() {
                // Modes in SHOW_VIEWS_AFTER_POST_PROCESS_MODES show the view only here. Every
                // other mode shows it in onCaptureProcessCompleted instead, so each capture
                // re-shows the view once. Unlike the other paths, this one does not check the
                // pause flag.
                if (ConstantValue.SHOW_VIEWS_AFTER_POST_PROCESS_MODES.contains(mode.getModeName())) {
                    handler.postDelayed(() -> mShownSwitchView.show(), 200);
                }
            }

            @Override
            public void onCaptureProcessCanceled() {
                // A cancelled or failed capture shows the view again after 200 ms unless recording
                // info is being saved.
                if (!isCaptureProcessPaused) {
                    handler.postDelayed(() -> mShownSwitchView.show(), 200);
                }
            }

            @Override
            public void onCaptureProcessCompleted(CaptureParameter captureParam, TotalCaptureResult result) {
                // Example: for a mode outside the post-process set that is not paused, the view is
                // shown 200 ms after this callback. For a mode inside that set, nothing happens
                // here and onCapturePostProcessCompleted handles it.
                if (!ConstantValue.SHOW_VIEWS_AFTER_POST_PROCESS_MODES.contains(mode.getModeName())
                        && !isCaptureProcessPaused) {
                    handler.postDelayed(() -> mShownSwitchView.show(), 200);
                }
            }

            @Override
            public void onCaptureProcessFailed(CaptureFailure failure) {
                if (!isCaptureProcessPaused) {
                    handler.postDelayed(() -> mShownSwitchView.show(), 200);
                }
            }

            @Override
            public void onCaptureProcessPrepare() {
                // Hiding is posted without delay when a capture is prepared. This hide pairs with
                // the delayed shows above.
                handler.post(() -> mShownSwitchView.hide());
            }
        };
        currentModeCallbackFlow.addCaptureProcessCallback(currentModeCallback);
    }

    public static List<String> getKeyGuardModes() {
        // Returns a read-only view of the static list. Callers cannot add to it.
        return Collections.unmodifiableList(KEY_GUARD_MODES);
    }

    @Override
    public void addModeSwitchView(ModeSwitchViewInterface modeSwitchView) {
        // A null view or a view without a type is ignored. Registering a second view of the same
        // type replaces the first one.
        if (modeSwitchView != null && modeSwitchView.getType() != null) {
            ModeSwitchViewInterface.Type type = modeSwitchView.getType();
            mModeSwitchViewMap.put(type, modeSwitchView);
            Logger.d("TAG", "ModeSwitchViewMap add" + type.name());
        }
    }

    /**
     * Gets the current modeGroupName.
     *
     * @return the current modeGroupName
     */
    @Override
    public String getCurrentModeGroupName() {
        return mModeSwitchModel.getCurrentModeGroupName();
    }

    @Override
    public String getModeGroupNameByTitle(String title) {
        return mModeSwitchModel.getModeGroupNameByTitle(title);
    }

    /**
     * Gets the showing modes of the specified menu type.
     *
     * @param menuType refers to ModeMenuType
     * @return the showing modes of the specified menu type
     */
    @Override
    public List<ModeInfo> getShowingModes(ModeMenuType menuType) {
        return mModeSwitchModel.getShowingModes(menuType);
    }

    @Override
    public String getTitleByModeGroupName(String modeGroupName) {
        return mModeSwitchModel.getTitleByModeGroupName(modeGroupName);
    }

    @Override
    public void init() {
        // Once registered, plugin-side mode list changes arrive through onModesChanged.
        mPluginManager.addAvailableModesChangedListener(this);

        mMenuConfigurationService = mPlatformService.getService(MenuConfigurationService.class);

        mPlatformService.getService(UserActionService.class).addActionCallback(operationCallback);
        // If the main modes are not loaded yet, the first reload waits until onCurrentModeChanged.
        if (!mIsHasNotifyModesChanged && mPluginManager.isMainShowModeLoaded()) {
            Logger.d(TAG, "notify onModesChanged in init");
            onModesChanged();
            mIsHasNotifyModesChanged = true;
        }
        // startPreviewInterface and uiService are obtained only here. The key-driven switch paths
        // depend on them, so init must run before any key switch.
        startPreviewInterface = ActivityUtil.getCameraEnvironment(mContext).get(StartPreviewManager.class);
        oneTakeVideoStateService = mPlatformService.getService(OneTakeVideoStateService.class);
        videoRecordService = mPlatformService.getService(VideoRecordService.class);
        uiService = ActivityUtil.getUiService(mContext);
    }

    /**
     * Checks whether the specified mode is in mode switcher.
     *
     * @param currentMode refers to CameraMode
     * @return true if it is in mode switcher; false otherwise
     */
    public boolean isModeInSwitcher(CameraMode currentMode) {
        // A mode without a mode context counts as not in the switcher.
        if (currentMode == null || currentMode.getModeContext() == null) {
            return false;
        }
        // The static group name is preferred, and the descriptor name is used when it is null. For
        // example, a mode with no static group but descriptor name X matches only a switcher entry
        // whose group name equals X exactly. This differs from isInModeSwitcher, which uses
        // UiUtil.isSameModeGroup.
        String modeName = currentMode.getModeDescriptor().getStaticModeGroupName();
        if (modeName == null) {
            modeName = currentMode.getModeDescriptor().getName();
        }
        // 判断当前模式是否在模式切换栏显示
        for (ModeInfo mode : mModeSwitchModel.getShowingModes(ModeMenuType.MODE_SWITCHER_MODE)) {
            if (mode.getModeGroupName() != null && mode.getModeGroupName().equals(modeName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks whether more menu is shown.
     *
     * @return true if it is shown; false otherwise
     */
    public boolean isMoreMenuChildPageShown() {
        // Reports true when the full-screen host of either the mode info page or the edit page is
        // visible. Each step checks for null and for the expected type, so a missing view, an
        // unexpected class, a non-FrameLayout edit view or a parent that is not a FullScreenPage
        // all count as not shown.
        ModeSwitchViewInterface modeMenuInfoPage =
                mModeSwitchViewMap.get(ModeSwitchViewInterface.Type.MODE_MENU_INFO);
        ModeSwitchViewInterface modeEditPage = mModeSwitchViewMap.get(
                ModeSwitchViewInterface.Type.MODE_EDIT_PAGE);
        ModeMenuInfoPage infoPage = modeMenuInfoPage instanceof ModeMenuInfoPage
                ? (ModeMenuInfoPage) modeMenuInfoPage : null;
        FullScreenPage menuInfoPage = infoPage != null && infoPage.getParent()
                instanceof FullScreenPage ? (FullScreenPage) infoPage.getParent() : null;
        ModeEditPage editPage = modeEditPage instanceof ModeEditPage ? (ModeEditPage) modeEditPage : null;
        View view = editPage != null && editPage.getView() != null
                && editPage.getView() instanceof FrameLayout ? editPage.getView() : null;
        FullScreenPage editFullScreenPage =
                view != null && view.getParent() instanceof FullScreenPage ? (FullScreenPage) view.getParent() : null;
        return (menuInfoPage != null && menuInfoPage.isVisible())
                || (editFullScreenPage != null && editFullScreenPage.isVisible());
    }

    @Override
    public void onCurrentModeChanged(@NonNull final CameraMode currentMode) {
        // Mode changes are ignored entirely until the plugin manager reports that the main modes
        // are loaded.
        if (!mPluginManager.isMainShowModeLoaded()) {
            return;
        }
        // The flag is read before it is cleared, so this call still honours a click made inside
        // the secure camera. The flag is reset only once the app is no longer in the secure
        // camera.
        final boolean isSecurityCameraMoreMenuClick = AppUtil.isInSecurityCameraClickMoreMenuMode();
        if (isSecurityCameraMoreMenuClick && !AppUtil.isInSecurityCamera()) {
            AppUtil.setSecurityCameraMoreMenuClick(false);
        }
        // While the more menu stays open after returning from the gallery or after a camera zoom
        // change, the mode is not applied. Only the visibility update is posted, with showSwitcher
        // false so the menu is not hidden. The model and mCurrentMode keep the previous mode.
        if (isNeedShowMoreMenu() && !isSecurityCameraMoreMenuClick) {
            Logger.d(TAG, "GalleryInOut do not change mode");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateViewVisibility(currentMode, false, true);
                }
            });
            return;
        }
        Log log = Log.begin(TAG, "ModeSwitcherPresenter onCurrentModeChanged");
        if (!mIsHasNotifyModesChanged) {
            Logger.d(TAG, "notify onModesChanged in onCurrentModeChanged");
            onModesChanged();
            mIsHasNotifyModesChanged = true;
        }
        // The names before and after the model update are captured so each view can animate from
        // the old group to the new one.
        String preModeName = mModeSwitchModel.getCurrentModeGroupName();
        mModeSwitchModel.onCurrentModeChanged(currentMode);
        String curModeName = mModeSwitchModel.getCurrentModeGroupName();
        // 通知所有View更新模式切换UI
        for (ModeSwitchViewInterface modeSwitchView : mModeSwitchViewMap.values()) {
            modeSwitchView.updateUiForModeChanged(preModeName, curModeName);
        }

        Log log1 = Log.begin(TAG, "ModeSwitcherPresenter updateViewVisibility");
        // showSwitcher true also hides the more menu and edit page. isTapEvent true allows a
        // pending key-driven switch to play its tap.
        updateViewVisibility(currentMode, true, true);
        log1.end();

        // mCurrentMode is updated only on this full path, so key events and the trigger listener
        // see the new mode only after the views have been updated.
        mCurrentMode = currentMode;
        log.end();
    }

    @Override
    public void onEditActive() {
        ModeSwitchViewInterface modeSwitchViewInterface = mModeSwitchViewMap.
                get(ModeSwitchViewInterface.Type.MODE_EDIT_PAGE);
        if (modeSwitchViewInterface != null) {
            // The edit page is shown on the main thread because this listener callback can arrive
            // from another thread.
            HandlerThreadUtil.runOnMainThread(() -> modeSwitchViewInterface.show());
        } else {
            Logger.e(TAG, "onEditActive MODE_EDIT_PAGE is null");
        }
    }

    @Override
    public void onModesChanged() {
        synchronized (modesChangeLock) {
            Logger.d(TAG, "onModesChanged");
            // Rebuilds the model's lists from the plugin manager and preferences before any view
            // reads them.
            mModeSwitchModel.init();
            List<ModeInfo> showingModes;
            for (ModeSwitchViewInterface modeSwitchView : mModeSwitchViewMap.values()) {
                if (modeSwitchView.getType() == ModeSwitchViewInterface.Type.MODE_SWITCHER) {
                    // Only the switcher bar is compared with the snapshot. Example: snapshot [A,
                    // B] and model [A, B, C] triggers an update, and the snapshot becomes [A, B,
                    // C] only if the view returns true. Snapshot [A, B] and model [A, B] skips the
                    // update.
                    showingModes = getShowingModes(ModeMenuType.MODE_SWITCHER_MODE);
                    // 若模式发生改变，更新模式切换栏
                    if (!mShowingModes.equals(showingModes)) {
                        Logger.d(TAG, "onModesChanged updateUI");
                        if (modeSwitchView.updateUiForAvailableModesChanged()) {
                            mShowingModes.clear();
                            mShowingModes.addAll(showingModes);
                        }
                    } else {
                        Logger.d(TAG, "onModesChanged ignored, modes not changed");
                    }
                } else {
                    // Every other view type is updated on every reload, whether or not the modes
                    // changed.
                    modeSwitchView.updateUiForAvailableModesChanged();
                }
            }
        }
    }

    @Override
    public void onMoreActive(final boolean isActive) {
        // Posted to the main looper so the more menu can be toggled from any thread. A missing
        // more menu is only logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "onMoreActive: " + isActive);
                ModeSwitchViewInterface moreMenu = mModeSwitchViewMap.get(ModeSwitchViewInterface.Type.MORE_MENU);
                if (moreMenu != null) {
                    if (isActive) {
                        moreMenu.show();
                    } else {
                        moreMenu.hide();
                    }
                } else {
                    Logger.e(TAG, "moreMenu is null");
                }
            }
        });
    }

    /**
     * 监听按键事件执行mode切换.
     *
     * @param shutterEvent ShutterEvent
     */
    @Subscribe
    public void onSwitchModeKeyEvent(@NonNull CameraKeyEvent.ShutterEvent shutterEvent) {
        // Events in any state other than 5 are dropped before the current mode is checked.
        if (shutterEvent.getState() != 5) {
            return;
        }
        // Both switch helpers dereference mCurrentMode and its descriptor, so this check must come
        // before the switch statement.
        if (mCurrentMode == null || mCurrentMode.getModeDescriptor() == null) {
            Logger.w(TAG, "onSwitchModeKeyEvent:current mode is null");
            return;
        }

        switch (shutterEvent.getKeyCode()) {
            // 切换到下一个模式
            case 717:
                switchToNextMode();
                break;
            //防水相机:切换到防水录制模式
            case 724:
                switchUnderWaterMode();
                break;
            // Any other key code is logged and does not switch the mode.
            default:
                Logger.d(TAG,String.format(Locale.ROOT, "Input keycode[%s] does not support switch mode.",
                        shutterEvent.getKeyCode()));
                break;
        }
    }

    @Override
    public void removeModes(List<ModeInfo> modeList) {
        // After the model drops the modes, a full reload refreshes every registered view.
        mModeSwitchModel.removeModes(modeList);
        onModesChanged();
    }

    @Override
    public void restoreDefaultMode() {
        // Unlike removeModes and saveModeOrder, the model is not re-initialised here. The views
        // are refreshed through the manual-operation path instead.
        mModeSwitchModel.restoreDefaultModeList();
        updateMoreMenuAndIndicator();
    }

    @Override
    public void saveModeOrder(@NonNull List<ModeInfo> modeList) {
        mModeSwitchModel.saveModeOrder(modeList);
        onModesChanged();
    }

    @Override
    public int setCurrentMode(String modeGroupName) {
        // A null name returns 2 without touching any state.
        if (modeGroupName == null) {
            Logger.e(TAG, "modeGroupName is null");
            return 2;
        }
        // The download-mode notice is sent before the context check, so it also happens when this
        // method then returns 2.
        if ("com.hihonor.camera2.mode.more.DownloadMode".equals(modeGroupName) && mGalleryInOutReceiver != null) {
            mGalleryInOutReceiver.onEnterDownload();
        }
        // The secure-camera checks need a CameraActivity. Any other context returns 2 without
        // asking the model.
        if (!(mContext instanceof CameraActivity)) {
            return 2;
        }
        CameraActivity cameraActivity = (CameraActivity) mContext;
        if (cameraActivity.isSecureCameraIntent()) {
            // The cached more-menu names are rebuilt only when their count differs from the
            // model's more-menu list. Entries without a group name are skipped.
            if (moreMenuModes != null && moreMenuModes.size() != mModeSwitchModel.
                    getShowingModes(ModeMenuType.MORE_MENU_MODE).size()) {
                moreMenuModes.clear();
                for (ModeInfo mode : mModeSwitchModel.getShowingModes(ModeMenuType.MORE_MENU_MODE)) {
                    if (mode.getModeGroupName() != null) {
                        moreMenuModes.add(mode.getModeGroupName());
                    }
                }
            }
            // Choosing a more-menu mode other than the more entry itself sets the secure-camera
            // click flag. onCurrentModeChanged then applies the mode instead of keeping the more
            // menu open.
            if (!"com.hihonor.camera2.mode.more.MoreMode".equals(modeGroupName) && moreMenuModes != null
                    && moreMenuModes.size() > 0 && moreMenuModes.contains(modeGroupName)) {
                AppUtil.setSecurityCameraMoreMenuClick(true);
            }
            // For an integrated group, the group's stored state (looked up with default 48) is
            // persisted as the mode for this entry type, the keyguard is opened if needed and the
            // activity finishes, returning 1 without asking the model.
            if (FeatureGateUtil.isIntegratedModeGroup(modeGroupName)) {
                AppUtil.openSecurityKeyGuardIfNeed(cameraActivity);
                int storageLocation = ActivityUtil.getCameraEntryType(cameraActivity);
                String defaultModeGroupName = PreferencesUtil.getIntegratedModeGroupState(modeGroupName, 48);
                PreferencesUtil.writePersistMode(storageLocation, defaultModeGroupName, false);
                SecurityUtil.safeFinishActivity(cameraActivity);
                return 1;
            } else if (KEY_GUARD_MODES.contains(modeGroupName)) {
                AppUtil.openSecurityKeyGuardIfNeed(cameraActivity);
                int storageLocation = ActivityUtil.getCameraEntryType(cameraActivity);
                PreferencesUtil.writePersistMode(storageLocation, modeGroupName, false);
                SecurityUtil.safeFinishActivity(cameraActivity);
                return 1;
            }
        }
        // Every other case, including non-secure launches, is decided by the model, and its result
        // is returned unchanged.
        return mModeSwitchModel.setCurrentMode(modeGroupName);
    }

    /**
     * Sets the specific title of the mode indicator.
     */
    public void setSpecificModeIndicatorTitle(String specificModeIndicatorTitle) {
        // The title is kept and passed on only when the indicator is a ModeIndicator. The
        // visibility update that follows can set mShownSwitchView back to the switcher bar.
        this.specificModeIndicatorTitle = specificModeIndicatorTitle;
        mShownSwitchView = mModeSwitchViewMap.get(ModeSwitchViewInterface.Type.MODE_INDICATOR);
        if (mShownSwitchView instanceof ModeIndicator) {
            ((ModeIndicator) mShownSwitchView).setSpecificTitle(specificModeIndicatorTitle);
        }
        if (mCurrentMode != null) {
            // Runs with isTapEvent false, so a pending key-driven switch does not play its tap
            // here. It only runs once a current mode is known.
            updateViewVisibility(mCurrentMode, true, false);
        }
    }

    @Override
    public void switchToDefaultMode() {
        mModeSwitchModel.switchToDefaultMode();
    }

    /**
     * 更新更多界面或是指示器.
     */
    @Override
    public void updateMoreMenuAndIndicator() {
        Logger.d(TAG, "updateMoreMenuAndIndicator");
        // Follows the same snapshot rule as onModesChanged but without reloading the model, and it
        // uses the manual-operation update on each view.
        synchronized (modesChangeLock) {
            List<ModeInfo> showingModes;
            // 通知所有View更新模式切换UI
            for (ModeSwitchViewInterface modeSwitchView : mModeSwitchViewMap.values()) {
                if (modeSwitchView.getType() == ModeSwitchViewInterface.Type.MODE_SWITCHER) {
                    showingModes = getShowingModes(ModeMenuType.MODE_SWITCHER_MODE);
                    if (!mShowingModes.equals(showingModes)) {
                        if (modeSwitchView.updateUiForManualOperation()) {
                            mShowingModes.clear();
                            mShowingModes.addAll(showingModes);
                        }
                    }
                } else {
                    modeSwitchView.updateUiForManualOperation();
                }
            }
        }
    }

    @Override
    public void updateTouchListenerByMoreMenu(boolean isSetEnabled) {
        // Passes the enable flag to the switcher bar when one is registered. Without one, nothing
        // happens.
        ModeSwitcher modeSwitcher = (ModeSwitcher) mModeSwitchViewMap.get(
                ModeSwitchViewInterface.Type.MODE_SWITCHER);
        if (modeSwitcher != null) {
            modeSwitcher.updateTouchListenerByMoreMenu(isSetEnabled);
        }
    }

    private void hideMoreMenuIfNeed() {
        // Both the more menu and the edit page are hidden whenever they are registered, whatever
        // their current state.
        ModeSwitchViewInterface moreMenu = mModeSwitchViewMap.get(ModeSwitchViewInterface.Type.MORE_MENU);
        if (moreMenu != null) {
            moreMenu.hide();
        }

        ModeSwitchViewInterface editPage =
                mModeSwitchViewMap.get(ModeSwitchViewInterface.Type.MODE_EDIT_PAGE);
        if (editPage != null) {
            editPage.hide();
        }
    }

    private boolean isInModeSwitcher(CameraMode currentMode) {
        List<ModeInfo> showingModes = mModeSwitchModel.getShowingModes(ModeMenuType.MODE_SWITCHER_MODE);
        for (ModeInfo showingMode : showingModes) {
            // Uses UiUtil.isSameModeGroup rather than exact equality, so matching follows that
            // helper's group rules.
            if (UiUtil.isSameModeGroup(showingMode.getModeGroupName(), currentMode.getModeGroupName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method is Need Show MoreMenu.
     *
     * @return true of false
     */
    private boolean isNeedShowMoreMenu() {
        // The flip UI style never keeps the more menu open on a mode change.
        if (UiUtil.isFlipUiStyle(mContext)) {
            return false;
        }
        ModeSwitchViewInterface modeSwitchViewInterface =
                mModeSwitchViewMap.get(ModeSwitchViewInterface.Type.MORE_MENU);
        if (!(modeSwitchViewInterface instanceof MoreMenu)) {
            return false;
        }
        final MoreMenu moreMenu = (MoreMenu) modeSwitchViewInterface;
        if (null == mGalleryInOutReceiver) {
            return false;
        }
        // Example: the more menu is shown and the gallery receiver reports in/out for this TAG,
        // giving true. If the menu is hidden, the result is false whatever the receiver reports.
        return (mGalleryInOutReceiver.isGalleryInOut(TAG) && moreMenu.isShown())
                || (mGalleryInOutReceiver.isSwitchCameraZoomChanged() && moreMenu.isShown());
    }

    /**
     * 防水相机:切换录像模式.
     *
     */
    private void switchUnderWaterMode() {
        // Toggles between the two underwater modes: UnderWaterMode goes to
        // UnderWaterRecordingMode, and any other mode goes to UnderWaterMode. Each direction sends
        // its own report.
        String currentModeName = mCurrentMode.getModeDescriptor().getName();
        String targetModeName = "com.hihonor.camera2.mode.underwater.UnderWaterMode";
        if ("com.hihonor.camera2.mode.underwater.UnderWaterMode".equals(currentModeName)) {
            ReporterWrap.reportUnderWaterRecording("enter", "waterproof");
            targetModeName = "com.hihonor.camera2.mode.underwater.UnderWaterRecordingMode";
        } else {
            ReporterWrap.reportUnderWaterStart("modeswitch", 1, "waterproof");
        }
        Logger.d(TAG,
                String.format(Locale.ROOT, "switchUnderWaterMode:from %s to %s.",
                        mCurrentMode.getModeDescriptor().getName(), targetModeName));
        // The flag must be set before the request, so the resulting visibility update knows to tap
        // the new mode in the switcher bar.
        isSwitchingModeByKeyEvent = true;
        startPreviewInterface.setCurrentModeGroup(
                targetModeName, this, mContext, null, false);

    }

    /**
     * 处理录像模式切换逻辑.
     *
     */
    private void switchToNextMode() {
        String currentModeName = mCurrentMode.getModeDescriptor().getName();
        // Only when neither the one-take service reports recording or paused nor the video record
        // service reports recording does the key switch between photo and video. Otherwise it
        // cycles dual-view recording modes.
        if (!oneTakeVideoStateService.isVideoRecordingOrPause() && !videoRecordService.isInRecording()) {
            switchModeDuringPreview(currentModeName);
        } else {
            switchModeDuringRecording(currentModeName);
        }
    }

    /**
     * 录像过程中按键在双景录像相关模式之间切换.
     *
     * @param currentModeName 当前modeName
     */
    private void switchModeDuringRecording(String currentModeName) {
        // Three conditions each block the switch: the device lacks the video capability switch,
        // the video switching entry is disabled or hidden by a conflict, or the current mode is a
        // story mode.
        if (!CameraDeviceUtil.hasVideoCapabilitySwitch()) {
            Logger.d(TAG, "do not support mode switch in recording .");
            return;
        }
        final ConflictParamInterface conflictParamInterface =
                uiService.getConflictParams(FeatureId.VIDEO_SWITCHING_ENTRY, null);
        if (conflictParamInterface.isDisabled() || !conflictParamInterface.isVisible()) {
            Logger.d(TAG, "do not support mode switch when VIDEO_SWITCHING_ENTRY is conflicted .");
            return;
        }

        if (CameraUtil.isStoryMode(mCurrentMode.getModeWrapper().getMode())) {
            Logger.d(TAG, "story mode does not support switch mode during recording.");
            return;
        }

        String targetModeName;
        // The cycle runs from front-back or twins video to picture-in-picture, then to
        // CompanionVideoMode when one-take gesture recognition is enabled or to SingleVideoMode
        // otherwise, then back to front-back. Any other mode gets null and is only logged.
        switch (currentModeName) {
            case "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode":
            case "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode":
                targetModeName = "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode";
                break;
            case "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode":
            case "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode":
                targetModeName = CustomConfigurationUtil.isOneTakeGestureRecognitionEnabled(
                        mContext, uiService.getFunctionEnvironment().getCharacteristics())
                        ? "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode"
                        : "com.hihonor.camera2.mode.video.SingleVideoMode";
                break;
            case "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode":
            case "com.hihonor.camera2.mode.video.SingleVideoMode":
                targetModeName = "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode";
                break;
            default:
                targetModeName = null;
                break;
        }

        if (TextUtils.isEmpty(targetModeName)) {
            Logger.d(TAG,
                    String.format(Locale.ROOT,
                            "current mode[%s] does not support switch mode during recording.",
                            currentModeName));
            return;
        }
        Logger.d(TAG, String.format(Locale.ROOT, "switch mode: from %s to %s.", currentModeName, targetModeName));
        isSwitchingModeByKeyEvent = true;
        // In a vlog mode the target is written into a ModeConfig with target camera -1, and the
        // switch goes to the vlog group, which then uses that config. Any other mode switches to
        // the target directly.
        if (CameraUtil.isVlogMode(mCurrentMode.getModeWrapper().getMode())) {
            ModeConfig modeConfig = new ModeConfig();
            modeConfig.setModeName(targetModeName);
            modeConfig.setTargetCamera(-1);
            mCurrentMode.getModeController().setModeConfig(modeConfig);
            startPreviewInterface.setCurrentModeGroup(
                    null, "DynamicVlogModeGroup");
        } else {
            startPreviewInterface.setCurrentModeGroup(null, targetModeName);
        }
    }

    /**
     * 预览过程中按键在拍照与录像模式之间切换.
     *
     * @param currentModeName 当前modeName
     */
    private void switchModeDuringPreview(String currentModeName) {
        // A non-video mode always goes to VideoMode. A video mode goes to
        // WBTwinsVideoFrontBackMode only when the device has the video capability switch, the
        // current name is exactly VideoMode and rear selfie is unavailable; otherwise it goes to
        // PhotoMode. For example, SingleVideoMode always goes to PhotoMode.
        String targetModeName = mCurrentMode.isVideoMode()
                ? "com.hihonor.camera2.mode.photo.PhotoMode" : "com.hihonor.camera2.mode.video.VideoMode";
        if (mCurrentMode.isVideoMode()) {
            if (!CameraDeviceUtil.hasVideoCapabilitySwitch()
                    || !"com.hihonor.camera2.mode.video.VideoMode".equals(currentModeName)
                    || RearCamSelfieManager.getInstance().isRearSelfieAvailable()) {
                targetModeName = "com.hihonor.camera2.mode.photo.PhotoMode";
            } else {
                targetModeName = "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode";
            }
        }
        Logger.d(TAG,
                String.format(Locale.ROOT, "switch mode: from %s to %s.", currentModeName, targetModeName));
        isSwitchingModeByKeyEvent = true;
        startPreviewInterface.setCurrentModeGroup(targetModeName, this, mContext, null, false);
    }

    /**
     * Method for update view visibility.
     *
     * @param currentMode the current mode
     * @param showSwitcher whether the switcher is shown
     * @param isTapEvent whether a tap is handled for a key switch
     */
    private void updateViewVisibility(CameraMode currentMode, boolean showSwitcher, boolean isTapEvent) {
        // Only the stored string "true" counts. When it is set, the indicator is used even for
        // modes that appear in the switcher bar.
        boolean isShowAsIndicator = "true".equals(
                PreferencesUtil.readModeShowAsIndicator(mContext));
        boolean isInModeSwitcher = isInModeSwitcher(currentMode);
        boolean isSwitcherModeVisible = isInModeSwitcher && !isShowAsIndicator;
        handleAccordingToIsCurrentModeInSwitcher(isSwitcherModeVisible,
                currentMode.getModeDescriptor().getName(), showSwitcher, isTapEvent);
        // 若切换模式栏可见后，同时隐藏更多菜单
        if (showSwitcher) {
            // A full mode change hides the more menu and the edit page. The kept-open path instead
            // tells an already shown more menu that it has been shown.
            hideMoreMenuIfNeed();
        } else {
            ModeSwitchViewInterface modeSwitchViewInterface  =
                    mModeSwitchViewMap.get(ModeSwitchViewInterface.Type.MORE_MENU);
            if (modeSwitchViewInterface instanceof MoreMenu) {
                MoreMenu moreMenu = (MoreMenu) modeSwitchViewInterface;
                if (moreMenu.isShown()) {
                    moreMenu.notifyMoreMenuHasShown();
                }
            }
        }
        // Capture hide/show callbacks are registered only for video modes; each update replaces
        // the callback added before.
        if (currentMode.isVideoMode()) {
            addCurrentModeCallback(currentMode);
        }
        // For super slow motion, the trigger listener is registered first, so it is added even
        // when the flow is not a VideoFlow and the method returns early. The hide handler is added
        // only when the flow is already in auto trigger mode.
        if (LayoutParamsFactory.isModeName(currentMode, "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode")) {
            mMenuConfigurationService.addMenuConfigurationListener(triggerModeListener,
                    new String[]{"super_slow_motion_trigger"});
            final Mode.CaptureFlow mCaptureFlow = CaptureFlowUtil.getCaptureFlow(currentMode);
            if (!(mCaptureFlow instanceof VideoFlow)) {
                return;
            }
            VideoFlow mVideoCaptureFlow = (VideoFlow) mCaptureFlow;
            if (mVideoCaptureFlow.isAutoTriggerMode()) {
                CaptureFlowUtil.getCaptureFlow(currentMode).addPreCaptureHandler(recordCheckStatusPreCaptureHandle);
            }
        } else {
            // Every other mode removes the hide handler from its own flow, so the handler does not
            // carry over to a flow that does not expect it.
            CaptureFlowUtil.getCaptureFlow(currentMode).removePreCaptureHandler(recordCheckStatusPreCaptureHandle);
        }
    }

    /**
     * Method Is true handle in ModeSwitcher.
     *
     * @param isCurrentModeInSwitcher
     * @param showSwitcher
     */
    private void handleAccordingToIsCurrentModeInSwitcher(boolean isCurrentModeInSwitcher,
                                                          String modeName,
                                                          boolean showSwitcher, boolean isTapEvent) {
        if (isCurrentModeInSwitcher) {
            // 显示多模式切换栏
            mShownSwitchView = mModeSwitchViewMap.get(ModeSwitchViewInterface.Type.MODE_SWITCHER);
            ModeSwitchViewInterface indicator =
                    mModeSwitchViewMap.get(ModeSwitchViewInterface.Type.MODE_INDICATOR);
            if (indicator != null) {
                indicator.hide();
            } else {
                Logger.e(TAG, "updateViewVisibility MODE_INDICATOR is null");
            }
            // The switcher bar is not shown while the one-take encoder is encoding. In that case
            // the null-switcher message is logged too.
            if (mShownSwitchView != null &&
                    !mPlatformService.getService(OneTakeVideoStateService.class).isEnCoderEncoding()) {
                mShownSwitchView.show();
            } else {
                Logger.e(TAG, "updateViewVisibility MODE_SWITCHER is null");
            }
            boolean isSwitcherShown = mShownSwitchView != null &&
                    mShownSwitchView.getType() == ModeSwitchViewInterface.Type.MODE_SWITCHER
                    && mShownSwitchView instanceof ModeSwitcher;
            if (isSwitcherShown) {
                // The tap runs only for a full mode change (showSwitcher), a key-driven switch,
                // and a tap-allowed call. The mode plugin is looked up by descriptor name, and its
                // group is tapped in the bar. The flag is cleared even if no plugin is found.
                if (showSwitcher && isSwitchingModeByKeyEvent && isTapEvent) {
                    ModeSwitcher modeSwitcher =  (ModeSwitcher) mShownSwitchView;
                    CameraMode mode = mPluginManager.getModePlugin(modeName);
                    if (mode != null) {
                        modeSwitcher.handleSingleTapUp(mode.getModeGroupName(), false);
                    }

                    isSwitchingModeByKeyEvent = false;
                }
            }
        } else {
            // 显示indicator
            mShownSwitchView = mModeSwitchViewMap.get(ModeSwitchViewInterface.Type.MODE_INDICATOR);
            ModeSwitchViewInterface switcherModeView =
                    mModeSwitchViewMap.get(ModeSwitchViewInterface.Type.MODE_SWITCHER);
            if (switcherModeView != null) {
                switcherModeView.hide();
            } else {
                Logger.e(TAG, "updateViewVisibility MODE_SWITCHER is null");
            }
            if (mShownSwitchView != null) {
                // 拍摄流程暂停或编码中时不显示
                if (!isCaptureProcessPaused && !mPlatformService.getService(OneTakeVideoStateService.class).isEnCoderEncoding()) {
                    mShownSwitchView.show();
                }
            } else {
                Logger.e(TAG, "updateViewVisibility MODE_INDICATOR is null");
            }
        }
        // The pause flag lasts only until the next visibility update, so a later mode change can
        // show views again.
        isCaptureProcessPaused = false;
    }

    /**
     * Set by setSpecificModeIndicatorTitle, which also passes it to the indicator.
     */
    private String specificModeIndicatorTitle;

    /**
     * Set only at the end of the full path in onCurrentModeChanged. Key handling and the trigger
     * listener read it.
     */
    private CameraMode mCurrentMode;

    /**
     * Assigned in the constructor from a parameter that must not be null. setCurrentMode and
     * isNeedShowMoreMenu still check it for null.
     */
    private GalleryInOutReceiver mGalleryInOutReceiver;

    /**
     * Obtained in init. switchModeDuringRecording uses it for the conflict check and for the
     * device characteristics.
     */
    private UiServiceInterface uiService;

    static {
        // The six names added below are the only keyguard modes. setCurrentMode reads them only
        // for secure-camera launches.
        KEY_GUARD_MODES.add("com.hihonor.camera2.mode.watermark.WaterMarkMode");
        KEY_GUARD_MODES.add("com.hihonor.camera2.mode.story.StoryMode");
        KEY_GUARD_MODES.add("DynamicStoryModeGroup");
        KEY_GUARD_MODES.add("DynamicVlogModeGroup");
        KEY_GUARD_MODES.add("com.hihonor.camera2.mode.panorama3d.Panorama3dMode");
        KEY_GUARD_MODES.add("com.hihonor.camera2.mode.artistfliter.ArtistFliterMode");
    }
}
