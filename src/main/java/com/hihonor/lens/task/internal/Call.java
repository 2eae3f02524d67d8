/*
 * Declares a handle on one LensTaskable, created through Factory. The handle accepts TaskCallback
 * listeners and can be enqueued, cancelled, cloned and asked for its state. syncTask runs a
 * Callable with an int timeout.
 */
package com.hihonor.lens.task.internal;

import com.hihonor.lens.task.LensTaskable;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface Call extends Cloneable {

    public interface Factory {
        Call newCall(LensTaskable magicLensTaskRunnable);
    }

    void addListener(TaskCallback callback);

    boolean cancel();

    Call clone();

    void enqueue(TaskCallback callback);

    LensTaskable getTask();

    boolean isCanceled();

    boolean isExecuted();

    <T> T syncTask(Callable<T> callable, int timeout) throws InterruptedException, ExecutionException, TimeoutException;
}
