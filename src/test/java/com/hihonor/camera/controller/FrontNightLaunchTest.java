package com.hihonor.camera.controller;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.provider.MediaStore;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Front Night by Night's camera switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "frontnight"},
        qualifiers = "w411dp-h891dp")
public class FrontNightLaunchTest {
    /**
     * On a front camera with front super night, Night from More by touch, then its camera switch by touch: front Night
     * runs on the front camera and the shutter's touch saves its photo, twice. Without the mend the camera switch was
     * hidden in Night: front Night, judged against the back camera then open, counted as unavailable.
     */
    @Test
    public void nightsCameraSwitchGivesFrontNight() throws CameraAccessException {
        shadowOf(Viewfinder.host().getSystemService(CameraManager.class).getCameraCharacteristics("1"))
                .set(CharacteristicKeys2.FRONT_SUPER_NIGHT_SUPPORTED, 2);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        NightCountLaunchTest.night(activity);
        Viewfinder.waitFor(() -> activity.findViewById(R.id.switch_control_default_button).isShown());
        Viewfinder.front(activity);
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.supercamera.FrontSuperNightMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        for (int shot = 1; shot <= 2; shot++) {
            int rows = shot;
            Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows
                    && !activity.findViewById(R.id.full_screen_page).isShown());
        }
        controller.pause().stop().destroy();
    }
}
