/*
 * Checks that a cycling toggle over three values steps to the next value on each tap, wraps from
 * the last to the first, and tells its callback whether the change was animated.
 */
package com.hihonor.camera2.uiservice.util;

import static org.junit.Assert.assertEquals;

import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.api.plugin.function.impl.UiElement;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CycleSwitchOnClickListenerTest {
    @Test
    public void eachTapOfAToggleMovesToTheNextValueAndTheLastWrapsToTheFirst() {
        UiElementInterface off = new UiElement().setValue("off");
        UiElementInterface auto = new UiElement().setValue("auto");
        UiElementInterface on = new UiElement().setValue("on");
        List<String> picked = new ArrayList<>();
        // Starting from "auto", taps give "on", then wrap to "off", then "auto"; only
        // onClickAnimated sets the flag, shown by the trailing "*".
        CycleSwitchOnClickListener toggle = new CycleSwitchOnClickListener(Arrays.asList(off, auto, on), auto,
                (view, element, animated) -> picked.add(element.getValue() + (animated ? "*" : "")));

        toggle.onClick(null);
        toggle.onClick(null);
        toggle.onClickAnimated(null);
        assertEquals(Arrays.asList("on", "off", "auto*"), picked);
    }
}
