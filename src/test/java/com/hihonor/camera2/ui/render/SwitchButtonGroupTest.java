/*
 * Checks SwitchButtonGroup, a button that steps through a list of icons with matching content
 * descriptions and reports each chosen index to a callback, here selected::add. Taps move to the
 * next index and wrap back to the start. changed(OptionConfiguration) moves to the option whose
 * value equals the menu's current value, and while the menu reports itself disabled a tap keeps
 * the current option while still reporting it. setUp hands AppUtil the application context before
 * each test.
 */
package com.hihonor.camera2.ui.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.camera2.api.plugin.configuration.OptionConfiguration;
import com.hihonor.camera2.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchButtonGroupTest {
    /**
     * Three distinct ColorDrawables, so assertSame can tell which icon the button is showing.
     */
    private final List<Drawable> icons = List.of(new ColorDrawable(1), new ColorDrawable(2), new ColorDrawable(3));
    private final List<Integer> selected = new ArrayList<>();

    /**
     * Builds an interface proxy that answers value for the method named method, value2 for the one
     * named method2, and null for any other method.
     */
    private static <T> T answering(Class<T> type, String method, Object value, String method2, Object value2) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> m.getName().equals(method) ? value : m.getName().equals(method2) ? value2 : null));
    }

    @Before
    public void setUp() {
        AppUtil.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachTapShowsTheNextOptionAndWrapsAround() {
        SwitchButtonGroup group = new SwitchButtonGroup(RuntimeEnvironment.getApplication(), icons, 7,
                List.of("a", "b", "c"), selected::add);
        assertSame(icons.get(0), group.getDrawable());
        group.performClick();
        group.performClick();
        group.performClick();
        // Starting at index 0, three taps give 1, 2 and then 0 after wrapping; the description
        // follows the index back to "a".
        assertEquals(List.of(1, 2, 0), selected);
        assertEquals("a", group.getContentDescription());
    }

    @Test
    public void theMenuValueSelectsItsOptionAndADisabledButtonKeepsIt() {
        SwitchButtonGroup group = new SwitchButtonGroup(RuntimeEnvironment.getApplication(), icons, 0,
                List.of("a", "b", "c"), selected::add);
        List<OptionConfiguration.Option> options = new ArrayList<>();
        for (String value : new String[]{"off", "on", "auto"}) {
            options.add(answering(OptionConfiguration.Option.class, "getValue", value, null, null));
        }
        // The menu proxy reports "auto" as its current value, the three options above, and
        // isEnabled false; every other call returns null.
        OptionConfiguration menu = (OptionConfiguration) Proxy.newProxyInstance(
                OptionConfiguration.class.getClassLoader(), new Class<?>[]{OptionConfiguration.class},
                (p, m, a) -> m.getName().equals("getValue") ? "auto"
                        : m.getName().equals("getOptions") ? options
                        : m.getName().equals("isEnabled") ? false : null);
        // "auto" is the third option, so the group switches to icon 2 without reporting a
        // selection, since the list afterwards holds only the tap's entry.
        group.changed(menu);
        assertSame(icons.get(2), group.getDrawable());
        // With the menu disabled, the tap reports the current index 2 and leaves the icon as it is
        // instead of moving on.
        group.performClick();
        assertEquals(List.of(2), selected);
        assertSame(icons.get(2), group.getDrawable());
    }
}
