/*
 * Handles the AR material picker. A clicked item is downloaded, checked against its SHA-256
 * fingerprint and unzipped, or a preset item is marked local, or the choice is simply stored. A
 * deleted item has its unzipped files and database flags cleared. For vector materials, deletion
 * can remove the entry from its mode's registered list. init must run before any click or delete,
 * because it creates the broadcast manager, tip service, value persister, network dialog and
 * network processors that those paths use. Each click or delete resets the shared storagePath from
 * the item's photo mode. The download chain receives that path as an argument.
 */
package com.hihonor.camera2.ui.element.armaterialdownloader;

import db.DbManager;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.platform.service.DownloadProgressListener;
import com.hihonor.camera2.api.platform.service.MaterialDataService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.arvector.bean.SceneContentDetailInfoBean;
import com.hihonor.camera2.arvector.response.BaseResponse;
import com.hihonor.camera2.arvector.response.GetCosplayZipUrlResponse;
import com.hihonor.camera2.arvector.response.GetQmojiZipUrlResponse;
import com.hihonor.camera2.arvector.vectordownload.CosplayNetworkProcesser;
import com.hihonor.camera2.arvector.vectordownload.ProcessNetworkListener;
import com.hihonor.camera2.arvector.vectordownload.QmojiNetworkProcesser;
import com.hihonor.camera2.arvector.vectordownload.VectorInstance;
import com.hihonor.camera2.processer.ValuePersisterInterface;
import com.hihonor.camera2.processer.ArBroadcastManager;
import com.hihonor.camera2.processer.DefaultValuePersister;
import com.hihonor.camera2.processer.MaterialFileResolver;
import com.hihonor.camera2.processer.ArModeRegistry;
import com.hihonor.camera2.ui.element.armaterialdownloader.util.ArMaterialUtil;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.DownloadFileUtil;
import com.hihonor.camera2.utils.EncryptionUtils;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MaterialDownloader implements MaterialDownloaderInterface {

    private static final String TAG = "MaterialDownloader";

    /**
     * Start of the fake progress that downloadPresetMaterial reports, as update(0, 15) followed by
     * onSuccess, for preset items that need no real transfer.
     */
    private static final int FAKE_DOWNLOAD_COUNT_BEGIN = 0;

    /**
     * End value of that fake progress range. It is passed as the total in update(0, 15).
     */
    private static final int FAKE_DOWNLOAD_COUNT_END = 15;

    /**
     * Used in two ways: as the wait in milliseconds for ConditionVariable.block in
     * downloadMaterial, and as the duration argument of every showToast call in this class.
     */
    private static final int BLOCK_WAIT_TIME = 3000;

    /**
     * Created in init. handleOnSuccess reads the current material from it and writePersistValue
     * stores value, path and type into it, so neither works before init.
     */
    protected ValuePersisterInterface persistValueWriter = null;

    private TipsPlatformService tipService = null;
    private NetworkPermitDialog networkPermitDialog = null;

    /**
     * Created lazily by the first downloadMaterial call. The qmoji and cosplay URL callbacks later
     * use this field to start the real transfer.
     */
    private DownloadFileUtil downloadFileUtil = null;

    private Context cameraContext;

    /**
     * Rebuilt on every click or delete as filesDir/modeDirectory. The delete helpers and the
     * download-existence checks read it, so it always reflects the last item handled.
     */
    private String storagePath;

    /**
     * Assigned in init only when the platform's UserActionService also implements ActionCallback.
     * Otherwise it stays null.
     */
    private UserActionService.ActionCallback userActionCallback;

    private ArBroadcastManager arBroadcastManager;

    /**
     * Set by initMaterialDataService. refreshMaterialList skips its work while this is null.
     */
    private MaterialDataService.MaterailDataCallback materialDataService;

    /**
     * Only stores the context. Services, persister and dialogs are created later in init.
     */
    public MaterialDownloader(@NonNull Context cameraContext) {
        super();
        this.cameraContext = cameraContext;

    }

    /**
     * Asks the cosplay processor for the zip URL of the item's content id. On success with a
     * non-empty path, it starts the transfer into sStorageLocation, using the item value as the
     * file name, and then opens the condition so downloadMaterial stops blocking.
     */
    private void cosplayMaterialDownload(
            MaterialItem materialItem, ConditionVariable open, DownloadProgressListener listener, String sStorageLocation) {
        Logger.w(TAG, "materialItem id:" + materialItem.getContentId());
        CosplayNetworkProcesser.getInstance().getCosplayZipUrl(materialItem.getContentId(),
            new ProcessNetworkListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if (response == null) {
                        Logger.w(TAG, "cosplay response is null");
                        listener.onFail();
                        return;
                    } else if (!(response instanceof GetCosplayZipUrlResponse)) {
                        Logger.w(TAG, "response is not GetCosplayZipUrlResponse");
                        listener.onFail();
                        return;
                    }
                    // The zip URL and its size come from the scene detail bean. A null bean or an
                    // empty zip path is reported to the listener as a failure.
                    SceneContentDetailInfoBean sceneContentDetailInfoBean
                        = ((GetCosplayZipUrlResponse) response).getSceneContentDetailInfo();
                    if (sceneContentDetailInfoBean != null &&
                        !StringUtil.isEmptyString(sceneContentDetailInfoBean.getSceneZipFilepath())) {
                        Logger.d(TAG, "cosplay get zip url success."
                                + "zip size:" + sceneContentDetailInfoBean.getZipFileSize());
                        downloadFileUtil.startDownloadRequest(sceneContentDetailInfoBean.getSceneZipFilepath(),
                                sStorageLocation, materialItem.getValue(), listener);
                        // The condition opens only after startDownloadRequest has been issued. The
                        // blocked caller therefore waits for the request to start, not for it to
                        // finish.
                        open.open();
                    } else {
                        Logger.d(TAG, "cosplay get zip url fail.");
                        listener.onFail();
                    }
                }

                @Override
                public void onFailure() {
                    Logger.d(TAG, "download cosplay zip url is fail");
                    listener.onFail();
                    // This branch also opens the condition, so a failed URL lookup releases the
                    // waiting caller.
                    open.open();
                }
            });
    }

    /**
     * Unzips the downloaded archive storagePath/value. For example, a qmoji vector item with value
     * "abc" is extracted to storagePath/unzip/qmoji/abc. That folder becomes its local path and is
     * written to the qmoji or cosplay table. Other materials are extracted straight into
     * storagePath/unzip/type, and their local path is left unchanged.
     */
    private void dealWithDownloadMaterial(MaterialItem materialItem, String storagePath, String sWorkFileDir) {
        if (ArMaterialUtil.isPluginModeVectorMaterial(materialItem)) {
            Logger.d(TAG, "material from vector download");
            String sMaterialFolder = sWorkFileDir
                + File.separator + materialItem.getValue();
            ZipUtils.unZipFolder(storagePath + File.separator + materialItem.getValue(), sMaterialFolder);
            materialItem.setLocalPath(sMaterialFolder);
            //根据业务需求更新db
            if (ArMaterialUtil.isQmojiMaterialNeedDownload(materialItem)) {
                DbManager.getInstance(cameraContext).updateQmojiMeterialLocalPath(materialItem.getValue(),
                    sMaterialFolder);
            } else if (ArMaterialUtil.isArCosplayMaterialNeedDownload(materialItem)) {
                DbManager.getInstance(cameraContext).updateCosplyMeterialLocalPath(materialItem.getValue(),
                    sMaterialFolder);
            } else {
                Logger.d(TAG, "error material type");
            }
            printMaterialInfo(sMaterialFolder);
        } else {
            ZipUtils.unZipFolder(storagePath + File.separator + materialItem.getValue(), sWorkFileDir);
        }
    }

    /**
     * Clears the database local flags first, through updateDbByType with false, and then removes
     * the unzipped files.
     */
    private void deleteMaterialItem(MaterialItem materialItem) {
        updatedeleteMaterialItem(materialItem);
        deleteMaterialItemZipFile(materialItem);
    }

    /**
     * Removes the unzipped folder under the item's type. It then checks the same value under an
     * empty type directory and removes that copy too, so both layouts are cleaned.
     */
    private void deleteMaterialItemZipFile(MaterialItem materialItem) {
        ArMaterialUtil.deleteUnzipFile(materialItem.getValue(),
                storagePath, materialItem.getType(), cameraContext);
        if (ArMaterialUtil.isUnzipMaterialExist(materialItem.getValue(), storagePath, "", cameraContext)) {
            ArMaterialUtil.deleteUnzipFile(materialItem.getValue(), storagePath, "", cameraContext);
        }
    }

    /**
     * Items that have a package URL go through the full file and database delete. Items without
     * one are imported cosplay backgrounds or other local entries.
     */
    private void deleteOtherMaterialItem(MaterialItem materialItem, String value) {
        if (materialItem.getPkgUrl() != null) {
            Logger.i(TAG, "materialonItemDeleted:" + materialItem);
            deleteMaterialItem(materialItem);
        } else {
            //其它素材delete就是直接删除本地文件
            if (value.contains("plugin/cosplaymode/imported_bg_materials")) {
                int currentPhotoModeType = ArModeRegistry.modeId;
                //进行物理文件的删除
                FileUtil.deleteFile(value);
                FileUtil.deleteFile(value + ".thumbnail");
                DbManager.getInstance(cameraContext).removeByValue(value);
            } else {
                // Outside the China zone nothing is removed for these items.
                if (CustomConfigurationUtil.isChineseZone()) {
                    DbManager.getInstance(cameraContext).removeChinaZoneItem(value);
                }
            }
        }
    }

    //delete vector material downloaded,vector material deletable set false
    private void deleteVectorMaterialItem(MaterialItem materialItem, String value) {
        // Files are removed in every case. If the vector no longer exists, the item is dropped
        // from the cosplay or qmoji mode list. Otherwise it stays listed, with local flags and
        // local path cleared, so it can be downloaded again.
        deleteMaterialItemZipFile(materialItem);
        if (!materialItem.isVectorExist()) {
            if ("cosplay".equals(materialItem.getType())) {
                String modeClassName = "com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode";
                updateVectorMaterialItem(materialItem, modeClassName);
            } else if ("qmoji".equals(materialItem.getType())) {
                String modeClassName = "com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode";
                updateVectorMaterialItem(materialItem, modeClassName);
            } else {
                Logger.d(TAG, "error material type");
            }
        } else {
            updatedeleteMaterialItem(materialItem);
            // Clearing the local path here and in the table keeps memory and database consistent
            // for the next click.
            materialItem.setLocalPath(null);
            if (ArMaterialUtil.isQmojiVectorDeleteMaterial(materialItem)) {
                DbManager.getInstance(cameraContext).updateQmojiMeterialLocalPath(value, null);
            } else if (ArMaterialUtil.isArCosplayVectorDeleteMaterial(materialItem)) {
                DbManager.getInstance(cameraContext).updateCosplyMeterialLocalPath(value, null);
            } else {
                Logger.d(TAG, "error material type");
            }
        }
    }

    /**
     * Picks the URL source. Qmoji and cosplay items first fetch a zip URL over the network, while
     * the others download their pkgUrl directly. A null listener returns before any work, because
     * the success path needs a listener to report to.
     */
    private void downloadMaterial(MaterialItem item, DownloadProgressListener listener, String storagePath) {
        Logger.i(TAG, "downloadMaterial");
        if (listener == null) {
            return;
        }
        // Starts closed. It is opened once a transfer request has been started, or once the URL
        // lookup has failed.
        ConditionVariable open = new ConditionVariable(false);
        // The wrapper adds fingerprint checking, unzipping and database updates around the
        // caller's listener.
        DownloadProgressListener realListener = handleDownLoadSuccess(item, listener, storagePath);
        // Must be created before the qmoji or cosplay lookup, because their callbacks use this
        // field to start the transfer.
        if (downloadFileUtil == null) {
            downloadFileUtil = new DownloadFileUtil();
        }
        if (ArMaterialUtil.isQmojiMaterialNeedDownload(item)) {
            Logger.d(TAG, "qmoji get zip url");
            qmojiMaterialDownload(item, open, realListener, storagePath);
        } else if (ArMaterialUtil.isArCosplayMaterialNeedDownload(item)) {
            Logger.d(TAG, "cosplay get zip url");
            cosplayMaterialDownload(item, open, realListener, storagePath);
        } else {
            downloadFileUtil.startDownloadRequest(item.getPkgUrl(), storagePath,
                    item.getValue(), realListener);
            open.open();
        }
        // Outside cosplay story mode, this call blocks for up to 3000 ms until the request is
        // issued. In story mode it returns at once.
        if (!ArUtil.isHwCosplayInStoryMode(cameraContext)) {
            open.block(BLOCK_WAIT_TIME);
        }
        Logger.d(TAG, "download finish");
    }

    /**
     * Acts only for values in the database preset list. An empty list or an unknown value leaves
     * everything unchanged.
     */
    private void downloadPresetMaterial(String value, DownloadProgressListener listener, MaterialItem materialItem) {
        List<String> presetList = DbManager.getInstance(cameraContext).getPresetList();
        if (ArMaterialUtil.isListEmpty(presetList) || !presetList.contains(value)) {
            return;
        }
        DbManager.getInstance(cameraContext).markPresetLocal(value);
        // With a listener, reports progress 0 of 15 and then success. Without one, the item is
        // flagged local and deletable directly.
        if (listener != null) {
            listener.update(FAKE_DOWNLOAD_COUNT_BEGIN, FAKE_DOWNLOAD_COUNT_END);
            listener.onSuccess();
        } else {
            if (materialItem != null) {
                materialItem.setLocal(true);
                materialItem.setDeletable(true);
            } else {
                Logger.d(TAG, "downloadProgressListener and materialItem are both null");
            }
        }
    }

    /**
     * Computes the SHA-256 digest of the downloaded archive storagePath/value. The fixed second
     * argument is passed as it stands.
     */
    private String getFingerResult(String storagePath, String value) {
        com.hihonor.camera2.utils.File fingerFile =
                new com.hihonor.camera2.utils.File(storagePath + File.separator + value);
        int photoModeType = ArModeRegistry.modeId;
        return EncryptionUtils.getSha256ContentsDigest(fingerFile, 10086L);
    }

    /**
     * onSuccess runs the verification and unzip chain. onFail forwards the failure and shows the
     * network toast. Progress updates pass through unchanged.
     */
    private DownloadProgressListener handleDownLoadSuccess(MaterialItem materialItem,
            DownloadProgressListener downloadProgressListener, String storagePath) {
        DownloadProgressListener mDownloadProgressListener = new DownloadProgressListener() {
            @Override
            public void onSuccess() {
                handleOnSuccess(materialItem, downloadProgressListener, storagePath);
            }

            @Override
            public void onFail() {
                downloadProgressListener.onFail();
                tipService.showToast(cameraContext.getString(R.string.cosplay_network_diable), BLOCK_WAIT_TIME);
            }

            @Override
            public void update(long current, long total) {
                downloadProgressListener.update(current, total);
            }
        };
        return mDownloadProgressListener;
    }

    /**
     * When offline, failure is reported only for an item that is neither deletable nor local and
     * that has a listener. Items already present on the device are left alone silently.
     */
    private void handleDownloadMaterial(@NonNull MaterialItem materialItem, DownloadProgressListener listener) {
        if (AppUtil.isNetworkConnected(cameraContext)) {
            downloadMaterial(materialItem, listener, storagePath);
        } else {
            if (!materialItem.isDeletable() && !materialItem.isLocal() && listener != null) {
                listener.onFail();
                tipService.showToast(cameraContext.getString(R.string.cosplay_network_diable), BLOCK_WAIT_TIME);
            } else {
                Logger.d(TAG, "ignore redownload");
            }
        }
    }

    /**
     * Order matters. Verify, unzip, delete the archive, report success, then mark the database
     * local. Notifying the broadcaster last means the local path set during unzip is the one that
     * gets sent.
     */
    private void handleOnSuccess(MaterialItem materialItem,
            DownloadProgressListener downloadProgressListener, String storagePath) {
        Logger.i(TAG, "handleOnSuccess");
        String sFingerValue = getFingerResult(storagePath, materialItem.getValue());
        // Vector materials skip the fingerprint check. Any other item whose digest is null or
        // differs from getFingerPrint has its archive removed and fails with a toast.
        if (!ArMaterialUtil.isPluginModeVectorMaterial(materialItem) &&
                isFingerResultIllegal(sFingerValue, materialItem)) {
            ArMaterialUtil.deleteDownloadMaterialFile(materialItem.getValue(), storagePath, cameraContext);
            downloadProgressListener.onFail();
            tipService.showToast(cameraContext.getString(R.string.cosplay_network_diable), BLOCK_WAIT_TIME);
            return;
        }
        // Any exception during unzip removes both the archive and the partial unzip folder, then
        // fails the listener. No toast is shown in this case.
        try {
            String sWorkFileDir = storagePath + File.separator + "unzip"
                + File.separator + materialItem.getType();
            Logger.d(TAG, "enter unzip," + "getValue :" + materialItem.getValue());
            dealWithDownloadMaterial(materialItem, storagePath, sWorkFileDir);
        } catch (Exception exception) {
            ArMaterialUtil.deleteDownloadMaterialFile(materialItem.getValue(), storagePath, cameraContext);
            ArMaterialUtil.deleteUnzipFile(materialItem.getValue(), storagePath, materialItem.getType(), cameraContext);
            downloadProgressListener.onFail();
            Logger.e(TAG, "network unzip material failed: " + CameraUtil.getExceptionMessage(exception));
            return;
        }

        // After a good unzip, only the extracted copy is kept on disk.
        ArMaterialUtil.deleteDownloadMaterialFile(materialItem.getValue(), storagePath, cameraContext);
        downloadProgressListener.onSuccess();
        updateDbByType(materialItem.getType(), materialItem.getValue(), true);
        // In cosplay story mode, the item's in-memory flags are set here as well, because the
        // caller did not block waiting for this download.
        if (ArUtil.isHwCosplayInStoryMode(cameraContext)) {
            materialItem.setLocal(true);
            materialItem.setItemLoadStatus(false);
            MaterialFileResolver.setMaterialDownloaded(materialItem, true);
        }

        // The empty default means no persisted material. The broadcast fires only when this
        // download is the currently selected value.
        String currentMaterial = persistValueWriter.readMaterial("");
        if (materialItem.getValue().equals(currentMaterial)) {
            Logger.d(TAG, "set Material on download finished");
            arBroadcastManager.notifyMaterialSet(materialItem.getLocalPath(), materialItem.getValue());
        }
        uiinfo.UiInfoProvider.info("download Material Success:", currentMaterial, TAG);
        userActionCallback.onAction(UserActionService.UserAction.ACTION_COSPLAY_MATERIAL_DOWNLOAD,
                ArMaterialUtil.getCurrentReportString(materialItem));
    }

    /**
     * True when the digest is missing or does not equal the expected fingerprint stored on the
     * item.
     */
    private boolean isFingerResultIllegal(String sFingerValue, MaterialItem materialItem) {
        return ArMaterialUtil.isNull(sFingerValue)
            || !sFingerValue.equals(materialItem.getFingerPrint());
    }

    /**
     * Returns false only when an offline, non-downloadable item is neither deletable nor local.
     * Downloadable items that are missing start a download and return true without persisting the
     * choice. All other paths mark the item fake-downloaded, persist it as the selection and
     * broadcast it.
     */
    private boolean isMaterialObtained(@NonNull MaterialItem materialItem, String value,
            DownloadProgressListener listener) {
        if (!ArMaterialUtil.isNull(materialItem.getPkgUrl())
            || ArMaterialUtil.isQmojiMaterialNeedDownload(materialItem)
            || ArMaterialUtil.isArCosplayMaterialNeedDownload(materialItem)) {

            // The item counts as missing when its unzipped folder under storagePath/unzip/type is
            // absent.
            if (!ArMaterialUtil.isUnzipMaterialExist(value, storagePath, materialItem.getType(), cameraContext)) {
                handleDownloadMaterial(materialItem, listener);
                return true;
            } else {
                Logger.d(TAG, "redownload material");
                // Files exist, but the item is not marked local and a listener is present, so old
                // files are deleted and downloaded again.
                if (listener != null && !materialItem.isLocal()) {
                    isMaterialOnItemDeleted(materialItem);
                    handleDownloadMaterial(materialItem, listener);
                    return true;
                } else {
                    Logger.d(TAG, "listener is null or material is not local, ignore redownload");
                }
            }
        } else {
            // Items with no package URL and no pending qmoji or cosplay download are handled as
            // presets or already-available local items.
            Log log = Log.begin(TAG, "fake download");
            if (AppUtil.isNetworkConnected(cameraContext)) {
                downloadPresetMaterial(value, listener, materialItem);
            } else {
                if (!materialItem.isDeletable() && !materialItem.isLocal()) {
                    if (listener != null) {
                        listener.onFail();
                    }
                    tipService.showToast(cameraContext.getString(R.string.cosplay_network_diable), BLOCK_WAIT_TIME);
                    return false;
                }
            }
            log.end();
        }
        // Reached for items already unzipped and for presets or local items. It records the value
        // and sets it as the current material.
        DbManager.getInstance(cameraContext).markFakeDownloaded(materialItem.getValue());
        writePersistValue(materialItem, value);
        return true;
    }

    /**
     * Logs the sizes of rsdz and png files in the folder. The loop stops at the first entry that
     * is not an existing regular file, so later entries in listFiles order are not logged.
     */
    private void printMaterialInfo(String sFolder) {
        Logger.d(TAG, "printMaterialInfo: " + sFolder);
        if (TextUtils.isEmpty(sFolder)) {
            return;
        }
        com.hihonor.camera2.utils.File folder = new com.hihonor.camera2.utils.File(sFolder);
        com.hihonor.camera2.utils.File[] listFiles = folder.listFiles();
        if (listFiles == null) {
            Logger.w(TAG, "directory.listFiles is null. ");
            return;
        }
        for (com.hihonor.camera2.utils.File file : listFiles) {
            boolean isExistFile = file.exists() && file.isFile();
            if (!isExistFile) {
                break;
            }
            if (file.getName().endsWith("rsdz")) {
                Logger.d(TAG, "the rsdz file size is: " + file.length());
            }
            if (file.getName().endsWith("png")) {
                Logger.d(TAG, "the png file size is: " + file.length());
            }
        }
    }

    /**
     * Like cosplayMaterialDownload, but the zip path is read straight from the qmoji response and
     * passed to the transfer.
     */
    private void qmojiMaterialDownload(MaterialItem materialItem, ConditionVariable open,
            DownloadProgressListener listener, String sStorageLocation) {
        QmojiNetworkProcesser.getInstance().getQmojiZipUrl(materialItem.getContentId(),
            new ProcessNetworkListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if (response == null) {
                        Logger.w(TAG, "qmoji response is null");
                        listener.onFail();
                        return;
                    } else if (!(response instanceof GetQmojiZipUrlResponse)) {
                        Logger.w(TAG, "response is not GetQmojiZipUrlResponse");
                        listener.onFail();
                        return;
                    }
                    String zipFilePath = ((GetQmojiZipUrlResponse) response).getZipFilePath();
                    Logger.d(TAG, "qmoji get zip url success.");
                    downloadFileUtil.startDownloadRequest(zipFilePath,
                            sStorageLocation, materialItem.getValue(), listener);
                    open.open();
                }

                @Override
                public void onFailure() {
                    Logger.d(TAG, "download qmoji zip url is fail");
                    listener.onFail();
                    open.open();
                }
            });
    }

    /**
     * Tells the material data service that a mode's list changed, so its view can reload.
     */
    private void refreshMaterialList(String modeClsName) {
        if (materialDataService == null) {
            Logger.d(TAG, "mMaterialDataService is null");
            return;
        }
        Logger.d(TAG, "refreshMaterialList:");
        materialDataService.onMaterialDataChanged(modeClsName);
    }

    /**
     * The same flag is passed as both boolean arguments. It is true after a successful download
     * and false on delete. An unknown type is only logged.
     */
    private void updateDbByType(String sType, String value, boolean isSetLocalTure) {
        switch (sType) {
            case "background":
                DbManager.getInstance(cameraContext).updateBackground(value, isSetLocalTure, isSetLocalTure);
                break;
            case "object":
                DbManager.getInstance(cameraContext).updateObject(value, isSetLocalTure, isSetLocalTure);
                break;
            case "sticker":
                DbManager.getInstance(cameraContext).updateSticker(value, isSetLocalTure, isSetLocalTure);
                break;
            case "cartoon":
                DbManager.getInstance(cameraContext).updateCartoon(value, isSetLocalTure, isSetLocalTure);
                break;
            case "qmoji":
                DbManager.getInstance(cameraContext).updateQmojiMaterialByValue(value, isSetLocalTure, isSetLocalTure);
                break;
            case "cosplay":
                DbManager.getInstance(cameraContext).updateCosplayMaterialByValue(value,
                    isSetLocalTure, isSetLocalTure);
                break;
            default:
                ControllerLogger.log("this type not in AR: ", sType, TAG);
                break;
        }
    }

    /**
     * Removes the first registered item with the same content id, deletes its row from the
     * matching cosplay or qmoji table, saves the list back and refreshes the view. A null list
     * leaves everything unchanged.
     */
    private void updateVectorMaterialItem(MaterialItem materialItem, String modeClsName) {
        List<MaterialItem> mMaterialList = ArModeRegistry.getMaterialList(modeClsName);
        if (mMaterialList == null) {
            return;
        }
        Iterator<MaterialItem> iterator = mMaterialList.iterator();
        while (iterator.hasNext()) {
            MaterialItem materialItemToDel = iterator.next();
            if (!(materialItemToDel instanceof MaterialItem)) {
                return;
            } else if (materialItemToDel.getContentId().equals(materialItem.getContentId())) {
                // Removing through the iterator keeps the loop safe. The break then ends the scan
                // after this single match.
                iterator.remove();
                if ("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode".equals(modeClsName)) {
                    DbManager.getInstance(cameraContext).deleteCosplayContentIdByMaterial(
                        materialItemToDel.getContentId());
                } else if ("com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode".equals(modeClsName)) {
                    DbManager.getInstance(cameraContext).deleteQmojiByMaterialContentId(
                        materialItemToDel.getContentId());
                } else {
                    Logger.d(TAG, "error material type");
                }
                for (MaterialItem item : mMaterialList) {
                    Logger.d(TAG, "fresh item:" + item);
                }
                Logger.d(TAG, "fresh item:" + modeClsName);
                ArModeRegistry.saveMaterialList(modeClsName, mMaterialList);
                refreshMaterialList(modeClsName);
                break;
            }
        }
    }

    /**
     * Marks the item's database row as not local by passing false for both flags.
     */
    private void updatedeleteMaterialItem(MaterialItem materialItem) {
        updateDbByType(materialItem.getType(), materialItem.getValue(), false);
    }

    /**
     * Stores value, path and type, then broadcasts. The broadcast carries the item's local path,
     * which may be unset for items that were never unzipped.
     */
    private void writePersistValue(MaterialItem newMaterialItem, String value) {
        persistValueWriter.persistMaterial(value);
        persistValueWriter.persistMaterialPath(newMaterialItem.getLocalPath());
        persistValueWriter.persistMaterialType(newMaterialItem.getType());
        ControllerLogger.log("setMaterial after persistValue :", value, TAG);
        arBroadcastManager.notifyMaterialSet(newMaterialItem.getLocalPath(), newMaterialItem.getValue());
    }

    /**
     * Does nothing before init, because the dialog is created there.
     */
    @Override
    public void checkIfNeedshowNetworkDialog(@NonNull String packageName) {
        if (networkPermitDialog != null) {
            networkPermitDialog.checkIfNeedshowNetworkDialog(packageName);
        }
    }

    /**
     * Returns a new empty list when the dialog has not been created.
     */
    public List<String> getMaterialLockColletion() {
        if (networkPermitDialog != null) {
            return networkPermitDialog.getMaterialLockColletion();
        }
        return new ArrayList<>();
    }

    public void init(@NonNull PlatformService platformService, @NonNull Bus bus) {
        // The broadcast manager and persister must exist before any click or delete, since those
        // paths use them without null checks.
        arBroadcastManager = new ArBroadcastManager(cameraContext);
        UserActionService userActionService = platformService.getService(UserActionService.class);
        if (userActionService instanceof UserActionService.ActionCallback) {
            userActionCallback = (UserActionService.ActionCallback) userActionService;
        }
        tipService = platformService.getService(TipsPlatformService.class);
        persistValueWriter = new DefaultValuePersister();
        VectorInstance.getInstance().init(cameraContext);
        // Both network processors get the platform service here. The qmoji and cosplay URL lookups
        // depend on this setup.
        serverroute.ArResourceLoader.getInstance().init(cameraContext);
        networkPermitDialog = new NetworkPermitDialog(cameraContext);
        networkPermitDialog.init(platformService);
        QmojiNetworkProcesser.getInstance().init(platformService);
        CosplayNetworkProcesser.getInstance().init(platformService);
        initMaterialDataService(platformService);

    }

    /**
     * With a null platform service, or a service that does not implement the callback type,
     * materialDataService stays null and list refreshes are skipped.
     */
    public void initMaterialDataService(PlatformService platformService) {
        Logger.d(TAG, "init");
        if (platformService == null) {
            Logger.d(TAG, "platformService is null");
            return;
        }
        Object materialDataCallbackObj = platformService.getService(MaterialDataService.class);
        // 监听Cosplay素材库变更
        if (materialDataCallbackObj instanceof MaterialDataService.MaterailDataCallback) {
            materialDataService = (MaterialDataService.MaterailDataCallback) materialDataCallbackObj;
            Logger.d(TAG, "materialDataService:" + materialDataService);
        }
    }

    @Override
    public boolean isMaterialOnItemClicked(@NonNull MaterialItem materialItem, DownloadProgressListener listener) {
        String value = materialItem.getValue();
        String type = materialItem.getPhotoModeName();
        // storagePath must be set before isMaterialObtained runs, because the existence checks and
        // the download path both read it.
        this.storagePath = cameraContext.getFilesDir() + File.separator + ArModeRegistry.getModeDirectory(type);
        ControllerLogger.log("onItemClicked value:", value, TAG);
        return isMaterialObtained(materialItem, value, listener);
    }

    @Override
    public boolean isMaterialOnItemDeleted(@NonNull MaterialItem materialItem) {
        Logger.d(TAG, "material delete" + materialItem);
        String value = materialItem.getValue();
        String type = materialItem.getPhotoModeName();
        this.storagePath = cameraContext.getFilesDir() + File.separator + ArModeRegistry.getModeDirectory(type);
        if (DbManager.getInstance(cameraContext).getDownloadedValues().contains(value)) {
            DbManager.getInstance(cameraContext).removeByValue(value);
        }

        if (ArMaterialUtil.isPluginModeVectorMaterial(materialItem)) {
            deleteVectorMaterialItem(materialItem, value);
        } else {
            deleteOtherMaterialItem(materialItem, value);
        }
        userActionCallback.onAction(UserActionService.UserAction.ACTION_COSPLAY_DELETE_MATERIAL,
                ArMaterialUtil.getCurrentReportString(materialItem));

        Logger.d(TAG, "onItemDeleted " + value);
        return true;
    }

    /**
     * Needs init to have run, because it uses networkPermitDialog directly.
     */
    public boolean isPituPkgInstalled() {
        return networkPermitDialog.isPituPkgInstalled();
    }

    /**
     * Does nothing when init never created the dialog.
     */
    public void onDestory() {
        if (networkPermitDialog != null) {
            networkPermitDialog.onDestory();
        }
    }

    /**
     * Empty. Downloads that are already running continue through pause and resume.
     */
    public void onPause() {
    }

    public void onResume() {
    }
}
