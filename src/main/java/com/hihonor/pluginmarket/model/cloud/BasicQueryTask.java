/*
 * Runs one query for the basic details of a list of cloud plugins and reports them through a
 * QueryBasicInfoCallback. prepare reads local details of the installed plugins and builds a cold
 * Observable. For each plugin, that Observable either parses the cached info XML, or clears the
 * cache, fetches the cloud detail and info file, and then parses the XML. execute subscribes and,
 * if the stream has not ended yet, blocks the QueryTaskExecutor until onComplete or onError calls
 * unBlockExecutor. Each cloud provider is matched against the installed entries to set its
 * installed and newer-version flags.
 */
package com.hihonor.pluginmarket.model.cloud;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.android.app.pluginmanager.CloudPluginInfo;
import com.hihonor.android.app.pluginmanager.PluginManager;
import com.hihonor.camera.utils.Logger;
import com.hihonor.pluginmarket.model.cloud.info.provider.PluginInfoProvider;
import com.hihonor.pluginmarket.model.cloud.info.provider.XmlPluginInfoProvider;
import com.hihonor.pluginmarket.model.cloud.utils.LanguageUtil;
import com.hihonor.pluginmarket.util.NetworkUtil;
import com.hihonor.pluginmarket.model.cloud.utils.PluginCheckUtil;
import com.hihonor.pluginmarket.model.cloud.utils.PluginFileUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

class BasicQueryTask extends QueryTask {

    private static final String TAG = "PluginMarket_BasicQueryTask";
    private List<CloudPluginInfo> mTargetPlugins;
    /**
     * Filled by onNext with one BasicInfoReader per provider that has a plugin name, and sent
     * whole in onComplete.
     */
    private List<BasicPluginInfo> mResultInfos;

    /**
     * Local details of installed plugins, filled during prepare. They are used for version
     * comparison and are the only result sent on error.
     */
    private List<BasicPluginInfo> mInstalledInfos;
    private QueryBasicInfoCallback mCallback;
    private Observable<List<PluginInfoProvider>> mObservable;

    BasicQueryTask(int taskId, @NonNull Context context,
                   @NonNull RxPluginUpdateManagerProxy proxy, @NonNull List<CloudPluginInfo> plugins,
                   @NonNull QueryBasicInfoCallback callback) {
        super(taskId, context, proxy);

        mTargetPlugins = new ArrayList<>(plugins.size());
        mTargetPlugins.addAll(plugins);
        mResultInfos = new ArrayList<>(plugins.size());
        mInstalledInfos = new ArrayList<>(plugins.size());
        mCallback = callback;
    }

    @Override
    void prepare() {
        build();
        // The language is set after build, yet the XML readers still see it, because the
        // Observable is cold and its per-plugin work runs only when execute subscribes.
        mLanguage = LanguageUtil.chooseLanguage();
    }

    @Override
    void execute() {
        if (mObservable == null) {
            throw new IllegalStateException("must call prepare firstly");
        }
        Logger.info(TAG, "basic info task {} start to execute.", mTaskId);

        // mIsFinished is cleared before subscribing. If the stream ends inside doSubscribe,
        // unBlockExecutor has already set the flag and the block below is skipped. unBlockExecutor
        // also calls lock() before changing the flag.
        QueryTaskExecutor.getInstance().lock();
        mIsFinished = false;

        doSubscribe();

        if (!mIsFinished) {
            mIsExecutorBlockedByThis = true;
            QueryTaskExecutor.getInstance().block();
            mIsExecutorBlockedByThis = false;
        }
        // If the task is still unfinished after block returns, neither onComplete nor onError ran,
        // so the callback gets -1001 with "query failed".
        if (!mIsFinished) {
            Logger.i(TAG, "thread wait finished.");
            mCallback.onComplete(mTaskId, -1001, "query failed");
        }
        QueryTaskExecutor.getInstance().unLock();

        Logger.info(TAG, "basic info task {} end.", mTaskId);
    }

    private void build() {
        String[] allInstalledPluginName = PluginManager.getPluginNames(mAppContext);
        // views collects only the installed subset, while cloudPluginList receives every target
        // plugin, installed or not.
        List<CloudPluginInfo> views = new ArrayList<>(0);
        List<CloudPluginInfo> cloudPluginList = new ArrayList<>(1);
        for (CloudPluginInfo plugin : mTargetPlugins) {
            Logger.d(TAG, "build add " + plugin.getPluginName());
            cloudPluginList.add(plugin);
            if (PluginCheckUtil.isPluginInstalled(plugin.getPluginName(), allInstalledPluginName)) {
                views.add(plugin);
            }
        }

        processInstalledPlugin(views);
        mObservable = processCloudPlugins(cloudPluginList)
                .buffer(mTargetPlugins.size());
    }
    private void processPluginInfoProvider(PluginInfoProvider pluginInfoProvider) {
        // onNext skips providers without a name, so get() has a value here.
        BasicPluginInfo installedDetail = getInstalledInfo(pluginInfoProvider.getPluginName()
                .get()).orElse(null);
        boolean installed = installedDetail != null;
        boolean hasNewerVersion = installedDetail != null
                && pluginInfoProvider.getVersionCode() > installedDetail.getVersionCode();
        // 未安装的插件也视为有新版本
        hasNewerVersion = !installed || hasNewerVersion;

        BasicInfoReader infoReader = new BasicInfoReader(pluginInfoProvider, installed,
                hasNewerVersion);
        Logger.d(TAG, "onNext pluginName = " + pluginInfoProvider.getPluginName()
                .get());
        Logger.d(TAG, "onNext isInstalled = " + installed);
        Logger.d(TAG, "onNext hasNewerVersion = " + hasNewerVersion);
        mResultInfos.add(infoReader);
    }

