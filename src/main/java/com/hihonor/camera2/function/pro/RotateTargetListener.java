/*
 * Copies a camera's full ISO range and manual ISO range from its characteristics into the shared
 * IsoParameters holder of the pro parameter state, through one static method.
 */
package com.hihonor.camera2.function.pro;

import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;

import camerakeys.CharacteristicKeys2;

/**
 * Reads the ISO limits of a camera into the pro parameter state.
 */
final class RotateTargetListener {
    private RotateTargetListener() {
    }

    static void updateIsoParameters(SilentCameraCharacteristics characteristics,
            ProParameterState.IsoParameters isoParameters) {
        // With either argument null nothing is written, so earlier ranges stay as they were.
        if (characteristics == null || isoParameters == null) {
            return;
        }
        isoParameters.isoRange = characteristics.get(CharacteristicKeys2.ISO_RANGE);
        isoParameters.manualIsoRange = characteristics.get(CharacteristicKeys2.ISO_MANUAL_RANGE);
    }
}
