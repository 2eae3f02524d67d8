/*
 * Deserializes a ColorRuleEntity tree from JSON, choosing the concrete class from the keys each
 * object carries. An object with a "rules" key becomes a ColorRules, and its children are rebuilt
 * by getRules and set in afterwards; any other object becomes a plain ColorRuleEntity. getRules
 * recurses through nested "rules" arrays, so trees of any depth keep their subclasses.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.gsonAdapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ColorRuleEntity;
import com.hihonor.camera.materialservice.watermarkmaterial.data.ColorRules;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ColorRuleEntityGsonAdapter implements JsonDeserializer<ColorRuleEntity> {
    /**
     * Plain Gson with no adapters registered, so fromJson here cannot re-enter this deserializer
     * and loop forever.
     */
    private final Gson gson = new GsonBuilder().create();

    @Override
    public ColorRuleEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ColorRuleEntity colorRuleEntity;
        JsonObject jsonObject = json.getAsJsonObject();
        if (jsonObject.has("rules")) {
            List<ColorRuleEntity> rules = getRules(jsonObject.get("rules"));
            // The children are built first; setRules then overwrites whatever this plain Gson put
            // in the rules field.
            colorRuleEntity = gson.fromJson(json, ColorRules.class);
            ((ColorRules) colorRuleEntity).setRules(rules);
        } else {
            colorRuleEntity = gson.fromJson(json, ColorRuleEntity.class);
        }
        return colorRuleEntity;
    }

    private List<ColorRuleEntity> getRules(JsonElement json) {
        List<ColorRuleEntity> rules = new ArrayList<>();
        // Each "rules" value must be a JSON array of objects, or Gson throws; an empty array gives
        // an empty list.
        for (JsonElement jsonElement : json.getAsJsonArray()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            ColorRuleEntity colorRuleEntity;
            // Example: [{"rules":[{}]},{}] yields a ColorRules holding one plain entity, followed
            // by a plain ColorRuleEntity.
            if (jsonObject.has("rules")) {
                List<ColorRuleEntity> rules1 = getRules(jsonObject.get("rules"));
                colorRuleEntity = gson.fromJson(jsonElement, ColorRules.class);
                ((ColorRules) colorRuleEntity).setRules(rules1);
            } else {
                colorRuleEntity = gson.fromJson(jsonObject, ColorRuleEntity.class);
            }
            rules.add(colorRuleEntity);
        }
        return rules;
    }
}
