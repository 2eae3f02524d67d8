/*
 * Opens multi-camera video from its More tile with dual-back and front-back video support set,
 * touches the camera switch, and checks the words of the toast over the preview. The toast is
 * found by a depth-first walk of the window's views, polled until a match appears. The window is
 * drawn and saved to a PNG before the text is asserted.
 */
package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;

import android.hardware.camera2.CameraAccessException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A toast over the preview shows its message's words, not its key. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "toastwords"},
        qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToastWordsLaunchTest {
    /** Multi-camera video from More, then the camera switch to front-back, by touch: the toast tells the layout. */
    @Test
    public void theSwitchToFrontBackToastsItsLayoutsName() throws CameraAccessException {
        ActivityController<CameraActivity> controller = DualVideoLaunchTest.fromItsTile("Multi-camera video",
                "com.hihonor.camera2.mode.wbtwinsvideo.WBTwinsVideoMode", CharacteristicKeys2.DUAL_BACK_VIDEO_SUPPORTED,
                CharacteristicKeys2.FRONT_BACK_VIDEO_SUPPORTED);
        CameraActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        Viewfinder.touch(activity, activity.findViewById(R.id.switch_control_default_button), 0.5f, 0.5f);
        // The toast can show up only after the touch returns, so the search is polled rather than
        // run once.
        Viewfinder.waitFor(() -> toast(window) != null);
        PlainWordsLaunchTest.save(PlainWordsLaunchTest.draw(window), "/tmp/toastkey-toast.png");
        // The search runs again here and returns the first match in child order.
        assertEquals("Side by side", toast(window).getText().toString());
        controller.pause().stop().destroy();
    }

    /** The toast's text once shown. */
    private static TextView toast(View view) {
        // A view counts only with the id message, shown and holding some text, so a hidden or
        // empty message view is passed over.
        if (view.getId() == R.id.message && view.isShown() && ((TextView) view).length() > 0) {
            return (TextView) view;
        }
        // A leaf that is not a ViewGroup runs no iterations and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView shown = toast(((ViewGroup) view).getChildAt(i));
            if (shown != null) {
                return shown;
            }
        }
        // Null means nothing in this subtree matched, so the caller moves on to the next sibling.
        return null;
    }
}
