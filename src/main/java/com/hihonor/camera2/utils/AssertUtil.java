package com.hihonor.camera2.utils;

/**
 * AssertUtil.
 *
 */
public class AssertUtil {
    private AssertUtil() {
        // private constructor
    }

    /**
     * check expression.
     *
     * @param expression expression
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NM_METHOD_NAMING_CONVENTION")
    public static void assertTrue(boolean expression) {
        // Throws whether or not JVM assertions are enabled, unlike the assert statement.
        if (!expression) {
            throw new AssertionError();
        }
    }

    /**
     * check expression.
     *
     * @param expression expression
     * @param msg        message
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("NM_METHOD_NAMING_CONVENTION")
    public static void assertTrue(boolean expression, String msg) {
        // Same check, with msg carried as the error message.
        if (!expression) {
            throw new AssertionError(msg);
        }
    }
}
