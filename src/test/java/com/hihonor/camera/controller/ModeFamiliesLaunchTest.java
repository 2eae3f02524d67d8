package com.hihonor.camera.controller;

import android.hardware.camera2.CaptureRequest;
import android.os.Environment;
import android.provider.MediaStore;

import com.hihonor.camera.R;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/** Mode families (light painting; others grouped: aperture, movie, HDR, stagger HDR video, watermark), picked as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class ModeFamiliesLaunchTest {
    /**
     * A finger on the shutter starts the long exposure: the preview measures it with try-AE on, and the full-screen
     * page shows the plugin's shutting view with the long exposure's own shutter; a tap on that shutter ends the
     * exposure and saves its JPEG in the camera folder, with its MediaStore row.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.lightpainting"})
    public void lightPaintingFromMoreSavesItsLongExposure() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Light painting",
                "com.hihonor.camera2.mode.lightpainting.LightPaintingMode");
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> Byte.valueOf((byte) 1).equals(ShadowStandInCaptureSession.lastRepeating().get(
                new CaptureRequest.Key<>("com.hihonor.camera.request.tryAeEnable", Byte.class)))
                && activity.findViewById(R.id.full_screen_page).isShown()
                && activity.findViewById(R.id.original_shutter_button).isAttachedToWindow());
        activity.findViewById(R.id.original_shutter_button).performClick();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        Viewfinder.waitFor(() -> camera.list() != null && camera.list((folder, name) -> name.endsWith(".jpg")).length == 1
                && Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.aperture"})
    public void apertureFromTheModeBarSavesAPhoto() {
        CaptureModesTest.photo("Aperture", "com.hihonor.camera2.mode.aperturephoto.AperturePhotoMode");
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.movie"})
    public void movieFromTheModeBarRecordsAVideo() {
        CaptureModesTest.video("Movie", "com.hihonor.camera2.mode.movie.MovieMode");
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.staggerhdr"})
    public void staggerHdrFromVideoRecordsTwiceAtEachStart() {
        CaptureModesTest.videoFromVideo("Stagger HDR", "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode");
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.hdr"})
    public void hdrFromMoreSavesAPhoto() {
        CaptureModesTest.photo("HDR", "com.hihonor.camera2.mode.hdr.HdrMode");
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.watermark"})
    public void watermarkFromMoreSavesAPhoto() {
        CaptureModesTest.photo("Watermark", "com.hihonor.camera2.mode.watermark.WaterMarkMode");
    }
}
