package platform;

import com.hihonor.camera2.api.platform.service.LowTempService;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's low temperature service: the camera module hands it, at each resume, whether the device
 * reports the flash disabled by low temperature, and it tells every registered callback, in the
 * order they registered, each time that changes. Until the first resume the status is unknown.
 */
public class LowTempServiceImpl implements LowTempService {
    private final List<LowTempCallback> callbacks = new CopyOnWriteArrayList<>();

    private volatile int status = ConstantValue.LOW_TEMP_UNKNOW;

    @Override
    public void removeCallback(LowTempCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public int getLowTempStatus() {
        return status;
    }

    @Override
    public void addCallback(LowTempCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void onLowTempChanged(boolean isLowTemp) {
        int newStatus = isLowTemp ? ConstantValue.LOW_TEMP_TRUE : ConstantValue.LOW_TEMP_FALSE;
        if (newStatus == status) {
            return;
        }
        status = newStatus;
        for (LowTempCallback callback : callbacks) {
            callback.onLowTempChanged(isLowTemp);
        }
    }
}
