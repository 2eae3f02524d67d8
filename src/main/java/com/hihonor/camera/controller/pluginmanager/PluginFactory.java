/*
 * Creates one PluginManagerImpl per factory from the environment, the plugin manager controller
 * and the entry type, and registers it at once with PluginStateManager. It then forwards the
 * screen's resume, pause, UI creation and destroy calls to that manager. Both create callbacks
 * lead to the same guarded load of built-in plugins, so which of them comes first does not matter.
 * Bus and platform service are only held and returned; the other getters read the manager or the
 * camera environment.
 */
package com.hihonor.camera.controller.pluginmanager;

import android.content.SharedPreferences;

import com.hihonor.camera.controller.PluginStateManager;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.uiservice.UiServiceImpl;

import environment.CameraEnvironment2;
import cameramode.CameraModeContext;
import pluginimpl.PluginManagerImpl;

/**
 * Makes the plugin manager of one camera screen and leads it through the screen's life: the
 * built-in plugins are loaded when the screen is created, during the user guide as well as after
 * it, once.
 */
public class PluginFactory implements PluginFactoryInterface {
    private static final String TAG = "PluginFactory";

    private final Bus bus;

    private final PlatformService platformService;

    private final CameraEnvironment2 cameraEnvironment;

    private final PluginManagerImpl manager;

    public PluginFactory(Bus bus, PlatformService platformService, CameraEnvironment2 cameraEnvironment,
            PluginManagerController pluginManagerController, int entryType) {
        this.bus = bus;
        this.platformService = platformService;
        this.cameraEnvironment = cameraEnvironment;
        this.manager = new PluginManagerImpl(cameraEnvironment, pluginManagerController, entryType);
        // PluginStateManager holds the manager weakly and reads its current mode right away, so a
        // factory made later replaces this manager there.
        PluginStateManager.getInstance().setPluginManager(manager);
    }

    @Override
    public Bus getBus() {
        return bus;
    }

    @Override
    public PlatformService getPlatformService() {
        return platformService;
    }

    @Override
    public UiServiceImpl getUiService() {
        return manager.getUiService();
    }

    @Override
    public CameraModeContext getFunctionEnvironment() {
        // Looked up in the camera environment on each call, not cached here; the same holds for
        // getPreferences.
        return cameraEnvironment.get(CameraModeContext.class);
    }

    @Override
    public CameraEnvironment2 getCameraEnvironment() {
        return cameraEnvironment;
    }

    @Override
    public SharedPreferences getPreferences() {
        return cameraEnvironment.get(SharedPreferences.class);
    }

    @Override
    public void onCreateInUserGuide(boolean isColdStartIntent) {
        loadPlugins(isColdStartIntent);
    }

    @Override
    public void onCreateAfterUserGuide(boolean isColdStartIntent) {
        loadPlugins(isColdStartIntent);
    }

    private void loadPlugins(boolean isColdStartIntent) {
        // This guard is shared by both create callbacks: for example, onCreateInUserGuide followed
        // by onCreateAfterUserGuide loads once, and the second call returns here.
        // isColdStartIntent only goes to the log.
        if (manager.isBuiltinPluginsLoaded()) {
            return;
        }
        Logger.i(TAG, "load built-in plugins, cold start " + isColdStartIntent);
        manager.loadBuiltinPlugins();
    }

    @Override
    public void onUiCreated() {
        // Passes the UI creation on to the manager as a change of the available modes.
        manager.availableModesChanged();
    }

    @Override
    public void onDestroy() {
        manager.onDestroy();
    }

    @Override
    public void onResume() {
        manager.onResume();
    }

    @Override
    public void onPause() {
        manager.onPause();
    }

    @Override
    public void setPluginLoaderStatusListener(PluginLoaderStatusListener listener) {
        manager.setPluginLoaderStatusListener(listener);
    }

    @Override
    public PluginManagerInterface getManager() {
        return manager;
    }
}
