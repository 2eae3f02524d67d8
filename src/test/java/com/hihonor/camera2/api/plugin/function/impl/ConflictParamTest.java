/*
 * Folds several requests into one param with and, in call order, then reads back the state, the
 * tip and the value sets. Beyond the class note, it checks null requests, values outside the
 * limited set, and the for-value flag.
 */
package com.hihonor.camera2.api.plugin.function.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

/**
 * What several functions ask of one feature, merged: the most restrictive state and the first tip win,
 * limited values narrow and disabled values add up.
 */
public class ConflictParamTest {
    private static ValueSet values(String... values) {
        return new ValueSet().setValues(Arrays.asList(values));
    }

    @Test
    public void mergingKeepsTheMostRestrictiveStateAndTheFirstTip() {
        ConflictParam merged = new ConflictParam();
        merged.and(new ConflictParam().disable("hdr is on").hide());
        // This request enables and shows, but the first request's disabled and hidden state stays,
        // and its tip "hdr is on" is kept over "night is on".
        merged.and(new ConflictParam().enable().show().disable("night is on"));
        // A null request is accepted and changes nothing.
        merged.and(null);
        assertTrue(merged.isDisabled());
        assertFalse(merged.isVisible());
        assertEquals("hdr is on", merged.getDisabledTipString());

        ConflictParam modifiable = new ConflictParam();
        // disableModifiable leaves the feature enabled but not modifiable, and carries tip id 7.
        modifiable.and(new ConflictParam().disableModifiable(7));
        assertFalse(modifiable.isDisabled());
        assertFalse(modifiable.isModifiable());
        assertEquals(7, modifiable.getDisabledTipId());
    }

    @Test
    public void limitedValuesNarrowAndDisabledValuesAddUp() {
        ConflictParam merged = new ConflictParam();
        merged.and(new ConflictParam().setLimitedValueSet(values("off", "auto", "on")));
        // Limited sets intersect in the first set's order: {off, auto, on} with {off, on, torch}
        // leaves off, on.
        merged.and(new ConflictParam().setLimitedValueSet(values("off", "on", "torch")));
        merged.and(new ConflictParam().setDisabledValueSet(values("on")));
        merged.and(new ConflictParam().setDisabledValueSet(values("torch")));
        // These sets were set without the flag, so each one shows up in both the for-value variant
        // and the other one.
        for (boolean isForValue : new boolean[] {true, false}) {
            assertEquals(Arrays.asList("off", "on"), merged.getLimitedValueSet(isForValue).getValues());
            assertEquals(Arrays.asList("on", "torch"), merged.getDisabledValueSet(isForValue).getValues());
        }
        assertFalse(merged.isValueDisabled("off", true));
        assertTrue(merged.isValueDisabled("on", true));
        // auto is in no disabled set but lies outside the limited set, so it still counts as
        // disabled.
        assertTrue(merged.isValueDisabled("auto", false));
    }

    @Test
    public void mergingIntoAParamLeavesTheSetItWasGivenAlone() {
        ValueSet given = values("off", "auto", "on");
        ConflictParam param = new ConflictParam().setLimitedValueSet(given);
        // The true flag narrows only the for-value variant; the other variant keeps all three
        // values.
        param.and(new ConflictParam().setLimitedValueSet(values("off", "on"), true));
        assertEquals(Arrays.asList("off", "auto", "on"), param.getLimitedValueSet(false).getValues());
        assertEquals(Arrays.asList("off", "on"), param.getLimitedValueSet(true).getValues());

        param.and(new ConflictParam().setLimitedValueSet(values("off")));
        // Narrowing again leaves the caller's own ValueSet untouched.
        assertEquals(Arrays.asList("off", "auto", "on"), given.getValues());
    }
}
