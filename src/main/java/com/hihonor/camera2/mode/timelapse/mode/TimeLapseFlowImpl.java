/*
 * Samples frames from the preview during time-lapse recording and queues each kept frame for
 * encoding, spacing the frames by an interval set when recording starts. active() registers the
 * post-capture handler on the preview flow and deactive() removes it. startTimeLapse() picks the
 * interval and resets the sampling state, and the handler then runs for each preview frame while
 * isRecordingStart is set. When the kept-frame count reaches a cap, the handler cuts the count,
 * widens the interval to match and tells avcEncoder to start folding. stop() clears the flag so
 * that later frames are ignored.
 */
package com.hihonor.camera2.mode.timelapse.mode;

import android.content.Context;
import android.media.Image;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.storageservice.RecorderParams;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.Util;

/**
 * Time-lapse capture flow
 *
 */
public class TimeLapseFlowImpl extends TimeLapseFlowBase {
    private static final String TAG = "OSGI_NCAM_TimeLapseFlowImpl";
    private static final int FRAME_INTERVAL_66 = 66;
    private static final int FRAME_INTERVAL_133 = 133;
    private static final int FRAME_INTERVAL_500 = 500;
    /**
     * Tolerance in milliseconds: a frame is kept once more than frameInterval minus DEVIATION has
     * passed since the last kept one.
     */
    private static final int DEVIATION = 25;
    private static final int MAX_FILE_NUM = 1200;
    private static final int MAX_FILE_NUM_MTK = 450;
    private static final int FRAME_INTERVAL_1000 = 1000;
    private boolean isRecordingStart;
    private long lastFrameTime;
    private boolean isFirstFold = true;
    /**
     * Read once at construction; 0 means 4K uses a plain 1000 ms interval and folding stays
     * enabled.
     */
    private final int fixedSpeedOf4k = CameraUtil.getFixedSpeedOf4kTimelapse();

    /**
     * constructor
     * @param previewFlow preview flow
     * @param cameraService main service
     * @param bus bus
     * @param uiController ui controller
     * @param context application context
     */
    public TimeLapseFlowImpl(
        Mode.CaptureFlow previewFlow,
        CameraService cameraService,
        Bus bus,
        UiController uiController,
        Context context
    ) {
        super(previewFlow, cameraService, bus, uiController, context);
    }

