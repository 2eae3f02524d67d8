/*
 * Gives each camera mode, keyed by its full class name (plus one plain "DocScan" key), an integer
 * rank in a shared static map, and answers whether a mode belongs in the mode switcher. Many ranks
 * are picked once, at class initialization, from device and feature queries, so the same mode can
 * land inside or outside the switcher depending on configuration. The map is filled in a static
 * block that runs after the derived rank fields declared above it are computed. isModeSwitcherMode
 * then tests a looked-up rank against the exclusive range from RANK_MODE_SWITCHER_START to
 * RANK_MODE_SWITCHER_END, which admits ranks 1 to 49.
 */
package com.hihonor.camera2.ui.container.modeswitch.model;

import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.util.FeatureGateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Silences the static analysis warning about the package-visible mutable map below, which any code
 * in this package can read and change.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("MS_MUTABLE_COLLECTION_PKGPROTECT")
public class ModeRankConstant {

    private static final int RANK_AI_VIDEO_MODE_IN_MAIN = 29;

    /* start of the mode switcher ranks, not contained */
    static final int RANK_MODE_SWITCHER_START = 0;

    private static final int RANK_AR_MODE_MAIN_FIRST = 6;

    private static final int RANK_NORMAL_APERTURE_TYPE_ONE = 5;

    private static final int RANK_BACK_PANORAMA = 65;

    private static final int RANK_NORMAL_APERTURE_TYPE_TWO = 66;

    private static final int RANK_WHITE_BLACK = 70;

    private static final int RANK_AR_MODE_MORE_NORMAL = 75;

    private static final int RANK_LIGHTPAINTING = 80;

    private static final int RANK_TIME_LAPSE = 90;

    private static final int RANK_HDR_PHOTO = 85;

    private static final int RANK_HDR_VIDEO = 86;

    private static final int RANK_SUPERNIGHT_VIDEO = 156;

    private static final int RANK_SUPERNIGHT_TYPE_ONE = 8;

    private static final int RANK_SUPERNIGHT_TYPE_TWO = 60;

    private static final int RANK_SUPERCAMERA = 9;

    private static final int RANK_NORMAL_BEAUTY = 10;

    private static final int RANK_NORMAL_PHOTO = 15;

    private static final int RANK_NORMAL_VIDEO = 20;

    private static final int RANK_MOVIE_VIDEO = 21;

    private static final int RANK_DUAL_VIEW_MAIN = 22;

    private static final int RANK_AI_VIDEO_MODE_IN_MORE = 105;
    private static final int RANK_PRO_TYPE_ONE = 25;

    private static final int RANK_PRO_TYPE_TWO = 54;

    /**
     * MoreMode's rank of 49 is the largest value that still counts as a switcher mode, since the
     * end bound 50 is excluded.
     */
    private static final int RANK_MORE = 49;

    private static final int RANK_LIVE_PHOTO = 91;

    private static final int RANK_SLOW_MOTION = 55;

    private static final int RANK_AR_MODE_MAIN_LAST = 45;

    private static final int RANK_AR_MODE_MORE_FIRST = 53;

    private static final int RANK_PANORAMA_3D = 100;

    private static final int RANK_WATER_MARK = 130;

    private static final int RANK_DOCUMENTATION_MAIN = 7;

    private static final int RANK_DOCUMENT_RECOGNITION = 135;

    private static final int RANK_UNDER_WATER = 140;

    private static final int RANK_SUPER_MACRO = 150;

    private static final int RANK_DUAL_VIEW_MORE = 151;

    /*identification download plugin*/
    static final int RANK_DOWNLOAD = 194;

    static final int RANK_DEFAULT = 190;

    private static final int RANK_ULTRA_HIGH_PIXEL = 152;

    private static final int RANK_FILTER_EFFECT = 95;

    private static final int RANK_SHORT_VIDEO_MODE_IN_MAIN = 30;

    private static final int RANK_STORY_MODE = 153;

    private static final int RANK_FRONT_SUPER_SLOW_MODE = 154;

    private static final int RANK_VIDEO_TRACK_MODE = 155;

    private static final int RANK_FREEDOM_CREATION_MODE_IN_MAIN = 30;

    /**
     * end ModeSwitcher rank not contain 50
     */
    static final int RANK_MODE_SWITCHER_END = 50;


    /**
     * The initial capacity of 16 only sizes the starting table, which grows as the static block
     * adds its entries.
     */
    static final Map<String, Integer> MODE_SWITCHER_RANK_MAP = new HashMap<>(16);

    /**
     * Not a compile-time constant: it is evaluated once when the class loads, so a later
     * configuration change does not move the mode. Example: with AI video on the main page this is
     * 29 and isModeSwitcherMode reports true for AiMagicSkyMode; otherwise it is 105 and reports
     * false.
     */
    private static final int RANK_AI_VIDEO_MODE = CustomConfigurationUtil.isAiVideoInMainPage() ?
            RANK_AI_VIDEO_MODE_IN_MAIN : RANK_AI_VIDEO_MODE_IN_MORE;

