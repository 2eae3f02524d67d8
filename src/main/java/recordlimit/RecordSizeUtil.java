package recordlimit;

import android.app.Activity;
import android.content.Context;
import android.media.CamcorderProfile;

import com.hihonor.camera2.api.platform.StorageExecutor;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

/**
 * How large a recording may grow: the free space of the storage the camera saves to, less the
 * room kept free for video, and no more than the size a calling app asked for. 0 means there is
 * no room to record.
 */
public final class RecordSizeUtil {
    /**
     * The size limit of a recording that has none of its own.
     */
    public static final int defaultValue = 0;

    private RecordSizeUtil() {
    }

    public static long getMaxFileSize(CamcorderProfile profile, StorageService storageService, Context context) {
        if (profile == null || !(storageService instanceof StorageExecutor)) {
            return 0;
        }
        StorageExecutor storage = (StorageExecutor) storageService;
        String path = storage.getCameraPreferStoragePath();
        if (path == null) {
            return 0;
        }
        long maxSize = storage.getAvailableSpace(path) - ConstantValue.LOW_STORAGE_VIDEO_THRESHOLD;
        if (maxSize <= 0) {
            return 0;
        }
        if (context instanceof Activity) {
            long requestedLimit = ActivityUtil.getMaxFileSizeLimit((Activity) context);
            if (requestedLimit > 0) {
                maxSize = Math.min(maxSize, requestedLimit);
            }
        }
        return maxSize;
    }
}
