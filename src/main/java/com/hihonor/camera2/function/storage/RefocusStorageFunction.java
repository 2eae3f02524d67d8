package com.hihonor.camera2.function.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.internal.RefocusFlowImpl;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.service.JpegProcessService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.functionbase.FunctionBase;

import platform.JpegProcessServiceImpl;

/**
 * Storage of the refocus mode where the algorithm platform does not run it: the refocus flow
 * writes its own multi-frame file into the storage path it reads from the storage service, so on
 * attach the storage space and preferred path are brought up to date for it, and its image saving
 * handler (rank 40) hands each image the camera gives (the frames and the contrast table that ends
 * them) to the JPEG process callbacks, the refocus flow's given where and at what size to save; the
 * thumbnail then shows the saved picture's first frame.
 */
public class RefocusStorageFunction extends FunctionBase {
    private static final int SAVE_IMAGE_RANK = 40;

    private static final int THUMBNAIL_SAMPLE_SIZE = 16;

    private Mode.CaptureFlow attachedFlow;

    private final Mode.CaptureFlow.PostCaptureHandler processImageHandler = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureData captureData, @NonNull Promise promise) {
            JpegProcessService service = platformService == null ? null
                    : platformService.getService(JpegProcessService.class);
            if (service instanceof JpegProcessServiceImpl) {
                StorageService storageService = platformService.getService(StorageService.class);
                String title = captureData.getJpegFileName() == null ? "" : captureData.getJpegFileName();
                for (JpegProcessService.JpegProcessCallback callback : ((JpegProcessServiceImpl) service).getCallbacks()) {
                    if (callback instanceof RefocusFlowImpl.RefocusJpegProcessCallback) {
                        ((RefocusFlowImpl.RefocusJpegProcessCallback) callback).setSavingEnvironment(context,
                                storageService == null ? null : storageService.getCameraPreferStoragePath(),
                                captureData.getWidth(), captureData.getHeight());
                    }
                    callback.onJpegProcessed(captureData.getData(), title);
                }
            }
            promise.done();
        }

        @Override
        public int getRank() {
            return SAVE_IMAGE_RANK;
        }
    };

    public RefocusStorageFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        StorageService storageService = platformService == null ? null
                : platformService.getService(StorageService.class);
        if (storageService != null) {
            storageService.updateStorageSpace(null);
        }
        attachedFlow = mode.getCaptureFlow();
        attachedFlow.addPostCaptureHandler(processImageHandler);
        if (attachedFlow instanceof RefocusFlowImpl) {
            ((RefocusFlowImpl) attachedFlow).registerThumbnailViewCallback(this::showThumbnail);
        }
    }

    @Override
    public void detach() {
        if (attachedFlow instanceof RefocusFlowImpl) {
            ((RefocusFlowImpl) attachedFlow).unRegisterThumbnailViewCallback();
        }
        if (attachedFlow != null) {
            attachedFlow.removePostCaptureHandler(processImageHandler);
            attachedFlow = null;
        }
        super.detach();
    }

    /**
     * The thumbnail shows a saved refocus picture's first frame, scaled down.
     */
    private void showThumbnail(byte[] jpeg) {
        ThumbnailService thumbnailService = platformService == null ? null
                : platformService.getService(ThumbnailService.class);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = THUMBNAIL_SAMPLE_SIZE;
        Bitmap bitmap = jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        if (thumbnailService != null && bitmap != null) {
            thumbnailService.updateThumbnail(bitmap);
        }
    }
}
