/*
 * Drives the detail screen for one plugin mode by linking the detail view to the shared
 * PluginInfoModel. The constructor binds itself to the view. createDetailListener must then be
 * called with the mode name before progress or status updates reach the view, because both
 * listeners drop events for any other name. loadPluginFile starts a download, and showPluginMode
 * asks the camera, through in-process broadcasts, to install or add the mode. startRetrievingData
 * loads the zone's preset list and pushes the entry that matches the mode name to the view.
 * onDestroy unregisters both listeners from the model.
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
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ExternalStorageFile;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.pluginmarket.model.OnLoadPluginDataListener;
import com.hihonor.pluginmarket.model.PluginInfo;
import com.hihonor.pluginmarket.model.PluginInfoModel;
import com.hihonor.pluginmarket.model.ProgressListener;
import com.hihonor.pluginmarket.model.StatusListener;
import com.hihonor.pluginmarket.ui.contract.PluginDetailContract;
import com.hihonor.pluginmarket.util.ImageCacheConfiguration;
import com.hihonor.pluginmarket.util.LocalizeUtil;
import com.hihonor.pluginmarket.util.NetworkUtil;
import com.hihonor.pluginmarket.util.PluginMarketConstant;

import java.io.IOException;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PluginDetailPresenterImpl implements PluginDetailContract.PluginDetailPresenter {

    private static final String TAG = "PluginDetailPresenter";

    /**
     * 安装插件广播: Plugin file path
     */
    private static final String MODE_PLUGIN_FILE_PATH = "modePluginFilePath";

    /** Plugin mode name*/
    private static final String MODE_NAME = "modeName";

    /** preset plugin install path*/
    private static final String PRODUCT_H_CAMERA_PLUGINS = "/product_h/etc/camera/cameraplugins";

    /**
     * 总的进度条个数
     */
    private static final int TOTAL_PROGRESSBAR_COUNT = 100;

    private Context appContext;
    private PluginDetailContract.PluginDetailView pluginDetailView;
    private PluginInfoModel pluginInfoModel;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Stays null until createDetailListener runs, and while it is null both listeners ignore every
     * update.
     */
    private String pluginModeName = null;
    /**
     * These listener fields are null until createDetailListener registers them. onDestroy sets
     * them back to null, so a later createDetailListener call registers fresh instances.
     */
    private ProgressListener progressListener = null;
    private DetailStatusListener detailStatusListener = null;

    /**
     * Chooses between the China and global preset lists in startRetrievingData.
     */
    private boolean isChinaZone;

    /**
     * isChinaZone is assigned after setPresenter, so anything the view calls back during
     * setPresenter still sees its default of false.
     */
    public PluginDetailPresenterImpl(Context context,
                                     PluginDetailContract.PluginDetailView detailView,
                                     PluginInfoModel infoModel,
                                     boolean isChinaZone) {
        appContext = context;
        pluginDetailView = detailView;
        pluginInfoModel = infoModel;
        pluginDetailView.setPresenter(this);
        // Broadcasts go through LocalBroadcastManager, so they stay inside this app process.
        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        this.isChinaZone = isChinaZone;
    }

    /**
     * Called through AppUtil.runOnUiThread in loadPluginFile, so the toast can be requested from
     * any thread.
     */
    private void showNetworkUnavailableToast() {
        Toast.makeText(appContext,
                appContext.getString(R.string.network_not_avaliable),
                Toast.LENGTH_SHORT).show();
    }

    /***
     * Broadcast start mode install
     * @param filePath String
     * @param modeName String
     */
    private void startInstallPluginMode(String filePath, String modeName) {
        Logger.debug(TAG, "modePluginFilePath = {} ", filePath);

        // The receiver reads the file path and the mode name under the two bundle keys defined
        // above, so the keys must match on both sides.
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

        // Sent only when showPluginMode has no copied file to install, so this intent carries just
        // the mode name.
        Intent modeIntent = new Intent("com.hihonor.action_MODE_PLUGIN_ADD");
        Bundle bundle = new Bundle();
        bundle.putString(MODE_NAME, modeName);
        modeIntent.putExtras(bundle);
        localBroadcastManager.sendBroadcast(modeIntent);
    }

    /**
     * cancel loading plugin file
     *
     * @param fileId String plugin file ID
     */
    @Override
    public void cancelLoadingPluginFile(String fileId) {
        pluginInfoModel.cancelLoadingPluginFile(fileId);
    }

    @Override
    public void createDetailListener(String modeName) {
        // The name is replaced on every call, but each listener is registered only once. Calling
        // this again therefore moves the existing listeners to the new mode.
        pluginModeName = modeName;
        if (progressListener == null) {
            progressListener = new PluginFileDetailProgressListener();
            pluginInfoModel.addProgressListener(progressListener);
        }
        if (detailStatusListener == null) {
            detailStatusListener = new DetailStatusListener();
            pluginInfoModel.addPluginStatusListener(detailStatusListener);
        }
    }

    /**
     * load plugin detail picture drawable list
     */
    @Override
    public void loadPluginDrawableList() {
        pluginDetailView.updatePluginPictureDrawableList();
    }

    /**
     * load plugin file
     * @param plugin PluginInfo
     */
    @Override
    public void loadPluginFile(@NonNull PluginInfo plugin) {
        // With no network, a toast is shown and nothing changes on the view. Otherwise the
        // progress view and status 5 are shown first, before the cloud or file download path is
        // chosen.
        Logger.debug(TAG, "pluginFileId is = {} ", plugin.getPluginFileId());
        if (!NetworkUtil.isNetworkAvaliable(appContext)) {
            AppUtil.runOnUiThread(this::showNetworkUnavailableToast);
            return;
        }

        pluginDetailView.showDownloadProgressView();
        // Converts the stored progress into a fraction before formatting. For example, 25 becomes
        // 0.25, which is shown as a percent string with status code 5.
        pluginDetailView.updatePluginStatus(LocalizeUtil.getPercentString(
                (plugin.getDownloadProgress() * 1.0) / TOTAL_PROGRESSBAR_COUNT),
                5);

        // Cloud plugins are installed by name through PluginLoader and return here, so no temp
        // file is made and the model never downloads them.
        if ("cloudPlugin".equals(plugin.getType())) {
            PluginLoader.getInstance(appContext).installPlugin(plugin.getName());
            return;
        }

        // Creates an empty "<pluginFileName>.tempplugin" in the install location before
        // downloading. If creating it fails, this is only logged and the download still goes
        // ahead.
        ExternalStorageFile tempFile = new File(
                ImageCacheConfiguration.getPluginInstallLocation(appContext),
                plugin.getPluginFileName()
                        + ".tempplugin");
        if (!tempFile.exists()) {
            try {
                if (!tempFile.createNewFile()) {
                    Logger.w(TAG, "create temp plugin files failed");
                }
            } catch (IOException e) {
                Logger.e(TAG, "create temp plugin files exception:"
                        + CameraUtil.getExceptionMessage(e));
            }
        }
        pluginInfoModel.loadPluginFile(plugin);
    }

    /**
     * load plugin picture list
     *
     * @param pictureList List<String>
     */
    @Override
    public void loadPluginPictureList(List<String> pictureList) {
        // Null and empty lists both return early, so the view is not updated and the model is not
        // asked to load anything.
        if (pictureList == null) {
            Logger.e(TAG, "loadPluginPictureList is null!");
            return;
        }

        if (pictureList.size() == 0) {
            Logger.e(TAG, "loadPluginPictureList: size is 0");
            return;
        }

        // A single entry under the preset directory is enough to send the whole list to the view.
        // For example, ["/product_h/etc/camera/cameraplugins/a.jpg", "b"] goes to the view as is,
        // and "b" is never fetched.
        for (String picture : pictureList) {
            if (picture.contains(PRODUCT_H_CAMERA_PLUGINS)) {
                if (!pluginDetailView.isActive()) {
                    return;
                }

                pluginDetailView.updatePluginPictureUrlList(pictureList);
                return;
            }
        }
        // Unlike loadPluginFile, a missing network here returns silently with no toast.
        if (!NetworkUtil.isNetworkAvaliable(appContext)) {
            return;
        }
        pluginInfoModel.loadPictureList(pictureList);
    }

    @Override
    public void onDestroy() {
        // Each listener is removed only when both it and the model are non-null, and its field is
        // then cleared so a second onDestroy does nothing.
        if (progressListener != null && pluginInfoModel != null) {
            pluginInfoModel.removeProgressListener(progressListener);
            progressListener = null;
        }
        if (detailStatusListener != null && pluginInfoModel != null) {
            pluginInfoModel.removePluginStatusListener(detailStatusListener);
            detailStatusListener = null;
        }
    }

    /**
     * preset plugin mode install
     *
     * @param modeName String
     * @param pluginFilePath String
     */
    @Override
    public void showPluginMode(String modeName, String pluginFilePath) {
        Logger.d(TAG, "installPluginMode");
        // A non-empty returned path means a file was copied and must be installed. A null or empty
        // path means the mode is only added, and the view shows the "added" text with status 7.
        String installFilePath = pluginInfoModel.copyPluginFileToInstallDirectory(pluginFilePath);
        if (!TextUtils.isEmpty(installFilePath)) {
            Logger.d(TAG, "preset plugin mode has installing file");
            startInstallPluginMode(installFilePath, modeName);
        } else {
            Logger.d(TAG, "preset plugin mode has no installing file");
            startShowPluginMode(modeName);
            pluginDetailView.updatePluginStatus(
                    appContext.getString(R.string.plugin_status_added), 7);
        }
    }


    /**
     * start retrieving data
     */
    @Override
    public void startRetrievingData() {
        Logger.d(TAG, "startRetrievingData");
        // The result comes back through loadListener, which updates the view only for the entry
        // whose name equals pluginModeName.
        if (isChinaZone) {
            pluginInfoModel.loadChinaPresetPluginInfoList(loadListener);
        } else {
            pluginInfoModel.loadGlobalPresetPluginInfoList(loadListener);
        }
    }

    /**
     * Created as a field initializer, so it already exists before the constructor body runs.
     */
    private final OnLoadPluginDataListener loadListener = new OnLoadPluginDataListener() {
        /**
         * plugin info list complete
         * @param pluginInfoList List pluginInfoList
         */
        @Override
        public void onLoadComplete(List<PluginInfo> pluginInfoList) {
            // Results that arrive after the view becomes inactive are dropped. Null list entries
            // are skipped, and each entry whose name equals pluginModeName is passed to
            // updateDetail.
            if (!pluginDetailView.isActive()) {
                return;
            }

            if (pluginInfoList != null) {
                for (PluginInfo info : pluginInfoList) {
                    if (info == null) {
                        continue;
                    }
                    if (info.getName().equals(pluginModeName)) {
                        pluginDetailView.updateDetail(info);
                    }
                }
            }
        }
    };

    /**
     * 获取插件文件下载进度内部类
     */
    class PluginFileDetailProgressListener implements ProgressListener {

        /**
         * 更新进度
         *
         * @param name     plugin mode name
         * @param bytesRead 已经下载文件大小
         * @param length   插件文件大小
         * @param done     true 结束
         */
        @Override
        public void update(String name, long bytesRead, long length, boolean done) {
            // Only events for this screen's mode pass this check. Events with a null or empty name
            // are dropped, and so are all events before createDetailListener sets the name.
            if (pluginModeName == null || StringUtil.isEmptyString(name)
                    || !pluginModeName.equals(name)) {
                return;
            }

            if (!pluginDetailView.isActive()) {
                return;
            }

            // Multiplies before dividing in long arithmetic, then casts. For example, 512 bytes
            // read of 2048 gives 51200 / 2048 = 25.
            int progress = (int) (bytesRead * TOTAL_PROGRESSBAR_COUNT / length);
            Logger.debug(TAG, "progress is = {}", progress);
            pluginDetailView.updatePluginDownloadProgress(progress);
            // Reaching exactly 100 switches the text to "installing" with status code 2.
            if (progress == TOTAL_PROGRESSBAR_COUNT) {
                pluginDetailView.updatePluginStatus(
                        appContext.getString(R.string.plugin_status_installing),
                        2);
            }
        }
    }

    /**
     * status listener
     */
    class DetailStatusListener implements StatusListener {

        /**
         * 状态监听
         *  @param pluginName pluginName
         *  @param status status
         */
        @Override
        public void update(String pluginName, int status) {

            // Only status changes for the mode this screen was opened for reach it. The shown text
            // is looked up from the status code.
            if (pluginModeName == null || !pluginModeName.equals(pluginName)) {
                return;
            }
            // Updates are also dropped when the view reference is null or the screen is no longer
            // active.
            if (pluginDetailView == null || !pluginDetailView.isActive()) {
                return;
            }
            String showContent = PluginMarketConstant.getShowContent(status, appContext);
            pluginDetailView.updatePluginStatus(showContent, status);
        }
    }
}
