package com.hihonor.mcs.intelligence.vision.multiclient;

import android.os.IInterface;

/**
 * client life monitor interface.
 *
 */
public interface IClientLifeMonitor extends IInterface {
    /**
     * called to monitor the client's lifecycle.
     */
    public void onMonitor();
}
