/*
 * Checks the horizontal list of makeup items: centring an item by scrolling to it, and the scroll
 * offset after items are inserted at the start. The showList helper builds the view tree by hand,
 * with the scroll view and inner layout ids that the list view expects, gives it a 600x200 layout
 * and fills it with some of thirteen items. The main looper is idled after each change so that
 * posted layout and scroll work has run before anything is measured.
 */
package com.hihonor.camera2.function.beautymakeup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewType;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;

import elementdata.BaseElementData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BeautyMakeupListViewTest {
    /**
     * Filled with thirteen items by showList; JUnit makes a new test instance for each test, so
     * the list never carries over between tests.
     */
    private final List<BaseElementData> items = new ArrayList<>();

    private BeautyMakeupListView showList(int itemCount) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        BeautyMakeupListView listView = new BeautyMakeupListView(activity, null);
        HwHorizontalScrollView scrollView = new HwHorizontalScrollView(activity);
        scrollView.setId(R.id.scroll_view);
        LinearLayout scrollLayout = new LinearLayout(activity);
        scrollLayout.setId(R.id.scroll_view_layout);
        scrollView.addView(scrollLayout);
        listView.addView(scrollView, new LinearLayout.LayoutParams(600, 200));
        // The tree is built in code and not inflated, so onFinishInflate is called by hand;
        // otherwise it would never run.
        listView.onFinishInflate();
        activity.setContentView(listView, new ViewGroup.LayoutParams(600, 200));

        // The byte ids run from 0 to 12, with a value range of 0 to 100 and one shared title and
        // icon, so items differ only by id.
        for (byte i = 0; i < 13; i++) {
            BaseElementData item = new BaseElementData(i, (byte) 0, (byte) 0, (byte) 100, SelectItemViewType.TYPE_BASE);
            item.setTitleId(R.string.portrait_effect);
            item.setIconId(R.drawable.ic_portrait_light_spot);
            items.add(item);
        }
        // Only the first itemCount items are shown, and the rest stay in the list for the insert
        // test.
        listView.setItems(items.subList(0, itemCount));
        ShadowLooper.idleMainLooper();
        return listView;
    }

    @Test
    public void scrollingToAnItemBringsItToTheMiddleOfTheList() {
        BeautyMakeupListView listView = showList(12);
        ViewGroup scrollLayout = listView.findViewById(R.id.scroll_view_layout);
        assertEquals(12, scrollLayout.getChildCount());
        // In a list of twelve items that is 600 pixels wide, the seventh child starts to the right
        // of the centre, so its distance is positive.
        assertTrue(listView.getItemDistanceOfCenter(scrollLayout.getChildAt(6)) > 0);

        listView.scrollToItem(6);
        ShadowLooper.idleMainLooper();
        // After scrollToItem and an idle, the item's distance from the centre is exactly zero.
        assertEquals(0, listView.getItemDistanceOfCenter(scrollLayout.getChildAt(6)));
    }

    @Test
    public void anItemInsertedAtTheStartScrollsTheListByOneItemWidth() {
        BeautyMakeupListView listView = showList(12);
        HwHorizontalScrollView scrollView = listView.findViewById(R.id.scroll_view);
        // The whole thirteen-item list is passed in while twelve are already shown; the test
        // expects the scroll to grow by exactly one item width.
        listView.insertItems(0, items);
        // The main looper is run for one second of virtual time so that any scroll animation
        // finishes before scrollX is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AppUtil.getDimensionPixelSize(R.dimen.custom_beauty_makeup_item_width), scrollView.getScrollX());
    }
}
