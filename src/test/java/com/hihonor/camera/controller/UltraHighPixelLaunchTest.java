package com.hihonor.camera.controller;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.provider.MediaStore;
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
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** Ultra high pixel's switcher between its values. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "ultrahighpixel"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UltraHighPixelLaunchTest {
    private static final String MODE = "com.hihonor.camera2.mode.ultrahighpixel.";

    /**
     * On a back camera with ultra high pixel and its mono variant at 64M, High resolution from More by touch, then its
     * hint button by touch opens the introduction with its words and again closes it, twice; then the switcher by
     * touch: Black and white runs, its toast names it, and its photo is saved; Standard runs again, its toast names it,
     * and its photo is saved; twice. Without the mends the switcher's titles, in the plug-in's resource package 0x82,
     * were not found, no storage function saved the mono variant's photos, the toast named the mode switched from, and
     * the introduction's picture, named by a string id, was not found.
     */
    @Test
    public void theSwitcherGivesTheMonoVariant() throws CameraAccessException {
        ActivityController<CameraActivity> controller = highResolution();
        CameraActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        View button = activity.findViewById(R.id.btn_show_hint);
        String words = activity.getString(R.string.ultra_help_tip_text);
        Viewfinder.waitFor(() -> button.isShown() && button.getWidth() > 0);
        for (int time = 0; time < 2; time++) {
            Viewfinder.touch(activity, button, 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.shown(window, words) != null);
            Viewfinder.touch(activity, button, 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.shown(window, words) == null && button.isShown());
        }
        for (int round = 1; round <= 2; round++) {
            Viewfinder.pick(activity, switcher(activity), "Black and white");
            Viewfinder.waitFor(() -> "Black and white".equals(toast(window)));
            Viewfinder.waitFor(() -> is(activity, "UltraHighPixelMonoMode"));
            shoot(activity, 2 * round - 1);
            Viewfinder.pick(activity, switcher(activity), "Standard");
            Viewfinder.waitFor(() -> "Standard".equals(toast(window)));
            Viewfinder.waitFor(() -> is(activity, "UltraHighPixelMode"));
            shoot(activity, 2 * round);
        }
        controller.pause().stop().destroy();
    }

    /**
     * On a back camera with ultra high pixel and its mono variant at 64M (without Fusion's photo size), the program's
     * start, then High resolution from More by touch; its viewfinder.
     */
    static ActivityController<CameraActivity> highResolution() throws CameraAccessException {
        ShadowCameraCharacteristics back = shadowOf(
                Viewfinder.host().getSystemService(CameraManager.class).getCameraCharacteristics("0"));
        back.set(CharacteristicKeys2.ULTRA_HIGH_PIXEL_SUPPORTED, (byte) 1);
        back.set(CharacteristicKeys2.ULTRA_MONO_SUPPORTED, (byte) 1);
        back.set(CharacteristicKeys2.SUPER_RESOLUTION_SIZES, new int[] {9216, 6912});
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        MainPageScreensTest.openMore(activity);
        Viewfinder.touch(activity, (View) MainPageScreensTest.withText(activity.findViewById(R.id.more_menu_holder),
                "High resolution").getParent(), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> is(activity, "UltraHighPixelMode"));
        return controller;
    }

    /** A photo by the shutter's touch, once it takes a press: the photos saved come to the count. */
    static void shoot(CameraActivity activity, int count) {
        Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == count);
    }

    /** The switcher's chip once it is shown. */
    static View switcher(CameraActivity activity) {
        Viewfinder.waitFor(() -> {
            View chip = activity.findViewById(R.id.icon_text_udf_item_ultra_patent);
            return chip != null && chip.isShown();
        });
        return activity.findViewById(R.id.icon_text_udf_item_ultra_patent);
    }

    /** The shown toast's words, or null. */
    static String toast(View view) {
        if (view.getId() == R.id.message && view.isShown() && ((TextView) view).length() > 0) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String shown = toast(((ViewGroup) view).getChildAt(i));
            if (shown != null) {
                return shown;
            }
        }
        return null;
    }

    static boolean is(CameraActivity activity, String mode) {
        return (MODE + mode).equals(activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity);
    }
}
