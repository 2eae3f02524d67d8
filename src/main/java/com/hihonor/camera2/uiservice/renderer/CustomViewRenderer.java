package com.hihonor.camera2.uiservice.renderer;

import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.camera2.api.plugin.function.CustomElementInterface;
import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.ui.menu.item.scrollbar.OnScrollBarChangedListener;
import com.hihonor.camera2.ui.menu.item.scrollbar.ScrollBarInterface;
import com.hihonor.camera2.uiservice.RendererInterface;

/**
 * Renders a custom element with the views it brings: its view is the toggle placed in the container (with the
 * element's view id), its child view the bar that the toggle opens; a value the user picks on the bar is set as the
 * feature's value. An element without a view has no control.
 */
public final class CustomViewRenderer implements RendererInterface {
    @Override
    public RadioMenuHolder render(@NonNull RenderRequest request) {
        CustomElementInterface element = (CustomElementInterface) request.getUiElement();
        if (element.getView() == null) {
            return null;
        }
        if (element.getViewId() != 0) {
            element.getView().setId(element.getViewId());
        }
        RadioMenuHolder holder = new RadioMenuHolder();
        holder.setToggleView(element.getView());
        holder.setContentView(element.getChildView());
        return holder;
    }

    @Override
    public void setEnabled(@NonNull RadioMenuHolder holder, boolean isEnabled) {
        holder.getToggleView().setEnabled(isEnabled);
    }

    @Override
    public boolean setValueAndListener(@NonNull RadioMenuHolder holder, @NonNull String value,
            @NonNull UiElementInterface uiElement, @NonNull OnValueChangeListener listener) {
        View bar = holder.getContentView();
        if (!(bar instanceof ScrollBarInterface)) {
            return false;
        }
        ((ScrollBarInterface) bar).setOnScrollBarChangeListener(new OnScrollBarChangedListener() {
            @Override
            public void onScrollBarHidden(boolean isAnim) {
            }

            @Override
            public void onScrollBarShown(boolean isAnim) {
            }

            @Override
            public void onScrollBarValueChanged(String chosen, boolean isUserOptionClick) {
                if (isUserOptionClick) {
                    listener.onValueChanged(chosen, chosen);
                }
            }
        });
        return true;
    }
}
