/*
 * Checks that the recording size limit is the free storage minus the low storage video reserve. It
 * also checks that the duration limit is how long that size lasts at the profile's combined bit
 * rate, capped by a requested limit unless that limit is 0. Storage is a proxy implementing both
 * StorageService and StorageExecutor.
 */
package recordlimit;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.CamcorderProfile;

import com.hihonor.camera2.api.platform.StorageExecutor;
import com.hihonor.camera2.api.platform.StorageService;
import com.hihonor.camera2.utils.constant.ConstantValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordLimitTest {
    /**
     * 1024 cubed bytes, that is 1,073,741,824.
     */
    private static final long GIB = 1024L * 1024L * 1024L;

    private static StorageService storageWithFreeSpace(long freeBytes) {
        return (StorageService) Proxy.newProxyInstance(RecordLimitTest.class.getClassLoader(),
                new Class<?>[] {StorageService.class, StorageExecutor.class}, (proxy, method, args) -> {
                    if ("getCameraPreferStoragePath".equals(method.getName())) {
                        return "/storage/emulated/0/DCIM/Camera/";
                    }
                    if ("getAvailableSpace".equals(method.getName())) {
                        return freeBytes;
                    }
                    return null;
                });
    }

    @Test
    public void aRecordingFillsTheFreeSpaceLessTheReserveAndLastsAsLongAsThatSizeAllows() {
        Context context = RuntimeEnvironment.getApplication();
        // 19.5 Mbit/s of video and 0.5 Mbit/s of audio: 20 Mbit/s in all.
        CamcorderProfile profile = ShadowCamcorderProfile.createProfile(0, 1, 2, 2, 19_500_000, 30, 1920, 1080,
                3, 500_000, 48000, 2);

        long maxSize = RecordSizeUtil.getMaxFileSize(profile,
                storageWithFreeSpace(GIB + ConstantValue.LOW_STORAGE_VIDEO_THRESHOLD), context);
        assertEquals(GIB, maxSize);
        assertEquals(0L, RecordSizeUtil.getMaxFileSize(profile,
                storageWithFreeSpace(ConstantValue.LOW_STORAGE_VIDEO_THRESHOLD), context));

        // 1 GiB at 20 Mbit/s lasts 429.49 s; a default limit of five minutes cuts it short.
        assertEquals(429_496, RecordDurationUtil.getMaxDuration(profile, maxSize, context, 0));
        assertEquals(300_000, RecordDurationUtil.getMaxDuration(profile, maxSize, context, 300_000));
    }
}
