/*
 * Builds a camera capture session in two phases: output configurations carrying only a size and a
 * surface class are created first, the session is opened from them, and the real surfaces are
 * attached and finalized afterwards. The constructor chooses a preview request builder and may
 * choose a thumbnail size, prepare fills outputConfigurations, and execute opens the session with
 * sessionStateCallback. addSurface waits on surfaceReadyCondition until onConfigured has stored
 * the session, then attaches surfaces by index. finalizeOutputConfigurations can be reached from
 * both addSurface and onConfigured, finalizes only once, and then lets onPreviewSurfaceReady
 * report the configured session. cancel clears the shared session and flags.
 */
package com.hihonor.camera2.impl.cameraservice.session;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.ConditionVariable;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.impl.cameraservice.CameraInternalInterface;
import com.hihonor.camera2.impl.cameraservice.device.RealDevice;
import com.hihonor.servicehost.ImageDescriptor;
import com.hihonor.servicehost.SurfaceType;

import camerakeys.CameraCharacteristicKeys;
import surface.SurfaceWrapper;
import util.Asserts;
import util.PhysicalCameraChecker;
import util.SurfaceUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Session task that creates the capture session from output configurations without surfaces
 * and finalizes them once the surfaces are added.
 */
final class SessionTaskSurfaceDefaultServiceHost extends AbstractSessionTask {
    private static final String TAG2 = "CSI_" + SessionTaskSurfaceDefaultServiceHost.class.getSimpleName();

    /**
     * Stays null when the reflective lookup below fails; createOutputConfiguration checks it
     * before each use.
     */
    private static Constructor surfaceConfigurationClazzConstructor;

    // The OutputConfiguration constructor taking a size and a surface class is looked up by reflection
    static {
        try {
            surfaceConfigurationClazzConstructor = Class.forName("android.hardware.camera2.params.OutputConfiguration").
                    getConstructor(Size.class, Class.class, int.class, int.class, boolean.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // A failed lookup is only logged, so class loading still succeeds.
            Logger.e(TAG2, "init Constructor" + e.getMessage());
        }
    }

    private Size previewSize;

    private Size captureSize;

    /**
     * prepare reads only which surface types are present and the width and height of the metadata
     * descriptor.
     */
    private Map<SurfaceType, ImageDescriptor> surfaceDescriptors;

    /**
     * Taken from multiDurationPhoto; it decides whether the preview builder comes from the session
     * callback or from the camera interface.
     */
    private boolean useCustomRequestBuilder;

    /**
     * Written by onConfigured on the handler thread and read by addSurface and
     * finalizeOutputConfigurations on other threads, hence volatile; null until configured and
     * again after cancel.
     */
    @Nullable
    private volatile CameraCaptureSession captureSession;

    /**
     * Scene modes reported by the device, cached by the first prepare that finds a non-empty
     * SCENE_MODES entry.
     */
    @Nullable
    private List<Integer> sceneModes = null;

    /**
     * Set only when the constructor receives a non-null interface.
     */
    private CameraInternalInterface cameraInterface;

    @Nullable
    protected CaptureRequestBuilder previewRequestBuilder;

    /**
     * Passed to the device when the session is created and carries the thumbnail size chosen in
     * the constructor.
     */
    @Nullable
    protected SessionConfigurationWrapper requestHelper;

    /**
     * Constructed open but closed at the end of the constructor, so addSurface blocks until
     * onConfigured opens it.
     */
    private ConditionVariable surfaceReadyCondition = new ConditionVariable(true);

    /**
     * Guards against finalizing twice and keeps onPreviewSurfaceReady from reporting a session
     * whose outputs are not yet finalized.
     */
    private volatile boolean isFinalized;

    /**
     * Set once addSurface has put the surfaces into the output configurations, so an onConfigured
     * that comes after addSurface stopped waiting finalizes them.
     */
    private volatile boolean isSurfaceAdded;

    private final CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            Logger.begin(TAG2, "#camerasession# ", "finalizeOutputConfigurations onConfigured");
            // The session is stored before the condition opens, so a waiting addSurface sees it as
            // soon as it wakes.
            captureSession = session;
            surfaceReadyCondition.open();
            // Covers addSurface having attached surfaces before the session existed, for example
            // after its wait timed out; finalization then happens here.
            if (isSurfaceAdded) {
                finalizeOutputConfigurations();
            }
            Logger.end(TAG2, "#camerasession# ", "finalizeOutputConfigurations onConfigured");
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            Logger.begin(TAG2, "#camerasession# ", "LocalCallback.onConfigureFailed");
            // Configuration failures are forwarded unchanged to the caller's session callback.
            sessionCallback.onConfigureFailed(session);
            Logger.end(TAG2, "#camerasession# ", "LocalCallback.onConfigureFailed");
        }

