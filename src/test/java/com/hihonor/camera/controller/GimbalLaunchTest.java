package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.gimbal.GimbalPathPosition;
import com.hihonor.camera2.api.platform.service.GimbalSdkService;
import com.hihonor.camera2.shared.story.StoryHost;

import devicehost.ShadowStandInAvs;
import devicehost.StandInGimbal;
import gimbalsdk.GimbalSdk;
import mode.CameraMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The handheld gimbal in story mode: it links when story mode is picked, and takes the template's moves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowStandInAvs.class}, qualifiers = "w360dp-h780dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.avs"})
public class GimbalLaunchTest {
    // The loop below reads a move's second, third and fifth entries as its duration, pitch and
    // yaw: 1.5, 10, 45 in the first segment and 2.5, 20, 30 in the second.
    private static final String STORY = "{\"templates\":[{\"story_id\":\"trip\",\"segments\":[{\"duration\":1000,"
            + "\"params\":{\"shot_mode\":\"story\",\"camera_facing\":0},\"gimbal\":{\"gimbal_move\":[[0,1.5,10,0,45]]}},"
            + "{\"duration\":1000,\"params\":{\"shot_mode\":\"story\",\"camera_facing\":0},"
            + "\"gimbal\":{\"gimbal_move\":[[0,2.5,20,0,30]]}}]}]}";

    @Test
    public void theSwitchedOnGimbalLinksAndTurnsAsTheTemplateSays() throws IOException {
        ActivityController<CameraActivity> controller = storyWithTheGimbal(STORY, true);
        CameraActivity activity = controller.get();
        waitForText(activity, "Gimbal connected");
        // One recorded segment per template segment, so two stories are expected at the gimbal.
        StoryAndMultiCameraLaunchTest.recordTwoSegments(activity);
        // The platform service is cast to GimbalSdk, whose stories() holds one list of positions
        // per story it received.
        GimbalSdk gimbal = (GimbalSdk) activity.getFunctionEnvironment().getPlatformService()
                .getService(GimbalSdkService.class);
        Viewfinder.waitFor(() -> gimbal.stories().size() == 2);
        // each segment's move: its duration, yaw and pitch
        for (int i = 0; i < 2; i++) {
            List<GimbalPathPosition> story = gimbal.stories().get(i);
            assertEquals(1, story.size());
            assertEquals(1.5 + i, story.get(0).getDuration(), 0.001);
            assertEquals(45.0 - 15 * i, story.get(0).getAngles().getYaw(), 0.001);
            assertEquals(10.0 + 10 * i, story.get(0).getAngles().getPitch(), 0.001);
        }
        controller.pause().stop().destroy();
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.avs", "gimbal.off"})
    public void theSwitchedOffGimbalsFailedLinkIsToldByAToast() throws IOException {
        // The gimbal is paired but switched off, so the link fails and only the toast's text is
        // awaited.
        ActivityController<CameraActivity> controller = storyWithTheGimbal(STORY, false);
        waitForText(controller.get(), "Couldn't connect to the gimbal");
        controller.pause().stop().destroy();
    }

    /** Story picked in More, with the device's template and a gimbal paired with the phone. */
    static ActivityController<CameraActivity> storyWithTheGimbal(String story, boolean isSwitchedOn)
            throws IOException {
        Application host = Viewfinder.host();
        // Templates, pairing and the Bluetooth permission are all set before Viewfinder.open, so
        // the app finds them from its start.
        StoryHost.installTemplatesAndEditor(host, story);
        StandInGimbal.pair(host, isSwitchedOn);
        shadowOf(host).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        StoryAndMultiCameraLaunchTest.fromMore(activity, "Story");
        Viewfinder.waitFor(() -> {
            // the plugin manager holds no mode while it switches
            CameraMode mode = activity.getPluginManager().getCurrentMode();
            // The null check covers the switch itself; the mode's group name and the viewfinder's
            // readiness must both hold before returning.
            return mode != null && "DynamicStoryModeGroup".equals(mode.getModeGroupName()) && Viewfinder.isReady(activity);
        });
        return controller;
    }

    private static void waitForText(CameraActivity activity, String text) {
        Viewfinder.waitFor(() -> withText(activity.getWindow().getDecorView(), text) != null);
    }

    private static View withText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches by case-insensitive containment, so the stream keeps only
        // shown views whose text equals the string exactly.
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.stream().filter(view -> view.isShown() && text.contentEquals(((TextView) view).getText()))
                .findFirst().orElse(null);
    }
}
