/*
 * Plays a registered 10-second clip through a TextureVideoView with a begin offset of 1000 ms and
 * an end offset of 0. The test lets one second of main-looper time pass. Playback must carry on
 * past the begin offset and not be pulled back to it.
 */
package com.hihonor.camera2.ui.element;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextureVideoViewTest {
    @Test
    public void aBeginOffsetWithoutAnEndOffsetPlaysOnFromTheBegin() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        // The shadow player reports this path as 10000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/demo.mp4"),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextureVideoView video = new TextureVideoView(activity);
        // Attached, so the view's 50 ms range checks run.
        activity.setContentView(video);
        video.setVideoPath("/demo.mp4");
        video.setPlayOffset(1000, 0);
        video.start(false);
        // No real surface appears under the test runner, so the view's surface listener is called
        // directly to let playback begin.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // Starting at 1000 and playing for 1000 ms lands near 2000. A value below 1500 would mean
        // the range checks jumped back to the begin offset.
        assertTrue("at " + video.getCurrentPosition(), video.getCurrentPosition() >= 1500);
    }
}
