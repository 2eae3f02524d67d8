package com.hihonor.camera.controller.pluginmanager;

import mode.CameraMode;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.plugin.mode.ModeEntry;
import com.hihonor.camera2.ui.container.modeswitch.receiver.GalleryInOutReceiver;
import com.hihonor.camera2.uiservice.FunctionConflictFilterInterface;
import com.hihonor.camera2.uiservice.UiServiceImpl;

import java.util.List;

/**
 * Contract for the mode plugin manager. It binds modes to the camera activity, selects and
 * switches the current mode, lists available modes and notifies the listeners declared below.
 */
public interface PluginManagerInterface {
    /**
     * 可用模式变化监听器
     */
    public interface AvailableModesChangedListener {
        /**
         * Fired when the set of available modes changes; callers then re-query
         * getAvailableModeEntries or getAvailableModes.
         */
        void onModesChanged();
    }


    /**
     * Interface definition for a callback to be invoked when the mode plugin
     * is attached.
     */
    interface CurrentModeAttachListener {

        /**
         * Called when the mode starts being attached.
         */
        void onCurrentModeAttachStarted();

        /**
         * Called when the mode has been attached.
         */
        void onCurrentModeAttachCompleted();
    }

    /**
     * Interface definition for a callback to be invoked when the current mode is
     * refreshed.
     */
    interface CurrentModeRefreshListener {
        /**
         * Called when the mode is refreshed.
         */
        void onCurrentModeRefreshCompleted();
    }

    /**
     * 主页模式显示完成监听器
     */
    interface OnMainPageModesShownListener {
        /**
         * 模式显示完回调
         */
        void onMainPageModesShown();
    }

    /**
     * 拍照模式改变监听器
     */
    public interface CurrentModeChangedListener {

        /**
         * 当前模式改变回调
         *
         * @param cameraMode 模式实例
         */
        void onCurrentModeChanged(@NonNull CameraMode cameraMode);
    }

    /**
     * 当前模式Destroyed监听器
     */
    public interface CurrentModeDestroyedListener {
        /**
         * 当前模式回调
         *
         * @param mode 模式实例
         */
        void onCurrentModeDestroyed(CameraMode mode);
    }

    /**
     * 当前模式置为active
     */
    interface CurrentModeActiveListener {
        /**
         * 新的模式置为active
         *
         * @param cameraMode 相机模式实例
         */
        void onCurrentModeActive(CameraMode cameraMode);
    }

    /**
     * 模式Plugin加载监听器
     */
    interface OnPluginsLoadedListener {
        /**
         * 模式Plugin加载完成
         */
        void onPluginsLoaded();
    }

    /**
     * 完成模式绑定Activity
     * @param cameraActivityName Activity名称
     * @param controller CameraController
     */
    void bindActivity(String cameraActivityName, CameraController controller);

    /**
     * 恢复模式的方法
     */
    void restoreMode();

    /**
     * 获取默认模式名
     */
    String getDefaultMode();

    /**
     * 是否需要保存指定模式
     * @param name 模式名
     * @return true表示需要保存，false表示无需保存
     */
    boolean isNeedPersistMode(String name);

    /**
     * 设置当前模式
     * @param modePlugin ModePlugin实例
     * @param needAnimation 是否需要显示Animation
     */
    int setCurrentMode(CameraMode modePlugin, boolean needAnimation);

    /**
     * 设置当前模式
     * @param modePlugin ModePlugin实例
     * @param needAnimation 是否需要显示Animation
     * @param persistMode 是否保存模式
     */
    int setCurrentMode(CameraMode modePlugin, boolean needAnimation, boolean persistMode);

    /**
     * 模式切换方法
     *
     * @param cameraMode 相机模式实例
     * @param needAnimation 是否需要显示动画
     */
    int switchMode(CameraMode cameraMode, boolean needAnimation, boolean persistMode);

    /**
     * 获取当前模式
     * @return CameraMode
     */
    CameraMode getCurrentMode();

    /**
     * 获取当前模式名
     * @return 当前模式名
     */
    String getCurrentModeName();

    /**
     * 处理相机切换开始
     */
    void onCameraSwitchBegin(@Nullable CameraMode destMode);

    /**
     * 获取模式Type
     * @return int Type
     */
    int getEntryType();

    /**
     * 获取是否需要显示翻转动画
     * @return boolean 动画状态
     */
    boolean getNeedShowFlipAnim();

    /**
     * 设置是否需要显示翻转动画
     * @param needShowFlipAnim 是否需要显示动画
     */
    void setNeedShowFlipAnim(boolean needShowFlipAnim);

    /**
     * 清除模式入口
     */
    void clearModeEntries();

    /**
     * 获取可用模式列表
     * @param context Context
     * @return List
     */
    List<ModeEntry> getAvailableModeEntries(Context context);

