/*
 * Runs a front-camera capture whose path depends on screen orientation. In portrait, each frame
 * that reaches the capture ImageReader locks AE and AWB, shows the capture view once, and is
 * passed to the inherited panorama interface after convertNv21ToNv12. In landscape, one frame is
 * beautified, mirrored if the preference is on, compressed to JPEG and written to storage with
 * EXIF data, a thumbnail and a media-store entry. doCapture attaches one of the two listeners
 * before it sends the request, so the orientation read at that moment decides the whole path. The
 * completed and cancelled reports clear the inherited lock and view flags and reset
 * isInCaptureProcessing.
 */
package com.hihonor.camera2.mode.panorama.mode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.location.Location;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.platform.StorageExecutor;
import com.hihonor.camera2.api.platform.service.ThumbnailExecutor;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.mode.panorama.PanoramaModeContextInterface;
import com.hihonor.camera2.mode.panorama.algo.front.FrontPanoramaBeautyHIDLAlgo;
import com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FileOutputStream;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MediaNameUtil;
import com.hihonor.camera2.utils.PostPictureProcessNewCallback;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.YuvUtil;
import com.hihonor.camera2.utils.hwmnote.HwMnoteInfo;
import com.jalravik.utils.multimedia.MediaProviderUtils;
import com.jalravik.utils.multimedia.PanoramaJpegHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * captureOrientation is written inside the synchronized doCapture and read by the landscape
 * listener on the capture handler thread without taking that lock.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
