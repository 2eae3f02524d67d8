package recordlimit;

import android.app.Activity;
import android.content.Context;
import android.media.CamcorderProfile;

import com.hihonor.camera2.utils.ActivityUtil;

/**
 * How long a recording may run, in milliseconds: as long as the largest file lasts at the
 * profile's video and audio bit rates (1 GB at 20 Mbit/s lasts 400 s), no longer than the
 * default limit where one is set (above 0), and no longer than the duration a calling app asked for.
 */
public final class RecordDurationUtil {
    private static final long BITS_PER_BYTE = 8L;

    private static final long MS_PER_SECOND = 1000L;

    private RecordDurationUtil() {
    }

    public static int getMaxDuration(CamcorderProfile profile, long maxSize, Context context, int defaultLimitMs) {
        long durationMs = Integer.MAX_VALUE;
        if (profile != null && maxSize > 0) {
            long bitRate = (long) profile.videoBitRate + profile.audioBitRate;
            if (bitRate > 0) {
                durationMs = maxSize * BITS_PER_BYTE * MS_PER_SECOND / bitRate;
            }
        }
        if (defaultLimitMs > 0) {
            durationMs = Math.min(durationMs, defaultLimitMs);
        }
        if (context instanceof Activity) {
            long requestedLimitMs = ActivityUtil.getMaxVideoDurationLimit((Activity) context) * MS_PER_SECOND;
            if (requestedLimitMs > 0) {
                durationMs = Math.min(durationMs, requestedLimitMs);
            }
        }
        return (int) Math.min(durationMs, Integer.MAX_VALUE);
    }
}