    /**
     * 设置模式可用性监听器
     * @param listener AvailableModesChangedListener
     */
    void addAvailableModesChangedListener(final AvailableModesChangedListener listener);

    /**
     * 处理相机切换结束
     */
    void onCameraSwitchEnd();

    /**
     * 是否为后置摄像头
     * @return boolean
     */
    boolean isBackCamera();

    /**
     * 分组模式
     */
    List<ModeEntry> createGroupEntries(@NonNull List<ModeEntry> entries);

    /**
     * 获取组模式状态
     * @param name 模式名
     */
    String getGroupStateMode(String name);

    /**
     * 按需关闭过渡条件
     */
    void closeTransitionConditionIfNeed();

    /**
     * OneTake切换摄像头前的处理
     */
    void onPreOneTakeCameraSwitch();

    /**
     * 通知可用模式已改变
     */
    void availableModesChanged();

    /**
     * 重新加载功能和模式
     */
    void reloadFunctionAndMode();

    /**
     * 刷新所有模式
     *
     * @param needAnimation 是否展示模式切换的动画
     */
    void refreshAll(boolean needAnimation, boolean needSwitchByPluginLoading, boolean persistCurrentMode);

    /**
     * 移除对应的模式
     *
     * @param modePlugin ModePlugin实例
     */
    void removeMode(CameraMode modePlugin);

    /**
     * 注册主页模式显示监听器
     *
     * @param listener OnMainPageModesShownListener
     */
    void addMainPageModesShownListener(final OnMainPageModesShownListener listener);

    /**
     * 存储模式
     *
     * @param modePlugin ModePlugin
     */
    void persistMode(@NonNull final CameraMode modePlugin);

    /**
     * 获取模式实例
     * @param name 模式名
     * @return CameraMode模式实例
     */
    CameraMode findModePluginByName(String name);

    /**
     * 从已存在的Plugin中获取模式
     * @param name 模式名
     * @return CameraMode模式实例
     */
    CameraMode getExistModePlugin(String name);

    /** 根据名称获取ModePlugin
     * @param name 模式名
     * @return CameraMode模式实例
     */
    CameraMode getModePlugin(String name);

    /**
     * 注册当前模式激活监听器
     *
     * @param listener CurrentModeActiveListener
     */
    void addCurrentModeActiveListener(final CurrentModeActiveListener listener);

    /**
     * 添加当前模式变更监听器
     * @param listener 监听器
     */
    void addCurrentModeChangedListener(
            final CurrentModeChangedListener listener);

    /**
     * 移除当前模式变更监听器
     * @param listener 监听器
     */
    void removeCurrentModeChangedListener(
            final CurrentModeChangedListener listener);

    /**
     * 监听当前模式的销毁
     * @param listener {@link CurrentModeDestroyedListener}
     */
    void addCurrentModeDestroyedListener(final CurrentModeDestroyedListener
                                                 listener);

    /**
     * 设置图库进出广播接收器
     * @param galleryInOutReceiver GalleryInOutReceiver
     */
    void setGalleryInOutReceiver(GalleryInOutReceiver galleryInOutReceiver);

    /**
     * 销毁当前模式
     * @param needResume 是否需要在destroy后resume
     * @param nextMode 下一个模式
     */
    void destroyCurrentMode(boolean needResume, @Nullable CameraMode nextMode);

    /**
     * 模式是否可用判断
     * @param modePlugin 模式实例
     * @return 可用结果
     */
    boolean isModeAvailable(CameraMode modePlugin);

    /**
     * Whether a mode's opposite camera mode can run, judged for the camera it runs on.
     * @param modePlugin the opposite camera mode
     * @return whether it can run
     */
    boolean isOppositeCameraModeAvailable(CameraMode modePlugin);

    /**
     * 是否加载内置Plugin完成
     * @return boolean 返回值
     */
    boolean isBuiltinPluginsLoaded();

    /**
     * 设置插件加载状态监听器
     * @param listener PluginLoaderStatusListener
     */
    void setPluginLoaderStatusListener(PluginLoaderStatusListener listener);

    /**
     * 设置UiService和功能冲突过滤器
     */
    void setUiService(UiServiceImpl uiService, FunctionConflictFilterInterface functionConflictFilter);

    /**
     * 获取所有可用模式
     */
    List<CameraMode> getAvailableModes();

    /**
     * 主页显示模式是否加载完成
     */
    boolean isMainShowModeLoaded();

    /**
     * 销毁回调
     */
    void onDestroy();

    /**
     * Pause lifecycle hook, alongside onResume and onDestroy.
     */
    void onPause();

    /**
     * Resume lifecycle hook, alongside onPause and onDestroy.
     */
    void onResume();
}
