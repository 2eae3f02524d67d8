package com.hihonor.camera2.uiservice.util;

import android.view.View;

import com.hihonor.camera2.api.plugin.function.UiElementInterface;

import java.util.List;

/**
 * {@link View.OnClickListener} that changes value.
 * <p>Cycles through available values, looping back to the first after the last is reached</p>
 */
public final class CycleSwitchOnClickListener implements View.OnClickListener {
    /**
     * Must not be null, because both click paths call it without a check.
     */
    private final OnValueChangedListener listener;
    private final List<UiElementInterface> elements;
    private UiElementInterface currentElement;

    /**
     * Constructor
     *
     * @param elements       List of {@link UiElementInterface} to cycle through
     * @param currentElement The currently selected value
     * @param listener       Callback to be notified when the new value is selected
     */
    public CycleSwitchOnClickListener(
            List<UiElementInterface> elements,
            UiElementInterface currentElement,
            OnValueChangedListener listener) {
        this.elements = elements;
        this.currentElement = currentElement;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        advance();
        // A plain click reports false as the third argument. onClickAnimated reports true.
        listener.onValueChanged(view, currentElement, false);
    }

    /**
     * Moves to the next element and wraps from the last to the first. With 3 elements, index 2
     * becomes 3 and then 0. If currentElement is not in the list, indexOf gives -1, so the first
     * element is picked. An empty list throws on get(0).
     */
    private void advance() {
        int ordinal = elements.indexOf(currentElement);
        ordinal++;
        if (ordinal >= elements.size()) {
            ordinal = 0;
        }
        currentElement = elements.get(ordinal);
    }

    public final void onClickAnimated(View view) {
        advance();
        listener.onValueChanged(view, currentElement, true);
    }

    public interface OnValueChangedListener {
        /**
         * Called when a new value has been selected
         *
         * @param view           The {@link View} clicked
         * @param currentElement An {@link UiElementInterface} instance denoting the newly selected
         *                       value
         */
        void onValueChanged(View view, UiElementInterface currentElement, boolean isUndo);
    }
}
