package com.hihonor.camera2.function.beautymakeup;

import elementdata.ResettableElementData;

/**
 * Beauty config interface.
 *
 */
public interface BeautyConfigInterface extends ConfigInterface<ResettableElementData> {
    /**
     * Set beauty status to make up.
     *
     * @param id id
     * @param hasSelected is selected or not
     */
    void setStatus(byte id, boolean hasSelected);

    /**
     * Whether beauty make-up is the default or not.
     *
     * @return result
     */
    boolean isBeautyDefault();

    /**
     * Get the current select type in make-up.
     *
     * @return id of the select type
     */
    byte getSelectedId();
}
