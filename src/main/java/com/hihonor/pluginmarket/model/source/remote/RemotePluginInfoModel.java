/*
 * Builds the list of preset camera-mode plugins from a JSON asset and installs plugin files by
 * copying them into the install directory. A singleton binds once to a plugin service in the
 * camera package, and the service is kept in a static field. Each load reads the China or global
 * asset, parses it with Gson and keeps only the plugins that pass the API-version check, the
 * service's support check, the style match and the tailor-mode check. Each kept plugin's texts and
 * status come from the service or from the plugin file's own resources. The result goes to the
 * last registered data listener, either directly or through PluginLoader. Progress and status
 * changes reach the registered listener lists through the two update methods.
 */
package com.hihonor.pluginmarket.model.source.remote;

import pluginloader.PluginLoader;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.FileInputStream;
import com.hihonor.camera2.utils.FileOutputStream;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.radar.CameraDftReporter;
import com.hihonor.pluginmarket.IPluginService;
import com.hihonor.pluginmarket.model.OnLoadPluginDataListener;
import com.hihonor.pluginmarket.model.PluginInfo;
import com.hihonor.pluginmarket.model.PluginInfoModel;
import com.hihonor.pluginmarket.model.PluginPackageManager;
import com.hihonor.pluginmarket.model.ProgressListener;
import com.hihonor.pluginmarket.model.StatusListener;
import com.hihonor.pluginmarket.model.data.Plugin;
import com.hihonor.pluginmarket.model.data.PluginCollection;
import com.hihonor.pluginmarket.util.ImageCacheConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plugin info model that reads the preset plugin lists and queries the camera's plugin service.
 */
public class RemotePluginInfoModel implements PluginInfoModel {

    private static final String TAG = "RemotePluginInfoModel";

    /**
     * Resource package that selects the "capture_mode_" fallback names in the title, brief and
     * detail lookups; every other package falls back to OBJECT_RECOGONITION_PLUGIN names.
     */
    private static final String PACKAGE_NAME_FOOD = "com.hihonor.camera2.mode.food";

    /**
     * Joined to OBJECT_RECOGONITION_PLUGIN to form the fallback title resource name, and used as a
     * switch label in getSingleInfoByTag.
     */
    private static final String TITLE_TAG = "tilte";

    private static final String BRIEF_TAG = "brief";

    private static final String DETAIL_TAG = "detail";

    private static final String DESC_TAG = "description";

    private static final String DEVELOPER_TAG = "developer";

    /**
     * Prefix of the fallback resource names used for any resource package other than
     * PACKAGE_NAME_FOOD.
     */
    private static final String OBJECT_RECOGONITION_PLUGIN = "capture_mode_objectrecogonition_";

    /**
     * Theme colour flag value that makes matchCurrentCameraStyle pick "dark" instead of "dm".
     */
    private static final int HONOR_THEME_DARK_COLOR_FLAG = 2;

    /**
     * Asset holding the China preset plugin list, read through getJson.
     */
    private static final String LOCAL_PRESET_PLUGIN_CONFIGRATION = "pluginlist.json";

    private static final String GLOBAL_PRESET_PLUGIN_CONFIGRATION = "pluginlist_global.json";

    /**
     * Buffer size in bytes for every stream copy here, so a 2500-byte file is moved in chunks of
     * 1024, 1024 and 452.
     */
    private static final int BYTE_UNIT = 1024;

    private static final String PACKAGE_NAME = "com.hihonor.camera";

    /**
     * Fully qualified service class inside PACKAGE_NAME; bindPluginInfoService pairs it with
     * PACKAGE_NAME to build an explicit ComponentName.
     */
    private static final String INSIDE_SERVICE_NAME =
            PACKAGE_NAME + ".controller.PluginInfoManagerService";

    /**
     * Milliseconds a load waits when the service is not yet bound; the wait happens once, with no
     * further retries.
     */
    private static final int DELAY_TIME = 500;

    /**
     * Static, so it is shared by every caller. It is null until onServiceConnected runs and again
     * after a disconnect, and every service helper below checks it for null first.
     */
    private static IPluginService pluginService;

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile RemotePluginInfoModel instance;

    /**
     * Progress listeners. The copy-on-write list lets update iterate a snapshot while listeners
     * are added or removed.
     */
    private CopyOnWriteArrayList<ProgressListener> observers = new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<StatusListener> statusListeners = new CopyOnWriteArrayList<>();

