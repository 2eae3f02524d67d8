/*
 * Vertical menu item that shows a title, begin, middle and end labels, and a SeekBar for a
 * fractional value within an integer range. The SeekBar progress holds the offset from the range
 * start in hundredths, and progress2Value rounds it to the nearest valueStep. init must run first,
 * since it sets the range, step, start value and listener. While dragging, only currentValue, an
 * offset, is updated. On release the thumb snaps to the stepped value and the listener gets range
 * start plus offset with byTouch true; setCurrentValue reports with byTouch false.
 */
package com.hihonor.camera2.ui.menu.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.LocalizeUtil;

/**
 * SeekBarMenuItem
 */
public class SeekBarMenuItem extends LinearLayout {
    private static final String TAG = SeekBarMenuItem.class.getSimpleName();

    /**
     * Prefixed to the begin label in Arabic locales.
     */
    private static final String REVERSE_MARK = "\u200F";

    /**
     * Progress units per value unit: progress 150 stands for an offset of 1.5.
     */
    private static final int SEEK_BAR_PROGRESS_TO_VALUE = 100;

    private final LayoutInflater inflater;

    private SeekBar seekBar;

    private TextView tvTitle;

    private TextView tvValueBeginText;

    private TextView tvValueMiddleText;

    private TextView tvValueEndText;

    /**
     * Range start; both the progress and currentValue are offsets from it.
     */
    private int valueBegin;

    /**
     * Stepped offset from valueBegin, not the absolute value.
     */
    private float currentValue;

    private float valueStep;

    private OnValueChangeListener listener;

    private LinearLayout layoutMenuItem;

    private ViewGroup seekBarLayout;

    /**
     * Construct method
     *
     * @param context context
     */
    public SeekBarMenuItem(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        setOrientation(LinearLayout.VERTICAL);
        initViews();
    }

    private String getSeekBarContentDescription(float value) {
        return new StringBuilder(16)
            .append(tvTitle.getText())
            .append(" ")
            .append(getContext().getString(R.string.accessibility_level))
            .append(" ")
            .append((int) value)
            .toString();
    }

    private void initViews() {
        // inflate with a non-null root attaches the layout to this item and returns the root, so
        // layoutMenuItem is this item itself.
        View view = this.inflater.inflate(R.layout.menu_item_seekbar, this);
        if (view instanceof LinearLayout) {
            layoutMenuItem = (LinearLayout) view;
        }
        this.tvTitle = layoutMenuItem.findViewById(R.id.menu_seekbar_item_title);
        this.tvValueBeginText = layoutMenuItem.findViewById(R.id.menu_seekbar_item_value_begin);
        this.tvValueMiddleText = layoutMenuItem.findViewById(R.id.menu_seekbar_item_value_middle);
        this.tvValueEndText = layoutMenuItem.findViewById(R.id.menu_seekbar_item_value_end);
        this.seekBar = layoutMenuItem.findViewById(R.id.menu_seekbar_item_seekbar);
        seekBarLayout = layoutMenuItem.findViewById(R.id.menu_seekbar_layout);

        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(@NonNull View view, @NonNull MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    Logger.d(TAG, "seekBar ACTION_DOWN");
                    seekBar.requestFocus();
                    // Stops the parent from taking over the drag; released again on ACTION_UP.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    Logger.d(TAG, "seekBar ACTION_UP");
                    seekBar.clearFocus();
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    Logger.d(TAG, "event action masked is " + event.getActionMasked());
                }
                // Returning false lets the SeekBar still handle the event.
                return false;
            }
        });
    }

    private float progress2Value(int progress) {
        // Rounds to the nearest step for non-negative progress. Step 0.5 and progress 130 give 1.3
        // / 0.5 + 0.5 = 3.1, which truncates to 3, so the offset is 1.5.
        return valueStep * (int) (progress / (float) SEEK_BAR_PROGRESS_TO_VALUE / valueStep + 0.5f);
    }

    private int value2Progress(float value) {
        // Truncates toward zero; for example 1.5 becomes 150.
        return (int) (value * SEEK_BAR_PROGRESS_TO_VALUE);
    }

    /**
     * init
     *
     * @param title title
     * @param valueRage 0 最小值,1 最大值
     * @param valueStep  valueStep
     * @param value  value
     * @param listener  listener
     */
    public void init(String title, int[] valueRage, float valueStep, float value,
            OnValueChangeListener listener) {
        this.listener = listener;
        tvTitle.setText(title);
        // valueRage needs at least two entries: index 0 is the range start and index 1 the end.
        int valueBegin = valueRage[0];
        String valueBeginStr = LocalizeUtil.getLocalizeNumber(valueBegin);
        if (LocalizeUtil.isArabic()) {
            valueBeginStr = REVERSE_MARK + valueBeginStr;
        }
        tvValueBeginText.setText(valueBeginStr);
        int valueEnd = valueRage[1];
        // The middle label shows the truncated midpoint; for example 0 and 5 give 2.
        tvValueMiddleText.setText(LocalizeUtil.getLocalizeNumber((int)((valueBegin + valueEnd) * 0.5f)));
        tvValueEndText.setText(LocalizeUtil.getLocalizeNumber(valueEnd));
        this.valueStep = valueStep;
        this.valueBegin = valueBegin;
        // A range of -2 to 2 gives max 400; the start value is stored as its offset from the range
        // start.
        seekBar.setMax(value2Progress(valueEnd - valueBegin));
        seekBar.setProgress(value2Progress(value - valueBegin));
        // Snapped to the step grid at once, so currentValue can differ from the passed value.
        currentValue = progress2Value(seekBar.getProgress());
        layoutMenuItem.setContentDescription(title);
        // This first description uses the passed value; later ones use valueBegin + currentValue.
        seekBarLayout.setContentDescription(getSeekBarContentDescription(value));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs for setProgress calls from code, so setCurrentValue refreshes
                // currentValue too.
                currentValue = progress2Value(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.d(TAG, "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(@NonNull SeekBar seekBar) {
                Logger.e(TAG, "onStopTrackingTouch value: " + currentValue
                        + " progress: " + value2Progress(currentValue));
                // Moves the thumb onto the stepped position before reporting; for example progress
                // 130 with step 0.5 snaps to 150.
                seekBar.setProgress(value2Progress(currentValue));
                seekBarLayout.setContentDescription(getSeekBarContentDescription(valueBegin + currentValue));
                if (SeekBarMenuItem.this.listener != null) {
                    SeekBarMenuItem.this.listener.onValueChanged(valueBegin + currentValue, true);
                }
            }
        });
    }

    /**
     * public interface OnValueChangeListener
     */
    public interface OnValueChangeListener {
        /**
         * onValueChanged
         *
         * @param value  value
         * @param byTouch  byTouch
         */
        void onValueChanged(float value, boolean byTouch);
    }

    /**
     * set current value
     *
     * @param value value
     */
    public void setCurrentValue(float value) {
        // Neither snaps the thumb nor updates the content description; the listener gets the value
        // as passed, with byTouch false.
        seekBar.setProgress(value2Progress(value - valueBegin));
        if (listener != null) {
            listener.onValueChanged(value, false);
        }
    }
}
