/*
 * Serves the mode switcher's model: lookups of shown modes, titles and group names go to a
 * ModeSelector, while removal and reordering go to a ModeModifier, both built from the same plugin
 * manager and context. The class itself tracks the current mode group name, which
 * onCurrentModeChanged and setCurrentMode update. setCurrentMode treats the download, more and
 * edit names as menu actions that return 2 without touching plugins, hands any other name to the
 * plugin manager controller, and then tells a registered listener when the more entry or edit
 * becomes active. switchToDefaultMode picks the indicator's mode or photo mode and queues the
 * switch on the mode switch thread, behind an exit barrier when one exists.
 */
package com.hihonor.camera2.ui.container.modeswitch.model;

import modeindicator.BarrierModeIndicatorService;

import mode.CameraMode;

import logging.DebugLogger;

import cameramode.CameraModeUtil;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.controller.CameraApi2Module;
import com.hihonor.camera.controller.Module;
import com.hihonor.camera.controller.pluginmanager.PluginManagerInterface;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ModeIndicatorService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.controller.startpreview.StartPreviewManager;
import com.hihonor.camera2.ui.container.modeswitch.api.CustomizedButtonActiveListener;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeMenuType;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchModelInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the modes shown in the mode switcher and switching between them.
 */
public class ModeSwitcherManager implements ModeSwitchModelInterface {
    private static final String TAG = "ModeSwitcherManager";
    private final ModeModifier mModeModifier;
    private ModeSelector mModeSelector;
    private Context mContext;
    private String mCurrentModeGroupName;
    private PluginManagerController pluginManagerController;
    private CustomizedButtonActiveListener mCustomizedButtonActiveListener;

    /**
     * pluginManagerController is set only when the context is a CameraActivity whose camera module
     * is a CameraApi2Module; otherwise it stays null.
     */
    public ModeSwitcherManager(final PluginManagerInterface pluginManagerInterface,
                               final Context context) {
        Module cameraModule = null;
        if (context != null && context instanceof CameraActivity) {
            cameraModule = ((CameraActivity) context).getCameraModule();
        }
        if (cameraModule instanceof CameraApi2Module) {
            pluginManagerController = (PluginManagerController) cameraModule;
        }
        mModeSelector = new ModeSelector(pluginManagerInterface, context);
        mModeModifier = new ModeModifier(context, pluginManagerInterface);
        mContext = context;
    }

    /**
     * Clears the indicator's exit mode name, then queues StartPreviewManager's setCurrentModeGroup
     * with a null source group and the target name. Its true result is what the exit barrier's
     * lambda in switchToDefaultMode returns.
     */
    private boolean switchToDefaultModeInternal(ModeIndicatorService modeIndicatorService, String modeName) {
        modeIndicatorService.setExitModeName(null);
        StartPreviewInterface startPreviewInterface = (StartPreviewInterface) ActivityUtil.getCameraEnvironment(mContext)
                .get(StartPreviewManager.class);
        // on the mode switch thread, as the mode bar's: a switch's end waits for the main thread's blur
        HandlerThreadUtil.runOnModeSwitchThread(() -> startPreviewInterface.setCurrentModeGroup(null, modeName));
        return true;
    }

    /**
     * Receives the mode name from before the switch. Download sends nothing and edit sends only
     * onEditActive; otherwise the listener hears true on entering the more entry and false on
     * leaving it. Example: PhotoMode to MoreMode gives true, MoreMode to VideoMode gives false,
     * and PhotoMode to VideoMode or MoreMode to MoreMode sends nothing.
     */
    private void notifyCustomizedButtonActiveIfNeed(String mCurrentModeName, String destModeName) {
        if ("com.hihonor.camera2.mode.more.DownloadMode".equals(destModeName)) {
            return;
        }
        if ("com.hihonor.camera2.mode.EditMode".equals(destModeName)) {
            if (mCustomizedButtonActiveListener != null) {
                mCustomizedButtonActiveListener.onEditActive();
            }
            return;
        }
        boolean curActive = false;
        if (!"com.hihonor.camera2.mode.more.MoreMode".equals(mCurrentModeName)
                && "com.hihonor.camera2.mode.more.MoreMode".equals(destModeName)) {
            curActive = true;
        } else if ("com.hihonor.camera2.mode.more.MoreMode".equals(mCurrentModeName)
                && !"com.hihonor.camera2.mode.more.MoreMode".equals(destModeName)) {
            curActive = false;
        } else {
            Logger.pass();
            return;
        }
        notifyMoreActive(curActive);
    }

    /**
     * Skips the callback when no listener is registered, so notifications before
     * setMoreMenuEventListener are dropped.
     */
    private void notifyMoreActive(boolean curActive) {
        DebugLogger.logFlag("notifyMoreActive: ", curActive, TAG);
        if (mCustomizedButtonActiveListener != null) {
            mCustomizedButtonActiveListener.onMoreActive(curActive);
        }
    }

    /**
     * Null until onCurrentModeChanged, or a setCurrentMode call for a name other than download or
     * edit, stores a name.
     */
    @Override
    public String getCurrentModeGroupName() {
        return mCurrentModeGroupName;
    }

