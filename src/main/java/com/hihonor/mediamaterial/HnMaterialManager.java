/*
 * Client-side entry point through which an app queries, downloads and uploads media materials held
 * by a separate material service, reached either through the service's content provider or through
 * binder calls. init creates one process-wide instance, which holds the service connection through
 * MaterialAppHolder and starts a one-thread executor, and deInit releases both again. Until init
 * has run, and again after deInit, the operations refuse to work. Each operation prefers the live
 * service binder; when it is absent, the work is queued on the executor, where restoreService
 * waits up to one second for the connection. Queries go through the provider when the service
 * exposes it, and otherwise through raw transactions that fall back to older calls when a code is
 * not handled, with results delivered through callbacks.
 */
package com.hihonor.mediamaterial;

import com.google.gson.JsonParser;

import filterDirectory.LogMessageBuilder;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * All state below belongs to the single instance kept in sInstance, and every operation reads
 * appHolder, service, executor and mInitialed from it.
 */
public class HnMaterialManager {
    /**
     * Package whose presence isInstallHnMediaMaterial checks through PackageManager; when it is
     * absent, several operations stop with -6 before touching the service.
     */
    private static final String MEDIA_MATERIAL_PACKAGE_NAME = "com.hihonor.mediamaterial";

    /**
     * Provider authority that isSupportProviderQuery resolves; when it resolves, category and
     * material queries use the ContentResolver instead of raw binder transactions.
     */
    public static final String MEDIA_MATERIAL_AUTHORITY = "com.hihonor.mediamaterial.provider.MaterialModelProvider";

    /**
     * Base of material list queries; queryMaterialsByProvider appends the material type as a path
     * id, so type 3 yields ".../material/3".
     */
    public static final Uri CONTENT_URI_MATERIAL =
            Uri.parse("content://com.hihonor.mediamaterial.provider.MaterialModelProvider/material");

    /**
     * Base of category queries; queryCategoriesByProvider appends the requested type the same way,
     * so type 2 yields ".../category/2".
     */
    public static final Uri CONTENT_URI_CATEGORY =
            Uri.parse("content://com.hihonor.mediamaterial.provider.MaterialModelProvider/category");

    /**
     * Three dot-separated parts, each either 0 or one to four digits without a leading zero:
     * "1.20.300" and "0.0.0" pass, "01.2.3" and "12345.0.0" fail.
     */
    private static final String MAGIC_VERSION_REGEX =
            "^(0|[1-9][0-9]{0,3})\\.(0|[1-9][0-9]{0,3})\\.(0|[1-9][0-9]{0,3})$";

    /**
     * Seconds deInit waits for the executor to stop after shutdownNow before it logs that it did
     * not terminate.
     */
    private static final int AWAIT_TERMINATION_TIME = 5;

    /**
     * Upper bound for the id list in queryMaterialDetails: 100 ids are accepted, 101 are rejected
     * with -2 before any init or install check.
     */
    private static final int MAX_SIZE_OF_QUERY_MATERIAL_IDS = 100;

    /**
     * Milliseconds restoreService waits on the holder's latch; both executor tasks and some
     * calling-thread paths can block this long.
     */
    private static final int MAX_RESTORE_SERVICE_AWAIT = 1000;

    private static final String TAG = HnMaterialManager.class.getSimpleName();

    /**
     * Interface token written first into every hand-built Parcel; the receiving stub checks it
     * before reading the arguments, so it must equal the service's AIDL descriptor.
     */
    private static final String DESCRIPTOR = "com.hihonor.mediamaterial.IMediaMaterialService";

    /**
     * Order given to categories converted from the older single-category result, which carries no
     * order of its own.
     */
    private static final int DEFAULT_ORDER = 0;

    /**
     * volatile so the double-checked locking in init publishes a fully built instance to other
     * threads.
     */
    private static volatile HnMaterialManager sInstance = null;

    /**
     * Set by initInstance and cleared by deInit; isDeInit returns its negation, and most
     * operations return -1 while it is false.
     */
    private boolean mInitialed = false;

    /**
     * Last binder obtained from appHolder; getService overwrites it on each call, including with
     * null, and restoreService reconnects only when it is null.
     */
    private IMediaMaterialService service;

    /**
     * Listener last passed to registerMaterialEventListener; unregister goes ahead only when given
     * this same object reference.
     */
    private MaterialEventListener materialEventListener;

    /**
     * Binder stub handed to the service for events; it is built on the first registration and
     * reused afterwards, so register and unregister send the same binder.
     */
    private IMaterialEventListener.Stub eventListenerStub;

    /**
     * Single-thread pool, so queued work runs one task at a time in submission order; created by
     * initInstance and shut down by deInit.
     */
    private ExecutorService executor;

    /**
     * Owns the service connection: hold starts or keeps it, unHold releases it, and its latch is
     * what restoreService waits on.
     */
    private MaterialAppHolder appHolder;

    /**
     * Held weakly, so any use can find it cleared; the install and provider checks then answer
     * false and the provider queries end with -2.
     */
    private WeakReference<Context> wpContext;

    /**
     * Private so the only instance comes from init; it keeps the context of the first init, and
     * later init calls do not replace it.
     */
    private HnMaterialManager(Context context) {
        wpContext = new WeakReference<>(context);
    }

    /**
     * init HnMaterialManager
     *
     * @param context  Application context
     * @param listener get Service Listener
     * @return HnMaterialManager
     */
    @Nullable
    public static HnMaterialManager init(@NonNull Context context, @NonNull HnMaterialServiceListener listener) {
        // Both arguments are required; with a null one, null is returned and no state is touched.
        if (context == null || listener == null) {
            Log.e(TAG, "request param error");
            return null;
        }
        // Checked on every init, even when an instance already exists, so init returns null while
        // the device reports OOBE status.
        if (OobeUtil.isOobeStatus(context)) {
            Log.i(TAG, "device is OOBE status, not allow init");
            return null;
        }
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner one keeps two racing threads from both creating it.
        if (sInstance == null) {
            synchronized (HnMaterialManager.class) {
                if (sInstance == null) {
                    sInstance = new HnMaterialManager(context);
                    // The holder is built from the application context's op package name, and it
                    // is created before initInstance, which needs it.
                    sInstance.appHolder = new MaterialAppHolder(context, context.getApplicationContext().getOpPackageName());
                    initInstance(listener);
                }
            }
        } else if (sInstance.appHolder != null) {
            // Reached when an instance already exists, including after deInit; holding again and
            // replacing the listener makes the manager usable again without a new object.
            initInstance(listener);
        }
        // Callers that pass a different context still get the instance bound to the first context.
        return sInstance;
    }

    /**
     * Run by each successful init: hold is called again and the listener replaced, but a new
     * executor is made only while mInitialed is false, that is, on the first init or after deInit,
     * so repeated calls keep the running pool.
     */
    private static void initInstance(@NonNull HnMaterialServiceListener listener) {
        sInstance.appHolder.hold();
        sInstance.appHolder.setServiceListener(listener);
        if (!sInstance.mInitialed) {
            sInstance.executor = Executors.newFixedThreadPool(1);
        }
        sInstance.mInitialed = true;
    }

