package com.hihonor.camera.controller;

import android.hardware.camera2.CaptureRequest;
import android.provider.MediaStore;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Aperture video of issue 29: the aperture mode's photo/video switch leads to it; it records a video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class ApertureVideoLaunchTest {
    @Test
    public void apertureVideoFromTheAperturesSwitchRecordsAVideo() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Aperture",
                "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");
        Viewfinder.touch(activity, activity.findViewById(R.id.switch_control_default_button), 0.5f, 0.5f);
        byte[] video = "com.hihonor.camera2.mode.aperturevideo.ApertureVideoMode".getBytes(StandardCharsets.UTF_8);
        Viewfinder.waitFor(() -> Viewfinder.isReady(activity) && Arrays.equals(video, ShadowStandInCaptureSession
                .lastRepeating().get(new CaptureRequest.Key<>("com.hihonor.camera.request.modeName", byte[].class))));
        View shutter = activity.findViewById(R.id.shutter_button);
        shutter.performClick();
        Viewfinder.waitFor(() -> activity.getCameraEnvironment().get(PlatformService.class)
                .getService(VideoRecordService.class).isInRecording());
        shutter.performClick();
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == 1);
        controller.pause().stop().destroy();
    }
}
