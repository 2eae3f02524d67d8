/*
 * Server-side IThemeInterface that reports camera capabilities as a string of digits.
 */
package com.hihonor.camera.controller;

import android.os.Bundle;

import com.hihonor.camera.IThemeInterface;
import com.hihonor.camera2.utils.CameraUtil;

final class CharacteristicsBinder extends IThemeInterface.Stub {
    CharacteristicsBinder() {
    }

    @Override
    public final Bundle getHwCameraCharacteristics() {
        String str = CameraUtil.isStoryMovementSupported(CameraUtil.getBackCameraCharacteristics()) ? "1" : "0";
        Bundle bundle = new Bundle();
        // The value is a fixed 13-digit prefix plus one digit for back-camera story-movement
        // support. For example, support gives 00010000000001 and no support gives 00010000000000.
        bundle.putString("capabilityset", "0001000000000" + str);
        return bundle;
    }
}
