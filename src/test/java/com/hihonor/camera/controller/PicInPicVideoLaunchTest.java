package com.hihonor.camera.controller;

import static org.junit.Assert.assertTrue;

import android.hardware.camera2.CameraAccessException;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.uiservice.container.effectbar.EffectBarLayout;

import camerakeys.CharacteristicKeys2;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Picture in picture multi-camera video on a back camera that reports dual back and front-back video (without the
 * single/dual switch, so the front-back mode's top bar holds the picture in picture entry) and is a logical camera of
 * two physical ones: dual back from its tile, the camera switch to front-back, the entry's Picture in picture, each by
 * touch, then two recordings in a row, each a row whose file holds the recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w360dp-h780dp", instrumentedPackages = {"com.hihonor.camera2.utils"})
public class PicInPicVideoLaunchTest {
    private static final String FRONT_BACK = "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoFrontBackMode";
    private static final String PIC_IN_PIC = "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoPicInPicMode";

    /** The view id that DualVideoPicInPicEntryFunction gives its entry. */
    private static final int ENTRY = -2096824314;

    @Test
    public void twoPicInPicRecordingsFromTheFrontBackEntryEachSaveTheirRow() throws CameraAccessException {
        ActivityController<CameraActivity> controller = DualVideoLaunchTest.fromItsTile("Multi-camera video",
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode", CharacteristicKeys2.DUAL_BACK_VIDEO_SUPPORTED,
                CharacteristicKeys2.FRONT_BACK_VIDEO_SUPPORTED);
        CameraActivity activity = controller.get();
        Viewfinder.touch(activity, activity.findViewById(R.id.switch_control_default_button), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> FRONT_BACK.equals(activity.getPluginManager().getCurrentModeName())
                && Viewfinder.isReady(activity) && activity.findViewById(ENTRY) != null);
        Viewfinder.pick(activity, activity.findViewById(ENTRY), "Picture in picture");
        Viewfinder.waitFor(() -> PIC_IN_PIC.equals(activity.getPluginManager().getCurrentModeName())
                && Viewfinder.isReady(activity));
        DualVideoLaunchTest.recordTwice(activity);
        controller.pause().stop().destroy();
    }

    /**
     * With the single/dual switch, front-back video's effect bar holds the toggle of the video layouts' row (the
     * switcher of picture in picture): its tap opens the row as the effect bar's video switch, whose items show the
     * layouts, picture in picture among them.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.switcher"})
    public void theVideoSwitcherOpensFromItsToggleByTouch() throws CameraAccessException {
        ActivityController<CameraActivity> controller = DualVideoLaunchTest.fromItsTile("Multi", FRONT_BACK,
                CharacteristicKeys2.FRONT_BACK_VIDEO_SUPPORTED, CharacteristicKeys2.SINGLE_DUAL_SWITCH_SUPPORTED);
        CameraActivity activity = controller.get();
        View toggle = activity.findViewById(R.id.feature_video_switch);
        assertTrue(toggle.isShown());
        Viewfinder.touch(activity, toggle, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> item(activity, "Picture in picture") != null);
        assertTrue(((EffectBarLayout) activity.findViewById(R.id.effect_bar)).isVideoSwitchShown());
        assertTrue(activity.findViewById(R.id.effect_bar_image_recycler_view_dual_video).getHeight() > 0);
        controller.pause().stop().destroy();
    }

    /** The item of the switcher's row that the description names, once shown. */
    private static View item(CameraActivity activity, String description) {
        View row = activity.findViewById(R.id.effect_bar_image_recycler_view_dual_video);
        ArrayList<View> items = new ArrayList<>();
        if (row != null) {
            row.findViewsWithText(items, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        }
        return items.stream().filter(View::isShown).findFirst().orElse(null);
    }
}
