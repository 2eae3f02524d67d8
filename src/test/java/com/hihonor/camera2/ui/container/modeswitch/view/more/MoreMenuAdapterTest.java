/*
 * Checks how the More-menu grid adapter reports taps and long presses. A tapped tile is reported
 * by its display string. A long-pressed tile is reported by its title together with the page index
 * set on the adapter. The grid is measured and laid out at a fixed size, so the tiles are bound
 * before their holders are looked up.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
public class MoreMenuAdapterTest {
    @Test
    public void tappingAModeTileAsksForThatModeAndALongPressNamesItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        List<String> asked = new ArrayList<>();
        // Each item gets a title and null for its second argument; only the text is looked at.
        MoreMenuAdapter adapter = new MoreMenuAdapter(Arrays.asList(new MoreMenuItem("Night", null),
                new MoreMenuItem("Food", null)), new MoreMenuAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String displayString) {
                        asked.add(displayString);
                    }

                    @Override
                    public boolean onItemLongClick(String title, int pageIndex) {
                        asked.add("long " + title + " on page " + pageIndex);
                        // assertTrue below holds only if the adapter passes this true back from
                        // the tile's long-click handling.
                        return true;
                    }
                });
        // The page index set here is the one the long-press callback must echo back.
        adapter.setPageIndex(1);
        RecyclerView grid = new RecyclerView(activity);
        // Four columns, so both tiles sit in the first row within the laid-out area.
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        MoreMenuAdapter.MoreMenuViewHolder food =
                (MoreMenuAdapter.MoreMenuViewHolder) grid.findViewHolderForAdapterPosition(1);
        assertEquals("Food", food.textView.getText().toString());
        food.itemView.performClick();
        assertTrue(food.itemView.performLongClick());
        // The order shows the tap was reported before the long press and that no other calls were
        // made.
        assertEquals(Arrays.asList("Food", "long Food on page 1"), asked);
    }
}
