package com.hihonor.qcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QcameraTest {
    @Test
    public void theKidsCameraCoversItsPreviewWhilePausedAndItsExitButtonLeaves() {
        ActivityController<Qcamera> controller = Robolectric.buildActivity(Qcamera.class).setup();
        Qcamera qcamera = controller.get();

        controller.pause();
        assertEquals(View.VISIBLE, qcamera.findViewById(R.id.cover).getVisibility());

        controller.resume();
        qcamera.findViewById(R.id.camera_exit_button).performClick();
        assertTrue(qcamera.isFinishing());
    }
}
