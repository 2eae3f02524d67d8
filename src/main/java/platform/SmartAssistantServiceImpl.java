package platform;

import com.hihonor.camera2.api.platform.service.SmartAssistantService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's smart assistant service: the modes report through it (it is their smart assistant
 * callback) a scene position conflict and a smart assistant's automatic entry into or manual exit
 * from a mode, and each report reaches every registered callback, in the order they registered.
 */
public class SmartAssistantServiceImpl extends SmartAssistantService.SmartAssistantCallback
        implements SmartAssistantService {
    private final List<SmartAssistantCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addSmartAssistantCallback(SmartAssistantCallback service) {
        if (service != null && service != this && !callbacks.contains(service)) {
            callbacks.add(service);
        }
    }

    @Override
    public void removeSmartAssistantCallback(SmartAssistantCallback service) {
        callbacks.remove(service);
    }

    @Override
    public void onManualSwitchEixt(int exitModeType) {
        for (SmartAssistantCallback callback : callbacks) {
            callback.onManualSwitchEixt(exitModeType);
        }
    }

    @Override
    public void onAutoSwitchEnter(int enterMode) {
        for (SmartAssistantCallback callback : callbacks) {
            callback.onAutoSwitchEnter(enterMode);
        }
    }

    @Override
    public void onScenePositionConflict(boolean scenePositionDetectMsg) {
        for (SmartAssistantCallback callback : callbacks) {
            callback.onScenePositionConflict(scenePositionDetectMsg);
        }
    }
}