    private Gson gson;

    private Context appContext;

    /**
     * The listener from the most recent load call. A delayed load reports to whichever listener is
     * stored when it fires, not to the one it was started with.
     */
    private OnLoadPluginDataListener pluginDataListener;

    /**
     * False until the service connects; while false, matchCurrentCameraStyle always answers
     * "general".
     */
    private boolean isDmSupport;

    private PluginPackageManager pluginPackageManager;
    /**
     * Callbacks for the bind made in the constructor. Connect and disconnect only swap the shared
     * service reference, and connect also refreshes isDmSupport.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG, "IPluginService is connect");
            RemotePluginInfoModel.pluginService = IPluginService.Stub.asInterface(service);
            // Must come after the assignment above, because the static isDmSupport() reads
            // pluginService and would return false while it is still null.
            isDmSupport = RemotePluginInfoModel.isDmSupport();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.e(TAG, "Service has unexpectedly disconnected");
            // After this, every service helper falls back to null or false until the system
            // reconnects the binding.
            RemotePluginInfoModel.pluginService = null;
        }
    };

    /**
     * Keeps the context passed to the first getInstance call for the model's whole lifetime.
     * Binding starts here, so the service connects asynchronously some time after construction.
     */
    private RemotePluginInfoModel(Context context) {
        appContext = context;
        gson = new Gson();
        pluginPackageManager = new PluginPackageManager(appContext);
        bindPluginInfoService();
    }

