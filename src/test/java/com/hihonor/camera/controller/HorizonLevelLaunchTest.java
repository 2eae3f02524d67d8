package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.internal.Key;

import camerakeys.CaptureResultKeys2;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;

/** The horizon level on the viewfinder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "horizonlevel"})
public class HorizonLevelLaunchTest {
    /** The horizon in the composition byte of Master AI's hint, as the camera reports it. */
    private static final int HORIZON_HINT = 0x10000;

    /** The phone held turned by the angle (degrees clockwise): its accelerometer's reading, sent a few times. */
    private static void hold(SensorManager sensors, Sensor accelerometer, double degrees) {
        float x = (float) (-9.8 * Math.sin(Math.toRadians(degrees)));
        float y = (float) (9.8 * Math.cos(Math.toRadians(degrees)));
        for (int i = 0; i < 6; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {x, y, 0f}).build());
        }
    }

    /** The angle (degrees) of the first line the level draws on the screen. */
    private static long lineAngle(View level) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(level.getWidth(), level.getHeight(), Bitmap.Config.ARGB_8888));
        level.draw(canvas);
        ShadowCanvas.LinePaintHistoryEvent line = shadowOf(canvas).getDrawnLine(0);
        return Math.round(Math.toDegrees(Math.atan((line.stopY - line.startY) / (line.stopX - line.startX))));
    }

    /**
     * On a phone with Master AI (its flags on the back camera, the device's smart shoot setting on), photo mode
     * asks the camera for its hints; while the camera reports the horizon in its hint, the level shows on the
     * preview, its line turned against the phone's tilt (dimmed), and lying level again when the phone is held
     * straight.
     */
    @Test
    public void theHorizonHintShowsALevelThatFollowsTheTilt() throws CameraAccessException {
        ConflictsLaunchTest.masterAi();
        new FunctionsTest().newUser();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The level turns its line in a loop while it shows: its frames come as the test's clock moves on.
        ShadowChoreographer.setPaused(true);

        // Master AI asks the camera for its hints, the horizon among them.
        assertEquals(Byte.valueOf((byte) 1), ShadowStandInCaptureSession.lastRepeating().get(Key.MASTER_AI_ENABLE));
        ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResultKeys2.SMART_SUGGEST_HINT, HORIZON_HINT);
        Viewfinder.waitFor(() -> activity.findViewById(R.id.feature_horizonlevelview) != null
                && activity.findViewById(R.id.feature_horizonlevelview).isShown()
                && activity.findViewById(R.id.feature_horizonlevelview).getWidth() > 0);
        View level = activity.findViewById(R.id.feature_horizonlevelview);
        hold(sensors, accelerometer, 20);
        // Each turn of the level's loop moves its line by whole degrees toward the tilt: it stops within one.
        Viewfinder.waitFor(() -> Math.abs(lineAngle(level) + 20) <= 1);
        assertEquals(0.5f, level.getAlpha(), 0.01f);
        hold(sensors, accelerometer, 0);
        Viewfinder.waitFor(() -> lineAngle(level) == 0);
        assertEquals(1f, level.getAlpha(), 0.01f);
        ShadowStandInCaptureSession.EXTRA_RESULTS.clear();
        controller.pause().stop().destroy();
    }
}