    /**
     * One of four ranks shared by every AR, cosplay, background and animoji mode below. On the
     * main page the custom rank flag gives 45 and no flag gives 6, both inside the switcher range;
     * off the main page the flag gives 53 and no flag gives 75, both outside it.
     */
    private static final int RANK_AR_PHOTO_MODE = CustomConfigurationUtil.needShowArInMainPage() ?
            (CustomConfigurationUtil.getArModeRankCustom() ? RANK_AR_MODE_MAIN_LAST : RANK_AR_MODE_MAIN_FIRST) :
            (CustomConfigurationUtil.getArModeRankCustom() ? RANK_AR_MODE_MORE_FIRST : RANK_AR_MODE_MORE_NORMAL);

    /**
     * Aperture goes to 5, inside the switcher range, when shown on the main page, else to 66,
     * outside it.
     */
    private static final int RANK_NORMAL_APERTURE = CustomConfigurationUtil.isNormalApertureShowInMainPage() ?
            (RANK_NORMAL_APERTURE_TYPE_ONE) :
            (RANK_NORMAL_APERTURE_TYPE_TWO);

    /**
     * Super night is 8 on the main page, else 60; FrontSuperNightMode can also inherit this value
     * in the static block.
     */
    private static final int RANK_SUPERNIGHT = CustomConfigurationUtil.isSuperNightShowInMainPage() ?
            (RANK_SUPERNIGHT_TYPE_ONE) :
            (RANK_SUPERNIGHT_TYPE_TWO);

    /**
     * Pro photo lands inside the switcher at 25 if either DM support or main-page pro video holds;
     * only when both are false does it drop to 54, outside the range.
     */
    private static final int RANK_PRO = (CustomConfigurationUtil.isDmSupported()
            || CustomConfigurationUtil.isProVideoShowInMainPage()) ?
            (RANK_PRO_TYPE_ONE) :
            (RANK_PRO_TYPE_TWO);
    /**
     * Documentation mode takes the same main rank of 7 as DocScan when shown on the main page;
     * otherwise it shares 135 with document recognition.
     */
    private static final int RANK_DOCUMENTATION = CustomConfigurationUtil.isDocModeShowInMainPage() ?
            (RANK_DOCUMENTATION_MAIN) : RANK_DOCUMENT_RECOGNITION;
    /**
     * Both twins-video modes use this value: 22 on the main page, 151 otherwise.
     */
    private static final int RANK_DUAL_VIEW = CustomConfigurationUtil.isMultiCameraShowInMainPage() ?
            (RANK_DUAL_VIEW_MAIN) : RANK_DUAL_VIEW_MORE;

    /**
     * Shared by story and freedom creation: 30, inside the switcher, when the feature gate enables
     * the story mode class, else 153, outside it.
     */
    private static final int RANK_SHORT_VIDEO_STORY_MODE = FeatureGateUtil.isModeEnabled(
            "com.hihonor.camera2.mode.story.StoryMode") ?
            RANK_SHORT_VIDEO_MODE_IN_MAIN : RANK_STORY_MODE;

