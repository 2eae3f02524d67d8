package com.hihonor.camera2.api.plugin.function.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.camera2.api.plugin.function.UiElementInterface;

import org.junit.Test;

import java.util.List;

/**
 * A function with several menus shows on the function bar each menu's bar element, or the menus
 * themselves when one of them has none.
 */
public class FixedUiElementsTest {
    @Test
    public void theFunctionBarShowsTheMenusBarElementsOrTheMenusWhenOneLacksIt() {
        UiElement flashBar = new UiElement();
        UiElement flash = new UiElement();
        flash.setFunctionBarElement(flashBar);
        UiElement timerBar = new UiElement();
        UiElement timer = new UiElement();
        timer.setFunctionBarElement(timerBar);
        FixedUiElements elements = new FixedUiElements().add(flash).add(timer);
        assertEquals(List.<UiElementInterface>of(flashBar, timerBar), elements.getFunctionBarElements());

        UiElement ratio = new UiElement();
        elements.add(ratio);
        assertEquals(List.<UiElementInterface>of(flash, timer, ratio), elements.getFunctionBarElements());

        elements.setMergingUiElements(false);
        assertTrue(elements.getFunctionBarElements().isEmpty());
    }
}
