package com.hihonor.camera.controller;

import android.hardware.camera2.CaptureRequest;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.platform.PlatformService;
import com.hihonor.camera2.api.platform.service.VideoRecordService;

import devicehost.ShadowStandInCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/** Capture modes: each picked from the viewfinder as a user does (the mode bar or a tile in More), to its result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils"})
public class CaptureModesTest {
    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.pro"})
    public void proFromMoreSavesAPhoto() {
        photo("Pro", "com.hihonor.camera2.mode.prophoto.ProPhotoMode");
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.supermacro"})
    public void superMacroFromMoreSavesAPhoto() {
        photo("Super macro", "com.hihonor.camera2.mode.supermacro.SuperMacroMode");
    }

    @Test
    @Config(instrumentedPackages = {"com.hihonor.camera2.utils", "modes.slowmotion"})
    public void slowMotionFromTheModeBarRecordsAVideo() {
        video("Slow motion", "com.hihonor.camera2.mode.slowmotion.SlowMotionMode");
    }

    /** A tap starts the mode's recording and a second stops it; the video is saved. */
    static void video(String title, String mode) {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = pick(controller.get(), title, mode);
        View shutter = activity.findViewById(R.id.shutter_button);
        shutter.performClick();
        Viewfinder.waitFor(() -> isRecording(activity));
        shutter.performClick();
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) == 1);
        controller.pause().stop().destroy();
    }

    static void photo(String title, String mode) {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = pick(controller.get(), title, mode);
        activity.findViewById(R.id.shutter_button).performClick();
        Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == 1);
        controller.pause().stop().destroy();
    }

    /** The mode's title on the mode bar, else its tile in More (the bar's last title). */
    static CameraActivity pick(CameraActivity activity, String title, String mode) {
        ViewGroup titles = activity.findViewById(R.id.mode_switcher_titles);
        View found = withText(titles, title);
        if (found == null) {
            titles.getChildAt(titles.getChildCount() - 1).performClick();
            Viewfinder.waitFor(() -> withText(activity.findViewById(R.id.more_menu_holder), title) != null);
            found = (View) withText(activity.findViewById(R.id.more_menu_holder), title).getParent();
        }
        found.performClick();
        Viewfinder.waitFor(() -> mode.equals(activity.getPluginManager().getCurrentModeName())
                && Viewfinder.isReady(activity) && onPreview(mode));
        return activity;
    }

    /** Whether the camera's preview request is the mode's own (the mode's name that the mode sets on it). */
    private static boolean onPreview(String mode) {
        CaptureRequest preview = ShadowStandInCaptureSession.lastRepeating();
        return preview != null && Arrays.equals(mode.getBytes(StandardCharsets.UTF_8),
                preview.get(new CaptureRequest.Key<>("com.hihonor.camera.request.modeName", byte[].class)));
    }

    private static View withText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.stream().filter(view -> view.isShown() && text.contentEquals(((TextView) view).getText()))
                .findFirst().orElse(null);
    }

    private static boolean isRecording(CameraActivity activity) {
        VideoRecordService recording = activity.getCameraEnvironment().get(PlatformService.class)
                .getService(VideoRecordService.class);
        return recording != null && recording.isInRecording();
    }
}
