/*
 * Records a time-lapse video from frames that subclasses pass to queueOneFrame, using a small
 * state machine that handleCapture moves between idle, pre-capture, capturing and post-capture.
 * start runs the pre-capture handlers, and their completion calls startTimeLapse, which picks one
 * of two encoders for the whole recording. stop ends the recording, and the shared transfer
 * callback later returns the state to idle and opens the condition that deactive waits on.
 * startStopLock serializes startTimeLapse and stop. While capturing, movement-detection samples
 * are counted so stop can report a moving-state ratio.
 */
package com.hihonor.camera2.mode.timelapse.mode;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureRequest;
import android.media.CamcorderProfile;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.ConditionVariable;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.internal.BaseFlow;
import com.hihonor.camera2.api.internal.VideoEncodeProcessor;
import com.hihonor.camera2.api.internal.VideoPreviewFlowImpl;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.BusController;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.UiController;
import com.hihonor.camera2.api.platform.service.MovementDetectionService;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;
import com.hihonor.camera2.captureflow.VideoSnapshotThumbnailListener;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.mode.timelapse.mode.freedomcreationencoder.TimeLapseMovieEncoder;
import com.hihonor.camera2.modebase.RecordStateCallback;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.storageservice.RecorderParams;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.MediaPlayHelper;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterHiLog;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.radar.CameraDftReporter;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.Subscribe;

/**
 * 延时视频拍摄实现类
 **/

public class TimeLapseFlowBase extends BaseFlow implements Recorder {
    /**
     * Minimum gap in milliseconds between two counted movement samples in updateStateCount;
     * samples that arrive sooner are dropped.
     */
    private static final int MOVEMENT_DETECT_INTERVAL = 100;
    private static final String TAG = "OSGI_NCAM_TimeLapseFlowImpl";

    /**
     * Bit rate of 40,000,000 used by updateCamcorderProfile only when the preview is 4K and an
     * HEVC encoder accepts the format.
     */
    private static final int VIDEO_BIT_RATE_FOR_4K_HEVC = 40000000;
    protected final TimeLapseMovieEncoder timeLapseMovieEncoder;
    protected UiController uiController;
    /**
     * Written by start, startTimeLapse, stop, the pre-capture cancel path and the transfer
     * callback, and read by the movement listener; only the startTimeLapse and stop transitions
     * happen while startStopLock is held.
     */
    protected CaptureState captureState;
    protected RecorderParams recorderParams;
    protected int orientation;
    protected int recorderOrientation;
    /**
     * Reset to zero in startTimeLapse; updateRecordTime divides it by 30.
     */
    protected int frameCount;
    protected int frameInterval;
    /**
     * Sampled once in startTimeLapse and cleared in deactive; it decides which encoder
     * queueOneFrame feeds and which encoder stop stops, so both always refer to the same encoder.
     */
    protected boolean isFreedomTimeLapseAndPlaying = false;
    protected boolean isFreedomTimeLapse = false;
    /**
     * The processor's callback stores the reported encoder, bit rate and frame rate in the
     * current* fields, which updateCamcorderProfile reads when a recording starts.
     */
    protected VideoEncodeProcessor videoEncodeProcessor = new VideoEncodeProcessor(
        (encode, bitRate, fps) -> {
            currentEncode = encode;
            currentBitRate = bitRate;
            currentFps = fps;
        });
    protected final AvcEncoder avcEncoder;
    protected final Mode.CaptureFlow previewFlow;
    private final Bus bus;
    private Context context;
    // 记录开始时间
    private long recorderStart;
    /**
     * Single permit, so startTimeLapse and stop never run their state checks at the same time.
     */
    private Semaphore startStopLock = new Semaphore(1);
    /**
     * Starts open. stop closes it when leaving CAPTURING, and the transfer callback opens it again
     * once the file is finished. deactive blocks on it in between.
     */
    private ConditionVariable conditionPostCaptureFinished = new ConditionVariable(true);
    /**
     * Zero means no value has been reported yet; the profile override needs both encode and bit
     * rate to be non-zero.
     */
    private int currentEncode;
    private int currentBitRate;
    private int currentFps;

