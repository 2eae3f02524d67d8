package com.hihonor.camera2.uiservice;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.uiservice.renderer.RadioMenuHolder;
import com.hihonor.camera2.uiservice.renderer.RenderRequest;

/** RendererInterface */
public interface RendererInterface {

    /**
     * OnValueChangeListener
     */
    interface OnValueChangeListener {
        /**
         * on Value Changed
         *
         * @param currentValue the value chosen
         * @param shownValue its title as shown
         */
        void onValueChanged(String currentValue, String shownValue);
    }

    /**
     * render
     *
     * @param request request
     * @return RadioMenuHolder
     */
    RadioMenuHolder render(@NonNull RenderRequest request);

    /**
     * setValueAndListener
     *
     * @param renderHolder renderHolder
     * @param value value
     * @param uiElement Ui Element
     * @param onValueChangeListener onValueChangeListener
     * @return boolean
     */
    boolean setValueAndListener(
            @NonNull RadioMenuHolder renderHolder,
            @NonNull String value,
            @NonNull UiElementInterface uiElement,
            @NonNull OnValueChangeListener onValueChangeListener);

    /**
     * setEnabled
     *
     * @param renderHolder renderHolder
     * @param isEnabled isEnabled
     */
    void setEnabled(@NonNull RadioMenuHolder renderHolder, boolean isEnabled);

    /**
     * Update Tip State
     * @param renderHolder param renderHolder
     * @param isInvalid param isInvalid
     */
    default void updateTipState(RadioMenuHolder renderHolder, boolean isInvalid) {
    }
}
