package com.hihonor.camera.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.plugin.function.FeatureId;
import com.hihonor.camera2.api.uiservice.UiServiceInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.PreferencesUtil;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Locale;

/**
 * More screens of the main page, each opened from the viewfinder as a user opens it (issue 31); each test runs in
 * a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class MainPageScreensLaunchTest {
    private static final String BAR = "mode_custom_indicator_bar_name";
    private static final String STAGGER_HDR = "com.hihonor.camera2.mode.staggerhdr.StaggerHdrMode";

    /** A mode dragged from More onto the bar stays there once confirmed; restoring the default order takes it back. */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "launch.modeeditor"}, qualifiers = "w411dp-h891dp")
    public void aModeDraggedOntoTheBarIsKeptAndTheDefaultOrderRestored() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        openEditor(activity);
        View staggerHdr = MainPageScreensTest.withText(activity.findViewById(R.id.mode_edit_view_pager),
                activity.getString(R.string.mode_stagger_hdr));
        drag(activity, staggerHdr, activity.findViewById(R.id.mode_bar));
        activity.findViewById(R.id.btn_mode_menu_edit_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferencesUtil.readString("persist_never_restore", BAR, "").contains(STAGGER_HDR));

        openEditor(activity);
        activity.findViewById(R.id.restore_default_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferencesUtil.readString("persist_never_restore", BAR, "").contains(STAGGER_HDR));
        controller.pause().stop().destroy();
    }

    /**
     * The top bar's settings entry (its tap sets the entry's feature, as the bar's controls do) opens the settings
     * page with its groups; restoring the defaults there puts back the flash chosen in the viewfinder (its
     * function's value read again).
     */
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "launch.settings"}, qualifiers = "w411dp-h891dp")
    public void theSettingsPageListsItsGroupsAndItsRestorePutsTheFlashBack() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        UiServiceInterface uiService = ActivityUtil.getUiService(activity);
        uiService.setFeatureValue(FeatureId.FLASH, "on");
        Viewfinder.waitFor(() -> aeMode() == CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH);

        uiService.setFeatureValue(FeatureId.SETTING_ENTRY, "on");
        Viewfinder.waitFor(() -> MainPageScreensTest.isShown(activity, R.id.list_menu_item));
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.findViewById(R.id.setting_menu_page_OrientationRelativeLayout);
        for (int group : new int[] {R.string.photo_setting_title, R.string.ListviewFirstLine_Setings_VideoSettings,
                R.string.general}) {
            assertNotNull(MainPageScreensTest.withText(page, activity.getString(group).toUpperCase(Locale.ROOT)));
        }
        activity.findViewById(R.id.restore_default_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Viewfinder.waitFor(() -> "auto".equals(uiService.getFeatureValue(FeatureId.FLASH, null)));
        assertFalse(MainPageScreensTest.isShown(activity, R.id.list_menu_item));
        controller.pause().stop().destroy();
    }

    private static Integer aeMode() {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        return request == null ? null : request.get(CaptureRequest.CONTROL_AE_MODE);
    }

    private static void openEditor(CameraActivity activity) {
        MainPageScreensTest.openMore(activity);
        activity.findViewById(R.id.btn_more_menu_edit).performClick();
        Viewfinder.waitFor(() -> MainPageScreensTest.isShown(activity, R.id.mode_menu_title));
    }

    /** A finger held on the view past the drag delay, moved onto the target and lifted there. */
    private static void drag(CameraActivity activity, View from, View to) {
        float[] start = centre(from);
        float[] end = centre(to);
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (int i = 0; i <= 10; i++) {
            float x = start[0] + (end[0] - start[0]) * i / 10;
            float y = start[1] + (end[1] - start[1]) * i / 10;
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 300 + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, end[0], end[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }
}