    /**
     * query categories
     *
     * @param type     type of material
     * @param callback result callback
     * @return the error code.
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public int queryCategories(int type, @NonNull CategoryQueryCallback callback) {
        Log.i(TAG, "queryCategories ");
        // A null callback returns -2 without any callback call, since there is nowhere to report.
        if (callback == null) {
            Log.e(TAG, "request param error");
            return -2;
        }
        if (isDeInit()) {
            Log.e(TAG, "material manager not init ");
            return -1;
        }
        // A missing package is reported both through the callback and as the return value -6.
        if (!isInstallHnMediaMaterial()) {
            Log.e(TAG, "HnMediaMaterial not installed");
            callback.onResult(-6, null);
            return -6;
        }
        // Read before choosing a path: a non-null binder shows the connection is up, and the
        // provider path also waits for it even though it reads through the ContentResolver.
        IMediaMaterialService newService = getService();
        // When the service exposes its provider, categories come from a cursor; the binder is used
        // only as a sign that the service is connected.
        if (isSupportProviderQuery()) {
            if (newService != null) {
                return queryCategoriesByProvider(type, callback);
            }
            //if service null connect service
            if (executor == null || executor.isShutdown()) {
                return -1;
            }
            // The provider query runs later on the executor once restoreService has the
            // connection; -1 is returned now and the result arrives only through the callback.
            executor.execute(() -> queryCategoriesInBackground(type, callback));
            return -1;
        }
        //MediaMaterial don not support provider query
        final String interfaceDescriptor = DESCRIPTOR;
        // Binder-path stub: the service calls it with the multi-category list, which is passed to
        // the caller unchanged.
        IMultiCategoryQueryCallback.Stub queryCallbackStub = new IMultiCategoryQueryCallback.Stub() {
            @Override
            public void onResult(int responseCode, List<MultiCategoryInfo> categoryInfos) {
                callback.onResult(responseCode, categoryInfos);
                Log.i(TAG, LogMessageBuilder.start("queryCategories result, size=")
                        .append(categoryInfos.size()).toString());
            }
        };

        // Parcel for transaction 14: token, type, then callback binder; tryQueryMultiCategories
        // recycles it, so it must not be used after being handed over.
        Parcel data = Parcel.obtain();
        int result = -1;
        data.writeInterfaceToken(interfaceDescriptor);
        data.writeInt(type);
        data.writeStrongBinder(queryCallbackStub.asBinder());

        // Runs on this thread; the result is 0 when the service handled the code, the
        // querySingleCategories result when it fell back, and -1 on a remote failure.
        if (newService != null) {
            result = tryQueryMultiCategories(type, callback, data, newService);
        } else {
            // Recycled here because no task will take ownership of the parcel.
            if (executor == null || executor.isShutdown()) {
                Log.e(TAG, "queryCategories, executor has been shut down");
                data.recycle();
                callback.onResult(-1, null);
                return -1;
            }
            // The parcel built on this thread is handed to the task, which becomes its owner and
            // recycles it through tryQueryMultiCategories.
            executor.execute(() -> {
                try {
                    Log.i(TAG, "new interface query category by other thread");
                    IMediaMaterialService curService = restoreService();
                    tryQueryMultiCategories(type, callback, data, curService);
                } catch (NullPointerException e) {
                    Log.e(TAG, "queryCategories, RemoteException caught");
                    callback.onResult(-1, null);
                }
            });
        }
        // -1 while the work is queued; the real outcome reaches the caller only through the
        // callback.
        return result;
    }

    /**
     * query categories
     *
     * @param type     type of material
     * @param callback result callback
     * @return the error code.
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    private int querySingleCategories(int type, @NonNull CategoryQueryCallback callback) {
        Log.i(TAG, "querySingleCategories ");
        if (isDeInit()) {
            Log.e(TAG, "material manager not init ");
            return -1;
        }
        // Adapts the older callback: each CategoryInfo is copied field by field into a
        // MultiCategoryInfo, and the fields the older result lacks get order 0 and empty extend
        // and scene strings.
        ICategoryQueryCallback.Stub queryCallbackStub = new ICategoryQueryCallback.Stub() {
            @Override
            public void onResult(int responseCode, List<CategoryInfo> categoryInfos) {
                List<MultiCategoryInfo> convertCategoryInfos = new ArrayList<>();
                for (CategoryInfo categoryInfo : categoryInfos) {
                    MultiCategoryInfo info = new MultiCategoryInfo();
                    info.setCategoryId(categoryInfo.getCategoryId());
                    info.setCategoryName(categoryInfo.getCategoryName());
                    info.setType(categoryInfo.getType());
                    info.setThumbnailUrl(categoryInfo.getThumbnailUrl());
                    info.setUpdateTime(categoryInfo.getUpdateTime());
                    info.setOrder(DEFAULT_ORDER);
                    info.setExtend("");
                    info.setScene("");
                    convertCategoryInfos.add(info);
                }
                callback.onResult(responseCode, convertCategoryInfos);
                Log.i(TAG, LogMessageBuilder.start("queryCategories result, size=").append(categoryInfos.size()).toString());
            }
        };

        int result = -1;
        IMediaMaterialService newService = getService();
        if (newService != null) {
            try {
                // Uses the typed AIDL method rather than a raw transaction, and its int result is
                // returned directly.
                result = newService.queryCategories(type, queryCallbackStub);
            } catch (RemoteException e) {
                Log.e(TAG, "queryCategories, RemoteException caught");
                // A remote failure is reported through the callback with code 4, and 0 is
                // returned.
                callback.onResult(4, null);
                result = 0;
            }
        } else {
            //if service null connect service
            if (executor == null || executor.isShutdown()) {
                Log.e(TAG, "queryCategories, executor has been shut down");
                callback.onResult(-1, null);
                return -1;
            }
            // Without a service, both stubs go to the executor, where a failed reconnect or remote
            // error becomes a -1 callback.
            executor.execute(() -> querySingleCategoriesInBackground(type, queryCallbackStub, callback));
        }
        return result;
    }

    /**
     * Reads the categories of one type from the provider; returns 0 after a callback, -2 with a
     * callback when no cursor comes back, and -2 without one when any exception is thrown, a
     * cleared context included.
     */
    private int queryCategoriesByProvider(int category, CategoryQueryCallback callback) {
        try {
            ContentResolver resolver = wpContext.get().getApplicationContext().getContentResolver();
            Uri uriTmp = ContentUris.withAppendedId(CONTENT_URI_CATEGORY, category);
            Cursor cursor = resolver.query(uriTmp, null, null, null);
            if (cursor != null) {
                List<MultiCategoryInfo> categoryInfoList = new ArrayList<>();
                // MaterialConvertUtils fills the list from the cursor and yields the result code
                // given to the caller; the list may be empty.
                int result = MaterialConvertUtils.setMultiCategoryInfoList(wpContext.get(), category, cursor, categoryInfoList);
                callback.onResult(result, categoryInfoList);
                Log.i(TAG, "content Provider queryCategories type:" + category + ", result size = " + categoryInfoList.size());
                cursor.close();
            } else {
                Log.w(TAG, "content resolver query category, return cursor is null");
                callback.onResult(-2, null);
                return -2;
            }
        } catch (Exception e) {
            Log.e(TAG, "provider query categories exp");
            return -2;
        }
        return 0;
    }

