/*
 * Variant of AperturePhotoMode that is available only on non-front cameras with smart assistant
 * support, and that then also needs the parent's availability check to pass. Its init runs the
 * parent setup and then reconfigures the attributes: it hides the mode from the menu and
 * indicator, clears the photo/video switch target, and places the mode in the photo group. The
 * mode returns to the photo mode and takes the photo mode's title.
 */
package com.hihonor.camera2.mode.aperturephoto;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.CameraEnvironment;
import com.hihonor.camera2.api.plugin.PluginManagerController;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ResourceUtil;
import com.hihonor.camera2.utils.SmartAssistantUtil;

/**
 * Photo mode used for Aperture Feature.
 *
 */

public class SmartAperturePhotoMode extends AperturePhotoMode {
    private static final String TAG = "SmartAperturePhotoMode";

    SmartAperturePhotoMode(Context context) {
        super(context);
    }


    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        // The front-camera and smart-assistant checks both log and reject before the parent is
        // asked.
        if (CameraUtil.isFrontCamera(characteristics)) {
            Logger.d(TAG, "isAvailable: not support when front camera");
            return false;
        }
        if (!SmartAssistantUtil.isSupportedSmartAssistant(characteristics)) {
            Logger.d(TAG, "isAvailable, not Supported when no master AI");
            return false;
        }
        return super.isAvailable(characteristics);
    }

    @Override
    public void init(@NonNull CameraEnvironment environment, @NonNull PluginManagerController controller) {
        // The attribute settings below are applied after the parent's init.
        super.init(environment, controller);
        attributes.setSupportedCamera(3);
        attributes.setIsShowInModeMenu(false);
        attributes.setIsShowModeIndicator(false);
        attributes.setSwitchPhotoVideoMode(null);
        attributes.setStaticModeGroupName("com.hihonor.camera2.mode.photo.PhotoMode");
        attributes.setModeName("com.hihonor.camera2.mode.aperturephoto.SmartAperturePhotoMode");
        attributes.setBackToModeName("com.hihonor.camera2.mode.photo.PhotoMode");
        // The title id and the title text both come from the "capture_mode_photo" string resource.
        attributes.setModeTitleId(ResourceUtil.getStringId(context, "capture_mode_photo"));
        attributes.setModeTitle(context.getString(ResourceUtil.getStringId(context, "capture_mode_photo")));
    }
}
