package platform;

import com.hihonor.camera2.api.platform.service.CameraDeviceService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's camera device service: the camera module hears from the camera engine that the device
 * is about to close (or was lost by a disconnection or an error) and tells every registered callback,
 * in the order they registered, so that the flows using the device (recording, raw readers) stop.
 */
public class CameraDeviceServiceImpl implements CameraDeviceService {
    private final List<CameraDeviceCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addCallback(CameraDeviceCallback cb) {
        if (cb != null && !callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    @Override
    public void removeCallback(CameraDeviceCallback cb) {
        callbacks.remove(cb);
    }

    public void onCloseCamera() {
        for (CameraDeviceCallback callback : callbacks) {
            callback.onCloseCamera();
        }
    }
}
