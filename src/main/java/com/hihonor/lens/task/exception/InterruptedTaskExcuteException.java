/*
 * Subtype of TaskExcuteException built from a message alone, so callers can catch it separately.
 */
package com.hihonor.lens.task.exception;

public class InterruptedTaskExcuteException extends TaskExcuteException {
    public InterruptedTaskExcuteException(String str) {
        super(str);
    }
}
