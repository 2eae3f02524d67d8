/*
 * Keeps one shared service that connects to a health data source and passes step and calorie
 * results to a caller's callback on the main thread. init creates a main-thread handler and a
 * worker thread, builds the data manager once, binds the caller's callback to an adapter, then
 * posts a task to the worker thread. release undoes this in order and clears the shared instance,
 * so the next getInstance returns a new object. Call release only after init, since it stops the
 * thread init started.
 */
package com.hihonor.watermark.manager.parse.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.fitness.api.DataManager;

import healthclient.ExposureSettings;
import healthconnect.DataManagerFactory;

public class WmHonorHealthyService {
    private static final String TAG = "WmHonorHealthyService";
    public static final int defaultCode = 0;
    /**
     * Read and written only under LOCK, here and in release.
     */
    private static WmHonorHealthyService instance = null;
    private static final Object LOCK = new Object();
    private Handler mainHandler;
    private Handler workHandler;
    private HandlerThread workThread;
    ExposureSettings dataManager = null;
    HealthCallbackAdapter callbackAdapter;

    private WmHonorHealthyService() {}

    /**
     * Creates the instance lazily under LOCK, so threads calling at the same time all get the same
     * object.
     */
    public static WmHonorHealthyService getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new WmHonorHealthyService();
            }
            return instance;
        }
    }

    /**
     * Each call makes a new handler pair and worker thread, but keeps an existing dataManager and
     * adapter and only swaps in the new callback.
     */
    public void init(HealthDataQueryCallback healthDataQueryCallback, @NonNull Context context) {
        Log.d(TAG,  "Init honor health service");
        mainHandler = new Handler(Looper.getMainLooper());
        workThread = new HandlerThread("WmHealthService");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        if (dataManager == null) {
            dataManager = DataManagerFactory.create(context);
        }
        if (callbackAdapter == null) {
            callbackAdapter = new HealthCallbackAdapter();
        }
        HealthCallbackAdapter.setCallback(callbackAdapter, healthDataQueryCallback);
        // The posted task gets this service and runs on the worker thread, not on the calling
        // thread.
        workHandler.post(new AutoButtonClickListener(this));
    }

    public void release() {
        if (dataManager != null) {
            dataManager.disConnect();
            dataManager = null;
        }
        if (callbackAdapter != null) {
            // Clearing the callback first means results already posted to the main thread find it
            // null and are dropped.
            HealthCallbackAdapter.clearCallback(callbackAdapter);
            callbackAdapter = null;
        }
        mainHandler = null;
        // quitSafely lets tasks already due finish, and join waits at most one second, so release
        // may return while the thread still runs.
        workThread.quitSafely();
        try {
            workThread.join(1000);
        } catch (InterruptedException e) {
            Log.d(TAG, "Work thread join failed");
        }
        workThread = null;
        workHandler = null;
        synchronized (LOCK) {
            instance = null;
        }
    }

    /**
     * Non-static so that it can reach the outer mainHandler when delivering results.
     */
    final class HealthCallbackAdapter implements DataManager.HealthDataCallback {
        private HealthDataQueryCallback callback;

        @Override
        public final void onFail(int errorCode, String errorMessage) {
            int defaultCode;
            defaultCode = WmHonorHealthyService.defaultCode;
            Log.e(TAG, "Get data from honor health failed");
        }

        @Override
        public final void onSuccess(Bundle healthData) {
            int defaultCode;
            defaultCode = WmHonorHealthyService.defaultCode;
            Log.d(TAG,  "ExecuteCallback : onSuccess ");
            if (healthData == null) {
                return;
            }
            // Read as an int, held as a float, then cast back to int when delivered.
            float calorie = healthData.getInt("KEY_CALORIE");
            int steps = healthData.getInt("KEY_STEP");
            if (callback != null) {
                // Deliver the result on the main thread
                mainHandler.post(new Runnable() {
                    public final void run() {
                        // Checked again because release can clear the callback between posting and
                        // running.
                        if (callback != null) {
                            callback.onResult(steps, (int)calorie);
                        }
                    }
                });
            }
        }

        static void clearCallback(HealthCallbackAdapter adapter) {
            adapter.callback = null;
        }

        static void setCallback(HealthCallbackAdapter adapter, HealthDataQueryCallback queryCallback) {
            adapter.callback = queryCallback;
        }
    }
}
