package com.hihonor.camera2.ui.container.modeswitch.api;

/**
 * customized button active listener.
 *
 */
public interface CustomizedButtonActiveListener {
    /**
     * on more active.
     *
     * @param refresh if refresh
     */
    void onMoreActive(boolean refresh);

    /**
     * on edit active.
     */
    void onEditActive();
}
