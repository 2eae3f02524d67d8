package platform;

import com.hihonor.camera2.api.platform.service.JpegPreprocessBarrierService;
import com.hihonor.camera2.controller.CameraApplication;
import com.hihonor.camera2.utils.AppUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's JPEG preprocess barrier service: a mode that writes its pictures itself (live photo's
 * JPEG with its video) registers its callback here, and the mode's storage hands each JPEG the camera
 * gives to the callbacks in the order they registered before it saves it; one that takes the JPEG
 * saves it. The last callback added is also the application's barrier callback, which the pictures
 * that a service host saves reach.
 */
public class JpegPreprocessBarrierServiceImpl implements JpegPreprocessBarrierService {
    private final List<JpegPreprocessBarrierCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addJpegPreprocessCallback(JpegPreprocessBarrierCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
            ((CameraApplication) AppUtil.getApplicationContext()).setJpegPreprocessBarrierCallback(callback);
        }
    }

    @Override
    public void removeJpegPreprocessCallback(JpegPreprocessBarrierCallback callback) {
        if (callbacks.remove(callback)) {
            JpegPreprocessBarrierCallback last = null;
            for (JpegPreprocessBarrierCallback remaining : callbacks) {
                last = remaining;
            }
            ((CameraApplication) AppUtil.getApplicationContext()).setJpegPreprocessBarrierCallback(last);
        }
    }

    public List<JpegPreprocessBarrierCallback> getCallbacks() {
        return callbacks;
    }
}