    /**
     * Binds with BIND_AUTO_CREATE so the service is created if it is not running. Success shows up
     * only later through the connection callbacks.
     */
    private void bindPluginInfoService() {
        ComponentName componentName =
                new ComponentName(PACKAGE_NAME, INSIDE_SERVICE_NAME);
        Intent cameraAPIIntent = new Intent();
        cameraAPIIntent.setComponent(componentName);
        try {
            appContext.bindService(cameraAPIIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (ActivityNotFoundException cause) {
            Logger.e(TAG, CameraUtil.getExceptionMessage(cause));
        }
    }

    /**
     * Ignores null and duplicate listeners, so each listener receives each status update at most
     * once.
     */
    @Override
    public void addPluginStatusListener(StatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    @Override
    public synchronized void addProgressListener(ProgressListener listener) {
        if (listener != null && !observers.contains(listener)) {
            observers.add(listener);
        }
    }

    @Override
    public void cancelLoadingPluginFile(String fileName) {

    }

    @Override
    public void clearAllLoadingPluginFileTask() {

    }

    /**
     * Copies the file at the given path into the plugin install directory under the same file
     * name. Returns the new path on success and "" on an empty path, on a failure to create the
     * target or on an IOException. A target that already exists is written over rather than
     * recreated.
     */
    @Override
    public String copyPluginFileToInstallDirectory(String pluginFilePath) {
        if (TextUtils.isEmpty(pluginFilePath)) {
            return "";
        }
        File oldFile = new com.hihonor.camera2.utils.File(pluginFilePath);
        File installDirectory = ImageCacheConfiguration.getPluginInstallLocation(appContext);
        Logger.debug(TAG, "install directory = {} and path = {}", installDirectory.getPath(),
                pluginFilePath);
        String pluginFilePathName = "";
        com.hihonor.camera2.utils.File newFile =
                new com.hihonor.camera2.utils.File(installDirectory, oldFile.getName());
        boolean isSuccess = false;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // exists() is checked first so an already present target does not count as a creation
            // failure.
            if (newFile.exists() || newFile.createNewFile()) {
                Logger.debug(TAG, "plugin install path = {}", newFile.getPath());
                int byteRead;
                byte[] buf = new byte[BYTE_UNIT];
                fileInputStream = new FileInputStream(oldFile);
                fileOutputStream = new FileOutputStream(newFile);
                // read returns -1 at end of stream, so the loop stops there. A copy is marked
                // successful only when the loop finishes without throwing.
                while ((byteRead = fileInputStream.read(buf)) > 0) {
                    fileOutputStream.write(buf, 0, byteRead);
                }
                isSuccess = true;
            } else {
                CameraDftReporter.reportDownloadedCameraModeInstallFailEvent(oldFile.getName(),
                        newFile.getPath(), "create target file fail");
            }
        } catch (IOException cause) {
            Logger.e(TAG, "plugin install IOException:" + cause.getMessage());
            CameraDftReporter.reportDownloadedCameraModeInstallFailEvent(oldFile.getName(),
                    newFile.getPath(), cause.getMessage());
            // Delete the partially written target file
            if (!newFile.delete()) {
                Logger.w(TAG, "delete temp file failed");
            }
        } finally {
            // Both streams are closed in one try, so if closing the input throws, the output close
            // is skipped and only the log message records it.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException cause) {
                Logger.e(TAG, "from file or to close Exception");
            }
        }
        // The path is set only after the finally block, so a failed copy returns "" even though
        // the target file may remain when its delete fails.
        if (isSuccess) {
            pluginFilePathName = newFile.getPath();
        }
        return pluginFilePathName;
    }

    /**
     * Resolves a string resource by name from the given package. For example, key
     * "capture_mode_title" in package P yields that string. A null resources or key, or a name
     * that getIdentifier cannot find (it returns 0), gives "".
     */
    @Override
    public String getContentDescription(Resources resources, String key, String packageName) {
        String title;
        if (resources == null || key == null) {
            return "";
        }

        // Look up the string resource by name in the given package
        int titleId = resources.getIdentifier(key, "string", packageName);
        if (titleId <= 0) {
            return "";
        }

        title = resources.getString(titleId);
        return title;
    }

    /**
     * Starts the China list load. Unlike the preset variant, the listener is stored without a null
     * check, so a null listener means nobody is told directly.
     */
    @Override
    public void loadChinaPluginInfoList(OnLoadPluginDataListener listener) {
        pluginDataListener = listener;
        loadPluginInfoListByConfiguration(listener, LOCAL_PRESET_PLUGIN_CONFIGRATION, true);
    }

    /**
     * Returns at once for a null listener. Otherwise it loads the China preset list now if the
     * service is bound, or once after DELAY_TIME on the main thread if it is not.
     */
    @Override
    public void loadChinaPresetPluginInfoList(OnLoadPluginDataListener listener) {
        if (listener == null) {
            Logger.d(TAG, "listener = null");
            return;
        }
        pluginDataListener = listener;

        if (pluginService == null) {
            // The delayed run does not check the service again. If it is still unbound then,
            // isPluginSupported is false for every plugin and an empty list is delivered.
            new Handler(Looper.getMainLooper()).postDelayed(this::runChinaPresetLoad, DELAY_TIME);
        } else {
            getPresetPluginList(LOCAL_PRESET_PLUGIN_CONFIGRATION, true);
        }
    }

    private void runChinaPresetLoad() {
        getPresetPluginList(LOCAL_PRESET_PLUGIN_CONFIGRATION, true);
    }

    /**
     * Lambda target for the delayed load in loadPluginInfoListByConfiguration, so the asset name
     * and region flag are carried into the posted task.
     */
    private void loadPresetListDelayed(String json, boolean isChina) {
        getPresetPluginList(json, isChina);
    }

    /**
     * Shared delay-or-load-now logic for the non-preset China and global loads. The listener
     * parameter is not read; the result goes to the pluginDataListener field.
     */
    private void loadPluginInfoListByConfiguration(OnLoadPluginDataListener listener, String json, boolean isChina) {
        if (pluginService == null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> loadPresetListDelayed(json,
                    isChina), DELAY_TIME);
        } else {
            getPresetPluginList(json, isChina);
        }
    }

    /**
     * Same flow as loadChinaPluginInfoList with the global asset, and with the cosplay preset flag
     * always off because isChina is false.
     */
    @Override
    public void loadGlobalPluginInfoList(OnLoadPluginDataListener listener) {
        pluginDataListener = listener;
        loadPluginInfoListByConfiguration(listener, GLOBAL_PRESET_PLUGIN_CONFIGRATION, false);
    }

    @Override
    public void loadGlobalPresetPluginInfoList(OnLoadPluginDataListener listener) {
        if (listener == null) {
            Logger.d(TAG, "listener = null");
            return;
        }
        pluginDataListener = listener;
        if (pluginService == null) {
            new Handler(Looper.getMainLooper()).postDelayed(this::runGlobalPresetLoad, DELAY_TIME);
        } else {
            getPresetPluginList(GLOBAL_PRESET_PLUGIN_CONFIGRATION, false);
        }
    }

