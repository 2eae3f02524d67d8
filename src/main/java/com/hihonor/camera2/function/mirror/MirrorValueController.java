package com.hihonor.camera2.function.mirror;

public interface MirrorValueController {
    /**
     * Set the mirror value.
     *
     * @param value new value
     */
    void setValue(String value);

    /**
     * Get the mirror value.
     *
     * @return current value
     */
    String getValue();

}
