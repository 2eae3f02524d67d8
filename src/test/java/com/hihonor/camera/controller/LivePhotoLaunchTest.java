package com.hihonor.camera.controller;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.provider.MediaStore;
import android.view.View;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Moving picture (live photo) on a back camera that announces it, from More, by touch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w360dp-h780dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
public class LivePhotoLaunchTest {
    @Test
    public void twoLivePhotosInARowEachSaveTheirRow() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.LIVE_PHOTO_SUPPORTED, (byte) 1);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        StoryAndMultiCameraLaunchTest.openMore(activity);
        View tile = StoryAndMultiCameraLaunchTest.withText(activity.findViewById(R.id.more_menu_holder), "Live photo");
        Viewfinder.touch(activity, (View) tile.getParent(), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.livephoto.LivePhotoMode"
                .equals(activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        for (int row = 1; row <= 2; row++) {
            int rows = row;
            long from = System.currentTimeMillis();
            Viewfinder.waitFor(() -> System.currentTimeMillis() - from > 2000);
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows);
        }
        controller.pause().stop().destroy();
    }
}
