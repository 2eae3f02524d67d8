package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.CountDownService;
import com.hihonor.camera2.api.uiservice.TipType;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The self-timer's count stops on a second press and tells the app's countdown service of itself. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, qualifiers = "w411dp-h891dp",
        instrumentedPackages = {"com.hihonor.camera2.utils", "selftimer"})
public class SelfTimerLaunchTest {
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    /**
     * Photo, the timer chip's 5s, the shutter, touched again once the count shows: no more number and no photo; the
     * next touch counts 5 to 1 and takes the photo; twice. Without the mend the count went on and took the photo.
     */
    @Test
    public void aSecondPressStopsTheCountInPhoto() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        List<String> shown = numbers(activity);
        Viewfinder.pick(activity, activity.findViewById(R.id.feature_timer_capture), "5s");
        for (int photos = 1; photos <= 2; photos++) {
            stopMidCount(activity, shown, R.id.shutter_button);
            assertEquals(photos - 1, Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
            int taken = photos;
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == taken);
            assertEquals(Arrays.asList("5", "4", "3", "2", "1"), shown);
            shown.clear();
        }
        controller.pause().stop().destroy();
    }

    /**
     * The timer chip's 5s, then Video, the shutter, then the recording bar's Stop once the count shows: no more
     * number, the shutter back and no video, twice; a count then runs to its recording. Without the mend the
     * recording started.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "videotimer"})
    public void theStopStopsTheCountInVideo() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        Viewfinder.pick(activity, activity.findViewById(R.id.feature_timer_capture), "5s");
        Viewfinder.tapOnTheBar(activity, MainPageScreensTest.withText(activity.findViewById(R.id.mode_switcher_titles),
                "Video"));
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.video.VideoMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
        List<String> shown = numbers(activity);
        for (int round = 0; round < 2; round++) {
            stopMidCount(activity, shown, R.id.btn_stop_layout);
            Viewfinder.waitFor(() -> Viewfinder.isReady(activity) && Viewfinder.takesAPress(activity));
            assertEquals(0, Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        }
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> shown.contains("1"));
        runFor(3000);
        Viewfinder.touch(activity, activity.findViewById(R.id.btn_stop_layout), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == 1);
        controller.pause().stop().destroy();
    }

    /**
     * A listener on the app's countdown service, on the front camera: a count of 5s hears its start with the camera's
     * id and its end; a count stopped by a second press hears the stop as cut short, with the seconds shown then;
     * twice. Without the mend it heard nothing.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "countdownservice"})
    public void theCountDownServiceHearsTheCount() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        Viewfinder.front(activity);
        List<String> heard = new ArrayList<>();
        activity.getCameraEnvironment().get(PlatformService.class).getService(CountDownService.class).addCallback(
                new CountDownService.CountDownCallback() {
                    @Override
                    public void onCountDownStart(int id) {
                        heard.add("start " + id);
                    }

                    @Override
                    public void onCountDownStop(int countDown, boolean countDownRunning) {
                        heard.add("stop " + countDown + " " + countDownRunning);
                    }
                });
        List<String> shown = numbers(activity);
        Viewfinder.pick(activity, activity.findViewById(R.id.feature_timer_capture), "5s");
        for (int photos = 1; photos <= 2; photos++) {
            int taken = photos;
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == taken);
            List<String> left = stopMidCount(activity, shown, R.id.shutter_button);
            assertEquals(Arrays.asList("start 1", "stop 0 false", "start 1", "stop " + left.get(left.size() - 1)
                    + " true"), heard);
            heard.clear();
        }
        controller.pause().stop().destroy();
    }

    /**
     * A new viewfinder's first count asked for from a thread other than the main one: the call returns and the number
     * shows once the main thread runs. Without the mend the call threw, as it played the sound on a timer that only
     * the main thread makes.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "timerthread"})
    public void aCountAskedFromAnotherThreadShows() throws InterruptedException {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        List<String> shown = numbers(activity);
        UiServiceInterface uiService = activity.getCameraEnvironment().get(UiServiceInterface.class);
        List<Throwable> thrown = new ArrayList<>();
        Thread thread = new Thread(() -> {
            try {
                uiService.doTimerCapture(uiService.getFunctionEnvironment(), "3", TipType.TIMER_CAPTURE);
            } catch (RuntimeException e) {
                thrown.add(e);
            }
        });
        thread.start();
        thread.join();
        assertEquals(Collections.emptyList(), thrown);
        Viewfinder.waitFor(() -> shown.contains("3"));
        controller.pause().stop().destroy();
    }

    /** The numbers that the count shows in the centre, as they come. */
    static List<String> numbers(CameraActivity activity) {
        List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.center_big_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (text.length() > 0) {
                    shown.add(text.toString());
                }
            }
        });
        return shown;
    }

    /**
     * The shutter touched, the control touched once the count shows, then past the count's end: no number after the
     * touch, and none of 1; the numbers shown until the touch.
     */
    private static List<String> stopMidCount(CameraActivity activity, List<String> shown, int control) {
        shown.clear();
        Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> !shown.isEmpty());
        Viewfinder.touch(activity, activity.findViewById(control), 0.5f, 0.5f);
        List<String> touched = new ArrayList<>(shown);
        runFor(6000);
        assertEquals(touched, shown);
        assertFalse(shown.contains("1"));
        shown.clear();
        return touched;
    }

    /** Runs the viewfinder for the time, by the main looper's clock (which the count reads). */
    private static void runFor(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        Viewfinder.waitFor(() -> SystemClock.uptimeMillis() >= end);
    }
}
