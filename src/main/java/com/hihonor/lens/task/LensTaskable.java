/*
 * Single-method task; overrides may also supply a tag, a thread priority (default 10) and a task
 * type (default 0).
 */
package com.hihonor.lens.task;

@FunctionalInterface
public interface LensTaskable {
    void run();

    default String getTag() {
        return "";
    }

    default int getThreadPriority() {
        return 10;
    }

    default int getTaskType() {
        return 0;
    }
}
