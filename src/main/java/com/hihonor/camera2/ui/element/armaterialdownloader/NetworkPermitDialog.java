/*
 * Shows a one-time network-permission dialog and, once the user allows access, downloads AR
 * material catalogs and stores them in the local database and the mode registry.
 * checkIfNeedshowNetworkDialog either shows a non-cancelable allow/deny dialog on the UI thread
 * or, when permission is already stored and the last update is more than a day old, calls
 * parseAllItemsByConfigInfo. For a tab, parseConfigInfo starts three asynchronous server parses:
 * material info, icon URLs and package URLs. Each listener fills a shared field and calls
 * assembleMaterialItems, which builds typed MaterialItem lists, rewrites the download tables and
 * pushes non-empty lists to ArModeRegistry. init must run first because it sets persistValueWriter
 * and the service callbacks used along this path.
 */
package com.hihonor.camera2.ui.element.armaterialdownloader;

import db.DbManager;

import logging.LogFormatter;

import serverroute.ArResourceLoader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.camera.R;
import com.hihonor.camera.controller.FlipController;
import com.hihonor.camera.controller.FlipController.ScreenDisplayModeChangeListener;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.MaterialDataService;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.api.platform.service.UserActionService.ActionCallback;
import com.hihonor.camera2.api.platform.service.UserActionService.DialogAction;
import com.hihonor.camera2.api.platform.service.UserActionService.UserAction;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.arvector.vectordownload.CosplayNetworkProcesser;
import com.hihonor.camera2.arvector.vectordownload.QmojiNetworkProcesser;
import com.hihonor.camera2.commonui.DialogUtil;
import com.hihonor.camera2.commonui.DialogUtil.DialogRunnableWrap;
import com.hihonor.camera2.commonui.DialogUtil.ResStringWrap;
import com.hihonor.camera2.network.AsyncTaskListener;
import com.hihonor.camera2.network.ConfigFileParser;
import com.hihonor.camera2.network.FileConfig;
import com.hihonor.camera2.network.GetFileStringByUrl;
import com.hihonor.camera2.network.ParserListener;
import com.hihonor.camera2.processer.ArModeRegistry;
import com.hihonor.camera2.processer.DefaultValuePersister;
import com.hihonor.camera2.processer.MaterialFileResolver;
import com.hihonor.camera2.processer.SupportChecker;
import com.hihonor.camera2.processer.ValuePersisterInterface;
import com.hihonor.camera2.ui.element.armaterialdownloader.bean.MaterialIndex;
import com.hihonor.camera2.ui.element.armaterialdownloader.util.ArMaterialUtil;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.ArUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.EncryptionUtils;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.ZipUtils;
import com.hihonor.util.FeatureGateUtil;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NetworkPermitDialog
 */
public class NetworkPermitDialog {
    private static final String TAG = "NetworkPermitDialog";

    /**
     * Preference key in the "persist_forever" store; the value ARLENS_NETWORK_PERMISSION_AGREE is
     * written only from the allow button of the dialog.
     */
    private static final String ARLENS_NETWORK_PERMISSION = "ARlens_network_permission";

    private static final String ARLENS_NETWORK_PERMISSION_AGREE = "1";

    /**
     * Result codes that networkFailHandle maps to distinct user actions; any other code is only
     * logged.
     */
    private static final int COSPLAY_NETWORK_CODE_401 = 401;

    private static final int COSPLAY_NETWORK_CODE_404 = 404;

    private static final int COSPLAY_NETWORK_CODE_500 = 500;

    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int; it is the
     * minimum age of the last update before the catalog is fetched again.
     */
    private static final int DAY_INTERAL = 24 * 60 * 60 * 1000;

    /**
     * Package name queried by isPituPkgInstalled.
     */
    private static final String PITU_PKG_NAME = "com.tencent.ttpic";

    /**
     * Tab name used only in downloadFileAndParse to route the parsed index into objectIndexList.
     */
    private static final String OBJECT_MODE = "ObjectMode";

    /**
     * Tab name that selects the cosplay set of caches; any other tab name falls through to the
     * object caches in the assembly and parse listeners.
     */
    private static final String COSPLAY_MODE = "CosplayMode";

    private Context cameraContext;

    /**
     * The last dialog built; it is checked to avoid opening a second one and is dismissed when the
     * screen display mode changes.
     */
    private Dialog networkDialog;

    /**
     * Null until init assigns a DefaultValuePersister; it stores both the selected material and
     * the last update time.
     */
    protected ValuePersisterInterface persistValueWriter = null;

    /**
     * Assigned in init only when the UserActionService object also implements ActionCallback; it
     * receives the network success and failure actions.
     */
    private UserActionService.ActionCallback userActionCallback;

    /**
     * Kept only when registration succeeded, so onDestory removes exactly the callback that was
     * added.
     */
    private UserActionService.ActionCallback restoreDefaultCallback;

    private MaterialDataService.MaterailDataCallback materialDataService;

    private PlatformService platformService;

    /**
     * The six per-tab caches below are filled by separate asynchronous listeners and replaced as a
     * whole on each successful parse; assembly waits until the index list, icon map and package
     * map of one tab are all non-null.
     */
    private Map<String, String> cosplayConfigIconMap = null;

    private Map<String, String> objectConfigIconMap = null;

    private List< MaterialIndex> cosplayIndexList = null;

    private List<MaterialIndex> objectIndexList = null;

    private Map<String, String> cosplayconfigPkgMap = null;

    private Map<String, String> objectconfigPkgMap = null;

    /**
     * Overwritten on every repairDatabaseIfNeed call with the storage path of that item's photo
     * mode, so its value reflects the last item processed.
     */
    private String storagePath;

    public NetworkPermitDialog(Context context) {
        cameraContext = context;
    }

