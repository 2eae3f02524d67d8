/*
 * Matches saved JPEGs with waiters keyed by file name, through a lazily created singleton whose
 * maps are guarded by LOCK. After open, acquireJpeg either answers from a path recorded by
 * onJpegSaved, or appends the listener to that name's list and starts a main-thread timeout.
 * onJpegSavingData chains the bytes through every listener, and onJpegSaved gives the path to all
 * of them, drops the list and, while opened, records the path. close forgets recorded paths and
 * the custom listener, but listener lists and timers stay. The custom listener may take over
 * finishing a custom JPEG; without it, the done runnable runs at once.
 */
package com.hihonor.camera2.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.storageservice.StorageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * PostPictureProcessNewCallback
 *
 */
public class PostPictureProcessNewCallback {
    private static final String TAG = PostPictureProcessNewCallback.class.getSimpleName();

    private static PostPictureProcessNewCallback instance;

    private static final Object LOCK = new Object();

    /**
     * Filled only while opened and cleared by close, so a waiter arriving after the save is
     * answered right away.
     */
    private Map<String, String> jpegNameToPath = new HashMap<>();

    /**
     * Several listeners may wait on one name, and the list order is the order in which
     * onJpegSavingData chains them.
     */
    private Map<String, ArrayList<ProcessNormalJpegListener>> processJpegListenerMap = new HashMap<>();

    private ProcessCustomJpegListener processCustomJpegListener;

    private boolean isOpened;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * getInstance
     *
     * @return PostPictureProcessNewCallback
     */
    public static synchronized PostPictureProcessNewCallback getInstance() {
        if (instance == null) {
            instance = new PostPictureProcessNewCallback();
        }
        return instance;
    }

