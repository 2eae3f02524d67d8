package com.hihonor.camera.controller;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.Gravity;
import android.widget.Chronometer;
import android.widget.FrameLayout;

/**
 * What the rear display shows while it works with the main one: the recording timer, turned with
 * the phone, which stops at the longest recording allowed.
 */
public class CollaborationPresentation extends Presentation {
    private static final float TIMER_TEXT_SIZE = 32f;

    private static final int MILLIS_PER_SECOND = 1000;

    private Chronometer timer;

    private int orientation;

    private int maxRecorderDuration;

    public CollaborationPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        timer = new Chronometer(getContext());
        timer.setTextColor(Color.WHITE);
        timer.setTextSize(TIMER_TEXT_SIZE);
        timer.setRotation(-orientation);
        timer.setOnChronometerTickListener(chronometer -> {
            long elapsed = SystemClock.elapsedRealtime() - chronometer.getBase();
            if (maxRecorderDuration > 0 && elapsed >= (long) maxRecorderDuration * MILLIS_PER_SECOND) {
                chronometer.stop();
            }
        });
        root.addView(timer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
    }

    @Override
    protected void onStop() {
        timer.stop();
        super.onStop();
    }

    /**
     * Turn the timer against the phone's orientation, so it stays upright.
     *
     * @param orientation the orientation in degrees
     */
    public void updateTimerRotation(int orientation) {
        this.orientation = orientation;
        if (timer != null) {
            timer.setRotation(-orientation);
        }
    }

    /**
     * The longest recording, in seconds; 0 for none.
     *
     * @param limit the limit
     */
    public void setMaxRecorderDuration(int limit) {
        maxRecorderDuration = limit;
    }
}
