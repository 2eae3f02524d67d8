/*
 * Inflates a ModeTabBarView, adds two materials with the same title and sets the same two titles
 * as data. The second tab must then answer taps too, not only the first of the two matching
 * titles.
 */
package com.hihonor.camera2.ui.element.modetabbarview;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModeTabBarViewTest {
    @Test
    public void aSecondTabWithTheSameTitleTakesTaps() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        ModeTabBarView bar = (ModeTabBarView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.mode_tab_bar_view, null);
        // Must run before materials are added, as it prepares the tab views they go into.
        bar.initTabView();
        bar.addToMaterialViewList("Portrait");
        bar.addToMaterialViewList("Portrait");

        // Both titles are identical, so each tab has to be told apart by position, not by its
        // title.
        bar.setDataLists(Arrays.asList("Portrait", "Portrait"));

        LinearLayout tabs = bar.findViewById(R.id.mode_bar_view_list);
        // Tabs sit at even positions, each followed by a space view.
        assertTrue(((ViewGroup) tabs.getChildAt(2)).getChildAt(0).hasOnClickListeners());
    }
}