    /**
     * Called by each of the three parse listeners, so it returns quietly until the last of the
     * tab's three results has arrived; the later call does the merge. It reports success, builds
     * the four typed lists from the same index, flags an update if any valid index has no stored
     * row, rewrites the tables, stamps the update time and refreshes the registry.
     */
    private void assembleMaterialItems(String tabName) {
        Logger.i(TAG, "assembleMaterialItems " + tabName);

        /*
         * collect the material info,icon url, package url together
         */
        boolean isMainTab = COSPLAY_MODE.equals(tabName);

        // A tab name other than COSPLAY_MODE selects the object caches.
        List<MaterialIndex> indexList = isMainTab ? cosplayIndexList : objectIndexList;
        Map<String, String> iconMap = isMainTab ? cosplayConfigIconMap : objectConfigIconMap;
        Map<String, String> pkgMap = isMainTab ? cosplayconfigPkgMap : objectconfigPkgMap;
        if (indexList == null || iconMap == null || pkgMap == null) {
            return;
        }

        Log assembleMaterialItemslog = Log.begin(TAG, "assemble items in " + tabName);

        // Success is reported before any list is built, as soon as all three inputs for the tab
        // exist.
        userActionCallback.onAction(UserAction.ACTION_COSPLAY_NETWORK_SUCCESS, null);

        // Each generator keeps only the indexes of its own type, so one index ends up in at most
        // one of the four lists.
        List<MaterialItem> stickers = generateStickerItems(indexList, iconMap, pkgMap);
        List<MaterialItem> bgs = generateBackgroundItems(indexList, iconMap, pkgMap);
        List<MaterialItem> object = generateObjectItems(indexList, iconMap, pkgMap);
        List<MaterialItem> cartoon = generateCartoonItems(indexList, iconMap, pkgMap);

        /*
         * drop previous data the new data download successfully
         */
        if (isNeedUpdate(indexList, iconMap, pkgMap)) {
            persistValueWriter.persisitMaterialNeedUpdate(true);
        }

        // The need-update check above must run before this clear, because it compares the index
        // against the rows deleted here; after the clear every lookup would miss. The clear also
        // empties material_lock and material_star_download, which are not refilled in this method.
        clearCosplayNetworkMaterialDb();
        // The generators return the stored row for ids already in the table, so re-inserting them
        // keeps their stored local and deletable flags across the clear.
        DbManager.getInstance(cameraContext)
                .insertMaterials("material_sticker_download", stickers);
        DbManager.getInstance(cameraContext)
                .insertMaterials("material_bg_download", bgs);
        DbManager.getInstance(cameraContext)
                .insertMaterials("material_object_download", object);
        DbManager.getInstance(cameraContext)
                .insertMaterials("material_cartoon_download", cartoon);

        // Stored as a decimal string of epoch milliseconds; checkIfNeedDownloadConfigFromNetwork
        // reads it back, so another fetch within 24 hours is skipped.
        persistValueWriter.persistMaterialUpdateTime(System.currentTimeMillis() + "");

        // Runs after the inserts, so the update calls made during repair act on the rows just
        // written.
        refreshMaterialItems(stickers, bgs, object, cartoon);

        assembleMaterialItemslog.end();
    }

    /**
     * ORs the per-type checks across every usable index without stopping early, so every row is
     * looked up. For example, with two stickers where only the second has no stored row, the
     * result is true. Indexes of unknown types and of disabled modes do not count.
     */
    private boolean isNeedUpdate(List<MaterialIndex> indexList,
            Map<String, String> iconMap,
            Map<String, String> pkgMap) {
        boolean isCosplayUpdate = false;
        for(MaterialIndex index : indexList) {
            if (isMaterialIndexEmpty(index, iconMap, pkgMap)) {
                continue;
            }

            String pkgId = index.getPkgId();

            String type = index.getType();
            switch (type) {
                case "sticker":
                    isCosplayUpdate |= isStickNeedUpdate(pkgId);
                    break;
                case "background":
                    isCosplayUpdate |= isBackgroundNeedUpdate(pkgId);
                    break;
                case "object":
                    isCosplayUpdate |= isObjectNeedUpdate(pkgId);
                    break;
                case "cartoon":
                    // Cartoon is checked inline with the same pattern as the helper methods: a
                    // disabled mode never counts, and otherwise a missing row means an update.
                    if (!ArUtil.isArCartoonModeEnabled()) {
                        break;
                    }
                    if (DbManager.getInstance(cameraContext)
                            .queryMaterial(pkgId, "material_cartoon_download") == null) {
                        isCosplayUpdate = true;
                    }
                    break;
                default:
                    break;
            }

        }

        return isCosplayUpdate;
    }

    /**
     * Applies the same five checks that the generators use, so an index rejected here is also left
     * out of every generated list. The icon id is trimmed before lookup, but the package id is
     * used as it stands.
     */
    private boolean isMaterialIndexEmpty(MaterialIndex index, Map<String, String> iconMap, Map<String, String> pkgMap) {
        String iconId = index.getIconId();
        if (iconId == null) {
            Logger.d(TAG, "aseemble network cosplay item icon id is null");
            return true;
        }
        String iconUrl = iconMap.get(iconId.trim());
        if (iconUrl == null) {
            Logger.d(TAG, "aseemble network cosplay item iconUrl id is null");
            return true;
        }
        String materialId = index.getPkgId();

        if (materialId == null) {
            Logger.d(TAG, "aseemble network cosplay item pkg id is null");
            return true;
        }
        String pkgUrl = pkgMap.get(materialId);
        if (pkgUrl == null) {
            Logger.d(TAG, "aseemble network cosplay item pkgUrl is null");
            return true;
        }

        // The fingerprint counts as missing when ArMaterialUtil.isNull says so; an index without
        // one cannot be verified later in repairDatabaseIfNeed.
        if (ArMaterialUtil.isNull(index.getFingerPrint())) {
            Logger.d(TAG, "aseemble network cosplay item fingerprint is null");
            return true;
        }
        return false;
    }

    /**
     * Returns false while object mode is disabled; otherwise it returns true only when no row
     * exists under this package id.
     */
    private boolean isObjectNeedUpdate(String pkgId) {
        if (!ArUtil.isArObjectModeEnabled()) {
            return false;
        }

        if (DbManager.getInstance(cameraContext)
                .queryMaterial(pkgId, "material_object_download") == null) {
            return true;
        }
        return false;
    }

    /**
     * Background needs both the mode switch and device support; when either is off, the result is
     * false.
     */
    private boolean isBackgroundNeedUpdate(String pkgId) {
        if (!ArUtil.isBackgroundModeEnabled(cameraContext) || !SupportChecker.isBackgroundSupported()) {
            return false;
        }

        if (DbManager.getInstance(cameraContext)
                .queryMaterial(pkgId, "material_bg_download") == null) {
            return true;
        }
        return false;
    }

    /**
     * The nested test returns false only when the context overload reports cosplay disabled and
     * the no-argument overload reports it enabled; in every other case the lookup below decides.
     */
    private boolean isStickNeedUpdate(String pkgId) {
        if (!ArUtil.isCosplayModeEnabled(cameraContext)) {
            if (ArUtil.isCosplayModeEnabled()){
                return false;
            }
        }

        if (DbManager.getInstance(cameraContext)
                .queryMaterial(pkgId, "material_sticker_download") == null) {
            return true;
        }
        return false;
    }

