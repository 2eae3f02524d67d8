/*
 * Keeps the watermark material data in a WmDataManager in step with on-device template files and
 * with the remote material store, and tells registered listeners when each stage ends. Most work
 * is posted to one handler on the material looper thread, so the hadSync flags that stop repeat
 * work are read and set there in order. A remote sync first asks for the category list. The
 * categories returned in syncedCategoryList lead to a material query. Its result updates the data
 * manager, picks the newest template by create time, records it in preferences and, on Wi-Fi,
 * downloads changed template files one after another. Network return and remote-change events
 * clear the remote flag so that a new query can run.
 */
package com.hihonor.camera.materialservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.camera.materialservice.database.WatermarkDbManager;
import com.hihonor.camera.materialservice.material.MaterialType;
import com.hihonor.camera.materialservice.material.data.CategoryData;
import com.hihonor.camera.materialservice.material.data.MaterialData;
import com.hihonor.camera.materialservice.material.listener.IMaterialSyncedListener;
import com.hihonor.camera.materialservice.materialstore.MaterialStore;
import com.hihonor.camera.materialservice.materialstore.callback.IDownloadResultCallback;
import com.hihonor.camera.materialservice.materialstore.callback.IQueryRemoteDataCallback;
import com.hihonor.camera.materialservice.materialstore.listener.IRemoteDataChangedListener;
import com.hihonor.camera.materialservice.watermarkmaterial.WmDataManager;
import com.hihonor.camera.materialservice.watermarkmaterial.WmTemplateParser;
import com.hihonor.camera.materialservice.watermarkmaterial.data.LatestTemplateInfo;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class MaterialSyncManager implements IMaterialSyncManager {
    private static final String TAG = "MaterialSyncManager";
    private Context context;
    private WmDataManager dataManager;
    /**
     * Set once the category JSON has been parsed; both template parsing paths call
     * parseCategoryInfo, and this flag makes the second call a no-op.
     */
    private boolean hadSyncLocalCategory;
    // volatile: also written from the network callback
    private volatile boolean hadSyncRemote;
    /**
     * Set at the start of parseSelectMaterials, so an early return because no saved paths exist
     * still counts as done.
     */
    private boolean hadSyncSelectedMaterials;
    /**
     * Only ever set to true, and only at the end of the posted syncLocalMaterial task, so local
     * parsing runs once per instance.
     */
    private boolean hadSyncLocal;
    private Handler handler;
    /**
     * Starts from the network state seen in the constructor; onAvailable acts only on a change
     * from false to true, so more networks coming up while one is marked up trigger no further
     * sync.
     */
    private boolean hasNetwork;
    /**
     * Copy-on-write lets forEach run on the handler thread while listeners are added or removed
     * from other threads without a ConcurrentModificationException.
     */
    private List<IMaterialSyncedListener> syncedListeners;
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            // Acts only when no network was marked up. It re-initialises the store and clears
            // hadSyncRemote so that the posted syncRemoteMaterial issues a new category query
            // instead of skipping.
            if (!hasNetwork && Utils.isNetworkAvailable(context)) {
                Log.i(TAG, "sync remote data when netWork is available");
                hadSyncRemote = false;
                MaterialStore.getInstance().init(context);
                syncRemoteMaterial();
                hasNetwork = true;
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            // Any lost network clears the mark, so the next onAvailable starts a sync even if
            // another network is still up.
            hasNetwork = false;
        }
    };

    private IRemoteDataChangedListener remoteDataChangedListener = new IRemoteDataChangedListener() {
        @Override
        public void onRemoteDataChanged(int materialType) {
            Log.i(TAG, "onRemoteDataChanged: type=" + materialType);
            // Change events for types outside USED_MATERIAL_TYPES are ignored.
            if (!MaterialType.USED_MATERIAL_TYPES.contains(materialType)) {
                return;
            }
            // Clearing the flag before posting makes the queued sync query again rather than see
            // an earlier sync as done.
            hadSyncRemote = false;
            syncRemoteMaterial();
        }

        @Override
        public void onRemoteDataCompleted(int materialType) {
            Log.i(TAG, "onRemoteDataCompleted " + materialType);
            if (!MaterialType.USED_MATERIAL_TYPES.contains(materialType)) {
                return;
            }
            // A completed event fetches details only for the partial templates, not a full
            // category resync.
            syncPartialRemoteMaterial();
        }
    };

    /**
     * The remote-change listener is attached here for the life of the instance; the network
     * callback is attached separately through registerNetworkCallback.
     */
    MaterialSyncManager(Context context) {
        this.context = context.getApplicationContext();
        syncedListeners = new CopyOnWriteArrayList<>();
        dataManager = new WmDataManager(this.context);
        handler = new Handler(MaterialUtils.getMaterialHandlerThreadLooper());
        MaterialStore.getInstance().addRemoteDataChangedListener(remoteDataChangedListener);
        hasNetwork = Utils.isNetworkAvailable(context);
    }

    /**
     * Downloads templates one at a time. Each success copies the queued item's version onto the
     * stored template, saves it, removes the head from the caller's list and recurses, so [A, B,
     * C] becomes three downloads in sequence, each posted to the handler.
     */
    private void handleDownloadTask(List<WatermarkTemplate> list) {
        handler.post(() -> {
            if (Utils.isEmpty(list)) {
                return;
            }
            WatermarkTemplate first = list.get(0);
            // Only a MaterialData head can be handed to downloadFile; any other head ends the
            // chain.
            if (!(first instanceof MaterialData)) {
                return;
            }
            MaterialStore.getInstance().downloadFile(320, first,
                new IDownloadResultCallback() {
                    @Override
                    public void onMaterialFileDownloadSuccessful(String materialId, String storePath,
                        int materialType) {
                        Log.i(TAG, "template " + materialId + " updated success");
                        WatermarkTemplate template = dataManager.getTemplateById(materialId);
                        if (template != null) {
                            template.setVersion(first.getVersion());
                        }
                        dataManager.saveDownloadTemplateInfo(template);
                        list.remove(first);
                        handleDownloadTask(list);
                    }

                    @Override
                    public void onMaterialFileDownloadFailed(String materialId, int errorCode, String extMsg,
                        int downTask) {
                    }

                    @Override
                    public void onMaterialFileDownloadProgress(String materialId, int progress, int downTask) {
                    }
                }, false);
        });
    }

    private void handleRemoteWatermarkTemplatesUpdated(List<WatermarkTemplate> list) {
        // Template files are fetched only on Wi-Fi; without it the updated list is dropped, not
        // queued for later.
        if (!Utils.isWifiConnected(context)) {
            Log.d(TAG, "wifi is disconnected");
            return;
        }
        handleDownloadTask(list);
    }

    private void notifyLocalSyncFinished() {
        syncedListeners.forEach(IMaterialSyncedListener::onLocalSyncFinished);
    }

    private void notifyRemoteTypeSyncFinished(int materialType) {
        syncedListeners.forEach(listener -> listener.onRemoteTypeSyncFinished(materialType));
    }

    private void notifySyncedFailure(int requestId, int statusCode, String errString) {
        syncedListeners.forEach(listener -> listener.onDataSyncFailure(requestId, statusCode, errString));
    }

    /**
     * Parses the category JSON once and sets the same list as both the config list and the current
     * list, then runs parseDownloadedCategoryInfo.
     */
    private void parseCategoryInfo() {
        if (hadSyncLocalCategory) {
            return;
        }
        long startTime = System.currentTimeMillis();
        List<CategoryData> parseCategoryData = WmTemplateParser.parseCategoryFromJson(context);
        dataManager.setConfigCategoryDataList(parseCategoryData);
        dataManager.setCategoryDataList(parseCategoryData);
        dataManager.parseDownloadedCategoryInfo();
        hadSyncLocalCategory = true;
        Log.i(TAG, "parseCategoryInfo:total time: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Built-in templates are read from a fixed system directory after categories are in place.
     */
    private void parseLocalMaterials() {
        parseCategoryInfo();
        List<WatermarkTemplate> parseLocalTemplates = WmTemplateParser.parseMaterialFile(
            "/product_h/etc/camera/watermark/templates");
        dataManager.setParsedTemplates(parseLocalTemplates);
        dataManager.parsedDownloadTemplateSimpleInfo();
    }

    private void parseSelectMaterials() {
        if (hadSyncSelectedMaterials) {
            return;
        }
        hadSyncSelectedMaterials = true;
        dataManager.initCustomValues();
        List<String> savedPaths = MaterialUtils.getPersistSourcePaths();
        // With no saved paths the method returns before category parsing and before notifying
        // listeners.
        if (Utils.isEmpty(savedPaths)) {
            return;
        }
        parseCategoryInfo();
        List<String> parsedList = new ArrayList<>();
        for (String path : savedPaths) {
            // Each saved path is checked against its zip and then parsed; only paths that yield
            // templates go into parsedList, which is handed to WmTemplateParser.
            MaterialUtils.checkedFromZipFile(context, path);
            List<WatermarkTemplate> parseTemplates = WmTemplateParser.parseMaterialFile(path);
            if (!Utils.isEmpty(parseTemplates)) {
                dataManager.setParsedTemplates(parseTemplates);
                parsedList.add(path);
            }
        }
        WmTemplateParser.setParsedPathsOnApplicationCreated(parsedList);
        notifyLocalSyncFinished();
    }

    /**
     * Returns a new callback each call. A category success either ends the sync or chains into a
     * material query that uses another new callback from this method.
     */
    private IQueryRemoteDataCallback getQueryRemoteCallback() {
        return new IQueryRemoteDataCallback() {
            @Override
            public void onCategoryQueriedSuccessful(int materialType, List<CategoryData> categoryDataList) {
                handler.post(() -> {
                    List<CategoryData> syncedCategoryList = new ArrayList<>();
                    boolean hasServerCategory = dataManager.updateRemoteCategory(categoryDataList, syncedCategoryList);
                    // An empty synced list means there is nothing to fetch; listeners hear that
                    // the type finished only when updateRemoteCategory reports server categories.
                    if (Utils.isEmpty(syncedCategoryList)) {
                        Log.d(TAG, "onCategoryQueriedSuccessful: sync success");
                        if (hasServerCategory) {
                            notifyRemoteTypeSyncFinished(materialType);
                        }
                        return;
                    }
                    // The ids of the returned categories become the filter for the material query.
                    List<String> idList = syncedCategoryList.stream()
                        .map(CategoryData :: getCategoryId)
                        .collect(Collectors.toList());
                    MaterialStore.getInstance().getMaterialList(materialType, idList, getQueryRemoteCallback());
                });
            }

            @Override
            public void onCategoryQueriedFailed(int materialType, int errorCode, String extMsg) {
                // Clearing the flag on failure lets a later syncRemoteMaterial retry instead of
                // being skipped.
                hadSyncRemote = false;
                notifySyncedFailure(materialType, errorCode, extMsg);
            }

            @Override
            public void onMaterialQueriedSuccessful(int materialType, List<? extends MaterialData> materialDataList,
                List<String> deleteMaterialIds) {
                handler.post(() -> {
                    List<MaterialData> updateMaterialList = new ArrayList<>();
                    List<WatermarkTemplate> updateTemplateList = new ArrayList<>();
                    // Order: the data manager is updated, listeners are told the type finished,
                    // the newest template is recorded and flagged, and then changed template files
                    // are downloaded.
                    dataManager.updateRemoteMaterial(materialDataList, updateMaterialList, updateTemplateList);
                    notifyRemoteTypeSyncFinished(materialType);
                    MaterialData recentTemplate = saveNewTemplateInfo(updateMaterialList);
                    updateNewTemplateFlag(recentTemplate);
                    handleRemoteWatermarkTemplatesUpdated(updateTemplateList);
                });
            }

            @Override
            public void onMaterialQueriedFailed(int materialType, int errorCode, String extMsg) {
                hadSyncRemote = false;
                notifySyncedFailure(materialType, errorCode, extMsg);
            }
        };
    }

    /**
     * Only materials with isSync true are recorded. latestTemplateInfo is rewritten only when the
     * id differs from the stored enter_watermark_with_new_template_id value, with the current
     * language. The query timestamp is written in either case.
     */
    private void saveLatestTemplateInfo(@NonNull MaterialData recentTemplate) {
        if (!recentTemplate.isSync()) {
            Log.w(TAG, "saveLatestTemplateInfo: isSync is false,id= " + recentTemplate.getTemplateId());
            return;
        }
        String currentTemplateId = recentTemplate.getTemplateId();
        String newTemplateId = MaterialPreferenceUtil.readString(
            "enter_watermark_with_new_template_id", "");
        Log.i(TAG, "save latest template info template id " + currentTemplateId + " new template id " + newTemplateId);
        if (!newTemplateId.equals(currentTemplateId)) {
            LatestTemplateInfo latestTemplateInfo = new LatestTemplateInfo();
            latestTemplateInfo.setLastTemplateId(currentTemplateId);
            latestTemplateInfo.setCurrentLanguage(MaterialUtils.getCurrentLanguage(context));
            String infoString = Utils.objectToString(latestTemplateInfo);
            MaterialPreferenceUtil.writeString("latestTemplateInfo", infoString);
        }
        // The next saveNewTemplateInfo compares create times against this moment, so only
        // materials created after it count as new.
        MaterialPreferenceUtil.writeString("wmQueryTimestamp", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Picks the material with the greatest create time strictly above wmQueryTimestamp, and on a
     * tie keeps the first. With a timestamp of 100 and create times 90, 150, 150 and 120, the
     * first 150 wins. With none found, or an empty list, updateLatestTemplateInfo runs and null is
     * returned.
     */
    private MaterialData saveNewTemplateInfo(List<MaterialData> materialDataList) {
        MaterialData recentTemplate = null;
        if (!Utils.isEmpty(materialDataList)) {
            // The default of 0 makes every positive create time count as new before any timestamp
            // has been saved.
            long timestamp = Long.parseLong(
                MaterialPreferenceUtil.readString("wmQueryTimestamp", "0"));
            for (MaterialData materialData : materialDataList) {
                if (materialData.getCreateTime() > timestamp) {
                    if (recentTemplate == null) {
                        recentTemplate = materialData;
                        continue;
                    }
                    if (recentTemplate.getCreateTime() < materialData.getCreateTime()) {
                        recentTemplate = materialData;
                    }
                }
            }
            if (recentTemplate != null) {
                saveLatestTemplateInfo(recentTemplate);
                return recentTemplate;
            }
        }

        updateLatestTemplateInfo();
        return recentTemplate;
    }

    /**
     * Runs on the handler thread and asks the store for details of the templates the data manager
     * marks as partial.
     */
    private void syncPartialRemoteMaterial() {
        handler.post(() -> {
            List<WatermarkTemplate> list = dataManager.getPartialTemplates();
            if (list.isEmpty()) {
                Log.w(TAG, "syncPartialRemoteMaterial:list is empty");
                return;
            }
            Log.i(TAG, "syncPartialRemoteMaterial:size=" + list.size());
            MaterialStore.getInstance().getMaterialDetails(320, list,
                getPartialRemoteCallback());
        });
    }

    /**
     * Only a material success does work here, and it runs directly in the callback rather than
     * being posted to the handler.
     */
    private IQueryRemoteDataCallback getPartialRemoteCallback() {
        return new IQueryRemoteDataCallback() {
            @Override
            public void onCategoryQueriedSuccessful(int materialType, List<CategoryData> categoryDataList) {
            }

            @Override
            public void onCategoryQueriedFailed(int materialType, int errorCode, String extMsg) {

            }

            @Override
            public void onMaterialQueriedSuccessful(int materialType, List<? extends MaterialData> materialList,
                List<String> deleteMaterials) {
                if (Utils.isEmpty(materialList)) {
                    Log.w(TAG, "getPartialRemoteCallback: material list is empty");
                    return;
                }
                dataManager.updatePartialRemoteMaterial(materialList);
                // The raw cast lets the wildcard list be passed as List<MaterialData>; the
                // returned template is not used, so no new-template flag changes here.
                saveNewTemplateInfo((List) materialList);
            }

            @Override
            public void onMaterialQueriedFailed(int materialType, int errorCode, String extMsg) {
                Log.e(TAG, "onPartialDataSyncFailure");
            }
        };
    }

    /**
     * Rewrites the stored latest-template info only when the current language differs from the
     * saved one; an empty string means nothing is stored.
     */
    private void updateLatestTemplateInfo() {
        String infoString = MaterialPreferenceUtil.readString("latestTemplateInfo", "");
        if (infoString.isEmpty()) {
            return;
        }
        LatestTemplateInfo latestTemplateInfo = Utils.stringToObject(infoString, LatestTemplateInfo.class);
        String currentLanguage = MaterialUtils.getCurrentLanguage(context);
        if (latestTemplateInfo != null && !currentLanguage.equals(latestTemplateInfo.getCurrentLanguage())) {
            latestTemplateInfo.setCurrentLanguage(currentLanguage);
            MaterialPreferenceUtil.writeString("latestTemplateInfo",
                Utils.objectToString(latestTemplateInfo));
        }
    }

    /**
     * With a new watermark template, the new flag moves from the template whose id is stored under
     * newTemplateId to this one, and its id is stored. Otherwise the flag is set again on the
     * template whose id is stored, if it still exists.
     */
    private void updateNewTemplateFlag(MaterialData recentTemplate) {
        if (recentTemplate != null && recentTemplate instanceof WatermarkTemplate) {
            String oldTemplateId = MaterialPreferenceUtil.readString("newTemplateId", "");
            if (oldTemplateId != null && !oldTemplateId.isEmpty()) {
                WatermarkTemplate oldTemplate = dataManager.getTemplateById(oldTemplateId);
                if (oldTemplate != null && oldTemplate.isNewTemplate()) {
                    oldTemplate.setNewTemplate(false);
                }
            }
            ((WatermarkTemplate) recentTemplate).setNewTemplate(true);
            MaterialPreferenceUtil.writeString("newTemplateId", recentTemplate.getTemplateId());
        } else {
            String oldTemplateId = MaterialPreferenceUtil.readString("newTemplateId", "");
            if (oldTemplateId == null || oldTemplateId.isEmpty()) {
                return;
            }
            WatermarkTemplate oldTemplate = dataManager.getTemplateById(oldTemplateId);
            if (oldTemplate == null) {
                return;
            }
            oldTemplate.setNewTemplate(true);
        }
    }

    @Override
    public WmDataManager getDataManager() {
        return dataManager;
    }

    /**
     * Drops the network callback and all synced listeners, but the remote-change listener stays
     * attached until onApplicationDestroy.
     */
    @Override
    public void onActivityDestroy() {
        // let the next remote sync run again
        hadSyncRemote = false;
        unregisterNetworkCallback();
        syncedListeners.clear();
        dataManager.onDestroy();
    }

    /**
     * Detaches from remote-change events and closes the watermark database.
     */
    @Override
    public void onApplicationDestroy() {
        MaterialStore.getInstance().removeRemoteDataChangedListener(remoteDataChangedListener);
        WatermarkDbManager.getInstance(context).close();
    }

    /**
     * After a restore, re-reads downloaded category and template info before listeners are asked
     * to refresh.
     */
    @Override
    public void onBackupRecoverComplete() {
        dataManager.parseDownloadedCategoryInfo();
        dataManager.parsedDownloadTemplateSimpleInfo();
        syncedListeners.forEach(IMaterialSyncedListener::refreshMaterialData);
    }

    @Override
    public void registerNetworkCallback() {
        if (context == null) {
            return;
        }
        Object networkObject = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkObject == null || !(networkObject instanceof ConnectivityManager)) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) networkObject;
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
    }

    @Override
    public void registerSyncedListener(IMaterialSyncedListener listener) {
        if (listener == null) {
            return;
        }
        // A listener that is already registered is not added twice.
        if (syncedListeners.contains(listener)) {
            return;
        }
        syncedListeners.add(listener);
    }

    @Override
    public void setPortraitStyleSupported(boolean supported) {
        WmTemplateParser.setIsPortraitStyleSupported(supported);
    }

    /**
     * Parses the selected materials first, which is skipped if syncSelectedMaterial already ran,
     * and then the built-in ones; listeners hear onLocalSyncFinished here once both are done.
     */
    @Override
    public void syncLocalMaterial() {
        handler.post(() -> {
            // The flag is checked inside the posted task, on the handler thread, so two quick
            // calls still parse once.
            if (hadSyncLocal) {
                return;
            }
            Log.d(TAG, "syncLocalMaterial.begin");
            long startTime = System.currentTimeMillis();
            parseSelectMaterials();
            parseLocalMaterials();
            Log.i(TAG, "total time: " + (System.currentTimeMillis() - startTime));
            notifyLocalSyncFinished();
            Log.d(TAG, "syncLocalMaterial.end");
            hadSyncLocal = true;
        });
    }

    @Override
    public void syncRemoteMaterial() {
        handler.post(() -> {
            Log.d(TAG, "syncRemoteMaterial.begin, hadSyncRemote=" + hadSyncRemote);
            // Check and set happen on the handler thread. The flag stays true until a query fails,
            // remote data changes, a network returns or the activity is destroyed.
            if (!hadSyncRemote) {
                hadSyncRemote = true;
                MaterialStore.getInstance().getCategoryList(320, getQueryRemoteCallback());
            }
            Log.d(TAG, "syncRemoteMaterial.end");
        });
    }

    @Override
    public void syncSelectedMaterial() {
        handler.post(() -> {
            Log.d(TAG, "syncSelectMaterial.begin");
            long startTime = System.currentTimeMillis();
            parseSelectMaterials();
            Log.d(TAG, "syncSelectMaterial.end,total time:" + (System.currentTimeMillis() - startTime));
        });
    }

    @Override
    public void unregisterNetworkCallback() {
        if (context == null) {
            return;
        }
        Object networkObject = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkObject != null && networkObject instanceof ConnectivityManager) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) networkObject;
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "unregisterNetworkCallback fail");
            }
        }
    }

    @Override
    public void unregisterSyncedListener(IMaterialSyncedListener listener) {
        if (listener == null) {
            return;
        }
        if (!syncedListeners.contains(listener)) {
            return;
        }
        syncedListeners.remove(listener);
    }
}
