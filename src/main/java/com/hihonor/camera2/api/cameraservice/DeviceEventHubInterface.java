package com.hihonor.camera2.api.cameraservice;

public interface DeviceEventHubInterface {
    /**
     * Events are keyed by string and carry untyped arguments, so handlers must check argument
     * types themselves.
     */
    void onEvent(String event, Object[] args);
}
