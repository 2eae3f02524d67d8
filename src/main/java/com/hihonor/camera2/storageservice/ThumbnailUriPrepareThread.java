/*
 * Keeps reserved StorageUri objects keyed by capture title so the thumbnail path can claim the Uri
 * prepared for its photo. generateUri builds an entry, stores it under its key, schedules a
 * delayed clean-up through uriManagerHandler and wakes waiters. getUri finds the key or waits up
 * to one second for it, checks burst versus single compatibility, and claims the entry by
 * cancelling its clean-up and removing it from the map. An entry nobody claims in time reaches
 * cleanUpStorageUri from the handler; this object's monitor guards the map and serves as the
 * wait/notify lock.
 */
package com.hihonor.camera2.storageservice;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.JpegFileNameUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.radar.CameraBusinessRadar;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

import java.util.ConcurrentModificationException;
import java.util.Map;

/**
 * 缩略图的Uri路径线程
 *
 */
public class ThumbnailUriPrepareThread extends UriPrepareThread {
    private static final String TAG = "OSGI_NCAM_"
            + ThumbnailUriPrepareThread.class.getSimpleName();

    /**
     * Holder idiom: the shared instance is created on the first call to instance(). The
     * constructor is public, so other instances with their own maps can still exist.
     */
    private static class UriPrepareThreadHolder {
        private static ThumbnailUriPrepareThread instance = new ThumbnailUriPrepareThread();
    }

    /**
     * ArrayMap is not thread-safe; writes happen in methods or blocks synchronized on this. Keys
     * are uriKey values, which for burst frames are the title cut before _BURST.
     */
    private Map<String, StorageUri> thumbnailUriMap = new ArrayMap<>();

    public ThumbnailUriPrepareThread() {
        setName("ThumbnailUriPrepareThread");
    }

    /**
     * 获取 ThumbnailUriPrepareThread 实例
     *
     * @return 实例
     */
    public static ThumbnailUriPrepareThread instance() {
        return UriPrepareThreadHolder.instance;
    }

    /**
     * Cancels the pending clean-up message before removing the entry, so the handler cannot clean
     * a Uri that has just been handed out. Returns null when the title is empty or absent.
     */
    private StorageUri accqurieStorageUri(String title) {
        StorageUri storageUri = getStorageUri(title);
        if (storageUri != null) {
            // remove clean up uri message now.
            uriManagerHandler.removeCleanUriMessage(storageUri);
            // remove uri from uri list
            removeStorageUri(storageUri);
        }
        return storageUri;
    }

    private StorageUri getStorageUri(String title) {
        if (TextUtils.isEmpty(title)) {
            Logger.e(TAG, "title is null");
            return null;
        }
        StorageUri storageUri = thumbnailUriMap.get(title);
        if (storageUri == null) {
            Logger.e(TAG, "storageUri is null");
        }
        return storageUri;
    }

    private void removeStorageUri(StorageUri storageUri) {
        // Removes by uriKey rather than by the lookup title; a null result means the entry was
        // already gone.
        if (thumbnailUriMap.remove(storageUri.getUriKey()) == null) {
            Logger.e(TAG,
                    "remove StorageUri failed, uri is " + storageUri.getUri() + ", uri key is "
                            + storageUri.getUriKey());
        }
    }

    @Override
    public synchronized void cleanUpStorageUri(StorageUri storageUri) {
        if (storageUri != null) {
            // Runs from the delayed clean-up message; when the Uri already maps to an existing
            // file the photo was saved and the superclass clean-up is skipped.
            String path = Util.picUri2Path(resolver, storageUri.getUri());
            if (!FileUtil.isFileExist(path)) {
                super.cleanUpStorageUri(storageUri);
            } else {
                Logger.i(TAG, "File is already saved,do not need cleanUpStorageUri." + path);
            }
            // Burst entries stay in the map after clean-up, while single-capture entries are
            // dropped.
            if (storageUri.isBurstPhoto()) {
                Logger.i(TAG, "Don't clean storageUri for burst capture");
                return;
            }
            removeStorageUri(storageUri);
        } else {
            Logger.e(TAG, "storageUri is null");
        }
    }

