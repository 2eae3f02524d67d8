/*
 * Maps a seek bar's integer progress onto a float value range defined by a minimum, maximum and
 * step, and reports value changes to an optional listener as strings. Touch events record whether
 * the gesture is a drag or a release, and the seek bar listener compares progress against where
 * the touch started. Large jumps after a release trigger a stepwise scroll that a main-thread
 * handler drives one step per message. setValueTo is the single place that clamps the value and
 * converts it back to progress.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera2.ui.element.XaxisSeekBar;

/**
 * Seek bar that maps its progress onto a stepped value range.
 */
public class ProSeekBar extends XaxisSeekBar implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    /**
     * Message code that makes the handler run one smoothScroll step.
     */
    private static final int MESSAGE_SMOOTH_MOVE = 1;

    /**
     * Minimum progress distance from the touch-start progress before a released change is treated
     * as a jump. For example, a start of 2 and a new progress of 6 differ by 4 and qualify, while
     * 4 differs by 2 and does not.
     */
    private static final int CHANGE_PROGRESS = 3;

    private int startTouchProgress;

    private int smoothScrollToProgress;

    public ProSeekBar(Context context) {
        super(context);
        setOnTouchListener(this);
        setOnSeekBarChangeListener(this);
    }

    /**
     * Handler on the main looper, so every smoothScroll step runs on the UI thread, one step per
     * delivered message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_SMOOTH_MOVE) {
                smoothScroll();
            }
        }
    };

    public ProSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        setOnSeekBarChangeListener(this);
    }

    private void cancelSmoothScroll() {
        if (mHandler.hasMessages(MESSAGE_SMOOTH_MOVE)) {
            mHandler.removeMessages(MESSAGE_SMOOTH_MOVE);
        }
    }

    // Moves one step towards the target progress and reschedules itself until it is reached.
    private void smoothScroll() {
        int progress = getProgress();
        if (progress == smoothScrollToProgress) {
            return;
        }
        // Moves a single progress unit toward the target. For example, progress 2 and target 5
        // gives +1, so three messages are needed to arrive.
        int changeProgress = progress < smoothScrollToProgress ? 1 : -1;
        setValueByStep(changeProgress);
        // Reposts itself because the setProgress call inside setValueByStep re-enters
        // onProgressChanged, which has already cleared pending messages.
        mHandler.sendEmptyMessageDelayed(MESSAGE_SMOOTH_MOVE, 1);
    }

    private void smoothScrollTo(int progress) {
        smoothScrollToProgress = progress;
        mHandler.sendEmptyMessage(MESSAGE_SMOOTH_MOVE);
    }

    /**
     * Value in range units, kept inside [valueMin, valueMax] by setValueTo and reset from the
     * progress when tracking stops.
     */
    private float valueCurrent;
    private float valueStep;
    private float valueMax;
    private float valueMin;
    private OnChangeListener valueChangeListener;

    /**
     * Sets the step, range and current value, and the progress drawable.
     */
    public void initView(int stepSize, int minValue, int maxValue, int defaultValue) {
        valueStep = stepSize;
        valueMin = minValue;
        valueMax = maxValue;
        // Step, min and max must be assigned before this call, because setValueTo clamps against
        // them and divides by valueStep.
        setValueTo(defaultValue);
        setProgressDrawable(getContext().getDrawable(R.drawable.ic_thumb_switch));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change, including those from smoothScroll, first drops any pending step
        // message.
        cancelSmoothScroll();
        if (fromUser && this.seekAction == SeekAction.CLICK && Math.abs(progress - startTouchProgress) >= CHANGE_PROGRESS) {
            smoothScrollTo(progress);
            if (valueChangeListener != null) {
                // Converts progress back to a value; with min 100 and step 50, progress 3 is
                // reported as "250.0".
                valueChangeListener.onValueChange(String.valueOf(valueMin + progress * valueStep));
            }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar != null) {
            startTouchProgress = seekBar.getProgress();
        }
    }

    @Override
    public void onStopTrackingTouch(@NonNull SeekBar seekBar) {
        // Keeps valueCurrent in step with where the user let go, so relative changes through
        // setValueBy start from there.
        valueCurrent = valueMin + seekBar.getProgress() * valueStep;
    }

    private enum SeekAction {
        CLICK, DRAG
    }

    private SeekAction seekAction;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == this && null != event) {
            int action = event.getAction() & event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A press marks the gesture as a drag, so changes made while the finger is
                    // down are not reported.
                    this.seekAction = SeekAction.DRAG;
                    break;
                case MotionEvent.ACTION_UP:
                    // Release switches to click mode and re-applies the current progress.
                    this.seekAction = SeekAction.CLICK;
                    setProgress(getProgress());
                    break;
                default:
                    break;
            }
        }
        // Returning false lets SeekBar still handle the touch itself, which is what produces the
        // progress callbacks.
        return false;
    }

    public void setOnValueChangeListener(OnChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public void setValueBy(float value) {
        // Relative change that goes through the same clamping as an absolute set.
        setValueTo(valueCurrent + value);
    }

    public void setValueByStep(int step) {
        setValueBy(valueStep * step);
    }

    /**
     * Sets the value, clamped to the range, and updates the progress.
     */
    public void setValueTo(float value) {
        this.valueCurrent = value;
        // Clamps first to the minimum and then to the maximum. With min 100, max 400 and step 50,
        // a value of 500 becomes 400 and progress (400-100)/50 = 6.
        float curVale = valueCurrent < valueMin ? valueMin : valueCurrent;
        valueCurrent = curVale;
        curVale = curVale > valueMax ? valueMax : curVale;
        valueCurrent = curVale;
        // The int cast truncates an off-step value, so 120 in that range gives (20/50) = 0.4,
        // which becomes progress 0.
        setProgress((int) ((curVale - valueMin) / valueStep));
    }

    public interface OnChangeListener {

        /**
         * Method invoked when slider value changed
         */
        void onValueChange(String value);
    }
}
