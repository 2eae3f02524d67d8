package com.hihonor.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.DrawReq;
import com.hihonor.camera2.function.focus.ui.ExposureIndicator;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import platform.OverlayDrawerServiceImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The EV slider beside the focus frame, from a drag on it to the preview's exposure compensation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "exposureslider"})
public class ExposureSliderLaunchTest {
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    /** After a tap to focus, the slider shows there: a drag up on it raises the preview's exposure compensation. */
    @Test
    public void aDragUpOnTheSliderRaisesTheExposure() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        View preview = activity.findViewById(R.id.preview_area);
        tapToFocus(activity, preview, 1 / 3f, 1 / 3f);
        // while the frame focuses, the slider shown beside it takes a drag from the tapped point
        long[] from = {System.currentTimeMillis()};
        Viewfinder.waitFor(() -> System.currentTimeMillis() - from[0] > 300);
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        float x = at[0] + preview.getWidth() / 3f;
        float y = at[1] + preview.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int step = 0; step <= 20; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20,
                    step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y - step * 20, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, y - 400, 0));
        Viewfinder.waitFor(() -> compensation() > 0);
        assertTrue(compensation() > 0);
        controller.pause().stop().destroy();
    }

    /**
     * A tap to focus, then a drag up from the tapped point on the slider (the window drawn between the finger's
     * moves): the raised compensation stays on the tapped region two seconds after the lift; then a tap elsewhere and
     * a drag down: the lowered one stays on that region.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "exposureslider.stays"}, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSlidersValueStaysOnTheTappedRegion() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        int raised = slide(activity, 1 / 3f, 1 / 3f, -10);
        assertTrue(raised > 0);
        assertTrue(slide(activity, 0.7f, 0.7f, 10) < 0);
        controller.pause().stop().destroy();
    }

    /**
     * A tap to focus, then a drag up from the tapped point on the slider, its moves 50 ms apart, held still a second
     * before the lift: the raised compensation stays through the lift and the next photo (the focus function's long
     * press locked it at 0 mid-slide); then the same down.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "exposureslider.held"}, qualifiers = "w411dp-h891dp")
    public void aHeldSlideKeepsItsValue() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        for (int step : new int[] {-20, 20}) {
            List<Integer> values = drag(activity, step < 0 ? 1 / 3f : 1 / 2f, step, 1000);
            int set = values.get(values.size() - 1);
            assertTrue(values.toString(), set * step < 0);
            Viewfinder.waitFor(() -> Viewfinder.takesAPress(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            int photos = step < 0 ? 1 : 2;
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == photos);
            // the photo's end lets go of the tapped focus (after its row); the next tap comes after that
            Viewfinder.waitFor(() -> Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                    .equals(ShadowStandInCaptureSession.lastCapture().get(CaptureRequest.CONTROL_AF_MODE)));
            assertEquals(set, compensation());
        }
        controller.pause().stop().destroy();
    }

    /** A tap to focus, then a slow drag up on the slider: the compensation rises step by step. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "exposureslider.steps"}, qualifiers = "w411dp-h891dp")
    public void aSlowDragRaisesTheExposureStepByStep() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        List<Integer> values = drag(controller.get(), 1 / 3f, -8, 0);
        assertEquals(List.of(0, 1, 2, 3), values.stream().distinct().collect(Collectors.toList()));
        controller.pause().stop().destroy();
    }

    /**
     * A tap to focus, the slider's fade, a tap elsewhere: the overlay paints the slider again beside the new frame (it
     * painted nothing after the first fade), and a drag up on it raises the exposure.
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "evredraw"}, qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSliderIsPaintedAgainOnTheNextTap() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        View preview = activity.findViewById(R.id.preview_area);
        Map<?, ?> requests = overlay(activity);
        tapToFocus(activity, preview, 1 / 3f, 1 / 3f);
        Viewfinder.waitFor(() -> painted(requests, "Exposure") > 0);
        Viewfinder.waitFor(() -> painted(requests, "Exposure") == 0);
        tapToFocus(activity, preview, 0.6f, 0.6f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(painted(requests, "Exposure") > 0);
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        float x = at[0] + preview.getWidth() * 0.6f;
        float y = at[1] + preview.getHeight() * 0.6f;
        long down = SystemClock.uptimeMillis();
        for (int move = 0; move <= 10; move++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    move == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y - move * 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Viewfinder.waitFor(() -> compensation() > 0);
        assertTrue(painted(requests, "Exposure") > 0);
        controller.pause().stop().destroy();
    }

    /** The requests that the overlay over the preview paints, by type. */
    private static Map<?, ?> overlay(CameraActivity activity) {
        ViewGroup holder = activity.findViewById(R.id.real_preview_holder);
        try {
            Field field = OverlayDrawerServiceImpl.class.getDeclaredField("requests");
            field.setAccessible(true);
            return (Map<?, ?>) field.get(holder.getChildAt(holder.getChildCount() - 1));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the slider in the view or below it has seen its frame's focus end (it then sets the value). */
    private static boolean focusEnded(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (focusEnded(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        try {
            Field field = ExposureIndicator.class.getDeclaredField("isFocusEnd");
            field.setAccessible(true);
            return view instanceof ExposureIndicator && field.getBoolean(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The pixels that the overlay's request of the type paints. */
    private static int painted(Map<?, ?> requests, String type) {
        Bitmap painted = Bitmap.createBitmap(500, 1000, Bitmap.Config.ARGB_8888);
        synchronized (requests) {
            if (requests.get(type) != null) {
                ((DrawReq) requests.get(type)).draw(new Canvas(painted));
            }
        }
        int[] pixels = new int[painted.getWidth() * painted.getHeight()];
        painted.getPixels(pixels, 0, painted.getWidth(), 0, 0, painted.getWidth(), painted.getHeight());
        return (int) Arrays.stream(pixels).filter(pixel -> pixel >>> 24 != 0).count();
    }

    /**
     * A tap at the fraction of the preview's width and height, a second for its focus, then a finger down on the tapped
     * point and twelve moves by the step from there, 50 ms apart on the main looper (after the first, until the frame's
     * focus ends), held still for the given time before the lift; the compensation after each move.
     */
    private static List<Integer> drag(CameraActivity activity, float fraction, int step, long hold) {
        View preview = activity.findViewById(R.id.preview_area);
        tapToFocus(activity, preview, fraction, fraction);
        // the frame's focus ends and the frame goes; the slider stays beside where it was
        long[] from = {System.currentTimeMillis()};
        Viewfinder.waitFor(() -> System.currentTimeMillis() - from[0] > 1000
                && overlay(activity).containsKey("Exposure"));
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        float x = at[0] + preview.getWidth() * fraction;
        float y = at[1] + preview.getHeight() * fraction;
        long down = SystemClock.uptimeMillis();
        List<Integer> values = new ArrayList<>();
        for (int move = 0; move <= 12; move++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    move == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y + move * step, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (move == 1) {
                // the slider holds the touch; the finger waits there for the frame's focus to end
                Viewfinder.waitFor(() -> focusEnded(activity.getWindow().getDecorView()));
            }
            values.add(compensation());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x,
                y + 12 * step, 0));
        return values;
    }

    /** A tap at the fractions of the preview, a drag by the step from there; the compensation that stays after it. */
    private static int slide(CameraActivity activity, float xFraction, float yFraction, int step) {
        View preview = activity.findViewById(R.id.preview_area);
        tapToFocus(activity, preview, xFraction, yFraction);
        MeteringRectangle tapped = ShadowStandInCaptureSession.lastCapture().get(CaptureRequest.CONTROL_AE_REGIONS)[0];
        // the slider shows beside the frame as its focus starts; the finger goes down on the tapped point then
        Viewfinder.waitFor(() -> overlay(activity).containsKey("Exposure"));
        View window = activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        float x = at[0] + preview.getWidth() * xFraction;
        float y = at[1] + preview.getHeight() * yFraction;
        long time = SystemClock.uptimeMillis();
        for (int move = 0; move <= 10; move++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + move * 20,
                    move == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y + move * step, 0));
            window.draw(new Canvas(drawn));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        Viewfinder.waitFor(() -> compensation() != 0);
        int set = compensation();
        long[] from = {System.currentTimeMillis()};
        Viewfinder.waitFor(() -> System.currentTimeMillis() - from[0] > 2000);
        assertEquals(set, compensation());
        Rect metered = ShadowStandInCaptureSession.lastRepeating().get(CaptureRequest.CONTROL_AE_REGIONS)[0].getRect();
        assertTrue(metered + " " + tapped, metered.contains(tapped.getRect().centerX(), tapped.getRect().centerY()));
        return set;
    }

    /** A tap on the preview at the fractions of its width and height, until the camera is asked to focus. */
    private static void tapToFocus(CameraActivity activity, View preview, float xFraction, float yFraction) {
        // in the viewfinder, frames follow the clock as a device's do, so the slider's show and fade take their time
        ShadowChoreographer.setPaused(true);
        CaptureRequest before = ShadowStandInCaptureSession.lastCapture();
        Viewfinder.touch(activity, preview, xFraction, yFraction);
        Viewfinder.waitFor(() -> ShadowStandInCaptureSession.lastCapture() != before && Integer.valueOf(
                CaptureRequest.CONTROL_AF_TRIGGER_START).equals(ShadowStandInCaptureSession.lastCapture()
                        .get(CaptureRequest.CONTROL_AF_TRIGGER)));
    }

    private static int compensation() {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        Integer value = request == null ? null : request.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
        return value == null ? 0 : value;
    }
}
