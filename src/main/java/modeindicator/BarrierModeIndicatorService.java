package modeindicator;

import com.hihonor.camera2.api.platform.service.ModeIndicatorService;

/**
 * The mode indicator service that keeps the barrier checked before leaving the mode shown in the
 * indicator, and the mode group to go back to when that mode is left.
 */
public class BarrierModeIndicatorService implements ModeIndicatorService {
    private ExitBarrier exitBarrier;

    private String exitModeName;

    @Override
    public synchronized void setExitModeBarrier(ExitBarrier exitBarrier) {
        this.exitBarrier = exitBarrier;
    }

    public synchronized ExitBarrier getExitBarrier() {
        return exitBarrier;
    }

    @Override
    public synchronized void setExitModeName(String modeName) {
        this.exitModeName = modeName;
    }

    public synchronized String getExitModeName() {
        return exitModeName;
    }

    /**
     * The mode group the indicator leads back to: the exit mode set last.
     */
    public synchronized String getModeGroupName() {
        return exitModeName;
    }
}
