/*
 * Drives the plugin list screen over the same PluginInfoModel that the detail screen uses. The
 * constructor registers a progress listener and a status listener at once, and both forward
 * updates for every plugin, keyed by name. onDestroy removes them. startRetrievingData turns on
 * loading and asks the model for the zone's list. loadListener turns loading off and shows either
 * the list or an empty view. Downloads, resource fetches and install or show broadcasts work much
 * as in the detail presenter.
 */
package com.hihonor.pluginmarket.presenter.impl;

import pluginloader.PluginLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.ExternalStorageFile;
import com.hihonor.camera2.utils.File;
import com.hihonor.pluginmarket.model.OnLoadPluginDataListener;
import com.hihonor.pluginmarket.model.PluginInfo;
import com.hihonor.pluginmarket.model.PluginInfoModel;
import com.hihonor.pluginmarket.model.ProgressListener;
import com.hihonor.pluginmarket.model.StatusListener;
import com.hihonor.pluginmarket.ui.contract.PluginListContract;
import com.hihonor.pluginmarket.util.ImageCacheConfiguration;
import com.hihonor.pluginmarket.util.NetworkUtil;

import java.io.IOException;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PluginListPresenterImpl implements PluginListContract.PluginListPresenter {

    private static final String TAG = "PluginInfoPresenter";

    /**
     * 安装模式广播: Plugin file path
     */
    private static final String MODE_PLUGIN_FILE_PATH = "modePluginFilePath";

    /**
     * 安装模式广播: Plugin mode name
     */
    private static final String MODE_NAME = "modeName";

    private Context appContext;
    private PluginInfoModel pluginInfoModel;
    private PluginListContract.PluginListView pluginListView;
    private LocalBroadcastManager localBroadcastManager;
    private PluginFileProgressListener pluginFileProgressListener;
    private PluginStatusListener pluginStatusListener;

    /**
     * Chooses between the China and global list loaders, and is passed on when a detail screen is
     * opened.
     */
    private boolean isChinaZone = false;

    /**
     * The listeners are registered here rather than on demand, so the model keeps calling them
     * until onDestroy removes them.
     */
    public PluginListPresenterImpl(Context appContext,
                                   PluginListContract.PluginListView pluginListView,
                                   PluginInfoModel pluginInfoModel,
                                   boolean isChina) {
        this.appContext = appContext;
        this.pluginInfoModel = pluginInfoModel;
        this.pluginListView = pluginListView;
        pluginListView.setPresenter(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        this.isChinaZone = isChina;

        pluginFileProgressListener = new PluginFileProgressListener();
        pluginInfoModel.addProgressListener(pluginFileProgressListener);
        pluginStatusListener = new PluginStatusListener();
        pluginInfoModel.addPluginStatusListener(pluginStatusListener);
    }

    private final OnLoadPluginDataListener loadListener = new OnLoadPluginDataListener() {
        /**
         * plugin info list complete
         * @param pluginInfoList List pluginInfoList
         */
        @Override
        public void onLoadComplete(List<PluginInfo> pluginInfoList) {
            if (!pluginListView.isActive()) {
                return;
            }
            // Loading is turned off only when the view is still active. If the view is inactive,
            // the result is dropped and the loading flag set in startRetrievingData is left
            // unchanged.
            pluginListView.setLoading(false);

            // A null or empty list both lead to the empty view with the "empty data" text and a
            // hidden progress bar.
            if (pluginInfoList != null && pluginInfoList.size() > 0) {
                pluginListView.showPluginList(pluginInfoList);
            } else {
                pluginListView.showEmptyView(appContext.getString(R.string.empty_data));
                pluginListView.showProgressBar(false);
            }
        }
    };

    /***
     * Broadcast start mode install
     * @param filePath String
     * @param modeName String
     */
    private void startInstallPluginMode(String filePath, String modeName) {
        Logger.debug(TAG, "plugin file install path = {} ", filePath);

        // Uses the same action and bundle keys as the detail presenter, so one receiver handles
        // installs started from either screen.
        Intent modeIntent = new Intent("com.hihonor.action_MODE_PLUGIN_INSTALL");
        Bundle bundle = new Bundle();
        bundle.putString(MODE_PLUGIN_FILE_PATH, filePath);
        bundle.putString(MODE_NAME, modeName);
        modeIntent.putExtras(bundle);
        localBroadcastManager.sendBroadcast(modeIntent);
    }

    /***
     * Broadcast start mode
     * @param modeName String
     */
    private void startShowPluginMode(String modeName) {
        Logger.debug(TAG, "show mode = {} ", modeName);

        Intent modeIntent = new Intent("com.hihonor.action_MODE_PLUGIN_ADD");
        Bundle bundle = new Bundle();
        bundle.putString(MODE_NAME, modeName);
        modeIntent.putExtras(bundle);
        localBroadcastManager.sendBroadcast(modeIntent);
    }

    @Override
    public void cancelLoadingPluginFile(String fileId, String pluginName) {
        pluginInfoModel.cancelLoadingPluginFile(fileId);
    }

    @Override
    public void installPluginMode(String modeName, String loadingFileSavePath) {

    }

    @Override
    public void loadPluginFile(@NonNull PluginInfo pluginInfo) {
        if (!NetworkUtil.isNetworkAvaliable(appContext)) {
            Toast.makeText(appContext, appContext.getString(R.string.network_not_avaliable),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Logger.debug(TAG, "pluginFileId = {} ", pluginInfo.getPluginFileId());
        Logger.d(TAG, "install plugin " + pluginInfo.getName() + ", hashcode = "
                + pluginInfo.hashCode());
        // A plugin whose status is already 5, the code this method sends to the view just below,
        // is not started again. This keeps repeated taps from starting a second download.
        if (pluginInfo.getStatus() == 5) {
            Logger.d(TAG, pluginInfo.getName() + "is installing");

            return;
        }

        pluginListView.updatePluginStatus(pluginInfo.getName(),
                5);

        // Cloud plugins go straight to PluginLoader by name, with no temp file and no model
        // download.
        if ("cloudPlugin".equals(pluginInfo.getType())) {
            PluginLoader.getInstance(appContext).installPlugin(pluginInfo.getName());
            return;
        }

        // Creates an empty "<pluginFileName>.tempplugin" in the install location if it is missing.
        // A failure is only logged, and the model download still starts.
        ExternalStorageFile tempFile = new File(
                ImageCacheConfiguration.getPluginInstallLocation(appContext),
                pluginInfo.getPluginFileName()
                        + ".tempplugin");
        if (!tempFile.exists()) {
            try {
                if (!tempFile.createNewFile()) {
                    Logger.w(TAG, "create temp plugin files failed");
                }
            } catch (IOException e) {
                Logger.e(TAG, "create temp plugin files exception:" + e.getMessage());
            }
        }

        pluginInfoModel.loadPluginFile(pluginInfo);
    }

    @Override
    public void loadPluginResFile(@NonNull PluginInfo pluginInfo) {
        // Returns silently when there is no network, and also when the resource file already
        // exists in the resource directory. As a result, each resource file is requested from the
        // model only while it is absent.
        if (!NetworkUtil.isNetworkAvaliable(appContext)) {
            return;
        }

        ExternalStorageFile pluginResFile = new File(
                ImageCacheConfiguration.getPluginResDirectory(appContext),
                pluginInfo.getPluginResName());
        if (pluginResFile.exists()) {
            return;
        }
        pluginInfoModel.loadPluginResFile(pluginInfo);
    }

    @Override
    public void onDestroy() {
        // Each listener is removed only when it and the model are non-null, and its field is then
        // cleared, so repeated calls are harmless.
        if (pluginFileProgressListener != null && pluginInfoModel != null) {
            pluginInfoModel.removeProgressListener(pluginFileProgressListener);
            pluginFileProgressListener = null;
        }

        if (pluginStatusListener != null && pluginInfoModel != null) {
            pluginInfoModel.removePluginStatusListener(pluginStatusListener);
            pluginStatusListener = null;
        }
    }

    @Override
    public void openPluginDetail(PluginInfo pluginInfo, int position) {
        // Passes isChinaZone along so the detail screen loads presets for the same zone as this
        // list.
        pluginListView.showPluginDetailView(pluginInfo, position, isChinaZone);
    }

    /**
     * Install plugin mode
     *
     * @param modeName       String
     * @param loadingFileSavePath String
     */
    @Override
    public void showPluginMode(String modeName, String loadingFileSavePath) {
        Logger.d(TAG, "showPluginMode");
        // A non-empty returned path means the copied file is sent for install. Otherwise the mode
        // is only added, and the row named modeName is set to status 7.
        String installFilePath = pluginInfoModel
                .copyPluginFileToInstallDirectory(loadingFileSavePath);
        if (!TextUtils.isEmpty(installFilePath)) {
            Logger.d(TAG, "preset plugin mode has installing file");
            startInstallPluginMode(installFilePath, modeName);
        } else {
            Logger.d(TAG, "preset plugin mode has no installing file");
            startShowPluginMode(modeName);
            pluginListView.updatePluginStatus(modeName, 7);
        }
    }

    /**
     * start retrieving data
     */
    @Override
    public void startRetrievingData() {
        // Paired with setLoading(false) in loadListener, which runs only when the view is still
        // active at completion.
        pluginListView.setLoading(true);
        if (isChinaZone) {
            pluginInfoModel.loadChinaPluginInfoList(loadListener);
        } else {
            pluginInfoModel.loadGlobalPluginInfoList(loadListener);
        }
    }

    /**
     * 获取插件文件下载进度内部类
     */
    class PluginFileProgressListener implements ProgressListener {
        /**
         * 更新进度
         *
         * @param modeName pluginname
         * @param bytesRead 已经下载文件大小
         * @param length   插件文件大小
         * @param done     true 结束
         */
        @Override
        public void update(String modeName, long bytesRead, long length, boolean done) {
            // No name filter is applied here, so progress for every plugin reaches the view under
            // its own name.
            if (!pluginListView.isActive()) {
                return;
            }

            int progress = 0;
            // A zero length leaves progress at 0 instead of dividing. Otherwise, for example, 300
            // bytes read of 1200 gives 30000 / 1200 = 25.
            if (length != 0) {
                progress = (int) (bytesRead * 100 / length);
            }

            Logger.debug(TAG, "progress = {} ", progress);
            pluginListView.updatePluginDownloadProgress(modeName, progress);
            // At exactly 100, the row for that mode moves to status code 2.
            if (progress == 100) {
                pluginListView.updatePluginStatus(modeName,
                        2);
            }
        }
    }

    /**
     * status listener
     */
    class PluginStatusListener implements StatusListener {

        /**
         * 状态监听
         *
         * @param pluginName pluginName
         * @param status status
         */
        @Override
        public void update(String pluginName, int status) {
            // Every plugin's status change is forwarded while the view exists and is active.
            // Unlike the detail screen, nothing is filtered by name.
            if (pluginListView == null || !pluginListView.isActive()) {
                return;
            }
            pluginListView.updatePluginStatus(pluginName, status);
        }
    }
}
