package com.hihonor.camera2.function.storage;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.ui.element.ReviewData;
import com.hihonor.camera2.utils.MediaNameUtil;

/**
 * Video storage when another app asks for a video: the video is recorded and stored as a normal
 * video, then shown on the review page, whose confirm hands its uri to the caller and whose cancel
 * deletes it again.
 */
public class AlphaHideListener extends PhysicalTwinsRealDevice {
    public AlphaHideListener(FunctionConfiguration configuration) {
        super(configuration, MediaNameUtil.VIDEO_MODE_NORMAL);
    }

    @Override
    protected void onVideoRecorded(@NonNull CaptureData captureData) {
        String mimeType = captureData.getProfile() == null ? null
                : MediaNameUtil.convertOutputFormatToMimeType(captureData.getProfile().fileFormat);
        String[] storedPath = new String[1];
        storedPath[0] = storeVideo(captureData, uri -> {
            ReviewData reviewData = new ReviewData();
            reviewData.setUri(uri);
            reviewData.setMimeType(mimeType);
            AnimatorPair.showReview(context, uiController, reviewData, storedPath[0]);
        });
    }
}
