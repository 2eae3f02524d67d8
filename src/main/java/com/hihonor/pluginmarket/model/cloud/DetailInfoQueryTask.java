/*
 * Looks up the cloud basic info of one plugin, refreshes its cached info XML and media on disk
 * when needed, loads an XML provider from them and reports a DetailPluginInfo with install and
 * update state to the callback. prepare() assembles a single RxJava chain that runs only when
 * execute() subscribes to it through doSubscribe(). execute() then waits on QueryTaskExecutor
 * until the chain ends, coordinating with onSuccess and onError through the inherited mIsFinished
 * and mIsExecutorBlockedByThis flags under the executor's lock. Errors map to status codes: a
 * PluginUpdateException carries its own, other errors become STATE_FAIL, and a wait that ends
 * without a result becomes STATE_NETWORK_FAILED.
 */
package com.hihonor.pluginmarket.model.cloud;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.hihonor.android.app.pluginmanager.CloudPluginDetailInfo;
import com.hihonor.android.app.pluginmanager.CloudPluginInfo;
import com.hihonor.android.app.pluginmanager.PluginManager;
import com.hihonor.camera.utils.Logger;
import com.hihonor.pluginmarket.model.cloud.info.provider.PluginInfoProvider;
import com.hihonor.pluginmarket.model.cloud.info.provider.XmlPluginInfoProvider;
import com.hihonor.pluginmarket.model.cloud.utils.LanguageUtil;
import com.hihonor.pluginmarket.util.NetworkUtil;
import com.hihonor.pluginmarket.model.cloud.utils.PluginCheckUtil;
import com.hihonor.pluginmarket.model.cloud.utils.PluginFileUtil;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;


class DetailInfoQueryTask extends QueryTask {
    private static final String TAG = ConstantValue.TAG_PREFIX + DetailInfoQueryTask.class.getSimpleName();

    /**
     * Assembled by build() during prepare(); its lambdas run only after doSubscribe() subscribes,
     * and execute() throws while it is still null.
     */
    private Single<DetailPluginInfo> mQueryObservable;
    private String mTargetPluginName;
    private QueryDetailInfoCallback mCallback;

    DetailInfoQueryTask(int taskId, @NonNull String targetPluginName, @NonNull Context appContext,
                        @NonNull RxPluginUpdateManagerProxy updateManager,
                        @NonNull QueryDetailInfoCallback callback) {
        super(taskId, appContext, updateManager);
        mTargetPluginName = targetPluginName;
        mCallback = callback;
    }

    /**
     * Chains three stages: fetch basic info for the one name, turn it into a provider through
     * buildProvider, then work out install and update state.
     */
    private void build() {
        List<String> targetPluginList = new ArrayList<>(1);
        targetPluginList.add(mTargetPluginName);
        Single<CloudPluginInfo> singleSource = mUpdateProxy.queryPluginBasicInfoByName(targetPluginList)
                .map(innerList -> {
                    Logger.info(TAG, "query detail info for {}", mTargetPluginName);
                    // The first entry must be the requested plugin; an empty answer or a different
                    // name fails the chain with STATE_FAIL instead of describing the wrong plugin.
                    if (innerList.isEmpty() || !mTargetPluginName.equals(innerList.get(0).getPluginName())) {
                        Logger.e(TAG, "no basic info for " + mTargetPluginName);
                        throw new PluginUpdateException(mTaskId, CloudPluginManager.STATE_FAIL,
                                "no basic info " + mTargetPluginName);
                    }
                    return innerList.get(0);
                });
        Single<Pair<CloudPluginInfo, PluginInfoProvider>> providerSingle = singleSource.flatMap((Function<CloudPluginInfo,
                SingleSource<? extends Pair<CloudPluginInfo, PluginInfoProvider>>>) this::buildProvider);
        mQueryObservable = providerSingle.map(pair -> {
            // buildProvider pairs back the same CloudPluginInfo it was given, so this check guards
            // against a mismatched pair reaching the reader.
            if (!mTargetPluginName.equals(pair.first.getPluginName())) {
                Logger.e(TAG, "no provider for " + mTargetPluginName);
                throw new PluginUpdateException(mTaskId, CloudPluginManager.STATE_FAIL,
                        "no provider of " + mTargetPluginName);
            }
            CloudPluginInfo cloudInfo = pair.first;
            PluginInfoProvider infoProvider = pair.second;
            Logger.d(TAG, infoProvider);
            boolean isInstalled = false;
            // a plugin that is not installed yet is reported as needing an update
            boolean isNeedUpdate = true;

            // For an installed plugin an update is needed only when the cloud version is strictly
            // higher: installed 5 and cloud 7 give true, equal versions give false.
            if (PluginCheckUtil.isPluginInstalled(mTargetPluginName, PluginManager.getPluginNames(mAppContext))) {
                isInstalled = true;
                long installedVerCode = PluginCheckUtil.getInstalledPluginVersionCode(mAppContext, mTargetPluginName);
                isNeedUpdate = cloudInfo.getVersionCode() > installedVerCode;
            }

            return new DetailInfoReader(infoProvider, null, isInstalled, isNeedUpdate);
        });
    }

