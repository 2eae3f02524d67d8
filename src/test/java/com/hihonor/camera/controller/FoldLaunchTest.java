package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.cameraservice.CameraService;
import com.hihonor.camera2.function.rearselfie.RearCamSelfieManager;

import camerakeys.CharacteristicKeys2;

import devicehost.ShadowStandPosture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rear selfie on a foldable whose back camera offers it, from the camera switch to the fold that ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class FoldLaunchTest {
    /** The titles on the mode bar. */
    static List<String> modeBar(CameraActivity activity) {
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            View title = titles.getChildAt(i);
            if (title instanceof TextView && title.isShown()) {
                shown.add(((TextView) title).getText().toString());
            }
        }
        return shown;
    }

    /** A finger's slide to the left from the middle of the view. */
    private static void slideLeft(CameraActivity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, action,
                    at[0] + view.getWidth() / 2f - 40 * i, at[1] + view.getHeight() / 2f, 0));
        }
    }

    /**
     * On a foldable standing half folded whose back camera offers rear selfie, a slide to the left on the camera
     * switch (the footer stands on the right) brings out the rear selfie button; its tap turns rear selfie on: the
     * mode bar keeps the rear selfie modes. Folded shut, the device leaves rear selfie: the mode bar has all its
     * modes again, on the back camera.
     */
    @Test
    @Config(shadows = {ShadowAppSupport.class, ShadowStandPosture.class}, qualifiers = "w700dp-h800dp",
            instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.android.fsm"})
    public void rearSelfieFromTheCameraSwitchKeepsItsModesUntilTheDeviceFoldsShut() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.REAR_SELFIE_SUPPORTED, (byte) 1);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        List<String> modes = modeBar(activity);

        slideLeft(activity, activity.findViewById(R.id.switch_control_default_button));
        View rearSelfie = activity.findViewById(R.id.switch_control_slide_out_button_hot_area);
        Viewfinder.waitFor(() -> rearSelfie.isShown() && rearSelfie.getWidth() > 0);
        Viewfinder.touch(activity, rearSelfie, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> RearCamSelfieManager.getInstance().isRearSelfieAvailable()
                && Arrays.asList("Portrait", "Photo", "Video").equals(modeBar(activity))
                && Viewfinder.isReady(activity));
        ShadowStandPosture.fold(2);
        Viewfinder.waitFor(() -> !RearCamSelfieManager.getInstance().isRearSelfieAvailable()
                && modes.equals(modeBar(activity)) && Viewfinder.isReady(activity));
        CameraService camera = activity.getCameraEnvironment().get(CameraService.class);
        assertEquals(Integer.valueOf(CameraCharacteristics.LENS_FACING_BACK),
                camera.getCameraCharacteristics().get(CameraCharacteristics.LENS_FACING));
        controller.pause().stop().destroy();
    }
}
