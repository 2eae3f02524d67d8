/*
 * Single-method callback that receives the Call and a TaskExcuteException describing its outcome.
 */
package com.hihonor.lens.task.internal;

import com.hihonor.lens.task.exception.TaskExcuteException;

@FunctionalInterface
public interface TaskCallback {
    void complete(Call call, TaskExcuteException exception);
}
