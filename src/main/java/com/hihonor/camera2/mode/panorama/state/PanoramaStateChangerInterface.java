package com.hihonor.camera2.mode.panorama.state;

/**
 * Receives a state class token such as PanoramaSavingState.class. The raw Class type means the
 * compiler does not check it.
 */
public interface PanoramaStateChangerInterface {
    /**
     * change state interface.
     *
     * @param clazz stateClass
     */
    void changeState(Class clazz);
}
