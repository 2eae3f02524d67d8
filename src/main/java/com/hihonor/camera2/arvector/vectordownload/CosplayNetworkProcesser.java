/*
 * Fetches the cosplay material list and per-item zip URLs from the vector service, and merges the
 * list into the local database and the material map of the cosplay photo mode.
 * getCosplayContentList starts a list query on an io thread unless one is already running, and
 * feeds the result back into this object's onSuccess or onFailure, which clear isDownloading.
 * onSuccess replaces the tagged download rows with the server entries and appends the items from
 * queryVectorNotExistDownloadMaterial. It then publishes the merged list to MaterialFileResolver
 * and notifies the callback obtained in init. Zip URL queries bypass the flag and report to the
 * listener the caller passes.
 */
package com.hihonor.camera2.arvector.vectordownload;

import db.DbManager;

import io.reactivex.rxjava3.schedulers.Schedulers;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.MaterialDataService;
import com.hihonor.camera2.arvector.bean.SceneContentInfoBean;
import com.hihonor.camera2.arvector.request.GetCosplayContentListRequest;
import com.hihonor.camera2.arvector.request.GetCosplayZipUrlRequest;
import com.hihonor.camera2.arvector.response.BaseResponse;
import com.hihonor.camera2.arvector.response.GetCosplayContentListResponse;
import com.hihonor.camera2.arvector.response.GetCosplayZipUrlResponse;
import com.hihonor.camera2.arvector.utils.DbUtils;
import com.hihonor.camera2.processer.MaterialFileResolver;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;
import com.hihonor.camera2.utils.AppUtil;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Locale;

/** Process network Cosplay resources. */
public class CosplayNetworkProcesser implements ProcessNetworkListener {

    private static final String TAG = "arvector" + CosplayNetworkProcesser.class.getSimpleName();
    private static final int DEFAULT_QUERY_PAGE_COUNT = 1;
    private static final int DEFAULT_QUERY_COUNT_PER_PAGE = 100;
    private static volatile CosplayNetworkProcesser sResourceProcesser = null;
    /**
     * True from the start of a list query until onSuccess or onFailure runs; while true,
     * getCosplayContentList returns without querying.
     */
    private boolean isDownloading = false;
    /**
     * Filled in onSuccess before setNetworkMaterialItems runs, which appends this list to the
     * merged material list; it stays null until the first non-empty server list arrives.
     */
    private List<MaterialItem> vectorNotExistDownloadMaterial;
    /**
     * Set by init only when the platform service implements the callback; while null,
     * refreshMaterialList only logs.
     */
    private MaterialDataService.MaterailDataCallback materialDataService;

    /**
     * Takes the class lock on every call, not just the first, so the instance is created at most
     * once.
     */
    public static CosplayNetworkProcesser getInstance() {
        synchronized (CosplayNetworkProcesser.class) {
            if (sResourceProcesser == null) {
                sResourceProcesser = new CosplayNetworkProcesser();
            }
            return sResourceProcesser;
        }
    }

    private GetCosplayContentListRequest buildRequest(int pageCount, int maxReqCount) {
        GetCosplayContentListRequest request = new GetCosplayContentListRequest();
        request.setPageCount(pageCount);
        request.setMaxReqCount(maxReqCount);
        return request;
    }

    private GetCosplayZipUrlRequest buildZipRequest(String contentId) {
        GetCosplayZipUrlRequest request = new GetCosplayZipUrlRequest();
        request.setSceneContentId(contentId);
        return request;
    }

    /**
     * Called in onSuccess ahead of insertData, even when the server list later turns out to be
     * empty.
     */
    private void clearUndownloadedData() {
        DbManager.getInstance(AppUtil.getApplicationContext())
                .deleteByTag("material_cosplay_download");
    }

    private List<MaterialItem> getCosplayVectorNotExistDownloadMaterial() {
        return DbManager.getInstance(AppUtil.getApplicationContext())
                .queryVectorNotExistDownloadMaterial();
    }

    private List<SceneContentInfoBean> insertData(GetCosplayContentListResponse response) {
        return DbManager.getInstance(AppUtil.getApplicationContext()).insertContentList(response);
    }

    private void printMaterialInfo(List<SceneContentInfoBean> beans) {
        for (SceneContentInfoBean infoBean : beans) {
            Logger.d(TAG, "bean:" + infoBean.toString());
        }
    }

