package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.TextView;

import com.hihonor.camera.R;

import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

import devicehost.ShadowStandInCaptureSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Master AI's card in photo mode: a class of its own, as the phone with Master AI is set up for the
 * first test that a JVM runs (as in the conflicts and horizon level tests).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "masteraicard"})
public class MasterAiCardLaunchTest {
    /** The flower scene in the scene array of Master AI's results. */
    private static final int FLOWER_SCENE = 14;

    @After
    public void noScene() {
        ShadowStandInCaptureSession.EXTRA_RESULTS.clear();
    }

    /** On a phone with Master AI's card, the flower scene that the camera reports shows the card with its title. */
    @Test
    public void masterAiShowsTheCardOfTheScene() throws CameraAccessException {
        ActivityController<CameraActivity> controller = openOnTheFlowerScene();
        CameraActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        Viewfinder.waitFor(() -> window.findViewById(R.id.ll_text) != null && window.findViewById(R.id.ll_text).isShown());
        TextView title = window.findViewById(R.id.tv_card_title);
        assertEquals(activity.getString(R.string.scene_tips_flower), title.getText().toString());
        controller.pause().stop().destroy();
    }

    /** A new user's start on a phone with Master AI's card, the camera reporting the flower scene. */
    static ActivityController<CameraActivity> openOnTheFlowerScene() throws CameraAccessException {
        ConflictsLaunchTest.masterAi();
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.HW_SMART_CAPTURE_SUPPORTED, (byte) 2);
        new FunctionsTest().newUser();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResultKeys2.SMART_SUGGEST_SCENE_ARRAY,
                new int[] {0, FLOWER_SCENE});
        return controller;
    }
}
