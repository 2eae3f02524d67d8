package com.hihonor.camera2.ui.element;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;

import java.io.IOException;
import java.util.Optional;

/**
 * custom video view based on textureView and configurable play range
 *
 */
public class TextureVideoView extends TextureView {
    /**
     * this tag just use for log print
     */
    private static final String TAG = "TextureVideoView";
    /**
     * check video play cycle 50ms
     */
    private static final long CHECK_PROGRESS_DELAY = 50;
    /**
     * mediaplayer linked by textureview
     */
    private MediaPlayer mediaPlayer;
    /**
     * reach videoEndOffsetMs will back to videoBeginOffsetMs
     */
    private long videoBeginOffsetMs;
    private long videoEndOffsetMs;
    /**
     * loading or play path
     */
    private String videoPath;
    private AssetFileDescriptor videoDescriptor;
    /**
     * init finish will listen
     */
    private MediaPlayer.OnPreparedListener onPreparedListener;
    /**
     * start or stop will change status
     */
    private boolean isRunning;
    /**
     * isLooping called when play media
     */
    private boolean isLooping;
    /**
     * data pre load will start when surface available
     */
    private Surface surface;
    /**
     * 自动播放属性
     */
    private boolean isNeedAutoPlay;
    private SurfaceTextureListener onSurfaceUpdatedListener = new SurfaceTextureListener() {

        @Override
        // 当Surface相关资源已经可用的时候回调的方法。
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            TextureVideoView.this.surface = new Surface(surface);
            // With auto play, a newly available surface sets the running flag, so playback resumes
            // without another start() call.
            if (isNeedAutoPlay) {
                isRunning = true;
            }
            playIfPrepared();
        }

