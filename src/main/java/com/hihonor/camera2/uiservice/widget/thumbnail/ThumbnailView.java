/*
 * Circular thumbnail that shows the latest capture and reports how long it took from shot to
 * display. update places the bitmap, either on this view or on the background view found in the
 * root, and wraps that in start and end notifications. The end notification also decides whether
 * to show a magic-moment tip bubble, recording the tip shown in a persistent preference so it is
 * not repeated. After placing the image, update reports shot-to-see timing using the static JPEG
 * file name, which must be set beforehand. clearAnimation is routed onto the UI thread through the
 * Activity context.
 */
package com.hihonor.camera2.uiservice.widget.thumbnail;

import cameramode.CameraModeContext;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.plugin.constant.ModeType;
import com.hihonor.camera2.storageservice.MediaSaveManager;
import com.hihonor.camera2.ui.element.AntiColorImageView;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.BitmapUtil;
import com.hihonor.camera2.utils.CameraPerformanceRadar;
import com.hihonor.camera2.utils.CameraSceneModeUtil;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.ConfigurationMap;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.HnCameraCustUtils;
import com.hihonor.camera2.utils.HnCustCustomConfigurationUtil;
import com.hihonor.camera2.utils.PreferencesUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.camera2.utils.StringUtil;
import com.hihonor.camera2.utils.Util;
import com.hihonor.camera2.utils.radar.CameraDftReporter;
import com.hihonor.util.ShotReporter;
import com.hihonor.util.CameraStartTimer;


/**
 * thumbnail view
 */
public class ThumbnailView extends AntiColorImageView {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Shared by all instances; update drops its first four characters before reporting.
     */
    private static String jpegFileName;
    /**
     * Applied around the view centre in onDraw; nothing in this class changes it from 1.0.
     */
    private float scale = 1.0f;

    private Path clipPath;
    private Context context;
    private ThumbnailUpdateListener updateListener;

