package timelapsepro;

import com.hihonor.camera2.api.platform.service.MenuConfigurationService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FeatureValue;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

/**
 * The time-lapse interval and duration the user picked in the time-lapse panel, followed through
 * the UI service from the mode's activation until reset() at its deactivation. The "AUTO" interval
 * lets the flow try auto exposure; a manual interval does not.
 */
public class TimeLapseProParamsManager {
    private volatile String interval;

    private volatile String duration;

    private volatile boolean isReset = false;

    public TimeLapseProParamsManager(UiServiceInterface uiService, MenuConfigurationService menuConfigurationService) {
        if (uiService == null) {
            return;
        }
        interval = uiService.getFeatureValue(FeatureId.TIME_LAPSE_INTERVAL, (newValue, showHighlight) -> {
            if (!isReset) {
                interval = newValue;
            }
        });
        duration = uiService.getFeatureValue(FeatureId.TIME_LAPSE_DURATION, (newValue, showHighlight) -> {
            if (!isReset) {
                duration = newValue;
            }
        });
    }

    /**
     * The interval between frames in seconds; 0 for "AUTO" or no value.
     */
    public int getIntervalSeconds() {
        return valueOf(FeatureValue.getIntervalValueMap().get(interval));
    }

    /**
     * The recording duration in minutes; 0 for no limit or no value.
     */
    public int getDurationMinutes() {
        return valueOf(FeatureValue.getKeepTimeValueMap().get(duration));
    }

    public boolean isTryAeEnabled() {
        return FeatureValue.TOGGLE_BUTTON_VALUE_AUTO.equals(interval);
    }

    /**
     * Stops following the panel and forgets the values.
     */
    public void reset() {
        isReset = true;
        interval = null;
        duration = null;
    }

    private static int valueOf(Integer value) {
        return value == null ? 0 : value;
    }
}
