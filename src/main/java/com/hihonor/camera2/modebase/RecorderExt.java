package com.hihonor.camera2.modebase;

/**
 * description: RecorderExt
 */
public interface RecorderExt {

    /**
     * enterEditWithoutPause
     */
    void enterEditWithoutPause();

    /**
     * enterEdit
     */
    void enterEdit();
}
