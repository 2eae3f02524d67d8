/*
 * Answers five customization questions (maximum default photo and video resolution, mute ignoring
 * volume, default storage on the phone, thumbnail animation off), each with false whatever context
 * is given.
 */
package com.hihonor.camera2.utils;

import android.content.Context;

public class HnCustCustomConfigurationUtil {
    public boolean isDefaultPhotoResolutionMax(Context context) {
        return false;
    }

    public boolean isDefaultVideoResolutionMax(Context context) {
        return false;
    }

    public boolean isMuteIgnoreVolume(Context context) {
        return false;
    }

    public boolean isDefaultStorageLocOnPhone(Context context) {
        return false;
    }

    public boolean isTumbnailAnimationOff(Context context) {
        return false;
    }
}
