/*
 * Wraps the platform material service in one shared instance that queries categories and
 * materials, downloads material files and forwards remote data events to registered listeners.
 * init posts initStore to a dedicated handler thread, which creates the manager with a connection
 * listener. Connection events, initialization and release all run in order on that thread. On
 * connect, the store registers for material events and replays one parked category query; on
 * disconnect, it fails every pending download. Each download keeps its callback in downloadCaches,
 * keyed by template id, until a result, a call failure or a disconnect takes it out. Every query
 * or download made before initialization fails at once with UNINITIALIZED_CODE.
 */
package com.hihonor.camera.materialservice.materialstore;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.hihonor.camera.materialservice.MaterialUtils;
import com.hihonor.camera.materialservice.material.data.CategoryData;
import com.hihonor.camera.materialservice.material.data.MaterialData;
import com.hihonor.camera.materialservice.materialstore.callback.IDownloadResultCallback;
import com.hihonor.camera.materialservice.materialstore.callback.IQueryRemoteDataCallback;
import com.hihonor.camera.materialservice.materialstore.listener.IRemoteDataChangedListener;
import com.hihonor.camera.materialservice.report.MaterialReporter;
import com.hihonor.mediamaterial.CategoryQueryCallback;
import com.hihonor.mediamaterial.HnMaterialManager;
import com.hihonor.mediamaterial.HnMaterialServiceListener;
import com.hihonor.mediamaterial.MaterialBasic;
import com.hihonor.mediamaterial.MaterialDownloadCallback;
import com.hihonor.mediamaterial.MaterialEventListener;
import com.hihonor.mediamaterial.MaterialQueryCallback;
import com.hihonor.mediamaterial.MaterialRequestInfo;
import com.hihonor.mediamaterial.MultiCategoryInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 素材store层
 *
 */
public class MaterialStore implements IMaterialStore {

    private static final String TAG = "MaterialStore";


    /**
     * Stays null until initStore runs on the handler thread, so each public method checks it first
     * and reports UNINITIALIZED_CODE instead of calling the service.
     */
    private HnMaterialManager hnMaterialManager;
    /**
     * Written only in the connection callbacks on the handler thread and read from caller threads,
     * so volatile keeps the latest state visible to them.
     */
    private volatile boolean isServiceConnected = false;
    /**
     * Set by the first initStore and cleared by releaseStore; it decides whether a later init also
     * replaces the stored context.
     */
    private boolean isInitialized;
    private Context context;

    private final Object mLock = new Object();
    /**
     * 远端数据监听器列表
     * 与mLock锁机制保证add/remove/do deliver等操作互斥执行
     */
    private Set<IRemoteDataChangedListener> remoteDataListeners = new HashSet<>();

    /**
     * 服务断开时待重试的分类查询
     */
    private Pair<Integer, IQueryRemoteDataCallback> categoryQueriedCache;

    /**
     * 下载回调缓存
     */
    private Map<String, IDownloadResultCallback> downloadCaches = new ConcurrentHashMap<>();

//==============远端数据监听=================
    private MaterialEventListener materialEventListener = new MaterialEventListener() {


        // Delivers each listener's callback while holding mLock, so add, remove and release wait
        // until delivery ends. A listener must not add or remove listeners from inside the
        // callback, because changing the HashSet during this loop makes the iterator throw.
        @Override
        public void onMaterialListUpdate(int type) {
            Log.i(TAG, "onMaterialListUpdate:materialType=" + type);
            synchronized (mLock) {
                if (remoteDataListeners.size() > 0) {
                    for (IRemoteDataChangedListener listener : remoteDataListeners) {
                        listener.onRemoteDataChanged(type);
                    }
                }
            }
        }

        // Same delivery rule as onMaterialListUpdate, but signals that the list of the given type
        // has finished updating.
        @Override
        public void onMaterialListCompleted(int type) {
            Log.i(TAG, "onMaterialListCompleted:materialType=" + type);
            synchronized (mLock) {
                if (remoteDataListeners.size() > 0) {
                    for (IRemoteDataChangedListener listener : remoteDataListeners) {
                        listener.onRemoteDataCompleted(type);
                    }
                }
            }
        }

        // Region changes are ignored and reach no listener.
        @Override
        public void onMaterialRegionChanged() {
        }
    };


//=============server connection=============
    private Handler handler = new Handler(MaterialUtils.getMaterialHandlerThreadLooper());

