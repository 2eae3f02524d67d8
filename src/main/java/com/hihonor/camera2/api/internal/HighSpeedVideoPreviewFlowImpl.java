/*
 * Builds the repeating capture requests for high-speed (slow-motion) video preview and recording.
 * At construction, initMap fills highSpeedSizeRangeList with each supported size paired with a
 * fixed fps range. When setParameter receives the size key, it looks up fpsRange for that size and
 * may apply it as the AE target fps range. setRepeating then takes one of three paths: a repeating
 * burst from getSixtyOrNinetyFpsCaptureRequests when hardware fps video is enabled, the base
 * request for hardware fps preview, or setParam followed by a high-speed burst while recording (or
 * the base request when not). Callers drive the choice through setRecording, enableHwFpsVideo and
 * setHwFpsVideoPreview.
 */
package com.hihonor.camera2.api.internal;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraConstrainedHighSpeedCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Range;
import android.util.Size;

import androidx.annotation.NonNull;

import com.hihonor.camera.controller.ControllerLogger;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.api.cameraservice.CaptureRequestBuilder;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.controller.startpreview.StartPreviewInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.SizeUtil;
import com.hihonor.camera2.utils.SlowmotionUtil;
import com.hihonor.camera2.utils.SurfaceUtil;

import logging.DebugLogger;
import camerakeys.CaptureRequestKeys;
import logging.ParamLogger;
import surface.SurfaceWrapper;
import text.StringBuilderFactory;

import java.util.ArrayList;
import java.util.List;

public class HighSpeedVideoPreviewFlowImpl extends PreviewFlowImpl {
    private static final String TAG = "HighSpeedVideoPreviewFlowImpl";
    /**
     * May be null; initMap then leaves the size/range list empty.
     */
    private SilentCameraCharacteristics cameraCharacteristics;
    private boolean recording;
    /**
     * Last size passed with the size key; null means the next size key always triggers a range
     * lookup.
     */
    private Size previewSize = null;
    private boolean isHwFpsVideoPreview;
    private boolean isHwFpsVideoEnabled;
    /**
     * Fixed fps range matching the current preview size; stays null until a listed size is set,
     * and setRepeating reads it under this object's lock.
     */
    protected Range<Integer> fpsRange;
    /**
     * Each entry is a one-pair map of size to a fixed range, so a size appears once per fixed
     * range it supports, e.g. 1280x720 with [120,120] and again with [240,240].
     */
    protected final ArrayList<ArrayMap<Size, Range<Integer>>> highSpeedSizeRangeList = new ArrayList<>(10);

    public HighSpeedVideoPreviewFlowImpl(CameraService cameraService, StartPreviewInterface startPreviewInterface,
            int deviceId, SilentCameraCharacteristics characteristics) {
        super(cameraService, startPreviewInterface, deviceId);
        cameraCharacteristics = characteristics;
        initMap();
    }

    /**
     * Returns three requests, or two when isFreedomSlowCreationTwo is true: only the first carries
     * the preview surface and reader, so preview frames arrive on every third (or second) request
     * of the burst. The builder's targets are restored before returning, so it can be reused
     * afterwards.
     */
    private List<CaptureRequest> getSixtyOrNinetyFpsCaptureRequests(@NonNull CaptureRequestBuilder builder) {
        List<CaptureRequest> cptReqList = new ArrayList<>(10);

        // First request keeps the preview surface and image reader, then they are removed
        cptReqList.add(builder.build());
        SurfaceWrapper previewSurfaceWrapper = cameraService.getPreviewSurface();
        // Targets are removed only when they exist, and the same checks guard re-adding them
        // below, so a missing surface or reader is never added.
        if (!SurfaceUtil.isEmpty(previewSurfaceWrapper)) {
            builder.removeTarget(previewSurfaceWrapper.getSurface());
        }
        ImageReader reader = cameraService.getPreviewImageReader();
        if (reader != null) {
            builder.removeTarget(reader.getSurface());
        }

        if (!PreferencesUtil.isFreedomSlowCreationTwo()) {
            cptReqList.add(builder.build());
        }
        // Remaining requests are built without the preview targets, which are restored afterwards
        cptReqList.add(builder.build());
        if (!SurfaceUtil.isEmpty(previewSurfaceWrapper)) {
            builder.addTarget(previewSurfaceWrapper.getSurface());
        }
        if (reader != null) {
            builder.addTarget(reader.getSurface());
        }
        return cptReqList;
    }

