/*
 * Drives the task timeout detector on Robolectric's paused main looper and collects each task name
 * its callback reports. Tasks added without a delay fire at 6000 ms, and one added with 1000 ms
 * fires first. A removed task is never reported, even when another task's name begins with its
 * name.
 */
package com.hihonor.camera2.mode.livephoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskTimeOutDetectorTest {
    @Test
    public void aLiveTaskNotDoneWithinSixSecondsIsReportedAndADoneOneIsNot() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        List<String> timedOut = new ArrayList<>();
        // The callback gets the task as an Object; the cast holds because every task added here is
        // a String.
        TaskTimeOutDetector detector = new TaskTimeOutDetector(data -> timedOut.add((String) data));

        detector.addTaskDetect("IMG_live_1500");
        detector.addTaskDetect("IMG_live_1500_2");
        detector.addTaskDetect("IMG_live_1600");
        detector.addTaskDetect("IMG_live_1700", 1000);
        // The first shot's task ends in time; its repeat (same time, second try) does not.
        detector.removeTaskDetect("IMG_live_1500");

        // Timeline: at 1000 ms only IMG_live_1700 has fired, at 5900 ms it is still the only one,
        // and at 6000 ms the two remaining tasks fire in the order they were added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("IMG_live_1700"), timedOut);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(1, timedOut.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("IMG_live_1700", "IMG_live_1500_2", "IMG_live_1600"), timedOut);
    }
}