    /**
     * Both callbacks are re-posted to the handler so that they run in order with initStore and
     * releaseStore and never touch the manager at the same time.
     */
    private HnMaterialServiceListener hnMaterialServiceListener = new HnMaterialServiceListener() {
        @Override
        public void onServiceConnected() {
            handler.post(() -> {
                Log.d(TAG, "onServiceConnected");
                // Marked connected before the retry below, since the retried getCategoryList runs
                // right away on this thread.
                isServiceConnected = true;
                hnMaterialManager.registerMaterialEventListener(materialEventListener);
                retryCategoryQuery();
            });
        }

        @Override
        public void onServiceDisconnected() {
            handler.post(() -> {
                Log.d(TAG, "onServiceDisconnected");
                isServiceConnected = false;
                hnMaterialManager.unregisterMaterialEventListener(materialEventListener);
                // Pending downloads would otherwise wait forever, since a dropped connection
                // brings them no result.
                cleanDownloadCache();
            });
        }
    };

    /**
     * 分类交互缓存为空则不执行
     */
    private void retryCategoryQuery() {
        // Holds at most one parked query; a second UNINITIALIZED result before reconnection
        // overwrites the first, and the overwritten caller gets no answer.
        if (categoryQueriedCache != null) {
            Log.i(TAG, "retryCategoryQuery");
            getCategoryList(categoryQueriedCache.first, categoryQueriedCache.second);
            categoryQueriedCache = null;
        }
    }

    private void cleanDownloadCache() {
        if (!downloadCaches.isEmpty()) {
            for (Map.Entry<String, IDownloadResultCallback> entry : downloadCaches.entrySet()) {
                IDownloadResultCallback callback = entry.getValue();
                // The two-argument remove succeeds only if the entry still maps to this callback.
                // A download result on another thread can remove the same entry, and only the side
                // whose remove succeeds answers the caller. ConcurrentHashMap permits removal
                // while iterating.
                if (callback != null && downloadCaches.remove(entry.getKey(), callback)) {
                    ResultCode.DownloadError serviceError = ResultCode.DownloadError.SERVICE_DISCONNECTED;
                    callback.onMaterialFileDownloadFailed(entry.getKey(), serviceError.getCode(),
                            serviceError.getMsg(), 320);
                }
            }
            downloadCaches.clear();
        }
    }


//============单例实现 start===============
    private static class MaterialStoreHolder {
        /**
         * The holder class is loaded on the first getInstance call, and JVM class initialization
         * makes that single construction thread-safe without locking.
         */
        private static final MaterialStore INSTANCE = new MaterialStore();
    }

    private MaterialStore() {
    }

    public static MaterialStore getInstance() {
        return MaterialStore.MaterialStoreHolder.INSTANCE;
    }

//=========单例实现end==============


    @Override
    public void addRemoteDataChangedListener(IRemoteDataChangedListener listener) {
        synchronized (mLock) {
            if (listener != null) {
                remoteDataListeners.add(listener);
            }
        }
    }

    @Override
    public void removeRemoteDataChangedListener(IRemoteDataChangedListener listener) {
        synchronized (mLock) {
            if (listener != null) {
                remoteDataListeners.remove(listener);
            }
        }
    }

