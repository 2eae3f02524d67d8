package com.hihonor.camera2.uiservice.renderer;

import com.hihonor.camera2.api.plugin.function.UiElementInterface;
import com.hihonor.camera2.ui.render.OnItemValueChangedListener;

import java.util.List;
import java.util.Map;

/**
 * Keeps a list menu's rows in step with a value picked elsewhere (a popup or a bar showing the
 * same feature): the row holding the value, or showing it as its title, becomes the checked one,
 * so the dialog opens on it.
 */
final class ItemValueChangedListener implements OnItemValueChangedListener<UiMarkSwapData> {
    private final RadioListRenderer renderer;

    private final RadioMenuHolder holder;

    private final UiElementInterface uiElement;

    ItemValueChangedListener(RadioListRenderer renderer, RadioMenuHolder holder, UiElementInterface uiElement) {
        this.renderer = renderer;
        this.holder = holder;
        this.uiElement = uiElement;
    }

    @Override
    public void onItemValueChanged(UiMarkSwapData data) {
        if (data == null || data.value == null || uiElement == null) {
            return;
        }
        Object rows = renderer.dataMap.get(holder.getFeatureId());
        if (!(rows instanceof List)) {
            return;
        }
        for (Object row : (List<?>) rows) {
            if (row instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> item = (Map<String, Object>) row;
                boolean isPicked = data.value.equals(item.get("value"))
                        || data.value.equals(item.get("previous_title")) || data.value.equals(item.get("title"));
                item.put("radio", isPicked);
            }
        }
    }
}
