package com.hihonor.camera.controller;

import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.hihonor.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Night's count while it exposes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAppSupport.class, instrumentedPackages = {"com.hihonor.camera2.utils", "nightcount"})
public class NightCountLaunchTest {
    /**
     * Night from More by touch, the shutter by touch, twice: the count shows while it exposes and the photo is saved.
     * Its 1 s can pass within one step of the looper, so the test keeps each text that the count's view shows. Without
     * the mend the night shutter's auto was not the one the mode reads as auto, and the count was cancelled at once.
     */
    @Test
    public void nightShowsItsCountWhileItExposes() {
        ActivityController<CameraActivity> controller = Viewfinder.open();
        CameraActivity activity = controller.get();
        night(activity);
        TextView count = activity.findViewById(R.id.center_big_text);
        List<String> shown = new ArrayList<>();
        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (count.isShown() && activity.findViewById(R.id.full_screen_page).isShown()) {
                    shown.add(text.toString());
                }
            }
        });
        for (int shot = 1; shot <= 2; shot++) {
            int rows = shot;
            shown.clear();
            Viewfinder.touch(activity, activity.findViewById(R.id.shutter_button), 0.5f, 0.5f);
            Viewfinder.waitFor(() -> Viewfinder.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) == rows
                    && !activity.findViewById(R.id.full_screen_page).isShown());
            assertTrue("count shown " + shown, shown.stream().anyMatch(text -> text.matches("\\d\\.\\d")));
        }
        controller.pause().stop().destroy();
    }

    /** Night from More by touch; its viewfinder. */
    static void night(CameraActivity activity) {
        MainPageScreensTest.openMore(activity);
        Viewfinder.touch(activity, (View) MainPageScreensTest.withText(activity.findViewById(R.id.more_menu_holder),
                "Night").getParent(), 0.5f, 0.5f);
        Viewfinder.waitFor(() -> "com.hihonor.camera2.mode.supernight.SuperNightMode".equals(
                activity.getPluginManager().getCurrentModeName()) && Viewfinder.isReady(activity));
    }
}
