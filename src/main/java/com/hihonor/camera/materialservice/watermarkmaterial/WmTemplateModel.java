/*
 * Coordinates watermark templates between the material sync manager, the per-template preference
 * cache and file downloads. Once local sync finishes, each downloaded and parsed template gets its
 * UI widgets built, its cached values merged in, and a value-change listener attached. Widget
 * edits go into an in-memory JSON snapshot per template, and that snapshot is written to
 * preferences under the key "categoryId_templateId". Downloads are queued in a map keyed by
 * template id and started on the material handler thread. Results come back through one shared
 * callback that merges the parsed file into the template and forwards the outcome to the caller's
 * callback.
 */
package com.hihonor.camera.materialservice.watermarkmaterial;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.hihonor.camera.materialservice.IMaterialSyncManager;
import com.hihonor.camera.materialservice.MaterialPreferenceUtil;
import com.hihonor.camera.materialservice.MaterialServiceManager;
import com.hihonor.camera.materialservice.MaterialUtils;
import com.hihonor.camera.materialservice.Utils;
import com.hihonor.camera.materialservice.material.DownloadStatus;
import com.hihonor.camera.materialservice.material.callback.IMultiQueryResultCallback;
import com.hihonor.camera.materialservice.material.data.CategoryData;
import com.hihonor.camera.materialservice.material.data.MaterialData;
import com.hihonor.camera.materialservice.material.listener.IMaterialModelListener;
import com.hihonor.camera.materialservice.material.listener.IMaterialSyncedListener;
import com.hihonor.camera.materialservice.materialstore.MaterialStore;
import com.hihonor.camera.materialservice.materialstore.ResultCode;
import com.hihonor.camera.materialservice.materialstore.callback.IDownloadResultCallback;
import com.hihonor.camera.materialservice.watermarkmaterial.data.FgSimpleWmElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkTemplate;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkUiElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WmTemplateForJson;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WmUiDataForJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Also holds the function-watermark values handed in by syncFunctionWatermarkData until the
 * matching local template is initialized.
 */
public class WmTemplateModel implements IWatermarkModel {
    private static final String TAG = "WmTemplateModel";
    private WmDataManager dataManager;
    private IMaterialSyncManager syncManager;
    private List<IMaterialModelListener> listeners = new ArrayList<>();
    /**
     * Keyed by template id. readTemplateWatermarkData fills it from preferences,
     * updateTemplateDataForJson adds to it on every widget change, saveTemplateWatermarkData
     * writes one entry to preferences, and deleteDataForJson clears it.
     */
    private Map<String, WmTemplateForJson> wmTemplateForJsonMap = new ConcurrentHashMap<>();
    /**
     * Guards only the bulk initTemplate() loop, which both the local-sync callback and
     * queryMaterials run; the single-template initTemplate(wmt) used by the download paths runs
     * without it.
     */
    private final Object mLock = new Object();
    private IMaterialSyncedListener syncedListener = new IMaterialSyncedListener() {
        @Override
        public void onDataSyncFailure(int formOfSync, int materialGroupType, String failReason) {
            Log.e(TAG, "onDataSyncFailure");
        }

        @Override
        public void onLocalSyncFinished() {
            Log.i(TAG, "onLocalSyncFinished");
            // Templates are initialized before listeners are told, so the category data they
            // receive already has UI widgets built for local templates.
            initTemplate();
            notifyDataSynced();
        }

        @Override
        public void onRemoteTypeSyncFinished(int syncMaterialGroupType) {
            // Remote sync only notifies; newly synced templates get initialized later by
            // queryMaterials or by the next local sync.
            notifyDataSynced();
        }

        @Override
        public void refreshMaterialData() {
            // Only initialized templates have UI widgets, so the rest are skipped; each widget is
            // reset to its default before the cached values are merged back over it.
            for (WatermarkTemplate wmt : dataManager.getWmTemplates()) {
                if (wmt.isHadInit()) {
                    wmt.getUiWidgets().forEach(el -> {
                        el.setValue(el.getDefaultValue());
                        el.setSelectedIndex(el.getSelectedIndex());
                    });
                    readTemplateWatermarkData(wmt);
                }
            }
        }
    };