    @Override
    @SuppressWarnings("UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR")
    protected void generateUri(@NonNull PendingProcessThumbnail pendingThumbnail) {
        // Single captures use the title unchanged as the key.
        String uriKey = pendingThumbnail.getTitle();
        if (pendingThumbnail.isBurst()) {
            if (!TextUtils.isEmpty(pendingThumbnail.getTitle())) {
                // Burst titles must contain _BURST, and the part before it must contain an
                // underscore. For title A_B_BURST001 the key becomes A_B and the title is
                // rewritten to A plus _BURST001, giving A_BURST001.
                uriKey = pendingThumbnail.getTitle().substring(0, //去掉index后缀
                        pendingThumbnail.getTitle().lastIndexOf("_BURST"));
                Logger.i(TAG, "generateUri,burst capture, thumbnail uri key is " + uriKey);
                //去掉index的前缀
                pendingThumbnail.setTitle(uriKey.substring(0, uriKey.lastIndexOf('_'))
                        + pendingThumbnail.getTitle()
                        .substring(pendingThumbnail.getTitle().lastIndexOf("_BURST")));
                Logger.i(TAG, "generateUri,burst capture, title is " + pendingThumbnail.getTitle());
            }
        } else {
            Logger.i(TAG, "generateUri,single capture title is " + pendingThumbnail.getTitle());
        }
        StorageUri storageUri = createStorageUri(pendingThumbnail);
        if (storageUri != null) {
            // Publishing under the monitor lets getUri, waiting on the same monitor, see the put,
            // and notifyAll then wakes it.
            synchronized (this) {
                storageUri.setUriKey(uriKey);
                this.thumbnailUriMap.put(uriKey, storageUri);
                // Keys on the dump photo name list get no delayed clean-up message, so their
                // entries stay in the map until claimed.
                if (!JpegFileNameUtil.getDumpPhotoNameList().contains(uriKey)) {
                    Logger.i(TAG, uriKey + " is not dune Picture, send clean up message");
                    // Send message to clean unused uri later.
                    uriManagerHandler.sendCleanUriMessage(storageUri);
                } else {
                    Logger.i(TAG, uriKey + " is dune Picture, do not send clean up message");
                }
                notifyAll();
            }
        }
    }

    @SuppressWarnings("WA_NOT_IN_LOOP")
    @Override
    public synchronized StorageUri getUri(boolean isBurst, String title) {
        Logger.i(TAG, "getUri, title is " + title);
        if (thumbnailUriMap.containsKey(title)) {
            if (!isStorageUriMatching(isBurst, title)) {
                return null;
            }
            Logger.i(TAG, "uri is ready");
            return accqurieStorageUri(title);
        } else {
            if (!thumbnailUriMap.containsKey(title)) {
                try {
                    Logger.i(TAG, "wait uri begin");
                    // Waits at most 1000 ms and rechecks only once; any notifyAll, even one for a
                    // different key, ends the wait early. The radar report after it is logged on
                    // every return from wait, whether or not the key arrived.
                    wait(1000);
                    CameraBusinessRadar.saveRadarWithLog("103", "1108", "SS2007", 65,
                            "ReportQuickThumbnailTimeout, "
                                    + "Quick Thumbnail timeout after real Data");
                } catch (InterruptedException e) {
                    Logger.e(TAG, "wait uri exception:" + e.getMessage());
                }
            }
            if (thumbnailUriMap.containsKey(title)) {
                if (!isStorageUriMatching(isBurst, title)) {
                    return null;
                }
                Logger.i(TAG, "wait uri end,uri is ready");
                return accqurieStorageUri(title);
            }
        }
        return null;
    }

    @Override
    protected boolean isStorageUriMatching(boolean isBurst, String title) {
        // Burst requests need an entry with a non-null Uri that was itself created for a burst;
        // single requests accept anything except a burst entry, including a missing one.
        StorageUri storageUri = getStorageUri(title);
        if (isBurst) {
            if (storageUri == null) {
                Logger.d(TAG, "storageUri is null !");
                return false;
            }
            if (!isUriQueueElementValid(storageUri, title)) {
                return false;
            }
            if (!storageUri.isBurstPhoto()) {
                Logger.d(TAG, "Do not let burst capture photo use single capture photo storage uri");
                return false;
            }
        } else {
            if (storageUri != null && storageUri.isBurstPhoto()) {
                Logger.d(TAG, "Do not let single capture photo use burst capture photo storage uri");
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean isUriQueueElementValid(StorageUri storageUri, String title) {
        if (storageUri == null) {
            return false;
        }
        // An entry whose Uri is null is dropped by title and reported invalid; every path through
        // the catch blocks also returns false.
        if (storageUri.getUri() == null) {
            try {
                thumbnailUriMap.remove(title);
                return false;
            } catch (ConcurrentModificationException ex) {
                Logger.e(TAG, "ConcurrentModificationException. " + CameraUtil.getExceptionMessage(ex));
            } catch (UnsupportedOperationException ex) {
                Logger.e(TAG, "UnsupportedOperationException. " + CameraUtil.getExceptionMessage(ex));
            } catch (Exception ex) {
                Logger.e(TAG, "thumbnailUriMap is empty. " + CameraUtil.getExceptionMessage(ex));
            }
            return false;
        }
        return true;
    }
}
