/*
 * Gives the camera code a set of lazily started, process-wide background threads (general, mode
 * switch, post-camera, live photo, quick thumbnail, watermark), a main-thread Handler and two
 * single-thread executors. Each getter starts its HandlerThread on first use under a lock and
 * hands back the same Looper or Handler afterwards, and no method here quits a thread. The run
 * helpers either run a task inline when already on the target thread or post it.
 * removeCallbacksOnModeSwitchHandler clears the mode switch queue and then waits for that thread
 * to go idle before returning.
 */
package com.hihonor.camera2.utils;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.processer.GLRenderThread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Handler管理工具类
 *
 */
public class HandlerThreadUtil {
    /**
     * Two separate single-thread executors: each runs its tasks one at a time in submission order,
     * so long tasks sent to SINGLE_THREAD_TIME_CONSUMING_EXECUTOR cannot hold up the ones queued
     * here.
     */
    public static final Executor SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();

    public static final Executor SINGLE_THREAD_TIME_CONSUMING_EXECUTOR =
            Executors.newSingleThreadExecutor();

    private static final String TAG = HandlerThreadUtil.class.getSimpleName();

    /**
     * Milliseconds that removeCallbacksOnModeSwitchHandler waits for the mode switch thread to
     * reach its marker task before giving up.
     */
    private static final long REMOVE_CALLBACK_TIMEOUT = 4000L;

    private static final Object HANDLER_THREAD_SYNC_OBJ = new Object();

    private static final Object MODE_SWITCH_THREAD_SYNC_OBJ = new Object();

    /**
     * Guards creation of both postCameraHandlerThread and livePhotoHandlerThread.
     */
    private static final Object POST_CAMERA_THREAD_SYNC_OBJ = new Object();

    private static HandlerThread modeSwitcherThread;

    private static Handler modeSwitcherHandler;

    /**
     * Bound to the main Looper at class load, so posts from any thread run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static HandlerThread handlerThread;

    /**
     * Cached when handlerThread starts; getLooper reads it after leaving the lock.
     */
    private static Looper handlerThreadLooper;

    private static HandlerThread postCameraHandlerThread;

    private static HandlerThread livePhotoHandlerThread;

    private static HandlerThread quickThumbnailThread;

    private static Handler quickThumbnailHandler;

    // 水印图片生成线程
    private static HandlerThread watermarkGenerationThread;

    private static final Object WATERMARK_THREAD_SYNC_OBJ = new Object();

    private HandlerThreadUtil() {

    }

    /**
     * conditionVariable.open
     *
     * @param conditionVariable conditionVariable
     */
    public static void openConditionVariable(ConditionVariable conditionVariable) {
        Logger.i(TAG, "conditionVariable.open");
        // Releases any thread blocked in block() on this variable; used as the marker task in
        // removeCallbacksOnModeSwitchHandler.
        conditionVariable.open();
    }

    /**
     * 提升缩略图线程优先级
     */
    public static void setQuickThumbnailPriority() {
        setQuickThumbnailThreadPriority();
    }

    /**
     * 获取实况拍照线程Looper
     *
     * @return Looper
     */
    public static Looper getLivePhotoThreadLooper() {
        // The unlocked check lets later calls skip the lock; the second check inside the lock
        // keeps two concurrent first callers from starting two threads.
        if (livePhotoHandlerThread == null) {
            synchronized (POST_CAMERA_THREAD_SYNC_OBJ) {
                if (livePhotoHandlerThread == null) {
                    livePhotoHandlerThread = new HandlerThread("LivePhotoThread");
                    livePhotoHandlerThread.start();
                }
                // HandlerThread.getLooper blocks until the new thread has prepared its Looper, so
                // the returned Looper is ready to use.
                return livePhotoHandlerThread.getLooper();
            }
        } else {
            return livePhotoHandlerThread.getLooper();
        }
    }

