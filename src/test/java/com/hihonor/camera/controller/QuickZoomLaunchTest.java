package com.hihonor.camera.controller;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.ui.render.zoom.QuickChoiceView;

import camerakeys.CharacteristicKeys2;

import devicehost.ShadowCustConfig;
import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The zoom bar's quick choices, from a tap on one to the crop region the stand-in camera receives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowCustConfig.class},
        instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.android.cust"}, qualifiers = "w411dp-h891dp")
public class QuickZoomLaunchTest {
    private static View choice(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = choice(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static QuickChoiceView quickChoices(View view) {
        if (view instanceof QuickChoiceView) {
            return (QuickChoiceView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            QuickChoiceView found = quickChoices(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static int cropWidth() {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        Rect crop = request == null ? null : request.get(CaptureRequest.SCALER_CROP_REGION);
        return crop == null ? Integer.MAX_VALUE : crop.width();
    }

    /**
     * The viewfinder of a new user on a phone with the next generation zoom whose product customisation names photo
     * mode's quick choices (1, 2, 5 and 8); the test class gives {@link ShadowCustConfig}.
     */
    static ActivityController<CameraActivity> openWithQuickChoices() throws Exception {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.NEXT_GENERATION_ZOOM_SUPPORTED, (byte) 1);
        ShadowCustConfig.put("xml/hw_zoomquickchoice_config.xml", "<ZoomQuickChoices>"
                + "<ZoomQuickChoice sceneModeId=\"1\" face=\"false\" quickChoices=\"1,2,5,8\"/></ZoomQuickChoices>");
        new FunctionsTest().newUser();
        return Viewfinder.open();
    }

    /**
     * On a phone with the next generation zoom whose product customisation names photo mode's quick choices, the
     * zoom bar offers them, and a tap on 2 (2x) halves the preview's crop region.
     */
    @Test
    public void aTapOnTwoTimesHalvesTheCropRegion() throws Exception {
        ActivityController<CameraActivity> controller = openWithQuickChoices();
        CameraActivity activity = controller.get();
        int sensorWidth = activity.getCameraEnvironment().get(CameraService.class).getCameraCharacteristics()
                .get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE).width();
        View window = activity.getWindow().getDecorView();
        Viewfinder.waitFor(() -> quickChoices(window) != null && choice(quickChoices(window), "2") != null);
        Viewfinder.touch(activity, choice(quickChoices(window), "2"), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> Math.abs(cropWidth() - sensorWidth / 2) <= 2);
        controller.pause().stop().destroy();
    }
}
