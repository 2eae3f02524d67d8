/*
 * Singleton front end to the bound RealStorageService. A caller first binds it with a Context.
 * Image, raw and video save requests are then passed through to the service. Calls that need the
 * service or the context return without effect, or yield 0 or null, while either is unset. The
 * service reports back through one listener object, which broadcasts new media by MIME type, fans
 * results out to registered save-finished and queue-full listeners, and records magic moment
 * progress and timing. The expected order is bindMediaSaveService, then save calls, then
 * unbindMediaSaveService, which detaches the listener and clears the service and the context.
 */
package com.hihonor.camera2.storageservice;

import logging.DebugLogger;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.camera2.DngCreator;
import android.net.Uri;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.core.CaptureImage;
import com.hihonor.camera2.functionbase.OnUriGeneratedCallback;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.FrameNumberUtil;
import com.hihonor.camera2.utils.MediaNameUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * the manager of MediaSaveManager
 *
 */
public class MediaSaveManager {
    private static final String TAG = "HnCamera2MediaSaveManager";

    /**
     * Created lazily by instance() and shared by every caller in the process.
     */
    private static MediaSaveManager instance = null;

    /**
     * values for "index" param for onMagicMomentSaved
     */
    private static final int INDEX_FIRST = 1;

    /**
     * Minimum photo count for isMagicMomentVideoSaved to return true.
     */
    private static final int MIN_WONDERFUL_MOMENT = 1;

    /**
     * Tested with startsWith, so any image subtype such as image/jpeg is broadcast as a picture.
     */
    private static final String MIME_TYPE = "image/";

    /**
     * Also a prefix test, reached only after the image prefix has failed.
     */
    private static final String MIME_TYPE_VIDEO = "video/mp4";

    // The shortest recording time that is meaningful to magic moment video
    private static final int MIN_RECORD_TIME = 15 * 1000;

    /**
     * Guards mediaSaveFinishedListeners, including its lazy creation on the first add.
     */
    private final Object saveFinishedListenersLock = new Object();

    /**
     * Guards saveQueueFullListeners in the same way, covering creation, iteration and removal.
     */
    private final Object queueFullListenersLock = new Object();

    private List<MediaSaveFinishedListener> mediaSaveFinishedListeners;

    private List<OnQueueFullListener> saveQueueFullListeners;

    /**
     * Last status pushed by onQueueStatus, replayed to each listener as it registers; it stays
     * false until the service first reports.
     */
    private boolean isQueueFull = false;

    /**
     * When true, storeImageAync holds the request in voicePhotoImageSaveRequest instead of
     * queueing it.
     */
    private boolean isStoreImageInterceptor = false;

    /**
     * Set to true by onMagicMomentSaved when the photo with count 1 is stored; only the public
     * setter can clear it.
     */
    private boolean isMagicMomentPictureSaved = false;

    private RealStorageService.ImageSaveRequest voicePhotoImageSaveRequest;

    /**
     * Non-null only from onServiceConnected until disconnect or unbindMediaSaveService.
     */
    private RealStorageService mediaSaveService;

    /**
     * Set by bindMediaSaveService and cleared by unbindMediaSaveService; supplies the content
     * resolver and the broadcast context.
     */
    private Context context;

    private long magicMomentPhotoCnt;

    /**
     * Base for the total save time report; the elapsed time is the end time minus this value.
     */
    private long saveMagicMomentPictureStartTime;

