/*
 * Wraps one inflated timer layout. The constructor looks up the time text and the icon once and
 * links the icon to the text. After that, every timer call is passed straight to the text view,
 * except show and hide, which change the visibility of the whole layout.
 */
package com.hihonor.camera2.ui.element;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hihonor.camera.R;
import com.hihonor.camera2.api.uicontroller.RecorderTimerInterface;

/**
 * The recording time over the viewfinder: the recorder timer layout that the main page's stub
 * inflates, its time and recording icon, which the modes start, pause and stop through the UI
 * service while they record or expose.
 */
public class MainRecorderTimer implements RecorderTimerInterface {
    private final View timerLayout;

    private final RecordTimerTextView timerView;

    public MainRecorderTimer(View timerLayout) {
        this.timerLayout = timerLayout;
        timerView = timerLayout.findViewById(R.id.recorder_timer_text);
        // The icon is handed to the text view, so later icon changes such as setRecordIconView go
        // through the text view and not through this class.
        timerView.setRecordIconView((ImageView) timerLayout.findViewById(R.id.recorder_timer_icon));
        // The cast needs the text's parent in the timer layout to be a RelativeLayout; with any
        // other parent, construction fails with a ClassCastException.
        timerView.setLayoutParams((RelativeLayout.LayoutParams) timerView.getLayoutParams());
    }

    @Override
    public void adjust() {
        timerView.adjust();
    }

    @Override
    public void clear() {
        timerView.clear();
    }

    @Override
    public long getStartTime() {
        return timerView.getStartTime();
    }

    @Override
    public long getLastResumeTime() {
        return timerView.getLastResumeTime();
    }

    @Override
    public long getLastPauseTime() {
        return timerView.getLastPauseTime();
    }

    @Override
    public boolean isCounting() {
        return timerView.isCounting();
    }

    @Override
    public boolean isStart() {
        return timerView.isStart();
    }

    @Override
    public void setMaxDuration(int maxDuration) {
        timerView.setMaxRecorderDuration(maxDuration);
    }

    @Override
    public void setInterval(int interval) {
        timerView.setInterval(interval);
    }

    /**
     * The recording icon's visibility (a long exposure shows the time without it).
     */
    @Override
    public void setRecordIconView(int visibility) {
        // The value is a View visibility constant such as View.VISIBLE or View.GONE, and it is
        // passed on unchanged.
        timerView.setIconViewVisible(visibility);
    }

    @Override
    public void start() {
        timerView.start();
    }

    @Override
    public void pause() {
        timerView.pause();
    }

    @Override
    public void resume() {
        timerView.resume();
    }

    @Override
    public void saveRecordInfo() {
        timerView.saveRecordInfo();
    }

    @Override
    public void resumeRecordInfo() {
        timerView.resumeRecordInfo();
    }

    @Override
    public void stop() {
        timerView.stop();
    }

    @Override
    public void show() {
        timerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // GONE, not INVISIBLE, so the hidden layout takes no room in its parent.
        timerLayout.setVisibility(View.GONE);
    }
}
