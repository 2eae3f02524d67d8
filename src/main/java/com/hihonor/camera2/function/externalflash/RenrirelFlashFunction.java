/*
 * Drives an external flash unit as a camera function: it offers off, on, torch and modeling
 * values, persists the choice, and switches the flash's continuous light to match. While attached
 * it builds its own preview request whose targets include an extra YUV ImageReader, and it
 * recreates that reader before each resolution restart. Each preview result updates shared fields
 * (exposure-derived flash power, largest face, white-balance temperature, sensor timing) that the
 * next capture reads. When a capture starts, it sets the flash power, routes YUV frames to
 * TtlManager, raises the preview rate and passes itself as the listener; its savePicture override
 * writes the JPEG, EXIF and thumbnail, and unlockFocus restores the preview. attach must run
 * before the other members, and detach undoes its registrations.
 */
package com.hihonor.camera2.function.externalflash;

import helpers.StringFormatter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Location;
import android.media.Image;
import android.media.ImageReader;
import android.util.Range;
import android.util.Size;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.internal.CaptureFlowImpl;
import com.hihonor.camera2.api.internal.PreviewFlowImpl;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.plugin.core.CameraCaptureProcessCallback;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FixedUiElements;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.Coordinate;
import com.hihonor.camera2.utils.File;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.MediaNameUtil;
import com.hihonor.camera2.utils.MediaProviderUtils;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.hwmnote.HwMnoteInfo;
import com.jalravik.utils.multimedia.JpegHandler;
import com.renrirel.ttlimageprocessing.TTLProcessorImpl;
import com.renrirel.ttlimageprocessing.ImageHistogramAnalyzerImpl;
import com.renrirel.ttlimageprocessing.PreflashCalculatorImpl;
import com.renrirel.ttlimageprocessing.ResultsAnalyzerLimits;
import com.renrirel.ttlimageprocessing.ResultsAnalyzerFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import helper.DebugLogger;
import ttl.TtlSettings;
import uiinfo.UiInfoProvider;
import zoomratio.ZoomRatioThresholds;

/**
 * Defines the extended capability of external flash lamp.
 *
 */
public class RenrirelFlashFunction extends FunctionBase implements TttListener {
    private static final String TAG = "RenrirelFlashFunction";

    private static final String VALUE_OFF = "off";

    private static final String VALUE_ON = "on";

    private static final String VALUE_TORCH = "torch";

    private static final String VALUE_MODELING = "modeling";

    private static final int ONE = 1;

    private static final int FOUR = 4;

    private static final int TWO = 2;

    private static final int THREE = 3;

    private static final int ILLEGAL = -1;

    private static final int QUALITY = 100;

    private static final int MAX_IMAGE_NUM = 5;

    // exposure time is reported in nanoseconds, converted to seconds with this unit
    private static final double SHUTTER_UNIT = 1000000000.0f;

    /**
     * Preview rate requested while a flash capture runs; unlockFocus sets the same parameter back
     * to 0.
     */
    private static final byte RENRIREL_FPS = 30;

    /**
     * Scales the double flash power into the integer the flash takes, so a power of 8.0 is sent as
     * 80.
     */
    private static final int FLASH_INTENSITY_UNIT = 10;

    /**
     * Sensor sensitivity and exposure-time ranges read once in attach; only the non-wide
     * startCapture path uses them.
     */
    private Range<Integer> isoRange;

    private Range<Long> shutterSpeedRawRange;

    private CameraService cameraService;

    private Mode mode;

    private RenrirelFlashKt renrirelFlashKt;

    private TtlManager ttlManager;

    private CaptureRequestBuilder previewRequestBuilder;

    /**
     * Extra YUV target for the preview request; createSurfaceHandler creates it,
     * initPreviewRequest adds it as a target, and detach drops it.
     */
    private ImageReader yuvCaptureImageReader = null;

    /**
     * Serialises JPEG writes in savePicture, so two saves never write to a file at the same
     * moment.
     */
    private final Object syncObj = new Object();

    /**
     * Maker-note data rebuilt from each preview result and written into every saved JPEG by
     * updateExifInfo.
     */
    private MakerNoteBuilder makeNoteInfo = new MakerNoteBuilder();

    /**
     * Latest device orientation, from the sticky event; used for the thumbnail, the EXIF data and
     * the media-store entry.
     */
    private int orientationValue;

    private Location currentLocation;

    /**
     * Target size from which the current YUV reader was built; the restart handler compares
     * against it to skip rebuilding, and detach clears it to force the next rebuild.
     */
    private Size yuvCaptureSize = null;

    private TtlProvider provider;

    private PlatformService platformService;

    private StorageService storageService;

    private ThumbnailService thumbnailService;

    /**
     * One continuation object shared by every call that switches or powers the flash's continuous
     * light.
     */
    private ExternalFlashManager.FlashContinuation flashContinuation = new ExternalFlashManager.FlashContinuation();

    /**
     * Largest confident face from the latest preview frame, in UI coordinates; null when none was
     * found. getFaceRect hands it out.
     */
    private Rect faceRectOfTtl = null;

