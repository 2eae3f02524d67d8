/*
 * Declares a service host picture storage path. Init names a service and a saved-picture callback,
 * and deInit tears the path down. Further callbacks can be registered and read back, and a
 * ServiceHostGlobalSession death listener can be set. Saved results arrive as a Bundle, and the
 * constants hold captureResult field names.
 */
package com.hihonor.camera2.ability;

import android.os.Bundle;

import com.hihonor.servicehost.ServiceHostGlobalSession;

public interface ServiceHostPostStorageInterface {

    public interface ServiceHostPostPictureCallback {
        void onPictureSaved(Bundle bundle);
    }

    void deInitServiceHostPostStorage();

    ServiceHostPostPictureCallback getDocPostPictureCallback();

    void initServiceHostPostStorage(String serviceName, ServiceHostPostPictureCallback serviceHostPostPictureCallback);

    void registerDocPictureCallback(ServiceHostPostPictureCallback serviceHostPostPictureCallback);

    void setDeathListener(ServiceHostGlobalSession.DeathListener deathListener);
    /**
     * These values use camelCase, unlike the snake_case names in HnPostStorageInterface.
     */
    public static final String CAPTURE_RESULT_STATUS = "captureResultStatus";
    public static final String CAPTURE_RESULT_MODE = "captureResultMode";
    public static final String CAPTURE_RESULT_SIZE = "captureResultSize";
    public static final String CAPTURE_RESULT_WIDTH = "captureResultWidth";
    public static final String CAPTURE_RESULT_HEIGHT = "captureResultHeight";
    public static final String CAPTURE_RESULT_FILE_PATH = "captureResultFilePath";
    public static final String CAPTURE_RESULT_EXIF = "captureResultExif";
}