    private Optional<BasicPluginInfo> getInstalledInfo(String pluginName) {
        // The first installed entry with an equal name wins; an entry without a name never
        // matches.
        for (BasicPluginInfo installedInfo : mInstalledInfos) {
            if (pluginName.equals(installedInfo.getPluginName().orElse(null))) {
                return Optional.of(installedInfo);
            }
        }
        return Optional.empty();
    }

    private void doSubscribe() {
        mObservable.subscribe(new Observer<List<PluginInfoProvider>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mDisposable = disposable;
            }

            @Override
            public void onNext(@NonNull List<PluginInfoProvider> pluginInfoProviders) {
                // Sorting with mProviderComparator first makes mResultInfos follow that order
                // rather than arrival order.
                pluginInfoProviders.sort(mProviderComparator);
                for (PluginInfoProvider pluginInfoProvider : pluginInfoProviders) {
                    // 这里处理返回空的情况
                    if (!pluginInfoProvider.getPluginName().isPresent()) {
                        continue;
                    }
                    processPluginInfoProvider(pluginInfoProvider);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                // Both terminal paths call unBlockExecutor before the callbacks, which sets
                // mIsFinished so execute does not also report -1001.
                unBlockExecutor();
                // 如果失败,只返回本地的
                if (!mInstalledInfos.isEmpty()) {
                    for (BasicPluginInfo resultInfo : mInstalledInfos) {
                        Logger.d(TAG, "onError " + resultInfo);
                    }
                    // Installed details are sent only if at least one exists; results already
                    // collected in mResultInfos are not sent on this path.
                    mCallback.onPartialResult(mTaskId, mInstalledInfos);
                }

                if (throwable instanceof PluginUpdateException) {
                    PluginUpdateException exception = (PluginUpdateException) throwable;
                    Logger.w(TAG, "query basic info error " + exception.getMessage());
                    // A PluginUpdateException carries its own status, such as -1001 for no
                    // network; any other error reports -11.
                    mCallback.onComplete(mTaskId, exception.mStatus, exception.getMessage());
                } else {
                    Logger.e(TAG, throwable.getMessage());
                    mCallback.onComplete(mTaskId, -11, "see pre logs.");
                }
            }

            @Override
            public void onComplete() {
                unBlockExecutor();
                for (BasicPluginInfo basicPluginInfo : mResultInfos) {
                    Logger.d(TAG, "onComplete " + basicPluginInfo);
                }
                mCallback.onPartialResult(mTaskId, mResultInfos);
                mCallback.onComplete(mTaskId, 0, "success");
            }
        });
    }

    private Observable<PluginInfoProvider>
    processCloudPlugins(List<CloudPluginInfo> cloudPlugins) {
        // 如果没有网络,直接返回异常
        if (!cloudPlugins.isEmpty() && !NetworkUtil.isNetworkAvaliable(mAppContext)) {
            return Observable.error(
                    new PluginUpdateException(mTaskId, -1001,
                            "network not available."));
        }

        return Observable.fromIterable(cloudPlugins)
                .flatMapSingle(pluginInfo -> {
                    String pluginName = pluginInfo.getPluginName();
                    boolean shouldUpdateInfo =
                            PluginFileUtil.shouldUpdateInfo(mAppContext, pluginInfo);
                    if (!shouldUpdateInfo) {
                        Logger.info(TAG, "no need to update cache for {}", pluginName);
                        return Single.just(getProviderFromXml(pluginInfo));
                    } else {
                        Logger.info(TAG, "need to update cache for {}", pluginName);
                        // After refetching, the found info path itself is unused; the XML is read
                        // again through getInfoXmlPath.
                        PluginFileUtil.deleteInfoAndMediaDir(mAppContext, pluginName);
                        return queryCloudDetailWrapper(pluginName)
                                .flatMap(detailInfo -> findResourceByType(detailInfo, FileType.INFO)
                                        .map(infoPath -> getProviderFromXml(pluginInfo)));
                    }
                });
    }

    private PluginInfoProvider getProviderFromXml(CloudPluginInfo pluginModel) throws PluginUpdateException {
        String infoXmlPath = getInfoXmlPath(pluginModel.getPluginName());
        final XmlPluginInfoProvider infoProvider =
                new XmlPluginInfoProvider(infoXmlPath, mLanguage, mAppContext,
                        pluginModel.getPluginCategory());
        // A false result from init becomes a PluginUpdateException with status -11 that names the
        // XML path.
        final boolean isSuccess = infoProvider.init();
        if (!isSuccess) {
            throw new PluginUpdateException(mTaskId, -11, "no provider for xml " + infoXmlPath);
        }
        return infoProvider;
    }

    private void processInstalledPlugin(List<CloudPluginInfo> targetPluginModels) {
        for (CloudPluginInfo pluginInfo : targetPluginModels) {
            Optional<BasicPluginInfo> optional =
                    LocalBasicInfoReader.readFromPlugin(mAppContext, pluginInfo.getPluginName(),
                            mTheme, pluginInfo.getVersionCode());
            if (optional.isPresent()) {
                Logger.d(TAG, "processInstalledPlugin "
                        + optional.get().getPluginName().orElse(null));
            }
            optional.ifPresent(mInstalledInfos::add);
        }
    }

    private void unBlockExecutor() {
        QueryTaskExecutor.getInstance().lock();
        mIsFinished = true;
        // unBlock is called only if execute actually blocked; if the stream ended before that,
        // setting mIsFinished is enough.
        if (mIsExecutorBlockedByThis) {
            QueryTaskExecutor.getInstance().unBlock();
        }
        QueryTaskExecutor.getInstance().unLock();
    }

}
