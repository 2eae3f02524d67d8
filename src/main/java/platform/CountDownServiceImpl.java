package platform;

import com.hihonor.camera2.api.platform.service.CountDownService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's countdown service: it keeps the registered callbacks and tells them, in the order they
 * registered, when a capture countdown starts and stops. The self-timer tells it: the start with the
 * camera's id, the stop with the seconds left and whether the count was cut short (a press, a stop, or
 * leaving the mode) before its capture.
 */
public class CountDownServiceImpl implements CountDownService {
    private final List<CountDownCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addCallback(CountDownCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(CountDownCallback callback) {
        callbacks.remove(callback);
    }

    public void onCountDownStart(int id) {
        for (CountDownCallback callback : callbacks) {
            callback.onCountDownStart(id);
        }
    }

    public void onCountDownStop(int countDown, boolean countDownRunning) {
        for (CountDownCallback callback : callbacks) {
            callback.onCountDownStop(countDown, countDownRunning);
        }
    }
}
