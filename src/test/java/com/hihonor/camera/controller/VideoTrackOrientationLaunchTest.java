package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.mode.videotrack.model.CloseupViewRotateEvent;

import camerakeys.CharacteristicKeys2;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Video track's close-up orientation on the top bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "videotrackorientation"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTrackOrientationLaunchTest {
    private static final String PARALLEL = "closeup_orientation_parallel";

    private static final String UNPARALLEL = "closeup_orientation_unparallel";

    /**
     * On a back camera with video track, Video track from More by touch: the close-up orientation on the top bar shows
     * its value's picture and words (the close-up across the upright screen, lying: "Horizontal close-up"); a touch
     * sets the close-up along the screen ("Vertical close-up") and the function posts the close-up view's turn to it
     * on the bus, another sets it back and posts that; twice. Without the mend the control was a list of rows with no words,
     * in the video track plug-in's resource package 0x93, which the host lacked.
     */
    @Test
    public void theCloseUpOrientationChangesByTouch() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.VIDEO_TRACK_SUPPORTED, (byte) 1);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        MoreModesLaunchTest.fromMore(activity, "Video track", "com.hihonor.camera2.mode.videotrack.VideoTrackMode");
        UiServiceInterface ui = activity.getCameraEnvironment().get(UiServiceInterface.class);
        Turns turns = new Turns();
        activity.getBus().register(turns);
        for (int round = 0; round < 2; round++) {
            Viewfinder.touch(activity, orientation(activity, "Horizontal close-up"), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> PARALLEL.equals(ui.getFeatureValue(FeatureId.CLOSEUP_ORIENTATION, null)));
            Viewfinder.touch(activity, orientation(activity, "Vertical close-up"), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> UNPARALLEL.equals(ui.getFeatureValue(FeatureId.CLOSEUP_ORIENTATION, null)));
        }
        orientation(activity, "Horizontal close-up");
        assertEquals(Arrays.asList(PARALLEL, UNPARALLEL, PARALLEL, UNPARALLEL), turns.heard);
        activity.getBus().unregister(turns);
        controller.pause().stop().destroy();
    }

    /** The close-up orientation on the top bar once it shows a picture and the words, as a user sees it. */
    private static View orientation(CameraActivity activity, String words) {
        Viewfinder.waitFor(() -> {
            View control = activity.findViewById(R.id.feature_closeup_orientation);
            return control instanceof ImageView && control.isShown() && control.isEnabled()
                    && ((ImageView) control).getDrawable() != null && words.equals(control.getContentDescription());
        });
        return activity.findViewById(R.id.feature_closeup_orientation);
    }

    /** The turns of the close-up view that the function tells on the bus. */
    public static final class Turns {
        final List<String> heard = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onTurn(CloseupViewRotateEvent event) {
            heard.add(event.getRelativeScreenOrientation());
        }
    }
}
