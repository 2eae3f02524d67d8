/*
 * Process-wide entry point for the plugin market's cloud side: it starts installs and uninstalls
 * through RxPluginUpdateManagerProxy, reads installed plugins through PluginManager and
 * LocalBasicInfoReader, and hands paged basic-info and detail-info queries to QueryTaskExecutor as
 * tasks. The cloud plugin list is fetched once, sorted by name and cached in mPluginList, which is
 * touched only while holding pluginListMutex; initPluginList() empties it so the next query
 * fetches again. Query and install methods return an id at once and report results later through
 * the supplied callback or listener.
 */
package com.hihonor.pluginmarket.model.cloud;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.hihonor.android.app.pluginmanager.CloudPluginInfo;
import com.hihonor.android.app.pluginmanager.PluginManager;
import com.hihonor.camera.utils.Logger;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class CloudPluginManager {
    private static final String TAG = ConstantValue.TAG_PREFIX + CloudPluginManager.class.getSimpleName();

    /**
     * Always ORed into the flags that installPlugin and unInstallPlugin pass to the update
     * manager.
     */
    private static final int FLAG_ONLY_PERFORM_BASE_DEXOPT = 0x00000008;
    /**
     * Volatile so the double-checked locking in getInstance() never exposes a half-built instance
     * to another thread.
     */
    private static volatile CloudPluginManager instance;

    /**
     * Orders the cached list by plugin name for paging, so "alpha" comes before "beta"; when
     * either name is null the pair is reported as equal.
     */
    private static final Comparator<CloudPluginInfo> CLOUD_PLUGIN_INFO_COMPARATOR = new Comparator<CloudPluginInfo>() {
        @Override
        public int compare(@NonNull CloudPluginInfo o1, @NonNull CloudPluginInfo o2) {
            if (o1.getPluginName() != null && o2.getPluginName() != null) {
                return o1.getPluginName().compareTo(o2.getPluginName());
            }
            return 0;
        }
    };

    /**
     * Held in initPluginList, while queryBasicInfo picks its source, and while onSuccess fills and
     * slices the list.
     */
    private final Object pluginListMutex = new Object();
    /**
     * sorted plugin brief infos copy from updateManager
     */
    private List<CloudPluginInfo> mPluginList;

    /**
     * context
     */
    private Context mAppContext;

    /**
     * rx plugin update manager
     */
    private RxPluginUpdateManagerProxy mUpdateManager;

    private CloudPluginManager(Context appContext) {
        mAppContext = appContext;
        DownloadAssistant.getInstance().init(mAppContext);
        mUpdateManager = new RxPluginUpdateManagerProxy();
        mUpdateManager.init(mAppContext);
        // Starts empty so the first queryBasicInfo fetches the full list from the cloud.
        mPluginList = new ArrayList<>(0);
        // log errors that can no longer be delivered to a disposed observer
        RxJavaPlugins.setErrorHandler(CloudPluginManager::logDisposedError);
    }

    private static void logDisposedError(Throwable e) {
        Logger.w(TAG, "observable is disposed while accept exception " + e.getMessage());
    }

    /**
     * Only the first call's context is used, reduced to the application context so the singleton
     * keeps no Activity alive; later calls return the same instance whatever they pass.
     */
    public static CloudPluginManager getInstance(@NonNull Context appContext) {
        if (null == instance) {
            synchronized (CloudPluginManager.class) {
                if (null == instance) {
                    instance = new CloudPluginManager(appContext.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void abortQuery(int id) {
        QueryTaskExecutor.getInstance().cancelTask(id);
    }

    /**
     * cancel plugin install.
     *
     * @return whether cancel is success.
     */
    public boolean cancelInstallPlugin(int sessionId) {
        Logger.info(TAG, "cancel install plugin with taskId {}", sessionId);
        return mUpdateManager.cancelInstall(sessionId);
    }

    /**
     * get installed plugin core info.
     */
    public List<CorePluginInfo> getInstalledPluginInfo(Resources.Theme theme) {
        // A name whose info cannot be read yields an empty Optional and is skipped, so the result
        // may be shorter than installedPlugins.
        String[] installedPlugins = PluginManager.getPluginNames(mAppContext);
        List<CorePluginInfo> resultList = new ArrayList<>(installedPlugins.length);
        for (String pluginName : installedPlugins) {
            LocalBasicInfoReader.readFromPlugin(mAppContext, pluginName, theme, 0L).ifPresent(resultList::add);
        }
        return resultList;
    }

    /**
     * get global plugin info by name.
     *
     * @param pluginName plugin identity.
     * @param theme      theme.
     * @return plugin info if exists.
     */
    public Optional<CorePluginInfo> getInstalledPluginInfo(@NonNull String pluginName, @NonNull Resources.Theme theme) {
        Optional<? extends CorePluginInfo> pluginInfo =
                LocalBasicInfoReader.readFromPlugin(mAppContext, pluginName, theme, 0L);
        // Rewrapped because Optional<? extends CorePluginInfo> is not assignable to
        // Optional<CorePluginInfo> under Java generics.
        return Optional.ofNullable(pluginInfo.isPresent() ? pluginInfo.get() : null);
    }

    /**
     * initialize plugin list.
     */
    public void initPluginList() {
        // The next queryBasicInfo then sees an empty cache and asks the update manager for the
        // whole list again.
        synchronized (pluginListMutex) {
            mPluginList.clear();
        }
    }

    /**
     * install plugin.
     *
     * @param pluginName           plugin name.
     * @param networkPreferences   network preferences. refer: DOWNLOAD_WITH_WIFI , DOWNLOAD_WITH_MOBILE
     * @param installStateListener callback.
     * @return return session id of this task.
     */
    public int installPlugin(@NonNull String pluginName, int networkPreferences,
                             @NonNull PluginInstallStateListener installStateListener) {
        Logger.info(TAG, "install plugin {}", pluginName);
        List<String> installPluginName = new ArrayList<>(1);
        installPluginName.add(pluginName);

        // Starts at 8 | 1, that is 9; only the mobile bit is tested, so networkPreferences 3 gives
        // 3 & 2 == 2 and flag 11, while 0 or 1 gives 9 | DOWNLOAD_WITH_WIFI, still 9 because that
        // constant is 0.
        int flag = FLAG_ONLY_PERFORM_BASE_DEXOPT | 1;
        if ((networkPreferences & DOWNLOAD_WITH_MOBILE) == DOWNLOAD_WITH_MOBILE) {
            flag |= DOWNLOAD_WITH_MOBILE;
        } else {
            flag |= DOWNLOAD_WITH_WIFI;
        }
        Logger.debug(TAG, "install plugin with tag {}", flag);
        return mUpdateManager.startInstall(installPluginName, flag, installStateListener);
    }

    /**
     * query for basic plugin info.
     *
     * @param theme    theme
     * @param startIdx start offset.
     * @param num      item num.
     * @param callback callback.
     * @return return id of this task.
     */
    public int queryBasicInfo(Resources.Theme theme, int startIdx, int num, @NonNull QueryBasicInfoCallback callback) {
        // Negative values are rejected up front; a zero count is allowed and ends in an empty
        // slice reported as success.
        if (startIdx < 0 || num < 0) {
            throw new IllegalArgumentException("query parameter error");
        }
        int taskId = QueryTaskExecutor.getInstance().obtainNewId();

        Single<List<CloudPluginInfo>> queryObservable;
        synchronized (pluginListMutex) {
            // The source is chosen under the lock but subscribed after it is released, so a slow
            // cloud call does not hold pluginListMutex; the cached path emits the shared list
            // itself.
            if (mPluginList.isEmpty()) {
                // should query for total plugin list.
                queryObservable = mUpdateManager.queryPluginBasicInfoByCategory(new ArrayList<>(0));
            } else {
                queryObservable = Single.just(mPluginList);
            }
        }
        // Single.just emits during subscribe, so on the cached path the callback or task
        // submission happens on the calling thread before taskId is returned.
        queryObservable.subscribe(new SingleObserver<List<CloudPluginInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // not need to save.
            }

            @Override
            public void onSuccess(@NonNull List<CloudPluginInfo> pluginInfoList) {
                synchronized (pluginListMutex) {
                    // Re-checked because several queries may have started while the list was
                    // empty; only the first result to arrive fills and sorts it, so entries are
                    // never added twice.
                    if (mPluginList.isEmpty()) {
                        mPluginList.addAll(pluginInfoList);
                        mPluginList.sort(CLOUD_PLUGIN_INFO_COMPARATOR);
                    }
                    int size = mPluginList.size();
                    // Both ends are clamped to the list size: with 10 entries, startIdx 8 and num
                    // 5 give start 8 and end 10, two items; startIdx 12 gives start and end 10, an
                    // empty slice.
                    int start = startIdx > size ? size : startIdx;
                    int end = (startIdx + num) > size ? size : (startIdx + num);
                    // Copied out of the subList view so the task keeps its own list even after
                    // initPluginList() clears mPluginList.
                    List<CloudPluginInfo> clipPluginList = new ArrayList<>(end - start);
                    clipPluginList.addAll(mPluginList.subList(start, end));
                    if (clipPluginList.isEmpty()) {
                        callback.onComplete(taskId, STATE_SUCCESS, "successful");
                        return;
                    }
                    BasicQueryTask task = new BasicQueryTask(taskId, mAppContext, mUpdateManager,
                            clipPluginList, callback);
                    task.setTheme(theme);
                    task.prepare();
                    QueryTaskExecutor.getInstance().putTask(task);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failed list fetch leaves the cache empty, so a later call tries the fetch
                // again.
                Logger.w(TAG, "error happens: " + e.getMessage());
                callback.onComplete(taskId, STATE_FAIL, "failed");
            }
        });
        return taskId;
    }

    /**
     * query for plugin detail info.
     *
     * @param targetPluginName plugin identity.
     * @param theme            theme.
     * @param callback         callback.
     * @return return id of this task.
     */
    public int queryDetailInfo(@NonNull String targetPluginName, Resources.Theme theme,
                               @NonNull QueryDetailInfoCallback callback) {
        // Needs no cached list; prepare() must come before putTask because execute() refuses an
        // unprepared task.
        int taskId = QueryTaskExecutor.getInstance().obtainNewId();
        DetailInfoQueryTask detailInfoQueryTask = new DetailInfoQueryTask(taskId, targetPluginName, mAppContext,
                mUpdateManager, callback);
        detailInfoQueryTask.setTheme(theme);
        detailInfoQueryTask.prepare();
        QueryTaskExecutor.getInstance().putTask(detailInfoQueryTask);
        return taskId;
    }

    /**
     * uninstall plugin.
     *
     * @param pluginName           plugin name.
     * @param installStateListener callback.
     * @return return session id of this task.
     */
    public int unInstallPlugin(@NonNull String pluginName, @NonNull PluginInstallStateListener installStateListener) {
        Logger.info(TAG, "unInstall plugin {}", pluginName);
        List<String> installPluginName = new ArrayList<>(1);
        installPluginName.add(pluginName);

        // 0 | 8 | 1, that is 9; the WiFi value adds no bits and uninstall takes no network
        // preference.
        int flag = DOWNLOAD_WITH_WIFI
                | FLAG_ONLY_PERFORM_BASE_DEXOPT
                | 1;

        Logger.debug(TAG, "uninstall plugin with tag {}", flag);
        return mUpdateManager.uninstall(installPluginName, flag, installStateListener);
    }

    /**
     * Status codes handed to query callbacks; DetailInfoQueryTask also reports
     * STATE_NETWORK_FAILED when the network is down or its wait ends without a result.
     */
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAIL = -11;
    public static final int STATE_NETWORK_FAILED = -1001;
    public static final int STATE_SPACE_NOT_ENOUGH = -5;

    public static final int INVALID_ID = -1;

    /**
     * Only DOWNLOAD_WITH_MOBILE is tested in installPlugin; WiFi, being 0, is the outcome whenever
     * that bit is clear.
     */
    public static final int DOWNLOAD_WITH_WIFI = 0;
    public static final int DOWNLOAD_WITH_MOBILE = 2;
}
