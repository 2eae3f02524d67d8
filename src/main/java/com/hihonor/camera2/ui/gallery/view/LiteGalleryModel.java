/*
 * Binds a HwRecyclerView strip of recent media to a LiteGalleryData model and keeps the strip, its
 * empty view, its edge masks and its fading edges in step with that model. The constructor only
 * looks up views. init() then sets the layout manager, adapter and decoration and registers
 * forever-observers on the model's LiveData, and onDestroy removes them again. Each item-data
 * change is turned into an adapter insert, delete or replace, and a copy of the adapter's list
 * goes back to the model. onPause raises a flag, and while it is set, onResume and each UI style
 * or type change reorder the data and re-check whether any thumbnail still exists.
 */
package com.hihonor.camera2.ui.gallery.view;

import format.StringFormatter;

import thumbnail.ThumbnailUtils;

import logging.DebugLogger;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera.controller.CameraActivity;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.storageservice.RealStorageService;
import com.hihonor.camera2.storageservice.StorageQuickThumbnailManager;
import com.hihonor.camera2.ui.deviceadapter.UiDataModel;
import com.hihonor.camera2.ui.deviceadapter.UiDesignData;
import com.hihonor.camera2.ui.element.AntiColorView;
import com.hihonor.camera2.ui.gallery.model.ItemData;
import com.hihonor.camera2.ui.gallery.model.LiteGalleryData;
import com.hihonor.camera2.ui.model.BaseUiModel;
import com.hihonor.camera2.ui.utils.UiUtil;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * used to update hnLiteGallery
 *
 */
public class LiteGalleryModel {
    private static final String TAG = "LiteGalleryModel";
    /**
     * queryMoreLiteData stops once the adapter holds more than this many items. With 50 items the
     * test 50 > 50 is false, so one more query still runs; with 51 it stops.
     */
    private static final int ITEM_MAX_NUMBER = 50;
    /**
     * Passed to canScrollVertically: -1 asks whether the list can still scroll toward its top, and
     * 1 asks whether it can scroll toward its bottom.
     */
    private static final int RECYCLEVIEW_SCROLL_TOP_DIRECTION = -1;
    private static final int RECYCLEVIEW_SCROLL_BOTTOM_DIRECTION = 1;
    /**
     * Built once in the constructor and never replaced. It is the source of every observed
     * LiveData, and onResume also registers it as the thumbnail callback.
     */
    private final LiteGalleryData mLiteGalleryData;
    private Context mContext;
    private RecyclerViewAdapter mRecyclerViewAdapter;
    private HwRecyclerView mRecyclerView;
    /**
     * Recomputed from the device orientation in updateLayoutManager and applied as the layout
     * manager's reverse-layout flag.
     */
    private boolean mIsReverse = false;
    private RelativeLayout mRecyclerViewLayout;
    private RelativeLayout mRelativeLayoutEmpty;
    private AntiColorView mSurfaceEdgeTopMask;
    private AntiColorView mSurfaceEdgeBottomMask;
    private AntiColorView mSurfaceEdgeLeftMask;
    private AntiColorView mSurfaceEdgeRightMask;
    private View mSurfaceEdgeTopGasket;
    private View mSurfaceEdgeBottomGasket;
    private View mSurfaceEdgeLeftGasket;
    private View mSurfaceEdgeRightGasket;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set by onPause and cleared only by updateDataOrder. While it is true, onResume and the UI
     * style and type observers check whether the gallery has become empty.
     */
    private boolean mIsNeedRefreshLiteGalleryData = false;
    private View mRootView;
    private FrameLayout mLiteGalleryFadingEdgeTop;
    private FrameLayout mLiteGalleryFadingEdgeBottom;
    private FrameLayout mLiteGalleryFadingEdgeLeft;
    private FrameLayout mLiteGalleryFadingEdgeRight;