    /**
     * query materials
     *
     * @param requestInfo request info
     * @param callback    result callback
     * @return error code
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public int queryMaterials(@NonNull MaterialRequestInfo requestInfo, @NonNull MaterialQueryCallback callback) {
        Log.i(TAG, "new interface query Materials");
        // Unlike queryCategories, the init check comes before the argument check, so an
        // uninitialised manager returns -1 even for null arguments.
        if (isDeInit()) {
            Log.e(TAG, "material manager not initial");
            return -1;
        }
        if (!isInstallHnMediaMaterial()) {
            Log.e(TAG, "HnMediaMaterial not installed");
            callback.onResult(-6, null, 0);
            return -6;
        }
        if (requestInfo == null || callback == null) {
            Log.e(TAG, "request param error");
            return -2;
        }

        final String interfaceDescriptor = DESCRIPTOR;
        int returnValue = -1;
        // Stub for the multi-category binder path; it decodes the JSON string reply into
        // MaterialBasic items, passing true where the single-category stub passes false.
        IMaterialMultiCategoryQueryCallback.Stub queryMaterialCallbackStub = new IMaterialMultiCategoryQueryCallback.Stub() {
            @Override
            public void onResult(String materials) {
                MaterialsQueryResult result = new MaterialsQueryResult();
                MaterialConvertUtils.setMaterialResultInfo(requestInfo.getType(), result, materials, true);
                callback.onResult(result.getResultCode(), result.getMaterialBasicList(),
                        result.getRemainSize());
            }
        };

        IMediaMaterialService newService = getService();
        // Same provider-first rule as queryCategories; the stub above is not used on this path.
        if (isSupportProviderQuery()) {
            if (newService != null) {
                return queryMaterialsByProvider(requestInfo, callback);
            }
            //if service null connect service
            if (executor == null || executor.isShutdown()) {
                return -1;
            }
            // Background provider query: restoreService waits for the connection, then the cursor
            // is read; a failed reconnect is only logged and the callback is not called.
            executor.execute(() -> queryMaterialsInBackground(requestInfo, callback));
            return -1;
        }
        Parcel data = Parcel.obtain();
        String queryRequestString = getRequestString(requestInfo);
        data.writeInterfaceToken(interfaceDescriptor);
        data.writeString(queryRequestString);
        data.writeStrongBinder(queryMaterialCallbackStub.asBinder());

        if (newService != null) {
            // Transaction 13 is tried first; if the service does not handle it, the
            // single-category query follows, which can fall back again to the deprecated call. 0
            // is returned whatever the outcome.
            tryQueryMaterialsMultiCategory(requestInfo, callback, data, newService);
            returnValue = 0;
        } else {
            if (executor == null || executor.isShutdown()) {
                Log.e(TAG, "queryMaterials, executor has been shut down");
                data.recycle();
                return -1;
            }
            // The task owns the parcel from here and recycles it through
            // tryQueryMaterialsMultiCategory.
            executor.execute(() -> queryMaterialsMultiCategoryInBackground(requestInfo, callback, data));
        }
        return returnValue;
    }

    /**
     * query material details
     *
     * @param materialType type of material
     * @param materialIds  ids of materials
     * @param callback     result callback
     * @return error code
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public int queryMaterialDetails(int materialType, final List<String> materialIds, MaterialQueryCallback callback) {
        Log.i(TAG, "queryMaterialDetails enter");
        // Checked before init and install: the type must be in MaterialType.ALL_MATERIAL_TYPE and
        // the list must hold 1 to 100 ids; any failure calls back -2 when a callback exists.
        if (!MaterialType.ALL_MATERIAL_TYPE.contains(materialType) || materialIds == null || materialIds.isEmpty()
                || materialIds.size() > MAX_SIZE_OF_QUERY_MATERIAL_IDS || callback == null) {
            Log.e(TAG, "request param error");
            if (callback != null) {
                callback.onResult(-2, null, 0);
            }
            return -2;
        }
        if (isDeInit()) {
            Log.e(TAG, "material manager not initial");
            callback.onResult(-1, null, 0);
            return -1;
        }
        if (!isInstallHnMediaMaterial()) {
            Log.e(TAG, "HnMediaMaterial not installed");
            callback.onResult(-6, null, 0);
            return -6;
        }
        // Details exist only on the provider path, so services without the provider get -2.
        if (!isSupportProviderQuery()) {
            Log.e(TAG, "Not supported for querying material details");
            callback.onResult(-2, null, 0);
            return -2;
        }
        // Per-type URI from Constant; the ids become the selection arguments of the provider
        // query, one argument per id.
        final Uri providerUriToQueryMaterialDetails = Constant.getQueryMaterialDetailsUri(materialType);
        IMediaMaterialService newService = getService();
        if (newService != null) {
            // With a live service, the provider result is returned: 0 after a callback, -2 on a
            // missing cursor or an exception.
            return queryMaterialsByProvider(materialType, materialIds.toArray(new String[0]), callback, providerUriToQueryMaterialDetails);
        } else if (executor != null && !executor.isShutdown()) {
            // Queued when there is no service: after reconnecting, the query reports only through
            // the callback, and a failed reconnect reports nothing.
            executor.execute(() -> {
                try {
                    restoreService();
                    queryMaterialsByProvider(materialType, materialIds.toArray(new String[0]), callback, providerUriToQueryMaterialDetails);
                } catch (NullPointerException e) {
                    Log.e(TAG, "queryMaterialDetails, RemoteException caught");
                }
            });
        }
        // -1 covers both the queued case and the case where no executor runs, which gets no
        // callback.
        return -1;
    }

    /**
     * download Material File
     *
     * @param materialId information of material file
     * @param fd         fd
     * @param key        key
     * @param callback   result callback
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public void downloadMaterialFile(String materialId, ParcelFileDescriptor fd, String key,
                                     MaterialDownloadCallback callback, boolean isDownloadLqRes) {
        // This method returns nothing, so every outcome, invalid input included, arrives through
        // the callback with the given materialId.
        if (TextUtils.isEmpty(materialId) || fd == null || callback == null) {
            Log.e(TAG, "request param error");
            if (callback != null) {
                callback.onResult(-2, materialId, null);
            }
            return;
        }
        if (isDeInit()) {
            Log.e(TAG, "material manager not initial");
            callback.onResult(-1, materialId, null);
            return;
        }

        final String interfaceDescriptor = DESCRIPTOR;
        // Forwards progress and the final result from the service straight to the caller's
        // callback.
        IMaterialDownloadCallback.Stub downloadCallbackStub = new IMaterialDownloadCallback.Stub() {
            @Override
            public void onProcess(int percent) {
                callback.onProcess(percent);
            }

            @Override
            public void onResult(int code, String materialId, Uri uri) {
                callback.onResult(code, materialId, uri);
            }
        };

        // Parcel for transaction 15: token, id, the marker 1 meaning a descriptor follows, the
        // descriptor, the low-resolution flag, the key with null sent as empty, then the callback
        // binder.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(interfaceDescriptor);
        data.writeString(materialId);
        data.writeInt(1);
        fd.writeToParcel(data, 0);
        data.writeBoolean(isDownloadLqRes);
        data.writeString(key == null ? "" : key);
        data.writeStrongBinder(downloadCallbackStub.asBinder());

        Parcel reply = Parcel.obtain();
        IMediaMaterialService newService = getService();
        if (newService != null) {
            // isTransact recycles both parcels whatever happens; a false status, from an unhandled
            // code or a caught exception, becomes a -1 callback.
            boolean status = isTransact(15, data, reply, newService);
            if (!status) {
                callback.onResult(-1, materialId, null);
            }
        } else {
            //if service null connect service
            if (executor == null || executor.isShutdown()) {
                // Both parcels are recycled here because no task will take them.
                Log.e(TAG, "downloadMaterialFile, executor has been shut down");
                callback.onResult(-1, materialId, null);
                data.recycle();
                reply.recycle();
                return;
            }
            // The task takes both parcels; isTransact recycles them after the call, and the catch
            // recycles them when restoreService fails before isTransact is reached.
            executor.execute(() -> {
                try {
                    IMediaMaterialService newService1 = restoreService();
                    boolean status = isTransact(15, data, reply, newService1);
                    if (!status) {
                        callback.onResult(-1, materialId, null);
                    }
                } catch (NullPointerException e) {
                    Log.e(TAG, "downloadMaterialFile NullPointerException caught");
                    callback.onResult(-1, materialId, null);
                    data.recycle();
                    reply.recycle();
                }
            });
        }
    }

    /**
     * download material resource
     *
     * @param type       material type
     * @param materialId material id
     * @param key        key
     * @param callback   download callback
     * @return the error code.
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public int downloadMaterialResource(int type, String materialId, String key,
                                        @NonNull MaterialDownloadCallback callback) {
        Log.i(TAG, "downMaterialResource ");
        // Id and key must both be non-empty; unlike downloadMaterialFile, errors here are returned
        // without calling the callback.
        if (TextUtils.isEmpty(materialId) || TextUtils.isEmpty(key) || callback == null) {
            Log.e(TAG, "param is invalid ");
            return -2;
        }
        if (isDeInit()) {
            Log.e(TAG, "material manager not init ");
            return -1;
        }
        IMaterialDownloadCallback downloadCallbackStub = new IMaterialDownloadCallback.Stub() {
            @Override
            public void onProcess(int percent) {
                Log.i(TAG, "downMaterialResource percent:" + percent);
                callback.onProcess(percent);
            }

            @Override
            public void onResult(int code, String materialId, Uri uri) {
                Log.i(TAG, "downMaterialResource result:" + uri);
                callback.onResult(code, materialId, uri);
            }
        };
        int result = -1;
        IMediaMaterialService newService = getService();
        if (newService != null) {
            try {
                // Typed AIDL call whose return value is passed back as is.
                result = newService.downMaterialResource(type, materialId, key, downloadCallbackStub);
            } catch (RemoteException e) {
                Log.e(TAG, "downloadMaterialResource, RemoteException caught");
                // A remote failure returns 0 and does not call the callback.
                result = 0;
            }
        } else {
            //if service null connect service
            if (executor == null || executor.isShutdown()) {
                Log.e(TAG, "downloadMaterialResource, executor has been shut down");
                return -1;
            }
            // Queued when there is no service, with -1 returned; a failed reconnect or remote
            // error in the task is only logged.
            executor.execute(() -> {
                try {
                    restoreService().downMaterialResource(type, materialId, key, downloadCallbackStub);
                } catch (RemoteException | NullPointerException e) {
                    Log.e(TAG, "downloadMaterialResource, RemoteException caught");
                }
            });
        }
        return result;
    }

    /**
     * download material resource to custom file path
     *
     * @param materialId materialId
     * @param key        key
     * @param fd         fd
     * @param callback   MaterialDownloadCallback
     * @return result code
     */
    public int downloadMaterialResourceToCustomPath(String materialId, String key, @NonNull ParcelFileDescriptor fd,
                                                    @NonNull MaterialDownloadCallback callback) {
        Log.i(TAG, "downloadMaterialResourceToCustomPath ");
        // The descriptor goes out as a typed AIDL argument, so no Parcel is built by hand here.
        if (TextUtils.isEmpty(materialId) || TextUtils.isEmpty(key) || fd == null || callback == null) {
            Log.e(TAG, "param is invalid ");
            return -2;
        }
        if (isDeInit()) {
            Log.e(TAG, "material manager not init ");
            return -1;
        }
        IMaterialDownloadCallback downloadCallbackStub = new IMaterialDownloadCallback.Stub() {
            @Override
            public void onProcess(int percent) {
                Log.i(TAG, "downloadMaterialResourceToCustomPath percent:" + percent);
                callback.onProcess(percent);
            }

            @Override
            public void onResult(int code, String materialId, Uri uri) {
                Log.i(TAG, "downloadMaterialResourceToCustomPath result:" + uri);
                callback.onResult(code, materialId, uri);
            }
        };
        int result = -1;
        IMediaMaterialService newService = getService();
        if (newService != null) {
            try {
                result = newService.downloadMaterialResourceToCustomPath(materialId, key, fd, downloadCallbackStub);
            } catch (RemoteException e) {
                // The failures below report code 3 through the callback; this synchronous remote
                // failure still returns 0.
                Log.e(TAG, "downloadMaterialResourceToCustomPath, RemoteException caught");
                callback.onResult(3, materialId, null);
                result = 0;
            }
        } else {
            //if service null connect service
            if (executor == null || executor.isShutdown()) {
                Log.e(TAG, "downloadMaterialResourceToCustomPath, executor has been shut down");
                callback.onResult(3, materialId, null);
                return -1;
            }
            // In the queued path, a failed reconnect or remote error also reports code 3 through
            // the callback.
            executor.execute(() -> {
                IMediaMaterialService newService1;
                try {
                    newService1 = restoreService();
                    newService1.downloadMaterialResourceToCustomPath(materialId, key, fd, downloadCallbackStub);
                } catch (RemoteException | NullPointerException e) {
                    Log.e(TAG, "downloadMaterialResourceToCustomPath, RemoteException caught");
                    callback.onResult(3, materialId, null);
                }
            });
        }
        return result;
    }

