package com.hihonor.camera2.function.pictureinpicture;

/**
 * interface
 */
public interface PipVisibilityOperation {
    /**
     * set option visibility
     * @param option visibility
     */
    void doOperation(int option);
}
