/*
 * Keeps the in-memory list of recent photos and videos for a lite gallery view, fed by three
 * sources: MediaStore change notifications, repository queries, and quick thumbnails produced at
 * capture time. MediaStore URIs go from the observer into verifyAndHandleUri, are debounced by
 * MediaChangeHandler, then resolved by repository queries and merged by onNewLiteDataArrive or
 * removed by onLiteDataDelete. Every path edits the single LiteGalleryViewData held in
 * liteGalleryDataLiveData and re-emits it with an operation code, index and item describing the
 * change. Items from different sources are matched by title without extension, so a quick
 * thumbnail is later refreshed in place by the stored item. Lists longer than fifty are cut to
 * fifty plus a select-more placeholder, and onDestroy must be called to stop the observer and
 * pending messages.
 */
package com.hihonor.camera2.ui.gallery.model;

import thumbnail.ThumbnailUtils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.ThumbnailControllerInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.storageservice.MediaSaveManager;
import com.hihonor.camera2.storageservice.RealStorageService;
import com.hihonor.camera2.storageservice.StorageQuickThumbnailManager;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.gallery.repository.LiteGalleryRepository;
import com.hihonor.camera2.ui.gallery.repository.LiteGalleryRepositoryImpl;
import com.hihonor.camera2.ui.gallery.repository.LiteItemDataDB;
import com.hihonor.camera2.ui.gallery.uitls.LiteDataCheck;
import com.hihonor.camera2.ui.gallery.view.Config;
import com.hihonor.camera2.ui.gallery.view.LiteGalleryViewData;
import com.hihonor.camera2.ui.gallery.viewmodel.LiteDataChangeCallback;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.QuickThumbnailUtil;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Public: Manages lite gallery data, including media changes, UI updates, and thumbnail handling.
 */
