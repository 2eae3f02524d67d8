package platform;

import com.hihonor.camera2.api.platform.service.TwinsVideoStatusService;
import com.hihonor.camera2.api.plugin.mode.DynamicModeGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's twins video status service: for each twins video mode, whether its two split panes show
 * in the default order (NORMAL) or exchanged (SWAP). A mode starts NORMAL; a flip exchanges it and
 * a reset puts every mode back to NORMAL. The mode group does not change a mode's status.
 */
public class TwinsVideoStatusServiceImpl implements TwinsVideoStatusService {
    private final Map<String, SplitScreenStatus> statuses = new ConcurrentHashMap<>();

    @Override
    public void resetStatus() {
        statuses.clear();
    }

    @Override
    public SplitScreenStatus getSplitScreenStatus(String twinVideoMode, DynamicModeGroup group) {
        return twinVideoMode == null ? SplitScreenStatus.NORMAL
                : statuses.getOrDefault(twinVideoMode, SplitScreenStatus.NORMAL);
    }

    @Override
    public SplitScreenStatus flipSplitScreenStatus(String twinVideoMode) {
        if (twinVideoMode == null) {
            return SplitScreenStatus.NORMAL;
        }
        SplitScreenStatus flipped = getSplitScreenStatus(twinVideoMode, null) == SplitScreenStatus.NORMAL
                ? SplitScreenStatus.SWAP : SplitScreenStatus.NORMAL;
        statuses.put(twinVideoMode, flipped);
        return flipped;
    }

    @Override
    public boolean isNormalStatus(String twinVideoMode) {
        return getSplitScreenStatus(twinVideoMode, null) == SplitScreenStatus.NORMAL;
    }
}
