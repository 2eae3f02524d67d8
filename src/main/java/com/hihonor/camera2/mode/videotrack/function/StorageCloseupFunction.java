/*
 * Saves the closeup video that is recorded alongside the main track video. On attach it registers
 * on the bus for GPS updates and, when the mode's capture flow is a TrackVideoFlow, adds two
 * handlers to that flow. The pre-capture handler picks a temporary output file and limits on size
 * and duration, then hands them to the flow's closeup encoder. The post-capture handler builds
 * MediaStore values for the finished file and passes them to MediaSaveManager. Location, start
 * time and storage path are shared fields, so a recording's prepare step must run before its store
 * step.
 */
package com.hihonor.camera2.mode.videotrack.function;

import android.content.ContentValues;
import android.location.Location;
import android.media.CamcorderProfile;
import android.provider.MediaStore.Images;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.MediaRecorderParameter;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.platform.Bus;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.StorageExecutor;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.OneTakeVideoStateService;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.mode.videotrack.flow.TrackVideoFlow;
import com.hihonor.camera2.storageservice.MediaSaveManager;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.MediaNameUtil;

import java.io.FileDescriptor;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import videostore.VideoStoreInfo;

import recordlimit.RecordDurationUtil;
import recordlimit.RecordSizeUtil;

/**
 *  特写视频存储Function
 *
 */
public class StorageCloseupFunction extends FunctionBase {
    private static final String TAG = "StorageCloseupFunction";

    /**
     * Latest location from the sticky GPS event; it goes into the recorder parameters and, when
     * valid, into the saved latitude and longitude.
     */
    private Location currentLocation;

    private Bus bus;

    private PlatformService platformService;

    private StorageService storageService;

    private ActivityLifeCycleService activityLifeCycleService;

    private OneTakeVideoStateService oneTakeVideoStateService;

    /**
     * Temporary recording path: storage directory, generated name, "_s", extension and ".tmp"; set
     * by prepareFileInformation.
     */
    private String outFile;

    /**
     * Preferred storage directory; set while preparing, and again while storing if no path
     * customizer supplies a path.
     */
    private String outFileStoragePath;

    private FileDescriptor outFd;

    /**
     * Millisecond timestamp taken in prepareFileInformation and later written to the
     * start_recording_time column.
     */
    private long startRecordingTime;

    /**
     * Passed to MediaNameUtil.createVideoName for both the temporary name and the stored name;
     * nothing in this class changes it from 0.
     */
    private int videoMode = 0;

