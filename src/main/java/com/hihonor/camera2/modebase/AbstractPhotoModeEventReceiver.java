/*
 * Relays two bus events to the AbstractPhotoMode it was built with; init registers and destroy
 * unregisters, so the two calls should be paired.
 */
package com.hihonor.camera2.modebase;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.event.CameraEvent;
import com.hihonor.camera2.event.GlobalChangeEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Forwards bus events to an abstract photo mode.
 *
 */
public class AbstractPhotoModeEventReceiver {
    AbstractPhotoMode mode;

    AbstractPhotoModeEventReceiver(AbstractPhotoMode mode) {
        this.mode = mode;
    }

    public void destroy(@NonNull Bus bus) {
        bus.unregister(this);
    }

    public void init(@NonNull Bus bus) {
        bus.register(this);
    }

    /**
     * Sticky delivery hands over the last posted event of this type on registration, so a receiver
     * registered late still sees it.
     */
    @Subscribe(sticky = true)
    public void onCameraAvailable(@NonNull CameraEvent.CameraServiceAvailable event) {
        mode.onCameraAvailable(event);
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged event) {
        mode.onOrientationChanged(event);
    }
}
