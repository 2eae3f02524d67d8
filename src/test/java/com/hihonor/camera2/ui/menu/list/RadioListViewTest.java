/*
 * Checks RadioListView's checked-row bookkeeping over a list of row maps that it reads and writes
 * in place. Each row holds a title, a radio flag and an optional enabled flag. The tests expect
 * taps to go through the item-click listener, whose boolean answer decides whether the row becomes
 * checked, and the exit controller to run after each tap on an enabled row; disabled rows ignore
 * taps. Removing a row above the checked one is expected to shift the checked index along with it.
 */
package com.hihonor.camera2.ui.menu.list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.ArrayMap;

import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RadioListViewTest {
    /**
     * The enabled key is left out when null, so rows without it can be tested; radio is typed
     * Object because one test passes the string "true".
     */
    private static Map<String, Object> row(String title, Object radio, Boolean enabled) {
        Map<String, Object> row = new ArrayMap<>();
        row.put(RadioListView.KEY_TITLE, title);
        row.put(RadioListView.KEY_RADIO, radio);
        if (enabled != null) {
            row.put(RadioListView.KEY_ENABLED, enabled);
        }
        return row;
    }

    @Test
    public void aTappedOptionIsCheckedOnlyWhenTheSettingAcceptsItAndDisabledOnesIgnoreTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        RadioListView list = new RadioListView(activity);
        List<Map<String, Object>> rows = new ArrayList<>(Arrays.asList(row("4:3", false, null),
                row("16:9", "true", null), row("1:1", false, true), row("full", false, false)));
        // The 16:9 row carries the string "true" rather than a boolean, and update is expected to
        // treat it as checked, giving index 1.
        list.setData(rows);
        list.update();
        assertEquals(1, list.getCheckedItem());
        List<String> asked = new ArrayList<>();
        int[] exits = new int[1];
        // The listener records every value it is asked about and accepts all but "1:1", so the tap
        // on row 2 is refused.
        list.setOnItemClickListener((index, value) -> asked.add(value) && !"1:1".equals(value));
        list.setExitSettingMenuController(() -> exits[0]++);

        // Accepting 4:3 rewrites the maps in place: row 0's radio becomes true and row 1's becomes
        // false.
        list.performItemClick(null, 0, 0);
        assertEquals(0, list.getCheckedItem());
        assertEquals(true, rows.get(0).get(RadioListView.KEY_RADIO));
        assertEquals(false, rows.get(1).get(RadioListView.KEY_RADIO));
        // refused by the setting: nothing is checked, yet the menu closes
        list.performItemClick(null, 2, 2);
        assertEquals(0, list.getCheckedItem());
        // a disabled option neither asks nor closes
        list.performItemClick(null, 3, 3);
        assertEquals(Arrays.asList("4:3", "1:1"), asked);
        // Two closes: one for the accepted tap and one for the refused tap; the disabled row adds
        // none.
        assertEquals(2, exits[0]);
    }

    @Test
    public void removingAnOptionAboveTheCheckedOneKeepsTheCheckedOption() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        RadioListView list = new RadioListView(activity);
        List<Map<String, Object>> rows = new ArrayList<>(Arrays.asList(row("4:3", false, null),
                row("16:9", "true", null), row("1:1", false, null)));
        list.setData(rows);
        // 16:9 was checked at index 1; removing 4:3 above it moves it to index 0.
        list.removeItem("4:3");
        assertEquals(0, list.getCheckedItem());
        assertEquals("16:9", rows.get(list.getCheckedItem()).get(RadioListView.KEY_TITLE));
    }
}
