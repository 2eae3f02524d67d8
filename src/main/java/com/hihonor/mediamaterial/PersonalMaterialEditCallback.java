package com.hihonor.mediamaterial;

/**
 * JSON response of a personal material operation.
 */
public interface PersonalMaterialEditCallback {
    void onResult(String response);
}
