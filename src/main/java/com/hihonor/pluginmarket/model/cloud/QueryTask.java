/*
 * Builds lazy RxJava pipelines that fetch one plugin's cloud detail record and then download,
 * verify and unzip its media or changelog archive into a per-plugin cache directory.
 * queryCloudDetailWrapper asks the proxy for the plugin's details. findResourceByType takes the
 * URL and hash from that record by FileType and hands them to doBuildDownloadUnzip. That method
 * chains temp-file creation, a storage check with download, and extraction. Each failure surfaces
 * as a PluginUpdateException carrying mTaskId, and once the temp zip exists every failure path
 * deletes it; subclasses supply prepare and execute, and cancel disposes whatever they store in
 * mDisposable.
 */
package com.hihonor.pluginmarket.model.cloud;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.app.pluginmanager.CloudPluginDetailInfo;
import com.hihonor.camera.utils.Logger;
import com.hihonor.pluginmarket.model.cloud.info.provider.PluginInfoProvider;
import com.hihonor.pluginmarket.model.cloud.utils.PluginFileUtil;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleMap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * 查询任务定义
 */
abstract class QueryTask {
    private static final String TAG = "PluginMarket_" + QueryTask.class.getSimpleName();

    /**
     * Orders providers by plugin name, placing providers without a name before named ones, and
     * treats two unnamed providers as equal. For example, an unnamed provider against one named
     * "b" gives -1, while "a" against "b" gives the negative String comparison result.
     */
    final Comparator<PluginInfoProvider> mProviderComparator = new Comparator<PluginInfoProvider>() {
        @Override
        public int compare(@NonNull PluginInfoProvider provider1, @NonNull PluginInfoProvider provider2) {
            if (provider1.getPluginName().isPresent()) {
                if (provider2.getPluginName().isPresent()) {
                    return provider1.getPluginName().get().compareTo(provider2.getPluginName().get());
                } else {
                    return 1;
                }
            } else if (provider2.getPluginName().isPresent()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    enum FileType {MEDIA, INFO}

    /**
     * Subscription that cancel() disposes; cancel does nothing while this is still null.
     */
    Disposable mDisposable;

    boolean mIsFinished;

    boolean mIsExecutorBlockedByThis;

    int mTaskId;

    @Nullable
    Resources.Theme mTheme;

    String mLanguage;

    Context mAppContext;

    RxPluginUpdateManagerProxy mUpdateProxy;

    /**
     * mTheme stays null until setTheme is called.
     */
    QueryTask(final int taskId, @NonNull final Context context, @NonNull final RxPluginUpdateManagerProxy updateProxy) {
        mTaskId = taskId;
        mUpdateProxy = updateProxy;
        mAppContext = context;
        mIsFinished = true;
        mIsExecutorBlockedByThis = false;
    }

    public static String invokeCreateTempZipPath(QueryTask task, Integer value) throws PluginUpdateException {
        return task.createTempZipPath(value);
    }

    /**
     * Creates an empty tmp*.zip file in the JVM default temp directory so the download has a fixed
     * target, and returns its path; an IOException becomes a PluginUpdateException with code -11.
     */
    private String createTempZipPath(final Integer value) throws PluginUpdateException {
        // 预创建临时空文件
        java.nio.file.Path tempPath;
        try {
            tempPath = Files.createTempFile("tmp", ".zip");
        } catch (IOException e) {
            Logger.e(TAG, "create download tmp file failed.");
            throw new PluginUpdateException(
                mTaskId,
                -11,
                "create download tmp file failed."
            );
        }
        return tempPath.toString();
    }

    /**
     * Rejects the download with code -5 when the cache directory lacks space, deleting the
     * already-created temp zip first so it is not left behind.
     */
    private SingleSource checkStorageAndDownload(
        final String downloadUrl, final String sha256, final String tempZipPath) throws PluginUpdateException {
        // 判断缓存目录大小是否充足
        if (!PluginFileUtil.isCacheDirSpaceEnough(mAppContext)) {
            Logger.e(TAG, "storage not enough");
            PluginFileUtil.deleteFile(Paths.get(tempZipPath).toFile());
            throw new PluginUpdateException(
                mTaskId,
                -5,
                "storage not enough."
            );
        }
        // If the download or its SHA-256 check fails, the temp zip is deleted before the error
        // propagates; the emitted value is used downstream as the path of the zip to extract.
        return Single.wrap(DownloadAssistant.getInstance().downloadThenCheckFile(downloadUrl, sha256, tempZipPath))
            .doOnError(e -> PluginFileUtil.deleteFile(Paths.get(tempZipPath).toFile()));
    }

    private String unzipToCacheDir(final FileType type, final String pluginName, final String tempZipPath)
        throws PluginUpdateException {
        Optional<java.nio.file.Path> cacheDirPath = Optional.empty();
        switch (type) {
            case MEDIA:
                cacheDirPath = PluginFileUtil.getPluginMediaDir(mAppContext, pluginName);
                break;

            case INFO:
                cacheDirPath = PluginFileUtil.getPluginInfoDir(mAppContext, pluginName);
                break;

            default:
                Logger.e(TAG, "shouldn't be here");
                break;
        }
        final java.nio.file.Path zipPath = Paths.get(tempZipPath);
        // Also reached for an unmatched type, because cacheDirPath then stays empty; the temp zip
        // is deleted before code -11 is thrown.
        if (!cacheDirPath.isPresent()) {
            Logger.e(TAG, "cache path not exists");
            PluginFileUtil.deleteFile(zipPath.toFile());
            throw new PluginUpdateException(
                mTaskId, -11,
                "get cache dir failed for " + pluginName
            );
        }
        // 解压至缓存目录
        final boolean isUnzipWork = PluginFileUtil.unzipFile(zipPath, cacheDirPath.get());
        // 删除临时zip文件
        PluginFileUtil.deleteFile(zipPath.toFile());
        // The temp zip is removed before this check, so a failed unzip still leaves no zip behind;
        // only then is code -11 raised.
        if (!isUnzipWork) {
            throw new PluginUpdateException(
                mTaskId, -11,
                "unzip failed"
            );
        }
        return cacheDirPath.get().toString();
    }

    /**
     * Nothing runs until the returned Single is subscribed, and each subscription creates its own
     * temp file, downloads and unzips again. The constant 1 only seeds the chain; exceptions
     * thrown inside the mapping steps become onError signals, so the first failing stage ends the
     * chain.
     */
    private Single<String> doBuildDownloadUnzip(final String pluginName, final String downloadUrl,
                                                final FileType type, final String sha256) {
        Single<Integer> start = Single.just(1);
        Single<String> tempZipFile = new SingleMap<Integer, String>(start, this::createTempZipPath);
        Single<String> downloaded = new SingleFlatMap<String, String>(
            tempZipFile,
            tempZipPath -> checkStorageAndDownload(downloadUrl, sha256, tempZipPath)
        );
        Single<String> samePart = new SingleMap<String, String>(
            downloaded,
            tempZipPath -> unzipToCacheDir(type, pluginName, tempZipPath)
        );
        return samePart;
    }

    /**
     * Checks only the first returned entry: an empty list, or a first entry with a different name,
     * fails with code -11. For example, asking for "a" and getting ["b", "a"] fails even though
     * "a" is present.
     */
    private CloudPluginDetailInfo findCloudDetailInfo(final String pluginName, final List<CloudPluginDetailInfo> details)
        throws PluginUpdateException {
        // 云侧未返回该插件的详情
        if (details.size() == 0 || !details.get(0).getPluginName().equals(pluginName)) {
            Logger.e(TAG, "no detail info for " + pluginName);
            throw new PluginUpdateException(mTaskId,
                -11, "no detail info of " + pluginName);
        }
        return details.get(0);
    }

    /**
     * Wraps the name in a single-element list for the batch detail query and reduces the answer to
     * that plugin's record.
     */
    Single<CloudPluginDetailInfo> queryCloudDetailWrapper(String pluginName) {
        List<String> pluginNames = new ArrayList<>(1);
        pluginNames.add(pluginName);
        Single<List<CloudPluginDetailInfo>> cloudDetailInfoList
            = mUpdateProxy.queryPluginDetailInfo(pluginNames);
        return new SingleMap<List<CloudPluginDetailInfo>, CloudPluginDetailInfo>(
            cloudDetailInfoList,
            details -> findCloudDetailInfo(pluginName, details)
        );
    }

    void cancel() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    abstract void execute();

    /**
     * MEDIA takes the media URL and hash and INFO the changelog URL and hash; an unmatched type
     * leaves both null.
     */
    Single<String> findResourceByType(final CloudPluginDetailInfo detailInfo, final FileType type) {
        final String pluginName = detailInfo.getPluginName();
        String downloadUrl = null;
        String sha256 = null;
        switch (type) {
            case MEDIA:
                downloadUrl = detailInfo.getMediaUrl();
                sha256 = detailInfo.getMediaSha256();
                break;

            case INFO:
                downloadUrl = detailInfo.getChangelogUrl();
                sha256 = detailInfo.getChangelogSha256();
                break;

            default:
                Logger.e(TAG, "shouldn't be here");
                break;
        }
        return doBuildDownloadUnzip(pluginName, downloadUrl, type, sha256);
    }

    /**
     * Returns the cached info XML path for the plugin, failing with code -11 when none is
     * available.
     */
    String getInfoXmlPath(final String pluginName) throws PluginUpdateException {
        Optional<String> changelogDir = PluginFileUtil.getInfoXmlPath(mAppContext, pluginName);
        if (!changelogDir.isPresent()) {
            Logger.e(TAG, "no cache changelog path for plugin " + pluginName);
            throw new PluginUpdateException(mTaskId, -11, "no cache path for plugin");
        }
        return changelogDir.get();
    }

    int getTaskId() {
        return mTaskId;
    }

    abstract void prepare();

    void setTheme(final Resources.Theme theme) {
        mTheme = theme;
    }
}
