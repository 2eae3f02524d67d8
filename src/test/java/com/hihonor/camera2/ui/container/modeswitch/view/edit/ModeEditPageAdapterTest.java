/*
 * Checks the mode edit list. Each row shows its mode's title, and only rows for removable modes
 * offer a delete button. Tapping that button reports the mode and the adapter's list to the
 * listener. The RecyclerView is attached, measured and laid out at a fixed 1080×1920 size, so both
 * rows are bound and their holders can be fetched by position.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.edit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera2.ui.container.modeswitch.api.ModeInfo;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModeEditPageAdapterTest {
    @Test
    public void onlyRemovableModesOfferDeleteAndATapAsksTheListenerToRemoveThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        ModeInfo photo = new ModeInfo("test.PhotoMode", "Photo", 0);
        ModeInfo food = new ModeInfo("test.FoodMode", "Food", 1);
        // Only food is removable; photo keeps the default, which the GONE assertion shows is not
        // removable.
        food.setRemovable(true);
        ModeEditPageAdapter adapter = new ModeEditPageAdapter(Arrays.asList(photo, food));
        List<String> removed = new ArrayList<>();
        // Recording the list size shows the list still holds both modes when the listener is
        // called.
        adapter.setOnItemModifiedListener((mode, modes) -> removed.add(mode.getModeTitle() + " of " + modes.size()));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out directly makes the RecyclerView bind its rows now, so the
        // holders exist for the lookups below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        ModeEditPageAdapter.ModeItemHolder photoRow =
                (ModeEditPageAdapter.ModeItemHolder) list.findViewHolderForAdapterPosition(0);
        ModeEditPageAdapter.ModeItemHolder foodRow =
                (ModeEditPageAdapter.ModeItemHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Food", foodRow.getModeNameTextView().getText().toString());
        assertEquals(View.GONE, photoRow.getModeDeleteButton().getVisibility());
        assertEquals(View.VISIBLE, foodRow.getModeDeleteButton().getVisibility());

        // Clicking photo's hidden button fires no callback, so the single recorded entry comes
        // from the removable row alone.
        photoRow.getModeDeleteButton().performClick();
        foodRow.getModeDeleteButton().performClick();
        assertEquals(Arrays.asList("Food of 2"), removed);
    }
}