    /**
     * Sets isDownloading before subscribing, so a second getCosplayContentList during the request
     * returns early.
     */
    private void queryCosplayContentList(ProcessNetworkListener listener) {
        Logger.d(TAG, "queryCosplayContentList");
        GetCosplayContentListRequest request;

        isDownloading = true;
        request = buildRequest(DEFAULT_QUERY_PAGE_COUNT, DEFAULT_QUERY_COUNT_PER_PAGE);
        VectorInstance.getInstance()
                .getCosplayContentList(request)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Observer<GetCosplayContentListResponse>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onNext(GetCosplayContentListResponse response) {
                                Logger.d(TAG, "query cosplay contentList onNext");
                                // Null and unsuccessful responses are both reported, since the
                                // listener must hear back in every case for isDownloading to be
                                // cleared.
                                if (response == null) {
                                    listener.onFailure();
                                    Logger.d(TAG, "contentList response is null");
                                    return;
                                }
                                if (!response.isSuccessful()) {
                                    Logger.d(TAG, String.format(Locale.ENGLISH,
                                            "cosplay contentList fail, code %d", response.getResultCode()));
                                    listener.onFailure();
                                    return;
                                }
                                listener.onSuccess(response);
                            }

                            @Override
                            public void onError(@NonNull Throwable error) {
                                Logger.d(TAG, "get contentList subscribe onError");
                                listener.onFailure();
                            }

                            @Override
                            public void onComplete() {
                                // unused
                            }
                        });
    }

    /**
     * Unlike the list query, this neither checks nor sets isDownloading, so zip URL requests may
     * run alongside each other and alongside a list query; results go only to the given listener.
     */
    private void queryCosplayZipUrl(String contentId, ProcessNetworkListener listener) {
        GetCosplayZipUrlRequest request = buildZipRequest(contentId);
        VectorInstance.getInstance()
                .getCosplayZipUrl(request)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Observer<GetCosplayZipUrlResponse>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onNext(GetCosplayZipUrlResponse response) {
                                Logger.d(TAG, "query cosplay zipUrl onNext");
                                if (response == null) {
                                    Logger.d(TAG, "zipUrl response is null");
                                    listener.onFailure();
                                    return;
                                }
                                if (!response.isSuccessful()) {
                                    Logger.d(TAG, "zipUrl response fail, code %d" + response.getResultCode());
                                    listener.onFailure();
                                    return;
                                }
                                listener.onSuccess(response);
                            }

                            @Override
                            public void onError(Throwable error) {
                                Logger.d(TAG, "zipUrl subscribe onError");
                                listener.onFailure();
                            }

                            @Override
                            public void onComplete() {
                                // unused
                            }
                        });
    }

    private void refreshMaterialList() {
        if (materialDataService == null) {
            Logger.d(TAG, "mMaterialDataService is null");
            return;
        }
        Logger.d(TAG, "refreshQmojiMaterialList:");
        // The string key names the cosplay photo mode class, matching the key
        // setNetworkMaterialItems writes into MaterialFileResolver.
        materialDataService.onMaterialDataChanged("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode");
    }

    /**
     * Example: three server beans and two entries in vectorNotExistDownloadMaterial give a
     * five-item list. The put replaces any earlier list under the cosplay mode key, after which
     * the callback is told the data changed.
     */
    private void setNetworkMaterialItems(List<SceneContentInfoBean> beans) {
        Logger.d(TAG, "cosplay setNetworkMaterialItems");

        List<MaterialItem> materialItems =
                DbUtils.transformServerBeanListToCosplayMaterialList(beans);
        materialItems.addAll(vectorNotExistDownloadMaterial);

        if (!materialItems.isEmpty()) {
            for (MaterialItem materialItem1 : materialItems) {
                Logger.d(TAG, "cosplay all vector MaterialItem :" + materialItem1.toString());
            }
        }

        MaterialFileResolver.getMaterialItemsMap().put("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode", materialItems);

        refreshMaterialList();
    }

    private void updateDbVectorMaterial(List<SceneContentInfoBean> beans) {
        DbManager.getInstance(AppUtil.getApplicationContext()).updateVectorMaterial(beans);
    }

    public void getCosplayContentList() {
        Logger.d(TAG, "getCosplayContentList");
        if (isDownloading) {
            Logger.w(TAG, "isDownloading");
            return;
        }
        queryCosplayContentList(this);
    }

    public void getCosplayZipUrl(String contentId, ProcessNetworkListener listener) {
        queryCosplayZipUrl(contentId, listener);
    }

    /**
     * A null platform service, or a service that does not implement MaterailDataCallback, leaves
     * the earlier callback in place.
     */
    public void init(PlatformService platformService) {
        Logger.d(TAG, "init");
        if (platformService == null) {
            Logger.d(TAG, "platformService is null");
            return;
        }

        Object obj =
                platformService.getService(MaterialDataService.class);
        if (obj instanceof MaterialDataService.MaterailDataCallback) {
            materialDataService = (MaterialDataService.MaterailDataCallback) obj;
            Logger.d(TAG, "materialDataService:" + materialDataService);
        }
    }

    @Override
    public void onFailure() {
        // Only clears the flag; nothing is retried and the material map is left as it was.
        isDownloading = false;
    }

    @Override
    public void onSuccess(BaseResponse networkResponse) {
        // The flag is cleared before the type check, so any response passed here ends the running
        // state; only a GetCosplayContentListResponse is processed further.
        isDownloading = false;
        if (networkResponse == null) {
            return;
        }

        if (!(networkResponse instanceof GetCosplayContentListResponse)) {
            return;
        }

        clearUndownloadedData();
        List<SceneContentInfoBean> list =
                insertData((GetCosplayContentListResponse) networkResponse);
        // This return comes after the tagged rows were cleared, so a null or empty result removes
        // them without touching the material map or vectorNotExistDownloadMaterial.
        if (list == null || list.isEmpty()) {
            Logger.d(TAG, "insertServerContentInfoList is empty");
            return;
        }
        // Must run before setNetworkMaterialItems, which appends this list; each item is flagged
        // as not existing before it is published.
        vectorNotExistDownloadMaterial = getCosplayVectorNotExistDownloadMaterial();
        for (MaterialItem materialItem : vectorNotExistDownloadMaterial) {
            materialItem.setVectorExist(false);
        }
        setNetworkMaterialItems(list);

        // The stored materials are converted back to beans and added to the inserted list, so
        // updateDbVectorMaterial and the log receive both server and stored entries.
        list.addAll(DbUtils.transformCosplayMaterialListToServerBeanList(vectorNotExistDownloadMaterial));
        updateDbVectorMaterial(list);
        printMaterialInfo(list);
    }
}
