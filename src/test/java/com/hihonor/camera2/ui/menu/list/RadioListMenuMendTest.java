/*
 * Checks that checkItem works by position against the rows present at the time. A RadioListMenu is
 * filled with three options, one of them checked, and built with update; it is then emptied and
 * refilled with two. Checking index 1 must mark the second row's radio entry true in the list
 * adapter.
 */
package com.hihonor.camera2.ui.menu.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.hihonor.camera.R;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RadioListMenuMendTest {
    @Test
    public void checkingAnOptionAfterTheListWasRefilledWithFewerOptions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        RadioListMenu menu = new RadioListMenu(activity);
        menu.addItem("low", false);
        menu.addItem("mid", false);
        menu.addItem("high", true);
        menu.update();
        menu.removeItems();
        menu.addItem("on", false);
        menu.addItem("off", false);
        menu.checkItem(1);
        ListView list = menu.findViewById(R.id.list_menu_item);
        // Each adapter row is a map whose "radio" key holds the checked flag, so this reads the
        // state the row is drawn with.
        Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(1);
        assertEquals(true, row.get("radio"));
    }
}