    private void runGlobalPresetLoad() {
        getPresetPluginList(GLOBAL_PRESET_PLUGIN_CONFIGRATION, false);
    }

    /**
     * Reads a whole asset into memory and decodes it as UTF-8. A missing or unreadable asset gives
     * "", which Gson turns into null in getPresetPluginList.
     */
    private String getJson(@NonNull Context context, String fileName) {
        InputStream fileInputStream = null;
        try {
            fileInputStream = context.getAssets().open(fileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[BYTE_UNIT];
            int len;
            while ((len = fileInputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
            }
            return new String(outputStream.toByteArray(), "UTF-8");
        } catch (IOException cause) {
            Logger.e(TAG, "output stream write exception.");
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException cause) {
                    Logger.e(TAG, "fileInputStream close exception.");
                }
            }
        }

        return "";
    }

    /**
     * Parses the asset, converts its first collection's plugins into PluginInfo objects and hands
     * them on. Delivery is synchronous without plugin support and goes through PluginLoader
     * otherwise.
     */
    private List<PluginInfo> getPresetPluginList(String json, boolean isChina) {
        String jsonData = getJson(appContext, json);
        List<PluginCollection> pluginCollections = gson.fromJson(jsonData,
                new TypeToken<List<PluginCollection>>() {
                }.getType());
        // Gson returns null for empty input, so this catches the "" that getJson gives on a read
        // failure; the returned list is then empty and the listener is not called.
        if (pluginCollections == null) {
            return new ArrayList<>(10);
        }
        // Only the first collection in the JSON array is read, and its type is stamped on every
        // PluginInfo built from it.
        PluginCollection pluginCollection = pluginCollections.get(0);
        List<Plugin> plugins = pluginCollection.getPluginList();
        String type = pluginCollection.getType();
        List<PluginInfo> presetPluginInfoList = getPluginInfoList(plugins, type);
        // Without camera plugin support the list goes straight to the listener. Otherwise it is
        // passed to PluginLoader, and the cosplay preset flag is honoured only for the China list.
        if (!AppUtil.isCameraPluginSupport()) {
            if (pluginDataListener != null) {
                pluginDataListener.onLoadComplete(presetPluginInfoList);
            }
            return presetPluginInfoList;
        }
        PluginLoader.getInstance(appContext).loadPresetPlugins(presetPluginInfoList, pluginDataListener,
                ArUtil.isCosplayModePreset() && isChina);
        return presetPluginInfoList;
    }

    @Override
    public void loadPictureList(List<String> pictureIdList) {

    }

    /**
     * Copies the plugin's file from its address into the install directory on a thread of its own,
     * through the ".tempplugin" file that the presenters make, telling the progress listeners as it
     * goes; then the mode is installed and added, and the plugin shows as installed. A failed copy
     * leaves the plugin to retry.
     */
    @Override
    public void loadPluginFile(PluginInfo pluginInfo) {
        // Each call starts its own thread named TAG, so progress and status callbacks reach
        // listeners off the main thread.
        new Thread(() -> copyPluginFile(pluginInfo), TAG).start();
    }

