package com.hihonor.camera2.function.voicecapture;

/**
 * Callbacks for each capture stage, prepare, start, stop, finish and cancel, plus a report
 * carrying record and capture state codes.
 */
public interface CaptureEventListener {
    void onCaptureStart();

    void onCaptureStop();

    void onCapturePrepare();

    void onCaptureFinished();

    void onCaptureCanceled();

    void onFakeDataReport(int recordState, int captureState);
}
