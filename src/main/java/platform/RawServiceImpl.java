package platform;

import com.hihonor.camera2.api.platform.service.RawService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's raw service: it keeps the registered callbacks and tells them, in the order they
 * registered, when the raw format is switched on or off. No raw switch in this tree tells it yet,
 * so its callbacks are kept without being called.
 */
public class RawServiceImpl implements RawService {
    private final List<RawModeChangedCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addStateCallback(RawModeChangedCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeStateCallback(RawModeChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void onRawModeChanged(RawMode mode, boolean isRecovered) {
        for (RawModeChangedCallback callback : callbacks) {
            callback.onRawModeChanged(mode, isRecovered);
        }
    }
}
