package com.hihonor.camera2.api.external.controller;

import android.os.Handler;

/**
 * Concrete report task that adds nothing to the base class; the manager creates one per reported
 * event name.
 */
public class NormalUserEventReportTask extends AbstractUserEventReportTask {

    public NormalUserEventReportTask(String eventName, Handler handler,
            UserEventReportTaskStateCallback callback) {

        super(eventName, handler, callback);
    }

}