    /**
     * Finds the stored selected material among stickers and backgrounds (the last match wins) and,
     * for every item not yet local, tries to restore its files and database row. A successful
     * repair marks the item local and deletable. Object and cartoon items are repaired by their
     * helpers, and then every non-empty list is published.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DLS_DEAD_LOCAL_STORE")
    private void refreshMaterialItems(List<MaterialItem> stickers,
            List<MaterialItem> bgs,
            List<MaterialItem> objects,
            List<MaterialItem> cartoon) {
        Log refreshMaterialItemslog = Log.begin(TAG, "refreshMaterialItems");

        /*
         * check the if current material has disappeared from server
         */
        MaterialItem currentMaterial = null;
        // The stored value is dereferenced in both loops, so readMaterial must return a non-null
        // string.
        String curValue = persistValueWriter.readMaterial("");

        for (MaterialItem item : stickers) {
            if (curValue.equals(item.getValue())) {
                currentMaterial = item;
            }
            if (!item.isLocal()) {
                if (repairDatabaseIfNeed(item)) {
                    item.setLocal(true);
                    item.setDeletable(true);
                }
            }
        }

        for (MaterialItem item : bgs) {
            if (curValue.equals(item.getValue())) {
                currentMaterial = item;
            }
            if (!item.isLocal()) {
                if (repairDatabaseIfNeed(item)) {
                    item.setLocal(true);
                    item.setDeletable(true);
                }
            }
        }

        // Only stickers and backgrounds are searched, so the resolver is told whenever the stored
        // value matches neither list.
        if (currentMaterial == null) {
            MaterialFileResolver.onCurrentMaterialMissing(curValue);
        }

        objects = getObjectMaterialList(objects);
        cartoon = getCartoonMaterialList(cartoon);

