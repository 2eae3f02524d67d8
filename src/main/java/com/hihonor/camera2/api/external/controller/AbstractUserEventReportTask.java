/*
 * Base class for one user event report task, driven by messages on a handler that the manager
 * owns. execute posts a bind message, and the handler then calls bindService on the manager's
 * current task. When the service connects, the task posts a report message, and after report runs
 * the manager finishes the task. finish posts an unbind message, and unBindService tells the state
 * callback the task is complete. The state callback lets the manager clear its current task and
 * start the next queued one.
 */
package com.hihonor.camera2.api.external.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.CameraUtil;
import com.hihonor.camera2.utils.CustomConfigurationUtil;
import com.hihonor.decision.DecisionUtil;

import java.util.Map;

public abstract class AbstractUserEventReportTask implements UserEventReportTaskInterface {
    private static final String TAG = AbstractUserEventReportTask.class.getSimpleName();

    /**
     * Shared handler from the manager. Its messages carry only a code, so the handler acts on
     * whichever task is current when it handles them, not on the task that posted them.
     */
    private Handler handler;

    private String eventName = null;

    private Map<String, Object> extraMap = null;

    private String dataId = null;

    private long timeout = 0;

    private DecisionUtil.ServiceCallback callback = null;

    /**
     * Notified on completion (from unBindService) or abort (from cancel), so the owner can move on
     * to the next task.
     */
    private UserEventReportTaskStateCallback userEventReportTaskStateCallback;

    /**
     * When the service connects, a report message is posted rather than reporting directly, so
     * report runs on the handler's thread. Removing pending report messages first leaves at most
     * one queued.
     */
    private DecisionUtil.ServiceCallback serviceCallback = new DecisionUtil.ServiceCallback() {
        @Override
        public void onServiceConnected() {

            Logger.i(TAG, "onServiceConnected,send message to report user event");

            handler.removeMessages(HnRecommendedClientManager.MSG_REPORT_USER_EVNET);
            handler.sendMessage(Message.obtain(handler, HnRecommendedClientManager.MSG_REPORT_USER_EVNET));

        }

        @Override
        public void onServiceDisConnected() {
            Logger.i(TAG, "onServiceDisConnected");
        }

    };

    public AbstractUserEventReportTask(String eventName, Handler handler,
            UserEventReportTaskStateCallback userEventReportTaskStateCallback) {
        this.eventName = eventName;
        this.handler = handler;
        this.extraMap = null;
        this.dataId = null;
        this.timeout = 0;
        this.callback = null;
        this.userEventReportTaskStateCallback = userEventReportTaskStateCallback;
    }

    @Override
    public void bindService(Context context) {

        Logger.i(TAG, "bindService");

        if (context == null) {
            Logger.i(TAG, "context is null");
            return;
        }

        // Binding goes ahead only if the back camera supports light spot or light effect, or the
        // product is a fold display. Otherwise it returns without binding or calling back.
        if (!CameraUtil.isLightSpotOrEffectAvailable(CameraUtil.getBackCameraCharacteristics())
                && !CustomConfigurationUtil.isFoldDispProduct()) {
            Logger.i(TAG, "lightSport and lightEffect are not supported!!");
            return;
        }

        // The connection callback is passed to DecisionUtil.h before DecisionUtil.f runs with the
        // application context.
        DecisionUtil.h(serviceCallback);
        DecisionUtil.f(context.getApplicationContext());
    }

    /**
     * Reports an abort without unbinding, which makes the manager drop this task and run the next
     * queued one.
     */
    @Override
    public void cancel() {
        Logger.i(TAG, "cancel UserEventReportTask");

        if (null != userEventReportTaskStateCallback) {
            userEventReportTaskStateCallback.onUserEventReportTaskAborted();
        }
    }

    /**
     * Only posts the bind message; binding itself happens later on the handler thread.
     */
    @Override
    public void execute() {
        Logger.i(TAG, "send message to bind service, event name:" + eventName);

        handler.removeMessages(HnRecommendedClientManager.MSG_BIND_SERVICE);
        handler.sendMessage(Message.obtain(handler, HnRecommendedClientManager.MSG_BIND_SERVICE));
    }

    /**
     * Posts the unbind message, whose handling calls unBindService and then signals completion.
     */
    @Override
    public void finish() {
        Logger.i(TAG, "send message to unbind service");

        handler.removeMessages(HnRecommendedClientManager.MSG_UNBIND_SERVICE);
        handler.sendMessage(Message.obtain(handler, HnRecommendedClientManager.MSG_UNBIND_SERVICE));
    }

    /**
     * Runs on the handler thread after the service connected. The manager calls finish right after
     * it.
     */
    @Override
    public void report() {
        Logger.i(TAG, "report user event :" + eventName);
        DecisionUtil.g(eventName);

    }

    /**
     * DecisionUtil.h gets null before DecisionUtil.i runs, and only then is completion signalled.
     * That signal can start the next task's execute on this same thread.
     */
    @Override
    public void unBindService(@NonNull Context context) {
        Logger.i(TAG, "unBindService");

        DecisionUtil.h(null);
        DecisionUtil.i(context.getApplicationContext());

        if (null != userEventReportTaskStateCallback) {
            userEventReportTaskStateCallback.onUserEventReportTaskComplete();
        }
    }

    public interface UserEventReportTaskStateCallback {
        public void onUserEventReportTaskComplete();

        public void onUserEventReportTaskAborted();
    }
}