    /**
     * getLooper
     *
     * @return Looper
     */
    public static Looper getLooper() {
        // Unlike the live photo and post-camera getters, every call here takes the lock.
        synchronized (HANDLER_THREAD_SYNC_OBJ) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("HandlerThreadUtil");
                handlerThread.start();
                handlerThreadLooper = handlerThread.getLooper();
            }
        }
        return handlerThreadLooper;
    }

    /**
     * getModeSwitchLooper
     *
     * @return Looper
     */
    public static Looper getModeSwitchLooper() {
        // Makes sure the thread exists before its Looper is read; modeSwitcherThread is non-null
        // once this returns.
        initModeSwitchHandler();
        return modeSwitcherThread.getLooper();
    }

    /**
     * 获取PostCamera线程
     *
     * @return Looper
     */
    public static Looper getPostCameraThreadLooper() {
        // Same double-checked creation as getLivePhotoThreadLooper, under the same lock object.
        if (postCameraHandlerThread == null) {
            synchronized (POST_CAMERA_THREAD_SYNC_OBJ) {
                if (postCameraHandlerThread == null) {
                    postCameraHandlerThread = new HandlerThread("PostCameraThread");
                    postCameraHandlerThread.start();
                }
                return postCameraHandlerThread.getLooper();
            }
        } else {
            return postCameraHandlerThread.getLooper();
        }
    }

    /**
     * quickThumbnailHandler
     *
     * @return Handler
     */
    public synchronized static Handler getQuickThumbnailHandler() {
        // The whole method is synchronized on the class, so only one QuickThumbnailThread is ever
        // started. Raising its priority is the first message that thread runs.
        if (quickThumbnailThread == null) {
            quickThumbnailThread = new HandlerThread("QuickThumbnailThread");
            quickThumbnailThread.start();
            quickThumbnailHandler = new Handler(quickThumbnailThread.getLooper());
            // Process.setThreadPriority(int) acts on the calling thread, so the change is posted
            // to run on QuickThumbnailThread instead of being made here.
            quickThumbnailHandler.post(HandlerThreadUtil::setQuickThumbnailPriority);
        }
        return quickThumbnailHandler;
    }

    /**
     * 获取水印图片生成线程
     *
     * @return Looper
     */
    public static Looper getWatermarkGenerationHandler() {
        // The thread is created on the first call and reused on every later call. Creation happens
        // under a lock, so concurrent first calls start only one thread.
        synchronized (WATERMARK_THREAD_SYNC_OBJ) {
            if (watermarkGenerationThread == null) {
                watermarkGenerationThread = new HandlerThread("WatermarkGenerationThread");
                watermarkGenerationThread.start();
                return watermarkGenerationThread.getLooper();
            } else {
                return watermarkGenerationThread.getLooper();
            }
        }
    }

    /**
     * 判断主线程是否有待执行的该Runnable
     *
     * @param runnable 执行对象
     * @return boolean
     */
    public static boolean hasCallbackOnMainThread(Runnable runnable) {
        // True only while runnable is still queued on the main Handler; a run already in progress
        // or finished no longer counts.
        return mainHandler.hasCallbacks(runnable);
    }

    /**
     * Starts ModeSwitcherThread once and builds modeSwitcherHandler on its Looper; later calls
     * only take the lock and return.
     */
    private static void initModeSwitchHandler() {
        synchronized (MODE_SWITCH_THREAD_SYNC_OBJ) {
            if (modeSwitcherThread == null) {
                modeSwitcherThread = new HandlerThread("ModeSwitcherThread");
                modeSwitcherThread.start();
                modeSwitcherHandler = new Handler(modeSwitcherThread.getLooper());
                modeSwitcherHandler.post(
                        ()-> {
                            try {
                                // -20 is the lowest Linux nice value, the highest priority; it
                                // runs inside the thread because setThreadPriority acts on its
                                // caller. A refusal is logged and the thread keeps its default
                                // priority.
                                Process.setThreadPriority(-20);
                            } catch (IllegalArgumentException | SecurityException e) {
                                Logger.w(TAG, "ModeSwitcherThread.setThreadPriority failed");
                            }
                        });
            }
        }
    }

    /**
     * 判断是否为GlRenderThread渲染线程
     *
     * @param thread 线程对象
     * @return boolean
     */
    public static boolean isGlRenderThread(Thread thread) {
        // False for null, since instanceof never matches null.
        return thread instanceof GLRenderThread;
    }

    private static void setQuickThumbnailThreadPriority() {
        try {
            // Nice value -10 ranks above default priority but below the mode switch thread's -20;
            // reached through the first message posted in getQuickThumbnailHandler, so it applies
            // to QuickThumbnailThread.
            Process.setThreadPriority(-10);
        } catch (IllegalArgumentException | SecurityException e) {
            Logger.w(TAG, "QuickThumbnailThread.setThreadPriority failed");
        }
    }

    /**
     * 移除主线程Handler上的指定任务
     *
     * @param runnable runnable
     */
    public static void removeCallbacksOnMainHandler(Runnable runnable) {
        // A null runnable is ignored instead of being handed to removeCallbacks.
        if (runnable == null) {
            return;
        }
        Log log = Log.begin(TAG, "removeCallbacksOnMainHandler");
        if (mainHandler != null) {
            // Only drops queued copies; a run already in progress on the main thread is not
            // stopped.
            mainHandler.removeCallbacks(runnable);
        }
        log.end();
    }

    /**
     * removeCallbacksOnModeSwitchHandler
     */
    public static void removeCallbacksOnModeSwitchHandler() {
        Log log = Log.begin(TAG, "removeCallbacksOnModeSwitchHandler");

        // If the handler was never created there is nothing to clear and no wait.
        if (modeSwitcherHandler != null) {
            // Drops every pending message and callback, but a task the thread is running right now
            // carries on.
            modeSwitcherHandler.removeCallbacksAndMessages(null);

            // 等待原有任务执行完
            ConditionVariable cd = new ConditionVariable(false);
            // The marker is queued behind that running task, so it opens cd only once the task
            // ends. Called on the mode switch thread itself, it runs inline and opens cd at once,
            // so the thread never waits on itself.
            runOnModeSwitchThread(() -> openConditionVariable(cd));
            // Waits at most 4000 ms; on timeout the method returns anyway, and the running task
            // may still be active.
            if (!cd.block(REMOVE_CALLBACK_TIMEOUT)) {
                Logger.i(TAG, "removeCallbacksOnModeSwitchHandler block Timeout!");
            }
        }
        log.end();
    }

    /**
     * runOnHandlerUnique
     *
     * @param runThread        runThread
     * @param runnable         runnable
     * @param removeAllMessage removeAllMessage
     */
    public static void runOnHandlerUnique(Handler runThread, Runnable runnable, boolean removeAllMessage) {
        if (runThread == null || runnable == null) {
            return;
        }
        // Already on the target thread: the task runs now and nothing queued is removed.
        if (Thread.currentThread() == runThread.getLooper().getThread()) {
            runnable.run();
        } else {
            // Example: with removeAllMessage false and two copies of runnable queued, both are
            // removed and one is posted, so it runs once; true also clears every other queued
            // message.
            if (removeAllMessage) {
                runThread.removeCallbacksAndMessages(null);
            } else {
                runThread.removeCallbacks(runnable);
            }
            runThread.post(runnable);
        }
    }

    /**
     * run on main thread
     *
     * @param runnable callback runnable
     */
    public static void runOnMainThread(Runnable runnable) {
        runOnMainThread(false, runnable);
    }

    /**
     * run on main thread
     *
     * @param enqueueMode mark call back may enqueue
     * @param runnable    callback runnable
     */
    public static void runOnMainThread(boolean enqueueMode, Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // enqueueMode true forces a post even on the main thread, so the task runs after the
        // current message instead of nested inside it.
        if (!enqueueMode && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * runOnMainThreadDelay
     *
     * @param runnable     runnable
     * @param delayMsecond delayMsecond
     */
    public static void runOnMainThreadDelay(Runnable runnable, long delayMsecond) {
        // postDelayed counts delayMsecond in milliseconds of uptime, so time the device spends in
        // deep sleep does not count.
        mainHandler.postDelayed(runnable, delayMsecond);
    }

    /**
     * run rinnable on mode switch thread
     *
     * @param runnable run rinnable on mode switch thread
     */
    public static void runOnModeSwitchThread(@NonNull Runnable runnable) {
        runOnModeSwitchThread(runnable, false);
    }

    /**
     * run rinnable on mode switch thread
     *
     * @param runnable    run rinnable on mode switch thread
     * @param enqueueMode mark call back may enqueue
     */
    public static void runOnModeSwitchThread(@NonNull Runnable runnable, boolean enqueueMode) {
        // Creates the thread on first use so modeSwitcherHandler is non-null below.
        initModeSwitchHandler();
        // Same inline-or-post rule as runOnMainThread(boolean, Runnable), applied to the mode
        // switch thread.
        if (!enqueueMode
                && Thread.currentThread() == modeSwitcherHandler.getLooper().getThread()) {
            runnable.run();
        } else {
            modeSwitcherHandler.post(runnable);
        }
    }
}
