package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import camerakeys.CaptureResultKeys2;

import devicehost.ShadowStandInCaptureSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sceneview.SceneDetectView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Master AI's scene indicator shows only while a scene is reported, on the phone of
 * {@link SceneSuggestionLaunchTest}, in a class of its own as that one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "sceneindicator"})
public class SceneIndicatorLaunchTest {
    private static final int NIGHT_SCENE = 2;

    private static final String PHOTO = "com.hihonor.camera2.mode.photo.PhotoMode";

    private static final String NIGHT = "com.hihonor.camera2.mode.supernight.SuperNightMode";

    @After
    public void noScene() {
        ShadowStandInCaptureSession.EXTRA_RESULTS.clear();
    }

    /**
     * Photo with no scene reported: the indicator, placed in the effect bar, is not shown. The night scene shows it, its
     * touch runs Night; back by Night's close button with no scene reported, no indicator shows, and a touch where it
     * stood keeps Photo; twice.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIndicatorShowsOnlyWithAScene() throws CameraAccessException {
        ActivityController<CameraActivity> controller = SceneSuggestionLaunchTest.open();
        CameraActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        String words = activity.getString(R.string.scene_tips_night);
        Viewfinder.waitFor(() -> indicator(window) != null && indicator(window).isAttachedToWindow());
        assertFalse("shown with no scene", indicator(window).isShown());
        for (int round = 1; round <= 2; round++) {
            ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResultKeys2.SMART_SUGGEST_HINT, NIGHT_SCENE);
            Viewfinder.waitFor(() -> SceneSuggestionLaunchTest.suggestion(window, words) != null);
            View shown = SceneSuggestionLaunchTest.suggestion(window, words);
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            float x = (at[0] + shown.getWidth() / 2f) / window.getWidth();
            float y = (at[1] + shown.getHeight() / 2f) / window.getHeight();
            Viewfinder.touch(activity, shown, 0.5f, 0.5f);
            Viewfinder.waitFor(() -> NIGHT.equals(activity.getPluginManager().getCurrentModeName())
                    && Viewfinder.isReady(activity));
            ShadowStandInCaptureSession.EXTRA_RESULTS.clear();
            Viewfinder.touch(activity, activity.findViewById(R.id.mode_close_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> PHOTO.equals(activity.getPluginManager().getCurrentModeName())
                    && Viewfinder.isReady(activity) && indicator(window) != null
                    && indicator(window).isAttachedToWindow());
            assertFalse("shown after the scene went", indicator(window).isShown());
            Viewfinder.touch(activity, window, x, y);
            switched();
            assertEquals(PHOTO, activity.getPluginManager().getCurrentModeName());
        }
        controller.pause().stop().destroy();
    }

    /** Waits until the mode switches asked for so far (by the touches the main looper holds) have run. */
    private static void switched() {
        shadowOf(Looper.getMainLooper()).idle();
        AtomicBoolean done = new AtomicBoolean();
        HandlerThreadUtil.runOnModeSwitchThread(() -> done.set(true));
        Viewfinder.waitFor(done::get);
    }

    /** The scene indicator below the view, shown or not. */
    private static SceneDetectView indicator(View view) {
        if (view instanceof SceneDetectView) {
            return (SceneDetectView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SceneDetectView found = indicator(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
