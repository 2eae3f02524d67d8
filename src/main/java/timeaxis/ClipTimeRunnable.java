package timeaxis;

import com.hihonor.camera2.shared.story.ui.ClipsTimeAxis;

/**
 * Shows the time of one clip on the story time axis (posted to the main thread).
 */
public final class ClipTimeRunnable implements Runnable {
    private final ClipsTimeAxis timeAxis;

    private final int index;

    private final String text;

    public ClipTimeRunnable(ClipsTimeAxis timeAxis, int index, String text) {
        this.timeAxis = timeAxis;
        this.index = index;
        this.text = text;
    }

    @Override
    public void run() {
        ClipsTimeAxis.setClipTimerText(timeAxis, index, text);
    }
}
