package platform;

import com.hihonor.camera2.api.platform.service.JpegProcessService;
import com.hihonor.camera2.controller.CameraApplication;
import com.hihonor.camera2.utils.AppUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's JPEG process service: a capture flow that writes its pictures itself (refocus's
 * multi-frame file) registers its callback here, and the mode's storage hands each JPEG the camera
 * gives to the callbacks in the order they registered. The last callback added is also the
 * application's post process callback, which the pictures that a service host saves reach.
 */
public class JpegProcessServiceImpl implements JpegProcessService {
    private final List<JpegProcessCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addJpegProcessCallback(JpegProcessCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
            ((CameraApplication) AppUtil.getApplicationContext()).setPostProcessCallback(callback);
        }
    }

    @Override
    public void removeJpegProcessCallback(JpegProcessCallback callback) {
        callbacks.remove(callback);
        CameraApplication application = (CameraApplication) AppUtil.getApplicationContext();
        if (application.getPostProcessCallback() == callback) {
            application.setPostProcessCallback(null);
        }
    }

    public List<JpegProcessCallback> getCallbacks() {
        return callbacks;
    }
}
