package com.hihonor.camera2.function.voicecapture.parameter;

/**
 * Interface Parameter changed listener.
 */
public interface ParameterChangedListener {
    /**
     * Called when parameter changed.
     *
     * @param value the value
     */
    void onParameterChanged(String value);
}
