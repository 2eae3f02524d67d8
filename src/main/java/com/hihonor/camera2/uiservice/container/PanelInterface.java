package com.hihonor.camera2.uiservice.container;

import com.hihonor.camera2.api.uiservice.PanelHelper;

/**
 * Panel interface.
 *
 * @param <D> specific data of {@link PanelDataInterface} interface
 */
public interface PanelInterface<D> extends PanelDataInterface<D> {
    /** Initialize the panel. */
    void init();

    /** Pause the operation of panel. */
    void onPause();

    /** Resume the operation of panel. */
    void onResume();

    /** Destroy the panel. */
    void onDestroy();

    /**
     * Get PositionHelper instance.
     *
     * @return PositionHelper instance
     */
    PanelHelper.PositionHelper getPositionHelper();

    /**
     * Set the {@link PanelHelper.PositionHelper} instance of the specific subclass.
     *
     * @param helper the instance of {@link PanelHelper.PositionHelper}
     */
    void setPositionHelper(PanelHelper.PositionHelper helper);

}
