package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hihonor.camera.R;

import camerakeys.CharacteristicKeys2;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** The front fill light from its chip on the viewfinder to the requests and the screen (issue 30). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "filllight"})
public class FrontFillLightLaunchTest {
    private static ListView list(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView)
                && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    /** Taps the front's flash chip and picks the value in the list it opens (the list takes a click a 700 ms). */
    private static void choose(CameraActivity activity, String value) {
        activity.findViewById(R.id.feature_lcd).performClick();
        ListView values = list(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        for (int i = 0; i < values.getAdapter().getCount(); i++) {
            if (value.equals(((Map<?, ?>) values.getAdapter().getItem(i)).get("value"))) {
                values.performItemClick(null, i, i);
            }
        }
    }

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

    /**
     * On a phone whose front camera lights its scene with the screen (an LCD fill light of type 3), the front's
     * flash chip turned to torch: the preview requests ask for the torch and the screen around the preview turns
     * white.
     */
    @Test
    public void theFrontFlashChipOnTorchLightsTheScreen() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("1")).set(CharacteristicKeys2.LCD_TYPE, (byte) 3);
        new FunctionsTest().newUser();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        Viewfinder.front(activity);
        Viewfinder.waitFor(() -> activity.findViewById(R.id.feature_lcd) != null);
        choose(activity, "torch");
        Viewfinder.waitFor(() -> Integer.valueOf(Color.WHITE).equals(screen(activity)));
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, repeating(CaptureRequest.FLASH_MODE));
        controller.pause().stop().destroy();
    }
}
