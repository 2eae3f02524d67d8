package com.hihonor.camera2.function.beautymakeup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BeautyMakeupListViewTest {
    @Test
    public void scrollingToAnItemBringsItToTheMiddleOfTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil.initialize(activity.getApplication());
        BeautyMakeupListView listView = new BeautyMakeupListView(activity, null);
        HwHorizontalScrollView scrollView = new HwHorizontalScrollView(activity);
        scrollView.setId(R.id.scroll_view);
        LinearLayout scrollLayout = new LinearLayout(activity);
        scrollLayout.setId(R.id.scroll_view_layout);
        scrollView.addView(scrollLayout);
        listView.addView(scrollView, new LinearLayout.LayoutParams(600, 200));
        listView.onFinishInflate();
        activity.setContentView(listView, new ViewGroup.LayoutParams(600, 200));

        List<BaseElementData> items = new ArrayList<>();
        for (byte i = 0; i < 12; i++) {
            BaseElementData item = new BaseElementData(i, (byte) 0, (byte) 0, (byte) 100, SelectItemViewType.TYPE_BASE);
            item.setTitleId(R.string.portrait_effect);
            item.setIconId(R.drawable.ic_portrait_light_spot);
            items.add(item);
        }
        listView.setItems(items);
        ShadowLooper.idleMainLooper();
        assertEquals(12, scrollLayout.getChildCount());
        assertTrue(listView.getItemDistanceOfCenter(scrollLayout.getChildAt(6)) > 0);

        listView.scrollToItem(6);
        ShadowLooper.idleMainLooper();
        assertEquals(0, listView.getItemDistanceOfCenter(scrollLayout.getChildAt(6)));
    }
}
