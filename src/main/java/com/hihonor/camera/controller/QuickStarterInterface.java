/*
 * Contract for a quick-start helper: init with a Bus, compute session parameters, read back the
 * preview size, then release.
 */
package com.hihonor.camera.controller;

import android.content.Context;
import android.util.Size;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;

public interface QuickStarterInterface {
    void calculateParameterForCreateSession(Size size, SilentCameraCharacteristics silentCameraCharacteristics, Context context, boolean z, String str);

    Size getPreviewSize();

    void init(Bus bus);

    void release();
}
