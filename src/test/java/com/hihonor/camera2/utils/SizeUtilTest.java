/*
 * Checks two SizeUtil jobs: picking the largest capture size of a given aspect ratio whose height
 * stays under a cap, and tagging, untagging and reading the frame rate of resolution strings.
 * AppUtil is given the Robolectric application before each test.
 */
package com.hihonor.camera2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Size;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SizeUtilTest {
    @Before
    public void setUp() {
        AppUtil.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theCaptureSizeIsTheTallestOfTheRatioUnderTheCapNeverThe1088x1080Output() {
        List<Size> sizes = Arrays.asList(new Size(1088, 1080), new Size(1080, 1080), new Size(4608, 3456),
                new Size(3264, 2448), new Size(4000, 3000), new Size(4000, 2250), new Size(3000, 2000));
        // 4000x3000 passes a cap of 3000 even though its width is larger, so the cap applies to
        // the height. Lowering the cap to 2999 drops the choice to 3264x2448, and 4608x3456 is
        // never in range.
        assertEquals(new Size(4000, 3000), SizeUtil.getMaxTargetCaptureSizeWithRatio(sizes, 4 / 3d, 3000));
        assertEquals(new Size(3264, 2448), SizeUtil.getMaxTargetCaptureSizeWithRatio(sizes, 4 / 3d, 2999));
        assertEquals(new Size(4000, 2250), SizeUtil.getMaxTargetCaptureSizeWithRatio(sizes, 16 / 9d, 3000));
        // A square ratio picks 1080x1080 rather than the nearly square 1088x1080, and a ratio no
        // size has, 21:9, gives null.
        assertEquals(new Size(1080, 1080), SizeUtil.getMaxTargetCaptureSizeWithRatio(sizes, 1d, 3000));
        assertNull(SizeUtil.getMaxTargetCaptureSizeWithRatio(sizes, 21 / 9d, 3000));
    }

    @Test
    public void theRecommendedResolutionIsMarkedOnlyAmongSeveralChoicesAndTheMarkComesOffAgain() {
        List<String> choices = Arrays.asList("1920x1080", "3840x2160");
        // With two choices the default value is tagged "recommend" and the tag strips off again. A
        // non-default value stays plain, and so does a value that is the only choice.
        String marked = SizeUtil.getResolutionValueWithRecommend("1920x1080", "1920x1080", choices);
        assertEquals("1920x1080", SizeUtil.getResolutionWithoutRecommend(marked));
        assertEquals(true, marked.contains("recommend"));
        assertEquals("3840x2160", SizeUtil.getResolutionValueWithRecommend("3840x2160", "1920x1080", choices));
        assertEquals("1920x1080", SizeUtil.getResolutionValueWithRecommend("1920x1080", "1920x1080",
                Collections.singletonList("1920x1080")));
        // The frame rate comes from the suffix after the size and is 30 when there is no suffix.
        assertEquals(60, SizeUtil.convertSizeStringToFps("1920x1080_60"));
        assertEquals(30, SizeUtil.convertSizeStringToFps("1920x1080"));
    }
}
