/*
 * Builds the shutter-button drawable for each camera mode. createAnimateDrawable takes a
 * DrawableModeType and sends the five types in NORMAL_MODE_LIST to getNormalAnimatable. Every
 * other type goes to getAnimatableByMode, then to getAnimatableByOtherMode, and finally becomes
 * null. Each builder puts together a new layered drawable from newly created unit drawables
 * (circles, rects, count rings, loading rings) and their configuration objects, so no two results
 * share a layer. The only shared state is the static mode list, which is filled once in the static
 * block and only read after that. After building, createAnimateDrawable tags the result with its
 * mode type and a notify flag.
 */
package com.hihonor.camera2.ui.element.drawable;

import android.content.Context;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.configuration.ModeConfiguration.ShutterButtonAnimatable;
import com.hihonor.camera2.api.uiservice.DrawableModeType;
import com.hihonor.camera2.ui.element.drawable.configuration.CountDrawableConfiguration;
import com.hihonor.camera2.ui.element.drawable.configuration.LoadingDrawableConfiguration;
import com.hihonor.camera2.ui.element.drawable.configuration.RectDrawableConfiguration;
import com.hihonor.camera2.ui.element.drawable.layer.LoadingDrawableUnStop;
import com.hihonor.camera2.ui.element.drawable.layer.PreviewActionDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseInnerDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.BaseShutterButtonAnimatableDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.CaptureDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.MetaballVideoDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.MovieDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawable;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawableLoading;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawablePanorama;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawableSuperSlow;
import com.hihonor.camera2.ui.element.drawable.layer.base.VideoDrawableUnStop;
import com.hihonor.camera2.ui.element.drawable.mode.AiVideoDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.ArCaptureDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.ArGifDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.ArVideoDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.DocumentRecognitionCaptureDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.Panorama3DimensionsCaptureDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.PanoramaCaptureDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.ProPhotoDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.ShutterCaptureOptimizationDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.SlowShutterModeDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.SuperSlowVideoDrawable;
import com.hihonor.camera2.ui.element.drawable.mode.TimeLapseVideoDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.ArCountRingDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.CircleDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.CountRingDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.LoadingRingDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.RectDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.video.ClapperBoardDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.video.VideoInnerCircleDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.video.VideoMidCircleDrawable;
import com.hihonor.camera2.ui.element.drawable.unit.video.VideoOutCircleDrawable;
import com.hihonor.camera2.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawableManager {

    /**
     * Base for several ring timings. The aperture loading ring gets it as is (2000), live photo
     * gets it divided by four (500), and the light painting count ring gets it multiplied by three
     * (6000).
     */
    private static final int LOADING_DRAWABLE_DURATION = 2000;

    /**
     * Types whose drawables come from getNormalAnimatable; capacity 10 leaves room over the five
     * entries added below. Membership alone picks the dispatch path, so a type added here also
     * needs a case in getNormalAnimatable, or createAnimateDrawable returns null for it.
     */
    private static final List<DrawableModeType> NORMAL_MODE_LIST = new ArrayList<>(10);

    static {
        NORMAL_MODE_LIST.add(DrawableModeType.MODE_CAPTURE);
        NORMAL_MODE_LIST.add(DrawableModeType.MODE_VIDEO);
        NORMAL_MODE_LIST.add(DrawableModeType.MODE_NORMAL_VIDEO);
        NORMAL_MODE_LIST.add(DrawableModeType.MODE_CAPTURE_IN_VIDEO);
        NORMAL_MODE_LIST.add(DrawableModeType.MODE_MOVIE_VIDEO);
    }

    /**
     * Private so the class is used only through its static factory methods and is never
     * instantiated.
     */
    private DrawableManager() {
    }

    /**
     * Public builder that createAnimateDrawable also reaches for MODE_AIVIDEO. When called
     * directly it skips the mode-type and notify tagging that createAnimateDrawable applies. It
     * passes three CircleDrawable layers, from the photo-out, photo-inner and short-video
     * resources, plus a default RectDrawable.
     */
    public static AiVideoDrawable createAiVideoDrawable(Context context) {
        AiVideoDrawable drawable = new AiVideoDrawable(context,
                new CircleDrawable(context, R.drawable.ic_camera_shutterbutton_photo_out),
                new CircleDrawable(context, R.drawable.ic_camera_shutterbutton_photo_inner),
                new CircleDrawable(context, R.drawable.ic_camera_shoot_short_video),
                new RectDrawable(context));
        return drawable;
    }

    /**
     * Entry point; type must be non-null. NORMAL_MODE_LIST.contains(null) is false, and the enum
     * switch in getAnimatableByMode then throws NullPointerException. Types that no builder
     * handles yield null; the instanceof checks below are false for null, so null goes back to the
     * caller unchanged.
     */
    public static ShutterButtonAnimatable createAnimateDrawable(Context context, DrawableModeType type) {
        ShutterButtonAnimatable drawable;
        // Example: MODE_VIDEO is in the list, so getNormalAnimatable builds a VideoDrawable.
        // MODE_STORY is not, so getAnimatableByMode builds the story drawable.
        if (NORMAL_MODE_LIST.contains(type)) {
            drawable = getNormalAnimatable(context, type);
        } else {
            drawable = getAnimatableByMode(context, type);
        }
        // Only results extending BaseShutterButtonAnimatableDrawable get the mode type and notify
        // flag; other ShutterButtonAnimatable results are returned as built. This block sets the
        // flag to true for every such type, so the capture-in-video reset that follows has to stay
        // after it, or it would be overwritten.
        if (drawable instanceof BaseShutterButtonAnimatableDrawable) {
            ((BaseShutterButtonAnimatableDrawable) drawable).setNeedNotifyAction(true);
            ((BaseShutterButtonAnimatableDrawable) drawable).setDrawableModeType(type);
        }
        // 录像仓单独处理
        if (type == DrawableModeType.MODE_CAPTURE_IN_VIDEO && drawable instanceof BaseShutterButtonAnimatableDrawable) {
            ((BaseShutterButtonAnimatableDrawable) drawable).setNeedNotifyAction(false);
        }

        return drawable;
    }

    /**
     * Used for MODE_APERTURE. It wraps the shared unstoppable capture layers with a loading ring
     * configured with false and the full LOADING_DRAWABLE_DURATION of 2000. Live photo uses the
     * same wrapper class but with true and a quarter of that duration.
     */
    private static LoadingDrawableUnStop createApertureDrawable(Context context) {
        LoadingDrawableConfiguration configuration = new LoadingDrawableConfiguration(false, LOADING_DRAWABLE_DURATION);
        LoadingRingDrawable ringDrawable = new LoadingRingDrawable(context, configuration);
        VideoDrawableUnStop drawableUnStop = createVideoDrawableUnStop(context);

        return new LoadingDrawableUnStop(context, drawableUnStop, ringDrawable);
    }

    /**
     * Used for MODE_ARCAPTURE. The third circle shows the AR lens resource instead of the empty
     * slot that createVideoDrawableUnStop leaves, and the loading ring uses its default
     * constructor rather than an explicit configuration.
     */
    private static ArCaptureDrawable createArCaptureDrawable(Context context) {
        VideoDrawableUnStop videoDrawable = new VideoDrawableUnStop(context,
                createCircleDrawables(context, R.drawable.ic_camera_shutterbutton_photo_out,
                        R.drawable.ic_camera_shutterbutton_photo_inner,
                        R.drawable.ic_camera_arlens_3),
                new CircleDrawable(context, R.drawable.ic_camera_shutterbutton_photo_inner));
        LoadingRingDrawable loadingDrawable = new LoadingRingDrawable(context);
        return new ArCaptureDrawable(context, videoDrawable, loadingDrawable);
    }

    /**
     * Public, so it can be built outside the mode dispatch. Unlike the other count rings here, it
     * uses ArCountRingDrawable with a default CountDrawableConfiguration. The photo-out,
     * photo-inner and AR lens resources are passed as three separate circles rather than as an
     * array.
     */
    public static ArGifDrawable createArGifDrawable(Context context) {
        ArCountRingDrawable drawable = new ArCountRingDrawable(context,
                R.drawable.ic_camera_shutter_night_pearl_dot, R.drawable.ic_camera_shutter_night_pearl_dot_highlight,
                new CountDrawableConfiguration());
        return new ArGifDrawable(context, drawable,
                new CircleDrawable(context, R.drawable.ic_camera_shutterbutton_photo_out),
                new CircleDrawable(context, R.drawable.ic_camera_shutterbutton_photo_inner),
                new CircleDrawable(context, R.drawable.ic_camera_arlens_3));
    }

    /**
     * Used for MODE_ARVIDEO. It is a VideoDrawablePanorama with the mini video resource in the
     * center and true as the last argument, where the panorama capture builder passes false and no
     * center resource.
     */
    private static ArVideoDrawable createArVideoDrawable(Context context) {
        VideoDrawablePanorama videoDrawableUnStop = new VideoDrawablePanorama(context,
                createCircleDrawables(context, R.drawable.ic_camera_shutterbutton_photo_out,
                        R.drawable.ic_camera_shutterbutton_photo_inner, R.drawable.ic_camera_shutterbutton_video_mini),
                new RectDrawable(context), true);
        LoadingRingDrawable loadingDrawable = new LoadingRingDrawable(context);

        return new ArVideoDrawable(context, videoDrawableUnStop, loadingDrawable);
    }

    /**
     * Passes 0 as the center id, so createCircleDrawables fills the third slot with a no-argument
     * CircleDrawable.
     */
    private static CaptureDrawable createCaptureDrawable(Context context) {
        return new CaptureDrawable(context, createCircleDrawables(context, R.drawable.ic_camera_shutterbutton_photo_out,
                R.drawable.ic_camera_shutterbutton_photo_inner, 0));
    }

    /**
     * Same shape as createCaptureDrawable but uses the left_1 and left_2 resources. It is reached
     * only for MODE_CAPTURE_IN_VIDEO, whose notify flag createAnimateDrawable later sets to false.
     */
    private static CaptureDrawable createCaptureInVideoDrawable(Context context) {
        return new CaptureDrawable(context, createCircleDrawables(context, R.drawable.ic_camera_shutterbutton_photo_left_1,
                R.drawable.ic_camera_shutterbutton_photo_left_2, 0));
    }

    /**
     * Always returns three entries in the order out, inner, center. A centerResId of zero or below
     * means no center resource: the no-argument CircleDrawable fills the slot, so the array length
     * is three either way. Example: createCaptureDrawable passes 0 and gets a default third
     * circle; createVideoDrawable passes the mini video resource and gets a resource-backed one.
     */
    private static CircleDrawable[] createCircleDrawables(Context context, int outResId, int innerResId, int centerResId) {
        CircleDrawable thirdDrawable = (centerResId <= 0) ? new CircleDrawable() : new CircleDrawable(context,
                centerResId);
        return new CircleDrawable[] {new CircleDrawable(context, outResId), new CircleDrawable(context, innerResId),
                thirdDrawable};
    }

    /**
     * Public count ring with both configuration flags false and a third configuration value of
     * 1000L; isNeedAnimation is passed through unchanged. The super camera, super night and rear
     * super slow builders call it with true.
     */
    public static CountRingDrawable createCountRingDrawable(Context context, boolean isNeedAnimation) {
        return new CountRingDrawable(context,
                R.drawable.ic_camera_shutter_night_pearl_dot, R.drawable.ic_camera_shutter_night_pearl_dot_highlight,
                new CountDrawableConfiguration(false, false, 1000L), isNeedAnimation);
    }

    /**
     * Same as createCountRingDrawable except the third configuration value is 1050 * 5L, which is
     * 5250 computed as a long. createSuperSlowVideoDrawable chooses it when isFrontSuperSlow is
     * true.
     */
    public static CountRingDrawable createCountRingDrawableForFrontSuperSlow(Context context, boolean isNeedAnimation) {
        return new CountRingDrawable(context,
                R.drawable.ic_camera_shutter_night_pearl_dot, R.drawable.ic_camera_shutter_night_pearl_dot_highlight,
                new CountDrawableConfiguration(false, false, 1050 * 5L), isNeedAnimation);
    }

    /**
     * Used for MODE_DOCUMENT_RECOGNITION_CAPTURE. Apart from the wrapping class it is built like
     * the 3D panorama drawable: shared unstoppable capture layers plus a loading ring whose
     * configuration flag is true.
     */
    private static DocumentRecognitionCaptureDrawable createDocumentRecognitionCaptureDrawable(Context context) {
        VideoDrawableUnStop videoDrawableUnStop = createVideoDrawableUnStop(context);
        LoadingRingDrawable ringDrawable = new LoadingRingDrawable(context,
                new LoadingDrawableConfiguration(true));
        return new DocumentRecognitionCaptureDrawable(context, videoDrawableUnStop,
                ringDrawable);
    }

    /**
     * Used for MODE_LIGHTPAINTING_CAPTURE. The count ring value is LOADING_DRAWABLE_DURATION * 3L,
     * 2000 * 3 = 6000 as a long, with the second flag true and animation off. It shares
     * SlowShutterModeDrawable with the super camera and super night builders, which instead take
     * the 1000L count ring with animation on.
     */
    private static SlowShutterModeDrawable createLightPaintingCaptureDrawable(Context context) {
        CountRingDrawable countDrawable = new CountRingDrawable(context, R.drawable.ic_camera_shutter_night_pearl_dot,
                R.drawable.ic_camera_shutter_night_pearl_dot_highlight,
                new CountDrawableConfiguration(false, true, LOADING_DRAWABLE_DURATION * 3L), false);
        VideoDrawableLoading videoDrawableUnStop = createVideoDrawableLoading(context);
        LoadingRingDrawable ringDrawable = new LoadingRingDrawable(context,
                new LoadingDrawableConfiguration(false));
        return new SlowShutterModeDrawable(context, videoDrawableUnStop, countDrawable, ringDrawable);
    }

    /**
     * Used for MODE_LIVEPHOTO. The loading ring has flag true and duration
     * LOADING_DRAWABLE_DURATION / 4, which integer division makes 500.
     */
    private static LoadingDrawableUnStop createLivePhotoCaptureDrawable(Context context) {
        VideoDrawableUnStop drawableUnStop = createVideoDrawableUnStop(context);
        LoadingRingDrawable ringDrawable = new LoadingRingDrawable(context,
                new LoadingDrawableConfiguration(true, LOADING_DRAWABLE_DURATION / 4));
        return new LoadingDrawableUnStop(context, drawableUnStop, ringDrawable);
    }

    /**
     * Used for MODE_METABALL_NORMAL_MOVIE_VIDEO. It uses clapper-board layers instead of plain
     * circles, a RectDrawable built with true, a resume-resource circle, and a trailing true that
     * the non-movie metaball builder leaves out.
     */
    private static MetaballVideoDrawable createMetaballMovieVideoDrawable(Context context) {
        return new MetaballVideoDrawable(context,
                createVideoClapperBoardDrawables(context, R.drawable.ic_camera_shutterbutton_photo_out,
                        R.drawable.ic_camera_shutterbutton_photo_inner, R.drawable.camera_icsvg_hncamera_movie_action_black),
                new RectDrawable(context, true),
                new CircleDrawable(context, R.drawable.ic_camera_shutter_video_resume_new_white), true);
    }

    /**
     * Used for MODE_METABALL_NORMAL_VIDEO. It has three plain circles with the mini video center,
     * plus the same true-flagged rect and resume circle as the movie variant, through the
     * constructor without the trailing flag.
     */
    private static MetaballVideoDrawable createMetaballVideoDrawable(Context context) {
        return new MetaballVideoDrawable(context,
                createCircleDrawables(context, R.drawable.ic_camera_shutterbutton_photo_out,
                        R.drawable.ic_camera_shutterbutton_photo_inner, R.drawable.ic_camera_shutterbutton_video_mini),
                new RectDrawable(context, true),
                new CircleDrawable(context, R.drawable.ic_camera_shutter_video_resume_new_white));
    }

    /**
     * Used for MODE_MOVIE_VIDEO. It is built as a MovieDrawable but returned as its VideoDrawable
     * supertype, which getNormalAnimatable stores as BaseInnerDrawable. The layers are the
     * clapper-board set plus a true-flagged rect, a stop-resource circle and a trailing true.
     */
    private static VideoDrawable createMovieVideoDrawable(Context context) {
        VideoDrawable videoDrawable = new MovieDrawable(context,
                createVideoClapperBoardDrawables(context, R.drawable.ic_camera_shutterbutton_photo_out,
                        R.drawable.ic_camera_shutterbutton_photo_inner, R.drawable.camera_icsvg_hncamera_movie_action_black),
                new RectDrawable(context, true), new CircleDrawable(context, R.drawable.ic_camera_video_stop), true);
        return videoDrawable;
    }

    /**
     * Used for MODE_NORMAL_VIDEO. Unlike createVideoDrawable, it uses the video circle subclasses,
     * a RectDrawable built with true, and the constructor that takes an extra stop-resource
     * circle.
     */
    private static VideoDrawable createNormalVideoDrawable(Context context) {
        VideoDrawable videoDrawable = new VideoDrawable(context,
                createVideoAnimatorDrawables(context, R.drawable.ic_camera_shutterbutton_photo_out,
                        R.drawable.ic_camera_shutterbutton_photo_inner, R.drawable.ic_camera_shutterbutton_video_mini),
                new RectDrawable(context, true), new CircleDrawable(context, R.drawable.ic_camera_video_stop));

        return videoDrawable;
    }

    /**
     * Used for MODE_PANORAMA3D_CAPTURE. It takes the shared unstoppable capture layers plus a
     * loading ring with flag true.
     */
    private static Panorama3DimensionsCaptureDrawable createPanorama3dCaptureDrawable(Context context) {
        VideoDrawableUnStop videoDrawableUnStop = createVideoDrawableUnStop(context);
        LoadingRingDrawable ringDrawable = new LoadingRingDrawable(context,
                new LoadingDrawableConfiguration(true));
        return new Panorama3DimensionsCaptureDrawable(context, videoDrawableUnStop,
                ringDrawable);
    }

    /**
     * Used for MODE_PANORAMA_CAPTURE. Center id 0 leaves the third circle default, and false is
     * passed where the AR video builder passes true.
     */
    private static PanoramaCaptureDrawable createPanoramaCaptureDrawable(Context context) {
        VideoDrawablePanorama videoDrawableUnStop = new VideoDrawablePanorama(context,
                createCircleDrawables(context, R.drawable.ic_camera_shutterbutton_photo_out,
                        R.drawable.ic_camera_shutterbutton_photo_inner, 0), new RectDrawable(context), false);
        LoadingRingDrawable ringDrawable = new LoadingRingDrawable(context,
                new LoadingDrawableConfiguration(true));
        return new PanoramaCaptureDrawable(context, videoDrawableUnStop, ringDrawable);
    }

    /**
     * Used for MODE_PROPHOTO. This is the only count ring here whose first configuration flag is
     * true; its value is 1000L with animation on, and it is wrapped with the shared unstoppable
     * capture layers.
     */
    private static ProPhotoDrawable createProPhotoDrawable(Context context) {
        CountRingDrawable countDrawable = new CountRingDrawable(context, R.drawable.ic_camera_shutter_night_pearl_dot,
                R.drawable.ic_camera_shutter_night_pearl_dot_highlight,
                new CountDrawableConfiguration(true, false, 1000L), true);
        VideoDrawableUnStop drawableUnStop = createVideoDrawableUnStop(context);
        return new ProPhotoDrawable(context, drawableUnStop, countDrawable);
    }

    /**
     * Used for MODE_SLOW_SHUTTER_CAPTURE. It builds the same plain capture drawable as
     * MODE_CAPTURE and adds a loading ring with flag true.
     */
    private static ShutterCaptureOptimizationDrawable createShutterCaptureOptimizationDrawable(Context context) {
        CaptureDrawable captureDrawable = createCaptureDrawable(context);
        LoadingRingDrawable ringDrawable = new LoadingRingDrawable(context,
                new LoadingDrawableConfiguration(true));
        return new ShutterCaptureOptimizationDrawable(context, captureDrawable, ringDrawable);
    }

    /**
     * Used for MODE_STORY. It returns a TimeLapseVideoDrawable built like the one from
     * createTimeLapseVideoDrawable, with two differences: the count ring has animation on, and the
     * rect layer takes a RectDrawableConfiguration with style 1 instead of the default. The count
     * value 6000L and the flags match the time-lapse ring.
     */
    private static ShutterButtonAnimatable createStoryCaptureDrawable(Context context) {
        CountRingDrawable countDrawable = new CountRingDrawable(context, R.drawable.ic_camera_shutter_night_pearl_dot,
                R.drawable.ic_camera_shutter_night_pearl_dot_highlight,
                new CountDrawableConfiguration(false, true, 6000L), true);

        RectDrawableConfiguration rectProgressConfiguration = new RectDrawableConfiguration();
        rectProgressConfiguration.setStyle(1);

        VideoDrawableLoading videoDrawableUnStop = new VideoDrawableLoading(context, createCircleDrawables(context,
                R.drawable.ic_camera_shutter_night_pearl_dot, R.drawable.ic_camera_shutterbutton_photo_inner,
                R.drawable.ic_camera_shutterbutton_video_mini), new RectDrawable(context, rectProgressConfiguration),
                true);
        LoadingRingDrawable ringDrawable = new LoadingRingDrawable(context,
                new LoadingDrawableConfiguration(false));
        return new TimeLapseVideoDrawable(context, videoDrawableUnStop, countDrawable,
                ringDrawable);
    }

    /**
     * Used for both MODE_STORY_PREVIEW and MODE_VLOG_PREVIEW. The center resource is picked once,
     * at build time, from AppUtil.isLayoutDirectionRtl: the arab next resource for right-to-left
     * layouts and the plain next resource otherwise.
     */
    private static ShutterButtonAnimatable createStoryPreviewCaptureDrawable(Context context) {
        return new PreviewActionDrawable(context, new CircleDrawable[]{
                new CircleDrawable(context, R.drawable.ic_camera_shutterbutton_photo_out),
                new CircleDrawable(context, R.drawable.ic_camera_shutterbutton_photo_inner),
                new CircleDrawable(context, AppUtil.isLayoutDirectionRtl()
                        ? R.drawable.ic_next_arab : R.drawable.ic_next)});
    }

    /**
     * Used for MODE_SUPERCAMERA_CAPTURE. Its layers match the super night builder except that the
     * loading ring configuration flag is false here and true there.
     */
    private static SlowShutterModeDrawable createSuperCameraCaptureDrawable(Context context) {
        CountRingDrawable countDrawable = createCountRingDrawable(context, true);
        VideoDrawableLoading videoDrawableUnStop = createVideoDrawableLoading(context);
        LoadingRingDrawable ringDrawable = new LoadingRingDrawable(context,
                new LoadingDrawableConfiguration(false));
        return new SlowShutterModeDrawable(context, videoDrawableUnStop, countDrawable, ringDrawable);
    }

    /**
     * Serves both MODE_SUPERNIGHT_CAPTURE and MODE_BESTMOMENT; each call still returns a new
     * instance with its own layers.
     */
    private static SlowShutterModeDrawable createSuperNightCaptureDrawable(Context context) {
        CountRingDrawable countDrawable = createCountRingDrawable(context, true);
        VideoDrawableLoading videoDrawableUnStop = createVideoDrawableLoading(context);
        LoadingRingDrawable ringDrawable = new LoadingRingDrawable(context,
                new LoadingDrawableConfiguration(true));
        return new SlowShutterModeDrawable(context, videoDrawableUnStop, countDrawable, ringDrawable);
    }

    /**
     * Covers the rear and front super slow modes, which differ only in the count ring: 5250 for
     * the front mode and 1000L for the rear, both animated. The loading ring flag is false for
     * both.
     */
    private static SuperSlowVideoDrawable createSuperSlowVideoDrawable(Context context, boolean isFrontSuperSlow) {
        VideoDrawableSuperSlow videoDrawableUnStop = new VideoDrawableSuperSlow(context,
                createCircleDrawables(context, R.drawable.ic_camera_shutterbutton_photo_out,
                        R.drawable.ic_camera_shutterbutton_photo_inner, R.drawable.ic_camera_shutterbutton_video_mini),
                new RectDrawable(context));
        CountRingDrawable countDrawable = isFrontSuperSlow ? createCountRingDrawableForFrontSuperSlow(context, true) :
                createCountRingDrawable(context, true);
        LoadingRingDrawable ringDrawable = new LoadingRingDrawable(context,
                new LoadingDrawableConfiguration(false));
        return new SuperSlowVideoDrawable(context, videoDrawableUnStop, countDrawable, ringDrawable);
    }

    /**
     * Used for MODE_TIMELAPSE_VIDEO. The count ring value is 6000L with the second flag true and
     * animation off. The video layers use the dot resource as the outer circle and pass true to
     * VideoDrawableLoading, whereas createVideoDrawableLoading passes false and no center
     * resource.
     */
    private static TimeLapseVideoDrawable createTimeLapseVideoDrawable(Context context) {
        CountRingDrawable countDrawable = new CountRingDrawable(context, R.drawable.ic_camera_shutter_night_pearl_dot,
                R.drawable.ic_camera_shutter_night_pearl_dot_highlight,
                new CountDrawableConfiguration(false, true, 6000L), false);
        VideoDrawableLoading videoDrawableUnStop = new VideoDrawableLoading(context,
                createCircleDrawables(context, R.drawable.ic_camera_shutter_night_pearl_dot,
                        R.drawable.ic_camera_shutterbutton_photo_inner, R.drawable.ic_camera_shutterbutton_video_mini),
                new RectDrawable(context), true);
        LoadingRingDrawable ringDrawable = new LoadingRingDrawable(context,
                new LoadingDrawableConfiguration(false));
        return new TimeLapseVideoDrawable(context, videoDrawableUnStop, countDrawable,
                ringDrawable);
    }

    /**
     * Like createCircleDrawables, but each slot is a video-specific CircleDrawable subclass, and
     * innerResId is passed through without the zero check that createCircleDrawables applies.
     */
    private static CircleDrawable[] createVideoAnimatorDrawables(Context context, int outResId, int midResId, int innerResId) {
        return new CircleDrawable[]{new VideoOutCircleDrawable(context, outResId),
                new VideoMidCircleDrawable(context, midResId), new VideoInnerCircleDrawable(context, innerResId)};
    }

    /**
     * Same as createVideoAnimatorDrawables except that the third slot is a ClapperBoardDrawable;
     * both movie builders use it.
     */
    private static CircleDrawable[] createVideoClapperBoardDrawables(Context context, int outResId,
                                                                     int midResId, int innerResId) {
        return new CircleDrawable[]{new VideoOutCircleDrawable(context, outResId),
                new VideoMidCircleDrawable(context, midResId), new ClapperBoardDrawable(context, innerResId)};
    }

    /**
     * Used for MODE_VIDEO. It has plain circles with the mini video center and a default
     * RectDrawable, through the constructor that has no stop circle.
     */
    private static VideoDrawable createVideoDrawable(Context context) {
        VideoDrawable videoDrawable = new VideoDrawable(context,
                createCircleDrawables(context, R.drawable.ic_camera_shutterbutton_photo_out,
                        R.drawable.ic_camera_shutterbutton_photo_inner, R.drawable.ic_camera_shutterbutton_video_mini),
                new RectDrawable(context));
        return videoDrawable;
    }

    /**
     * Shared by the super camera, super night and light painting builders. It takes the dot
     * resource as outer circle, a default center slot from id 0, a default rect, and false as the
     * last flag.
     */
    private static VideoDrawableLoading createVideoDrawableLoading(Context context) {
        return new VideoDrawableLoading(context,
                createCircleDrawables(context, R.drawable.ic_camera_shutter_night_pearl_dot,
                        R.drawable.ic_camera_shutterbutton_photo_inner, 0), new RectDrawable(context), false);
    }

    /**
     * Shared by the aperture, live photo, document recognition, 3D panorama and pro photo
     * builders. Each call makes new layers, so those drawables never share circle instances. The
     * extra circle reuses the photo-inner resource as a separate CircleDrawable.
     */
    private static VideoDrawableUnStop createVideoDrawableUnStop(Context context) {
        return new VideoDrawableUnStop(context,
                createCircleDrawables(context, R.drawable.ic_camera_shutterbutton_photo_out,
                        R.drawable.ic_camera_shutterbutton_photo_inner, 0),
                new CircleDrawable(context, R.drawable.ic_camera_shutterbutton_photo_inner));
    }

    /**
     * First dispatch stage for types outside NORMAL_MODE_LIST; any type not handled here goes to
     * getAnimatableByOtherMode.
     */
    private static ShutterButtonAnimatable getAnimatableByMode(Context context, DrawableModeType type) {
        ShutterButtonAnimatable drawable;
        switch (type) {
            case MODE_STORY:
                drawable = createStoryCaptureDrawable(context);
                break;
            // Both preview types produce the same kind of drawable.
            case MODE_STORY_PREVIEW:
            case MODE_VLOG_PREVIEW:
                drawable = createStoryPreviewCaptureDrawable(context);
                break;
            case MODE_METABALL_NORMAL_VIDEO:
                drawable = createMetaballVideoDrawable(context);
                break;
            case MODE_METABALL_NORMAL_MOVIE_VIDEO:
                drawable = createMetaballMovieVideoDrawable(context);
                break;
            case MODE_LIVEPHOTO:
                drawable = createLivePhotoCaptureDrawable(context);
                break;
            case MODE_MOVIE_VIDEO:
                drawable = createMovieVideoDrawable(context);
                break;
            case MODE_ARGIF:
                drawable = createArGifDrawable(context);
                break;
            case MODE_ARCAPTURE:
                drawable = createArCaptureDrawable(context);
                break;
            case MODE_ARVIDEO:
                drawable = createArVideoDrawable(context);
                break;
            case MODE_AIVIDEO:
                drawable = createAiVideoDrawable(context);
                break;
            case MODE_PROPHOTO:
                drawable = createProPhotoDrawable(context);
                break;
            // MODE_BESTMOMENT uses the same builder as MODE_SUPERNIGHT_CAPTURE in the second
            // stage.
            case MODE_BESTMOMENT:
                drawable = createSuperNightCaptureDrawable(context);
                break;
            default:
                drawable = getAnimatableByOtherMode(context, type);
                break;
        }
        return drawable;
    }

    /**
     * Second dispatch stage. It returns null for any type that neither stage handles, and
     * createAnimateDrawable passes that null back to its caller.
     */
    private static ShutterButtonAnimatable getAnimatableByOtherMode(Context context,
                                                                    DrawableModeType type) {

        ShutterButtonAnimatable drawable;
        switch (type) {
            case MODE_PANORAMA3D_CAPTURE:
                drawable = createPanorama3dCaptureDrawable(context);
                break;
            case MODE_PANORAMA_CAPTURE:
                drawable = createPanoramaCaptureDrawable(context);
                break;
            case MODE_LIGHTPAINTING_CAPTURE:
                drawable = createLightPaintingCaptureDrawable(context);
                break;
            case MODE_SUPERNIGHT_CAPTURE:
                drawable = createSuperNightCaptureDrawable(context);
                break;
            case MODE_SUPERSLOW_VIDEO:
            case MODE_FRONT_SUPERSLOW_VIDEO:
                // One case serves both super slow types, and the flag only switches the count
                // ring. For example, MODE_FRONT_SUPERSLOW_VIDEO gives true and the 5250 ring.
                final boolean isFrontSuperSlow = (type == DrawableModeType.MODE_FRONT_SUPERSLOW_VIDEO);
                drawable = createSuperSlowVideoDrawable(context, isFrontSuperSlow);
                break;
            case MODE_TIMELAPSE_VIDEO:
                drawable = createTimeLapseVideoDrawable(context);
                break;
            case MODE_SUPERCAMERA_CAPTURE:
                drawable = createSuperCameraCaptureDrawable(context);
                break;
            // The slow shutter type maps to the shutter capture optimization builder, not to one
            // returning SlowShutterModeDrawable.
            case MODE_SLOW_SHUTTER_CAPTURE:
                drawable = createShutterCaptureOptimizationDrawable(context);
                break;
            case MODE_DOCUMENT_RECOGNITION_CAPTURE:
                drawable = createDocumentRecognitionCaptureDrawable(context);
                break;
            case MODE_APERTURE:
                drawable = createApertureDrawable(context);
                break;
            default:
                drawable = null;
                break;
        }
        return drawable;
    }

    /**
     * Handles the NORMAL_MODE_LIST types. The local is typed BaseInnerDrawable, so every builder
     * used here must return a subtype of it, and returning it as ShutterButtonAnimatable compiles
     * only because BaseInnerDrawable is a subtype of that type. Types without a case give null.
     */
    private static ShutterButtonAnimatable getNormalAnimatable(Context context, DrawableModeType type) {
        BaseInnerDrawable drawable;
        switch (type) {
            case MODE_CAPTURE:
                drawable = createCaptureDrawable(context);
                break;
            case MODE_NORMAL_VIDEO:
                drawable = createNormalVideoDrawable(context);
                break;
            case MODE_CAPTURE_IN_VIDEO:
                drawable = createCaptureInVideoDrawable(context);
                break;
            case MODE_VIDEO:
                drawable = createVideoDrawable(context);
                break;
            case MODE_MOVIE_VIDEO:
                drawable = createMovieVideoDrawable(context);
                break;
            default:
                drawable = null;
                break;
        }
        return drawable;
    }
}
