/*
 * Hands out media store uris prepared ahead of time for photos. prepareUri raises a pending flag
 * and passes the request to the UriPrepareThread base. generateUri turns a PendingProcessThumbnail
 * into a StorageUri, appends it to a FIFO queue, schedules its clean-up through uriManagerHandler
 * and wakes any waiters. getUri tries the queue head first; if that fails and a request is
 * pending, it waits on this object until onPendingProcessThumbnailAvaliable clears the flag, then
 * tries once more. A head entry is handed out only when its burst flag matches the caller's.
 */
package com.hihonor.camera2.storageservice;

import android.content.ContentResolver;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * the thread that Provide uri have created before
 *
 */
public class NormalUriPrepareThread extends UriPrepareThread {
    private static final String TAG = NormalUriPrepareThread.class.getSimpleName();

    private Queue<StorageUri> quickUriQueue = new LinkedList<StorageUri>();

    private boolean isRequestPending = false;

    private final Object requestObject = new Object();

    public NormalUriPrepareThread() {
        setName("NormalUriPrepareThread");
    }

    /**
     * instance
     */
    public static NormalUriPrepareThread instance() {
        // Holder idiom: the instance is created when UriPrepareThreadHolder is first loaded.
        return UriPrepareThreadHolder.instance;
    }

    /**
     * Returns the head only if it suits the request, otherwise null. A head that does not match
     * stays in place, and later entries are not examined.
     */
    private StorageUri accqurieStorageUri(boolean isBurstPhoto, String photoTag) {
        if (!quickUriQueue.isEmpty()) {
            Logger.i(TAG, "accqurieStorageUri");
            if (!isStorageUriMatching(isBurstPhoto, photoTag)) {
                return null;
            }

            StorageUri storageUri = quickUriQueue.poll();
            if (storageUri != null) {
                Logger.i(TAG, "storageUri is ready");
                // The uri now belongs to the caller, so its scheduled clean-up is cancelled.
                uriManagerHandler.removeCleanUriMessage(storageUri);
            }

            return storageUri;
        }
        return null;
    }

    @Override
    protected void generateUri(PendingProcessThumbnail pendingProcessThumbnail) {
        // createStorageUri may return null; then nothing is queued and no waiter is woken.
        StorageUri storageUri = createStorageUri(pendingProcessThumbnail);
        if (storageUri != null) {
            synchronized (this) {
                quickUriQueue.add(storageUri);
                // Each queued uri gets a clean-up message, which is cancelled only when getUri
                // takes the uri.
                uriManagerHandler.sendCleanUriMessage(storageUri);
                notifyAll();
            }
        }
    }

    @Override
    public synchronized StorageUri getUri(boolean isBurstPhoto, String photoTag) {
        Logger.v(TAG, "getUri");
        // Fast path: a matching uri that is already ready is returned without waiting.
        StorageUri storageUri = accqurieStorageUri(isBurstPhoto, photoTag);
        if (storageUri != null) {
            return storageUri;
        }

        synchronized (this) {
            // Waits only while a request is in flight. With none pending, the second attempt runs
            // at once and may return null.
            while (isRequestPending) {
                try {
                    Logger.i(TAG, "wait uri begin");
                    // Woken by notifyAll in generateUri or when the request completes. The loop
                    // re-checks the flag, and an interrupt ends the wait.
                    wait();
                } catch (InterruptedException ex) {
                    Logger.e(TAG, "InterruptedException, message is " + ex.getMessage());
                    // Restores the interrupt status so callers can see it, then leaves the loop
                    // for the final attempt.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // Second attempt after the wait; it returns null if the new head does not match or no uri
        // was produced.
        return accqurieStorageUri(isBurstPhoto, photoTag);
    }

    @Override
    protected boolean isStorageUriMatching(boolean isBurstPhoto, String photoTag) {
        // Looks only at the head. The only removal here happens through isUriQueueElementValid.
        StorageUri topObject = quickUriQueue.peek();
        // Burst callers need a head that exists, has a uri and is itself a burst entry. For single
        // callers an empty queue matches and the later poll returns null; only a burst head is
        // refused, and a null uri is not checked.
        if (isBurstPhoto) {
            if (topObject == null) {
                Logger.d(TAG, "Top object of quickUriQueue is null !");
                return false;
            }

            if (!isUriQueueElementValid(topObject, photoTag)) {
                return false;
            }

            if (!topObject.isBurstPhoto()) {
                Logger.d(TAG,
                        "Do not let burst capture photo use single capture photo storage uri");
                return false;
            }
        } else {
            if (topObject != null && topObject.isBurstPhoto()) {
                Logger.d(TAG,
                        "Do not let single capture photo use burst capture photo storage uri");
                return false;
            }
        }

        return true;
    }

    @Override
    protected boolean isUriQueueElementValid(@NonNull StorageUri topObject, String photoTag) {
        // A head without a uri is discarded and false is returned, so the next lookup sees the
        // following entry.
        if (topObject.getUri() == null) {
            Logger.d(TAG, "remove the top object of quickUriQueue");
            try {
                // remove() throws NoSuchElementException on an empty queue; it is caught and
                // logged.
                quickUriQueue.remove();
            } catch (NoSuchElementException ex) {
                Logger.e(TAG, "quickUriQueue is empty. " + ex.getMessage());
            } catch (Exception ex) {
                Logger.e(TAG, "quickUriQueue is empty. " + CameraUtil.getExceptionMessage(ex));
            }
            return false;
        }

        return true;
    }

    @Override
    protected void onPendingProcessThumbnailAvaliable(PendingProcessThumbnail thumbnail) {
        super.onPendingProcessThumbnailAvaliable(thumbnail);
        synchronized (this) {
            // must invoke after onPendingProcessThumbnailAvaliable
            isRequestPending = false;
            notifyAll();
        }
    }

    @Override
    public void prepareUri(ContentResolver resolver, int requestSize,
                           PendingProcessThumbnail pendingProcessThumbnail) {
        // The flag is raised before the request is handed to super.prepareUri.
        synchronized (this) {
            // Raising the flag first means a getUri that runs while the request is in progress
            // waits instead of returning null at once.
            isRequestPending = true;
        }
        super.prepareUri(resolver, requestSize, pendingProcessThumbnail);
    }

    private static class UriPrepareThreadHolder {
        private static NormalUriPrepareThread instance = new NormalUriPrepareThread();
    }
}