    /**
     * Bound to HandlerThreadUtil's looper and used to run showMagicMomentTip, which then posts the
     * bubble to the main thread itself.
     */
    private Handler handler;

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        try {
            Object obj = HnCameraCustUtils.createObj(HnCustCustomConfigurationUtil.class);
            if (obj instanceof HnCustCustomConfigurationUtil) {
                HnCustCustomConfigurationUtil custUtil = (HnCustCustomConfigurationUtil) obj;
            }
        } catch (Exception exception) {
            // ignored
        }
        // Same circle as the background view; it is not rebuilt on draw, so updatePath must be
        // called after the size inputs change.
        clipPath = ThumbnailBackground.createClipPath();
        handler = new Handler(HandlerThreadUtil.getLooper());
    }

    /**
     * run the parent clearAnimation of the given view
     *
     * @param view ThumbnailView
     */
    public static void runSuperClearAnimation(ThumbnailView view) {
        // Calls the superclass clearAnimation directly on the caller's thread, skipping the
        // Activity check and the thread hop of the override.
        view.superClearAnimation();
    }

    /**
     * showMagicMomentTip
     *
     * @param view        ThumbnailView
     * @param environment CameraModeContext
     * @param type        type
     */
    public static void showMagicMomentTip(ThumbnailView view, CameraModeContext environment, String type) {
        // type is the tip already recorded, and the stored value builds on it. A saved picture and
        // a saved video together give the combined tip. A saved picture alone gives the photo tip
        // unless photo was recorded, and it records photo_video if video was recorded, else photo;
        // a saved video alone mirrors this. Example: with "" recorded and only the picture saved,
        // photo is recorded; a later call with only the video saved records photo_video, after
        // which onThumbnailUpdateEnd stops calling here. The duration of the temp video decides
        // whether the video counts as saved.
        String videPath = MediaSaveManager.instance().getTempVideoFilePath();
        int videoDuration = Util.getVideDuration(videPath, null);
        if (MediaSaveManager.instance().isMagicMomentPictureSaved()
                && MediaSaveManager.instance().isMagicMomentVideoSaved(videoDuration)) {
            HandlerThreadUtil.runOnMainThread(true, () -> showMagicMomentBubble(view, environment, R.string.video_magic_moment_tip, "photo_video"));
        } else if (MediaSaveManager.instance().isMagicMomentPictureSaved() && !"photo".equals(type)) {
            if ("video".equals(type)) {
                HandlerThreadUtil.runOnMainThread(true, () -> showMagicMomentBubble(view, environment, R.string.video_magic_moment_tip_photo, "photo_video"));
            } else {
                HandlerThreadUtil.runOnMainThread(true, () -> showMagicMomentBubble(view, environment, R.string.video_magic_moment_tip_photo, "photo"));
            }
        } else if (MediaSaveManager.instance().isMagicMomentVideoSaved(videoDuration) && !"video".equals(type)) {
            if ("photo".equals(type)) {
                HandlerThreadUtil.runOnMainThread(true, () -> showMagicMomentBubble(view, environment, R.string.video_magic_moment_tip_video, "photo_video"));
            } else {
                HandlerThreadUtil.runOnMainThread(true, () -> showMagicMomentBubble(view, environment, R.string.video_magic_moment_tip_video, "video"));
            }
        } else {
            Logger.pass();
        }
    }

    /**
     * Shows the magic moment tip over the thumbnail and remembers which one was shown.
     */
    private static void showMagicMomentBubble(ThumbnailView view, CameraModeContext environment, int tipResId,
            String shownTip) {
        // Writing shownTip into the persist_forever store is what keeps the same tip from
        // appearing again.
        environment.getUiService().showBubbleText("magic_moment_capture_tip",
                view.getContext().getString(tipResId), null, null);
        PreferencesUtil.writeString("persist_forever", "magic_moment_capture_tip_shown", shownTip);
    }

    /**
     * Puts the bitmap on the thumbnail between the start and end notifications; visible only
     * makes the thumbnail visible and never hides it.
     */
    private void renderThumbnail(Bitmap bitmap, boolean visible) {
        onThumbnailUpdateStart();
        setImageBitmap(bitmap);
        if (visible) {
            setVisibility(View.VISIBLE);
        }
        onThumbnailUpdateEnd();
    }

    /**
     * get Jpeg file name
     *
     * @return String Jpeg file name
     */
    public static String getJpegFileName() {
        return jpegFileName;
    }

    /**
     * set Jpeg file name
     *
     * @param filename Jpeg file name
     */
    public static void setJpegFileName(String filename) {
        jpegFileName = filename;
    }

    /**
     * clear thumbnail animation
     */
    @Override
    public void clearAnimation() {
        // With a context that is not an Activity, nothing is cleared; otherwise the clear runs on
        // the UI thread.
        if (context instanceof Activity) {
            ActivityUtil.runOnUiThread((Activity) context, this::superClearAnimation);
        }
    }

    @Override
    protected final void onDraw(@NonNull Canvas canvas) {
        // The clip is applied before the scale, so the circle stays at its unscaled size while the
        // content scales inside it.
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * Update the status of the thumbnail.
     */
    public void onThumbnailUpdateEnd() {
        // The listener is told first, even when no camera environment is found. With magic-moment
        // capture support, video mode shows the photo tip when a picture was saved and photo is
        // not the recorded tip. With the other support check instead, video mode posts
        // showMagicMomentTip with the recorded tip until photo_video has been recorded.
        if (updateListener != null) {
            updateListener.onThumbnailUpdateEnd();
        }
        CameraModeContext environment = ActivityUtil.getCameraEnvironment(context).get(CameraModeContext.class);
        if (environment == null) {
            return;
        }
        if (CameraUtil.isMagicMomentCaptureSupported(environment.getCharacteristics())) {
            String lastShownTip = PreferencesUtil.readString("persist_forever",
                    "magic_moment_capture_tip_shown", "");
            if ("com.hihonor.camera2.mode.video.VideoMode".equals(environment.getModeName())
                    && !"photo".equals(lastShownTip)
                    && MediaSaveManager.instance().isMagicMomentPictureSaved()) {
                HandlerThreadUtil.runOnMainThread(true, () -> showMagicMomentBubble(this, environment, R.string.video_magic_moment_tip_photo, "photo"));
            }
        } else if (CameraUtil.isMagicMomentMoreSupport(environment.getCharacteristics())) {
            String lastShownTip = PreferencesUtil.readString("persist_forever",
                    "magic_moment_capture_tip_shown", "");
            if ("com.hihonor.camera2.mode.video.VideoMode".equals(environment.getModeName())
                    && !"photo_video".equals(lastShownTip)) {
                handler.post(() -> showMagicMomentTip(this, environment, lastShownTip));
            }
        }
    }

    /**
     * Update the status of the thumbnail.
     */
    public void onThumbnailUpdateStart() {
        if (updateListener != null) {
            updateListener.onThumbnailUpdateStart();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            // Losing focus clears any running animation before the superclass handles the change.
            clearAnimation();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Setter
     *
     * @param updateListener Listener to thumbnail update event
     */
    public void setTumbnailUpdateListener(ThumbnailUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * update thumbnail view
     *
     * @param bitmap thumbnail bitmap
     * @param b      thumbnail view visibility
     */
    public void update(Bitmap bitmap, boolean b) {
        // b can only make the target visible; false leaves its visibility as it is. A null or
        // recycled bitmap clears the image and sends only the end notification, with no start.
        // When CustomConfigurationUtil.isMagicLite() is true, this view's own image is left
        // untouched, and the background view, if found, gets a drawable fitted to its current
        // size.
        ThumbnailBackground backgroundView;
        if (bitmap != null && !bitmap.isRecycled()) {
            if (CustomConfigurationUtil.isMagicLite()) {
                onThumbnailUpdateStart();
                backgroundView = getRootView().findViewById(R.id.thumbnail_background_view);
                if (backgroundView != null) {
                    backgroundView.setImageDrawable(BitmapUtil.toThumbnailDrawable(bitmap,
                            backgroundView.getWidth(), backgroundView.getHeight()));
                    if (b) {
                        backgroundView.setVisibility(View.VISIBLE);
                    }
                }
                onThumbnailUpdateEnd();
            } else {
                renderThumbnail(bitmap, b);
            }
        } else {
            setImageBitmap(null);
            onThumbnailUpdateEnd();
        }

        CameraModeContext context =
                ActivityUtil.getCameraEnvironment(this.context).get(CameraModeContext.class);
        // Without a camera environment, the shot-to-see measurement is closed and nothing more is
        // reported.
        if (null == context) {
            CameraPerformanceRadar.reportShot2SeeEnd();
            return;
        }
        String modeName = ConfigurationMap.getReportModeName(context.getModeConfiguration().getName());
        int cameraId = ReporterWrap.getFacingCameraId(context.getCharacteristics());
        // Facing id 0 is reported as the rear camera, and any other value as the front.
        if (cameraId == 0) {
            CameraPerformanceRadar.reportRearShot2See();
        } else {
            CameraPerformanceRadar.reportFrontShot2See();
        }
        // Milliseconds since the shutter was released.
        long interval = System.currentTimeMillis() - CameraStartTimer.getShotTime();
        String jpegName = getJpegFileName();
        // Names shorter than four characters end here, before reportShot2SeeEnd; otherwise, for
        // example, "IMG_1.jpg" becomes "1.jpg".
        if (jpegName == null || jpegName.length() < 4) {
            return;
        }
        jpegName = jpegName.substring(4);
        int sceneMode = CameraSceneModeUtil.getSceneModeEnum(context.getModeName());
        // Only single-capture modes report the shot. The slow-shot event also needs more than 1000
        // ms, so 1200 ms with isReportTimeout true reports it while 900 ms does not.
        if (context.getModeConfiguration().getModeType() == ModeType.SINGLE_CAPTURE) {
            ReporterWrap.reportShotToSee(modeName, interval, cameraId);
            if (interval > 1000L && isReportTimeout(context)) {
                Logger.i("ThumbnailView", "Shot to see cost time = " + interval + "ms");
                CameraDftReporter.reportCameraProcessDurationEvent(interval,
                        sceneMode, cameraId, jpegName, 0);
            }
            ShotReporter.getInstance().reportShot(cameraId, sceneMode, modeName, jpegName);
        }
        CameraPerformanceRadar.reportShot2SeeEnd();
    }

    /**
     * update path
     */
    public void updatePath() {
        // Recomputes the circle from the current thumbnail size.
        clipPath = ThumbnailBackground.createClipPath();
    }

    public static boolean isReportTimeout(@NonNull CameraModeContext environment) {
        // True only when the mode is none of the six listed and the timer_capture_extension
        // preference is empty or "0"; any other stored value, such as "1", makes it false.
        String reportConfig =
                PreferencesUtil.readString("persist_forever",
                        "timer_capture_extension",
                        3,
                        55, null);
        String modeName = environment.getModeConfiguration().getName();
        boolean ret = !StringUtil.isEmptyString(reportConfig) && !"0".equals(reportConfig);
        return !"com.hihonor.camera2.mode.supercamera.SuperCameraMode".equals(modeName)
                && !"com.hihonor.camera2.mode.panorama.back.BackPanoramaMode".equals(modeName)
                && !"com.hihonor.camera2.mode.lightpainting.LightPaintingMode".equals(modeName)
                && !"com.hihonor.camera2.mode.livephoto.LivePhotoMode".equals(modeName)
                && !"com.hihonor.camera2.mode.documentrecognition.DocumentationMode".equals(modeName)
                && !"com.hihonor.camera2.mode.documentrecognition.DocumentRecognitionMode".equals(modeName)
                && !ret;
    }

    /**
     * Thumbnail update listener that is notified when the update starts and ends.
     */
    public interface ThumbnailUpdateListener {
        /**
         * Called when the update is complete.
         */
        void onThumbnailUpdateEnd();

        /**
         * Called when the update starts.
         */
        void onThumbnailUpdateStart();
    }

    /**
     * Reached by the UI-thread hop in clearAnimation and by runSuperClearAnimation; it calls the
     * framework's clear without the override.
     */
    private void superClearAnimation() {
        super.clearAnimation();
    }
}