    @Override
    public String getModeGroupNameByTitle(final String title) {
        return mModeSelector.getModeGroupNameByTitle(title);
    }

    @Override
    public List<ModeInfo> getShowingModes(final ModeMenuType menuType) {
        return mModeSelector.getShowingModes(menuType);
    }

    @Override
    public String getTitleByModeGroupName(final String groupName) {
        return mModeSelector.getTitleByModeGroupName(groupName);
    }

    @Override
    public void init() {
        mModeSelector.initShowingModes();
    }

    @Override
    public void onCurrentModeChanged(@NonNull final CameraMode currentModePlugin) {
        mCurrentModeGroupName = currentModePlugin.getModeGroupName();
        if (mContext != null) {
            Logger.logD(TAG,"ModeSwitcherManager onCurrentModeChanged mContext.getClassLoader = "+mContext.getClassLoader());
        }
    }

    /**
     * A null list is logged and ignored; entries whose group name resolves to no plugin are
     * dropped, so the modifier receives only known plugins.
     */
    @Override
    public void removeModes(final List<ModeInfo> modes) {
        if (modes == null) {
            Logger.e(TAG, "modes is null");
            return;
        }
        final ArrayList<CameraMode> modePlugins = new ArrayList<>(10);
        for (final ModeInfo modeInfo : modes) {
            final CameraMode modePlugin = mModeSelector.getModePluginByName(modeInfo.getModeGroupName());
            if (modePlugin != null) {
                modePlugins.add(modePlugin);
            }
        }
        mModeModifier.removeModes(modePlugins);
    }

    @Override
    public void restoreDefaultModeList() {
        mModeSelector.restoreDefaultModeList();
    }

    @Override
    public void saveModeOrder(@NonNull final List<ModeInfo> modeInfos) {
        mModeModifier.saveModeOrder(modeInfos);
    }

    /**
     * The old name is captured before any update because both the plugin switch and the listener
     * notification need it. Download leaves the current name unchanged, more records itself as
     * current without a plugin switch, and edit only reports an action; all three return 2. For
     * any other name the result is whatever the plugin controller returns, and with the new mode
     * switch it also receives the previous group name.
     */
    @Override
    public int setCurrentMode(final String destModeName) {
        final String currentModeName = mCurrentModeGroupName;
        Logger.d(TAG, Logger.Domain.WKF,
                "Current mode=" + currentModeName + ", switched to mode=" + destModeName);
        int result;
        if ("com.hihonor.camera2.mode.more.DownloadMode".equals(destModeName)) {
            DownloadHelper.handleDownload(mContext);
            result = 2;
        } else if ("com.hihonor.camera2.mode.more.MoreMode".equals(destModeName)) {
            mCurrentModeGroupName = destModeName;
            result = 2;
        } else if ("com.hihonor.camera2.mode.EditMode".equals(destModeName)) {
            // Edit mode does not change the current mode.
            ReporterWrap.atModeAction(0);
            result = 2;
        } else {
            // Update the current mode.
            mCurrentModeGroupName = destModeName;
            // Switch plugins by mode name, indicate which plugin should be set current.
            if (CameraModeUtil.isSupportedNewModeSwitch()) {
                result = pluginManagerController.setCurrentModeGroup(currentModeName, destModeName);
            } else {
                result = pluginManagerController.setCurrentModeGroup(destModeName);
            }
        }

        // Notify customized buttons that depend on the mode change.
        notifyCustomizedButtonActiveIfNeed(currentModeName, destModeName);
        return result;
    }

    /**
     * Replaces any earlier listener; passing null turns notifications off, since each use checks
     * for null.
     */
    @Override
    public void setMoreMenuEventListener(
            CustomizedButtonActiveListener listener) {
        mCustomizedButtonActiveListener = listener;
    }

    /**
     * The indicator service's exit barrier and mode group name are used only when it is a
     * BarrierModeIndicatorService. With no name, the indicator preference is written as "false"
     * and photo mode becomes the target.
     */
    @Override
    public void switchToDefaultMode() {
        ModeIndicatorService modeIndicatorService = ActivityUtil.getCameraEnvironment(mContext)
                .get(PlatformService.class).getService(ModeIndicatorService.class);
        ModeIndicatorService.ExitBarrier exitBarrier = null;
        String modeName = null;
        if (modeIndicatorService instanceof BarrierModeIndicatorService) {
            exitBarrier = ((BarrierModeIndicatorService) modeIndicatorService).getExitBarrier();
            modeName = ((BarrierModeIndicatorService) modeIndicatorService).getModeGroupName();
        }
        if (modeName == null) {
            PreferencesUtil.writeModeShowAsIndicator(mContext, "false");
            modeName = "com.hihonor.camera2.mode.photo.PhotoMode";
        }
        // The lambda needs an effectively final copy because modeName is reassigned above.
        final String defaultModeName = modeName;
        if (exitBarrier != null) {
            // With a barrier, the switch is handed to its check with false instead of running at
            // once; without one it runs directly.
            exitBarrier.check(() -> switchToDefaultModeInternal(modeIndicatorService, defaultModeName), false);
        } else {
            switchToDefaultModeInternal(modeIndicatorService, defaultModeName);
        }
    }
}
