package com.hihonor.camera2.function.beautymakeup;

/**
 * Interface of the Beauty function. For details about parameters, see the parameter type.
 */
public interface BeautyOperatorInterface {
    /**
     * Update the status of beauty items.
     *
     * @param valid true for valid, false for invalid
     * @param desc  describtion of list to update
     */
    void setBeautyItemStatus(boolean valid, String desc);
}
