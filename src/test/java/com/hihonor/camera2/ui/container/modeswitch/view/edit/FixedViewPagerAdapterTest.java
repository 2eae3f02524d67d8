/*
 * Checks that raising the number of modes per page makes the pager adapter repack its modes into
 * fewer pages, without dropping, repeating or reordering any mode.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import static org.junit.Assert.assertEquals;

import com.hihonor.camera2.api.uiservice.UiType;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FixedViewPagerAdapterTest {
    @Test
    public void morePlacesPerPageLeaveNoStalePageAndNoModeTwice() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
        ArrayList<ModeInfo> modes = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            modes.add(new ModeInfo("test.Mode" + i, "Mode " + i, i));
        }
        FixedViewPagerAdapter adapter =
                new FixedViewPagerAdapter(modes, RuntimeEnvironment.getApplication(), UiType.PHONE, 4);
        // Ten modes at four per page fill pages of 4, 4 and 2, which makes three pages.
        assertEquals(3, adapter.getCount());

        adapter.updateMaxCount(5);

        // At five per page the same ten fill exactly two pages; a third page would be a stale
        // leftover.
        assertEquals(2, adapter.getCount());
        // Equality with the input list means each mode appears once and in its original order.
        assertEquals(modes, adapter.getAllItems());
    }
}
