/*
 * Checks that ResDef turns a "WIDTHxHEIGHT_attr" string into a Size and an attribute list, prints
 * it back with or without its attributes, builds one from a bare Size, and rejects strings that
 * are not sizes.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResDefTest {
    @Test
    public void sizeAndAttributesParseAndPrint() {
        ResDef resDef = ResDef.from("1920x1080_60");
        assertEquals(new Size(1920, 1080), resDef.getSize());
        assertEquals(Arrays.asList("60"), resDef.getAttributes());
        resDef.addAttribute("recommend");
        assertEquals("1920x1080_60_recommend", resDef.toString());
        assertEquals("1920x1080", resDef.toString(false));
        assertEquals("4000x3000", ResDef.from(new Size(4000, 3000)).toString());
        // A word with no "x" and a size with no height both give null rather than a partial
        // ResDef.
        assertNull(ResDef.from("on"));
        assertNull(ResDef.from("12x"));
    }
}
