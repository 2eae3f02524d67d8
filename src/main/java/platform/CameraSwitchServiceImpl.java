package platform;

import com.hihonor.camera2.api.platform.service.CameraSwitchService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's camera switch service: the camera module hears from the camera engine when a switch to
 * another camera begins and ends, and tells every registered callback the id of the camera switched
 * to, in the order they registered.
 */
public class CameraSwitchServiceImpl implements CameraSwitchService {
    private final List<CameraSwitchCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addCameraSwitchCallback(CameraSwitchCallback cb) {
        if (cb != null && !callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    @Override
    public void removeCameraSwitchCallback(CameraSwitchCallback cb) {
        callbacks.remove(cb);
    }

    public void onCameraSwitchBegin(String id) {
        for (CameraSwitchCallback callback : callbacks) {
            callback.onCameraSwitchBegin(id);
        }
    }

    public void onCameraSwitchEnd(String id) {
        for (CameraSwitchCallback callback : callbacks) {
            callback.onCameraSwitchEnd(id);
        }
    }
}
