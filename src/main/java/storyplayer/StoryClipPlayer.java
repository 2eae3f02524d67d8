package storyplayer;

import android.content.Context;
import android.util.Size;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.ActivityLifeCycleService;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.api.uiservice.UiStyle;
import com.hihonor.camera2.shared.story.template.Segment;
import com.hihonor.camera2.ui.element.TextureVideoView;
import com.hihonor.camera2.utils.HandlerThreadUtil;

/**
 * Plays, in a small window on the preview, the part of the template's demo video that shows the
 * segment about to be shot, in a loop, until recording starts.
 */
public final class StoryClipPlayer {
    private static final String TAG = "StoryClipPlayer";

    /**
     * Display mode 1 spans the preview width; any other value takes a third of it.
     */
    private static final int DISPLAY_MODE_FULL = 1;

    private final UiServiceInterface uiService;

    private final PlatformService platformService;

    private final TextureVideoView videoView;

    private String sourcePath;

    private long demoStart;

    private long demoEnd;

    private int displayMode;

    private float displayRatio;

    private Size previewSize;

    private Segment segment;

    private boolean isPlaying;

    private boolean isAttached;

    public StoryClipPlayer(Context context, UiServiceInterface uiService, PlatformService platformService) {
        this.uiService = uiService;
        this.platformService = platformService;
        this.videoView = new TextureVideoView(context);
        this.videoView.mute();
    }

    public void setSource(String path, long start, long end) {
        sourcePath = path;
        demoStart = start;
        demoEnd = end;
    }

    public void setDisplayParams(int mode, float ratio) {
        displayMode = mode;
        displayRatio = ratio;
    }

    public void setPreviewSize(Size size) {
        previewSize = size;
    }

    public void setSegment(Segment segment) {
        this.segment = segment;
    }

    /**
     * Sizes the window from the preview width and the demo ratio (the preview's own ratio when the
     * template gives none), at the top of the preview.
     */
    public void refreshLayout() {
        if (previewSize == null) {
            return;
        }
        HandlerThreadUtil.runOnMainThread(() -> {
            int width = displayMode == DISPLAY_MODE_FULL ? previewSize.getWidth() : previewSize.getWidth() / 3;
            float ratio = displayRatio > 0 ? displayRatio : (float) previewSize.getHeight() / previewSize.getWidth();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, (int) (width * ratio));
            params.gravity = Gravity.TOP | Gravity.START;
            videoView.setLayoutParams(params);
            videoView.setAlpha(1.0f);
        });
    }

    /**
     * Nothing plays without a source or while the activity is paused.
     */
    public void play() {
        if (sourcePath == null || platformService.getService(ActivityLifeCycleService.class).isActivityPaused()) {
            Logger.d(TAG, "play ignored");
            return;
        }
        isPlaying = true;
        HandlerThreadUtil.runOnMainThread(() -> {
            if (!isAttached) {
                uiService.addViewIn(videoView, Location.PREVIEW_AREA);
                isAttached = true;
            }
            videoView.stop();
            videoView.setVideoPath(sourcePath);
            videoView.setPlayOffset(demoStart, demoEnd);
            videoView.start(true);
            Logger.d(TAG, "play segment " + (segment != null ? segment.getIndex() : -1));
        });
    }

    public void stop() {
        isPlaying = false;
        HandlerThreadUtil.runOnMainThread(() -> {
            videoView.stop();
            if (isAttached) {
                uiService.removeViewIn(videoView, Location.PREVIEW_AREA);
                isAttached = false;
            }
        });
    }

    /**
     * Plays again what was playing before the view was rebuilt.
     */
    public void resume() {
        if (isPlaying) {
            play();
        }
    }

    public void resetOrientation() {
        HandlerThreadUtil.runOnMainThread(() -> videoView.setRotation(0));
    }

    /**
     * Hidden while the UI style changes; refreshLayout shows it again.
     */
    public void onUiStyleChanged(UiStyle uiStyle, boolean isChanging) {
        if (isChanging) {
            HandlerThreadUtil.runOnMainThread(() -> videoView.setAlpha(0.0f));
        }
    }
}
