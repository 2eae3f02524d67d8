package com.hihonor.camera2.api.internal;

import com.hihonor.camera2.api.platform.RectRegion;
import com.hihonor.camera2.api.platform.service.ExecutorBinder;
import com.hihonor.camera2.api.platform.service.MeteringService;

/**
 * The metering service: a function reads it when it starts and it answers through the exposure
 * operator that the attached mode binds as its executor; without one, a request does nothing.
 */
public class MeteringServiceImpl implements MeteringService, ExecutorBinder<MeteringService> {
    private volatile MeteringService executor;

    @Override
    public void bindExecutor(MeteringService meteringService) {
        executor = meteringService;
    }

    @Override
    public void unbindExecutor() {
        executor = null;
    }

    @Override
    public boolean setRegion(RectRegion rectRegion) {
        MeteringService current = executor;
        return current != null && current.setRegion(rectRegion);
    }

    @Override
    public boolean setMeteringMode(MeteringService.MeteringMode mode) {
        MeteringService current = executor;
        return current != null && current.setMeteringMode(mode);
    }
}
