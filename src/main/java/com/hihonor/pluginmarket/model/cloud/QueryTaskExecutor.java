/*
 * Runs QueryTask objects one at a time on a single background HandlerThread, keyed by task id, and
 * lets callers cancel a task by id whether it is still queued or running. putTask posts the task
 * and records a copy of its message in mIdMessageMap; the handler executes the task and then drops
 * the entry. A ReentrantLock with one Condition lets a caller wait, up to a timeout, until another
 * thread calls unBlock.
 */
package com.hihonor.pluginmarket.model.cloud;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.hihonor.camera.utils.Logger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 查询任务执行器
 */
class QueryTaskExecutor {
    private static final String TAG = "PluginMarket_" + QueryTaskExecutor.class.getSimpleName();

    private static final String THREAD_NAME = "PluginMarketQueryThread";

    private static final long DEFAULT_LOCK_TIMEOUT = 10;

    private static final TimeUnit DEFAULT_LOCK_TIME_UNIT = TimeUnit.SECONDS;

    private final Object mMapMutex = new Object();

    private HandlerThread mThread;

    private QueryTaskHandler mHandler;

    private SparseArray<Message> mIdMessageMap;

    private AtomicInteger mTaskCounter;

    private final Lock mLock;

    private final Condition mCondition;

    /**
     * The thread is started before getLooper is called, because getLooper waits for the looper to
     * exist; the handler built on it serializes all task execution.
     */
    private QueryTaskExecutor() {
        mThread = new HandlerThread(THREAD_NAME);

        // 记录查询线程中未捕获的异常
        mThread.setUncaughtExceptionHandler((t, e) -> handleUncaughtException(t, e));

        Logger.i(TAG, "start query thread looper.");
        mThread.start();
        mHandler = new QueryTaskHandler(mThread.getLooper());
        mTaskCounter = new AtomicInteger(0);
        mIdMessageMap = new SparseArray<>(1);
        mLock = new ReentrantLock();
        mCondition = mLock.newCondition();
    }

    static QueryTaskExecutor getInstance() {
        // The holder class delays construction, and so the thread start, until first use, and
        // class initialization creates that single instance once across threads.
        return ExecutorHolder.HOLDER;
    }

    private static void handleUncaughtException(Thread t, Throwable e) {
        Logger.w(TAG, t.getName() + ": " + e.getMessage());
    }

    void block() {
        block(DEFAULT_LOCK_TIMEOUT, DEFAULT_LOCK_TIME_UNIT);
    }

    /**
     * Condition.await requires the calling thread to hold mLock, so calls belong between lock()
     * and unLock(). It returns on a signal, on timeout or on interrupt without telling which.
     */
    void block(final long timeout, final TimeUnit unit) {
        Logger.debug(TAG, "block executor thread with timeout {} {}", timeout, unit.name());
        try {
            mCondition.await(timeout, unit);
        } catch (InterruptedException e) {
            Logger.e(TAG, "thread was interrupted.");
        }
        Logger.d(TAG, "wait finished.");
    }

    void cancelTask(final int taskId) {
        Logger.info(TAG, "cancel task {}", taskId);
        // Drops the message only if it has not run yet; the map lookup below still reaches a task
        // that is already executing, whose cancel disposes its subscription.
        mHandler.removeMessages(taskId);
        Message msg = null;
        synchronized (mMapMutex) {
            msg = mIdMessageMap.get(taskId);
            mIdMessageMap.remove(taskId);
        }
        if (msg != null && msg.obj instanceof QueryTask) {
            ((QueryTask) msg.obj).cancel();
        }
    }

    void lock() {
        Logger.debug(TAG, "Lock {}", mLock);
        mLock.lock();
        Logger.d(TAG, "Lock end");
    }

    int obtainNewId() {
        // Ids start at 1 and rise by one per call; the id also serves as the message's what value.
        return mTaskCounter.addAndGet(1);
    }

    void putTask(QueryTask task) {
        Logger.debug(TAG, "put task {}", task.getTaskId());
        Message msg = mHandler.obtainMessage(task.getTaskId(), task);
        synchronized (mMapMutex) {
            // Stores a copy because the looper recycles the sent message after dispatch, which
            // would clear its obj.
            mIdMessageMap.put(task.getTaskId(), Message.obtain(msg));
        }
        msg.sendToTarget();
    }

    void unBlock() {
        Logger.d(TAG, "unblock executor thread.");
        // Wakes every thread waiting in block(); like await, this requires holding mLock.
        mCondition.signalAll();
    }

    void unLock() {
        Logger.debug(TAG, "unLock {}", mLock);
        mLock.unlock();
        Logger.d(TAG, "unLock end");
    }

    private static final class ExecutorHolder {
        private static final QueryTaskExecutor HOLDER = new QueryTaskExecutor();
    }

    private static final class QueryTaskHandler extends Handler {
        QueryTaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(TAG, "receive message {}", msg);
            if (msg.obj instanceof QueryTask) {
                ((QueryTask) msg.obj).execute();
                // The task has ended, so cancelTask no longer needs to reach it.
                QueryTaskExecutor executor = getInstance();
                // The entry is removed only after execute returns, so a cancelTask issued during
                // execution still finds the task.
                synchronized (executor.mMapMutex) {
                    executor.mIdMessageMap.remove(msg.what);
                }
            }
        }
    }
}
