package com.hihonor.camera.controller;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraAccessException;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.constant.ConstantValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.Supplier;

/**
 * The AI camera switch from its chip: a class of its own, as the phone with Master AI is set up for the
 * first test that a JVM runs (as in the conflicts and horizon level tests).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "aicamera"})
public class AiCameraChipLaunchTest {
    /** The tab bar's cell that holds the view. */
    static View chip(View view) {
        View tabBar = view.getRootView().findViewById(R.id.lyt_tab_bar_items);
        return view.getParent() == tabBar ? view : chip((View) view.getParent());
    }

    /** The window drawn: the chip shows its picture and, beside it in its cell, the value (once it is the value). */
    static void showsPictureAndValue(CameraActivity activity, Supplier<View> cell, String value) {
        Viewfinder.waitFor(() -> value.equals(((TextView) cell.get().findViewById(R.id.tv_menu_item_value)).getText()
                .toString()));
        View chip = cell.get();
        View window = activity.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        View icon = chip.findViewById(R.id.iv_menu_item_icon);
        View text = chip.findViewById(R.id.tv_menu_item_value);
        int[] box = new int[2];
        int[] at = new int[2];
        chip.getLocationInWindow(box);
        icon.getLocationInWindow(at);
        assertTrue(icon.isShown() && icon.getWidth() > 0 && at[0] + icon.getWidth() <= box[0] + chip.getWidth());
        assertNotEquals(drawn.getPixel(box[0], box[1]),
                drawn.getPixel(at[0] + icon.getWidth() / 2, at[1] + icon.getHeight() / 2));
        text.getLocationInWindow(at);
        assertTrue(text.isShown() && at[0] >= box[0] && at[0] + text.getWidth() <= box[0] + chip.getWidth());
    }

    /**
     * On a phone with Master AI, the AI camera chip on the tab bar turns the back camera's AI switch off and on; the
     * chip, drawn, shows its picture and its value after each pick.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAiCameraChipTurnsTheAiSwitchOffAndOn() throws CameraAccessException {
        ConflictsLaunchTest.masterAi();
        new FunctionsTest().newUser();
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        String title = activity.getString(R.string.setting_menu_smart_capture);
        View tabBar = activity.findViewById(R.id.lyt_tab_bar_items);
        Viewfinder.waitFor(() -> Viewfinder.shown(tabBar, title) != null);
        Viewfinder.pick(activity, Viewfinder.shown(tabBar, title),
                activity.getString(R.string.function_off_title));
        Viewfinder.waitFor(() -> !CustomConfigurationUtil.isAiSwitchOn(ConstantValue.CAMERA_BACK_ID));
        showsPictureAndValue(activity, () -> chip(Viewfinder.shown(tabBar, title)),
                activity.getString(R.string.function_off_title));
        // the list takes no pick within 0.7 s of the last one
        long[] from = {SystemClock.uptimeMillis()};
        Viewfinder.waitFor(() -> SystemClock.uptimeMillis() - from[0] > 1000);
        Viewfinder.pick(activity, Viewfinder.shown(tabBar, title),
                activity.getString(R.string.pop_item_on));
        Viewfinder.waitFor(() -> CustomConfigurationUtil.isAiSwitchOn(ConstantValue.CAMERA_BACK_ID));
        showsPictureAndValue(activity, () -> chip(Viewfinder.shown(tabBar, title)),
                activity.getString(R.string.pop_item_on));
        controller.pause().stop().destroy();
    }
}
