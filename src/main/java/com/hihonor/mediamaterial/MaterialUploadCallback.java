package com.hihonor.mediamaterial;

/**
 * Progress and JSON response of a material upload.
 */
public interface MaterialUploadCallback {
    void onProcess(int percent);

    void onResult(String response);
}
