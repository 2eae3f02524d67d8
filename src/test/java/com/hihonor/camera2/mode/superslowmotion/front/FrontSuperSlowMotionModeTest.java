/*
 * Checks that the front super slow-motion mode takes its camcorder profile from the front camera.
 * Robolectric's profile shadow registers a 1080p profile for camera id 1 with a bit rate of
 * 9,000,000, and the mode's profile must carry that bit rate.
 */
package com.hihonor.camera2.mode.superslowmotion.front;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "frontsuperslowmotionmodetest")
public class FrontSuperSlowMotionModeTest {
    @Test
    public void theRecordingTakesTheFrontCamerasProfile() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        // the front camera ("1") records 1080p at its own bit rate
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_1080P, ShadowCamcorderProfile.createProfile(0,
                CamcorderProfile.QUALITY_1080P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                9_000_000, 30, 1920, 1080, MediaRecorder.AudioEncoder.AAC, 192_000, 48_000, 2));

        // Only the bit rate is asserted; the profile's other values only have to build a valid
        // profile.
        CamcorderProfile profile = new FrontSuperSlowMotionMode(RuntimeEnvironment.getApplication()).getCamcorderProfile();
        assertEquals(9_000_000, profile.videoBitRate);
    }
}
