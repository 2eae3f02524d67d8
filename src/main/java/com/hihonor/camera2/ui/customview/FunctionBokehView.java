/*
 * Drives a seek bar of text aperture values next to an on/off aperture icon. initBokehView removes
 * the symbols from the value labels, picks a starting value (the default, or the middle entry when
 * there is no default), marks the key-line dots and then shows the current value. An empty current
 * value means nothing has been chosen, and the bar then shows the starting value. When the state
 * turns on with neither a stored nor a dragged value, changeSeekBarValue applies the default and
 * passes it to the listener.
 */
package com.hihonor.camera2.ui.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.hihonor.camera.R;
import com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar;
import com.hihonor.camera2.utils.CustomApertureUtil;
import com.hihonor.camera2.utils.StringUtil;

import java.util.List;

public class FunctionBokehView extends FunctionOptionView {
    private String currentBokehValue;
    private String defaultBokehValue;
    private String startMoveBokehValue;

    public FunctionBokehView(Context context, FunctionOptionView.OptionViewEventListener eventListener) {
        super(context, eventListener);
    }

    public void initBokehView(boolean currentState, String currentValue, String defaultValue, List<String> values) {
        this.defaultBokehValue = defaultValue;
        // The bar shows the stripped labels, but the dot indices below come from the original
        // list, so both lists must keep the same order and length.
        List<String> newValues = CustomApertureUtil.getApertureValueWithoutSymbol(values);
        // With no default, the starting point is the middle entry of the stripped list.
        this.startMoveBokehValue = TextUtils.isEmpty(defaultValue) ? getStartMoveBokehValue(newValues)
                : defaultValue;
        this.rulerSeekBar.setSeekBarType(RulerSeekBar.SeekBarType.EFFECT_COMPANION_BOKEH_APERTURE_BAR);
        this.rulerSeekBar.setCustomDotIndexArray(CustomApertureUtil.getApertureKeyLineIndex(values,
                getContext()));
        this.rulerSeekBar.setStringValues(newValues);
        this.rulerSeekBar.setDefaultValue(defaultValue);
        updateBokehView(currentState, currentValue);
    }

    public void updateBokehView(boolean currentState, String currentValue) {
        this.currentBokehValue = currentValue;
        // Resetting to an empty string makes changeSeekBarValue act as if nothing has been dragged
        // since this update.
        this.stringSeekBarValue = "";
        this.isStateOn = currentState;
        this.leftImageView.setImageDrawable(getLeftImageDrawable());
        this.rulerSeekBar.setTickVisible(currentState, false);
        if (StringUtil.isEmptyString(currentValue)) {
            this.rulerSeekBar.setValueByText(this.startMoveBokehValue);
        } else {
            this.rulerSeekBar.setValueByText(currentValue);
        }
    }

    // Middle entry of the list
    private String getStartMoveBokehValue(List<String> values) {
        int size = values.size();
        // Adding 0.5 rounds size/2 to the nearest whole number before subtracting 1. Size 5 gives
        // index 2, size 4 gives 1, and size 1 gives 0. An index outside the list falls back to the
        // first entry.
        int centerIndex = ((int) ((size * 0.5f) + 0.5f)) - 1;
        if (centerIndex >= 0 && centerIndex < values.size()) {
            return String.valueOf(values.get(centerIndex));
        }
        return values.get(0);
    }

    @Override // com.hihonor.camera2.ui.customview.FunctionOptionView
    protected void changeSeekBarValue() {
        // The default is applied only when the stored value and the dragged value are both empty.
        if (StringUtil.isEmptyString(this.currentBokehValue) && StringUtil.isEmptyString(this.stringSeekBarValue)) {
            this.rulerSeekBar.setValueByText(this.defaultBokehValue);
            FunctionOptionView.OptionViewEventListener optionViewEventListener = this.eventListener;
            if (optionViewEventListener != null) {
                optionViewEventListener.updateSeekBarValue(this.defaultBokehValue);
            }
        }
    }

    @Override // com.hihonor.camera2.ui.customview.FunctionOptionView
    protected int getLeftImageLayoutVisibility() {
        // 0 is View.VISIBLE, so the aperture icon is shown.
        return 0;
    }

    @Override // com.hihonor.camera2.ui.customview.FunctionOptionView
    protected Drawable getLeftImageDrawable() {
        return ContextCompat.getDrawable(getContext(), this.isStateOn ? R.drawable.ic_bokeh_aperture_on : R.drawable.ic_bokeh_aperture_off);
    }
}
