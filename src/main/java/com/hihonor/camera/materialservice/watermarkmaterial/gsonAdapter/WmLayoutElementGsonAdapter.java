/*
 * Deserializes a WmLayoutElement tree: an object with an "elements" key becomes a WmLinearLayout,
 * and any other object becomes a plain WmLayoutElement. getElements walks the "elements" array
 * recursively, so nested layouts keep their class at every depth. The children are built first and
 * then passed to setElements on the parsed parent.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.gsonAdapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WmLayoutElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WmLinearLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WmLayoutElementGsonAdapter implements JsonDeserializer<WmLayoutElement> {
    /**
     * Plain Gson with no adapters, so its fromJson calls never come back into this deserializer.
     */
    private final Gson gson = new GsonBuilder().create();

    @Override
    public WmLayoutElement deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        WmLayoutElement layoutElement;
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject.has("elements")) {
            List<WmLayoutElement> rules = getElements(jsonObject.get("elements"));
            // Gson fills every field, including elements; setElements then replaces that list with
            // the recursively typed children.
            layoutElement = gson.fromJson(json, WmLinearLayout.class);
            ((WmLinearLayout) layoutElement).setElements(rules);
        } else {
            layoutElement = gson.fromJson(json, WmLayoutElement.class);
        }
        return layoutElement;
    }

    private List<WmLayoutElement> getElements(JsonElement json) {
        List<WmLayoutElement> rules = new ArrayList<>();
        // "elements" must be an array of objects, or Gson throws; an empty array gives an empty
        // list.
        for (JsonElement jsonElement : json.getAsJsonArray()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            WmLayoutElement colorRuleEntity;
            // Example: [{"elements":[{}]},{}] gives a WmLinearLayout holding one plain element,
            // followed by a plain WmLayoutElement.
            if (jsonObject.has("elements")) {
                List<WmLayoutElement> elements = getElements(jsonObject.get("elements"));
                colorRuleEntity = gson.fromJson(jsonElement, WmLinearLayout.class);
                ((WmLinearLayout) colorRuleEntity).setElements(elements);
            } else {
                colorRuleEntity = gson.fromJson(jsonElement, WmLayoutElement.class);
            }
            rules.add(colorRuleEntity);
        }
        return rules;
    }
}
