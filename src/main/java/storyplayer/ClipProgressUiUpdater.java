package storyplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.hihonor.camera2.shared.story.ui.ClipsTimeAxis;
import com.hihonor.camera2.utils.StringUtil;

/**
 * Counts down the time left of the segment being recorded on the selected slot of the time axis.
 */
public final class ClipProgressUiUpdater {
    private static final long UPDATE_INTERVAL_MS = 100L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ClipsTimeAxis timeAxis;

    private long duration;

    private long startTime;

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0L, duration - (SystemClock.elapsedRealtime() - startTime));
            showTime(left);
            if (left > 0) {
                handler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    /**
     * A null axis shows nothing.
     */
    public void start(ClipsTimeAxis axis, long segmentDuration) {
        handler.removeCallbacks(updateRunnable);
        timeAxis = axis;
        duration = segmentDuration;
        startTime = SystemClock.elapsedRealtime();
        if (axis != null) {
            handler.post(updateRunnable);
        }
    }

    /**
     * isReset puts the whole segment duration back on the slot, for a segment that was not kept.
     */
    public void stop(boolean isReset) {
        handler.removeCallbacks(updateRunnable);
        if (isReset && timeAxis != null) {
            handler.post(() -> showTime(duration));
        }
    }

    private void showTime(long time) {
        ClipsTimeAxis axis = timeAxis;
        if (axis != null) {
            ClipsTimeAxis.setClipTimerText(axis, axis.getSelectedIndex(),
                    StringUtil.getMilliSecondsString(axis.getContainer().getContext(), time));
        }
    }
}
