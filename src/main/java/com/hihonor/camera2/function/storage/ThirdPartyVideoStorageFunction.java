package com.hihonor.camera2.function.storage;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.functionbase.OnUriGeneratedCallback;
import com.hihonor.camera2.ui.element.ReviewData;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.MediaNameUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Video storage when another app asks for a video: the video is recorded and stored as a normal
 * video, or written to the caller's output uri when the request gives one, then shown on the review
 * page, whose confirm hands its uri to the caller and whose cancel deletes the normal video again.
 */
public class ThirdPartyVideoStorageFunction extends VideoStorageFunction {
    public ThirdPartyVideoStorageFunction(FunctionConfiguration configuration) {
        super(configuration, MediaNameUtil.VIDEO_MODE_NORMAL);
    }

    @Override
    protected void onVideoRecorded(@NonNull CaptureData captureData) {
        String mimeType = captureData.getProfile() == null ? null
                : MediaNameUtil.convertOutputFormatToMimeType(captureData.getProfile().fileFormat);
        String[] storedPath = new String[1];
        OnUriGeneratedCallback review = uri -> {
            ReviewData reviewData = new ReviewData();
            reviewData.setUri(uri);
            reviewData.setMimeType(mimeType);
            ThirdPartyPhotoStorageFunction.showReview(context, uiController, reviewData, storedPath[0]);
        };
        Uri output = context instanceof Activity ? ActivityUtil.getExtraOutput((Activity) context) : null;
        if (output == null || captureData.getPath() == null) {
            storedPath[0] = storeVideo(captureData, review);
            return;
        }
        boolean written = false;
        try (OutputStream out = ActivityUtil.openOutputStream((Activity) context, output)) {
            if (out != null) {
                Files.copy(Paths.get(captureData.getPath()), out);
                written = true;
            }
        } catch (IOException e) {
            Logger.e("AlphaHideListener", "the recording is not written to the caller's uri");
        }
        if (!written) {
            storedPath[0] = storeVideo(captureData, review);
            return;
        }
        FileUtil.deleteFile(captureData.getPath());
        review.onUriGenerated(output);
    }
}
