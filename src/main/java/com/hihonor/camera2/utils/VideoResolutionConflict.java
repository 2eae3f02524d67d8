/*
 * Builds resolution conflicts for video: the resolution strings an effect filter or beauty setting
 * limits the choice to, or disables. Each result carries a tip flag naming its source. Both
 * methods create a fresh ConflictParam per call from the function environment's mode and
 * characteristics.
 */
package com.hihonor.camera2.utils;

import beauty.BeautyCapabilityChecker;
import camerakeys.CharacteristicKeys2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.api.plugin.function.ConflictParamInterface;
import com.hihonor.camera2.api.plugin.function.FunctionEnvironmentInterface;
import com.hihonor.camera2.api.plugin.function.impl.ConflictParam;
import com.hihonor.camera2.api.plugin.function.impl.ValueSet;
import com.hihonor.camera2.function.resolution.uiservice.EffectResolutionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class VideoResolutionConflict {
    private static final int RESOLUTION_CAPACITY = 4;

    private VideoResolutionConflict() {
    }

    /**
     * Returns null unless the mode is video capture and the string is one of the two filter names
     * checked here; null or any other name also gives null.
     */
    public static ConflictParamInterface getFromEffectSlide(@NonNull FunctionEnvironmentInterface functionEnvironmentInterface, @Nullable String str) {
        ConflictParam conflictParam = null;
        if (functionEnvironmentInterface.getModeConfiguration().getModeType() == ModeType.VIDEO_CAPTURE) {
            if ("filter_normal_effcet".equals(str)) {
                // A non-null provider list becomes the limited set; otherwise a fixed list of
                // large resolutions is disabled instead.
                String[] resolutions = EffectResolutionProvider.getSupportedResolutions(functionEnvironmentInterface.getCharacteristics());
                if (resolutions != null) {
                    conflictParam = new ConflictParam().setLimitedValueSetWithTipFlag(new ValueSet().setValues(Arrays.asList(resolutions)), "effect");
                } else {
                    conflictParam = new ConflictParam().setDisabledValueSetWithTipFlag(new ValueSet().setValues(Arrays.asList("3840x1644", "3840x1644_60", "3840x2160", "3840x2160_60", "1920x1080_60")), "effect");
                }
            } else if ("filter_ai_color".equals(str)) {
                conflictParam = new ConflictParam().setLimitedValueSetWithTipFlag(new ValueSet().setValues(Arrays.asList("1680x720", "1280x720", "2560x1080", "1920x1080", "2160x1080", "2336x1080", "2368x1080", "2400x1080", "2512x1080", "1680x720")), "effect");
            }
        }
        return conflictParam;
    }

    /**
     * Chooses one of three tiers and never returns null. Full beauty support disables the
     * 3840-wide entries, plain beauty capability limits the choice to six listed sizes, and no
     * capability limits it to 1280x720 alone.
     */
    public static ConflictParamInterface getVideoBeautyConflict(@NonNull FunctionEnvironmentInterface functionEnvironmentInterface) {
        ConflictParam conflictParam;
        if (BeautyCapabilityChecker.isSupported(functionEnvironmentInterface.getCharacteristics())) {
            ArrayList<String> arrayList = new ArrayList<>(10);
            arrayList.clear();
            // The two 1920-wide _60 entries are added to the disabled list only when dynamic video
            // fps is reported unsupported.
            if (!CameraUtil.isVideoDynamicFpsSupported(functionEnvironmentInterface.getCharacteristics())) {
                arrayList.add("1920x1080_60");
                arrayList.add("1920x1088_60");
            }
            arrayList.add("3840x2160");
            arrayList.add("3840x2160_60");
            arrayList.add("3840x1644");
            arrayList.add("3840x1644_60");
            conflictParam = new ConflictParam().setDisabledValueSetWithTipFlag(new ValueSet().setValues(arrayList), "beauty");
        } else if (functionEnvironmentInterface.getCharacteristics().isCapabilitySupported(CharacteristicKeys2.BEAUTY_CAPABILITY)) {
            ArrayList<String> arrayList2 = new ArrayList<>(4);
            arrayList2.add("2520x1080");
            arrayList2.add("2400x1080");
            arrayList2.add("2336x1080");
            arrayList2.add("1920x1080");
            arrayList2.add("1680x720");
            arrayList2.add("1280x720");
            conflictParam = new ConflictParam().setLimitedValueSetWithTipFlag(new ValueSet().setValues(arrayList2), "beauty");
        } else {
            conflictParam = new ConflictParam().setLimitedValueSetWithTipFlag(new ValueSet().setValues(Collections.singletonList("1280x720")), "beauty");
        }
        return conflictParam;
    }
}
