/*
 * Checks how LayeredTestUtil renders values as text, the order of its result keys, and how its
 * NullFlag matches values.
 */
package com.hihonor.layeredtest.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayeredTestUtilTest {
    @Test
    public void valuesPrintAsTheirArraysAndNestedArraysDeeply() {
        assertEquals("null", LayeredTestUtil.toText(null));
        assertEquals("7", LayeredTestUtil.toText(7));
        assertEquals("[1, 2]", LayeredTestUtil.toText(new int[]{1, 2}));
        assertEquals("[true, false]", LayeredTestUtil.toText(new boolean[]{true, false}));
        // Nested arrays print element by element, as Arrays.deepToString would, rather than as
        // array object names.
        assertEquals("[[1, 2], [a]]", LayeredTestUtil.toText(new Object[]{new int[]{1, 2}, new String[]{"a"}}));
    }

    @Test
    public void resultKeysLeadWithTheResultFieldsThenEveryCommandKey() {
        assertEquals("execute-time", LayeredTestUtil.resultKeys.get(0));
        // Three result fields lead, the first being "execute-time", and every command key follows
        // in the same order.
        assertEquals(3 + LayeredTestUtil.commandKeys.size(), LayeredTestUtil.resultKeys.size());
        assertEquals(LayeredTestUtil.commandKeys, LayeredTestUtil.resultKeys.subList(3, LayeredTestUtil.resultKeys.size()));
    }

    @Test
    public void aNullFlagMatchesOnlyNullAndANonNullFlagMatchesAnyValue() {
        // A flag made from the text "null" matches only null; any other text makes a flag that
        // matches any non-null value.
        LayeredTestUtil.NullFlag nullFlag = new LayeredTestUtil.NullFlag("null");
        LayeredTestUtil.NullFlag nonNullFlag = new LayeredTestUtil.NullFlag("anything");

        assertTrue(nullFlag.equals(null));
        assertFalse(nullFlag.equals("x"));
        assertFalse(nonNullFlag.equals(null));
        assertTrue(nonNullFlag.equals("x"));
        assertFalse(nullFlag.equals(nonNullFlag));
        // A NullFlag built from null is itself a non-null object, so the non-null flag matches it;
        // it prints as "non-null".
        assertTrue(nonNullFlag.equals(new LayeredTestUtil.NullFlag(null)));
        assertEquals("non-null", new LayeredTestUtil.NullFlag(null).toString());
    }
}
