/*
 * Adapts the callback-based PluginUpdateManager to RxJava Singles and normalizes its status codes.
 * Each query method returns a Single that, on every subscription, issues a new SDK request with a
 * fresh callback stub. onResult completes the Single with the returned list, and onStatus fails it
 * with a PluginUpdateException when translateHwSdkState marks the status as reportable. Install
 * and uninstall forward progress unchanged and pass translated statuses to a
 * PluginInstallStateListener; init must run first, since every SDK call goes through
 * mPluginUpdateManager, which only init assigns.
 */
package com.hihonor.pluginmarket.model.cloud;

import android.content.Context;
import android.util.Pair;

import com.hihonor.android.app.pluginmanager.CloudPluginDetailInfo;
import com.hihonor.android.app.pluginmanager.CloudPluginInfo;
import com.hihonor.android.app.pluginmanager.IPluginQueryCallback;
import com.hihonor.android.app.pluginmanager.IPluginQueryDetailCallback;
import com.hihonor.android.app.pluginmanager.IPluginUpdateStateListener;
import com.hihonor.android.app.pluginmanager.PluginUpdateManager;
import com.hihonor.camera.utils.Logger;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.internal.operators.single.SingleCreate;

import java.util.ArrayList;
import java.util.List;

/**
 * PluginUpdateManager代理，将对应接口转成Rx风格
 */
class RxPluginUpdateManagerProxy {
    private static final String TAG = "PluginMarket_" + RxPluginUpdateManagerProxy.class.getSimpleName();

    /**
     * Holds first = whether the status should be reported, second = the translated state code,
     * third = the message to report.
     */
    private static class Tuple<F, S, T> extends Pair<F, S> {
        final T third;

        Tuple(final F first, final S second, final T third) {
            super(first, second);
            this.third = third;
        }
    }

    private PluginUpdateManager mPluginUpdateManager;

    /**
     * Positive statuses give (false, 0, message) and are ignored by every caller. Other statuses
     * are reported with a mapped code: -100, -99, -6, -3 and -2 become -1001, -5 stays -5, 0 stays
     * 0, and anything else becomes -11. For example, status -6 with message m yields (true, -1001,
     * "download plugin failed"), and status -7 yields (true, -11, m).
     */
    static private Tuple<Boolean, Integer, String> translateHwSdkState(final int status, final String message) {
        if (status > 0) {
            Logger.debug(TAG, "no need to report status {} message{}", status, message);
            return new Tuple<>(false, 0, message);
        }
        String reportMessage = message;
        // Only -6 has its message replaced; every other reported status keeps the SDK message.
        if (status == -6) {
            // 修改错误message
            Logger.w(TAG, "message: download plugin failed.");
            reportMessage = "download plugin failed";
        } else {
            Logger.w(TAG, "status " + status + " error: " + message);
        }
        int pluginUpdateState = 0;
        switch (status) {
            case -100:
            case -99:
            case -6:
                pluginUpdateState = -1001;
                break;
            case -5:
                pluginUpdateState = -5;
                break;
            case -3:
            case -2:
                pluginUpdateState = -1001;
                break;
            // Status 0 still counts as reported, so the query callbacks turn it into an error
            // carrying code 0.
            case 0:
                pluginUpdateState = 0;
                break;

            default:
                pluginUpdateState = -11;
                break;
        }
        return new Tuple<>(true, pluginUpdateState, reportMessage);
    }