    @Override
    public void downloadFile(int materialType, @NonNull MaterialData materialData,
            @NonNull IDownloadResultCallback callback, boolean needParseFile) {

        // The template id keys the callback cache and is what the caller gets back. The remote id
        // below is only what the service understands.
        String localId = materialData.getTemplateId();
        Log.i(TAG, "downloadFile: localId=" + localId + ",needParseFile=" + needParseFile);
        if (hnMaterialManager == null) {
            Log.e(TAG, "downloadFile: hnMaterialManager is null, return");
            callback.onMaterialFileDownloadFailed(localId, ResultCode.UNINITIALIZED_CODE, ResultCode.MSG_UNINITIALIZED, materialType);
            return;
        }

        String id = MaterialUtils.getRemoteId(materialData);

        Log.i(TAG, "downloadFile:id=" + id);
        // The callback is stored before the service call so that a disconnect arriving before any
        // result can still fail it. A second download of the same template id replaces the earlier
        // callback under that key.
        downloadCaches.put(localId, callback);
        MaterialDownloadCallback downloadCallback = new MaterialDownloadCallback() {

            @Override
            public void onResult(int result, String msg, Uri uri) {
                Log.i(TAG, "downloadFile: download result code= " + result + ", type=" + materialType);
                // A result whose entry a disconnect already failed is dropped; one whose entry a
                // newer download of the same id replaced is still answered.
                if (localId != null && !downloadCaches.remove(localId, callback)
                        && !downloadCaches.containsKey(localId)) {
                    Log.w(TAG, "downloadFile: callback already answered, id=" + localId);
                    return;
                }
                ResultCode.DownloadError failedReason = null;
                // A result of 0x5 counts as a finished download; onDownloadSuccess then unzips or
                // copies the file and answers the callback itself.
                if (result == 0x5) { //已成功下载
                    failedReason = onDownloadSuccess(materialType, materialData, callback, needParseFile, uri);
                } else {
                    callback.onMaterialFileDownloadFailed(localId, result, ResultCode.MSG_MATERIAL_DOWNLOAD_FAILED, materialType);
                    MaterialReporter.reportMaterialDownloadFailed(result, ResultCode.MSG_MATERIAL_DOWNLOAD_FAILED + ",id=" + localId);
                }
                // Only failures in local file handling are reported here. Service-side failures
                // were reported in the else branch above.
                if (failedReason != null) {
                    String reportMsg = failedReason.getMsg() + ", id=" + materialData.getTemplateId();
                    MaterialReporter.reportMaterialDownloadFailed(failedReason.getCode(), reportMsg);
                }
            }

            @Override
            public void onProcess(int process) {
                // Progress is forwarded without checking the cache, so it can still arrive after a
                // disconnect has failed the download.
                callback.onMaterialFileDownloadProgress(materialData.getTemplateId(), process, materialType);
            }
        };
        int res = hnMaterialManager.downloadMaterialResource(materialType, id, "source", downloadCallback);
        // The service returns the same 0x5 when it accepts the request. Any other value means no
        // callback will come, so the caller is failed now and the cache entry is dropped.
        if (res != 0x5) {
            // 异常回调
            Log.e(TAG, "downloadFile: called fail, type = " + materialType + ", res= " + res);
            callback.onMaterialFileDownloadFailed(localId, res, ResultCode.MSG_MATERIAL_DOWNLOAD_CALLED_FAILED, materialType);
            if (localId != null) {
                downloadCaches.remove(localId);
            }
            // A lost or missing service connection is expected and not reported as an error.
            if (res != ResultCode.UNINITIALIZED_CODE) {
                MaterialReporter.reportMaterialDownloadFailed(res, ResultCode.MSG_MATERIAL_DOWNLOAD_CALLED_FAILED + ",id=" + localId);
            }
        }
    }

    /**
     * 远端资源下载成功的回调，返回远端类素材处理本地资源的结果。
     */
    private ResultCode.DownloadError onDownloadSuccess(int materialType, @NonNull MaterialData materialData,
            @NonNull IDownloadResultCallback callback, boolean needParseFile, Uri uri) {
            ResultCode.DownloadError failedReason = null;
            // Returns the failure it has already sent to the callback, or null on success, so the
            // caller can report it. For example, with needParseFile true, an empty unzip path
            // gives UNZIP_FAILED, whose code is 1303.
            if (uri == null) {
                Log.e(TAG, "downloadFile: uri is null");
                failedReason = ResultCode.DownloadError.URI_IS_NULL;
                callback.onMaterialFileDownloadFailed(materialData.getTemplateId(), failedReason.getCode(), failedReason.getMsg(), materialType);
                return failedReason;
            }
            Pair<String, Uri> pairRes = new Pair<>(materialData.getTemplateId(), uri);
            // A zip is unpacked into a target directory; a raw file is copied. An empty path from
            // either means failure.
            String targetPath = needParseFile ? MaterialUtils.unZipFileFromUri(context, pairRes).orElse(null) : MaterialUtils.copyWatermarkSourceFile(context, pairRes, 1);
            if (TextUtils.isEmpty(targetPath)) {
                failedReason = needParseFile ? ResultCode.DownloadError.UNZIP_FAILED : ResultCode.DownloadError.COPY_FILE_FAILED;
                callback.onMaterialFileDownloadFailed(materialData.getTemplateId(), failedReason.getCode(), failedReason.getMsg(), materialType);
            } else {
                callback.onMaterialFileDownloadSuccessful(materialData.getTemplateId(), targetPath, materialType);
            }
            return failedReason;
    }

