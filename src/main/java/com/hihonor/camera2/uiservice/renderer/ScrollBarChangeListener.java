package com.hihonor.camera2.uiservice.renderer;

import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.RangeValueScrollBar;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarToggle;
import com.hihonor.camera2.uiservice.RendererInterface;
import com.hihonor.camera2.utils.MathUtil;

/**
 * Follows a range bar for its renderer: a bar moved by the user gives the feature its new value
 * (the position translated, told only when it changed), and every value shows on the bar's toggle; the bar read
 * out names the menu and the shown value; the bar shown or hidden is told to the toggle.
 */
final class ScrollBarChangeListener implements OnScrollBarChangedListener {
    private final RangeValueScrollBarRenderer.WidgetValueAdapter translator;

    private final RendererInterface.OnValueChangeListener listener;

    private final RangeValueScrollBar scrollBar;

    private final String menuStringName;

    private final ShownValueFormatter shownValueTranslator;

    private final ScrollBarToggle toggle;

    private String lastValue;

    ScrollBarChangeListener(RangeValueScrollBarRenderer.WidgetValueAdapter translator,
            RendererInterface.OnValueChangeListener listener, RangeValueScrollBar scrollBar,
            String menuStringName, ShownValueFormatter shownValueTranslator, ScrollBarToggle toggle) {
        this.translator = translator;
        this.listener = listener;
        this.scrollBar = scrollBar;
        this.menuStringName = menuStringName;
        this.shownValueTranslator = shownValueTranslator;
        this.toggle = toggle;
    }

    @Override
    public void onScrollBarValueChanged(String value, boolean isUserOptionClick) {
        if (value == null) {
            return;
        }
        float widgetValue = MathUtil.toBasicFloat(value);
        float functionValue = translator == null ? widgetValue : translator.getFunctionValueByWidgetValue(widgetValue);
        String newValue = ShownValueFormatter.format(functionValue);
        String shownValue = shownValueTranslator.getShowValue(widgetValue);
        if (scrollBar != null) {
            scrollBar.setContentDescription(menuStringName == null ? shownValue : menuStringName + " " + shownValue);
        }
        if (toggle != null) {
            toggle.onScrollBarValueChanged(newValue, isUserOptionClick);
        }
        String oldValue = lastValue;
        lastValue = newValue;
        // A value set from the feature is only followed; the user's move is told to it.
        if (isUserOptionClick && !newValue.equals(oldValue) && listener != null) {
            listener.onValueChanged(newValue, shownValue);
        }
    }

    @Override
    public void onScrollBarShown(boolean isAnim) {
        if (toggle != null) {
            toggle.onScrollBarShown(isAnim);
        }
    }

    @Override
    public void onScrollBarHidden(boolean isAnim) {
        if (toggle != null) {
            toggle.onScrollBarHidden(isAnim);
        }
    }
}
