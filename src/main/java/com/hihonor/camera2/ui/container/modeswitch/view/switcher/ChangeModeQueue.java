/*
 * Serializes mode switch requests so that one task runs and at most the newest request waits
 * behind it. addTask drops a placeholder request when the configuration shows AR on the main page.
 * Otherwise it either appends the new task behind an executing head, or replaces the waiting tasks
 * with it and starts it. executeTask posts the task to a handler on the mode-switch looper after
 * the task's delay, and a switch-camera barrier stays in the user action service until the task
 * has run. onSwitchModeEnd, run on the Activity's UI thread, removes an executing head and starts
 * the next task.
 */
package com.hihonor.camera2.ui.container.modeswitch.view.switcher;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.platform.service.UserActionBarrier;
import com.hihonor.camera2.api.platform.service.UserActionService;
import com.hihonor.camera2.ui.container.modeswitch.api.ModeSwitchPresenterInterface;
import com.hihonor.camera2.utils.ActivityUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.HandlerThreadUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Change mode queue
 *
 */
public class ChangeModeQueue {
    private static final String TAG = "ChangeModeQueue";

    private static final int MSG_EXEC_CHANGE_MODE_TASK = 1;

    /**
     * Reassigned on every addTask, so it describes only the most recently added task.
     */
    private boolean isPlaceHolderTaskInQueue = false;

    /**
     * Copy-on-write lets reads run alongside changes without locking; each iteration sees a
     * snapshot.
     */
    private List<ChangeModeTask> changeModeTasks = new CopyOnWriteArrayList<>();

    private final UserActionService userActionService;

    private final ModeSwitchPresenterInterface modeSwitchPresenter;
    private final UserActionBarrier switchCameraBarrier = new UserActionBarrier(
            UserActionBarrier.Type.SWITCH_CAMERA);
    private Context context;
    private TaskExecuteListener taskExecuteListener;

