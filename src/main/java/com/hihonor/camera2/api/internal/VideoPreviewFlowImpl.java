/*
 * Applies video-mode rules to a preview flow. Setters and `setParameter` record the video state:
 * the fps flags, 4K, the snapshot size and the mode switches. `restart` reads that state to choose
 * the JPEG capture size and whether the preview image reader is kept, and then hands over to the
 * base restart. `setRepeating` and `previewCapture` send either a single request or a burst of
 * requests, depending on whether 60fps or super slow motion is enabled. After a session is
 * configured, the preview callback surface is prepared once, and `waitPreviewCallbackPrepare`
 * blocks until the session reports that surface ready. The 60fps, 30fps and 4K flags and
 * `videoSnapSize` are written or read under the instance lock, and `deactive` resets them.
 */
package com.hihonor.camera2.api.internal;

import format.StringFormatter;

import logging.LogFormatter;
import logging.DebugLogger;

import android.Manifest;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.ConditionVariable;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.LogAndTextHelper;

import surface.SurfaceWrapper;
import camerakeys.CaptureRequestKeys;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PermissionUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SurfaceUtil;
import com.hihonor.camera2.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview flow for video modes
 *
 */
public class VideoPreviewFlowImpl extends PreviewFlowImpl {
    // Define the 60fps and 30 fps
    /**
     * is video 4k
     */
    public static final int VIDEO_IS_4K = 1;
    /**
     * default 30fps mode
     */
    public static final int VIDEO_30FPS = 30;
    /**
     * 60fps mode
     */
    public static final int VIDEO_60FPS = 60;
    private static final String TAG = "VideoPreviewFlowImpl";
    /**
     * Returned by `previewCapture` and `setRepeating` when nothing is sent, that is, when a block
     * lock is held or the builder is null.
     */
    private static final int ERROR_CODE = -1;
    /**
     * The 60fps burst already holds two requests, so super slow motion adds `batch - SIZE_OFFSET`
     * more to make `batch` in total; with batch 8 that is 2 + 6 = 8.
     */
    private static final int SIZE_OFFSET = 2;
    /**
     * Chooses the burst path in `setRepeating` and `previewCapture`; it is separate from
     * `is60FpsVideo`, which follows the fps value given to `setParameter`.
     */
    private boolean is60FpsVideoEnabled;
    private boolean isSuperSlowMotionEnable;
    private volatile boolean is60FpsVideo;
    /**
     * Starts true because a missing or null fps value means 30fps; `is30Fps` and
     * `is4k30FpsPreviewSnapshot` read it under the instance lock.
     */
    private boolean is30FpsVideo = true;
    private boolean is60FpsCallbackSupported;
    private boolean isResetCaptureRate = false;
    private boolean isSuperSlowMotionMode;
    private volatile boolean isSuperNightVideoMode;
    private boolean isPreStartVideo = false;
    private boolean isNeedAudio = true;
    private volatile boolean is4kVideo;
    private boolean isVideoModeOrProVideoMode = false;
    /**
     * Number of requests in a super slow motion burst; while it is 2 or less, including the
     * default 0, no extra copies are added.
     */
    private int batch = 0;
    private boolean isTimeLapseVideo = false;
    /**
     * Set from the `VIDEO_SNAPSHOT_SIZE` parameter and used by `restart` as the JPEG capture size.
     */
    private Size videoSnapSize;
    private boolean isAllowTakePicture = true;
    /**
     * Starts closed. It is closed again before each prepare and opened when the session reports
     * the surface prepared, which releases `waitPreviewCallbackPrepare`.
     */
    private ConditionVariable waitPreviewCallbackPrepared = new ConditionVariable(false);
    /**
     * Stops `preparePreviewCallbackSurface` from preparing twice; only
     * `resetPreviewCallbackSurfaceState` or a `CameraAccessException` clears it, `deactive` does
     * not.
     */
    private boolean isPreviewCallbackPrepared = false;
    private boolean isSlowMotionMode = false;
    private boolean isMovieMode = false;
    private boolean isMovieLogEnable = false;
    /**
     * Set when the fps value equals `VIDEO_IS_4K` (1); it is read through the synchronized
     * `isDynamicFps`.
     */
    private boolean isDynamicFps = false;
    private boolean isOneTakeSlowMode;