    /**
     * Writes into a ".tempplugin" sibling first and renames it over the final name only after a
     * full copy, so a half-written file never carries the plugin file name.
     */
    private void copyPluginFile(PluginInfo pluginInfo) {
        String name = pluginInfo.getName();
        File installDirectory = ImageCacheConfiguration.getPluginInstallLocation(appContext);
        File tempFile = new com.hihonor.camera2.utils.File(installDirectory,
                pluginInfo.getPluginFileName() + ".tempplugin");
        File pluginFile = new com.hihonor.camera2.utils.File(installDirectory, pluginInfo.getPluginFileName());
        // The download URL field holds a local path here: getPluginInfoList fills it from the
        // plugin file id.
        File source = new com.hihonor.camera2.utils.File(pluginInfo.getDownloadPluginFileUrl());
        // Length is read once up front and used both for progress totals and as the completeness
        // test after the loop.
        long total = source.length();
        long bytesRead = 0;
        boolean isCopied = false;
        try (FileInputStream fileInputStream = new FileInputStream(source);
             FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
            byte[] buf = new byte[BYTE_UNIT];
            int byteRead;
            while ((byteRead = fileInputStream.read(buf)) > 0) {
                fileOutputStream.write(buf, 0, byteRead);
                bytesRead += byteRead;
                // The last argument is true only on the chunk that reaches total. For a 2500-byte
                // source, listeners see (1024, 2500, false), (2048, 2500, false) and then (2500,
                // 2500, true).
                update(name, bytesRead, total, bytesRead == total);
            }
            // An empty source gives total 0, the loop never runs, and 0 == 0 counts as copied, so
            // an empty file is renamed into place.
            isCopied = bytesRead == total;
        } catch (IOException cause) {
            Logger.e(TAG, "plugin file load IOException:" + cause.getMessage());
        }
        // Short-circuit order matters: the rename is tried only after a complete copy, and any
        // failure reports, removes the temp file and sends status 10.
        if (!isCopied || !tempFile.renameTo(pluginFile)) {
            CameraDftReporter.reportDownloadedCameraModeInstallFailEvent(source.getName(),
                    pluginFile.getPath(), "load plugin file fail");
            if (!tempFile.delete()) {
                Logger.w(TAG, "delete temp file failed");
            }
            update(name, 10);
            return;
        }
        // Install is broadcast before add, both locally within the app, each carrying the plugin
        // name under "modeName"; status 7 is sent only after both.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(appContext);
        Intent installIntent = new Intent("com.hihonor.action_MODE_PLUGIN_INSTALL");
        installIntent.putExtra("modePluginFilePath", pluginFile.getPath());
        installIntent.putExtra("modeName", name);
        broadcastManager.sendBroadcast(installIntent);
        broadcastManager.sendBroadcast(new Intent("com.hihonor.action_MODE_PLUGIN_ADD").putExtra("modeName", name));
        update(name, 7);
    }

    @Override
    public void loadPluginInfoList(OnLoadPluginDataListener listener) {

    }

    @Override
    public void loadPluginResFile(PluginInfo pluginInfo) {

    }

    @Override
    public void removePluginStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    @Override
    public synchronized void removeProgressListener(ProgressListener listener) {
        observers.remove(listener);
    }

    /**
     * Synchronized, and iterates a snapshot of the copy-on-write list, so a listener may
     * unregister itself from inside its callback.
     */
    @Override
    public synchronized void update(String fileName, int status) {
        for (StatusListener listener : statusListeners) {
            listener.update(fileName, status);
        }
    }

    /**
     * Relays byte progress to each progress listener. copyPluginFile passes the "finished" test as
     * the last argument.
     */
    @Override
    public synchronized void update(String fileName, long current, long total, boolean isSupportResume) {
        for (ProgressListener listener : observers) {
            listener.update(fileName, current, total, isSupportResume);
        }
    }

    @Override
    public void updatePluginFileDownloads(String fileName) {

    }