    /**
     * Rank 25 handler that stores the finished closeup video; it is added through the flow's
     * closeup-specific post-capture list, not the general one.
     */
    private Mode.CaptureFlow.PostCaptureHandler storePostCaptureHandler = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureData captureData, @NonNull Promise promise) {
            storeVideoOnPostCaptureHandler(captureData, promise);
        }

        @Override
        public int getRank() {
            return 25;
        }
    };

    /**
     * Rank 80 handler, before each recording, that prepares the closeup file the flow records to.
     * The promise is completed or cancelled depending on the result.
     */
    private Mode.CaptureFlow.PreCaptureHandler preparePreCaptureHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter captureParameter, @NonNull Promise promise) {
            processHandle(promise, env.getMode());
        }

        @Override
        public int getRank() {
            return 80;
        }
    };

    /**
     * Sticky, so registering in attach delivers the last known location at once instead of waiting
     * for the next change.
     */
    @Subscribe(sticky = true)
    public void onGpsLocationChanged(@NonNull GlobalChangeEvent.GpsLocationChanged event) {
        currentLocation = event.getLocation();
    }

    /**
     * super.attach must run first so that env is set before the bus and services are read from it.
     * Handlers are added only for a TrackVideoFlow; with any other flow, this function neither
     * prepares nor stores anything.
     */
    @Override
    public void attach(@NonNull FunctionEnvironmentInterface env) {
        super.attach(env);
        this.bus = env.getBus();
        this.bus.register(this);

        this.platformService = env.getPlatformService();
        this.storageService = platformService.getService(StorageService.class);
        this.activityLifeCycleService = platformService.getService(ActivityLifeCycleService.class);
        this.oneTakeVideoStateService = platformService.getService(OneTakeVideoStateService.class);

        Mode.CaptureFlow captureFlow = this.env.getMode().getCaptureFlow();
        if (captureFlow instanceof TrackVideoFlow) {
            TrackVideoFlow videoFlow = (TrackVideoFlow) captureFlow;
            videoFlow.addPostCaptureHandlerForCloseup(storePostCaptureHandler);
            videoFlow.addPreCaptureHandler(preparePreCaptureHandler);
        }
    }

    /**
     * Mirrors attach, unregistering from the bus and removing both handlers from the same kind of
     * flow.
     */
    @Override
    public void detach(boolean isModeChange) {
        super.detach(isModeChange);
        this.bus.unregister(this);
        Mode.CaptureFlow captureFlow = this.env.getMode().getCaptureFlow();
        if (captureFlow instanceof TrackVideoFlow) {
            TrackVideoFlow videoFlow = (TrackVideoFlow) captureFlow;
            videoFlow.removePostCaptureHandlerForCloseup(storePostCaptureHandler);
            videoFlow.removePreCaptureHandler(preparePreCaptureHandler);
        }
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.VIDEO_CLOSEUP_STORAGE;
    }

    /**
     * Offered only when the camera characteristics support video track mode.
     */
    @Override
    public boolean isAvailable(@NonNull FunctionEnvironmentInterface environment) {
        return CameraUtil.isVideoTrackModeSupported(environment.getCharacteristics());
    }

    /**
     * 获取视频内容
     *
     * @param captureData captureData
     * @return ContentValues
     */
    private ContentValues constructVideoValues(CaptureData captureData) {
        // Fills store info from the capture's profile, orientation and timestamp plus the last
        // location. The path then comes from the storage service's customizer if it gives one,
        // otherwise from the preferred directory joined with the generated file name.
        VideoStoreInfo videoStoreInfo = new VideoStoreInfo();
        // 设置数据类型
        videoStoreInfo.setProfile(captureData.getProfile());
        // 设置方向
        videoStoreInfo.setOrientation(captureData.getOrientation());
        // 设置扩展名
        videoStoreInfo.setFileExt(MediaNameUtil.convertOutputFormatToFileExt(captureData.getProfile().fileFormat));
        // 设置创建时间
        videoStoreInfo.setFileNameTime(captureData.getFileNameTime());
        // 设置经纬度
        videoStoreInfo.setLocation(currentLocation);

        // 设置文件名
        videoStoreInfo.setName(MediaNameUtil.createVideoName(videoStoreInfo.getDateTaken(), videoMode));
        // Appends "_s" and the file extension to the title, the same closeup suffix that
        // prepareFileInformation uses for the temporary file.
        videoStoreInfo.setTitle(videoStoreInfo.getTitle() + "_s" + videoStoreInfo.getFileExt());
        // 设置文件路径
        int defaultValue = RecordSizeUtil.defaultValue;
        String path = null;
        if (storageService != null) {
            StorageService.VideoStorePathCustomizer pathCustomizer = storageService.getPathCustomizer();
            if (pathCustomizer != null) {
                path = pathCustomizer.getVideoStorePath();
            }
        }
        // This fallback also overwrites outFileStoragePath, the field the prepare step writes.
        if (path == null) {
            outFileStoragePath = ((StorageExecutor) storageService).getCameraPreferStoragePath();
            path = outFileStoragePath + videoStoreInfo.getFileName();
        }

        videoStoreInfo.setPath(path);
        Logger.d(TAG, "stop recording,path is " + videoStoreInfo.getPath());
        // The overload below turns the assembled info into MediaStore columns.
        return constructVideoValues(videoStoreInfo);
    }

    /**
     * 构造视频详细信息
     *
     * @param videoStoreInfo videoStoreInfo
     * @return ContentValues
     */
    private ContentValues constructVideoValues(VideoStoreInfo videoStoreInfo) {
        // Initial capacity 10 covers the usual columns. DATE_MODIFIED is DATE_TAKEN divided by
        // 1000, turning milliseconds into seconds; for example, 5,000 ms gives 5.
        ContentValues values = new ContentValues(10);
        values.put(Images.Media.TITLE, videoStoreInfo.getTitle());
        values.put(Images.Media.DISPLAY_NAME, videoStoreInfo.getFileName());
        values.put(Images.Media.DATE_TAKEN, videoStoreInfo.getDateTaken());
        values.put(Images.Media.DATE_MODIFIED, videoStoreInfo.getDateTaken() / 1000L);

        // Only 0 and 180 count as the unswapped case; every other value, not just 90 and 270,
        // takes the other branch.
        int orientation = videoStoreInfo.getOrientation();
        int videoWidth;
        int videoHeight;
        // 方形全屏折叠设备上宽高与方向的对应关系相反
        if (CustomConfigurationUtil.isFoldProdSquareFullDisp()) {
            if (orientation == 0 || orientation == 180) {
                videoHeight = videoStoreInfo.getProfile().videoFrameWidth;
                videoWidth = videoStoreInfo.getProfile().videoFrameHeight;
            } else {
                videoHeight = videoStoreInfo.getProfile().videoFrameHeight;
                videoWidth = videoStoreInfo.getProfile().videoFrameWidth;
            }
        } else {
            if (orientation == 0 || orientation == 180) {
                videoHeight = videoStoreInfo.getProfile().videoFrameHeight;
                videoWidth = videoStoreInfo.getProfile().videoFrameWidth;
            } else {
                videoHeight = videoStoreInfo.getProfile().videoFrameWidth;
                videoWidth = videoStoreInfo.getProfile().videoFrameHeight;
            }
        }
        // Example on a regular device: a 1920x1080 profile is stored as "1920x1080" at orientation
        // 0 and as "1080x1920" at 90. A square-display fold device gives the reverse of each.
        values.put(Images.Media.RESOLUTION, videoWidth + "x" + videoHeight);
        values.put(Images.Media.MIME_TYPE,
                MediaNameUtil.convertOutputFormatToMimeType(videoStoreInfo.getFileExt()));
        values.put(Images.Media.DATA, videoStoreInfo.getPath());
        // Latitude and longitude are added only for a location that AppUtil does not mark invalid;
        // otherwise both columns are left out.
        if (!AppUtil.isLocationInvalid(videoStoreInfo.getLocation())) {
            values.put(Images.Media.LATITUDE, videoStoreInfo.getLocation().getLatitude());
            values.put(Images.Media.LONGITUDE, videoStoreInfo.getLocation().getLongitude());
        }

        // Start time from the most recent prepare step, or 0 if none has run since this instance
        // was created.
        values.put("start_recording_time", startRecordingTime);
        Logger.i(TAG, "closeup constructVideoValues:" + values);
        return values;
    }

    /**
     * 创建文件信息
     *
     * @param profile profile
     */
    private void prepareFileInformation(CamcorderProfile profile) {
        // Records the start time, then checks that the preferred directory exists or can be made.
        // On failure it logs and returns, leaving outFile and outFileStoragePath as they were.
        String fileExtension = MediaNameUtil.convertOutputFormatToFileExt(profile.fileFormat);
        // 获取录制的时间戳
        long now = System.currentTimeMillis();
        Logger.d(TAG, "prepareFileInformation: " + now);
        // Taken before the directory check, so the start time is updated even when the directory
        // is unavailable.
        startRecordingTime = now;
        String path = ((StorageExecutor) storageService).getCameraPreferStoragePath();
        if (!FileUtil.makeAndCheckDirectory(path)) {
            Logger.e(TAG, String.format(Locale.ENGLISH, "writeFile directory isnot available path : %s", path));
            return;
        }
        outFileStoragePath = path;
        String fileName = (MediaNameUtil.createVideoName(now, videoMode)) + "_s" + fileExtension;
        // Example: directory D, name N and extension E give D + N + "_s" + E + ".tmp".
        outFile = outFileStoragePath + fileName + ".tmp";
        Logger.d(TAG, "video outFile is " + outFile);
    }

    /**
     * 准备工作
     *
     * @param mode mode类
     * @return true:成功 false:失败
     */
    private synchronized boolean prepareMediaRecorder(Mode mode) {
        // Synchronized, so two prepares never interleave their writes to the shared fields. It
        // returns false, which cancels the pre-capture promise, when the flow has no profile, the
        // preferred path is null, the size limit is not positive or the activity is paused;
        // otherwise it hands the parameters to the closeup encoder and returns true.
        Logger.i(TAG, "closeup prepareMediaRecorder");
        CamcorderProfile camcorderProfile = null;
        Mode.CaptureFlow captureFlow = mode.getCaptureFlow();
        // 获取视频流model
        if (captureFlow instanceof TrackVideoFlow) {
            VideoFlow videoFlow = (VideoFlow) captureFlow;
            camcorderProfile = videoFlow.getProfile();
        }
        if (camcorderProfile == null) {
            return false;
        }
        prepareFileInformation(camcorderProfile);
        Logger.d(TAG, "resolution is: " + camcorderProfile.videoFrameHeight
                + "*" + camcorderProfile.videoFrameWidth);
        String cameraPreferStoragePath = ((StorageExecutor) storageService).getCameraPreferStoragePath();
        if (cameraPreferStoragePath == null) {
            Logger.w(TAG, "getCameraPreferStoragePath return null");
            return false;
        }
        // The size limit comes from the profile and the storage service; a zero or negative limit
        // stops the prepare.
        long maxSize = RecordSizeUtil.getMaxFileSize(camcorderProfile, storageService, env.getContext());
        if (maxSize <= 0) {
            return false;
        }
        // The default duration limit comes from an integer resource; RecordDurationUtil combines
        // it with the profile and the size limit.
        int defaultRecordLimitationMs = env.getContext()
                    .getResources().getInteger(2131361952);
        int maxVideoRecordingDuration = RecordDurationUtil
                .getMaxDuration(camcorderProfile, maxSize, env.getContext(),
                        defaultRecordLimitationMs);
        Logger.d(TAG, "set maxFile size :" + maxSize + "set maxVideoRecordingDuration : "
                + maxVideoRecordingDuration);
        // True when the preferred path equals the internal storage path; it is passed on as the
        // save-internal flag.
        boolean storedInternal = cameraPreferStoragePath.equals(
                ((StorageExecutor) storageService).getCameraInternalStoragePath());

        MediaRecorderParameter mediaRecorderParameter = new MediaRecorderParameter();
        mediaRecorderParameter.setOutFileDescriptor(outFd);
        mediaRecorderParameter.setOutFile(outFile);
        mediaRecorderParameter.setMaxSize(maxSize);
        mediaRecorderParameter.setMaxDuration(maxVideoRecordingDuration);
        mediaRecorderParameter.setSaveInternal(storedInternal);
        mediaRecorderParameter.setLocation(currentLocation);

        // Checked after every parameter is built but before the encoder is touched, so while the
        // activity is paused the encoder is never prepared.
        if (activityLifeCycleService.isActivityPaused()) {
            Logger.w(TAG, "prepareMediaRecorder activity paused");
            return false;
        }
        if (captureFlow instanceof TrackVideoFlow) {
            TrackVideoFlow videoFlow = (TrackVideoFlow) captureFlow;
            videoFlow.prepareCloseUpEncoder(mediaRecorderParameter);
        }
        return true;
    }

    /**
     * 准备录制, 成功则完成promise, 否则取消
     *
     * @param promise promise
     * @param mode mode
     */
    private void processHandle(Promise promise, Mode mode) {
        // A null promise is tolerated: preparation still runs, and only a log line notes the case.
        boolean successForOutputUri = prepareMediaRecorder(mode);
        if (successForOutputUri && promise != null) {
            promise.done();
        } else if (promise != null) {
            promise.cancel();
        } else {
            Logger.d(TAG, "processHandle: Ignore this case.");
        }
    }

    /**
     * 保存视频
     *
     * @param captureData captureData
     * @param promise promise
     */
    private void storeVideoOnPostCaptureHandler(@NonNull CaptureData captureData, @NonNull Promise promise) {
        Logger.i(TAG, "closeup storeVideoOnPostCaptureHandler");
        // Built at store time from the shared location and start time. storeVideo receives the
        // capture's own path, while the values carry the computed DATA path.
        ContentValues values = constructVideoValues(captureData);
        Logger.i(TAG, "StorageService closeup datetaken: " + values.getAsLong(Images.Media.DATE_TAKEN));
        MediaSaveManager.instance().storeVideo(
                captureData.getPath(),
                values,
                captureData.getDuration());
        // Completed once storeVideo returns, whatever it did, so this handler never cancels the
        // post-capture chain.
        promise.done();
    }
}