    /**
     * Picks an fps value as a string: "120" in movie slow-motion mode; "240" when the stored
     * resolution preference is "1280x720" and the device only offers 720p at 240 fps; otherwise
     * the stored slow-motion fps preference. cptReqBuild controls whether the session is recreated
     * after the range is set.
     */
    private void handleSpecialResolutionSupport(boolean cptReqBuild) {
        String value;
        if (PreferencesUtil.isMovieSlowMotionMode()) {
            value = String.valueOf(120);
        } else if (TextUtils.equals(PreferencesUtil.readString("persist_on_awhile",
                "high_speed_video_resolution_extension", CameraUtil.isFrontCamera(cameraCharacteristics) ? 1 : 2,
                ActivityUtil.isEntryTypeMain() ? 48 : 7, ""), "1280x720")
                && SlowmotionUtil.isOnlyContain720P240Fps(cameraCharacteristics)) {
            // Resolution preference depends on camera facing and entry type
            value = String.valueOf(240);
        } else {
            value = PreferencesUtil.readString("persist_on_awhile", "high_speed_slow_motion_fps", "");
        }
        // Only the results 120 and 240 change the request; any other value, including one parsed
        // from an empty preference, is just logged.
        int fps = SizeUtil.getFps(value);
        ParamLogger.log("setParameter: ", value, ", videoFps: ", value, TAG);
        switch (fps) {
            case 120:
                // Fixes the AE range at a single value, e.g. fps 120 gives [120,120], matching the
                // fixed ranges collected by initMap.
                setParameter(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(120, 120));
                if (cptReqBuild) {
                    cameraService.forceCreateSession();
                }
                break;
            case 240:
                setParameter(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(240, 240));
                if (cptReqBuild) {
                    cameraService.forceCreateSession();
                }
                break;
            default:
                ControllerLogger.log("setParameter: ", value, TAG);
                break;
        }
    }

    public void enableHwFpsVideo(boolean enable) {
        isHwFpsVideoEnabled = enable;
    }