    /**
     * Nothing is bound to the RecyclerView here beyond the scroll listener, so init() must run
     * before the adapter is used. scrollListener is a field initializer, so it is already assigned
     * when it is registered, even though it is declared further down.
     */
    public LiteGalleryModel(Context context, View rootView) {
        mContext = context;
        mRootView = rootView;
        mRecyclerView = mRootView.findViewById(R.id.recyclerview_lite_gallery);
        mRecyclerView.addOnScrollListener(scrollListener);
        mRelativeLayoutEmpty = mRootView.findViewById(R.id.empty_view);
        mRecyclerViewLayout = mRootView.findViewById(R.id.recycleview_layout);
        mSurfaceEdgeTopMask = mRootView.findViewById(R.id.surface_edge_top_mask);
        mSurfaceEdgeBottomMask = mRootView.findViewById(R.id.surface_edge_bottom_mask);
        mSurfaceEdgeLeftMask = mRootView.findViewById(R.id.surface_edge_left_mask);
        mSurfaceEdgeRightMask = mRootView.findViewById(R.id.surface_edge_right_mask);
        mSurfaceEdgeTopGasket = rootView.findViewById(R.id.surface_edge_top_gasket);
        mSurfaceEdgeBottomGasket = rootView.findViewById(R.id.surface_edge_bottom_gasket);
        mSurfaceEdgeLeftGasket = rootView.findViewById(R.id.surface_edge_left_gasket);
        mSurfaceEdgeRightGasket = rootView.findViewById(R.id.surface_edge_right_gasket);
        mLiteGalleryFadingEdgeTop = rootView.findViewById(R.id.lite_gallery_fading_edge_top);
        mLiteGalleryFadingEdgeBottom = rootView.findViewById(R.id.lite_gallery_fading_edge_bottom);
        mLiteGalleryFadingEdgeLeft = rootView.findViewById(R.id.lite_gallery_fading_edge_left);
        mLiteGalleryFadingEdgeRight = rootView.findViewById(R.id.lite_gallery_fading_edge_right);
        mLiteGalleryData = new LiteGalleryData(context);
        mLinearLayoutManager = new LinearLayoutManager(context);
    }

