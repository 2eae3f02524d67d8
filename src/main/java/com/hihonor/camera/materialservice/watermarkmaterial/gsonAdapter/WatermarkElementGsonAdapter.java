/*
 * Deserializes a WatermarkElement by checking which marker key the JSON object has, then hands the
 * whole object to a plain Gson with the chosen subclass. The keys are tested in a fixed order:
 * "lists", then "relatedElementIds", then "sealGenerateRulePath". For "lists", getElementType
 * reads "elementType" to pick the picture or text class, falling back to the base class.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.gsonAdapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.camera.materialservice.watermarkmaterial.WmElementType;
import com.hihonor.camera.materialservice.watermarkmaterial.data.PictureElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.RelatedElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.SealElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.TextElement;
import com.hihonor.camera.materialservice.watermarkmaterial.data.WatermarkElement;

import java.lang.reflect.Type;
import java.util.Locale;

public class WatermarkElementGsonAdapter implements JsonDeserializer<WatermarkElement> {
    /**
     * Has no adapters registered, so fromJson on the chosen class does not recurse back into this
     * deserializer.
     */
    private final Gson gson = new GsonBuilder().create();

    @Override
    public WatermarkElement deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Class<? extends WatermarkElement> tempClass;
        JsonObject jsonObject = json.getAsJsonObject();
        // "lists" is tested first, so an object that also has "relatedElementIds" or
        // "sealGenerateRulePath" is still decided by its "elementType".
        if (jsonObject.has("lists")) {
            WmElementType elementType = getElementType(jsonObject);
            if (elementType == WmElementType.PICTURE) {
                tempClass = PictureElement.class;
            } else if (elementType == WmElementType.TEXT) {
                tempClass = TextElement.class;
            } else {
                // Covers any other constant and the null that getElementType returns for an
                // unknown or missing type.
                tempClass = WatermarkElement.class;
            }
        } else if (jsonObject.has("relatedElementIds")) {
            tempClass = RelatedElement.class;
        } else if (jsonObject.has("sealGenerateRulePath")) {
            tempClass = SealElement.class;
        } else {
            // Objects with none of the three marker keys parse as the base class.
            tempClass = WatermarkElement.class;
        }
        return gson.fromJson(json, tempClass);
    }

    private WmElementType getElementType(JsonObject jsonObject) {
        JsonElement valueEle = jsonObject.get("elementType");
        String typeStr = "";
        if (valueEle != null) {
            // Locale.ROOT keeps case mapping independent of the device locale, so "picture" always
            // becomes "PICTURE".
            typeStr = valueEle.getAsString().toUpperCase(Locale.ROOT);
        }
        // valueOf throws IllegalArgumentException when "elementType" is missing or names no
        // constant; null is returned then, so the caller falls back to the base class.
        try {
            return WmElementType.valueOf(typeStr);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
