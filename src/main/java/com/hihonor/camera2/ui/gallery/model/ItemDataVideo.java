/*
 * Models one gallery video item and drives its playback through the controller from
 * MediaController.getInstance(). A play click checks the path, settles the controller's current
 * state and shows the surface. The SurfaceHolder callback then sets the controller up on the new
 * surface and plays, and tears it down when the surface is destroyed. Player callbacks and clicks
 * write videoState and surfaceVisable, which the static BindingAdapters turn into button icons,
 * button visibility and surface visibility. A UI type, style or orientation change stops playback
 * by hiding the surface.
 */
package com.hihonor.camera2.ui.gallery.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;
import androidx.databinding.ObservableField;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.TipsPlatformService;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.gallery.media.MediaController;
import com.hihonor.camera2.ui.gallery.media.PlayerStatusCallBack;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.ReporterWrap;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public class ItemDataVideo extends ItemData {
    private static final String TAG = ItemDataVideo.class.getSimpleName();

    /**
     * These button ids are shared by setMargin, which picks the icon, and updateImageViews, which
     * picks visibility from videoState. THUMBNAIL_ID has no icon in setMargin.
     */
    public static final int DELETE_BUTTON_ID = 0;

    public static final int PLAY_BUTTON_ID = 1;

    public static final int PAUSE_BUTTON_ID = 2;

    public static final int THUMBNAIL_ID = 3;


    /**
     * surfaceCreated assigns this before it calls initMediaController, which passes it to the
     * controller.
     */
    Surface surface;

        /**
         * Only overMacroBlockTip uses this, to load the toast text and reach the tips service.
         * With a null context the toast is skipped.
         */
        Context context;
    /**
     * The surface lifecycle drives playback. Creation initialises the controller on the new
     * surface. Destruction releases it while it still holds this item's video and resets the
     * state to STOP, so the play button shows
     * again.
     */
    SurfaceHolder.Callback  surfaceViewHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            Logger.d(TAG, "surfaceCreated:" + holder);
            surface = holder.getSurface();
            initMediaController();
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            Logger.d(TAG, "surfaceChanged :" + holder);
            surface = holder.getSurface();
            // Android calls surfaceChanged at least once after surfaceCreated, so playback starts
            // here, after the controller is already set up on this surface.
            mediaController.play();
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            Logger.d(TAG, "surfaceDestroyed:" + holder);
            // The controller may hold another item's file, so it is released only when its path
            // equals this item's path. The state goes back to STOP in both cases.
            if (TextUtils.equals(mediaController.getFilePath(), path.get())) {
                mediaController.release();
            }
            videoState.set(VideoState.STOP);
            surface = null;
        }
    };

    /**
     * Starts at STOP, so the delete, play and thumbnail buttons show before any playback.
     */
    ObservableField<VideoState> videoState = new ObservableField<>(VideoState.STOP);

    /**
     * Every item gets its controller from getInstance(). For that reason the code below compares
     * getFilePath() with this item's path before it resumes or releases.
     */
    MediaController mediaController = MediaController.getInstance();

    PlayerStatusCallBack playerStatusCallBack = new PlayerStatusCallBack() {
        @Override
        public void start() {

            videoState.set(VideoState.RUNNING);
        }

        @Override
        public void end() {
            // An end event that arrives after the surface is already hidden does nothing more.
            if (surfaceVisable.get() == View.GONE) {
                return;
            }
            stopPlayingVideo();
        }

        @Override
        public void overMacroBlockTip() {
            // The surface is hidden only if it is still shown, but the toast below is raised
            // either way.
            if (surfaceVisable.get() != View.GONE) {
                stopPlayingVideo();
            }

            if (context != null) {
                String messagesID = context.getString(R.string.toast_video_play_macro_block_overload);
                Logger.logD(TAG, "VideoDecodeThread message: " + messagesID);
                if (!TextUtils.isEmpty(messagesID)) {
                    ActivityUtil.getCameraEnvironment(context).get(PlatformService.class)
                            .getService(TipsPlatformService.class).
                                    showToast(messagesID, "video_play_macro_block_overload", 3000, 0, 2);
                }
            }

        }
    };

    public ItemDataVideo(Context context) {
        this.context = context;
        setType(1);
    }

    /**
     * Visibility of the player surface, GONE until a play click. updateSurface applies it to the
     * SurfaceView, and stopPlayingVideo resets it.
     */
    private ObservableField<Integer> surfaceVisable = new  ObservableField<Integer>(View.GONE);

    private View.OnClickListener clickListenerPlay = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            onClickPlay(v);
        }
    };

    private View.OnClickListener clickListenerPause = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            onPauseClick(ItemDataVideo.this, v);
        }
    };

    /**
     * Replaces any SurfaceView at child index 0 with a new full-size one that has the given
     * callback, so updateSurface finds it at child 0. Each time the binding runs, a new surface
     * and a new callback cycle are created.
     */
    @BindingAdapter("getSurfaceView")
    public static void getSurfaceView(RelativeLayout relativeLayout, SurfaceHolder.Callback surfaceViewHolderCallback ){
        if (relativeLayout.getChildAt(0) instanceof SurfaceView){
            relativeLayout.removeView(relativeLayout.getChildAt(0));
        }
        SurfaceView surfaceView = new SurfaceView(relativeLayout.getContext());
        RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        surfaceView.getHolder().addCallback(surfaceViewHolderCallback);
        relativeLayout.addView(surfaceView, 0, lp );
    }

    public static void onPauseClick(ItemDataVideo itemDataVideo, View view) {
        itemDataVideo.pauseVideo(view);
    }

    public  void  onClickPlay(View view) {
        if (TextUtils.isEmpty(path.get())) {
            Logger.w(TAG, " Video path is null, can't play video.");
            return;
        }

        // If the controller is in state 0 and already has this item's file, playback resumes in
        // place. State 0 with another file, or state 1, releases the controller. Any other state
        // is left as it is.
        if (mediaController.getVideoState() == 0) {
            if (!TextUtils.isEmpty(mediaController.getFilePath()) &&
                    mediaController.getFilePath().equals(path.get())) {
                mediaController.play();
                videoState.set(VideoState.RUNNING);
            } else {
                mediaController.release();
            }
        } else if (1 == mediaController.getVideoState()) {
            mediaController.release();
        }

        /**
         * 记录liteGallery 视频查看状态
         */
        ReporterWrap.clickLiteGalleryDataToPlay();

        // A new file is not started here. Its playback begins in the surface callbacks once the
        // surface is shown.
        surfaceVisable.set(View.VISIBLE);
    }

    public  void initMediaController(){
        // Orientation is 0 when getOrientation() returns null. The VideoInfo carries the path, the
        // draw rotation and the hash.
        int gravity = 0;
        if (getOrientation() != null) {
            gravity = (getOrientation().get());
        }
        VideoInfo videoInfo = new VideoInfo(getPath().get());
        videoInfo.setDegree(getDrawRotation(gravity));
        videoInfo.setHash(getHash());
        mediaController.initVideoThread(surface, videoInfo,  playerStatusCallBack);
    }

    private  void pauseVideo(View view) {
        if (mediaController != null) {
            mediaController.pause();
            videoState.set(VideoState.PAUSE);
        }
    }

    /**
     * Subtracts the orientation, taken modulo 360, from the getContentRatio() value. For example,
     * 90 with orientation 450 gives 90 - 90 = 0, and 0 with orientation 270 gives -270, so the
     * result can be negative.
     */
    public  int getDrawRotation(int oritation) {
        return getContentRatio().get() - (oritation % 360);
    }


    @BindingAdapter({"buttonRotation", "localHalfScreen"})
    public static void setButtonParams(View view, int orientation, int zoomMode) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layoutParams;
            // Uses the default size when zoomMode is 0 or the orientation is 0 or 180. For
            // example, zoomMode 1 with orientation 90 uses BUTTON_SIZE. Views whose params are not
            // RelativeLayout params are left alone.
            if ( zoomMode == 0 || orientation  == 0 || 180 == orientation) {
                params.width = ItemData.DEFAULT_BUTTON_SIZE;
                params.height = ItemData.DEFAULT_BUTTON_SIZE;
            } else {
                params.width = ItemData.BUTTON_SIZE;
                params.height = ItemData.BUTTON_SIZE;
            }
            view.setPadding(BUTTON_SMALL_MARGIN, BUTTON_SMALL_MARGIN, BUTTON_SMALL_MARGIN, BUTTON_SMALL_MARGIN);
            view.setLayoutParams(layoutParams);
        }
    }

    @BindingAdapter("setMargin")
    public static void setMargin(HwImageView hwImageView, int buttonId ) {
        int id;
        switch (buttonId){
            case DELETE_BUTTON_ID:
                id = com.hihonor.camera.R.drawable.icsvg_public_delete_filled;
                break;
            case PLAY_BUTTON_ID:
                id = com.hihonor.camera.R.drawable.icsvg_public_play_filled;
                break;
            case PAUSE_BUTTON_ID:
                id = com.hihonor.camera.R.drawable.icsvg_public_pause_filled;
                break;
            default:
                return;
        }
        hwImageView.setImageResource(id);
    }

    @BindingAdapter("setTextViewListener")
    public static void setTextViewListener(TextureView textureView, TextureView.SurfaceTextureListener listener ){
        textureView.setSurfaceTextureListener( listener);
    }

    @BindingAdapter("setSurfaceViewHolderCallback")
    public static void setSurfaceViewHolderCallback(SurfaceView surfaceView, SurfaceHolder.Callback callback){
        surfaceView.getHolder().addCallback(callback);
    }

    public ObservableField<Integer> getSurfaceVisable() {
        return surfaceVisable;
    }

    @BindingAdapter("updateSurface")
    public  static  void updateSurface(RelativeLayout relativeLayout,  int surfaceVisable){
        View view = relativeLayout.getChildAt(0);
        // Acts only when child 0 is a SurfaceView whose visibility differs, so binding the same
        // value again does nothing.
        if (view instanceof SurfaceView && view.getVisibility() !=  surfaceVisable){
            view.setVisibility(surfaceVisable);
        }
    }

    public ObservableField<VideoState> getVideoState() {
        return videoState;
    }

    public View.OnClickListener getClickListenerPlay() {
        return clickListenerPlay;
    }

    public void setClickListenerPlay(View.OnClickListener clickListenerPlay) {
        this.clickListenerPlay = clickListenerPlay;
    }

    public View.OnClickListener getClickListenerPause() {
        return clickListenerPause;
    }

    public void setClickListenerPause(View.OnClickListener clickListenerPause) {
        this.clickListenerPause = clickListenerPause;
    }

    public SurfaceHolder.Callback getSurfaceViewHolderCallback() {
        return surfaceViewHolderCallback;
    }

    public void setSurfaceViewHolderCallback(SurfaceHolder.Callback surfaceViewHolderCallback) {
        this.surfaceViewHolderCallback = surfaceViewHolderCallback;
    }

    @BindingAdapter({"videoState", "imageId"})
    public static  void updateImageViews(HwImageView hwImageView,  VideoState videoState, int buttonId){
        // 根据按钮的差别, 显示对应的照片。 然后根据播放的状态，设置可见。
        int visibiity = View.GONE;
        // In STOP, delete, play and thumbnail show. In PAUSE, only play shows. In RUNNING, only
        // pause shows. A null videoState throws NullPointerException at the switch.
        switch (videoState){
            case STOP:
                if (buttonId != PAUSE_BUTTON_ID ){
                    visibiity = View.VISIBLE;
                }
                break;
            case PAUSE:
                if (buttonId == PLAY_BUTTON_ID){
                    visibiity = View.VISIBLE;
                }
                break;
            case RUNNING:
            default:
                if (buttonId == PAUSE_BUTTON_ID){
                    visibiity = View.VISIBLE;
                }
                break;
        }
        hwImageView.setVisibility(visibiity);
    }

    @Override
    public void setUiType(UiType uiType) {
        stopPlayingVideo();
    }

    @Override
    public void setUiStyle(UiStyle uiStyle) {
        stopPlayingVideo();
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        stopPlayingVideo();
    }

    @Override
    public void stopPlayingVideo() {
        surfaceVisable.set(View.GONE);
    }

    @Override
    public void setPath(String s) {
        super.setPath(s);
    }

    public enum VideoState {
        RUNNING,PAUSE,STOP
    }
}
