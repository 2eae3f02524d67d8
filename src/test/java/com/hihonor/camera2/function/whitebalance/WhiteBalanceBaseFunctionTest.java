/*
 * Checks that a WhiteBalanceBaseFunction built with no camera data gives a non-null supported set
 * with a non-null, empty value list; the assertion dereferences both, so a null fails the test
 * with an exception.
 */
package com.hihonor.camera2.function.whitebalance;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * White balance on a camera that reports none of the mapped modes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WhiteBalanceBaseFunctionTest {
    @Test
    public void noModesGiveAnEmptySupportedSet() {
        WhiteBalanceBaseFunction function = new WhiteBalanceBaseFunction();

        assertTrue(function.getSupportedValueSet().getValues().isEmpty());
    }
}