    /**
     * Keeps only ranges whose lower and upper bounds are equal, so [30,240] is skipped and
     * [240,240] is kept. If the characteristics, the configuration map or the high-speed size list
     * is missing, the list stays empty and setRepeating calls this again.
     */
    protected void initMap() {
        if (cameraCharacteristics == null) {
            Logger.w(TAG, "cameraCharacteristics is null");
            return;
        }
        StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            Logger.w(TAG, "get StreamConfigurationMap is null");
            return;
        }
        Size[] sizes = map.getHighSpeedVideoSizes();
        if (sizes.length == 0) {
            Logger.w(TAG, "get getHighSpeedVideoSizes is null array");
            return;
        }
        for (Size size : sizes) {
            Range<Integer>[] ranges = map.getHighSpeedVideoFpsRangesFor(size);
            if (ranges.length == 0) {
                continue;
            }

            for (Range<Integer> range : ranges) {
                if (range.getLower().equals(range.getUpper())) {
                    ArrayMap<Size, Range<Integer>> rangeMap = new ArrayMap<>();
                    rangeMap.put(size, range);

                    DebugLogger.logBuilder(
                            StringBuilderFactory.create("high speed available size and ranges : ")
                                    .append(size.toString())
                                    .append(", [").append(range.getLower()).append(", ").append(range.getUpper()), "]",
                            TAG);
                    highSpeedSizeRangeList.add(rangeMap);
                }
            }
        }
        // Adds 1920x1080 at [90,90] on top of the reported high-speed entries when 90 fps is
        // supported.
        if (CameraUtil.is90fpsSupported(cameraCharacteristics)) {
            ArrayMap<Size, Range<Integer>> rangeMap = new ArrayMap<>();
            rangeMap.put(SizeUtil.convertSizeStringToSize("1920x1080"), new Range<>(90, 90));
            highSpeedSizeRangeList.add(rangeMap);
        } else {
            Logger.i(TAG, "is90fpsSupported: false");
        }
    }

    /**
     * Returns true only when a session exists, that session is a constrained high-speed session,
     * and recording is off. In every other case it returns false.
     */
    @Override
    protected boolean isForbidRepeating() {
        if (cameraService.getCaptureSession() == null || !(cameraService
                .getCaptureSession() instanceof CameraConstrainedHighSpeedCaptureSession) || recording) {
            return false;
        }
        Logger.w(TAG, "high speed forbid repeating");
        return true;
    }

    public void setHwFpsVideoPreview(boolean hwFpsVideoPreview) {
        DebugLogger.logFlag("setHwFpsVideoPreview: ", hwFpsVideoPreview, TAG);
        isHwFpsVideoPreview = hwFpsVideoPreview;
    }

    /**
     * Checks in a fixed order, and the first match wins: 1080p at 240 fps (session not recreated),
     * 720p at 120 and 240 fps (session recreated), freedom slow creation, and finally the given
     * range.
     */
    protected void setParam(Range<Integer> range) {
        boolean isHighSpeedRequest = true;
        if (SlowmotionUtil.isContain1080P240Fps(cameraCharacteristics)) {
            Logger.d(TAG, "setRepeating: handleSupport1080P240Fps");
            isHighSpeedRequest = false;
            handleSpecialResolutionSupport(isHighSpeedRequest);
        } else if (SlowmotionUtil.isContain720P120And240Fps(cameraCharacteristics)) {
            Logger.d(TAG, "setRepeating: handleSupport720P240Fps");
            handleSpecialResolutionSupport(isHighSpeedRequest);
        } else if (PreferencesUtil.isFreedomSlowCreation()) {
            String speedModeValue = PreferencesUtil.readString("persist_on_awhile", "freedom_creation_speed", "");
            // Speed "0.5" maps to 60 fps and "0.25" to 120 fps, written both as slow-motion
            // capture fps and as the fixed AE range; the session is recreated even for an
            // unmatched speed, which is only logged.
            if (("0.5").equals(speedModeValue)) {
                setParameter(CaptureRequestKeys.SLOW_MOTION_CAPTURE_FPS, SecurityUtil.parseInt("60"));
                setParameter(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                        new Range<>(SecurityUtil.parseInt("60"), SecurityUtil.parseInt("60")));
            } else if (("0.25").equals(speedModeValue)) {
                setParameter(CaptureRequestKeys.SLOW_MOTION_CAPTURE_FPS, SecurityUtil.parseInt("120"));
                setParameter(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE,
                        new Range<>(SecurityUtil.parseInt("120"), SecurityUtil.parseInt("120")));
            } else {
                androidx.appcompat.widget.LogAndDimensionHelper.logValue("set ae target fps range for freedom slow motion: ", speedModeValue,
                        TAG);
            }
            cameraService.forceCreateSession();
        } else {
            setParameter(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
        }
    }

    @Override
    public synchronized <T> void setParameter(CaptureRequest.Key<T> key, T value) {
        super.setParameter(key, value);
        if (Key.CONTROL_SIZE.equals(key)) {
            if (SlowmotionUtil.isContain1080P240Fps(cameraCharacteristics)
                    || SlowmotionUtil.isContain720P120And240Fps(cameraCharacteristics)) {
                handleSpecialResolutionSupport(true);
            } else {
                Logger.d(TAG, "Not contain 1080P240Fps or 720P120And240Fps");
            }
            // Looks up a new range only for the first size or for a changed size, so repeating the
            // same size does not overwrite fpsRange.
            if (previewSize == null || value instanceof Size && !previewSize.equals((Size) value)) {
                for (ArrayMap<Size, Range<Integer>> rangeMap : highSpeedSizeRangeList) {
                    // Every matching entry overwrites fpsRange, so the last-listed range wins: for
                    // 1280x720 with [120,120] listed before [240,240], fpsRange becomes [240,240].
                    // A size with no entry keeps the previous fpsRange.
                    if (rangeMap.indexOfKey(value) >= 0) {
                        fpsRange = rangeMap.get((Size) value);
                        Logger.i(TAG, "change fps range [" + String.valueOf(fpsRange.getLower()) + ", " + String
                                .valueOf(fpsRange.getUpper()) + "]");
                    }
                }
                previewSize = (Size) value;
                Logger.d(TAG, "set previewSize " + SizeUtil.convertSizeToString(previewSize));
            }
            // The range is applied only when both hardware fps modes are off, a range is known,
            // the device lacks the two special 240 fps capabilities (which
            // handleSpecialResolutionSupport handles) and freedom slow creation is off.
            boolean isNeed =
                    (!isHwFpsVideoPreview && !isHwFpsVideoEnabled)
                            && fpsRange != null
                            && !(SlowmotionUtil.isContain1080P240Fps(cameraCharacteristics)
                                    || SlowmotionUtil.isContain720P120And240Fps(cameraCharacteristics))
                            && !PreferencesUtil.isFreedomSlowCreation();
            if (isNeed) {
                // The nested call uses the AE key rather than the size key, so it only stores the
                // value and does not recurse further.
                setParameter(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
            }
        }
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("IS2_INCONSISTENT_SYNC")
    protected int setRepeating(@NonNull CaptureRequestBuilder builder,
            CameraCaptureSession.CaptureCallback callback) {
        Logger.i(TAG,
                StringBuilderFactory.create("setRepeating, isHwFpsVideoEnabled:").append(isHwFpsVideoEnabled)
                        .append(" isHwFpsVideoPreview:").append(isHwFpsVideoPreview).append(" recording:")
                        .append(recording).append(" fpsRange:").append(fpsRange).append(" session:")
                        .append(cameraService.getCaptureSession()).toString());
        // Hardware fps video takes precedence over hardware fps preview; both bypass the fps-range
        // lookup entirely.
        if (isHwFpsVideoEnabled) {
            List<CaptureRequest> cptReqList = getSixtyOrNinetyFpsCaptureRequests(builder);
            return cameraService.setRepeatingBurst(cptReqList, callback);
        } else if (isHwFpsVideoPreview) {
            setParameter(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, null);
            return super.setRepeating(builder, callback);
        } else {
            // Retries filling the list in case it was empty when the object was constructed.
            if (highSpeedSizeRangeList.isEmpty()) {
                initMap();
            }
            Range<Integer> fpsRangeCopy;
            // Copies fpsRange under the same lock as setParameter, so the rest of this call uses
            // one consistent value.
            synchronized (this) {
                fpsRangeCopy = fpsRange;
            }
            if (fpsRangeCopy == null) {
                Logger.e(TAG, "there must be something wrong fpsRange is not assign");
                return super.setRepeating(builder, callback);
            } else {
                // Applies the fps settings, which may recreate the session, before the request is
                // built below.
                setParam(fpsRangeCopy);
                if (recording) {
                    try {
                        // While recording, the single request is expanded into a high-speed burst.
                        // An access failure is rethrown as an unchecked IllegalArgumentException.
                        List<CaptureRequest> highSpeedRequestList =
                                cameraService.createHighSpeedRequestList(builder.build());
                        Logger.i(TAG, "high speed setRepeatingBurst");
                        return cameraService.setRepeatingBurst(highSpeedRequestList, callback);
                    } catch (CameraAccessException e) {
                        throw new IllegalArgumentException(e);
                    }
                } else {
                    return super.setRepeating(builder, callback);
                }
            }
        }
    }
}
