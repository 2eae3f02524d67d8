/*
 * Prepares storage Uris for captured photos on a background thread. Callers pass items to
 * prepareUri, which corrects width and height for the orientation and puts each item on a bounded
 * queue. A loop inside PendingProcessThumbnailHandler, on its own HandlerThread, takes items one
 * at a time and hands each to the subclass's generateUri. generateUri can call createStorageUri,
 * which creates the Uri through Storage.newImage using the resolver stored by the latest
 * prepareUri call. finish ends the loop and both loopers, while onDestory only discards queued
 * work.
 */
package com.hihonor.camera2.storageservice;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.UriUtil;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class UriPrepareThread extends Thread {
    /**
     * Capacity of the pending queue: once 20 items are waiting, prepareUri's put blocks the caller
     * until the loop takes one.
     */
    private static final int LINK_BLOCK_QUEUE_NUM = 20;
    protected static final int TIME_WAIT_QUICK_THUMBNAIL_PREPARE_URI = 1000;
    protected static final int URI_CLEANUP_DELAY_TIME = 25000;
    private static final String TAG = UriPrepareThread.class.getSimpleName();
    protected LinkedBlockingQueue<PendingProcessThumbnail> pendingProcessThumbnailList =
            new LinkedBlockingQueue<>(LINK_BLOCK_QUEUE_NUM);
    protected UriManagerHandler uriManagerHandler;
    protected PendingProcessThumbnailHandler pendingProcessThumbnailHandler;
    /**
     * Written by finish on the caller's thread and read by the loop on the pending handler's
     * thread, so volatile makes the stop visible between items.
     */
    protected volatile boolean isStop = false;
    protected ContentResolver resolver;
    protected UriCleanUpListener uriCleanUpListener;

    /**
     * Both HandlerThreads start here, so the drain loop is already running and waiting in take()
     * by the time the constructor returns.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SC_START_IN_CTOR")
    public UriPrepareThread() {
        setUriCleanUpListener(new PostPhotoUriCleaner(AppUtil.getApplicationContext()));
        HandlerThread thread = new HandlerThread("UriPrepareThread");
        thread.start();
        pendingProcessThumbnailHandler = new PendingProcessThumbnailHandler(thread.getLooper());
        // This one empty message starts the drain loop; handleMessage does not return until isStop
        // is set, so this looper handles nothing else in the meantime.
        pendingProcessThumbnailHandler.sendMessage(Message.obtain());
        HandlerThread uriManagerThread = new HandlerThread("UriManagerThread");
        uriManagerThread.start();
        uriManagerHandler = new UriManagerHandler(uriManagerThread.getLooper(), this);
    }

    /**
     * Both sides must be positive; a width or height of 0 or less means no Uri is requested.
     */
    private boolean isImageSizeValid(PendingProcessThumbnail pendingProcessThumbnail) {
        if (pendingProcessThumbnail == null) {
            return false;
        }
        return pendingProcessThumbnail.getWidth() > 0 && pendingProcessThumbnail.getHeight() > 0;
    }

    /**
     * Default hooks accept every element and key; subclasses can narrow them.
     */
    protected boolean isUriQueueElementValid(StorageUri storageUri, String uriKey) {
        return true;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
    protected boolean isStorageUriMatching(boolean isForVideo, String uriKey) {
        return true;
    }

    /**
     * Blocks until an item arrives; an interrupt, as sent by finish, yields null, which
     * onPendingProcessThumbnailAvaliable logs and skips.
     */
    private PendingProcessThumbnail pollingPendingProcessThumbnailData() {
        try {
            Logger.i(TAG, "pendingProcessThumbnailList.take() begin");
            PendingProcessThumbnail pendingProcessThumbnail = pendingProcessThumbnailList.take();
            Logger.i(TAG, "pendingProcessThumbnailList.take() end");
            return pendingProcessThumbnail;
        } catch (InterruptedException interruptedException) {
            Logger.w(TAG, "pendingProcessThumbnailList.take() excpetion is " + interruptedException.getMessage());
            return null;
        }
    }

    /**
     * Uses the same monitor as setUriCleanUpListener and finish, so the listener can't be swapped
     * during a delete; a null StorageUri or Uri is only logged.
     */
    protected synchronized void cleanUpStorageUri(StorageUri storageUri) {
        if (storageUri == null) {
            Logger.e(TAG, "storageUri is null");
        } else {
            Uri uri = storageUri.getUri();
            if (uri == null) {
                Logger.e(TAG, "uri is null");
            } else {
                if (uriCleanUpListener != null) {
                    uriCleanUpListener.deleteUri(uri);
                }
                Logger.i(TAG, "cleanUpStorageUri, uri is " + uri + ", uri key is " + storageUri.getUriKey());
            }
        }
    }

    /**
     * A Uri is requested only for a valid size. If none results, a burst item still gets a
     * StorageUri wrapping a null Uri (for example a 0x0 burst frame), while a single capture gets
     * null.
     */
    protected StorageUri createStorageUri(PendingProcessThumbnail pendingProcessThumbnail) {
        if (pendingProcessThumbnail == null) {
            Logger.e(TAG, "pendingProcessThumbnail is null.");
            return null;
        }

        Uri photoUri = null;
        if (isImageSizeValid(pendingProcessThumbnail)) {
            photoUri = Storage.newImage(resolver, pendingProcessThumbnail);
        }
        StorageUri storageUri = new StorageUri(photoUri, pendingProcessThumbnail);
        if (photoUri == null) {
            if (pendingProcessThumbnail.isBurst()) {
                Logger.i(TAG, "generateUri failed");
                return storageUri;
            }
            Logger.d(TAG, "single capture generateUri failed");
            return null;
        }
        Logger.i(TAG, "createStorageUri uri :" + StringUtil.desensitizeText(photoUri.toString(), "URI"));
        return storageUri;
    }

    protected abstract void generateUri(PendingProcessThumbnail pendingProcessThumbnail);

    protected void onPendingProcessThumbnailAvaliable(PendingProcessThumbnail pendingProcessThumbnail) {
        if (pendingProcessThumbnail == null) {
            Logger.e(TAG, "pendingProcessThumbnail is null");
            return;
        }
        Log log = Log.begin(TAG, "generateUri");
        generateUri(pendingProcessThumbnail);
        log.end();
    }

    public void prepareUri(ContentResolver contentResolver, int orientation, PendingProcessThumbnail pendingProcessThumbnail) {
        if (pendingProcessThumbnail == null) {
            return;
        }
        int width = pendingProcessThumbnail.getWidth();
        int height = pendingProcessThumbnail.getHeight();
        Log log = Log.begin(TAG, "prepareUri");
        // Swaps the sides for 90 and 270, so 4000x3000 at 90 becomes 3000x4000; 0 and 180 leave
        // them as they are. The passed item is changed in place.
        if (orientation % 180 != 0) {
            pendingProcessThumbnail.setWidth(height);
            pendingProcessThumbnail.setHeight(width);
        }
        // The latest caller's resolver is the one createStorageUri later uses on the loop thread.
        resolver = contentResolver;
        try {
            // Blocks while the queue is full; if interrupted, the item is dropped.
            pendingProcessThumbnailList.put(pendingProcessThumbnail);
        } catch (InterruptedException e) {
            Logger.e(TAG, "pendingProcessThumbnailList is full");
        }
        log.end();
    }

    public abstract StorageUri getUri(boolean isForVideo, String uriKey);

    /**
     * The loop checks isStop only between items, so a thread blocked in take() is interrupted and
     * both looper threads are quit.
     */
    public synchronized void finish() {
        isStop = true;
        // Wakes any thread waiting on this object's monitor so it can see isStop.
        notifyAll();
        if (pendingProcessThumbnailHandler != null) {
            pendingProcessThumbnailHandler.getLooper().quit();
            // quit alone would not end the loop, because handleMessage never returns to the
            // looper; interrupting its thread breaks take() so the loop can check isStop.
            pendingProcessThumbnailHandler.getLooper().getThread().interrupt();
        }
        if (uriManagerHandler != null) {
            uriManagerHandler.getLooper().quit();
        }
    }

    public synchronized void setUriCleanUpListener(UriCleanUpListener uriCleanUpListener) {
        this.uriCleanUpListener = uriCleanUpListener;
    }

    /**
     * Discards queued items and pending messages but leaves isStop unset, so the loop keeps
     * waiting for new work; finish is what ends the threads.
     */
    public synchronized void onDestory() {
        resolver = null;
        if (pendingProcessThumbnailList != null) {
            pendingProcessThumbnailList.clear();
        }
        if (pendingProcessThumbnailHandler != null) {
            pendingProcessThumbnailHandler.removeCallbacksAndMessages(null);
        }
        if (uriManagerHandler != null) {
            uriManagerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Deletes a prepared Uri; the constructor installs PostPhotoUriCleaner, and
     * setUriCleanUpListener can replace it.
     */
    interface UriCleanUpListener {
        void deleteUri(Uri uri);
    }

    class PendingProcessThumbnailHandler extends Handler {
        PendingProcessThumbnailHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            while (!isStop) {
                PendingProcessThumbnail pendingProcessThumbnail = pollingPendingProcessThumbnailData();
                onPendingProcessThumbnailAvaliable(pendingProcessThumbnail);
                // Photo saving is marked finished each time the queue empties, including after a
                // null item caused by an interrupt.
                if (pendingProcessThumbnailList.isEmpty()) {
                    UriUtil.setPhotoSaving(false);
                }
            }
        }
    }
}
