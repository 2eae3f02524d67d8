package com.hihonor.camera2.function.resolution.uiservice;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.internal.Key;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.ValueSetInterface;
import com.hihonor.camera2.api.plugin.function.impl.FunctionBase;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.api.platform.service.ResolutionService;
import com.hihonor.camera2.utils.SecurityUtil;
import com.hihonor.camera2.utils.SizeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import platform.ResolutionServiceImpl;

/**
 * The video resolution of the video modes: offers the sizes of the camera's recording profiles
 * that it streams to a recorder, keeps the choice per camera and entry, and gives the chosen size
 * to the mode's preview flow as its preview size and tells the resolution callbacks of it; the video storage records
 * with the profile of that size.
 */
public class VideoResolutionFunction extends FunctionBase {
    private static final String TAG = VideoResolutionFunction.class.getSimpleName();

    private static final String KEY = "video_resolution_extension";

    private static final String XML = "persist_forever";

    private static final int[] QUALITIES = {
        CamcorderProfile.QUALITY_2160P, CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P
    };

    /**
     * The sizes, as "WxH", of the current camera's recording profiles that it streams to a
     * recorder, largest first.
     */
    private List<String> getSupports() {
        List<String> sizes = new ArrayList<>();
        SilentCameraCharacteristics characteristics = env.getCharacteristics();
        StreamConfigurationMap map = characteristics == null ? null
            : characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] recorderSizes = map == null ? null : map.getOutputSizes(MediaRecorder.class);
        if (recorderSizes == null) {
            return sizes;
        }
        for (CamcorderProfile profile : getProfiles(SecurityUtil.parseInt(env.getCameraId()))) {
            Size size = new Size(profile.videoFrameWidth, profile.videoFrameHeight);
            String value = SizeUtil.convertSizeToString(size);
            if (Arrays.asList(recorderSizes).contains(size) && !sizes.contains(value)) {
                sizes.add(value);
            }
        }
        return sizes;
    }

    /**
     * The camera's recording profiles of the qualities offered, largest first.
     */
    public static List<CamcorderProfile> getProfiles(int cameraId) {
        List<CamcorderProfile> profiles = new ArrayList<>();
        for (int quality : QUALITIES) {
            if (CamcorderProfile.hasProfile(cameraId, quality)) {
                profiles.add(CamcorderProfile.get(cameraId, quality));
            }
        }
        return profiles;
    }

    /**
     * The sizes the camera offers, less those the conflicts disable and, when they limit the
     * values, those outside the limit.
     */
    private List<String> getAllowed(ConflictParamInterface conflictParam) {
        List<String> supports = getSupports();
        ValueSetInterface limited = conflictParam.getLimitedValueSet(true);
        if (limited != null && limited.getValues() != null && !limited.getValues().isEmpty()) {
            supports.retainAll(limited.getValues());
        }
        ValueSetInterface disabled = conflictParam.getDisabledValueSet(true);
        if (disabled != null && disabled.getValues() != null) {
            supports.removeAll(disabled.getValues());
        }
        return supports;
    }

    @NonNull
    @Override
    public FeatureId getFeatureId() {
        return FeatureId.VIDEO_RESOLUTION;
    }

    @Nullable
    @Override
    public ValueSetInterface getSupportedValueSet() {
        return new ValueSet().setValues(getSupports());
    }

    @Nullable
    @Override
    public UiElementInterface getUiElements(@NonNull Context context) {
        return SizeUiElements.of(R.string.video_resolution, getSupports());
    }

    /**
     * The stored size while the camera offers it and the conflicts allow it; else 1080p when
     * allowed, else the first size allowed; null when none is.
     */
    @Nullable
    @Override
    public String get(@NonNull ConflictParamInterface conflictParam) {
        List<String> supports = getAllowed(conflictParam);
        String stored = read(XML, KEY, true, true, null);
        if (stored != null && supports.contains(stored)) {
            return stored;
        }
        String defaultSize = SizeUtil.convertSizeToString(VideoSizes.SIZE_1080P);
        if (supports.contains(defaultSize)) {
            return defaultSize;
        }
        return supports.isEmpty() ? null : supports.get(0);
    }

    /**
     * Stores the size when asked to, and gives it to the mode's preview flow as its preview size;
     * a size set from the controls restarts the preview.
     */
    @Override
    public boolean set(@NonNull String value, boolean isPersist, boolean isFromUser, boolean needRestart) {
        Size size = SizeUtil.convertSizeStringToSize(value);
        if (size == null) {
            Logger.w(TAG, "set: not a size " + value);
            return false;
        }
        if (isPersist) {
            persist(XML, KEY, true, true, value);
        }
        env.getMode().getPreviewFlow().setParameter(Key.CONTROL_SIZE, size);
        // the resolution callbacks hear the size the mode runs at, before its session is made
        ((ResolutionServiceImpl) env.getPlatformService().getService(ResolutionService.class))
            .onVideoResolutionSet(size);
        // a size set from the controls, even the same one again, restarts the preview on it
        if (isPersist) {
            env.getMode().getPreviewFlow().restart();
        }
        Logger.d(TAG, "set video resolution " + value);
        return true;
    }
}