    /**
     * Shared callback handed to MaterialStore for every queued download; it finds the pending
     * entry by id in downloadCacheMap and forwards to that caller's callback, ignoring ids that
     * have no entry.
     */
    private IDownloadResultCallback downloadResultCallback = new IDownloadResultCallback() {
        @Override
        public void onMaterialFileDownloadFailed(String id, int errorCode, String errorMsg,
                int materialGroupType) {
            Pair<MaterialData, IDownloadResultCallback> materialDownloader =
                    downloadCacheMap.get(id);
            if (materialDownloader == null) {
                return;
            }
            MaterialData materialData = materialDownloader.first;
            // Status goes back to UNDOWNLOAD and the entry is removed, so a later
            // downloadSourceFile call for the same id is queued again instead of being dropped as
            // a duplicate.
            materialData.setStatus(DownloadStatus.UNDOWNLOAD);
            downloadCacheMap.remove(id);
            materialDownloader.second.onMaterialFileDownloadFailed(id, errorCode, errorMsg,
                    materialGroupType);
        }

        @Override
        public void onMaterialFileDownloadProgress(String id, int progress, int materialGroupType) {
            Pair<MaterialData, IDownloadResultCallback> materialDownloader =
                    downloadCacheMap.get(id);
            if (materialDownloader == null) {
                return;
            }
            materialDownloader.second.onMaterialFileDownloadProgress(id, progress,
                    materialGroupType);
        }

        @Override
        public void onMaterialFileDownloadSuccessful(String id, String localPath,
                int materialGroupType) {
            Log.i(TAG, "onMaterialFileDownloadSuccessful: id=" + id
                    + " type="
                    + materialGroupType);
            handleMaterialDownloadSuccess(id, localPath, materialGroupType);
        }
    };

    /**
     * Every non-null widget change is recorded in the JSON snapshot; only elements whose watermark
     * element is grouped also trigger a region update of their template.
     */
    private final IUiWidgetValueChangedListener uiWidgetValueChangedListener = uiElement -> {
        if (uiElement == null) {
            return;
        }
        updateTemplateDataForJson(uiElement);
        if (uiElement.getWatermarkElement() == null
                || !uiElement.getWatermarkElement().isGrouped()) {
            return;
        }
        WatermarkTemplate template = dataManager.getTemplateById(uiElement.getTemplateId());
        WmDataProcessHelper.updateWmElementInRegion(template);
    };

    public WmTemplateModel(Context context) {
        init(context);
    }

    /**
     * When the sync manager does not exist yet, the service manager is initialized here, and the
     * network callback is registered only in that path.
     */
    private void init(Context context) {
        this.syncManager = MaterialServiceManager.getInstance().getSyncManager();
        if (syncManager == null) {
            Log.w(TAG, "MaterialServiceManager not initialized");
            MaterialServiceManager.getInstance().init(context);
            this.syncManager = MaterialServiceManager.getInstance().getSyncManager();
            this.syncManager.registerNetworkCallback();
        }
        syncManager.registerSyncedListener(syncedListener);
        this.dataManager = syncManager.getDataManager();
        // Only templates already initialized get the listener here; the others receive it later in
        // initTemplate(wmt).
        setUiValueChangedListener(uiWidgetValueChangedListener);
    }

    @Override
    public void syncWatermarkTemplates(Context context) {
        // MaterialStore is initialized before the sync calls, which may go through it.
        MaterialStore.getInstance().init(context);
        syncManager.syncLocalMaterial();
        syncManager.syncRemoteMaterial();
    }

