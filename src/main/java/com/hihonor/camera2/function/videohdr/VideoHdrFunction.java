package com.hihonor.camera2.function.videohdr;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.impl.cameraservice.utils.CameraDeviceUtil;

import camerakeys.CaptureRequestKeys;

/**
 * The video HDR function: while the video auto HDR setting is on, the attached video mode records
 * in HDR; turning the setting off or leaving the mode turns HDR off. Normal video has it only on
 * cameras that offer HDR in normal video; beauty video always has it.
 */
public class VideoHdrFunction extends FunctionBase {
    private static final String TAG = "VideoHdrFunction";

    private static final byte HDR_ON = 1;

    private static final byte HDR_OFF = 0;

    private boolean isBeautyMode = false;

    private final UiServiceInterface.OnFeatureValueChangedListener hdrListener = (newValue, showHighlight) -> {
        if (!isDetach) {
            applyHdr("on".equals(newValue), true);
        }
    };

    public VideoHdrFunction(FunctionConfiguration functionConfiguration) {
        super(null, functionConfiguration);
    }

    /**
     * Marks this as the beauty video variant.
     */
    public void setBeautyMode() {
        isBeautyMode = true;
    }

    @Override
    public boolean isAvailable(@NonNull SilentCameraCharacteristics characteristics) {
        return isBeautyMode || CameraDeviceUtil.isAutoHdrInNormalVideoSupported(characteristics);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        if (uiService != null) {
            applyHdr("on".equals(uiService.getFeatureValue(FeatureId.VIDEO_AUTO_HDR, hdrListener)), true);
        }
    }

    @Override
    public void detach() {
        // The mode is on its way out, so no new preview request is sent.
        applyHdr(false, false);
        super.detach();
    }

    private void applyHdr(boolean isOn, boolean isSendNow) {
        Logger.d(TAG, "video hdr " + (isOn ? "on" : "off") + (isBeautyMode ? " in beauty video" : ""));
        byte value = isOn ? HDR_ON : HDR_OFF;
        mode.getPreviewFlow().setParameter(CaptureRequestKeys.HDR_MODE, value);
        mode.getCaptureFlow().setParameter(CaptureRequestKeys.HDR_MODE, value);
        // The preview request is sent again so the change shows at once.
        if (isSendNow) {
            mode.getPreviewFlow().capture(null);
        }
    }
}
