/*
 * Turns a ui element into an image button held in a RadioMenuHolder. render builds the button from
 * the element's own icon, description and view id. setValueAndListener later repaints that button
 * and sets what a tap does. setValueAndListener must come after render, because it reads the
 * toggle view that render stored; setEnabled only changes the enabled state of that same view.
 */
package com.hihonor.camera2.uiservice.renderer;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.FixedUiElementsInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.ui.element.FunctionalImageView;
import com.hihonor.camera2.uiservice.RendererInterface;
import com.hihonor.camera2.uiservice.util.CycleSwitchOnClickListener;

import drawables.DrawableLoader;

import java.util.List;

/**
 * Renders an element of one value as an image button with the element's icon and description; a tap
 * sets the element's value. An element of values is a toggle: it shows its value's icon and description,
 * and a tap sets the next value.
 */
public final class ImageButtonRenderer implements RendererInterface {
    private final Context context;

    ImageButtonRenderer(Context context) {
        this.context = context;
    }

    @Override
    public RadioMenuHolder render(@NonNull RenderRequest request) {
        UiElementInterface uiElement = request.getUiElement();
        FunctionalImageView button = new FunctionalImageView(context);
        button.setImageDrawable(DrawableLoader.getDrawable(context, uiElement.getIconId(), uiElement.getIconDrawable()));
        button.setContentDescription(uiElement.getDescriptionString(context));
        // Zero counts as no id, and the button then keeps the id it was created with.
        if (uiElement.getViewId() != 0) {
            button.setId(uiElement.getViewId());
        }
        RadioMenuHolder holder = new RadioMenuHolder();
        holder.setToggleView(button);
        return holder;
    }

    @Override
    public void setEnabled(@NonNull RadioMenuHolder holder, boolean isEnabled) {
        holder.getToggleView().setEnabled(isEnabled);
    }

    @Override
    public boolean setValueAndListener(@NonNull RadioMenuHolder holder, @NonNull String value,
            @NonNull UiElementInterface uiElement, @NonNull OnValueChangeListener listener) {
        // An element with child values becomes a cycling toggle; any other element gets a click
        // that always reports its own value.
        if (uiElement instanceof FixedUiElementsInterface) {
            List<UiElementInterface> values = ((FixedUiElementsInterface) uiElement).getChildElements();
            // The child whose value equals the current value gives the icon and text. When none
            // matches, for example value "2" among children "0" and "1", the parent element itself
            // is shown.
            UiElementInterface current = values.stream().filter(element -> value.equals(element.getValue()))
                    .findFirst().orElse(uiElement);
            // This cast holds only for a holder whose toggle render made, which is always a
            // FunctionalImageView.
            FunctionalImageView button = (FunctionalImageView) holder.getToggleView();
            button.setImageDrawable(
                    DrawableLoader.getDrawable(context, current.getIconId(), current.getIconDrawable()));
            button.setContentDescription(current.getDescriptionString(context));
            // The cycle listener starts from the current child and passes each chosen child back,
            // which reports that child's value and its title, not its description.
            button.setCycleSwitchListener(new CycleSwitchOnClickListener(values, current, (view, chosen, isUndo) ->
                    listener.onValueChanged(chosen.getValue(), chosen.getTitleString(context))));
            // The listener is read back from the button so the click handler is the same object
            // the button keeps.
            button.setOnClickListener(button.getCycleSwitchListener());
            return true;
        }
        holder.getToggleView().setOnClickListener(
                view -> listener.onValueChanged(uiElement.getValue(), uiElement.getTitleString(context)));
        return true;
    }
}