    /**
     * download material resource of a type to custom file path
     *
     * @param type       type
     * @param materialId materialId
     * @param key        key
     * @param fd         fd
     * @param callback   MaterialDownloadCallback
     * @return result code
     */
    public int downloadMaterialResourceToCustomPathByType(int type, String materialId, String key, @NonNull ParcelFileDescriptor fd,
                                                          @NonNull MaterialDownloadCallback callback) {
        Log.i(TAG, "downloadMaterialResourceToCustomPathByType ");
        // checkDownloadParam gives -1 when the manager is not initialised even if the arguments
        // are also invalid, since its second check overwrites the first; the callback is not
        // called for either.
        int paramStatus = checkDownloadParam(materialId, key, fd);
        if (paramStatus != 0) {
            return paramStatus;
        }
        // A missing package is reported both through the callback and as -6.
        if (!isInstallHnMediaMaterial()) {
            Log.e(TAG, "HnMediaMaterial not installed");
            callback.onResult(-6, materialId, null);
            return -6;
        }
        IMaterialDownloadCallback downloadCallbackStub = createDownloadCallback(callback);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // buildData fills data for transaction 8; the finally block recycles data and reply on
        // every exit from the try, the early returns included.
        buildData(type, materialId, key, fd, data, downloadCallbackStub);
        int return_value = 0;
        try {
            IMediaMaterialService newService = getService();
            if (newService != null) {
                // A false status means the service did not take transaction 8, and
                // downloadMaterialResourceToCustomPath is used instead, whose result becomes the
                // return value.
                boolean status = tryTransact(8, data, reply, newService);
                Log.i(TAG, "downloadMaterialResourceToCustomPathByType, getStatus end, status: " + status);
                if (!status) {
                    return_value = downloadMaterialResourceToCustomPath(materialId, key, fd, callback);
                }
            } else {
                //if service null connect service
                return_value = -1;
                // Reconnection and the transaction run on the calling thread, which can block up
                // to one second; a failed reconnect throws NullPointerException into the catch
                // below, giving callback code 3 and -1.
                IMediaMaterialService newService1 = restoreService();
                boolean new_status = tryTransact(8, data, reply, newService1);
                Log.i(TAG, "downloadMaterialResourceToCustomPathByType, getStatus end, final_status: " + new_status);
                // A stopped executor ends the call with callback code 3 and -1, whatever the
                // transaction returned.
                if (executor == null || executor.isShutdown()) {
                    Log.e(TAG, "downloadMaterialResourceToCustomPathByType, executor has been shut down");
                    callback.onResult(3, materialId, null);
                    return -1;
                }
                // The fallback is queued, and it runs only when transaction 8 was not handled; the
                // return stays -1 either way.
                executor.execute(()-> {
                    if (!new_status) {
                        downloadMaterialResourceToCustomPath(materialId, key, fd, callback);
                    }
                });
            }
        } catch (RemoteException | NullPointerException e) {
            Log.e(TAG, "downloadMaterialResourceToCustomPathByType, RemoteException caught");
            callback.onResult(3, materialId, null);
        } finally {
            data.recycle();
            reply.recycle();
        }
        return return_value;
    }

    /**
     * Returns 0 when usable. Example: an empty id on an initialised manager gives -2, while any
     * input on an uninitialised manager gives -1, because the init check runs second and
     * overwrites the status.
     */
    private int checkDownloadParam(String materialId, String key, @NonNull ParcelFileDescriptor fd) {
        int paramStatus = 0;
        if (TextUtils.isEmpty(materialId) || TextUtils.isEmpty(key) || fd == null) {
            Log.e(TAG, "param is invalid ");
            paramStatus = -2;
        }
        if (isDeInit()) {
            Log.e(TAG, "material manager not init ");
            paramStatus = -1;
        }
        return paramStatus;
    }

    /**
     * Stub for the type-aware download: it logs progress and the result URI, then forwards both to
     * the caller.
     */
    private IMaterialDownloadCallback createDownloadCallback(@NonNull MaterialDownloadCallback callback) {
        return new IMaterialDownloadCallback.Stub() {
            @Override
            public void onProcess(int percent) {
                Log.i(TAG, "downloadMaterialResourceToCustomPathByType percent:" + percent);
                callback.onProcess(percent);
            }

            @Override
            public void onResult(int code, String materialId, Uri uri) {
                Log.i(TAG, "downloadMaterialResourceToCustomPathByType result:" + uri);
                callback.onResult(code, materialId, uri);
            }
        };
    }

