package util;

/**
 * Describes an exception for a log line.
 */
public final class PostFrameTask {
    private PostFrameTask() {
    }

    /**
     * The exception's class and message, e.g. "ActivityNotFoundException: No Activity found".
     */
    public static String getExceptionInfo(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        return throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
    }
}
