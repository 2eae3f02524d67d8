package com.renrirel.bluetooth;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;

/**
 * The GATT operation queue of one connection: the GATT runs one operation at a time, so each
 * operation starts only after the previous one's result callback has called next().
 */
final class GattOperationQueue {
    @NonNull
    private final Handler handler;

    private final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    private boolean busy;

    GattOperationQueue(@NonNull Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts the operation on the handler at once when none is in flight, else after the ones before it.
     */
    synchronized void enqueue(@NonNull Runnable operation) {
        pending.add(operation);
        if (!busy) {
            startNext();
        }
    }

    /**
     * The operation in flight has finished: starts the next one, if any.
     */
    synchronized void next() {
        busy = false;
        startNext();
    }

    /**
     * Drops the operations not yet started.
     */
    synchronized void clear() {
        pending.clear();
        busy = false;
    }

    private void startNext() {
        Runnable operation = pending.poll();
        if (operation != null) {
            busy = true;
            handler.post(operation);
        }
    }
}
