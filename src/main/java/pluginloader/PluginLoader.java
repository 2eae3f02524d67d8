package pluginloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.hihonor.android.util.NoExtAPIException;

import com.hihonor.camera.utils.Logger;
import com.hihonor.pluginmarket.model.OnLoadPluginDataListener;
import com.hihonor.pluginmarket.model.PluginInfo;
import com.hihonor.pluginmarket.model.cloud.BasicPluginInfo;
import com.hihonor.pluginmarket.model.cloud.CloudPluginManager;
import com.hihonor.pluginmarket.model.cloud.DetailLoadListener;
import com.hihonor.pluginmarket.model.cloud.DetailPluginInfo;
import com.hihonor.pluginmarket.model.cloud.PluginInstallStateListener;
import com.hihonor.pluginmarket.model.cloud.QueryBasicInfoCallback;
import com.hihonor.pluginmarket.model.source.remote.RemotePluginInfoModel;
import com.hihonor.pluginmarket.util.NetworkUtil;
import com.hihonor.pluginmarket.util.PluginInfoConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plugin market's loader: it keeps the plugins last shown, by name, and fetches the market's
 * cloud plugins, their details and their installs through the cloud plugin manager. Install
 * progress and results go to the plugin info model's listeners, as downloads of preset plugins do.
 */
public final class PluginLoader {
    private static final String TAG = "PluginMarket_PluginLoader";

    private static final String TYPE_CLOUD_PLUGIN = "cloudPlugin";

    /**
     * How many cloud plugins one list query asks for.
     */
    private static final int CLOUD_QUERY_SIZE = 100;

    private static final int MAX_PROGRESS = 100;

    private static volatile PluginLoader instance;

    private final Context appContext;

    private final Map<String, PluginInfo> plugins = new LinkedHashMap<>();