    /**
     * Runs tasks on the mode-switch looper rather than the caller's thread. When execute reports
     * that no switch is needed, the end-of-switch path starts here directly. In both cases the
     * barrier inserted by executeTask is removed once execute returns.
     */
    private Handler handler = new Handler(HandlerThreadUtil.getModeSwitchLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_EXEC_CHANGE_MODE_TASK) {
                if (msg.obj instanceof ChangeModeTask) {
                    if (!((ChangeModeTask) msg.obj).execute()) {
                        Logger.d(TAG, "need not change mode, call onSwitchModeEnd"
                                + ", mode: " + ((ChangeModeTask) msg.obj).getModeGroupName());
                        if (taskExecuteListener != null) {
                            taskExecuteListener.onExecutedWithoutChangingMode();
                        }
                        onSwitchModeEnd();
                    }
                    Logger.d(TAG, "MSG_EXEC_CHANGE_MODE_TASK, removeBarrier: " + switchCameraBarrier);
                    userActionService.removeBarrier(switchCameraBarrier);
                }
            }
        }
    };
    private boolean isAiPlaceHolderTaskInQueue = false;

    public ChangeModeQueue(Context context, TaskExecuteListener taskExecuteListener,
            UserActionService userActionService, ModeSwitchPresenterInterface modeSwitchPresenter) {
        this.context = context;
        this.taskExecuteListener = taskExecuteListener;
        this.userActionService = userActionService;
        this.modeSwitchPresenter = modeSwitchPresenter;
    }

    private void executeTask(ChangeModeTask changeModeTask) {
        // Cancels any earlier task still waiting out its delay, so only the task passed here will
        // run from this queue.
        handler.removeMessages(MSG_EXEC_CHANGE_MODE_TASK);
        Message message = Message.obtain();
        message.what = MSG_EXEC_CHANGE_MODE_TASK;
        message.obj = changeModeTask;
        Logger.d(TAG, "MSG_EXEC_CHANGE_MODE_TASK, insertBarrier: " + switchCameraBarrier);
        // The barrier is held from here until the handler has run the task.
        userActionService.insertBarrier(switchCameraBarrier);

        handler.sendMessageDelayed(message, changeModeTask.getExecuteDelayTime());
    }

    /**
     * True only for exactly one non-null task that has not started executing.
     */
    private boolean isOnlyOneTaskWaiting(List<ChangeModeTask> changeModeTasks) {
        if (changeModeTasks.size() != 1) {
            return false;
        }
        if (changeModeTasks.get(0) == null) {
            return false;
        }
        return !changeModeTasks.get(0).isExecuting();
    }

    /**
     * Add task to change mode queue
     *
     * @param changeModeTask {@link ChangeModeTask}
     */
    public void addTask(@NonNull ChangeModeTask changeModeTask) {
        // When the configuration shows AR on the main page, a placeholder mode request is not
        // queued at all; the flag only records that it was requested.
        isPlaceHolderTaskInQueue = CustomConfigurationUtil.needShowArInMainPage()
                && "com.hihonor.camera2.mode.PlaceHolderMode".equals(changeModeTask.getModeGroupName());
        if (isPlaceHolderTaskInQueue) {
            return;
        }
        Logger.d(TAG, "addTask: " + changeModeTask.getModeGroupName());
        if (changeModeTasks.size() != 0) {
            if (changeModeTasks.size() == 1) {
                // The executing task is left alone and the new one waits behind it;
                // onSwitchModeEnd starts it later.
                if (changeModeTasks.get(0).isExecuting()) {
                    Logger.d(TAG, "one task executing, just add task");
                    changeModeTasks.add(changeModeTask);
                    return;
                } else {
                    Logger.d(TAG, "one task not executing, add task and execute");
                    // The waiting task is discarded in favour of the new one, which is started
                    // below.
                    changeModeTasks.clear();
                }
            } else {
                // With several tasks, everything after the head is dropped. For example, queue [A
                // executing, B] plus new task C becomes [A, C]; if A is not executing, the queue
                // becomes [C] and C starts.
                ChangeModeTask firstTask = changeModeTasks.get(0);
                changeModeTasks.clear();
                if (firstTask.isExecuting()) {
                    Logger.d(TAG, "more than one task, the first executing, just add task");
                    changeModeTasks.add(firstTask);
                    changeModeTasks.add(changeModeTask);
                    return;
                } else {
                    Logger.d(TAG, "more than one task, the first not executing, add task and execute");
                }
            }
        } else {
            Logger.d(TAG, "no task, add task and execute");
        }
        // Reached when no executing task is kept: the new task becomes the head and starts after
        // its delay.
        changeModeTasks.add(changeModeTask);
        executeTask(changeModeTask);
    }

    public void clear() {
        changeModeTasks.clear();
    }

    /**
     * Keeps only tasks already executing, so pending requests will not be started by the next
     * onSwitchModeEnd.
     */
    public void clearNotExecutingTask() {
        if (changeModeTasks == null) {
            return;
        }
        changeModeTasks.removeIf(task -> !task.isExecuting());
    }

    public boolean hasTask() {
        CopyOnWriteArrayList<ChangeModeTask> changeModeTasks = new CopyOnWriteArrayList<>();
        changeModeTasks.addAll(this.changeModeTasks);
        return changeModeTasks.size() >= 1;
    }

    public boolean hasTaskWaiting() {
        CopyOnWriteArrayList<ChangeModeTask> changeModeTasks = new CopyOnWriteArrayList<>();
        changeModeTasks.addAll(this.changeModeTasks);
        // Waiting means more than one task is queued, or a single task that has not started.
        boolean isOnlyOneTaskWaiting = isOnlyOneTaskWaiting(changeModeTasks);
        return changeModeTasks.size() > 1 || isOnlyOneTaskWaiting;
    }

    public boolean isAiPlaceHolderTaskInQueue() {
        return isAiPlaceHolderTaskInQueue;
    }

    public boolean isPlaceHolderTaskInQueue() {
        return isPlaceHolderTaskInQueue;
    }

    public void onSwitchModeEnd() {
        Logger.d(TAG, "onSwitchModeEnd");
        // Without an Activity there is no UI thread to post to, so the queue is not advanced.
        if (!(context instanceof Activity)) {
            return;
        }
        // Delete the first task after the task change is complete and then execute the next task
        ActivityUtil.runOnUiThread((Activity) context, new Runnable() {
            @Override
            public void run() {
                if (changeModeTasks.size() == 0) {
                    return;
                }
                ChangeModeTask firstTask = changeModeTasks.get(0);
                // Only an executing head is removed. A head that never started stays and is
                // submitted again below.
                if (firstTask.isExecuting()) {
                    changeModeTasks.remove(firstTask);
                }
                if (changeModeTasks.size() != 0) {
                    // Starts the next task; executeTask inserts a fresh barrier for it.
                    executeTask(changeModeTasks.get(0));
                }
            }
        });
    }

    /**
     * Task executing listener
     */
    public interface TaskExecuteListener {
        /**
         * callback interface
         */
        void onExecutedWithoutChangingMode();
    }
}
