/*
 * Builds a view that holds one titled ruler seek bar for a single beauty type, picked by index
 * from a provider that supplies that type's maximum value and title. setupSeekBar must run before
 * setValue or onLayoutChanged do anything, since both skip their work while the seekBar field is
 * still null. When the ruler moves, the bar passes the whole-number value and its index to the
 * value listener and, in screen-read mode, announces the title with the value.
 */
package com.hihonor.camera2.function.beauty;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.BeautyTypeProvider;
import com.hihonor.camera.R;
import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.api.uiservice.LayoutInfo;
import com.hihonor.camera2.api.uiservice.UiConfigInterface;
import com.hihonor.camera2.uiservice.renderer.view.RulerSeekBar;
import com.hihonor.camera2.utils.AppUtil;
import com.hihonor.camera2.utils.StringUtil;

import com.hihonor.camera2.ui.container.modeswitch.view.switcher.FontProvider;
import accessibility.AccessibilityDelegateHelper;

import java.math.BigDecimal;

/**
 * Scrollbar View.
 *
 */
public final class PortraitRangeValueScrollBar extends LinearLayout
        implements UiConfigInterface.ItemViewLayoutChangedListener {
    private static final String logTag = PortraitRangeValueScrollBar.class.getSimpleName();

    private BeautyTypeProvider provider;

    int index;

    private RulerSeekBar seekBar;

    OnValueChangedListener valueListener;

    private OnSlideListener slideListener;

    /**
     * ScrollBar Construction Function.
     *
     * @param context       context
     * @param titleId       provider of the beauty type titles and ranges
     * @param index         index of the beauty type
     * @param onValueChange valueListener
     * @param onSlideExit   slideListener
     */
    public PortraitRangeValueScrollBar(
            Context context,
            BeautyTypeProvider titleId,
            int index,
            OnValueChangedListener onValueChange,
            OnSlideListener onSlideExit) {
        super(context);
        this.index = index;
        this.provider = titleId;
        this.valueListener = onValueChange;
        this.slideListener = onSlideExit;
    }

    /**
     * Set beauty Seek bar.
     *
     * @param typeStr Beauty typeStr
     */
    public final void setupSeekBar(final String typeStr) {
        // A maximum of zero leaves this view empty and seekBar null, so later setValue and layout
        // calls do nothing.
        int maxValue = provider.getMaxValue(index);
        if (maxValue == 0) {
            return;
        }
        ViewGroup layout = (ViewGroup) View.inflate(
                getContext(), R.layout.lyt_ruler_seek_title_bar, null);
        // The inflated title bar fills this view in both directions.
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView title = (TextView) layout.findViewById(R.id.tv_seek_bar_title);
        title.setTypeface(FontProvider.getTypeface());
        title.setText(typeStr);
        new AccessibilityDelegateHelper(getContext(), layout);
        RulerSeekBar rulerSeekBar = (RulerSeekBar) layout.findViewById(R.id.ruler_seek_bar);
        rulerSeekBar.setTitle(typeStr);
        rulerSeekBar.setValueFormat(null);
        rulerSeekBar.setSeekBarType(RulerSeekBar.SeekBarType.EFFECT_BEAUTY_PORTRAIT_BAR);
        rulerSeekBar.setIconDrawables(null, null);
        // The range runs from 0 to maxValue in steps of 1, so a maximum of 100 gives 101
        // positions, starting at 0.
        rulerSeekBar.setDecimalRange(new BigDecimal(0), new BigDecimal(maxValue), new BigDecimal(1));
        rulerSeekBar.setValueByDecimal(new BigDecimal(0));
        // Only the BigDecimal overload does any work; the String overload is left empty.
        rulerSeekBar.setOnRulerChangedListener(new RulerSeekBar.OnRulerChangedListener() {
            @Override
            public void onValueChanged(String value) {
            }

            @Override
            public void onValueChanged(BigDecimal value) {
                // The value is a whole number of the beauty level, told with this bar's index.
                if (valueListener != null && value != null) {
                    // intValue truncates any fraction, but with a step of 1 the values are whole
                    // numbers, so 37 becomes onValueChanged(index, 37).
                    valueListener.onValueChanged(index, value.intValue());
                }
                // The announcement runs even when no value listener is set, because announceValue
                // does its own null check on the value.
                announceValue(PortraitRangeValueScrollBar.this, value);
            }
        });
        this.seekBar = rulerSeekBar;

        // Clearing the children first means a repeated setupSeekBar call replaces the earlier bar
        // instead of stacking a second one.
        removeAllViews();
        addView(layout);
    }

    /**
     * Set Beauty value.
     *
     * @param value Beauty value
     */
    public final void setValue(int value) {
        if (seekBar != null) { // Avoid Null Pointer
            seekBar.setValueByDecimal(new BigDecimal(value));
        }
    }

    @Override
    public final void onLayoutChanged(LayoutInfo info) {
        if (info == null) {
            return;
        }
        if (seekBar != null) {
            seekBar.onLayoutChanged(info);
        }
    }

    /**
     * Reads the title from the provider on every call and joins it to the value with no separator,
     * so title T and value 5 give "T5". An empty title only logs.
     */
    static void announceValue(PortraitRangeValueScrollBar bar, BigDecimal value) {
        if (AppUtil.isInScreenReadMode() && value != null) {
            String typeStr = bar.provider.getTitle(bar.index);
            if (!StringUtil.isEmptyString(typeStr)) {
                bar.seekBar.announceForAccessibility(typeStr + value);
            } else {
                Logger.d(logTag, "pass");
            }
        }
    }

    /**
     * Receives the bar's index along with the new whole-number value.
     */
    public interface OnValueChangedListener {

        void onValueChanged(int index, int value);
    }

    public interface OnSlideListener {

        void exitSlide();
    }
}