    static {
        // Entries are put in source order, and a repeated key would overwrite the earlier rank;
        // several keys below share one rank value.
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode",
                RANK_NORMAL_APERTURE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.supernight.SuperNightMode",
                RANK_SUPERNIGHT);
        // The front super night entry is 9 when the back camera's characteristics pass the super
        // camera check, matching SuperCameraMode; otherwise it follows the super night rank, 8 or
        // 60. The camera characteristics are therefore read during class initialization.
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.supercamera.FrontSuperNightMode",
                CustomConfigurationUtil.
                        isSupportedSuperCamera(CameraUtil.getBackCameraCharacteristics()) ?
                        RANK_SUPERCAMERA : RANK_SUPERNIGHT);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.supernight.SuperNightVideoMode",
                RANK_SUPERNIGHT_VIDEO);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.supercamera.SuperCameraMode",
                RANK_SUPERCAMERA);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.beauty.BeautyMode",
                RANK_NORMAL_BEAUTY);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.photo.PhotoMode", RANK_NORMAL_PHOTO);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.video.VideoMode", RANK_NORMAL_VIDEO);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.movie.MovieMode", RANK_MOVIE_VIDEO);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.prophoto.ProPhotoMode", RANK_PRO);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.more.MoreMode", RANK_MORE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.hdr.HdrMode", RANK_HDR_PHOTO);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode",
                RANK_HDR_VIDEO);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.ar.AR3DObjectPhotoMode",
                RANK_AR_PHOTO_MODE);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.argesture.ARGesturePhotoMode",
                RANK_AR_PHOTO_MODE);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.ar.ARCartoonPhotoMode",
                RANK_AR_PHOTO_MODE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.ar.AR3DObjectVideoMode",
                RANK_AR_PHOTO_MODE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.ar.ARCartoonVideoMode",
                RANK_AR_PHOTO_MODE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.cosplayphoto.CosplayPhotoMode",
                RANK_AR_PHOTO_MODE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.cosplayvideo.CosplayVideoMode",
                RANK_AR_PHOTO_MODE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.backgroundphoto.BackgroundPhotoMode",
                RANK_AR_PHOTO_MODE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.backgroundvideo.BackgroundVideoMode",
                RANK_AR_PHOTO_MODE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.cosplayphoto.CosplayGIFMode",
                RANK_AR_PHOTO_MODE);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.ar.AR3DAnimojiPhotoMode",
                RANK_AR_PHOTO_MODE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.ar.AR3DAnimojiVideoMode",
                RANK_AR_PHOTO_MODE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.ar.AR3DAnimojiGifMode",
                RANK_AR_PHOTO_MODE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.animoji.AnimojiPhotoMode",
                RANK_AR_PHOTO_MODE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.animoji.AnimojiVideoMode",
                RANK_AR_PHOTO_MODE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.animoji.AnimojiGIFMode",
                RANK_AR_PHOTO_MODE);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.livephoto.LivePhotoMode",
                RANK_LIVE_PHOTO);

        // Both slow motion modes share 55, which lies outside the switcher range.
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.superslowmotion.SuperSlowMotionMode",
                RANK_SLOW_MOTION);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.slowmotion.SlowMotionMode",
                RANK_SLOW_MOTION);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.panorama.back.BackPanoramaMode",
                RANK_BACK_PANORAMA);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.lightpainting.LightPaintingMode",
                RANK_LIGHTPAINTING);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.whiteblack.WhiteBlackMode"
                , RANK_WHITE_BLACK);

        // The three time-lapse variants share a rank of 90.
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.timelapse.TimeLapseMode"
                , RANK_TIME_LAPSE);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.timelapse.TimeLapseProMode"
                , RANK_TIME_LAPSE);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.timelapse.TimeLapseProLiteMode"
                , RANK_TIME_LAPSE);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.filtereffect.FilterEffectMode"
                , RANK_FILTER_EFFECT);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.panorama3d.Panorama3dMode"
                , RANK_PANORAMA_3D);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.watermark.WaterMarkMode"
                , RANK_WATER_MARK);

        // DocScan is a plain key rather than a class name and is present only on tablets;
        // elsewhere a lookup for it misses and isModeSwitcherMode returns false.
        if (AppUtil.isTabletProduct()) {
            MODE_SWITCHER_RANK_MAP.put("DocScan"
                    , RANK_DOCUMENTATION_MAIN);
        }
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.documentrecognition"
                        + ".DocumentRecognitionMode",
                RANK_DOCUMENT_RECOGNITION);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.documentrecognition"
                        + ".DocumentationMode",
                RANK_DOCUMENTATION);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.underwater.UnderWaterMode"
                , RANK_UNDER_WATER);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.supermacro.SuperMacroMode"
                , RANK_SUPER_MACRO);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.wbtwinsvideo"
                + ".WBTwinsVideoFrontBackMode", RANK_DUAL_VIEW);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode",
                RANK_DUAL_VIEW);

        // Download gets 194, beyond the switcher's end, so it is never reported as a switcher
        // mode.
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.more.DownloadMode",
                RANK_DOWNLOAD);

        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.ultrahighpixel.UltraHighPixelMode",
                RANK_ULTRA_HIGH_PIXEL);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.story.StoryMode"
                , RANK_SHORT_VIDEO_STORY_MODE);
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.freedomcreation.FreedomCreationMode",
                RANK_SHORT_VIDEO_STORY_MODE);
        MODE_SWITCHER_RANK_MAP.
                put("com.hihonor.camera2.mode.superslowmotion.StoryFrontSuperSlowMotionMode",
                        RANK_FRONT_SUPER_SLOW_MODE);
        // Added only when AI magic sky is enabled; when absent, the name is not a key and
        // isModeSwitcherMode returns false for it whatever RANK_AI_VIDEO_MODE holds.
        if (CustomConfigurationUtil.isAiMagicSkyModeEnabled()) {
            MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.aimagicsky.AiMagicSkyMode",
                    RANK_AI_VIDEO_MODE);
        }
        MODE_SWITCHER_RANK_MAP.put("com.hihonor.camera2.mode.videotrack.VideoTrackMode",
                RANK_VIDEO_TRACK_MODE);
    }

    /**
     * Any instantiation, including one through a subclass, throws, so the class is used only
     * through its statics.
     */
    protected ModeRankConstant() {
        throw new UnsupportedOperationException();
    }

    /**
     * Whether the mode's rank lies inside the mode switcher range.
     *
     * @param modeName modeName
     */
    public static boolean isModeSwitcherMode(String modeName) {
        // A null name, or one never put in the map, yields false without a lookup.
        if (modeName != null && MODE_SWITCHER_RANK_MAP.containsKey(modeName)) {
            // Unboxing cannot meet null here: containsKey passed and every value put is a boxed
            // int.
            int rank = MODE_SWITCHER_RANK_MAP.get(modeName);
            // Both bounds are exclusive: PhotoMode at 15 and MoreMode at 49 return true, while
            // DownloadMode at 194, or any rank of 0 or 50, returns false.
            return (rank > RANK_MODE_SWITCHER_START && rank < RANK_MODE_SWITCHER_END);
        }
        return false;
    }

}