    @Override
    public void getCategoryList(int materialType, @NonNull IQueryRemoteDataCallback callback) {
        if (hnMaterialManager == null) {
            Log.e(TAG, "getCategoryList: hnMaterialManager is null, return");
            callback.onCategoryQueriedFailed(materialType, ResultCode.UNINITIALIZED_CODE, ResultCode.MSG_UNINITIALIZED);
            return;
        }
        Log.i(TAG, "getCategoryList: isServiceConnected= " + isServiceConnected);
        CategoryQueryCallback queryCallback = new CategoryQueryCallback() {

            @Override
            public void onResult(int result, List<MultiCategoryInfo> list) {
                MaterialReporter.reportCategoryQueryResult(String.format(Locale.ENGLISH, "{code:%d,type:%d,size:%d}",
                        result, materialType, list != null ? list.size() : -1));
                // A category query counts as successful on 9, while the material queries below use
                // 0.
                int successCode = 9;
                if (result == successCode) {
                    List<CategoryData> categoryList = MaterialUtils.buildCategoryData(materialType, list);
                    callback.onCategoryQueriedSuccessful(materialType, categoryList);
                } else if (result == ResultCode.UNINITIALIZED_CODE) {
                    Log.w(TAG, "getCategoryList: hnMaterialManager service is disconnected, should retry");
                    categoryQueriedCache = new Pair<>(materialType, callback);
                } else {
                    callback.onCategoryQueriedFailed(materialType, result, ResultCode.MSG_CATEGORY_QUERY_FAILED);
                }
            }
        };
        int res = hnMaterialManager.queryCategories(materialType, queryCallback);

        // A non-zero return means the service rejected the call and onResult will not run, so the
        // caller is failed here.
        if (res != 0) {
            Log.e(TAG, "getCategoryList: called fail,res=" + res + ",type = " + materialType);
            callback.onCategoryQueriedFailed(materialType, res, ResultCode.MSG_CATEGORY_QUERY_CALLED_FAILED);
            if (res != ResultCode.UNINITIALIZED_CODE) {
                MaterialReporter.reportCategoryQueryFailed(res, ResultCode.MSG_CATEGORY_QUERY_CALLED_FAILED +
                        ",type:" + materialType);
            }
        }
    }

    @Override
    public void getMaterialDetails(int materialType, @NonNull List<? extends MaterialData> materialList,
            @NonNull IQueryRemoteDataCallback callback) {
        if (hnMaterialManager == null) {
            Log.e(TAG, "getMaterialDetails: hnMaterialManager is null");
            callback.onMaterialQueriedFailed(materialType, ResultCode.UNINITIALIZED_CODE, ResultCode.MSG_UNINITIALIZED);
            return;
        }
        List<String> materialIdList = new ArrayList<>();
        // Each item is mapped to its remote id. An empty input list ends with ID_LIST_NULL, code
        // 1201, both as the callback failure and in the report.
        materialList.forEach(data -> materialIdList.add(MaterialUtils.getRemoteId(data)));
        if (materialIdList.isEmpty()) {
            Log.e(TAG, "getMaterialDetails: materialIdList is empty");
            ResultCode.QueryMaterialError error = ResultCode.QueryMaterialError.ID_LIST_NULL;
            callback.onMaterialQueriedFailed(materialType, error.getCode(), error.getMsg());
            String msg = error.getMsg() + ",type:" + materialType;
            MaterialReporter.reportMaterialDetailQueryFailed(error.getCode(), msg);
            return;
        }
        // Built once and reused in the log and in the result report inside onResult.
        String ids = Arrays.toString(materialIdList.toArray());
        Log.i(TAG, "getMaterialDetails:ids=" + ids);
        MaterialQueryCallback queryCallback = new MaterialQueryCallback() {

            @Override
            public void onResult(int result, List<? extends MaterialBasic> list, int remainSize) {
                MaterialReporter.reportMaterialDetailQueryResult(String.format(Locale.ENGLISH,
                        "{code:%d,type:%d,size:%d,requestSize:%d,requestIds:%s}", result,
                        materialType, list == null ? -1 : list.size(), materialIdList.size(), "\"" + ids + "\""));
                int successCode = 0;
                if (result == successCode) {
                    List<MaterialData> templateList = MaterialUtils.buildMaterialData(context, materialType, list);
                    // The category id list is empty because this query is by material id, not by
                    // category.
                    callback.onMaterialQueriedSuccessful(materialType, templateList, Collections.EMPTY_LIST);
                } else {
                    callback.onMaterialQueriedFailed(materialType, result, ResultCode.MSG_MATERIAL_QUERY_FAILED);
                }
            }
        };
        int res = hnMaterialManager.queryMaterialDetails(materialType, materialIdList, queryCallback);
        if (res != 0) {
            Log.e(TAG, "getMaterialDetails: called fail,res=" + res + ",type = " + materialType);
            if (res != ResultCode.UNINITIALIZED_CODE) {
                MaterialReporter.reportMaterialDetailQueryFailed(res, ResultCode.MSG_MATERIAL_QUERY_CALLED_FAILED +
                        ",type:" + materialType);
            }
        }
    }