    /**
     * Keeps a plugin only when all four checks pass: the API version is exactly "MAGIC", the
     * service supports its name, its style equals the current camera style and it is not a tailor
     * mode. Unsupported-by-service is also the answer while the service is unbound.
     */
    private List<PluginInfo> getPluginInfoList(List<Plugin> plugins, String type) {
        List<PluginInfo> pluginInfoList = new ArrayList<>(10);
        // Computed once per list, so a theme change during the loop does not mix styles.
        String style = matchCurrentCameraStyle();
        for (Plugin plugin : plugins) {
            boolean isPluginApiVersionMatchMagicVersion =
                    isPluginApiVersionMatchMagicVersion(plugin.getPluginApiVersion());
            if (isPluginApiVersionMatchMagicVersion && isPluginSupported(plugin.getName())
                    && style.equals(plugin.getStyle()) && !AppUtil.isTailorMode(plugin.getName())) {
                PluginInfo pluginInfo = getPluginBaseInfo(plugin);
                // Core fields
                pluginInfo.setType(type);
                pluginInfo.setPluginApiVersion(plugin.getPluginApiVersion());
                pluginInfo.setSupportDeviceModels(plugin.getSupportDeviceModels());
                pluginInfo.setVersion(SecurityUtil.parseLong(plugin.getVersion()));
                pluginInfo.setDownloadPluginFileUrl(plugin.getPluginFileId());
                pluginInfo.setDownloadPluginResUrl(plugin.getPluginResId());
                pluginInfo.setDownloads(0);
                pluginInfo.setVersionInfo("");
                pluginInfo.setIconUrl(plugin.getIconId());
                // Plugins that carry a file path get their texts from that file's resources. Those
                // without one keep the JSON or service texts set in getPluginBaseInfo.
                if (!TextUtils.isEmpty(pluginInfo.getDownloadPluginFileUrl())) {
                    // Read the texts from the plugin file's own resources
                    String pluginFilePath = pluginInfo.getDownloadPluginFileUrl();
                    // A path that fails validation drops the plugin from the list entirely rather
                    // than adding it without texts.
                    if (!ControllerLogger.isValidPath(pluginFilePath)) {
                        continue;
                    }
                    Resources resources = pluginPackageManager.createResources(
                            pluginPackageManager.createAssetManager(pluginFilePath));
                    if (resources == null) {
                        Logger.d(TAG, "load resources failed");
                    } else {
                        Logger.debug(TAG, "resPackageName = {} ", plugin.getResPackageName());
                        // The JSON title, brief, detail and developer values serve here as
                        // resource names, and are replaced by the looked-up strings. On a failed
                        // lookup they end up as "" or as the fallback resource.
                        pluginInfo.setTitle(getTitleInfo(resources, pluginInfo.getTitle(),
                                plugin.getResPackageName()));
                        pluginInfo.setBrief(getBriefInfo(resources, pluginInfo.getBrief(),
                                plugin.getResPackageName()));
                        pluginInfo.setDetail(getDetailInfo(resources, pluginInfo.getDetail(),
                                plugin.getResPackageName()));
                        pluginInfo.setDeveloper(getSingleInfoByTag(resources, pluginInfo.
                                getDeveloper(), plugin.getResPackageName(), DEVELOPER_TAG));
                    }
                }
                pluginInfoList.add(pluginInfo);
            }
        }
        return pluginInfoList;
    }

    /**
     * Copies the JSON fields and picks the status: 6 by default and 7 once the plugin passes the
     * check for its kind. For a built-in mode (no file id) the check is service visibility; for a
     * file plugin it is a non-empty version from the service.
     */
    private PluginInfo getPluginBaseInfo(Plugin plugin) {
        // Base info
        PluginInfo pluginInfo = new PluginInfo();
        pluginInfo.setPluginFileId(plugin.getPluginFileId());
        pluginInfo.setName(plugin.getName());
        pluginInfo.setPrice(plugin.getPrice());
        pluginInfo.setDeveloper(plugin.getDeveloper());
        pluginInfo.setTitle(plugin.getTitle());
        pluginInfo.setBrief(plugin.getBrief());
        pluginInfo.setDetail(plugin.getDetail());
        pluginInfo.setStyle(plugin.getStyle());
        pluginInfo.setPictureIdList(plugin.getPictureIdList());
        pluginInfo.setPluginResName(plugin.getPluginResName());
        if (plugin.getFileSize() != null) {
            pluginInfo.setFileSize(SecurityUtil.parseLong(plugin.getFileSize()));
        }
        pluginInfo.setOsgiVersion(plugin.getOsgiVersion());
        pluginInfo.setPluginFileName(plugin.getPluginFileName());
        pluginInfo.setStatus(6);
        // For built-in modes the service texts override the JSON ones, but only when non-empty. A
        // null reply, for example while unbound, keeps the JSON value.
        if (TextUtils.isEmpty(plugin.getPluginFileId())) {
            String title = getModeTitle(pluginInfo.getName());
            if (!TextUtils.isEmpty(title)) {
                pluginInfo.setTitle(title);
            }
            String brief = getModeBrief(pluginInfo.getName());
            if (!TextUtils.isEmpty(brief)) {
                pluginInfo.setBrief(brief);
            }
            String description = getModeDescription(pluginInfo.getName());
            if (!TextUtils.isEmpty(description)) {
                pluginInfo.setDetail(description);
            }
            String developer = getModeDeveloper();
            if (!TextUtils.isEmpty(developer)) {
                pluginInfo.setDeveloper(developer);
            }

            if (!isPluginModeVisible(pluginInfo.getName())) {
                return pluginInfo;
            }
        } else {
            // An unbound service or RemoteException yields null here, which leaves the plugin at
            // status 6.
            String pluginVersion = getPluginVersion(plugin.getPluginFileName(),
                    plugin.getName());
            Logger.debug(TAG, "preset plugin version = {}", pluginVersion);
            if (TextUtils.isEmpty(pluginVersion)) {
                pluginInfo.setStatus(6);
                return pluginInfo;
            }
        }
        pluginInfo.setStatus(7);
        return pluginInfo;
    }

