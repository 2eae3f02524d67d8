package platform;

import com.hihonor.camera2.api.platform.service.LowBatteryService;
import com.hihonor.camera2.controller.BatteryController;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's low battery service: it listens to the screen's battery controller, counts the battery
 * as low at or below the product's low battery level, and tells every registered callback, in the
 * order they registered, each time that changes. Until the first battery broadcast the status is
 * unknown.
 */
public class LowBatteryServiceImpl implements LowBatteryService, BatteryController.BatteryListener {
    private final List<LowBatteryCallback> callbacks = new CopyOnWriteArrayList<>();

    private volatile int status = ConstantValue.LOW_BATTERY_UNKNOW;

    @Override
    public void removeCallback(LowBatteryCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public int getLowBatteryStatus() {
        return status;
    }

    @Override
    public void addCallback(LowBatteryCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void onBatteryChanged(int percent) {
        boolean isLowBattery = percent <= CustomConfigurationUtil.getLowBatteryLevel();
        int newStatus = isLowBattery ? ConstantValue.LOW_BATTERY_TRUE : ConstantValue.LOW_BATTERY_FALSE;
        if (newStatus == status) {
            return;
        }
        status = newStatus;
        for (LowBatteryCallback callback : callbacks) {
            callback.onLowBatteryChanged(isLowBattery);
        }
    }
}
