// Stand-in for the device's vendor framework class
// com.hihonor.android.app.pluginmanager.PluginUpdateManager: the device's plugin update service. It
// answers from the plugin market's server that the device setting hn_camera_grs_url names: the list
// plugins.json there (one object a plugin: pluginName, versionCode, pluginCategory, mediaUrl,
// mediaSha256, changelogUrl, changelogSha256, packageUrl; addresses relative to the server) and the
// files it names. A plugin is installed as <pluginName>.apk in the device's plugin folder and, as the
// device's installer makes it, one of the app's splits (its name and file) at the list's versionCode.
// Without the setting the device has no plugin update service, and getInstance reports the extension
// API as missing.
// Answers come on a thread of their own, as a binder's do.

package com.hihonor.android.app.pluginmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.RemoteException;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.android.content.pm.ApplicationInfoEx;
import com.hihonor.android.util.NoExtAPIException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginUpdateManager {
    private static final String SERVER_SETTING = "hn_camera_grs_url";

    private static final String[] URL_KEYS = {"mediaUrl", "changelogUrl", "packageUrl"};

    private static final AtomicInteger TASK_IDS = new AtomicInteger();

    private final Context context;

    private final Set<Integer> cancelled = ConcurrentHashMap.newKeySet();

    private PluginUpdateManager(Context context) {
        this.context = context;
    }

    public static PluginUpdateManager getInstance(Context context) {
        if (serverUrl(context) == null) {
            throw new NoExtAPIException("plugin update service is not supported on this device");
        }
        return new PluginUpdateManager(context.getApplicationContext());
    }

    private static String serverUrl(Context context) {
        return Settings.System.getString(context.getContentResolver(), SERVER_SETTING);
    }

    /**
     * The folder of the plugins installed on the device.
     */
    static File pluginDir(Context context) {
        return context.getDir("device_plugins", Context.MODE_PRIVATE);
    }

    /**
     * The server's plugin list, with the addresses made whole; entries of other names are left out
     * when names are given.
     */
    private List<JsonObject> readList(List<String> names) throws IOException {
        String server = serverUrl(context);
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/plugins.json").openConnection();
        List<JsonObject> entries = new ArrayList<>();
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonArray list = JsonParser.parseReader(reader).getAsJsonArray();
            for (JsonElement element : list) {
                JsonObject entry = element.getAsJsonObject();
                for (String key : URL_KEYS) {
                    if (entry.has(key) && !entry.get(key).getAsString().contains("://")) {
                        entry.addProperty(key, server + "/" + entry.get(key).getAsString());
                    }
                }
                if (names == null || names.contains(entry.get("pluginName").getAsString())) {
                    entries.add(entry);
                }
            }
        } finally {
            connection.disconnect();
        }
        return entries;
    }

    private <T> List<T> read(List<String> names, Class<T> type) throws IOException {
        Gson gson = new Gson();
        List<T> result = new ArrayList<>();
        for (JsonObject entry : readList(names)) {
            result.add(gson.fromJson(entry, type));
        }
        return result;
    }

    private interface Answer {
        void run() throws IOException, RemoteException;
    }

    private static void answer(Answer answer, Failure failure) {
        new Thread(() -> {
            try {
                answer.run();
            } catch (IOException | RemoteException e) {
                failure.tell(e.getMessage());
            }
        }, "PluginUpdateService").start();
    }

    private interface Failure {
        void tell(String message);
    }

    private static void tellStatus(IPluginQueryCallback callback, int status, String message) {
        try {
            callback.onStatus(-1, status, message);
        } catch (RemoteException e) {
            // the caller is gone
        }
    }

    public void queryPluginBasicInfoByCategory(List<String> categories, IPluginQueryCallback callback) {
        answer(() -> {
            List<CloudPluginInfo> result = new ArrayList<>();
            for (CloudPluginInfo info : read(null, CloudPluginInfo.class)) {
                if (categories.isEmpty() || info.getPluginCategory().stream().anyMatch(categories::contains)) {
                    result.add(info);
                }
            }
            callback.onResult(0, result);
        }, message -> tellStatus(callback, -2, message));
    }

    public void queryPluginBasicInfoByName(List<String> names, IPluginQueryCallback callback) {
        answer(() -> callback.onResult(0, read(names, CloudPluginInfo.class)),
                message -> tellStatus(callback, -2, message));
    }

    public void queryPluginDetailInfo(List<String> names, IPluginQueryDetailCallback callback) {
        answer(() -> callback.onResult(0, read(names, CloudPluginDetailInfo.class)), message -> {
            try {
                callback.onStatus(-1, -2, message);
            } catch (RemoteException e) {
                // the caller is gone
            }
        });
    }

    /**
     * Downloads each plugin's package into the device's plugin folder, telling the progress (0 to 100)
     * and then the status: 0 when all are installed, -1 when the server has no such plugin, -6 when a
     * download failed, -4 when cancelled.
     */
    public int startInstall(List<String> names, int range, IPluginUpdateStateListener listener) {
        int taskId = TASK_IDS.incrementAndGet();
        answer(() -> {
            List<JsonObject> entries = readList(names);
            if (entries.size() != names.size()) {
                listener.onStatus(taskId, -1, "no such plugin on the server");
                return;
            }
            for (JsonObject entry : entries) {
                File target = new File(pluginDir(context), entry.get("pluginName").getAsString() + ".apk");
                if (!download(taskId, entry.get("packageUrl").getAsString(), target, listener)) {
                    target.delete();
                    listener.onStatus(taskId, -4, "install cancelled");
                    return;
                }
                addSplit(entry.get("pluginName").getAsString(), target, entry.get("versionCode").getAsLong());
            }
            listener.onStatus(taskId, 0, "success");
        }, message -> tellState(listener, taskId, -6, message));
        return taskId;
    }

    /**
     * Makes the installed plugin one of the app's splits, at its version.
     */
    private void addSplit(String name, File file, long versionCode) {
        ApplicationInfoEx.setSplitVersionCode(name, versionCode);
        ApplicationInfo info = context.getApplicationInfo();
        List<String> names = info.splitNames == null ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList(info.splitNames));
        if (!names.contains(name)) {
            List<String> files = info.splitSourceDirs == null ? new ArrayList<>()
                    : new ArrayList<>(Arrays.asList(info.splitSourceDirs));
            names.add(name);
            files.add(file.getPath());
            info.splitSourceDirs = files.toArray(new String[0]);
            info.splitNames = names.toArray(new String[0]);
        }
    }

    private boolean download(int taskId, String url, File target, IPluginUpdateStateListener listener)
            throws IOException, RemoteException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            long length = connection.getContentLengthLong();
            long done = 0;
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                if (cancelled.remove(taskId)) {
                    return false;
                }
                out.write(buffer, 0, count);
                done += count;
                listener.onProgress(taskId, length > 0 ? (int) (done * 100 / length) : 0);
            }
        } finally {
            connection.disconnect();
        }
        return true;
    }

    private static void tellState(IPluginUpdateStateListener listener, int taskId, int status, String message) {
        try {
            listener.onStatus(taskId, status, message);
        } catch (RemoteException e) {
            // the caller is gone
        }
    }

    /**
     * Removes each plugin from the device's plugin folder: status 0, or -1 for one not installed.
     */
    public int uninstall(List<String> names, int range, IPluginUpdateStateListener listener) {
        int taskId = TASK_IDS.incrementAndGet();
        answer(() -> {
            for (String name : names) {
                if (!new File(pluginDir(context), name + ".apk").delete()) {
                    listener.onStatus(taskId, -1, name + " is not installed");
                    return;
                }
            }
            listener.onProgress(taskId, 100);
            listener.onStatus(taskId, 0, "success");
        }, message -> tellState(listener, taskId, -1, message));
        return taskId;
    }

    public boolean cancelInstall(int taskId) {
        return cancelled.add(taskId);
    }
}