    @Override
    public void addMaterialModelListener(IMaterialModelListener listener) {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // change.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void removeMaterialModelListener(IMaterialModelListener listener) {
        if (listener == null || !listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    @Override
    public void downloadSourceFile(MaterialData obj, IDownloadResultCallback listener) {
        // Posting to the handler thread makes the duplicate check and the map insert in
        // DownloadSourceFileTask run in sequence with the other posted tasks.
        handler.post(new DownloadSourceFileTask(this, obj, listener));
    }

    @Override
    public boolean loadWatermarkTemplate(Context context, WatermarkTemplate template) {
        if (context == null || template == null) {
            return false;
        }
        if (!template.isDownloadButUnParsed()) {
            return false;
        }
        List<WatermarkTemplate> parsedList = WmTemplateParser.unzipFileToLocal(context, template);
        boolean ret = true;
        if (Utils.isEmpty(parsedList)) {
            Log.e(TAG, "loadWatermarkTemplate: parsed template error");
            ret = false;
        } else {
            // 合并下载模板数据
            WmDataProcessHelper.mergeDownloadFile(template, parsedList.get(0));
            template.setStatus(DownloadStatus.DOWNLOAD);
            dataManager.backupParsedTemplate(template.clone());
            initTemplate(template);
            template.checkInvalid();
            dataManager.saveDownloadTemplateInfo(template);
            // Clearing the flag also writes an empty string to the "newTemplateId" preference.
            clearIsNewStatus(template);
        }
        Log.i(TAG, "loadWatermarkTemplate: ret=" + ret);
        return ret;
    }

    @Override
    public void queryMaterials(int materialGroupType,
            IMultiQueryResultCallback<List<CategoryData>> listener) {
        // When the template list is empty, the listener gets no callback at all, neither success
        // nor failure.
        List<CategoryData> categoryDataList = dataManager.getCategoryDataList();
        if (Utils.isEmpty(dataManager.getWmTemplates())) {
            Log.w(TAG, "queryMaterials: templates is null, return");
            return;
        }
        initTemplate();
        if (listener != null) {
            listener.onMaterialsQueriedSuccessful(categoryDataList);
        }
    }

    @Override
    public void saveTemplateWatermarkData(WatermarkTemplate template) {
        if (template == null) {
            Log.e(TAG, "saveTemplateWatermarkData template is null");
            return;
        }
        // Nothing is written unless a snapshot exists, either from the preference cache or from an
        // earlier widget edit. For category "c1" and template "t9", the JSON goes under the key
        // "c1_t9".
        WmTemplateForJson json = wmTemplateForJsonMap.get(template.getTemplateId());
        if (json == null) {
            Log.e(TAG, "template json is null, id="
                    + template.getTemplateId());
            return;
        }
        MaterialPreferenceUtil.writeString(generateCacheKey(template), Utils.objectToString(json));
    }

    @Override
    public void saveCustomElementValues(WatermarkUiElement uiElement) {
        if (uiElement == null) {
            return;
        }
        // Only elements that support the add button keep custom entries, and they are stored in
        // the database by element id.
        if (!uiElement.isSupportAddButton()) {
            return;
        }
        // 持久化保存
        dataManager.saveCustomInfoToDb(uiElement.getId());
    }

    @Override
    public void syncFunctionWatermarkData(Map<String, String> defaultFunctionWmData,
            Map<String, String> frameFunctionWmData) {
        // The values are kept until the "local_default_wm" or "local_frame_wm" template is
        // initialized; syncFunctionWatermarkSpData applies each map once and then sets it to null.
        this.defaultFunctionWmData = defaultFunctionWmData;
        this.frameFunctionWmData = frameFunctionWmData;
    }

    @Override
    public void restoreDefaultConfig() {
        // Only the in-memory snapshots and each element's uiDataForJson are cleared; the
        // preference strings already written are not removed here.
        deleteDataForJson();
    }

    private void initTemplate() {
        synchronized (mLock) {
            for (WatermarkTemplate wmt : dataManager.getWmTemplates()) {
                // Templates that are not downloaded, already initialized, or downloaded but
                // unparsed are skipped; the last group is initialized by loadWatermarkTemplate
                // after parsing.
                if (wmt.isUnDownload() || wmt.isHadInit() || wmt.isDownloadButUnParsed()) {
                    continue;
                }
                initTemplate(wmt);
            }
        }
    }

    /**
     * Order matters: the widgets must exist before the cache is merged into them, and the
     * function-watermark values are applied after the cache so they override cached values. The
     * hadInit flag is set last.
     */
    private void initTemplate(WatermarkTemplate wmt) {
        // 构建ui组件列表
        wmt.setUiWidgets(WmDataProcessHelper.buildUiElement(wmt));
        // 读缓存
        readTemplateWatermarkData(wmt);
        // 同步默认水印和边框水印的持久化数据
        syncFunctionWatermarkSpData(wmt);
        wmt.init();
        wmt.setUiValueListener(uiWidgetValueChangedListener);
        wmt.setHadInit(true);
    }

    private void notifyDataSynced() {
        notifyMaterialDataChanged(dataManager.getCategoryDataList());
    }

    private void notifyMaterialDataChanged(List<CategoryData> materialDatas) {
        for (IMaterialModelListener listener : listeners) {
            listener.onMaterialsChanged(materialDatas);
        }
    }

    private void setUiValueChangedListener(IUiWidgetValueChangedListener listener) {
        List<WatermarkTemplate> templates = dataManager.getWmTemplates();
        if (Utils.isEmpty(templates)) {
            return;
        }
        for (WatermarkTemplate wmt : templates) {
            if (wmt.isHadInit()) {
                wmt.setUiValueListener(listener);
            }
        }
    }

    private Map<String, String> defaultFunctionWmData;
    private Map<String, String> frameFunctionWmData;

    /**
     * For the two local templates, each key in the supplied map is matched to a foreground UI
     * element by key; keys with no matching element are skipped, and elements with JSON data also
     * update the snapshot.
     */
    private void syncFunctionWatermarkSpData(WatermarkTemplate wmt) {
        if ("local_default_wm".equals(wmt.getTemplateId())) {
            if (defaultFunctionWmData == null) {
                return;
            }
            for (Map.Entry<String, String> entry : defaultFunctionWmData.entrySet()) {
                wmt.getForegroundUiElement(entry.getKey()).ifPresent(uiElement -> {
                    uiElement.setValue(entry.getValue());
                    if (uiElement.getUiDataForJson() != null) {
                        updateTemplateDataForJson(uiElement);
                    }
                });
            }
            // Set to null so the values are applied on the first initialization only and not again
            // after a later refresh.
            defaultFunctionWmData = null;
        } else {
            // Templates other than the two local ones return before the save, and so do the local
            // ones when no data was supplied.
            if (!"local_frame_wm".equals(wmt.getTemplateId())) {
                return;
            }
            if (frameFunctionWmData == null) {
                return;
            }
            for (Map.Entry<String, String> entry : frameFunctionWmData.entrySet()) {
                wmt.getForegroundUiElement(entry.getKey()).ifPresent(uiElement -> {
                    uiElement.setValue(entry.getValue());
                    if (uiElement.getUiDataForJson() != null) {
                        updateTemplateDataForJson(uiElement);
                    }
                });
            }
            frameFunctionWmData = null;
        }
        // The overridden values are written right away, so they stay in preferences even if the
        // user edits nothing.
        saveTemplateWatermarkData(wmt);
    }

    private void readTemplateWatermarkData(WatermarkTemplate wmt) {
        // A missing key reads as "". The merge is called whatever the parse returns, but only a
        // non-null result goes into the snapshot map.
        final String json = MaterialPreferenceUtil.readString(generateCacheKey(wmt), "");
        WmTemplateForJson templateForJson = Utils.stringToObject(json, WmTemplateForJson.class);
        // 合并sp缓存，恢复模板数据
        WmDataProcessHelper.mergeSpDataToTemplate(wmt, templateForJson,
                dataManager.getCustomValues());
        if (templateForJson != null) {
            wmTemplateForJsonMap.put(wmt.getTemplateId(), templateForJson);
        }
    }

    private String generateCacheKey(WatermarkTemplate wmt) {
        return wmt.getCategoryId() + "_" + wmt.getTemplateId();
    }

    private void deleteDataForJson() {
        if (wmTemplateForJsonMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, WmTemplateForJson> entry : wmTemplateForJsonMap.entrySet()) {
            // Ids whose template is no longer in the data manager are skipped, but their snapshots
            // are still dropped by the clear below.
            WatermarkTemplate template = dataManager.getTemplateById(entry.getKey());
            if (template == null) {
                continue;
            }
            WmTemplateForJson json = entry.getValue();
            restoreUiElementData(template, json.getUiWidgets());
            restoreSimpleElementData(template, json.getSimpleWmElms());
        }
        wmTemplateForJsonMap.clear();
    }

    private void restoreUiElementData(WatermarkTemplate template, List<WmUiDataForJson> uiWidgets) {
        if (Utils.isEmpty(uiWidgets)) {
            return;
        }
        for (WmUiDataForJson uwData : uiWidgets) {
            // Widget ids with no matching UI element in the template are skipped.
            template.getWatermarkUiElement(uwData.getId())
                    .ifPresent(uiElement -> uiElement.setUiDataForJson(null));
        }
    }

    private void restoreSimpleElementData(WatermarkTemplate template,
            List<FgSimpleWmElement> simpleWmElms) {
        if (Utils.isEmpty(simpleWmElms)) {
            return;
        }
    }

    private void updateTemplateDataForJson(WatermarkUiElement uiElement) {
        // Elements without a template id cannot be keyed in the snapshot map, so their change is
        // logged and dropped.
        if (TextUtils.isEmpty(uiElement.getTemplateId())) {
            Log.e(TAG, "templateId is null,uiElement is:" + uiElement.getId());
            return;
        }
        // 同步构建json
        WmTemplateForJson templateForJson =
                wmTemplateForJsonMap.get(uiElement.getTemplateId());
        // The snapshot is created the first time a template has an edit and there was no cached
        // JSON to read.
        if (templateForJson == null) {
            templateForJson = new WmTemplateForJson();
            wmTemplateForJsonMap.put(uiElement.getTemplateId(), templateForJson);
        }
        if (uiElement.getUiDataForJson() != null) {
            templateForJson.addUiDataForJson(uiElement.getUiDataForJson());
        } else {
            Log.e(TAG, "uiDataForJson is null, templateId=" + uiElement.getTemplateId()
                    + ", elementId=" + uiElement.getId());
        }
    }

    private void clearIsNewStatus(WatermarkTemplate template) {
        if (template.isNewTemplate()) {
            template.setNewTemplate(false);
            MaterialPreferenceUtil.writeString("newTemplateId", "");
        }
    }

    /**
     * Keyed by template id; an entry means a download is queued or running. Success and failure
     * both remove it.
     */
    private Map<String, Pair<MaterialData, IDownloadResultCallback>> downloadCacheMap =
            new ConcurrentHashMap<>();

    /**
     * Bound to the material handler thread's looper, so DownloadSourceFileTask runs there and not
     * on the caller's thread.
     */
    private Handler handler = new Handler(MaterialUtils.getMaterialHandlerThreadLooper());

    /**
     * Picks an entry not yet marked DOWNLOADING and marks it before the store call, so later
     * passes do not start the same entry twice.
     */
    private void handleDownloadTask() {
        Optional<Pair<MaterialData, IDownloadResultCallback>>
                optional = downloadCacheMap.values().stream()
                .filter(pair -> pair.first.getStatus() != DownloadStatus.DOWNLOADING)
                .findFirst();
        if (optional.isPresent()) {
            Pair<MaterialData, IDownloadResultCallback> pair = optional.get();
            pair.first.setStatus(DownloadStatus.DOWNLOADING);
            MaterialStore.getInstance().downloadFile(320,
                    pair.first,
                    downloadResultCallback, true);
        }
    }

    /**
     * The entry is removed before parsing, so a new request for this id can be queued while the
     * result is handled. An empty parse resets the status and reports PARSE_FAILED.
     */
    private void handleMaterialDownloadSuccess(String id, String localFilePath,
            int materialGroupType) {
        Pair<MaterialData, IDownloadResultCallback> materialDownloader =
                downloadCacheMap.get(id);
        if (materialDownloader == null) {
            return;
        }
        downloadCacheMap.remove(id);
        List<WatermarkTemplate> parseOutTemplates =
                WmTemplateParser.parseMaterialFile(localFilePath);
        MaterialData materialData = materialDownloader.first;
        IDownloadResultCallback listener = materialDownloader.second;
        if (Utils.isEmpty(parseOutTemplates)) {
            materialData.setStatus(DownloadStatus.UNDOWNLOAD);
            ResultCode.DownloadError error = ResultCode.DownloadError.PARSE_FAILED;
            listener.onMaterialFileDownloadFailed(id, error.getCode(), error.getMsg(),
                    materialGroupType);
            return;
        }
        // For templates this follows the same merge, backup, init, save and clear-new order as
        // loadWatermarkTemplate, but without checkInvalid; other material only gets its status
        // updated.
        materialData.setStatus(DownloadStatus.DOWNLOAD);
        if (materialData instanceof WatermarkTemplate) {
            WmDataProcessHelper.mergeDownloadFile((WatermarkTemplate) materialData, parseOutTemplates.get(0));
            dataManager.backupParsedTemplate(((WatermarkTemplate) materialData).clone());
            initTemplate((WatermarkTemplate) materialData);
            dataManager.saveDownloadTemplateInfo((WatermarkTemplate) materialData);
            clearIsNewStatus((WatermarkTemplate) materialData);
        }
        if (listener != null) {
            listener.onMaterialFileDownloadSuccessful(id, localFilePath, materialGroupType);
        }
    }

    /**
     * Runs on the handler thread. A request for an id already in downloadCacheMap is dropped, so
     * the second caller's callback is never registered and only the first one hears the result.
     */
    private static class DownloadSourceFileTask implements Runnable {
        private WmTemplateModel wtModel;
        private MaterialData materialData;

        private IDownloadResultCallback callbackListener;

        DownloadSourceFileTask(WmTemplateModel wtModel, MaterialData materialData,
                IDownloadResultCallback listener) {
            this.wtModel = wtModel;
            this.materialData = materialData;
            this.callbackListener = listener;
        }

        @Override
        public void run() {
            if (wtModel.downloadCacheMap.containsKey(materialData.getTemplateId())) {
                Log.d(TAG,
                        "downloadSourceFile: downloading, id =" + materialData.getTemplateId());
                return;
            }
            // The callback is stored with the material so the shared downloadResultCallback can
            // route progress and results back to this caller.
            wtModel.downloadCacheMap.put(materialData.getTemplateId(),
                    new Pair<>(materialData, callbackListener));
            wtModel.handleDownloadTask();
        }
    }
}