    /**
     * Starts the category query; the emitter is completed later from the SDK callback, not from
     * this method.
     */
    private void doQueryPluginBasicInfoByCategory(
        List<String> categories, SingleEmitter<List<CloudPluginInfo>> emitter
    ) {
        Logger.d(TAG, "begin queryPluginBasicInfoByCategory");
        mPluginUpdateManager.queryPluginBasicInfoByCategory(
            categories,
            new IPluginQueryCallback.Stub() {
                @Override
                public void onResult(int resultCode, List<CloudPluginInfo> result) {
                    // A null result is replaced by an empty list, so subscribers receive a list,
                    // never null; non-null results are only logged per plugin before being
                    // emitted.
                    if (result != null) {
                        result.stream()
                            .forEach(plugin ->
                                Logger.debug(TAG, "plugin name {} versionCode {} category {}", plugin.getPluginName(),
                                    plugin.getVersionCode(), plugin.getPluginCategory().toString()));
                    } else {
                        result = new ArrayList<>(0);
                    }
                    Logger.info(TAG, "queryPluginBasicInfoByCategory return plugin size {}", result.size());
                    // A Single emitter delivers only its first terminal signal, so if onStatus
                    // already failed it, this success does not reach the subscriber.
                    emitter.onSuccess(result);
                }

                @Override
                public void onStatus(int taskId, int status, String msg) {
                    Logger.debug(TAG, "queryPluginBasicInfoByCategory {} task status {} with message {}", taskId,
                        status, msg);
                    Tuple<Boolean, Integer, String> taskStatus = translateHwSdkState(status, msg);
                    if (taskStatus.first) {
                        // Failing the Single ends the query; the task id and the translated code
                        // travel in the exception.
                        emitter.onError(new PluginUpdateException(taskId, taskStatus.second, taskStatus.third));
                    }
                }
            }
        );
    }

    /**
     * Same callback handling as the category query, but the plugins are selected by name.
     */
    private void doQueryPluginBasicInfoByName(
        List<String> names, SingleEmitter<List<CloudPluginInfo>> emitter
    ) {
        Logger.d(TAG, "begin queryPluginBasicInfoByName");
        mPluginUpdateManager.queryPluginBasicInfoByName(
            names,
            new IPluginQueryCallback.Stub() {
                @Override
                public void onResult(int resultCode, List<CloudPluginInfo> result) {
                    if (result != null) {
                        result.stream()
                            .forEach(plugin ->
                                Logger.debug(TAG, "plugin name {} versionCode {} category {}", plugin.getPluginName(),
                                    plugin.getVersionCode(), plugin.getPluginCategory().toString()));
                    } else {
                        result = new ArrayList<>(0);
                    }
                    Logger.info(TAG, "queryPluginBasicInfoByName return plugin size {}", result.size());
                    emitter.onSuccess(result);
                }

                @Override
                public void onStatus(int taskId, int status, String msg) {
                    Logger.debug(TAG, "queryPluginBasicInfoByName {} task status {} with message {}", taskId,
                        status, msg);
                    Tuple<Boolean, Integer, String> taskStatus = translateHwSdkState(status, msg);
                    if (taskStatus.first) {
                        emitter.onError(new PluginUpdateException(taskId, taskStatus.second, taskStatus.third));
                    }
                }
            }
        );
    }

    private void doQueryPluginDetailInfo(
        List<String> names, SingleEmitter<List<CloudPluginDetailInfo>> emitter
    ) {
        Logger.d(TAG, "begin queryPluginDetailInfo");
        mPluginUpdateManager.queryPluginDetailInfo(
            names,
            new IPluginQueryDetailCallback.Stub() {
                @Override
                public void onResult(int resultCode, List<CloudPluginDetailInfo> result) {
                    if (result != null) {
                        result.stream()
                            .forEach(plugin ->
                                Logger.debug(TAG,
                                    "detail plugin name {} versionCode {} media url {}, changelog url {}",
                                    plugin.getPluginName(),
                                    plugin.getVersionCode(), plugin.getMediaUrl(), plugin.getChangelogUrl()));
                    } else {
                        // An empty list here reaches QueryTask.findCloudDetailInfo, which turns it
                        // into a -11 error.
                        result = new ArrayList<>(0);
                    }
                    Logger.i(
                        TAG,
                        "query detail returned size " + result.size()
                    );
                    emitter.onSuccess(result);
                }

                @Override
                public void onStatus(int taskId, int status, String msg) {
                    Logger.debug(TAG, "queryPluginDetailInfo {} task status {} with message {}", taskId,
                        status, msg);
                    Tuple<Boolean, Integer, String> taskStatus = translateHwSdkState(status, msg);
                    if (taskStatus.first) {
                        emitter.onError(new PluginUpdateException(taskId, taskStatus.second, taskStatus.third));
                    }
                }
            }
        );
    }