    /**
     * Each service helper below follows one pattern: it returns the service's answer, or null or
     * false when the service is unbound or the call throws RemoteException.
     */
    private String getModeTitle(String pluginModeFile) {
        String title = null;
        try {
            if (pluginService != null) {
                title = pluginService.getPluginTitle(pluginModeFile);
            }
        } catch (RemoteException cause) {
            Logger.e(TAG, "getModeTitle has RemoteException:" + cause.getMessage());
        }
        return title;
    }

    private String getModeBrief(String pluginModeFile) {
        String brief = null;
        try {
            if (pluginService != null) {
                brief = pluginService.getPluginBrief(pluginModeFile);
            }
        } catch (RemoteException cause) {
            Logger.e(TAG, "getModeBrief has RemoteException:" + cause.getMessage());
        }
        return brief;
    }

    private String getModeDescription(String pluginModeFile) {
        String description = null;
        try {
            if (pluginService != null) {
                description = pluginService.getPluginDescription(pluginModeFile);
            }
        } catch (RemoteException cause) {
            Logger.e(TAG, "getModeDescription has RemoteException:" + cause.getMessage());
        }
        return description;
    }

    private String getModeDeveloper() {
        String developer = null;
        try {
            if (pluginService != null) {
                developer = pluginService.getPluginDeveloper();
            }
        } catch (RemoteException cause) {
            Logger.e(TAG, "getModeDeveloper has RemoteException:" + cause.getMessage());
        }
        return developer;
    }

    private String getPluginVersion(String pluginModeFileName, String pluginModeFile) {
        String version = null;
        try {
            if (pluginService != null) {
                version = pluginService.getPluginVersion(pluginModeFileName, pluginModeFile);
            }
        } catch (RemoteException cause) {
            Logger.e(TAG, "getPluginVersion has RemoteException:" + cause.getMessage());
        }
        return version;
    }

    private boolean isPluginSupported(String pluginModeFile) {
        try {
            if (pluginService != null) {
                return pluginService.isPluginSupported(pluginModeFile);
            }
        } catch (RemoteException cause) {
            Logger.e(TAG, "isPluginSupported has RemoteException:" + cause.getMessage());
        }
        return false;
    }

    /**
     * Judging camera style.
     *
     * @return the style name: "dark", "dm" or "general"
     */
    private String matchCurrentCameraStyle() {
        // With isDmSupport true, a flag of 2 gives "dark" and any other flag gives "dm"; with it
        // false the result is "general" regardless of theme.
        String currentStyle = "";
        if (isDmSupport) {
            int flag = UiUtil.getHwCameraThemeColorFlag();
            if (flag == HONOR_THEME_DARK_COLOR_FLAG) {
                currentStyle = "dark";
            } else {
                currentStyle = "dm";
            }
        } else {
            currentStyle = "general";
        }
        return currentStyle;
    }

    /**
     * Static because the connection callback calls it right after storing the service; it is false
     * whenever the service is null or the call fails.
     */
    private static boolean isDmSupport() {
        boolean isDmSupport = false;
        try {
            if (pluginService != null) {
                isDmSupport = pluginService.isDmSupport();
            }
        } catch (RemoteException cause) {
            Logger.e(TAG, "isDmSupport has RemoteException:" + cause.getMessage());
        }
        return isDmSupport;
    }

    private boolean isPluginModeVisible(String pluginModeFile) {
        boolean isVisible = false;
        try {
            if (pluginService != null) {
                isVisible = pluginService.isPluginModeVisible(pluginModeFile);
            }
        } catch (RemoteException cause) {
            Logger.e(TAG, "isPluginModeVisible has RemoteException:" + cause.getMessage());
        }
        return isVisible;
    }

    /**
     * The match is exact and case-sensitive, so "magic" or a null or empty version is rejected.
     */
    private boolean isPluginApiVersionMatchMagicVersion(String pluginApiVersion) {
        Logger.debug(TAG, "pluginApiVersion is = {}", pluginApiVersion);
        if (TextUtils.isEmpty(pluginApiVersion)) {
            return false;
        }
        return "MAGIC".equals(pluginApiVersion);
    }

