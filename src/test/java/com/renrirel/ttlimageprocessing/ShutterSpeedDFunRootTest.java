package com.renrirel.ttlimageprocessing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShutterSpeedDFunRootTest {
    @Test
    public void derivativeOfCurveIsCentralDifference() {
        // d/dx (x^3 - 2x) = 3x^2 - 2: at x = 2 that is 10; a one-sided difference would be off by ~6e-6
        ShutterSpeedDFunRoot derivative = new ShutterSpeedDFunRoot(x -> x * x * x - 2 * x);
        assertEquals(10.0, derivative.invoke(2.0), 1e-7);
    }
}
