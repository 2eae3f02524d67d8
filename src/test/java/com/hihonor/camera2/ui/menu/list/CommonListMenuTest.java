/*
 * Checks how CommonListMenu orders rows by rank and looks them up. Rows are added with a rank;
 * getAddOrRemoveItemIndex gives the slot a rank belongs in, getIndex gives a rank's position or
 * -1, and get returns the row at a position or null past the end. The tests expect a repeated rank
 * to be ignored, and both removeItem and collapseSettingCardItems to drop the rank and close the
 * gap it leaves.
 */
package com.hihonor.camera2.ui.menu.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonListMenuTest {
    @Test
    public void settingsRowsKeepTheirRankOrderAndEachRankIsShownOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        CommonListMenu menu = new CommonListMenu(activity);
        View resolution = new View(activity);
        View grid = new View(activity);
        View timer = new View(activity);
        menu.addItem(resolution, 10);
        menu.addItem(timer, 30);
        // a row that comes and goes is put back in its rank's place, once
        int slot = menu.getAddOrRemoveItemIndex(20);
        // With ranks 10 and 30 present, rank 20 belongs at slot 1; the second add with rank 20 is
        // expected to be ignored, leaving three rows.
        menu.addItem(slot, grid, 20);
        menu.addItem(slot, new View(activity), 20);
        assertEquals(3, menu.getCount());
        assertSame(grid, menu.get(1).getView());
        assertEquals(2, menu.getIndex(30));

        // Removing rank 20 moves timer from position 2 to 1, and position 2 is then past the end,
        // so get returns null.
        menu.removeItem(20, 99);
        assertEquals(2, menu.getCount());
        assertEquals(-1, menu.getIndex(20));
        assertSame(timer, menu.get(1).getView());
        assertNull(menu.get(2));
    }

    @Test
    public void hidingASettingWhileTheMenuIsHiddenRemovesThatSetting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        CommonListMenu menu = new CommonListMenu(activity);
        View timer = new View(activity);
        menu.addItem(new View(activity), 10);
        menu.addItem(new View(activity), 20);
        menu.addItem(timer, 30);
        // Rank 20 sits at slot 1; collapsing one row from there while the menu is not shown is
        // expected to remove the row, not just hide it.
        menu.collapseSettingCardItems(menu.getAddOrRemoveItemIndex(20), 1);
        assertEquals(2, menu.getCount());
        assertEquals(-1, menu.getIndex(20));
        assertSame(timer, menu.get(1).getView());
    }
}
