/*
 * Singleton that runs user event reports one at a time on its own HandlerThread and forwards
 * portrait recommendation results to a listener. reportUserEvent starts a task at once if none is
 * current; otherwise it queues the task. Each task goes bind, service connected, report, finish,
 * unbind. Both completion and abort clear the current task and poll the next one, so tasks run
 * strictly in order. Every service step is handled in PortraitRecommendedHandler on the worker
 * thread. Tasks post the message codes, and they act on the task that is current at that moment.
 */
package com.hihonor.camera2.api.external.controller;

import uiinfo.UiInfoProvider;

import logging.LogFormatter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.SmartAssistantUtil;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HnRecommendedClientManager implements RecommendedClientManager {
    private static final String TAG = HnRecommendedClientManager.class.getSimpleName();

    public static final int MSG_BIND_SERVICE = 0;

    public static final int MSG_UNBIND_SERVICE = 1;

    public static final int MSG_REPORT_USER_EVNET = 2;

    public static final int MSG_FINISH_REPORT_USER_EVNET = 3;

    public static final String INTENT_ACTION_COLLABORATE_USED_ACTIVE
            = "com.hihonor.camera.intent.action.CollaborateModeUsed";

    public static final String INTENT_ACTION_SMART_BEAUTY_ACTIVE
            = "com.hihonor.camera.intent.action.EnterSmartBeautyMode";

    public static final String RECOMMENDED_TYPE_KEY = "type";

    /**
     * The only accepted recommendation actions, compared after trimming and ignoring case.
     */
    private static final String INTENT_EXTRA_ACTION_PORTRAIT_RECOMMENDED_RESULT
            = "extra_action_LMT_Portrait";

    private static final String INTENT_EXTRA_ACTION_COLLABORATE_RECOMMENDED_RESULT
            = "extra_action_LMT_CollaborateMode";

    private static HnRecommendedClientManager instance;

    private Context context;

    private RecommendResultListener recommendResultListener;

    private HandlerThread handlerThread;

    private Handler handler;

    /**
     * null means idle, so the next reportUserEvent starts immediately instead of queuing.
     */
    private UserEventReportTaskInterface userEventReportTask = null;

    /**
     * FIFO of waiting tasks. It is offered to from reportUserEvent's caller and polled when the
     * current task completes or aborts.
     */
    private Queue<UserEventReportTaskInterface> userEventReportTaskList =
            new ConcurrentLinkedQueue<UserEventReportTaskInterface>();

    /**
     * Success and abort are treated the same, so a task that aborts does not block the tasks
     * queued behind it.
     */
    private AbstractUserEventReportTask.UserEventReportTaskStateCallback userEventReportTaskStateCallback =
            new AbstractUserEventReportTask.UserEventReportTaskStateCallback() {

                @Override
                public void onUserEventReportTaskComplete() {
                    Logger.i(TAG, "onUserEventReportTaskComplete");
                    userEventReportTask = null;
                    executeNextUserEventReportTask();
                }


                @Override
                public void onUserEventReportTaskAborted() {
                    Logger.i(TAG, "onUserEventReportTaskAborted");
                    userEventReportTask = null;
                    executeNextUserEventReportTask();
                }
            };

    private HnRecommendedClientManager(Context context) {
        this.context = context;
        initWorkThread();
    }

    /**
     * poll returns null on an empty queue. The current task then stays null and the manager goes
     * idle.
     */
    private void executeNextUserEventReportTask() {
        userEventReportTask = userEventReportTaskList.poll();
        if (null != userEventReportTask) {
            Logger.i(TAG, "executeNextUserEventReportTask");
            userEventReportTask.execute();
        }
    }

    /**
     * The task's finish only posts an unbind message, so the unbind happens in a later handler
     * pass.
     */
    private void finishUserEventReportTask() {
        if (null != userEventReportTask) {
            Logger.i(TAG, "finish  userEventReportTask");
            userEventReportTask.finish();
        } else {
            Logger.i(TAG, "userEventReportTask is null");
        }
    }

    /**
     * The context is used only on the first call. Later callers get the existing instance, and the
     * first context is kept for every bind and unbind.
     */
    public static HnRecommendedClientManager getInstance(Context context) {
        synchronized (HnRecommendedClientManager.class) {
            if (instance == null) {
                instance = new HnRecommendedClientManager(context);
            }
            return instance;
        }
    }

    /**
     * The thread is started once per instance. Its looper serializes all message handling for this
     * manager.
     */
    private void initWorkThread() {
        Logger.i(TAG, "init PortraitRecommendedHandlerThread");
        handlerThread = new HandlerThread("PortraitRecommendedHandlerThread");
        handlerThread.start();

        handler = new PortraitRecommendedHandler(handlerThread.getLooper());

    }

    @Override
    public void destory() {

        Logger.i(TAG, "destory ");

        if (null != handler) {
            // All pending binds, reports and finishes are dropped here before the unbind is
            // posted.
            handler.removeCallbacksAndMessages(null);
            // The current task is still unbound and cleared, so the queued ones run after it.
            handler.sendEmptyMessage(MSG_UNBIND_SERVICE);
        }
    }

    @Override
    public void finish() {
        if (handler == null) {
            Logger.i(TAG, "pendingProcessThumbnailHandler is null");
            return;
        }

        // Takes two hops: this message calls the task's finish, which posts the unbind.
        handler.sendEmptyMessage(MSG_FINISH_REPORT_USER_EVNET);
    }

    @Override
    public void recommendPortraitType(String action, String type) {

        if (action == null) {
            return;
        }

        // For example, " Extra_Action_LMT_Portrait " passes. Any other action is logged and
        // ignored.
        if (!INTENT_EXTRA_ACTION_PORTRAIT_RECOMMENDED_RESULT.equalsIgnoreCase(action.trim())
                && !INTENT_EXTRA_ACTION_COLLABORATE_RECOMMENDED_RESULT
                .equalsIgnoreCase(action.trim())) {
            Logger.e(TAG,
                    LogFormatter.join("portrait recommend action is invalid", action));
            return;
        }

        // Both null and "" are rejected.
        if (TextUtils.isEmpty(type)) {
            Logger.e(TAG, "portrait recommend type is null");
            return;
        }

        // Results that arrive before a listener is set are logged and lost.
        if (null != recommendResultListener) {
            recommendResultListener.onRecommendResultReceived(type);
        } else {
            Logger.e(TAG, "recommendResultListener is null");
        }

    }

    @Override
    public void reportUserEvent(String userEventName) {

        Logger.d(TAG, "reportUserEvent: " + userEventName);
        // Both light spot/effect support and smart assistant support are required; if either is
        // missing, the event is dropped.
        if (!CameraUtil.isLightSpotOrEffectAvailable(CameraUtil.getBackCameraCharacteristics())
                || !SmartAssistantUtil.isSupportedSmartAssistant(CameraUtil.getBackCameraCharacteristics())) {
            Logger.i(TAG, " light effect and spot are not supported!!");
            return;
        }

        if (TextUtils.isEmpty(userEventName)) {
            Logger.e(TAG, "user event name is null");
            return;
        }

        // For example, if A is still bound when B arrives, B is queued. When A unbinds and
        // completes, B is polled and executed.
        if (null != userEventReportTask) {
            Logger.i(TAG, "last UserEventReportTask has not finished");
            UserEventReportTaskInterface newUserEventReportTask = new NormalUserEventReportTask(
                    userEventName, handler, userEventReportTaskStateCallback);

            // ConcurrentLinkedQueue is unbounded, so offer returns true here.
            if (userEventReportTaskList.offer(newUserEventReportTask)) {
                UiInfoProvider.logDebug("add New UserEventReportTask to userEventReportTaskList",
                        userEventName, TAG);
            }
            return;
        }

        Logger.i(TAG,"reportUserEvent : " + userEventName);

        userEventReportTask = new NormalUserEventReportTask(userEventName, handler,
                userEventReportTaskStateCallback);
        // execute only posts a bind message, so this call returns before any service work is done.
        userEventReportTask.execute();
    }

    @Override
    public void setRecommendResultListener(RecommendResultListener recommendResultListener) {
        this.recommendResultListener = recommendResultListener;
    }


    class PortraitRecommendedHandler extends Handler {

        PortraitRecommendedHandler(Looper looper) {
            super(looper);
        }

        /**
         * Every case first checks that a task is current and does nothing otherwise, for example
         * after the current task was cleared by completion.
         */
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_BIND_SERVICE:
                    if (null != userEventReportTask) {
                        userEventReportTask.bindService(context);
                    }
                    break;
                case MSG_UNBIND_SERVICE:
                    if (null != userEventReportTask) {
                        userEventReportTask.unBindService(context);
                    }
                    break;
                case MSG_REPORT_USER_EVNET:
                    if (null == userEventReportTask) {
                        break;
                    }
                    // The task is finished straight after reporting, which posts the unbind that
                    // eventually completes it.
                    userEventReportTask.report();
                    finishUserEventReportTask();
                    break;
                case MSG_FINISH_REPORT_USER_EVNET:
                    finishUserEventReportTask();
                    break;
                default:
                    Logger.i(TAG, "invalid message!!");
                    break;
            }
        }
    }
}
