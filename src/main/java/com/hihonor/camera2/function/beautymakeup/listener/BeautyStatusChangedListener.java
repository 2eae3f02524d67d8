package com.hihonor.camera2.function.beautymakeup.listener;

/**
 * Beauty Status Change Listener.
 */
public interface BeautyStatusChangedListener {
    /**
     * Beauty Status Change.
     *
     * @param isBeautyOperable Beauty Status
     * @param isCloseBtnShown  Close Button display status
     */
    void onBeautyStatusChanged(boolean isBeautyOperable, boolean isCloseBtnShown);
}
