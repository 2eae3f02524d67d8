package com.hihonor.camera2.function.storage;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.platform.service.JpegPreprocessBarrierService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.utils.FrameNumberUtil;

import java.util.Arrays;

import platform.JpegPreprocessBarrierServiceImpl;

/**
 * Photo storage of the post-processing modes: the image the camera hands back once its post
 * processing is done is saved like a normal photo, unless the live photo's preprocess barrier
 * callback takes it (it saves the JPEG with its video); the post view image shown before it is not
 * saved.
 */
public class PostProcessStorageFunction extends PhotoStorageFunction {
    private static final String LIVE_PHOTO_MODE = "com.hihonor.camera2.mode.livephoto.LivePhotoMode";

    public PostProcessStorageFunction(FunctionConfiguration configuration) {
        super(configuration);
    }

    @Override
    protected void handleCapturedImage(@NonNull CaptureData captureData, @NonNull Promise promise) {
        if (!captureData.isInPostViewThumbnail() && !isTakenByLivePhoto(captureData)) {
            saveImage(captureData);
        }
        promise.done();
    }

    /**
     * The JPEG's bytes are copied: the flow recycles its capture data after the handlers.
     */
    private boolean isTakenByLivePhoto(@NonNull CaptureData captureData) {
        JpegPreprocessBarrierService service = platformService == null ? null
                : platformService.getService(JpegPreprocessBarrierService.class);
        byte[] jpeg = captureData.getData();
        if (!(service instanceof JpegPreprocessBarrierServiceImpl) || !LIVE_PHOTO_MODE.equals(mode.getModeName())
                || jpeg == null) {
            return false;
        }
        JpegPreprocessBarrierService.JpegData jpegData = JpegPreprocessBarrierService.JpegData.newInstance()
                .setJpegPreProcessType(JpegPreprocessBarrierService.JpegPreProcessType.TYPE_LIVE_PHOTO)
                .setJpeg(Arrays.copyOf(jpeg, jpeg.length))
                .setWidth(captureData.getWidth())
                .setHeight(captureData.getHeight())
                .setFrameNum(captureData.getFrameNum())
                .setCaptureTime(System.currentTimeMillis())
                .setTitle(captureData.getJpegFileName())
                .setQuickThumbnailFileName(FrameNumberUtil.getThumbnailFileName(jpeg));
        for (JpegPreprocessBarrierService.JpegPreprocessBarrierCallback callback
                : ((JpegPreprocessBarrierServiceImpl) service).getCallbacks()) {
            if (callback.onJpegPreprocessed(jpegData)) {
                return true;
            }
        }
        return false;
    }
}
