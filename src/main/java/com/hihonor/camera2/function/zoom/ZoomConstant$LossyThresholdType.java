package com.hihonor.camera2.function.zoom;

/**
 * LossyThresholdType
 */
enum ZoomConstant$LossyThresholdType
{

    /**
     * Normal mode lossyThreash
     */
    COMMON,
    /**
     * Hardware extension
     */
    HWEXTEND
}
