package com.hihonor.camera2.function.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.ui.element.ReviewData;
import com.hihonor.camera2.ui.element.ReviewPage;
import com.hihonor.camera2.utils.ExifUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Util;

/**
 * Photo storage when another app asks for a picture: the captured JPEG is not saved to the
 * gallery but shown on the review page, whose confirm hands it to the caller (into the caller's
 * output uri, cropped where the caller asks) and whose cancel drops it.
 */
public class ThirdPartyPhotoStorageFunction extends FunctionBase {
    private static final int SAVE_IMAGE_RANK = 40;

    private static final int REVIEW_WIDTH = 1080;

    private Mode.CaptureFlow attachedFlow;

    private final Mode.CaptureFlow.PostCaptureHandler reviewHandler = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureData captureData, @NonNull Promise promise) {
            byte[] data = captureData.getData();
            if (data != null && data.length > 0 && context instanceof Activity) {
                Intent intent = ((Activity) context).getIntent();
                ReviewData reviewData = new ReviewData();
                reviewData.setData(data.clone());
                reviewData.setWidth(captureData.getWidth());
                reviewData.setHeight(captureData.getHeight());
                reviewData.setMimeType("image/jpeg");
                reviewData.setThumbnial(Util.makeBitmap(data, REVIEW_WIDTH, ExifUtil.getOrientation(data)));
                reviewData.setUri(intent == null ? null : (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
                reviewData.setCropValue(intent == null ? null : intent.getStringExtra("crop"));
                showReview(context, uiController, reviewData, null);
            }
            promise.done();
        }

        @Override
        public int getRank() {
            return SAVE_IMAGE_RANK;
        }
    };

    public ThirdPartyPhotoStorageFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    /**
     * Shows the review page of the captured result over the camera, on the main thread.
     *
     * @param path the file of a recorded video, deleted when the review is cancelled; null for a photo
     */
    static void showReview(Context context, UiController uiController, ReviewData reviewData, String path) {
        if (!(context instanceof Activity)) {
            return;
        }
        HandlerThreadUtil.runOnMainThread(() -> new ReviewPage((Activity) context, uiController).show(reviewData, path));
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        attachedFlow = mode.getCaptureFlow();
        attachedFlow.addPostCaptureHandler(reviewHandler);
    }

    @Override
    public void detach() {
        if (attachedFlow != null) {
            attachedFlow.removePostCaptureHandler(reviewHandler);
            attachedFlow = null;
        }
        super.detach();
    }
}
