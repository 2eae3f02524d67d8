package com.hihonor.camera2.impl.cameraservice.device;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The lock that keeps aborting captures and destroying the capture session of a device from
 * running at the same time as one another; released whole when the device factory goes.
 */
public class CaptureSessionLock {
    private final ReentrantLock lock = new ReentrantLock();

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }

    /**
     * Gives up every hold this thread still has.
     */
    public void release() {
        while (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