    /**
     * Writes token, type, id, key, then 1 and the descriptor or 0 when it is null, then the
     * callback binder or null; the service reads the fields in this same order.
     */
    private void buildData(int type, String materialId, String key, @NonNull ParcelFileDescriptor fd, Parcel data,
                           IMaterialDownloadCallback downloadCallbackStub) {
        final String interfaceDescriptor = DESCRIPTOR;
        data.writeInterfaceToken(interfaceDescriptor);
        data.writeInt(type);
        data.writeString(materialId);
        data.writeString(key);
        if (fd != null) {
            data.writeInt(1);
            fd.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        IBinder downBinder = downloadCallbackStub != null ? downloadCallbackStub.asBinder() : null;
        data.writeStrongBinder(downBinder);
    }

    /**
     * create PersonalMaterial
     *
     * @param requestId request info
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public void createPersonalMaterial(String requestId, int type, String authInfo, ParcelFileDescriptor fd,
                                       PersonalMaterialEditCallback callback) {
        // The personal-material operations share processPersonalMaterial and differ by the
        // operation code written into the payload: 100 here, 101 remove, 104 batch remove, 103
        // modify, 102 query.
        processPersonalMaterial(100, requestId, type, authInfo, 0, 0, fd, callback);
    }

    /**
     * remove PersonalMaterial
     *
     * @param requestId request info
     * @param fd        ParcelFileDescriptor
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public void removePersonalMaterial(String requestId, int type, String authInfo, ParcelFileDescriptor fd,
                                       PersonalMaterialEditCallback callback) {
        processPersonalMaterial(101, requestId, type, authInfo, 0, 0, fd, callback);
    }

    /**
     * batchRemove Personal Material
     *
     * @param requestId request info
     * @param fd        ParcelFileDescriptor
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public void batchRemovePersonalMaterial(String requestId, int type, String authInfo, ParcelFileDescriptor fd,
                                            PersonalMaterialEditCallback callback) {
        processPersonalMaterial(104, requestId, type, authInfo, 0, 0, fd, callback);
    }

    /**
     * modify PersonalMaterial
     *
     * @param requestId request info
     * @param fd        ParcelFileDescriptor
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public void modifyPersonalMaterial(String requestId, int type, String authInfo, ParcelFileDescriptor fd,
                                       PersonalMaterialEditCallback callback) {
        processPersonalMaterial(103, requestId, type, authInfo, 0, 0, fd, callback);
    }

    /**
     * query PersonalMaterial
     *
     * @param requestId request info
     * @param fd        ParcelFileDescriptor
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public void queryPersonalMaterial(String requestId, int type, String authInfo, int beginPos, int offset,
                                      ParcelFileDescriptor fd, PersonalMaterialEditCallback callback) {
        // Only the query passes paging values; the other operations send 0 and 0.
        processPersonalMaterial(102, requestId, type, authInfo, beginPos, offset, fd, callback);
    }

    /**
     * cancel download
     *
     * @param requestId request info
     * @return result code
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public int cancelDownload(String requestId) {
        Log.i(TAG, "cancelDownload ");
        if (TextUtils.isEmpty(requestId)) {
            Log.e(TAG, "request param error");
            return -2;
        }
        if (isDeInit()) {
            Log.e(TAG, "material manager not initial");
            return -1;
        }
        // Parcel for transaction 12: token, then the request id.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(requestId);
        Parcel reply = Parcel.obtain();
        try {
            // Uses the live binder when there is one; otherwise restoreService reconnects on the
            // calling thread, blocking up to one second and throwing NullPointerException on
            // failure.
            IMediaMaterialService newService = getService() != null ? getService() : restoreService();
            boolean status = tryTransact(12, data, reply, newService);
            Log.i(TAG, "cancelDownload, getStatus end, status: " + status);
            // A handled transaction leaves the service's status in reply: readException rethrows
            // an exception the service wrote, and the int is read before finally recycles the
            // parcels.
            if (status) {
                reply.readException();
                return reply.readInt();
            } else {
                Log.e(TAG, "service do not support AIGC.");
            }
        } catch (RemoteException | NullPointerException e) {
            Log.e(TAG, "cancelDownload, RemoteException caught");
            // A remote failure or no connection returns 0, while an unhandled transaction code
            // falls through to 14.
            return 0;
        } finally {
            data.recycle();
            reply.recycle();
        }
        return 14;
    }

    /**
     * is MusicGen supported
     *
     * @return 是否支持
     */
    public boolean isMusicGenEnable() {
        Log.i(TAG, "isMusicGenEnable ");
        if (isDeInit()) {
            Log.e(TAG, "material manager not init ");
            return false;
        }
        // Transaction 10 carries only the token; the reply holds the service's status and then a
        // boolean.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        Parcel reply = Parcel.obtain();
        try {
            IMediaMaterialService newService = getService() != null ? getService() : restoreService();
            boolean status = tryTransact(10, data, reply, newService);
            Log.i(TAG, "isMusicGenEnable, getStatus end, status: " + status);
            if (status) {
                reply.readException();
                // Only a handled transaction can return true; every failure path answers false.
                return reply.readBoolean();
            }
        } catch (RemoteException | NullPointerException e) {
            Log.e(TAG, "isMusicGenEnable, RemoteException caught");
            return false;
        } finally {
            data.recycle();
            reply.recycle();
        }
        return false;
    }

    /**
     * queryMaterials based on base capability version
     *
     * @param requestInfo          request info
     * @param baseCapabilityVersion base capability version, Regex is ^(0|[1-9][0-9]{0,3})\\.(0|[1-9][0-9]{0,3})\\.(0|[1-9][0-9]{0,3})$
     * @param callback             result callback
     * @return error code
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public int queryMaterials(@NonNull MaterialRequestInfo requestInfo, String baseCapabilityVersion,
                              @NonNull MaterialQueryCallback callback) {
        Log.i(TAG, "queryMaterials base capability version");
        // The version must match MAGIC_VERSION_REGEX, as "2.1.0" does; null or "2.1" is reported
        // with -2 through both the callback and the return.
        if (requestInfo == null || callback == null || !isCapVerLegal(baseCapabilityVersion)) {
            Log.e(TAG, "request param error");
            if (callback != null) {
                callback.onResult(-2, null, 0);
            }
            return -2;
        }
        if (isDeInit()) {
            Log.e(TAG, "material manager not initial");
            callback.onResult(-1, null, 0);
            return -1;
        }
        if (!isInstallHnMediaMaterial()) {
            Log.e(TAG, "HnMediaMaterial not installed");
            callback.onResult(-6, null, 0);
            return -6;
        }
        // Provider only: the URI from Constant carries both the type and the version, and services
        // without the provider get -2 below.
        if (isSupportProviderQuery()) {
            IMediaMaterialService newService = getService();
            if (newService != null) {
                return queryMaterialsByProvider(requestInfo, callback, baseCapabilityVersion);
            }
            if (executor != null && !executor.isShutdown()) {
                executor.execute(() -> {
                    try {
                        restoreService();
                        queryMaterialsByProvider(requestInfo, callback, baseCapabilityVersion);
                    } catch (NullPointerException e) {
                        Log.e(TAG, "queryMaterials base capability version, RemoteException caught");
                    }
                });
            }
            // -1 whether the query was queued or no executor runs; only the queued query calls
            // back, and a failed reconnect there is only logged.
            return -1;
        }
        Log.e(TAG, "Not supported for querying based-on capability version");
        callback.onResult(-2, null, 0);
        return -2;
    }

    /**
     * A full-string match, with null counted as illegal.
     */
    private boolean isCapVerLegal(String baseCapabilityVersion) {
        return baseCapabilityVersion != null && baseCapabilityVersion.matches(MAGIC_VERSION_REGEX);
    }

    /**
     * Accepts only text that parses to a JSON object: '{"a":1}' gives true, while "[1]" and text
     * that fails to parse give false.
     */
    private static boolean isJsonObject(String text) {
        try {
            return JsonParser.parseString(text) instanceof JsonObject;
        } catch (JsonParseException e) {
            return false;
        }
    }

    /**
     * Used by querySingleCategories when there is no service: it reconnects on the executor thread
     * and makes the typed call, and any failure becomes a -1 callback.
     */
    private void querySingleCategoriesInBackground(int type, ICategoryQueryCallback query_callback, CategoryQueryCallback callback) {
        try {
            restoreService().queryCategories(type, query_callback);
        } catch (RemoteException | NullPointerException e) {
            Log.e(TAG, "queryCategories, RemoteException caught");
            callback.onResult(-1, null);
        }
    }

    /**
     * Provider-path counterpart: the service is only awaited, not used, before the cursor query; a
     * failed reconnect becomes a -1 callback.
     */
    private void queryCategoriesInBackground(int type, CategoryQueryCallback callback) {
        try {
            restoreService();
            queryCategoriesByProvider(type, callback);
        } catch (NullPointerException e) {
            Log.e(TAG, "queryCategories, RemoteException caught");
            callback.onResult(-1, null);
        }
    }

    /**
     * Background form of the single-category binder query; it owns data and passes it to
     * tryQueryMaterials, which recycles it, and a failed reconnect is only logged.
     */
    private void queryMaterialsSingleCategoryInBackground(MaterialRequestInfo requestInfo, MaterialQueryCallback callback, Parcel data) {
        try {
            Log.i(TAG, "new interface query material other thread");
            IMediaMaterialService curService = restoreService();
            tryQueryMaterials(requestInfo, callback, data, curService);
        } catch (NullPointerException e) {
            Log.e(TAG, "queryMaterials, RemoteException caught");
        }
    }

    /**
     * Background form of the multi-category binder query, with the same parcel ownership and the
     * same log-only reconnect failure.
     */
    private void queryMaterialsMultiCategoryInBackground(MaterialRequestInfo requestInfo, MaterialQueryCallback callback, Parcel data) {
        try {
            Log.i(TAG, "new interface query material other thread");
            IMediaMaterialService curService = restoreService();
            tryQueryMaterialsMultiCategory(requestInfo, callback, data, curService);
        } catch (NullPointerException e) {
            Log.e(TAG, "queryMaterials, RemoteException caught");
        }
    }

    /**
     * A failed reconnect here is only logged, so the caller's callback is not called.
     */
    private void queryMaterialsInBackground(MaterialRequestInfo requestInfo, MaterialQueryCallback callback) {
        try {
            restoreService();
            queryMaterialsByProvider(requestInfo, callback);
        } catch (NullPointerException e) {
            Log.e(TAG, "queryMaterials, RemoteException caught");
        }
    }

    /**
     * uploadMaterialFile
     *
     * @param requestId request info
     * @param fd        ParcelFileDescriptor
     * @param callback  MaterialUploadCallback
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public void uploadMaterialFile(String requestId, int type, String authInfo, ParcelFileDescriptor fd,
                                   MaterialUploadCallback callback) {
        // Errors are reported as a JSON string with a resultCode property written as a string, for
        // example {"resultCode":"-2"}.
        JsonObject response = new JsonObject();
        // Requires a non-empty id, a callback, a descriptor and a non-empty authInfo that parses
        // as a JSON object.
        if (TextUtils.isEmpty(requestId) || callback == null || fd == null || TextUtils.isEmpty(authInfo)
                || !isJsonObject(authInfo)) {
            Log.e(TAG, "request param error");
            if (callback != null) {
                response.addProperty("resultCode", String.valueOf(-2));
                callback.onResult(response.toString());
            }
            return;
        }
        if (isDeInit()) {
            Log.e(TAG, "material manager not initial");
            response.addProperty("resultCode", String.valueOf(-1));
            callback.onResult(response.toString());
            return;
        }

        final String interfaceDescriptor = DESCRIPTOR;
        IMaterialUploadCallback.Stub uploadMaterialCallbackStub = new IMaterialUploadCallback.Stub() {
            @Override
            public void onProcess(int percent) {
                callback.onProcess(percent);
            }

            @Override
            public void onResult(String responseString) {
                callback.onResult(responseString);
            }
        };

        // Parcel for transaction 16: token, id, type, authInfo, the marker 1 and the descriptor,
        // then the callback binder.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(interfaceDescriptor);
        data.writeString(requestId);
        data.writeInt(type);
        data.writeString(authInfo);
        data.writeInt(1);
        fd.writeToParcel(data, 0);
        data.writeStrongBinder(uploadMaterialCallbackStub.asBinder());

        Parcel reply = Parcel.obtain();
        IMediaMaterialService newService = getService();
        if (newService != null) {
            // Service replies reach the caller through the stub as the service's own JSON string;
            // only a failed transaction is reported here, as resultCode -1.
            boolean status = isTransact(16, data, reply, newService);
            if (!status) {
                response.addProperty("resultCode", String.valueOf(-1));
                callback.onResult(response.toString());
            }
        } else {
            //if service null connect service
            if (executor == null || executor.isShutdown()) {
                Log.e(TAG, "uploadMaterialFile, executor has been shut down");
                response.addProperty("resultCode", String.valueOf(-1));
                callback.onResult(response.toString());
                data.recycle();
                reply.recycle();
                return;
            }
            // The task owns both parcels and the response object; either isTransact or the catch
            // recycles the parcels.
            executor.execute(() -> {
                try {
                    IMediaMaterialService newService1 = restoreService();
                    boolean status = isTransact(16, data, reply, newService1);
                    if (!status) {
                        response.addProperty("resultCode", String.valueOf(-1));
                        callback.onResult(response.toString());
                    }
                } catch (NullPointerException e) {
                    Log.e(TAG, "uploadMaterialFile NullPointerException caught");
                    response.addProperty("resultCode", String.valueOf(-1));
                    callback.onResult(response.toString());
                    data.recycle();
                    reply.recycle();
                }
            });
        }
    }

    /**
     * AIGC music
     *
     * @param requestId   request info
     * @param info        RequestInfo
     * @param bitrate     bitrate
     * @param fd          ParcelFileDescriptor
     * @param callback    callback
     * @return the error code
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public int downloadAigcMusic(String requestId, AigcMusicRequestInfo info, int bitrate,
                                 @NonNull ParcelFileDescriptor fd, @NonNull AigcMusicDownloadCallback callback) {
        // Delegates with identical arguments and result.
        return downloadAigcMusicFromNetEase(requestId, info, bitrate, fd, callback);
    }

    private int downloadAigcMusicFromNetEase(String requestId, AigcMusicRequestInfo info, int bitrate,
                                             @NonNull ParcelFileDescriptor fd, @NonNull AigcMusicDownloadCallback callback) {
        Log.i(TAG, "downloadAigcMusicFromNetEase ");
        if (TextUtils.isEmpty(requestId) || info == null || fd == null || callback == null) {
            Log.e(TAG, "request param error");
            return -2;
        }
        if (isDeInit()) {
            Log.e(TAG, "material manager not initial");
            return -1;
        }

        final String interfaceDescriptor = DESCRIPTOR;
        // The service sends music info as JSON strings, which each callback turns back into
        // AigcMusicInfo with Gson before forwarding.
        IAigcMusicDownloadCallback.Stub downloadAigcMusicCallbackStub = new IAigcMusicDownloadCallback.Stub() {
            @Override
            public void onProcess(int percent) {
                callback.onProcess(percent);
            }

            @Override
            public void onResult(int code, String message, String aigcMusicInfoString) {
                AigcMusicInfo info = new Gson().fromJson(aigcMusicInfoString, AigcMusicInfo.class);
                callback.onResult(code, message, info);
            }

            @Override
            public void onGetMusicInfo(String requestId, String aigcMusicInfoString) {
                AigcMusicInfo info = new Gson().fromJson(aigcMusicInfoString, AigcMusicInfo.class);
                callback.onGetMusicInfo(requestId, info);
            }
        };

        // The request object is serialised with Gson, so the JSON the service reads mirrors the
        // fields of AigcMusicRequestInfo.
        String aigcRequestString = new Gson().toJson(info);
        Log.d(TAG, "getAigcRequestString : " + aigcRequestString);

        // Parcel for transaction 11: token, request id, request JSON, bitrate, the marker 1 and
        // the descriptor, then the callback binder.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(interfaceDescriptor);
        data.writeString(requestId);
        data.writeString(aigcRequestString);
        data.writeInt(bitrate);
        data.writeInt(1);
        fd.writeToParcel(data, 0);
        data.writeStrongBinder(downloadAigcMusicCallbackStub.asBinder());
        int returnValue = -1;
        Parcel reply = Parcel.obtain();
        IMediaMaterialService newService = getService();
        if (newService != null) {
            // The outcome of the call is only logged; 0 is returned once the call is made, and the
            // callback is the only channel for results.
            tryDownloadAigcMusicFromNetEase(data, reply, newService);
            returnValue = 0;
        } else {
            //if service null connect service
            if (executor == null || executor.isShutdown()) {
                Log.e(TAG, "downloadAigcMusicFromNetEase, executor has been shut down");
                data.recycle();
                reply.recycle();
                return -1;
            }
            // The task owns both parcels; they are recycled in tryDownloadAigcMusicFromNetEase, or
            // in downloadAigcMusicInBackground when reconnecting fails.
            executor.execute(() -> downloadAigcMusicInBackground(data, reply));
        }
        return returnValue;
    }

    private void downloadAigcMusicInBackground(Parcel data, Parcel reply) {
        try {
            IMediaMaterialService newService = restoreService();
            tryDownloadAigcMusicFromNetEase(data, reply, newService);
        } catch (NullPointerException e) {
            Log.e(TAG, "downloadAigcMusicFromNetEase NullPointerException caught");
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Sends transaction 11 and always recycles both parcels; an unhandled code and a remote
     * failure are only logged.
     */
    private void tryDownloadAigcMusicFromNetEase(Parcel data, Parcel reply, IMediaMaterialService newService) {
        try {
            boolean status = tryTransact(11, data, reply, newService);
            Log.i(TAG, "downloadAigcMusicFromNetease, getStatus end, status: " + status);
            if (!status) {
                Log.e(TAG, "service do not support AIGC.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "downloadAigcMusicFromNetEase, RemoteException caught");
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Last step of the material fallback, using the typed AIDL call whose callback delivers
     * MaterialWrapper items. Only wrapped values that are MaterialBasic are kept, and a null or
     * empty list still reaches the caller as an empty list.
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    private int queryMaterialsDeprecated(@NonNull MaterialRequestInfo requestInfo,
                                         @NonNull MaterialQueryCallback callback) {
        Log.i(TAG, "queryMaterials ");
        if (isDeInit()) {
            Log.e(TAG, "material manager not initial");
            return -1;
        }

        IMaterialQueryCallback queryMaterialCallbackStub = new IMaterialQueryCallback.Stub() {
            @Override
            public void onResult(int resultCode, List<MaterialWrapper> wrapperList, int remainSize) {
                List<MaterialBasic> list = new ArrayList<>();
                if (wrapperList != null && !wrapperList.isEmpty()) {
                    for (MaterialWrapper wrapper : wrapperList) {
                        Object object = wrapper.getValue();
                        if (object instanceof MaterialBasic) {
                            MaterialBasic materialBasic = (MaterialBasic) object;
                            list.add(materialBasic);
                        }
                    }
                }
                callback.onResult(resultCode, list, remainSize);
                Log.i(TAG, "queryMaterials result, size=" + (wrapperList != null ? String.valueOf(wrapperList.size()) : "0"));
            }
        };
        IMediaMaterialService newService = getService();
        if (newService != null) {
            try {
                // Returns the service's own code, and a remote failure falls through to 0.
                return newService.queryMaterials(requestInfo, queryMaterialCallbackStub);
            } catch (RemoteException e) {
                Log.e(TAG, "queryMaterials, RemoteException caught");
            }
            return 0;
        } else {
            //if service null connect service
            if (executor == null || executor.isShutdown()) {
                Log.e(TAG, "queryMaterials, executor has been shut down");
                return -1;
            }
            // Queued form, whose failures are only logged.
            executor.execute(()-> {
                IMediaMaterialService newService1;
                try {
                    newService1 = restoreService();
                    newService1.queryMaterials(requestInfo, queryMaterialCallbackStub);
                } catch (RemoteException | NullPointerException e) {
                    Log.e(TAG, "queryMaterials, RemoteException caught");
                }
            });
        }
        return -1;
    }

    /**
     * get uri permissions
     *
     * @param contentUrisStr content uris
     * @return list of uris returned by the service
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    public List<String> getUrisPermission(List<String> contentUrisStr) {
        Log.i(TAG, "grantUris enter");
        // A fresh empty list is the answer for empty input, no init, no service and a remote
        // failure alike; nothing is retried in the background.
        List<String> emptyList = new ArrayList<>();
        if (contentUrisStr == null || contentUrisStr.isEmpty()) {
            return emptyList;
        }
        if (isDeInit()) {
            Log.e(TAG, "grantUris material manager not init ");
            return emptyList;
        }
        IMediaMaterialService newService = getService();
        if (newService != null) {
            try {
                // The service's list is returned as it comes.
                return newService.getUrisPermission(contentUrisStr);
            } catch (RemoteException e) {
                Log.e(TAG, "grantUris RemoteException caught");
            }
        } else {
            Log.e(TAG, "service is null");
        }
        return emptyList;
    }

    /**
     * register Event Listener
     *
     * @param eventListener listener
     * @return Material ResultCode
     */
    public int registerMaterialEventListener(@NonNull MaterialEventListener eventListener) {
        if (eventListener == null) {
            Log.e(TAG, "can not register null listener or existed listener");
            return -2;
        }
        if (!isInstallHnMediaMaterial()) {
            Log.e(TAG, "HnMediaMaterial not installed");
            return -6;
        }
        if (isDeInit()) {
            Log.e(TAG, "material manager already deInit ");
            return -1;
        }
        // Stored before any service call, so unregister can match it even when registration was
        // queued or failed.
        materialEventListener = eventListener;
        if (eventListenerStub == null) {
            eventListenerStub = new IMaterialEventListener.Stub() {
                @Override
                public void onMaterialListUpdate(int materialType) {
                    eventListener.onMaterialListUpdate(materialType);
                }

                @Override
                public void onMaterialListCompleted(int materialType) {
                    eventListener.onMaterialListCompleted(materialType);
                }

                @Override
                public void onMaterialRegionChanged() {
                    eventListener.onMaterialRegionChanged();
                }
            };
        }

        Log.i(TAG, "registerMaterialEventListener ");
        int result = -1;
        IMediaMaterialService newService = getService();
        if (newService != null) {
            try {
                // The stub is sent with the application's op package name; with a cleared context
                // nothing is registered, but 0 is still returned.
                if (wpContext.get() != null) {
                    newService.registerMaterialEventListener(eventListenerStub, wpContext.get().getApplicationContext().getOpPackageName());
                }
            } catch (RemoteException e) {
                Log.e(TAG, "registerMaterialEventListener, RemoteException caught");
            }
            // 0 once a service was present, whether or not the remote call succeeded.
            result = 0;
        } else {
            //if service null connect service
            if (executor == null || executor.isShutdown()) {
                Log.e(TAG, "registerMaterialEventListener, executor has been shut down");
                return -1;
            }
            // Queued registration reconnects on the executor and only logs failures, while -1 is
            // returned now.
            executor.execute(()-> {
                registerMaterialEventListenerInBackground();
            });
        }
        return result;
    }

    /**
     * un register Event Listener
     *
     * @param eventListener listener
     * @return Material ResultCode
     */
    public int unregisterMaterialEventListener(@NonNull MaterialEventListener eventListener) {
        Log.i(TAG, "unregisterMaterialEventListener ");
        if (eventListener == null) {
            Log.e(TAG, "can not unregister null listener");
            return -2;
        }
        if (!isInstallHnMediaMaterial()) {
            Log.e(TAG, "HnMediaMaterial not installed");
            return -6;
        }
        if (isDeInit()) {
            Log.e(TAG, "material manager already deInit ");
            return -1;
        }
        int result = -1;
        IMediaMaterialService newService = getService();
        if (newService != null) {
            try {
                // Matches by reference: a different listener object is not unregistered, even one
                // equal to the stored listener, yet 0 is still returned.
                if (eventListener == materialEventListener && eventListenerStub != null) {
                    newService.unregisterMaterialEventListener(eventListenerStub);
                } else {
                    Log.e(TAG, "unregisterMaterialEventListener failed");
                }
            } catch (RemoteException e) {
                Log.e(TAG, "unregisterMaterialEventListener, RemoteException caught");
            }
            result = 0;
        } else {
            // No service means no attempt and -1; unlike register, nothing is queued.
            Log.w(TAG, "unregisterMaterialEventListener service disconnected");
        }
        return result;
    }

    /**
     * Uses the stub already built by registerMaterialEventListener; restoreService may block the
     * executor thread for up to one second.
     */
    private void registerMaterialEventListenerInBackground() {
        try {
            if (wpContext.get() != null) {
                restoreService().registerMaterialEventListener(eventListenerStub, wpContext.get().getApplicationContext().getOpPackageName());
            }
        } catch (RemoteException | NullPointerException e) {
            Log.e(TAG, "registerMaterialEventListener, RemoteException caught");
        }
    }

    /**
     * Sends transaction 13 and recycles both parcels in finally; a null service returns at once
     * without sending. When the code is not handled, the single-category query starts with a
     * parcel of its own, and a remote failure is only logged.
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    private void tryQueryMaterialsMultiCategory(MaterialRequestInfo requestInfo, MaterialQueryCallback callback,
                                                Parcel data, IMediaMaterialService newService) {
        if (newService == null) {
            return;
        }
        Parcel reply = Parcel.obtain();
        try {
            boolean status = tryTransact(13, data, reply, newService);
            Log.i(TAG, "tryQueryMaterialsMultiCategory status:" + status);
            if (!status) {
                // fall back to the single category query
                queryMaterialsSingleCategory(requestInfo, callback);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "tryQueryMaterialsMultiCategory, RemoteException caught");
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Second step of the material fallback: the same JSON request goes out as transaction 9, with
     * a stub that decodes the reply passing false where the multi-category stub passes true.
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    private int queryMaterialsSingleCategory(@NonNull MaterialRequestInfo requestInfo,
                                             @NonNull MaterialQueryCallback callback) {
        Log.i(TAG, "single category interface query Materials");
        if (isDeInit()) {
            Log.e(TAG, "material manager not initial");
            return -1;
        }
        if (requestInfo == null || callback == null) {
            Log.e(TAG, "request param error");
            return -2;
        }
        IMaterialStringQueryCallback.Stub queryMaterialCallbackStub = new IMaterialStringQueryCallback.Stub() {
            @Override
            public void onResult(String materials) {
                MaterialsQueryResult result = new MaterialsQueryResult();
                MaterialConvertUtils.setMaterialResultInfo(requestInfo.getType(), result, materials, false);
                callback.onResult(result.getResultCode(), result.getMaterialBasicList(),
                        result.getRemainSize());
            }
        };

        Parcel data = Parcel.obtain();
        String queryRequestString = getRequestString(requestInfo);
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(queryRequestString);
        data.writeStrongBinder(queryMaterialCallbackStub.asBinder());
        int returnValue = -1;

        IMediaMaterialService newService = getService();
        if (newService != null) {
            tryQueryMaterials(requestInfo, callback, data, newService);
            returnValue = 0;
        } else {
            //if service null connect service
            if (executor == null || executor.isShutdown()) {
                Log.e(TAG, "queryMaterials, executor has been shut down");
                data.recycle();
                return -1;
            }
            // The queued task takes ownership of data.
            executor.execute(() -> queryMaterialsSingleCategoryInBackground(requestInfo, callback, data));
        }
        return returnValue;
    }

    /**
     * Sends transaction 9 and recycles both parcels in finally; when the code is not handled, it
     * falls back to queryMaterialsDeprecated.
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    private void tryQueryMaterials(MaterialRequestInfo requestInfo, MaterialQueryCallback callback, Parcel data,
                                   IMediaMaterialService newService) {
        if (newService == null) {
            return;
        }
        Parcel reply = Parcel.obtain();
        try {
            boolean status = tryTransact(9, data, reply, newService);
            Log.i(TAG, "tryQueryMaterials status:" + status);
            if (!status) {
                // fall back to the deprecated query
                queryMaterialsDeprecated(requestInfo, callback);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "tryQueryMaterials, RemoteException caught");
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Example: type 1, categories ["a"], page size 20 and cursor 0 give
     * {"type":1,"categoryIds":[{"categoryId":"a"}],"pageSize":20,"cursorIndex":0}.
     */
    private String getRequestString(MaterialRequestInfo requestInfo) {
        JsonObject queryMaterialRequest = new JsonObject();
        queryMaterialRequest.addProperty("type", requestInfo.getType());

        List<String> categories = requestInfo.getCategories();
        // categoryIds is left out entirely for a null or empty list.
        if (categories != null && categories.size() > 0) {
            JsonArray categoryJsonArray = new JsonArray();
            for (String category : categories) {
                JsonObject categoryJsonObject = new JsonObject();
                categoryJsonObject.addProperty("categoryId", category);
                categoryJsonArray.add(categoryJsonObject);
            }
            queryMaterialRequest.add("categoryIds", categoryJsonArray);
        }

        queryMaterialRequest.addProperty("pageSize", requestInfo.getPageSize());
        queryMaterialRequest.addProperty("cursorIndex", requestInfo.getCursor());
        return queryMaterialRequest.toString();
    }

    /**
     * Sends transaction 14 with the parcel built by queryCategories and recycles both parcels in
     * finally. Returns 0 when the code is handled, the querySingleCategories result when it is
     * not, and -1 with callback code 4 on a remote failure.
     */
    @RequiresPermission(allOf = Manifest.permission.INTERNET)
    private int tryQueryMultiCategories(int type, CategoryQueryCallback callback, Parcel data, IMediaMaterialService curService) {
        if (curService == null) {
            // A null service returns -1 with no callback.
            Log.e(TAG, "tryQueryMultiCategories curService is null");
            return -1;
        }
        Parcel reply = Parcel.obtain();
        int result = 0;
        try {
            boolean status = tryTransact(14, data, reply, curService);
            Log.i(TAG, "tryQueryMultiCategories status:" + status);
            if (!status) {
                // fall back to the single category query
                result = querySingleCategories(type, callback);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "tryQueryMultiCategories, RemoteException caught");
            callback.onResult(4, null);
            result = -1;
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    /**
     * Plain list query, whose URI is CONTENT_URI_MATERIAL with the type appended.
     */
    private int queryMaterialsByProvider(MaterialRequestInfo requestInfo, MaterialQueryCallback callback) {
        Uri uri = ContentUris.withAppendedId(CONTENT_URI_MATERIAL, requestInfo.getType());
        return queryMaterialsByProvider(requestInfo, callback, uri);
    }

    /**
     * Version-based query, whose URI comes from Constant and carries the type and the version.
     */
    private int queryMaterialsByProvider(MaterialRequestInfo requestInfo, MaterialQueryCallback callback, String baseCapabilityVersion) {
        Uri uri = Constant.getQueryMaterialsBaseCapVerUri(requestInfo.getType(), baseCapabilityVersion);
        return queryMaterialsByProvider(requestInfo, callback, uri);
    }

    /**
     * Shared provider read for material lists and details: the arguments are passed as selection
     * arguments with no selection string, and MaterialConvertUtils turns the cursor into a result,
     * given the context and the current service as well.
     */
    private int queryMaterialsByProvider(int materialType, String[] selectionArgs, MaterialQueryCallback callback,
                                         Uri providerUriToQueryMaterial) {
        // A cleared context is reported through the callback as -2 before the resolver is touched.
        if (wpContext.get() == null) {
            Log.e(TAG, "queryMaterialsByProvider, context is null");
            callback.onResult(-2, null, 0);
            return -2;
        }
        try {
            ContentResolver resolver = wpContext.get().getApplicationContext().getContentResolver();
            Cursor cursor = resolver.query(providerUriToQueryMaterial, null, null, selectionArgs, null);
            if (cursor != null) {
                MaterialsQueryResult result = new MaterialsQueryResult();
                MaterialConvertUtils.setMaterialResultInfo(materialType, result, cursor, wpContext.get(), getService());
                Log.i(TAG, "content Provider queryMaterials type:" + materialType + ", result.size = " + result.getMaterialBasicList().size());
                callback.onResult(result.getResultCode(), result.getMaterialBasicList(), result.getRemainSize());
                cursor.close();
            } else {
                Log.w(TAG, "content resolver query material, return cursor is null");
                callback.onResult(-2, null, 0);
                return -2;
            }
        } catch (Exception e) {
            Log.e(TAG, "provider query materials exp");
            return -2;
        }
        return 0;
    }

    /**
     * Builds the page size, cursor and comma-joined categories. Example: page size 20, cursor 40
     * and categories [a, b] give ["20", "40", "a,b"]; page size 0 or a negative cursor gives "-1"
     * and "0" instead, and null categories leave the third null.
     */
    private int queryMaterialsByProvider(MaterialRequestInfo requestInfo, MaterialQueryCallback callback, Uri providerUriToQueryMaterial) {
        String[] selectionArgs = new String[3];
        if (requestInfo.getPageSize() > 0 && requestInfo.getCursor() >= 0) {
            selectionArgs[0] = String.valueOf(requestInfo.getPageSize()); // page size
            selectionArgs[1] = String.valueOf(requestInfo.getCursor()); // cursor
        } else {
            selectionArgs[0] = String.valueOf(-1); // page size
            selectionArgs[1] = String.valueOf(0); // cursor
        }

        if (requestInfo.getCategories() != null) {
            selectionArgs[2] = TextUtils.join(",", requestInfo.getCategories()); // categories
        } else {
            selectionArgs[2] = null;
        }
        return queryMaterialsByProvider(requestInfo.getType(), selectionArgs, callback, providerUriToQueryMaterial);
    }

    /**
     * Refreshes the cached binder from the holder on every call, so a dropped connection shows
     * here as null; with no holder, the last cached value is returned.
     */
    private IMediaMaterialService getService() {
        if (appHolder != null) {
            service = appHolder.getMediaMaterialService();
        }
        return service;
    }

    /**
     * Reconnects only when the cached binder is null: hold asks for the connection, then this
     * thread waits up to 1000 ms on the latch and reads the binder again. A timeout or an
     * interrupted wait leaves it null.
     */
    private IMediaMaterialService restoreService() {
        if (service == null && appHolder != null) {
            Log.e(TAG, "getService failed, can not get material service");
            appHolder.hold();
            if (appHolder.getCountDownLatch() != null) {
                try {
                    appHolder.getCountDownLatch().await(MAX_RESTORE_SERVICE_AWAIT, TimeUnit.MILLISECONDS);
                    service = appHolder.getMediaMaterialService();
                    Log.e(TAG, "restored service connection");
                } catch (InterruptedException e) {
                    Log.e(TAG, "interrupted exception");
                }
            }
        }
        // Also reached when no holder exists, which the log records. Null is signalled by throwing
        // NullPointerException, and each caller catches it as its no-service case.
        if (service == null) {
            Log.e(TAG, LogMessageBuilder.start("restore service failed:")
                    .append(appHolder == null).toString());
            throw new NullPointerException();
        }
        return service;
    }

    /**
     * Every operation uses transaction 17 and carries its own code inside the payload; results
     * come back as JSON through the stub, and failures found here are built locally as JSON.
     */
    private void processPersonalMaterial(int transactionCode, String requestId, int type, String authInfo, int beginPos,
                                         int offset, ParcelFileDescriptor fd, PersonalMaterialEditCallback callback) {
        JsonObject response = new JsonObject();
        // Same input rule as uploadMaterialFile: non-empty id and authInfo, authInfo a JSON
        // object, and a descriptor and callback present.
        if (TextUtils.isEmpty(requestId) || callback == null || fd == null || TextUtils.isEmpty(authInfo)
                || !isJsonObject(authInfo)) {
            Log.e(TAG, "request param error");
            if (callback != null) {
                response.addProperty("resultCode", String.valueOf(-2));
                callback.onResult(response.toString());
            }
            return;
        }
        if (isDeInit()) {
            Log.e(TAG, "material manager not initial");
            response.addProperty("resultCode", String.valueOf(-1));
            callback.onResult(response.toString());
            return;
        }

        final String interfaceDescriptor = DESCRIPTOR;
        // A JSON object from the service is passed on unchanged; a reply that parses to anything
        // else becomes {"resultCode":17}.
        IMaterialStringQueryCallback.Stub personalMaterialCallbackStub = new IMaterialStringQueryCallback.Stub() {
            @Override
            public void onResult(String personalMaterialString) {
                JsonObject mResponse;
                JsonElement jsonElement = JsonParser.parseString(personalMaterialString);
                if (!(jsonElement instanceof JsonObject)) {
                    mResponse = new JsonObject();
                    mResponse.addProperty("resultCode", 17);
                    callback.onResult(mResponse.toString());
                } else {
                    mResponse = jsonElement.getAsJsonObject();
                    callback.onResult(mResponse.toString());
                }
            }
        };

        // Parcel layout: token, operation code, id, type, authInfo, paging start and count, the
        // marker 1 and the descriptor, then the callback binder.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(interfaceDescriptor);
        data.writeInt(transactionCode);
        data.writeString(requestId);
        data.writeInt(type);
        data.writeString(authInfo);
        data.writeInt(beginPos);
        data.writeInt(offset);
        data.writeInt(1);
        fd.writeToParcel(data, 0);
        data.writeStrongBinder(personalMaterialCallbackStub.asBinder());

        Parcel reply = Parcel.obtain();
        // resultCode is written below as a JSON number, for example {"resultCode":16} for an
        // unhandled transaction, while the input and init errors above write it as a string.
        JsonObject mResponse = new JsonObject();
        IMediaMaterialService newService = getService();
        if (newService != null) {
            if (!isTransact(17, data, reply, newService)) {
                mResponse.addProperty("resultCode", 16);
                callback.onResult(mResponse.toString());
            }
        } else {
            //if service null connect service
            if (executor == null || executor.isShutdown()) {
                Log.e(TAG, "processPersonalMaterial, executor has been shut down");
                mResponse.addProperty("resultCode", -1);
                callback.onResult(mResponse.toString());
                data.recycle();
                reply.recycle();
                return;
            }
            // The task owns the parcels and the response; isTransact or the catch recycles the
            // parcels.
            executor.execute(()-> {
                IMediaMaterialService newService1;
                try {
                    newService1 = restoreService();
                    if (!isTransact(17, data, reply, newService1)) {
                        mResponse.addProperty("resultCode", 16);
                        callback.onResult(mResponse.toString());
                    }
                } catch (NullPointerException e) {
                    Log.e(TAG, "processPersonalMaterial NullPointerException caught");
                    mResponse.addProperty("resultCode", -1);
                    callback.onResult(mResponse.toString());
                    data.recycle();
                    reply.recycle();
                }
            });
        }
    }

    /**
     * Wraps tryTransact for one-shot calls: it always recycles both parcels, so callers cannot
     * read reply afterwards, and turns a RemoteException or NullPointerException into false.
     */
    private boolean isTransact(int transactionCode, Parcel data, Parcel reply, IMediaMaterialService newService) {
        try {
            boolean status = tryTransact(transactionCode, data, reply, newService);
            Log.i(TAG, "getStatus end, status: " + status);
            return status;
        } catch (RemoteException | NullPointerException remoteException) {
            Log.e(TAG, "exception caught:" + remoteException.getMessage());
        } finally {
            data.recycle();
            reply.recycle();
        }
        return false;
    }

    /**
     * Sends the raw transaction on the service binder with flags 0, so the call waits for the
     * reply. false covers a null service or binder as well as a code the service does not handle,
     * and the parcels are never recycled here.
     */
    private boolean tryTransact(int transactionCode, Parcel data, Parcel reply, IMediaMaterialService newService) throws RemoteException {
        boolean status = false;
        if (newService != null && newService.asBinder() != null) {
            status = newService.asBinder().transact(transactionCode, data, reply, 0);
        }
        return status;
    }

    private boolean isDeInit() {
        return !mInitialed;
    }

    /**
     * True only when the package lookup succeeds; a cleared context, a missing PackageManager or
     * an unknown package all give false.
     */
    private boolean isInstallHnMediaMaterial() {
        if (wpContext.get() != null) {
            PackageManager packageManager = wpContext.get().getPackageManager();
            if (packageManager != null) {
                try {
                    PackageInfo packageInfo =
                            packageManager.getPackageInfo(MEDIA_MATERIAL_PACKAGE_NAME, 0);
                    return packageInfo != null;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "name not found exception");
                }
            } else {
                Log.e(TAG, "get package manager err");
            }
        }
        return false;
    }

    private boolean isSupportProviderQuery() {
        // checks whether MediaMaterial exposes its material content provider; otherwise the binder interfaces are used
        if (wpContext.get() != null) {
            PackageManager packageManager = wpContext.get().getPackageManager();
            if (packageManager == null) {
                Log.e(TAG, "get package manager err");
                return false;
            }
            // resolveContentProvider returns null when no provider with this authority resolves,
            // which keeps the queries on the binder path.
            ProviderInfo providerInfo = packageManager.resolveContentProvider(MEDIA_MATERIAL_AUTHORITY,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (providerInfo != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * deInit HnMaterialManager
     */
    public void deInit() {
        // Releases the connection, then stops the executor: shutdownNow interrupts a running task
        // and drops queued ones, whose callbacks are then never called, and the wait lasts up to
        // five seconds.
        if (appHolder != null) {
            appHolder.unHold();
        }
        try {
            executor.shutdownNow();
            if (!executor.awaitTermination(AWAIT_TERMINATION_TIME, TimeUnit.SECONDS)) {
                Log.e(TAG, "executor did not terminate");
            }
        } catch (InterruptedException e) {
            // When this thread is interrupted while waiting, shutdownNow is repeated and the wait
            // is abandoned.
            executor.shutdownNow();
            Log.i(TAG, "current thread interrupted");
        }
        // The object stays in sInstance, so a later init reuses it, holds the connection again and
        // creates a new executor.
        HnMaterialManager.sInstance.mInitialed = false;
    }
}
