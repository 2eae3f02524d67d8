/*
 * Extends a music material with a string-keyed map of Integers that starts empty.
 */
package com.hihonor.mediamaterial;

import java.util.HashMap;
import java.util.Map;

/**
 * A music material with its order in each category.
 */
public class MaterialMusicV2 extends MaterialMusic {
    private HashMap<String, Integer> materialCategoryRelations = new HashMap<>();

    /**
     * Returns the stored map itself, not a copy.
     */
    public Map<String, Integer> getMaterialCategoryRelations() {
        return materialCategoryRelations;
    }

    public void setMaterialCategoryRelations(HashMap<String, Integer> materialCategoryRelations) {
        this.materialCategoryRelations = materialCategoryRelations;
    }
}
