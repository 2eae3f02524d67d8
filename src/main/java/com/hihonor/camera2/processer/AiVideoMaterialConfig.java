package com.hihonor.camera2.processer;

import com.hihonor.camera2.ui.element.materialview.MaterialItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The material SDK provider of each AI video photo mode, by mode name, and the local materials a
 * material tab view shows. No mode names another provider here, so every mode's local materials
 * come from the honor provider.
 */
public final class AiVideoMaterialConfig {
    /**
     * Mode name to SDK provider; a mode that is absent uses the honor provider.
     */
    public static final Map<String, String> sdkProviderMap = Collections.emptyMap();

    private static final String BACK_MATERIAL_SIG = "bodyshape";

    private AiVideoMaterialConfig() {
    }

    /**
     * The local materials only the back camera can show (body shaping), from every mode's list.
     *
     * @return a new list of the back materials
     */
    public static List<MaterialItem> getBackMaterialItems() {
        List<MaterialItem> backItems = new ArrayList<>(10);
        for (List<MaterialItem> items : AIVideoLocalMaterialData.getLocalMaterialMap().values()) {
            for (MaterialItem item : items) {
                if (item.getValue() != null && item.getValue().contains(BACK_MATERIAL_SIG)) {
                    backItems.add(item);
                }
            }
        }
        return backItems;
    }

    /**
     * A copy of the local material lists by photo mode, which the caller may change freely.
     *
     * @return a new map holding a new list for each mode
     */
    public static Map<String, List<MaterialItem>> getMaterialMap() {
        Map<String, List<MaterialItem>> materialMap = new HashMap<>(10);
        for (Map.Entry<String, List<MaterialItem>> entry
                : AIVideoLocalMaterialData.getLocalMaterialMap().entrySet()) {
            materialMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return materialMap;
    }
}