    /**
     * Single callback object, handed to the service on connect and detached on disconnect or
     * unbind.
     */
    private RealStorageService.Listener onMediaSaveServiceListener =
            new RealStorageService.Listener() {
                @Override
                public void onMediaSaved(Uri uri, int saveId) {
                    // Without a context there is no resolver to read the MIME type, so nothing is
                    // broadcast and no listener is told.
                    if (context == null || uri == null) {
                        return;
                    }

                    // The MIME type comes from the content provider and selects a picture
                    // broadcast, a video broadcast or only an error log.
                    String type = context.getContentResolver().getType(uri);
                    if (StringUtil.isEmptyString(type)) {
                        Logger.e(TAG, "Unknown new media with empty MIME type");
                    } else if (type.startsWith(MIME_TYPE)) {
                        Util.broadcastNewPicture(context, uri);
                    } else if (type.startsWith(MIME_TYPE_VIDEO)) {
                        Util.broadcastNewVideo(context, uri);
                    } else {
                        Logger.e(TAG, String.format(Locale.ENGLISH,
                                "Unknown new media with MIME type: %s, uri: %s",
                                type, uri.getPath()));
                    }

                    // Iteration runs over a copy, so a listener that adds or removes listeners
                    // inside its callback changes the real list without disturbing this loop; the
                    // lock is reentrant.
                    ArrayList<MediaSaveFinishedListener> mediaSaveListenerCloneArrayList;
                    synchronized (saveFinishedListenersLock) {
                        // A null list means no listener was ever added; returning here also skips
                        // the trailing log.
                        if (mediaSaveFinishedListeners == null) {
                            return;
                        }
                        mediaSaveListenerCloneArrayList =
                                new ArrayList<MediaSaveFinishedListener>();
                        mediaSaveListenerCloneArrayList.addAll(mediaSaveFinishedListeners);

                        for (MediaSaveFinishedListener listener :
                                mediaSaveListenerCloneArrayList) {
                            if (listener != null) {
                                listener.onMediaSaveFinished(uri, saveId);
                            }
                        }
                    }

                    Logger.d(TAG, "CaptureEvent: onMediaSaved.");
                }

                @Override
                public void onQueueStatus(boolean full) {
                    DebugLogger.logBoolean("CaptureEvent onQueueStatus callback, full = ", full, TAG);
                    // Stored before notifying so that listeners added later still receive this
                    // value from addQueueFullListener.
                    isQueueFull = full;
                    synchronized (queueFullListenersLock) {
                        if (saveQueueFullListeners == null) {
                            return;
                        }

                        for (OnQueueFullListener listener : saveQueueFullListeners) {
                            if (listener != null) {
                                listener.onnQueueFullStatus(full);
                            }
                        }
                    }
                }

                @Override
                public void onMagicMomentSaved(int count, int total, Uri uri) {
                    // report the uri id of each MagicMoment photo after storage thread saves it successfully
                    if (uri != null) {
                        ReporterWrap.reportMagicMomentSavePicture(ContentUris.parseId(uri));
                    }

                    // count is 1-based, so the first stored photo marks the magic moment picture
                    // as saved.
                    if (count == INDEX_FIRST) {
                        setMagicMomentPictureSaved(true);
                    }

                    // Example: with a start time of 1000 and the last photo (count == total == 5)
                    // stored at 4500, 3500 ms is reported together with total 5.
                    if (count == total) {
                        final long saveEndTime = System.currentTimeMillis();
                        // Report the total time after storage thread saves all MagicMoment photos
                        // successfully
                        ReporterWrap.reportMagicMomentSavePictureTime(saveEndTime - saveMagicMomentPictureStartTime, total);
                    }
                }
            };

    /**
     * Only a RealStorageService.LocalBinder is accepted; any other binder type leaves
     * mediaSaveService null.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.v(TAG, "ServiceConnection : onServiceDisconnected");
            // The listener is detached before the reference is dropped, so the service no longer
            // calls back into this manager.
            if (null != mediaSaveService) {
                mediaSaveService.setListener(null);
                mediaSaveService = null;
            }
        }

        @Override
        public void onServiceConnected(@NonNull ComponentName componentName,
                                       @NonNull IBinder service) {
            Logger.v(TAG, "ServiceConnection : onServiceConnected");
            if (service instanceof RealStorageService.LocalBinder) {
                mediaSaveService = ((RealStorageService.LocalBinder) service).getService();
                mediaSaveService.setListener(onMediaSaveServiceListener);
            }
        }
    };

    private MediaSaveManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized MediaSaveManager instance() {
        if (instance == null) {
            instance = new MediaSaveManager();
        }

        return instance;
    }

    /**
     * Add the MediaSaveFinishedListener.
     *
     * @param listener MediaSaveFinishedListener
     */
    public void addMediaSaveFinishedListener(MediaSaveFinishedListener listener) {
        // Null listeners are ignored, and a listener that is already registered (by equals) is not
        // added twice.
        if (listener == null) {
            return;
        }

        synchronized (saveFinishedListenersLock) {
            if (mediaSaveFinishedListeners == null) {
                mediaSaveFinishedListeners = new ArrayList<MediaSaveFinishedListener>();
            }
            if (!mediaSaveFinishedListeners.contains(listener)) {
                mediaSaveFinishedListeners.add(listener);
            }
        }
    }

