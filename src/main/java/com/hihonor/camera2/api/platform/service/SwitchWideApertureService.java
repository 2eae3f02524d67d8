package com.hihonor.camera2.api.platform.service;

/**
 * switchWideAperture takes no arguments and returns nothing, so a receiver gets no state with the
 * call and reports no result back.
 */
public interface SwitchWideApertureService {
    /**
     * SwitchWideApertureCallback.
     *
     */
    abstract class SwitchWideApertureCallback{
        /**
         * switchWideAperture.
         */
        public abstract void switchWideAperture();
    }

    /**
     * add switch wide aperture service callback.
     * @param service switchWideApertureCallback
     */
    void addSwitchWideApertureCallback(SwitchWideApertureCallback service);

    /**
     * remove switch wide aperture service callback.
     * @param service switchWideApertureCallback
     */
    void removeSwitchWideApertureCallback(SwitchWideApertureCallback service);
}
