package com.hihonor.camera.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

/** Smart focus's introduction in Video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartFocusIntroLaunchTest {
    /**
     * On a back camera with smart focus, enabled by the system property, Video by the bar: the hint button's touch opens
     * smart focus's introduction with its picture and words, and a second touch closes it, twice. Without the mend the
     * first touch threw Resources$NotFoundException for the picture (an animator set, loaded as a drawable).
     */
    @Test
    public void theHintButtonOpensAndClosesSmartFocusIntroduction() throws CameraAccessException {
        ShadowSystemProperties.override("ro.camera.smart_focus_enable", "true");
        shadowOf(Viewfinder.host().getSystemService(CameraManager.class).getCameraCharacteristics("0"))
                .set(CharacteristicKeys2.SMART_FOCUS_SUPPORTED, (byte) 1);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        Viewfinder.tapOnTheBar(activity, StoryAndMultiCameraLaunchTest.withText(
                activity.findViewById(R.id.mode_switcher_titles), "Video"));
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.video.VideoMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        View window = activity.getWindow().getDecorView();
        View button = activity.findViewById(R.id.btn_show_hint);
        String words = activity.getString(R.string.smart_focus_guide_tip);
        Viewfinder.waitFor(() -> button.isShown() && button.getWidth() > 0);
        for (int time = 0; time < 2; time++) {
            Viewfinder.touch(activity, button, 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.shown(window, words) != null);
            View page = (View) Viewfinder.shown(window, words).getParent().getParent();
            assertTrue(((ImageView) page.findViewById(R.id.tip_img_single)).getDrawable() instanceof AnimationDrawable);
            Viewfinder.touch(activity, button, 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.shown(window, words) == null && button.isShown());
        }
        controller.pause().stop().destroy();
    }
}