    /**
     * Add the OnQueueFullListener.
     *
     * @param listener OnQueueFullListener
     */
    public void addQueueFullListener(OnQueueFullListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (queueFullListenersLock) {
            if (saveQueueFullListeners == null) {
                saveQueueFullListeners = new ArrayList<OnQueueFullListener>();
            }
            if (!saveQueueFullListeners.contains(listener)) {
                saveQueueFullListeners.add(listener);
            }
        }

        // Runs outside the lock and reports the last known queue state at once, even if the
        // listener was already registered.
        listener.onnQueueFullStatus(isQueueFull);
    }

    /**
     * Stores the context and requests binding. mediaSaveService is set only later, in
     * onServiceConnected, so save calls made right after this return without effect until then.
     */
    public void bindMediaSaveService(Context activity) {
        Logger.v(TAG, "bindMediaSaveService");
        if (activity == null) {
            Logger.e(TAG, "context is null");
            return;
        }

        this.context = activity;

        Intent serviceIntent = new Intent(activity, RealStorageService.class);
        try {
            // BIND_AUTO_CREATE starts the service if it is not already running.
            activity.bindService(serviceIntent, connection,
                    Context.BIND_AUTO_CREATE);
        } catch (ActivityNotFoundException ex) {
            Logger.e(TAG, CameraUtil.getExceptionMessage(ex));
        }
    }

    public int getRemainSaveTaskCount() {
        // Returns 0 while disconnected, the same value as an empty queue.
        if (mediaSaveService == null) {
            return 0;
        }

        return mediaSaveService.getRemainSaveTaskCount();
    }

    public String getTempVideoFilePath() {
        // Returns null while no service is connected.
        if (mediaSaveService == null) {
            return null;
        }

        return mediaSaveService.getTempVideoFilePath();
    }

    /**
     * Returns true if the magic moment picture is saved.
     *
     * @return true if the magic moment picture is saved.
     */
    public boolean isMagicMomentPictureSaved() {
        return isMagicMomentPictureSaved;
    }

    /**
     * Returns true if the magic moment video should be saved.
     *
     * @param recordingTimeMs the final recording time of video in milliseconds.
     * @return true if the magic moment video should be saved.
     */
    public boolean isMagicMomentVideoSaved(int recordingTimeMs) {
        // Both conditions are required, with MIN_RECORD_TIME equal to 15000 ms. Example: 2 photos
        // and 16000 ms give true, 2 photos and 14999 ms give false, and 0 photos give false at any
        // length.
        return magicMomentPhotoCnt >= MIN_WONDERFUL_MOMENT &&
                recordingTimeMs >= MIN_RECORD_TIME;
    }

    /**
     * Remove MediaSaveFinishedListener.
     *
     * @param listener MediaSaveFinishedListener
     */
    public void removeMediaSaveFinishedListener(MediaSaveFinishedListener listener) {
        synchronized (saveFinishedListenersLock) {
            if (mediaSaveFinishedListeners == null) {
                return;
            }

            // Removing a listener that was never added changes nothing.
            mediaSaveFinishedListeners.remove(listener);
        }
    }

    /**
     * Remove OnQueueFullListener.
     *
     * @param listener OnQueueFullListener
     */
    public void removeQueueFullListener(OnQueueFullListener listener) {
        synchronized (queueFullListenersLock) {
            if (saveQueueFullListeners == null) {
                return;
            }

            saveQueueFullListeners.remove(listener);
        }
    }

    /**
     * Record the number of magic moment photos.
     *
     * @param photoCount number of photos
     */
    public void setMagicMomentPhotoCnt(long photoCount) {
        this.magicMomentPhotoCnt = photoCount;
    }

    public void setMagicMomentPictureSaved(boolean isMagicMomentSaved) {
        isMagicMomentPictureSaved = isMagicMomentSaved;
    }

    /**
     * Read when the last magic moment photo is reported, so it has to be set before that save
     * finishes.
     */
    public void setSaveMagicMomentPictureStartTime(long startTime) {
        saveMagicMomentPictureStartTime = startTime;
    }

    /**
     * Indicates whether images are held back until storeImageAfterInterceptor is called.
     *
     * @param isInterceptor whether images are held back.
     */
    public void setStoreImageInterceptor(boolean isInterceptor) {
        isStoreImageInterceptor = isInterceptor;
    }

    public void setTempVideoFilePath(String tempFilePath) {
        // Ignored while disconnected, so the path is dropped, not kept for later.
        if (mediaSaveService == null) {
            return;
        }

        mediaSaveService.setTempVideoFilePath(tempFilePath);
    }

