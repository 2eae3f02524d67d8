// Stand-in for the device's camera service host class
// com.hihonor.servicehost.ServiceHostGlobalSession: this device has no camera service host, so it
// supports no modes and never calls its listeners.

package com.hihonor.servicehost;

import android.os.Bundle;

public class ServiceHostGlobalSession {
    private static final ServiceHostGlobalSession INSTANCE = new ServiceHostGlobalSession();

    /**
     * Told of pictures the service host saved and of its snapshot count.
     */
    public interface GlobalListener {
        void onPictureSaved(Bundle bundle);

        void onSnapshotNumUpdate(int num);
    }

    /**
     * Told when the service host dies.
     */
    public interface DeathListener {
        void onServiceDied();
    }

    private ServiceHostGlobalSession() {
    }

    public static ServiceHostGlobalSession getInstance() {
        return INSTANCE;
    }

    /**
     * The bit mask of modes the service host runs: none here.
     */
    public int getSupportedMode() {
        return 0;
    }

    public void initialize(GlobalListener globalListener, DeathListener deathListener) {
    }

    public void release() {
    }
}
