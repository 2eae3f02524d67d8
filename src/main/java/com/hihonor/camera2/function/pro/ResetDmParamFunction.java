package com.hihonor.camera2.function.pro;

import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.functionbase.FunctionBase;

import java.util.Arrays;
import java.util.List;

import camerakeys.CaptureRequestKeys;

/**
 * On products whose black-and-white pro photo starts from preset manual parameters, puts ISO,
 * shutter, exposure compensation and white balance back to automatic when any other photo or
 * video mode attaches, so the presets do not carry over.
 */
public final class ResetDmParamFunction extends FunctionBase {
    private static final List<String> PRO_MODES = Arrays.asList(
            "com.hihonor.camera2.mode.prophoto.ProPhotoMode",
            "com.hihonor.camera2.mode.provideo.ProVideoMode",
            "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode",
            "com.hihonor.camera2.mode.timelapse.TimeLapseProMode",
            "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode",
            "com.hihonor.camera2.mode.movie.MovieTimeLapseMode");

    public ResetDmParamFunction(@NonNull FunctionConfiguration functionConfiguration) {
        super(null, functionConfiguration);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        if (PRO_MODES.contains(mode.getModeName())) {
            return;
        }
        ProParameters.setIso(mode, "AUTO");
        ProParameters.setExposureTime(mode, "AUTO");
        ProParameters.setEvValue(mode, "0");
        ProParameters.setBoth(mode, CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        ProParameters.setBoth(mode, CaptureRequestKeys.WB_VALUE, 0);
    }
}
