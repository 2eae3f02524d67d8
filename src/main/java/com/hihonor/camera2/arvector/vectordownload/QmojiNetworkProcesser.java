/*
 * Keeps the camera's qmoji material list in step with the server. getQmojiContentList sets the
 * isDownloading flag under the instance lock and starts one query for page 1 on RxJava's io
 * scheduler, passing this object as the listener. A failure or error only clears the flag, while
 * onSuccess clears it, rebuilds the database rows and publishes the merged material list. init
 * must run first with a PlatformService so that the material-data callback is set; without it the
 * list is still stored but no refresh notification is sent. getQmojiZipUrl instead hands its
 * results straight to the caller's listener.
 */
package com.hihonor.camera2.arvector.vectordownload;

import db.DbManager;

import io.reactivex.rxjava3.schedulers.Schedulers;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.MaterialDataService;
import com.hihonor.camera2.arvector.bean.ServerContentInfoBean;
import com.hihonor.camera2.arvector.request.GetQmojiContentListRequest;
import com.hihonor.camera2.arvector.request.GetQmojiZipUrlRequest;
import com.hihonor.camera2.arvector.response.BaseResponse;
import com.hihonor.camera2.arvector.response.GetQmojiContentListResponse;
import com.hihonor.camera2.arvector.response.GetQmojiZipUrlResponse;
import com.hihonor.camera2.arvector.utils.DbUtils;
import com.hihonor.camera2.processer.MaterialFileResolver;
import com.hihonor.camera2.ui.element.materialview.MaterialItem;
import com.hihonor.camera2.utils.AppUtil;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Locale;

/**
 * processNet data from Vector material
 */
public class QmojiNetworkProcesser implements ProcessNetworkListener<BaseResponse> {

    private static final String TAG = "arvector" + QmojiNetworkProcesser.class.getSimpleName();

    /**
     * Created lazily on first use; getInstance takes the class lock on every call.
     */
    private static volatile QmojiNetworkProcesser sResourceProcesser;

    private static final int DEFAULT_QUERY_PAGE_COUNT = 1;

    /**
     * Sent as maxReqCount together with page 1; only one query is made per call, and no further
     * pages are fetched.
     */
    private static final int DEFAULT_QUERY_COUNT_PER_PAGE = 100;

    /**
     * Holds the database items whose vector resource is absent. It is refilled on each successful
     * onSuccess and then read by setNetworkMaterialItems, so it must be assigned before that call.
     */
    private List<MaterialItem> vectorNotExistDownloadMaterial;

    /**
     * Set only by init; while it is null, refreshMaterialList does nothing.
     */
    private MaterialDataService.MaterailDataCallback materialDataService;

    /**
     * True while a content-list query is in flight. getQmojiContentList refuses new queries while
     * it is set, and both listener methods reset it.
     */
    private volatile boolean isDownloading = false;

    private GetQmojiContentListRequest buildRequest(int pageCount, int maxReqCount) {
        GetQmojiContentListRequest request = new GetQmojiContentListRequest();
        request.setPageCount(pageCount);
        request.setMaxReqCount(maxReqCount);
        return request;
    }

    private GetQmojiZipUrlRequest buildZipRequest(String contentId) {
        GetQmojiZipUrlRequest request = new GetQmojiZipUrlRequest();
        request.setContentId(contentId);
        return request;
    }

    /**
     * Removes rows tagged material_qmoji_download before the new server data is inserted, so
     * entries from an earlier list do not remain.
     */
    private void clearUndownloadedData() {
        DbManager dbManager = DbManager.getInstance(AppUtil.getApplicationContext());
        dbManager.deleteByTag("material_qmoji_download");
    }

    /**
     * get instance of ProcessNet
     * @return ResourceProcesser
     */
    public static QmojiNetworkProcesser getInstance() {
        // The lock makes the null check and the creation one step, so concurrent callers share a
        // single instance.
        synchronized (QmojiNetworkProcesser.class) {
            if (sResourceProcesser == null) {
                sResourceProcesser = new QmojiNetworkProcesser();
            }
            return sResourceProcesser;
        }
    }

