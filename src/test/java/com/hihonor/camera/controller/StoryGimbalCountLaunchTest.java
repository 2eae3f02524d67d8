package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.gimbal.GimbalPathPosition;
import com.hihonor.camera2.api.platform.service.CountDownService;
import com.hihonor.camera2.api.platform.service.GimbalSdkService;
import com.hihonor.camera2.api.plugin.function.FeatureId;

import devicehost.ShadowStandInAvs;
import gimbalsdk.GimbalSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Story with a gimbal: the story's limit of the self-timer counts 2 s before each segment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAppSupport.class, ShadowStandInAvs.class}, qualifiers = "w360dp-h780dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "com.hihonor.avs"})
public class StoryGimbalCountLaunchTest {
    private static final String SEGMENT = "{\"duration\":1000,\"params\":{\"shot_mode\":\"story\",\"camera_facing\":0},"
            + "\"gimbal\":{\"delay_before_shoot_pos\":0.5,\"gimbal_before_shoot_pos\":[5.5,0.0,20.5],"
            + "\"gimbal_start_pos\":[5.5,0.0,20.5],\"gimbal_move\":[[0,1.5,10,0,45]]}}";

    private static final String STORY = "{\"templates\":[{\"story_id\":\"trip\",\"segments\":[" + SEGMENT + ","
            + SEGMENT + "]}]}";

    /**
     * Story from More with a gimbal paired and on, twice: the shutter counts 2, 1 (the countdown service hears it
     * start and end), the gimbal turns to the segment's place during the count, and the segment records after it
     * (the gimbal's move comes after the count); the timer chip offers the 2 s alone. Then, back in Photo, the chip
     * offers its own values and takes a pick. Without the mend no count came and the segment recorded at once.
     */
    @Test
    public void eachSegmentStartsAfterATwoSecondCount() throws Exception {
        ActivityController<CameraActivity> controller = GimbalLaunchTest.storyWithTheGimbal(STORY, true);
        CameraActivity activity = controller.get();
        Viewfinder.waitFor(() -> StoryAndMultiCameraLaunchTest.withText(activity.getWindow().getDecorView(),
                "Gimbal connected") != null);
        GimbalSdk gimbal = (GimbalSdk) activity.getFunctionEnvironment().getPlatformService()
                .getService(GimbalSdkService.class);
        List<String> heard = new ArrayList<>();
        // the gimbal's stories sent when the count started and when it ended
        List<Integer> sent = new ArrayList<>();
        activity.getCameraEnvironment().get(PlatformService.class).getService(CountDownService.class).addCallback(
                new CountDownService.CountDownCallback() {
                    @Override
                    public void onCountDownStart(int id) {
                        heard.add("start");
                        sent.add(gimbal.stories().size());
                    }

                    @Override
                    public void onCountDownStop(int countDown, boolean countDownRunning) {
                        heard.add("stop " + countDown + " " + countDownRunning);
                        sent.add(gimbal.stories().size());
                    }
                });
        List<String> shown = SelfTimerLaunchTest.numbers(activity);
        View shutter = activity.findViewById(R.id.shutter_button);
        ShadowActivity shadow = shadowOf(activity);
        // the first touch opens the template's time axis
        Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
        Viewfinder.touch(activity, shutter, 0.5f, 0.5f);
        Viewfinder.waitFor(() -> activity.findViewById(R.id.clip_preview) != null);
        for (int segment = 0; segment < 2; segment++) {
            heard.clear();
            sent.clear();
            shown.clear();
            Viewfinder.waitFor(() -> Viewfinder.isReady(activity) && Viewfinder.takesAPress(activity));
            int before = gimbal.stories().size();
            Viewfinder.touch(activity, shutter, 0.5f, 0.5f);
            // the segment's recording moves the gimbal as its plan says
            Viewfinder.waitFor(() -> gimbal.stories().stream().skip(before)
                    .anyMatch(story -> story.get(0).getAngles().getYaw() == 45.0));
            assertEquals(Arrays.asList("2", "1"), shown);
            assertEquals(Arrays.asList("start", "stop 0 false"), heard);
            List<List<GimbalPathPosition>> stories = gimbal.stories();
            // during the count: the one turn to the segment's place, within the plan's delay
            assertEquals(sent.get(0) + 1, (int) sent.get(1));
            GimbalPathPosition turn = stories.get(sent.get(0)).get(0);
            assertEquals(0.5, turn.getDuration(), 0.001);
            assertEquals(5.5, turn.getAngles().getPitch(), 0.001);
            assertEquals(20.5, turn.getAngles().getYaw(), 0.001);
            // after the count: the recording's move
            assertEquals(45.0, stories.get(sent.get(1)).get(0).getAngles().getYaw(), 0.001);
            if (segment == 0) {
                // the axis frames the second segment, and the viewfinder is back for it
                Viewfinder.waitFor(() -> {
                    ViewGroup axis = (ViewGroup) activity.findViewById(R.id.clip_preview).getParent().getParent();
                    return axis.getChildCount() > 1 && axis.getChildAt(1).findViewById(R.id.clip_frame).isShown();
                });
                long until = SystemClock.uptimeMillis() + 2000;
                Viewfinder.waitFor(() -> SystemClock.uptimeMillis() > until);
            }
        }
        Viewfinder.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(2, editor.intent.getStringArrayExtra("videoClipPaths").length);
        // back from the editor, Story closed and its clips kept as a draft: Photo's chip offers its own values
        shadow.receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        Viewfinder.waitFor(activity.findViewById(R.id.mode_close_button)::isShown);
        // the timer chip offers the limit's 2 s alone
        assertEquals(Arrays.asList("2s"), offered(activity, "2s"));
        StoryAndMultiCameraLaunchTest.keepDraft(activity);
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.photo.PhotoMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        assertEquals(Arrays.asList("Off", "3s", "5s", "10s"), offered(activity, "3s"));
        assertEquals("3", activity.getFunctionEnvironment().getUiService().getFeatureValue(
                FeatureId.WATER_DROP_TIMER_CAPTURE, null));
        controller.pause().stop().destroy();
    }

    /** The timer chip's list as its touch opens it, the row of the title touched. */
    private static List<String> offered(CameraActivity activity, String title) {
        Viewfinder.pick(activity, activity.findViewById(R.id.feature_timer_capture), title);
        List<String> rows = new ArrayList<>();
        for (String row : new String[] {"Off", "2s", "3s", "5s", "10s"}) {
            ArrayList<View> views = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, row,
                    View.FIND_VIEWS_WITH_TEXT);
            if (views.stream().anyMatch(view -> row.contentEquals(((TextView) view).getText()))) {
                rows.add(row);
            }
        }
        return rows;
    }
}
