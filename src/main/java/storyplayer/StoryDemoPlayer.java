/*
 * Shows one muted, looping video over the preview area and swaps its source as templates are
 * picked. The list from setTemplates decides which templates play accepts. activate and deactivate
 * add and remove the view, guarded by isAttached. View work goes through
 * HandlerThreadUtil.runOnMainThread, while play's checks and its report run on the caller's
 * thread. A click on the view runs the restore runnable set most recently.
 */
package storyplayer;

import android.content.Context;
import android.util.Size;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.Location;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.shared.story.template.StoryTemplate;
import com.hihonor.camera2.ui.element.TextureVideoView;
import com.hihonor.camera2.utils.HandlerThreadUtil;
import com.hihonor.camera2.utils.ReporterWrap;

import java.util.Collections;
import java.util.List;

/**
 * Plays the demo video of the picked template over the preview while templates are browsed. A tap
 * on the demo takes up a kept draft.
 */
public final class StoryDemoPlayer {
    private static final String TAG = "StoryDemoPlayer";

    private final UiServiceInterface uiService;

    private final TextureVideoView videoView;

    /**
     * Starts empty rather than null, so play can call contains before any setTemplates and is
     * refused for every template.
     */
    private List<StoryTemplate> templates = Collections.emptyList();

    /**
     * Read and written only inside tasks given to runOnMainThread; it keeps addViewIn and
     * removeViewIn from running twice in a row.
     */
    private boolean isAttached;

    private Runnable restoreDraftRunnable;

    public StoryDemoPlayer(Context context, UiServiceInterface uiService) {
        this.uiService = uiService;
        this.videoView = new TextureVideoView(context);
        this.videoView.mute();
        this.videoView.setOnClickListener(view -> {
            // The field is read at click time, so a runnable set later still takes effect; with
            // none set the click does nothing.
            if (restoreDraftRunnable != null) {
                restoreDraftRunnable.run();
            }
        });
    }

    public void setRestoreDraftRunnable(Runnable runnable) {
        restoreDraftRunnable = runnable;
    }

    public void setTemplates(List<StoryTemplate> list) {
        // A null list is stored as empty, so every play is ignored until a real list is set.
        templates = list != null ? list : Collections.emptyList();
    }

    public void activate() {
        HandlerThreadUtil.runOnMainThread(() -> {
            if (!isAttached) {
                uiService.addViewIn(videoView, Location.PREVIEW_AREA);
                isAttached = true;
            }
        });
    }

    /**
     * Stops and takes the view off the preview; on exit the templates are dropped too.
     */
    public void deactivate(boolean isExit) {
        // The stop is requested before the removal, so playback is halted before the view leaves
        // the preview.
        stop();
        HandlerThreadUtil.runOnMainThread(() -> {
            if (isAttached) {
                uiService.removeViewIn(videoView, Location.PREVIEW_AREA);
                isAttached = false;
            }
        });
        if (isExit) {
            // Only on exit; a plain deactivate keeps the list, so a later play is still accepted.
            templates = Collections.emptyList();
        }
    }

    /**
     * Loops the template's demo. A template that is not loaded, not among the templates or has no
     * demo plays nothing.
     */
    public void play(StoryTemplate template) {
        if (template == null || !template.isLoaded() || !templates.contains(template)
                || template.getDemoVideoPath() == null) {
            Logger.d(TAG, "play ignored");
            return;
        }
        // Puts the view back if a deactivate took it off, so callers never need a separate
        // activate before play.
        activate();
        HandlerThreadUtil.runOnMainThread(() -> {
            videoView.stop();
            videoView.setVideoPath(template.getDemoVideoPath());
            videoView.setAlpha(1.0f);
            videoView.start(true);
        });
        // Reported once per accepted play call, from the caller's thread, whether or not the video
        // has started yet.
        ReporterWrap.reportStoryModeTemplatePlay(template.getReportName());
    }

    public void stop() {
        HandlerThreadUtil.runOnMainThread(videoView::stop);
    }

    public void setAlpha(float alpha) {
        HandlerThreadUtil.runOnMainThread(() -> videoView.setAlpha(alpha));
    }

    /**
     * The demo fills the preview.
     */
    public void setPreviewSize(Size size) {
        // A null size leaves the current layout in place.
        if (size == null) {
            return;
        }
        HandlerThreadUtil.runOnMainThread(() -> {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight());
            params.gravity = Gravity.CENTER;
            videoView.setLayoutParams(params);
        });
    }
}