    private Single<Pair<CloudPluginInfo, PluginInfoProvider>> buildProvider(CloudPluginInfo info) {
        // Checked when this stage runs, after the basic info has arrived, so being offline
        // surfaces in onError as STATE_NETWORK_FAILED.
        if (!NetworkUtil.isNetworkAvaliable(mAppContext)) {
            return Single.error(new PluginUpdateException(mTaskId,
                    CloudPluginManager.STATE_NETWORK_FAILED,
                    "network not available"));
        }
        final String pluginName = info.getPluginName();
        return Single.just(info).flatMap(basicInfo -> {
            // When the cache is stale both info and media dirs are removed, the cloud detail is
            // fetched and the INFO resource is located before the MEDIA one; the provider is built
            // only after both succeed and the media marker is written.
            if (PluginFileUtil.shouldUpdateInfo(mAppContext, basicInfo)) {
                Logger.info(TAG, "need to update cache for {}", pluginName);
                PluginFileUtil.deleteInfoAndMediaDir(mAppContext, pluginName);

                // delete dir can ensure rm media files.

                Single<CloudPluginDetailInfo> detailSource = queryCloudDetailWrapper(pluginName);
                return detailSource.flatMap(detailInfo -> findResourceByType(detailInfo, FileType.INFO)
                        .flatMap(infoPath -> findResourceByType(detailInfo, FileType.MEDIA).map(mediaPath -> {
                            PluginFileUtil.writeMediaExists(mAppContext, pluginName);
                            return new Pair<>(basicInfo, buildProviderByName(basicInfo));
                        })));
            } else {
                Logger.info(TAG, "no need to update xml for {}", pluginName);
                return buildProviderWithoutUpdateXml(basicInfo);
            }
        });
    }

    private Single<Pair<CloudPluginInfo, PluginInfoProvider>> buildProviderWithoutUpdateXml(CloudPluginInfo info) {
        String pluginName = info.getPluginName();
        // When this check is true the media dir is deleted and only the MEDIA resource is fetched
        // again; otherwise the provider is built from files already on disk.
        if (PluginFileUtil.isMediaPackageExists(mAppContext, pluginName)) {
            Logger.info(TAG, "need to update media for {}", pluginName);
            PluginFileUtil.deleteMediaDir(mAppContext, pluginName);

            Single<CloudPluginDetailInfo> detailSource = queryCloudDetailWrapper(pluginName);
            return detailSource.flatMap(detailInfo -> findResourceByType(detailInfo, FileType.MEDIA)).map(path -> {
                PluginFileUtil.writeMediaExists(mAppContext, pluginName);
                return new Pair<>(info, buildProviderByName(info));
            });
        } else {
            Logger.info(TAG, "no need to update media for {}", pluginName);

            // Wrapped in a Single so this branch returns the same Pair type as the fetching
            // branch, with the provider built on subscription.
            Single<PluginInfoProvider> providerSingle = Single.just(info).map(this::buildProviderByName);
            return providerSingle.map(provider -> new Pair<>(info, provider));
        }
    }

