package com.hihonor.mediamaterial;

/**
 * Told when the binding to the material service is made or lost.
 */
public interface HnMaterialServiceListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