    /**
     * Flash power used at capture start. Each preview frame resets it to 7.0, 8.0 or 9.5, and a
     * positive power reported by the flash replaces it.
     */
    private double currentFlashIntensity = 8.0;

    /**
     * AWB colour temperature of the latest preview frame, or 0 when the result lacks a positive
     * value.
     */
    private int previewTemperature = 0;

    private CameraParams cameraParams = new CameraParams();

    /**
     * Installed on the YUV reader only when a capture starts, so frames reach TtlManager only
     * during a flash capture; the null check covers frames that arrive after the manager is gone.
     */
    private final ImageReader.OnImageAvailableListener previewImageAvailableListener =
            new ImageReader.OnImageAvailableListener() {
                @Override
                public final void onImageAvailable(ImageReader reader) {
                    if (ttlManager != null) {
                        ttlManager.processPreviewImage(reader);
                    }
                }
            };

    /**
     * Snapshot of the last preview frame's ISO, exposure time and rolling-shutter skew (both in
     * nanoseconds), handed to TtlManager before each capture; all zero until a frame arrives.
     */
    private static final class CameraParams {
        int iso;

        long exposureTime;

        long rollingShutterSkew;

        CameraParams() {
            this.iso = 0;
            this.exposureTime = 0L;
            this.rollingShutterSkew = 0L;
        }

        CameraParams(int iso, long exposureTime, long rollingShutterSkew) {
            this.iso = iso;
            this.exposureTime = exposureTime;
            this.rollingShutterSkew = rollingShutterSkew;
        }
    }

