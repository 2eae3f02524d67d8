package com.hihonor.camera2.api.platform.service;

/**
 * onVideoPolicyChanged passes only the new boolean policy and there is no getter here, so a
 * receiver that needs the earlier value must keep it itself.
 */
public interface MdmPolicyService {
    /**
     * MdmPolicyCallback.
     *
     */
    abstract class MdmPolicyCallback{
        /**
         * onVideoPolicyChanged.
         *
         * @param currentVideoPolicy currentVideoPolicy
         */
        public abstract void onVideoPolicyChanged(boolean currentVideoPolicy);
    }

    /**
     * add Mdm service callback
     * @param service MdmPolicyCallback
     */
    void addMdmPolicyCallback(MdmPolicyCallback service);

    /**
     * remove Mdm service callback
     * @param service MdmPolicyCallback
     */
    void removeMdmPolicyCallback(MdmPolicyCallback service);
}
