package platform;

import android.util.Size;

import com.hihonor.camera2.api.platform.service.ResolutionService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's resolution service: the camera module hears from the camera engine each capture size a
 * mode's flow sets (the resolution its pictures are taken at), and where it differs from the
 * current one, every registered callback is told before ("WxH") and after the current resolution
 * takes it, in the order they registered; the current resolution is null until the first size.
 * A video mode's video resolution function tells the video resolution the mode runs at as it sets
 * it, before the mode's camera session is made: the callbacks hear it each time, even unchanged, so
 * those of the starting mode prepare its session (a close-up's reader among its outputs).
 * No change reconfigures the device controller, so reConfigDeviceController is false; no
 * engine event tells of the first frame after a change, so onRestartFirstPreviewArrived is not sent.
 */
public class ResolutionServiceImpl implements ResolutionService {
    private final List<ResolutionCallback> callbacks = new CopyOnWriteArrayList<>();

    private volatile String currentResolution;

    @Override
    public void addResolutionCallback(ResolutionCallback resolutionCallback) {
        if (resolutionCallback != null && !callbacks.contains(resolutionCallback)) {
            callbacks.add(resolutionCallback);
        }
    }

    @Override
    public void removeResolutionCallback(ResolutionCallback resolutionCallback) {
        callbacks.remove(resolutionCallback);
    }

    @Override
    public String getCurrentResolution() {
        return currentResolution;
    }

    public void onCaptureSizeChanged(Size size) {
        if (size == null) {
            return;
        }
        String resolution = size.toString();
        if (resolution.equals(currentResolution)) {
            return;
        }
        tell(resolution);
    }

    /**
     * The video resolution a video mode runs at, as its video resolution function sets it.
     */
    public void onVideoResolutionSet(Size size) {
        if (size != null) {
            tell(size.toString());
        }
    }

    private void tell(String resolution) {
        for (ResolutionCallback callback : callbacks) {
            callback.onPreChangeResolution(resolution, false);
        }
        currentResolution = resolution;
        for (ResolutionCallback callback : callbacks) {
            callback.onPostChangeResolution(resolution, false);
        }
    }
}