    /**
     * TimeLapseFlowBase的构造方法
     *
     * @param previewFlow  CaptureFlow接口
     * @param cameraService CameraService接口
     * @param bus bus对象
     * @param uiController UiController接口
     * @param context 上下文
     */
    public TimeLapseFlowBase(final Mode.CaptureFlow previewFlow,
        CameraService cameraService, Bus bus, UiController uiController, Context context) {
        this.context = context;
        this.previewFlow = previewFlow;
        super.cameraService = cameraService;
        this.bus = bus;
        avcEncoder = new AvcEncoder(context);
        timeLapseMovieEncoder = new TimeLapseMovieEncoder();
        this.uiController = uiController;
        // transferCallback is a field initializer, so it is already set when the constructor body
        // runs. Both encoders report completion and errors to the same handler.
        avcEncoder.setTransfer(transferCallback);
        timeLapseMovieEncoder.setTransfer(transferCallback);
        recorderParams = new RecorderParams();
        setTag("com.hihonor.camera2.mode.timelapse.TimeLapseMode");
    }

    // NV21 转 NV12：交换 Y 平面之后每对 VU 字节
    private byte[] convertNvTowentyOneToNvTwelve(byte[] data, int ySize, int uvSize) {
        // Begins at width times height, the first byte after the Y plane. For a 4x2 image, Y
        // covers bytes 0 to 7 and the loop swaps pairs (8,9), (10,11) and onward. The array is
        // changed in place and then returned.
        for (int i = ySize * uvSize; i < data.length; i += 2) {
            // swap 2 bytes.
            byte temp = data[i];
            data[i] = data[i + 1];
            data[i + 1] = temp;
        }
        return data;
    }

    private boolean isFreedomTimeLapse() {
        // Matches the persisted mode string exactly; any other mode, including null, gives false.
        return "com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse".equals(PreferencesUtil.getPersistMode());
    }

    private boolean isFreedomTimeLapseAndPlaying() {
        // True only when the persisted mode is the free-creation one and the shared media player
        // reports that it is playing.
        return isFreedomTimeLapse() && MediaPlayHelper.getInstance().isPlaying();
    }

