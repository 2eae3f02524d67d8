/*
 * Arms a per-task timeout on the main looper. addTaskDetect posts a delayed Message whose what is
 * an id derived from the task string and whose obj is the string itself, removeTaskDetect cancels
 * by the same derived id, and if the message is delivered first the handler passes the string to
 * the callback. The default delay is 6 seconds unless CustomConfigurationUtil.getLivePhotoTimeout
 * returns a positive value; because taskTimeout is static, a configured value also applies to
 * later instances.
 */
package com.hihonor.camera2.mode.livephoto;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.camera2.utils.Util;

public class TaskTimeOutDetector implements TaskTimeOutDetectorInterface<String> {
    private static final String TAG = "LVP-TaskTimeOutDetector";

    private static final int DEFAULT_TASK_TIMEOUT = 6 * 1000;

    private static final int REPEAT_SCALE_MULTIPLE = 1000 * 1000;

    private static final int IMG_TASKINFO_FORMAT_LEN = 3;

    private static final int IMG_TASKINFO_TIME_INDEX = 2;

    private static final int IMG_TASKINFO_REPEAT_INDEX = 3;

    private TaskTimeOutDetectorCallback taskTimeOutDetectorCallback;

    // default timeout 6s
    private static int taskTimeout = DEFAULT_TASK_TIMEOUT;

    private Handler timeoutHandler;

    public TaskTimeOutDetector(TaskTimeOutDetectorCallback taskTimeOutDetectorCallback) {
        this.timeoutHandler = new TimeoutHandler(Looper.getMainLooper());
        this.taskTimeOutDetectorCallback = taskTimeOutDetectorCallback;
        if (CustomConfigurationUtil.getLivePhotoTimeout() > 0) {
            taskTimeout = CustomConfigurationUtil.getLivePhotoTimeout();
            Logger.i(TAG, "use Configuration taskTimeout = " + taskTimeout);
        }
    }

    /**
     * Builds the message id from the time part of the task info, plus the repeat part
     * scaled by REPEAT_SCALE_MULTIPLE when present.
     *
     * @return message id for the task, 0 if the task info is null or malformed
     */
    private int getMessageIdBytaskInfo(String taskInfo) {
        if (taskInfo == null) {
            Logger.e(TAG, "IMG taskInfo is null");
            return 0;
        }

        // The third part is the time id and an optional fourth part adds repeats in millions:
        // "a_b_1234_5" gives 1234 + 5 * 1,000,000 = 5001234, "a_b_1234" gives 1234, and a string
        // with fewer than three parts gives 0.
        String[] taskInfoArray = taskInfo.split("_");
        if (taskInfoArray.length >= IMG_TASKINFO_FORMAT_LEN) {
            int msTaskId = Util.parsePositiveInt(taskInfoArray[IMG_TASKINFO_TIME_INDEX]);
            if (taskInfoArray.length > IMG_TASKINFO_REPEAT_INDEX) {
                int repeatTaskId = Util.parsePositiveInt(taskInfoArray[IMG_TASKINFO_REPEAT_INDEX])
                        * REPEAT_SCALE_MULTIPLE;
                msTaskId += repeatTaskId;
            }
            return msTaskId;
        } else {
            Logger.e(TAG, "IMG taskInfo is error format");
            return 0;
        }
    }

    @Override
    public void addTaskDetect(String data) {
        if (data == null) {
            Logger.i(TAG, "addTaskDetect taskInfo = null");
            return;
        }
        // Cancellation matches on this id alone, so every pending task whose string yields the
        // same id is removed together.
        Message msg = timeoutHandler.obtainMessage(getMessageIdBytaskInfo(data), data);
        timeoutHandler.sendMessageDelayed(msg, taskTimeout);
    }

    /**
     * Same as the one-argument form, but the given delay in milliseconds replaces taskTimeout.
     */
    public void addTaskDetect(String data, long customTaskTimeout) {
        if (data == null) {
            Logger.i(TAG, "addTaskDetect taskInfo = null");
            return;
        }
        Message msg = timeoutHandler.obtainMessage(getMessageIdBytaskInfo(data), data);
        timeoutHandler.sendMessageDelayed(msg, customTaskTimeout);
    }

    @Override
    public void onTimeOut(String data) {
        if (taskTimeOutDetectorCallback != null) {
            taskTimeOutDetectorCallback.onTimeOut(data);
        }
    }

    @Override
    public void removeTaskDetect(String data) {
        // A null or malformed string maps to id 0, so it cancels every pending message that also
        // has id 0.
        timeoutHandler.removeMessages(getMessageIdBytaskInfo(data));
    }

    private class TimeoutHandler extends Handler {
        TimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread; only String payloads reach onTimeOut, and any other payload
            // is dropped.
            if (msg == null || msg.obj == null) {
                return;
            }

            if (msg.obj instanceof String) {
                onTimeOut((String) msg.obj);
            }
        }
    }
}