        @Override
        public void onSurfacePrepared(@NonNull CameraCaptureSession session, @NonNull Surface surface) {
            Logger.begin(TAG2, "#camerasession# ", "LocalCallback.onSurfacePrepared");
            sessionCallback.onSurfacePrepared(session, surface);
            Logger.end(TAG2, "#camerasession# ", "LocalCallback.onSurfacePrepared");
        }
    };

    /**
     * Constructor
     *
     * @param params params
     * @param taskStateCallBack the state callback of the task
     * @param previewSize previewSize
     * @param captureSize captureSize
     * @param imageSize imageSize
     * @param cameraInterface cameraInterface
     * @param multiDurationPhoto multiDurationPhoto
     */
    SessionTaskSurfaceDefaultServiceHost(AbstractSessionTask.SessionTaskParams params, SessionTaskStateCallBack taskStateCallBack,
        Size previewSize, Size captureSize, Map<SurfaceType, ImageDescriptor> imageSize, CameraInternalInterface cameraInterface,
        Boolean multiDurationPhoto) {
        // The session callback, surfaces and handler come from params; everything that follows
        // depends on cameraInterface and is skipped when it is null.
        super(taskStateCallBack);
        sessionCallback = params.getSessionCallback();
        surfaces = params.getSurfaces();
        handler = params.getHandler();
        this.captureSize = captureSize;
        this.previewSize = previewSize;
        this.surfaceDescriptors = imageSize;
        this.useCustomRequestBuilder = multiDurationPhoto;

        if (cameraInterface != null) {
            this.name = cameraInterface.getCameraDependency().getCurrentMode();
            this.cameraInterface = cameraInterface;
            // In custom-builder mode the builder is taken only when the state callback is a
            // CustCaptureSessionStateCallback; any other callback leaves it null, which triggers
            // the fallback below.
            if (useCustomRequestBuilder) {
                HnCallback.HnCaptureSessionStateCallback callback = sessionCallback.getStateCallback();
                previewRequestBuilder = callback instanceof CameraService.CustCaptureSessionStateCallback
                    ? ((CameraService.CustCaptureSessionStateCallback) callback).getRequestBuilder()
                    : null;
            } else {
                previewRequestBuilder = cameraInterface.getPreviewBuilder();
            }
            if (previewRequestBuilder == null) {
                Logger.w(TAG2, "previewCaptureRequest is null ... ...");
                // The fallback means requestHelper is always built from a non-null builder
                // whenever cameraInterface is present.
                previewRequestBuilder = this.cameraInterface.getDeviceFactory().initPreviewRequest(1);
            }

            requestHelper = new SessionConfigurationWrapper(previewRequestBuilder, cameraInterface.getDeviceFactory().getCharacteristics());
            SilentCameraCharacteristics characteristics = cameraInterface.getDeviceFactory().getCharacteristics();
            boolean needThumbnailSize = false;
            if (characteristics != null) {
                Boolean thumbRequest = characteristics.get(CameraCharacteristicKeys.THUMBNAIL_REQUEST);
                // A thumbnail size is needed only when THUMBNAIL_REQUEST is null or false and
                // THUMBNAIL_SUPPORTED equals byte 1.
                needThumbnailSize = !(thumbRequest != null && thumbRequest)
                    && Byte.valueOf((byte) 1).equals(characteristics.get(CameraCharacteristicKeys.THUMBNAIL_SUPPORTED));
            }

            if (needThumbnailSize) {
                // A 1920x1080 preview gives a ratio of about 1.778, the reference for the search
                // below.
                double ratio = (double) previewSize.getWidth() / (double) previewSize.getHeight();
                Size[] sizes = cameraInterface.getDeviceFactory()
                    .getCharacteristics()
                    .get(CameraCharacteristics.JPEG_AVAILABLE_THUMBNAIL_SIZES);
                Logger.logD(TAG2, "SessionTaskSurfaceLessServiceHost create session ratio = " + ratio + ", sizes = "
                    + Arrays.toString(sizes));
                Size thumbSize;
                if (sizes != null && sizes.length > 0) {
                    // Largest thumbnail size whose aspect ratio is close to the preview's
                    thumbSize = new Size(0, 0);
                    for (Size currentSize : sizes) {
                        if (currentSize.getWidth() > 0 && currentSize.getHeight() > 0) {
                            double currentRatio = (double) currentSize.getWidth() / (double) currentSize.getHeight();
                            // With that ratio and sizes 320x240, 256x144 and 512x288: 320x240
                            // (1.333) differs by more than 0.1 and is skipped, 256x144 is taken,
                            // then 512x288 replaces it because it is wider, so 512x288 wins; equal
                            // widths keep the earlier size.
                            if (thumbSize.getWidth() < currentSize.getWidth()
                                && Math.abs((currentRatio - ratio)) < 0.1) {
                                thumbSize = currentSize;
                            }
                        }
                    }
                    // When no size matched, the first listed size is used even though its ratio
                    // may differ.
                    if (thumbSize.getHeight() == 0 || thumbSize.getWidth() == 0) {
                        thumbSize = sizes[0];
                    }
                } else {
                    // With no reported sizes a fixed 540x540 thumbnail is used.
                    thumbSize = new Size(540, 540);
                    Logger.logD(TAG2, "HAL Thumbnail Sizes Is Wrong, Error.");
                }
                requestHelper.setThumbnailSize(thumbSize);
            }
        }

        // Closing here makes addSurface wait for onConfigured of this task's session.
        surfaceReadyCondition.close();
        isFinalized = false;
    }

    @Override
    public void onPreviewSurfaceReady(@Nullable SurfaceWrapper previewSurface, Size size) {
        Logger.e(TAG2, "onPreviewSurfaceReady");
        // Any surface not named normal_preview (ignoring case) is replaced by the interface's
        // origin preview surface.
        if (previewSurface != null && !previewSurface.getName().equalsIgnoreCase("normal_preview")) {
            previewSurface = this.cameraInterface.getOriginPreviewSurface();
        }

        // These two early returns mean the caller's onConfigured fires only after a session exists
        // and its outputs are finalized.
        if (captureSession == null) {
            Logger.e(TAG2, "onPreviewSurfaceReady captureSession == null ");
            return;
        }

        if (!isFinalized) {
            Logger.e(TAG2, "onPreviewSurfaceReady isFinalize is not complete");
            return;
        }
        int surfaceStatus = SurfaceUtils.status;
        Surface surface = previewSurface == null ? null : previewSurface.getSurface();
        if (surface == null) {
            Logger.e(TAG2, "onPreviewSurfaceReady surface == null ");
            return;
        }
        // A surface that SurfaceUtils rejects for this size is dropped without reporting the
        // session.
        if (!SurfaceUtils.isValid(surface, size)) {
            Logger.e(TAG2, "onPreviewSurfaceReady previewSurface is invalid, just return");
            return;
        }
        // The surface is handed to the camera interface before the session is reported, so it is
        // in place when the callback runs.
        cameraInterface.setSurfaceForShSurfaceLess(previewSurface);
        sessionCallback.onConfigured(captureSession);
    }

    @Override
    public boolean execute(RealDevice device) {
        if (device == null) {
            Logger.e(TAG2, "#camerasession# ", "device is null");
            return false;
        }

        try {
            Logger.i(TAG2, "#camerasession# ", "createCaptureSessionBySessionConfiguration execute");
            // Only submits the request; success or failure arrives later through
            // sessionStateCallback on the handler.
            device.createCaptureSessionBySessionConfiguration(outputConfigurations, sessionStateCallback, handler,
                requestHelper);
        } catch (CameraAccessException e) {
            Logger.e(TAG2, "#camerasession# ", "create session exception message : " + e.getMessage());
            // Returns false only for a null device or a CameraAccessException; other exceptions
            // propagate.
            return false;
        }
        return true;
    }

    @Override
    public boolean prepare(int operationMode) {
        Logger.begin(TAG2, "#camerasession# ", "prepare outputConfiguration");
        Size mdSize = null;
        boolean isSat = false;
        boolean isMsat = false;
        boolean isRaw = false;
        // One pass over the descriptor keys records which optional outputs are needed and the
        // metadata size.
        for (SurfaceType type : surfaceDescriptors.keySet()) {
            if (type == SurfaceType.SURFACE_FOR_METADATA) {
                mdSize = new Size(surfaceDescriptors.get(type).getWidth(),
                    surfaceDescriptors.get(type).getHeight());
            }
            if (type == SurfaceType.SURFACE_FOR_PREVIEW_SLAVE) {
                isSat = true;
            }
            if (type == SurfaceType.SURFACE_FOR_CAPTURE_SLAVE) {
                isMsat = true;
            }
            if (type == SurfaceType.SURFACE_FOR_CAPTURE_RAW) {
                isRaw = true;
            }
        }
        // The order of these calls fixes configuration indices, which addSurface relies on:
        // preview, metadata and capture first, then secondary preview, secondary capture and raw
        // when present.
        addOutputConfiguration(previewSize, Type.PREVIEW, true, isSat);
        // mdSize is null when no metadata descriptor was supplied.
        addOutputConfiguration(mdSize, Type.METADATA, true, false);
        addOutputConfiguration(captureSize, Type.CAPTURE, true, isMsat);

        if (isSat) {
            List<Size> mainSizes = PhysicalCameraChecker.getPreviewSizes(previewSize,
                cameraInterface.getDeviceFactory().getCharacteristics());
            // The second size in the returned list is used for the secondary preview stream.
            Size satSize = mainSizes.get(1);
            addOutputConfiguration(satSize, Type.PREVIEW, false, true);
        }
        if (isMsat) {
            List<Size> mainSizes = PhysicalCameraChecker.getCaptureSizes(captureSize,
                cameraInterface.getDeviceFactory().getCharacteristics());
            Size msatSize = mainSizes.get(1);
            addOutputConfiguration(msatSize, Type.CAPTURE, false, true);
        }

        SilentCameraCharacteristics cameraCharacteristics = cameraInterface.getDeviceFactory().getCharacteristics();
        int sceneMode = cameraInterface.getCameraDependency().getSceneMode(name);
        boolean enableSceneMode = false;
        if (cameraCharacteristics != null) {
            // Once cached, only membership is rechecked; if the device reports no scene modes the
            // list stays null and is read again on the next prepare.
            if (sceneModes == null) {
                int[] scenes = cameraCharacteristics.get(CameraCharacteristicKeys.SCENE_MODES);
                if (scenes != null && scenes.length > 0) {
                    sceneModes = Arrays.stream(scenes).boxed().collect(Collectors.toList());
                    enableSceneMode = sceneModes.contains(sceneMode);
                }
            } else {
                enableSceneMode = sceneModes.contains(sceneMode);
            }
        }

        // A raw output is added only when the current mode's scene mode is supported and a raw
        // capture surface was requested.
        if (enableSceneMode && isRaw) {
            int[] sensorSize =
                cameraInterface.getDeviceFactory().getCharacteristics().get(CameraCharacteristicKeys.RAW_SENSOR_SIZE);
            // The first two entries of RAW_SENSOR_SIZE give the raw stream's width and height.
            addOutputConfiguration(new Size(sensorSize[0], sensorSize[1]), Type.RAW, false, false);
        }
        Logger.end(TAG2, "#camerasession# ", "prepare outputConfiguration");
        // Always reports success; errors inside surface as exceptions.
        return true;
    }

    @Override
    public void addSurface(List<SurfaceWrapper> surfaceWraps) {
        Logger.i(TAG2, "#camerasession# ", "create addSurface");
        // Waits at most 2000 ms for onConfigured. After a timeout the code goes on anyway, and if
        // captureSession is still null then the later onConfigured finalizes the configurations.
        surfaceReadyCondition.block(2000L);
        // A null list returns only after the wait, without touching the configurations.
        if (surfaceWraps == null) {
            Logger.i(TAG2, "#camerasession# ", "surfaceWraps is null");
            return;
        }
        Logger.begin(TAG2, "#camerasession# ", "addSurface");
        if (outputConfigurations == null || outputConfigurations.size() <= 0) {
            Logger.w(TAG2, "#camerasession# ", "captureSession.finalizeOutputConfigurations go to wrong branch");
        } else if (surfaceWraps.size() == outputConfigurations.size()) {
            try {
                for (int i = 0; i < surfaceWraps.size(); i++) {
                    OutputConfiguration configuration = (OutputConfiguration) outputConfigurations.get(i);
                    // Configurations that already hold a surface keep it.
                    if (configuration.getSurface() == null) {
                        configuration.addSurface(surfaceWraps.get(i).getSurface());
                    }
                }

                // Set before finalizing so that an onConfigured arriving after this point still
                // finalizes; if the session is still null, finalizeOutputConfigurations does
                // nothing here.
                isSurfaceAdded = true;
                finalizeOutputConfigurations();
                Logger.i(TAG2, "#camerasession# ", "addSurface countDownLatch countDown");
            } catch (IllegalArgumentException e) {
                // Failures are logged and swallowed; the session is not finalized and
                // isSurfaceAdded may stay false.
                Logger.e(TAG2, "IllegalArgumentException " + e.getLocalizedMessage());
            } catch (IllegalStateException e) {
                Logger.e(TAG2, "IllegalStateException " + e.getLocalizedMessage());
            }
        } else {
            Logger.i(TAG2, "#camerasession# ", "outputConfigurations in not prepare");
            return;
        }
        Logger.end(TAG2, "#camerasession# ", "addSurface");
    }

    @Override
    public void cancel() {
        // Clearing both makes a later onPreviewSurfaceReady return early instead of reporting a
        // dropped session; a late onConfigured no longer finalizes the cleared configurations.
        captureSession = null;
        isFinalized = false;
        isSurfaceAdded = false;
        // Cleanup in the superclass follows after this task's state is reset.
        super.cancel();
    }

    @Override
    public void onCaptureSessionDestroy() {
        Logger.i(TAG2, "#camerasession# ", "onCaptureSessionDestroy, destroy captureSession");
        // Destroying the session goes through the same reset as cancel.
        cancel();
    }

    private void addOutputConfiguration(Size size, SessionTaskSurfaceDefaultServiceHost.Type type, boolean isGlobal,
        boolean needPhysicalId) {
        OutputConfiguration configuration;
        // Only the raw output passes true as the last constructor argument.
        boolean needEnsure = false;
        switch (type) {
            case PREVIEW:
                configuration = createOutputConfiguration(size, SurfaceTexture.class, 0, needEnsure);
                if (needPhysicalId) {
                    applyPhysicalCameraId(configuration, isGlobal);
                }
                break;
            case CAPTURE:
                configuration = createOutputConfiguration(size, SurfaceHolder.class, 512, false);
                if (needPhysicalId) {
                    applyPhysicalCameraId(configuration, isGlobal);
                }
                break;
            case RAW:
                needEnsure = true;
                configuration = createOutputConfiguration(size, SurfaceTexture.class, 768, needEnsure);
                break;
            case METADATA:
                configuration = createOutputConfiguration(size, SurfaceTexture.class, 256, false);
                break;
            default:
                configuration = null;
                break;
        }
        // Configurations are appended in call order, which is how prepare's call order becomes the
        // index order used by addSurface.
        outputConfigurations.add(configuration);
    }

    /**
     * Synchronized so that addSurface and onConfigured, on different threads, cannot both pass the
     * isFinalized check.
     */
    private synchronized void finalizeOutputConfigurations() {
        Logger.i(TAG2, "#camerasession# ", "startCountDownLatch");
        try {
            Logger.begin(TAG2, "#camerasession# ", "captureSession.finalizeOutputConfigurations");
            // Both addSurface and onConfigured may get here; the configurations are finalized once.
            if (captureSession != null && !isFinalized) {
                captureSession.finalizeOutputConfigurations(outputConfigurations);
                isFinalized = true;
                // Finalization itself triggers the preview check, so a successful finalize
                // normally ends with the caller's onConfigured.
                onPreviewSurfaceReady(cameraInterface.getOriginPreviewSurface(), previewSize);
            }
            Logger.end(TAG2, "#camerasession# ", "captureSession.finalizeOutputConfigurations");
        } catch (CameraAccessException exception) {
            Logger.e(TAG2, "#camerasession# ", "finalize exception message : " + exception.getMessage());
            // isFinalized stays false here, so a later call may retry finalizing.
            sessionCallback.onConfigureFailed(captureSession);
        }
    }

    private static OutputConfiguration createOutputConfiguration(Size size, Class<?> surfaceClass, int physicalId,
        boolean isEnabled) {
        try {
            Asserts.check(surfaceConfigurationClazzConstructor != null);
            // The third constructor argument is always 0; the type-specific number from the caller
            // goes in the fourth position.
            OutputConfiguration configuration = (OutputConfiguration) surfaceConfigurationClazzConstructor.newInstance(size,
                surfaceClass, 0, physicalId, isEnabled);
            return configuration;
        } catch (IllegalAccessException e) {
            // Reflection failures are rethrown unchecked, so prepare fails with a RuntimeException
            // rather than returning false.
            throw new RuntimeException(e);
        } catch (InstantiationException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    private void applyPhysicalCameraId(OutputConfiguration configuration, boolean isGlobal) {
        String id;
        // Global outputs always use physical camera id 0.
        if (isGlobal) {
            id = String.valueOf(0);
        } else {
            // Non-global outputs use 2 unless the aperture or beauty mode finds a different id in
            // PHYSICAL_CAMERA_IDS; a null id list keeps 2.
            int secondaryCameraId = 2;
            SilentCameraCharacteristics characteristics = cameraInterface.getDeviceFactory().getCharacteristics();

            if ("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode".equals(name)) {
                int[] ids = characteristics.get(CameraCharacteristicKeys.PHYSICAL_CAMERA_IDS);
                if (ids != null) {
                    secondaryCameraId = PhysicalCameraChecker.getPhysicalCameraId(19, ids);
                }
            }
            if ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(name)) {
                int[] ids = characteristics.get(CameraCharacteristicKeys.PHYSICAL_CAMERA_IDS);
                if (ids != null) {
                    secondaryCameraId = PhysicalCameraChecker.getPhysicalCameraId(23, ids);
                }
            }
            id = String.valueOf(secondaryCameraId);
        }
        configuration.setPhysicalCameraId(id);
    }

    /**
     * Selects the surface class and numeric arguments addOutputConfiguration passes for each
     * output.
     */
    public enum Type {
        PREVIEW,
        CAPTURE,
        METADATA,
        RAW
    }
}
