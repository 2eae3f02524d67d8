/*
 * Answers whether a mode, given by its full class name, is in the fixed list in which the external
 * flash is offered; ExternalFlashManager.isSupported asks this for the environment's current mode.
 */
package com.hihonor.camera2.function.externalflash;

import java.util.Arrays;
import java.util.List;

/**
 * The modes that list the external flash among their features.
 */
public final class ExternalFlashModes {
    private static final List<String> SUPPORTED_MODES = Arrays.asList(
            "com.hihonor.camera2.mode.photo.PhotoMode",
            "com.hihonor.camera2.mode.beauty.BeautyMode",
            "com.hihonor.camera2.mode.beauty.SmartBeautyMode",
            "com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode",
            "com.hihonor.camera2.mode.prophoto.ProPhotoMode");

    private ExternalFlashModes() {
    }

    public static boolean isSupportedMode(String modeName) {
        // A null name is no mode, and the match is exact and case-sensitive, so a mode's subclass
        // does not match.
        return modeName != null && SUPPORTED_MODES.contains(modeName);
    }
}
