/*
 * Checks RapidToastUtil's rapid-capture toast: inflate adds its layout under a RelativeLayout, and
 * showPrettyToast makes it visible and shows a seconds value as two digit images. digit reads,
 * through the Robolectric shadow, which drawable resource each ImageView was created from.
 */
package com.hihonor.camera2.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RapidToastUtilTest {
    private static int digit(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theRapidCaptureToastShowsTheElapsedSecondsAsTwoDigits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        RelativeLayout screen = new RelativeLayout(activity);
        View root = RapidToastUtil.inflate(activity, screen);

        // 1.27 is shown as 1 and 2, so the tenths digit is cut off rather than rounded, which
        // would have given 3.
        RapidToastUtil.showPrettyToast(root, 0, 1.27);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rapid_toast_view).getVisibility());
        assertEquals(R.drawable.toast_number_1, digit(root, R.id.image1));
        assertEquals(R.drawable.toast_number_2, digit(root, R.id.image2));

        // whole seconds show a zero tenth
        RapidToastUtil.showPrettyToast(root, 90, 3.0);
        assertEquals(R.drawable.toast_number_3, digit(root, R.id.image1));
        assertEquals(R.drawable.toast_number_0, digit(root, R.id.image2));
    }
}
