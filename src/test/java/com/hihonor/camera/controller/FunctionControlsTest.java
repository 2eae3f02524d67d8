package com.hihonor.camera.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.menu.list.RadioListView;
import com.hihonor.camera2.utils.PreferencesUtil;

import camerakeys.CaptureRequestKeys;

import devicehost.ShadowStandInCaptureSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The functions' controls on the main page: shown where their features are placed, a choice on one is the function's value. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "functioncontrols"})
public class FunctionControlsTest {
    /** A new user, as for the other functions' tests; the resolution chosen goes with the test. */
    @Before
    public void newUser() {
        new FunctionsTest().newUser();
    }

    @After
    public void forgetTheResolution() {
        new FunctionsTest().forgetTheResolution();
    }

    private static RadioListView findList(View view) {
        if (view instanceof RadioListView) {
            return (RadioListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static int[] resolution() {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        return request == null ? null : request.get(CaptureRequestKeys.RESOLUTION_SIZE);
    }

    /** Opens the viewfinder, taps the feature's control on the tab bar and picks the value in its list. */
    private static ActivityController<CameraActivity> choose(int controlId, String value) {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        Viewfinder.waitFor(() -> activity.findViewById(controlId) != null);
        View control = activity.findViewById(controlId);
        assertTrue(control.getParent() == activity.findViewById(R.id.lyt_tab_bar_items));

        control.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        RadioListView list = findList(dialog.getWindow().getDecorView());
        ListAdapter rows = list.getAdapter();
        int position = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (value.equals(((Map<?, ?>) rows.getItem(i)).get("value"))) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        list.performItemClick(null, position, position);
        return controller;
    }

    /**
     * The photo resolution's control is on the tab bar; a tap lists its values and the one picked by touch reaches
     * the request, and the shutter then saves a JPEG at that size, at each of two sizes in a row.
     */
    @Test
    public void theResolutionControlSetsTheResolution() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        // the function has set the mode's resolution (its chip is laid out anew until then)
        Viewfinder.waitFor(() -> activity.findViewById(R.id.feature_photo_resolution) != null && resolution() != null);
        assertTrue(activity.findViewById(R.id.feature_photo_resolution).getParent()
                == activity.findViewById(R.id.lyt_tab_bar_items));
        String[][] picks = {{"[1:1] 1MP", "1080", "1080"}, {"[16:9] 8MP", "3840", "2160"}};
        for (int shot = 0; shot < picks.length; shot++) {
            int[] size = {Integer.parseInt(picks[shot][1]), Integer.parseInt(picks[shot][2])};
            Viewfinder.waitFor(() -> Viewfinder.isReady(activity) && activity.findViewById(R.id.shutter_button).isEnabled());
            // a user's next pick comes after the list's guard against a double tap (700 ms by the looper's clock)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            Viewfinder.pick(activity, activity.findViewById(R.id.feature_photo_resolution), picks[shot][0]);
            Viewfinder.waitFor(() -> Arrays.equals(size, resolution()) && Viewfinder.isReady(activity));
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            int rows = shot + 1;
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows);
            try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT}, null, null,
                    MediaStore.Images.Media._ID + " DESC")) {
                cursor.moveToFirst();
                assertArrayEquals(size, new int[] {cursor.getInt(0), cursor.getInt(1)});
            }
        }
        controller.pause().stop().destroy();
    }

    /** The back camera's flash chip on the tab bar: "on" fires the flash at each still, as the requests ask. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "functioncontrols.flash"})
    public void theFlashChipTurnsTheFlashOn() {
        ActivityController<CameraActivity> controller = choose(R.id.feature_flash, "on");
        Viewfinder.waitFor(() -> ShadowStandInCaptureSession.lastRepeating() != null && Integer.valueOf(
                CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH).equals(
                        ShadowStandInCaptureSession.lastRepeating().get(CaptureRequest.CONTROL_AE_MODE)));
        assertEquals(Integer.valueOf(CaptureRequest.FLASH_MODE_SINGLE),
                ShadowStandInCaptureSession.lastRepeating().get(CaptureRequest.FLASH_MODE));
        controller.pause().stop().destroy();
        PreferencesUtil.removeKey("persist_forever", "single_capture_flash_extension", 2, 55);
    }

    /** The timer chip's 3 s: the shutter counts 3, 2, 1 down on the screen, and then the still is taken. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "functioncontrols.timer"})
    public void theTimerCountsDownThenCaptures() {
        ActivityController<CameraActivity> controller = choose(R.id.feature_timer_capture, "3");
        CameraActivity activity = controller.get();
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
                    shown.add(text + " " + Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
                }
            }
        });
        activity.findViewById(R.id.shutter_button).performClick();
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        assertEquals(Arrays.asList("3 0", "2 0", "1 0"), shown);
        controller.pause().stop().destroy();
        PreferencesUtil.removeKey("persist_forever", "timer_capture_extension", 2, 55);
    }
}
