/*
 * Checks that CameraBaseActivity forwards each Android lifecycle callback to its matching tasks
 * hook in order, and that the new intent is already the activity's intent when the new-intent hook
 * runs. RecordingActivity logs each hook by name, and Robolectric's controller drives the
 * lifecycle.
 */
package com.hihonor.camera2.controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraBaseActivityTest {
    /**
     * Static, so Robolectric can create it without an outer instance.
     */
    public static class RecordingActivity extends CameraBaseActivity {
        final List<String> hooks = new ArrayList<>();

        String newIntentAction;

        @Override
        protected void onCreateTasks(Bundle savedInstanceState) {
            setTheme(android.R.style.Theme_DeviceDefault);
            hooks.add("create");
        }

        @Override
        protected void onStartTasks() {
            hooks.add("start");
        }

        @Override
        protected void onRestartTasks() {
            hooks.add("restart");
        }

        @Override
        protected void onResumeTasks() {
            hooks.add("resume");
        }

        @Override
        protected void onPauseTasks() {
            hooks.add("pause");
        }

        @Override
        protected void onStopTasks() {
            hooks.add("stop");
        }

        @Override
        protected void onDestroyTasks() {
            hooks.add("destroy");
        }

        @Override
        protected void onNewIntentTasks(Intent intent) {
            // Reads getIntent rather than the argument, so the test can see whether the intent was
            // replaced before the hook ran.
            newIntentAction = getIntent().getAction();
            hooks.add("newIntent");
        }
    }

    @Test
    public void lifeCycleRunsEachHookInOrderAndANewIntentBecomesTheActivitysIntent() {
        ActivityController<RecordingActivity> controller = Robolectric.buildActivity(RecordingActivity.class);
        // After restart the activity starts again, so in the log the restart hook comes before a
        // second start.
        RecordingActivity activity = controller.create().start().resume().pause().stop().restart().resume()
                .get();
        controller.newIntent(new Intent("second.launch"));
        controller.pause().stop().destroy();

        assertEquals("second.launch", activity.newIntentAction);
        assertEquals(List.of("create", "start", "resume", "pause", "stop", "restart", "start", "resume",
                "newIntent", "pause", "stop", "destroy"), activity.hooks);
    }
}
