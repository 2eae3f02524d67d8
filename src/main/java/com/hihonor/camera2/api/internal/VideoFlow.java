/*
 * Records video on top of a running preview capture flow: it builds and prepares an HnRecorder,
 * routes the camera's video surface into the repeating and snapshot requests, and moves the
 * volatile RecordState through IDLE, PRE_PROCESS, RECORDING and PAUSED. start runs the pre-capture
 * handlers. startRecording then either prepares a fresh recorder and reconfigures the session, or
 * updates a recorder prepared ahead and prepares its buffers; a session or prepare callback
 * finally starts it. A one-permit semaphore serializes start and stop across the mode-switch and
 * main threads. Stopping detaches the video target, stops the recorder and passes the file to
 * post-capture handlers on their own thread.
 */
package com.hihonor.camera2.api.internal;

import logging.DebugLog;

import logging.DebugLogger;
import logging.LogFormatter;

import surfacechange.SurfacesChangeParams;

import surface.SurfaceWrapper;

import thumbnail.ThumbnailInfo;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.location.Location;
import android.media.AudioRouting;
import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.constraintlayout.core.LogAndTextHelper;

import com.hihonor.camera.controller.FlipController;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.HnCallback;
import com.hihonor.camera2.api.cameraservice.HnCaptureCallback;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.AudioStatusService;
import com.hihonor.camera2.api.platform.service.CameraDeviceService;
import com.hihonor.camera2.api.platform.service.VideoRecordExecutor;
import com.hihonor.camera2.api.platform.service.VideoRecordService;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureFailure;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.captureflow.CaptureListener;
import com.hihonor.camera2.captureflow.VideoSnapshotThumbnailListener;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.modebase.RecordStateCallback;
import com.hihonor.camera2.modebase.Recorder;
import com.hihonor.camera2.storageservice.HnRecorder;
import com.hihonor.camera2.storageservice.MediaSaveManager;
import com.hihonor.camera2.storageservice.RecorderParams;
import com.hihonor.camera2.storageservice.StorageUtil;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraPerformanceRecorder;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CollectionUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.FoldCollaborationManager;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.Log;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.RotationUtil;
import com.hihonor.camera2.utils.SurfaceUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.VibrateUtil;
import com.hihonor.util.RecordingStateUtil;
import com.hihonor.camera2.utils.radar.CameraDftReporter;
import com.hihonor.layeredtest.LayeredTestHook;
import com.hihonor.layeredtest.commands.CaptureRequestCommand;

import java.io.FileDescriptor;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.Subscribe;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

/**
 * Implementing the MediaRecorder error and info listeners and AudioRouting lets the recorder
 * report back to this object directly. OrientationFreezer lets callers pin the rotation that later
 * snapshots and re-prepares use.
 */