    /**
     * Set up the layout manager, adapter and item decoration, then register the live data observers
     */
    public void init() {
        // The list is horizontal only on inward-fold products whose current style is not FLIP, and
        // vertical everywhere else. mUiTypeObserver repeats the same rule when the UI type
        // changes.
        int currentOrientation;
        if (CustomConfigurationUtil.isInwardFoldProductV()
                && UiDataModel.getInstance().getCurrentUiStyle() != UiStyle.FLIP) {
            currentOrientation = RecyclerView.HORIZONTAL;
        } else {
            currentOrientation = RecyclerView.VERTICAL;
        }
        mLinearLayoutManager.setOrientation(currentOrientation);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewAdapter = new RecyclerViewAdapter(mContext, mLiteGalleryData);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        // Every item gets the same offsets: left 0, and bottom always the design bottom gap.
        // Inward-fold products get a right gap with top 0, and other products get a top gap with
        // right 0.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0,
                CustomConfigurationUtil.isInwardFoldProductV() ?
                        0 : UiDesignData.STENTS_LITE_GALLERY_ITEM_DISTANCE_TOP,
                CustomConfigurationUtil.isInwardFoldProductV() ?
                        UiDesignData.STENTS_LITE_GALLERY_ITEM_DISTANCE_RIGHT : 0,
                UiDesignData.STENTS_LITE_GALLERY_ITEM_DISTANCE_BOTTOM));

        // add live data observe
        mLiteGalleryData.getLiteGalleryDataLiveData().observeForever(mItemDataObserver);
        // Observers are registered only after the adapter exists, because several of them call
        // mRecyclerViewAdapter without a null check. The gallery-size LiveData is static on
        // UiDesignData rather than owned by the model.
        UiDesignData.getGallerySizeLiveData().observeForever(mGalleryWidthObserver);
        mLiteGalleryData.getUiStyleLiveData().observeForever(mUiStyleObserver);
        mLiteGalleryData.getOrientationLiveData().observeForever(mOrientationObserver);
        mLiteGalleryData.getUiTypeLiveData().observeForever(mUiTypeObserver);
        mLiteGalleryData.getItemSizeChangedLiveData().observeForever(mSizeChangedObserver);
        // In secure camera this stamps the entry time and clears the model before the strip first
        // shows anything.
        resetSecureCameraTime();
        setFlipStentsRecyclerViewPadding();
    }

    /**
     * Marks that the stored gallery may be stale, so the next resume or style or type change
     * re-checks it.
     */
    public void onPause() {
        mIsNeedRefreshLiteGalleryData = true;
    }

    /**
     * observeForever is not bound to a lifecycle, so every observer added in init must be removed
     * here, or the model would keep calling into this instance. The model's own cleanup runs last.
     */
    public void onDestroy() {
        if (mLiteGalleryData != null) {
            mLiteGalleryData.getOrientationLiveData().removeObserver(mOrientationObserver);
            mLiteGalleryData.getUiStyleLiveData().removeObserver(mUiStyleObserver);
            mLiteGalleryData.getLiteGalleryDataLiveData().removeObserver(mItemDataObserver);
            UiDesignData.getGallerySizeLiveData().removeObserver(mGalleryWidthObserver);
            mLiteGalleryData.getUiTypeLiveData().removeObserver(mUiTypeObserver);
            mLiteGalleryData.getItemSizeChangedLiveData().removeObserver(mSizeChangedObserver);
            mLiteGalleryData.onDestroy();
        }
    }

    /**
     * The adapter is null before init(), which is why the orientation sync is guarded. The
     * identity check only avoids reassigning the static video-thumbnail callback when it already
     * points at this model.
     */
    public void onResume() {
        Logger.i(TAG, "onResume");
        if (mRecyclerViewAdapter != null) {
            int orientation = BaseUiModel.from(mContext).getCurrentOrientation();
            mRecyclerViewAdapter.setOrientation(orientation);
        }
        if (mIsNeedRefreshLiteGalleryData) {
            // On the TAH full-stents layout the order is rebuilt first, which also clears the
            // refresh flag. The emptiness check below runs in either case.
            if (UiUtil.isTahFullStents(mContext)) {
                updateDataOrder();
            }

            clearLiteGalleryDataOnResume();
        }
        StorageQuickThumbnailManager.getInstance().registerThumbnailSetCallback(mLiteGalleryData);
        if (RealStorageService.videoThumbnailSetCallback != mLiteGalleryData) {
            RealStorageService.videoThumbnailSetCallback = mLiteGalleryData;
        }
    }

    /**
     * Each call creates a fresh single-thread executor. shutdown() lets the one queued task
     * finish, after which the thread ends, so no pool is kept between resumes.
     */
    private void clearLiteGalleryDataOnResume() {
        // Query in the background, then empty the view on the main thread if nothing is found
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(LiteGalleryModel.this::clearLiteGalleryDataIfNeedOnMainThread);
        executor.shutdown();
    }

    /**
     * This returns false for any context that is not a CameraActivity.
     */
    private boolean isSecureCamera() {
        boolean isSecureCamera = false;
        if (mContext instanceof CameraActivity) {
            isSecureCamera = ((CameraActivity) mContext).isSecureCameraIntent();
        }
        DebugLogger.log("LiteGalleryModel isSecureCamera: ", isSecureCamera, TAG);
        return isSecureCamera;
    }

    /**
     * Posted to the main thread by clearLiteGalleryDataIfNeedOnMainThread, because it changes view
     * visibility and clears the adapter.
     */
    private void setEmptyAndResetSecureCameraTime() {
        setLiteGalleryViewEmpty(true);
        resetSecureCameraTime();
    }

    /**
     * This synchronous variant is used from the style and type observers, so the content-resolver
     * query runs on the thread that delivers the LiveData. A null latest thumbnail means there is
     * nothing to show, so the strip switches to its empty view.
     */
    private void clearLiteGalleryDataIfNeed() {
        Bundle bundle = ActivityUtil.getCameraEnvironment(mContext).get(Bundle.class);
        if (ThumbnailUtils.queryLatestThumbnail(mContext.getContentResolver(), mContext, bundle) == null) {
            setLiteGalleryViewEmpty(true);
            resetSecureCameraTime();
        }
    }

    /**
     * The thumbnail query runs on the executor thread, and only the view change is handed to the
     * main thread. When a thumbnail is found, nothing happens.
     */
    private void clearLiteGalleryDataIfNeedOnMainThread() {
        Bundle bundle = ActivityUtil.getCameraEnvironment(mContext).get(Bundle.class);
        if (ThumbnailUtils.queryLatestThumbnail(mContext.getContentResolver(), mContext, bundle) == null) {
            HandlerThreadUtil.runOnMainThread(LiteGalleryModel.this::setEmptyAndResetSecureCameraTime);
        }
    }

    /*
    RecyclerView滑动监听
    */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Every scroll step re-evaluates which fading edges should show.
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            notifyRecycleViewFadingEdge();
        }

    };

    /**
     * Notify recycle view fading edge
     */
    private void notifyRecycleViewFadingEdge() {
        // When the list layout is GONE, the empty view is showing, and the fading edges are left
        // untouched.
        if (mRecyclerView == null || mRecyclerViewLayout == null || mRecyclerViewLayout.getVisibility() == View.GONE) {
            return;
        }
        // The bottom fade is visible only while content remains below, and the top fade only while
        // content remains above. A visibility is set only when it differs from the current one.
        if (!mRecyclerView.canScrollVertically(RECYCLEVIEW_SCROLL_BOTTOM_DIRECTION)) {
            if (mLiteGalleryFadingEdgeBottom != null && mLiteGalleryFadingEdgeBottom.getVisibility() != View.GONE) {
                mLiteGalleryFadingEdgeBottom.setVisibility(View.GONE);
            }
        } else {
            if (mLiteGalleryFadingEdgeBottom != null && mLiteGalleryFadingEdgeBottom.getVisibility() != View.VISIBLE) {
                mLiteGalleryFadingEdgeBottom.setVisibility(View.VISIBLE);
            }
        }
        if (!mRecyclerView.canScrollVertically(RECYCLEVIEW_SCROLL_TOP_DIRECTION)) {
            if (mLiteGalleryFadingEdgeTop != null && mLiteGalleryFadingEdgeTop.getVisibility() != View.GONE) {
                mLiteGalleryFadingEdgeTop.setVisibility(View.GONE);
            }
        } else {
            if (mLiteGalleryFadingEdgeTop != null && mLiteGalleryFadingEdgeTop.getVisibility() != View.VISIBLE) {
                mLiteGalleryFadingEdgeTop.setVisibility(View.VISIBLE);
            }
        }
        // The left and right fades depend only on the flip-stents style, not on the scroll
        // position.
        mLiteGalleryFadingEdgeRight.setVisibility(UiUtil.isFlipStentsUiStyle(mContext) ? View.VISIBLE : View.GONE);
        mLiteGalleryFadingEdgeLeft.setVisibility(UiUtil.isFlipStentsUiStyle(mContext) ? View.VISIBLE : View.GONE);
    }

    /**
     * Query more data unless the list already holds more than the maximum number of items
     */
    private void queryMoreLiteData() {
        // Triggered through mSizeChangedObserver whenever the model reports a change in item size.
        List<ItemData> itemDataList = mRecyclerViewAdapter.getItemDataList();
        Logger.i(TAG, "queryMoreData, current size " + itemDataList.size());
        if (itemDataList.size() > ITEM_MAX_NUMBER) {
            return;
        }
        mLiteGalleryData.queryMoreData();
    }

    /**
     * Hand a copy of the adapter's current items to the data model for refreshing
     */
    private void refreshLiteData() {
        List<ItemData> itemDataList = mRecyclerViewAdapter.getItemDataList();
        Logger.i(TAG, "refreshLiteData, current size " + itemDataList.size());
        // Passing a new ArrayList means the model does not hold the adapter's own list object. It
        // runs after every non-empty item-data change.
        mLiteGalleryData.refreshItemData(new ArrayList<>(itemDataList));
    }

    /**
     * Stops video playback in every item the adapter currently holds.
     */
    public void startRecoding() {
        for (ItemData itemData : mRecyclerViewAdapter.getItemDataList()) {
            itemData.stopPlayingVideo();
        }
    }

    /**
     * update data
     */
    public void updateData() {
        mLiteGalleryData.updateData();
    }

    /**
     * Clearing the flag here means later style or type changes skip the emptiness check until the
     * next onPause.
     */
    public void updateDataOrder() {
        Logger.i(TAG, "updateDataOrder");
        mLiteGalleryData.updateDataOrder();
        mIsNeedRefreshLiteGalleryData = false;
    }

    private void setFlipStentsRecyclerViewPadding() {
        // On flip stents, horizontal padding is added and clipToPadding is turned off, so items
        // are drawn into the padded area while scrolling. Other styles get zero padding and normal
        // clipping.
        int galleryPadding = UiUtil.isFlipStentsUiStyle(mContext) ? AppUtil.getDimensionPixelSize(R.dimen.stents_gallery_inter_button_small_size) : 0;
        mRecyclerView.setClipToPadding(!UiUtil.isFlipStentsUiStyle(mContext));
        mRecyclerView.setPadding(galleryPadding, 0, galleryPadding, 0);
    }

    /**
     * This does nothing outside secure camera. Inside it, the current time becomes the entry time
     * and the model's data is cleared.
     */
    private void resetSecureCameraTime() {
        if (isSecureCamera()) {
            Logger.i(TAG, "resetSecureCameraTime and clearLiteData in secure camera");
            long entrySecureCameraTime = System.currentTimeMillis();
            mLiteGalleryData.setIsSecureCamera(true);
            mLiteGalleryData.setEntrySecureCameraTime(entrySecureCameraTime);
            mLiteGalleryData.clearLiteData();
        }
    }

    /**
     * The empty view and the list layout always get opposite visibilities. Going empty also clears
     * the adapter, so stale items are not shown when the list reappears.
     */
    private void setLiteGalleryViewEmpty(boolean isEmpty) {
        if (isEmpty) {
            mRelativeLayoutEmpty.setVisibility(View.VISIBLE);
            mRecyclerViewLayout.setVisibility(View.GONE);
            if (mRecyclerViewAdapter != null) {
                mRecyclerViewAdapter.clearData();
            }
        } else {
            mRecyclerViewLayout.setVisibility(View.VISIBLE);
            mRelativeLayoutEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * update LayoutManager for recycleView
     *
     * @param orientation orientation
     */
    private void updateLayoutManager(int orientation) {
        // Rect full-display fold products reverse the list at 180 and 270 degrees, and other
        // devices at 90 and 180. For example, 90 gives true on a normal device but false on such a
        // fold product.
        if (CustomConfigurationUtil.isFoldProdRectFullDisp()) {
            mIsReverse = (orientation == 180) || (orientation == 270);
        } else {
            mIsReverse = (orientation == 90) || (orientation == 180);
        }
        mLinearLayoutManager.setReverseLayout(mIsReverse);
    }

    /**
     * The value itself is ignored. The query is posted to the RecyclerView's message queue instead
     * of running inside the LiveData callback.
     */
    private final Observer<LiteGalleryViewData> mSizeChangedObserver = galleryViewData -> mRecyclerView.post(new Runnable() {
        @Override
        public void run() {
            queryMoreLiteData();
        }
    });

    /**
     * A null size is ignored and leaves the adapter's previous size in place.
     */
    private final Observer<UiDesignData.GallerySize> mGalleryWidthObserver = galleryWidth -> {
        if (galleryWidth == null) {
            return;
        }
        mRecyclerViewAdapter.setGallerySize(galleryWidth);
    };

    /**
     * A null value clears the adapter, and operation -1 is ignored. An empty list shows the empty
     * view. Otherwise code 2 deletes, 1 inserts, 3 replaces the list and scrolls to the top, and 4
     * replaces it in place; any other code only refreshes the select-more state and the copy sent
     * back.
     */
    private final Observer<LiteGalleryViewData> mItemDataObserver = viewData -> {
        Logger.i(TAG, "itemDataObserver onChanged");
        if (viewData == null) {
            mRecyclerViewAdapter.clearData();
            return;
        }
        int operation = viewData.getOperation();
        if (operation == -1) {
            return;
        }
        List<ItemData> itemDataList = viewData.getItemDataList();
        if (itemDataList == null || itemDataList.isEmpty()) {
            Logger.i(TAG, "onChanged itemDataList is empty");
            setLiteGalleryViewEmpty(true);
        } else {
            setLiteGalleryViewEmpty(false);
            ItemData operationItem = viewData.getOperationItem();
            int operationIndex = viewData.getOperationIndex();
            StringFormatter.log("itemDataObserver onChanged ", operation, TAG);
            switch (operation) {
                case 2:
                    mRecyclerViewAdapter.notifyDataDelete(operationItem);
                    break;
                case 1:
                    // Inserting at index 0 scrolls to the top so the new first item is visible.
                    // The fading edges are recomputed in a posted runnable, after the scroll has
                    // been queued.
                    boolean isInsertFirstItem = operationIndex == 0;
                    if (isInsertFirstItem) {
                        mRecyclerView.scrollToPosition(0);
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyRecycleViewFadingEdge();
                            }
                        });
                    }
                    mRecyclerViewAdapter.notifyDataInsert(operationItem, operationIndex, isInsertFirstItem);
                    // Called after every insert, whatever the index.
                    mRecyclerViewAdapter.showMaxCount();
                    break;
                case 3:
                    mRecyclerView.scrollToPosition(0);
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyRecycleViewFadingEdge();
                        }
                    });
                    mRecyclerViewAdapter.notifyDataChanged(itemDataList);
                    break;
                case 4:
                    mRecyclerViewAdapter.notifyDataChanged(itemDataList);
                    break;
                default:
                    break;
            }
            Logger.i(TAG, "onChanged itemDataList operation " + operation + " ,operationIndex :" + operationIndex);
            // Applied for every non-empty change, whichever operation ran.
            mRecyclerViewAdapter.showSelectMore(viewData.isShowSelectMore(), viewData.getItemDataSelectMore());
            refreshLiteData();
        }
    };

    /**
     * A null orientation is ignored. Otherwise it updates the adapter, the reverse-layout flag and
     * the rotation of the empty view, in that order.
     */
    private final Observer<Integer> mOrientationObserver = orientation -> {
        Logger.i(TAG, "onChanged orientation" + orientation);
        if (orientation == null) {
            return;
        }
        mRecyclerViewAdapter.setOrientation(orientation);
        updateLayoutManager(orientation);
        updateViewLayout(orientation);
    };

    private final Observer<UiStyle> mUiStyleObserver = uiStyle -> {
        Logger.i(TAG, "onChanged UiStyle" + uiStyle);
        // When the data may be stale, the order is rebuilt only for the TAH full-stents and
        // flip-stents styles, while the emptiness check runs for any style.
        if (mIsNeedRefreshLiteGalleryData) {
            if (uiStyle == UiStyle.TAH_FULL_STENTS || uiStyle == UiStyle.FLIP_STENTS) {
                updateDataOrder();
            }
            clearLiteGalleryDataIfNeed();
        }
        mRecyclerViewAdapter.setUiStyle(uiStyle);
    };

    private final Observer<UiType> mUiTypeObserver = uiType -> {
        Logger.i(TAG, "onChanged uiType" + uiType);
        if (mIsNeedRefreshLiteGalleryData) {
            if (uiType == UiType.TAH_FULL && UiUtil.isTahFullStents(mContext)) {
                updateDataOrder();
            }
            clearLiteGalleryDataIfNeed();
        }
        // This uses the same horizontal-or-vertical rule as init(). The manager is set on the
        // RecyclerView again after the fading edges are recomputed.
        mLinearLayoutManager.setOrientation((CustomConfigurationUtil.isInwardFoldProductV()
                && UiDataModel.getInstance().getCurrentUiStyle() != UiStyle.FLIP) ? RecyclerView.HORIZONTAL
                : RecyclerView.VERTICAL);
        notifyRecycleViewFadingEdge();
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewAdapter.setUiType(uiType);
    };

    /**
     * The setters below only forward to the model. The view updates arrive back through the
     * observers registered in init().
     */
    public void setUiStyle(UiStyle uiStyle) {
        mLiteGalleryData.setUiStyle(uiStyle);
    }

    public void setOrientation(int orientation) {
        mLiteGalleryData.setOrientation(orientation);
    }

    public void setUiType(UiType uiType) {
        // Padding is recomputed before the model is told, because it depends on whether the style
        // is flip stents.
        setFlipStentsRecyclerViewPadding();
        mLiteGalleryData.setUiType(uiType);
    }

    /**
     * Show the surface edge masks and hide the gaskets, or the other way round
     */
    public void updateLiteGalleryMask(boolean isLifeGalleryEmpty) {
        if (isLifeGalleryEmpty) {
            mSurfaceEdgeTopMask.setVisibility(View.VISIBLE);
            mSurfaceEdgeBottomMask.setVisibility(View.VISIBLE);
            mSurfaceEdgeLeftMask.setVisibility(View.VISIBLE);
            mSurfaceEdgeRightMask.setVisibility(View.VISIBLE);

            mSurfaceEdgeTopGasket.setVisibility(View.GONE);
            mSurfaceEdgeBottomGasket.setVisibility(View.GONE);
            mSurfaceEdgeLeftGasket.setVisibility(View.GONE);
            mSurfaceEdgeRightGasket.setVisibility(View.GONE);
        } else {
            mSurfaceEdgeTopMask.setVisibility(View.GONE);
            mSurfaceEdgeBottomMask.setVisibility(View.GONE);
            mSurfaceEdgeLeftMask.setVisibility(View.GONE);
            mSurfaceEdgeRightMask.setVisibility(View.GONE);

            mSurfaceEdgeTopGasket.setVisibility(View.VISIBLE);
            mSurfaceEdgeBottomGasket.setVisibility(View.VISIBLE);
            mSurfaceEdgeLeftGasket.setVisibility(View.VISIBLE);
            mSurfaceEdgeRightGasket.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the empty view is rotated: 0 maps to 0, 90 to 270, 180 to 180 and 270 to 90. Any other
     * value leaves its rotation unchanged.
     */
    private void updateViewLayout(int orientation) {
        switch (orientation) {
            case 0 -> {
                mRelativeLayoutEmpty.setRotation(orientation);
            }
            case 90 -> {
                mRelativeLayoutEmpty.setRotation(360 - orientation);
            }
            case 180 -> {
                mRelativeLayoutEmpty.setRotation(orientation);
            }
            case 270 -> {
                mRelativeLayoutEmpty.setRotation(360 - orientation);
            }
            default -> {
                // No operation required
            }
        }
    }

    /**
     * Applies the same fixed offsets to every item, the first and last included.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpaceLeft;
        int mSpaceTop;
        int mSpaceRight;
        int mSpaceBottom;

        public SpaceItemDecoration(int l, int t, int r, int b) {
            mSpaceLeft = l;
            mSpaceTop = t;
            mSpaceRight = r;
            mSpaceBottom = b;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The super call zeroes the rectangle, and all four sides are then overwritten.
            super.getItemOffsets(outRect, view, parent, state);

            outRect.left = mSpaceLeft;
            outRect.right = mSpaceRight;
            outRect.top = mSpaceTop;
            outRect.bottom = mSpaceBottom;
        }
    }

}
