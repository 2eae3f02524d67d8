/*
 * Checks that CustomPagerView reports taps on its colour choices to the event listener, and stays
 * silent while the preview cannot be selected. The pager helper builds a 1080x400 pager with one
 * page of three circle items and records each reported position in the clicked list. The page
 * helper is called again after each tap or update, because the page's children only exist after an
 * idle, a measure and a layout.
 */
package com.hihonor.camera2.function.beautymakeup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera.R;
import com.hihonor.camera2.function.beautymakeup.listener.ViewPagerEventListener;
import com.hihonor.camera2.ui.element.selectitemview.SelectItemViewType;
import com.hihonor.camera2.utils.AppUtil;

import elementdata.CustomUiElement2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomPagerViewTest {
    /**
     * Positions passed to onPagerItemClick, in order; a new test instance starts with an empty
     * list.
     */
    private final List<Integer> clicked = new ArrayList<>();

    private RecyclerView page(CustomPagerView pager) {
        // Pending posts are run first, so that the RecyclerView child exists and its adapter has
        // been set.
        ShadowLooper.idleMainLooper();
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        // Robolectric does not lay out these children by itself, so the page is measured and laid
        // out at the pager's size to give getChildAt real item views to click.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 400);
        return page;
    }

    private CustomPagerView pager(boolean selectable) {
        // AppUtil needs a context before the pager is built, because the pager may read resources
        // through it.
        AppUtil.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomPagerView pager = new CustomPagerView(activity, null);
        activity.setContentView(pager, new ViewGroup.LayoutParams(1080, 400));
        pager.setEventListener(new ViewPagerEventListener() {
            @Override
            public void onPagerItemClick(int position) {
                clicked.add(position);
            }
        });
        // This flag decides whether taps may select anything; the second argument is null.
        pager.updatePreviewInfo(selectable, null);
        CustomUiElement2 colours = new CustomUiElement2((byte) 1, (byte) 1, (byte) 0, (byte) 2, SelectItemViewType.TYPE_CIRCLE);
        int[] titles = {R.string.dialog_cancel, R.string.dialog_confirm, R.string.portrait_effect};
        int[] icons = {R.drawable.ic_portrait_light_spot, R.drawable.ic_portrait_light_spot, R.drawable.ic_portrait_light_spot};
        // The titles and icons arrays have the same length, three, which is the item count checked
        // below.
        colours.setItemResources(titles, icons);
        pager.setPages(Collections.singletonList(colours));
        return pager;
    }

    @Test
    public void tappingAChoiceTellsThePresenterOnceAndTheChoiceTheMakeupReportsCountsAsSelected() {
        CustomPagerView pager = pager(true);
        RecyclerView page = page(pager);
        assertEquals(3, page.getAdapter().getItemCount());

        page.getChildAt(2).performClick();
        page = page(pager);
        page.getChildAt(2).performClick();
        // Tapping the same choice twice reports position 2 only once, so a repeat tap on the
        // chosen item is not sent again.
        assertEquals(Collections.singletonList(2), clicked);

        // The current item is moved to 1 from outside, as if the makeup had reported it, before
        // the next two taps.
        pager.updateCurrentItem(1, 0);
        page = page(pager);
        page.getChildAt(0).performClick();
        page = page(pager);
        page.getChildAt(1).performClick();
        // Of the two taps that follow the update, only position 1 reaches the listener, so the
        // list ends as 2 then 1.
        assertEquals(java.util.Arrays.asList(2, 1), clicked);
    }

    @Test
    public void whileThePreviewIsNotSelectableATapSelectsNothing() {
        CustomPagerView pager = pager(false);
        // When the preview is not selectable, a tap on the first child reaches no listener.
        page(pager).getChildAt(0).performClick();
        assertTrue(clicked.isEmpty());
    }
}