public class FrontPanoramaCaptureFlowImpl extends PanoramaCaptureFlowImpl {
    private static final String BEAUTY_EXTENSION_PHOTO = "beauty_extension_photo";
    private static final int BEAUTY_LEVEL_DEFAULT_VALUE = 5;
    private static final String DEFAULT_VALUE = "5.0";
    private static final int JPEG_IMAGE_BITMAP_WIDTH = 1080;
    private static final int JPEG_QUALITY = 100;
    private static final int START_FRONT_PANORAMA_BLOCK_TIME = 100;
    private static final String TAG = "OSGI_NCAM_FrontPanoramaCaptureFlowImpl";
    /**
     * A new instance is created on every beauty call, and no other method reads it.
     */
    private FrontPanoramaBeautyHIDLAlgo beautyHidlAlgo;
    /**
     * Starts at 5 and is overwritten in beauty only when front panorama beauty is supported. Once
     * overwritten, it keeps the last value read for later captures.
     */
    private int beautyLevelDefault = BEAUTY_LEVEL_DEFAULT_VALUE;
    /**
     * UI orientation that doCapture saves on the landscape path. saveData receives it, so the JPEG
     * rotation matches the pose at capture time rather than the pose when the frame arrives.
     */
    private int captureOrientation = 0;
    // Portrait screen: frames are fed to the front panorama algorithm.
    private ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(@NonNull ImageReader imageReader) {
            // Runs on the capture callback handler for every frame. The inherited flags are
            // checked before each lock call, so AE and AWB locks are requested only while those
            // flags are false.
            Log log = Log.begin(FrontPanoramaCaptureFlowImpl.TAG, "onImageAvailable");
            if (!((PanoramaCaptureFlowImpl) FrontPanoramaCaptureFlowImpl.this).isAeLocked) {
                FrontPanoramaCaptureFlowImpl.this.setAeLock(true);
            }
            if (!((PanoramaCaptureFlowImpl) FrontPanoramaCaptureFlowImpl.this).isAwbLocked) {
                FrontPanoramaCaptureFlowImpl.this.setAwbLock(true);
            }
            // The capture view is requested only when neither it nor the back-press variant is
            // already showing. setShowCapture does nothing while no callback is registered, so
            // this check repeats on later frames until one is registered.
            if (!((PanoramaCaptureFlowImpl) FrontPanoramaCaptureFlowImpl.this).isShowCaptureView && !((PanoramaCaptureFlowImpl) FrontPanoramaCaptureFlowImpl.this).isBackPressShowCaptureView) {
                FrontPanoramaCaptureFlowImpl.this.setShowCapture(true);
            }
            // acquireLatestImage discards older queued frames, so if this handler falls behind,
            // only the newest frame reaches the algorithm. When it returns null, the frame is
            // skipped.
            Image image = imageReader.acquireLatestImage();
            if (image == null) {
                Logger.d(FrontPanoramaCaptureFlowImpl.TAG, "image is null in image capture");
                return;
            }
            Logger.d(FrontPanoramaCaptureFlowImpl.TAG, "image getHeight == " + image.getHeight());
            Logger.d(FrontPanoramaCaptureFlowImpl.TAG, "image getWidth ==" + image.getWidth());
            try {
                Log frameLog = Log.begin(FrontPanoramaCaptureFlowImpl.TAG, "captureFrameHandle");
                // The raw buffer is reordered by convertNv21ToNv12 using the image's own width and
                // height before the panorama interface receives it.
                byte[] dataFromImage = CameraUtil.getDataFromImage(image);
                ((PanoramaCaptureFlowImpl) FrontPanoramaCaptureFlowImpl.this).panoramaInterface.captureFrameHandle(CameraUtil.convertNv21ToNv12(dataFromImage, image.getWidth(), image.getHeight()));
                frameLog.end();
            } finally {
                // Closing in finally returns the buffer to the reader even if conversion or the
                // algorithm throws. Without it, the reader would use up its images and stop
                // delivering frames.
                try {
                    image.close();
                } catch (IllegalStateException e) {
                    Logger.e(FrontPanoramaCaptureFlowImpl.TAG, "image close exception!");
                }
            }
            log.end();
        }
    };
    // Landscape screen: a normal picture is taken and saved.
    private ImageReader.OnImageAvailableListener imageAvailableListenerNormal = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(@NonNull ImageReader imageReader) {
            // Completion callbacks and the isInCaptureProcessing reset are posted to the UI thread
            // before the frame is acquired. The UI is therefore released while beauty and saving
            // still run on this handler thread.
            Log log = Log.begin(FrontPanoramaCaptureFlowImpl.TAG, "onImageAvailable imageAvailableListenerNormal");
            ActivityUtil.runOnUiThread((Activity) ((PanoramaCaptureFlowImpl) FrontPanoramaCaptureFlowImpl.this).context, new Runnable() {
                @Override
                public void run() {
                    for (Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback : (List<Mode.CaptureFlow.CaptureProcessCallback>) (List) FrontPanoramaCaptureFlowImpl.this.captureProcessCallbacks) {
                        captureProcessCallback.onCaptureProcessCompleted(FrontPanoramaCaptureFlowImpl.this.captureParameter, FrontPanoramaCaptureFlowImpl.this.totalCaptureResult);
                    }
                    FrontPanoramaCaptureFlowImpl.this.isInCaptureProcessing = false;
                }
            });
            Image image = imageReader.acquireLatestImage();
            if (image == null) {
                Logger.d(FrontPanoramaCaptureFlowImpl.TAG, "image is null in image capture");
                // This early return skips saveData and never posts onCapturePostProcessCompleted.
                return;
            }
            Logger.d(FrontPanoramaCaptureFlowImpl.TAG, "image getHeight == " + image.getHeight());
            Logger.d(FrontPanoramaCaptureFlowImpl.TAG, "image getWidth ==" + image.getWidth());
            try {
                Log saveLog = Log.begin(FrontPanoramaCaptureFlowImpl.TAG, "saveData");
                FrontPanoramaCaptureFlowImpl frontPanoramaCaptureFlowImpl = FrontPanoramaCaptureFlowImpl.this;
                byte[] dataFromImage = CameraUtil.getDataFromImage(image);
                // Passes the orientation saved in doCapture, not the current one, so rotating the
                // device after pressing the shutter does not change the saved rotation.
                frontPanoramaCaptureFlowImpl.saveData(dataFromImage, image.getWidth(), image.getHeight(), FrontPanoramaCaptureFlowImpl.this.captureOrientation);
                saveLog.end();
            } finally {
                try {
                    image.close();
                } catch (IllegalStateException e) {
                    Logger.e(FrontPanoramaCaptureFlowImpl.TAG, "save data exception.");
                }
            }
            // Posted only after saveData returns, so callbacks see post-processing complete after
            // the JPEG has been handed on.
            ActivityUtil.runOnUiThread((Activity) ((PanoramaCaptureFlowImpl) FrontPanoramaCaptureFlowImpl.this).context, new Runnable() {
                @Override
                public void run() {
                    for (Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback : (List<Mode.CaptureFlow.CaptureProcessCallback>) (List) FrontPanoramaCaptureFlowImpl.this.captureProcessCallbacks) {
                        captureProcessCallback.onCapturePostProcessCompleted();
                    }
                }
            });
            log.end();
        }
    };

    public FrontPanoramaCaptureFlowImpl(Context context, PanoramaModeContextInterface panoramaModeContextInterface, CameraService cameraService, StartPreviewInterface startPreviewInterface) {
        super(context, panoramaModeContextInterface, cameraService, startPreviewInterface);
    }

    /**
     * Closes the data stream first, then the file stream. Each failure is only logged, so the
     * second close still runs. Either argument may be null if opening failed.
     */
    private void closeStream(FileOutputStream fileOutputStream, DataOutputStream dataOutputStream) {
        if (dataOutputStream != null) {
            try {
                dataOutputStream.close();
            } catch (IOException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e2) {
                Logger.e(TAG, e2.getMessage());
            }
        }
    }

    /**
     * Maps UI orientation for the JPEG callback: 270 gives 0 and 90 gives 180. Any other value
     * returns defaultOrientation, so with the 0 that saveData passes, 0 and 180 both yield 0.
     */
    private int getOrientation(int defaultOrientation) {
        if (super.panoramaModeContext.getOrientation() == 270) {
            return 0;
        }
        return super.panoramaModeContext.getOrientation() == 90 ? 180 : defaultOrientation;
    }

    /**
     * Only 0 and 180 count as portrait. 90 and 270 take the normal-picture path in doCapture.
     */
    private boolean isScreenPortrait() {
        return super.panoramaModeContext.getOrientation() == 0 || super.panoramaModeContext.getOrientation() == 180;
    }

    /**
     * Parses the stored string as a float, with "5.0" as the default. beauty truncates the result,
     * so "3.7" becomes level 3. A non-numeric stored value is logged and gives 0.0, which means
     * level 0.
     */
    private float readBeautyLevel() {
        try {
            return Float.valueOf(PreferencesUtil.readString("persist_forever", BEAUTY_EXTENSION_PHOTO, 1, 48, "5.0")).floatValue();
        } catch (NumberFormatException e) {
            Logger.e(TAG, " float parse exception " + e.getLocalizedMessage());
            return 0.0f;
        }
    }

    /**
     * Fold-display products read a different key. Both keys default to "on", and mirrorOn is true
     * in both branches, so the result depends only on whether the stored string is exactly "on".
     */
    private boolean readPhotoMirrorValue() {
        boolean mirrorOn;
        String mirrorValue;
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            mirrorOn = true;
            mirrorValue = PreferencesUtil.readString("persist_forever", "fold_front_photo_mirror", 3, 55, "on");
        } else {
            mirrorOn = true;
            mirrorValue = PreferencesUtil.readString("persist_forever", "photo_mirror", 3, 55, "on");
        }
        if ("on".equals(mirrorValue)) {
            return mirrorOn;
        }
        return false;
    }

    /**
     * Changes the inherited flag only when a show-capture callback is registered. onShowCapture
     * fires only when turning the view on; turning it off just clears the flag.
     */
    private void setShowCapture(boolean isShowCaptureView) {
        if (getPanoramaShowCaptureCallback() != null) {
            super.isShowCaptureView = isShowCaptureView;
            Logger.d(TAG, "isShowCaptureView == " + isShowCaptureView);
            if (isShowCaptureView) {
                getPanoramaShowCaptureCallback().onShowCapture();
            }
        }
    }

    /**
     * The algorithm works in place on yuvData, so a copy is taken first and returned when
     * processFrontPanoramaBeauty reports failure. If the HIDL capability is missing, the input
     * comes back untouched and no copy is made. Format code 17 matches the code the YuvImage in
     * saveData uses, so both read the buffer the same way.
     */
    private byte[] beauty(byte[] yuvData, int width, int height) {
        Log log = Log.begin(TAG, "beauty");
        this.beautyHidlAlgo = new FrontPanoramaBeautyHIDLAlgo();
        if (!FrontPanoramaBeautyHIDLAlgo.isBeautyHidlCapabilitySupported()) {
            Logger.w(TAG, "beauty error");
            return yuvData;
        }
        // Keep a copy so the original can be returned if processing fails.
        byte[] originalData = new byte[yuvData.length];
        try {
            System.arraycopy(yuvData, 0, originalData, 0, yuvData.length);
        } catch (ArrayStoreException e) {
            Logger.e(TAG, "Fail to copy original picture data because " + e.getMessage());
        } catch (IndexOutOfBoundsException e2) {
            Logger.e(TAG, "Fail to copy original picture data because " + e2.getMessage());
        }
        if (FrontPanoramaMode.isFrontPanoramaBeautySupport()) {
            this.beautyLevelDefault = (int) readBeautyLevel();
        }
        Logger.v(TAG, "Use HIDL interface for beauty process, and the BeautyLevel is " + this.beautyLevelDefault);
        boolean processFrontPanoramaBeauty = this.beautyHidlAlgo.processFrontPanoramaBeauty(yuvData, 17, width, height, this.beautyLevelDefault);
        Logger.v(TAG, "isProcessResult after processFrontPanoramaBeauty for horizontal screen is " + processFrontPanoramaBeauty);
        log.end();
        if (processFrontPanoramaBeauty) {
            return yuvData;
        }
        return originalData;
    }

    @Override
    protected synchronized int doCapture(CaptureRequestBuilder captureRequestBuilder) {
        Log log = Log.begin(TAG, "doCapture");
        if (this.cameraService.getCaptureImageReader() == null) {
            Logger.w(TAG, "doCapture error");
            return -1;
        }
        // Portrait sends frames into the panorama algorithm. Landscape first saves the current
        // orientation for the picture that saveData writes.
        if (isScreenPortrait()) {
            this.cameraService.getCaptureImageReader().setOnImageAvailableListener(this.imageAvailableListener, BaseFlow.getCaptureCallbackHandler());
        } else {
            this.captureOrientation = super.panoramaModeContext.getOrientation();
            this.cameraService.getCaptureImageReader().setOnImageAvailableListener(this.imageAvailableListenerNormal, BaseFlow.getCaptureCallbackHandler());
        }
        for (Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback : (List<Mode.CaptureFlow.CaptureProcessCallback>) (List) this.captureProcessCallbacks) {
            captureProcessCallback.onCaptureProcessStarted(Mode.UserEventType.DisableAll);
        }
        Log captureLog = Log.begin(TAG, "CaptureSession.capture");
        if (this.cameraService.capture(captureRequestBuilder, this.captureCallback) == -1) {
            Logger.w(TAG, "capture image method returns wrong state.");
            for (Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback2 : (List<Mode.CaptureFlow.CaptureProcessCallback>) (List) this.captureProcessCallbacks) {
                captureProcessCallback2.onCaptureProcessFailed(null);
            }
            this.isInCaptureProcessing = false;
        }
        captureLog.end();
        log.end();
        return -1;
    }

    @Override
    public void reportCaptureProcessCancelled() {
        super.reportCaptureProcessCancelled();
        if (super.isAeLocked) {
            setAeLock(false);
        }
        if (super.isAwbLocked) {
            setAwbLock(false);
        }
        if (super.isShowCaptureView) {
            setShowCapture(false);
        }
        this.isInCaptureProcessing = false;
        Context context = super.context;
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
                @Override
                public void run() {
                    for (Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback : (List<Mode.CaptureFlow.CaptureProcessCallback>) (List) FrontPanoramaCaptureFlowImpl.this.captureProcessCallbacks) {
                        captureProcessCallback.onCaptureProcessCanceled();
                    }
                    Logger.Domain domain = Logger.Domain.WKF;
                    Logger.i(FrontPanoramaCaptureFlowImpl.TAG, domain, "onCaptureProcessCanceled");
                }
            });
        }
    }

    @Override
    public void reportCaptureProcessCompleted() {
        if (super.isAeLocked) {
            setAeLock(false);
        }
        if (super.isAwbLocked) {
            setAwbLock(false);
        }
        if (super.isShowCaptureView) {
            setShowCapture(false);
        }
        this.isInCaptureProcessing = false;
        ActivityUtil.runOnUiThread((Activity) super.context, new Runnable() {
            @Override
            public void run() {
                Logger.Domain domain = Logger.Domain.WKF;
                for (Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback : (List<Mode.CaptureFlow.CaptureProcessCallback>) (List) FrontPanoramaCaptureFlowImpl.this.captureProcessCallbacks) {
                    captureProcessCallback.onCaptureProcessCompleted(FrontPanoramaCaptureFlowImpl.this.captureParameter, FrontPanoramaCaptureFlowImpl.this.totalCaptureResult);
                }
                Logger.i(FrontPanoramaCaptureFlowImpl.TAG, domain, "onCaptureProcessCompleted");
                for (Mode.CaptureFlow.CaptureProcessCallback captureProcessCallback2 : (List<Mode.CaptureFlow.CaptureProcessCallback>) (List) FrontPanoramaCaptureFlowImpl.this.captureProcessCallbacks) {
                    captureProcessCallback2.onCapturePostProcessCompleted();
                }
                Logger.i(FrontPanoramaCaptureFlowImpl.TAG, domain, "onCaptureProcessCompleted");
            }
        });
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RV_RETURN_VALUE_IGNORED_NO_SIDE_EFFECT")
    public Uri saveData(byte[] yuvData, int width, int height, int uiOrientation) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] beautyData = beauty(yuvData, width, height);
        // Mirroring is applied after beauty, so the beautified pixels are the ones that get
        // flipped.
        if (readPhotoMirrorValue()) {
            Log log = Log.begin(TAG, "readPhotoMirrorValue");
            if (beautyData != null) {
                beautyData = YuvUtil.mirror(beautyData, width, height, 90);
            }
            log.end();
        }
        new YuvImage(beautyData, 17, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, byteArrayOutputStream);
        PostPictureProcessNewCallback.getInstance().onCustomJpegSaved(byteArrayOutputStream.toByteArray(), getOrientation(0), new PostPictureProcessNewCallback.OnProcessJpegDataDoneRunnable() {
            @Override
            public void run(byte[] jpegData) {
                FrontPanoramaCaptureFlowImpl.this.saveJpegImageData(jpegData, uiOrientation);
            }
        });
        try {
            // Closing a ByteArrayOutputStream has no effect, so the catch branch only logs.
            byteArrayOutputStream.close();
            return null;
        } catch (IOException e) {
            Logger.e(TAG, "out close exception.");
            return null;
        }
    }

    /**
     * Computes one rotation from the UI orientation and camera characteristics and uses it for the
     * thumbnail bitmap, the EXIF data and the media-store entry, so all three agree. The thumbnail
     * is updated before the file is written, so it appears even when the write later fails.
     * Returns null on every path.
     */
    public Uri saveJpegImageData(byte[] jpegData, int uiOrientation) {
        Logger.d(TAG, "updateThumbnail");
        int jpegRotation = CameraUtil.getJpegRotation(uiOrientation, this.cameraService.getCameraCharacteristics());
        Bitmap makeBitmap = Util.makeBitmap(jpegData, 540, jpegRotation);
        if (super.panoramaModeContext.getThumbnailService() != null) {
            ((ThumbnailExecutor) super.panoramaModeContext.getThumbnailService()).updateThumbnail(makeBitmap);
        }
        // With no storage service, or no preferred path, a fixed DCIM camera folder is used
        // instead.
        String cameraPreferStoragePath = super.panoramaModeContext.getStorageService() != null ? ((StorageExecutor) super.panoramaModeContext.getStorageService()).getCameraPreferStoragePath() : null;
        if (cameraPreferStoragePath == null) {
            cameraPreferStoragePath = "/storage/emulated/0/DCIM/Camera/";
        }
        // If the directory cannot be created or checked, nothing is written and no EXIF,
        // media-store or storage update happens.
        if (!FileUtil.makeAndCheckDirectory(cameraPreferStoragePath)) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "writeFile directory is not available path : %s", cameraPreferStoragePath));
            return null;
        }
        // The file name comes from the current time in milliseconds.
        String filePath = cameraPreferStoragePath + MediaNameUtil.createJpegName(System.currentTimeMillis()) + ".jpg";
        Logger.d(TAG, "saveData filePath == " + filePath);
        FileOutputStream fileOutputStream = null;
        DataOutputStream dataOutputStream = null;
        // On a write error, the catch returns null while finally still closes both streams. The
        // EXIF, media-store and storage steps below are then skipped.
        try {
            fileOutputStream = new FileOutputStream(filePath, true);
            dataOutputStream = new DataOutputStream(fileOutputStream);
            dataOutputStream.write(jpegData, 0, jpegData.length);
        } catch (IOException e) {
            Logger.e(TAG, e.getMessage());
            return null;
        } finally {
            closeStream(fileOutputStream, dataOutputStream);
        }
        // EXIF is written into the file only after both streams are closed. The media-store entry
        // then uses the same path, rotation and location.
        HwMnoteInfo hwMnoteInfo = new HwMnoteInfo(true, 8);
        Location gpsLocation = super.panoramaModeContext.getGpsLocation();
        PanoramaJpegHandler.setExifData(filePath, gpsLocation, jpegRotation, hwMnoteInfo);
        if (super.panoramaModeContext.getContext() != null) {
            MediaProviderUtils.addImageExternal(super.panoramaModeContext.getContext().getContentResolver(), filePath, "image/jpeg", jpegRotation, gpsLocation);
        }
        // Storage space is updated last, after the file is registered.
        if (super.panoramaModeContext.getStorageService() != null) {
            ((StorageExecutor) super.panoramaModeContext.getStorageService()).updateStorageSpace(null);
        }
        return null;
    }

    @Override
    public void setShowCaptureViewCallback(ShowCaptureCallback showCaptureCallback) {
        setPanoramaShowCaptureCallback(showCaptureCallback);
    }

    @Override
    protected void setStartFrontPanoramaAlgoBlock() {
        super.handler.post(new Runnable() {
            @Override
            public void run() {
                while (!((PanoramaCaptureFlowImpl) FrontPanoramaCaptureFlowImpl.this).isStartFrontPanoramaAlgoSuccess) {
                    ((PanoramaCaptureFlowImpl) FrontPanoramaCaptureFlowImpl.this).startFrontPanoramaAlgoCondition.block(100);
                }
                if (!FrontPanoramaCaptureFlowImpl.this.isScreenPortrait()) {
                    Logger.d(FrontPanoramaCaptureFlowImpl.TAG, "take normal picture;");
                } else {
                    Logger.d(FrontPanoramaCaptureFlowImpl.TAG, "wait take front panorama picture;");
                }
            }
        });
    }
}