    /**
     * Tries the JSON-supplied name first. Only if that resolves to nothing does it try the
     * food-specific or object-recognition fallback name in the same package.
     */
    private String getTitleInfo(Resources resources, String titleInfo, String resPackageName) {
        String title = getContentDescription(resources, titleInfo, resPackageName);
        // Fall back to the food or object recognition resource name
        if (TextUtils.isEmpty(title)) {
            String resName;
            if (PACKAGE_NAME_FOOD.equals(resPackageName)) {
                resName = "capture_mode_title";
            } else {
                resName = OBJECT_RECOGONITION_PLUGIN + TITLE_TAG;
            }
            title = getContentDescription(resources, resName, resPackageName);
        }
        Logger.debug(TAG, "title = {} ", title);
        return title;
    }

    /**
     * Same two-step lookup as getTitleInfo, with "capture_mode_brief" for the food package and the
     * object-recognition prefix plus "brief" for others.
     */
    private String getBriefInfo(Resources resources, String briefInfo, String resPackageName) {
        String brief = getContentDescription(resources, briefInfo, resPackageName);
        // Fall back to the food or object recognition resource name
        if (TextUtils.isEmpty(brief)) {
            String resName;
            if (PACKAGE_NAME_FOOD.equals(resPackageName)) {
                resName = "capture_mode_" + BRIEF_TAG;
            } else {
                resName = OBJECT_RECOGONITION_PLUGIN + BRIEF_TAG;
            }
            brief = getContentDescription(resources, resName, resPackageName);
        }
        Logger.debug(TAG, "brief = {} ", brief);
        return brief;
    }

    /**
     * Same two-step lookup, with the fallback built from DESC_TAG, so the resource searched is
     * "...description" rather than "...detail".
     */
    private String getDetailInfo(Resources resources, String detailInfo, String resPackageName) {
        String description = getContentDescription(resources, detailInfo, resPackageName);

        // Fall back to the food or object recognition resource name
        if (TextUtils.isEmpty(description)) {
            String resName;
            if (PACKAGE_NAME_FOOD.equals(resPackageName)) {
                resName = "capture_mode_" + DESC_TAG;
            } else {
                resName = OBJECT_RECOGONITION_PLUGIN + DESC_TAG;
            }
            description = getContentDescription(resources, resName, resPackageName);
        }
        Logger.debug(TAG, "description = {} ", description);
        return description;
    }

    /**
     * Looks up the given name first. The tag's "capture_mode_" fallback is tried only when that
     * name itself is empty, not when its lookup fails. For DEVELOPER_TAG with an empty name, the
     * result comes from "capture_mode_developer".
     */
    private String getSingleInfoByTag(Resources resources, String enInfo, String resPackageName,
                                      String tag) {
        String singleInfo = getContentDescription(resources, enInfo, resPackageName);

        if (TextUtils.isEmpty(enInfo)) {
            // Fall back to the default resource name for the tag
            String resName;
            switch (tag) {
                case TITLE_TAG:
                    resName = "capture_mode_title";
                    singleInfo = getContentDescription(resources, resName, resPackageName);
                    break;
                case BRIEF_TAG:
                    resName = "capture_mode_" + BRIEF_TAG;
                    singleInfo = getContentDescription(resources, resName, resPackageName);
                    break;
                case DETAIL_TAG:
                    resName = "capture_mode_" + DESC_TAG;
                    singleInfo = getContentDescription(resources, resName, resPackageName);
                    break;
                case DEVELOPER_TAG:
                    resName = "capture_mode_" + DEVELOPER_TAG;
                    singleInfo = getContentDescription(resources, resName, resPackageName);
                    break;
                // An unknown tag leaves singleInfo as the result of the first lookup.
                default:
                    Logger.d(TAG, "no tag switch");
                    break;
            }
        }
        Logger.debug(TAG, "title is = {} and resPackageName is = {}",
                singleInfo, resPackageName);
        return singleInfo;
    }

    /**
     * Return instance  object.
     *
     * @param context which context
     * @return instance object
     */
    public static RemotePluginInfoModel getInstance(Context context) {
        // Double-checked locking: the outer check avoids locking once created, and the inner check
        // stops two threads that both saw null from building two instances and binding twice.
        if (instance == null) {
            synchronized (RemotePluginInfoModel.class) {
                if (instance == null) {
                    instance = new RemotePluginInfoModel(context);
                }
            }
        }
        return instance;
    }
}
