/*
 * Passes saved JPEGs to waiters keyed by frame number, through a lazily created singleton. After
 * open, acquireJpeg either answers at once from a path already recorded by onJpegSaved, or
 * registers a listener with a main-thread timeout. onJpegSavingData lets that listener rewrite the
 * bytes before saving, and onJpegSaved delivers the path and drops the listener. close stops new
 * registrations and path recording and forgets saved paths, but pending listeners and their timers
 * stay. A separate custom listener receives raw bytes through onCustomJpegSaved.
 */
package com.hihonor.camera2.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * PostPictureProcessCallback
 *
 */
public class PostPictureProcessCallback {
    private static final String TAG = PostPictureProcessCallback.class.getSimpleName();

    private static PostPictureProcessCallback instance;

    /**
     * Paths are recorded only while opened, so an acquireJpeg arriving after the save is answered
     * immediately. close clears them.
     */
    private Map<Integer, String> frameNumToJpeg = new HashMap<>();

    /**
     * Holds one waiter per frame; a second acquireJpeg for the same frame replaces the first.
     */
    private Map<Integer, ProcessNormalJpegListener> frameNumToJpegListener = new HashMap<>();

    private Handler handler = new Handler(Looper.getMainLooper());

    private ProcessCustomJpegListener processCustomJpegListener;

    private boolean opened;

    /**
     * getInstance
     *
     * @return PostPictureProcessCallback
     */
    public static synchronized PostPictureProcessCallback getInstance() {
        if (instance == null) {
            instance = new PostPictureProcessCallback();
        }
        return instance;
    }

    private void removeJpegListenerDelayed(int frameNum, int delayMillis) {
        // The current listener is captured so the timer can tell whether it is still the one
        // waiting. Example: after acquireJpeg(7, A) and then acquireJpeg(7, B), A's timer sees B
        // and returns, and only B's timer can fire onJpegTimeout.
        ProcessNormalJpegListener expected = frameNumToJpegListener.get(frameNum);
        handler.postDelayed(() -> {
            Logger.d(TAG, "removeJpegListenerDelayed frameNum " + frameNum);
            ProcessNormalJpegListener listener = frameNumToJpegListener.get(frameNum);
            // A listener already removed by onJpegSaved reads back as null, which also differs
            // from the captured one, so no timeout is reported.
            if (listener != expected) {
                return;
            }
            if (listener != null) {
                listener.onJpegTimeout();
            }
            frameNumToJpegListener.remove(Integer.valueOf(frameNum));
        }, delayMillis);
    }

    public void acquireJpeg(int frameNum, @NonNull ProcessNormalJpegListener processNormalJpegListener,
        int timeout) {
        Logger.i(TAG, "acquireJpeg " + frameNum + " processNormalJpegListener " + processNormalJpegListener);
        // Before open or after close, the request is dropped and the listener is never called.
        if (!opened) {
            return;
        }
        String jpegPath = frameNumToJpeg.get(frameNum);
        if (jpegPath != null) {
            processNormalJpegListener.onJpegSavedPath(jpegPath);
        } else {
            frameNumToJpegListener.put(frameNum, processNormalJpegListener);
            removeJpegListenerDelayed(frameNum, timeout);
        }
    }

    /**
     * Add custom jpeg listener
     *
     * @param processCustomJpegListener listener
     */
    public void addProcessCustomJpegListener(ProcessCustomJpegListener processCustomJpegListener) {
        this.processCustomJpegListener = processCustomJpegListener;
    }

    public void close() {
        Logger.d(TAG, "close");
        opened = false;
        frameNumToJpeg.clear();
        processCustomJpegListener = null;
    }

    /**
     * process custom jpeg
     *
     * @param jpegData bytes
     * @return boolean
     */
    public boolean onCustomJpegSaved(byte[] jpegData) {
        if (processCustomJpegListener != null) {
            processCustomJpegListener.onCustomJpegData(jpegData);
            return true;
        }
        return false;
    }

    public void onJpegSaved(int frameNum, String jpegPath) {
        ProcessNormalJpegListener processNormalJpegListener = frameNumToJpegListener.get(frameNum);
        if (processNormalJpegListener != null) {
            processNormalJpegListener.onJpegSavedPath(jpegPath);
            // Removing the listener after delivery makes its pending timer find null and return.
            frameNumToJpegListener.remove(frameNum);
        }
        // The listener is notified even after close; only recording the path depends on the open
        // state.
        if (opened) {
            frameNumToJpeg.put(frameNum, jpegPath);
        }
    }

    public byte[] onJpegSavingData(int frameNum, byte[] jpegData) {
        ProcessNormalJpegListener processNormalJpegListener = frameNumToJpegListener.get(frameNum);
        if (processNormalJpegListener != null) {
            if (jpegData != null) {
                // The listener's return value replaces the bytes to be saved. With no listener for
                // the frame, the bytes pass through unchanged.
                return processNormalJpegListener.onJpegSavingData(jpegData);
            } else {
                Logger.e(TAG, "processNormalJpegListener not null but jpegData is null!");
            }
        }
        return jpegData;
    }

    public void open() {
        Logger.d(TAG, "open");
        opened = true;
    }

    /**
     * remove custom jpeg listener
     */
    public void removeProcessCustomJpegListener() {
        processCustomJpegListener = null;
    }

    /**
     * process custom jpeg listener
     *
     */
    public abstract static class ProcessCustomJpegListener {
        public abstract void onCustomJpegData(byte[] jpegData);
    }

    /**
     * process jpeg data onProcessJpegDataDoneRunnable
     *
     */
    public abstract static class OnProcessJpegDataDoneRunnable {
        public abstract void run(byte[] jpegData);
    }

    /**
     * process normal jpeg listener
     *
     */
    public abstract static class ProcessNormalJpegListener {
        /**
         * Runs on the main thread just before the listener is removed from the map.
         */
        public void onJpegTimeout() {
            Logger.i(PostPictureProcessCallback.TAG, "default onJpegTimeout do nothing");
        }

        public abstract byte[] onJpegSavingData(byte[] jpegData);

        public abstract void onJpegSavedPath(String jpegPath);
    }
}
