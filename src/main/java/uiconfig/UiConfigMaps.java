package uiconfig;

import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.RenderType;
import com.hihonor.camera2.uiservice.FeatureUiConfig;

import java.util.Map;

/**
 * Filling the table of where each feature shows and how it is drawn.
 */
public final class UiConfigMaps {
    private UiConfigMaps() {
    }

    /**
     * Places the feature at the location with the render type, replacing an earlier entry.
     */
    public static void addConfig(Location location, RenderType renderType, Map<FeatureId, FeatureUiConfig> configs,
            FeatureId featureId) {
        configs.put(featureId, new FeatureUiConfig(location, renderType));
    }
}
