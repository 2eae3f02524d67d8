package com.hihonor.camera2.function.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.storageservice.CaptureModeType;
import com.hihonor.camera2.storageservice.JpegFileData;
import com.hihonor.camera2.storageservice.JpegFileDataManager;
import com.hihonor.camera2.storageservice.RealStorageService;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.utils.FrameNumberUtil;
import com.hihonor.camera2.utils.constant.CapturePreHandlerConstant;

import camerakeys.CaptureRequestKeys;

import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.Subscribe;

/**
 * Photo storage of the normal photo modes: at each capture's start its pre-capture handler (rank
 * PREPARE_JPEG_FILE_NAME) names the picture, the current one of the JPEG file data, in the request's
 * JPEG file name; the image saving post-capture handler (rank 40) of the attached mode's capture flow
 * hands each captured JPEG to the media save service, in the camera's preferred storage path, with the
 * last known location; the thumbnail then shows the saved picture.
 */
public class PhotoStorageFunction extends FunctionBase {
    private static final String TAG = "StoragePhotoExtension";

    /**
     * The rank of the image saving handlers that BaseFlow still runs after the flow is closed.
     */
    private static final int SAVE_IMAGE_RANK = 40;

    private static final int THUMBNAIL_SAMPLE_SIZE = 16;

    protected StorageService storageService;

    private Location currentLocation;

    private Mode.CaptureFlow attachedFlow;

    private final Mode.CaptureFlow.PostCaptureHandler saveImageHandler = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureData captureData, @NonNull Promise promise) {
            handleCapturedImage(captureData, promise);
        }

        @Override
        public int getRank() {
            return SAVE_IMAGE_RANK;
        }
    };

    private final Mode.CaptureFlow.PreCaptureHandler prepareJpegFileNameHandler =
            new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter parameter, @NonNull Promise promise) {
            long dateTaken = System.currentTimeMillis();
            String title = StorageUtil.getPhotoTitle(dateTaken);
            JpegFileDataManager.instance().addJpegFileData(new JpegFileData(title, dateTaken));
            parameter.getRequestBuilder().set(CaptureRequestKeys.JPEG_FILE_NAME,
                    title.getBytes(StandardCharsets.UTF_8));
            promise.done();
        }

        @Override
        public int getRank() {
            return CapturePreHandlerConstant.PREPARE_JPEG_FILE_NAME;
        }
    };

    public PhotoStorageFunction(FunctionConfiguration configuration) {
        super(null, configuration);
    }

    @Subscribe(sticky = true)
    public void onGpsLocationChanged(@NonNull GlobalChangeEvent.GpsLocationChanged event) {
        currentLocation = event.getLocation();
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        storageService = platformService == null ? null : platformService.getService(StorageService.class);
        if (bus != null) {
            bus.register(this);
        }
        attachedFlow = mode.getCaptureFlow();
        attachedFlow.addPreCaptureHandler(prepareJpegFileNameHandler);
        attachedFlow.addPostCaptureHandler(saveImageHandler);
    }

    @Override
    public void detach() {
        if (attachedFlow != null) {
            attachedFlow.removePreCaptureHandler(prepareJpegFileNameHandler);
            attachedFlow.removePostCaptureHandler(saveImageHandler);
            attachedFlow = null;
        }
        if (bus != null) {
            bus.unregister(this);
        }
        super.detach();
    }

    /**
     * Saves the image, then lets the next handler run.
     */
    protected void handleCapturedImage(@NonNull CaptureData captureData, @NonNull Promise promise) {
        saveImage(captureData);
        promise.done();
    }

    /**
     * A capture named by the quick thumbnail (the name the camera writes in the JPEG) keeps that
     * title, so the saved photo takes the uri prepared for its thumbnail; others keep the name that
     * their capture was taken under (its request's JPEG file name), or get a new title by the time.
     */
    protected void saveImage(@NonNull CaptureData captureData) {
        byte[] jpeg = captureData.getData();
        if (jpeg == null || jpeg.length == 0) {
            Logger.w(TAG, "no jpeg to save");
            return;
        }
        String title = FrameNumberUtil.getQuickThumbnailFileTitle(FrameNumberUtil.getThumbnailFileName(jpeg));
        boolean isThumbnailMatchJpeg = !TextUtils.isEmpty(title);
        RealStorageService.ImageSaveRequest request = new RealStorageService.ImageSaveRequest(
                captureData.getFrameNum())
                .setThumbnailMatchJpeg(isThumbnailMatchJpeg)
                .setTitle(isThumbnailMatchJpeg ? title : null)
                .setSavePath(storageService == null ? null : storageService.getCameraPreferStoragePath())
                .setLocation(currentLocation)
                .setJpeg(jpeg)
                .setWidth(captureData.getWidth())
                .setHeight(captureData.getHeight())
                .setJpegLength(jpeg.length)
                .setAddToMediaStore(true)
                .setCaptureModeType(CaptureModeType.TYPE_NORMAL)
                .setIsInDocRecog(captureData.getInDocmentRecog())
                .setMediaStoreValues(captureData.getMediaStoreValues())
                .setPictureSavedCallback((savedTitle, uri, path) -> showThumbnail(path));
        Logger.d(TAG, "save image " + request.getTitle() + " to " + request.getSavePath());
        StorageUtil.saveImage(context, request, captureData);
        if (storageService != null) {
            storageService.updateStorageSpace(null);
        }
    }

    /**
     * The thumbnail shows the saved picture, scaled down.
     */
    private void showThumbnail(String path) {
        ThumbnailService thumbnailService = platformService == null ? null
                : platformService.getService(ThumbnailService.class);
        if (thumbnailService == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = THUMBNAIL_SAMPLE_SIZE;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            thumbnailService.updateThumbnail(bitmap);
        }
    }
}
