package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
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
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The portrait's effect levels, from their control on the viewfinder to the request. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "levels"})
public class LevelsLaunchTest {
    /**
     * On a back camera that offers bokeh spots and fair lights (levels 1 to 3), portrait starts with the bokeh
     * circles (level 1); a tap on the portrait effect's toggle on the fast function row opens its list, where fair
     * light 2 is picked: the preview request takes the fair light's level and turns the bokeh shape and the
     * portrait mode off.
     */
    @Test
    public void aFairLightPickedInPortraitReachesThePreviewRequest() throws CameraAccessException {
        ShadowCameraCharacteristics back = shadowOf(Viewfinder.host()
                .getSystemService(CameraManager.class).getCameraCharacteristics("0"));
        back.set(CharacteristicKeys2.BOKEH_SPOT_SUPPORTED, (byte) 1);
        back.set(CharacteristicKeys2.FAIR_LIGHT_SUPPORTED, (byte) 1);
        back.set(CharacteristicKeys2.FAIR_LIGHT_VALUES, "0,1,2,3\0".getBytes(StandardCharsets.UTF_8));
        new FunctionsTest().newUser();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = CaptureModesTest.pick(controller.get(), "Portrait",
                "com.hihonor.camera2.mode.beauty.BeautyMode");
        assertEquals(Byte.valueOf((byte) 1), repeating(CaptureRequestKeys.VIDEO_BOKEH_SHAPE));

        Viewfinder.waitFor(() -> activity.findViewById(R.id.feature_fairlight) != null);
        Viewfinder.touch(activity, activity.findViewById(R.id.feature_fairlight), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        View list = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom);
        while (!(list instanceof ListView)) {
            list = ((ViewGroup) list).getChildAt(0);
        }
        ListView values = (ListView) list;
        for (int i = 0; i < values.getAdapter().getCount(); i++) {
            if ("fairlight_2".equals(((Map<?, ?>) values.getAdapter().getItem(i)).get("value"))) {
                values.performItemClick(null, i, i);
            }
        }
        Viewfinder.waitFor(() -> Byte.valueOf((byte) 2).equals(repeating(CaptureRequestKeys.FAIR_LIGHT_MODE)));
        assertEquals(Byte.valueOf((byte) 0), repeating(CaptureRequestKeys.VIDEO_BOKEH_SHAPE));
        assertEquals(Byte.valueOf((byte) 0), repeating(CaptureRequestKeys.PORTRAIT_MODE));
        controller.pause().stop().destroy();
    }

    private static <T> T repeating(CaptureRequest.Key<T> key) {
        return ShadowStandInCaptureSession.lastRepeating().get(key);
    }
}