    /**
     * 通过编码器查询设置的hevc视频格式属性是否设置成功
     *
     * @param videoSize 视频分辨率参数
     * @param videoFrameRate 视频帧率参数
     * @param videoBitRate 视频比特率参数
     * @return 查找的编码信息是否设为true
     */
    private boolean isSupportedByHevcEncoder(Size videoSize, int videoFrameRate, int videoBitRate) {
        try {
            MediaFormat vcodecFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC,
                videoSize.getWidth(), videoSize.getHeight());
            // Frame rate and bit rate are added only when positive. With the zero defaults, the
            // query checks the codec and size alone.
            if (videoFrameRate > 0) {
                vcodecFormat.setInteger(MediaFormat.KEY_FRAME_RATE, videoFrameRate);
            }
            if (videoBitRate > 0) {
                vcodecFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitRate);
            }
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            // findEncoderForFormat returns null when no codec matches, so a non-null name means
            // supported. Any exception is logged and the method reports false.
            String encodeName = mediaCodecList.findEncoderForFormat(vcodecFormat);
            return encodeName != null;
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "isSupportedByHevcEncoder: " + e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, "Check HEVC capability failed! " + CameraUtil.getExceptionMessage(e));
        }
        return false;
    }

    /**
     * First applies the encoder and bit rate reported by videoEncodeProcessor. Then, for a 4K
     * video preview flow only, switches to HEVC at 40 Mbps if an HEVC encoder accepts 3840x2160 at
     * the current frame rate and bit rate.
     */
    private CamcorderProfile updateCamcorderProfile(RecorderParams mRecorderParams) {
        CamcorderProfile camcorderProfile = mRecorderParams.getProfile();
        if (currentEncode != 0 && currentBitRate != 0) {
            camcorderProfile.videoCodec = currentEncode;
            camcorderProfile.videoBitRate = currentBitRate;
        }
        // Flows other than VideoPreviewFlowImpl, and non-4K previews, keep only the first
        // override.
        if (!(previewFlow instanceof VideoPreviewFlowImpl)) {
            return camcorderProfile;
        }
        if (!(((VideoPreviewFlowImpl) previewFlow).is4kVideo())) {
            return camcorderProfile;
        }
        String videoSize = "3840x2160";
        // Splitting on "x" yields the width 3840 and the height 2160.
        String[] videoSizeWidth = videoSize.split("x");
        Size videoEncoderSize = new Size(SecurityUtil.parseInt(videoSizeWidth[0]), SecurityUtil.parseInt(videoSizeWidth[1]));
        if (isSupportedByHevcEncoder(videoEncoderSize, currentFps, currentBitRate)) {
            camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.HEVC;
            camcorderProfile.videoBitRate = VIDEO_BIT_RATE_FOR_4K_HEVC;
        }
        return camcorderProfile;
    }

    @Override
    public boolean active() {
        super.active();
        // Registering here delivers the latest sticky orientation event at once, so orientation is
        // set before any recording starts.
        bus.register(this);
        if (avcEncoder != null) {
            avcEncoder.initCacheImageDir();
        }
        captureState = CaptureState.IDLE;
        // Any capture ImageReader is removed from the camera service before this flow takes over
        // capture.
        ImageReader imageReader = super.cameraService.getCaptureImageReader();
        if (imageReader != null) {
            super.cameraService.removeImageReaders(Collections.singletonList(imageReader));
        }
        super.cameraService.setCaptureSize(null, ImageFormat.JPEG);
        videoEncodeProcessor.reset();
        BusController busController = (BusController) uiController;
        PlatformService platformService = busController.getCameraEnvironment()
            .get(PlatformService.class);
        MovementDetectionService movementDetectionService = platformService.getService(
            MovementDetectionService.class);
        // Paired with the unregister call in deactive, so the listener stays registered only while
        // the flow is active.
        movementDetectionService.registerOnMovementListener(onMovementListener);
        return true;
    }

    public void addRecordStateCallback(RecordStateCallback recordStateCallback) {
    }

    public void blockCreateSession(boolean isBlock) {

    }

    public boolean influenceUiWhenCapture() {
        return true;
    }

    public boolean takePicture(VideoSnapshotThumbnailListener listener) {
        return false;
    }

    @Override
    public int capture(CaptureParameter parameter) {
        handleCapture(parameter);
        return -1;
    }

    /**
     * The pre-capture handler list passed in is not used; this overload behaves the same as the
     * single-argument one and also returns -1.
     */
    public int capture(List<Mode.CaptureFlow.PreCaptureHandler> preCaptureHandlers,
        CaptureParameter parameter) {
        // 调用 handleCapture 拍摄产品动作,传入参数取决于用户选择 Start/Stop
        handleCapture(parameter);
        return -1;
    }

    public boolean isInCaptureProcessing() {
        // PRE_CAPTURE and POST_CAPTURE also count as processing, not only CAPTURING.
        return captureState != CaptureState.IDLE;
    }

    @Override
    public CaptureRequestBuilder getRequestBuilder() {
        return null;
    }

    public boolean isAllowTakePicture() {
        return false;
    }

    public boolean isPauseResumeSupported() {
        return false;
    }

    @Override
    public <T> void setParameter(CaptureRequest.Key<T> key, T t) {

    }

    public void pause() {
    }

    @Override
    public void deactive() {
        // stop moves an active recording to POST_CAPTURE and closes the condition, so the block
        // below waits for the encoder to finish. If nothing was recording, the condition is still
        // open and block returns at once.
        stop();
        isFreedomTimeLapseAndPlaying = false;
        isFreedomTimeLapse = false;
        conditionPostCaptureFinished.block();
        super.deactive();
        if (previewFlow instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) previewFlow).setTimeLapseVideo(false);
        }
        if (avcEncoder != null) {
            // Runs only after the block above, so the cache folder is deleted after encoding has
            // ended.
            avcEncoder.deleteCacheImageDir();
        }
        bus.unregister(this);
        BusController busController = (BusController) uiController;
        PlatformService platformService = busController.getCameraEnvironment()
            .get(PlatformService.class);
        MovementDetectionService movementDetectionService = platformService.getService(
            MovementDetectionService.class);
        movementDetectionService.unregisterOnMovementListener(onMovementListener);
    }

    public void reset() {

    }

    public void restart() {

    }

    public void resume() {

    }


    public void destroy() {
        Logger.d(TAG, "avcEncoder destroy");
        // Both encoders start their threads when built, and deactive() has already cleared the
        // flag of the one that recorded, so both are destroyed.
        if (timeLapseMovieEncoder != null) {
            timeLapseMovieEncoder.destroy();
        }
        if (avcEncoder != null) {
            avcEncoder.destroy();
        }
    }

    public void setVideoEncode(int videoEncode) {
        videoEncodeProcessor.setVideoEncode(videoEncode);
    }

    public void setVideoSize(Size videoSize, int bitrateKbps, int audioBitRate, int audioChannel) {
        videoEncodeProcessor.setVideoSize(videoSize, bitrateKbps, audioBitRate, audioChannel);
    }

    protected void handleCapture(CaptureParameter parameter) {
        // CAPTURING stops and IDLE starts. A press during PRE_CAPTURE or POST_CAPTURE is only
        // logged, so the user cannot restart while a file is still being written.
        if (captureState == CaptureState.CAPTURING) {
            Logger.d(TAG, "handleCapture, intent = stop");
            stop();
        } else if (captureState == CaptureState.IDLE) {
            Logger.d(TAG, "handleCapture, intent = start");
            start(parameter);
        } else {
            Logger.d(TAG,
                String.format(
                    Locale.ENGLISH,
                    "Current state is %s, handleCapture ignored",
                    captureState.name()));
        }
    }

    /**
     * Does not take startStopLock and does not start an encoder. It moves to PRE_CAPTURE and runs
     * the pre-capture handlers, and the encoder starts in onPreCaptureHandlersFinished. It always
     * returns true, and a null parameter is replaced by an empty one.
     */
    public boolean start(CaptureParameter parameter) {
        long startTime = System.currentTimeMillis();
        super.captureParameter = parameter == null ? new CaptureParameter() : parameter;
        for (Mode.CaptureFlow.CaptureProcessCallback callback : super.captureProcessCallbacks) {
            // 作用是处理准备拍摄函数
            callback.onCaptureProcessPrepare();
        }
        Logger.d(TAG, "Notify onCaptureProcessPrepare");
        captureState = CaptureState.PRE_CAPTURE;
        //存储当前的预览捕获请求
        super.captureParameter.setRequestBuilder(previewFlow.getRequestBuilder());
        super.captureParameter.setExtraObject(recorderParams);
        handlePreCapture(super.preCaptureHandlers, super.captureParameter);
        CameraDftReporter.reportStartOrStopRecordingTimeoutEvent("com.hihonor.camera2.mode.timelapse.TimeLapseMode",
            System.currentTimeMillis() - startTime, "start");
        return true;
    }

    protected void onPreCaptureHandlersFinished(final CaptureRequestBuilder requestBuilder) {
        // 转变方向情况
        recorderOrientation = CameraUtil.getJpegRotation(orientation, super.cameraService.getCameraCharacteristics());
        // 开始延时摄像
        startTimeLapse(recorderParams, recorderOrientation);
    }

    @Override
    protected void onPreCaptureHandlerCancelled() {
        super.onPreCaptureHandlerCancelled();
        // A cancelled pre-capture goes back to IDLE, so the next press starts again.
        captureState = CaptureState.IDLE;
    }

    /**
     * 编码器开始延时录制
     */
    protected void startTimeLapse(@NonNull final RecorderParams recorderParamsPair, int rotation) {
        Log log = Log.begin(TAG, "startTimeLapse");

        try {
            startStopLock.acquire();
        } catch (InterruptedException e) {
            Logger.e(TAG, "Interrupted while waiting to start time lapse:" + e.getMessage());
        }
        // Checked again under the lock. If stop cancelled the pre-capture first, the state is IDLE
        // and the start is dropped without touching an encoder.
        if (captureState != CaptureState.PRE_CAPTURE) {
            Logger.d(TAG,
                String.format(
                    Locale.ENGLISH,
                    "Current state is %s , startTimeLapse ignored",
                    captureState.name()));
            log.end();
            startStopLock.release();
            return;
        }

        // set some fields that {@link startStopLock} should protect

        recorderStart = System.currentTimeMillis();

        updateCamcorderProfile(recorderParamsPair);

        CamcorderProfile camcorderProfile = recorderParamsPair.getProfile();

        // Sampled once per recording, so a change in playback during recording does not switch
        // encoders partway through.
        isFreedomTimeLapse = isFreedomTimeLapse();
        isFreedomTimeLapseAndPlaying = isFreedomTimeLapseAndPlaying();
        if (!isFreedomTimeLapseAndPlaying) {
            // Only the HEVC codec maps to the HEVC MIME type; every other codec value gives AVC.
            avcEncoder.setMimeType((camcorderProfile.videoCodec != MediaRecorder.VideoEncoder.HEVC
                ? MediaFormat.MIMETYPE_VIDEO_AVC
                : MediaFormat.MIMETYPE_VIDEO_HEVC));
            avcEncoder.start(recorderParamsPair.getOutFile(), recorderParamsPair.getProfile(), recorderParamsPair.getLocation(),
                recorderParamsPair.getMaxSize(), rotation);
        } else {
            timeLapseMovieEncoder.setMimeType((camcorderProfile.videoCodec != MediaRecorder.VideoEncoder.HEVC
                ? MediaFormat.MIMETYPE_VIDEO_AVC
                : MediaFormat.MIMETYPE_VIDEO_HEVC));
            timeLapseMovieEncoder.start(recorderParamsPair.getOutFile(), recorderParamsPair.getProfile(), recorderParamsPair.getLocation(),
                recorderParamsPair.getMaxSize(), rotation);
        }
        for (Mode.CaptureFlow.CaptureProcessCallback callback : super.captureProcessCallbacks) {
            // Listeners are told to disable only swiping on foldable products with a full display,
            // and all user events otherwise.
            callback.onCaptureProcessStarted(CustomConfigurationUtil.isFoldProdWithFullDisp() ? Mode.UserEventType.DisableSwipe
                : Mode.UserEventType.DisableAll);
        }
        Logger.d(TAG, "Notify onCaptureProcessStarted");
        ReporterHiLog.printfHiLogInfo(TAG, "StartRecord", "本地录音..%{public}s", "TimeLapsevideo recording");
        frameCount = 0;
        // Counters are cleared for the new recording. lastUpdateTime of zero makes the first
        // movement sample count at once.
        movingStateCount = 0;
        stillStateCount = 0;
        lastUpdateTime = 0;
        // Set last, just before the lock is released, so the movement listener and handleCapture
        // see CAPTURING only after an encoder has started.
        captureState = CaptureState.CAPTURING;
        startStopLock.release();
        log.end();
    }

    @Override
    public boolean stop() {
        // Reports false only when the state was already IDLE; every other state counts as handled.
        boolean bResult = true;
        Log log = Log.begin(TAG, "stopTimeLapse");
        long startTime = System.currentTimeMillis();
        try {
            startStopLock.acquire();
        } catch (InterruptedException e) {
            Logger.e(TAG, "Interrupted while waiting to stop time lapse:" + e.getMessage());
        }
        if (captureState == CaptureState.IDLE) {
            bResult = false;
            Logger.d(TAG, String.format(Locale.ENGLISH,
                "Current state is %s, stopTimeLapse ignored",
                captureState.name()));
            startStopLock.release();
        } else {
            // The encoder has not started yet in PRE_CAPTURE, so listeners are told it was
            // cancelled and the state returns to IDLE. A later startTimeLapse then sees IDLE and
            // returns.
            if (captureState == CaptureState.PRE_CAPTURE) {

                // Camera is setting focus & AE convergence now. Cancel it.
                for (Mode.CaptureFlow.CaptureProcessCallback callback : super.captureProcessCallbacks) {
                    callback.onCaptureProcessCanceled();
                }
                Logger.d(TAG, "Notify onCaptureProcessCanceled");
                captureState = CaptureState.IDLE;
            } else if (captureState == CaptureState.CAPTURING) {
                // The state moves to IDLE only in the transfer callback, once the encoder has
                // finished the file.
                captureState = CaptureState.POST_CAPTURE;
                conditionPostCaptureFinished.close();
                long recordingTime = System.currentTimeMillis() - recorderStart;
                super.captureParameter.addParameter("recordingTime", String.valueOf(recordingTime));
                // For example, 30 moving and 10 still samples give 30/40 = 0.75. No ratio is added
                // when no sample was counted, which avoids dividing by zero.
                int calculateStr = movingStateCount + stillStateCount;
                if (calculateStr != 0) {
                    super.captureParameter.addParameter("movingStateRatio",
                        String.valueOf((float)movingStateCount / calculateStr));
                }
                for (Mode.CaptureFlow.CaptureProcessCallback callback : super.captureProcessCallbacks) {
                    // Listeners receive the completion before the encoder is stopped.
                    callback.onCaptureProcessCompleted(super.captureParameter, null);
                }

                if (!isFreedomTimeLapseAndPlaying) {
                    avcEncoder.stop();
                } else {
                    timeLapseMovieEncoder.stop();
                }
                Logger.d(TAG, "Notify onCaptureProcessCompleted");
            } else {
                Logger.d(TAG, "Not capture");
            }
            startStopLock.release();
            // Reported only when the state was not IDLE, and measures how long this stop call
            // took.
            CameraDftReporter.reportStartOrStopRecordingTimeoutEvent("com.hihonor.camera2.mode.timelapse.TimeLapseMode",
                System.currentTimeMillis() - startTime, "stop");
        }
        log.end();
        return bResult;
    }

    /**
     * Sticky, so the last posted orientation is delivered as soon as active registers this object.
     */
    @Subscribe(sticky = true)
    public void onOrientationChanged(
        @NonNull GlobalChangeEvent.OrientationChanged event) {
        this.orientation =
            event.getOrientationChanged();
    }

    protected void updateRecordTime() {
        // Skipped in the free-creation mode. Otherwise the timer is updated on the main thread
        // with frameCount / 30 using integer division: 300 frames give 10, and 29 give 0.
        if (!"com.hihonor.camera2.mode.timelapse.FreedomCreationTimeLapse".equals(PreferencesUtil.getPersistMode())) {
            HandlerThreadUtil.runOnMainThread(() -> {
                if (uiController != null) {
                    RecorderTimerInterface recorderTimerInterface = uiController.getRecorderTimer();
                    if (recorderTimerInterface != null) {
                        Logger.d(TAG, "updateRecordTime: ");
                        recorderTimerInterface.setMaxDuration(frameCount / 30);
                    }
                }
            });
        }
    }

    private int movingStateCount;
    private int stillStateCount;
    private long lastUpdateTime;

    /**
     * Counts at most one sample per 100 ms. With samples at 1000, 1050 and 1100 ms, the first and
     * the third are counted. A state of 1 or more counts as moving; zero or a negative value
     * counts as still.
     */
    private void updateStateCount(int movementState) {
        long now = System.currentTimeMillis();
        if ((now - lastUpdateTime) < MOVEMENT_DETECT_INTERVAL) {
            return;
        }
        lastUpdateTime = now;
        if (movementState >= 1) {
            movingStateCount++;
        } else {
            stillStateCount++;
        }
    }

    /**
     * Completion handler shared by both encoders.
     */
    private final TransferJpegToVideoInterface transferCallback =
        new TransferJpegToVideoInterface() {
            @Override
            public void onTransferFinished(boolean resultOk, long pts) {
                Logger.d(TAG, "Transfer onTransferFinished " + resultOk);
                // Moving to IDLE here ends POST_CAPTURE, so handleCapture accepts a new start.
                captureState = CaptureState.IDLE;
                if (resultOk) {
                    // A successful transfer gives the post-capture handlers the output path,
                    // profile, orientation and presentation timestamp; a failure cancels
                    // post-capture instead.
                    handlePostCapture(new CaptureData(null, pts)
                        .setProfile(recorderParams.getProfile())
                        .setOrientation(recorderOrientation)
                        .setPath(recorderParams.getOutFile()));
                } else {
                    onPostCaptureHandlerCancelled(null);
                }
                // Opened in both cases, so deactive never stays blocked after a finished or failed
                // transfer.
                conditionPostCaptureFinished.open();
            }

            @Override
            public void onError(int errCode) {
                Logger.d(TAG, "Transfer onError " + errCode);
                // An encoder error goes through stop. From CAPTURING this moves to POST_CAPTURE
                // and stops the encoder; from IDLE it does nothing.
                stop();
            }
        };

    private MovementDetectionService.OnMovementListener onMovementListener =
        new MovementDetectionService.OnMovementListener() {
            @Override
            public void onMovementStateReceived(int movementState) {
                // Samples are counted only while recording, so pre-capture and post-capture time
                // do not affect the ratio.
                if (captureState == CaptureState.CAPTURING) {
                    updateStateCount(movementState);
                }
            }
        };

    protected void queueOneFrame(Image image) {
        if (image == null) {
            Logger.e(TAG, "Image is null.");
            return;
        }
        // The image width and height are passed as the two size factors, so the swap starts right
        // after a Y plane of width times height bytes.
        byte[] bytes = CameraUtil.getDataFromImage(image);
        bytes = convertNvTowentyOneToNvTwelve(bytes, image.getWidth(), image.getHeight());

        // Follows the encoder chosen in startTimeLapse; the null checks only skip the frame.
        if (!isFreedomTimeLapseAndPlaying) {
            if (avcEncoder != null) {
                Logger.d(TAG, "Queue one frame.");
                avcEncoder.queuePreviewFrame(bytes);
            }
        } else {
            if (timeLapseMovieEncoder != null) {
                Logger.d(TAG, "Queue one frame.");
                timeLapseMovieEncoder.queuePreviewFrame(bytes);
            }
        }
    }

    /**
     * Normal cycle: start moves to PRE_CAPTURE, startTimeLapse to CAPTURING, stop to POST_CAPTURE,
     * and the transfer callback back to IDLE. PRE_CAPTURE can also return to IDLE through stop or
     * a cancelled pre-capture.
     */
    protected enum CaptureState {
        IDLE, // Nothing is happened.
        PRE_CAPTURE, // 预捕获状态
        // Focusing/Metering.
        CAPTURING, // Capturing.
        POST_CAPTURE,
        // Writing image to storage.
    }
}
