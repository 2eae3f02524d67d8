package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.SystemClock;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys2;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The front fill light from its chip on the viewfinder to the requests and the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "filllight"})
public class FrontFillLightLaunchTest {
    private static Object repeating(CaptureRequest.Key<?> key) {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        return request == null ? null : request.get(key);
    }

    /** The colour around the preview: the background of the viewfinder page's parent. */
    private static Object screen(CameraActivity activity) {
        View around = (View) activity.findViewById(R.id.main_view).getParent();
        return around.getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) around.getBackground()).getColor() : null;
    }

    /** The chip's value reads whole in its cell: all its lines within its line limit and its height, none cut. */
    private static void readsWhole(CameraActivity activity) {
        TextView value = activity.findViewById(R.id.feature_lcd).findViewById(R.id.tv_menu_item_value);
        Layout layout = value.getLayout();
        int last = layout.getLineCount() - 1;
        assertTrue(layout.getLineCount() <= value.getMaxLines() && layout.getEllipsisCount(last) == 0
                && layout.getLineEnd(last) == value.length()
                && value.getTotalPaddingTop() + layout.getLineBottom(last) <= value.getHeight());
    }

    /**
     * On a phone whose front camera lights its scene with the screen (an LCD fill light of type 3), the front's
     * flash chip turned to torch: the preview requests ask for the torch and the screen around the preview turns
     * white; the chip, drawn, shows its picture beside its value after each pick (torch, then off), the value whole in
     * its cell.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFrontFlashChipOnTorchLightsTheScreen() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("1")).set(CharacteristicKeys2.LCD_TYPE, (byte) 3);
        new FunctionsTest().newUser();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        Viewfinder.front(activity);
        Viewfinder.waitFor(() -> activity.findViewById(R.id.feature_lcd) != null);
        String torch = activity.getString(R.string.fill_light_turned_torch);
        Viewfinder.pick(activity, activity.findViewById(R.id.feature_lcd), torch);
        Viewfinder.waitFor(() -> Integer.valueOf(Color.WHITE).equals(screen(activity)));
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, repeating(CaptureRequest.FLASH_MODE));
        AiCameraChipLaunchTest.showsPictureAndValue(activity, () -> activity.findViewById(R.id.feature_lcd), torch);
        readsWhole(activity);
        // the list takes no pick within 0.7 s of the last one
        long[] from = {SystemClock.uptimeMillis()};
        Viewfinder.waitFor(() -> SystemClock.uptimeMillis() - from[0] > 1000);
        String off = activity.getString(R.string.fill_light_turned_off);
        Viewfinder.pick(activity, activity.findViewById(R.id.feature_lcd), off);
        AiCameraChipLaunchTest.showsPictureAndValue(activity, () -> activity.findViewById(R.id.feature_lcd), off);
        readsWhole(activity);
        controller.pause().stop().destroy();
    }
}