    private PluginLoader(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Only the first call's context is kept, as its application context.
     */
    public static PluginLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginLoader.class) {
                if (instance == null) {
                    instance = new PluginLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the preset plugins and tells the listener the list: the presets alone, or, with
     * withCloudPlugins, followed by the market's cloud plugins once their query ends.
     */
    public void loadPresetPlugins(List<PluginInfo> presetPlugins, OnLoadPluginDataListener listener,
            boolean withCloudPlugins) {
        List<PluginInfo> loaded = new ArrayList<>(presetPlugins);
        synchronized (plugins) {
            plugins.clear();
            for (PluginInfo pluginInfo : presetPlugins) {
                plugins.put(pluginInfo.getName(), pluginInfo);
            }
        }
        CloudPluginManager cloudManager = withCloudPlugins ? getCloudManager(appContext) : null;
        if (cloudManager == null) {
            notifyLoaded(listener, loaded);
            return;
        }
        // each load asks the server for its list as it is now
        cloudManager.initPluginList();
        cloudManager.queryBasicInfo(appContext.getTheme(), 0, CLOUD_QUERY_SIZE,
                new QueryBasicInfoCallback() {
                    @Override
                    public void onPartialResult(int taskId, List<BasicPluginInfo> results) {
                        for (BasicPluginInfo basicInfo : results) {
                            PluginInfo pluginInfo = toPluginInfo(basicInfo);
                            synchronized (plugins) {
                                plugins.put(pluginInfo.getName(), pluginInfo);
                                loaded.add(pluginInfo);
                            }
                        }
                    }

                    @Override
                    public void onComplete(int taskId, int status, String reason) {
                        Logger.d(TAG, "cloud plugin query ends with " + status + ": " + reason);
                        synchronized (plugins) {
                            notifyLoaded(listener, new ArrayList<>(loaded));
                        }
                    }
                });
    }

    /**
     * The cloud plugin manager, or null on a device without the plugin update service.
     */
    private static CloudPluginManager getCloudManager(Context context) {
        try {
            return CloudPluginManager.getInstance(context);
        } catch (NoExtAPIException e) {
            Logger.w(TAG, "no plugin update service: " + e.getMessage());
            return null;
        }
    }

    private static void notifyLoaded(OnLoadPluginDataListener listener, List<PluginInfo> loaded) {
        if (listener != null) {
            listener.onLoadComplete(loaded);
        }
    }

    private static PluginInfo toPluginInfo(BasicPluginInfo basicInfo) {
        PluginInfo pluginInfo = new PluginInfo();
        String name = basicInfo.getPluginName().orElse("");
        pluginInfo.setName(name);
        pluginInfo.setTitle(basicInfo.getDisplayName().orElse(name));
        pluginInfo.setBrief(basicInfo.getBriefDescription().orElse(""));
        pluginInfo.setIconDrawable(basicInfo.getIcon().orElse(null));
        // No address: the detail page takes the icon from here and asks for the details.
        pluginInfo.setIconUrl("");
        pluginInfo.setFileSize(basicInfo.getPluginPackageSize());
        pluginInfo.setVersion(basicInfo.getVersionCode());
        pluginInfo.setVersionInfo(basicInfo.getVersionName().orElse(""));
        pluginInfo.setType(TYPE_CLOUD_PLUGIN);
        int status;
        if (!basicInfo.isInstalled()) {
            status = PluginInfoConfiguration.PLUGIN_STATUS_DOWNLOAD;
        } else if (basicInfo.hasNewerVersion()) {
            status = PluginInfoConfiguration.PLUGIN_STATUS_UPDATE;
        } else {
            status = PluginInfoConfiguration.PLUGIN_STATUS_INSTALLED;
        }
        pluginInfo.setStatus(status);
        return pluginInfo;
    }

    /**
     * The plugin of this name as last loaded; one not loaded is known by its name alone.
     */
    public PluginInfo getPluginInfo(String pluginName) {
        synchronized (plugins) {
            PluginInfo pluginInfo = plugins.get(pluginName);
            if (pluginInfo == null) {
                pluginInfo = new PluginInfo();
                pluginInfo.setName(pluginName);
            }
            return pluginInfo;
        }
    }

    /**
     * Asks the market for a plugin's details; once they come, the kept plugin carries them and
     * the listener is told. After a failed query the listener is told with no details, so the
     * kept plugin shows as it is.
     */
    public static void requestDetailInfo(DetailLoadListener listener, String pluginName) {
        PluginLoader loader = instance;
        if (loader == null) {
            Logger.w(TAG, "requestDetailInfo before any plugin was loaded");
            return;
        }
        CloudPluginManager cloudManager = getCloudManager(loader.appContext);
        if (cloudManager == null) {
            return;
        }
        cloudManager.queryDetailInfo(pluginName, loader.appContext.getTheme(),
                (taskId, status, reason, info) -> {
                    if (status != CloudPluginManager.STATE_SUCCESS || !info.isPresent()) {
                        Logger.w(TAG, "detail query of " + pluginName + " failed: " + reason);
                        listener.onSuccess(null);
                        return;
                    }
                    loader.applyDetailInfo(pluginName, info.get());
                    listener.onSuccess(info.get());
                });
    }

    private void applyDetailInfo(String pluginName, DetailPluginInfo detailInfo) {
        PluginInfo pluginInfo = getPluginInfo(pluginName);
        detailInfo.getDetailDescription().ifPresent(pluginInfo::setDetail);
        detailInfo.getDeveloper().ifPresent(pluginInfo::setDeveloper);
        detailInfo.getPrice().ifPresent(pluginInfo::setPrice);
        detailInfo.getIcon().ifPresent(pluginInfo::setIconDrawable);
        List<Drawable> pictures = new ArrayList<>(detailInfo.getDetailPictureList().size());
        for (String picturePath : detailInfo.getDetailPictureList()) {
            Drawable picture = Drawable.createFromPath(picturePath);
            if (picture != null) {
                pictures.add(picture);
            }
        }
        pluginInfo.getDetailDrawables().clear();
        pluginInfo.getDetailDrawables().addAll(pictures);
    }

    /**
     * Installs a cloud plugin, over mobile data too when there is no Wi-Fi. Progress and the
     * result (installed, or to retry) reach the plugin info model's listeners by plugin name.
     */
    public void installPlugin(String pluginName) {
        RemotePluginInfoModel infoModel = RemotePluginInfoModel.getInstance(appContext);
        int networkPreferences = NetworkUtil.isWifi(appContext)
                ? CloudPluginManager.DOWNLOAD_WITH_WIFI : CloudPluginManager.DOWNLOAD_WITH_MOBILE;
        PluginInstallStateListener installStateListener = new PluginInstallStateListener() {
            @Override
            public void onStatus(int taskId, int status, String reason) {
                int pluginStatus = status == CloudPluginManager.STATE_SUCCESS
                        ? PluginInfoConfiguration.PLUGIN_STATUS_INSTALLED
                        : PluginInfoConfiguration.PLUGIN_STATUS_TO_RETRY;
                Logger.d(TAG, "install of " + pluginName + " ends with " + status + ": " + reason);
                getPluginInfo(pluginName).setStatus(pluginStatus);
                infoModel.update(pluginName, pluginStatus);
            }

            @Override
            public void onProcess(int taskId, int progress) {
                getPluginInfo(pluginName).setDownloadProgress(progress);
                infoModel.update(pluginName, progress, MAX_PROGRESS, false);
            }
        };
        CloudPluginManager cloudManager = getCloudManager(appContext);
        if (cloudManager == null) {
            installStateListener.onStatus(CloudPluginManager.INVALID_ID, CloudPluginManager.STATE_FAIL,
                    "no plugin update service");
            return;
        }
        cloudManager.installPlugin(pluginName, networkPreferences, installStateListener);
    }
}
