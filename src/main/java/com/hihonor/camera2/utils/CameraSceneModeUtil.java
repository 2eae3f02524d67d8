/*
 * Numbers each mode name by its place in SCENE_MODE_NAMES, starting at 1, and keeps the lookup
 * both ways in two maps that the static block builds once. getSceneModeEnum answers 0 for any name
 * outside the table. A few mode and camera cases get fixed numbers instead of table places: the
 * rear selfie variants of photo, beauty and video, wide aperture video and a portrait bokeh tag.
 * writeModeName puts the running mode's name, as UTF-8 bytes, into a vendor request key on both
 * the preview flow and the capture flow.
 */
package com.hihonor.camera2.utils;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.util.ArrayMap;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.core.Mode;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The scene mode number of each shooting mode: the number the camera service and the device's
 * zoom and watermark tables know the mode by. The name of the running mode is also written into
 * its requests.
 */
public final class CameraSceneModeUtil {
    private static final String TAG = "CameraSceneModeUtil";

    /**
     * Video with the portrait bokeh (wide aperture) on.
     */
    private static final int WIDE_APERTURE_VIDEO_TAG = 70;

    private static final int REAR_SELFIE_PHOTO_TAG = 80;

    private static final int REAR_SELFIE_BEAUTY_TAG = 81;

    private static final int REAR_SELFIE_VIDEO_TAG = 82;

    private static final int PORTRAIT_BOKEH_SH_TAG = 83;

    /**
     * The table's numbering starts at 1, so 0 is never a table number and marks an unknown mode.
     */
    private static final int UNKNOWN_SCENE_MODE = 0;

    /**
     * Vendor request key that carries the mode name as a byte array; writeModeName sets it.
     */
    private static final CaptureRequest.Key<byte[]> MODE_NAME =
            new CaptureRequest.Key<>("com.hihonor.camera.request.modeName", byte[].class);

    /**
     * The table holds 69 names, numbered 1 to 69 in this order. Inserting a name renumbers every
     * later mode, and one more name would take 70, the value of WIDE_APERTURE_VIDEO_TAG. Example:
     * PhotoMode is 1 and VideoMode is 2.
     */
    private static final String[] SCENE_MODE_NAMES = {
        "com.hihonor.camera2.mode.photo.PhotoMode",
        "com.hihonor.camera2.mode.video.VideoMode",
        "com.hihonor.camera2.mode.beauty.BeautyMode",
        "com.hihonor.camera2.mode.beautyvideo.BeautyVideoMode",
        "com.hihonor.camera2.mode.prophoto.ProPhotoMode",
        "com.hihonor.camera2.mode.provideo.ProVideoMode",
        "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode",
        "com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode",
        "com.hihonor.camera2.mode.supernight.SuperNightMode",
        "com.hihonor.camera2.mode.supernight.SuperNightVideoMode",
        "com.hihonor.camera2.mode.supernight.SmartSuperNightMode",
        "com.hihonor.camera2.mode.supernight.PostSuperNightMode",
        "com.hihonor.camera2.mode.supercamera.FrontSuperNightMode",
        "com.hihonor.camera2.mode.supercamera.SuperCameraMode",
        "com.hihonor.camera2.mode.whiteblack.WhiteBlackMode",
        "com.hihonor.camera2.mode.prowhiteblackphoto.ProWhiteBlackPhotoMode",
        "com.hihonor.camera2.mode.aperturewhiteblack.ApertureWhiteBlackMode",
        "com.hihonor.camera2.mode.beautywhiteblack.BeatuyWhiteBlackMode",
        "com.hihonor.camera2.mode.slowmotion.SlowMotionMode",
        "com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode",
        "com.hihonor.camera2.mode.timelapse.TimeLapseMode",
        "com.hihonor.camera2.mode.timelapse.TimeLapseProMode",
        "com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode",
        "com.hihonor.camera2.mode.panorama.back.BackPanoramaMode",
        "com.hihonor.camera2.mode.panorama.front.FrontPanoramaMode",
        "com.hihonor.camera2.mode.panorama3d.Panorama3dMode",
        "com.hihonor.camera2.mode.burst.BurstMode",
        "com.hihonor.camera2.mode.hdr.HdrMode",
        "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode",
        "com.hihonor.camera2.mode.livephoto.LivePhotoMode",
        "com.hihonor.camera2.mode.watermark.WaterMarkMode",
        "com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode",
        "com.hihonor.camera2.mode.documentrecognition.DocumentationMode",
        "com.hihonor.camera2.mode.food.FoodMode",
        "com.hihonor.camera2.mode.filtereffect.FilterEffectMode",
        "com.hihonor.camera2.mode.filtereffectvideo.FilterEffectVideoMode",
        "com.hihonor.camera2.mode.lightpainting.LightPaintingMode",
        "com.hihonor.camera2.mode.lightpainting.LightPaintingCarMode",
        "com.hihonor.camera2.mode.lightpainting.LightPaintingLightMode",
        "com.hihonor.camera2.mode.lightpainting.LightPaintingStarMode",
        "com.hihonor.camera2.mode.lightpainting.LightPaintingWaterMode",
        "com.hihonor.camera2.mode.lightpainting.SmartLightPaintingMode",
        "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode",
        "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelFusionMode",
        "com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMonoMode",
        "com.hihonor.camera2.mode.supermacro.SuperMacroMode",
        "com.hihonor.camera2.mode.movie.MovieMode",
        "com.hihonor.camera2.mode.movie.MovieBokehBeautyMode",
        "com.hihonor.camera2.mode.movie.MovieSlowMotionMode",
        "com.hihonor.camera2.mode.movie.MovieTimeLapseMode",
        "com.hihonor.camera2.mode.story.StoryMode",
        "com.hihonor.camera2.mode.vlog.VlogMode",
        "com.hihonor.camera2.mode.video.BokehVideoMode",
        "com.hihonor.camera2.mode.video.CompanionBokehVideoMode",
        "com.hihonor.camera2.mode.video.SingleVideoMode",
        "com.hihonor.camera2.mode.dualvideo.DualVideoMode",
        "com.hihonor.camera2.mode.dualvideo.CompanionVideoMode",
        "com.hihonor.camera2.mode.dualvideo.OneTakeSlowMode",
        "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode",
        "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode",
        "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode",
        "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicSwapMode",
        "com.hihonor.camera2.mode.videotrack.VideoTrackMode",
        "com.hihonor.camera2.mode.smartfollow.SmartFollowMode",
        "com.hihonor.camera2.mode.beauty.PortraitMovieMode",
        "com.hihonor.camera2.mode.beauty.FrontSubPortraitBokehMode",
        "com.hihonor.camera2.mode.beauty.SmartBeautyMode",
        "com.hihonor.camera2.mode.refocus.RefocusMode",
        "com.hihonor.camera2.mode.photo.PhotoMode.CaptureImg"
    };

