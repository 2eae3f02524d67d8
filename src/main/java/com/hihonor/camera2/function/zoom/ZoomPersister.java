package com.hihonor.camera2.function.zoom;

import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.utils.PreferencesUtil;

/**
 * What a zoom function keeps when the camera is left: the crop region is kept unless the
 * function's persist type is "persist_never", and a 60 fps video setting is kept in the stored
 * fps preference.
 */
public final class ZoomPersister {
    private final FunctionConfiguration functionConfiguration;

    ZoomPersister(FunctionConfiguration functionConfiguration) {
        this.functionConfiguration = functionConfiguration;
    }

    /**
     * Whether the zoom crop region is written on exit and read back on the next start.
     */
    public boolean needPersist() {
        return functionConfiguration != null
                && !"persist_never".equals(functionConfiguration.getPersistType());
    }

    /**
     * Whether the stored video fps setting is 60.
     */
    public boolean isPersist60FpsOn() {
        return "60".equals(PreferencesUtil.readString("persist_forever", "video_fps_extension", 3, 48, ""));
    }
}