    /**
     * Static bridge that runs the category query on the given proxy with the given emitter.
     */
    public static void invokeQueryPluginBasicInfoByCategory(
        RxPluginUpdateManagerProxy t, List<String> categories, SingleEmitter<List<CloudPluginInfo>> emitter
    ) {
        t.doQueryPluginBasicInfoByCategory(categories, emitter);
    }

    /**
     * Passes the task id straight to the SDK and returns its result unchanged.
     */
    boolean cancelInstall(final int taskId) {
        return mPluginUpdateManager.cancelInstall(taskId);
    }

    void init(final Context context) {
        mPluginUpdateManager = PluginUpdateManager.getInstance(context);
    }

    /**
     * 查询插件基本信息(流转换，每次重新创建任务)
     */
    Single<List<CloudPluginInfo>> queryPluginBasicInfoByCategory(
        List<String> categories
    ) {
        // Subscribing calls invokeQueryPluginBasicInfoByCategory with this proxy; building the
        // Single itself contacts nothing.
        SingleOnSubscribe<List<CloudPluginInfo>> subscribe
            = emitter -> invokeQueryPluginBasicInfoByCategory(
            this,
            categories, emitter
        );
        return new SingleCreate<>(subscribe);
    }

    /**
     * 按名称查询插件基本信息
     */
    Single<List<CloudPluginInfo>> queryPluginBasicInfoByName(
        List<String> names
    ) {
        return new SingleCreate<List<CloudPluginInfo>>(
            emitter -> doQueryPluginBasicInfoByName(names, emitter)
        );
    }

    Single<List<CloudPluginDetailInfo>> queryPluginDetailInfo(
        List<String> names
    ) {
        // Returns a Single of detail records; the SDK request is sent only once it is subscribed.
        return new SingleCreate<List<CloudPluginDetailInfo>>(
            emitter -> doQueryPluginDetailInfo(names, emitter)
        );
    }

    /**
     * 开始安装插件
     */
    int startInstall(
        final List<String> names,
        final int range,
        final PluginInstallStateListener listener
    ) {
        // Returns the SDK's startInstall value directly. Progress reaches the listener as-is,
        // while statuses go through translateHwSdkState and only reportable ones are forwarded
        // with the translated code and message.
        return mPluginUpdateManager.startInstall(
            names, range, new IPluginUpdateStateListener.Stub() {
                @Override
                public void onProgress(int taskId, int progress) {
                    listener.onProcess(taskId, progress);
                }

                @Override
                public void onStatus(int taskId, int status, String msg) {
                    Tuple<Boolean, Integer, String> taskStatus = translateHwSdkState(status, msg);
                    if (taskStatus.first) {
                        listener.onStatus(taskId, taskStatus.second, taskStatus.third);
                    }
                }
            }
        );
    }

    int uninstall(
        final List<String> names, final int range, final PluginInstallStateListener listener
    ) {
        // Mirrors startInstall for removal: positive statuses are dropped and others are forwarded
        // as translated codes, for example -5 as -5 and -99 as -1001.
        return mPluginUpdateManager.uninstall(
            names,
            range,
            new IPluginUpdateStateListener.Stub() {
                @Override
                public void onProgress(int taskId, int progress) {
                    listener.onProcess(taskId, progress);
                }

                @Override
                public void onStatus(int taskId, int status, String msg) {
                    Tuple<Boolean, Integer, String> taskStatus = translateHwSdkState(status, msg);
                    if (taskStatus.first) {
                        listener.onStatus(taskId, taskStatus.second, taskStatus.third);
                    }
                }
            }
        );
    }
}