    private List<MaterialItem> getQmojiVectorNotExistDownloadMaterial() {
        DbManager dbManager = DbManager.getInstance(AppUtil.getApplicationContext());
        List<MaterialItem> remoteMaterialItems = dbManager.getVectorNotExistDownloadMaterial();
        return remoteMaterialItems;
    }

    /**
     * Returns the beans that the DbManager inserted; onSuccess stops when this is null or empty.
     */
    private List<ServerContentInfoBean> insertData(GetQmojiContentListResponse response) {
        DbManager dbManager = DbManager.getInstance(AppUtil.getApplicationContext());
        return dbManager.insertServerContentInfo(response);
    }

    private void printMaterialInfo(List<ServerContentInfoBean> materialInfoBeanList) {
        for (ServerContentInfoBean bean : materialInfoBeanList) {
            Logger.d(TAG, "print qmoji download material,value = :" + bean.getName() + ","
                + "zip size: " + bean.getZipFileSize() + ",contentType:" + bean.getContentType());
        }
    }

    private void queryQmojiContentList(ProcessNetworkListener listener) {
        Logger.d(TAG, "queryQmojiContentList");
        isDownloading = true;
        // The query is subscribed on the io scheduler, and results reach the caller only through
        // the listener. The Disposable is not kept, so the query cannot be cancelled from here.
        VectorInstance.getInstance()
            .getQmojiContentList(buildRequest(DEFAULT_QUERY_PAGE_COUNT, DEFAULT_QUERY_COUNT_PER_PAGE))
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<GetQmojiContentListResponse>() {

                @Override
                public void onSubscribe(@NonNull Disposable disposable) {
                }

                @Override
                public void onNext(@NonNull GetQmojiContentListResponse response) {
                    Logger.d(TAG, "query qmoji contentList onNext");
                    // Null and unsuccessful responses both end in onFailure, which for this
                    // instance only clears isDownloading.
                    if (response == null) {
                        listener.onFailure();
                        Logger.d(TAG, "contentList response is null");
                        return;
                    }
                    if (!response.isSuccessful()) {
                        Logger.d(TAG, String.format(
                                Locale.ENGLISH, "qmoji contentList fail, code %d",
                                response.getResultCode()));
                        listener.onFailure();
                        return;
                    }
                    listener.onSuccess(response);
                }

                @Override
                public void onError(@NonNull Throwable throwable) {
                    Logger.d(TAG, "get contentList subscribe onError");
                    listener.onFailure();
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * Same shape as queryQmojiContentList, but it does not touch isDownloading, so zip-url queries
     * are not blocked by a running list query or by each other.
     */
    private void queryQmojiZipUrl(String contentId, ProcessNetworkListener listener) {
        VectorInstance.getInstance()
            .getQmojiZipUrl(buildZipRequest(contentId))
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<GetQmojiZipUrlResponse>() {

                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(GetQmojiZipUrlResponse response) {
                    Logger.d(TAG, "query qmoji zipUrl onNext");
                    if (response == null) {
                        Logger.d(TAG, "zipUrl response is null");
                        listener.onFailure();
                        return;
                    }
                    if (!response.isSuccessful()) {
                        Logger.d(TAG, "zipUrl response fail," + " code " + response.getResultCode());
                        listener.onFailure();
                        return;
                    }
                    listener.onSuccess(response);
                }

                @Override
                public void onError(Throwable throwable) {
                    Logger.d(TAG, "zipUrl subscribe onError");
                    listener.onFailure();
                }

                @Override
                public void onComplete() {
                }
            });
    }

    private void refreshMaterialList() {
        if (materialDataService == null) {
            Logger.d(TAG, "mMaterialDataService is null");
            return;
        }
        Logger.d(TAG, "refreshQmojiMaterialList:");
        // The mode class name is the key that both this notification and the MaterialFileResolver
        // map use for qmoji materials.
        materialDataService.onMaterialDataChanged("com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode");
    }

    private void setNetworkMaterialItems(List<ServerContentInfoBean> insertServerContentInfoList) {
        Logger.d(TAG, "setNetworkMaterialItems");
        // Server items come first, then the database items without vectors are appended. For
        // example, 3 newly inserted beans and 2 absent-vector items give a 5-item list.
        List<MaterialItem> MaterialItems = DbUtils
            .transformServerBeanListToQmojiMaterialList(insertServerContentInfoList);
        MaterialItems.addAll(vectorNotExistDownloadMaterial);
        if (!MaterialItems.isEmpty()) {
            for (MaterialItem item : MaterialItems) {
                Logger.d(TAG, "qmoji all vector MaterialItem :" + item.toString());
            }
        }

        // Replaces any earlier list for the mode before the callback is told to refresh.
        MaterialFileResolver.getMaterialItemsMap().put("com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode", MaterialItems);
        refreshMaterialList();
    }

    private void updateDbVectorMaterial(List<ServerContentInfoBean> insertServerContentInfoList) {
        DbManager dbManager = DbManager.getInstance(AppUtil.getApplicationContext());
        dbManager.updateQmojiVectorMaterial(insertServerContentInfoList);
    }

    /**
     * get getQmojiContentList from server
     */
    public void getQmojiContentList() {
        Logger.d(TAG, "getQmojiContentList");
        // Check and set happen under the lock so two callers cannot both start a query; the
        // network call itself runs outside the lock.
        synchronized (this) {
            if (isDownloading) {
                Logger.w(TAG, "isDownloading");
                return;
            }
            isDownloading = true;
        }

        queryQmojiContentList(this);
    }

    /**
     * get getQmojiZipUrl from server
     */
    public void getQmojiZipUrl(String contentId, ProcessNetworkListener listener) {
        // Results go to the given listener, not to this instance, so this class's onSuccess is not
        // called with zip-url responses from here.
        queryQmojiZipUrl(contentId, listener);
    }

    /**
     * init method
     */
    public void init(PlatformService service) {
        Logger.d(TAG, "init");
        if (service == null) {
            Logger.d(TAG, "platformService is null");
            return;
        }

        Object serviceObj = service.getService(MaterialDataService.class);
        // Only a service that implements the callback interface is kept; any other result leaves
        // the previous value in place.
        if (serviceObj instanceof MaterialDataService.MaterailDataCallback) {
            materialDataService = (MaterialDataService.MaterailDataCallback) serviceObj;
            Logger.d(TAG, "materialDataService:" + materialDataService);
        }
    }

    /**
     * process queryVector onFailure
     */
    @Override
    public void onFailure() {
        // Clearing the flag lets the next getQmojiContentList call start a new query.
        isDownloading = false;
    }

    @Override
    public void onSuccess(BaseResponse baseResponse) {
        // The flag is cleared first, so every return path below re-enables queries.
        isDownloading = false;
        if (baseResponse == null) {
            return;
        }

        // Only content-list responses are processed; any other BaseResponse type is ignored once
        // the flag is cleared.
        if (!(baseResponse instanceof GetQmojiContentListResponse)) {
            return;
        }

        // Order matters: tagged rows are deleted first, then the new beans are inserted, so the
        // inserted list holds only this query's content.
        clearUndownloadedData();
        List<ServerContentInfoBean> insertServerContentInfoList = insertData(
                (GetQmojiContentListResponse) baseResponse);
        if (insertServerContentInfoList == null || insertServerContentInfoList.isEmpty()) {
            Logger.d(TAG, "insertServerContentInfoList is empty");
            return;
        }

        // These database items are marked as having no vector before they are shown and written
        // back.
        vectorNotExistDownloadMaterial = getQmojiVectorNotExistDownloadMaterial();
        for (MaterialItem item : vectorNotExistDownloadMaterial) {
            item.setVectorExist(false);
        }

        setNetworkMaterialItems(insertServerContentInfoList);
        // The absent-vector items are converted back to beans and added to the inserted list, so
        // updateDbVectorMaterial writes both groups in one call.
        List<ServerContentInfoBean> updateServerContentInfoList = DbUtils
                .transformQmojiMaterialListToServerBeanList(vectorNotExistDownloadMaterial);
        insertServerContentInfoList.addAll(updateServerContentInfoList);
        updateDbVectorMaterial(insertServerContentInfoList);
        printMaterialInfo(insertServerContentInfoList);
    }
}
