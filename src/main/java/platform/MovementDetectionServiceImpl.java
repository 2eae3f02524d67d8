package platform;

import com.hihonor.camera2.api.platform.service.MovementDetectionService;
import com.hihonor.camera2.api.platform.service.OrientationAngleService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's movement detection service: it keeps the listeners of the flows that want to hear of
 * the phone's movement states. No movement detector in this tree feeds it, so starting and stopping
 * change nothing and no movement state is reported.
 */
public class MovementDetectionServiceImpl implements MovementDetectionService {
    private final List<OnMovementListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void registerOnMovementListener(OnMovementListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterOnMovementListener(OnMovementListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void start() {
        // No detector to start.
    }

    @Override
    public void stop() {
        // No detector to stop.
    }

    @Override
    public void setOrientationAngleService(OrientationAngleService service) {
        // No detector to hand the orientation to.
    }
}
