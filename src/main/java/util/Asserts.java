package util;

/**
 * Checks of what the code takes for granted.
 */
public final class Asserts {
    private Asserts() {
    }

    /**
     * Fails with an IllegalStateException where the condition does not hold.
     */
    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("check failed");
        }
    }
}