        // Lists are published after the repairs, so the registry sees the updated local and
        // deletable flags.
        setNetWorkMaterialList(stickers, bgs, objects, cartoon);
        refreshMaterialItemslog.end();
    }

    /**
     * Has three outcomes. With no archive, an existing unzipped folder is accepted and the row is
     * marked. An archive whose SHA-256 digest is missing or differs from the item's fingerprint is
     * deleted with its unzipped files. A matching archive is unzipped again into
     * storagePath/unzip/<type> and the row is updated. The method returns true only when a
     * database update succeeded.
     */
    private boolean repairDatabaseIfNeed(MaterialItem item) {
        Logger.i(TAG, "repairDatabaseIfNeed");
        String modeName = item.getPhotoModeName();
        storagePath = ArModeRegistry.getStoragePath(modeName);
        Logger.i(TAG, "repairDatabaseIfNeed modeName:" + modeName);
        if (!ArMaterialUtil.isDownloadMaterialExist(item.getValue(), storagePath, cameraContext)) {
            if (ArMaterialUtil.isUnzipMaterialExist(item.getValue(), storagePath, item.getType(), cameraContext)) {
                return updateMaterialByValue(item);
            }
            Logger.d(TAG, "download or unzip material is not exist");
            return false;
        }

        // The digest of the archive file named by the item value must equal the fingerprint the
        // item carries; otherwise the local copy is treated as corrupt or outdated.
        String fingerPrint = EncryptionUtils.getSha256ContentsDigest(new File(storagePath + java.io.File.separator + item.getValue()), 10086L);
        if (ArMaterialUtil.isNull(fingerPrint) || !fingerPrint.equals(item.getFingerPrint())) {
            ArMaterialUtil.deleteDownloadMaterialFile(item.getValue(), storagePath, cameraContext);
            ArMaterialUtil.deleteUnzipFile(item.getValue(), storagePath, item.getType(), cameraContext);
            return false;
        }

        boolean isUnZipSuccess = false;
        // unzip corresponding local resources
        if (ArMaterialUtil.isUnzipMaterialExist(item.getValue(), storagePath, item.getType(), cameraContext)) {
            ArMaterialUtil.deleteUnzipFile(item.getValue(), storagePath, item.getType(), cameraContext);
        }
        try {
            String unzipTargetDir = storagePath + java.io.File.separator + "unzip" + java.io.File.separator + item.getType();
            String unzipSourceFile = storagePath + java.io.File.separator + item.getValue();
            ZipUtils.unZipFolder(unzipSourceFile, unzipTargetDir);
            isUnZipSuccess = true;//unzip success
        } catch (Exception e) {
            ArMaterialUtil.deleteDownloadMaterialFile(item.getValue(), storagePath, cameraContext);
            ArMaterialUtil.deleteUnzipFile(item.getValue(), storagePath, item.getType(), cameraContext);
            Logger.e(TAG, "unzip error");
        }

        if (isUnZipSuccess) {
            Logger.d(TAG, "unzip Success");
            return updateMaterialByValue(item);
        }
        return false;
    }

    /**
     * Sends the item to its type's table update with both flags set to true; an unknown type
     * changes nothing and returns false, so the caller does not mark the item local.
     */
    private boolean updateMaterialByValue(MaterialItem item) {
        boolean result = true;
        switch (item.getType()) {
            case "sticker":
                DbManager.getInstance(cameraContext)
                        .updateSticker(item.getValue(), true, true);
                break;
            case "background":
                DbManager.getInstance(cameraContext)
                        .updateBackground(item.getValue(), true, true);
                break;
            case "cartoon":
                DbManager.getInstance(cameraContext)
                        .updateCartoon(item.getValue(), true, true);
                break;
            case "object":
                DbManager.getInstance(cameraContext)
                        .updateObject(item.getValue(), true, true);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Each list is stored under its photo mode and that mode is notified only when the list has
     * entries; an empty list leaves the previously registered list in place.
     */
    private void setNetWorkMaterialList(List<MaterialItem> stickers,
            List<MaterialItem> bgs,
            List<MaterialItem> objects,
            List<MaterialItem> cartoon) {
        if (!ArMaterialUtil.isListEmpty(stickers)) {
            Logger.d(TAG, "strickers is not empty");
            ArModeRegistry.setMaterialList("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode", stickers);
            materialDataService.onMaterialDataChanged("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode");
        }

        if (!ArMaterialUtil.isListEmpty(bgs)) {
            Logger.d(TAG, "bg is not empty");
            ArModeRegistry.setMaterialList("com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode", bgs);
            materialDataService.onMaterialDataChanged("com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode");
        }

        if (!ArMaterialUtil.isListEmpty(objects)) {
            Logger.d(TAG, "object is not empty");
            ArModeRegistry.setMaterialList("com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode", objects);
            materialDataService.onMaterialDataChanged("com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode");
        }

        if (!ArMaterialUtil.isListEmpty(cartoon)) {
            Logger.d(TAG, "cartoon is not empty");
            ArModeRegistry.setMaterialList("com.hihonor.camera2.mode.ar.ARCartoonPhotoMode", cartoon);
            materialDataService.onMaterialDataChanged("com.hihonor.camera2.mode.ar.ARCartoonPhotoMode");
        }
    }

    /**
     * Repairs each non-local object item and returns the same list instance, changed in place.
     */
    private List<MaterialItem> getObjectMaterialList(List<MaterialItem> objectItems) {
        for (MaterialItem item : objectItems) {
            if (!item.isLocal()) {
                if (repairDatabaseIfNeed(item)) {
                    item.setLocal(true);
                    item.setDeletable(true);
                }
            }
        }
        return objectItems;
    }

    /**
     * Repairs each non-local cartoon item and returns the same list instance, changed in place.
     */
    private List<MaterialItem> getCartoonMaterialList(List<MaterialItem> cartoonItems) {
        for (MaterialItem item : cartoonItems) {
            if (!item.isLocal()) {
                if (repairDatabaseIfNeed(item)) {
                    item.setLocal(true);
                    item.setDeletable(true);
                }
            }
        }
        return cartoonItems;
    }

    /**
     * Keeps only usable sticker indexes and builds a cosplay-mode item for each. When the id
     * already has a row, that stored row is returned instead, so its local and deletable flags
     * survive; its icon and package URLs are not refreshed from the new index.
     */
    private List<MaterialItem> generateStickerItems(List<MaterialIndex> config,
            Map<String, String> iconList,
            Map<String, String> pkgUrlList) {
        List<MaterialItem> result = new ArrayList<MaterialItem>(10);
        for (MaterialIndex index : config) {
            String iconId = index.getIconId();
            if (iconId == null) {
                Logger.d(TAG, "aseemble network cosplay item icon id is null");
                continue;
            }
            String iconUrl = iconList.get(iconId.trim());
            if (iconUrl == null) {
                Logger.d(TAG, "aseemble network cosplay item iconUrl id is null");
                continue;
            }
            String materialId = index.getPkgId();
            if (materialId == null) {
                Logger.d(TAG, "aseemble network cosplay item pkg id is null");
                continue;
            }
            String pkgUrl = pkgUrlList.get(materialId);
            if (pkgUrl == null) {
                Logger.d(TAG, "aseemble network cosplay item pkgUrl is null");
                continue;
            }
            String fingerPrint = index.getFingerPrint();
            if (ArMaterialUtil.isNull(fingerPrint)) {
                Logger.d(TAG, "aseemble network cosplay item fingerprint is null");
                continue;
            }
            // The mode test below does not depend on the index, so when it fails it fails at the
            // first sticker reached and the break ends the loop with an empty result.
            if (index.getType().equals("sticker")) {
                if (!ArUtil.isCosplayModeEnabled(cameraContext)) {
                    if (ArUtil.isCosplayModeEnabled()){
                        break;
                    }
                }
                MaterialItem item = new MaterialItem();
                // New items start as not deletable; refreshMaterialItems makes an item deletable
                // only after its files are verified.
                item.setValue(materialId)
                        .setIconUrl(iconUrl)
                        .setPkgUrl(pkgUrl)
                        .setMusic(index.isHasMusic())
                        .setFingerPrint(fingerPrint)
                        .setDeletable(false)
                        .setSdkProvider("cospaly_sdkprovider")
                        .setPhotoModeName("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode")
                        .setVideoModeName("com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode");
                // The type is set only on new items; a stored row is returned as it was read.
                MaterialItem dbItem = DbManager.getInstance(cameraContext).queryMaterial(item.getValue(),"material_sticker_download");
                if(dbItem == null){
                    item.setType("sticker");
                    result.add(item);
                }else{
                    result.add(dbItem);
                }
            }
        }
        return result;
    }

    /**
     * Same filtering as the sticker generator, for "object" indexes, with the AR 3D object modes
     * and the object SDK provider. If object mode is off, the break at the first object index
     * leaves the result empty.
     */
    private List<MaterialItem> generateObjectItems(List<MaterialIndex> config,
            Map<String, String> iconList,
            Map<String, String> pkgUrlList) {
        List<MaterialItem> result = new ArrayList<MaterialItem>(10);
        for (MaterialIndex index : config) {
            String iconId = index.getIconId();
            if (iconId == null) {
                Logger.d(TAG, "aseemble network cosplay item icon id is null");
                continue;
            }
            String iconUrl = iconList.get(iconId.trim());
            if (iconUrl == null) {
                Logger.d(TAG, "aseemble network cosplay item iconUrl id is null");
                continue;
            }
            String materialId = index.getPkgId();
            if (materialId == null) {
                Logger.d(TAG, "aseemble network cosplay item pkg id is null");
                continue;
            }
            String pkgUrl = pkgUrlList.get(materialId);
            if (pkgUrl == null) {
                Logger.d(TAG, "aseemble network cosplay item pkgUrl is null");
                continue;
            }
            String fingerPrint = index.getFingerPrint();
            if (ArMaterialUtil.isNull(fingerPrint)) {
                Logger.d(TAG, "aseemble network cosplay item fingerprint is null");
                continue;
            }
            if (index.getType().equals("object")) {
                if (!ArUtil.isArObjectModeEnabled()) {
                    break;
                }

                MaterialItem item = new MaterialItem();
                item.setValue(materialId)
                        .setIconUrl(iconUrl)
                        .setPkgUrl(pkgUrl)
                        .setMusic(index.isHasMusic())
                        .setFingerPrint(fingerPrint)
                        .setDeletable(false)
                        .setSdkProvider("object_sdkprovider")
                        .setPhotoModeName("com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode")
                        .setVideoModeName("com.hihonor.camera2.mode.ar.AR3DObjectVideoMode");
                // An existing row wins over the freshly built item, keeping its stored flags.
                MaterialItem dbItem = DbManager.getInstance(cameraContext).queryMaterial(item.getValue(),"material_object_download");
                if(dbItem == null){
                    item.setType("object");
                    result.add(item);
                }else{
                    result.add(dbItem);
                }
            }
        }
        return result;
    }

    /**
     * Same filtering as the sticker generator, for "background" indexes; it needs both the mode
     * switch and device support and uses the cosplay SDK provider string with the background photo
     * and video modes.
     */
    private List<MaterialItem> generateBackgroundItems(List<MaterialIndex> config,
            Map<String, String> iconList,
            Map<String, String> pkgUrlList) {
        List<MaterialItem> result = new ArrayList<MaterialItem>(10);
        for (MaterialIndex index : config) {
            String iconId = index.getIconId();
            if (iconId == null) {
                Logger.d(TAG, "aseemble network cosplay item icon id is null");
                continue;
            }
            String iconUrl = iconList.get(iconId.trim());
            if (iconUrl == null) {
                Logger.d(TAG, "aseemble network cosplay item iconUrl id is null");
                continue;
            }
            String materialId = index.getPkgId();
            if (materialId == null) {
                Logger.d(TAG, "aseemble network cosplay item pkg id is null");
                continue;
            }
            String pkgUrl = pkgUrlList.get(materialId);
            if (pkgUrl == null) {
                Logger.d(TAG, "aseemble network cosplay item pkgUrl is null");
                continue;
            }
            String fingerPrint = index.getFingerPrint();
            if (ArMaterialUtil.isNull(fingerPrint)) {
                Logger.d(TAG, "aseemble network cosplay item fingerprint is null");
                continue;
            }
            if (index.getType().equals("background")) {
                if (!ArUtil.isBackgroundModeEnabled(cameraContext) || !SupportChecker.isBackgroundSupported()) {
                    break;
                }

                MaterialItem item = new MaterialItem();
                item.setValue(materialId)
                        .setIconUrl(iconUrl)
                        .setPkgUrl(pkgUrl)
                        .setMusic(index.isHasMusic())
                        .setFingerPrint(fingerPrint)
                        .setDeletable(false)
                        .setSdkProvider("cospaly_sdkprovider")
                        .setPhotoModeName("com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode")
                        .setVideoModeName("com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode");
                // An existing row wins over the freshly built item, keeping its stored flags.
                MaterialItem dbItem = DbManager.getInstance(cameraContext).queryMaterial(item.getValue(),"material_bg_download");
                if(dbItem == null){
                    item.setType("background");
                    result.add(item);
                }else{
                    result.add(dbItem);
                }
            }
        }
        return result;
    }

    /**
     * Same filtering as the sticker generator, for "cartoon" indexes, using the object SDK
     * provider string with the AR cartoon modes; if cartoon mode is off, the result is empty.
     */
    private List<MaterialItem> generateCartoonItems(List<MaterialIndex> config,
            Map<String, String> iconList,
            Map<String, String> pkgUrlList) {
        List<MaterialItem> result = new ArrayList<MaterialItem>(10);
        for (MaterialIndex index : config) {
            String iconId = index.getIconId();
            if (iconId == null) {
                Logger.d(TAG, "aseemble network cosplay item icon id is null");
                continue;
            }
            String iconUrl = iconList.get(iconId.trim());
            if (iconUrl == null) {
                Logger.d(TAG, "aseemble network cosplay item iconUrl id is null");
                continue;
            }
            String materialId = index.getPkgId();
            if (materialId == null) {
                Logger.d(TAG, "aseemble network cosplay item pkg id is null");
                continue;
            }
            String pkgUrl = pkgUrlList.get(materialId);
            if (pkgUrl == null) {
                Logger.d(TAG, "aseemble network cosplay item pkgUrl is null");
                continue;
            }
            String fingerPrint = index.getFingerPrint();
            if (ArMaterialUtil.isNull(fingerPrint)) {
                Logger.d(TAG, "aseemble network cosplay item fingerprint is null");
                continue;
            }
            if (index.getType().equals("cartoon")) {
                if (!ArUtil.isArCartoonModeEnabled()) {
                    break;
                }

                MaterialItem item = new MaterialItem();
                item.setValue(materialId)
                        .setIconUrl(iconUrl)
                        .setPkgUrl(pkgUrl)
                        .setMusic(index.isHasMusic())
                        .setFingerPrint(fingerPrint)
                        .setDeletable(false)
                        .setSdkProvider("object_sdkprovider")
                        .setPhotoModeName("com.hihonor.camera2.mode.ar.ARCartoonPhotoMode")
                        .setVideoModeName("com.hihonor.camera2.mode.ar.ARCartoonVideoMode");
                // An existing row wins over the freshly built item, keeping its stored flags.
                MaterialItem dbItem = DbManager.getInstance(cameraContext).queryMaterial(item.getValue(),"material_cartoon_download");
                if(dbItem == null){
                    item.setType("cartoon");
                    result.add(item);
                }else{
                    result.add(dbItem);
                }
            }
        }
        return result;
    }

    /**
     * Get all locked items from cosplay and object modes
     *
     * @return result the list that contains pkgid of all locking materials
     */
    public List<String> getMaterialLockColletion() {
        // Reads the locked ids directly from the database; none of this class's cached fields are
        // involved.
        return DbManager.getInstance(cameraContext).getLockedMaterialIds();
    }

    /**
     * init
     *
     * @param service service
     */
    public void init(PlatformService service) {
        // With a null service nothing is wired, not even persistValueWriter, which the dialog and
        // update-check paths use, so init needs a non-null service first.
        if (service == null) {
            return;
        }

        platformService = service;
        UserActionService listenerTmp = platformService.getService(UserActionService.class);
        // Clears network materials only when the restore-default dialog reports CONFIRM; every
        // other action or dialog result is ignored.
        UserActionService.ActionCallback callback = new UserActionService.ActionCallback() {
            @Override
            public void onAction(@NonNull UserAction action, @NonNull Object data) {
                if (action == UserAction.ACTION_RESTORE_DEFAULT_DIALOG && data instanceof DialogAction) {
                    if (DialogAction.CONFIRM.equals(data)) {
                        clearAllNetworkMaterial();
                    }
                }
            }
        };
        if (listenerTmp != null) {
            listenerTmp.addActionCallback(callback);
            restoreDefaultCallback = callback;
        }

        // The same service object is fetched again and used as userActionCallback only if it also
        // implements ActionCallback; otherwise the field stays null.
        Object tmp = platformService.getService(UserActionService.class);
        if (tmp instanceof UserActionService.ActionCallback) {
            userActionCallback = (ActionCallback) tmp;
        }

        // materialDataService stays null unless the service object implements the callback;
        // clearAllNetworkMaterial then returns without clearing anything.
        tmp = platformService.getService(MaterialDataService.class);

        if (tmp instanceof MaterialDataService.MaterailDataCallback) {
            materialDataService = (MaterialDataService.MaterailDataCallback) tmp;
        }
        persistValueWriter = new DefaultValuePersister();
        // Only fold-display products register the display-mode listener; onDestory checks the same
        // condition before removing it.
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            Object controller = platformService.getService(FlipController.class);
            if (controller instanceof FlipController) {
                ((FlipController) controller).addScreenDisplayModeListener(screenDisplayModeChangeListener);
            }
        }
    }

    /**
     * 仅用于判断是否安装了皮图
     *
     * @return boolean
     */
    public boolean isPituPkgInstalled() {
        // getPackageInfo throws NameNotFoundException for a package that is not installed; the
        // exception is logged and packageInfo stays null, which gives false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = cameraContext.getPackageManager().getPackageInfo(PITU_PKG_NAME, 0);
        } catch (NameNotFoundException e) {
            Logger.e(TAG, e.getMessage());
        }

        if (packageInfo == null) {
            return false;
        }

        return true;
    }

    /**
     * Clears the cosplay, Qmoji and vector-cosplay tables, then notifies each registered mode,
     * including the animoji mode, which the download path never publishes to. Nothing is cleared
     * when materialDataService is absent.
     */
    private void clearAllNetworkMaterial() {
        if (materialDataService == null) {
            return;
        }
        clearCosplayNetworkMaterialDb();
        clearQmojiNetworkMaterialDb();
        clearCosplayVectorNetworkMaterialDb();

        if (ArModeRegistry.hasMode("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode")) {
            materialDataService.onMaterialDataChanged("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode");
        }

        if (ArModeRegistry.hasMode("com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode")) {
            materialDataService.onMaterialDataChanged("com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode");
        }

        if (ArModeRegistry.hasMode("com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode")) {
            materialDataService.onMaterialDataChanged("com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode");
        }
        if (ArModeRegistry.hasMode("com.hihonor.camera2.mode.ar.ARCartoonPhotoMode")) {
            materialDataService.onMaterialDataChanged("com.hihonor.camera2.mode.ar.ARCartoonPhotoMode");
        }

        if (ArModeRegistry.hasMode("com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode")) {
            materialDataService.onMaterialDataChanged("com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode");
        }

    }

    /**
     * Dismisses the permission dialog when a foldable changes display mode; the next
     * checkIfNeedshowNetworkDialog call rebuilds it because permission was not stored.
     */
    private ScreenDisplayModeChangeListener screenDisplayModeChangeListener = new ScreenDisplayModeChangeListener() {
        @Override
        public void onScreenDisplayModeChange(int mode) {
            LogFormatter.logWithValue("on screen display mode changed: ", mode, TAG);
            if (networkDialog != null) {
                networkDialog.dismiss();
            }
        }
    };

    /**
     * Shows the network permission dialog if it has not been granted yet,
     * otherwise refreshes the materials from the network when they are outdated.
     */
    public void checkIfNeedshowNetworkDialog(@NonNull final String targetMode) {
        // Any stored value other than "1", including no value at all, means permission has not
        // been granted.
        String readStr = PreferencesUtil.readString("persist_forever", ARLENS_NETWORK_PERMISSION, "");
        if (!ARLENS_NETWORK_PERMISSION_AGREE.equals(readStr)) {
            Logger.d(TAG, "show the dialog first");
            // The dialog is posted to the UI thread and only when the context is an Activity; for
            // any other context the call does nothing, not even a download.
            if (null != cameraContext && cameraContext instanceof Activity) {
                ActivityUtil.runOnUiThread((Activity) cameraContext, new Runnable() {
                    @Override
                    public void run() {
                        showNetworkDialog(targetMode);
                    }
                });
            }
        } else {
            // With permission already stored, the network is used only if the last update is more
            // than a day old.
            if (checkIfNeedDownloadConfigFromNetwork()) {
                Logger.d(TAG, "download from the network");
                parseAllItemsByConfigInfo();
            }
        }
    }

    /**
     * Returns early when a dialog is already showing, so repeated calls do not stack dialogs.
     * Allow stores the agreement and starts the download if one is due; deny does nothing, so the
     * dialog returns on the next check. The dialog is non-cancelable, so the user must pick a
     * button.
     */
    private void showNetworkDialog(String targetMode) {
        if (cameraContext == null) {
            return;
        }

        if (networkDialog != null && networkDialog.isShowing()) {
            return;
        }

        DialogRunnableWrap runnableWrap = new DialogRunnableWrap(new Runnable() {
            @Override
            public void run() {
                PreferencesUtil.writeString("persist_forever", ARLENS_NETWORK_PERMISSION, ARLENS_NETWORK_PERMISSION_AGREE);
                if (checkIfNeedDownloadConfigFromNetwork()) {
                    parseAllItemsByConfigInfo();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        }, null, null, null);

        String message = cameraContext.getString(R.string.cosplay_need_network_permission_new);
        // The generic AR wording is used only when the feature gate is on and the target mode name
        // contains "Cosplay"; all other cases keep the default message.
        if (FeatureGateUtil.isGenericArPromptEnabled() && targetMode.contains("Cosplay")) {
            message = cameraContext.getString(R.string.ar_mode_need_network_permission, cameraContext.getString(R.string.capture_mode_cosplay));
        }

        ResStringWrap resStringWrap = new ResStringWrap(
                cameraContext.getString(R.string.network_dialog_btn_allow),
                cameraContext.getString(R.string.network_dialog_btn_deny),
                message);

        networkDialog = DialogUtil.initDialog(cameraContext, resStringWrap, 0, runnableWrap, 0);
        Logger.d(TAG, "show dialog in network");
        if (networkDialog == null) {
            Logger.e(TAG, "showNetworkDialog: mNetworkDialog is null");
            return;
        }
        networkDialog.setCancelable(false);

        // Binding to the UI service's dialog wrapper is skipped when no UI service is found.
        UiServiceInterface serviceInterface = ActivityUtil.getUiService(cameraContext);
        if (serviceInterface != null) {
            serviceInterface.getDialogWrapper().bind(networkDialog, null, true);
        }
    }

    /**
     * Three sources, each gated by its own mode switches. Only the first goes through
     * parseConfigInfo and its asynchronous listeners, which stamp the update time after assembly.
     * For Qmoji and vector cosplay, the time is stamped as soon as the singleton call returns.
     */
    private void parseAllItemsByConfigInfo() {
        if (ArUtil.isCosplayModeEnabled(cameraContext)) {
            parseConfigInfo(COSPLAY_MODE);
        }
        if (ArUtil.isAr3dAnimojiModeEnabled() || ArUtil.isQmojiModeEnabled(cameraContext)) {
            Log parseConfigQmojilog = Log.begin(TAG, "parseConfigQmoji");
            parseConfigQmoji();
            persistValueWriter.persistMaterialUpdateTime(System.currentTimeMillis() + "");
            parseConfigQmojilog.end();
        }

        if (ArUtil.isHwCosplayModeEnabled(cameraContext)) {
            Log parseConfigCosPlaylog = Log.begin(TAG, "parseConfigCosplay");
            parseConfigCosplay();
            persistValueWriter.persistMaterialUpdateTime(System.currentTimeMillis() + "");
            parseConfigCosPlaylog.end();
        }
    }

    /**
     * For the cosplay tab it gets the server base URL and sets three config ids, and returns early
     * if the host lookup fails. For any other tab the strings stay empty and the check below
     * returns. It then starts the info, icon and package parses on one parser.
     */
    private void parseConfigInfo(String tabName) {
        Log parseConfigInfolog = Log.begin(TAG, "parseConfigInfo" + tabName);

        String url = "";
        String infoId = "";
        String iconId = "";
        String packageId = "";

        boolean isMainTab = COSPLAY_MODE.equals(tabName);
        if (isMainTab) {
            Logger.d(TAG, "CosplayMode");
            try {
                url = ArResourceLoader.getInstance().getServerUrl();
                infoId = "servicesupport/updateserver/data/com.hihonor.camera_arMaterial_infoList";
                iconId = "servicesupport/updateserver/data/com.hihonor.camera_arMaterial_iconList";
                packageId = "servicesupport/updateserver/data/com.hihonor.camera_arMaterial_pkgList";
            } catch (UnknownHostException e) {
                Logger.w(TAG, "cosplay grs get fail");
                return;
            }
        }

        // Any empty URL or id stops the fetch before a parser is created.
        if (StringUtil.isEmptyString(url) || StringUtil.isEmptyString(infoId)
                || StringUtil.isEmptyString(iconId) || StringUtil.isEmptyString(packageId)) {
            Logger.w(TAG, "cosplay grs get url or config id failed");
            return;
        }

        ConfigFileParser parser = new ConfigFileParser(cameraContext);
        // Results arrive through listeners in no fixed order; assembleMaterialItems does nothing
        // until all three have landed.
        getMaterialInfoFileUrl(parser, tabName, url, infoId);
        getMaterialIconUrlList(parser, tabName, url, iconId);
        getMaterialPackageUrlList(parser, tabName, url, packageId);
        parseConfigInfolog.end();

    }

    /**
     * Delegates the whole Qmoji fetch to its processor singleton.
     */
    private void parseConfigQmoji() {
        QmojiNetworkProcesser.getInstance().getQmojiContentList();
    }

    /**
     * Delegates the vector cosplay fetch to its processor singleton.
     */
    private void parseConfigCosplay() {
        CosplayNetworkProcesser.getInstance().getCosplayContentList();
    }

    /**
     * Builds a fileId-to-downloadUrl map for the tab's packages and then tries assembly. A null or
     * empty result returns before assembly and leaves any earlier map in place.
     */
    private void getMaterialPackageUrlList(ConfigFileParser parser, final String tabName, String url, String commonConfigId) {
        ParserListener listener = new ParserListener() {
            @Override
            public void parseFinished(List<FileConfig> urlList) {
                String modeString = "pkg parseFinished in ";
                Logger.i(TAG, modeString + tabName);

                if (COSPLAY_MODE.equals(tabName)) {
                    if (null == urlList || urlList.size() <= 0) {
                        return;
                    }

                    // A fresh map replaces the old one, so ids dropped by the server do not linger
                    // from an earlier parse.
                    cosplayconfigPkgMap = new HashMap<String, String>(16);
                    for (FileConfig cosplayConfig : urlList) {
                        cosplayconfigPkgMap.put(cosplayConfig.getFileId(), cosplayConfig.getDownloadUrl());
                    }
                } else {

                    if (null == urlList || urlList.size() <= 0) {
                        return;
                    }

                    objectconfigPkgMap = new HashMap<String, String>(16);
                    for (FileConfig objectConfig : urlList) {
                        objectconfigPkgMap.put(objectConfig.getFileId(), objectConfig.getDownloadUrl());
                    }
                }

                assembleMaterialItems(tabName);
            }

            @Override
            public void parseFail(int resultCode, String message) {
                networkFailHandle(resultCode, message);
            }
        };

        // The request uses the shared config parameters from ArModeRegistry, as the other two
        // requests do.
        parser.parseConfigId(url, commonConfigId, ArModeRegistry.getConfigParam(), listener);
    }

    /**
     * Builds the tab's fileId-to-downloadUrl icon map the same way; assembly later looks up icon
     * ids after trimming them.
     */
    private void getMaterialIconUrlList(ConfigFileParser parser, final String tabName, String url, String configID) {
        ParserListener listener = new ParserListener() {
            @Override
            public void parseFinished(List<FileConfig> urlList) {
                String modeString = "icon parseFinished in ";
                Logger.i(TAG, modeString + tabName);
                if (null == urlList || urlList.size() <= 0) {
                    return;
                }

                if (COSPLAY_MODE.equals(tabName)) {
                    cosplayConfigIconMap = new HashMap<String, String>(16);
                    for (FileConfig cosplayConfig : urlList) {
                        cosplayConfigIconMap.put(cosplayConfig.getFileId(), cosplayConfig.getDownloadUrl());
                    }
                } else {
                    objectConfigIconMap = new HashMap<String, String>(16);
                    for (FileConfig objectConfig : urlList) {
                        objectConfigIconMap.put(objectConfig.getFileId(), objectConfig.getDownloadUrl());
                    }
                }
                assembleMaterialItems(tabName);
            }

            @Override
            public void parseFail(int resultCode, String message) {
                networkFailHandle(resultCode, message);
            }
        };

        parser.parseConfigId(url, configID, ArModeRegistry.getConfigParam(), listener);
    }

    /**
     * Only the first entry of the info result is used: its download URL points to the JSON index
     * file, which downloadFileAndParse fetches and parses. An empty result stops the chain for
     * this tab.
     */
    private void getMaterialInfoFileUrl(ConfigFileParser parser, final String tabName, String url, String configID) {

        ParserListener listener = new ParserListener() {
            @Override
            public void parseFinished(List<FileConfig> urlList) {
                if (null != urlList && urlList.size() > 0) {
                    FileConfig urlListTemp = urlList.get(0);
                    String modeString = "info parseFinished in ";
                    Logger.i(TAG, modeString + tabName);
                    String urlFile = urlListTemp.getDownloadUrl();
                    downloadFileAndParse(urlFile, tabName);
                }
            }

            @Override
            public void parseFail(int resultCode, String message) {
                networkFailHandle(resultCode, message);
            }
        };

        parser.parseConfigId(url, configID, ArModeRegistry.getConfigParam(), listener);
    }

    /**
     * Maps 404, 500 and 401 to the matching user actions with the server message; other codes are
     * only logged.
     */
    private void networkFailHandle(int resultCode, String message) {
        Logger.e(TAG, "networkFailHandle:" + message);

        switch (resultCode) {
            case COSPLAY_NETWORK_CODE_404:
                userActionCallback.onAction(UserAction.ACTION_COSPLAY_NETWORK_REQUEST_NOT_FOUND, message);
                break;
            case COSPLAY_NETWORK_CODE_500:
                userActionCallback.onAction(UserAction.ACTION_COSPLAY_NETWORK_SERVER_FAILD, message);
                break;
            case COSPLAY_NETWORK_CODE_401:
                userActionCallback.onAction(UserAction.ACTION_COSPLAY_NETWORK_UNAUTHENTICAL, message);
                break;
            default:
                LogFormatter.logWithValue("return code from network is ", resultCode, TAG);
                break;
        }
    }

    /**
     * Downloads the index JSON and stores the parsed list in the tab's field, then tries assembly.
     * A null download is ignored. A parse that returns null leaves the field null, and the
     * assembly call then returns early.
     */
    private void downloadFileAndParse(String fileUrl, final String tabName) {
        GetFileStringByUrl getTask = new GetFileStringByUrl(fileUrl, new AsyncTaskListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDownloadFinished(String backgroundString) {
                if (null == backgroundString) {
                    return;
                }
                if (COSPLAY_MODE.equals(tabName)) {
                    String modeString = "CosplayMode onDownloadFinished";
                    Logger.i(TAG, modeString);
                    cosplayIndexList = parseFileMaterialJson(backgroundString);

                    if (cosplayIndexList != null) {
                        for (MaterialIndex index : cosplayIndexList) {
                            // Every cosplay index is forced to "unlock" right after parsing;
                            // object indexes keep whatever lock status the JSON carried.
                            index.setLockStatus("unlock");
                        }
                    }

                } else if (OBJECT_MODE.equals(tabName)) {
                    String modeString = "Object onDownloadFinished";
                    Logger.i(TAG, modeString);
                    objectIndexList = parseFileMaterialJson(backgroundString);

                } else {
                    Logger.e(TAG, "tabName is " + tabName);
                }

                // Reached for unknown tab names too; such a name selects the object caches inside
                // assembly.
                assembleMaterialItems(tabName);
            }

            @Override
            public void onDwonloadProgress(int progress) {
            }

            @Override
            public void readContentFailed() {
                // Reports the index URL that could not be read, so the failure can be traced to
                // that file.
                userActionCallback.onAction(UserAction.ACTION_COSPLAY_MATERIAL_INFO_PARSE_FAIL, fileUrl);
            }
        });
        // Starts the download; the results arrive through the listener above.
        getTask.excute();
    }

    /**
     * A stored time of 0 (the default when nothing is saved) forces a fetch. Example: last update
     * at T; at T+25h the gap is 90,000,000 ms, which is more than 86,400,000, so the result is
     * true; at T+1h it is false. If the clock moves back, the gap is negative and no fetch
     * happens.
     */
    private boolean checkIfNeedDownloadConfigFromNetwork() {
        String tempLastUpdateTime = persistValueWriter.readMaterialUpdateTime("0");
        long lastUpdateTime = SecurityUtil.parseLong(tempLastUpdateTime);
        if (lastUpdateTime == 0L) {
            return true;
        }
        long curTime = System.currentTimeMillis();
        if (curTime - lastUpdateTime > DAY_INTERAL) {
            return true;
        }

        return false;
    }

    /**
     * Empties the lock table, the four tables that assembly refills and the star table; the
     * vector-cosplay and Qmoji tables are cleared only by their own methods.
     */
    private void clearCosplayNetworkMaterialDb() {
        if (cameraContext == null) {
            return;
        }

        DbManager.getInstance(cameraContext).clearTable("material_lock");
        DbManager.getInstance(cameraContext).clearTable("material_sticker_download");
        DbManager.getInstance(cameraContext).clearTable("material_bg_download");
        DbManager.getInstance(cameraContext).clearTable("material_object_download");
        DbManager.getInstance(cameraContext).clearTable("material_cartoon_download");
        DbManager.getInstance(cameraContext).clearTable("material_star_download");
    }

    /**
     * Used only by clearAllNetworkMaterial.
     */
    private void clearCosplayVectorNetworkMaterialDb() {
        if (cameraContext == null) {
            return;
        }

        DbManager.getInstance(cameraContext).clearTable("material_cosplay_download");
    }

    /**
     * Used only by clearAllNetworkMaterial.
     */
    private void clearQmojiNetworkMaterialDb() {
        if (cameraContext == null) {
            return;
        }

        DbManager.getInstance(cameraContext).clearTable("material_qmoji_download");
    }

    /**
     * onDestory
     */
    public void onDestory() {
        // platformService is dereferenced here without a check, so init must have run with a
        // non-null service first.
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            Object controller = platformService.getService(FlipController.class);;
            if (controller instanceof FlipController) {
                ((FlipController) controller).removeScreenDisplayModeListener(screenDisplayModeChangeListener);
            }
        }
        UserActionService actionService = platformService.getService(UserActionService.class);
        // The field is cleared after removal, so a second onDestory does not try to remove it
        // again.
        if (actionService != null && restoreDefaultCallback != null) {
            actionService.removeActionCallback(restoreDefaultCallback);
            restoreDefaultCallback = null;
        }
    }

    /**
     * parseFileMaterialJson
     *
     * @param backgroundString backgroundString
     * @return config
     */
    public List<MaterialIndex> parseFileMaterialJson(String backgroundString) {
        // Returns null on any parse failure, whether from malformed JSON or another exception;
        // callers check for null before using the list.
        List<MaterialIndex> config = null;
        Log parsefileconfiglog = Log.begin(TAG, "parseFileMaterialJson");

        Gson gson = new Gson();
        try {
            config = gson.fromJson(backgroundString, new TypeToken<List<MaterialIndex>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "parse file config json failed, " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "parse file config json failed, " + CameraUtil.getExceptionMessage(e));
        }
        parsefileconfiglog.end();
        return config;
    }

}