    @Override
    public void getMaterialList(int materialType, @NonNull List<String> categoryIdList,
            @NonNull IQueryRemoteDataCallback callback) {
        if (hnMaterialManager == null) {
            Log.e(TAG, "getMaterialList: hnMaterialManager is null, return");
            callback.onMaterialQueriedFailed(materialType, ResultCode.UNINITIALIZED_CODE, ResultCode.MSG_UNINITIALIZED);
            return;
        }
        MaterialRequestInfo requestInfo = new MaterialRequestInfo();
        requestInfo.setType(materialType);
        List<String> categoryIdQueries = new ArrayList<>();
        // Each local category id is converted to the service's id for this material type. The
        // callback still gets the original local ids back on success.
        categoryIdList.forEach(id -> categoryIdQueries.add(MaterialUtils.getRemoteCategoryId(materialType, id)));
        requestInfo.setCategories(categoryIdQueries);
        // The capability version is sent with the query so the service can select materials for
        // it, and it is repeated in the result report.
        String capabilityVersion = MaterialUtils.getMaterialServiceVersion();
        Log.i(TAG, "getMaterialList:ids=" + Arrays.toString(categoryIdQueries.toArray()) + ",version=" + capabilityVersion);
        MaterialQueryCallback queryCallback = new MaterialQueryCallback() {

            @Override
            public void onResult(int result, List<? extends MaterialBasic> list, int remainSize) {
                MaterialReporter.reportMaterialListQueryResult(String.format(Locale.ENGLISH,
                        "{code:%d,type:%d,size:%d, capVersion:%s}", result,
                        materialType, list == null ? -1 : list.size(), capabilityVersion));
                int successCode = 0;
                if (result == successCode) {
                    List<MaterialData> materialList = MaterialUtils.buildMaterialData(context, materialType, list);
                    callback.onMaterialQueriedSuccessful(materialType, materialList, categoryIdList);
                } else {
                    callback.onMaterialQueriedFailed(materialType, result, ResultCode.MSG_MATERIAL_QUERY_FAILED);
                }
            }
        };
        int res = hnMaterialManager.queryMaterials(requestInfo, capabilityVersion, queryCallback);
        if (res != 0) {
            Log.e(TAG, "getMaterialList: called fail,res=" + res + ",type = " + materialType);
            callback.onMaterialQueriedFailed(materialType, res, ResultCode.MSG_MATERIAL_QUERY_CALLED_FAILED);
            if (res != ResultCode.UNINITIALIZED_CODE) {
                MaterialReporter.reportMaterialQueryFailed(res, ResultCode.MSG_MATERIAL_QUERY_CALLED_FAILED +
                        ",type:" + materialType);
            }
        }
    }

    /**
     * The first call stores the context and creates the manager. Later calls recreate the manager
     * only while the service is not connected, keeping the first context. This runs on the handler
     * thread through init.
     */
    public static void initStore(MaterialStore store, Context context) {

        if (!store.isInitialized) {
            store.context = context;
            store.hnMaterialManager = HnMaterialManager.init(context, store.hnMaterialServiceListener);
            store.isInitialized = true;
        } else {
            if (!store.isServiceConnected) {
                store.hnMaterialManager = HnMaterialManager.init(context, store.hnMaterialServiceListener);
            } else {
                Log.d(TAG, "init: HnMaterialService is connected");
            }
        }
    }


    @Override
    public void init(Context context) {
        // Posted instead of run directly so that it is ordered with the connection callbacks and
        // release.
        handler.post(() -> initStore(this, context));
    }

    @Override
    public boolean requestPermission(@NonNull List<String> materialDataId) {
        if (hnMaterialManager == null) {
            return false;
        }
        // Synchronous; true only when the service grants at least one of the listed ids. A missing
        // manager returns false without a report.
        List<String> success = hnMaterialManager.getUrisPermission(materialDataId);
        boolean res = success != null && success.size() > 0;
        if (!res) {
            Log.e(TAG, "requestPermission failed");
            MaterialReporter.report(907012208);
        }
        return res;
    }


    public static void releaseStore(MaterialStore store) {

        if (store.hnMaterialManager != null) {
            // Disconnects from the service. Clearing isInitialized lets the next init store a
            // fresh context.
            store.hnMaterialManager.deInit();
        }
        store.isInitialized = false;
    }

    @Override
    public void release() {
        // Cleared at once under the lock so that no further remote events reach listeners, even
        // before the posted deinit runs.
        synchronized (mLock) {
            remoteDataListeners.clear();
        }

        handler.post(() -> releaseStore(this));
    }
}
