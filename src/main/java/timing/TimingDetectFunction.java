/*
 * Runs repeating timers, one per type, on a handler thread of its own and reports each expiry to
 * the registered listeners. init builds the thread and handler before binding the service; with no
 * platform service nothing is built, and startDetect and stopDetect then return at once. Both only
 * post work, so the timings map is read and written on the detect thread alone. Each expiry reads
 * and clears the configuration's touch-down record, reports through onTimingResult, then schedules
 * itself again while it is still the registered timing for its type.
 */
package timing;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.platform.service.TimingDetectService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.configuration.TimingDetectConfiguration;
import com.hihonor.camera2.functionbase.FunctionBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The camera's TimingDetectService: each sender starts a timing of its configuration's duration.
 * When it runs out the callbacks hear TIMING_END, or VIEW_CLICK when a touch went down in the
 * detect view meanwhile, and the timing starts again. Start, stop and the results run on one
 * thread of their own.
 */
public final class TimingDetectFunction extends FunctionBase implements TimingDetectService {
    private static final String TAG = "TimingDetectExtension";

    /**
     * Copy-on-write so onTimingResult can iterate on the detect thread while other threads add or
     * remove listeners; a listener removed during delivery still gets the current result.
     */
    private final List<TimingDetectCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * At most one pending runnable per type; only touched inside runnables posted to
     * detectHandler, which lets a plain SparseArray serve here.
     */
    private final SparseArray<Runnable> timings = new SparseArray<>();

    private TimingControllerCallback controllerCallback;

    private HandlerThread detectThread;

    private Handler detectHandler;

    public TimingDetectFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment) {
        super.init(environment);
        if (platformService == null) {
            return;
        }
        detectThread = new HandlerThread(TAG);
        detectThread.start();
        detectHandler = new Handler(detectThread.getLooper());
        platformService.bindService(TimingDetectService.class, this);
    }

    @Override
    public void destroy() {
        if (platformService != null) {
            platformService.unbindService(TimingDetectService.class);
        }
        if (detectThread != null) {
            // Pending timings are dropped first; quitSafely then still runs messages already due
            // before the looper ends.
            detectHandler.removeCallbacksAndMessages(null);
            detectThread.quitSafely();
            detectThread = null;
        }
        callbacks.clear();
        super.destroy();
    }

    @Override
    public void addCallback(TimingDetectCallback listener) {
        // Null and an already registered listener are ignored, so a listener hears each result
        // once.
        if (listener != null && !callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    @Override
    public void removeCallback(TimingDetectCallback listener) {
        callbacks.remove(listener);
    }

    @Override
    public void setControllerCallback(TimingControllerCallback controllerCallback) {
        this.controllerCallback = controllerCallback;
    }

    @Override
    public void onTimingResult(int type, TimingResult result) {
        Logger.d(TAG, "onTimingResult type: " + type + " result: " + result);
        for (TimingDetectCallback callback : callbacks) {
            callback.onTimingResult(type, result);
        }
    }

    @Override
    public void startDetect(final int type, TimingDetectConfiguration detectConfiguration) {
        if (detectHandler == null || detectConfiguration == null) {
            return;
        }
        detectHandler.post(() -> {
            // Starting a type that is already running replaces its timing rather than adding a
            // second one.
            cancelTiming(type);
            // Clears any touch recorded before this start, so the first period counts only downs
            // inside it.
            detectConfiguration.recordDownInDetectView(false);
            // An anonymous class rather than a lambda, because run compares and reposts itself
            // through this.
            Runnable timing = new Runnable() {
                @Override
                public void run() {
                    TimingResult result = detectConfiguration.getDetectViewDownRecord()
                            ? TimingResult.VIEW_CLICK : TimingResult.TIMING_END;
                    detectConfiguration.recordDownInDetectView(false);
                    onTimingResult(type, result);
                    // Reposts only while this runnable is still registered for its type; with a
                    // 3000 ms duration a running type reports at 3 s, 6 s, 9 s and so on, each
                    // VIEW_CLICK if a down was recorded in that window.
                    if (timings.get(type) == this) {
                        detectHandler.postDelayed(this, detectConfiguration.getTimingDuration());
                    }
                }
            };
            timings.put(type, timing);
            detectHandler.postDelayed(timing, detectConfiguration.getTimingDuration());
            if (controllerCallback != null) {
                controllerCallback.onStartDetect(type, detectConfiguration);
            }
        });
    }

    @Override
    public void stopDetect(final int type) {
        if (detectHandler == null) {
            return;
        }
        detectHandler.post(() -> {
            // The controller hears onStopDetect even when no timing was running for the type.
            cancelTiming(type);
            if (controllerCallback != null) {
                controllerCallback.onStopDetect(type);
            }
        });
    }

    private void cancelTiming(int type) {
        Runnable timing = timings.get(type);
        if (timing != null) {
            detectHandler.removeCallbacks(timing);
            timings.remove(type);
        }
    }
}