public class VideoFlow extends BaseFlow
        implements Recorder, MediaRecorder.OnErrorListener, AudioRouting.OnRoutingChangedListener,
        MediaRecorder.OnInfoListener, OrientationFreezer {

    private static final String TAG = VideoFlow.class.getSimpleName();

    private static final String SET_FPS60_LOG = "set to 60fps";

    private static final String CURRENT_STATE_LOG = "current state is ";
    // delay time before videoRecord can be resumed
    private static final long RESUME_VIDEO_RECORDING_TIMEOUT = 300;

    /**
     * Delay between a stop and the DELAY_RESTART message that sets isCaptureAvailable back to
     * true; a start inside this window fails with REASON_PROCESS_ERROR and isCaptureAbnormal
     * reports true.
     */
    private static final long VIDEO_CAPTURE_INTERVAL_MS = 500;

    /**
     * Shift counts for building a little-endian int from the first four VIDEO_DEBUG_INFO bytes:
     * byte 1 moves up 8 bits, byte 2 moves up 16 bits and byte 3 moves up 24 bits.
     */
    private static final int SECOND_BYTE_TO_INT = 16;

    private static final int THIRD_BYTE_TO_INT = 24;

    private static final int FIRST_BYTE_TO_INT = 8;

    /**
     * Masks a signed byte to 0..255 before shifting, so a byte of 0xFF contributes 255 instead of
     * sign-extending to -1 and corrupting the higher bytes.
     */
    private static final int ALL_BIT_VALUE = 0xff;

    /**
     * setupMediaRecorder swaps the configured userTag for one of the two log tags only when
     * isMain10 is set and videoFormat is 0, and it picks the LOG2 tag when CameraUtil reports LOG2
     * support.
     */
    private static final String TAG_PRO_LOG_VIDEO = "TypeLogVideo";

    private static final String TAG_PRO_LOG2_VIDEO = "TypeLog2Video";

    private static final String TAG_NORMAL_VIDEO = "TypeNormalVideo";

    /**
     * What codes for the main-looper handler: the read-back stop, the delayed resume posted by
     * resume(), and the delayed restart that re-enables capture after a stop.
     */
    private static final int STOP_RECORDING_BY_VIDEO_READ_BACK = 3;

    private static final int DELAY_RESUME = 1;

    private static final int DELAY_RESTART = 2;

    /**
     * Failure reasons passed to onRecordProcessFailed and wrapped in a CaptureFailure for the
     * capture-process callbacks. prepareRecorder stores NO_ERROR in startFailedType after a
     * successful prepare.
     */
    public static final int REASON_CAMERA_ERROR = 0;

    public static final int NO_ERROR = -1;

    public static final int REASON_PROCESS_ERROR = 1;

    public static final int REASON_AUDIO_HOLDING = 2;

    public static final int REASON_MACRO_BLOCK_OVERLOAD = 3;

    /**
     * Delay before delayStartRecord starts the recorder in front beauty super slow motion; the
     * delayed runnable is dropped again by removeMessagesAndCallbackWhenStop.
     */
    private static final long FRONT_SUPER_CAPTURE_TIME = 3250;

    /**
     * Frame rates that updateCamcorderProfile writes into the profile when the recorder is
     * re-prepared; any requested rate other than 60 ends up as 30 there, outside slow motion.
     */
    private static final int FRAMERATE_60FPS = 60;

    private static final int FRAMERATE_30FPS = 30;

    /**
     * The check runs before the add, so the list can grow to at most 54001 entries for one
     * recording; clearDebugInfo and startRecording empty it again.
     */
    private static final int MAX_DEBUG_INFO_LENGTH = 54000;

    private static final int VIDEO_BIT_RATE_FOR_4K_HEVC = 30000000;

    protected final Context context;
    protected final Mode.CaptureFlow previewFlow;
    /**
     * Null until setupMediaRecorder runs, and set back to null by releaseMediaEncoder, which is
     * why most callers check it before use.
     */
    protected HnRecorder recorder;
    /**
     * Snapshot request built in handleFlowActive; configureSurfaceTargets adds the video and
     * preview surfaces to it, setParameter writes into it and takePicture submits it.
     */
    protected CaptureRequestBuilder captureRequest;
    /**
     * Wall-clock start of the current running segment; pause adds the segment to recorderDuration
     * and zeroes this field, so calRecordDuration reads 0 while paused.
     */
    protected long recorderStart;
    protected long recorderDuration;
    /**
     * orientation is the latest device orientation; recorderOrientation is the JPEG rotation
     * derived from it and handed to the recorder at the last prepare.
     */
    protected int orientation;
    /**
     * updateRecorderParamsIfChanged compares a fresh rotation with this value to decide whether
     * the recorder must be reset and prepared again.
     */
    protected int recorderOrientation;
    protected String outFile;
    protected Mode currentMode;
    protected PlatformService platformService;
    /**
     * Copy-on-write so the main and mode-switch threads can iterate the callbacks while others add
     * or remove them, without a ConcurrentModificationException.
     */
    protected final List<RecordStateCallback> recordStateCallbacks = new CopyOnWriteArrayList<>();
    protected Location currentLocation;
    /**
     * Elapsed-realtime start used by videoRecordExecutor to report duration; pauseTime and
     * pauseTotalDuration are only zeroed here when a new recorder is prepared.
     */
    protected long startTime = 0;
    protected long pauseTime = 0;
    protected long pauseTotalDuration = 0;
    protected CamcorderProfile camcorderProfile;
    protected RecorderParams recorderParams;
    /**
     * Volatile because the camera result callback reads it while the mode-switch and main threads
     * write it.
     */
    protected volatile RecordState recordState = RecordState.IDLE;
    /**
     * True only while handleCloseCamera runs; it makes stopRecordingComplete skip the blocking
     * session wait and makes postStopRecording treat a super slow motion stop as failed.
     */
    protected boolean isInHandingCloseCamera = false;
    /**
     * Result of the last recorder.stopRecording call; postStopRecording saves the file only when
     * this is true.
     */
    protected boolean isStopSuccess;
    protected boolean isNeedAudio = true;
    /**
     * Cleared by stopRecordingPreProcess and set again by DELAY_RESTART; start refuses to record
     * while it is false.
     */
    protected boolean isCaptureAvailable = true;
    protected boolean isMain10 = false;
    /**
     * Outcome of the last recorder prepare together with the reason code to report; startRecording
     * and configureOrPrepareSuccess fail the start with startFailedType when this is false.
     */
    protected boolean isPreStartSuccess = true;
    protected int startFailedType = -1;
    /**
     * Selects the color primary tag and the recorder user tag for Main10 recordings; deactive sets
     * it to -1.
     */
    protected int videoFormat;
    /**
     * Last encode, bit rate and fps from the encode processor; 0 means no quality was chosen, and
     * isEncodeChanged and getCamcorderProfile ignore zero values.
     */
    protected int currentEncode;
    protected int currentBitRate;
    protected int currentFps;
    protected long startRecordBeginTime;
    protected long stopRecordBeginTime;

    protected VideoEncodeProcessor videoEncodeProcessor =
            new VideoEncodeProcessor(new VideoEncodeProcessor.OnVideoFormatUpdatedListener() {
                // Stores the encode processor's latest choice; startRecording later passes these
                // values to updateRecorderParamsIfChanged so a pre-built recorder is re-prepared
                // when they differ from its profile.
                @Override
                public void onUpdated(int encode, int bitRate, int fps) {
                    String str = TAG;
                    DebugLog.appendAndLog(LogAndTextHelper.builderOf("onUpdated encode=", encode, ", bitRate=", bitRate, ", fps="),
                            fps, str);
                    currentEncode = encode;
                    currentBitRate = bitRate;
                    currentFps = fps;
                }
            });
    // Session callbacks
    protected HnCallback.HnCaptureSessionStateCallback callback =
            new HnCallback.HnCaptureSessionStateCallback() {
                // This callback object serves both as the session-state callback for adding the
                // recorder surface and as the buffer-prepare callback, so either path ends in
                // configureOrPrepareSuccess; a failed configure reports a camera error and frees
                // the permit taken at start.
                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Logger.i(TAG, Logger.Domain.WKF, "onConfigure failed.");
                    onRecordProcessFailed(REASON_CAMERA_ERROR);
                    releaseStartStopRecordLock();
                }

                @Override
                public void onConfigured(CameraCaptureSession session) {
                    Logger.d(TAG, "on session configured");
                    // Delegates so subclasses can override what happens after the session with the
                    // video surface is configured.
                    onSessionConfigured(session);
                }

                @Override
                public void onCanceled() {
                    
                }

                @Override
                public void onSurfacePrepared(CameraCaptureSession session, Surface surface) {
                    // surface not prepared not start repeating request
                    if(!isWaitingRecordSurfacePrepared) {
                        // Only a prepare requested by prepareVideoSurface goes on; the flag is
                        // cleared below, so a second notification for the same prepare returns
                        // here.
                        return;
                    }
                    Logger.d(TAG, "surface prepared done");
                    isWaitingRecordSurfacePrepared = false;
                    // Unregisters the prepare callback and lifts the repeating-request block that
                    // prepareVideoSurface set, then starts recording through the common success
                    // path.
                    cameraService.setBufferPrepareCallback(null);
                    previewFlow.blockSetRepeatingRequest(false);
                    configureOrPrepareSuccess();
                }
            };
    /**
     * Starts open; waitSessionConfigDone closes it and blocks until a session callback opens it,
     * and handleCloseCamera opens it too so a thread blocked there can go on.
     */
    private final ConditionVariable waitSessionConfigCondition = new ConditionVariable(true);
    private final Bus bus;
    private final CameraDeviceService cameraDeviceService;
    /**
     * Read once at construction; when true, isVideoSurfacePrepared returns true and startRecording
     * never calls session.prepare on the video surface.
     */
    private boolean isHalSupportBufferManagement;
    /**
     * Wraps originSurface, the persistent input surface made by setRecordSurface;
     * prepareMediaEncoder takes this wrapper's lock while attaching the surface to the recorder.
     */
    private SurfaceWrapper recordSurfaceNormalVideo;
    private VideoSnapshotThumbnailListener videoSnapshotThumbnailListener;
    /**
     * Storage settings saved by prepareMediaEncoder so updateRecorderParamsIfChanged and
     * rePrepareMediaRecorderWhenFailed can rebuild the same parameters after a reset.
     */
    private int maxDuration;
    private long maxSize;
    private FileDescriptor outFileDescription;
    private Surface originSurface;
    private Location recorderLocation;
    /**
     * Time-lapse interval in force at the last setRecorderParams; a differing getTimeLapseInterval
     * forces a re-prepare.
     */
    private int recorderInterval;
    /**
     * Pending delayed start for front beauty super slow motion; it is removed before a new one is
     * posted and when stopping.
     */
    private Runnable frontBeautySuperSlowRunnable = null;
    private boolean isWaitingRecordSurfacePrepared = false;
    private boolean isAllowTakePicture = true;
    // for hal support buffer management, buffer prepared is handle by vendor hal
    private boolean isBufferHasPrepared = false;
    private boolean isSlowMotion = false;
    private boolean isSet60FpsInSmoothRecording = false;

    /**
     * -1 makes the first frame of a recording count as new, unless its four bytes are all 0xFF,
     * which also decode to -1.
     */
    private int lastFrame = -1;
    private List<byte[]> debugInfo = new CopyOnWriteArrayList<>();
    private boolean isSaveInternal;
    /**
     * One permit guards start against stop; releaseStartStopRecordLock never raises the count
     * above one.
     */
    private Semaphore startStopRecordLock = new Semaphore(1);
    /**
     * Keeps the read-back stop message from being posted more than once per recording; it is reset
     * when a recording starts and when the flow is activated.
     */
    private boolean hasStopRecordingForReadBack = false;
    private boolean isAutoTrigger;
    private String userTag = TAG_NORMAL_VIDEO;
    // flag of whether to freeze orientation
    private boolean isOrientationFreezed;
    // handler for delayed resume, capture availability and read-back stop
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Runs on the main looper, so the delayed resume and the restart flag change happen on
            // the main thread, whichever thread posted them.
            final int msgWhat = message.what;
            switch (msgWhat) {
                case STOP_RECORDING_BY_VIDEO_READ_BACK:
                    // The message is posted from the camera result thread, so the state is checked
                    // again here in case recording stopped before it ran.
                    if (!isCurrentStateSupportVideoReadBack()) {
                        break;
                    }

                    busevent.DebugLog.post(0, "slideCapture", bus);
                    busevent.DebugLog.post(1, "slideCapture", bus);

                    break;
                case DELAY_RESUME: // not use mediacodec resume
                    // Delayed by RESUME_VIDEO_RECORDING_TIMEOUT from resume(); stop removes this
                    // message first, so a resume pending during stop never runs.
                    resumeRecordNotUseMediaCodec();
                    break;

                case DELAY_RESTART:
                    // Ends the VIDEO_CAPTURE_INTERVAL_MS window opened by stopRecordingPreProcess,
                    // so start and isCaptureAbnormal see capture as available again.
                    isCaptureAvailable = true;
                    break;
                default:
                    break;
            }
        }
    };
    // metadata callback that collects per-frame debug info and handles video read back
    private HnCaptureCallback metadataCallback = new HnCaptureCallback() {
        @Override
        public void onCaptureCompleted(
                @NonNull CameraCaptureSession session,
                @NonNull CaptureRequest request,
                @NonNull TotalCaptureResult result) {
            // Read-back is checked before the state test because it also applies while PAUSED,
            // which the debug-info collection below skips.
            handleVideoReadBackIfNeed(result);
            if (recordState != RecordState.RECORDING) {
                return;
            }
            try {
                // Reading a key the HAL does not publish can throw IllegalArgumentException,
                // caught below; a null value means no debug info for this frame.
                byte[] captureHisTime = result.get(CaptureResultKeys2.VIDEO_DEBUG_INFO);
                if (captureHisTime == null) {
                    return;
                }
                // Little-endian: bytes {0x10, 0x27, 0x00, 0x00} give 0x10 | 0x27 << 8 = 0x2710 =
                // 10000.
                int frameNum = ((captureHisTime[0] & ALL_BIT_VALUE)
                        | ((captureHisTime[1] & ALL_BIT_VALUE) << FIRST_BYTE_TO_INT)
                        | ((captureHisTime[2] & ALL_BIT_VALUE) << SECOND_BYTE_TO_INT)
                        | ((captureHisTime[3] & ALL_BIT_VALUE) << THIRD_BYTE_TO_INT));

                // Several results can carry the same frame number; only a change from lastFrame
                // adds an entry, so each frame is stored once while under the cap.
                if (debugInfo.size() <= MAX_DEBUG_INFO_LENGTH && frameNum != lastFrame) {
                    debugInfo.add(captureHisTime);
                }
                // Updated even when the cap blocks the add, so the duplicate check keeps tracking
                // the newest frame.
                lastFrame = frameNum;
            } catch (IllegalArgumentException exception) {
                // Covers the IllegalArgumentException from an unsupported key; only the debug info
                // is lost, the result callback continues normally.
                Logger.i(TAG, "videodebug250 ex " + exception.getLocalizedMessage());
            }
        }
    };

    private FlipController.ScreenDisplayModeChangeListener screenDisplayModeChangeListener =
            new FlipController.ScreenDisplayModeChangeListener() {
                @Override
                public void onScreenDisplayModeChange(int screenDisplayMode) {
                    // A change of screen display mode ends any recording in progress through the
                    // normal stop path.
                    LogFormatter.logWithValue("on screen display mode changed: ", screenDisplayMode, TAG);
                    stop();
                }
            };

    private CameraDeviceService.CameraDeviceCallback cameraDeviceCallback =
            new CameraDeviceService.CameraDeviceCallback() {
                @Override
                public void onCloseCamera() {
                    // The camera device service calls this when the camera closes, so a recording
                    // is stopped without waiting for a session that will not reconfigure.
                    handleCloseCamera();
                }
            };

    private CaptureListener.ThumbnailListener mThumbnailListener =
            new CaptureListener.ThumbnailListener() {
                @Override
                public void onThumbnailArrived(ThumbnailInfo thumbnailInfo, int framePrvideoers) {
                    Logger.d(TAG, "onThumbnailArrived");
                    // Used only when takePicture found no capture image reader and kept its
                    // listener for the thumbnail.
                    if (videoSnapshotThumbnailListener != null) {
                        videoSnapshotThumbnailListener.onThumbnailArrived(thumbnailInfo);
                    }
                }
            };

    private VideoRecordExecutor videoRecordExecutor = new VideoRecordExecutor() {

        @Override
        public boolean isInRecording() {
            // Bound to VideoRecordService in handleFlowActive and unbound in deactive, so other
            // services can query the state only while the flow is active.
            return recordState == RecordState.RECORDING || recordState == RecordState.PAUSED;
        }

        @Override
        public long getRecodingDuration() {
            // Whole seconds since startTime, with paused time not subtracted; for example 61500 ms
            // since startTime gives 61, and 0 outside RECORDING and PAUSED.
            return isInRecording() ? (SystemClock.elapsedRealtime() - startTime) / 1000 : 0;
        }

        @Override
        public boolean isPreProcessOrRecording() {
            // PRE_PROCESS counts too, so callers see a recording under way from the moment start
            // accepts the request.
            return recordState == RecordState.PRE_PROCESS || isInRecording();
        }
    };

    /**
     * cameraService and startPreviewInterface are inherited fields filled from the same bundle;
     * buffer management support is read once here.
     */
    public VideoFlow(@NonNull VideoFlowPro videoFlowPro) {
        this.context = videoFlowPro.getContext();
        this.previewFlow = videoFlowPro.getPreviewFlow();
        this.cameraService = videoFlowPro.getCameraService();
        this.bus = videoFlowPro.getBus();
        this.cameraDeviceService = videoFlowPro.getCameraDeviceService();
        this.platformService = videoFlowPro.getPlatformService();
        this.startPreviewInterface = videoFlowPro.getStartPreviewInterface();
        this.isHalSupportBufferManagement = CameraUtil.isHalSupportBufferManagement();
    }

    public VideoFlow(VideoFlowPro pro, boolean isAllowTakePicture) {
        this(pro);
        this.isAllowTakePicture = isAllowTakePicture;
    }

    public VideoFlow(VideoFlowPro videoFlowPro, boolean isAllowTakePicture, boolean isSlowMotion) {
        this(videoFlowPro, isAllowTakePicture);
        this.isSlowMotion = isSlowMotion;
    }

    private void delayStartRecord() {
        // The flag below is true when the characteristic equals 1, and in that case VIDEO_STATUS 1
        // is sent in a single capture before the recorder starts.
        Byte mIsStart = cameraService.getCameraCharacteristics().get(CharacteristicKeys2.VIDEO_STATUS_AVAILABLE);
        boolean noNeedSetStatus = false;
        if (mIsStart != null && mIsStart == 1) {
            noNeedSetStatus = true;
        }
        // Targets go onto the requests before the status capture and the recorder start, so the
        // first encoded frames already come from the camera.
        configureSurfaceTargets();
        if (noNeedSetStatus) {
            Logger.d(TAG, "set video status true");
            previewFlow.setParameter(CaptureRequestKeys.VIDEO_STATUS, (byte) 1);
            previewFlow.capture(null);
        }
        // start recording success
        if (!recorder.startRecording()) {
            // Runs after configureOrPrepareSuccess has already given back the permit, so neither
            // branch here releases it.
            handleStartRecordFailed();
        } else {
            recorderStart = System.currentTimeMillis();
            recorderDuration = 0;
            Logger.i(TAG, Logger.Domain.WKF, "start recording success.");
            recordState = RecordState.RECORDING;
            hasStopRecordingForReadBack = false;
        }
    }

    private void handleError(int what, int extra) {
        Logger.e(TAG, "MediaRecorder error. what=" + what + ". extra=" + extra);

        // Read before stop because stop can release the recorder and null it when it was not
        // prepared ahead.
        boolean isMacroBlockOverLoad = recorder.isMacroBlockOverLoad();
        stop();
        VibrateUtil.doClick();
        if (isMacroBlockOverLoad) {
            // Only an overloaded encoder is reported to the state callbacks, with info code 900;
            // other errors just stop and vibrate.
            for (RecordStateCallback callback : recordStateCallbacks) {
                callback.onHandleInfo(900, 0);
            }

        }
    }

    private void handleInfo(int what) {
        // 800 and 801 are MediaRecorder's max-duration-reached and max-filesize-reached info
        // codes; any other info code is ignored.
        if (what == 800 || what == 801) {
            stop();
            VibrateUtil.doClick();
            for (RecordStateCallback callback : recordStateCallbacks) {
                callback.onHandleInfo(what, 0);
            }
        }
    }

    private void handleVideoReadBackIfNeed(@NonNull TotalCaptureResult totalCaptureResult) {
        if (!isCurrentStateSupportVideoReadBack()) {
            return;
        }
        byte[] readBack = CameraUtil.getCaptureResultValueSafety(totalCaptureResult,
                CaptureResultKeys2.VIDEO_READ_BACK);
        // At least two bytes are needed: byte 0 is the read-back flag and byte 1 the recording
        // flag.
        if (readBack == null || readBack.length < 2) {
            return;
        }
        byte isReadBack = readBack[0];
        byte isRecording = readBack[1];
        // Only both flags equal to 2 trigger; removeMessages before sending keeps a single queued
        // stop message.
        if (isReadBack == 2 && isRecording == 2) {
            if (!hasStopRecordingForReadBack) {
                handler.removeMessages(STOP_RECORDING_BY_VIDEO_READ_BACK);
                handler.sendEmptyMessage(STOP_RECORDING_BY_VIDEO_READ_BACK);
                Logger.d(TAG, "video read back, just stop recording");
            }
            // Set even when the message was already posted, so later results in the same recording
            // do nothing.
            hasStopRecordingForReadBack = true;
        }
    }

    private boolean isCurrentStateSupportVideoReadBack() {
        return recordState == RecordState.RECORDING || recordState == RecordState.PAUSED;
    }

    private boolean isEncodeChanged(int encode, int bitRate, int videoFps) {
        // Some video quality is not selected, encode and bitrate = 0
        if (encode == 0 || bitRate == 0) {
            return false;
        }
        // A missing profile means the recorder was never set up, so no change is reported and no
        // re-prepare follows.
        CamcorderProfile profile = camcorderProfile;
        if (profile == null) {
            Logger.e(TAG, "update video encode ignored, mCamcorderProfile is null");
            return false;
        }
        // Any difference counts; for example a profile at 30 fps with the same codec and bit rate
        // but videoFps 60 returns true.
        return (profile.videoCodec != encode || profile.videoBitRate != bitRate
                || profile.videoFrameRate != videoFps);
    }

    private boolean isFrontBeautySuperSlowMotion() {
        if (cameraService == null) {
            return false;
        }
        SilentCameraCharacteristics cameraCharacteristics = cameraService.getCameraCharacteristics();
        // All three checks must hold: super slow motion mode, front camera and platform support.
        boolean isFrontCamera = CameraUtil.isFrontCamera(cameraCharacteristics);
        return isSuperSlowMotionMode() && isFrontCamera && CameraUtil.isFrontBeautySuperSlowMotionAvailable();
    }

    private boolean isTimeLapseProLiteMode(String modeName) {
        return ("com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode".equals(modeName)
                || "com.hihonor.camera2.mode.movie.MovieTimeLapseMode".equals(modeName));
    }

    private void onOrientationChanged(int orientation) {
        // The rotation for the old orientation is taken before the field is overwritten, so the
        // two rotations can be compared.
        int oldJpegRotation = CameraUtil.getJpegRotation(this.orientation,
                cameraService.getCameraCharacteristics());
        this.orientation = orientation;
        // Outside RECORDING and PAUSED only the field changes; startRecording reads it later to
        // set the rotation.
        if (recordState == RecordState.RECORDING || recordState == RecordState.PAUSED) {
            int jpegRotation = CameraUtil.getJpegRotation(this.orientation,
                    cameraService.getCameraCharacteristics());
            // Orientation changes that map to the same rotation send no capture.
            if (jpegRotation != oldJpegRotation) {
                previewFlow.setParameter(CaptureRequest.JPEG_ORIENTATION,
                        jpegRotation);
                previewFlow.capture(null);
                LogFormatter.logWithValue("onOrientationChanged setJPEG_ORIENTATION = ", jpegRotation, TAG);
            }
        }
    }

    private void prepareRecorder() {
        Log log = Log.begin(TAG, "prepareRecorder");
        // With no recorder, isPreStartSuccess and startFailedType keep their previous values.
        if (recorder == null) {
            Logger.e(TAG, "prepareRecorder: recorder is null! or is use media codec");
            return;
        }
        // Listeners are attached before prepare so errors raised during or after prepare reach
        // onError and onInfo.
        recorder.setRoutingChangedListener(this);
        recorder.setOnErrorListener(this);
        recorder.setOnInfoListener(this);

        // The result decides the start: startRecording and configureOrPrepareSuccess report
        // startFailedType when this is false.
        isPreStartSuccess = recorder.prepare();
        if (!isPreStartSuccess) {
            Logger.w(TAG, "preStartFailed");
            // The overload check picks the reason so the mode can tell an encoder overload from a
            // generic process error.
            startFailedType =
                    recorder.isMacroBlockOverLoad() ? REASON_MACRO_BLOCK_OVERLOAD : REASON_PROCESS_ERROR;
        } else {
            startFailedType = NO_ERROR;
        }

        log.end();
    }

    private void removeVideoSurfaceTarget(SurfaceWrapper videoSurface) {
        // The target is removed from both the repeating builder and the snapshot request, so
        // neither keeps feeding the video surface after a stop.
        CaptureRequestBuilder stopRequestBuilder = this.previewFlow.getRequestBuilder();
        if (stopRequestBuilder == null) {
            Logger.e(TAG, Logger.Domain.WKF, "stop requestBuilder is null!");
        } else {
            stopRequestBuilder.removeTarget(SurfaceUtil.getSurface(videoSurface));
        }
        if (captureRequest != null) {
            captureRequest.removeTarget(SurfaceUtil.getSurface(videoSurface));
        }
    }

    private void resumeRecordNotUseMediaCodec() {
        try {
            acquireStartStopRecordLock();
            // Checked again under the lock because a stop may have run during the resume delay.
            if (recordState == RecordState.PAUSED) {
                Logger.i(TAG, Logger.Domain.WKF, "resume recording");
                recorder.resume();
                // Only the segment start moves; recorderDuration keeps the time before the pause.
                recorderStart = System.currentTimeMillis();
                recordState = RecordState.RECORDING;
                for (RecordStateCallback callback : recordStateCallbacks) {
                    callback.onResumed();
                }
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, "interrupted while trying to acquire start stop lock." + CameraUtil.getExceptionMessage(
                    e));
        } finally {
            releaseStartStopRecordLock();
        }
    }

    private void setRecordSurface() {
        // Pre-start is available when the preview flow asks for it or the algorithm architecture
        // is the first one.
        boolean isPreStartVideoSupported = previewFlow instanceof VideoPreviewFlowImpl
                && (((VideoPreviewFlowImpl) previewFlow).getPreStartVideo() || Util.isAlgoArch1());
        DebugLogger.logWithFlag("isPreStartVideoSupported = ", isPreStartVideoSupported, TAG);
        // When a surface from an earlier set-up exists, the camera service is told of the change
        // and the old wrapper is removed before a new one replaces it.
        if (isPreStartVideoSupported && needCreateVideoFlowAhead()) {
            cameraService.preChangeSurface();
            removeNormalVideoSurface();
        }
        // A persistent input surface can be attached to a recorder again after reset, which the
        // re-prepare paths rely on.
        originSurface = MediaCodec.createPersistentInputSurface();
        // The wrapper is only added to the camera service's list here; the session picks it up on
        // its next reconfigure.
        recordSurfaceNormalVideo = new SurfaceWrapper(originSurface, getVideoSurfaceName(), 4);
        // add video normal surface first
        cameraService.addSurfaceWraps(Collections.singletonList(recordSurfaceNormalVideo));
    }

    private void setRecorderParams(MediaRecorderParameter mrp) {
        Log log = Log.begin(TAG, "setRecorderParams");

        if (recorder == null) {
            Logger.i(TAG, "recorder = null");
            return;
        }
        // Storage parameters are built from the caller's values; prepareMediaEncoder has already
        // kept copies of them in fields.
        RecorderParams params = new RecorderParams();
        params.setStorageRelatedParameters(mrp.getOutFileDescriptor(), mrp.getOutFile(), mrp.getMaxSize(),
                mrp.isSaveInternal(), mrp.getLocation());
        params.setMaxDuration(mrp.getMaxDuration());
        recorder.setStorageRelatedParameters(params, isNeedAudio, isSuperSlowMotionMode());

        // The interval divides the fps into the capture rate; for example 30 fps with an interval
        // of 2 gives 15.0.
        recorderInterval = getTimeLapseInterval();
        if (recorderInterval > 0) {
            recorder.setCaptureRate((double) currentFps / recorderInterval);
        }
        // Later steps can override the time-lapse capture rate: 60 fps on algorithm architecture 2
        // sets rate and frame rate to 60.
        if (Util.isAlgoArch2() && previewFlow instanceof VideoPreviewFlowImpl && currentFps == 60) {
            Logger.d(TAG, "Set video capture rate and frame rate for 60 fps recording.");
            recorder.setCaptureRate((double) 60);
            recorder.setVideoFrameRate(60);
        }
        // On MediaTek with architecture 2, any fps that CameraUtil does not count as super slow
        // motion becomes the encoder frame rate.
        if (Util.isAlgoArch2() && Util.isMtkPlatform() && !CameraUtil.isMtkSuperSlowMotionFps(currentFps)) {
            DebugLog.appendAndLog(new StringBuilder("[Mtk Slow Motion] Set video frame rate: "), currentFps, TAG);
            recorder.setVideoFrameRate(currentFps);
        }

        // The location and rotation used here are kept so updateRecorderParamsIfChanged can detect
        // later changes.
        recorderLocation = mrp.getLocation();
        recorderOrientation = CameraUtil.getJpegRotation(orientation, cameraService.getCameraCharacteristics());

        // This reset runs last, so when the preview flow asks for it, it overrides any capture
        // rate set above.
        if (previewFlow instanceof VideoPreviewFlowImpl && ((VideoPreviewFlowImpl) previewFlow).needResetCaptureRate()) {
            Logger.d(TAG, "getAlgoHighestFps :" + CameraUtil.getAlgoHighestFps());
            recorder.setCaptureRate(Util.isAlgoArch2() ? currentFps : CameraUtil.getAlgoHighestFps());
        }

        // Main10 picks color tag 6 for videoFormat 2 and 2 otherwise, and sets the encoding
        // profile level; any other recording uses tag 1.
        if (isMain10) {
            int colorTag;
            if (videoFormat == 2) {
                colorTag = 6;
                recorder.setColorPrimaryTag(colorTag);
            } else {
                colorTag = 2;
                recorder.setColorPrimaryTag(colorTag);
            }
            recorder.setVideoEncodingProfileLevel();
        } else {
            recorder.setColorPrimaryTag(1);
        }
        // The rotation is written into the recorder before prepare; changing it later needs
        // another reset and prepare.
        recorder.setOrientatioin(recorderOrientation);

        log.end();
    }

    private void setupMediaRecorder() {
        Logger.i(TAG, Logger.Domain.WKF, "setupMediaRecorder");
        // A local copy is used so the log tag choice does not overwrite the configured userTag.
        String userTag = this.userTag;
        if (isMain10 && videoFormat == 0) {
            if (CameraUtil.isLog2Supported()) {
                userTag = TAG_PRO_LOG2_VIDEO;
            } else {
                userTag = TAG_PRO_LOG_VIDEO;
            }
        }
        // A new recorder replaces the field here; initMediaRecorder releases the old one before
        // calling this.
        this.recorder = new HnRecorder(userTag, context);
    }

    private void updateCamcorderProfile(int encode, int bitRate) {
        // Zero encode or bit rate means no quality choice, so the profile keeps its own codec and
        // bit rate.
        if (encode != 0 && bitRate != 0) {
            camcorderProfile.videoCodec = encode;
            camcorderProfile.videoBitRate = bitRate;
            DebugLog.appendAndLog(new StringBuilder("VBR change to "), camcorderProfile.videoBitRate, TAG);
        }

        // To dynamically change the frame rate, do not change the frame
        // rate of the super slow motion scene.
        if (!isSuperSlowMotionMode() && !isSlowMotion) {
            // Slow motion keeps its profile frame rate; otherwise only 60 or 30 is written, for
            // example a requested 24 becomes 30.
            if (isSet60FpsInSmoothRecording) {
                camcorderProfile.videoFrameRate = FRAMERATE_60FPS;
                Logger.d(TAG, SET_FPS60_LOG);
            } else {
                camcorderProfile.videoFrameRate = FRAMERATE_30FPS;
            }
        }
    }

    private void updateRecorderParamsIfChanged(int encode, int bitRate, int fps, int jpegRotation,
                                               Location location) {
        boolean isLocationChanged;
        // The flag below covers rotation, GPS presence and the time-lapse interval, not just
        // location.
        if (jpegRotation == recorderOrientation) {
            // Rotation does not change. Check whether the GPS or the time-lapse interval is changed.
            isLocationChanged = (location == null) != (recorderLocation == null)
                    || getTimeLapseInterval() != recorderInterval;
        } else {
            isLocationChanged = true;
        }

        // Skips the costly reset only when nothing changed and the last prepare succeeded; a
        // failed prepare always forces another try.
        if (!isEncodeChanged(encode, bitRate, fps) && !isLocationChanged && isPreStartSuccess) {
            return;
        }

        Log log = Log.begin(TAG, "resetRecordParametersForEncodeChange");

        // A missing video surface or an inactive flow means the camera is closing, so the recorder
        // is left untouched.
        Surface videoSurface = SurfaceUtil.getSurface(cameraService.getVideoSurface());
        if (!isFlowActive || videoSurface == null) {
            Logger.e(TAG, "resetRecordParametersForEncodeChange error, camera already closed");
            return;
        }
        // The new fps is kept even when there is no recorder, so a later profile update uses it.
        this.currentFps = fps;
        if (recorder == null) {
            log.end();
            return;
        }
        // The recorder is reset before the profile and parameters are applied, so it is configured
        // again from the start.
        recorder.resetRecorder();

        updateCamcorderProfile(encode, bitRate);
        DebugLog.appendAndLog(new StringBuilder("FPS change to "), camcorderProfile.videoFrameRate, TAG);
        recorder.setProfile(camcorderProfile);

        // Rebuilt from fields saved by prepareMediaEncoder, with the new location.
        MediaRecorderParameter paramters = new MediaRecorderParameter();
        paramters.setOutFileDescriptor(outFileDescription);
        paramters.setOutFile(outFile);
        paramters.setMaxSize(maxSize);
        paramters.setMaxDuration(maxDuration);
        paramters.setSaveInternal(isSaveInternal);
        paramters.setLocation(location);
        setRecorderParams(paramters);
        try {
            // A recorder prepared ahead records from the persistent surface; an invalid surface
            // stops here before prepare, leaving the last prepare result.
            if (needCreateVideoFlowAhead()) {
                if (!originSurface.isValid()) {
                    Logger.e(TAG, "resetRecordParametersForEncodeChange error, originSurface is not valid");
                    return;
                }
                // Re-attaching the persistent surface keeps the camera target unchanged, so the
                // session needs no reconfigure.
                recorder.setInputSurface(originSurface);
            } else {
                recorder.setInputSurface(videoSurface);
            }
        } catch (IllegalStateException illegalStateException) {
            Logger.e(
                    TAG, "Got IllegalStateException: " + illegalStateException.getLocalizedMessage());
        }

        // Prepare sets isPreStartSuccess, which startRecording checks right after this call
        // returns.
        prepareRecorder();

        log.end();
    }

    protected void acquireStartStopRecordLock() throws InterruptedException {
        if (startStopRecordLock != null) {
            Log log = Log.begin(TAG, "startStopRecordLock.acquire");
            Logger.d(TAG,
                    "startStopRecordLock.availablePermits() = "
                            + startStopRecordLock.availablePermits());
            // Blocks until the permit is free; callers on the mode-switch thread wait here while a
            // stop is running on another thread.
            startStopRecordLock.acquire();
            log.end();
        } else {
            Logger.d(TAG, "acquireStartStopRecordLock, startStopRecordLock refer null");
        }
    }

    @Override
    public boolean active() {
        return handleFlowActive();
    }

    @Override
    public void addRecordStateCallback(RecordStateCallback callback) {
        recordStateCallbacks.add(callback);
    }

    protected void addScreenDisplayModeChangeListener() {
        // The instanceof check also rejects null, so a missing FlipController service is skipped.
        Object flipController = platformService.getService(FlipController.class);
        if (flipController != null && flipController instanceof FlipController) {
            ((FlipController) flipController)
                    .addScreenDisplayModeListener(screenDisplayModeChangeListener);
        }
    }

    protected void addSurfaceOfRecording(SurfaceWrapper videoSurface) {
        Logger.d(TAG, "add surface of recording");
        // The camera service is told of the change before the recorder surface is added, then the
        // session is reconfigured with it.
        cameraService.preChangeSurface();
        cameraService.addSurfaceWraps(Collections.singletonList(videoSurface));

        SurfacesChangeParams changeParams = new SurfacesChangeParams();
        changeParams.setReconfigureSession(true);
        // Uses the shared callback, so a configured session leads to configureOrPrepareSuccess and
        // a failed one to a camera error.
        changeParams.setCallback(callback);
        changeParams.setStartPreview(false);
        changeParams.setCollaborationMode(FoldCollaborationManager.isEnteredCollaborationMode());
        changeParams.setSwitchingCamera(false);
        changeParams.setStartPreviewType(StartPreviewInterface.StartPreviewType.ALGORITHM);
        startPreviewInterface.applySurfacesChange(changeParams);
    }

    protected void applyCameraService(SurfaceWrapper videoSurface) {
        // Remove surface.
        cameraService.removeSurfaceWraps(Collections.singletonList(videoSurface));
        // Removal failures are only logged; the recording has already failed by the time this
        // runs.
        HnCallback.HnCaptureSessionStateCallback errorCallback =
                new HnCallback.HnCaptureSessionStateCallback() {
                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                        Logger.e(TAG, "remove record surface error.");
                    }

                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        Logger.d(TAG, "remove record surface success.");
                        // After the session drops the recorder surface, the recording flag is
                        // cleared and the preview capture is sent again.
                        setPreviewFlowRecording(false);
                        previewFlow.capture(captureParameter);
                    }

                    @Override
                    public void onCanceled() {
                        
                    }
                };

        // reset stream configure for session.
        SurfacesChangeParams changeParams = new SurfacesChangeParams();
        // Preview is not restarted by the change; onConfigured sends the capture itself.
        changeParams.setReconfigureSession(true);
        changeParams.setCallback(errorCallback);
        changeParams.setStartPreview(false);
        changeParams.setCollaborationMode(false);
        changeParams.setSwitchingCamera(false);
        changeParams.setStartPreviewType(StartPreviewInterface.StartPreviewType.ALGORITHM);
        startPreviewInterface.applySurfacesChange(changeParams);
    }

    @Override
    public void blockCreateSession(boolean block) {
        Logger.e(TAG, "blockCreateSession");
    }

    protected long calRecordDuration() {
        // Length of the running segment in ms; 0 while paused, since pause zeroes recorderStart.
        return (recorderStart != 0) ? (System.currentTimeMillis() - recorderStart) : 0;
    }

    @Override
    public int capture(CaptureParameter captureParameter) {
        // video mode can not take picture in video flow
        return -1;
    }

    @Override
    public int capture(List<Mode.CaptureFlow.PreCaptureHandler> preCaptureHandlers,
                       CaptureParameter captureParameter) {
        // video mode can not take picture in video flow
        return -1;
    }

    public void cleanSuperSlowMotionVideoWhenUnFold() {
        Logger.d(TAG, "cleanSuperSlowMotionVideoWhenUnFold.");
        // A flow prepared ahead gets its recorder reset and prepared again so the next start can
        // reuse it.
        if (needCreateVideoFlowAhead()) {
            resetMediaEncorder();
            prepareMediaRecorderForRecover();
        }

        // The mode is told post-processing finished even though no file was saved.
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCapturePostProcessCompleted();
        }
    }

    public void clearDebugInfo() {
        Logger.d(TAG, "clear debug info");
        // -1 lets the next frame count as new; see lastFrame.
        lastFrame = -1;
        debugInfo.clear();
    }

    protected void configureOrPrepareSuccess() {
        // A failed prepare ends the start here with the stored reason and frees the permit.
        if (!isPreStartSuccess) {
            onRecordProcessFailed(startFailedType);
            releaseStartStopRecordLock();
            return;
        }
        // Front beauty super slow motion starts the recorder FRONT_SUPER_CAPTURE_TIME later and
        // frees the permit now, before recording begins.
        if (isFrontBeautySuperSlowMotion()) {
            if (recorder == null) {
                return;
            }
            Log log = Log.begin(TAG, Logger.Domain.WKF, "onConfigure success");
            startTime = SystemClock.elapsedRealtime();

            Log captureProcessLog = Log.begin(TAG, "onCaptureProcessStarted");
            for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
                callback.onCaptureProcessStarted(
                        isSuperSlowMotionMode() ? Mode.UserEventType.DisableAll :
                                Mode.UserEventType.DisableSwipe);
            }
            captureProcessLog.end();

            Log startRecorderLog = Log.begin(TAG, Logger.Domain.WKF, "recorder.startRecording");
            // Any earlier pending start is removed, so only one delayed start can be queued.
            handler.removeCallbacks(frontBeautySuperSlowRunnable);
            frontBeautySuperSlowRunnable = () -> delayStartRecord();
            handler.postDelayed(frontBeautySuperSlowRunnable, FRONT_SUPER_CAPTURE_TIME);
            startRecorderLog.end();

            releaseStartStopRecordLock();
            log.end();
        } else {
            // Every other case starts the recorder right away.
            configureOrPrepareSuccessWork();
        }
    }

    protected void configureOrPrepareSuccessWork() {
        Logger.e("TAG", "configureOrPrepareSuccessWork");
        if (recorder == null) {
            return;
        }
        Log log = Log.begin(TAG, Logger.Domain.WKF, "onConfigure success");
        // startTime is set before the targets are attached, so the executor measures from the
        // first frames.
        startTime = SystemClock.elapsedRealtime();
        // Video frames must flow before the recorder starts, so targets are attached first.
        configureSurfaceTargets();
        Log captureProcessLog = Log.begin(TAG, "onCaptureProcessStarted");
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessStarted(
                    isSuperSlowMotionMode() ? Mode.UserEventType.DisableAll :
                            Mode.UserEventType.DisableSwipe);
        }
        captureProcessLog.end();

        // onStart reaches the state callbacks before the recorder is started and whether or not it
        // succeeds.
        for (RecordStateCallback callback : recordStateCallbacks) {
            callback.onStart();
        }

        Log startRecordLog = Log.begin(TAG, Logger.Domain.WKF, "recorder.startRecording");
        // start recording success
        if (recorder.startRecording()) {
            handleStartRecordSuccess();
        } else {
            handleStartRecordFailed();
        }
        startRecordLog.end();

        // The permit is released whether the recorder started or failed, ending the start begun in
        // onPreCaptureHandlersFinished.
        releaseStartStopRecordLock();
        log.end();
    }

    public void configurePreviewCallbackSurface() {
        if (!CameraUtil.isVideoCallbackStreamSnapshotSupported(cameraService.getCameraCharacteristics())) {
            Logger.d(TAG, "not support video callback stream snapshot");
            return;
        }
        Logger.d(TAG, "configurePreviewCallbackSurface");
        // Waits until the preview flow has its callback surface ready before adding it as a
        // target.
        if(previewFlow instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) previewFlow).waitPreviewCallbackPrepare();
        }
        // The callback surface is added to the repeating builder only for one previewCapture
        // request.
        CaptureRequestBuilder captureRequestBuilder = this.previewFlow.getRequestBuilder();
        if (captureRequestBuilder == null) {
            Logger.e(TAG, Logger.Domain.WKF, "start requestBuilder is null!");
            return;
        }
        captureRequestBuilder.addTarget(SurfaceUtil.getSurface(cameraService.getPreviewCallbackSurface()));
        ((PreviewFlowImpl) previewFlow).previewCapture(captureRequestBuilder.build());

        // Removed right away so later requests built from the same builder leave the callback
        // surface out.
        captureRequestBuilder.removeTarget(SurfaceUtil.getSurface(cameraService.getPreviewCallbackSurface()));
    }

    protected void configureSurfaceTargets() {
        Surface videoSurface = SurfaceUtil.getSurface(cameraService.getVideoSurface());

        // captureRequest is created by handleFlowActive, so this runs only on an active flow.
        captureRequest.addTarget(videoSurface);
        //set preview to captureRequest
        captureRequest.addTarget(
                SurfaceUtil.getSurface(cameraService.getPreviewSurface()));

        // The repeating builder also gets the video surface, so every preview frame goes to the
        // encoder.
        CaptureRequestBuilder startRequestBuilder = previewFlow.getRequestBuilder();
        if (startRequestBuilder != null) {
            startRequestBuilder.addTarget(videoSurface);
        } else {
            Logger.e(TAG, Logger.Domain.WKF, "start requestBuilder is null!");
        }
        setPreviewFlowRecording(true);

        // Sends the changed builder so the new targets take effect now.
        previewFlow.capture(captureParameter);
    }

    @Override
    public void deactive() {
        // With platformService present, the executor is unbound and the flip listener removed.
        if (platformService != null) {
            platformService.unbindExecutor(VideoRecordService.class);
            removeScreenDisplayModeChangeListener();
        }
        // Cleared before stop, so a startRecording that runs later fails at once.
        isFlowActive = false;

        // Stops any recording before the base class and the surfaces are torn down.
        stop();
        super.deactive();
        this.handleFlowDeactive();
        previewFlow.removeCaptureCallback(metadataCallback);
        recordStateCallbacks.clear();
        bus.unregister(this);
        captureProcessCallbacks.clear();
        cameraDeviceService.removeCallback(cameraDeviceCallback);

        // Main10 and format are cleared so the next activation starts with a normal recording.
        isMain10 = false;
        videoFormat = -1;
    }

    @Override
    public void destroySessionAhead() {
        cameraService.destroySessionAhead();
    }

    public void forcePauseState() {
        // Only the state changes; the recorder is not paused, so the flow can be treated as paused
        // without touching the encoder.
        recordState = RecordState.PAUSED;
    }

    @Override
    public void freezeOrientation(int orientation) {
        Logger.d(TAG, Logger.Domain.WKF, "freezeOrientation under orientation=" + orientation);
        this.orientation = orientation;
        this.isOrientationFreezed = true;
    }

    protected CamcorderProfile getCamcorderProfile() {
        // Fields are written on the profile object returned by recorderParams, so later readers of
        // that profile see them.
        CamcorderProfile cp = recorderParams.getProfile();
        // A chosen encode and bit rate replace the profile's values only when both are nonzero.
        if (currentEncode != 0 && currentBitRate != 0) {
            cp.videoCodec = currentEncode;
            cp.videoBitRate = currentBitRate;

            DebugLog.appendAndLog(new StringBuilder("getCamcorderProfile: "), cp.videoBitRate, TAG);
        }
        if (!(previewFlow instanceof VideoPreviewFlowImpl)) {
            return cp;
        }

        // The 60 fps video setting wins; otherwise a 60 fps profile drops to 30 unless the mode is
        // super slow motion.
        if (((VideoPreviewFlowImpl) previewFlow).is60FpsVideo()) {
            cp.videoFrameRate = 60;
            Logger.d(TAG, "set videoFrameRate 60fps");
        } else if (!isSuperSlowMotionMode() && cp.videoFrameRate == 60) {
            cp.videoFrameRate = 30;
            Logger.d(TAG, "set videoFrameRate 30fps");
        }

        return cp;
    }

    public List<byte[]> getDebugInfo() {
        // The live list is returned, so callers see frames still being added during recording.
        return debugInfo;
    }

    public CamcorderProfile getProfile() {
        if (recorder == null) {
            Logger.e(TAG, "getProfile: null");
            return null;
        }
        return recorder.getProfile();
    }

    @Override
    public CaptureRequestBuilder getRequestBuilder() {
        return captureRequest;
    }

    public int getTimeLapseInterval() {
        // 0 leaves the time-lapse capture-rate step in setRecorderParams unused.
        return 0;
    }

    protected String getVideoSurfaceName() {
        // Used for both the normal video surface and the recorder surface wrappers.
        return "normal_video";
    }

    protected void handleCloseCamera() {
        // The flag makes stopRecordingComplete skip the session wait and postStopRecording drop
        // super slow motion files.
        isInHandingCloseCamera = true;
        // Opens the condition so a thread already blocked in waitSessionConfigDone can go on.
        waitSessionConfigCondition.open();
        stopWhenCloseCamera();
        isFlowActive = false;
        isInHandingCloseCamera = false;
    }

    protected void handleCreateVideoFlowAhead() {
        // Pending captures are aborted unless this is a fold product that has not exited
        // collaboration mode.
        if (!CustomConfigurationUtil.isFoldDispProduct() || FoldCollaborationManager.isExitedCollaborationMode()) {
            cameraService.abortCapturesAhead();
        }
        // The profile gets the chosen encode, bit rate and fps before it is applied.
        CamcorderProfile cp = getCamcorderProfile();
        recorder.setProfile(cp);
        recorder.setStorageRelatedParameters(recorderParams, isNeedAudio, isSuperSlowMotionMode());
        outFile = recorderParams.getOutFile();
        Logger.d(TAG, "handleCreateVideoFlowAhead: " + this);

        setFixedCaptureRate();

        // The rotation is set both on the preview request and in the recorder, so snapshots and
        // the file share it.
        recorderOrientation = CameraUtil.getJpegRotation(orientation,
                cameraService.getCameraCharacteristics());
        previewFlow.setParameter(CaptureRequest.JPEG_ORIENTATION, recorderOrientation);

        recorder.setOrientatioin(recorderOrientation);
        // Unlike prepareRecorder, listeners are attached only after a successful prepare.
        isPreStartSuccess = recorder.prepare();
        if (isPreStartSuccess) {
            startFailedType = NO_ERROR;
            // The recorder's own surface becomes the video target, so the session must be
            // reconfigured to include it.
            SurfaceWrapper videoSurface = new SurfaceWrapper(recorder.getSurface(), getVideoSurfaceName(), 4);
            Logger.d(TAG, "MediaRecorder.setOnErrorListener");
            recorder.setOnErrorListener(this);
            Logger.d(TAG, "MediaRecorder.setOnInforListener");
            recorder.setOnInfoListener(this);
            startTime = SystemClock.elapsedRealtime();
            pauseTime = 0;
            pauseTotalDuration = 0;
            // Recording starts from the session callback once the reconfigure completes.
            addSurfaceOfRecording(videoSurface);
        } else {
            Logger.w(TAG, "preStartFailed");
            // A failed prepare ends the start here and frees the permit.
            startFailedType =
                    recorder.isMacroBlockOverLoad() ? REASON_MACRO_BLOCK_OVERLOAD : REASON_PROCESS_ERROR;
            onRecordProcessFailed(startFailedType);
            releaseStartStopRecordLock();

        }
    }

    public void handleFlipType() {
    }

    protected boolean handleFlowActive() {
        hasStopRecordingForReadBack = false;
        if (platformService != null) {
            platformService.bindExecutor(VideoRecordService.class, videoRecordExecutor);
            addScreenDisplayModeChangeListener();
        }

        // Without the snapshot request the flow cannot take pictures, so activation fails before
        // the base class is activated.
        captureRequest = cameraService.initCaptureRequest(4);
        if (captureRequest == null) {
            Logger.e(TAG, "flow active failed, preview request can not be null.");
            return false;
        }
        super.active();
        isNeedAudio = true;
        // A null size clears any capture size left by another flow.
        cameraService.setRealCaptureSize(null);
        try {
            // Some HALs reject this key; the exception is logged and activation goes on.
            captureRequest.set(CaptureRequestKeys.API_VERSION, 2);
        } catch (IllegalArgumentException exception) {
            Logger.e(TAG, "[HAL unsupport]set parameter HIHONOR_API_VERSION");
        }
        // The metadata callback collects debug info and watches for read-back while the flow is
        // active.
        previewFlow.addCaptureCallback(metadataCallback);
        recordState = RecordState.IDLE;
        bus.register(this);

        if (previewFlow instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) previewFlow).resetPreviewCallbackSurfaceState();
        }

        // Forces session.prepare for the first recording unless the HAL manages buffers.
        isBufferHasPrepared = false;
        cameraDeviceService.addCallback(cameraDeviceCallback);
        cameraService.setThumbnailListener(mThumbnailListener);
        videoEncodeProcessor.reset();

        return true;
    }

    protected void handleFlowDeactive() {
        // The video surface wrapper is removed so the next session does not include it.
        SurfaceWrapper videoSurface = cameraService.getVideoSurface();
        if (videoSurface != null) {
            cameraService.removeSurfaceWraps(Collections.singletonList(videoSurface));
        }

        // A recorder prepared ahead lives for the whole activation and is released only here.
        if (this.needCreateVideoFlowAhead()) {
            releaseMediaEncoder();
        }
    }

    protected void handleStartRecordFailed() {
        SurfaceWrapper videoSurface = cameraService.getVideoSurface();
        // The video target is removed from both requests so the failed recorder is not fed.
        if (isRemoveVideoSurfaceWhenStopRecording()) {
            captureRequest.removeTarget(SurfaceUtil.getSurface(videoSurface));
            CaptureRequestBuilder startRequestBuilder = previewFlow.getRequestBuilder();
            if (startRequestBuilder != null) {
                startRequestBuilder.removeTarget(SurfaceUtil.getSurface(videoSurface));
            } else {
                Logger.e(TAG, "requestBuilder is null! when removeTarget");
            }
        }
        // A recorder built at start needs the session reconfigured without its surface; one
        // prepared ahead keeps the surface and only resumes the preview capture.
        if (!needCreateVideoFlowAhead()) {
            applyCameraService(videoSurface);
        } else {
            previewFlow.capture(captureParameter);
        }
        onRecordProcessFailed(REASON_CAMERA_ERROR);
    }

    protected void handleStartRecordSuccess() {
        // Marks the start of the first running segment and clears any earlier duration.
        recorderStart = System.currentTimeMillis();
        recorderDuration = 0;
        Logger.i(TAG, Logger.Domain.WKF, "start recording success.");
        recordState = RecordState.RECORDING;
        hasStopRecordingForReadBack = false;
    }

    protected void handleTahProductSessionConfigDone(boolean needStartPreview) {
        if (CustomConfigurationUtil.isFoldDispProduct()) {
            // On fold products the preview capture is resent; -1 from capture counts as failure.
            int result = previewFlow.capture(captureParameter);
            if (needStartPreview) {
                startPreviewInterface.onStartPreviewFinish(result != -1);
            }
        }
    }

    public boolean hasCameraSwitchedInRecording() {
        return false;
    }

    /**
     * Init the MediaRecorder.
     */
    public void initMediaRecorder() {
        // Initialize MediaRecorder.
        releaseMediaEncoder();
        // Releasing first ensures only one recorder exists when the new one is created.
        setupMediaRecorder();
    }

    public void initRecordingEnvironment(
            CamcorderProfile cp, @NonNull Mode sourceMode) {
        // The mode is kept for story-mode handling and timeout reports.
        this.currentMode = sourceMode;
        initMediaRecorder();
        // A non-null profile is what makes needCreateVideoFlowAhead true when the preview flow
        // asks for pre-start.
        this.camcorderProfile = cp;

        // Dynamically set 60 fps
        if (previewFlow instanceof VideoPreviewFlowImpl && ((VideoPreviewFlowImpl) previewFlow).is60FpsVideo()) {
            // 60 fps video sets the profile and the flag that updateCamcorderProfile uses later.
            this.camcorderProfile.videoFrameRate = 60;
            this.isSet60FpsInSmoothRecording = true;
            Logger.d(TAG, SET_FPS60_LOG);
        } else {
            this.isSet60FpsInSmoothRecording = false;
        }

        if (recorder != null) {
            // The recorder is reset before the profile is applied, so it is configured from its
            // initial state.
            recorder.resetRecorder();
            if (isMain10) {
                // 5: video fomat
                this.camcorderProfile.videoCodec = 5;
            }
            recorder.setProfile(this.camcorderProfile);
        } else {
            Logger.e(TAG, "initMediaRecorder: recorder is null!");
        }
        // The persistent surface is made here so it can be added to the session before recording
        // starts.
        setRecordSurface();
    }

    @Override
    public boolean isAllowTakePicture() {
        // 60 fps video blocks snapshots unless the preview flow supports 60 fps callbacks.
        if (previewFlow instanceof VideoPreviewFlowImpl && ((VideoPreviewFlowImpl) previewFlow).is60FpsVideo()
                && !((VideoPreviewFlowImpl) previewFlow).is60FpsCallbackSupported()) {
            return false;
        }

        SilentCameraCharacteristics cameraCharacteristics = cameraService.getCameraCharacteristics();
        // Front cameras that disable video snapshots block them too, whatever the constructor flag
        // says.
        if (CameraUtil.isFrontCamera(cameraCharacteristics) && CameraUtil.isDisableVideoSnapshot(cameraCharacteristics)) {
            return false;
        }

        return isAllowTakePicture;
    }

    public boolean isAudioVerityOk() {
        // Recording goes on when an audio input exists, audio is not wanted, or the mode is super
        // slow motion, which records without audio.
        return AppUtil.isAudioInputDeviceAvailable() || !isNeedAudio || isSuperSlowMotionMode();
    }

    public boolean isAutoTriggerMode() {
        return isAutoTrigger;
    }

    @Override
    public boolean isCaptureAbnormal() {
        return !isCaptureAvailable;
    }

    public boolean isNeedAudio() {
        return isNeedAudio;
    }

    /**
     * Pause/resume is not supported in freedom creation, super slow motion or slow motion.
     *
     * @return Whether pause/resume is supported.
     */
    @Override
    public boolean isPauseResumeSupported() {
        // Freedom creation blocks pause and resume before the mode checks below.
        if (PreferencesUtil.isFreedomCreation()) {
            Logger.d(TAG, "isPauseResumeSupported: isFreedomCreation");
            return false;
        }
        if (previewFlow instanceof VideoPreviewFlowImpl
                && ((VideoPreviewFlowImpl) previewFlow).getSuperSlowMotionMode()) {
            return false;
        }
        return !(previewFlow instanceof VideoPreviewFlowImpl
                && ((VideoPreviewFlowImpl) previewFlow).isSlowMotionMode());
    }

    protected boolean isRemoveVideoSurfaceWhenStopRecording() {
        return true;
    }

    protected boolean isSuperSlowMotionMode() {
        return previewFlow instanceof VideoPreviewFlowImpl
                && ((VideoPreviewFlowImpl) previewFlow).getSuperSlowMotionMode();
    }

    protected boolean isVideoFileValid() {
        return true;
    }

    protected boolean isVideoSurfacePrepared() {
        // HAL buffer management counts as prepared; otherwise a session.prepare must have been
        // requested.
        return isHalSupportBufferManagement || isBufferHasPrepared;
    }

    /**
     * Only a flow whose recording environment was set up ahead (initRecordingEnvironment gave it a
     * profile) records the pre-start way; otherwise its recorder is built at each start.
     */
    protected boolean needCreateVideoFlowAhead() {
        if (previewFlow instanceof VideoPreviewFlowImpl
                && ((VideoPreviewFlowImpl) previewFlow).getPreStartVideo() && camcorderProfile != null) {
            Logger.d(TAG, "needCreateVideoFlowAhead: ");
            return true;
        }
        return false;
    }

    // ///////////////////////////////////////////////////////////////////////
    // OnErrorListener, OnInfoListener

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Recorder callbacks are posted to the main-looper handler so handleError runs on the main
        // thread.
        Logger.e(TAG, "MediaRecorder error what: " + what + " extra: " + extra);
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        handleError(what, extra);
                    }
                });
    }

    @Subscribe(sticky = true)
    public void onGpsLocationChanged(@NonNull GlobalChangeEvent.GpsLocationChanged gpsLocationChanged) {
        // Sticky events deliver the latest location right after register, so the first recording
        // can use it.
        this.currentLocation = gpsLocationChanged.getLocation();
    }

    @Override
    public void onInfo(MediaRecorder mr, final int what, final int extra) {
        Logger.e(TAG, "MediaRecorder Info what: " + what + " extra: " + extra);
        // Info events are posted to the main-looper handler too, so a max-duration or max-size
        // stop runs on the main thread.
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        handleInfo(what);
                    }
                });
    }

    // Follows orientation changes when movie mode is not supported.
    @Subscribe(sticky = true)
    public void onOrientationChanged(@NonNull GlobalChangeEvent.OrientationChanged orientationChanged) {
        // The plain event is used only when movie mode is not supported; the movie event below
        // covers the other case.
        if (isOrientationFreezed || CustomConfigurationUtil.isMovieModeSupported()) {
            Logger.d(TAG, Logger.Domain.WKF, "onOrientationChanged ignored, orientation is freezed");
            return;
        }
        onOrientationChanged(orientationChanged.getOrientationChanged());
    }

    @Subscribe(sticky = true)
    public void onOrientationChanged(
            @NonNull GlobalChangeEvent.OrientationChangedMovie orientationChangedMovie) {
        // This handler acts only when movie mode is supported, so just one of the two follows
        // orientation.
        if (isOrientationFreezed || !CustomConfigurationUtil.isMovieModeSupported()) {
            Logger.d(TAG, Logger.Domain.WKF, "onOrientationChanged ignored, orientation is freezed");
            return;
        }
        onOrientationChanged(orientationChangedMovie.getOrientationChanged());
    }

    @Override
    protected void onPreCaptureHandlerCancelled() {
        super.onPreCaptureHandlerCancelled();

        preCaptureHandlerCancelled();
    }

    @Override
    protected void onPreCaptureHandlersFinished(CaptureRequestBuilder requestBuilder) {
        // startRecording runs on the mode-switch thread holding the permit; the success or failure
        // branch that ends the start frees it.
        HandlerThreadUtil.runOnModeSwitchThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The permit keeps a stop from running in the middle of a start.
                            acquireStartStopRecordLock();
                            startRecording();
                        } catch (InterruptedException interruptedException) {
                            Logger.e(
                                    TAG,
                                    "interrupted exception:" + CameraUtil.getExceptionMessage(interruptedException));
                            // On an exception the permit is freed here, because startRecording did
                            // not reach its own release.
                            releaseStartStopRecordLock();
                            onRecordProcessFailed(REASON_CAMERA_ERROR);
                        } catch (Exception exception) {
                            Logger.e(TAG, "exception:" + CameraUtil.getExceptionMessage(exception));
                            releaseStartStopRecordLock();
                            onRecordProcessFailed(REASON_CAMERA_ERROR);
                        }
                    }
                });
    }

    protected void onRecordProcessFailed(int error) {
        LogFormatter.logWithValue("onCaptureProcessFailed ", error, TAG);

        // A recorder prepared ahead is reset and prepared again for the next start; one built at
        // start is released.
        if (needCreateVideoFlowAhead()) {
            resetMediaEncorder();
            prepareMediaRecorderForRecover();
        } else {
            releaseMediaEncoder();
        }

        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessFailed(new CaptureFailure(error));
        }
        // State and global recording flags return to idle; callers free the permit themselves.
        recordState = RecordState.IDLE;
        VibrateUtil.setIsInRecording(false);
        RecordingStateUtil.setRecording(false);
    }

    @Override
    public void onRoutingChanged(AudioRouting audioRouting) {
        if (audioRouting == null) {
            return;
        }
        if (platformService != null) {
            // Audio routing changes are forwarded to the platform's audio status service.
            AudioStatusService audioStatusService =
                    platformService.getService(AudioStatusService.class);
            audioStatusService.onRoutingChanged(audioRouting);
        }
    }

    protected void onSessionConfigured(CameraCaptureSession cameraCaptureSession) {
        // Recording starts before the preview callback surface is prepared and before
        // collaboration is applied.
        configureOrPrepareSuccess();
        if (previewFlow instanceof VideoPreviewFlowImpl) {
            ((VideoPreviewFlowImpl) previewFlow).preparePreviewCallbackSurface(cameraCaptureSession);
        }

        if (FoldCollaborationManager.isEnteredCollaborationMode()) {
            cameraService.collaborateSurface(null);
        }
    }

    /**
     * Pause the MediaRecorder.
     */
    @Override
    public void pause() {
        // Only RECORDING can pause; for example recorderStart 10000 and now 15000 add 5000 to
        // recorderDuration.
        switch (recordState) {
            case RECORDING:
                Logger.i(TAG, Logger.Domain.WKF, "pause recording");
                recorder.pause();
                recorderDuration += System.currentTimeMillis() - recorderStart;
                recorderStart = 0;
                recordState = RecordState.PAUSED;
                for (RecordStateCallback callback : recordStateCallbacks) {
                    callback.onPaused();
                }
                break;
            default:
                Logger.e(TAG, CURRENT_STATE_LOG + recordState + "can not execute pause method");
                break;
        }
    }

    protected void postStopRecording() {
        boolean isCloseCameraDuringSlowMotion =
                isInHandingCloseCamera && isSuperSlowMotionMode();
        // A file is saved only when the stop succeeded, the camera was not closed during super
        // slow motion, and the file is valid.
        if (isStopSuccess && !isCloseCameraDuringSlowMotion && isVideoFileValid()) {
            if (recorder != null) {
                Logger.i(TAG, Logger.Domain.WKF, "stop recording success ");
                // Adds the last running segment; for example 5000 ms before a pause plus 3000 ms
                // after resume gives 8000.
                recorderDuration += calRecordDuration();
                CamcorderProfile camcorderProfile = recorder.getProfile();
                // Handler and callback lists from CollectionUtil.copyArray go to the thread, so
                // changes to the flow's lists do not reach a running chain.
                List<Mode.CaptureFlow.PostCaptureHandler> postCaptureHandlers =
                        CollectionUtil.copyArray(postCaptureHandlerList);
                List<Mode.CaptureFlow.CaptureProcessCallback> postProcessCallback =
                        CollectionUtil.copyArray(captureProcessCallbacks);
                CaptureData captureData =
                        new CaptureData(null, recorderDuration)
                                .setProfile(camcorderProfile)
                                .setOrientation(recorderOrientation)
                                .setPath(outFile);
                // Post-capture handlers run on their own thread so the stop path returns without
                // waiting for them.
                PostStopRecorderThread postStopRecorderThread =
                        new PostStopRecorderThread(captureData, postCaptureHandlers, postProcessCallback);
                postStopRecorderThread.start();
            } else {
                Logger.e(TAG, "recorder is null when stop recording");
            }
        } else {
            Logger.i(TAG, Logger.Domain.WKF, "stop recording fail ");
            // release MediaRecorder, set new surface to capture target and reset to preview added surface;
            if (needCreateVideoFlowAhead()) {
                // On a failed stop, a recorder prepared ahead is reset and prepared again so the
                // next start can use it.
                resetMediaEncorder();
                prepareMediaRecorderForRecover();
            }
            for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
                callback.onCapturePostProcessCompleted();
            }
            // -1 clears the video id for reports since nothing was saved.
            ReporterWrap.setVideoId(-1);
        }
    }

    protected void preCaptureHandlerCancelled() {
        // Cancelling the pre-capture handlers returns the flow to IDLE so start can run again.
        recordState = RecordState.IDLE;
    }

    public void prepareMediaEncoder(@NonNull MediaRecorderParameter parameter) {
        Log log = Log.begin(TAG, "prepareMediaRecorder");
        if (recorder == null) {
            Logger.i(TAG, "recorder = null or is use media codec");
            return;
        }
        // Saved so later resets can rebuild the same parameters without the caller.
        outFileDescription = parameter.getOutFileDescriptor();
        outFile = parameter.getOutFile();
        maxSize = parameter.getMaxSize();
        maxDuration = parameter.getMaxDuration();
        isSaveInternal = parameter.isSaveInternal();
        setRecorderParams(parameter);
        Logger.d(TAG, "prepareMediaRecorder setInputSurface." + originSurface);
        try {
            // The wrapper's lock keeps the surface from being set or released while the recorder
            // attaches it.
            recordSurfaceNormalVideo.acquireSetReleaseSurfaceLock();
            recorder.setInputSurface(originSurface);
        } catch (IllegalStateException illegalStateException) {
            Logger.e(
                    TAG,
                    "PrepareMediaRecorder function got IllegalStateException: "
                            + illegalStateException.getLocalizedMessage());
        } catch (InterruptedException interruptedException) {
            Logger.e(
                    TAG,
                    "acquireSetReleaseSurfaceLock got InterruptedException: "
                            + interruptedException.getLocalizedMessage());
        } finally {
            recordSurfaceNormalVideo.releaseSetReleaseSurfaceLock();
        }

        // Prepares after the surface is attached, recording the result for the next start.
        prepareRecorder();

        log.end();
    }

    public void prepareMediaRecorderForRecover() {
        // In story mode, keep the temporary video file path before re-preparing.
        if (CameraUtil.isStoryMode(currentMode)) {
            // In story mode the temporary path is kept before the recorder is prepared again.
            MediaSaveManager.instance().setTempVideoFilePath(outFile);
        }
        rePrepareMediaRecorderWhenFailed();
    }

    protected void prepareVideoSurface() {
        // The callback is registered before the early return too, so the shared callback also
        // handles buffer prepares.
        cameraService.setBufferPrepareCallback(callback);
        // buffer prepared in configure flow ahead
        if (needCreateVideoFlowAhead() && isBufferHasPrepared) {
            // A recorder prepared ahead whose buffers were already prepared skips another prepare.
            Logger.d(TAG, "no need prepareVideoSurface");
            return;
        }
        Logger.d(TAG, "start prepareVideoSurface");
        // Repeating requests stay blocked until onSurfacePrepared, so preview does not change
        // targets mid-prepare.
        previewFlow.blockSetRepeatingRequest(true);
        CameraCaptureSession session;
        try {
            // A missing session means the camera is closing; the block is lifted and the start
            // fails with a process error.
            session = cameraService.getCaptureSession();
            if (session == null) {
                previewFlow.blockSetRepeatingRequest(false);
                onRecordProcessFailed(REASON_PROCESS_ERROR);
                releaseStartStopRecordLock();
                Logger.e(TAG, "session is null,can not start record");
                return;
            }
            // Set before prepare so the callback can tell this prepare from others.
            isWaitingRecordSurfacePrepared = true;
            session.prepare(SurfaceUtil.getSurface(this.cameraService.getVideoSurface()));
        } catch (CameraAccessException e) {
            previewFlow.blockSetRepeatingRequest(false);
            isWaitingRecordSurfacePrepared = false;
            Logger.e(TAG, "prepareVideoSurface exception.");
            onRecordProcessFailed(REASON_PROCESS_ERROR);
            releaseStartStopRecordLock();
            return;
        }
        // Marks buffers as prepared so later starts with a recorder prepared ahead skip the
        // prepare.
        isBufferHasPrepared = true;
    }

    /**
     * Re-prepare the MediaRecorder.
     */
    protected void rePrepareMediaRecorderWhenFailed() {
        MediaRecorderParameter parameter = new MediaRecorderParameter();
        parameter.setOutFileDescriptor(outFileDescription);
        parameter.setOutFile(outFile);
        parameter.setMaxSize(maxSize);
        parameter.setMaxDuration(maxDuration);
        parameter.setSaveInternal(isSaveInternal);
        // The last used location is reused, so a recovered recorder keeps the previous GPS
        // setting.
        parameter.setLocation(recorderLocation);
        setRecorderParams(parameter);
        try {
            if (recorder != null) {
                recorder.setInputSurface(originSurface);
            } else {
                Logger.e(TAG, "prepareMediaRecorderForRecover: recorder is null!");
            }
        } catch (IllegalStateException illegalStateException) {
            Logger.e(TAG, "PrepareMediaRecorderForRecover function got IllegalStateException: "
                    + illegalStateException.getLocalizedMessage());
        }
        Logger.d(TAG, "prepareMediaRecorderForRecover setInputSurface " + originSurface);
        prepareRecorder();
    }

    protected void releaseMediaEncoder() {
        Logger.i(TAG, Logger.Domain.WKF, "releaseMediaEncoder");
        if (recorder != null) {
            // The field is nulled after release so later calls see no recorder.
            recorder.releaseRecorder();
            recorder = null;
        }
    }

    protected void releaseStartStopRecordLock() {
        if (startStopRecordLock != null) {
            Log log = Log.begin(TAG, "startStopRecordLock.release");
            Logger.d(TAG,
                    "startStopRecordLock.availablePermits() = "
                            + startStopRecordLock.availablePermits());
            // The permit is released only when none is free, so several failure paths that each
            // release keep the count at one.
            if (startStopRecordLock.availablePermits() < 1) {
                startStopRecordLock.release();
            }
            log.end();
        } else {
            Logger.d(TAG, "release lock, but it is null");
        }
    }

    protected void removeMessagesAndCallbackWhenStop() {
        // Drops a pending resume and a pending front beauty start before the stop takes the
        // permit.
        handler.removeMessages(DELAY_RESUME);
        handler.removeCallbacks(frontBeautySuperSlowRunnable);
    }

    public void removeNormalVideoSurface() {
        // Only the wrapper is removed; the persistent surface stays for a new wrapper.
        if (recordSurfaceNormalVideo != null) {
            cameraService.removeSurfaceWraps(Collections.singletonList(recordSurfaceNormalVideo));
            Logger.d(TAG, "removeNormalVideoSurface: " + originSurface);
        }
    }

    public void removeRecordStateCallback(RecordStateCallback callback) {
        recordStateCallbacks.remove(callback);
    }

    protected void removeScreenDisplayModeChangeListener() {
        Object flipController = platformService.getService(FlipController.class);
        if (flipController != null && flipController instanceof FlipController) {
            ((FlipController) flipController)
                    .removeScreenDisplayModeListener(screenDisplayModeChangeListener);
        }
    }

    @Override
    public void reset() {

    }

    public void resetMediaEncorder() {
        if (recorder != null) {
            // Only resets; the recorder stays and must be set up and prepared again.
            recorder.resetRecorder();
            Logger.d(TAG, "resetMediaRecorder");
        } else {
            Logger.w(TAG, "recorder is null");
        }
    }

    /**
     * Aborts the pending captures.
     */
    @Override
    public void restart() {
        // abort capture
        cameraService.abortCaptures();
    }

    /**
     * Starts or resumes the videoRecord asynchronously.
     */
    @Override
    public void resume() {
        // Only PAUSED resumes, after RESUME_VIDEO_RECORDING_TIMEOUT through DELAY_RESUME.
        switch (recordState) {
            case PAUSED:
                handler.sendEmptyMessageDelayed(DELAY_RESUME, RESUME_VIDEO_RECORDING_TIMEOUT);
                break;
            default:
                Logger.e(TAG, CURRENT_STATE_LOG + recordState + "can not execute resume method");
                break;
        }
    }

    protected void setFixedCaptureRate() {
        Logger.d(TAG, "set fixed capture rate, empty implement for normal video");
    }

    public void setIsMain10(boolean isMain10) {
        this.isMain10 = isMain10;
    }

    public void setNeedAudio(boolean isNeedAudio) {
        this.isNeedAudio = isNeedAudio;
    }

    @Override
    public synchronized <T> void setParameter(CaptureRequest.Key<T> key, T value) {
        // A null key is ignored; a key the HAL rejects is logged instead of thrown.
        if (key == null) {
            return;
        }
        Logger.d(TAG, Logger.Domain.SET, "setParameter(" + key.getName() + "," + value + ")");
        try {
            captureRequest.set(key, value);
        } catch (IllegalArgumentException exception) {
            Logger.w(TAG, "[HAL unsupport]set parameter(" + key.getName() + ", " + value + ")"
                    + " IllegalArgumentException: " + exception.getMessage());
        }
    }

    protected void setPreviewFlowRecording(boolean isRecording) {

    }

    protected void setRecordingEndOfStreamState(byte state) {
        // The flag is sent in one immediate capture on the preview builder.
        previewFlow.setParameter(CaptureRequestKeys.RECORDING_END_OF_STREAM, state);

        if (previewFlow instanceof PreviewFlowImpl) {
            PreviewFlowImpl previewFlow = (PreviewFlowImpl) this.previewFlow;
            cameraService.capture(previewFlow.getRequestBuilder(), previewFlow.captureCallback);
        }

        // Ending the stream also removes the video target, then clears the flag with another
        // capture so later requests do not carry it.
        if (state == 1) {
            SurfaceWrapper videoSurface = cameraService.getVideoSurface();

            removeVideoSurfaceTarget(videoSurface);

            previewFlow.setParameter(CaptureRequestKeys.RECORDING_END_OF_STREAM, (byte) 0);
            previewFlow.capture(null);
        }
    }

    public void setTriggerMode(boolean isAutoTrigger) {
        this.isAutoTrigger = isAutoTrigger;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    @Override
    public void setVideoEncode(int encode) {
        LogFormatter.logWithValue("setVideoEncode ", encode, TAG);
        videoEncodeProcessor.setVideoEncode(encode);
    }

    public void setVideoFormat(int videoFormat) {
        this.videoFormat = videoFormat;
    }

    @Override
    public void setVideoFps(int fps) {
        LogFormatter.logWithValue("setVideoFps ", fps, TAG);
        currentFps = fps;
        // The 60 fps flag follows the fps, so updateCamcorderProfile writes 60 only for a 60 fps
        // choice.
        if (fps == FRAMERATE_60FPS) {
            isSet60FpsInSmoothRecording = true;
            Logger.d(TAG, SET_FPS60_LOG);
        } else {
            isSet60FpsInSmoothRecording = false;
        }

        // A profile set up ahead is updated now; otherwise the value applies when the profile is
        // built.
        if (camcorderProfile != null) {
            camcorderProfile.videoFrameRate = fps;
        }

        videoEncodeProcessor.setVideoFps(fps);
    }

    @Override
    public void setVideoSize(Size size, int videoFps, int encode, int bitRate) {
        Logger.d(TAG, "setVideoSize " + size + " videoFps = " + videoFps);
        // The encode processor works out the encode and bit rate and reports them through the
        // onUpdated listener.
        videoEncodeProcessor.setVideoSize(size, videoFps, encode, bitRate, isMain10);
    }

    public void setVideoTag(String videoTag) {
        if (recorder != null) {
            recorder.setVideoTag(videoTag);
        }
    }

    @Override
    public boolean start(CaptureParameter captureParameter) {
        // Start is accepted only from IDLE; any other state returns false.
        switch (recordState) {
            case IDLE:
                Logger.i(TAG, Logger.Domain.WKF, "start recording prepare");
                // Capture stays blocked for VIDEO_CAPTURE_INTERVAL_MS after a stop.
                if (!isCaptureAvailable) {
                    LogAndTextHelper.appendAndLog(new StringBuilder("not start recording isCaptureAvailable ="), isCaptureAvailable, TAG);
                    onRecordProcessFailed(REASON_PROCESS_ERROR);
                    return false;
                }

                if (!isAudioVerityOk()) {
                    onRecordProcessFailed(REASON_AUDIO_HOLDING);
                    releaseStartStopRecordLock();

                    return false;
                }

                // PRE_PROCESS tells the executor and a stop that a start is under way.
                recordState = RecordState.PRE_PROCESS;
                for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
                    callback.onCaptureProcessPrepare();
                }
                Logger.d(TAG, "onCaptureProcessPrepare");
                // Without pre-start the recorder is built now and prepared later in
                // startRecording.
                if (!needCreateVideoFlowAhead()) {
                    setupMediaRecorder();
                }

                Log log = Log.begin(TAG, Logger.Domain.WKF, "handlePreCapture in video capture");
                // A null parameter gets an empty CaptureParameter, so later steps can always add
                // values to it.
                this.captureParameter = (captureParameter == null) ? new CaptureParameter() : captureParameter;
                recorderParams = new RecorderParams();
                this.captureParameter.setRequestBuilder(this.previewFlow.getRequestBuilder());
                this.captureParameter.setExtraObject(recorderParams);
                // The pre-capture handlers end in onPreCaptureHandlersFinished or
                // onPreCaptureHandlerCancelled.
                handlePreCapture(this.preCaptureHandlers, this.captureParameter);
                log.end();
                return true;
            default:
                Logger.e(TAG, CURRENT_STATE_LOG + recordState + "can not execute start method");
                return false;
        }
    }

    protected void startRecording() {
        Log log = Log.begin(TAG, Logger.Domain.WKF, "startRecording");
        // Debug info from an earlier recording is cleared before this one starts.
        lastFrame = -1;
        debugInfo.clear();
        startRecordBeginTime = System.currentTimeMillis();
        // Deactivated flows fail the start and free the permit.
        if (!isFlowActive) {
            onRecordProcessFailed(REASON_PROCESS_ERROR);
            releaseStartStopRecordLock();

            return;
        }

        if (!isAudioVerityOk()) {
            onRecordProcessFailed(REASON_AUDIO_HOLDING);
            releaseStartStopRecordLock();

            return;
        }
        AppUtil.stopFmRadioPlay();
        VibrateUtil.setIsInRecording(true);
        RecordingStateUtil.setRecording(true);
        // Without pre-start, the recorder is prepared and the session reconfigured; recording
        // starts from the session callback.
        if (!needCreateVideoFlowAhead()) {
            try {
                handleCreateVideoFlowAhead();
            } catch (IllegalArgumentException e) {
                DebugLogger.logException(e, new StringBuilder("handleCreateVideoFlowAhead Exception"), TAG);
                onRecordProcessFailed(REASON_PROCESS_ERROR);
                releaseStartStopRecordLock();
            }
        } else {
            // A recorder prepared ahead gets the current rotation on the preview request first.
            int jpegRotation = CameraUtil.getJpegRotation(orientation,
                    cameraService.getCameraCharacteristics());
            previewFlow.setParameter(CaptureRequest.JPEG_ORIENTATION,
                    jpegRotation);
            previewFlow.capture(null);
            Logger.d(TAG, "startRecording setJPEG_ORIENTATION = " + jpegRotation);
            // Re-prepares only when encode, fps, rotation, location or interval changed.
            updateRecorderParamsIfChanged(
                    currentEncode, currentBitRate, currentFps, jpegRotation, currentLocation);
            if (!isPreStartSuccess) {
                onRecordProcessFailed(startFailedType);
                releaseStartStopRecordLock();
                return;
            }

            // With buffers ready recording starts now; otherwise prepareVideoSurface starts it
            // from onSurfacePrepared.
            if (isVideoSurfacePrepared()) {
                configureOrPrepareSuccess();
            } else {
                prepareVideoSurface();
            }

        }

        // Reports how long this thread spent starting; the recorder may still be waiting for a
        // callback.
        CameraDftReporter.reportStartOrStopRecordingTimeoutEvent(currentMode,
                System.currentTimeMillis() - startRecordBeginTime, "start");
        log.end();
    }

    @Override
    public boolean stop() {
        Logger.d(TAG, "video flow stop");
        Logger.dmem(TAG, "video flow stop");
        // Pending resume and delayed start are removed first so neither runs after this stop.
        removeMessagesAndCallbackWhenStop();
        boolean needCapture = false;
        try {
            acquireStartStopRecordLock();
            // Recording or paused states stop the recorder; PRE_PROCESS only cancels the pending
            // pre-capture handlers.
            switch (recordState) {
                case RECORDING:
                case PAUSED:
                    stopRecording();
                    needCapture = true;
                    break;
                case PRE_PROCESS:
                    cancelWaitingPreCapture();
                    break;
                default:
                    Logger
                            .e(TAG, CURRENT_STATE_LOG + recordState + "can not execute stop method");
                    break;
            }
        } catch (InterruptedException e) {
            Logger.e(TAG, CameraUtil.getExceptionMessage(e));
        } finally {
            // A recorder built at start is released after a stop; one prepared ahead stays for
            // reuse.
            if (!needCreateVideoFlowAhead() && needCapture) {
                releaseMediaEncoder();
            }
            releaseStartStopRecordLock();
        }

        // 104857600 bytes is 100 * 1024 * 1024; at or below it the state callbacks get info code
        // -10.
        if (context != null && StorageUtil.getStorageSpace(context) <= 104857600L) {
            Logger.i(TAG, "Storage is insufficient");
            for (RecordStateCallback callback : recordStateCallbacks) {
                callback.onHandleInfo(-10, 0);
            }
        }
        // True only when a recording or paused session was stopped.
        return needCapture;
    }

    protected void stopRecording() {
        Log log = Log.begin(TAG, "stopRecording");
        // Records the start time for the stop timeout report.
        stopRecordBeginTime = System.currentTimeMillis();
        stopRecordingPreProcess();
        stopRecordingComplete();
        CameraDftReporter.reportStartOrStopRecordingTimeoutEvent(currentMode,
                System.currentTimeMillis() - stopRecordBeginTime, "stop");
        log.end();
    }

    protected void stopRecordingComplete() {
        boolean isNeedWaitCameraReady = false;
        Log log = Log.begin(TAG, Logger.Domain.WKF, "HwRecorder.stopRecording");

        if (recorder != null) {
            // With no recorder, isStopSuccess keeps its previous value.
            isStopSuccess = recorder.stopRecording();
        }

        VibrateUtil.setIsInRecording(false);
        RecordingStateUtil.setRecording(false);
        for (RecordStateCallback callback : recordStateCallbacks) {
            callback.onStopped();
        }

        // A recorder built at start waits for the session to drop its surface, unless the camera
        // is closing.
        if (!isInHandingCloseCamera && !needCreateVideoFlowAhead()) {
            isNeedWaitCameraReady = true;
            waitSessionConfigDone();
        }

        if (!needCreateVideoFlowAhead()) {
            setPreviewFlowRecording(false);
        }

        handleTahProductSessionConfigDone(isNeedWaitCameraReady);
        // IDLE is set before postStopRecording, so a new start can be accepted while handlers run.
        recordState = RecordState.IDLE;

        postStopRecording();
        // Capture becomes available again after VIDEO_CAPTURE_INTERVAL_MS.
        handler.sendEmptyMessageDelayed(DELAY_RESTART, VIDEO_CAPTURE_INTERVAL_MS);

        log.end();
    }

    protected void stopRecordingPreProcess() {
        // Blocks start and snapshots until DELAY_RESTART.
        isCaptureAvailable = false;
        SurfaceWrapper videoSurface = cameraService.getVideoSurface();
        if (isRemoveVideoSurfaceWhenStopRecording()) {
            if (CameraUtil.isRecordingEndOfStreamSupported()) {
                setRecordingEndOfStreamState((byte) 1);
            } else {
                removeVideoSurfaceTarget(videoSurface);
            }
        }
        if (needCreateVideoFlowAhead()) {
            setPreviewFlowRecording(false);
        }
        // Total recorded ms, for example 5000 before a pause plus 3000 now gives "8000".
        long recordingTime = recorderDuration + calRecordDuration();
        if (captureParameter != null) {
            captureParameter.addParameter("recordingTime", String.valueOf(recordingTime));
        }
        for (Mode.CaptureFlow.CaptureProcessCallback callback : captureProcessCallbacks) {
            callback.onCaptureProcessCompleted(captureParameter, totalCaptureResult);
        }
        Logger.d(TAG, "onCaptureProcessCompleted");
        // A recorder built at start has its surface removed; waitSessionConfigDone reconfigures
        // the session later.
        if (!needCreateVideoFlowAhead()) {
            cameraService.preChangeSurface();
            cameraService.removeSurfaceWraps(Collections.singletonList(videoSurface));
        }

        for (RecordStateCallback callback : recordStateCallbacks) {
            // Pre-stop callbacks run after the targets are removed and before the recorder stops.
            callback.onPreStop();
        }
    }

    protected void stopWhenCloseCamera() {
        // Stop runs first; a recorder prepared ahead also has its surface removed.
        stop();
        if (this.needCreateVideoFlowAhead()) {
            SurfaceWrapper videoSurface = cameraService.getVideoSurface();
            if (videoSurface != null) {
                cameraService.removeSurfaceWraps(Collections.singletonList(videoSurface));
            }
            // A super slow motion file is deleted because postStopRecording does not save it when
            // the camera closes.
            if (isSuperSlowMotionMode()) {
                if (recorder != null && recorder.getVideoFileName() != null) {
                    FileUtil.deleteFile(recorder.getVideoFileName());
                }
            }
        }
    }

    @Override
    public synchronized boolean takePicture(@NonNull VideoSnapshotThumbnailListener listener) {
        // Snapshots are only possible while recording or paused; otherwise the listener gets
        // onFailed.
        if (recordState != RecordState.RECORDING && recordState != RecordState.PAUSED) {
            Logger.i(TAG, "takePicture. failed, recordState:" + recordState);
            listener.onFailed();
            return false;
        }

        Logger.d(TAG, "take picture in recording begin");
        CameraPerformanceRecorder.onCaptureAction();
        setParameter(CaptureRequestKeys.CAPTURE_TIME_INFO, CameraPerformanceRecorder.getCaptureTimeInfo());
        // With an image reader the listener gets the image; otherwise it is kept for the thumbnail
        // callback.
        if (cameraService.getCaptureImageReader() != null) {
            cameraService.getCaptureImageReader()
                    .setOnImageAvailableListener(listener, BaseFlow.getCaptureCallbackHandler());
        } else {
            videoSnapshotThumbnailListener = listener;
        }
        int jpegRotation =
                CameraUtil.getJpegRotation(orientation, cameraService.getCameraCharacteristics());
        // Rotation comes from the current orientation, which may be frozen.
        captureRequest.set(CaptureRequest.JPEG_ORIENTATION, jpegRotation);
        if (CameraUtil.isFrontCamera(cameraService.getCameraCharacteristics())
                && CameraUtil.isSupportVideoFrontMirror()) {
            captureRequest.set(CaptureRequestKeys.FRONT_MIRROR, CameraUtil.readPhotoMirrorValue(context));
        }
        LayeredTestHook.handleRequest(captureRequest,
                CaptureRequestCommand.CaptureRequestFlag.VideoFlowTakePicture);
        int result = cameraService.capture(captureRequest, null);
        Logger.d(TAG, "take picture in recording end");
        for (RecordStateCallback callback : recordStateCallbacks) {
            callback.onCaptureWhenRecording();
        }
        // -1 from capture means failure.
        return result != -1;
    }

    @Override
    public void unfreezeOrientation() {
        Logger.d(TAG, Logger.Domain.WKF, "unfreezeOrientation orientation=" + orientation);
        // Unfreezing replays the sticky orientation only when the flow is active.
        if (isOrientationFreezed) {
            isOrientationFreezed = false;
            if (isFlowActive) {
                // The last sticky OrientationChanged event (upright before any) is replayed so the rotation catches up
                // after the freeze.
                onOrientationChanged(RotationUtil.getStickerOrientationEvent(bus));
            }
        }
    }

    protected void waitSessionConfigDone() {
        Log log = Log.begin(TAG, "waitSessionConfigDone");
        // Closed before the change so block() waits for this reconfigure.
        waitSessionConfigCondition.close();

        HnCallback.HnCaptureSessionStateCallback callback =
                new HnCallback.HnCaptureSessionStateCallback() {
                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                        Logger.d(TAG, "apply surface changed fail");
                        waitSessionConfigCondition.open();
                    }

                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        Logger.d(TAG, "apply surface changed success");
                        waitSessionConfigCondition.open();
                        if (FoldCollaborationManager.isEnteredCollaborationMode()) {
                            cameraService.collaborateSurface(null);
                        }
                    }

                    @Override
                    public void onCanceled() {
                        Logger.d(TAG, "apply surface changed cancel");
                        waitSessionConfigCondition.open();
                    }
                };
        SurfacesChangeParams changeParams = new SurfacesChangeParams();
        changeParams.setReconfigureSession(true);
        changeParams.setCallback(callback);
        changeParams.setStartPreview(false);
        changeParams.setCollaborationMode(FoldCollaborationManager.isEnteredCollaborationMode());
        changeParams.setSwitchingCamera(false);
        changeParams.setStartPreviewType(StartPreviewInterface.StartPreviewType.ALGORITHM);
        this.startPreviewInterface.applySurfacesChange(changeParams);
        Logger.i(TAG, "Main Thread is blocked");
        // Blocks the calling thread until configured, failed, or canceled, or until
        // handleCloseCamera opens the condition.
        waitSessionConfigCondition.block();
        log.end();
    }

    public enum RecordState {
        IDLE, PRE_PROCESS, RECORDING, PAUSED
    }

    /**
     * Runs the post-capture handlers in order on a separate thread, then reports completion to the
     * callbacks.
     */
    public static class PostStopRecorderThread extends Thread {

        final CaptureData captureData;

        final List<Mode.CaptureFlow.PostCaptureHandler> postHandlers;

        final List<Mode.CaptureFlow.CaptureProcessCallback> callbacks;

        public PostStopRecorderThread(CaptureData captureData,
                                      List<Mode.CaptureFlow.PostCaptureHandler> postHandlers,
                                      List<Mode.CaptureFlow.CaptureProcessCallback> callbacks) {
            this.captureData = captureData;
            this.postHandlers = postHandlers;
            this.callbacks = callbacks;
        }

        private void handlePostCaptureIner(final int index, CaptureData captureData) {
            // Each handler's done() calls the next index; for example with two handlers, index 0
            // then 1, and index 2 reports completion.
            if (index < postHandlers.size()) {
                postHandlers
                        .get(index)
                        .handle(
                                captureData,
                                new Promise() {

                                    @Override
                                    public void cancel() {
                                        // handle finished
                                        for (Mode.CaptureFlow.CaptureProcessCallback callback : callbacks) {
                                            callback.onCapturePostProcessCanceled();
                                        }
                                        Logger.w(
                                                TAG,
                                                getClass().getSimpleName() + " cancel to handle postCapture");
                                    }

                                    @Override
                                    public void done() {
                                        // Continues on whichever thread the handler calls done()
                                        // from.
                                        handlePostCaptureIner(index + 1, captureData);
                                    }
                                });
            } else {
                // handle finished
                for (Mode.CaptureFlow.CaptureProcessCallback callback : callbacks) {
                    callback.onCapturePostProcessCompleted();
                }
            }
        }

        @Override
        public void run() {
            try {
                // Starts at index 0; an exception only logs, so callbacks may not hear of
                // completion.
                handlePostCaptureIner(0, captureData);
            } catch (Exception e) {
                Logger.e(
                        TAG,
                        Logger.Domain.WKF,
                        "handle post capture exception." + System.lineSeparator()
                                + CameraUtil.getExceptionMessage(e));
            }
        }
    }
}