    @Override
    public boolean active() {
        super.active();
        if (previewFlow instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) previewFlow).setTimeLapseVideo(true);
        }
        previewFlow.addPostCaptureHandler(postCaptureHandler);
        return true;
    }

    @Override
    public void deactive() {
        if (previewFlow instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) previewFlow).setTimeLapseVideo(false);
        }
        previewFlow.removePostCaptureHandler(postCaptureHandler);
        // The preview image reader is removed only on algo arch 2 when the front camera supports
        // 1080p time-lapse.
        if (Util.isAlgoArch2() && CameraUtil.isFrontTimeLapse1080pSupported(CameraUtil.getFrontCameraCharacteristics())) {
            Logger.d(TAG, "deactive: isAlgoArch2 removePreviewImageReader");
            cameraService.removePreviewImageReader();
        }
        super.deactive();
    }

    /**
     * startTimeLapse record video and set frame interval
     * @param videoParameters Recorder Params
     * @param videoFrameRate Video Frame Rate
     */
    @Override
    protected void startTimeLapse(RecorderParams videoParameters, int videoFrameRate) {
        super.startTimeLapse(videoParameters, videoFrameRate);
        // Freedom creation mode changes the interval only for speed "2" or "4"; for any other
        // speed it keeps the value set by super.startTimeLapse.
        if ("com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse".equals(getPersistMode())) {
            if ("2".equals(getFreedomCreationSpeed())) {
                frameInterval = FRAME_INTERVAL_66;
            } else if ("4".equals(getFreedomCreationSpeed())) {
                frameInterval = FRAME_INTERVAL_133;
            } else {
                Logger.pass();
            }
        } else if (is4k()) {
            if (fixedSpeedOf4k == 0) {
                frameInterval = FRAME_INTERVAL_1000;
            } else {
                // Multiplying before dividing keeps integer precision, for example a speed of 60
                // gives 1000 * 60 / 30 = 2000 ms, and 15 gives 500 ms.
                frameInterval = FRAME_INTERVAL_1000 * fixedSpeedOf4k / 30;
            }
            Logger.d(TAG, "startTimeLapse fixedSpeedOf4k:" + fixedSpeedOf4k + ", frameInterval:" + frameInterval);
        } else {
            frameInterval = FRAME_INTERVAL_500;
        }
        isRecordingStart = true;
        // Resetting to 0 lets the first frame after the start pass the interval check at once.
        lastFrameTime = 0;
        isFirstFold = true;
        avcEncoder.setFirstFolding(true);
    }

    @Override
    public boolean stop() {
        // The flag is cleared before the base stop runs, so the handler queues no more frames.
        isRecordingStart = false;
        return super.stop();
    }

    private Mode.CaptureFlow.PostCaptureHandler postCaptureHandler
        = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public int getRank() {
            return 35;
        }

        @Override
        public void handle(@NonNull CaptureData captureData, @NonNull Promise promise) {
            if (isRecordingStart) {
                // With a 500 ms interval, a frame is accepted if more than 475 ms have passed
                // since the last accepted frame; other frames are skipped without being queued.
                if (System.currentTimeMillis() - lastFrameTime > frameInterval - DEVIATION) {
                    lastFrameTime = System.currentTimeMillis();
                    ++frameCount;
                    Logger.d(TAG, "Frame count: " + frameCount);
                    Image image = captureData.getImage();
                    queueOneFrame(image);
                    //Start folding once the maximum frame count is reached
                    if ((!is4k() || fixedSpeedOf4k == 0)
                        && isFrameCountMaximum()) {
                        if (Util.isAlgoArch1() && isFirstFold) {
                            // On the first fold under arch 1, 450 frames become 75 and a 500 ms
                            // interval becomes 3000 ms; later folds, and every fold on other
                            // architectures, halve the count and double the interval, for example
                            // 1200 frames at 500 ms become 600 at 1000 ms.
                            frameCount /= 6;
                            frameInterval *= 6;
                            isFirstFold = false;
                        } else {
                            frameCount /= 2;
                            frameInterval *= 2;
                        }

                        Logger.d(TAG, "Start folding");
                        avcEncoder.startFolding();
                    }
                    updateRecordTime();
                }
            }
            // The promise is completed on every call, whether the frame was kept, skipped or
            // recording is off.
            if (promise != null) {
                promise.done();
            }
        }
    };

    private boolean isFrameCountMaximum() {
        int maxCount = Util.isAlgoArch1() ? MAX_FILE_NUM_MTK : MAX_FILE_NUM;
        // Returns false while avcEncoder is null or in freedom time-lapse, so those cases never
        // fold.
        return frameCount >= maxCount && avcEncoder != null && !isFreedomTimeLapse;
    }

    // Freedom create travelogue, start
    private String getFreedomCreationSpeed() {
        return PreferencesUtil.readString("persist_on_awhile", "freedom_creation_speed", "");
    }

    private String getPersistMode() {
        String persistMode = PreferencesUtil.readPersistMode(48, null);
        Logger.d(TAG, "getPersistMode: " + persistMode);
        return persistMode;
    }
    // Freedom create travelogue, end

    private boolean is4k() {
        // Without a controller or function environment the resolution counts as non-4K, which
        // gives the 500 ms interval.
        if (uiController != null && uiController.getFunctionEnvironment() != null) {
            return "3840x2160".equals(
                    uiController.getFunctionEnvironment().getUiService()
                            .getFeatureValue(FeatureId.VIDEO_RESOLUTION, null));
        }
        return false;
    }
}
