package com.hihonor.camera2.api.external.controller;

import android.content.Context;

/**
 * Steps of one user event report: execute, bind, report, finish and unbind, or cancel to abort.
 */
public interface UserEventReportTaskInterface {

    void bindService(Context context);

    void cancel();

    void execute();

    void finish();

    void report();

    void unBindService(Context context);

}
