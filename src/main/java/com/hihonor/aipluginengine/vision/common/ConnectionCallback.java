/*
 * Declares two notifications, one for when a service connects and one for when it disconnects.
 */
package com.hihonor.aipluginengine.vision.common;

public interface ConnectionCallback {
    void onServiceConnect();

    void onServiceDisconnect();
}
