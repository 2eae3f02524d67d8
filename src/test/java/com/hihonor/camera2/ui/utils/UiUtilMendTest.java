/*
 * Checks two text helpers of UiUtil under Robolectric. The single-line width of a padded text must
 * not change when the text is laid out right to left instead of left to right. Refitting the size
 * of one short line that already fits must leave its size unchanged.
 */
package com.hihonor.camera2.ui.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiUtilMendTest {
    @Before
    public void setUp() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
    }

    private static float measuredWidth(int layoutDirection) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("Zoom");
        // Start and end padding differ (10 and 30), so two widths that came out equal despite
        // different padding per side would not hide a direction-dependent reading.
        view.setPadding(10, 0, 30, 0);
        view.setLayoutDirection(layoutDirection);
        // A spec of 0 is UNSPECIFIED mode with size 0, so the view measures to its natural size.
        view.measure(0, 0);
        return UiUtil.measureSingleLineTextWidth(view, false);
    }

    @Test
    public void aRightToLeftTextIsAsWideAsALeftToRightOne() {
        // Android applies an RTL layout direction only when the application declares RTL support;
        // without this flag both calls would measure a left-to-right view.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        // A delta of 0 asks for exactly equal widths.
        assertEquals(measuredWidth(View.LAYOUT_DIRECTION_LTR), measuredWidth(View.LAYOUT_DIRECTION_RTL), 0f);
    }

    @Test
    public void aSingleLineThatFitsKeepsItsSizeWhateverTheLineSpace() {
        UiUtil.TextSizeWrap wrap = new UiUtil.TextSizeWrap(0, 40, 2, 500, 20);
        // One line "A" in a width of 200; the test expects the size 40 given to the wrap to come
        // back as it is.
        assertEquals(40, UiUtil.refitTextSize(new Paint(), new String[] {"A"}, 200, wrap));
    }
}