public class LiteGalleryData
        implements LiteDataChangeCallback,
        StorageQuickThumbnailManager.ThumbnailSetCallback,
        RealStorageService.VideoThumbnailSetCallback {

    /**
     * Separator used to strip a file extension; only its last occurrence counts, so "a.b.jpg"
     * keeps "a.b".
     */
    private static final String POINT_SPLIT_RULE = ".";
    /**
     * Path separator; the text after its last occurrence is taken as the item id of a MediaStore
     * URI or as the file name of a cache path.
     */
    private static final String SPLIT_RULE = "/";
    /**
     * MIME prefix that routes a database row to an image item; every other MIME type becomes a
     * video-style item.
     */
    private static final String IMAGE = "image/";
    private static final String TAG = "LiteGalleryData";
    /**
     * Message codes for MediaChangeHandler: 13 and 14 queue a URI, 15 and 11 flush the queued
     * single and batch URIs after a quiet period, and 12 re-queries every shown item.
     */
    private static final int MSG_URI_ARRIVE = 10;
    private static final int MSG_SEND_CHANGE_BATCH_OPERATION_URI_DELAY = 11;
    private static final int MSG_SEND_CHANGE_URI_BATCH_DELAY = 12;
    private static final int MSG_URI_ARRIVE_SINGLE_OPERATION = 13;
    private static final int MSG_URI_ARRIVE_BATCH_OPERATION = 14;
    private static final int MSG_SEND_SINGLE_OPERATION_URI_DELAY = 15;
    /**
     * Quiet periods in milliseconds; each newly queued URI restarts the timer, so a burst of
     * notifications is handled 500 ms after the last one.
     */
    private static final int DELAY_TIME_SEND_CHANGE_URI = 500;
    private static final int DELAY_TIME_SEND_CHANGE_BATCH_URI = 500;
    /**
     * Cap on visible items; a longer list is cut to its first 50 and a select-more placeholder
     * stands in for the rest, keyed on the item at index 50.
     */
    private static final int MAX_ITEM_SIZE = 50;
    /**
     * Items whose title or id contains the burst marker but not the cover suffix are dropped, so a
     * burst shows up only as its cover image.
     */
    private static final String CLAUSE_BURST = "_BURST";
    private static final String CLAUSE_COVER = "_COVER.jpg";
    @NonNull
    private final Context context;
    private final MediaStoreChangeObserver mediaStoreChangeObserver;
    private final LiteGalleryRepository liteGalleryRepository;
    /**
     * Holds the one view-data object every path edits; its list is changed in place and the same
     * object re-emitted, so observers read the operation fields set by the latest change.
     */
    private final SingleLiveEvent<LiteGalleryViewData> liteGalleryDataLiveData
            = new SingleLiveEvent<>();
    /**
     * Emitted with a null value purely as a signal that the item count changed after a delete, a
     * vanished URI or a finished full query.
     */
    private final SingleLiveEvent<LiteGalleryViewData> itemSizeChangedLiveData
            = new SingleLiveEvent<>();
    /**
     * Starts at 0 so switchItemData and setSelectMore always read a non-null orientation; the
     * style and type LiveData stay null until their setters post a value.
     */
    private final MutableLiveData<Integer> orientationLiveData = new MutableLiveData<>(0);
    private final MutableLiveData<UiStyle> uiStyleLiveData = new MutableLiveData<>();
    private final MutableLiveData<UiType> uiTypeLiveData = new MutableLiveData<>();
    /**
     * Derived item count: recomputed by countItemsOrZero on each emission of the view data while
     * it has an observer.
     */
    private final LiveData<Integer> liteItemSizeLiveData = Transformations.map(liteGalleryDataLiveData,
            LiteGalleryData::countItemsOrZero);
    private final UiServiceInterface uiService;
    /**
     * When true, updateData skips the database query and only re-emits the current list with
     * operation 3.
     */
    private boolean isSecureCamera;
    /**
     * Passed to every repository query; stays 0 until setEntrySecureCameraTime is called.
     */
    private long secureCameraTime = 0;
    /**
     * Assigned after the observer registers; the observer delivers onChange through a Handler on
     * the constructing thread's Looper, so a notification cannot reach this field before the
     * constructor finishes.
     */
    private MediaChangeHandler mediaChangeHandler;

    /**
     * Public: Initializes the LiteGalleryData instance.
     *
     * @param context App context.
     */
    public LiteGalleryData(@NonNull Context context) {
        this.context = context;
        this.liteGalleryRepository = new LiteGalleryRepositoryImpl();
        this.mediaStoreChangeObserver = new MediaStoreChangeObserver();
        // Observation starts at construction, so onDestroy is the counterpart that unregisters it
        // and drops pending handler messages.
        this.mediaStoreChangeObserver.registerContentObserver();
        final LiteGalleryViewData liteGalleryViewData = new LiteGalleryViewData();
        liteGalleryViewData.setItemDataList(new ArrayList<>());
        liteGalleryViewData.setOperation(-1);
        // postValue applies this empty list later on the main thread; until then getValue returns
        // null and getLiteGalleryViewData hands out a fresh object that is not stored. Operation
        // -1 marks this initial state.
        this.liteGalleryDataLiveData.postValue(liteGalleryViewData);
        mediaChangeHandler = new MediaChangeHandler(this);
        // UI service from the camera environment; setFootbarThumbnail pushes repository thumbnails
        // through it.
        this.uiService = ActivityUtil.getCameraEnvironment(context)
                .get(UiServiceInterface.class);
    }

    /**
     * Public: Sets the entry time of the secure camera.
     *
     * @param secureCameraTime Time in milliseconds.
     */
    public void setEntrySecureCameraTime(long secureCameraTime) {
        this.secureCameraTime = secureCameraTime;
    }

    /**
     * Public: Handles new data arrival. If data exists, updates it; otherwise, adds it to the list.
     * If the addToHead is true, insert the data from the head of the queue.
     * Otherwise, append the data to the queue.
     *
     * @param itemData  The data item to handle.
     * @param addToHead Indicates whether the data should be added at the beginning.
     */
    @Override
    public void onNewLiteDataArrive(ItemData itemData, boolean addToHead) {
        // An item without a bitmap is never shown, so the whole call is ignored.
        if (itemData == null || itemData.getBitmap() == null) {
            return;
        }

        final String title = itemData.getTitle();
        // Burst frames are skipped unless they are the cover: a title "IMG_BURST001" is dropped,
        // while "IMG_BURST001_COVER.jpg" passes on.
        if (title.contains(CLAUSE_BURST) && !title.contains(CLAUSE_COVER)) {
            return;
        }

        Logger.i(TAG, "onNewLiteDataArrive " + addToHead);
        final LiteGalleryViewData liteGalleryViewData = getLiteGalleryViewData();
        int operationIndex;

        final List<ItemData> itemDataList = liteGalleryViewData.getItemDataList();
        // A shown item whose title matches up to the extension is treated as the same item and
        // updated in place by refreshData; this path emits nothing and does not re-sort.
        final Optional<ItemData> repeatData = getRepeatDataFromView(itemDataList, itemData);
        if (repeatData.isPresent()) {
            ItemData finallyData = repeatData.get();
            refreshData(finallyData, itemData);
            return;
        }

        // Insertion position only matters until the sort below; the head option just places the
        // item first before ordering.
        if (addToHead) {
            itemDataList.add(0, itemData);
            operationIndex = 0;
        } else {
            itemDataList.add(itemData);
            operationIndex = itemDataList.size() - 1;
        }

        liteGalleryViewData.setOperationIndex(operationIndex);
        // The sort moves the new item to its date position, so its final index is looked up
        // afterwards; for example an item added at the head that is older than two shown items
        // ends at index 2.
        itemDataList.sort(new ItemDataComparator());
        operationIndex = itemDataList.indexOf(itemData);
        liteGalleryViewData.setOperationIndex(operationIndex);
        // May replace the view data's list with a new 50-item copy when the list has grown past
        // MAX_ITEM_SIZE; the local itemDataList still refers to the longer list after this call.
        setSelectMore(liteGalleryViewData, itemDataList);
        liteGalleryViewData.setOperationItem(itemData);
        liteGalleryViewData.setOperation(1);
        // setValue must run on the main thread; the updateData path switches to the main thread
        // before calling here.
        liteGalleryDataLiveData.setValue(liteGalleryViewData);
    }

    /**
     * Public: Handles new data arrive. If data exists, updates it; otherwise, adds it to the list.If
     * the addToHead is true, insert the data from the head of the queue. Otherwise, append the data
     * to the queue.
     *
     * @param itemDataList The itemDataList to handle.
     * @param addToHead    Indicates whether the data should be added at the beginning.
     */
    @Override
    public void onNewLiteDataArrive(List<ItemData> itemDataList, boolean addToHead) {
        if (itemDataList == null || itemDataList.isEmpty()) {
            return;
        }
        // Iterating a copy keeps this loop valid even if the caller passed the shared item list
        // that each single-item call modifies. Each item is filtered, merged and emitted on its
        // own, giving one emission per new item.
        final ArrayList<ItemData> arrayList = new ArrayList<>(itemDataList);
        Logger.i(TAG, "onNewLiteDataArrive list " + itemDataList.size());
        for (ItemData itemData : arrayList) {
            onNewLiteDataArrive(itemData, addToHead);
        }
    }

    /**
     * Two items match when their titles agree up to the last '.', so "IMG_1.jpg" and "IMG_1.heic"
     * count as the same item; a title without a '.' is compared whole. An empty title on either
     * side never counts as a match.
     */
    private static boolean compareTitlesIgnoringExtension(ItemData tempData, ItemData itemData) {
        final String title = tempData.getTitle();
        final String name = itemData.getTitle();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(name)) {
            return false;
        }
        return TextUtils.equals(
                title.contains(POINT_SPLIT_RULE) ? title.substring(0, title.lastIndexOf(POINT_SPLIT_RULE)) : title,
                name.contains(POINT_SPLIT_RULE) ? name.substring(0, name.lastIndexOf(POINT_SPLIT_RULE)) : name);
    }

    /**
     * Retrieves the current lite gallery view data.
     *
     * @return The current lite gallery view data or a new instance if empty.
     */
    private LiteGalleryViewData getLiteGalleryViewData() {
        // Returns the object held by the LiveData itself, so callers that change its list alter
        // the published data before any re-emission; a null value yields a new object that is not
        // stored until some path calls setValue.
        LiteGalleryViewData liteGalleryViewData = liteGalleryDataLiveData.getValue();
        if (liteGalleryViewData == null) {
            liteGalleryViewData = new LiteGalleryViewData();
        }

        if (liteGalleryViewData.getItemDataList() == null) {
            liteGalleryViewData.setItemDataList(new ArrayList<>());
        }
        return liteGalleryViewData;
    }

    /**
     * Linear scan returning the first shown item whose title matches ignoring the extension, or
     * empty when none does.
     */
    private Optional<ItemData> getRepeatDataFromView(List<ItemData> itemDataList,
            ItemData itemData) {
        final Optional<ItemData> repeatData = itemDataList.stream()
                .filter(tempData -> compareTitlesIgnoringExtension(tempData, itemData))
                .findFirst();
        return repeatData;
    }

    /**
     * Queries additional data and processes it.
     */
    @Override
    public void queryMoreData() {
        // The current item count goes to the query together with secureCameraTime; results are
        // used only in onComplete, and errors or no match leave the list untouched.
        final LiteGalleryViewData galleryViewData = getLiteGalleryViewData();
        final int size = galleryViewData.getItemDataList().size();
        Logger.i(TAG, "queryMoreData view size " + size);
        liteGalleryRepository.queryLiteMoreAsync(context, secureCameraTime, size,
                new LiteGalleryRepository.LiteGalleryOperationCallback<List<LiteItemDataDB>>() {
                    @Override
                    public void onProgress(List<LiteItemDataDB> battchData) {
                        Logger.i(TAG, "queryMoreData onProgress");
                    }

                    @Override
                    public void onError(String msg) {
                        return;
                    }

                    @Override
                    public void onNotFind(String msg) {
                        return;
                    }

                    @Override
                    public void onComplete(List<LiteItemDataDB> liteItemDataDBS) {
                        handleQueryMoreData(liteItemDataDBS);
                    }
                });
    }

    /**
     * Replaces the current item list with the given items.
     *
     * @param list The new items.
     */
    @Override
    public void refreshItemData(List<ItemData> list) {
        // Replaces the contents of the shared list in place without emitting, so observers see the
        // new items only on the next emission from another path.
        final List<ItemData> itemDataList = getLiteGalleryViewData().getItemDataList();
        itemDataList.clear();
        itemDataList.addAll(list);
    }

    /**
     * Deletes an item from the gallery.
     *
     * @param itemData The item to be deleted.
     */
    public void deleteData(ItemData itemData) {
        // The id comes from the item's unique-id holder; an empty id, or a context that is not a
        // CameraActivity, ends the call before anything is removed.
        final String uniqueId = extractUniqueId(itemData);
        Logger.i(TAG, "delete item data " + uniqueId);
        if (TextUtils.isEmpty(uniqueId)) {
            return;
        }

        if (!(context instanceof CameraActivity)) {
            return;
        }

        // The item is removed and emitted before the repository call, so the view changes at once;
        // if the repository reports failure or an error, updateData reloads from the database so
        // the item can reappear.
        onLiteDataDelete(uniqueId);
        liteGalleryRepository.deleteLiteItemToRecycler(context, itemData,
                new LiteGalleryRepository.LiteGalleryDeleteCallback() {
                    @Override
                    public void onResult(boolean success) {
                        Logger.i(TAG, "delete item data result " + success);
                        if (!success) {
                            updateData();
                            return;
                        }

                        // On success the footbar thumbnail is re-read from the repository and a
                        // null size-change event tells observers the count moved.
                        setFootbarThumbnail();
                        itemSizeChangedLiveData.setValue(null);
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.i(TAG, "delete item data error " + msg);
                        updateData();
                    }
                });
    }

    /**
     * Clears the lite gallery data.
     */
    public void clearLiteData() {
        // Empties the shared list in place and re-emits it; the operation code is left as the
        // previous change set it.
        final LiteGalleryViewData galleryViewData = getLiteGalleryViewData();
        galleryViewData.getItemDataList().clear();
        liteGalleryDataLiveData.setValue(galleryViewData);
    }

    /**
     * Updates the lite gallery data.
     */
    public void updateData() {
        Logger.i(TAG, "updateData");
        // In secure-camera mode no query runs; the current list is re-emitted with operation 3
        // through postValue, which may be called from any thread.
        if (isSecureCamera) {
            final LiteGalleryViewData galleryViewData = getLiteGalleryViewData();
            galleryViewData.setOperation(3);
            liteGalleryDataLiveData.postValue(galleryViewData);
            Logger.i(TAG, "isSecureCamera true");
            return;
        }

        // Rows arrive in batches through onProgress; each batch is converted and passed to
        // onNewLiteDataArrive on the main thread, appended at the tail and then sorted, with title
        // matches refreshed instead of duplicated.
        liteGalleryRepository.queryLiteBatchAsync(context,
                new LiteGalleryRepository.LiteGalleryOperationCallback<List<LiteItemDataDB>>() {
                    @Override
                    public void onProgress(List<LiteItemDataDB> batchData) {
                        if (batchData == null || batchData.isEmpty()) {
                            Logger.i(TAG, "updateData onUpdate onComplete empty");
                            return;
                        }

                        Logger.i(TAG, "updateData onProgress: " + batchData.size());
                        final List<ItemData> itemDataList = batchData.stream()
                                .map(LiteGalleryData.this::switchItemData)
                                .collect(Collectors.toList());
                        HandlerThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onNewLiteDataArrive(itemDataList, false);
                            }
                        });
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.i(TAG, "updateData onError ");
                        final LiteGalleryViewData galleryViewData = getLiteGalleryViewData();
                        // Failure and no-match both re-emit the current list with operation 3, the
                        // same code the secure-camera branch uses.
                        galleryViewData.setOperation(3);
                        liteGalleryDataLiveData.postValue(galleryViewData);
                    }

                    @Override
                    public void onNotFind(String msg) {
                        Logger.i(TAG, "updateData onNotFind ");
                        final LiteGalleryViewData galleryViewData = getLiteGalleryViewData();
                        galleryViewData.setOperation(3);
                        liteGalleryDataLiveData.postValue(galleryViewData);
                    }

                    @Override
                    public void onComplete(List<LiteItemDataDB> liteItemDataDBS) {
                        Logger.i(TAG, "updateData onComplete " + liteItemDataDBS.size());
                        // The finished full load is announced only through the null size-change
                        // event; the items themselves already arrived batch by batch.
                        itemSizeChangedLiveData.setValue(null);
                    }
                });
    }

    /**
     * Re-sorts the current items and publishes the new order.
     */
    public void updateDataOrder() {
        final LiteGalleryViewData liteGalleryViewData = getLiteGalleryViewData();
        // Sorts the shared list in place by date, newest first, then emits with operation 4.
        liteGalleryViewData.getItemDataList().sort(new ItemDataComparator());
        liteGalleryViewData.setOperation(4);
        liteGalleryDataLiveData.setValue(liteGalleryViewData);
    }

    /**
     * Handles the retrieval of more items from the query.
     *
     * @param liteItemDataDBS List of database items retrieved from the query.
     */
    private void handleQueryMoreData(List<LiteItemDataDB> liteItemDataDBS) {
        // A null or empty result adds nothing and emits nothing.
        if (liteItemDataDBS == null || liteItemDataDBS.isEmpty()) {
            return;
        }
        Logger.i(TAG, "handleQueryMoreData liteItemDataDBS " + liteItemDataDBS.size());
        // Converted rows are appended at the tail, then each is sorted into place and emitted
        // separately by the single-item handler.
        onNewLiteDataArrive(liteItemDataDBS.stream()
                .map(liteItemDataDB -> convertDbToItemData(this, liteItemDataDB))
                .collect(Collectors.toList()), false);
    }

    /**
     * Converts a LiteItemDataDB item to an ItemData object.
     *
     * @param galleryData The gallery data context.
     * @param liteItemDB  The database item to convert.
     * @return The converted ItemData object.
     */
    private static ItemData convertDbToItemData(LiteGalleryData galleryData,
            LiteItemDataDB liteItemDB) {
        // Static bridge so the stream lambda in handleQueryMoreData can reach the instance method
        // switchItemData.
        return galleryData.switchItemData(liteItemDB);
    }

    private static boolean matchesUniqueId(String uniqueId, ItemData data) {
        return matchesUniqueIdInternal(uniqueId, data);
    }

    private static boolean matchesUniqueIdInternal(String uniqueId, ItemData data) {
        // TextUtils.equals is null-safe, so a null id matches only an item whose id is also null.
        return TextUtils.equals(uniqueId, data.getUniqueId().get());
    }

    /**
     * Sets the orientation of the device.
     *
     * @param orientation The current orientation.
     */
    public void setOrientation(int orientation) {
        Logger.i(TAG, "orientation " + orientation);
        // postValue lets these setters run from any thread; the new value is read by items created
        // or refreshed afterwards and is not pushed into items already in the list.
        orientationLiveData.postValue(orientation);
    }

    /**
     * Sets the UI style.
     *
     * @param uiStyle The new UI style to be applied.
     */
    public void setUiStyle(UiStyle uiStyle) {
        Logger.i(TAG, "setUiStyle " + uiStyle);
        // Applied to items through switchItemData, onThumbnailArrive and refreshData once the
        // posted value lands.
        uiStyleLiveData.postValue(uiStyle);
    }

    /**
     * Sets the UI type for the application.
     *
     * @param uiType The new UI type to be applied.
     */
    public void setUiType(UiType uiType) {
        Logger.i(TAG, "setUiType " + uiType);
        // Applied to items through switchItemData, onThumbnailArrive and refreshData once the
        // posted value lands.
        uiTypeLiveData.postValue(uiType);
    }

    /**
     * Extracts the unique identifier from the provided ItemData.
     *
     * @param data The ItemData instance from which to extract the unique identifier.
     * @return The unique identifier as a String.
     */
    private static String extractUniqueId(ItemData data) {
        return extractUniqueIdInternal(data);
    }

    /**
     * Retrieves the unique identifier from the provided ItemData.
     *
     * @param data The ItemData instance to extract the unique ID from.
     * @return The unique ID as a String.
     */
    private static String extractUniqueIdInternal(ItemData data) {
        // Unwraps the item's unique-id holder with get; used for deletes and for building the id
        // list of a batch re-query.
        return data.getUniqueId().get();
    }

    /**
     * Returns a LiveData object representing the item size of the lite gallery.
     *
     * @return A LiveData object containing the item size of the lite gallery, represented as an
     * integer. This allows for observing changes in the item size reactively.
     */
    public LiveData<Integer> getLiteItemSizeLiveData() {
        return liteItemSizeLiveData;
    }

    /**
     * Gets the liteGalleryDataLiveData.
     *
     * @return The liteGalleryDataLiveData.
     */
    public MutableLiveData<LiteGalleryViewData> getLiteGalleryDataLiveData() {
        return liteGalleryDataLiveData;
    }

    /**
     * Gets the uiTypeLiveData.
     *
     * @return The uiTypeLiveData.
     */
    public MutableLiveData<UiType> getUiTypeLiveData() {
        return uiTypeLiveData;
    }

    /**
     * Gets the uiStyleLiveData.
     *
     * @return The uiStyleLiveData as an uiStyle.
     */
    public MutableLiveData<UiStyle> getUiStyleLiveData() {
        return uiStyleLiveData;
    }

    /**
     * Gets the orientationLiveData.
     *
     * @return The orientationLiveData as an orientation.
     */
    public MutableLiveData<Integer> getOrientationLiveData() {
        return orientationLiveData;
    }

    /**
     * Gets the itemSizeChangedLiveData.
     *
     * @return The itemSizeChangedLiveData.
     */
    public MutableLiveData<LiteGalleryViewData> getItemSizeChangedLiveData() {
        return itemSizeChangedLiveData;
    }

    /**
     * Sets whether the secure camera is in use.
     */
    public void setIsSecureCamera(boolean isSecureCamera) {
        // Read by updateData to choose between a database reload and a plain re-emit.
        this.isSecureCamera = isSecureCamera;
    }

    /**
     * Maps a missing view object or a missing list to 0 so the size LiveData never carries null.
     */
    private static Integer countItemsOrZero(LiteGalleryViewData viewData) {
        Logger.i(TAG, "liteItemSizeLiveData changed");
        if (viewData == null) {
            return 0;
        }
        final List<ItemData> itemDataList = viewData.getItemDataList();
        if (itemDataList == null) {
            return 0;
        }
        return itemDataList.size();
    }

    // below is for media store observer

    /**
     * Triggered when a lite data item URI changes.
     *
     * @param uriStr The URI string of the changed item.
     */
    private void onLiteDataUriChanged(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }

        final String uriFlag = SPLIT_RULE;
        final int lastIndexOf = uriStr.lastIndexOf(uriFlag);
        final int offset = 1;
        final int beginIndex = lastIndexOf + offset;
        // With no slash, lastIndexOf is -1 and beginIndex 0, which fails this check; a trailing
        // slash instead yields an empty segment caught below.
        if (beginIndex < offset) {
            return;
        }

        final String lastUri = uriStr.substring(beginIndex);
        if (TextUtils.isEmpty(lastUri)) {
            return;
        }

        // Resolves one row: a valid row is inserted at the head and sorted by onNewLiteDataArrive,
        // and a missing row is removed from the view.
        liteGalleryRepository.queryLiteItemAsync(context, lastUri, uriStr, secureCameraTime,
                new LiteGalleryRepository.LiteGalleryOperationCallback<LiteItemDataDB>() {
                    @Override
                    public void onProgress(LiteItemDataDB liteItemDB) {
                        Logger.i(TAG, "onLiteDataUriChanged onProgress");
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.i(TAG, "queryLiteItemAsync error " + msg);
                    }

                    @Override
                    public void onNotFind(String msg) {
                        // The message string is used as the unique id to remove; then the footbar
                        // thumbnail is re-read and a size-change event fires.
                        onLiteDataDelete(msg);
                        setFootbarThumbnail();
                        itemSizeChangedLiveData.setValue(null);
                    }

                    @Override
                    public void onComplete(LiteItemDataDB liteItemDB) {
                        liteItemDB.getUniqueId();
                        Logger.i(TAG, "queryLiteItemAsync " + liteItemDB.toString());
                        // Rows failing LiteDataCheck are logged and dropped without touching the
                        // list.
                        final boolean checkItemData = LiteDataCheck.checkItemData(liteItemDB);
                        if (!checkItemData) {
                            Logger.i(TAG, "db data is invalid");
                            return;
                        }
                        final ItemData itemData = switchItemData(liteItemDB);
                        onNewLiteDataArrive(itemData, true);
                    }
                });
    }

    /**
     * Handles the deletion of a lite data item.
     *
     * @param uniqueId The unique identifier of the deleted item.
     */
    @Override
    public void onLiteDataDelete(String uniqueId) {
        Logger.i(TAG, "onLiteDataDelete " + uniqueId);
        final LiteGalleryViewData liteGalleryViewData = getLiteGalleryViewData();
        final List<ItemData> itemDataList = liteGalleryViewData.getItemDataList();

        // Nothing to remove from an empty list, so no emission happens.
        if (itemDataList == null || itemDataList.isEmpty()) {
            return;
        }
        // Only the first item whose id matches is removed; with no match nothing is emitted.
        final Optional<ItemData> itemDataOptional = itemDataList.stream()
                .filter(itemData -> matchesUniqueId(uniqueId, itemData)).findFirst();
        Logger.i(TAG, "onLiteDataDelete predicateItem " + itemDataOptional.isPresent());
        itemDataOptional.ifPresent(this.new ItemDataConsumer(liteGalleryViewData, itemDataList));
    }

    private void onLiteDataUriBatchChanged() {
        // Collects the ids of every item now shown so one query can reconcile them all; this runs
        // when several URIs changed within one quiet period.
        final List<String> uriList = getLiteGalleryViewData().getItemDataList()
                .stream()
                .map(LiteGalleryData::extractUniqueId)
                .collect(Collectors.toList());
        liteGalleryRepository.queryLiteBatchNoSplitAsync(context, uriList, secureCameraTime,
                new LiteGalleryRepository.LiteGalleryOperationCallback<List<LiteItemDataDB>>() {
                    @Override
                    public void onProgress(List<LiteItemDataDB> liteItemDataDBS) {
                        final List<ItemData> itemDataList = liteItemDataDBS.stream()
                                .map(LiteGalleryData.this::switchItemData)
                                .collect(Collectors.toList());
                        // Progress batches are merged at the head, refreshing title matches, and
                        // the footbar thumbnail is re-read after each batch.
                        onNewLiteDataArrive(itemDataList, true);
                        setFootbarThumbnail();
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.i(TAG, "onLiteDataBatchChanged onComplete " + msg);
                    }

                    @Override
                    public void onNotFind(String msg) {
                        // When none of the shown ids resolve, the whole list is cleared and
                        // emitted.
                        clearLiteData();
                        setFootbarThumbnail();
                    }

                    @Override
                    public void onComplete(List<LiteItemDataDB> liteItemDataDBS) {
                        Logger.i(TAG, "onLiteDataBatchChanged onComplete " + liteItemDataDBS.size());
                        // The full result replaces the list through onLiteDataListRefresh, which
                        // discards items not in it.
                        onLiteDataListRefresh(liteItemDataDBS);
                        setFootbarThumbnail();
                    }
                });
    }

    /**
     * Refreshes the list of lite data items with the provided list.
     *
     * @param list The list of lite data items to refresh.
     */
    @Override
    public void onLiteDataListRefresh(List<LiteItemDataDB> list) {
        final LiteGalleryViewData things = getLiteGalleryViewData();
        final List<ItemData> itemDataList = things.getItemDataList();
        if (list == null || list.isEmpty()) {
            Logger.i(TAG, "onLiteDataListRefresh is empty");
            // An empty result clears the list in place and hides the select-more placeholder.
            itemDataList.clear();
            things.setShowSelectMore(false);
        } else {
            Logger.i(TAG, "onLiteDataListRefresh " + list.size());
            final List<ItemData> liteItemDataList = list.stream()
                    .map(liteItemDB -> switchItemData(liteItemDB))
                    .collect(Collectors.toList());
            // setSelectMore installs the converted list, or a copy of its first 50 in incoming
            // order, as the view's list; the sort below then orders whatever was kept, and the old
            // items are discarded.
            setSelectMore(things, liteItemDataList);
            things.getItemDataList().sort(new ItemDataComparator());
        }
        // Operation 3 accompanies this wholesale replacement, as it does for the re-emits in
        // updateData.
        things.setOperation(3);
        liteGalleryDataLiveData.setValue(things);
    }

    private void setFootbarThumbnail() {
        // Asks the repository for the current footbar bitmap and forwards it to the UI service
        // when the callback fires.
        liteGalleryRepository.requireThumbnail(context,
                new LiteGalleryRepository.OnThumbnailCallback() {
                    @Override
                    public void onThumbnail(Bitmap bitmap) {
                        Logger.d(TAG, "post refresh thumbnail");
                        uiService.updateThumbnail(bitmap);
                    }
                });
    }

    /**
     * Converts a LiteItemDataDB object to an ItemData object.
     *
     * @param liteItemDB The LiteItemDataDB object to convert.
     * @return The converted ItemData object.
     */
    private ItemData switchItemData(LiteItemDataDB liteItemDB) {
        final ItemData itemData;
        // Type mapping: an image becomes type 4 on an inward-fold product and 0 otherwise; a
        // non-image becomes type 3 on an inward-fold product, else a video item of type 1.
        // Example: "video/mp4" on another device with texture playback configured gives an
        // ItemDataVideoTexture of type 1.
        if (liteItemDB.getMimeType().startsWith(IMAGE)) {
            itemData = new ItemData();
            itemData.setType(CustomConfigurationUtil.isInwardFoldProductV() ? 4 : 0);
        } else {
            if (CustomConfigurationUtil.isInwardFoldProductV()) {
                itemData = new ItemData();
                itemData.setType(3);
            } else {
                if (Config.isPlayVideoInTextureView()) {
                    itemData = new ItemDataVideoTexture(context);
                } else {
                    itemData = new ItemDataVideo(context);
                }
                itemData.setType(1);
            }
        }
        itemData.setUniqueId(liteItemDB.getUniqueId());
        // Copies the current UI state at creation; type and style may still be null if their
        // setters' posted values have not landed yet.
        itemData.setUiType(uiTypeLiveData.getValue());
        itemData.setUiStyle(uiStyleLiveData.getValue());
        itemData.setOrientation(orientationLiveData.getValue());
        itemData.setContentRatio(liteItemDB.getContentRotation());
        itemData.setMimeType(liteItemDB.getMimeType());
        itemData.setPath(liteItemDB.getData());
        itemData.setImageRatio(liteItemDB.getRatio());
        // Records whether the row carried a bitmap, and stores that bitmap, null included.
        itemData.setIsHaveBigImage(liteItemDB.getBitmap() != null);
        itemData.setBitmap(liteItemDB.getBitmap());
        itemData.setTitle(liteItemDB.getTitle());
        itemData.setDataTaken(liteItemDB.getDataTaken());
        // Only plain image items of type 0 take the stored orientation; type 4 images and
        // video-style items keep their default.
        if (itemData.getType() == 0) {
            itemData.setBitmapOrientation(liteItemDB.getOrientation());
        }
        return itemData;
    }

    /**
     * Handles changes in media store observer.
     */
    public class MediaStoreChangeObserver extends ContentObserver {
        /**
         * Taken from the application context rather than the constructor's context, so
         * registration does not depend on the activity passed in.
         */
        private final ContentResolver contentResolver;

        /**
         * Initializes a new instance of the MediaStoreChangeObserver class.
         */
        public MediaStoreChangeObserver() {
            // The no-argument Handler binds to the calling thread's Looper, so onChange callbacks
            // are delivered on that thread.
            super(new Handler());
            contentResolver = AppUtil.getContext().getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri == null) {
                return;
            }

            verifyAndHandleUri(uri.toString());
        }

        /**
         * Registers a content observer to receive notifications of changes to the media store.
         * This method must be called to start receiving updates about changes in the database.
         */
        public void registerContentObserver() {
            if (contentResolver != null) {
                // notifyForDescendants is true, so changes to individual rows under the image and
                // video tables also trigger onChange.
                contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        true, this);
                contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        true, this);
            }
        }

        /**
         * Unregisters a previously registered content observer. This is important to prevent memory
         * leaks.
         */
        public void unRegisterContentObserver() {
            if (contentResolver != null) {
                // Removes this one observer from every URI it was registered for.
                contentResolver.unregisterContentObserver(this);
            }
        }
    }

    /**
     * Uses the same last-segment parse as onLiteDataUriChanged but only classifies the URI as
     * existing or gone; loading the item is left to the debounced handler.
     */
    private void verifyAndHandleUri(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }

        final String uriFlag = SPLIT_RULE;
        final int lastIndexOf = uriStr.lastIndexOf(uriFlag);
        final int offset = 1;
        final int beginIndex = lastIndexOf + offset;
        if (beginIndex < offset) {
            return;
        }

        final String lastUri = uriStr.substring(beginIndex);
        if (TextUtils.isEmpty(lastUri)) {
            return;
        }

        liteGalleryRepository.queryLiteItem(context, lastUri, uriStr, secureCameraTime,
                new LiteGalleryRepository.LiteGalleryOperationCallback<String>() {
                    @Override
                    public void onProgress(String data) {
                        Logger.i(TAG, "onLiteDataUriChanged onProgress");
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.i(TAG, "queryLiteItem error " + msg);
                    }

                    @Override
                    public void onNotFind(String msg) {
                        // A URI whose row no longer resolves is queued as a batch operation, which
                        // MediaChangeHandler may merge with others into one re-query of all shown
                        // items.
                        Logger.i(TAG, "Verify the changed data delete.");
                        final Message message = Message.obtain();
                        message.what = MSG_URI_ARRIVE_BATCH_OPERATION;
                        message.obj = uriStr;
                        mediaChangeHandler.sendMessage(message);
                    }

                    @Override
                    public void onComplete(String uniqueId) {
                        Logger.i(TAG, "Verify the changed data exists.");
                        final Message message = Message.obtain();
                        // A resolved id that is a non-cover burst frame is not queued at all,
                        // matching the title filter in onNewLiteDataArrive.
                        if (uniqueId != null && uniqueId.contains(CLAUSE_BURST)
                                && !uniqueId.contains(CLAUSE_COVER)) {
                            return;
                        }
                        message.what = MSG_URI_ARRIVE_SINGLE_OPERATION;
                        message.obj = uriStr;
                        mediaChangeHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Called when the application is being destroyed. This method performs cleanup by unregistering
     * the MediaStoreChangeObserver to prevent memory leaks.
     */
    public void onDestroy() {
        Logger.i(TAG, "onDestroy");
        // Stops new notifications first so no further URIs are queued during teardown.
        this.mediaStoreChangeObserver.unRegisterContentObserver();
        StorageQuickThumbnailManager.getInstance().unregisterThumbnailSetCallback();
        // Clears the static video callback so RealStorageService no longer calls back into this
        // instance.
        RealStorageService.videoThumbnailSetCallback = null;
        // Drops all queued and delayed messages so no debounced flush reaches onLiteDataUriChanged
        // after destruction.
        mediaChangeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Debounces URI notifications on the Looper of the thread that created it; both queues live
     * only on that thread, so they need no locking.
     */
    private static class MediaChangeHandler extends Handler {
        /**
         * Queues hold each URI string once; a URI notified repeatedly within a quiet period is
         * processed only once.
         */
        private final List<String> batchOperationUriList = new ArrayList<>();
        private final List<String> singleOperationUriList = new ArrayList<>();
        private final LiteGalleryData liteGalleryData;

        public MediaChangeHandler(LiteGalleryData liteGalleryData) {
            this.liteGalleryData = liteGalleryData;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (liteGalleryData == null) {
                return;
            }

            Logger.i(TAG, "Handle message " + msg.what);
            switch (msg.what) {
                case MSG_URI_ARRIVE_SINGLE_OPERATION:
                    final Object singleOperationObj = msg.obj;
                    if (singleOperationObj instanceof String) {
                        String uriStr = (String) singleOperationObj;
                        Logger.i(TAG, "Handle message single operation uriStr "
                                + StringUtil.desensitizeText(uriStr, "URI"));
                        // Adding a URI and restarting the 500 ms timer means three notifications
                        // 200 ms apart are flushed together 500 ms after the third.
                        if (!singleOperationUriList.contains(uriStr)) {
                            singleOperationUriList.add(uriStr);
                        }
                        removeMessages(MSG_SEND_SINGLE_OPERATION_URI_DELAY);
                        sendEmptyMessageDelayed(MSG_SEND_SINGLE_OPERATION_URI_DELAY,
                                DELAY_TIME_SEND_CHANGE_URI);
                    }
                    break;
                case MSG_URI_ARRIVE_BATCH_OPERATION:
                    final Object batchOperationObj = msg.obj;
                    if (batchOperationObj instanceof String) {
                        String uriStr = (String) batchOperationObj;
                        Logger.i(TAG, "Handle message batch operation uriStr " + uriStr);
                        if (!batchOperationUriList.contains(uriStr)) {
                            batchOperationUriList.add(uriStr);
                        }
                        removeMessages(MSG_SEND_CHANGE_BATCH_OPERATION_URI_DELAY);
                        sendEmptyMessageDelayed(MSG_SEND_CHANGE_BATCH_OPERATION_URI_DELAY,
                                DELAY_TIME_SEND_CHANGE_BATCH_URI);
                    }
                    break;
                case MSG_SEND_SINGLE_OPERATION_URI_DELAY:
                    // A flush with nothing queued does nothing.
                    if (singleOperationUriList.isEmpty()) {
                        return;
                    }
                    Logger.i(TAG, "Handle message single operation uriList "
                            + singleOperationUriList.size());
                    // Each queued URI is resolved and merged separately, each producing its own
                    // emission.
                    for (String uriStr : singleOperationUriList) {
                        liteGalleryData.onLiteDataUriChanged(uriStr);
                    }
                    singleOperationUriList.clear();
                    break;
                case MSG_SEND_CHANGE_BATCH_OPERATION_URI_DELAY:
                    if (batchOperationUriList.isEmpty()) {
                        return;
                    }
                    // While single operations are still queued, the batch flush waits another 500
                    // ms, so inserts are handled before deletions are reconciled.
                    if (!singleOperationUriList.isEmpty()) {
                        Logger.i(TAG, "Handle single operation message.");
                        removeMessages(MSG_SEND_CHANGE_BATCH_OPERATION_URI_DELAY);
                        sendEmptyMessageDelayed(MSG_SEND_CHANGE_BATCH_OPERATION_URI_DELAY,
                                DELAY_TIME_SEND_CHANGE_BATCH_URI);
                        return;
                    }
                    Logger.i(TAG, "Handle message batch operation uriList "
                            + batchOperationUriList.size());
                    // Several vanished URIs trigger one re-query of all shown items after a
                    // further 500 ms; exactly one is resolved on its own, and the earlier empty
                    // check guarantees get(0) exists.
                    if (batchOperationUriList.size() > 1) {
                        removeMessages(MSG_SEND_CHANGE_URI_BATCH_DELAY);
                        sendEmptyMessageDelayed(MSG_SEND_CHANGE_URI_BATCH_DELAY,
                                DELAY_TIME_SEND_CHANGE_URI);
                    } else {
                        liteGalleryData.onLiteDataUriChanged(batchOperationUriList.get(0));
                    }
                    // The queue is emptied in both branches; the multi-URI branch keeps no URIs
                    // because the re-query uses the shown items instead.
                    batchOperationUriList.clear();
                    break;
                case MSG_SEND_CHANGE_URI_BATCH_DELAY:
                    // Reconciles every shown item against the database in one query.
                    liteGalleryData.onLiteDataUriBatchChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compares two ItemData objects based on their data taken and title.
     */
    private static class ItemDataComparator implements Comparator<ItemData> {
        /**
         * Title of the select-more placeholder; when dates are missing it always sorts after real
         * items.
         */
        private static final String STR = "ItemDataSelectMore.jpg";

        /**
         * Orders by title descending, then by unique id descending when titles tie: for "IMG_1"
         * versus "IMG_2" the result puts "IMG_2" first.
         */
        private int compareWithTittle(ItemData tempData, ItemData itemData) {
            String str1;
            String str2;
            int result = itemData.getTitle().compareTo(tempData.getTitle());
            if (result == 0) {
                str1 = itemData.getUniqueId().get();
                str2 = tempData.getUniqueId().get();
            } else {
                str1 = itemData.getTitle();
                str2 = tempData.getTitle();
            }
            return str1.compareTo(str2);
        }

        @Override
        public int compare(ItemData tempData, ItemData itemData) {
            // A zero date on either side switches to title order, with the placeholder title
            // forced last.
            if (tempData.getDataTaken() == 0 || itemData.getDataTaken() == 0) {
                Logger.i(TAG, "ItemDataComparator DataTaken is 0 , compare with Title");
                if (STR.equals(tempData.getTitle())) {
                    return 1;
                }
                if (STR.equals(itemData.getTitle())) {
                    return -1;
                }
                return compareWithTittle(tempData, itemData);
            }
            // Newest first: comparing an item taken at 1000 with one taken at 2000 returns 1, so
            // the 2000 item comes first; equal dates fall back to title order.
            if (itemData.getDataTaken() > tempData.getDataTaken()) {
                return 1;
            }
            if (itemData.getDataTaken() == tempData.getDataTaken()) {
                return compareWithTittle(tempData, itemData);
            }
            return -1;
        }
    }

    /**
     * Removes one matched item and emits the change; it is an inner class so it can call
     * setSelectMore and reach the LiveData.
     */
    private class ItemDataConsumer implements Consumer<ItemData> {
        LiteGalleryViewData things;
        List<ItemData> itemDataList;

        ItemDataConsumer(LiteGalleryViewData things, List<ItemData> itemDataList) {
            this.things = things;
            this.itemDataList = itemDataList;
        }

        @Override
        public void accept(ItemData needDeleteData) {
            // The index is captured before removal, so observers get the position the item held.
            final int operationIndex = itemDataList.indexOf(needDeleteData);
            itemDataList.remove(needDeleteData);
            things.setOperationItem(needDeleteData);
            things.setOperationIndex(operationIndex);
            // Removing an item can bring the list back under the cap, which hides the placeholder.
            setSelectMore(things, itemDataList);
            things.setOperation(2);
            liteGalleryDataLiveData.setValue(things);
        }
    }

    /**
     * Callback to receive notifications when thumbnails are set.
     *
     * @param cachePath The file path of the cached thumbnail.
     * @param bitmap    The bitmap of the thumbnail to be set.
     */
    @Override
    public void onThumbnailSet(String cachePath, Bitmap bitmap) {
        // Quick capture thumbnails are used only on devices where either of these checks passes,
        // and only with an Activity context for the UI-thread hop.
        if (!UiUtil.isTahFullStents(context) && !CustomConfigurationUtil.isInwardFoldProductV()) {
            return;
        }

        if (!(context instanceof Activity)) {
            return;
        }
        if (bitmap == null) {
            Logger.d(TAG, "bitmap is null");
            return;
        }

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int showWidth = UiDesignData.getGalleryWidth();
        // Height over width; a zero width gives an infinite ratio and a zero height gives 0, and
        // both are rejected before scaling.
        final float bitmapWH = (float) height / width;
        if (!Float.isFinite(bitmapWH) || Util.floatEqual(bitmapWH, 0)) {
            Logger.w(TAG, "on thumbnail set ratio is infinite");
            return;
        }

        long timeStamp = System.currentTimeMillis();
        // Scales to the gallery width keeping the aspect: a 4000x3000 bitmap with a width of 300
        // gives 0.75 and a 300x225 result.
        final Bitmap compressBmp = Bitmap.createScaledBitmap(bitmap, showWidth,
                (int) (showWidth * bitmapWH),
                false);
        Logger.i(TAG, "thumbnail compressBmp: compress compressDuration "
                + (System.currentTimeMillis() - timeStamp)
                + " byte count " + compressBmp.getAllocationByteCount());
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                // Passes width over height, 1 / 0.75 = 1.33 in the example, since updateThumbnail
                // stores the value as the item's image ratio.
                updateThumbnail(compressBmp, 1 / bitmapWH,
                        ThumbnailControllerInterface.ThumbnailType.CAPTURE, cachePath);
            }
        });
    }

    /**
     * Callback to receive notifications when video thumbnails are set.
     */
    @Override
    public void onVideoThumbnailSet() {
        if (!UiUtil.isTahFullStents(context) && !CustomConfigurationUtil.isInwardFoldProductV()) {
            return;
        }

        if (!(context instanceof Activity)) {
            return;
        }
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                // Uses the temporary video file when its path is known, otherwise builds the
                // thumbnail from the camera environment's Bundle.
                final String tempVideoFilePath = MediaSaveManager.instance().getTempVideoFilePath();
                Bitmap bitmap;
                if (tempVideoFilePath == null) {
                    final Bundle bundle = ActivityUtil.getCameraEnvironment(context)
                            .get(Bundle.class);
                    bitmap = ThumbnailUtils.getVideoThumbnail(context.getContentResolver(), context, bundle);
                } else {
                    bitmap = ThumbnailUtils.createVideoThumbnail(tempVideoFilePath);
                }

                if (bitmap == null) {
                    Logger.d(TAG, "bitmap is null");
                    return;
                }
                final int showWidth = UiDesignData.getGalleryWidth();
                // Width over height here, unlike onThumbnailSet: a 1920x1080 frame gives 1.78 and,
                // at width 300, a 300x168 result.
                final float bitmapWH = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                bitmap = QuickThumbnailUtil.scaleBitmapToExpectSize(bitmap, showWidth,
                        (int) (showWidth / bitmapWH), true);
                // The temporary path doubles as the cache path; when it is null, updateThumbnail
                // returns at its empty-path check and no item is added.
                updateThumbnail(bitmap, bitmapWH, ThumbnailControllerInterface.ThumbnailType.VIDEO,
                        tempVideoFilePath);
            }
        });
    }

    private void updateThumbnail(Bitmap bitmap, float wh, ThumbnailControllerInterface.ThumbnailType type,
            String cachePath) {
        // A cache path is required because the item's title, used for matching, is derived from
        // it.
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }

        final String uriFlag = SPLIT_RULE;
        final int lastIndexOf = cachePath.lastIndexOf(uriFlag);
        final int offset = 1;
        // Keeps the file name after the last slash and swaps its extension for ".jpg":
        // "/cache/IMG_1.heic" becomes "IMG_1.jpg", which still matches the stored "IMG_1" item
        // when that arrives.
        String fileName = cachePath.substring(lastIndexOf + offset);
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf(POINT_SPLIT_RULE);
            if (index <= fileName.length()) {
                fileName = fileName.substring(0, index) + ".jpg";
            }
        }

        ItemData itemData;
        // Same type mapping as switchItemData so the placeholder and the stored item share a type.
        if (type == ThumbnailControllerInterface.ThumbnailType.VIDEO) {
            if (CustomConfigurationUtil.isInwardFoldProductV()) {
                itemData = new ItemData();
                itemData.setType(3);
            } else {
                if (Config.isPlayVideoInTextureView()) {
                    itemData = new ItemDataVideoTexture(context);
                } else {
                    itemData = new ItemDataVideo(context);
                }
                itemData.setType(1);
            }
        } else {
            itemData = new ItemData();
            itemData.setType(CustomConfigurationUtil.isInwardFoldProductV() ? 4 : 0);
        }
        if (bitmap != null) {
            itemData.setImageRatio(wh);
        }
        itemData.setBitmap(bitmap);
        // Marked as not having a big image since only the scaled thumbnail is available.
        itemData.setIsHaveBigImage(false);
        itemData.setTitle(fileName);
        Logger.d(TAG, "updateThumbnail bitmap: " + itemData.getTitle());
        onThumbnailArrive(itemData, true);
    }

    /**
     * Handles the arrival of a new thumbnail.
     *
     * @param itemData  The thumbnail data to be added.
     * @param addToHead Indicates if the thumbnail should be added to the head of the list.
     */
    @Override
    public void onThumbnailArrive(ItemData itemData, boolean addToHead) {
        Logger.i(TAG, "onThumbnailArrive " + itemData);
        final LiteGalleryViewData liteGalleryViewData = getLiteGalleryViewData();
        final List<ItemData> itemDataList = liteGalleryViewData.getItemDataList();
        // A match by title keeps the existing item and only swaps its bitmap; nothing is emitted
        // in that case.
        final Optional<ItemData> repeatData = getRepeatDataFromView(itemDataList, itemData);
        if (repeatData.isPresent()) {
            Logger.i(TAG, "onThumbnailArrive old data");
            final ItemData finallyData = repeatData.get();
            finallyData.setBitmap(itemData.getBitmap().get());
            return;
        }
        itemData.setUiType(uiTypeLiveData.getValue());
        itemData.setUiStyle(uiStyleLiveData.getValue());
        itemData.setOrientation(orientationLiveData.getValue());
        // Inserted at the head without sorting, so the operation index is always 0 for this path.
        itemDataList.add(0, itemData);
        setSelectMore(liteGalleryViewData, itemDataList);
        liteGalleryViewData.setOperationItem(itemData);
        liteGalleryViewData.setOperationIndex(0);
        liteGalleryViewData.setOperation(1);
        liteGalleryDataLiveData.setValue(liteGalleryViewData);
    }

    /**
     * Configures the selection options in the gallery view data based on the provided item data.
     *
     * @param liteViewData     The view data containing gallery configurations.
     * @param liteItemDataList List of items to be selected.
     */
    private void setSelectMore(LiteGalleryViewData liteViewData, List<ItemData> liteItemDataList) {
        // Fifty or fewer items install the given list itself and hide the placeholder; 51 or more
        // switch to the truncated copy.
        if (liteItemDataList.size() > MAX_ITEM_SIZE) {
            final ItemData itemData = liteItemDataList.get(MAX_ITEM_SIZE);
            final ItemDataSelectMore selectMore = new ItemDataSelectMore();
            // Placeholder size comes from a different pair of dimension resources on inward-fold
            // products.
            selectMore.setMoreImageWidth(CustomConfigurationUtil.isInwardFoldProductV()
                    ? AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2) :
                    AppUtil.getDimensionPixelSize(R.dimen.stents_lite_gallery_selsct_more_width));
            selectMore.setMoreImageHeight(CustomConfigurationUtil.isInwardFoldProductV()
                    ? AppUtil.getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2) :
                    AppUtil.getDimensionPixelSize(R.dimen.stents_lite_gallery_selsct_more_height));
            // The placeholder is keyed on the first hidden item, the one at index 50, taking its
            // id and MIME type.
            selectMore.setUniqueId(itemData.getUniqueId().get());
            selectMore.setMimeType(itemData.getMimeType());
            selectMore.setOrientation(orientationLiveData.getValue());
            final ArrayList<ItemData> list = new ArrayList<>();
            // A new list of the first 50 becomes the view's list, so the hidden items are no
            // longer held by the view data.
            list.addAll(liteItemDataList.subList(0, MAX_ITEM_SIZE));
            liteViewData.setShowSelectMore(true);
            liteViewData.setItemDataSelectMore(selectMore);
            liteViewData.setItemDataList(list);
        } else {
            liteViewData.setShowSelectMore(false);
            liteViewData.setItemDataList(liteItemDataList);
        }
    }

    /**
     * Refreshes the data for a given item by updating its properties.
     *
     * @param itemData     The item data to be updated.
     * @param newItemData  The new item data to be set.
     */
    private void refreshData(ItemData itemData, ItemData newItemData) {
        Logger.i(TAG, "repeat data arrive refresh");
        // Updates the existing object in place, keeping its identity, type and list position;
        // nothing is re-sorted or emitted here.
        itemData.setBitmap(newItemData.getBitmap().get());
        itemData.setUiType(uiTypeLiveData.getValue());
        itemData.setUiStyle(uiStyleLiveData.getValue());
        itemData.setOrientation(orientationLiveData.getValue());
        itemData.setMimeType(newItemData.getMimeType());
        itemData.setPath(newItemData.getPath().get());
        itemData.setContentRatio(newItemData.getContentRatio().get());
        itemData.setImageRatio(newItemData.getImageRatio().get());
        itemData.setIsHaveBigImage(newItemData.getIsHaveBigImage().get());
        // Id and title are overwritten too, so later deletes by id and title matches use the new
        // item's values.
        itemData.setUniqueId(newItemData.getUniqueId().get());
        itemData.setHash(newItemData.getHash());
        itemData.setTitle(newItemData.getTitle());
        itemData.setDataTaken(newItemData.getDataTaken());
        // The check uses the existing item's type, so only a type 0 item takes the new bitmap
        // orientation.
        if (itemData.getType() == 0) {
            itemData.setBitmapOrientation(newItemData.getBitmapOrientation().get());
        }
    }
}
