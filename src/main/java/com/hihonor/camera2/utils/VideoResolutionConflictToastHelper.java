/*
 * Keeps the context, UI service and other environment objects taken at construction, and records
 * the current video resolution and frame-rate feature values when preUpdateConflict is called.
 * getToastString turns a string resource id and old and new resolution and frame-rate values into
 * a localized message, or returns null when its inputs rule one out. ToastKey is a small value
 * type whose equality and hash cover four boolean flags, so it can serve as a hashed key.
 */
package com.hihonor.camera2.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.cameraservice.SilentCameraCharacteristics;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import java.util.Objects;

public class VideoResolutionConflictToastHelper {
    private static final String TAG = VideoResolutionConflictToastHelper.class.getSimpleName();

    private final boolean toastShow = false;

    private final UiServiceInterface uiService;

    private final Context context;

    @SuppressWarnings("unused")
    private final TipsPlatformService tipService;

    /**
     * originResolution and originFps are both filled by preUpdateConflict and stay null until that
     * call has run.
     */
    private String originResolution;

    private String originFps;

    @SuppressWarnings("unused")
    private String modeName;

    @SuppressWarnings("unused")
    private SilentCameraCharacteristics characteristics;

    public VideoResolutionConflictToastHelper(@NonNull FunctionEnvironmentInterface iFunctionEnvironment) {
        this.context = iFunctionEnvironment.getContext();
        this.uiService = iFunctionEnvironment.getUiService();
        this.tipService = iFunctionEnvironment.getPlatformService().getService(TipsPlatformService.class);
        this.modeName = iFunctionEnvironment.getModeName();
        this.characteristics = iFunctionEnvironment.getCharacteristics();
    }

    /**
     * Falls back to defaultFps for null, for the literal "0" and for text that is not an integer,
     * which is also logged; "60" gives 60, and "abc" with default 30 gives 30.
     */
    private int getFpsInt(@Nullable String videoFps, int defaultFps) {
        int result = defaultFps;
        if (videoFps != null && !"0".equals(videoFps)) {
            try {
                result = Integer.parseInt(videoFps);
            } catch (NumberFormatException e) {
                Logger.e(TAG, "frames per second (fps) parse error: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Returns null when no resource id is given. Worked case: nowFpsInt 2160, oldFpsInt 1080,
     * nowResolution "60" and oldResolution "auto" give oldFps 60 and nowFps 30. Every null check
     * passes, nowFpsInt is rewritten to 4, and the message is formatted with (4, 60, 1080).
     */
    private String getToastString(Integer kExclamation4kToast, int nowFpsInt, String nowResolution, int oldFpsInt,
                                  String oldResolution) {
        if (kExclamation4kToast == null) {
            return null;
        }
        boolean isOldAuto = "auto".equals(oldResolution);
        boolean isNowAuto = "auto".equals(nowResolution);
        // oldFps is parsed from nowResolution and nowFps from oldResolution, each staying 30 when
        // that string is "auto" or cannot be parsed.
        int oldFps = 30;
        int nowFps = 30;
        if (!isNowAuto) {
            oldFps = getFpsInt(nowResolution, 30);
        }
        if (!isOldAuto) {
            nowFps = getFpsInt(oldResolution, 30);
        }
        // No message for a zero on either side, for nowFpsInt below oldFpsInt, for oldFps below
        // nowFps, or when both pairs are unchanged.
        if (nowFpsInt == 0 || oldFpsInt == 0) {
            return null;
        }
        if (nowFpsInt < oldFpsInt) {
            return null;
        }
        if (oldFps < nowFps) {
            return null;
        }
        if (nowFpsInt == oldFpsInt && oldFps == nowFps) {
            return null;
        }
        // 2160 and 1716 are both replaced by 4 before formatting; other values pass through.
        if (nowFpsInt == 2160 || nowFpsInt == 1716) {
            nowFpsInt = 4;
        }
        String localizeString;
        // The number of format arguments depends on which sides are "auto": both auto passes two,
        // old-only auto adds oldFps, new-only auto adds nowFps, and neither adds both.
        if (isNowAuto && isOldAuto) {
            localizeString = LocalizeUtil.getLocalizeString(this.context.getResources()
                    .getString(kExclamation4kToast), nowFpsInt, oldFpsInt);
        } else if (!isNowAuto && isOldAuto) {
            localizeString = LocalizeUtil.getLocalizeString(this.context.getResources()
                    .getString(kExclamation4kToast), nowFpsInt, oldFps, oldFpsInt);
        } else if (isNowAuto) {
            localizeString = LocalizeUtil.getLocalizeString(this.context.getResources()
                    .getString(kExclamation4kToast), nowFpsInt, oldFpsInt, nowFps);
        } else {
            localizeString = LocalizeUtil.getLocalizeString(this.context.getResources()
                    .getString(kExclamation4kToast), nowFpsInt, oldFps, oldFpsInt, nowFps);
        }
        return localizeString;
    }

    public void postUpdateConflict(FeatureId resolutionId) {
    }

    public void preUpdateConflict() {
        originResolution = uiService.getFeatureValue(FeatureId.VIDEO_RESOLUTION, null);
        originFps = uiService.getFeatureValue(FeatureId.VIDEO_FPS, null);
    }

    /**
     * equals and hashCode use exactly the same four flags, so keys with equal flags behave as one
     * key in hashed collections.
     */
    private static class ToastKey {
        boolean isOld4K;

        boolean isOldAuto;

        boolean isNowAuto;

        boolean isDm;

        ToastKey(boolean old4k, boolean oldAuto, boolean nowAuto, boolean isDm) {
            isOld4K = old4k;
            isOldAuto = oldAuto;
            isNowAuto = nowAuto;
            this.isDm = isDm;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            if (!(o instanceof ToastKey)) {
                return false;
            }
            final ToastKey toastKey = (ToastKey) o;
            return isOld4K == toastKey.isOld4K && isOldAuto == toastKey.isOldAuto
                    && isNowAuto == toastKey.isNowAuto && isDm == toastKey.isDm;
        }

        @Override
        public int hashCode() {
            return Objects.hash(isOld4K, isOldAuto, isNowAuto, isDm);
        }
    }
}
