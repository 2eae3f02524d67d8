/*
 * Handles the thumbnail side of a capture for a camera service that delivers images through a
 * service-host session: it reads flash and watermark settings from the capture request, asks the
 * preview session for an early preview frame, and feeds every thumbnail, from the service host or
 * from that preview frame, into one synchronized listener. Two flags, one per thumbnail source,
 * gate isCaptureAvailable; capture() or a preview image clears them, and arrivals, finished
 * processing or failures set them again. A list of file names pairs the two arrivals for the same
 * shot, so only the first updates the on-screen thumbnail. The post-view image reader path and the
 * preview copy path both end in the capture flow's handlePostCapture.
 */
package com.hihonor.camera2.api.internal;

import logging.DebugLogger;

import logging.DebugLog;

import capturesession.CaptureSessionManager;

import thumbnail.ThumbnailInfo;

import camerakeys.CaptureRequestKeys;
import camerakeys.MetadataKeys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.util.Size;
import android.view.PixelCopy;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraController;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionExecutor;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.ServiceHostCaptureFlowInterface;
import com.hihonor.camera2.captureflow.CaptureListener;
import com.hihonor.camera2.controller.CameraController3;
import com.hihonor.camera2.impl.cameraservice.utils.CameraDeviceUtil;
import com.hihonor.camera2.modebase.shutteroptimization.ShutterOptimizationController;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.ui.page.CapturePreviewUtil;
import com.hihonor.camera2.uiservice.widget.thumbnail.ThumbnailView;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraMtkUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.ServiceHostCameraUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.constant.ConstantValue;
import com.hihonor.servicehost.SHSurface;
import com.hihonor.servicehost.ServiceHostMetadata;
import com.hihonor.servicehost.ServiceHostSession;
import com.hihonor.servicehost.SurfaceType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ServiceHostCaptureFlowImpl implements ServiceHostCaptureFlowInterface {
    private static final int INVALID_FRAME_NUM = -1000;
    /**
     * Type value compared against the type reported through the thumbnail listener registered in
     * active(); such an arrival also reopens the controller's thumbnail condition.
     */
    private static final int IS_FROM_ORIGIN_SERVICE_HOST = 1;
    /**
     * Type value passed by requestPreview's image listener for thumbnails built from the one-shot
     * preview frame.
     */
    private static final int IS_FROM_SERVICE_HOST_PREVIEW = 2;
    private static final String IMAGE_AVAILABLE = "onImageAvailable";
    private static final String TAG = "ServiceHostCaptureFlowImpl";
    /**
     * Inserted into the user action executor while a preview-based thumbnail is handled and
     * removed in processQuickThumbnailFinished, so both calls must pair up for the same instance.
     */
    private final UserActionBarrier barrierSwitchMode =
            new UserActionBarrier(UserActionBarrier.Type.SWITCH_MODE);
    private CaptureFlowImpl mCaptureFlow;
    /**
     * Written only by setParameterInternal through the MFNR_ENABLE key; 0 makes the post-view
     * listener drop images, and 1 without quick-thumbnail support stops thumbnails being stored.
     */
    private int isMfnrEnable = 0;
    /**
     * Both flags start true so captures are allowed before any shot; isCaptureAvailable needs both
     * true when MTK MFNR or quick thumbnails apply.
     */
    private boolean isServiceHostThumbnailArrived = true;
    private boolean isPostViewThumbnailArrived = true;
    private ImageReader imageReader = null;
    /**
     * Each file name sits here between its first and second arrival: checkThumbnailFileName adds
     * it on one and removes it on the other, so its presence means the other source has already
     * delivered.
     */
    private List<String> thumbnailFileNameList = new ArrayList<>();
    private ShutterOptimizationController shutterOptimizationController;
    private final CameraService cameraService;
    private boolean isNormalizedSHArch;

    public ServiceHostCaptureFlowImpl(Context context, CaptureFlowImpl captureFlowImpl,
                                      CameraService cameraService) {
        // Read once here, so registering the metadata listener and skipping the watermark capture
        // flag both follow the value at construction.
        isNormalizedSHArch = ServiceHostCameraUtil.isNormalizedSHArchSupported();
        this.context = context;
        this.mCaptureFlow = captureFlowImpl;
        this.cameraService = cameraService;
    }

    private Context context;

    @Override
    public void active() {
        // Resetting both flags on activation keeps a shot still pending from earlier from blocking
        // new captures.
        if (isMtkMfnrSupported() || isQuickThumbSupported()) {
            setThumbnailArrivedParams(true);
        }
        if (isNormalizedSHArch) {
            // The metadata listener is only needed on the normalized architecture; the thumbnail
            // listener below is registered in every case.
            cameraService.setMetadataListener(metadataListener);
        }
        cameraService.setThumbnailListener(mThumbnailListener);
    }

    @Override
    public void capture() {
        // For MTK MFNR both flags drop to false here and only come back through the arrival
        // listeners or notifyOnCaptureProcessFinished, so isCaptureAvailable blocks the next shot
        // until then.
        if (isMtkMfnrSupported()) {
            setThumbnailArrivedParams(false);
        }

        Byte isWaterMarkOpenByte = mCaptureFlow.getRequestBuilder().get(CaptureRequestKeys.WATERMARK_OPEN);
        Integer waterMarkMode = mCaptureFlow.getRequestBuilder().get(CaptureRequestKeys.WATERMARK_MODE);
        // Watermark capture is enabled when the open byte is exactly 1 or the mode is any non-zero
        // value; on the normalized architecture this flag is never set here.
        if (!isNormalizedSHArch && ((isWaterMarkOpenByte != null && 1 == isWaterMarkOpenByte) ||
                (waterMarkMode != null && !waterMarkMode.equals(0)))) {
            mCaptureFlow.setParameter(CaptureRequestKeys.WATERMARK_CAPTURE_ENABLE, (byte) 1);
        }
    }

    private void setThumbnailArrivedParams(boolean isArrived) {
        this.isServiceHostThumbnailArrived = isArrived;
        this.isPostViewThumbnailArrived = isArrived;
    }

    @Override
    public boolean isCaptureAvailable() {
        // Neither MTK MFNR nor quick thumbnails means no gating: the method returns true
        // regardless of the flags.
        if (isMtkMfnrSupported() || isQuickThumbSupported()) {
            LogAndTextHelper.appendAndLog(new StringBuilder("isServiceHostThumbnailArrived = ").append(isServiceHostThumbnailArrived)
                    .append(", isPostViewThumbnailArrived = "), isPostViewThumbnailArrived, TAG);
            if (!isServiceHostThumbnailArrived) {
                return false;
            }
            if (!isPostViewThumbnailArrived) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void notifyOnCaptureProcessFinished() {
        if (isMtkMfnrSupported()) {
            setThumbnailArrivedParams(true);
        }
    }

    @Override
    public void processOnCaptureFailed() {
        // A failed capture would otherwise leave the switch-mode barrier in place and the
        // service-host flag possibly false, so both are reset here.
        if (isQuickThumbSupported()) {
            processQuickThumbnailFinished();
        }
    }

    @Override
    public void registerPostViewThumbnailListener() {
        // The listener goes onto the service's thumbnail reader and runs on the capture callback
        // handler; if the service has no reader, nothing is attached and the post-view flag stays
        // as it is.
        if (isMtkMfnrSupported()) {
            DebugLog.appendAndLog(new StringBuilder("doCapture isMfnrEnable = "), isMfnrEnable, TAG);
            ImageReader thumbnailImageReader = cameraService.getThumbnailImageReader();
            if (thumbnailImageReader != null) {
                thumbnailImageReader.setOnImageAvailableListener(thumbnailImageAvailableListener,
                        BaseFlow.getCaptureCallbackHandler());
            }
        }
    }

    @Override
    public void handleQuickThumbnail(CaptureRequestBuilder request) {
        // Re-enables thumbnail storing for this shot; isNeedUpdateAndStoreThumbnail checks this
        // global flag on each arrival.
        AppUtil.setIsNeedUpdateAndStoreThumbnail(true);
        boolean isNeedFlash = false;
        // Only the rear camera is checked for flash; on the front camera isNeedFlash stays false
        // and the preview request can still be made.
        if (!CameraUtil.isFrontCamera(cameraService.getCameraCharacteristics())) {
            Integer flashMode = request.get(CaptureRequest.CONTROL_AE_MODE);
            if (isSpecialFlashSupported()) {
                // With special flash support the vendor key replaces the AE mode value; either way
                // a value of 2 or 3 counts as needing flash, and null counts as no flash.
                flashMode = request.get(CaptureRequestKeys.SPECIAL_FLASH_MODE);
            }
            if (flashMode != null) {
                isNeedFlash = (flashMode == 2 || flashMode == 3);
            }
        }
        DebugLogger.appendAndLog("isNeedFlash = ", isNeedFlash, TAG);
        // A preview frame is requested only when no flash is needed, so a flash shot waits for the
        // service-host thumbnail instead; the camera id comes from preferences for the activity's
        // entry type, defaulting to the back camera name, and context must be an Activity for the
        // cast.
        if (isQuickThumbSupported() && !isNeedFlash) {
            requestPreview(PreferencesUtil.readPersistCameraId(
                    ActivityUtil.getCameraEntryType((Activity) context),
                    ConstantValue.CAMERA_BACK_NAME));
        }
    }

    private CaptureListener.ThumbnailListener mThumbnailListener =
            new CaptureListener.ThumbnailListener() {
                @Override
                public synchronized void onThumbnailArrived(@NonNull ThumbnailInfo thumbnailInfo, int type) {
                    String thumbnailFileName = thumbnailInfo.getFileName();
                    Logger.d(TAG, "onThumbnailArrived isFromWhere = " + type
                            + ",thumbnailFileName = " + thumbnailFileName);
                    if (type == IS_FROM_ORIGIN_SERVICE_HOST) {
                        if (cameraService instanceof CameraController) {
                            ((CameraController) cameraService).getThumbnailArrivedCondition().open();
                            Logger.i(TAG, "ThumbnailArrivedCondition open");
                        }
                        isServiceHostThumbnailArrived = true;
                    }
                    // A cancelled press reports a failure to every registered process callback and
                    // ends processing before any thumbnail or pairing work, so the file name is
                    // never added to the list.
                    if (mCaptureFlow.isClickDownCaptureCancelled()) {
                        for (Mode.CaptureFlow.CaptureProcessCallback callback : mCaptureFlow.captureProcessCallbacks) {
                            callback.onCaptureProcessFailed(new CaptureFailure(10));
                        }
                        mCaptureFlow.notifyOnCaptureProcessFinished();
                        Logger.d(TAG, "onThumbnailArrived, but click down canceled.");
                        return;
                    }

                    // The name is absent on the first arrival of a shot, so shot-to-shot
                    // completion is signalled once per shot whichever source comes first.
                    if (mCaptureFlow.isShot2ShotOptimizeOn && !thumbnailFileNameList.contains(thumbnailFileName)) {
                        mCaptureFlow.notifyCaptureProcessCompleted();
                        if (shutterOptimizationController != null) {
                            shutterOptimizationController.onImageAvailable();
                        }
                    }

                    // Returning here skips all thumbnail handling below, including the pairing, so
                    // such a file name never enters the list.
                    if (!isNeedUpdateAndStoreThumbnail()) {
                        return;
                    }
                    CaptureData captureData = new CaptureData()
                            .setData(thumbnailInfo.getData(), thumbnailInfo.getWidth(), thumbnailInfo.getHeight())
                            .setPath(thumbnailInfo.getPath())
                            .setJpegFileName(thumbnailFileName)
                            .setDuration(0L);
                    // Presence in the list means this is the second arrival: it ends the
                    // quick-thumbnail phase and keeps the image from replacing the shown thumbnail
                    // while still adding it to media storage; a first arrival sets the view's file
                    // name instead.
                    if (isQuickThumbSupported() && thumbnailFileNameList.contains(thumbnailFileName)) {
                        processQuickThumbnailFinished();
                        captureData.setNeedUpdateThumbnail(false);
                        captureData.setNeedAddToMediaStorage(true);
                        Logger.d(TAG, "do not update Thumbnail, it's from " + type);
                    } else {
                        ThumbnailView.setJpegFileName(thumbnailFileName);
                    }

                    if (type == IS_FROM_SERVICE_HOST_PREVIEW) {
                        // For a preview frame, a true result means the service-host thumbnail came
                        // first; the name is removed and the preview frame is dropped.
                        if (checkThumbnailFileName(thumbnailFileName)) {
                            return;
                        }

                        boolean isPreviewRenderByGl = ActivityUtil.getUiService(context)
                                .getFunctionEnvironment().getModePlugin().isPreviewRenderByGl();
                        String modeName = ActivityUtil.getUiService(context)
                                .getFunctionEnvironment().getModeName();
                        // Only photo mode with GL-rendered preview outside simple pattern copies
                        // pixels from the SurfaceView; that path returns now and posts the result
                        // asynchronously, while other modes fall through to the shared
                        // handlePostCapture below.
                        if (isPreviewRenderByGl && "com.hihonor.camera2.mode.photo.PhotoMode".equals(modeName)
                                && !CameraUtil.isSimplePattern()) {
                            Logger.i(TAG, "Current scene support gl render, will get thumbnail from preview");
                            processSurfaceViewThumbnail(captureData);
                            return;
                        } else {
                            processThumbnailIsFromPreview(captureData);
                        }
                    }

                    // Evaluation order matters because checkThumbnailFileName changes the list: it
                    // runs only for a service-host arrival with quick thumbnails. Example: preview
                    // first, so the name is in the list, the call removes it and returns true, and
                    // post-capture then runs only if the thumbnail does not show the preview
                    // image.
                    if (!isQuickThumbSupported() || type != IS_FROM_ORIGIN_SERVICE_HOST
                            || !checkThumbnailFileName(thumbnailFileName)
                            || !CameraUtil.isThumbnailShowPreviewImage()) {
                        // Cosplay mode alone copies the request's JPEG orientation into the data
                        // here; preview-based data already got it in
                        // processThumbnailIsFromPreview.
                        if ("com.hihonor.camera2.mode.cosplay.CosplayPhotoMode".equals(mCaptureFlow.getTag())) {
                            captureData.setJpegOrientation(mCaptureFlow.getRequestBuilder().get(
                                    CaptureRequest.JPEG_ORIENTATION));
                            Logger.d(TAG, "onThumbnailArrived jpegOrientation: " +
                                    mCaptureFlow.getRequestBuilder().get(CaptureRequest.JPEG_ORIENTATION));
                        }
                        mCaptureFlow.handlePostCapture(captureData);
                    }
                }
            };

    private ImageReader.OnImageAvailableListener thumbnailImageAvailableListener =
            new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(@NonNull ImageReader reader) {
                    Logger.d(TAG, "mfnr CaptureFlowImpl thumbnailImageAvailableListener.");
                    // Set before acquiring, so even a failed acquire or a discarded image releases
                    // the isCaptureAvailable gate.
                    isPostViewThumbnailArrived = true;
                    Image image = null;

                    try {
                        image = reader.acquireLatestImage();
                    } catch (IllegalStateException e) {
                        Logger.w(TAG, "acquire image exception: "
                                + CameraUtil.getExceptionMessage(e));
                        return;
                    }

                    // With MFNR off the image is closed and dropped, since this reader's images
                    // are only used on the MFNR path.
                    if (isMfnrEnable == 0) {
                        if (image != null) {
                            image.close();
                        }
                        return;
                    }
                    if (!mCaptureFlow.isImageAvailabe(image)) {
                        return;
                    }

                    Log log = Log.begin(TAG, IMAGE_AVAILABLE);

                    // Same cancel handling as the thumbnail listener, but the image is closed
                    // first because it will not be handed on.
                    if (mCaptureFlow.isClickDownCaptureCancelled()) {
                        if (image != null) {
                            image.close();
                        }
                        for (Mode.CaptureFlow.CaptureProcessCallback callback : mCaptureFlow.captureProcessCallbacks) {
                            callback.onCaptureProcessFailed(new CaptureFailure(10));
                        }
                        mCaptureFlow.notifyOnCaptureProcessFinished();
                        log.end();
                        return;
                    }

                    // The flag is cleared before handing the open image over, and the two
                    // controller commands bracket handlePostCapture so the call runs between them.
                    mCaptureFlow.isImageClosed = false;
                    CameraController3.getInstance().sendCommand(0);
                    mCaptureFlow.handlePostCapture(image, true);
                    CameraController3.getInstance().sendCommand(1);
                    log.end();
                }
            };

    @Override
    public <T> boolean setParameterInternal(CaptureRequest.Key<T> key, T value) {
        if (CaptureRequestKeys.MFNR_ENABLE.equals(key)) {
            isMfnrEnable = (Integer) value;
        } else if (Key.SMART_SCENE_MODE.equals(key) && value != null) {
            cameraService.setSceneMode((Integer) value);
        } else if (Key.SMART_AI_SCENE_MODE.equals(key) && value != null) {
            cameraService.setAiSceneMode((Integer) value);
        } else if (Key.SMART_AE_HDR_MODE.equals(key) && value != null) {
            cameraService.setSmartAeHdrMode((float[]) value);
            return true;
        } else if (Key.SMART_CAPTURE_COUNT.equals(key) && value != null) {
            cameraService.setYuvCaptureCount((Integer) value);
        }
        return false;
    }

    private void processSurfaceViewThumbnail(CaptureData captureData) {
        SurfaceView surfaceView =
                ActivityUtil.getCameraEnvironment(context).get(SurfaceView.class);
        int thumbnailWidth = captureData.getWidth();
        int thumbnailHeight = captureData.getHeight();

        // On non-landscape products width and height are swapped to match the portrait SurfaceView
        // before scaling.
        if (!CustomConfigurationUtil.isLandScapeProduct()) {
            int temp = thumbnailWidth;
            thumbnailWidth = thumbnailHeight;
            thumbnailHeight = temp;
        }
        // Scales the copy so its width becomes about 540 pixels; for example a 1440x1080 thumbnail
        // on a portrait product becomes 1080x1440, ratio 2, giving a 540x720 bitmap.
        int ratio = thumbnailWidth / 540;
        Bitmap surfaceViewBitmap =
                Bitmap.createBitmap(thumbnailWidth / ratio, thumbnailHeight / ratio, Bitmap.Config.ARGB_8888);
        // The callback runs on the capture callback handler; processThumbnailIsFromPreview runs
        // before the result check, so the switch-mode barrier is inserted even when the copy
        // fails.
        PixelCopy.request(surfaceView, surfaceViewBitmap,
                copyResult -> {
                    processThumbnailIsFromPreview(captureData);
                    boolean shouldMirror = captureData.isShouldMirror();
                    // On the front camera the mirror flag set from the request is inverted before
                    // rotating the copied pixels.
                    if (CameraUtil.isFrontCamera(cameraService.getCameraCharacteristics())) {
                        Logger.i(TAG, "surfaceViewBitmap need to reverse mirror state");
                        shouldMirror = !shouldMirror;
                        captureData.mirror(shouldMirror);
                    }
                    // Only a successful copy reaches handlePostCapture; on failure the bitmap is
                    // recycled and no thumbnail is posted for this frame.
                    if (copyResult == PixelCopy.SUCCESS) {
                        Logger.d(TAG, "onPixelCopyFinished");
                        captureData.setThumbnailBitmap(Util.rotateAndMirror(surfaceViewBitmap,
                                RotationUtil.getStickerOrientationEvent(
                                        ActivityUtil.getBus(context)).getOrientationChanged(),
                                shouldMirror));
                        mCaptureFlow.handlePostCapture(captureData);
                    } else {
                        Logger.w(TAG, "onPixelCopyFinished error, result is " + copyResult);
                        surfaceViewBitmap.recycle();
                    }
                }, BaseFlow.getCaptureCallbackHandler());
    }

    /**
     * Toggles membership: the first call for a name adds it and returns false, the second removes
     * it and returns true, so duplicates never pile up for a paired shot.
     */
    private boolean checkThumbnailFileName(String thumbnailFileName) {
        if (thumbnailFileNameList.contains(thumbnailFileName)) {
            thumbnailFileNameList.remove(thumbnailFileName);
            return true;
        } else {
            thumbnailFileNameList.add(thumbnailFileName);
        }
        return false;
    }

    private void processThumbnailIsFromPreview(CaptureData captureData) {
        UserActionExecutor actionService = mCaptureFlow.userActionService;
        if (actionService != null) {
            // Holds back mode switches until processQuickThumbnailFinished removes this barrier
            // when the service-host thumbnail arrives or the capture fails.
            actionService.insertBarrier(barrierSwitchMode);
        }
        captureData.setInPostViewThumbnail(true);
        Byte MirrorMode = mCaptureFlow.getRequestBuilder().get(CaptureRequestKeys.MIRROR_MODE);
        if (MirrorMode != null) {
            // Mirroring is applied only for a byte of 1; other values clear it, and a missing key
            // leaves the data's default.
            captureData.mirror((byte) 1 == MirrorMode);
        }
        Integer jpegOrientation = mCaptureFlow.getRequestBuilder().get(CaptureRequest.JPEG_ORIENTATION);
        if (jpegOrientation != null) {
            captureData.setJpegOrientation(jpegOrientation);
        }
        Byte isWaterMarkOpenByte = mCaptureFlow.getRequestBuilder().get(CaptureRequestKeys.WATERMARK_OPEN);
        Integer waterMarkMode = mCaptureFlow.getRequestBuilder().get(CaptureRequestKeys.WATERMARK_MODE);
        // The frame watermark is marked for an open byte of 1 or a mode of exactly 2, narrower
        // than capture(), which accepts any non-zero mode.
        if ((isWaterMarkOpenByte != null && 1 == isWaterMarkOpenByte)
                || (waterMarkMode != null && waterMarkMode.intValue() == 2)) {
            captureData.setFrameWatermarkOpen(true);
        } else {
            Logger.pass();
        }
        Logger.d(TAG, "QuickThumb setJpegOrientation value = " + jpegOrientation);
    }

    private void processQuickThumbnailFinished() {
        // Restores the flag that the preview image listener cleared, which reopens
        // isCaptureAvailable.
        isServiceHostThumbnailArrived = true;
        UserActionExecutor actionService = mCaptureFlow.userActionService;
        if (actionService != null) {
            actionService.removeBarrier(barrierSwitchMode);
        }
    }

    private boolean isNeedUpdateAndStoreThumbnail() {
        // Each of the three checks below stops thumbnail update and storage: the global flag,
        // documentation mode, or MFNR hint mode without quick thumbnails.
        if (!AppUtil.isNeedUpdateAndStoreThumbnail()) {
            Logger.d(TAG, "GoToGallery set do not need to update and store thumbnail");
            return false;
        }

        String tag = mCaptureFlow.getTag();
        if ("com.hihonor.camera2.mode.documentrecognition.DocumentationMode".equals(tag)) {
            Logger.d(TAG, "Thumbnail in documentation mode do not need to update and store thumbnail");
            return false;
        }

        if (isMfnrEnable == 1 && !isQuickThumbSupported()) {
            Logger.d(TAG, "If it's MTK mfnr hint mode and not support quick thumbnail "
                    + ",not need to update and store thumbnail");
            return false;
        }
        return true;
    }

    private boolean isQuickThumbSupported() {
        // Evaluated from the current camera characteristics on every call, so the answer follows
        // camera switches.
        return CameraDeviceUtil
                .isQuickThumbnailWithPreviewSupported(cameraService.getCameraCharacteristics());
    }

    private void requestPreview(String cameraId) {
        Logger.d(TAG, "requestPreview from ServiceHost");
        Size previewSize = CapturePreviewUtil.getPreviewSize();
        final int width = previewSize.getWidth();
        final int height = previewSize.getHeight();
        // Holds one image, read with acquireLatestImage. Each request replaces the previous reader
        // in the field; a reader is closed on its own thread once its image is handled.
        imageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 1);
        SHSurface surface = new SHSurface();
        surface.type = SurfaceType.SURFACE_FOR_PREVIEW;
        surface.cameraId = Integer.parseInt(cameraId);
        surface.size = new Size(width, height);
        surface.surface = imageReader.getSurface();
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            // Initialised when the listener object is created, so the JPEG path is read from the
            // request at requestPreview time, not when the frame arrives.
            private String jpegFilePath = getFileName();

            @Override
            public void onImageAvailable(@NonNull ImageReader imageReader) {
                Log log = Log.begin(TAG, "requestPreview onImageAvailable");
                // Clears the gate until the service-host thumbnail arrives or
                // processQuickThumbnailFinished runs, so no new capture starts in between.
                isServiceHostThumbnailArrived = false;

                PlatformService platformService = ActivityUtil
                        .getCameraEnvironment(context).get(PlatformService.class);
                // While the activity is paused the frame is discarded and the thumbnail condition
                // is opened so anything waiting on it is released.
                if (platformService != null
                        && platformService.getService(ActivityLifeCycleService.class).isActivityPaused()) {
                    ((CameraController) cameraService).getThumbnailArrivedCondition().open();
                    Logger.i(TAG, "getThumbnailArrivedCondition().open()");
                    imageReader.close();
                    return;
                }
                if (imageReader == null) {
                    Logger.d(TAG, "ImageReader is null.");
                    return;
                }
                Image image = imageReader.acquireLatestImage();
                // On Qualcomm platforms the image is read as NV12, otherwise through
                // getDataFromImage; the reader is closed right after one frame because each
                // request creates a fresh one.
                byte[] nv21Data = Util.isQualcommPlatform()
                        ? CameraUtil.getNv12DataFromImage(image)
                        : CameraUtil.getDataFromImage(image);
                image.close();
                imageReader.close();

                ThumbnailInfo thumbnailInfo = new ThumbnailInfo();
                thumbnailInfo.setData(width, height, nv21Data);
                thumbnailInfo.setPath(jpegFilePath);
                thumbnailInfo.setFileName(StorageUtil.jpegPath2Name(jpegFilePath));

                // The session manager gets the same file name before the listener runs, so both
                // refer to the shot being pictured.
                CaptureSessionManager.getInstance().setThumbnailFileName(StorageUtil.jpegPath2Name(jpegFilePath));
                mThumbnailListener.onThumbnailArrived(thumbnailInfo, IS_FROM_SERVICE_HOST_PREVIEW);
                Logger.i(TAG, "CaptureFlowImpl arrived");
                log.end();
            }
        }, HandlerThreadUtil.getQuickThumbnailHandler());

        ServiceHostSession previewServiceHostSession = cameraService.getPreviewServiceHostSession();
        if (previewServiceHostSession != null) {
            // A non-zero result is only logged; the condition is still closed below, to be opened
            // again by the service-host arrival or the paused path.
            if (previewServiceHostSession.requestPreviewImage(surface) != 0) {
                Logger.i(TAG, "requestPreviewImage result is error");
            }

            // The thumbnail condition is only touched when the service is a CameraController;
            // other services skip the wait entirely.
            if (cameraService instanceof CameraController) {
                ((CameraController) cameraService).getThumbnailArrivedCondition().close();
                Logger.i(TAG, "ThumbnailArrivedCondition close");
            }
        } else {
            Logger.i(TAG, "requestPreview: PreviewServiceHost is null");
        }
    }

    private String getFileName() {
        String fileName = null;
        // The path is stored as bytes in the request and decoded as UTF-8, a charset every Java
        // platform must support; a missing key yields null.
        byte[] bufferTemp = mCaptureFlow.getRequestBuilder().get(CaptureRequestKeys.JPEG_FILE_PATH);
        if (bufferTemp != null) {
            try {
                fileName = new String(bufferTemp, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.e(TAG, "UnsupportedEncodingException: " + CameraUtil.getExceptionMessage(e));
            }
        }
        return fileName;
    }

    private boolean isMtkMfnrSupported() {
        // Quick thumbnail support excludes the MTK MFNR path, so at most one of the two gating
        // mechanisms applies at a time.
        if (isQuickThumbSupported()) {
            return false;
        }

        String tag = mCaptureFlow.getTag();
        // Only photo, beauty, high-pixel, documentation and service-host watermark modes can use
        // MTK MFNR; for those the camera characteristics decide.
        if (!"com.hihonor.camera2.mode.photo.PhotoMode".equals(tag)
                && !"com.hihonor.camera2.mode.beauty.BeautyMode".equals(tag)
                && !CameraUtil.isHighPixelSuported(tag)
                && !"com.hihonor.camera2.mode.documentrecognition.DocumentationMode".equals(tag)
                && !ServiceHostCameraUtil.isWaterMarkModeSHSupported(tag)) {
            return false;
        }

        return CameraMtkUtil.isMtkMfnrSupported(cameraService.getCameraCharacteristics());
    }

    private boolean isSpecialFlashSupported() {
        return CameraUtil.isSpecialTorchModeSupported() && CustomConfigurationUtil.isSpecialFlashSupported();
    }

    public void setShutterOptimizationController(ShutterOptimizationController controller) {
        this.shutterOptimizationController = controller;
    }

    // Copies the capture result metadata back into the request when the result flags an update
    private CaptureListener.MetadataListener metadataListener = result -> {
        Byte isFrameUpdate = result.get(MetadataKeys.FRAME_UPDATE);

        // Only a value of exactly 1 copies the result into the request builder; null or any other
        // value leaves the request unchanged.
        if(isFrameUpdate != null && isFrameUpdate == 1) {
            ServiceHostMetadata.updateToCaptureRequest(mCaptureFlow.request.getRequestBuilder(), result);
            Logger.logD(TAG, "update CaptureResult meta to CaptureRequest");
        }
    };
}