    public void storeImageAfterInterceptor(RealStorageService.PictureSavedCallback callback) {
        // Does nothing unless a request was intercepted and the service is connected.
        if (voicePhotoImageSaveRequest == null || mediaSaveService == null) {
            return;
        }

        // The callback is attached before queueing so that the service sees it when the task runs.
        voicePhotoImageSaveRequest.pictureSavedCallback = callback;
        mediaSaveService.addImageSaveTask(voicePhotoImageSaveRequest);
    }

    /**
     * Store the jpeg image.
     *
     * @param request the request of ImageSave.
     */
    public void storeImageAync(RealStorageService.ImageSaveRequest request) {
        // Requests that arrive before the service connects are dropped, not buffered.
        if (context == null || mediaSaveService == null) {
            return;
        }

        // A date of 0 counts as unset. It is filled with the current time, so the default title
        // below is built from that same timestamp.
        if (request.getDate() == 0) {
            request.setDate(System.currentTimeMillis());
        }

        if (StringUtil.isEmptyString(request.getTitle())) {
            request.setTitle(MediaNameUtil.createJpegName(request.getDate()));
        }
        Logger.d(TAG, "storage image title is " + request.getTitle());
        Logger.d(TAG, "storage image savePath is " + request.getSavePath());
        // The resolver is set before the branch, so an intercepted request is already complete
        // when storeImageAfterInterceptor queues it.
        request.setCr(context.getContentResolver());
        if (isStoreImageInterceptor) {
            //Intercept the voice photo
            FrameNumberUtil.processJpegFrameNum(request.getFrameNum());
            // Only one request is held; a later intercepted image replaces it.
            voicePhotoImageSaveRequest = request;
        } else {
            mediaSaveService.addImageSaveTask(request);
        }
    }

    /**
     * Store the raw image.
     *
     * @param savePath save path
     * @param title    title
     * @param dngCreator DngCreator
     * @param image    CaptureImage
     * @param callback ImageSavedCallback
     */
    public void storeRawImageAync(String savePath, String title, DngCreator dngCreator,
                                  CaptureImage image, RealStorageService.ImageSavedCallback callback) {
        // Raw saves need a bound context but, unlike storeImageAync, do not fill in a date or a
        // title.
        if (context == null) {
            return;
        }

        if (mediaSaveService != null) {
            mediaSaveService.addRawImageSaveTask(savePath, title, dngCreator, image, callback);
        }
    }

    /**
     * Store the video
     *
     * @param path   video save path
     * @param values ContentValues
     * @param recordedTimeMs recordedTimeMs
     */
    public void storeVideo(String path, ContentValues values, long recordedTimeMs) {
        // Delegates with a null uri callback.
        storeVideo(path, values, recordedTimeMs, null);
    }

    /**
     * Store the video
     *
     * @param path             video save path
     * @param values           ContentValues
     * @param recordingTimeMs the final recording time of video in milliseconds.
     * @param callback         the callback after insert uri in media provider done.
     */
    public void storeVideo(String path, ContentValues values, long recordingTimeMs,
                           OnUriGeneratedCallback callback) {
        // The save is dropped if the manager is not bound or the service is not connected.
        if (context == null || mediaSaveService == null) {
            return;
        }

        Logger.i(TAG, "recording duration = " + recordingTimeMs);
        // The resolver is taken from the bound context at the time of the call.
        mediaSaveService.addVideoSaveTask(path, recordingTimeMs, values, context.getContentResolver(),
                callback);
    }

    public void unbindMediaSaveService() {
        Logger.v(TAG, "unbindMediaSaveService");
        // State is cleared before unbinding, so service callbacks after this point find no
        // listener.
        if ((null != mediaSaveService)) {
            mediaSaveService.setListener(null);
            mediaSaveService = null;
        }

        // Without a prior bind the context is null, so unbindService is not called.
        if (null != connection && null != context) {
            context.unbindService(connection);
        }

        // Clearing the context makes later save calls return early until the next bind.
        context = null;
    }

    /**
     * Called under saveFinishedListenersLock from onMediaSaved, with the saved uri and the save id
     * the service reports.
     */
    public interface MediaSaveFinishedListener {
        void onMediaSaveFinished(Uri uri, int saveId);
    }

    /**
     * The Listener of QueueFull.
     */
    public interface OnQueueFullListener {
        /**
         * Called with the current full flag under queueFullListenersLock, and once more when the
         * listener registers.
         */
        void onnQueueFullStatus(boolean full);
    }
}
