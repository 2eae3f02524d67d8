/*
 * Drives a seek bar of whole-number beauty levels between min and max, moving in steps of 1, next
 * to an on/off portrait icon. initBeautyView sets the range, default and starting point and must
 * be called before updateBeautyView, or the starting value stays 0. A current value of -1 means no
 * level has been set, and the bar then shows the middle of the range. When the base view switches
 * the state on, changeSeekBarValue puts the default level back only if no usable level is present,
 * and tells the listener.
 */
package com.hihonor.camera2.ui.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar;

import java.math.BigDecimal;

public class FunctionBeautyView extends FunctionOptionView {
    private final int BEAUTY_SEEKBAR_DELTA = 1;
    /**
     * Holds -1 when no level has been set. Both updateBeautyView and changeSeekBarValue check for
     * this.
     */
    private int currentBeautyValue;
    private int defaultBeautyValue;
    private int startMoveBeautyValue;

    public FunctionBeautyView(Context context, FunctionOptionView.OptionViewEventListener eventListener) {
        super(context, eventListener);
    }

    public void initBeautyView(boolean isOn, int min, int max, int currentBeautyValue, int defaultValue) {
        this.defaultBeautyValue = defaultValue;
        this.startMoveBeautyValue = getStartMoveBeautyValue(min, max);
        this.rulerSeekBar.setSeekBarType(RulerSeekBar.SeekBarType.EFFECT_BEAUTY_PORTRAIT_BAR);
        this.rulerSeekBar.setDecimalRange(new BigDecimal(min), new BigDecimal(max), new BigDecimal(1));
        updateBeautyView(isOn, currentBeautyValue);
    }

    public void updateBeautyView(boolean currentState, int currentValue) {
        this.currentBeautyValue = currentValue;
        // Clearing the dragged value makes changeSeekBarValue decide from currentBeautyValue until
        // the ruler next reports a number.
        this.decimalSeekBarValue = null;
        this.isStateOn = currentState;
        this.leftImageView.setImageDrawable(getLeftImageDrawable());
        this.rulerSeekBar.setTickVisible(currentState, false);
        if (currentValue == -1) {
            this.rulerSeekBar.setValueByDecimal(new BigDecimal(this.startMoveBeautyValue));
        } else {
            this.rulerSeekBar.setValueByDecimal(new BigDecimal(currentValue));
        }
    }

    // Middle of the range, snapped to the seekbar step
    private int getStartMoveBeautyValue(int min, int max) {
        // The cast truncates the half-width. For min 0 and max 10 this gives 5; for min 2 and max
        // 7 the half-width is 2.5, truncated to 2, so the result is 4.
        return (((int) ((0.5f * (max - min)) / 1)) * 1) + min;
    }

    /**
     * Moves the bar to the default level, redraws it, and passes the same value to the listener as
     * text.
     */
    private void updateBeautyValue() {
        this.rulerSeekBar.setValueByDecimal(new BigDecimal(this.defaultBeautyValue));
        this.rulerSeekBar.refreshRenderer();
        FunctionOptionView.OptionViewEventListener optionViewEventListener = this.eventListener;
        if (optionViewEventListener != null) {
            optionViewEventListener.updateSeekBarValue(String.valueOf(this.defaultBeautyValue));
        }
    }

    @Override // com.hihonor.camera2.ui.customview.FunctionOptionView
    protected void changeSeekBarValue() {
        BigDecimal bigDecimal = this.decimalSeekBarValue;
        if (bigDecimal == null) {
            int beautyValue = this.currentBeautyValue;
            if (beautyValue != -1 && beautyValue != 0) {
                return;
            }
        } else if (BigDecimal.ZERO.compareTo(bigDecimal) != 0) {
            Logger.pass();
            return;
        }
        updateBeautyValue();
    }

    @Override // com.hihonor.camera2.ui.customview.FunctionOptionView
    protected int getLeftImageLayoutVisibility() {
        // 0 is View.VISIBLE, so the portrait icon is shown, where the base class would keep it
        // invisible.
        return 0;
    }

    @Override // com.hihonor.camera2.ui.customview.FunctionOptionView
    protected Drawable getLeftImageDrawable() {
        // The icon follows isStateOn, so the state must be set before this is called.
        return ContextCompat.getDrawable(getContext(), this.isStateOn ? R.drawable.camera_icsvg_hncamera_portrait_on : R.drawable.camera_icsvg_hncamera_portrait_off);
    }
}
