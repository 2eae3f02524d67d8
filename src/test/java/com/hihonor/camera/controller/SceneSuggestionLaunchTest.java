package com.hihonor.camera.controller;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;

import camerakeys.CameraCharacteristicKeys;
import camerakeys.CaptureResultKeys2;

import devicehost.ShadowStandInCaptureSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import sceneview.SceneDetectView;

/**
 * Master AI's scene suggestion in Photo: a class of its own, as the phone with Master AI is set up for the
 * first test that a JVM runs (as in MasterAiCardLaunchTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "scenesuggestion"})
public class SceneSuggestionLaunchTest {
    /** The night scene in the low byte of Master AI's smart suggest hint. */
    private static final int NIGHT_SCENE = 2;

    private static final String NIGHT = "com.hihonor.camera2.mode.supernight.SuperNightMode";

    @After
    public void noScene() {
        ShadowStandInCaptureSession.EXTRA_RESULTS.clear();
    }

    /**
     * On Master AI's phone with the night suggestion, the camera reporting the night scene in Photo: the suggestion
     * shows with its words, a touch at its centre runs Night, and Night's shutter saves a photo; back to Photo by the
     * close button, twice.
     */
    @Test
    public void theNightSuggestionTouchedRunsNight() throws CameraAccessException {
        ActivityController<CameraActivity> controller = open();
        CameraActivity activity = controller.get();
        String words = activity.getString(R.string.scene_tips_night);
        for (int round = 1; round <= 2; round++) {
            int rows = round;
            ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResultKeys2.SMART_SUGGEST_HINT, NIGHT_SCENE);
            Viewfinder.waitFor(() -> suggestion(activity.getWindow().getDecorView(), words) != null);
            Viewfinder.touch(activity, suggestion(activity.getWindow().getDecorView(), words), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> NIGHT.equals(activity.getPluginManager().getCurrentModeName())
                    && Viewfinder.isReady(activity));
            ShadowStandInCaptureSession.EXTRA_RESULTS.clear();
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows
                    && !activity.findViewById(R.id.full_screen_page).isShown() && Viewfinder.isReady(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.mode_close_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.photo.PhotoMode".equals(
                    activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        }
        controller.pause().stop().destroy();
    }

    /** The program started by a new user on Master AI's phone with the night suggestion. */
    static ActivityController<CameraActivity> open() throws CameraAccessException {
        ConflictsLaunchTest.masterAi();
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CameraCharacteristicKeys.AI_SUPER_NIGHT_SUGGEST_SUPPORTED,
                (byte) 1);
        new FunctionsTest().newUser();
        return Viewfinder.open();
    }

    /** The shown scene indicator below the view that shows the words. */
    static View suggestion(View view, String words) {
        if (view instanceof SceneDetectView && view.isShown()
                && MainPageScreensTest.withText(view, words) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = suggestion(((ViewGroup) view).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