    /**
     * The timer times out the listener found at the list position given at registration. If the
     * list or that listener is gone, it does nothing.
     */
    private void removeJpegListenerDelayed(String jpegFileName, int timeout, int index) {
        // The target is resolved now, while the list still holds it at index, because later
        // removals shift positions.
        final ProcessNormalJpegListener target;
        synchronized (LOCK) {
            ArrayList<ProcessNormalJpegListener> registeredList = processJpegListenerMap.get(jpegFileName);
            // An index past the end means there is nothing to time out, so no timer is posted.
            if (registeredList == null || registeredList.size() < index + 1) {
                return;
            }
            target = registeredList.get(index);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "removeJpegListenerDelayed " + jpegFileName);
                synchronized (LOCK) {
                    ArrayList<ProcessNormalJpegListener> listenerList = processJpegListenerMap.get(jpegFileName);
                    if (listenerList == null) {
                        return;
                    }
                    // The target is searched for again instead of reusing index, because removals
                    // may have shifted it. A list already dropped by onJpegSaved means nothing
                    // fires.
                    int position = listenerList.indexOf(target);
                    if (position < 0) {
                        return;
                    }
                    target.onJpegTimeout();
                    listenerList.remove(position);
                    // An emptied list is dropped, so later calls treat the name as having no
                    // waiters.
                    if (listenerList.isEmpty()) {
                        processJpegListenerMap.remove(jpegFileName);
                    }
                }
            }
        }, timeout);
    }

    /**
     * Add one jpegFileName specify listener
     *
     * @param jpegFileName jpeg file name
     * @param processNormalJpegListener listener
     * @param timeOut timeout in milliseconds
     */
    public void acquireJpeg(String jpegFileName, ProcessNormalJpegListener processNormalJpegListener, int timeOut) {
        if (!isOpened) {
            return;
        }
        if (jpegFileName == null || processNormalJpegListener == null) {
            Logger.e(TAG, "param is null");
            return;
        }
        Logger.d(TAG, "acquireJpeg " + jpegFileName);
        // A new list holds its only listener at index 0, the default.
        int insertIndex = 0;
        synchronized (LOCK) {
            String jpegPath = jpegNameToPath.get(jpegFileName);
            // When the path is already known, the callback runs at once while LOCK is held, and no
            // timer is started.
            if (jpegPath != null) {
                Logger.d(TAG, "acquireJpeg onJpegSavedPath " + jpegPath);
                processNormalJpegListener.onJpegSavedPath(jpegPath);
            } else {
                ArrayList<ProcessNormalJpegListener> listenerList = processJpegListenerMap.get(jpegFileName);
                if (listenerList == null) {
                    listenerList = new ArrayList<>();
                    listenerList.add(processNormalJpegListener);
                    processJpegListenerMap.put(jpegFileName, listenerList);
                } else {
                    // A listener already waiting on this name is not added again and gets no
                    // second timer.
                    if (listenerList.contains(processNormalJpegListener)) {
                        return;
                    }
                    listenerList.add(processNormalJpegListener);
                    insertIndex = listenerList.size() - 1;
                }
                Logger.d(TAG, "acquireJpeg jpegPath == null, listener =" + processNormalJpegListener);
                // This is called while LOCK is held, and its nested synchronized block re-enters
                // the lock. That is allowed because Java monitors are reentrant, so the target is
                // read before another thread can change the list.
                removeJpegListenerDelayed(jpegFileName, timeOut, insertIndex);
            }
        }
    }

    /**
     * close PostPictureProcessNewCallback
     */
    public void close() {
        Logger.d(TAG, "close");
        isOpened = false;
        synchronized (LOCK) {
            jpegNameToPath.clear();
        }
        processCustomJpegListener = null;
    }

    /**
     * onCustomJpegSaved
     *
     * @param jpegPath jpeg path
     * @param run runnable
     */
    public void onCustomJpegSaved(String jpegPath, @NonNull Runnable run) {
        // With a custom listener, that listener receives run together with the path; without one,
        // run executes immediately on the calling thread.
        if (processCustomJpegListener != null) {
            Logger.d(TAG, "onCustomJpegSaved " + jpegPath);
            processCustomJpegListener.onCustomJpegPath(jpegPath, run);
        } else {
            run.run();
        }
    }

    /**
     * onCustomJpegSaved
     *
     * @param jpegData jpeg data
     * @param rotation rotation
     * @param run runnable
     */
    public void onCustomJpegSaved(@NonNull byte[] jpegData, int rotation, @NonNull OnProcessJpegDataDoneRunnable run) {
        // Same hand-off for raw bytes: the listener receives the data, rotation and run. Without a
        // listener, run gets the untouched data at once.
        if (processCustomJpegListener != null) {
            Logger.d(TAG, "onCustomJpegSaved");
            processCustomJpegListener.onCustomJpegData(jpegData, rotation, run);
        } else {
            run.run(jpegData);
        }
    }

    /**
     * onJpegSaved
     *
     * @param jpegPath jpeg path
     */
    public void onJpegSaved(String jpegPath) {
        // Waiters are found by the name derived from the path, so names passed to acquireJpeg must
        // match what StorageUtil.jpegPath2Name returns.
        String jpegFileName = StorageUtil.jpegPath2Name(jpegPath);
        synchronized (LOCK) {
            ArrayList<ProcessNormalJpegListener> listenerList = processJpegListenerMap.get(jpegFileName);
            if (listenerList != null) {
                Logger.d(TAG, "onJpegSavedPath name=" + jpegFileName + ", path=" + jpegPath);
                for (ProcessNormalJpegListener listener : listenerList) {
                    listener.onJpegSavedPath(jpegPath);
                }
                // The whole list is dropped after delivery, so pending timers find no list and
                // return.
                processJpegListenerMap.remove(jpegFileName);
            }
            Logger.d(TAG, "onJpegSavedPath ignored name=" + jpegFileName + ", path=" + jpegPath);
            // Listeners are served even after close; only recording the path for late callers
            // needs the open state.
            if (isOpened) {
                jpegNameToPath.put(jpegFileName, jpegPath);
            }
        }
    }

    /**
     * onJpegSavingData
     *
     * @param jpegFileName jpeg file name
     * @param jpegData jpeg data
     * @return byte[]
     */
    public byte[] onJpegSavingData(String jpegFileName, byte[] jpegData) {
        synchronized (LOCK) {
            ArrayList<ProcessNormalJpegListener> listenerList = processJpegListenerMap.get(jpegFileName);
            if (listenerList == null) {
                Logger.d(TAG, "onJpegSavingData ignored " + jpegFileName);
                return jpegData;
            }
            Logger.d(TAG, "onJpegSavingData " + jpegFileName);
            for (ProcessNormalJpegListener listener : listenerList) {
                // Each listener receives the previous listener's output. Example: with A
                // registered before B, B processes what A returned, and the caller saves B's
                // result.
                jpegData = listener.onJpegSavingData(jpegData);
            }
            return jpegData;
        }
    }

    /**
     * open
     */
    public void open() {
        Logger.d(TAG, "open");
        isOpened = true;
    }

    /**
     * setProcessCustomJpegListener
     *
     * @param processCustomJpegListener listener
     */
    public void setProcessCustomJpegListener(ProcessCustomJpegListener processCustomJpegListener) {
        // Ignored before open, so this must be called after open; close clears it again.
        if (!isOpened) {
            return;
        }
        this.processCustomJpegListener = processCustomJpegListener;
    }

    /**
     * ProcessCustomJpegListener.
     *
     */
    public abstract static class ProcessCustomJpegListener {
        /**
         * onCustomJpegPath.
         *
         * @param jpegPath Path string.
         * @param runnable Runnable.
         */
        public abstract void onCustomJpegPath(String jpegPath, Runnable runnable);

        public abstract void onCustomJpegData(@NonNull byte[] jpegData, int rotation,
            OnProcessJpegDataDoneRunnable run);
    }

    /**
     * OnProcessJpegDataDoneRunnable.
     *
     */
    public abstract static class OnProcessJpegDataDoneRunnable {
        /**
         * run.
         *
         * @param data Data byte[].
         */
        public abstract void run(byte[] data);
    }

    /**
     * ProcessNormalJpegListener.
     *
     */
    public abstract static class ProcessNormalJpegListener {
        /**
         * onJpegSavedPath.
         *
         * @param jpegPath Path string.
         */
        public abstract void onJpegSavedPath(String jpegPath);

        public abstract byte[] onJpegSavingData(byte[] jpegData);

        public void onJpegTimeout() {
            Logger.i(PostPictureProcessNewCallback.TAG, "default onJpegTimeout do nothing");
        }
    }
}
