package platform;

import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ZoomBarStatusService;
import com.hihonor.camera2.api.platform.service.ZoomService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's zoom bar status service: a mode or function that takes the preview for itself hides
 * and disables the zoom bar (the zoom service the curve bar binds) and shows and enables it again;
 * each change of the enabled state reaches every registered callback, in the order they
 * registered. The zoom is enabled until a caller disables it.
 */
public class ZoomBarStatusServiceImpl implements ZoomBarStatusService {
    private final List<ZoomBarStatusCallback> callbacks = new CopyOnWriteArrayList<>();

    private final PlatformService platformService;

    private volatile boolean isZoomEnabled = true;

    public ZoomBarStatusServiceImpl(PlatformService platformService) {
        this.platformService = platformService;
    }

    @Override
    public void addCallback(ZoomBarStatusCallback zoomBarStatusCallback) {
        if (zoomBarStatusCallback != null && !callbacks.contains(zoomBarStatusCallback)) {
            callbacks.add(zoomBarStatusCallback);
        }
    }

    @Override
    public boolean isZoomEnabled() {
        return isZoomEnabled;
    }

    @Override
    public void removeCallback(ZoomBarStatusCallback zoomBarStatusCallback) {
        callbacks.remove(zoomBarStatusCallback);
    }

    @Override
    public void hideAndDisableZoom() {
        ZoomService zoomBar = platformService.getService(ZoomService.class);
        if (zoomBar != null) {
            zoomBar.hide();
        }
        setZoomEnabled(false);
    }

    @Override
    public void showAndEnableZoom() {
        ZoomService zoomBar = platformService.getService(ZoomService.class);
        if (zoomBar != null) {
            zoomBar.show();
        }
        setZoomEnabled(true);
    }

    private void setZoomEnabled(boolean isEnabled) {
        if (isZoomEnabled == isEnabled) {
            return;
        }
        isZoomEnabled = isEnabled;
        for (ZoomBarStatusCallback callback : callbacks) {
            callback.onZoomBarStatusChanged(isEnabled);
        }
    }
}
