/*
 * Checks how PageSwitcher shows full-screen pages over a main page and reports it. Each
 * FullScreenPage registers with the switcher and starts INVISIBLE; showing one hides the page
 * shown before it and tells the listeners with its view, except the page tagged
 * gesture_scale_guide, which stacks over the current page without hiding it or telling the
 * listeners. switchOffPage hides a page and sends onPageSwitchOff, and Back falls through to the
 * main page once no page is up. The shared events list records main-page and listener calls in
 * order.
 */
package com.hihonor.camera2.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.hihonor.camera2.api.platform.FullScreenView;
import com.hihonor.camera2.api.platform.SimpleFullScreenView;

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
public class PageSwitcherTest {
    private final List<String> events = new ArrayList<>();

    /**
     * A minimal main page: only show and Back leave a trace in events, and Back reports the press
     * as handled by returning true.
     */
    private class MainPage implements Page {
        @Override public void show() { events.add("main shown"); }
        @Override public void hide() { }
        @Override public void onPause() { }
        @Override public void onResume() { }
        @Override public void setPageSwitcher(PageSwitcher pageSwitcher) { }
        @Override public boolean onBackPressed() { events.add("main back"); return true; }
        @Override public boolean isFullScreenPageShowing() { return false; }
        @Override public boolean isNeedDisableFlash() { return false; }
    }

    /**
     * Wraps a bare View in a SimpleFullScreenView and tags it; the tag is what the listener logs,
     * and the guide page gets the gesture_scale_guide tag that the test expects to be treated
     * apart.
     */
    private FullScreenPage page(Activity activity, PageSwitcher switcher, String tag) {
        FullScreenPage page = new FullScreenPage(activity);
        SimpleFullScreenView content = new SimpleFullScreenView(new View(activity));
        content.setTag(tag);
        page.setView(content);
        switcher.addPage(page);
        return page;
    }

    @Test
    public void oneFullScreenPageShowsAtATimeOverTheMainPageExceptTheGestureGuide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageSwitcher switcher = new PageSwitcher(new MainPage(), null);
        switcher.addListener(new PageSwitchListener() {
            @Override
            public void onPageSwitchOn(FullScreenView view) {
                events.add("on " + ((SimpleFullScreenView) view).getTag());
            }

            @Override
            public void onPageSwitchOff() {
                events.add("off");
            }
        });
        FullScreenPage menu = page(activity, switcher, "menu");
        FullScreenPage modes = page(activity, switcher, "modes");
        FullScreenPage guide = page(activity, switcher, "gesture_scale_guide");
        assertEquals(View.INVISIBLE, menu.getVisibility());

        menu.show();
        assertTrue(menu.isVisible() && menu.isFullScreenPageShowing());
        modes.show();
        assertEquals(View.INVISIBLE, menu.getVisibility());
        // the guide shows over the modes page without hiding it or telling the listeners
        guide.show();
        assertTrue(modes.isVisible() && guide.isVisible());

        // "main shown" is expected first, before any full-screen page is shown, and the guide adds
        // no event of its own.
        assertEquals(Arrays.asList("main shown", "on menu", "on modes"), events);

        // Switching modes off hides it and produces the fourth event, "off".
        switcher.switchOffPage(modes);
        assertEquals(View.INVISIBLE, modes.getVisibility());
        assertEquals("off", events.get(3));
        // with no page up, Back goes to the main page
        switcher.switchOffPage(guide);
        assertTrue(switcher.onBackPressed());
        assertEquals("main back", events.get(events.size() - 1));
    }
}
