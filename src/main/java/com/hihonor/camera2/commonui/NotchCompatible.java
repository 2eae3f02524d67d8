package com.hihonor.camera2.commonui;

/**
 * NotchCompatible
 */
public interface NotchCompatible {
    /**
     * adaptLayoutForNotch
     *
     * @param side side
     */
    void adaptLayoutForNotch(int side);
}