        @Override
        // 当Surface的尺寸等相关参数发生改变的时候回调的方法。
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        // 当Surface相关资源被释放的时候回调的方法。
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Only the Surface wrapper is released here. Returning true lets TextureView release
            // the SurfaceTexture itself.
            if (TextureVideoView.this.surface != null) {
                TextureVideoView.this.surface.release();
                TextureVideoView.this.surface = null;
            }
            // Resets the player so it no longer renders into the destroyed surface.
            stop();
            return true;
        }

        @Override
        // 当Surface的内容发生变化的时候回调的方法。
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    private Runnable cycleCheckReachEndOffset = new Runnable() {

        @Override
        public void run() {
            // The range loop runs only while playing with a nonzero offset. Once stop() clears
            // isRunning, or both offsets are 0, it stops reposting itself.
            if (isRunning && (videoEndOffsetMs > 0 || videoBeginOffsetMs > 0)) {
                // Playback goes back to the begin offset once it passes the end offset or the
                // player is not playing. This also covers the first call after prepare, when
                // start() has not yet been called.
                if ((videoEndOffsetMs > 0 && mediaPlayer.getCurrentPosition() > videoEndOffsetMs)
                        || !mediaPlayer.isPlaying()) {
                    // SEEK_CLOSEST lands on the exact frame rather than the nearest sync frame.
                    // The long offset is cast to int milliseconds.
                    mediaPlayer.seekTo((int) videoBeginOffsetMs, MediaPlayer.SEEK_CLOSEST);
                    mediaPlayer.start();
                } else {
                    Logger.pass();
                }
                // Recheck every CHECK_PROGRESS_DELAY (50 ms), so playback can overshoot the end
                // offset by up to about 50 ms.
                postDelayed(this, CHECK_PROGRESS_DELAY);
            }
        }

    };

    public TextureVideoView(Context context) {
        super(context);
        mediaPlayer = new MediaPlayer();
        setSurfaceTextureListener(onSurfaceUpdatedListener);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mediaPlayer = new MediaPlayer();
        setSurfaceTextureListener(onSurfaceUpdatedListener);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mediaPlayer = new MediaPlayer();
        setSurfaceTextureListener(onSurfaceUpdatedListener);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mediaPlayer = new MediaPlayer();
        setSurfaceTextureListener(onSurfaceUpdatedListener);
    }

    private void playIfPrepared() {
        if (isRunning && (videoPath != null || videoDescriptor != null) && surface != null) {
            // setDataSource is only valid from the Idle state. reset() brings the player back
            // there whatever state an earlier run left it in.
            mediaPlayer.reset();
            try {
                // A non-empty path takes precedence over the descriptor when both are set.
                if (!TextUtils.isEmpty(videoPath)) {
                    mediaPlayer.setDataSource(videoPath);
                } else {
                    mediaPlayer.setDataSource(videoDescriptor);
                }
                mediaPlayer.setSurface(surface);
                mediaPlayer.setLooping(isLooping);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(mediaPlayer -> {
                    // The begin offset is read when preparation finishes, not when prepareAsync is
                    // called.
                    long videoBeginOffsetMs = this.videoBeginOffsetMs;
                    if (videoBeginOffsetMs > 0 || videoEndOffsetMs > 0) {
                        mediaPlayer.seekTo((int) videoBeginOffsetMs, MediaPlayer.SEEK_CLOSEST);
                        // The check sees a prepared but not playing player, so it seeks again and
                        // calls start(). With offsets set, playback begins here instead of in the
                        // else branch.
                        cycleCheckReachEndOffset.run();
                    } else {
                        try {
                            mediaPlayer.start();
                        } catch (IllegalStateException exception) {
                            Logger.e(TAG, "MediaPlayer Exception" + exception.getMessage());
                        }
                    }
                    if (TextureVideoView.this.onPreparedListener != null) {
                        TextureVideoView.this.onPreparedListener.onPrepared(mediaPlayer);
                    }
                });
            } catch (IOException e) {
                Logger.w(TAG, "Init media player failed, " + CameraUtil.getExceptionMessage(e));
            } catch (IllegalStateException e) {
                Logger.w(TAG, "Init media player failed, IllegalStateException");
            }
        }
    }

    /**
     * get media play progress
     * @return Current timestamp in milliseconds
     */
    public int getCurrentPosition() {
        // A stopped player has been reset, so 0 is reported instead of querying it.
        if (isRunning) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * get play media path
     * @return media path
     */
    public String getVideoPath() {
        return videoPath;
    }

    /**
     * is media playing
     *
     * @return media is playing
     */
    public boolean isPlaying() {
        return isRunning && mediaPlayer.isPlaying();
    }

    /**
     * mute player
     */
    public synchronized void mute() {
        mediaPlayer.setVolume(0, 0);
    }

    /**
     * release player resources
     */
    public synchronized void release() {
        // stop() removes the pending range check before the player is released.
        if (isRunning) {
            stop();
        }
        mediaPlayer.release();
    }

    /**
     * @param topLeftRadius: top left corner radius
     * @param topRightRadius: top right corner radius
     * @param bottomRightRadius: bottom right corner radius
     * @param bottomLeftRadius: bottom left corner radius
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SIC_INNER_SHOULD_BE_STATIC_ANON")
    public void setCornerRadius(final int topLeftRadius, int topRightRadius, int bottomRightRadius,
                                int bottomLeftRadius) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp != null) {
            setOutlineProvider(new ViewOutlineProvider() {

                @Override
                public void getOutline(@NonNull View view, @NonNull Outline outline) {
                    // The top-left radius is applied to all four corners. Width and height are
                    // read from the laid out view each time the outline is computed.
                    outline.setRoundRect(new Rect(0 /* left */, 0 /* top */, view.getWidth() - 0 /*right*/,
                            view.getHeight() - 0 /*bottom*/),
                            topLeftRadius /*radius*/);
                }
            });
        }
        // Clipping is enabled even when there are no layout params and no outline provider was
        // set.
        setClipToOutline(true);
    }

    /**
     * set play finish listener
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        mediaPlayer.setOnCompletionListener(onCompletionListener);
    }

    /**
     * set first frame listener
     */
    public void setOnFirstFrameCallback(Runnable runnable) {
        if (runnable == null) {
            mediaPlayer.setOnInfoListener(null);
            return;
        }
        mediaPlayer.setOnInfoListener((mediaPlayer, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // The listener removes itself, so the callback runs at most once per registration.
                mediaPlayer.setOnInfoListener(null);
                runnable.run();
                return true;
            }
            return false;
        });
    }

    /**
     * set listener for on pre load
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }


    /**
     * set play start and finish offset, offset default 0, value will reset when set data source
     */
    public void setPlayOffset(long beginOffset, long endOffset) {
        // Offsets are in milliseconds. They must be set after setVideoPath or setVideoDescriptor,
        // because those reset both offsets to 0.
        this.videoBeginOffsetMs = beginOffset;
        this.videoEndOffsetMs = endOffset;
    }

    /**
     * set player data source use AssetFileDescriptor, stop current play data and offset will reset
     */
    public void setVideoDescriptor(Optional<AssetFileDescriptor> videoDescriptor) {
        // Optional.get throws NoSuchElementException when the Optional is empty.
        this.videoDescriptor = videoDescriptor.get();
        this.videoPath = null;
        videoBeginOffsetMs = 0;
        videoEndOffsetMs = 0;
    }

    /**
     * set player data source use file path, stop current play data and offset will reset
     */
    public void setVideoPath(String videoPath) {
        // Current playback is not stopped; the new path is used on the next playIfPrepared.
        this.videoPath = videoPath;
        videoBeginOffsetMs = 0;
        videoEndOffsetMs = 0;
    }

    /**
     * start play video if data is prepared
     *
     * @param isLooping isLooping
     */
    public synchronized void start(boolean isLooping) {
        isRunning = true;
        this.isLooping = isLooping;
        playIfPrepared();
    }

    /**
     *
     * @param isNeedAutoPlay 是否自动播放
     * @param isLooping 是否循环播放
     */
    public synchronized void start(boolean isLooping, boolean isNeedAutoPlay) {
        start(isLooping);
        // Set after start(), so it only affects later surface availability.
        this.isNeedAutoPlay = isNeedAutoPlay;
    }

    /**
     * stop current play
     */
    public synchronized void stop() {
        // The guard makes repeated calls harmless. The range check is removed before reset so it
        // cannot touch the reset player.
        if (isRunning) {
            isRunning = false;
            removeCallbacks(cycleCheckReachEndOffset);
            mediaPlayer.reset();
        }
    }

    /**
     * un mute player
     */
    public synchronized void unmute() {
        mediaPlayer.setVolume(1, 1);
    }
}
