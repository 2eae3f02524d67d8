/*
 * Checked exception for task failures, built from either a cause exception or a plain message.
 */
package com.hihonor.lens.task.exception;

public class TaskExcuteException extends Exception {
    public TaskExcuteException(Exception exc) {
        super(exc);
    }

    public TaskExcuteException(String str) {
        super(str);
    }
}
