/*
 * A video item that renders into a TextureView instead of a SurfaceView. Its listener wraps each
 * new SurfaceTexture in a Surface, sets up the controller and plays at once. When the texture is
 * destroyed, it releases the controller and goes back to STOP. Unlike the base class,
 * stopPlayingVideo releases the controller directly, and the draw rotation ignores orientation.
 */
package com.hihonor.camera2.ui.gallery.model;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;

import com.hihonor.camera.utils.Logger;

public class ItemDataVideoTexture  extends ItemDataVideo {
    private static final String TAG = ItemDataVideoTexture.class.getSimpleName();

    private TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
            // A new Surface is made for each available texture. There is no separate size-change
            // step, so playback starts right here.
            surface = new Surface(surfaceTexture);
            Logger.i(TAG, "UiMark onSurfaceTextureAvailable");

            initMediaController();
            mediaController.play();
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {

            Logger.i(TAG, "UiMark onSurfaceTextureSizeChanged");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {

            Logger.i(TAG, "UiMark onSurfaceTextureDestroyed");
            surface = null;
            // The release happens without the file-path check the base class uses. Returning true
            // lets the TextureView release the SurfaceTexture itself.
            mediaController.release();
            videoState.set(VideoState.STOP);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
            Logger.logD(TAG, "UiMark onSurfaceTextureUpdated");
        }
    };

    public ItemDataVideoTexture(Context context) {
        super(context);
    }

    @Override
    public void stopPlayingVideo() {
        super.stopPlayingVideo();
        // Besides hiding the surface, this releases the controller and sets STOP right away
        // instead of waiting for a texture callback.
        mediaController.release();
        videoState.set(VideoState.STOP);
    }

    @BindingAdapter("surfaceVisable")
   public static void updateSurface(RelativeLayout relativeLayout,  int surfaceVisable){
       Logger.i(TAG, "update surface" );
        View view = relativeLayout.getChildAt(0);
        if (view instanceof TextureView && view.getVisibility() !=  surfaceVisable){
            view.setVisibility(surfaceVisable);
        }
    }

    @BindingAdapter("surfaceTextureListener")
    public static void getTextureView(RelativeLayout relativeLayout, TextureView.SurfaceTextureListener surfaceTextureListener ){
        Logger.i(TAG, "getTextureView" );
        // Removes any TextureView already at child 0 before adding a new full-size one there, so
        // updateSurface finds the current one.
        if (relativeLayout.getChildAt(0) instanceof TextureView){
            relativeLayout.removeView(relativeLayout.getChildAt(0));
        }
        TextureView textureView = new TextureView(relativeLayout.getContext());
        RelativeLayout.LayoutParams lp =  new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        relativeLayout.addView(textureView, 0, lp );
    }

    @Override
    public  void onClickPlay(View view) {
        super.onClickPlay(view);
        // After the base click logic, controller state -1 leads to setting up on the current
        // surface field and playing directly.
        if (-1 == mediaController.getVideoState()) {
            initMediaController();
            mediaController.play();
        }
    }

    @Override
    public  int getDrawRotation(int oritation) {
        // Orientation is ignored. For example, orientation 90 with a getContentRatio() value of
        // 180 gives 180.
        return getContentRatio().get()  ;
    }

    public TextureView.SurfaceTextureListener getTextureListener() {
        return textureListener;
    }

    public void setTextureListener(TextureView.SurfaceTextureListener textureListener) {
        this.textureListener = textureListener;
    }
}
