package com.hihonor.camera2.function.beautymakeup.listener;

/**
 * Makeup Status Change Listener.
 * <br>The Makeup Status and Close Button display status are monitored.
 */
public interface MakeupStatusChangedListener {
    /**
     * Make-up Status Change.
     *
     * @param isMakeupOperable Make-up Status
     * @param isCloseBtnShown  Close Button display status
     */
    void onMakeupStatusChanged(boolean isMakeupOperable, boolean isCloseBtnShown);
}