    /**
     * Name to number, sized to the table so filling it needs no growth.
     */
    private static final ArrayMap<String, Integer> SCENE_MODE_MAP = new ArrayMap<>(SCENE_MODE_NAMES.length);

    /**
     * Number to name, the reverse of SCENE_MODE_MAP. A name listed twice would keep only its last
     * number in SCENE_MODE_MAP but appear under both numbers here.
     */
    private static final Map<Integer, String> SCENE_MODE_NAME_MAP = new HashMap<>(SCENE_MODE_NAMES.length);

    static {
        // Numbers run from 1 in table order; the fixed tags above lie outside that range.
        for (int i = 0; i < SCENE_MODE_NAMES.length; i++) {
            SCENE_MODE_MAP.put(SCENE_MODE_NAMES[i], i + 1);
            SCENE_MODE_NAME_MAP.put(i + 1, SCENE_MODE_NAMES[i]);
        }
    }

    private CameraSceneModeUtil() {
    }

    /**
     * The scene mode of a mode; 0 for a mode the table does not hold.
     */
    public static int getSceneModeEnum(String modeName) {
        // A null name gives 0 without a lookup, since ArrayMap.get is not asked for it.
        Integer sceneMode = modeName == null ? null : SCENE_MODE_MAP.get(modeName);
        return sceneMode == null ? UNKNOWN_SCENE_MODE : sceneMode;
    }

    public static ArrayMap<String, Integer> getSceneModeMap() {
        // Returns a copy, so a caller can change it without touching the shared table.
        return new ArrayMap<>(SCENE_MODE_MAP);
    }

    public static Map<Integer, String> getSceneModeIntegerStringMap() {
        // Also a copy; the reverse map stays as the static block built it.
        return new HashMap<>(SCENE_MODE_NAME_MAP);
    }

    public static int getVideoTag() {
        // VideoMode is second in the table, so this returns 2.
        return getSceneModeEnum("com.hihonor.camera2.mode.video.VideoMode");
    }

    public static int getWideApertureVideoTag() {
        return WIDE_APERTURE_VIDEO_TAG;
    }

    public static Integer getPortraitBokehTagForSH() {
        return PORTRAIT_BOKEH_SH_TAG;
    }

    /**
     * The scene mode a mode runs with while the rear camera takes selfies.
     */
    public static Integer getRearSelfieTag(String modeName) {
        // Only these three modes have rear selfie numbers (81, 82, 80). Any other name, null
        // included, gets its table number, or 0.
        if ("com.hihonor.camera2.mode.beauty.BeautyMode".equals(modeName)) {
            return REAR_SELFIE_BEAUTY_TAG;
        }
        if ("com.hihonor.camera2.mode.video.VideoMode".equals(modeName)) {
            return REAR_SELFIE_VIDEO_TAG;
        }
        if ("com.hihonor.camera2.mode.photo.PhotoMode".equals(modeName)) {
            return REAR_SELFIE_PHOTO_TAG;
        }
        return getSceneModeEnum(modeName);
    }

    /**
     * The scene mode whose virtual zoom choices the zoom bar shows: that of the running mode, or
     * -1 where none runs.
     */
    public static int getSceneModeIdForVirtualZoom(UiServiceInterface uiService) {
        // Without a UI service or a function environment, no mode is running, so the answer is -1.
        if (uiService == null || uiService.getFunctionEnvironment() == null) {
            return -1;
        }
        int sceneMode = getSceneModeEnum(uiService.getFunctionEnvironment().getModeName());
        // An unlisted name also maps to -1 rather than 0, so callers see one "no mode" value.
        // Example: PhotoMode gives 1, an unknown name gives -1.
        return sceneMode == UNKNOWN_SCENE_MODE ? -1 : sceneMode;
    }

    /**
     * Tells the camera which mode now runs: its name goes into the preview and capture requests.
     */
    public static void writeModeName(Mode mode, String modeName, Context context) {
        // A missing mode or name is logged and nothing is written.
        if (mode == null || modeName == null) {
            Logger.w(TAG, "writeModeName: no mode");
            return;
        }
        // The bytes are UTF-8 with no terminator added, and the same array goes to both flows.
        byte[] name = modeName.getBytes(StandardCharsets.UTF_8);
        // Each flow is set only if the mode has it; a mode with only a preview flow gets the key
        // on preview alone.
        if (mode.getPreviewFlow() != null) {
            mode.getPreviewFlow().setParameter(MODE_NAME, name);
        }
        if (mode.getCaptureFlow() != null) {
            mode.getCaptureFlow().setParameter(MODE_NAME, name);
        }
    }
}
