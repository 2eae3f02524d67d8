/*
 * Checks ValueSet's and, union and remove on value lists and min-max ranges, including a null list
 * and a fixed-size source list.
 */
package com.hihonor.camera2.api.plugin.function.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The supported values of a function as conflicts narrow, widen and cut them.
 */
public class ValueSetTest {
    private static ValueSet of(float min, float max, String... values) {
        return new ValueSet().setValues(Arrays.asList(values)).setMinValue(min).setMaxValue(max);
    }

    @Test
    public void andKeepsTheCommonValuesInOrderAndTheOverlapOfTheRanges() {
        ValueSet flash = of(0f, 10f, "off", "auto", "on");
        // The common values keep the receiver's order, and the range becomes the overlap: the
        // larger min, 2, and the smaller max, 10.
        flash.and(of(2f, 20f, "torch", "on", "off"));
        assertEquals(Arrays.asList("off", "on"), flash.getValues());
        assertEquals(2f, flash.getMinValue(), 0f);
        assertEquals(10f, flash.getMaxValue(), 0f);

        // a set without a list narrows only the range
        ValueSet zoom = of(1f, 10f, "1", "2");
        zoom.and(new ValueSet().setValues(null).setMinValue(2f).setMaxValue(5f));
        assertEquals(Arrays.asList("1", "2"), zoom.getValues());
        assertEquals(2f, zoom.getMinValue(), 0f);
    }

    @Test
    public void unionAddsTheOthersValuesOnceAndRemoveCutsThemLeavingTheSourceAlone() {
        List<String> source = Arrays.asList("a", "b", "c");
        ValueSet set = new ValueSet(of(0f, 1f, "a", "b", "c"));
        set.union(of(5f, 9f, "b", "d"));
        // The shared b leaves its place and follows c, then d is added. The range stays 0 to 1, so
        // union changes only the list.
        assertEquals(Arrays.asList("a", "c", "b", "d"), set.getValues());
        assertEquals(1f, set.getMaxValue(), 0f);

        ValueSet fixed = new ValueSet().setValues(source);
        // Arrays.asList gives a fixed-size list that throws on remove, so the cut has to work on
        // the set's own list; the source still holds a, b, c.
        fixed.remove(of(0f, 0f, "b"));
        assertEquals(Arrays.asList("a", "c"), fixed.getValues());
        assertEquals(Arrays.asList("a", "b", "c"), source);
    }
}
