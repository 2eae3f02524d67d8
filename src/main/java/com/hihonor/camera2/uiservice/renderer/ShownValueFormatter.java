package com.hihonor.camera2.uiservice.renderer;

import com.hihonor.camera2.ui.menu.item.scrollbar.RangeValueScrollBar;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The text a range bar shows for a position: the feature's value there, without trailing zeros
 * (position 2.50 of a step bar shows "2.5"); the position itself where no adapter translates it.
 */
final class ShownValueFormatter implements RangeValueScrollBar.ShownValueTranslator {
    private static final int SHOWN_DECIMALS = 2;

    private final RangeValueScrollBarRenderer.WidgetValueAdapter translator;

    ShownValueFormatter(RangeValueScrollBarRenderer.WidgetValueAdapter translator) {
        this.translator = translator;
    }

    @Override
    public String getShowValue(float widgetValue) {
        float value = translator == null ? widgetValue : translator.getFunctionValueByWidgetValue(widgetValue);
        return format(value);
    }

    static String format(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return String.valueOf(value);
        }
        BigDecimal decimal = new BigDecimal(Float.toString(value)).setScale(SHOWN_DECIMALS, RoundingMode.HALF_UP);
        return decimal.stripTrailingZeros().toPlainString();
    }
}