    private final Mode.CaptureFlow.CaptureProcessCallback cameraCaptureProcessCallback =
        new CameraCaptureProcessCallback() {
            @Override
            public final void onCaptureProcessCompleted(CaptureParameter captureParam,
                                                        TotalCaptureResult captureResult) {
                super.onCaptureProcessCompleted(captureParam, captureResult);
                Logger.d(TAG, " capture end");
            }

            @Override
            public final void onCaptureProcessPrepare() {
                super.onCaptureProcessPrepare();
            }

            // Runs each capture in order: report usage, check the flash is ready, build a fresh
            // processor, settle the flash power, prepare TtlManager, route YUV frames to it, raise
            // the preview rate, refresh the UI, then start. An early return skips all later steps,
            // so no TTL capture happens.
            @Override
            public final void onCaptureProcessStarted(Mode.UserEventType userEventType) {
                super.onCaptureProcessStarted(userEventType);
                Logger.d(TAG, "renrirel capture start");
                reportExternalFlash();
                Context context = env.getContext();
                // Readiness is checked only when the context is an Activity; in any other context
                // this check is skipped.
                if (context instanceof Activity && !ExternalFlashManager.getInstance().isReady((Activity) context)) {
                    return;
                }
                if (ttlManager == null || yuvCaptureImageReader == null || provider == null) {
                    return;
                }

                // A new processor and default settings are built for each capture, so no analysis
                // state carries over between shots.
                TTLProcessorImpl processor = new TTLProcessorImpl(new PreflashCalculatorImpl(), new ImageHistogramAnalyzerImpl(), new ResultsAnalyzerFactory(new ResultsAnalyzerLimits()));

                TtlSettings settings = new TtlSettings();

                if (renrirelFlashKt != null) {
                    double intensity = renrirelFlashKt.getPower();
                    // keep the previous intensity when the flash reports no power
                    if (intensity - 0.0 > Float.MIN_NORMAL) {
                        currentFlashIntensity = intensity;
                    }
                    // The continuous light takes the power in tenths: 9.5 becomes 95 after the int
                    // cast, which drops any fraction.
                    renrirelFlashKt.setVideoIntensity((int) (currentFlashIntensity * FLASH_INTENSITY_UNIT), flashContinuation);
                }
                ttlManager.prepareCapture(cameraService, yuvCaptureImageReader, renrirelFlashKt, RenrirelFlashFunction.this,
                        processor, settings, currentFlashIntensity);
                yuvCaptureImageReader.setOnImageAvailableListener(previewImageAvailableListener,
                        BaseFlow.getImageCallbackHandler());
                // RENRIREL_FPS is set on the main preview flow through env here; unlockFocus
                // resets it to 0 when the capture ends.
                env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.PREVIEW_FPS, RENRIREL_FPS);
                UiInfoProvider.updateCaptureUi(env, null);
                captureTtlPicture();
            }
        };

    /**
     * Runs before a preview restart to replace the YUV reader when the capture size changes.
     * Readers added to imgReaderList are the ones the log reports as removed. Returning true
     * signals that a new reader was created and registered in isByReplayListeners.
     */
    private final Mode.CaptureFlow.PreRestartHandler createSurfaceHandler = new Mode.CaptureFlow.PreRestartHandler() {
        @Override
        public final int getRank() {
            return 10;
        }

        @Override
        public final boolean handle(@NonNull List<ImageReader> imgReaderList,
                                    @NonNull Map<ImageReader, Boolean> isByReplayListeners, @NonNull Size captureSize) {
            Logger.d(TAG, "newYuvCaptureFlow handle");
            if (mode == null) {
                return false;
            }
            CaptureRequestBuilder flow = mode.getCaptureFlow().getRequestBuilder();
            // The capture size array must hold at least width and height; anything shorter aborts
            // the rebuild.
            int[] sizeArray = flow.get(CaptureRequestKeys.CAPTURE_SIZE);
            if (sizeArray == null || sizeArray.length <= 1) {
                return false;
            }

            Size tempSize = new Size(sizeArray[0], sizeArray[1]);

            Logger.d(TAG, "captureSize: " + tempSize);
            double aspectRatio = (double) tempSize.getWidth() / tempSize.getHeight();
            SilentCameraCharacteristics characteristics = env.getCharacteristics();
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Candidates are the surface-compatible output sizes. SizeUtil picks one with the
            // capture's aspect ratio, given the capture height. When it returns null, the raw
            // capture size is kept.
            List<Size> yuvSizes = new ArrayList<>(Arrays.asList(map.getOutputSizes(SurfaceHolder.class)));
            Size size = SizeUtil.getMaxTargetCaptureSizeWithRatio(yuvSizes, aspectRatio, tempSize.getHeight());
            if (size != null) {
                tempSize = size;
            }
            // The old reader is detached from this class's preview request and queued in
            // imgReaderList before the size check, so this happens even when no new reader
            // follows.
            if (yuvCaptureImageReader != null && previewRequestBuilder != null) {
                previewRequestBuilder.removeTarget(yuvCaptureImageReader.getSurface());
            }
            if (yuvCaptureImageReader != null) {
                Logger.d(TAG, "yuvCaptureImageReader != null, remove");
                imgReaderList.add(yuvCaptureImageReader);
            }
            // Same size as the current reader's target: nothing is rebuilt and false is returned.
            if (tempSize.equals(yuvCaptureSize)) {
                return false;
            }
            yuvCaptureSize = tempSize;
            createPreviewImageReader(aspectRatio);
            isByReplayListeners.put(yuvCaptureImageReader, false);
            return true;
        }
    };

    private final ResolutionService.ResolutionCallback resolutionCallback = new ResolutionService.ResolutionCallback() {
        @Override
        public void onPostChangeResolution(String modeName, boolean fromMode) {
        }

        // The surface handler is queued just before each resolution change, so the YUV reader is
        // rebuilt for the restart that follows.
        @Override
        public void onPreChangeResolution(String modeName, boolean fromMode) {
            if (mode != null) {
                mode.getPreviewFlow().addPreRestartHandler(createSurfaceHandler);
            }
        }

        @Override
        public void onRestartFirstPreviewArrived(boolean fromMode) {
        }
    };

    /**
     * Runs for every main-preview result. It refreshes the maker note, the face rectangle, the
     * flash power estimate, the colour temperature and the sensor parameters that the next capture
     * uses.
     */
    private final HnCaptureCallback previewCallback = new HnCaptureCallback() {
        @Override
        public final void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                             @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            Integer getIso = result.get(CaptureResultKeys2.ISO);
            int iso = getIso != null ? getIso : 0;
            Long getTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            // Exposure time arrives in nanoseconds and becomes seconds here; a missing value
            // becomes 0, and the branch below then sets the exposure value to 0.
            double exposureTime = getTime != null ? (getTime / SHUTTER_UNIT) : 0.0d;
            updateMakeNoteInfo(iso, exposureTime);
            faceRectOfTtl = getFaceInfo(result);
            double exposureValue;
            if (iso != 0 && exposureTime != 0.0d) {
                double aperture = 1.9d;
                try {
                    aperture = Double.valueOf(JpegHandler.getApertureNumber());
                } catch (NumberFormatException e) {
                    Logger.e("f", " double parse exception " + e.getMessage());
                }
                // Base-2 log of aperture squared over ISO times seconds. With f/1.9, ISO 100 and
                // 0.01 s: 3.61 / 1.0 gives about 1.85. With ISO 1600 and 1/30 s: 3.61 / 53.3 gives
                // about -3.9.
                exposureValue = Math.log(aperture * aperture / (iso * exposureTime)) / Math.log(2.0d);
            } else {
                exposureValue = 0.0d;
            }
            // Maps the exposure value to flash power: below 0 gives 7.0, from 0 up to 7 gives 8.0,
            // above 7 gives 9.5. So 1.85 gives 8.0 and -3.9 gives 7.0. A frame with no ISO or
            // exposure time (exposure value 0) also gives 8.0.
            currentFlashIntensity = !(exposureValue < 0.0d) ? exposureValue > 7.0d ? 9.5d : 8.0d : 7.0d;
            previewTemperature = getAwbColorTemperature(result);
            cameraParams = getPreviewParamsForTtl(result, iso, getTime);
        }
    };

    /**
     * Called from attach; detach removes both callbacks. Does nothing when no mode is attached.
     */
    private void addCaptureCallBackForExternal() {
        if (mode == null) {
            return;
        }
        mode.getCaptureFlow().addCaptureProcessCallback(cameraCaptureProcessCallback);
        mode.getPreviewFlow().addCaptureCallback(previewCallback);
    }

    /**
     * Passes the last preview frame's parameters first, then takes one of two paths. At wide zoom
     * it captures using the colour temperature and the flash continuation. Otherwise it captures
     * using the sensor ranges read in attach.
     */
    private void captureTtlPicture() {
        Logger.d(TAG, "captureTtlPicture");
        if (ttlManager == null) {
            return;
        }
        ttlManager.setPreviewParams(cameraParams.iso, cameraParams.exposureTime, cameraParams.rollingShutterSkew);
        if (isWideAngel()) {
            ttlManager.startWideAngleCapture(previewTemperature, flashContinuation);
        } else {
            ttlManager.startCapture(isoRange, shutterSpeedRawRange, previewTemperature);
        }
    }

    /**
     * Creates a reader at yuvCaptureSize, then may replace it by case. A landscape size at least
     * 3072 high gives 3264x2448 (2048x1536 in beauty mode). Otherwise, a size at least 4096 wide
     * with a ratio above 2 gives 1920x1080, as does wide zoom. A square size outside beauty mode
     * always ends as 1456x1456. For example, 4096x3072 gives 3264x2448.
     */
    private void createPreviewImageReader(double aspectRatio) {
        if (yuvCaptureSize == null) {
            return;
        }
        yuvCaptureImageReader = ImageReader.newInstance(yuvCaptureSize.getWidth(), yuvCaptureSize.getHeight(),
                ImageFormat.YUV_420_888, MAX_IMAGE_NUM);
        int m16Width = 2448;
        int m16Height = 3264;
        // The capped readers are created with the larger value as width and the smaller as height,
        // so 3264 is the width.
        if (yuvCaptureSize.getHeight() >= 3072 && aspectRatio > 1.0d) {
            if (env.getModeName().equals("com.hihonor.camera2.mode.beauty.BeautyMode")) {
                m16Width = 1536;
                m16Height = 2048;
            }
            yuvCaptureImageReader = ImageReader.newInstance(m16Height, m16Width, ImageFormat.YUV_420_888, MAX_IMAGE_NUM);
        } else if (yuvCaptureSize.getWidth() >= 4096 && aspectRatio > TWO) {
            yuvCaptureImageReader = ImageReader.newInstance(1920, 1080,
                    ImageFormat.YUV_420_888, MAX_IMAGE_NUM);
        } else if (isWideAngel()) {
            yuvCaptureImageReader = ImageReader.newInstance(1920, 1080,
                    ImageFormat.YUV_420_888, MAX_IMAGE_NUM);
        } else {
            Logger.d(TAG, "createPreviewImageReader: Ignore this case.");
        }
        // Checked after the other cases, so a square capture overrides any size chosen above.
        if (yuvCaptureSize.getWidth() == yuvCaptureSize.getHeight() && !env.getModeName().equals("com.hihonor.camera2.mode.beauty.BeautyMode")) {
            yuvCaptureImageReader = ImageReader.newInstance(1456, 1456, ImageFormat.YUV_420_888, MAX_IMAGE_NUM);
        }
        Logger.i(TAG, "yuvCaptureSize width = " + yuvCaptureImageReader.getWidth());
        Logger.i(TAG, "yuvCaptureSize height = " + yuvCaptureImageReader.getHeight());
    }

    /**
     * Completion is signalled only when the capture flow is the CaptureFlowImpl type; any other
     * flow gets no notification from here.
     */
    private void customCaptureProcessCompleted() {
        if (mode.getCaptureFlow() instanceof CaptureFlowImpl) {
            ((CaptureFlowImpl) mode.getCaptureFlow()).notifyCaptureProcessCompleted();
        }
    }

    /**
     * True turns the flash's continuous light on and false turns it off; does nothing when no
     * flash object was found in attach.
     */
    private void doRenrirelFlashTorch(boolean enabled) {
        if (renrirelFlashKt == null) {
            return;
        }
        DebugLogger.logBoolean("doRenrirelFlashOn ", enabled, TAG);
        renrirelFlashKt.switchVideoLight(enabled, flashContinuation);
    }

    /**
     * Returns the face with the largest bounds area; on a tie, the first face stays. Faces with
     * zero area are never chosen, and an empty list gives null.
     */
    private Face findBiggestFace(List<Face> faceList) {
        int size = faceList.size();
        int maxCoordinate = 0;
        Face biggestFace = null;
        for (int i = 0; i < size; i++) {
            Face tempFace = faceList.get(i);
            int coordinate = tempFace.getBounds().width() * tempFace.getBounds().height();
            if (coordinate > maxCoordinate) {
                maxCoordinate = coordinate;
                biggestFace = tempFace;
            }
        }
        return biggestFace;
    }

    private int getAwbColorTemperature(@NonNull TotalCaptureResult result) {
        int temperature = 0;
        int[] cctValue = null;
        try {
            // The type check guards against the key holding something other than an int array.
            // Only the first element is used, and only when it is positive; otherwise the result
            // stays 0.
            if (result.get(CaptureResultKeys2.AWB_COLOR_TEMPERATURE) instanceof int[]) {
                cctValue = result.get(CaptureResultKeys2.AWB_COLOR_TEMPERATURE);
            }
            if (cctValue != null && cctValue[0] > 0) {
                temperature = cctValue[0];
            }
        } catch (IllegalThreadStateException exception) {
            Logger.e(TAG, "Get the awb color temperature failed with IllegalThreadStateException.");
            return 0;
        } catch (Exception exception) {
            Logger.i(TAG, CameraUtil.getExceptionMessage(exception));
        }
        return temperature;
    }

    /**
     * Face rectangles come from a separate int array holding 4 values per face. They overwrite
     * each face's bounds in place only when the array length is exactly four times the face count.
     * Faces scoring above 50 are kept, the largest is chosen, and it is mapped to UI coordinates.
     * The result is null when there are no faces.
     */
    private Rect getFaceInfo(CaptureResult result) {
        Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
        int[] scaleArray = null;
        final List<Face> bigFaceList = new ArrayList<>(10);
        try {
            scaleArray = result.get(CaptureResultKeys2.FACE_RECTS);
        } catch (IllegalThreadStateException e) {
            Logger.e(TAG, "get " + CaptureResultKeys2.FACE_RECTS + " failed.te " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "get " + CaptureResultKeys2.FACE_RECTS + " failed. " + CameraUtil.getExceptionMessage(e));
        }
        if (!(faces == null || CollectionUtil.isEmptyCollection(scaleArray) || faces.length != scaleArray.length / 4)) {
            for (int i = 0; i < faces.length; i++) {
                Rect scale = faces[i].getBounds();
                int base = FOUR * i;
                scale.set(scaleArray[base], scaleArray[base + 1], scaleArray[base + 2], scaleArray[base + THREE]);
            }
        }
        if (faces != null) {
            for (Face face : faces) {
                if (face.getScore() > 50) {
                    bigFaceList.add(face);
                }
            }
            return getFaceUiCoordinate(findBiggestFace(bigFaceList));
        }
        return null;
    }

    private Rect getFaceUiCoordinate(Face face) {
        Rect rect;
        if (face == null) {
            return null;
        }
        Coordinate coordinate = StringFormatter.getService(env, Coordinate.class);
        rect = coordinate.driverToUi(face.getBounds());
        return rect;
    }

    /**
     * Missing skew or exposure values become 0 so the snapshot never holds null; both stay in
     * nanoseconds.
     */
    private CameraParams getPreviewParamsForTtl(@NonNull TotalCaptureResult totalResult, int iso, Long exposureTime) {
        long rollingShutterSkew;
        Long getRollingShutterSkew = totalResult.get(CaptureResult.SENSOR_ROLLING_SHUTTER_SKEW);
        rollingShutterSkew = getRollingShutterSkew != null ? getRollingShutterSkew : 0;
        long exposureNanos = exposureTime != null ? exposureTime : 0;
        return new CameraParams(iso, exposureNanos, rollingShutterSkew);
    }

    /**
     * Copies the Y plane, then the V plane, then the U plane into one array, closes the image, and
     * rotates by 90 degrees. The YuvImage is built as NV21 with width and height swapped to match
     * the rotation. Returns null, without touching the image, when there is no TtlManager.
     */
    private YuvImage getRotateYuvImage(Image image) {
        if (ttlManager == null) {
            return null;
        }
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();
        ByteBuffer uBuffer = image.getPlanes()[1].getBuffer();
        ByteBuffer vBuffer = image.getPlanes()[2].getBuffer();
        int ySize = yBuffer.remaining();
        int uSize = uBuffer.remaining();
        int vSize = vBuffer.remaining();
        byte[] yuv = new byte[ySize + uSize + vSize];
        yBuffer.get(yuv, 0, ySize);
        vBuffer.get(yuv, ySize, vSize);
        uBuffer.get(yuv, ySize + vSize, uSize);
        // Closing right after the copy frees the image's slot in its reader, which holds at most
        // MAX_IMAGE_NUM images; a failed close is logged and the save continues.
        try {
            image.close();
        } catch (IllegalStateException exception) {
            Logger.e(TAG, "savePicture IllegalStateException:" + CameraUtil.getExceptionMessage(exception));
        } catch (Exception e) {
            Logger.e(TAG, "image close exception: " + CameraUtil.getExceptionMessage(e));
        }
        byte[] rotatedImage = RotationUtil.rotateYuv(yuv, imageWidth, imageHeight, 90);
        return new YuvImage(rotatedImage, ImageFormat.NV21, imageHeight, imageWidth, null);
    }

    /**
     * Uses the storage service's preferred camera path, or a fixed camera directory when the
     * service or its path is missing. The result ends with a separator, and savePicture appends
     * the file name directly to it.
     */
    private String getSavePath() {
        String path = null;
        if (storageService != null) {
            path = storageService.getCameraPreferStoragePath();
        }
        return path == null ? "/storage/emulated/0/DCIM/Camera/" : path;
    }

    /**
     * Reads the zoom ratio from the main preview request and asks ZoomRatioThresholds whether it
     * counts as the wide full-size ratio. Without a mode or a ratio, the result is false.
     */
    private boolean isWideAngel() {
        if (mode == null) {
            return false;
        }
        CaptureRequestBuilder previewCrb = mode.getPreviewFlow().getRequestBuilder();
        Object zoomObj = previewCrb.get(CaptureRequestKeys.ZOOM_RATIO);
        if (zoomObj != null) {
            float zoomValue = (float) zoomObj;
            return ZoomRatioThresholds.isWideFullSizeRatio(zoomValue);
        }
        return false;
    }

    private void reportExternalFlash() {
        if (ExternalFlashManager.getInstance().isEnabled(env)) {
            String flashValue = get(ConflictParamInterface.EMPTY_CONFLICT_PARAM);
            ReporterWrap.reportExternalFlash(env, flashValue);
        }
    }

    /**
     * Creates a separate preview request builder and gives it to the preview flow as its external
     * builder; initPreviewRequest then fills this builder.
     */
    private void setPreViewFlowRequest() {
        previewRequestBuilder = cameraService.createPreviewRequest(ONE);
        if (mode.getPreviewFlow() instanceof PreviewFlowImpl) {
            ((PreviewFlowImpl) mode.getPreviewFlow()).setExternalRequestBuilder(previewRequestBuilder);
        }
    }

    /**
     * Decodes the saved JPEG into a bitmap at size 540, rotated by the current orientation, and
     * sends it to the thumbnail service when one exists.
     */
    private void setResultBitMap(String filePath) {
        File file = new File(filePath);
        Bitmap originalBitmap = Util.makeBitmap(file, 540, orientationValue);
        Util.makeSquareBitmap(originalBitmap, true);
        if (thumbnailService != null) {
            thumbnailService.updateThumbnail(originalBitmap);
        }
    }

    /**
     * Writes location, orientation and maker note into the JPEG, with a mode-dependent value in
     * HwMnoteInfo, then registers the file with the media store when a context exists.
     */
    private void updateExifInfo(String filePath) {
        int hwd = 0;
        if (mode == null) {
            return;
        }

        Location location = currentLocation;
        if (env.getModeName().equals("com.hihonor.camera2.mode.beauty.BeautyMode")) {
            hwd = 23;
        } else if (env.getModeName().equals("com.hihonor.camera2.mode.prophoto.ProPhotoMode")) {
            hwd = 2;
        } else {
            Logger.d(TAG, "updateExifInfo: Ignore this case.");
        }
        HwMnoteInfo mnoteInfoAppend = new HwMnoteInfo(false, hwd);
        JpegHandler.setExifData(filePath, location, orientationValue, mnoteInfoAppend, makeNoteInfo);
        if (env.getContext() != null) {
            Context context = env.getContext();
            MediaProviderUtils.addImageExternal(context.getContentResolver(), filePath, "image/jpeg",
                    orientationValue, location);
        }
    }

    /**
     * The flash mark is set when the UI value is on or modeling; this method does not clear it for
     * other values. ISO and exposure seconds are stored as text.
     */
    private void updateMakeNoteInfo(int iso, double exposureTime) {
        String renrirelFlashVale = env.getUiService().getFeatureValue(FeatureId.RENRIREL_FLASH, null);
        if (renrirelFlashVale != null && (renrirelFlashVale.equals(VALUE_ON) || renrirelFlashVale.equals(VALUE_MODELING))) {
            makeNoteInfo.setFlashOn();
        }
        makeNoteInfo.setExposureTime(exposureTime + "");
        makeNoteInfo.setIso(iso + "");
        makeNoteInfo.updateLensInfo();
        makeNoteInfo.updateSceneInfo();
        makeNoteInfo.finish();
    }

    /**
     * Order matters: services and mode first, then the resolution callback, the capture callbacks,
     * the sensor ranges and the TTL objects. The separate preview request builder is created next.
     * Outside pro-photo mode, the preview flag is set to 0 and a preview request is issued.
     */
    @Override
    public void attach(@NonNull FunctionEnvironmentInterface fei) {
        super.attach(fei);
        cameraService = StringFormatter.getService(env, CameraService.class);
        mode = fei.getMode();
        renrirelFlashKt = ExternalFlashManager.Holder.INSTANCE.getRenrirelFlash();
        platformService = StringFormatter.getService(env, PlatformService.class);
        boolean isLivePhotoMode = "com.hihonor.camera2.mode.livephoto.LivePhotoMode".equals(env.getModeName());
        if (platformService != null) {
            // The resolution callback is skipped only for the front camera in live-photo mode; any
            // other camera and mode combination registers it.
            if (!env.isFrontCamera() || !isLivePhotoMode) {
                platformService.getService(ResolutionService.class).addResolutionCallback(resolutionCallback);
            }
        }
        addCaptureCallBackForExternal();
        if (platformService != null) {
            storageService = platformService.getService(StorageService.class);
            thumbnailService = platformService.getService(ThumbnailService.class);
        }
        SilentCameraCharacteristics characteristics = this.env.getCharacteristics();
        isoRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        shutterSpeedRawRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        provider = new TtlProvider();
        ttlManager = new TtlManager();
        setPreViewFlowRequest();
        int renrirelFps = 0;
        if (!env.getModeName().equals("com.hihonor.camera2.mode.prophoto.ProPhotoMode")) {
            mode.getPreviewFlow().setParameter(CaptureRequestKeys.PREVIEW_FLAG, (byte) renrirelFps);
            mode.getPreviewFlow().capture(null);
        }
    }

    /**
     * Removes the YUV target from the request and the camera service, clears the flash readiness,
     * and nulls the reader, size and builder, so the next restart sees a size change and builds a
     * new reader. It then unregisters every callback and releases TtlManager.
     */
    @Override
    public void detach(boolean swiftSwitch) {
        super.detach(swiftSwitch);
        Logger.i(TAG, "detach");
        if (yuvCaptureImageReader != null && previewRequestBuilder != null && yuvCaptureImageReader.getSurface() != null) {
            previewRequestBuilder.removeTarget(yuvCaptureImageReader.getSurface());
            cameraService.removeImageReaders(Collections.singletonList(yuvCaptureImageReader));
        }
        if (renrirelFlashKt != null) {
            renrirelFlashKt.clearReady();
        }
        previewRequestBuilder = null;
        yuvCaptureSize = null;
        yuvCaptureImageReader = null;
        mode.getCaptureFlow().removeCaptureProcessCallback(cameraCaptureProcessCallback);
        mode.getPreviewFlow().removeCaptureCallback(previewCallback);
        if (platformService != null) {
            platformService.getService(ResolutionService.class).removeResolutionCallback(resolutionCallback);
        }
        if (ttlManager != null) {
            ttlManager.release();
        }
    }

    /**
     * Returns off when the conflict parameter is null, disabled or restoring defaults. Otherwise
     * it returns the persisted value, defaulting to off when none is stored.
     */
    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        String defaultValue = VALUE_OFF;
        if (conflictParam == null) {
            return defaultValue;
        }
        if (conflictParam.isDisabled()) {
            return defaultValue;
        }
        if (conflictParam.isRestoreDefault()) {
            return defaultValue;
        }
        return read("persist_forever", "renrirel_flash_extension", true, false,
                VALUE_OFF);
    }

    @Override
    public Rect getFaceRect() {
        return faceRectOfTtl;
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.RENRIREL_FLASH;
    }

    @Override
    public ValueSetInterface getSupportedValueSet() {
        ValueSet valueSet = new ValueSet();
        valueSet.setValues(Arrays.asList(VALUE_OFF, VALUE_ON, VALUE_TORCH, VALUE_MODELING));
        return valueSet;
    }

    /**
     * Each of the four supported values gets its own icon, title text, accessibility text and view
     * id.
     */
    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        FixedUiElements fixedUiElements = new FixedUiElements()
                .add(DebugLogger.createUiElement(VALUE_OFF, R.drawable.camera_icsvg_hncamera_flash_off_small,
                        R.string.flash_turned_off, R.string.accessibility_falsh_mode_off,
                        R.id.feature_renrirel_flash_off))
                .add(DebugLogger.createUiElement(VALUE_ON, R.drawable.camera_icsvg_hncamera_flash_on_small,
                        R.string.flash_turned_on, R.string.accessibility_falsh_mode_on,
                        R.id.feature_renrirel_flash_on))
                .add(DebugLogger.createUiElement(VALUE_TORCH, R.drawable.camera_icsvg_hncamera_flash_always_on_small,
                        R.string.flash_turned_torch, R.string.accessibility_falsh_mode_torch,
                        R.id.feature_renrirel_flash_torch))
                .add(DebugLogger.createUiElement(VALUE_MODELING, R.drawable.flash_modeling_light_small,
                        R.string.flash_turned_modeling_light, R.string.accessibility_falsh_modeling_light,
                        R.id.feature_renrirel_flash_modeling));
        fixedUiElements.setViewId(R.id.feature_renrirel_flash);
        return fixedUiElements;
    }

    /**
     * Requires previewRequestBuilder (set in attach) and yuvCaptureImageReader (set by the restart
     * handler) to be non-null. It adds the YUV and preview surfaces, then copies crop, zoom and
     * every byte-array key from the main preview request.
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_NULL_ON_SOME_PATH")
    public CaptureRequestBuilder initPreviewRequest() {
        Logger.i(TAG, "initPreviewRequest");
        previewRequestBuilder.addTarget(yuvCaptureImageReader.getSurface());
        previewRequestBuilder.addTarget(cameraService.getPreviewSurface());
        // Crop region and zoom are copied from the main preview so the YUV stream frames the same
        // scene; one the main preview lacks stays unset.
        Rect bean = mode.getPreviewFlow().getRequestBuilder().get(CaptureRequest.SCALER_CROP_REGION);
        previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, bean);
        Float zoomRatio = mode.getPreviewFlow().getRequestBuilder().get(CaptureRequestKeys.ZOOM_RATIO);
        previewRequestBuilder.set(CaptureRequestKeys.ZOOM_RATIO, zoomRatio);
        CaptureRequest previewRequest = mode.getPreviewFlow().getRequestBuilder().build();
        if (previewRequest != null) {
            List<CaptureRequest.Key<?>> requestKeys = previewRequest.getKeys();
            if (requestKeys == null) {
                Logger.e("initPreviewRequest", "requestKeys is null");
            }
            for (CaptureRequest.Key key : requestKeys) {
                if (key == null) {
                    continue;
                }
                Object obj = previewRequest.get(key);
                if (obj == null) {
                    continue;
                }
                // Only byte-array values are copied; the main request's values of other types are
                // not carried into this request.
                if (obj instanceof byte[]) {
                    previewRequestBuilder.set(key, (byte[]) obj);
                }
            }
        }
        // Pro-photo mode skips the preview-flag request in attach, so the flag is set to 0 here,
        // on this builder only.
        if (env.getModeName().equals("com.hihonor.camera2.mode.prophoto.ProPhotoMode")) {
            previewRequestBuilder.set(CaptureRequestKeys.PREVIEW_FLAG, (byte) 0);
        }
        return previewRequestBuilder;
    }

    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface fei) {
        return ExternalFlashManager.getInstance().isSupported(fei);
    }

    /**
     * Sticky subscription, so the last posted location arrives as soon as this function registers;
     * it goes into the EXIF data of the next saved picture.
     */
    @Subscribe(sticky = true)
    public void onGpsLocationChanged(@NonNull GlobalChangeEvent.GpsLocationChanged gpsLocationChanged) {
        currentLocation = gpsLocationChanged.getLocation();
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        orientationValue = orientationChanged.getOrientationChanged();
    }

    /**
     * Gives the next capture a new TtlManager, so nothing from the previous manager carries over.
     */
    @Override
    public void reset() {
        ttlManager = new TtlManager();
    }

    /**
     * Saves one TTL capture as a full-quality JPEG named from the current time, then updates the
     * thumbnail, EXIF data, media store and storage space. Every path after the null check ends
     * with unlockFocus(false), so the preview is restored even when saving fails.
     */
    @Override
    public void savePicture(Image image) {
        if (image == null) {
            return;
        }
        Logger.i(TAG, "save ttl Picture ");
        YuvImage yuvImage = getRotateYuvImage(image);
        if (yuvImage == null) {
            unlockFocus(false);
            return;
        }
        String fileName = MediaNameUtil.createJpegName(System.currentTimeMillis());
        String filePath = getSavePath();
        if (!FileUtil.makeAndCheckDirectory(filePath)) {
            unlockFocus(false);
            return;
        }
        filePath += fileName + ".jpg";
        // Any error other than a missing file escapes from here before unlockFocus is reached; the
        // finally block still closes the stream.
        synchronized (syncObj) {
            File file = new File(filePath);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()),
                        QUALITY, outputStream);
            } catch (FileNotFoundException exception) {
                Logger.e(TAG, "Fail to create FileOutputStream to save capture result because of FileNotFoundException");
                unlockFocus(false);
                return;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException exception) {
                        Logger.e(TAG, "Fail to close FileOutputStream");
                    }
                }
            }
        }

        setResultBitMap(filePath);
        updateExifInfo(filePath);
        if (storageService != null) {
            storageService.updateStorageSpace(null);
        }
        unlockFocus(false);
    }


    /**
     * Acts only while the external flash is enabled, and always returns false. Torch and modeling
     * turn the continuous light on, on and off turn it off, and any other value leaves it
     * unchanged.
     */
    @Override
    public boolean set(@NonNull String value, boolean perFrameSync, boolean saveParam, boolean needWait) {
        if (!ExternalFlashManager.getInstance().isEnabled(env)) {
            return false;
        }
        // The value is persisted only when perFrameSync is true; otherwise it is applied to the
        // flash without being stored.
        if (perFrameSync) {
            persist("persist_forever", "renrirel_flash_extension", true, false,
                    value);
        }
        switch (value) {
            case VALUE_TORCH:
            case VALUE_MODELING: {
                doRenrirelFlashTorch(true);
                break;
            }
            case VALUE_ON:
            case VALUE_OFF: {
                doRenrirelFlashTorch(false);
                break;
            }
            default:
                break;
        }
        // When best-moment live photo is supported, any value other than off switches from
        // live-photo mode to photo mode, storing the photo group state first.
        if (CameraUtil.isLivePhotoBestMomentSupported() && !VALUE_OFF.equals(value) &&
                "com.hihonor.camera2.mode.livephoto.LivePhotoMode".equals(env.getModeName())) {
            PreferencesUtil.persistModeGroupState("com.hihonor.camera2.mode.photo.PhotoMode", env.getContext(), true);
            env.setCurrentMode("com.hihonor.camera2.mode.photo.PhotoMode");
        }
        return false;
    }

    /**
     * Resets TtlManager only when isPinnacleCamera is true. It always detaches the YUV surface
     * from both preview requests, sets the preview rate back to 0 and issues a preview request,
     * then signals capture completion. The rate is set before the request so the restored rate
     * takes effect in it.
     */
    @Override
    public void unlockFocus(boolean isPinnacleCamera) {
        if (isPinnacleCamera) {
            reset();
        }
        Logger.i(TAG, "unlockFocus and reset fps to normal");
        if (yuvCaptureImageReader != null && previewRequestBuilder != null) {
            mode.getPreviewFlow().getRequestBuilder().removeTarget(yuvCaptureImageReader.getSurface());
            previewRequestBuilder.removeTarget(yuvCaptureImageReader.getSurface());
        }
        env.getMode().getPreviewFlow().setParameter(CaptureRequestKeys.PREVIEW_FPS, (byte) 0);
        mode.getPreviewFlow().capture(null);
        customCaptureProcessCompleted();
    }
}
