package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hihonor.camera.R;

import camerakeys.CaptureRequestKeys;
import camerakeys.CharacteristicKeys2;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

/** The front fill light from its chip on the viewfinder to the requests (issue 30). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "filllight"})
public class FillLightAndLevelLaunchTest {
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

    /**
     * On a phone whose front camera lights its scene with the screen (an LCD fill light, no flash), the front's
     * flash chip turned off then to auto: the requests and the still from the shutter ask for the auto flash and
     * the screen's light.
     */
    @Test
    public void theFrontFlashChipTurnsTheScreenFillLightOn() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("1")).set(CharacteristicKeys2.LCD_TYPE, (byte) 1);
        new FunctionsTest().newUser();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        Viewfinder.front(activity);
        Viewfinder.waitFor(() -> activity.findViewById(R.id.feature_lcd) != null);
        choose(activity, "off");
        Viewfinder.waitFor(() -> Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_ON)
                .equals(repeating(CaptureRequest.CONTROL_AE_MODE)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        choose(activity, "auto");
        Viewfinder.waitFor(() -> Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
                .equals(repeating(CaptureRequest.CONTROL_AE_MODE)));
        assertEquals(1, repeating(CaptureRequestKeys.LCD_FLASH_MODE));
        CaptureRequest before = ShadowStandInCaptureSession.lastCapture();
        activity.findViewById(R.id.shutter_button).performClick();
        Viewfinder.waitFor(() -> ShadowStandInCaptureSession.lastCapture() != before
                && ShadowStandInCaptureSession.lastCapture().get(CaptureRequestKeys.e0) != null);
        CaptureRequest still = ShadowStandInCaptureSession.lastCapture();
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH, (int) still.get(CaptureRequest.CONTROL_AE_MODE));
        assertEquals(Byte.valueOf((byte) 1), still.get(CaptureRequestKeys.e0));
        controller.pause().stop().destroy();
    }
}
