/*
 * Drives photo mode through three smart functions in one launch: scene recognition on the back
 * camera, high quality capture chosen from the settings page, and eye detection on the front
 * camera. Support flags are set on the camera characteristics before the viewfinder opens. Each
 * step then feeds values through the static ShadowStandInCaptureSession.EXTRA_RESULTS map and
 * polls either the last repeating request or the view tree until the expected key or view appears.
 * The @After method clears that map and resets the preferences the test touched.
 */
package com.hihonor.camera.controller;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.Face;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hihonor.camera.R;
import com.hihonor.camera2.function.eyedetection.EyeIndicatorView;
import com.hihonor.camera2.function.intelligencescene.SceneIconView;
import com.hihonor.camera2.function.intelligencescene.SceneTipsView;
import com.hihonor.camera2.utils.PreferencesUtil;

import camerakeys.CaptureRequestKeys;
import camerakeys.CaptureResultKeys2;
import camerakeys.CharacteristicKeys2;

import devicehost.ShadowStandInCaptureSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;

/** Photo mode's smart functions: the scene icon, high quality capture, eye detection. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "smartfunctions"},
        qualifiers = "w411dp-h891dp")
public class SmartFunctionsLaunchTest {
    /** The food scene as the camera reports it (its high byte). */
    private static final int FOOD_SCENE = 1280;

    @After
    public void forget() {
        // The map is static, so without this the face and eye results put in at the end would
        // still be reported in a later test's captures.
        ShadowStandInCaptureSession.EXTRA_RESULTS.clear();
        // Removes the stored camera-id preference, so the switch to the front camera does not
        // carry over into another test.
        PreferencesUtil.removeKey("persist_on_awhile", PreferencesUtil.CAMERA_ID_PERSIST_NAME, 3, 48);
        // Removes the high quality choice made from the settings page.
        PreferencesUtil.removeKey("persist_on_awhile", "high_quality_mdoe_capture_extension", 2, 48);
        // Puts back the first-use guide flag, which the test sets to true before opening.
        PreferencesUtil.writeString("persist_never_restore", "intelligence_scene_recommended", "false");
    }

    // Returns null while no repeating request has been sent, so callers that poll on it keep
    // waiting instead of throwing.
    private static Object repeating(CaptureRequest.Key<?> key) {
        CaptureRequest request = ShadowStandInCaptureSession.lastRepeating();
        return request == null ? null : request.get(key);
    }

    // Depth-first search that checks the view itself first and returns the first match of the
    // type. It returns null when the tree holds none.
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition also stops the loop at once for a leaf view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * On a phone whose back camera recognises scenes and has remosaic, and whose front camera detects eyes: photo
     * mode asks for the scene recognition, the food scene that the camera reports shows its icon, and a tap on it
     * tells the scene; high quality turned on from the settings page asks the back camera for the HD remosaic; on
     * the front camera, the eyes it finds in the one face it reports are framed on the preview.
     */
    @Test
    public void sceneHighQualityAndEyes() throws CameraAccessException {
        CameraManager cameras = Viewfinder.host().getSystemService(CameraManager.class);
        // Flags are set before Viewfinder.open, so they are in place for the first session.
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.INTELLIGENCE_SCENE_SUPPORTED, (byte) 1);
        shadowOf(cameras.getCameraCharacteristics("0")).set(CharacteristicKeys2.REMOSAIC_SUPPORTED, (byte) 1);
        shadowOf(cameras.getCameraCharacteristics("1")).set(CharacteristicKeys2.EYE_DETECTION_SUPPORTED, (byte) 1);
        new FunctionsTest().newUser();
        // a user who has seen the scene icon's first-use guide
        PreferencesUtil.writeString("persist_never_restore", "intelligence_scene_recommended", "true");
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();
        // Calling equals on the expected Byte turns a null from repeating() into a plain false
        // while the request is not yet there.
        Viewfinder.waitFor(() -> Byte.valueOf((byte) 1).equals(repeating(CaptureRequestKeys.INTELLIGENCE_SCENE_MODE)));
        // 1280 is 0x500, so the high byte that names the scene is 5.
        ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResultKeys2.INTELLIGENCE_SCENE_RESULT, FOOD_SCENE);
        // The null check comes first because the icon view may not be in the tree yet.
        Viewfinder.waitFor(() -> find(window, SceneIconView.class) != null && find(window, SceneIconView.class).isShown());
        find(window, SceneIconView.class).performClick();
        // The tip text is the whole-tip pattern filled with the food word, formatted with
        // Locale.ENGLISH.
        String tip = String.format(Locale.ENGLISH, activity.getString(R.string.scene_tips_whole),
                activity.getString(R.string.scene_tips_food));
        Viewfinder.waitFor(() -> find(window, SceneTipsView.class).isShown()
                && tip.contentEquals(find(window, SceneTipsView.class).getText()));
        // Stops reporting the food scene before the high quality part begins.
        ShadowStandInCaptureSession.EXTRA_RESULTS.clear();

        // Waiting for 0 first means the later wait for 1 can only pass after the setting changes.
        Viewfinder.waitFor(() -> Byte.valueOf((byte) 0).equals(repeating(CaptureRequestKeys.REMOSAIC_HD_MODE)));
        activity.findViewById(R.id.feature_setting_entry).performClick();
        Viewfinder.waitFor(() -> MainPageScreensTest.isShown(activity, R.id.feature_highquality));
        // Lets one second of main-looper time pass before the tap, so delayed work posted by
        // opening the page has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.feature_highquality).performClick();
        ListView choices = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Clicks every entry whose "value" is the empty string. The entries are read as maps.
            if ("".equals(((Map<?, ?>) choices.getAdapter().getItem(i)).get("value"))) {
                choices.performItemClick(null, i, i);
            }
        }
        Viewfinder.waitFor(() -> Byte.valueOf((byte) 1).equals(repeating(CaptureRequestKeys.REMOSAIC_HD_MODE)));
        // Leaves the settings page and returns to the viewfinder.
        activity.onBackPressed();

        Viewfinder.front(activity);
        View preview = activity.findViewById(R.id.preview_area);
        // One face at (50,50)-(350,400) with score 100, given in the standard face key and, as the
        // same rectangle, in the vendor rect key.
        ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResult.STATISTICS_FACES,
                new Face[] {new Face.Builder().setBounds(new Rect(50, 50, 350, 400)).setScore(100).build()});
        ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResultKeys2.FACE_RECTS, new int[] {50, 50, 350, 400});
        // The eye rectangle (100,100)-(300,200) lies inside the face rectangle.
        ShadowStandInCaptureSession.EXTRA_RESULTS.put(CaptureResultKeys2.EYE_RECT, new int[] {100, 100, 300, 200});
        // Only the preview area is searched, so an indicator elsewhere in the window does not
        // count.
        Viewfinder.waitFor(() -> find(preview, EyeIndicatorView.class) != null
                && find(preview, EyeIndicatorView.class).isShown());
        controller.pause().stop().destroy();
    }
}
