/*
 * Pairs an optional detect view with a timing duration and keeps a down-record flag for that view.
 * The one-argument constructor leaves detectView null. detectView and timingDuration have no
 * setters, so they stay fixed after construction.
 */
package com.hihonor.camera2.api.plugin.configuration;

import android.view.View;

public class TimingDetectConfiguration {
    /**
     * Starts false and changes only through recordDownInDetectView.
     */
    private boolean detectViewDownRecord;

    private View detectView;

    private int timingDuration;

    public TimingDetectConfiguration(int timingDuration) {
        this(null, timingDuration);
    }

    public TimingDetectConfiguration(View detectView, int timingDuration) {
        this.detectView = detectView;
        this.timingDuration = timingDuration;
    }

    public View getDetectView() {
        return this.detectView;
    }

    public boolean getDetectViewDownRecord() {
        return this.detectViewDownRecord;
    }

    public int getTimingDuration() {
        return this.timingDuration;
    }

    public void recordDownInDetectView(boolean detectViewDownRecord) {
        this.detectViewDownRecord = detectViewDownRecord;
    }
}
