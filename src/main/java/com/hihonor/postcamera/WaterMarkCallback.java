package com.hihonor.postcamera;

import android.os.Bundle;

/**
 * Post Water Mark callback
 */
public interface WaterMarkCallback {

    /**
     * POST WATER MARK STATUS KEY
     */
    String POST_WATER_MARK_STATUS_KEY = "POST_WATER_MARK_STATUS_KEY";

    /**
     * POST WATER MARK JPEG NAME KEY
     */
    String POST_WATER_MARK_JPEG_NAME_KEY = "POST_WATER_MARK_JPEG_NAME_KEY";

    /**
     * onTagResult
     * @param bundle is result
     */
    void onTagResult(Bundle bundle);
}
