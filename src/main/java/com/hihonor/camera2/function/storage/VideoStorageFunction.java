/*
 * Prepares and stores the recordings of the video capture flow it attaches to. On attach it
 * registers a pre-capture handler that fills the request's recorder parameters with a profile, a
 * ".tmp" output file, and size and duration limits, cancelling the capture when any of these is
 * missing. It also registers a post-capture handler that moves the finished file into the media
 * store. The start time and the GPS location from the event bus carry over from the first handler
 * to the second, and the start time is reset once a recording is stored. A static set of
 * name-and-mode keys lets a storage configured for named modes keep a type-registered storage of
 * the same name out of those modes.
 */
package com.hihonor.camera2.function.storage;

import android.content.ContentValues;
import android.location.Location;
import android.media.CamcorderProfile;
import android.provider.MediaStore.Video;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.internal.BaseMultiFlow;
import com.hihonor.camera2.api.internal.VideoFlow;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.platform.service.ThumbnailService;
import com.hihonor.camera2.api.plugin.configuration.FunctionConfiguration;
import com.hihonor.camera2.api.plugin.core.CaptureData;
import com.hihonor.camera2.api.plugin.core.CaptureParameter;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.plugin.core.Promise;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.event.GlobalChangeEvent;
import com.hihonor.camera2.function.resolution.uiservice.VideoResolutionFunction;
import com.hihonor.camera2.functionbase.FunctionBase;
import com.hihonor.camera2.functionbase.OnUriGeneratedCallback;
import com.hihonor.camera2.storageservice.MediaSaveManager;
import com.hihonor.camera2.storageservice.RecorderParams;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.FileUtil;
import com.hihonor.camera2.utils.MediaNameUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.Util;

import org.greenrobot.eventbus.Subscribe;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cameraid.CameraIdProvider;
import recordlimit.RecordDurationUtil;
import recordlimit.RecordSizeUtil;

/**
 * Video storage of the video modes (video mode 0 normal, 1 slow motion, 2 super slow motion, which
 * names the file): before a recording starts, the profile, the output file in the preferred storage
 * path and its size and duration limits go to the recorder parameters the flow starts its recorder
 * with; after it stops, the file goes into the media store under its video name.
 */
public class VideoStorageFunction extends FunctionBase {
    private static final String TAG = "StorageVideoExtension";

    private static final int PREPARE_RANK = 80;

    private static final int STORE_RANK = 25;

    /**
     * The modes each video storage name is registered for by mode name; there the storage
     * registered by mode type under the same name stays out, so one storage records a mode.
     */
    private static final Set<String> NAMED_MODES = ConcurrentHashMap.newKeySet();

    private final int videoMode;

    protected StorageService storageService;

    private Location currentLocation;

    private Mode.CaptureFlow attachedFlow;

    /**
     * Millisecond time of the last prepared recording, used for its file name and date taken; zero
     * after a recording is stored, which makes storeVideo fall back to the current time.
     */
    private long startRecordingTime;