    /**
     * Runs inside Rx operators, so any exception thrown here ends in the observer's onError.
     * Rx operators take checked exceptions as well.
     */
    private PluginInfoProvider buildProviderByName(CloudPluginInfo info) throws PluginUpdateException {
        String pluginName = info.getPluginName();
        String infoXmlPath = getInfoXmlPath(info.getPluginName());
        // mLanguage is set by prepare() after build(), and this only runs once the chain is
        // subscribed, so the chosen language is already in place.
        XmlPluginInfoProvider provider = new XmlPluginInfoProvider(infoXmlPath, mLanguage,
                mAppContext, info.getPluginCategory());
        Optional<Path> mediaDir = PluginFileUtil.getPluginMediaDir(mAppContext, pluginName);
        // A missing media dir fails the query, so every provider returned here has an extend
        // resource path set.
        if (!mediaDir.isPresent()) {
            throw new PluginUpdateException(mTaskId,
                    CloudPluginManager.STATE_FAIL,
                    "no media dir");
        }
        provider.setExtendResourcePath(mediaDir.get().toString());

        // A false init() fails the query with STATE_FAIL and names the XML path in the message.
        if (!provider.init()) {
            throw new PluginUpdateException(mTaskId,
                    CloudPluginManager.STATE_FAIL,
                    "no provider for xml " + infoXmlPath);
        }
        return provider;
    }

    /**
     * Both outcomes call unBlockExecutor() before the callback so a waiting execute() is released;
     * the disposable is stored in the inherited mDisposable.
     */
    private void doSubscribe() {
        mQueryObservable.subscribe(new SingleObserver<DetailPluginInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onSuccess(DetailPluginInfo detailPluginInfo) {
                unBlockExecutor();
                Logger.d(TAG, detailPluginInfo);
                mCallback.onResult(mTaskId, CloudPluginManager.STATE_SUCCESS, "successful",
                        Optional.of(detailPluginInfo));
            }

            @Override
            public void onError(@NonNull Throwable e) {
                unBlockExecutor();
                // Exceptions raised by this task carry their own status, such as
                // STATE_NETWORK_FAILED from buildProvider; any other error is reported as
                // STATE_FAIL.
                if (e instanceof PluginUpdateException) {
                    PluginUpdateException exception = (PluginUpdateException) e;
                    Logger.w(TAG, "query detail info error " + exception.getMessage());
                    mCallback.onResult(mTaskId, exception.mStatus, exception.getMessage(),
                            Optional.empty());
                } else {
                    Logger.e(TAG, e.getMessage());
                    mCallback.onResult(mTaskId, CloudPluginManager.STATE_FAIL, "see pre logs.",
                            Optional.empty());
                }
            }
        });
    }

    /**
     * Sets mIsFinished between the executor's lock() and unLock(), the same pair execute() uses
     * around its reads of the flag, and calls unBlock() only when execute() has marked itself as
     * waiting on this task.
     */
    private void unBlockExecutor() {
        QueryTaskExecutor.getInstance().lock();
        mIsFinished = true;
        // release the executor if execute() is waiting for this task.
        if (mIsExecutorBlockedByThis) {
            QueryTaskExecutor.getInstance().unBlock();
        }
        QueryTaskExecutor.getInstance().unLock();
    }

    @Override
    public void execute() {
        Logger.info(TAG, "detail info task {} plugin {} start.", mTaskId, mTargetPluginName);
        if (mQueryObservable == null) {
            throw new IllegalStateException("must call prepare firstly");
        }

        // Taken before subscribing so the flag reset and the later checks are ordered against
        // unBlockExecutor().
        QueryTaskExecutor.getInstance().lock();
        mIsFinished = false;
        doSubscribe();
        // wait for the query result unless it already arrived.
        if (!mIsFinished) {
            // Tells unBlockExecutor() that execute() is waiting; cleared once block() returns.
            mIsExecutorBlockedByThis = true;
            QueryTaskExecutor.getInstance().block();
            mIsExecutorBlockedByThis = false;
        }
        // Still unfinished after block() returns means no result arrived, which is reported as
        // STATE_NETWORK_FAILED.
        if (!mIsFinished) {
            Logger.i(TAG, "thread wait finished.");
            mCallback.onResult(mTaskId, CloudPluginManager.STATE_NETWORK_FAILED, "query failed",
                    Optional.empty());
        }
        QueryTaskExecutor.getInstance().unLock();
        Logger.info(TAG, "detail info task {} plugin {} end.", mTaskId, mTargetPluginName);
    }

    @Override
    void prepare() {
        build();
        mLanguage = LanguageUtil.chooseLanguage();
    }
}
