package P;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs named tasks one after another on a worker thread of their own.
 */
public final class TaskRunners {
    private TaskRunners() {
    }

    public static TaskRunner getTaskRunner() {
        return new TaskRunner();
    }

    /**
     * A task whose name the worker thread carries while it runs.
     */
    public abstract static class NamedTask implements Runnable {
        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Runs posted tasks in order on one worker thread; the thread is started on the first post
     * and ended by release, and a later post starts a new one.
     */
    public static final class TaskRunner {
        private ExecutorService executor;

        public synchronized void post(final NamedTask task) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(() -> {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                thread.setName(task.getName());
                try {
                    task.run();
                } finally {
                    thread.setName(oldName);
                }
            });
        }

        /**
         * Lets the tasks already posted finish, then ends the worker thread.
         */
        public synchronized void release() {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
    }
}