    /**
     * Both handlers are held in fields so that detach can remove the same instances that attach
     * added.
     */
    private final Mode.CaptureFlow.PreCaptureHandler prepareHandler = new Mode.CaptureFlow.PreCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureParameter request, @NonNull Promise promise) {
            if (prepareRecording(request)) {
                promise.done();
            } else {
                promise.cancel();
            }
        }

        @Override
        public int getRank() {
            return PREPARE_RANK;
        }
    };

    private final Mode.CaptureFlow.PostCaptureHandler storeHandler = new Mode.CaptureFlow.PostCaptureHandler() {
        @Override
        public void handle(@NonNull CaptureData captureData, @NonNull Promise promise) {
            onVideoRecorded(captureData);
            promise.done();
        }

        @Override
        public int getRank() {
            return STORE_RANK;
        }
    };

    public VideoStorageFunction(FunctionConfiguration configuration, int videoMode) {
        super(null, configuration);
        this.videoMode = videoMode;
        // Each named mode is recorded as "name|mode", e.g. a storage named V listing mode M adds
        // "V|M"; attach of a same-named storage with no named modes checks this key.
        String[] modeNames = configuration.getSpecificSupportedMode();
        if (modeNames != null) {
            for (String modeName : modeNames) {
                NAMED_MODES.add(configuration.getName() + "|" + modeName);
            }
        }
    }

    /**
     * Sticky, so registering in attach at once delivers the last posted location, which later
     * fills the recorder parameters and the media row's latitude and longitude.
     */
    @Subscribe(sticky = true)
    public void onGpsLocationChanged(@NonNull GlobalChangeEvent.GpsLocationChanged event) {
        currentLocation = event.getLocation();
    }

    @Override
    public void attach(@NonNull Mode mode) {
        super.attach(mode);
        // A storage registered by mode type skips attaching when one with its name lists this
        // mode; it then registers nothing, so attachedFlow stays null and detach has nothing to
        // undo.
        if (functionConfiguration.getSpecificSupportedMode() == null
                && NAMED_MODES.contains(functionConfiguration.getName() + "|" + mode.getModeName())) {
            Logger.d(TAG, "the storage named for " + mode.getModeName() + " records it");
            return;
        }
        storageService = platformService == null ? null : platformService.getService(StorageService.class);
        if (bus != null) {
            bus.register(this);
        }
        attachedFlow = mode.getCaptureFlow();
        attachedFlow.addPreCaptureHandler(prepareHandler);
        attachedFlow.addPostCaptureHandler(storeHandler);
    }

    @Override
    public void detach() {
        if (attachedFlow != null) {
            attachedFlow.removePreCaptureHandler(prepareHandler);
            attachedFlow.removePostCaptureHandler(storeHandler);
            attachedFlow = null;
            if (bus != null) {
                bus.unregister(this);
            }
        }
        super.detach();
    }

    /**
     * The file name of a recording started at that time, with the extension of its output format.
     */
    private String getVideoFileName(long time, CamcorderProfile profile) {
        // storeVideo passes startRecordingTime, the time prepareRecording used, so the display
        // name matches the name the output file was given.
        return MediaNameUtil.createVideoName(time, videoMode)
                + MediaNameUtil.convertOutputFormatToFileExt(profile.fileFormat);
    }

    private String getCustomizedPath() {
        StorageService.VideoStorePathCustomizer customizer =
                storageService == null ? null : storageService.getPathCustomizer();
        return customizer == null ? null : customizer.getVideoStorePath();
    }

    /**
     * Fails without a profile, a storage path, room to record, or while the activity is paused.
     */
    private boolean prepareRecording(CaptureParameter parameter) {
        // The request may carry RecorderParams as its extra object; multi-camera flows that carry
        // none get a fresh one attached here.
        Object extra = parameter.getExtraObject();
        RecorderParams recorderParams = extra instanceof RecorderParams ? (RecorderParams) extra : null;
        if (recorderParams == null && attachedFlow instanceof BaseMultiFlow) {
            // the multi-camera flows' encoder takes its file from the capture parameter the one-take state keeps
            recorderParams = new RecorderParams();
            parameter.setExtraObject(recorderParams);
        }
        // Profile precedence: the flow's own profile if it is a VideoFlow, replaced by one already
        // in the recorder parameters, and, only when parameters exist and both are null, the
        // resolution picked in the UI.
        CamcorderProfile profile = attachedFlow instanceof VideoFlow ? ((VideoFlow) attachedFlow).getProfile() : null;
        if (recorderParams != null && recorderParams.getProfile() != null) {
            profile = recorderParams.getProfile();
        }
        if (profile == null && recorderParams != null) {
            profile = getPickedProfile();
        }
        String storagePath = storageService == null ? null : storageService.getCameraPreferStoragePath();
        if (profile == null || storagePath == null || !FileUtil.makeAndCheckDirectory(storagePath)) {
            Logger.e(TAG, "prepareRecording: no profile or storage path");
            return false;
        }
        long maxSize = RecordSizeUtil.getMaxFileSize(profile, storageService, context);
        // A limit of zero or below means the storage has no room, so the capture is cancelled
        // instead of started.
        if (maxSize <= 0) {
            Logger.w(TAG, "prepareRecording: no room to record");
            return false;
        }
        ActivityLifeCycleService lifeCycleService = platformService.getService(ActivityLifeCycleService.class);
        if (lifeCycleService != null && lifeCycleService.isActivityPaused()) {
            Logger.w(TAG, "prepareRecording: activity paused");
            return false;
        }
        // Taken only after every check passes, so a failed prepare leaves the previous value in
        // place.
        startRecordingTime = System.currentTimeMillis();
        String customizedPath = getCustomizedPath();
        // The preferred path is joined to the file name with no separator added, e.g. "/dcim/" and
        // "V.mp4" give "/dcim/V.mp4.tmp"; storeVideo strips the ".tmp" again.
        String outFile = (customizedPath != null ? customizedPath
                : storagePath + getVideoFileName(startRecordingTime, profile)) + ".tmp";
        int maxDuration = RecordDurationUtil.getMaxDuration(profile, maxSize, context,
                context.getResources().getInteger(2131361952));
        boolean isSaveInternal = storagePath.equals(storageService.getCameraInternalStoragePath());
        // Without recorder parameters, as for a VideoFlow request carrying none, the checks still
        // run and true is returned, but nothing is written for the recorder.
        if (recorderParams != null) {
            recorderParams.setProfile(profile);
            recorderParams.setStorageRelatedParameters(null, outFile, maxSize, isSaveInternal, currentLocation);
            recorderParams.setMaxDuration(maxDuration);
        }
        Logger.d(TAG, "video outFile is " + outFile + ", max size " + maxSize + ", max duration " + maxDuration);
        return true;
    }

    /**
     * The camera's recording profile of the video resolution picked in the mode, else the highest quality's.
     */
    private CamcorderProfile getPickedProfile() {
        String picked = uiService == null ? null : uiService.getFeatureValue(FeatureId.VIDEO_RESOLUTION, null);
        int cameraId = SecurityUtil.parseInt(CameraIdProvider.getCurrentCameraId());
        for (CamcorderProfile profile : VideoResolutionFunction.getProfiles(cameraId)) {
            // Compares the picked value as "widthxheight" text, e.g. "1920x1080"; a null or
            // unmatched value falls through to the current camera's QUALITY_HIGH profile.
            if ((profile.videoFrameWidth + "x" + profile.videoFrameHeight).equals(picked)) {
                return profile;
            }
        }
        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
    }

    /**
     * The thumbnail shows a frame of the video, as the AR and AI video storages show theirs.
     */
    protected void onVideoRecorded(@NonNull CaptureData captureData) {
        // Subclasses override this method; this default updates the thumbnail before storing and
        // passes no uri callback.
        ThumbnailService thumbnailService = platformService.getService(ThumbnailService.class);
        if (thumbnailService != null) {
            thumbnailService.updateThumbnail(Util.getVideoFrame(captureData.getPath(), null));
        }
        storeVideo(captureData, null);
    }

    /**
     * A video kept by a path customizer out of the media store is only moved to its path.
     *
     * @return the path the video is stored at, or null when nothing was recorded
     */
    protected String storeVideo(@NonNull CaptureData captureData, OnUriGeneratedCallback callback) {
        String recordedFile = captureData.getPath();
        CamcorderProfile profile = captureData.getProfile();
        if (recordedFile == null || profile == null) {
            Logger.w(TAG, "storeVideo: nothing recorded");
            return null;
        }
        StorageService.VideoStorePathCustomizer customizer =
                storageService == null ? null : storageService.getPathCustomizer();
        String path = getCustomizedPath();
        // customizer is not null here because path came from it; a customizer that opts out of the
        // media store gets a plain rename.
        if (path != null && !customizer.isAddToMediaStore()) {
            FileUtil.rename(recordedFile, path);
            return path;
        }
        // Zero means there has been no prepare since the last store, so the current time names the
        // file.
        long dateTaken = startRecordingTime == 0 ? System.currentTimeMillis() : startRecordingTime;
        String fileName = getVideoFileName(dateTaken, profile);
        if (path == null) {
            // A ".tmp" recording keeps its own path minus the four-character suffix, e.g.
            // "/dcim/V.mp4.tmp" becomes "/dcim/V.mp4"; otherwise the preferred path plus the new
            // file name is used.
            path = recordedFile.endsWith(".tmp") ? recordedFile.substring(0, recordedFile.length() - 4)
                    : storageService.getCameraPreferStoragePath() + fileName;
        }
        ContentValues values = new ContentValues();
        values.put(Video.Media.TITLE, MediaNameUtil.createVideoName(dateTaken, videoMode));
        values.put(Video.Media.DISPLAY_NAME, fileName);
        values.put(Video.Media.DATE_TAKEN, dateTaken);
        // DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds, e.g. 5500 ms gives 5.
        values.put(Video.Media.DATE_MODIFIED, dateTaken / 1000L);
        values.put(Video.Media.MIME_TYPE, MediaNameUtil.convertOutputFormatToMimeType(profile.fileFormat));
        values.put(Video.Media.DATA, path);
        // An orientation of 90 or 270 swaps the sides, so a 1920x1080 profile is stored as
        // "1080x1920".
        boolean isTurned = captureData.getOrientation() % 180 != 0;
        values.put(Video.Media.RESOLUTION, isTurned ? profile.videoFrameHeight + "x" + profile.videoFrameWidth
                : profile.videoFrameWidth + "x" + profile.videoFrameHeight);
        if (!AppUtil.isLocationInvalid(currentLocation)) {
            values.put(Video.Media.LATITUDE, currentLocation.getLatitude());
            values.put(Video.Media.LONGITUDE, currentLocation.getLongitude());
        }
        // Reset before saving so that a later store with no prepare in between does not reuse this
        // time.
        startRecordingTime = 0;
        // The file, its row values, its duration and the optional callback go to the shared save
        // manager; the path this method returns is computed here, not by the manager.
        MediaSaveManager.instance().storeVideo(recordedFile, values, captureData.getDuration(), callback);
        if (storageService != null) {
            storageService.updateStorageSpace(null);
        }
        return path;
    }
}