    /**
     * Registered through `setBufferPrepareCallback` just before `session.prepare`; only
     * `onSurfacePrepared` acts, and the other callbacks are empty.
     */
    private HnCallback.HnCaptureSessionStateCallback previewCallbackPrepareListener = new HnCallback.HnCaptureSessionStateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
        }

        @Override
        public void onSurfacePrepared(CameraCaptureSession session, Surface surface) {
            Logger.d(TAG, "preview callback surface prepared done");
            waitPreviewCallbackPrepared.open();
        }

        @Override
        public void onCanceled() {
        }
    };

    /**
     * VideoPreviewFlowImpl constructor
     *
     * @param preview preview
     * @param flow    flow
     * @param takePicture takePicture
     * @param videoMode videoMode
     */
    public VideoPreviewFlowImpl(CameraService preview, StartPreviewInterface flow, boolean takePicture, int videoMode) {
        super(preview, flow, videoMode);
        DebugLogger.logBoolean("isAllowTakePicture = ", takePicture, TAG);
        // When false, snapshot features are skipped: the callback surface is neither prepared nor
        // removed, and `restart` sets no snapshot size.
        isAllowTakePicture = takePicture;

    }

    /**
     * Appends copies of the builder's current state (preview surface and image reader already
     * removed by the caller), but only when the back camera's characteristics report slow motion 2
     * support.
     */
    private void addRequestForSuperSlowMotion(CaptureRequestBuilder builder,  List<CaptureRequest> requestList) {
        if (!CameraUtil.isSlowMotion2Support(CameraUtil.getBackCameraCharacteristics())) {
            Logger.d(TAG, "addRequestForSuperSlowMotion: return!");
            return;
        }
        int count = 0;
        // With batch 5, three copies are added; with batch 2 or less the loop does not run.
        while (count < batch - SIZE_OFFSET) {
            requestList.add(builder.build());
            count++;
            LogFormatter.logInt("addRequestForSuperSlowMotion: ", count, TAG);
        }
    }

    @NonNull
    private List<CaptureRequest> getCaptureRequestsFor60FpsVideo(CaptureRequestBuilder builder) {
        final List<CaptureRequest> requestList = new ArrayList<>(10);

        // Built before any target is removed, so this request still carries the preview surface
        // and the preview image reader.
        requestList.add(builder.build());

        Surface captureSurface = SurfaceUtil.getSurface(cameraService.getPreviewSurface());
        if (null != captureSurface) {
            builder.removeTarget(captureSurface);
        }
        ImageReader reader = cameraService.getPreviewImageReader();
        if (null != reader) {
            builder.removeTarget(reader.getSurface());
        }

        requestList.add(builder.build());
        addRequestForSuperSlowMotion(builder, requestList);

        // Restores the removed targets so later builds from the same builder include them again.
        if (null != captureSurface) {
            builder.addTarget(captureSurface);
        }
        if (null != reader) {
            builder.addTarget(reader.getSurface());
        }
        // Runs after every request in the list is built, so the removal affects only requests
        // built later from this builder.
        rmvCallbackSurfaceFromPreview(builder);
        return requestList;
    }

    /**
     * isAddPreviewImageReader
     */
    private boolean isAddPreviewImageReader() {
        boolean isVideoPreviewCallbackNeeded = CameraUtil.isVideoCallbackStreamSnapshotSupported(
                cameraService.getCameraCharacteristics());
        boolean isVideoSnapshotSupported = CameraUtil.isVideoSnapShotSupported(
                cameraService.getCameraCharacteristics());
        LogAndTextHelper.appendAndLog(new StringBuilder().append("isVideoPreviewCallbackNeeded = ").append(isVideoPreviewCallbackNeeded)
                .append(", isVideoSnapshotSupported = ").append(isVideoSnapshotSupported)
                .append(", isVideoModeOrProVideoMode = "), isVideoModeOrProVideoMode, TAG);
        // True only in video or pro video mode, and only when callback stream snapshot, video
        // snapshot or 4K 30fps preview snapshot is supported.
        return ((isVideoPreviewCallbackNeeded || isVideoSnapshotSupported
                || is4k30FpsPreviewSnapshot())
                && isVideoModeOrProVideoMode);
    }

    /**
     * Removes the preview callback surface from the request when it is of type 1.
     */
    private void rmvCallbackSurfaceFromPreview(CaptureRequestBuilder builder) {
        // All four checks must pass: pictures are allowed, the back camera supports callback
        // stream snapshot, a callback surface exists, and that surface's type is 1.
        if (isAllowTakePicture
                && CameraUtil.isVideoCallbackStreamSnapshotSupported(CameraUtil.getBackCameraCharacteristics())
                && null != cameraService.getPreviewCallbackSurface()
                && cameraService.getPreviewCallbackSurface().getType() == 1) {
            Logger.d(TAG, "remove preview callback surface from preview");
            builder.removeTarget(cameraService.getPreviewCallbackSurface().getSurface());
        }
    }

    @Override
    public void acquirePreviewImageReader() {
        super.acquirePreviewImageReader();
    }

    @Override
    public void deactive() {
        super.deactive();
        // The fps, 4K and snapshot size fields are reset under the lock that their synchronized
        // readers use. Movie mode, batch, one-take slow mode and the prepared flag keep their
        // values.
        is60FpsVideoEnabled = false;
        synchronized (this) {
            is60FpsVideo = false;
            is30FpsVideo = true;
            is4kVideo = false;
            videoSnapSize = null;
        }
        isResetCaptureRate = false;
        isSuperSlowMotionMode = false;
        isSlowMotionMode = false;
        isSuperNightVideoMode = false;
        isSuperSlowMotionEnable = false;
        isPreStartVideo = false;
        cameraService.setCustomizedImageReader(false);
        isTimeLapseVideo = false;
    }

    /**
     * enableVideo60Fps
     *
     * @param enable whether 60fps video is enabled
     */
    public void enable60FpsVideo(boolean enable) {
        is60FpsVideoEnabled = enable;
    }

    /**
     * enable SuperSlowMotion
     *
     * @param enable whether super slow motion is enabled
     */
    public void enableSuperSlowMotion(boolean enable) {
        isSuperSlowMotionEnable = enable;
    }

    /**
     * enableVideoOrProVideoMode
     *
     * @param enable whether video or pro video mode is active
     */
    public void enableVideoOrProVideoMode(boolean enable) {
        isVideoModeOrProVideoMode = enable;
    }

    /**
     * getPreStartVideo
     */
    public boolean getPreStartVideo() {
        return isPreStartVideo;
    }

    /**
     * getSuperSlowMotionMode
     */
    public boolean getSuperSlowMotionMode() {
        return isSuperSlowMotionMode;
    }

    /**
     * indicate camera working in 30 fps mode
     */
    public boolean is30Fps() {
        synchronized (this) {
            return is30FpsVideo;
        }
    }

    public boolean is4k30FpsPreviewSnapshot() {
        // Copies the 30fps flag under the lock, then requires the camera capability, 4K, 30fps and
        // video or pro video mode all at once.
        boolean ret = false;
        synchronized (this) {
            ret = is30FpsVideo;
        }
        boolean is4k30FpsPreviewSnapshotSupported = CameraUtil.is4k30FpsPreviewSnapShotSupported(
                cameraService.getCameraCharacteristics());
        Logger.d(TAG, "is4KVideo = " + is4kVideo() + ", is30FpsVideo = " + ret);
        return is4k30FpsPreviewSnapshotSupported && is4kVideo() && ret
                && isVideoModeOrProVideoMode;
    }

    /**
     * is4kVideo
     */
    public boolean is4kVideo() {
        return is4kVideo;
    }

    /**
     * get high fps callback supported info
     */
    public boolean is60FpsCallbackSupported() {
        return is60FpsCallbackSupported;
    }

    /**
     * indicate camera working in 60 fps mode
     */
    public boolean is60FpsVideo() {
        return is60FpsVideo;
    }

    /**
     * is DynamicFps
     */
    public synchronized boolean isDynamicFps() {
        return isDynamicFps;
    }

    /**
     * isMovieMode
     */
    public boolean isMovieMode() {
        return isMovieMode;
    }

    /**
     * isSlowMotionMode
     */
    public boolean isSlowMotionMode() {
        return isSlowMotionMode;
    }

    /**
     * isSuperNightVideoMode
     */
    public boolean isSuperNightVideoMode() {
        return isSuperNightVideoMode;
    }

    /**
     * needResetCaptureRate
     */
    public boolean needResetCaptureRate() {
        return isResetCaptureRate;
    }

    @Override
    public void onSessionConfigured(CameraCaptureSession session) {
        // Sends the LUT value, chosen by whether movie log is enabled, through `setParameter`;
        // this key is passed on to the base flow.
        if (isMovieMode()) {
            int lutValue = PreferencesUtil.getMovieLutValue(isMovieLogEnable);
            setParameter(CaptureRequestKeys.MOVIE_LUT_VALUE, lutValue);
            StringFormatter.logInt("onSessionConfigured, set lut value:", lutValue, TAG);
        }

        // Checks the back camera here, while `preparePreviewCallbackSurface` checks the current
        // camera again before doing anything.
        if (isAllowTakePicture && CameraUtil.isVideoCallbackStreamSnapshotSupported(CameraUtil.getBackCameraCharacteristics())) {
            preparePreviewCallbackSurface(session);
        }
    }

    /**
     * Prepares the preview callback surface once, if the stream snapshot is supported.
     */
    public void preparePreviewCallbackSurface(CameraCaptureSession session) {
        // Returns without work when the current camera lacks callback stream snapshot or the
        // surface was already prepared.
        if (!CameraUtil.isVideoCallbackStreamSnapshotSupported(cameraService.getCameraCharacteristics())) {
            return;
        }
        if (isPreviewCallbackPrepared) {
            return;
        }
        // Closed before the surface and session checks, so a later wait blocks until this prepare
        // completes.
        waitPreviewCallbackPrepared.close();
        SurfaceWrapper surface = cameraService.getPreviewCallbackSurface();
        if (null == surface || null == session) {
            return;
        }
        cameraService.setBufferPrepareCallback(previewCallbackPrepareListener);
        try {
            // Set before the call so a repeated call does not prepare twice. Only a
            // `CameraAccessException` clears it; the other two exceptions leave it set until
            // `resetPreviewCallbackSurfaceState` is called.
            isPreviewCallbackPrepared = true;
            session.prepare(surface.getSurface());
        } catch (CameraAccessException e) {
            isPreviewCallbackPrepared = false;
            Logger.e(TAG, "prepare preview callback surface failed.");
        } catch (IllegalStateException e) {
            Logger.e(TAG, "preparePreviewCallbackSurface: IllegalStateException" + CameraUtil.getExceptionMessage(e));
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "preparePreviewCallbackSurface: IllegalArgumentException " + CameraUtil.getExceptionMessage(e));
        }

    }

    /**
     * previewCapture
     *
     * @param builder CaptureRequestBuilder
     */
    @Override
    public int previewCapture(CaptureRequestBuilder builder) {
        // Any held block lock stops the capture, and `ERROR_CODE` is returned without sending.
        if (!blockSetRepeatingLocks.isEmpty()) {
            Logger.i(TAG, "previewCaptureBurst is blocked by " + blockSetRepeatingLocks);
            return ERROR_CODE;
        }
        // Unlike `setRepeating`, super slow motion always uses the burst here, without the
        // `isAlgoArch2` check.
        if (is60FpsVideoEnabled || isSuperSlowMotionEnable) {
            final List<CaptureRequest> requestList = getCaptureRequestsFor60FpsVideo(builder);
            return cameraService.captureBurst(requestList, captureCallback);
        } else {
            return super.previewCapture(builder.build());
        }
    }

    /**
     * Lets the next session prepare the preview callback surface again.
     */
    public void resetPreviewCallbackSurfaceState() {
        isPreviewCallbackPrepared = false;
    }

    @Override
    public void restart() {
        // Sets the JPEG capture size to the snapshot size only when pictures are allowed and
        // neither 4K 30fps preview snapshot nor callback stream snapshot is supported; otherwise
        // the size is null.
        Size snapSize = null;
        if (!is4k30FpsPreviewSnapshot() && !CameraUtil.isVideoCallbackStreamSnapshotSupported(cameraService.getCameraCharacteristics())) {
            synchronized (this) {
                snapSize = videoSnapSize;
            }
            if (isAllowTakePicture) {
                cameraService.setCaptureSize(snapSize, ImageFormat.JPEG);
            } else {
                cameraService.setCaptureSize(null, ImageFormat.JPEG);
            }
        } else {
            cameraService.setCaptureSize(null, ImageFormat.JPEG);
        }
        if (isOneTakeSlowMode) {
            // One-take slow mode replaces the size chosen above and always drops the preview image
            // reader; this read of `videoSnapSize` is not under the lock.
            cameraService.setCaptureSize(videoSnapSize, ImageFormat.JPEG);
            cameraService.removePreviewImageReader();
        } else {
            if (isAddPreviewImageReader() && isAllowTakePicture) {
                Logger.i(TAG, "isAddPreviewImageReader");
                acquirePreviewImageReader();
            } else if (is60FpsVideo() || is4kVideo()) {
                // The reader is kept for time lapse, or at 60fps when 60fps callback is supported
                // and the camera lacks a capture flow at 60fps. For example, 4K at 30fps without
                // time lapse removes it.
                if ((is60FpsCallbackSupported
                        && is60FpsVideo()
                        && !CameraUtil.isSupportCaptureFlowIn60Fps(cameraService.getCameraCharacteristics()))
                        || isTimeLapseVideo) {
                    Logger.i(TAG, "is60FpsVideo");
                    acquirePreviewImageReader();
                } else {
                    cameraService.removePreviewImageReader();
                }
            } else {
                // With post-capture handlers and pictures allowed, the reader is acquired. With no
                // handlers, it is removed. With handlers but pictures disallowed, neither call is
                // made.
                if (isAllowTakePicture && postCaptureHandlerList.size() > 0) {
                    acquirePreviewImageReader();
                }
                if (postCaptureHandlerList.size() == 0) {
                    cameraService.removePreviewImageReader();
                }
            }
        }
        // Called last so the base restart runs after the capture size and the preview image reader
        // are decided.
        super.restart();
    }

    /**
     * set60FpsCallbackSupported
     *
     * @param supported whether the 60fps callback is supported
     */
    public void set60FpsCallbackSupported(boolean supported) {
        is60FpsCallbackSupported = supported;
    }

    public void setIsOneTakeSlowMode(boolean isOneTakeSlowMode) {
        this.isOneTakeSlowMode = isOneTakeSlowMode;
    }

    /**
     * setMovieLogEnable
     *
     * @param enable whether movie log is enabled
     */
    public void setMovieLogEnable(boolean enable) {
        isMovieLogEnable = enable;
    }

    /**
     * setMovieMode
     *
     * @param enable whether movie mode is active
     */
    public void setMovieMode(boolean enable) {
        isMovieMode = enable;
    }

    /**
     * set whether audio is needed
     *
     * @param isNeedAudio whether audio is needed
     */
    public void setNeedAudio(boolean isNeedAudio) {
        this.isNeedAudio = isNeedAudio;
    }

    /**
     * setNeedResetCaptureRate
     *
     * @param needReset whether the capture rate needs a reset
     */
    public void setNeedResetCaptureRate(boolean needReset) {
        isResetCaptureRate = needReset;
    }

    @Override
    public synchronized <T> void setParameter(CaptureRequest.Key<T> key, T value) {
        // Decodes the fps value: null resets to 30fps, 60 sets the 60fps flag, 30 sets the 30fps
        // flag and 1 sets dynamic fps. Any other value, such as 24, clears all three. A
        // non-Integer value throws `ClassCastException`.
        if (key == CaptureRequestKeys.VIDEO_FPS || key == CaptureRequestKeys.VIDEO_FPS_ALT) {
            Logger.d(TAG, "setParameter video fps value = " + value);
            if (value == null) {
                is60FpsVideo = false;
                is30FpsVideo = true;
                isDynamicFps = false;
            } else {
                is60FpsVideo = ((Integer) value == VIDEO_60FPS);
                is30FpsVideo = ((Integer) value == VIDEO_30FPS);
                isDynamicFps = ((Integer) value == VIDEO_IS_4K);
            }
        } else if (key == CaptureRequestKeys.VIDEO_4K) {
            // Only the value 1 marks 4K; null or any other value clears it.
            if (value == null) {
                is4kVideo = false;
            } else {
                is4kVideo = ((Integer) value == VIDEO_IS_4K);
            }
        } else {
            Logger.pass();
        }
        // The snapshot size is kept here and not passed on. Every other key, including the fps and
        // 4K keys, is forwarded to the base flow; the method is synchronized, which covers the
        // write to `videoSnapSize`.
        if (Key.VIDEO_SNAPSHOT_SIZE.equals(key)) {
            if (value instanceof Size) {
                videoSnapSize = (Size) value;
            } else {
                videoSnapSize = null;
            }
        } else {
            super.setParameter(key, value);
        }
    }

    public void setPreStartVideo(boolean preStartVideo) {
        DebugLogger.logBoolean("setPreStartVideo: ", preStartVideo, TAG);
        // Pre-start is enabled when audio is not needed, or when the `RECORD_AUDIO` permission is
        // granted.
        if (!isNeedAudio) {
            isPreStartVideo = preStartVideo;
        } else {
            boolean hasAudioPermission = PermissionUtil.hasPermission(AppUtil.getContext(),
                    Manifest.permission.RECORD_AUDIO);
            isPreStartVideo = preStartVideo && hasAudioPermission;
        }
    }

    @Override
    protected int setRepeating(CaptureRequestBuilder builder, final CameraCaptureSession.CaptureCallback callback) {
        if (null == builder) {
            Logger.e(TAG, "setRepeating builder is null");
            return ERROR_CODE;
        }
        Logger.d(TAG, Logger.Domain.MISC, "setRepeating is60FpsVideoEnabled: " + is60FpsVideoEnabled
                + ", isSuperSlowMotionEnable: " + isSuperSlowMotionEnable);
        // A burst is used for 60fps, or for super slow motion when `Util.isAlgoArch2` is false.
        // Otherwise the callback surface is removed and a single repeating request is sent.
        if (is60FpsVideoEnabled || (isSuperSlowMotionEnable && !Util.isAlgoArch2())) {
            final List<CaptureRequest> requestList = getCaptureRequestsFor60FpsVideo(builder);
            return cameraService.setRepeatingBurst(requestList, callback);
        } else {
            rmvCallbackSurfaceFromPreview(builder);
            return super.setRepeating(builder, callback);
        }
    }

    public void setSlowMotionMode(boolean slowMotionMode) {
        isSlowMotionMode = slowMotionMode;
    }

    /**
     * setSuperNightVideoMode
     *
     * @param enable whether super night video mode is active
     */
    public void setSuperNightVideoMode(boolean enable) {
        isSuperNightVideoMode = enable;
    }

    public void setSuperSlowBatch(int batch) {
        this.batch = batch;
        LogFormatter.logInt("setSuperSlowBatch: ", batch, TAG);
    }

    /**
     * setSuperSlowMotionMode
     *
     * @param enable whether super slow motion mode is active
     */
    public void setSuperSlowMotionMode(boolean enable) {
        isSuperSlowMotionMode = enable;
    }

    /**
     * setTimeLapseVideo
     *
     * @param timeLapseVideo whether time lapse video is active
     */
    public void setTimeLapseVideo(boolean timeLapseVideo) {
        isTimeLapseVideo = timeLapseVideo;
    }

    /**
     * Blocks the calling thread until `onSurfacePrepared` opens the condition; it returns at once
     * if the condition is already open.
     */
    public void waitPreviewCallbackPrepare() {
        waitPreviewCallbackPrepared.block();
    }
}
