package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * Best moment, on cameras that announce it (the back and the front one, as the live photo activator asks), from
 * More's live photo tile by touch: two shots in a row, each one row whose file holds the JPEG, the burst's clip and,
 * before the time and size tags, the JPEG's place in the clip as the camera reports it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w360dp-h780dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
public class BestMomentLaunchTest {
    @Test
    public void twoBestMomentsInARowEachSaveTheirJpegWithItsClip() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        for (String id : new String[] {"0", "1"}) {
            shadowOf(cameras.getCameraCharacteristics(id)).set(CharacteristicKeys2.LIVE_PHOTO_SUPPORTED, (byte) 1);
            shadowOf(cameras.getCameraCharacteristics(id))
                    .set(CharacteristicKeys2.LIVE_PHOTO_BEST_MOMENT_SUPPORTED, (byte) 1);
        }
        LivePhotoLaunchTest.twoShotsFromItsTile(() -> {
            LivePhotoLaunchTest.assertJpegThenVideoOfTheLastRow();
            // the JPEG is the burst's first frame, before the clip's first one
            byte[] file = LivePhotoLaunchTest.lastRowFile();
            assertEquals("v2_f00", new String(file, file.length - 60, 20, StandardCharsets.US_ASCII).trim());
        });
    }
}
